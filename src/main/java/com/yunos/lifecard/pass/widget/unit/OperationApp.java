/*
 * Operation unit that shows one button for opening another app. bindAppPage reads the package,
 * launch URI and download URI from the model's message map, and adds the button only if the launch
 * intent or the download intent resolves to an activity. A click first tries to start the launch
 * intent, and if that throws, opens the download URI instead. getView must run before any click,
 * because it fills the three fields the intents are built from.
 */
package com.yunos.lifecard.pass.widget.unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yunos.cloudpass.sdk.jsonmodel.OperationModel;
import com.yunos.cloudpass.sdk.jsonmodel.StyleModel;
import com.yunos.cloudpass.sdk.utils.StringUtil;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.tools.Utils;
import com.yunos.lifecard.utils.Log;

import java.util.Map;

public class OperationApp extends OperationUnit implements View.OnClickListener {
    private static String TAG = OperationApp.class.toString();

    LinearLayout mView;
    LinearLayout mChild;

    /**
     * Time of the last click that was accepted, used for the 500 ms debounce.
     */
    long mLastClickTime;

    String android_appid;
    String android_launch;
    String android_download;

    public OperationApp(Context context, OperationModel model, OperationModel tpl) {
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
        bindAppPage();
        mView.addView(mChild);
        return mView;
    }

    private String getString(int resId) {
        return mContext.getResources().getString(resId);
    }

    private void bindAppPage() {
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) mModel.getMessage();
        android_appid = map.get("android_appid");
        android_launch = map.get("android_launch");
        android_download = map.get("android_download");
        Log.d(TAG, android_appid);
        Log.d(TAG, android_launch);
        Log.d(TAG, android_download);
        // If neither intent resolves, mChild stays empty and nothing can be clicked.
        if (Utils.intentActivityExist(mContext, buildIntent())
                || Utils.intentActivityExist(mContext, buildDownloadIntent())) {
            Button btn = (Button) mInflater.inflate(R.layout.pass_operation_btn, null);
            btn.setText(mModel.getAltText());
            btn.setOnClickListener(OperationApp.this);
            mChild.addView(btn);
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
        // Debounce: taps at 1000 ms and 1300 ms make the second one dropped (300 < 500); a tap at
        // 1600 ms is accepted (600 ms after 1000).
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        boolean result = false;

        try {
            // Throws when nothing can handle the intent; result then stays false, which triggers
            // the fallback.
            mContext.startActivity(buildIntent());
            result = true;
        } catch (Exception ex) {
            Log.e(TAG, "doClick not installed : ", ex);
        }

        // Fall back to the download link when the app could not be launched
        if (!result && !StringUtil.isEmpty(android_download)) {
            Utils.startActivitySafely(mContext, buildDownloadIntent());
        }
    }

    private Intent buildIntent() {
        Intent i = new Intent();
        // No action is set; the target is chosen by package and data URI alone.
        i.setPackage(android_appid);
        i.setData(Uri.parse(android_launch));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    private Intent buildDownloadIntent() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(android_download));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    @Override
    public void onUpdateData(Object data, StyleModel style) {
        // The message fields are not read again, so the button and intents keep the values taken
        // in getView.
        super.onUpdateData(data, style);
    }

}
