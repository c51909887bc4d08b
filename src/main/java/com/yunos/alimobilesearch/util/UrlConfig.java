/*
 * Builds the request URLs for search, proactive or hot-word feeds and scan lookups. Each builder
 * takes a host from getBaseUrl, which honours a debug host index stored in the "alims_pref"
 * preferences. It then gathers query parameters such as location, uuid and device data from
 * QueryLogUtil. When ENCRYPT_URL is set, the parameter string is replaced by an AES-encrypted
 * payload "d" plus its random key "k", which is itself RSA-encrypted. getUrl also leaves its last
 * plaintext parameter string in the shared mLastUrl.
 */
package com.yunos.alimobilesearch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yunos.alimobilesearch.crypto.RandomKey;
import com.yunos.alimobilesearch.crypto.ServiceAES;
import com.yunos.alimobilesearch.crypto.ServiceRSA;
import com.yunos.alimobilesearch.location.MSearchLocation;
import com.yunos.alimobilesearch.manager.ScanCodeManager;

import java.util.Locale;

public class UrlConfig {
	public static String TAG = "AliMS-UrlConfig";
	/**
	 * Checked by all three URL builders; when false, parameters are always appended in plaintext.
	 */
	private static boolean ENCRYPT_URL = true;
	/**
	 * Overwritten on every getUrl call with the parameter string before encryption, so it only
	 * reflects the most recent search-style request.
	 */
	public static String mLastUrl = ""; // 上次请求的URL
	/**
	 * Selectors for getBaseUrl; getUrl always uses BASE_URL_ONESEARCH whatever its own nUrlIndex
	 * is.
	 */
	private final static int BASE_URL_ONESEARCH = 0;
	private final static int BASE_URL_PROACTIVE = 1;
	private final static int BASE_URL_SCAN = 2;
	private final static int BASE_URL_HOTWORD = 3;

	/**
	 * Each host table is indexed by the debug host index, so the three tables must keep matching
	 * positions for one index to pick a consistent environment.
	 */
	private static String[] ONESEARCH_DATA_ADDRESS = new String[] {
			"http://search.vendor.example/api/",
			"http://203.0.113.10:83/api/",
			"http://203.0.113.10/api/",
			"http://appsearchpre.proxy.vendor.example/api/",
			"http://appsearchprod.proxy.vendor.example/api/" };

	private static String[] PROACTIVE_DATA_ADDRESS = new String[] {
			"http://proactive.vendor.example/search?",
			"http://203.0.113.20:8000/search?",
			"http://203.0.113.20:8000/search?",
			"http://preproactive.proxy.vendor.example/search?",
			"http://pre54.proxy.vendor.example/search?" };

	private static String[] HOTWORD_DATA_ADDRESS = new String[] {
			"http://proactive.vendor.example/vertical/hotword?",
			"http://203.0.113.20:8000/vertical/hotword?",
			"http://203.0.113.20:8000/vertical/hotword?",
			"http://preproactive.proxy.vendor.example/vertical/hotword?",
			"http://pre54.proxy.vendor.example/vertical/hotword?" };

	public static String getUrl(Context ctx, int nUrlIndex, String query,
			String qsrc, String from_app) {
		// Passes null for location, section and id, so the location falls back to the last known
		// fix and those optional parameters are omitted.
		return getUrl(ctx, nUrlIndex, query, null, qsrc, from_app, null, null);
	}

