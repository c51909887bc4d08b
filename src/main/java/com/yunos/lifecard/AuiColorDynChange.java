/*
 * Keeps this app's AUI color resources in step with the system's dynamic color configuration and
 * tells listeners when those colors change. The constructor captures the current configuration in
 * a DynColorSetting and applies the resolved colors at once. After that, either the optional
 * broadcast receiver or an outside caller passes a new Configuration to onColorConfigChange. That
 * method applies the colors again and notifies listeners only when the color map really differs.
 * The receiver is registered on the home context, so destroy unregisters it from there.
 */
package com.yunos.lifecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseIntArray;

import com.yunos.alimobilesearch.AppEngine;
import com.yunos.lifecard.utils.Log;

import java.util.ArrayList;
import java.util.List;

import yunos.ui.util.DynColorSetting;

public class AuiColorDynChange {
    private static final String ACTION_CONFIG_COLOR_CHANGE = "com.aliyun.action.COLOR_CHANGED";
    private static final String TAG = "AuiColorDynChange";
    /**
     * Listeners run in insertion order on each real color change, and the same listener added
     * twice is called twice.
     */
    private List<AuiColorDynChangeListener> mListeners = new ArrayList<AuiColorDynChangeListener>();
    private DynColorSetting mDynColorSetting;
    private Context mContext;
    private Context mHomeContext;
    private BroadcastReceiver mReceiver;

    /**
     * The colors are applied here before any listener can be added, so the first setup produces no
     * callbacks. With needReceiver false no receiver is created and destroy does nothing.
     */
    public AuiColorDynChange(Context ctx, Context homeCtx, boolean needReceiver) {
        mContext = ctx;
        mHomeContext = homeCtx;
        Resources res = ctx.getResources();
        mDynColorSetting = new DynColorSetting(res.getConfiguration());
        DynColorSetting.setColorIDReady(res, ctx.getPackageName());
        overlayDynColorRes(ctx, mDynColorSetting);
        if (needReceiver) {
            register();
        }
    }

    public void destroy() {
        unregister();
    }

    public void addListener(AuiColorDynChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(AuiColorDynChangeListener listener) {
        mListeners.remove(listener);
    }

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CONFIG_COLOR_CHANGE);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ACTION_CONFIG_COLOR_CHANGE.equals(action)) {
                    // The intent carries no colors, so the current configuration of mContext is
                    // read instead and compared with the stored map.
                    onColorConfigChange(mContext.getResources().getConfiguration());
                }
            }
        };

        mHomeContext.registerReceiver(mReceiver, filter);
    }

    private void unregister() {
        if (mReceiver != null) {
            mHomeContext.unregisterReceiver(mReceiver);
        }
    }

    public void onColorConfigChange(Configuration config) {
        // An unchanged color map skips both the overlay and all listener calls, so a repeated
        // broadcast costs only this comparison.
        if (!mDynColorSetting.isSameColorMap(config)) {
            mDynColorSetting.updateColorMap(config);
            overlayDynColorRes(mContext, mDynColorSetting);
            for (AuiColorDynChangeListener l : mListeners) {
                // Each listener call is wrapped on its own, so one that throws is logged and the
                // rest are still notified.
                try {
                    l.onColorDynChange();
                } catch (Exception ex) {
                    Log.e(TAG, "Failed in onColorConfigChange : " + ex.getMessage());
                }
            }
        }
    }

    private void overlayDynColorRes(Context context, DynColorSetting colorSetting) {
        Log.d(TAG, "overlayDynColorRes");

        Resources resources = context.getResources();
        // Earlier overlay entries are cleared first; in restore mode nothing is added back, so the
        // stock resources stay in use.
        DynColorSetting.clearNewResArray(resources);
        if (!colorSetting.isRestoreMode()) {
            String[] CommonColorKeys = new String[] {
                    "header_color", "header_text_color", "header_widget_color_normal", "hw_color_primary", "hw_color_primary_dark",
            };
            // These pair by index with the keys above: key i is looked up, falls back to default
            // resource i when absent, and the result is stored under that resource id.
            int[] CommonDefaultValues = new int[] {
                    R.color.aui_header_bg, R.color.aui_header_text_color, R.color.aui_back_color,
                    R.color.aui_color_active_primary, R.color.aui_button_positive_solid_pressed_color,
            };
            SparseIntArray newcolors = new SparseIntArray();
            int N = CommonColorKeys.length;
            int i, color;
            for (i = 0; i < N; i++) {
                color = colorSetting.getColorValue(CommonColorKeys[i], CommonDefaultValues[i]);
                newcolors.put(CommonDefaultValues[i], color);
            }

            // Search colors come from two parallel AppEngine arrays and go into the same map,
            // where a resource id already present is overwritten.
            String[] searchColorKeys = AppEngine.colorKeys;
            int[] searchValues = AppEngine.defaultValues;
            int M = searchColorKeys.length;
            for (i = 0; i < M; i++) {
                color = colorSetting.getColorValue(searchColorKeys[i], searchValues[i]);
                newcolors.put(searchValues[i], color);
            }
            // The dark-mode flag is stored as an int under the boolean resource id, with that
            // resource's own value as the fallback.
            int darkmode = colorSetting.getDarkMode(resources.getBoolean(R.bool.dark_mode));
            newcolors.put(R.bool.dark_mode, darkmode);
            DynColorSetting.setNewAUIDynColorRes(context, colorSetting, newcolors);
        }
    }

    public interface AuiColorDynChangeListener {
        public void onColorDynChange();
    }
}
