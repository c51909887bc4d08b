/*
 * Base for cards whose big-card body is a foldable view that can be handed to the card from
 * outside, and whose header status image flips the card to a lazily inflated backside with delete
 * and share buttons. Fold and unfold animations end in expandCallBack or collapseCallBack through
 * listeners installed by initListeners, which then adjust title backgrounds and message
 * visibility. While the card is shown big and not expanded, link services built by
 * LinkserviceBuilder arrive through onSuccess and are attached unless an equal one is already
 * present. applyTo must run before any rotation or title lookup, since it stores the card layout
 * those methods search.
 */
package com.yunos.lifecard.objects;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;

import com.yunos.lifecard.R;
import com.yunos.lifecard.TrackFunction;
import com.yunos.lifecard.anim.BaseFoldingLayout;
import com.yunos.lifecard.anim.CommonAnim;
import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.linkservice.LinkService;
import com.yunos.lifecard.linkservice.LinkServiceBase;
import com.yunos.lifecard.linkservice.LinkserviceBuilder;
import com.yunos.lifecard.linkservice.MovieLighter;
import com.yunos.lifecard.linkservice.Weather4Flight;
import com.yunos.lifecard.linkservice.Weather4Train;
import com.yunos.lifecard.share.ShareManager;
import com.yunos.lifecard.sms.SmsCardCreateHelper;
import com.yunos.lifecard.utils.Log;

import java.util.List;

public abstract class RecycleBodyCard extends Card implements LinkService.ICallbackListener {
    private static final String TAG = RecycleBodyCard.class.getSimpleName();

    protected View mBodyView = null;// hold root view of body view
    protected FrameLayout.LayoutParams mBodyLayoutParams = null;

    protected ViewStub m_viewStub = null; // backside view for rotation use
    protected View m_viewBackside = null; // backside view for rotation use

    /**
     * True while the backside is the visible face; fold methods and the next flip read it to
     * choose which view to act on.
     */
    protected boolean mIsBacksideshowing = false;
    public boolean mTrack = true;

    public RecycleBodyCard()
    {
        // nothings
    }

    public RecycleBodyCard(Context context, String cardid, String serviceid)
    {
        super(context, cardid, serviceid);
        initListeners();
    }
    

    public abstract void applyToBodyView(View body) throws Exception;

    protected abstract int getCardLayoutId();

    protected abstract int getCardBodyLayoutId();

    protected abstract int getCardMessagesId();

    protected abstract int getCardTitleId();

    protected abstract int getCardExpandTitleResource();

    protected abstract int getCardCollapseTitleResource();

    protected abstract int getCardStatusTextId();

    protected abstract int getCardStatusImageId();
    
    protected abstract int getCardBacksideId();
    protected abstract int getCardBacksideDeleteId();
    protected abstract void refreshStatus();

    @Override
    public void onSuccess(LinkService link) {
        // Only a big card that is not yet expanded accepts new link services; duplicates by
        // isContained are dropped, so repeated callbacks for the same service add nothing.
        Log.d(TAG, "onSuccess.link: " + link.getClass().getSimpleName() + "mExpand:" + mParent.isBigCard());
        if (mParent.isBigCard() && !mCurrentExpand) {
            if (!isContained(link))
            {
                addLinkServiceCard(link);
                mParent.addLinkServiceCardView(this, link);
                link.onShow(true, true);
            }
        }
    }