	public static String getBaseUrl(Context ctx, int nUrlIndex) {
		SharedPreferences pref = ctx.getSharedPreferences("alims_pref",
				Context.MODE_PRIVATE);

		boolean isDebug = pref.getBoolean("AliMS_ShowDebugItems", false);
		// Outside debug mode the index stays 0, so the first entry of each table is used.
		int index = 0;
		if (isDebug) {
			// For example, debug on with a stored index of 2 selects the third entry; a stored 7
			// is past the five entries and falls to the hard-coded default below.
			index = pref.getInt("AliMS_HostAddress_Index", 0);
		}

		String strBaseUrl = "";
		switch (nUrlIndex) {
		case BASE_URL_ONESEARCH:
			strBaseUrl = index < ONESEARCH_DATA_ADDRESS.length ? ONESEARCH_DATA_ADDRESS[index]
					: "http://search.vendor.example/api/";
			break;
		case BASE_URL_PROACTIVE:
			strBaseUrl = index < PROACTIVE_DATA_ADDRESS.length ? PROACTIVE_DATA_ADDRESS[index]
					: "http://proactive.vendor.example/search?";
			break;
		case BASE_URL_SCAN:
			// Scan has a single host and ignores the debug index.
			strBaseUrl = "http://search.vendor.example/api/scan?";
			break;
		case BASE_URL_HOTWORD:
			strBaseUrl = index < HOTWORD_DATA_ADDRESS.length ? HOTWORD_DATA_ADDRESS[index]
					: "http://proactive.vendor.example/vertical/hotword?";
			break;
		default:
			strBaseUrl = "http://search.vendor.example/api/";
			break;
		}

		return strBaseUrl;
	}

	/**
	 * 获取web service url.
	 * 
	 * @param nUrlIndex
	 *            0 索引 index url, 1 附近 search around url,
	 *            2 搜索结果 search result url, 3 搜索卡片 search card url
	 * 
	 * @param strQuery
	 *            搜索关键字
	 * 
	 * @return 初始url
	 */
	public static String getUrl(Context ctx, int nUrlIndex, String strQuery,
			String strLoc, String qsrc, String from_app,
			String from_section, String id) {

		// Url head
		StringBuffer buf = new StringBuffer();
		// The host always comes from the one-search table; nUrlIndex only chooses the path
		// appended next.
		buf.append(getBaseUrl(ctx, BASE_URL_ONESEARCH));

		switch (nUrlIndex) {
		case 0:
			buf.append("index?");
			break;
		case 1:
			buf.append("around?");
			break;
		case 2:
			buf.append("search?");
			break;
		case 3:
			buf.append("cards?");
			break;
		default:
			// Unknown indexes return a blank page URL with no parameters, skipping the preference,
			// location and crypto work.
			return "about:blank";
		}

		// Condition
		StringBuffer urlParamBuffer = new StringBuffer();
		// Only null skips the query; an empty string still produces "q=&".
		if (strQuery != null) {
			urlParamBuffer.append("q=");
			urlParamBuffer.append(QueryLogUtil.encodeUrl(strQuery));
			urlParamBuffer.append('&');
		}

		// when strLoc is empty, get location from MSearchLocation
		urlParamBuffer.append("loc=");
		if (!TextUtils.isEmpty(strLoc)) {
			urlParamBuffer.append(strLoc).append('&');
		} else {
			String location = MSearchLocation.getLastLocationLongLatStr(ctx);
			urlParamBuffer.append(location).append('&');
		}

		// lang is written without a trailing '&', so every later parameter must prepend its own
		// separator.
		urlParamBuffer.append("lang=").append(getDefaultLanguage());

		if (!TextUtils.isEmpty(qsrc)) {
			urlParamBuffer.append('&').append("s=").append(qsrc);
		}

		if (!TextUtils.isEmpty(from_app)) {
			urlParamBuffer.append('&').append("a=").append(from_app);
		}

		if (!TextUtils.isEmpty(from_section)) {
			urlParamBuffer.append('&').append("section=").append(from_section);
		}

		String uuid = Util.getUUID();
		if (uuid != null && !uuid.isEmpty()) {
			urlParamBuffer.append("&").append("uuid=").append(uuid);
		}

		if (!TextUtils.isEmpty(id)) {
			urlParamBuffer.append(QueryLogUtil.appendUrlParamID(id, id));
		}

		// These QueryLogUtil strings are appended as returned, with no separator added here.
		urlParamBuffer.append(QueryLogUtil.createAllParamByServer(ctx));

		// add extra params, if any
		String sTaobaoParams = QueryLogUtil.getTaobaoParams(ctx);
		if (sTaobaoParams != null && !sTaobaoParams.isEmpty()) {
			urlParamBuffer.append(sTaobaoParams);
		}

		urlParamBuffer.append(QueryLogUtil.getImeiImsi(ctx));

		urlParamBuffer.append('&').append("lifecardVersionName=")
				.append(MSearchQueryParam.getLifeCardVersion());
		urlParamBuffer.append('&').append("subscribedCards=")
				.append(MSearchQueryParam.getLifeCardSubList());

		// remember the unencrypted url params
		mLastUrl = urlParamBuffer.toString();

		SharedPreferences pref = ctx.getSharedPreferences("alims_pref",
				Context.MODE_PRIVATE);
		// Recomputes the same debug host index that getBaseUrl used, so encryption can be skipped
		// when index 1 is selected.
		int nUrlBase = pref.getBoolean("AliMS_ShowDebugItems", false)
				? pref.getInt("AliMS_HostAddress_Index", 0) : 0;

		StringBuffer sbEncryptUrl = new StringBuffer();
		if (ENCRYPT_URL && nUrlBase != 1) {
			try {
				// A fresh random key per request encrypts the parameters with AES; only the
				// RSA-encrypted key travels in "k".
				String k = RandomKey.getKey();
				String d = ServiceAES
						.AESEncrypt(urlParamBuffer.toString(), k);
				k = QueryLogUtil.encodeUrl((ServiceRSA.encrypt(k)));
				d = QueryLogUtil.encodeUrl(d);
				sbEncryptUrl.append("k=").append(k).append('&').append("d=")
						.append(d);
				buf.append(sbEncryptUrl.toString());
			} catch (Exception e) {
				L.e("encrypt url failure", e);
				buf.append(urlParamBuffer.toString());
			}
		} else {
			buf.append(urlParamBuffer.toString());
		}

		// 添加厂商信息
		buf.append('&').append("vendor_id=")
				.append("1000001");

		return buf.toString();
	}

