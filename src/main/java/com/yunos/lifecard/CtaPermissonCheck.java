/*
 * Shows a consent dialog before the card content and remembers the answer. needCheck reads the
 * stored decision from the "guide" preferences of the home context. showCheckDialog builds a
 * dialog that cannot be cancelled, with allow and forbid buttons and an "always" checkbox. A
 * button click records the decision in mValue and calls the listener. When the dialog is
 * dismissed, mValue is written back to preferences; a refusal also finishes the activity or starts
 * the launcher activity. CtaRootView consumes HOME and BACK while the dialog shows. setListener
 * must be called before a button is clicked, because handleClick calls the listener directly.
 */
package com.yunos.lifecard;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.yunos.lifecard.device.DevicePorting;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.widget.AlertDialog;

public class CtaPermissonCheck {
    private static final String TAG = "CtaPermissonCheck";
    /**
     * Gates the content-provider logging in needCheck and the provider mirroring in update;
     * neither changes the decision that is returned or stored.
     */
    private boolean Debug = false;
    private Context mContext;
    private Context mHomeContext;
    private SharedPreferences mSp;
    private PermissonCheckListener mListener;
    private AlertDialog mDialog;
    /**
     * Decision for the dialog on screen: reset to NO_PASS when shown, set by a button, and saved
     * by the dismiss listener.
     */
    private int mValue = 0;
    /**
     * Static, so it is shared by every instance in the process; the first ONCE_PASS check clears
     * it.
     */
    private static boolean sFirstCheck = true;

    public static final String CTA_SHAREPREFERENCE = "guide";

    /**
     * Values stored under CTA_PERMISSON_CHECK; a missing key reads as NO_PASS.
     */
    public static final int NO_PASS = 0;
    public static final int ONCE_PASS = 1;
    public static final int FOREVER_PASS = 2;

    public static final String CTA_PERMISSON_CHECK = "cta_permission_check";
    private static final Uri CTA_URI = Uri.parse("content://com.yunos.lifecard/lifecard_cta");

    public interface PermissonCheckListener {
        public void onPositiveClick();
        public void onNegativeClick();
    }

    public CtaPermissonCheck(Context homeContext,Context context) {
        mContext = context;
        mHomeContext = homeContext;
        // Preferences come from the home context, so every instance built with the same home
        // context sees one stored decision.
        mSp = mHomeContext.getSharedPreferences(CTA_SHAREPREFERENCE, Context.MODE_PRIVATE);
    }


    public void setListener(PermissonCheckListener listener) {
        mListener = listener;
    }

    public View getView() {
        return new CtaRootView(mContext);
    }

