/*
 * Builds and runs the status hints at the top of the Now view and two built-in cards: a login
 * prompt, a non-Wi-Fi warning banner, a welcome card and a no-picture card. The constructor
 * inflates the two top views and hands them to the home system. It also builds both cards and
 * registers a broadcast receiver that onDestroy must later remove. createNowCard checks network
 * type and login state on background tasks, then shows the banner or the login prompt on the main
 * thread. Dismissals are kept as "Y" flags in LifeCardCache and read back through needShow, so a
 * card the user removed stays hidden after a restart. The touch areas of the top views and cards
 * go through MyGestureListener, which turns a press that does not move past the touch slop into a
 * doAction call.
 */
package com.yunos.lifecard.now;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.SubscibeSceneActivity;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.cardmanager.TaskUtil;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.sys.base.BaseSys;
import com.yunos.lifecard.sys.base.SysMgr;
import com.yunos.lifecard.sys.homeSys.HomeSys;
import com.yunos.lifecard.tools.Account2;
import com.yunos.lifecard.tools.IPCUtils;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.ColorConfig;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.widget.MoreView;
import com.yunos.lifecard.widget.TipAlertDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * mContext and mNowCreator are not declared here; they come from BaseCreator, whose constructor
 * must run before anything below uses them.
 */
public class StatusCreator extends BaseCreator {
    private static final String TAG = StatusCreator.class.getSimpleName();

    /**
     * Length of the banner fade in showWarnCardInternal: the banner stays fully visible for a 3000
     * ms start delay, then fades over these 1000 ms, so it is gone about 4 s after it appears.
     */
    private static final long SHOW_DURATION = 1000; // ms

    /**
     * Cache keys for dismissal flags: needShow treats the value "Y" as dismissed, and any other
     * stored value, or none (read as "N"), as still showable.
     */
    private static final String NOPIC_IS_DELETE = "nopic_card_delete";
    private static final String WEL_IS_DELETE = "wel_card_delete";
    private static final String LOGIN_IS_DELETE = "login_card_delete";
    /**
     * Holds the millisecond timestamp before which the non-Wi-Fi banner is not shown again.
     */
    private static final String NEXT_WARN_TIME = "next_warn_time";
    /**
     * Holds the first-shown timestamp that showTime formats; it is written once, when the key is
     * still empty.
     */
    private static final String SHOW_TIME = "welcome_show_time";

    public static final String INTRODUCE_URL = "http://act.yun.taobao.com/market/yunos/lifecard/guide_2_8.php";
    View mLoginView = null;
    View mNoWifiView = null;
    View mSubEntrance = null;
    Toast mToast = null;

    ListViewCard mWelcomeCard = null;
    ListViewCard mNoPicCard = null;

    /**
     * Null means the flag has not been read, so needShow falls back to the cache; in this class
     * only noPicCardDelete is ever assigned, to true when the user ignores the no-picture card.
     */
    Boolean noPicCardDelete = null;
    Boolean welCardDelete = null;
    Boolean loginCardDelete = null;

    private TipAlertDialog mDialog;

    CheckBox mCheckBox = null;

    /**
     * Press state shared by every MyGestureListener instance, because it lives in the outer class:
     * true from ACTION_DOWN until a move past the slop or a cancel, and ACTION_UP fires doAction
     * only while it is true.
     */
    boolean mDownFlag = false;
    /**
     * Stays 0 if ViewConfiguration returns null, in which case any move of one pixel or more after
     * truncation cancels the press.
     */
    protected int mTouchSlop = 0;
    protected float mLastMotionX = 0;
    protected float mLastMotionY = 0;

    /**
     * 0 means not yet loaded, and showWarnCard then reads it from the cache; checking the checkbox
     * sets it to now plus 24 hours.
     */
    protected Long mNextWarnTime = 0L;

