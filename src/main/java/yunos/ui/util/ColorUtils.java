/*
 * Snaps an arbitrary main color to a small fixed set of theme colors and expands it into a Bundle
 * of derived colors keyed by DynColorSetting's key strings. fillColorBundle first passes the input
 * through matchBestSelectionColor, which returns BLACK, WHITE or the colorList entry nearest in
 * adjusted hue; getFix and cubicEaseInOut supply that hue adjustment. needAUIMainColorChanged then
 * decides whether primary colors are derived from the snapped color or taken from the fixed AUI
 * constants, and a separate WHITE test picks the header set. Everything is static and no state
 * changes after class load.
 */
package yunos.ui.util;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

public class ColorUtils {
    private static final String TAG = "ColorUtils";
    
    public static final int AUI_BUTTON_COLOR_NORMAL   = 0xffffffff;
    public static final int AUI_BUTTON_COLOR_PRESSED  = 0xffffffff;
    public static final int AUI_BUTTON_COLOR_DISABLE  = 0xffffffff;

    /**
     * Candidate main colors; matchBestSelectionColor returns one of these for every input that is
     * neither too dark nor too unsaturated, choosing by hue alone.
     */
    public static final int[] colorList = new int[]{
        Color.parseColor("#fc4746"),
        Color.parseColor("#f77725"),
        Color.parseColor("#27bf74"),
        Color.parseColor("#fcba08"),
        Color.parseColor("#0591ea"),
        Color.parseColor("#00b1b1"),
        Color.parseColor("#b45ee1")
    };
    /**
     * BLACK and WHITE are the only non-palette results of matchBestSelectionColor, and later code
     * tests them with ==, so a palette entry equal to either would be handled as that neutral
     * color.
     */
    public static final int BLACK            = Color.parseColor("#363636");
    public static final int WHITE            = Color.parseColor("#f8f8f8");
    public static final int AUI_PRIMARY_COLOR   = Color.parseColor("#01cc99");
    public static final int AUI_PRIMARY_DARK = Color.parseColor("#01ae82");
    public static final int AUI_PRIMARY_DISABLED = Color.parseColor("#01cc99");
    public static final int AUI_DIALOG_OK_BUTTON_TEXT_DISABLE = Color.parseColor("#99ebd6");
    public static final int AUI_HIGHLIGHTED_TEXT = Color.parseColor("#4c01cc99");

    public static final int AUI_HEADER_TEXT = Color.parseColor("#333333");
    public static final int AUI_HEADER_TEXT_UNCHECKED = Color.parseColor("#80333333");
    public static final int AUI_HEADER_WIDGET_NORMAL = Color.parseColor("#01cc99");
    public static final int AUI_HEADER_WIDGET_PRESSED = Color.parseColor("#01ae82");
    public static final int AUI_HEADER_WIDGET_DISABLE = Color.parseColor("#01cc99");
    public static final int AUI_HEADER_DIVIDER = Color.parseColor("#d9d9d9");

    public static final int APP_HEADER_WIDGET_NORMAL = Color.parseColor("#fffffe");
    public static final int APP_HEADER_WIDGET_PRESSED = Color.parseColor("#d9d9d9");
    public static final int APP_HEADER_WIDGET_DISABLE = Color.parseColor("#fffffe");
    public static final int APP_HEADER_TEXT = Color.parseColor("#fffffe");
    public static final int APP_HEADER_TEXT_UNCHECKED = Color.parseColor("#80fffffe");

