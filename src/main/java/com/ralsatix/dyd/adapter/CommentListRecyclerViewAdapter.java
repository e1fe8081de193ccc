/*
 * Adapts a list of CommentAdapterItemModel rows into RecyclerView rows where each ordered goods
 * item can be rated, given text and given up to four pictures. The constructor copies each model's
 * content into mListContent, one map per row at the same index. Binding fills the views from the
 * model and that map and writes listeners that push rating clicks into the model's score. Each
 * row's watcher pushes typed text back into mListContent. Picture and add-picture clicks are
 * passed out through the two listener interfaces, and the host decides what to do with them.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.applicationclass.CommentAdapterItemModel;
import com.ralsatix.dyd.applicationclass.CommentPicModel;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.views.CustomProgressImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Score codes written to and read from itemModel.score; binding maps them back to the three
     * radio buttons.
     */
    private static final String PJ_GOOD = "3";
    private static final String PJ_MIDDLE = "2";
    private static final String PJ_BAD = "1";

    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private Context mContext;

    private List<CommentAdapterItemModel> mCommetModelList;
    private OnCommentAdapterActionListener mAdapterListener;
    private OnCommentPicClickListener mOnCommentPicClickListener;

    /**
     * Typed text for each row, indexed like mCommetModelList, each map holding one entry under
     * etValue. Filled only in the constructor, so every position later bound must already exist
     * here.
     */
    public List<Map<String, String>> mListContent = new ArrayList<>();//edittext的内容集合
    private String etValue = "value";//哈希表保存的key值

    //构造函数
    public CommentListRecyclerViewAdapter(Context context, List<CommentAdapterItemModel> commentModelList) {
        this.mContext = context;
        mCommetModelList = commentModelList;

        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();
        // Placeholders cover loading and empty URIs, and resetting before loading stops a recycled
        // picture view from briefly showing a previous image.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_shop_hot_goods)
                .showImageForEmptyUri(R.drawable.default_shop_hot_goods)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        initEdit();
    }

    /**
     * 用模型中的评论内容初始化编辑项的内容
     */
    private void initEdit() {
        // For a list of three models this adds three maps, so index i here matches position i in
        // onBindViewHolder and in the text watcher.
        for (int i = 0; i < mCommetModelList.size(); i++) {
            CommentAdapterItemModel model = mCommetModelList.get(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put(etValue, model.content);
            mListContent.add(map);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(mInflater.inflate(R.layout.item_comment_goods_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            CommentViewHolder viewHolder = (CommentViewHolder) holder;
            CommentAdapterItemModel itemModel = mCommetModelList.get(position);
            bindCommentGoodsViewHolder(viewHolder, itemModel, position);
        }
    }


    public List<CommentAdapterItemModel> getData() {
        return mCommetModelList;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when ObjectUtil.isEmpty reports the list as empty, otherwise the list size.
        return ObjectUtil.isEmpty(mCommetModelList) ? 0 : mCommetModelList.size();
    }

    private void bindCommentGoodsViewHolder(final CommentViewHolder holder, final CommentAdapterItemModel itemModel,
                                            final int position) {
        if (null != itemModel) {
            holder.mIvGoodsPic.setImageURI(Uri.parse(itemModel.imgPath));
            holder.mTvGoodsName.setText(PublicUtil.formatText(itemModel.goodsNmae));
            holder.mTvGoodsPrice.setText(String.format(mContext.getString(R.string.odp_goods_price), PriceUtil.formatPrice(itemModel.goodsPrice)));
            // A sfyxpj of 0 disables the row: all ratings are unchecked, the text box can't take
            // focus, and the finished label and a "can't comment" hint are shown. Any other value
            // enables it.
            if (itemModel.sfyxpj == 0) {//不能评价
                holder.mRbAssessGood.setChecked(false);
                holder.mRbAssessGood.setBackgroundResource(R.drawable.bg_et_ping_jia_content_enable_false);
                holder.mRbAssessMiddle.setChecked(false);
                holder.mRbAssessMiddle.setBackgroundResource(R.drawable.bg_et_ping_jia_content_enable_false);
                holder.mRbAssessBad.setChecked(false);
                holder.mRbAssessBad.setBackgroundResource(R.drawable.bg_et_ping_jia_content_enable_false);
                holder.mEtAssessContent.setClickable(false);
                holder.mEtAssessContent.setFocusable(false);
                holder.mEtAssessContent.setBackgroundResource(R.drawable.bg_et_ping_jia_content_enable_false);
                holder.mTvReturnFinished.setVisibility(View.VISIBLE);
                holder.mEtAssessContent.setHint(mContext.getResources().getString(R.string.hint_comment_content_not));
            } else {//能评价
                // Good is checked by default here without writing PJ_GOOD to the model. A stored
                // score replaces it below only when sfyxpj is exactly 1.
                holder.mRbAssessGood.setChecked(true);
                holder.mRbAssessGood.setBackgroundResource(R.drawable.bg_radio_assess_selector);
                holder.mRbAssessMiddle.setBackgroundResource(R.drawable.bg_radio_assess_selector);
                holder.mRbAssessBad.setBackgroundResource(R.drawable.bg_radio_assess_selector);
                holder.mEtAssessContent.setClickable(true);
                holder.mEtAssessContent.setFocusableInTouchMode(true);
                holder.mEtAssessContent.setBackgroundResource(R.drawable.bg_et_ping_jia_content);
                holder.mEtAssessContent.setHint(mContext.getResources().getString(R.string.hint_comment_content));
                holder.mTvReturnFinished.setVisibility(View.GONE);
            }
            //编辑框的设置
            holder.mEtAssessContent.setTag(position);//设置position来重新获取edittext的内容
            String value = mListContent.get(position).get(etValue);
            // A null or empty stored value clears the field, so text from a previously bound row
            // never stays visible.
            if (!TextUtils.isEmpty(value)) {
                holder.mEtAssessContent.setText(value);
            } else {
                holder.mEtAssessContent.setText("");
            }
            // Only one watcher is attached per holder, because addTextChangedListener adds
            // listeners rather than replacing them. It finds its row through the tag, so it stays
            // correct after rebinding.
            if (holder.mContentWatcher == null) {
                holder.mContentWatcher = new CommentContentTextWatcher(holder);
                holder.mEtAssessContent.addTextChangedListener(holder.mContentWatcher);
            }
            // These click listeners are replaced on every bind, so each closure holds the
            // itemModel and position of the row currently shown.
            holder.mEtAssessContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemModel.sfyxpj == 0) {
                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.hint_comment_content_not));
                    }
                }
            });
            //点击增加评论图片
            holder.mIbChoosePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdapterListener != null) {
                        // Passes sfyxpj along, so the host listener can refuse to add pictures for
                        // a row that can't be rated.
                        mAdapterListener.onChoosePicListener(position, itemModel.sfyxpj);//增加评论图片按钮
                    }
                }
            });

            if (itemModel.sfyxpj == 1) {
                // RadioGroup.check unchecks the other buttons. For example, a score of "1" selects
                // Bad and clears the default Good. An unknown score keeps Good checked.
                if (PJ_BAD.equals(itemModel.score)) {
                    holder.mRgAssess.check(R.id.tv_item_assess_bad);
                } else if (PJ_MIDDLE.equals(itemModel.score)) {
                    holder.mRgAssess.check(R.id.tv_item_assess_middle);
                } else if (PJ_GOOD.equals(itemModel.score)) {
                    holder.mRgAssess.check(R.id.tv_item_assess_good);
                }
            }

            holder.mRbAssessGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In a disabled row the click only shows a toast and recolours the button. In
                    // an enabled row it stores the score in the model, so the choice comes back
                    // when the row is rebound.
                    if (itemModel.sfyxpj == 0) {
                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.hint_comment_content_not));
                        RadioButton radioButton = (RadioButton) v;
                        radioButton.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f7));
                    } else {//能够评价时，给模型赋值
                        itemModel.score = PJ_GOOD;
                    }

                }
            });
            holder.mRbAssessMiddle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemModel.sfyxpj == 0) {
                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.hint_comment_content_not));
                        RadioButton radioButton = (RadioButton) v;
                        radioButton.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f7));
                    } else {//能够评价时，给模型赋值
                        itemModel.score = PJ_MIDDLE;
                    }
                }
            });
            holder.mRbAssessBad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemModel.sfyxpj == 0) {
                        ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.hint_comment_content_not));
                        RadioButton radioButton = (RadioButton) v;
                        radioButton.setTextColor(mContext.getResources().getColor(com.cytetor.lib.base.R.color.font_black_f7));
                    } else {//能够评价时，给模型赋值
                        itemModel.score = PJ_BAD;
                    }
                }
            });

            //处理已选择图片
            holder.mLltCommentPicGroups.removeAllViews();//先全部删除图片
            if (itemModel.listPic != null && itemModel.listPic.size() > 0) {
                // The loop walks a copy, so it sees listPic as it was when this bind started.
                List<CommentPicModel> copiedList = new ArrayList<>(itemModel.listPic);
                for (final CommentPicModel item : copiedList) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_pic_list, holder.mLltCommentPicGroups, false);
                    final CustomProgressImageView mmIvPicture = (CustomProgressImageView) view.findViewById(R.id.iv_comment_pic);
                    ImageView mmIvDeletePic = (ImageView) view.findViewById(R.id.iv_delete_comment_pic);
                    mmIvDeletePic.setVisibility(View.VISIBLE);
                    // An uploaded picture shows full progress (100); otherwise the stored upload
                    // progress from getPrograss is shown.
                    if (item.getIsUpload()) {
                        mmIvPicture.setProgress(100);
                    } else {
                        mmIvPicture.setProgress(item.getPrograss());
                    }

                    // The delete and enlarge listeners are attached only if
                    // mOnCommentPicClickListener is already set when the row is bound. That
                    // listener must therefore be set before binding, unlike mAdapterListener,
                    // which is checked at click time.
                    if (mOnCommentPicClickListener != null) {
                        mmIvDeletePic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mOnCommentPicClickListener.onDeleteClicked(itemModel, item);
                            }
                        });
                        mmIvPicture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mOnCommentPicClickListener.onShowBigPicClicked(itemModel, item);
                            }
                        });
                    }
                    mImageLoader.displayImage(item.getBigPicUri(), mmIvPicture);
                    holder.mLltCommentPicGroups.addView(view);
                }
            }
            // The add-picture button is hidden only when exactly four picture views were added.
            // Any other count leaves it visible.
            if (holder.mLltCommentPicGroups.getChildCount() == 4) {//最多只能4张图片
                holder.mIbChoosePic.setVisibility(View.GONE);
            } else {
                holder.mIbChoosePic.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Listener for item clicks and add-picture clicks. It is checked on each click, so it may be
     * set or replaced at any time.
     */
    public void setCommentAdapterActionLinsetner(OnCommentAdapterActionListener adapterListener) {
        this.mAdapterListener = adapterListener;
    }

    /**
     * Must be set before rows are bound for the picture delete and enlarge clicks to be wired.
     */
    public void setOnCommentPicClickListener(OnCommentPicClickListener onCommentPicClickListener) {
        mOnCommentPicClickListener = onCommentPicClickListener;
    }


    private class CommentViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView mIvGoodsPic;
        public TextView mTvGoodsName;
        public TextView mTvGoodsPrice;
        public RadioGroup mRgAssess;
        public RadioButton mRbAssessGood;
        public RadioButton mRbAssessMiddle;
        public RadioButton mRbAssessBad;
        public EditText mEtAssessContent;
        public ImageButton mIbChoosePic;
        public LinearLayout mLltCommentPicGroups;
        public TextView mTvReturnFinished;
        /**
         * Created on the first bind of this holder and reused afterwards; null until then.
         */
        public CommentContentTextWatcher mContentWatcher;

        public CommentViewHolder(View itemView) {
            super(itemView);
            mIvGoodsPic = (SimpleDraweeView) itemView.findViewById(R.id.iv_item_goods_imag_ping_jia);
            mTvGoodsName = (TextView) itemView.findViewById(R.id.tv_item_goods_name_ping_jia);
            mTvGoodsPrice = (TextView) itemView.findViewById(R.id.tv_item_goods_price_ping_jia);
            mRgAssess = (RadioGroup) itemView.findViewById(R.id.rg_ping_jia_item_assess);
            mRbAssessGood = (RadioButton) itemView.findViewById(R.id.tv_item_assess_good);
            mRbAssessMiddle = (RadioButton) itemView.findViewById(R.id.tv_item_assess_middle);
            mRbAssessBad = (RadioButton) itemView.findViewById(R.id.tv_item_assess_bad);
            mEtAssessContent = (EditText) itemView.findViewById(R.id.et_item_assess_content);
            mIbChoosePic = (ImageButton) itemView.findViewById(R.id.ib_item_choose_pic);
            mLltCommentPicGroups = (LinearLayout) itemView.findViewById(R.id.llt_pic_centent_group);
            mTvReturnFinished = (TextView) itemView.findViewById(R.id.tv_item_goods_return_goods_finish);
            // A click anywhere on the row hands this row's EditText to the adapter listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapterListener != null) {
                        mAdapterListener.onItemClickListener(mEtAssessContent);
                    }
                }
            });
        }
    }

    /**
     * editext文本改变监听器
     */
    class CommentContentTextWatcher implements TextWatcher {

        private CommentViewHolder holder;

        public CommentContentTextWatcher(CommentViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        /**
         * Reads the row from the EditText tag at change time. For example, a holder first bound to
         * position 2 and later rebound to 7 writes into mListContent at 7 after that rebind.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //将内容动态保存到哈希表mListContent中
            int position = (Integer) holder.mEtAssessContent.getTag();
            // Overwrites the single etValue entry, so the map always holds only the latest full
            // text of the field.
            mListContent.get(position).put(etValue, s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
