/*
 * Shows short toasts through Boast, using the context from ContextProvider; BaseLibConfig.init is
 * where ContextProvider.init is called.
 */
package com.cytetor.lib.base.utils;

import android.widget.Toast;

import com.cytetor.lib.base.views.Boast;

public class ToastUtil {
    
    public static void showMessage(String message) {
        // A null message is shown as an empty toast.
        String textMsg = ObjectUtil.isNull(message) ? "" : message;
        Boast.makeText(ContextProvider.getApplicationContext(), textMsg, Toast.LENGTH_SHORT).show(true);
    }
    
    public static void showMessage(int message) {
        Boast.makeText(ContextProvider.getApplicationContext(), message, Toast.LENGTH_SHORT).show(true);
    }
}
