/*
 * Shows a data-query card built from a message record. The constructor takes the template content
 * and the message content, turns the result into a CloudCardModel and stores it on mSubData.
 * applyTo copies that model into mPassTpl on first use, fills the logo and two labels, and wires
 * clicks: the body and the status zone open the data bill screen through buildIntent, and the more
 * button opens a one-item "ignore" menu. Choosing "ignore" runs deleteSelfAsyn, which removes the
 * matching row in the background. onResume discards the menu so the next tap builds a fresh one.
 */
package com.yunos.lifecard.now.hintcards;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.utils.ParseUtils;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tips.TipBase;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.widget.MoreView;
import com.yunos.lifecard.widget.TipAlertDialog;

import java.util.List;

/**
 * 云数据查询
 * 
 */
public class CloudDataCard extends HintBase implements View.OnClickListener {

	/**
	 * Log tag taken from the class's simple name.
	 */
	private static String TAG = CloudDataCard.class.getSimpleName();

	/**
	 * 数据查询卡片构造函数
	 * 
	 * @param context
	 * @param dataid
	 *            数据记录id
	 * @param appid
	 *            来源appid
	 * @param data
	 *            卡片数据
	 */
	public CloudDataCard(Context context, String dataid, String appid,
			LifeMsgModel data) {
		super(context, appid, data);

		// A parse failure is only logged: passTpl stays unset, and applyTo then stops at its null
		// check instead of binding.
		try {
			// ParseUtils returns a JSON string here, which Gson maps onto CloudCardModel before it
			// is attached to mSubData.
			String pass = ParseUtils.syncTemplateDynamicList(
					mSubData.getTpl_content(), mSubData.getContent());
			mSubData.setPassTpl(GsonUtil.fromJson(pass, CloudCardModel.class));
		} catch (Exception e) {
			Log.e(TAG, "new CloudDataCard", e);
		}
	}

	/**
	 * 绑定数据到convertView
	 */
	@Override
	public void applyTo(View convertView) {

		try {

			// 数据对象判空
			if (null == mPassTpl) {
				mPassTpl = mSubData.getPassTpl();

			}

			if (null == mPassTpl) {
				Log.e(TAG, "mPassTpl is null");
				return;
			}

			// A missing evoucher info or einfo throws here, and the catch at the end only logs it,
			// leaving the view unbound.
			EInfoModel einfo = mPassTpl.getEvoucherInfo().getEinfo();

			// 设置左侧logo及文字
			TextView tv = (TextView) convertView.findViewById(R.id.logoText);
			tv.setTextColor(mContext.getResources().getColor(R.color.white));
			tv.setText(einfo.getLogoText());
			ImageView iv = (ImageView) convertView.findViewById(R.id.logo);
			iv.setBackgroundResource(R.drawable.ic_now_phone);

			List<EInfoUnitModel> heads = einfo.getHeadFields();
			List<EInfoUnitModel> primaryFields = einfo.getPrimaryFields();
			TextView tvtmp = (TextView) convertView
					.findViewById(R.id.pri_label0);
			// Only element 0 of the head and primary lists is shown, each with the back_fix string
			// appended; an empty list throws, and the labels already set stay in place.
			tvtmp.setText(heads.get(0).getValue()
					+ mContext.getResources().getString(R.string.back_fix));
			tvtmp = (TextView) convertView.findViewById(R.id.sec_label0);
			tvtmp.setText(primaryFields.get(0).getValue()
					+ mContext.getResources().getString(R.string.back_fix));
			LinearLayout ll = (LinearLayout) convertView
					.findViewById(R.id.cloud_ll);
			// The card body and the status zone share the same Click behaviour, but each gets its
			// own instance on every bind.
			ll.setOnClickListener(new Click());

			View more = convertView.findViewById(R.id.more);
			more.setOnClickListener(this);
			// Only a MoreView can switch to the white style; other view types just get the click
			// listener.
			if (more instanceof MoreView) {
				((MoreView) more).setWhite(true);
			}

			tvtmp = (TextView) convertView.findViewById(R.id.status_action);
			tvtmp.setText(mContext.getResources().getString(
					R.string.hint_op_more_detail));
			convertView.findViewById(R.id.status_action_zone)
					.setOnClickListener(new Click());

		} catch (Exception e) {
			Log.e(TAG, "EX:", e);
		}

	}

