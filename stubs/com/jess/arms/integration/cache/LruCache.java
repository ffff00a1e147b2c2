/* Stand-in for MVPArms (com.jess.arms): a least-recently-used cache holding at most maxSize entries. */
package com.jess.arms.integration.cache;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Unlike the MVPArms LruCache, each entry counts as one toward maxSize. There is no getItemSize
 * weighting, setSizeMultiplier or public evict().
 */
public class LruCache<K, V> implements Cache<K, V> {
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>(16, 0.75f, true);
    private int maxSize;

    public LruCache(int maxSize) {
        if (maxSize <= 0) throw new IllegalArgumentException("maxSize <= 0");
        this.maxSize = maxSize;
    }

    @Override
    public synchronized int size() {
        return map.size();
    }

    @Override
    public synchronized int getMaxSize() {
        return maxSize;
    }

    @Override
    public synchronized V get(K key) {
        return map.get(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        V previous = map.put(key, value);
        trimToSize(maxSize);
        return previous;
    }

    @Override
    public synchronized V remove(K key) {
        return map.remove(key);
    }

    @Override
    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    @Override
    public synchronized Set<K> keySet() {
        return new LinkedHashSet<>(map.keySet());
    }

    @Override
    public synchronized void clear() {
        map.clear();
    }

    /** Called after an entry is evicted because the cache was full. */
    protected void onItemEvicted(K key, V value) {
    }

    private void trimToSize(int size) {
        while (map.size() > size) {
            Map.Entry<K, V> eldest = map.entrySet().iterator().next();
            map.remove(eldest.getKey());
            onItemEvicted(eldest.getKey(), eldest.getValue());
        }
    }
}
