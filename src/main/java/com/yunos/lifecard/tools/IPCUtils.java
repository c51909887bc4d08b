/*
 * Static helpers that start screens and a service from a View click. The scene screen gets a guide
 * flag decided by a shared preference. The card screen opens either through a lifecard URI, which
 * also clears the red badge, or for one card id. A third helper starts the wallpaper blur service.
 */
package com.yunos.lifecard.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.yunos.lifecard.activity.SubscibeSceneActivity;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.myCard.NowMyCardFragmentActivity;
import com.yunos.lifecard.topbar.TopBarManager;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;

public class IPCUtils {

    private static final String TAG = IPCUtils.class.getSimpleName();

    /**
     * When isHintGuide is true, "false" is stored under passGuide_dot_1 in the home context's
     * "guide" preferences and the guide is shown. When it is false, the guide is shown unless the
     * stored value is exactly "true", so a missing value also shows it.
     */
    public static void startScenceActivity(View view, Context context, boolean isHintGuide){
        Log.d(TAG, "startScenceActivity:" +  isHintGuide);
        Intent intent = new Intent(context, SubscibeSceneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SharedPreferences sp = CardManager.getInstance()
                .getHomeContext().getSharedPreferences("guide", Context.MODE_PRIVATE);
        if (isHintGuide){
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("passGuide_dot_1", "false");
            editor.commit();
        }else{
            String guideStr = sp.getString("passGuide_dot_1", null);
            if ("true".equals(guideStr)){
                isHintGuide = false;
            }else {
                isHintGuide = true;
            }
        }
        intent.putExtra("showguide",isHintGuide);
        Utils.startActivitySafely(context,intent);
    }

    /**
     * With a null card_id, the URI intent is used and the badge count is reset to "0" under
     * "redcount", or under "redcount:u1" for user "u1". The reset happens even if no activity is
     * started afterwards.
     */
    public static void startMyCardActivity(View view, Context homeshellContext, Context context, String card_id, String from){
        Log.d(TAG, "startMyCardActivity" + card_id);
        Intent intent;
        if(card_id == null){
            intent = new Intent();
            Uri uri = Uri.parse("lifecard://mycard_activity");
            intent.setData(uri);
            //track the "mycard" click
            TrackUtil.ctrlClicked("mycard","");
            //update red button of topbar
            TopBarManager topbar = CardManager.getInstance().getTopManager();
            if (topbar!= null){
                topbar.showmycardRedButton(false);
                String uuid = TaskUtil.getUser(context);
                Log.d(TAG, "check:"+uuid + "red button count");
                String userAll = "redcount";
                String userDesignatedById  = "redcount:";
                uuid = (uuid==null)?userAll:userDesignatedById+uuid;
                CardManager.getInstance().updateRedCount(uuid,"0",null);
            }
        }else{
            intent = new Intent(context,NowMyCardFragmentActivity.class);
            intent.putExtra("card_id",card_id);
            intent.putExtra("from",from);
        }

        // The activity is started only when homeshellContext is an Activity; the instanceof test
        // already rules out null.
        if(homeshellContext != null && homeshellContext instanceof Activity){
            System.currentTimeMillis();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.startActivitySafely(context,intent);
        }
    }

    /*
    * start blur wallpaper service
    */
    public static void startBlurWallPaperService(Context context){
        Log.d(TAG, "startBlurWallPaperService");
        // The action and the float extras scale and radius are what the service receives.
        Intent intent = new Intent("com.yunos.lifecard.action.LifeCardWallPaperService");
        intent.putExtra("action", "com.yunos.lifecard.action.getWallpaper");
        intent.putExtra("scale", 6.0f);
        intent.putExtra("radius", 12.0f);
        // A service intent must be explicit from Android 5 on. Any start failure is logged and
        // dropped.
        intent.setPackage(context.getPackageName());
        try {
            context.startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }
}
