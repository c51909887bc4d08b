/*
 * An abstract base for a plugin card. It holds the card's data model, the Context the card was
 * created with, an optional host callback, and an int card type. Subclasses build and fill the
 * View, reset the data, and report tracking fields, service id and version.
 */
package com.yunos.common.plugin;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * 卡片基类
 *
 */
public abstract class PluginCard {

    /**
     * 卡片数据
     */
    protected LifeMsgModel mLifeMsgModel;
    /**
     * 卡片的类型
     */
    protected int mCardType;
    /**
     * view 加载的上下文
     */
    protected Context mContext;
    /**
     * Stays null until setHostApiInterface is called, so a subclass that uses it before then gets
     * a NullPointerException.
     */
    protected HostInterface mHostInterface;

    /**
     * @param context
     *            上下文
     * @param cardid
     *            卡片id
     * @param cardModel
     *            数据Model
     */
    public PluginCard(Context context, String cardid, LifeMsgModel cardModel) {
        // cardid is accepted but not stored; mCardType keeps its default of 0 until setCardType is
        // called.
        this.mContext = context;
        this.mLifeMsgModel = cardModel;
    }

    public void setCardType(int type) {
        this.mCardType = type;
    }

    public LifeMsgModel getLifeMsgModel() {
        return mLifeMsgModel;
    }

    public void setHostApiInterface(HostInterface intf) {
        mHostInterface = intf;
    }

    /**
     * 重置数据
     */
    public abstract void resetData(LifeMsgModel data);

    public abstract void applyTo(View view);

    public abstract View getView(Context context);

    public abstract Map<String, String> getUserTrackMap();

    public abstract String getServiceId();

    public abstract int getVersion();
}
