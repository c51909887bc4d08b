package com.yunos.lifecard.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.lifecard.R;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of the cards of one service, shown one under the other in a scroll view
 * (R.layout.card_stack: the cards go into cardStack_Linear, below an empty view of a settable
 * height). Expanding shows one card big.
 */
public class CardStack extends BaseCardStack {
    private static final String TAG = CardStack.class.getSimpleName();

    protected List<Card> mChildCard = new ArrayList<Card>();

    private int mEmptyViewHeight = 0;
    private int mBigCardIndex = -1;

    public CardStack(Context context, String serviceId, Object data) {
        super(context, serviceId, data);
        mContext = context;
        mServiceId = serviceId;
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.card_stack;
    }

    @Override
    protected void applyTo(View cardView) throws Exception {
        applyEmptyViewHeight();
        ViewGroup linear = getLinear();
        if (linear != null) {
            linear.removeAllViews();
            for (Card card : mChildCard) {
                addCardView(linear, card, linear.getChildCount());
            }
        }
    }

    public String getServiceId() {
        return mServiceId;
    }

    public void setHistory(boolean history) {
        mHistory = history;
    }

    /**
     * The extra space kept above the cards.
     */
    public void setHikeHeight(float height) {
        ViewGroup linear = getLinear();
        if (linear != null) {
            linear.setPadding(linear.getPaddingLeft(), (int) height, linear.getPaddingRight(),
                    linear.getPaddingBottom());
        }
    }

    /**
     * The height of the empty space above the stack.
     */
    public void setEmptyViewHeight(int height) {
        mEmptyViewHeight = height;
        applyEmptyViewHeight();
    }

    /**
     * Shows the stack as the container of one big card: its first card is expanded.
     */
    public void changeBigCardContainer() {
        if (!mChildCard.isEmpty()) {
            expandBigCardWithOutScroll(0, false, true);
        }
    }

    public int getCardStackSize() {
        return mChildCard.size();
    }

    @Override
    public void addChildCard(Context context, Card card) {
        addChildCardAt(context, card, mChildCard.size());
    }

    @Override
    public void addChildCardAtFirst(Context context, Card card) {
        addChildCardAt(context, card, 0);
    }

    private void addChildCardAt(Context context, Card card, int index) {
        if (card == null) {
            return;
        }
        if (mContext == null) {
            mContext = context;
        }
        card.setParent(this);
        mChildCard.add(index, card);
        ViewGroup linear = getLinear();
        if (linear != null) {
            addCardView(linear, card, index);
        }
    }

    private void addCardView(ViewGroup linear, Card card, int index) {
        View view = card.getView(mContext);
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            linear.addView(view, Math.min(index, linear.getChildCount()));
        }
    }

    @Override
    public Card findCardByID(String cardid) {
        if (StringUtils.isEmpty(cardid)) {
            return null;
        }
        for (Card card : mChildCard) {
            if (cardid.equals(card.getCardID())) {
                return card;
            }
        }
        return null;
    }

    /**
     * Takes the card out of the stack; an empty stack asks its container to remove it.
     */
    @Override
    public void deleteCardByID(String cardid) {
        Card card = findCardByID(cardid);
        if (card == null) {
            return;
        }
        mChildCard.remove(card);
        ViewGroup linear = getLinear();
        View view = card.getView();
        if (linear != null && view != null) {
            linear.removeView(view);
        }
        card.removeFromParent();
        if (mChildCard.isEmpty() && mContainer != null) {
            mContainer.doCommand(CardCommand.CommandType.COMMAND_DEL_CARDSTACK, this);
        }
    }

    /**
     * Deletes every card of the stack.
     */
    @Override
    public void deleteSelf() {
        for (Card card : new ArrayList<Card>(mChildCard)) {
            card.deleteSelf();
        }
    }

    @Override
    public void onUpdateData() {
        for (Card card : mChildCard) {
            card.onUpdateData();
        }
    }

    /**
     * Expands the card at the index and folds the one expanded before. anim chooses the animated
     * callbacks; changHeight is kept for the subclasses.
     */
    protected void expandBigCardWithOutScroll(int spendCard, boolean anim, boolean changHeight) {
        if (spendCard < 0 || spendCard >= mChildCard.size()) {
            return;
        }
        if (mBigCardIndex >= 0 && mBigCardIndex < mChildCard.size() && mBigCardIndex != spendCard) {
            Card old = mChildCard.get(mBigCardIndex);
            if (anim) {
                old.onExistBigCard(mContext);
            } else {
                old.onExistBigCardWithoutAnim(mContext);
            }
        }
        Card card = mChildCard.get(spendCard);
        if (anim) {
            card.onEnterBigCard(mContext);
        } else {
            card.onEnterBigCardWithoutAnim(mContext);
        }
        mBigCardIndex = spendCard;
        mBigCard = true;
    }

    @Override
    public void onEnterBigCard(Context context) {
        expandBigCardWithOutScroll(mBigCardIndex < 0 ? 0 : mBigCardIndex, true, true);
    }

    @Override
    public void onEnterBigCardWithoutAnim(Context context) {
        expandBigCardWithOutScroll(mBigCardIndex < 0 ? 0 : mBigCardIndex, false, true);
    }

    @Override
    public void onExistBigCard(Context context) {
        if (mBigCardIndex >= 0 && mBigCardIndex < mChildCard.size()) {
            mChildCard.get(mBigCardIndex).onExistBigCard(mContext);
        }
        mBigCardIndex = -1;
        mBigCard = false;
    }

    @Override
    public void onTrimMemory() {
        for (Card card : mChildCard) {
            card.onTrimMemory();
        }
        super.onTrimMemory();
    }

    private ViewGroup getLinear() {
        View root = getView();
        return root == null ? null : (ViewGroup) root.findViewById(R.id.cardStack_Linear);
    }

    private void applyEmptyViewHeight() {
        View root = getView();
        View empty = root == null ? null : root.findViewById(R.id.CardStack_empty);
        if (empty != null && empty.getLayoutParams() != null) {
            empty.getLayoutParams().height = mEmptyViewHeight;
            empty.requestLayout();
        }
    }
}
