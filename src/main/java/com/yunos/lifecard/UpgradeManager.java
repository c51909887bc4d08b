/*
 * Manages the app's self-upgrade. A download URL arrives by broadcast and is stored; the package
 * is downloaded into the home context's private files directory, unzipped when the URL does not
 * end in .apk, checked against the installed app's version code and signatures, and finally
 * offered to the user in an install dialog. The "guide" SharedPreferences hold the pending URL,
 * the last query and install-prompt times, and the version code recorded when an install started,
 * so the next construction can tell whether the install took effect. trigger(), reached through
 * checkPush(), picks one of three steps: prompt to install, start a download, or report that a
 * server query is due. The isDownloading and mDownloadStatus fields stop a second download from
 * starting while one runs.
 */
package com.yunos.lifecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.http.HsfCloudCardByLoginService;
import com.yunos.lifecard.http.HsfCloudCardNoLoginService;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.track.TrackUtil;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;
import com.yunos.lifecard.utils.TokenHelper;
import com.yunos.lifecard.widget.AlertDialog;
import com.yunos.lifeservice.hsf.model.TriggerUpdateTags;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.zip.ZipInputStream;

/**
 * Implements CallbackListener so that query results, delivered as a Boolean through its own
 * receiver, can feed onCallback.
 */
public class UpgradeManager implements CallbackListener {

    private final static String TAG = "UpgradeManager";
    private final static String APP_DOWNLOAD_START = "app_download_start";
    private final static String APP_DOWNLOAD_SUCCESS = "app_download_sucess";
    private final static String APP_DOWNLOAD_FAILED = "app_download_failed";
    private final static String APP_INSTALL_START = "app_install_start";
    private final static String APP_INSTALL_SUCCESS = "app_install_success";
    private final static String APP_INSTALL_FAILED = "app_install_failed";
    private final static String APP_INSTALL_CANCEL = "app_install_cancel";
    private final static String APP_QUERY_START = "app_query_start";
    private final static String APP_QUERY_SUCCESS = "app_query_success";
    private final static String APP_QUERY_FAILED = "app_query_failed";
    /**
     * UpgradeReceiver listens for ACTION_REQUEST_UPDATE, ACTION_UPGRADE_URL_UPDATE and
     * ACTION_APP_QUERY_RESULT. ACTION_DOWNLOAD_STATUS is only sent, carrying "status" plus either
     * "progress" or "apk_path" depending on the code.
     */
    public static final String ACTION_REQUEST_UPDATE = "com.yunos.lifecad.action.REQ_UPDATE";
    public static final String ACTION_DOWNLOAD_STATUS = "com.yunos.lifecad.action.DOWNLOAD_STATUS";
    public static final String ACTION_UPGRADE_URL_UPDATE = "com.yunos.lifecard.action.URL_UPDATE";
    public static final String ACTION_APP_QUERY_RESULT = "com.yunos.lifecad.action.QUERY_RESULT";
    public static final String QUERY_RESULT = "result";
    /**
     * These codes are sent as the "status" extra and kept in mDownloadStatus. sendDownloadStatus
     * is never called with DOWNLOAD_IDLE, so once any status has been sent, mDownloadStatus stays
     * non-idle for the life of this instance.
     */
    public static final int DOWNLOAD_START = 0;
    public static final int DOWNLOAD_ING = 1;
    public static final int DOWNLOAD_FAILED = 2;
    public static final int DOWNLOAD_SUCCESS = 3;
    public static final int DOWNLOAD_UNZIP = 4;
    public static final int DOWNLOAD_INSTALL = 5;
    public static final int DOWNLOAD_IDLE = -1;

    public static enum DownloadStatus {
        START, PROGRESS, SUCCESS, FAILED
    }

    /**
     * Called with true by checkNetworkStatus when a URL is pending, automatic download is not
     * allowed on the current network, and no package file is on disk.
     */
    public interface UpgradeListener {
        void onUpgradeDownload(boolean needDownload);
    }

