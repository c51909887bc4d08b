/*
 * Shows the message cards of one service app, or of one tab of it, in a pull-to-refresh list. It
 * reads stored cards from the local database in pages and asks a remote stream service for newer
 * messages. Database and network work runs on a worker handler borrowed from the AppTabs host
 * activity. Results come back to the main thread as what-coded messages through UIHandler and
 * handleMessage. While resumed, a content observer watches message and app rows so that new rows
 * go to the top of the list, deleted ones leave it, and the host finishes if the app itself is
 * removed. The refresh cursors mNowGmt, mHistoryGmt and mHistoryPageNo carry the paging position
 * between server requests.
 */
package com.yunos.lifecard.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.ListUtils;
import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.LifeCardReceiver;
import com.yunos.lifecard.R;
import com.yunos.lifecard.Toast;
import com.yunos.lifecard.activity.app.adapter.AppMsgAdaper;
import com.yunos.lifecard.activity.app.listener.PageLoadListener;
import com.yunos.lifecard.activity.stock.StockSearchAct;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.http.HsfServiceApp;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.model.dao.MsgDao;
import com.yunos.lifecard.model.logic.AppLogic;
import com.yunos.lifecard.model.uri.DbType;
import com.yunos.lifecard.model.uri.UriKey;
import com.yunos.lifecard.now.TipsCreator;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.LifeServiceAppModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.storage.IdAppField;
import com.yunos.lifecard.storage.MsgField;
import com.yunos.lifecard.sys.appSys.ReadMsgProcessor;
import com.yunos.lifecard.tips.TipReadingBaseCard;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.lifetrack.AppTrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.process.DataEngine;
import com.yunos.lifecard.widget.AppNoticeBar;
import com.yunos.lifecard.widget.CustomListview;
import com.yunos.lifecard.widget.LoadingDialog;
import com.yunos.lifeservice.hsf.model.CardMsg;
import com.yunos.lifeservice.hsf.model.ServiceAppModel;
import com.yunos.lifeservice.hsf.model.StreamSearchModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于显示一般应用的消息
 */
