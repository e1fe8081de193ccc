/*
 * Exposes one custom permission name as a string constant inside the nested permission class.
 */
package com.brivevel.dyd.shz.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.cytetor.personal.permission.JPUSH_MESSAGE";
    }
}
