/*
 * Turns top-event hint messages into hint cards and passes them up to a parent creator.
 * createNowCard accepts one LifeMsgModel or a list of them and hands off to parseHintTplCard,
 * which picks a card class from the template type of the message, or of the first message in a
 * list. Cloud-data and music cards are added at once. The two template cards get this object as
 * callback listener and start their link service, so they arrive later through onSuccess or
 * onFail. Adding and deleting are forwarded to the parent creator when one was given, and release
 * drops the shared LinkserviceBuilder instance that the constructor made sure was initialised.
 */
package com.yunos.lifecard.sys.topeventsys;

import android.content.Context;

import com.yunos.lifecard.linkservice.LinkserviceBuilder;
import com.yunos.lifecard.now.BaseCreator;
import com.yunos.lifecard.now.hintcards.CloudDataCard;
import com.yunos.lifecard.now.hintcards.HintBase;
import com.yunos.lifecard.now.hintcards.HintMusicOnlineCard;
import com.yunos.lifecard.now.hintcards.HintTPLACard;
import com.yunos.lifecard.now.hintcards.HintTPLBCard;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.tips.TipBase;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

import java.util.List;

/** 
 @Description : 顶部事件流-Hint事件
 */
public class TopEventHintCreator extends BaseCreator implements HintBase.IHintCallbackListener {

    private final static String TAG = TopEventHintCreator.class.getSimpleName();
    /**
     * HINT_TPLB and "musicTip" are matched case-sensitively, while Hint_Tpl_Simple and
     * "cloudDataBill" are matched ignoring case.
     */
    private final static String HINT_TPLB = "remind";
    private final static String Hint_Tpl_Simple = "multiMsg";
    /**
     * Receives every card addition and data deletion from this creator; when null, those calls are
     * silently dropped.
     */
    private BaseCreator mParentCreator;

    public TopEventHintCreator(Context context, BaseCreator parentCreator) {
        super(context, null, null);
        mParentCreator = parentCreator;
        // Ensures the shared LinkserviceBuilder is initialised before any hint card calls
        // try2createLinkService.
        init();
    }

    private void init() {
        if (!LinkserviceBuilder.getInstance(mContext).isInit()) {
            LinkserviceBuilder.getInstance(mContext).init(mContext);
        }
    }

    @Override
    public void createNowCard(Object data) {
        super.createNowCard(data);
        Log.d(TAG, "createNowCard.data: " + data);
        if (null == data) {
            Log.e(TAG, "createNowCard.data is null !");
            return;
        }

        // A single model and a list take separate parse paths; only the list path copies the whole
        // list onto the resulting card.
        if (data instanceof LifeMsgModel) {
            parseHintTplCard(mContext, (LifeMsgModel) data);
        } else if (data instanceof List) {
            ListViewCard listViewCard = parseHintTplCard(mContext, (List) data);
            // The parser returns null for music cards, unsupported cloud data, unknown types and
            // failures, so the list is set only on cards it returns, which includes a cloud data
            // card that is already added.
            if (listViewCard instanceof HintBase) {
                ((HintBase) listViewCard).setMsgModelList((List) data);
            }
        } else {
            Log.e(TAG, "createNowCard.data type " + data + " is not supported!");
        }
    }

    @Override
    public void onSuccess(HintBase hintCard) {
        if (null == hintCard) {
            Log.e(TAG, "onSuccess.hintCard is null!");
            return;
        }
        Log.d(TAG, "onSuccess... hintCard: " + hintCard);
        // Hint cards always go to the parent's HINT stack.
        addIntoNow(hintCard, TimeLineCardStack.TimeLineCardStackType.HINT);
    }

    @Override
    public void addIntoNow(ListViewCard listViewCard, TimeLineCardStack.TimeLineCardStackType typeStack) {
        Log.d(TAG, "addIntoNow mParentCreator:" + mParentCreator);
        if (null != mParentCreator) mParentCreator.addIntoNow(listViewCard, typeStack);
    }

