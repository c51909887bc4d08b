/*
 * Builds a centered card operation: an image view that loads the URL under "img" in the model's
 * message map, with an optional alt-text line below it. A tap on the image opens
 * ImageDetailActivity with that URL, the format, and the view's screen position and size.
 * onUpdateData lets the base class update first, then rebinds the same image view. getView must
 * run before onUpdateData, because binding dereferences iv.
 */
package com.yunos.lifecard.pass.widget.unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yunos.cloudpass.sdk.jsonmodel.OperationModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.pass.util.PassUtil;
import com.yunos.lifecard.pass.widget.ImageDetailActivity;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.Map;

/**
 * Shows the image at the "img" URL from the message map. A tap opens it in ImageDetailActivity.
 */
public class OperationImg extends OperationUnit implements View.OnClickListener {
    private static String TAG = OperationImg.class.toString();

    LinearLayout mView;
    LinearLayout mChild;

    /**
     * Starts at 0, so the first tap is accepted once the device has been up for more than 500 ms.
     */
    long mLastClickTime;

    ImageView iv;

    public OperationImg(Context context, OperationModel model, OperationModel tpl) {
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
        // iv has to exist before bindImgPage, which sets its tag and listener.
        iv = PassUtil.buildOpImageView(mContext);
        bindImgPage();
        mChild.addView(iv);

        String alt = mModel.getAltText();
        // The alt view is added only for non-empty alt text and uses the inherited mInfoStyle.
        if (!StringUtils.isEmpty(alt)) {
            mChild.addView(PassUtil.getAltView(mContext, alt, mInfoStyle));
        }
        mView.addView(mChild);

        return mView;
    }

    private void bindImgPage() {
        // The message must be a map with string values. Any other type throws ClassCastException,
        // which nothing here catches.
        @SuppressWarnings("unchecked")
        String img = ((Map<String, String>) mModel.getMessage()).get("img");
        ImageLoader.getInstance().displayImage(img, iv);
        // The tag carries the URL to onClick, so a tap always sends the most recently bound URL.
        iv.setTag(img);
        iv.setOnClickListener(OperationImg.this);
    }

    /**
     * Prefers the home context when it is an Activity and falls back to mContext otherwise.
     */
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
            // The detail screen receives the URL, not the loaded bitmap.
            String data = (String) v.getTag();
            // The cast holds because this listener is set only on iv.
            ImageView imageView = (ImageView) v;
            Intent intent = new Intent(mContext, ImageDetailActivity.class);
            intent.putExtra("type", mModel.getFormat());
            intent.putExtra("data", data);
            int[] location = new int[2];
            // Position and size are read at tap time from the current layout.
            imageView.getLocationOnScreen(location);
            intent.putExtra("locationX", location[0]);
            intent.putExtra("locationY", location[1]);
            intent.putExtra("width", imageView.getWidth());
            intent.putExtra("height", imageView.getHeight());
            // NEW_TASK is set because mContext need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Utils.startActivitySafely(mContext, intent);
        } catch (Exception e) {
            Log.e(TAG, "ex:", e);
        }
    }

    @Override
    public void onUpdateData(Object data, StyleModel style) {
        // bindImgPage reads mModel afterward, so it sees whatever state the base update leaves.
        super.onUpdateData(data, style);
        // Rebinds into the same image view, which also sets the URL tag and click listener again.
        bindImgPage();
    }
}