    /**
     * Only DYNCOLOR_MODE_APPLY adds color keys; any other mode returns a bundle holding just
     * DYNCOLOR_MODE. In apply mode the five primary keys and all header keys are always written.
     */
    public static Bundle fillColorBundle(int dyncolor_mode, int mainColor) {
        Log.d(TAG,"DynColorSetting fillColorBundle  mode= " + dyncolor_mode + " color=" + mainColor );
        Bundle bundle = new Bundle();
        bundle.putInt(DynColorSetting.DYNCOLOR_MODE, dyncolor_mode);
        if (dyncolor_mode == DynColorSetting.DYNCOLOR_MODE_APPLY) {
            float[] hsv = new float[3];
            int bestmainColor = matchBestSelectionColor(mainColor);
            
            // Only palette picks get derived primary colors; BLACK and WHITE fall back to the
            // fixed AUI primary set.
            if (needAUIMainColorChanged(bestmainColor)) {
                bundle.putInt(DynColorSetting.HW_COLOR_PRIMARY, bestmainColor);
                /**************DarkColor************* */
                Color.colorToHSV(bestmainColor, hsv);
                // Darkens by lowering HSV value by 0.12, clamped at 0, with hue and saturation
                // kept, e.g. value 0.80 becomes 0.68.
                hsv[2] = (float)Math.max(hsv[2] - 0.12, 0);
                int darkColor = Color.HSVToColor(hsv);
                bundle.putInt(DynColorSetting.HW_COLOR_PRIMARY_DARK, darkColor);
                /**************PrimaryDisabled************* */
                bundle.putInt(DynColorSetting.HW_COLOR_PRIMARY_DISABLED, bestmainColor);
                /**************DialogOkButtonTextDisable********** */
                int alpha = (int)(255 * 0.4);
                int disableColor = Color.argb(alpha, Color.red(bestmainColor),
                        Color.green(bestmainColor), Color.blue(bestmainColor));
                bundle.putInt(DynColorSetting.HW_DIALOG_OK_BUTTON_TEXT_DISABLE, disableColor);
                bundle.putInt(DynColorSetting.HW_HIGHLIGHTED_TEXT, disableColor);

            } else {
                bundle.putInt(DynColorSetting.HW_COLOR_PRIMARY, AUI_PRIMARY_COLOR);
                /**************DarkColor************* */
                bundle.putInt(DynColorSetting.HW_COLOR_PRIMARY_DARK, AUI_PRIMARY_DARK);
                /**************PrimaryDisabled************* */
                bundle.putInt(DynColorSetting.HW_COLOR_PRIMARY_DISABLED, AUI_PRIMARY_DISABLED);
                /**************DialogOkButtonTextDisable********** */
                bundle.putInt(DynColorSetting.HW_DIALOG_OK_BUTTON_TEXT_DISABLE, AUI_DIALOG_OK_BUTTON_TEXT_DISABLE);
                bundle.putInt(DynColorSetting.HW_HIGHLIGHTED_TEXT, AUI_HIGHLIGHTED_TEXT);

            }

            /*************header color*********** */
            bundle.putInt(DynColorSetting.HEADER_COLOR, bestmainColor);
            // Any non-WHITE pick, BLACK included, gets the light app header text and widgets with
            // dark mode 0; only WHITE gets the AUI text set and dark mode 1.
            if (bestmainColor != WHITE) {
              bundle.putInt(DynColorSetting.HEADER_TEXT_COLOR, APP_HEADER_TEXT);
              bundle.putInt(DynColorSetting.HEADER_TEXT_COLOR_UNCHECKED, APP_HEADER_TEXT_UNCHECKED);
  
              /************header darkmode***************/
              bundle.putInt(DynColorSetting.DARK_MODE, 0);
  
              bundle.putInt(DynColorSetting.HEADER_WIDGET_NORMAL, APP_HEADER_WIDGET_NORMAL);
              bundle.putInt(DynColorSetting.HEADER_WIDGET_PRESSED, APP_HEADER_WIDGET_PRESSED);
              bundle.putInt(DynColorSetting.HEADER_WIDGET_DISABLE, APP_HEADER_WIDGET_DISABLE);
  
              Color.colorToHSV(bestmainColor, hsv);
              // Paler divider shade: saturation drops 0.25 (floor 0) and value rises 0.05 (cap 1),
              // e.g. S 0.90, V 0.80 becomes S 0.65, V 0.85.
              hsv[1] = (float) Math.max(hsv[1] - 0.25, 0);
              hsv[2] = (float) Math.min(hsv[2] + 0.05, 1);
              int headerDividerColor = Color.HSVToColor(hsv);
              bundle.putInt(DynColorSetting.HEADER_DIVIDER, headerDividerColor);
                
          } else {
              bundle.putInt(DynColorSetting.HEADER_TEXT_COLOR, AUI_HEADER_TEXT);
              bundle.putInt(DynColorSetting.HEADER_TEXT_COLOR_UNCHECKED, AUI_HEADER_TEXT_UNCHECKED);
              /************header darkmode***************/
              bundle.putInt(DynColorSetting.DARK_MODE, 1);

              bundle.putInt(DynColorSetting.HEADER_WIDGET_NORMAL, AUI_HEADER_WIDGET_NORMAL);
              bundle.putInt(DynColorSetting.HEADER_WIDGET_PRESSED, AUI_HEADER_WIDGET_PRESSED);
              bundle.putInt(DynColorSetting.HEADER_WIDGET_DISABLE, AUI_HEADER_WIDGET_DISABLE);
              
              bundle.putInt(DynColorSetting.HEADER_DIVIDER, AUI_HEADER_DIVIDER);
              }
        
        }
        Log.d(TAG,"DynColorSetting fillColorBundle  = " + bundle.toString());
        return bundle;
    }
    
