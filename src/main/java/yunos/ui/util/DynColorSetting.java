/*
 * Moves a dynamic color map between the global Configuration, per-app resources and
 * SharedPreferences, going through ReflectHelper for every framework call. An instance wraps the
 * color map taken from one Configuration and answers key lookups. The static side resolves, per
 * color key, resource IDs and current colors from the hwdroid, android and caller packages into
 * shared arrays, then fills a SparseIntArray mapping each ID whose current color differs to the
 * new color and hands it to the resource overlay. updateDynamicColor pushes a bundle into the
 * system configuration and persists it, and readDynamicColorBundle supplies the saved one when
 * none is given.
 */
package yunos.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseIntArray;

public class DynColorSetting {
    /**
     * Shared per process and filled lazily by whichever initializer runs first: slot i holds the
     * hwdroid entry for key DYNCOLOR_KEYSET[i + 1], slot i + PRAMS_NUM the android entry, slot i +
     * 2 * PRAMS_NUM the caller package entry. An ID of 0 means no such resource, and its color
     * stays 0.
     */
    public static int[] AUI_KEY_COLORID_SET;
    public static int[] AUI_KEY_COLOR_SET;
    /**
     * Number of keys turned into resource overrides: DYNCOLOR_KEYSET indexes 1 to 8,
     * HW_COLOR_PRIMARY through HW_HIGHLIGHTED_TEXT; the mode at index 0 and the header keys never
     * reach resources.
     */
    public static final int PRAMS_NUM = 8;
    private static final String TAG = "DynColorSetting";

    /***
     * PREFS_READ:  sharepreference file name.
     */
    private static final String PREFS_READ = "PREFS_DYNAMIC_COLOR";

    /***
     * Values of the ro.yunos.support.dyncolor property.
     * STR_UNKOWN:   default when the property is not set
     */
    private static final String STR_YES = "yes";
    private static final String STR_NO = "no";
    private static final String STR_UNKOWN = "unknown";
    /**
     * true when ro.yunos.support.dyncolor is "yes"
     */
    private static final boolean IS_SUPPORT_DYNCOLOR = STR_YES.equals(ReflectHelper.SystemProperties.get(
            "ro.yunos.support.dyncolor", STR_UNKOWN));


    /**
     * Configuration property mode
     * mode = 1 mean use new color, int mode = 0 mean restore old color
     */
    public static final String DYNCOLOR_MODE = "dyncolor_mode";
    /**
     * isRestoreMode defaults an absent mode to 0, so a missing mode counts as restore.
     */
    public static final int DYNCOLOR_MODE_RESTORE = 0;
    public static final int DYNCOLOR_MODE_APPLY = 1;

    public static final String HW_COLOR_PRIMARY = "hw_color_primary";
    public static final String HW_COLOR_PRIMARY_DARK = "hw_color_primary_dark";
    public static final String HW_COLOR_PRIMARY_DISABLED = "hw_color_primary_disabled";
    public static final String HW_DIALOG_OK_BUTTON_TEXT_DISABLE = "hw_dialog_ok_button_text_disable";
    public static final String HW_HIGHLIGHTED_TEXT = "hw_highlighted_text";

    public static final String HW_BUTTON_COLOR_PRESSED = "hw_button_color_pressed";
    public static final String HW_BUTTON_COLOR_NORMAL = "hw_button_color_normal";
    public static final String HW_BUTTON_COLOR_DISABLE = "hw_button_color_disable";

    /**
     * header color
     */
    public static final String HEADER_COLOR = "header_color";
    public static final String HEADER_TEXT_COLOR_UNCHECKED = "header_text_color_unchecked";
    public static final String HEADER_TEXT_COLOR = "header_text_color";
    public static final String HEADER_WIDGET_PRESSED = "header_widget_color_pressed";
    public static final String HEADER_WIDGET_NORMAL = "header_widget_color_normal";
    public static final String HEADER_WIDGET_DISABLE = "header_widget_color_disable";
    public static final String HEADER_DIVIDER = "header_divider";
    public static final String DARK_MODE = "dark_mode";

