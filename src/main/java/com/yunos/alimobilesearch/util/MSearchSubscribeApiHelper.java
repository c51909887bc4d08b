/*
 * Subscribes to a life card by inserting its JSON into the lifecard content provider's reads URI,
 * then reports the outcome to a Handler. The login state is checked on the caller's thread first.
 * A user who is not logged in is sent to the account screen, and no insert is made. The insert and
 * the building of the reply run on AsyncTask's shared executor. The result comes back as a Message
 * holding a JSON status with cat_id, plus a boolean flag.
 */
package com.yunos.alimobilesearch.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.yunos.alimobilesearch.AppEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class MSearchSubscribeApiHelper {
	private static final String TAG = "AliMS-MSearchJSApiHelper";
	
	private static final String  JS_LOAD_TYPE            = "lifecard";
	private static final String  JS_LOAD_DATA_KEY_STATUS = "status";
	private static final String  JS_LOAD_DATA_KEY_CAT_ID = "cat_id";
	
    public static final String AUTHORITY = "com.yunos.lifecard";

    /**
     * Access reads
     */
    public static final Uri CONTENT_URI_READS = Uri.parse("content://" + AUTHORITY + "/reads");

    public static void doSubscribe(final ContentResolver cr,final Handler callbackHandler,final String lifeCardJson) {
        // Any null argument ends the call silently, and no message is sent.
        if (cr == null || callbackHandler == null || lifeCardJson == null) {
            return;
        }

        try {
            Context appContext = AppEngine.getAppContext();
            TYIDManager mgr = TYIDManager.get(appContext);
            // Only a login state of exactly 200 counts as logged in.
            boolean isUserLogin = (mgr.yunosGetLoginState() == 200);
            if (!isUserLogin) {
                // not logged in: open the account screen instead of subscribing
                Intent intent = new Intent("com.yunos.account.action.MANAGE");
                intent.putExtra("From", "search");
                // NEW_TASK is needed because the application context, not an Activity, starts this
                // intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
                return;
            }
        } catch (TYIDException e) {
            // If the account service throws, the call ends with no subscription and no callback
            // message.
            return;
        }
        
        
        // Runs the provider insert off the caller's thread; the Handler then delivers the result
        // on its own looper.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                JSONObject jsonResult = new JSONObject();
                String cat_id = "";
                boolean subResult = false;

                Uri result = null;
                try {
                    ContentValues v = new ContentValues();
                    v.put("read", lifeCardJson);
                    // A null Uri or an exception both leave result null, which is reported below
                    // as error with sub_result false.
                    result = cr.insert(CONTENT_URI_READS, v);

                } catch (Exception e1) {

                }

                try {
                    if (result != null) {
                        jsonResult.put(JS_LOAD_DATA_KEY_STATUS,"success");
                        subResult = true;
                    } else {
                        jsonResult.put(JS_LOAD_DATA_KEY_STATUS,"error");
                    }

                    // The input is parsed again only to copy cat_id. If that JSON is malformed,
                    // the status already put stays, cat_id is left out, and the message is still
                    // sent.
                    JSONObject jsonObj = new JSONObject(lifeCardJson);
                    if (jsonObj.has(JS_LOAD_DATA_KEY_CAT_ID)) {
                        cat_id = jsonObj.getString(JS_LOAD_DATA_KEY_CAT_ID);
                    }
                    jsonResult.put(JS_LOAD_DATA_KEY_CAT_ID,cat_id);
                } catch (JSONException e) {
                }

                // The type, data and sub_result keys form the reply for the handler, and msg.what
                // is fixed at 2.
                Message msg = new Message(); // 创建Message 对象
                msg.what = 2;

                Bundle bundle = new Bundle();
                bundle.putString("type",JS_LOAD_TYPE);
                bundle.putString("data",jsonResult.toString()); 
                bundle.putBoolean("sub_result",subResult); 
                msg.setData(bundle);

                callbackHandler.sendMessage(msg); // 发送消息
            }
        });
    }
}
