package com.cytetor.lib.base.utils;

import java.util.Collection;

public class ObjectUtil {

    public static boolean isNull(Object obj) {
        return null == obj;
    }

    public static boolean isEmpty(Collection collection) {
        return isNull(collection) || collection.isEmpty();
    }

    /**
     * @return true 在字符串为null、长度为0 或者只有空白
     */
    public static boolean isStringEmpty(String str) {
        return isNull(str) || str.trim().length() == 0;
    }
}
