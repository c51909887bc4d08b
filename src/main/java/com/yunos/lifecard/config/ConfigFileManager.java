/*
 * Serves text configuration files that are addressed by URL, either by querying a content provider
 * when the home context is an Activity or by reading a local copy and refreshing it from the
 * server in the background. The local read tries a rule-database entry, then a file in the cache
 * directory, then a bundled asset, and copies the asset into the cache directory. The background
 * refresh (checkCacheAvailable) runs only after a configurable interval and compares stored ETag
 * and Last-Modified values with a HEAD response. It downloads with updateCache only when they
 * differ or no status is stored. Per-file status is kept as JSON in LifeCardCache under the file
 * name, and results reach callers through ConfigFileCallback.
 */
package com.yunos.lifecard.config;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.rule.LocalRuleModel;
import com.yunos.lifecard.service.RuleDAO;
import com.yunos.lifecard.utils.JsonUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Instances hold per-caller settings (zip mode, force update, interval, subfolder) that change how
 * the read and refresh paths behave, so set them before requesting a file.
 */
public class ConfigFileManager {
    public static final String TAG = ConfigFileManager.class.getSimpleName();

    public static final String ENCODE = "UTF-8";
    public static final String LAST_MODIFIED = "Last-Modified";
    public static final String ETAG = "ETag";
    public static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";
    public static final String LAST_MODIFY_TIME = "lastModifyTime";
    public static final String LOCAL_CHECK_TIME = "localCheckTime";

    public static final String DEFAULT_PACKAGE = "com.yunos.lifecard";
    public static final String CONTENT_URI = "content://com.yunos.lifecard/files/";
    /**
     * Directory where downloaded and asset-copied files are written and later read back.
     */
    protected String mCacheDir;

    /**
     * Appended to the cache directory only when updateCache writes a download; reads in
     * getResultFromCache never include it.
     */
    protected String mSubFolder = "";
    protected Context mContext;
    /**
     * Minimum time in milliseconds between server checks for one file, measured from the stored
     * localCheckTime.
     */
    private long mInterval = 24 * 60 * 60 * 1000; /* 24h */
    /**
     * When true, every download is treated as a zip archive; files whose name contains "apklist"
     * are unzipped regardless.
     */
    private boolean mIsZip = false;
    /**
     * Forcing an update passes "update" to the content provider, skips the database and file
     * copies in getResultFromCache, and bypasses the interval check so the server is contacted on
     * every refresh.
     */
    private boolean mNeedForceUpdate = false;
    public static final String DEFAULT_PATH = "/user/0/com.yunos.lifecard/files";
    public static final long DEFAULT_MIN_INTERVAL = 24 * 60 * 60 * 1000;
    /**
     * When true, getResultFromCache skips the database and cache file and always reloads from
     * assets.
     */
    private boolean DEBUG = false;
    private Executor mExecutor = null;

    /**
     * Maps a cached file name to the rule type looked up in the rule database before the file
     * itself is read.
     */
    private Map<String, String> mConfigMap = null;

    /**
     * Falls back to the data directory plus DEFAULT_PATH when the context reports no files
     * directory.
     */
    public ConfigFileManager(Context context) {
        if (context.getFilesDir() != null) {
            mCacheDir = context.getFilesDir().getPath();
        } else {
            Log.w(TAG, "getFilesDir failed:" + mCacheDir);
            mCacheDir = Environment.getDataDirectory() + DEFAULT_PATH;
        }
        mContext = context;
        mConfigMap = new HashMap<String, String>();
        mConfigMap.put("apklist.txt", "apkconfig");
        mConfigMap.put("linkservice.json", "linkconfig");
    }

