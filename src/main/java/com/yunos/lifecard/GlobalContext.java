/*
 * Application-wide setup with two entry points. The constructor registers the location API key
 * through setAmapKey and logs any exception without rethrowing. enabledImageCache is static and
 * sets up the image loader singleton once with default display options and cache limits. The two
 * run independently and need no call order.
 */
package com.yunos.lifecard;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.yunos.lifecard.tools.AmapLocationApiKeySettings;
import com.yunos.lifecard.track.WirelessSecurityGuard;
import com.yunos.lifecard.utils.Log;

public class GlobalContext {

    protected static final String TAG = GlobalContext.class.getSimpleName();;

    public GlobalContext(Context context, Context homeContext) {
        Log.d(TAG, "GlobalContext context : " + context + " homeContext : " + homeContext);
        try {
            setAmapKey(context);
        } catch (Exception e) {
            Log.d(TAG, "Failed in GlobalContext : " + e.getMessage());
        }
    }

    public static void enabledImageCache(Context context,
            Context configContext) {
        try {
            Log.d(TAG, "enabledImageCache");
            // The loader is a process-wide singleton, so later calls leave the first configuration
            // in place.
            if (ImageLoader.getInstance().isInited()) {
                Log.d(TAG, "enabledImageCache isInited");
            } else {
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

                // Shows pic_default while loading and on failure, caches in memory and on disk,
                // and decodes as RGB_565, which stores 2 bytes per pixel against 4 for ARGB_8888.
                DisplayImageOptions defaultOptions = builder
                        .showImageForEmptyUri(R.drawable.pic_default)
                        .showImageOnFail(R.drawable.pic_default)
                        .showImageForEmptyUri(R.drawable.pic_default)
                        .showImageOnLoading(R.drawable.pic_default)
                        .cacheInMemory(true).cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();

                // Built from configContext rather than context.
                ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                        configContext);

                config.defaultDisplayImageOptions(defaultOptions);
                // Two loader threads, each at NORM_PRIORITY - 2, which is 3.
                config.threadPoolSize(2);
                config.threadPriority(Thread.NORM_PRIORITY - 2);
                // The memory cache keeps one decoded size per image URI.
                config.denyCacheImageMultipleSizesInMemory();
                // Disk cache files are named by the MD5 of the image URI.
                config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
                config.diskCacheSize(30000000/*30M*/);
                // LIFO makes the most recently requested image load first.
                config.tasksProcessingOrder(QueueProcessingType.LIFO);
                ImageLoaderConfiguration configuration = config.build();

                // The loader reads drawable:// images through the configuration's context.
                ImageLoader.getInstance().init(configuration);
            }
        } catch (Exception e) {
            // Any failure leaves the loader uninitialised and is only logged.
            Log.d(TAG, "enabledImageCache e=" + e);
        }

    }

    private void setAmapKey(Context context) {
        AmapLocationApiKeySettings apiKeySettings = new AmapLocationApiKeySettings(
                context);

        // Adds six pairs, each a value read with true for the first argument and one read with
        // false for the second, then applies them with setTheApiKey, which returns whether that
        // succeeded.
        boolean setAmapApi = apiKeySettings
                .appendKey(
                        WirelessSecurityGuard.getExtraData(context, "gd_sha1", true),
                        WirelessSecurityGuard.getExtraData(context, "gd_key1", false))
                .appendKey(
                        WirelessSecurityGuard.getExtraData(context, "gd_sha2", true),
                        WirelessSecurityGuard.getExtraData(context, "gd_key2", false))
                .appendKey(
                        WirelessSecurityGuard.getExtraData(context, "mz_release_sha", true),
                        WirelessSecurityGuard.getExtraData(context, "mz_release_key", false))
                .appendKey(
                        WirelessSecurityGuard.getExtraData(context, "mz_internal_sha", true),
                        WirelessSecurityGuard.getExtraData(context, "mz_internal_key", false))
                .appendKey(
                        WirelessSecurityGuard.getExtraData(context, "lifecard_sha1key", true),
                        WirelessSecurityGuard.getExtraData(context, "lifecard_key", false))
                .appendKey(
                        WirelessSecurityGuard.getExtraData(context, "mz_eng_sha", true),
                        WirelessSecurityGuard.getExtraData(context, "mz_eng_key", false))
                .setTheApiKey();
        // Failure is only logged; construction of GlobalContext goes on.
        if (!setAmapApi) {
            Log.e(TAG, "Set amap apikey failed!");
        }
    }
}
