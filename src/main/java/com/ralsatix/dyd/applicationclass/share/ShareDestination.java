/*
 * Enum of share channels, each tied to a code string; a static block indexes every constant by its
 * code in a HashMap, and fromString looks codes up there.
 */
package com.ralsatix.dyd.applicationclass.share;

import java.util.HashMap;
import java.util.Map;

public enum ShareDestination {
    WeChatFriends("fenxiangweixin"),
    WeChatTimeline("fenxiangfriend"),
    SinaWeibo("fenxiangsina"),
    SMS("fenxiangmsg"),
    CopyMsg("copyinvitemsg"),
    Invalidate("invalidate");

    private static final Map<String, ShareDestination> map = new HashMap<String, ShareDestination>();

    static {
        for (ShareDestination dest : ShareDestination.values()) {
            map.put(dest.destination, dest);
        }
    }

    private final String destination;

    ShareDestination(String destination) {
        this.destination = destination;
    }

    public static ShareDestination fromString(String name) {
        // Any code not among the six, null included, returns Invalidate instead of null, so
        // callers never receive a null from this method.
        return map.containsKey(name) ? map.get(name) : Invalidate;
    }

}
