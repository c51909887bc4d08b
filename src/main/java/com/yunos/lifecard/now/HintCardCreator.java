/*
 * Turns life messages into hint cards and puts them on the home list. createNowCard accepts one
 * LifeMsgModel or a list, where the first message picks the template: cloudDataBill creates a
 * cloud-data card and adds it at once if its activity exists, while multiMsg and remind create a
 * card that gets this creator as callback and then starts try2createLinkService. onSuccess adds a
 * reported card to home; onFail counts invalid sub-data and either removes the card once a looping
 * session has seen enough of them or asks it to refresh. deleteNowData forwards the identifying
 * fields of a JSON object to CardManager.deleteSubData.
 */
package com.yunos.lifecard.now;

import android.content.Context;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.linkservice.LinkserviceBuilder;
import com.yunos.lifecard.now.hintcards.CloudDataCard;
import com.yunos.lifecard.now.hintcards.HintBase;
import com.yunos.lifecard.now.hintcards.HintTPLACard;
import com.yunos.lifecard.now.hintcards.HintTPLBCard;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.storage.SubDataField;
import com.yunos.lifecard.sys.base.SysMgr;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class HintCardCreator extends BaseCreator implements HintBase.IHintCallbackListener {
    private final static String TAG = HintCardCreator.class.getSimpleName();
    /**
     * Matched with case-sensitive equals, unlike multiMsg and cloudDataBill, so a type of "Remind"
     * creates no card.
     */
    private final static String HINT_TPLB = "remind";
    private final static String Hint_Tpl_Simple = "multiMsg";
    public HintCardCreator(Context context, NowCreator.NowContanerListener listener, NowCreator creator) {
        super(context, listener, creator);
        init();
    }

    private void init() {
        // The builder is initialised only once, so creators made later reuse the existing setup.
        if (!LinkserviceBuilder.getInstance(mContext).isInit()) {
            LinkserviceBuilder.getInstance(mContext).init(mContext);
        }
    }

    @Override
    public void createNowCard(Object data) {
        // The data is stored in mData before any check, so even null or an unsupported type
        // replaces the previous value.
        super.createNowCard(data);
        Log.d(TAG, "createNowCard.data: " + data);
        if (data == null) {
            Log.e(TAG, "createNowCard.data is null !");
            return;
        } else if (data instanceof LifeMsgModel) {
            parseHintTplCard(mContext, (LifeMsgModel) data);
        } else if (data instanceof List) {
            // The cast is unchecked: the elements are taken to be LifeMsgModel.
            ListViewCard hintBaseCard = parseHintTplCard(mContext, (List < LifeMsgModel >) data);
            // Any HintBase result, the cloud-data card included, gets the whole list here; a null
            // result fails instanceof and is skipped.
            if (hintBaseCard instanceof HintBase) {
                ((HintBase) hintBaseCard).setMsgModelList((List < LifeMsgModel >) data);
            }
        } else {
            Log.e(TAG, "createNowCard.data type " + data + " is not supported!");
            return;
        }
    }


    /**
     * 采用IHintCallbackListener回调返回
     */
    @Override
    public void onSuccess(HintBase obj) {
        if (obj == null) {
            Log.e(TAG, "onSuccess.hintCard is null!");
            return;
        }
        Log.d(TAG, "!!!!!!!!!!!!!!!!!!!!onSuccess... hintCard: " + obj);
        // The card goes through addIntoNow, which adds it only when the home system exists.
        addIntoNow(obj, TimeLineCardStack.TimeLineCardStackType.HINT);
    }

    /**
     * 根据消息列表创建提示卡片，以第一条消息为准
     */
    private ListViewCard parseHintTplCard(Context context, List<LifeMsgModel> cardsLists) {
        HintBase hintBaseCard = null;
        LifeMsgModel data;
        // A null or empty list creates nothing and returns null.
        if (null != cardsLists && 0 != cardsLists.size()) {
            data = cardsLists.get(0);
            String type = data.getTpl_type();
            String sid = data.getAppId();
            String data_id = data.getDataId();
            try {
                Log.d(TAG, "parseHintTplCard type: " + type);
                // Checked first; the card is created only if an activity resolves
                // CloudDataCard.buildIntent, and it is added at once through onSuccess without a
                // callback listener or link service.
                if (type.equalsIgnoreCase("cloudDataBill")) {
                    if (Utils.intentActivityExist(mContext, CloudDataCard.buildIntent())) {
                        hintBaseCard = new CloudDataCard(mContext, data_id, sid, data);
                        onSuccess(hintBaseCard);
                    } else {
                        Log.e(TAG, "cloud data app version not support");
                    }
                } else {
                    // These cards are not added here: once the link service answers, they report
                    // back through onSuccess or onFail.
                    if (type.equalsIgnoreCase(Hint_Tpl_Simple)) {
                        hintBaseCard = new HintTPLACard(mContext, data_id, sid, data);
                        hintBaseCard.setMsgModelList(cardsLists);
                    } else if (type.equals(HINT_TPLB)) {
                        hintBaseCard = new HintTPLBCard(mContext, data_id, sid, data);
                        hintBaseCard.setMsgModelList(cardsLists);
                    } else {
                        Log.e(TAG, "parseHintTplCard hintCard create failed !!! tpl_type: " + type);
                    }
                    if (hintBaseCard == null) {
                        Log.e(TAG, "parseHintTplCard hintCard create failed !!!");
                    } else {
                        hintBaseCard.setCallbackListener(this);
                        hintBaseCard.try2createLinkService();
                    }

                }
            } catch (Exception e) {
                // Any exception, such as a null type failing equalsIgnoreCase, ends with a null
                // result; a cloud-data card passed to onSuccess before the failure stays added.
                Log.e(TAG, "JSONException:", e);
                hintBaseCard = null;
            }
        } else {
            Log.e(TAG, "parseHintTplCard.list is empty!");
        }

        return hintBaseCard;
    }

    /**
     * 根据单条消息创建提示卡片
     */
    private ListViewCard parseHintTplCard(Context context, LifeMsgModel data) {
        HintBase hintBaseCard = null;
        // The type and ids are read outside the try, so the message must be non-null;
        // createNowCard returns early on null. Unlike the list form, no message list is set on the
        // card.
        String type = data.getTpl_type();
        String sid = data.getAppId();
        String data_id = data.getDataId();
        try {
            Log.d(TAG, "parseHintTplCard type: " + type);
            if (type.equalsIgnoreCase("cloudDataBill")) {
                if (Utils.intentActivityExist(context, CloudDataCard.buildIntent())) {
                    hintBaseCard = new CloudDataCard(context, data_id, sid, data);
                    onSuccess(hintBaseCard);
                } else {
                    Log.e(TAG, "cloud data app version not support");
                }
            } else {
                if (type.equalsIgnoreCase(Hint_Tpl_Simple)) {
                    hintBaseCard = new HintTPLACard(context, data_id, sid, data);
                } else if (type.equals(HINT_TPLB)) {
                    hintBaseCard = new HintTPLBCard(context, data_id, sid, data);
                } else {
                    Log.e(TAG, "parseHintTplCard hintCard create failed !!! tpl_type: " + type);
                }
                if (hintBaseCard == null) {
                    Log.e(TAG, "parseHintTplCard hintCard create failed !!!");
                } else {
                    hintBaseCard.setCallbackListener(this);
                    hintBaseCard.try2createLinkService();
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "JSONException:", e);
            hintBaseCard = null;
        }

        return hintBaseCard;
    }
    @Override
    public void onFail(Object obj) {
        Log.d(TAG, "!!!!!!!!!!!!!!!!!!!!onFail... obj: " + obj);
        HintBase hint;
        int subDataCount;
        int inValidCountNew;
        if (obj instanceof HintBase) {
            hint = (HintBase)obj;
            subDataCount = hint.getSubDataCount();
            inValidCountNew = hint.getInvalidSubDataCount();
            if(!hint.isLooping()) {
                inValidCountNew = hint.getInvalidSubDataCount() + 1;
                hint.setInvalidSubDataCount(inValidCountNew);
            }
            Log.d(TAG, "subDataCount: " + subDataCount + " inValidCountNew: " + inValidCountNew);
            if (hint.isLooping() && inValidCountNew >= subDataCount) {
                Log.d(TAG, "All subdatas in this session are invalid, So STOP Polling!");
                // A multiMsg card is removed by class, taking every card of that class; other
                // kinds are removed as this single instance.
                if (obj instanceof HintTPLACard) {
                    if (SysMgr.getInstance().getHomeSys() != null)
                        SysMgr.getInstance().getHomeSys().deleteCard(HintTPLACard.class);
                }
                else {
                    if (SysMgr.getInstance().getHomeSys() != null)
                        SysMgr.getInstance().getHomeSys().deleteCard(((HintBase) obj));
                }
            } else {
                // Any other case asks the card to refresh, using the view it builds for its own
                // context.
                hint.doClickRefresh(hint.getView(hint.getContext()));
            }
        } else if (!(obj instanceof String)) {
            Log.d(TAG, "onFail.unknown param obj: " + obj);
        }}

    /**
     * The caller has already checked that obj is a JSONObject. The result holds the five id fields
     * copied as they are, plus to_polling set to true.
     */
    private JSONObject assembleParams(Object obj) {
        JSONObject json = new JSONObject();

        JsonUtils.put(json, SubDataField.service_id.name(),
                JsonUtils.get((JSONObject) obj, SubDataField.service_id.name()));
        JsonUtils.put(json, SubDataField.sub_id.name(),
                JsonUtils.get((JSONObject)obj, SubDataField.sub_id.name()));
        JsonUtils.put(json, SubDataField.cat_id.name(),
                JsonUtils.get((JSONObject) obj, SubDataField.cat_id.name()));
        JsonUtils.put(json, SubDataField.data_id.name(),
                JsonUtils.get((JSONObject)obj, SubDataField.data_id.name()));
        JsonUtils.put(json, SubDataField.slot_id.name(),
                JsonUtils.get((JSONObject)obj, SubDataField.slot_id.name()));
        JsonUtils.put(json,"to_polling", true);

        return json;
    }

    @Override
    public void deleteNowData(String pkg, Object obj) {
        Log.d(TAG, "deleteNowData dataId:" + pkg + ", object:" + obj);
        if (obj instanceof JSONObject) {
            JSONObject params = assembleParams(obj);
            Log.d(TAG, "deleteNowData.obj: " + params);
            // The deletion goes under the "remind" category with pkg passed through as the key.
            CardManager.getInstance().deleteSubData(CreatorType.HintCard, pkg, params, null);

            String cat_id = JsonUtils.getString(params, "cat_id", "");
            String sub_id = JsonUtils.getString(params, "sub_id", "");
            String serviceId = JsonUtils.getString(params, "service_id");
            // With cat_id "c", no sub_id and service_id "s", the combined id reads "c//s", since
            // the first two default to an empty string.
            String dataId = cat_id + "/" + sub_id + "/" + serviceId;

            if (!StringUtils.isEmpty(JsonUtils.getString(params, "yy_flag"))) {
            } else {
            }
            // The hash input is service_id, cat_id and sub_id joined in that order with no
            // separator.
            String key = Utils.getMD5(serviceId + cat_id + sub_id);
        }
    }

}
