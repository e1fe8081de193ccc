/*
 * Works out money totals for the goods chosen in a shop cart. Each method starts a fresh empty
 * cart-cache entry for the account and fills it with the chosen spot and booking goods, their gift
 * goods and, in most paths, the current full-gift item. It then hands the entry to CartUtil for
 * pricing. Every path reads the account from getShopAccpount and the chosen goods from
 * getSelectGoodsList. Both return null here unless a subclass overrides them.
 */
package com.ralsatix.dyd.activity;

import android.os.Bundle;

import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.cart.CartUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BaseComputeMoenyActivity extends BaseFragmentActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    String getShopAccpount(){
        return null;
    }
    List<ShopGoods> getSelectGoodsList(){
        return null;
    }

    public float getSpotGoodsTotalMoney() {
        
        // The entry is a new empty one built from the account's cached entry, so the cart cache
        // itself is not filled by this calculation.
        String mAccountId = getShopAccpount(); 
        DydApplication.CacheCartEntry entry = (DydApplication.CacheCartEntry) DydApplication.getCachedEntry(mAccountId).newEmptyEntry();
        // 购物车缓存记录添加当前选择的商品
        List<ShopGoods> selectGoodsList = getSelectSpotGoodsList();
        entry.getSpotGoodsList().addAll(selectGoodsList);
        
        // 满赠活动商品订单
        entry.setFullGiftGoods(getCurrentFullGiftGoods());
        
        // 购物车缓存记录添加当前商品的赠品 
        for (ShopGoods goods : getSelectSpotGoodsList()) {
            bindCacheGoodsGiftGoodList(goods, entry);
        }
        // 计算现货商品
        return CartUtil.calculateOriginGoodsCheckedPrice(mAccountId, entry, PreferenceUtil.isMemberUser());
    }

    /**
     * Unlike the spot total, this path never sets the full-gift item on the entry. Only booking
     * goods from cart group 1 and their gifts are priced.
     */
    public float getBookingGoodsTotalMoney() {
        
        String mAccountId = getShopAccpount();
        DydApplication.CacheCartEntry entry = (DydApplication.CacheCartEntry) DydApplication.getCachedEntry(mAccountId).newEmptyEntry();
        entry.getBookingGoodsList().addAll(getSelectBookingGoodsList());
        // 购物车缓存记录添加当前商品的赠品 
        for (ShopGoods goods : getSelectBookingGoodsList()) {
            bindCacheGoodsGiftGoodList(goods, entry);
        }
       // 计算普通商品
        return CartUtil.calculateBookingGoodsOriginPrice(mAccountId, entry, PreferenceUtil.isMemberUser());
    }
    
    public DydApplication.CacheCartEntry getSelectCachedEntry() {
        DydApplication.CacheCartEntry entry = (DydApplication.CacheCartEntry) DydApplication.getCachedEntry(getShopAccpount()).newEmptyEntry();
        //购物车缓存记录添加当前选择的商品
        bindCartCacheData(getSelectGoodsList(), entry);
        return entry;
    }

    /**
     * Prices both spot and booking goods from the chosen list, with member pricing taken from the
     * user's preference.
     */
    public float getShopCartTotalMoney() {
        
        String mAccountId = getShopAccpount(); 
        DydApplication.CacheCartEntry entry = (DydApplication.CacheCartEntry) DydApplication.getCachedEntry(mAccountId).newEmptyEntry();
        //购物车缓存记录添加当前选择的商品
        bindCartCacheData(getSelectGoodsList(), entry);
        
        return CartUtil.calculateOriginGoodsCheckedPrice(mAccountId, entry, PreferenceUtil.isMemberUser());
        
    }

    /**
     * Same as getShopCartTotalMoney, except the caller decides whether member prices are used.
     */
    public float getShopCartOriginalOrMemberAmount(boolean calculateMemberPrice) {
        
        String mAccountId = getShopAccpount(); 
        DydApplication.CacheCartEntry entry = (DydApplication.CacheCartEntry) DydApplication.getCachedEntry(mAccountId).newEmptyEntry();
        //购物车缓存记录添加当前选择的商品
        bindCartCacheData(getSelectGoodsList(), entry);
        return CartUtil.calculateOriginGoodsCheckedPrice(mAccountId, entry, calculateMemberPrice);
        
    }
    
    /**
     * Splits the chosen goods into spot and booking lists and binds each item's gifts on the way.
     * It then replaces the entry's lists with the new ones rather than appending to them.
     */
    public void bindCartCacheData(List<ShopGoods> checkedGoodsList, DydApplication.CacheCartEntry entry) {
        List<ShopGoods> spotGoodsList = new ArrayList<ShopGoods>();
        List<ShopGoods> bookingGoodsList = new ArrayList<ShopGoods>();
        // 将可以下单的商品归类：现货和普通商品
        for (ShopGoods goods: checkedGoodsList) {
            if (goods.isSpotGoods()) {
                spotGoodsList.add(goods);
                // 添加现货商品赠品
                bindCacheGoodsGiftGoodList(goods, entry);
            } else {
                bookingGoodsList.add(goods);
                // 添加普通商品赠品
                bindCacheGoodsGiftGoodList(goods, entry);
            }
        }
        // 保存可以下单的现货商品
        entry.setSpotGoodsList(spotGoodsList);
        // 保存可以下单的普通商品
        entry.setBookingGoodsList(bookingGoodsList);

        // 满赠活动商品订单
        entry.setFullGiftGoods(getCurrentFullGiftGoods());
    }
    /**
     * Gifts are attached only when the item has sfyzp 1 or hdlx 10, CartUtil reports gifts for its
     * spid and sale type, and hdlx is not 5.
     */
    public void bindCacheGoodsGiftGoodList(ShopGoods item, DydApplication.CacheCartEntry entry) {
        String mAccountId = getShopAccpount(); 
        if ((item.getSfyzp() == 1 || item.getHdlx() == 10)
                && CartUtil.isGoodsHasGiftGoods(mAccountId , item.getSpid(), item.getSaleType()) && item.getHdlx() != 5) {
            LinkedList<ShopGoods> giftGoodsList = CartUtil.getGoodsGiftGoods(mAccountId , item.getSpid(), item.getSaleType());
                for (ShopGoods shg : giftGoodsList) {
                    // Each gift's selected count is divided by its zssldw, with 0 treated as 1 to
                    // avoid dividing by zero. For example, a count of 6 with zssldw 3 becomes 2.
                    int i = shg.getZssldw() == 0 ? 1 : shg.getZssldw();
                    shg.setSelectedCount(shg.getSelectedCount() / i);
                }
            // 区分 现货赠品和普通商品赠品
            if (item.isSpotGoods()) {
                // Gift lists are keyed by spid, so a later item with the same spid replaces an
                // earlier one's gifts.
                entry.getSpotGiftGoods().put(item.getSpid(), giftGoodsList);
            } else {
                entry.getBookingGiftGoods().put(item.getSpid(), giftGoodsList);
            }
        }
    }
    
    /**
     * The full-gift item is the first entry of cart group 2. The result is null when that group is
     * absent or its first entry is null.
     */
    public ShopGoods getCurrentFullGiftGoods() {
        String mAccountId = getShopAccpount(); 
        ShopGoods fullGiftGoods = null;
        HashMap<Integer, List<ShopGoods>> cacheCart = CartUtil.getShopCartGroupGoods(mAccountId);
        if (cacheCart.get(2) != null
                && cacheCart.get(2).get(0) != null) {
            fullGiftGoods = cacheCart.get(2).get(0);
        }
        return fullGiftGoods;
    }
    
    public List<ShopGoods> getSelectSpotGoodsList() {
        List<ShopGoods> spotSelectGoodsList = new ArrayList<ShopGoods>();
        Map<Integer, List<ShopGoods>> mapGoods = CartUtil.getShopCartGroupGoods(getShopAccpount());
        
        List<ShopGoods> spotGoodsList = mapGoods.get(0);
        List<ShopGoods> selectGoodsList = getSelectGoodsList();
        
        // The result follows the order of cart group 0. A chosen item is added once for each equal
        // spot entry in the group, so equal entries repeat it.
        for (ShopGoods spotGoods : spotGoodsList) {
            for (ShopGoods goods : selectGoodsList) {
                if (spotGoods.equals(goods) && spotGoods.isSpotGoods() && goods.isSpotGoods()) {
                    spotSelectGoodsList.add(goods);
                }
            }
        }
        
        return spotSelectGoodsList;
    }
    
    
    public List<ShopGoods> getSelectBookingGoodsList() {
        List<ShopGoods> bookingGoodList = new ArrayList<ShopGoods>();
        Map<Integer, List<ShopGoods>> mapGoods = CartUtil.getShopCartGroupGoods(getShopAccpount());
        List<ShopGoods> bookingGoodsList = mapGoods.get(1);
        // Unlike the spot list, this result follows the order of the chosen goods and keeps those
        // equal to a non-spot entry of cart group 1.
        for (ShopGoods goods: getSelectGoodsList()) {
            for (ShopGoods bookingGoods: bookingGoodsList) {
                if (goods.equals(bookingGoods) && !bookingGoods.isSpotGoods() && !goods.isSpotGoods()) {
                    bookingGoodList.add(goods);
                }
            }
        }
        return bookingGoodList;
    }
}
