/*
 * Acts as a process-wide singleton that links the card UI to a card content provider, a background
 * card service and the results that service sends back. Each read or write is an AsyncTask: the
 * worker step calls TaskUtil against the ContentResolver, and the main-thread step hands the
 * parsed result to a CallbackListener. Work that needs the service is started with an intent whose
 * "action" extra names the job. Its answer comes back through triggerListener, which fires the
 * listeners registered under that name in mCbMap, or caches the value when none is registered yet.
 * build must run first, because it stores both contexts, the resolver and the card map, and
 * registers the receivers that later calls rely on; reloaded card lists land in mCardList and are
 * announced to the Handler given through setHandler.
 */
package com.yunos.lifecard.cardmanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.aliyun.poppy.apigateway.client.TYIDProxyFactory;
import com.yunos.lifecard.AuiColorDynChange;
import com.yunos.lifecard.GlobalContext;
import com.yunos.lifecard.R;
import com.yunos.lifecard.business.CardBusiness;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.provider.LifeCardProvider;
import com.yunos.lifecard.receiver.CardReceiver;
import com.yunos.lifecard.receiver.NetworkStateReceiver;
import com.yunos.lifecard.rule.DataType;
import com.yunos.lifecard.rule.QueryArg;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.lifecard.storage.SubDataField;
import com.yunos.lifecard.sub.SubQueryArg;
import com.yunos.lifecard.tips.TipsManager;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.topbar.TopBarManager;
import com.yunos.lifecard.track.WirelessSecurityGuard;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardManager {
	/**
	 * Message codes for the UI Handler. MSG_DATA_UPDATE carries the caller's card argument as obj,
	 * and when sent from updateCardFromContent it also carries a flag in arg1.
	 */
	public static final int MSG_DATA_UPDATE = 1;
	public static final int MSG_INIT_UI = 2;
	public static final int MSG_SHOW_CARD = 3;
	public static final int MSG_UPDATE_UI = 4;
	public static final int MSG_LOADING_HISTORY = 5;
	public static final int MSG_LOADING_CACHED_HISTORY = 6;
	public static final int MSG_CHECK_GUIDE = 7;
	/**
	 * Passed as arg1 of MSG_DATA_UPDATE by syncDataCallBack. releaseActivityReference also removes
	 * it from the Handler as a message code.
	 */
	public static final int ARG_CHECK_UI = 8;
	/**
	 * Default arg1 used when updateCardFromContent is called with only a card argument.
	 */
	public static final int ARG_INVALID = -1;
	private static final String TAG = "CardManager";

	/**
	 * Tip names and numeric ids are declared in pairs where both exist; TIP_TRAFFIC_ID has no
	 * name, and Tip_sample and Tip_auto have no id. Nothing in this class reads them.
	 */
	public static final String TIP_TEMPLATE_A = "Tip_template_a";
	public static final int TIP_TEMPLATE_A_ID = 2001;
	
	public static final String Tip_news = "Tip_news";
	public static final int TIP_NEWS_ID = 1;
	
	public static final String Tip_weather = "Tip_weather";
	public static final int TIP_WEATHER_ID = 2;
	
	public static final int TIP_TRAFFIC_ID = 3;
	
	public static final String Tip_movie = "Tip_movie";
	public static final int TIP_MOVIE_ID = 4;
	
	public static final String Tip_huxiu = "Tip_huxiu";
	public static final int TIP_HUXIU_ID = 5;
	
	public static final String Tip_operate = "Tip_operate";
	public static final int TIP_OPERATE_ID = 6;
	
	public static final String Tip_food = "Tip_food";
	public static final int TIP_FOOD_ID = 7;
	
	public static final String Tip_tuangou = "Tip_tuangou";
    public static final int TIP_TUANGOU_ID = 8;
    
    public static final String Tip_juhuasuan = "Tip_juhuasuan";
    public static final int TIP_JUHUASUAN_ID = 9;
    
    public static final String Tip_sample = "Tip_sample";
    
    public static final String Tip_flipboard = "Tip_flipboard";
    public static final int TIP_FLIPBOARD_ID = 11;
    
    public static final String Tip_auto = "Tip_auto";
    
    public static final String TIP_XIAMI = "Tip_xiami";
    public static final int TIP_XIAMI_ID = 12;
	
	/**
	 * SerId Constants
	 */
	public static final String SER_CALENDER = "calendar_s_0001";
	public static final String SER_FLOW = "alicom_flow_s_000";
	public static final String SER_ALIPAY = "alipay_code";

    public static final String Ser_health = "healthcard_s_000";
    public static final String Ser_heka = "heka_s_0001";

	/**
	 * Service types
	 */
	public static final String Ser_smstocard = "smscard_s_0000";
	public static final String Ser_dache = "taobao_dache_s_00001";
    public static final String Ser_jiazheng = "jiazheng_s_00001";
    public static final String Ser_taodiandian = "taodiandian_s_00001";
    /**
     * Ser_WATCH, YD, LT and DX are not final, so any code can reassign them at run time; none of
     * these service ids is read in this class.
     */
    public static String Ser_WATCH = "watch";

	public static final String Ser_xiaohao = "aliqin_s_0000";

	
    /** 运营商短信  */
    public static String YD = "yys_zgyd_0001";
    public static String LT = "yys_zglt_0001";
    public static String DX = "yys_zgdx_0001";

    public static final String Ser_gewala = "gewala_s_00001";

	/**
	 * key constants
	 */
	public static final String Ser_caipiao = "CWQB09HSVMDLHIRCUMNX";
	public static final String Ser_chongzhi = "CWQB09HSZVHDYERKLXHK";
	public static final String Ser_xinwen = "CWQB09HS4QPTKVGBQBWI";
	public static final String Ser_credit = "CZFCZT834XMYQPSSSBG8";
	public static final String Ser_huochepiao = "CZB719HY8ASF6JO8CAMQ";
	public static final String Ser_kuaidi = "CWQB09HS8FR1X6SQ2RHH";
	public static final String Ser_lvyou = "CWQB09GSPPMF4PC0QR94";
	public static final String Ser_wuliu = "CWQB09HSM260NMO1LKXV";
	public static final String Ser_dushu = "CWQB09HSWSL0X72CWTE4";
	public static final String Ser_tianqi = "CWQB09HS84NI29QI82AT";
	public static final String Ser_xiecheng = "CZZED84DDKJMETQIOCHR";
	public static final String Ser_dianying = "CXA8B16D6GRJFQ3H2IEK";
	public static final String Ser_zhoupian = "CWSCO3WKLU5IDMB6PO5L";
	public static final String Ser_dianziquan = "CXREX7COWQ9P5BX3FNE1";

	public static final int ENTERDURATION = 100;

	public final String GUIDE_VERSION = "2.2";
    
	/**
	 * Provider URI that queryHotwords reads. Any failure to reach it leaves the resource defaults
	 * in place.
	 */
	public static final Uri HOTWORDS_URL = Uri
			.parse("content://com.yunos.lifecard.provider.MSearchHotWordProvider/hotwords_query");

	public enum Page {
		HISTORY, NOW, FUTURE
	};

	public enum Mode {
		CARDLIST, BIGCARD
	};

	public interface CardManagerListener {
		void showGuideView();

		void resetGuideView();
	}

	/**
	 * Created lazily by getInstance and dropped by releaseInstance. A later getInstance returns a
	 * fresh object, whose contexts and receivers are unset until build runs again.
	 */
	private static CardManager sInstance = null;

	private GlobalContext mGlobal;

	private AuiColorDynChange mAuiColorDynChange;

	private Context mContext;
	private Context mHomeContext;
	private View mRootView;
	private View mNowProgressBar;
	private Handler mUIHandler = null;
	/**
	 * Public and mutable, so other classes read and switch the page directly; it starts on FUTURE.
	 */
	public Page mCurrentPage = Page.FUTURE;

	private Mode mHistoryMode = Mode.CARDLIST; // 历史卡片的显示模式
	private Mode mValidMode = Mode.CARDLIST;   // 有效卡片的显示模式

	/**
	 * Listener lists keyed by broadcast name. registerListener fills them, unRegisterListener and
	 * unRegisterCardReceiver empty them, and triggerListener reads them.
	 */
	HashMap<String, List<CallbackListener>> mCbMap = null;
	/**
	 * Latest value triggered under a name that had no listener at the time. A later
	 * registerListener for that name can still receive it, and cacheBroadcaster caps the map's
	 * size.
	 */
	HashMap<String, String> mCacheBroadMap = null;

	/**
	 * Created in build; onTrimMemory clears it but does not replace it.
	 */
	HashMap<String, HashMap<String, CardData>> mCardMap;
	/**
	 * Replaced on every reload by updateValidCard, updateCardFromContent or updateCardAndShowCard
	 * before the UI message is dispatched, so the UI sees the new list through getCardList.
	 */
	List<CardData> mCardList = null;//卡片数据
	private CardManagerListener mListener;

	private ContentResolver mResolver = null;

	private CardReceiver mCardReceiver = null;
	private NetworkStateReceiver mNetworkReceiver = null;
	
	/**
	 * Stays 1 until setDataStatus changes it. The value 0 means the card package's data was
	 * cleared, which isLifeCardDataCleared reports and which stops the history query from waiting
	 * for a reload.
	 */
	private int mDataStatus = 1;
	private BroadcastReceiver mClearReceiver = null;

    /**
     * Created on first use by getExecutor and shared by every query that uses executeOnExecutor.
     */
    private Executor mExecutor = null;
    
    //for watch
    private boolean mWatchStatus = false;
    /**
     * Watch readings stay -1, and the status stays false, until their setters store a value.
     */
    private int mWatchWalk = -1;
    private int mWatchBattery = -1;
    private long mWatchUpdateTime = -1;
    
	public CardManager() {
	}   
	

	/**
	 * Only syncTips acts on this flag: it drops a late tip result while the flag is false. The
	 * other queries only log it.
	 */
	private boolean mIdle = true;

	public boolean idle() {
		return mIdle;
	}

	public void setIdle(boolean idle){
		mIdle = idle;
	}
	/**
	 * The null check outside the lock skips synchronization once the instance exists. creator
	 * rechecks under the class lock, so two first calls that both see null still create only one
	 * object.
	 */
	public static CardManager getInstance() {
		if (sInstance == null) {
			creator();
		}
		
		return sInstance;
	}

	private static synchronized void creator() {
		if (sInstance == null) {
			sInstance = new CardManager();
		}
	}

	/**
	 * destroy unregisters all three receivers and destroys the top bar manager before the
	 * reference is dropped.
	 */
	public static void releaseInstance() {
		if (sInstance != null) {
			sInstance.destroy();
			sInstance = null;
		}
	}

	public GlobalContext getGlobalContext() {
		return mGlobal;
	}

	/**
	 * 
	 * @param context
	 *            Liefecard context
	 * @param homeContext
	 *            HomeShell Context
	 */
	public void build(Context context, Context homeContext)
    {
		Log.d(TAG, "build");
		// Both contexts must be stored before the receivers are registered below, because the
		// registration goes through mHomeContext.
		mContext = context;
		mHomeContext = homeContext;
		mGlobal = new GlobalContext(context, homeContext);

		mCardMap = new HashMap<String, HashMap<String, CardData>>();

		mResolver = mContext.getContentResolver();

		// Hands the auth code obtained for the home context to the API proxy factory, so it is set
		// before any query runs.
		TYIDProxyFactory.setSafePicAuthCode(WirelessSecurityGuard
				.getAuthCode(homeContext));

		// registerCardReceiver also creates mCbMap, so listeners registered after build have a map
		// to go into.
		registerCardReceiver();
		registerNetworkStateReceiver();
	}

	private boolean m_bIsEnterApp = false;

	public boolean isEnterApp() {
		Log.d(TAG,"isEnterApp.m_bIsEnterApp: "+m_bIsEnterApp);
		return m_bIsEnterApp;
	}
	public void setEnterApp(boolean bEnterApp) {
		Log.d(TAG,"setEnterApp.bEnterApp: "+bEnterApp);
		m_bIsEnterApp = bEnterApp;
	}

	private Card mAliPayCard = null;
	public void setAliPayCard(Card card){
		mAliPayCard = card;
	}
	public Card getAliPayCard(){
		return mAliPayCard;
	}


	/**
	 * Drops the listener, the root and progress views and the stored card, removes the queued UI
	 * messages named here, then empties the cached cards through onTrimMemory. The Handler itself
	 * stays set, so a message sent later is still delivered.
	 */
	public void releaseActivityReference() {
		mListener = null;
		if (mUIHandler != null) {
			mUIHandler.removeMessages(ARG_CHECK_UI);
			mUIHandler.removeMessages(MSG_UPDATE_UI);
			mUIHandler.removeMessages(MSG_SHOW_CARD);
			mUIHandler.removeMessages(MSG_LOADING_HISTORY);
			mUIHandler.removeMessages(MSG_DATA_UPDATE);
		}
		mRootView = null;
		mAliPayCard = null;
		mNowProgressBar = null;
		onTrimMemory();
	}

	public void setNowProgressBar(View view) {
		mNowProgressBar = view;
	}

	public View getNowProgressBar() {
		return mNowProgressBar;
	}

	public void setCardManagerListener(CardManagerListener l) {
		mListener = l;
	}
	
	/**
	 * Only swaps the stored contexts. Receivers stay registered on the previous home context, and
	 * mGlobal and mResolver keep the values set in build.
	 */
	public void changeContext(Context context , Context homeContext)
	{
		mContext = context;
		mHomeContext = homeContext;
	}
	
	public void setAuiColorDynChange(AuiColorDynChange aui){
		mAuiColorDynChange = aui;
	}
	public AuiColorDynChange getmAuiColorDynChange(){
		return mAuiColorDynChange;
	}
	
	public void setRootView(View view) {
		mRootView = view;
	}

	public View getRootView() {
		return mRootView;
	}

	/**
	 * Unregisters the network receiver, the card receiver and its listener map, and the
	 * data-cleared receiver, then destroys the top bar manager if one was set.
	 */
	private void destroy() {
		unRegisterNetworkStateReceiver();
		unRegisterCardReceiver();
		destroyFromHomeShell();
		if (mTopBarMgr != null) {
			mTopBarMgr.destroy();
		}
	}

	public Context getHomeContext() {
		return mHomeContext;
	}

	public Context getLifeCardContext() {
		return mContext;
	}

	public HashMap<String, HashMap<String, CardData>> getCardMap() {
		return mCardMap;
	}

	public List<CardData> getCardList() {
		return mCardList;
	}

	public void setHandler(Handler handler) {
		mUIHandler = handler;
	}

	public Handler getHandler() {
		return mUIHandler;
	}

	/**
	 * A null or blank name returns without ever calling cb. Otherwise the value is read on the
	 * default AsyncTask executor, and cb receives the string, which may be null.
	 */
	public void queryShared(final String name, final CallbackListener cb) {
		Log.d(TAG, "queryShared, name:" + name);
		if (name == null || name.trim().isEmpty()) {
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPostExecute(String result) {
				if (cb != null) {
					cb.onCallback(result);
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				return TaskUtil.getShared(name, null, mResolver);
			}
		}.execute();
	}

	/**
	 * Same guard as queryShared; here cb receives the Integer that TaskUtil.updateShared returns
	 * for the write.
	 */
	public void setShared(final String name, final String value,
			final CallbackListener cb) {
		Log.d(TAG, "setShared, value:" + value);
		if (name == null || name.trim().isEmpty()) {
			return;
		}
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPostExecute(Integer result) {
				if (cb != null) {
					cb.onCallback(result);
				}
			}

			@Override
			protected Integer doInBackground(Void... params) {
				return TaskUtil.updateShared(name, value, mResolver);
			}
		}.execute();
	}

	/**
	 * Writes dataId into the caller's obj, so that same JSONObject is changed. It is then sent
	 * with operation code 2 and the card type.
	 */
	public void querySubDataNext(String cardType, String dataId, JSONObject obj,
			CallbackListener listener) {
		Log.d(TAG, "querySubDataNext+, cardType:" + cardType + ",dataId:"
				+ dataId + ", obj:" + obj);
		JsonUtils.put(obj, SubDataField.data_id.name(), dataId);
		SubQueryArg arg = new SubQueryArg(2, cardType,
				obj);
		querySub(arg, true, listener);
		Log.d(TAG, "querySubDataNext-");
	}
	
	
	/* 调用接口删除子表数据 */
	public void deleteSubData(String cardType, String dataId, JSONObject obj,
			CallbackListener listener) {
		Log.d(TAG, "delete sub data, dataId:" + dataId + ", cardType:"
				+ cardType + ", obj:" + obj);
		// Uses operation code 4 and passes the caller's obj unchanged; dataId is only logged here
		// and is not added to obj.
		SubQueryArg arg = new SubQueryArg(4, cardType,
				obj);
		querySub(arg, true, listener);
	}
	
	/**
	 * Builds a new JSON object that holds only data_id, and uses the SubQueryArg constructor that
	 * takes no card type.
	 */
	public void querySubData(int type, String dataId, CallbackListener listener) {
		Log.d(TAG, "querySubData+, type:" + type + ", dataId:" + dataId
				+ ",idle" + mIdle);

		JSONObject obj = new JSONObject();
		JsonUtils.put(obj, SubDataField.data_id.name(), dataId);
		SubQueryArg arg = new SubQueryArg(type, obj);
		querySub(arg, true, listener);
		Log.d(TAG, "querySubData-");
	}

	/**
	 * Stamps arg with the current time before it is turned into JSON. The sub_data value is then
	 * read on the cached pool and converted by TaskUtil.transferToSubData; a null string gives a
	 * null result.
	 */
	public void querySub(final SubQueryArg arg, final boolean canRegister,
			final CallbackListener listener) {
		Log.d(TAG, "querySub+, arg:" + arg.toString());
		final long timestamp = System.currentTimeMillis();
		arg.setTimestamp(timestamp);
		// The listener is passed in as the task parameter and copied into uiListener on the worker
		// thread. AsyncTask makes that write visible to onPostExecute on the main thread.
		new AsyncTask<CallbackListener, Void, JSONObject>() {

			private CallbackListener uiListener;

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				Log.d(TAG, "querySub onPostExecute callback");
				if (uiListener != null) {
					uiListener.onCallback(result);
				}
			}

			@Override
			protected JSONObject doInBackground(CallbackListener... params) {
				uiListener = params[0];
				Log.d(TAG, "querySub doInBackground" + mIdle);

				String subDataJsonStr = TaskUtil.getShared("sub_data",
						arg.toJsonString(), mResolver);
				Log.d(TAG, "querySub subDataJsonStr:" + subDataJsonStr);
				JSONObject object = null;
				if (subDataJsonStr != null) {
					object = TaskUtil.transferToSubData(subDataJsonStr);
					Log.d(TAG, "querySub got data");
				}

				return object;
			}
		}.executeOnExecutor(getExecutor(), listener);
		Log.d(TAG, "querySub-");
	}

	/**
	 * Sends the query with operation code 2, carrying the data type, the id and the extra JSON.
	 */
	public void queryNowDataNext(DataType dataType, String dataId,
			JSONObject obj, CallbackListener listener) {
		Log.d(TAG, "queryNowDataNext+, dataType:" + dataType + ",dataId:"
				+ dataId + ", obj:" + obj);

		QueryArg arg = new QueryArg(2, dataType, dataId,
				obj);
		queryNow(arg, listener);
		Log.d(TAG, "queryNowDataNext-");
	}

	
	/**
	 * Routes through queryNowData with operation code 4, the same code the four-argument overload
	 * below passes to QueryArg.
	 */
	public void deleteNowData(String dataId,
			CallbackListener listener) {
		Log.d(TAG, "delete now data, dataId:" + dataId);
		queryNowData(4, dataId, listener);
	}
	
	public void deleteNowData(DataType dataType, String dataId,
			JSONObject obj, CallbackListener listener) {
		Log.d(TAG, "delete now data, dataId:" + dataId + ", dataType:"
				+ dataType + ", obj:" + obj);
		QueryArg arg = new QueryArg(4, dataType, dataId,
				obj);
		queryNow(arg, listener);
	}
	
	
	
	public void queryNowData(int type, String dataId, CallbackListener listener) {
		Log.d(TAG, "queryNowData+, type:" + type + ", dataId:" + dataId);
		QueryArg arg = new QueryArg(type, dataId);
		queryNow(arg, listener);
		Log.d(TAG, "queryNowData-");
	}

	/**
	 * Unlike querySub and queryTimeLine, this one runs on the default AsyncTask executor. A JSON
	 * parse failure is logged and gives null, the same result as no data.
	 */
	public void queryNow(final QueryArg arg, final CallbackListener listener) {
		Log.d(TAG, "queryNow+, arg:" + arg.toString() + "mIdle:" + mIdle);
		new AsyncTask<CallbackListener, Void, JSONObject>() {
			private CallbackListener uiListener;

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				Log.d(TAG, "queryNow onPostExecute callback:" + result);
				if (uiListener != null) {
					uiListener.onCallback(result);
				}
			}

			@Override
			protected JSONObject doInBackground(CallbackListener... params) {
				uiListener = params[0];
				Log.d(TAG, "queryNow doInBackground" + mIdle);

				String nowDataJsonStr = TaskUtil.getShared("now_data",
						arg.toJsonStr(), mResolver);
				Log.d(TAG, "queryNow nowDataJsonStr:" + nowDataJsonStr);
				if (nowDataJsonStr != null) {
					try {
						JSONObject object = new JSONObject(nowDataJsonStr);
						Log.d(TAG, "queryNow got data");
						return object;
					} catch (JSONException e) {
						Log.w(TAG, "queryNow exception", e);
					}
				}
				return null;
			}
		}.execute(listener);
		Log.d(TAG, "queryNow-");
	}

	/**
	 * The five numbers are joined by StringUtils.join into the time_line query argument. When
	 * toLoad is 1 the provider can answer that a load is still pending, and the listener then
	 * waits for a second pass.
	 */
	public void queryTimeLine(final long today, final int offset,
			final int count, final int direction, final int toLoad,
			final CallbackListener listener) {
		Log.d(TAG, "queryTimeLine+");
		new AsyncTask<CallbackListener, Void, JSONObject>() {

			private CallbackListener uiListener;

			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				Log.d(TAG, "queryTimeLine onPostExecute callback");
				if (uiListener != null) {
					// Case: toLoad 1 and a result whose code is 1. The listener is not called yet.
					// Instead cb repeats the query with toLoad 0 once "loadcurrentcard" fires, or
					// when TaskUtil.maxDelayToExecute runs it with the 20000 bound, and only that
					// second pass reaches uiListener. Any other result, including null, goes
					// straight to uiListener.
					if (toLoad == 1 && result != null && result.has("code")
							&& 1 == result.optInt("code")) {
						// 从doInbackground中假异步运行到onPostExecute中真异步运行
						CallbackListener cb = new CallbackListener() 
						{
							// The broadcast and the delayed run share this cb, so this flag lets
							// only the first of them repeat the query.
							private boolean isCallback = false;

							@Override
							public void onCallback(Object result) {
								Log.d(TAG, "load time line call back, result:"
										+ result);
								if (isCallback) {
									Log.d(TAG, "has been callbacked, return");
								} else {
									isCallback = true;
									queryTimeLine(today, offset, count,
											direction, 0, uiListener);
									// Removes only this cb, leaving other listeners on
									// "loadcurrentcard" in place.
									unRegisterListener("loadcurrentcard", this);
								}
							}

							@Override
							public void onError(String error) {

							}
						};
						registerListener("loadcurrentcard", null, cb);
						// When the home context is not an Activity, no delayed run is scheduled,
						// and only the broadcast can finish the load.
						if (mHomeContext != null
								&& mHomeContext instanceof Activity) {
							TaskUtil.maxDelayToExecute(
									((Activity) mHomeContext), 20000, null, cb);
						}
					} else {
						uiListener.onCallback(result);
					}
				}
			}

			@Override
			protected JSONObject doInBackground(CallbackListener... params) {
				uiListener = params[0];
				Log.d(TAG, "queryTimeLine doInBackground");
				String timeLineJsonStr = TaskUtil.getShared("time_line",
						StringUtils.join(today, offset, count, direction,
								toLoad), mResolver);
				Log.d(TAG, "queryTimeLine timeLineJsonStr:" + timeLineJsonStr);
				if (timeLineJsonStr != null) {
					try {
						JSONObject object = new JSONObject(timeLineJsonStr);
						Log.d(TAG, "queryTimeLine got data");
						return object;
					} catch (JSONException e) {
						Log.w(TAG, "queryTimeLine exception", e);
					}
				}
				return null;
			}
		}.executeOnExecutor(getExecutor(), listener);
		Log.d(TAG, "queryTimeLine-");
	}

	/**
	 * The ids are joined into the TplList query argument. If the provider returns fewer templates
	 * than ids were asked for, the listener is answered later, after the "load_tpl_list" broadcast
	 * supplies the rest.
	 */
	public void queryTemplateList(final String[] tplIds,
			final CallbackListener listener) {
		Log.d(TAG, "queryTemplateList+, tplIds:"
				+ StringUtils.join(tplIds, null));
		// With no ids and a listener present, the listener gets null at once on the calling
		// thread.
		if ((tplIds == null || tplIds.length == 0) && listener != null) {
			Log.d(TAG, "tplIds empty, return");
			listener.onCallback(null);
			return;
		}

		new AsyncTask<Void, Void, List<TemplateData>>() {

			List<TemplateData> templateList = null;
			// Set on the worker thread when the answer must wait for the broadcast. onPostExecute
			// then stays silent, so the listener is called exactly once, from the broadcast
			// callback.
			boolean delayBack = false;

			@Override
			protected void onPostExecute(List<TemplateData> result) {
				super.onPostExecute(result);
				Log.d(TAG, "queryTemplateList onPostExecute callback");
				if (listener != null && !delayBack) {
					listener.onCallback(result);
				}
			}

			@Override
			protected List<TemplateData> doInBackground(Void... params) {
				Log.d(TAG, "queryTemplateList doInBackground");

				String tplListStr = TaskUtil.getShared("TplList",
						StringUtils.join(tplIds, null), mResolver);
				Log.d(TAG, "queryTemplateList tplListStr: " + tplListStr);
				if (tplListStr != null) {
					try {
						JSONArray tplListJson = new JSONArray(tplListStr);
						templateList = TaskUtil
								.transferToTemplateData(tplListJson);
						// Example: 5 ids with 3 templates found sets delayBack. The listener later
						// receives those 3 plus whatever the broadcast's list converts to. Since
						// this runs on a worker thread, registerListener posts the registration to
						// the main thread.
						if (templateList.size() < tplIds.length) { // 没将所有模板取到
							delayBack = true;
							registerListener("load_tpl_list", null,
									new CallbackListener() {
										@Override
										public void onError(String error) {
										}

										@Override
										public void onCallback(Object result) {
											Log.d(TAG, "load tpl list callback.");
											String otherListStr = (String) result;
											JSONArray otherListJson = null;
											try {
												otherListJson = new JSONArray(
														otherListStr);
											} catch (JSONException e) {
											}
											List<TemplateData> otherList = TaskUtil
													.transferToTemplateData(otherListJson);
											if (otherList != null) {
												templateList.addAll(otherList);
											}
											if (listener != null) {
												listener.onCallback(templateList);
											}
											// A null callback removes every listener under
											// "load_tpl_list", not only this one.
											unRegisterListener("load_tpl_list",
													null);
										}
									});
						}
						Log.d(TAG, "queryTemplateList got data");
						return templateList;
					} catch (JSONException e) {
						Log.w(TAG, "queryTemplateList exception", e);
					}
				}
				return null;
			}
		}.executeOnExecutor(getExecutor());
		Log.d(TAG, "queryTemplateList-");
	}

	/**
	 * Reads the whole card list, converts it with transferToCloudCardData and filters it with the
	 * flag false, the same flag updateValidCard uses; the history queries pass true. Parse failure
	 * or no data gives null.
	 */
	public void queryCloudCardList(final CallbackListener listener) {
		Log.d(TAG, "queryCloudCardList+");
		new AsyncTask<CallbackListener, Void, List<CardData>>() {
			private CallbackListener uiListener;

			@Override
			protected void onPostExecute(List<CardData> result) {
				super.onPostExecute(result);
				Log.d(TAG, "queryCloudCardList onPostExecute callback");
				if (uiListener != null) {
					uiListener.onCallback(result);
				}
			}

			@Override
			protected List<CardData> doInBackground(CallbackListener... params) {
				uiListener = params[0];
				Log.d(TAG, "queryCloudCardList doInBackground");
				String cardListJsonStr = TaskUtil.getShared("cloudcardlist",
						null, mResolver);
				Log.d(TAG, "queryCloudCardList cardListJsonStr:"
						+ cardListJsonStr);
				if (cardListJsonStr != null) {
					try {
						JSONObject cardListJson = new JSONObject(
								cardListJsonStr);
						List<CardData> list = TaskUtil
								.transferToCloudCardData(cardListJson);
						// 在请求服务器的返回处对list进行过滤
						CardBusiness.filter(mContext, list,false);
						final long timestamp = System.currentTimeMillis();
						Log.d(TAG, "queryCloudCardList timestamp:"
								+ (System.currentTimeMillis() - timestamp));
						Log.d(TAG, "queryCloudCardList got data");
						return list;
					} catch (JSONException e) {
						Log.w(TAG, "queryCloudCardList exception", e);
					}
				}
				return null;
			}
		}.execute(listener);
		Log.d(TAG, "queryCloudCardList-");
	}

	public void deleteCard(final Context context, String cardID,
			final CallbackListener listener) {
		Log.d(TAG, "deleteCard call in cardid=" + cardID + " callback="
				+ listener);
		// Falls back to the given context's resolver when build has not set mResolver. With
		// neither, the listener gets 0 at once on the calling thread.
		ContentResolver resolver = mResolver;
		if (resolver == null && context != null) {
			resolver = context.getContentResolver();
		}
		if (resolver == null) {
			if (listener != null) {
				listener.onCallback(0);
			}
			return;
		}
		final ContentResolver fResolver = resolver;
		new AsyncTask<Object, Void, Integer>() {

			private CallbackListener uiListener;

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				Log.d(TAG, "deleteCard onPostExecute callback");
				if (uiListener != null) {
					uiListener.onCallback(result);
				}
			}

			@Override
			protected Integer doInBackground(Object... params) {
				String cardId = (String) params[0];
				uiListener = (CallbackListener) params[1];

				Log.d(TAG, "deleteCard cardid=" + cardId + " callback="
						+ uiListener);
				if (cardId == null || cardId.isEmpty()) {
					return 0;
				} else {
					// 标记为删除状态，而不是直接删除
					ContentValues values = new ContentValues();
					// The task's result is the provider's count of updated rows, so an empty id or
					// an unknown card_id gives 0.
					values.put(LifeCardField.sync_status.name(), "d");
					return fResolver.update(LifeCardProvider.CONTENT_URI,
							values,
							LifeCardField.card_id + "=?",
							new String[] { cardId });
				}
			}
		}.executeOnExecutor(getExecutor(), cardID, listener);
		Log.d(TAG, "deleteCard-");
	}

	/**
	 * Null or empty values answer 0 at once without starting a task. Otherwise cb gets the Integer
	 * from TaskUtil.update for "add_to_service_group".
	 */
	public void addToServiceGroup(final ContentValues values,
			final CallbackListener cb) {
		Log.d(TAG, "addToServiceGroup, values:" + values);
		if (values == null || values.size() == 0) {
			if (cb != null) {
				cb.onCallback(0);
			}
			return;
		}
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (cb != null) {
					cb.onCallback(result);
				}
			}

			@Override
			protected Integer doInBackground(Void... params) {
				return TaskUtil.update("add_to_service_group", values,
						mResolver);
			}
		}.execute();
	}

	/**
	 * Returns without doing anything when listener is null. The group names are joined into the
	 * query argument, and the listener gets the parsed array, or null when there is no data or
	 * parsing fails.
	 */
	public void queryServiceGroup(final String[] groups,
			final CallbackListener listener) {
		Log.d(TAG, "queryServiceGroup begin");
		if (listener == null)
			return;

		new AsyncTask<Object, Void, JSONArray>() {

			@Override
			protected void onPostExecute(JSONArray result) {
				super.onPostExecute(result);
				Log.d(TAG, "queryServiceGroup onPostExecute callback");
				listener.onCallback(result);
			}

			@Override
			protected JSONArray doInBackground(Object... params) {
				String arg = StringUtils.join(groups, null);
				String sGroupListJsonStr = TaskUtil.getShared(
						"service_group_list", arg, mResolver);
				Log.d(TAG, "service groups:" + sGroupListJsonStr);
				if (sGroupListJsonStr != null) {
					try {
						return new JSONArray(
								sGroupListJsonStr);
					} catch (JSONException e) {
						Log.w(TAG, "exception", e);
					}
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Reads the same "service_group_list" key without a group filter. A null listener makes the
	 * worker return null without querying.
	 */
	public void queryServiceGroupList(final CallbackListener listener) {
		Log.d(TAG, "queryServiceGroupList call in callback=" + listener);
		new AsyncTask<Object, Void, JSONArray>() {

			private CallbackListener uiListener;

			@Override
			protected void onPostExecute(JSONArray result) {
				super.onPostExecute(result);
				Log.d(TAG, "queryServiceGroupList onPostExecute callback");
				if (uiListener != null) {
					uiListener.onCallback(result);
				}
			}

			@Override
			protected JSONArray doInBackground(Object... params) {
				JSONArray grouplistJSON = null;
				uiListener = (CallbackListener) params[0];
				if (uiListener == null) {
					return grouplistJSON;
				}
				String sGroupListJsonStr = TaskUtil.getShared(
						"service_group_list", null, mResolver);

				Log.d(TAG, "sGroupListJsonStr:" + sGroupListJsonStr);
				if (sGroupListJsonStr != null) {
					try {
						return new JSONArray(
								sGroupListJsonStr);
					} catch (JSONException e) {
						Log.w(TAG, "exception", e);
					}
				}
				return grouplistJSON;
			}
		}.execute(listener);
		Log.d(TAG, "queryServiceGroupList-");
	}

	/**
	 * Loads tips from the provider unless the caller reports a big change and the network is up.
	 * When no usable local list is found, it registers for the "refreshtip" broadcast. In every
	 * case onPostExecute also starts a TIPS_SYNC run of the service.
	 */
	public void queryTipsList(final String geo, final boolean bigChanged,
			final CallbackListener listener) {
		Log.d(TAG, "query tips list,geo:" + geo + ", bigchange:" + bigChanged);
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected void onPostExecute(JSONObject result) {
				Log.d(TAG, "query tip onPostExecute");
				// A null result means either the broadcast listener will answer later, or local
				// loading produced nothing and no listener was registered in its place.
				if (result != null) {
					listener.onCallback(result);
				}
				syncTipData(geo, bigChanged);
			}

			@Override
			protected JSONObject doInBackground(Void... params) {
				boolean isBack = false;
				JSONObject tipsList = null;

				boolean loadLocal = true;
				// Example: bigChanged true with the network up skips the local read, so the answer
				// always comes from the broadcast. bigChanged false always reads locally first.
				if (bigChanged && NetworkUtil.isNetworkAvailable(mHomeContext)) {
					loadLocal = false;
				}
				if (loadLocal) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("bigchange", bigChanged);
						obj.put("geo", geo);
					} catch (JSONException e1) {
					}
					String listStr = TaskUtil.getShared("all_tips",
							obj.toString(), mResolver);
					Log.d(TAG, "query tips list:" + listStr);
					if (listStr != null) {
						try {
							tipsList = new JSONObject(listStr);
							// A list that TaskUtil.isEmptyTip reports as empty counts as missing,
							// so the caller waits for fresh tips instead of getting an empty
							// result.
							if (!TaskUtil.isEmptyTip(tipsList)) {
								isBack = true;
								Log.d(TAG, "get tips list returned value from local");
							} else {
								tipsList = null;
							}
						} catch (JSONException e) {
							Log.w(TAG, "exception", e);
						}
					}
				}

				if (!isBack) {
					registerListener("refreshtip", null, new CallbackListener() {
								@Override
								public void onCallback(Object result) {
									Log.d(TAG, "cardmanager refresh tip callback");
									String tipListStr = (String) result;
									JSONObject tipList = null;
									try {
										if (tipListStr != null) {
											tipList = new JSONObject(tipListStr);
										}
										listener.onCallback(tipList);
									} catch (JSONException e) {
										Log.w(TAG, "exception", e);
									} finally {
										// Unregisters in finally, so even a parse failure leaves
										// no stale listener behind; after a parse failure the
										// listener is not called at all.
										unRegisterListener("refreshtip", null);
									}
								}

								@Override
								public void onError(String error) {
								}
							});
				}
				return tipsList;
			}
		}.execute();
	}

	/**
	 * Starts a TIPS_NOW_SYNC run of the service, then registers for its "refreshtip_now" answer.
	 * The listener is called at most once, because the callback unregisters itself on every path.
	 */
	public void syncTips(final String geo, boolean bigChanged,
			final CallbackListener listener) {
		Log.d(TAG, "syncTips geo:" + geo + ", bigchange:" + bigChanged);
		Log.d(TAG, "syncTips tip data begin");

		Intent intent = new Intent("com.yunos.lifecard.action.StartCardService");
		intent.setPackage("com.yunos.lifecard");
		intent.putExtra("action", "TIPS_NOW_SYNC");
		intent.putExtra("geo", geo);
		intent.putExtra("bigchange", bigChanged);
		mContext.startService(intent);

		Log.d(TAG, "syncTips tip data end");

		registerListener("refreshtip_now", null,
				new CallbackListener() {
					@Override
					public void onCallback(Object result) {
						// A result arriving while the manager is not idle is dropped, and the
						// registration is removed.
						if(false == mIdle )
						{
							unRegisterListener("refreshtip_now",null);
							return;
						}
						Log.d(TAG, "syncTips callback result:" + result);
						String tipListStr = (String) result;
						JSONObject tipList = null;
						try {
							if (tipListStr != null) {
								tipList = new JSONObject(tipListStr);
							}
							if (listener != null) {
								listener.onCallback(tipList);
							}
						} catch (JSONException e) {
							Log.w(TAG, "exception", e);
						} finally {
							unRegisterListener("refreshtip_now", null);
						}
					}

					@Override
					public void onError(String error) {
					}
				});
	}

	/**
	 * Fire-and-forget: nothing waits for the TIPS_SYNC run that queryTipsList triggers after each
	 * query.
	 */
	private void syncTipData(String geo, boolean bigChanged) {
		Log.d(TAG, "sync tip data begin");
		Intent intent = new Intent("com.yunos.lifecard.action.StartCardService");
		intent.setPackage("com.yunos.lifecard");
		intent.putExtra("action", "TIPS_SYNC");
		intent.putExtra("geo", geo);
		intent.putExtra("bigchange", bigChanged);
		mContext.startService(intent);
		Log.d(TAG, "sync tip data end");
	}

	public void queryTipsList(String geo, CallbackListener listener) {
		queryTipsList(geo, false, listener);
	}

	/**
	 * Reads the "tips_changed" flag through LifeCardCache with the singleton's home context. For
	 * example, "n" gives false, while "y" or a missing value gives true.
	 */
	public boolean isTipsChanged() {
		Context context = CardManager.getInstance().getHomeContext();
		String isChange = LifeCardCache.getInstance().getShared(
				context, "tips_changed", null);
		Log.d(TAG, "is tips changed:" + isChange);
		if (isChange == null || isChange.equals("y")) { // 获取不到算作改变了
			return true;
		}
		return false;
	}

	public CardData queryCardDetailByID(String cardId) {
		return null;
	}

	/**
	 * Registers the listener under the card id itself, so the service's answer for that id reaches
	 * it. bizData must be a Serializable Map implementation, such as HashMap, for the cast to
	 * succeed.
	 */
	public void syncCardDetailByID(String cardId, String serviceId,
			Map<String, String> bizData, final CallbackListener listener) {
		Log.d(TAG, "syncCardDetailByID cardId:" + cardId + ", serviceId:"
				+ serviceId + ", bizData:" + bizData);
		registerListener(cardId, null, listener);
		Intent intent = new Intent("com.yunos.lifecard.action.StartCardService");
		intent.setPackage("com.yunos.lifecard");
		intent.putExtra("action", "sync_card_detail");
		intent.putExtra("card_id", cardId);
		intent.putExtra("service_id", serviceId);
		intent.putExtra("bizData", (Serializable) bizData);
		mContext.startService(intent);
	}

	/**
	 * Same service action as syncCardDetailByID, with local_status set to "y" and no bizData. The
	 * listener is registered under the card id.
	 */
	public void queryLocalCardDetailByID(final String cardId,
			String serviceId, final CallbackListener listener) {
		Log.d(TAG, "queryLocalCardDetailByID cardId:" + cardId);
		registerListener(cardId, null, listener);
		Intent intent = new Intent("com.yunos.lifecard.action.StartCardService");
		intent.setPackage("com.yunos.lifecard");
		intent.putExtra("action", "sync_card_detail");
		intent.putExtra("card_id", cardId);
		intent.putExtra("service_id", serviceId);
		intent.putExtra("local_status", "y");
		mContext.startService(intent);
	}

	/**
	 * True only when the cached "data_inited" value is exactly "y"; a missing value counts as not
	 * initialised.
	 */
	public boolean isDataInited() {
		Context context = CardManager.getInstance().getHomeContext();
		String dataInit = LifeCardCache.getInstance().getShared(
				context, "data_inited", null);
		Log.d(TAG, "isDataInited:" + dataInit);
		return (dataInit != null && dataInit.equals("y"));
	}

	/**
	 * Two paths. With a serviceId, a page is read through "history_specify_load" and completed
	 * from the remote answer when needed. Without one, the whole "history_list" is read, and if it
	 * is absent the query waits for "loadhistorycard" or a delayed fallback. The listener is
	 * called at most once on either path.
	 */
	public void queryHistoryCardList(final String serviceId, final long expire,
			final int offset, final int count, final CallbackListener listener) {

		Log.d(TAG, "queryHistoryCardList call in callback=" + listener
				+ " serviceId=" + serviceId + " expire=" + expire + " offset="
				+ offset + " count=" + count);
		// A null listener returns before any task is started.
		if (listener == null)
			return;

		if (serviceId != null) {
			new AsyncTask<Void, Void, List<CardData>>() {
				List<CardData> hisCardList = null;
				// Set on the worker thread when the remote part must be awaited. onPostExecute
				// then leaves the callback to the broadcast listener.
				private boolean delaycallback = false;

				@Override
				protected void onPostExecute(List<CardData> result) {
					super.onPostExecute(result);
					Log.d(TAG, "queryHistoryCardList onPostExecute callback");
					if (!delaycallback) {
						CardBusiness.filter(mContext, hisCardList, true);
						listener.onCallback(result);
					}
				}

				@Override
				protected List<CardData> doInBackground(Void... params) {

					// The argument order is serviceId, expire, offset, count. For example ("s1",
					// 0, 20, 10) is joined into one argument string by StringUtils.join.
					String[] args = { serviceId, String.valueOf(expire),
							String.valueOf(offset), String.valueOf(count) };
					String hisJsonStr = TaskUtil.getShared(
							"history_specify_load",
							StringUtils.join(args, null), mResolver);
					Log.d(TAG, "history specify load card list hisJsonStr: "
							+ hisJsonStr);

					if (hisJsonStr != null) {
						try {
							JSONObject hisJson = new JSONObject(hisJsonStr);
							hisCardList = TaskUtil
									.transferToCloudCardData(hisJson);
							// Only the exact string "true" in the remote field makes the query
							// wait. A missing field defaults to an empty string, so the local page
							// is returned directly.
							if (hisJson.optString("remote", "").equals("true")) {
								Log.d(TAG,
										"history specify load need remote, wait");
								delaycallback = true;
								registerListener("history_specify_load", null,
										new CallbackListener() {
											@Override
											public void onError(String error) {
											}

											@Override
											public void onCallback(Object result) {
												Log
														.d(TAG,
																"history specify load remote back, result:"
																		+ result);
												try {
													JSONObject loadResult = new JSONObject(
															(String) result);
													List<CardData> listData = TaskUtil
															.transferToCloudCardData(loadResult);
													// Merge example: 3 local cards plus 2 remote ones
													// give 5; no local list plus 2 remote gives the 2;
													// no remote list with an empty local list gives
													// null; no remote list with a non-empty local list
													// keeps the local cards.
													if (listData != null && hisCardList == null) {
														hisCardList = listData;
													} else if (listData != null) {
														hisCardList
																.addAll(listData);
													} else if (hisCardList != null
															&& hisCardList
																	.isEmpty()) {
														hisCardList = null;
													}
												} catch (JSONException e) {
													Log.e(TAG, "exception", e);
												} finally {
													// Unregisters in finally, before the filter and the
													// callback, so a parse failure still removes the
													// listener and the listener still gets the local
													// cards.
													unRegisterListener(
															"history_specify_load",
															null);
												}
												CardBusiness.filter(mContext,
														hisCardList, true);
												listener
														.onCallback(hisCardList);
											}
										});
							}
						} catch (JSONException e) {
							Log.w(TAG, "exception", e);
						}

					}
					return hisCardList;
				}

			}.executeOnExecutor(getExecutor());
		} else {
			// Without a serviceId, the full history list is read. A list that is absent while data
			// was not cleared puts the query into a wait for the "loadhistorycard" broadcast.
			new AsyncTask<Void, Void, List<CardData>>() {
				private boolean delaycallback = false;

				// Shared by the immediate path, the broadcast listener and the delayed fallback,
				// so whichever runs first is the only one that calls the listener.
				private boolean isCallback = false;

				@Override
				protected void onPostExecute(List<CardData> result) {
					super.onPostExecute(result);
					Log.d(TAG, "queryHistoryCardList onPostExecute callback");
					if (!delaycallback) {
						isCallback = true;
						listener.onCallback(result);
					} else {
						// Schedules a fallback through TaskUtil.maxDelayToExecute with the 20000
						// bound, using whatever result that helper passes back. Any exception,
						// such as mHomeContext not being an Activity, is swallowed, which leaves
						// the broadcast as the only path.
						try {
							TaskUtil.maxDelayToExecute(
									(Activity) mHomeContext, 20000, null,
									new CallbackListener() {
										@Override
										public void onError(String error) {
										}

										@Override
										public void onCallback(Object result) {
											if (isCallback) {
												Log.d(TAG,
														"has been callbacked");
											} else {
												isCallback = true;
												listener.onCallback(result);
											}
										}
									});
						} catch (Exception e) {
						}
					}
				}

				@Override
				protected List<CardData> doInBackground(Void... params) {
					if (serviceId == null) {
						String hisJsonStr = TaskUtil.getShared("history_list",
								null, mResolver);
						Log.d(TAG, "history card list, hisJsonStr:" + hisJsonStr);
						if (hisJsonStr != null) {
							try {
								JSONObject hisJson = new JSONObject(hisJsonStr);
								List<CardData> list = TaskUtil
										.transferToCloudCardData(hisJson);
								CardBusiness.filter(mContext, list, true);
								return list;
							} catch (JSONException e) {
								Log.w(TAG, "exception", e);
							}
						} else {
							// When the data was cleared there is nothing to wait for: the task
							// returns null with delaycallback false, so the listener gets null at
							// once.
							if (!isLifeCardDataCleared()) {
								CardManager.this.registerListener(
										"loadhistorycard", null,
										new CallbackListener() {
											@Override
											public void onError(String error) {
											}

											@Override
											public void onCallback(Object result) {
												if (isCallback) {
													Log
															.d(TAG,
																	"has been callbacked, return");
													unRegisterListener(
															"loadhistorycard",
															null);
												} else {
													List<CardData> resultList = null;
													try {
														String resultStr = (String) result;
														JSONObject resultJson = new JSONObject(
																resultStr);
														resultList = TaskUtil
																.transferToCloudCardData(resultJson);
														CardBusiness.filter(
																mContext,
																resultList,
																true);
													} catch (JSONException e) {
														Log.w(TAG,
																"exception", e);
													} finally {
														isCallback = true;
														listener
																.onCallback(resultList);
														unRegisterListener(
																"loadhistorycard",
																null);
													}
												}
											}
										});
								// Set only after the registration call, so both the not-cleared
								// wait and the parse-failure case are handled: a parse failure
								// falls through to null with delaycallback still false.
								delaycallback = true;
							}
						}
					}
					return null;
				}
			}.executeOnExecutor(getExecutor());
			Log.d(TAG, "queryHistoryCardList-");
		}
	}

	/**
	 * A null sid answers 0 at once. Otherwise the sid becomes the column name and status its value
	 * for TaskUtil.updateSet, and cb receives the Integer result.
	 */
	public void updateSetting(final String sid, final int status,
			final CallbackListener cb) {
		if (sid == null) {
			if (cb != null) {
				cb.onCallback(0);
			}
			return;
		}
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (cb != null) {
					cb.onCallback(result);
				}
			}

			@Override
			protected Integer doInBackground(Void... params) {
				ContentValues values = new ContentValues();
				values.put(sid, status);
				return TaskUtil.updateSet(values, mResolver);
			}
		}.execute();
	}

	/**
	 * With a null cb nothing is queried. Otherwise cb gets the parsed "app_follow_list" array, or
	 * null when there is no data or parsing fails.
	 */
	public void querySetting(final CallbackListener cb) {
		if (cb != null) {
			new AsyncTask<Void, Void, JSONArray>() {
				@Override
				protected void onPostExecute(JSONArray result) {
					super.onPostExecute(result);
					cb.onCallback(result);
				}

				@Override
				protected JSONArray doInBackground(Void... params) {
					String tipSettingStr = TaskUtil.getShared("app_follow_list",
							null, mResolver);
					Log.d(TAG, "all tip setting:" + tipSettingStr);
					JSONArray tipJson = null;
					if (tipSettingStr != null) {
						try {
							tipJson = new JSONArray(tipSettingStr);
						} catch (JSONException e) {
							Log.w(TAG, "exception", e);
						}
					}
					return tipJson;
				}
			}.execute();

		}
	}

	/**
	 * Stores value under the fixed column "var_user" and runs on the cached pool; cb receives the
	 * Integer from TaskUtil.updateVariable.
	 */
	public void setVariable(final String key, final String value,
			final CallbackListener cb) {
		Log.d(TAG, "set variable, key:" + key + ", value:" + value);
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPostExecute(Integer result) {
				if (cb != null) {
					cb.onCallback(result);
				}
			}

			@Override
			protected Integer doInBackground(Void... params) {
				ContentValues values = new ContentValues();
				values.put("var_user", value);
				return TaskUtil.updateVariable(values, mResolver);
			}
		}.executeOnExecutor(getExecutor());
	}

	public void syncData() {
		Log.d(TAG, "begin sync data ");
		// setPackage makes the intent explicit, which Android requires for startService since API
		// 21. The "action" extra tells the service which job to run.
		Intent intent = new Intent("com.yunos.lifecard.action.StartCardService");
		intent.setPackage("com.yunos.lifecard");
		intent.putExtra("action", "CARD_SYNC");
		mContext.startService(intent);
		Log.d(TAG, "end sync data ");
	}
	
	public void syncCalendarData() {
		Log.d(TAG, "syncCalendarData begin");
		Intent intent = new Intent("com.yunos.lifecard.action.StartCardService");
		intent.setPackage("com.yunos.lifecard");
		intent.putExtra("action", "CALENDAR_SYNC");
		mContext.startService(intent);
		Log.d(TAG, "syncCalendarData end");
	}
	
	/**
	 * Asks the service for a "scene_notify" run with the command SCENE_TRIGGER.
	 */
	public void checkRuleData(){
		Intent intent = new Intent(
				"com.yunos.lifecard.action.StartCardService");
		intent.setPackage("com.yunos.lifecard");
		intent.putExtra("action", "scene_notify");
		intent.putExtra("command", "SCENE_TRIGGER");
		mContext.startService(intent);
	}
	
	public void getRuleData(){
	}

    /**
     * Uses its own intent action rather than the card service action, and carries no extras.
     */
    public void startRuleEngine() {
        Intent intent = new Intent("com.yunos.lifecard.ruleservice");
        intent.setPackage("com.yunos.lifecard");
        mContext.startService(intent);
    }

    public void triggerAppMsg() {
        Log.d(TAG, "triggerAppMsg");
        Intent intent = new Intent(
                "com.yunos.lifecard.action.StartCardService");
        intent.setPackage("com.yunos.lifecard");
        intent.putExtra("action", "trigger_app_msg");
        // Only this starter checks mContext. The other service starters assume build has already
        // run.
        if (mContext != null) {
            mContext.startService(intent);
        }
    }

	/**
	 * Expects the synced count as a String. For example "3" reloads the card list with
	 * ARG_CHECK_UI, while "0", null, a non-numeric string or a non-String object count as 0 and
	 * change nothing.
	 */
	public void syncDataCallBack(Object result) {
		Log.d(TAG, "syncDataCallBack");
		int syncCount = 0;
		if (result != null) {
			try {
				syncCount = Integer.parseInt((String) result);
			} catch (Exception e) {

			}
		}
		Log.d(TAG, "syncDataCallBack syncCount:" + syncCount);
		if (syncCount > 0) {
			updateCardFromContent(null, ARG_CHECK_UI);
		}
	}

	/**
	 * Queues MSG_UPDATE_UI on the Handler's looper, unlike the reload methods, which dispatch
	 * synchronously.
	 */
	public void updateUI() {
		if (mUIHandler != null) {
			Message msg = mUIHandler.obtainMessage(MSG_UPDATE_UI);
			mUIHandler.sendMessageDelayed(msg, 0);
		}
	}

	/**
	 * Loads the timeline from time with toLoad 1, so a pending provider load is waited for. The
	 * cards are then filtered and transformed one by one before the UI is told to redraw.
	 */
	public void updateValidCard(final Object cardArg, long time) {
		Log.d(TAG, "updateValidCard" + time);
		queryTimeLine(time, 0, -1, 0, 1, new CallbackListener() {
			@Override
			public void onCallback(Object result) {
				Log.d(TAG, "updateValidCard listener onCallback" + result);
				mCardList = TaskUtil
						.transferToTimeLineCardData((JSONObject) result);

				// 在请求服务器的返回处对list进行过滤
				CardBusiness.filter(mContext, mCardList,false);
				
				if (mCardList != null) {
					for (CardData card : mCardList) {
						CardBusiness.transform(mContext, card);
					}
				}

				if (mCardList != null) {
					int size = mCardList.size();
					for (int i = 0; i < size; i++) {
						Log.d(TAG, "Card  title:" + mCardList.get(i).title);
					}
				}

				if (mUIHandler != null) {
					Message msg = mUIHandler.obtainMessage(MSG_DATA_UPDATE,
							cardArg);
					// dispatchMessage runs the Handler's handling at once on this thread, the main
					// thread here, instead of queueing it, so the UI reads mCardList before
					// onCallback returns.
					mUIHandler.dispatchMessage(msg);
				}
			}

			@Override
			public void onError(String error) {
			}
		});
	}

	/**
	 * Reloads the card list and passes arg1 to the UI. ARG_CHECK_UI is what syncDataCallBack uses
	 * after a sync, and ARG_INVALID is the default.
	 */
	public void updateCardFromContent(final Object cardArg, final int arg1) {
		Log.d(TAG, "get cards ...queryCardList");
		// The listener runs in onPostExecute, so mCardList is replaced and the message is handled
		// on the main thread.
		queryCloudCardList(new CallbackListener() {
			@Override
			public void onCallback(Object result) {
				Log.d(TAG, "callback listener onCallback");
				mCardList = (List<CardData>) result;

				if (mCardList != null) {
					int size = mCardList.size();
					for (int i = 0; i < size; i++) {
						Log.d(TAG, "Card  title:" + mCardList.get(i).title);
						Log.d(TAG, "tpl:" + mCardList.get(i).tplData);
					}
				}

				if (mUIHandler != null) {
					Message msg = mUIHandler.obtainMessage(MSG_DATA_UPDATE,
							cardArg);
					msg.arg1 = arg1;
					mUIHandler.dispatchMessage(msg);
				}
			}

			@Override
			public void onError(String error) {
				Log.d(TAG, "callback listener onError");
			}
		});

		Log.d(TAG, "queryCardList return");
	}

	public void updateCardFromContent(final Object arg) {
		updateCardFromContent(arg, ARG_INVALID);
		Log.d(TAG, "queryCardList cardId return");
	}
	
	/**
	 * Reloads the cloud list without the timeline transform and dispatches MSG_SHOW_CARD, with the
	 * card id as obj so the UI can pick that card out of the new list.
	 */
	public void updateCardAndShowCard(final String cardID) {
		Log.d(TAG, "updateCardAndShowCard get cards ...queryCardList");
		queryCloudCardList(new CallbackListener() {
			@Override
			public void onCallback(Object result) {
				Log.d(TAG, "updateCardAndShowCard callback listener onCallback");
				mCardList = (List<CardData>) result;
				if (mUIHandler != null) {
					Message msg = mUIHandler.obtainMessage(MSG_SHOW_CARD, cardID);
					mUIHandler.dispatchMessage(msg);
				}
			}
			@Override
			public void onError(String error) {
				Log.d(TAG, "updateCardAndShowCard callback listener onError");
			}
		});

		Log.d(TAG, "updateCardAndShowCard queryCardList return");
	}
	
	/**
	 * Returns null when Utils.getPackageInfo finds no info for this package; getVersionCode
	 * returns -1 in the same case.
	 */
	public String getVersionName() {
		String name = null;
		PackageInfo info = Utils.getPackageInfo(mContext,
				mContext.getPackageName());
		if (info != null) {
			name = info.versionName;
		}
		return name;
	}

	public int getVersionCode() {
		int code = -1;
		PackageInfo info = Utils.getPackageInfo(mContext,
				mContext.getPackageName());
		if (info != null) {
			code = info.versionCode;
		}
		return code;
	}

	public Mode getValidCardMode() {
		return mValidMode;
	}

	public void setValidCardMode(Mode mode) {
		mValidMode = mode;
	}

	public Mode getHistoryCardMode() {
		return mHistoryMode;
	}

	public void setHistoryCardMode(Mode mode) {
		mHistoryMode = mode;
	}

	public boolean isLifeCardDataCleared() {
		return (getDataStatus() == 0);
	}

	public int getDataStatus() {
		return mDataStatus;
	}

	/**
	 * Setting 0 also makes the listener, if one is attached, show the guide and then reset it. Any
	 * other value is only stored.
	 */
	public void setDataStatus(int status) {
		Log.d(TAG, "set data status to:" + status);
		mDataStatus = status;
		if (mDataStatus == 0) {
			if (mListener != null) {
				mListener.showGuideView();
				mListener.resetGuideView();
			}
		}
	}

    /**
     * A flag that other classes set, read and reset by hand; this class never changes it on its
     * own.
     */
    private boolean m_bIsDeleteCardInRecent = false;
    public  boolean isDeleteCardInRecent(){
        Log.d(TAG,"isDeleteCardInRecent...");
        return m_bIsDeleteCardInRecent;
    }
    public void resetDeleteCardInRecentState(){
        Log.d(TAG,"resetDeleteCardInRecentState...");
        m_bIsDeleteCardInRecent = false;
    }
    public void setDeleteCardInRecentState(){
        Log.d(TAG,"setDeleteCardInRecentState...");
        m_bIsDeleteCardInRecent = true;
    }
    public boolean mResetMyCardActivity = false;



	/**
	 * Idempotent: a second call while registered does nothing. The receiver goes on mHomeContext
	 * for connectivity changes.
	 */
	public void registerNetworkStateReceiver() {
		Log.d(TAG, "registerNetworkStateReceiver");
		if (mNetworkReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mNetworkReceiver = new NetworkStateReceiver();
			mHomeContext.registerReceiver(mNetworkReceiver, filter);
		}
	}
	public void unRegisterNetworkStateReceiver() {
		Log.d(TAG, "unRegisterNetworkStateReceiver");
		if (mNetworkReceiver != null) {
			Utils.unregisterReceiverSafely(mHomeContext, mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	/**
	 * Idempotent for the receiver; it also creates mCbMap, which registerListener otherwise has to
	 * create itself.
	 */
	public void registerCardReceiver() {
		Log.d(TAG, "registerCardReceiver");
		if (mCardReceiver == null) {
			mCardReceiver = new CardReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction("com.yunos.lifecard.action.CARD_MANAGER");
			mHomeContext.registerReceiver(mCardReceiver, intentFilter);
		}
		if (mCbMap == null) {
			mCbMap = new HashMap<String, List<CallbackListener>>();
		}
	}

	/**
	 * Unregistering also clears and drops every registered listener, and terminate calls this on
	 * its own.
	 */
	private void unRegisterCardReceiver() {
		Log.d(TAG, "unregisterCardReceiver");
		if (mCardReceiver != null) {
			Utils.unregisterReceiverSafely(mHomeContext, mCardReceiver);
			mCardReceiver = null;
			mCbMap.clear();
			mCbMap = null;
		}
	}

	/**
	 * A null name or callback is ignored. A call from another thread is posted to the main thread,
	 * where broadcasts trigger and unregister listeners. When a matching cached broadcast exists,
	 * the callback fires at once on the main thread, the cache entry is consumed and the callback
	 * is not stored. Registering the same callback twice stores it twice.
	 */
	public void registerListener(final String name, final String timestamp,
			final CallbackListener cb) {
		Log.d(TAG, "register listener, name:" + name);
		if (name == null || cb == null) {
			Log.d(TAG, "register failed, name:" + name + ", cb:" + cb);
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					registerListener(name, timestamp, cb);
				}
			});
			return;
		}
		if (triggerCacheBroad(name, timestamp, cb)) {
			Log.d(TAG, "triggered by cache broad,return");
			return;
		}

		if (mCbMap == null) {
			mCbMap = new HashMap<String, List<CallbackListener>>();
		}
		// Lists are always LinkedLists, which triggerListener relies on when it casts a list in
		// order to clone it.
		List<CallbackListener> list = mCbMap.get(name);
		if (list == null) {
			list = new LinkedList<CallbackListener>();
			mCbMap.put(name, list);
		}
		list.add(cb);
	}

	/**
	 * A null cb removes every listener under name. Otherwise only entries identical to cb are
	 * removed, and the name's entry is dropped once its list is empty. An unknown name is ignored.
	 */
	public void unRegisterListener(String name, CallbackListener cb) {
		if (mCbMap == null || !mCbMap.containsKey(name))
			return;
		if (cb != null) {
			List<CallbackListener> list = mCbMap.get(name);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					try {
						if (cb == list.get(i)) {
							list.remove(i);   // 删除指定的cb
							Log.d(TAG, "listener unregistered");
						}
					} catch (Exception e) {
						Log.e(TAG, "Failed in unRegisterListener : "
								+ e.getMessage());
					}
				}
				if (list.size() == 0) {   // 如果list没有了cb，那么也移除mCbMap中对应的数据
					mCbMap.remove(name);
				}
			}
		} else {
			mCbMap.remove(name);
		}
	}

	/**
	 * Calls each listener under name with value, on the caller's thread. When nobody is
	 * registered, the value is cached so a later registerListener can still receive it.
	 */
	public void triggerListener(String name, String value) {
		Log.d(TAG, "triger name:" + name + ", process:"
				+ TaskUtil.getProcessName(mHomeContext));
		if (name == null || mCbMap == null) {
			Log.w(TAG, "name or listeners is null, trigger failed");
			return;
		}
		List<CallbackListener> list = mCbMap.get(name);
		if (list != null) {
			Log.d(TAG, "trigger listener, name:" + name + ", value:" + value
					+ ", list.size:" + list.size());
			// Iterates over a copy, because listeners commonly unregister themselves inside
			// onCallback, which would otherwise change the list during the loop. An exception from
			// one listener is logged and the rest still run.
			List<CallbackListener> tList = (List<CallbackListener>) ((LinkedList<CallbackListener>) list)
					.clone();
			for (CallbackListener listener : tList) {
				try {
					listener.onCallback(value);
				} catch (Exception e) {
					Log.e(TAG, "Failed in triggerListener : " + e);
				}
			}
		} else {
			Log.d(TAG, "no listener for cmd, name:" + name + ", mCbMap:"
					+ mCbMap + ", hashCode:" + mCbMap.hashCode());
			cacheBroadcaster(name, value);
		}
	}

	/**
	 * Example: a null timestamp fires on any cached value for the name. A timestamp "1500" fires
	 * only when TaskUtil.getTimeStamp of the cached value is non-zero and equals
	 * TimeUtil.valueOfLong("1500"). A value whose time is 0 never matches, and a non-matching
	 * entry stays cached.
	 */
	private boolean triggerCacheBroad(String name, String timestamp,
			CallbackListener cb) {
		if (mCacheBroadMap == null || !mCacheBroadMap.containsKey(name)) {
			return false;
		}
		String value = mCacheBroadMap.get(name);
		boolean toCall = false;
		if (timestamp == null) { // 没有设置时间戳，不限时间
			toCall = true;
		} else if (value != null) {
			long time = TaskUtil.getTimeStamp(value);
			if (time != 0 && time == TimeUtil.valueOfLong(timestamp)) {// 假定当前时间如果与缓存广播一样为相同广播，否则为无效缓存，不触发listener
				toCall = true;
			}
		}
		if (toCall) {
			Log.d(TAG, "triger cache broad, name:" + name + ", value:" + value);
			mCacheBroadMap.remove(name);
			cb.onCallback(value);
			return true;
		}
		return false;
	}

	/**
	 * Example: with 11 cached names, the next new name finds size 11 > 10, clears the map and
	 * leaves only itself. The map therefore never holds more than 11 entries, and a repeated name
	 * just overwrites its value.
	 */
	private void cacheBroadcaster(String name, String value) {
		if (mCacheBroadMap == null) {
			mCacheBroadMap = new HashMap<String, String>();
		} else {
			if (mCacheBroadMap.size() > 10) { // 暂时没有其它办法查看广播是否还有监听，自己累积10个就再清一次
				mCacheBroadMap.clear();
			}
		}
		Log.d(TAG, "cache broad, name:" + name + ", value:" + value);
		mCacheBroadMap.put(name, value);
	}

	/**
	 * Clears the cached card map and list in place rather than dropping them.
	 */
	public void onTrimMemory() {
		if (mCardMap != null) {
			mCardMap.clear();
		}
		if (mCardList != null) {
			mCardList.clear();
		}
	}

	private TipsManager mTipsMgr = null;
	private TopBarManager mTopBarMgr = null;

	/**
	 * Created on first use with the home context and kept for later calls.
	 */
	public TipsManager getTipsManager() {
		if (mTipsMgr == null) {
			mTipsMgr = new TipsManager(mHomeContext);
		}
		return mTipsMgr;
	}

	public TopBarManager getTopManager() {
		return mTopBarMgr;
	}

	public void setTopBarManager(TopBarManager topBarMgr) {
		mTopBarMgr = topBarMgr;
	}

    private View mLifeCardRootView = null;
    public View getLifeCardRootView(){
        return mLifeCardRootView;
    }
    public void setLifeCardRootView(View lifecardRootView){
        mLifeCardRootView = lifecardRootView;
    }
	
	/**
	 * Only drops the card receiver and its listeners; the network and data-cleared receivers stay
	 * registered.
	 */
	public void terminate() {
		unRegisterCardReceiver();
	}

	/**
	 * Idempotent. The receiver hears package-data-cleared broadcasts on the home context; the
	 * package data scheme is needed for the filter to match them.
	 */
	public void callFromHomeShell() {
		Log.d(TAG, "callFromHomeShell");
		if (mClearReceiver == null) {
			IntentFilter inf = new IntentFilter();
			inf.addAction("android.intent.action.PACKAGE_DATA_CLEARED");
			inf.addDataScheme("package");
			mClearReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Log.d(TAG, "package data cleared, intent:" + intent);
					Uri data = intent.getData();
					Log.d(TAG, "data:" + data);
					if (data != null) {
						String pkgData = data.toString();
						// Only an exact match on the card package's own URI string marks the data
						// as cleared; other packages are ignored.
						if (pkgData != null
								&& pkgData.equals("package:com.yunos.lifecard")) {
							Log.d(TAG, "lifecard data cleard");
							setDataStatus(0);
						}
					}
				}
			};
			Log.d(TAG, "register clear receiver, mClearReceiver:"
					+ mClearReceiver);
			mHomeContext.registerReceiver(mClearReceiver, inf);
		}
	}

	/**
	 * Safe to call repeatedly: the receiver reference is nulled after unregistering, so later
	 * calls find nothing to do.
	 */
	public void destroyFromHomeShell() {
		Log.d(TAG, "destroyFromHomeShell");
		if (mClearReceiver != null) {
			Log.d(TAG, "unregister clear receiver, mClearReceiver:"
					+ mClearReceiver);
			Utils.unregisterReceiverSafely(mHomeContext, mClearReceiver);
			mClearReceiver = null;
		}
	}
	/**
	 * Reads any shared key, passed through unchanged, on the default executor; updateRedCount
	 * writes it back through TaskUtil.updateShared.
	 */
	public void queryRedCount(final String key, final CallbackListener callback) {
		Log.d(TAG, "queryRedCount");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPostExecute(String result) {
				if (callback != null) {
					callback.onCallback(result);
				}
			}
			@Override
			protected String doInBackground(Void... params) {
				return TaskUtil.getShared(key, null, mResolver);
			}
		}.execute();
	}
	public void updateRedCount(final String key, final String value, final CallbackListener callback) {
		Log.d(TAG, "updateRedCount");
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPostExecute(Integer result) {
				if (callback != null) {
					callback.onCallback(result);
				}
			}
			@Override
			protected Integer doInBackground(Void... params) {
				return TaskUtil.updateShared(key, value, mResolver);
				}
		}.execute();
	}



	/**
	 * Runs queryHotwords off the main thread. Because that method never returns null, a non-null
	 * callback is always called.
	 */
	public static void queryHotwordsAsync(final Context context,
			final CallbackListener callback) {
		new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected void onPostExecute(List<String> results) {
				if (results != null && callback != null) {
					callback.onCallback(results);
				}
			}
			@Override
			protected List<String> doInBackground(Void... params) {
				return queryHotwords(context);
			}
		}.execute();
	}
	
	/**
	 * Starts from the first three strings of R.array.default_hotwords, so the array needs at least
	 * three entries. The provider row, when present, replaces all three. The first string is kept
	 * as is, and the other two are read as JSON arrays of words appended in order.
	 */
	public static List<String> queryHotwords(Context context) {
		String[] result = context.getResources().getStringArray(R.array.default_hotwords);
		String a = result[0];
		String b =result[1];
		String c = result[2];
		List<String> list = new ArrayList<String>();
		try {
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(HOTWORDS_URL, null, null, null, null);
			if (null != cursor) {
				// With an empty cursor the move fails and the getCount check keeps the defaults;
				// exceptions from missing columns are caught below, and in that case the cursor is
				// not closed by this block.
				cursor.moveToFirst();

				if (cursor.getCount() > 0) {
					int widgetHintIndex = cursor.getColumnIndex("widget_hint");
					int widgetHotwordsIndex = cursor
							.getColumnIndex("widget_hotwords");
					int suggestionHotwordsIndex = cursor
							.getColumnIndex("suggestion_hotwords");
					a = cursor.getString(widgetHintIndex);
					b = cursor.getString(widgetHotwordsIndex);
					c = cursor.getString(suggestionHotwordsIndex);
					Log.d(TAG,
							"widget_hint : " + a + "\n widget_hotwords : " + b
									+ "\n suggestion_hotwords : " + c);
				}

				cursor.close();
			}
		} catch (Exception ex) {
			Log.e(TAG, "Failed in queryHotwords : " + ex.getMessage());
		}
		list.add(a);
		// Example: a = "hint", b = ["p","q"], c = ["r"] gives [hint, p, q, r]. If b is not valid
		// JSON, the loop stops at b and the result is just [hint].
		String[] src = new String[] { b, c };
		try {
			JSONArray jsonArray = null;
			for (int i = 0; i < src.length; i++) {
				jsonArray = new JSONArray(src[i]);
				for (int j = 0; j < jsonArray.length(); j++) {
					list.add((String)jsonArray.get(j));
				}
			}
		}catch (Exception ex) {
			Log.e(TAG, "Failed in queryHotwords : " + ex.getMessage());
		}
		Log.d(TAG, "queryHotwords result : " + list.size());
		return list;
	}
	
	private String mPicType;

	public String getPicType(){
		return mPicType;
	}
	
	/**
	 * A null context leaves the previous value, or null if none was ever set.
	 */
	public void setPicType(Context context){
		if(context!=null){
			mPicType = context.getResources().getString(R.string.pic_type);
		}
	}
	
	/**
	 * A cached pool grows threads as needed, so tasks sent here run in parallel rather than
	 * serially like those started with execute.
	 */
	private Executor getExecutor() {
		if (mExecutor == null) {
			mExecutor = Executors.newCachedThreadPool();
		}
		return mExecutor;
	}
	
	private String mLifecardSignature = null;
	private String mAliSearchSignature = null;
	
	/**
	 * Cached only once a non-null signature is computed; a null result is recomputed on the next
	 * call.
	 */
	public String getLifecardSignature(){
		if(mLifecardSignature == null){
			mLifecardSignature = getSignature("com.yunos.lifecard");
		}
		return mLifecardSignature;
	}
	
	public String getAliSearchSignature(){
		if(mAliSearchSignature == null){
			mAliSearchSignature = getSignature("com.yunos.alimobilesearch");
		}
		return mAliSearchSignature;
	}
	
	/**
	 * A package that is not installed leaves packageInfo null, and that null is passed to
	 * Utils.getSignature as is.
	 */
	private String getSignature(String pkgName){
		PackageInfo packageInfo = null;
		try {
			packageInfo = mHomeContext.getPackageManager().getPackageInfo(
					pkgName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return Utils.getSignature(packageInfo);
	}
	
	//for watch
	public boolean getWatchStatus()
	{
		return mWatchStatus;
	}
	
	public void setWatchStatus(boolean watchStatus)
	{
		mWatchStatus = watchStatus;
	}
	
	public int getWatchWalk()
	{
		return mWatchWalk;
	}
	
	public void setWatchWalk(int walk)
	{
		mWatchWalk = walk;
	}
	
	public int getWatchBattery()
	{
		return mWatchBattery;
	}
	
	public void setWatchBattery(int battery)
	{
		mWatchBattery = battery;
	}
	
	public long getWatchUpdateTime()
	{
		return mWatchUpdateTime;
	}
	
	public void setWatchUpdateTime(long time)
	{
		mWatchUpdateTime = time;
	}

    /**
     * Public fields that other classes set and read directly; this class never updates them.
     */
    public long mLastEnterTime = 0;
    public Bitmap mBackGroundBitmap = null;


}
