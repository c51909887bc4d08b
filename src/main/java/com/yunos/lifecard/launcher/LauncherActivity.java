/*
 * Shows a web page inside a ContentView and launches it from intent extras. onCreate adjusts the
 * window, inflates the layout and registers three broadcast receivers that each call into the
 * ContentView. It then passes the intercept list, navigator menu and optional JavaScript to the
 * ContentView and loads the requested url, or a fallback page if none is given. onNewIntent
 * repeats the extra handling but hands the url to onNewUrl instead. Lifecycle, back, result and
 * context-menu callbacks are forwarded to the ContentView, and onDestroy unregisters the receivers
 * before releasing it.
 */
package com.yunos.lifecard.launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.view.WindowManager;

import com.yunos.lifecard.R;
import com.yunos.lifecard.launcher.usertrack.LTUserTrack;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.utils.Log;

import java.lang.reflect.Field;

public class LauncherActivity extends BaseActivity {
    private static final String TAG = "LauncherActivity";
    /**
     * Intent extra keys read in both onCreate and onNewIntent; the JavaScript extra uses a literal
     * key instead of a constant.
     */
    private static final String HIJACK_URLS = "LTHijackUrlList";
    private static final String NAV_MENU = "navigatorMenu";
    private static final String NAME = "name";
    private static final String URL = "url";

    /**
     * Broadcast action the font receiver is registered for.
     */
    private static final String FONT_CHANGED_ACTION =
            "com.aliyun.action.FONT_CHANGED";
    /**
     * Fallback page loaded whenever the intent has no url or an empty one.
     */
    private static final String TEST_URL = "http://weblight.example/";
    private ContentView mContentView;

    // receiver & intent filter
    private BroadcastReceiver mHomeReceiver = null;
    /**
     * Receivers are kept as fields so that onDestroy unregisters the same instances onCreate
     * registered.
     */
    private NetWorkReceiver mNetworkReceiver = null;
    private FontChangedReceiver mFontChangedReceiver = null;

    /**
     * Url reported to LTUserTrack on pause. onCreate leaves it null when it loads the fallback
     * page, but onNewIntent stores the fallback url too.
     */
    private String mCurrentUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSmartBar(this);
        setContentView(R.layout.content_view);
        // The ContentView has to be looked up before the receivers are built, because two of them
        // keep a reference to it.
        mContentView = (ContentView)findViewById(R.id.content_view);

        // register receiver
        mHomeReceiver = new HomeKeyReceiver(this, mContentView);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeReceiver, homeFilter);

        mNetworkReceiver = new NetWorkReceiver(this, mContentView);
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkReceiver, networkFilter);

        mFontChangedReceiver = new FontChangedReceiver();
        IntentFilter fontChangedFilter = new IntentFilter();
        fontChangedFilter.addAction(FONT_CHANGED_ACTION);
        registerReceiver(mFontChangedReceiver, fontChangedFilter);

        // load config and display
        Intent intent = getIntent();
        // Any missing extra comes back as null, and these values are passed on to the ContentView
        // unchecked.
        String urlListJson = intent.getStringExtra(HIJACK_URLS);
        String name = intent.getStringExtra(NAME);
        String jsContent = intent.getStringExtra("JavaScript");
        // The script is replaced only when the extra is present, so an intent without it leaves
        // the ContentView's current script in place.
        if (jsContent != null) {
            Log.d(TAG, "onCreate:jsContent is not empty:" + jsContent);
            mContentView.setJsContent(jsContent);
        }
        Log.i(TAG, "urlListJson = " + urlListJson);
        String url = intent.getStringExtra(URL);
        String navigatorMenu = intent.getStringExtra(NAV_MENU);
        Log.i(TAG, "navigatorMenu = " + navigatorMenu);
        // The intercept list is given the url as well and is set before loading, so it already
        // applies to the first page.
        mContentView.setInterceptList(urlListJson, url);
        mContentView.setNavigatorMenu(navigatorMenu);

        // For example, an empty url string takes the else branch, which loads the fallback with a
        // null name and leaves mCurrentUrl null.
        if(url != null && !url.isEmpty()) {
            mCurrentUrl = url;
            mContentView.loadUrl(url, name);
        } else {
            mContentView.loadUrl(TEST_URL, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String urlListJson = intent.getStringExtra(HIJACK_URLS);
        String url = intent.getStringExtra(URL);
        String name = intent.getStringExtra(NAME);
        String navigatorMenu = intent.getStringExtra(NAV_MENU);
        String jsContent = intent.getStringExtra("JavaScript");
        if (jsContent != null) {
            Log.d(TAG, "onNewIntent:jsContent is not empty:" + jsContent);
            mContentView.setJsContent(jsContent);
        }

        mContentView.setInterceptList(urlListJson, url);
        mContentView.setNavigatorMenu(navigatorMenu);

        // Unlike onCreate, a missing url is replaced before mCurrentUrl is set, so the fallback
        // url is also what gets tracked.
        if(url == null || url.isEmpty()) {
            url = TEST_URL;
        }

        mCurrentUrl = url;
        mContentView.onNewUrl(url, name);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged = " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContentView.resume();
        // init runs on every resume, always before onActivityResume.
        LTUserTrack.init(getApplicationContext());
        LTUserTrack.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mContentView.pause();
        // May pass null if the activity was created without a url and never got a new intent.
        LTUserTrack.onActivityPause(mCurrentUrl);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mContentView.stop();
    }

    @Override
    public void onBackPressed() {
        // The ContentView gets the back press first, and default back handling runs only when it
        // returns false.
        if(!mContentView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded without calling the superclass.
        mContentView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "Enter onDestroy()");
        super.onDestroy();

        // unregister receiver
        unregisterReceiver(mHomeReceiver);
        unregisterReceiver(mNetworkReceiver);
        unregisterReceiver(mFontChangedReceiver);

        mContentView.onDestroy();
        mContentView = null;
    }

    @Override
    public void finish(){
        super.finish();
        // Replaces the exit transition; 0 means no animation for the activity that appears
        // underneath.
        overridePendingTransition(0, R.anim.activity_close_exit_slide);
    }

    /**
     * @param activity the activity you want to hide the smart bar
     */
    private void hideSmartBar(Activity activity) {
        // Starts by assuming the device-specific fields exist, and any reflection failure clears
        // the flag so the window attributes are not written back.
        boolean isMeizuPhone = true;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        Class lpClass = params.getClass();
        try {
            Field flagsField = lpClass.getField("meizuFlags");
            int value = (Integer) flagsField.get(params);
            Field navBarField = lpClass.getField("MEIZU_FLAG_NAVIGATIONBAR");
            int flagNavBar = (Integer) navBarField.get(params);
            // Clears only the navigation-bar bit, for example flags 0b1011 with bit 0b0010 becomes
            // 0b1001.
            flagsField.set(params, value & ~flagNavBar);
        } catch ( NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            // if reflection fail, it is not meizu's phone
            isMeizuPhone = false;
        }

        Log.d(TAG, "hide smart bar = " + isMeizuPhone);

        if (isMeizuPhone) {
            // The changed copy of the attributes only takes effect once it is set back on the
            // window.
            activity.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Context menu entries are added by the ContentView after the default ones.
        mContentView.onCreateContextMenu(menu, v, menuInfo);
    }
}
