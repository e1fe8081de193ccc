// Stand-in for the old Weibo share SDK's IWeiboHandler (com.sina.weibo.sdk.api.share); not the vendor's
// code.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
