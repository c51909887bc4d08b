/*
 * Wraps one shared Gson instance, built once by GsonFix.createGson(), for converting between
 * objects and JSON. Both toJson methods catch every exception and return an empty string, so
 * callers cannot tell a failure from empty output. The fromJson methods pass Gson's exceptions on
 * to the caller.
 */
package com.yunos.cloudpass.sdk.utils.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.List;

public class GsonUtil {
    public static final Gson gson = GsonFix.createGson();

    /**
     * @param srcObj
     *          待转换的对象
     * @return 转换好的json字符串，出错时返回空字符串
     */
    public static String toJson(Object srcObj) {
        String ret = "";
        try {
            ret = gson.toJson(srcObj);
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    public static <T> T fromJson(String jsonStr, Class<T> cls) {
        return gson.fromJson(jsonStr, cls);
    }

    public static <T> T fromJson(Reader reader, Class<T> cls) {
        return gson.fromJson(reader, cls);
    }

    /**
     * The cast to List<T> is unchecked, so the TypeToken has to describe a list type for the
     * result to be used safely.
     */
    public static <T> List<T> fromJson(String str, TypeToken tt) {
        return gson.fromJson(str, tt.getType());
    }

    public static String toJson(Object object, Type type, boolean format) {
        String ret = "";
        try {
            // With no explicit type, the object's runtime class is used; this fills in generic
            // fields less precisely than a full Type would.
            if (type == null && object != null) {
                type = object.getClass();
            }
            if (format == false) {
                ret = gson.toJson(object, type);
            } else {
                StringWriter stringWriter = new StringWriter();
                final JsonWriter jsonWriter = new JsonWriter(stringWriter);
                // Formatted output indents each nesting level by four spaces through a JsonWriter
                // that writes into a StringWriter.
                jsonWriter.setIndent("    ");
                gson.toJson(object, type, jsonWriter);
                ret = stringWriter.toString();
            }
        } catch (Exception e) {
        }

        // The value stays "" if any step above throws, and any partly written formatted text is
        // thrown away.
        return ret;
    }
}
