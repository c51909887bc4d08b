/*
 * Keeps local copies of the rule SDK scripts in files/ruleSDK in step with a server-side list. The
 * constructor seeds that folder from the bundled ruleSDK assets the first time the folder is
 * created. checkSdkList runs at most once per 24 hours. It reads the cached list, restores missing
 * available files from assets, then fetches a fresh list through the base class and downloads only
 * entries that are new or changed.
 */
package com.yunos.lifecard.jsEngine;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.yunos.cloudpass.sdk.utils.json.GsonUtil;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.config.ConfigFileCallback;
import com.yunos.lifecard.config.ConfigFileManager;
import com.yunos.lifecard.utils.FileUtils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class JSSDKManager extends ConfigFileManager {
    public static final String TAG = JSSDKManager.class.getSimpleName();
    private static final String DEFAULT_HOST = "https://rules.example/3.0.0";
    private static final String DEFAULT_PATH = "/ruleSDK";
    private static final String LIST_PATH = DEFAULT_HOST + "/jssdklist.json";
    /**
     * Preference key for the last check time in milliseconds; a missing value reads as 0, so the
     * first check always runs.
     */
    public static final String JSSDK_CHECKTIME = "jssdk_checktime";
    private static JSSDKManager instance = null;
    /**
     * Holds the old list so the update callback can compare the fresh list against it.
     */
    private List<SdkItem> mItemList = null;

    private JSSDKManager(Context context) {
        super(context);
        mCacheDir = context.getFilesDir().getPath() + DEFAULT_PATH;
        File file = new File(mCacheDir);
        // Assets are copied only when the folder is missing; an existing but incomplete folder is
        // repaired later by localFilesCheck.
        if (!file.exists()) {
            file.mkdirs();
            FileUtils.copyAssetFolder(context.getAssets(),"ruleSDK",mCacheDir);
        }
    }

    public static JSSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new JSSDKManager(context);
        }
        return instance;
    }

    public void checkSdkList() {
        try {
            // Returning here skips both the local repair and the server check.
            if(!sdkNeedCheck()){
                Log.d(TAG,"sdk donot Need Check");
                return ;
            }
            // If parsing yields a null list, localFilesCheck throws and the outer catch ends the
            // check before any server request.
            String oldlistStr = getResultFromCache(LIST_PATH);
            mItemList = GsonUtil.fromJson(oldlistStr,
                    new TypeToken<List<SdkItem>>() {
                    });
            //检测本地文件的一致性
            localFilesCheck(mItemList);
            //check listFile
            //获取差异列表
            checkCacheAvailable(LIST_PATH, new ConfigFileCallback() {
                @Override
                public void onFileUpdateSuccess(String listStr) {
                    Log.d(TAG, "get new list");
                    try {
                        List<SdkItem> newlist = GsonUtil.fromJson(listStr,
                                new TypeToken<List<SdkItem>>() {
                                });
                        List<SdkItem> modifyList = getModifyList(mItemList, newlist);
                        //下载差异sdk文件
                        updateJSSDK(modifyList);
                    } catch (Exception e) {
                        Log.e(TAG, "checkSdkList onFileUpdateSuccess", e);
                    }

                }

                @Override
                public void onFileUpdateFailed() {
                    Log.d(TAG, "sdk donot need update");
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "checkSdkList", e);
        }
    }

    private void localFilesCheck(List<SdkItem> list) {
        for (SdkItem item : list) {
            // ignore not available js
            if (true == item.available) {
                if (!localFileExist(getFileName(item.getLink()))) {
                    Log.d(TAG, "localFile donot Exist" + item.getLink());
                    move2Cache(getFileName(item.getLink()));
                }
            }
        }
    }

    /**
     * Returns server entries whose name matches no old entry (case ignored), plus available
     * entries whose signature differs from the same-named old one. Entries removed from the server
     * are not reported, and a null list gives an empty result. For example, with all entries
     * available, old {a:s1, b:s2} and new {a:s1, b:s3, c:s4} give [b, c].
     */
    private List<SdkItem> getModifyList(List<SdkItem> listA, List<SdkItem> listB) {
        Log.d(TAG, "get different list from server");
        List<SdkItem> diffList = new ArrayList<SdkItem>();
        if (listA != null && listB != null) {
            for (SdkItem b : listB) {
                boolean isDiff = true;
                for (SdkItem a : listA) {
                    if (b.getName().equalsIgnoreCase(a.getName())) {
                        Log.d(TAG, "same item:");
                        isDiff = false;
                        if (b.available && !b.getSignature().equalsIgnoreCase(a.getSignature())) {
                            Log.d(TAG, "diff signature new:" + b.getSignature() + " old:" + a.getSignature());
                            isDiff = true;
                        }
                        // Only the first old entry with the same name is compared.
                        break;
                    }
                }
                if (isDiff) {
                    Log.d(TAG, "add diff item:" + b.getName());
                    diffList.add(b);
                }
            }
        }
        Log.d(TAG, "get diff size:" + diffList.size());
        return diffList;
    }

    private void updateJSSDK(List<SdkItem> list) {
        for (SdkItem item : list) {
            // ignore not available js
            if (true == item.available) {
                // The sub-folder is set right before each item's updateCache call, so every link
                // is paired with the folder taken from its own URL.
                setSubFolder(getSubFolder(item.getLink()));
                updateCache(item.getLink(), null);
            }
        }
    }

    private boolean sdkNeedCheck(){
        boolean ret = false;
        String lastCheckTime = LifeCardCache.getInstance().getShared(mContext,JSSDK_CHECKTIME,"0");
        Log.d(TAG,"lastCheckTime:" + lastCheckTime);
        try {
            long check_time = Long.parseLong(lastCheckTime);
            // 24 * 60 * 60 * 1000 is 86,400,000 ms. Math.abs also grants a check when the stored
            // time is ahead of the clock. The new time is saved as soon as a check is granted, so
            // a failed check is not retried within the day. An unparsable stored value is logged
            // and gives false.
            if(Math.abs(System.currentTimeMillis() - check_time) > 24 * 60 * 60 * 1000){
                //超过24小时
                ret = true;
                LifeCardCache.getInstance().update(mContext,JSSDK_CHECKTIME,System.currentTimeMillis());
            }
        } catch (Exception e) {
            Log.e(TAG,"sdkNeedCheck" , e);
        }

        return ret;

    }

    private boolean localFileExist(String url) {
        try {
            // url here is already a bare file name from getFileName, resolved directly under
            // mCacheDir.
            File file = new File(mCacheDir + "/" + url);
            return file.exists();
        } catch (Exception e) {
            Log.e(TAG,"localFileExist",e);
        }
        return false;
    }

    private final String getFileName(String url) {
        if (StringUtils.isEmpty(url)) {
            Log.d(TAG, "url is null");
            return null;
        }
        // Keeps the text after the last slash, so .../lib/util.js gives util.js; a string with no
        // slash comes back whole, since lastIndexOf returns -1.
        url = url.substring(url.lastIndexOf('/') + 1);
        Log.d(TAG, "getFileName:" + url);
        return url;
    }

    protected String move2Cache(String filename) {
        String result = null;
        InputStream inputStream = null;
        FileWriter fw = null;
        try {
            if (mContext == null || mCacheDir == null) {
                Log.e(TAG, "context or cache directory is null");
                return null;
            }
            Log.d(TAG, "load file from assets");
            // DEFAULT_PATH without its leading slash is the asset folder ruleSDK, so asset
            // ruleSDK/<filename> overwrites mCacheDir/<filename>.
            inputStream = mContext.getAssets().open(DEFAULT_PATH.substring(1) + "/" + filename);
            result = inputStream2String(inputStream, "UTF-8");
            fw = new FileWriter(mCacheDir + "/" + filename, false);
            fw.write(result);

        } catch (Exception e) {
            Log.e(TAG, "getResultFromCache error:", e);
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }

            } catch (Exception e) {
                Log.e(TAG, "close stream error");
            }
        }
        // Returns the copied text, or null if the context or folder is unset or the asset cannot
        // be read.
        return result;
    }

    private String getSubFolder(String url) {
        String subFolder = "";
        // Strips DEFAULT_HOST and the file name. DEFAULT_HOST plus /lib/a.js gives /lib,
        // DEFAULT_HOST plus /a.js gives an empty string, and a URL on another host also gives an
        // empty string.
        if (!StringUtils.isEmpty(url) && url.contains(DEFAULT_HOST)) {
            subFolder = url.replace(DEFAULT_HOST, "");
            if (subFolder.lastIndexOf('/') != -1) {
                subFolder = subFolder.substring(0, subFolder.lastIndexOf('/'));
            } else {
                subFolder = "";
            }
        }
        return subFolder;
    }

    /**
     * One entry of the SDK list: name matches entries when diffing, signature detects changed
     * content, link is used for download and file naming, and available gates both restore and
     * download.
     */
    public static class SdkItem {
        public String name;
        public boolean available;
        public String signature;
        public String link;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isAvailable() {
            return available;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
