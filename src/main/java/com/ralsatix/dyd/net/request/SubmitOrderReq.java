/*
 * Assembles the order-submission request. The constructor adds the shop, ddlx, the push client id,
 * a fresh random mark and the coordinates. Callers then fill in the receiver address, goods,
 * delivery times, payment and wallet details before sending. Goods and delivery times are
 * serialized to JSON strings, and blank text inputs are normalized to empty strings.
 */
package com.ralsatix.dyd.net.request;

import android.text.TextUtils;
import android.util.SparseArray;

import com.cytetor.lib.base.utils.StringUtil;
import com.google.gson.Gson;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.ReceiveAddress;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.entity.DeliveryTimeParamEntity;
import com.ralsatix.dyd.net.http.BaseRequest;
import com.ralsatix.dyd.util.XXLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SubmitOrderReq extends BaseRequest {

    public SubmitOrderReq(String shzh, int ddlx, double location_latitude, double location_longitude) {
        add("shzh", shzh);
        add("ddlx", ddlx);

        add("imei", DydApplication.sPushClientId);
        // A new UUID is generated per instance, so each constructed request carries a distinct
        // mark, while sending one instance again repeats it.
        add("mark", UUID.randomUUID().toString());

        // 传入坐标无效时使用当前定位坐标
        double latitude = location_latitude;
        double longitude = location_longitude;
        // If either coordinate is below 0.00001 and an app location exists, both are replaced
        // together; e.g. (0, 120.1) becomes the app location's pair. Without an app location, the
        // passed values are sent as they are.
        if (DydApplication.sAppLogicLocation != null && (longitude < 0.00001 || latitude < 0.00001)) {
            latitude = DydApplication.sAppLogicLocation.getLatitude();
            longitude = DydApplication.sAppLogicLocation.getLongitude();
        }

        setLatitude(latitude);
        setLongitude(longitude);
    }

    public void setRecAddress(ReceiveAddress receiveAddress) {
        add("dzxh", receiveAddress.getIndex());
        add("raddress", receiveAddress.getAddress());
        add("rcity", receiveAddress.getCity());
        add("rdistrict", receiveAddress.getDistrict());
        add("rmobile", receiveAddress.getReceivePhone());
        add("rname", receiveAddress.getReceiveName());
        add("rstate", receiveAddress.getProvince());

        add("shdzwd", receiveAddress.getLatitude());
        add("shdzjd", receiveAddress.getLongitude());
        add("dwdz", receiveAddress.getDwdz());
        add("dzlx", receiveAddress.getAddrType());
        add("xb", receiveAddress.getSex());
        // sfyhsrdz is 1 when dwdz is null or blank, and 0 otherwise.
        add("sfyhsrdz", StringUtil.isNullorBlank(receiveAddress.getDwdz()) ? 1 : 0);
    }

    /**
     * Produces the same JSON shape as the confirmation request's goods payload, keyed by the
     * SparseArray keys as strings, but every item is included regardless of goods state.
     */
    public void setGoodsInfo(SparseArray goodsmap) {
        Map<String, Object> listmap = new HashMap<>();
        for (int x = 0; x < goodsmap.size(); x++) {
            List<Map<String, Object>> shopGoodsList = new ArrayList<>();
            List<ShopGoods> goods = (List<ShopGoods>) goodsmap.get(goodsmap.keyAt(x));
            for (ShopGoods goodsdetail : goods) {
                Map<String, Object> mapdetailsubitem = new HashMap<>();
                mapdetailsubitem.put("spid", goodsdetail.getSpid());
                mapdetailsubitem.put("spsl", goodsdetail.getSelectedCount());
                mapdetailsubitem.put("spje", goodsdetail.getLsj());

                mapdetailsubitem.put("isActivity", goodsdetail.getIsActivity());
                mapdetailsubitem.put("hdlx", goodsdetail.getHdlx());
                // An empty gmspid is sent as the number 0.
                mapdetailsubitem.put("gmspid", TextUtils.isEmpty(goodsdetail.getGmspid()) ? 0 : goodsdetail.getGmspid());
                mapdetailsubitem.put("sfcdsp", goodsdetail.getSfcdsp());
                mapdetailsubitem.put("smlx", goodsdetail.getSaleType());


                shopGoodsList.add(mapdetailsubitem);
            }
            listmap.put("" + goodsmap.keyAt(x), shopGoodsList);
        }
        XXLog.d("SubmitOrderReq", new Gson().toJson(listmap));
        add("spxx", new Gson().toJson(listmap));
    }

    public void setDeliveryTime(Map<String, DeliveryTimeParamEntity> voMap) {
        // The map is serialized whole, keyed as given, into the shsj parameter.
        add("shsj", new Gson().toJson(voMap));
    }

    public void setUserId(String userid) {
        add("userid", userid);
    }

    // 支付方式
    public void setPayMethod(int paymode) {
        add("paymode", paymode);
    }

    //优惠券序号
    public void setCouponNo(String couponsno) {
        add("coupons", couponsno);
    }

    public void setIsTakeBySelf(boolean isTakeBySelf) {
        // The boolean is sent as 1 or 0.
        add("sfzt", isTakeBySelf ? 1 : 0);
    }

    public void setWalletPassword(String walletPwd) {
        // Null or blank passwords are sent as an empty string rather than omitted.
        add("yezfmm", StringUtil.isNullorBlank(walletPwd) ? "" : walletPwd);
    }

    //下单留言
    public void setMessage(String memosstr) {
        if (StringUtil.isNullorBlank(memosstr)) {
            add("memo", "");
        } else {
            add("memo", memosstr);
        }
    }

    public void setLatitude(double latitude) {
        add("latitude", latitude);
    }

    public void setLongitude(double longitude) {
        add("longitude", longitude);
    }

    public void setWalletAmount(double amount) {
        add("yezfje", remain2Decimal(amount));
    }

    private double remain2Decimal(double data) {
        // new BigDecimal(double) keeps the exact binary value, so half-up rounding turns 2.125
        // into 2.13, but a double like 1.005, stored just below that value, becomes 1.0.
        BigDecimal b = new BigDecimal(data);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public String getUrl() {
        return "/order/BuildNewVersionV35";
    }
}
