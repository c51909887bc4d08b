/*
 * Shows a stack of tip cards that can open from a compact pile into a full-screen list and close
 * back into the pile. In the compact state, the stack's layout lives in the container passed to
 * setTipsCardContainer; only the newest card is visible, with up to two tinted background cards
 * behind it. onEnterBigCard and onEnterBigCardWithoutAnim move that layout into the front root
 * view and show every card. onExistBigCard and onExistBigCardWithoutAnim move it back and rebuild
 * the pile. mBigCard records which state is current and decides how addChildCardAtFirst inserts
 * new cards. setTipsCardContainer must be called before leaving the big state, because the return
 * path adds the layout to that container.
 */
package com.yunos.lifecard.tips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.yunos.lifecard.CardMainPage;
import com.yunos.lifecard.ColorTable;
import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.CardStack;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.Properties;

/**
 * 提醒卡片集合类
 */
public class TipsCardStack extends CardStack {
    private static final String TAG = "TipsCardStack";
    /**
     * Set on every added card's view so that all touches on a card reach mTipsGesture.
     */
    protected TipsTouchListener mTipsListener;
    private GestureDetector mTipsGesture;

    /**
     * Fills the front root view when the stack layout is shown there in the big state.
     */
    private FrameLayout.LayoutParams mFrontLayout = null;

    /**
     * Full width and content height, used when the stack layout goes back into the tips container
     * in the compact state.
     */
    private FrameLayout.LayoutParams mTipsContainerLayout = null;

    /**
     * Applied to the first card only in the big state; it adds a top margin of
     * R.dimen.card_tiplist_after.
     */
    private LinearLayout.LayoutParams mFirstViewParams = null;

    /**
     * Zero margins, given to the previous first card when a new card is inserted above it in the
     * big state.
     */
    private LinearLayout.LayoutParams mNormalViewParams = null;

    private FrameLayout mFrontRootView = null; // 卡片容器
    private FrameLayout mTipsCardContainer = null; // 标试卡片容器

    private CardMainPage mMainPage = null;

    /**
     * Child index in the cardStack_Linear layout where cards begin. The slots below it hold fixed
     * views: removeAllCard only hides those and never removes them. New cards are therefore
     * inserted at index 5, which puts them above the other cards.
     */
    private static final int CARD_FIRST_INDEX = 5;

    /**
     * The base constructor runs first, so mContext is already set when init reads resources
     * through it.
     */
    public TipsCardStack(Context context, FrameLayout rootView, CardMainPage mainPage) {
        super(context, "tips", null);
        this.mFrontRootView = rootView;
        this.mMainPage = mainPage;
        this.init();
    }

    private void init() {
        this.mBigCard = false;
        this.mTipsListener = new TipsTouchListener();
        this.mTipsGesture = new GestureDetector(this.mContext, new TipsCardStackGestureListener());
        // 初始化布局参数
        this.mFrontLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.mFirstViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.mFirstViewParams.setMargins(0, (int) this.mContext.getResources().getDimension(R.dimen.card_tiplist_after), 0, 0);
        this.mNormalViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.mNormalViewParams.setMargins(0, 0, 0, 0);
        this.mTipsContainerLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Initial content height, read from R.dimen.tipcard_content_height.
        this.mInitHeight = this.mContext.getResources().getDimension(R.dimen.tipcard_content_height);
    }

    /**
     * 响应点击标题栏消息
     */
    public void onClickTitleView() {
        Log.d(TAG, "onClickTitleView : " + this.mBigCard);
        TrackUtil.ctrlClicked("close");
        this.onExistBigCard(this.mContext);
    }

    /**
     * 响应返回事件
     *
     * @return 是否响应
     */
    public boolean onKeyReturnEvent() {
        Log.d(TAG, "onKeyReturnEvent : " + this.mBigCard);
        boolean isProcess = false;

        if (this.mBigCard) {
            this.onClickTitleView();
            isProcess = true;
        }

        return isProcess;
    }

