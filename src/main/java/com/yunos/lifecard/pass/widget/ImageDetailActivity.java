package com.yunos.lifecard.pass.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yunos.cloudpass.sdk.enums.OperationFormatType;
import com.yunos.lifecard.pass.util.QrCodeUtil;
import com.yunos.lifecard.utils.Log;

/**
 * Shows a pass card's QR code, bar code or image large on a white screen; a tap closes it. Extras:
 * type (the operation format), data (the code text or the image url), and locationX, locationY,
 * width, height of the tapped view.
 */
public class ImageDetailActivity extends Activity {
    private static final String TAG = ImageDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        String data = getIntent().getStringExtra("data");
        Log.d(TAG, "type:" + type + ", data:" + data);

        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.WHITE);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int side = Math.min(dm.widthPixels, dm.heightPixels) * 4 / 5;
        OperationFormatType format = OperationFormatType.get(type);
        Bitmap bitmap = null;
        if (format == OperationFormatType.qrcode) {
            bitmap = QrCodeUtil.createQRCode(data, side, side);
        } else if (format == OperationFormatType.barcode) {
            bitmap = QrCodeUtil.createBarCode(data, side, side / 2);
        } else if (format == OperationFormatType.img && data != null) {
            ImageLoader.getInstance().displayImage(data, image);
        }
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
    }
}
