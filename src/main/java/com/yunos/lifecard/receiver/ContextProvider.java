/*
 * Turns card message JSON into a list of LifeMsgModel objects, fills each one with template and
 * scene data, and broadcasts the list to the home side under the addcard action. It also
 * broadcasts removal requests keyed by business id or by data id. bridge parses the input, then
 * mergeTpl changes each model in place: it syncs the template, reads it back from shared storage,
 * and looks up the scene. Every broadcast goes through the home context from CardManager, and
 * nothing is sent while that context is null. Lifecard2HostReceiver handles the same action
 * strings.
 */
package com.yunos.lifecard.receiver;

import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.utils.ParseUtils;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.cardmanager.TemplateData;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.scene.SceneDao;
import com.yunos.lifecard.scene.SceneModel;
import com.yunos.lifecard.service.task.SyncTemplateTask;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 把卡片消息转发给桌面，并发送删除卡片的广播
 */
public class ContextProvider {

    public static final String TAG = ContextProvider.class.getSimpleName();

    private static ContextProvider provider;

    /**
     * Creates the single instance lazily on the first call and returns it on every later call.
     */
    public static ContextProvider getInstance() {
        if (provider == null) {
            provider = new ContextProvider();
        }
        return provider;
    }

    private ContextProvider() {
    }

    /**
     * 解析卡片消息（单个对象或数组），合并模板与场景信息后广播给桌面
     */
    public void bridge(String cardDataStr) {
        Log.d(TAG, "bridge cardDataStr:" + cardDataStr);
        Context context = CardManager.getInstance().getHomeContext();
        // A null input or a missing home context ends the call with only an error log, so no
        // broadcast is sent.
        if (cardDataStr == null || context == null) {
            Log.e(TAG, "bridge cardDataStr context is null");
            return;
        }

        List<LifeMsgModel> list;
        // A leading '[' selects list parsing, and anything else is parsed as one object and
        // wrapped in a one-element list. For example, "[{..},{..}]" yields two models and "{..}"
        // yields one.
        if (cardDataStr.startsWith("[")) {
            list = GsonUtil.fromJson(cardDataStr, new TypeToken<List<LifeMsgModel>>() {
            });
        } else {
            list = new ArrayList<LifeMsgModel>();
            LifeMsgModel model = GsonUtil.fromJson(cardDataStr, LifeMsgModel.class);
            list.add(model);
        }

        // mergeTpl changes the models in place before serialization, so the broadcast JSON already
        // carries the merged template and scene fields.
        if (list != null && list.size() >= 1) {
            mergeTpl(context, list);

            Log.d(TAG, "bridge LifeMsgModel:" + GsonUtil.toJson(list));
            Intent intent = new Intent();
            intent.setAction("com.yunos.lifecard.action.lifecard2host.addcard");
            // The whole list goes out as one JSON string, and Lifecard2HostReceiver always parses
            // this extra back as a list.
            intent.putExtra("result", GsonUtil.toJson(list));
            context.sendBroadcast(intent);
        } else {
            Log.e(TAG, "bridge GsonUtil.fromJson LifeMsgModel Failed.");
        }
    }

