/*
 * Card scroll view that watches touches and scroll changes to decide when to append a loading
 * footer or a sub-entrance view, ask its PullCardContainer to load more, and refresh card pictures
 * through PullCardPicLoader. mPullState gates loading: updateView acts only in LOADING_DOWN,
 * onLoad switches to LOADING, and loadDone switches back after 300 ms. The footer and the
 * sub-entrance view are kept mutually exclusive, because adding either one first removes the
 * other. After a finger lift, scrollRunnable polls the scroll position until it stops changing and
 * then asks for a full picture refresh.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yunos.lifecard.now.NowCreator;
import com.yunos.lifecard.timeline.TimelinePageScrollView;
import com.yunos.lifecard.utils.Log;

public class PullScrollView extends TimelinePageScrollView {
	private static final String TAG = "PullScrollView";

	/**
	 * Values of mPullState; only LOADING_DOWN lets updateView show footers or start a load.
	 */
	public static final int LOADING = 6;
	public static final int LOADING_DOWN = 7;

	private Context mContext;
	private PullCardContainer mInnerContainer;
	private PullFooterView mFooterView;
	private PullCardPicLoader mCardPicLoader;
	// 记录发生滚动的位置
	private int mLastY = -9999999;
	private long mLastTime = 0;
	private boolean mLastMoved = false;
	/**
	 * Scroll position of the last partial picture refresh; later partial refreshes wait until the
	 * view is more than 30 px away from it.
	 */
	private int mLastUpdateY = -9999999;

	// 共用滚动的代码
	private int currentY = -9999999;
	private ScrollType scrollType = ScrollType.IDLE;
	private int scrollDelay = 100;
	private Handler mHandler;

	// pull-pull
	private boolean mOrderMoreCreated;
	private boolean mFootAdded;
	private int mPullState;

	enum ScrollType {
		IDLE, TOUCH_SCROLL, FLING
	}

	public PullScrollView(Context context) {
		super(context);
		init(context);
	}

	public PullScrollView(Context context, AttributeSet atts) {
		super(context, atts);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// 仅仅说明已经被创建了..
		mOrderMoreCreated = true;
		mFootAdded = false;
		mPullState = LOADING_DOWN;
		mHandler = new Handler();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The container child exists only after inflation, so it is bound here rather than in the
		// constructor.
		initInnerLayout();
	}

	/**
	 * Binds the container and creates the picture loader once; if no R.id.container child is
	 * found, the loader stays null and updateCardPic does nothing.
	 */
	public void initInnerLayout() {
		if (mInnerContainer == null) {
			mInnerContainer = (PullCardContainer) findViewById(R.id.container);
			if (mInnerContainer != null) {
				mInnerContainer.setPullScrollView(this);
				mCardPicLoader = new PullCardPicLoader();
				mCardPicLoader.init(this, mInnerContainer);
			}
		}
	}

	public void updateCardPicDelay(long delayTime) {
		// The new Handler posts to the looper of the calling thread, and the delayed refresh is
		// partial (resetAll false).
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				updateCardPic(false);
			}
		}, delayTime);
	}

	public void updateCardPic(boolean resetAll) {
		if (mCardPicLoader != null) {
			mCardPicLoader.updateCardPic(resetAll);
		}
	}

	public void addFootOrderMoreView() {
		// Removing the footer first keeps it and the sub-entrance view from showing together.
		removeFooterView();
		if (!mOrderMoreCreated) {
			Log.d(TAG, "addFootOrderMoreView");
			try {
				NowCreator.getInstance().createSubEntranceView();
			} catch (Exception e) {
				Log.e(TAG, "addFootOrderMoreView createSubEntranceView", e);
			}
			// The flag is set even when creation threw, so a failed creation is not retried until
			// removeFootOrderMoreView clears it.
			mOrderMoreCreated = true;
		}
	}

	public void removeFootOrderMoreView() {
		if (mOrderMoreCreated) {
			Log.d(TAG, "removeFootOrderMoreView");
			NowCreator.getInstance().removeSubEntranceView();
			mOrderMoreCreated = false;
		}
	}

	public void addFooterView() {
		if (!mFootAdded) {
			Log.d(TAG, "addFooterView");
			// The footer view is built once, set to its loading text and reused; mFootAdded is set
			// only once it is really in the container.
			removeFootOrderMoreView();
			if (mFooterView == null) {
				mFooterView = new PullFooterView(mContext);
				mFooterView.setLoading();
			}
			if (mInnerContainer != null) {
				mInnerContainer.addView(mFooterView);
				mFootAdded = true;
			}
		}
	}

	public void removeFooterView() {
		if (mFootAdded) {
			Log.d(TAG, "removeFooterView");
			if (mInnerContainer != null && mFooterView != null) {
				mInnerContainer.removeView(mFooterView);
				mFootAdded = false;
			}
		}
	}

	/**
	 * A change in scrollY between two move events below this many pixels counts as the finger
	 * having paused.
	 */
	private float deltaDist = 10;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// super runs first, so getScrollY already reflects this event in the checks below.
		boolean res = super.onTouchEvent(ev);
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		// 卡片放手也updatePic
		case MotionEvent.ACTION_UP:
			updateView();
			// Starts polling after the finger lifts so a fling's end can be detected.
			mHandler.post(scrollRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollType = ScrollType.TOUCH_SCROLL;
			updateView();
			// Stops any poll that is still running while the finger drives the scroll.
			mHandler.removeCallbacks(scrollRunnable);
			// Example: moves reaching scrollY 0, 50, then 55; the jump to 50 sets mLastMoved, and
			// at 55 the step is under 10 px and the position is more than 30 px from mLastUpdateY,
			// so the pictures refresh and mLastUpdateY becomes 55. Further pauses do nothing until
			// a step of at least 10 px sets mLastMoved again.
			if (Math.abs(mLastY - getScrollY()) < deltaDist) {
				if (mLastMoved) {
					// 移动
					if (Math.abs(mLastUpdateY - getScrollY()) > 30) { // 移动了一段距离..
						mLastTime = System.currentTimeMillis();
						updateCardPic(false);
						mLastMoved = false;
						mLastUpdateY = getScrollY();
					}
				}
			} else {
				mLastMoved = true;
			}
			mLastY = getScrollY();
			break;
		}
		return res;
	}

	/**
	 * 停顿滚动后立即刷新....
	 */
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Sampled every scrollDelay (100 ms). An unchanged scrollY means the fling ended,
			// which triggers a full reset refresh; otherwise keep polling.
			if (getScrollY() == currentY) {
				Log.d(TAG, "停止滚动");
				// stop
				scrollType = ScrollType.IDLE;
				// Clears any other queued copy, since each ACTION_UP posts this runnable again.
				mHandler.removeCallbacks(this);
				updateCardPic(true);
			} else {
				Log.d(TAG, "Fling....");
				scrollType = ScrollType.FLING;
				// 滚动的时候更新次...
				if (Math.abs(currentY - getScrollY()) < 20
						&& Math.abs(mLastUpdateY - getScrollY()) > 30) {
					updateCardPic(false);
					mLastUpdateY = getScrollY();
				}
				currentY = getScrollY();
				mHandler.postDelayed(this, scrollDelay);
			}
		}
	};

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// 内容向下滚动
		final int deltaY = oldy - y;
		// 手指放到顶部的时候、不断地点击、不断地轻微向上支持load
		if (deltaY < 0) {
			updateView();
		}
	}

	/**
	 * Counts as the bottom when within one sub-entrance height of the end. For example, a range of
	 * 3000, a height of 1000 and a delta of 150 give true from scrollY 1850 on.
	 */
	public boolean checkToBottom() {
		final int delta = (int) mContext.getResources().getDimension(
				R.dimen.now_sub_entrance_height);
		return getScrollY() + getHeight() >= computeVerticalScrollRange()
				- delta;
	}

	public boolean checkToTop() {
		boolean res;
		if (getScrollY() == 0) {
			Log.d(TAG, "checkToTop true");
			res = true;
		} else {
			Log.d(TAG, "checkToTop false");
			res = false;
		}
		return res;
	}

	/**
	 * While LOADING_DOWN, shows the footer when the container has more cards and asks it to load
	 * when near the bottom; otherwise it shows the sub-entrance view.
	 */
	public void updateView() {
		if (mPullState == LOADING_DOWN) {
			boolean hasMore = mInnerContainer.hasMoreView();
			if (hasMore) {
				// 如果到底部了...
				addFooterView();
				if (checkToBottom()) {
					mInnerContainer.onLoad();
				}
			} else {
				addFootOrderMoreView();
			}
		}
	}

	/**
	 * Chooses the same footer as updateView, but ignores mPullState and the bottom check.
	 */
	public void updateFootView() {
		Log.d(TAG, "updateFootView");
		boolean hasMore = mInnerContainer.hasMoreView();
		if (hasMore) {
			addFooterView();
		} else {
			addFootOrderMoreView();
		}
	}

	public void onLoad() {
		Log.d(TAG, "onLoad");
		// Blocks updateView from starting another load until loadDone restores LOADING_DOWN.
		mPullState = LOADING;
	}

	public void loadDone() {
		Log.d(TAG, "loadDone");
		updateFootView();
		// Loading is re-enabled only after 300 ms, and the partial picture refresh is scheduled at
		// the same delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullState = LOADING_DOWN;
			}
		}, 300);
		updateCardPicDelay(300);
	}
}
