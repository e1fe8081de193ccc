/*
 * Intercepts two kinds of H5 payment URLs on the shop's http host. A payment URL starts the pay
 * activity with the channel and order id taken from its path. A pay-result URL reports success to
 * the context through Payable, and that handler is only added when the context implements Payable.
 * accept walks the inner chain, so the outer handleUrl enters onUrlHandled only when some inner
 * handler matches; other URLs pass to this handler's own next handler. Once a handler matches, its
 * result is final.
 */
package com.ralsatix.dyd.webkit.func;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytetor.lib.base.utils.StringUtil;
import com.ralsatix.dyd.activity.H5SupportPayActivity;
import com.ralsatix.dyd.func.Payable;

import java.util.List;

class LocalHttpSchemaHandlerImpl extends LocalSchemeHandler {

    public LocalHttpSchemaHandlerImpl(Context context) {
        super(context);

        // add more handler here
        mHeaderHandler = new LocalPaymentSchemaHandlerImpl(context);
        // Without Payable the chain holds only the payment handler, so pay-result URLs are not
        // accepted and move on down the outer chain.
        if (context instanceof Payable) {
            LocalPayResultSchemaHandler handler = new LocalPayResultSchemaHandler(context);
            mHeaderHandler.setNextHandler(handler);
        }
    }

    @Override
    protected boolean accept(String url) {
        boolean ret = false;
        LocalSchemeHandler node = mHeaderHandler;
        // Stops at the first accepting node or at the chain's end; a URL rejected by the payment
        // node but accepted by the pay-result node returns true.
        while (!ret) {
            ret = node.accept(url);
            if (node.mNextHandler != null) {
                if (!ret) {
                    node = node.mNextHandler;
                }
            } else {
                break;
            }
        }
        return ret;
    }

    @Override
    protected boolean onUrlHandled(String url) {
        boolean ret = false;
        LocalSchemeHandler node = mHeaderHandler;
        while (!ret) {
            // Walks again to find the same accepting node; if its onUrlHandled returns false,
            // later nodes are not tried.
            ret = node.accept(url);
            if (ret) {
                ret = node.onUrlHandled(url);
                break;
            } else if (node.mNextHandler != null) {
                node = node.mNextHandler;
            } else {
                break;
            }
        }
        return ret;
    }

    private static class LocalPaymentSchemaHandlerImpl extends LocalSchemeHandler {

        private static final String PATTERN = "http://www.shop.example/app/h5/payment/";

        public LocalPaymentSchemaHandlerImpl(Context context) {
            super(context);
        }

        @Override
        protected boolean accept(String url) {
            return url.startsWith(PATTERN);
        }

        @Override
        protected boolean onUrlHandled(String url) {
            Uri uri = Uri.parse(url);
            String orderId = "";
            String channel = "";
            List<String> paths = uri.getPathSegments();
            // For ".../app/h5/payment/ch/42" the segments are app, h5, payment, ch, 42, so the
            // channel is "ch" and the order id is "42"; fewer than five segments leave both empty.
            if (paths.size() >= 5) {
                channel = paths.get(3);
                orderId = paths.get(4);
            }
            boolean ret = false;
            // With a blank channel or order id, false is returned as the chain's final answer for
            // this URL, since the outer handleUrl does not move on after an accept.
            if (!StringUtil.isNullorBlank(orderId) && !StringUtil.isNullorBlank(channel)) {
                Intent intent = new Intent(mContext, H5SupportPayActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("payType", channel);
                mContext.startActivity(intent);
                ret = true;
            }
            return ret;
        }
    }

    /**
     * 处理H5页面的支付结果回跳
     */
    private static class LocalPayResultSchemaHandler extends LocalSchemeHandler {

        private static final String PATTERN = "http://www.shop.example/app/h5/pay-result/";

        public LocalPayResultSchemaHandler(Context context) {
            super(context);
        }

        @Override
        protected boolean accept(String url) {
            return url.startsWith(PATTERN);
        }

        @Override
        protected boolean onUrlHandled(String url) {
            Uri uri = Uri.parse(url);
            String orderId = "";
            String channel = "";
            List<String> paths = uri.getPathSegments();
            if (paths.size() >= 5) {
                channel = paths.get(3);
                orderId = paths.get(4);
            }
            boolean ret = false;
            if (!StringUtil.isNullorBlank(orderId) && !StringUtil.isNullorBlank(channel)) {
                // The cast holds because this handler is only chained when the context implements
                // Payable.
                Payable p = (Payable) mContext;
                p.onPaidSuccess(orderId);
                ret = true;
            }
            return ret;
        }
    }

    /**
     * Head of the inner payment chain; it is package-visible and set in the constructor.
     */
    LocalSchemeHandler mHeaderHandler;
}
