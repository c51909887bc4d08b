/*
 * Backs one link-service entry inside a card: it holds the entry's setup (data endpoint, parameter
 * expressions, title expressions, icons, action URL and params, cache rule), fetches its dynamic
 * data, and turns a click into the matching intent or app launch. applyTo stores the view, then
 * either renders at once with no data or, after an optional location lookup, calls doRequest.
 * doRequest serves a still-valid cache entry or posts the expanded dataParams on a background
 * thread, and hands the JSON to setLinkServiceView, which subclasses override. Placeholders such
 * as {location}, {card.content.x} and {result.data.y} are expanded by getExprValue through
 * renderExpression and getCardValue, for request parameters and for click actions alike. mLocation
 * is shared by the location listener, the cache checks and expression rendering.
 */
package com.yunos.lifecard.linkservice;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.yunos.lifecard.Toast;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.http.HttpClientGW;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.sms.SmsBuilder;
import com.yunos.lifecard.tools.Account2;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 发现卡片内部数据展示对象
 * 
 */
public abstract class LinkServiceBase extends LinkService {
    private static final String TAG = LinkServiceBase.class.getSimpleName();

    /**
     * Entry name; joined with the card ID as the cache key "cardId:name", and used as a
     * click-tracking name when userTrack is empty.
     */
    protected String name;

    protected boolean isSimple = false;// 说明：target类型的卡片一般显示大图
    /**
     * When true, applyTo renders with a null result and doRequest returns at once, so no network
     * or cache access happens.
     */
    protected boolean isStatic = false;// 是否有需要查询的动态信息
    /**
     * When true, applyTo resolves a location and registers a listener before the first request.
     */
    protected boolean needLocation = false;// 是否需要地理位置
    /**
     * Endpoint that doRequest posts the expanded dataParams to; only a JSON reply whose "code" is
     * 0 is accepted.
     */
    protected String dataUrl;
    protected String titleExpr;
    protected String subTitleExpr;// 机票有时无值，需要隐藏
    protected String centerImgUrl = null;
    /**
     * Request parameter name to placeholder expression; every value must expand to a non-empty
     * string or the whole request is dropped.
     */
    protected Map<String, String> dataParams;

    private static final String PARAM_DEST = "destination";
    private static final String PARAM_ORIGIN = "origin";
    private static final String CACHE_KEY = "linkservice";
    private static final int CACHE_MAX = 20;
    protected String imgURI = null;

    protected String imgURIs = null;

    protected String imgURIm = null;// 查询后的icon
    /**
     * Click target template; expanded by getExprValue, then its prefix chooses the branch in
     * onClickLinkService.
     */
    protected String actionUrl;
    protected String actionName;// link行为的action
    /**
     * Extra inputs for the click action: calendar fields, packageName/className,
     * contact_lookup_key, or intent extras (String values are expanded, Integer values are passed
     * as they are).
     */
    protected Map<String, Object> actionParams;
    protected boolean actionUrlEncode = true;// Link行为的参数时是否encode
    protected boolean actionUrlDecode = false;// Link行为的参数时是否decode
    protected String userTrack;
    protected boolean showMore = false;

    protected String hideSubTitleWhen;

    protected String relCardName = null;
    /**
     * Cache rule parsed by getResultFromCache and doRequest; null disables caching.
     */
    protected String cache;
    /**
     * For http/https action URLs, chooses the remote-login opener over the plain web opener.
     */
    protected boolean isActionNeedAccount = false;
    protected String ispName = null;
    /**
     * Shown as a long toast when onClickLinkService fails with an exception; null or empty shows
     * nothing.
     */
    protected String actionErrorMsg;

    /**
     * Last known position. The listener, getMyLocation and renderExpression all write it, and the
     * cache checks read it.
     */
    protected Location mLocation;
    private LocationListener mLocationListener;

    /**
     * Earth radius in metres, used by gps2m, so its distances come out in metres.
     */
    private final double EARTH_RADIUS = 6378137.0;

    public LinkServiceBase(Context context, String cardid, String serviceid, Card linkedCard) {
        super(context, cardid, serviceid, linkedCard);
        mContext = context;
    }

    @Override
    public void onEnterBigCard(Context context) {
    }

