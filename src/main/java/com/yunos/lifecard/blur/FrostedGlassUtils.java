/*
 * Blurs a region of a bitmap cheaply. blur crops the region, scales it down, then runs boxBlur
 * twice, once along rows and once along columns, which together give a two-dimensional box blur.
 * One shared instance is handed out by getInstance until releaseInstance clears it.
 */
package com.yunos.lifecard.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Frosted-glass blur of a bitmap: the area (x, y, width, height) is scaled down by {@code scale}
 * and box-blurred with {@code radius} pixels in both directions.
 */
public class FrostedGlassUtils {

    private static FrostedGlassUtils sInstance;

    private FrostedGlassUtils() {
    }

    public static synchronized FrostedGlassUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FrostedGlassUtils();
        }
        return sInstance;
    }

    public static synchronized void releaseInstance() {
        sInstance = null;
    }

    public Bitmap blur(Bitmap source, int width, int height, float scale, float radius, int x, int y) {
        Bitmap area = Bitmap.createBitmap(source, x, y, width, height);
        // A scale below 1 is treated as 1 so the bitmap never grows, and each side is at least one
        // pixel; a 200x100 area at scale 4 becomes 50x25.
        int w = Math.max(1, (int) (width / Math.max(scale, 1f)));
        int h = Math.max(1, (int) (height / Math.max(scale, 1f)));
        // The copy is a mutable ARGB_8888 bitmap, so setPixels can write into it and the channel
        // shifts in boxBlur match its pixel layout.
        Bitmap small = Bitmap.createScaledBitmap(area, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, (int) radius);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, r, true);
        boxBlur(pixels, w, h, r, false);
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    /** One pass of a box blur along rows (horizontal) or columns. */
    private static void boxBlur(int[] pixels, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                line[i] = pixels[horizontal ? l * w + i : i * w + l];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is cut at the line's ends, so edge pixels average fewer neighbours:
                // with r 2, pixel 0 averages pixels 0..2 and n is 3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pixels[horizontal ? l * w + i : i * w + l] =
                        (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
