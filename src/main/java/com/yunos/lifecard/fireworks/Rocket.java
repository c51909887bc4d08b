package com.yunos.lifecard.fireworks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A rocket rises from its start point to its top in a given time and then bursts: a filled circle
 * for a type below 50, two rings otherwise. It is dead once its burst has faded.
 */
public class Rocket {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mType;
    private int mStartX;
    private int mStartY;
    private int mTop;
    private int mDuration;
    private int mRange;
    private long mBorn;
    private boolean mAlive;
    private Explosion mExplosion;

    public Rocket(Context context) {
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Sets the flight: type 0..99, start (startLeft, startTop), burst height top, flight time in
     * ms, and the screen size. Returns false for a flight that cannot burst on screen.
     */
    public boolean defineCriticalPoints(int type, int startTop, int startLeft, int top, int duration,
            int width, int height) {
        mType = type;
        mStartX = startLeft;
        mStartY = startTop;
        mTop = top;
        mDuration = duration;
        mRange = Math.max(1, Math.min(width, height) / 3);
        return duration > 0 && top < startTop && startLeft - mRange / 2 >= 0 && startLeft + mRange / 2 <= width;
    }

    public void makeAlive(long time) {
        mBorn = time;
        mAlive = true;
        mExplosion = null;
    }

    public boolean isAlive() {
        return mAlive;
    }

    public void draw(Canvas canvas, long currentTime, double gravityX, double gravityY) {
        if (!mAlive) {
            return;
        }
        long flown = currentTime - mBorn;
        if (flown < mDuration) {
            float y = mStartY - (mStartY - mTop) * (flown / (float) mDuration);
            if (canvas != null) {
                canvas.drawCircle(mStartX, y, 4, mPaint);
            }
            return;
        }
        if (mExplosion == null) {
            mExplosion = mType < 50 ? new ExplosionCircle(mStartX, mTop, mRange)
                    : new ExplosionCircleOutline(mStartX, mTop, mRange);
        }
        mExplosion.draw(canvas, currentTime, gravityX, gravityY);
        if (mExplosion.isDead()) {
            mAlive = false;
        }
    }
}
