/*
 * Null-tolerant emptiness check: a null list or a list of size zero counts as empty.
 */
package com.yunos.cloudpass.sdk.utils;

import java.util.List;

public final class ListUtils {

    public static <V> boolean isEmpty(List<V> sourceList){
        return sourceList == null || sourceList.size() == 0 ;
    }
}
