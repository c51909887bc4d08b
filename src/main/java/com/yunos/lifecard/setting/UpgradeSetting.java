/*
 * Shows the app upgrade settings: a switch that stores the Wi-Fi download preference as "y" or "n"
 * in LifeCardCache, and a status line driven by download-status broadcasts. UpgradeReceiver,
 * registered in init and unregistered in onDestroy, turns each recognised status code into text
 * and records it in mDownloadStatus, saving the APK path when the install stage arrives.
 * doUpgradeCheckClick reads that shared status: during any reported download stage it does
 * nothing, at the install stage it starts the package installer, and in any other state it
 * broadcasts an update request. installApk sets the status back to idle after launching the
 * installer, so the next click asks for a new check.
 */
package com.yunos.lifecard.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.UpgradeManager;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.myCard.BaseActivity;
import com.yunos.lifecard.widget.AlertDialog;

import java.io.File;

public class UpgradeSetting extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "UpgradeSetting";

    private Switch mSwitchBtn;

    private TextView mStatusTv;

    private UpgradeReceiver mReceiver;

    private AlertDialog mDialog;

    /**
     * Starts idle; only UpgradeReceiver and installApk change it, and doUpgradeCheckClick branches
     * on it.
     */
    private int mDownloadStatus = UpgradeManager.DOWNLOAD_IDLE;

    /**
     * Set only when a DOWNLOAD_INSTALL broadcast arrives, so it is null until then.
     */
    private String mApkFullPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_setting_page);
        init();
    }

    private void init() {
        initHeader(getResources().getString(R.string.app_upgrade_setting), (String) null);

        findViewById(R.id.header_left_btn).setOnClickListener(this);
        findViewById(R.id.upgrade_wifi_download).setOnClickListener(this);
        findViewById(R.id.upgrade_check_new_version).setOnClickListener(this);
        findViewById(R.id.upgrade_version_status).setOnClickListener(this);
        Switch btn = (Switch) findViewById(R.id.wifi_download_switch);
        btn.setOnCheckedChangeListener(this);
        // With no stored value the default "y" applies, so Wi-Fi download starts switched on.
        String defaultValue = "y";
        boolean isOnWifiDownload = defaultValue.equals(LifeCardCache
                .getInstance().getShared(this, "upgrade_wifi_download",
                        defaultValue));
        // The listener is attached first, so if this changes the switch state onCheckedChanged
        // runs and writes the same value back to the cache.
        btn.setChecked(isOnWifiDownload);
        mSwitchBtn = btn;
        mStatusTv = (TextView) findViewById(R.id.upgrade_version_status);

        // register receiver of download status updates
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yunos.lifecad.action.DOWNLOAD_STATUS");
        mReceiver = new UpgradeReceiver();
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // within the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }

        // The activity is handed to CardManager here and cleared again in onDestroy, so
        // CardManager holds it only while the screen exists.
        CardManager.getInstance().changeContext(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.header_left_btn:
            finish();
            break;
        case R.id.upgrade_wifi_download:
            // Tapping the row flips the switch, and the resulting onCheckedChanged call persists
            // the new value.
            toggleSwitch();
            break;
        case R.id.upgrade_check_new_version:
        case R.id.upgrade_version_status:
            doUpgradeCheckClick();
            break;
        default:
            break;
        }
    }

    private void doUpgradeCheckClick() {
        Log.d(TAG, "doUpgradeCheck");
        switch (mDownloadStatus) {
        // download or unzip still running or just reported
        case UpgradeManager.DOWNLOAD_START:
        case UpgradeManager.DOWNLOAD_ING:
        case UpgradeManager.DOWNLOAD_FAILED:
        case UpgradeManager.DOWNLOAD_SUCCESS:
        case UpgradeManager.DOWNLOAD_UNZIP:
            break;
        // package unzipped and ready to install
        case UpgradeManager.DOWNLOAD_INSTALL:
            // Example: after a DOWNLOAD_INSTALL broadcast with an apk_path extra, the click opens
            // the installer for that file.
            installApk(mApkFullPath);
            break;
        default:
            // Reached for DOWNLOAD_IDLE and any unlisted value, so a click in those states asks
            // for an update check by broadcast.
            Intent i = new Intent();
            i.setAction("com.yunos.lifecad.action.REQ_UPDATE");
            this.sendBroadcast(i);
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver and the CardManager context are released before super.onDestroy, undoing
        // both registrations made in init.
        unregisterReceiver(mReceiver);
        CardManager.getInstance().changeContext(null, null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.wifi_download_switch:
            // Stored as "y" for checked and "n" for unchecked, matching the default read in init.
            String value = buttonView.isChecked() ? "y" : "n";
            Log.d(TAG, "onCheckedChanged value : " + value);
            LifeCardCache.getInstance().update(this, "upgrade_wifi_download", value);
            break;
        default:
            break;
        }
    }

    private void toggleSwitch() {
        boolean isCheck = mSwitchBtn.isChecked();
        mSwitchBtn.setChecked(!isCheck);
    }

    private class UpgradeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.yunos.lifecad.action.DOWNLOAD_STATUS"
                    .equals(action)) {
                // A broadcast without a status extra yields -1, falls to the default case and
                // leaves both the text and mDownloadStatus unchanged.
                int status = intent.getIntExtra("status", -1);
                String statusStr = null;
                switch (status) {
                case UpgradeManager.DOWNLOAD_START:
                    statusStr = getResources().getString(
                            R.string.app_upgrade_download_start);
                    break;
                case UpgradeManager.DOWNLOAD_ING:
                    // The progress extra is shown as a number with a percent sign, e.g. 42 becomes
                    // "42 %"; a missing extra shows "0 %".
                    statusStr = intent.getIntExtra("progress", 0) + " %";
                    break;
                case UpgradeManager.DOWNLOAD_FAILED:
                    statusStr = getResources().getString(
                            R.string.app_upgrade_download_failed);
                    break;
                case UpgradeManager.DOWNLOAD_SUCCESS:
                    statusStr = getResources().getString(
                            R.string.app_upgrade_download_success);
                    break;
                case UpgradeManager.DOWNLOAD_UNZIP:
                    statusStr = getResources().getString(
                            R.string.app_upgrade_download_unzip);
                    break;
                case UpgradeManager.DOWNLOAD_INSTALL:
                    statusStr = getResources().getString(
                            R.string.app_upgrade_download_install);
                    mApkFullPath = intent.getStringExtra("apk_path");
                    break;
                default:
                    break;
                }
                // Only recognised codes update the state, so an unknown status keeps the previous
                // one in force for the next click.
                if (statusStr != null) {
                    mDownloadStatus = status;
                    mStatusTv.setText(statusStr);
                }
            }
        }

    }

    /**
     * Shows at most one dialog at a time: mDialog stays set while the dialog is open and is
     * cleared on dismiss, so a second call then does nothing. The dialog cannot be cancelled by
     * back or outside touch; the cancel button just closes it, while the confirm button installs
     * from mApkFullPath.
     */
    protected void showPackageUpdateDialog() {
        Log.d(TAG, "showPackageUpdateDialog");
        if (mDialog == null) {
            Resources res = getResources();
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage(res.getString(R.string.app_upgrade))
                    .setPositiveButton(res.getString(R.string.app_upgrade_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    installApk(mApkFullPath);
                                }
                            })
                    .setNegativeButton(
                            res.getString(R.string.app_upgrade_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                }
                            });
            builder.setCancelable(false);
            mDialog = builder.create();
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });
            mDialog.show();
        }
    }

    private void installApk(String fullPath) {
        Log.d(TAG, "installApk");
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The authority must be the package name plus ".fileprovider" as declared for the
        // FileProvider; getUriForFile throws IllegalArgumentException for a file outside its
        // configured paths, and a null path makes new File throw NullPointerException.
        i.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(fullPath)),
                "application/vnd.android.package-archive");
        // The read-URI grant lets the installer open the content URI.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(i);
        // The status is reset even though installation continues in the installer, so a later
        // click requests a fresh check instead of reinstalling.
        mDownloadStatus = UpgradeManager.DOWNLOAD_IDLE;
    }

}
