/*
 * Turns card pushes, data and tip pushes, and locally inserted cards into system notifications
 * that open the life card launcher. The two card paths, pushCardNotify and localNotify, filter
 * first. needNotify drops logistics cards, SMS cards and expired cards, and isBlocked drops
 * services whose flag is true or that have no flag. The data and tip paths go straight to notify,
 * which posts under the hash of the card or data id. localNotify records each card it posts in
 * localNotifiedIdSet, and pushCardNotify consumes that record so the server push for the same card
 * is not shown again. Titles come from serIdMap through spellContentTitle, and clearNotification
 * cancels by the same hash that notify used.
 */
package com.yunos.lifecard.service.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.rule.Tools;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.sub.SubData;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息通知
 */
public class MessageNotifier {

    private static final String TAG = MessageNotifier.class.getSimpleName();

    /**
     * Maps a service id to the string resource naming its card type; spellContentTitle falls back
     * to a generic title for any id not listed here.
     */
    private static Map<String, Integer> serIdMap = null;
    /**
     * Per-service switch read by isBlocked: true suppresses card notifications, and an id with no
     * entry at all is treated as blocked too, so a new service must be added here with false
     * before its cards can notify.
     */
    private static Map<String, Boolean> blockFlags = null;
    /**
     * Card ids posted by localNotify and not yet matched by a server push; held only in this
     * static field, so it starts empty in every new process.
     */
    private static Set<String> localNotifiedIdSet = null;

    /**
     * Format template for the card-added title; spellContentTitle fills its placeholder with the
     * service name taken from serIdMap.
     */
    private static int tplAddId = R.string.notify_add_tpl;

    static {
        // Several ids share one resource, for example two taxi ids, two movie ids and two air
        // ticket ids, so their titles read the same.
        serIdMap = new HashMap<String, Integer>();
        serIdMap.put("CWQB09GSPPMF4PC0QR94", R.string.notify_air_ticket);
        serIdMap.put("CZFCZT834XMYQPSSSBG8", R.string.notify_credit_card);
        serIdMap.put("CWQB09HSM260NMO1LKXV", R.string.notify_logistics);
        serIdMap.put("CWQB09HS8FR1X6SQ2RHH", R.string.notify_taxi);
        serIdMap.put("CWQB09HSVMDLHIRCUMNX", R.string.notify_lottery);
        serIdMap.put("taobao_dache_s_00001", R.string.notify_taxi);
        serIdMap.put("CXA8B16D6GRJFQ3H2IEK", R.string.notify_movie);
        serIdMap.put("CXREX7COWQ9P5BX3FNE1", R.string.notify_ecoupon);
        serIdMap.put("CZB719HY8ASF6JO8CAMQ", R.string.notify_railway_ticket);
        serIdMap.put("taodiandian_s_00001", R.string.notify_taodiandian);
        serIdMap.put("gewala_s_00001", R.string.notify_movie);
        serIdMap.put("jiazheng_s_00001", R.string.notify_jiazheng);
        serIdMap.put("CZZED84DDKJMETQIOCHR", R.string.notify_air_ticket);

        // 非标准化
        serIdMap.put("alipay_code", R.string.notify_alipay);
        serIdMap.put("aliqin_s_0000", R.string.xiaohao);
        serIdMap.put("alicom_flow_s_000", R.string.flow_title);
        serIdMap.put("heka_s_0001", R.string.title_heka);

        // 手机卡
        serIdMap.put(CardManager.YD, R.string.yys_yd);
        serIdMap.put(CardManager.LT, R.string.yys_lt);
        serIdMap.put(CardManager.DX, R.string.yys_dx);


        blockFlags = new HashMap<String, Boolean>();
        blockFlags.put("CWQB09GSPPMF4PC0QR94", false);
        blockFlags.put("CZFCZT834XMYQPSSSBG8", false);
        blockFlags.put("CWQB09HSM260NMO1LKXV", false);
        blockFlags.put("CWQB09HSVMDLHIRCUMNX", false);
        blockFlags.put("CXREX7COWQ9P5BX3FNE1", false);
        blockFlags.put("CXA8B16D6GRJFQ3H2IEK", false);
        blockFlags.put("CZB719HY8ASF6JO8CAMQ", false);
        blockFlags.put("taodiandian_s_00001", false);
        blockFlags.put("gewala_s_00001", false);
        blockFlags.put("jiazheng_s_00001", false);
        blockFlags.put("smscard_s_0000", false);
        blockFlags.put("CZZED84DDKJMETQIOCHR", false);
        blockFlags.put("taobao_dache_s_00001", false);

        // 非标准化
        blockFlags.put("alipay_code", false);
        blockFlags.put("aliqin_s_0000", false);
        blockFlags.put("alicom_flow_s_000", false);
        blockFlags.put("heka_s_0001", false);

        // 手机卡
        blockFlags.put(CardManager.YD, false);
        blockFlags.put(CardManager.LT, false);
        blockFlags.put(CardManager.DX, false);

        // 不通知该类卡券
        blockFlags.put("CWQB09HSZVHDYERKLXHK", true);
        blockFlags.put("CWQB09HS84NI29QI82AT", true);
        // This taxi id has a title in serIdMap but is blocked here, so the card paths drop its
        // cards before a title is built.
        blockFlags.put("CWQB09HS8FR1X6SQ2RHH", true);
        blockFlags.put("CWQB09HSWSL0X72CWTE4", true);
        blockFlags.put("CWQB09HS4QPTKVGBQBWI", true);
        blockFlags.put("CWSCO3WKLU5IDMB6PO5L", true);
        blockFlags.put("healthcard_s_000", true);

        // Put again after its earlier false entry; HashMap keeps the last value, so this id ends
        // up blocked.
        blockFlags.put("aliqin_s_0000", true);

        // 基于本地的数据传递，本地已通知，后续接收的服务端推送不需再进行推送
        localNotifiedIdSet = new HashSet<String>();
    }

