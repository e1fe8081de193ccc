/*
 * An AlertAndForceDialog variant that the user can dismiss with back or by touching outside it,
 * shown at MEDIUM priority instead of HIGHEST. Every constructor delegates to the matching parent
 * constructor and then calls initProp.
 */
package com.cytetor.lib.base.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Display a {@link AlertAndForceDialog} with single button which can be dismissed.
 */
public class SingleButtonDialog extends AlertAndForceDialog {

    public SingleButtonDialog(Context context, int title, int message, int psoitiveLabel,
            DialogInterface.OnClickListener listener) {
        super(context, title, message, psoitiveLabel, listener);
        initProp();
    }

    public SingleButtonDialog(Context context, String title, String message, String psoitiveLabel,
            DialogInterface.OnClickListener positiveListener) {
        super(context, title, message, psoitiveLabel, positiveListener);
        initProp();
    }

    public SingleButtonDialog(Context context, String message, String psoitiveLabel,
            DialogInterface.OnClickListener positiveListener) {
        super(context, message, psoitiveLabel, positiveListener);
        initProp();
    }

    public SingleButtonDialog(Context context, String message,
            DialogInterface.OnClickListener positiveListener) {
        super(context, message, positiveListener);
        initProp();
    }

    /**
     * Must run after the parent constructor, which sets cancelable to false and the priority to
     * HIGHEST; these calls override both.
     */
    private void initProp() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setPriority(DialogPriority.MEDIUM);
    }

}
