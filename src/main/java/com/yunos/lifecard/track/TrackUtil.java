/*
 * A static wrapper around the TBS user-tracking SDK that records page visits, app sessions, clicks
 * and custom events. Each public entry point checks mIsLifeCardProcess, which initUserTrack sets:
 * out of process it forwards the call to TrackRemote, and in process it calls TBS directly. In
 * process it also tracks the open page, the paused page, the start count and the screen-off flag,
 * so pause/resume and uninit can close what is still open. Shutdown is immediate or is deferred on
 * a Timer, and resetTimer cancels a pending shutdown whenever tracking starts again.
 */
package com.yunos.lifecard.track;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.service.CardService;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.ActionDefinition;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TokenHelper;

import java.util.Arrays;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every member is static, so all callers in a process share one tracking state.
 */
public class TrackUtil {
	private final static String TAG = TrackUtil.class.getSimpleName() ;
	// usertrack config
	private static String mResourceIdentifier = null;
	/**
	 * 10 * 60 * 1000 = 600,000 ms on Wi-Fi; MOBILE_INTERVAL below is 6 * 60 * 60 * 1000 =
	 * 21,600,000 ms. doInit passes both to TBS.setRequestInterval.
	 */
	private static final long WIFI_INTERVAL = 10 * 60 * 1000L;
	private static final long MOBILE_INTERVAL = 6 * 60 * 60 * 1000L;
	/**
	 * Key read from local storage by setIsDebug; only the trimmed value "1" turns TBS debug on.
	 */
	public static final String TRACK_DEBUG = "lifecard_track_debug";

	/**
	 * Key passed to WirelessSecurityGuard.getExtraData to obtain the value that doInit hands to
	 * TBS.setKey.
	 */
	public static final String MTOP_APP_KEY = "mtop_app_key";

	// current page
	private static String mCurrentPage = null;

	/**
	 * Page captured by appPause when the screen is off, so that appResume can reopen it; appResume
	 * clears it on every home-track resume.
	 */
	private static String mPausePage = null;

	// page name
	public static final String MYCENTER 	= "Page_mycenter";
	public static final String MYSCENE 		= "scene";
	public static final String KEYGUARD 	= "keyguard";
	public static final String JU 			= "ju";
	public static final String RECOMMENDATION = "recommendation";
	public static final String DELETE 		= "delete";
	public static final String RECOMSETTING = "recomsetting";
	public static final String ADDCARD 		= "addcard";
	public static final String GENERAL_SERVICE = "generalservice";
	public static final String LIFESERVICE 	= "lifeservice";
	public static final String ALL_SERVICE 	= "allservice";
	public static final String CARDMENU 	= "cardmenu";
	public static final String ALIPAY_SWITCH = "alipayswitch";
	public static final String ALIPAY_CLOSE = "alipayclose";
	public static final String ALIPAY_REFRESH = "refresh";
	public static final String MOREJUHUASUAN = "morejuhuasuan";
	public static final String MOREHUXIUNEWS = "morehuxiunews";
	public static final String SHOW 		= "show";
	public static final String CLOSE 		= "close";
	public static final String NEXT 		= "next";
	public static final String DETAIL 		= "detail";
	public static final String MORENEWS 	= "morenews";
	public static final String LOGIN 		= "login";
	public static final String SALE 		= "sale";

	// button
	// my card page
	public static final String PICTURES 	= "pictures";
	public static final String ACCOUNT 		= "account";
	public static final String LIFEADDCARD 	= "lifecardlist";
	public static final String TIPSSETTING 	= "recommentation";


	public static final String WELCOME 		= "welcome";

	// track
	public static final String TIP_ID = "tipid";
	public static final String RESOURCE_LIFECARD 	= "lifecard";
	public static final String RESOURCE_HOMESHELL 	= "homeshell";
	public static final String LAUNCHER_FROM 		= "launch_from";
	public static final String SID = "s_id";
	public static final String VERSION_CODE = "version_code";



