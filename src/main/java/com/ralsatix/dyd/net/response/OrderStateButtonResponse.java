/*
 * Reply for the order-state buttons. Its data is a list of OrderStageButton, each holding a label,
 * a count and a state code with plain getters and setters.
 */
package com.ralsatix.dyd.net.response;

import java.util.List;

/**
 * Description : “我的”页的订单状态按钮（名称、订单数、订单状态码）
 */
public class OrderStateButtonResponse extends BaseResponse {

    /**
     * The list is null until set and may also be empty.
     */
    private List<OrderStageButton> data;

    public List<OrderStageButton> getData() {
        return data;
    }

    public void setData(List<OrderStageButton> data) {
        this.data = data;
    }

    /**
     * Static, so it can be created on its own without an enclosing reply object.
     */
    public static class OrderStageButton {
        /**
         * 按钮名称
         */
        private String name;
        /**
         * 该状态的订单数
         */
        private int number;
        /**
         * 订单状态码，见 OrderStatusEnum
         */
        private int state;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
