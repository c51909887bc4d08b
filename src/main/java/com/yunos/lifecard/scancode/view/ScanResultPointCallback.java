/*
 * Forwards each candidate point that ZXing reports while decoding to the ScanView given at
 * construction, through addPossibleResultPoint.
 */
package com.yunos.lifecard.scancode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ScanResultPointCallback implements ResultPointCallback {

    /**
     * Set once in the constructor; every reported point goes to this view.
     */
    private final ScanView scanView;

    public ScanResultPointCallback(ScanView scanView) {
        this.scanView = scanView;
    }

    public void foundPossibleResultPoint(ResultPoint point) {
    	scanView.addPossibleResultPoint(point);
    }

}
