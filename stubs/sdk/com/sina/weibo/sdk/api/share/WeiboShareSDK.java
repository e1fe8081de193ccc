// Stand-in for the old Weibo share SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share); not the
// vendor's code. Share stand-in: the Weibo client is never installed here.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new NotInstalledApi();
    }

    /**
     * The Weibo client as seen on a device without it: not installed, registration refused, and no
     * Weibo answer in any intent (no share was ever sent), so the handler hears nothing.
     */
    private static class NotInstalledApi implements IWeiboShareAPI {

        @Override
        public boolean isWeiboAppInstalled() {
            return false;
        }

        @Override
        public boolean registerApp() {
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return false;
        }
    }
}