    /**
     * 进大屏
     */
    @Override
    public void onEnterBigCard(final Context context) {
        Log.d(TAG, "onEnterBigCard : " + mFrontLayout);
        this.mBigCard = true;
        this.mMainPage.setLifecenterConsumed("tipscard", true);
        TrackUtil.pageLeave("lifeservice");
        TrackUtil.pageEnter("recommendation");
        this.trackTipId();
        // The steps run in this order: mark the big state, tell the main page the stack consumes
        // the event, switch the tracked page and record the tip IDs, detach mCardLayout from its
        // compact container, then attach it to the front root.
        final int size = this.mChildCard.size();
        try {
        	((ViewGroup)this.mCardLayout.getParent()).removeView(mCardLayout);
        } catch (Exception e) {
            Log.e(TAG, "error of removeView", e);
        }
        // Calls the base class's invisibleBg before the layout moves to the front root.
        invisibleBg();
        View firstView = this.mChildCard.get(0).getView(this.mContext);
        this.mFrontRootView.setFocusable(true);
        try {
        	//每次进入大卡片时，检测下cardstack是否已加入了前排容器
            if (this.mFrontRootView.getChildCount() > 2) {
                this.mFrontRootView.removeViewAt(2);
            }
        } catch (Exception e) {
            Log.e(TAG, "error of remove front View", e);
        }
        this.mFrontRootView.addView(this.mCardLayout, this.mFrontLayout);
        final ViewGroup parent = (ViewGroup) this.mFrontRootView.getParent();
        View targetFrostedView = parent.getChildAt(0);
        Log.d("tips","targetFrostedView" + targetFrostedView);
        this.mFrontRootView.setVisibility(View.VISIBLE);
        //第一个卡片做动画
        firstView.setVisibility(View.VISIBLE);
        //以下为firstView的动画，效果为从上方移到原位
        firstView.setLayoutParams(this.mFirstViewParams);
        ObjectAnimator firstViewUp = ObjectAnimator.ofFloat(firstView, "translationY", -10f, 0f);
        firstViewUp.setDuration(350);
        firstViewUp.setInterpolator(new LinearInterpolator());
        firstViewUp.start();
        this.mChildCard.get(0).onEnterBigCard(this.mContext);
        TrackUtil.ctrlClicked("tcard", "style=" + this.mChildCard.get(0).getCardName());
        //其他卡片的回调
        for (int i = 1; i < size; i++) {
            this.mChildCard.get(i).getView(this.mContext).setVisibility(View.VISIBLE);
            this.mChildCard.get(i).onEnterBigCardWithoutAnim(this.mContext);
            //渐变出现+下落到原位
            final View view = this.mChildCard.get(i).getView(this.mContext);
            if (i == 1) {
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                PropertyValuesHolder up = PropertyValuesHolder.ofFloat("translationY", -500f, 0f);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, up);
                animator.setDuration(350);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // A hardware layer is used only while the fade and slide run, and is
                        // released on end or cancel.
                        view.setLayerType(View.LAYER_TYPE_HARDWARE,null);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        view.setLayerType(View.LAYER_TYPE_NONE,null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        view.setLayerType(View.LAYER_TYPE_NONE,null);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Rebuilds the pile after the animated exit. Three or more cards show both background cards:
     * bg1 rises from 20 pixels below and bg2 from 12 pixels, each over 300 ms with overshoot.
     * Exactly two cards show only bg1. Colours are not changed here; initPile sets them. Finally
     * every card except the first is set to GONE.
     */
    private void animateShowBg() {
        if (mCardLayout != null) {
            if (mChildCard.size() >= 2) {
                if (mChildCard.size() >= 3) {
                    mCardLayout.findViewById(R.id.CardStack_bg1).setVisibility(View.VISIBLE);
                    mCardLayout.findViewById(R.id.CardStack_bg2).setVisibility(View.VISIBLE);
                    mCardLayout.findViewById(R.id.CardStack_bg1_dack).setVisibility(View.VISIBLE);
                    mCardLayout.findViewById(R.id.CardStack_bg2_dack).setVisibility(View.VISIBLE);
                    TranslateAnimation gotoTop = new TranslateAnimation(0, 0, 20f, 0);
                    gotoTop.setDuration(300);
                    gotoTop.setInterpolator(new OvershootInterpolator());
                    TranslateAnimation gotoTopBg2 = new TranslateAnimation(0, 0, 12f, 0);
                    gotoTopBg2.setDuration(300);
                    gotoTopBg2.setInterpolator(new OvershootInterpolator());

                    mCardLayout.findViewById(R.id.CardStack_bg1).startAnimation(gotoTop);
                    mCardLayout.findViewById(R.id.CardStack_bg2).startAnimation(gotoTopBg2);
                } else {
                    TranslateAnimation gotoTop = new TranslateAnimation(0, 0, 20f, 0);
                    gotoTop.setDuration(300);
                    mCardLayout.findViewById(R.id.CardStack_bg1).startAnimation(gotoTop);
                    gotoTop.setInterpolator(new OvershootInterpolator());
                    mCardLayout.findViewById(R.id.CardStack_bg1).setVisibility(View.VISIBLE);
                    mCardLayout.findViewById(R.id.CardStack_bg1_dack).setVisibility(View.VISIBLE);
                }
            }

            for (int i = 1; i < this.mChildCard.size(); i++) {
                this.mChildCard.get(i).getView(this.mContext).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 出大屏
     */
    @Override
    public void onExistBigCard(final Context context) {
    	Log.d(TAG, "onExistBigCard");
        this.mBigCard = false;
        final int size = this.mChildCard.size();
        this.mMainPage.setLifecenterConsumed("tipscard", false);
        TrackUtil.pageLeave("recommendation");
        TrackUtil.pageEnter("lifeservice");

        for (int i = 0; i < size; i++) {
            final int finalI = i;
            if (i == 0) {
                // Only the first card receives onExistBigCard; the other cards are animated or
                // hidden but get no exit callback.
                final PropertyValuesHolder down = PropertyValuesHolder.ofFloat("translationY", 0f, 5f);
                //第一个卡片的动画，是向下
                ObjectAnimator mAnimator = ObjectAnimator.ofPropertyValuesHolder(this.mChildCard.get(0).getView(this.mContext), down);
                mAnimator.setDuration(350);
                mAnimator.setInterpolator(new LinearInterpolator());
                mAnimator.start();

                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Back in the pile, the first card loses the top margin from
                        // mFirstViewParams.
                        final LinearLayout.LayoutParams stackLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        stackLayout.setMargins(0, 0, 0, 0);
                        ViewGroup parent = (ViewGroup) TipsCardStack.this.mFrontRootView.getParent();
                        View targetFrostedView = parent.getChildAt(0);
                        // The parent's first child is shown again when the front root is hidden.
                        targetFrostedView.setVisibility(View.VISIBLE);
                        TipsCardStack.this.mChildCard.get(0).getView(TipsCardStack.this.mContext).setLayoutParams(stackLayout);
                        TipsCardStack.this.mFrontRootView.setVisibility(View.GONE);
                        try {
                        	((ViewGroup)TipsCardStack.this.mCardLayout.getParent()).removeView(mCardLayout);
                            ((ViewGroup) TipsCardStack.this.mTipsCardContainer.getParent().getParent()).scrollTo(0, 0);
                            Log.d("tips", "finalI:" + finalI);
                            //第一个卡片已经动画结束，显示背景卡片 
                            animateShowBg();
                            TipsCardStack.this.mChildCard.get(0).getView(TipsCardStack.this.mContext).setTranslationY(0);
                            TipsCardStack.this.mTipsCardContainer.addView(TipsCardStack.this.mCardLayout, TipsCardStack.this.mTipsContainerLayout);
                        } catch (Exception e) {
                            Log.e(TAG, "Failed in onExistBigCard : " + e);
                        }
                    }
                });
            }


            ((ScrollView) this.mCardLayout).smoothScrollTo(0, 0);

            //其他卡片，向上消失+渐变
            if (i > 0) {
                if (i == 1) {
                 final  View view = TipsCardStack.this.mChildCard.get(i).getView(TipsCardStack.this.mContext);
                    PropertyValuesHolder up = PropertyValuesHolder.ofFloat("translationY", 0f, -300f);
                    PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this.mChildCard.get(i).getView(this.mContext), alpha, up);
                    animator.setDuration(200);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            view.setLayerType(View.LAYER_TYPE_HARDWARE,null);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            view.setLayerType(View.LAYER_TYPE_NONE,null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            view.setLayerType(View.LAYER_TYPE_NONE, null);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    animator.start();

                } else {
                    // Card views from index 2 are hidden at once. The card at index 1 is hidden
                    // later by animateShowBg, after its fade ends.
                    this.mChildCard.get(i).getView(this.mContext).setVisibility(View.GONE);
                }
            } else {
                //触发第一个卡片出大屏回调
                this.mChildCard.get(i).onExistBigCard(this.mContext);
            }
        }
    }

    /**
     * 进大屏，不带动画效果
     */
    @Override
    public void onEnterBigCardWithoutAnim(Context context) {
        this.mBigCard = true;
        this.mMainPage.setLifecenterConsumed("tipscard", true);
        TrackUtil.pageLeave("lifeservice");
        TrackUtil.pageEnter("recommendation");
        this.trackTipId();
        try {
        	((ViewGroup)this.mCardLayout.getParent()).removeView(mCardLayout);
        } catch (Exception e) {
            Log.e(TAG, "error of removeView", e);
        }
        invisibleBg();
        this.mFrontRootView.setFocusable(true);
        try {
            if (this.mFrontRootView.getChildCount() > 2) {
                this.mFrontRootView.removeViewAt(2);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed in onEnterBigCardWithoutAnim : " + e.getMessage());
        }
        this.mFrontRootView.addView(this.mCardLayout, this.mFrontLayout);
        final ViewGroup parent = (ViewGroup) this.mFrontRootView.getParent();
        View targetFrostedView = parent.getChildAt(0);
        Log.d("tips", "targetFrostedView : " + targetFrostedView);
        this.mFrontRootView.setVisibility(View.VISIBLE);
    }

    /**
     * 出大屏，不带动画效果
     */
    @Override
    public void onExistBigCardWithoutAnim(Context context) {
        this.mBigCard = false;
        int size = this.mChildCard.size();
        this.mMainPage.setLifecenterConsumed("tipscard", false);
        TrackUtil.pageLeave("recommendation");
        TrackUtil.pageEnter("lifeservice");

        for (int i = 0; i < size; i++) {
            this.mChildCard.get(i).onExistBigCardWithoutAnim(this.mContext);
        }

        LinearLayout.LayoutParams stackLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        stackLayout.setMargins(0, 0, 0, 0);

        ViewGroup parent = (ViewGroup) this.mFrontRootView.getParent();
        View targetFrostedView = parent.getChildAt(0);
        targetFrostedView.setVisibility(View.VISIBLE);
        this.mChildCard.get(0).getView(this.mContext).setLayoutParams(stackLayout);
        this.mFrontRootView.setVisibility(View.GONE);
        try {
            ((ViewGroup) this.mCardLayout.getParent()).removeView(this.mCardLayout);
            ((ViewGroup) this.mTipsCardContainer.getParent().getParent()).scrollTo(0, 0);
            showBg();
            this.mChildCard.get(0).getView(this.mContext).setTranslationY(0);
            this.mTipsCardContainer.addView(this.mCardLayout, this.mTipsContainerLayout);
        } catch (Exception e) {
            Log.e(TAG, "Failed in onExistBigCardWithoutAnim : " + e.getMessage());
        }

    }

    /**
     * 获取卡片布局的文件ID
     *
     * @return 卡片布局ID
     */
    @Override
    protected int getCardLayoutId() {
        // Returns 0; the layout this stack inflates comes from getCardLayout instead.
        return 0;
    }

    /**
     * 添加子卡片
     */
    @Override
    public void addChildCard(Context context, Card card) {
    	// Every added card goes through the insert-at-front path, so the newest card is always on
    	// top.
    	this.addChildCardAtFirst(context,card);
    }

    /**
     * 往首部插入子卡片
     *
     * @param card 需要插入的子卡片
     */
    @Override
    public void addChildCardAtFirst(Context context, Card card) {
        if (card == null) {
            Log.d(TAG, "Failed in addChildCardAtFirst : card is null.");
        } else {
            String cardId = card.getCardID();
            Log.d(TAG, "addChildCardAtFirst card id : " + cardId);

            if (this.findCardByID(cardId) != null) {
                Log.d(TAG, "addChildCardAtFirst : card id exists.");
            } else {
                int size = this.mChildCard.size();
                //首先隐藏其他view,但是现在前排的情况例外
                if (!this.mBigCard && size > 0) {
                    this.mChildCard.get(0).getView(this.mContext).setVisibility(View.GONE);
                }
                if (this.mBigCard && size > 0 && this.mNormalViewParams != null) {
                    //大卡片模式下，原首卡片改用普通的布局参数
                    this.mChildCard.get(0).getView(this.mContext).setLayoutParams(this.mNormalViewParams);
                }
                //把第一个放在最前
                this.mChildCard.add(0, card);
                card.setParent(this);
                View childView = card.getView(context);
                childView.setOnTouchListener(this.mTipsListener);
                childView.setVisibility(View.VISIBLE);
                try {
                    // Runs after the list insert, so the background colours come from the cards
                    // now at indices 1 and 2. A failure here is logged and the insert continues.
                    this.initPile();
                } catch (Exception e) {
                    Log.e("tips", "init pile error:", e);
                }

              LinearLayout mStackLinearLayout = (LinearLayout) this.getView(context).findViewById(R.id.cardStack_Linear);//初始时给xml里空的，后面加child
                mStackLinearLayout.addView(childView, CARD_FIRST_INDEX);//tips的cardstack有背景卡，index变成5
                //需Dismiss背景卡
                if (mBigCard) {
                	dismissBg();
				}
                this.UpdateHeight();
                if (this.mBigCard) {
                	   //如果在大卡片模式，首卡片加了Card，首卡片就变成mFirstViewParams;
                    childView.setLayoutParams(this.mFirstViewParams);
                    card.onEnterBigCardWithoutAnim(this.mContext);
				}
            }
        }
    }
    
    /**
     * Walks the children from last to first, so removing one does not shift the indices still to
     * be visited. Children below CARD_FIRST_INDEX are only made INVISIBLE, and the card list is
     * cleared at the end.
     */
    public void removeAllCard(){
        ViewGroup stackLayout = (ViewGroup) this.getView(this.mContext).findViewById(R.id.cardStack_Linear); // 初始时给xml里空的，后面加child
        int N = stackLayout.getChildCount();
        for(int i=N-1;i>=0;i--){
            if (i<CARD_FIRST_INDEX) {
                stackLayout.getChildAt(i).setVisibility(View.INVISIBLE);
            }else {

                stackLayout.removeViewAt(i);

            }
        }
        mChildCard.clear();
    }
    /**
     * 更新UI
     */
    @Override
    public void UpdateHeight() {
        int padTop = (int) this.mContext.getResources().getDimension(R.dimen.tipcard_stack_spacing);
        int size = this.mChildCard.size();

        for (int i = 0; i < size; i++) {
            View childView = this.mChildCard.get(i).getView(this.mContext);
            int topPadding = (i ==0) ? 0 : padTop;

            if (childView.getPaddingTop() != topPadding) {
                childView.setPadding(0, topPadding, 0, 0);
            }
        }
    }

    /**
     * The scroll is posted through a Handler so it runs after pending layout and reads the card's
     * final top. The target is the card's top minus R.dimen.tip_scroll_sapcing; for example, top
     * 800 and spacing 40 give 760. An ID that is not in the stack shows an expired-card toast. new
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
     */
    public void scrollTotips(String tipsid) {
        int size = this.mChildCard.size();
        boolean find = false;
        for (int i = 0; i < size; i++) {
            if (tipsid.equals(this.mChildCard.get(i).getCardID())) {
                Log.d("tips", "scroll to" + tipsid);
                find = true;
                final int finalI = i;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollView) TipsCardStack.this.mCardLayout)
                                .smoothScrollTo(0,
                                        TipsCardStack.this.mChildCard.get(finalI).getView(TipsCardStack.this.mContext).getTop()- (int)TipsCardStack.this.mContext.getResources().getDimension(R.dimen.tip_scroll_sapcing));
                    }
                });
                break;
            }
        }
        if (!find) {
            Toast.makeText(mContext, "该卡片已过期", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Colours the background cards from the cards behind the top one. With three or more cards,
     * bg1 takes the colour of the card at index 2 and bg2 that of the card at index 1. With
     * exactly two cards only bg1 is shown, coloured from index 1. With fewer than two cards
     * nothing changes.
     */
    private void initPile() {
        Log.d(TAG, "mChildCard" + this.mChildCard.size());
        if (this.mChildCard.size() >= 2) {
            if (this.mChildCard.size() >= 3) {
                this.mCardLayout.findViewById(R.id.CardStack_bg1).setVisibility(View.VISIBLE);
                this.mCardLayout.findViewById(R.id.CardStack_bg2).setVisibility(View.VISIBLE);
                this.mCardLayout.findViewById(R.id.CardStack_bg1_dack).setVisibility(View.VISIBLE);
                this.mCardLayout.findViewById(R.id.CardStack_bg2_dack).setVisibility(View.VISIBLE);
                Log.d("tips", "now id = " + this.mChildCard.get(1).getCardID());
                String cardId2 = this.mChildCard.get(2).getCardID();
                // A card with an empty ID leaves that background card's colour unchanged.
                if (!StringUtils.isEmpty(cardId2)) {
                    // Any ID that starts with Tip_auto uses the single Tip_auto entry of
                    // ColorTable.colorMap. IDs with no entry fall back to white.
                    if (cardId2.startsWith("Tip_auto")) {
                        cardId2 = "Tip_auto";
                    }
                    String bg1Color = ColorTable.colorMap.get(cardId2);
                    int tipBgColor;
                    if (!StringUtils.isEmpty(bg1Color)) {
                        tipBgColor = Color.parseColor(bg1Color);
                    } else {
                        tipBgColor = Color.parseColor("#ffffff");
                    }
                    // 修改背景色
                    GradientDrawable shape = (GradientDrawable) this.mCardLayout.findViewById(R.id.CardStack_bg1)
                            .getBackground();
                    shape.setColor(tipBgColor);
                }
                String cardId1 = this.mChildCard.get(1).getCardID();
                if (!StringUtils.isEmpty(cardId1)) {
                    if (cardId1.startsWith("Tip_auto")) {
                        Log.d("tips", "auto card" + cardId1);
                        cardId1 = "Tip_auto";
                    }
                    String bg1Color = ColorTable.colorMap.get(cardId1);
                    int tipBgColor;
                    if (!StringUtils.isEmpty(bg1Color)) {
                        tipBgColor = Color.parseColor(bg1Color);
                    } else {
                        tipBgColor = Color.parseColor("#ffffff");
                    }
                    // 修改背景色
                    GradientDrawable shape = (GradientDrawable) this.mCardLayout.findViewById(R.id.CardStack_bg2)
                            .getBackground();
                    shape.setColor(tipBgColor);
                }

            } else {
                String cardId1 = this.mChildCard.get(1).getCardID();
                // With two cards, the visibility of the background views also changes only when
                // the ID is not empty.
                if (!StringUtils.isEmpty(cardId1)) {
                    if (cardId1.startsWith("Tip_auto")) {
                        Log.d("tips", "auto card" + cardId1);
                        cardId1 = "Tip_auto";
                    }

                    this.mCardLayout.findViewById(R.id.CardStack_bg1).setVisibility(View.VISIBLE);
                    this.mCardLayout.findViewById(R.id.CardStack_bg1_dack).setVisibility(View.VISIBLE);
                    this.mCardLayout.findViewById(R.id.CardStack_bg2).setVisibility(View.GONE);
                    this.mCardLayout.findViewById(R.id.CardStack_bg2_dack).setVisibility(View.GONE);
                    String bg1Color = ColorTable.colorMap.get(cardId1);
                    int tipBgColor = Color.parseColor(!StringUtils.isEmpty(bg1Color) ? bg1Color : "#ffffff");
                    // 修改背景色
                    GradientDrawable shape = (GradientDrawable) this.mCardLayout.findViewById(R.id.CardStack_bg1)
                            .getBackground();
                    shape.setColor(tipBgColor);
                }

            }

        }

    }

    /**
     * 获取布局文件ID
     *
     * @return 布局文件ID
     */
    @Override
    protected int getCardLayout() {
        return R.layout.card_tips_card_stack;
    }

    /**
     * Must be set before any exit from the big state, because both exit paths add the stack layout
     * to this container.
     */
    public void setTipsCardContainer(FrameLayout view) {
        this.mTipsCardContainer = view;
    }

    // 单击卡片时进入大屏
    private class TipsCardStackGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent firstDown, MotionEvent lastDown, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent flingStart, MotionEvent flingEnd, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        /**
         * Opens the big state only from the compact state and only when a main page exists. The
         * tap is reported as handled either way.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            Log.d("tips", "onsingleTapUp");
            if (!TipsCardStack.this.mBigCard && TipsCardStack.this.mMainPage != null) {
                TipsCardStack.this.onEnterBigCard(mContext);
                return true;
            }
            return true;
        }
    }

    private class TipsTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionevent) {
            Log.i("tips", "onToucharg1" + motionevent);
            switch (motionevent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    TipsCardStack.this.mTipsGesture.onTouchEvent(motionevent);
                    break;
                default:
                    TipsCardStack.this.mTipsGesture.onTouchEvent(motionevent);
                    break;
            }
            return true;
        }
    }

    /**
     * Records the IDs of all cards, in stack order and joined by commas, as the tipid property of
     * the recommendation page; for example, cards a and b give "a,b". Called when the big state is
     * entered.
     */
    private void trackTipId() {
        if (this.mChildCard != null) {
            int n = this.mChildCard.size();
            String[] id = new String[n];
            for (int i = 0; i < n; ++i) {
            	id[i] = this.mChildCard.get(i).getCardID();
            }
            Properties prop = new Properties();
            prop.put("tipid", StringUtils.join(id, ","));
            TrackUtil.updatePageProperties("recommendation", prop);
        }
    }
}
