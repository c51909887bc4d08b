/*
 * Draws the image's bitmap clipped to a rounded rectangle whose corner radius comes from the
 * radius attribute, 0 pixels by default. Each time a drawable is set or the view is measured,
 * convertToRounded builds a scale-and-center matrix, wraps the bitmap in a clamped BitmapShader
 * through setShader, and stores a view-sized rect. onDraw then paints only that rect with the
 * shader. The drawable must be a BitmapDrawable, because convertToRounded casts it.
 */
package com.yunos.lifecard.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.utils.Log;

public class CustomRoundedImageView1 extends ImageView {

    private static final String TAG = CustomRoundedImageView1.class.getSimpleName();
    private static final int DEFAULT_RADIUS = 0;
    private Paint paint = new Paint();
    private BitmapShader shader;
    private Matrix drawMatrix;
    private RectF rect;
    private float cornerRadius;
    /**
     * View size from the last measure specs. Both stay 0 until onMeasure runs, so a drawable set
     * before then gets an empty rect.
     */
    private int w, h;

    public CustomRoundedImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundedImageView);
        cornerRadius = a.getDimensionPixelSize(R.styleable.CustomRoundedImageView_radius, DEFAULT_RADIUS);
        a.recycle();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // rect stays null until a drawable has been converted, so nothing is drawn before then.
        // The superclass onDraw is not called, so only the shader-filled rounded rect appears.
        if (null != rect) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        convertToRounded(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        convertToRounded(this.getDrawable());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        w = View.MeasureSpec.getSize(widthMeasureSpec);
        h = View.MeasureSpec.getSize(heightMeasureSpec);
        if (w != 0 && h != 0) {
            convertToRounded(this.getDrawable());
        }
    }

    // Scales the bitmap to fill the view, centers it and sets it as the paint shader
    private void convertToRounded(Drawable drawable) {
        if (null != drawable) {
            drawable.setBounds(0, 0, w, h);
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            float scale = 1.0f;
            float dx;
            float dy;
            drawMatrix = getImageMatrix();
            final int dwidth = bmp.getWidth();
            final int dheight = bmp.getHeight();
            if (null != drawMatrix && dwidth != 0 && dheight != 0) {
                final int vwidth = w;
                final int vheight = h;
                // The scale follows the bitmap's shorter side: a portrait bitmap is fitted to the
                // view width, and any other bitmap to the view height.
                if (dwidth < dheight) {
                    scale = (float) vwidth / dwidth;
                } else {
                    scale = (float) vheight / dheight;
                }
                // Only a downscale gets the extra 0.075; a scale of 1 or more is used as is.
                if (scale < 1) {
                    scale += 0.075f;
                }
                // Centers the scaled bitmap. Example: a 200x400 bitmap in a 100x300 view gives
                // scale 0.5 + 0.075 = 0.575 and a drawn size of 115x230, so dx = (100 - 115) * 0.5
                // = -7.5 and dy = (300 - 230) * 0.5 = 35.
                dx = (vwidth - dwidth * scale) * 0.5f;
                dy = (vheight - dheight * scale) * 0.5f;
                drawMatrix.setScale(scale, scale);
                drawMatrix.postTranslate(dx, dy);
                setShader(bmp, drawMatrix);
                invalidate();
            }
            rect = new RectF(0, 0, w, h);
            invalidate();
        }
    }

    public void setShader(Bitmap bmp, Matrix matrix) {
        try {
            // CLAMP stretches the edge pixels over any area the scaled bitmap leaves uncovered. A
            // failure is only logged, and the paint keeps its previous shader.
            shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        } catch (Exception e) {
            Log.e(TAG, "setShader", e);
        }
    }
}
