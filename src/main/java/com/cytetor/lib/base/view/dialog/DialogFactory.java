/*
 * Static helpers that build dialogs without showing them, one per constructor shape of
 * AlertAndForceDialog or TwoButtonDialog; the caller decides when to show the result.
 */
package com.cytetor.lib.base.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class DialogFactory {

    public static AlertAndForceDialog getAlertAndForceDialog(Context context, int title, int message, int psoitiveLabel,
            DialogInterface.OnClickListener positiveListener) {
        return new AlertAndForceDialog(context, title, message, psoitiveLabel, positiveListener);
    }

    public static AlertAndForceDialog getAlertAndForceDialog(Context context, String title, String message, String psoitiveLabel,
            DialogInterface.OnClickListener positiveListener) {
        return new AlertAndForceDialog(context, title, message, psoitiveLabel, positiveListener);
    }

    /**
     * Passes a null title and label, giving an untitled dialog whose button uses the platform OK
     * text, the same as the three-argument AlertAndForceDialog constructor.
     */
    public static AlertAndForceDialog getAlertAndForceDialog(Context context, String message, DialogInterface.OnClickListener positiveListener) {
        return new AlertAndForceDialog(context, null, message, null, positiveListener);
    }

    /**
     * TwoButtonDialog's constructor is protected; this factory can call it because it sits in the
     * same package.
     */
    public static TwoButtonDialog getTwoButtonDialog(Context context, String title, String message,
            String psoitiveLabel, DialogInterface.OnClickListener positiveListener,
            String negativeLabel, DialogInterface.OnClickListener negativeListener) {
        return new TwoButtonDialog(context, title, message, psoitiveLabel, positiveListener,
                                   negativeLabel, negativeListener);
    }
}
