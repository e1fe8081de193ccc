package com.ralsatix.dyd.util;

import android.content.Context;

import com.ralsatix.dyd.manager.IntentManager;

/**
 * Sends the user to the login screen.
 */
public class LoginUtil {

    public static void gotoLogin(Context context) {
        IntentManager.getInstance().gotoLogin(context);
    }
}
