/*
 * Maps three fixed type names to enum constants, each storing its lowercase name string, and
 * resolves a string back to its constant by exact name match.
 */
package com.yunos.lifecard.pass.enums;

import com.yunos.cloudpass.sdk.utils.StringUtil;

/**
 * 类型
 */
public enum GeneralType {
    /**
     * 行程
     */
    trip("trip"),
    /**
     * 缩略图
     */
    thumbnail("thumbnail"),
    /**
     * 标题
     */
    title("title");

    private String typeName;

    private GeneralType(String type) {
        typeName = type;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * 根据typeName来获取枚举对象
     *
     * @param type
     * @return
     */
    public static GeneralType get(String type) {
        // Matching is case-sensitive equals on the stored name: "trip" yields trip, while "Trip"
        // or " trip" yield null; input StringUtil.isBlank rejects also yields null, so callers
        // must null-check.
        if (!StringUtil.isBlank(type)) {
            for (GeneralType generalType : values()) {
                if (generalType.getTypeName().equals(type)) {
                    return generalType;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
