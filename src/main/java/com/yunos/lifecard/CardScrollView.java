/*
 * A vertical scroll view that, when enabled, lets the user drag its content view's padding past
 * either edge, springs the padding back on release, and asks its card stack for more cards near
 * the bottom. dispatchTouchEvent records on ACTION_DOWN whether pulling is allowed, using
 * isCanPullDown and isCanPullUp, and turns each later move into extra top or bottom padding. On up
 * or cancel it snapshots mPaddingBottom and starts mScrollBackAnimator, which eases top padding to
 * zero and bottom padding to mInitPaddingBottom. Both overScrollBy and checkoutLoadMore feed the
 * load-more path.
 */
package com.yunos.lifecard;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.objects.CardStack;
import com.yunos.lifecard.objects.RecycleBodyCardStack;
import com.yunos.lifecard.utils.Log;

public class CardScrollView extends BaseScrollView{
	private static final String TAG = "cardScrollView";
	/**
	 * Replaces any nonzero maxOverScrollY passed to overScrollBy.
	 */
	private static final int MAX_OVERFLOW = 200;
	private boolean mScrollable = false;
	private boolean mCanPullDown = false;
	private boolean mCanPullUp = false;
	private boolean mIsMoved  = false;
	private int mTouchSlop = 0;
	private float mStarty = 0;
	private float mLastMotionX = 0;
	private float mLastMotionY = 0;

	/**
	 * Upper bound on bottom padding while dragging upward past the top padding.
	 */
	private static final int MAX_PADDINGBOTTOM = 1000;
	/**
	 * Resting bottom padding from resources, which the spring-back animation returns to.
	 */
	private float mInitPaddingBottom = 0;
	/**
	 * Bottom padding during a bottom pull, and the starting value the spring-back interpolates
	 * from.
	 */
	private float mPaddingBottom = 0;

	private CardStack mCard = null;

	private  ValueAnimator mScrollBackAnimator = null;
	private View mSearchBox = null;
	private Rect mOriginSearchBoxRect = new Rect();
	
	public CardScrollView(Context context) {
		super(context);
		init(context);
	}
	
	public CardScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public CardScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();

