/*
 * Binds a scrolling list of topic posts, each with author, times, collapsible text, a horizontal
 * picture strip and a block of likes and comments, plus a loading row. getItemViewType picks the
 * row kind from each item, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills topic rows through bindItemViewData, bindShareAction and bindCommentAction. Likes are
 * joined into one text line and each comment gets its own inflated row, rendered from escaped HTML
 * with inline images resolved by drawable name. Clicks on a row, its share view and its comment
 * button are passed to a single OnIngenuityTopicAction callback, and picture clicks go to a
 * listener handed to each row's picture adapter.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.IngenuityComment;
import com.ralsatix.dyd.applicationclass.IngenuityTopic;
import com.ralsatix.dyd.applicationclass.IngenuityTopicListItem;
import com.ralsatix.dyd.util.CircularImage;
import com.ralsatix.dyd.util.emoji.FaceConversion;
import com.ralsatix.dyd.views.textView.CollapsibleTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Only the two item types handled in onCreateViewHolder get a holder, so every item in the list
 * must report one of them.
 */
public class IngenuityTopicRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = IngenuityTopicRecyclerAdapter.class.getSimpleName();
    /**
     * Values returned by IngenuityComment.getPllx: 1 marks a like, 2 marks a comment, and any
     * other value is skipped when binding.
     */
    public static final int LIKE_TYPE = 1;
    public static final int COMMENT_TYPE = 2;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list is used directly, so callers that change it must then call one of the
     * notify methods before the next layout.
     */
    private List<IngenuityTopicListItem> mItems;
    private FaceConversion faceConversion;
    // 巧思话题item  图片 item中图片点击
    private IngenuityTopicPictureAdapter.OnTopicPicClickListener onTopicPicClickListener;
    // 巧思话题item  分享按钮  评论按钮 item点击事件 回调
    private OnIngenuityTopicAction ingenuityTopicAction;

    /**
     * The FaceConversion instance is applied to every comment line before it is parsed as HTML.
     */
    public IngenuityTopicRecyclerAdapter(Context context, List<IngenuityTopicListItem> items, FaceConversion faceConversion) {
        mContext = context;
        mItems = items;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.faceConversion = faceConversion;
    }

    /**
     * Both listeners are read from the adapter fields at the moment a holder is made, so a topic
     * row keeps the values that were set when it was inflated.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // 话题item
            case IngenuityTopicListItem.TYPE_INGENUITY_TOPIC:
                itemView = mInflater.inflate(R.layout.item_ingenuity_topic_list, parent, false);
                ItemViewHolder itemViewHolder = new ItemViewHolder(mContext, itemView, onTopicPicClickListener);
                holder = itemViewHolder;
                itemViewHolder.setIngenuityTopicAction(ingenuityTopicAction);
                break;
            // 加载更多
            case IngenuityTopicListItem.TYPE_INGENUITY_PROGRESS:
                itemView = mInflater.inflate(R.layout.progress_item, parent, false);
                holder = new ProgressViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item supplies its own type, which onCreateViewHolder and onBindViewHolder use to
        // choose the layout and the binding path.
        return mItems.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Loading rows fall through with nothing to bind; topic rows must hold an IngenuityTopic,
        // since the item is cast to it.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // 巧思话题集合信息 对象
            final IngenuityTopic item = (IngenuityTopic) mItems.get(position);
            // 绑定巧思话题item 文字信息
            bindItemViewData(itemViewHolder, item);

            // item中的分享按钮操作
            bindShareAction(itemViewHolder, item);
            // item中的评论或者赞操作
            bindCommentAction(itemViewHolder, item);
        }
    }

    /**
     * 绑定Item中的文字信息
     *
     * @param viewHolder
     * @param item
     */
    private void bindItemViewData(final ItemViewHolder viewHolder, IngenuityTopic item) {
        // 姓名
        viewHolder.mTvCustomerName.setText(item.getFwzz());
        // 服务时间
        viewHolder.mTvEvaluationTime.setText(item.getFwsj());
        // 文章内容
        viewHolder.mCtvTopicContent.setDesc(item.getWznr(), TextView.BufferType.NORMAL);
        // 记录时间
        viewHolder.mTvCommentLastTime.setText(item.getJlsj());

        // 判断是否有图片
        if (!ObjectUtil.isEmpty(item.getTp())) {
            viewHolder.mRvPicRecyclerView.setVisibility(View.VISIBLE);
            // 图片
            viewHolder.pictureList.clear();
            // pictureList is the same list that was handed to pictureAdapter in the holder's
            // constructor, so it is refilled in place and the adapter is notified rather than
            // replaced.
            viewHolder.pictureList.addAll(item.getTp());
            viewHolder.pictureAdapter.notifyDataSetChanged();
        } else {
            // The strip is only hidden here, and its old pictures stay in pictureList until a
            // later topic that has pictures refills it.
            viewHolder.mRvPicRecyclerView.setVisibility(View.GONE);
        }

        // 评论或者点赞
        if (!ObjectUtil.isEmpty(item.getDiaryrecordlist())) {
            // Any earlier like or comment content left in a recycled holder is cleared inside
            // bindTopicCommentData before the new records are added.
            bindTopicCommentData(viewHolder, item.getDiaryrecordlist());
        } else {
            viewHolder.mLltTopicCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定巧思话题item下的评论和点赞信息
     *
     * @param viewHolder
     * @param diaryrecordlist
     */
    public void bindTopicCommentData(ItemViewHolder viewHolder, List<IngenuityComment> diaryrecordlist) {
        // All three areas are made visible first because a recycled holder may have hidden them;
        // showLikeOrCommentView then hides the empty ones.
        viewHolder.mLltTopicCommentLayout.setVisibility(View.VISIBLE);
        // 点赞父控件
        viewHolder.mTvLikeName.setVisibility(View.VISIBLE);
        viewHolder.mVwLikeCommentLine.setVisibility(View.VISIBLE);
        // 评论父控件
        viewHolder.mLltIngenuityCommentGroups.setVisibility(View.VISIBLE);

        // 清空数据
        boolean hasLikeData = false;
        boolean hasCommentData = false;
        // Clearing the like text and removing the old comment rows is needed because holders are
        // reused and both are built up by appending.
        viewHolder.mTvLikeName.setText("");
        viewHolder.mLltIngenuityCommentGroups.removeAllViews();
        // Records are handled in list order, so likers are listed and comment rows are stacked in
        // the order the server sent them.
        for (IngenuityComment item : diaryrecordlist) {
            switch (item.getPllx()) {
                // 点赞信息
                case LIKE_TYPE:
                    // The first like switches the flag, so every later like is appended with a
                    // separator.
                    if (!hasLikeData) {
                        bindLikeData(false, viewHolder, item);
                        hasLikeData = true;
                    } else {
                        bindLikeData(true, viewHolder, item);
                    }
                    break;
                // 评论信息
                case COMMENT_TYPE:
                    hasCommentData = true;
                    bindCommentData(viewHolder, item);
                    break;
            }
        }

        // If the list held only records of other types, both flags stay false and both areas are
        // hidden, but the outer layout stays visible.
        showLikeOrCommentView(viewHolder, hasLikeData, hasCommentData);
    }

    /**
     * 点赞数据显示绑定
     *
     * @param preHasLikeData
     * @param viewHolder
     * @param item
     */
    private void bindLikeData(boolean preHasLikeData, ItemViewHolder viewHolder, IngenuityComment item) {
        // Example: likes from A, B and C produce "A", then "A，B", then "A，B，C" in the like text
        // view.
        if (!preHasLikeData) {
            viewHolder.mTvLikeName.append(item.getYhxm());
        } else {
            viewHolder.mTvLikeName.append("，" + item.getYhxm());
        }
    }

    /**
     * 评论数据显示绑定
     *
     * @param viewHolder
     * @param item
     */
    private void bindCommentData(ItemViewHolder viewHolder, IngenuityComment item) {
        // 设置评论用户名统一样式
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ingenuity_topic_comment_list, viewHolder.mLltIngenuityCommentGroups, false);
        final TextView mmTvComment = (TextView) view.findViewById(R.id.tv_ingenuity_topic_comment_content);
        // 评论内容
        StringBuilder sb = new StringBuilder();
        // Name and comment text are HTML-escaped before the coloured font tag is added, so markup
        // typed by users is shown as text; a name "Ann" and text "hi" give a coloured "Ann:"
        // followed by two spaces and "hi".
        sb.append("<font color=\"#13899f\">").append(TextUtils.htmlEncode(String.valueOf(item.getYhxm()))).append(":</font>  ").append(TextUtils.htmlEncode(String.valueOf(item.getPlnr())));

        // The escaped HTML passes through faceConversion before parsing, and any img tags in its
        // result are then resolved by the ImageGetter in setCommentedUserNameColor.
        String html = faceConversion.getExpressionString(sb.toString());
        setCommentedUserNameColor(mmTvComment, html);

        // Each comment gets its own inflated row, added below the rows for earlier comments.
        viewHolder.mLltIngenuityCommentGroups.addView(view);
    }

    /**
     * 判断点赞或者评论是否显示
     *
     * @param viewHolder
     * @param hasLikeData
     * @param hasCommentData
     */
    private void showLikeOrCommentView(ItemViewHolder viewHolder, boolean hasLikeData, boolean hasCommentData) {
        // The divider is shown only when both areas have content: likes without comments, or
        // comments without likes, hide it.
        if (!hasLikeData) {
            viewHolder.mTvLikeName.setVisibility(View.GONE);
            viewHolder.mVwLikeCommentLine.setVisibility(View.GONE);
        }
        if (!hasCommentData) {
            viewHolder.mLltIngenuityCommentGroups.setVisibility(View.GONE);
            viewHolder.mVwLikeCommentLine.setVisibility(View.GONE);
        }
    }

    private void setCommentedUserNameColor(TextView mTvComment, String html) {
        // Html.fromHtml calls the ImageGetter for each img tag, and its source attribute is looked
        // up as the name of a drawable resource.
        CharSequence charSequence = Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = getResourceId(source);
                // Unknown names give id 0, and null is returned without touching the resources.
                if (id == 0) {
                    return null;
                }
                Drawable drawable = mContext.getResources().getDrawable(id);
                // Bounds are set to the drawable's intrinsic size because a drawable with empty
                // bounds draws nothing inside the text.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                return drawable;
            }
        }, null);
        mTvComment.setText(charSequence);
    }

    public int getResourceId(String name) {
        // The drawable id is found by reflection: name is taken as a public static field on this
        // generated drawable class.
        Class cls = com.brivevel.dyd.shz.activity.R.drawable.class;
        int id = 0;

        try {
            Field field = cls.getField(name);
            // The field value is an int resource id, turned into a string and parsed back.
            id = Integer.parseInt(field.get(null).toString());
        } catch (Exception e) {
            // 找不到对应资源时返回0
        }

        // Any failure in the lookup, such as a missing field, leaves the result at 0.
        return id;
    }

    /**
     * 绑定分享item中的按钮
     *
     * @param itemViewHolder
     * @param item
     */
    private void bindShareAction(ItemViewHolder itemViewHolder, final IngenuityTopic item) {
        // The callback field is read when the click happens, so a setIngenuityTopicAction call
        // made after binding still takes effect here.
        itemViewHolder.mVwShareTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exceptions thrown by the callback are caught and printed so a failing share
                // handler does not crash the click.
                try {
                    if (ingenuityTopicAction != null) {
                        ingenuityTopicAction.onShareAction(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定评论item中点击事件
     *
     * @param viewHolder
     * @param item
     */
    private void bindCommentAction(final ItemViewHolder viewHolder, final IngenuityTopic item) {
        viewHolder.mVwCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ingenuityTopicAction != null) {
                    // The holder is passed along so the callback can work with this row's views,
                    // for example the comment button it was anchored to.
                    ingenuityTopicAction.onCommentOrLikeAction(view, viewHolder, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The listener reaches only picture adapters created after this call, so it must be set before
     * topic rows are first inflated.
     */
    public void setOnTopicPicClickListener(IngenuityTopicPictureAdapter.OnTopicPicClickListener onTopicPicClickListener) {
        this.onTopicPicClickListener = onTopicPicClickListener;
    }

    /**
     * Share and comment clicks read this field on each click, but row clicks use the copy given to
     * each holder at creation.
     */
    public void setIngenuityTopicAction(OnIngenuityTopicAction ingenuityTopicAction) {
        this.ingenuityTopicAction = ingenuityTopicAction;
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnIngenuityTopicAction {
        void onItemClickListener();

        void onShareAction(IngenuityTopic item);

        void onCommentOrLikeAction(View view, ItemViewHolder viewHolder, IngenuityTopic item);
    }

    /**
     * Looks up every view of a topic row once and sets up that row's picture strip with its own
     * adapter.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CircularImage mCiCustomerPhoto;
        public TextView mTvCustomerName;
        public TextView mTvEvaluationTime;
        public View mVwShareTopic;
        // 文章内容
        public CollapsibleTextView mCtvTopicContent;
        // 图片
        public RecyclerView mRvPicRecyclerView;
        public IngenuityTopicPictureAdapter pictureAdapter;
        /**
         * Owned by this holder and handed to its pictureAdapter; bindItemViewData refills it for
         * each topic.
         */
        public List<String> pictureList = new ArrayList<>();
        // 文章内容记录时间
        public TextView mTvCommentLastTime;
        // 评论或者点赞按钮
        public View mVwCommentBtn;

        // 点赞文字显示区域
        public LinearLayout mLltTopicCommentLayout;
        public TextView mTvLikeName;
        public View mVwLikeCommentLine;
        // 评论文字显示区域
        public LinearLayout mLltIngenuityCommentGroups;

        private OnIngenuityTopicAction ingenuityTopicAction;

        public ItemViewHolder(Context mContext, View itemView, IngenuityTopicPictureAdapter.OnTopicPicClickListener onTopicPicClickListener) {
            super(itemView);

            mCiCustomerPhoto = (CircularImage) itemView.findViewById(R.id.iv_ingenuity_topic_cust_photo);
            mTvCustomerName = (TextView) itemView.findViewById(R.id.tv_ingenuity_topic_cust_name);
            mTvEvaluationTime = (TextView) itemView.findViewById(R.id.tv_ingenuity_topic_evaluation_time);
            mVwShareTopic = itemView.findViewById(R.id.iv_share_ingenuity_topic);
            mCtvTopicContent = (CollapsibleTextView) itemView.findViewById(R.id.ct_ingenuity_topic_content);
            mRvPicRecyclerView = (RecyclerView) itemView.findViewById(R.id.rl_ingenuity_topic_pic);
            // The picture strip is a horizontal list with its own adapter that receives the
            // picture click listener.
            mRvPicRecyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRvPicRecyclerView.setLayoutManager(layoutManager);
            pictureAdapter = new IngenuityTopicPictureAdapter(mContext, pictureList);
            pictureAdapter.setOnTopicPicClickListener(onTopicPicClickListener);
            mRvPicRecyclerView.setAdapter(pictureAdapter);
            mTvCommentLastTime = (TextView) itemView.findViewById(R.id.tv_ingenuity_comment_time);
            mVwCommentBtn = itemView.findViewById(R.id.iv_ingenuity_comment_pic);
            mLltTopicCommentLayout = (LinearLayout) itemView.findViewById(R.id.llt_ingenuity_comment_layout);
            mTvLikeName = (TextView) itemView.findViewById(R.id.tv_like_ingenuity_topic);
            mVwLikeCommentLine = itemView.findViewById(R.id.vw_like_comment_line);
            mLltIngenuityCommentGroups = (LinearLayout) itemView.findViewById(R.id.llt_ingenuity_comment_group);

            // A click anywhere on the row that isn't taken by a child view reports
            // onItemClickListener, which takes no arguments.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (ingenuityTopicAction != null) {
                ingenuityTopicAction.onItemClickListener();
            }
        }

        public void setIngenuityTopicAction(OnIngenuityTopicAction ingenuityTopicAction) {
            this.ingenuityTopicAction = ingenuityTopicAction;
        }
    }

}
