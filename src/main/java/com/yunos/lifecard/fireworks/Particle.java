package com.yunos.lifecard.fireworks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * One spark of an explosion. It starts at (x, y) with the hue {@code hue} (0..359), moves by its
 * velocity each frame under gravity, and fades out as it nears {@code range} pixels from its
 * start.
 */
public class Particle {

    public double x;
    public double y;
    public double velocityX;
    public double velocityY;
    public int color;
    public int alpha = 255;

    private final double startX;
    private final double startY;
    private final int range;

    public Particle(int x, int y, int hue, int range) {
        this.x = x;
        this.y = y;
        startX = x;
        startY = y;
        this.range = Math.max(1, range);
        color = Color.HSVToColor(new float[] {hue % 360, 0.8f, 1f});
    }

    /** Moves one frame; screen y grows downwards, so a negative gravityY pulls sparks down. */
    public void update(double gravityX, double gravityY) {
        velocityX += gravityX * 0.02;
        velocityY -= gravityY * 0.02;
        x += velocityX;
        y += velocityY;
        double distance = Math.hypot(x - startX, y - startY);
        alpha = (int) Math.max(0, 255 * (1 - distance / range));
    }

    public boolean isAlive() {
        return alpha > 0;
    }

    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.drawCircle((float) x, (float) y, 3, paint);
    }
}
