/*
 * Shows a virtual-number card whose details come from the JSON content of its CardData. setData
 * hands the data to the base class and then parseContent copies the JSON fields into this object;
 * applyTo binds the header line and title number, and refreshStatus writes a countdown to
 * gmtexpired. applyToBodyView fills the expanded body from the parsed fields and caches its views
 * in a ViewHolder stored on the view's tag. The big-card and backside callbacks toggle the header
 * line, so applyTo must first have run with data present.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.objects.NowFragmentCard;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoHaoCard extends NowFragmentCard {
	private static String TAG = XiaoHaoCard.class.getSimpleName();

	ImageView mHeadLine;

	TextView mStatusView;

	TextView mVirtualphoneTv;

	/**
	 * Holds the five body TextViews so each body view is searched only once rather than on every
	 * bind.
	 */
	static final class ViewHolder {
		TextView virtualPhoneView;
		TextView card_statusView;
		TextView real_phoneView;
		TextView statusView;
		TextView undisturb_valueView;
	}

	/**
	 * @return the viewHolder
	 */
	private ViewHolder getViewHolder(View cardlayout) {
		// The view's tag doubles as the cache. A null tag means a first bind, so the lookups run
		// and the holder is stored back with setTag; a tag of any other type would fail this cast.
		ViewHolder viewHolder = (ViewHolder) cardlayout.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.virtualPhoneView = (TextView) cardlayout
					.findViewById(R.id.virtual_phone);
			viewHolder.card_statusView = (TextView) cardlayout
					.findViewById(R.id.card_status);
			viewHolder.real_phoneView = (TextView) cardlayout
					.findViewById(R.id.real_phone);
			viewHolder.statusView = (TextView) cardlayout
					.findViewById(R.id.status);
			viewHolder.undisturb_valueView = (TextView) cardlayout
					.findViewById(R.id.undisturb_value);
			cardlayout.setTag(viewHolder);
		}
		return viewHolder;
	}

	public XiaoHaoCard(Context context, String cardid, String serviceid) {
		super(context, cardid, serviceid);
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_xiaohao_big;
	}

	@Override
	protected String gets(int id) {
		return mContext.getResources().getString(id);
	}

	/**
	 * The title TextView may be missing from the now-fragment layout, hence the null check before
	 * setting the name.
	 */
	private void applyToNowFragment(View cardlayout) {
		TextView cardTitle = (TextView) cardlayout
				.findViewById(R.id.xiaohao_name);
		if (null != cardTitle) {
			cardTitle.setText(mContext.getResources().getString(
					R.string.card_xiaohao_name));
		}
	}

	@Override
	protected void applyTo(View cardlayout) throws Exception {
		// mCardLayout must be assigned before refreshStatus, which returns without doing anything
		// while it is null.
		super.applyTo(cardlayout);
		if (mNowFragment) {
			applyToNowFragment(cardlayout);
		}
		mCardLayout = cardlayout;
		if (mData != null) {
			// The header and title views are looked up once and then reused, so they stay tied to
			// the first layout passed in even if a later call passes another view.
			if (mHeadLine == null) {
				mHeadLine = (ImageView) cardlayout
						.findViewById(R.id.header_line);
			}
			mHeadLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			if (mVirtualphoneTv == null) {
				mVirtualphoneTv = (TextView) mCardLayout
						.findViewById(R.id.title_virtual_phone);
			}
			mVirtualphoneTv.setText(virtualPhone);
			refreshStatus();
		}
	}

	@Override
	public boolean setData(Object data) {
		// Returns true whatever happens. Malformed content is only logged, and the fields keep the
		// values from the previous setData because the JSONObject constructor throws before any
		// field is assigned.
		super.setData(data);
		try {
			parseContent();
		} catch (JSONException e) {
			Log.e(TAG, "JSONException", e);
		}
		return true;
	}

	/*
	 * Fields parsed from the card content JSON: virtualPhone, realPhone,
	 * switchStatus (OPENED/CLOSED), autoShutStatus (OPENED/CLOSED),
	 * undisturbBeg, undisturbEnd, startTime, endTime, Type
	 */
	private String virtualPhone;
	private String realPhone;
	private String switchStatus;
	private String autoShutStatus;
	private String undisturbBeg;
	private String undisturbEnd;
	private String startTime;
	private String endTime;
	private String Type;

	/**
	 * Only OPENED.value is read in this class, as the string switchStatus must equal for the
	 * opened label to be shown.
	 */
	public enum StatusEnum {
		OPENED("OPENED"), CLOSED("OPENED");
		private final String value;

		StatusEnum(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	};

	/**
	 * Does nothing without data. Otherwise it treats mData as CardData and reads all nine keys
	 * from its content string through JsonUtils.getString.
	 */
	private void parseContent() throws JSONException {
		if (mData != null) {
			Log.d(TAG, ((CardData) mData).content);
			JSONObject jsonObject = new JSONObject(
					((CardData) mData).content);
			virtualPhone = JsonUtils.getString(jsonObject, "virtualPhone");
			realPhone = JsonUtils.getString(jsonObject, "realPhone");
			switchStatus = JsonUtils.getString(jsonObject, "switchStatus");
			autoShutStatus = JsonUtils.getString(jsonObject, "autoShutStatus");
			undisturbBeg = JsonUtils.getString(jsonObject, "undisturbBeg");
			undisturbEnd = JsonUtils.getString(jsonObject, "undisturbEnd");
			startTime = JsonUtils.getString(jsonObject, "startTime");
			endTime = JsonUtils.getString(jsonObject, "endTime");
			Type = JsonUtils.getString(jsonObject, "Type");
		}
	}

	private String getString(int id) {
		return mContext.getResources().getString(id);
	}

	/**
	 * endTime must match the source pattern to be parsed; the target pattern drops the seconds and
	 * uses slashes for display.
	 */
	private static String TIME_FORMAT_SRC = "yyyy-MM-dd HH:mm:ss";
	private static String TIME_FORMAT_TARGET = "yyyy/MM/dd HH:mm";

	@Override
	protected void refreshStatus() {
		Log.d(TAG, "refreshStatus");
		if (mData != null) {
			if(mCardLayout == null)return;
			CardData regCard = (CardData) mData;

			long expiredtime = regCard.gmtexpired;
			Calendar now = Calendar.getInstance();
			long diff = expiredtime - now.getTimeInMillis();
			long diffMinutes = diff / (60L * 1000);

			if (mStatusView == null) {
				mStatusView = (TextView) mCardLayout
						.findViewById(R.id.xiaohao_status);
			}

			String statusStr = (diffMinutes > 0 ? convertStatus(diffMinutes)
					: gets(R.string.already_invalid));
			mStatusView.setText(statusStr);
		}
	}

	/**
	 * Builds the relative text in one of three ranges, taking whole units from integer division.
	 */
	private String convertStatus(long diffMinutes) {
		StringBuilder builder = new StringBuilder();
		// Shows a day or more as whole days: 1500 minutes gives 1500/1440 = 1, followed by the
		// xiaohao_afterHour_ch string.
		if (diffMinutes / 60 >= 24) {
			builder.append(diffMinutes / (24 * 60));
			builder.append(gets(R.string.xiaohao_afterHour_ch));
		} else if (diffMinutes / 60 <= 0) {
			builder.append(diffMinutes % 60);
			builder.append(gets(R.string.xiaohao_afterMinute_ch_2));
		} else {
			builder.append(diffMinutes / 60);
			builder.append(gets(R.string.sms_hour_ch));
			builder.append(diffMinutes % 60);
			builder.append(gets(R.string.xiaohao_afterMinute_ch));
		}
		return builder.toString();
	}

	@Override
	public void onEnterApp() {
		super.onEnterApp();
		// Recomputes the countdown so it matches the current clock when the app is entered.
		refreshStatus();
	}

	@Override
	protected void onCollapseBigCard() {
		super.onCollapseBigCard();
		// This callback and those below dereference mHeadLine, which only applyTo assigns and only
		// when data is present.
		mHeadLine.setVisibility(View.GONE);
	}

	@Override
	public void onEnterBigCard(Context main) {
		super.onEnterBigCard(main);
		mHeadLine.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onRotateBacksideView() {
		super.onRotateBacksideView();
		// Hides the header line while the backside is showing and shows it again on the front.
		if (mIsBacksideshowing) {
			mHeadLine.setVisibility(View.GONE);
		} else {
			mHeadLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onEnterBigCardWithoutAnim(Context main) {
		super.onEnterBigCardWithoutAnim(main);
		mHeadLine.setVisibility(View.VISIBLE);
	}

	@Override
	public void onExistBigCard(Context main) {
		// Both exit callbacks only delegate to the base class and leave the header line unchanged.
		super.onExistBigCard(main);
	}

	@Override
	public void onExistBigCardWithoutAnim(Context main) {
		super.onExistBigCardWithoutAnim(main);
	}

	@Override
	public void applyToBodyView(View cardTitleview) throws Exception {
		// The expiry text here compares the endTime string with the system clock, while the title
		// status uses gmtexpired, so the two can disagree.
		if (null != cardTitleview) {
			ViewHolder viewHolder = getViewHolder(cardTitleview);
			viewHolder.virtualPhoneView.setText(virtualPhone);
			viewHolder.real_phoneView.setText(realPhone);
			try {
				SimpleDateFormat datetime = new SimpleDateFormat(
						TIME_FORMAT_SRC, Locale.getDefault());
				Date date = datetime.parse(endTime);
				String status = null;
				if (System.currentTimeMillis() > date.getTime()) {
					status = getString(R.string.already_invalid);
				} else {
					datetime = new SimpleDateFormat(TIME_FORMAT_TARGET,
							Locale.getDefault());
					String expired = datetime.format(date);
					status = getString(R.string.will) + " " + expired + " "
							+ getString(R.string.invalid);
				}
				viewHolder.card_statusView.setText(status);
			} catch (ParseException e) {
				Log.e(TAG, "ex:", e);
			}

			// switch on or off
			viewHolder.statusView
					.setText((switchStatus.equals(StatusEnum.OPENED.value) ? gets(R.string.xiaohao_opened)
							: gets(R.string.xiaohao_closed)));
			// Both undisturb bounds must be non-null and non-empty to show a "begin - end" range;
			// otherwise the default string is shown.
			if (null != undisturbBeg && undisturbBeg.length() > 0
					&& null != undisturbEnd && undisturbEnd.length() > 0) {
				viewHolder.undisturb_valueView.setText(undisturbBeg + " - "
						+ undisturbEnd);
			} else {
				viewHolder.undisturb_valueView
						.setText(getString(R.string.undisturb_default));
			}
		}
	}

	@Override
	protected int getCardTitleId() {
		return R.id.cardtitle;
	}

	@Override
	protected int getCardMessagesId() {
		return R.id.cardMessages;
	}

	@Override
	protected int getCardStatusTextId() {
		return R.id.xiaohao_status;
	}

	@Override
	protected int getCardStatusImageId() {
		return R.id.xiaohao_status_img;
	}

	@Override
	protected int getCardBacksideId() {
		return R.id.backsideview;
	}

	@Override
	protected int getCardBacksideDeleteId() {
		return R.id.card_backside_delete;
	}

	@Override
	protected int getCardExpandTitleResource() {
		return R.drawable.card_xiaohao_title_expand_border;
	}

	@Override
	protected int getCardCollapseTitleResource() {
		return R.drawable.card_xiaohao_title_border;
	}

	@Override
	protected int getCardBodyLayoutId() {
		return R.layout.card_xiaohao_big_body;
	}

	@Override
	public boolean saveCard() {
		// Returns false unconditionally; no save is done here.
		return false;
	}

	@Override
	protected int getNowFragmentCardLayout() {
		return R.layout.now_xiaohao;
	}
}
