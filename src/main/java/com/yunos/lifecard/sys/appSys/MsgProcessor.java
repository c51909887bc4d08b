/*
 * Turns one incoming card message, given as JSON text or as an already parsed CardMsg, into local
 * storage updates. run parses the payload if needed and records a trace event and rule timestamp
 * when the message carries group IDs. It then routes the message: remind cards get their JSON
 * content unpacked and stored, messages whose show value starts with home are stored and added to
 * the home list, and all others are handled per app by their act value. For app messages a failed
 * template sync drops the message, while remind and home messages are stored anyway. Exceptions
 * are caught and logged inside run.
 */
package com.yunos.lifecard.sys.appSys;

import android.content.ContentValues;
import android.content.Context;
import android.os.Message;

import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.model.dao.HomeDao;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.model.dao.MsgDao;
import com.yunos.lifecard.msg.MsgTrigger;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.rule.Event;
import com.yunos.lifecard.rule.RuleManager;
import com.yunos.lifecard.scene.SceneDao;
import com.yunos.lifecard.scene.SceneModel;
import com.yunos.lifecard.scene.SceneUtils;
import com.yunos.lifecard.service.RuleDAO;
import com.yunos.lifecard.service.task.SyncTemplateTask;
import com.yunos.lifecard.storage.RuleField;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.UUIDUtils;
import com.yunos.lifecard.utils.event.EventCenter;
import com.yunos.lifeservice.hsf.model.CardMsg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgProcessor implements Runnable {
    /**
     * The show prefix that sends a message to processScene.
     */
    public static final String HOME_FLAG = "home";
    private static final String TAG = MsgProcessor.class.getSimpleName();
    public static final String MAIN_RULE = "mainrule";
    public static final String NOW_RULE = "nowrule";

    /**
     * Card type whose stored copy processApp leaves unchanged for acts other than show.
     */
    public static final String SCENE_CARD = "SceneCard";
    Context mContext;
    /**
     * Each constructor sets only one of mdata and mCardMsg; run uses mCardMsg when it is non-null
     * and otherwise parses mdata.
     */
    String mdata;
    CardMsg mCardMsg;

    public MsgProcessor(Context context, String data) {
        mContext = context;
        mdata = data;
    }

    public MsgProcessor(Context context, CardMsg model) {
        mContext = context;
        mCardMsg = model;

    }

    @Override
    public void run() {
        CardMsg model = mCardMsg;
        try {
            // With no CardMsg and an empty mdata, model stays null and run ends after logging.
            if (model == null) {
                if (!StringUtils.isEmpty(mdata)) {
                    model = GsonUtil.fromJson(mdata, CardMsg.class);
                }
            }
            if (model == null) {
                Log.e(TAG, "model == null");
                return;
            }
            // Only messages with a group ID are traced, and sceneTrace catches its own exceptions,
            // so a tracing failure never stops processing.
            if(model.getgId()!=null){
                sceneTrace(model);
            }

            // Called for every message before routing; updateRuleGmt writes only when both group
            // and rule IDs are present.
            updateRuleGmt(model);

            String show = model.getShow();
            Log.d(TAG, "scene card judge show=" + show);
            // Routing order matters: a remind card goes to processRemind even if its show value
            // starts with home.
            if("remind".equals(model.getCardtype())){
                Log.d(TAG, "remind card msg:"+mdata);
                try {
                    processRemind(model);
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException:" + e);
                }
            }else if(!StringUtils.isEmpty(show) && show.startsWith(HOME_FLAG)){
                processScene(model);
            }else{
                processApp(model);
            }
        }catch(Exception ex){
            Log.e(TAG,"handle msg error",ex);
        }
    }

    private void sceneTrace(CardMsg model) {
        if(model!=null) {
            try {
                String clientId = UUIDUtils.getCloudUUID();
                String sid = model.getSid();
                long latency = 0;
                // The part of sid before the first underscore is read as a millisecond timestamp.
                // For example, sid 1000_x received at time 1500 gives a latency of 500. A sid
                // without an underscore keeps latency 0, and a non-numeric prefix throws; the
                // catch below then skips the event.
                if (!StringUtils.isEmpty(sid) && sid.indexOf("_") != -1) {
                    long sidtime = Long.parseLong(sid.substring(0, sid.indexOf("_")));
                    latency = System.currentTimeMillis() - sidtime;
                }
                Properties pro = new Properties();
                pro.put("uuid", clientId);
                if (sid != null)
                    pro.put("s_id", sid);
                pro.put("time", latency);
                pro.put("data_id", model.getDataId());
                TrackUtil.commitEvent("receive_data", pro);
            } catch (Exception e){
                Log.d(TAG,"sceneTrace",e);
            }
        }
    }

    /**
     * Returns true without syncing when tplid is null or not positive, so callers treat a message
     * without a template as ready. Otherwise it returns the result of syncing that single template
     * ID.
     */
    public static boolean syncTpl(Context context,Long tplid) {
        Log.d(TAG, "syncTpl, tip id:" + tplid);
        boolean result = true;
        if (tplid != null && tplid > 0) {
            List<String> tpl = new ArrayList<String>();
            tpl.add("" + tplid);
            result = SyncTemplateTask.syncTplList(context,tpl);
            if (!result) {
                Log.e(TAG, "tpl sync fail, discard this msg, tplid:" + tplid);
            }
        }
        return result;
    }

    /**
     * The card's content field is itself a JSON object. Its inner content replaces the outer text,
     * falling back to the raw JSON when the key is missing; missing timestamps default to 0 and
     * missing IDs to null.
     */
    private void processRemind(CardMsg msg) throws JSONException {
        LifeMsgModel lifeMsg = new LifeMsgModel(msg);
        String content = msg.getContent();
        // Content that is not a JSON object throws JSONException here, which run logs, and no
        // remind message is stored.
        JSONObject ob = new JSONObject(content);
        lifeMsg.setContent(ob.optString("content", msg.getContent()));
        lifeMsg.setGmt_create(ob.optLong("gmtCreate", 0));
        lifeMsg.setGmt_end(ob.optLong("gmtEnd", 0));
        lifeMsg.setGmt_modify(ob.optLong("gmtModified", 0));
        lifeMsg.setGmt_start(ob.optLong("gmtStart", 0));
        lifeMsg.setService_id(ob.optString("serviceId", null));
        lifeMsg.setRelId(ob.optString("cardId", null));
        lifeMsg.setSceneEventId(ob.optString("sceneEventId", null));

        // A failed sync is only logged, and the remind message is still stored.
        if(lifeMsg.getTplId()!=0){
            if(!syncTpl(mContext,lifeMsg.getTplId())){
                Log.e(TAG,"sync tpl fail, tplid:"+lifeMsg.getTplId()+",appid:"+lifeMsg.getAppId()+",dataid:"+lifeMsg.getDataId());
            }
        }

        // Existing reminders are cleared by card ID, scene event ID and modification time before
        // the new one is inserted.
        MsgDao.deleteRemindMsg(mContext,lifeMsg.getRelId(),lifeMsg.getSceneEventId(),lifeMsg.getGmt_modify());
        MsgDao.insertMsg(mContext, lifeMsg);
    }
    private void processScene(CardMsg model){
        Log.d(TAG, "is scene card");
        // process scene msg
        if(model.getTplId()!=0){
            syncTpl(mContext, model.getTplId());
        }
        // A true result from insertMsg counts as a new message and creates the home entry. False
        // is treated as already stored, so only the stored message is updated and home is left
        // alone.
        if(MsgDao.insertMsg(mContext, model)){
            //new msg
            //query scene relation
            SceneModel sm = null;
            if(model.getgId()!=null){
                sm = SceneDao.querySceneById(mContext,model.getgId());
                // A scene that is missing locally is fetched by ID and queried again; if it is
                // still null, the home entry is saved without a description.
                if(sm==null){
                    HashSet<Long> set = new HashSet<Long>();
                    set.add(model.getgId());
                    SceneUtils.getSceneByIDList(mContext,set);
                    sm = SceneDao.querySceneById(mContext,model.getgId());
                }
            }
            // add to home db
            String kp = model.getKp();
            // A null or empty kp is normalised to the empty string before it is passed to
            // cardMsg2Model.
            if(StringUtils.isEmpty(kp)){
                kp = "";
            }
            Log.d(TAG, "insert into now, kp=" + kp);
            HomeDao.Model homeModel = MsgTrigger.cardMsg2Model(model,kp);
            if(sm!=null){
                homeModel.description = sm.getDescription();
            }
            HomeDao.insertAsy(homeModel);
        }else{
            MsgDao.updateMsg(mContext, model.getDataId(), model);
        }
    }
    private void processApp(CardMsg model){
        String act = model.getAct();
        Log.d(TAG, "MsgProcesser run, act:" + act + ",appid:" + model.getAppId() + ",dataid:" + model.getDataId() + ",msg:" + GsonUtil.toJson(model));
        // Link actions are sent as ACTION_MSG events carrying the message JSON and are never stored.
        if ("weblink".equals(act) || "deeplink".equals(act)) {
            Log.d(TAG, "MsgProcesser run action msg, action:" + model.getAct() + ",appid:" + model.getAppId());
            Message msg = Message.obtain();
            msg.what = EventCenter.ACTION_MSG;
            msg.obj = GsonUtil.toJson(model);
            EventCenter.instance(mContext).send(msg);
        } else {
            String appId = model.getAppId();
            String dataId = model.getDataId();
            // The lookup uses both data ID and app ID, so the same data ID under another app
            // counts as a new message.
            LifeMsgModel info = MsgDao.getMsg(mContext, dataId, appId);
            if (info == null) {
                //new msg
                if (syncTpl(mContext, model.getTplId())) {
                    if (MsgDao.insertMsg(mContext, model)) {
                        dispatchEvent(model, GsonUtil.toJson(model));
                        //update db
                        updateAppDb(mContext,model);
                    }
                }
            } else {
                Log.d(TAG, "MsgProcesser run, act:" + act + " dataId: " + dataId);
                //already exists
                if ("no-refresh".equals(act)) {
                    Log.d(TAG, "info msg already exist appId : " + appId + " dataId: " + dataId);
                    MsgDao.handleDuplicateMsg(info);
                } else if ("show".equals(act)) {
                    MsgDao.updateMsg(mContext, dataId, new LifeMsgModel(model));
                    //update db
                    updateAppDb(mContext,model);
                } else {
                    if(!SCENE_CARD.equals(info.getCardtype())) {
                        MsgDao.updateMsg(mContext, dataId, new LifeMsgModel(model));
                    }else{
                        Log.d(TAG,"same dataID && is scenecard, donot update, dataID="+dataId);
                    }
                    //update db
                    updateAppDb(mContext,model);
                }
            }
        }
    }

    /**
     * Uses secondLogoText from the JSON content as the app's summary body, which is an empty
     * string when the key is missing. gmtFlag is the message's gmtNew only when sid is empty,
     * otherwise 0. If the content is not valid JSON, the error is logged and the app entry is left
     * unchanged.
     */
    public static void updateAppDb(Context context,CardMsg msg) {
        String content = msg.getContent();
        try {
            JSONObject job = new JSONObject(content);
            String body = job.optString("secondLogoText");
            Log.d(TAG,"secondLogoText:"+body);
            long gmtFlag = 0;
            if(StringUtils.isEmpty(msg.getSid())){
                gmtFlag = msg.getGmtNew();
            }
            Log.d(TAG, "gmtflag:" + gmtFlag);
            IDAppDao.updateMsgBody(context, msg.getAppId(), body, gmtFlag);
        } catch (JSONException e) {
            Log.e(TAG,"JSONException:",e);
        }
    }

    /**
     * The rule engine receives the message as JSON text under the MAIN_RULE event name.
     */
    private void dispatchEvent(CardMsg msg, String msgStr) {
        Event event = new Event(MAIN_RULE,msgStr);
        Log.d(TAG, "dispatchEvent : ");
        RuleManager.dispatchEvent(event);
    }

    /**
     * Stores the message's gmtNew as arg0 of the rule matching both its rule ID and group ID.
     */
    private void updateRuleGmt(CardMsg model){
        Log.d(TAG, "updateRuleGmt");
        if(model.getgId()!=null&&model.getrId()!=null){
            ContentValues cv = new ContentValues();
            cv.put(RuleField.arg0.name(), model.getGmtNew());
            cv.put(RuleField.rule_id.name(), model.getrId());
            cv.put(RuleField.groupId.name(), model.getgId());
            Log.d(TAG, "start updateRuleGmt");
            RuleDAO.updateRule(mContext,cv);
        }
    }

}
