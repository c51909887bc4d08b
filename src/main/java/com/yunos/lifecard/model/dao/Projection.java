/*
 * Wraps an ordered field array so that a query's column names and each field's cursor index come
 * from the same order; getIndex returns -1 for a field that is not in the array.
 */
package com.yunos.lifecard.model.dao;

import com.yunos.lifecard.storage.Field;

public class Projection {

    Field[] mProjection;

    public Projection(Field[] projection) {
        mProjection = projection;
    }

    public String[] toProjection() {
        String[] pro = new String[mProjection.length];
        for (int i = 0; i < pro.length; i++) {
            pro[i] = mProjection[i].name();
        }
        return pro;
    }

    public int getIndex(Field field) {
        for (int i = 0; i < mProjection.length; i++) {
            if (mProjection[i] == field) {
                return i;
            }
        }
        return -1;
    }

}
