package com.yunos.lifecard;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.yunos.lifecard.utils.Log;

/**
 * A {@link View.OnTouchListener} that lets a single view be swiped to the right
 * and dismissed.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener  {
    // Cached ViewConfiguration and system-wide constant values
	
	private static String TAG = SwipeDismissTouchListener.class.getSimpleName();
    private int mSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private long mAnimationTime;
    private int mViewWidth = 1; // 1 and not 0 to prevent dividing by zero

    private OnDismissCallback mCallback;
    private View mView;

    private float mDownX;
    private boolean mSwiping;
    private Object mToken;
    private float mTranslationX;

    /**
     * The callback interface used by {@link SwipeDismissTouchListener} to inform its client
     * about a successful dismissal of the view.
     */
    public interface OnDismissCallback {
        /**
         * Called when the view should be dismissed.
         *
         * @param view The dismissed view.
         * @param token The opaque token provided to {@link SwipeDismissTouchListener}.
         */
        void onDismiss(View view, Object token);
    }

    /**
     * Constructs a new swipe-to-dismiss touch listener for the given view.
     *
     * @param view   The view to swipe.
     * @param token  An optional token passed back to your {@link OnDismissCallback}.
     * @param callback The callback to trigger when the view has been swiped away.
     */
    public SwipeDismissTouchListener(View view, Object token, OnDismissCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        // Half the system slop makes the swipe take over sooner than a normal scroll would.
        mSlop = vc.getScaledTouchSlop()/2;
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = view.getContext().getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        mView = view;
        mToken = token;
        mCallback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
    	Log.e(TAG,"onTouch"+motionEvent);

        // offset because the view is translated during swipe
        motionEvent.offsetLocation(mTranslationX, 0);

        // Width is read at touch time, after layout. While it is below 2 it is re-read on each
        // event.
        if (mViewWidth < 2) {
            mViewWidth = mView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = motionEvent.getRawX();
                return true;
            }

            case MotionEvent.ACTION_UP: {
                float deltaX = motionEvent.getRawX() - mDownX;
                boolean dismiss = false;
                boolean dismissRight = false;
                // Only a rightward drag past half the width dismisses, so dismissRight is always
                // true here. For example, width 600 needs deltaX > 300.
                if (deltaX > mViewWidth / 2 ) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                }
                if (dismiss) {
                    // dismiss
                    mView.animate()
                            .translationX(dismissRight ? mViewWidth : -mViewWidth)
                            .alpha(0)
                            .setDuration(mAnimationTime)
                            .setListener(new Animator.AnimatorListener() {
								
								@Override
								public void onAnimationStart(Animator animation) {
								}
								
								@Override
								public void onAnimationRepeat(Animator animation) {
								} 
								
								@Override
								public void onAnimationEnd(Animator animation) {
									 // The callback fires only after the slide-out animation ends.
									 performDismiss();
								}
								
								@Override
								public void onAnimationCancel(Animator animation) {
								}
							});
                } else if (mView.getTranslationX() != 0) {
                    // cancel
                     mView.animate()
                     .translationX(0)
                     .alpha(1)
                     .setDuration(mAnimationTime)
                     .setListener(null);
                }
                // Reset for the next gesture whether or not the view was dismissed.
                mTranslationX = 0;
                mDownX = 0;
                mSwiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float deltaX = motionEvent.getRawX() - mDownX;
                Log.d(TAG,"MOVE"+deltaX +"mSlop"+mSlop);
                // Once past the slop, the parent may no longer intercept the gesture. The view
                // gets ACTION_CANCEL so it drops its own press or click handling.
                if (deltaX > mSlop ) {
                    mSwiping = true;
                    mView.getParent().requestDisallowInterceptTouchEvent(true);

                    // Cancel the view's own touch handling
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    // The pointer index is kept in the action bits, as in the source event.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    mView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (mSwiping) {
                    // A leftward drag snaps back fully visible; it never moves the view left.
                    if (deltaX > 0) {
	                    mTranslationX = deltaX; 
	                    mView.setTranslationX(deltaX );
	                    // Alpha falls linearly to 0 at half the width. For example, width 600 and
	                    // deltaX 150 give alpha 0.5.
	                    mView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs((deltaX)) / mViewWidth)));
                    }
                    else{
                    	mView.setTranslationX(0);
    	                mView.setAlpha((1f));
                    }
                    // Move events are consumed while swiping so the view does not handle them as
                    // well.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                mView.animate()
                        .translationX(0)
                        .alpha(1)
                        .setDuration(mAnimationTime)
                        .setListener(null);
                mTranslationX = 0;
                mDownX = 0;
                mSwiping = false;
            	 mView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }
    
    private void performDismiss() {
		Log.d(TAG,"perform dimiss");
		// The callback is optional; without it the view just stays faded out.
		if(mCallback != null){
			mCallback.onDismiss(mView, mToken);
		}
	}
}
