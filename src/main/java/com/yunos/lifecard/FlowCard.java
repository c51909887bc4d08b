/*
 * A card that shows an account name plus a flow value and a date read from JSON content. setData
 * parses the stored content into mOldContent, and applyTo and applyToBodyView bind the views.
 * Expanding the card, or message 1000, asks CardManager for fresh details with this card as
 * callback. onCallback keeps the matching content in mNewContent and posts REFRESH_UI. The handler
 * then uses isNeedRefresh to compare and merge the new content into mOldContent, redraws through
 * refreshStatus and shows a toast. mOldContent and mNewContent are shared by these steps.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.customview.CardMessagesView;
import com.yunos.lifecard.objects.NowFragmentCard;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowCard extends NowFragmentCard implements View.OnClickListener,
        View.OnTouchListener, CallbackListener {
    public static final String TAG = FlowCard.class.getSimpleName();
    /**
     * Message that applies content received in onCallback.
     */
    private static final int REFRESH_UI = 1;
    private Context mContext = null;

    /**
     * 原来的卡片内容
     */
    private JSONObject mOldContent = null;

    /**
     * 需要刷新的内容
     */
    private JSONObject mNewContent = null;

    private TextView mAccountView = null;
    private TextView detailFlow = null;
    private TextView activeDate = null;

    public FlowCard(Context context, String cardid, String serviceid) {
        super(context, cardid, serviceid);
        mContext = context;
    }

    @Override
    public boolean setData(Object data) {
        super.setData(data);
        // Data that is not CardData, or content that fails to parse, leaves mOldContent as it was;
        // the method returns true either way.
        if (data != null && (data instanceof CardData)) {
            CardData tdata = (CardData) data;
            try {
                mOldContent = new JSONObject(tdata.content);
            } catch (JSONException e) {
                Log.d(TAG, "setData e:" + e);
            }
        }

        return true;
    }

    private void applyToNowFragment(View convertView) {
        TextView nameView = (TextView) convertView.findViewById(R.id.flow_name);
        if (nameView != null) {
            nameView.setText(mContext.getResources().getString(
                    R.string.card_flow_name));
        }

    }

    @Override
    protected void applyTo(View convertView) throws Exception {
        Log.d(TAG, "applyTo");
        super.applyTo(convertView);
        if (mNowFragment) {
            applyToNowFragment(convertView);
        }

        mCardLayout = convertView;

        mAccountView = (TextView) convertView.findViewById(R.id.flow_account);
        String buyerNick = null;
        // A missing buyerInfoDo or buyerNick leaves buyerNick null; the name is passed through
        // removeImportantInfo before display.
        JSONObject buyerInfoObject = JsonUtils.getJSONObject(mOldContent,
                "buyerInfoDo", null);
        buyerNick = JsonUtils.getString(buyerInfoObject,
                "buyerNick", null);
        mAccountView.setText(StringUtils.removeImportantInfo(buyerNick));

        // Binds the handler to this card so queued messages reach it.
        handler.setFlowCard(this);
        refreshStatus();
    }

    @Override
    public void applyToBodyView(View convertView) throws Exception {
        Log.d(TAG, "applyToBodyView");
        CardMessagesView cardMsgView = (CardMessagesView) convertView
                .findViewById(R.id.cardMessages);
        // Gives the messages view this card's handler, through which the message codes below may
        // arrive.
        cardMsgView.setHandler(handler);

        detailFlow = (TextView) convertView
                .findViewById(R.id.flow_detail_content);

        activeDate = (TextView) convertView
                .findViewById(R.id.flow_active_time_content);
    }

    @Override
    public void toggleTitleStatus(boolean flag) {
        super.toggleTitleStatus(flag);
        Log.d(TAG, "toggleTitleStatus tag:" + flag);
        // Expanding fetches fresh details; collapsing unregisters this card id from CardManager.
        if (flag) { // expand
            syncCardDetail();
        } else {
            CardManager.getInstance().unRegisterListener(getCardID(), null);
        }
    }

    @Override
    protected void refreshStatus() {

        // Falls back to "0" for the flow and null for the date when the stored content lacks them.
        String flowStatus = JsonUtils.getString(mOldContent,
                "flow", "0");
        String validDate = JsonUtils.getString(mOldContent,
                "date", null);

        if (mNewContent != null) {
            String temp_flowStatus = JsonUtils.getString(mNewContent,
                    "flow");

            if (!StringUtils.isEmpty(temp_flowStatus)) {
                flowStatus = temp_flowStatus;
            }

            String temp_validDate = JsonUtils.getString(mNewContent,
                    "date");

            if (!StringUtils.isEmpty(temp_validDate)) {
                validDate = temp_validDate;
            }

            // mNewContent is not cleared here; only isNeedRefresh clears it. It keeps the shown
            // values, so a field it lacked is not lost.
            try {
                mNewContent.put("flow", flowStatus);
                mNewContent.put("date", validDate);
            } catch (JSONException e) {
                Log.d(TAG, "refreshStatus e:" + e);
            }
            mOldContent = mNewContent;
        }

        // These views exist only after applyToBodyView; before that only the content is updated.
        if (detailFlow != null) {
            detailFlow.setText(flowStatus);
        }
        if (activeDate != null) {
            activeDate.setText(validDate);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case REFRESH_UI:
                // isNeedRefresh has already moved the new content into mOldContent and cleared
                // mNewContent, so refreshStatus draws from mOldContent; the toast appears only
                // when a value changed.
                if (isNeedRefresh()) {
                    refreshStatus();
                    Toast.makeText(mContext, R.string.card_update_info, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1000:
                Log.d(TAG, "handleMessage HAS_WINDOW_FOCUS");
                syncCardDetail();
                break;
            case 1001:
                Log.d(TAG, "handleMessage HAS_NOT_WINDOW_FOCUS");
                break;
            default:
                break;
        }
    }

    /**
     * Holds the card weakly, so a message that arrives after the card is collected is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<FlowCard> mObject;

        void setFlowCard(FlowCard object) {
            // Keeps the first live card; a later call only takes effect once that card is gone.
            if (mObject == null || mObject.get() == null) {
                mObject = new WeakReference<FlowCard>(object);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (mObject != null && mObject.get() != null) {
                mObject.get().handleMessage(msg);
            }
        }
    }

    private MyHandler handler = new MyHandler();

    private void syncCardDetail() {
        // This card is the callback, so the result comes back through onCallback or onError.
        CardManager.getInstance().syncCardDetailByID(mCardId, mServiceId, null,
                this);
    }

    /**
     * 判断是否需要刷新
     */
    private boolean isNeedRefresh() {
        // Compares new against old, merges, and promotes. Example: old {flow "10", date "d1"}, new
        // {flow "12"}. The flow differs, so the result is true. The new content gains date "d1",
        // becomes mOldContent, and mNewContent becomes null.
        boolean isRefresh = false;
        if (mNewContent != null) {

            String oldFlowState = JsonUtils.getString(mOldContent,
                    "flow", "0");

            String oldValidDate = JsonUtils.getString(mOldContent,
                    "date", null);

            String tmp_flowState = JsonUtils.getString(mNewContent,
                    "flow");
            if (!StringUtils.isEmpty(tmp_flowState)
                    && !oldFlowState
                            .equals(tmp_flowState)) {
                isRefresh = true;
            }

            String tmp_validDate = JsonUtils.getString(mNewContent,
                    "date");
            if (!StringUtils.isEmpty(tmp_validDate)
                    && !tmp_validDate
                            .equals(oldValidDate)) {
                isRefresh = true;
            }

            try {
                // Empty fields are filled from the old content, so a partial update does not blank
                // a shown value.
                if (StringUtils.isEmpty(tmp_flowState)) {
                    mNewContent.put("flow", oldFlowState);
                }
                if (StringUtils.isEmpty(tmp_validDate)) {
                    mNewContent.put("date", oldValidDate);
                }
            } catch (JSONException e) {
                Log.d(TAG, "isNeedRefresh e:" + e);
            }

            mOldContent = mNewContent;
            mNewContent = null;
        }
        return isRefresh;
    }

    @Override
    public void onCallback(Object result) {

        Log.d(TAG, "onCallback result:" + result);

        try {
            // The result must be a JSON string. A different card_id returns early without
            // unregistering or posting.
            JSONObject object = new JSONObject((String) result);
            String cardId = JsonUtils
                    .getString(object, "card_id");
            if (!getCardID().equals(cardId)) {
                return;
            }
            // If parsing fails, mNewContent is left unchanged, yet the unregister and the post
            // below still run; with mNewContent null, isNeedRefresh returns false.
            mNewContent = object.getJSONObject("content");
        } catch (JSONException e) {

        }

        final String name = getCardID();
        CardManager.getInstance().unRegisterListener(name, null);
        handler.sendEmptyMessage(REFRESH_UI);
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onEnterApp() {
        Log.d(TAG, "onEnterApp");
        refreshStatus();
    }

    @Override
    public boolean saveCard() {
        // Always false: this card reports nothing saved.
        return false;
    }

    @Override
    protected String gets(int id) {
        // Resolves a string resource through the card's own context.
        return mContext.getResources().getString(id);
    }

    @Override
    protected int getCardTitleId() {
        return R.id.cardtitle;
    }

    @Override
    protected int getCardMessagesId() {
        return R.id.cardMessages;
    }

    @Override
    protected int getCardStatusTextId() {
        return R.id.status_line;
    }

    @Override
    protected int getCardStatusImageId() {
        return R.id.flow_status_img;
    }

    @Override
    protected int getCardBacksideId() {
        return R.id.backsideview;
    }

    @Override
    protected int getCardBacksideDeleteId() {
        return R.id.modify;
    }

    @Override
    protected int getCardExpandTitleResource() {
        return R.drawable.card_flow_title_expand_border;
    }

    @Override
    protected int getCardCollapseTitleResource() {
        return R.drawable.card_flow_title_border;
    }

    @Override
    protected int getCardBodyLayoutId() {
        return R.layout.card_flow_big_body;
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.card_flow_big;
    }

    @Override
    protected int getNowFragmentCardLayout() {
        return R.layout.now_flow;
    }

}
