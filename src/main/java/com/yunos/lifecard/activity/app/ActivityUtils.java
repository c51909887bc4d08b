package com.yunos.lifecard.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.model.logic.AppLogic;
import com.yunos.lifecard.tools.Account2;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.model.ServiceAppModel;

public class ActivityUtils {
    private static String TAG = ActivityUtils.class.getSimpleName();


    /**
     * Base URIs. buildAppUri and buildReadAppUri append the appid and from query parameters to
     * them.
     */
    public static String URI_APP = "lifecard://serviceapp";
    public static String URI_READ_APP = "lifecard://readapp";

    public static String APP_ID_CLOUD_READER = "Y_CLOUD_READER_CAT_000";
    
    public static void startServiceAppAct(String appid, Activity src, String from){
        Intent intent = new Intent();
        // Here src is always an Activity, so no NEW_TASK flag is needed.
        intent.setData(buildAppUri(appid, from));
        Utils.startActivitySafely(src, intent);
    }
    
    /**
     * 打开文档App
     */
    public static void startReadAppAct(String appid, Context context, String from){
        
        Intent i = new Intent();
        // setPackage keeps the implicit read-app URI from resolving to any package but
        // "com.yunos.lifecard".
        i.setPackage("com.yunos.lifecard");
        i.setData(buildReadAppUri(appid, from));
        
        // Starting an activity from a Context that is not an Activity without
        // FLAG_ACTIVITY_NEW_TASK throws an AndroidRuntimeException.
        if (!(context instanceof Activity)){
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Utils.startActivitySafely(context, i);
    }

    public static void startServiceAppAct(Context context, String appJson, String from){
        // The target appid is resolved from the JSON by AppLogic. The launcher activity named by
        // DevicePorting then receives url="startApp" together with appid and from as extras.
        String appid = AppLogic.instance().getTargetAppid(context, appJson);
        Log.d(TAG, "startServiceAppAct, appid:" + appid + ",from:" + from);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(DevicePorting.getLifecardLauncherPackageName(), DevicePorting.getLifecardLauncherActivityName());
        intent.putExtra("url", "startApp");
        intent.putExtra("appid", appid);
        intent.putExtra("from", from);
        if (!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Utils.startActivitySafely(context, intent);
    }

    public static void startAppdetailAct(String appid, ServiceAppModel app, Context src, String from ,int requestCode){
        Intent intent = new Intent();
        Uri uri = Uri.parse("lifecard://appdetail?appid="+appid+"&from="+from);
        intent.setData(uri);
        if (app != null){
            // The model travels as a JSON string under "data" and is omitted when app is null.
            intent.putExtra("data", GsonUtil.toJson(app));
        }
        
        try{
            // Only an Activity can receive the result, so for any other Context the call is logged
            // and nothing is started.
            if (src instanceof Activity){
                ((Activity)src).startActivityForResult(intent, requestCode);
            }
            else{
                Log.e(TAG, "src instanceof Activity false");
            }
        } catch (Exception e){
            Log.e(TAG, "Exception", e);
        }
    }

    public static void startAppFollowListAct(Context context){
        Log.d(TAG, "startAppFollowListAct");
        startActFromHomeshell(context, AppFollowListAct.class);
    }

    public static void startAppList(Context context){
        Log.d(TAG, "startAppList");
        startActFromHomeshell(context, AppListAct.class);
    }

    public static void startAppList(Context context, String parentid, String title){
        Log.d(TAG, "startAppList");
        Intent intent = new Intent();
        // parentid and title are encoded, so characters such as & or # in the
        // title do not change how the query parses.
        Uri uri = Uri.parse("lifecard://applist?parentid=" + Uri.encode(parentid) + "&title=" + Uri.encode(title));
        intent.setData(uri);
        Utils.startActivitySafely(context, intent);
    }

    public static void startAppSearch(Context context){
        Log.d(TAG, "startAppSearch");
        Intent intent = new Intent();
        Uri uri = Uri.parse("lifecard://appsearch");
        intent.setData(uri);
        Utils.startActivitySafely(context, intent);
    }

    public static void startAccount2(Context context) {
        Account2 account2 = new Account2(context);
        account2.startAccountActivity(context, null);
    }

    public static void startActFromHomeshell(Context context, Uri uri){
        Intent intent = new Intent();
        intent.setData(uri);
        // setFlags replaces every flag on the Intent with NEW_TASK, which lets a non-Activity
        // Context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.startActivitySafely(context, intent);        
    }

    private static void startActFromHomeshell(Context context, Class actClazz){
        // Explicit component Intent. The helper is used for AppFollowListAct and AppListAct.
        Intent intent = new Intent(context, actClazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Utils.startActivitySafely(context, intent);
    }

    public static Uri buildAppUri(String appid, String from){
        return Uri.parse(URI_APP + "?appid="+appid+"&from=" + from);
    }

    public static Uri buildReadAppUri(String appid, String from){
        return Uri.parse(URI_READ_APP + "?appid="+appid+"&from=" + from);
    }
}
