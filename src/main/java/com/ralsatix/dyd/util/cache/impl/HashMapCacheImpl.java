/*
 * Stores entries in one HashMap owned by each instance and forwards every call to it, so a put on
 * an existing key replaces its value.
 */
package com.ralsatix.dyd.util.cache.impl;

import com.ralsatix.dyd.util.cache.XXCache;

import java.util.HashMap;
import java.util.Set;

/**
 * 基于 HashMap 的内存缓存实现
 */
public class HashMapCacheImpl extends XXCache {

    private final HashMap<String, Object> mCache = new HashMap<String, Object>();

    @Override
    public boolean hasCached(String key) {
        // containsKey is true for a key stored with a null value, while get returns null both for
        // that key and for a missing one.
        return mCache.containsKey(key);
    }

    @Override
    public Object get(String key) {
        return mCache.get(key);
    }

    @Override
    public void put(String key, Object value) {
        mCache.put(key, value);
    }

    @Override
    public void remove(String key) {
        mCache.remove(key);
    }

    @Override
    public Set<String> keySet() {
        return mCache.keySet();
    }

    @Override
    public void clear() {
        mCache.clear();
    }
}