    /**
     * 订阅数据通知
     * 
     * @param context
     * @param pushBundle
     * @param serviceDataId
     * @param subData
     */
    public static void pushDataNotify(Context context, Bundle pushBundle, String serviceDataId, SubData subData) {
        Log.d(TAG, "push data notify");

        // subData is read directly, so it must not be null; tips cards are serialized to JSON and
        // sent down the tip path, which can fall back to the card's name and hint.
        if ("TipsCard".equals(subData.card_type)) {
            JSONObject tipJson = Tools.objToJson(subData);
            pushTipNotify(context, pushBundle, serviceDataId, tipJson);

        } else {
            // Other data pushes need an explicit title in the push Bundle, while the summary may
            // be null.
            String title = pushBundle.getString("title", null);
            if (title == null) {
                Log.d(TAG, "title is null, no notify");
                return;
            }

            String summary = pushBundle.getString("summary", null);

            // Unlike card pushes, data and tip notifications skip needNotify and isBlocked;
            // serviceDataId becomes both the source of the notification id and the launcher's url
            // extra.
            notify(context, serviceDataId, title, summary, "data");
        }
    }

    /**
     * Tip节点通知
     * 
     * @param context
     * @param pushBundle 整个push通知数据
     * @param cardId 卡Id
     * @param subTipJson Tip数据
     */
    public static void pushTipNotify(Context context, Bundle pushBundle, String cardId, JSONObject subTipJson) {
        Log.d(TAG, "push tip notify");

        try {
            String title = pushBundle.getString("title", null);
            // Push fields win and the tip JSON fills only the missing ones; getString throws when
            // "name" or "hint" is absent, which lands in the catch below and posts nothing.
            if (title == null && subTipJson != null) {
                title = subTipJson.getString("name");
            }
            String summary = pushBundle.getString("summary", null);
            if (summary == null && subTipJson != null) {
                summary = subTipJson.getString("hint");
            }

            notify(context, cardId, title, summary, "tip");

        } catch (JSONException e) {
            Log.w(TAG, "exception", e);
        }
    }