    /**
     * Preference keys. The URL key holds a string. The two time keys hold epoch milliseconds, with
     * -1 meaning never. The version key holds the installed version code at the moment install was
     * started, with -1 meaning none.
     */
    private String UPGRADE_DOWNLOAD_URL = "lifecard_upgrade_download_url";
    private String UPGRADE_CHECK_TIME = "lifecard_upgrade_check_time";
    private String UPGRADE_INSTALL_TIME = "lifecard_upgrade_install_time";
    private String UPGRADE_LIFECARD_VERSION = "lifecard_version";

    private Context mContext;
    private Context mHomeContext;
    private SharedPreferences mSp;
    private UpgradeListener mListener;
    /**
     * 86,400,000 ms, the minimum gap both between server queries and between install prompts.
     */
    private long MILLS_PER_DAY = 1000 * 60 * 60 * 24;
    private String mUrl;
    private UpgradeReceiver mReceiver;
    private int mDownloadStatus = DOWNLOAD_IDLE;

    private String APK = ".apk";
    /**
     * Fixed file name that checkApk, installApk, rmApk and isApkExist all read from the files
     * directory.
     */
    private String APK_NAME = "AliLifeCenterProvider" + APK;
    /**
     * Cached file check. It is refreshed at construction and after every download task, and
     * cleared by rmApk.
     */
    private boolean isApkExist = false;
    /**
     * True from asyncDownload until onPostExecute. While set, it blocks a second download and
     * makes trigger return false.
     */
    private boolean isDownloading = false;
    /**
     * Set by onCallback. It lets needPush pass once before a day has elapsed, and needPush clears
     * it on that pass.
     */
    private boolean isPushEnable = false;

    /**
     * Registers the receiver on the home context, so destroy must be called to unregister it. If
     * an install was started earlier, the result is judged and tracked here, and the recorded
     * version and pending URL are cleared. Otherwise any pending URL is restored.
     */
    public UpgradeManager (Context homeContext, Context context, UpgradeListener listener) {
        mContext = context;
        mHomeContext = homeContext;
        mListener = listener;
        // Preferences and files come from homeContext, while version lookups, resources and
        // broadcasts use mContext.
        mSp = homeContext.getSharedPreferences("guide", Context.MODE_PRIVATE);
        isApkExist = isApkExist();
        mReceiver = new UpgradeReceiver();
        mReceiver.register(mHomeContext);

        int lastUpgradeVersion = mSp.getInt(UPGRADE_LIFECARD_VERSION, -1);
        Log.e(TAG, "lastUpgradeVersion : " + lastUpgradeVersion);
        if (lastUpgradeVersion != -1) {
            // Example: recorded 10 and now running 11 tracks install success; still 10 tracks
            // failure.
            boolean installSuccess = Utils.getPackageVersion(mContext.getPackageName()) > lastUpgradeVersion;
            String key = installSuccess ? APP_INSTALL_SUCCESS : APP_INSTALL_FAILED;
            Log.e(TAG, "installSuccess key : " + key);
            TrackUtil.commitEvent(key, null);
            SharedPreferences.Editor editor = mSp.edit();
            editor.putInt(UPGRADE_LIFECARD_VERSION, -1);
            editor.commit();
            // In this branch mUrl stays null, so needDownload is false until a new URL is
            // broadcast.
            update(UPGRADE_DOWNLOAD_URL, null);
        } else {
            // check if update url exist;
            mUrl = mSp.getString(UPGRADE_DOWNLOAD_URL, null);
        }
    }

    /**
     * Must run before the home context goes away. A second call would unregister an
     * already-removed receiver, which Android rejects with IllegalArgumentException.
     */
    public void destroy() {
        if (mReceiver != null) {
            mReceiver.ungister(mHomeContext);
        }
    }

    /**
     * Grants at most one install prompt per day. A true result stamps the current time, so a
     * second call within 86,400,000 ms returns false. rmApk resets the stamp to -1 so the next
     * valid package prompts at once.
     */
    public boolean needInstall() {
        long current = System.currentTimeMillis();
        long lastUpdateTime = mSp.getLong(UPGRADE_INSTALL_TIME, -1);
        if (checkTime(lastUpdateTime, current)) {
            update(UPGRADE_INSTALL_TIME, current);
            return true;
        }

        return false;
    }

