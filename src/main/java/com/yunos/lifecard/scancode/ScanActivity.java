/*
 * Opens the camera while the activity is resumed and feeds each preview frame to a zxing reader
 * until one decodes. The first decoded text is returned as RESULT_OK with the extra scan_code. If
 * no camera can be opened, the activity ends with RESULT_CANCELED. The reader's result point
 * callback passes candidate points to the ScanView, which draws them. onPause stops and releases
 * the camera, and onResume opens it again.
 */
package com.yunos.lifecard.scancode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.yunos.lifecard.scancode.view.ScanResultPointCallback;
import com.yunos.lifecard.scancode.view.ScanView;
import com.yunos.lifecard.utils.Log;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a bar or QR code (a logistics number) with the camera: every preview frame is decoded
 * with zxing until one holds a code, which is returned as extra {@code scan_code}. Without a
 * camera the activity ends cancelled.
 */
public class ScanActivity extends Activity implements Camera.PreviewCallback {

    private static final String TAG = ScanActivity.class.getSimpleName();

    public static final String EXTRA_SCAN_CODE = "scan_code";

    private ScanView mScanView;
    private Camera mCamera;
    private SurfaceTexture mPreviewTexture;
    /**
     * One reader serves every frame; decode resets it after each attempt.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScanView = new ScanView(this);
        FrameLayout root = new FrameLayout(this);
        root.addView(mScanView);
        setContentView(root);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // The callback lets the reader report candidate points to mScanView while it searches;
        // TRY_HARDER trades speed for accuracy.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ScanResultPointCallback(mScanView));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() returns null when the device has no back-facing camera, and throws if
            // the camera cannot be opened; both cases end in the null check below.
            mCamera = Camera.open();
        } catch (Exception e) {
            Log.e(TAG, "camera", e);
        }
        if (mCamera == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // ScanView needs the frame size to scale the reported points, which are in frame
        // coordinates, onto its own size.
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        if (size != null) {
            mScanView.setFrameSize(size.width, size.height);
        }
        // The preview needs a target to run; this texture is not attached to any view, so only the
        // callback frames are used.
        mPreviewTexture = new SurfaceTexture(0);
        try {
            mCamera.setPreviewTexture(mPreviewTexture);
        } catch (IOException e) {
            Log.e(TAG, "preview", e);
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            // The callback is cleared before stopping so that no frame reaches onPreviewFrame
            // after the camera is released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mPreviewTexture != null) {
            mPreviewTexture.release();
            mPreviewTexture = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arrive on the thread that opened the camera, here the main thread, so decoding
        // also runs there.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String code = decode(data, size.width, size.height);
        if (code != null) {
            onCodeFound(code);
        }
    }

    /** The code in a YUV (NV21) frame of the given size, or null. */
    public String decode(byte[] yuv, int width, int height) {
        // Only the luminance plane of width × height bytes is read, so a 640×480 frame needs at
        // least 307200 bytes.
        if (yuv == null || yuv.length < width * height) {
            return null;
        }
        try {
            // The whole frame is decoded, with no crop to the viewfinder and no mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0,
                    width, height, false);
            // decodeWithState uses the hints set in onCreate and throws when no code is found,
            // which the catch turns into null.
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    void onCodeFound(String code) {
        Intent data = new Intent();
        data.putExtra(EXTRA_SCAN_CODE, code);
        setResult(RESULT_OK, data);
        finish();
    }
}
