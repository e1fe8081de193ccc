/*
 * Shows past search inputs as single-line rows, each showing the entry's inputText. A null list
 * counts as empty, and each row's id is the entry's inputDate.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.SearchInput;

import java.util.ArrayList;
import java.util.List;

public class SearchInputHistoryAdapter extends BaseAdapter {
    private List<SearchInput> mInputs = new ArrayList<SearchInput>();
    private Context mContext;

    public SearchInputHistoryAdapter(List<SearchInput> inputs, Context context) {
        mInputs = inputs;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than an exception, so the adapter can be built before
        // any history is loaded.
        return mInputs == null ? 0 : mInputs.size();
    }

    @Override
    public SearchInput getItem(int position) {
        return mInputs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's input date, so two entries with the same date share an id.
        return getItem(position).inputDate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused, and the text goes into
        // the layout's android.R.id.text1 view.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_input_history,
                parent, false);
        TextView input = (TextView) convertView.findViewById(android.R.id.text1);
        input.setText(getItem(position).inputText);
        return convertView;
    }

}