    /**
     * True while a URL is pending. onPostExecute clears it once a package file exists.
     */
    public boolean needDownload() {
        return mUrl != null ? true : false;
    }

    /**
     * Decides whether a server upgrade query is due. It is blocked by the resource flag or a
     * missing network. It is due if never checked, if a day has passed, or if isPushEnable is set.
     * A true result stamps the check time, clears isPushEnable and tracks the query start.
     * Example: last check 1,000 and now 86,401,000 gives a gap of exactly one day, so the query is
     * due.
     */
    public boolean needPush() {
        boolean needCheck = false;
        if (!mContext.getResources().getBoolean(R.bool.lifecard_upgrade_check)) {
            return needCheck;
        }

        if (!LifeCardReceiver.getInstance().isNetworkAvailable()) {
            Log.d(TAG, "needCheck is false : network not available.");
            return needCheck;
        }

        long current = System.currentTimeMillis();
        long lastCheckTime = mSp.getLong(UPGRADE_CHECK_TIME, -1);
        if (lastCheckTime == -1) {
            needCheck = true;
        } else if (((current - lastCheckTime) >= MILLS_PER_DAY)) {
            needCheck = true;
        } else if (isPushEnable) {
            needCheck = true;
        }
        if (needCheck) {
            String eventId = APP_QUERY_START;
            isPushEnable = false;
            Log.d(TAG, "eventId : " + eventId);
            update(UPGRADE_CHECK_TIME, current);
            TrackUtil.commitEvent(eventId, null);
        }
        Log.d(TAG, "needCheck : " + needCheck);
        return needCheck;
    }

    /**
     * Same day rule as needPush, without the push flag. Example: a gap of 86,399,999 ms returns
     * false, and -1 always returns true.
     */
    private boolean checkTime(long lastTime, long current) {
        boolean needCheck = false;
        if (lastTime == -1) {
            needCheck = true;
        } else if ((current - lastTime) >= MILLS_PER_DAY) {
            needCheck = true;
        }

        return needCheck;
    }

