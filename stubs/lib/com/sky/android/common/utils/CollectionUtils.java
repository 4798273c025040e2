/*
 * Stand-in for the com.sky.android.common library (collection helpers): tells whether a
 * collection is null or empty.
 */
package com.sky.android.common.utils;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
