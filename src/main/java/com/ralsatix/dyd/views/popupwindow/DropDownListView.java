/*
 * A clickable row that shows the chosen option and toggles a popup list of strings anchored below
 * itself. The list data is supplied with setItemsData and read only when the popup opens, so a new
 * list shows the next time it is opened. Tapping a row in the popup copies that string into this
 * row's text view and closes the popup. getItemData returns whatever text is shown, which is the
 * layout's initial text until a choice is made.
 */
package com.ralsatix.dyd.views.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytetor.personal.R;

import java.util.ArrayList;
import java.util.List;

public class DropDownListView extends LinearLayout {
    private PopupWindow popupWindow = null;
    private TextView mTvCompanyName;
    /**
     * Starts empty, so opening before setItemsData shows an empty list. setItemsData stores the
     * caller's list itself, so later changes to it appear when the popup is next built.
     */
    private List<String> dataList = new ArrayList<>();

    public DropDownListView(Context context) {
        this(context, null);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownListView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's views become children of this LinearLayout, which
        // the findViewById below relies on.
        mInflater.inflate(R.layout.w_dropdown_list, this, true);
        mTvCompanyName = (TextView) findViewById(R.id.tv_drop_down_option);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null or no longer showing popupWindow means closed, so each click toggles.
                // closePopWindow sets it back to null so the next click opens it again.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    showPopWindow();
                } else {
                    closePopWindow();
                }
            }
        });


    }

    private void showPopWindow() {
        LayoutInflater mInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.pop_company_name, null, false);
        ListView lv = (ListView) v.findViewById(R.id.lv_drop_down_list);
        lv.setAdapter(new DropDownListAdapter(getContext(), dataList));
        // A new PopupWindow and adapter are built on every open; nothing from an earlier open is
        // reused.
        popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        // The background drawable is set alongside setOutsideTouchable so an outside touch can
        // dismiss the popup; that leaves popupWindow non-null but not showing, which the click
        // toggle treats as closed.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(this);
    }

    private void closePopWindow() {

        // Reached only while popupWindow is non-null: the click toggle calls this when the popup
        // is showing, and item clicks happen only while the list is open.
        popupWindow.dismiss();
        popupWindow = null;
    }

    public void setItemsData(List<String> list) {
        dataList = list;
    }

    public String getItemData() {
        return mTvCompanyName.getText().toString();
    }

    /**
     * Holder cached in each row's tag so a recycled row skips the findViewById lookups.
     */
    private static class ListItemView {
        TextView mTvCompanyNameItem;
        LinearLayout mLltContainer;
    }


    class DropDownListAdapter extends BaseAdapter {
        //上下文
        Context mContext;
        //item数据
        List<String> mData;

        LayoutInflater inflater;

        public DropDownListAdapter(Context ctx, List<String> datas) {
            super();
            mContext = ctx;
            mData = datas;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemView itemView = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dropdown_list, null);
                itemView = new ListItemView();
                // 获取控件对象
                itemView.mTvCompanyNameItem = (TextView) convertView.findViewById(R.id.tv_drop_down_item);
                itemView.mLltContainer = (LinearLayout) convertView.findViewById(R.id.llt_drop_down_item_container);
                // 设置控件集到convertView
                convertView.setTag(itemView);
            } else {
                itemView = (ListItemView) convertView.getTag();
            }
            // 设置数据
            itemView.mTvCompanyNameItem.setText(mData.get(position).toString());
            // Each bind sets a new listener on the container with this position's string, so a
            // recycled row always selects the text it currently shows.
            final String text = mData.get(position).toString();
            itemView.mLltContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates the text that getItemData later reads; the popup is then dismissed
                    // and its reference cleared.
                    mTvCompanyName.setText(text);
                    closePopWindow();
                }
            });

            return convertView;
        }

    }
}
