/*
 * Forwards life-card usage events to TrackUtil. The click helpers pass a fixed control label plus
 * optional "key=value" strings. The card-center helper sums up the shown stacks as per-service
 * counts before updating page properties. startLifecardTrack and stopLifecardTrack bracket a
 * tracking session, and the stop method undoes the start steps in reverse order.
 * isInLifecardProgress checks whether the foreground task was started from the package named in
 * LifeCardPackageName.
 */
package com.yunos.lifecard;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class TrackFunction
{
    private static final String TAG = TrackFunction.class.getSimpleName();
    /**
     * Public and non-final; isInLifecardProgress compares the running task's package against
     * whatever value this holds at call time, ignoring case.
     */
    public static String LifeCardPackageName = "com.yunos.lifecard";

    public static void trackClickDelete(String serviceID)
    {
        TrackUtil.ctrlClicked("delete", "style="+serviceID);
    }
    public static void trackClickMenu(String serviceID)
    {
        TrackUtil.ctrlClicked("menu", "style="+serviceID);
    }
    public static void trackClickHistory()
    {
        TrackUtil.ctrlClicked("history", "");
    }
    public static void trackClickMenu()
    {
        TrackUtil.ctrlClicked("settingmenu");
    }
    public static void trackClickTipsAdd()
    {
        TrackUtil.ctrlClicked("add");
    }
    public static void trackClickReflesh()
    {
        TrackUtil.ctrlClicked("refresh");
    }
    public static void trackClickDetail(String... args)
    {
        TrackUtil.ctrlClicked("detail",args);
    }
    /**
     * Reuses the detail event, adding an action marker and two key=value strings built from the
     * arguments, so a null keystyle becomes "keystyle=null".
     */
    public static void trackClickrefleshDetail(String keystyle,String subtype)
    {
        String action = "action=reflesh";
        trackClickDetail(action,"keystyle="+ keystyle, "subtype="+subtype);
    }
    public static void trackCardCenterPage(ArrayList<TimeLineCardStack> stacklist,String from )
    {
        TrackUtil.pageEnter("cardcenter");
        Properties properties = new Properties();

        // Counts stacks per service id and stores each count as a decimal string; for ids A, A, B
        // the properties end as A="2" and B="1".
        for (TimeLineCardStack stack : stacklist)
        {
            String serviceID = stack.getChildCard().getServiceId();
            String count = (String) properties.get(serviceID);
            if (StringUtils.isEmpty(count))
            {
                count = "1";
            }
            else
            {
                int oldcount = Integer.valueOf(count);
                count = ""+((++oldcount));
            }
            properties.put(stack.getChildCard().getServiceId(), count);
        }
        // The from entry is added only after counting, and only when it is non-empty.
        if(!StringUtils.isEmpty(from))
        {
            properties.put("from", from);
        }
        TrackUtil.updatePageProperties("cardcenter", properties);
    }
    public static void trackLifeServicePageUpdate(Properties properties)
    {
        TrackUtil.commitEvent("lifecardlist", properties);
    }

    public static void startLifecardTrack()
    {
        TrackUtil.initUserTrack("homeshell");
        TrackUtil.appStart("lifeservice");
        TrackUtil.pageEnter("lifeservice");
    }

    /**
     * Reverses startLifecardTrack: the page is left before the app stops, and user tracking is
     * torn down last.
     */
    public static void stopLifecardTrack()
    {
        TrackUtil.pageLeave("lifeservice");
        TrackUtil.appStop("lifeservice");
        TrackUtil.unitUserTrack(false);
    }
    public static boolean isInLifecardProgress(Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the front task is fetched. Its baseActivity is the task's root, so this reports
        // where the task began, not which activity is currently on top.
        final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            final ComponentName topActivity = tasks.get(0).baseActivity;
            String topPackageName = topActivity.getPackageName();
            Log.d(TAG, "topPackageName:" + topPackageName);
            if (topPackageName.equalsIgnoreCase(TrackFunction.LifeCardPackageName)) {
                Log.d(TAG, "top is lifecard");
                return true;
            }
        }
        return false;
    }
}
