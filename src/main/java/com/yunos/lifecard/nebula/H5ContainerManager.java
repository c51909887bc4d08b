/*
 * Opens web pages in the Nebula H5 container and, for a URL whose host matches the redirect value
 * of the cached token, appends the token before loading. The constructor builds a listener that
 * registers one shared plugin on every created page and remembers that page, then installs a
 * user-agent provider and a config provider. The plugin handles h5PageShouldLoadUrl: URLs that are
 * not file, http or https go to an activity launcher, while web URLs use the cached token or
 * refresh it on a background task, then send h5PageLoadUrl with the token appended. loadUrl sets
 * the page options and starts the page with the listener attached.
 */
package com.yunos.lifecard.nebula;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Context;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Global;
import com.alipay.mobile.h5container.api.H5Listener;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.nebula.provider.H5ConfigProvider;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebulacore.Nebula;
import com.alipay.mobile.nebulacore.env.H5Environment;
import com.yunos.lifecard.nebula.AlipayTokenHelper.AlipayToken;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

public final class H5ContainerManager {
	
	public final static String TAG = H5ContainerManager.class.getSimpleName();
	private static H5ContainerManager instance = null;
	/**
	 * The most recently created page; both token branches send the rewritten URL to this page, so
	 * it must be set by onPageCreated before a load is intercepted.
	 */
	private H5Page page;
	private H5Plugin plugin = null;
	
	private H5Listener h5Listener = null;
	
	private H5ContainerManager() {
		h5Listener = new H5Listener() {
			
			@Override
			public void onSessionDestroyed(H5Session session) {
			}
			
			@Override
			public void onSessionCreated(H5Session session) {
			}
			
			@Override
			public void onPageDestroyed(H5Page page) {
			}
			
			@Override
			public void onPageCreated(H5Page pageArg) {
				pageArg.getPluginManager().register(plugin);
				page = pageArg;
			}
		};
		
		plugin = new H5Plugin() {
			
			private static final String CUSTOM_API = "customApi";
			
			@Override
			public void onRelease() {
				
			}
			
			@Override
			public void onPrepare(H5EventFilter filter) {
				// customApi is added to the filter, but interceptEvent acts only on
				// h5PageShouldLoadUrl; every other action falls through to false.
				filter.addAction(CUSTOM_API);
				filter.addAction("h5PageShouldLoadUrl");
			}
			
			@Override
			public void onInitialize(H5CoreNode node) {
				
			}
			
			@Override
			public boolean interceptEvent(final H5Event event, final H5BridgeContext bridge) {
				
				Log.d(TAG, "intercep tEvent action=" + event.getAction() + " str="
						+ event.toString());
				
				if ("h5PageShouldLoadUrl".equals(event.getAction())) {
					try {
						JSONObject h5param = event.getParam();
						final String url = h5param.getString("url");
						Log.d(TAG, "redirect url = " + url);
						
						final String host;
						if (!StringUtils.isEmpty(url)) {
							// Only these three schemes are parsed for a host. Any other non-empty
							// string, such as a custom app scheme, is handed to Utils for
							// launching an activity, and true reports the load as taken over. An
							// empty or null URL returns false.
							if (url.startsWith("file://") || url.startsWith("http://") || url.startsWith("https://")) {
								Uri uri = Uri.parse(url);
								host = uri.getHost();
							} else {
								// not standard url, try to start activity
								Log.d(TAG, "url invaild, try to start activity");
								Utils.startActivitySafely(H5Environment.getContext(), url);
								return true;
							}
						}else {
							return false;
						}
						
						Log.d(TAG, "token url = " + host);

						// The host is later compared with the token's whole redirect value
						// ignoring case, so only an exact host string match gets the token.
						final AlipayToken token = AlipayTokenHelper.getInstance().getToken();
						
						if (token == null) {
							Log.d(TAG, "token is invaild, refresh");
							// With no valid token the refresh runs in doInBackground off the
							// calling thread, this load goes on unchanged (false below), and
							// onPostExecute may send a second load with the token once it arrives.
							AsyncTask<Void, Boolean, AlipayToken> task = new AsyncTask<Void, Boolean, AlipayToken>() {

								@Override
								protected AlipayToken doInBackground(Void... params) {
									return AlipayTokenHelper.getInstance().refreshToken();
								}
								
								@Override
								protected void onPostExecute(AlipayToken result) {
									Log.d(TAG, "get refresh token");
									if (result != null) {
										if (host == null || !host.equalsIgnoreCase(result.getRedirectUrl())) {
											Log.d(TAG, "not default url, do not need add token");
											return;
										}

										JSONObject data = new JSONObject();
										// The contains check keeps a URL that already carries the
										// token from being extended again, such as the reload this
										// event triggers.
										if (!url.contains(result.getToken())) {
											Log.d(TAG, "add token, send event");
											data.put("url", url + (url.contains("?") ? "&" : "?") + result.getToken());
											page.sendEvent("h5PageLoadUrl", data);
										}
									}
									
									super.onPostExecute(result);
								}
							};

							task.execute();
							return false;
						} else {
							
							if (!host.equalsIgnoreCase(token.getRedirectUrl())) {
								Log.d(TAG, "not default url, do not need add token");
								return false;
							}
							
							JSONObject data = new JSONObject();
							if (!url.contains(token.getToken())) {
								Log.d(TAG, "add token");
								data.put("url", url + (url.contains("?") ? "&" : "?") + token.getToken());
								Log.d(TAG, "token vaild, send event");
								page.sendEvent("h5PageLoadUrl", data);
								// true replaces the current load with the tokened URL; if the URL
								// already holds the token, control falls to the final false and
								// the load proceeds.
								return true;
							}
						}
						
					} catch (Exception e) {
						// Any failure while reading the parameter or building the URL is logged
						// and the load proceeds untouched.
						Log.e(TAG, "H5_PAGE_SHOULD_LOAD_URL", e);
					}		
				}
				
				return false;
			}
			
			@Override
			public boolean handleEvent(final H5Event event, final H5BridgeContext bridge) {
				return false;
			}
		};

		initProvider();
	}
	