	//card
	public static final String CATEGORY = "category";
	public static final String PLANE = "plane";
	public static final String HOURLY = "hourly";
	public static final String TRAFFIC = "traffic";
	public static final String WEATHER = "weather";
	public static final String TRAIN = "train";
	public static final String MUSIC = "music";
	public static final String NUMBERS = "numbers";
	public static final String TICKET = "ticket";
	public static final String LOTTERY = "lottery";
	public static final String BCARD = "bcard";
	public static final String TCARD = "tcard";
	public static final String CREDIT = "credit";
	public static final String RCARD = "rcard";
	public static final String CALENDAR = "calendar";
	public static final String FOOD = "food";
	public static final String COUPON = "coupon";
	public static final String TRANSLATION = "translation";
	public static final String CARDSTACKLISTSCARD = "cardstacklist_scard";
	public static final String MYCARD = "mycard";
	public static final String TRIP = "trip";
	public static final String TRIPTIPS = "triptips";
	public static final String SCARD = "scard";
	public static final String TOP = "top";
	public static final String MARKET = "market";
	public static final String SERVICEBTN = "servicebtn";
	public static final String MY = "my";
	public static final String RECEIVE_DATA = "receive_data";
	public static final String CARDCENTER = "cardcenter";
	public static final String SERVICEITEM = "serviceitem";
	public static final String SERVICEID = "serviceID";
	public static final String BILL = "bill";
	public static final String REPAY = "repay";
	public static final String VIOLATION = "violation";
	public static final String NEWS = "news";
	public static final String MSG = "msg";
	public static final String INSERT_CARD = "insertcard";

	// cardcenter_crd
	public static final String MENU = "menu";
	public static final String DATA_ID = "data_id";
	public static final String STICK = "stick";
	public static final String DELIMITER = ",";
	public static final String SEPERATOR = "/";

	// cardmenu_click
	public static final String SUBSCRIBE_ITEM = "add_item";
	public static final String SUBSCRIBE_CARD = "add";
	public static final String SHARE_CARD = "share";

	public static final String UUID = "uuid";
	public static final String NAME = "name";
	public static final String STYLE = "style";
	public static final String AUTO = "auto";
	public static final String NO_PIC = "nopic";

	public static final String NAVI = "navi";
	public static final String DOMESTIC = "domestic";
	public static final String TAXI = "taxi";
	public static final String DRIVE = "drive";

	public static final String FROM = "from";
	public static final String TIME = "time";
	public static final String NOWLIST = "nowlist";
	public static final String NOTIFICATION = "notification";
	public static final String SETTING = "setting";

	// track page
	public static final String SETTINGPAGE = "setting";
	public static final String JUHUASUAN = "juhuasuan";
	public static final String TAODIANDIAN = "taodiandian";
	public static final String TMALL = "tmall";
	public static final String TAOBAO = "taobao";
	public static final String FORTUNE = "fortune";
	public static final String DOUBAN = "douban";
	public static final String HUXIU = "huxiu";
	public static final String XINGZUO = "xingzuo";
	public static final String FUNNY = "funny";
	public static final String MOVIE = "movie";
	public static final String DREAM = "dream";

	public static final String NEARBY = "nearby";
	public static final String SEARCH = "search";
	public static final String HISTORY = "history";
	public static final String VOICE  = "voice";
	public static final String LOCATION  = "location";
	public static final String TIP_OPERATE1 = "tip_operate1";
	public static final String TIP_OPERATE2 = "tip_operate2";
	public static final String TIP_TPLA  = "tip_tpla";
	public static final String TIP_TPLB  = "tip_tplb";


	//notification list scene
	public static final String LOCKSCREEN = "lockscreen";
	public static final String POSITION ="position";
	public static final String DIANDIAN ="diandian";
	public static final String GMTCREATE ="gmtcreate";
	public static final String GMTOUTTIME ="gmtouttime";

