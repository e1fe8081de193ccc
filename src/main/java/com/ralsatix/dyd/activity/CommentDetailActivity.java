/*
 * Shows the evaluation of one order: an average score, three animated score bars in a list header,
 * and a list of per-item comments with pictures. onCreate creates this screen's own Volley queue
 * and sets up the shared ImageLoader with a disk cache on external storage. It then reads the
 * order id and a display flag from the intent, builds the views and starts the query. A successful
 * response builds the adapter and fills the header. It adds the header to the list and wires
 * buttons that open the edit screens. When the single-item edit screen returns RESULT_OK, the
 * header is removed and the query runs again, so the header is never added twice. A network error
 * swaps the content for an ErrorView whose reload button repeats the query.
 */
package com.ralsatix.dyd.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ralsatix.dyd.adapter.CommentDetailListAdapter;
import com.ralsatix.dyd.applicationclass.Comment;
import com.ralsatix.dyd.applicationclass.CommentGoods;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.net.response.CommentResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ProgressUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomCommentScoreBar;
import com.ralsatix.dyd.views.CustomProgressView;
import com.ralsatix.dyd.views.ErrorView;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentDetailActivity extends BaseActivity implements OnClickListener {

    private static final String TAG = CommentDetailActivity.class.getSimpleName();
    /**
     * Appended to Configuration.APPURL to form the POST URL.
     */
    private static final String QUERY_ORDER_COMMENT_API = "/Order/GetOrderEvaluation";

    /**
     * Values for the "sfhdsp" extra and request parameter, defaulting to 0. They are separate from
     * View.GONE/VISIBLE, which this class always writes with the View prefix.
     */
    public static final int GONE = 0;
    public static final int VISIBLE = 1;
    private CustomProgressView mPvSpeed;
    private CustomProgressView mPvQua;
    private CustomProgressView mPvService;
    private CommentDetailListAdapter mAdapter;
    private ListView mLvComment;
    private TextView mTvUpdateAll;
    private TextView mTvAverageScore;
    private ImageLoader imageLoader;
    private View headView;
    private TextView mTvSpeedScore;
    private TextView mTvQuaScore;
    private TextView mTvServiceScore;
    private TextView mTvReturn;
    private TextView mTvTitle;
    private String tid;
    /**
     * Reused by every query and cleared first, so no key carries over between loads.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    private View mContentView;
    private ErrorView mErrorView;
    private int showType;
    private Dialog progressDialog;
    /**
     * Private to this screen and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    private CustomCommentScoreBar mScoreBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_comment_detail);
        // Order matters. The image loader must exist before the response builds the adapter, and
        // initViews must have found the header views before the response fills them.
        mQueue = Volley.newRequestQueue(this);
        initImageLoader();
        initIntentInfo();// 初始化Intent携带过来的数据
        initViews();// 初始化视图
        queryCommentList();
    }

    /**
     * 初始化Intent携带过来的数据
     */
    private void initIntentInfo() {
        Intent intent = getIntent();
        tid = intent.getStringExtra("tid");
        // A missing "sfhdsp" extra is sent as 0.
        showType = intent.getIntExtra("sfhdsp", GONE);

    }

    private void initImageLoader() {
        try {
            // Any exception in this setup, for example with no usable external storage, is
            // swallowed and the screen continues.
            String CACHE_DIR = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/temp_ping_jia";
            new File(CACHE_DIR).mkdirs();
            StorageUtils.getOwnCacheDirectory(this, CACHE_DIR);
            // Images are cached on disk and downsampled by powers of two. A placeholder shows
            // while loading and for empty URIs. RGB_565 uses 2 bytes per pixel instead of the 4 of
            // ARGB_8888.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .showImageOnLoading(R.drawable.add_default).showImageForEmptyUri(R.drawable.add_default)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            // The disk cache has no size limit. The memory cache holds weak references, so the
            // garbage collector can reclaim cached bitmaps.
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options)
                    .diskCache(new UnlimitedDiskCache(new File(CACHE_DIR)))
                    .memoryCache(new WeakMemoryCache());
            ImageLoaderConfiguration config = builder.build();
            // ImageLoader is a process-wide singleton, so this configuration applies to the shared
            // instance.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (Exception e) {
        }
    }

    private void initViews() {
        mTvReturn = (TextView) findViewById(R.id.tv_common_title_back);
        mTvReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
        mTvTitle.setText(getResources().getString(R.string.order_comment_detail));
        mTvUpdateAll = (TextView) findViewById(R.id.tv_common_title_update_all_comment);
        // Visible until a response says whether editing is allowed.
        mTvUpdateAll.setVisibility(View.VISIBLE);
        mLvComment = (ListView) findViewById(R.id.ll_comment_list_goods);
        mErrorView = (ErrorView) findViewById(R.id.ev_comment_detail_error_view);
        mContentView = findViewById(R.id.ll_comment_detail_content_view);
        // Inflated once without a parent and attached to the list only after a successful
        // response.
        headView = LayoutInflater.from(this).inflate(
                R.layout.header_comment_item_detail, null);
        initHeadViews(headView);
    }

    /**
     * 查询订单评价
     */
    private void queryCommentList() {
        // A dialog is shown for each query. It is closed in the success callback's finally block
        // or in the error listener.
        progressDialog = ProgressUtil.showProgressDialog(CommentDetailActivity.this, R.string.is_loading);
        params.clear();
        params.put("tid", tid);
        params.put("sfhdsp", showType);
        // The parameters pass through AuthUtil.convertAuth before being sent as a POST.
        mQueue.add(new CustomRequest(Request.Method.POST,
                Configuration.APPURL + QUERY_ORDER_COMMENT_API,
                AuthUtil.convertAuth(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        try {
                            JsonObject json = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(json);
                            // Views are built only for a success code. onHandleServerCode below
                            // runs for every code.
                            if (JsonUtil.isReqeustSuccess(code)) {
                                CommentResponse commentResponse = JsonUtil
                                        .parseJson2Model(json, CommentResponse.class);
                                final Comment comment = commentResponse.data;
                                List<CommentGoods> lisData = comment.getGoodevalist();
                                mAdapter = new CommentDetailListAdapter(CommentDetailActivity.this, lisData,
                                        imageLoader, new CommentDetailListAdapter.OnCommentItemClickListener() {

                                    @Override
                                    public void onUpdateClick(int position) {
                                        Intent intent = new Intent(CommentDetailActivity.this, UpdateCommentActivity.class);
                                        intent.putExtra("tid", tid);
                                        intent.putExtra("speed", comment.getDdsdpf());
                                        intent.putExtra("quality", comment.getDdzlpf());
                                        intent.putExtra("service", comment.getDdfwpf());
                                        intent.putExtra("comment", (Serializable) comment.getGoodevalist().get(position));
                                        intent.putExtra("isBackOrderList", false);
                                        // Request code 0. onActivityResult reloads on RESULT_OK
                                        // without checking the request code.
                                        startActivityForResult(intent, 0);
                                        StatisticsUtil.onEvent(CommentDetailActivity.this, R.string.dyd_event_comment_detail_update_comment);
                                    }

                                    @Override
                                    public void onImageClickListener(List<String> listPath,
                                                                     int indexCurrentItem) {
                                        Intent intent = new Intent(
                                                CommentDetailActivity.this,
                                                ItemViewPagerActivity.class);
                                        // The picture list is copied into a String array for the
                                        // extra.
                                        intent.putExtra("imageUrls", getAllBigPicUris(listPath));
                                        intent.putExtra("currentItem", indexCurrentItem);
                                        startActivity(intent);
                                        StatisticsUtil.onEvent(CommentDetailActivity.this, R.string.dyd_event_comment_check_big_image);
                                    }
                                });
                                // Only sfyxxgpj == 1 shows the update-all button. Any other value
                                // hides it.
                                if (comment.getSfyxxgpj() == 1) {
                                    mTvUpdateAll.setVisibility(View.VISIBLE);
                                } else {
                                    mTvUpdateAll.setVisibility(View.GONE);
                                }
                                // One decimal place with grouping, for example 4.26 shows as "4.3"
                                // and 1234.56 as "1,234.6" (separators depend on the locale).
                                mTvAverageScore.setText(String.format("%1$,.1f", comment.getPjjg()));

                                initProcessData(comment.getDdsdpf(), comment.getDdzlpf(),
                                        comment.getDdfwpf());
                                // The header is added before setAdapter. Each successful load adds
                                // it again, which is why onActivityResult removes it before
                                // reloading.
                                mLvComment.addHeaderView( headView);
                                mLvComment.setAdapter( mAdapter);
                                mTvUpdateAll.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(CommentDetailActivity.this, CommentScoreActivity.class);
                                        // Passes the whole evaluation, so the score screen can
                                        // edit all items.
                                        intent.putExtra("comment", comment);
                                        intent.putExtra("orderNo", tid);
                                        intent.putExtra("backOrderList", true);
                                        startActivity(intent);
                                        StatisticsUtil.onEvent(CommentDetailActivity.this, R.string.dyd_event_comment_detail_update_all);
                                    }
                                });
                            }
                            onHandleServerCode(code, json, QUERY_ORDER_COMMENT_API);
                        } catch (Exception e) {
                            XXLog.e(TAG, e.getMessage());
                        } finally {
                            dismissDialog();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed, a toast is shown and the content is replaced by the error
                // view.
                dismissDialog();
                ToastUtil.showMessage(CommentDetailActivity.this, R.string.tip_net_error);
                showNetErrorView();
            }
        }
        ));

    }

    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initHeadViews(View view) {
        mTvAverageScore = (TextView) view
                .findViewById(R.id.tv_average_score_comment);

        //初始化分数的TEXTVIEW
        mTvSpeedScore = (TextView) view
                .findViewById(R.id.tv_score_cooment_speed);
        mTvQuaScore = (TextView) view
                .findViewById(R.id.tv_score_cooment_qua);
        mTvServiceScore = (TextView) view
                .findViewById(R.id.tv_score_cooment_server);
        //初始化分数的ProgressBar
        mPvSpeed = (CustomProgressView) view
                .findViewById(R.id.pb_score_comment_speed_root);
        mPvQua = (CustomProgressView) view.findViewById(R.id.pb_score_comment_qua_root);
        mPvService = (CustomProgressView) view
                .findViewById(R.id.pb_score_comment_server_root);

        // With a maximum of 100, the animated value acts as a percentage.
        mPvSpeed.setMaxCount(100);
        mPvQua.setMaxCount(100);
        mPvService.setMaxCount(100);

        mPvSpeed.setColor(getResources().getColor(R.color.bg_common_ac4));
        mPvQua.setColor(getResources().getColor(R.color.bg_common_ac3));
        mPvService.setColor(getResources().getColor(R.color.bg_common_ac2));
    }

    /**
     * 设置ProgressBar的分数和PrictionBar的分数
     *
     * @param speedScore   配送速度分数
     * @param qualityScore 产品质量分数
     * @param serviceScore 服务态度分数
     */
    private void initProcessData(float speedScore, float qualityScore,
                                 float serviceScore) {
        // Float concatenation shows whole scores with ".0", for example 4 becomes "4.0".
        mTvSpeedScore.setText(speedScore + "");
        mTvQuaScore.setText(qualityScore + "");
        mTvServiceScore.setText(serviceScore + "");

        initProgress(mPvSpeed, speedScore);
        initProgress(mPvQua, qualityScore);
        initProgress(mPvService, serviceScore);
    }

    /**
     * 根据分数来设置ProgressBar的显示
     *
     * @param cpv   要设置的进度条
     * @param score 分数（满分5分）
     */
    private void initProgress(CustomProgressView cpv, float score) {
        // Scores are out of 5 and scaled to 0–100, for example 3.5 / 5 * 100 = 70. ObjectAnimator
        // sets "currentCount" through the view's setCurrentCount(float) setter.
        ObjectAnimator animator = ObjectAnimator.ofFloat(cpv, "currentCount",
                0, score / 5 * 100);
        // The bar fills over 700 ms and slows down towards the end.
        animator.setDuration(700).setInterpolator(new DecelerateInterpolator());
        animator.start();

    }


    /**
     * 显示网络出错的View 底下的商品列表和信息列表都隐藏
     */
    private void showNetErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mErrorView.setErrorType(ErrorView.ErrorType.NETWORK);
        mErrorView.setReloadListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The content view is restored before the query runs again. A failed reload brings
                // the error view back.
                showContentView();// 主界面
                queryCommentList();// 重新加载网络数据
            }
        });
    }

    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Only the title's back button is handled here.
        switch (v.getId()) {
            case R.id.tv_common_title_back:
                onBackPressed();
                break;
        }

    }

    /**
     * 获取大图的路径
     *
     * @param lisPath 图片路径列表
     * @return 图片路径数组
     */
    private String[] getAllBigPicUris(List<String> lisPath) {
        // The array has the same size as the list, so an empty list gives an empty array.
        String[] bigUri = new String[lisPath.size()];
        int index = 0;
        for(String path:lisPath){
            bigUri[index++] = path;
        }
        return bigUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The header is removed before reloading because a successful query adds it again.
        if (resultCode == RESULT_OK) {
            mLvComment.removeHeaderView(headView);
            queryCommentList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause to time this page.
        StatisticsUtil.onPageStart(this, R.string.order_comment_detail);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, R.string.order_comment_detail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, so requests still queued are not sent.
        mQueue.stop();
        // Caches are cleared only after a successful load has built the adapter. This clears both
        // the shared disk cache and the memory cache.
        if (mAdapter != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
    }

}
