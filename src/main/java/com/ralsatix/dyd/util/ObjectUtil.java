/*
 * Null check and collection-emptiness check; isEmpty is true for a null collection as well as an
 * empty one.
 */
package com.ralsatix.dyd.util;

import java.util.Collection;

public class ObjectUtil {

    public static boolean isNull(Object obj){
        return null==obj;
    }

    public static boolean isEmpty(Collection collection){
        return isNull(collection)||collection.isEmpty();
    }
}
