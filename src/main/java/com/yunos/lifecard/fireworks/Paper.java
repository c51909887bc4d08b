package com.yunos.lifecard.fireworks;

import android.graphics.Bitmap;

/** A scrap of confetti: its picture, position, fall speed per frame and sideways drift. */
public class Paper {

    public Bitmap bitmap;
    public float x;
    public float y;
    public int speed;
    public float offset;

    public Paper(Bitmap bitmap, float x, float y, int speed, float offset) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.offset = offset;
    }
}
