/*
 * Feeds a grid of group-buy members from a list supplied at construction, drawing each cell as a
 * circular avatar above a name. getView inflates a cell only when the grid offers no view to
 * reuse. Otherwise it reads the cached child views back from the view's tag. Avatars load through
 * the shared Universal Image Loader instance, using one options object built in the constructor. A
 * member named "?" gets a fixed drawable instead of a download.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.GroupBuyMemberInfo;
import com.ralsatix.dyd.util.CircularImage;

import java.util.List;

public class GroupOnMemberGridAdapter extends BaseAdapter {

    /**
     * Stored as given, so the grid reflects later changes to this list the next time it redraws.
     */
    private List<GroupBuyMemberInfo> mMemberInfos;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Built once and shared by every cell. Showing the empty-member drawable while loading, and
     * resetting the view first, keeps a recycled cell from briefly showing the previous member's
     * avatar.
     */
    private DisplayImageOptions mOptions;

    public GroupOnMemberGridAdapter(List<GroupBuyMemberInfo> memberInfos, Context context) {
        mMemberInfos = memberInfos;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_group_on_member_empty) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_group_on_member_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .resetViewBeforeLoading(true) // 加载之前重置View
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .build();// 构建完成
    }

    @Override
    public int getCount() {
        return mMemberInfos.size();
    }

    @Override
    public GroupBuyMemberInfo getItem(int position) {
        return mMemberInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating with attachToRoot false lets the grid attach the cell itself. The holder kept
        // in the tag spares repeated findViewById calls on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_child_group_order_status_groupon_member,
                    parent, false);
            holder.mmIvMemberImg = (CircularImage) convertView
                    .findViewById(R.id.iv_item_group_order_status_member_img);
            holder.mmTvMemberName = (TextView) convertView
                    .findViewById(R.id.tv_item_group_order_status_member_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupBuyMemberInfo memberInfo = getItem(position);

        // A name of exactly "?" sets the lack-member drawable directly, with no load through the
        // image loader. The "?" is still written as the name text below.
        if ("?".equals(memberInfo.getName())) {
            holder.mmIvMemberImg.setImageResource(R.drawable.ic_group_on_lack_member);
        } else {
            ImageLoader.getInstance().displayImage(memberInfo.getPicUrl(),
                    holder.mmIvMemberImg, mOptions);
        }

        holder.mmTvMemberName.setText(memberInfo.getName());

        return convertView;
    }

    /**
     * Caches the two child views of one cell, filled once when the cell is inflated.
     */
    public class ViewHolder {
        CircularImage mmIvMemberImg;
        TextView mmTvMemberName;
    }
}
