/*
 * Parses one menu entry from JSON into a tag, recursing into subButton to build child tags that
 * share this tag's app id, app source and loading listener. An entry with a non-empty subButton is
 * a parent whose action type is always show_child. Otherwise the actionType string picks a
 * MenuActionType ignoring case, and choosing local triggers RuleManager.preLoad. If the JSON, app
 * id or source is null, a warning is logged and every field keeps its default.
 */
package com.yunos.lifecard.dynamicmenu;

import com.yunos.lifecard.activity.app.listener.LoadingListener;
import com.yunos.lifecard.rule.RuleManager;
import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicMenuTag {
    public static final String SUBBUTTON = "subButton";
    public static final String NAME = "name";
    public static final String ACTIONTYPE = "actionType";
    public static final String ACTIONPARAM = "actionParam";
    public static final String MENUNO = "menuNo";
    public static final String CONFIG = "config";

    /**
     * Matched against the JSON actionType ignoring case, so "Link" selects link.
     */
    public static enum MenuActionType {
        in, out, link, deeplink, alipay, set, hsf, local, show_child, tel, api
    }

    private static final String TAG = DynamicMenuTag.class.getSimpleName();

    private MenuActionType mActionType;
    private String mMenuName;
    private String mServiceAppId;
    private String mParams;
    private String mServiceSrc;
    private boolean isParent = false;
    private List<DynamicMenuTag> mChildMenus = null;
    /**
     * Stays 0 when menuNo is absent or empty.
     */
    private int mMenuNo;
    private String mConfig;
    private LoadingListener mLoading;

    public DynamicMenuTag(JSONObject obj, String appId, String appSrc, LoadingListener listener) {
        if (obj == null || appId == null || appSrc == null) {
            Log.w(TAG, "init ServiceWindowMenuTag param is null");
        } else {
            Log.d(TAG, "build ServiceWindowMenuTag:" + obj.toString() + " appId:" + appId
                    + " app source:" + appSrc);
            mServiceAppId = appId;
            mServiceSrc = appSrc;
            mLoading = listener;
            // subButton is read as a string and parsed as a JSON array in setChildMenus. The
            // parent flag is set even if parsing fails or finds no elements, leaving mChildMenus
            // null.
            if (!StringUtils.isEmpty(obj.optString(SUBBUTTON))) {
                isParent = true;
                setChildMenus(obj.optString(SUBBUTTON));
                mActionType = MenuActionType.show_child;
            }

            if (!StringUtils.isEmpty(obj.optString(NAME))) {
                mMenuName = obj.optString(NAME);
            }

            if (!StringUtils.isEmpty(obj.optString(ACTIONPARAM))) {
                mParams = obj.optString(ACTIONPARAM);
            }

            // The presence check uses the string form; optInt then converts it and returns 0 for a
            // value that is not numeric.
            if (!StringUtils.isEmpty(obj.optString(MENUNO))) {
                mMenuNo = obj.optInt(MENUNO);
            }

            if (!StringUtils.isEmpty(obj.optString(CONFIG))) {
                mConfig = obj.optString(CONFIG);
            }

            // Handled after the other fields; for a parent setActionType ignores the string and
            // keeps show_child.
            if (!StringUtils.isEmpty(obj.optString(ACTIONTYPE))) {
                setActionType(obj.optString(ACTIONTYPE));
            }
        }
    }

    private void setChildMenus(String str) {
        try {
            Log.d(TAG, "setChildMenus:" + str);
            JSONArray arr = new JSONArray(str);
            int len = arr.length();
            // An empty array leaves mChildMenus null rather than an empty list.
            if (arr != null && len > 0) {
                mChildMenus = new ArrayList<DynamicMenuTag>();
                for (int i = 0; i < len; i++) {
                    // Children reuse the app id, source and listener assigned before setChildMenus
                    // was called. An element that is not an object gives null here, and that child
                    // tag stays empty.
                    mChildMenus.add(new DynamicMenuTag(arr.optJSONObject(i), mServiceAppId,
                            mServiceSrc, mLoading));
                }
            }
        } catch (Exception e) {
            // Text that is not a valid JSON array is only logged, so the tag has no children.
            Log.e(TAG, "setChildMenus", e);
        }
    }

    private void setActionType(String actionType) {
        if (isParent) {
            mActionType = MenuActionType.show_child;
        } else {
            // The loop does not break, but enum names are distinct, so at most one name matches.
            // An unknown name leaves mActionType null.
            for (MenuActionType m : MenuActionType.values()) {
                if (m.name().equalsIgnoreCase(actionType)) {
                    mActionType = m;
                }
            }
            // Calling equals on the constant still works when mActionType is null.
            if (MenuActionType.local.equals(mActionType)) {
                RuleManager.preLoad();
            }
        }
    }

    public boolean isParent() {
        return isParent;
    }

    public String getName() {
        return mMenuName;
    }

    public MenuActionType getActionType() {
        return mActionType;
    }

    public String getParams() {
        return mParams;
    }

    public List<DynamicMenuTag> getChild() {
        return mChildMenus;
    }

    public String getAppId() {
        return mServiceAppId;
    }

    public String getAppSrc() {
        return mServiceSrc;
    }

    public int getMenuNo() {
        return mMenuNo;
    }

    public LoadingListener getLoadingListener() {
        return mLoading;
    }

    public String getConfig() {
        return mConfig;
    }


}
