/*
 * Runs the life-card page that a home-screen host embeds, and turns the host's lifecycle callbacks
 * (enter, exit, idle, scrolling, pause, resume, destroy) into work on shared singletons such as
 * CardManager, SysMgr, LifeCardCache and TrackUtil. setContentView returns either a
 * permission-check view or a ViewStub. The stub is inflated later by setContextViewInternal, and
 * the first entry then runs initLifeCard for the heavier setup and most broadcast receivers. A
 * vertical guide pager can take the place of the card root view until the user finishes it;
 * removeGuideRootView then puts the cards back and enters again. Boolean fields (mEnterApp, mInit,
 * mGuideShow, mResetContextView, isPaused/isResumed, isDestroyed) carry the state between these
 * callbacks and stop several of them from acting twice.
 */
package com.yunos.lifecard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yunos.lifecard.activity.app.ActivityUtils;
import com.yunos.lifecard.blur.BlurWallPaperReceiver;
import com.yunos.lifecard.blur.FrostedGlassUtils;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.guide.DirectionalViewPager;
import com.yunos.lifecard.guide.GuidePagerAdapter;
import com.yunos.lifecard.linkservice.LinkserviceBuilder;
import com.yunos.lifecard.lowmemory.HomeShellDeathBroadcastReceiver;
import com.yunos.lifecard.model.logic.AppLogic;
import com.yunos.lifecard.now.NowCreator;
import com.yunos.lifecard.plugin.PluginManager;
import com.yunos.lifecard.receiver.Lifecard2HostReceiver;
import com.yunos.lifecard.rule.CmnsObserver;
import com.yunos.lifecard.setting.ImageLoaderSettingController;
import com.yunos.lifecard.sms.ScriptEngine;
import com.yunos.lifecard.sms.SmsBuilder;
import com.yunos.lifecard.sms.SmsExactor;
import com.yunos.lifecard.sys.base.BaseSys;
import com.yunos.lifecard.sys.base.BaseUI;
import com.yunos.lifecard.sys.base.SysMgr;
import com.yunos.lifecard.sys.base.SysUtils;
import com.yunos.lifecard.sys.event.EventDispatcher;
import com.yunos.lifecard.sys.homeSys.HomeSys;
import com.yunos.lifecard.tips.SystemRouteGuide;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.tools.IPCUtils;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.topbar.TopBarManager;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.widget.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Properties;

/**
 * Holds two contexts. mContext inflates layouts and resources, and mHomeContext mostly registers
 * receivers and starts services and activities. The class also serves as CardManager's listener,
 * the death receiver's status source and the UpgradeManager's listener, so those objects call back
 * into this same instance.
 */
