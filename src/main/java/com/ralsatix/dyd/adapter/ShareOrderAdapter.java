/*
 * Shows shared orders as list rows with the sharer's header photo, user name, shop name, message,
 * like count and up to four shared images. Each row view is inflated once, and initView fills a
 * ViewHolder that is stored as its tag. On each bind every image area is hidden first, and then
 * the one layout that matches the image count is filled and shown, so recycled rows never keep
 * images from an earlier order. Images load asynchronously through the shared ImageLoader with one
 * set of display options.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsatix.dyd.applicationclass.ShareOrder;
import com.ralsatix.dyd.util.CircularImage;

import java.util.List;

public class ShareOrderAdapter extends BaseAdapter {
    private List<ShareOrder> mShareOrderList;
    private Context mContext;
    /**
     * Stays null until setOnShareOrderListener is called.
     */
    private OnShareOrderListener onShareOrderListener;

    /**
     * Keeps the previous bitmap on a recycled view until the new one loads, and decodes images
     * scaled down by an integer sample factor to save memory.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.add_default)
            .showImageForEmptyUri(R.drawable.add_default)
            .resetViewBeforeLoading(false).cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    public ShareOrderAdapter(Context context, List<ShareOrder> shareOrderList) {
        super();
        mContext = context;
        mShareOrderList = shareOrderList;
    }

    @Override
    public int getCount() {
        return mShareOrderList.size();
    }

    @Override
    public ShareOrder getItem(int position) {
        return mShareOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's position, so it does not follow an item if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The holder is set as the tag before initView fills it; this works because the tag holds
        // the same holder object.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_share_order_list, parent, false);
            ViewHolder holder = new ViewHolder();
            convertView.setTag(holder);
            initView(holder, convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final ShareOrder shareOrder = getItem(position);
        // A null image list counts as zero images, which matches no switch case, so every image
        // area stays hidden.
        int imageCount = 0;
        if (shareOrder.getShareImageList() != null) {
            imageCount = shareOrder.getShareImageList().size();
        }

        // A null or empty header URI skips loading, and the view shows the default image.
        if (!TextUtils.isEmpty(shareOrder.getHeaderPhotoUri())) {
            ImageLoader.getInstance().displayImage(
                    shareOrder.getHeaderPhotoUri(), holder.mmCiHeaderPhoto,
                    options);
        } else {
            // Cancelling any load still pending on this recycled view stops an earlier row's
            // header photo from replacing the default once that load completes.
            ImageLoader.getInstance().cancelDisplayTask(holder.mmCiHeaderPhoto);
            holder.mmCiHeaderPhoto.setImageResource(R.drawable.add_default);
        }
        holder.mmTvUserName.setText(shareOrder.getUserName());

        holder.mmIvShopName
                .setText(shareOrder.getShopName());

        holder.mmTvShareMessage.setText(shareOrder.getShareMessage());

        // The count is turned into a String first, because setText with an int would treat the
        // number as a resource id.
        holder.mmTvUserLike.setText(String.valueOf(shareOrder
                .getUserLikeCount()));
        // Every image area is reset to hidden on each bind, because a recycled row may still show
        // the layout of a previous order with a different image count.
        holder.mmIvShareImage01.setVisibility(View.GONE);
        holder.mmLltShareGroup01.setVisibility(View.GONE);
        holder.mmLltShareGroup02.setVisibility(View.GONE);
        holder.mmLltShareGroup03.setVisibility(View.GONE);
        // Only one area is made visible per row. For example, three images fill views 04 to 06 and
        // show group 02. A count of zero or above four matches no case, and no images are shown.
        switch (imageCount) {
        // For four images, list entries 0, 1, 2 and 3 go into views 07, 09, 08 and 10 in that
        // order.
        case 4:
            ImageLoader.getInstance()
                    .displayImage(shareOrder.getShareImageList().get(0),
                            holder.mmIvShareImage07, options);
            ImageLoader.getInstance()
                    .displayImage(shareOrder.getShareImageList().get(1),
                            holder.mmIvShareImage09, options);
            ImageLoader.getInstance()
                    .displayImage(shareOrder.getShareImageList().get(2),
                            holder.mmIvShareImage08, options);
            ImageLoader.getInstance()
                    .displayImage(shareOrder.getShareImageList().get(3),
                            holder.mmIvShareImage10, options);
            holder.mmLltShareGroup03.setVisibility(View.VISIBLE);
            break;
        // For three images, entries 0 to 2 go into views 04 to 06, inside group 02.
        case 3:
            ImageLoader.getInstance()
                    .displayImage(shareOrder.getShareImageList().get(0),
                            holder.mmIvShareImage04, options);
            ImageLoader.getInstance()
                    .displayImage(shareOrder.getShareImageList().get(1),
                            holder.mmIvShareImage05, options);
            ImageLoader.getInstance()
                    .displayImage(shareOrder.getShareImageList().get(2),
                            holder.mmIvShareImage06, options);
            holder.mmLltShareGroup02.setVisibility(View.VISIBLE);
            break;
        // For two images, entries 0 and 1 go into views 02 and 03, inside group 01.
        case 2:
            ImageLoader.getInstance()
                    .displayImage(shareOrder.getShareImageList().get(0),
                            holder.mmIvShareImage02, options);
            ImageLoader.getInstance()
                    .displayImage(shareOrder.getShareImageList().get(1),
                            holder.mmIvShareImage03, options);
            holder.mmLltShareGroup01.setVisibility(View.VISIBLE);
            break;
        // A single image uses the standalone view 01 rather than a group.
        case 1:
            ImageLoader.getInstance()
                    .displayImage(shareOrder.getShareImageList().get(0),
                            holder.mmIvShareImage01, options);
            holder.mmIvShareImage01.setVisibility(View.VISIBLE);
            break;
        }

        return convertView;
    }

    /**
     * Looks up every child view the row layout needs, once per inflated row, and stores each in
     * the holder.
     */
    private void initView(ViewHolder holder, View convertView) {
        holder.mmCiHeaderPhoto = (CircularImage) convertView
                .findViewById(R.id.ci_customer_head_photo);

        holder.mmTvUserName = (TextView) convertView
                .findViewById(R.id.tv_user_name);
        // The shop name field is bound to the view whose id names both order time and shop name,
        // and getView writes only the shop name into it.
        holder.mmIvShopName = (TextView) convertView
                .findViewById(R.id.tv_order_time_and_shop_name);

        holder.mmIvShareImage01 = (ImageView) convertView
                .findViewById(R.id.iv_share_order_image_one);
        holder.mmIvShareImage02 = (ImageView) convertView
                .findViewById(R.id.iv_share_order_image_two);
        holder.mmIvShareImage03 = (ImageView) convertView
                .findViewById(R.id.iv_share_order_image_three);
        holder.mmIvShareImage04 = (ImageView) convertView
                .findViewById(R.id.iv_share_order_image_four);
        holder.mmIvShareImage05 = (ImageView) convertView
                .findViewById(R.id.iv_share_order_image_five);
        holder.mmIvShareImage06 = (ImageView) convertView
                .findViewById(R.id.iv_share_order_image_six);
        holder.mmIvShareImage07 = (ImageView) convertView
                .findViewById(R.id.iv_share_order_image_seven);
        holder.mmIvShareImage08 = (ImageView) convertView
                .findViewById(R.id.iv_share_order_image_eight);
        holder.mmIvShareImage09 = (ImageView) convertView
                .findViewById(R.id.iv_share_order_image_nine);
        holder.mmIvShareImage10 = (ImageView) convertView
                .findViewById(R.id.iv_share_order_image_ten);

        // Group 01 holds views 02 and 03, group 02 holds views 04 to 06, and group 03 holds views
        // 07 to 10.
        holder.mmLltShareGroup01 = (LinearLayout) convertView
                .findViewById(R.id.llt_share_order_image_two);
        holder.mmLltShareGroup02 = (LinearLayout) convertView
                .findViewById(R.id.llt_share_order_image_three);
        holder.mmLltShareGroup03 = (LinearLayout) convertView
                .findViewById(R.id.llt_share_order_image_four);

        holder.mmTvShareMessage = (TextView) convertView
                .findViewById(R.id.tv_share_order_message);
        holder.mmTvUserLike = (TextView) convertView
                .findViewById(R.id.tv_user_like_text);
        holder.mmTvShareToThirdParty = (TextView) convertView
                .findViewById(R.id.tv_share_to_third_party);
        holder.mmIvDeleteShare = (TextView) convertView
                .findViewById(R.id.tv_delete_share_text);

    }

    /**
     * Replaces any listener set before; a null value clears it.
     */
    public void setOnShareOrderListener(OnShareOrderListener onShareOrderListener) {
        this.onShareOrderListener = onShareOrderListener;
    }

    /**
     * Callbacks a host can register for a row's like, third-party share and delete actions; each
     * receives the ShareOrder of its row.
     */
    public interface OnShareOrderListener {
        public void onLike(ShareOrder shareOrder);

        public void onShareToThirdParty(ShareOrder shareOrder);

        public void onDeleteShare(ShareOrder shareOrder);
    }

    /**
     * Holds a row's cached child views. Ten image views are split among one standalone view and
     * three groups sized two, three and four.
     */
    static class ViewHolder {
        private CircularImage mmCiHeaderPhoto;
        private TextView mmTvUserName;
        private TextView mmIvShopName;
        private ImageView mmIvShareImage01;
        private ImageView mmIvShareImage02;
        private ImageView mmIvShareImage03;
        private ImageView mmIvShareImage04;
        private ImageView mmIvShareImage05;
        private ImageView mmIvShareImage06;
        private ImageView mmIvShareImage07;
        private ImageView mmIvShareImage08;
        private ImageView mmIvShareImage09;
        private ImageView mmIvShareImage10;
        private LinearLayout mmLltShareGroup01;
        private LinearLayout mmLltShareGroup02;
        private LinearLayout mmLltShareGroup03;
        private TextView mmTvShareMessage;
        private TextView mmTvUserLike;
        private TextView mmTvShareToThirdParty;
        private TextView mmIvDeleteShare;

    }

}
