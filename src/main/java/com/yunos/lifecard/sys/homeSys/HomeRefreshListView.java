/*
 * A pull-to-refresh list for the home screen. When the parent PullRefreshListView reports a pull
 * offset, springUp and restoreUp resize an empty view inside the list to that offset. springUp
 * also asks the HomeSys from SysMgr to refresh once the pull passes WILLREFRESHHEIGHT. The top and
 * bottom checks read flags that HomeSys holds. The list acts as its own AbsListView scroll
 * listener and passes every event on to the listeners in onScrollListenerList, and each scroll
 * change sends an estimated pixel offset to the floating top bar.
 */
package com.yunos.lifecard.sys.homeSys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.customview.PullRefreshListView;
import com.yunos.lifecard.customview.TopBarFloatView;
import com.yunos.lifecard.sys.base.BaseSys;
import com.yunos.lifecard.sys.base.SysMgr;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class HomeRefreshListView  extends PullRefreshListView implements  PullRefreshListView.RefreshListener, AbsListView.OnScrollListener{
	private static final String TAG = HomeRefreshListView.class.getSimpleName();
	/**
	 * Is Reflesh or not
	 */
	private boolean mWillRefresh = false;
	/**
	 * Reflesh: progress bar
	 */
	private View mProgressBar = null;
	/**
	 * To Reflesh: Flag
	 */
	private float REFRESHHEIGHT = 120;
	/**
	 * The offset that springUp must exceed to start a refresh; init replaces both default
	 * thresholds.
	 */
	private float WILLREFRESHHEIGHT = 80;
	/**
	 * Current scroll offset of the list
	 */
	private float mScrollY = 0;
	/**
	 * On Scroll Listener
	 */
	private List<OnScrollListener> onScrollListenerList = new ArrayList<OnScrollListener>();
	/**
	 * Floating top bar that follows the scroll offset
	 */
	private TopBarFloatView mTopBarFloatView;
	
	public HomeRefreshListView(Context context) {
		super(context);
		init();
	}
	/**
	 * release
	 */
	public void release() {
		// While the list is null, onScroll and onScrollStateChanged dispatch nothing;
		// addOnScrollListener creates a new list on its next call.
		onScrollListenerList = null;
	}
	/**
	 * add new OnScrollListener
	 */
	public void addOnScrollListener(OnScrollListener listener) {
		if(onScrollListenerList == null) {
			onScrollListenerList = new ArrayList<OnScrollListener>();
		}
		// The contains check uses equals, so a listener added twice still gets one call per event.
		if(!onScrollListenerList.contains(listener)) {
			onScrollListenerList.add(listener);
		}
	}
	public HomeRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public HomeRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// Thresholds scale with screen height, e.g. 1920 px gives 120 and 80, the same as the
		// field defaults. The order matters because WILLREFRESHHEIGHT is derived from
		// REFRESHHEIGHT.
		REFRESHHEIGHT = Utils.getWindowHeight(getContext()) / 16;
		WILLREFRESHHEIGHT = REFRESHHEIGHT * 2/3;
		// Registering this view as its own refresh listener is what routes the parent's spring
		// callbacks into springUp and restoreUp.
		setRefreshListener(this);
	}

	public void setProgressBar(View progressBar) {
		mProgressBar = progressBar;
	}
	
	/**
	 * set over scroll view
	 * @param floatView
	 */
	public void setFloatView(TopBarFloatView floatView){
		mTopBarFloatView = floatView;
	}
	
	@Override
	public void springDown(float offset) {
	}
	
	@Override
	public void addHeaderView(View v) {
		super.addHeaderView(v);
	}
	
	@Override
	public void springUp(float offset) {
		Log.d(TAG, "springUp offset " + offset);
		// The empty view is looked up by id among this list's descendants; its height follows the
		// pull, e.g. an offset of 95.7 gives 95 px after the int cast.
		View emptyView = findViewById(R.id.listview_emptyView);
		if(emptyView != null && emptyView.getLayoutParams() != null) {
			emptyView.getLayoutParams().height = (int) offset;
			emptyView.requestLayout();
		}
		if(mProgressBar != null) {
			// A refresh needs a progress bar set by setProgressBar, HomeSys reporting top, a data
			// handler, and no refresh already running; this stops repeated springUp calls during
			// one drag from refreshing again. With a 1920 px screen the threshold is 80, so offset
			// 85 refreshes and offset 80 does not, because the test is strict.
			if(checkToTop() && SysMgr.getInstance().getHomeSys()!= null 
					&& SysMgr.getInstance().getHomeSys().getDataHandler() != null) {
				if(SysMgr.getInstance().getHomeSys().getRefreshState() != BaseSys.RefreshState.Refreshing) {
						if(offset > WILLREFRESHHEIGHT) {
							refreshAll();
						}
				}
			}
		}
	}
	@Override
	public boolean checkToTop() {
		// Returns false when SysMgr has no home system, which turns off the pull refresh.
		HomeSys homeSys = (HomeSys) SysMgr.getInstance().getHomeSys();
		if(homeSys != null) {
			return homeSys.isCheckTop();
		}
		return false;
	}

	@Override
	public boolean checkToBottom() {
		HomeSys homeSys = (HomeSys) SysMgr.getInstance().getHomeSys();
		if(homeSys != null) {
			return homeSys.isCheckBottom();
		}
		return false;
	}
	private void refreshAll() {
		Log.d(TAG, "refreshAll");
	    if (SysMgr.getInstance().getHomeSys() != null)
	        SysMgr.getInstance().getHomeSys().refresh();
	}
	/**
	 * Assumes every row is as tall as the first visible child, header rows included. Example:
	 * position 3, height 200, top -50 gives 50 + 3*200 = 650. With no children it returns 0.
	 */
	public float getlistViewScrollY() {
		float y = 0;
		int itemHeight = 0;
		if(getChildCount()>0) {
			View v = getChildAt(0);
			if(v != null) {
				int position = getFirstVisiblePosition();
				int top = v.getTop();
				itemHeight = v.getHeight();
				int topY = -top;
				y = topY + position*itemHeight;
			}
		}
		return y;
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no children mScrollY keeps its last value and the float view is not told.
		if(getChildCount()>0) {
			mScrollY = getlistViewScrollY();
			if(mTopBarFloatView != null) {
				mTopBarFloatView.scrollchange(mScrollY);
			}
		}
	}
	@Override
	public void restoreUp(float offset) {
		Log.d(TAG, "restoreUp offset " + offset);
		// Shrinks the same empty view as the list springs back; no refresh check happens here.
		View emptyView = findViewById(R.id.listview_emptyView);
		if(emptyView != null && emptyView.getLayoutParams() != null) {
			emptyView.getLayoutParams().height = (int) offset;
			emptyView.requestLayout();
		}
	}
	
	@Override
	public void restoreDown(float offset) {
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The null check covers the time after release, until addOnScrollListener rebuilds the
		// list.
		if(onScrollListenerList != null) {
			for(OnScrollListener listener : onScrollListenerList) {
				if(listener != null) {
					listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(onScrollListenerList != null) {
			for(OnScrollListener listener : onScrollListenerList) {
				if(listener != null) {
					listener.onScrollStateChanged(view, scrollState);
				}
			}
		}
	}

}
