/*
 * Shows a commute route card. It takes the current location and a stored home or office
 * coordinate, picking one by whether the time falls in the morning or evening window, has a map
 * controller compute a driving route, and draws that route with taxi and navigation shortcuts.
 * prepareData starts the flow, and getNaviController lazily builds the NaviMapController. The
 * controller's onCalculateSuccess callback sets m_bNeedRefresh and reports creation, and applyTo
 * later attaches the map and fills the action areas only while that flag is set and a time window
 * is open. When no destination is stored, a synthetic result carrying state code 900001 makes
 * applyTo show a guide for setting locations, and the card flags itself as a default guide line so
 * that onResume or the location-setting broadcast deletes it once coordinates appear. release
 * tears down the controller and the broadcast receiver registered in the constructor; the receiver
 * is also dropped on failure or when the user hides the card.
 */
package com.yunos.lifecard.tips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.NaviContext;
import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.http.Http2HsfGWCard;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.SignatureHelper;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.widget.MoreView;
import com.yunos.lifecard.widget.NaviMapController;
import com.yunos.lifecard.widget.TipAlertDialog;
import com.yunos.lifeservice.hsf.model.UserTrafficInfo;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header menu and action areas, and as the
 * NaviMapController's route-calculation callback; touches on card views arrive in onTouch.
 */
public class SystemRouteGuide extends SystemCardAsyncBase implements View.OnClickListener, NaviMapController.INaviCallback {
	private static final String TAG = SystemRouteGuide.class.getSimpleName();
	/**
	 * Indexes of the items in the settings dialog list: SETTING_LOCATION is item 0 and HIDE_CARD
	 * is item 1.
	 */
	private static final int HIDE_CARD = 1;
	private static final int SETTING_LOCATION = 0;
	/**
	 * Two hours in milliseconds (7,200,000); isMorning and isEvening keep their window open this
	 * long after the configured office or home time.
	 */
	private static final long DEFAULT_INTERVAL_TIME = 1000 * 60 * 60 * 2;
	private static final String MAPVIEW_MODE = "mapview_mode";
	
	/**
	 * State codes from the traffic service. 900001 means no stored home or office location, and
	 * prepareData also uses it as a marker when no destination coordinate exists. 900000 means the
	 * destination is out of range, which ends card creation.
	 */
	private static final String USER_GEO_INFO_NOT_FOUND = "900001";
	private static final String USER_GEO_OUT_OF_RANGE = "900000";
	
	public static final long REFRESH_INTERVAL_TIME = 2 * 1000;  // 2(s)
	/**
	 * 800 ms; onResume skips resuming the map controller if its last resume was more recent than
	 * this.
	 */
	private static final long RESUME_INTERVAL_TIME = 200*4;  // ms
	
	/**
	 * Fallbacks used when the cache holds no office or home time; the format must be HH:mm,
	 * because both window checks split it on ':' and parse each half.
	 */
	private static final String DEFAULT_OFFICE_TIME = "07:30";
	private static final String DEFAULT_HOME_TIME = "18:00";
	
	/**
	 * Set to the current time whenever requestDetails receives a JSON result.
	 */
	private long m_nLastDetailRequestTime = 0;
	private TipAlertDialog m_popupMenu = null;
	/**
	 * 本地获取的地图数据
	 */
	private JSONObject m_resultData;

	private JSONObject trafficInfoMap;
	private boolean m_bIsGotResponse = false;

	private NaviContext mNaviContext;
	private NaviMapController mNaviMapController;
	/**
	 * Gates the map redraw in applyTo. It is set by refreshData and by the first successful route
	 * calculation, and cleared as soon as applyTo draws.
	 */
	private boolean m_bNeedRefresh = false;
	private InternalActionReceiver mInternalReceiver = null;
	/**
	 * Tracking substyle sent with every TrackUtil call from this card.
	 */
	private String m_subStyleInner = "";
	private static final String SIMPLE_MODE = "simple_mode";
	private boolean m_bIsCalculateRouteSuccessOnce = false;
	/**
	 * Stays true until applyTo first draws the route; while it is true, every successful
	 * calculation forces a redraw.
	 */
	private boolean m_bIsFirstTime = true;

	public boolean isFirstTime() {
		return m_bIsFirstTime;
	}
	
	public SystemRouteGuide(Context context, String cardid, String serviceid,
			LifeMsgModel data) {
		super(context, cardid, serviceid, data);
		Log.d(TAG, "create system card = " + this);
		// The receiver stays registered for the card's life; release, notifyCreateFailed, hideCard
		// and onCallbackFailed each unregister it.
		registerReceiver();
		
		initUserTrackSubStyle(cardid, serviceid);	
	}
	
	@Override
	public void onCalculateSuccess(AMapNavi aMapNavi) {
		Log.d(TAG, "onCalculateSuccess+++++++++++++++++++++++++++++++++aMapNavi: "
				+ aMapNavi);
		// A null path only logs: no creation notice is sent, and m_bNeedRefresh stays as it was.
		final AMapNaviPath mNaviPath = aMapNavi.getNaviPath();
		if (mNaviPath == null) {
			Log.e(TAG,"onCalculateSuccess.mNaviPath is null!");
		}else {
			m_bIsCalculateRouteSuccessOnce = true;

			if (m_bIsFirstTime) {
				Log.d(TAG, "onCalculateSuccess first time, need to force refresh !!!!!!!!!!");
				m_bNeedRefresh = true;
			}
			notifyCreateSuccess();
			Log.d(TAG, "onCalculateSuccess---------------------------------");
		}
	}

	public long getLastRefreshTime() {
		long lastRefreshTime;
		if (mNaviMapController == null) {
			Log.e(TAG, "getLastRefreshTime.mNaviMapController is empty!");
			lastRefreshTime = 0;
		}else {
			lastRefreshTime = mNaviMapController.getLastRefreshTime();
		}
		
		return lastRefreshTime;
	}

	/**
	 * Sums segment lengths in metres: statuses 0 and 1 are ignored, 2 counts as slow, and 3 and 4
	 * count as blocked. It sets the text colour on v and returns the label, so the caller only has
	 * to set the text.
	 */
	private String wrapTrafficStatus(TextView v, List<AMapTrafficStatus> arrTrafficStatuses) {
		int slowLen = 0; // 米
		int blockLen = 0; // 米
		for (int i = 0; i < arrTrafficStatuses.size(); i++) {
			AMapTrafficStatus trafficStatus = arrTrafficStatuses.get(i);
			switch (trafficStatus.getStatus()) {
			case 0:
			case 1:
				break;
			case 2: // 缓行
				slowLen += trafficStatus.getLength();
				break;
			case 3: // 拥堵
			case 4:
				blockLen += trafficStatus.getLength();
				break;
			default:
				Log.e(TAG, "wrapTrafficStatus.unknown status: " + trafficStatus.getStatus());
				break;
			}
		}
		
		String strStatus;
		// Congestion takes precedence over slow traffic. Slow 800 with block 300 gives the red
		// block text with "300m"; slow 800 alone gives orange with "800m"; neither gives the green
		// clear text.
		if ( slowLen == 0 && blockLen == 0) {
			v.setTextColor(ColorUtil.getColor("#32be54"));
			strStatus = gets(R.string.system_traffic_ok);
		}else if (slowLen != 0 && blockLen == 0) {
			v.setTextColor(ColorUtil.getColor("#ff8833"));
			strStatus = gets(R.string.system_route_slow) + wrapDist(slowLen);
		}else {
			v.setTextColor(ColorUtil.getColor("#f26161"));
			strStatus = gets(R.string.system_route_block) + wrapDist(blockLen);
		}
		
		return strStatus;
	}

