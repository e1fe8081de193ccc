/*
 * A BaseDialog at HIGHEST priority that shows a message and a single positive button, and that
 * cannot be cancelled with the back key. The resource-ID and String constructors build it in the
 * same way. The shorter String constructors pass a null title, and the shortest also passes a null
 * label, so no title or icon is shown and the button may fall back to the platform OK text.
 */
package com.cytetor.lib.base.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.cytetor.lib.base.utils.StringUtil;

public class AlertAndForceDialog extends BaseDialog {

    public AlertAndForceDialog(Context context, int title, int message, int psoitiveLabel,
            DialogInterface.OnClickListener positiveListener) {
        super(context, DialogPriority.HIGHEST);

        // A title ID of 0 means no title and no alert icon; the message and label IDs are resolved
        // with context.getString.
        if (title != 0) {
            setTitle(title);
            setIcon(android.R.drawable.ic_dialog_alert);
        }

        setMessage(context.getString(message));
        setButton(BUTTON_POSITIVE, context.getString(psoitiveLabel), positiveListener);
        setCancelable(false);
    }

    public AlertAndForceDialog(Context context, String title, String message,
            String psoitiveLabel, DialogInterface.OnClickListener positiveListener) {
        super(context, DialogPriority.HIGHEST);

        // When isNullorBlank holds for the title, both the title and the icon stay unset.
        if (!StringUtil.isNullorBlank(title)) {
            setTitle(title);
            setIcon(android.R.drawable.ic_dialog_alert);
        }

        setMessage(message);
        // A label for which isNullorBlank holds falls back to android.R.string.ok.
        setButton(BUTTON_POSITIVE,
                  StringUtil.isNullorBlank(psoitiveLabel)
                          ? context.getString(android.R.string.ok)
                          : psoitiveLabel, positiveListener);
        setCancelable(false);
    }

    public AlertAndForceDialog(Context context, String message, String psoitiveLabel,
            DialogInterface.OnClickListener positiveListener) {
        this(context, null, message, psoitiveLabel, positiveListener);
    }

    public AlertAndForceDialog(Context context, String message,
            DialogInterface.OnClickListener positiveListener) {
        this(context, null, message, null, positiveListener);
    }

}
