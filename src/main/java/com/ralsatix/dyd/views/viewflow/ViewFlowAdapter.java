/*
 * Adapter that feeds banner ads from a list of HomeAddModel into a ViewFlow. Each item is an image
 * loaded through Universal Image Loader, and a tap opens the ad's URL in HtmlPageLoaderActivity.
 * For ads marked as needing login, a signed-out user is sent to the login screen instead. A
 * signed-in user gets the member token in the URL, and a statistics event is logged. The ViewFlow
 * passed in is asked to lay out again whenever a bitmap arrives.
 */
package com.ralsatix.dyd.views.viewflow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.ralsatix.dyd.activity.HtmlPageLoaderActivity;
import com.ralsatix.dyd.applicationclass.HomeAddModel;
import com.ralsatix.dyd.util.LoginUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.StatisticsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewFlowAdapter extends BaseAdapter {

    private static final String NEED_LOGIN = "1";
    private static int sAimedHeight = -1;
    private final Context mContext;
    private List<HomeAddModel> mData;
    private final LayoutInflater mInflater;

    private final DisplayImageOptions options;

    private org.taptwo.android.widget.ViewFlow mViewFlow;

    public ViewFlowAdapter(Context context, List<HomeAddModel> data,org.taptwo.android.widget.ViewFlow viewFlow) {
        super();
        mContext = context;
        mViewFlow = viewFlow;

        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Shared by all items. The default banner drawable shows while loading and for an empty
        // URL, and the view is cleared before each load so a recycled view does not keep the
        // previous ad. Results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.add_default)
                .showImageForEmptyUri(R.drawable.add_default).resetViewBeforeLoading(true)
                .cacheInMemory(true).displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware,
                                        LoadedFrom loadedFrom) {
                        // Requests a new layout of the ViewFlow just before the bitmap is set, so
                        // the flow is measured again once the image is in place.
                        mViewFlow.requestLayout();
                        imageAware.setImageBitmap(bitmap);
                    }
                })
                .cacheOnDisk(true).build();

        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter then reports no items.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public HomeAddModel getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_banner_ad, null);
            ViewHolder holder = new ViewHolder();
            holder.imgViewAd = (ImageView)convertView
                    .findViewById(R.id.iv_home_banner_add);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();
        final HomeAddModel addModel = getItem(position);

        // The listener is set again on every bind, so a recycled view opens the ad it now shows,
        // not the one it was created for.
        holder.imgViewAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HtmlPageLoaderActivity.class);
                if (NEED_LOGIN.equals(addModel.getNeedLogin())) {
                    // 判断用户是否登录
                    if (PreferenceUtil.getMemberInfo() == null) {
                        LoginUtil.gotoLogin(mContext);
                        // Returns before startActivity, so a signed-out user sees only the login
                        // screen and the ad page is not opened.
                        return;
                    } else {
                        StringBuilder sb = new StringBuilder(addModel.getUrl());
                        // The token is joined with '&' when the URL already has a query and with
                        // '?' otherwise. For example, .../page gives .../page?token=T, and
                        // .../page?id=3 gives .../page?id=3&token=T.
                        sb.append(addModel.getUrl().indexOf('?') >= 0 ? "&" : "?").append("token=").append(PreferenceUtil.getMemberInfo().getToken());
                        intent.putExtra("url", sb.toString());

                        Map<String, String> data = new HashMap<String, String>();
                        // 统计事件只记录不带 token 的地址
                        data.put(mContext.getString(R.string.dyd_event_on_home_activity_key), addModel.getUrl());
                        StatisticsUtil.onEvent(mContext, R.string.dyd_event_on_home_activity, data);
                    }
                } else {
                    intent.putExtra("url", addModel.getUrl());
                }
                mContext.startActivity(intent);
            }
        });

        String imgUrl = addModel.getPic();

        ImageLoader.getInstance().displayImage(imgUrl, holder.imgViewAd, options);

        return convertView;
    }

    private static class ViewHolder {
        ImageView imgViewAd;
    }
}
