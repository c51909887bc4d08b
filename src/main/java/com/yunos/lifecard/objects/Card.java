/*
 * Abstract base for one card in a card stack: it inflates and binds a layout through the subclass
 * hooks getCardLayoutId and applyTo, folds and unfolds the card by driving a view's height with
 * ValueAnimators, and deletes the card after a confirmation dialog. Image requests go to the
 * Universal Image Loader singleton. For Now cards each request is also recorded per ImageView, so
 * that deferred loads can be replayed later and load callbacks on this card can mark views as
 * shown. Failed URIs are kept so they can be retried. The fold and unfold methods share
 * mCurrentExpand, so only the animation started last acts in its callbacks, and a fireworks
 * overlay is added to the CardManager root view after unfolding and removed when folding starts.
 */
package com.yunos.lifecard.objects;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.KeyguardShowActivity;
import com.yunos.lifecard.anim.BaseFoldingLayout;
import com.yunos.lifecard.anim.CommonAnim;
import com.yunos.lifecard.business.CardBusiness;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.customview.RoundedDrawable;
import com.yunos.lifecard.fireworks.FireworksView;
import com.yunos.lifecard.linkservice.LinkService;
import com.yunos.lifecard.now.NowHelper;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.widget.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 卡片基类
 */
public abstract class Card extends BaseCard implements ImageLoadingListener {

    private static final String TAG              = "BaseCard";
    /**
     * Stack that owns this card, set by setParent. When it is non-null, fold and unfold resize the
     * stack's view instead of the card's own target view.
     */
    protected BaseCardStack     mParent;
    protected String            mCardId;
    protected String            mRelId;
    protected String            mServiceId;
    protected int               mPosition;
    /**
     * Cached inflated layout. getView(Context) returns it without re-inflating once it is set, and
     * onUpdateData rebinds it.
     */
    protected View              mCardLayout;
    protected String            mSubStyle;
    private float               mInitY           = 0, mToY = 0;
    protected Context           mContext;
    /**
     * Created by animateUnFoldWithTime and mExpandAnimator by animateFoldWithTime. Both start null
     * and are set back to null by onTrimMemory.
     */
    ValueAnimator               mCollapseAnimator;
    ValueAnimator               mExpandAnimator;
    protected boolean           mExpand;
    /**
     * True after animateFoldWithTime starts and false after animateUnFoldWithTime starts. Each
     * animator's callbacks check it, so a fold started during an unfold, or the reverse, silences
     * the older animator's listeners.
     */
    protected boolean           mCurrentExpand;
    /**
     * When true, fold and unfold animate the stack's cardStack_Linear child rather than the
     * stack's root view.
     */
    protected boolean           mHistory;
    private boolean             mHead;
    protected AlertDialog       mDeleteAlertDialog;
    protected List<LinkService> mChildLinkService;
    /**
     * Read by CardOnclickListener and animateUnFold. When false, clicks open the life center
     * instead of calling onCardClick.
     */
    protected boolean           mClickable       = true;
    protected boolean           mLinkServiceShow = true;
    protected boolean           mDeleteable      = true;
    protected boolean           mRotationable    = true;
    /**
     * Gates both showFirework and hideFirework. While it is false, both return without touching
     * any view.
     */
    protected boolean           mShowFireworksView = false;
    /**
     * Pending flag between showFirework scheduling its delayed add and the add itself.
     * hideFirework clears it, which stops a scheduled add from happening.
     */
    private boolean          mWillShowFirework = false;
    protected FireworksView     mFireworksView;

    protected CommonAnim.ExpandAnimationListener   mExpandListener  = null;
    protected CommonAnim.CollapseAnimationListener mCollapseListener = null;
    protected boolean mNowFragment = false;
    /**
     * When false, every displayImage(uri, view, ...) overload only records the request for a later
     * displayImage(Rect, View). addToCache records only for Now cards, so on any other card a
     * deferred call neither loads nor records anything.
     */
    private boolean   mDisplayImmediately = true;
    /**
     * Switches image loading to the NowHelper placeholder and options, and is the only case in
     * which addToCache records requests in mImageInfos.
     */
    protected boolean mNowCard = false;
	/**
	 * Starts as UnDisplayed. This class only reads it, through getDisplayState.
	 */
	private DisplayState mDisplayState = DisplayState.UnDisplayed;

	/**
	 * Image views whose load failed, mapped to the URI that failed. onLoadingFailed fills it,
	 * onLoadingCancelled removes entries, onExistApp clears it, and updateFailedImageView retries
	 * what is left. A successful retry does not remove its entry.
	 */
	private Map<ImageView, String> loaderCache = Collections.synchronizedMap(new HashMap<ImageView, String>());

	/**
	 * Three levels of how much of the card is on screen.
	 */
	public static enum DisplayState{
		UnDisplayed, HalfDisplayed,Displayed
	}

