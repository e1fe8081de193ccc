// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi); not the vendor's code.
// Billing and share stand-in: WeChat is never installed here, so no pay or share request is done.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static final String TAG = "WXAPIFactory";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NotInstalledApi();
    }

    /**
     * The WeChat client as seen on a device without it: not installed, no API, every request refused,
     * and no WeChat answer in any intent.
     */
    private static class NotInstalledApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Log.i(TAG, "sendReq: WeChat is not installed, request type " + req.getType() + " not sent");
            return false;
        }
    }
}
