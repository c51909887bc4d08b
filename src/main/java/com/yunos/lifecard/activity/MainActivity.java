/*
 * Hosts the card home page. onCreate shows a loading layout and embeds a CardBridge root view in
 * it, and a "url" extra on the launch or any new intent asks the bridge to show that card.
 * isEntered pairs the bridge's enterApp and idleApp calls with exitApp in onPause. Entry happens
 * at onAttachedToWindow or at a resume once the window has a token. mIsTrackInit keeps lifecard
 * track start and stop paired across resume, stop, window detach and two broadcasts. Account
 * broadcasts are forwarded to the bridge as logged-in or logged-out changes.
 */
package com.yunos.lifecard.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.yunos.lifecard.CardBridge;
import com.yunos.lifecard.R;
import com.yunos.lifecard.TrackFunction;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

public class MainActivity extends Activity {
	
	/**
	 * Set by load during onCreate, before the lifecycle callbacks below use it.
	 */
	private CardBridge mBridge;
	final String TAG = "MainActivityLifecard";
    /**
     * Set in onDestroy so a late window attach does not re-enter the bridge.
     */
    private boolean mIsDestroyed = false;
    /**
     * True between startLifecardTrack and stopLifecardTrack, so repeated enter or exit calls do
     * nothing.
     */
    private boolean mIsTrackInit = false;
    private TrackEnterExistReceiver mTrackReceiver = null;
    private AccountChangeReceiver mAccountChangeReceiver = null;
    
	private void showIntentCard(Intent intent) {
		String url = intent.getStringExtra("url");
		Log.d(TAG, "showIntentCard url:" + url);
		if(mBridge != null) {
			mBridge.showCardWithIntent(url, intent);
		}
	}
    
