/*
 * A two-level lookup table in which the outer key selects a concurrent inner map and the inner key
 * selects the value. Writes and pair removals lock the whole object, so creating and dropping
 * inner maps cannot interleave, while reads go straight to the concurrent maps.
 */
package com.brivezo.net.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe map addressed by two keys: a map of K1 to an inner map of K2 to V. Null keys are
 * looked up as absent.
 */
public class DoubleKeyHashMap<K1, K2, V> {

    private final ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> map = new ConcurrentHashMap<>();

    /**
     * A null key or a null value throws NullPointerException here, because ConcurrentHashMap
     * rejects nulls.
     */
    public synchronized void put(K1 key1, K2 key2, V value) {
        ConcurrentHashMap<K2, V> inner = map.get(key1);
        if (inner == null) {
            inner = new ConcurrentHashMap<>();
            map.put(key1, inner);
        }
        inner.put(key2, value);
    }

    public V get(K1 key1, K2 key2) {
        ConcurrentHashMap<K2, V> inner = get(key1);
        return inner == null || key2 == null ? null : inner.get(key2);
    }

    /**
     * The inner map of key1, or null.
     */
    public ConcurrentHashMap<K2, V> get(K1 key1) {
        return key1 == null ? null : map.get(key1);
    }

    /**
     * Removes one value; an inner map left empty is dropped, so key1 is not held on to.
     * Synchronized with put, so a value put meanwhile is never dropped with it.
     */
    public synchronized void remove(K1 key1, K2 key2) {
        ConcurrentHashMap<K2, V> inner = get(key1);
        if (inner != null && key2 != null) {
            inner.remove(key2);
            // Example: put(a, x, 1) followed by remove(a, x) empties the inner map of a, so get(a)
            // afterwards returns null.
            if (inner.isEmpty()) {
                map.remove(key1);
            }
        }
    }

    public void remove(K1 key1) {
        if (key1 != null) {
            map.remove(key1);
        }
    }
}
