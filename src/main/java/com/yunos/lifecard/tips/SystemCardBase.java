/*
 * Base class for system tip cards that turns touches and clicks on card views into actions.
 * onTouch records the touched view in currTouchView, feeds the event to mGestureListener and
 * toggles a pressed background. The single-tap handler and onClick both read the view's tag as an
 * OnTouchTag and choose by its type: jumpTo, doAction, showMoreDialog, the location settings
 * screen, or refreshData. The ignore dialog and doAction store the current time in LifeCardCache
 * under the key constants declared here. cat_id comes from the model's app id and serves as the
 * sub style and as part of every tracking string.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.activity.LocationSettingActivity;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.service.CardService;
import com.yunos.lifecard.tools.Account2;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.widget.MoreView;
import com.yunos.lifecard.widget.TipAlertDialog;

import org.json.JSONObject;

public abstract class SystemCardBase extends ListViewCard implements View.OnTouchListener, View.OnClickListener {
	
    /**
     * Key under which doAction stores the time the card was tapped; the other two keys store the
     * time it was ignored from the dialog.
     */
    public static final String CLEAR_TIME = "system_memory_card_clear_time";
    public static final String DELETE_TIME = "system_memory_card_delete_time";
    public static final String WATCH_DELETE = "system_watch_card_delete_time";

    public static final String TAG = SystemCardBase.class.getSimpleName();

	private TipAlertDialog mDialog;
	
	/**
	 * Built once in init, for example app id "abc" gives "substyle=system_card/abc/sc"; it is then
	 * extended with ",scene=7" or "/more" for tracking.
	 */
	private String track_str = "";
	private String cat_id = "";
	
	/**
	 * Set by onTouch before the gesture detector runs, so onSingleTapUp acts on the view that
	 * received this gesture.
	 */
	protected View currTouchView;
	/**
	 * View highlighted during the previous MOVE; lets a move onto another view clear the old
	 * highlight.
	 */
	protected View lastTouchView;

	protected boolean m_bNeed2ReuseNowCard = false;
	protected LifeMsgModel m_subData = null;
	
	public SystemCardBase(Context context, String cardid, String serviceid, LifeMsgModel data) {
		super(context, cardid, data);
		
		setData(data);
		// Reads the stored data back from mData after setData, so init and later code see the same
		// model object.
		m_subData = (LifeMsgModel)mData;
		init(m_subData);
	}
	
	private void init(LifeMsgModel data) {
		if (null != data) {
			cat_id = data.getAppId();
			Log.d(TAG, "catid:" + cat_id);
		}
		
		track_str = "substyle=system_card/" + cat_id + "/sc";
	}
	
	@Override
	protected int getCardLayoutId() {
		// No layout at this level; subclasses such as SystemMemoryCard return their own.
		return 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Assigned before the detector runs because onSingleTapUp reads this field rather than the
		// event.
		currTouchView = v;

		mGestureListener.onTouchEvent(event);
		Log.d(TAG, "onTouch currTouchView:" + currTouchView);
		Log.d(TAG, "onTouch lastTouchView:" + lastTouchView);
		Log.d(TAG, "onTouch MotionEvent:" + event);
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			setOnTouchColor(currTouchView, action);
			// Returning true on DOWN makes Android deliver the rest of the gesture to this
			// listener; the other actions return false.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setOnTouchColor(currTouchView, MotionEvent.ACTION_UP);
			lastTouchView = null;
			break;
			
		case MotionEvent.ACTION_MOVE:
			// On the first MOVE lastTouchView is null; setOnTouchColor ignores null because it
			// matches neither instanceof branch.
			if (!currTouchView.equals(lastTouchView)) {
				setOnTouchColor(lastTouchView, MotionEvent.ACTION_UP);
			}
			
			lastTouchView = currTouchView;
			break;
		}
		
		return false;
	}

	private void setOnTouchColor(View v, int action) {
		setOnTouchColor(v, action, true);
	}
	
	/**
	 * Only the top call, with changeColor true, changes the group's background; nested groups
	 * recurse with false. Text view children get changeBg false, so their background is set to
	 * null rather than to the pressed drawable.
	 */
	private void setOnTouchColor(View v, int action, boolean changeColor) {
		Log.d(TAG, "setOnTouchColor action:" + action + ", v:" + v);
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup)v;
			int count = vg.getChildCount();
			Log.d(TAG, "setOnTouchColor count:" + count);
			for (int i=0; i<count; i++) {
				View c = vg.getChildAt(i);
				if (c instanceof TextView) {
					setOnTouchColor((TextView)c, action, false);
				} else if (c instanceof ViewGroup) {
					setOnTouchColor(c, action, false);
				}
			}
			
			Drawable drawable = null;
			// Any action other than DOWN leaves drawable null, so UP removes the pressed
			// background.
			if (action == MotionEvent.ACTION_DOWN) {
				drawable = mContext.getResources().getDrawable(R.drawable.tip_item_state_pressed);
			} else if (action == MotionEvent.ACTION_UP) {
				drawable = null;
			}
			
			if (changeColor) {
				v.setBackground(drawable);
			}
		} else if (v instanceof TextView) {
			setOnTouchColor((TextView)v, action, true);
		}
	}

	public void setOnTouchColor(TextView tv, int action, boolean changeBg) {
		// color is only a gate: it is the bitwise complement of the text color and stays 0 for
		// actions other than DOWN, UP and CANCEL.
		int color = 0x00;
		Drawable drawable = null;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			color = ~tv.getCurrentTextColor();
			if (changeBg) {
				drawable = mContext.getResources().getDrawable(R.drawable.tip_item_state_pressed);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			color = ~tv.getCurrentTextColor();
			break;
		}
		
		Log.d(TAG, "setOnTouchColor color:" + color + ", action:" + action);
		// The complement is 0 only for opaque white text (0xFFFFFFFF), so white text never gets a
		// background change, while black text (0xFF000000) gives 0x00FFFFFF and does.
		if (0x00 != color) {
			Log.d(TAG, "setOnTouchColor color:" + color + ", action:" + action);
			tv.setBackground(drawable);
		}
	}
	
	
	/**
	 * Shows a one-item menu anchored under the given view. Choosing the item deletes the card and
	 * records a timestamp that depends on the sub style. While the menu is open, a MoreView anchor
	 * is animated, and the animation is cleared again on dismiss.
	 */
	private void showMoreDialog(final View convertView) {
		if (null != convertView) {
			try {
				if (convertView instanceof MoreView) {
					((MoreView) convertView).startAnimation(null);
				}
				final View view = convertView;
				String[] strs = { gets(mContext, R.string.ignore_card) };
				mDialog = new TipAlertDialog.Builder(convertView.getRootView()
						.getContext()).setSingleChoiceItems(strs, 0,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Log.d(TAG, "onClick which:" + which);
								try {
									deleteSelfAsyn();
									
									// Only "system_watch" and "system_memory" record an ignore
									// time; other sub styles just delete the card.
									if (getSubStyle().equalsIgnoreCase("system_watch")) {
										LifeCardCache.getInstance().update(
												CardManager.getInstance().getHomeContext(), WATCH_DELETE,
												"" + System.currentTimeMillis());
									} else if (getSubStyle().equalsIgnoreCase("system_memory")) {
										TrackUtil.ctrlClicked(
												"ignore", "keystyle=systemcard",
												track_str + ",scene=7");
										LifeCardCache
												.getInstance()
												.update(CardManager.getInstance().getHomeContext(),
														DELETE_TIME,
														"" + System.currentTimeMillis());										
									}

									dialog.dismiss();
								} catch (Exception e) {
									Log.e(TAG, "delete card", e);
								}
							}
						}).create();
				// The dismiss listener clears the animation whether the menu closes through the
				// item or in any other way.
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (convertView instanceof MoreView) {
							((MoreView) convertView).clearAnimation();
						}
					}
				});
				int[] location = new int[2];
				view.getLocationInWindow(location);
				// x is the view's right edge minus the dialog width plus 16dp. For example, left
				// 100, width 200, dialog 300px and 16dp as 32px give 100+200-300+32 = 32. y is the
				// view's bottom edge.
				int x = location[0] + view.getWidth()
						- (int) mContext.getResources().getDimension(
								R.dimen.tip_now_alert_width)
						+ Utils.convertDpToPixelInt(mContext, 16.0f);
				int y = location[1] + view.getHeight();
				mDialog.show(x, y);

				if (getSubStyle().equalsIgnoreCase("system_memory"))
					TrackUtil.ctrlClicked("cardmenu",
							"keystyle=systemcard", track_str + ",scene=7");
			} catch (Exception e) {
				Log.e(TAG, "showMoreDialog", e);
			}
		}
	}
	
	protected void ctrlDetailClicked(String action, String location) {
		// Needs a non-null m_subData; a null model throws here.
		TrackUtil.ctrlClicked(action, "style=" + getmDataid(), "scene=" + m_subData.getgId(), "location=" + location);
	}
	
	public void doAction() {
		try {
			Log.d(TAG, "onclick");
			// The timestamp is stored before the service starts, so the clear time is recorded
			// even if startService then fails and the exception is only logged.
			LifeCardCache.getInstance().update(
					CardManager.getInstance().getHomeContext(), CLEAR_TIME,
					"" + System.currentTimeMillis());
			Intent i = new Intent(mContext, CardService.class);
			i.putExtra("action", "start_activity");
			// Restricts the intent to that package, so only a service there can receive it.
			i.setPackage("com.yunos.lifecard.service");
			mContext.startService(i);
			TrackUtil.ctrlClicked("detail",
					"keystyle=systemcard", track_str
					+ "/more" + ",scene=7");
		} catch (Exception e) {
			Log.e(TAG, "doAction", e);
		}
	}

	protected String gets(Context context, int id) {
		return context.getResources().getString(id);
	}
	
	protected void refreshData() {}
	
	protected void startLocationSettingActivity() {
		Log.d(TAG, "startLocationSettingActivity");

		TrackUtil.ctrlClicked("general",
				"keystyle=servicecard", "style=system_route_guide//system_card/ec",
				"scene=" + (null != m_subData ? m_subData.getgId() : ""));

		Intent intent = new Intent(mContext, LocationSettingActivity.class);
		// NEW_TASK allows the start from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Utils.startActivitySafely(mContext, intent);
	}

	/**
	 * Returns true only when the scheme_url launch succeeds. With no network it shows a toast and
	 * returns false. An empty or failed scheme_url falls back to opening tag.url through Account2,
	 * and that path still returns false.
	 */
	private boolean jumpTo(Context context, OnTouchTag tag) {
		Log.d(TAG, "startActivity tag:" + tag);
		boolean ret = false;
		if (null != tag) {
			if (!Utils.isNetworkAvailable(mContext)) {
				Toast.makeText(
						mContext,
						R.string.service_center_no_network_toast,
						Toast.LENGTH_SHORT).show();
				return ret;
			}

			Log.d(TAG, "startActivity uri:" + tag.scheme_url
					+ ", url:" + tag.url);

			boolean jumpToWeb = false;
			if (!StringUtils.isEmpty(tag.scheme_url)) {
				boolean bStartAppFail = !Utils.startActivitySafely(
						context, tag.scheme_url);
				if (bStartAppFail) {
					jumpToWeb = true;
				} else {
					ret = true;
					if (this instanceof SystemRouteGuide) {
						TrackUtil.ctrlClicked("detail",
								"keystyle=servicecard",
								"substyle=system_route_guide//system_card/ec",
								"content=" + StringUtils.urlencode(tag.scheme_url, "utf-8"),
								"location=" + tag.position, 
								"scene=" + m_subData.getgId());
					} else {
						TrackUtil.ctrlClicked("detail",
								"keystyle=systemcard", track_str
										+ ",scene=7",
								"location=" + tag.position);
					}
				}
			} else {
				jumpToWeb = true;
			}

			if (jumpToWeb && !StringUtils.isEmpty(tag.url)) {
				Account2 ac = new Account2(mContext);
				try {
					ac.openRemoteLoginURL(tag.url);
				} catch (Exception e) {
					Log.e(TAG, "jumpTo openRemoteLoginURL", e);
				}
				if (this instanceof SystemRouteGuide) {
					TrackUtil.ctrlClicked("detail",
							"keystyle=servicecard",
							"substyle=system_route_guide//system_card/ec",
							"content=" + StringUtils.urlencode(tag.url, "utf-8"),
							"location=" + tag.position);
				}
				else
					TrackUtil.ctrlClicked("detail",
						"keystyle=", "substyle=" + mSubStyle,
						"content=" + StringUtils.urlencode(tag.url, "utf-8"),
						"location=" + tag.position);
			}
		}
		return ret;
	}
	
	@Override
	public String getSubStyle() {
		// Used for the case-insensitive sub-style checks in showMoreDialog and in tracking.
		return cat_id;
	}
	
	/**
	 * Closes any open ignore dialog so it does not outlive the paused screen, then resets the data
	 * to null.
	 */
	public void onResume() {
		if (null != mDialog) {
			Log.d(TAG, "onResume:dissmis dialog");
			mDialog.dismiss();
			mDialog = null;
		}
		
		resetData(null);
	}
	
	public boolean getNowCardReusableState() {
		return m_bNeed2ReuseNowCard;
	}
	
	/**
	 * Marks the card as reusable, which getNowCardReusableState reports. The getAppId call only
	 * probes the model, and any exception from it, including the one a null model from onResume
	 * causes, is logged rather than thrown.
	 */
	public void resetData(LifeMsgModel object) {
		Log.d(TAG, "resetData.object:" + object);
		m_subData = object;
		m_bNeed2ReuseNowCard = true;
		
		try {
			m_subData.getAppId();
		} catch (Exception e) {
			Log.e(TAG, "resetData.exception: ", e);
		}
	}
	

	@Override
	public View getView(Context context) {
		// Ignores the passed context and always builds the view with mContext.
		return super.getView(mContext);
	}
	

	/**
	 * A field initializer runs after the superclass constructor, so it uses mContext as that
	 * constructor left it. Only onSingleTapUp acts, and every callback returns false.
	 */
	protected GestureDetector mGestureListener = new GestureDetector(mContext,  new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			try {
				OnTouchTag tag = tagToTipOnTouchTag(currTouchView.getTag());
				Log.d(TAG, "onSingleTapUp tag:" + tag);
				if (null != tag) {
					if ("jump".equals(tag.type)) {
						jumpTo(mContext, tag);
					} else if ("service".equals(tag.type)) {
						doAction();
					} else if ("more".equals(tag.type)) {
						showMoreDialog(currTouchView);
					} else if ("native_location_setting".equals(tag.type)) {
						startLocationSettingActivity();
					} else if ("native_location_refresh".equals(tag.type)) {
						// "native_location_refresh" is handled only on taps; onClick has no branch
						// for it.
						String subStyle = "system_route_guide//system_card/ec";
						TrackUtil.ctrlClicked("refresh",
								"substyle=" + subStyle,
								"keystyle=servicecard",
								"scene=" + (null != m_subData ? m_subData.getgId() : ""));
						refreshData();
					}
				} else {
					// An untagged view still opens the menu when its id is R.id.more.
					if (currTouchView.getId() == R.id.more) {
						showMoreDialog(currTouchView);
					}
				}
			} catch (Exception tapError) {
				Log.e(TAG, "onSingleTapUp", tapError);
			}
			return false;
		}
	});

	/**
	 * JSONObject and String tags are parsed by Gson from toString(), an OnTouchTag is used as is,
	 * and anything else, including null, gives null.
	 */
	private OnTouchTag tagToTipOnTouchTag(Object obj) {
		Log.d(TAG, "tagToTipOnTouchTag obj:" + obj);
		OnTouchTag tag = null;
		if (obj instanceof JSONObject || obj instanceof String) {
			tag = GsonUtil.fromJson(obj.toString(), OnTouchTag.class);
		} else if (obj instanceof OnTouchTag) {
			tag = (OnTouchTag)obj;
		} else if (obj instanceof String) {
			tag = GsonUtil.fromJson(obj.toString(), OnTouchTag.class);
		}
		
		return tag;
	}

	@Override
	public void onClick(View v) {
		try {
			OnTouchTag tag = tagToTipOnTouchTag(v.getTag());
			Log.d(TAG, "onClick tag:" + tag);
			if (null != tag) {
				if ("jump".equals(tag.type)) {
					jumpTo(mContext, tag);
				} else if ("service".equals(tag.type)) {
					doAction();
				} else if ("more".equals(tag.type)) {
					showMoreDialog(v);
				} else if ("native_location_setting".equals(tag.type)) {
					startLocationSettingActivity();
				}
			} else {
				if (v.getId() == R.id.more) {
					showMoreDialog(v);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "onSingleTapUp", e);
		}
	}
}
