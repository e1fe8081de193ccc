/*
 * Carries two payloads beside the shared status fields: a list of recommended search key strings
 * and a list of recommended ShopGoods, each with a plain getter and setter.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.ShopGoods;

import java.util.List;

/**
 * Description : 获取搜索信息返回的
 */
public class GetSearchInfoResponse extends BaseResponse {

    List<String>    recommendedSearchKeys;
    List<ShopGoods> recommendedGoods;

    public List<String> getRecommendedSearchKeys() {
        return recommendedSearchKeys;
    }

    public void setRecommendedSearchKeys(List<String> recommendedSearchKeys) {
        this.recommendedSearchKeys = recommendedSearchKeys;
    }

    public List<ShopGoods> getRecommendedGoods() {
        return recommendedGoods;
    }

    public void setRecommendedGoods(List<ShopGoods> recommendedGoods) {
        this.recommendedGoods = recommendedGoods;
    }

    @Override
    public String toString() {
        // Only the two lists are printed; unlike most sibling responses, the inherited code and
        // msg are left out.
        return "GetSearchInfoResponse{" +
                "recommendedSearchKeys=" + recommendedSearchKeys +
                ", recommendedGoods=" + recommendedGoods +
                '}';
    }
}
