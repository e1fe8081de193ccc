/*
 * Shows invited members in a RecyclerView, one row each, with avatar, display name, the getZcsj
 * text and a flag view. Every row uses one layout and one holder type. Binding reads straight from
 * the list passed in, which is held without copying, so callers must notify the adapter after
 * changing it.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.InvitedMember;
import com.ralsatix.dyd.util.CircularImage;

import java.util.List;

public class MemberListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private DisplayImageOptions mOptions;
    private List<InvitedMember> mItems;

    public MemberListRecyclerAdapter(Context context, List<InvitedMember> items) {
        this.mContext = context;
        this.mItems = items;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shared display options for every avatar: a default picture while loading or when the URI
        // is empty, memory and disk caching, and a reset before each load so a recycled row does
        // not keep the previous member's picture.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_pic_urer_default)
                .showImageForEmptyUri(R.drawable.ic_pic_urer_default)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_inivted_member, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            bindItemViewHolder((ItemViewHolder) holder, position);
        }
    }

    private void bindItemViewHolder(ItemViewHolder holder, int position) {
        InvitedMember item = mItems.get(position);
        ImageLoader.getInstance().displayImage(item.getYhtx(), holder.mCiInvitedMemberPhoto, mOptions);
        // Uses getYhzh as the name when getYhxm is null or blank.
        if (StringUtil.isNullorBlank(item.getYhxm())){
            holder.mTvInvitedMemberName.setText(item.getYhzh());
        } else {
            holder.mTvInvitedMemberName.setText(item.getYhxm());
        }
        holder.mTvInvitedMemberExpiration.setText(item.getZcsj());
        // A getHyzt of 0 hides the flag with INVISIBLE rather than GONE, so the view keeps its
        // space; every other value shows it. Both branches set visibility because holders are
        // reused.
        if (item.getHyzt() == 0) {
            holder.mVwMemberLevelFlag.setVisibility(View.INVISIBLE);
        } else {
            holder.mVwMemberLevelFlag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up the row's child views once when the holder is created, so each bind only sets data.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        public CircularImage mCiInvitedMemberPhoto;
        public View mVwMemberLevelFlag;
        public TextView mTvInvitedMemberName;
        public TextView mTvInvitedMemberExpiration;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mCiInvitedMemberPhoto = (CircularImage) itemView.findViewById(R.id.iv_invited_member_photo);
            mVwMemberLevelFlag = itemView.findViewById(R.id.rll_member_level_flag);
            mTvInvitedMemberName = (TextView) itemView.findViewById(R.id.tv_invited_member_name);
            mTvInvitedMemberExpiration = (TextView) itemView.findViewById(R.id.tv_invited_member_expiration);
        }
    }
}
