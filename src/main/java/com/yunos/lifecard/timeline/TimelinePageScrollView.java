/*
 * Vertical scroll container for the timeline that leaves finger scrolling, inertia and flings to
 * BaseScrollView and adds extra behaviour on top. onInterceptTouchEvent claims moves that are
 * mainly vertical and past the touch slop, and records the down point that later moves are
 * measured from. onTouchEvent passes each event first to doFloatTouchEvent, which raises
 * onScrollDown or onScrollUp each time the finger travels more than 100 px. It then passes the
 * event to doSpringTouchEvent, which at the top or bottom edge shifts the card list by a fifth of
 * the drag and springs it back on release. With no TimeLineScrollListener set, interception and
 * touch handling fall straight to the base class.
 */
package com.yunos.lifecard.timeline;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.yunos.lifecard.BaseScrollView;
import com.yunos.lifecard.CardMainPage;
import com.yunos.lifecard.utils.Log;

/** 
*内容滚动中，手指控制的，惯性，轻扫抛都交给父类处理了。
*/
public class TimelinePageScrollView extends BaseScrollView{
	
	private static final String TAG = TimelinePageScrollView.class.getSimpleName();
	
	/**
	 * Fraction of finger travel applied to the card list offset at an edge: a 100 px drag moves
	 * the list 20 px.
	 */
	private static final float SCROLL_RATIO = 0.2f;				  //滚动衰减系数
	private static final int MAX_SCROLL_OVERFLOW = 120;
	
	private TimeLineScrollListener mListener;
	private ScrollListener mScrollListener;
	private boolean mTouchStop = false;
	
	private int mTouchSlop = 0;
	/**
	 * Down point recorded only in onInterceptTouchEvent; doSpringTouchEvent measures from
	 * mLastMotionY without updating it, so the edge offset follows the total drag since the finger
	 * went down.
	 */
	private float mLastMotionX = 0;
	private float mLastMotionY = 0;
	
	private float mMoveY = 0;           //滑动的距离
	private boolean mUp = false;        //向上滑动
	
	//用于判断是否可以滚动
	private boolean mScrollable = true;
	/**
	 * Anchor for the 100 px float threshold; it moves to the finger's position each time a
	 * callback fires.
	 */
	private float mFloatDownY = 0;
	private CardMainPage mMainPage = null;
	
	public TimelinePageScrollView(Context context) {
		super(context);
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
	}
	
