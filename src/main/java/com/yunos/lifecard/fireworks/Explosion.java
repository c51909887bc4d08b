package com.yunos.lifecard.fireworks;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A burst of particles around (centerX, centerY). Subclasses fill {@code particles}; the burst
 * starts {@code sleep} ms after its first frame and is over when every particle has faded.
 */
public class Explosion {

    public Particle[] particles = new Particle[0];
    public int numParticles;
    public int sleep;

    protected final int centerX;
    protected final int centerY;
    protected final int range;

    private long mStart = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Explosion(int centerX, int centerY, int range) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.range = range;
    }

    /** Moves and draws every live particle (all of {@code particles}, whatever numParticles says). */
    public void draw(Canvas canvas, long currentTime, double gravityX, double gravityY) {
        if (mStart < 0) {
            mStart = currentTime;
        }
        if (currentTime - mStart < sleep) {
            return;
        }
        for (Particle p : particles) {
            if (p != null && p.isAlive()) {
                p.update(gravityX, gravityY);
                if (canvas != null) {
                    p.draw(canvas, mPaint);
                }
            }
        }
    }

    public boolean isDead() {
        for (Particle p : particles) {
            if (p != null && p.isAlive()) {
                return false;
            }
        }
        return mStart >= 0;
    }
}
