/*
 * Draws a white vertical line down the middle of the view with a sine-shaped wiggle near its top.
 * On every draw, calculateYaxis fills Y_axis with one x position per row below mStartY, and
 * SimpleDraw, run from onDraw, joins them: a straight line from the top, then the wave, then
 * straight again to the bottom. The first nonzero size reported to onSizeChanged is kept as the
 * default size.
 */
package com.yunos.lifecard.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yunos.lifecard.utils.Log;

public class SineLineView extends View {
    private final static String TAG = SineLineView.class.getSimpleName();

    private int defaultHeight;
    private int defaultWidth;
    int oldY =0;
    int oldX =0;
    /**
     * Wave amplitude in pixels; x moves at most this far to either side of the center.
     */
    private int mA =20;
    /**
     * Row where the wave begins; the straight line from the top ends here.
     */
    int mStartY = 10;
    int centerx = 0;

    int[] Y_axis;

    @SuppressLint("NewApi")
    public SineLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        Y_axis = new int[80];
    }

    public SineLineView(Context context) {
        this(context, null);
    }

    public SineLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void calculateYaxis() {
        centerx = this.getMeasuredWidth()/2;
        for (int i = 1; i < Y_axis.length; i++) {
            // Entry i-1 holds the x for row i below mStartY, with a period of 35 rows; i runs from
            // 1 to 79, so the last array slot is not written. Example with mA 20: i=1 gives
            // sin(2π/35)≈0.179, so x = centerx+3 after truncation.
            Y_axis[i-1] = (int) (mA * Math.sin(i * 2 * Math.PI / (float)35) ) + centerx;
        }
    }

    void SimpleDraw(Canvas canvas) {
        calculateYaxis();
        Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);

        int height = this.getMeasuredHeight();
        canvas.drawLine(centerx, 0, centerx, (float)mStartY, mPaint);
        oldY =0;
        oldX =0;
        int y = 0;

        // A horizontal step from the center to the first wave point is needed because that point
        // is already offset from the center.
        canvas.drawLine(centerx, mStartY, Y_axis[0], mStartY, mPaint);
        for (int i = oldY + 1; i < Y_axis.length; i++) {
            y = Y_axis[i-1];
            Log.d("ddd", "ty" + y);
            // At i=1, oldX and oldY still hold the 0,0 reset values, so no segment is drawn from
            // there.
            if ( i != 1) {
                canvas.drawLine(oldX, oldY+mStartY, y , i+mStartY, mPaint);
            }
            oldY = i;
            oldX = y;
            // Stops once a row passes the bottom edge, which also skips the two closing lines
            // after the loop.
            if (oldY + mStartY > height) {
                return;
            }
        }

        canvas.drawLine(oldX , oldY + mStartY,centerx,oldY + 5 + mStartY, mPaint);
        canvas.drawLine(centerx, oldY + 5 + mStartY,centerx, height, mPaint);
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        SimpleDraw(canvas);
        super.onDraw(canvas);
    }
    @Override
    protected void onSizeChanged (int w,int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0&&defaultHeight==0) {
            defaultHeight = this.getMeasuredHeight();
            defaultWidth = this.getMeasuredWidth();
        }
    }
}
