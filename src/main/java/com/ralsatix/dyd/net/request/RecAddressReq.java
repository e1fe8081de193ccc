/*
 * Builds a receiver-address request whose endpoint is chosen by the type passed to the
 * constructor: adding a user address, editing one, or changing an order's receiver. There are two
 * families of setters: the order-receiver setters write shr-prefixed keys plus tid, and the others
 * write r-prefixed keys and address metadata. Nothing checks that the keys set match the chosen
 * type.
 */
package com.ralsatix.dyd.net.request;

import com.ralsatix.dyd.net.http.BaseRequest;

/**
 * 收货人信息请求
 */
public class RecAddressReq extends BaseRequest {

    /**
     * Values for mReqType; getUrl maps each one to an endpoint.
     */
    public static final int ADD_USER_TYPE = 0;
    public static final int UPDATE_USER_TYPE = 1;
    public static final int UPDATE_ORDER_TYPE = 2;

    /**
     * Set only in the constructor, so one instance always targets one endpoint.
     */
    private int mReqType = 0;

    /**
     * reqType should be one of the three constants; it is stored without validation.
     */
    public RecAddressReq(int reqType) {
        this.mReqType = reqType;
    }

    public void setOrderNo(String orderno) {
        add("tid", orderno);
    }

    //设置订单收货人姓名
    public void setOrderRecName(String receiverName) {
        add("shrxm", receiverName);
    }

    //设置订单收货人电话
    public void setOrderRecPhone(String receivePhone) {
        add("shrsj", receivePhone);
    }

    //设置订单收货人 省
    public void setOrderRecProvince(String receiverProvince) {
        add("shrsf", receiverProvince);
    }

    //设置订单收货人 市
    public void setOrderRecCity(String receiverCity) {
        add("shrcs", receiverCity);
    }

    //设置订单收货人 区
    public void setOrderRecDistrict(String receiverDistrict) {
        add("shrdq", receiverDistrict);
    }

    //设置订单收货人详细地址
    public void setOrderRecAddress(String address) {
        add("shrdz", address);
    }

    public void setIndex(int index) {
        add("index", index);
    }

    public void setLongitude(double longitude) {
        add("longitude",longitude);
    }

    public void setLatitude(double latitude) {
        add("latitude", latitude);
    }

    public void setName(String iname) {
        add("rname", iname);
    }

    public void setPhone(String iphone) {
        add("rmobile", iphone);
    }

    // 省
    public void setProvince(String iprovince) {
        add("rstate", iprovince);
    }

    // 市
    public void setCity(String icity) {
        add("rcity", icity);
    }

    // 区
    public void setDistrict(String iarea) {
        add("rdistrict", iarea);
    }

    //详细地址
    public void setDetailAddr(String address) {
        add("raddress", address);
    }

    //性别
    public void setSex(int xb) {
        add("xb", xb);
    }

    //地址类型
    public void setAddrType(int addtype) {
        add("dzlx", addtype);
    }

    //定位地址
    public void setDwAddr(String dwdz) {
        add("dwdz", dwdz);
    }

    @Override
    public String getUrl() {
        String url;
        // Any unknown type, e.g. 5, falls back to the add endpoint, the same as ADD_USER_TYPE.
        switch (mReqType) {
            case UPDATE_USER_TYPE: //用户修改用户收货人地址
                url = "/User/ReceiverEdit";
                break;
            case ADD_USER_TYPE: //用户添加收货人地址
                url = "/User/ReceiverAdd";
                break;
            case UPDATE_ORDER_TYPE: //订单修改收货人地址
                url = "/Order/UpdateOrderReceiver";
                break;
            default:
                url = "/User/ReceiverAdd";
                break;
        }
        return url;
    }
}