	/**
	 * 包装全程时间
	 * @param allTime
	 * @return
	 */
	private String wrapAllTime(int allTime) {
		return formatDuring(allTime);
	}
	
	/**
	 * 时间格式化
	 * @param sec 秒数
	 * @return
	 */
	public String formatDuring(long sec) {
		StringBuffer sb = new StringBuffer();

		// Splits the seconds into units. 3725 s gives 0 days, 1 hour, 2 minutes and 5 seconds.
		// Zero units are skipped, so 3600 s yields only the hour part and 0 s an empty string.
		long days = sec / (60 * 60 * 24);

		long hours = (sec % (60 * 60 * 24)) / (60 * 60);

		long minutes = (sec % (60 * 60)) / 60;

		long seconds = sec % 60;
		
		if (days > 0) {
			sb.append(days + gets(R.string.day));
		}
		if (hours > 0) {
			sb.append(hours + gets(R.string.hour));
		}
		if (minutes > 0 ) {
			sb.append(minutes + gets(R.string.mins));
		}
		if (seconds > 0) {
			sb.append(seconds + gets(R.string.second));
		}
		
		return sb.toString();
	}

	private String gets(int resId) {
		return mContext.getResources().getString(resId);
	}
	
	/**
	 * 包装全程
	 * @param allLength
	 * @return
	 */
	private String wrapAllLength(int allLength) {
		return wrapDist(allLength);
	}
	
	private String wrapDist(int nDist) {
		String ret = "";
		try {
			// Under 1000 m the result is whole metres, so 999 gives "999m". From 1000 m it is
			// kilometres with one decimal and grouping: 1500 gives "1.5km" and 1234567 gives
			// "1,234.6km".
			if ((nDist/1000) >= 1) {
				DecimalFormat df = new DecimalFormat("#,##0.0");
				ret = df.format(nDist/1000.0) + "km"; 
			}else {
				ret = nDist + "m"; 
			}		
		} catch (Exception e) {
			Log.e(TAG, "Wrap Distant Exception", e);
		}
		
		return ret;
	}
	
	private void registerReceiver() {
		mInternalReceiver = new InternalActionReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.yunos.lifecard.action.location.setting");
		mContext.registerReceiver(mInternalReceiver, intentFilter);
	}
	
	public void unregisterReceiver() {
		// The field is nulled after a successful unregister, so later calls from the other
		// teardown paths do nothing. Unregistering a receiver that is not registered throws
		// IllegalArgumentException, which is caught and logged here.
		if (mInternalReceiver != null) {
			try {
				mContext.unregisterReceiver(mInternalReceiver);
				mInternalReceiver = null;
			} catch (Exception e) {
				Log.e(TAG, "unregisterReceiver", e);
			}
		}
	}

	private void initUserTrackSubStyle(String cardid, String serviceid) {
		// Both parameters are ignored; the value is always "system_route_guide//system_card/ec".
		m_subStyleInner = "system_route_guide" + "//" + "system_card" + "/" + "ec";
	}	

	@Override
	public boolean checkValid() {
		return true;
	}
	
	@Override
	public View getView(Context context) {
		// Reuses the row cached in the controller, so the map view keeps the same parent across
		// rebinds. Without a controller, the superclass builds a fresh row on every call.
		View result = null;
		if (mNaviMapController == null) {
			Log.d(TAG, "getView.mNaviMapController is empty! It should be never happend!!!!, Pls attention!!!");
			result = super.getView(context);
		}else {
			result = mNaviMapController.getCachedConvertView();
			if (result == null) {
				View v = super.getView(context);
				mNaviMapController.setCachedConvertView(v);
				result = v;
			}
		}
		
		return result;
	}

	@Override
	public void applyTo(View convertView) throws Exception {
		Log.d(TAG, "applyTo.convertView: " + convertView + " mNaviMapController: " + mNaviMapController + " SystemRouteGuide: " + this);
		// Outside the life card screen the card removes itself instead of drawing.
		if (!CardManager.getInstance().isEnterApp()) {
			Log.d(TAG, "applyTo.is not in the lifecard!!,  deleteSelf");
			deleteSelfAsyn();
		}else {
			ImageView background = (ImageView) convertView
					.findViewById(R.id.logo);
			background.setBackgroundResource(R.drawable.ic_now_map);
			MoreView vMore = (MoreView) convertView
					.findViewById(R.id.more);
			vMore.setWhite(true);
			View vSetting = convertView.findViewById(R.id.more);
			vSetting.setOnClickListener(this);
			String statusCode = JsonUtils.getString(m_resultData, "state_code");
			// Only the 900001 marker, stored by prepareData or requestDetails, shows the setup
			// guide; any other code takes the route branch.
			if (USER_GEO_INFO_NOT_FOUND.equals(statusCode)) {
				showGuideSettingLocation(convertView);
			} else {
				long lastRefreshTime = getLastRefreshTime();
				Log.d(TAG, "applyTo.mLatestRefreshTime:" + lastRefreshTime);
				
				// Draws at most once per request. The flag is cleared here, so later rebinds leave
				// the map as it is until refreshData or the first calculation sets the flag again.
				// Outside both time windows nothing is drawn and the flag stays set.
				if (m_bNeedRefresh && isValidShowTime()){
					m_bNeedRefresh = false;
					m_bIsFirstTime = false;
					View vMapll = convertView.findViewById(R.id.mapview_ll);
					// Touches on the map area are consumed by onTouch.
					vMapll.setOnTouchListener(this);
					setAMapView(convertView);
					onCallbackSuccess(m_resultData, convertView);
				}else {
					Log.d(TAG, "applyTo no need to refresh!!! m_bNeedRefresh: " + m_bNeedRefresh 
							+ " isValidShowTime: " + isValidShowTime());
				}
			}
		}		
	}
	
