package com.yunos.alimobilesearch.ui;

/** A page that animates itself in and out, with the animations it uses. */
public interface IAnimation {
    void onAnimationIn();

    void onAnimationOut();

    int getInAnimId();

    int getOutAnimId();
}
