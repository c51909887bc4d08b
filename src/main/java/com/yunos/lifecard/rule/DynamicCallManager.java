/*
 * Keeps a registry of reflected methods, keyed by class simple name plus method name, so they can
 * be looked up by name later. addCall admits a method only when every parameter passes the type
 * check, and getDynamicMethod builds the same key from trimmed names.
 */
package com.yunos.lifecard.rule;

import com.yunos.lifecard.utils.Log;
import com.yunos.lifecard.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 存储可动态调用的方法信息
 */
public class DynamicCallManager {
    private static final String TAG = DynamicCallManager.class.getSimpleName();
    private Map<String, Method> dynamicMethods = null;

    public DynamicCallManager() {
        dynamicMethods = new HashMap<String, Method>();
    }

    public Map<String, Method> getDynamicMethods() {
        return dynamicMethods;
    }

    public Method getDynamicMethod(String clsName, String mthName) {
        Method mth = null;
        if (!StringUtils.isEmpty(clsName) && !StringUtils.isEmpty(mthName)) {
            // Names are trimmed here but not in addCall; both build the key with Util.spellKey.
            // The lookup returns null when nothing was registered under that key.
            mth = dynamicMethods.get(Util.spellKey(clsName.trim(), mthName.trim()));
        } else {
            Log.e(TAG, "clsName or mthName is empty, return null");
        }

        return mth;
    }

    public void addCall(Class<?> cls, Method mth) {
        String clsName = cls.getSimpleName();
        Class<?>[] paramsType = mth.getParameterTypes();
        if (isDynamicCallParamTypeValid(paramsType)) {
            String mthName = mth.getName();
            // A later method with the same class and method name, such as an overload, replaces
            // the earlier entry.
            dynamicMethods.put(Util.spellKey(clsName, mthName), mth);
            Log.d(TAG, "add dynamic call, method:" + mth);
        } else {
            Log.w(TAG, "invalid dynamic call params type, method:" + mth);
        }
    }

    /**
     * 参数类型的检查, 现在只支持 基本类型和字符串类型
     * @param types 类方法的参数类型列表
     * @return true: 符合调用要求, false, 不予调用
     */
    private boolean isDynamicCallParamTypeValid(Class<?>[] types) {
        // A null array is rejected, but an empty one passes, so no-argument methods are accepted.
        // Boxed types such as Integer fail the check.
        boolean result = false;
        if (types != null) {
            for (Class<?> t : types) {
                if (!t.isPrimitive() && !t.equals(String.class)) {
                    return result;
                }
            }
            result = true;
        }

        return result;
    }
}