	public static String getProactiveUrl(Context ctx, boolean isHotWord,
			String newsId) {
		return getProactiveUrl(ctx, isHotWord, newsId, false);
	}

	/**
	 * Unlike getUrl, encryption here does not depend on the debug host index.
	 */
	public static String getProactiveUrl(Context ctx, boolean isHotWord,
			String newsId, boolean isMoreData) {
		// Url head
		StringBuffer buf = new StringBuffer();
		if (isHotWord) {
			// Hot-word and proactive requests share all parameters; only the host table differs.
			buf.append(getBaseUrl(ctx, BASE_URL_HOTWORD));
		} else {
			buf.append(getBaseUrl(ctx, BASE_URL_PROACTIVE));
		}

		// Condition
		StringBuffer sbNormalUrl = new StringBuffer();

		// get location from MSearchLocation
		sbNormalUrl.append("loc=");
		String location = MSearchLocation.getLastLocationLongLatStr(ctx);
		sbNormalUrl.append(location).append('&');

		// 添加news_id
		if (!TextUtils.isEmpty(newsId)) {
			// The two news parameters are added only together, when newsId is non-empty.
			sbNormalUrl.append("ret_s_t=").append("news_p_res").append("&")
					.append("news_id=").append(newsId).append("&");
		}

		// version
		sbNormalUrl.append("version=").append(Util.getVerName(ctx));

		String uuid = Util.getUUID();
		if (uuid != null && !uuid.isEmpty()) {
			sbNormalUrl.append("&").append("uuid=").append(uuid);
		}

		sbNormalUrl.append(QueryLogUtil.createAllParamByServer(ctx));
		sbNormalUrl.append(QueryLogUtil.getImeiImsi(ctx));

		// 获取更多的数据
		if (isMoreData) {
			// Appended before encryption, so the load-more flag travels inside the encrypted
			// payload.
			sbNormalUrl.append("&ret_s_c=load_more");
		}

		StringBuffer sbEncryptUrl = new StringBuffer();

		// Logs the full plaintext URL before it is encrypted.
		L.d("before encrypt" + buf.toString()
				+ sbNormalUrl.toString());

		if (ENCRYPT_URL) {
			try {
				String k = RandomKey.getKey();
				String d = ServiceAES.AESEncrypt(sbNormalUrl.toString(), k);
				k = QueryLogUtil.encodeUrl((ServiceRSA.encrypt(k)));
				d = QueryLogUtil.encodeUrl(d);
				sbEncryptUrl.append("k=").append(k).append('&').append("d=")
						.append(d);
				buf.append(sbEncryptUrl.toString());
			} catch (Exception e) {
				L.e("encrypt url failure", e);
				buf.append(sbNormalUrl.toString());
			}
		} else {
			buf.append(sbNormalUrl.toString());
		}

		// 添加厂商信息
		buf.append('&').append("vendor_id=")
				.append("1000003");

		return buf.toString();
	}

