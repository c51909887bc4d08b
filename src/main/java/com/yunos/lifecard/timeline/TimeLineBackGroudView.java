/*
 * Draws the timeline background behind a vertical list of card children: a white vertical line at
 * a fixed left offset that stops above a bottom margin, then a short sine-shaped wiggle in that
 * margin leading down to the bottom edge. moveCardListTop and moveCardListBottom change the wave
 * amplitude mA from a drag offset, move every child up or down by that offset and invalidate.
 * onDraw then resamples the wave with the new amplitude on each pass.
 */
package com.yunos.lifecard.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.yunos.lifecard.R;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

public class TimeLineBackGroudView extends LinearLayout{

    private final static String TAG = TimeLineBackGroudView.class
            .getSimpleName();
    private int mTimeLineX = 0;
    private int mTimeLineWidth = 0;
    private Paint mPaint;
    int mOldY = 0;
    int mOldX = 0;
    /**
     * Wave amplitude in pixels; starts at SINEA, is rewritten by the two move methods and is never
     * left below 0.
     */
    private float mA = 20;
    private static final float SINEA=20f;
    /**
     * Pixels of amplitude gained or lost per pixel of drag offset.
     */
    private static final float SINEARG=0.25f;
    private float mSineLineHeight;
    /**
     * Length of the straight vertical stub drawn below the line's end before the wave begins.
     */
    float mDSineHead = 20.0f;
    /**
     * Horizontal wave positions, one per pixel row; onDraw reads only mYaxis2.
     */
    int[] mYaxis1;
    int[] mYaxis2;
    int mCenterx = 0;
    private float   mBottomPointHeight= 0 ;

    private boolean mShowBackGroup = true;
    public TimeLineBackGroudView(Context context) {
        super(context);
        init(context);
    }

    public TimeLineBackGroudView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TimeLineBackGroudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
    
    
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        Log.d(TAG, "onScrollChange"+l+"dsf"+t);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private void init(Context context) {
        // LinearLayout normally skips onDraw; clearing this flag lets the line and the wave be
        // painted.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.time_line_width));
        mYaxis1 = new int[70];
        mYaxis2 = new int[70];
        mTimeLineWidth = (int) getResources().getDimension(
                R.dimen.time_line_width);
        mTimeLineX = (int) getResources().getDimension(R.dimen.time_line_left);
        mSineLineHeight = getResources().getDimension(R.dimen.sine_line_height);
        // A full window height makes the line cover the screen even when there are few cards.
        setMinimumHeight((int) Utils.getWindowHeight(context));
        mPaint.setStrokeWidth(mTimeLineWidth);
        mBottomPointHeight = getResources().getDimension(R.dimen.time_line_bottom);
        
        // The wave swings around the line's own x position.
        mCenterx = mTimeLineX;
        calculateYaxis(mYaxis1);
        calculateYaxis(mYaxis2);
    }

   

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line and wave are drawn while mShowBackGroup is set, as it is from the start; the
        // child cards render through LinearLayout.
        if (mShowBackGroup) {
            // The line ends mBottomPointHeight above the bottom; the wave fills the strip below
            // it.
            int height = getMeasuredHeight();
            // draw left
            canvas.drawLine(mTimeLineX, 0, mTimeLineX, height- mBottomPointHeight, mPaint);
            // draw line
            calculateYaxis(mYaxis2);
            // The samples are recomputed right before drawing so the latest mA is used; top is the
            // line's end and bottom is the view's full height.
            drawSineWave(mYaxis2, canvas, (int) (height- mBottomPointHeight),
                    height);
        }
    }
    

    
    public void invalidateView(){
    	 invalidate();
    }
    
    /**
     * Samples x = mA * sin(2πi/35) + mCenterx for i = 1..length-1 into indices 0..length-2, so one
     * period spans 35 rows; drawSineWave never reads the last slot. Example with mA 20: i = 9
     * gives sin(1.616) ≈ 0.999, so the value is (int) 19.98 = 19 pixels right of centre.
     */
    private void calculateYaxis(int[] yaxis) {
        int length = yaxis.length;
        for (int i = 1; i < length; i++) {
            yaxis[i - 1] = (int) (mA*(Math.sin(i * 2 * Math.PI / 35.0))) + mCenterx;
        }

    }

    /**
     * Draws a stub of mDSineHead pixels down from top and a horizontal jog to the first sample,
     * then one segment per row joining consecutive samples. It finishes by returning to the centre
     * 3 pixels lower and running down to bottom. With 70 samples the wave spans 68 rows.
     */
    private void drawSineWave(int yaxis[], Canvas canvas, int top, int bottom) {
        if (canvas == null)
            return;
        int measuredHeight = getMeasuredHeight();
        int y = (int) (top + mDSineHead);
        canvas.drawLine(mCenterx, top, mCenterx, y, mPaint);
        // Resetting per call makes the loop start at i = 1, where nothing is drawn because there
        // is no previous point yet.
        mOldX = 0;
        mOldY = 0;
        canvas.drawLine(mCenterx, y, yaxis[0], y, mPaint);
        int count = yaxis.length;
        for (int i = mOldY+1; i <count; i++) {
            int x = yaxis[i - 1];
            if (i != 1) {
                canvas.drawLine(mOldX, mOldY + y, x, i + y, mPaint);
            }
            mOldY = i;
            mOldX = x;
            // Once the wave passes the measured height, drawing stops and the closing segments are
            // skipped too.
            if(mOldY+y>measuredHeight){
                return;
            };
        }
        
        canvas.drawLine(mOldX, mOldY + y, mCenterx, mOldY+y+3, mPaint);
        canvas.drawLine(mCenterx, mOldY+y+3, mCenterx, bottom, mPaint);
    }

    private void noodles(TimeLineCoverCircleView cover,
            LinearLayout.LayoutParams layout, int offsety) {

    }

    /**
     * Pulling down: amplitude grows with the offset (offset 40 gives 20 + 0.25 * 40 = 30).
     * Negative offsets shrink it, clamped at 0. Every child moves down by the offset.
     */
    public void moveCardListTop(float offsety) {
        Log.d(TAG,"moveCardListTop"+offsety);
        mA = SINEA+SINEARG*offsety;
        if(mA<0f){
            mA = 0f;
        }
        calculateYaxis(mYaxis2);
        invalidate();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            v.setTranslationY(offsety);
        }
        
    }

    /**
     * Mirror case: amplitude shrinks (offset 40 gives 10), and any offset above 80 flattens the
     * wave to 0. Children move up by the offset.
     */
    public void moveCardListBottom(float offsety) {
        Log.d(TAG,"moveCardListBottom"+offsety);
        mA = SINEA-SINEARG*offsety;
        if(mA<0f){
            mA = 0f;
        }
        calculateYaxis(mYaxis2);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            v.setTranslationY(-offsety);
        }
        invalidate();
    }
}
