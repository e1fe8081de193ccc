/*
 * Lists a set of search strings as tappable grid cells and reports a tapped string through
 * OnSearchContentClickListener. The type given to the constructor picks between the hot search and
 * history cell layouts. The string list is kept by reference, so its owner can refill it and call
 * notifyDataSetChanged to redraw.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytetor.personal.R;

import java.util.List;

/**
 * 用于GoodsSearchAdapter获取对象显示搜索历史与热搜
 */
public class GoodsSearchGridAdapter extends BaseAdapter {
    /**
     * Chosen per instance in the constructor; these are the only two values getView inflates a
     * layout for.
     */
    public static final int ITEM_TYPE_HOT_SEARCH = 34961;
    public static final int ITEM_TYPE_SEARCH_HISTORY = 34962;

    private static final String TAG = GoodsSearchGridAdapter.class.getSimpleName();

    private Context mContext;
    private int mItemType;
    private List<String> mSearchContents;
    private LayoutInflater mInflater;
    private OnSearchContentClickListener listener;

    public GoodsSearchGridAdapter(Context context, int itemType, List<String> searchContents) {
        mContext = context;
        mSearchContents = searchContents;
        mItemType = itemType;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mSearchContents.size();
    }

    @Override
    public String getItem(int position) {
        return mSearchContents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell is inflated only when no recycled view is given, and its ViewHolder is stored in
        // the tag for later reuse.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            if (mItemType == ITEM_TYPE_HOT_SEARCH) {
                convertView = mInflater.inflate(R.layout.item_child_goods_search_hot_search, parent, false);
            } else if (mItemType == ITEM_TYPE_SEARCH_HISTORY) {
                convertView = mInflater.inflate(R.layout.item_child_goods_search_search_history, parent, false);
            }
            holder.mmTvSearchContent = (TextView) convertView.findViewById(R.id.tv_item_child_goods_search_content);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        final String searchContent = getItem(position);
        holder.mmTvSearchContent.setText(searchContent);
        // Set again on every call, so a recycled cell reports its current text. The listener field
        // is read at click time, so one set after binding still takes effect.
        holder.mmTvSearchContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchContentClick(searchContent);
                }
            }
        });
        return convertView;
    }


    public void setOnSearchContentClickListener(OnSearchContentClickListener listener) {
        this.listener = listener;
    }

    public interface OnSearchContentClickListener {
        void onSearchContentClick(String searchContent);
    }

    public class ViewHolder {
        TextView mmTvSearchContent;
    }
}
