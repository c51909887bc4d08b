/*
 * Keeps the hint-card on/off setting in LifeCardCache and mirrors it in the setting row's Switch
 * and subtitle. The value is stored as the string "true" or "false" under
 * "RemindCardVisibleInNow", and an absent key reads as on. onEnterSettingPage records the stored
 * value as the origin state. Later changes, from a row click through toggleState or from the
 * Switch through onCheckedChanged, save at once and mark a refresh as needed only when the new
 * value differs from that origin. The caller reads the mark with isNeedToRefresh and clears it
 * with resetRefreshState after redrawing the cards.
 */
package com.yunos.lifecard.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.yunos.lifecard.R;
import com.yunos.lifecard.cache.LifeCardCache;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.utils.Log;

/**
 * 
 *@Description: 
 *信息卡（首次使用卡片）设置项的类，包括首次使用提示设置开关ui逻辑处理，
 *获取设置项的当前状态(true/false),当设置项有变化时重刷该卡片所操作的常量和必要的动作
 *
 */
public class HintCardSettingController implements CompoundButton.OnCheckedChangeListener {
    private final static String TAG = HintCardSettingController.class
                                                                     .getSimpleName();
    private final View m_vHintSetting;    //信息卡设置项
    private TextView m_vSubTitle;    //信息卡设置项的文本框
    private Context mContext;    //上下文，通常为主Activity
    private Switch m_vSwitch;    //信息卡Switch按钮
    /**
     * Set by toggleState and onCheckedChanged: true only while the saved value differs from
     * m_bOriginState. For example, origin on, switched off gives true, and switched back on gives
     * false again.
     */
    private boolean m_bStateChange = false;    //状态改变判断标记

    /**
     * Serves both as the default when the key is absent and as the only string that counts as
     * visible.
     */
    private final static String HINTCARD_VISIBLE_SETTING = "true";    //设置项默认值

    /**
     * Stays true until onEnterSettingPage loads the stored value, so changes made before that are
     * compared against "on".
     */
    private boolean m_bOriginState = true;    //保存设置项原始值

