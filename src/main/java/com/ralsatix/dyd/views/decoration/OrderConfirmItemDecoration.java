/*
 * Adds a gap below every RecyclerView row except the last, sized from the screen density so the
 * gap stays one device-independent pixel.
 */
package com.ralsatix.dyd.views.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 订单确认页列表的间距: 除最后一项外, 每项下方留出 1dp 的间隔
 */
public class OrderConfirmItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "OrderConfirmItemDecoration";
    private Context mContext;
    private int mSpace;

    public OrderConfirmItemDecoration(Context context) {
        this.mContext = context;
        // Density is 1.0 on a baseline screen and 2.0 or 3.0 on denser ones; the cast truncates
        // (1.5 gives 1), and max keeps the gap at one pixel where density is below 1 (0.75
        // truncates to 0, raised to 1).
        this.mSpace = Math.max(1, (int) (context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // A view with no adapter position reports NO_POSITION (-1) and falls to the zero branch;
        // with 3 items, positions 0 and 1 get the gap and position 2 does not.
        if (position >= 0 && position < count - 1) {
            outRect.set(0, 0, 0, mSpace);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
