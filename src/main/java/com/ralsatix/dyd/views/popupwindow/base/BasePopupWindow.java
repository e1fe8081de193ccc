package com.ralsatix.dyd.views.popupwindow.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base of the app's popup windows: builds the window around the given content view, then lets
 * the subclass look up its views (initViews), set its listeners (initEvents) and prepare its data
 * (init), in that order. show() drops it below the anchor view set with setShowAsDropDownView.
 * TAG (the subclass's simple name) also tags the subclass's EventBus requests.
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;

    private View mShowAsDropDownView;

    public BasePopupWindow(Context context, View contentView, int width, int height) {
        super(contentView, width, height);
        mContext = context;
        // A background lets touches outside and the back key close the window.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        initViews();
        initEvents();
        init();
    }

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();

    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }

    public void setShowAsDropDownView(View anchor) {
        mShowAsDropDownView = anchor;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        if (mShowAsDropDownView != null) {
            showAsDropDown(mShowAsDropDownView);
        } else if (mContext instanceof Activity) {
            showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }
}
