/*
 * Displays the message stream of one service app, whose id comes from the launching intent's data
 * URI. Database and network work runs in order on a private HandlerThread, and each result comes
 * back as a Message to a weak-referenced UI handler that dispatches on msg.what. A ContentObserver
 * on the message and app tables fetches inserted or updated messages and removes deleted ones.
 * While the header progress bar is visible, fetched cards wait in tmpCardList and are added when
 * loading ends. The app's menu JSON builds the header buttons and may warm up or offer to download
 * the caf container. releaseWork nulls the worker handler, after which every method that posts to
 * it does nothing.
 */
package com.yunos.lifecard.activity.app;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.poppy.apigateway.util.gson.GsonUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.activity.app.adapter.AppMsgAdaper;
import com.yunos.lifecard.activity.app.listener.LoadingListener;
import com.yunos.lifecard.activity.app.listener.PageLoadListener;
import com.yunos.lifecard.activity.stock.StockSearchAct;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.config.ConfigFileManager;
import com.yunos.lifecard.dynamicmenu.DynamicMenuItem;
import com.yunos.lifecard.dynamicmenu.DynamicMenuTag;
import com.yunos.lifecard.http.HsfServiceApp;
import com.yunos.lifecard.model.dao.IDAppDao;
import com.yunos.lifecard.model.dao.MsgDao;
import com.yunos.lifecard.model.logic.AppLogic;
import com.yunos.lifecard.model.uri.DbType;
import com.yunos.lifecard.model.uri.UriKey;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.nebula.AlipayTokenHelper;
import com.yunos.lifecard.now.TipsCreator;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.objects.LifeServiceAppModel;
import com.yunos.lifecard.objects.ListViewCard;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.storage.IdAppField;
import com.yunos.lifecard.storage.MsgField;
import com.yunos.lifecard.tips.TipBase;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.SignatureHelper;
import com.yunos.lifecard.track.lifetrack.AppTrackUtil;
import com.yunos.lifecard.update.DownloadService;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.event.EventCenter;
import com.yunos.lifecard.utils.event.OnEventListener;
import com.yunos.lifecard.widget.AlertDialog;
import com.yunos.lifecard.widget.AppNoticeBar;
import com.yunos.lifeservice.hsf.model.AppQryModel;
import com.yunos.lifeservice.hsf.model.CardMsg;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the adapter's PageLoadListener for paging and as its LoadingListener for the header
 * progress bar. It also receives EventCenter events and drives the progress bar's height
 * animation.
 */
