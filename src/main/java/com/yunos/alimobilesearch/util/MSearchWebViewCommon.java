/*
 * Extends LTWebView to host search pages, setting up scrollbars, the user agent, a JavaScript
 * bridge and a client that handles new windows and file uploads. The hosting Context must be an
 * Activity, because every constructor casts it to one and takes its decor view as the parent where
 * the offline view is looked up. setObjectHandler has to come before initWebView, since the bridge
 * object is built with whatever handler is set at that moment. A file chooser request keeps its
 * callback in mUploadMessage and starts an activity for result. The getters expose that callback
 * and the camera file path, and setUploadMessageObj resets the callback.
 */
package com.yunos.alimobilesearch.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hw.msdroid.R;
import com.yunos.weblight.export.LTWebView;
import com.yunos.weblight.export.LTWebViewClient;

import hwui.dialog.AlertDialog;
import hwui.dialog.DialogInterface;

import java.io.File;

public class MSearchWebViewCommon extends LTWebView {

    private final static String TAG = "AliMS-MSearchWebView";

    protected MSearchWebViewListener mListener;

    /**
     * Created in initWebViewSettings and registered under the name AliMS_JSAPI, the name page
     * scripts use to reach it.
     */
    private MSearchJSApi mJSApi;

    private Context mContext;

    private Activity mAttachedActivity;

    /**
     * Defaults to the Activity's decor view, so removeWebErrorPage can find the offline view
     * anywhere in the window.
     */
    private View mWebViewParent;
    
    private Handler mHandler;

    /**
     * Non-null while an upload is pending; openFileChooser ignores new requests until it is set
     * back to null.
     */
    private ValueCallback<Uri> mUploadMessage = null;
    /**
     * Set each time the chooser intent is built, so it names the photo file the camera would write
     * for the latest request.
     */
    private String mCameraFilePath = null;

    /**
     * Load lifecycle callbacks the hosting screen can register through setMSearchWebViewListener.
     */
    public interface MSearchWebViewListener {
        public void onLoadStart();

        public void onLoadResult(boolean isSuccess);

        public void onRefresh();
    }

    public MSearchWebViewCommon(Context context) {
        super(context);
        mContext = context;
        // Throws ClassCastException if the context is not an Activity; the same cast is repeated
        // in each constructor.
        mAttachedActivity = (Activity) mContext;
        setWebViewParent(((Activity) mContext).getWindow().getDecorView());
    }

