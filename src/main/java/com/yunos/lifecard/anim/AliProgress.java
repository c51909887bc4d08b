/*
 * Paints a percentage ring. setProgress clamps and stores the value, then invalidates, and onDraw
 * draws a full track circle followed by an arc proportional to that value.
 */
package com.yunos.lifecard.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that shows a percentage (0..100): grey track, blue arc from the top clockwise. */
public class AliProgress extends View {

    private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public AliProgress(Context context) {
        this(context, null);
    }

    public AliProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        mTrack.setStyle(Paint.Style.STROKE);
        mTrack.setStrokeWidth(stroke);
        mTrack.setColor(Color.LTGRAY);
        mArc.setStyle(Paint.Style.STROKE);
        mArc.setStrokeWidth(stroke);
        mArc.setColor(0xFF1E88E5);
    }

    public void setProgress(int progress) {
        // Clamps to 0..100 so the sweep stays within one turn; 150 becomes 100.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke so the centred stroke is not cut off at the view's
        // edge.
        float half = mTrack.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mRect, 0, 360, false, mTrack);
        // -90 degrees starts the arc at the top; progress 25 sweeps 90 degrees.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mArc);
    }
}
