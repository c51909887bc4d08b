/*
 * Stack of RecycleBodyCard children that share two body views instead of keeping one per card.
 * Both views are inflated from the first child's body layout, and each expand swaps them and
 * attaches the returned one to the expanded child before it fills the body with its data. Cards
 * not yet added wait in mNotInitCard, count toward the stack size and can be found by id;
 * addMoreCard moves them in one at a time. History stacks page in older cards ten at a time
 * through CardManager, with flags keeping only one request running and stopping further loads once
 * the history is used up or fails.
 */
package com.yunos.lifecard.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.lifecard.CardScrollView;
import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class RecycleBodyCardStack extends CardStack {
    private static final String TAG = "RecyleBodyCardStack";

    private View mFrontBodyView = null;
    private View mBackBodyView = null;
    /**
     * When true, the next initSwipBody inflates a new pair of body views; set by a new first child
     * and by onTrimMemory.
     */
    private boolean mUpdate = true;
    protected ArrayList<Card> mNotInitCard = new ArrayList<Card>();

    /**
     * Guards loadMoreHistoryCard so at most one history query runs at a time.
     */
    private boolean mLoadingHistory = false;
    private boolean mHaveHistoryCard = false;
    /**
     * Lets the no-network toast appear once until an expand or an empty result sets it true again.
     */
    private boolean mNetWorkUseable = true;

    private int mLoadCount = 1;

    public boolean mTrack = true;

    public RecycleBodyCardStack(Context context, String serviceId)
    {
        super(context, serviceId, null);
    }

    public RecycleBodyCardStack(Context context, String serviceId, Object data)
    {
        super(context, serviceId, data);
    }

    @Override
    public void addChildCard(Context context, Card card) {
        if (card == null) {
            return;
        }
        try {
            super.addChildCard(context, card);
        } catch (Exception e) {
            Log.e(TAG, "addChildCard", e);
        }

    }

    @Override
    public void addChildCardAtFirst(Context context, Card card)
    {
        try {
            super.addChildCardAtFirst(context, card);
            if (card instanceof RecycleBodyCard) {
                // A new first child may use another body layout, so the shared pair is rebuilt on
                // the next expand.
                mUpdate = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "addChildCardAtFirst", e);
        }

    }

    @Override
    public int getCardPadding() {
        return (int) mContext.getResources().getDimension(R.dimen.card_stack_paddingBottom);
    }

    /**
     * Both views come from child 0's body layout; with no children nothing is inflated and the
     * views stay null. mCardLayout must be a CardScrollView for the back link.
     */
    public void initSwipBody() {

        if (mUpdate) {
            try {
                if (mChildCard.size() >= 1) {
                    mFrontBodyView = ((RecycleBodyCard) mChildCard.get(0)).InflaterBodyView(mContext);
                    mBackBodyView = ((RecycleBodyCard) mChildCard.get(0)).InflaterBodyView(mContext);
                }
                
                if(null != mCardLayout) {
                    ((CardScrollView)mCardLayout).setBelongCardStack(this);
                }
            } catch (Exception e) {
                Log.e(TAG, "initSwipBody", e);
            }
            mUpdate = false;
        }

    }

    /**
     * Swaps the two views and returns the new front: with front A and back B it returns B and
     * leaves front B, back A, so consecutive expands alternate between them.
     */
    private View getBackView()
    {
        Log.d(TAG, "getBackView" + mBackBodyView + "frontView" + mFrontBodyView);
        View view = mBackBodyView;
        mBackBodyView = mFrontBodyView;
        mFrontBodyView = view;
        return mFrontBodyView;
    }

    @Override
    protected void expandBigCardWithOutScroll(int index, boolean anim, boolean changeHeight)
    {

        Log.d(TAG, "expandBigCardWithOutScroll" + index);

        // Tracking position is 1-based: index 0 is reported as position 1.
        int trackHeadPosition = index;
        trackHeadPosition++;
        mNetWorkUseable = true;
        // Every expand re-enables history loading and the network toast.
        mHaveHistoryCard = true;
        if (mTrack) {
            TrackUtil.ctrlClicked("scard", "style=" + getServiceId(), "position=" + trackHeadPosition);
        }
        try {
            this.initSwipBody();
            View view = null;
            RecycleBodyCard card = (RecycleBodyCard) mChildCard.get(index);
            view = getBackView();
            try {
                // A view can have only one parent, so the recycled body is detached from the card
                // that last used it before it is added here.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }

            } catch (Exception e) {
                Log.i(TAG, "removeView" + e);
            }
            Log.d(TAG, "expandBigCardWithOutScroll ,view" + view);
            card.setBodyView(view);
            ((ViewGroup) card.getView(mContext)).addView(view, card.getBodyLayoutParams(mContext));

            view.setVisibility(View.VISIBLE);
            card.applyToBodyView(view);
        } catch (Exception e) {
            Log.e(TAG, "onEnterBigCard", e);
        }

        // Called even when attaching the body failed, so the stack still expands.
        super.expandBigCardWithOutScroll(index, anim, changeHeight);

    }

    public void addMoreCard() {
        Log.d(TAG, "mNotInitCard" + mNotInitCard.size());
        if (mNotInitCard.size() > 0) {
            // Moves only the oldest waiting card into the stack per call.
            super.addChildCard(mContext, mNotInitCard.get(0));
            mNotInitCard.remove(0);
        }
    }

    public void loadMoreHistoryCard() {
        if (!mHistory || mLoadingHistory || !mHaveHistoryCard)
        {
            return;
        }
        Log.d(TAG, "loadMoreHistoryCard");
        final CardManager cm = CardManager.getInstance();
        final int size = mChildCard.size();
        mLoadingHistory = true;
        // The current child count is the paging offset and 10 the page size; for example with 12
        // children the next query starts at 12.
        cm.queryHistoryCardList(mServiceId, 0L, size, 10, new CallbackListener() {

            @Override
            public void onCallback(Object result) {
                Log.d(TAG, "queryHistoryCardList onCallback" + result);
                mLoadingHistory = false;
                // A null result is treated as a load failure; the toast is shown only when no
                // network is available and only once.
                if (result == null) {

                    if (!Utils.isNetworkAvailable(mContext)) {
                        if (mNetWorkUseable) {
                            Toast.makeText(mContext, R.string.history_load_more_network, Toast.LENGTH_SHORT).show();
                            mNetWorkUseable = false;
                        }
                    }

                    return;
                } else {
                    mLoadCount++;

                }

                List<CardData> dataList = (List<CardData>) result;
                final int size = dataList.size();
                Log.d(TAG, "queryHistoryCardList" + dataList.size());

                // An empty page means no older cards remain, so loading stops until the next
                // expand.
                if (size == 0) {
                    mNetWorkUseable = true;
                    mHaveHistoryCard = false;
                    Toast.makeText(mContext, R.string.history_load_more, Toast.LENGTH_SHORT).show();
                }
                for (int i = 0; i < size; i++) {
                    CardData valCard = dataList.get(i);
                    String serviceId = valCard.service_id;// serviceID
                    String cardId = valCard.card_id;// cardID
                    Log.d(TAG, "queryHistoryCardList" + cardId);

                    // Cards from another service are logged and skipped; matching ones are built
                    // into this stack by CardCreator.
                    if (!serviceId.equals(getServiceId())) {
                        Log.e(TAG, "serviceId is error" + getServiceId() + "serviceId" + serviceId);
                    } else {
                        CardCreator.createCard(RecycleBodyCardStack.this, serviceId, cardId, valCard, true, false, mContext);
                    }
                }

            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "queryHistoryCardList" + error);
                mLoadingHistory = false;
                // An error also disables further loading until the next expand.
                mHaveHistoryCard = false;
            }
        });

    }

    public int getNotInitCardSize()
    {
        return mNotInitCard == null ? 0 : mNotInitCard.size();
    }

    @Override
    public int getCardStackSize() {

        return super.getCardStackSize() + mNotInitCard.size();
    }

    @Override
    public void onTrimMemory() {
        int size = mNotInitCard.size();
        for (int i = 0; i < size; i++) {
            mNotInitCard.get(i).onTrimMemory();
        }
        if (null != mCardLayout) {
            ((CardScrollView) mCardLayout).setBelongCardStack(null);
        }
        mNotInitCard.clear();
        mFrontBodyView = null;
        mBackBodyView = null;
        mUpdate = true;
        super.onTrimMemory();
    }

    @Override
    public Card findCardByID(String id) {
        // Falls back to the waiting cards when no added child has the id; waiting cards with a
        // null id never match.
        Card card = super.findCardByID(id);
        if (card == null) {
            int size = mNotInitCard.size();
            for (int i = 0; i < size; i++) {
                Card child = mNotInitCard.get(i);
                if (child.getCardID() != null && child.getCardID().equals(id)) {
                    card = child;
                    break;
                }
            }
        }
        return card;
    }
}
