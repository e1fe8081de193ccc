package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.HtmlPageLoaderActivity;
import com.ralsatix.dyd.adapter.HomeBannerAdapter.OnBannerItemClickListener;
import com.ralsatix.dyd.applicationclass.HomeItem;
import com.ralsatix.dyd.applicationclass.HomeItemAd;
import com.ralsatix.dyd.applicationclass.HomeItemAd.Advertisement;
import com.ralsatix.dyd.applicationclass.HomeItemBanner;
import com.ralsatix.dyd.applicationclass.HomeBanner;
import com.ralsatix.dyd.applicationclass.HomeItemCooperationPOS;
import com.ralsatix.dyd.applicationclass.HomeItemCooperationPOS.CooperationPos;
import com.ralsatix.dyd.applicationclass.HomeItemFunction;
import com.ralsatix.dyd.applicationclass.AppFunction;
import com.ralsatix.dyd.applicationclass.HomeItemMainPOS;
import com.ralsatix.dyd.applicationclass.HomeItemMainPOS.MainPosCategory;
import com.ralsatix.dyd.applicationclass.HomeItemMainPOS.MainPosInfo;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.LoginUtil;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomHomeActivitiesView;
import com.ralsatix.dyd.views.CustomHomeFuntionView;
import com.ralsatix.dyd.views.CustomHomeMainView;
import com.ralsatix.dyd.views.viewflow.CircleFlowIndicator;
import com.ralsatix.dyd.views.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页的商铺适配器
 */
