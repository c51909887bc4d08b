/*
 * Bitmap helpers for card images: one clips a centred image into a view-sized shape with rounded
 * top and square bottom corners. Two scale an image by the larger of its width and height ratios
 * to keep the aspect ratio, and one rotates an image a quarter turn into a canvas with swapped
 * sides. The two resize helpers return null on any exception.
 */
package com.yunos.lifecard.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 创建图片工具类
 */
public class ImageUtils {

    public static final String TAG = ImageUtils.class.getSimpleName();

    public static Bitmap createRoundedImage(int viewWidth, int viewHeight, Bitmap bitmap, float outerRadiuRat) {
        Log.d(TAG, "createRoundedImage +");
        // Negative when the bitmap is larger than the view: a 200x100 view and a 240x120 bitmap
        // give -20 and -10, so the image overhangs equally on each side and the mask crops it
        // around the centre.
        int horiValueToCenter = (viewWidth - bitmap.getWidth()) / 2;// 原图的边和view边的水平间距，对原图进行裁边的起始点
        int vertiValueToCenter = (viewHeight - bitmap.getHeight()) / 2;// 原图上下边和view边的间距，对原图进行裁边的起始点
        Drawable imageDrawable = new BitmapDrawable(bitmap);// 将原图转换成Drawable，使用其setBounds()方法
        Bitmap output = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final RectF rectF = new RectF(0, 0, viewWidth, viewHeight);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFF0000);

        // The red colour never shows; only the opaque area of the rounded rect plus the bottom
        // strip of height outerRadiuRat, which squares the lower corners, becomes the mask.
        canvas.drawRoundRect(rectF, outerRadiuRat, outerRadiuRat, paint);
        // 绘制下部的方角(上部支持圆角边框)//绘制底部区域（类型ＳＲＣ）
        canvas.drawRect(0, viewHeight - outerRadiuRat, viewWidth, viewHeight, paint);
        // 设置图形的重叠模式(SRC_IN)：取两层绘制交集，显示上层。
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 设置图片的实际大小
        imageDrawable.setBounds(horiValueToCenter, vertiValueToCenter, horiValueToCenter + bitmap.getWidth(), vertiValueToCenter
                + bitmap.getHeight());
        // The layer is composited back through the paint's SRC_IN mode on restore, so the image
        // drawn into it survives only where the mask was painted.
        canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
        imageDrawable.draw(canvas);
        canvas.restore();
        Log.d(TAG, "createRoundedImage -");
        return output;
    }

    /**
     * 将bitmap resize到新的宽与高
     */
    public static Bitmap resizeBitmap(int width, int height, Bitmap bp) {
        Log.d(TAG, "resizeBitmap +");
        Bitmap retBitmap = null;
        try {
            Matrix matrix = new Matrix();
            // Taking the larger ratio makes the result cover both target sides: a 100x50 bitmap
            // for 200x200 gives ratios 2 and 4, both become 4, and the output is 400x200,
            // uncropped.
            float sx = (float) width / bp.getWidth();
            float sy = (float) height / bp.getHeight();
            if (sy > sx) {
                sx = sy;
            } else {
                sy = sx;
            }
            Log.d(TAG, bp.getWidth() + ", " + bp.getHeight() + ", " + width + ", " + height + ", " + sx + ", " + sy);
            matrix.postScale(sx, sy);
            retBitmap = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);
        } catch (Exception e) {
            Log.e(TAG, "resizeBitmap e:" + e);
        }
        Log.d(TAG, "resizeBitmap -");
        return retBitmap;
    }

    /**
     * 将bitmap resize到新的宽与高
     */
    public static Bitmap resizeBitmapAtLeftTop(int width, int height, Bitmap bp) {
        Log.d(TAG, "resizeBitmapAtLeftTop +");
        Bitmap retBitmap = null;
        try {
            Matrix matrix = new Matrix();
            float sx = (float) width / bp.getWidth();
            float sy = (float) height / bp.getHeight();
            if (sy > sx) {
                sx = sy;
            } else {
                sy = sx;
            }
            matrix.postScale(sx, sy);
            // Same scale as resizeBitmap, but drawn from the origin into an exactly width x height
            // bitmap, so overflow is cut at the right and bottom; the 400x200 example keeps its
            // left 200x200.
            retBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(retBitmap);
            canvas.clipRect(0, 0, width, height);
            canvas.drawBitmap(bp, matrix, null);

        } catch (Exception e) {
            Log.e(TAG, "resizeBitmapAtLeftTop e:" + e);
        }
        Log.d(TAG, "resizeBitmapAtLeftTop -");
        return retBitmap;
    }

    public static Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {

        Matrix m = new Matrix();
        // Rotating about the centre moves the origin off the canvas; MTRANS below reads where it
        // landed and the translate moves it to its corner in the swapped-size output. For a 4x2
        // bitmap at 90 the origin lands at (3,-1) and moves to (2,0), the top-right of the 2x4
        // result.
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        float targetX;
        float targetY;
        if (orientationDegree == 90) {
            targetX = bm.getHeight();
            targetY = 0;
        } else {
            // Every degree other than 90 takes this placement, which puts the origin at the
            // bottom-left (0, width), where a 270-degree turn leaves it.
            targetX = 0;
            targetY = bm.getWidth();
        }

        float[] values = new float[9];
        m.getValues(values);

        float x1 = values[Matrix.MTRANS_X];
        float y1 = values[Matrix.MTRANS_Y];

        m.postTranslate(targetX - x1, targetY - y1);

        Bitmap bm1 = Bitmap.createBitmap(bm.getHeight(), bm.getWidth(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bm1);
        canvas.drawBitmap(bm, m, paint);

        return bm1;
    }
}
