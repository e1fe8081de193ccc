/*
 * Shows a list of question strings, one row per string, with a divider under every row except the
 * last. The adapter reads the caller's list itself rather than a copy, and getView inflates a row
 * only when no recycled view is offered, caching its child views in a ViewHolder tag.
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

public class QuestionListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mQuestionList;

    public QuestionListAdapter(Context context, List<String> list) {
        mContext = context;
        mQuestionList = list;
    }

    @Override
    public int getCount() {
        return mQuestionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mQuestionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child lookups run only for a newly inflated row; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_question_list, parent, false);
            ViewHolder mViewHolder = new ViewHolder();
            convertView.setTag(mViewHolder);
            mViewHolder.mTvQuestion = (TextView) convertView.findViewById(R.id.tv_question);
            mViewHolder.mVwDivider = convertView.findViewById(R.id.vw_divider_line);
        }
        ViewHolder mViewHolder = (ViewHolder)convertView.getTag();
        String questionEntity = mQuestionList.get(position);
        mViewHolder.mTvQuestion.setText(questionEntity);

        // Both branches are needed because rows are recycled: with 3 questions, position 2 hides
        // its divider, and a view reused later for position 0 must show it again.
        if (position == getCount() - 1) {
            mViewHolder.mVwDivider.setVisibility(View.GONE);
        } else {
            mViewHolder.mVwDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView mTvQuestion;
        public View mVwDivider;
    }
}