	@Override
    protected void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        if (intent != null) {
        	String url = intent.getStringExtra("url");
    		Log.d(TAG, "showIntentCard url:" + url);
        	// Intents without a url only reach super.
        	if (!StringUtils.isEmpty(url)) {
        		showIntentCard(intent);
        	}
        }
    }

    @Override
    protected void onStop() {
    	Log.d(TAG, "onStop");
        super.onStop();
        // Tracking stops on onStop only when TrackFunction reports the app is not in lifecard
        // progress.
        if (!TrackFunction.isInLifecardProgress(this)) {
            existLifecardTrack();
        }
    }
    
    public void enterLifecardTrack() {
    	Log.d(TAG, "enterLifecardTrack:" + mIsTrackInit);
    	// Starts only once the bridge is absent or reports init, and only when tracking is not
    	// already running.
    	if ((mBridge == null || mBridge.isLifeCardInit()) && !mIsTrackInit) {
    		TrackFunction.startLifecardTrack();
            mIsTrackInit = true;
    	}
    }
    
    private void existLifecardTrack() {
    	Log.d(TAG, "existLifecardTrack:" + mIsTrackInit);
    	if ((mBridge == null || mBridge.isLifeCardInit()) && mIsTrackInit) {
    		TrackFunction.stopLifecardTrack();
            mIsTrackInit = false;
    	}
    }
    
    @Override
    public void onDetachedFromWindow() {
    	Log.d(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow; tracking is stopped too, since the
        // window is gone.
        unregisterReceiver(mTrackReceiver);
        mTrackReceiver = null;
        existLifecardTrack();
    }
	
    /**
     * True between enterApp and exitApp; both onResume and onAttachedToWindow try to enter, and
     * this makes only the first succeed.
     */
    private boolean isEntered = false;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
		mIsDestroyed = false;
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View loadingView = inflater.inflate(R.layout.loadingview, null);
		setContentView(loadingView);
        
		// The bridge must exist before the intent card is shown and before any lifecycle callback
		// touches it.
		load(loadingView);
		
		Intent intent = getIntent();
        if (intent != null) {
          	String url = intent.getStringExtra("url");
          	if (!StringUtils.isEmpty(url)) {
          		final Intent targetIntent = intent;
          		// The card is shown 400 ms later on the main thread, after the bridge's root view
          		// has been added.
          		Handler h = new Handler();
              	h.postDelayed(new Runnable() {
            		
            		@Override
            		public void run() {
            			showIntentCard(targetIntent);
            		}
            	}, 400);
          	}
        }
        // Also called from onAttachedToWindow; the null check inside makes the second call a
        // no-op.
        registerAccountChangeReceiver();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        
        // Leaving exits the bridge; the next resume or attach enters it again.
        if (isEntered) {
            isEntered = false;
            mBridge.setScrolling(true);
            mBridge.exitApp();
        }
      
    }
    
    @Override
    protected void onResume() {
    	Log.d(TAG, "onResume");
        super.onResume();
        // Other screens point CardManager at themselves (or the application) while shown; the
        // home page's card menus need it back on this activity.
        CardManager.getInstance().changeContext(this, this);

        Window w = getWindow();
        // The decor view has no window token until it is attached, so on first launch
        // onAttachedToWindow performs the entry instead.
        if (w != null && w.getDecorView().getWindowToken() != null) {
        	if (!isEntered) {
        		isEntered = true;
        		mBridge.enterApp();
                mBridge.idleApp();
        	}
        }
        
        enterLifecardTrack();
    }
    
 
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Log.d(TAG, "onAttachedToWindow mIsDestroyed : " + mIsDestroyed + " isEntered : " + isEntered);
        // mIsDestroyed stops an attach that arrives after onDestroy from re-entering the bridge.
        if (!mIsDestroyed && !isEntered) {
            isEntered = true;
            mBridge.enterApp();
            mBridge.idleApp();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yunos.lifecard.action.enterTrack");
        filter.addAction("com.yunos.lifecard.action.existTrack");
        mTrackReceiver  = new TrackEnterExistReceiver();
        registerReceiver(mTrackReceiver, filter);
        
        registerAccountChangeReceiver();
    }
    
    private void registerAccountChangeReceiver(){
        // Registers once; mAccountChangeReceiver stays set until unRegisterAccountChangeReceiver
        // clears it.
        if(mAccountChangeReceiver == null){
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT");
            filter.addAction("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST");
            filter.addAction("com.aliyun.xiaoyunmi.action.UPDATE_ACCOUNT");
            filter.addAction("android.accounts.LOGIN_ACCOUNTS_CHANGED");
            mAccountChangeReceiver = new AccountChangeReceiver();
            registerReceiver(mAccountChangeReceiver, filter);
        }
    }
    
    private void unRegisterAccountChangeReceiver(){
        if(mAccountChangeReceiver != null){
        	unregisterReceiver(mAccountChangeReceiver);
        	mAccountChangeReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
    	Log.d(TAG, "onDestroy");
        mIsDestroyed = true;
        // The bridge is torn down before the account receiver goes, so account broadcasts can
        // still reach it until this point.
        mBridge.onDestroy();
        unRegisterAccountChangeReceiver();
        super.onDestroy();
    }
    
	private void load(View loadingView) {
		Log.d(TAG, "load begin");
		FrameLayout nativeRootView = (FrameLayout)loadingView.findViewById(R.id.native_root_view);
		mBridge = new CardBridge(this, this);
		View root = mBridge.getRootView();
        nativeRootView.addView(root, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mBridge.setScrolling(true);
        mBridge.setScrolling(false);
		Log.d(TAG, "load end");
	}
    
    public class TrackEnterExistReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "receive, intent:" + intent);
            String action = intent.getAction();
            Log.d(TAG, "action:" + action);
            // Constant-first equals tolerates a null action; other actions are ignored.
            if("com.yunos.lifecard.action.enterTrack".equals(action)){
            	enterLifecardTrack();
            } else if("com.yunos.lifecard.action.existTrack".equals(action)){
            	existLifecardTrack();
            }
        }
    }
    
    public class AccountChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "receive, intent:" + intent);
            String action = intent.getAction();
            Log.d(TAG, "action:" + action);
            // Deleting an account reports false; a login broadcast or a system account change
            // reports true; other actions do nothing.
            if (action.equals("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT")) {
                if (mBridge == null) {
                    Log.e(TAG, "AccountChangeReceiver.mBridge is null!");
                }
                else {
                    mBridge.accountChange(false);
                }
            }
            else if (action.equals("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST")) {
                if (mBridge == null) {
                    Log.e(TAG, "AccountChangeReceiver.mBridge is null!");
                }
                else {
                    mBridge.accountChange(true);
                }
            }
            else if(action.equals("android.accounts.LOGIN_ACCOUNTS_CHANGED")){
                if (mBridge == null) {
                    Log.e(TAG, "AccountChangeReceiver.mBridge is null!");
                }
                else {
                    mBridge.accountChange(true);
                }
            }
        }
    }
}