    public boolean needCheck() {
        boolean ret = false;
        // If the resource flag is off, no check is needed, the preferences are not read and
        // sFirstCheck stays untouched.
        if (!mContext.getResources().getBoolean(R.bool.cta_permission_check)) {
            ret = false;
        } else {
            if (Debug) {
                // Diagnostic only: it logs the provider's first column and never changes ret.
                Cursor cursor = null;
                try {
                    cursor = mContext.getContentResolver().query(CTA_URI, null, null, null, null);
                    if (cursor != null) {
                        cursor.moveToNext();
                        String mCtaCheck = cursor.getString(0);
                        Log.d(TAG, "needCheck value : " + mCtaCheck);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Failed in needCheck : " + e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            int value = mSp.getInt(CTA_PERMISSON_CHECK, NO_PASS);
            switch (value) {
                case NO_PASS:
                    ret = true;
                    break;
                case ONCE_PASS:
                    // A one-time pass asks again once per process. With ONCE_PASS stored, the
                    // first call returns true and clears the flag, and later calls return false
                    // until the process restarts.
                    if (sFirstCheck) {
                        sFirstCheck = false;
                        ret = true;
                    } else {
                        ret = false;
                    }
                    break;
                case FOREVER_PASS:
                    ret = false;
                    break;
                // An unrecognised stored value is treated like no pass, so the dialog is shown.
                default:
                    ret = true;
                    break;
            }
            Log.d(TAG, "needCheck : " + ret + " value : " + value + " homeContext : " + mHomeContext);
        }
        return ret;
    }

    public void showCheckDialog() {
        // Avoids stacking a second dialog while one is already showing.
        if (mDialog == null || !mDialog.isShowing()) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.check_permission_dialog, null);
            final CheckBox cb = (CheckBox)view.findViewById(R.id.permission_warning_checkbox);
            cb.setText(R.string.lifecard_always);
            AlertDialog.Builder builder = new AlertDialog.Builder(mHomeContext);
            Resources r = mContext.getResources();
            builder.setView(view)
                    .setPositiveButton(r.getString(R.string.lifecard_allow), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleClick(true, cb.isChecked());
                        }

                    })
                    .setNegativeButton(r.getString(R.string.lifecard_forbid), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleClick(false, cb.isChecked());
                        }

                    });
            // Not cancelable, so it can only close through a button or dismissCheckDialog.
            builder.setCancelable(false);
            mDialog = builder.create();
            mDialog.show();
            // Reset after show so that a dismissal with no button click, such as through
            // dismissCheckDialog, counts as a refusal.
            mValue = NO_PASS;
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Refusal: an app launch finishes the hosting activity, otherwise the launcher
                    // activity is started in a new task; a failure to start it is logged.
                    if (mValue == NO_PASS) {
                        if (DevicePorting.isAppLaunch()) {
                            if (mContext instanceof Activity) {
                                ((Activity)mContext).finish();
                            }
                        } else {
                            String pkgName = DevicePorting.getLifecardLauncherPackageName();
                            String clzName = DevicePorting.getLifecardLauncherActivityName();
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_MAIN);
                            i.setClassName(pkgName, clzName);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                mContext.startActivity(i);
                            } catch (Exception e) {
                                Log.e(TAG, "Failed in onDismiss : " + e.getMessage());
                            }
                        }
                    }
                    // Runs for every outcome, so a refusal also overwrites any earlier pass with
                    // NO_PASS.
                    update(CTA_PERMISSON_CHECK, mValue);
                }
            });
        }
    }

    private void handleClick(boolean positive, boolean isChecked) {
        if (positive) {
            // Allow with the box ticked gives FOREVER_PASS and without it ONCE_PASS; forbid gives
            // NO_PASS whatever the box shows.
            mValue = isChecked ? FOREVER_PASS : ONCE_PASS;
            mListener.onPositiveClick();
        } else {
            mValue = NO_PASS;
            mListener.onNegativeClick();
        }
    }

    public void dismissCheckDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Cleared so the next showCheckDialog builds a fresh dialog.
            mDialog = null;
        }
    }

    private void update(String key ,int value) {
        // The default 0 equals NO_PASS, so saving NO_PASS when nothing is stored writes nothing; a
        // write happens only when the value changes.
        int v = mSp.getInt(key, 0);
        if (v != value) {
            Log.d(TAG, "update value : " + value);
            SharedPreferences.Editor e = mSp.edit();
            e.putInt(key, value);
            // commit writes synchronously, so a needCheck right after sees the new value.
            e.commit();
            if (Debug) {
                try {
                    ContentValues cv = new ContentValues();
                    cv.put(key, "" + value);
                    mContext.getContentResolver().update(CTA_URI, cv, null, null);
                } catch (Exception e1) {
                    Log.d(TAG, "Failed in needCheck : " + e1.getMessage());
                }
            }
        }

    }

    /**
     * Root view returned by getView; its key handling keeps HOME and BACK from passing the dialog.
     */
    private class CtaRootView extends FrameLayout {

        public CtaRootView(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Log.d(TAG, "dispatchTouchEvent");
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_HOME:
                    case KeyEvent.KEYCODE_BACK:
                        if (mDialog != null && mDialog.isShowing()) {
                            // The event is consumed whenever the dialog shows, but the dialog is
                            // dismissed only when the positive button's window has focus. That
                            // dismissal leaves mValue at NO_PASS unless a button was clicked.
                            if (mDialog.getButton(DialogInterface.BUTTON_POSITIVE).hasWindowFocus()) {
                                    dismissCheckDialog();
                            }
                            return true;
                        }
                        break;
                }
            }
            return super.dispatchKeyEvent(event);
        }
    }

}