    /**
     * 添加卡券通知
     * 
     * @param context
     * @param pushBundle
     * @param resultBundle
     * @param localBundle
     */
    public static void pushCardNotify(Context context, Bundle pushBundle, Bundle resultBundle, Bundle localBundle) {
        Log.d(TAG, "pushCardNotify");

        String serviceId = resultBundle.getString("service_id");
        String gmtExpire = resultBundle.getString("gmt_expire");
        if (!needNotify(serviceId, gmtExpire)) {
            Log.d(TAG, "no need notify");
            return;
        }

        if (isBlocked(serviceId)) {
            return;
        }

        String cardId = resultBundle.getString("card_id");
        Log.d(TAG, "push notification, card:" + cardId);

        if (cardId != null) {
            // 已经本地通知过了，跳过
            if (localNotifiedIdSet.remove(cardId)) {
                Log.i(TAG, "this card has been notified from local, return");
                return;
            }
        } else {
            return;
        }

        Resources res = context.getResources();
        String action = pushBundle.getString("action");
        if (action == null) {
            return;
        }

        String title = null;
        // CARD_UPDATED notifies only for a newly won lottery and uses the fixed lottery_win title;
        // CARD_ADDED builds the title from the service id; any other action posts nothing.
        if (action.equals("CARD_UPDATED")) {

            if (!isLotteryWin(pushBundle, serviceId, localBundle)) {
                return;
            }

            title = res.getString(R.string.lottery_win);

        } else if (action.equals("CARD_ADDED")) {
            title = spellContentTitle(res, serviceId);

        } else {
            Log.w(TAG, "unknown action when notify");
            return;
        }

        // The body text is the card's own title from the result Bundle.
        String summary = resultBundle.getString("title");

        notify(context, cardId, title, summary, "cards");
    }

    /**
     * 是否中奖
     * 
     * @param pushBundle push通知里的Bundle
     * @param sId
     * @param localBundle
     * @return
     */
    private static boolean isLotteryWin(Bundle pushBundle, String sId, Bundle localBundle) {
        String winFee = pushBundle.getString("winFee");
        // Only the lottery service with a non-blank winFee in the push counts; for example, a
        // winFee of "  " trims to empty and returns false.
        if (sId == null || !sId.equals("CWQB09HSVMDLHIRCUMNX") || winFee == null || winFee.trim().isEmpty()) {
            Log.d(TAG, "return, sId:" + sId + ", winFee:" + winFee);
            return false;
        }

        // A stored card that already carries a non-blank winFee means the win was announced
        // before; a missing localBundle, missing content or unparsable JSON all fall through to
        // true.
        if (localBundle != null) {
            String localCardStr = localBundle.getString("content");
            if (localCardStr != null) {
                try {
                    JSONObject localJsJson = new JSONObject(localCardStr);
                    String localWinFee = localJsJson.optString("winFee", null);
                    if (localWinFee != null && !localWinFee.trim().isEmpty()) {
                        // 已经通知过了，不再重复通知
                        return false;
                    }
                } catch (JSONException e) {
                }
            }
        }

        return true;
    }

    /**
     * 发出推送通知
     * 
     * @param context
     * @param localExtra
     */
    public static void localNotify(Context context, ContentValues localExtra) {
        Log.d(TAG, "local notify");

        if (localExtra == null) {
            Log.w(TAG, "values is null,return");
            return;
        }

        String cardId = localExtra.getAsString(LifeCardField.card_id.name());
        Log.d(TAG, "local notify card_id:" + cardId);
        // A blank id is rejected because notify hashes it and localNotifiedIdSet keys on it.
        if (cardId == null || cardId.trim().isEmpty()) {
            Log.w(TAG, "card id shouldnot be empty");
            return;
        }

        String serviceId = localExtra.getAsString(LifeCardField.service_id.name());
        String gmtExpire = localExtra.getAsString(LifeCardField.gmtexpired.name());
        if (!needNotify(serviceId, gmtExpire)) {
            Log.d(TAG, "no need notify");
            return;
        }

        if (isBlocked(serviceId)) {
            return;
        }

        Resources res = context.getResources();
        String title = spellContentTitle(res, serviceId);
        String titleValue = localExtra.getAsString(LifeCardField.title.name());
        // Same title rule as a CARD_ADDED push, with the stored card title as the body text.
        notify(context, cardId, title, titleValue, "cards");

        // Recorded after posting so that the matching CARD_ADDED push from the server is dropped
        // by pushCardNotify.
        localNotifiedIdSet.add(cardId);
    }