    /**
     * Writes only when the value changes. Because the read default is -1, writing -1 to a missing
     * key is skipped, which leaves the key absent with the same meaning.
     */
    private void update(String key, long value) {
        long oldValue = mSp.getLong(key, -1);
        if (oldValue != value) {
            Log.d(TAG, "update key : " + key + " value : " + value);
            SharedPreferences.Editor editor = mSp.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * A null value removes the key, an equal value is skipped, and anything else is stored.
     */
    private void update(String key, String value) {
        String oldValue = mSp.getString(key, null);
        if (value == null && oldValue != null) {
            mSp.edit().remove(key).commit();
        } else if (value != null && !value.equals(oldValue)) {
            Log.d(TAG, "update value : " + value);
            SharedPreferences.Editor editor = mSp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Set after ACTION_REQUEST_UPDATE. It makes the next accepted URL download at once, ignoring
     * the Wi-Fi setting, and is then cleared.
     */
    boolean forceDownload = false;

    public void setUpgradeUrl(String urlString) {
        // Ignores null and a repeat of the current URL. A repeat is accepted only when
        // forceDownload is set and nothing is downloading. Example: same URL, forceDownload true,
        // isDownloading false, so it proceeds and downloads.
        if (urlString == null || (urlString.equals(mUrl) && !(forceDownload && !isDownloading))) {
            return;
        }
        mUrl = urlString;
        update(UPGRADE_DOWNLOAD_URL, mUrl);
        if (forceDownload) {
            forceDownload = false;
            asyncDownload(mUrl);
        } else {
            checkNetworkStatus();
        }
    }

    /**
     * Downloads automatically only when the "upgrade_wifi_download" setting is "y" and the device
     * is on Wi-Fi. Otherwise it leaves the choice to the listener.
     */
    private void checkNetworkStatus() {
        if (isWifiDownload() && LifeCardReceiver.getInstance().isWifi()) {
            asyncDownload(mUrl);
        } else {
            if (mListener != null && !isApkExist()) {
                mListener.onUpgradeDownload(true);
            }
        }
    }

    /**
     * isDownloading is set on the calling thread before the task starts, so a second call made
     * before onPostExecute returns immediately.
     */
    private void asyncDownload(final String url) {
        if (isDownloading) {
            Log.d(TAG, "asyncDownload is downloading.");
            return;
        } else {
            Log.d(TAG, "asyncDownload");
        }
        isDownloading = true;

        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground, so listeners see DOWNLOAD_START
                // first.
                sendDownloadStatus(DOWNLOAD_START, 0);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // A zip must unpack and pass checkApk here. A direct .apk only gets its
                // permissions set, and its version and signature are checked later in trigger
                // before any prompt.
                if (!download(url)) {
                    return false;
                }
                if (needUnZip(url)) {
                    if (unZip(url) && checkApk()) {
                        return true;
                    } else {
                        return false;
                    }
                }

                return rename() ? true : false;
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                // Success is judged by whether the package file exists. When it does, the check
                // time and pending URL are reset so the next needPush runs a fresh query.
                isApkExist = UpgradeManager.this.isApkExist();
                isDownloading = false;
                if (isApkExist) {
                    // reset check time;
                    update(UPGRADE_CHECK_TIME, -1);
                    update(UPGRADE_DOWNLOAD_URL, null);
                    mUrl = null;
                }

                // Offers install right away only if the user is currently in the app; otherwise
                // the next trigger call handles it.
                if (isApkExist && CardManager.getInstance().isEnterApp()) {
                    trigger();
                }
            }
        };
        task.execute();
    }

    /**
     * Attaches "progress" only to DOWNLOAD_ING and "apk_path" only to DOWNLOAD_INSTALL, and
     * remembers the code so the receiver can replay it.
     */
    private void sendDownloadStatus(int status, int progress) {
        Intent intent = new Intent();
        intent.setAction(ACTION_DOWNLOAD_STATUS);
        intent.putExtra("status", status);
        if (status == DOWNLOAD_ING) {
            intent.putExtra("progress", progress);
        } else if (status == DOWNLOAD_INSTALL) {
            intent.putExtra("apk_path", buildFullPath(APK_NAME));
        }
        mDownloadStatus = status;
        mContext.sendBroadcast(intent);
    }

    /**
     * Signatures are compared only when the package's version code is strictly higher than the
     * installed one.
     */
    private boolean checkApk() {
        boolean success = false;
        if (checkVersionCode()) {
            success = checkSignature();
        }

        return success;
    }

    /**
     * With no cached setting, the default "y" allows downloading on Wi-Fi.
     */
    private boolean isWifiDownload() {
        Object obj = LifeCardCache.getInstance().getShared(mContext, "upgrade_wifi_download", "y");
        return "y".equals(obj);
    }

    /**
     * Saves the response body under the last path segment of the URL, replacing any old copy. It
     * tracks and broadcasts the outcome. An exception while opening, reading or closing makes the
     * result false.
     */
    private boolean download(String url) {
        TrackUtil.commitEvent(APP_DOWNLOAD_START, null);
        // Example: ".../pkg/a.zip" becomes "a.zip". A URL with no slash keeps its whole text,
        // since lastIndexOf gives -1 and substring starts at 0.
        String name = url.substring(url.lastIndexOf('/') + 1);
        String path = buildFullPath(name);
        boolean success = true;
        InputStream is = null;
        OutputStream fos = null;
        HttpURLConnection conn = null;

        try {
            URL downloadUrl = new URL(url);
            File file = new File(path);
            int reallySize = 0;
            if (file.exists()) {
                file.delete();
            }

            conn = (HttpURLConnection) downloadUrl.openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                success = false;
                // no status broadcast or tracking for a rejected response
                return success;
            } else {
                int size = conn.getContentLength();
                is = conn.getInputStream();
                fos = new FileOutputStream(path, false);
                int len = 0;
                byte[] buffer = new byte[4096];
                int progress = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    reallySize += len;
                    // Percent of the content length, capped at 100 and broadcast only when the
                    // whole percent rises. Example: 20,480 of 200,000 bytes gives 10.24, so 10 is
                    // sent once.
                    int p = (int) ((float) reallySize * 100 / size);
                    if (p > 100) {
                        p = 100;
                    }
                    if (p > progress) {
                        progress = p;
                        sendDownloadStatus(DOWNLOAD_ING, progress);
                    }
                }
            }
        } catch (Exception e) {
            success = false;
            Log.e(TAG, "Failed in download :" + e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }

                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                success = false;
                Log.e(TAG, "Failed in download :" + e.getMessage());
            }
        }

