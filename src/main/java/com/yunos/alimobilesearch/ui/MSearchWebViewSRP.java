/*
 * A web view that shows search result pages, watches each load, and swaps itself for a sibling
 * error view in a FrameLayout parent when a load fails or stalls. initWebView must run before any
 * load: it applies image blocking, the user agent suffix, the JS bridge and srpWebViewClient. Each
 * page start arms a 30 second timeout on mHandler; progress of 20 or more, page finish, an early
 * error or destroy cancel it. Loading state, progress, title and page changes go out through the
 * callback given to setWebViewSrpCallback. mHandler, which is also handed to the JS bridge, turns
 * messages 0 and 2 into loadUrl calls.
 */
package com.yunos.alimobilesearch.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.MSearchActivityMain;
import com.yunos.alimobilesearch.util.L;
import com.yunos.alimobilesearch.util.MSearchJSApi;
import com.yunos.alimobilesearch.util.MSearchQueryParam;
import com.yunos.alimobilesearch.util.MSearchWebViewSrpCallBack;
import com.yunos.alimobilesearch.util.NetworkUtils;
import com.yunos.alimobilesearch.util.QueryLogUtil;
import com.yunos.alimobilesearch.util.UserTrackHelper;
import com.yunos.alimobilesearch.util.Util;
import com.yunos.lifecard.setting.ImageLoaderSettingController;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.weblight.export.LTWebView;
import com.yunos.weblight.export.LTWebViewClient;

import com.yunos.alimobilesearch.util.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * SRP Webview
 */
public class MSearchWebViewSRP extends LTWebView {
	private static final String TAG = "AliMS-MSearchWebViewSRP";

	/**
	 * Cached content height, reset to 0 on every page start so getScrollAnimationFlag measures
	 * once per page.
	 */
	private int mWebViewContentHeight = 0;
	/**
	 * Always set to 1 before use, so heights are the raw content height.
	 */
	private float mWebViewScaleValue;
	private boolean mScrollAnimationFlag = false;
	/**
	 * Set by the timeout or by an error before progress 20; cleared on page start and by reflash.
	 * While set, onPageFinished leaves the error view in place.
	 */
	private boolean bLoadFailed = false;

	/**
	 * Last reported progress, 0 to 100; reset to 0 on page start and forced to 100 on page finish.
	 */
	private int mProgressValue = 0;
	/**
	 * Progress below this when the timeout fires or an error arrives counts as a failed load;
	 * reaching it cancels the timeout.
	 */
	private static final int PROGRESS_MIN_OK = 20;
	/**
	 * Timeout delay in milliseconds, 30 000.
	 */
	private static final int loadTimeOutMillis = 30 * 1000;

	/**
	 * SRP load result callback
	 */
	public interface MSearchWebViewListener {
		/** Start to load WebView URL. */
		void onLoadStart();

		/** Finish the load URL. */
		void onLoadResult(final boolean bSuccess);

		/** Refresh SRP URL. */
		void onRefresh();
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(final int value);

	}

	Context mContext;

	private MSearchJSApi mJSApi;

	/**
	 * Set on each page start; the durations in the timeout, error and load events are measured
	 * from it.
	 */
	private long loadStartTime;
	/** Callback for callers, for example , activity. */
	private MSearchWebViewSrpCallBack mWebViewSrpCallback;

	/** whether webview or its related resources have been destroyed. */
	private boolean mDestroyWebViewFlag = false;

	/** web view created for a new window, kept until it is used or released. */
	private LTWebView mWindowWebView = null;