public class CardMainPage implements CardBridge.ILifecenterAPI, CardManager.CardManagerListener,
        HomeShellDeathBroadcastReceiver.LifecardStatus, UpgradeManager.UpgradeListener {

    private static String TAG = CardMainPage.class.getSimpleName();

    public static class PrivateKeys {
        public static final int KEY_HOME_LIFECENTER = 1001;
    }

    private HomeShellDeathBroadcastReceiver mHomeshellDeathReceiver;
    private LifeCardCommandBroadcastReceiver mLifecardCommandBroadCastReceiver;

    /**
     * Root inflated from mRootViewStub. It stays null until setContextViewInternal runs, and the
     * guide view is added to it and removed from it.
     */
    public LifeCardsRootView mRootView = null;
    /**
     * Stub returned by setContentViewImpl. A ViewStub can be inflated only once, so
     * mResetContextView marks whether the current stub is still pending.
     */
    private ViewStub mRootViewStub = null;

    /**
     * The root_view child of mRootView. It is detached from mRootView while the guide is shown and
     * added back by removeGuideRootView.
     */
    private View mLifeCardRootView;
    private FrameLayout mCardRootView;
    private FrameLayout mFrontRootView;

    /**
     * Starts hidden and untouchable after inflation. It becomes visible 10 ms later and touchable
     * 100 ms later.
     */
    private ServiceRootLayout mServiceEntrance;

    private BlurWallPaperReceiver mBlurWallPaperReceiver;
    private BroadcastReceiver mGuideReceiver;
    private BroadcastReceiver mImgModelChangeReceiver;
    private Handler mHandler = null;

    private View mGuideRootView;
    /**
     * True from showGuideView until removeGuideRootView. While it is set, enter and show-card
     * calls only notify the guide pager.
     */
    private boolean mGuideShow = false;
    /**
     * Cleared when scrolling starts and set again only by OnIdleApp. A scroll callback with false
     * does not restore it.
     */
    private boolean mIdle = true;
    /**
     * Records that at least one idle callback has arrived. Until then, scroll callbacks do not
     * push idle state to CardManager, and handleMessage treats the page as idle.
     */
    private boolean mHaveIdle = false;
    private boolean mCardLauncherBinded = false;

    /**
     * Set by initLifeCard. setContextViewInternal clears it, so each newly inflated stub gets a
     * fresh initLifeCard on the next enter. OnAccountChange and onDestroyApp also branch on it.
     */
    private boolean mInit = false;
    /**
     * True while a freshly created stub waits to be inflated. setContextViewInternal turns it off
     * before inflating.
     */
    private boolean mResetContextView = true;

    /**
     * Set when an account change arrives before initialization. OnEnterApp clears it on the next
     * full entry.
     */
    private boolean mBooleanSetUser = false;
    /**
     * Limits checkUpdate to one service start per instance, even if that start fails.
     */
    private boolean mInitUpdated = false;
    /**
     * Time of the last enter command sent to the rule service, used by the 20-second throttle in
     * sendRuleStaticCommand.
     */
    private long mLastSendTime = 0;

    /**
     * isResumed and isPaused are kept opposite, so onPause and onResume act only on a real
     * transition and ignore repeats.
     */
    private boolean isResumed = false;
    private boolean isPaused = false;
    boolean isDestroyed = false;
    /**
     * Holds 1 or 0 from setLifecenterConsumed, and isLifecenterConsumed reads it.
     */
    private int mConsumed = 0;

    /**
     * When false, the next syncHomeshellGuideSp call skips the copy once and sets the flag back to
     * true. handlePositiveClick sets it to false.
     */
    private boolean isSyncHomeShellGuide = true;
    /**
     * Compared by checkTimeReleaseSys against the day boundary. It is set at construction and
     * again whenever that method releases SysMgr.
     */
    private long mLastEnterTime;

    private Context mContext;
    private Context mHomeContext;

    private static final int DEFAULT_DURATION = 20000;
    /**
     * Background color put on the lifecard_backgroud view when the host does not blur, the context
     * is not an Activity and the wallpaper is live.
     */
    private static final int DEFAULT_COLOR = 0x2D000000;

    /**
     * Replaces mCapMgr with a new CapabilityManager built on the new context. With the no-arg
     * constructor, this must run before anything that reaches isHostBlurBackground.
     */
    public void setContext(Context context) {
        mContext = context;
        mCapMgr = new CapabilityManager(mContext);
    }

    public void setHomeContext(Context context) {
        mHomeContext = context;
    }

    /**
     * Leaves the contexts, mCapMgr and mAuiColorDynChange null. Callers must follow with
     * setContext and setHomeContext before any lifecycle callback.
     */
    public CardMainPage() {
        mLastEnterTime = System.currentTimeMillis();
    }

    /**
     * Sets up both contexts, the capability manager and the color-change helper in one step.
     * mAuiColorDynChange is created only here.
     */
    public CardMainPage(Context context, Context homecontext) {
        Log.d(TAG, "cardmainpage" + context + "sdf" + homecontext);
        mContext = context;
        mHomeContext = homecontext;
        mCapMgr = new CapabilityManager(mContext);
        mAuiColorDynChange = new AuiColorDynChange(mContext, mHomeContext, true);
        mLastEnterTime = System.currentTimeMillis();
    }

    /**
     * 进入 @inheritDoc
     * 
     * @see com.yunos.lifecard.CardBridge.ILifecenterAPI#OnEnterApp()
     */
    @Override
    public void OnEnterApp() {
        // Full entry path. While the permission check is pending it only shows the check dialog.
        // Otherwise it inflates the pending stub, marks the page entered, runs one-time init or
        // guide handling, fades in the background and sends enter notifications.
        Log.d(TAG, "OnEnterApp");
        TrackUtil.setEnterLeft(true);
        // A pending permission check blocks everything else. Entering only brings its dialog back,
        // and no card state changes.
        if (mPermissionCheckView != null) {
            mCpc.showCheckDialog();
        } else {
            // Runs only while a new stub is still pending. setContextViewInternal on the next line
            // returns at once if the stub was already inflated.
            if (mResetContextView) {
                checkGuide();
            }
            setContextViewInternal();
            Log.d(TAG, "OnEnterApp mGuideShow : " + mGuideShow + "CardManager.getInstance().isLifeCardDataCleared()"
                    + CardManager.getInstance().isLifeCardDataCleared());
            // mEnterApp must be true before CardManager.setEnterApp and the pager's
            // onEnterAppChange read it.
            mEnterApp = true;
            LifeCardCache.getInstance().update(mContext, "sync_calendar_flag", "y");
            SysMgr.getInstance().init(mContext);
            CardManager.getInstance().setEnterApp(mEnterApp);
            CardManager.getInstance().setVariable("var_user", null, null);
            CardManager.getInstance().getTopManager().onEnterApp();
            // While the guide is up, card initialization is not done here. initLifeCard then runs
            // from removeGuideRootView once the guide is finished.
            if (mGuideShow && mGuideRootView != null) {
                DirectionalViewPager pager = (DirectionalViewPager) mGuideRootView.findViewById(R.id.pager);
                pager.onEnterAppChange(mEnterApp);
            } else {
                initLifeCard();
                checkUpgrade();
                // If the card data was cleared, the guide is shown on top of the freshly
                // initialized cards. The pager lookup depends on showGuideView having set
                // mGuideRootView.
                if (CardManager.getInstance().isLifeCardDataCleared()) {
                    showGuideView();
                    DirectionalViewPager pager = (DirectionalViewPager) mGuideRootView.findViewById(R.id.pager);
                    pager.onEnterAppChange(mEnterApp);
                }
                if (!DevicePorting.isAppLaunch()) {
                    TrackUtil.initUserTrack("homeshell");
                    TrackUtil.appStart("lifeservice");
                    TrackUtil.pageEnter("lifeservice");
                }
                // A pending account-change marker from before initialization is dropped here,
                // because initLifeCard has just run.
                if (mBooleanSetUser) {
                    mBooleanSetUser = false;
                }
                // With a live wallpaper there is no blurred still image to show, so a fixed tint
                // color is used instead when the page draws its own background.
                if (!isHostBlurBackground() && !(mContext instanceof Activity) && Utils.isLiveWallpaper(mHomeContext)) {
                    mLifeCardRootView.findViewById(R.id.lifecard_backgroud).setBackgroundColor(DEFAULT_COLOR);
                }

                // Fades the background to full alpha over 300 ms. When the host blurs, or the
                // context is an Activity, this does nothing.
                doEnterAnim(true);
                checkShowRedButton(mContext);
            }
            // Broadcasts the enter status only on devices where supportKillSelf is true, since it
            // is read by whatever watches that state.
            if (Utils.supportKillSelf(mContext)) {
                notificationLifecardProgressStatus();
            }
            CardManager.getInstance().checkRuleData();
            connectCmnsChannelIfNeeded();

            // Posted 100 ms later on the calling thread's looper, so the update check leaves the
            // entry path. Only the first call per instance starts the update service.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkUpdate(false);
                }
            }, 100);
            // Sent on every entry, but sendRuleStaticCommand drops it if another enter went out
            // less than 20 seconds ago.
            sendRuleStaticCommand("com.yunos.lifecard.action.enter");

            SysMgr.getInstance().onEnter();
            Log.d(TAG, "OnEnterApp-");
        }
    }

    /**
     * Releases SysMgr when a day boundary has passed since the last entry, or the clock went
     * backwards. With boundary B from SysUtils.getTodayZeroTime, a last entry at B - 600000 and
     * now at B + 300000 releases and stores now. A last entry later than now also releases. In
     * every other case nothing changes.
     */
    private void checkTimeReleaseSys() {
        long currentTime = System.currentTimeMillis();
        Log.d(TAG, "checkTimeReleaseSys currentTime : " + currentTime + " LastEnterTime : " + mLastEnterTime);
        if ((currentTime >= SysUtils.getTodayZeroTime() && mLastEnterTime < SysUtils.getTodayZeroTime())
                || (mLastEnterTime > currentTime)) {
            Log.d(TAG, "checkTimeReleaseSys release success currentTime : " + currentTime + " LastEnterTime : "
                    + mLastEnterTime);
            SysMgr.getInstance().release();
            mLastEnterTime = currentTime;
        }
    }

    /**
     * Starts the rule event service in this package with the action as an extra. Enter actions
     * within 20 seconds of the previous enter are dropped. Example: enter at t=100000, again at
     * t=115000, difference 15000 < 20000, so the second is skipped. Math.abs means a clock moved
     * back by under 20 s also throttles. Exit actions are never throttled and never update the
     * timer. Any exception from starting the service is only logged.
     */
    public void sendRuleStaticCommand(String action) {
        try {
            if (Math.abs(System.currentTimeMillis() - mLastSendTime) < 20 * 1000
                    && "com.yunos.lifecard.action.enter".equalsIgnoreCase(action)) {
                Log.d(TAG, "to qucik send, will return");
                return;
            } else {
                Intent intent = new Intent("com.yunos.lifecard.action.JsStaticEventService");
                intent.setPackage("com.yunos.lifecard");
                intent.putExtra("action", action);
                mHomeContext.startService(intent);
                if ("com.yunos.lifecard.action.enter".equalsIgnoreCase(action)) {
                    mLastSendTime = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "sendrulestaticcommand", e);
        }
    }

    /**
     * Acts only when this page draws its own background, that is, when the host does not blur and
     * the context is not an Activity.
     */
    private void doEnterAnim(boolean doAnim) {
        if (mLifeCardRootView != null) {
            if (!isHostBlurBackground() && !(mContext instanceof Activity)) {
                View backgroundView = mLifeCardRootView.findViewById(R.id.lifecard_backgroud);
                Log.d(TAG, "doEnterAnim" + backgroundView.getBackground());
                // With no background drawable yet, this asks the blur wallpaper service to produce
                // one. The wallpaper receiver later delivers it to this view.
                if (backgroundView.getBackground() == null) {
                    IPCUtils.startBlurWallPaperService(mContext);
                }

                // Cancels a fade-out still running from doExistAnim, so it cannot finish after the
                // fade-in and leave the background hidden.
                backgroundView.animate().cancel();
                if (doAnim) {
                    backgroundView.animate().alpha(1.0f).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator())
                            .start();
                } else {
                    backgroundView.setAlpha(1);
                }
            }
        }
    }

    /**
     * Mirrors doEnterAnim by fading the background to alpha 0 over 300 ms. It is skipped when
     * running as a launched app, and no animation starts if the view is already invisible.
     */
    private void doExistAnim() {
        if (!DevicePorting.isAppLaunch()) {
            if (mLifeCardRootView != null) {
                if (!isHostBlurBackground() && !(mContext instanceof Activity)) {
                    View backGroundView = mLifeCardRootView.findViewById(R.id.lifecard_backgroud);
                    backGroundView.animate().cancel();
                    if (backGroundView.getAlpha() != 0) {
                        backGroundView.animate().alpha(0f).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
                    }
                }
            }
        }
    }

    /**
     * Posted to the current looper to reapply the image-download rule. With the no-picture setting
     * on, network downloads are allowed only on Wi-Fi; with it off, they are always allowed. The
     * changeImageModel receiver applies the same rule.
     */
    private void resetImageLoaderNetworkDeniedState() {
        new android.os.Handler().post(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "resetImageLoaderNetworkDeniedState!!!!!!!!");
                if (ImageLoaderSettingController.isNetworkDenied(mHomeContext)) {
                    if (NetworkUtil.isWifiType(mHomeContext)) {
                        ImageLoaderSettingController.denyNetworkDownloads(false);
                    } else {
                        ImageLoaderSettingController.denyNetworkDownloads(true);
                    }
                } else {
                    ImageLoaderSettingController.denyNetworkDownloads(false);
                }
            }
        });
    }

    /**
     * True between an enter and the next exit. OnShowCardInternal also sets it, and pause, resume,
     * the exit notification and inLifeCard read it.
     */
    private boolean mEnterApp = false;

    /**
     * 退出 @inheritDoc
     * 
     * @see com.yunos.lifecard.CardBridge.ILifecenterAPI#OnExitApp()
     */
    @Override
    public void OnExitApp() {
        // Exit path. It dismisses a pending permission dialog, or marks the page exited, notifies
        // CardManager, the top bar, the rule service and SysMgr, records tracking properties, and
        // schedules the channel disconnect.
        Log.d(TAG, "OnExitApp" + mGuideRootView);
        if (mPermissionCheckView != null) {
            mCpc.dismissCheckDialog();
        } else {
            // Setting mEnterApp to false before the broadcasts below makes
            // notificationLifecardProgressStatus send the exit action.
            mCardLauncherBinded = true;
            mEnterApp = false;
            CardManager.getInstance().setEnterApp(mEnterApp);
            LifeCardCache.getInstance().update(mContext, "sync_calendar_flag", "n");
            AppLogic.instance().onExitApp(mContext);
            CardManager.getInstance().getTopManager().onExitApp();
            // Exit commands are never throttled, so each exit reaches the rule service.
            sendRuleStaticCommand("com.yunos.lifecard.action.exist");

            SysMgr.getInstance().onExit();
            // While the guide is shown, the pager is told about the exit and closes its own
            // dialog. Tracking properties and page-leave events are skipped in that case.
            if (mGuideRootView != null) {
                DirectionalViewPager pager = (DirectionalViewPager) mGuideRootView.findViewById(R.id.pager);
                pager.onEnterAppChange(mEnterApp);
                pager.dismissDialog();
            } else {
                try {
                    if (mSettingDialog != null && mSettingDialog.isShowing()) {
                        mSettingDialog.dismiss();
                    }
                    // nopic is 1 when the cached ImageLoaderNetworkDenied value is exactly "true".
                    // The second flag is 1 when the cached key s holds "y", and "y" is its
                    // default. Both are stored with the package version as page properties.
                    Properties prop = new Properties();
                    prop.put("nopic", LifeCardCache.getInstance()
                            .getShared(mContext, "ImageLoaderNetworkDenied", "false")
                            .equals("true") ? 1 : 0);
                    prop.put("alipayswitch",
                            LifeCardCache.getInstance().getShared(mContext, "s", "y")
                                    .equals("y") ? 1 : 0);
                    prop.put("version_code",
                            Utils.getPackageVersion("com.yunos.lifecard"));
                    TrackUtil.updatePageProperties("lifeservice", prop);

                    if (!DevicePorting.isAppLaunch()) {
                        TrackUtil.pageLeave("lifeservice");
                        TrackUtil.appStop("lifeservice");
                        TrackUtil.unitUserTrack(false);
                    }
                    // Clears the consumed flag, so after exit isLifecenterConsumed depends only on
                    // HomeSys.
                    resetOnExitApp();
                } catch (Exception e) {
                    Log.e(TAG, "error", e);
                }

            }
            // The exit status broadcast is sent only when not running as a launched app, unlike
            // the enter broadcast, which has no such check.
            if (Utils.supportKillSelf(mContext)) {
                if (!DevicePorting.isAppLaunch()) {
                    notificationLifecardProgressStatus();
                }
            }
            // The disconnect does not happen now. It is scheduled 10 seconds later and rechecked
            // then.
            disConnectCmnsChannelIfNeeded();
            Log.d(TAG, "OnExitApp-");
        }
    }

    /**
     * Chooses the broadcast from the current mEnterApp, so callers must update that flag first:
     * true sends the enter action, false the exit action.
     */
    private void notificationLifecardProgressStatus() {
        Log.d(TAG, "death" + mEnterApp);
        if (mEnterApp) {
            Intent sendIntent = new Intent("com.yunos.lifecard.action.death.enter");
            mContext.sendBroadcast(sendIntent);
        } else {
            Intent sendIntent = new Intent("com.yunos.lifecard.action.death.exist");
            mContext.sendBroadcast(sendIntent);
        }
    }

    /**
     * 空闲状态 @inheritDoc
     * 
     * @see com.yunos.lifecard.CardBridge.ILifecenterAPI#OnIdleApp()
     */
    @Override
    public void OnIdleApp() {
        // Unlike OnEnterApp, a pending permission check does not stop the rest. The idle flags are
        // still set and pushed to CardManager.
        Log.d(TAG, "OnIdleApp");
        if (mPermissionCheckView != null) {
            mCpc.showCheckDialog();
        }
        // Setting mHaveIdle here is what lets later scroll callbacks forward idle state to
        // CardManager.
        mIdle = true;
        mHaveIdle = true;
        CardManager.getInstance().setIdle(mIdle);
        if (mEnterApp) {
            doEnterAnim(true);
        }
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        // Acts only on the first pause after a resume. SysMgr and tracking are paused only while
        // the page is entered.
        if (isPaused == false) {
            isPaused = true;
            isResumed = false;
            Log.d(TAG, "OnPause mEnterApp : " + mEnterApp);
            if (mEnterApp) {
                TrackUtil.appPause(mEnterApp);
                SysMgr.getInstance().onPause();
            }
        }
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        // Acts only on the first resume after a pause. The entered-only work repeats tracking,
        // background tint and SysMgr setup, because the host may have been away.
        if (isResumed == false) {
            isResumed = true;
            isPaused = false;
            Log.d(TAG, "onResume mEnterApp : " + mEnterApp);
            if (mEnterApp) {
                TrackUtil.appResume(mEnterApp);
                TrackUtil.pageEnter("lifeservice");
                if (!isHostBlurBackground() && !(mContext instanceof Activity) && Utils.isLiveWallpaper(mHomeContext)) {
                    mLifeCardRootView.findViewById(R.id.lifecard_backgroud).setBackgroundColor(DEFAULT_COLOR);
                }
                // Records whether SysMgr was already initialized before init() runs. Only when it
                // was not does the enter command go out again, and that is still subject to the
                // 20-second throttle.
                boolean needResume = SysMgr.getInstance().isInit();
                SysMgr.getInstance().init(mContext);
                SysMgr.getInstance().onResume(mContext);
                if (!needResume) {
                    sendRuleStaticCommand("com.yunos.lifecard.action.enter");
                }
            }
        }
    }

    /**
     * 显示一张卡片带信息 @inheritDoc
     * 
     * @see com.yunos.lifecard.CardBridge.ILifecenterAPI#OnShowCardWithIntent(java.lang.String, android.content.Intent)
     */
    @Override
    public void OnShowCardWithIntent(String card, Intent intent) {
        // Enters first if needed, then routes by intent and card name. Routes are: type tip
        // ignored, type nowlist opens a URL, search2homepage records the launch source,
        // yunyingPush only logs, the two commands of handleCommand, a login request, and otherwise
        // a card activity.
        Log.d(TAG, "OnShowCardWithIntent card : " + card + " Intent : " + intent);
        if (!mEnterApp) {
            OnEnterApp();
        }
        // A pending permission check makes the whole card routing a no-op, because OnEnterApp has
        // only shown the dialog.
        if (mPermissionCheckView == null) {
            String from = "lifeservice";
            if (intent != null) {
                String type = intent.getStringExtra("type");
                // Overwrites the lifeservice default whenever an intent is given, so from may
                // become null if the extra is missing.
                from = intent.getStringExtra("from");
                if ("tip".equals(type)) {
                    return;
                } else if ("nowlist".equals(type)) {
                    String uri = intent.getStringExtra("url");
                    startMyCardBagActivity(uri);
                    return;
                }
            }
            if ("search2homepage".equals(card)) {
                Log.d(TAG, "OnShowCardWithIntent url:" + "search2homepage");

                Properties properties = new Properties();
                properties.put("launch_from", from);
                TrackUtil.updatePageProperties("lifeservice", properties);
            } else if ("yunyingPush".equals(card)) {
                Log.d(TAG, "OnShowCardWithIntent yunyinPush");
            } else if (!handleCommand(card, intent)) {
                // Asks for a login when the source extra names that payment source and there is no
                // local login. The activity result comes back with request code 10002 through
                // dispatchActivityResult, which calls reLogin. The cast assumes the home context
                // is an Activity.
                if (intent != null && "alipay".equals(from)
                        && !TokenHelper.getInstance().isLocalLogin(mContext)) {
                    Intent loginIntent = new Intent("com.yunos.account.action.MANAGE");
                    loginIntent.putExtra("From", "lifecard");
                    ((Activity) mHomeContext).startActivityForResult(loginIntent, 10002);
                } else {
                    OnShowCardInternal(card, from);
                }
            }
        }
    }

    /**
     * Opens the given URI through an intent with only data set. An empty URI is logged and
     * ignored, and failures such as no matching activity are caught and logged.
     */
    private void startMyCardBagActivity(String uri) {
        if (StringUtils.isEmpty(uri)) {
            Log.e(TAG, "startMyCardBagActivity uri is null");
        } else {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(uri));
                mHomeContext.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "startMyCardBagActivity", e);
            }

        }
    }

    /**
     * @param url
     * @param intent
     * @return true if the url was handled as a command
     */
    private boolean handleCommand(String url, Intent intent) {
        // Compares names without regard to case. refresh opens the follow list. startApp needs
        // both appid and from extras to be non-empty before it starts anything. Both names return
        // true even when nothing was started, so the caller does not fall through to showing a
        // card.
        Log.d(TAG, "handleCommand:url" + url);
        boolean handled = true;
        if ("refresh".equalsIgnoreCase(url)) {
            ActivityUtils.startAppFollowListAct(mContext);
        } else if ("startApp".equalsIgnoreCase(url)) {
            if (intent != null) {
                String appid = intent.getStringExtra("appid");
                String from = intent.getStringExtra("from");
                Log.d(TAG, "appid:" + appid + ",from:" + from);
                if (!StringUtils.isEmpty(appid) && !StringUtils.isEmpty(from)) {
                    ActivityUtils.startActFromHomeshell(mContext, ActivityUtils.buildAppUri(appid, from));
                }
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * 显示一张卡片 @inheritDoc
     * 
     * @see com.yunos.lifecard.CardBridge.ILifecenterAPI#OnShowCard(java.lang.String)
     */
    @Override
    public void OnShowCard(final String card) {
    }

    /**
     * Starts tracking only if the page was not already entered, then marks it entered. While the
     * guide is shown, only the pager is notified. Otherwise the card activity is started through
     * IPCUtils, and errors are logged.
     */
    private void OnShowCardInternal(String card, String from) {
        Log.d(TAG, "OnShowCard card : " + card + " from" + from);
        try {
            if (!mEnterApp) {
                TrackUtil.initUserTrack("homeshell");
                TrackUtil.appStart("lifeservice");
                TrackUtil.pageEnter("lifeservice");
            }
            mEnterApp = true;
            if (mGuideShow && mGuideRootView != null) {
                DirectionalViewPager pager = (DirectionalViewPager) mGuideRootView.findViewById(R.id.pager);
                pager.onEnterAppChange(mEnterApp);
            } else {
                IPCUtils.startMyCardActivity(mRootView, mHomeContext, mContext, card, from);
            }
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }

    }

    /**
     * 账号改变 @inheritDoc
     * 
     * @see com.yunos.lifecard.CardBridge.ILifecenterAPI#OnAccountChange(boolean)
     */
    @Override
    public void OnAccountChange(boolean login) {
        // After initialization it clears and refreshes the home system, resets the user variable
        // and runs the account change in the background. The callback takes the user from the
        // token's kp field; a null result gives a null user and token. It then updates tracking
        // and the red dot. Before initialization only mBooleanSetUser is set.
        Log.d(TAG, "OnAccountChange login : " + login);
        if (mInit) {
            if (SysMgr.getInstance().getHomeSys() != null) {
                SysMgr.getInstance().getHomeSys().clearData();
                SysMgr.getInstance().getHomeSys().refresh();
            }
            CardManager.getInstance().setVariable("var_user", null, null);
            TaskUtil.accountChange(login, mContext, new CallbackListener() {
                @Override
                public void onCallback(Object result) {
                    String user = null;
                    TokenHelper.Token token = null;
                    if (result != null) {
                        token = (TokenHelper.Token) result;
                        user = token.kp;
                    }
                    TaskUtil.setUser(user);
                    TrackUtil.updateAccount(token);
                    checkShowRedButton(mContext);

                }

                @Override
                public void onError(String error) {
                    // nothing to process now.
                }
            });
            resetAccountConfOnAccountChange();
        } else {
            mBooleanSetUser = true;
        }
    }

    private void resetAccountConfOnAccountChange() {

        // 退出登录的情况下清空本地家和公司地址
        if (!TokenHelper.getInstance().isLocalLogin(mHomeContext)) {
            Log.d(TAG, "resetAccountConfOnAccountChange");
            LifeCardCache.getInstance().update(mHomeContext, "location_home_address", "");
            LifeCardCache.getInstance().update(mHomeContext, "location_office_address", "");
            LifeCardCache.getInstance().update(mHomeContext, "location_home_address_coordinate", "");
            LifeCardCache.getInstance().update(mHomeContext, "location_office_address_coordinate", "");
            LifeCardCache.getInstance().update(mHomeContext, "hide_route_guide_time", "");
            // Removes the route-guide card from the home system, if one exists, along with the
            // cleared addresses and hide time.
            BaseSys sys = SysMgr.getInstance().getHomeSys();
            if (sys != null) {
                sys.deleteCard(SystemRouteGuide.class);
            }

            // Lets other listeners react to the logout after the local address data is gone.
            EventDispatcher.getInstance().dispatchEvent("ACCOUNT_CHANGED", null);
        }
    }

    /**
     * 切换页面 没有传卡片id的，只传入滑动状态 @inheritDoc
     * 
     * @see com.yunos.lifecard.CardBridge.ILifecenterAPI#OnSetScrolling(boolean)
     */
    @Override
    public void OnSetScrolling(boolean scrolling) {
        // Also serves as a late-init path. It inflates a pending stub and initializes SysMgr even
        // without an enter call, and it can show the guide if card data was cleared.
        Log.d(TAG, "OnSetScrolling scrolling  : " + scrolling);
        if (mPermissionCheckView == null) {
            setContextViewInternal();
            SysMgr.getInstance().init(mContext);
            // Only the start of scrolling clears mIdle. A false value does not set it back;
            // OnIdleApp does that.
            if (scrolling) {
                mIdle = false;
            }

            // CardManager learns about idle changes only after at least one OnIdleApp call.
            if (mHaveIdle) {
                CardManager.getInstance().setIdle(mIdle);
            }

            // The guide is shown again only if it is not already up, and only when card data was
            // cleared.
            if (!mGuideShow || mGuideRootView == null) {
                if (CardManager.getInstance().isLifeCardDataCleared()) {
                    showGuideView();
                    DirectionalViewPager pager = (DirectionalViewPager) mGuideRootView.findViewById(R.id.pager);
                    pager.onEnterAppChange(true);
                }
            }
            // Scrolling away fades out the page's own background.
            if (scrolling) {
                doExistAnim();
            }
        }
    }

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes strictly between 10000 and 10100 are checked. Of those, only 10002,
        // the login request from OnShowCardWithIntent, does anything.
        Log.d(TAG, "dispatchActivityResult" + "requestCode =" + requestCode + "resultCode =" + resultCode);
        if (requestCode > 10000 && requestCode < 10100) {
            switch (requestCode) {
            case 10002:
                reLogin();
                break;
            default:
                // do nothing
                break;
            }
        }
    }

    /**
     * After the login activity returns, it relaunches the launcher activity with url and from
     * extras only if a local login now exists. FLAG_ACTIVITY_NEW_TASK is needed because mContext
     * may not be an Activity.
     */
    private void reLogin() {
        if (TokenHelper.getInstance().isLocalLogin(mContext)) {
            Intent AlipayIntent = new Intent(Intent.ACTION_MAIN);
            AlipayIntent.setClassName(DevicePorting.getLifecardLauncherPackageName(), DevicePorting.getLifecardLauncherActivityName());
            AlipayIntent.putExtra("url", "alipay");
            AlipayIntent.putExtra("from", "alipay");
            AlipayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(AlipayIntent);
        }
    }

    /**
     * Clears the consumed flag with the caller tag exitapp.
     */
    private void resetOnExitApp() {
        setLifecenterConsumed("exitapp", false);
    }

    /**
     * destroy home
     */
    public void onDestroyApp() {
        // Runs its body once. After full initialization it releases tracking, caches, tokens, the
        // image memory cache, receivers, the upgrade manager, the color helper and the static
        // singletons. Otherwise it only removes receivers. SysMgr.release sits outside the try, so
        // it runs even if a release step throws.
        Log.d(TAG, "onDestroyApp : " + isDestroyed + ", init:" + mInit);

        if (isDestroyed == false) {
            isDestroyed = true;
            try {
                if (mInit) {
                    TrackUtil.unitUserTrack(false);
                    LinkserviceBuilder.releaseInstance();
                    LifeCardCache.release(mHomeContext);
                    TokenHelper.release(mHomeContext);

                    ImageLoader.getInstance().clearMemoryCache();
                    quitBroadCastReceiver(mHomeContext);
                    if (mL2HReceiver != null) {
                        // Setting the field to null afterward keeps a later call from
                        // unregistering the same receiver twice.
                        CardManager.getInstance().getHomeContext().unregisterReceiver(mL2HReceiver);
                        mL2HReceiver = null;
                    }

                    if (mUpgradeMgr != null) {
                        mUpgradeMgr.destroy();
                    }

                    if (mAuiColorDynChange != null) {
                        mAuiColorDynChange.destroy();
                    }

                    releaseStaticInstance();
                } else {
                    quitBroadCastReceiver(mHomeContext);
                    if (mL2HReceiver != null) {
                        CardManager.getInstance().getHomeContext().unregisterReceiver(mL2HReceiver);
                        mL2HReceiver = null;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "error", e);
            }
            SysMgr.getInstance().release();
        }
    }

    /**
     * Receivers that have their own quit method remove themselves. The two anonymous receivers are
     * unregistered directly; errors such as never-registered are logged, and the fields are
     * nulled. The blur receiver is checked against the same host-blur condition used when it was
     * registered.
     */
    private void quitBroadCastReceiver(Context context) {
        if (null != mHomeshellDeathReceiver) {
            mHomeshellDeathReceiver.quit(context);
        }
        if (null != mLifecardCommandBroadCastReceiver) {
            mLifecardCommandBroadCastReceiver.quit(context);
        }
        if (null != mRedButtonReceiver) {
            mRedButtonReceiver.quit(context);
        }

        if (!isHostBlurBackground() && null != mBlurWallPaperReceiver) {
            mBlurWallPaperReceiver.quit(context);
        }

        if (mGuideReceiver != null) {
            try {
                context.unregisterReceiver(mGuideReceiver);
            } catch (Exception e) {
                Log.e(TAG, "error", e);
            }
            mGuideReceiver = null;
        }

        if (mImgModelChangeReceiver != null) {
            try {
                context.unregisterReceiver(mImgModelChangeReceiver);
            } catch (Exception e) {
                Log.e(TAG, "error", e);
            }
            mImgModelChangeReceiver = null;
        }
    }

    /**
     * 释放静态资源
     */
    private void releaseStaticInstance() {
        // All releases share one try, so an exception from any release call skips the ones after
        // it.
        try {
            FrostedGlassUtils.releaseInstance();
            GeoLocation.releaseInstance();
            NowCreator.releaseInstance();
            ScriptEngine.releaseInstance();
            SmsExactor.releaseInstance();
            SmsBuilder.releaseInstance();
            PluginManager.releaseInstance();
            LifeCardReceiver.releaseInstance();
            CardManager.releaseInstance();
            CmnsObserver.releaseInstance();
            EventDispatcher.getInstance().release();
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * The page counts as consumed if its own flag is set or HomeSys reports consumed. The cast
     * assumes the home system is a HomeSys.
     */
    @Override
    public boolean isLifecenterConsumed() {
        boolean ret = false;
        HomeSys homesys = (HomeSys) SysMgr.getInstance().getHomeSys();
        if (homesys != null) {
            ret = homesys.isLifecenterConsumed();
        }
        ret = (mConsumed != 0) || ret;
        return ret;
    }

    @Override
    public boolean isEnableGlobalPullDown() {
        return false;
    }

    /**
     * @param caller
     * @param consumed
     */
    public void setLifecenterConsumed(String caller, boolean consumed) {
        // The caller argument only appears in the log. The flag is stored as 1 for true and 0 for
        // false.
        Log.d(TAG, "setLifecenterConsumed caller : " + caller + " isConsumed : " + consumed);
        mConsumed = consumed ? 1 : 0;
    }

    public void refreshTipsCard(boolean forceRefresh) {
        Log.d(TAG, "refreshTipsCard" + ".force: " + forceRefresh);
    }

    /**
     * Receives messages through MainPageHandler. They are handled only while idle or before any
     * idle callback has come. Only MSG_CHECK_GUIDE has an effect; other messages are ignored.
     */
    public void handleMessage(Message msg) {
        Log.d(TAG, "handleMessage msg : " + msg.what + "idle" + mIdle + "mCardLauncherBinded" + mCardLauncherBinded);
        if (mIdle || !mHaveIdle) {
            switch (msg.what) {
            case CardManager.MSG_CHECK_GUIDE:
                checkGuide();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Non-null exactly while the permission check is pending. Enter, show-card, scroll and
     * isLifeCardInit all test it.
     */
    private View mPermissionCheckView;
    private CtaPermissonCheck mCpc;

    /**
     * 设置页面
     * 
     * @return
     */
    public View setContentView() {

        // Builds a new check on every call. When a check is needed, any earlier check view is
        // removed from its parent and its dialog dismissed before the new one is kept. CardManager
        // gets the contexts early, so getHomeContext works during the check.
        CtaPermissonCheck cpc = new CtaPermissonCheck(mHomeContext, mContext);
        if (cpc.needCheck()) {
            CtaPermissonCheck.PermissonCheckListener listener = new CtaPermissonCheck.PermissonCheckListener() {
                @Override
                public void onPositiveClick() {
                    // Acts only if the check is still pending, so a late click after the check was
                    // cleared does nothing.
                    if (mPermissionCheckView != null) {
                        handlePositiveClick();
                    }
                }

                @Override
                public void onNegativeClick() {
                }
            };

            cpc.setListener(listener);
            removeViewFromParent(mPermissionCheckView);
            if (mCpc != null) {
                mCpc.dismissCheckDialog();
            }
            mCpc = cpc;
            mPermissionCheckView = cpc.getView();
            CardManager.getInstance().changeContext(mContext, mHomeContext);
            return mPermissionCheckView;
        } else {
            mCpc = null;
            mPermissionCheckView = null;
            return setContentViewImpl();
        }
    }

    private void handlePositiveClick() {
        // Registers a one-shot receiver for INIT_FINISH before broadcasting INIT_START, so a quick
        // reply cannot be missed. On receipt it unregisters itself, swaps the check view in its
        // parent for a fresh stub, skips the next guide-preference sync, starts tracking when
        // launched as an app, and enters.
        Log.d(TAG, "handlePositiveClick");
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "CardMainPage onReceive");
                mHomeContext.unregisterReceiver(this);
                if (mPermissionCheckView != null) {
                    ViewGroup p = (ViewGroup) mPermissionCheckView.getParent();
                    if (p != null) {
                        p.removeView(mPermissionCheckView);
                        mCpc = null;
                        mPermissionCheckView = null;
                        isSyncHomeShellGuide = false;
                        p.addView(setContentViewImpl());
                        if (DevicePorting.isAppLaunch()) {
                            TrackUtil.initUserTrack("homeshell");
                            TrackUtil.appStart("lifeservice");
                            TrackUtil.pageEnter("lifeservice");
                        }
                        OnEnterApp();

                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yunos.lifecard.ACTION.INIT_FINISH");
        mHomeContext.registerReceiver(receiver, filter);

        Intent intent = new Intent();
        intent.setAction("com.yunos.lifecard.ACTION.INIT_START");
        mHomeContext.sendBroadcast(intent);
    }

    /**
     * Detaches a view so it can be returned and added to a new parent. A null view or an
     * unattached view is ignored.
     */
    private void removeViewFromParent(View v) {
        if (v != null) {
            ViewGroup p = (ViewGroup) v.getParent();
            if (p != null) {
                p.removeView(v);
            }
        }
    }

    @SuppressLint("CutPasteId")
    public View setContentViewImpl() {
        // Inflated with no parent; the cast requires the layout's root to be a ViewStub. A
        // ViewStub can inflate only after it has a parent, so the inflation is posted to the
        // looper, giving the caller time to attach the returned view. When isLaterInitLifecard is
        // true, enter or scroll triggers it instead.
        Log.d(TAG, "setContentView");
        View content = LayoutInflater.from(mContext).inflate(R.layout.lifecard_main_viewstub, null);
        mRootViewStub = (ViewStub) content;
        mResetContextView = true;

        if (!Utils.isLaterInitLifecard()) {
            new android.os.Handler().post(new Runnable() {

                @Override
                public void run() {
                    setContextViewInternal();
                }
            });
        }
        return content;
    }

    private void setContextViewInternal() {
        // Runs once per stub. The flag is cleared before the try, so a failed inflation is not
        // retried on the next call.
        Log.d(TAG, "setContextViewInternal:" + mResetContextView);
        if (!mResetContextView) {
            return;
        }
        mResetContextView = false;
        // The handler is made on the calling thread's looper. CardManager receives it later in
        // initLifeCard, and the cmns disconnect scheduling uses it too.
        mHandler = new MainPageHandler(CardMainPage.this);
        CardManager cm = CardManager.getInstance();
        cm.changeContext(mContext, mHomeContext);
        cm.setAuiColorDynChange(mAuiColorDynChange);
        GlobalContext.enabledImageCache(mContext, mHomeContext);
        Log.d(TAG, "mContext:" + mContext + ", mHomeshellContext:" + mHomeContext);

        // Forces initLifeCard to run again on the next enter, because the views wired below are
        // new.
        mInit = false;
        try {
            mRootView = (LifeCardsRootView) mRootViewStub.inflate();
            mRootView.setMainPage(this);
            mLifeCardRootView = mRootView.findViewById(R.id.root_view);
            cm.setLifeCardRootView(mLifeCardRootView);
            mCardRootView = (FrameLayout) mLifeCardRootView.findViewById(R.id.card_root_view);
            cm.setNowProgressBar(mCardRootView.findViewById(R.id.now_progressbar));
            mServiceEntrance = (ServiceRootLayout) mLifeCardRootView.findViewById(R.id.lifecard_content);
            cm.setRootView(mServiceEntrance);

            TopBarManager topBarMgr = new TopBarManager(mContext,this);
            cm.setTopBarManager(topBarMgr);

            CardManager.getInstance().setRootView(mRootView);
            cm.setCardManagerListener(this);
            // These three receivers come with the views, while the wallpaper, command, guide and
            // image receivers wait for initLifeCard.
            initDeathReceiver();
            initRedButtonReceiver();
            initLifecard2HostReceiver();
            Log.d(TAG, "setContentView end View" + mRootView);
            // The entrance starts hidden and ignores touches. At 10 ms the guide check runs and it
            // becomes visible; at 100 ms it accepts touches.
            mServiceEntrance.setTouchAble(false);
            mServiceEntrance.setVisibility(View.INVISIBLE);
            LifeCardCache.getInstance().init(mHomeContext, null);
            new android.os.Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    checkGuide();
                    mServiceEntrance.setVisibility(View.VISIBLE);
                }
            }, 10);
            new android.os.Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, "setcontentView delay +");
                    mServiceEntrance.setTouchAble(true);
                    mServiceEntrance.setVisibility(View.VISIBLE);
                    Log.d(TAG, "setcontentView delay -");
                }
            }, 100);
        } catch (Exception e) {
            // An exception leaves the views partly wired, and mInit stays false.
            Log.e(TAG, "setContentView e = ", e);
        }
    }

    private RedButtonReceiver mRedButtonReceiver;
    private Lifecard2HostReceiver mL2HReceiver;

    /**
     * Registers at most once until onDestroyApp nulls the field. Registration errors are swallowed
     * without logging.
     */
    private void initLifecard2HostReceiver() {
        try {
            if (mL2HReceiver == null) {
                mL2HReceiver = new Lifecard2HostReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.yunos.lifecard.action.lifecard2host.addcard");
                filter.addAction("com.yunos.lifecard.action.lifecard2host.rmcard_bizid");
                filter.addAction("com.yunos.lifecard.action.lifecard2host.rmcard_dataid");
                filter.addAction("com.mediatek.intent.action.SETTINGS_PACKAGE_DATA_CLEARED");
                mHomeContext.registerReceiver(mL2HReceiver, filter);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Quits any earlier receiver before registering a new one, so repeated init calls do not stack
     * registrations.
     */
    private void initCommandReceiver() {
        try {
            if (null != mLifecardCommandBroadCastReceiver) {
                mLifecardCommandBroadCastReceiver.quit(mHomeContext);
            }
            mLifecardCommandBroadCastReceiver = new LifeCardCommandBroadcastReceiver(CardMainPage.this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.yunos.lifecard.action.refreshnow");
            CardManager.getInstance().getHomeContext().registerReceiver(mLifecardCommandBroadCastReceiver, filter);
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Same replace-then-register pattern. Registration is skipped if CardManager has no home
     * context yet.
     */
    private void initDeathReceiver() {
        try {
            if (null != mHomeshellDeathReceiver) {
                mHomeshellDeathReceiver.quit(mHomeContext);
            }
            mHomeshellDeathReceiver = new HomeShellDeathBroadcastReceiver(CardMainPage.this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.yunos.lifecard.action.updatelifecardstatus");
            if (CardManager.getInstance().getHomeContext() != null) {
                CardManager.getInstance().getHomeContext().registerReceiver(mHomeshellDeathReceiver, filter);
            }
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Same replace-then-register pattern for red-dot broadcasts.
     */
    private void initRedButtonReceiver() {
        try {
            if (null != mRedButtonReceiver) {
                mRedButtonReceiver.quit(mHomeContext);
            }
            mRedButtonReceiver = new RedButtonReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.yunos.lifecard.action.redpoint");
            if (CardManager.getInstance().getHomeContext() != null) {
                CardManager.getInstance().getHomeContext().registerReceiver(mRedButtonReceiver, filter);
            }
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Holds the page through a WeakReference, so queued messages do not keep it reachable.
     * Messages arriving after the page is collected are dropped.
     */
    private static class MainPageHandler extends Handler {
        WeakReference<CardMainPage> mObject;

        MainPageHandler(CardMainPage object) {
            mObject = new WeakReference<CardMainPage>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            if ((mObject == null) || (mObject.get() == null)) {
            } else {
                mObject.get().handleMessage(msg);
            }
        }
    }

    /**
     * Unregisters any earlier guide receiver before making a new one. On hideGuide it writes
     * passGuide_dot_1 = "true" into the home context's guide preferences with commit, which is
     * synchronous.
     */
    private void initGuideReceiver() {
        try {
            if (mGuideReceiver != null) {
                try {
                    mHomeContext.unregisterReceiver(mGuideReceiver);
                } catch (Exception e) {
                    Log.e(TAG, "error", e);
                }
            }
            mGuideReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d(TAG, "mGuideReceiver onReceive");
                    if (mHomeContext != null) {
                        SharedPreferences sp = mHomeContext.getSharedPreferences("guide", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("passGuide_dot_1", "true");
                        edit.commit();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.yunos.lifecard.action.hideGuide");
            if (CardManager.getInstance().getHomeContext() != null) {
                CardManager.getInstance().getHomeContext().registerReceiver(mGuideReceiver, filter);
            }
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    private void initWallPaperReceiver() {
        // Registered only when the page draws its own background. The receiver gets the background
        // view so wallpaper changes can update it.
        if (!isHostBlurBackground() && (!(mContext instanceof Activity))) {
            try {
                Log.d(TAG, "initWallPaperReceiver");
                if (null != mBlurWallPaperReceiver) {
                    mBlurWallPaperReceiver.quit(mHomeContext);
                }
                mBlurWallPaperReceiver = new BlurWallPaperReceiver(mLifeCardRootView.findViewById(R.id.lifecard_backgroud));
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.yunos.lifecard.action.wallpaperchange");
                if (CardManager.getInstance().getHomeContext() != null) {
                    CardManager.getInstance().getHomeContext().registerReceiver(mBlurWallPaperReceiver, filter);
                }
            } catch (Exception e) {
                Log.e(TAG, "blurWallpaperreceiver register error", e);
            }
        }
    }

    private void initLifeCard() {
        // Runs once per inflated stub. CardManager is built and handed the handler before caches
        // and receivers. On supportKillSelf devices the guide is marked as passed at version 2.2
        // up front.
        if (!mInit) {
            mInit = true;
            CardManager cm = CardManager.getInstance();
            cm.build(mContext, mHomeContext);
            cm.callFromHomeShell();
            cm.setHandler(mHandler);
            cm.setPicType(mContext);
            TokenHelper.getInstance().initialize();

            LifeCardCache.getInstance().init(mHomeContext, null);
            if (Utils.supportKillSelf(mContext)) {
                LifeCardCache.getInstance().update(mHomeContext, "passGuide", "true");
                LifeCardCache.getInstance().update(mHomeContext, "guideVersion", "2.2");
            }

            resetImageLoaderNetworkDeniedState();
            initWallPaperReceiver();
            initCommandReceiver();
            initGuideReceiver();
            initImgModelChangeReceiver();
        }
    }

    public class CardString {
        public String mFrom;
        public String mCardID;
    }

    public void checkShowRedButton(final Context context) {
        // Queries the red count under redcount, or redcount:<user> when a user exists; user u1
        // gives redcount:u1. A result parsed above 0 shows the my-card dot, and 0, a negative
        // count or null hides it. A non-numeric result makes parseInt throw inside the callback.
        final String user = TaskUtil.getUser(context);
        Log.d(TAG, "check:" + user + "red button count");
        String queryKey = user == null ? "redcount" : "redcount" + ":" + user;
        CardManager.getInstance().queryRedCount(queryKey, new CallbackListener() {

            @Override
            public void onError(String error) {

            }

            @Override
            public void onCallback(Object result) {
                Log.d(TAG, "alread have redCount:" + result);
                TopBarManager topbar = CardManager.getInstance().getTopManager();
                if (topbar != null) {
                    if (result != null) {
                        boolean showredpoint = false;
                        String redCount = (String) result;
                        int count = Integer.parseInt(redCount);
                        Log.d(TAG, "user:" + user + "alread have redCount:" + count);
                        if (count > 0) {
                            showredpoint = true;
                        }
                        topbar.showmycardRedButton(showredpoint);
                    } else {
                        topbar.showmycardRedButton(false);
                    }
                }
            }
        });
    }

    private void checkGuide() {
        // Does nothing without mRootView. On supportKillSelf devices the values come from the home
        // guide preferences; otherwise from LifeCardCache. The guide is shown unless passGuide is
        // "true" and guideVersion equals 2.2. For example, "true" with 2.1 still shows it.
        if (mRootView != null) {

            try {
                CardManager manager = CardManager.getInstance();
                Context context = manager.getHomeContext();
                String passGuide;
                String guideVersion;
                if (Utils.supportKillSelf(mContext)) {
                    SharedPreferences sp = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
                    passGuide = sp.getString("passGuide", null);
                    guideVersion = sp.getString("guideVersion", null);

                } else {
                    passGuide = LifeCardCache.getInstance().getShared(context, "passGuide", null);
                    guideVersion = LifeCardCache.getInstance().getShared(context, "guideVersion", null);
                }
                String lifecardVersion = "2.2";
                Log.d(TAG, "passGuide:" + passGuide + ", guideVersion:" + guideVersion);
                if (passGuide != null && passGuide.equals("true")
                        && (lifecardVersion == null || lifecardVersion.equals(guideVersion))) {
                } else {
                    showGuideView();
                    Log.d(TAG, "end begin guide view");
                    return;
                }
            } catch (Exception e) {
                Log.e(TAG, "error guide", e);
            }
        }
    }

    /**
     * Assumes the guide view exists. It passes the current entered state to the pager.
     */
    @Override
    public void resetGuideView() {
        DirectionalViewPager pager = (DirectionalViewPager) mGuideRootView.findViewById(R.id.pager);
        pager.onEnterAppChange(mEnterApp);
    }

    @Override
    public void showGuideView() {
        try {
            Log.d(TAG, "showGuideView : " + mGuideShow);
            if (!mGuideShow) {
                mGuideShow = true;
                mGuideRootView = LayoutInflater.from(mContext).inflate(R.layout.guide_activity_main, null);
                if (Utils.supportKillSelf(mContext)) {
                    syncHomeshellGuideSp();
                }
                DirectionalViewPager pager = (DirectionalViewPager) mGuideRootView.findViewById(R.id.pager);
                pager.setAdapter(new GuidePagerAdapter(mContext));
                pager.setOrientation(DirectionalViewPager.VERTICAL);
                pager.setMainPage(this);
                pager.doCurrentAnim();
                pager.setCurrentItemDirection(0);
                mRootView.addView(mGuideRootView);
                mRootView.removeView(mLifeCardRootView);
                Log.d(TAG, "end begin guide view");
                SharedPreferences sp = mContext.getSharedPreferences("guide", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("passGuide_dot", "false");
                edit.commit();

            }
        } catch (Exception e) {
            Log.e(TAG, "showGuideView", e);
        }
    }

    public void removeGuideRootView() {
        // Finishes the guide. It initializes if needed, records that guide 2.2 was passed, puts
        // the card root back and requests focus for it, removes the guide and sets the data status
        // to 1. It then syncs preferences and calls OnEnterApp, which now takes the non-guide
        // path.
        Log.d(TAG, "removeGuideRootView");
        try {
            if (mGuideRootView != null) {
                CardManager manager = CardManager.getInstance();
                Log.d(TAG, "removeGuideRootView will update firstGuide");
                if (!mInit) {
                    initLifeCard();
                }

                LifeCardCache.getInstance().update(mHomeContext, "passGuide", "true");
                LifeCardCache.getInstance().update(mHomeContext, "guideVersion", "2.2");
                mRootView.addView(mLifeCardRootView);
                // The card root gets focus only if it is focusable, in both touch and non-touch
                // modes, so these are enabled first.
                if (!mLifeCardRootView.isFocusable()) {
                    mLifeCardRootView.setFocusable(true);
                }
                if (!mLifeCardRootView.isFocusableInTouchMode()) {
                    mLifeCardRootView.setFocusableInTouchMode(true);
                }

                boolean res = mLifeCardRootView.requestFocus();
                Log.d(TAG, "removeGuideRootView : " + res);
                mRootView.removeView(mGuideRootView);
                mGuideRootView = null;
                mGuideShow = false;
                manager.setDataStatus(1);

                if (Utils.supportKillSelf(mContext)) {
                    syncHomeshellGuideSp();
                }
                OnEnterApp();
            }
        } catch (Exception e) {
            Log.e(TAG, "removeGuideRootView:", e);
        }

    }

    /**
     * Copies passGuide and guideVersion from LifeCardCache into the home context's guide
     * preferences, which checkGuide reads on supportKillSelf devices. Copying happens only after
     * initialization, on an AsyncTask with an asynchronous apply. It is skipped once when
     * isSyncHomeShellGuide is false.
     */
    private void syncHomeshellGuideSp() {
        if (mInit == true) {
            if (isSyncHomeShellGuide == false) {
                isSyncHomeShellGuide = true;
            } else {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        CardManager manager = CardManager.getInstance();
                        Context context = manager.getHomeContext();
                        String passGuide = LifeCardCache.getInstance().getShared(context, "passGuide", null);
                        String guideVersion = LifeCardCache.getInstance().getShared(context, "guideVersion", null);
                        SharedPreferences sp = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("passGuide", passGuide);
                        edit.putString("guideVersion", guideVersion);
                        edit.apply();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {

                    }
                }.execute();
            }
        }
    }

    /**
     * Null until setContextViewInternal has run.
     */
    public final Handler getUIHandler() {
        return mHandler;
    }

    public FrameLayout getFrontRootView() {
        return mFrontRootView;
    }

    private void checkUpdate(boolean force) {
        // Sends one update check per instance to the update service, with this package name,
        // AutoCheck type and the force flag as silent mode. The flag is set before the attempt, so
        // a failed start is not retried.
        Log.d(TAG, "checkUpdate force=" + force);
        if (mInitUpdated == false) {
            mInitUpdated = true;
            String autoCheckType = "AutoCheck";
            String forceText = force ? "true" : "false";
            Intent newIntent = new Intent("com.yunos.fota.action.AppUpdateService");
            newIntent.setPackage("com.aliyun.fota");
            newIntent.putExtra("PackageName", "com.yunos.lifecard");
            newIntent.putExtra("AutoCheckType", autoCheckType);
            newIntent.putExtra("SilentMode", forceText);
            try {
                mHomeContext.startService(newIntent);
            } catch (Exception e) {
                Log.e(TAG, "Failed in checkUpdate force : " + force);
            }
        }
    }

    private boolean isCreated = false;

    @Override
    public void onCreate() {
        // Only the first call logs; later calls do nothing.
        if (!isCreated) {
            isCreated = true;
            Log.d(TAG, "onCreate");
        }
    }

    @Override
    public void onDestroy() {
        // Delegates to onDestroyApp, whose isDestroyed guard makes repeated calls harmless.
        Log.d(TAG, "onDestroy");
        onDestroyApp();
    }

    private UpgradeManager mUpgradeMgr;

    @Override
    public boolean inLifeCard() {
        return mEnterApp;
    }

    /**
     * Creates the UpgradeManager on first use. When checkPush is true, it starts the card service
     * with a scene_notify APP_UPGRADE command. The method returns false in every case.
     */
    private boolean checkUpgrade() {
        if (mUpgradeMgr == null) {
            mUpgradeMgr = new UpgradeManager(mHomeContext, mContext, this);
        }
        if (mUpgradeMgr.checkPush()) {
            Intent intent = new Intent("com.yunos.lifecard.action.StartCardService");
            intent.setPackage("com.yunos.lifecard");
            intent.putExtra("action", "scene_notify");
            intent.putExtra("command", "APP_UPGRADE");
            mHomeContext.startService(intent);
        }
        return false;
    }

    /**
     * Decides whether the host blurs the background. Every branch that fades, tints or registers
     * the wallpaper receiver checks it, and it needs mCapMgr to be set.
     */
    private boolean isHostBlurBackground() {
        return mCapMgr.queryHostCapability(CapabilityManager.HOST_CAPABILITY_SCROLLINGBLUR);
    }

    private CapabilityManager mCapMgr;

    public CapabilityManager getCapabilityManager() {
        return mCapMgr;
    }

    @Override
    public void setHostCapability(int capability) {
        Log.d(TAG, "setHostCapability capability : " + capability);
        // Stores the host's capability bits under the HOST slot, which isHostBlurBackground reads
        // later.
        mCapMgr.setCapabilities(CapabilityManager.HOST, capability);
    }

    @Override
    public int getLifeCenterCapability() {
        return mCapMgr.getCapabilities(CapabilityManager.LIFECENTER);
    }

    /**
     * Dismissed on exit if it is showing.
     */
    private AlertDialog mSettingDialog;

    /**
     * Reports true once no permission check is pending.
     */
    @Override
    public boolean isLifeCardInit() {
        return mPermissionCheckView == null;
    }

    @Override
    public void onUpgradeDownload(boolean download) {
        // Shows the menu red dot while an upgrade download is present and hides it otherwise.
        CardManager.getInstance().getTopManager().showMenuRedButton(download);
    }

    /**
     * Creates the manager here too, so the query works even before the first checkUpgrade.
     */
    public boolean hasUpgradeDownload() {
        if (null == mUpgradeMgr) {
            mUpgradeMgr = new UpgradeManager(mHomeContext, mContext, this);
        }
        return mUpgradeMgr.hasUpgradeDownload();
    }

    private void connectCmnsChannelIfNeeded() {
        // Cancels a disconnect scheduled by an earlier exit, then asks the observer for the
        // connection state. mHandler must already exist, which the enter path ensures through
        // setContextViewInternal.
        if (DevicePorting.isControlCmnsChannel()) {
            if (mDisConnectRun != null) {
                mHandler.removeCallbacks(mDisConnectRun);
            }
            Log.d("cmns", "connect cmns");
            CmnsObserver.getInstance(mHomeContext).isConnected(null);
        }
    }

    /**
     * Created once and reused, so removeCallbacks always targets the same object that was posted.
     */
    private Runnable mDisConnectRun = null;

    private void disConnectCmnsChannelIfNeeded() {
        // Schedules a check 10 seconds after exit. If this package still owns the front task, the
        // check posts itself again for another 10 seconds. Example: exit at t, still in front at
        // t+10 s, gone at t+20 s, so the disconnect happens at t+20 s. A new enter cancels the
        // loop.
        if (DevicePorting.isControlCmnsChannel()) {
            if (mDisConnectRun == null) {
                mDisConnectRun = new Runnable() {

                    @Override
                    public void run() {
                        if (needDisConnect()) {
                            Log.d("cmns", "disConnect");
                            CmnsObserver.getInstance(mHomeContext).disConnect();
                        } else {
                            Log.d("cmns", "postDelayed disConnect runnable");
                            mHandler.removeCallbacks(mDisConnectRun);
                            mHandler.postDelayed(mDisConnectRun, 10000);
                        }
                    }
                };
            }
            mHandler.removeCallbacks(mDisConnectRun);
            mHandler.postDelayed(mDisConnectRun, 10000);
        }
    }

    private boolean needDisConnect() {
        // Looks only at the front task from getRunningTasks(1). Disconnecting is allowed unless
        // this package is that task's base or top activity; with a null list it is allowed.
        boolean disConnect = true;

        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        if (taskInfos != null) {
            String pkgName = mContext.getPackageName();
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
                String basePkg = taskInfo.baseActivity.getPackageName();
                String topPkg = taskInfo.topActivity.getPackageName();
                Log.d("cmns", "needDisConnect topPkg : " + topPkg + " basePkg : " + basePkg);
                if (pkgName.equals(basePkg) || pkgName.equals(topPkg)) {
                    disConnect = false;
                    break;
                }
            }
        }

        return disConnect;
    }

    /* 事件相关 */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Forwards key events to the HomeSys UI. Without a home system or UI it returns false, so
        // the host handles the key.
        Log.d(TAG, "dispatchKeyEvent event:" + event);
        boolean result = false;
        BaseSys sys = SysMgr.getInstance().getHomeSys();
        HomeSys homeSys = (HomeSys) sys;
        Log.d(TAG, "dispatchKeyEvent homeSys:" + homeSys);
        if (homeSys != null) {
            BaseUI ui = homeSys.getUi();

            if (ui != null) {
                result = ui.dispatchKeyEvent(event);
            }
        }

        return result;
    }

    private void initImgModelChangeReceiver() {
        // Keeps one receiver object but registers it on every call. A missing isDeny extra
        // defaults to true, giving the Wi-Fi-only rule.
        try {
            if (mImgModelChangeReceiver == null) {
                mImgModelChangeReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context ctx, Intent intent) {
                        String action = intent.getAction();
                        boolean isDeny = intent.getBooleanExtra("isDeny", true);
                        Log.d(TAG, "h0h onReceive action:" + action + " isDeny?" + isDeny);
                        if ("com.yunos.lifecard.action.changeImageModel".equals(action)) {
                            if (isDeny) {
                                if (NetworkUtil.isWifiType(mHomeContext)) {
                                    ImageLoaderSettingController.denyNetworkDownloads(false);
                                } else {
                                    ImageLoaderSettingController.denyNetworkDownloads(true);
                                }
                            } else {
                                ImageLoaderSettingController.denyNetworkDownloads(false);
                            }
                        }
                    }

                };
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.yunos.lifecard.action.changeImageModel");
            if (CardManager.getInstance().getHomeContext() != null) {
                CardManager.getInstance().getHomeContext().registerReceiver(mImgModelChangeReceiver, filter);
            }
        } catch (Exception e) {
            Log.e(TAG, "initImgModelChangeReceiver", e);
        }
    }

    /**
     * Set only by the two-context constructor. It is handed to CardManager on inflation and
     * destroyed in onDestroyApp after full initialization.
     */
    private AuiColorDynChange mAuiColorDynChange;
}