		// One animator, progress 0 to 1 over 200 ms, reused on every release.
		mScrollBackAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200L);
		mScrollBackAnimator.setInterpolator(new DecelerateInterpolator());
		
		mInitPaddingBottom = getResources().getDimension(R.dimen.card_stack_paddingBottom);

		mScrollBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float progress = (Float) animation.getAnimatedValue();
				if (mContentView != null) {
					// Top padding is reread on every frame, so each frame scales the current value
					// by (1 - progress) and it reaches 0 at progress 1. Bottom padding is linear:
					// with mPaddingBottom 400 and mInitPaddingBottom 100, progress 0.5 gives 250.
					float topPadding = mContentView.getPaddingTop();
					mContentView.setPadding(0, (int) (topPadding * (1 - progress)), 0, (int) (mPaddingBottom + progress * (mInitPaddingBottom - mPaddingBottom)));
				}
			}
		});
	}
	
	public void setBelongCardStack(CardStack card) {
		mCard = card;
	}

	public void setScrollable(boolean able){
		mScrollable = able;
	}
	
	public void setSearchBar(View searchBox) {
		mSearchBox = searchBox;
	}
	@Override
	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent ev) {
		// Scrolling is handed to the base only when enabled and not in CARDLIST mode; returning
		// false otherwise leaves the event to the parent.
		if (mScrollable && (CardManager.getInstance().getHistoryCardMode() != CardManager.Mode.CARDLIST)) {
			
			return super.onTouchEvent(ev);
		}
		return false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mScrollable && (CardManager.getInstance().getHistoryCardMode() != CardManager.Mode.CARDLIST)) {

			final int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = ev.getY();
				mLastMotionX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE: {
				final float x = ev.getX();
				final int xDiff = (int) Math.abs(x - mLastMotionX);
				final float y = ev.getY();
				final int yDiff = (int) Math.abs(y - mLastMotionY);
				// Within slop on both axes the base decides, so taps still reach children.
				if (xDiff < mTouchSlop && yDiff < mTouchSlop) {
					return super.onInterceptTouchEvent(ev);
				}
				// A mostly horizontal move is never intercepted, leaving it to children.
				if (yDiff < xDiff) {
					return false;
				}
				break;
			}

			default:
				break;
			}
			
			return super.onInterceptTouchEvent(ev);
		}
		
		return false;
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Without a content view or scrolling enabled, no padding drag happens and events pass
		// straight through.
		if (null == mContentView || !mScrollable) {
			return super.dispatchTouchEvent(ev);
		}
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: 
			// Pull permissions are fixed at touch-down and only re-evaluated on moves while
			// neither is allowed.
			mCanPullDown = isCanPullDown();
			mCanPullUp = isCanPullUp();
			mStarty = ev.getY();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			// Only a release or cancel after a padding drag starts the spring-back. mIsMoved is
			// cleared so a plain tap does not animate.
			if (mIsMoved) {
				mPaddingBottom = mContentView.getPaddingBottom();
				mScrollBackAnimator.start();
				mCanPullUp = false;
				mIsMoved = false;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE : {
			if (mCanPullDown || mCanPullUp) {
				final float nowY = ev.getY();
				// The delta is measured from mStarty, which advances on every move except one too
				// small to change the padding, so slow drags accumulate.
				final float deltaY = nowY - mStarty;
				boolean shouldMove = false;

				// The drag direction must match an allowed pull; when both are allowed, any
				// direction moves.
				if ((mCanPullDown && deltaY > 0) || (mCanPullUp && deltaY < 0) || (mCanPullUp && mCanPullDown)) {
					shouldMove =  true;
				}

				boolean top = false;
				if (shouldMove) {
					// damped drag distance
					int total = (int) ((int)deltaY * 0.2f);
					// A zero damped step leaves both mStarty and mIsMoved unchanged. For example,
					// deltaY 4 gives (int)(4 * 0.2) = 0, while deltaY 12.7 gives (int)(12 * 0.2) =
					// 2.
					if (total == 0) {
						break;
					}
					// Downward steps grow top padding, capped at 300 px.
					if (total > 0) {
						int targetPadding = mContentView.getPaddingTop() + total;
						if (targetPadding > 300) {
							targetPadding = 300;
						}
						mContentView.setPadding(0, targetPadding, 0, mContentView.getPaddingBottom());

					} else if (mContentView.getPaddingTop() + total >= 0) {
						// Upward steps first shrink any existing top padding while it stays at or
						// above zero.
						int pos = mContentView.getPaddingTop() + total;
						if (pos > 300) {
							pos = 300;
						}
						mContentView.setPadding(0, pos, 0, mContentView.getPaddingBottom());
					} else if (mContentView.getPaddingBottom() - total >= 0 && !top){
						mPaddingBottom = mContentView.getPaddingBottom() - total;
						if (mPaddingBottom > MAX_PADDINGBOTTOM) {
							mPaddingBottom = MAX_PADDINGBOTTOM;
						}
					    mContentView.setPadding(0, 0, 0, (int)mPaddingBottom);
					}
					mIsMoved = true;
				}
				
				if (top) {
					checkoutLoadMore();
				}
				// Advance the reference so the next move measures only new finger travel.
				mStarty = nowY;
			} else {
				// Keep the reference current while pulling is not allowed, so a pull starts from
				// where the content reaches an edge rather than from touch-down.
				mStarty = ev.getY();
				mCanPullDown = isCanPullDown();
				mCanPullUp = isCanPullUp();
			}
			break;
		}
		default:
			break;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Zero is kept, so overscroll stays disabled when the base disables it.
		if (maxOverScrollY != 0) {
			maxOverScrollY = MAX_OVERFLOW;
		}
		checkoutLoadMore();
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	/**
	 * Loads more when the first child's measured height is within 500 px of the visible bottom.
	 * With child 2000, scrollY 1000 and height 600, 2000 <= 2100 triggers loading. Uninitialised
	 * cards are added first, and history cards are loaded only when none remain and the stack is
	 * in history mode. A null mCard returns early, and any exception, such as no child, is logged.
	 */
	public void checkoutLoadMore(){
		View view =  getChildAt(0);
		try {
			if (view.getMeasuredHeight() <= getScrollY() + getHeight() + 500) {
				if (null == mCard) {
					return ;
				}
				if ( ((RecycleBodyCardStack)mCard).getNotInitCardSize() > 0) {
					((RecycleBodyCardStack)mCard).addMoreCard();
				} else if (mCard.getHistory()) {
					((RecycleBodyCardStack)mCard).loadMoreHistoryCard();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "checkoutLoadMore", e);
		}
	}
	
}
