/*
 * Bridge object whose annotated methods are exposed to page JavaScript in both the platform
 * WebView and the UC WebView. Calls either act directly through the Context by starting intents,
 * reading packages, storing cache files or sending tracking events, or they hand work to the host
 * Handler. Handler messages use what 0 with a "url" string to open a page and what 1 with a
 * "scroll_percent" float. The phone picker is shown through the Handler, and at most one picker is
 * kept in mActionSheet or mAlertDialog depending on mIsTablet, which is fixed at construction.
 */
package com.yunos.alimobilesearch.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.hw.msdroid.R;
import com.yunos.alimobilesearch.MSearchActivityMain;
import com.yunos.alimobilesearch.crypto.RandomKey;
import com.yunos.alimobilesearch.crypto.ServiceAES;
import com.yunos.alimobilesearch.crypto.ServiceRSA;
import com.yunos.alimobilesearch.manager.ScanCodeManager;

import hwui.dialog.AlertDialog;
import hwui.dialog.DialogInterface;
import com.yunos.lifecard.widget.CompatibilityUtil;
import hwui.widget.ActionSheet;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSearchJSApi {

	private static String TAG = "AliMS-MSearchJSApi";
	private Handler mHandler = null;
	Context mContext = null;
	/**
	 * Chooses the picker style once: ActionSheet on phones, AlertDialog list on tablets.
	 */
	private boolean mIsTablet = false;
	private ActionSheet mActionSheet = null;
	private AlertDialog mAlertDialog = null;

	public MSearchJSApi(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		mIsTablet = CompatibilityUtil.isTablet(context);
	}
	
	public void clearActionSheet() {
		// Only the field that matches the device type is checked, so the other field stays null
		// throughout.
		if(mIsTablet == false) {
			if(mActionSheet != null) {
				ActionSheet as = mActionSheet;
				// The field is cleared before dismiss, so a dismiss callback that also nulls it
				// finds the state already consistent.
				mActionSheet = null;
				as.dismiss();
			}
		}
		else {
			if(mAlertDialog != null) {
				AlertDialog ad = mAlertDialog;
				mAlertDialog = null;
				ad.dismiss();
			}
		}
	}

	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void callPhone(String jsonStr) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				callPhoneInternal(jsonStr);
			}
		};

		// Bridge calls do not arrive on the main thread, so the dialog work is posted to run on
		// mHandler's Looper.
		mHandler.post(run);

	}

	public void callPhoneInternal(String jsonStr) {

		// A null result means the argument was not a JSON array, and then nothing is shown; an
		// empty array still opens an empty picker.
		final String[] phoneList = parseNumberInJson(jsonStr);
		if (phoneList == null) {
			return;
		}

		// Any picker that is still open is dismissed first so only one is ever tracked.
		clearActionSheet();

		if(mIsTablet == false) {
            ActionSheet actionSheet = new ActionSheet(mContext);
            actionSheet.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
            actionSheet.setCommonButtons(Arrays.asList(phoneList), null, null, new ActionSheet.CommonButtonListener() {
                @Override
                public void onDismiss(ActionSheet sheet) {
                    mActionSheet = null;
                }

                @Override
                public void onClick(int index) {
                    String numberStr = phoneList[index];
                    // ACTION_CALL dials the chosen number immediately instead of opening the
                    // dialer.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + numberStr));
                    mContext.startActivity(intent);
                }
            });
            actionSheet.showWithDialog();
            mActionSheet = actionSheet;
		}
		else {
			AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle(mContext.getResources().getString(
			        R.string.phone_number_select_str)).setCancelable(true).setItems(phoneList,
			        new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
					        String numberStr = phoneList[which];
					        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + numberStr));
					        mContext.startActivity(intent);
				        }
			        }).setNegativeButton(mContext.getResources().getString(android.R.string.cancel),
			        new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
					        dialog.cancel();
					        // The cancel button clears the field, while tapping a number leaves it
					        // set until the next clearActionSheet.
					        mAlertDialog = null;
				        }
			        }).create();

			alertDialog.show();
			
			mAlertDialog = alertDialog;

		}
	}

	private String[] parseNumberInJson(String jsonStr) {
		String[] phoneList = null;
		try {
			// Each element is read with getString, so numeric JSON entries become their string
			// form.
			JSONArray phoneNumberJson = new JSONArray(jsonStr);
			int result_length = phoneNumberJson.length();
			phoneList = new String[result_length];
			for (int i = 0; i < result_length; i++) {
				phoneList[i] = phoneNumberJson.getString(i);
			}
		} catch (JSONException e) {
			L.e("JSONException", e);
		}
		return phoneList;
	}

	public static boolean isValidPhoneNumber(String number) {
		return (isValidFixedNumber(number) || isValidMobileNumber(number));
	}

	public static boolean isValidFixedNumber(String str) {
		boolean found = false;
		// Long form: 0, a nonzero digit, one or two digits, then 5 to 10 digits, 8 to 14
		// characters in all; for example, "01012345678" matches.
		Pattern p1 = Pattern.compile("^[0][1-9][0-9]{1,2}[0-9]{5,10}$");
		// Short form is 6 to 9 digits with a nonzero first digit; for example, "87654321" matches.
		Pattern p2 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$");

		// Strings of up to 9 characters use the short pattern, so a 9-character number starting
		// with 0 fails both checks.
		if (str.length() > 9) {
			found = p1.matcher(str).matches();
		} else {
			found = p2.matcher(str).matches();
		}
		
		return found;
	}

	public static boolean isValidMobileNumber(String number) {
		// Optional leading 0, then 1, then 3, 5 or 8 plus any digit, or 45 or 47, then 8 digits;
		// for example, "13812345678" and "14512345678" match but "14612345678" does not.
		String mobileExpression = "^0?[1]([358][0-9]{1}|45|47)[0-9]{8}$";
		Pattern p = Pattern.compile(mobileExpression);
		Matcher m = p.matcher(number);
		
		return m.matches();
	}

	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void openDianping(String localStr, String webStr) {
		// If no app handles localStr, startActivity throws and the catch opens webStr instead.
		try {
			Uri url = Uri.parse(localStr);
			Intent intent = new Intent(Intent.ACTION_VIEW, url);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			mContext.startActivity(intent);
		} catch (Exception e) {
			// open web page
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webStr));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			mContext.startActivity(intent);
		}

	}

	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void openGaode(String uriData, String packageName) {
		try {
			Uri url = Uri.parse(uriData);
			Intent intent = new Intent(Intent.ACTION_VIEW, url);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// setPackage limits resolution to that app; if it cannot handle the URI the failure is
			// only logged.
			intent.setPackage(packageName);
			mContext.startActivity(intent);
		} catch (Exception e) {
			L.e("Fail to open GaoDe", e);
		}
	}

	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void openDetailPage(String url) {
		Message msg = new Message();
		Bundle urlData = new Bundle();
		urlData.putString("url", url);
		msg.setData(urlData);
		// what 0 tells the host Handler to open the "url" value from the bundle.
		msg.what = 0;
		mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void openResultPage(String query) {

	}

	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void showInputSuggestionPage(String queryText) {
		L.i("SearchText has focus...");
	}

	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void searchAroundClick(String query) {

	}

	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void saveCardStatusInfo(String cardInfo) {

	}

	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void setItem(String fileName, String content) {
		MSearchUtils searchUtil = new MSearchUtils(mContext);
		try {
			searchUtil.save(fileName, content);
		} catch (Exception e) {
			Toast.makeText(mContext, "Set Cache Error", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String getItem(String fileName) {
		MSearchUtils searchUtil = new MSearchUtils(mContext);
		String itemInfo = null;
		try {
			itemInfo = searchUtil.read(fileName);
		} catch (Exception e) {
			// A read failure falls back to a bundled asset only for the name "cache"; other names
			// yield "".
			if ("cache".equals(fileName)) {
				itemInfo = searchUtil.getStringFromAssets(fileName);
			}
		}
		if (itemInfo == null) {
			// JavaScript always receives a string, never null.
			itemInfo = "";
		}
		return itemInfo;
	}
	
	/**
	 * Parses "name:value" pairs separated by commas, splitting at the first colon; for example,
	 * "a:1,b:x:y" gives {a=1, b=x:y}, and pairs without a colon are skipped. A null or empty input
	 * returns null, and a repeated name keeps its last value.
	 */
	private Map<String, String> getBundleMap(String bundle) {
		Map<String, String> map = null;
		if(bundle != null && !bundle.isEmpty()) {
			String params[] = bundle.split(",");
			if(params != null && params.length != 0) {
				map = new HashMap<String, String>();
				for (String param : params) {
					if(param.contains(":")) {
						String name = param.substring(0, param.indexOf(':'));
						String value = param.substring(param.indexOf(':') + 1);
						map.put(name, value);
					}
				}
			}
		}
		return map;
	}

	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void startApp(String jsonData) {
		Intent intent;
		String webUri = "";
		String data = "";
		String category = "";
		String packageName = "";
		String action = "";
		String bundle = "";
		try {
			// Expected shape is {"app":{"data","cat","package","act","bundle"},"web":{"data"}};
			// when "app" is present it wins over "web".
			JSONObject jsonObj = new JSONObject(jsonData);
			JSONObject appJsonObj = null;
			JSONObject webJsonObj = null;
			if(!jsonObj.isNull("app")) {
				appJsonObj = jsonObj.getJSONObject("app");
			}
			if(!jsonObj.isNull("web")) {
				webJsonObj = jsonObj.getJSONObject("web");
				if (webJsonObj != null && !webJsonObj.isNull("data")) {
					webUri = webJsonObj.getString("data");
				}
			}
			if (appJsonObj != null) {
				if (!appJsonObj.isNull("data")) {
					data = appJsonObj.getString("data");
				}
				if (!appJsonObj.isNull("cat")) {
					category = appJsonObj.getString("cat");
				}
				if (!appJsonObj.isNull("package")) {
					packageName = appJsonObj.getString("package");
				}
				if (!appJsonObj.isNull("act")) {
					action = appJsonObj.getString("act");
				}
				if (!appJsonObj.isNull("bundle")) {
					bundle = appJsonObj.getString("bundle");
				}
				intent = new Intent();
				if(!data.isEmpty()) {
					Uri uri = Uri.parse(data);
					intent.setData(uri);
				}
				if(!category.isEmpty()) {
					intent.addCategory(category);
				}
				if(!packageName.isEmpty()) {
					intent.setPackage(packageName);
				}
				Map<String, String> bundleMap = getBundleMap(bundle);
				if(bundleMap != null && bundleMap.size() > 0) { 
					Iterator<Map.Entry<String, String>> iter = bundleMap.entrySet().iterator(); 
					while (iter.hasNext()) { 
						Map.Entry<String, String> entry = iter.next(); 
						String key = entry.getKey(); 
						String value = entry.getValue(); 
						intent.putExtra(key, value);
					}
				}
				// An explicit action is used as given and marked BROWSABLE; otherwise, with a
				// package, the action, component and flags are copied from that package's launch
				// intent, which makes the intent explicit.
				if(!action.isEmpty()) {
					intent.setAction(action);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
				} else if(!packageName.isEmpty()){
					PackageManager packageManager = mContext.getPackageManager();
					Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
					// If the package has no launch intent, this throws NullPointerException, which
					// the generic catch turns into the web fallback.
					intent.setAction(launchIntent.getAction());
					intent.setComponent(launchIntent.getComponent());
					intent.addFlags(launchIntent.getFlags());
				}
				mContext.startActivity(intent);
			} else if(!webUri.isEmpty()) {
				openDetailPage(webUri);
			}
		} catch (JSONException e) {
			L.e("JSONException", e);
		} catch(Exception e) {
			if(!webUri.isEmpty()) {
				openDetailPage(webUri);
			}
		}
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void userTrackBtnClicked(String pageName, String btnName, String jsonData) {
		// Events are tracked only for the three search page names, compared case-insensitively.
		if (!"search".equalsIgnoreCase(pageName) && !"searchmore".equalsIgnoreCase(pageName)
				&& !"searcharound".equalsIgnoreCase(pageName)) {
			L.d("unknow page name");
			return;
		}
		Class<? extends Activity> claz = MSearchActivityMain.class;
		
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			Iterator<?> keys = jsonObj.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				// getString turns every JSON value into a string, so nested objects arrive as
				// their JSON text.
				String value = jsonObj.getString(key);
				map.put(key,value);
	        }
		} catch (JSONException e) {
			L.e("failed parsing json string", e);
			// Invalid JSON sends no event at all rather than a partial map.
			return;
		}
		UserTrackHelper.ctrlClicked(claz, btnName, map);
	}

	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void userTrackCommitEvent(String event, String jsonData) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			Iterator<?> keys = jsonObj.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				String value = jsonObj.getString(key);
				map.put(key,value);
	        }
		} catch (JSONException e) {
			L.e("failed parsing json string", e);
			return;
		}
		UserTrackHelper.commitEvent(event, map);
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void userTrackSearchStart(String jsonData) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			Iterator<?> keys = jsonObj.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				String value = jsonObj.getString(key);
				map.put(key,value);
	        }
		} catch (JSONException e) {
			L.e("failed parsing json string", e);
			return;
		}
		// Same flattening as userTrackCommitEvent, with the event name fixed to "start_search".
		UserTrackHelper.commitEvent("start_search", map);
	}

	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void addCards() {
		Intent intent = new Intent();
		intent.setAction("android.search.action.MSEARCH_CARD_MANAGEMENT");
		mContext.startActivity(intent);
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void subscribeCard(String subCardJson){
	    //call sub card
	    MSearchSubscribeApiHelper.doSubscribe(mContext.getContentResolver(), mHandler, subCardJson);
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String getSubScribeCardList(){
	    return MSearchQueryParam.getLifeCardSubList();
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public void setAppCacheStatus(int flag) {		
		switch (flag) {
		// Only flag 4 writes a value, and it always writes true; other flags change nothing.
		// commit writes synchronously.
		case 4:
		    
			SharedPreferences sp;
			sp = mContext.getSharedPreferences("alims_pref", Context.MODE_PRIVATE);

			sp.edit().putBoolean("app_cache_status", true).commit();
			break;
		default:
			break;
		}
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public boolean isPackageInstalled(String packageName) {
		
		boolean installed;
		
		if(packageName == null) return false;
		
		PackageManager packageManager = this.mContext.getPackageManager();
		try {
		    // getPackageInfo throws NameNotFoundException for an unknown package, which is what
		    // yields false.
		    packageManager.getPackageInfo(packageName, 0);
		    installed = true;
		} catch (PackageManager.NameNotFoundException e) {
		    installed = false;
		}
		return installed;
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String encryptUrl(String param) {
        String urlString;
        try {
            // Hybrid scheme: the param is AES-encrypted with a fresh random key, and that key is
            // RSA-encrypted. Both parts are URL-encoded into "k=<key>&d=<data>".
            String key = RandomKey.getKey();
            String data = ServiceAES.AESEncrypt(param, key);
            key = ServiceRSA.encrypt(key);
            key = URLEncoder.encode(key, "UTF-8");
            data = URLEncoder.encode(data, "UTF-8");
            
            StringBuffer encrypted = new StringBuffer();
            encrypted.append("k=").append(key).append('&').append("d=").append(data);
            urlString =  encrypted.toString();
        } catch (Exception e) {
            L.e("encrypt url failure", e);
            // On any failure the original param is returned unchanged.
            urlString = param;
        }
        return urlString;
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String getLastUrl() {
	    return UrlConfig.mLastUrl;
	}
	
	@JavascriptInterface
	@com.uc.webview.export.JavascriptInterface
	public String buildSearchId(String query_text) {
	    StringBuffer search_id = new StringBuffer(32);
        // Mixes a UUID, the current time in milliseconds and the query text before hashing, so
        // repeated identical queries get different ids.
        search_id.append(Util.getUUID()).append(System.currentTimeMillis()).append(query_text);
        return Util.getMd5Value(search_id.toString());
	}
	
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void updateScroll(float percent) {
        Message msg = new Message();
        Bundle urlData = new Bundle();
        urlData.putFloat("scroll_percent", percent);
        msg.setData(urlData);
        // what 1 carries the scroll percent and is delivered 500 ms later.
        msg.what = 1;
        mHandler.sendMessageDelayed(msg, 500);
    }
    
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public String checkPackage(String pkgName) {
        String versionName = "";
        // Null or blank names, and packages that are not found, both return "".
        if(pkgName != null && !pkgName.trim().isEmpty()){           
            PackageInfo pkgInfo = Util.getPackageInfo(mContext, pkgName);
            if(pkgInfo != null) {
                versionName = pkgInfo.versionName;
            } else { 
                versionName = "";
            }           
        }
        return versionName;
    }
    
    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public String getScanCodeData(int resID) {
        return ScanCodeManager.getInstance().getScanJsonByIndex(resID);
    }
}
