/*
 * Keeps one shared instance that turns a set of template names into verified plugin APK files.
 * getApk drops names already in progress, reads the remote APK list, and getComparedData keeps the
 * requested entries that carry a url. downloadApkTask then starts one AsyncTask per entry, which
 * fetches the file through checkCacheAvailable, checks its MD5 against the entry's signature,
 * records it in the plugin table and stores a Y or N status. mDownloadSet holds the names in
 * progress across calls. Once every entry of a batch has reported, one broadcast names those that
 * passed.
 */
package com.yunos.lifecard.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.yunos.lifecard.config.ConfigFileCallback;
import com.yunos.lifecard.config.ConfigFileManager;
import com.yunos.lifecard.config.Decrypt;
import com.yunos.lifecard.model.PluginDataInfo;
import com.yunos.lifecard.service.CardServiceDAO;
import com.yunos.lifecard.service.CardServiceTool;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.PluginDataField;
import com.yunos.lifecard.utils.FileUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class PluginAPKManager extends ConfigFileManager {
    public static final String TAG = PluginAPKManager.class.getSimpleName();
    /**
     * Source of the JSON list keyed by template name; each value is an object with url, signature
     * and available fields, as read by getComparedData and checkAPK.
     */
    public static final String APK_LIST_URL = "https://smsparser.example/3.0.0.1/apklist.txt";

    private static PluginAPKManager instance = null;
    /**
     * Names already handed to a download, kept across calls so they are not requested again; names
     * that pass stay, while failed or unlisted ones are removed.
     */
    private Set<String> mDownloadSet = null;

    private PluginAPKManager(Context context) {
        super(context);
        mDownloadSet = new HashSet<String>();
        setIntervalTime(5 * 1000L);// 5s
    }

    /**
     * Builds the instance lazily; the context from the first call is kept until releaseInstance
     * clears it.
     */
    public static PluginAPKManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginAPKManager(context);
        }
        return instance;

    }

    /**
     * Null or empty input does nothing; otherwise only names not already in mDownloadSet reach the
     * list lookup and the downloads.
     */
    public void getApk(final Set<String> tplList) {
        if (tplList == null || tplList.size() == 0) {
            // noneed dealwithAPK
            Log.d(TAG, "getApk:tplList is empty");
            return;
        } else {
            // need dealwithAPK
            // filter the tpl that is downloaded
            JSONObject urlList = getUrlList(mergeSet(tplList));
            downloadApkTask(urlList);
        }
    }

    /**
     * Returns the incoming set with names already in progress removed, and adds the rest to
     * mDownloadSet: mDownloadSet {a, b} and set {b, c} return {c} and leave {a, b, c}. The
     * caller's set is changed in place. When mDownloadSet is empty, it becomes that same set
     * object.
     */
    private Set<String> mergeSet(Set<String> set) {
        try {
            Log.d(TAG, "merge set:" + set);
            if (set == null || set.size() == 0) {
                Log.d(TAG, "set is null or size == 0");
            } else {
                if (mDownloadSet == null || mDownloadSet.size() == 0) {
                    Log.d(TAG, "mDownloadSet is null or size == 0");
                    mDownloadSet = set;
                } else {
                    for (String item : mDownloadSet ) {
                        if (set.contains(item)) {
                            set.remove(item);
                        }
                    }
                    mDownloadSet.addAll(set);
                    Log.d(TAG, "after merge:" + set);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "mergeSet", e);
        }
        return set;
    }

    /**
     * All entries of one call share updateStatus and report against urlList.length(), which lets
     * sendBroadCast tell when the whole batch is done. A null or empty list means nothing to
     * fetch, so the in-progress set is cleared.
     */
    public void downloadApkTask(JSONObject urlList) {
        try {
            Map<String, String> updateStatus = new HashMap<String, String>();
            if (urlList == null || urlList.length() == 0) {
                // no need to download
                Log.d(TAG, "no urllist compare");
                if (mDownloadSet != null) {
                    mDownloadSet.clear();
                }
            } else {
                Iterator iterator = urlList.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String apkUrl = urlList.optJSONObject(key).toString();
                    downloadApk(key, apkUrl, urlList.length(), updateStatus);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "downloadApkTask", e);
        }
    }

    /**
     * Runs on an AsyncTask with params[0] as the template name and params[1] as the entry's JSON
     * text. The returned Boolean goes nowhere because onPostExecute is empty.
     */
    private void downloadApk(final String tplname, final String apkInfo, final int len,
            final Map<String, String> updateStatus) {
        try {
            new AsyncTask<String, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(String... params) {
                    try {
                        if (params.length != 2) {
                            Log.w(TAG, "downloadApk:invaild params");
                            return false;
                        }
                        String stringUrl = new JSONObject(params[1]).optString("url");
                        if (StringUtils.isEmpty(stringUrl)) {
                            return false;
                        }
                        final String url = stringUrl;
                        // The callback decides the outcome: success verifies the file and marks
                        // the name Y or N, and failure marks it N. In both cases sendBroadCast is
                        // tried after the status is stored.
                        checkCacheAvailable(url, new ConfigFileCallback() {
                            @Override
                            public void onFileUpdateSuccess(String result) {
                                Log.d(TAG , "downloadApk:" + url + ":updateSuccess!!!");
                                try {
                                    // Rereads the APK list with no callback, so the signature and
                                    // available flag checked are those of the current list rather
                                    // than the entry passed in.
                                    String newlyUrlList = getResultByUrl(APK_LIST_URL, null);
                                    JSONObject apkInfo = new JSONObject(newlyUrlList).optJSONObject(tplname);
                                    // md5 check
                                    if (checkAPK(apkInfo)) {
                                        DBUpdate(params[0], url);
                                        updateStatus.put(tplname, "Y");
                                    } else {
                                        updateStatus.put(tplname, "N");
                                        // A rejected name leaves mDownloadSet so that a later
                                        // getApk can request it again.
                                        mDownloadSet.remove(tplname);
                                    }
                                    sendBroadCast(len, updateStatus);
                                } catch (Exception e) {
                                    if (mDownloadSet != null) {
                                        mDownloadSet.remove(tplname);
                                    }
                                    Log.e(TAG, "onFileUpdateSuccess: ", e);
                                }
                            }
                            
                            @Override
                            public void onFileUpdateFailed() {
                                try {
                                    Log.d(TAG, "downloadApk:" + url + ":updateFailed!!!");
                                    updateStatus.put(tplname, "N");
                                    sendBroadCast(len, updateStatus);
                                    mDownloadSet.remove(params[0]);
                                } catch (Exception e) {
                                    Log.e(TAG, "onAPKUpdateFailed", e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        if (mDownloadSet != null) {
                            mDownloadSet.remove(tplname);
                        }
                        Log.e(TAG, "doInBackground:", e);
                    }
                    return true;
                }
                @Override
                protected void onPostExecute(Boolean result) {
                }
            }.execute(tplname, apkInfo);
        } catch (Exception e) {
            Log.e(TAG, "downloadApk", e);
        }
    }

    /**
     * Compares the list string that getResultByUrl returns now against tplList. If the list file
     * later updates, the callback rereads it, compares again and starts another batch of
     * downloads. On an exception, an empty object is returned.
     */
    public JSONObject getUrlList(final Set<String> tplList) {
        JSONObject updateList = new JSONObject();
        try {
            Log.d(TAG, "getUrlList + tpl  = " + tplList.toString());
            String urllist = getResultByUrl(APK_LIST_URL, new ConfigFileCallback() {
                
                @Override
                public void onFileUpdateSuccess(String result) {
                    Log.d(TAG, APK_LIST_URL + " update success!!!");
                    String newUrlList = getResultByUrl(APK_LIST_URL, null);
                    Log.d(TAG, "kkk:" + newUrlList);
                    JSONObject updateList = getComparedData(newUrlList, tplList);
                    if (updateList != null && updateList.length() != 0) {
                        downloadApkTask(updateList);
                    }
                }
                
                @Override
                public void onFileUpdateFailed() {
                    Log.d(TAG, APK_LIST_URL + " update failed");
                }
            });
            Log.d(TAG, "kkk:" + urllist);
            updateList = getComparedData(urllist, tplList);
            Log.d(TAG, "getUrlList -");
        } catch (Exception e) {
            Log.e(TAG, "getUrlList", e);
        }
        return updateList;
    }

    /**
     * Returns null for an empty list string. Otherwise it returns a JSON object holding the listed
     * entry of each requested name whose url is non-empty. Names absent from the list leave
     * mDownloadSet, while names listed with an empty url are skipped but stay in it. A parse
     * failure clears mDownloadSet and returns whatever was collected so far.
     */
    public JSONObject getComparedData(String urllist, Set<String> tplList) {
        JSONObject updateList = null;
        if (StringUtils.isEmpty(urllist)) {
            // url list is empty
            Log.d(TAG, "getComparedData: empty urllist");
        } else {
            updateList = new JSONObject();
            try {
                JSONObject urlInfo = new JSONObject(urllist);
                // Iterates over a copy because tplList can be the same object as mDownloadSet,
                // after mergeSet, and names are removed from it inside the loop.
                for (String tplType : new HashSet<String>(tplList)) {
                    JSONObject apkinfo = urlInfo.optJSONObject(tplType);
                    if (urlInfo.optJSONObject(tplType) == null) {
                        mDownloadSet.remove(tplType);
                        continue;
                    }
                    if (!StringUtils.isEmpty(apkinfo.optString("url"))) {
                        updateList.put(tplType, urlInfo.optJSONObject(tplType));
                        Log.d(TAG, "put into update list:key:" + tplType + " value:" + urlInfo.optJSONObject(tplType).toString());
                    } else {
                        Log.d(TAG, "empty apkurl when tpltype = " + tplType);
                    }
                }
            } catch (Exception e) {
                if (mDownloadSet != null) {
                    mDownloadSet.clear();
                }
                Log.e(TAG, "getComparedData", e);
            }
        }
        return updateList;
    }

    private void DBUpdate(String tplType, String url) {
        try {
            Log.d(TAG, "update database +");
            int pos = url.lastIndexOf('/');
            String stringDownloadPath = "content://" + mContext.getPackageName() + File.separator + "files";
            String stringFileName = url.substring(pos+ 1);
            CardDBAdapter mCardDBAdapter = CardServiceTool.getDBAdapter(mContext);
            ContentValues values = new ContentValues();
            values.put(PluginDataField.tpl_type.name(), tplType);
            values.put(PluginDataField.file_path.name(), stringDownloadPath);
            values.put(PluginDataField.file_name.name(), stringFileName);
            values.put(PluginDataField.last_modify.name(), System.currentTimeMillis());
            PluginDataInfo.insert(null, values, mCardDBAdapter);
            Log.d(TAG, "update database -");
        } catch (Exception e) {
            Log.e(TAG, "DBUpdate", e);
        }
    }

    /**
     * Passes only when url, signature and available are all non-empty and available is Y in any
     * case. The MD5 of the file in the app's files directory, named as in DBUpdate, must also
     * equal Decrypt.decrypt of the signature, ignoring case. A null entry or any exception gives
     * false.
     */
    private boolean checkAPK(JSONObject jobj) {
        boolean res = false;
        if (jobj != null) {
            try {
                String url = jobj.optString("url");
                String signature = jobj.optString("signature");
                String available = jobj.optString("available");
                Log.d(TAG, "checkAPK: " + " params url =" + url + " signature =" + signature + " available=" + available);
                if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(signature) && !StringUtils.isEmpty(available)) {
                    if (available.toUpperCase(Locale.ENGLISH).equals("Y")) {
                        String localPath = mContext.getFilesDir().getPath() + "/" + url.substring(url.lastIndexOf("/") + 1);
                        String remoteMD5 = Decrypt.decrypt(signature);
                        String localMD5 = FileUtils.md5(localPath);
                        Log.d(TAG, "localMD5:" + localMD5 + " remoteMD5:" + remoteMD5);
                        if (localMD5.toUpperCase(Locale.ENGLISH).equals(remoteMD5.toUpperCase(Locale.ENGLISH))) {
                            Log.d(TAG, "check apk pass");
                            res = true;
                        }
                    } else {
                        Log.d(TAG, "available = " + available);
                    }
                }
            } catch (Exception e) {
                res = false;
                Log.e(TAG, "checkAPK:", e);
            }
        }
        return res;
    }

    /**
     * Drops the shared instance and its context; the next getInstance call builds a fresh manager
     * with an empty mDownloadSet.
     */
    public void releaseInstance() {
        instance = null;
        mContext = null;
    }
    
    /**
     * Acts only once updateStatus holds exactly len names, that is, once every entry of the batch
     * has reported. With len 2, a as Y and b as N, the second report broadcasts the text of {a}. A
     * finished batch with no Y sends nothing.
     */
    private void sendBroadCast(int len, Map<String, String> updateStatus) {
        try {
            if (updateStatus == null || updateStatus.size() != len) {
                Log.d(TAG, "len = " + len + " and status = " + updateStatus);
            } else {
                Set<String> tplSet = new HashSet<String>();
                for (String key : updateStatus.keySet()) {
                    if (updateStatus.get(key).equals("Y")) {
                        tplSet.add(key);
                    }
                }
                if (tplSet.size() >= 1) {
                    CardServiceDAO.broadcastCardManager(mContext, "refreshsubtip", tplSet.toString());
                    Log.d(TAG, "sendBroadCast:broadcast send");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "sendBroadCast", e);
        }
    }
}
