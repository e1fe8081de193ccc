/*
 * Shows a three-page first-run guide in a ViewPager, then hands off to the main screen. onCreate
 * records in preferences that the guide was shown, builds the pages and wires the listeners.
 * Selecting a page moves the nav dots, toggles the skip label and runs starAnimation for that
 * page; reaching the last page, tapping the skip label or tapping the second page's button goes to
 * goMainActivity. starAnimation fades and slides in a page's images; when the slide ends, it
 * positions that page's tip image from the measured phone image and shakes the tip only if the
 * pager is idle. The scroll state and the current animated views are fields that listener
 * callbacks read later.
 */
package com.ralsatix.dyd.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.adapter.IntroductionAdapter;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.AnimationController;
import com.ralsatix.dyd.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页面Activity
 */
public class IntroductionActivity extends BaseActivity {

    private String TAG = this.getClass().getSimpleName();

    /**
     * Page views in pager order. An index here is also the pager position, the nav dot index and
     * the case number used by starAnimation, hideView and the tip layout methods.
     */
    private List<View> views; // 最外层
    private View mContentView;
    private View view1; // 包含第一个引导页面
    private View view2; // 包含第二个引导页面
    private View view3; // 包含第三个引导页面

    /**
     * Last state reported by onPageScrollStateChanged. The slide-in end callback reads it, so the
     * tip shakes only when no drag or settle is in progress.
     */
    private int mScrollState;

    private ViewPager mVpContainer; // 最外层容器
    private TextView mTvSkip;
    private ViewGroup mVgNavDots;

    /**
     * The three animated images of the page being animated, reassigned on each starAnimation call.
     * The slide-in listener reads animView3 when it fires, so it acts on whichever page was bound
     * most recently.
     */
    private View animView1 = null;
    private View animView2 = null;
    private View animView3 = null;