    /***
     * DYNCOLOR_KEYSET:  keys of the dynamic color map
     */
    public static final String[] DYNCOLOR_KEYSET = new String[] {
        DynColorSetting.DYNCOLOR_MODE,
        DynColorSetting.HW_COLOR_PRIMARY,
        DynColorSetting.HW_COLOR_PRIMARY_DARK,
        DynColorSetting.HW_COLOR_PRIMARY_DISABLED,
        DynColorSetting.HW_BUTTON_COLOR_PRESSED,
        DynColorSetting.HW_BUTTON_COLOR_NORMAL,
        DynColorSetting.HW_BUTTON_COLOR_DISABLE,
        DynColorSetting.HW_DIALOG_OK_BUTTON_TEXT_DISABLE, 
        DynColorSetting.HW_HIGHLIGHTED_TEXT,
        DynColorSetting.HEADER_COLOR,
        DynColorSetting.HEADER_TEXT_COLOR_UNCHECKED,
        DynColorSetting.HEADER_TEXT_COLOR,
        DynColorSetting.HEADER_WIDGET_PRESSED,
        DynColorSetting.HEADER_WIDGET_NORMAL, 
        DynColorSetting.HEADER_WIDGET_DISABLE,
        DynColorSetting.HEADER_DIVIDER,
        DynColorSetting.DARK_MODE
    };
    /**
     * Color map of the Configuration last taken by this instance; when null, every lookup returns
     * its default.
     */
    private ArrayMap<String, Object> mCurrentColorMap;

    public DynColorSetting(Configuration newConfig) {
        mCurrentColorMap = ReflectHelper.Configuration.getColorMap(newConfig);
    }

    /**
     * Three-slot layout, length 24, for an app with its own copies of the keys under suggPackName.
     * A color is read only for a nonzero ID, so absent resources leave 0 in both arrays.
     */
    public static void setColorIDReady(Resources res, String suggPackName) {
        AUI_KEY_COLORID_SET = new int[PRAMS_NUM * 3];
        AUI_KEY_COLOR_SET = new int[PRAMS_NUM * 3];
        for (int i = 0; i < PRAMS_NUM; i++) {

            AUI_KEY_COLORID_SET[i] = ReflectHelper.hwdroid.getColorID(DYNCOLOR_KEYSET[i + 1],
                    "hwdroid");
            if (AUI_KEY_COLORID_SET[i] != 0)
                AUI_KEY_COLOR_SET[i] = res.getColor(AUI_KEY_COLORID_SET[i]);

            AUI_KEY_COLORID_SET[i + PRAMS_NUM] = ReflectHelper.hwdroid.getColorID(
                    DYNCOLOR_KEYSET[i + 1], "android");
            if (AUI_KEY_COLORID_SET[i + PRAMS_NUM] != 0)
                AUI_KEY_COLOR_SET[i + PRAMS_NUM] = res
                        .getColor(AUI_KEY_COLORID_SET[i + PRAMS_NUM]);

            AUI_KEY_COLORID_SET[i + 2 * PRAMS_NUM] = ReflectHelper.hwdroid.getColorID(
                    DYNCOLOR_KEYSET[i + 1], suggPackName);
            if (AUI_KEY_COLORID_SET[i + 2 * PRAMS_NUM] != 0)
                AUI_KEY_COLOR_SET[i + 2 * PRAMS_NUM] = res
                        .getColor(AUI_KEY_COLORID_SET[i + 2 * PRAMS_NUM]);

        }

    }

    /**
     * Two-slot layout, length 16, covering only hwdroid and android; setPrimaryColor reads
     * third-slot indexes, so it needs the array built by setColorIDReady.
     */
    public static void setColorIDReadyForNonDecouplingApp(Resources res) {
        AUI_KEY_COLORID_SET = new int[PRAMS_NUM * 2];
        AUI_KEY_COLOR_SET = new int[PRAMS_NUM * 2];
        for (int i = 0; i < PRAMS_NUM; i++) {

            AUI_KEY_COLORID_SET[i] = ReflectHelper.hwdroid.getColorID(DYNCOLOR_KEYSET[i + 1],
                    "hwdroid");
            if (AUI_KEY_COLORID_SET[i] != 0)
                AUI_KEY_COLOR_SET[i] = res.getColor(AUI_KEY_COLORID_SET[i]);

            AUI_KEY_COLORID_SET[i + PRAMS_NUM] = ReflectHelper.hwdroid.getColorID(
                    DYNCOLOR_KEYSET[i + 1], "android");
            if (AUI_KEY_COLORID_SET[i + PRAMS_NUM] != 0)
                AUI_KEY_COLOR_SET[i + PRAMS_NUM] = res
                        .getColor(AUI_KEY_COLORID_SET[i + PRAMS_NUM]);

        }

    }