public class ServiceAppAct extends BaseActivity implements View.OnClickListener, PageLoadListener, LoadingListener,
 OnEventListener, ValueAnimator.AnimatorUpdateListener {

	private static final String TAG = "mServiceAppAct";

	/**
	 * Query parameter names read from the intent data. A URI without a non-empty appid finishes
	 * the activity.
	 */
	public static final String URI_APP_ID = "appid";
	public static final String URI_FROM = "from";
	String mAppid;
	String mFrom;

	ListView mListView;
	AppMsgAdaper mAdapter;
	LinearLayout mHeaders;

	/**
	 * mWorkThread runs one task at a time, so work posted through mWorkHandler completes in
	 * posting order. releaseWork sets both fields to null.
	 */
	HandlerThread mWorkThread;
	UIHandler mUIHandler;
	Handler mWorkHandler;
	/**
	 * Values of msg.what handled by handleMessage. For MSG_GET_APP_SUCCESS, arg1 holds SUCCESS or
	 * FAIL. For the card messages, obj holds a ListViewCard or a List of them.
	 */
	private final static int MSG_GET_APP_SUCCESS = 0;
	private final static int FETCH_CARD_COMPLETE = 1;
	private final static int FETCH_MSG_SUCCESS = 2;
	private final static int LOAD_MORE_FINISH = 3;
	private final static int GET_MENU_SUCCESS = 4;
	private final static int FETCH_UPDATED_MSG_SUCCESS = 5;
    private final static int MSG_LOADING_HIDE = 6;
    private final static int MSG_LOADING_WAIT = 7;

	AppLogic mAppLogic = AppLogic.instance();
	LifeServiceAppModel mServiceApp;

	MsgObserver mMsgObserver;
	TipsCreator mTipsCreator;
	TextView title;

	/**
	 * Used only as arg1 values for MSG_GET_APP_SUCCESS.
	 */
	private static int SUCCESS = 1;
	private static int FAIL = 0;
	/**
	 * mIsWindowAttach decides whether the caf dialog can be shown at once or must wait for
	 * onAttachedToWindow. mWarmUpCaf is set after the first warm-up; buildMenu then stops scanning
	 * buttons, and onResume warms the container up again.
	 */
	private boolean mIsWindowAttach = false;
	private boolean mWarmUpCaf = false;

    ProgressBar msgLoading;
    ValueAnimator mAnimator;
    /**
     * Holds cards fetched while the progress bar is visible. hideMsgLoading or onMsgLoadingWait
     * adds them to the top of the list and then clears them.
     */
    List<ListViewCard> tmpCardList = new ArrayList<ListViewCard>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.service_app);

		initHeader(null,getResources().getDrawable(R.drawable.tip_more_selector2));

		mListView = (ListView) findViewById(R.id.list);
		mAdapter = new AppMsgAdaper(this);
		mTipsCreator = new TipsCreator(this, null, null);

		mAdapter.setmTipsCreator(mTipsCreator);
		mAdapter.setPageLoadListener(this);
		mAdapter.setLoadMoreOrientation(AppMsgAdaper.LoadMoreOrientation.PULL_UP);

		// Vertical container used as the list header; the notice bar and progress bar are added to
		// it only after the app record loads.
		mHeaders = new LinearLayout(this);
		mHeaders.setOrientation(LinearLayout.VERTICAL);

		mListView.addHeaderView(mHeaders);

		mListView.setAdapter(mAdapter);
		View back = findViewById(R.id.header_left_btn);
        back.setOnClickListener(this);
        findViewById(R.id.header_right_btn).setOnClickListener(this);

		title = (TextView) findViewById(R.id.header_title);

		// The adapter also receives scroll events, and it was given this activity as its
		// PageLoadListener.
		mListView.setOnScrollListener(mAdapter);

		// The handlers and observer must exist before processExtraData, because it posts to
		// mWorkHandler right away and the posted tasks reply through mUIHandler.
		mUIHandler = new UIHandler(this);
		mWorkThread = new HandlerThread("serviceappact worker");
		mWorkThread.start();
		mWorkHandler = new Handler(mWorkThread.getLooper());
		registerObserver();

		processExtraData();
	}

    /**
     * The bar is built and added to the header once; later calls, such as from onResume, only show
     * it again.
     */
    private void initAppNoticeBar(LifeServiceAppModel app) {
        if (mAppNoticeBar == null) {
            mAppNoticeBar = new AppNoticeBar.Builder(this, app).create();
            mHeaders.addView(mAppNoticeBar.getView());
        }
        mAppNoticeBar.show();
    }

    /**
     * Runs at most once. It inflates the progress layout into the header; its height is then set
     * only by startLoadAnimator.
     */
    private void initProgressBar() {
        if (msgLoading != null) {
            return;
        }
        ViewGroup msgLoadingRef = (ViewGroup) getLayoutInflater().inflate(R.layout.app_progress_bar, null);
        msgLoading = (ProgressBar) msgLoadingRef.findViewById(R.id.progress_bar);
		mHeaders.addView(msgLoadingRef);
    }

    /**
	 * 处理来自卡片和其他应用跳转过来的uri信息
	 * 
	 * @param intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes processExtraData read the new URI instead of the one
		// the activity was created with.
		setIntent(intent);
		processExtraData();
	}

	/**
	 * 处理来自uri的信息
	 * 
	 */
	private void processExtraData() {
		// A missing URI or empty appid finishes the activity. Otherwise the app lookup, card load,
		// read reset and menu check are posted in that order. Because the worker is serial,
		// fetchMenu runs only after getServiceApp has assigned mServiceApp.
		Intent intent = getIntent();

		Uri uri = intent.getData();
		if (uri != null) {
			mAppid = uri.getQueryParameter(URI_APP_ID);
			mFrom = uri.getQueryParameter(URI_FROM);
			if (!StringUtils.isEmpty(mAppid)) {

				getServiceApp(mAppid);
				if(StringUtils.isEmpty(mFrom)){
					Log.e(TAG, "mFrom is empty, set default value");
					mFrom = AppTrackUtil.PAGE_LIFE_SERVICE;
				}
				
				setBackGroud(findViewById(R.id.root));
				fetchCard();
				resetReadflag();
				fetchMenu();
			} else {
				Log.e(TAG, "mAppid is null");
				finish();
			}
		} else {
			Log.e(TAG, "uri is null");
			finish();
		}
	}

	/**
	 * 根据appid获取appid的详情
	 * 
	 * @param appid
	 */
	private void getServiceApp(final String appid) {

		if (mWorkHandler != null) {
			mWorkHandler.post(new Runnable() {

				@Override
				public void run() {

					// Runs on the worker thread. mServiceApp is written here and read on the UI
					// thread once MSG_GET_APP_SUCCESS arrives.
					mServiceApp = mAppLogic.getServiceApp(getApplicationContext(), appid);
					Message msg = new Message();
					msg.what = MSG_GET_APP_SUCCESS;
					msg.arg1 = (mServiceApp != null) ? SUCCESS : FAIL;
					if (mUIHandler == null) {
						mUIHandler = new UIHandler(ServiceAppAct.this);
					}
					mUIHandler.sendMessage(msg);
					// The UI message is sent first. A token refresh is then requested only when no
					// token is cached for this app id.
					if (mServiceApp != null) {
						AlipayTokenHelper.AlipayToken token = AlipayTokenHelper.getInstance().getToken(mServiceApp.getAppId());
						if (token == null) {
							AlipayTokenHelper.getInstance().refreshToken(mServiceApp.getAppId(), mServiceApp.getSource());
						}
					}

				}
			});
		}
	}

	@Override
	public void onLoadMore() {
		if (mWorkHandler != null) {
			mWorkHandler.post(new Runnable() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = LOAD_MORE_FINISH;
					// loadNextPage runs off the UI thread, and its list reaches onLoadMoreFinish
					// through LOAD_MORE_FINISH.
					message.obj = mAdapter.loadNextPage(mAppid);
					mUIHandler.sendMessage(message);
				}
			});
		}
	}

	private void fetchCard() {
		if (mWorkHandler != null) {
			// Clearing before the post makes cards from a previous intent disappear at once.
			// onFetchCardFinish clears again before inserting the first page.
			mAdapter.clearData();
			mAdapter.notifyDataSetChanged();
			mWorkHandler.post(new Runnable() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = FETCH_CARD_COMPLETE;
					message.obj = mAdapter.loadNextPage(mAppid);
					mUIHandler.sendMessage(message);
				}
			});
		}
	}

	/**
	 * 加载更多回调
	 * 
	 * @param loaded
	 */
	public void onLoadMoreFinish(List<ListViewCard> loaded) {
		// An empty page adds nothing, but the loading flag is still cleared so a later scroll can
		// ask for the next page.
		if (loaded.size() > 0) {
			mAdapter.addLast(loaded);
		}
		mAdapter.setIsLoading(false);
	}

	public void onFetchCardFinish(List<ListViewCard> loaded) {
		// Replaces all cards with the first page. The scroll to the top is posted so that it runs
		// after the list has laid out the new data.
		mAdapter.clearData();
		mAdapter.addFirst(loaded);
		mListView.post(new Runnable() {

			@Override
			public void run() {
				mListView.setSelection(0);
			}
		});
	}

	@Override
	public void onAttachedToWindow() {
		// A caf dialog built while the window was detached is shown here.
		mIsWindowAttach = true;
		super.onAttachedToWindow();
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		mIsWindowAttach = false;
		super.onDetachedFromWindow();
	}

	/**
	 * Static and holding only a weak reference, so messages still queued do not keep the activity
	 * reachable. It is created on the main thread in onCreate, so messages are handled there.
	 */
	private static class UIHandler extends Handler {

		private WeakReference<ServiceAppAct> reference;

		public UIHandler(ServiceAppAct act) {
			reference = new WeakReference<ServiceAppAct>(act);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			reference.get().handleMessage(msg);
		}
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		// When the app is in read mode, the read activity opens and this one finishes. When the
		// app is not found, the detail page opens and this one finishes. Otherwise the title,
		// notice bar and progress bar are set up.
		case MSG_GET_APP_SUCCESS:

			if (msg.arg1 == SUCCESS) {
				if (AppLogic.instance().isReadMode(mServiceApp.getConfigInfo())) {
					ActivityUtils.startReadAppAct(mAppid, ServiceAppAct.this, mFrom);
					finish();
				} else {
					updateTitleView();
                    initAppNoticeBar(mServiceApp);
                    initProgressBar();
				}

			} else {
				ActivityUtils.startAppdetailAct(mAppid, null, ServiceAppAct.this, AppTrackUtil.PAGE_APP, -1);
				finish();
			}

			break;
		case FETCH_CARD_COMPLETE:
			onFetchCardFinish((List<ListViewCard>) msg.obj);
			break;
		case FETCH_MSG_SUCCESS:
			onFetchMsgSuccess((ListViewCard) msg.obj);
			break;
		case LOAD_MORE_FINISH:
			onLoadMoreFinish((List<ListViewCard>) msg.obj);
			break;
		case GET_MENU_SUCCESS:
			buildMenu();
			break;
		// An updated message replaces its card in place and then collapses the progress bar.
		case FETCH_UPDATED_MSG_SUCCESS:
			mAdapter.updateCard((ListViewCard) msg.obj);
            hideMsgLoading();
			break;
        case MSG_LOADING_HIDE:
            hideMsgLoading();
            break;
        case MSG_LOADING_WAIT:
            onMsgLoadingWait();
            break;
		}
	}

	/**
	 * While the progress bar is visible, the card is held in tmpCardList. Otherwise it goes to the
	 * top at once, the bar collapses, and the read flags are reset.
	 */
	private void onFetchMsgSuccess(final ListViewCard card) {
        if (msgLoading != null) {
            if (msgLoading.getVisibility() == View.VISIBLE) {
                tmpCardList.add(card);
            } else {
                addmsg(card);
                hideMsgLoading();
                resetReadflag();
            }
        }
	}

	AppNoticeBar mAppNoticeBar;

	/**
	 * Also rebuilds the menu from the current mServiceApp menu string.
	 */
	public void updateTitleView() {
		if (mServiceApp != null) {
			title.setText(mServiceApp.getAppName());
		}
		buildMenu();
	}

	public void addmsg(final ListViewCard card) {
		mAdapter.addFirst(card);
		mListView.post(new Runnable() {

			@Override
			public void run() {
				mListView.setSelection(0);
			}
		});
	}

	/**
	 * Package name that hasInstallCafApk looks up to decide between warm-up and the download
	 * dialog.
	 */
	private static final String CAFAPP = "com.yunos.cafcontainer";

	/**
	 * Starts a service by its action string alone; any exception is only logged.
	 */
	private void warmUpCaf() {
		Log.d(TAG, "will warnUp caf container");
		try {
			Intent intent = new Intent("com.yunos.lifecard.caf.intent.action.warmupService");
			startService(intent);
		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
	}

	/**
	 * Each buildMenu call adds its new items here, and resetPopupMenu resets every item in the
	 * list on pause.
	 */
	List<DynamicMenuItem> mMenuList;

	private void buildMenu() {
		try {

			LinearLayout menus = (LinearLayout) findViewById(R.id.menu_container);

			// Old buttons are removed so that a rebuild after GET_MENU_SUCCESS replaces the menu
			// instead of adding to it.
			menus.removeAllViews();

			String content = mServiceApp.getMenu();

			Log.d(TAG, "menu content:" + content);

			// For the app whose id equals this constant, an empty or "{}" menu is replaced with
			// one local button that starts a bug report through JavaScript.
			if (mServiceApp.getAppId().equalsIgnoreCase("YOUR_LOG_UPLOAD_APP_ID")) {

				if (StringUtils.isEmpty(content) || "{}".equals(content)) {
					content = "{\"button\":[{\"actionParam\":\"console.log('start upload ');JSInterface.bugReport();\",\"actionType\":\"local\",\"name\":\"日志上传\"}]}";
				}

			}

			// The content must be a JSON object with a "button" array. If the array is missing,
			// arr.length() throws, the outer catch logs it, and the menu stays empty.
			JSONObject obj = new JSONObject(content);
			JSONArray arr = obj.optJSONArray("button");

			LayoutInflater inflater = LayoutInflater.from(this);

			// Every button gets the setting_height height, centred gravity and a weight of 1.0.
			final LinearLayout.LayoutParams mItemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.setting_height), 1.0f);
			mItemLayoutParams.gravity = Gravity.CENTER;

			if (mMenuList == null) {
				mMenuList = new ArrayList<DynamicMenuItem>();
			}

			boolean useCaf = false;
			for (int i = 0; i < arr.length(); i++) {
				View item = inflater.inflate(R.layout.menu_parent_item, null);

				// The first button hides its divider line.
				if (i == 0) {
					item.findViewById(R.id.line).setVisibility(View.INVISIBLE);
				}

				TextView typeName = (TextView) item.findViewById(R.id.parent_text);

				typeName.setText(arr.optJSONObject(i).optString("name"));

				// The tag holds the button's JSON with the app id and source, for use by
				// DynamicMenuItem.
				DynamicMenuTag menutag = new DynamicMenuTag(arr.getJSONObject(i), mServiceApp.getAppId(), mServiceApp.getSource(), this);

				item.setTag(menutag);

				final DynamicMenuItem inst = new DynamicMenuItem(this, item);

				mMenuList.add(inst);

				menus.addView(item, mItemLayoutParams);

				// 限制激活此功能
				if (!mWarmUpCaf) {
					String url = arr.getJSONObject(i).toString();
					Log.d(TAG, "url:" + url);
					if (!StringUtils.isEmpty(url) && url.contains("page:")) {
						useCaf = true;
					}
				}

			}

			// If the container is installed, any leftover downloaded apk is deleted and the
			// container is warmed up; otherwise the download dialog is offered.
			if (useCaf) {// 需要加载caf

				if (hasInstallCafApk()) {
					tryDeleteNotUseApk();
					mWarmUpCaf = true;
					warmUpCaf();
				} else {
					showDownLoadCafDialog();
				}

			}

		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
	}

	/**
	 * Works out the file DownloadService would have saved for the configured url under the app's
	 * data directory and deletes it if present. Errors are only logged.
	 */
	private void tryDeleteNotUseApk() {

		try {
			String url = getCafAppUrl();
			String appDir = getApplicationInfo().dataDir;
			File apk = DownloadService.getFileApkfromUrl(appDir, url);

			if (apk.exists()) {
				Log.d(TAG, "will delete apk:" + apk.toString());
				apk.delete();
			}

		} catch (Exception e) {
			Log.e(TAG, "error", e);
		}
	}

	/**
	 * NameNotFoundException leaves packageInfo null, which means not installed.
	 */
	private boolean hasInstallCafApk() {
		boolean installed = false;

		PackageInfo packageInfo = null;

		try {
			packageInfo = getPackageManager().getPackageInfo(CAFAPP, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (packageInfo != null) {
			installed = true;
		}

		return installed;
	}

	/**
	 * Reads a config text of lines such as "sign:<url>" and "unsign:<url>". A "release" auth code
	 * selects the sign line; any other code selects unsign. For example, the line "unsign:abc"
	 * gives "abc", the text after the first 7 characters. If no line matches, the result is null.
	 */
	private String getCafAppUrl() {
		String result = null;

		String content = new ConfigFileManager(ServiceAppAct.this).loadContentFromUrl(CAFCONFIGFILE, null);

		Log.d(TAG, "content is :" + content);

		String signinfo = SignatureHelper.getAuthCode(this);

		Log.d(TAG, "sign:" + signinfo);

		String data[] = content.split("\n");

		for (String tmp : data) {
			if ("release".equals(signinfo)) {
				if (tmp.startsWith(SIGN)) {
					result = tmp.substring((SIGN + ":").length());
					break;
				}
			} else {
				if (tmp.startsWith(UNSIGN)) {
					result = tmp.substring((UNSIGN + ":").length());
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Location of the caf config text and the line prefixes that getCafAppUrl matches.
	 */
	private static final String CAFCONFIGFILE = "https://caf-config.example/3.0.0/cafConfig.txt";
	private static final String SIGN = "sign";
	private static final String UNSIGN = "unsign";

	/**
	 * Non-null while a download dialog exists. The dismiss listener clears it, so a later
	 * buildMenu can offer the dialog again.
	 */
	private AlertDialog mDialog;

	/*
	 * 显示caf下载弹窗
	 */
	private void showDownLoadCafDialog() {
		Log.d(TAG, "showPackageUpdateDialog");
		// Only one dialog is built at a time. The positive button starts DownloadService only when
		// a non-empty url is found.
		if (mDialog == null) {
			Resources res = getResources();

			ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(res.getString(R.string.app_download_message)).setPositiveButton(res.getString(R.string.app_download), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						Intent intent = new Intent(getApplicationContext(), DownloadService.class);
						String url = getCafAppUrl();
						Log.d(TAG, "will load apk url is:" + url);

						if (!StringUtils.isEmpty(url)) {
							intent.putExtra("download_url", url);
							startService(intent);
						}

					} catch (Exception e) {
						Log.e(TAG, "error", e);
					}

				}
			}).setNegativeButton(res.getString(R.string.app_upgrade_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			builder.setTitle(R.string.app_download_title);

			// When the network is not wifi, this second setMessage replaces the default message
			// with the mobile-data warning.
			if (!NetworkUtil.isWifiType(wifiNetInfo)) {
				builder.setMessage(res.getString(R.string.app_download_message_3g));
			}

			builder.setCancelable(false);

			mDialog = builder.create();

			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mDialog = null;
				}
			});

			// If the window is not attached yet, onAttachedToWindow shows the dialog later.
			if (mIsWindowAttach) {
				mDialog.show();
			}
		}

	}

	/**
	 * 进入app
	 */
	@Override
	public void onResume() {
		super.onResume();
        CardManager.getInstance().changeContext(this, this);
		AppTrackUtil.enterApp(mAppid, mFrom);

		// Once warmed up, every resume warms the container again after warmUpTime, which is 800
		// ms.
		if (mWarmUpCaf) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					warmUpCaf();
				}
			}, warmUpTime);
		}

		// The listener is registered here and removed in onPause, so events arrive only while the
		// activity is in the foreground.
		EventCenter.instance(this).register(this);

        if (mAppNoticeBar != null) {
            mAppNoticeBar.show();
        }
	}

	/**
	 * 退出app
	 */
	@Override
	public void onPause() {
		super.onPause();
		AppTrackUtil.exitApp();

		EventCenter.instance(this).unregister(this);
		resetPopupMenu();
	}

	private void resetPopupMenu() {
		if (mMenuList != null) {
			for (DynamicMenuItem dm : mMenuList) {
				dm.reset();
			}
		}
	}

	/**
	 * 按钮的响应事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.header_left_btn:
			finish();
			break;
		case R.id.header_right_btn:
			// The settings button does nothing until the app record has loaded.
			if(mServiceApp != null){
				ActivityUtils.startAppdetailAct(mServiceApp.getAppId(), mServiceApp, this, AppTrackUtil.PAGE_APP, -1);
				AppTrackUtil.clickSetting();
			}
			break;
		case R.id.search:
			Intent intent = new Intent();
			intent.setClass(this, StockSearchAct.class);
			Utils.startActivitySafely(this, intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Clears the read flags for mAppid on the worker thread.
	 */
	public void resetReadflag() {
		if (mWorkHandler != null) {
			mWorkHandler.post(new Runnable() {

				@Override
				public void run() {
					mAppLogic.resetReadflag(getApplicationContext(), mAppid);
				}
			});
		}
	}

	/**
	 * action is the reply code: FETCH_MSG_SUCCESS adds the card at the top, and
	 * FETCH_UPDATED_MSG_SUCCESS replaces the existing card. Nothing is sent if the message is not
	 * in the database or no card is created for it.
	 */
	private void fetchMsg(final String dataid, final int action) {
		if (mWorkHandler != null) {
			mWorkHandler.post(new Runnable() {

				@Override
				public void run() {
					LifeMsgModel lifeMsg = MsgDao.getMsg(ServiceAppAct.this.getApplicationContext(), dataid, mAppid);

					if (lifeMsg != null) {

						ListViewCard card = mTipsCreator.createTipsCard(lifeMsg);
						// Cards that are TipBase are marked with the SERVICE card type.
						if (card instanceof TipBase) {
							((TipBase) card).setCardType(TipBase.SERVICE);
						}
						if (card != null) {
							Message msg = new Message();
							msg.what = action;
							msg.obj = card;

							mUIHandler.sendMessage(msg);
						}
					}
				}
			});
		}
	}

	/**
	 * The server menu is checked at most once per DURATION for each app id. The time is stored in
	 * the cache under appId plus MENU_CHECK, with "0" as the default. A stored 0 always exceeds
	 * six hours and triggers a fetch. Math.abs also triggers a fetch when the stored time is more
	 * than six hours in the future. After every run, including one inside the window, the stored
	 * time is set to now.
	 */
	private void fetchMenu() {
		Log.d(TAG, "fetchMenu in app");

		if (mWorkHandler != null) {

			mWorkHandler.post(new Runnable() {

				@Override
				public void run() {

					try {
						if (mServiceApp != null) {
							String key = mServiceApp.getAppId() + MENU_CHECK;
							String checkTimeStr = LifeCardCache.getInstance().getShared(CardManager.getInstance().getHomeContext(), key, "0");

							Long checkTime = Long.parseLong(checkTimeStr);
							long time = System.currentTimeMillis();
							if (Math.abs(time - checkTime) > DURATION) {
								Log.d(TAG, "time > 6 hours, try to check menu");
								AppQryModel qry = new AppQryModel();

								qry.setAppId(mServiceApp.getAppId());
								qry.setGroupId(mServiceApp.getAppId());
								qry.setSource(mServiceApp.getSource());

								String menu = HsfServiceApp.instance().getServiceAppMenu(ServiceAppAct.this, qry);
								Log.d(TAG, "get menu:" + menu);
								// Only a non-empty menu replaces the one in memory and rebuilds
								// the buttons. The app row is written to the database either way.
								if (!StringUtils.isEmpty(menu)) {
									mServiceApp.setMenu(menu);
									Message msg = new Message();
									msg.what = GET_MENU_SUCCESS;
									mUIHandler.sendMessage(msg);

								}

								boolean result = IDAppDao.updateApp(ServiceAppAct.this, mServiceApp, IDAppDao.OWNER_TYPE_ALL);

								Log.d(TAG, "update datebase:" + result);

							}

							// 更新缓存
							LifeCardCache.getInstance().update(CardManager.getInstance().getHomeContext(), key, System.currentTimeMillis());
						}
					} catch (Exception e) {
						// Any failure, such as a stored time that is not a number, is logged and
						// the menu is left as it is.
						Log.e(TAG, "fetchMenu");
					}
				}
			});
		}

	}

	private void unRegisterObserver() {
		if (mMsgObserver != null) {
			getContentResolver().unregisterContentObserver(mMsgObserver);
		}
	}

	/**
	 * The same observer watches both URIs, without descendants. Its handler was created on the
	 * main thread, so onChange runs there.
	 */
	private void registerObserver() {

		if (mMsgObserver == null) {
			mMsgObserver = new MsgObserver(new Handler());
		}
		getContentResolver().registerContentObserver(MsgDao.URI, false, mMsgObserver);
		getContentResolver().registerContentObserver(IDAppDao.URI, false, mMsgObserver);
	}

    @Override
    public void finish() {
		// Frees the worker and TipsCreator as soon as finishing starts. The second releaseWork in
		// onDestroy does nothing, because the fields are already null.
		super.finish();
        releaseWork();
        if (mTipsCreator != null) {
            mTipsCreator.onDestroy();
        }
        overridePendingTransition(0, R.anim.activity_close_exit_slide);
    }

    @Override
    protected void onDestroy() {
        releaseWork();
        super.onDestroy();
    }

    private void releaseWork() {
        unRegisterObserver();
        mMsgObserver = null;
        if (mWorkHandler != null) {
            // Dropping queued tasks before quitting stops any pending fetch from running.
            mWorkHandler.removeCallbacksAndMessages(null);
            mWorkHandler = null;
        }
        if (mWorkThread != null) {
            mWorkThread.quit();
            mWorkThread = null;
        }
    }

	/**
	 * Scrolls to the top and expands the bar to its maximum height. After 1.5 s, MSG_LOADING_WAIT
	 * checks whether any cards have arrived.
	 */
	@Override
	public void showMsgLoading() {
        if(mWorkHandler != null) {
            mListView.setSelection(0);
            mListView.smoothScrollToPosition(0, 0);
            startLoadAnimator(0, getResources().getDimensionPixelOffset(R.dimen.hw_progressbar_normal_max_height));
            mWorkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = MSG_LOADING_WAIT;
                    mUIHandler.sendMessage(msg);
                }
            }, 1500);
        }
	}

	@Override
	public void hideMsgLoading() {
        if(msgLoading != null) {
            // Cards held while the bar was visible are added before it collapses, and the read
            // flags are reset for them.
            if (tmpCardList.size() > 0) {
                mAdapter.addFirst(tmpCardList);
                resetReadflag();
                tmpCardList.clear();
            }
            int currentHeight = msgLoading.getLayoutParams().height;
            startLoadAnimator(currentHeight, 0);
        }
	}

    /**
     * If cards are held, they are added and the bar collapses. If not, the bar stays another 2 s
     * before MSG_LOADING_HIDE. The bar therefore stays up for 1.5 s or 3.5 s unless it is hidden
     * earlier.
     */
    private void onMsgLoadingWait() {
        if (msgLoading != null) {
            if (tmpCardList.size() > 0) {
                mAdapter.addFirst(tmpCardList);
                resetReadflag();
                tmpCardList.clear();
                int currentHeight = msgLoading.getLayoutParams().height;
                startLoadAnimator(currentHeight, 0);
            } else {
                if (mWorkHandler != null) {
                    mWorkHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
							Message msg = new Message();
							msg.what = MSG_LOADING_HIDE;
							mUIHandler.sendMessage(msg);
						}
                    }, 2000);
                }
            }
        }
    }

    /**
     * Ending the previous animation applies its final height before the new 100 ms accelerating
     * animation starts.
     */
    public void startLoadAnimator(int start, int end) {
        if (msgLoading != null) {
            if (mAnimator != null) {
                mAnimator.end();
            }
            mAnimator = ValueAnimator.ofInt(start, end);
            mAnimator.setInterpolator(new AccelerateInterpolator());
            mAnimator.addUpdateListener(this);
            mAnimator.setDuration(100);
            mAnimator.setRepeatCount(0);
            mAnimator.setTarget(msgLoading);
            mAnimator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (msgLoading != null) {
			int animatorValue = (Integer) animation.getAnimatedValue();
			ViewGroup.LayoutParams lp = msgLoading.getLayoutParams();
            lp.height = animatorValue;
            msgLoading.setLayoutParams(lp);
            if (animatorValue > 0) {
                msgLoading.setVisibility(View.VISIBLE);
            } else {
                msgLoading.setVisibility(View.GONE);
            }
        }
    }

    @Override
	public void onEvent(Message message) {
		Log.d(TAG, "onEvent, what:" + message.what);
		switch (message.what) {
		case EventCenter.ACTION_MSG:

			try {
				String data = message.obj.toString();
				CardMsg msg = GsonUtil.fromJson(data, CardMsg.class);

				Log.d(TAG, "data:" + data + ",mappid:" + mAppid + ",appid:" + msg.getAppId());
				if (mAppid.equals(msg.getAppId()) && "alipay".equals(msg.getSrc())) {
					JSONObject json = new JSONObject(msg.getContent());

					JSONObject more = json.getJSONObject("more");

					String link = more.getString(msg.getAct());

					Log.d(TAG, "link:" + link);

					Utils.startAlipayContainerWithToken(this, link);

				}

			} catch (Exception ex) {
				Log.e(TAG, "Exception:", ex);
			}

			break;
		}
	}

	/**
	 * Matches each changed URI with the provider's matcher, then reads the row id and the action
	 * from its query parameters.
	 */
	private final class MsgObserver extends ContentObserver {

		public MsgObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {

			Log.d(TAG, "change:" + uri.toString());

			int match = LifeCardProvider.sUriMatcher.match(uri);
			String appid;
			String dataId;
			String action;
			switch (match) {

			case LifeCardProvider.sID_APP:// 应用变化
				appid = uri.getQueryParameter(IdAppField.app_id.name());
				action = uri.getQueryParameter(UriKey.KEY_ACTION);

				if (!StringUtils.isEmpty(appid) && !StringUtils.isEmpty(action)) {

					// For this app, an insert is ignored, a delete finishes the activity, and an
					// update changes nothing.
					if (appid.equals(mAppid) && !action.equals(DbType.insert.name())) {
						if (action.equals(DbType.delete.name())) {// 当前应用被删除
							Log.d(TAG, "current app is unfollow, finish, appid:" + appid);
							finish();
						} else if (action.equals(DbType.update.name())) {// 当前应用更新

						}
					}

				}

				break;
			case LifeCardProvider.sMSG:// 消息变化
				dataId = uri.getQueryParameter(MsgField.data_id.name());
				action = uri.getQueryParameter(UriKey.KEY_ACTION);

				if (!StringUtils.isEmpty(dataId) && !StringUtils.isEmpty(action)) {
					// For a message, an insert fetches and adds the card, an update fetches and
					// replaces it, and a delete removes the card by data id right away on the UI
					// thread.
					if (action.equals(DbType.insert.name())) {// 消息插入操作
						fetchMsg(dataId, FETCH_MSG_SUCCESS);
					} else if (action.equals(DbType.delete.name())) {// 消息删除操作
						mAdapter.deleteCard(dataId);
					} else if (action.equals(DbType.update.name())) {
						fetchMsg(dataId, FETCH_UPDATED_MSG_SUCCESS);
					}
				}
				break;

			}

		}
	}

	public static final String MENU_CHECK = "menu_check";
	/**
	 * DURATION is six hours, which is 21,600,000 ms and fits in an int. warmUpTime is the delay in
	 * milliseconds before the warm-up in onResume.
	 */
	private static final int DURATION = 1000 * 60 * 60 * 6;
	private static final int warmUpTime = 800;

}