	/**
	 * 拍照识别。
	 * 
	 * @param bartype
	 *            离线识别的类型
	 */
	public static String getScanCodeUrl(Context ctx, String bartype) {
		// Url head
		StringBuffer buf = new StringBuffer();
		buf.append(getBaseUrl(ctx, BASE_URL_SCAN));
		// The scan type and the ScanCodeManager data index stay in the plaintext head, ahead of
		// "k" and "d", so they are readable without decryption.
		buf.append("t=")
				.append(bartype)
				.append("&rid=")
				.append(ScanCodeManager.getInstance().getScanDataIndex())
				.append('&');

		// Condition
		StringBuffer sbNormalUrl = new StringBuffer();

		// get location from MSearchLocation
		sbNormalUrl.append("loc=");
		String location = MSearchLocation.getLastLocationLongLatStr(ctx);
		sbNormalUrl.append(location).append('&');

		// version
		sbNormalUrl.append("version=").append(Util.getVerName(ctx));

		String uuid = Util.getUUID();
		if (uuid != null && !uuid.isEmpty()) {
			sbNormalUrl.append("&").append("uuid=").append(uuid);
		}

		sbNormalUrl.append(QueryLogUtil.createAllParamByServer(ctx));
		sbNormalUrl.append(QueryLogUtil.getImeiImsi(ctx));

		StringBuffer sbEncryptUrl = new StringBuffer();

		L.d("before encrypt" + buf.toString()
				+ sbNormalUrl.toString());

		if (ENCRYPT_URL) {
			try {
				String k = RandomKey.getKey();
				String d = ServiceAES.AESEncrypt(sbNormalUrl.toString(), k);
				k = QueryLogUtil.encodeUrl((ServiceRSA.encrypt(k)));
				d = QueryLogUtil.encodeUrl(d);
				sbEncryptUrl.append("k=").append(k).append('&').append("d=")
						.append(d);
				buf.append(sbEncryptUrl.toString());
			} catch (Exception e) {
				L.e("encrypt url failure", e);
				buf.append(sbNormalUrl.toString());
			}
		} else {
			buf.append(sbNormalUrl.toString());
		}

		// No vendor_id is appended for scan requests.
		return buf.toString();
	}

	/**
	 * Reduces the locale to one of three tags: zh_TW gives "zh-TW", any other Chinese country such
	 * as zh_HK gives "zh-CN", and every non-Chinese language, such as fr_FR, gives "en-US".
	 */
	private static String getDefaultLanguage() {
		String language = Locale.getDefault().getLanguage();
		if ("zh".equals(language)) {
			if (Locale.getDefault().getCountry().equals("TW")) {
				language = "zh-TW";
			} else {
				language = "zh-CN";
			}
		} else {
			language = "en-US";
		}

		return language;
	}
}
