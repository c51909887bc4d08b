/*
 * Runs the card app's background work: each start intent carries a command in its extras.
 * onStartCommand either posts that command straight to a worker thread as a Runnable or turns it
 * into a Message whose arg1 code picks a branch in handleMessage. The Message goes through
 * CardServiceCommandImpl, a Handler on the same worker looper, so handleMessage, canSync and the
 * sync flags all run on that one thread. Tasks and managers receive mCardServiceHandler, and cases
 * 8, 9 and 21 react to finished work rather than start it. onCreate must start the worker thread
 * before any handler is built on its looper.
 */
package com.yunos.lifecard.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.yunos.lifecard.CardApplication;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.lowmemory.DeathTimer;
import com.yunos.lifecard.model.logic.AppLogic;
import com.yunos.lifecard.msg.MsgTrigger;
import com.yunos.lifecard.rule.RuleHelper;
import com.yunos.lifecard.service.manager.PushManager;
import com.yunos.lifecard.service.manager.TaskManager;
import com.yunos.lifecard.service.observer.CalendarCardSyncObserver;
import com.yunos.lifecard.service.task.QueryDetailTask;
import com.yunos.lifecard.service.task.SyncCalendarTask;
import com.yunos.lifecard.service.task.SyncCardDetailTask;
import com.yunos.lifecard.service.task.SyncCloudCardTask;
import com.yunos.lifecard.service.task.SyncNowDataTask;
import com.yunos.lifecard.service.task.SyncSubDataTask;
import com.yunos.lifecard.service.task.SyncTipNowTask;
import com.yunos.lifecard.service.task.SyncTipTask;
import com.yunos.lifecard.service.task.TriggerMsgTask;
import com.yunos.lifecard.sms.SmsToCardTask;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.sub.MsgObj;
import com.yunos.lifecard.sys.appSys.TipMsgHandler;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Constant;
import com.yunos.lifecard.utils.Log;

import java.lang.ref.WeakReference;

public class CardService extends Service {

    private static final String TAG = CardService.class.getSimpleName();

    /**
     * ACTION, ARG2 and WHAT are extra keys that onStartCommand reads. ACTION picks the command,
     * and ARG2 and WHAT carry the flags of a SUB_SYNC request.
     */
    public static final String ACTION = "action";

    public static final String ARG2 = "arg2";

    public static final String WHAT = "what";

    /**
     * 10 * 60 * 1000 = 600000 is the minimum gap canSync requires between unforced syncs, which is
     * ten minutes when the stored and current times are milliseconds.
     */
    private static int INTERVAL_TIME = 10 * 60 * 1000;

    /**
     * True from the moment a SyncCloudCardTask is posted until a code-8 message arrives. While it
     * is set, canSync refuses every request, forced or not.
     */
    private boolean mIsSync = false;

    /**
     * Set by a sync request with what == 1. The next code-8 message consumes it by sending
     * SyncCloudCardTask.broad once and clearing it.
     */
    private boolean mIsBroad = false;

    private HandlerThread mWorkerThread;

    /**
     * Runs the posted Runnables in order on mWorkerThread. It is created only in initForAsyncTask,
     * once the thread has started.
     */
    private Handler mWorkerHandler;

    /**
     * A CardServiceCommandImpl on the worker looper. Every Message built in onStartCommand goes
     * here, and tasks and managers receive this handler so they can send their own codes back.
     */
    private Handler mCardServiceHandler;

    /**
     * Created in onCreate without a looper, so it is bound to the main thread that runs onCreate.
     * Only the delayed SMS task uses it.
     */
    private Handler mSmstaskHandler;

    private TaskManager mTaskManager = null;

    private PushManager mPushManager = null;

    private CardDBAdapter mCardDBAdapter;