    /**
         * card根据后台模板类型创建.需要在此处定义出下发的模板类型常量,
         * 对比是否是后台下发,进行相应的card的创建
         * @param context
         * @param list
         * @return
         */
    private ListViewCard parseHintTplCard(Context context, List<LifeMsgModel> list) {
        // A null or empty list yields null without calling deleteNowData or onFail.
        if (null == list || list.size() == 0) {
            Log.e(TAG, "parseHintTplCard.list is empty!");
            return null;
        }

        ListViewCard retCard = null;
        // Only the first message decides template, app id and data id; the rest of the list just
        // travels with the card. A null first element throws here, outside the try.
        LifeMsgModel lifeMsgModel = list.get(0);
        String tpl_type = lifeMsgModel.getTpl_type();
        String sid = lifeMsgModel.getAppId();
        String data_id = lifeMsgModel.getDataId();

        try {
            Log.d(TAG, "parseHintTplCard type: " + tpl_type);

            // Cloud data cards need an activity able to handle their intent; when one exists the
            // card is added at once through onSuccess instead of waiting for a link-service
            // callback.
            if (tpl_type.equalsIgnoreCase("cloudDataBill")) {
                boolean isExist = Utils.intentActivityExist(mContext, CloudDataCard.buildIntent());
                if (isExist) {
                    retCard = new CloudDataCard(mContext, data_id, sid, lifeMsgModel);
                    onSuccess((HintBase) retCard);
                    return retCard;
                } else {
                    Log.e(TAG, "cloud data app version not support");
                    return null;
                }
            } else if (tpl_type.equalsIgnoreCase(Hint_Tpl_Simple)) {
                retCard = new HintTPLACard(mContext, data_id, sid, lifeMsgModel);
                ((HintTPLACard) retCard).setMsgModelList(list);
            } else if (tpl_type.equals(HINT_TPLB)) {
                retCard = new HintTPLBCard(mContext, data_id, sid, lifeMsgModel);
                ((HintTPLBCard) retCard).setMsgModelList(list);

            } else if ("musicTip".equals(tpl_type)) {
                // Music cards are added straight to the parent and null is returned, so they get
                // no callback listener and no message list from the caller.
                retCard = new HintMusicOnlineCard(mContext, lifeMsgModel.getAppId(), lifeMsgModel);
                ((HintMusicOnlineCard) retCard).setCardType(TipBase.TOP_EVENT);
                addIntoNow(retCard, TimeLineCardStack.TimeLineCardStackType.HINT);
                return null;
            } else {
                Log.e(TAG, "parseHintTplCard hintCard create failed !!! tpl_type: " + tpl_type);
            }

            // Only unknown template types arrive here without a card; otherwise the listener is
            // set before the link service starts, so its result can come back through onSuccess or
            // onFail.
            if (null == retCard) {
                Log.e(TAG, "parseHintTplCard hintCard create failed !!!");
                deleteNowData(null, null); // 失败后需要判断是否需要删除当前的流程
                return null;
            } else {
                ((HintBase) retCard).setCallbackListener(this);
                ((HintBase) retCard).try2createLinkService();
            }

        } catch (Exception e) {
            Log.e(TAG, "JSONException:", e);
            // Any exception, a null template type included, is reported as a failure of the model,
            // which makes the parent delete its data.
            onFail(lifeMsgModel);
            return null;
        }
        return retCard;
    }

