/*
 * Carries search result goods and a category list beside the shared status fields, each with a
 * plain getter and setter that keep references as given.
 */
package com.ralsatix.dyd.net.response;

import com.ralsatix.dyd.applicationclass.CatalogBase;
import com.ralsatix.dyd.applicationclass.ShopGoods;

import java.util.List;

public class GoodBySearchResponse extends BaseResponse {

    private List<ShopGoods> search;
    private List<CatalogBase> category;

    public List<ShopGoods> getSearch() {
        return search;
    }

    public void setSearch(List<ShopGoods> search) {
        this.search = search;
    }

    public List<CatalogBase> getCategory() {
        return category;
    }

    public void setCategory(List<CatalogBase> category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // Prints only the two lists, leaving out the inherited status fields.
        return "GoodBySearchResponse{" +
                "search=" + search +
                ", category=" + category +
                '}';
    }
}
