/*
 * Builds a dialog from a layout the caller chooses. The Builder collects the message texts and the
 * button texts with their listeners, and create() inflates the layout, fills whichever of the
 * known views it finds and sets the result as the dialog's content. Views the layout lacks are
 * skipped, so one builder serves layouts that hold any subset of them. Each create() makes a new
 * dialog, and a button click goes to the stored listener together with the dialog and its
 * BUTTON_POSITIVE or BUTTON_NEGATIVE code.
 */
package com.ralsatix.dyd.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cytetor.personal.R;

/**
 * Message dialog over a layout the caller picks. The layout holds tv_dialog_message,
 * tv_dialog_comment_message, btn_dialog_negative and btn_dialog_positive; a button shows only when
 * it was set.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        /**
         * The context resolves string resources in the int setters and inflates the layout;
         * layoutId is the resource that create() inflates.
         */
        private final Context context;
        private final int layoutId;
        private String message;
        private String commentMessage;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener,
                negativeButtonClickListener;

        public Builder(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The string is resolved at once, so the text is fixed at the moment the setter is called.
         */
        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setCommentMessage(String message) {
            this.commentMessage = message;
            return this;
        }

        public Builder setCommentMessage(int message) {
            this.commentMessage = context.getString(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        /**
         * Create the custom dialog
         */
        public CustomDialog create() {
            // Each call makes a fresh dialog and view tree and reads the builder's fields at that
            // moment, so later setter calls do not change a dialog that was already created.
            final CustomDialog dialog = new CustomDialog(context, R.style.MyDialogStyle);
            // The layout is inflated without a parent, so the root view's layout_ attributes from
            // the XML are not applied.
            View layout = LayoutInflater.from(context).inflate(layoutId, null);

            TextView tvMessage = (TextView) layout.findViewById(R.id.tv_dialog_message);
            // A null message hides the message view; an empty string would still leave it shown.
            if (tvMessage != null) {
                if (message != null) {
                    tvMessage.setText(message);
                } else {
                    tvMessage.setVisibility(View.GONE);
                }
            }
            TextView tvComment = (TextView) layout.findViewById(R.id.tv_dialog_comment_message);
            // The comment view is only ever made visible here, so its visibility in the layout
            // decides what shows when no comment is set. The comment text is read as HTML.
            if (tvComment != null && commentMessage != null) {
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setText(Html.fromHtml(commentMessage));
            }
            bindButton(dialog, (TextView) layout.findViewById(R.id.btn_dialog_positive), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) layout.findViewById(R.id.btn_dialog_negative), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * The button is hidden only when neither a text nor a listener was set. With a listener
         * but no text, the button keeps the text from the layout.
         */
        private void bindButton(final CustomDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            if (button == null) {
                return;
            }
            if (text == null && listener == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setVisibility(View.VISIBLE);
            if (text != null) {
                button.setText(text);
            }
            // With a listener, the click goes to it and the dialog stays open unless the listener
            // dismisses it; without a listener, the click just dismisses the dialog.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