	public static final String LOGISTICS ="logistics";
	public static final String HEALTH ="health";
	public static final String MOMENT ="moment";
	/**
	 * Holds the same string as MOMENT, so an event tagged with either constant carries the value
	 * "moment".
	 */
	public static final String NOWHOT ="moment";
	public static final String LOCATION_SETTING_SWITCH ="homecardremind";
	public static final String REMIND_CARD_SWITCH ="mycardremind";
	public static final String FROM_WULIU_SAOMA = "scan";
	public static final String FROM_SMS = "sms";
	public static final String FROM_CALENDAR = "calendar";
	public static final String FROM_AUTO_CARD = "autocard";
	public static final String FROM_SMS_LONG_CLICK = "sms_longclick";
	public static final String FROM_CUSTOM = "custom";
	public static final String FROM_HAND_CARD = "handcard";
	public static final String NOCONTENT = "nocontent";
	public static final String PUSH = "push";
	public static final String FLASHLIGHT = "flashlight";

	public static final String WAKE_CMNS = "wake_cmns";
	public static final String TRANSFER_CMNS = "transfer_cmns";
	public static final String DISCONNECT_CMNS ="disconnect_cmns";

    /**
     * Set only when appPause actually closed the page because the screen was off. appResume
     * restarts the session only while this flag is set.
     */
    private static boolean mIsScreenOff = false;

    /**
     * appStart increments this and appStop decrements it, in process only. unitUserTrack calls
     * appStop only while the count is above zero.
     */
    private static int mStartCount = 0;

	/**
	 * mTimer and mUninitTask together hold at most one pending deferred shutdown. They are changed
	 * only under the TrackUtil class lock, through the synchronized methods or the synchronized
	 * blocks inside the tasks.
	 */
	private static Timer mTimer = null;
	private static TimerTask mUninitTask = null;

	/**
	 * Defaults to true, so any call made before initUserTrack goes straight to TBS.
	 */
	private static boolean mIsLifeCardProcess = true;

	/**
	 * Cancels any pending deferred shutdown before anything else, so a timer left from an earlier
	 * session cannot uninit or unbind the one starting now. The process check then chooses between
	 * remote and local setup.
	 */
	public static void initUserTrack(final String resourceIdentifier) {
		mResourceIdentifier = resourceIdentifier;
		mIsLifeCardProcess = ContextUtil.isInLifeCard();
		resetTimer();
		Log.d(TAG, "init usertrack, resource:"+resourceIdentifier+", isInLifeCardProcess:"+mIsLifeCardProcess);
		if(!mIsLifeCardProcess) {
			TrackRemote.initUserTrack();
		} else {
			doInit();
		}
	}

	/**
	 * Does nothing if TBS already reports valid, so repeated calls from pageEnter and
	 * commitEventBg are cheap. Null contexts are only logged and setup still proceeds. Any
	 * exception during the SDK calls is caught, and setIsDebug still runs afterward.
	 */
	private static void doInit() {
		if (TBS.isValid()) {
			Log.d(TAG, "tbs valid, need not to init");
		} else {
			Log.d(TAG, "do init usertrack, resource:" + mResourceIdentifier);
			Context homecontext = ContextUtil.getAppContext();
			Context lifecardcontext = CardManager.getInstance().getLifeCardContext();
			if (homecontext == null || lifecardcontext == null) {
				Log.e(TAG, "contex invalid, home:" + homecontext + ", lifecard:" + lifecardcontext);
			}
			try {
				// init
				TBS.setEnvironment(homecontext, mResourceIdentifier);
				TBS.setKey(WirelessSecurityGuard.getExtraData(MTOP_APP_KEY), "xxx");
				TBS.setChannel("lifecard_native");
                TBS.setRequestInterval(WIFI_INTERVAL, MOBILE_INTERVAL);// 参考网络设置
                TBS.turnDebug();
                TBS.init();
				// security guard sdk support
				TBS.turnOnSecuritySDKSupport(WirelessSecurityGuard.getAuthCode(lifecardcontext));
				// update account
				updateAccount(homecontext, true);
			} catch(Exception e) {
				Log.w(TAG, "init usertrack get exception", e);
			}

			setIsDebug(lifecardcontext);
		}
	}

