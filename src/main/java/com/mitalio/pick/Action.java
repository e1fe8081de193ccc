/*
 * Defines two string constants naming single-pick and multiple-pick actions.
 */
package com.mitalio.pick;

public class Action {

    public static final String ACTION_PICK = "com.dyd.android.ACTION_PICK";

    public static final String ACTION_MULTIPLE_PICK = "com.dyd.android.ACTION_MULTIPLE_PICK";
}
