/*
 * Turns the home list's scroll events into load-more requests and footer updates. onScroll records
 * whether the last row is fully in view, reports top and bottom to HomeSys, and shows the loading
 * footer exactly when the data handler reports more cards. When scrolling goes idle and the list
 * is at its end with more cards, onLoadMore asks the data handler for more; mPullState == LOADING
 * blocks repeats until the load-more-complete event resets it 300 ms later. Both events schedule a
 * simulated idle callback 600 ms later, so a list that is still at its end keeps loading without
 * new user scrolling.
 */
package com.yunos.lifecard.sys.homeSys;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.yunos.lifecard.PullFooterView;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.sys.base.BaseSys;
import com.yunos.lifecard.sys.base.BaseUI;
import com.yunos.lifecard.sys.base.SysMgr;
import com.yunos.lifecard.sys.event.EventDispatcher;
import com.yunos.lifecard.utils.Log;

/**
 * 实现OnScrollListener监听，滑到底部时加载更多，封装成为一个刷新视图
 * 
 * 
 */
public class HomePullRefreshUI extends BaseUI implements AbsListView.OnScrollListener {
	private static final String TAG = HomePullRefreshUI.class.getSimpleName();
	private PullFooterView mFooterView;
	private boolean mIsEnd;
	private boolean mFootAdded;
	private int mPullState;
	/**
	 * mPullState is LOADING while a load-more request is outstanding and LOADING_DOWN when a new
	 * one may start.
	 */
	public final static int LOADING = 6;
	public final static int LOADING_DOWN = 7;
	/**
	 * Receives every scroll callback before this class acts on it.
	 */
	AbsListView.OnScrollListener mExternalListener;
	
	void setExternalListener(AbsListView.OnScrollListener l) {
		mExternalListener = l;
	}
	
