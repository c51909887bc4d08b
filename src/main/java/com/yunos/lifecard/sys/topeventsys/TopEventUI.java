/*
 * Manages the top event bar: inflates it once into a host container, moves it into a new container
 * on later builds, and reacts to three dispatched events. A SHOW event makes the bar visible and
 * passes the message list to a TopEventCreator that fills the card body. MORE sets the "more"
 * indicators from a count and shows a clickable mask after a delay, while CLEAR empties the body,
 * detaches the mask and hides the bar. buildTopEventBar must run before any event, resume or
 * release, since those use the views and creator it creates.
 */
package com.yunos.lifecard.sys.topeventsys;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.sys.base.BaseUI;
import com.yunos.lifecard.sys.event.EventDispatcher;
import com.yunos.lifecard.utils.Log;

import java.util.List;

public class TopEventUI extends BaseUI implements View.OnClickListener {
    private static final String TAG = TopEventUI.class.getSimpleName();

    /**
     * Created by the first buildTopEventBar call; it fills the card body container.
     */
    private TopEventCreator mTopEventCreator = null;

    /**
     * Overlay inflated without a parent; only addMaskView attaches it, to mContainerView.
     */
    private View mMaskView;

    /**
     * Root of the bar; it is kept across builds so later calls reattach the same views.
     */
    private ViewGroup mLayout;

    private ViewGroup mContainerView;