    /**
     * Adds to newintegers an entry for each resolved slot whose current color is nonzero and
     * differs from the configuration's color for that key, and returns the same array. A
     * configuration color of 0, which getColorValue also returns for a missing key, skips the key
     * entirely.
     */
    public static SparseIntArray setPrimaryColor(Resources res, DynColorSetting dcs,
            SparseIntArray newintegers, String suggPackName) {
        // Only null is checked, so the layout and package name from the first initialization stay
        // in effect for later calls.
        if (AUI_KEY_COLOR_SET == null)
            DynColorSetting.setColorIDReady(res, suggPackName);
        for (int i = 0; i < DynColorSetting.PRAMS_NUM; i++) {

            int islotRealColor = AUI_KEY_COLOR_SET[i];
            int aslotRealColor = AUI_KEY_COLOR_SET[i + DynColorSetting.PRAMS_NUM];
            int sslotRealColor = AUI_KEY_COLOR_SET[i + 2 * DynColorSetting.PRAMS_NUM];
            int pformColor = dcs.getColorValue(DynColorSetting.DYNCOLOR_KEYSET[i + 1], 0);

            if (pformColor == 0)
                continue;
            // Slots already showing the target color are left out of the overlay; a 0 real color
            // marks an unresolved ID.
            if (islotRealColor != 0 && islotRealColor != pformColor) {
                newintegers.put(AUI_KEY_COLORID_SET[i], pformColor);
            }
            if (aslotRealColor != 0 && aslotRealColor != pformColor) {
                newintegers.put(AUI_KEY_COLORID_SET[i + DynColorSetting.PRAMS_NUM], pformColor);
            }
            if (sslotRealColor != 0 && sslotRealColor != pformColor) {
                newintegers.put(AUI_KEY_COLORID_SET[i + 2 * DynColorSetting.PRAMS_NUM], pformColor);
            }
        }
        return newintegers;
    }

    public static SparseIntArray setPrimaryColorForNonDecouplingApp(Resources res,
            DynColorSetting dcs, SparseIntArray newintegers) {
        if (AUI_KEY_COLOR_SET == null)
            DynColorSetting.setColorIDReadyForNonDecouplingApp(res);
        for (int i = 0; i < DynColorSetting.PRAMS_NUM; i++) {

            int islotRealColor = AUI_KEY_COLOR_SET[i];
            int aslotRealColor = AUI_KEY_COLOR_SET[i + DynColorSetting.PRAMS_NUM];
            int pformColor = dcs.getColorValue(DynColorSetting.DYNCOLOR_KEYSET[i + 1], 0);

            if (pformColor == 0)
                continue;
            if (islotRealColor != 0 && islotRealColor != pformColor) {
                newintegers.put(AUI_KEY_COLORID_SET[i], pformColor);
            }
            if (aslotRealColor != 0 && aslotRealColor != pformColor) {
                newintegers.put(AUI_KEY_COLORID_SET[i + DynColorSetting.PRAMS_NUM], pformColor);
            }

        }
        return newintegers;
    }
    
    /**
     * newintegers is filled in place and then installed as an overlay on the context's Resources.
     */
    public static void setNewAUIDynColorResForNonDecouplingApp(Context context,
            DynColorSetting currColorMap, final SparseIntArray newintegers) {
        Resources res = context.getResources();
        DynColorSetting.setPrimaryColorForNonDecouplingApp(res, currColorMap, newintegers);
        DynColorSetting.setNewResArray(res, newintegers);
    }

    public static void setNewResArray(Resources res, final SparseIntArray newintegers) {
        ReflectHelper.Resources.setOverlayRes(res, newintegers);
    }

    public static void clearNewResArray(Resources res) {
        ReflectHelper.Resources.clearOverlayRes(res);
    }

    /**
     * Same flow as the non-decoupling variant, with the context's package name as the third lookup
     * package.
     */
    public static void setNewAUIDynColorRes(Context context, DynColorSetting currColorMap, final SparseIntArray newintegers) {
        Resources res = context.getResources();
        DynColorSetting.setPrimaryColor(res, currColorMap, newintegers, context.getPackageName());
        DynColorSetting.setNewResArray(res, newintegers);
    }

    /**
     * Fixed at class load: true only when the property reads exactly yes, while an unset property
     * yields unknown and so false.
     */
    public static boolean isSupportDynColor() {
        return IS_SUPPORT_DYNCOLOR;
    }

    /**
     * Returns defv when there is no map or no entry for key; a stored entry is unboxed as Integer.
     */
    public int getColorValue(String key, int defv) {
        if (mCurrentColorMap != null) {
            Object res = mCurrentColorMap.get(key);
            if (res != null) {
                return ((Integer) res).intValue();
            }
        }
        return defv;
    }

    /**
     * Returns the stored DARK_MODE value (fillColorBundle writes 0 or 1), else 1 or 0 from
     * defaultDarkMode.
     */
    public int getDarkMode(boolean defaultDarkMode) {
        if (mCurrentColorMap != null) {
            Object res = mCurrentColorMap.get(DARK_MODE);
            if (res != null) {
                return ((Integer) res).intValue();
            } else {
                return defaultDarkMode ? 1 : 0;
            }
        }
        return defaultDarkMode ? 1 : 0;
    }

    public boolean isRestoreMode() {
        int res = getColorValue(DynColorSetting.DYNCOLOR_MODE, 0);
        return res == DYNCOLOR_MODE_RESTORE;

    }

