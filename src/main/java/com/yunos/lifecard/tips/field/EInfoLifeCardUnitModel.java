/*
 * Wraps one EInfoUnitModel and resolves its image URLs against the picture type that CardManager
 * reports when the wrapper is built. Image lookups first try the key with that picture type
 * appended in the extra map, then fall back to another source. The remaining getters pass straight
 * through to the wrapped model.
 */
package com.yunos.lifecard.tips.field;

import com.yunos.cloudpass.sdk.jsonmodel.EInfoUnitModel;
import com.yunos.lifecard.cardmanager.CardManager;
import com.yunos.lifecard.utils.StringUtils;

import java.util.Map;

public class EInfoLifeCardUnitModel {
    private EInfoUnitModel mField;
    /**
     * Extra map captured once in the constructor. It is null when the model has none, and then
     * every map lookup here returns null.
     */
    private Map<String, Object> mMore = null;
    private String mPicType;

    public EInfoLifeCardUnitModel(EInfoUnitModel field) {
        mField = field;
        mMore = mField.getMore();
        mPicType = CardManager.getInstance().getPicType();
    }

    public String getKey() {
        return mField.getKey();
    }

    public String getIcon() {
        String result = null;
        if (mMore != null) {
            // The picture type is appended to the key, so a picture type of "2" looks up "icon2".
            // An empty result falls back to the model's own icon.
            result = (String) mMore.get("icon" + mPicType);
        }
        if (StringUtils.isEmpty(result)) {
            result = mField.getIcon();
        }
        return result;
    }

    public String getPicUrl(String key) {
        String result = null;
        if (mMore != null) {
            result = (String) mMore.get(key + mPicType);
        }
        // Falls back to the bare key, so "bg" is tried after "bg" plus the picture type. Unlike
        // getIcon, nothing outside the map is tried.
        if (StringUtils.isEmpty(result) && mMore != null) {
            result = (String) mMore.get(key);
        }
        return result;
    }

    public String getLabel() {
        return mField.getLabel();
    }

    public String getValue() {
        return mField.getValue();
    }

    public String getType() {
        return mField.getType();
    }

    public String getValueByKey(String key) {
        if (mMore != null) {
            return (String) mMore.get(key);
        }
        return null;
    }

    public Map<String, Object> getMore() {
        return mField.getMore();
    }

}
