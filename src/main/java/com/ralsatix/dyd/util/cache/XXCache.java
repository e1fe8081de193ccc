package com.ralsatix.dyd.util.cache;

import java.util.Set;

/**
 * 内存缓存: 以字符串为 key 保存任意对象。
 * keySet 返回缓存自身的 key 视图, 通过其迭代器 remove 会同时移除对应缓存项。
 */
public abstract class XXCache {

    public abstract boolean hasCached(String key);

    public abstract Object get(String key);

    public abstract void put(String key, Object value);

    public abstract void remove(String key);

    public abstract Set<String> keySet();

    public abstract void clear();
}