    /**
     * 合并同步场景信息与同步模板内容
     *
     * @param context
     * @param list    待操作数据
     */
    private void mergeTpl(Context context, List<LifeMsgModel> list) {
        if (list != null) {
            // Each model is handled on its own. A failed template sync or an unusable group id
            // skips only the rest of that model's steps, because continue moves on to the next
            // model.
            for (LifeMsgModel lifeMsgModel : list) {
                // checkData runs first, so a null gId becomes 0 and is then turned away by the gId
                // < 1 test below.
                checkData(lifeMsgModel);
                Long tplId = lifeMsgModel.getTplId();
                // Only a positive template id triggers the sync and merge. An id of 0 or below
                // goes straight to the scene lookup.
                if (tplId > 0) {
                    List<String> tplIdList = new ArrayList<String>();
                    tplIdList.add(String.valueOf(lifeMsgModel.getTplId()));
                    //同步模板
                    boolean syncTplRet = SyncTemplateTask.syncTplList(context, tplIdList);
                    if (!syncTplRet) {
                        Log.e(TAG, "mergeTpl SyncTemplateTask.syncTplList Failed.");
                        continue;
                    }
                    String key = "TplList";
                    String idStr = StringUtils.join(new String[]{String.valueOf(lifeMsgModel.getTplId())}, null);
                    String tpl = TaskUtil.getShared(key, idStr, context.getContentResolver());
                    try {
                        // The stored value is parsed as a JSON array and only its first
                        // TemplateData is used. That entry supplies the template type and content,
                        // and ParseUtils combines the content with the message content to build
                        // the CloudCardModel set as passTpl.
                        JSONArray tplArray = new JSONArray(tpl);
                        List<TemplateData> templateList = TaskUtil.transferToTemplateData(tplArray);
                        Log.d(TAG, "mergeTpl templateList:" + templateList);
                        if (templateList != null && templateList.size() > 0) {
                            TemplateData templateData = templateList.get(0);
                            lifeMsgModel.setTpl_type(templateData.getTpl_type());
                            lifeMsgModel.setTpl_content(templateData.getContent());
                            String view = ParseUtils.syncTemplateDynamicList(lifeMsgModel.getTpl_content(), lifeMsgModel.getContent());
                            CloudCardModel cardModel = GsonUtil.fromJson(view, CloudCardModel.class);
                            lifeMsgModel.setPassTpl(cardModel);
                        }
                    } catch (JSONException e) {
                        // A parse or merge failure is logged and swallowed. The model then goes on
                        // to the scene step without template fields.
                        Log.e(TAG, "mergeTpl", e);
                    } catch (Throwable e) {
                        Log.e(TAG, "mergeTpl", e);
                    }
                }

                Long gId = lifeMsgModel.getgId();
                Log.d(TAG, "mergeTpl gId:" + gId);
                // After checkData, a missing group id arrives here as 0 and is skipped along with
                // any negative id.
                if (gId == null || gId < 1) {
                    Log.e(TAG, "mergeTpl gId is failed");
                    continue;
                }
                // The scene record supplies the description, end time and color. Its description
                // fills both sceneDesc and sceneDescExpiration.
                SceneModel sceneData = SceneDao.querySceneById(context, gId);
                if (sceneData != null) {
                    lifeMsgModel.setSceneDesc(sceneData.getDescription());
                    lifeMsgModel.setSceneDescExpiration(sceneData.getDescription());
                    lifeMsgModel.setExpirationTime(sceneData.buildEndTime());
                    lifeMsgModel.setColor(sceneData.getColor());
                }
            }
        }
    }

    /**
     * @param lifeMsgModel 待校检数据
     */
    private void checkData(LifeMsgModel lifeMsgModel) {
        //数据校验
        if (lifeMsgModel.getgId() == null) {
            // Null gId and gInstGmt are replaced by 0, so later code reading them as numbers gets
            // a value.
            lifeMsgModel.setgId(0L);
        }
        if (lifeMsgModel.getgInstGmt() == null) {
            lifeMsgModel.setgInstGmt(0L);
        }
    }

    /**
     * Asks the home side to drop cards by business id. Lifecard2HostReceiver turns this action
     * into a TOP_EVENT_SYS_REMOVE event.
     */
    public void remove(String bizId) {
        Log.d(TAG, "remove bizId:" + bizId);
        Intent removeIntent = new Intent();
        removeIntent.setAction("com.yunos.lifecard.action.lifecard2host.rmcard_bizid");
        removeIntent.putExtra("rm_card", bizId);
        sendBroadcast(removeIntent);
    }

    /**
     * Same as remove but keyed by data id. The receiver dispatches this action as
     * TOP_EVENT_SYS_REMOVE_ID.
     */
    public void removeByDataId(String dataId) {
        Log.d(TAG, "remove dataId:" + dataId);
        Intent removeIntent = new Intent();
        removeIntent.setAction("com.yunos.lifecard.action.lifecard2host.rmcard_dataid");
        removeIntent.putExtra("rm_card", dataId);
        sendBroadcast(removeIntent);
    }

    /**
     * Sends through the current home context. If that context is missing or sending throws, the
     * broadcast is dropped, and only the missing-context case is logged.
     */
    private void sendBroadcast(Intent removeIntent) {
        try {
            Context context = CardManager.getInstance().getHomeContext();
            if (context == null) {
                Log.e(TAG, "context is empty");
                return;
            }
            context.sendBroadcast(removeIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Plain holder of an id, a priority and a timestamp. Nothing in this class reads or writes it.
     */
    public static class MsgInfo {
        public String id;
        public long priority;
        public String timestamp;
    }
}
