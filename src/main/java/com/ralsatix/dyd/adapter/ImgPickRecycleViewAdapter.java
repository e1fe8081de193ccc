/*
 * Backs an image picker grid of local files, each shown as a square thumbnail of a pixel size
 * given at construction. The adapter owns its list: addAll replaces the contents and clear empties
 * it. Selection lives in each item's isSeleted flag. When multiple pick is on, each cell shows a
 * marker mirroring that flag. selectAll, changeSelection and the query methods all read or write
 * those same flags. Taps pass the holder to the listener, so the caller can hand it straight to
 * changeSelection.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsatix.dyd.applicationclass.type.ImgPickerItem;

import java.util.ArrayList;

public class ImgPickRecycleViewAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created empty here and filled only by copying in addAll, so no caller's list is kept.
     */
    private ArrayList<ImgPickerItem> data;
    private LayoutInflater infalter;
    private OnImgPickerItemOnClickListener listener;
    private boolean isActionMultiplePick;
    private Context mContext;

    /**
     * Side length in pixels applied to every thumbnail, both at creation and at bind.
     */
    private int imageSize = 0;

    public void setOnImgPickerItemOnClickListener(
            OnImgPickerItemOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Starts with no items; addAll fills the grid.
     */
    public ImgPickRecycleViewAdapter(Context c, int imageSize) {
        data = new ArrayList<ImgPickerItem>();

        infalter = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = c;
        this.imageSize = imageSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Only TYPE_IMAGE_ITEM produces a holder; the type each item reports through
        // getItemViewType decides which branch runs.
        RecyclerView.ViewHolder mViewHolder = null;

        // 图片条目类型
        if (viewType == ImgPickerItem.TYPE_IMAGE_ITEM) {
            View imgPickerItemView = infalter
                    .inflate(R.layout.item_image_picker_item, parent, false);

            ImgPickerItemViewHolder itemViewHolder = new ImgPickerItemViewHolder(
                    imgPickerItemView);
            // Sizes the thumbnail square at creation, so the first layout already uses the
            // requested size.
            ViewGroup.LayoutParams lp = itemViewHolder.imgQueue.getLayoutParams();
            lp.height = imageSize;
            lp.width = imageSize;
            itemViewHolder.imgQueue.setLayoutParams(lp);
            mViewHolder = itemViewHolder;
        }

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {

        if (holder instanceof ImgPickerItemViewHolder) {
            onBindImgPickerItem((ImgPickerItemViewHolder) holder,
                    data.get(position), position);
        }
    }

    public class ImgPickerItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imgQueue;
        ImageView imgQueueMultiSelected;

        View itemView;

        public ImgPickerItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imgQueue = (SimpleDraweeView) itemView
                    .findViewById(R.id.imgQueue);
            imgQueueMultiSelected = (ImageView) itemView
                    .findViewById(R.id.imgQueueMultiSelected);
        }
    }

    private void onBindImgPickerItem(
            final ImgPickerItemViewHolder holder, final ImgPickerItem item,
            final int position) {
        // Rebound each time, so the callback gets this bind's position and item rather than those
        // of a view recycled from another row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImgPickerItemClick(holder, position, item);
                }
            }
        });

        // The marker's selected state mirrors the item's flag. setMultiplePick does not refresh
        // the list itself, so a mode change shows on the next bind.
        if (isActionMultiplePick) {
            holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
            holder.imgQueueMultiSelected.setSelected(item.isSeleted);
        } else {
            holder.imgQueueMultiSelected.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams para = holder.imgQueue.getLayoutParams();
        // Rewrites the params only when they differ, since setLayoutParams requests a new layout.
        if (para.width != imageSize || para.height != imageSize){
            para.height = imageSize;
            para.width = imageSize;
            holder.imgQueue.setLayoutParams(para);
        }

        holder.imgQueue.setTag(position);

        Uri imageUrl = Uri.parse("file://" + data.get(position).sdcardPath);
        holder.imgQueue.setImageURI(imageUrl);

    }

    /**
     * Replaces the whole contents with the given items. If the copy throws, the trace is printed
     * and the list is still refreshed with whatever it holds.
     */
    public void addAll(ArrayList<ImgPickerItem> files) {

        try {
            this.data.clear();
            this.data.addAll(files);

        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();

    }

    /**
     * Flips the flag and updates only this holder's marker, without a list refresh. position must
     * be the one this holder is bound to.
     */
    public void changeSelection(ImgPickerItemViewHolder holder, int position) {

        data.get(position).isSeleted = !data.get(position).isSeleted;
        holder.imgQueueMultiSelected
                .setSelected(data.get(position).isSeleted);

    }

    public void setMultiplePick(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
    }

    /**
     * Sets every flag to the same value and redraws all cells.
     */
    public void selectAll(boolean selection) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).isSeleted = selection;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true on an empty list, since no item fails the check.
     */
    public boolean isAllSelected() {
        boolean isAllSelected = true;

        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).isSeleted) {
                isAllSelected = false;
                break;
            }
        }

        return isAllSelected;
    }

    /**
     * Returns false on an empty list.
     */
    public boolean isAnySelected() {
        boolean isAnySelected = false;

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSeleted) {
                isAnySelected = true;
                break;
            }
        }

        return isAnySelected;
    }

    public boolean isSelected(int position) {
        return data.get(position).isSeleted;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getItemType();
    }

    public ArrayList<ImgPickerItem> getSelected() {
        // New list in the original order, holding the same item objects, not copies.
        ArrayList<ImgPickerItem> selected = new ArrayList<ImgPickerItem>();

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSeleted) {
                selected.add(data.get(i));
            }
        }

        return selected;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public interface OnImgPickerItemOnClickListener {
        void onImgPickerItemClick(ImgPickerItemViewHolder holder,
                                  int position, ImgPickerItem item);
    }
}
