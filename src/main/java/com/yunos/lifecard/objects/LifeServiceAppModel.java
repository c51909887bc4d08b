/*
 * Extends a service app record with local fields: a kp string, an owner type, a local modify time,
 * a menu string, an unread count, a message body and a list of tab apps. The copy constructor
 * copies eight base fields from a received ServiceAppModel and leaves the added fields at their
 * defaults. isSubCat reads two flags from the JSON text in configInfo.
 */
package com.yunos.lifecard.objects;

import com.yunos.lifecard.utils.Log;
import com.yunos.lifeservice.hsf.model.ServiceAppModel;

import java.util.List;

import org.json.JSONObject;

/**
 * 扩展ServiceAppModel，增加的字段放到这里
 */
public class LifeServiceAppModel extends ServiceAppModel {

    private static String TAG = LifeServiceAppModel.class.getSimpleName();

    String kp;
    String owner_type;
    /**
     * 本地修改时间
     */
    long localModify;

    String menu;

    /**
     * 未读数
     */
    int unreadCount;

    /**
     * 消息体
     */
    String msgBody;

    /**
     * Raw List, so nothing here fixes the element type; callers cast what they read.
     */
    List mTabApps;

    public List getmTabApps() {
        return mTabApps;
    }

    public void setmTabApps(List mTabApps) {
        this.mTabApps = mTabApps;
    }

    public LifeServiceAppModel() {
        super();
    }

    /**
     * Copies eight base fields only; app must not be null, and unreadCount, localModify and the
     * other added fields stay at 0 or null.
     */
    public LifeServiceAppModel(ServiceAppModel app) {
        setAppId(app.getAppId());
        setAppName(app.getAppName());
        setWindowId(app.getWindowId());
        setLogoUrl(app.getLogoUrl());
        setDescription(app.getDescription());
        setSource(app.getSource());
        setQryCond(app.getQryCond());
        setConfigInfo(app.getConfigInfo());
    }

    public String getOwner_type() {
        return owner_type;
    }

    public void setOwner_type(String owner_type) {
        this.owner_type = owner_type;
    }

    public String getKp() {
        return kp;
    }

    public void setKp(String kp) {
        this.kp = kp;
    }

    public long getLocalModify() {
        return localModify;
    }

    public void setLocalModify(long localModify) {
        this.localModify = localModify;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    /**
     * Returns true only when configInfo parses as a JSON object and both readModel and subCat read
     * as "true" ignoring case. Example: {"readModel":"TRUE","subCat":"true"} gives true, while a
     * missing key gives the null fallback and so false.
     */
    public boolean isSubCat() {
        boolean isSubcat = false;
        Log.d(TAG, "getConfigInfo" + getConfigInfo());
        if (getConfigInfo() != null) {
            String readModel = null;
            String subcat = null;
            try {
                JSONObject obj = new JSONObject(getConfigInfo());
                readModel = obj.optString(
                        "readModel", null);
                subcat = obj.optString("subCat", null);
                Log.d(TAG, "readModel:" + readModel + ",subcat:" + subcat);
            } catch (Exception e) {
                Log.d(TAG, "Failed in isLightService : "
                        + e.getMessage() + " " + getConfigInfo());
            }
            if ("true".equalsIgnoreCase(readModel)
                    && "true".equalsIgnoreCase(subcat)) {
                isSubcat = true;
            }
        }
        return isSubcat;
    }
}
