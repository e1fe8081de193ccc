package com.brivevel.dyd.shz.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivevel.dyd.shz.activity.R;
import com.cytetor.lib.base.logger.XXLog;
import com.ralsatix.dyd.events.WechatSuccessCalledEvent;
import com.ralsatix.dyd.util.EventBusUtil;
import com.ralsatix.dyd.util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat share/login entry: started by ShareUtil with the content to share, and by WeChat with
 * its answer. It hands the intent to the WeChat API, reports the answer (a done share posts
 * WechatSuccessCalledEvent to the page that shared) and finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_key));
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            ToastUtil.showMessage(this, R.string.tip_wx_not_install);
            finish();
            return;
        }
        wxApi.registerApp(getString(R.string.wechat_app_key));
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Without an answer from WeChat there is nothing more to do here.
     */
    private void handleIntent(Intent intent) {
        if (wxApi == null || !wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        XXLog.d(TAG, "onReq:: " + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        XXLog.i(TAG, "resp.errCode: " + resp.errCode + " resp.errStr: " + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                EventBusUtil.postEvent(new WechatSuccessCalledEvent());
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.showMessage(this, R.string.wechat_errCode_cancel);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.showMessage(this, R.string.wechat_errCode_deny);
                break;
            default:
                ToastUtil.showMessage(this, resp.errStr);
                break;
        }
        finish();
    }
}
