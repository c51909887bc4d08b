/*
 * Operation unit that draws the model's message string as a barcode, with optional alt text below,
 * centred in a full-size container. Tapping the image opens ImageDetailActivity with the code's
 * format and data plus the image's position and size on screen. onUpdateData lets the base class
 * update first and then redraws the barcode into the same ImageView.
 */
package com.yunos.lifecard.pass.widget.unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yunos.cloudpass.sdk.jsonmodel.OperationModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.pass.util.PassUtil;
import com.yunos.lifecard.pass.util.QrCodeUtil;
import com.yunos.lifecard.pass.widget.ImageDetailActivity;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

public class OperationBarCode extends OperationUnit implements View.OnClickListener {
    private static String TAG = OperationBarCode.class.toString();

    LinearLayout mView;
    LinearLayout mChild;
    long mLastClickTime;

    ImageView iv;

    public OperationBarCode(Context context, OperationModel model, OperationModel tpl) {
        super(context, model, tpl);

    }

    @Override
    public View getView() {
        mView = new LinearLayout(mContext);
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mView.setGravity(Gravity.CENTER);
        mView.setOrientation(LinearLayout.VERTICAL);

        mChild = new LinearLayout(mContext);
        mChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mChild.setOrientation(LinearLayout.VERTICAL);

        // The ImageView must exist before bindBarCodePage draws into it.
        iv = PassUtil.buildOpImageView(mContext);
        bindBarCodePage();

        iv.setOnClickListener(OperationBarCode.this);
        mChild.addView(iv);

        String alt = mModel.getAltText();
        if (!StringUtils.isEmpty(alt)) {
            // The alt text uses the mInfoStyle that the base class holds.
            mChild.addView(PassUtil.getAltView(mContext, alt, mInfoStyle));
        }
        mView.addView(mChild);

        return mView;
    }

    private void bindBarCodePage() {
        // The message is cast to String. A null or empty message leaves the image as it was, and
        // so does a null bitmap. The barcode is requested at 600 by 300 pixels.
        String message = (String) mModel.getMessage();
        if (iv != null && !StringUtils.isEmpty(message)) {
            Bitmap bitmap = QrCodeUtil.createBarCode(message, 600, 300);
            if (bitmap != null) {
                iv.setImageBitmap(bitmap);
            }
        }

    }

    private Context getActivityContext() {
        Context homeContext = CardManager.getInstance().getHomeContext();
        if (!(homeContext instanceof Activity)) {
            homeContext = mContext;
        }
        return homeContext;
    }

    @Override
    public void onClick(View v) {
        // Same 500 ms debounce as the other operation units.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        try {
            String data = (String) mModel.getMessage();
            // The cast holds because the listener is only set on iv.
            ImageView imageView = (ImageView) v;
            Intent intent = new Intent(mContext, ImageDetailActivity.class);
            intent.putExtra("type", mModel.getFormat());
            intent.putExtra("data", data);
            int[] location = new int[2];
            // Fills [x, y] with the image's top-left corner in screen pixels; together with width
            // and height, this gives the detail activity the thumbnail's screen bounds.
            imageView.getLocationOnScreen(location);
            intent.putExtra("locationX", location[0]);
            intent.putExtra("locationY", location[1]);
            intent.putExtra("width", imageView.getWidth());
            intent.putExtra("height", imageView.getHeight());
            // NEW_TASK is needed because mContext may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.startActivitySafely(mContext, intent);
        } catch (Exception e) {
            Log.e(TAG, "ex:", e);
        }
    }

    @Override
    public void onUpdateData(Object data, StyleModel style) {
        super.onUpdateData(data, style);
        // Reads the message again after the base update and redraws; if the new message is empty,
        // the old image stays.
        bindBarCodePage();
    }

}