	/**
	 * @param context
	 */
	public MSearchWebViewSRP(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public MSearchWebViewSRP(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MSearchWebViewSRP(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void setWebViewSrpCallback(MSearchWebViewSrpCallBack cb) {
		mWebViewSrpCallback = cb;
	}

	/**
	 * Call once before loading any page; the JS bridge and client installed here drive all later
	 * callbacks.
	 */
	public void initWebView(Context context) {
		updateBlockNetworkImage();
		/*** Set webview parameters ***/
		this.setSupportMultipleWindows(true);
		this.setVerticalScrollBarEnabled(true);
		this.setHorizontalScrollBarEnabled(false);
		this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// The user agent is replaced by a marker carrying the app version name.
		this.setUserAgentString(" oc_AppSearch/" + Util.getVerName(mContext));
		L.d("UserAgent:" + this.getUserAgentString());

		// The bridge gets mHandler so it can post messages that MyHandler turns into loads; page
		// scripts reach it as AliMS_JSAPI.
		mJSApi = new MSearchJSApi(context, mHandler);
		this.addJavascriptInterface(mJSApi, "AliMS_JSAPI");
		this.setLTWebViewClient(new srpWebViewClient());
	}

	/**
	 * Measures once per page and caches the result; while the content height is still 0 it
	 * re-measures on every call. Example: 1200 against a threshold of 1066 pixels (533 dip at
	 * density 2) gives true.
	 */
	public boolean getScrollAnimationFlag() {
		if (mWebViewContentHeight == 0) {
			mWebViewScaleValue = 1;
			mWebViewContentHeight = (int) (this.getContentHeight() * mWebViewScaleValue);

			if (mWebViewContentHeight > DensityUtils.dip2px(this.getContext(), 533)) {
				mScrollAnimationFlag = true;
			} else {
				mScrollAnimationFlag = false;
			}

		}
		return mScrollAnimationFlag;
	}

	/**
	 * Content height of the SRP page.
	 *
	 * @return
	 */
	public int getSRPWebViewContentHeight() {
		mWebViewScaleValue = 1;
		return (int) (this.getContentHeight() * mWebViewScaleValue);
	}

	public int getLayoutHeight() {
		return this.getHeight();
	}

	/**
	 * Does nothing unless the parent is a FrameLayout. The button listeners are set again on each
	 * call, replacing earlier ones.
	 */
	public void showWebErrorPage() {
		if (getParent() instanceof FrameLayout) {
			FrameLayout webViewParent = (FrameLayout) getParent();

			if (mWebViewSrpCallback != null){
				mWebViewSrpCallback.onProgressStatusChanged(false);
			}
			// The parent layout must contain these three ids; the listener calls below throw a
			// NullPointerException otherwise.
			View networkError = webViewParent.findViewById(R.id.search_page_nowlan);
			TextView setNetwork = (TextView) webViewParent.findViewById(R.id.search_retry_button);
			TextView refresh = (TextView) webViewParent.findViewById(R.id.search_refresh_button);

			setNetwork.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, String> lMap = new HashMap<String, String>();
					lMap.put("search_id", QueryLogUtil.getSearchID());
					lMap.put("in_card", String.valueOf(0));
					UserTrackHelper.ctrlClicked(MSearchActivityMain.class, "Page_Error_set", lMap);
					NetworkUtils.setNetWork(mContext);
				}
			});
			refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// reflash clears bLoadFailed before reloading, so the next onPageFinished can
					// show the page again.
					reflash();
					if (mWebViewSrpCallback != null){
						mWebViewSrpCallback.onProgressStatusChanged(true);
					}
					Map<String, String> lMap = new HashMap<String, String>();
					lMap.put("search_id", QueryLogUtil.getSearchID());
					lMap.put("in_card", String.valueOf(0));
					UserTrackHelper.ctrlClicked(MSearchActivityMain.class, "Page_Error_refresh", lMap);

				}
			});

			networkError.setVisibility(View.VISIBLE);
			this.setVisibility(View.GONE);
			// Empties the document body with a script, so the failed page's partial content is
			// gone if the view is shown again.
			loadUrl("javascript:document.body.innerHTML=''");
		}
	}
	/**
	 * Hides the network error view.
	 */
	public void removeWebErrorPage() {
		// Unlike showWebErrorPage, a missing error view is tolerated here.
		Log.d(TAG, "removeWebErrorPage");
		/* hide the network error view */
		if (getParent() instanceof FrameLayout) {
			FrameLayout webViewParent = (FrameLayout) getParent();
			View networkError = webViewParent.findViewById(R.id.search_page_nowlan);

			if (networkError != null) {
				networkError.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Reloads the current page.
	 */
	public void reflash() {
		bLoadFailed = false;
		reload();
	}

	/**
	 * Blocks network images only when the image setting denies network use and Wi-Fi is not
	 * connected. It also runs on every page start, so a change of connection takes effect at the
	 * next page.
	 */
	public void updateBlockNetworkImage() {
		boolean isBlocked = ImageLoaderSettingController.isNetworkDenied(mContext);
		if (isBlocked) {
			Log.d(TAG, "block images mode " + isBlocked);
			ConnectivityManager connectivityManager = (ConnectivityManager)
					mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			android.net.NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
				this.setBlockNetworkImage(false);
			} else {
				this.setBlockNetworkImage(true);
			}
		} else {
			Log.d(TAG, "not block images mode " + isBlocked);
			this.setBlockNetworkImage(false);
		}
	}

	/** max time for load url. */
	private Runnable timeOutRunnable = new Runnable() {
		@Override
		public void run() {
			L.i("timeout : progress = " + mProgressValue);

			// At 20 or more the load is treated as slow but alive and nothing happens; this also
			// covers a runnable that was already queued when progress reached the threshold.
			if (mProgressValue < PROGRESS_MIN_OK) {
				bLoadFailed = true;

				showWebErrorPage();      //关闭等待框，显示错误框;
				ConnectivityManager connManager = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = null;
				if (connManager != null) {
					info = connManager.getActiveNetworkInfo();
				}

				// Reported label depends only on whether an active network is connected or
				// connecting.
				String netStatus = "possibledisconnect";
				if (info != null && info.isConnectedOrConnecting()) {
					netStatus = "possibleconnect";
				}

				Map<String, String> lMap = new HashMap<String, String>();
				lMap.put("Page", "SRP");
				lMap.put("search_id", QueryLogUtil.getSearchID());
				lMap.put("SRP_Error_Progress", String.valueOf(mProgressValue));
				lMap.put("network_status", netStatus);
				// Elapsed time since the last onPageStarted.
				lMap.put("time", String.valueOf(System.currentTimeMillis() - loadStartTime));

				UserTrackHelper.commitEvent("SRP_TimeOut", lMap);
				loadUrl("javascript:document.body.innerHTML=''");
			}
		}
	};

	@Override
	public void destroy() {
		L.i("SRP Destroy...");
		// Cancelled first so a pending timeout cannot touch the view after it is torn down.
		mHandler.removeCallbacks(timeOutRunnable);
		if (mWindowWebView != null) {
			mWindowWebView.destroy();
			mWindowWebView = null;
		}
		super.destroy();
		// Set after super.destroy(), so callbacks that arrive later take their guarded branches
		// and only log.
		mDestroyWebViewFlag = true;
		L.i("SRP Destroy finish");
	}

	/**
	 * @param js
	 */
	private String mJsContent = null;
	/**
	 * The script is passed to loadUrl once, at the first progress callback. mIsInjectedJS is never
	 * reset, so that happens once per view, not once per page.
	 */
	public void setJS(String js) {
		mJsContent = js;
	}

	private boolean mIsInjectedJS = false;
	class srpWebViewClient extends LTWebViewClient {

		/**
		 * about:blank, http and https load in this view (false). javascript: URLs are consumed and
		 * only logged. Any other scheme goes to an external activity as a browsable VIEW intent;
		 * when no activity handles it, the URL is silently dropped.
		 */
		public boolean shouldOverrideUrlLoading(LTWebView view, String url) {
			L.d("url: " + url);
			if ("about:blank".equalsIgnoreCase(url)) {
				return false;
			} else if (url.startsWith("http:")
					|| url.startsWith("https:")) {
				return false;
			} else if (url.startsWith("javascript:")) {
				L.i("Special Url : " + url);
			} else {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException anf) {
				}
			}
			return true;
		}

		public void onReceivedTitle(LTWebView view, String title) {
			if (mWebViewSrpCallback != null) {
				mWebViewSrpCallback.onReceivedTitle(view.getUrl(), title);
			}
		}
		@Override
		public void onPageStarted(LTWebView view, String url, Bitmap favicon) {
			Log.d(TAG, "onPageStarted  url = " + url);
			updateBlockNetworkImage();
			Map<String, String> lMap = new HashMap<String, String>();
			lMap.put("search_id", QueryLogUtil.getSearchID());
			lMap.put("source", "srpWebViewClient");
			UserTrackHelper.commitEvent("PageStart", lMap);
			// Reset before the destroyed check, so even the guarded branch starts from 0.
			mProgressValue = 0;
			if (mDestroyWebViewFlag) {//页面销毁为true
				L.e("ERROR onPageStarted, SHOULD NOT COME HERE...");
				super.onPageStarted(view, url, favicon);
			} else {
				if (mWebViewSrpCallback != null) {
					mWebViewSrpCallback.onPageChanged(url);
					mWebViewSrpCallback.onProgressStatusChanged(true);
				}
				bLoadFailed = false;
				loadStartTime = System.currentTimeMillis();
				// Removing before posting keeps at most one pending timeout when loads overlap.
				mHandler.removeCallbacks(timeOutRunnable);
				mHandler.postDelayed(timeOutRunnable, loadTimeOutMillis);
				// Forces getScrollAnimationFlag to measure the new page.
				mWebViewContentHeight = 0;

				// Without a network the error view stays until the timeout or an error replaces
				// it.
				if (NetworkUtils.isNetWorkAvailable(mContext)) {
					removeWebErrorPage();
					MSearchWebViewSRP.this.setVisibility(View.VISIBLE);
				}
				super.onPageStarted(view, url, favicon);

			}
		}

		@Override
		public void onPageFinished(LTWebView view, String url) {

			Log.d(TAG, "onPageFinished  url = " + url);
			// Set to 100 so a timeout that is already running sees a finished load and does
			// nothing.
			mProgressValue = 100;
			if (mDestroyWebViewFlag) {//页面销毁为true
				L.e("ERROR onPageFinished, SHOULD NOT COME HERE...");
				super.onPageFinished(view, url);
			} else { //页面未销毁
				mHandler.removeCallbacks(timeOutRunnable);
				// stop show waiting progress bar
				if (mWebViewSrpCallback != null) {
					mWebViewSrpCallback.onProgressStatusChanged(false);
				}
				// A failed load still ends here; the flag keeps the error view shown instead of
				// the empty page.
				if (!bLoadFailed) {
					removeWebErrorPage();
					MSearchWebViewSRP.this.setVisibility(View.VISIBLE);
				}

				long time = System.currentTimeMillis() - loadStartTime;
				Map<String, String> lMap = new HashMap<String, String>();
				lMap.put("search_id", QueryLogUtil.getSearchID());
				lMap.put("load_duration", String.valueOf(time));
				lMap.put("url_address", url);
				lMap.put("launch_from", MSearchQueryParam.mQueryFromApp);

				UserTrackHelper.commitEvent("Weblight_Load_Duration", lMap);

				super.onPageFinished(view, url);
			}
		}

		@Override
		public void onReceivedError(LTWebView view, int errorCode, String description, String failingUrl) {
			if (mDestroyWebViewFlag) {
				L.e("ERROR onReceivedError, SHOULD NOT COME HERE...");
				super.onReceivedError(view, errorCode, description, failingUrl);
			} else {
				L.i("ERROR : progress = " + mProgressValue);
				// Errors at progress 20 or more are ignored entirely, including the superclass
				// notification and the timeout cancel.
				if (mProgressValue < PROGRESS_MIN_OK) {
					bLoadFailed = true;
					// Only these four network errors switch to the error view; other codes only
					// mark the load failed and are logged.
					switch (errorCode) {
					case WebViewClient.ERROR_HOST_LOOKUP:
					case WebViewClient.ERROR_IO:
					case WebViewClient.ERROR_CONNECT:
					case WebViewClient.ERROR_TIMEOUT:
						if (mWebViewSrpCallback != null) {
							mWebViewSrpCallback.onProgressStatusChanged(false);
						}
						MSearchWebViewSRP.this.setVisibility(View.GONE);
						showWebErrorPage();
						view.loadUrl("javascript:document.body.innerHTML=''");
						break;
					default:
						break;
					}

					ConnectivityManager connManager = (ConnectivityManager) mContext
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = null;
					if (connManager != null) {
						info = connManager.getActiveNetworkInfo();
					}

					String netStatus = "possibledisconnect";
					if (info != null && info.isConnectedOrConnecting()) {
						netStatus = "possibleconnect";
					}

					Map<String, String> lMap = new HashMap<String, String>();
					lMap.put("Page", "Page_Weblight_Main");
					lMap.put("error_code", String.valueOf(errorCode));
					lMap.put("error_description", description);
					lMap.put("network_status", netStatus);
					lMap.put("search_id", QueryLogUtil.getSearchID());
					lMap.put("SRP_Error_Progress", String.valueOf(mProgressValue));
					lMap.put("time", String.valueOf(System.currentTimeMillis() - loadStartTime));

					UserTrackHelper.commitEvent(" Page_Weblight_Main_Error", lMap);

					mHandler.removeCallbacks(timeOutRunnable);
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			}
		}

		@Override
		public void onProgressChanged(int newProgress) {
			Log.d(TAG, "onProgressChanged  Finished  newProgress = " + newProgress);
			// This value is what the timeout and error handlers compare with PROGRESS_MIN_OK.
			mProgressValue = newProgress;
			if (mWebViewSrpCallback != null) {
				mWebViewSrpCallback.onProgressValueChanged(newProgress);
			}

			// inject the javascript code once
			if (!StringUtils.isEmpty(mJsContent) && !mIsInjectedJS) {
				MSearchWebViewSRP.this.loadUrl(mJsContent);
				mIsInjectedJS = true;
				Log.d(TAG, "inject js interface completely on progress " + newProgress);
			}

			// Example: progress 10 keeps the timeout armed, 25 cancels it for the rest of this
			// load.
			if (newProgress >= PROGRESS_MIN_OK) {
				mHandler.removeCallbacks(timeOutRunnable);
			}
			super.onProgressChanged(newProgress);
		}
		/**
		 * js window
		 */
		public boolean onCreateWindow(LTWebView view, boolean dialog, boolean userGesture, Message resultMsg) {
			// Create a new weblight
			if (mWindowWebView != null) {
				// At most one popup view is kept; an earlier one is destroyed before it is
				// replaced.
				mWindowWebView.destroy();
			}
			LTWebView newWebView = new LTWebView(MSearchWebViewSRP.this.getContext());
			mWindowWebView = newWebView;
			newWebView.initLTWebView(MSearchWebViewSRP.this.getContext());
			newWebView.setLTWebViewClient(new TempWebClient());

			// Hands the new view back through resultMsg so the engine routes the new window into
			// it.
			newWebView.sendLTWebViewTransformMsg(resultMsg);

			return true;
		}
	}

	public class TempWebClient extends LTWebViewClient {
		/**
		 * The popup's first navigation is sent to the main view and the popup is destroyed, so
		 * pages that open windows load in place.
		 */
		public boolean shouldOverrideUrlLoading(LTWebView view, String url) {
			MSearchWebViewSRP.this.loadUrl(url);
			// Clears the field only for the tracked popup, so destroy() does not destroy the same
			// view twice.
			if (view == mWindowWebView) {
				mWindowWebView = null;
			}
			view.destroy();
			return true;
		}
	}

	static class MyHandler extends Handler {
		/**
		 * A weak reference, so queued messages and the timeout do not keep the view alive;
		 * messages that arrive after the view has been collected are dropped.
		 */
		WeakReference<MSearchWebViewSRP> mWebViewSRPObj;
		MyHandler(MSearchWebViewSRP webviewObj) {
			mWebViewSRPObj = new WeakReference<MSearchWebViewSRP>(webviewObj);
		}

		@Override
		public void handleMessage(Message msg) {
			MSearchWebViewSRP webViewSrpObj = mWebViewSRPObj.get();
			if (webViewSrpObj != null) {
				switch (msg.what) {
				// Message 0 carries a "url" string in its data bundle.
				case 0: {
					// load the given url directly
					String url = msg.getData().getString("url");
					webViewSrpObj.loadUrl(url);
					break;
				}
				case 2:
					{
						// pass the web event back to the page script
						Bundle bundle = msg.getData();
						if(bundle != null) {
							String type = bundle.getString("type");
							String jsonData = bundle.getString("data");
							// Message 2 builds a call to the page's AQC_handleEvent with the event
							// type and JSON data, then runs it through loadUrl.
							String jsString = Util.buildJSFuncArg("AQC_handleEvent", type, jsonData);
							webViewSrpObj.loadUrl(jsString);
						}
						break;
					}
				default:
					break;
				}
			}
		}
	};

	/**
	 * Created as a field initializer, so it exists before any constructor body or initWebView
	 * runs.
	 */
	private MyHandler mHandler = new MyHandler(this);
}
