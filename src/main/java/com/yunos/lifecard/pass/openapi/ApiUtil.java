/*
 * Parses card JSON sent to a content provider into card rows, and decides whether a caller may
 * write them. checkPermission is the entry point. A call from this app's own package that carries
 * card and domain keys is checked by its domain URL. Any other call passes if CardProviderTool
 * allows it or the server accepts the calling package's signature digest for the card's template
 * and app key. Both server checks build a VendorAuthModel and pick the logged-in or no-login HSF
 * service from TokenHelper's login state. buildVal turns the same card JSON into ContentValues
 * through Json2Card.
 */
package com.yunos.lifecard.pass.openapi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;

import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.cloudpass.sdk.utils.UUIDUtils;
import com.yunos.lifecard.activity.ActionCardData;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.http.HsfCloudCardByLoginService;
import com.yunos.lifecard.http.HsfCloudCardNoLoginService;
import com.yunos.lifecard.provider.CardPermission;
import com.yunos.lifecard.provider.CardProviderTool;
import com.yunos.lifecard.service.TemplateDAO;
import com.yunos.lifecard.service.task.SyncTemplateTask;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.track.SignatureHelper;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifeservice.hsf.model.VendorAuthModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtil {

    public static String TAG = ApiUtil.class.getSimpleName();

    /**
     * Keys read from the card JSON and from provider ContentValues; CARD holds the card JSON
     * string and DOMAIN the URL that checkPermissionByUrl sends.
     */
    public static String CARD = "card";
    public static String APP_KEY = "appKey";
    public static String CARD_ID = "cardId";
    public static String TPL_ID = "tplId";
    public static String START_DATE = "startDate";
    public static String END_DATE = "endDate";
    public static String SERVICE_ID = "serviceId";
    public static String DOMAIN = "domain";

    /**
     * Returns null when neither appKey nor serviceId is non-empty, when the JSON does not parse,
     * or when tplId, startDate or endDate is missing or not numeric, because the card is only
     * created after those reads and the JSONException is caught. The whole input string is kept as
     * content, and type is fixed to "0".
     */
    public static ActionCardData Json2Card(String cardJson) {
        ActionCardData card = null;
        try {
            JSONObject json = new JSONObject(cardJson);
            // appKey wins and serviceId is the fallback, so {"serviceId":"s1"} yields service_id
            // "s1".
            String key = json.optString(APP_KEY);
            if(StringUtils.isEmpty(key)) {
                key = json.optString(SERVICE_ID);
            }
            if(StringUtils.isEmpty(key)) {
                Log.e(TAG, "app key is empty");
                return null;
            }
            String tpl_id = json.getString(TPL_ID);
            long start = json.getLong(START_DATE);
            long end = json.getLong(END_DATE);
            String id = json.optString(CARD_ID);
            card = new ActionCardData();
            // cardId is optional; an empty one is replaced by a fresh id from UUIDUtils.
            if(StringUtils.isEmpty(id)) {
                id = UUIDUtils.newId();
            }
            card.card_id = id;
            card.service_id = key;
            card.tpl_id = tpl_id;
            card.occurtime = start;
            card.gmtexpired = end;
            card.content = cardJson;
            card.type = "0";
        } catch (JSONException e) {
            Log.e(TAG, "ex:", e);
        }
        return card;
    }

    /**
     * With a card key, the result is a new set built from the parsed card, and only sync_status is
     * carried over from the input; other input keys are dropped. Without a card key, the same
     * input object is returned. Returns null when the card JSON cannot be turned into a card.
     */
    public static ContentValues buildVal(ContentValues value) {
        ContentValues val = null;
        if (value.containsKey(CARD)) {
            CardData data = Json2Card(value.getAsString(CARD));
            if (data == null) {
                Log.e(TAG, "card data error");
                return val;
            }
            val = data.toContentValues();
            if (value.containsKey(LifeCardField.sync_status.name())) {
                val.put(LifeCardField.sync_status.name(), value.getAsString(LifeCardField.sync_status.name()));
            }
        } else {
            val = value;
        }
        return val;
    }

    public static boolean checkPermission(ContentProvider provider,Uri uri, CardPermission write, int perm, ContentValues value) {
        Context context = provider.getContext();
        boolean ret = false;
        String currentPkg = context.getPackageName();
        String callingPkg = null;
        // getCallingPackage can throw; that is logged and callingPkg stays null.
        try {
            callingPkg = provider.getCallingPackage();
        } catch (Exception e) {
            Log.d(TAG, "Exception:", e);
        }
        // The URL route needs a card key, a domain key and a caller package equal to this app's.
        // The card JSON must carry tplId and appKey here, because serviceId is not accepted as in
        // Json2Card; any exception leaves ret false.
        if (value.containsKey(CARD) && value.containsKey(DOMAIN) && StringUtil.equals(currentPkg, callingPkg)) {
            try {
                JSONObject card = new JSONObject(value.getAsString(CARD));
                String tplid = card.getString(TPL_ID);
                String appkey = card.getString(APP_KEY);
                ret = checkPermissionByUrl(provider.getContext(), value.getAsString(DOMAIN), tplid, appkey);
            } catch (Exception e) {
                Log.e(TAG, "Exception:", e);
            }
        } else if (CardProviderTool.checkPermission(provider, uri, write, perm) || checkVendorPermission(provider, value)) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Returns false when there is no card key or the card JSON lacks tplId or appKey. Otherwise
     * the answer comes from checkPermissionByPkg for the package that getCallingPkg resolves.
     */
    public static boolean checkVendorPermission(ContentProvider provider, ContentValues value) {
        Log.d(TAG, "checkPermission:" + value.toString());
        if(value.containsKey(CARD)) {
            try {
                JSONObject card = new JSONObject(value.getAsString(CARD));
                String tplid = card.getString(TPL_ID);
                String appkey = card.getString(APP_KEY);

                String callingPkg = getCallingPkg(provider);
                return checkPermissionByPkg(provider.getContext(), callingPkg, tplid, appkey);
            } catch (JSONException e) {
                Log.e(TAG, "JSONException:", e);
            }
        }
        return false;
    }

    /**
     * Sends the app key, package name, hex digest of the package's first signature and numeric
     * template id for server verification. Returns false without a service call when pkg is empty
     * or the package is not installed (digest null). A non-numeric tplid makes Long.valueOf throw
     * NumberFormatException, which is caught, so the result is false.
     */
    public static boolean checkPermissionByPkg(Context context, String pkg, String tplid, String appkey) {
        boolean ret = false;
        Log.d(TAG, "checkPermissionByPkg, pkg:" + pkg + ",tplid:" + tplid + ",appkey" + appkey);
        if(StringUtils.isEmpty(pkg)) {
            return ret;
        }
        try {
            String sign = getSignMD5(context, pkg);
            Log.d(TAG, "pkg:" + pkg + ",sign:" + sign);
            if(sign == null) {
                return ret;
            }
            long tpl_id = Long.valueOf(tplid);
            VendorAuthModel model = new VendorAuthModel();
            model.setAppKey(appkey);
            model.setAppPack(pkg);
            model.setSign(sign);
            model.setTplId(tpl_id);
            if(TokenHelper.getInstance().isLocalLogin(context)) {
                ret = HsfCloudCardByLoginService.instance().checkVendorAuth(context, model);
            } else {
                ret = HsfCloudCardNoLoginService.instance().checkVendorAuth(context, model);
            }
        } catch(Exception e) {
            Log.d(TAG, "Exception", e);
        }
        return ret;
    }

    /**
     * Sends the URL in place of package and signature. The template must first resolve to a
     * non-empty vendor, locally or after a sync; otherwise false is returned with no auth call.
     */
    public static boolean checkPermissionByUrl(Context context, String url, String tplid, String appkey) {
        boolean ret = false;
        Log.d(TAG, "checkPermissionByUrl,  url:" + url + ", tplid:" + tplid + ", appkey:" + appkey);
        String vendor = getVendor(context, tplid);
        if(StringUtils.isEmpty(vendor)) {
            Log.d(TAG, "no such tpl, tplid:" + tplid);
        } else {
            try {
                long tpl_id = Long.valueOf(tplid);
                VendorAuthModel model = new VendorAuthModel();
                model.setAppKey(appkey);
                model.setTplId(tpl_id);
                model.setUrl(url);
                if(TokenHelper.getInstance().isLocalLogin(context)) {
                    ret = HsfCloudCardByLoginService.instance().checkVendorAuth(context, model);
                } else {
                    ret = HsfCloudCardNoLoginService.instance().checkVendorAuth(context, model);
                }
            } catch(Exception e) {
                Log.e(TAG, "Exception:", e);
            }
        }
        return ret;
    }

    /**
     * Tries ContentProvider.getCallingPackage first, which exists from KitKat on. Next come the
     * packages of the Binder calling uid, and last CardProviderTool's reflective lookup. Returns
     * null for a null provider, a provider with no context, or no PackageManager.
     */
    public static String getCallingPkg(ContentProvider provider) {
        if(provider == null) {
            return null;
        }

        Context context = provider.getContext();
        if(context == null) {
            return null;
        }
        String callingPkg = null;
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                callingPkg = provider.getCallingPackage();
            }
        } catch(Exception e) {
            Log.d(TAG, "exception", e);
        }

        if(callingPkg == null) {
            // Binder.getCallingUid gives the caller's uid only inside an incoming binder call;
            // elsewhere it is this process's own uid.
            int calling_uid = Binder.getCallingUid();
            int current_uid = context.getApplicationInfo().uid;
            Log.d(TAG, "calling uid:" + calling_uid + ", current uid:" + current_uid);
            PackageManager pm = context.getPackageManager();
            if(pm == null) {
                return null;
            }

            String[] pkgs = pm.getPackagesForUid(calling_uid);
            // Several packages can share a uid, so only a single match is taken; null, zero or
            // several matches fall through to the reflective lookup.
            if (pkgs != null && pkgs.length == 1) {
                callingPkg = pkgs[0];
            } else {
                callingPkg = CardProviderTool.getCallingPackageByReflect(provider);
            }
        }
        return callingPkg;
    }

    /**
     * On a local miss, this syncs only this template id through SyncTemplateTask.syncTplList and
     * reads local storage once more; null after both reads means an unknown template.
     */
    private static String getVendor(Context context, String tplid) {
        Log.d(TAG, "getVendor");
        String vendor = TemplateDAO.getVendorByTplid(context, tplid);
        if (vendor == null) {
            Log.d(TAG, "local not tpl, sync tpl from server");
            List<String> remoteIds = new ArrayList<String>();
            remoteIds.add(tplid);
            SyncTemplateTask.syncTplList(context, remoteIds);
            vendor = TemplateDAO.getVendorByTplid(context, tplid);
        }
        Log.d(TAG, "vendor:" + vendor);
        return vendor;
    }

    /**
     * Hex digest from SignatureHelper of the raw signature bytes, or null when getSign finds no
     * such package.
     */
    private static String getSignMD5(Context context, String pkg) {
        String ret = null;
        byte[] sign = getSign(context, pkg);
        if (sign != null) {
            ret = SignatureHelper.hexdigest(sign);
        }
        return ret;
    }

    /**
     * Scans every installed package with signatures included and returns the first signature of
     * the one whose name matches exactly; other certificates of a multi-signed package are
     * ignored.
     */
    private static byte[] getSign(Context context, String pkg) {
        byte[] ret = null;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> list = packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo pkgInfo : list) {
            String pkgName = pkgInfo.packageName;
            if (pkgName.equals(pkg)) {
                ret = pkgInfo.signatures[0].toByteArray();
                break;
            }
        }
        return ret;
    }

    /**
     * True only when PackageManager reports SIGNATURE_MATCH between callingPkg and this app's
     * package; any other result, including the one for an unknown package, gives false.
     */
    public static boolean checkPermissionBySign(Context context, String callingPkg) {
        boolean ret = false;
        PackageManager pm = context.getPackageManager();
        if(pm == null) {
            Log.i(TAG, "packagemanager is null");
            return ret;
        }
        int matchcode = pm.checkSignatures(callingPkg, context.getPackageName());
        if(matchcode == PackageManager.SIGNATURE_MATCH) {
            Log.d(TAG, "signature match, check permission return true");
            ret = true;
        }
        return ret;
    }
}