    @Override
    public void onExistBigCard(Context context) {
    }

    public enum Style {
        SMALL, MIDDLE
    }

    /**
     * Two entries count as equal when linked card ID plus title expression match as one
     * concatenated string; any exception, for example a null linked card, gives false.
     */
    public boolean isEqualContent(LinkServiceBase newLink) {
        try {
            String oldContentHash = mLinkedCard.getCardID() + titleExpr;
            String newContentHash = newLink.getLinkedCard().getCardID() + newLink.getTitleExpr();
            Log.d(TAG, "isEqualContent.old: " + oldContentHash + " new: " + newContentHash);
            return oldContentHash.equals(newContentHash);
        } catch (Exception e) {
            Log.e(TAG, "isEqualContent.exception: ", e);
        }
        return false;
    }

    /*
     * @see com.yunos.lifecard.linkservice.LinkService#applyTo(android.view.View)
     */
    @Override
    protected void applyTo(View convertView) throws Exception {
        // Kept so subclasses can bind into this layout when setLinkServiceView runs later.
        mCardLayout = convertView;
        if (isStatic) {
            setLinkServiceView(null);
        } else {
            if (needLocation) {
                // The listener only replaces mLocation with each non-null update; later doRequest
                // or expression calls pick up the newer position.
                mLocationListener = new LocationListener() {
                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }

                    @Override
                    public void onLocationChanged(Location loc) {
                        Log.i(TAG, "onLocationChanged. loc: " + loc);
                        if (loc != null) {
                            Log.i(TAG, "=============onLocationChanged. latitude: " + loc.getLatitude()
                                    + " , longtitude: " + loc.getLongitude());
                            if (mLocation != null && mLocation.getLatitude() == loc.getLatitude()
                                    && mLocation.getLongitude() == loc.getLongitude()) {
                                mLocation = loc;
                            } else {
                                mLocation = loc;
                            }
                        }
                    }
                };
                // Location is resolved before doRequest so the cache check and any {location}
                // placeholder can use it in this same pass.
                getMyLocation();
                doRequest();
            } else {
                doRequest();
            }
        }
    }

    /**
     * cache格式为 "time:小时数"（"time:null"为永久）或 "loc:距离(米)"
     */
    private JSONObject getResultFromCache(Location location) {
        // With no cache rule there is never a cache hit, so doRequest always goes to the network.
        if (cache == null) {
            return null;
        }
        try {
            // "time:6" splits into ["time", "6"]; "loc:500" into ["loc", "500"].
            String[] cs = cache.split(":");
            // Cache entries are stored under "cardId:name", the same key doRequest writes after a
            // successful fetch.
            JSONObject item = LinkServiceCache.getCacheItem(mLinkedCard.getCardID() + ":" + getName(), mContext);
            if (item == null) {
                return null;
            }
            if (cs[0].equals("time")) {
                if (cs.length != 2) {
                    return null;
                }
                // 永久cache
                if (cs[1].equals("null")) {
                    return item.getJSONObject("item");
                }

                // Example: "time:6" allows 6 * 1000 * 3600 = 21,600,000 ms, so an entry stored 5
                // hours ago is returned and one stored 7 hours ago is not.
                long time = item.getLong("time");
                long diff = System.currentTimeMillis() - time;
                if (diff < Long.valueOf(cs[1]) 
                      * 1000 * 3600) {
                    return item.getJSONObject("item");
                }
            }
            // Location rule: a cached result is reused only if the current position lies within
            // the given number of metres of the position where it was stored.
            if (cs[0].equals("loc")) {
                if (location == null) {
                    return null;
                }
                // The stored "loc" string is written as "longitude,latitude", so index 1 is
                // latitude and index 0 is longitude in the call below.
                String[] loc = item.getString("loc").split(",");
                double len = gps2m(location.getLatitude(), location.getLongitude(), Double.valueOf(loc[1]), Double.valueOf(loc[0]));
                if (len < Double.valueOf(cs[1])) {
                    return item.getJSONObject("item");
                }
            }
        } catch (Exception e) {
            // A malformed rule or cache entry, for example a non-numeric hour count, lands here
            // and counts as a cache miss.
            Log.e(TAG, "", e);
        }
        return null;
    }

    /**
     * Great-circle (haversine) distance in metres between two latitude/longitude pairs given in
     * degrees, rounded to four decimal places.
     */
    private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
        double radLat1 = (lat_a * Math.PI / 180.0);
        double radLat2 = (lat_b * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng_a - lng_b) * Math.PI / 180.0;
        // Example: two points 0.001 degrees of latitude apart on the same meridian give a =
        // 1.745e-5 rad, s = a, and after scaling about 111.32 metres.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    public void doRequest() {
        if (isStatic){
            return;
        }
        // The cache is checked first; a hit skips the network entirely.
        JSONObject item = getResultFromCache(mLocation);
        // A cache hit must also pass isValidCacheData, which needs a known location and matching
        // destination and start coordinates.
        if (item != null && isValidCacheData(item)) {
            setLinkServiceView(item);
            return;
        }

        // Parameter building and the HTTP post run off the main thread; onPostExecute then renders
        // and writes the cache on the main thread.
        new AsyncTask<String, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... params) {
                try {
                    // Throws IllegalArgumentException when any parameter expands to empty; the
                    // catch below turns that into a null result, which hides the entry.
                    List<NameValuePair> paramsList = getDataRequestParams();
                    JSONObject result = HttpClientGW.post(paramsList, dataUrl);
                    if (result != null && result.getInt("code") == 0) {
                        return result;
                    } else {
                        Log.e(TAG, "http get guide error, result:" + (result != null ? JsonUtils.getString(result, "msg") : null));
                        // A message matching "not…same…city" on a mid-style entry also asks
                        // CardManager to delete this sub-data item; the callback results are only
                        // logged.
                        if (JsonUtils.getString(result, "msg").matches("not.*same.*city")) {
                            if (LinkServiceBase.this instanceof LinkServiceMid) {
                                CardManager.getInstance().deleteSubData("remind", getCardID(), assembleSingleDeleteParam(),
                                        new CallbackListener() {
                                            @Override
                                            public void onCallback(Object res) {
                                                Log.d(TAG, "doRequest.onCallback.res: " + res);
                                            }

                                            @Override
                                            public void onError(String error) {
                                                Log.d(TAG, "doRequest.onError: " + error);
                                            }
                                        });
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                if (result != null) {

                    try {
                        setLinkServiceView(result);
                        // Only successful results are cached, with a timestamp for "time" rules or
                        // the current "longitude,latitude" for "loc" rules.
                        if (cache != null) {
                            String[] cs = cache.split(":");
                            JSONObject item = new JSONObject();
                            item.put("id", mLinkedCard.getCardID() + ":" + getName());
                            item.put("item", result);
                            if (cs[0].equals("time")) {
                                item.put("time", System.currentTimeMillis());
                            }
                            if (cs[0].equals("loc") && mLocation != null) {
                                // Stored in longitude,latitude order, matching how
                                // getResultFromCache splits it back.
                                item.put("loc", mLocation.getLongitude() + "," + mLocation.getLatitude());
                            }
                            LinkServiceCache.setCacheItem(mLinkedCard.getCardID() + ":" + getName(), item, mContext);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onPostExecute", e);
                    }
                } else {
                    // A failed or rejected request hides the entry rather than showing stale or
                    // empty content.
                    hideLinkService();
                }
            }
        }.execute();
    }

    /**
     * Builds the identifiers of the current sub-data (data_id, service_id, card_type, slot_id) for
     * a single-item delete; returns null when there is no sub-data.
     */
    private JSONObject assembleSingleDeleteParam() {
        if (m_subData == null) {
            return null;
        } else {
            JSONObject obj = new JSONObject();
            try {
                obj.put("data_id", m_subData.getDataId());
                obj.put("service_id", m_subData.getAppId());
                obj.put("card_type", m_subData.getCardtype());
                obj.put("slot_id", m_subData.getSlot_id());
            } catch (Exception e) {
                Log.e(TAG, "assembleSingleDeleteParam.exception: " + e);
            }
            return obj;
        }
    }

    /**
     * Checks that a cached result still fits the current situation. With no location it always
     * fails, so cache reuse needs a known position even for "time" rules.
     */
    private boolean isValidCacheData(JSONObject item) {
        if (mLocation == null) {
            Log.d(TAG, "isValidCacheData.mLocation is null!");
            return false;
        }

        if (mLinkedCard == null) {
            Log.e(TAG, "isValidCacheData.mLinkedCard is null!");
            return false;
        }

        try {
            Object data = JsonUtils.getData(item, "data");
            // Only an object-valued "data" field is checked further; any other shape is accepted
            // as valid.
            if (data instanceof JSONObject) {
                String dest = JsonUtils.getString((JSONObject) data, "dest");

                if (dataParams.containsKey(PARAM_DEST)) {
                    // The destination expression is expanded again now, so a cached result fetched
                    // for another destination is rejected.
                    String curDest = getExprValue(dataParams.get(PARAM_DEST), null, false, false);
                    if (dest != null) {
                        if (!dest.equals(curDest)) {
                            Log.d(TAG, "isValidCacheData cacheDest: " + dest + " curDest: " + curDest);
                            return false;
                        }
                    }
                }

                String slat = JsonUtils.getString((JSONObject) data, "slat");
                if (slat != null) {
                    // Start coordinates are compared as exact strings of the current double
                    // values, so any change in position rejects the cache entry.
                    if (!slat.equals(String.valueOf(mLocation.getLatitude()))) {
                        Log.d(TAG, "isValidCacheData start latitude is not equal !");
                        return false;
                    }
                }

                String slon = JsonUtils.getString((JSONObject) data, "slon");
                if (slon != null) {
                    if (!slon.equals(String.valueOf(mLocation.getLongitude()))) {
                        Log.d(TAG, "isValidCacheData start longitude is not equal !");
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "isValidCacheData.exception: ", e);
        }
        return false;
    }

    /**
     * Hook for subclasses to render a result; null means render without fetched data, as static
     * entries do.
     */
    protected void setLinkServiceView(JSONObject result) {
    }

    /**
     * @return 由dataParams拼接成的params，有参数值为空时抛出IllegalArgumentException
     */
    private List<NameValuePair> getDataRequestParams() {
        // Each dataParams entry becomes one form pair with its expression expanded without URL
        // encoding.
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

        if (dataParams != null) {
            Set<String> keys = dataParams.keySet();
            for (String key : keys) {
                String value = dataParams.get(key);
                try {
                    value = getExprValue(value, null, false, false);
                } catch (Exception e) {
                    Log.e(TAG, "getDataRequestParams.exception: ", e);
                    // An expansion error is treated like an empty value, so the check below throws
                    // for it too.
                    value = null;
                }

                if (StringUtils.isEmpty(value)) {
                    throw new IllegalArgumentException("Request params are empty! Param expr: " + dataParams.get(key));
                }

                Log.d(TAG, "getDataRequestParams.value: " + value);
                paramsList.add(new BasicNameValuePair(key, value));
            }
        }

        return paramsList;
    }

    /**
     * Expands the placeholders in src one at a time, always rescanning from the first "{", until
     * none are left. Example: "q={card.content.city}&p={location}" becomes
     * "q=Hangzhou&p=120.1,30.2" when the card's city is Hangzhou. Returns null if a "{" has no
     * "}".
     */
    protected String getExprValue(String src, JSONObject result, boolean needEncode, boolean needDecode) throws Exception {
        // value中的占位符语法为：{location}、{card.xxx}或者{result.xxx}，多个表达式可用+拼接
        Log.d(TAG, "getExprValue src: " + src);
        String value = src;
        while (true) {
            int start = value.indexOf("{");
            if (start == -1) {
                Log.d(TAG, "getExprValue Value: " + value);
                return value;
            }
            int end = value.indexOf("}");
            if (end == -1) {
                return null;
            }
            // Whitespace is stripped and "+" joins parts: "{card.content.a + card.content.b}" with
            // a="x" and b="y" gives "xy".
            String[] expTokens = value.substring(start + 1, end).replaceAll("\\s*", "").split("\\+");
            String converted = "";
            for (int i = 0; i < expTokens.length; i++) {
                String renderedToken = renderExpression(expTokens[i], result);
                if (StringUtils.isEmpty(renderedToken)) {
                    // One empty part blanks the whole placeholder, so "{a+b}" with an empty b
                    // becomes "" rather than just the a part.
                    converted = "";
                    break;
                } else {
                    converted += renderedToken;
                }
            }

            if (converted != null) {
                // Encoding runs on the expanded value only, not on the text around the
                // placeholder; decoding, when asked for, runs after encoding.
                if (needEncode) {
                    converted = URLEncoder.encode(converted, "UTF-8");
                }
                if (needDecode) {
                    converted = URLDecoder.decode(converted, "UTF-8");
                }
                // Because the scan restarts from the beginning, any "{" brought in by the replaced
                // text is expanded on the next pass.
                value = value.substring(0, start) + converted + value.substring(end + 1);
            }
        }
    }

    /**
     * Resolves one placeholder part: "location" gives "longitude,latitude", a "card…" part reads
     * the linked card, a "result…" part reads the fetched JSON, and any other text is returned as
     * it stands.
     */
    private String renderExpression(String expr, JSONObject result) throws Exception {
        Log.d(TAG, "----------------> renderExpression.expr: " + expr + " mLocation: " + mLocation);
        String converted = expr.trim();
        if ("location".equals(converted)) {
            if (mLocation == null) {
                // Falls back to the last best location from GeoLocation and keeps it in mLocation
                // for later calls; if none is known it throws, which makes request building drop
                // the request.
                mLocation = GeoLocation.getInstance(CardManager.getInstance().getHomeContext()).getLastBestLocation(0, 0L);
                if (mLocation == null) {
                    throw new IllegalArgumentException("renderExpression.mLocation is null!");
                }
            }
            converted = mLocation.getLongitude() + "," + mLocation.getLatitude();
        } else if (converted.startsWith("card")) {
            converted = getCardValue(mContext, converted, mLinkedCard);
        } else if (converted.startsWith("result")) {
            // Only the third segment is used: "result.data.price" reads "price" from result's
            // "data" object; the second segment is not checked.
            String[] exprs = converted.split("\\.");
            if (exprs.length <= 2) {
                converted = "";
            } else {
                JSONObject contentData = result.getJSONObject("data");
                converted = JsonUtils.getString(contentData, exprs[2]);
            }
        }

        return converted;
    }

    /**
     * Reads a value from the card's data. "card.content.a.b.c" walks the content JSON through a
     * and b and reads c, while "card.title" reads the CardData field "title" by reflection.
     * Returns null when the card has no data, the expression has no dot, or a middle key is
     * missing.
     */
    public static final String getCardValue(Context context, String expr, Card card) throws Exception {
        String result = null;
        String converted = null;
        CardData data = (CardData) card.getData();
        if (data != null) {
            JSONObject contentData = new JSONObject(data.content);
            String[] exprs = expr.split("\\.");
            if (exprs.length > 1) {
                if (exprs[1].equals("content") && exprs.length >= 3) {
                    JSONObject o = contentData;
                    // Every segment between "content" and the last one must name a nested JSON
                    // object; the first missing one ends the lookup with null.
                    for (int i = 2; i < exprs.length - 1; i++) {
                        if (!o.has(exprs[i])) {
                            Log.e(TAG, "!!!!!!! Expr: " + expr + " is not contain " + exprs[i]);
                            return result;
                        }

                        o = o.getJSONObject(exprs[i]);
                    }

                    String lastKey = exprs[exprs.length - 1];
                    converted = JsonUtils.getString(o, lastKey);
                    // A last key of "contact_lookup_key" is replaced by the contact lookup key
                    // found for the "contact" name stored beside it.
                    if (lastKey.equals("contact_lookup_key")) {
                        converted = translate2LookupKey(context, JsonUtils.getString(o, "contact"));
                    }

                    if (StringUtils.isEmpty(converted)) {
                        // 末尾key形如 key?default 时，取?后面的默认值
                        if (exprs[exprs.length - 1].indexOf("?") != -1) {
                            String[] arr = exprs[exprs.length - 1].split("\\?");
                            if (arr.length >= 2) {
                                converted = arr[1];
                            }
                        }
                    }
                } else if (exprs.length == 2) {
                    // A two-part expression reads a declared field of the CardData object by
                    // reflection and takes its toString.
                    converted = data.getClass().getDeclaredField(exprs[1]).get(data).toString();
                }

                result = converted;
            }
        }
        return result;
    }

    /**
     * Looks up contacts whose display name equals the given name and returns the lookup key of the
     * first exact match. When nothing matches, the input name is returned unchanged; a null cursor
     * or an exception gives null. The cursor is always closed.
     */
    public static String translate2LookupKey(Context context, String converted) {
        Log.d(TAG, "translate2LookupKey.converted: " + converted);
        // 根据联系人名称查找lookup_key
        Cursor c = null;
        try {
            c = context.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI,
                    new String[] {ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME},
                    ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] {converted},
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED DESC");
            if (c == null) {
                Log.e(TAG, "renderExpression.cursor is null!");
                return null;
            }
            if (c.moveToFirst()) {
                do {
                    String strName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Log.d(TAG, "renderExpression.display_name: " + strName);
                    if (converted.equals(strName)) {
                        converted = c.getString(c.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        break;
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "renderExpression.exception:", e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return converted;
    }

    /**
     * The first call registers mLocationListener for updates; if it yields no fix, a second call
     * without a listener gives the last best known location instead.
     */
    private void getMyLocation() {
        Context homeContext = CardManager.getInstance().getHomeContext();
        GeoLocation geoLocation = GeoLocation.getInstance(homeContext);
        mLocation = geoLocation.getLastBestLocation(0, 0L, mLocationListener);
        if (mLocation == null) {
            mLocation = geoLocation.getLastBestLocation(0, 0L);
        }
        Log.d(TAG, "!!!!!!!!!!!!!!!!!!!!!!getMyLocation.mLocation: " + mLocation);
    }

    @Override
    public void onEnterBigCardWithoutAnim(Context context) {
    }

    @Override
    public void onExistBigCardWithoutAnim(Context context) {
    }

    public boolean isSimple() {
        return isSimple;
    }

    public void setSimple(boolean isSimple) {
        this.isSimple = isSimple;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public void setStatic(boolean isStatic) {
        this.isStatic = isStatic;
    }

    public boolean isNeedLocation() {
        return needLocation;
    }

    public void setNeedLocation(boolean needLocation) {
        this.needLocation = needLocation;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getTitleExpr() {
        return titleExpr;
    }

    public void setTitleExpr(String titleExpr) {
        this.titleExpr = titleExpr;
    }

    public String getSubTitleExpr() {
        return subTitleExpr;
    }

    public void setSubTitleExpr(String subTitleExpr) {
        this.subTitleExpr = subTitleExpr;
    }

    public void setCenterImgUrl(String img) {
        this.centerImgUrl = img;
    }

    public String getCenterImgUrl() {
        return centerImgUrl;
    }

    public Map<String, String> getDataParams() {
        return dataParams;
    }

    public void setDataParams(Map<String, String> dataParams) {
        this.dataParams = dataParams;
    }

    public String getImgURI() {
        return imgURI;
    }

    public void setImgURI(String imgURI) {
        this.imgURI = imgURI;
    }

    public String getSmallIcon() {
        return imgURIs;
    }

    public void setSmallIcon(String img) {
        this.imgURIs = img;
    }

    public String getMidIcon() {
        return imgURIm;
    }

    public void setMidIcon(String img) {
        this.imgURIm = img;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public boolean isActionNeedAccount() {
        return isActionNeedAccount;
    }

    public void setActionNeedAccount(boolean isActionNeedAccount) {
        this.isActionNeedAccount = isActionNeedAccount;
    }

    public String getName() {
        return name;
    }

    public boolean isActionUrlDecode() {
        return actionUrlDecode;
    }

    public void setActionUrlDecode(boolean actionUrlDecode) {
        this.actionUrlDecode = actionUrlDecode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActionUrlEncode() {
        return actionUrlEncode;
    }

    public void setActionUrlEncode(boolean actionUrlEncode) {
        this.actionUrlEncode = actionUrlEncode;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public String getHideSubTitleWhen() {
        return hideSubTitleWhen;
    }

    public void setHideSubTitleWhen(String hideSubTitleWhen) {
        this.hideSubTitleWhen = hideSubTitleWhen;
    }

    @Override
    public String getUserTrack() {
        // 中图的userTrack已经包含了service
        return this instanceof LinkServiceMid ? userTrack : ("style=" + mLinkedCard.getServiceId() + "," + userTrack);
    }

    public void setUserTrack(String userTrack) {
        this.userTrack = userTrack;
    }

    public String getIspName() {
        return ispName;
    }

    public void setIspName(String ispName) {
        this.ispName = ispName;
    }

    @Override
    public void onTrimMemory() {
        super.onTrimMemory();
    }

    /**
     * Handed to SmsBuilder for the "{cardToSms}" action: when success is called with the built
     * text, it opens the actionName intent on the raw actionUrl with the text as "sms_body".
     */
    class Callback {
        @JavascriptInterface
        public void success(String result) {
            try {
                Log.d(TAG, "WebVieClient.Callback.success: " + result);
                Intent intent = new Intent(actionName);
                intent.setData(Uri.parse(getActionUrl()));
                intent.putExtra("sms_body", result);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "onPostExecute", e);
            }
        }
    }

    public Map<String, Object> getActionParams() {
        return actionParams;
    }

    public void setActionParams(Map<String, Object> actionParams) {
        this.actionParams = actionParams;
    }

    public void setRelCardName(String name) {
        relCardName = name;
    }

    public String getRelCardName() {
        return relCardName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getCache() {
        return cache;
    }

    public void setCache(String cache) {
        this.cache = cache;
    }

    public String getActionErrorMsg() {
        return actionErrorMsg;
    }

    public void setActionErrorMsg(String actionErrorMsg) {
        this.actionErrorMsg = actionErrorMsg;
    }

    /**
     * Returns the resource string for id, or null when there is no context.
     */
    protected String gets(int id) {
        if (mContext == null) {
            Log.e(TAG, "gets.context is null!");
            return null;
        }
        return mContext.getResources().getString(id);
    }

    protected void onClickLinkService(JSONObject result) {
        try {
            // 中图点击打点统计
            if (this instanceof LinkServiceMid) {
                // Tracking name rule: userTrack is used when it is non-empty, otherwise name.
                String linkSrvUserTrackName = getName();
                if (StringUtils.isEmpty(linkSrvUserTrackName)) {
                    linkSrvUserTrackName = getUserTrack();
                } else {
                    if (StringUtils.isEmpty(getUserTrack())) {
                        linkSrvUserTrackName = getName();
                    } else {
                        linkSrvUserTrackName = getUserTrack();
                    }
                }
                // Example: service "s1", card "c9", track name "flight" gives "s1/c9/flight/rs".
                String substyles = getServiceId() + "/" + mLinkedCard.getCardID() + "/" + linkSrvUserTrackName + "/" + "rs";
                TrackUtil.ctrlClicked("detail", substyles);
            }

            if (getUserTrack() != null) {
                String[] tracks = getUserTrack().split(",");
                // Only a track string with at least two comma-separated parts is reported.
                if (tracks.length >= 2) {
                    TrackUtil.ctrlClicked("rcard", tracks);
                }
            }

            // The action URL is expanded against the clicked result with this entry's
            // encode/decode flags; its prefix then chooses the branch below.
            String url = getExprValue(getActionUrl(), result, actionUrlEncode, actionUrlDecode);
            // Web links open either through the account login opener or the plain web opener,
            // depending on isActionNeedAccount.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (isActionNeedAccount) {
                    Account2 account = new Account2(mContext);
                    account.openRemoteLoginURL(url);
                } else {
                    Utils.startWebRTSafely(mContext, url);
                }
            } else if (url.startsWith("taobao://")) {
                Account2 account2 = new Account2(mContext);
                account2.openUrlByTaobao(url);
            } else if (url.startsWith("Calendar:")) {
                // Calendar actions need actionParams with calendarId, beginTime, endTime, allDay
                // and actionType; each value except actionType is expanded against the card only.
                String id = getExprValue((String) actionParams.get("calendarId"), null, false, false);
                String beginTime = getExprValue((String) actionParams.get("beginTime"), null, false, false);
                String endTime = getExprValue((String) actionParams.get("endTime"), null, false, false);
                String allDay = getExprValue((String) actionParams.get("allDay"), null, false, false);
                String actionType = (String) actionParams.get("actionType");
                if (actionType.equals("modify")) {
                    Log.d(TAG, "getExprValue.calendarId: " + id);
                    // The ID is parsed as a double and then truncated, so "42.0" and "42" both
                    // give event row 42.
                    long rowId = (long) Double.parseDouble(id);
                    Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, rowId);
                    Intent intent = new Intent(Intent.ACTION_EDIT).setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        intent.putExtra("beginTime", Long.parseLong(beginTime));
                        intent.putExtra("endTime", Long.parseLong(endTime));
                        // allDay "1" gives true and any other integer gives false. A parse failure
                        // here skips the time extras, but the editor is still opened.
                        intent.putExtra("allDay", Integer.parseInt(allDay) == 1);
                    } catch (Exception e) {
                        Log.e(TAG, "Parse Calendar.params occur error: ", e);
                    }
                    intent.putExtra("editMode", true);
                    Utils.startActivitySafely(mContext, intent);
                } else if (actionType.equals("create")) {
                    // The "create" type opens a blank new-event screen; none of the calendar
                    // params are used for it.
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Utils.startActivitySafely(mContext, intent);
                } else {
                    Log.d(TAG, "Unsupported action type! type: " + actionType);
                }
            } else if (url.startsWith("open_application:")) {
                // Both packageName and className must be present, or nothing is launched and only
                // an error is logged.
                if (actionParams != null && actionParams.size() >= 2 && actionParams.containsKey("packageName")
                        && actionParams.containsKey("className")) {
                    String pkgName = (String) actionParams.get("packageName");
                    String clsName = (String) actionParams.get("className");
                    Log.d(TAG, "pkgName: " + pkgName + " clsName: " + clsName);
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(pkgName, clsName));
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    Log.e(TAG, "At least need packageName & className !");
                }
            } else if (url.startsWith("content://com.android.contacts/contacts/lookup")) {
                Log.d(TAG, "contact lookup_key");
                if (actionParams == null) {
                    Log.e(TAG, "actionParmas is null!");
                } else {
                    // The lookup key expression, for example "{card.content.contact_lookup_key}",
                    // is expanded through getCardValue, which turns a contact name into its lookup
                    // key.
                    String lookupKey = (String) actionParams.get("contact_lookup_key");
                    lookupKey = getExprValue(lookupKey, null, false, false);
                    Log.d(TAG, "lookupKey: " + lookupKey);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                    intent.setData(lookupUri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            } else {
                // Default branch: an intent with actionName and the expanded URL as data;
                // actionParams become extras, String values expanded against result and Integer
                // values put as int.
                Intent intent = new Intent(actionName);
                intent.setData(Uri.parse(url));
                if (getActionParams() != null && getActionParams().size() > 0) {
                    for (String key : getActionParams().keySet()) {
                        Object value = getActionParams().get(key);
                        if (value instanceof String) {
                            // A "{cardToSms}" value hands off to SmsBuilder and returns at once,
                            // so this intent is never started; Callback.success opens the SMS
                            // screen later.
                            if (((String) value).equals("{cardToSms}")) {
                                SmsBuilder.getInstance().buildSms(CardManager.getInstance().getHomeContext(), mLinkedCard, new Callback());
                                return;
                            } else {
                                String value1 = getExprValue((String) value, result, false, false);
                                // Values whose placeholder has no closing brace expand to null and
                                // are left out of the extras.
                                if (value1 != null) {
                                    intent.putExtra(key, value1.toString());
                                }
                            }
                        } else if (value instanceof Integer) {
                            intent.putExtra(key, (Integer) value);
                        }
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure in tracking, expansion or launching ends here; the user sees
            // actionErrorMsg only when it is set.
            if (actionErrorMsg != null && !actionErrorMsg.isEmpty()) {
                Toast.makeText(mContext, actionErrorMsg, Toast.LENGTH_LONG).show();
            }
            Log.e(TAG, "", e);
        }
    }
}