    /**
     * Decides duplicates per link type: LinkServiceBase by title expression, Weather4Flight and
     * Weather4Train by main title, and for MovieLighter any existing MovieLighter counts. Links of
     * other types, or an empty or null list, never match.
     */
    private boolean isContained(LinkService newLink)
    {
        List<LinkService> arrList = getLinkServiceList();
        if ((arrList == null) || (arrList.size() <= 0))
        {
            return false;
        }
        for (int i = 0; i < arrList.size(); i++)
        {
            Card card = arrList.get(i);
            // Types are checked against the new link first, so only an existing card of the same
            // class is ever compared with it.
            if (newLink instanceof LinkServiceBase)
            {
                if (card instanceof LinkServiceBase)
                {
                    LinkServiceBase link = (LinkServiceBase) card;
                    if (link.getTitleExpr().equals(((LinkServiceBase) newLink).getTitleExpr()))
                    {
                        Log.d(TAG, "isContainedInNow newLink: " + ((LinkServiceBase) newLink).getTitleExpr() + " is contained in now!");
                        return true;
                    }
                }
            } else if (newLink instanceof Weather4Flight)
            {
                if (card instanceof Weather4Flight)
                {
                    if (((Weather4Flight) newLink).getMainTitle().equals(((Weather4Flight) card).getMainTitle()))
                    {
                        Log.d(TAG, "isContainedInNow newLink: " + ((Weather4Flight) newLink).getMainTitle() + " is contained in now!");
                        return true;
                    }
                }
            }  else if (newLink instanceof Weather4Train) {
                if (card instanceof Weather4Train) {
                    if (((Weather4Train) newLink).getMainTitle().equals(((Weather4Train) card).getMainTitle())) {
                        Log.d(TAG, "isContainedInNow newLink: " + ((Weather4Train) newLink).getMainTitle() + " is contained in now!");
                        return true;
                    }
                }
            }
            else if (newLink instanceof MovieLighter)
            {
                if (card instanceof MovieLighter)
                {
                    if (card instanceof MovieLighter)
                    {
                        Log.d(TAG, "isContainedInNow newLink: " + mContext.getResources().getString(R.string.open_light)
                                + " is contained in now!");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onFail(LinkService link) {
        Log.d(TAG, "onFail.link: " + link.getClass().getSimpleName());
    }

    @Override
    public void onShowLinkService() {
        // Skipped for history cards and when link services are hidden; the base method still runs
        // in every case.
        if (this.mLinkServiceShow && !this.mHistory) {
            try {
                // Removes the links already attached so the list is rebuilt from scratch rather
                // than stacked on the old one.
                mParent.removeLinkService(this);

                List<LinkService> linkList = LinkserviceBuilder.getInstance(mContext).getLinkServiceList(this, LinkServiceBase.Style.SMALL, this);
                final int size = linkList.size();
                Log.d(TAG, "onShowLinkService.Size" + size);
                for (int i = 0; i < size; i++) {
                    LinkService link = linkList.get(i);
                    // Builds each small-style link view up front with the link's own context.
                    link.getView(link.getContext());
                }

                // Passes this card as the callback listener, which is the ICallbackListener whose
                // onSuccess and onFail are shown here.
                LinkserviceBuilder.getInstance(mContext).buildDynaList(this, this);

            } catch (Exception e) {
                Log.e(TAG, "onShowLinkService.exception: ", e);
            }
        }
        super.onShowLinkService();
    }

    /**
     * Runs when the unfold animation finishes; if the body view is null the lookup throws, the
     * exception is only logged, and onExpandBigCard is not reached.
     */
    public void expandCallBack() {
        try {
            View bodyView = getBodyView(mContext);
            // get message view and set visibility to visible
            View msgView = bodyView.findViewById(getCardMessagesId());
            // A zero resource id means the subclass has no special title background for the
            // expanded state, so the title is left as is.
            if (getCardExpandTitleResource() != 0) {
                View titleView = mCardLayout.findViewById(getCardTitleId());
                Drawable bgDrawable = mContext.getResources().getDrawable(getCardExpandTitleResource());
                titleView.setBackground(bgDrawable);
            }
            msgView.setVisibility(View.VISIBLE);
            onExpandBigCard();
        } catch (Exception e) {
            Log.e(TAG, "Exception Occured: ", e);
        }
    }

    /**
     * Runs when the fold animation finishes and returns the card to its small look, including
     * turning it back to the front face.
     */
    protected void collapseCallBack() {
        // show small card's contents
        try {
            dismissDeleteDialog(); // If we are deleting this card.If so, Dismiss Dialog.
            // 1.visibility for messages while small card
            View bodyView = getBodyView(mContext);
            View msgView = bodyView.findViewById(getCardMessagesId());
            // set background for title
            if (getCardCollapseTitleResource() != 0) {
                View titleView = mCardLayout.findViewById(getCardTitleId());
                Drawable bgDrawable = mContext.getResources().getDrawable(getCardCollapseTitleResource());
                titleView.setBackground(bgDrawable);
            }
            msgView.setVisibility(View.VISIBLE);

            // Clears the backside flag and hides the backside, so the card reopens on its front
            // face.
            resetBacksideStatus();
            onCollapseBigCard();
            hideFirework();
        } catch (Exception e) {
            Log.e(TAG, "Exception Occured: ", e);
        }

    }

    /**
     * Both listeners are recreated each time, which is why the enter and exit methods call this
     * again after clearing one of the fields.
     */
    private void initListeners() {
        setExpandListener(new CommonAnim.ExpandAnimationListener() {
            @Override
            public void callback() {
                expandCallBack();
            }
        });
        setCollapseListener(new CommonAnim.CollapseAnimationListener() {
            @Override
            public void callback() {
                collapseCallBack();
            }
        });
    }

    // get body view(inlcudes trains; weather ...)
    public View getBodyView(Context context)
    {
        return mBodyView;
    }

    public void setBodyView(View body) {
        mBodyView = body;
    }

    /**
     * Shows the status image instead of the text, reloads status through the subclass, then
     * unfolds the body; the expand listener fires expandCallBack at the end.
     */
    @Override
    public void onEnterBigCard(Context context) {
        mCollapseListener = null; // clear member for use
        initListeners();
        View bodyView = getBodyView(mContext);
        if (bodyView == null) {
            Log.e(TAG, "Body View is null !!!!!!");
            return;
        }
        toggleTitleStatus(true);
        refreshStatus();
        // The body view must be a BaseFoldingLayout, otherwise this cast throws.
        animateUnFold((BaseFoldingLayout) bodyView);
    }

    /**
     * Folds whichever face is showing: the backside when flipped, otherwise the body. If flipped
     * but the backside was never inflated, nothing folds.
     */
    @Override
    public void onExistBigCard(Context context) {
        mExpandListener = null; // clear member for use
        try {
            initListeners();
            View bodyView = getBodyView(mContext);
            if (bodyView == null) {
                Log.e(TAG, "Body view is null!!!!!");
                return;
            }
            toggleTitleStatus(false);
            if (mIsBacksideshowing) {
                if (m_viewBackside != null) {
                    animateFold((BaseFoldingLayout) m_viewBackside);
                }
            } else {
                animateFold((BaseFoldingLayout) bodyView);
            }
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Same as onEnterBigCard without the status refresh and listener setup, and with the unfold
     * done without timing.
     */
    @Override
    public void onEnterBigCardWithoutAnim(Context context) {
        View bodyView = getBodyView(mContext);
        if (bodyView == null) {
            Log.e(TAG, "Body view is null!!!!!");
            return;
        }

        toggleTitleStatus(true);
        animateUnFoldWithoutTime((BaseFoldingLayout) bodyView);
    }

    @Override
    public void onExistBigCardWithoutAnim(Context context) {
        View bodyView = getBodyView(mContext);
        if (bodyView == null) {
            Log.e(TAG, "Body view is null !!!!");
            return;
        }
        toggleTitleStatus(false);
        if (mIsBacksideshowing) {
            if (m_viewBackside != null) {
                animateFoldWithoutTime((BaseFoldingLayout) m_viewBackside);
            }
        } else {
            animateFoldWithoutTime((BaseFoldingLayout) bodyView);
        }
    }

    protected void onExpandBigCard() {
        Log.d(TAG, "onExpandBigCard");
    }

    protected void onCollapseBigCard() {
        Log.d(TAG, "onCollapseBigCard");
    }


    /**
     * true hides the status text and shows the status image (big-card state); false does the
     * reverse. Nothing changes unless the card is both clickable and rotatable, or when either
     * view is missing.
     */
    public void toggleTitleStatus(boolean flag) {
        if (this.mClickable && mRotationable) {
            int idStatusText = getCardStatusTextId();
            int idStatusImg = getCardStatusImageId();

            View vStatusText = mCardLayout.findViewById(idStatusText);
            View vStatusImg = mCardLayout.findViewById(idStatusImg);

            if (vStatusText == null) {
                Log.e(TAG, "Status text view is null");
                return;
            }

            if (vStatusImg == null) {
                Log.e(TAG, "Status image view is null");
                return;
            }

            if (!flag) {
                vStatusText.setVisibility(View.VISIBLE);
                vStatusImg.setVisibility(View.GONE);
            } else if (flag) {
                vStatusText.setVisibility(View.GONE);
                vStatusImg.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void resetBacksideStatus() {
        mIsBacksideshowing = false;
        if (m_viewBackside != null) {
            m_viewBackside.setVisibility(View.GONE);
        }
    }

    @Override
    protected void applyTo(View convertView) throws Exception {
        Log.d(TAG, "applyTo-------------------------");
        mCardLayout = convertView; // back up to support rotation
        initRotationView();
    }

    /**
     * Wires the status image as the flip control when the card is clickable and rotatable;
     * otherwise the image is hidden and the card cannot flip.
     */
    protected void initRotationView() {
        final View selfView = mCardLayout;
        final View vStatusImg = mCardLayout.findViewById(getCardStatusImageId());
        if (vStatusImg == null) {
            Log.e(TAG, "Status Image View is null !");
            return;
        }
        if (this.mClickable && mRotationable) {
            vStatusImg.setOnClickListener(new CardOnclickListener() {

                @Override
                public void onCardClick(View v) {
                    if (!mRotationable) {
                        return;
                    }

                    try {

                        // track click
                        if (mTrack) {
                            TrackFunction.trackClickMenu(getServiceId());
                        }

                        // The backside is inflated from its ViewStub on the first click only and
                        // reused after that until onTrimMemory drops it.
                        if (m_viewBackside == null) {
                            // get backside layout by id
                            m_viewStub = (ViewStub) mCardLayout.findViewById(getCardBacksideId());
                            m_viewBackside = m_viewStub.inflate();

                            View btnDelete = m_viewBackside.findViewById(getCardBacksideDeleteId());
                            // Clearing the click listener on the backside root leaves only its
                            // buttons reacting.
                            m_viewBackside.setOnClickListener(null);
                            // Non-deletable cards keep the delete button but disabled and
                            // recolored; the recolor is skipped with a log if the view is not a
                            // Button.
                            if (mDeleteable) {
                                btnDelete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteSelf();

                                        TrackFunction.trackClickDelete(getServiceId());
                                    }
                                });
                            } else {
                                btnDelete.setEnabled(false);
                                try {
                                    ((Button) btnDelete).setTextColor(mContext.getResources().getColor(R.color.dack));
                                } catch (Exception e) {
                                    Log.e(TAG, "btnDete is not button" + e);
                                }
                            }

                            View btnShare = m_viewBackside.findViewById(getCardBacksideShareId());
                            // The share button is optional in the backside layout; when present it
                            // shares the card data with the current title view, body view and link
                            // list.
                            if (btnShare != null) {
                                btnShare.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        List<LinkService> linkList = getLinkServiceList();
                                        Context viewContext = btnShare.getContext();
                                        ShareManager shareManager = new ShareManager(CardManager.getInstance().getHomeContext(), mContext, viewContext);
                                        View titleView = mCardLayout.findViewById(getCardTitleId());
                                        View bodyView = getBodyView(mContext);
                                        shareManager.shareCardAsync((CardData) mData, titleView, bodyView, linkList);
                                    }
                                });
                            }
                        }

                        // Running expand or collapse animations are cancelled first so they do not
                        // keep resizing the card while it rotates.
                        ValueAnimator animator = getCollapseAnimation();
                        if (animator != null) {
                            animator.cancel();
                        }
                        animator = getExpandAnimation();
                        if (animator != null) {
                            animator.cancel();
                        }

                        try {
                            // The backside is given the fixed card body height; any failure here,
                            // such as missing layout params, is ignored.
                            m_viewBackside.getLayoutParams().height = (int) mContext.getResources().getDimension(R.dimen.card_body_height);
                        } catch (Exception e) {
                        }
                        // Rotation goes from body to backside when the front is showing and back
                        // again otherwise, and the flag is flipped to match.
                        if (!mIsBacksideshowing) {
                            CommonAnim.applyRotation(selfView, selfView.findViewById(getCardStatusImageId()),
                                    getBodyView(mContext), m_viewBackside);
                            mIsBacksideshowing = true;
                        } else {
                            CommonAnim.applyRotation(selfView, selfView.findViewById(getCardStatusImageId()),
                                    m_viewBackside, getBodyView(mContext));
                            mIsBacksideshowing = false;
                        }
                        onRotateBacksideView();
                    } catch (Exception e) {
                        Log.e(TAG, "initRotationView", e);
                    }
                }
            });
        } else {
            vStatusImg.setVisibility(View.GONE);
        }
    }

    protected void onRotateBacksideView() {
        Log.d(TAG, "onRotateBacksideView");
    }

    protected String gets(int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * Default share button id; subclasses may return another id, and a missing view simply means
     * no share action.
     */
    protected int getCardBacksideShareId()
    {
        return R.id.card_backside_share;
    }

    public boolean saveCard() {
        return SmsCardCreateHelper.saveActionCard(mContext, mData);
    }

    /**
     * Built once and cached: width card_width, height card_min_height, and a top margin of
     * card_title_height so the body sits under the title. The context is used only on the first
     * call.
     */
    public FrameLayout.LayoutParams getBodyLayoutParams(Context context) {
        if (mBodyLayoutParams == null) {
            Resources res = context.getResources();
            int w = res.getDimensionPixelSize(R.dimen.card_width);
            int h = res.getDimensionPixelSize(R.dimen.card_min_height);
            int t = res.getDimensionPixelSize(R.dimen.card_title_height);
            mBodyLayoutParams = new FrameLayout.LayoutParams(w, h);
            mBodyLayoutParams.setMargins(0, t, 0, 0);
        }

        return mBodyLayoutParams;
    }
    
    /**
     * Inflates a fresh body with no parent and also makes it this card's body view.
     */
    public View InflaterBodyView(Context context) {
        mBodyView = LayoutInflater.from(context).inflate(getCardBodyLayoutId(), null);
        return mBodyView;
    }

    @Override
    public void onTrimMemory() {
        mBodyView = null;
        m_viewStub = null;
        m_viewBackside = null;
        super.onTrimMemory();
    }
}
