/*
 * Base card for a link service attached to another card: it keeps the linked card, a separator
 * line view and sub-message data, and toggles the linkservice_content container inside
 * mCardLayout. Showing makes the container visible and then reveals the line, optionally after
 * growing the card layout in with an animation. Hiding removes the line and reports onFail to the
 * ICallbackListener. The rendering hooks here are empty and getCardLayoutId returns 0, so
 * subclasses such as LinkServiceMid supply the layout and content.
 */
package com.yunos.lifecard.linkservice;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.yunos.lifecard.R;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.utils.Log;

public class LinkService extends Card {
    private static final String TAG = LinkService.class.getSimpleName();
    /**
     * 增加linking card
     */
    protected Card mLinkedCard;
    /**
     * linkservice card 跟 linking card中增加的分割线
     */
    protected View mLineView;

    /**
     * 传入sub_msg数据
     */
    protected LifeMsgModel m_subData;
    /**
     * 卡片创建回调接口
     */
    protected ICallbackListener m_cbCreationListener;

    /**
     * linkedCard is stored as given and is released by onTrimMemory, so getLinkedCard may later
     * return null.
     */
    public LinkService(Context context, String cubeid, String cardid, Card linkedCard) {
        super(context, cubeid, cardid);
        this.mLinkedCard = linkedCard;
    }

    /**
     * called after data ready.
     *
     * @param convertView
     * @throws Exception
     */
    @Override
    protected void applyTo(View convertView) throws Exception {
    }

    @Override
    protected int getCardLayoutId() {
        return 0;
    }

    public String getUserTrack() {
        return "";
    }

    @Override
    public void onEnterBigCard(Context context) {
    }

    @Override
    public void onEnterBigCardWithoutAnim(Context context) {
    }
    @Override
    public void onExistBigCard(Context context) {
    }

    @Override
    public void onExistBigCardWithoutAnim(Context context) {
    }

    /**
     * 传入sub_msg数据
     */
    public void setSubData(LifeMsgModel data) {
        m_subData = data;
    }

    /**
     * 传入sub_msg数据
     */
    public LifeMsgModel getSubData() {
        return m_subData;
    }

    public View getLineView() {
        return mLineView;
    }

    public void setLineView(View view) {
        mLineView = view;
    }

    public void setCallbackListener(ICallbackListener l) {
        m_cbCreationListener = l;
    }
   
    /**
     * determine whether linkservice is shown
     * return true is showed, or return false
     */
    public boolean isLinkServiceShow() {
        // True only when the layout exists, contains linkservice_content and that view is VISIBLE.
        // INVISIBLE and GONE both count as hidden.
        boolean bIsShow = false;
        if (mCardLayout != null) {
            View vLinkService = mCardLayout.findViewById(R.id.linkservice_content);
            if (vLinkService != null && vLinkService.getVisibility() == View.VISIBLE) {
                bIsShow = true;
            }
        }
        return bIsShow;
    }
    /**
     * 显示link service
     */
    public void showLinkService() {
        Log.d(TAG, "showLinkService");
        if (mCardLayout != null) {
            View vLinkService = mCardLayout.findViewById(R.id.linkservice_content);
            // Both branches call onLinkServiceShow, so the line is revealed even when the
            // container was already visible. The early return in onShow keeps a repeat call from
            // replaying the animation once the line is visible.
            if (vLinkService != null && vLinkService.getVisibility() != View.VISIBLE) {
                // The container view must be a RelativeLayout, or this cast throws.
                RelativeLayout rlContainer = (RelativeLayout) vLinkService;
                rlContainer.setVisibility(View.VISIBLE);
                onLinkServiceShow(true);
            } else {
                onLinkServiceShow(true);
            }
        }
    }

    /**
     * 隐藏link service
     */
    public void hideLinkService() {
        Log.d(TAG, "hideLinkService");
        if (mCardLayout != null) {
            View vLinkService = mCardLayout.findViewById(R.id.linkservice_content);
            if (vLinkService != null && vLinkService.getVisibility() != View.GONE) {
                RelativeLayout rlContainer = (RelativeLayout) mCardLayout.findViewById(R.id.linkservice_content);
                rlContainer.setVisibility(View.GONE);
                onLinkServiceHide(true);
            } else {
                onLinkServiceHide(true);
            }
            
            // The listener hears onFail on every hide while the layout exists, not only when the
            // container actually changed.
            if (m_cbCreationListener != null) {
            	m_cbCreationListener.onFail(this);
            }
        }
    }

    public void onLinkServiceShow(boolean isAnimation) {
        onShow(isAnimation, false);
    }

    public void onShow(boolean isAnimation, boolean force) {
        Log.d(TAG, "onLinkServiceShow");
        if (mCardLayout != null && mLineView != null) {
            // Without force, a line that is already VISIBLE means nothing is done. force re-runs
            // the reveal anyway.
            if (mLineView.getVisibility() == View.VISIBLE && !force) {
                return;
            }

            if (isAnimation) {
                // The card layout fades from alpha 0 to 1 and stretches vertically from a tenth of
                // its height to full size over 300 ms, slowing toward the end.
                PropertyValuesHolder pVHFrameAlpha = PropertyValuesHolder.ofFloat("alpha", 0.f, 1.f);
                PropertyValuesHolder pVHFrameScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1.f);

                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mCardLayout, pVHFrameScaleY, pVHFrameAlpha);
                // Pivot values are in pixels, so the scale grows downward from just inside the
                // top-left corner.
                mCardLayout.setPivotX(1f);
                mCardLayout.setPivotY(1f);
                objectAnimator.setDuration(300);
                objectAnimator.setInterpolator(new DecelerateInterpolator());
                objectAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The separator stays invisible while the card grows, and the hardware
                        // layer is used only while the animation runs.
                        mLineView.setVisibility(View.INVISIBLE);
                        mCardLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mLineView.setVisibility(View.VISIBLE);
                        mCardLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Cancel restores the same state as a normal end, so an interrupted reveal
                        // does not leave the line hidden or the hardware layer on.
                        mLineView.setVisibility(View.VISIBLE);
                        mCardLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                });
                objectAnimator.start();
            } else {
                // Without animation only the line is shown; the card layout's alpha and scale are
                // left as they are.
                mLineView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     *
     * @param isAnimation
     *            是否需要动画
     */
    public void onLinkServiceHide(boolean isAnimation) {
        Log.d(TAG, "onLinkServiceHide");
        // Hiding has no animation: only the line goes GONE, and the card layout is left as it is.
        if (mCardLayout != null && mLineView != null) {
            mLineView.setVisibility(View.GONE);
        }
    }

    /**
     * 卡片创建回调接口.
     *
     * @see #setCallbackListener(ICallbackListener)
     */
    public static interface ICallbackListener {
        /**
         * 创建成功.
         *
         */
        public void onSuccess(LinkService linkService);

        /**
         * 创建失败.
         *
         */
        public void onFail(LinkService linkService);
    }
    
    public Card getLinkedCard() {
    	return mLinkedCard;
    }
    
    @Override
    public void onTrimMemory() {
    	// The linked card reference is dropped before the base trim so it can be collected.
    	// Callers of getLinkedCard must handle null afterwards.
    	mLinkedCard = null;
    	super.onTrimMemory();
    }
}
