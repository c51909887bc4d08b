/*
 * Shows one or more cards in a confirm overlay inside a CardstackContainer that belongs to an
 * Activity. A show call stores the card array and passes each card through CardBusiness.transform.
 * It then fetches any missing templates asynchronously, and only then builds a
 * RecycleBodyCardStack, adds its view, and plays the enter animation. The action variants also add
 * a cancel/create menu and dim the window background. Create saves every card, and cancel plays
 * the exit animation. mCardDatalist and mStack are shared between the async template callback and
 * these UI steps. The Context is cast to Activity throughout, so it must be one.
 */
package com.yunos.lifecard.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aliyun.poppy.apigateway.util.gson.GsonUtil;
import com.yunos.lifecard.CardScrollView;
import com.yunos.lifecard.R;
import com.yunos.lifecard.SmsCard;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.business.CardBusiness;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.cardmanager.TemplateData;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.CardCreator;
import com.yunos.lifecard.objects.RecycleBodyCard;
import com.yunos.lifecard.objects.RecycleBodyCardStack;
import com.yunos.lifecard.pass.util.PassUtil;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.IPCUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardDisplayer implements ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = CardDisplayer.class.getSimpleName();

    private Context mContext = null;
    private Animation mEnterAnimation = null;
    private Animation mExitAnimation = null;
    /**
     * Set when the exit animation starts and cleared when it ends. It blocks a second exit while
     * one is running.
     */
    private boolean mIsExiting = false;

    /**
     * Passed to every card. The action variants set it to false, so cards in the confirm overlay
     * cannot rotate.
     */
    private Boolean mRotationAble = true;
    /**
     * Set only by showActionCard. It decides whether showActionView adds the confirm menu and the
     * background dimming.
     */
    private boolean mShowMenu = false;
    private CardstackContainer mContainer;
    private CardData[] mCardDatalist;
    private RecycleBodyCardStack mStack;
    /**
     * Source tag of the action request. It chooses whether create jumps to the big card, and
     * whether the SMS card is shown as formal.
     */
    private String mFrom;
    /**
     * Hex alpha bounds for the background dimming. They are parsed base 16, so 0x50 = 80 and 0xdd
     * = 221 out of 255.
     */
    private static String bg_alpha_start = "50";
    private static String bg_alpha_end = "dd";

    public CardDisplayer(Context context, CardstackContainer container) {
        mContext = context;
        mEnterAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_up);
        mExitAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_down);
        mContainer = container;
    }

    public boolean showCard(CardData... cardDatalist) {
        return showCardView(cardDatalist);
    }

    public boolean showActionCard(CardData... cardDatalist) {
        // Uses the first card's service_id as the source tag. The array must therefore be
        // non-empty, or indexing [0] throws.
        return showActionCard(cardDatalist[0].service_id, cardDatalist);
    }

    public boolean showActionCard(String from, CardData... cardDatalist) {
        mFrom = from;
        mRotationAble = false;
        mShowMenu = true;
        return showCardView(cardDatalist);
    }

    /**
     * Forwards to the stack, which exists only after showCardView() has built it. A null intent is
     * only logged.
     */
    public void onActivityResult(Intent data, String... arrCardId) {
        if (data == null)
            Log.e(TAG, "onActivityResult.intent is null !");
        else
            mStack.onActivityResult(data, arrCardId);
    }

    public void exit() {
        // After Destroy the container is null, so exit becomes a no-op.
        if (null == mContainer)
            return;

        if (!mIsExiting) {
            // The listener finishes the Activity only once the slide-out ends. The flag is raised
            // at animation start, not at this call.
            mExitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsExiting = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.d(TAG, "animation end");
                    ((Activity) mContext).finish();
                    mIsExiting = false;
                }
            });
            Log.d(TAG, "start animation");
            mContainer.startAnimation(mExitAnimation);
        }
    }

    /**
     * Drops references so they can be collected. Later exit calls return early, and show calls
     * would fail on the null container.
     */
    public void Destroy() {
        mCardDatalist = null;
        mContainer = null;
        mEnterAnimation = null;
        mExitAnimation = null;
    }

    /**
     * Inflates the confirm bar and pins it to the container bottom at card_action_menu_height.
     * Cancel runs the exit animation, and create saves the cards.
     */
    private void showActionMenu() {
        LinearLayout actionMenu = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.card_action_menu, null);

        actionMenu.findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exit();
            }
        });

        actionMenu.findViewById(R.id.confirm_create).setOnClickListener(new View.OnClickListener() {
            // Per-listener timestamp, starting at 0. It debounces taps: a tap within 2000 ms of
            // the last accepted one is ignored, which prevents duplicate saves.
            long mLastClickTime;

            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                boolean r = true;
                List<Card> cards = mStack.getAllCards();
                // Saves cards in stack order and stops at the first card whose save fails. On
                // failure the activity stays open, so the user can tap again after the debounce
                // window.
                for (Card card : cards) {
                    if (!((RecycleBodyCard) card).saveCard()) {
                        r = false;
                        Log.d(TAG, "insert fail, " + ((RecycleBodyCard) card).getCardID());
                        break;
                    }
                }
                if (r) {
                    // On success, every source except "sms_longclick" opens the first card in the
                    // big-card view before finishing.
                    if (isNeedToJumpBigCard(mFrom)) {
                        jumpToBigCard(mContext, cards.get(0).getCardID());
                    }

                    ((Activity) mContext).finish();
                }
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                mContext.getResources().getDimensionPixelSize(R.dimen.card_action_menu_height));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mContainer.addView(actionMenu, lp);
    }

    private boolean isNeedToJumpBigCard(String from) {
        // from must be non-null here. equals is called on it directly.
        if (from.equals("sms_longclick")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Entry point for all show calls. It returns false only for a null or empty array or a
     * template-step exception. A later async failure still finishes the Activity, but it does not
     * change this return value.
     */
    private boolean showCardView(CardData[] cardDatalist) {
        mCardDatalist = cardDatalist;
        if (mCardDatalist == null || mCardDatalist.length == 0)
            return false;
        Log.d(TAG, "show card view, " + mCardDatalist.length);
        transform();
        return fillCardTemplate();
    }

    /**
     * Builds the stack from mCardDatalist and attaches its view to the container. Any exception is
     * caught and reported as false, and showActionView then finishes the Activity.
     */
    private boolean showCardView() {
        boolean res = true;
        try {
            for (int i = 0, len = mCardDatalist.length; i < len; i++) {
                CardData card = mCardDatalist[i];
                // The stack is keyed by the first card's service_id. All cards, including ones
                // with other service ids, are created into that single stack.
                if (i == 0)
                    mStack = new RecycleBodyCardStack(mContext, card.service_id);
                CardCreator.createCard(mStack, card.service_id, card.card_id, card, false, true,
                        mContext);
            }

            for (CardData data : mCardDatalist) {
                String d = GsonUtil.toJson(data);
                Log.d(TAG, "card data:" + d);
                // The card can be null if creation did not add it. The SMS branch below casts
                // without a null check.
                Card card = mStack.findCardByID(data.card_id);
                if (card != null) {
                    card.setDeleteAble(false);
                    card.setRotationAble(mRotationAble);
                }
                if (data.service_id.equals("smscard_s_0000")) {
                    // An empty source means a plain display. There the SMS card is marked formal,
                    // while action-flow cards are not. Its own action button is hidden in both
                    // cases.
                    if (StringUtils.isEmpty(mFrom))
                        ((SmsCard) card).setIsformal(true);
                    else
                        ((SmsCard) card).setIsformal(false);
                    ((SmsCard) card).setShowActionBtn(false);
                }
            }
            mStack.mTrack = false;
            mStack.setContainer(mContainer);
            mStack.setLinkServiceShow(false);
            View cardView;
            // The container must already be laid out. Before layout getHeight() is 0, top goes
            // negative, and the fallback dimen is used.
            int height = mContainer.getHeight();
            float top = mContext.getResources().getDimension(R.dimen.card_min_height)
                    + mContext.getResources().getDimension(R.dimen.card_title_height);
            // center the card vertically in the container
            top = (height - top) / 2;
            // Worked example: height 1000 px with card min plus title height 400 px gives top =
            // 300. If the card is taller than the container, the fixed displaycard_top is used
            // instead.
            if (top < 0)
                top = mContext.getResources().getDimension(R.dimen.displaycard_top);
            mStack.setEmptyViewHeight((int) top);

            cardView = mStack.getView(mContext);

            // A View can have only one parent, so a cached stack view is detached first. Otherwise
            // addView would throw IllegalStateException.
            ViewParent vp = cardView.getParent();
            if (vp != null) {
                ViewGroup vg = (ViewGroup) vp;
                vg.removeView(cardView);
            }

            ((CardScrollView) cardView).setScrollable(true);
            // Added first: the unfold below sizes the stack view through its layout params.
            mContainer.addView(cardView);
            // Opens the stack straight into its expanded state without animation. The container's
            // own enter animation supplies the motion instead.
            mStack.onEnterBigCardWithoutAnim(mContext);
            mStack.dismissBg();
        } catch (Exception e) {
            Log.e(TAG, "Exception:", e);
            res = false;
        }
        return res;
    }

    private void jumpToBigCard(Context context, String cardId) {
        IPCUtils.startMyCardActivity(null, context, context, cardId, "create_card");
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Receives the alpha produced by startBackgroundAnimator, for example 80 rising to 221. It
        // repaints the window as translucent black on each frame.
        int alphaValue = (Integer) animation.getAnimatedValue();
        int color = Color.argb(alphaValue, 0, 0, 0);
        Drawable dra = new ColorDrawable(color);
        ((Activity) mContext).getWindow().setBackgroundDrawable(dra);

    }

    public void startBackgroundAnimator(int alpha_start, int alpha_end) {
        ValueAnimator animator = ValueAnimator.ofInt(alpha_start, alpha_end);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(this);
        // A one-shot 600 ms fade that accelerates toward the darker end.
        animator.setDuration(600);
        animator.setRepeatCount(0);
        animator.setTarget(((Activity) mContext).getWindow());
        animator.start();
    }

    /**
     * Collects template ids that parse to a positive long and have no tplData attached yet. Ids
     * that do not parse count as 0 and are skipped. If any ids are collected, it fetches them and
     * fills them in before showing. Otherwise it shows right away on the calling thread.
     */
    private boolean fillCardTemplate() {
        boolean res = true;
        try {
            List<String> arrTag = new ArrayList<String>();
            int len = mCardDatalist.length;
            for (int i = 0; i < len; i++) {
                CardData card = mCardDatalist[i];
                long tpl_id = 0;
                try {
                    tpl_id = Long.valueOf(card.tpl_id);
                } catch (Exception e) {
                }
                // For example, tpl_id "12" with null tplData is queued, while "0", "" or an
                // already filled card is not.
                if (tpl_id > 0 && card.tplData == null) {
                    arrTag.add(card.tpl_id);
                }
            }

            if (arrTag.size() > 0) {
                String[] arr = new String[arrTag.size()];
                arr = arrTag.toArray(arr);
                Log.d(TAG, "get tpl begin");
                CardManager.getInstance().queryTemplateList(arr, new CallbackListener() {
                    @Override
                    public void onError(final String code) {
                        Log.e(TAG, "get tpl error:" + code);
                        // On a fetch error the cards are still shown, without templates. This call
                        // is not wrapped in runOnUiThread, unlike the success path.
                        showActionView();
                    }

                    @Override
                    public void onCallback(final Object obj) {
                        Log.d(TAG, "get tpl call back");
                        // The callback re-applies the same filter as the collection loop, so only
                        // the requested cards are matched against the returned list.
                        List<TemplateData> arr = (List<TemplateData>) obj;
                        int len = mCardDatalist.length;
                        for (int i = 0; i < len; i++) {
                            CardData card = mCardDatalist[i];
                            long tpl_id = 0;
                            try {
                                tpl_id = Long.valueOf(card.tpl_id);
                            } catch (Exception e) {
                            }
                            if (tpl_id > 0 && card.tplData == null) {
                                TemplateData t = PassUtil.getTemplateData(arr, card.tpl_id);
                                // Any card whose template is missing aborts the whole display. A
                                // toast is posted to the UI thread and the Activity finishes
                                // without showing anything.
                                if (t == null) {
                                    Log.e(TAG, "card no tpl, service id:" + card.service_id + ",tpl_id:" + card.tpl_id);
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(mContext, R.string.pass_card_no_tpl, Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    });
                                    ((Activity) mContext).finish();
                                    return;
                                }
                                card.tplData = t;
                            }
                        }

                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The stack is built and views are added, so this must run on the
                                // UI thread.
                                showActionView();
                            }
                        });
                    }
                });
            } else
                showActionView();
        } catch (Exception e) {
            res = false;
            Log.e(TAG, "Exception:", e);
        }
        return res;
    }

    private void showActionView() {
        // The Activity finishes if building the stack fails, so a blank overlay never stays up.
        if (!showCardView()) {
            ((Activity) mContext).finish();
            return;
        }
        mContainer.startAnimation(mEnterAnimation);
        if (mShowMenu) {
            showActionMenu();
            // The menu and the dimming appear only for showActionCard. Plain showCard gets only
            // the slide-in.
            startBackgroundAnimator(Integer.valueOf(bg_alpha_start, 16), Integer.valueOf(bg_alpha_end, 16));
        }
    }

    /**
     * Passes every card to CardBusiness.transform before templates are checked. It iterates over a
     * list copy of the array.
     */
    private void transform() {
        List<CardData> list = new ArrayList<CardData>();
        list.addAll(Arrays.asList(mCardDatalist));
        for (CardData cd : list) {
            CardBusiness.transform(mContext, cd);
        }
    }

}