    /**
     * Gives a press a pressed background and fires doAction on release, but only when the finger
     * stayed within mTouchSlop of the down point; subclasses override doAction.
     */
    private class MyGestureListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent ev) {
            int action = ev.getAction();
            // Masking drops the pointer-index bits, so a down or up from any pointer still matches
            // the plain action constants.
            int act = action & MotionEvent.ACTION_MASK;
            // The pressed drawable is fetched again on every touch event, including moves.
            Drawable drawable_down = mContext.getResources().getDrawable(
                    R.drawable.tip_item_state_pressed);

            boolean change = true;
            // 含有nowifi_warn的视图不切换按下背景
            if (view.findViewById(R.id.nowifi_warn) != null) {
                change = false;
            }

            switch (act) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = ev.getX();
                    mLastMotionY = ev.getY();
                    mDownFlag = true;
                    if (change) {
                        view.setBackground(drawable_down);
                    }
                    break;

                // Example: DOWN, small MOVEs, UP fires doAction; DOWN, one MOVE past the slop, UP
                // does not, because mDownFlag was cleared.
                case MotionEvent.ACTION_UP:
                    if (mDownFlag) {
                        doAction();
                    }
                    if (change) {
                        view.setBackground(null);
                    }
                    break;

                case MotionEvent.ACTION_MOVE: {
                    Log.d(TAG, "move");
                    float x = ev.getX();
                    final int xDiff = (int) Math.abs(x - mLastMotionX);
                    float y = ev.getY();
                    final int yDiff = (int) Math.abs(y - mLastMotionY);
                    // Example: with a slop of 16 px and a down at x = 100, a move to 117 gives
                    // xDiff 17 > 16 and cancels the press, while 116 keeps it.
                    if (xDiff > mTouchSlop || yDiff > mTouchSlop) {
                        mDownFlag = false;
                        if (change) {
                            view.setBackground(null);
                        }
                    }
                    break;
                }

                // Covers ACTION_CANCEL and any other action: the background is cleared and the
                // press is dropped so a later UP does nothing.
                default:
                    if (change) {
                        view.setBackground(null);
                    }
                    mDownFlag = false;
                    break;
            }
            // Consuming every event is what keeps this view receiving the MOVE and UP events of
            // the same gesture.
            return true;
        }

        /**
         * Empty hook for subclasses; the overrides call super.doAction, which has no effect.
         */
        public void doAction() {

        }

    }

    /**
     * Steps run in order: read the touch slop, build and attach the login prompt and the Wi-Fi
     * banner, build the two special cards, then register the receiver that needs mLoginView to
     * exist.
     */
    public StatusCreator(Context context, NowCreator.NowContanerListener container,
            NowCreator creator) {
        super(context, container, creator);

        Log.d(TAG, "init");
        ViewConfiguration configuration = ViewConfiguration.get(mContext);
        if (configuration != null) {
            mTouchSlop = configuration.getScaledTouchSlop();
        }

        // 43 dp high, full width; the same params object is set on both top views.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.convertDpToPixelInt(mContext, 43));
        new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                Utils.convertDpToPixelInt(mContext, 170));
        // 未登录时的提示
        mLoginView = View.inflate(mContext, R.layout.card_nonetwork, null);
        mLoginView.setLayoutParams(llp);

        ImageView image = (ImageView) mLoginView.findViewById(R.id.title_icon);
        image.setBackgroundResource(R.drawable.ic_setting_account);

        TextView tv = (TextView) mLoginView.findViewById(R.id.warn_textView);
        tv.setText(gets(context, R.string.status_login_warn));

        // A release on the prompt body opens the account screen and logs a click.
        mLoginView.findViewById(R.id.content_warn).setOnTouchListener(new MyGestureListener() {
            public void doAction() {
                Account2 account = new Account2(mContext);
                account.startAccountActivity(mContext, null);
                TrackUtil.ctrlClicked("login", "keystyle=help", "substyle=//loginServiceID");
                super.doAction();
            }
        });

        // Stores "Y" under LOGIN_IS_DELETE but leaves loginCardDelete null, so later needShow
        // calls read the cache and see the dismissal.
        mLoginView.findViewById(R.id.delete_zone).setOnTouchListener(new MyGestureListener() {
            public void doAction() {
                // 记录删除并隐藏提示
                LifeCardCache.getInstance().update(mContext, LOGIN_IS_DELETE, "Y");
                mLoginView.setVisibility(View.GONE);
            }
        });

        // Without a home system, the views are built but never attached, and later visibility
        // changes show nothing.
        if (SysMgr.getInstance().getHomeSys() != null) {
            ((HomeSys) SysMgr.getInstance().getHomeSys())
                    .addTopView(mLoginView);
        }

        mNoWifiView = View.inflate(mContext, R.layout.card_nowifi, null);

        // Hidden until showWarnCard decides to show it.
        mNoWifiView.setVisibility(View.GONE);
        mNoWifiView.setLayoutParams(llp);

        // widget 内部监听
        mCheckBox = (CheckBox) mNoWifiView.findViewById(R.id.notwarn_checkbox);
        // Only checking writes anything: it stores now plus 86,400,000 ms (24 h). Unchecking,
        // including the setChecked(false) in showWarnCard, writes nothing, so a saved suppression
        // time stays until it passes.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    TrackUtil.ctrlClicked("checkbox", "keystyle=help",
                            "substyle=//mobile");
                    mNextWarnTime = System.currentTimeMillis() + 3600 * 24
                            * 1000; // 24 hours
                    Log.d(TAG, "click next show time:" + mNextWarnTime);
                    LifeCardCache.getInstance().update(mContext, NEXT_WARN_TIME,
                            mNextWarnTime.toString());
                }
            }
        });
        if (SysMgr.getInstance().getHomeSys() != null) {
            ((HomeSys) SysMgr.getInstance().getHomeSys())
                    .addTopView(mNoWifiView);
        }

        // 欢迎卡、无图卡
        createSpecialCard();

        // The receiver is registered here and removed in onDestroy, so every StatusCreator that is
        // built must be destroyed, or the receiver stays registered with mContext.
        IntentFilter filter = new IntentFilter();
        // A connectivity change is only logged; the three account actions reach the receiver's
        // TaskUtil.isAccountChange branch.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.aliyun.xiaoyunmi.action.DELETE_ACCOUNT");
        filter.addAction("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST");
        filter.addAction("com.aliyun.xiaoyunmi.action.UPDATE_ACCOUNT");
        mContext.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that is not registered throws, which is caught and logged so
        // super.onDestroy still runs.
        try {
            mContext.unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
        super.onDestroy();
    }

    /**
     * Registered with registerReceiver without a handler, so onReceive runs on the main thread. On
     * an account change it hides the login prompt when a local login exists, and otherwise shows
     * it unless it was dismissed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "receive action:" + action);
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d(TAG, "network change");

            } else if (TaskUtil.isAccountChange(action)) {
                Log.d(TAG, "login change");
                if (null != mLoginView) {
                    if (TokenHelper.getInstance().isLocalLogin(mContext)) {
                        mLoginView.setVisibility(View.GONE);
                    } else {
                        Log.d(TAG, " not login");
                        if (!needShow(loginCardDelete, LOGIN_IS_DELETE)) {
                            Log.d(TAG, " loginCardDelete");
                        } else {
                            mLoginView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void createNowCard(Object data) {
        Log.d(TAG, "create nowcreator:");
        super.createNowCard(data);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //异步检查网络
                if (mLoginView != null) {
                    Log.d(TAG, "start charge");
                    // Chained checks: first network availability, then, only when connected, the
                    // network type; the banner is shown only when a connection exists and it is
                    // not Wi-Fi.
                    new AsyncTask<Void, Void, Boolean>(){

                        @Override
                        protected Boolean doInBackground(Void...params) {
                            return Utils.isNetworkAvailable(mContext);
                        }
                        @Override
                        protected void onPostExecute(final Boolean result) {
                            if(result){
                                new AsyncTask<Void, Void, Boolean>(){

                                    @Override
                                    protected Boolean doInBackground(Void...params) {
                                        return NetworkUtil.isWifiType(mContext);
                                    }
                                    @Override
                                    protected void onPostExecute(final Boolean result) {
                                        Log.d(TAG,"is wifi work:"+result);
                                        // false here means the active connection is not Wi-Fi,
                                        // which is the one case that shows the banner.
                                        if(!result){
                                            showWarnCard();
                                        }
                                    }
                                }.execute();
                            }else{//无网络连接
                                Log.d(TAG,"network not available");
                            }
                        }
                    }.execute();
                    //检查登陆
                    new AsyncTask<Void, Void, Boolean>(){

                        // Login state is read off the main thread; onPostExecute then hides the
                        // prompt when logged in, or shows it when logged out and not dismissed.
                        @Override
                        protected Boolean doInBackground(Void...params) {
                            return TokenHelper.getInstance().isLocalLogin(mContext);
                        }
                        @Override
                        protected void onPostExecute(final Boolean result) {
                            if (result) {
                                mLoginView.setVisibility(View.GONE);
                            } else {
                                Log.d(TAG, " not login");
                                if (needShow(loginCardDelete, LOGIN_IS_DELETE)) {
                                    mLoginView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }.execute();
                    
                }
                Log.d(TAG, "create end");
            }
        });
    }

    /**
     * Looks up a string resource through the given context's resources.
     */
    protected String gets(Context context, int id) {
        return context.getResources().getString(id);
    }

    // 加入无图卡
    public void addCardIntoNow() {
        // Adds only the no-picture card, with the timestamps createSpecialCard gave it, and only
        // while it is not dismissed.
        if (mNoPicCard != null) {
            if (needShow(noPicCardDelete, NOPIC_IS_DELETE)) {
                addIntoNow(mNoPicCard);
            }
        }
    }

    // 加入欢迎卡和无图卡
    public void addCardIntoNow(Long smallTime) {
        if (mWelcomeCard != null) {
            // 设置时间比一般的卡要小1ms
            Object obj = mWelcomeCard.getData();
            // The cast assumes the data is a LifeMsgModel, as createSpecialCard sets it. Example:
            // smallTime 5000 gives both cards gInstGmt 4999. When smallTime is null, the
            // midnight-based values from createSpecialCard stay.
            if (obj != null && smallTime != null) {
                ((LifeMsgModel) obj).setgInstGmt(smallTime - 1);
                mWelcomeCard.setData(obj);
            }
            // Dismissed by "Y" under WEL_IS_DELETE, written from showMoreDialog.
            if (needShow(welCardDelete, WEL_IS_DELETE)) {
                Log.d(TAG, "add welcome");
                addIntoNow(mWelcomeCard);
            }
        }
        if (mNoPicCard != null) {
            Object obj = mNoPicCard.getData();
            if (obj != null && smallTime != null) {
                ((LifeMsgModel) obj).setgInstGmt(smallTime - 1);
                mNoPicCard.setData(obj);
            }
            if (needShow(noPicCardDelete, NOPIC_IS_DELETE)) {
                Log.d(TAG, "add nopic");
                addIntoNow(mNoPicCard);
            }
        }
    }

    // 创建无图或者创建欢迎卡
    private void createSpecialCard() {
        // 获取创建时间
        final String createTime = LifeCardCache.getInstance().getShared(
                mContext, "nopic_create_time", "0");
        // A cached value that is not a number throws NumberFormatException here, which is not
        // caught, so the constructor fails.
        Long time = Long.parseLong(createTime);
        // On first run the current time is stored, so every later launch reuses the same creation
        // time.
        if (time == 0) {
            time = System.currentTimeMillis();
            LifeCardCache.getInstance().update(mContext,
                    "nopic_create_time", time.longValue());
        }
        // Example: a stored value of 100,000 becomes 70,000, used as both expiration time and
        // gmtNew for the cards below.
        time = time - 10000 * 3; // 30 s

        // Each card is built once; the null guards stop a second call from replacing a card that
        // may already be in the home system.
        if (mWelcomeCard == null) {

            LifeMsgModel lmm = new LifeMsgModel();
            lmm.setDataId("mWelcomeCardID");
            lmm.setgId((long) 10024);
            lmm.setrId((long) 10025);
            lmm.setExpirationTime(time);
            lmm.setGmtNew(time);
            lmm.setgInstId("10024");
            // Midnight today, until addCardIntoNow(Long) replaces it with smallTime - 1.
            lmm.setgInstGmt(getTodayZero());
            lmm.setColor("#ee612c");
            lmm.setSceneDesc(gets(mContext, R.string.watch_info_title));
            lmm.setSceneDescExpiration(gets(mContext, R.string.watch_info_title));
            mWelcomeCard = new ListViewCard(mContext, "mWelcomeCard", lmm) {
                @Override
                protected int getCardLayoutId() {
                    return R.layout.now_welcome_status;
                }

                @Override
                public void onResume(View view) {
                    // mDialog holds whichever ignore dialog was shown last, for either card, and
                    // resuming either card dismisses it.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    super.onResume(view);
                }

                @Override
                public void applyTo(final View convertView) throws Exception {
                    Log.d(TAG, "add into now apply to");
                    TextView tv = (TextView) convertView.findViewById(R.id.status_title);
                    tv.setText(gets(mContext, R.string.cloud_welcome));
                    Utils.setTextColor(tv, ColorConfig.getColor("tip_now_major_color"), null);

                    tv = (TextView) convertView.findViewById(R.id.logoText);
                    tv.setText(gets(mContext, R.string.welcome));
                    Utils.setTextColor(tv, ColorConfig.getColor("tip_now_logotext_color"), null);

                    tv = (TextView) convertView.findViewById(R.id.status_second_title);
                    tv.setText(gets(mContext, R.string.cloud_welcome_info));
                    Utils.setTextColor(tv, ColorConfig.getColor("tip_now_minor_color"), null);

                    tv = (TextView) convertView.findViewById(R.id.status_action);
                    tv.setText(gets(mContext, R.string.goto_add));
                    Utils.setTextColor(tv, ColorConfig.getColor("tip_now_minor_color"), null);
                    
                    tv = (TextView) convertView.findViewById(R.id.now_time);
                    tv.setText(gets(mContext, R.string.status_cloudcard_normal));
                    Utils.setTextColor(tv, ColorConfig.getColor("tip_now_secondlogotext_color"), null);
                    
                    tv = (TextView) convertView.findViewById(R.id.wxts);
                    tv.setText(gets(mContext, R.string.cloud_welcome_detail));
                    Utils.setTextColor(tv, ColorConfig.getColor("tip_now_minor_color"), null);

                    // A release on the body opens the scene activity through IPCUtils.
                    convertView.findViewById(R.id.status_content).setOnTouchListener(
                            new MyGestureListener() {
                                @Override
                                public void doAction() {
                                    TrackUtil.ctrlClicked("mWelcomeCard",
                                            "keystyle=help",
                                            "substyle=//mWelcomeCardServiced");
                                    IPCUtils.startScenceActivity(null, mContext, false);
                                    super.doAction();
                                }
                            });
                    // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
                    // Activity.
                    convertView.findViewById(R.id.status_action_zone).setOnTouchListener(
                            new MyGestureListener() {
                                @Override
                                public void doAction() {
                                    Intent intent = new Intent(mContext, SubscibeSceneActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Utils.startActivitySafely(mContext, intent);
                                    TrackUtil.ctrlClicked("mWelcomeCard",
                                            "keystyle=help",
                                            "substyle=//mWelcomeCardServiced");
                                    super.doAction();
                                }
                            });

                    // Opens the one-item ignore dialog anchored under this card's title bar.
                    convertView.findViewById(R.id.more).setOnTouchListener(
                            new MyGestureListener() {
                                @Override
                                public void doAction() {
                                    showMoreDialog(convertView, mWelcomeCard);
                                    super.doAction();
                                }
                            });

                }
            };
        }

        if (mNoPicCard == null) {
            if (time == 0) {
                time = System.currentTimeMillis();
                LifeCardCache.getInstance().update(mContext,
                        "nopic_create_time", System.currentTimeMillis());
            }

            LifeMsgModel lmm = new LifeMsgModel();
            lmm.setDataId("NoPicCardId");
            lmm.setgId((long) 10024);
            lmm.setrId((long) 10024);
            lmm.setExpirationTime(time);
            lmm.setGmtNew(time);
            lmm.setgInstId("10024");
            lmm.setColor("#ee612c");
            // 100 ms after the welcome card's midnight value, so the two cards differ until
            // addCardIntoNow(Long) gives both the same time.
            lmm.setgInstGmt(getTodayZero() + 100);
            lmm.setSceneDesc(gets(mContext, R.string.watch_info_title));
            lmm.setSceneDescExpiration(gets(mContext,
                    R.string.watch_info_title));
            mNoPicCard = new ListViewCard(mContext, "NoPicCard", lmm) {

                @Override
                protected int getCardLayoutId() {
                    return R.layout.now_status;
                }

                @Override
                public void onResume(View view) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    super.onResume(view);
                }

                @Override
                public void applyTo(final View convertView) throws Exception {
                    Log.d(TAG, "add into now apply to");
                    TextView tv = (TextView) convertView.findViewById(R.id.status_title);
                    tv.setText(gets(mContext, R.string.status_nopic_title));
                    Utils.setTextColor(tv, ColorConfig.getColor("tip_now_major_color"), null);

                    tv = (TextView) convertView.findViewById(R.id.logoText);
                    tv.setText(gets(mContext, R.string.status_function_warn));
                    Utils.setTextColor(tv, ColorConfig.getColor("tip_now_logotext_color"), null);
                    
                    tv = (TextView) convertView.findViewById(R.id.status_second_title);
                    tv.setText(gets(mContext, R.string.status_nopic_second_title));
                    
                    tv = (TextView) convertView.findViewById(R.id.status_action);
                    tv.setText(gets(mContext, R.string.goto_open));
                    Utils.setTextColor(tv, ColorConfig.getColor("tip_now_minor_color"), null);

                    convertView.findViewById(R.id.more).setOnTouchListener(
                            new MyGestureListener() {
                                @Override
                                public void doAction() {
                                    showMoreDialog(convertView, mNoPicCard);
                                    super.doAction();
                                }
                            });
                    tv = (TextView)convertView.findViewById(R.id.now_time);
                    tv.setText(gets(mContext, R.string.status_cloudcard_normal));
                    Utils.setTextColor(tv, ColorConfig.getColor("tip_now_secondlogotext_color"), null);

                    ImageView image = (ImageView) convertView.findViewById(R.id.status_pic);
                    image.setBackgroundResource(R.drawable.ic_function_nopic);

                    convertView.findViewById(R.id.status_content).setOnTouchListener(
                            new MyGestureListener() {
                                @Override
                                public void doAction() {
                                    Log.d(TAG, "back to homeshell");
                                    TrackUtil.ctrlClicked("NoPicCard",
                                            "keystyle=help",
                                            "substyle=//NoPicCardServiced");
                                    // Explicit component inside this app's package; the intent
                                    // carries no extras.
                                    Intent i = new Intent();
                                    String pkgName = "com.yunos.lifecard";
                                    i.setClassName(pkgName, pkgName
                                            + ".setting.SettingActivity");
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Utils.startActivitySafely(mContext, i);
                                    super.doAction();
                                }
                            });
                    // Same target as the body above; both areas open the settings screen.
                    convertView.findViewById(R.id.status_action_zone).setOnTouchListener(
                            new MyGestureListener() {
                                @Override
                                public void doAction() {
                                    TrackUtil.ctrlClicked("NoPicCard",
                                            "keystyle=help",
                                            "substyle=//NoPicCardServiced");
                                    Intent i = new Intent();
                                    String pkgName = "com.yunos.lifecard";
                                    i.setClassName(pkgName, pkgName
                                            + ".setting.SettingActivity");
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Utils.startActivitySafely(mContext, i);
                                    super.doAction();
                                }
                            });

                }
            };
        }

    }

    // 展示删除的卡
    public void showDismissExampleCard() {
        Log.d(TAG, "show diss");
        if (mNoPicCard == null) {
            Log.d(TAG, "showDismissExampleCard init");
        }
        if (!needShow(noPicCardDelete, NOPIC_IS_DELETE)) {

        }
    }

    /**
     * Alpha is reset to 1 first, because an earlier fade left it at 0. Both end and cancel leave
     * the banner GONE at alpha 0, so it never stays half-faded.
     */
    private void showWarnCardInternal() {
        // 显示
        mNoWifiView.setVisibility(View.VISIBLE);
        mNoWifiView.setAlpha(1);
        mNoWifiView.animate().alpha(0).withLayer()
                .setDuration(SHOW_DURATION).setStartDelay(3000)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mNoWifiView.setVisibility(View.GONE);
                        mNoWifiView.setAlpha(0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mNoWifiView.setVisibility(View.GONE);
                        mNoWifiView.setAlpha(0);
                    }
                });
    }

    // 非wifi网络时显示提示
    private void showWarnCard() {
        try {
            Log.d(TAG, "show warn card");
            // A non-zero in-memory value skips the cache. Example: after the checkbox stores T +
            // 86,400,000, every call before that time returns without showing anything.
            if (mNextWarnTime != 0) {
                Log.d(TAG, "next warn time:" + mNextWarnTime + new Date(mNextWarnTime).toString());
                if (System.currentTimeMillis() > mNextWarnTime) {
                    // Unchecking before showing lets the user opt out again; the listener ignores
                    // false, so nothing is written.
                    mCheckBox.setChecked(false);
                    showWarnCardInternal();
                }
            } else {
                //异步从lifecardcache中读取
                new AsyncTask<Void, Void, String>(){
                    
                    @Override
                    protected String doInBackground(Void...params) {
                        return LifeCardCache.getInstance().getShared(mContext, NEXT_WARN_TIME,
                                "0");
                    }
                    @Override
                    protected void onPostExecute(final String result) {
                        try{
                            // If parsing fails, mNextWarnTime stays 0 and the next call reads the
                            // cache again. The default "0" also parses to 0, and since any current
                            // time is greater than 0, the banner shows.
                            mNextWarnTime = Long.parseLong(result);
                            Log.d(TAG, "get next warn time from lifecardcache" + mNextWarnTime);
                            if (System.currentTimeMillis() > mNextWarnTime) {
                                mCheckBox.setChecked(false);
                                showWarnCardInternal();
                            }
                        }catch(Exception e){
                            Log.e(TAG, "show no wifi warn:", e);
                        }
                    }
                }.execute();
            }
        } catch (Exception e) {
            Log.e(TAG, "show warn card", e);
        }
    }

    /**
     * The view is inflated once and reused. The empty click listener makes the view clickable, so
     * taps on it are consumed instead of passing to the views behind it.
     */
    public void createSubEntranceView() {
        if (mSubEntrance == null) {
            View subEntrance = View.inflate(mContext, R.layout.sub_entrance, null);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    (int) mContext.getResources()
                            .getDimension(R.dimen.now_mycard_width),
                    (int) mContext.getResources().getDimension(R.dimen.now_sub_entrance_height));
            lp.bottomMargin = Utils.convertDpToPixelInt(mContext, 48);

            subEntrance.setLayoutParams(lp);

            subEntrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mSubEntrance = subEntrance;
        }
        mNowCreator.addIntoNowViewAtLast(mSubEntrance);
    }

    /**
     * Only detaches the view; mSubEntrance is kept so the next createSubEntranceView adds the same
     * instance.
     */
    public void removeSubEntranceView() {
        NowCreator.removeViewFromParent(mSubEntrance);
    }

    /**
     * Animates the card's more button and shows a one-item single-choice dialog whose item ignores
     * the card. The dialog is positioned below the title bar by getMoreDlgLoc, and dismissing it
     * clears the animation. Any exception is logged and no dialog is shown.
     */
    private void showMoreDialog(final View convertView, final ListViewCard card) {
        if (card != null) {
            try {
                ((MoreView) convertView.findViewById(R.id.more)).startAnimation(null);
                String[] items = new String[] {
                        gets(mContext, R.string.ignore_card)
                };
                View view = convertView.findViewById(R.id.status_title_bar);
                // The builder gets the context of the card view's root, so the dialog is tied to
                // the window that shows the card.
                mDialog = new TipAlertDialog.Builder(card.getView(mContext).getRootView().getContext())
                        .setSingleChoiceItems(items, 0,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // 点击删除，下次不再显示
                                        if (card.equals(mNoPicCard)) {
                                            Log.d(TAG, "noooooooo pic");
                                            card.deleteSelfAsyn();
                                            LifeCardCache.getInstance().update(
                                                    mContext,
                                                    NOPIC_IS_DELETE, "Y");
                                            // Only the no-picture card also sets its in-memory
                                            // flag; the welcome card's flag stays null, so
                                            // needShow reads the cache for it.
                                            noPicCardDelete = true;
                                        } else if (card.equals(mWelcomeCard)) {
                                            Log.d(TAG, "welcome card delete");
                                            card.deleteSelfAsyn();
                                            LifeCardCache.getInstance().update(
                                                    mContext,
                                                    WEL_IS_DELETE, "Y");
                                        }
                                        dialog.dismiss();
                                    }
                                }).create();
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ((MoreView) convertView.findViewById(R.id.more)).clearAnimation();
                    }
                });
                int[] loc = getMoreDlgLoc(mContext, view);
                mDialog.show(loc[0], loc[1]);
            } catch (Exception e) {
                Log.e(TAG, "showMoreDialog", e);
            }
        }
    }

    /**
     * Returns window coordinates that line the dialog's right edge, plus 15 dp, with the anchor's
     * right edge and put its top at the anchor's bottom. Example: anchor at (20, 300), 680 px wide
     * and 60 px high, alert width 400 px, 15 dp = 45 px → x = 20 + 680 − 400 + 45 = 345, y = 360.
     */
    public static int[] getMoreDlgLoc(Context context, View view) {
        int[] location = new int[2];
        int x;
        int y;
        int moreLoc[] = new int[2];
        view.getLocationInWindow(location);
        Log.d(TAG, " info:" + location[0] + " " + location[1] + " "
                + view.getWidth());
        x = location[0] + view.getWidth()
                - (int) context.getResources().getDimension(R.dimen.tip_now_alert_width)
                + Utils.convertDpToPixelInt(context, 15);
        y = location[1] + view.getHeight();
        moreLoc[0] = x;
        moreLoc[1] = y;
        return moreLoc;
    }

    /**
     * Returns true only when the flag is false. A null flag is read from the cache under name, so
     * "Y" hides and anything else shows. The result goes only into the local parameter, so a null
     * field stays null and is read again next time. An exception returns false, which hides the
     * item.
     */
    private boolean needShow(Boolean status, String name) {
        boolean ret = false;

        try {
            if (status == null) {
                status = LifeCardCache.getInstance().getShared(mContext, name, "N").equals(
                        "Y");
            }
            if (status != null && !status) {
                ret = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "needShow", e);
        }
        return ret;
    }

    /**
     * Does nothing when the home system or the card is null.
     */
    public void addIntoNow(ListViewCard card) {
        BaseSys sys = SysMgr.getInstance().getHomeSys();
        if (sys != null && card != null) {
            sys.addCard(card);
        }
    }

    /**
     * The first call stores the current time and formats it; later calls format the stored time.
     * If the stored text cannot be parsed, the raw text is returned; if reading fails, "" is
     * returned.
     */
    public String showTime() {
        String result = "";
        try {
            result = LifeCardCache.getInstance().getShared(
                    CardManager.getInstance().getHomeContext(), SHOW_TIME, "");
            if (StringUtils.isEmpty(result)) {
                result = String.valueOf(System.currentTimeMillis());
                LifeCardCache.getInstance().update(
                        CardManager.getInstance().getHomeContext(), SHOW_TIME,
                        String.valueOf(System.currentTimeMillis()));
            }
            result = Utils.getFormatTime(Long.parseLong(result));
        } catch (Exception e) {
            Log.e(TAG, "showTime", e);
        }
        return result;
    }

    /**
     * One Toast is reused, so quick repeated calls replace its text instead of queuing several
     * toasts. It is created on the home context.
     */
    private void showToast(int resId) {
        Log.d(TAG, "show toast " + mContext.getResources().getString(resId));
        if (mToast == null) {
            mToast = Toast.makeText(CardManager.getInstance().getHomeContext(),
                    mContext.getResources().getString(resId), Toast.LENGTH_SHORT);
        } else {
            mToast.setText(mContext.getResources().getString(resId));
            mToast.setDuration(Toast.LENGTH_SHORT);
        }

        mToast.show();
    }

    /**
     * Local midnight of the current day in the default time zone; example: 14:25:30.500 gives
     * 00:00:00.000 of the same day.
     */
    private long getTodayZero() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

}