    /**
     * In the provider branch the query runs on a pooled background thread and the callback fires
     * from onPostExecute. In the other branch the content is loaded on the calling thread and the
     * callback fires at once. The same callback may then be called again from the background
     * refresh started by loadContentFromUrl.
     */
    public void getResultAsync(final String url, final ConfigFileCallback cfc) {
        try {
            /* Home context is an activity: query the content provider */
            if (CardManager.getInstance().getHomeContext() instanceof Activity) {
                Log.d(TAG, "getResultAsync context of others");
                AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                    protected String doInBackground(Void... params) {
                        ContentResolver contentResolver = mContext.getContentResolver();
                        String result = null;
                        String url_r = url.replaceAll("/", "__");
                        url_r = url_r.replaceAll(":", "~");
                        // The sort-order argument is used to carry the force-update flag to the
                        // provider.
                        Cursor cursor = contentResolver.query(Uri.parse(CONTENT_URI + url_r), null, null, null, mNeedForceUpdate ? "update" : null);
                        if (cursor != null) {
                            // Only the first column of the last row is kept; an empty cursor
                            // leaves the result null.
                            while (cursor.moveToNext()) {
                                result = cursor.getString(0);
                            }
                            cursor.close();
                        }
                        return result;
                    }

                    protected void onPostExecute(String result) {
                        cfc.onFileUpdateSuccess(result);
                    }
                };
                task.executeOnExecutor(getExecutor());
            } else {
                Log.d(TAG, "context of lifecard");
                String content = loadContentFromUrl(url, cfc);
                cfc.onFileUpdateSuccess(content);
            }
        } catch (Exception e) {
            Log.e(TAG, "getResultAsync", e);
        }
    }

    /**
     * Creates the cached thread pool on first use and reuses it for every later provider query
     * from this instance.
     */
    private Executor getExecutor() {
        if (mExecutor == null) {
            mExecutor = Executors.newCachedThreadPool();
        }
        return mExecutor;
    }

    /**
     * Same branching as getResultAsync, but the provider is queried on the calling thread and the
     * value is returned instead of sent to the callback; any exception yields null.
     */
    public String getResultByUrl(String url, ConfigFileCallback cfc) {
        String result = null;
        try {
            /* Home context is an activity: query the content provider */
            if (CardManager.getInstance().getHomeContext() instanceof Activity) {
                Log.d(TAG, "context of others");
                ContentResolver contentResolver = mContext.getContentResolver();
                url = url.replaceAll("/", "__");
                url = url.replaceAll(":", "~");
                Cursor cursor = contentResolver.query(Uri.parse(CONTENT_URI + url), null, null, null, mNeedForceUpdate ? "update" : null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        result = cursor.getString(0);
                    }
                    cursor.close();
                }
                return result;
            } else {
                Log.d(TAG, "context of lifecard");
                result = loadContentFromUrl(url, cfc);
            }
        } catch (Exception e) {
            Log.e(TAG, "loadContent:", e);
        }
        return result;
    }

    /**
     * Returns the local copy immediately and starts the server check in a background task that
     * reports through cfc. When no local copy exists, null is returned and no check is started.
     */
    public String loadContentFromUrl(String url, ConfigFileCallback cfc) {
        Log.d(TAG, "loadContentFromUrl=" + url);
        String result = null;
        String originalResult = getResultFromCache(url);
        if (originalResult == null) {
            result = null;
            Log.e(TAG, "error url");
        } else {
            /* 开异步去做更新 */
            new AsyncTask<Object, Void, Boolean>() {
                protected Boolean doInBackground(Object... params) {
                    checkCacheAvailable(params[0], params[1]);
                    return true;
                }
            }.execute(url, cfc);

            result = originalResult;
        }
        return result;
    }

    /**
     * Returns null on any exception, including a missing asset, because the catch only logs.
     */
    protected String getResultFromCache(String url) {
        InputStream in = null;
        String result = null;
        FileWriter fw = null;
        try {
            if (mContext == null || mCacheDir == null) {
                Log.e(TAG, "context or cache directory is null");
                return null;
            }
            // The file name is the text after the last '/'; a URL without '/' is used whole
            // because lastIndexOf returns -1.
            String filename = url.substring(url.lastIndexOf('/') + 1);

            if (!(DEBUG) && !(mNeedForceUpdate)) {
                // get from db;
                if (mConfigMap != null) {
                    // For names not in the map the lookup type is null, and getConfigInRuleDb then
                    // returns null, so the file copy is tried next.
                    result = getConfigInRuleDb(mConfigMap.get(filename), mContext);
                }

                if (StringUtils.isEmpty(result)) {
                    result = readFile(mCacheDir + "/" + filename, ENCODE);
                }
            }

            // Reached on an empty database and file lookup, or always when DEBUG or force update
            // skipped them; the asset is copied into the cache directory so later reads find the
            // file.
            if (result == null || result.isEmpty()) {
                Log.d(TAG, "load file from assets");
                in = mContext.getAssets().open(filename);
                result = inputStream2String(in, ENCODE);
                fw = new FileWriter(mCacheDir + "/" + filename, false);
                fw.write(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "getResultFromCache error:", e);
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "close stream error");
            }
        }
        return result;
    }

    /**
     * Downloads the URL, writes the body into the cache directory, records the response's
     * validators with the current time as the file's status, and reports the text through cfc. A
     * non-200 response, a response with neither ETag nor Last-Modified, or a failed unzip reports
     * failure instead; exceptions are only logged and report nothing.
     */
    protected void updateCache(String url, ConfigFileCallback cfc) {
        Log.d(TAG, "test:try to updataCache " + url);
        String filename = url.substring(url.lastIndexOf('/') + 1);
        String result = null;
        InputStream in = null;
        FileWriter fw = null;
        OutputStream out = null;
        HttpURLConnection connection = null;
        try {
            URL myUrl = new URL(url);
            File file = new File(mCacheDir + "/" + filename);
            connection = (HttpURLConnection) myUrl.openConnection();
            Log.d(TAG, "dana: ResponseCode:" + connection.getResponseCode());
            if (connection.getResponseCode() != 200) {
                if (cfc != null) {
                    cfc.onFileUpdateFailed();
                }
                return;
            }
            in = connection.getInputStream();
            Log.d(TAG, "in length ");
            final String etag = connection.getHeaderField(ETAG);
            final String lastmodify = connection.getHeaderField(LAST_MODIFIED);

            // Without at least one validator, later checks would have nothing to compare, so the
            // download is rejected and the old file kept.
            if (StringUtils.isEmpty(etag) && StringUtils.isEmpty(lastmodify)) {
                if (cfc != null) {
                    cfc.onFileUpdateFailed();
                }
                Log.d(TAG, "invaild net info");
                return;
            }

            if (file.exists()) {
                file.delete();
            }

            fw = new FileWriter(mCacheDir + mSubFolder + "/" + filename, false);
            // Zip content is decoded first and the extracted text, not the archive, is stored.
            if (mIsZip || filename.contains("apklist")) {
                result = unZip(in);
                if (result == null) {
                    if (cfc != null) {
                        cfc.onFileUpdateFailed();
                    }
                    return;
                }
                Log.d(TAG, "unzip+rlenght:" + result.length());
                if (!StringUtils.isEmpty(result)) {
                    fw.write(result);
                }
            } else {
                out = new FileOutputStream(mCacheDir + mSubFolder + "/" + filename, false);
                byte[] buffer = new byte[1024];
                int len = 0;
                // The body is copied both to the file and to memory so the caller gets the text
                // without reading the file back.
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    sb.write(buffer, 0, len);
                }
                result = new String(sb.toByteArray(), ENCODE);
                Log.d(TAG, "robin--------:" + filename + "+++++" + result);
            }

            final JSONObject obj = new JSONObject();
            obj.put(ETAG, etag);
            obj.put(LAST_MODIFY_TIME, lastmodify);
            // Recording the check time here restarts the interval, so the next server check waits
            // a full mInterval from this download.
            obj.put(LOCAL_CHECK_TIME, System.currentTimeMillis());
            Log.d(TAG, "updateCache: ETAG=" + etag + " LAST_MODIFY_TIME=" + lastmodify + " LOCAL_CHECK_TIME=" + System.currentTimeMillis());

            LifeCardCache.getInstance().update(mContext, filename, obj.toString());

            if (cfc != null) {
                cfc.onFileUpdateSuccess(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "updataCache error:", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (fw != null) {
                    fw.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "close stream error");
            }
        }
    }

    /**
     * Takes Object parameters because it is called with the AsyncTask varargs. It decides whether
     * a download is needed. With a stored status it waits for the interval to pass, then sends a
     * HEAD request and downloads only when validators differ or the HEAD fails. Without a status,
     * or when forced, it saves a fresh status with empty validators and downloads.
     */
    protected void checkCacheAvailable(Object urlObj, Object cfcObj) {
        long currentTime = System.currentTimeMillis();
        try {
            ConfigFileCallback cfc = null;
            if (cfcObj != null) {
                cfc = (ConfigFileCallback) cfcObj;
            }
            String url = urlObj.toString();
            String filename = null;
            // A URL with no '/' has no file name to key its status, so it is reported as failed.
            if (-1 != url.lastIndexOf('/')) {
                filename = url.substring(url.lastIndexOf('/') + 1);
            }
            if (filename == null) {
                if (cfc != null) {
                    cfc.onFileUpdateFailed();
                }
                Log.w(TAG, "unknown url");
                return;
            }
            String localStatus = LifeCardCache.getInstance().getShared(mContext, filename, "");
            Log.d(TAG, "localStatus:" + filename + " " + localStatus);
            // The stored status is JSON with localCheckTime, lastModifyTime and ETag, written by
            // this method or by updateCache.
            if (!mNeedForceUpdate && !localStatus.isEmpty()) {

                JSONObject js = new JSONObject(localStatus);
                long localCheckTime = Long.parseLong(js.getString(LOCAL_CHECK_TIME));
                // With the default 86400000 ms interval, a file checked at time 1000 is due only
                // once the current time exceeds 86401000; before that, failure is reported and
                // nothing is fetched.
                if (mInterval + localCheckTime < currentTime) {
                    Log.d(TAG, "test:change " + " last " + " modify");
                } else {
                    Log.d(TAG, "timeZone < 86400000, donot need update!");
                    if (cfc != null) {
                        cfc.onFileUpdateFailed();
                    }
                    return;
                }
                js.put(LOCAL_CHECK_TIME, currentTime);

                String localLastModifyTime = JsonUtils.getString(js, LAST_MODIFY_TIME);
                String localEtag = JsonUtils.getString(js, ETAG);

                JSONObject serverStatus = getResourceStatus(url);
                // A null status means the HEAD was not 200 or carried neither validator, so a full
                // download is attempted.
                if (serverStatus == null) {
                    Log.d(TAG, "dana:serverStatus is not null");
                    updateCache(url, cfc);
                    return;
                }
                String serverLastModify = JsonUtils.getString(serverStatus, LAST_MODIFY_TIME);
                String serverEtag = JsonUtils.getString(serverStatus, ETAG);

                // Both validators must match; only then is the new check time saved without
                // downloading, which defers the next check by a full interval.
                if (localLastModifyTime.equals(serverLastModify) && localEtag.equals(serverEtag)) {
                    Log.d(TAG, "server file not change. only change last check time!!! ");
                    LifeCardCache.getInstance().update(mContext, filename, js.toString());
                } else {
                    // After a download, updateCache saves its own status built from the GET
                    // response.
                    js.put(LAST_MODIFY_TIME, serverLastModify);
                    js.put(ETAG, serverEtag);
                    updateCache(url, cfc);
                }
            } else {
                Log.d(TAG, "Local status is empty or need force update");
                // Empty validators are saved first so the check time is recorded even if the
                // download then fails.
                JSONObject js = new JSONObject();
                js.put(LOCAL_CHECK_TIME, currentTime);
                js.put(LAST_MODIFY_TIME, "");
                js.put(ETAG, "");
                LifeCardCache.getInstance().update(mContext, filename, js.toString());
                updateCache(url, cfc);
            }
        } catch (Exception e) {
            Log.e(TAG, "checkCacheAvailable error:", e);
        }
    }

    /**
     * Returns null for a non-200 status or when neither header is present. A JSON object holding
     * only the headers present is returned otherwise, and an exception returns whatever was filled
     * so far.
     */
    private JSONObject getResourceStatus(String url) {
        JSONObject result = new JSONObject();
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpHead head = new HttpHead(url);
            HttpResponse httpResponse = client.execute(head);
            Log.d(TAG, "dana: response:" + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            Header lastModify = httpResponse.getLastHeader(LAST_MODIFIED);
            Header etag = httpResponse.getLastHeader(ETAG);

            if (lastModify == null && etag == null) {
                return null;
            }
            if (lastModify != null) {
                result.put(LAST_MODIFY_TIME, lastModify.getValue());
            }
            if (etag != null) {
                result.put(ETAG, etag.getValue());
            }
            Log.d(TAG, "remoteStatus:" + result.toString());
        } catch (Exception e) {
            Log.e(TAG, "checkCacheStatus:", e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Returns null when the path is not an existing regular file or reading fails.
     */
    public static String readFile(String filePath, String encoding) {
        InputStream in = null;
        String result = null;
        try {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                in = new FileInputStream(file);
                result = inputStream2String(in, encoding);
            }
        } catch (Exception e) {
            Log.e(TAG, "read file error:", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "close stream error", e);
            }
        }
        return result;
    }

    /**
     * Reads the stream to its end in 4 KB chunks and decodes all bytes at once, so multi-byte
     * characters split across chunks decode correctly; the stream itself is left open for the
     * caller.
     */
    public static String inputStream2String(InputStream in, String encoding) {
        if (in == null || encoding == null) {
            return null;
        }

        final int BUFFER_SIZE = 1024 * 4;
        ByteArrayOutputStream outStream = null;
        String result = null;
        try {
            outStream = new ByteArrayOutputStream();
            byte[] data = new byte[BUFFER_SIZE];
            int count = -1;
            while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
                outStream.write(data, 0, count);
            }
            result = new String(outStream.toByteArray(), encoding);
        } catch (Exception e) {
            Log.e(TAG, "InputStream2String:error", e);
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "close stream error");
            }
        }
        return result;
    }

    /**
     * Each entry is read fully but overwrites the previous text, so only the last entry's content
     * is returned. Text is decoded with the platform default charset, and null is returned when
     * the archive has no entries.
     */
    private static String unZip(InputStream in) {
        String result = null;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(in));
        try {
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = zis.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                }
                result = baos.toString();
                Log.d(TAG, "unzip:" + result);
            }
        } catch (Exception e) {
            Log.e(TAG, "unZip error", e);
        } finally {
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "unZip close:", e);
            }
        }
        return result;
    }

    public void setIsZip(boolean isZip) {
        this.mIsZip = isZip;
    }

    /**
     * Affects the provider query, getResultFromCache and checkCacheAvailable of this instance
     * until reset.
     */
    public void setNeedForceUpdate(boolean needForceUpdate) {
        this.mNeedForceUpdate = needForceUpdate;
    }

    /**
     * Returns null for an empty type, an empty string when no rule of that type exists, and
     * otherwise the rule's content followed directly by its description.
     */
    public static String getConfigInRuleDb(String type, Context context) {
        String ret = "";
        if (!(StringUtils.isEmpty(type))) {
            LocalRuleModel lrm = RuleDAO.queryConfigRuleByType(context, type);
            if (lrm != null) {
                ret = lrm.content + lrm.description;
            }
        } else {
            ret = null;
        }
        return ret;
    }

    protected void setSubFolder(String subFolder) {
        this.mSubFolder = subFolder;
    }

    /**
     * Value in milliseconds, compared with the stored localCheckTime in checkCacheAvailable.
     */
    public void setIntervalTime(long time) {
        this.mInterval = time;
    }

}
