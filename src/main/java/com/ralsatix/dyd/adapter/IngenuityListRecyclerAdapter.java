/*
 * Lists creative goods as a vertical run of full-width banner images in a RecyclerView, one per
 * item in the list given at construction. Each image is sized to the screen width at a fixed 2.8:1
 * ratio and loaded from the item's getDtlj URI. A tap passes the item's id to the registered
 * OnIngenuityClickAction. A spacer view above each image is hidden for the first row only, so
 * separators fall between items and not at the top.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsatix.dyd.applicationclass.IngenuityGoods;
import com.ralsatix.dyd.util.DisplayUtil;

import java.util.List;

/**
 * 创意列表Adapter.
 */
public class IngenuityListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<IngenuityGoods> mItems;
    private LayoutInflater mInflater;
    private OnIngenuityClickAction ingenuityClickAction;

    /**
     * Width divided by height for every image. A 1080-pixel screen gives a height of 1080 / 2.8 =
     * 385.7, truncated to 385.
     */
    private static final double IMAGE_WIDTH_HEIGHT_RATIO = 2.8;


    public IngenuityListRecyclerAdapter(Context context, List<IngenuityGoods> items) {
        mContext = context;
        mItems = items;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.w_ingenuity_goods, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            bindItemViewHolder((ItemViewHolder) holder, position);
        }
    }

    private void bindItemViewHolder(ItemViewHolder holder, final int position) {
        // Set both ways because holders are recycled, and a holder moved from row 0 to a later row
        // needs its spacer shown again.
        if (position == 0) {
            holder.mVTopSpace.setVisibility(View.GONE);
        } else {
            holder.mVTopSpace.setVisibility(View.VISIBLE);
        }

        final IngenuityGoods item = mItems.get(position);

        ViewGroup.LayoutParams lp = holder.mIngenuityImage.getLayoutParams();
        // Screen width is read again on every bind through getScreenWidth, which subclasses may
        // override.
        lp.width = getScreenWidth();
        lp.height = (int) (lp.width / IMAGE_WIDTH_HEIGHT_RATIO);
        holder.mIngenuityImage.setLayoutParams(lp);

        holder.mIngenuityImage.setImageURI(Uri.parse(item.getDtlj()));

        holder.mIngenuityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the goods id, not the adapter position.
                ingenuityClickAction.onIngenuityClick(item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        public View mVTopSpace;
        public SimpleDraweeView mIngenuityImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mVTopSpace = itemView.findViewById(R.id.vw_ingenuity_list_top_line);
            mIngenuityImage = (SimpleDraweeView) itemView.findViewById(R.id.sv_ingenuity_goods);
        }
    }

    public interface OnIngenuityClickAction {
        void onIngenuityClick(int goodsId);
    }

    /**
     * Must be set before any image is tapped, because the click handler calls it directly.
     */
    public void setOnIngenuityClickAction(OnIngenuityClickAction ingenuityClickAction) {
        this.ingenuityClickAction = ingenuityClickAction;
    }

    /**
     * 获取屏幕宽度.
     *
     * @return 宽度
     */
    protected int getScreenWidth() {
        return DisplayUtil.getScreenSize().x;
    }
}