    public DisplayState getDisplayState() {
        return mDisplayState;
    }

    /**
     * Leaves mContext and the ids null. getView(Context) or getViewWithOutApplyto sets mContext
     * later, and the resource-based methods need it.
     */
    public Card() {
        mExpand = false;
        mHead = false;
        mChildLinkService = new ArrayList<LinkService>();
    }

    public Card(Context context, String cardid, String serviceid) {
        this.mCardId = cardid;
        this.mServiceId = serviceid;
        this.mHead = false;
        this.mContext = context;
        this.mPosition = 0;
        this.mExpand = false;
        mChildLinkService = new ArrayList<LinkService>();
    }

    /**
     * data goes into the inherited mData. The time getters cast it to CardData, so it must be a
     * CardData or null.
     */
    public Card(Context context, String cardid, String serviceid, Object data) {
        this.mCardId = cardid;
        this.mServiceId = serviceid;
        this.mData = data;
        this.mHead = false;
        this.mContext = context;
        this.mPosition = 0;
        this.mExpand = false;
        mChildLinkService = new ArrayList<LinkService>();
    }

    /**
     * CardStack主动调用，不要主动去调用
     *
     * @param parent
     */
    public void setParent(BaseCardStack parent) {
        mParent = parent;
    }

    /**
     * Only clears the reference. The stack's own list is not touched here.
     */
    public void removeFromParent() {
        this.mParent = null;
    }

    public BaseCardStack getParent() {
        return mParent;
    }

    /**
     * Base value is 0. Subclasses that know their size return their own.
     */
    public int getMeasuredHeight() {
        Log.d(TAG, "getMeasuredHeight");
        return 0;
    }

    public String getSubStyle() {
        return mSubStyle;
    }

    public void setSubStyle(String substyle) {
        mSubStyle = substyle;
    }


