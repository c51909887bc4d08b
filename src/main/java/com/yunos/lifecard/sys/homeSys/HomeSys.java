/*
 * Coordinates the home screen: it owns a HomeUI, a HomeDataHandler, and two more handlers (top
 * events and guesses), and passes lifecycle calls to each of them. onEnter opens the UI and data
 * on first use, cancels any pending timed clear, and refreshes when MsgTrigger asks for it. onExit
 * schedules a clear that drops the data and the image memory cache after five minutes. refresh is
 * skipped while already refreshing, and mEnterRefresh chooses between requesting and refreshing
 * home data. The class also holds the top and bottom flags that HomeRefreshListView reads to
 * decide whether a pull may refresh.
 */
package com.yunos.lifecard.sys.homeSys;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yunos.lifecard.TrackFunction;
import com.yunos.lifecard.msg.MsgTrigger;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.sys.base.BaseSys;
import com.yunos.lifecard.sys.base.SysMgr;
import com.yunos.lifecard.sys.guesssys.GuessDataHandler;
import com.yunos.lifecard.sys.topeventsys.TopEventDataHandler;
import com.yunos.lifecard.utils.Log;

public class HomeSys extends BaseSys {

    private static final String TAG = HomeSys.class.getSimpleName();
    private GuessDataHandler mGuessHandler;
    private TopEventDataHandler mTopEventHandler;
    /**
     * Changed only through the setters and read by HomeRefreshListView.checkToTop and
     * checkToBottom; while both are false, a pull never refreshes.
     */
    private boolean mCheckTop;
    private boolean mCheckBottom;
    private boolean mEnterRefresh = false;
    private Handler mHandler = null;
    private Runnable mOutTimeClear = null;
    /**
     * 1000 * 60 * 5 = 300000 ms, so the clear runs five minutes after onExit.
     */
    private long mOutofTime = 1000 * 60 * 5;
    
    public HomeSys(Context context) {
        super(context);
    }

    /**
     * <p/>
     * Function Description:init
     */
    public void init() {
        Log.d(TAG, "init : " + mInit);
        // The mInit guard makes repeat calls do nothing. The Handler created below is bound to the
        // looper of the thread that calls init, and mOutTimeClear runs on that thread.
        if (!mInit) {
            super.init();
            mCheckTop = false;
            mCheckBottom = false;
            mEnterRefresh = false;
            mHandler = new Handler();
            mOutTimeClear = new Runnable() {
                @Override
                public void run() {
                    // The timed clear keeps the data handler object but empties it through
                    // clearData, and it also frees the image loader's memory cache.
                    HomeSys.this.clearData();
                    ImageLoader.getInstance().clearMemoryCache();
                }
            };
            // Opening the UI here means mUi already exists when onEnter calls openData, so the
            // adapter can be passed to it.
            openUI();
        }
    }

    /**
     * <p/>
     * Function Description:release
     */
    public void release() {
        Log.d(TAG, "release");
        super.release();
        // closeData only calls super, so the top-event and guess handlers are released directly
        // below.
        closeData();
        closeUI();
        if(mTopEventHandler != null) {
        	mTopEventHandler.release();
        }
        if(mGuessHandler != null) {
        	mGuessHandler.release();
        }
    }

    /**
     * <p/>
     * Function Description:open UI
     */
    public void openUI() {
        // Once mOpenUi is set, later calls return at once, which lets onEnter call openUI on every
        // entry.
        if (mOpenUi) {
            Log.d(TAG, "openUI mOpenUi true");
            return;
        }
        Log.d(TAG, "openUI");
        mUi = new HomeUI(mContext);
        mUi.init();
        super.openUI();
    }

    /**
     * <p/>
     * Function Description:close UI
     */
    public void closeUI() {
        Log.d(TAG, "closeUI");
        super.closeUI();
    }

    /**
     * <p/>
     * Function Description:open data
     */
    public void openData() {
        Log.d(TAG, "openData : " + mOpenData);
        // All three handlers are created together on the first open, all from the engine SysMgr
        // returns; later calls do nothing while mOpenData is set.
        if (!mOpenData) {
            mDataHandler = new HomeDataHandler(mContext, SysMgr.getInstance()
                    .getEngine());
            mDataHandler.init();
            
                mTopEventHandler = new TopEventDataHandler(mContext, SysMgr
                        .getInstance().getEngine());
                mTopEventHandler.init();
            
                mGuessHandler = new GuessDataHandler(mContext, SysMgr
                        .getInstance().getEngine());
                mGuessHandler.init();

            super.openData();
            // The adapter is passed to the UI only after super.openData; with no UI, the list gets
            // no adapter here.
            if(mUi != null) {
            	mUi.setData(mDataHandler.getAdapter());
            }
        }
    }

    /**
     * <p/>
     * Function Description:close data
     */
    public void closeData() {
        Log.d(TAG, "closeData");
        super.closeData();
    }

    @Override
    public void onEnter() {
        Log.d(TAG, "onEnter");
        super.onEnter();
        // Both open calls do nothing once done. The handlers then get onEnter in the order data,
        // top event, guess, UI.
        openUI();
        openData();
        if(mDataHandler != null) {
        	mDataHandler.onEnter();
        }
        if(mTopEventHandler != null) {
        	mTopEventHandler.onEnter();
        }
        if(mGuessHandler != null) {
        	mGuessHandler.onEnter();
        }
        if(mUi != null) {
        	mUi.onEnter();
        }
        if(mHandler != null && mOutTimeClear != null) {
        	// Cancels a clear that onExit posted, so coming back within five minutes keeps the
        	// loaded data.
        	mHandler.removeCallbacks(mOutTimeClear);
        }
        // mEnterRefresh is set before refresh so that this refresh uses requestHomeData instead of
        // refreshHomeData.
        if (MsgTrigger.needTrigger(mContext)) {
            mEnterRefresh = true;
            refresh();
        }
    }

