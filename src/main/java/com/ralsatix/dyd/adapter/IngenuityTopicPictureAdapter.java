/*
 * Shows the pictures of a creative topic as a RecyclerView list of Fresco images, one per URI
 * string in the list given at construction. Each tap copies the current list into a string array.
 * It then hands that array and the tapped position to onShowBigPicClicked of the registered
 * OnTopicPicClickListener. With no listener set, taps do nothing.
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

import java.util.List;

/**
 * 创意专题图片Adapter.
 */
public class IngenuityTopicPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference and read again at tap time, so later changes to it show up in the array
     * passed on.
     */
    private List<String> mItems;
    private LayoutInflater mInflater;

    private OnTopicPicClickListener onTopicPicClickListener;

    public IngenuityTopicPictureAdapter(Context context, List<String> items) {
        mContext = context;
        mItems = items;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_ingenuity_topic_pic_list, parent, false);
        return new TopicPictureHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopicPictureHolder) {
            bindItemViewHolder((TopicPictureHolder) holder, position);
        }
    }

    private void bindItemViewHolder(TopicPictureHolder viewHolder, final int position) {
        String picUri = mItems.get(position);
        // Each string is parsed as given, so entries must already be complete URIs.
        viewHolder.mSdvTopicPicture.setImageURI(Uri.parse(picUri));
        viewHolder.mSdvTopicPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTopicPicClickListener != null) {
                    // The array is built at click time, not at bind time. For three pictures and a
                    // tap on the second, the listener gets all three URIs and position 1.
                    int picCount = mItems.size();
                    String[] uriArray = new String[picCount];
                    for (int i = 0; i < picCount; i++) {
                        uriArray[i] = mItems.get(i);
                    }
                    onTopicPicClickListener.onShowBigPicClicked(uriArray, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Holds the single drawee of each row.
     */
    private static class TopicPictureHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView mSdvTopicPicture;

        public TopicPictureHolder(View itemView) {
            super(itemView);
            mSdvTopicPicture = (SimpleDraweeView) itemView.findViewById(R.id.iv_ingenuity_topic_pic_item);
        }
    }

    public void setOnTopicPicClickListener(OnTopicPicClickListener onTopicPicClickListener) {
        this.onTopicPicClickListener = onTopicPicClickListener;
    }

    /**
     * 图片点击事件
     */
    public interface OnTopicPicClickListener {
        /**
         * Receives every picture URI in list order, plus the index of the tapped one.
         */
        void onShowBigPicClicked(String[] imageUrls, int position);
    }

}