    /**
     * Removes any existing overlay, then adds a new FireworksView to the root view 400 ms later.
     * Nothing happens if fireworks are disabled or the root view is null.
     */
    public void showFirework() {
        if(!mShowFireworksView) return;
        final ViewGroup parent = (ViewGroup) CardManager.getInstance().getRootView();
        if (parent==null) return;

        if(mFireworksView!=null) hideFirework();
        mWillShowFirework = true;

        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    // A hideFirework call during the 400 ms delay clears the flag, so the overlay
                    // is not added.
                    if(mWillShowFirework){
                        mFireworksView = new FireworksView(mContext,Card.this);
                        parent.addView(mFireworksView);
                    }
                    mWillShowFirework = false;
                }catch (Exception e){
                    Log.e(TAG,"error erro show FireworksView");
                }

            }
        },400);
    }

    public FireworksView getFireworksView(){
        return mFireworksView;
    }

    /**
     * Stops the animation before removing the view from the root and dropping the reference. It
     * also cancels a pending add from showFirework.
     */
    public void hideFirework() {
        if(!mShowFireworksView)return;
        ViewGroup parent = (ViewGroup) CardManager.getInstance().getRootView();
        if (parent==null) return;

        mWillShowFirework = false;
        if(mFireworksView!=null){
            mFireworksView.stopFireWork();
            parent.removeView(mFireworksView);

            mFireworksView = null;
        }
    }

    public void setNowFragmentCard(boolean nowCard) {
        mNowFragment = nowCard;
    }

    public boolean isNowFragmentCard() {
        return mNowFragment;
    }

    public void setHead() {
        mHead = true;
    }

    public boolean getHead() {
        return mHead;
    }

	public String getCardID() {
		return mCardId;
	}

	public String getServiceId() {
		return mServiceId;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * This getter and the four below read fields of mData as CardData. Without data they return 0,
	 * or null for getShowTime.
	 */
	public long getModify() {
		return mData!=null?((CardData) mData).gmt_modify:0;
	}

	public long getExpired() {
		return mData!=null?((CardData) mData).gmtexpired:0;
	}

	public long getLocalModifyData() {
		return mData!=null?((CardData) mData).local_modifydate:0;
	}

	public String getShowTime() {
		return mData!=null?((CardData) mData).showtime:null;
	}

	public long getOccurTime() {
		return mData!=null?((CardData) mData).occurtime:0;
	}

	public void setExpand(boolean expand) {
		mExpand = expand;
	}

	public boolean getExpand() {
		return mExpand;
	}

	public void setHistory(boolean history) {
		mHistory = history;
	}

	public boolean getHistory() {
		return mHistory;
	}

    public void setView(View view){
        mCardLayout = view;
    }

    /**
     * Inflates and binds only on the first call, then returns the cached view. If inflation
     * throws, the result is null and mCardLayout stays null, so the next call tries again. If only
     * applyTo throws, the unbound view is still cached and returned.
     */
    @Override
    public View getView(Context context) {
        View rv = null;
        if (mCardLayout != null) {
            rv = mCardLayout;
        } else {
            mContext = context;
            rv = null;
            try {
                rv = LayoutInflater.from(context).inflate(this.getCardLayoutId(), null);
                mCardLayout = rv;
                applyTo(rv);
            } catch (Exception e) {
                Log.e(TAG, "getView", e);
            }
        }
        return rv;
    }

    /**
     * Always inflates and binds a fresh view and never caches it. mCardLayout is left as it was,
     * so onUpdateData will not rebind the returned view.
     */
    public View getViewForce(Context context) {
        View rv = null;
        mContext = context;
        try {
            rv = LayoutInflater.from(context).inflate(this.getCardLayoutId(), null);
            applyTo(rv);
        } catch (Exception e) {
            Log.e(TAG, "getView", e);
        }
        return rv;
    }

    public View getView() {
        return mCardLayout;
    }

    /**
     * Caches the inflated view without calling applyTo, so later getView calls return it unbound
     * until onUpdateData or the caller binds it. The finally block stores null when inflation
     * fails, so the next call retries.
     */
    public View getViewWithOutApplyto(Context context) {
        View rv = null;
        if (mCardLayout != null) {
            rv = mCardLayout;
        } else {
            mContext = context;

            try {
                rv = LayoutInflater.from(context).inflate(this.getCardLayoutId(), null);
            } catch (Exception e) {
                Log.e(TAG, "getView", e);
            } finally {
                mCardLayout = rv;
            }
        }

        return rv;
    }

    /**
     * None of the inflation methods here use this. They all inflate getCardLayoutId.
     */
    protected int getCardLayout() {
        return R.layout.card;
    }

    /**
     * Inflation runs outside the try, so an inflation error reaches the caller, while an applyTo
     * error is only logged. The result is never cached.
     */
    public View getCardContent(Context context) {
        View rv = LayoutInflater.from(context).inflate(this.getCardLayoutId(), null);
        try {
            applyTo(rv);
        } catch (Exception e) {
            Log.e(TAG, "getCardContent", e);
        }
        return rv;
    }

    /**
     * RecycleBodyCard subclasses use card_body_height and every other card uses
     * tipcard_content_height. The fold and unfold methods use the same choice, and mContext must
     * be set.
     */
    public float getBodyHeight() {
        if (this instanceof RecycleBodyCard) {
            return mContext.getResources().getDimension(R.dimen.card_body_height);
        } else {
            return mContext.getResources().getDimension(R.dimen.tipcard_content_height);
        }
    }

    public void setPosition(int pos) {
        mPosition = pos;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setInitY(float inity) {
        mInitY = inity;
    }

    public void setToY(float toy) {
        mToY = toy;
    }

    public float getInitY() {
        return mInitY;
    }

    public float getToY() {
        return mToY;
    }

    public void setRotationAble(boolean able) {
        mRotationable = able;
    }

    public void setClickAble(boolean able) {
        mClickable = able;
    }

    public void setLinkServiceShow(boolean able) {
        mLinkServiceShow = able;
    }

    public void setDeleteAble(boolean able) {
        mDeleteable = able;
    }

    public void onEnterApp() {
        Log.d(TAG, "onEnterApp");
    }

    public void onShowLinkService() {
        Log.d(TAG, "onShowLinkService");
    }

    /**
     * Clearing the failure map means updateFailedImageView has nothing to retry after leaving the
     * app.
     */
    public void onExistApp() {
        Log.d(TAG, "onExistApp");
        loaderCache.clear();

    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void addLinkServiceCard(LinkService linkService) {
        mChildLinkService.add(linkService);
    }

    public List<LinkService> getLinkServiceList() {
        return mChildLinkService;
    }

    /**
     * Rebinds the cached layout in place. Before the first inflation this does nothing, and
     * applyTo errors are only logged.
     */
    @Override
    public void onUpdateData() {
        try
        {
            if (mCardLayout != null)
            {
                applyTo(mCardLayout);
            }
        } catch (Exception e)
        {
            Log.e(TAG, "onUpdateData", e);
        }
    }

    /**
     * Hides the target at once and fires the collapse listener. It changes no height and leaves
     * mCurrentExpand as it was, so a running animator still acts.
     */
    public void animateFoldWithoutTime(final BaseFoldingLayout targetView) {
        targetView.setVisibility(View.GONE);
        if (this.mCollapseListener != null) {
            mCollapseListener.callback();
        }
    }

    /**
     * Runs the full unfold with a zero duration, so its start and end listeners, fireworks and
     * link-service hook still run.
     */
    public void animateUnFoldWithoutTime(final BaseFoldingLayout targetView) {
        this.animateUnFoldWithTime(targetView, 0);
    }

    public void animateFold(final BaseFoldingLayout targetView) {
        this.animateFoldWithTime(targetView, 300);
    }

    /**
     * Removes the target's click listener after starting the unfold when the card is clickable.
     */
    public void animateUnFold(final BaseFoldingLayout targetView) {
        this.animateUnFoldWithTime(targetView, 350);
        if (mClickable) {
            targetView.setOnClickListener(null);
        }
    }

    /**
     * Setting mCurrentExpand first makes any unfold animator that is still running ignore its
     * remaining callbacks.
     */
    public void animateFoldWithTime(final BaseFoldingLayout targetView, int time) {
        mCurrentExpand = true;

        mExpandAnimator = ValueAnimator.ofFloat(0f, 1f);
        mExpandAnimator.setDuration(time);
        mExpandAnimator.setInterpolator(new DecelerateInterpolator(1f));
        boolean anim = false;
        if (this.getParent() != null) {
            anim = true;
        }
        final boolean parentAnim = anim;
        int to = 0;
        int from = 0;
        // With a parent, the stack shrinks from title, padding and body down to title plus
        // padding. For example, title 40, padding 8 and body 200 give from 248 and to 48. Without
        // a parent the target itself shrinks from the body height to 0.
        if (parentAnim) {
            final BaseCardStack parent = this.getParent();
            int parentMargin = parent.getCardPadding();
            to = (int) mContext.getResources().getDimension(R.dimen.card_title_height) + parentMargin;
            if (this instanceof RecycleBodyCard) {
                from = (int) mContext.getResources().getDimension(R.dimen.card_body_height);
            } else {
                from = (int) mContext.getResources().getDimension(R.dimen.tipcard_content_height);
            }
            from = from + to;
        } else {
            if (this instanceof RecycleBodyCard) {
                from = (int) mContext.getResources().getDimension(R.dimen.card_body_height);
            } else {
                from = (int) mContext.getResources().getDimension(R.dimen.tipcard_content_height);
            }
            to = 0;
        }
        final int fromHeight = from;
        final int toHeight = to;
        final View childView = targetView.getChildAt(0);
        // The stack's view must be obtainable here: getView(mContext) on the parent, and in
        // history mode its cardStack_Linear child, must not be null.
        final View animView = anim ? (mHistory ? this.getParent().getView(mContext)
                .findViewById(R.id.cardStack_Linear) : getParent().getView(mContext))
                                   : targetView;

        mExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mCurrentExpand) {
                    Float f = (Float) (animation.getAnimatedValue());
                    // Linear interpolation over the decelerated fraction. With from 248 and to 48,
                    // f 0.5 gives 248 + 0.5 × (48 − 248) = 148.
                    int height = (int) (fromHeight + (f * (toHeight - fromHeight)));
                    animView.getLayoutParams().height = height;
                    animView.requestLayout();
                }
            }
        });

        mExpandAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The first child is hidden while the height shrinks, and any fireworks overlay is
                // removed as folding begins.
                if (mCurrentExpand) {
                    childView.setVisibility(View.GONE);
                    hideFirework();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCurrentExpand) {
                    if (targetView.getVisibility() != View.GONE) {
                        targetView.setVisibility(View.GONE);
                    }
                    if (mCollapseListener != null) {
                        mCollapseListener.callback();
                    }
                    // With a parent, the stack goes back to WRAP_CONTENT so it sizes to its
                    // content now that the target is GONE. Without one, the target keeps the final
                    // height of 0.
                    if (parentAnim) {
                        animView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        animView.requestLayout();
                    } else {
                        targetView.getLayoutParams().height = toHeight;
                        targetView.requestLayout();
                    }
                    childView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Mirrors onAnimationEnd. ValueAnimator.cancel reports onAnimationEnd after
                // onAnimationCancel, so a cancelled fold runs these steps, including the collapse
                // listener, twice.
                if (mCurrentExpand) {
                    Log.d(TAG, "onAnimationCancel");
                    if (targetView.getVisibility() != View.GONE) {
                        targetView.setVisibility(View.GONE);
                    }
                    if (mCollapseListener != null) {
                        mCollapseListener.callback();
                    }
                    if (parentAnim) {
                        animView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        animView.requestLayout();
                    } else {
                        targetView.getLayoutParams().height = toHeight;
                        targetView.requestLayout();
                    }
                    childView.setVisibility(View.VISIBLE);
                }
            }
        });
        mExpandAnimator.start();
    }

    /**
     * The target becomes visible before the animator starts. No interpolator is set, so
     * ValueAnimator's default accelerate-decelerate curve applies.
     */
    public void animateUnFoldWithTime(final BaseFoldingLayout targetView, int time) {
        mCurrentExpand = false;
        if (targetView.getVisibility() != View.VISIBLE) {
            targetView.setVisibility(View.VISIBLE);
        }
        mCollapseAnimator = ValueAnimator.ofFloat(0f, 1f);
        mCollapseAnimator.setDuration(time);

        int from = 0;
        int to = 0;
        boolean anim = false;
        if (this.getParent() != null) {
            anim = true;
        }
        final boolean animParent = anim;
        // Reverse of the fold heights. With title 40, padding 8 and body 200, the stack grows from
        // 48 to 248. Without a parent the target grows from 0 to the body height.
        if (animParent) {
            final BaseCardStack parent = this.getParent();
            int parentMargin = parent.getCardPadding();
            from = (int) mContext.getResources().getDimension(R.dimen.card_title_height) + parentMargin;
            if (this instanceof RecycleBodyCard) {
                to = (int) mContext.getResources().getDimension(R.dimen.card_body_height);
            } else {
                to = (int) mContext.getResources().getDimension(R.dimen.tipcard_content_height);
            }
            to = to + from;
        } else {
            if (this instanceof RecycleBodyCard) {
                to = (int) mContext.getResources().getDimension(R.dimen.card_body_height);
            } else {
                to = (int) mContext.getResources().getDimension(R.dimen.tipcard_content_height);
            }
            from = 0;
        }
        final int toHeight = to;
        final int fromHeight = from;
        final View childView = targetView.getChildAt(0);
        final View animView = anim ? (mHistory ? this.getParent().getView(mContext)
                .findViewById(R.id.cardStack_Linear) : getParent().getView(mContext))
                                   : targetView;

        mCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!mCurrentExpand) {
                    Float f = (Float) (animation.getAnimatedValue());
                    int height = (int) (fromHeight + (f * (toHeight - fromHeight)));
                    animView.getLayoutParams().height = height;
                    animView.requestLayout();
                }
            }
        });

        mCollapseAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (!mCurrentExpand) {
                    if (targetView.getVisibility() != View.VISIBLE) {
                        targetView.setVisibility(View.VISIBLE);
                    }
                    // The expand listener is called here and again in onAnimationEnd, so it runs
                    // twice for each unfold that ends normally.
                    if (mExpandListener != null) {
                        mExpandListener.callback();
                    }
                    childView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCurrentExpand) {
                    if (mExpandListener != null) {
                        mExpandListener.callback();
                    }
                    childView.setVisibility(View.VISIBLE);
                    // Fades the target to full opacity over 80 ms on a hardware layer.
                    targetView.animate().alpha(1f).withLayer().setDuration(80).start();
                    onShowLinkService();
                    // The fireworks view then appears 400 ms later, through showFirework's delay.
                    showFirework();
                    if (animParent) {
                        animView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        animView.requestLayout();
                    } else {
                        targetView.getLayoutParams().height = toHeight;
                        childView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // The cancel path does not call the expand listener or run the alpha fade, but it
                // still shows link services and fireworks.
                if (!mCurrentExpand) {
                    childView.setVisibility(View.VISIBLE);

                    onShowLinkService();
                    showFirework();
                    if (animParent) {
                        animView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        animView.requestLayout();
                    } else {
                        targetView.getLayoutParams().height = toHeight;
                        childView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mCollapseAnimator.start();
    }

    /**
     * This getter and the next return the animator from the last fold or unfold, or null before
     * any animation and after onTrimMemory.
     */
    public android.animation.ValueAnimator getExpandAnimation() {
        return mExpandAnimator;
    }

    public android.animation.ValueAnimator getCollapseAnimation() {
        return mCollapseAnimator;
    }

    public void setExpandListener(CommonAnim.ExpandAnimationListener listener) {
        mExpandListener = listener;
    }

    public void setCollapseListener(CommonAnim.CollapseAnimationListener listener) {
        mCollapseListener = listener;
    }

    public void clearListener() {
        mExpandListener = null;
        mCollapseListener = null;
    }

    /**
     * Resets the reference only when the dialog is showing. A dialog that was created but is not
     * showing stays referenced.
     */
    public void dismissDeleteDialog() {
        if (mDeleteAlertDialog != null && mDeleteAlertDialog.isShowing()) {
            mDeleteAlertDialog.dismiss();
            mDeleteAlertDialog = null;
        }
    }

    /**
     * Shows a confirmation dialog. On OK the card leaves its stack, onDelete runs and
     * CardBusiness.deleteCard is tried, with CardManager.deleteCard as the fallback when it
     * returns false. The card's "remind" sub-data, keyed by rel_id set to the card id, is then
     * deleted, and the recent-delete state is set.
     */
    public void deleteSelf() {
        Log.d(TAG, "deleteSelf");

        // The dialog is built on the context of the card view's root view rather than mContext.
        // getView(mContext) must therefore return a view.
        mDeleteAlertDialog = new AlertDialog.Builder(getView(mContext).getRootView().getContext())
                .setMessage(mContext.getResources().getString(R.string.delete_dialog_message))
                .setPositiveButton(mContext.getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (Card.this.mParent != null) {
                                    mParent.deleteCardByID(Card.this.getCardID());
                                }

                                onDelete();
                                if (!CardBusiness.deleteCard(mContext, Card.this.getCardID(), Card.this.getServiceId())) {
                                    try {
                                        CardManager.getInstance().deleteCard(mContext, Card.this.getCardID(), null);
                                    } catch (Exception e) {
                                        Log.e(TAG, "deleteSelf", e);
                                    }
                                }
                                try {
                                    JSONObject relidJson = new JSONObject().put("rel_id", Card.this.getCardID());
                                    CardManager.getInstance().deleteSubData("remind", Card.this.getCardID(), relidJson, new CallbackListener() {
                                        @Override
                                        public void onCallback(Object data) {
                                            Log.d(TAG, "doRequest.onCallback.res: " + data);
                                        }

                                        @Override
                                        public void onError(String data) {
                                            Log.d(TAG, "doRequest.onError: " + data);
                                        }
                                    });
                                    CardManager.getInstance().setDeleteCardInRecentState();
                                } catch (Exception e) {
                                    Log.e(TAG, "deleteSelf.exception: ", e);
                                }
                            }
                        }).setNegativeButton(mContext.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mDeleteAlertDialog = null;
                    }
                }).create();

        // Gives the positive button its colour. This is done after create, because the button
        // comes from the built dialog.
        int color = mContext.getResources().getColor(R.color.remove_card_btn_color);
        this.mDeleteAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        this.mDeleteAlertDialog.show();
    }

    /**
     * Deletes with no dialog. It skips onDelete, CardBusiness and the remind sub-data, and goes
     * straight to CardManager.deleteCard.
     */
    public void deleteSelfAsyn() {
        if (mParent != null) {
            mParent.deleteCardByIDAsyn(getCardID());
        }
        try {
            CardManager.getInstance().deleteCard(mContext, getCardID(), null);
        } catch (Exception e) {
            Log.e(TAG, "deleteSelf", e);
        }
    }

    /**
     * Hook run on confirmed deletion before the backend delete. The base version does nothing.
     */
    protected void onDelete() {

    }

    public void updateLinkServiceLocalModel() {
    }

    public void onActivityResult(Intent data) {
        Log.d(TAG, "onActivityResult");
    }


    public String getCardName() {
        return null;
    }

    /**
     * Trims each linked service and empties the list, detaches the parent, and drops the animator
     * references. Running animators are only dereferenced here, not cancelled.
     */
    public void onTrimMemory() {

        int count = mChildLinkService.size();
        for (int i = 0; i < count; i++) {
            LinkService linkService = mChildLinkService.get(i);
            linkService.onTrimMemory();
        }
        mChildLinkService.clear();

        mParent = null;

        mCollapseAnimator = null;
        mExpandAnimator = null;
    }

    public void setCardId(String cardId) {
        mCardId = cardId;
    }

    public void setRelId(String relId) {
        this.mRelId = relId;
    }

    public String getRelId() {
        return this.mRelId;
    }

    /**
     * One tracked image request per ImageView. mHasDisplayed is set by onLoadingComplete and stops
     * replays. A null mOptions makes the replay fall back to NowHelper's default options.
     */
    class ImageInfo {
        String                   mImageUri;
        ImageView                mImageView;
        boolean                  mHasDisplayed = false;
        ImageLoadingListener mImageLoadingListener;
        DisplayImageOptions      mOptions;
    }

    /**
     * Only updates an existing record for the same ImageView instance. It must follow addToCache,
     * which also resets mOptions to null.
     */
    private void setCachedOptions(ImageView imageView, DisplayImageOptions options) {
        if (mImageInfos == null) {
            return;
        }
        for (ImageInfo kImageInfo : mImageInfos) {
            if (kImageInfo != null && kImageInfo.mImageView == imageView) {
                kImageInfo.mOptions = options;
            }
        }
    }

    private ArrayList<ImageInfo> mImageInfos;

    /**
     * Keeps one record per ImageView instance, matched by reference. A repeat call overwrites the
     * URI, listener and flag, and clears the options. Records are made only for Now cards and
     * never for a null view.
     */
    private void addToCache(String imageUri, ImageView imageView, ImageLoadingListener listener, boolean hasDisplayed) {

        if (!mNowCard) {
            return;
        }
        if (imageView == null) {
            return;
        }

        if (mImageInfos == null) {
            mImageInfos = new ArrayList<ImageInfo>();
        }

        // Always true by now, since the list was created just above if it was missing.
        if (mImageInfos != null) {

            for (int i = 0; i < mImageInfos.size(); i++) {
                ImageInfo kImageInfo = mImageInfos.get(i);
                if (kImageInfo != null && kImageInfo.mImageView == imageView) {
                    kImageInfo.mImageUri = imageUri;
                    kImageInfo.mImageView = imageView;

                    kImageInfo.mImageLoadingListener = listener;
                    kImageInfo.mHasDisplayed = hasDisplayed;
                    kImageInfo.mOptions = null;
                    return;
                }
            }

            ImageInfo kImageInfo = new ImageInfo();
            kImageInfo.mImageUri = imageUri;
            kImageInfo.mImageView = imageView;

            kImageInfo.mImageLoadingListener = listener;
            kImageInfo.mHasDisplayed = hasDisplayed;

            mImageInfos.add(kImageInfo);

        }
    }

    public void setDisplayImmediately(boolean displayImmediately) {
        this.mDisplayImmediately = displayImmediately;
    }

    public void setNowCard(boolean isNowCard) {
        this.mNowCard = isNowCard;
    }

    /**
     * The request is recorded first, then loaded now or left for replay. Now cards show
     * NowHelper's placeholder drawable and use its options. This card is the load listener, so its
     * callbacks track the result.
     */
    public void displayImage(String imageUri, ImageView imageView) {
        if (mDisplayImmediately) {
            Log.d(TAG, "displayImage imageUri:" + imageUri);
            addToCache(imageUri, imageView, this, false);
            if (mNowCard) {
                imageView.setImageDrawable(NowHelper.getDrawable(mContext));
                ImageLoader.getInstance().displayImage(
                        imageUri, imageView, NowHelper.getDisplayImageOptions(), this);
            } else {
                ImageLoader.getInstance().displayImage(imageUri, imageView, this);
            }
        } else {
            addToCache(imageUri, imageView, this, false);
        }
    }

    /**
     * The options are stored on the record so a deferred replay uses them. Both branches load with
     * the given options, and the Now branch also sets the placeholder first.
     */
    public void displayImage(String imageUri, ImageView imageView, DisplayImageOptions options) {
        if (mDisplayImmediately) {
            Log.d(TAG, "displayImage imageUri:" + imageUri);
            addToCache(imageUri, imageView, this, false);
            setCachedOptions(imageView, options);
            if (mNowCard) {
                imageView.setImageDrawable(NowHelper.getDrawable(mContext));
                ImageLoader.getInstance().displayImage(imageUri, imageView, options, this);
            } else {
                ImageLoader.getInstance().displayImage(imageUri, imageView, options, this);
            }
        } else {
            addToCache(imageUri, imageView, this, false);
            setCachedOptions(imageView, options);
        }
    }

    /**
     * The caller's listener receives the load callbacks instead of this card, so this card's
     * onLoadingComplete and onLoadingFailed run only when that listener is this card. Otherwise
     * mHasDisplayed stays false and later replays load the view again.
     */
    public void displayImage(String imageUri, ImageView imageView, ImageLoadingListener listener) {
        if (mDisplayImmediately) {
            Log.d(TAG, "displayImage imageUri:" + imageUri);
            addToCache(imageUri, imageView, listener, false);
            if (mNowCard) {
                imageView.setImageDrawable(NowHelper.getDrawable(mContext));
                ImageLoader.getInstance()
                        .displayImage(imageUri, imageView, NowHelper.getDisplayImageOptions(), listener);
            } else {
                ImageLoader.getInstance().displayImage(imageUri, imageView, listener);
            }
        } else {
            addToCache(imageUri, imageView, listener, false);
        }

    }

    /**
     * Replays every recorded request whose view has not been marked displayed. visibleBound and
     * viewStack are not read. Records exist only for Now cards, so the other branch runs only if
     * mNowCard changed after the request was recorded.
     */
    public void displayImage(Rect visibleBound, View viewStack) {
        Log.d(TAG, "displayImage");

        if (mImageInfos == null) {
            Log.d(TAG, "mImageInfos == null");
            return;
        }

        for (int i = 0; i < mImageInfos.size(); i++) {
            ImageInfo kImageInfo = mImageInfos.get(i);
            if (kImageInfo != null) {
                if (kImageInfo.mImageView != null) {
                    if (!kImageInfo.mHasDisplayed) {
                        if (mNowCard) {
                            ImageLoader.getInstance()
                                    .displayImage(kImageInfo.mImageUri, kImageInfo.mImageView,
                                            kImageInfo.mOptions != null ? kImageInfo.mOptions
                                                    : NowHelper.getDisplayImageOptions(),
                                            kImageInfo.mImageLoadingListener);
                        } else {
                            ImageLoader.getInstance()
                                    .displayImage(kImageInfo.mImageUri, kImageInfo.mImageView, kImageInfo.mImageLoadingListener);
                        }
                    }
                }
            }
        }

    }

    /**
     * Retries each remembered failure with this card as listener, so a second failure is recorded
     * again. With immediate display off, the retry is only recorded for replay, not loaded.
     */
    public void updateFailedImageView() {
        Set<ImageView> keySet = loaderCache.keySet();
        Log.d(TAG, "updateFailedImageView + size:" + keySet.size());
        for (ImageView key: keySet) {
            Log.d(TAG, "updateFailedImageView + key:" + key);
            String uri = loaderCache.get(key);
            if (uri != null) {
                displayImage(uri, key, this);
            }
        }
        Log.d(TAG, "updateFailedImageView -");
    }

    /**
     * True only when the view holds a bitmap that has not been recycled and its record is marked
     * displayed. With no records, or a drawable that is neither BitmapDrawable nor
     * RoundedDrawable, the result is false.
     */
    public boolean isViewDisplayed(ImageView view) {
        if (view != null) {
            boolean bitMapOK = false;
            Bitmap kBitmap = getBitMapInView(view);
            if (kBitmap != null && !kBitmap.isRecycled()) {
                bitMapOK = true;
            }

            if (bitMapOK) {
                if (mImageInfos != null) {
                    for (int i = 0; i < mImageInfos.size(); i++) {
                        ImageInfo kImageInfo = mImageInfos.get(i);
                        if (kImageInfo != null && kImageInfo.mImageView == view && kImageInfo.mHasDisplayed) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    /**
     * Remembers the failed URI for the view so updateFailedImageView can retry it. Non-ImageView
     * targets and null URIs are ignored.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.d(TAG, "onLoadingFailed view:" + view + ", failReason:" + failReason.getType());
        if (view instanceof ImageView && imageUri != null) {
            loaderCache.put((ImageView) view, imageUri);
        }
    }

    /**
     * Returns the bitmap behind a BitmapDrawable or RoundedDrawable. Any other drawable, or none,
     * gives null.
     */
    protected Bitmap getBitMapInView(ImageView imageView) {
        Log.d(TAG, "getBitMapInView" + imageView);

        if (imageView == null) {
            return null;
        }

        Bitmap kBitmap = null;
        Drawable kDrawable = imageView.getDrawable();
        if (kDrawable != null) {
            if (kDrawable instanceof BitmapDrawable) {
                kBitmap = ((BitmapDrawable) kDrawable).getBitmap();
            } else if (kDrawable instanceof RoundedDrawable) {
                kBitmap = ((RoundedDrawable) kDrawable).getBitmap();
            } else {
                Log.d(TAG, "kDrawable not BitmapDrawable and RoundedDrawable");
            }
        }
        return kBitmap;
    }

    /**
     * Checks the bitmap now in the view instead of loadedImage. Only when that bitmap exists and
     * has not been recycled does it make the view visible and mark every record for that view as
     * displayed.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Log.d(TAG, "onLoadingComplete imageUri : " + imageUri + " view : " + view

                + "loadedImage : " + loadedImage);

        if (view != null) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                boolean bitMapOK = false;
                Bitmap kBitmap = getBitMapInView(imageView);
                if (kBitmap != null && !kBitmap.isRecycled()) {
                    bitMapOK = true;
                }

                if (bitMapOK) {
                    view.setVisibility(View.VISIBLE);

                    if (mImageInfos != null) {
                        for (int i = 0; i < mImageInfos.size(); i++) {
                            ImageInfo kImageInfo = mImageInfos.get(i);
                            if (kImageInfo != null && kImageInfo.mImageView == view) {
                                kImageInfo.mHasDisplayed = true;
                            }
                        }
                    }
                } else {
                    Log.e(TAG, "onLoadingComplete kBitmap null or isRecycled : " + kBitmap);
                }
            } else {
                Log.e(TAG, "onLoadingComplete view null" + view);
            }
        } else {
            Log.e(TAG, "onLoadingComplete view null" + view);
        } 

    }

    /**
     * A cancelled load is removed from the failure map, so updateFailedImageView will not retry
     * it.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        loaderCache.remove(view);
    }


    abstract public void onEnterBigCard(Context context);

    abstract public void onExistBigCard(Context context);

    abstract public void onEnterBigCardWithoutAnim(Context context);

    abstract public void onExistBigCardWithoutAnim(Context context);

    /**
     * Binds data into a view from getCardLayoutId. getView, getViewForce, getCardContent and
     * onUpdateData catch and log what it throws.
     */
    abstract protected void applyTo(View rv) throws Exception;

    abstract protected int getCardLayoutId();

    /**
     * The base card is its own holder. refreshData below does nothing here.
     */
    public Object getViewHolder(){
        return this;
    }

    public void refreshData(Object viewHolder){

    }

    /**
     * Clicks reach onCardClick only while mClickable is true. Otherwise the life center is opened
     * for this card's id.
     */
    public abstract class CardOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mClickable) {
                onCardClick(v);
            } else {
                KeyguardShowActivity.openLifeCenter(getCardID(), mContext);
            }
        }

        public abstract void onCardClick(View v);
    }

}
