package com.ralsatix.dyd.adapter;

import com.ralsatix.dyd.applicationclass.CommentAdapterItemModel;
import com.ralsatix.dyd.applicationclass.CommentPicModel;

/**
 * Both callbacks receive the item model and the picture model, not views, despite the parameter
 * docs.
 */
public interface OnCommentPicClickListener {
    /**
     * 大图预览
     *
     * @param parent 图片所在父view
     * @param childView 图片view
     */
    public void onShowBigPicClicked(CommentAdapterItemModel parent, CommentPicModel childView);

    /**
     *  图片删除
     *
     * @param parent 图片所在父view
     * @param childView 图片view
     */
    public void onDeleteClicked(CommentAdapterItemModel parent, CommentPicModel childView);
}
