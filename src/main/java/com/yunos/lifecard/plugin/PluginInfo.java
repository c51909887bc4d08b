/*
 * Holds one loaded plugin: its class, class loader and resource context, plus the live instances
 * of that class keyed by card data id. PluginCard creates instances and stores them here.
 * PluginManager drops the whole record once its last instance is removed.
 */
package com.yunos.lifecard.plugin;

import android.content.Context;

import com.yunos.lifecard.tools.Utils;

import dalvik.system.DexClassLoader;

import java.util.HashMap;

public class PluginInfo {
    public static final String TAG = PluginInfo.class.getSimpleName();
    public String packageName;
    public String className;
    public Context context;
    public DexClassLoader classLoader;
    public Class<?> clazz;
    public HashMap<String, Object> objects = new HashMap<String, Object>();

    public void putObject(String dataId, Object object) {
        objects.put(dataId, object);
    }

    public Object getObject(String dataId) {
        return objects.get(dataId);
    }

    public void removeObject(String dataId) {
        // Utils.callMethod invokes release on whatever the map held for this id.
        Object object = objects.remove(dataId);
        Utils.callMethod(object, clazz, "release");
    }

    public boolean isEmpty() {
        return objects.size() == 0;
    }

    public void clear() {
        packageName = null;
        className = null;
        context = null;
        classLoader = null;
        clazz = null;
        objects.clear();
        // After clear the map is null, so no other method of this object may be called.
        objects = null;
    }

    @Override
    public String toString() {
        return "packageName:" + packageName + ",\n className:" + className + ",\n context:" + context + ",\n classLoader:" + classLoader + ",\n clazz:" + clazz;
    }
}
