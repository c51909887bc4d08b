/*
 * Renders Android views into ARGB_8888 bitmaps at the display's density, and writes a bitmap as a
 * quality-80 JPEG into an "images" folder under the app's external cache directory, returning a
 * file Uri. The first drawBitmapByView takes the view's current laid-out size and passes it to the
 * second. The second can force an exact measure and layout before drawing. saveCardImage gets its
 * folder from getImageStoreDir, which throws ShareException when external storage is not mounted
 * and returns null when the folder cannot be created or written. Every save uses the same file
 * name, so each new image replaces the last one.
 */
package com.yunos.lifecard.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import com.yunos.lifecard.utils.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {

    private static final String TAG = ImageHelper.class.getSimpleName();

    /**
     * Subfolder of the external cache directory; getImageStoreDir creates it on first use.
     */
    private static final String IMAGES = "images";

    /**
     * Single fixed name for every saved image, so only the most recent share image exists on disk.
     */
    private static final String FIXEDFILENAME = "sharecloudcard.jpg";
    private static final String TYPE = ".jpg";

    /**
     * Takes the view's current size, so the view must already be laid out; an unlaid view gives
     * 0x0, and Bitmap.createBitmap throws IllegalArgumentException for a width or height of zero.
     */
    public static Bitmap drawBitmapByView(DisplayMetrics dm, View v, boolean isMeasure) {
        if (v == null)
            return null;
        int width = v.getWidth();
        int height = v.getHeight();
        return drawBitmapByView(dm, width, height, v, isMeasure);
    }

    /**
     * With isMeasure false, the view is drawn with its existing layout and width/height only size
     * the bitmap. With isMeasure true, the view is first forced to exactly width x height.
     */
    public static Bitmap drawBitmapByView(DisplayMetrics dm, int width, int height, View v, boolean isMeasure) {
        if (v == null)
            return null;
        if (isMeasure) {
            int measureWidth = View.MeasureSpec.makeMeasureSpec(width,
                    View.MeasureSpec.EXACTLY);
            int measureHeight = View.MeasureSpec.makeMeasureSpec(height,
                    View.MeasureSpec.EXACTLY);
            v.measure(measureWidth, measureHeight);
            // Layout must follow measure because draw uses the laid-out bounds; measuring alone
            // does not position the view or its children.
            v.layout(0, 0, width, height);
        }
        Log.d(TAG, "draw bitmap by view, width:" + width + ", height:" + height);
        Bitmap b = Bitmap.createBitmap(dm, width, height,
                Bitmap.Config.ARGB_8888);
        b.setDensity(dm.densityDpi);
        Canvas c = new Canvas(b);
        // The caller owns the returned bitmap and is responsible for recycling it.
        v.draw(c);
        return b;
    }

    /**
     * Returns null for a null bitmap, a missing or unwritable folder, a file that cannot be
     * opened, a failed compress or a failed close. An unmounted storage state surfaces as
     * ShareException.
     */
    public static Uri saveCardImage(Context context, String cardId,
            long modifyData, Bitmap bitmap) throws ShareException {
        Uri uri = null;
        if (bitmap == null)
            return uri;
        File imgFile = null;
        File extDir = getImageStoreDir(context);
        String fileName = FIXEDFILENAME;
        Log.d(TAG, "extDir:" + extDir + ", fileName:" + fileName);
        BufferedOutputStream bos = null;

        try {
            if (extDir != null) {
                imgFile = new File(extDir, fileName);
                bos = new BufferedOutputStream(new FileOutputStream(
                        imgFile));

            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "exception", e);
            return uri;
        }
        // bos stays null when extDir was null, so this check also covers the missing-folder case.
        if (bos == null)
            return uri;

        try {
            Log.d(TAG, "cardImgFile:" + imgFile);
            // compress returns false on failure, which leaves uri null.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)) {
                uri = Uri.fromFile(imgFile);
            }
        } finally {
            // The stream is closed whether or not compress succeeded. A close error clears uri
            // because the file may be incomplete.
            if (bos != null) {
                try {
                    bos.close();
                    bos = null;
                } catch (IOException e) {
                    Log.e(TAG, "exception", e);
                    uri = null;
                }
            }
        }
        return uri;
    }

    /**
     * Returns <external cache>/images only when it exists or can be created and is writable;
     * otherwise it returns null. The mount check runs first, so an unmounted card throws before
     * any directory is touched.
     */
    private static File getImageStoreDir(Context context) throws ShareException {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state))
            throw new ShareException("SD card is busy!");
        File storeDir = context.getExternalCacheDir();
        if (storeDir != null) {
            storeDir = new File(storeDir, "/" + IMAGES);
            if (storeDir.exists() || storeDir.mkdirs()) {
                if (storeDir.canWrite()) {
                    return storeDir;
                }
            }
            Log.d(TAG, "external cache dir cannot be accessed!");
        }
        return null;
    }

}
