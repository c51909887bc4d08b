/*
 * Clips everything its children draw to a rounded rectangle. dispatchDraw rebuilds the path from
 * the current size and radius on each draw and restores the canvas afterwards, so the view's own
 * background is not clipped.
 */
package com.yunos.lifecard.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout whose children are clipped to a rectangle with rounded corners (8dp). */
public class CustomRoundedFrameLayout extends FrameLayout {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public CustomRoundedFrameLayout(Context context) {
        this(context, null);
    }

    public CustomRoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 8dp converted to pixels; setRadius takes pixels.
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving and then restoring to this count keeps the clip from affecting drawing done after
        // the children.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
