/*
 * Runs a downloaded parsing script inside a WebView against message text and looks up contact
 * names. execute gets script text for LAUNCH_URL through ConfigFileManager and asks for a forced
 * update when ScriptEngine reports a version change. It then evaluates that script followed by a
 * call to the named function, passing the data as a quoted string, with the caller's object
 * exposed to the script as keywordcallback. The two static helpers query the contacts provider:
 * one finds a display name contained in a text, the other maps a phone number to a name.
 */
package com.yunos.lifecard.sms;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.yunos.lifecard.config.ConfigFileCallback;
import com.yunos.lifecard.config.ConfigFileManager;
import com.yunos.lifecard.utils.Log;

import org.json.JSONObject;

public class KeyWordParse {

    private static final String TAG = KeyWordParse.class.getSimpleName();

    public static final String LAUNCH_URL = "http://parser.example/3.0.0/sms.js";

    /**
     * Created on the first execute and reused by later calls on this instance; each call binds
     * keywordcallback on it again.
     */
    private WebView mWebView = null;

    /**
     * call must name a JavaScript function that the loaded script defines. Any exception is logged
     * and swallowed, so callers get no failure signal.
     */
    public void execute(Context context, String call, String data,
            final Object object) {
        try {
            Log.d(TAG, context.getFilesDir().getPath());
            Log.d(TAG, "data:" + data);
            ConfigFileManager cacheManager = new ConfigFileManager(context);
            cacheManager.setIsZip(true);
            // Sets the force-update flag only when ScriptEngine reports a version change.
            if (ScriptEngine.versionChanged()) {
                cacheManager.setNeedForceUpdate(true);
            }

            // The returned text is used below as the script body; both callback methods are empty,
            // so update outcomes are ignored here.
            String result = cacheManager.getResultByUrl(LAUNCH_URL,
                    new ConfigFileCallback() {

                        @Override
                        public void onFileUpdateSuccess(String result) {
                        }

                        @Override
                        public void onFileUpdateFailed() {
                        }
                    });

            if (mWebView == null) {
                mWebView = new WebView(context);
                // Sends JavaScript console output to the log as "source: Line n : message", which
                // shows script errors.
                mWebView.setWebChromeClient(new WebChromeClient() {
                    public boolean onConsoleMessage(ConsoleMessage cm) {
                        if (cm.message() != null) {
                            Log.i("console", cm.sourceId() + ": Line " + cm.lineNumber() + " : " + cm.message());
                        }
                        return super.onConsoleMessage(cm);
                    }
                });
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            }
            // Binding again on each call exposes the object passed to this call under the same
            // name.
            mWebView.addJavascriptInterface(object, "keywordcallback");
            // Removes bridge objects that some WebView versions add by default, so they are not
            // reachable from the script.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
            // setSavePassword is deprecated after API 18, so it is only called up to that level.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mWebView.getSettings().setSavePassword(false);
            }
            // The script and the call run as one javascript: URL. JSONObject.quote makes data a
            // string literal, e.g. ab"c becomes "ab\"c", so quotes or newlines in the text cannot
            // break the call.
            mWebView.loadUrl("javascript:" + result + call + "("
                    + JSONObject.quote(data) + ")");
            Log.d(TAG, call + "('" + data + "')");
            Log.d(TAG, "load Url success!!!");
        } catch (Exception e) {
            Log.e(TAG, " buildSms ", e);
        }
    }

    /**
     * Returns the first display name, in descending localized order, that occurs as a substring of
     * info, or null. Example: info "Call Anna now" with contacts Bob and Anna checks Bob, then
     * returns Anna.
     */
    public static String getContact(Context context, String info) {
        String result = null;
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, null, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED DESC");

        try {
            // An empty result makes moveToFirst false, so the loop is skipped and null is
            // returned.
            if (cursor.moveToFirst()) {
                do {
                    // 取得联系人名字
                    int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    String name = cursor.getString(nameFieldColumnIndex);
                    Log.d(TAG, name);
                    // When several names appear in info, the first in sort order wins.
                    if (info.indexOf(name) != -1) {
                        result = name;
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "getContact:", e);
        } finally {
            // Runs on every path, including the early break.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception err) {
                    Log.e(TAG, "close cursor error", err);
                }
            }
        }

        return result;
    }

    /**
     * Matches by exact equality of the stored number with address, so a number stored as 138 0000
     * 0000 does not match 13800000000. Returns the first row's name, or null when there is no row,
     * no cursor or an error.
     */
    public static String getContactNameByPhoneNumber(Context context, String address) {
        String name = null;
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };

        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
                new String[]{String.valueOf(address)}, null);
        try {
            if (cursor == null) {
                Log.d(TAG, "getPeople null");
                return name;
            }

            int nameFieldColumnIndex;
            if (cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                // "display_name" is the same column that Phone.DISPLAY_NAME requests in the
                // projection.
                nameFieldColumnIndex = cursor.getColumnIndex("display_name");
                name = cursor.getString(nameFieldColumnIndex);
                return name;
            }
        } catch (Exception e) {
            Log.e(TAG, "getContactNameByPhoneNumber", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception err) {
                    Log.e(TAG, "close cursor error", err);
                }
            }
        }
        return name;
    }
}
