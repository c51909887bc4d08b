package com.yunos.lifecard.rule.subscribe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The round body of a scene ball (root of subscribe_scence_ball): a ring in the ball's colour, and
 * a disc of that colour whose radius grows to half the width while the ball is chosen. Its text
 * views are drawn on top.
 */
public class BallView extends FrameLayout {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRadius = 0;

    public BallView(Context context) {
        this(context, null);
    }

    public BallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mFillPaint.setStyle(Paint.Style.FILL);
        setPaintColor(Color.WHITE);
    }

    public int getRadius() {
        return mRadius;
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    public void setPaintColor(int color) {
        mRingPaint.setColor(color);
        mFillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float outer = Math.min(cx, cy) - mRingPaint.getStrokeWidth() / 2;
        if (outer > 0) {
            canvas.drawCircle(cx, cy, outer, mRingPaint);
        }
        if (mRadius > 0) {
            canvas.drawCircle(cx, cy, mRadius, mFillPaint);
        }
    }
}
