/*
 * Turns a list of image URLs into pages for a ViewFlow, one ImageView for each URL, and hands each
 * URL to the shared Universal Image Loader instance. A square placeholder shows while an image
 * loads or when its URL is empty. A null list counts as zero pages.
 */
package com.ralsatix.dyd.views.viewflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The goods detail's picture slider: one square image a page, loaded from the picture urls.
 */
public class ItemDetailViewFlowAdapter extends BaseAdapter {

    private final Context mContext;
    private List<String> mImageUrls;
    private final DisplayImageOptions mOptions;

    public ItemDetailViewFlowAdapter(Context context, List<String> imageUrls) {
        super();
        mContext = context;
        mImageUrls = imageUrls;
        // Images are cached in memory and on disk. resetViewBeforeLoading clears a reused view so
        // that it does not show the previous picture while the new one loads.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.plhd_goods_img_squre)
                .showImageForEmptyUri(R.drawable.plhd_goods_img_squre)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return mImageUrls == null ? 0 : mImageUrls.size();
    }

    @Override
    public String getItem(int position) {
        // Returns null only when there is no list; a position outside the list is passed straight
        // to List.get.
        return mImageUrls == null ? null : mImageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A convertView is reused only when it is an ImageView. ViewFlow.resetViews passes null,
        // so there each call builds a new view.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(mContext);
            // ViewFlow keeps these match-parent params as they are, so each picture fills its page
            // and is cropped to it.
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.getInstance().displayImage(getItem(position), imageView, mOptions);
        return imageView;
    }
}
