package com.ralsatix.dyd.webkit.func;

import android.content.Context;
import android.net.Uri;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.share.ShareContent;
import com.ralsatix.dyd.util.ShareUtil;
import com.ralsatix.dyd.util.StatisticsUtil;

/**
 * ll://的scheme解析
 */
class LittleLittleSchemeHandlerImpl extends LocalSchemeHandler {

    /**
     * Log tag used by the share handler's debug output.
     */
    private static final String TAG = "LLShare";

    /**
     * Head of the inner chain; it is built once in the constructor and is not exposed for changes.
     */
    private LocalSchemeHandler mHeaderHandler;

    public LittleLittleSchemeHandlerImpl(Context context) {
        super(context);
        mHeaderHandler = new LLShareSchemeHandler(context);
        LLOrderShareHandler orderShareHandler = new LLOrderShareHandler(context);
        mHeaderHandler.setNextHandler(orderShareHandler);
        LLStatisticsHandler statisticsHandler = new LLStatisticsHandler(context);
        orderShareHandler.setNextHandler(statisticsHandler);
    }

    @Override
    protected boolean accept(String url) {
        return url.startsWith(LITTLE_LITTLE_SCHEME);
    }

    @Override
    protected boolean onUrlHandled(String url) {
        boolean ret = mHeaderHandler.handleUrl(url);
        if (!ret && mNextHandler != null) {
            ret = mNextHandler.handleUrl(url);
        }
        return ret;
    }

    private static final String LITTLE_LITTLE_SCHEME = "ll://";

    private static class LLShareSchemeHandler extends LocalSchemeHandler {

        public LLShareSchemeHandler(Context context) {
            super(context);
        }

        @Override
        protected boolean accept(String url) {
            return (url.startsWith(PATTERN_1) && !url.startsWith(LLOrderShareHandler.PATTERN)) || url.startsWith(PATTERN_2);
        }

        @Override
        protected boolean onUrlHandled(String url) {
            Uri uri = Uri.parse(url);
            ShareContent content = extractFromUrl(uri);
            // Reports the URL as consumed even when every query parameter is absent; missing
            // parameters leave the matching ShareContent fields null.
            ShareUtil.dispatchShareMessage(mContext, content);
            return true;
        }

        private ShareContent extractFromUrl(Uri uri) {
            ShareContent content = new ShareContent();
            XXLog.d(TAG, "params: " + content.toString());
            // 分享的标题、内容、图片，微信的分享文字，SMS的文字
            content.contentTxt = uri.getQueryParameter("contenttext");
            content.contentUrl = uri.getQueryParameter("contenturl");
            content.title = uri.getQueryParameter("titletext");

            String param = uri.getQueryParameter("imgurl");
            // The lowercase "imgurl" parameter wins when present; otherwise "imgUrl" is read, and
            // with neither the image URL is null.
            if (param == null) {
                content.imageUrl = uri.getQueryParameter("imgUrl");//兼容imgUrl参数
            } else {
                content.imageUrl = uri.getQueryParameter("imgurl");
            }
            XXLog.d("imageUrl", String.valueOf(content.imageUrl));

            content.weixinText = uri.getQueryParameter("weixintext");

            // SMS只需要to和text
            content.to = uri.getQueryParameter("to");
            content.smsText = uri.getQueryParameter("text");
            return content;
        }

        private static final String PATTERN_1 = "ll://share";
        private static final String PATTERN_2 = "ll://shareMySunSingle?";
    }

    private static class LLOrderShareHandler extends LocalSchemeHandler {

        public LLOrderShareHandler(Context context) {
            super(context);
        }

        @Override
        protected boolean accept(String url) {
            return url.startsWith(PATTERN);
        }

        @Override
        protected boolean onUrlHandled(String url) {
            // Ignores the URL's parameters; only the prefix decides that an order share is
            // started.
            ShareUtil.shareOrder(mContext);
            return true;
        }

        private static final String PATTERN = "ll://shareorder";
    }

    private static class LLStatisticsHandler extends LocalSchemeHandler {

        public LLStatisticsHandler(Context context) {
            super(context);
        }

        @Override
        protected boolean accept(String url) {
            return url.startsWith(PATTERN_1)
                    || url.startsWith(PATTERN_2)
                    || url.startsWith(PATTERN_3)
                    || url.startsWith(PATTERN_4)
                    || url.startsWith(PATTERN_5);
        }

        @Override
        protected boolean onUrlHandled(String url) {
            // Checks the prefixes in the same order as accept, so exactly one branch fires for an
            // accepted URL.
            if (url.startsWith(PATTERN_1)) {
                // 分享红包统计：查看红包
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_see_red_packet);
            } else if (url.startsWith(PATTERN_2)) {
                // 分享晒单
                if (containsHandleParameter(url, "delete")) {
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_share_order_delete_record);
                } else if (containsHandleParameter(url, "like")) {
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_share_order_click_like);
                } else if (containsHandleParameter(url, "openBigImg")) {
                    StatisticsUtil.onEvent(mContext, R.string.dyd_event_share_order_open_big_image);
                }
            } else if (url.startsWith(PATTERN_3)) {
                // 签到
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_credit_shop_sign_in);
            } else if (url.startsWith(PATTERN_4)) {
                // 积分兑换
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_credit_shop_exchange);
            } else if (url.startsWith(PATTERN_5)) {
                // 积分记录
                StatisticsUtil.onEvent(mContext, R.string.dyd_event_credit_shop_detail_list);
            }
            // Always consumed, so a statistics URL never continues to the outer chain.
            return true;
        }

        private boolean containsHandleParameter(String url, String handle) {
            return url.contains("handle=" + handle);
        }

        private static final String PATTERN_1 = "ll://see";
        private static final String PATTERN_2 = "ll://sunSingle";

        private static final String PATTERN_3 = "ll://integralSignIn";
        private static final String PATTERN_4 = "ll://integralExchange";
        private static final String PATTERN_5 = "ll://integralDetailList";

    }
}
