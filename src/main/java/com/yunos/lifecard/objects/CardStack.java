package com.yunos.lifecard.objects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of the cards of one service, shown one under the other in a scroll view
 * (R.layout.card_stack: the cards go into cardStack_Linear, below an empty view of a settable
 * height). Expanding shows one card big. In the my-cards list a container places the stacks by
 * their top margin and moves them between two margins (animationBegin, applyTransformation,
 * animationEnd).
 */
public class CardStack extends BaseCardStack {
    private static final String TAG = CardStack.class.getSimpleName();

    protected List<Card> mChildCard = new ArrayList<Card>();

    private int mEmptyViewHeight = 0;
    private int mBigCardIndex = -1;
    private float mHikeHeight = 0;
    /** The folded height of the stack when a subclass fixes it; 0 to measure it. */
    protected float mInitHeight = 0;
    private float mMarginTop = 0;
    private float mInitMarginTop = 0;
    private float mAnimFrom = 0;
    private float mAnimTo = 0;
    private Drawable mFadingBg;

    /**
     * As TimeLineCardStack's: in list mode a tap opens the stack big; outside it a tap on the open
     * stack folds it, and one on another stack folds the open one and opens this one.
     */
    private GestureDetector mGesture = new GestureDetector(mContext,
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (CardManager.getInstance().getHistoryCardMode() == CardManager.Mode.CARDLIST) {
                        mContainer.enterCardStack(CardStack.this);
                    } else if (mBigCard) {
                        mContainer.existCardStack();
                    } else {
                        mContainer.existCardStack();
                        mContainer.enterCardStack(CardStack.this);
                    }
                    return false;
                }
            });

    /**
     * What a stack hands its container with COMMAND_DEL_CARDSTACK once its last card is gone.
     */
    public static class DeleteCommand {
        public final String mServiceID;
        public final boolean mHistory;

        public DeleteCommand(String serviceId, boolean history) {
            mServiceID = serviceId;
            mHistory = history;
        }
    }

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
        // The cards animate the stack's height, so its view has layout params before any
        // container takes it.
        if (cardView.getLayoutParams() == null) {
            cardView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        applyEmptyViewHeight();
        cardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mContainer == null) {
                    return false;
                }
                mGesture.onTouchEvent(event);
                // A folded stack keeps the gesture to see its tap; the open one scrolls too.
                return !mBigCard;
            }
        });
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
        mHikeHeight = height;
        ViewGroup linear = getLinear();
        if (linear != null) {
            linear.setPadding(linear.getPaddingLeft(), (int) height, linear.getPaddingRight(),
                    linear.getPaddingBottom());
        }
    }

    public float getHikeHeight() {
        return mHikeHeight;
    }

    /**
     * The space kept below the cards.
     */
    public void setBottom(int bottom) {
        ViewGroup linear = getLinear();
        if (linear != null) {
            linear.setPadding(linear.getPaddingLeft(), linear.getPaddingTop(),
                    linear.getPaddingRight(), bottom);
        }
    }

    /**
     * Places the stack in its container by its top margin.
     */
    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
        View view = getView(mContext);
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            ((ViewGroup.MarginLayoutParams) lp).topMargin = marginTop;
            view.setLayoutParams(lp);
        }
    }

    public float getMarginTop() {
        return mMarginTop;
    }

    public void setInitMarginTop(float marginTop) {
        mInitMarginTop = marginTop;
    }

    public float getInitMarginTop() {
        return mInitMarginTop;
    }

    /**
     * The height the stack has on screen, or the height it wants before it is laid out.
     */
    public float getHeight() {
        View view = getView(mContext);
        if (view != null && view.getHeight() > 0) {
            return view.getHeight();
        }
        return getInitHeight();
    }

    /**
     * The height the stack wants at the width of the screen.
     */
    public float getInitHeight() {
        if (mInitHeight > 0) {
            return mInitHeight;
        }
        View view = getView(mContext);
        if (view == null) {
            return 0;
        }
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Starts a move from the current top margin to the target.
     */
    public void animationBegin(float target) {
        mAnimFrom = mMarginTop;
        mAnimTo = target;
    }

    /**
     * Puts the stack at the fraction t (0 to 1) of the move.
     */
    public void applyTransformation(float t) {
        setMarginTop((int) (mAnimFrom + (mAnimTo - mAnimFrom) * t));
    }

    public void animationEnd() {
        setMarginTop((int) mAnimTo);
    }

    public void showBg() {
        View view = getView(mContext);
        if (view != null) {
            view.setBackgroundResource(R.drawable.card_stack_bg);
        }
    }

    /**
     * Hides the background with a fade.
     */
    public void dismissBg() {
        final View view = getView(mContext);
        // A container calls this on every frame of its animation; a background already fading
        // is left to its fade.
        if (view != null && view.getBackground() != null && view.getBackground() != mFadingBg) {
            final Drawable bg = view.getBackground().mutate();
            mFadingBg = bg;
            // Set again so the view forgets its resource id, and a showBg during the fade puts a
            // fresh background in place.
            view.setBackground(null);
            view.setBackground(bg);
            ValueAnimator fade = ValueAnimator.ofInt(255, 0);
            fade.setDuration(200);
            fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    bg.setAlpha((Integer) animation.getAnimatedValue());
                }
            });
            fade.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (view.getBackground() == bg) {
                        view.setBackground(null);
                    }
                }
            });
            fade.start();
        }
    }

    /**
     * Hides the background at once.
     */
    public void invisibleBg() {
        View view = getView(mContext);
        if (view != null) {
            view.setBackground(null);
        }
    }

    /**
     * Lays the stack out again after its cards changed.
     */
    public void UpdateHeight() {
        View view = getView();
        if (view != null) {
            view.requestLayout();
        }
    }

    /**
     * Shows the background with a fade.
     */
    public void animationShowBg() {
        showBg();
        View view = getView(mContext);
        if (view != null) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(200);
            view.startAnimation(fade);
        }
    }

    /**
     * Scrolls the stack back to its top, where the big card's title is.
     */
    public void changeCardTitleContainer() {
        View view = getView(mContext);
        if (view != null) {
            view.scrollTo(0, 0);
        }
    }

    /**
     * Expands the card at the index and scrolls to it.
     */
    public void expandBigCard(int index, boolean anim) {
        expandBigCardWithOutScroll(index, anim, true);
        View view = getView(mContext);
        if (view != null && index >= 0 && index < mChildCard.size()) {
            View cardView = mChildCard.get(index).getView();
            if (cardView != null) {
                view.scrollTo(0, cardView.getTop());
            }
        }
    }

    /**
     * The index of the card with the id, 0 when it is not in the stack.
     */
    public int findCardNumByID(String cardid) {
        Card card = findCardByID(cardid);
        return card == null ? 0 : mChildCard.indexOf(card);
    }

    public Card getChildCard() {
        return mChildCard.isEmpty() ? null : mChildCard.get(0);
    }

    public List<Card> getAllCards() {
        return new ArrayList<Card>(mChildCard);
    }

    public void onEnterFirstCardApp() {
        Card card = getChildCard();
        if (card != null) {
            card.onEnterApp();
        }
    }

    /**
     * Hands an activity's result to the cards with the ids.
     */
    public void onActivityResult(Intent data, String[] cardIds) {
        if (cardIds == null) {
            return;
        }
        for (String id : cardIds) {
            Card card = findCardByID(id);
            if (card != null) {
                card.onActivityResult(data);
            }
        }
    }

    /**
     * Takes every card view out of the stack; the cards stay.
     */
    public void removeChildCardView() {
        ViewGroup linear = getLinear();
        if (linear != null) {
            linear.removeAllViews();
        }
        for (Card card : mChildCard) {
            card.removeFromParent();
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
     * The counterpart of changeCardTitleContainer, called as the stack becomes the big card's
     * container. It expands nothing: onEnterBigCard or expandBigCard expands the card, once.
     */
    public void changeBigCardContainer() {
    }

    public int getCardStackSize() {
        return mChildCard.size();
    }

    /**
     * Whether the stack's cards handle their own clicks; a card that does not opens the app
     * (Card.CardOnclickListener).
     */
    @Override
    public void setClickAble(boolean able) {
        super.setClickAble(able);
        for (Card card : mChildCard) {
            card.setClickAble(able);
        }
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
        if (mBigCardIndex >= index) {
            mBigCardIndex++;
        }
        ViewGroup linear = getLinear();
        if (linear != null) {
            addCardView(linear, card, index);
            UpdateHeight();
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
        int pos = mChildCard.indexOf(card);
        if (pos < mBigCardIndex) {
            mBigCardIndex--;
        } else if (pos == mBigCardIndex) {
            mBigCardIndex = -1;
        }
        mChildCard.remove(card);
        ViewGroup linear = getLinear();
        View view = card.getView();
        if (linear != null && view != null) {
            linear.removeView(view);
            UpdateHeight();
        }
        card.removeFromParent();
        if (mChildCard.isEmpty() && mContainer != null) {
            mContainer.doCommand(CardCommand.CommandType.COMMAND_DEL_CARDSTACK,
                    new DeleteCommand(mServiceId, mHistory));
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
     * callbacks; changeHeight is kept for the subclasses.
     */
    protected void expandBigCardWithOutScroll(int index, boolean anim, boolean changeHeight) {
        if (index < 0 || index >= mChildCard.size()) {
            return;
        }
        if (mBigCardIndex >= 0 && mBigCardIndex < mChildCard.size() && mBigCardIndex != index) {
            Card old = mChildCard.get(mBigCardIndex);
            if (anim) {
                old.onExistBigCard(mContext);
            } else {
                old.onExistBigCardWithoutAnim(mContext);
            }
        }
        Card card = mChildCard.get(index);
        if (anim) {
            card.onEnterBigCard(mContext);
        } else {
            card.onEnterBigCardWithoutAnim(mContext);
        }
        mBigCardIndex = index;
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
    public void onExistBigCardWithoutAnim(Context context) {
        if (mBigCardIndex >= 0 && mBigCardIndex < mChildCard.size()) {
            mChildCard.get(mBigCardIndex).onExistBigCardWithoutAnim(mContext);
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