    /**
     * @Title: HintCardSettingController.java
     * @Package com.yunos.lifecard.setting
     * @Description: 初始化HintCardSettingController类
     * @param context 上下文，通常为主Activity
     * @param settingView 信息卡设置页面根view
     */
    public HintCardSettingController(Context context, ViewGroup settingView) {
        this.mContext = context;
        this.m_vSwitch = (Switch) settingView
                .findViewById(R.id.setting_hintcard_switch);
        // The listener is attached before init runs, but init only sets the subtitle and never
        // changes the Switch, so no save happens during construction.
        this.m_vSwitch.setOnCheckedChangeListener(this);
        this.m_vHintSetting = settingView.findViewById(R.id.setting_hintcard_ll);
        // A tap anywhere on the row flips the Switch through toggleState rather than relying on
        // the Switch's own click.
        this.m_vHintSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleState();
            }
        });
        this.m_vSubTitle = (TextView) settingView
                .findViewById(R.id.setting_hintcard_value);
        init();
    }

    /**
     * @Title: HintCardSettingController.java
     * @Package com.yunos.lifecard.setting
     * @Description: 获取信息卡设置项当前状态并设置文本
     * @return void
     */
    private void init() {
        boolean bVisible = isVisible();

        if (bVisible) {
            m_vSubTitle.setText(R.string.setting_hint_value_on);
        } else {
            m_vSubTitle.setText(R.string.setting_hint_value_off);
        }
    }

    /**
     * @Title: HintCardSettingController.java
     * @Package com.yunos.lifecard.setting
     * @Description: 获取当前状态(true/false)
     * @return boolean 状态true-开/false-关
     */
    private boolean isVisible() {
        // Reads through the home context from CardManager rather than mContext, so it uses the
        // same store that setVisible writes to.
        String strValue = LifeCardCache.getInstance().getShared(
                CardManager.getInstance().getHomeContext(),
                "RemindCardVisibleInNow",
                HINTCARD_VISIBLE_SETTING);
        boolean bRet = false;
        if (strValue == null) {
            Log.e(TAG, "isVisible.strValue: " + strValue);
            bRet = false;
        } else {
            // Only an exact "true" is on: "false", "TRUE" or any other text reads as off.
            bRet = strValue.equals(HINTCARD_VISIBLE_SETTING);
        }

        return bRet;
    }

    /**
     * @Title: HintCardSettingController.java
     * @Package com.yunos.lifecard.setting
     * @Description: 外部调用获取信息卡设置项当前状态
     * @param context 上下文，可以直接指定上下文
     * @return boolean 状态true-开/false-关
     */
    public static boolean isVisible(Context context) {
        // Same check as the private isVisible, but with a caller-supplied context, so it can be
        // used without a controller instance.
        String strValue = LifeCardCache.getInstance().getShared(context,
                "RemindCardVisibleInNow",
                HINTCARD_VISIBLE_SETTING);
        boolean bRet = false;
        if (strValue == null) {
            Log.e(TAG, "isVisible.strValue: " + strValue);
            bRet = false;
        } else {
            bRet = strValue.equals(HINTCARD_VISIBLE_SETTING);
        }

        return bRet;
    }

    /**
     * @Title: HintCardSettingController.java
     * @Package com.yunos.lifecard.setting
     * @Description: 更改当前状态
     * @return void
     */
    public void toggleState() {
        boolean bVisible = this.m_vSwitch.isChecked();
        if (bVisible) {
            // The listener is detached around setChecked so onCheckedChanged does not run as well
            // and save and compute the flag a second time. This branch does that work itself.
            this.m_vSwitch.setOnCheckedChangeListener(null);
            this.m_vSwitch.setChecked(false);
            this.m_vSwitch.setOnCheckedChangeListener(this);
            this.m_vSubTitle.setText(R.string.setting_hint_value_off);
            setVisible(false);
            // Turning off is a change only if the page was entered with the card on.
            if (this.m_bOriginState) {
                m_bStateChange = true;
            } else {
                m_bStateChange = false;
            }
        } else {
            this.m_vSwitch.setOnCheckedChangeListener(null);
            this.m_vSwitch.setChecked(true);
            this.m_vSwitch.setOnCheckedChangeListener(this);
            this.m_vSubTitle.setText(R.string.setting_hint_value_on);
            setVisible(true);
            // Turning on is a change only if the page was entered with the card off.
            if (!this.m_bOriginState) {
                m_bStateChange = true;
            } else {
                m_bStateChange = false;
            }
        }
    }

    /**
     * @Title: HintCardSettingController.java
     * @Package com.yunos.lifecard.setting
     * @Description: 判断是否需要刷新信息卡，若有刷新，切换状态后，需要重刷所有信息卡
     * @return boolean 判断结果:true-需要刷新，false-不需要刷新
     */
    public boolean isNeedToRefresh() {
        return m_bStateChange;
    }

    /**
     * @Title: HintCardSettingController.java
     * @Package com.yunos.lifecard.setting
     * @Description: 在重刷信息卡后调用，为了下次重新判断是否需要重刷信息卡
     * @return void
     */
    public void resetRefreshState() {
        m_bStateChange = false;
    }

    /**
     * @Title: HintCardSettingController.java
     * @Package com.yunos.lifecard.setting
     * @Description: 保存修改后的设置状态
     * @param bVisible 切换后的状态true/false
     * @return void
     */
    private void setVisible(boolean bVisible) {
        // Writes "true" or "false" from string concatenation; "true" matches
        // HINTCARD_VISIBLE_SETTING exactly, so the next isVisible read gives back the same value.
        LifeCardCache.getInstance().update(
                CardManager.getInstance().getHomeContext(),
                "RemindCardVisibleInNow", bVisible + "");
    }

    /**
     * @Title: HintCardSettingController.java
     * @Package com.yunos.lifecard.setting
     * @Description: Switch状态改变事件，保存状态、设置text
     * @param compoundButton 信息卡Switch按钮
     * @param isChecked Switch的新状态
     * @return void
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Runs when the user flips the Switch directly, and also when onEnterSettingPage's
        // setChecked actually changes the checked state. In that second case the new value equals
        // the origin, so the flag is cleared.
        if (isChecked) {
            this.m_vSubTitle.setText(R.string.setting_hint_value_on);
            setVisible(true);
            if (!this.m_bOriginState) {
                m_bStateChange = true;
            } else {
                m_bStateChange = false;
            }
        } else {
            this.m_vSubTitle.setText(R.string.setting_hint_value_off);
            setVisible(false);
            if (this.m_bOriginState) {
                m_bStateChange = true;
            } else {
                m_bStateChange = false;
            }
        }
    }

    /**
     * @Title: HintCardSettingController.java
     * @Package com.yunos.lifecard.setting
     * @Description: 设置项页面进入时需要调用，为了获取原始配置数据
     * @return void
     */
    public void onEnterSettingPage() {
        boolean bVisible = isVisible();
        // The origin is recorded before setChecked, so any onCheckedChanged fired by it compares
        // against the fresh origin and leaves m_bStateChange false.
        this.m_bOriginState = bVisible;
        Log.d(TAG, "onEnterSettingPage.bVisible: " + bVisible);
        this.m_vSwitch.setChecked(bVisible);
        if (bVisible) {
            this.m_vSubTitle.setText(R.string.setting_hint_value_on);
        } else {
            this.m_vSubTitle.setText(R.string.setting_hint_value_off);
        }
    }

    /**
     * @Title: HintCardSettingController.java
     * @Package com.yunos.lifecard.setting
     * @Description: 设置项Click的前置方法，目前只打印日志
     * @return void
     */
    public void onClickSwitch() {
        // Only logs; it changes no state.
        Log.d(TAG, "onClickSwitch....");
    }

}