public final class AppFragment extends Fragment
        implements CustomListview.SpringListener, View.OnClickListener, PageLoadListener,
        TipReadingBaseCard.ReadingCardListenter {

    private static final String TAG = "mAppFragment";
    public static final String URI_TITLE = "title";

    public static final String ARGS_APP = "args_app"; // app信息的标示
    public static final String ARGS_TAB_APP_ID = "args_tab_app_id";

    public static final String FROM = "from";
    public static final String APP_ID = "appid";
    public static final String REFRESH_PRE_TIME = "refresh_pre_time";

    /**
     * Null or empty means the app has no tabs. The value changes the preference key, the URI
     * matching in currentUri and the subCategory query term sent to the server.
     */
    private String mTabAppid = null;

    //App模块UI Handler更新标示
    private static final int FETCH_CARD_COMPLETE = 1;
    /**
     * These are only message what codes for UIHandler, so they just need to be distinct from one
     * another.
     */
    private static final int FETCH_MSG_SUCCESS = 2;
    private static final int LOAD_MORE_FINISH = 4;
    private static final int FETCH_UPDATED_MSG_SUCCESS = 6;
    private static final int HIDE_REFRESH_RESULT = 9;

    /**
     * Newer messages are asked from the server ten at a time, while older stored cards are read
     * from the local database five at a time.
     */
    private static final int TOP_PULL_PAGE_SIZE = 10;
    private static final int BOTTOM_PULL_PAGE_SIZE = 5;
    private static final int FIRST_PAGE = 1;

    AppMsgAdaper mAdapter;
    AppNoticeBar mAppNoticeBar;
    UIHandler mUIHandler;
    /**
     * Both the thread and the handler come from the host in onCreate. When the host is not AppTabs
     * they stay null, and every method that posts work first checks mWorkHandler and then does
     * nothing.
     */
    Handler mWorkHandler;
    HandlerThread mWorkThread;
    MsgObserver mMsgObserver;
    LifeServiceAppModel mServiceApp;
    String mAppid;
    TextView mRefreshResult;
    CustomListview mListView;
    TipsCreator mTipsCreator;

    List<ListViewCard> mAddCard = new ArrayList<ListViewCard>();
    AppLogic mAppLogic = AppLogic.instance();

    /**
     * Arguments go into the bundle so they survive when the framework recreates the fragment.
     * tabAppId may be null for an app without tabs.
     */
    public static AppFragment newInstance(LifeServiceAppModel serviceApp, String tabAppId) {
        AppFragment fragment = new AppFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_APP, serviceApp);
        args.putString(ARGS_TAB_APP_ID, tabAppId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive.
     * After release() in onDestroy every message that arrives late is dropped.
     */
    private static class UIHandler extends Handler {

        private WeakReference<AppFragment> reference;

        public UIHandler(AppFragment appFragment) {
            reference = new WeakReference<AppFragment>(appFragment);
        }

        public void release() {
            reference = null;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips delivery once release() has cleared the reference or the fragment has been
            // collected.
            if (this.reference != null && reference.get() != null) {
                reference.get().handleMessage(msg);
            }
        }
    }

    private LoadingDialog mLoadingDlg;

    /**
     * Built lazily on first use and then reused, so the dialog stays bound to the context passed
     * on that first call.
     */
    private LoadingDialog getLoadingDlg(Context context) {
        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog.Builder(context).build();
        }
        return mLoadingDlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The app and tab id come back from the bundle written by newInstance, also when the
        // framework recreates the fragment.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mServiceApp = (LifeServiceAppModel) bundle.getSerializable(ARGS_APP);
            mTabAppid = bundle.getString(ARGS_TAB_APP_ID);
        }

        Activity act = getActivity();
        mUIHandler = new UIHandler(this);
        // The worker is shared with the host activity rather than owned here, which is why
        // onDestroy does not quit it.
        if (act instanceof AppTabs) {
            mWorkThread = ((AppTabs) act).getmWorkThread();
            mWorkHandler = ((AppTabs) act).getmWorkHandler();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.light_service_page, null);
        mRefreshResult = (TextView) contentView.findViewById(R.id.refresh_result);
        mListView = ((CustomListview) contentView.findViewById(R.id.light_service_list));
        mListView.setProgressBar(contentView.findViewById(R.id.progress_bar));
        mAdapter = new AppMsgAdaper(getActivity());
        mAdapter.setPageLoadListener(this);
        mAdapter.setReadingCardListener(this);
        mTipsCreator = new TipsCreator(getActivity(), null, null);
        mAdapter.setmTipsCreator(mTipsCreator);
        mAdapter.setLoadMoreOrientation(AppMsgAdaper.LoadMoreOrientation.PULL_UP);
        mListView.setAdapter(mAdapter);
        mListView.build(this);
        mListView.setOnScrollListener(mAdapter);

        // This must follow the adapter and list setup above, because fetchCard clears and notifies
        // mAdapter.
        processExtraData();

        // Both cursors start at creation time. A refresh in the first ten minutes therefore takes
        // the history branch in requestRefresh, and a later one restarts from the newest messages.
        mNowGmt = mHistoryGmt = System.currentTimeMillis();

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * With no app in the arguments nothing is loaded and the list stays empty.
     */
    private void processExtraData() {
        if (mServiceApp == null) {
            Log.d(TAG, "mServiceApp is null.");
        } else {
            mAppid = mServiceApp.getAppId();
            fetchCard();
            resetReadflag();
        }
    }

    /**
     * Posted to the list view so it runs on the main thread after layout. It refreshes when the
     * stored last-refresh time is more than ten minutes old, or lies in the future. With the
     * default "0", now is far beyond 0 + 600000, so an app that was never refreshed is always
     * fetched.
     */
    private void autoFetchData() {
        mListView.post(new Runnable() {
            @Override
            public void run() {
                String pTime = LifeCardCache.getInstance().getShared(getActivity(), getRefreshPreTimeKey(), "0");
                long preTime = Long.valueOf(pTime);
                if ((System.currentTimeMillis() > (preTime + TEN_MINUTES)) || preTime > System.currentTimeMillis()) {
                    Log.d(TAG, "auto fetch data, current:" + System.currentTimeMillis() + ", pre time:" + preTime);
                    sendRefreshRequest();
                }
            }
        });
    }

    /**
     * One key per app and tab. For app A it is "refresh_pre_time_A", and for tab T of app A it is
     * "refresh_pre_time_A_T", so each tab keeps its own auto-refresh timer.
     */
    private String getRefreshPreTimeKey() {
        return StringUtils.isEmpty(mTabAppid) ? REFRESH_PRE_TIME + "_" + mAppid :
            REFRESH_PRE_TIME + "_" + mAppid + "_" + mTabAppid;
    }

    /**
     * The adapter calls this when the user scrolls to the end. The next local page is read on the
     * worker and handed back as LOAD_MORE_FINISH.
     */
    @Override
    public void onLoadMore() {
        if (mWorkHandler != null && isAdded()) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = LOAD_MORE_FINISH;
                    msg.obj = loadNextPage();
                    mUIHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * The visible list is emptied at once on the main thread. The first page read on the worker
     * then arrives as FETCH_CARD_COMPLETE.
     */
    private void fetchCard() {
        if (mWorkHandler != null && isAdded()) {
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = FETCH_CARD_COMPLETE;
                    msg.obj = loadNextPage();
                    mUIHandler.sendMessage(msg);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private List<ListViewCard> loadNextPage() {
        List<ListViewCard> list = null;
        if (mAppid != null) {
            list = mAdapter.loadNextPage(mAppid, mTabAppid, BOTTOM_PULL_PAGE_SIZE);
        }
        Log.d(TAG, "loadNextPage size : " + (list == null ? 0 : list.size()));
        return list;
    }

    /**
     * Clears the adapter's loading flag on every path, also for a null or empty result, so that a
     * later scroll can ask for another page.
     */
    public void onLoadMoreFinish(Object obj) {
        if (!(obj instanceof List<?>)) {
            mAdapter.setIsLoading(false);
            return;
        }
        List<ListViewCard> list = (List<ListViewCard>) obj;
        if (list.size() > 0) {
            mAdapter.addLast(list);
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.setIsLoading(false);
    }

    @SuppressWarnings("unchecked")
    public void onFetchCardFinish(Object obj) {
        if (obj instanceof List<?>) {
            List<ListViewCard> list = (List<ListViewCard>) obj;
            if (list.size() <= 0) {
                if (mServiceApp != null && mAdapter.getCount() == 0) {
                    Activity act = getActivity();
                    if (act instanceof AppTabs) {
                        ServiceAppModel selectedTabApp = ((AppTabs) act).getSelectedTabApp();
                        if (selectedTabApp != null) {
                            // The loading dialog is shown only when this fragment's tab is the one
                            // selected in the host, so that tabs loading in the background do not
                            // pop a dialog.
                            if (StringUtil.equals(mTabAppid, selectedTabApp.getAppId())) {
                                getLoadingDlg(act).show();
                            }
                        }
                    }

                    sendRefreshRequest();
                }
            } else {
                mAdapter.clearData();
                mAdapter.addFirst(list);
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(0);
                autoFetchData();
            }
        }
    }

    /**
     * Runs on the main thread, called by UIHandler. Each case unpacks the object that the worker
     * put into the message.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case FETCH_CARD_COMPLETE:
            onFetchCardFinish(msg.obj);
            break;
        case LOAD_MORE_FINISH:
            onLoadMoreFinish(msg.obj);
            break;
        case FETCH_MSG_SUCCESS:
            onFetchMsgSuccess((List<ListViewCard>) msg.obj);
            break;
        case FETCH_UPDATED_MSG_SUCCESS:
            mAdapter.updateCard((ListViewCard) msg.obj);
            break;
        case HIDE_REFRESH_RESULT:
            hideRefreshResult(true);
            break;
        }
    }

    /**
     * Cards newer than the top card are put first, their count is shown briefly, and the app's
     * read flags are reset on the worker.
     */
    private void onFetchMsgSuccess(List<ListViewCard> list) {
        mAdapter.addFirst(list);
        showRefreshResult(list.size());
        resetReadflag();
    }

    @Override
    public void onResume() {
        super.onResume();
        CardManager.getInstance().changeContext(getActivity(), getActivity());
        // A new observer is registered on each resume and unregistered on each pause, so changes
        // made while paused are not delivered.
        registerObserver();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppTrackUtil.exitApp();
        unRegisterObserver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mTipsCreator != null){
            mTipsCreator.onDestroy();
        }
        if (mUIHandler != null) {
            // Drops queued results and cuts the weak link, so that work still running on the
            // shared worker cannot reach this fragment.
            mUIHandler.removeCallbacksAndMessages(null);
            mUIHandler.release();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.header_left_btn:
            getActivity().finish();
            break;
        case R.id.header_right_btn:
            // Needs mServiceApp to be non-null. Opens the app's detail page with -1 as the last
            // argument.
            ActivityUtils.startAppdetailAct(mServiceApp.getAppId(), mServiceApp, getActivity(),
                    AppTrackUtil.PAGE_LIGHT_SERVICE, -1);
            AppTrackUtil.clickSetting();
            break;
        case R.id.search:
            Intent searchIntent = new Intent();
            searchIntent.setClass(getActivity(), StockSearchAct.class);
            Utils.startActivitySafely(getActivity(), searchIntent);
            break;
        }
    }

    /**
     * Marks the app's messages read on the worker. It is called after the first local load and
     * after each batch of new messages.
     */
    public void resetReadflag() {
        if (mWorkHandler != null && isAdded()) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAppLogic.resetReadflag(getActivity(), mAppid);
                }
            });
        }
    }

    /**
     * Reads from the database only the messages newer than the modify time of the top card. They
     * are converted to cards and sent as FETCH_MSG_SUCCESS. When the conversion returns null,
     * nothing is posted.
     */
    private void fetchMsg() {
        Log.d(TAG, "fetchMsg");
        if (mWorkHandler != null && isAdded()) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    long modtime = mAdapter.getTopModifyTime();
                    List<LifeMsgModel> list = MsgDao.getComingMsg(getActivity(), mAppid, mTabAppid, modtime);
                    List<ListViewCard> addCard = mAdapter.model2Card(list);

                    if (addCard != null) {
                        Message msg = Message.obtain();
                        msg.what = FETCH_MSG_SUCCESS;
                        msg.obj = addCard;
                        mUIHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Without a tab only the app id must match. With a tab both must match. For example, a
     * fragment for tab T of app A ignores an insert for tab U of app A.
     */
    private boolean currentUri(Uri uri) {
        String appid = uri.getQueryParameter(UriKey.KEY_APP_ID);
        String tabAppId = uri.getQueryParameter(UriKey.KEY_TAB_APP_ID);
        boolean isCurrent = false;
        if (StringUtils.isEmpty(mTabAppid)) {
            isCurrent = StringUtil.equals(mAppid, appid);
        } else {
            isCurrent = StringUtil.equals(mAppid, appid) && StringUtil.equals(mTabAppid, tabAppId);
        }

        return isCurrent;
    }

    private void unRegisterObserver() {
        getActivity().getContentResolver().unregisterContentObserver(mMsgObserver);
    }

    /**
     * The Handler is created on the calling thread here, which is the main thread in onResume, so
     * onChange and its adapter calls run on the main thread.
     */
    private void registerObserver() {
        mMsgObserver = new MsgObserver(new Handler());
        getActivity().getContentResolver().registerContentObserver(MsgDao.URI, false, mMsgObserver);
        getActivity().getContentResolver().registerContentObserver(IDAppDao.URI, false, mMsgObserver);
    }

    private final class MsgObserver extends ContentObserver {

        public MsgObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The provider's matcher separates message rows from app rows, and the kind of change
            // travels as the action query parameter.
            int type = LifeCardProvider.sUriMatcher.match(uri);
            switch (type) {
            case LifeCardProvider.sMSG: // message item
                String action = uri.getQueryParameter(UriKey.KEY_ACTION);
                if (StringUtils.isEmpty(action)) {
                    break;
                }
                // An insert refreshes from the database only when it belongs to this app and tab.
                // A delete removes the card by its data id whatever app the URI names. An update
                // is ignored.
                if (action.equals(DbType.insert.name())) {
                    Log.d(TAG, "onChange insert:" + uri);
                    if (currentUri(uri)) {
                        fetchMsg();
                    }
                } else if (action.equals(DbType.delete.name())) {
                    String dataId = uri.getQueryParameter(MsgField.data_id.name());
                    if (!StringUtils.isEmpty(dataId)) {
                        Log.d(TAG, "onChange delete:" + dataId);
                        mAdapter.deleteCard(dataId);
                    }

                } else if (action.equals(DbType.update.name())) {
                }

                break;
            case LifeCardProvider.sID_APP: // service app item
                String appid = uri.getQueryParameter(IdAppField.app_id.name());
                String action_app = uri.getQueryParameter(UriKey.KEY_ACTION);
                if (StringUtils.isEmpty(appid) || StringUtils.isEmpty(action_app)) {
                    break;
                }
                // Only changes to this fragment's own app count. Deleting that app finishes the
                // host activity.
                if (appid.equals(mAppid)) {
                    if (action_app.equals(DbType.insert.name())) {

                    } else if (action_app.equals(DbType.delete.name())) {
                        Log.d(TAG, "current app is unfollow, finish, appid:" + appid);
                        Activity act = getActivity();
                        if (act != null) {
                            act.finish();
                        }
                    } else if (action_app.equals(DbType.update.name())) {

                    }
                }

                break;
            }
        }
    }

    @Override
    public void springReset() {
        resetCustomListHeader();
    }

    @Override
    public void springStart(int idx) {
        // A new pull hides any earlier refresh count at once, without the fade.
        hideRefreshResult(false);
    }

    /**
     * Index 0 is the top header pulled down. Any other index is the bottom footer.
     */
    @Override
    public void springing(float progress, int idx) {
        if (idx == 0) {
            mListView.springUp(progress);
        } else {
            mListView.springDown(progress);
        }
    }

    /**
     * Pulls shorter than SPRING_SPAN just snap back. Longer ones shrink by SPRING_SPAN, and only a
     * top pull (idx 0) starts a server refresh. A bottom pull past the span only resizes.
     */
    @Override
    public void springEnd(float progress, int idx) {
        if (progress < CustomListview.SPRING_SPAN) {
            mListView.resetViewHeight((int) progress);
            Log.d(TAG, "springEnd : do not refresh.");
            return;
        }
        mListView.resetViewHeight((int) progress - CustomListview.SPRING_SPAN);

        if (idx == 0) {
            if (LifeCardReceiver.getInstance().isNetworkAvailable()) {
                AppTrackUtil.pullRefresh();
                sendRefreshRequest();
            } else {
                // 如果网络不可用，重置高度
                mListView.resetViewHeight((int) progress);
                Toast.makeText(getActivity(), R.string.net_unavailable, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Only queues the work. The isAdded check happens later, inside requestRefresh on the worker.
     */
    private void sendRefreshRequest() {
        if (mWorkHandler != null) {
            mWorkHandler.post(new Runnable() {

                @Override
                public void run() {
                    requestRefresh();
                }
            });
        }
    }

    /**
     * mNowGmt is when the newest messages were last fetched. mHistoryGmt and mHistoryPageNo are
     * the cursor and the last page used for the following pages of the same stream.
     */
    private long mNowGmt = 0;
    private long mHistoryGmt = 0;
    private int mHistoryPageNo = 0;

    /**
     * Runs on the worker and blocks on the network call. Example: created at time T, a pull at T+5
     * min sends cursor T with page 1, and if messages come back mHistoryPageNo becomes 1, so the
     * next pull asks for page 2. A pull at T+11 min sends cursor -1 with page 1, and on success
     * mNowGmt moves to that time.
     */
    private void requestRefresh() {
        if (isAdded()) {
            Log.d(TAG, "requestRefresh");
            long gmtCursor = 0;
            int pageNo = 0;
            long now = System.currentTimeMillis();

            boolean refreshNow = false;
            if (now - mNowGmt > TEN_MINUTES) {
                // 过了10mins，重新刷新当天的消息（重头开始拉取）
                refreshNow = true;
            } else {
                refreshNow = false;
            }

            if (refreshNow) {
                gmtCursor = -1;
                pageNo = 1;
            } else {
                gmtCursor = mHistoryGmt;
                pageNo = mHistoryPageNo + 1;
            }

            StreamSearchModel streamSearchModel = new StreamSearchModel();
            streamSearchModel.setAppId(mAppid);
            streamSearchModel.setGmtCursor(gmtCursor);
            streamSearchModel.setPageNo(pageNo);
            streamSearchModel.setPageSize(TOP_PULL_PAGE_SIZE);

            Map<String, String> queryTerm = null;
            // The tab id is sent as the subCategory filter only for apps with tabs. Otherwise the
            // query term stays null.
            if (!StringUtils.isEmpty(mTabAppid)) {
                queryTerm = new HashMap<String, String>();
                queryTerm.put("subCategory", mTabAppid);
            }

            Map<String, String> msgMap = HsfServiceApp.instance().getStreamMsg(getActivity(), streamSearchModel,
                    queryTerm);

            // A null response leaves msgList null, and the empty branch below treats that like
            // zero messages.
            List<CardMsg> msgList = null;
            if (msgMap != null) {
                String json = msgMap.get("cardMsgList");
                msgList = GsonUtil.fromJson(json, new TypeToken<List<CardMsg>>() {
                });
            }

            // The refresh time is stored before the result is checked, so an empty or failed
            // answer also postpones the next auto fetch by ten minutes.
            LifeCardCache.getInstance().update(getActivity(), getRefreshPreTimeKey(), now);
            final Activity act = getActivity();
            if (act != null) {
                if (!ListUtils.isEmpty(msgList)) {
                    Log.d(TAG, "msglist size:" + msgList.size());

                    // 主动拉取，如果刷新时隔大于10mins，重置最新时间
                    if (refreshNow) {
                        mNowGmt = now;
                    } else {
                        mHistoryPageNo = pageNo;
                    }

                    String gmtCursorNew = msgMap.get("gmtNew");
                    if (!StringUtil.isEmpty(gmtCursorNew)) {
                        Log.d(TAG, "gmtNew:" + gmtCursorNew);
                        updateGmt(gmtCursorNew);
                    }
                    // The messages are handed to ReadMsgProcessor on DataEngine instead of being
                    // added to the adapter here.
                    DataEngine.instance().submit(new ReadMsgProcessor(getActivity(), msgList, mTabAppid));
                } else {

                    // showRefreshResult touches views, so the worker posts it to the main thread.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showRefreshResult(0);
                        }
                    });

                }

                // Dismissed after every request that got this far, whether or not messages
                // arrived.
                mUIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        getLoadingDlg(act).dismiss();
                    }
                });
            }

        }
    }

    /**
     * 10 * 60 * 1000 = 600000 ms.
     */
    private static final long TEN_MINUTES = 10 * 60 * 1000;

    /**
     * Called from reading cards. The new status is saved on the worker as 1 for read and 0 for
     * unread.
     */
    @Override
    public void onReadChanged(final LifeMsgModel model, final boolean isRead) {
        if (mWorkHandler != null && getActivity() != null) {
            mWorkHandler.post(new Runnable() {

                @Override
                public void run() {
                    model.setReadStatus(isRead ? 1 : 0);
                    MsgDao.updateMsgReadStatus(getActivity(), model);
                }
            });
        }
    }

    /**
     * 将历史游标移到新游标；若新游标不早于当前游标，则把当前游标向前移一分钟。
     */
    private void updateGmt(String gmtCursorNew) {
        // For example, with mHistoryGmt 1000000 a new cursor of 900000 replaces it. A new cursor
        // of 1200000 instead gives 1000000 - 60000 = 940000.
        Log.d(TAG, "addmsg gmtCursor : " + gmtCursorNew);
        if (gmtCursorNew != null) {
            long newCursor = Long.valueOf(gmtCursorNew);

            if (newCursor < mHistoryGmt) {
                mHistoryGmt = newCursor;
            } else {
                mHistoryGmt = mHistoryGmt - 1000 * 60;
            }
        }
    }

    private void resetCustomListHeader() {
        mListView.resetViewHeight(-1);
    }

    /**
     * The count text shows for one second. Any pending hide is removed first, so repeated
     * refreshes restart the 1000 ms timer. A count of zero shows the failure string instead of the
     * formatted count.
     */
    private void showRefreshResult(int num) {
        if (isAdded()) {
            mUIHandler.removeMessages(HIDE_REFRESH_RESULT);
            mUIHandler.sendEmptyMessageDelayed(HIDE_REFRESH_RESULT, 1000);
            mRefreshResult.setVisibility(View.VISIBLE);
            Resources res = getResources();
            String result = null;

            if (num > 0) {
                result = String.format(res.getString(R.string.cloud_news_refresh_result_ok), num);
            } else {
                result = res.getString(R.string.cloud_news_refresh_result_failed);
            }

            mRefreshResult.setText(result);
            resetCustomListHeader();
        }
    }

    /**
     * Cancels any scheduled hide first. With anim the text fades out over 800 ms and is set GONE
     * when the animation ends. Without it the text disappears at once.
     */
    private void hideRefreshResult(boolean anim) {
        mUIHandler.removeMessages(HIDE_REFRESH_RESULT);
        if (!anim) {
            mRefreshResult.setVisibility(View.GONE);
        } else {
            AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
            alphaAnim.setDuration(800);
            alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRefreshResult.setVisibility(View.GONE);
                }
            });
            mRefreshResult.startAnimation(alphaAnim);
        }
    }
}
