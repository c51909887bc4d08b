/*
 * Wraps the AMap navigation SDK to calculate a driving route between two "lng,lat" points and show
 * it in one of two forms chosen at construction: a map view with a route overlay, or an inflated
 * layout with a text summary and a bar of colored traffic segments. The controller registers
 * itself as the SDK's navigation listener and as the map-loaded listener. A route is requested
 * with calculateDriveRoute, and onCalculateRouteSuccess draws the overlay in map mode and notifies
 * the weakly held INaviCallback. Simple-mode redraws go through refreshView, which does nothing
 * until setCachedConvertView has supplied a view. onResume, onPause and destroy forward to the map
 * view, and destroy also releases the navigation instance.
 */
package com.yunos.lifecard.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.yunos.lifecard.AutoNaviMapViewWrapper;
import com.yunos.lifecard.R;
import com.yunos.lifecard.pass.util.ColorUtil;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NaviMapController implements AMapNaviListener, AMap.OnMapLoadedListener {

    public static final String TAG = NaviMapController.class.getSimpleName();
    /**
     * Used to inflate the simple-mode layout, read string resources and build traffic segment
     * views; the SDK objects are built from the other context instead.
     */
    private Context mResContext = null;
    private UiSettings mUiSettings;
    private TextureMapView mMapView;
    private AMap mAMap;
    private RouteOverLay mRouteOverLay;
    private AMapNaviPath mNaviPath;
    private AMapNavi mAMapNavi;
    // start and end point for navi
    private NaviLatLng mNaviStart = null;
    /**
     * Start and end keep their previous value when a later parse fails, so they can be null or
     * stale.
     */
    private NaviLatLng mNaviEnd = null;
    // 最近的刷新屏幕时间
    private long mLatestRefreshTime = 0;
    /**
     * Handed to the SDK as point lists; calculateDriveRoute clears them and adds one point each
     * before every request.
     */
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<>();
    private Context mContext;
    /**
     * Held weakly so this controller does not keep the callback's owner alive; destroy clears it.
     */
    private WeakReference<INaviCallback> mMapListener;
    /**
     * Wall-clock milliseconds of the last onResume that found a map view; stays 0 if none did.
     */
    private long m_nLatestResumeTime = 0;
    /**
     * Supplied from outside; refreshView and renderCostTime do nothing while it is null, and
     * destroy resets it.
     */
    private View mCachedConvertView = null;
    private Style mStyle  = Style.SIMPLE_MODE;
    /**
     * Inflated by init only in SIMPLE_MODE, so it stays null in map mode.
     */
    private View mRouteStateLineView;

    /**
     * Full width in dp of the traffic bar; each segment gets a share of it proportional to its
     * length.
     */
    private static final float LINE_WIDTH_DP = 148;
    private static final String TRAFFIC_GREEN_COLOR = "#8cef78";
    private static final String TRAFFIC_YELLOW_COLOR = "#ffc148";
    private static final String TRAFFIC_RED_COLOR = "#ee5f5f";

    /**
     * 支持2类模式，一种为简单模式(默认)，不使用地图SDK，只做2P的路径展示；另外一种则为地图模式，使用地图SDK展示路径
     */
    public enum Style {
        SIMPLE_MODE, MAPVIEW_MODE
    };

    /**
     * The style must be known before init runs, because init builds either the map view or the
     * simple layout from it, and there is no setter to change it later.
     */
    public NaviMapController(Context context, Style nStyle, Context resContext) {
        mStyle = nStyle;
        mResContext = resContext;
        init(context);
    }

    private void init(Context context) {
        Log.d(TAG, "init++++++++++++++++++++++++++++");
        mContext = context;
        mAMapNavi = AMapNavi.getInstance(context);
        if (mAMapNavi == null) {
            Log.e(TAG, "init.mAMapNavi is null!");
            return;
        }
        // The listener is set before any route can be requested, so the calculate callbacks reach
        // this object.
        mAMapNavi.setAMapNaviListener(this);
        mAMapNavi.stopGPS(); // 停止GPS定位

        // If getInstance returned null, init has already returned and neither view has been built.
        if (mStyle == Style.MAPVIEW_MODE) {
            Log.d(TAG, "init.MAPVIEW_MODE");
            mMapView = new TextureMapView(context);
            mMapView.onCreate(null);
            mAMap = mMapView.getMap();
            mUiSettings = mAMap.getUiSettings();
            // Gestures are off, so the map is display-only; the map-loaded listener later fits the
            // camera to the route.
            mUiSettings.setAllGesturesEnabled(false);
            mAMap.setOnMapLoadedListener(this);
            mAMap.setMapType(1);
            mAMap.setTrafficEnabled(true);
            mAMap.setMyLocationType(1);
            mRouteOverLay = new RouteOverLay(mAMap, null, mContext);

        } else {
            // Inflated with a null parent, so the root's layout params are not applied; the caller
            // attaches the view.
            mRouteStateLineView = LayoutInflater.from(mResContext).inflate(R.layout.route_state_line, null);
        }
    }

    /**
     * 从上下文获取使用的View
     */
    public View getView(Context context) {
        View result = null;

        // Returns whichever view init built; the context argument is used only in the log line.
        if (mStyle == Style.SIMPLE_MODE) {
            result = mRouteStateLineView;
        } else {
            Log.d(TAG, "getView.mMapView: " + mMapView + " size: " + mMapView.getChildCount() + " NaviContext: " + context);
            result = mMapView;
        }
        return result;
    }

    /**
     *
     * @param lng longitude of current location
     * @param lat latitude of current location
     */
    public void setStartLocation(String lng, String lat) {
        Log.d(TAG, "setStartLocation.lat: " + lat + " lng: " + lng);
        try {
            // NaviLatLng takes latitude first, so the (lng, lat) parameters are swapped here. A
            // non-numeric string is logged and leaves the old point in place; a null string throws
            // NullPointerException, which this method does not catch.
            mNaviStart = new NaviLatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        } catch (NumberFormatException e) {
            Log.e(TAG, "setStartLocation.NumberFormatException: ", e);
        }

    }

    /**
     *
     * @param lng longitude of destination
     * @param lat latitude of destination
     */
    public void setEndLocation(String lng, String lat) {
        Log.d(TAG, "setEndLocation.lat: " + lat + " lng: " + lng);
        try {
            mNaviEnd = new NaviLatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        } catch (NumberFormatException e) {
            Log.e(TAG, "setEndLocation.NumberFormatException: ", e);
        }
    }

    /**
     * Each argument is "lng,lat", e.g. "120.1,30.2" gives longitude 120.1 and latitude 30.2. A
     * string without a comma fails at index 1 and returns false, and any other exception is logged
     * and also returns false. Otherwise the result is what the SDK's calculateDriveRoute returns;
     * the path itself arrives later in onCalculateRouteSuccess. If a coordinate failed to parse,
     * the previous or null point is sent.
     */
    public boolean calculateDriveRoute(String strLngLatStart, String strLngLatEnd) {
        Log.d(TAG, "calculateDriveRoute.strLngLatStart: " + strLngLatStart + " strLngLatEnd: " + strLngLatEnd);
        boolean result = false;
        try {
            setStartLocation(strLngLatStart.split(",")[0], strLngLatStart.split(",")[1]);
            setEndLocation(strLngLatEnd.split(",")[0], strLngLatEnd.split(",")[1]);
            // Clearing first leaves exactly one start and one end point in the lists.
            mStartPoints.clear();
            mEndPoints.clear();
            mStartPoints.add(mNaviStart);
            mEndPoints.add(mNaviEnd);
            result = mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null, AMapNavi.DrivingDefault);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "calculateDriveRoute.ArrayIndexOutOfBoundsException: ", e);
        } catch (Exception e) {
            Log.e(TAG, "calculateDriveRoute.exception: ", e);
        }
        return result;
    }

    @Override
    public void onArriveDestination() {
        Log.d(TAG, "onArriveDestination");
    }

    @Override
    public void onArrivedWayPoint(int wayId) {
        Log.d(TAG, "onArrivedWayPoint");
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        // Only logs; the INaviCallback is not told, so a caller learns of failure only by never
        // getting onCalculateSuccess.
        Log.d(TAG, "onCalculateRouteFailure");
    }

    public void setNaviCalculateListener(INaviCallback nListener) {
        // Replaces any earlier callback. Because only a weak reference is kept, the caller must
        // hold the listener strongly, or it may be collected and then skipped silently.
        mMapListener = new WeakReference<INaviCallback>(nListener);
    }

    /**
     * Rebuilds the map view whatever mStyle is, destroying the old one first, and repeats init's
     * map settings. The new overlay is empty until the next onCalculateRouteSuccess, and getView
     * returns the new view only in MAPVIEW_MODE.
     */
    public void resetMapView(Context context) {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mMapView = new AutoNaviMapViewWrapper(context);
        mMapView.onCreate(null);
        mAMap = mMapView.getMap();
        mUiSettings = mAMap.getUiSettings();
        mUiSettings.setAllGesturesEnabled(false);
        mAMap.setOnMapLoadedListener(this);
        mAMap.setMapType(1);
        mAMap.setTrafficEnabled(true);
        mAMap.setMyLocationType(1);
        mRouteOverLay = new RouteOverLay(mAMap, null);
    }

    @Override
    public void onCalculateRouteSuccess() {
        // If the SDK has no path, nothing is drawn and the callback is not called.
        mNaviPath = mAMapNavi.getNaviPath();
        if (mNaviPath != null) {
            if (mStyle == Style.MAPVIEW_MODE) {
                // The overlay receives the path before addToMap and zoomToSpan, since both draw or
                // fit the route it holds.
                mRouteOverLay.setRouteInfo(mNaviPath);
                mRouteOverLay.setTrafficLine(true);
                mRouteOverLay.addToMap();
                mRouteOverLay.zoomToSpan();
            }
            if (mMapListener != null) {
                INaviCallback listener = mMapListener.get();
                if (listener != null) {
                    // Called in both modes with the shared navigation instance, so the listener
                    // can query the path itself.
                    listener.onCalculateSuccess(mAMapNavi);
                }
            }
        }
    }

    /**
     * 创建一个1x1的bitmap，配置取决于drawable是否不透明
     *
     * @param drawable
     * @return
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        return Bitmap.createBitmap(1
                , 1
                , drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

    }

    /**
     * Implement Interface (AMapNaviListener) of Navi-SDK
     */
    @Override
    public void onEndEmulatorNavi() {
        // This callback and the rest down to hideLaneInfo only log, as do the arrival callbacks
        // above; guidance, location and traffic events change no displayed view.
        Log.d(TAG, "onEndEmulatorNavi");
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        Log.d(TAG, "onGetNavigationText");
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
        Log.d(TAG, "onGpsOpenStatus");
    }

    @Override
    public void onInitNaviFailure() {
        Log.d(TAG, "onInitNaviFailure");
    }

    @Override
    public void onInitNaviSuccess() {
        Log.d(TAG, "onInitNaviSuccess");
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        Log.d(TAG, "onLocationChange");
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
        Log.d(TAG, "onNaviInfoUpdated");
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        Log.d(TAG, "onReCalculateRouteForTrafficJam");
    }

    @Override
    public void onReCalculateRouteForYaw() {
        Log.d(TAG, "onReCalculateRouteForYaw");
    }

    @Override
    public void onStartNavi(int type) {
        Log.d(TAG, "onStartNavi.arg: " + type);
    }

    @Override
    public void onTrafficStatusUpdate() {
        Log.d(TAG, "onTrafficStatusUpdate");
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {
        Log.d(TAG, "onNaviInfoUpdate");
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
        Log.d(TAG, "OnUpdateTrafficFacility");
    }

    @Override
    public void showCross(AMapNaviCross naviCross) {
        Log.d(TAG, "showCross");
    }

    @Override
    public void hideCross() {
        Log.d(TAG, "hideCross");
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] info, byte[] background, byte[] recommend) {
        Log.d(TAG, "showLaneInfo");
    }

    @Override
    public void hideLaneInfo() {
        Log.d(TAG, "hideLaneInfo");
    }

    public void destroy() {
        // Each SDK teardown call is wrapped on its own, so an exception in the map view's
        // onDestroy does not stop the navigation instance from being released.
        Log.d(TAG, "destroy++++++++++++++++++++++.mMapView: " + mMapView + " mAMapNavi: " + mAMapNavi);
        if (mMapView != null) {
            try {
                mMapView.onDestroy();
            } catch (Exception e) {
                Log.e(TAG, "destroy.mMapView.onDestroy.exception: ", e);
            }
            mMapView = null;
        }

        if (mAMapNavi != null) {
            // Unregistering before destroy leaves the SDK with no reference to this controller.
            mAMapNavi.removeAMapNaviListener(this);
            try {
                mAMapNavi.destroy();
            } catch (Exception e) {
                Log.e(TAG, "destroy.mAMapNavi.destroy.exception: ", e);
            }
            // With this null, getAMapNavi returns null and refreshSimpleMode stops early;
            // calculateDriveRoute then fails inside its try and returns false.
            mAMapNavi = null;
        }

        if (mMapListener != null) {
            Log.d(TAG, "destroy.mMapListener clear!");
            mMapListener.clear();
        }
        mCachedConvertView = null;
        Log.d(TAG, "destroy--------------------------");
    }

    public void onResume() {
        Log.d(TAG, "onResume.mMapView: " + mMapView);
        // Does nothing without a map view, which is the case in simple mode unless resetMapView
        // has run.
        if (mMapView != null) {
            mMapView.onResume();
            // These points are appended to the lists; calculateDriveRoute clears the lists before
            // its own request.
            mStartPoints.add(mNaviStart);
            mEndPoints.add(mNaviEnd);
            m_nLatestResumeTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onMapLoaded() {
        Log.d(TAG, "onMapLoaded!!!!!!");
        if (mRouteOverLay == null) {
            Log.d(TAG, "onMapLoaded.mRouteOverLay is empty!");
            return;
        }

        mRouteOverLay.zoomToSpan();
        refreshView();

        Log.d(TAG, "onMapLoaded: mAMapView" + mMapView);

    }

    /**
     * Dispatches on style; nothing happens until setCachedConvertView has supplied a non-null
     * view.
     */
    public void refreshView() {
        Log.d(TAG, "refreshView.mCachedConvertView: " + mCachedConvertView + " mRouteStateLineView: " + mRouteStateLineView);
        if (mStyle == Style.MAPVIEW_MODE && mCachedConvertView != null) {
            refreshMapViewMode();
        } else if (mStyle == Style.SIMPLE_MODE && mCachedConvertView != null) {
            refreshSimpleMode();
        }
    }

    /**
     * Fills the simple layout: refresh time first, then total time, distance and traffic summary,
     * then rebuilds the colored bar. The total time is written into the cached convert view, while
     * every other field is looked up in mRouteStateLineView.
     */
    private void refreshSimpleMode() {
        if (mCachedConvertView == null) {
            Log.e(TAG, "refreshSimpleMode.mCachedConvertView is null!");
            return;
        }
        final View convertView = mCachedConvertView;
        if (mRouteStateLineView == null) {
            Log.e(TAG, "refreshView.mRouteStateLineView is null!");
            return;
        }

        TextView tvDist = (TextView) mRouteStateLineView.findViewById(R.id.route_state_line_dist);
        final TextView tvState = (TextView) mRouteStateLineView.findViewById(R.id.route_state_line_state);

        AMapNavi amapNavi = getAMapNavi();
        TextView tvRefreshTime = (TextView) mRouteStateLineView.findViewById(R.id.system_refresh_time);
        // Set before the navigation checks, so the refresh time updates even when no route exists
        // yet.
        tvRefreshTime.setText(wrapRefreshTime());
        if (amapNavi == null) {
            Log.e(TAG, "refreshView.amapNavi is null!");
            return;
        }
        AMapNaviPath mapNaviPath = amapNavi.getNaviPath();
        if (mapNaviPath == null) {
            Log.e(TAG, "refreshView.amapNavi is null!");
            return;
        }
        // getAllTime is in seconds; 3725 becomes 1 hour, 2 minutes and 5 seconds with resource
        // units, prefixed with the approximate marker.
        String allTime = wrapAllTime(mapNaviPath.getAllTime());
        TextView time = (TextView) convertView.findViewById(R.id.route_state_line_time);
        time.setText("约" + allTime);
        String allLength = wrapAllLength(mapNaviPath.getAllLength());
        tvDist.setText("距离" + allLength);
        // Summarizes traffic over the whole path, from 0 to its total length; no icon view is
        // passed, and the color set inside is replaced by white on the next line.
        tvState.setText(wrapTrafficStatus(
                tvState, amapNavi.getTrafficStatuses(0, mapNaviPath.getAllLength()), null));
        tvState.setTextColor(Color.parseColor("#FFFFFF"));

        ViewGroup mapLineLL = (ViewGroup) mRouteStateLineView.findViewById(R.id.route_line_ll);
        // update route state
        AMapNaviPath naviPath = mAMapNavi.getNaviPath();
        if (naviPath == null) {
            Log.e(TAG, "refreshView.naviPath is null!");
            return;
        }
        List<AMapTrafficStatus> arrTrafficStatuses = mAMapNavi.getTrafficStatuses(0, naviPath.getAllLength());
        // Old segments are removed so repeated refreshes do not stack bars.
        mapLineLL.removeAllViews();
        for (int i = 0; i < arrTrafficStatuses.size(); i ++) {
            AMapTrafficStatus aMapTrafficStatus = arrTrafficStatuses.get(i);
            // The cast makes the division floating point; with int division, any segment shorter
            // than the route would get width 0. Example: a 2000 m segment on a 10000 m route gets
            // 0.2 of 148 dp, which is 29.6 px at density 1 and 29 after the cast, so truncation
            // can leave the bar a few pixels short.
            float fWidth = (float) aMapTrafficStatus.getLength() / naviPath.getAllLength()
                    * Utils.convertDpToPixel(mResContext, LINE_WIDTH_DP);
            Log.d(TAG, "refreshView.fWidth: " + fWidth);
            View vLineToken = new View(mResContext);
            // The height is 6 raw pixels, not dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) fWidth, 6);
            vLineToken.setLayoutParams(lp);

            int color = 0;
            // 0/1: unknown/smooth, 2: slow, 3/4: jam
            switch (aMapTrafficStatus.getStatus()) {
                case 0:
                case 1:
                    color = ColorUtil.getColor(TRAFFIC_GREEN_COLOR);
                    break;
                case 2:
                    color = ColorUtil.getColor(TRAFFIC_YELLOW_COLOR);
                    break;
                case 3:
                case 4:
                    color = ColorUtil.getColor(TRAFFIC_RED_COLOR);
                    break;

                // An unknown status leaves color 0, which is fully transparent, so the segment
                // takes up width but shows nothing.
                default:
                    Log.e(TAG, "refreshView.unknown status: " + aMapTrafficStatus.getStatus());
                    break;
            }
            vLineToken.setBackgroundColor(color);

            mapLineLL.addView(vLineToken);
        }

    }

    private void refreshMapViewMode() {
        if (mCachedConvertView == null) {
            Log.e(TAG, "refreshMapViewMode.mCachedConvertView is null!");
            return;
        }
    }

    /**
     * In simple mode it writes the approximate marker, the value and a unit string into the cached
     * view; in map mode it does nothing.
     */
    private void renderCostTime(long value, int strUnitStringId) {
        if (mStyle == Style.SIMPLE_MODE) {
            if (mCachedConvertView == null) {
                Log.e(TAG, "renderCostTime.mCachedConvertView is null!");
                return;
            }
            final View convertView = mCachedConvertView;
            TextView time = (TextView) convertView.findViewById(R.id.route_state_line_time);
            time.setText("约" + value + gets(strUnitStringId));
        }
    }

    /**
     * Sums slow (status 2) and jammed (3 or 4) lengths. Only slow traffic gives orange and the
     * slow text with its distance. Any jam, even alongside slow traffic, gives red with the jam
     * distance alone. Neither gives green and the clear text. Example: 300 slow and 1500 jammed
     * gives the jam text plus "1.5km". It sets the text color on v as a side effect, so v must not
     * be null, while vImgState may be.
     */
    private String wrapTrafficStatus(TextView v, List<AMapTrafficStatus> arrTrafficStatuses, ImageView vImgState) {
        int slowLen = 0;
        int blockLen = 0;
        for (int i = 0; i < arrTrafficStatuses.size(); i ++) {
            AMapTrafficStatus trafficStatus = arrTrafficStatuses.get(i);
            switch (trafficStatus.getStatus()) {
                case 0:
                case 1:
                    break;
                case 2:
                    slowLen += trafficStatus.getLength();
                    break;
                case 3:
                case 4:
                    blockLen += trafficStatus.getLength();
                    break;
                default:
                    Log.e(TAG, "wrapTrafficStatus.unknown status: " + trafficStatus.getStatus());
                    break;
            }
        }

        String result;
        if (slowLen != 0 || blockLen != 0) {
            if (slowLen != 0 && blockLen == 0) {
                v.setTextColor(ColorUtil.getColor("#ff8833"));
                if (vImgState != null)
                vImgState.setBackgroundResource(R.drawable.ic_now_car);
                result = gets(R.string.system_route_slow) + wrapDist(slowLen);

            } else {
                v.setTextColor(ColorUtil.getColor("#f26161"));
                if (vImgState != null)
                vImgState.setBackgroundResource(R.drawable.ic_now_snails);
                result = gets(R.string.system_route_block) + wrapDist(blockLen);
            }
        } else {
            v.setTextColor(ColorUtil.getColor("#32be54"));
            if (vImgState != null)
            vImgState.setBackgroundResource(R.drawable.ic_now_rocket);
            result = gets(R.string.system_traffic_ok);
        }

        return result;
    }

    /**
     * 将秒转换成 天 小时 分钟 秒
     * @param allTime
     * @return
     */
    private String wrapAllTime(int allTime) {
        // The int widens to long; the units come from formatDuring.
        return formatDuring(allTime);
    }

    /**
     * 将秒数转换成"天小时分钟秒"的格式
     * @param sec 秒数
     * @return 字符串结果
     */
    public String formatDuring(long sec){
        StringBuffer sb = new StringBuffer();
        long days = sec / ( 60 * 60 * 24);
        long hours = (sec % ( 60 * 60 * 24)) / (60 * 60) ;
        long minutes = (sec % ( 60 * 60)) /60;
        long seconds = sec % 60;
        if(days > 0)
        {
            sb.append(days+gets(R.string.day)); //天
        }

        if(hours > 0)
        {
            sb.append(hours+gets(R.string.hour));//小时
        }
        if(minutes > 0)
        {
            sb.append(minutes+gets(R.string.mins));//分钟
        }

        if(seconds > 0)
        {
            sb.append(seconds+gets(R.string.second));//秒
        }

        return sb.toString();
    }

    /**
     * Strings come from mResContext, which can differ from mContext.
     */
    private String gets(int resourceId) {
        return mResContext.getResources().getString(resourceId);
    }

    /**
     * 将整段路线的距离转换为"xxkm" 或 "xxm" 的格式
     * @param allLength
     * @return
     */
    private String wrapAllLength(int allLength) {
        return wrapDist(allLength);
    }

    /**
     * 将距离转换为"xxkm" 或 "xxm" 的格式
     * @param nDist
     * @return
     */
    private String wrapDist(int nDist) {
        // The threshold uses int division: 999 gives "999m", 1000 gives "1.0km", 12345 gives
        // "12.3km" and 1234567 gives "1,234.6km". Separators follow the default locale, and
        // negative values take the metre branch.
        String ret = "";
        try{
            if (nDist/1000 >= 1){
                DecimalFormat df = new DecimalFormat("#,##0.0");
                ret = df.format(nDist/1000.0) + "km";
            } else {
                ret = nDist + "m";
            }
        } catch (Exception e) {
            Log.e(TAG, "Wrap Distant Exception", e);
        }
        return ret;
    }

    /**
     * A no-op when no map exists, as in simple mode; otherwise the camera moves at once, without
     * animation.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        if (mAMap == null) {
            Log.d(TAG, "changeCamera.camupdate: " + update);
            return;
        }
        mAMap.moveCamera(update);
    }

    public void refreshPathStatus() {
        Log.d(TAG, "refreshPathStatus.");
        // Only outside simple mode. It asks the SDK to refresh traffic, then refits the camera. A
        // null overlay or navigation instance, e.g. after destroy, is caught and logged.
        if (mStyle != Style.SIMPLE_MODE) {
            try {
                mAMapNavi.refreshTrafficStatuses();
                mRouteOverLay.zoomToSpan();
            } catch (Exception e) {
                Log.e(TAG, "refreshPathStatus.exception: ", e);
            }
        }
    }

    public String getStartLocationLngLat() {
        // Gives "lng,lat", the same order calculateDriveRoute parses, so the value can be passed
        // back in; it is empty when no point is set.
        return mNaviStart == null ? "" : (mNaviStart.getLongitude() + "," + mNaviStart.getLatitude());
    }

    public String getEndLocationLngLat() {
        return mNaviEnd == null ? "" : (mNaviEnd.getLongitude() + "," + mNaviEnd.getLatitude());
    }

    public long getLatestResumeTime() {
        return m_nLatestResumeTime;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        mLatestRefreshTime = lastRefreshTime;
    }

    public View getCachedConvertView() {
        return mCachedConvertView;
    }

    /**
     * A non-null view enables refreshView, and the simple-mode time text is looked up in it.
     */
    public void setCachedConvertView(View cachedConvertView) {
        mCachedConvertView = cachedConvertView;
    }

    /**
     *
     * @return AMapNavi instance
     */
    public AMapNavi getAMapNavi() {
        // Null after destroy or when init could not get an instance.
        Log.d(TAG, "getAMapNavi.mAMapNavi: " + mAMapNavi );
        return mAMapNavi;
    }

    public long getLastRefreshTime() {
        return mLatestRefreshTime;
    }
    /**
     * Called only from onCalculateRouteSuccess, and only when the SDK returned a path.
     */
    public interface INaviCallback {
        void onCalculateSuccess(AMapNavi amapNavi);
    }

    /**
     * 暂停接口
     */
    public void onPause() {
        Log.d(TAG, "onPause");
        // 不做销毁
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    private String wrapRefreshTime() {

        // Uses the device's default locale and time zone on a 24-hour clock, e.g. "14:05",
        // followed by the suffix resource.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate =  new Date(System.currentTimeMillis());
        return formatter.format(curDate)
                + gets(R.string.system_route_guide_refresh_time_suffix);
    }
}
