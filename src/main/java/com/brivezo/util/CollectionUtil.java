/*
 * Static helpers that let callers pass null lists and collections without checking first.
 */
package com.brivezo.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Null-safe collection helpers: a null collection counts as empty.
 */
public final class CollectionUtil {

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Null when the list is null or the index is out of range.
     */
    public static <T> T get(List<T> list, int index) {
        // Example: with a 3-item list, index 3 or index -1 gives null, and a stored null element
        // looks the same.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * Appends src to dst; a null src (or dst) changes nothing.
     */
    public static <T> void addAll(List<T> dst, List<? extends T> src) {
        if (dst != null && src != null) {
            // Elements are appended to the end of dst in src order.
            dst.addAll(src);
        }
    }

    /**
     * Sorts in place; a null list is ignored.
     */
    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        if (list != null) {
            // Collections.sort is stable, and a null comparator falls back to natural order, which
            // requires Comparable elements.
            Collections.sort(list, comparator);
        }
    }
}
