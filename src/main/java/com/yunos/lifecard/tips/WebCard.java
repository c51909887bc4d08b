/*
 * Shows a tip whose JSON content holds a URL, in a web view inside the card. applyTo reads the
 * "url" field, and addWebView fills any {location} placeholder and starts loading. When the page
 * finishes, MyLTWebViewClient moves the web view into the card's message area and hides the
 * progress bar. Content that fails to parse or has no url makes the card delete itself.
 */
package com.yunos.lifecard.tips;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.launcher.NowWebView;
import com.yunos.lifecard.objects.LifeMsgModel;
import com.yunos.lifecard.tools.GeoLocation;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.weblight.export.LTWebView;
import com.yunos.weblight.export.LTWebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 *  Tip card that shows the URL from its content in a web view.
 *
 */
public class WebCard extends TipBase {
	private static final String TAG = WebCard.class.getSimpleName();
	/**
	 * Built once per card with the home context and reused; onPageFinished attaches it to the
	 * layout.
	 */
	private final NowWebView mLTWebview;
	private String trackUrl;

	public WebCard(Context context, String cardid, LifeMsgModel tip) {
		super(context, cardid, tip);
		mLTWebview = new NowWebView(CardManager.getInstance().getHomeContext());
		mLTWebview.setResPackageName("com.yunos.lifecard");
		mLTWebview.initLTWebView(CardManager.getInstance().getHomeContext());
	}

	private void addWebView(View convertView, String type, String url) {
		mLTWebview.setLTWebViewClient(new MyLTWebViewClient());
		// Only the "url" type loads anything, and applyTo always passes "url".
		if ("url".equals(type)) {
			if(url.contains("{location}")){
				// Order of precedence: this default, then the value TipsNowManager cached under
				// "tip_geo_tag", then a live fix.
				String locationStr ="120.20000,30.26667";
				locationStr=LifeCardCache.getInstance().getShared(mContext, "tip_geo_tag", locationStr);
				GeoLocation geoLoc = GeoLocation.getInstance(mContext);
				Location loc = geoLoc.getLastBestLocation(0, 0L);
				if (loc != null) {
					try {
						// URLEncoder turns the comma into %2C, whereas the cached value is
						// inserted unencoded.
						locationStr=URLEncoder.encode(loc.getLongitude()+ "," + loc.getLatitude(),"UTF-8");
					} catch (UnsupportedEncodingException e) {
						// keep the cached location
					}
				}
				Log.d(TAG, "addWebView geo:" + locationStr);
				// replace substitutes every {location} occurrence, not just the first.
				url=url.replace("{location}", locationStr);
			}
			Log.d(TAG, "addWebView url:" + url);
			mLTWebview.loadUrl(url);
		}
		// Recorded even when the type is not "url" and nothing was loaded.
		this.trackUrl = url;

		Log.d(TAG, "url:=====" + url + "trackurl======" + trackUrl);
	}

	@Override
	public void applyTo(View convertView) throws Exception {
		Log.d(TAG, "applyTo");
		super.applyTo(convertView);
		JSONObject jo = null;
		try {
			// Throws JSONException on malformed content, which the catch below turns into
			// self-deletion.
			jo = new JSONObject(tip.getContent());
			Log.d(TAG, "applyTo content:" + jo);
			if (jo != null) {
				String type = "url";
				String resUrl = JsonUtils.getString(jo, "url");
				// A missing or empty url is raised as an exception so it takes the same delete
				// path as bad JSON.
				if (StringUtils.isEmpty(resUrl)) {
					throw new Exception("applyTo url is null");
				}

				Log.d(TAG, "applyto type:" + type + ", data:" + resUrl);
				addWebView(convertView, type, resUrl);

				Log.d(TAG, "applyTo card url:" + resUrl);
			} else {
				deleteSelfAsyn();
			}

		} catch (Exception e) {
			deleteSelfAsyn();
			Log.d(TAG, "applyTo", e);
		}
	}

	@Override
	protected int getCardLayoutId() {
		return R.layout.card_web_big;
	}

	@Override
	public void doItemMoreClick() {

	}

	private class MyLTWebViewClient extends LTWebViewClient {

		@Override
		public void onPageFinished(LTWebView view, String url) {
			Log.d(TAG, "onPageFinished url:" + url);
			super.onPageFinished(view, url);
			// The card view is looked up when the page finishes, not captured in applyTo.
			final View contentView = getView(mContext);
			contentView.findViewById(R.id.progressbar).setVisibility(View.GONE);
			ViewGroup parent = (ViewGroup) contentView.findViewById(R.id.cardMessages);
			try {
				// A View can have only one parent and addView throws if it already has one, so the
				// web view is detached before being attached again.
				ViewGroup wbParent = (ViewGroup) mLTWebview.getParent();
				if (wbParent != null) {
					wbParent.removeView(mLTWebview);
				}
			} catch (Exception e) {
				Log.e(TAG, "onPageFinished", e);
			}
			parent.addView(mLTWebview);
		}

		@Override
		public void onReceivedError(LTWebView view, int errorCode, String description, String failingUrl) {
			// Load errors are only logged; the progress bar stays visible and the web view is
			// never attached.
			Log.d(TAG, "onPageFinished failingUrl:" + failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);

		}
	}
}
