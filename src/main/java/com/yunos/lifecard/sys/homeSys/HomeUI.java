/*
 * Builds and drives the home list screen. init finds the HomeRefreshListView in the card root view
 * and attaches the header, the progress bar, the scroll fan-out and a CardTimeTrack. It then wires
 * a pull-refresh UI and a click-to-top helper to the list. handleEvent reacts to named home
 * events: it hides the progress and shows a hint when a refresh completes, clears the list views
 * on a clear, and passes the unread count to the header. Enter, resume, pause and exit start, stop
 * or end the card timer, and key events go to the base first and then to the header.
 */
package com.yunos.lifecard.sys.homeSys;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.sys.base.BaseUI;
import com.yunos.lifecard.sys.base.SysMgr;
import com.yunos.lifecard.sys.event.EventDispatcher;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.lifetrack.CardTimeTrack;
import com.yunos.lifecard.utils.Log;

public class HomeUI extends BaseUI {

	private static final String TAG = HomeUI.class.getSimpleName();


	/**
	 * Stays null if the card root view is missing or has no list_now child; the footer and
	 * scroll-listener methods assume init found it.
	 */
	HomeRefreshListView mListView;
	HomeHeaderUI mHeaderUI;
	private String mMessageNoScene;
	HomePullRefreshUI mPullRefreshUI;
	View mEmptyFootView;
	HomeClickToTop mHomeClickToTop;
	private CardTimeTrack mCardTimeTrack;
	
	Handler mHandler;

	public HomeUI(Context context) {
		super(context);
	}

	public void init() {
		Log.d(TAG, "init");
		// The mInit guard makes repeat init calls do nothing.
		if (!mInit) {
			super.init();
			mEmptyFootView = null;
			// The header must exist before initListView, which adds its view; in the other order,
			// the header would not be attached.
			mHeaderUI = new HomeHeaderUI(mContext);
			mHeaderUI.init();
			mCardTimeTrack = new CardTimeTrack();
			initListView();
			if (mListView != null) {
				// The pull-refresh UI and click-to-top wiring are built only when the list was
				// found, and they use the list's context.
				mPullRefreshUI = new HomePullRefreshUI(mListView.getContext());
				mPullRefreshUI.init();
			}
			mMessageNoScene = mContext.getResources().getString(
					R.string.now_message3);
			mHandler = new Handler();
			mHomeClickToTop = new HomeClickToTop();
			if (mListView != null) {
				mHomeClickToTop.init(mContext, mListView);
				mPullRefreshUI.setExternalListener(mHomeClickToTop);
			}
		}
	}

	private void initListView() {
		Log.d(TAG, "initListView");
		CardManager cardManager = CardManager.getInstance();
		if (cardManager.getLifeCardRootView() != null) {
			mListView = (HomeRefreshListView) cardManager.getLifeCardRootView()
					.findViewById(R.id.list_now);
		}

		if (mListView != null && mHeaderUI != null) {
			// A view with the nowheaderview id means a header is already attached, so it is not
			// added twice.
			if (mListView.findViewById(R.id.nowheaderview) == null) {
				mListView.addHeaderView(mHeaderUI.getHeaderView());
			}
			mListView.setProgressBar(CardManager.getInstance()
					.getNowProgressBar());
			Log.d(TAG, "setOnScrollListener");
			// The list is its own scroll listener, so AbsListView events pass through its fan-out
			// list, which starts with the card timer.
			mListView.setOnScrollListener(mListView);
			mListView.addOnScrollListener(mCardTimeTrack);
		}
	}

	public void release() {
		Log.d(TAG, "release");
		super.release();
		clearCard();
		if (mListView != null) {
			// The list's release drops its listener list, so the card timer stops getting scroll
			// events until a listener is added again.
			mListView.release();
			mListView.setVisibility(View.VISIBLE);
		}
		mEmptyFootView = null;
		if (mListView != null && mHeaderUI != null) {
			mListView.removeHeaderView(mHeaderUI.getHeaderView());
		}
		if (null != mPullRefreshUI) {
			mPullRefreshUI.release();
		}
		if (mHeaderUI != null) {
			mHeaderUI.release();
		}
	}

