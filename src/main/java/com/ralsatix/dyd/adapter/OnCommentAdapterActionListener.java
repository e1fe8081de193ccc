package com.ralsatix.dyd.adapter;

import android.widget.EditText;

import com.ralsatix.dyd.applicationclass.CommentAdapterItemModel;

/**
 * Callbacks from the comment list. Despite the docs, onScoreClickListener receives the item model
 * rather than an index.
 */
public interface OnCommentAdapterActionListener {
    /**
     * 评分checkbox监听
     *
     * @param position      表示第几个item
     * @param score 表示分数
     */
    public void onScoreClickListener(CommentAdapterItemModel position, String score);

    /**
     * 选图片按钮监听
     *
     * @param position 表示第几个item
     */
    public void onChoosePicListener(int position, int picIndex);

    /**
     * 评论详情按钮监听
     *
     * @param edCommentDetail 输入框控件
     */
    public void onItemClickListener(EditText edCommentDetail);

}
