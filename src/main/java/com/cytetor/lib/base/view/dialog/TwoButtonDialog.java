/*
 * A BaseDialog at MEDIUM priority with a message, positive and negative buttons, and an optional
 * title with an alert icon; each button label falls back to the platform OK or Cancel text when
 * blank.
 */
package com.cytetor.lib.base.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.cytetor.lib.base.utils.StringUtil;

/**
 * Display a {@link android.app.AlertDialog} with both positive and negative buttons.
 */
public class TwoButtonDialog extends BaseDialog {

    /**
     * Protected, so from outside this package it is reached through
     * DialogFactory.getTwoButtonDialog or through a subclass.
     */
    protected TwoButtonDialog(Context context, String title, String message,
            String positiveLabel, DialogInterface.OnClickListener positiveListener,
            String negativeLabel, DialogInterface.OnClickListener negativeListener) {
        // Cancelable is not changed here, unlike in AlertAndForceDialog, so it stays at whatever
        // BaseDialog sets.
        super(context, DialogPriority.MEDIUM);

        if (!StringUtil.isNullorBlank(title)) {
            setTitle(title);
            setIcon(android.R.drawable.ic_dialog_alert);
        }

        // A blank message becomes two spaces rather than being passed through.
        setMessage(StringUtil.isNullorBlank(message) ? "  " : message);
        setButton(BUTTON_POSITIVE,
                  StringUtil.isNullorBlank(positiveLabel)
                          ? context.getString(android.R.string.ok)
                          : positiveLabel,
                  positiveListener);
        setButton(BUTTON_NEGATIVE,
                  StringUtil.isNullorBlank(negativeLabel)
                          ? context.getString(android.R.string.cancel)
                          : negativeLabel,
                  negativeListener);
    }
}
