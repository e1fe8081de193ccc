package com.cytetor.lib.base.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.cytetor.lib.base.logger.XXLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 带优先级的 {@link AlertDialog}：已有更高优先级（{@link DialogPriority}）的对话框在显示时，
 * 本对话框不弹出
 */
public class BaseDialog extends AlertDialog {

    private static final String TAG = "BaseDialog";

    private static final List<BaseDialog> sShowingDialogs = new ArrayList<BaseDialog>();

    private int mPriority;

    protected BaseDialog(Context context, int priority) {
        super(context);
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    @Override
    public void show() {
        synchronized (sShowingDialogs) {
            for (BaseDialog dialog : sShowingDialogs) {
                if (dialog != this && dialog.isShowing() && dialog.mPriority > mPriority) {
                    XXLog.i(TAG, "skip dialog of priority " + mPriority + ", showing " + dialog.mPriority);
                    return;
                }
            }
            if (!sShowingDialogs.contains(this)) {
                sShowingDialogs.add(this);
            }
        }
        super.show();
    }

    @Override
    public void dismiss() {
        synchronized (sShowingDialogs) {
            sShowingDialogs.remove(this);
        }
        super.dismiss();
    }
}
