/*
 * Shows a swipeable, zoomable gallery of images whose URLs arrive in the intent, opening at a
 * given index. initView reads the "imageUrls" array and the "currentItem" index, builds one
 * indicator dot per URL and selects the starting dot. initActions then attaches
 * SamplePagerAdapter, jumps to that index and keeps the selected dot in step with the page.
 * SamplePagerAdapter creates a PhotoView for each page and loads the image through the Universal
 * Image Loader singleton.
 */
package com.ralsatix.dyd.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytetor.personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.views.viewPager.HackyViewPager;

import uk.co.senab.photoview.PhotoView;

public class ItemViewPagerActivity extends BaseActivity {

    /**
     * URLs from the "imageUrls" extra; each entry gets one page and one indicator dot.
     */
    public String[] mImageUrls;
    /**
     * Starting page from the "currentItem" extra, 0 if absent. It must be below the number of
     * URLs, because the dot at that index is selected directly.
     */
    private int mCurrentItem;


    private ViewPager mViewPager;
    private ImageView mIvBack;

    private LinearLayout mllIndicator;

    private static final Object TAG = ItemViewPagerActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_item_view_pager);
        initView();
        initActions();
    }


    private void initView() {
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        mIvBack = (ImageView) findViewById(R.id.iv_item_detail_back); // 返回按钮
        mImageUrls = getIntent().getStringArrayExtra("imageUrls");
        mCurrentItem = getIntent().getIntExtra("currentItem", 0);
        initFootView();

        // 设置默认页
        mllIndicator.getChildAt(mCurrentItem).setSelected(true);
        // With one URL or none, the indicator is hidden, although its dots are still built.
        if (mImageUrls.length <= 1) {
            mllIndicator.setVisibility(View.GONE);
        }
    }

    private void initActions() {
        // The adapter is attached first, because the pager ignores setCurrentItem while it has no
        // adapter.
        mViewPager.setAdapter(new SamplePagerAdapter(mImageUrls));
        mViewPager.setCurrentItem(mCurrentItem);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the dot at the new position ends up selected.
                for (int i = 0; i < mllIndicator.getChildCount(); i++) {
                    View v = mllIndicator.getChildAt(i);
                    if (i == position) {
                        v.setSelected(true);
                    } else {
                        v.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 底导航点的初始化
     */
    private void initFootView() {
        mllIndicator = (LinearLayout) findViewById(R.id.ll_item_detail_nav_dots);
        int count = mImageUrls.length;
        // 先清除已经存在的导航点
        mllIndicator.removeAllViews();
        for (int i = 0; i < count; i++) {
            // Each inflate attaches a new dot to the indicator, so the child count equals the URL
            // count and each dot index matches its page index.
            LayoutInflater.from(ItemViewPagerActivity.this).inflate(R.layout.item_view_pager_image_view, mllIndicator, true);
        }
        mllIndicator.requestLayout();
        mllIndicator.invalidate();
    }

    static class SamplePagerAdapter extends PagerAdapter {
        private String[] imageUrls;
        private DisplayImageOptions options;

        public SamplePagerAdapter(String[] imageUrls) {
            this.imageUrls = imageUrls;
            // Pages show the placeholder drawable while loading and for an empty URI, clear the
            // view before loading, and cache images in memory and on disk.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.plhd_goods_img_squre)
                    .showImageForEmptyUri(R.drawable.plhd_goods_img_squre)
                    .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                    .build();
        }

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A new PhotoView is made for every instantiated page; destroyItem removes pages the
            // pager drops.
            PhotoView photoView = new PhotoView(container.getContext());
            String imgUrl = imageUrls[position];
            ImageLoader.getInstance().displayImage(imgUrl, photoView, options);

            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }
    }
}