public class ShopListAdapterV3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ShopListAdapterV3.class.getSimpleName();
    /**
     * Static so that the static nested holder classes, such as HasNoShopViewHolder, can reach it.
     * It is shared by every adapter instance, and each constructor call overwrites it with the
     * latest context.
     */
    private static Context mContext;
    /**
     * Replaced by the constructor with the caller's list itself, so changes the caller makes to
     * that list show up here. Positions in this list are the adapter positions used by every bind
     * method.
     */
    private List<HomeItem> mItems = new ArrayList<HomeItem>();
    private final DisplayImageOptions mPreSaleImageOptions;
    private final DisplayImageOptions mDirectGoodsImageOptions;
    private final DisplayImageOptions mCatalogImageOptions;
    private final DisplayImageOptions mCooperationPosOptions;
    private final DisplayImageOptions mAdvertisementOptios;

    /**
     * Both handlers read mData, the item last passed to bindData, at click time, so a click always
     * uses the most recently bound main-pos item rather than the one bound to the clicked view.
     * Each one returns quietly when the list is null or the index is past its end.
     */
    private OnMainPosClickListener mOnMainPosClickListener = new OnMainPosClickListener() {
        @Override
        public void onMainPosLabelClick(View v, int position) {
            XXLog.d(TAG, "OnMainPosClickListener.onMainPosLabelClick");
            // Labels pass indexes 0 to 2, so with only two shops a click on the third label (index
            // 2) stops here instead of throwing.
            if (mData.mainPos == null || position >= mData.mainPos.size()) {
                return;
            }
            MainPosInfo mainPosInfo = mData.mainPos.get(position);
            String posAccountId = mainPosInfo.getPosAccount();
            // Builds a goods-list link with the shop account and no category; String.format turns
            // the null argument into the text "null" for the second path segment.
            String link = String.format("dyd://native-app/goodslist/%s/%s", posAccountId, null);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.setPackage(mContext.getPackageName());
            v.getContext().startActivity(intent);
            StatisticsUtil.onEvent(mContext, R.string.dyd_event_on_home_shops_name);
        }

        @Override
        public void onCategoryItemClick(View v, int position) {
            XXLog.d(TAG, "OnMainPosClickListener.onCategoryItemClick");
            // Category views pass indexes 0 to 2, matching positions in mData.categories.
            if (mData.categories == null || position >= mData.categories.size()) {
                return;
            }
            MainPosCategory mainPosCategory = mData.categories.get(position);
            String posAccountId = mainPosCategory.getPosAccount();
            String catId = mainPosCategory.getCategoryId();
            String link = String.format("dyd://native-app/goodslist/%s/%s", posAccountId, catId);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.setPackage(mContext.getPackageName());
            v.getContext().startActivity(intent);
            StatisticsUtil.onEvent(mContext, R.string.dyd_event_on_home_goods_categories);
        }
    };
    /**
     * Opens the advertisement's link in the in-app HTML page activity, passing it under the "url"
     * extra, then records the advertisement event.
     */
    OnAdvertisementClickListener mOnAdvertisementClickListener = new OnAdvertisementClickListener() {
        @Override
        public void onAdvertisementClick(View v, Advertisement data) {
            Context context = v.getContext();
            XXLog.d(TAG, "onAdvertisementClick:: " + data);
            Intent intent = new Intent(context, HtmlPageLoaderActivity.class);
            intent.putExtra("url", data.getLink());
            context.startActivity(intent);
            StatisticsUtil.onEvent(mContext, R.string.dyd_event_on_home_advertisement_detail);
        }
    };
    OnCooperationPosClickListener mOnCooperationPosClickListener = new OnCooperationPosClickListener() {
        @Override
        public void onPosClick(View v, CooperationPos data) {
            String posAccountId = data.getPosAccountId();
            XXLog.d(TAG, "onPosClick:: " + data);
            String link = String.format("dyd://native-app/goodslist/%s/%s", posAccountId, null);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.setPackage(mContext.getPackageName());
            v.getContext().startActivity(intent);
            StatisticsUtil.onEvent(mContext, R.string.dyd_event_on_home_cooperation_shops);
        }
    };

    public ShopListAdapterV3(List<HomeItem> items, Context context) {
        mContext = context;
        this.mItems = items;
        // Main-pos and catalog images clear the view before loading, so a recycled view never
        // shows the previous item's picture while the new one loads, and they are cached in memory
        // and on disk.
        mPreSaleImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.anchor_main_pos_empty)
                .showImageForEmptyUri(R.drawable.anchor_main_pos_empty)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mDirectGoodsImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.anchor_main_pos_direct)
                .showImageForEmptyUri(R.drawable.anchor_main_pos_direct)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mCatalogImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.anchor_main_pos_empty)
                .showImageForEmptyUri(R.drawable.anchor_main_pos_empty)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Cooperation shop logos are drawn with rounded corners whose radius is
        // DisplayUtil.convertToPx(8), and IN_SAMPLE_INT decodes them scaled down by a whole-number
        // factor to save memory.
        mCooperationPosOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(DisplayUtil.convertToPx(8)))
                .showImageOnLoading(R.drawable.add_default)
                .showImageForEmptyUri(R.drawable.add_default)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // Advertisement images are cached only on disk, not in memory, and are likewise decoded
        // with whole-number down-sampling.
        mAdvertisementOptios = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.anchor_main_advertisement)
                .showImageForEmptyUri(R.drawable.anchor_main_advertisement)
                .resetViewBeforeLoading(false)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type not listed in the switch leaves this null, and that null is what gets
        // returned.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // The view type comes from getItemViewType, which is the item's own getItemType value, so
        // every HomeItem subclass must report one of these constants.
        switch (viewType) {
            case HomeItem.ITEM_BANNER:
                View bannerView = layoutInflater.inflate(R.layout.w_home_banner, viewGroup, false);
                viewHolder = new BannerViewHolder(bannerView);
                break;
            case HomeItem.ITEM_FUNCTIONS:
                View functionView = layoutInflater.inflate(R.layout.w_home_function_v2, viewGroup, false);
                viewHolder = new FunctionViewHolder(functionView);
                break;
            case HomeItem.ITEM_COOPERATION_POS:
                View coopPosView = layoutInflater.inflate(R.layout.item_home_cooperation_pos, viewGroup, false);
                viewHolder = new CooperationPosViewHolder(coopPosView);
                break;
            case HomeItem.ITEM_AD:
                View adView = layoutInflater.inflate(R.layout.item_home_ad, viewGroup, false);
                viewHolder = new AdViewHolder(adView);
                break;
            case HomeItem.ITEM_COOPERATION_POS_TITLE:
                View coopPosTitleView = layoutInflater.inflate(R.layout.w_home_cooperation_pos_title, viewGroup, false);
                viewHolder = new CooperationPosTitleViewHolder(coopPosTitleView);
                break;
            case HomeItem.ITEM_HOME_MAIN:
                View homeMainView = layoutInflater.inflate(R.layout.w_home_main, viewGroup, false);
                viewHolder = new HomeMainViewViewHolder(homeMainView);
                break;
            case HomeItem.ITEM_HAS_NO_SHOP:
                View hasNoShopView = layoutInflater.inflate(R.layout.w_home_has_no_shop, viewGroup, false);
                viewHolder = new HasNoShopViewHolder(hasNoShopView);
                break;
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch is by holder class, not by view type. Holders with no branch here, such as the
        // cooperation title and the no-shop row, get no per-position binding.
        if (viewHolder instanceof BannerViewHolder) {
            bindBannerViewHolder(viewHolder, position);
        } else if (viewHolder instanceof FunctionViewHolder) {
            bindFunctionsViewHolder(viewHolder, position);
        } else if (viewHolder instanceof MainPosViewHolder) {
            bindMainPosViewHolder(viewHolder, position);
        } else if (viewHolder instanceof CooperationPosViewHolder) {
            bindCooperationViewHolder(viewHolder, position);
        } else if (viewHolder instanceof AdViewHolder) {
            bindAdViewHolder(viewHolder,position);
        } else if (viewHolder instanceof HomeMainViewViewHolder) {
            bindHomeMainViewHolder(viewHolder, position);
        }
    }


    /**
     * The holder's banner list is the same list object its HomeBannerAdapter was built with, so
     * the list is refilled in place rather than replaced; notifyDataSetChanged then shows the new
     * banners. autoLoop(3000) is called again on every bind.
     */
    private void bindBannerViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BannerViewHolder bannerViewHolder = (BannerViewHolder) viewHolder;
        HomeItemBanner data = (HomeItemBanner) mItems.get(position);
        bannerViewHolder.mHomeBanners.clear();
        bannerViewHolder.mHomeBanners.addAll(data.mHomeBanners);
        bannerViewHolder.mViewFlowAdapter.notifyDataSetChanged();
        bannerViewHolder.mViewFlow.autoLoop(3000);
    }

    /**
     * Copies the item's functions into the holder's own list, but hands the item's list, not the
     * copy, to the custom view.
     */
    private void bindFunctionsViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FunctionViewHolder functionViewHolder = (FunctionViewHolder) viewHolder;
        HomeItemFunction data = (HomeItemFunction) mItems.get(position);
        functionViewHolder.mmFunctionsData.clear();
        functionViewHolder.mmFunctionsData.addAll(data.mmFunctionsData);
        functionViewHolder.mmFunctionView.setDatas(data.mmFunctionsData);
    }

    /**
     * Only casts the holder; nothing from the item is put into the view.
     */
    private void bindHomeMainViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HomeMainViewViewHolder homeMainViewHolder = (HomeMainViewViewHolder) viewHolder;
    }

    /**
     * Also points the shared main-pos click listener at this item, so later label and category
     * clicks resolve against it.
     */
    private void bindMainPosViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MainPosViewHolder mainPosViewHolder = (MainPosViewHolder) viewHolder;

        HomeItemMainPOS data = (HomeItemMainPOS) mItems.get(position);
        mOnMainPosClickListener.bindData(data);

        List<MainPosInfo> mainPos = data.mainPos;
        // With no shops nothing in the holder is changed, including label visibility, and only a
        // warning is logged.
        if (mainPos != null && !mainPos.isEmpty()) {

            MainPosInfo mainPosInfo1 = mainPos.get(0);
            mainPosViewHolder.mTvPOSLable11.setVisibility(View.VISIBLE);
            // The shop name is passed through StringUtil.verticalize before being shown on the
            // label.
            mainPosViewHolder.mTvPOSLable11.setText(StringUtil.verticalize(mainPosInfo1.getPosName()));

            // Shows one label per shop up to three and hides the rest; with two shops, label 2 is
            // visible and label 3 is GONE.
            if (mainPos.size() >= 2) {
                MainPosInfo mainPosInfo2 = mainPos.get(1);
                mainPosViewHolder.mTvposlable12.setVisibility(View.VISIBLE);
                mainPosViewHolder.mTvposlable12.setText(StringUtil.verticalize(mainPosInfo2.getPosName()));
            } else {
                mainPosViewHolder.mTvposlable12.setVisibility(View.GONE);
            }

            if (mainPos.size() >= 3) {
                MainPosInfo mainPosInfo3 = mainPos.get(2);
                mainPosViewHolder.mTvposlable13.setVisibility(View.VISIBLE);
                mainPosViewHolder.mTvposlable13.setText(StringUtil.verticalize(mainPosInfo3.getPosName()));
            } else {
                mainPosViewHolder.mTvposlable13.setVisibility(View.GONE);
            }

            List<MainPosCategory> categories = data.categories;
            // Exactly three categories are needed because the holder has exactly three category
            // slots. Any other count logs a warning, reports an error, and leaves the category
            // views showing whatever they held before.
            if (categories != null && categories.size() == 3) {
                final int len = categories.size();
                for (int i = 0; i < len; i++) {
                    MainPosCategory mainPosCategory = categories.get(i);
                    mainPosViewHolder.mTvCategoryDescs[i].setText(mainPosCategory.getDesc());
                    mainPosViewHolder.mTvCategoryNames[i].setText(mainPosCategory.getCategroyName());
                    ImageLoader.getInstance().displayImage(mainPosCategory.getImageUrl(),
                            mainPosViewHolder.mIvCategories[i], mCatalogImageOptions);
                }
            } else {
                XXLog.w(TAG, "categories is not validate");
                StatisticsUtil.reportError(DydApplication.getDydApplicationContext(),
                        "categories is not validate");
            }

        } else {
            XXLog.w(TAG, "main pos is empty");
        }


    }

    /**
     * A new click listener is set on every bind and captures this position's shop, so a recycled
     * row opens the shop it currently shows.
     */
    private void bindCooperationViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HomeItemCooperationPOS data = (HomeItemCooperationPOS) mItems.get(position);
        CooperationPosViewHolder coopPosViewHolder = (CooperationPosViewHolder) viewHolder;
        final CooperationPos posData = data.getData();
        // The view's current image is kept while the new logo loads, since these options do not
        // reset the view first.
        ImageLoader.getInstance().displayImage(posData.getLogoUrl(),
                coopPosViewHolder.mmIvLogo, mCooperationPosOptions);
        coopPosViewHolder.mmTvPosName.setText(posData.getPosName());
        coopPosViewHolder.mmTvPosSubTitle.setText(posData.getSubTitle());
        coopPosViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCooperationPosClickListener.onPosClick(v, posData);
            }
        });
    }

    /**
     * As with cooperation rows, the click listener is replaced on each bind so it carries the
     * advertisement now shown in this row.
     */
    private void bindAdViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
        HomeItemAd addItem = (HomeItemAd) mItems.get(position);
        final Advertisement data = addItem.getData();
        adViewHolder.mmIvAdvertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnAdvertisementClickListener.onAdvertisementClick(v, data);
            }
        });
        ImageLoader.getInstance().displayImage(data.getImageUrl(),
                adViewHolder.mmIvAdvertisement, mAdvertisementOptios);
    }

    @Override
    public int getItemViewType(int position) {
        // Throws if position is outside the list; RecyclerView only asks for positions below
        // getItemCount.
        return mItems.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    private interface OnCooperationPosClickListener {
        void onPosClick(View v, CooperationPos pos);
    }

    private interface OnAdvertisementClickListener {
        void onAdvertisementClick(View v, Advertisement data);
    }

    /**
     * 一级分类点击监听器
     */
    public static abstract class OnMainPosClickListener {

        /**
         * Package-private so the anonymous subclass in the adapter can read it; it stays null
         * until bindData is called.
         */
        HomeItemMainPOS mData;

        public void bindData(HomeItemMainPOS datas) {
            mData = datas;
        }

        /**
         * 点击事件
         */
        public abstract void onMainPosLabelClick(View v, int position);

        /**
         * The index is the category slot clicked, 0 to 2.
         */
        public abstract void onCategoryItemClick(View v, int positon);

    }


    //------------- ViewHolder 部分 ----------------

    public static class MainActivitiesViewHolder extends RecyclerView.ViewHolder {

        private CustomHomeActivitiesView mmMainActivitiesView;

        public MainActivitiesViewHolder(View itemView) {
            super(itemView);
            // The whole item view is expected to be a CustomHomeActivitiesView, so the cast fails
            // for any other root view.
            mmMainActivitiesView = (CustomHomeActivitiesView) itemView;
        }
    }

    /**
     * Row shown when there is no shop: a button that shows and dials the join hotline.
     */
    public static class HasNoShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTvHotLine;

        public HasNoShopViewHolder(View itemView) {
            super(itemView);
            mTvHotLine = (TextView) itemView.findViewById(R.id.btn_join_us);
            // Reads the adapter's static context, so an adapter must have been constructed first;
            // the hotline number is put into the fmt_jon_hot_line format string.
            mTvHotLine.setText(mContext.getString(R.string.fmt_jon_hot_line, DydApplication.getJoinHotLine()));
            mTvHotLine.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_join_us:
                    // ACTION_CALL places the call directly instead of opening the dialer, which
                    // Android allows only when the app holds the CALL_PHONE permission.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + DydApplication.getJoinHotLine()));
                    mContext.startActivity(callIntent);
                    break;
            }
        }
    }

    /**
     * 合作商家的标题item
     */
    public static class CooperationPosTitleViewHolder extends RecyclerView.ViewHolder {

        public CooperationPosTitleViewHolder(View itemView) {
            super(itemView);
        }

    }


    /**
     * 预售、直销商品和商品目录
     */
    public static class MainPosViewHolder extends RecyclerView.ViewHolder {

        /**
         * Receives every label and category click from this holder, with the index of the view
         * clicked.
         */
        private OnMainPosClickListener mOnMainPosClickListener;
        public TextView mTvPOSLable11;
        public TextView mTvposlable12;
        public TextView mTvposlable13;

        /**
         * The three slots fix the size of the image, name and description arrays below, which is
         * why the bind step needs exactly three categories.
         */
        public ViewGroup[] mVgCategories = new ViewGroup[3];
        public ViewGroup mVgCategoryRoot;
        private ImageView[] mIvCategories = new ImageView[3];
        private TextView[] mTvCategoryNames = new TextView[mVgCategories.length];
        private TextView[] mTvCategoryDescs = new TextView[mVgCategories.length];

        public MainPosViewHolder(View view, OnMainPosClickListener listener) {
            super(view);
            mOnMainPosClickListener = listener;
            Context context = view.getContext();
            mTvPOSLable11 = (TextView) view.findViewById(R.id.tv_main_pos_label_1);
            mTvposlable12 = (TextView) view.findViewById(R.id.tv_main_pos_label_2);
            mTvposlable13 = (TextView) view.findViewById(R.id.tv_main_pos_label_3);
            String baseIdName = "included_main_pos_catalog_";
            mVgCategoryRoot = (ViewGroup) view.findViewById(R.id.llyt_main_pos_catalog_root);

            for (int i = 0; i < mVgCategories.length; i++) {
                // Looks up the ids included_main_pos_catalog_1 to _3 by name at run time, so each
                // slot needs a view with that id in the layout or the lookup below fails.
                int id = context.getResources().getIdentifier(baseIdName + (i + 1),
                        "id", context.getPackageName());
                mVgCategories[i] = (ViewGroup) view.findViewById(id);
                mTvCategoryDescs[i] = (TextView) mVgCategories[i].findViewById(R.id.tv_main_pos_catalog_desc);
                mTvCategoryNames[i] = (TextView) mVgCategories[i].findViewById(R.id.tv_main_pos_catalog_name);
                mIvCategories[i] = (ImageView) mVgCategories[i].findViewById(R.id.iv_main_pos_category_img);
            }

            // Must come after the loop, because it attaches listeners to the slot views the loop
            // has just found.
            initActions();
        }

        private void initActions() {
            for (int i = 0; i < mVgCategories.length; i++) {
                // Copied into a final local so each anonymous listener keeps its own slot index.
                final int finalI = i;
                mVgCategories[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnMainPosClickListener.onCategoryItemClick(v, finalI);
                    }
                });
            }


            mTvPOSLable11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Labels 1 to 3 report shop indexes 0 to 2, the same order in which the bind
                    // step fills them.
                    mOnMainPosClickListener.onMainPosLabelClick(v, 0);
                }
            });

            mTvposlable12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnMainPosClickListener.onMainPosLabelClick(v, 1);
                }
            });

            mTvposlable13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnMainPosClickListener.onMainPosLabelClick(v, 2);
                }
            });
        }

    }

    public static class HomeMainViewViewHolder extends RecyclerView.ViewHolder {

        private CustomHomeMainView mmHomeMainView;

        public HomeMainViewViewHolder(View itemView) {
            super(itemView);
            // The item view itself is the custom main view, so the layout's root must be a
            // CustomHomeMainView.
            mmHomeMainView = (CustomHomeMainView) itemView;
        }
    }

    public static class FunctionViewHolder extends RecyclerView.ViewHolder {
        public HomeFunctionsAdapter mmHomeFunctionsAdapter;
        /**
         * Filled by the adapter's bind step with a copy of the item's functions.
         */
        public List<AppFunction> mmFunctionsData = new ArrayList<>();
        public CustomHomeFuntionView mmFunctionView;

        public FunctionViewHolder(View itemView) {

            super(itemView);

            // The inflated root is cast to the custom function view, which receives the function
            // data when the adapter binds the row.
            mmFunctionView = (CustomHomeFuntionView) itemView;
        }
    }

    public static class CooperationPosViewHolder extends RecyclerView.ViewHolder {

        public ImageView mmIvLogo;
        public TextView mmTvPosName;
        public TextView mmTvPosSubTitle;

        public CooperationPosViewHolder(View view) {
            super(view);
            mmIvLogo = (ImageView) view.findViewById(R.id.iv_cooperation_pos_logo);
            mmTvPosName = (TextView) view.findViewById(R.id.tv_cooperation_pos_name);
            // The subtitle view is the one whose id names a short address.
            mmTvPosSubTitle = (TextView) view.findViewById(R.id.tv_cooperation_pos_short_address);
        }
    }


    public static class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {



        /**
         * Banners that need login open the login screen when no member info is stored. Otherwise
         * the click logs the banner link and its content as the title under the activity event,
         * then opens the link in HtmlPageLoaderActivity.
         */
        private OnBannerItemClickListener mOnBannerItemClickListener = new OnBannerItemClickListener() {
            @Override
            public void bannerClick(HomeBanner homeBanner,View view, int position) {
                Context context = view.getContext();
                if (homeBanner.isNeedLogin() && PreferenceUtil.getMemberInfo() == null) {
                    LoginUtil.gotoLogin(context);
                } else {
                    Intent intent = new Intent(context, HtmlPageLoaderActivity.class);
                    String link = homeBanner.getLink();
                    intent.putExtra("url", link);
                    Map<String, String> data = new HashMap<>();
                    data.put(context.getString(R.string.dyd_event_on_home_activity_key), link);
                    data.put("title", homeBanner.getContent());
                    StatisticsUtil.onEvent(context, R.string.dyd_event_on_home_activity, data);
                    context.startActivity(intent);
                }
            }
        };
        public ViewFlow mViewFlow;
        public CircleFlowIndicator mFlowIndicator;
        public HomeBannerAdapter mViewFlowAdapter;
        /**
         * Handed to HomeBannerAdapter in the constructor, so it must be refilled in place rather
         * than replaced for the carousel to see new banners.
         */
        public List<HomeBanner> mHomeBanners = new ArrayList<HomeBanner>();

        public BannerViewHolder(View view) {
            super(view);
            mViewFlow = (ViewFlow) view.findViewById(R.id.vf_home_banner);
            mFlowIndicator = (CircleFlowIndicator) view.findViewById(R.id.indicator_home_banner);
            // Wires the adapter, click listener and page indicator once per holder; binding later
            // only refreshes the list contents.
            mViewFlowAdapter = new HomeBannerAdapter(view.getContext(), mHomeBanners);
            mViewFlowAdapter.setOnBannerItemClickListener(mOnBannerItemClickListener);
            mViewFlow.setAdapter(mViewFlowAdapter);
            mViewFlow.setFlowIndicator(mFlowIndicator);
        }

        /**
         * Only writes a debug log line.
         */
        @Override
        public void onClick(View v) {
            XXLog.d(TAG, "onClickonClickonClickonClickonClickonClickonClickonClickonClickonClickonClickonClick");
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public ImageView mmIvAdvertisement;

        public AdViewHolder(View itemView) {
            super(itemView);
            // Both the image and its click target come from this single view; the adapter binds
            // each of them per position.
            mmIvAdvertisement = (ImageView) itemView.findViewById(R.id.iv_item_home_advertisement);
        }
    }
}
