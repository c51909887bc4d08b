package com.yunos.lifecard.pass.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.yunos.lifecard.utils.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the QR code and the bar code of a pass card (zxing), black on white.
 */
public class QrCodeUtil {
    private static final String TAG = QrCodeUtil.class.getSimpleName();

    /** A QR code of the text, or null when it cannot be encoded. */
    public static Bitmap createQRCode(String text, int width, int height) {
        return create(text, BarcodeFormat.QR_CODE, width, height);
    }

    /** A CODE 128 bar code of the text, or null when it cannot be encoded. */
    public static Bitmap createBarCode(String text, int width, int height) {
        return create(text, BarcodeFormat.CODE_128, width, height);
    }

    private static Bitmap create(String text, BarcodeFormat format, int width, int height) {
        if (text == null || text.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            Log.e(TAG, "encode " + format + " failed", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "encode " + format + " failed", e);
        }
        return null;
    }
}
