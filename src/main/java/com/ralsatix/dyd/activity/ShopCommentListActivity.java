/*
 * Shows one shop's comments in a paged ListView. When the launching VIEW URI carries a goods id,
 * it shows only that goods item's comments and has no header. Otherwise a header shows the shop's
 * details, its score summary and a progress bar for each score. onCreate parses the intent, builds
 * the views, then sends one first-page comment request and one shop-info request over the same
 * Volley queue. The scroll listener then fetches later pages into the shared mComments list. The
 * footer's visibility marks whether a page load is running or no more data exists.
 */
package com.ralsatix.dyd.activity;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.cytetor.lib.base.utils.StringUtil;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.adapter.ShopCommentAdapter;
import com.ralsatix.dyd.applicationclass.CommentGoods;
import com.ralsatix.dyd.applicationclass.ShopModeV3;
import com.ralsatix.dyd.applicationclass.type.ShopCommentScore;
import com.ralsatix.dyd.net.response.GoodsCommentResponse;
import com.ralsatix.dyd.net.response.ShopCommentsResponse;
import com.ralsatix.dyd.net.response.ShopInfoResponse;
import com.ralsatix.dyd.util.AuthUtil;
import com.ralsatix.dyd.util.CustomRequest;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.CustomProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 显示商家信息和评论。
 */
public class ShopCommentListActivity extends BaseActivity {
    /**
     * Log tag for the XXLog calls below.
     */
    private static final String TAG = ShopCommentListActivity.class.getSimpleName();


    private TextView mTvShopAddr;
    private TextView mTvCallShop;
    private TextView mTvShopOpenTime;
    private TextView mTvShopStatus;
    private TextView mTvShopSendPrice;
    private TextView mTvBroadcast;
    private View mTvBroadcastDivider;    
    private TextView mTvShopAnnouncement;
    private LinearLayout mLltShopAnnouncement;
    private View mViewAnnouncementLine;
    private TextView mTvTitle;
    private TextView mTvBack;
    private ListView mLvComments;
    private TextView mTvCommentCount;

    // 综合评分
    private TextView mTvAvgScore;
    // 服务
    private TextView mTvServiceScore;
    // 菜品质量
    private TextView mTvQuaScore;
    // 上菜速度
    private TextView mTvSpeedScore;
    // 评论message
    private TextView mTvMessage;

    private CustomProgressView mPvSpeed;
    private CustomProgressView mPvQua;
    private CustomProgressView mPvServer;

    private ShopCommentAdapter mAdapter;
    /**
     * The list handed to the adapter; every response appends to it and then calls
     * notifyDataSetChanged, so it only ever grows.
     */
    private List<CommentGoods> mComments = new ArrayList<CommentGoods>();

    /**
     * Footer visibility is the paging lock: the scroll listener only requests a page while the
     * footer is GONE, so a VISIBLE footer (loading or "no more data") blocks further requests.
     */
    private View mFooter;
    private View mVLoadingData;
    private View mVNoMoreData;

    private RequestQueue mQueue;

    // 若有值，查询对应商品的评论
    private String mGoodsId;

    /**
     * Relative request paths; CustomRequest receives them with the params map.
     */
    private static final String API_GET_COMMENTS_LIST = "/Shop/GetShopRateList";

    private static final String API_GET_COMMENT_BY_GOODSID = "/Goods/GetShopGoodRateList";

    /**
     * 根据商家id查询商家信息
     */
    private static final String API_GET_SHOP_INFO = "/Shop/GetShopInfo";

    /**
     * Shop id from the second URI path segment, sent as the "shzh" param on every request; stays
     * null when the activity was not opened by a VIEW intent.
     */
    private String mShopId;

    /**
     * One-based index of the last loaded page: the first load sends it as is, next-page loads send
     * mPageIndex + 1 and increment it only when that page came back non-empty.
     */
    private int mPageIndex = 1;

    // 是否已成功初始化数据
    private boolean mInitialized = false;

