/*
 * Supplies full-width home banner cells from a list of banners, each sized to keep its own
 * width-to-height ratio and loaded into a Fresco drawee. The screen width is read once in the
 * constructor and reused for every cell. getView rebinds a click listener on each call. A tap then
 * reports the current item, its cell and its position to the registered OnBannerItemClickListener,
 * and logs a statistics event. With no listener set, taps do nothing.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsatix.dyd.applicationclass.HomeBanner;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.StatisticsUtil;

import java.util.List;

public class HomeBannerAdapter extends BaseAdapter {

    private static final String TAG = "HomeBannerAdapter";

    private final Context mContext;
    private final LayoutInflater mInflater;

    private List<HomeBanner> mBanners;
    private final int mScreenWidth;

    private OnBannerItemClickListener mOnBannerItemClickListener;

    public HomeBannerAdapter(Context context, List<HomeBanner> banners) {
        mBanners = banners;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mBanners = banners;

        // Read once here, so every cell keeps the width measured when this adapter was built.
        mScreenWidth = DisplayUtil.getScreenSize().x;
    }

    /**
     * Receives the tapped banner, the cell view and its position. It is registered through
     * setOnBannerItemClickListener.
     */
    public interface OnBannerItemClickListener {
        void bannerClick(HomeBanner banner, View clickView, int position);
    }


    @Override
    public int getCount() {
        return mBanners.size();
    }

    @Override
    public HomeBanner getItem(int position) {
        return mBanners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_banner_ad, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.bannerImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_home_banner_add);
            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final HomeBanner item = getItem(position);


        final View finalConvertView = convertView;
        // Replaced on every bind, since a recycled view would otherwise report the item it showed
        // before. The statistics event is sent only when a listener is registered.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBannerItemClickListener != null) {
                    mOnBannerItemClickListener.bannerClick(item, finalConvertView, position);
                    //统计事件
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_on_home_view_action_detail);
                }
            }
        });

        //按比例设置容器层,及图片的大小
        float ratio = item.getWidth() * 1.0f / item.getHeight();
        // Height follows the banner's own proportions at full screen width. A 750x300 banner gives
        // ratio 2.5, so on a 1080-pixel screen the cell becomes 1080 by 432. The layout params
        // exist because the view was inflated against its parent.
        int height = (int) (mScreenWidth / ratio);
        ViewGroup.LayoutParams lp = convertView.getLayoutParams();
        lp.width = mScreenWidth;
        lp.height = height;
        convertView.setLayoutParams(lp);

        //加载图片
        String imageUrl = item.getIamge();
        // A null or blank URL skips the load, and the view's image is cleared.
        if (!StringUtil.isNullorBlank(imageUrl)) {
            holder.bannerImage.setImageURI(Uri.parse(imageUrl));
        } else {
            holder.bannerImage.setImageURI((Uri) null);
        }
        return convertView;
    }


    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        mOnBannerItemClickListener = onBannerItemClickListener;
    }

    /**
     * Holds the drawee found once at inflation, read back from the view tag on reuse.
     */
    private static class ViewHolder {
        SimpleDraweeView bannerImage;
    }
}