	private void setAMapView(View convertView) {
		Log.d(TAG, "setAMapView+++++++++++++++++++++++++++++++++++++++++++++++");
		// onCallbackFailed destroys any NaviMapController it finds in the row tag, so a tag left
		// on a reused row is cleared before the map is attached.
		convertView.setTag(null);
		Log.d(TAG, "setAMapView.convertView: " + convertView + " mNaviMapController: " + mNaviMapController);
		if (mNaviMapController == null) {
			Log.e(TAG, "setAMapView.mNaviMapController is empty!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}else {
			// The row may be one the list reuses rather than the one getView made: refreshView
			// draws the route into the row it is given here.
			mNaviMapController.setCachedConvertView(convertView);
			View vNaviMap = mNaviMapController.getView(mNaviContext);
			// The map view is added only once; adding a view that already has a parent throws
			// IllegalStateException.
			if (vNaviMap.getParent() == null) {
				Log.d(TAG, "setAMapView.TextureMapView first create!!!!!!!!!!!!!!!!!!!!!!! vNaviMap: " + vNaviMap);
				ViewGroup ll = (ViewGroup) convertView.findViewById(R.id.mapview_ll);
				ll.addView(vNaviMap);
				ll.requestLayout();
			}
			// The controller is resumed and its path status refreshed before the container is laid
			// out again, so the row measures with the map inside it.
			mNaviMapController.onResume();
			mNaviMapController.refreshPathStatus();
			ViewGroup ll = (ViewGroup) convertView.findViewById(R.id.mapview_ll);
			ll.requestLayout();
			Log.d(TAG, "setAMapView-----------------------------------------");
		}		
	}
	
	private NaviMapController getNaviController() {
		// Builds the controller on first use. It makes a NaviContext from the card context and the
		// home context, registers this object as the calculate listener, and starts a drive-route
		// calculation from the current location to the destination. Later calls return the same
		// instance until release sets it to null.
		if (mNaviMapController == null) {
			Log.e(TAG, "getNaviController.mNaviMapController is empty! SystemRouteGuide: " + this);
			Log.d(TAG, "mcontext=" + mContext + "   homecontext="
					+ CardManager.getInstance().getHomeContext());
			mNaviContext = new NaviContext(mContext, CardManager.getInstance().getHomeContext());
			
			new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mNaviMapController = new NaviMapController(mNaviContext, getRouteType(), mContext);
			mNaviMapController.setNaviCalculateListener(this);
			mNaviMapController.calculateDriveRoute(getCurrentLocation(), getDestCoordinate());
		}
		
		return mNaviMapController;
	}
	
	private NaviMapController.Style getRouteType() {
		try {
			JSONObject tmpData = new JSONObject(m_subData.getContent());
			String cardType = tmpData.optString("route_card_type");
			if (SIMPLE_MODE.equals(cardType)) {
				return NaviMapController.Style.SIMPLE_MODE;
			}
		} catch (Exception e) {
			Log.e(TAG, "getRouteType.exception: ", e);
		}
		
		return NaviMapController.Style.SIMPLE_MODE;
	}

	private void calculateRoute(String strLngLatStartNew, String strLngLatEndNew) {
		Log.d(TAG, "calculateRoute.mNaviMapController: " + mNaviMapController);
		// When m_resultData already holds the 900001 marker, no route is computed; creation is
		// reported as a success so that applyTo can show the guide.
		if (m_resultData != null && USER_GEO_INFO_NOT_FOUND.equals(m_resultData.optString("state_code"))) {
			notifyCreateSuccess();
		}else {
			NaviMapController naviMapController = getNaviController();		
			naviMapController.calculateDriveRoute(strLngLatStartNew, strLngLatEndNew);
		}
	}
		
	/**
	 * Returns "lng,lat", longitude first like the stored coordinates; for example 120.1 and 30.2
	 * give "120.1,30.2". Returns null when there is no last known location.
	 */
	private String getCurrentLocation() {
		String currentLocation = "";
		Location loc = GeoLocation.getInstance(CardManager.getInstance().getHomeContext()).getLastBestLocation(0, 0);		
		if (loc==null) {
			Log.e(TAG, "getCurrentLocation.loc: " + loc);
			currentLocation = null;
		}else {
			 StringBuilder sb = new StringBuilder();
		     double longitude = loc.getLongitude();
		     double latitude = loc.getLatitude();
		     sb.append(longitude).append(",").append(latitude);
		     currentLocation = sb.toString();			
		}
		
		return currentLocation;
	}

	@Override
	public void prepareData() {
		// Three cases, checked in order. If both ends are known, the route is calculated. If there
		// is no destination, whether or not a start exists, the 900001 marker is stored and
		// success is reported so the guide shows. If a destination exists but there is no current
		// location, creation fails with error_info holding code 1 and the data id.
		String strLngLatStartNew = getCurrentLocation();
		String strLngLatEndNew = getDestCoordinate();
		Log.d(TAG, "prepareData.strLngLatStart: " + strLngLatStartNew + " strLngLatEnd: " + strLngLatEndNew); 

		if (!StringUtils.isEmpty(strLngLatStartNew) && !StringUtils.isEmpty(strLngLatEndNew)) {
			// Leaves default-guide mode, because a real route is being drawn.
			setDefaultGuideLine(false);
			calculateRoute(strLngLatStartNew, strLngLatEndNew);
		}else if (StringUtils.isEmpty(strLngLatEndNew)){  // 目的地坐标为空
			try {
				Log.d(TAG, "show guide");
				JSONObject cacheResult = new JSONObject();
				cacheResult.put("state_code", USER_GEO_INFO_NOT_FOUND);
				m_resultData = cacheResult;
				notifyCreateSuccess();				
			} catch (Exception e) {
				Log.e(TAG, "prepareData:", e);
			}
		}else if (StringUtils.isEmpty(strLngLatStartNew)){
			Map<String, JSONObject> map = new HashMap<String, JSONObject>();
			JSONObject errInfo = new JSONObject();
			JsonUtils.put(errInfo, "code", 1);
			if (m_subData != null) {
				JsonUtils.put(errInfo, "data_id", m_subData.getDataId());
			}
			map.put("error_info", errInfo);
			// Without a creation listener the failure is dropped.
			if (m_cbCreationListener != null) {
				m_cbCreationListener.onFail(map);
			}
		}
	}


	/** 获取路况失败 */
	private void onCallbackFailed(String err, View mCardLayout) {
		// Switches the row to the guide layout and tears down: the receiver is dropped, and a
		// controller held in the row tag is destroyed and the tag cleared.
		Log.d(TAG, "onCallbackFailed.err: " + err);		
		showGuideSettingLocation(mCardLayout);

		unregisterReceiver();
		
		Object tagView = mCardLayout.getTag();
		if (tagView instanceof NaviMapController) {
			NaviMapController tagController = (NaviMapController) tagView;
			tagController.destroy();
			mCardLayout.setTag(null);
		}
	}
		
	/** 获取路况成功 */
	private void onCallbackSuccess(JSONObject result, View mCardLayout) {
		// Fills the action area once a route is drawn. The default layout and setting entry are
		// hidden, the title follows the time window, and the refresh, taxi and navigation areas
		// get touch tags. Any exception from a missing view is logged and leaves the row partly
		// filled.
		if (mCardLayout == null) {
			Log.e(TAG, "onCallbackSuccess.mCardLayout is null!");
		}else {
			try {
				// 隐藏掉缺省布局
				View vDefaultll = mCardLayout.findViewById(R.id.system_route_guide_default_ll);
				vDefaultll.setVisibility(View.GONE);
				View vGoSetting = mCardLayout.findViewById(R.id.system_op_setting);
				vGoSetting.setVisibility(View.GONE);
				// The guide hides the route area; a row it used shows it again here.
				mCardLayout.findViewById(R.id.mapview_ll).setVisibility(View.VISIBLE);
				
				// 显示热区
				View vOptLL = mCardLayout.findViewById(R.id.system_op_area);
				vOptLL.setVisibility(View.VISIBLE);
				TextView tvHeadTitle = (TextView) mCardLayout.findViewById(R.id.logoText);
				tvHeadTitle.setText(getHeadTitle());
				
				// The refresh area carries a tag of type native_location_refresh, and its touches
				// go to onTouch.
				View vRefreshTime = mCardLayout.findViewById(R.id.system_op_third_ll);
				OnTouchTag tagRefresh = new OnTouchTag();
				tagRefresh.type = "native_location_refresh";
				vRefreshTime.setOnTouchListener(this);
				vRefreshTime.setTag(tagRefresh);
				vRefreshTime.setVisibility(View.VISIBLE);
				// Records now as the controller's last refresh time before the controller redraws
				// the route into the cached row.
				setLastRefreshTime();
				if (mNaviMapController != null) {
					mNaviMapController.refreshView();	
				}
				
				// 显示打车
				View vFirst = mCardLayout.findViewById(R.id.system_op_first_ll);
				TextView tvFirst = (TextView) mCardLayout.findViewById(R.id.system_op_first);
				OnTouchTag tag1 = getTaxiTag(result);
				vFirst.setOnTouchListener(this);
				vFirst.setTag(tag1);
				String strOpt1 = getTaxiTitle();
				// An empty or missing taxi title hides the whole taxi area, although its tag is
				// still set.
				if (StringUtils.isEmpty(strOpt1)) {
					vFirst.setVisibility(View.GONE);
					tvFirst.setVisibility(View.INVISIBLE);
				}else {
					vFirst.setVisibility(View.VISIBLE);
					tvFirst.setVisibility(View.VISIBLE);
					tvFirst.setText(strOpt1);
				}
				
				// 显示带我去
				View vSecond = mCardLayout.findViewById(R.id.system_op_second_ll);
				TextView tvSecond = (TextView) mCardLayout.findViewById(R.id.system_op_second);
				String strOpt2 = getGuideTitle();
				// The navigation area needs both a guide title and the package that
				// isAutoNaviInstalled checks; its touch tag is set either way.
				if (!StringUtils.isEmpty(strOpt2) && isAutoNaviInstalled()) {
					vSecond.setVisibility(View.VISIBLE);
					tvSecond.setVisibility(View.VISIBLE);
					tvSecond.setText(strOpt2);
				} else {
					vSecond.setVisibility(View.GONE);
					tvSecond.setVisibility(View.INVISIBLE);
				}
				
				OnTouchTag tag2 = getGuideUrlTag(result);
				vSecond.setOnTouchListener(this);
				vSecond.setTag(tag2);

				// Clears the hide timestamp that hideCard stores, since the card is shown again.
				LifeCardCache.getInstance().update(
						CardManager.getInstance().getHomeContext(),
						"hide_route_guide_time", "");

			} catch (Exception e) {
				Log.e(TAG, "onCallbackSuccess.exception: ", e);
			}
		}		
	}

	private void setLastRefreshTime() {
		if (mNaviMapController != null) {
			mNaviMapController.setLastRefreshTime(System.currentTimeMillis());
		}
	}
	
	private String getGuideTitle() {
		// Reads guide.title from the card content. A missing guide object throws JSONException and
		// gives null; a missing title gives an empty string.
		String guideTitle;
		try {
			JSONObject content = new JSONObject(m_subData.getContent());
			guideTitle = content.getJSONObject("guide").optString("title");
		} catch (JSONException e) {
			Log.e(TAG, "getTaxiTag.exception: ", e);
			guideTitle = null;
		}
		
		return guideTitle;		
	}

	private String getTaxiTitle() {
		// Same as getGuideTitle but for taxi.title.
		String taxiTitle;
		try {
			JSONObject content = new JSONObject(m_subData.getContent());
			taxiTitle = content.getJSONObject("taxi").optString("title");
		} catch (JSONException e) {
			Log.e(TAG, "getTaxiTag.exception: ", e);
			taxiTitle = null;
		}
		
		return taxiTitle;		
	}
	
	private OnTouchTag getGuideUrlTag(JSONObject result) {
		// Builds the navigation tag at position O2. A non-empty guide.scheme_url wins, otherwise
		// guide.url is used, each passed through renderURL. If both end up empty, entry 1 of the
		// result's operations supplies a scheme URL.
		OnTouchTag tag = new OnTouchTag();
		tag.type = "jump";
		tag.position = "O2";
		try {
			JSONObject content = new JSONObject(m_subData.getContent());
			JSONObject opt = content.getJSONObject("guide");
			String url = opt.optString("scheme_url");
			if (!StringUtils.isEmpty(url)) {
				url = renderURL(url);	
				tag.scheme_url = url;
			} else {
				url = opt.optString("url");
				url = renderURL(url);
				tag.url = url;
			}
		} catch (JSONException e) {
			Log.e(TAG, "getGuideTag.exception: ", e);
		}
		
		if (StringUtils.isEmpty(tag.url) && StringUtils.isEmpty(tag.scheme_url)) {
			tag.scheme_url = getOperationOptUrl(result, 1);
		}
		
		return tag;
	}
	
	
	private OnTouchTag getTaxiTag(JSONObject result) {
		// Builds the taxi tag at position O1 with the same preference order as getGuideUrlTag. The
		// fallback reads operations entry 0 into tag.url rather than scheme_url.
		OnTouchTag tag = new OnTouchTag();
		tag.type = "jump";
		tag.position = "O1";
		
		try {
			JSONObject content = new JSONObject(m_subData.getContent());
			JSONObject opt = content.getJSONObject("taxi");
			String url = opt.optString("scheme_url");
			if (!StringUtils.isEmpty(url)) {
				url = renderURL(url);				
				tag.scheme_url = url;
			}else {
				url = opt.optString("url");
				url = renderURL(url);
				tag.url = url;
			}
		} catch (JSONException e) {
			Log.e(TAG, "getTaxiTag.exception: ", e);
		}
		
		if (StringUtils.isEmpty(tag.url) && StringUtils.isEmpty(tag.scheme_url)) {
			tag.url = getOperationOptUrl(result, 0);
		}
		
		return tag;
	}
		
	private String getOperationOptUrl(JSONObject result, int index) {
		// Reads operations[index] from the result, preferring moreSchemeUrl and falling back to
		// moreUrl. A null result, a short array or any parse error leaves "".
		String uri = "";
		if (result == null) {
			Log.e(TAG, "getOperationOptUrl.result is null!");
		}else {
			try {
				JSONArray arrOperations = result.getJSONArray("operations");
				uri = arrOperations.getJSONObject(index).optString("moreSchemeUrl");
				if (StringUtils.isEmpty(uri)) {
					uri = arrOperations.getJSONObject(index).optString("moreUrl");
				}
			} catch (Exception e) {
				Log.e(TAG, "getOperationOptUrl.exception: ", e);
			}
		}
		
		return uri;
	}

	private String renderURL(String url) {
		// Replaces each {expr} placeholder in turn. The expression has all whitespace removed and
		// is split on '+'; each token goes through renderExpression, and the pieces are joined
		// with nothing between them. For example, "?lat={ slat }" becomes "?lat=" followed by the
		// current latitude.
		String ret = url;
		while (true) {
			int nBeginExp = ret.indexOf("{");
			if (nBeginExp == -1 ) {
				break;
			}
			// The first '}' in the string closes the placeholder; a '{' with no '}' anywhere makes
			// the whole result null.
			int nEndExp = ret.indexOf("}");
			if (nEndExp == -1) {
				ret = null;
				break;
			}
			
			String strExp = ret.substring(nBeginExp + 1, nEndExp);
			strExp = strExp.replaceAll("\\s*",""); // 去空格
			String[] arrExpTokens = strExp.split("\\+");
			String urlExpressionString = "";
			try {
				for (int i = 0; i < arrExpTokens.length; i++) {
					String renderedToken = renderExpression(arrExpTokens[i]);
					// If any token renders empty, the whole placeholder is replaced by "", so an
					// unknown name such as {foo} simply disappears.
					if (StringUtils.isEmpty(renderedToken)) {
						urlExpressionString = "";
						break;
					}
					urlExpressionString += renderedToken;
				}
			} catch (Exception e) {
				// If a token throws, the tokens rendered before it are kept and the placeholder is
				// still replaced with them.
				Log.e(TAG, "renderURL.renderExpression.exception: ", e);
			}
			if (urlExpressionString != null) {
				ret = ret.substring(0, nBeginExp) + urlExpressionString + ret.substring(nEndExp + 1);
			}
		}
		
		return ret;
	}

	/**
	 * 渲染HSF传过来的高德地图跳转链接。
	 * @throws Exception 
	 */
	private String renderExpression(String expr) throws Exception {
		// Maps one token to a value. dest gives the stored office address in the morning window
		// and the home address otherwise. slat and slng give the last known location. dlat and
		// dlng split the destination "lng,lat", so "120.1,30.2" gives dlng "120.1" and dlat
		// "30.2". Unknown tokens give "".
		String ret = "";
		
		Context homeContext = CardManager.getInstance().getHomeContext();
		String homeAddr = LifeCardCache.getInstance().getShared(homeContext,
				"location_home_address", "");
		String officeAddr = LifeCardCache.getInstance().getShared(homeContext,
				"location_office_address", "");
		String xyDest = getDestCoordinate();
		String dest = isMorning()?officeAddr:homeAddr;
		// With no location, slat and slng throw; with no destination coordinate, dlat throws and
		// dlng gives "". renderURL catches both.
		Location loc = GeoLocation.getInstance(CardManager.getInstance().getHomeContext())
				.getLastBestLocation(0, 0);
		expr = expr.trim();		
		if ("dest".equals(expr)) {
			ret = dest;	
		}else if ("slat".equals(expr)) {
			ret = loc.getLatitude() + "";
		}else if ("slng".equals(expr)) {
			ret = loc.getLongitude() + "";
		}else if ("dlat".equals(expr)) {
			ret = xyDest.split(",")[1];
		}else if ("dlng".equals(expr)) {
			ret = xyDest.split(",")[0];
		}
		
		return ret;
	}
	
	private boolean isAutoNaviInstalled() {
		// True when package info for the given package name is found through the home context.
		boolean installed = false;
		PackageInfo packageInfo = Utils.getPackageInfo(
				CardManager.getInstance().getHomeContext(), "com.autonavi.minimap");
		if (packageInfo != null) {
			installed = true;
		}
		return installed;
	}

	private void saveUserConfig(JSONObject result) {
		// Seeds the stored home and office addresses from result.userTrafficInfo, but only when
		// both are still empty, so addresses already stored are not overwritten. Each coordinate
		// is saved in the address-marker-coordinate form that getDestCoordinate reads, or cleared
		// when the service sent none. A missing userTrafficInfo object throws, and nothing is
		// written.
		if (result == null) {
			Log.e(TAG, "saveUserConfig.result is null!");
		}else {
			try {
				Context homeContext = CardManager.getInstance().getHomeContext();

				String oriHomeAddr = LifeCardCache.getInstance().getShared(
						homeContext, "location_home_address", "");
				String oriOfficeAddr = LifeCardCache.getInstance().getShared(
						homeContext, "location_office_address", "");
				
				if (StringUtils.isEmpty(oriHomeAddr)
						&& StringUtils.isEmpty(oriOfficeAddr)) {
					JSONObject userTrafficInfo = result
							.getJSONObject("userTrafficInfo");
					String homeAddr = userTrafficInfo.optString("homeAddr");
					String homexy = userTrafficInfo.optString("homeCoordinate");
					String officeAddr = userTrafficInfo.optString("officeAddr");
					String officexy = userTrafficInfo
							.optString("officeCoordinate");
					
					LifeCardCache
							.getInstance()
							.update(homeContext,
									"location_home_address",
									homeAddr);
					if (!StringUtils.isEmpty(homexy)) {
						LifeCardCache
								.getInstance()
								.update(homeContext,
										"location_home_address_coordinate",
										homeAddr + "\\*" + homexy);
					} else {
						LifeCardCache
								.getInstance()
								.update(homeContext,
										"location_home_address_coordinate",
										"");
					}
					
					LifeCardCache
							.getInstance()
							.update(homeContext,
									"location_office_address",
									officeAddr);
					if (!StringUtils.isEmpty(officexy)) {
						LifeCardCache
								.getInstance()
								.update(homeContext,
										"location_office_address_coordinate",
										officeAddr + "\\*" + officexy);
					} else {
						LifeCardCache
								.getInstance()
								.update(homeContext,
										"location_office_address_coordinate",
										"");
					}
				}				
			} catch (JSONException e) {
				Log.e(TAG, "saveUserConfig.exception: ", e);
			}			
		}
	}

	/**
	 * 调整resolution
	 * @param trafficInfoMap
	 */
	private void resetResolution(JSONObject trafficInfoMap) {
		try {
			// Overwrites the "size" entry of the given map with the fixed value "600*252".
			trafficInfoMap.put("size", "600*252");			
		} catch (JSONException e) {
			Log.e(TAG, "resetResolution.exception: ", e);
		}

	}

	private String getHeadTitle() {
		// The title says going to the office inside the morning window and going home at any other
		// time.
		String tipTitle = "";
		if (isMorning()) {
			tipTitle = gets(mContext, R.string.system_gooffice);
		}else {
			tipTitle = gets(mContext, R.string.system_gohome);
		}

		return tipTitle;
	}
	
	private boolean isMorning() {
		// The morning window runs from the office time minus the lead hours to the office time
		// plus two hours, because the end adds back the same lead. With office time 07:30 and a
		// lead of 1 it spans 06:30 to 09:30; with a lead of 0 it spans 07:30 to 09:30. Any parse
		// failure falls back to counting times before noon.
		boolean bRet = true;
		try {
			// 在办公时间点的前若干小时起视为上班
			Context homeContext = CardManager.getInstance().getHomeContext();
			String officeTime = LifeCardCache
					.getInstance()
					.getShared(homeContext,
							"location_office_time",
							DEFAULT_OFFICE_TIME);
			Calendar now = Calendar.getInstance();
			long nowMillis = now.getTimeInMillis();
			Calendar officeCal = Calendar.getInstance();
			// Calendar is lenient by default, so an hour below zero rolls back to the previous
			// day: 00:30 with a lead of 1 gives 23:30 the day before.
			officeCal.set(Calendar.HOUR_OF_DAY,
					Integer.parseInt(officeTime.split(":")[0]) - getHeadOfTime());
			officeCal.set(Calendar.MINUTE,
					Integer.parseInt(officeTime.split(":")[1]));
			officeCal.set(Calendar.SECOND, 0);
			officeCal.set(Calendar.MILLISECOND, 0);
			long sOfficeTime = officeCal.getTimeInMillis();
			if (nowMillis >= sOfficeTime
					&& nowMillis < sOfficeTime + 60 * 60 * 1000 * getHeadOfTime()
							+ DEFAULT_INTERVAL_TIME) {
				bRet = true;
			} else {
				bRet = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "isMorning.exception: ", e);
			if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12) {
				bRet = true;
			}else {
				bRet = false;
			}
		}
		
		return bRet;
	}
	
