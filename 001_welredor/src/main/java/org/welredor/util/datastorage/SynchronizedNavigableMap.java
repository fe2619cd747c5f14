/*
 * Wraps a NavigableMap so that isEmpty, floorEntry and put each lock on the wrapper. Only these
 * three operations are exposed.
 */
package org.welredor.util.datastorage;

import java.util.Map;
import java.util.NavigableMap;

/**
 * A navigable map whose operations are synchronized on this wrapper.
 */
public final class SynchronizedNavigableMap<K, V> {

    private final NavigableMap<K, V> map;

    /**
     * Instances are made only through createInstance. The wrapped map is used directly, so the
     * caller must stop touching it.
     */
    private SynchronizedNavigableMap(NavigableMap<K, V> map) {
        this.map = map;
    }

    public static <K, V> SynchronizedNavigableMap<K, V> createInstance(NavigableMap<K, V> map) {
        return new SynchronizedNavigableMap<K, V>(map);
    }

    public synchronized boolean isEmpty() {
        return map.isEmpty();
    }

    public synchronized Map.Entry<K, V> floorEntry(K key) {
        return map.floorEntry(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }
}
