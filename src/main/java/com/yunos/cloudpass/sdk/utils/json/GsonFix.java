/*
 * Creates a Gson instance and, by reflection inside a privileged block, inserts
 * DateTypeAdapter.FACTORY at index 0 of the list behind its factories field. createGson applies
 * fixGson to a new instance, and fixGson returns true on success or false on any failure.
 */
package com.yunos.cloudpass.sdk.utils.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.DateTypeAdapter;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.List;

public class GsonFix {
    public static Gson createGson() {
        Gson gson = new Gson();
        // The result of fixGson is ignored, so a failed insertion still returns a plain Gson.
        fixGson(gson);
        return gson;
    }

    /**
     * 通过反射把DateTypeAdapter.FACTORY插入到Gson的factories列表最前面
     * 注意目前调用这个接口不是线程安全的
     * @return 是否插入成功
     */
    public static boolean fixGson(final Gson gson) {
        try {
            // Any exception thrown inside run, such as a field that is not found, falls into the
            // empty catch and ends in the false return.
            return AccessController.doPrivileged(new PrivilegedExceptionAction<Boolean>() {
                @Override
                public Boolean run() throws Exception {
                    Field facF = gson.getClass().getDeclaredField("factories");
                    facF.setAccessible(true);
                    Object factory = facF.get(gson);

                    // The code looks up the list on the superclass of the factories object's
                    // class, not on that class itself.
                    Field listF = factory.getClass().getSuperclass().getDeclaredField("list");
                    listF.setAccessible(true);
                    List<TypeAdapterFactory> list = (List<TypeAdapterFactory>)listF.get(factory);

                    // This changes the list held by the given Gson, so calling fixGson twice on
                    // one instance adds the factory twice.
                    list.add(0, DateTypeAdapter.FACTORY);

                    return true;
                }
            }).booleanValue();
        } catch (Exception e) {
        }

        return false;
    }
}