        // Reached only after the finally block, so a close failure still reports DOWNLOAD_FAILED.
        String eventId = success ? APP_DOWNLOAD_SUCCESS : APP_DOWNLOAD_FAILED;
        Log.d(TAG, "eventId : " + eventId);
        TrackUtil.commitEvent(eventId, null);
        if (success) {
            sendDownloadStatus(DOWNLOAD_SUCCESS, 100);
        } else {
            sendDownloadStatus(DOWNLOAD_FAILED, 0);
        }

        return success;
    }

    /**
     * Anything not ending exactly in ".apk" is treated as a zip, including a URL with a trailing
     * query string.
     */
    private boolean needUnZip(String urlString) {
        if (urlString.endsWith(APK)) {
            return false;
        }
        return true;
    }

    /**
     * True while a URL is pending or a package file is already on disk.
     */
    public boolean hasUpgradeDownload() {
        return mUrl != null || isApkExist;
    }

    /**
     * Only marks the package file world-readable and executable, and always returns true.
     */
    private boolean rename() {
        File file = new File(buildFullPath(APK_NAME));
        file.setReadable(true, false);
        file.setExecutable(true, false);
        return true;
    }

    /**
     * Writes the data of every entry in the archive, one after another, into the single package
     * file. It broadcasts DOWNLOAD_UNZIP before and DOWNLOAD_INSTALL on success.
     */
    private boolean unZip(String urlString) {
        Log.d(TAG, "unZip");
        File file = null;
        boolean success = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        sendDownloadStatus(DOWNLOAD_UNZIP, 0);
        String outPath = buildFullPath(APK_NAME);
        ZipInputStream zin = null;
        try {
            String name = urlString.substring(urlString.lastIndexOf('/') + 1);
            file = new File(buildFullPath(name));
            fis = new FileInputStream(file);
            zin = new ZipInputStream(new BufferedInputStream(fis));

            int count;
            byte data[] = new byte[1024];

            File outFile = new File(outPath);
            fos = new FileOutputStream(outFile);
            // The inner loop drains the current entry until -1, and getNextEntry then moves to the
            // next one.
            while (zin.getNextEntry() != null) {
                while ((count = zin.read(data)) != -1) {
                    fos.write(data, 0, count);
                }
            }

            outFile.setExecutable(true, false);
            outFile.setReadable(true, false);
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "Failed in unZip : " + e.getMessage());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (zin != null) {
                    zin.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed in unZip : " + e.getMessage());
            }
        }

        // The archive is deleted whether or not unpacking worked, so a retry needs a fresh
        // download.
        if (file != null) {
            file.delete();
        }

        if (success) {
            sendDownloadStatus(DOWNLOAD_INSTALL, 0);
        }

        return success;
    }

    /**
     * Always resolves against the home context's internal files directory.
     */
    private String buildFullPath(String name) {
        String dir = mHomeContext.getFilesDir().getAbsolutePath();
        return dir + "/" + name;
    }

    /**
     * Requires a regular file, so a directory with the same name does not count.
     */
    private boolean isApkExist() {
        String path = buildFullPath(APK_NAME);
        File file = new File(path);
        if (file != null && file.exists() && file.isFile()) {
            return true;
        }

        return false;
    }

    /**
     * Exposes the private file through the FileProvider authority "<package>.fileprovider" with a
     * read grant so the installer can open it. NEW_TASK is needed because the home context is used
     * instead of an activity.
     */
    private void installApk() {
        Log.d(TAG, "installApk");
        Context context = mHomeContext;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String dir = context.getFilesDir().getAbsolutePath();
        String apkPath = dir + "/" + APK_NAME;
        File f = new File(apkPath);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Shows at most one dialog at a time; mDialog is cleared on dismiss. The dialog cannot be
     * cancelled, so the user must pick install or cancel.
     */
    protected void showPackageUpdateDialog() {
        Log.d(TAG, "showPackageUpdateDialog");
        if (mDialog == null) {
            final Context context = mContext;
            Resources res = context.getResources();
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(res.getString(R.string.app_upgrade))
                    .setPositiveButton(res.getString(R.string.app_upgrade_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    installApk();
                                    TrackUtil.commitEvent(APP_INSTALL_START, null);

                                    SharedPreferences.Editor editor = mSp.edit();
                                    // Stores the version code from before the upgrade, so the next
                                    // constructor can compare it with the running version.
                                    editor.putInt(UPGRADE_LIFECARD_VERSION, Utils.getPackageVersion(mContext.getPackageName()));
                                    editor.commit();
                                }
                            })
                            .setNegativeButton(res.getString(R.string.app_upgrade_cancel),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            TrackUtil.commitEvent(APP_INSTALL_CANCEL, null);
                                        }
                                    });
            builder.setCancelable(false);
            mDialog = builder.create();
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;

                }
            });
            mDialog.show();
        }
    }

    /**
     * Deletes a package that failed checkApk and resets the install stamp, so a later valid
     * package is offered without waiting a day.
     */
    private void rmApk() {
        Log.d(TAG, "rmApk");
        File file = new File(buildFullPath(APK_NAME));
        if (file != null) {
            file.delete();
        }
        isApkExist = false;
        update(UPGRADE_INSTALL_TIME, -1);
    }

    /**
     * Checks in priority order: an existing package, then a pending URL, then whether a query is
     * due. It returns true only in the last case, telling the caller to query the server.
     * needInstall uses up the day's slot before checkApk runs; a failing package then resets the
     * slot through rmApk.
     */
    private boolean trigger() {
        boolean needQueryUpgrade = false;
        if (isDownloading) {
            Log.d(TAG, "trigger isDownloading.");
            return false;
        }

        if (isApkExist) {
            if (needInstall()) {
                if (checkApk()) {
                    showPackageUpdateDialog();
                } else {
                    rmApk();
                }
            } else {
                Log.d(TAG, "do not needInstall!");
            }
        } else if (needDownload()) {
            checkNetworkStatus();
        } else if (needPush()) {
            needQueryUpgrade = true;
        }

        return needQueryUpgrade;
    }

    /**
     * Accepts the package only when both sides have signatures, the package names match, and the
     * signature sets are equal. Set comparison ignores order and duplicates. Any exception counts
     * as a mismatch.
     */
    private boolean checkSignature() {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo apkInfo = pm.getPackageArchiveInfo(buildFullPath(APK_NAME), PackageManager.GET_SIGNATURES);
            PackageInfo appInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (apkInfo == null || appInfo == null
                    || apkInfo.signatures == null || apkInfo.signatures.length == 0
                    || appInfo.signatures == null || appInfo.signatures.length == 0) {
                Log.d(TAG, "checkSignature : no signatures");
                return false;
            }
            if (!mContext.getPackageName().equals(apkInfo.packageName)) {
                Log.d(TAG, "checkSignature : package name mismatch");
                return false;
            }
            boolean match = new HashSet<Signature>(Arrays.asList(apkInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(appInfo.signatures)));
            Log.d(TAG, "checkSignature : " + match);
            return match;
        } catch (Exception e) {
            Log.e(TAG, "Failed in checkSignature : " + e.getMessage());
            return false;
        }
    }

    /**
     * Requires a strictly newer version code. Example: 12 against an installed 12 returns false.
     */
    private boolean checkVersionCode() {
        int downloadApkVersionCode = Utils.getApkVersion(buildFullPath(APK_NAME));
        int lifeCardVersionCode = Utils.getPackageVersion(mContext.getPackageName());
        Log.d(TAG, "checkVersionCode : " + (downloadApkVersionCode > lifeCardVersionCode));
        return downloadApkVersionCode > lifeCardVersionCode;
    }

    /**
     * Public entry point for trigger. It returns true when a server query should be sent.
     */
    public boolean checkPush() {
        return trigger();
    }

    /**
     * Uses the logged-in or anonymous service according to local login state. It sends the
     * CLIENT_UPDATE_CHECK tag with version info and the cached "rule_server_time", which defaults
     * to "0". It returns true for any non-empty response.
     */
    public boolean sendRequestUpgradeCheck() {
        Boolean isLogin = TokenHelper.getInstance().isLocalLogin(mContext);
        ArrayList<String> keyList = new ArrayList<String>();
        keyList.add(TriggerUpdateTags.CLIENT_UPDATE_CHECK.name());

        Map<String, String> upgradeInfo = new HashMap<String, String>();
        upgradeInfo.put("updateCheck", Utils.buildUpgradeVersionInfo(mContext).toString());

        String time = LifeCardCache.getInstance().getShared(mContext, "rule_server_time", "0");
        String response = null;
        if (isLogin) {
            response = HsfCloudCardByLoginService.instance().triggerUpdateTime(mContext, time, keyList, upgradeInfo);
        } else {
            response = HsfCloudCardNoLoginService.instance().triggerUpdateTime(mContext, time, keyList, upgradeInfo);
        }
        return !StringUtils.isEmpty(response);
    }

    /**
     * A Boolean true tracks query success and leaves isPushEnable false. False tracks failure and
     * sets isPushEnable, so needPush passes on its next call. Other object types are ignored.
     */
    @Override
    public void onCallback(Object object) {
        Log.d(TAG, "onCallback : " + object);
        if (object instanceof java.lang.Boolean) {
            Boolean md5Fail = (Boolean) object;
            isPushEnable = !md5Fail;
            String key = md5Fail ? APP_QUERY_SUCCESS : APP_QUERY_FAILED;
            TrackUtil.commitEvent(key, null);
        }
    }

    @Override
    public void onError(String error) {

    }

    private AlertDialog mDialog;

    /**
     * Runs on the home context's main thread, so its calls into UpgradeManager happen on the same
     * thread as onPostExecute.
     */
    private class UpgradeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive action : " + action);
            if (ACTION_UPGRADE_URL_UPDATE.equals(action)) {
                String url = intent.getStringExtra("url");
                if (url != null) {
                    setUpgradeUrl(url);
                }
            } else if (ACTION_REQUEST_UPDATE.equals(action)) {
                // When idle, it requests a server check and arms forceDownload so the URL that
                // comes back downloads immediately. Otherwise it replays the last status with
                // progress 0, since actual progress is not stored.
                if (mDownloadStatus == DOWNLOAD_IDLE) {
                    sendRequestUpgradeCheck();
                    forceDownload = true;
                } else {
                    sendDownloadStatus(mDownloadStatus, 0);
                }
            }  else if (ACTION_APP_QUERY_RESULT.equals(action)) {
                // A missing extra reads as false and is passed to onCallback like a failure.
                Boolean isResponse = intent.getBooleanExtra(QUERY_RESULT, false);
                UpgradeManager.this.onCallback(isResponse);
            }
        }

        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_UPGRADE_URL_UPDATE);
            filter.addAction(ACTION_REQUEST_UPDATE);
            filter.addAction(ACTION_APP_QUERY_RESULT);
            Log.d(TAG, "register");
            // On Android 13 and later the receiver is registered as not exported, so broadcasts
            // from other apps are not delivered to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
        }

        public void ungister(Context context) {
            context.unregisterReceiver(this);
        }
    }
}
