/* Stand-in for MVPArms (com.jess.arms): the cache contract used for AppComponent.extras(). */
package com.jess.arms.integration.cache;

import androidx.annotation.Nullable;

import java.util.Set;

public interface Cache<K, V> {
    /** Makes caches of a given capacity. */
    interface Factory {
        <K, V> Cache<K, V> build(int maxSize);
    }

    int size();

    int getMaxSize();

    @Nullable
    V get(K key);

    @Nullable
    V put(K key, V value);

    @Nullable
    V remove(K key);

    boolean containsKey(K key);

    Set<K> keySet();

    void clear();
}
