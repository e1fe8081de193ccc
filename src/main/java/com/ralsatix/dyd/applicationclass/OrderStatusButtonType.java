/*
 * One button of an order status node: a label, a numeric type and a parameter of any shape, each
 * with a getter only.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;

/**
 * 订单状态里的一个按钮：名称、类型（OrderDetailActivity.executeRelativeAction 的 1-19），
 * 以及该类型所需的参数（任意 JSON 对象，如物流的 url）。
 */
public class OrderStatusButtonType implements Serializable {

    private String btnName;
    private int type;
    /**
     * Typed as Object because each button type expects its own parameter shape; callers cast or
     * convert it.
     */
    private Object param;

    public String getBtnName() {
        return btnName;
    }

    public int getType() {
        return type;
    }

    public Object getParam() {
        return param;
    }
}
