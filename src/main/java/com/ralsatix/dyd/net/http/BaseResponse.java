package com.ralsatix.dyd.net.http;

/**
 * The reply of the server as the http handlers read it: {code, msg, servertime, data}, with
 * data parsed to T. code > 0 means success.
 */
public class BaseResponse<T> {

    private int code;

    private String msg;

    private long servertime;

    private T data;

    /**
     * 是否成功（code > 0）
     */
    public boolean isSuccess() {
        return code > 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public long getServertime() {
        return servertime;
    }

    public T getData() {
        return data;
    }
}