	private void initProvider() {
		// Appends " yunos-AliApp" to whatever user agent the container passes in, for every page.
		Nebula.getProviderManager().setProvider(H5UaProvider.class.getName(), new H5UaProvider() {
			
			@Override
			public String getUa(String currentUa) {
				//append "yunos-AliApp" to ua
				String newUa = currentUa + " yunos-AliApp";
				Log.d(TAG, "h5 ua:" + newUa);
				return newUa;
			}
		});
		
		// Permits location for every URL, reports no URL as an Ali domain and answers null for
		// each config key.
		Nebula.getProviderManager().setProvider(H5ConfigProvider.class.getName(), new H5ConfigProvider() {

			@Override
			public boolean permitLocation(String url) {
				return true;
			}
			
			@Override
			public boolean isAliDomains(String url) {
				return false;
			}
			
			@Override
			public String getConfig(String key) {
				return null;
			}
		});
	}
	
	public static H5ContainerManager getInstance() {
		if (instance == null)
			instance = new H5ContainerManager();
		return instance;
	}
	
	/**
	 * Each call builds a fresh bundle and attaches the same listener, so every page started here
	 * gets the plugin; the result is what startPage reports.
	 */
	public boolean loadUrl(Context context, String url) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("showTitleBar", true);
		bundle.putBoolean("showToolBar", true);
		bundle.putBoolean("showLoading", true);
		bundle.putBoolean("pullRefresh", false);
		bundle.putBoolean("showOptionMenu", true);
		bundle.putBoolean("canPullDown", true);
		bundle.putBoolean("readTitle", true);
		bundle.putString("backBehavior", "back");
		bundle.putInt("appType", 0);
		
		H5Bundle h5Bundle = new H5Bundle();
		h5Bundle.setParams(bundle);
		h5Bundle.addListener(h5Listener);
		H5Context h5Context = new H5Context(context);
		// The application context is stored globally rather than the passed one;
		// H5Environment.getContext is what the plugin uses to launch activities for non-web URLs.
		H5Global.setContext(context.getApplicationContext());
		H5Environment.setContext(context.getApplicationContext());
		return Nebula.getService().startPage(h5Context, h5Bundle);
	}
	
}