	/**
	 * Acts only in process and with a non-null context. A missing value, or any value other than
	 * "1", leaves the debug setting unchanged instead of turning it off.
	 */
	private static void setIsDebug(Context context) {
		if(mIsLifeCardProcess && context != null) {
			String debug = TaskUtil.getFromLocal(TRACK_DEBUG, context, null);
			Log.d(TAG, "lifecard setIsDebug, debug:"+debug);
			if(debug != null && debug.trim().equals("1")) {
				TBS.setIsDebug(true);
			}
		}
	}

	/**
	 * Cancelling the Timer discards its scheduled task and ends its thread. Clearing both fields
	 * lets the schedule methods create a fresh pair.
	 */
	private static synchronized void resetTimer() {
		if (mTimer != null) {
			Log.d(TAG, "cancel timer task");
			mTimer.cancel();
			mTimer = null;
			mUninitTask = null;
		}
	}

	/**
	 * Runs unitUserTrack on a new thread so the caller does not block on TBS.uninit or on remote
	 * unbinding. It has no ordering with later calls made on the caller's thread.
	 */
	public static void uninitUserTrackAsync(final boolean immediate) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "unitUserTrackAsync run");
				unitUserTrack(immediate);
			}
		}).start();
	}

	/**
	 * Out of process, an immediate call uninits and unbinds the remote service now. A deferred
	 * call only schedules the unbind, after one minute, and never calls the remote uninit. In
	 * process, the open page is closed, the app session is stopped if one was started, and then
	 * doUninit runs.
	 */
	public static void unitUserTrack(final boolean immediate) {
		resetTimer();
		if(!mIsLifeCardProcess) {
			if(immediate) {
				TrackRemote.uninitUserTrack();
				TrackRemote.unbindService();
			} else {
				scheduleUnbindTrackServiceTask();
			}
		} else {
			// Falls back to LIFESERVICE when no page is open, so appStop still has a page name to
			// report.
			String page = LIFESERVICE;
			if (mCurrentPage != null) {
				page = mCurrentPage;
				pageLeave(page);
			}
			if (mStartCount > 0) {
				appStop(page);
			}
			doUninit(immediate);
		}
	}

	/**
	 * Does not cancel an earlier timer itself; its only caller, unitUserTrack, calls resetTimer
	 * just before. The delay is 1 * 60 * 1000 = 60,000 ms.
	 */
	private static synchronized void scheduleUnbindTrackServiceTask() {
		mTimer = new Timer();
		mUninitTask = new TimerTask(){
			@Override
			public void run() {
				Log.d(TAG, "unbind track service timer task run, resource:" + mResourceIdentifier);
				TrackRemote.unbindService();
				synchronized (TrackUtil.class) {
					// The fields are cleared only if they still refer to this task, so a task that
					// has since been replaced cannot wipe out the newer one.
					if (mUninitTask == this) {
						mTimer = null;
						mUninitTask = null;
					}
				}
			}
		};
		Log.d(TAG, "unbind track service task sheduled");
		// 1miuntes
		mTimer.schedule(mUninitTask, 1*60*1000);
	}

	/**
	 * The immediate path calls TBS.uninit on the calling thread. The deferred path hands off to a
	 * 10-minute timer that a later pageEnter or initUserTrack can cancel. Exceptions from either
	 * path are only logged.
	 */
	private static void doUninit(boolean immediate) {
		Log.d(TAG, "uninit usertrack, resource:" + mResourceIdentifier + ", immediate:" + immediate);
		try {
			if (immediate) {
				Log.d(TAG, "uninit usertrack immediately");
				TBS.uninit();
				mTimer = null;
				mUninitTask = null;
			} else {
				scheduleUninitUsertrackTask();
			}
		} catch (Exception e) {
			Log.w(TAG, "uninit usertrack get exception", e);
		}
	}

	/**
	 * Resets first, so each call restarts the countdown. For example, background events at t=0 and
	 * t=5 min move the uninit to t=15 min. The delay is 10 * 60 * 1000 = 600,000 ms.
	 */
	private static synchronized void scheduleUninitUsertrackTask() {
		try {
			resetTimer();
			mTimer = new Timer();
			mUninitTask = new TimerTask() {
				@Override
				public void run() {
					Log.d(TAG, "uninit usertrack timer task run, resource:" + mResourceIdentifier);
					// end app
					TBS.uninit();
					synchronized (TrackUtil.class) {
						if (mUninitTask == this) {
							mTimer = null;
							mUninitTask = null;
						}
					}
				}
			};
			Log.d(TAG, "tbs uninit task sheduled");
			// 10minutes
			mTimer.schedule(mUninitTask, 10 * 60 * 1000);
		}catch (Throwable e) {
			Log.e(TAG, "exception", e);
		}
	}

    /**
     * Out of process the call is only forwarded, and mStartCount stays unchanged.
     */
    public static void appStart(final String page) {
		if(!mIsLifeCardProcess) {
			TrackRemote.appStart(page);
		} else {
			Log.d(TAG, "app start, page:"+page);
			TBS.Ext.appStart(page);
			++mStartCount;
		}
	}

    public static void appStop(final String page) {
		if(!mIsLifeCardProcess){
			TrackRemote.appStop(page);
		} else {
			Log.d(TAG, "app stop, page:"+page);
			TBS.Ext.appStop(page);
			--mStartCount;
		}
	}

    /*
     * 这个函数作用是已当前时间新建一个新的session,保证不出现跨session。
     */
    public static void resetSession() {
		Log.d(TAG, "reset session");
        // This call has no process check, so it always reaches TBS in the current process.
        TBS.Ext.resetSession();
    }

	/**
	 * Acts only for home tracking. It always records the page to resume, defaulting to
	 * LIFESERVICE, but closes the page and the app session only when the screen is off. With the
	 * screen on, nothing is closed, and appResume just clears mPausePage.
	 */
	public static void appPause(boolean isHomeTrack) {
		if(!mIsLifeCardProcess){
			TrackRemote.appPause(isHomeTrack);
		}else {
			Log.d(TAG, "app pause, inApp:"+isHomeTrack);
			if(isHomeTrack){
				mPausePage = LIFESERVICE;
				if(mCurrentPage != null){
					mPausePage = mCurrentPage;
				}
				Context context = ContextUtil.getAppContext();
				if(isScreenOff(context)){
					mIsScreenOff = true;
					pageLeave(mPausePage);
					appStop(mPausePage);
				}
			}
		}
	}

	/**
	 * Reopens in the opposite order to appPause, app session first and then page. pageEnter also
	 * re-runs doInit and cancels any pending shutdown.
	 */
	public static void appResume(boolean isHomeTrack) {
		if(!mIsLifeCardProcess){
			TrackRemote.appResume(isHomeTrack);
		}else{
			Log.d(TAG, "app resume, inApp:"+isHomeTrack);
			if(isHomeTrack){
				if(mIsScreenOff){
					appStart(mPausePage);
					pageEnter(mPausePage);
					mIsScreenOff = false;
				}
				mPausePage = null;
			}
		}
	}

	/**
	 * Skips the process check and sends the id and kp straight to TBS.
	 */
	public static void updateAccount(String aliyunId, String kp) {
		Log.d(TAG, "update user account, aliyunId:"+aliyunId);
		TBS.updateUserAccount(aliyunId, kp);
	}

	/**
	 * A null token counts as logout and clears the account in TBS.
	 */
	public static void updateAccount(TokenHelper.Token account) {
		if(!mIsLifeCardProcess){
			TrackRemote.updateAccount(account);
		}else{
			Log.d(TAG, "update user account");
			if (account != null) {
				Log.d(TAG, "login");
				TBS.updateUserAccount(account.aliyunId, account.kp);
			} else {
				Log.d(TAG, "logout");
				TBS.updateUserAccount(null, null);
			}
		}
	}

	/**
	 * With isTokenInit, the token comes back on the callback. An error or a null token is ignored,
	 * so neither one logs the user out. Without isTokenInit, this logs out at once through
	 * updateAccount(null).
	 */
	public static void updateAccount(Context context, boolean isTokenInit) {
		if (isTokenInit) {
			TokenHelper.getInstance().getAccountTokenAsync(context, ActionDefinition.getAppkey(),
					new CallbackListener() {
				@Override
				public void onError(String error) {

				}

				@Override
				public void onCallback(Object token) {
					if (token != null) {
						TokenHelper.Token account = (TokenHelper.Token)token;
						updateAccount(account);
					}
				}
			});
		} else {
			updateAccount(null);
		}
	}

	// update info
	public static void updatePageProperties(String page, Properties props) {
		Log.d(TAG, "update page properties, page:"+page+", properties:"+props);
		if(!mIsLifeCardProcess) {
			TrackRemote.updatePageProperties(page, props);
		} else {
			TBS.Page.updatePageProperties(page, props);
		}
	}

	// page enter
	public static void pageEnter(String page) {
		// In process, every page enter cancels a pending deferred uninit and calls doInit. This
		// brings TBS back up if it was uninitialized earlier.
		if(!mIsLifeCardProcess) {
			TrackRemote.pageEnter(page);
		} else {
			Log.d(TAG, "page enter, page:"+page);
			if(mIsLifeCardProcess){
				resetTimer();
				doInit();
			}
			mCurrentPage = page;
			// The same name is given to TBS as both the page name and the second argument.
			TBS.Page.enterWithPageName(page, page);
		}
	}

	// page leave
	public static void pageLeave(String page) {
		// mCurrentPage is cleared whatever name is passed, even if it differs from the page that
		// was entered.
		if(!mIsLifeCardProcess) {
			TrackRemote.pageLeave(page);
		} else {
			Log.d(TAG, "page leave, page:"+page);
			TBS.Page.leave(page);
			mCurrentPage = null;
		}
	}

	// page button
	public static void ctrlClicked(String CtrlName, String ...properties) {
		// Every click is reported under the Button control type, and the varargs properties are
		// passed through unchanged.
		if(!mIsLifeCardProcess) {
			TrackRemote.ctrlClicked(CtrlName, properties);
		} else {
			Log.d(TAG, "ctrl clicked, ctrl:" + CtrlName + ",args:" + Arrays.toString(properties));
			TBS.Adv.ctrlClicked(CT.Button, CtrlName, properties);
		}
	}

	public static void commitEvent(String eventId, Properties properties) {
		if(!mIsLifeCardProcess) {
			TrackRemote.commitEvent(eventId, properties);
		}else {
			Log.d(TAG, "commit event, eventID:"+eventId+", properties:"+properties);
			TBS.Ext.commitEvent(eventId, properties);
		}
	}

	/**
	 * Used for events raised while no page may be open. It makes sure TBS is initialized, sends
	 * the event, then restarts the 10-minute deferred uninit. Out of process it forwards through
	 * the same remote commitEvent as the foreground path.
	 */
	public static void commitEventBg(String eventId, Properties properties) {
		if(!mIsLifeCardProcess) {
			TrackRemote.commitEvent(eventId, properties);
		}else {
			Log.d(TAG, "commit event background, eventID:"+eventId+", properties:"+properties);
			doInit();
			TBS.Ext.commitEvent(eventId, properties);
			doUninit(false);
		}
	}

	/**
	 * Opens a timed event in TBS; commitEventEnd with the same event name closes it.
	 */
	public static void commitEventBegin(String event, Properties properties) {
		if(!mIsLifeCardProcess) {
			TrackRemote.commitEventBegin(event, properties);
		} else {
			Log.d(TAG, "commit event begin, eventID:"+event+", properties:"+properties);
			TBS.Ext.commitEventBegin(event, properties);
		}
	}

	public static void commitEventEnd(String event, Properties properties) {
		if(!mIsLifeCardProcess) {
			TrackRemote.commitEventEnd(event, properties);
		} else {
			Log.d(TAG, "commit event end, eventID:"+event+", properties:"+properties);
			TBS.Ext.commitEventEnd(event, properties);
		}
	}

	/**
	 * Returns false when the context or PowerManager is null, or when isScreenOn throws. An
	 * unknown state therefore counts as screen on, and appPause keeps the session open.
	 */
	private static boolean isScreenOff(Context context){
		boolean isScreenOff = false;
		if(context != null){
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if(powerManager != null){
				try{
					isScreenOff = !powerManager.isScreenOn();
				} catch (NullPointerException e) {
					Log.e(TAG, "null pointer exception", e);
				}
			}
		}
		return isScreenOff;
	}

	/**
	 * State for measuring homepage load time. setEnterLeft(true) stamps the start, another caller
	 * sets mChanged, and endEnterLeft reports the elapsed time only when both flags are set.
	 */
	private static boolean mChanged = false;
	private static boolean mEnterLeft = false;
	private static long mBeginTime = 0;
	public static boolean isChanged(){
		return mChanged;
	}
	
	public static void setChanged(boolean changed){
		mChanged = changed;
	}
	
	public static boolean isEnterLeft(){
		return mEnterLeft;
	}
	
	/**
	 * Always clears mChanged, so a change flagged before the stamp is not counted. The begin time
	 * is updated only when entering.
	 */
	public static void setEnterLeft(boolean entered){
		mEnterLeft = entered;
		setChanged(false);
		if(entered){
			setBeginTime(System.currentTimeMillis());
		}
	}

	public static void setBeginTime(long time){
		mBeginTime = time;
	}
	
	public static long getBeginTime(){
		return mBeginTime;
	}
	
	/**
	 * Example: a begin time of 1,000 and an end time of 1,450 commit time="450" in milliseconds.
	 * Both flags are then false, so a second call reports nothing until the next
	 * setEnterLeft(true).
	 */
	public static void endEnterLeft(){
		if(isChanged() && isEnterLeft()){
			final Properties prop = new Properties();
			final long endTime = System.currentTimeMillis();
			prop.put("time", String.valueOf(endTime-getBeginTime()));//ms
			TrackUtil.commitEvent("loadtime_homepage", prop);
			Log.d(TAG, "loadtime_homepage");
			setChanged(false);
			setEnterLeft(false);
		} 
	}
	/**
	 * Sends a "lifecardlist" event, the same string as LIFEADDCARD, with the card style as its
	 * only property. It goes through commitEvent, so it follows the same process routing.
	 */
	public static void addCard(String style){
		Properties pro = new Properties();
		pro.put("style", style);
		TrackUtil.commitEvent("lifecardlist", pro);
	}
	/**
	 * Ask the card service to send feedback
	 * @param context
	 * @param dataid
	 * @param feedback
	 */
	public static void realtimeFeedback(Context context, String dataid, String feedback) {
		// Builds an explicit intent to CardService with the package set, and passes the feedback
		// value under the extra name "itemId". The service handles it asynchronously, and nothing
		// is returned to the caller. A null context fails before any service is started.
		Log.d(TAG, "feedback");
		Intent i = new Intent(context, CardService.class);
		i.setPackage("com.yunos.lifecard");
		i.putExtra("action", "MSG_FEEDBACK");
		i.putExtra("dataId", dataid);
		i.putExtra("itemId", feedback);
		context.startService(i);
	}
}
