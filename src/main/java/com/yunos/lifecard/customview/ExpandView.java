/*
 * Reveals or hides the children of a LinearLayout through a clip rectangle that grows or shrinks
 * over a 300 ms animation, while a black backdrop fades in or out behind them. startAnimation
 * drives mRect.bottom and mAlpha from an anonymous Animation and invalidates the view each frame.
 * dispatchDraw paints the screen-sized backdrop with mAlpha and clips the children to mRect. When
 * the animation ends, the optional callback receives the expand flag.
 */
package com.yunos.lifecard.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.Log;

public class ExpandView extends LinearLayout {
    public static final String TAG = ExpandView.class.getSimpleName();

    /**
     * Peak backdrop alpha: 0xe8 is 232 of 255, reached at the end of an expand.
     */
    public static final int DEF_ALPHA = 0xe8;
    private RectF mRect;
    private int mExpandEndHeight;
    private boolean mExpand;
    private Context mContext;

    private int mAlpha;
    private View mLayout;
    private int screenW;
    private int screenH;

    public ExpandView(Context context) {
        super(context);
        this.init(context);
    }

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public ExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(Context context) {
        mContext = context;
        mRect = new RectF();
        mExpand = false;
        DisplayMetrics metrics = getScreenWH();
        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;
        mRect.top = 0;
        mRect.left = 0;
        mRect.right = metrics.widthPixels;
        // Expansion targets the full screen height; bottom stays 0 until an animation or
        // setRectBottom sets it.
        mExpandEndHeight = metrics.heightPixels;
        mLayout = this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Log.d(TAG, "dispatchDraw");

        canvas.save();
        canvas.clipRect(0, 0, screenW, screenH);
        // Shifting the alpha into the top byte gives black at that opacity. For example, alpha 116
        // gives 0x74000000.
        canvas.drawColor(mAlpha << 24);
        // This clip intersects the screen clip, so children draw only inside mRect.
        canvas.clipRect(mRect);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public void startAnimation(boolean isExpand, final int param, final CallbackListener cb) {
        mExpand = isExpand;
        Log.d(TAG, "startAnimation mExpandEndHeight:" + mExpandEndHeight + ", mExpand:" + mExpand);

        // When expanding, param is the starting bottom edge and height the remaining distance.
        // Screen height 1920 and param 400 give height 1520, so bottom runs from 400 to 1920. When
        // collapsing, bottom falls from the full screen height to 0, whatever param is.
        final int height = mExpand ? (mExpandEndHeight - param) : mExpandEndHeight;

        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(mExpand){
                    mRect.bottom = param + height * interpolatedTime;
                    mAlpha = (int)(DEF_ALPHA * interpolatedTime);
                }else{
                    mRect.bottom = height * (1.0f - interpolatedTime);
                    // The backdrop fades within the first 60% of a collapse: alpha starts at
                    // (int)(232 * 0.6) = 139 and is 0 from interpolatedTime 0.6 on.
                    float temp = 0.6f - interpolatedTime;
                    if(temp < 0){
                        temp = 0;
                    }
                    mAlpha = (int)(DEF_ALPHA * temp);
                }
                Log.d(TAG, "startAnimation mRect.top:" + mRect.top + ", mRect.bottom:" + mRect.bottom
                        + ". interpolatedTime:" + interpolatedTime);
                mLayout.invalidate();
            };
        };

        a.setDuration(300);
        a.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {

            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                if(cb != null){
                    cb.onCallback(mExpand);
                }
                mLayout.invalidate();
            }
        });
        // This resolves to View.startAnimation(Animation), not to this three-argument method.
        this.startAnimation(a);
    }

    public void setRectTop(int top) {
        mRect.top = top;
    }

    public void setRectBottom(int bottom) {
        mRect.bottom = bottom;
    }

    protected DisplayMetrics getScreenWH() {
        return mContext.getResources().getDisplayMetrics();
    }
}
