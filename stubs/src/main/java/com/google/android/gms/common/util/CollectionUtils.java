package com.google.android.gms.common.util;

import java.util.Collection;

/**
 * Stand-in for Play services' com.google.android.gms.common.util.CollectionUtils (Play services is
 * not served on Maven Central).
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * @return true for a null or empty collection
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
