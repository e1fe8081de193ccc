/*
 * Fills a validation code from an incoming SMS into the EditText passed to the constructor.
 * onReceive turns each PDU in the broadcast into a message and keeps only bodies that start with
 * the validate_code_template string. It writes the first match of the
 * validate_code_regular_expression pattern into the view. Both strings are read through the view's
 * context, not the broadcast's.
 */
package com.ralsatix.dyd.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.EditText;

import com.cytetor.personal.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSReceiver extends BroadcastReceiver {

    private static final String TAG = SMSReceiver.class.getSimpleName();
    private EditText mValidateCodeView;

    public SMSReceiver(EditText validCodeView) {
        mValidateCodeView = validCodeView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        XXLog.i(TAG, "received validation code successfully!");
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            final Object[] smsObj = (Object[]) bundle.get("pdus");
            for (Object sms : smsObj) {
                // Each PDU is cast to a raw byte array before it is parsed.
                String messageBody = SmsMessage.createFromPdu((byte[]) sms)
                        .getDisplayMessageBody();
                XXLog.i(TAG, "message body: " + messageBody);

                if (messageBody.startsWith(mValidateCodeView.getContext()
                        .getString(R.string.validate_code_template))) {
                    Pattern p = Pattern.compile(mValidateCodeView.getContext()
                            .getString(R.string.validate_code_regular_expression));
                    Matcher m = p.matcher(messageBody);
                    if (m.find()) {
                        XXLog.i(TAG, "Validation Code: " + m.group());
                        mValidateCodeView.setText(m.group());
                        // Stops after the first message that yields a code, so later PDUs in the
                        // same broadcast are ignored. A matching prefix with no regex hit moves on
                        // to the next PDU.
                        break;
                    }
                }
            }
        }
    }
}