    /**
     * Very dark inputs (value at most 0.15) go to BLACK before saturation is checked; near-grey
     * inputs (saturation at most 0.085) split at value 0.5 into BLACK or WHITE; all others take
     * the palette entry with the smallest circular hue gap.
     */
    public static int matchBestSelectionColor(int color) {
        Log.d(TAG,"DynColorSetting matchBestSelectionColor oldcolor= " + color);
        float[] hsvOld = new float[3];
        Color.colorToHSV(color, hsvOld);
        float s = hsvOld[1];
        float v = hsvOld[2];
        if (v <= 0.15) {
            Log.d(TAG,"DynColorSetting matchBestSelectionColor newcolor= " + BLACK);
            return BLACK;
        } else if (s <= 0.085) {
            int newcolor = 0;
            if (v <= 0.5) {
                newcolor = BLACK;
            } else {
                newcolor = WHITE;
            }
            Log.d(TAG,"DynColorSetting matchBestSelectionColor newcolor= " + newcolor);
            return newcolor;
        }

        int index = 0;
        // 360 exceeds any wrapped gap, which is at most 180, so the first entry always sets index;
        // ties keep the earlier entry because the test is strict.
        float distance = 360.0f;
        float distanceNew = 360.0f;

        for (int i = 0; i < colorList.length; i++) {
            float h = hsvOld[0];
            float[] hsvlist = new float[3];
            Color.colorToHSV(colorList[i], hsvlist);
            float h1 = hsvlist[0];
            // The input hue is shifted down by getFix, then the difference is wrapped into
            // -180..180 so hues across 0/360 compare the short way, e.g. hue 5 (no shift) against
            // 350 gives -345, wrapped to 15.
            distanceNew = h - getFix(h) - h1;
            if (distanceNew > 180.0f)
                distanceNew -= 360.0f;
            if (distanceNew < -180.0f)
                distanceNew += 360.0f;
            distanceNew = Math.abs(distanceNew);
            if (distanceNew < distance) {
                distance = distanceNew;
                index = i;
            }
        }
        Log.d(TAG,"DynColorSetting matchBestSelectionColor newcolor= " + colorList[index]);
        return colorList[index];
    }

    /**
     * For hues from 253 to 360, x runs 0..1 across the band and t rises to 1 at its middle then
     * back to 0; the eased t scales to at most 40 degrees. Hues below 253 get 0, hue 306.5 gets
     * 40, hue 300 about 39.7.
     */
    private static float getFix(float h) {
        float x = 0;
        if (h >= 253 && h <= 360)
            x = (h - 253) / 107.0f;
        float y = 0.5f;
        float t = 0f;
        if (x <= y) {
            t = x / y;
        } else {
            t = 1.0f - (x - y) / (1.0f - y);
        }
        return 40 * cubicEaseInOut(t);
    }

    /**
     * Cubic ease-in-out on t in 0..1 with start 0 and change 1: 0 maps to 0, 0.5 to 0.5, 1 to 1,
     * flat near both ends.
     */
    private static float cubicEaseInOut(float t) {
        t *= 2;
        float b, c;
        b = 0.0f;
        c = 1.0f;
        float returnValue;
        if (t < 1) {
            returnValue = c / 2 * t * t * t + b;
        } else {
            t -= 2;
            returnValue = c / 2 * (t * t * t + 2) + b;
        }
        return returnValue;
    }

    private static boolean needAUIMainColorChanged(int bestmainColor) {
        if (bestmainColor == BLACK || bestmainColor == WHITE) {
            return false;
        }
        return true;
    }
}
