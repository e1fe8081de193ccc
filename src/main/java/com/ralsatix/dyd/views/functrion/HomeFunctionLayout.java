/*
 * Shows a horizontal row of equally wide item views, one per AppFunction in the list, and passes a
 * tap on any item to one listener along with that item's AppFunction. setFunctions stores the list
 * and rebuilds the row through updateUI, which builds each child with createFunctionItemView. The
 * listener field is read when a tap happens, so setOnItemClickListener works whether it is called
 * before or after the list is set. In the layout editor the row is filled with four sample
 * entries.
 */
package com.ralsatix.dyd.views.functrion;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.AppFunction;

import java.util.ArrayList;
import java.util.List;

public class HomeFunctionLayout extends LinearLayout {
    /**
     * Read inside each item's click handler at tap time rather than captured, so replacing it also
     * affects items already built.
     */
    OnItemClickListener mOnItemClickListener;
    /**
     * Replaced (not copied) by setFunctions; it starts empty, so updateUI adds nothing until data
     * arrives.
     */
    List<AppFunction> mFunctions = new ArrayList<>();

    public HomeFunctionLayout(Context context) {
        super(context);
        initViews();
    }

    public HomeFunctionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeFunctionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeFunctionLayout(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        // Only the layout editor gets sample data; at runtime the row stays empty until
        // setFunctions is called.
        if (isInEditMode() ) {
            setFunctions(genInEditData());
        }
        updateUI();
    }

    public void setFunctions(List<AppFunction> functions) {
        mFunctions = functions;
        updateUI();
    }

    /**
     * 将所有item重新绘制 根据现有的数据
     */
    private void updateUI() {
        // When ObjectUtil.isEmpty reports the list empty, the current children stay, so passing an
        // empty list does not clear items shown earlier.
        if (!ObjectUtil.isEmpty(mFunctions)) {
            // Clearing first makes every call a full rebuild; without it each setFunctions call
            // would append a second set of items.
            removeAllViews();
            for (int i = 0; i < mFunctions.size(); i++) {
                final HomeFunctionView functionItemView = createFunctionItemView(mFunctions.get(i));
                addView(functionItemView);
            }
        }
    }

    /**
     * 对某个AppFunction 创建 item view
     */
    private HomeFunctionView createFunctionItemView(final AppFunction function) {
        HomeFunctionView view = new HomeFunctionView(getContext());
        // Width 0 with weight 1 splits the row equally, so four functions each get a quarter of
        // the width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        view.setFunction(function);
        // The handler captures this position's function, so the listener receives the item that
        // was tapped.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(function);
                }
            }
        });
        // 本地资源分别是 兑换口令 送好友 分享 货架
        if (null != function && function.getLocalResIndex() == 3) {
            // Giving the icon the tag_home_function_shop id lets other code find the shop item's
            // icon by that id; after this, lookups by iv_home_function_icon no longer reach it.
            View iv_home_function_icon = view.findViewById(R.id.iv_home_function_icon);
            iv_home_function_icon.setId(R.id.tag_home_function_shop);
        }
        return view;
    }

    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 编辑器数据
     */
    public static List<AppFunction> genInEditData() {
        // Each entry comes from HomeFunctionView.genInEditorData, so the four share content and
        // differ only in their random id.
        List<AppFunction> functions = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            functions.add(HomeFunctionView.genInEditorData());
        }
        return functions;
    }

    /**
     * 点击事件
     */
    public interface OnItemClickListener {
        /**
         * Receives the AppFunction the tapped item was built from, or null if the list held a null
         * entry.
         */
        public void onItemClicked(AppFunction function);
    }
}