    public TopEventUI(Context ctx) {
        super(ctx);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public View buildTopEventBar(ViewGroup container) {
        Log.d(TAG, "buildTopEventBar parent is null : " + (container == null));
        if (container == null) {
            return null;
        }

        ViewGroup rootView = null;
        // A view can have only one parent, so the bar is detached from its previous parent before
        // it is added to the new container with its original layout params.
        if (mLayout != null) {
            ViewGroup.LayoutParams lp = mLayout.getLayoutParams();
            ViewGroup parent = (ViewGroup) mLayout.getParent();
            if (parent != null) {
                parent.removeView(mLayout);
            }
            container.addView(mLayout, lp);
            rootView = mLayout;
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            // With attachToRoot true, inflate returns the container itself, so the bar is then
            // found by id inside it.
            rootView = (ViewGroup) layoutInflater.inflate(R.layout.top_bar_event, container, true);
            mLayout = (ViewGroup) rootView.findViewById(R.id.top_event_bar);
            // The bar starts hidden until a TOP_EVENT_UI_SHOW event arrives.
            mLayout.setVisibility(View.GONE);
            mContainerView = (ViewGroup) mLayout.findViewById(R.id.top_event_bar_container);
            mTopEventCreator = new TopEventCreator(mContext, (ViewGroup) mContainerView
                    .findViewById(R.id.tip_event_container_body));
            // Inflated without a parent; addMaskView attaches it later.
            mMaskView = layoutInflater.inflate(R.layout.top_event_mask_view, null);
            mMaskView.setOnClickListener(this);
            rootView = null;
        }
        return rootView;
    }

    @Override
    public void handleEvent(String eventType, Object data) {
        Log.d(TAG, "handleEvent msgId:" + eventType + ", data:" + data);
        super.handleEvent(eventType, data);
        if ("TOP_EVENT_UI_SHOW".equals(eventType)) {
            mLayout.setVisibility(View.VISIBLE);
            handleLoadingEvent(View.VISIBLE);
            handleLoadingEvent(View.GONE);
            handleMoreEvent(0);
            handleMaskView(false);
            createCard(data);
        } else if ("TOP_EVENT_UI_MORE".equals(eventType)) {
            handleMoreEvent(data);
            handleLoadingEvent(View.GONE);
        } else if ("TOP_EVENT_UI_CLEAR".equals(eventType)) {
            handleClearEvent();
        }
    }

    private void handleLoadingEvent(int value) {
        View loadingView = mLayout.findViewById(R.id.loading_body);
        loadingView.setVisibility(value);
    }

    private void handleMaskView(boolean make) {
        // Showing is delayed 500 ms through a Handler on the calling thread's Looper. Hiding is
        // immediate and leaves the mask attached.
        if (make) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    addMaskView();
                }
            }, 500);
        } else {
            mMaskView.setVisibility(View.GONE);
        }
    }

    private void addMaskView() {
        // addView throws for a view that already has a parent, so the mask is first detached from
        // any earlier one; this lets repeated calls succeed.
        ViewGroup group = (ViewGroup) mMaskView.getParent();
        if (group != null) {
            group.removeView(mMaskView);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The mask wraps its content and sits at the top centre of the container; bringToFront
        // draws it above the cards.
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mMaskView.setLayoutParams(lp);
        mContainerView.addView(mMaskView);
        mMaskView.bringToFront();
        mMaskView.setVisibility(View.VISIBLE);
    }

    private void handleMoreEvent(Object data) {
        // Non-Integer data is ignored. Counts below 1 hide the indicators, 1 shows only
        // top_event_more2, and 2 or more also show top_event_more1. For example, a count of 3
        // shows both and schedules the mask, while 0 or -2 hide the indicators and the mask.
        if (data instanceof Integer) {
            Integer cnt = (Integer) data;
            View moreView = mLayout.findViewById(R.id.top_event_more_body);
            if (cnt.intValue() < 1) {
                moreView.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.VISIBLE);
                moreView.findViewById(R.id.top_event_more1).setVisibility(
                        (cnt.intValue() == 1) ? View.GONE : View.VISIBLE);
                moreView.findViewById(R.id.top_event_more2).setVisibility(View.VISIBLE);
            }
            handleMaskView((cnt > 0) ? true : false);
        }
    }

    private void handleClearEvent() {
        // Removes all cards and the mask, releases the creator and hides the bar. The bar itself
        // stays attached for the next SHOW.
        handleLoadingEvent(View.GONE);
        if (null != mContainerView) {
            ViewGroup cardBody = (ViewGroup) mContainerView.findViewById(R.id.tip_event_container_body);
            cardBody.removeAllViews();
            if (null != mMaskView) {
                final ViewGroup parent = (ViewGroup) (mMaskView.getParent());
                if (null != parent) {
                    parent.removeView(mMaskView);
                }
            }
        }
        mTopEventCreator.release();
        mLayout.setVisibility(View.GONE);
    }

    /**
     * Passes only a non-empty List, whole, to the creator; the unchecked cast does not check the
     * element type.
     */
    public void createCard(Object data) {
        Log.d(TAG, "createCard.data: " + data);
        if (data == null) {
            return;
        }
        List<LifeMsgModel> msgList = null;
        if (data instanceof List) {
            msgList = (List<LifeMsgModel>) data;
        }

        Log.d(TAG, "handleEvent msgList:" + msgList);
        if (msgList == null || msgList.size() == 0) {
            return;
        }
        mTopEventCreator.createNowCard(msgList);
    }

    @Override
    public void registerEventHandler() {
        Log.d(TAG, "registerEventHandler");
        super.registerEventHandler();
        EventDispatcher.getInstance().registerEventHandler("TOP_EVENT_UI_MORE", this);
        EventDispatcher.getInstance().registerEventHandler("TOP_EVENT_UI_SHOW", this);
        EventDispatcher.getInstance().registerEventHandler("TOP_EVENT_UI_CLEAR", this);
    }

    @Override
    public void unRegisterEventHandler() {
        Log.d(TAG, "unRegisterEventHandler");
        super.unRegisterEventHandler();
        EventDispatcher.getInstance().unRegisterEventHandler("TOP_EVENT_UI_MORE", this);
        EventDispatcher.getInstance().unRegisterEventHandler("TOP_EVENT_UI_SHOW", this);
        EventDispatcher.getInstance().unRegisterEventHandler("TOP_EVENT_UI_CLEAR", this);
    }

    @Override
    public void release() {
        Log.d(TAG, "release");
        super.release();
        mTopEventCreator.release();
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick v:" + v);
        int id = v.getId();
        // Only the mask's id triggers an action: it dispatches TOP_EVENT_SYS_ACT_LIST with no
        // data.
        switch (id) {
        case R.id.top_event_mask_view:
            EventDispatcher.getInstance().dispatchEvent("TOP_EVENT_SYS_ACT_LIST", null);
            break;

        default:
            break;
        }
    }

    @Override
    public void refresh() {
        Log.d(TAG, "refresh");
        super.refresh();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Resumes only the card the creator has cached, if there is one.
        ListViewCard card = mTopEventCreator.getCacheCard();
        if (card != null) {
            card.onResume(null);
        }
    }
}
