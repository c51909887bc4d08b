/*
 * Paints a bitmap through a clamped BitmapShader into a rounded rectangle that fills the
 * drawable's bounds. onBoundsChange maps the shader onto the bounds, so draw only has to fill
 * mRect with the shared paint. The bitmap's own size is used only for the intrinsic size and the
 * scale factors.
 */
package com.yunos.lifecard.customview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/** A bitmap drawn into its bounds with rounded corners; getBitmap() gives the bitmap back. */
public class RoundedDrawable extends Drawable {

    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final BitmapShader mShader;
    private final RectF mRect = new RectF();
    private float mCornerRadius;

    public RoundedDrawable(Bitmap bitmap, float cornerRadius) {
        mBitmap = bitmap;
        mCornerRadius = cornerRadius;
        mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint.setShader(mShader);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mRect.set(bounds);
        Matrix m = new Matrix();
        // The bitmap is stretched to the bounds on each axis separately, so its aspect ratio is
        // not kept. For example, a 100x50 bitmap in 200x200 bounds scales by 2 horizontally and 4
        // vertically. The translation comes after the scale, so the offset is in bounds pixels.
        m.setScale(bounds.width() / (float) mBitmap.getWidth(), bounds.height() / (float) mBitmap.getHeight());
        m.postTranslate(bounds.left, bounds.top);
        mShader.setLocalMatrix(m);
    }

    @Override
    public void draw(Canvas canvas) {
        // mRect is filled only in onBoundsChange, so before the bounds are first set nothing is
        // drawn.
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The corners outside the rounded rectangle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