    /**
     * Position from the latest onPageSelected, used on SETTLING to pick which page's tip to stop
     * and hide.
     */
    private int mCurrentPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标识改用户已经使用过一次APP了，以后直接进入主页面
        PreferenceUtil.setShowIntroduceView(this, true);
        // The inflated root is kept so the tip layout methods can invalidate it after moving a
        // tip.
        mContentView = View.inflate(this, R.layout.a_introduction, null);
        setContentView(mContentView);
        // initViews must run before initActions, because the listeners set there use mTvSkip,
        // mVpContainer, mVgNavDots and views.
        initViews();
        initActions();
    }

    private void initViews() {
        views = new ArrayList<>();
        mVpContainer = (ViewPager) findViewById(R.id.vp_introduction_container);
        mTvSkip = (TextView) findViewById(R.id.tv_introduction_skip);

        LayoutInflater inflater = getLayoutInflater();
        view1 = inflater.inflate(R.layout.a_guide_0, null);
        view2 = inflater.inflate(R.layout.a_guide_01, null);
        // The second page's button leaves the guide the same way the skip label does.
        view2.findViewById(R.id.btn_intro_immed_exper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMainActivity();
            }
        });

        view3 = inflater.inflate(R.layout.a_guide_03, null);

        views.add(view1);
        views.add(view2);
        views.add(view3);

        // 使用默认位置0
        mVpContainer.setCurrentItem(0);
        // The adapter is built from views, so the order in which the pages were added above is the
        // order the pager shows.
        IntroductionAdapter mVpAdapter = new IntroductionAdapter(this, views);
        mVpContainer.setAdapter(mVpAdapter);

        // 设置底部导航点
        mVgNavDots = (ViewGroup) findViewById(R.id.rlyt_intro_nav_dots);
        // Only the first dot is selected here; onPageSelected handles dot selection after this.
        mVgNavDots.getChildAt(0).setSelected(true);

        // The page listener is attached later, in initActions, so the first page's animation is
        // started here directly.
        starAnimation(0);
    }

    private void initActions() {
        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMainActivity();
            }
        });

        mVpContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPos = position;
                // Dots are skipped for a position with no matching dot; otherwise only the dot
                // whose index equals the position stays selected.
                if (position < mVgNavDots.getChildCount()) {
                    for (int i = 0; i < mVgNavDots.getChildCount(); i++) {
                        View v = mVgNavDots.getChildAt(i);
                        if(v != null)
                            v.setSelected(i == position);
                    }
                }

                // With three pages, size - 2 is 1, so the skip label is hidden on the second page,
                // which has its own button, and shown on pages 0 and 2.
                mTvSkip.setVisibility(position == views.size() - 2? View.GONE : View.VISIBLE);

                // Reaching the last index leaves the guide at once, so no animation is started for
                // it.
                if (position == views.size() - 1) {
                    // 滑到最后一页直接进入主页面
                    goMainActivity();
                } else {
                    starAnimation(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                // After a swipe is released the pager reports SETTLING. The tip of the page at
                // mCurrentPos then has any unfinished animation cancelled and is made invisible;
                // starAnimation later repositions it and may shake it again.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    View tipView;
                    switch (mCurrentPos) {
                        case 0:
                            tipView = views.get(0).findViewById(R.id.iv_guide0_4);
                            break;
                        case 1:
                            tipView = views.get(1).findViewById(R.id.iv_guide1_4);
                            break;
                        // Any position other than 0 and 1 maps to the third page.
                        default:
                            tipView = views.get(2).findViewById(R.id.iv_guide2_4);
                            break;
                    }
                    if (tipView.getVisibility() == View.VISIBLE) {
                        Animation animation = tipView.getAnimation();
                        if (animation != null) {
                            if (!animation.hasEnded()) {
                                animation.cancel();
                            }
                        }
                        tipView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    private void starAnimation(final int pos) {
        // Returns without animating for the last page, the same position that onPageSelected turns
        // into goMainActivity.
        if (pos == views.size() - 1) {
            return;
        }

        View contentView = views.get(pos);
        // Each case binds the page's three images and resets the other pages' images through
        // hideView, so a page that was left earlier starts hidden when its animation replays.
        switch (pos) {
            case 0:
                animView1 = contentView.findViewById(R.id.iv_guide0_2);
                animView2 = contentView.findViewById(R.id.iv_guide0_3);
                animView3 = contentView.findViewById(R.id.iv_guide0_4);
                hideView(1);
                mVgNavDots.setVisibility(View.VISIBLE);
                break;
            case 1:
                animView1 = contentView.findViewById(R.id.iv_guide1_2);
                animView2 = contentView.findViewById(R.id.iv_guide1_3);
                animView3 = contentView.findViewById(R.id.iv_guide1_4);
                hideView(0);
                mVgNavDots.setVisibility(View.VISIBLE);
                break;
            case 2:
                animView1 = contentView.findViewById(R.id.iv_guide2_2);
                animView2 = contentView.findViewById(R.id.iv_guide2_3);
                animView3 = contentView.findViewById(R.id.iv_guide2_4);
                hideView(0);
                hideView(1);
                mVgNavDots.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Both animations are started here, but only the slide-in carries a listener, so the tip
        // steps follow the slide's start and end.
        AnimationController.fadeIn(animView1, -1, 1000, 0);
        AnimationController.slideIn(3, 2, animView2, 1000, 0,
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animView3.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The tip is laid out only after the slide ends, so the phone image's
                        // measured size and screen position are read after the page has been laid
                        // out.
                        initLayoutTipView(pos);
                        // If the pager is being dragged or settling, the shake is skipped and the
                        // tip stays invisible, because the layout step has just hidden it.
                        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                            AnimationController.rotateShake(animView3, 2, 300, 0);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
    }

    /**
     * 设置引导提示的坐标
     */
    private void initLayoutTipView(int currentItem) {
        // Only positions 0, 1 and 2 are handled; any other value does nothing.
        switch (currentItem) {
            case 0:
                layoutTipsView0(views.get(currentItem));
                break;
            case 1:
                layoutTipsView1(views.get(currentItem));
                break;
            case 2:
                layoutTipsView2(views.get(currentItem));
                break;
        }
    }

    /**
     * 隐藏其他页指定view
     */
    private void hideView(int adapterPos) {
        View itemView = views.get(adapterPos);
        // The first two images are removed from layout with GONE. The tip is made INVISIBLE
        // instead, so it keeps its space and its margins.
        switch (adapterPos) {
            case 0:
                itemView.findViewById(R.id.iv_guide0_2).setVisibility(View.GONE);
                itemView.findViewById(R.id.iv_guide0_3).setVisibility(View.GONE);
                // The tip's running animation is cancelled before hiding it, because a view with
                // an attached animation can still be drawn while invisible.
                Animation animation0 = itemView.findViewById(R.id.iv_guide0_4).getAnimation();
                if(animation0 != null && !animation0.hasEnded()){
                    animation0.cancel();
                }
                itemView.findViewById(R.id.iv_guide0_4).setVisibility(View.INVISIBLE);
                break;
            case 1:
                itemView.findViewById(R.id.iv_guide1_2).setVisibility(View.GONE);
                itemView.findViewById(R.id.iv_guide1_3).setVisibility(View.GONE);
                Animation animation1 = itemView.findViewById(R.id.iv_guide1_4).getAnimation();
                if(animation1 != null && !animation1.hasEnded()){
                    animation1.cancel();
                }
                itemView.findViewById(R.id.iv_guide1_4).setVisibility(View.INVISIBLE);
                break;
            case 2:
                itemView.findViewById(R.id.iv_guide2_2).setVisibility(View.GONE);
                itemView.findViewById(R.id.iv_guide2_3).setVisibility(View.GONE);
                Animation animation = itemView.findViewById(R.id.iv_guide2_4).getAnimation();
                if(animation != null && !animation.hasEnded()){
                    animation.cancel();
                }
                itemView.findViewById(R.id.iv_guide2_4).setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 定位引导页面0得tips图片的位置
     */
    private void layoutTipsView0(View itemView) {
        // Places the tip at 80% of the phone image's width and 3% of its height from the phone's
        // on-screen top-left, written as left and top margins. For a phone at (100, 200) sized
        // 500x1000, the margins become 500 and 230; the cast truncates any fraction.
        int[] phoneViewLocation = new int[2];
        View phoneView = itemView.findViewById(R.id.iv_guide0_3);
        phoneView.getLocationOnScreen(phoneViewLocation);
        int phoneViewWidth = phoneView.getMeasuredWidth();
        int phoneViewHeight = phoneView.getMeasuredHeight();

        int tipsLeftMargin = (int) (phoneViewLocation[0] + phoneViewWidth * 0.80);
        int tipsTopMargin = (int) (phoneViewLocation[1] + phoneViewHeight * 0.03);

        View tipView = itemView.findViewById(R.id.iv_guide0_4);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
        params.leftMargin = tipsLeftMargin;
        params.topMargin = tipsTopMargin;
        tipView.setLayoutParams(params);
        // The tip is left invisible after moving; starAnimation's end callback shakes it only when
        // the pager is idle.
        tipView.setVisibility(View.INVISIBLE);

        mContentView.postInvalidate();
    }

    /**
     * 定位引导页面1得tips图片的位置
     */
    private void layoutTipsView1(View itemView) {
        // Same placement as page 0, but at 78% of the phone image's width and 54% of its height. A
        // 500x1000 phone at (100, 200) gives margins 490 and 740.
        int[] phoneViewLocation = new int[2];
        View phoneView = itemView.findViewById(R.id.iv_guide1_3);
        phoneView.getLocationOnScreen(phoneViewLocation);
        int phoneViewWidth = phoneView.getMeasuredWidth();
        int phoneViewHeight = phoneView.getMeasuredHeight();

        int tipsLeftMargin = (int) (phoneViewLocation[0] + phoneViewWidth * 0.78);
        int tipsTopMargin = (int) (phoneViewLocation[1] + phoneViewHeight * 0.54);

        View tipView = itemView.findViewById(R.id.iv_guide1_4);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
        params.leftMargin = tipsLeftMargin;
        params.topMargin = tipsTopMargin;
        tipView.setLayoutParams(params);
        tipView.setVisibility(View.INVISIBLE);

        mContentView.invalidate();
    }

    /**
     * 定位引导页面2得tips图片的位置
     */
    private void layoutTipsView2(View itemView) {
        // Here the left margin is the phone's left edge minus half the tip's own measured width,
        // which centres the tip horizontally on that edge. With the phone at x 100 and a
        // 60-pixel-wide tip, the left margin is 70; the top is 38% of the way down the phone.
        int[] phoneViewLocation = new int[2];
        View phoneView = itemView.findViewById(R.id.iv_guide2_3);
        phoneView.getLocationOnScreen(phoneViewLocation);
        int phoneViewWidth = phoneView.getMeasuredWidth();
        int phoneViewHeight = phoneView.getMeasuredHeight();

        View tipView = itemView.findViewById(R.id.iv_guide2_4);
        int tipsLeftMargin = (int) (phoneViewLocation[0] - tipView.getMeasuredWidth() * 0.5);
        int tipsTopMargin = (int) (phoneViewLocation[1] + phoneViewHeight * 0.38);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipView.getLayoutParams();
        params.leftMargin = tipsLeftMargin;
        params.topMargin = tipsTopMargin;
        tipView.setLayoutParams(params);
        tipView.setVisibility(View.INVISIBLE);

        mContentView.invalidate();
    }


    /**************** 进入MainActivity方式 ****************/
    private void goMainActivity() {
        // Every exit path (the skip label, the second-page button and reaching the last page)
        // comes through here, and the guide is finished after the main screen is started.
        IntentManager.getInstance().goMainActivity(IntroductionActivity.this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back closes all activities through finishAllActivities instead of returning to an
        // earlier screen.
        finishAllActivities();
    }
}