    /**
     * 发出订阅通知
     * 
     * @param context Activity
     * @param id 通知id
     * @param title 标题
     * @param hint 详细文本
     * @param type 通知类型 cards/data/tip
     */
    private static void notify(Context context, String id, String title, String hint, String type) {

        // Auto-cancel removes the notification once the user taps it.
        Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.ic_servicecenter)
                .setContentTitle(title).setContentText(hint).setAutoCancel(true);

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.servicecenter);
        builder.setLargeIcon(bm);

        // Explicit intent to the launcher activity named by DevicePorting; it receives the id as
        // "url", "notification" as "from", and cards, data or tip as "type".
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(DevicePorting.getLifecardLauncherPackageName(), DevicePorting.getLifecardLauncherActivityName());
        intent.putExtra("url", id);
        intent.putExtra("from", "notification");
        intent.putExtra("type", type);
        // The notification id and the PendingIntent request code are both id.hashCode(), so id
        // must be non-null. clearNotification cancels by the same hash. Two ids with equal hashes
        // replace each other's notification.
        int requestId = id.hashCode();
        // FLAG_UPDATE_CURRENT makes a reused request code carry this call's extras instead of the
        // earlier ones; FLAG_IMMUTABLE stops the receiver of the PendingIntent from changing them.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        NotificationManager mNotificationManager = (NotificationManager)context
                .getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = builder.build();
		// Set after build, so this replaces whatever defaults the builder produced with sound
		// only; FLAG_ONLY_ALERT_ONCE keeps a repost under the same id from sounding again while
		// the old one is still shown.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		mNotificationManager.notify(requestId, notification);

        // 发送通知，通知小标红点显示
        sendMycardRedButtonBroadCast(context);

        Log.d(TAG, "push notified");
    }

    /**
     * 清除卡券的通知
     * 
     * @param context
     * @param cardId
     */
    public static void clearNotification(Context context, String cardId) {
        Log.d(TAG, "clearNotification cardId:" + cardId);

        // An empty id is skipped; otherwise the cancel uses the same hash notify posted under, and
        // it removes nothing if no such notification is showing.
        if (StringUtils.isEmpty(cardId)) {
            return;
        }

        NotificationManager mNotificationManager = (NotificationManager)context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        int requestId = cardId.hashCode();
        mNotificationManager.cancel(requestId);
    }

    /**
     * 发送给我的卡券 红点广播
     * 
     * @param context
     */
    private static void sendMycardRedButtonBroadCast(Context context) {
        // Sent after every posted notification and carries no extras, so receivers learn only that
        // something new arrived.
        Intent intent = new Intent("com.yunos.lifecard.action.redpoint");
        context.sendBroadcast(intent);
    }

    /**
     * 拼接通知标题内容
     * 
     * @param res
     * @param serviceId
     * @return
     */
    private static String spellContentTitle(Resources res, String serviceId) {
        String title;

        // Null or unknown service ids get the generic new_card_add text; for example,
        // "gewala_s_00001" maps to notify_movie, and that text is passed through String.format
        // into the notify_add_tpl template.
        if (serviceId == null || !serIdMap.containsKey(serviceId)) {
            title = res.getString(R.string.new_card_add);

        } else {
            int sRid = serIdMap.get(serviceId);
            String s = res.getString(sRid);

            String titleTpl = res.getString(tplAddId);
            title = String.format(titleTpl, s);
        }

        return title;
    }

    /**
     * 需要通知的个性化规则判断
     * 
     * @param serviceId
     * @param gmtExpire
     * @return
     */
    private static boolean needNotify(String serviceId, String gmtExpire) {
        // 物流及短信卡券不发通知
        if (serviceId != null
                && (serviceId.equals("CWQB09HSM260NMO1LKXV") || serviceId.equals("smscard_s_0000"))) {
            Log.d(TAG, "need no notify service type");
            return false;
        }

        // A null expiry never blocks. Example: a lottery card that expired 20 hours ago gets
        // 86,400,000 ms (24 hours) added and is still 4 hours ahead of now, so it notifies, while
        // the same time on another service is dropped.
        if (gmtExpire != null) {
            long expire = TimeUtil.valueOfLong(gmtExpire);
            long now = System.currentTimeMillis();

            // 彩票卡券的过期时间延后一天再判断
            if ("CWQB09HSVMDLHIRCUMNX".equals(serviceId)) {
                expire = expire + 86400000L;
            }
            // Only a strictly earlier expiry is dropped, so an expiry equal to now still notifies.
            if (expire < now) {
                Log.d(TAG, "need no notify for expired");
                return false;
            }
        }

        return true;
    }

    /**
     * 判断是否屏蔽该类卡券的通知
     * 
     * @param serviceId
     * @return
     */
    private static boolean isBlocked(String serviceId) {
        // HashMap accepts a null key, so a null serviceId finds no entry and is blocked like any
        // unknown id.
        Boolean block = blockFlags.get(serviceId);
        return block == null ? true : block;
    }
}
