/*
 * Lays out and manages a vertical timeline of card stacks inside a scrolling parent, kept in a
 * list of day groups, each group flagged as "now", special or history. The child views follow a
 * fixed order: fixed special views first (counted by mSpecialViewCount), then the now-group
 * stacks, then the special-group stacks, so each insert computes its view index from those counts.
 * Every add, move or delete updates both the group lists and the view children, and the two must
 * stay in step. Lifecycle events, pull-to-refresh distance, swipe dismissal and back-key handling
 * are passed to a lazily created NowCreator and to each stack's child card. Opening and closing a
 * big card scrolls the ancestor ScrollView and switches the CardManager mode between BIGCARD and
 * CARDLIST.
 */
package com.yunos.lifecard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ScrollView;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.myCard.MyCardActivity;
import com.yunos.lifecard.myCard.NowMyCardFragmentActivity;
import com.yunos.lifecard.now.NowCreator;
import com.yunos.lifecard.objects.BaseCardStack;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.CardCommand;
import com.yunos.lifecard.objects.CardStackCommandHandler;
import com.yunos.lifecard.objects.LifeCardContainer;
import com.yunos.lifecard.objects.TimeLineCardStack;
import com.yunos.lifecard.timeline.TimeLinePage;
import com.yunos.lifecard.timeline.TimeLineScrollListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class TimeLineCardContainer extends LifeCardContainer<TimeLineCardStack> implements Animator.AnimatorListener,
        CardStackCommandHandler,
        TimeLinePage.PageListener, TimeLineScrollListener, NowCreator.NowContanerListener,
        SwipeDismissTouchListener.OnDismissCallback {

    private final static String TAG = TimeLineCardContainer.class.getSimpleName();
    /**
     * Guards animationClearHistory against starting a second clear animation. It is set when the
     * animation starts and reset when it ends or is cancelled.
     */
    private boolean mClearingHistory = false;
    /**
     * Groups are kept in display order. The now group is always inserted at index 0, and the
     * special group is appended at the end.
     */
    protected ArrayList<TimeLineGroup> mCardStackGroup; // 按天分组
    protected NowCreator mNowCreator = null;
    private CardMainPage mMainPage;
    /**
     * Every stack view index is offset by this count, so now-page cards always stay below the
     * fixed views. Views added through addSpecialViewAtLast are not counted.
     */
    private int mSpecialViewCount = 0; // 添加的固定view（如反馈）的数量，要减掉
    private Context mContext;
    /**
     * Pull distance that arms a refresh. init replaces the 120 default with window height / 16.
     */
    private float RELFESHHEIGHT = 120;
    /**
     * Lower bound of the band in which an armed pull fires the refresh. init sets it to two thirds
     * of RELFESHHEIGHT.
     */
    private float WILLRELFESHHEIGHT = 80;
    /**
     * When false, no NowCreator is ever created, the pull-to-refresh check in moveCardListTop is
     * skipped, and deleteCardStack follows the MyCardActivity path.
     */
    public boolean mUseForNow = true;
    /**
     * Set once the pull has passed RELFESHHEIGHT, and cleared once refreshAllNow has fired, so
     * each pull triggers at most one refresh.
     */
    private boolean mWillRefresh = false;
    /**
     * Tracks progress-bar visibility only. It is set in showProgressBar and cleared in
     * hideProgressBar.
     */
    private boolean mRefreshing = false;

    public TimeLineCardContainer(Context context) {
        super(context);
        this.init(context);
    }

    public TimeLineCardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public TimeLineCardContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    @Override
    public void setMainPage(final CardMainPage page) {
        this.mMainPage = page;
    }

    public void setUseInNow(boolean isForNow) {
        this.mUseForNow = isForNow;
    }

    /**
     * 初始化 view
     */
    protected void init(Context context) {
        // All three constructors route here, so the thresholds and the group list exist before any
        // add call. For example, a 1920 px window gives RELFESHHEIGHT 120 and WILLRELFESHHEIGHT
        // 80.
        this.mContext = context;
        this.RELFESHHEIGHT = Utils.getWindowHeight(this.mContext) / 16;
        this.WILLRELFESHHEIGHT = this.RELFESHHEIGHT * 2 / 3;
        this.mCardStackGroup = new ArrayList<TimeLineGroup>();
        this.mManager = CardManager.getInstance();
    }

    @Override
    public void initNowCreator() {
        // The creator is built at most once and only in now mode. Every lifecycle forwarder calls
        // this first, so a creator exists before it is used.
        if (this.mNowCreator == null && this.mUseForNow) {
            this.mNowCreator = NowCreator.getInstance(this.mContext, this);
        }
    }

    @Override
    public ArrayList<TimeLineCardStack> getCardStackList() {
        // Builds a new flat list in group order, so adding to or removing from the returned list
        // leaves the groups unchanged. The stacks themselves are shared.
        ArrayList<TimeLineCardStack> list = new ArrayList<TimeLineCardStack>();
        for (TimeLineGroup group : this.mCardStackGroup) {
            list.addAll(group.getCardStackList());
        }
        return list;
    }

    @Override
    public TimeLineCardStack findCardStackByID(String serviceID) {
        // A null or empty id returns null. Otherwise the first stack in group order whose getId
        // matches is returned.
        if (!StringUtils.isEmpty(serviceID)) {
            for (TimeLineGroup group : this.mCardStackGroup) {
                ArrayList<TimeLineCardStack> list = group.getCardStackList();
                for (TimeLineCardStack stack : list) {
                    if (serviceID.equals(stack.getId())) {
                        return stack;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public TimeLineCardStack findHistoryCardStackByID(String serviceID) {
        // Searches every group, now and special included, not only history groups.
        return findCardStackByID(serviceID);
    }

    @Override
    public void addCardStackAtLast(TimeLineCardStack cardstack, boolean bIsHistory) {
        this.addCardStack(cardstack, bIsHistory, false);
    }

    @Override
    public void addCardStackAtFirst(TimeLineCardStack cardstack, boolean bIsHistory) {
        Log.d(TAG, "addCardStackAtFirst");
        this.addCardStack(cardstack, bIsHistory, true);

    }

    @Override
    public void onEnterApp() {
        // Each lifecycle forwarder follows the same order: the NowCreator first, then every
        // stack's child card across all groups, then the superclass. Stacks without a child card
        // are skipped.
        this.initNowCreator();
        if (this.mNowCreator != null) {
            this.mNowCreator.onEnterApp();
        }
        for (TimeLineGroup group : this.mCardStackGroup) {
            List<TimeLineCardStack> stacklist = group.getCardStackList();
            for (TimeLineCardStack cardstack : stacklist) {
                if (cardstack.getChildCard() != null) {
                    cardstack.getChildCard().onEnterApp();
                }
            }

        }
        super.onEnterApp();
    }

    @Override
    public void onExistApp() {
        this.initNowCreator();
        if (this.mNowCreator != null) {
            this.mNowCreator.onExistApp();
        }
        for (TimeLineGroup group : this.mCardStackGroup) {
            List<TimeLineCardStack> stacklist = group.getCardStackList();
            for (TimeLineCardStack cardstack : stacklist) {
                if (cardstack.getChildCard() != null) {
                    cardstack.getChildCard().onExistApp();
                }
            }

        }

        super.onExistApp();
    }

    @Override
    public void onPause() {
        this.initNowCreator();
        if (this.mNowCreator != null) {
            this.mNowCreator.onPause();
        }
        for (TimeLineGroup group : this.mCardStackGroup) {
            List<TimeLineCardStack> stacklist = group.getCardStackList();
            for (TimeLineCardStack cardstack : stacklist) {
                if (cardstack.getChildCard() != null) {
                    cardstack.getChildCard().onPause();
                }
            }

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        this.initNowCreator();
        if (this.mNowCreator != null) {
            this.mNowCreator.onResume();
        }
        for (TimeLineGroup group : this.mCardStackGroup) {
            List<TimeLineCardStack> stacklist = group.getCardStackList();
            for (TimeLineCardStack cardstack : stacklist) {
                if (cardstack.getChildCard() != null) {
                    cardstack.getChildCard().onResume();
                }
            }

        }
        super.onResume();
    }

    private TimeLineGroup getTodayGroup() {
        // Looks up today's day group. The now group is never returned, even if its day matches.
        return this.getTimeLineGroup(TimeUtil.toDay());
    }

    private TimeLineGroup getTimeLineGroup(final String day) {
        String mday = day;
        // An empty day falls back to today. Groups flagged now are skipped, because the now group
        // shares the day strings of regular groups.
        if (StringUtils.isEmpty(day)) {
            mday = TimeUtil.toDay();
        }
        for (TimeLineGroup group : this.mCardStackGroup) {
            if (group.getDay().equals(mday) && !group.now()) {
                return group;
            }
        }
        return null;
    }

    public int findViewPositon(View view) {
        int count = this.getChildCount();
        int position = -1;
        // Compares references against the direct children only. Returns -1 when the view is not a
        // child of this container.
        for (int i = 0; i < count; i++) {
            if (view == this.getChildAt(i)) {
                return i;
            }
        }
        return position;
    }

    public int getSpecialViewCount() {
        return this.mSpecialViewCount;
    }

    /**
     * 获取当前列表中生活圈第一张卡片位置
     */
    public float getFristNowCardPosition() {
        // Returns 0 when there is no now group, or when the group is empty and get(0) throws,
        // because that exception is swallowed.
        float distance = 0;
        TimeLineGroup group = this.findNowGroup();
        if (group != null) {
            try {
                TimeLineCardStack cardStack = group.getCardStackList().get(0);
                distance = cardStack.getView(this.mContext).getY();
            } catch (Exception e) {

            }
        }
        return distance;
    }

    /**
     * 获取当前列表中生活圈第一张卡片
     */
    public TimeLineCardStack findFirstNowCard() {
        TimeLineCardStack stack = null;
        TimeLineGroup group = this.findNowGroup();
        if (group != null) {
            try {
                // Stays null when the now group is missing or empty.
                stack = group.getCardStackList().get(0);
            } catch (Exception e) {

            }
        }
        return stack;
    }

    public void moveStackToNowTop(TimeLineCardStack stack) {
        // Nothing happens for a null stack or one without a view. Otherwise a now group is created
        // at index 0 if needed.
        if (stack != null && stack.getView(this.mContext) != null) {
            TimeLineGroup group = this.findNowGroup();
            if (group == null) {
                group = new TimeLineGroup(this.mContext, null);
                group.setNow(true);
                this.mCardStackGroup.add(0, group);
            }
            // The stack is removed before it is re-added at 0, so it is not listed twice in the
            // group.
            group.removeCardStack(stack);
            group.addCardStack(stack, 0);
            View view = stack.getView(this.mContext);
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // The view is detached from whatever parent holds it, because addView rejects a
                // child that already has a parent.
                parent.removeView(view);
            }
            // Index mSpecialViewCount is the first slot after the fixed views, which is the top of
            // the now cards.
            this.addView(view, this.getSpecialViewCount());
        }
    }

    public void moveStackToPosition(TimeLineCardStack stack, int position) {
        // The layout transition is switched off during the move so the detach and re-add are not
        // animated, and it is restored at the end even if the move failed.
        LayoutTransition layout = this.getLayoutTransition();
        this.setLayoutTransition(null);
        if (stack != null && stack.getView(this.mContext) != null) {
            try {
                TimeLineGroup group = this.findNowGroup();
                if (group == null) {
                    group = new TimeLineGroup(this.mContext, null);
                    group.setNow(true);
                    this.mCardStackGroup.add(0, group);
                }
                group.removeCardStack(stack);
                // Unlike addIntoNowPage, the position is not clamped here. An out-of-range
                // position throws, and the exception is logged.
                group.addCardStack(stack, position);
                View view = stack.getView(this.mContext);
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                this.addView(view, this.getSpecialViewCount() + position);
            } catch (Exception e) {
                Log.e(TAG, "error movestackToPosition", e);
            }

        }
        this.setLayoutTransition(layout);
    }

    @Override
    public TimeLineCardStack addIntoNowPage(final Card card, final int position,
            final TimeLineCardStack.TimeLineCardStackType type, final boolean bHasAnimation) {
        // Returns null for a null card or a card without a view. Otherwise the new stack is
        // returned, even when a negative position means the inner addIntoNowPage added nothing.
        TimeLineCardStack outCardStack = null;
        if (card != null) {
            Log.d(TAG, "addIntoNowPage" + position + "type:" + type + "anim" + bHasAnimation
                    + "position" + position);
            View view = card.getView(this.mContext);
            if (view == null) {
                Log.e(TAG, "getView error");
                return null;
            }

            card.setNowFragmentCard(true);

            // Each card is wrapped in its own new stack keyed by the card's service id, and both
            // are marked as now-fragment items.
            final TimeLineCardStack cardstack = new TimeLineCardStack(this.mContext,
                    card.getServiceId());
            cardstack.setType(type);
            cardstack.addChildCard(this.mContext, card);
            cardstack.setNowFragmentCard(true);
            addIntoNowPage(cardstack, position);
            if (bHasAnimation) {
                // The optional entrance animation grows the stack from zero height over 300 ms,
                // with the pivot at y=1 so it unrolls downward from the top edge.
                PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
                ObjectAnimator oa = ObjectAnimator
                        .ofPropertyValuesHolder(cardstack.getView(this.mContext), pvhScaleY)
                        .setDuration(300);
                cardstack.getView(this.mContext).setPivotY(1);
                oa.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // On end, the scale is forced back to exactly 1 so the view is left at
                        // full size.
                        ObjectAnimator obj = (ObjectAnimator) animation;
                        View view = ((View) obj.getTarget());
                        if (view != null) {
                            view.setScaleY(1.0f);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }

                });
                oa.start();
            }
            outCardStack = cardstack;

        }
        return outCardStack;
    }

    @Override
    public void addSpecialView(View view) {
        // Each fixed view is inserted after the ones already added, so they keep their order of
        // addition. The counter then shifts all later stack indices down by one.
        this.addView(view, this.mSpecialViewCount);
        this.mSpecialViewCount++;
    }

    /**
     * Appends below everything else and does not change mSpecialViewCount, so card index math is
     * unaffected.
     */
    public void addSpecialViewAtLast(View view) {
        if (view != null) {
            this.addView(view);
        }
    }

    public void addIntoSpecialGroup(TimeLineCardStack cardstack) {
        try {
            // The special group is created on first use and appended after any existing groups.
            TimeLineGroup group = this.findSpecialGroup();
            if (group == null) {
                group = new TimeLineGroup(this.mContext, null);
                group.setSpecial(true);
                this.mCardStackGroup.add(group);
            }
            // 特殊卡片排在固定view和生活圈卡片之后
            group.addCardStackAtLast(cardstack);
            // The view index is fixed views plus now cards plus the special stacks before this
            // one. For example, 2 fixed views, 3 now stacks and a special group that now holds 2
            // gives index 2+3+2-1=6.
            int nowGroupPosition = 0;
            TimeLineGroup nowgroup = this.findNowGroup();
            if (nowgroup != null) {
                nowGroupPosition = nowgroup.size();
            }
            this.addView(cardstack.getView(this.mContext), this.mSpecialViewCount
                    + nowGroupPosition + group.size() - 1);
        } catch (Exception e) {
            Log.e(TAG, "addIntoSpecialGroup", e);
        }

    }

    /**
     * Returns the first group flagged special, or null if there is none.
     */
    public TimeLineGroup findSpecialGroup() {
        for (TimeLineGroup group : this.mCardStackGroup) {
            if (group.special()) {
                return group;
            }
        }
        return null;
    }

    public void addIntoNowPage(TimeLineCardStack cardstack, int position) {
        // A negative position is ignored and nothing is added.
        if (position >= 0) {
            try {
                View view = cardstack.getView(this.mContext);
                if (view == null) {
                    Log.e(TAG, "getView error");
                    return;
                }
                TimeLineGroup group = this.findNowGroup();
                if (group == null) {
                    group = new TimeLineGroup(this.mContext, null);
                    group.setNow(true);
                    this.mCardStackGroup.add(0, group);
                }
                cardstack.setContainer(this);
                int nowItemsize = group.getCardStackList().size();
                // Positions past the end are clamped to append. For example, position 7 with 3 now
                // items becomes 3, giving view index mSpecialViewCount+3.
                position = position > nowItemsize ? nowItemsize : position;
                group.addCardStack(cardstack, position);
                this.addView(cardstack.getView(this.mContext), this.mSpecialViewCount + position);
                // Swipe-dismiss reports back to this container, and onDismiss forwards the stack
                // to the NowCreator.
                cardstack.setSwipeDismissTouchListener(new SwipeDismissTouchListener(cardstack
                        .getView(this.mContext), cardstack, this));
            } catch (Exception e) {
                Log.e(TAG, "exception", e);
            }
        }
    }

    /**
     * Returns the stack's index inside the now group. A null stack or a missing now group yields
     * 0, which cannot be told apart from the first slot.
     */
    public int getPosition(TimeLineCardStack cardstack) {
        int result = 0;
        if (cardstack != null) {
            TimeLineGroup group = this.findNowGroup();
            if (group != null) {
                result = group.findCardStackPosition(cardstack);
            }
        }
        return result;
    }

    @Override
    public TimeLineGroup findNowGroup() {
        for (TimeLineGroup group : this.mCardStackGroup) {
            if (group.now()) {
                return group;
            }
        }
        return null;
    }

    /**
     * The stack always goes into the first group, which is created from the stack's show time when
     * no group exists. If a now group exists at index 0, the stack joins that group.
     */
    protected void addCardStack(TimeLineCardStack cardstack, boolean bIsHistory, boolean bFirst) {
        Log.d(TAG, "addCardStackAtFirst" + cardstack.toString() + "type" + cardstack.Type()
                + "data:" + cardstack.getData());
        String timeString = cardstack.getShowTime();
        Log.d(TAG, "occur time" + timeString);
        cardstack.setContainer(this);
        TimeLineGroup group = null;
        if (this.mCardStackGroup.size() == 0) {
            group = new TimeLineGroup(this.mContext, cardstack.getShowTime());
            this.mCardStackGroup.add(group);
        } else {
            group = this.mCardStackGroup.get(0);
        }

        if (bFirst) {
            group.addCardStack(cardstack, 0);
            // This index skips the fixed special views the way the now-page inserts do.
            this.addView(cardstack.getView(this.mContext), this.mSpecialViewCount);

        } else {
            // Appended stacks go to the very end of the children, after any special-group views
            // and views from addSpecialViewAtLast.
            group.addCardStackAtLast(cardstack);
            this.addView(cardstack.getView(this.mContext));
        }

        if (!this.mUseForNow) {
        }
    }

    @Override
    public void addCardStack(TimeLineCardStack cardstack, int idx, boolean bIsHistory) {

    }

    @Override
    public void deleteCardStack(TimeLineCardStack cardstack) {
        // Only the first group whose list contains the stack is handled. Each branch ends with
        // break, because mCardStackGroup may have been changed and the for-each must not advance.
        Log.d(TAG, "deleteCardStack" + cardstack);
        for (TimeLineGroup group : this.mCardStackGroup) {
            ArrayList<TimeLineCardStack> list = group.getCardStackList();
            if (list.contains(cardstack)) {
                if (this.mNowCreator != null) {
                    // The NowCreator is told first, so its own bookkeeping drops the stack before
                    // the views are removed.
                    this.mNowCreator.removeNowInfoOnly(cardstack);
                }
                try {
                    // View removal errors, such as a view with no parent, are logged and the list
                    // cleanup still runs.
                    cardstack.removeChildCardView();
                    ViewGroup parent = (ViewGroup) cardstack.getView(this.mContext).getParent();
                    parent.removeView(cardstack.getView(this.mContext));
                } catch (Exception e) {
                    Log.e(TAG, "remove view error", e);
                }
                list.remove(cardstack);
                group.removeCardStack(cardstack);
                try {
                    if (list.size() == 0) {
                        // An emptied group is dropped at once. This is safe only because the loop
                        // breaks right after.
                        this.mCardStackGroup.remove(group);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "erro", e);
                }

                // In now mode, or outside MyCardActivity, a NowMyCardFragmentActivity with no
                // groups left is finished. Otherwise, in MyCardActivity, empty groups are cleared
                // and the abnormal view is hidden and shown again when nothing remains.
                if (this.mUseForNow || !(this.mContext instanceof MyCardActivity)) {
                    if (this.mContext instanceof NowMyCardFragmentActivity
                            && this.mCardStackGroup.size() == 0) {
                        ((NowMyCardFragmentActivity) this.mContext).finish();
                    }
                    break;
                }
                this.clearInvalidCardStackGroup();
                if (this.mCardStackGroup.size() == 0) {
                    ((MyCardActivity) this.mContext).hideAbnormalView();
                    ((MyCardActivity) this.mContext).showAbnormalView();
                }
                break;
            }
        }
    }

    @Override
    public void deleteCardStackByID(String cardid) {
        // Only the first match is deleted, and the method returns at once because deleteCardStack
        // changes the lists being iterated.
        if (!StringUtils.isEmpty(cardid)) {
            for (TimeLineGroup group : this.mCardStackGroup) {
                ArrayList<TimeLineCardStack> list = group.getCardStackList();
                for (TimeLineCardStack cardstack : list) {
                    if (cardid.equals(cardstack.getId())) {
                        this.deleteCardStack(cardstack);
                        return;
                    }
                }
            }
        }

    }

    private void scrollanimation(ViewGroup view, final int scrollY) {

        // Animates the parent's scrollY property from its current value to the target over 200 ms,
        // which drives setScrollY on each frame.
        PropertyValuesHolder scrolly = PropertyValuesHolder.ofInt("ScrollY", view.getScrollY(),
                scrollY);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scrolly);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    @Override
    public void enterPage(CardManager.Page page) {

    }

    public int findFirstHistoryCard() {
        return 0;
    }

    @Override
    public void clearCardStackList() {
        // Empties every group except the now group, removing child card views and stack views,
        // then drops the emptied groups.
        if (this.mCardStackGroup != null) {
            for (TimeLineGroup group : this.mCardStackGroup) {
                if (!group.now()) {
                    ArrayList<TimeLineCardStack> cardstacklist = group.getCardStackList();
                    int size = cardstacklist.size();
                    // point stays 0, so the first element is removed each pass. size is read
                    // beforehand so the shrinking list gives exactly size removals.
                    for (int i = 0, point = 0; i < size; i++) {
                        TimeLineCardStack cardstack = cardstacklist.get(point);
                        cardstack.removeChildCardView();
                        ViewGroup parent = (ViewGroup) cardstack.getView(this.mContext).getParent();
                        parent.removeView(cardstack.getView(this.mContext));
                        cardstacklist.remove(cardstack);
                    }
                }
            }
            this.clearInvalidCardStackGroup();
        }
    }

    private void clearMyCard() {
        Log.d(TAG, "clearMyCard");
    }

    private void clearInvalidCardStackGroup() {
        // Compaction loop: point moves forward only past kept groups. For example, sizes [0,2,0]
        // remove index 0, keep the 2-group at index 0, then remove index 1, leaving one group.
        int size = this.mCardStackGroup.size();
        for (int i = 0, point = 0; i < size; i++) {
            TimeLineGroup group = this.mCardStackGroup.get(point);
            if (group.size() == 0) {
                this.mCardStackGroup.remove(point);
            } else {
                point++;
            }
        }
    }

    @Override
    public CardManager.Mode getCardMode() {
        // Reads the mode from the shared CardManager, so BIGCARD or CARDLIST set elsewhere is seen
        // here.
        return this.mManager.getValidCardMode();
    }

    @Override
    public int getCardsNum() {
        return super.getCardsNum();
    }

    @Override
    public void initCardList() {
        this.initCardList(false);
    }

    public void clearNowGroup() {
        // Removes every stack of the now group from the list and the view tree, then removes the
        // group itself. The break stops the for-each right after the group list has changed.
        for (TimeLineGroup group : this.mCardStackGroup) {
            if (group.now()) {
                ArrayList<TimeLineCardStack> cardstacklist = group.getCardStackList();
                int size = cardstacklist.size();
                for (int i = 0; i < size; i++) {
                    TimeLineCardStack cardstack = cardstacklist.get(0);
                    cardstack.removeChildCardView();
                    ViewGroup parent = (ViewGroup) cardstack.getView(this.mContext).getParent();
                    parent.removeView(cardstack.getView(this.mContext));
                    cardstacklist.remove(cardstack);
                }
                this.mCardStackGroup.remove(group);
                break;
            }
        }
    }

    @Override
    public void createNowPage(final boolean createByScroll, boolean refresh) {
        // postAtTime takes an uptime in ms. 10 is already in the past, so the runnable runs on the
        // next pass of this thread's looper.
        Handler handler = new Handler();
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                TimeLineCardContainer.this.initNowCreator();
                // Resets the parent's scroll to the top only when the creation came from scrolling
                // and the manager reports idle.
                if (CardManager.getInstance().idle() && createByScroll) {
                    ((ViewGroup) TimeLineCardContainer.this.getParent()).scrollTo(0, 0);
                }
            }

        }, 10);
    }

    @Override
    public void initCardList(final boolean refresh) {
        Log.d(TAG, "yangyun initCardList");
        // 清理空的group
        this.clearInvalidCardStackGroup();
        this.hideLoadingView();
    }

    @Override
    public int getHistoryTimeLineBackGroundHeight() {
        return super.getHistoryTimeLineBackGroundHeight();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown" + event);
        // Back is handled in order: first a full-screen Alipay code is closed, then an open big
        // card. Only if neither applies does the superclass see the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.dealAlipayBigCodeModeEvent()) {
                Log.d(TAG, " dealAlipayBigCode");
                return true;
            }
            if (this.getCardMode() == CardManager.Mode.BIGCARD) {
                this.existCardStack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理支付宝付款码模式的返回事件
     * 
     * @return 如果处理了事件，返回true，并且不用再响应返回键。
     *         如果没有处理，返回false，
     */
    private boolean dealAlipayBigCodeModeEvent() {
        Log.d(TAG, "dealAlipayBigCodeModeEvent");
        try {
            // A card that is not an AlipayCard throws ClassCastException. That is logged, and the
            // method returns false so back handling continues.
            AlipayCard card = (AlipayCard) CardManager.getInstance().getAliPayCard();
            if (card != null && card.isBigMode()) {
                card.showBigAlipayCode(View.GONE, 0);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
        return false;
    }

    @Override
    public int historySize() {
        int count = 0;
        // Without the history flag the count is 0, whatever groups exist. Otherwise only stacks in
        // groups flagged history are summed.
        if (!this.mHaveHistory) {
            return 0;
        }

        for (TimeLineGroup group : this.mCardStackGroup) {
            ArrayList<TimeLineCardStack> cardstacklist = group.getCardStackList();
            if (group.history()) {
                count += cardstacklist.size();
            }
        }
        return count;
    }

    @Override
    public void showProgressBar() {
        Log.d(TAG, "showProgressBar" + this.mProgressBar);
        if (this.mProgressBar != null) {
            this.mProgressBar.setVisibility(View.VISIBLE);
        }
        this.mRefreshing = true;
    }

    @Override
    public void hideProgressBar() {
        Log.d(TAG, "hideProgressBar");
        if (this.mProgressBar != null) {
            this.mProgressBar.setVisibility(View.GONE);
        }
        this.mRefreshing = false;
    }

    public boolean refreshing() {
        return this.mRefreshing;
    }

    @Override
    public void updateHeight() {
    }

    @Override
    public void resetCardsContainer(boolean playAnim) {
        this.hideProgressBar();
    }

    @Override
    public void moveCardListTop(float value) {
        // Dragging is ignored while the manager is not idle, so the list is not moved during other
        // card transitions.
        if (!CardManager.getInstance().idle()) {
            return;
        }
        this.setTranslationY(value);
        if (this.mNowCreator != null && this.mUseForNow && this.mProgressBar != null) {
            this.setTranslationY(value);
            // The refresh is armed past RELFESHHEIGHT and fires when the pull falls back into
            // (WILLRELFESHHEIGHT, RELFESHHEIGHT]. For example, with 120/80: drag to 130 arms it,
            // and easing back to 100 calls refreshAllNow once.
            if (value > this.RELFESHHEIGHT) {
                this.mWillRefresh = true;
            } else if (value > this.WILLRELFESHHEIGHT && this.mWillRefresh && this.checkToTop()) {
                this.mNowCreator.refreshAllNow();
                this.mWillRefresh = false;
            }
        }
    }

    protected boolean checkToTop() {
        // Returns true here, so in this class only the distance and the armed flag decide a
        // refresh.
        return true;
    }

    @Override
    public void moveCardListBottom(float value) {
        if (!CardManager.getInstance().idle()) {
            return;
        }
        // Negates the value, so a positive distance lifts the list. It is also ignored while the
        // manager is busy.
        this.setTranslationY(-value);
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void pressCardsDistance(float distance) {
    }

    @Override
    public void pressCardsDistanceBottom(float distance) {
    }

    @Override
    public void animationInitHistory() {

    }

    @Override
    public void animationClearHistory() {
        Log.d(TAG, "animationClearHistory");
        // Runs only when there is history and no clear is already running. Otherwise it just logs
        // both flags.
        if (this.mHaveHistory && !this.mClearingHistory) {
            float scrollY = 0;
            float backGroundHeight = this.getHistoryTimeLineBackGroundHeight();
            try {
                // If the grandparent is scrolled past the history background, history is cleared
                // at once and the great-grandparent scroll is reduced by that height. For example,
                // scroll 900 with height 300 gives scrollTo 600.
                scrollY = ((View) this.getParent().getParent()).getScrollY();
                if (scrollY > this.getHistoryTimeLineBackGroundHeight()) {
                    this.clearHistory();
                    ((View) this.getParent().getParent().getParent()).scrollTo(0,
                            (int) (scrollY - backGroundHeight));
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "animationClearHistory", e);
            }

            this.mClearingHistory = true;
            // Otherwise the translation is animated over 250 ms from its current value to scrollY
            // minus the history height. For example, start 0, height 300 and scroll 100 end at
            // -200, and are at -100 halfway.
            ValueAnimator animation = ValueAnimator.ofFloat(0, 1).setDuration(250);
            final float start = this.getTranslationY();
            final float end = -this.getHistoryTimeLineBackGroundHeight() + scrollY;

            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    if (TimeLineCardContainer.this.mHaveHistory) {
                        // moveCardListBottom negates its argument, so this sets the translation to
                        // start + value*(end-start), the linear step from start to end.
                        TimeLineCardContainer.this.moveCardListBottom(-start + value
                                * (-end + start));
                    }
                }
            });
            animation.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancel and end both finish the same way: clear history, scroll the
                    // great-grandparent to the top and release the guard so a later clear can run.
                    TimeLineCardContainer.this.clearHistory();
                    ((View) TimeLineCardContainer.this.getParent().getParent().getParent())
                            .scrollTo(0, 0);
                    TimeLineCardContainer.this.mClearingHistory = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    TimeLineCardContainer.this.clearHistory();
                    ((View) TimeLineCardContainer.this.getParent().getParent().getParent())
                            .scrollTo(0, 0);
                    TimeLineCardContainer.this.mClearingHistory = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }

            });
            animation.start();
        } else {
            Log.d(TAG, "mHaveHistory" + this.mHaveHistory + "mClearingHistory"
                    + this.mClearingHistory);
        }
    }

    @Override
    public void clearHistory() {
        Log.d(TAG, "clearHistory");
        // Puts the list back at rest: no translation, zero history height, progress bar hidden,
        // and the history flag off, so historySize returns 0.
        this.setTranslationY(0);
        this.setHistoryTimeLineHeight(0);
        this.hideProgressBar();
        this.mHaveHistory = false;
    }

    @Override
    public void moveTitleView() {

    }

    @Override
    public void expandBigCard(String serviceID, String from) {
        if (!StringUtils.isEmpty(serviceID)) {
            // position counts stacks across all groups up to and including the match, so it is
            // 1-based. For example, the third stack logs position 3.
            int scrollY = 0;
            TimeLineCardStack tcardstack = null;
            int position = 0;
            for (TimeLineGroup group : this.mCardStackGroup) {
                ArrayList<TimeLineCardStack> cardstacklist = group.getCardStackList();
                for (TimeLineCardStack cardstack : cardstacklist) {
                    position++;
                    int viewTop = cardstack.getView(this.mContext).getTop();
                    Log.d(TAG, "expandBigCard" + serviceID + "top" + viewTop);
                    if (serviceID.equals(cardstack.getId())) {
                        scrollY = cardstack.getView(this.mContext).getTop();
                        tcardstack = cardstack;
                        Log.d(TAG, "findcard will expand");
                        break;
                    }

                }
                if (tcardstack != null) {
                    break;
                }
            }
            if (tcardstack != null) {
                this.trackScardClick(tcardstack.getServiceId(), from, position);
            }
            Log.d(TAG, "expandBigCard" + serviceID + "scrolly" + scrollY);
            try {
                ViewGroup parent = (ViewGroup) this.getParent();
                if (tcardstack != null) {
                    // The scroll target is the stack view's great-grandparent, cast to ScrollView.
                    // A different hierarchy throws, which is logged, and the mode is not changed.
                    parent = (ViewGroup) tcardstack.getView(this.mContext).getParent().getParent()
                            .getParent();
                    ((ScrollView) parent).scrollTo(0, scrollY);
                    tcardstack.onEnterBigCard(this.mContext);
                    // The mode is switched to BIGCARD only after the stack has entered big-card
                    // state.
                    this.mManager.setValidCardMode(CardManager.Mode.BIGCARD);
                }
            } catch (Exception e) {
                Log.e(TAG, "expandBigCard", e);
            }
        }
    }

    @Override
    public void expandBigCard(String serviceID) {
        // Defaults the tracking source to "cardcenter".
        String from = "cardcenter";
        this.expandBigCard(serviceID, from);
    }

    private void trackScardClick(String serviceId, String from, int position) {
        try {
            if (!StringUtils.isEmpty(serviceId)) {
                // Records the click with style and position, moves the tracked page from
                // cardcenter to bcard, then sets the style and the optional from as page
                // properties. Any tracking failure is logged and ignored.
                TrackUtil.ctrlClicked("cardstacklist_scard", "style=" + serviceId, "position="
                        + position);
                TrackUtil.pageLeave("cardcenter");
                TrackUtil.pageEnter("bcard");
                Properties properties = new Properties();
                properties.put("style", "" + serviceId);
                if (!StringUtils.isEmpty(from)) {
                    properties.put("from", from);
                }
                TrackUtil.updatePageProperties("bcard", properties);
            }
        } catch (Exception e) {
            Log.e(TAG, "trackScardClick", e);
        }

    }

    private void getType() {

    }

    @Override
    public void existCardStack() {
        Log.d(TAG, "existCardStack");
        TimeLineCardStack tcardstack = null;
        // Finds the first stack reporting isBigCard, in group order.
        for (TimeLineGroup group : this.mCardStackGroup) {

            ArrayList<TimeLineCardStack> cardstacklist = group.getCardStackList();
            for (TimeLineCardStack cardstack : cardstacklist) {
                if (cardstack.isBigCard()) {
                    tcardstack = cardstack;
                    break;
                }
            }
            if (tcardstack != null) {
                break;
            }
        }
        if (tcardstack != null) {
            final TimeLineCardStack stack = tcardstack;
            Handler handler = new Handler();
            // onExistBigCard is posted to the looper instead of being called directly, so it runs
            // after the current key or command handling returns.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    stack.onExistBigCard(TimeLineCardContainer.this.mContext);
                }

            });
            this.trackExistCardCenter();
        }
        // The mode returns to CARDLIST even when no big card was found.
        this.mManager.setValidCardMode(CardManager.Mode.CARDLIST);
    }

    private void trackExistCardCenter() {
        TrackUtil.pageLeave("bcard");
        TrackUtil.pageEnter("cardcenter");
    }

    /**
     * Computes the scroll target for opening a stack: its top, minus the body height of a big card
     * that appears before it, minus 40 dp of margin. For example, top 1000 with a 300 px body
     * before it and 40 dp equal to 120 px gives 580.
     */
    private float caculateMoving(BaseCardStack cardstack) {
        float deleteHeight = 0;
        boolean havabeforeStack = true;
        for (TimeLineGroup group : this.mCardStackGroup) {
            ArrayList<TimeLineCardStack> cardstacklist = group.getCardStackList();
            for (TimeLineCardStack realcardstack : cardstacklist) {
                if (realcardstack == cardstack) {
                    // Reaching the target first means nothing above it will collapse, so no height
                    // is subtracted. Either break exits both loops through the flag.
                    havabeforeStack = false;
                    break;
                }
                if (realcardstack.isBigCard()) {
                    deleteHeight = realcardstack.getBodyHeight();
                    Log.d(TAG, "yangyun deleteHeight" + deleteHeight);
                    havabeforeStack = false;
                    break;
                }
            }
            if (!havabeforeStack) {
                break;
            }
        }
        deleteHeight += Utils.convertDpToPixel(this.mContext, 40);
        return cardstack.getView(this.mContext).getTop() - deleteHeight;
    }

    @Override
    public void enterCardStack(BaseCardStack cardstack) {
        String from = "cardcenter";
        this.enterCardStack(cardstack, from);
    }

    @Override
    public void enterCardStack(final BaseCardStack cardstack, String from) {
        Log.d(TAG, "enterCardStack" + cardstack.toString());
        // position is 1-based within the flattened list. A stack that is not found ends as size+1.
        int position = 1;
        ArrayList<TimeLineCardStack> cardstacklist = this.getCardStackList();
        for (TimeLineCardStack realcardstack : cardstacklist) {
            if (realcardstack == cardstack) {
                break;
            }
            position++;
        }
        if (cardstack instanceof TimeLineCardStack) {
            try {
                String serviceId = null;
                Card card = ((TimeLineCardStack) cardstack).getChildCard();
                if (card != null) {
                    serviceId = card.getServiceId();
                }
                if (!StringUtils.isEmpty(serviceId)) {
                    this.trackScardClick(serviceId, from, position);
                }

            } catch (Exception e) {
                Log.e(TAG, "error", e);
            }
        }
        ValueAnimator animation = ValueAnimator.ofFloat(0, 1).setDuration(300);
        // The scroll runs from the current scroll of the stack view's grandparent to
        // caculateMoving's target, computed now, before the big card enters.
        final float fromY = ((ScrollView) cardstack.getView(this.mContext).getParent().getParent())
                .getScrollY();
        final float toY = this.caculateMoving(cardstack);
        final View targetView = (ScrollView) cardstack.getView(this.mContext).getParent()
                .getParent();
        animation.setInterpolator(new LinearInterpolator());
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // A linear interpolation between the two scroll values, applied each frame. Scroll
                // errors are logged so a detached view does not stop the animation.
                float endY = fromY + value * (toY - fromY);
                try {
                    targetView.scrollTo(0, (int) endY);
                } catch (Exception e) {
                    Log.d(TAG, "parent is null");
                }

            }
        });

        animation.start();
        // The big card enters and the mode changes right away, while the 300 ms scroll animation
        // is still running.
        cardstack.onEnterBigCard(this.mContext);
        this.mManager.setValidCardMode(CardManager.Mode.BIGCARD);

    }

    @Override
    public void sendCommand(CardCommand.CommandType command, Object param) {
    }

    @Override
    public void doCommand() {

    }

    @Override
    public void doCommand(CardCommand.CommandType action, Object param) {
        switch (action) {
            case COMMAND_DEL_CARDSTACK:
                // Deletion is routed through deleteCardStack. Outside now mode the manager is also
                // returned to list mode.
                this.deleteCardStack((TimeLineCardStack) param);
                if (!this.mUseForNow) {
                    CardManager.getInstance().setValidCardMode(CardManager.Mode.CARDLIST);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    public void removeTips() {
        if (this.mCardStackGroup.size() == 0) {
            return;
        }
        for (TimeLineGroup group : this.mCardStackGroup) {
            ArrayList<TimeLineCardStack> cardstacklist = group.getCardStackList();
            int size = cardstacklist.size();
            // The compaction loop removes TIPS stacks from every group while keeping the others in
            // place. Emptied groups are left in mCardStackGroup.
            for (int i = 0, point = 0; i < size; i++) {
                TimeLineCardStack cardstack = cardstacklist.get(point);
                if (cardstack.Type() == TimeLineCardStack.TimeLineCardStackType.TIPS) {
                    cardstack.removeChildCardView();
                    this.removeView(cardstack.getView(this.mContext));
                    cardstacklist.remove(cardstack);
                } else {
                    point++;
                }

            }
        }

    }

    @Override
    public void loadHistory() {
        Log.d(TAG, "loadHistory" + this.mLoadingHistory);
        if (!this.mLoadingHistory) {
            if (this.mMainPage != null) {
                // Loading is only requested while none is in progress. It is done by sending
                // MSG_LOADING_HISTORY to the main page's UI handler, and nothing happens when no
                // main page is set.
                Message msg = this.mMainPage.getUIHandler().obtainMessage(CardManager.MSG_LOADING_HISTORY);
                this.mMainPage.getUIHandler().sendMessage(msg);
            }
        }

    }

    public void removeCardStack(TimeLineCardStack cardstack) {
        Log.d(TAG, "removeCardStack" + cardstack);
        // Matches by reference and returns right after removal, so the for-each never advances
        // over the changed list. The group is kept even if it becomes empty.
        if (cardstack != null) {
            for (TimeLineGroup group : this.mCardStackGroup) {
                ArrayList<TimeLineCardStack> cardstacklist = group.getCardStackList();
                for (TimeLineCardStack realcardstack : cardstacklist) {
                    if (realcardstack == cardstack) {
                        Log.d(TAG, "removeCardStack sucuss" + cardstack);
                        cardstack.removeChildCardView();
                        this.removeView(cardstack.getView(this.mContext));
                        cardstacklist.remove(realcardstack);
                        return;
                    }
                }

            }
        }

    }

    /**
     * Same as removeCardStack, except that removeChildCardView is not called, so the child card
     * keeps its view.
     */
    public void removeCardStackFromGroup(TimeLineCardStack cardstack) {
        Log.d(TAG, "removeCardStackFromGroup" + cardstack);
        for (TimeLineGroup group : this.mCardStackGroup) {
            ArrayList<TimeLineCardStack> cardstacklist = group.getCardStackList();
            for (TimeLineCardStack realcardstack : cardstacklist) {
                if (realcardstack == cardstack) {
                    Log.d(TAG, "removeCardStack sucuss" + cardstack);
                    this.removeView(cardstack.getView(this.mContext));
                    cardstacklist.remove(realcardstack);
                    return;
                }
            }

        }

    }

    @Override
    public void onDismiss(View view, Object token) {
        Log.d(TAG, "onDismiss" + token);
        // The dismissed stack arrives as the token set by addIntoNowPage. It is passed to the
        // NowCreator only when one exists.
        if (token != null && token instanceof TimeLineCardStack && this.mNowCreator != null) {
            this.mNowCreator.dismissNowCard((TimeLineCardStack) token);
        }

    }

    @Override
    public void clearNowItem(TimeLineCardStack.TimeLineCardStackType type) {
        if (this.mCardStackGroup.size() == 0) {
            return;
        }
        TimeLineGroup group = this.findNowGroup();
        if (group != null) {
            ArrayList<TimeLineCardStack> cardstacklist = group.getCardStackList();
            int size = cardstacklist.size();
            // The compaction loop removes every now-group stack of the given type. point advances
            // only past stacks that are kept.
            for (int i = 0, point = 0; i < size; i++) {
                TimeLineCardStack cardstack = cardstacklist.get(point);
                if (cardstack.Type() == type) {
                    cardstack.removeChildCardView();
                    this.removeView(cardstack.getView(this.mContext));
                    cardstacklist.remove(cardstack);
                } else {
                    point++;
                }

            }
        }

    }

    @Override
    public void clearNowItem(Card card) {
        if (this.mCardStackGroup.size() == 0) {
            return;
        }
        TimeLineGroup group = this.findNowGroup();
        if (group != null) {
            ArrayList<TimeLineCardStack> cardstacklist = group.getCardStackList();
            int size = cardstacklist.size();
            // Same loop, but matching the child card by reference instead of by type.
            for (int i = 0, point = 0; i < size; i++) {
                TimeLineCardStack cardstack = cardstacklist.get(point);
                if (cardstack.getChildCard() == card) {
                    cardstack.removeChildCardView();
                    this.removeView(cardstack.getView(this.mContext));
                    cardstacklist.remove(cardstack);
                } else {
                    point++;
                }

            }
        }
    }

    @Override
    public ArrayList<Card> getNowItemList(TimeLineCardStack.TimeLineCardStackType type) {
        // Returns the child cards of the now-group stacks of the given type, in display order. An
        // empty list is returned when there is no now group.
        ArrayList<Card> list = new ArrayList<Card>();
        TimeLineGroup group = this.findNowGroup();
        if (group != null) {
            ArrayList<TimeLineCardStack> cardstacklist = group.getCardStackList();
            for (TimeLineCardStack cardStack : cardstacklist) {
                if (cardStack.Type() == type && cardStack.getChildCard() != null) {
                    list.add(cardStack.getChildCard());
                }
            }
        }
        return list;
    }

    @Override
    public void scrollToCard(String cardId) {
        Log.d(TAG, "scrollToCard" + cardId);
        // Matches on the child card's card id, not the stack's service id, and animates the parent
        // scroll to that stack's top.
        if (!StringUtils.isEmpty(cardId)) {
            for (TimeLineGroup group : this.mCardStackGroup) {
                ArrayList<TimeLineCardStack> cardstacklist = group.getCardStackList();
                for (TimeLineCardStack cardStack : cardstacklist) {
                    if (cardStack.getChildCard() != null
                            && cardId.equals(cardStack.getChildCard().getCardID())) {
                        float scrollY = cardStack.getView(this.mContext).getTop();
                        ViewGroup parent = (ViewGroup) this.getParent();
                        this.scrollanimation(parent, (int) (scrollY));
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void showGuide() {
        // The superclass guide is shown first, then the NowCreator, which is created here if
        // needed, shows its own.
        super.showGuide();
        Log.d(TAG, "showGuide");
        this.initNowCreator();
        if (this.mNowCreator != null) {
            this.mNowCreator.showGuide();
        }
    }

    protected void trackLifeService(StringBuilder p) {
        Properties pro = new Properties();
        pro.put("style", p.toString());
        TrackFunction.trackLifeServicePageUpdate(pro);
    }

    public void trackNowCardlist() {
        // Joins the non-empty sub-styles of all stacks with commas. frist means a value has
        // already been written. For example, sub-styles a, empty and b give "a,b".
        StringBuilder p = new StringBuilder();
        ArrayList<TimeLineCardStack> stacklist = this.getCardStackList();
        int size = stacklist.size();
        boolean frist = false;
        for (int i = 0; i < size; i++) {
            TimeLineCardStack stack = stacklist.get(i);
            if (stack.getChildCard() != null && !StringUtils.isEmpty(stack.getChildCard().getSubStyle())) {
                if (frist) {
                    p.append(",");
                }
                p.append(stack.getChildCard().getSubStyle());
                frist = true;
            }
        }
        this.trackLifeService(p);
    }
}
