package com.ralsatix.dyd.util;

/**
 * Order states paired with server status codes. The codes do not follow declaration order: 201
 * comes before 200. Values can be looked up by constant name or by code.
 */
public enum OrderStatusEnum {
    TRADE_CLOSED(-100), /* '交易关闭' */
    AFTER_SALES(-10), /* '售后申诉' */
    WAIT_SELLER_ACCEPT(0), /*'等待商户接单'*/
    WAIT_BUYER_PAY(1), /*'等待买家付款'*/
    WAIT_SELLER_SEND_GOODS(100), /*'等待商户发货'*/
    WAIT_BUYER_CONFIRM_GOODS(201), /*'等待买家确认收货'*/
    TRADE_BUYER_CONFIRM(200), /*'交易买家确认收货'*/
    TRADE_FINISHED(300), /*'交易完成'*/
    TRADE_WAIT_EVALUATE(350), /*'等待评价'*/
    ALL_ORDERS(-999);

    public int statusCode;//状态码

    OrderStatusEnum(int statusCode){
        this.statusCode = statusCode;
    }

    public static int getStatusCode(String statusText){
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
        // null.
        return OrderStatusEnum.valueOf(statusText).statusCode;
    }

    /**
     * Linear scan over the values: 201 gives WAIT_BUYER_CONFIRM_GOODS, and an unknown code gives
     * null.
     */
    public static OrderStatusEnum getStatusByCode(int state){
        for (OrderStatusEnum odt : OrderStatusEnum.values()){
            if (odt.statusCode == state)
                return  odt;
        }
        return null;
    }
}