	public TimelinePageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();		
	}
	
	/**
	 * Only interception reads this flag; onTouchEvent ignores it.
	 */
	public void setScrollable(boolean scroll) {
		mScrollable = scroll;
	}
	
	public void setMainPage(CardMainPage mMain) {
		mMainPage = mMain;
	}
	
	//slide local event in child or system card.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mScrollable) {
			return super.onInterceptTouchEvent(ev);
		} 
		
		if(mListener == null) {
			return super.onInterceptTouchEvent(ev);
		}
		
		final int action = ev.getAction();
		
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = ev.getX();
			int xDiff = (int) Math.abs(curX - mLastMotionX);
			float curY = ev.getY();
			int yDiff = (int) Math.abs(curY - mLastMotionY);
			// Both deltas under the slop mean this is not a drag yet, so children keep the event,
			// while super still sees it to track its own gesture state.
			if(xDiff < mTouchSlop && yDiff < mTouchSlop){
				super.onInterceptTouchEvent(ev);
				return false;
			}
			// Vertical wins ties: 10 px down and 10 px across is intercepted, while 5 px down and
			// 20 px across is left to the children.
			if(yDiff >= xDiff){
				super.onInterceptTouchEvent(ev);
				return true;
			}
			super.onInterceptTouchEvent(ev);
			return false;
		
		}
		return super.onInterceptTouchEvent(ev);

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		if(mListener == null) {
			return super.onTouchEvent(ev);
		}
		
		// Errors in the extra handlers are logged so the base class still gets the event and
		// scrolling goes on.
		try {
			doFloatTouchEvent(ev);
			doSpringTouchEvent(ev);
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
		
		return super.onTouchEvent(ev);
	}
	
	
	/**
	 * Simple use float icon when scroll!
	 * @param event
	 */
	private void doFloatTouchEvent(MotionEvent event) {
		int action = event.getAction();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			
			mFloatDownY = event.getY();
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			float currentY = event.getY();
			// Finger moving up (smaller y) past 100 px reports onScrollDown and moving down
			// reports onScrollUp, after which the anchor moves, so the next callback needs another
			// 100 px.
			if (Math.abs(currentY - mFloatDownY) <= 100) {
				
			} else {
				if (mFloatDownY >= currentY) {
					if (mScrollListener != null) {
						mScrollListener.onScrollDown();
					}
				} else {
					if (mScrollListener != null) {
						mScrollListener.onScrollUp();
					}
				}
				mFloatDownY = currentY; 
			}
			break;
			
		default:
			break;
		}
	}
	
	private void doSpringTouchEvent(MotionEvent event) {
		
		final int action = event.getAction();
		
		switch(action) {
		
		case MotionEvent.ACTION_MOVE:
			
			// Follow the finger only while the content sits at an edge; in the middle of the list,
			// moves are plain scrolling.
			if(isNeedMove()) {
				float nowY = event.getY();
				// Finger below the down point pulls the list through moveCardListTop and finger
				// above it through moveCardListBottom; the last amount and direction are kept for
				// the spring-back.
				if(nowY > mLastMotionY) {
					float temp = (nowY - mLastMotionY);
					mListener.moveCardListTop(temp * SCROLL_RATIO);
					mMoveY = temp * SCROLL_RATIO;
					mUp = true;
				}else {
					float temp = (mLastMotionY - nowY);
					mListener.moveCardListBottom(temp * SCROLL_RATIO);
					mMoveY = temp * SCROLL_RATIO;
					mUp = false;
				}
				
				mTouchStop = false;
			}
			break;
			
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			
			// mTouchStop is cleared by each edge move and set by each up or cancel, so the
			// spring-back runs once per release that followed an edge drag.
			if (!mTouchStop) {
				// Animates a 0 to 1 ratio over 280 ms, and each frame applies mMoveY * (1 -
				// ratio), so a 20 px offset returns to 0; the overshoot briefly pushes the ratio
				// past 1, giving a small opposite offset before it settles.
				ValueAnimator springScrollAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(280);
				springScrollAnimator.setInterpolator(new OvershootInterpolator(0.8f));
				springScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						Float currentScrollRatio = (Float) animation.getAnimatedValue();
						if(mUp) {
							mListener.moveCardListTop(mMoveY * (1-currentScrollRatio) );
						}else {
							mListener.moveCardListBottom(mMoveY * (1-currentScrollRatio));
						}
					}
				});
				springScrollAnimator.addListener(new Animator.AnimatorListener() {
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
				});
				springScrollAnimator.start();
			}
			mTouchStop = true;
			break;
		}
	}
	
	//是否需要移动跟随手指,  判断页面现在是否在最底端或最顶端
	private boolean isNeedMove() {
		
		// Largest scrollY is the child's height plus its vertical margins, minus this view's
		// height, plus its vertical padding. For example, a 2000 px child in an 800 px view gives
		// 1200, so scrollY 0 or 1200 counts as an edge. A missing child or params exception is
		// swallowed.
		int offset = 0;
		
		try {
			offset = getChildAt(0).getMeasuredHeight();
			offset += ((FrameLayout.LayoutParams)(getChildAt(0).getLayoutParams())).topMargin;
			offset += ((FrameLayout.LayoutParams)(getChildAt(0).getLayoutParams())).bottomMargin;
		} catch (Exception e) {
		}
		
		int scrollHeight = getMeasuredHeight();
		offset = offset - scrollHeight + getPaddingBottom() + getPaddingTop();
		int scrollY = getScrollY();
		
		
		if ((scrollY == 0) || (scrollY == offset)) {
			return true;
		}
		
		return false;
	}
	
	public void setListener(TimeLineScrollListener listener) {
		this.mListener = listener;
	}
	
	public void setScrollListener(ScrollListener listener) {
		this.mScrollListener = listener;
	}
	
	public static interface ScrollListener {
		
		void onScrollDown();
		void onScrollUp();
		void onScrollChange(ScrollView scrollView, int x, int y, int oldx, int oldy);
	}
	
	@Override  
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {  
		super.onScrollChanged(l, t, oldl, oldt);
		if(mScrollListener != null){
			mScrollListener.onScrollChange(this, l, t, oldl, oldt);
		}
	} 
	

}
