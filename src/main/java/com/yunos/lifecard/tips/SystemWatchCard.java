/*
 * Shows a watch status card with a battery percentage, a step count and the date the figures run
 * up to. The data comes from the JSON content of the LifeMsgModel given to the constructor.
 * applyTo sets fixed colours and labels, hides the action zone, then calls refreshView.
 * refreshView fills the battery, step and date views in that order. Tapping the content area looks
 * up the watch card through WatchUtils and opens it with IPCUtils, or shows a toast when no card
 * is found.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.anim.AliProgress;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tools.IPCUtils;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.ColorConfig;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.watch.WatchUtils;

import java.util.Calendar;

import org.json.JSONObject;

public class SystemWatchCard extends SystemCardSyncBase {

	public static final String TAG = SystemWatchCard.class.getSimpleName();

	/**
	 * Kept across taps, so repeated taps update and re-show one toast instead of creating a new
	 * one each time.
	 */
	private Toast mToast;
	/**
	 * Set only when the constructor gets a non-null model. Its content must be JSON text. If this
	 * is null, getLocalWatchStatus returns null and refreshView leaves the views unfilled.
	 */
	private LifeMsgModel mObj;
	private View mView;

	public SystemWatchCard(Context context, String cardid, String serviceid,
			LifeMsgModel obj) {
		super(context, cardid, serviceid, obj);
		Log.d(TAG, "create SystemWatchCard");
		if (null != obj) {
			Log.d(TAG, "data:" + obj.toString());
			mObj = obj;
		}
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.now_safe_card;
	}

	@Override
	protected String gets(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	@Override
	public void applyTo(View container) {
		mView = container;
		container.findViewById(R.id.status_title_bar).setBackgroundColor(
				Color.parseColor("#fd8482"));
		container.findViewById(R.id.status_content).setBackgroundColor(
				Color.parseColor("#fd8482"));
		((TextView) container.findViewById(R.id.logoText)).setText(gets(
				mContext, R.string.doov_watch));
		Utils.setTextColor(
				(TextView) container.findViewById(R.id.logoText),
				ColorConfig.getColor("tip_now_logotext_color"),
				null);
		((TextView) container.findViewById(R.id.percent_label)).setText(gets(
				mContext, R.string.doov_battery));
		Utils.setTextColor(
				(TextView) container.findViewById(R.id.percent_label),ColorConfig.getColor("tip_now_major_color"), null);
		((TextView) container.findViewById(R.id.memory_label)).setText(gets(
				mContext, R.string.doov_walk));
		Utils.setTextColor(
				(TextView) container.findViewById(R.id.memory_label), ColorConfig.getColor("tip_now_major_color"), null);
		container.findViewById(R.id.status_pic).setBackgroundResource(
				R.drawable.pic_watch_battery);
		container.findViewById(R.id.status_action_zone)
				.setVisibility(View.GONE);
		container.findViewById(R.id.more).setOnClickListener(this);
		// Runs after the labels and listeners are set. A null status makes refreshView return at
		// once, so the numeric views keep their layout defaults.
		refreshView(container, getLocalWatchStatus());
		container.findViewById(R.id.status_content).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CardData card = WatchUtils.getWatchCard(mContext);
				if(card == null){
					if(mToast == null){
						// Uses the home context from CardManager rather than mContext to build the
						// toast.
						mToast = Toast.makeText(CardManager.getInstance().getHomeContext(),"未找到该卡片", Toast.LENGTH_SHORT);
					}else{
						mToast.setText("未找到该卡片");
					}
					mToast.show();
				}else{
					String cardId = card.card_id;
					// Only a non-empty card id opens the card activity. An empty id makes the tap
					// do nothing.
					if(!StringUtil.isEmpty(cardId)){
						IPCUtils.startMyCardActivity(CardManager.getInstance().getRootView(), CardManager.getInstance().getHomeContext(), mContext,	cardId, "create_card");
					}
				}
			
			}
		});

	}
	
	/**
	 * Writes the same integer to the text view and the progress bar without clamping. For example,
	 * 85 shows "85" and sets progress 85.
	 */
	public void refreshPercent(View container, int percent) {
		((TextView) container.findViewById(R.id.percent))
				.setText("" + percent);
		((AliProgress) container.findViewById(R.id.progress)).setProgress(percent);
	}


	public void refreshWalk(View container, int count) {
		((TextView) container.findViewById(R.id.memory))
				.setText("" + count);
		Utils.setTextColor(
				(TextView) container.findViewById(R.id.memory), ColorConfig.getColor("tip_now_major_color"), null);
	}

	@Override
	public void onResume() {
		Log.d(TAG,"onResume");
		super.onResume();
	}
	
	private void refreshView(View view, JSONObject obj) {
		try {
			Log.d(TAG, "refreshView " + obj);
			if (obj == null || view == null) {
				return;
			}

			// A missing "battery" key falls back to "0", so the card shows 0 percent. A
			// non-numeric value throws and is caught below.
			int percent = Integer.parseInt(obj.optString("battery", "0"));
			refreshPercent(view, percent);

			// The fallback "--" is not numeric. A missing "walk" key therefore throws
			// NumberFormatException, the catch block logs it, and the date line below is never
			// updated.
			int walk = Integer.parseInt(obj.optString("walk", "--"));
			refreshWalk(view, walk);

			// Milliseconds since the epoch. A missing key gives 0, which renders as the epoch date
			// in the device time zone.
			long startTime = Long.parseLong(obj.optString("time", "0"));
			refreshSecondLogo(view, startTime);

		} catch (Exception e) {
			Log.e(TAG, "refreshView", e);
		}
	}

	private void refreshSecondLogo(View view, long startTime){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTime);
		// Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, so month index 2
		// and day 5 produce "-3-5".
		String date = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
		((TextView) view.findViewById(R.id.secondLogoText))
				.setText("统计时间至："+date);

		//设置文本的颜色
		Utils.setTextColor(
				(TextView) view.findViewById(R.id.secondLogoText), ColorConfig.getColor("tip_now_secondlogotext_color"), null);
	}

	/**
	 * Returns null when there is no model or its content is not valid JSON. The failure is logged
	 * without the exception.
	 */
	private JSONObject getLocalWatchStatus() {
		JSONObject result = null;
		try {
			if (mObj != null) {
				result = new JSONObject(mObj.getContent());
			}
		} catch (Exception e) {
			Log.e(TAG, "getLocalWatchStatus");
		}
		return result;
	}

}
