/*
 * Dialog built from its own layout with two controls: the set button closes it and opens a page
 * for this app's package through Utils, and the close control only dismisses it. The static
 * isMiUIV6 check does not depend on any dialog instance, so it can run before deciding to show
 * one.
 */
package com.ralsatix.dyd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cytetor.lib.base.utils.Utils;
import com.cytetor.personal.R;

import java.util.Locale;

public class MIUIV6LocationSetDialog extends AlertDialog {
    private Button mBtnSet;

    private View mBtnClose;

    public MIUIV6LocationSetDialog(Context context) {
        super(context);
    }

    public MIUIV6LocationSetDialog(Context context, int theme) {
        super(context, theme);
    }

    protected MIUIV6LocationSetDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(getContext()).inflate(R.layout.miuiv6_tips_ops_location_set,null);
        setContentView(R.layout.miuiv6_tips_ops_location_set);
        // Touching outside the dialog does not close it, so only the two controls or back close
        // it.
        setCanceledOnTouchOutside(false);
        mBtnSet = (Button) findViewById(R.id.bt_miuiv6_tips_ops_location);
        mBtnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismisses first, then passes this app's own package name to
                // Utils.startUnInstallDetailPage.
                Utils.startUnInstallDetailPage(getContext(), getContext().getPackageName());
            }
        });
        mBtnClose = findViewById(R.id.ib_miuiv6_ops_close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static boolean isMiUIV6(){
        // Locale.ROOT keeps the uppercasing independent of the device language, so a model like
        // "Mi 4" becomes "MI 4" even under Turkish rules, and the check then needs both "MI" in
        // the model and the property equal to "V6".
        String MODEL = Build.MODEL.toUpperCase(Locale.ROOT);
        if(!TextUtils.isEmpty(MODEL)){
            return MODEL.contains("MI") && Utils.getSystemProperty("ro.miui.ui.version.name").equals("V6");
        }
        return false;
    }
}
