/*
 * Wraps two contexts and decides per call which one answers: files, caches, databases, external
 * storage, the main looper, the package code path and system services come from mHomeshellContext,
 * while application info, package manager and package name come from mContext. The remaining
 * overrides, such as resources, assets, class loader, content resolver and shared preferences,
 * defer to the parent wrapper. Each override logs its name through Log.d before delegating, so
 * every call on this context shows up in the debug log. getApplicationContext returns this wrapper
 * itself rather than either inner context.
 */
package com.yunos.lifecard;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.yunos.lifecard.utils.Log;

import java.io.File;

/**
 * extends the wrap context and overrides some methods for use in the navi
 */
public class NaviContext extends WrapLifeCardContext {

    private static final String TAG = NaviContext.class.getSimpleName();

    public NaviContext(Context gsmContext , Context homeShellContext) {
        super(gsmContext, homeShellContext);
        Log.d(TAG, "NaviContext.constructor");
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        Log.d(TAG, "bindService");
        return super.bindService(service, conn, flags);
    }

    @Override
    public String[] fileList() {
        Log.d(TAG, "fileList");
        return super.fileList();
    }

    @Override
    public Context getApplicationContext() {
        Log.d(TAG, "getApplicationContext");
        // Returning this keeps callers that fetch the application context inside the same routing;
        // handing out an inner context would bypass it.
        return this;
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        Log.d(TAG, "getApplicationInfo");
        // Package identity, here and in getPackageManager and getPackageName, is taken from
        // mContext, unlike the storage paths below.
        return this.mContext.getApplicationInfo();
    }

    @Override
    public AssetManager getAssets() {
        Log.d(TAG, "getAssets");
        return super.getAssets();
    }

    @Override
    public File getCacheDir() {
        Log.d(TAG, "getCacheDir");
        // Storage locations, here and in the file and database methods below, are resolved in the
        // homeshell context, so files created through this context land in that context's package
        // directories.
        return this.mHomeshellContext.getCacheDir();
    }

    @Override
    public ClassLoader getClassLoader() {
        Log.d(TAG, "getClassLoader");
        return super.getClassLoader();
    }

    @Override
    public ContentResolver getContentResolver() {
        Log.d(TAG, "getContentResolver");
        return super.getContentResolver();
    }

    @Override
    public File getDatabasePath(String name) {
        Log.d(TAG, "getDatabasePath");
        return mHomeshellContext.getDatabasePath(name);
    }

    @Override
    public File getDir(String name, int mode) {
        Log.d(TAG, "getDir");
        return mHomeshellContext.getDir(name, mode);
    }

    @Override
    public File getExternalCacheDir() {
        Log.d(TAG, "getExternalCacheDir");
        return mHomeshellContext.getExternalCacheDir();
    }

    /**
     * getExternalCacheDirs exists only from API level 19; the annotation hides lint's warning
     * about calling it.
     */
    @SuppressLint("NewApi")
    @Override
    public File[] getExternalCacheDirs() {

        Log.d(TAG, "getExternalCacheDirs");
        return this.mHomeshellContext.getExternalCacheDirs();
    }

    @Override
    public File getExternalFilesDir(String type) {
        Log.d(TAG, "getExternalFilesDir");
        return this.mHomeshellContext.getExternalFilesDir(type);
    }

    @Override
    public File[] getExternalFilesDirs(String type) {
        Log.d(TAG, "getExternalFilesDirs");
        return mHomeshellContext.getExternalFilesDirs(type);
    }

    @Override
    public File getFileStreamPath(String name) {
        Log.d(TAG, "getFileStreamPath");
        return this.mHomeshellContext.getFileStreamPath(name);
    }

    @Override
    public File getFilesDir() {
        Log.d(TAG, "getFilesDir");
        return this.mHomeshellContext.getFilesDir();
    }

    @Override
    public Looper getMainLooper() {
        Log.d(TAG, "getMainLooper");
        return this.mHomeshellContext.getMainLooper();
    }

    @Override
    public String getPackageCodePath() {
        Log.d(TAG, "getPackageCodePath");
        return this.mHomeshellContext.getPackageCodePath();
    }

    @Override
    public PackageManager getPackageManager() {
        Log.d(TAG, "getPackageManager");
        return this.mContext.getPackageManager();
    }

    @Override
    public String getPackageName() {
        Log.d(TAG, "getPackageName");
        return this.mContext.getPackageName();
    }

    @Override
    public String getPackageResourcePath() {
        Log.d(TAG, "getPackageResourcePath");
        return super.getPackageResourcePath();
    }

    @Override
    public Resources getResources() {
        Log.d(TAG, "getResources");
        return super.getResources();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        Log.d(TAG, "getSharedPreferences");
        return super.getSharedPreferences(name, mode);
    }


    @Override
    public Object getSystemService(String name) {
        Log.d(TAG, "getSystemService " + name);
        // System services are looked up through the homeshell context, so a LayoutInflater
        // obtained this way is tied to that context rather than to this wrapper.
        return mHomeshellContext.getSystemService(name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        Log.d(TAG, "openOrCreateDatabaseL " + name);
        // Databases are opened, listed and deleted in the homeshell context, matching
        // getDatabasePath, so a given name resolves to the same file across all these calls.
        return mHomeshellContext.openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler) {
        Log.d(TAG, "openOrCreateDatabase " + name);
        return mHomeshellContext.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    @Override
    public boolean deleteDatabase(String name) {
        Log.d(TAG, "deleteDatabase" + name);
        return mHomeshellContext.deleteDatabase(name);
    }

    @Override
    public String[] databaseList() {
        Log.d(TAG, "databaseList");
        return mHomeshellContext.databaseList();
    }
}
