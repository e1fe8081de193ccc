/*
 * Builds the order-confirmation request. The constructor seeds coordinates from the app's logical
 * location when one exists and always adds the order type, and callers then add the shop and the
 * selected goods. setGoodsInfo turns the per-key goods lists into one JSON string under spxx,
 * keeping only goods whose state is 0.
 */
package com.ralsatix.dyd.net.request;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.net.http.BaseRequest;
import com.ralsatix.dyd.util.XXLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderConfirmReq extends BaseRequest {

    public OrderConfirmReq(int orderType) {
        // With no app location, neither latitude nor longitude is added unless the setters are
        // called later.
        if (DydApplication.sAppLogicLocation != null) {
            setLatitude(DydApplication.sAppLogicLocation.getLatitude());
            setLongitude(DydApplication.sAppLogicLocation.getLongitude());
        }
        setOrderType(orderType);
    }

    public void setShopId(String shopzh) {
        add("shzh", shopzh);
    }

    public void setGoodsInfo(SparseArray goodsmap) {
        Map<String, Object> listmap = new HashMap<>();
        // Each SparseArray key becomes a string key of the JSON object; e.g. key 12 holding goods
        // in states 0 and 1 yields {"12":[state-0 item]}, and a key whose goods are all filtered
        // out still appears with an empty list.
        for (int x = 0; x < goodsmap.size(); x++) {
            List<Map<String, Object>> shopGoodsList = new ArrayList<>();
            // Values must be non-null lists of ShopGoods; anything else fails at the cast or in
            // the loop.
            List<ShopGoods> goods = (List<ShopGoods>) goodsmap.get(goodsmap.keyAt(x));
            for (ShopGoods goodsdetail : goods) {
                // 只提交商品状态为 0 的商品
                if (goodsdetail.getGoodstate() == 0) {
                    Map<String, Object> mapdetailsubitem = new HashMap<>();
                    mapdetailsubitem.put("spid", goodsdetail.getSpid());
                    mapdetailsubitem.put("spsl", goodsdetail.getSelectedCount());
                    mapdetailsubitem.put("spje", goodsdetail.getLsj());
                    mapdetailsubitem.put("isActivity", goodsdetail.getIsActivity());
                    mapdetailsubitem.put("hdlx", goodsdetail.getHdlx());
                    // An empty gmspid is sent as the number 0 rather than an empty string.
                    mapdetailsubitem.put("gmspid", TextUtils.isEmpty(goodsdetail.getGmspid()) ? 0 : goodsdetail.getGmspid());
                    mapdetailsubitem.put("sfcdsp", goodsdetail.getSfcdsp());
                    mapdetailsubitem.put("smlx", goodsdetail.getSaleType());
                    shopGoodsList.add(mapdetailsubitem);
                }
            }
            listmap.put("" + goodsmap.keyAt(x), shopGoodsList);
        }
        XXLog.d("SubmitOrderReq", new Gson().toJson(listmap));
        add("spxx", new Gson().toJson(listmap));
    }

    public void setLatitude(double latitude) {
        add("latitude", latitude);
    }

    public void setLongitude(double longitude) {
        add("longitude", longitude);
    }

    public void setOrderType(int orderType) {
        add("ddlx", orderType);
    }

    @Override
    public String getUrl() {
        return "/Order/FSubmitOrderDetailsV35";
    }
}
