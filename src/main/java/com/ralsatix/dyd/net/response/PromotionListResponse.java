/*
 * Promotion reply whose goods sit one level down: data is a PromotionGoods wrapper, and its own
 * data holds the ShopGoods list. Callers must check both levels for null.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.ShopGoods;

import java.util.List;

/**
 * Description : 活动模块的全部商品，data.data 为商品列表
 */
public class PromotionListResponse extends BaseResponse {

    private PromotionGoods data;

    public PromotionGoods getData() {
        return data;
    }

    public void setData(PromotionGoods data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an outer reply instance.
     */
    public static class PromotionGoods {

        private List<ShopGoods> data;

        public List<ShopGoods> getData() {
            return data;
        }

        public void setData(List<ShopGoods> data) {
            this.data = data;
        }
    }
}
