/*
 * Shows a hint card for a life message and connects it to the related card named by the message's
 * rel id. setData or resetData stores the message; try2createLinkService then reads the message's
 * pass template, builds the tracking substyle, loads the related card's data off the UI thread,
 * and passes the built card to onFindCardData. onFindCardData asks LinkserviceBuilder for a
 * LinkService and passes this object as its callback, so the outcome reaches IHintCallbackListener
 * through onSuccess or onFail. Rendering goes through applyTo. Touches on the operation row go
 * through onTouch and a GestureDetector, which either opens the related card or moves to the next
 * message in m_msgModelList. mSubData must be set before try2createLinkService, and the template
 * getters return empty text or null until that call sets mPassTpl.
 */
package com.yunos.lifecard.now.hintcards;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.cloudpass.sdk.jsonmodel.CloudCardModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.EVoucherInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.RelInfoModel;
import com.yunos.cloudpass.sdk.jsonmodel.RelUnitModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.common.plugin.OnTouchTag;
import com.yunos.lifecard.R;
import com.yunos.lifecard.business.CardBusiness;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.customview.refresh.RefreshListener;
import com.yunos.lifecard.linkservice.LinkService;
import com.yunos.lifecard.linkservice.LinkserviceBuilder;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.CardCreator;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.objects.NowFragmentCard;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.tools.IPCUtils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.CloudModelUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.widget.TipAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class HintBase extends ListViewCard implements RefreshListener, LinkService.ICallbackListener,
        ICloudTPLRender, View.OnClickListener, View.OnTouchListener {

    private static final String TAG = HintBase.class.getSimpleName();
    /**
     * Message currently shown. The constructor takes it from the superclass data, setData or
     * resetData replace it, and doClickRefresh swaps it for an entry of m_msgModelList.
     */
    protected LifeMsgModel mSubData = null;
    /**
     * Pass template of mSubData, set by try2createLinkService. While it is null, the nested
     * getters below log and return "".
     */
    protected CloudCardModel mPassTpl = null;
    /**
     * Set only by onSuccess(LinkService) and read only by getLinkServiceUserTrackForNow. A later
     * failure leaves the previous link in place.
     */
    protected LinkService m_linkCard = null;
    protected IHintCallbackListener m_cbCreationListener;
    /**
     * Created on the first popupHintContextMenu call and reused after that.
     */
    protected TipAlertDialog m_popupMenu = null;
    public boolean m_bNeed2ReuseNowCard = false;
    /**
     * Nothing in this class assigns it after initialisation, so getSubDataCountInSession returns
     * 1.
     */
    private int m_nSubDataCount = 1;
    private int m_nInvalidDataCount = 0;
    /**
     * Messages that refresh clicks cycle through. A null list or one with at most one entry hides
     * the refresh row.
     */
    protected List<LifeMsgModel> m_msgModelList = null;
    /**
     * Position in m_msgModelList. setData resets it to 0 and doClickRefresh raises it by one per
     * click.
     */
    protected int m_curMsgIndex = 0;
    /**
     * Upper bound for m_curMsgIndex. Once a click pushes the index to 1001, refreshing stops
     * loading messages.
     */
    private static final int MAX_INDEX_COUNT = 1000;
    /**
     * True after onFindCardData received a related card, false after it received null.
     */
    protected boolean relCardFlag = false;
    /**
     * Held only around the success callback that is sent when the message has no rel id.
     */
    private final Object mLock = new Object();

    /**
     * The single entry shown by the settings popup. Its click handler only logs the choice and
     * dismisses the dialog.
     */
    protected static final String[] HINT_SETTING_ITEMS = new String[] {
        "删除",
    };

    public boolean getNowCardReusableState() {
        return m_bNeed2ReuseNowCard;
    }

    public void setNowCardReusableState(boolean bState) {
        m_bNeed2ReuseNowCard = bState;
    }

    /**
     * 重新规整数据
     */
    public void resetData(final LifeMsgModel object) {
        // Any exception from the getters is logged rather than thrown. A null object therefore
        // still leaves mSubData null and the reuse flag true.
        mSubData = object;
        m_bNeed2ReuseNowCard = true;
        try {
            String appId = mSubData.getAppId();
            setAppid(appId);
            setmDataid(mSubData.getDataId());
        } catch (Exception e) {
            Log.e(TAG, "error:" + e);
        }
    }

    /**
     * 获取改数据的时间戳
     */
    public long getModify() {
        // The value goes through its string form, so Long.valueOf throws NumberFormatException
        // unless that text is a plain integer.
        String modifyTime = String.valueOf(mSubData.getGmt_modify());
        return Long.valueOf(modifyTime);
    }

    public long getLocalModifyData() {
        return Long.valueOf(mSubData.getLocalModifyDate());
    }

    /**
     * A null message returns here and sends no callback, so the listener hears nothing.
     */
    public void try2createLinkService() {
        if (mSubData == null) {
            Log.e(TAG, "try2createLinkService.m_subData is null!");
            return;
        }
        mPassTpl = mSubData.getPassTpl();
        // Must run after mPassTpl is assigned, because the substyle uses the template's
        // class_name.
        initUserTrackParams();
        createRelCard();
    }

    /**
     * Builds mSubStyle as serviceid/relId/linkName/rc. Empty parts are left out but their slashes
     * stay: serviceid "a", empty relId and name "B" give "a//B/rc". An exception leaves the
     * previous mSubStyle in place.
     */
    private void initUserTrackParams() {
        try {
            String relId = mSubData.getRelId();
            String serviceid = mSubData.getAppId();
            String linksrvName = getLinkServiceClassName(mPassTpl);
            if (StringUtils.isEmpty(linksrvName)) {
                linksrvName = getLinkServiceUserTrackNameByRecommand();
            }
            StringBuilder buffer = new StringBuilder();
            if (!StringUtils.isEmpty(serviceid)) {
                buffer.append(serviceid);
            }
            buffer.append("/");
            if (!StringUtils.isEmpty(relId)) {
                buffer.append(relId);
            }
            buffer.append("/");
            if (!StringUtils.isEmpty(linksrvName)) {
                buffer.append(linksrvName);
            }
            buffer.append("/");
            buffer.append("rc");
            mSubStyle = buffer.toString();
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Fallback tracking name, used when the template's first rel entry has no class_name.
     */
    private String getLinkServiceUserTrackNameByRecommand() {
        return CloudModelUtils.getRelsMore(mPassTpl, "usertrack_resource_label");
    }

    /**
     * 历史数据兼容的逻辑
     */
    private JSONObject adaptHistoryData() {
        // Legacy link description, used when class_name is empty. It holds five fields taken from
        // the template's rel entry. A null template gives null, and a failing put leaves the
        // object only partly filled.
        JSONObject item;
        if(mPassTpl == null) {
            Log.e(TAG, "adaptHistoryData.mPassTpl is null !!!");
            item = null;
        } else {
            item = new JSONObject();
            try {
                item.put("centerimg", getLinkServiceImageUrl());
                item.put("titleText", getLinkServiceTitle());
                item.put("showText", getLinkServiceSubTitle());
                item.put("usertrack", getLinkServiceUserTrack());
                item.put("url", getLinkServiceActionUrl());
            } catch (Exception e) {
                Log.e(TAG, "adaptHistoryData.exception: ", e);
            }
        }
        return item;
    }

    private String getLinkServiceActionUrl() {
        return CloudModelUtils.getRelsUrl(mPassTpl);
    }

    private String getLinkServiceUserTrack() {
        return CloudModelUtils.getRelsMore(mPassTpl, "usertrack_resource_label");
    }

    private String getLinkServiceSubTitle() {
        return CloudModelUtils.getRelsSubTitle(mPassTpl);
    }

    private String getLinkServiceTitle() {
        return CloudModelUtils.getRelsTitle(mPassTpl);
    }

    @Override
    public void applyTo(View convertView) throws Exception {
        // Clearing the container first keeps repeated renders, such as those from resetApplyto,
        // from stacking child views. The cast expects this id to be a ViewGroup.
        View v = convertView.findViewById(R.id.hint_primary_fields);
        ((ViewGroup)v).removeAllViews();
        renderHeadFields(convertView);
        renderPrimaryFields(convertView);
        renderOperationFields(convertView);
    }

    /**
     * 创建联动卡的逻辑
     */
    private void createRelCard() {
        // No message: failure is reported at once, without starting the background task.
        if (mSubData== null) {
            Log.e(TAG, "createRelCard.m_subData is null!");
            onFindCardData(null);
            return;
        }
        // Captured before the task starts because a refresh may replace mSubData while the lookup
        // runs.
        final String relId = mSubData.getRelId();
        final String cardId = mSubData.getDataId();
        new AsyncTask<Void, Void, CardData>(){

            @Override
            protected CardData doInBackground(Void... params) {
                // Runs off the UI thread. onPostExecute then runs back on the UI thread with the
                // result.
                return CardServiceTool.getCardDataById(mContext, relId);
            }

            @Override
            protected void onPostExecute(CardData cardData) {
                try {
                    // CardBusiness.filter takes a list, so the single result is wrapped. If the
                    // filter removes it, the card counts as not found.
                    List<CardData> cloudCard = new ArrayList<CardData>();
                    cloudCard.add(cardData);
                    CardBusiness.filter(mContext, cloudCard, false);
                    if (cloudCard.size() == 0) {
                        cardData = null;
                    }
                    if (cardData == null) {
                        Log.e(TAG, "createRelCard onPostExecute NOT find relative card: " + relId);
                        onFindCardData(null);
                        return;
                    }
                    Log.d(TAG, "createRelCard onPostExecute to show card:" + cardId);
                    // If the created card is not a NowFragmentCard, the cast throws and the catch
                    // block reports null.
                    NowFragmentCard relCard = (NowFragmentCard) CardCreator.createCard(
                            cardData.service_id, relId, cardData,
                            false, false, mContext);
                    if (relCard == null) {
                        Log.e(TAG, "createRelCard onPostExecute relCard is null!, card_id: " + relId);
                        onFindCardData(null);
                        return;
                    }
                    // The related card is flagged for the now-fragment display and given the
                    // hint's template before it is handed on.
                    relCard.setNowFragmentCard(true);
                    relCard.setCloudModel(mPassTpl);
                    onFindCardData(relCard);
                } catch (Exception e) {
                    Log.e(TAG, "createRelCard.exception: ", e);
                    onFindCardData(null);
                }
            }
        }.execute();
    }

    protected String getCardIcon() {
        return CloudModelUtils.getPrimaryFieldsIcon(mPassTpl);
    }

    protected synchronized void onFindCardData(Card relCard) {
        String dataId = mSubData.getDataId();
        String linksrvName = getLinkServiceClassName(mPassTpl);
        String keyName = getLinkServiceKeyName(mPassTpl);
        // A null relCard with an empty rel id still counts as success, so the hint is shown
        // without a linked card. With a non-empty rel id, the listener is told of the failure.
        if (relCard == null) {
            Log.e(TAG, "onFindCardData.relCard is null, dataid:" + getmDataid());
            relCardFlag = false;
            if (StringUtils.isEmpty(mSubData.getRelId())) {
                synchronized(mLock) {
                    if(m_cbCreationListener != null) {
                        m_cbCreationListener.onSuccess(this);
                    }
                }
            } else if (m_cbCreationListener != null) {
                m_cbCreationListener.onFail(this);
            }
        } else {
            relCardFlag = true;
            // With a class_name the builder gets that name plus key_name. Without one it gets the
            // legacy JSON from adaptHistoryData.
            LinkService link = null;
            if (!StringUtils.isEmpty(linksrvName)) {
                link = LinkserviceBuilder.getInstance(mContext).getLinkService(relCard, dataId,
                        keyName, linksrvName, this);
            }else {
                link = LinkserviceBuilder.getInstance(mContext).getLinkService(relCard, dataId,
                        adaptHistoryData(), this);
            }

            // No service could be built, so failure is reported here. Otherwise the result comes
            // later through onSuccess or onFail below.
            if (link == null) {
                Log.e(TAG, "onFindCardData failed, link srv card is null!");
                if (m_cbCreationListener != null) {
                    m_cbCreationListener.onFail(this);
                }
            } else {
                // The service receives the current message before its view is built.
                link.setSubData(mSubData);
                link.getView(link.getContext());
            }
        }
    }

    /**
     * Follows template, then voucher info, then einfo, and takes the label of the first head
     * field. A missing level at any step yields "".
     */
    protected String getCardHeadTitle() {
        String res;
        if(mPassTpl == null){
            Log.e(TAG, "getCardHeadTitle.mPassTpl is null !!!");
            res = "";
        } else {
            EVoucherInfoModel model = mPassTpl.getEvoucherInfo();
            if(model == null){
                Log.e(TAG, "getCardHeadTitle.model is null!!!");
                res = "";
            } else {
                EInfoModel eInfo = model.getEinfo();
                if(eInfo == null) {
                    Log.e(TAG, "getCardHeadTitle.eInfo is null!!!");
                    res = "";
                } else {
                    List<EInfoUnitModel> headFields = eInfo.getHeadFields();
                    if(headFields == null || headFields.size() < 1) {
                        Log.e(TAG, "getCardHeadTitle.headFields is empty!!!");
                        res = "";
                    } else {
                        res = headFields.get(0).getLabel();
                    }
                }
            }
        }
        return res;
    }

    /**
     * Uses the style's background color when it is non-empty. Otherwise it falls back to the "bg"
     * entry in the first primary field's more map. A null style gives "" without trying that
     * fallback.
     */
    protected String getCardBackgroundColor() {
        String res;
        if(mPassTpl == null) {
            Log.e(TAG, "getCardBackgroundColor.mPassTpl is null !!!");
            res = "";
        } else {
            StyleModel style = mPassTpl.getStyle();
            if(style == null) {
                Log.e(TAG, "getCardBackgroundColor.style is null!!!");
                res = "";
            } else {
                res = style.getBackgroundColor();
                if(StringUtils.isEmpty(res)){
                    EVoucherInfoModel model = mPassTpl.getEvoucherInfo();
                    if(model == null){
                        Log.e(TAG, "getCardBackgroundColor.model is null!!!");
                        res = "";
                    } else {
                        EInfoModel eInfo = model.getEinfo();
                        if(eInfo == null) {
                            Log.e(TAG, "getCardBackgroundColor.eInfo is null!!!");
                            res = "";
                        } else {
                            List<EInfoUnitModel> primaryFields = eInfo.getPrimaryFields();
                            Map<String, Object> more = (primaryFields == null || primaryFields.isEmpty())
                                    ? null : primaryFields.get(0).getMore();
                            if(more == null) {
                                Log.e(TAG, "getCardBackgroundColor.more is null!!!");
                                res = "";
                            } else {
                                res = (String)more.get("bg");
                            }
                        }
                    }
                }
            }
        }
        return res;
    }

    protected String getCardTitle() {
        return CloudModelUtils.getPrimaryFieldsTitle(mPassTpl);
    }

    protected String getCardSubTitle() {
        return CloudModelUtils.getPrimaryFieldsSubTitle(mPassTpl);
    }

    protected String getBizDetailStatus() {
        return CloudModelUtils.getPrimaryFieldsMore(mPassTpl, "biz_status_detail");
    }

    protected String getBizStatus() {
        return CloudModelUtils.getPrimaryFieldsMore(mPassTpl, "biz_status");
    }

    protected String getLinkServiceImageUrl() {
        return CloudModelUtils.getRelsIcon(mPassTpl);
    }

    /**
     * Reads class_name from the more map of the first rel entry. When the map has no such key, the
     * result is null rather than "".
     */
    protected String getLinkServiceClassName(CloudCardModel mPassTpl) {
        String res;
        if(mPassTpl == null){
            Log.e(TAG, "getLinkServiceClassName.mPassTpl is null !!!");
            res = "";
        } else {
            EVoucherInfoModel model = mPassTpl.getEvoucherInfo();
            RelInfoModel relInfoModel = model == null ? null : model.getRelInfo();
            if(relInfoModel == null) {
                Log.e(TAG, "getLinkServiceClassName.relInfoModel is null!!!");
                res = "";
            } else {
                List<RelUnitModel> rels = relInfoModel.getRels();
                if(rels == null || rels.size() < 1) {
                    Log.e(TAG, "getLinkServiceClassName.rels is null!!!");
                    res = "";
                } else {
                    Map<String, Object> relInfoMore = rels.get(0).getMore();
                    if(relInfoMore == null){
                        Log.e(TAG, "getLinkServiceClassName.relInfoMore is null!!!");
                        res = "";
                    } else {
                        res = (String)relInfoMore.get("class_name");
                    }

                }
            }
        }
        return res;
    }

    /**
     * Follows the same path as getLinkServiceClassName but reads key_name, which onFindCardData
     * passes to the builder alongside the class name.
     */
    protected String getLinkServiceKeyName(CloudCardModel mPassTpl) {
        String res;
        if(mPassTpl == null) {
            Log.e(TAG, "getLinkServiceKeyName.mPassTpl is null!");
            res = "";
        } else {
            EVoucherInfoModel model = mPassTpl.getEvoucherInfo();
            if(model == null){
                Log.e(TAG, "getLinkServiceKeyName.model is null!");
                res = "";
            } else {
                RelInfoModel relInfoModel = model.getRelInfo();
                if(relInfoModel == null) {
                    Log.e(TAG, "getLinkServiceKeyName.relInfoModel is null!!!");
                    res = "";
                } else {
                    List<RelUnitModel> rels = relInfoModel.getRels();
                    if(rels == null || rels.size() < 1) {
                        Log.e(TAG, "getLinkServiceClassName.rels is null!!!");
                        res = "";
                    } else {
                        Map<String, Object> relInfoMore = rels.get(0).getMore();
                        if(relInfoMore == null){
                            Log.e(TAG, "getLinkServiceKeyName.relInfoMore is null !!!");
                            res = "";
                        } else {
                            res = (String)relInfoMore.get("key_name");
                        }
                    }
                }
            }
        }
        return res;
    }

    public void setCallbackListener(IHintCallbackListener listener) {
        m_cbCreationListener = listener;
    }

    /**
     * Receives the hint's final creation result. Every onFail call in this class passes the hint
     * itself, even though the parameter is typed Object.
     */
    public static interface IHintCallbackListener {
        public void onSuccess(HintBase hint);
        public void onFail(Object hint);
    }

    public HintBase(Context context, String cardid, LifeMsgModel data) {
        // mSubData is taken from the superclass's mData after the superclass constructor has run.
        super(context, cardid, data);
        mSubData = (LifeMsgModel)mData;
    }

    @Override
    public void onSuccess(LinkService link) {
        Log.d(TAG, "onSuccess link:" + link);
        m_linkCard = link;
        if (m_cbCreationListener != null) {
            m_cbCreationListener.onSuccess(this);
        }
    }

    public String getLinkServiceUserTrackForNow() {
        // Gives "" until a link service has reported success.
        return m_linkCard != null ? m_linkCard.getUserTrack():"";
    }
    /**
     * 不支持时回调
     */
    @Override
    public void onFail(LinkService link) {
        // m_linkCard is not cleared here.
        Log.d(TAG, "onFail link:" + link);
        if(m_cbCreationListener != null) {
            m_cbCreationListener.onFail(this);
        }
    }

    public int getInvalidSubDataCount() {
        return m_nInvalidDataCount;
    }

    public void setInvalidSubDataCount(int invalidCount) {
        m_nInvalidDataCount = invalidCount;
    }

    public int getSubDataCountInSession() {
        return m_nSubDataCount;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hint_op_title_content_ll:
                doClickOpTitle(view);
                break;
            default:
                Log.d(TAG, "Unsupported res id: " + view.getId());
                break;
        }
    }

    /**
     * True when there is no list or the index has reached its end. With 3 messages, an index of 3
     * or more counts as looping.
     */
    public boolean isLooping() {
        Log.d(TAG, "isLooping.m_curMsgIndex: " + m_curMsgIndex);
        if(m_msgModelList == null || m_curMsgIndex >= m_msgModelList.size()) {
            return true;
        }
        return false;
    }

    /**
     * Only a View argument counts as a click. The index then wraps through the list by modulo:
     * with 3 messages, clicks 1, 2 and 3 show entries 1, 2 and 0. Each load rebuilds the link
     * service for the new message.
     */
    public void doClickRefresh(Object arg) {
        Log.d(TAG, "doClickRefresh....cardId: " + getAppid() + " arg.data: " + arg);
        if(arg instanceof View) {
            if (m_msgModelList == null) {
                Log.e(TAG, "doClickRefresh.m_msgModelList is empty!");
            } else {
                m_curMsgIndex += 1;
                if (m_curMsgIndex > MAX_INDEX_COUNT) {
                    Log.d(TAG, "doClickRefresh.reach max index count, stop refresh!");
                } else {
                    // Index 4 with 3 messages selects entry 4 % 3 = 1.
                    mSubData = m_msgModelList.get(m_curMsgIndex % m_msgModelList.size());
                    try {
                        try2createLinkService();
                    } catch (Exception e) {
                        Log.e(TAG, "doClickRefresh.Exception: ", e);
                    }
                }
            }
        }
    }

    /**
     * 启动目标卡片
     */
    protected void jump2card(String cardid, String from) {
        // Opens the target card through IPCUtils with CardManager's root view and home context.
        // Failures are only logged.
        Log.d(TAG, "jump2card.cardid: " + cardid);
        try {
            IPCUtils.startMyCardActivity(
                    CardManager.getInstance().getRootView(),
                    CardManager.getInstance().getHomeContext(),
                    mContext, cardid, from);
        } catch(Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Tracks the click with substyle serviceid/relId/name/more and then opens the related card.
     * Unlike initUserTrackParams, empty parts are not filtered out, so a null part appears as
     * "null" in the text.
     */
    protected void doClickOpTitle(View view) {
        Log.d(TAG, "doClickOpTitle...");
        String relId = mSubData.getRelId();
        String serviceid = mSubData.getAppId();
        String linksrvName = getLinkServiceClassName(mPassTpl);
        if (StringUtils.isEmpty(linksrvName)) {
            linksrvName = getLinkServiceUserTrackNameByRecommand();
        }
        String moreStyle = serviceid + "/" + relId + "/" + linksrvName + "/more";
        TrackUtil.ctrlClicked("detail", "substyle=" + moreStyle);
        jump2card(mSubData.getRelId(), "now");
    }

    @Override
    public void renderHeadFields(View convertView) {
        Log.d(TAG, "renderHeadFields...");
        View vSetting = convertView.findViewById(R.id.hint_setting_btn);
        vSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popupHintContextMenu(view);
            }
        });
    }

    /**
     * The dialog is built from the root view's context the first time and shown again on later
     * calls.
     */
    protected void popupHintContextMenu(View vSetting) {
        if (m_popupMenu == null) {
            m_popupMenu = new TipAlertDialog.Builder(
                    getView(mContext).getRootView().getContext())
                .setSingleChoiceItems(HINT_SETTING_ITEMS, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "renderHeadFields.which: " + which);
                        dialog.dismiss();
                    }
                }).create();
        }
        int[] loc = new int[2];
        vSetting.getLocationInWindow(loc);
        m_popupMenu.show();
    }

    @Override
    public void renderPrimaryFields(View convertView) {
        Log.d(TAG, "renderPrimaryFields...");
    }
    private void setOnTouchColor(View v, int action) {
        setOnTouchColor(v, action, true);
    }
    /**
     * A ViewGroup gets the pressed drawable on DOWN and a transparent one for any other action. A
     * TextView goes to the text-color overload. Any other view, including null, is left as it is.
     */
    private void setOnTouchColor(View v, int action, boolean changeColor) {
        Log.d(TAG, "setOnTouchColor action:" + action + ", v:" + v);
        if (v instanceof ViewGroup) {
            if (changeColor) {
                Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
                if (action == MotionEvent.ACTION_DOWN) {
                    drawable = mContext.getResources().getDrawable(R.drawable.tip_item_state_pressed);
                }
                v.setBackground(drawable);
            }
        } else if (v instanceof TextView) {
            setOnTouchColor((TextView)v, action, true);
        }
    }
    /**
     * DOWN and UP/CANCEL both flip every bit of the current text color, so a press followed by a
     * release restores it. For example, 0xFF000000 becomes 0x00FFFFFF and then 0xFF000000 again.
     * On release the background is set to null.
     */
    public void setOnTouchColor(TextView tv, int action, boolean changeBg) {
        int color = 0;
        Drawable drawable = null;
        switch(action) {
        case MotionEvent.ACTION_DOWN:
            color = ~tv.getCurrentTextColor();
            if (changeBg) {
                drawable = mContext.getResources().getDrawable(R.drawable.tip_item_state_pressed);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            color = ~tv.getCurrentTextColor();
            break;
        default:break;
        }
        Log.d(TAG, "setOnTouchColor color:" + color + ", action:" + action);
        // Skips the update when the flipped color is 0, which happens when the text is 0xFFFFFFFF.
        if (color != 0) {
            Log.d(TAG, "setOnTouchColor color:" + color + ", action:" + action);
            tv.setTextColor(color);
            tv.setBackground(drawable);
        }
    }

    @Override
    public void renderOperationFields(View convertView) {
        Log.d(TAG, "renderOperationFields...convertView: " + convertView);
        View vOpTitle = convertView.findViewById(R.id.hint_op_title_content_ll);
        View vRefreshll = convertView.findViewById(R.id.hint_op_btn_refresh_ll);
        vOpTitle.setOnTouchListener(this);
        if (getSubDataCount() == 1) {
            vRefreshll.setVisibility(View.GONE);
        } else {
            vRefreshll.setVisibility(View.VISIBLE);
        }
        vRefreshll.setOnTouchListener(this);
    }

    /**
     * Never less than 1. A null, empty or one-entry list gives 1, and a list of 4 gives 4.
     */
    public int getSubDataCount() {
        if (m_msgModelList == null || m_msgModelList.size() <= 1) {
            return 1;
        }
        return m_msgModelList.size();
    }
    /**
     * View under the current touch event and the view seen on the previous move. Together they let
     * a move onto another view restore the one left behind.
     */
    protected View currTouchView, lastTouchView;

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        int action = e.getAction();
        currTouchView = view;
        mGestureListener.onTouchEvent(e);
        Log.d(TAG, "onTouch currTouchView:" + currTouchView);
        Log.d(TAG, "onTouch lastTouchView:" + lastTouchView);
        Log.d(TAG, "onTouch MotionEvent:" + e);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            setOnTouchColor(currTouchView, MotionEvent.ACTION_DOWN);
            return true;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            setOnTouchColor(currTouchView, MotionEvent.ACTION_UP);
            lastTouchView = null;
            break;
        case MotionEvent.ACTION_MOVE:
            // Moving onto a different view restores the look of the previous one. When
            // lastTouchView is null the restore call has no effect.
            if (!currTouchView.equals(lastTouchView)) {
                setOnTouchColor(lastTouchView, MotionEvent.ACTION_UP);
            }
            lastTouchView = currTouchView;
            break;
        default:break;
        }
        return false;
    }

    /**
     * A single tap is sent by the tapped view's id, either to open the related card or to refresh.
     * The other gesture callbacks do nothing, and exceptions during the tap are logged.
     */
    protected GestureDetector mGestureListener = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            try {
                int id =currTouchView.getId();
                switch (id) {
                case R.id.hint_op_title_content_ll:
                case R.id.hint_op_title_content_tv:
                    Log.d(TAG, "onSingleTapUp.hint_op_title_content_ll clicked!");
                    doClickOpTitle(currTouchView);
                    break;
                case R.id.hint_op_btn_refresh_ll:
                case R.id.hint_op_btn_refresh_tv:
                    Log.d(TAG, "onSingleTapUp.hint_op_btn_refresh_ll clicked!");
                    onRefreshData(currTouchView);
                    break;
                default:break;
                }
            } catch (Exception ex) {
                Log.e(TAG, "onSingleTapUp", ex);
            }
            return false;
        }
    });

    @Override
    public boolean onRefreshData(Object arg) {
        doClickRefresh(arg);
        return false;
    }

    /**
     * Same as applyTo, except that exceptions are logged instead of thrown.
     */
    public void resetApplyto(View v) {
        try {
            applyTo(v);
        } catch (Exception e) {
            Log.e(TAG, "resetApplyto.exception: ", e);
        }
    }

    public void showMoreDialog(View view) {

    }

    public void setMsgModelList(List<LifeMsgModel> l) {
        m_msgModelList = l;
    }

    public List<LifeMsgModel> getMsgModelList() {
        return m_msgModelList;
    }

    /**
     * Reloads the link service for the current message without moving m_curMsgIndex.
     */
    protected void doRefresh() {
        TrackUtil.ctrlClicked("detail", "action=reflesh", "substyle=" + mSubStyle);
        try2createLinkService();
    }

    public boolean handleSingleTapUp(OnTouchTag data) {
        return false;
    }

    @Override
    public boolean setData(Object data) {
        boolean flag = super.setData(data);
        Log.d(TAG, "setData data:" + data);
        if (!(data instanceof LifeMsgModel)) {
            flag = false;
        } else {
            resetData((LifeMsgModel)data);
        }
        m_curMsgIndex = 0;
        return flag;
    }
}
