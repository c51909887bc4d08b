package com.yunos.lifecard.config;

import android.content.Context;
import android.os.AsyncTask;

import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's remote configuration: one JSON file at a URL whose keys are config names, each an
 * object like {"content": [...]}. It is fetched and cached by ConfigFileManager.
 */
public class Communication {
    private static final String TAG = Communication.class.getSimpleName();

    private final Context mContext;
    private final boolean mTest;
    private final String mUrl;
    private volatile JSONObject mConfig;

    public Communication(Context context, boolean test, String url) {
        mContext = context;
        mTest = test;
        mUrl = url;
    }

    /**
     * Loads the config in the background: the cached copy first, then the file at the URL when
     * it changed. The listener hears the content, or an error when there is none.
     */
    public void pull(final CallbackListener listener) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                ConfigFileManager manager = new ConfigFileManager(mContext);
                return manager.loadContentFromUrl(mUrl, new ConfigFileCallback() {
                    @Override
                    public void onFileUpdateSuccess(String content) {
                        parse(content);
                    }

                    @Override
                    public void onFileUpdateFailed() {
                        Log.w(TAG, "config update failed, url:" + mUrl);
                    }
                });
            }

            @Override
            protected void onPostExecute(String content) {
                if (parse(content)) {
                    if (listener != null) {
                        listener.onCallback(content);
                    }
                } else if (listener != null) {
                    listener.onError("no config from " + mUrl + (mTest ? " (test)" : ""));
                }
            }
        }.executeOnExecutor(TaskExecutor.getExecutor());
    }

    private boolean parse(String content) {
        if (content == null) {
            return mConfig != null;
        }
        try {
            mConfig = new JSONObject(content);
            return true;
        } catch (JSONException e) {
            Log.e(TAG, "invalid config from " + mUrl, e);
            return mConfig != null;
        }
    }

    /**
     * The named config, null when it is not loaded or absent.
     */
    public JSONObject getConfig(String name) {
        JSONObject config = mConfig;
        return config == null ? null : config.optJSONObject(name);
    }
}
