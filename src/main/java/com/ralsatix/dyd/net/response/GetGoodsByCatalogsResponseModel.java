/*
 * Model of goods grouped in a map keyed by String, next to a category list read from the JSON key
 * category; both fields only have getters, which return the stored references.
 */
package com.ralsatix.dyd.net.response;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.CatalogBase;
import com.ralsatix.dyd.applicationclass.ShopGoods;

import java.util.List;
import java.util.Map;

public class GetGoodsByCatalogsResponseModel {

    Map<String, List<ShopGoods>> goods;
    @SerializedName("category")
    List<CatalogBase>            categories;

    public Map<String, List<ShopGoods>> getGoods() {
        return goods;
    }

    public List<CatalogBase> getCategories() {
        return categories;
    }
}
