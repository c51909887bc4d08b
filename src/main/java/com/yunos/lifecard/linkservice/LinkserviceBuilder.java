/*
 * Builds the link-service entries shown on a card from a JSON configuration held in the data
 * field, which init, resetData and tryUpdateData replace. getLinkServiceList and getLinkService
 * look up the card's entry array under "items" and keep the entries whose filter expression holds
 * for the card and device. Each kept entry becomes a LinkService through peek, which reuses one
 * the card already holds, fills a LinkServiceSmall or LinkServiceMid from the entry's fields, or
 * builds a named class by reflection. buildDynaList fetches extra entries from a server on an
 * AsyncTask for cards listed under "byServer", builds them and caches the raw array. Callers share
 * one instance through getInstance.
 */
package com.yunos.lifecard.linkservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.yunos.lifecard.cardmanager.CardData;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.config.ConfigFileCallback;
import com.yunos.lifecard.config.ConfigFileManager;
import com.yunos.lifecard.http.Http2HsfGWLinkService;
import com.yunos.lifecard.linkservice.LinkServiceBase.Style;
import com.yunos.lifecard.objects.Card;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.UUIDUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkserviceBuilder {
	private static final String CONFIG_URL = "https://config.example/2.7.3/linkservice.json";
	/**
	 * Minimum configuration version. A loaded document whose "version" is missing or compares
	 * lower than this makes init fetch the file again with a forced update.
	 */
	private static final String CONFIG_VERSION = "2.7.3";
	private static final String TAG = LinkserviceBuilder.class.getName();
	/**
	 * Parsed configuration, null until a load or resetData succeeds. The code reads its "version"
	 * string, its "items" object mapping a card name to an array of link entries, and its
	 * "byServer" array of card names or service ids.
	 */
	private JSONObject data;
	private Context mContext = null;
	/**
	 * Single shared instance, handed out by getInstance and cleared by releaseInstance.
	 */
	private static LinkserviceBuilder instance;
	/**
	 * Maximum age of the loaded configuration before tryUpdateData reloads it.
	 */
	private static final long DURATION = 24 * 60 * 60 * 1000;  // 24h
	/**
	 * Time of the last successful load in milliseconds. It stays 0 until a load succeeds, so the
	 * first tryUpdateData call always reloads.
	 */
	private long m_lastInitTime = 0;
	/**
	 * Maps a card's service id to the card name used as a key under "items". getItem uses it to
	 * translate ids, and peek uses it as the fallback related-card name. Several ids map to the
	 * same name.
	 */
	public HashMap<String, String> serviceNameMap = null;
	/**
	 * Only stores the context and fills the id map; the configuration itself is loaded later by
	 * init.
	 */
	public LinkserviceBuilder(Context context) {
		this.mContext = context;
		mContext.getResources();
		serviceNameMap = new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				put("CWQB09GSPPMF4PC0QR94", "TicketCard");
				put("CZFCZT834XMYQPSSSBG8", "CreditCard");
				put("CWQB09HSM260NMO1LKXV", "WuliuCard");
				put("CXREX7COWQ9P5BX3FNE1", "PromotionCard");
				put("taobao_dache_s_00001", "TaxiCard");
				put("CWQB09HSVMDLHIRCUMNX", "LotteryCard");
				put("CZB719HY8ASF6JO8CAMQ", "TrainCard");
				put("taodiandian_s_00001", "TaoDianDianCard");
				put("CXA8B16D6GRJFQ3H2IEK", "MovieCard");
				put("CZZED84DDKJMETQIOCHR", "TicketCard");
				put("jiazheng_s_00001", "JiaZhengCard");
				put("smscard_s_0000", "SmsCard");
				put("gewala_s_00001", "MovieCard");
			}
		};
	}

	/**
	 * Requests the zipped configuration with a callback and does not set data itself; data and the
	 * init time change only inside the success callback, and a failed request leaves both as they
	 * were. Each call uses a fresh ConfigFileManager.
	 */
	public void init(Context context) {
		try {
			Log.d(TAG, "LinkserviceBuilder.init + ");
			ConfigFileManager mConfigFileManager = new ConfigFileManager(context); // 永远是个全新的实例,不用驻留内存
			mConfigFileManager.setIsZip(true);
			mConfigFileManager.getResultAsync(CONFIG_URL, new ConfigFileCallback() {
				@Override
				public void onFileUpdateSuccess(String result) {
					try {
						//update to new json office
						Log.d(TAG, "result:" + result);
						// The first successful result replaces data at once, even when its version
						// turns out to be too old below.
						data = new JSONObject(result);
						
						//check data official version
						String ver = JsonUtils.getString(data, "version");
						// Example: a cached file with version "2.7.1" gives
						// compareVersion("2.7.1", "2.7.3") = -1, so a second, forced request is
						// made and its result replaces data in its own callback.
						if (StringUtils.isEmpty(ver) || compareVersion(ver, CONFIG_VERSION) < 0) {  // force value from cloud
							mConfigFileManager.setNeedForceUpdate(true);
							mConfigFileManager.getResultAsync(CONFIG_URL, new ConfigFileCallback() {
								@Override
								public void onFileUpdateSuccess(String result) {
									try {
										//update to new json office
										Log.d(TAG, "result:" + result);
										data = new JSONObject(result);
									} catch (JSONException e) {
										Log.e(TAG, "init -- ", e);
									}
								}
								
								@Override
								public void onFileUpdateFailed() {
								}
							});
							Log.d(TAG, "init.linksrv json updated: " + JsonUtils.getString(data, "version"));
						}
						
						// The init time is recorded after the first result without waiting for the
						// forced request, so tryUpdateData will not reload for the next 24 hours
						// either way.
						setInitTime(System.currentTimeMillis());
						Log.d(TAG, "onFileUpdateSuccess.update memory success !");
					} catch (Exception e) {
						Log.e(TAG, "onFileUpdateSuccess.exception: ", e);
					}
				}
				
				@Override
				public void onFileUpdateFailed() {
					
				}
			});
			Log.d(TAG, "LinkserviceBuilder.init - ");
		} catch (Exception e) {
			Log.e(TAG, "init", e);
		}
	}
	
	/**
	 * Replaces the configuration from a JSON string given by the caller and returns true only when
	 * it was taken. Empty or unparsable input, or a document without a version, leaves data
	 * unchanged and returns false.
	 */
	public boolean resetData(String dataStr) {
		boolean ret = false;
		if (!StringUtils.isEmpty(dataStr)) {
			JSONObject newData;
			Log.d(TAG, "resetData.dataStr: " + dataStr);
			try {
				newData = new JSONObject(dataStr);
				String ver = JsonUtils.getString(newData, "version");
				// With no data the current version counts as empty, so any new document that has a
				// version is accepted. Example: with current "2.7.3", a new "2.7" gives
				// compareVersion = -1 and is rejected, while "2.7.3" or "2.8" is taken.
				String curVer = null == data ? "" : JsonUtils.getString(data, "version");
				// Newer or equal versions replace the current data; an equal version is accepted
				// too, and so is any version when no current version is known.
				if (!StringUtils.isEmpty(ver) && (StringUtils.isEmpty(curVer) || compareVersion(ver, curVer) >= 0)) {
					data = newData;
					ret = true;
				} else {
					Log.d(TAG, "resetData.newVer: " + ver + " is lower than curVer: " + curVer + " so do not update!s");
				}
			} catch (JSONException e) {
				Log.e(TAG, "resetData.dataStr is invalid JSONString !");
			}
		} else {
			Log.e(TAG, "resetData.dataStr is empty!");
		}
		return ret;
	}
	
	/**
	 * True once any document has been parsed, whether by init's callback or by resetData.
	 */
	public boolean isInit() {
		return data != null;
	}
	
	/**
	 * Compares dotted version strings part by part and returns -1, 0 or 1. It skips leading parts
	 * that are equal as text, then compares the first differing pair as integers, so "1.2.10"
	 * against "1.2.9" gives 1. A part that is not an integer throws NumberFormatException.
	 */
	public Integer compareVersion(String ver1, String ver2) {
		Log.d(TAG, "ver1: " + ver1 + " ver2: " + ver2);
		String vals1[] = ver1.split("\\.");
		String vals2[] = ver2.split("\\.");
		int i = 0;
		while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i]))
			i++;

		// compare first non-equal ordinal number
		if (i < vals1.length && i < vals2.length) {
			int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
			return Integer.signum(diff);
		}
		// the strings are equal or one string is a substring of the other
		// e.g. "1.2.3" = "1.2.3" or "1.2.3" < "1.2.3.4"
		else {
			return Integer.signum(vals1.length - vals2.length);
		}
	}

	/**
	 * Creates the shared instance on first use with the given context; later calls return it and
	 * ignore their context argument.
	 */
	public static LinkserviceBuilder getInstance(Context context) {
		if (null == LinkserviceBuilder.instance) {
			LinkserviceBuilder.instance = new LinkserviceBuilder(context);
		}

		return LinkserviceBuilder.instance;
	}
	
	/**
	 * After this, the next getInstance call builds a fresh instance with no loaded data.
	 */
	public static void releaseInstance() {
		if (null != LinkserviceBuilder.instance) {
			LinkserviceBuilder.instance = null;
		}
	}

	/**
	 * Returns the card's link services, ordered by how much time has passed since the card's
	 * event. An empty list comes back for a null card or card data, or when the card has no entry.
	 * GenericCard instances are looked up by their service id instead of their class name.
	 */
	public List<LinkService> getLinkServiceList(Card card, Style style, LinkService.ICallbackListener listener) {
		Log.d(TAG, "getLinkServiceList.card: " + (null == card ? "null" : card.getClass().getSimpleName()));
		List<LinkService> list = new ArrayList<LinkService>();
		LinkService linkService = null;
		if (null == card || null == card.getData()) {
			return list;
		}
		
		// data is filled only in init's callback. If it is still null below, the exception is
		// logged and the list is returned as built so far.
		if (null == this.data) {  // initialize data the first time
			this.init(mContext);
		}
		
		String linkSrvIndexName = card.getClass().getSimpleName();
		if (linkSrvIndexName.equalsIgnoreCase("GenericCard")) {
			linkSrvIndexName = card.getServiceId();
		}
		try {
			JSONObject items = this.data.getJSONObject("items");
			if (items.has(linkSrvIndexName)) {
				JSONArray links = items.getJSONArray(linkSrvIndexName);
				int index = 0;
				// fall back to the expiry time when no occur time is set
				CardData data = (CardData) card.getData();
				long occurTime = data.occurtime == 0 ? data.gmtexpired : data.occurtime;
				long currentTime = System.currentTimeMillis();
				// Hours elapsed since the event, negative for a future event. Example: an event 3
				// hours ago gives 3.0.
				double interval = (double)(currentTime - occurTime) / (3600 * 1000);
				// Finds the first entry whose "when" threshold in hours is at least the elapsed
				// time. Example: thresholds 0, 6 and 24 with 3.0 hours stop at index 1.
				for (index = 0; index < links.length(); index++) {
					Log.d(TAG, "linkService link: " + links.getJSONObject(index).getString("class"));
					if (interval <= links.getJSONObject(index).getInt("when")) {
						break;
					}
				}
				
				// When every threshold has been passed, the last entry becomes the starting point.
				if (index == links.length()) {
					index--;
				}
				
				// Adds entries from the chosen start to the end, then the loop below adds the
				// earlier ones, so the example gives the order 1, 2, 0.
				for (int i = index; i < links.length(); i++) {
					JSONObject item = links.getJSONObject(i);
					// An entry is skipped only when the card's parent is marked as history and the
					// entry does not set showHistory to true.
					if ((item.has("showHistory") && item.getBoolean("showHistory"))
							|| null == card.getParent() || !card.getParent().getHistory()) {
						if (this.filter(item, card)) {
							linkService = this.peek(card, item, style, listener);
							list.add(linkService);
						}
					}
				}
				for (int i=0; i<index; i++) {
					JSONObject item = links.getJSONObject(i);
					if ((item.has("showHistory") && item.getBoolean("showHistory"))
							|| null == card.getParent() || !card.getParent().getHistory()) {
						if (filter(item, card))  {
							linkService = peek(card, item, style, listener);
							list.add(linkService);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getLinkServiceList", e);
		}
		return list;
	}
	
	// query server to retrieve json items
	public void buildDynaList(final Card card, final LinkService.ICallbackListener listener) {
		// Runs only for cards listed under "byServer". The server call runs in doInBackground, and
		// the results are built and cached in onPostExecute.
		try {
			if (null == this.data) {
				this.init(mContext);
			}
			if (this.hasDynamicLinkServices(card)) {
				new AsyncTask<String, Void, JSONArray>() {
					@Override
					protected JSONArray doInBackground(String... params) {
						JSONArray ret = null;
						try {
							// Each element must hold cloudCardModel.evoucherInfo.relInfo. An
							// element lacking any of these throws, is logged and skipped, and the
							// loop goes on.
							JSONArray data = Http2HsfGWLinkService.instance().
									getServiceList(CardManager.getInstance().getHomeContext(), card);
							if (null == data) {
								Log.d(TAG, "buildDynaList.doInBackground.data is null!!");
								return null;
							}
							JSONArray array = new JSONArray();
							for (int i=0; i<data.length(); i++) {
								try {
									JSONObject evoucherInfo = data.getJSONObject(i).
										getJSONObject("cloudCardModel").getJSONObject("evoucherInfo");
									JSONObject item = evoucherInfo.getJSONObject("relInfo");
									// Only a relInfo of type "single" contributes, and only its
									// first rel object.
									if ("single".equals(JsonUtils.getString(item, "type"))) {
										array.put(item.getJSONArray("rels").getJSONObject(0));
									}
								} catch (Exception e) {
									Log.e(TAG, "buildDynaList.AsyncTask.exception: ", e);
								}
							}
							ret = array;
						} catch(Exception e) {
							Log.e(TAG, "buildDynaList.doInBackground.exception: ", e);
						} finally {
							// Returning from finally yields ret in every case: null when the
							// server gave nothing or an outer step threw, otherwise the filtered
							// array, which may be empty.
							return ret;
						}
					}
					
					@Override
					protected void onPostExecute(JSONArray result) {
						if (null == result || result.length() == 0) {
							Log.d(TAG, "buildDynaList.onPostExecute.result is null!");
						} else {
							Log.d(TAG, "!!!!!!!!!!!!!!!! onPostExecute.result: " + result.toString());
							// The services are built first, then the raw array is cached under the
							// card id plus ":dyna", together with the time it was stored.
							addDynaList(result, card, listener);
							try {
								JSONObject cache = new JSONObject();
								cache.put("item", result);
								cache.put("time", System.currentTimeMillis());
								String cardId = card.getCardID();
								String key = cardId + ":dyna";
								cache.put("id", key);
								LinkServiceCache.setCacheItem(key, cache, mContext);
							} catch (Exception e) {
								Log.e(TAG, "buildDynaList", e);
							}
						}
					}
				}.execute();
			}
		} catch (Exception e) {
			Log.e(TAG, "buildDynaList", e);
		}
	}
	
	/**
	 * Throws for a null card. Returns true when any "byServer" entry equals the card's class
	 * simple name or its service id; a document without that array logs the JSONException and
	 * returns false.
	 */
	private boolean hasDynamicLinkServices(Card card) {
		if (null == card) {
			throw new IllegalArgumentException("card should not be null !");
		}
		
		boolean included = false;
		// from byServer array
		try {
			JSONArray byServer = this.data.getJSONArray("byServer");
			for (int j=0; j<byServer.length(); j++) {
				String itemBySrv = byServer.getString(j);
				if (itemBySrv.equals(card.getClass().getSimpleName()) ||
						itemBySrv.equals(card.getServiceId())) {
					included = true;
					break;
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "hasDynamicLinkServices.exception: ", e);
		}
		
		return included;
	}
	
	/**
	 * Builds a small static service for each server item that has both a title and a URL, and asks
	 * it for its view; items missing either are skipped, and the built services are not returned.
	 * Each gets a new id from UUIDUtils.newId as both ids, and the name "dyna" followed by its
	 * index.
	 */
	private void addDynaList(JSONArray items, Card card, LinkService.ICallbackListener listener) {
		if (null == items || items.length() == 0)
			return;
		
		try {
			for (int i=0; i<items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				String titleText = JsonUtils.getString(item, "titleText");
				String img = JsonUtils.getString(item, "img");
				String targetUrl = JsonUtils.getString(item, "url");
				if (titleText.isEmpty() || targetUrl.isEmpty())
					continue;
				
				String uuid = UUIDUtils.newId();
				LinkServiceBase service = new LinkServiceSmall(uuid, uuid, card);
				service.setName("dyna" + i);
				// An item without a showText key is marked simple.
				service.setSimple(item.has("showText") ? false : true);
				service.setStatic(true);
				service.setNeedLocation(false);
				service.setActionNeedAccount(false);
				service.setShowMore(false);
				
				service.setTitleExpr(titleText);
				service.setSubTitleExpr(JsonUtils.getString(item, "showText"));
				// A blank image falls back to a fixed image name.
				if (img.trim().isEmpty())
					service.setImgURI("ic_connectedservices_gift");
				else
					service.setImgURI(img);
				
				if (item.has("more")) {
					JSONObject more = item.getJSONObject("more");
					// A usertrack under "more" is stored with a "name=" prefix.
					if (more.has("usertrack")) {
						service.setUserTrack("name=" + more.getString("usertrack"));
					}
				}
				service.setActionUrl(targetUrl);
				service.setCallbackListener(listener);
				service.getView(card.getContext());
			}
		} catch(Exception e) {
			Log.e(TAG, "", e);
		}
	}
	
	/**
	 * Logs each service's name when it is a LinkServiceBase, otherwise its class simple name.
	 */
	private void printList(List<LinkService> list) {
		LinkService e;
		for (int i=0; i<list.size(); i++) {
			e = list.get(i);
			if (e instanceof LinkServiceBase) {
				Log.d(TAG, "LinkServiceBase: " +  ((LinkServiceBase) e).getName());
			} else {
				Log.d(TAG, "Linkservice: " + e.getClass().getSimpleName());
			}
		}
	}
	
	/**
	 * Decides whether an entry applies to the card. With no "filter" key it always applies;
	 * otherwise the expression is split on "&&" or "||" and each term goes to the string overload.
	 * Any exception, including one thrown by a term, makes the result false.
	 */
	private boolean filter(JSONObject item, Card card) {
		boolean ret = false;
		if (!item.has("filter")) {
			ret = true;
		} else { // has condition: brand(), package(), empty()...
			try {
				// Example: "brand(a|b) && !empty(x)" becomes "brand(a|b)&&!empty(x)" and splits
				// into two terms that must both hold.
				String strFilter = item.getString("filter").replaceAll("\\s*", "");
				String arrFilter[];
				// "&&" is checked first, so an expression holding both operators is split on "&&"
				// only, and each part, "||" included, goes to the single-term evaluator.
				if (strFilter.indexOf("&&") != -1) {
					Log.d(TAG, "parse filter && expr: " + strFilter);
					//check where "&&" split or not !
					arrFilter = strFilter.split("&&");
					// A string such as "a&&" splits into one part, so the filter evaluates to
					// false.
					if (arrFilter.length < 2) {
						Log.e(TAG, "inValid filter string! expr: " + strFilter);
					} else {
						boolean filterTemp = filter(arrFilter[0], card);
						for (int k=1; k<arrFilter.length; k++) {
							filterTemp = filterTemp && filter(arrFilter[k], card);
							if (!filterTemp) break;
						}
						ret = filterTemp;
					}
				} else if (strFilter.indexOf("||") != -1) {
					//check where "||" split or not !
					arrFilter = strFilter.split("\\|\\|");
					if (arrFilter.length < 2) {
						Log.e(TAG, "invalid filter string! expr: " + strFilter);
					} else {
						boolean filterTemp = filter(arrFilter[0], card);
						for (int k=1; k<arrFilter.length; k++) {
							filterTemp = filterTemp || filter(arrFilter[k], card);
							if (filterTemp) break;
						}
						ret = filterTemp;
					}
				} else {
					ret = filter(strFilter, card);
				}
			} catch (Exception e) {
				Log.e(TAG, "filter", e);
			}
		}
		return ret;
	}
	
	/**
	 * Evaluates one term. empty(e) and !empty(e) test the value LinkServiceBase.getCardValue gives
	 * for e; package(a|b) holds when any listed package is installed; equal(x==y) and !equal(x==y)
	 * compare both resolved sides; brand(a|b) matches Build.BRAND ignoring case. Any other term is
	 * false.
	 */
	private boolean filter(String filter, Card card) throws Exception {
		boolean ret = false;
		if (filter.startsWith("empty(") || filter.startsWith("!empty(")) {
			// The argument runs from the first "(" to the first ")", so it cannot itself contain a
			// closing parenthesis.
			String expr = filter.substring(filter.indexOf("(") + 1, filter.indexOf(")"));
			
			String value = LinkServiceBase.getCardValue(mContext, expr, card);
			if (filter.startsWith("!")) {
				ret = !StringUtils.isEmpty(value);
			} else {
				ret = StringUtils.isEmpty(value);
			}
		} else if (filter.startsWith("package(")) {
			String expr = filter.substring(filter.indexOf("(") + 1, filter.indexOf(")"));
			String arrExprs[] = expr.split("\\|");
			for (String exprPMS : arrExprs) {
				PackageManager pm = card.getContext().getPackageManager();
				boolean succ = true;
				// 判断系统中是否存在某个APP的包名
				try {
					// getPackageInfo throws NameNotFoundException when the package is not
					// installed, which marks this name as missing and moves on to the next one.
					pm.getPackageInfo(exprPMS, PackageManager.GET_ACTIVITIES);
				} catch (PackageManager.NameNotFoundException e) {
					Log.e(TAG, "PackageManager.NameNotFoundException: ", e);
					succ = false;
				}
				if (succ) {  // 定义是或者的关系，和 filter() 方法中定义不统一！！
					ret = true;
					break;
				}
			}
		} else if (filter.startsWith("equal") || filter.startsWith("!equal")) {
			Log.d(TAG, "filter.equal");
			String expr = filter.substring(filter.indexOf("(") + 1, filter.indexOf(")"));
			expr = expr.replaceAll("\\s*", "");
			// After spaces are stripped, the argument must split on "==" into exactly two sides;
			// anything else makes the term false.
			String arrValues[] = expr.split("==");
			if (arrValues.length != 2) {
				Log.e(TAG, "filter parse equal occur error!, expr: " + filter);
				ret = false;
			} else {
				String leftValue = LinkServiceBase.getCardValue(mContext, arrValues[0], card);
				if (StringUtils.isEmpty(leftValue)) leftValue = arrValues[0];  // origin value maybe a StringConstant
				String rightValue = LinkServiceBase.getCardValue(mContext, arrValues[1], card);
				// A side that resolves to nothing is compared as its literal text. Example: if x
				// resolves to "abc" and abc resolves to nothing, equal(x==abc) compares "abc" with
				// "abc" and holds.
				if (StringUtils.isEmpty(rightValue)) rightValue = arrValues[1];
				// Both sides can still be empty when a side's text is empty, as in equal(==a),
				// which makes the term false.
				if (StringUtils.isEmpty(leftValue) || StringUtils.isEmpty(rightValue)) {
					Log.e(TAG, "LinkServiceBase.getCardValue occur error! origin exprs[0]: " + arrValues[0]
							+ " exprs[1]:" + arrValues[1] + " var0: " + leftValue + " var1: " + rightValue);
					ret = false;
				} else {
					if (filter.startsWith("!"))
						ret = !leftValue.equals(rightValue);
					else
						ret = leftValue.equals(rightValue);
				}
			}
		} else if (filter.startsWith("brand(")) {
			String expr = filter.substring(filter.indexOf("(") + 1, filter.indexOf(")"));
			String arrExprs[] = expr.split("\\|");
			String brand = Build.BRAND;
			for (String token : arrExprs) {
				if (token.equalsIgnoreCase(brand)) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	public JSONObject getData() {
		return this.data;
	}
	
	public long getInitTime() {
		return this.m_lastInitTime;
	}
	
	public void setInitTime(long initTime) {
		this.m_lastInitTime = initTime;
	}
	
	// query item from json document
	public LinkService getLinkService(Card relCard, String dataId, String cardName, String linksrvName, LinkService.ICallbackListener listener) {
		// Looks up the entry by card name and class name, and returns a middle-style service only
		// when its filter holds for relCard; a missing entry, a false filter or any exception
		// gives null. The result may be a service the card already holds, and its listener is then
		// set to the given one.
		JSONObject item = this.getItem(cardName, linksrvName);
		if (null == item) return null;
		Log.d(TAG, "getLinkService.item: " + item.toString());
		
		try {
			if (this.filter(item, relCard)) {
				LinkService service = peek(relCard, dataId, item, LinkServiceBase.Style.MIDDLE);
				if (null != service) {
					service.setCallbackListener(listener);
				}
				return service;
			}
		} catch (Exception e) {
			Log.e(TAG, "getLinkService.exception: ", e);
		}
		return null;
	}
	
	/**
	 * Calls the main overload with a new data id from UUIDUtils.newId and attaches the listener to
	 * whatever it returns.
	 */
	private LinkService peek(Card card, JSONObject item, Style style, LinkService.ICallbackListener listener) throws Exception {
		LinkService service = peek(card, UUIDUtils.newId(), item, style);
		if (null != service) service.setCallbackListener(listener);
		return service;
	}
	
	/**
	 * Turns one configuration entry into a LinkService. The entry's "class" value is first matched
	 * against the services the card already holds, by class simple name or, for a LinkServiceBase,
	 * by its configured name. Entries with "base" true are built from their fields; the others
	 * become special middle-style templates or an instance of the class of that simple name in
	 * this package.
	 */
	private LinkService peek(Card card, String dataId, JSONObject item, Style style) throws Exception {
		String simpleName = item.getString("class");
		// reuse an existing link service of the card when one matches
		if (null != card.getLinkServiceList() && !card.getLinkServiceList().isEmpty()) {
			for (LinkService service : card.getLinkServiceList()) {
				if (service.getClass().getSimpleName().equals(simpleName) ||
						(service instanceof LinkServiceBase && simpleName.equals(((LinkServiceBase) service).getName()))) {
					return service;
				}
			}
		}
		
		// A SMALL service gets a new id in place of the given data id, while a MIDDLE one keeps
		// it.
		if (item.has("base") && item.getBoolean("base") == true) {
			LinkServiceBase returnService = null;
			if (style == Style.SMALL) {
				dataId = UUIDUtils.newId();
				returnService = new LinkServiceSmall(dataId, dataId, card);
			} else if (style == Style.MIDDLE) {
				returnService = new LinkServiceMid(dataId, dataId, card);
			}
			returnService.setName(simpleName);
			// Missing boolean keys default to false, except actionUrlEncode, which defaults to
			// true.
			returnService.setSimple(item.has("simple") ? item.getBoolean("simple") : false);
			returnService.setStatic(item.has("static") ? item.getBoolean("static") : false);
			returnService.setNeedLocation(item.has("needLocation") ? item.getBoolean("needLocation") : false);
			returnService.setActionNeedAccount(item.has("needAccount") ? item.getBoolean("needAccount") : false);
			returnService.setShowMore(item.has("showMore") ? item.getBoolean("showMore") : false);
			returnService.setActionUrlEncode(item.has("actionUrlEncode") ?
					item.getBoolean("actionUrlEncode") : true);
			returnService.setActionUrlDecode(item.has("actionUrlDecode") ?
					item.getBoolean("actionUrlDecode") : false);
			returnService.setDataUrl(JsonUtils.getString(item, "dataUrl"));
			returnService.setTitleExpr(JsonUtils.getString(item, "titleExpr"));
			returnService.setSubTitleExpr(JsonUtils.getString(item, "subTitleExpr"));
			returnService.setImgURI(JsonUtils.getString(item, "imgURI"));
			returnService.setSmallIcon(item.has("imgURIs") ? item.getString("imgURIs") : null);
			returnService.setMidIcon(item.has("imgURIm") ? item.getString("imgURIm") : null);
			returnService.setActionUrl(JsonUtils.getString(item, "actionUrl"));
			returnService.setActionErrorMsg(JsonUtils.getString(item, "actionErrorMsg"));
			returnService.setHideSubTitleWhen(item.has("hideSubTitleWhen") ?
					item.getString("hideSubTitleWhen") : null);
			// Without an actionName the service uses the standard view intent action.
			String action = item.has("actionName") ? item.getString("actionName") : Intent.ACTION_VIEW;
			returnService.setActionName(action);
			returnService.setUserTrack(item.has("userTrack") ? item.getString("userTrack") : null);
			returnService.setIspName(item.has("ispName") ? item.getString("ispName") : null);
			// Without relCardName the name is looked up from the card's service id in
			// serviceNameMap, which gives null for an unknown id.
			returnService.setRelCardName(item.has("relCardName") ? item.getString("relCardName") :
				serviceNameMap.get(card.getServiceId()));
			returnService.setCache(item.has("cache") ? item.getString("cache") : null);
			
			// data params
			if (item.has("dataParams")) {
				JSONObject dataParams = item.getJSONObject("dataParams");
				Iterator<String> it = dataParams.keys();
				Map<String, String> dataParameters = new HashMap<String, String>();
				while (it.hasNext()) {
					String key = it.next();
					dataParameters.put(key, dataParams.getString(key));
				}
				returnService.setDataParams(dataParameters);
			}
			// actionParams
			if (item.has("actionParams")) {
				JSONObject actionParams = item.getJSONObject("actionParams");
				Iterator<String> it = actionParams.keys();
				Map<String, Object> actionParameters = new HashMap<String, Object>();
				while (it.hasNext()) {
					String key = it.next();
					actionParameters.put(key, actionParams.get(key));
				}
				returnService.setActionParams(actionParameters);
			}
			return returnService;
		} else {
			// special for weather4 linkservice template
			if (style == Style.MIDDLE) {
				if (simpleName.matches("[Ww]eather4.*")) {
					if (simpleName.contains("Fligh")) {
						Weather4Flight service = new Weather4Flight(dataId, dataId, card, Style.MIDDLE);
						service.setNowData(item);
						return service;
					} else if (simpleName.contains("Train")) {
						Weather4Train service = new Weather4Train(dataId, dataId, card, Style.MIDDLE);
						service.setNowData(item);
						return service;
					}
				} else if (simpleName.matches("MovieLighter")) {
					MovieLighter service = new MovieLighter(dataId, dataId, card, Style.MIDDLE);
					service.setNowData(item);
					return service;
				} else if (simpleName.matches(".*[Gg]uide.*")) {
				}
			}
			
			// use reflect to implement
			Class<?> clazz = Class.forName("com.yunos.lifecard.linkservice." + simpleName);
			Class<?> classParams[] = {String.class, String.class, Card.class, Style.class};
			Object arrParams[] = {dataId, dataId, card, style};
			Constructor<?> constructor = clazz.getConstructor(classParams);
			return (LinkService)constructor.newInstance(arrParams);
		}
	}
	
	/**
	 * Finds the entry whose "class" equals linksrvName in the array for cardName, translating a
	 * service id to its card name first. Returns null when data is not loaded, after calling init;
	 * it also returns null when the card or class is not found or reading fails.
	 */
	public JSONObject getItem(String cardName, String linksrvName) {
		JSONObject item = null;
		if (null == data) {
			Log.e(TAG, "getItem.data is null!");
			init(mContext);
		} else {
			try {
				JSONObject items = this.data.getJSONObject("items");
				if (this.serviceNameMap.containsKey(cardName))  // Service name to short name
					cardName = this.serviceNameMap.get(cardName);
				if (!items.has(cardName)) {
					Log.e(TAG, "cardName: " + cardName + " linksrvName: " + linksrvName + " has no link srv item");
					return null;
				}
				JSONArray links = items.getJSONArray(cardName);
				for (int i=0; i<links.length(); i++) {
					item = links.getJSONObject(i);
					// When several entries share a class name, the first one wins.
					if (JsonUtils.getString(item, "class").equals(linksrvName)) {
						return item;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "getItem.exception: ", e);
			}
			item = null;
		}
		
		return item;
	}
	
	/**
	 * Builds a static middle-style service from a server item rather than a configuration entry.
	 * Returns null for a null item; if reading fails after the service is created, the service is
	 * returned partly filled.
	 */
	public LinkServiceBase getLinkService(Card card, String cardId, JSONObject item, LinkService.ICallbackListener listener) {
		LinkServiceMid service = null;
		if (null != item) {
			try {
				String titleText = JsonUtils.getString(item, "titleText");
				String targetUrl = JsonUtils.getString(item, "url");
				// A non-empty ipsname is preferred over ispname.
				String ispname = StringUtils.isEmpty(JsonUtils.getString(item, "ipsname")) ?
						JsonUtils.getString(item, "ispname") : JsonUtils.getString(item, "ipsname");
				String centerImg = JsonUtils.getString(item, "centerimg");
				String img = JsonUtils.getString(item, "img");
				String smallImage = JsonUtils.getString(item, "smallimg");
					
				service = new LinkServiceMid(cardId, cardId, card);
				service.setStatic(true);
				service.setNeedLocation(false);
				service.setActionNeedAccount(false);
				service.setShowMore(false);
				service.setTitleExpr(titleText);
				service.setSubTitleExpr(JsonUtils.getString(item, "showText"));
				// centerimg serves both as the center image and as the middle icon.
				service.setCenterImgUrl(centerImg);
				service.setMidIcon(centerImg);
				service.setRelCardName(this.getRelCardName(card));
				service.setIspName(ispname);
				if (img.trim().isEmpty())
					service.setImgURI("ic_connectedservices_gift");
				else
					service.setImgURI(img); // 上面已处理空值情况
				service.setSmallIcon(smallImage);
				
				// The plain usertrack is set first, and a "name="-prefixed value from "more"
				// replaces it below when present.
				service.setUserTrack(JsonUtils.getString(item, "usertrack"));
				
				if (item.has("more")) {
					JSONObject more = item.getJSONObject("more");
					if (more.has("usertrack")) {
						service.setUserTrack("name=" + more.getString("usertrack"));
					}
				}
				service.setActionUrl(targetUrl);
				service.setCallbackListener(listener);
			} catch (Exception e) {
				Log.e(TAG, "Exception: ", e);
			}
		} else {
			Log.e(TAG, "getLinkService.item is null!");
		}
		return service;
	}
	
	/**
	 * Only the first element of the array is used; an empty array throws inside, and null is
	 * returned.
	 */
	public LinkServiceBase getLinkService(Card card, String cardId, JSONArray itemList, LinkService.ICallbackListener listener) {
		LinkServiceBase service = null;
		
		if (null != itemList) {
			try {
				JSONObject item = itemList.getJSONObject(0);
				service = this.getLinkService(card, cardId, item, listener);
			} catch (Exception e) {
				Log.e(TAG, "getLinkService.exception: ", e);
			}
		} else {
			Log.e(TAG, "getLinkService.itemList is null!");
		}
		return service;
	}
	
	private String getRelCardName(Card card) {
		return "";
	}
	
	/**
	 * Reloads through init when the last successful load is 24 hours old or older. The init time
	 * changes only on success, so after a failed load every call starts another attempt.
	 */
	public void tryUpdateData() {
		try {
			Log.d(TAG, "try update data");
			if (System.currentTimeMillis() - this.getInitTime() < LinkserviceBuilder.DURATION) {
				Log.d(TAG, "donot need update");
			} else {
				this.init(mContext);
			}
		} catch (Exception e) {
			Log.e(TAG, "tryUpdateData", e);
		}
	}
}
