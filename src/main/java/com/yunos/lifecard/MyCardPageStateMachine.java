/*
 * Stacks a history page above a valid-cards page in one vertical layout and switches between them
 * by scrolling the whole layout: scrollY 0 shows history, and scrollY equal to mPageHeight shows
 * the valid page. Switches come from the over-drag callbacks of the two scroll views, from the
 * back key, or from enterValidPage, and every one goes through switchPage, which flips
 * mCurrentPage, moves focus and records the switch time. The drag callbacks use that time to
 * ignore switches closer than MINDURATION apart, and setSwitchAble(false) makes switchPage do
 * nothing.
 */
package com.yunos.lifecard;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.customview.OverDragScrollView;
import com.yunos.lifecard.myCard.MyCardActivity;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

public class MyCardPageStateMachine extends LinearLayout implements
		OverDragScrollView.OverDragScrollListener {

	private static final String TAG = MyCardPageStateMachine.class
			.getSimpleName();
	/**
	 * Milliseconds; used both as the minimum gap between drag-triggered switches and as the delay
	 * before history data is queried.
	 */
	private static final long MINDURATION = 400;

	public static enum Page {
		HISTORY, VALID
	};

	private Context mContext;

	private int mTitleHeight = 0;
	private int mPageHeight = 0;

	private OverDragScrollView mHistoryPage;
	private OverDragScrollView mValidPage;

	private long mLastSwitchTime = 0;

	/**
	 * Static, yet overwritten in init with half the window height, so all instances share the
	 * value computed by the most recently constructed one.
	 */
	private static int MAXUP = 130;
	private static int MAXDOWN = 130;

	private boolean mSwitchAble = true;

	/**
	 * Starts at HISTORY, which matches scrollY 0 before any switch has happened.
	 */
	public Page mCurrentPage = Page.HISTORY;

	public MyCardPageStateMachine(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyCardPageStateMachine(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyCardPageStateMachine(Context context) {
		super(context);
		init();
	}

	private void init() {
		mContext = getContext();
		mTitleHeight = (int) mContext.getResources().getDimension(
				R.dimen.mycard_title_height);
		// Example: a 1920-pixel window gives 960, so a drag must exceed 960 pixels to switch
		// pages.
		MAXUP = Utils.getWindowHeight(mContext) / 2;
		MAXDOWN = MAXUP;

	}

	/*
	 * set whether the pages can be switched
	 */
	public void setSwitchAble(boolean bool) {
		mSwitchAble = bool;
	}

	@Override
	protected void onFinishInflate() {
		Log.d(TAG, "onFinishInflate");
		super.onFinishInflate();

		mHistoryPage = (OverDragScrollView) findViewById(R.id.history_rootview);
		mValidPage = (OverDragScrollView) findViewById(R.id.valid_rootView);

		mHistoryPage.setDragListener(this);
		mValidPage.setDragListener(this);
		// mPageHeight is set only through setPageHeight, so with a zero title height it stays 0
		// and the VALID scroll target in switchPage becomes 0.
		if (mTitleHeight != 0) {
			setPageHeight((ViewGroup) findViewById(R.id.valid_root));
			setPageHeight((ViewGroup) findViewById(R.id.history_root));
			setPageHeight(mValidPage);
			setPageHeight(mHistoryPage);
		}
	}

	private void setPageHeight(ViewGroup view) {
		// Example: window 1920, title 150 and navigation bar 96 give 1866, which is also the
		// scroll offset used for the valid page.
		mPageHeight = Utils.getWindowHeight(mContext) - mTitleHeight
				+ Utils.getNavigationBarHeight(mContext);
		view.getLayoutParams().height = mPageHeight;
		view.setMinimumHeight(mPageHeight);
	}

	public void enterValidPage() {
		Log.d(TAG, "enterValidPage");
		if (mCurrentPage != Page.VALID) {
			switchPage(false);
		}
	}

	public Page getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * Returns true only when an Alipay card exists and was in big mode, after hiding its big code;
	 * a failed cast or any other exception is logged and yields false.
	 */
	private boolean dealAlipayBigCodeModeEvent() {
		boolean result = false;
		Log.d(TAG, "dealAlipayBigCodeModeEvent");
		try {
			do {
				AlipayCard alipaycard = (AlipayCard) CardManager.getInstance()
						.getAliPayCard();
				if (alipaycard == null) {
					break;
				}
				if (alipaycard.isBigMode()) {
					alipaycard.showBigAlipayCode(View.GONE, 0);
					result = true;
				}
			} while (false);
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
		return result;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Children see the key first; the page logic below runs only when none of them consumed
		// it.
		boolean result = super.dispatchKeyEvent(event);
		Log.d(TAG, "dispatchKeyEvent" + event + "res" + result + "mCurrent"
				+ mCurrentPage);
		if (result == false && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back on the history page consumes the key and asks for an animated move to the valid
			// page, even when setSwitchAble(false) makes switchPage return early.
			if (mCurrentPage == Page.HISTORY) {
				switchPage(true);
				result = true;
			} else {
				do {
					//cancel the alipayCard bigCode mode.
					if (true == dealAlipayBigCodeModeEvent()) {
						Log.d(TAG, " dealAlipayBigCode");
						result = true;
						break;
					}

					Log.d(TAG, "validmode"
							+ CardManager.getInstance().getValidCardMode());
					// In big-card mode with switching allowed, back is consumed and nothing else
					// happens; otherwise it falls through unconsumed.
					if (CardManager.getInstance().getValidCardMode() == CardManager.Mode.BIGCARD && mSwitchAble == true) {
						result = true;
						break;
					}
				} while (false);
			}
		}
		return result;
	}

	public void switchPage(boolean isNeedAnimation) {
		if (mSwitchAble == false) {
			return;
		}
		int scrollY = 0;
		Log.d(TAG, "switchPage" + mCurrentPage);
		switch (mCurrentPage) {
		case VALID:
			TrackFunction.trackClickHistory();
			// new Handler() binds to the calling thread's looper, so switchPage must run on a
			// thread that has one; the context must be a MyCardActivity or the cast throws when
			// the task runs.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					((MyCardActivity) mContext).queryHistoryData();
				}
			}, MINDURATION);			
			mCurrentPage = Page.HISTORY;
			mHistoryPage.requestFocus();
			scrollY = 0;
			break;
		case HISTORY:
			mCurrentPage = Page.VALID;
			mValidPage.requestFocus();
			scrollY = mPageHeight;
			break;
		}
		if (!isNeedAnimation) {
			setScrollY(scrollY);
		} else {
			scrollanimation(this, scrollY);
		}
		// Recorded for animated and instant switches alike, so enterValidPage also starts the drag
		// debounce window.
		mLastSwitchTime = System.currentTimeMillis();
	}

	private void scrollanimation(ViewGroup view, int next) {
		PropertyValuesHolder pvh = PropertyValuesHolder.ofInt("ScrollY",
				view.getScrollY(), next);
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, pvh);
		anim.setDuration(200);
		anim.start();
	}

	@Override
	public boolean dragUp(float dragDistance) {
		boolean result = true;
		// Dragging up past MAXUP while on the valid page returns to history; the method returns
		// false only when that switch happened, true otherwise.
		if (mSwitchAble == true && dragDistance > MAXUP
				&& mCurrentPage == Page.VALID
				&& Math.abs(mLastSwitchTime - System.currentTimeMillis()) >= MINDURATION) {
			switchPage(true);
			result = false;
		}
		return result;
	}

	@Override
	public boolean dragDown(float dragDistance) {
		boolean result = true;
		// Downward drags arrive as negative distances, so the value is negated before comparing
		// with MAXDOWN; e.g. -1000 passes a limit of 960.
		if (mSwitchAble == true && -dragDistance > MAXDOWN
				&& mCurrentPage == Page.HISTORY
				&& Math.abs(mLastSwitchTime - System.currentTimeMillis()) >= MINDURATION) {
			switchPage(true);
			result = false;
		}
		return result;
	}
}
