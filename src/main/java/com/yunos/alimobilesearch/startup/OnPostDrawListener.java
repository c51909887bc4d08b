package com.yunos.alimobilesearch.startup;

/** Told after the page manager has drawn a frame. */
public interface OnPostDrawListener {
    void onPostDraw();
}