	public HomePullRefreshUI(Context context) {
		super(context);
	}
	@Override
	public void init() {
		// Once mInit is set, repeated init calls do nothing.
		if (!mInit) {
			super.init();
			mFootAdded = false;
			mPullState = LOADING_DOWN;
			mIsEnd = false;
			CardManager.getInstance();
            if (SysMgr.getInstance().getHomeSys() != null) {
                Object ui = SysMgr.getInstance().getHomeSys().getUi();
                if (ui instanceof HomeUI) {
                    HomeUI homeUI = (HomeUI)ui;
                    // Installed wrapped in PauseOnScrollListener, which pauses image loading while
                    // scrolling and flinging and forwards each callback here.
                    homeUI.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                            .getInstance(), true, true, this));
                }
            }
		}
	}

	@Override
	public void release() {
		super.release();
		removeFooterView();
        if (SysMgr.getInstance().getHomeSys() != null) {
            HomeUI homeUI = (HomeUI)SysMgr.getInstance().getHomeSys().getUi();
            if (homeUI != null) {
                homeUI.setOnScrollListener(null);
            }
        }
	}


	@Override
	public void registerEventHandler() {
		EventDispatcher.getInstance().registerEventHandler(
				"HOME_ONLOADMORE_COMPLETE", this);
		EventDispatcher.getInstance().registerEventHandler(
				"HOME_DATA_REFRESHCOMPLETE", this);
	}

	@Override
	public void unRegisterEventHandler() {
		EventDispatcher.getInstance().unRegisterEventHandler(
				"HOME_ONLOADMORE_COMPLETE", this);
		EventDispatcher.getInstance().unRegisterEventHandler(
				"HOME_DATA_REFRESHCOMPLETE", this);

	}

	@Override
	public void handleEvent(String evtId, Object obj) {
		// Both events end in a delayed check: load-more completion through onLoadMoreComplete,
		// data refresh directly.
		if (evtId.equals("HOME_ONLOADMORE_COMPLETE")) {
			onLoadMoreComplete();
		}
		if (evtId.equals("HOME_DATA_REFRESHCOMPLETE")) {
			delayCheckLoadMore();
		}
	}

	public void addFooterView() {
		// mFootAdded stops a second add; the footer is created once and reused after removal.
		if (!mFootAdded) {
			Log.d(TAG, "addFooterView");
			if (mFooterView == null) {
				mFooterView = new PullFooterView(mContext);
				mFooterView.setLoading();
				
			}
            if (SysMgr.getInstance().getHomeSys() != null) {
                HomeUI homeUI = (HomeUI)SysMgr.getInstance().getHomeSys().getUi();
                if (homeUI != null) {
                    homeUI.addFooterView(mFooterView);
                    // Set only when a HomeUI took the footer, so a failed add is retried on the
                    // next call.
                    mFootAdded = true;
                }
            }
		}
	}

	public void removeFooterView() {
		if (mFootAdded) {
			Log.d(TAG, "removeFooterView");
            if (SysMgr.getInstance().getHomeSys() != null) {
                HomeUI homeUI = (HomeUI)SysMgr.getInstance().getHomeSys().getUi();
                if (homeUI != null) {
                    homeUI.removeFooterView(mFooterView);
                    mFootAdded = false;
                }
            }
		}
	}

	/**
	 * 加载更多
	 */
	private void onLoadMore() {
		if (mPullState != LOADING) {
			Log.d(TAG, "onLoadMore");
			// Set before the request so a scroll callback during loading cannot start another.
			mPullState = LOADING;
			addFooterView();
			BaseSys sys = SysMgr.getInstance().getHomeSys();
			if (sys != null && sys.getDataHandler() != null){
			sys.getDataHandler().onLoadMore(null);
			}
		}
	}

	/**
	 * 加载更多完成
	 */
	private void onLoadMoreComplete() {
		Log.d(TAG, "loadDone");
		removeFooterView();
		// The state returns to LOADING_DOWN at 300 ms and the re-check runs at 600 ms, so the
		// check sees the reset state.
		new Handler().postDelayed(
				new Runnable() {
					public void run() {
						mPullState = LOADING_DOWN;
					}
				}, 300);
		delayCheckLoadMore();

	}


	

	private void delayCheckLoadMore() {
		new Handler().postDelayed(
				new Runnable() {
					public void run() {
						Log.d(TAG, "delayCheckLoadMore");
						// Passes a null view, so the external listener also receives null here.
						onScrollStateChanged(null, SCROLL_STATE_IDLE);

					}
				}, 600);

	}

	private void checkLoadMore() {
		Log.d(TAG, "checkLoadMore");
		HomeSys sys = (HomeSys)SysMgr.getInstance().getHomeSys();
		if(sys != null && sys.getDataHandler() != null){
			boolean hasMoreCard = sys.getDataHandler().hasMoreCard();
			// mIsEnd is the value from the latest onScroll.
			if ((mIsEnd)&&hasMoreCard) {
				onLoadMore();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d(TAG, "onScrollStateChanged");
		if (mExternalListener != null) {
			mExternalListener.onScrollStateChanged(view, scrollState);
		}
		if (scrollState == SCROLL_STATE_IDLE) {
			checkLoadMore();
		}
	}



	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mExternalListener != null) {
			mExternalListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
		// 判断listview是否已滑到最后一项
		mIsEnd = false;
		// E.g. first 10, visible 5, total 15 means the last row is among the visible ones; the
		// bottom test below then checks it is fully shown.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
			View lastItemView = view.getChildAt(view.getChildCount() - 1);
			if ((lastItemView != null)
					&& (view.getBottom() >= lastItemView.getBottom())) {
				Log.d(TAG, "滑到底部1");
				mIsEnd = true;
			}
		}
		boolean top = view.getFirstVisiblePosition() == 0;
		if (top) {
			Log.d(TAG, "滑到顶部2");
		}
		HomeSys sys = (HomeSys)SysMgr.getInstance().getHomeSys();
		if(sys!= null){
			// HomeSys gets the top and end flags on every scroll callback.
			sys.setCheckTop(top);
			sys.setCheckBottom(mIsEnd);
		}
		updateFootView();

	}

	public void updateFootView() {
		Log.d(TAG, "updateFootView");
		boolean needShowLoading = false;
		HomeSys sys = (HomeSys) SysMgr.getInstance().getHomeSys();
		if (sys!= null && sys.getDataHandler() != null) {
			// The footer depends only on hasMoreCard, not on whether a load is in progress.
			needShowLoading = sys.getDataHandler().hasMoreCard();

		}
		if (needShowLoading) {
			addFooterView();
		} else {
			removeFooterView();
		}
	}

}
