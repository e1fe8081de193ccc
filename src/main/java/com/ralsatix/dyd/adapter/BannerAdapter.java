/*
 * Adapter for the home banner. Each row is sized to the full screen width at a fixed aspect ratio
 * and shows its image through a Fresco SimpleDraweeView. A tap on a row logs a statistics event
 * and opens the item's link through IntentManager.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsatix.dyd.applicationclass.ClickedImageInfo;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.StatisticsUtil;

import java.util.List;

public class BannerAdapter extends BaseAdapter {

    private static final String TAG = BannerAdapter.class.getSimpleName();
    private final LayoutInflater mInflater;
    private final List<ClickedImageInfo> mBannerImages;
    /**
     * Read once in the constructor from DisplayUtil.getScreenSize and used as every row's width.
     */
    private int mScreenWidth;
    private final Context mContext;

    public BannerAdapter(Context context, List<ClickedImageInfo> bannerImages) {
        mContext = context;
        mBannerImages = bannerImages;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Point p = DisplayUtil.getScreenSize();
        mScreenWidth = p.x;
    }

    @Override
    public int getCount() {
        return mBannerImages.size();
    }

    @Override
    public ClickedImageInfo getItem(int position) {
        return mBannerImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_banner_ad, parent, false);
            holder = new ViewHolder();
            holder.bannerImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_home_banner_add);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();
        final ClickedImageInfo item = getItem(position);
        // 宽高比
        float ratio = 1.875F;
        int height = (int) (mScreenWidth / ratio);
        // The row's layout params, created when it was inflated against the parent, are resized
        // and set back on every bind.
        ViewGroup.LayoutParams lp = convertView.getLayoutParams();
        lp.width = mScreenWidth;
        lp.height = height;
        convertView.setLayoutParams(lp);

        final String imageUrl = item.getImageInfo().getImageUrl();
        // A null or blank URL clears the image.
        if (!StringUtil.isNullorBlank(imageUrl)) {
            holder.bannerImage.setImageURI(Uri.parse(imageUrl));
        } else {
            holder.bannerImage.setImageURI((Uri) null);
        }

        // A new listener replaces the old one on each bind, so a recycled row opens its current
        // item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items without a link do nothing on tap, and no statistics event is recorded for
                // them.
                if (item.getLink() != null) {
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_home_click_banner);
                    IntentManager.getInstance().handleUriAction(
                            mContext,
                            item.getLink().getH5Url(),
                            item.getLink().getPageTitle());
                }
            }
        });
        return convertView;
    }

    /**
     * ViewHolder of banner
     */
    private static class ViewHolder {
        SimpleDraweeView bannerImage;
    }
}
