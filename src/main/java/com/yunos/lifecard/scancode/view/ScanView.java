/*
 * Draws the scanner viewfinder over the camera area: a centred square frame two thirds of the
 * view's width, a translucent dark cover around it, a green border, and yellow dots for the
 * candidate points the decoder reports. Points are kept in a bounded list that can be filled from
 * another thread and copied for each draw. They are scaled from camera-frame coordinates to view
 * coordinates using the size given to setFrameSize.
 */
package com.yunos.lifecard.scancode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanner's viewfinder: the frame area in the middle (2/3 of the width), the dimmed rest,
 * and the possible result points that the decoder reports (frame coordinates scaled onto the
 * view).
 */
public class ScanView extends View {

    private static final int MAX_POINTS = 20;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> mPoints = new ArrayList<ResultPoint>();
    private final Rect mFrame = new Rect();
    /**
     * Starting at 1, and clamped to at least 1 in setFrameSize, so the scaling in onDraw never
     * divides by zero.
     */
    private int mFrameWidth = 1;
    private int mFrameHeight = 1;

    public ScanView(Context context) {
        super(context);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Size of the camera frames whose points are reported. */
    public void setFrameSize(int width, int height) {
        mFrameWidth = Math.max(1, width);
        mFrameHeight = Math.max(1, height);
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // The list is locked and postInvalidate is used, so points can be added off the UI thread.
        synchronized (mPoints) {
            mPoints.add(point);
            if (mPoints.size() > MAX_POINTS) {
                // Once there are more than MAX_POINTS, the oldest point is dropped, keeping only
                // the latest 20.
                mPoints.remove(0);
            }
        }
        postInvalidate();
    }

    public List<ResultPoint> getPossibleResultPoints() {
        synchronized (mPoints) {
            // A copy is returned so that drawing iterates without holding the lock.
            return new ArrayList<ResultPoint>(mPoints);
        }
    }

    public Rect getFrame() {
        // For example, a 1080×1920 view gives a 720-pixel square at left 180 and top 600.
        int size = getWidth() * 2 / 3;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        mFrame.set(left, top, left + size, top + size);
        return mFrame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFrame();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, mPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.GREEN);
        canvas.drawRect(frame, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.YELLOW);
        for (ResultPoint p : getPossibleResultPoints()) {
            // For example, x = 320 in a 640-pixel-wide frame maps to 320 × 1080 / 640 = 540 on a
            // 1080-pixel-wide view.
            canvas.drawCircle(p.getX() * getWidth() / mFrameWidth, p.getY() * getHeight() / mFrameHeight, 6, mPaint);
        }
    }
}