	/**
	 * Records a "detail" click, then opens the data bill screen.
	 */
	private class Click implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			String[] UTPairs = new String[3];
			// 埋点拼装
			UTPairs[0] = "keystyle=" + "systemcard";
			// For service id s1 and gId g1 the pairs read "keystyle=systemcard",
			// "substyle=s1//sc/more" and "scene=g1".
			UTPairs[1] = "substyle=" + mSubData.getService_id() + "//sc/more";
			UTPairs[2] = "scene=" + mSubData.getgId();

			TrackUtil.ctrlClicked("detail", UTPairs);
			mContext.startActivity(buildIntent());
		}
	}

	/***
	 * 菜单弹窗
	 * 
	 * @param vSetting
	 */
	@Override
	protected void popupHintContextMenu(final View vSetting) {
		// The menu is built once and reused until onResume sets it back to null.
		if (m_popupMenu == null) {

			String[] items = { mContext.getResources().getString(
					R.string.ignore_card) };
			// The dialog takes the context of the card view's root view rather than mContext.
			m_popupMenu = new TipAlertDialog.Builder(getView(mContext)
					.getRootView().getContext())
					.setSingleChoiceItems(items, 0,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Log.d(TAG, "renderHeadFields.which: "
											+ which);
									// Order on "ignore": delete first, then close the dialog, then
									// send the "ignore" tracking event with substyle ending in
									// "//sc".
									deleteSelfAsyn();
									dialog.dismiss();
									String[] UTPairs = new String[3];
									// 埋点拼装
									UTPairs[0] = "keystyle=" + "systemcard";
									UTPairs[1] = "substyle="
											+ mSubData.getService_id()
											+ "//sc";
									UTPairs[2] = "scene="
											+ mSubData.getgId();

									TrackUtil.ctrlClicked("ignore", UTPairs);

								}
							}).create();

			// Clears the animation that doClickSetting started on the more button, however the
			// menu is closed.
			m_popupMenu
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {

							if (vSetting instanceof MoreView) {
								((MoreView) vSetting).clearAnimation();
							}

						}
					});
		}

		// getMoreDlgLoc returns the x and y used to place the menu near the tapped view.
		int[] desdlg_loc = TipBase.getMoreDlgLoc(mContext, vSetting);
		m_popupMenu.show(desdlg_loc[0], desdlg_loc[1]);
		String[] UTPairs = new String[2];
		// 埋点拼装
		UTPairs[0] = "keystyle=" + "systemcard";
		// This event packs the scene into the substyle entry after a comma, so only two pairs are
		// sent, e.g. "substyle=s1//sc,scene=g1".
		UTPairs[1] = "substyle=" + mSubData.getService_id() + "//sc,scene="
				+ mSubData.getgId();

		TrackUtil.ctrlClicked("cardmenu", UTPairs);
	}

	@Override
	public void onResume(View view) {
		super.onResume(view);
		Log.d(TAG, "onResume:dissmis dialog");
		// Any open menu is closed and dropped on resume, so the next tap builds a new one.
		if (m_popupMenu != null) {
			m_popupMenu.dismiss();
			m_popupMenu = null;
		}
	}

	/**
	 * Static so callers need no card instance; FLAG_ACTIVITY_NEW_TASK lets startActivity work when
	 * mContext is not an Activity.
	 */
	public static Intent buildIntent() {
		Intent intent = new Intent();
		intent.setAction("com.yunos.sync.manager.databill.DataBillActivity");
		intent.putExtra("from", 3);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * 后台删除卡片对应的数据记录
	 */
	@Override
	public void deleteSelfAsyn() {
		super.deleteSelfAsyn();
		// 真正删除db
		AsyncTask<Object, Object, Object> dbDo = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				try {
					int rawId = mContext.getContentResolver()
							.delete(Uri.parse("content://com.yunos.lifecard/msg"),
									"data_id=?",
									new String[] { mSubData.getDataId() });
					Log.d(TAG, "deleteSelfAsyn rawId:" + rawId);
				} catch (Exception e) {
					Log.e(TAG, "deleteSelfAsyn", e);
				}

				return null;
			}
		};

		dbDo.execute();
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.hint_cloud_data_big;
	}

	@Override
	public void onClick(View view) {
		// Only the more button is handled; any other id is logged and ignored.
		switch (view.getId()) {
		case R.id.more:
			doClickSetting(view);
			break;
		default:
			Log.d(TAG, "Unimplemented view id: " + view.getId());
			break;
		}
	}

	/**
	 * Starts the more-button animation before showing the menu; the menu's dismiss listener clears
	 * it.
	 */
	private void doClickSetting(View view) {
		Log.d(TAG, "doClickSetting...");
		if (view instanceof MoreView) {
			((MoreView) view).startAnimation(null);
		}
		popupHintContextMenu(view);
	}

}
