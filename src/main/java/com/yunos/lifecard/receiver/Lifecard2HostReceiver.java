/*
 * Receives the add and remove card broadcasts sent by ContextProvider, plus a package-data-cleared
 * broadcast, and turns them into EventDispatcher events or a reset of home data. Added cards
 * arrive as a JSON list. They are normalized, and then the first card's app id decides whether and
 * where the whole list is dispatched.
 */
package com.yunos.lifecard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.sys.base.SysMgr;
import com.yunos.lifecard.sys.event.EventDispatcher;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.List;

/**
 * 接收添加、删除卡片的广播，并分发给桌面
 */
public class Lifecard2HostReceiver extends BroadcastReceiver {

    public static final String TAG = Lifecard2HostReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.d(TAG, "onReceive action:" + action);
        if ("com.yunos.lifecard.action.lifecard2host.addcard".equals(action)) {
            String cardDataStr = intent.getStringExtra("result");
            Log.d(TAG, "onReceive cardDataStr:" + cardDataStr);
            // The extra is always parsed as a list, which matches ContextProvider.bridge because
            // it wraps a single object into a list before sending.
            List<LifeMsgModel> list = GsonUtil.fromJson(cardDataStr,
                    new TypeToken<List<LifeMsgModel>>() {
                    });
            Log.d(TAG, "onReceive LifeMsgModel:" + GsonUtil.toJson(list));
            if (list != null && list.size() > 0) {
                // Every card is normalized before dispatch. A missing sceneEventId falls back to
                // the appId, and system_route_guide cards get gmt_end set to 0.
                for (LifeMsgModel model : list) {
                    //没有sceneEventId时用appId代替
                    if (StringUtils.isEmpty(model.getSceneEventId())) {
                        model.setSceneEventId(model.getAppId());
                    }
                    if ("system_route_guide".equals(model.getAppId())) {
                        model.setGmt_end(0L);
                    }
                }
                // Only the first card is inspected. An expiry-reminder template type or an empty
                // app id drops the whole list. An app id containing appid_rec_service_app sends
                // the list as GUESS_SYS_ADD, and any other app id sends it as TOP_EVENT_SYS_ADDED.
                LifeMsgModel lifeMsgModel = list.get(0);
                if (null == lifeMsgModel) {
                    return;
                }
                if ("alipayitTip".equals(lifeMsgModel.getTpl_type())) {//过期提醒
                    return;
                }

                String bizId = lifeMsgModel.getAppId();
                if (StringUtils.isEmpty(bizId)) {
                    return;
                }
                if (bizId.contains("appid_rec_service_app")) {
                    EventDispatcher.getInstance().dispatchEvent("GUESS_SYS_ADD", list);
                } else {
                    EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_SYS_ADDED", list);
                }
            }
        } else if ("com.yunos.lifecard.action.lifecard2host.rmcard_bizid".equals(action)) {
            String bizId = intent.getStringExtra("rm_card");
            Log.d(TAG, "onReceive bizId:" + bizId);
            //删除表中记录
            EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_SYS_REMOVE", bizId);
        } else if (action.equals("com.mediatek.intent.action.SETTINGS_PACKAGE_DATA_CLEARED")) {
            String packageName = intent.getStringExtra("packageName");
            Log.d(TAG, "onReceive packageName " + packageName);
            // Only a data clear of this app's own package resets the home data. Clears of other
            // packages are ignored.
            if ("com.yunos.lifecard".equals(packageName)) {
                dataClear();
            }
        } else if ("com.yunos.lifecard.action.lifecard2host.rmcard_dataid".equals(action)) {
            String dataId = intent.getStringExtra("rm_card");
            Log.d(TAG, "onReceive dataId:" + dataId);
            //删除表中记录
            EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_SYS_REMOVE_ID", dataId);
        }
    }

    /**
     * Clears home data only when SysMgr currently holds a home instance.
     */
    private void dataClear() {//首页数据清除
        if (null != SysMgr.getInstance().getHomeSys()) {
            SysMgr.getInstance().getHomeSys().clearData();
        }
    }
}