    public MSearchWebViewCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mAttachedActivity = (Activity) mContext;
        setWebViewParent(((Activity) mContext).getWindow().getDecorView());
    }

    public MSearchWebViewCommon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mAttachedActivity = (Activity) mContext;
        setWebViewParent(((Activity) mContext).getWindow().getDecorView());
    }

    public void setMSearchWebViewListener(MSearchWebViewListener listener) {
        mListener = listener;
    }

    /**
     * Must follow setObjectHandler if the JavaScript bridge is to receive that handler.
     */
    public void initWebView(Context context) {
        initWebViewSettings(context);
    }

    public void setWebViewParent(View view) {
        mWebViewParent = view;
    }

    public View getWebviewParent() {
        return mWebViewParent;
    }
    
    public void setObjectHandler(Handler h){
        mHandler = h;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebViewSettings(Context context) {
        // 设置弹窗可用
        setSupportMultipleWindows(true);

        // 不做水平与垂直滚动条
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // set user agent
        setUserAgentString(" AppSearch/" + Util.getVerName(mContext));
        Log.d("u10001", "UserAgent:"+this.getUserAgentString());
        // Captures mHandler as it is right now; a handler set later through setObjectHandler does
        // not reach this bridge object.
        mJSApi = new MSearchJSApi(context,mHandler);

        this.addJavascriptInterface(mJSApi, "AliMS_JSAPI");

        this.setLTWebViewClient(new CommonWebChromeClient());
    }

    class CommonWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    class CommonWebChromeClient extends LTWebViewClient {

        public CommonWebChromeClient() {

        }

        @Override
        public void onProgressChanged(int newProgress) {
            super.onProgressChanged(newProgress);
        }

        /**
         * Returning true takes over the new-window request without using resultMsg, so no second
         * view is attached.
         */
        public boolean onCreateWindow(LTWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return true;
        }
        
        // file upload support: these hand the chosen file back through mUploadMessage
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // The capture hint is dropped, and every variant funnels into the two-argument form.
            openFileChooser(uploadMsg, acceptType);
        }

        /**
         * acceptType is ignored; the chooser always offers any file type plus the camera and sound
         * recorder.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // While one upload is pending, later requests are dropped here and their callbacks get
            // no reply from this method.
            if (mUploadMessage == null) {
                mUploadMessage = uploadMsg;
                // Request code 1 identifies this chooser's result when it returns to the Activity.
                mAttachedActivity.startActivityForResult(createDefaultOpenableIntent(), 1);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }
    }

    public ValueCallback<Uri> getUploadMessageObj(){
        return mUploadMessage;
    }
    
    public void setUploadMessageObj(ValueCallback<Uri> value){
        mUploadMessage = value;
    }
    
    public String getUploadFilePath(){
        return mCameraFilePath;
    }

    public void showWebErrorPage() {
        // Only logs; it changes no views.
        L.i("DetailPage : showWebErrorPage...");
    }

    public void removeWebErrorPage() {
        if (null != mWebViewParent) {
            View v = mWebViewParent.findViewById(R.id.search_page_nowlan);
            // Acts only when the no-network view is showing: it hides that view and shows the web
            // view again.
            if (null != v && v.getVisibility() == View.VISIBLE) {
                v.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true when online. When offline it returns false and shows a dialog offering the
     * network settings.
     */
    public boolean processNetworkStatus(Context context) {
        boolean status = true;

        if (!NetworkUtils.isNetWorkAvailable(context)) {

            status = false;
            alertNoNetwork(context);
        }

        return status;
    }

    private void alertNoNetwork(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setPositiveButton(context.getString(R.string.search_setting_str),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkUtils.setNetWork(context);
                    }
                });

        // Cancel only closes the dialog.
        builder.setNegativeButton(context.getString(R.string.search_cancle_str),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.setTitle(R.string.search_set_network_title);
        builder.setMessage(R.string.search_set_network_message);

        AlertDialog  dd = builder.create();
        dd.show();
    }

    /**
     * Returns true if GPS or network location is on. Otherwise it shows a dialog linking to
     * location settings and returns false at once, without waiting for the user's choice.
     */
    private boolean checkLocationSettings() {
        boolean status = false;

        LocationManager alm = (LocationManager) mContext.getSystemService(android.content.Context.LOCATION_SERVICE);
        if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            status = true;
        } else {

            status = false;

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setPositiveButton(mContext.getString(R.string.search_setting_str),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            mContext.startActivity(myIntent);
                        }
                    });

            builder.setNegativeButton(mContext.getString(R.string.search_cancle_str),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            builder.setTitle(R.string.search_set_location_title);
            builder.setMessage(R.string.search_set_location_message);

            AlertDialog  dd = builder.create();
            dd.show();
        }

        return status;
    }
    
    private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera and sound recorder.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);        
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        Intent chooser = createChooserIntent(createCameraIntent(), createSoundRecorderIntent());
        // EXTRA_INTENT makes the any-file picker the main target, while the initial intents add
        // the camera and recorder entries alongside it.
        chooser.putExtra(Intent.EXTRA_INTENT, i); 
        return chooser;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // The varargs array becomes the extra entries listed in the chooser.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, mContext.getResources().getString(R.string.web_upload_file_chooser));
        return chooser;
    }

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Photos go into a browser-photos folder under the public DCIM directory; mkdirs creates
        // it on first use.
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();        
        // The millisecond timestamp gives each request its own file name. The path is stored
        // before the camera runs, so it can be read later through getUploadFilePath.
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        // EXTRA_OUTPUT asks the camera app to write the full image to this file instead of
        // returning a thumbnail.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    @Override
    public void destroy() {
        super.destroy();

        L.i("Detail Destroy...finish");
    }

    /**
     * Every callback only logs and returns false or nothing, so this listener consumes no gesture.
     */
    public class onMyGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {

            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            Log.i(TAG, "onFling");
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i(TAG, "onLongPress");

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            Log.i(TAG, "onScroll");
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

            Log.i(TAG, "onShowPress");

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            Log.i(TAG, "onSingleTapUp");

            return false;
        }
    }

}
