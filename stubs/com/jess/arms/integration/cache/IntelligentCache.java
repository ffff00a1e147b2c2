/* Stand-in for MVPArms (com.jess.arms): a cache of two parts. Keys made with getKeyOfKeep(key), that is
 * "Keep=" + key, go to a plain map and are never evicted; all other keys go to an LruCache. */
package com.jess.arms.integration.cache;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class IntelligentCache<V> implements Cache<String, V> {
    public static final String KEY_KEEP = "Keep=";

    private final Map<String, V> mMap = new HashMap<>();
    private final Cache<String, V> mCache;

    public IntelligentCache(int size) {
        this.mCache = new LruCache<>(size);
    }

    /** Returns the key under which a value is kept for good ("Keep=" + key). */
    @NonNull
    public static String getKeyOfKeep(@NonNull String key) {
        if (key == null) throw new NullPointerException("key == null");
        return KEY_KEEP + key;
    }

    private static boolean isKeep(String key) {
        return key != null && key.startsWith(KEY_KEEP);
    }

    @Override
    public synchronized int size() {
        return mMap.size() + mCache.size();
    }

    @Override
    public synchronized int getMaxSize() {
        return mMap.size() + mCache.getMaxSize();
    }

    @Override
    public synchronized V get(String key) {
        return isKeep(key) ? mMap.get(key) : mCache.get(key);
    }

    @Override
    public synchronized V put(String key, V value) {
        return isKeep(key) ? mMap.put(key, value) : mCache.put(key, value);
    }

    @Override
    public synchronized V remove(String key) {
        return isKeep(key) ? mMap.remove(key) : mCache.remove(key);
    }

    @Override
    public synchronized boolean containsKey(String key) {
        return isKeep(key) ? mMap.containsKey(key) : mCache.containsKey(key);
    }

    @Override
    public synchronized Set<String> keySet() {
        Set<String> keys = new LinkedHashSet<>(mCache.keySet());
        keys.addAll(mMap.keySet());
        return keys;
    }

    @Override
    public synchronized void clear() {
        mCache.clear();
        mMap.clear();
    }
}
