/*
 * Shows a tip image centred on a start point and lets the user drag it out with a stretchy red
 * shape. A press that lands on the image sets mIsTouch. While the flag is set, each touch event
 * stores the finger position and midpoint anchor, and onDraw rebuilds the path with calculate and
 * paints two circles joined by curves bent toward that anchor. Release or cancel clears the flag
 * and puts the image back on the start point. mIsAnimStart, when set, hands events to FrameLayout
 * and suppresses the shape.
 */
package com.yunos.lifecard.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yunos.lifecard.R;

public class TimeLineDotView extends FrameLayout {
    private Path mPath;
    private Paint mPaint;
    /**
     * Current finger position, updated on each touch event while mIsAnimStart is false.
     */
    float mx = 20;
    float my = 20;
    /**
     * Control point for both curves: the midpoint between start and finger.
     */
    float mAnchorX = 0;
    float mAnchorY = 0;
    float mStartX = 0;
    float mStartY = 0;
    /**
     * Radius of both circles and half-width of the neck, recomputed from the drag distance.
     */
    float mRadius = 13;
    public static final float DEFAULT_RADIUS = 13;
    ImageView mTipImageView;
    boolean mIsAnimStart;
    boolean mIsTouch;

    public TimeLineDotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TimeLineDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeLineDotView(Context context) {
        super(context);
        init();

    }

    /**
     * Creates the path, paint and tip image from scratch; reset relies on this after removing the
     * old image.
     */
    private void init() {
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(2f);
        mPaint.setColor(Color.RED);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        mTipImageView = new ImageView(getContext());
        mTipImageView.setLayoutParams(layoutParams);
        mTipImageView.setImageResource(R.drawable.mycard_new);
        this.addView(mTipImageView);

        // FrameLayout would otherwise skip onDraw and the shape would never appear.
        setWillNotDraw(false);

    }

    @Override
    @SuppressLint("NewApi")
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // Measured sizes are known at layout time, so the image is centred on the start point on
        // every layout pass.
        mTipImageView.setX(mStartX - mTipImageView.getMeasuredWidth() / 2);
        mTipImageView.setY(mStartY - mTipImageView.getMeasuredHeight() / 2);

        super.onLayout(changed, left, top, right, bottom);
    }

    public void reset() {
        removeAllViews();
        mIsAnimStart = false;
        mIsTouch = false;
        init();
    }

    /**
     * The radius shrinks one pixel per 15 pixels of drag: distance 90 gives 13 - 6 = 7, and from
     * 195 on it is 0. (x1, y1) is the radius turned perpendicular to the start-to-finger
     * direction, which puts a1/a2 on one side and b1/b2 on the other. Example: start (0,0), finger
     * (30,40): distance 50, radius ≈ 9.67, angle atan(4/3), x1 ≈ 7.73, y1 ≈ 5.8, so a1 ≈ (-7.73,
     * 5.8) and b2 ≈ (7.73, -5.8).
     */
    @SuppressLint("NewApi")
    private void calculate() {
        float distance = (float) Math.sqrt(Math.pow(my - mStartY, 2)
                + Math.pow(mx - mStartX, 2));
        mRadius = Math.max(0f, DEFAULT_RADIUS + (-distance / 15f));
        float x1 = (float) (mRadius * Math
                .sin(Math.atan((my - mStartY) / (mx - mStartX))));
        float y1 = (float) (mRadius * Math
                .cos(Math.atan((my - mStartY) / (mx - mStartX))));

        float a1x = mStartX - x1;
        float a1y = mStartY + y1;

        float a2x = mx - x1;
        float a2y = my + y1;

        float b1x = mx + x1;
        float b1y = my - y1;

        float b2x = mStartX + x1;
        float b2y = mStartY - y1;

        // Outline: a curve along one side to the finger, straight across, a curve back along the
        // other side, then straight across to close. The image follows the finger.
        mPath.reset();
        mPath.moveTo(a1x, a1y);
        mPath.quadTo(mAnchorX, mAnchorY, a2x, a2y);
        mPath.lineTo(b1x, b1y);
        mPath.quadTo(mAnchorX, mAnchorY, b2x, b2y);
        mPath.lineTo(a1x, a1y);
        mTipImageView.setX(mx - mTipImageView.getMeasuredWidth() / 2);
        mTipImageView.setY(my - mTipImageView.getMeasuredHeight() / 2);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsAnimStart && mIsTouch) {
            calculate();
            // Multiplying with transparent zeroes the alpha, wiping the previous frame.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
            canvas.drawPath(mPath, mPaint);
            canvas.drawCircle(mStartX, mStartY, mRadius, mPaint);
            canvas.drawCircle(mx, my, mRadius, mPaint);
        } else {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
        }
        super.onDraw(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            Rect rect = new Rect();
            int[] location = new int[2];
            // The drawing rect gives the image's local size; shifting it by the on-screen location
            // lets it be tested against the raw screen coordinates of the press.
            mTipImageView.getDrawingRect(rect);
            mTipImageView.getLocationOnScreen(location);
            rect.left = location[0];
            rect.top = location[1];
            rect.right = rect.right + location[0];
            rect.bottom = rect.bottom + location[1];

            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                mIsTouch = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mIsTouch = false;
            mTipImageView.setX(mStartX - mTipImageView.getWidth() / 2);
            mTipImageView.setY(mStartY - mTipImageView.getHeight() / 2);
        }

        // Redrawing on every event keeps the shape following the finger; returning true keeps the
        // rest of the gesture coming here even if the press missed the image.
        invalidate();
        boolean ret = true;
        if (mIsAnimStart) {
            ret = super.onTouchEvent(event);
        } else {
            // Position and anchor are updated for every event, including presses outside the
            // image, but are drawn only while mIsTouch holds.
            mAnchorX = (event.getX() + mStartX) / 2;
            mAnchorY = (event.getY() + mStartY) / 2;
            mx = event.getX();
            my = event.getY();
        }
        return ret;
    }
}