    private TriggerMsgTask mTriggerMsgTask;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request resets the DeathTimer when Utils.supportKillSelf allows it, as
        // onCreate and onBind also do.
        if (Utils.supportKillSelf(getApplicationContext())) {
            DeathTimer.getInstance(getApplicationContext()).resetTimer();
        }
        // A null intent, or one without an ACTION extra, dispatches nothing.
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle != null && bundle.containsKey(ACTION)) {
            String command = bundle.getString(ACTION);
            Log.d(TAG, "comand:" + command);
            final Message msg = Message.obtain();
            // The whole extras bundle travels with the message, so handleMessage cases can read
            // keys such as geo and bigchange from msg.getData().
            msg.setData(bundle);
            if (command.equals("CARD_SYNC")) {
                // force_sync 1 bypasses the interval check in canSync, and need_broad 1 sets
                // mIsBroad. Missing keys default to 0, so with both absent this is an ordinary,
                // interval-limited sync with no broadcast.
                msg.arg1 = 7;
                msg.arg2 = bundle.getInt("force_sync", 0);
                msg.what = bundle.getInt("need_broad", 0);
            } else if (command.equals("CARD_ADDED")) {
                msg.arg1 = 5;
            } else if (command.equals("CARD_UPDATED")) {
                msg.arg1 = 6;
            } else if (command.equals("ALARM_POLLING")) {
                msg.arg1 = 11;
            } else if (command.equals("sync_card_detail")) {
                msg.arg1 = 15;
            } else if (command.equals("sms_task")) {
                msg.arg1 = 16;
            } else if (command.equals("CALENDAR_SYNC")) {
                msg.arg1 = 19;
            } else if (command.equals("start_activity")) {
                msg.arg1 = 22;
            } else if (command.equals("TIPS_SYNC")) {
                msg.arg1 = 12;
            } else if (command.equals("TIPS_NOW_SYNC")) {
                msg.arg1 = 17;
            } else if (command.equals("NOW_SYNC")) {
                msg.arg1 = 18;
            } else if (command.equals("SUB_SYNC")) {
                // As for a sub sync asked through the handler: arg2 1 forces it, what 1 asks for
                // the "load_sub_data" broadcast.
                msg.arg1 = 20;
                msg.arg2 = bundle.getInt("arg2", 0);
                msg.what = bundle.getInt("what", 0);
            } else if (command.equals("trigger_app_msg")) {
                // The commands from here on run their work directly on the worker thread and leave
                // arg1 at 0. No case in handleMessage matches 0, so the message still sent below
                // does nothing for them.
                mWorkerHandler.post(mTriggerMsgTask);
            } else if (command.equals("copy_uuid_apps")) {
                mWorkerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLogic.instance().copyUUIDFollowedApps(getApplicationContext());
                    }
                });
            } else if (command.equals("MSG_ONENTER")) {
                mWorkerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "msg onenter run");
                        MsgTrigger.getInstance().executeSceneTrigger(CardService.this, MsgTrigger.Source.left.name());
                    }
                });
            } else if (command.equals("MSG_REFRESH")) {
                mWorkerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "msg refresh run");
                        MsgTrigger.getInstance().executeSceneTrigger(CardService.this, MsgTrigger.Source.down.name());
                    }
                });
            } else if (command.equals("MSG_FEEDBACK")) {
                final String itemId = bundle.getString("itemId");
                final String dataId = bundle.getString("dataId");
                Log.d(TAG, "feedback dataId=" + dataId + ", itemId=" + itemId);
                // Feedback runs one second later, still on the worker thread, after any work
                // already queued there.
                mWorkerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MsgTrigger.msgFeedBack(CardService.this, dataId, itemId);
                    }
                }, 1000);
            } else if (command.equals("sync_user_apps")) {
                mWorkerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLogic.instance().syncApplist(CardService.this);
                    }
                });
            } else if (command.equals("scene_notify")) {
                final String param = bundle.getString("command");
                Log.d(TAG, "param=" + param);
                mWorkerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // SCENE_TRIGGER fetches rules only when RuleHelper reports they need an
                        // update, RULE_UPDATE always fetches, and APP_UPGRADE only calls
                        // triggerUpdateTime. Any other value does nothing.
                        if ("SCENE_TRIGGER".equals(param)) {
                            if (RuleHelper.getInstance().ruleNeedUpdate()) {
                                RuleHelper.getInstance().getRuleFromServer("RULE_UPDATE");
                            }
                        } else if ("RULE_UPDATE".equals(param)) {
                            RuleHelper.getInstance().getRuleFromServer("RULE_UPDATE");
                        } else if ("APP_UPGRADE".equals(param)) {
                            RuleHelper.getInstance().triggerUpdateTime(true, null);
                        }
                    }
                });
            } else if (command.equals("cancel_notify")) {
                mWorkerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The original extras bundle is captured, so cancelNotify sees the same
                        // keys the intent carried.
                        TipMsgHandler.cancelNotify(getApplicationContext(), bundle);
                    }
                });
            }
            mCardServiceHandler.sendMessage(msg);
        }
        super.onStartCommand(intent, flags, startId);
        // With START_NOT_STICKY, the system does not recreate a killed service just to redeliver;
        // a later start request brings it back.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "CardService onCreate");
        if (Utils.supportKillSelf(getApplicationContext())) {
            DeathTimer.getInstance(getApplicationContext()).resetTimer();
        }
        // initForAsyncTask must start this thread before CardServiceCommandImpl is built, because
        // HandlerThread.getLooper returns null for a thread that has not started.
        mWorkerThread = new HandlerThread("WorkerThread");
        mSmstaskHandler = new Handler();
        initForAsyncTask();
        mCardServiceHandler = new CardServiceCommandImpl(this, mWorkerThread.getLooper());
        // The application context is cast to CardApplication, so the service depends on running
        // inside that application class.
        mCardDBAdapter = ((CardApplication) getApplicationContext()).getDbHelper();

        mTaskManager = TaskManager.getInstance(this, mCardDBAdapter);
        // TaskManager and PushManager receive the command handler, so their requests enter the
        // same switch as intent commands.
        mTaskManager.setCardServiceHandler(mCardServiceHandler);
        mPushManager = new PushManager(this, mCardServiceHandler, mCardDBAdapter);

        mTriggerMsgTask = new TriggerMsgTask(getApplicationContext());

        // The repeating alarm that brings the service back for ALARM_POLLING card syncs; setting
        // it again replaces the earlier one.
        CardServiceTool.startPollingService(this, Constant.ALARM_POLLING);

        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "CardService onBind");
        if (Utils.supportKillSelf(getApplicationContext())) {
            DeathTimer.getInstance(getApplicationContext()).resetTimer();
        }
        // Binding returns a null binder; only the timer reset takes effect.
        return null;
    }

    @Override
    public void onDestroy() {
        // quit discards messages still queued on the worker, so pending syncs and posted Runnables
        // are dropped when the service is destroyed.
        mWorkerThread.quit();
        super.onDestroy();
    }

    private void initForAsyncTask() {
        // Starts the thread and builds mWorkerHandler only once. Later calls, such as the one at
        // the top of handleMessage, find the thread alive and change nothing.
        if (!mWorkerThread.isAlive()) {
            mWorkerThread.start();
            mWorkerHandler = new Handler(mWorkerThread.getLooper());
        }
    }

    /**
     * Holds the service only weakly, so queued messages do not keep a destroyed service reachable.
     * Once the service is collected, messages are dropped.
     */
    static class CardServiceCommandImpl extends Handler {
        WeakReference<CardService> mObject;

        CardServiceCommandImpl(CardService object, Looper loop) {
            super(loop);
            mObject = new WeakReference<CardService>(object);
        }

        public void handleMessage(Message msg) {
            if (mObject == null || mObject.get() == null) {
                return;
            }
            mObject.get().handleMessage(msg);
            // Handler's own handleMessage does nothing, so this only keeps the base behaviour.
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the worker thread and chooses work by msg.arg1. Most cases post a task to
     * mWorkerHandler; codes 8, 9 and 21 react to finished work, 15 starts a separate thread, and
     * 16 uses the main-thread handler.
     */
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();

        boolean isAlarm = false;
        initForAsyncTask();
        switch (msg.arg1) {
        case 1: {
            Log.d(TAG, "--->ACTION_GETREMOTE_DETAIL");
            // No command in onStartCommand sets code 1; the false flag is passed through to
            // QueryDetailTask unchanged.
            mWorkerHandler.post(new QueryDetailTask(this, this.mCardServiceHandler, data, false, mCardDBAdapter));
            break;
        }
        case 5:
            Log.d(TAG, "action-->ACTION_CARD_ADD");
            // Added and updated cards take the same path, and PushManager.dealPush receives the
            // full extras.
            mPushManager.dealPush(data);
            break;
        case 6:
            Log.d(TAG, "action-->ACTION_CARD_UPDATE");
            mPushManager.dealPush(data);
            break;
        case 11:
            Log.d(TAG, "action alarm polling");
            // There is no break here: an alarm poll continues into the sync branch below with arg2
            // at 0, so it is never forced and always goes through the interval check.
            isAlarm = true; // just to skip doTask()
        case 7: {
            boolean forceSync = msg.arg2 == 1;
            // mIsSync is set only after canSync is checked. Two sync requests arriving back to
            // back therefore start just one SyncCloudCardTask, because the second sees mIsSync
            // true.
            if (this.canSync(CardServiceTool.getLocalTime(), forceSync)) {
                Log.d(TAG, "begin do sync task");
                mIsSync = true;
                mWorkerHandler.post(new SyncCloudCardTask(this, mCardServiceHandler));
            }

            // mIsBroad is set even when canSync refused. A broadcast asked for during a running
            // sync is therefore sent when that sync's code 8 arrives.
            if (msg.what == 1) {
                mIsBroad = true;
            }

            if (!isAlarm) {
                // doTask runs for every non-alarm sync request, whether or not a cloud sync was
                // started.
                this.mTaskManager.doTask();
            }

            break;
        }

        case 8: {
            // Clearing mIsSync here is what lets canSync allow the next sync. Until a code 8
            // arrives, every later request is refused.
            mIsSync = false;

            if (mIsBroad) {
                SyncCloudCardTask.broad(this);
                mIsBroad = false;
            }

            mPushManager.checkNotify();

            Log.d(TAG, "sync complete");
            break;
        }

        case 9:
            Log.d(TAG, "push card detail complete");
            mPushManager.checkNotify();
            break;

        case 12:
            Log.d(TAG, "sync tips");
            mWorkerHandler.post(new SyncTipTask(this, data.getString("geo"),
                    data.getBoolean("bigchange", false), null, mCardDBAdapter));
            break;

        case 17:
            Log.d(TAG, "sync now tips");
            mWorkerHandler.post(new SyncTipNowTask(this, data.getString("geo"),
                    data.getBoolean("bigchange", false), null, mCardDBAdapter));
            break;

        case 18:
            Log.d(TAG, "sync now data");
            mWorkerHandler.post(new SyncNowDataTask(this, mCardServiceHandler));
            break;

        // Sent by TaskManager.syncSubData (obj = MsgObj), PushManager and SUB_SYNC.
        case 20:
            Log.d(TAG, "sync sub data");
            // msg.what 1 and msg.arg2 1 become the two boolean flags. An obj that is null or not a
            // MsgObj is passed as null.
            mWorkerHandler.post(new SyncSubDataTask(this, mCardServiceHandler, mCardDBAdapter,
                    (msg.obj instanceof MsgObj) ? (MsgObj) msg.obj : null, msg.what == 1,
                    msg.arg2 == 1));
            break;

        case 21:
            Log.d(TAG, "sync sub data complete");
            mPushManager.checkNotifyData();
            break;

        case 15: {
            Log.d(TAG, "sync ACTION_CARD_DETAIL_SYNC");
            // Runs on its own new thread rather than the worker queue, so it can overlap worker
            // tasks and is unaffected by the quit in onDestroy.
            new Thread(new SyncCardDetailTask(this, this.mCardServiceHandler, data, false, mCardDBAdapter)).start();
            break;
        }

        case 16: {
            Log.d(TAG, "start smstocardtask");
            // Waits five seconds on the main-thread handler, then runs SmsToCardTask with an empty
            // intent array on the home context from CardManager.
            mSmstaskHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SmsToCardTask smstCardTask = new SmsToCardTask(CardManager.getInstance().getHomeContext());
                    smstCardTask.execute(new Intent[] { });
                }
            }, 5000);
            break;
        }
        case 19:
            // The observer receives a Handler built here on the worker thread, so that handler is
            // bound to the worker looper.
            mWorkerHandler.post(new SyncCalendarTask(this, new CalendarCardSyncObserver(this, mCardDBAdapter,
                    new Handler())));
            break;
        case 22:
            Log.d(TAG, "start activity");
            Intent intent = new Intent();
            intent.setAction("com.aliyun.SecurityCenter.mobileacceleration.MobileAccelerationActivity");
            intent.putExtra("one_key_accelerate", "true");
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.startActivitySafely(this, intent);
            break;
        }
    }

    /**
     * Decides in a fixed order whether a cloud card sync may start. A running sync refuses,
     * forceSync allows, and no user from TaskUtil refuses. No stored last_sync_localtime allows;
     * otherwise the gap to currentTime must reach INTERVAL_TIME.
     */
    private boolean canSync(long currentTime, boolean forceSync) {
        boolean canSync = false;
        if (mIsSync) {
            canSync = false;
            Log.d(TAG, "is do syncing now, canSync return false");
        } else if (forceSync) {
            canSync = true;
            Log.d(TAG, "force to sync card, return true");
        } else {
            String id = TaskUtil.getUser(CardService.this);
            canSync = true;
            if (null != id) {
                // last_uptime is read only for the log line; the decision uses last_sync_localtime
                // alone.
                String lastUpTime = TaskUtil.getFromLocal("last_uptime", CardService.this, id);
                String lastTime = TaskUtil.getFromLocal("last_sync_localtime", CardService.this, id);
                Log
                        .d(TAG, "getSyncTime lastUpTime:" + lastUpTime + "  currentTime:" + currentTime
                                + "   lastLocalTime:" + lastTime);
                if (null != lastTime) {
                    // A stored value that is not a decimal long makes parseLong throw
                    // NumberFormatException out of handleMessage.
                    long time = Long.parseLong(lastTime);
                    // For example, last 1000000 and current 1500000 give 500000 < 600000, so the
                    // sync is refused; current 1600000 gives exactly 600000, so it is allowed.
                    // Math.abs also allows a sync when the clock is 600000 or more behind the
                    // stored time.
                    if (Math.abs(currentTime - time) >= INTERVAL_TIME) {
                        canSync = true;
                        Log.d(TAG, "currentTime - time >= INTERVAL_TIME, canSync return true");
                    } else {
                        canSync = false;
                        Log.d(TAG, "less than INTERVAL_TIME, canSync return false");
                    }
                } else {
                    canSync = true;
                    Log.d(TAG, "lastLocalTime == null, canSync return true");
                }
            } else {
                canSync = false;
                Log.d(TAG, "kp is null, canSync return false");
            }
        }
        return canSync;
    }
}