	/**
	 * Registers nine event ids, the same ones unRegisterEventHandler removes. handleEvent acts on
	 * six of them; HOME_DATA_CHANGE, HOME_CHANGE_HISTORY and HOME_CHANGE_TODAY reach it but do
	 * nothing.
	 */
	public void registerEventHandler() {
		Log.d(TAG, "registerEventHandler");
		EventDispatcher.getInstance().registerEventHandler(
				"HOME_UNREAD_NUM_ADD", this);
		EventDispatcher.getInstance().registerEventHandler(
				"HOME_DATA_CHANGE", this);
		EventDispatcher.getInstance().registerEventHandler(
				"HOME_DATA_CLEAR", this);
		EventDispatcher.getInstance().registerEventHandler(
				"HOME_DATA_REFRESHCOMPLETE", this);
		EventDispatcher.getInstance().registerEventHandler(
				"HOME_CHANGE_HISTORY", this);
		EventDispatcher.getInstance().registerEventHandler(
				"HOME_CHANGE_TODAY", this);
		EventDispatcher.getInstance().registerEventHandler(
				"HOME_ONLOADMORE_COMPLETE", this);
		EventDispatcher.getInstance().registerEventHandler(
				"HOME_TODAY_NOSCENE", this);
		EventDispatcher.getInstance().registerEventHandler(
				"HOME_TODAY_HAVESCENE", this);
	}

	public void unRegisterEventHandler() {
		Log.d(TAG, "unRegisterEventHandler");
		EventDispatcher.getInstance().unRegisterEventHandler(
				"HOME_UNREAD_NUM_ADD", this);
		EventDispatcher.getInstance().unRegisterEventHandler(
				"HOME_DATA_CHANGE", this);
		EventDispatcher.getInstance().unRegisterEventHandler(
				"HOME_DATA_CLEAR", this);
		EventDispatcher.getInstance().unRegisterEventHandler(
				"HOME_DATA_REFRESHCOMPLETE", this);
		EventDispatcher.getInstance().unRegisterEventHandler(
				"HOME_CHANGE_HISTORY", this);
		EventDispatcher.getInstance().unRegisterEventHandler(
				"HOME_CHANGE_TODAY", this);
		EventDispatcher.getInstance().unRegisterEventHandler(
				"HOME_ONLOADMORE_COMPLETE", this);
		EventDispatcher.getInstance().unRegisterEventHandler(
				"HOME_TODAY_NOSCENE", this);
		EventDispatcher.getInstance().unRegisterEventHandler(
				"HOME_TODAY_HAVESCENE", this);
	}

	public void handleEvent(String msgId, Object data) {
		Log.d(TAG, "handleEvent + msgId :" + msgId + ", data:" + data);
		// msgId must not be null, because equals is called on it.
		if (msgId.equals("HOME_DATA_CLEAR")) {
			clearCard();
		} else if (msgId.equals("HOME_DATA_REFRESHCOMPLETE")) {
			refreshComplete(data);
		} else if (msgId.equals("HOME_ONLOADMORE_COMPLETE")) {
			loadMoreComplete();
		} else if (msgId.equals("HOME_TODAY_NOSCENE")) {
			todayNoScene();
		} else if (msgId.equals("HOME_TODAY_HAVESCENE")) {
			todayHaveScene();
		} else if (msgId.equals("HOME_UNREAD_NUM_ADD") && data instanceof Integer) {
			showHaveMessageUpdate((Integer) data);
		}
	}

	private void todayNoScene() {
	}

	private void todayHaveScene() {
	}

	private void loadMoreComplete() {
		Log.d(TAG, "loadMoreComplete");
	}

	private void refreshComplete(Object refreshNum) {
		Log.d(TAG, "refreshComplete refreshNum " + refreshNum);
		// The progress shown by refresh is hidden here, and the refresh count goes to the header
		// unchanged.
		hideProgressBar();
		if (mHeaderUI != null) {
			mHeaderUI.showHintMsg(refreshNum);
		}
	}

