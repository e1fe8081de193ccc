// Stand-in for the old Weibo share SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share); not the
// vendor's code.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();

    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