    /**
        * card根据后台模板类型创建.需要在此处定义出下发的模板类型常量,
        * 对比是否是后台下发,进行相应的card的创建
        * @param context
        * @param lifeMsgModel
        * @return
        */
    private ListViewCard parseHintTplCard(Context context, LifeMsgModel lifeMsgModel) {
        // Same dispatch for one message, except that the template cards get no message list and an
        // exception only returns null without calling onFail.
        ListViewCard retCard = null;
        String tpl_type = lifeMsgModel.getTpl_type();
        String sid = lifeMsgModel.getAppId();
        String data_id = lifeMsgModel.getDataId();

        try {
            Log.d(TAG, "parseHintTplCard type: " + tpl_type);

            if (tpl_type.equalsIgnoreCase("cloudDataBill")) {
                boolean isExist = Utils.intentActivityExist(mContext, CloudDataCard.buildIntent());
                if (isExist) {
                    retCard = new CloudDataCard(mContext, data_id, sid, lifeMsgModel);
                    onSuccess((HintBase) retCard);
                    return retCard;
                } else {
                    Log.e(TAG, "cloud data app version not support");
                    return null;
                }
            } else if (tpl_type.equalsIgnoreCase(Hint_Tpl_Simple)) {
                retCard = new HintTPLACard(mContext, data_id, sid, lifeMsgModel);
            } else if (tpl_type.equals(HINT_TPLB)) {
                retCard = new HintTPLBCard(mContext, data_id, sid, lifeMsgModel);

            } else if ("musicTip".equals(tpl_type)) {
                retCard = new HintMusicOnlineCard(mContext, lifeMsgModel.getAppId(), lifeMsgModel);
                ((HintMusicOnlineCard) retCard).setCardType(TipBase.TOP_EVENT);
                addIntoNow(retCard, TimeLineCardStack.TimeLineCardStackType.HINT);
                return null;
            } else {
                Log.e(TAG, "parseHintTplCard hintCard create failed !!! tpl_type: " + tpl_type);
            }

            if (null == retCard) {
                Log.e(TAG, "parseHintTplCard hintCard create failed !!!");
                deleteNowData(null, null); // 失败后需要判断是否需要删除当前的流程
                return null;
            } else {
                ((HintBase) retCard).setCallbackListener(this);
                ((HintBase) retCard).try2createLinkService();
            }

        } catch (Exception e) {
            Log.e(TAG, "JSONException:", e);
            return null;
        }
        return retCard;
    }

    @Override
    public void onFail(Object obj) {
        Log.d(TAG, "!!!!!!!!!!!!!!!!!!!!onFail... obj: " + obj);

        if (obj instanceof HintBase) {
            final HintBase hintBase = (HintBase) obj;
            final int subDataCount = hintBase.getSubDataCount();
            // 未处于循环状态时才累加无效数据的计数
            int inValidCountNew = hintBase.getInvalidSubDataCount();
            if (!hintBase.isLooping()) {
                inValidCountNew = hintBase.getInvalidSubDataCount() + 1;
                hintBase.setInvalidSubDataCount(inValidCountNew);
            }

            // Example: with 3 sub-data and 2 already invalid, a failure while not looping raises
            // the count to 3 and refreshes to the next item; a later failure while looping sees 3
            // >= 3 and stops. Outside looping it never stops, whatever the count.
            Log.d(TAG, "subDataCount: " + subDataCount + " inValidCountNew: " + inValidCountNew);

            // 如果子数据全部无效,则不再进行循环.
            if (hintBase.isLooping() && inValidCountNew >= subDataCount) {
                Log.d(TAG, "All subdatas in this session are invalid, So STOP Polling!");
            } else {
                // 属于无效数据,则继续下一个数据的处理
                hintBase.doClickRefresh(hintBase.getView(hintBase.getContext()));
            }

        } else if (obj instanceof LifeMsgModel) {
            if (null != mParentCreator) {
                // The parent removes the failed model by its data id.
                LifeMsgModel msgModel = (LifeMsgModel) obj;
                mParentCreator.deleteNowData(msgModel.getDataId(), msgModel);
            }

        } else {
            Log.d(TAG, "onFail.unknown param obj: " + obj);
        }
    }

    @Override
    public void deleteNowData(String data_id, Object obj) {
        // 交给父级创建器删除数据
        Log.d(TAG, "deleteNowData dataId:" + data_id + ", object:" + obj);
        if (null != mParentCreator) {
            mParentCreator.deleteNowData(data_id, obj);
        }
    }

    @Override
    public void release() {
        super.release();
        // Releases the process-wide LinkserviceBuilder instance that init prepared, after the base
        // release.
        LinkserviceBuilder.releaseInstance();
    }
}