	/**
	 * 提前多少小时显示
	 * 解析失败时为1小时
	 * @return
	 */
	private int getHeadOfTime() {
		// optInt gives 0 when ahead_visible_hour is missing or not a number; the value 1 is used
		// only when the content itself fails to parse.
		int headOfTime;
		try {
			JSONObject content = new JSONObject(m_subData.getContent());
			headOfTime = content.optInt("ahead_visible_hour");
		} catch (Exception e) {
			Log.e(TAG, "getTaxiTag.exception: ", e);
			headOfTime = 1;
		}
		
		return headOfTime;
	}

	private boolean isEvening() {
		// Same window rule around the home time: the default 18:00 with a lead of 1 spans 17:00 to
		// 20:00. On failure, noon and later counts as evening.
		boolean bRet = true;
		try {
			// 在下班时间点的前若干小时起视为下班
			Context homeContext = CardManager.getInstance().getHomeContext();
			String homeTime = LifeCardCache.getInstance().getShared(
					homeContext, "location_home_time",
					DEFAULT_HOME_TIME);
			Calendar now = Calendar.getInstance();
			long nowMillis = now.getTimeInMillis();
			Calendar homeCal = Calendar.getInstance();
			homeCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(homeTime.split(":")[0]) - getHeadOfTime());
			homeCal.set(Calendar.MINUTE,
					Integer.parseInt(homeTime.split(":")[1]));
			homeCal.set(Calendar.SECOND, 0);
			homeCal.set(Calendar.MILLISECOND, 0);
			long sHomeTime = homeCal.getTimeInMillis();

			if (nowMillis >= sHomeTime
					&& nowMillis < sHomeTime + 60 * 60 * 1000 * getHeadOfTime()
							+ DEFAULT_INTERVAL_TIME) {
				bRet = true;
			} else {
				bRet = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "isEvening.exception: ", e);
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			if (hour >= 12) {
				bRet = true;
			}else {
				bRet = false;
			}
		}
		