	private void createFootEmptyView(int height) {
		Log.d(TAG, "createFootEmptyView");
		// The footer view is inflated once and reused; its layout params get width 0 and a height
		// from 50, converted by Utils.convertDpToPixel.
		if (mEmptyFootView == null) {
			mEmptyFootView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_bottomview, null);
			if (mEmptyFootView != null) {
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(0,
						(int) Utils.convertDpToPixel(mContext, height));
				mEmptyFootView.setLayoutParams(lp);
			}
		}
	}

	private void addFootEmptyView() {
		Log.d(TAG, "addFootEmptyView");
		if (mListView != null) {
			createFootEmptyView(50);
			if (mEmptyFootView != null) {
				mListView.addFooterView(mEmptyFootView);
			}
		}
	}

	public void addFooterView(ViewGroup view) {
		Log.d(TAG, "addFooterView");
		mListView.addFooterView(view);
	}

	public void removeFooterView(ViewGroup view) {
		Log.d(TAG, "removeFooterView");
		mListView.removeFooterView(view);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		Log.d(TAG, "setOnScrollListener");
		// Adds to the list's fan-out and leaves the list's own listener in place, so several
		// listeners can be active at once.
		mListView.addOnScrollListener(listener);
	}

	public void setData(Object data) {
		Log.d(TAG, "setData dada" + data);
		// Null values and anything that is not a ListAdapter are ignored; a valid adapter replaces
		// the current one.
		if (data != null && data instanceof ListAdapter && mListView != null) {
			mListView.setAdapter((ListAdapter) data);
		}
	}

	public void clearCard() {
		Log.d(TAG, "clearCard");
		if (mListView == null) {
			return;
		}
		// The adapter is left alone; these calls drop the cached drawing, animation and laid-out
		// children, and invalidateViews makes the list rebuild its rows.
		mListView.destroyDrawingCache();
		mListView.clearAnimation();
		mListView.removeAllViewsInLayout();
		mListView.invalidateViews();
	}

	@Override
	public void addSpecialView(View view) {
		Log.d(TAG, "addSpecialView");
		if (mHeaderUI != null) {
			mHeaderUI.addStatusView(view);
		}
	}

	public void showHaveMessageUpdate(int haveMessage) {
		Log.d(TAG, "showHaveMessageUpdate");
		if (mHeaderUI != null) {
			mHeaderUI.showHaveMessageUpdate(haveMessage);
		}
	}

	public void showProgressBar() {
		Log.d(TAG, "showProgressBar");
		if (mHeaderUI != null) {
			mHeaderUI.showProgressBar();
		}
	}

	public void hideProgressBar() {
		Log.d(TAG, "hideProgressBar");
		if (mHeaderUI != null) {
			mHeaderUI.hideProgressBar();
		}
	}

	@Override
	public void refresh() {
		Log.d(TAG, "refresh");
		super.refresh();
		// The progress bar stays until a HOME_DATA_REFRESHCOMPLETE event reaches refreshComplete.
		showProgressBar();
	}

	public void onResume() {
		Log.d(TAG, "onResume");
		if(mListView != null) {
			HomeSys homeSys = (HomeSys) SysMgr.getInstance().getHomeSys();
			if (homeSys != null && homeSys.getDataHandler() != null) {
				ListAdapter adapter = homeSys.getDataHandler().getAdapter();
				HomeRefreshListView listView = mListView;
				if (null != adapter) {
					int start = listView.getFirstVisiblePosition();
					int end = listView.getLastVisiblePosition();
					for (int position = start; position < end; position++) {
						View view = listView.getChildAt(position
								+ listView.getHeaderViewsCount());
						Object obj = adapter.getItem(position);
						if (null != view && obj instanceof ListViewCard) {
							ListViewCard listViewCard = ((ListViewCard) obj);
						}
					}
					// The timer restarts on resume only when the list, HomeSys, its data handler
					// and an adapter are all present.
					if(mCardTimeTrack != null) {
						mCardTimeTrack.startTimer();
					}
					if(mHeaderUI != null) {
						mHeaderUI.onResume();
					}
				}
			}
		}
	}
	
	@Override
	public void dataChanged() {
		
	}
	@Override
	public void onExit() {
		if(mCardTimeTrack != null) {
			// Exit ends tracking, pause removes the timer, and enter starts it again.
			mCardTimeTrack.onExit();
		}
	}

	@Override
	public void onPause() {
		if(mCardTimeTrack != null) {
			mCardTimeTrack.removeTimer();
		}
	}

	@Override
	public void onEnter() {
		if(mCardTimeTrack != null) {
			mCardTimeTrack.startTimer();
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The header sees only the key events the base UI did not handle.
		boolean handle = super.dispatchKeyEvent(event);
		if (mHeaderUI != null && !handle) {
			handle = mHeaderUI.dispatchKeyEvent(event);
        }
		return handle;
	}
	@Override
    public boolean isLifecenterConsumed() {
		boolean handle = super.isLifecenterConsumed();
		if (mHeaderUI != null && !handle) {
			handle = mHeaderUI.isLifecenterConsumed();
        }
		return handle;
    }
}
