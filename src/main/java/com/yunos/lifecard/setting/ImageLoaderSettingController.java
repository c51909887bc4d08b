package com.yunos.lifecard.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yunos.lifecard.R;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.tools.CallbackListener;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.NetworkUtil;

/**
 * 
 *@Description: 
 * 1，获取网络环境
 * 2，获取网络切换时候处理是否显示卡片上的图片
 *
 */
public class ImageLoaderSettingController implements CompoundButton.OnCheckedChangeListener {
    private final static String TAG = ImageLoaderSettingController.class
                                                                       .getSimpleName();
    /**
     * Default for the stored flag: with nothing saved, loading images over the network counts as
     * allowed.
     */
    public final static String NETWORK_DENIED_STATE = "false";
    /**
     * Set whenever the switch is turned on. toggleState's turn-off branch leaves it unchanged,
     * while onCheckedChanged with false clears it.
     */
    private boolean m_off2on = false;

    private View m_vImageSetting;

    private Context mContext;
    private TextView m_vSubText;
    private Switch m_vSwitch;
    private View m_vIcon;

    /**
     * @Title: ImageLoaderSettingController.java
     * @Package com.yunos.lifecard.setting
     * @Description: 初始化ImageLoaderSettingController类
     * @param context 上下文，通常为主Activity
     * @param settingView 无图模式设置项根view
     */
    public ImageLoaderSettingController(Context context,
                                        ViewGroup settingView) {
        this.mContext = context;
        this.m_vSwitch = (Switch) settingView
                .findViewById(R.id.setting_no_image_switch);
        // Attached before init; init detaches it around its setChecked so the stored state is
        // not saved and broadcast again.
        this.m_vSwitch.setOnCheckedChangeListener(this);
        this.m_vImageSetting = settingView.findViewById(R.id.setting_no_image_ll);
        this.m_vImageSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleState();
            }
        });
        this.m_vSubText = (TextView) settingView
                .findViewById(R.id.setting_no_image_value);
        this.m_vIcon = settingView.findViewById(R.id.setting_no_image_icon);
        init();
    }

    public void toggleState() {
        boolean isCheck = m_vSwitch.isChecked();
        if (isCheck) {
            // Detached around setChecked so onCheckedChanged does not save and broadcast a second
            // time.
            m_vSwitch.setOnCheckedChangeListener(null);
            m_vSwitch.setChecked(false);
            m_vSwitch.setOnCheckedChangeListener(this);
            m_vSubText.setText(R.string.setting_no_image_value_off);
            setNetworkDeniedState(
                    CardManager.getInstance().getHomeContext(), false);
        } else {
            m_vSwitch.setOnCheckedChangeListener(null);
            m_vSwitch.setChecked(true);
            m_vSwitch.setOnCheckedChangeListener(this);
            m_vSubText.setText(R.string.setting_no_image_value_on);
            setNetworkDeniedState(CardManager.getInstance().getHomeContext(),
                    true);
            m_off2on = true;
        }
    }

    /**
     * 
     *@Title: ImageLoaderSettingController.java
     *@Package com.yunos.lifecard.setting
     *@Description: 清除“关到开”的切换标记
     * @return void
     */
    public void resetOff2OnState() {
        m_off2on = false;

    }

    /**
     * 
     *@Title: ImageLoaderSettingController.java
     *@Package com.yunos.lifecard.setting
     *@Description: 是否发生过“关到开”的切换
     * @return boolean
     */
    public boolean getOff2OnState() {
        return m_off2on;
    }

    /**
     * 
     *@Title: ImageLoaderSettingController.java
     *@Package com.yunos.lifecard.setting
     *@Description: 根据保存的状态初始化开关和文本
     * @return void
     */
    private void init() {
        boolean bDenied = isNetworkDenied(mContext);
        m_vSwitch.setOnCheckedChangeListener(null);
        m_vSwitch.setChecked(bDenied);
        m_vSwitch.setOnCheckedChangeListener(this);
        if (bDenied) {
            m_vSubText.setText(R.string.setting_no_image_value_on);
        } else {
            m_vSubText.setText(R.string.setting_no_image_value_off);
        }
    }

    /**
     * 
     *@Title: ImageLoaderSettingController.java
     *@Package com.yunos.lifecard.setting
     *@Description: 点击开关时调用，目前只打印日志
     * @return void
     */
    public void onClickSwitch() {
        Log.d(TAG, "onClickNoImageSwitch!!!!!!!");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setNetworkDeniedState(CardManager.getInstance().getHomeContext(),
                isChecked);
        if (isChecked) {
            m_vSubText.setText(R.string.setting_no_image_value_on);
            m_off2on = true;
        } else {
            m_vSubText.setText(R.string.setting_no_image_value_off);
            m_off2on = false;
        }
    }

    /**
     * 
     *@Title: ImageLoaderSettingController.java
     *@Package com.yunos.lifecard.setting
     *@Description: 异步查询是否禁止网络加载图片，结果通过回调返回
     * @param context
     * @param callBack 查询结果回调
     * @return void
     */
    public static void isNetworkDenied(Context context, CallbackListener callBack) {
        // Asynchronous variant: the context argument is not used, and the result arrives through
        // callBack.
        CardManager.getInstance().queryShared(
                "ImageLoaderNetworkDenied", callBack);
    }

    public static boolean isNetworkDenied(Context context) {
        String strValue = LifeCardCache.getInstance().getShared(context,
                "ImageLoaderNetworkDenied", NETWORK_DENIED_STATE);
        boolean bRet = false;
        if (strValue == null) {
            Log.e(TAG, "isNetworkDenied.strValue: " + strValue);
            bRet = false;
        } else {
            // Only the literal "true" means denied. Null or any other stored string means allowed.
            bRet = strValue.equals("true");
        }

        return bRet;
    }

    public static void setNetworkDeniedState(Context context, boolean value) {
        // The broadcast is sent before the new value is saved.
        imageModelChangeNotify(value);
        LifeCardCache.getInstance().update(context,
                "ImageLoaderNetworkDenied", value);
        // No-image mode only blocks downloads off Wi-Fi. Mode on over mobile data denies
        // downloads; mode on over Wi-Fi, or mode off, allows them.
        if (value) {
            if (NetworkUtil.isWifiType(context)) {
                denyNetworkDownloads(false);
            } else {
                denyNetworkDownloads(true);
            }
        } else {
            denyNetworkDownloads(false);
        }
    }

    /**
     * 
     *@Title: ImageLoaderSettingController.java
     *@Package com.yunos.lifecard.setting
     *@Description: 设置项页面进入时调用，按保存的状态刷新开关、文本和图片下载策略
     * @return void
     */
    public void onEnterSettingPage() {
        boolean bDenied = isNetworkDenied(mContext);
        Log.d(TAG, "onEnterSettingPage.bDenied: " + bDenied);
        m_vSwitch.setChecked(bDenied);
        // Reapplies the download policy for the current network, which may differ from when the
        // setting was saved. When the mode is off, the policy is not touched here.
        if (bDenied) {
            if (NetworkUtil.isWifiType(mContext)) {
                denyNetworkDownloads(false);
            } else {
                denyNetworkDownloads(true);
            }
            m_vSubText.setText(R.string.setting_no_image_value_on);
        } else {
            m_vSubText.setText(R.string.setting_no_image_value_off);
        }
    }

    /**
     * Static, so it is shared by every instance and static caller. Only denyNetworkDownloads sets
     * it.
     */
    private static boolean m_bNeed2Refresh = false;
    /** Whether network downloads are denied now (the last value given to the image loader). */
    private static boolean sNetworkDenied = false;

    /**
     * 
     *@Title: ImageLoaderSettingController.java
     *@Package com.yunos.lifecard.setting
     *@Description: 是否需要重新加载图片
     * @return boolean
     */
    public static boolean isNeed2ReloadImage() {
        return m_bNeed2Refresh;
    }

    /**
     * 
     *@Title: ImageLoaderSettingController.java
     *@Package com.yunos.lifecard.setting
     *@Description: 设置ImageLoader是否禁止网络下载，从禁止切到允许时标记需要重新加载图片
     * @param bDenyNetworkDownload
     * @return void
     */
    public static void denyNetworkDownloads(final boolean bDenyNetworkDownload) {
        try {
            Log.d(TAG, "denyNetworkDownloads.bDenyNetworkDownload: "
                    + bDenyNetworkDownload
                    + " inner state: "
                    + sNetworkDenied);
            // ImageLoader's state must be read before it is changed. The reload flag is raised
            // only on a denied-to-allowed change, e.g. moving from mobile data to Wi-Fi with the
            // mode on.
            if (!bDenyNetworkDownload
                    && sNetworkDenied) {
                Log.d(TAG, "denyNetworkDownloads.m_bNeed2Refresh true!!!!!!!");
                m_bNeed2Refresh = true;
            }
            ImageLoader.getInstance().denyNetworkDownloads(
                    bDenyNetworkDownload);
            sNetworkDenied = bDenyNetworkDownload;
        } catch (Exception e) {
            Log.e(TAG, "denyNetworkDownloads.exception: ", e);
        }
    }

    /**
     * 
     *@Title: ImageLoaderSettingController.java
     *@Package com.yunos.lifecard.setting
     *@Description: 清除重新加载图片的标记
     * @return void
     */
    public static void resetReloadImageState() {
        m_bNeed2Refresh = false;
    }

    private static void imageModelChangeNotify(boolean isDeny) {
        // The action string and the "isDeny" extra must match what receivers filter and read.
        Intent intent = new Intent(
                "com.yunos.lifecard.action.changeImageModel");
        intent.putExtra("isDeny", isDeny);
        CardManager.getInstance().getHomeContext().sendBroadcast(intent);
    }
}
