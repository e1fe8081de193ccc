package com.cytetor.lib.base.utils.download;

/**
 * {@link FinalHttp} 的回调，全部在主线程调用：onStart → onLoading(总长度, 已下载长度)* →
 * onSuccess 或 onFailure(异常, HTTP 状态码（无则为 0）, 说明)
 */
public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