    /**
     * Set only by a successful shop-info response, so it is null until then.
     */
    private ShopModeV3 mShopModel;

    /**
     * Used both as the requested page size and as the item-count threshold in the scroll listener.
     */
    private static final int PAGE_SIZE = 40;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for the same page title.
        StatisticsUtil.onPageStart(this, R.string.page_title_shop_comment_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_shop_comment_list);
        // Must run before initViews, because initListView decides from mGoodsId whether to add the
        // shop header.
        parseIntent();

        initViews();
        initActions();
        // The queue must exist before the loads below; onDestroy stops it.
        mQueue = Volley.newRequestQueue(this);

        // A non-blank goods id selects the goods comment API for the first page, and the scroll
        // listener makes the same choice for later pages.
        if (!StringUtil.isNullorBlank(mGoodsId)) {
            loadCommentByGoodsId();
        } else {
            loadComments();
        }
        // Sent in parallel with the comment request, so the two responses may arrive in either
        // order; they update different views.
        queryShopInfo();
    }

    /**
     * Reads ids only from ACTION_VIEW intents. For a path like /shop/123/456 the segments are
     * [shop, 123, 456], giving shop id 123 and goods id 456; with two segments only the shop id is
     * set, and any other intent leaves both ids null.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                List<String> pathSegments = intent.getData().getPathSegments();
                if (pathSegments.size() > 1) {
                    mShopId = pathSegments.get(1);
                }
                if (pathSegments.size() > 2) {
                    mShopId = pathSegments.get(1);
                    mGoodsId = pathSegments.get(2);
                }
            }
        }
    }

    private void initViews() {
        initTitleViews();
        initListView();
    }

    private void initListView() {
        // Inflated without a parent and hidden until a page load starts.
        mFooter = LayoutInflater.from(this).inflate(R.layout.footer_load_more, null);
        mFooter.setVisibility(View.GONE);
        mVLoadingData = mFooter.findViewById(R.id.pb_footer_load_more);
        mVNoMoreData = mFooter.findViewById(R.id.tv_footer_no_more_data);

        mLvComments = (ListView) findViewById(R.id.lv_shop_comments);
        // Added as non-selectable; header and footer are both added before setAdapter, which older
        // Android versions require.
        mLvComments.addFooterView(mFooter, null, false);

        // mListener is a field initializer, so it is already set when onCreate runs.
        mAdapter = new ShopCommentAdapter(this, mComments, mListener);

        // 判断是否需要显示头部
        if (StringUtil.isNullorBlank(mGoodsId)) {
            View headView = LayoutInflater.from(this).inflate(R.layout.header_shop_comment_list, null);
            initHeadViews(headView);
            mLvComments.addHeaderView(headView);
        }

        mLvComments.setAdapter(mAdapter);
    }

    /**
     * Binds the header's views and sets up the score bars; called only when the header is
     * inflated.
     */
    private void initHeadViews(View view) {
        mTvShopAddr = (TextView) view.findViewById(R.id.tv_shop_address);
        mTvCallShop = (TextView) view.findViewById(R.id.tv_shop_phone);
        mTvShopOpenTime = (TextView) view.findViewById(R.id.tv_shop_opening_time);
        mTvShopStatus = (TextView) view.findViewById(R.id.tv_shop_opening_status);
        mTvShopSendPrice = (TextView) view.findViewById(R.id.tv_shop_send_price);

        mTvAvgScore = (TextView) view.findViewById(R.id.tv_average_score_comment_shop);
        mTvSpeedScore = (TextView) view.findViewById(R.id.tv_score_cooment_speed);
        mTvQuaScore = (TextView) view.findViewById(R.id.tv_score_cooment_qua);
        mTvServiceScore = (TextView) view.findViewById(R.id.tv_score_cooment_server);
        mPvSpeed = (CustomProgressView) view.findViewById(R.id.pb_score_shop_comment_speed);
        mPvQua = (CustomProgressView) view.findViewById(R.id.pb_score_shop_comment_qua);
        mPvServer = (CustomProgressView) view.findViewById(R.id.pb_score_shop_comment_server);

        mTvBroadcast = (TextView) view.findViewById(R.id.tv_shop_detail_broadcast_comment);
        mTvBroadcastDivider = view.findViewById(R.id.v_shop_detail_broadcast_divider_comment);
        mTvCommentCount = (TextView) view.findViewById(R.id.tv_shop_comment_count);
        mTvMessage = (TextView) view.findViewById(R.id.tv_message_shop_info);
        mTvShopAnnouncement = (TextView)view.findViewById(R.id.tv_shop_announcement_info);
        mLltShopAnnouncement = (LinearLayout)view.findViewById(R.id.llt_shop_announcement);
        mViewAnnouncementLine  = view.findViewById(R.id.view_line_announcement);

        // setFlags replaces every paint flag, so anti-aliasing is switched back on right after to
        // keep the underlined text smooth.
        mTvMessage.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvMessage.getPaint().setAntiAlias(true);

        // A max of 100 matches the percentage that initProgress computes from a five-point score.
        mPvSpeed.setMaxCount(100.0F);
        mPvQua.setMaxCount(100.0F);
        mPvServer.setMaxCount(100.0F);

        mPvSpeed.setColor(getResources().getColor(R.color.bg_common_ac4));
        mPvQua.setColor(getResources().getColor(R.color.bg_common_ac3));
        mPvServer.setColor(getResources().getColor(R.color.bg_common_ac2));
    }

    private void initTitleViews() {
        mTvBack = (TextView) findViewById(R.id.tv_common_title_back);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title_title);
    }

    private void initActions() {
        // The title bar's back text acts like the system back key.
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initListActions();
    }

    /**
     * Opens the full-screen image pager at the tapped image, passing every image path of that
     * comment.
     */
    private ShopCommentAdapter.OnCommentItemClickListener mListener
            = new ShopCommentAdapter.OnCommentItemClickListener() {
        @Override
        public void onImageClickListener(List<String> listPath, int index) {
            Intent intent = new Intent(ShopCommentListActivity.this, ItemViewPagerActivity.class);
            // The pager receives the paths as a String array under "imageUrls" and the start
            // position under "currentItem".
            intent.putExtra("imageUrls", getAllBigPicUris(listPath));
            intent.putExtra("currentItem", index);
            startActivity(intent);
            StatisticsUtil.onEvent(ShopCommentListActivity.this, R.string.dyd_event_comment_check_big_image);
        }
    };


    /**
     * Implements endless scrolling: reaching the list end starts the next page load for whichever
     * mode is active.
     */
    private void initListActions() {
        mLvComments.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the header and footer, so a full first page of 40
                // comments gives 42 in shop mode (41 in goods mode). A first page shorter than
                // PAGE_SIZE never triggers paging.
                if (totalItemCount > PAGE_SIZE && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Skips the request while a load is running or after "no more data" was shown,
                    // since both leave the footer VISIBLE.
                    if (mFooter.getVisibility() == View.GONE) {
                        XXLog.d(TAG, "loadingNextPage");

                        if (!StringUtil.isNullorBlank(mGoodsId)) {
                            loadingNextPageForGoods();
                        } else {
                            loadingNextPage();
                        }
                    }
                }
            }
        });
    }

    /**
     * Prefixes value with one space and replaces that space with the shop-notice icon, aligned to
     * the text baseline. The result is appended, so existing text is kept.
     */
    private void addImageSpan(TextView textView, String value) {
        SpannableString spanString = new SpannableString(" " + value);
        Drawable d = getResources().getDrawable(R.drawable.ico_shop_notice);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
        spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(spanString);
    }

    /**
     * Fetches the shop details for the header and title; a failed or unsuccessful response leaves
     * the header unfilled.
     */
    private void queryShopInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shzh", mShopId);
        // Network errors are ignored here, and parse errors are only logged.
        mQueue.add(new CustomRequest(API_GET_SHOP_INFO, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            XXLog.d(TAG, "json:: " + response);
                            JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(jsonObject);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                ShopInfoResponse shopInfoResponse = JsonUtil.parseJson2Model(jsonObject, ShopInfoResponse.class);
                                mShopModel = shopInfoResponse.data;
                                // Runs on the main thread, since Volley delivers responses there,
                                // so views can be updated directly.
                                initShopInfo();
                            }
                        } catch (Exception e) {
                            XXLog.e(TAG, "loadComments", e);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /**
     * Fills the title and header from mShopModel; does nothing unless both the model and its POS
     * info are present.
     */
    private void initShopInfo() {
        if (mShopModel != null && mShopModel.getPOSInfo() != null) {
            final ShopModeV3.POSInfo shopInfo = mShopModel.getPOSInfo();
            mTvTitle.setText(shopInfo.getAccountName());
            mTvShopOpenTime.setText(getString(R.string.fmt_shop_list_business_time, shopInfo.getOnBizDate(), shopInfo.getOffBizDate()));
            // Open/closed status is computed from the current clock when the response arrives and
            // is not refreshed afterwards.
            if (checkShopInBusiness()) {
                mTvShopStatus.setText(String.valueOf("营业中"));
            } else {
                mTvShopStatus.setText(String.valueOf("暂停营业"));
            }

            // 商家公告
            String announcementStr = "";
            // The announcement row is hidden for a null or empty strategy list and shown
            // otherwise.
            List<ShopModeV3.CashStrategy> cashStrategies = mShopModel.getCashStrategies();
            if (ObjectUtil.isEmpty(cashStrategies)) {
                mLltShopAnnouncement.setVisibility(View.GONE);
                mViewAnnouncementLine.setVisibility(View.GONE);
            }else {
                mLltShopAnnouncement.setVisibility(View.VISIBLE);
                mViewAnnouncementLine.setVisibility(View.VISIBLE);
            }
            if (cashStrategies != null) {
                for (ShopModeV3.CashStrategy cashStrategy : cashStrategies) {
                    String title = cashStrategy.getTitle();
                    announcementStr += title + "　";
                }
            }
            mTvShopAnnouncement.setText(announcementStr);

            mTvShopAddr.setText(shopInfo.getAddress());

            // The minimum order amount is formatted into the send-price string resource.
            mTvShopSendPrice.setText(getString(R.string.fmt_shop_send_free_comments, shopInfo.getLeastMoney()));
            mTvCallShop.setText(shopInfo.getPhoneNumber());
            mTvCallShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and lets the user
                    // place the call.
                    startActivity(new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + shopInfo.getPhoneNumber())));
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_shop_detail_call_merchant);
                }
            });

            // Falls back to the "no announcement" string when the announcement is null or empty.
            if (TextUtils.isEmpty(shopInfo.getAnnouncement())) {
                mTvBroadcast.setText(getString(R.string.temp_no_announcement));
            } else {
                mTvBroadcast.setText(shopInfo.getAnnouncement());
            }

            // Opens the shop message screen, passing the shop's account id as "shzh".
            mTvMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopCommentListActivity.this, ShopMessageActivity.class);
                    intent.putExtra("shzh", shopInfo.getAccountId());
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * Builds one string of the strategy titles, joined by the comma string resource.
     * Collections.sort reorders the list returned by getCashStrategies in place, using
     * CashStrategy's own ordering.
     */
    private String getPromotionTxt() {
        List<ShopModeV3.CashStrategy> cashStrategies = mShopModel.getCashStrategies();
        Collections.sort(cashStrategies);
        String[] strings = new String[cashStrategies.size()];
        int i = 0;
        for (ShopModeV3.CashStrategy strategy : cashStrategies) {
            strings[i] = strategy.getTitle();
            i++;
        }
        return StringUtil.join(mContext.getString(R.string.chinese_comma), strings);
    }

    //商家营业状态
    private boolean checkShopInBusiness() {
        // True only when the shop model is loaded, the open, close and current times all parse,
        // and DateUtil judges the current time to lie within the daily hours.
        boolean status = false;
        if (mShopModel != null) {
            ShopModeV3.POSInfo shopInfo = mShopModel.getPOSInfo();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            // 初始化时间
            Calendar calendar = Calendar.getInstance();
            // Hour and minute are not zero-padded, so 9:05 becomes "9:5"; SimpleDateFormat still
            // parses this as 09:05.
            String currDate = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);

            long start = 0l, end = 0l, curr = 0l;
            try {
                // Parsing only HH:mm puts all three times on the same epoch day in the default
                // time zone, so their millisecond values can be compared directly.
                start = sdf.parse(shopInfo.getOnBizDate()).getTime();
                end = sdf.parse(shopInfo.getOffBizDate()).getTime();
                // 获得现在的时间
                curr = sdf.parse(currDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparseable time string counts as closed.
                return status;
            }

            if (DateUtil.isWithinDailyHours(start, end, curr))
                status = true;
        }
        return status;
    }

    /**
     * Requests the page after mPageIndex for the whole shop and shows the loading footer while it
     * runs.
     */
    private void loadingNextPage() {
        mFooter.setVisibility(View.VISIBLE);
        mVLoadingData.setVisibility(View.VISIBLE);
        mVNoMoreData.setVisibility(View.GONE);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shzh", mShopId);
        params.put("pageSize", PAGE_SIZE);
        // Example: after the first page, mPageIndex is 1, so this asks for page 2 and sets
        // mPageIndex to 2 only if that page has items.
        params.put("pageIndex", mPageIndex + 1);
        mQueue.add(new CustomRequest(API_GET_COMMENTS_LIST, params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            XXLog.d(TAG, "json:: " + response);
                            JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
                            int code = JsonUtil.getCode(jsonObject);
                            if (JsonUtil.isReqeustSuccess(code)) {
                                ShopCommentsResponse shopCommentsResponse = JsonUtil.parseJson2Model(jsonObject, ShopCommentsResponse.class);
                                List<CommentGoods> commentGoodsList = shopCommentsResponse.data;
                                ShopCommentScore commentScore = shopCommentsResponse.data2;

                                if (commentGoodsList != null) {
                                    // An empty page means the end of the comments, so the "no more
                                    // data" footer stays visible and locks paging.
                                    if(commentGoodsList.isEmpty()) {
                                        mFooter.setVisibility(View.VISIBLE);
                                        mVLoadingData.setVisibility(View.GONE);
                                        mVNoMoreData.setVisibility(View.VISIBLE);
                                    } else {
                                        // Hiding the footer after a non-empty page unlocks the
                                        // scroll listener for the following page.
                                        mPageIndex++;
                                        mFooter.setVisibility(View.GONE);
                                        mVLoadingData.setVisibility(View.GONE);
                                        mVNoMoreData.setVisibility(View.GONE);
                                    }


                                    mComments.addAll(commentGoodsList);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // A null list just hides the footer, so the same page is
                                    // requested again on the next scroll to the end.
                                    mFooter.setVisibility(View.GONE);
                                }
                            } else {
                                // A non-success code shows "no more data", which stops paging, and
                                // hands the code to onHandleServerCode.
                                mFooter.setVisibility(View.VISIBLE);
                                mVLoadingData.setVisibility(View.GONE);
                                mVNoMoreData.setVisibility(View.VISIBLE);
                                onHandleServerCode(code, jsonObject, API_GET_COMMENTS_LIST);
                            }
                        } catch (Exception e) {
                            // A parse failure hides the footer so a later scroll can retry.
                            mFooter.setVisibility(View.GONE);
                            XXLog.e(TAG, "loadComments", e);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error hides the footer and leaves mPageIndex unchanged, so the next
                // scroll to the end retries the same page.
                mFooter.setVisibility(View.GONE);
                mVLoadingData.setVisibility(View.GONE);
                mVNoMoreData.setVisibility(View.GONE);
                XXLog.e(TAG, "loadingNextPage error ", error);
            }
        }));
    }

    /**
     * Goods-mode twin of loadingNextPage, sending the goods id as "spid"; its response handling
     * and footer states are the same.
     */
    private void loadingNextPageForGoods() {
        mFooter.setVisibility(View.VISIBLE);
        mVLoadingData.setVisibility(View.VISIBLE);
        mVNoMoreData.setVisibility(View.GONE);
        // 根据商品获取评论
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shzh", mShopId);
        params.put("spid", mGoodsId);
        params.put("pageSize", PAGE_SIZE);
        params.put("pageIndex", mPageIndex + 1);

        mQueue.add(new CustomRequest(API_GET_COMMENT_BY_GOODSID,
                params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    XXLog.d(TAG, "json:: " + response);
                    JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
                    int code = JsonUtil.getCode(jsonObject);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        GoodsCommentResponse commentsResponse = JsonUtil.parseJson2Model(jsonObject, GoodsCommentResponse.class);
                        List<CommentGoods> commentGoodsList = commentsResponse.getData();
                        if (commentGoodsList != null) {
                            if(commentGoodsList.isEmpty()) {
                                mFooter.setVisibility(View.VISIBLE);
                                mVLoadingData.setVisibility(View.GONE);
                                mVNoMoreData.setVisibility(View.VISIBLE);
                            } else {
                                mPageIndex++;
                                mFooter.setVisibility(View.GONE);
                                mVLoadingData.setVisibility(View.GONE);
                                mVNoMoreData.setVisibility(View.GONE);
                            }

                            mComments.addAll(commentGoodsList);
                            mAdapter.notifyDataSetChanged();

                        } else {
                            mFooter.setVisibility(View.GONE);
                        }
                    } else {
                        mFooter.setVisibility(View.VISIBLE);
                        mVLoadingData.setVisibility(View.GONE);
                        mVNoMoreData.setVisibility(View.VISIBLE);
                        onHandleServerCode(code, jsonObject, API_GET_COMMENT_BY_GOODSID);
                    }
                } catch (Exception e) {
                    mFooter.setVisibility(View.GONE);
                    XXLog.e(TAG, "loadComments", e);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mFooter.setVisibility(View.GONE);
                mVLoadingData.setVisibility(View.GONE);
                mVNoMoreData.setVisibility(View.GONE);
                XXLog.e(TAG, "loadingNextPage error ", error);
            }

        }));
    }

    /**
     * Loads page mPageIndex of the shop's comments behind a modal spinner, using params passed
     * through AuthUtil.convertAuth. It also fills the header's score summary and total count from
     * the same response.
     */
    private void loadComments() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "", true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shzh", mShopId);
        params.put("pageSize", PAGE_SIZE);
        params.put("pageIndex", mPageIndex);
        mQueue.add(new CustomRequest(API_GET_COMMENTS_LIST,
                AuthUtil.convertAuth(params), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing and in the error callback, so it closes
                // whatever the outcome.
                dialog.dismiss();
                try {
                    JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
                    int code = JsonUtil.getCode(jsonObject);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        ShopCommentsResponse shopCommentsResponse = JsonUtil.parseJson2Model(jsonObject, ShopCommentsResponse.class);
                        List<CommentGoods> commentGoodsList = shopCommentsResponse.data;
                        ShopCommentScore commentScore = shopCommentsResponse.data2;

                        // The scores and count are set only when a list is present; data2 supplies
                        // the average and the three sub-scores.
                        if (commentGoodsList != null) {
                            mTvAvgScore.setText("" + commentScore.getPjjg());
                            com.cytetor.lib.base.logger.XXLog.d(TAG, "commentScore===" + commentScore.toString());
                            // getDdsdpf, getDdzlpf and getDdfwpf are passed as the speed, quality
                            // and service scores respectively.
                            initProcessData(commentScore.getDdsdpf(), commentScore.getDdzlpf(), commentScore.getDdfwpf());
                            mComments.addAll(commentGoodsList);
                            mTvCommentCount.setText(getString(R.string.tip_item_detail_evaluation_number, shopCommentsResponse.getTotal()));
                            mAdapter.notifyDataSetChanged();
                            mInitialized = true;
                        }
                    }

                    // Runs after both success and failure codes, leaving code-specific handling to
                    // onHandleServerCode.
                    onHandleServerCode(code, jsonObject, API_GET_COMMENTS_LIST);
                } catch (Exception e) {
                    XXLog.e(TAG, "loadComments", e);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                XXLog.e(TAG, "loadComments", error);
            }
        }));
    }

    /**
     * Goods-mode first load: fetches page mPageIndex of one item's comments, with no header or
     * score data to fill.
     */
    private void loadCommentByGoodsId() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "", true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shzh", mShopId);
        params.put("spid", mGoodsId);
        params.put("pageSize", PAGE_SIZE);
        params.put("pageIndex", mPageIndex);
        mQueue.add(new CustomRequest(API_GET_COMMENT_BY_GOODSID,
                AuthUtil.convertAuth(params), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JsonObject jsonObject = JsonUtil.parseStringtoJSON(response);
                    int code = JsonUtil.getCode(jsonObject);
                    if (JsonUtil.isReqeustSuccess(code)) {
                        GoodsCommentResponse commentsResponse = JsonUtil.parseJson2Model(jsonObject, GoodsCommentResponse.class);
                        List<CommentGoods> listData = commentsResponse.getData();
                        // An empty or missing first page shows "no more data" right away, which
                        // also keeps the scroll listener from paging.
                        if (listData != null && listData.size() > 0) {
                            mComments.addAll(listData);
                            mAdapter.notifyDataSetChanged();
                            mInitialized = true;
                        } else {
                            // These footer views exist only in goods mode, so the no-data footer
                            // is shown directly here.
                            mFooter.setVisibility(View.VISIBLE);
                            mVLoadingData.setVisibility(View.GONE);
                            mVNoMoreData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mFooter.setVisibility(View.VISIBLE);
                        mVLoadingData.setVisibility(View.GONE);
                        mVNoMoreData.setVisibility(View.VISIBLE);
                    }
                    // As in loadComments, the code goes to onHandleServerCode whether the request
                    // succeeded or not.
                    onHandleServerCode(code, jsonObject, API_GET_COMMENT_BY_GOODSID);
                } catch (Exception e) {
                    XXLog.e(TAG, "loadComments", e);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                XXLog.e(TAG, "loadComments", error);
            }

        }));
    }

    /**
     * Shows the raw scores as text and animates each bar to the matching percentage.
     */
    private void initProcessData(float speed, float qua, float service) {
        mTvSpeedScore.setText("" + speed);
        mTvQuaScore.setText("" + qua);
        mTvServiceScore.setText("" + service);
        initProgress(mPvSpeed, speed);
        initProgress(mPvQua, qua);
        initProgress(mPvServer, service);

    }

    private void initProgress(CustomProgressView cpv, float score) {
        // Maps a five-point score to the bar's 0–100 range; for example 4.2 becomes 84.
        // ObjectAnimator drives "currentCount" through a setCurrentCount(float) setter found by
        // reflection on CustomProgressView.
        ObjectAnimator animator = ObjectAnimator.ofFloat(cpv, "currentCount", new float[]{0.0f, (score / 5) * 100});
        // Each bar fills from 0 over 700 ms and slows down as it nears the target.
        animator.setDuration(700L).setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page-statistics span opened in onResume.
        StatisticsUtil.onPageEnd(this, R.string.page_title_shop_comment_list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate, so its dispatchers end with the activity.
        mQueue.stop();
    }
    /**
     * Copies the paths in order into an array, the form the image pager receives as an extra; an
     * empty list gives an empty array.
     */
    private String[] getAllBigPicUris(List<String> lisPath) {
        String[] uriArray = new String[lisPath.size()];
        int index = 0;
        for (String path : lisPath) {
            uriArray[index++] = path;
        }

        return uriArray;
    }

}
