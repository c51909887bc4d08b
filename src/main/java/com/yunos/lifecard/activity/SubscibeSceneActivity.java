/*
 * Runs the scene subscription screen. The activity binds the shared RuleSubscribeController
 * singleton to its views, sends clicks and key events to it, and reloads its data when the network
 * returns or a rule-update broadcast arrives. A reload that arrives while the screen is paused is
 * held in mWillLoadData until onResume runs it. The confirm button snapshots the controller's
 * modified scenes and sends them from a background AsyncTask. If sending fails, it shows a toast
 * and hands the snapshot back to the controller.
 */
package com.yunos.lifecard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.lifecard.R;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.rule.RuleManager;
import com.yunos.lifecard.rule.subscribe.RuleSubscribeController;
import com.yunos.lifecard.rule.subscribe.SubscribeBall;
import com.yunos.lifecard.scene.SceneUIModel;
import com.yunos.lifecard.scene.SceneUtils;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SubscibeSceneActivity extends BaseActivity{

    private static final String TAG = SubscibeSceneActivity.class.getSimpleName();

    /**
     * Holds the balls. The rule-update branch of the receiver acts only while this field and
     * mController are both non-null.
     */
    private FrameLayout mBallContainer;
    private RuleSubscribeController mController;
    /**
     * Registered in onCreate and released through releaseNetReceiver. Once released it is null, so
     * releasing again does nothing.
     */
    private BroadcastReceiver mNetReceiver = null;
    /**
     * Set from the "showguide" extra. hideGuideText clears it, so the hide-guide broadcast goes
     * out at most once per screen.
     */
    private boolean isGuideShow = false;

    /**
     * Set when a reload is wanted while the screen is paused. onResume runs the queryData call and
     * then resets the flag.
     */
    private boolean mWillLoadData = false;
    /**
     * True between onResume and onPause (and false again after finish). The receiver uses it to
     * choose between loading now and deferring.
     */
    private boolean mIsResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribe_scence_rootlayout);
        Log.d(TAG, "oncreate");
        Resources res = getResources();
        initHeader(res.getString(R.string.subscribeball),res.getString(R.string.subsettingmore));

        mBallContainer = (FrameLayout) findViewById(R.id.ball_container);
        
        // Any controller left over from an earlier screen is cleared before getInstance binds one
        // to this activity's scroll view, ball container and float view.
        if (RuleSubscribeController.getInstance() != null){
            RuleSubscribeController.getInstance().clear();
        }
        mController = RuleSubscribeController.getInstance(this, (HorizontalScrollView) findViewById(R.id.scrollcontainer), 
                mBallContainer, (FrameLayout) findViewById(R.id.floatview));
        
        mController.setProgressBar(findViewById(R.id.scence_progress));
        
        boolean showguide = getIntent().getBooleanExtra("showguide", false);
        isGuideShow = showguide;
        Log.d(TAG, "is guideshow:" + isGuideShow);
        if (showguide){
            showGuideText();
        }

        findViewById(R.id.sub_scence_ok).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // The floating view is closed before pushSceneModify reads the controller's modify
                // list.
                if (mController != null){
                    mController.existFloatView();
                }
                TrackUtil.ctrlClicked("finish", "scene="+ RuleSubscribeController.mFloatingGroupId);                
                pushSceneModify();
            }
        });

        findViewById(R.id.header_left_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                finish();
            }
        });
        findViewById(R.id.header_right_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                TrackUtil.ctrlClicked("settingmenu");
                Intent i = new Intent();
                String pkgName = "com.yunos.lifecard";
                i.setClassName(pkgName,pkgName + ".setting.MainSettingActivity");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        // The settings listener is attached, but the button is then hidden with GONE, so the
        // settings entry cannot be reached from this screen.
        findViewById(R.id.header_right_btn).setVisibility(View.GONE);
        
        findViewById(R.id.sub_example).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mController != null){
                    mController.clickExampleLink();
                }
            }
        });
        findViewById(R.id.sub_setting).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mController != null){
                    mController.clickSettingLink();
                }
            }
        });

        findViewById(R.id.floating_guide).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mController != null){
                    mController.clickExampleLink();
                }
            }
        });

        registerLoginReceiver();

        RuleManager.preLoad();

    }

    public void showGuideText(){
        ((TextView)findViewById(R.id.container_text)).setText(R.string.subtitle1);
    }

    public void hideGuideText(){
        // Only the first call while the guide is shown sends the broadcast. Later calls see false
        // and send nothing.
        if (isGuideShow){
            isGuideShow = false;
            Intent sendIntent = new Intent("com.yunos.lifecard.action.hideGuide");
            sendBroadcast(sendIntent);
        }
    }
    
    /**
     * One receiver handles both connectivity changes and the rule-update action. If registration
     * throws, the error is logged and mNetReceiver stays set, so the release code still tries to
     * unregister it.
     */
    private void registerLoginReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.yunos.lifecard.ruleupdate");
        mNetReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)){
                    Log.d(TAG, "network change");
                    // After a reconnect, data is requested again only if the controller is showing
                    // its error page. If the screen is paused, the request waits for onResume.
                    if (Utils.isNetworkAvailable(SubscibeSceneActivity.this)){
                        if (mController != null && mController.isErrorPageShow()){
                            if (mIsResume){
                                mController.queryData();
                            }
                            else{
                                mWillLoadData = true;
                            }
                        }
                    }
                    else{
                        Log.d(TAG, "network not available");
                    }
                }
                else if (action.equals("com.yunos.lifecard.ruleupdate")){
                    Log.d(TAG, "board cast recieve");
                    if (mBallContainer != null && mController != null){
                        if (mController.isErrorPageShow()){
                            if (mIsResume){
                                mController.queryData();
                            }
                            else{
                                mWillLoadData = true;
                            }
                        }
                        else{
                        
                            // When there is no error page, the old balls are removed and the
                            // controller is rebound to this activity before the new query, so the
                            // updated rules replace the shown balls instead of adding to them.
                            mController.clearBalls();
                            mController.setContext(SubscibeSceneActivity.this);
                            if (mIsResume){
                                mController.queryData();
                            }
                            else{
                                mWillLoadData =  true;
                            }
                        }
                    }
                }
            }
        };

        try{
            registerReceiver(mNetReceiver, filter);
        } catch (Exception e){
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Teardown happens in finish, and onDestroy unregisters the receiver if finish did not run.
     * The receiver is unregistered and mController is nulled, so later callbacks see null and
     * skip the controller.
     */
    @Override
    public void finish() {
        Log.d(TAG, "finish");
        // Cleared first so no code path treats the screen as resumed during teardown.
        mIsResume = false;
        releaseNetReceiver();
        
        if (mController != null){
            mController.clear();
            mController = null;
        }
        super.finish();
    }    

    @Override
    protected void onDestroy() {
        Log.d(TAG, "ondestory");
        releaseNetReceiver();
        super.onDestroy();
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which is
     * caught and logged here. Nulling the field lets onDestroy run after finish without a second
     * unregister.
     */
    private void releaseNetReceiver() {
        if (mNetReceiver != null){
            try{
                unregisterReceiver(mNetReceiver);
            } catch (Exception e){
                Log.e(TAG, "error", e);
            }
            mNetReceiver = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller gets the key first. super.onKeyDown, and with it the default Back
        // behaviour, runs only when the controller returns false.
        boolean res = false;
        if (mController != null){
            res = mController.dispatchKeyEvent(event);
        }
        if (!res){
            res = super.onKeyDown(keyCode, event);
        }

        return res;
    }

    @Override
    protected void onResume() {
        if (mController != null){        
            // Animators started here are stopped in onPause, so they run only while the screen is
            // in the foreground.
            mController.startAllAnimator();
        }
        TrackUtil.pageEnter("Page_scene");
        mIsResume = true;
        // Runs a reload that was deferred because a broadcast arrived while paused.
        if (mWillLoadData && mController != null){
            mController.queryData();
            mWillLoadData = false;
        }
        super.onResume();
    }

    private void pushSceneModify(){
        // The controller's live map is first logged, then copied into finalMap, then cleared
        // before the task starts. New edits made during the request therefore go into an empty
        // list, while finalMap keeps exactly what was sent so it can be restored on failure.
        ConcurrentHashMap<SceneUIModel, SubscribeBall> map = mController.getModifyList();
        Iterator<java.util.Map.Entry<SceneUIModel, SubscribeBall>> iter = map.entrySet().iterator();
        while(iter.hasNext()){
            java.util.Map.Entry<SceneUIModel, SubscribeBall> entry = iter.next();
            SceneUIModel model = entry.getKey();
            Log.d(TAG, "will send modify:" + model.toString());
        }
        final ConcurrentHashMap<SceneUIModel, SubscribeBall> finalMap = new ConcurrentHashMap<SceneUIModel, SubscribeBall>();
        finalMap.putAll(map);

        mController.clearModifyList();
        new AsyncTask<Void, Void, Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                
                // Only the SceneUIModel keys are sent to operScenes. The SubscribeBall values are
                // kept only for restoreModify.
                ArrayList<SceneUIModel> list = new ArrayList<SceneUIModel>();
                Iterator<java.util.Map.Entry<SceneUIModel, SubscribeBall>> iter = finalMap.entrySet().iterator();
                while(iter.hasNext()){
                    java.util.Map.Entry<SceneUIModel, SubscribeBall> entry = iter.next();
                    SceneUIModel model = entry.getKey();
                    list.add(model);
                }

                boolean ok = SceneUtils.operScenes(getApplicationContext(), list);
                Log.d(TAG, "operScenes: " + ok);
                return ok;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // On failure with a non-empty snapshot, the user sees a toast and the snapshot
                // goes back to the controller through the static restoreModify. An exception
                // during restore is logged rather than thrown.
                if (!result && finalMap != null && finalMap.size() > 0){
                    try{
                        showFailToast();
                        RuleSubscribeController.restoreModify(finalMap);                    
                    } catch (Exception e){
                        Log.e(TAG, "error", e);
                    }
                }
            }

        }.execute();
    
    }

    private void showFailToast(){
        Toast.makeText(this, R.string.subsaveerror, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        // Pairs with startAllAnimator in onResume.
        if (mController != null){
            mController.stopAllAnimator();
        }
        TrackUtil.pageLeave("Page_scene");
        mIsResume = false;
        super.onPause();
    }

}
