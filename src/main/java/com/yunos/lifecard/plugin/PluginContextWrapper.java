/*
 * Context for plugin code that acts like the host context except that resources, assets and theme
 * come from the plugin APK at apkPath. Resource ids compiled into the plugin therefore resolve
 * against the plugin's own resource table.
 */
package com.yunos.lifecard.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.yunos.lifecard.tools.Utils;

public class PluginContextWrapper extends ContextWrapper {
    private Resources mResources;
    private AssetManager mAssetManager;
    private Context mBaseContext;
    private int mThemeResource = 0;
    private Resources.Theme mTheme;

    public PluginContextWrapper(Context base, String apkPath) {
        super(base);
        mBaseContext = base;
        this.mAssetManager = Utils.createAssetManager(apkPath);
        mResources = Utils.createResources(base, mAssetManager);
    }

    @Override
    public Resources getResources() {
        return mResources;
    }

    @Override
    public AssetManager getAssets() {
        return this.mAssetManager;
    }

    @Override
    public Resources.Theme getTheme() {
        // Created lazily from the plugin resources and seeded with the attributes of the host
        // context's current theme.
        if (mTheme == null) {
            mTheme = mResources.newTheme();
            mTheme.setTo(mBaseContext.getTheme());
        }
        return mTheme;
    }
}
