/*
 * Shows modal progress dialogs of two kinds. Platform ProgressDialogs are built fresh from string
 * resource ids. One CustomProgressDialog is shared and handed back as long as it is still showing.
 * A weak reference tracks that shared dialog so this holder does not keep it alive.
 */
package com.ralsatix.dyd.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralsatix.dyd.views.CustomProgressDialog;

import java.lang.ref.WeakReference;

public class ProgressUtil {

    public static ProgressDialog showProgressDialog(Context context,
                                                    int title,
                                                    int message){
        // A resource id of 0 means no text for that slot, so getString runs only for non-zero ids;
        // dialogs are indeterminate and not cancelable.
        if (title == 0 && message == 0) {
            return ProgressDialog.show(context,
                    null,
                    null,
                    true,
                    false);
        } else if (title == 0) {
            return ProgressDialog.show(context,
                    null,
                    context.getString(message),
                    true,
                    false);
        } else if (message == 0) {
            return ProgressDialog.show(context,
                    context.getString(title),
                    null,
                    true,
                    false);
        } else {
            return ProgressDialog.show(context,
                    context.getString(title),
                    context.getString(message),
                    true,
                    false);
        }
    }

    public static ProgressDialog showProgressDialog(Context context,
                                                    int title,
                                                    int message,
                                                    DialogInterface.OnCancelListener listener){
        ProgressDialog dialog = showProgressDialog(context, title, message);
        // Overrides the non-cancelable default so the back key can cancel and reach the listener.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(listener);
        return dialog;
    }

     /**
      * Read by checkExist to decide whether the shared dialog can be reused.
      */
     private static WeakReference<CustomProgressDialog> sCustomProgressDialog;

    /**
     * True only if a dialog was stored, is still reachable and is showing; a dismissed or
     * collected dialog leads to a new one.
     */
    private synchronized static boolean checkExist() {
        return sCustomProgressDialog != null
                && sCustomProgressDialog.get() != null
                && sCustomProgressDialog.get().isShowing();
    }

    public static CustomProgressDialog showProgressDialog(Context context) {
        return showProgressDialog(context, 0);
    }

    public static CustomProgressDialog showProgressDialog(Context context, int message) {
        CustomProgressDialog pd;
        // A showing dialog is returned unchanged, so the new message and cancel setting are
        // ignored.
        if (checkExist()) {
            return sCustomProgressDialog.get();
        } else {
            pd = CustomProgressDialog.show(context, message);
        }
        // Newly created dialogs from this overload cannot be cancelled.
        pd.setCancelable(false);
        sCustomProgressDialog = new WeakReference<CustomProgressDialog>(pd);
        return pd;
    }

    public static CustomProgressDialog showProgressDialog(Context context,
                                                          int message,
                                                          DialogInterface.OnCancelListener listener) {
        CustomProgressDialog pd;
        if (checkExist()) {
            return sCustomProgressDialog.get();
        } else {
            pd = CustomProgressDialog.show(context, message);
        }

        // Cancelable only when a listener is given.
        pd.setCancelable(listener != null);
        // A null listener also removes any earlier cancel listener.
        pd.setOnCancelListener(listener);
        sCustomProgressDialog = new WeakReference<CustomProgressDialog>(pd);
        return pd;
    }
}