		return bRet;
	}

	private String getOperationTitle(JSONObject result, int i) {
		// Returns operations[i].operType, or null when the result or that entry is missing.
		String title = null;
		if (result == null) {
			Log.e(TAG, "getOperationTitle.result is null!");
		}else {
			try {
				JSONArray arrOperation = result.getJSONArray("operations");
				title = arrOperation.getJSONObject(i).optString("operType");
			} catch (Exception e) {
				Log.e(TAG, "getOperationTitle.exception: ", e);
			}
		}
		
		return title;
	}
		
	private void requestTrafficImage(String imgUrl, ImageView vImg,JSONObject params) {
		Log.d(TAG, "requestTrafficImage.imgUrl: " + imgUrl);
		renderImage(imgUrl, vImg, params);
	}

	private void renderImage(String imgUrl, ImageView vImg, Object params) {
		// The placeholder drawable covers loading, an empty URI and failure. Images are cached in
		// memory and on disk and decoded as RGB_565, two bytes per pixel instead of four. params
		// is handed to the image downloader as its extra.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.pic_default)
				.showImageOnFail(R.drawable.pic_default)
				.showImageForEmptyUri(R.drawable.pic_default)
				.showImageOnLoading(R.drawable.pic_default).cacheInMemory(true)
				.extraForDownloader(params).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		displayImage(imgUrl, vImg, options);
	}

	/**
	 * 图片开始加载的回调方法
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		super.onLoadingStarted(imageUri, view);
		Log.d(TAG, "renderImage.onLoadingStarted");
	}

	/**
	 * 图片加载失败回调方法
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		super.onLoadingFailed(imageUri, view, failReason);
		Log.d(TAG, "renderImage.onLoadingFailed");
		// A failed load tells the user, then releases the map controller and the receiver.
		toastRefreshFailed();
		release();
	}

	/**
	 * 图片加载完成回调方法
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		Log.d(TAG, "renderImage.onLoadingComplete");
	}

	/**
	 * 图片加载取消回调方法
	 */
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		super.onLoadingCancelled(imageUri, view);
		Log.d(TAG, "renderImage.onLoadingCancelled");
	}

	private String getHintText(JSONObject result) {
		return JsonUtils.getString(result, "trafficInfo");
	}

	/**
	 * 获取布局id
	 */
	@Override
	protected int getCardLayoutId() {
		return R.layout.system_route_guide;
	}

	/**
	 * 请求路况信息
	 * @param cb
	 */
	protected void requestDetails(CallbackListener cb) {
		// Creation fails at once when there is no last known location. Otherwise the service call
		// runs on a background thread, and onPostExecute, on the main thread, sorts the result by
		// its type.
		Location loc = GeoLocation.getInstance(CardManager.getInstance().getHomeContext())
				.getLastBestLocation(0, 0);
		if (loc == null) {
			Log.e(TAG, "requestDetails.location is null !!!!");
			notifyCreateFailed(1,
					"requestDetails.location is null !!!!");
		} else {
			new AsyncTask<Void, Void, Object>() {
				@Override
				protected Object doInBackground(Void... params) {
					return requestHsfGetTrafficInfo();
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);

					Log.d(TAG, "onPostExecute.result: " + result);
					if (cb == null) {
						Log.e(TAG, "onPostExecute.callback is null !");
					} else if (result instanceof JSONObject) {
						m_nLastDetailRequestTime = System.currentTimeMillis();
						cb.onCallback(result);
					}else if (result instanceof Map){
						try {
							@SuppressWarnings("unchecked")
							Map<String, String> map = (Map<String, String>)result;
							String statusCode = map.get("state");
							if (statusCode.equalsIgnoreCase(USER_GEO_INFO_NOT_FOUND)) {
								JSONObject cacheResult = new JSONObject();
								cacheResult.put("state_code", statusCode);
								m_resultData = cacheResult;
								cb.onCallback(m_resultData);
							}else if (statusCode.equalsIgnoreCase(USER_GEO_OUT_OF_RANGE)){
								notifyCreateFailed(1,
										"Dest address is OutOfRange!");
							}else {
								cb.onError(TAG
										+ "UNKOWN_REULST errCode: "
										+ statusCode);
							}
							
						} catch (Exception e) {
							Log.e(TAG, "requestDetails.onPostExecute.exception: ", e);
							cb.onError(TAG
									+ "requestDetails.onPostExecute.exception");
						}
					} else {
						// A null result, from a service or parse failure, lands here.
						cb.onError(TAG + "UNKOWN_REULST");
					}
				}
			}.execute();
		}
	}
	
	/**
	 * 显示去设置地点的引导
	 * @param mCardLayout
	 */
	private void showGuideSettingLocation(View mCardLayout) {
		// Sets the default-guide flag first, which lets onResume and InternalActionReceiver delete
		// the card once a location becomes available. It then swaps the map for the default layout
		// with a setting entry and hides all three action areas.
		if (mCardLayout == null) {
			Log.e(TAG, "onCallbackSuccess.mCardLayout is null!");
		} else {
			// 0.需要设置默认路线的标志位
			setDefaultGuideLine(true);

			// 1.显示缺省布局
			View vDefaultll = mCardLayout
					.findViewById(R.id.system_route_guide_default_ll);
			vDefaultll.setVisibility(View.VISIBLE);

			// 2.隐藏主布局
			View vPrimary = mCardLayout.findViewById(R.id.mapview_ll);
			vPrimary.setVisibility(View.GONE);

			// 3.显示去设置公司地点
			View vGoSetting = mCardLayout.findViewById(R.id.system_op_setting);
			vGoSetting.setVisibility(View.VISIBLE);
			vGoSetting.setOnClickListener(this);
			OnTouchTag tagSetLoc = new OnTouchTag();
			tagSetLoc.type = "native_location_setting";
			vGoSetting.setOnTouchListener(this);
			vGoSetting.setTag(tagSetLoc);
			
			// 4.隐藏掉原来的热区部分数据
			try {
				// The refresh-time view may be absent from the layout, hence the null check and
				// the silent catch.
				View vRefreshTime = mCardLayout
						.findViewById(R.id.system_refresh_time);
				if (vRefreshTime != null) {
					vRefreshTime.setVisibility(View.GONE);
				}				
			} catch (Exception e) {
				// 这个地方不要打印异常
			}

			View vFirst = mCardLayout.findViewById(R.id.system_op_first_ll);
			vFirst.setVisibility(View.GONE);
			View vSecond = mCardLayout.findViewById(R.id.system_op_second_ll);
			vSecond.setVisibility(View.GONE);
			View vThird = mCardLayout.findViewById(R.id.system_op_third_ll);
			vThird.setVisibility(View.GONE);
		}
	}	
	
	private Object requestHsfGetTrafficInfo() {
		// Returns one of three shapes that requestDetails tells apart. A null reply or any
		// exception gives null. A reply without trafficMapCml is returned as the raw Map.
		// Otherwise the result is a JSONObject parsed from trafficMapCml, with userTrafficInfo
		// added as a nested object when present.
		Object ret = null;
		try {
			Context homeContext = CardManager.getInstance().getHomeContext();
			
			String homeAddr = LifeCardCache.getInstance().getShared(homeContext, "location_home_address", "");
			String homexy = getDestCoordinate("home");
			String officeAddr = LifeCardCache.getInstance().getShared(homeContext, "location_office_address", "");
			String officexy = getDestCoordinate("office");
			String destCoordinate = getDestCoordinate();
			// An empty type, which getLocType returns when there is no card data, counts as
			// office, since only "home" maps to HOME.
			UserTrafficInfo.LocType locType = getLocType().equals("home")?UserTrafficInfo.LocType.HOME:UserTrafficInfo.LocType.OFFICE;
			Map<String, String> resultTrafficInfo = Http2HsfGWCard.instance()
					.getTrafficInfo(homeContext, locType,
							homeAddr, officeAddr, homexy, officexy, destCoordinate);
			ret = resultTrafficInfo;
			
			if (resultTrafficInfo == null) {
				Log.e(TAG, "requestHsfGetTrafficInfo.resultTrafficInfo is null!");
			}else if (!resultTrafficInfo.containsKey("trafficMapCml")){
				// 没有路况数据时返回原始结果，由调用方按状态码处理
				Log.e(TAG, "requestHsfGetTrafficInfo.trafficMapCml is empty!");
			}else {
				JSONObject result = new JSONObject(resultTrafficInfo.get("trafficMapCml"));
				if (resultTrafficInfo.containsKey("userTrafficInfo")) {
					String userTrafficInfo = resultTrafficInfo.get("userTrafficInfo");
					Log.d(TAG, "requestHsfGetTrafficInfo.userTrafficInfo: " + userTrafficInfo);
					result.put("userTrafficInfo", new JSONObject(userTrafficInfo));
				}
				ret = result;					
			}
		} catch (Exception e) {
			Log.e(TAG, "requestHsfGetTrafficInfo.exception: ", e);
			ret = null;
		}
		
		return ret;
	}
	
	private String getLocType() {
		String locType;
		if (m_subData == null) {
			Log.e(TAG, "getLocType.m_subData is null!");
			locType = "";
		}else {
			// office inside the morning window, home at any other time.
			locType = isMorning()?"office":"home";
		}
		
		return locType;
	}

	private String getDestCoordinate() {
		// An empty name lets the time window choose between office and home.
		return getDestCoordinate("");
	}
	
	/**
	 * The destination is read from the stored pair named by dest, "home" or "office". Any other
	 * dest uses the current time window, office in the morning window and home otherwise.
	 * saveUserConfig stores the pair as the address, a literal
	 * backslash-asterisk, then "lng,lat". Splitting on "*" puts the coordinate at index 1:
	 * "addr\*120.1,30.2" gives "120.1,30.2". A missing value or one with no "*" throws on index 1,
	 * and the result stays "".
	 */
	private String getDestCoordinate(String dest) {
		String coordinate = "";
		if (m_subData == null) {
			Log.d(TAG, "getDestCoordinate.m_subData is null!");
		}else {
			Context homeContext = CardManager.getInstance().getHomeContext();
			String homeAddrCoordinate = LifeCardCache
					.getInstance().getShared(homeContext,
							"location_home_address_coordinate", "");
			String officeAddrCoordinate = LifeCardCache.getInstance()
					.getShared(homeContext,
							"location_office_address_coordinate", "");
			
			try {
				Log.d(TAG, "fk ex:" + LifeCardCache.getInstance()
						.getShared(homeContext,
								"location_office_address_coordinate", "")
							 + "  "
				+ LifeCardCache.getInstance().getShared(homeContext,
								"location_home_address_coordinate", ""));
				if ("office".equals(dest) || (!"home".equals(dest) && isMorning())) {
					coordinate = LifeCardCache.getInstance()
							.getShared(homeContext,
									"location_office_address_coordinate", "")
							.split("\\*")[1];			
				} else {
					coordinate = LifeCardCache
							.getInstance().getShared(homeContext,
									"location_home_address_coordinate", "")
							.split("\\*")[1];			
				}				
			} catch (Exception e) {
				Log.d(TAG, "getDestCoordinate.exception: ", e);
			}
		}
		
		return coordinate;
	}

	
	/**
	 * 刷新
	 */
	@Override
	protected void refreshData() {	
		// The flag is set before the network check, so even a failed refresh leaves the next
		// applyTo free to redraw.
		m_bNeedRefresh = true;
		Log.d(TAG, "refreshData");
		if (!Utils.isNetworkAvailable(mContext)) {
			Log.e(TAG, "refreshData network is not avaialble!!");
			toastRefreshFailed();
		}else{
			prepareData();
		}
	}
	
	private void toastRefreshFailed() {
		Toast.makeText(mContext, R.string.refresh_route_guide_fail, Toast.LENGTH_SHORT).show();
	}
	
	private boolean isValidShowTime() {
		// True inside either time window, and also when there is no card data. With the default
		// times and a lead of 1, 12:00 falls outside both 06:30–09:30 and 17:00–20:00, so the
		// result is false.
		boolean bValidTime = true;
		if (m_subData == null) {
			Log.e(TAG, "isValidShowTime.m_subData is null!");
		}else {
			if (!isMorning() && !isEvening()) {
				bValidTime = false;
			}			
		}
		
		return bValidTime;
	}

	
	@Override
	protected void notifyCreateFailed(int errCode, Object param) {
		// The receiver is dropped before the superclass reports the failure.
		unregisterReceiver();
		super.notifyCreateFailed(errCode, param);		
	}
	
	public String getTrafficImageUrl(JSONObject trafficMap){
		// Builds url + "?" + the SignatureHelper digest of the paths string; a missing paths entry
		// gives optString's empty string.
		String paths = trafficMap.optString("paths");
			
		return JsonUtils.getString(trafficMap, "url") + "?" + SignatureHelper.hexdigest(paths);
	}
	
	
	@Override
	public void release() {
		// The controller is paused, then destroyed, and the field cleared, so a later
		// getNaviController builds a new one.
		super.release();
		Log.d(TAG, "release++++++++++++++++++++");

		Log.d(TAG, "release.mNaviMapController: " + mNaviMapController);
		if (mNaviMapController != null) {
			mNaviMapController.onPause();
			mNaviMapController.destroy();
			mNaviMapController = null;
		}
		unregisterReceiver();
		Log.d(TAG, "release-------------------.SystemRouteGuide: " + this);
	}
		
	private void doClickSetting(View view) {
		Log.d(TAG, "doClickSetting...");
		
		popupSystemContextMenu(view);
	}
	
	/**
	 * 设置按钮对应的动作
	 * @param vSetting
	 */
	protected void popupSystemContextMenu(View vSetting) {
		((MoreView)vSetting.findViewById(R.id.more)).startAnimation(null);
		// The dialog is built once and reused; its items come from
		// R.array.system_route_guide_setting, where item 0 opens location settings and item 1
		// hides the card. The dismiss listener keeps the view passed on the first call.
		if (m_popupMenu == null) {
			m_popupMenu = new TipAlertDialog.Builder(getView(mContext).getRootView().getContext()).setSingleChoiceItems(mContext.getResources().getStringArray(R.array.system_route_guide_setting), 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "renderHeadFields.which: " + which);
					switch (which) {
					case SETTING_LOCATION:
						startLocationSettingActivity();
						break;

					case HIDE_CARD:
						hideCard();
						break;

					default:
						Log.d(TAG, "setSingleChoiceItems not supported index: "
								+ which);
						break;
					}
					
					dialog.dismiss();
				}
			}).create();
			
			m_popupMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					((MoreView)vSetting.findViewById(R.id.more)).clearAnimation();
				}
			});
		}		
	
		// The dialog is anchored under the more button at the point getMoreDlgLoc computes, then
		// the menu click is tracked.
		int[] loc = getMoreDlgLoc(mContext, vSetting);
		Log.d(TAG, "x: " + loc[0] + " y: " + loc[1]);
		m_popupMenu.show(loc[0], loc[1]);
		
		TrackUtil.ctrlClicked("cardmenu", "keystyle=servicecard",
				"substyle=" + m_subStyleInner + ",scene=8");
	}

	/**
	 * Stores the hide time, ends creation (which also unregisters the receiver) and removes the
	 * card. onCallbackSuccess clears the stored time when the card is drawn again.
	 */
	private void hideCard() {
		// UT
		TrackUtil.ctrlClicked("ignore", "keystyle=servicecard",
				"substyle=" + m_subStyleInner,
				"scene=" + m_subData.getgId());

		LifeCardCache.getInstance().update(CardManager.getInstance().getHomeContext(), 
				"hide_route_guide_time", new Date().getTime());
		notifyCreateFailed(1, "hide route guide card!");
		if (m_subData != null) {

		}
		unregisterReceiver();
		super.deleteSelfAsyn();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause............................");
		
		if (mNaviMapController != null) {
			// Pauses the map while the card is paused; onResume resumes it again.
			mNaviMapController.onPause();
		}
	}
	
	@Override
	public void onResume(View view) {
		// Closes any open menu. Then, if a controller exists, the card either deletes itself or
		// resumes the map.
		Log.d(TAG, "onResume.mNaviMapController: " + mNaviMapController);
		super.onResume();
		if (m_popupMenu != null) {
			m_popupMenu.dismiss();
		}
		if (mNaviMapController!= null) {
			String strLngLatStartOld = mNaviMapController.getStartLocationLngLat();
			String strLngLatEndOld = mNaviMapController.getEndLocationLngLat();
			String strLngLatStartNew = getCurrentLocation();
			String strLngLatEndNew = getDestCoordinate();
			// In default-guide mode, a current location or a destination appearing means a real
			// route is now possible, so the card removes itself; either one alone is enough.
			if (isDefaultGuideLine()&& (!StringUtils.isEmpty(strLngLatStartNew) || !StringUtils.isEmpty(strLngLatEndNew))) {
				Log.d(TAG, "onResume.isDefaultGuideLine, deleteSelf!!!");
				deleteSelfAsyn();
			} else {
				Log.d(TAG, "onResume.LngLatStartOld: " + strLngLatStartOld
						+ " strLngLatEndOld: " + strLngLatEndOld
						+ " strLngLatStartNew: " + strLngLatStartNew
						+ " strLngLatEndNew: " + strLngLatEndNew);
				long latestResumeTime = mNaviMapController.getLatestResumeTime();
				// Throttles resumes: within 800 ms of the controller's last resume nothing
				// happens.
				if (System.currentTimeMillis() - latestResumeTime < RESUME_INTERVAL_TIME) {
					Log.d(TAG, "onResume: resume too frequently!!!!!!");
				} else {
					mNaviMapController.onResume();								
				}
			}			
		}
	}
				
	
	public static int[] getMoreDlgLoc(Context context, View view) {
		// Right-aligns the dialog with the view, shifted 16dp right, and places it just below the
		// view. For example, a view at x 900 with width 60, a 400 px dialog and 16dp equal to 32
		// px gives x = 900 + 60 − 400 + 32 = 592.
		int[] location = new int[2];
		int[] moreLoc = new int[2];
		view.getLocationInWindow(location);

		int x = location[0] + view.getWidth()
				- (int) context.getResources().getDimension(R.dimen.tip_now_alert_width)
				+ Utils.convertDpToPixelInt(context, 16); // 16dp 是dlg与more的边距

		int y = location[1] + view.getHeight();

		moreLoc[0] = x;
		moreLoc[1] = y;

		return moreLoc;
	}
	
	@Override
	public void onClick(View v) {
		// The more button opens the menu, the refresh area tracks the click and refreshes, and the
		// setting entry opens location settings.
		switch (v.getId()) { 
		case R.id.more:
			doClickSetting(v);
			break;

		case R.id.system_op_third_ll:
			TrackUtil.ctrlClicked("refresh", "substyle="
					+ m_subStyleInner,
					"keystyle=servicecard",
					"scene=" + m_subData.getgId());
			refreshData();
			break;
			
		case R.id.system_op_setting:
			startLocationSettingActivity();
			break;
			
		default:
			Log.d(TAG, "Unsupported res id: " + v.getId());
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		boolean bRet;
		// The map area consumes every touch event and only logs positions, so none is passed on;
		// all other views are handled by the superclass.
		if (v.getId() == R.id.mapview_ll) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "起始位置为：(" + event.getX() + " , " + event.getY() + ")");
				break;
			case MotionEvent.ACTION_UP:
				Log.d(TAG, "最后位置为：(" + event.getX() + " , " + event.getY() + ")");
				break;
			case MotionEvent.ACTION_MOVE:
				Log.d(TAG, "移动中坐标为：(" + event.getX() + " , " + event.getY() + ")");
				break;
			default:
				break;
			}

			bRet = true;
		} else {
			bRet = super.onTouch(v, event);
		}

		return bRet;
	}
	
	private void moveCamera(View v) {
	}
	
    /**
     * Listens for the location-setting action. While the card is a default guide line and a
     * destination coordinate now exists, the card deletes itself so a route card can replace it.
     */
    class InternalActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive.intent: " + intent);
            final String action = intent.getAction();
            if ("com.yunos.lifecard.action.location.setting".equals(action)) {
            	Log.d(TAG, "action: " + action);
            	if (isDefaultGuideLine()) {
					String destCoordinate = getDestCoordinate();
					if (!StringUtils.isEmpty(destCoordinate)) {
						Log.d(TAG, "onReceive. is a default guide line, user has set dest location!, delete self!");
						deleteSelfAsyn();
					}
				}            	
            }
        }
    }
}