    @Override
    public void onExit() {
        if(mUi != null) {
        	mUi.onExit();
        }
        if(mHandler != null && mOutTimeClear != null) {
        	// Example: exit at time t, and clearData runs at t + 300000 ms unless onEnter removes
        	// the runnable first.
        	mHandler.postDelayed(mOutTimeClear, mOutofTime);
        }
    }
    
    @Override
    public void onPause() {
    	if(mDataHandler != null) {
        	mDataHandler.onPause();
        }
    	if(mTopEventHandler != null) {
        	mTopEventHandler.onPause();
        }
    	if(mGuessHandler != null) {
        	mGuessHandler.onPause();
        }
    	if(mUi != null) {
        	mUi.onPause();
        }
    }
    /**
     * <p/>
     * Function: refresh home data
     */
    public void refresh() {
        Log.d(TAG, "refresh");
        // If a refresh is already running, nothing happens, and a pending mEnterRefresh stays true
        // for the next call.
        if (mRefreshState != RefreshState.Refreshing) {
            TrackFunction.trackClickReflesh();
            super.refresh();
            if(mTopEventHandler != null) {
            	mTopEventHandler.refresh();
            }
            if(mGuessHandler != null) {
            	mGuessHandler.refresh();
            }
            if (mEnterRefresh) {
                Log.d(TAG , "refresh requestHomeData");
                // The flag is reset after one request, so later refreshes, such as pulls from the
                // list, use refreshHomeData.
                MsgTrigger.requestHomeData(mContext);
                mEnterRefresh = false;
            } else {
                Log.d(TAG , "refresh refreshHomeData");
                MsgTrigger.refreshHomeData(mContext);
            }
        }
    }
    @Override
    public void onResume() {
    	Log.d(TAG, "refreshTime");
    	if(mDataHandler != null) {
    		mDataHandler.onResume();
        }
    	if(mTopEventHandler != null) {
    		mTopEventHandler.onResume();
        }
    	if(mGuessHandler != null) {
    		mGuessHandler.onResume();
        }
    	if(mUi != null) {
    		mUi.onResume();
        }
    }
    /**
     * <p/>
     * Function: add listviewcard
     */
    public void addCard(ListViewCard card) {
        // openData only ever assigns a HomeDataHandler, and the casts in these card methods rely
        // on that; before openData they do nothing.
        if(mDataHandler != null) {
        	((HomeDataHandler) mDataHandler).addCard(card);
        }
    }
    
    /**
     * <p/>
     * Function: delete listviewcard
     */
    public void deleteCard(Class<?> cardClass) {
        Log.d(TAG ,"deleteCard.cardClass: " + cardClass + " mDataHandler: " + mDataHandler);
        if(mDataHandler != null) {
        	((HomeDataHandler) mDataHandler).deleteCard(cardClass);
        }
    }
    
    public void deleteCardByBizId(String bizId) {
        Log.d(TAG, "deleteCardByBizId bizId:" + bizId  );
        if(mDataHandler != null) {
        	((HomeDataHandler) mDataHandler).deleteCardByBiz(bizId);
        }
    }
    /**
     * <p/>
     * Function: delete listviewcard
     */
    public void deleteCard(ListViewCard card) {
        if(mDataHandler != null) {
        	((HomeDataHandler) mDataHandler).deleteCard(card);
        }
    }
    
    public void deleteCardByAppID(String appID) {
        if(mDataHandler != null) {
        	((HomeDataHandler) mDataHandler).deleteApp(appID);
        }
    }
    
    public boolean isCheckTop() {
		return mCheckTop;
	}

	public void setCheckTop(boolean checkTop) {
		mCheckTop = checkTop;
	}

	public boolean isCheckBottom() {
		return mCheckBottom;
	}

	public void setCheckBottom(boolean checkBottom) {
		mCheckBottom = checkBottom;
	}
	
	public void addTopView(View view) {
		if(mUi != null) {
			mUi.addSpecialView(view);
		}
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // BaseSys sees the key first; the UI gets it only if the key was not consumed.
        boolean consumed = super.dispatchKeyEvent(event);
        if (!consumed && mUi != null) {
            consumed |= mUi.dispatchKeyEvent(event);
        }
        return consumed;
    }
	@Override
    public boolean isLifecenterConsumed() {
		// Same order as dispatchKeyEvent: the base answer comes first, and the UI is asked only
		// when the base returns false.
		boolean handle = super.isLifecenterConsumed();
		if (!handle && mUi != null) {
			handle = mUi.isLifecenterConsumed();
        }
		return handle;
    }

	/**
     * clear data
     */
	@Override
	public void clearData() {
		Log.d(TAG, "clearData");
		// Only the handler's contents are released; the adapter it returns afterwards is passed to
		// the UI, so the list shows the cleared state.
		if(mDataHandler != null) {
			mDataHandler.release();
			if(mUi != null) {
				mUi.setData(mDataHandler.getAdapter());
			}
		}
	}
	
}
