/*
 * Holds the status fields that responses share: a result code and message, cart count fields, a
 * coupon count and a server time. isSuccess turns the code into a yes/no answer, and toString
 * prints every field except servertime.
 */
package com.ralsatix.dyd.net.response;

/**
 * Description : 基本返回值，有些信息在所有的返回值里面都有，拿出来单独放置
 */
public class BaseResponse {



    /**
     * 服务器端返回结果标志，>0表示成功，其余表示失败
     */
    private int    code;
    /**
     * 提示信息
     * CODE > 0:
     * 成功信息
     * CODE <= 0:
     * 失败原因
     */
    private String msg;
    /**
     * 购物车数量类型
     */
    private String counttype;
    /**
     * 购物车数量
     */
    private int    total;

    /**
     * couponsnum has no getter or setter; toString is the only code here that reads it.
     */
    private int  couponsnum;

    /**
     * 是否成功（code > 0）
     * @return
     */
    public boolean isSuccess() {
        // Zero and negatives both count as failure: a code of 1 gives true, while 0 or -1 give
        // false.
        return code > 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCounttype() {
        return counttype;
    }

    public void setCounttype(String counttype) {
        this.counttype = counttype;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getServertime() {
        return servertime;
    }

    /**
     * servertime can be read through its getter but has no setter in this class.
     */
    private long servertime;

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", counttype='" + counttype + '\'' +
                ", total=" + total +
                ", couponsnum=" + couponsnum +
                '}';
    }
}