    /**
     * Reports a change only when both maps exist and differ; a null map on either side counts as
     * the same.
     */
    public boolean isSameColorMap(Configuration newConfig) {
        ArrayMap<String, Object> colorMap = ReflectHelper.Configuration.getColorMap(newConfig);
        if (mCurrentColorMap != null && colorMap != null) {
            return mCurrentColorMap.equals(colorMap);
        }
        return true;
    }

    /**
     * Stores a copy so later changes to the configuration's own map don't alter this instance's
     * view.
     */
    public void updateColorMap(Configuration newConfig) {
        ArrayMap<String, Object> newColorMap = ReflectHelper.Configuration.getColorMap(newConfig);
        mCurrentColorMap = new ArrayMap(newColorMap);
    }

    /**
     * update configure info
     * 
     * @param context
     * @param dynColorbundle
     */
    public static void updateDynamicColor(Context context, Bundle dynColorbundle) {
        Bundle bundle = dynColorbundle;
        // A null bundle re-applies the saved state from SharedPreferences; that re-read bundle is
        // not saved again.
        if (dynColorbundle == null) {
            Log.d(TAG, "updateDynamicColor  dynColorBundle == null");
            bundle = readDynamicColorBundle(context);
        }
        Log.d(TAG, "updateDynamicColor bundle new = " + bundle.toString());
        ArrayMap<String, Object> colorMap = getColorMapFromBundle(bundle);
        Log.d(TAG, "updateDynamicColor colorMap= " + colorMap.toString());
        Object am = ReflectHelper.ActivityManagerNative.getDefault();
        Configuration ctxConfig = ReflectHelper.ActivityManagerNative.getConfiguration(am);
        ArrayMap<String, Object> ctxColorMap = ReflectHelper.Configuration.getColorMap(ctxConfig);
        // The system configuration is updated, and the bundle saved, only when the new map differs
        // from the current global one, so resending the same colors does nothing.
        if (!colorMap.equals(ctxColorMap)) {
            Log.d(TAG, "colorMap.equals(ctxColorMap) ");
            ReflectHelper.Configuration.updateColorMap(ctxConfig, colorMap);
            ReflectHelper.ActivityManagerNative.updateConfiguration(am, ctxConfig);
            if (dynColorbundle != null) {
                saveDynamicColorBundle(context, bundle);
            }
        }

    }

    public static ArrayMap<String, Object> getRestoreColorMap() {
        ArrayMap<String, Object> colorMap = new ArrayMap<String, Object>();
        colorMap.put(DynColorSetting.DYNCOLOR_MODE, 0);
        return colorMap;
    }

    /**
     * Copies only known keys; extra bundle entries are dropped and missing keys stay absent rather
     * than 0.
     */
    public static ArrayMap<String, Object> getColorMapFromBundle(Bundle bundle) {
        ArrayMap<String, Object> colorMap = new ArrayMap<String, Object>();
        for (String key : DYNCOLOR_KEYSET) {
            if (bundle.containsKey(key)) {
                colorMap.put(key, bundle.get(key));
            }
        }
        return colorMap;
    }

    /**
     * Each stored key comes back as an int; keys never saved stay out of the bundle.
     */
    public static Bundle readDynamicColorBundle(Context context) {
        Bundle bundle = new Bundle();
        SharedPreferences prefsPrivate = context.getSharedPreferences(PREFS_READ,
                Context.MODE_PRIVATE);
        for (String key : DYNCOLOR_KEYSET) {
            if (prefsPrivate.contains(key)) {
                bundle.putInt(key, prefsPrivate.getInt(key, 0));
            }
        }
        return bundle;

    }

    /**
     * Writes every key, taking bundle.getInt's 0 for keys the bundle lacks, so after one save all
     * keys exist and a later read returns a full bundle where 0 stands for absent, which
     * setPrimaryColor skips.
     */
    public static void saveDynamicColorBundle(Context ctx, Bundle bundle) {
        if (bundle != null) {
            SharedPreferences prefsPrivate = ctx.getSharedPreferences(PREFS_READ,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsPrivateEditor = prefsPrivate.edit();
            for (String key : DYNCOLOR_KEYSET) {

                prefsPrivateEditor.putInt(key, bundle.getInt(key));

            }
            prefsPrivateEditor.commit();
        }
    }

    /**
     * Grey when saturation is at most 0.1 or value at most 0.2, e.g. S 0.5, V 0.15 is grey by
     * darkness; these cutoffs differ from matchBestSelectionColor's 0.085 and 0.15.
     */
    public static boolean isGreyColor(int color) {
        boolean isgrey = false;
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(color, hsv);
        if (hsv[1] <= 0.1 || hsv[2] <= 0.2)
            isgrey = true;
        return isgrey;
    }

}
