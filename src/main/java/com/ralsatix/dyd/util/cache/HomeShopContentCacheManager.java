/*
 * Stores shop data in one process-wide instance backed by a single string-keyed cache. Keys are
 * built by joining a shop account or factor with a type suffix. Shop init data, the home list,
 * operator factor data, activity summaries and the current shop account are plain get and put
 * calls by key. Gift keys are written only by saveAllGiftGoods, which first deletes a shop's old
 * buy-gift, full-gift, title and pop-title keys. It then stores new entries under keys that end in
 * a spend amount, a goods id or the pop title. The gift readers find entries by scanning every key
 * for a prefix, and for spend levels they read the amount back out of the key.
 */
package com.ralsatix.dyd.util.cache;

import android.text.TextUtils;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.ObjectUtil;
import com.ralsatix.dyd.applicationclass.FullGoodsResponse;
import com.ralsatix.dyd.applicationclass.GiftsListItemGoods;
import com.ralsatix.dyd.applicationclass.GoodsListItem;
import com.ralsatix.dyd.applicationclass.GoodsStock;
import com.ralsatix.dyd.applicationclass.ShopAllGiftResponse;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.type.GiftsListItemGoodsTitle;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.cache.impl.HashMapCacheImpl;
import com.ralsatix.dyd.util.cart.CartUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 店铺首页内容缓存管理器
 * <p/>
 * 1、店铺步骤和配置相关数据缓存。
 * <Key> shopAccount -- init
 * <p/>
 * 2、首页数据缓存
 * <Key> shop_list
 * <p/>
 * 3、运营因子配置数据缓存
 * <Key> operator_factor
 */
public class HomeShopContentCacheManager {
    private static final String TAG = "HomeShopCache";

    /**
     * getCachedKey appends these suffixes after "account-", so shop "12" gets "12-init".
     */
    private static final String T_SHOP_INIT_DATA = "init";
    private static final String T_SHOP_LIST_DATA = "shop_list";
    private static final String T_SHOP_OPERATOR_FACTOR_DATA = "operator_factor";
    private static final String T_ABS_SHOP_ACT_INFO = "abs-shop-act-info"; //更多活动信息缓存 key
    private static final String T_CURRENT_SHOP_ACCOUNT = "current_shop_account";

    private static final String T_ALL_GIFT_GOODS = "all-gifts";
    /**
     * saveAllGiftGoods appends "-" and the amount or goods id to shopAccount plus these suffixes.
     * For spend 100 in shop "12", the full gifts sit under "12-full-gift--100" and the title under
     * "12-full-title--100". T_BUY_GIFT has no trailing dash, so buy keys look like
     * "12-buy-gift-G1".
     */
    private static final String T_FULL_GIFT = "-full-gift-"; //满送赠品列表缓存
    private static final String T_BUY_GIFT = "-buy-gift"; //买送赠品列表缓存
    private static final String T_FULL_TITLE = "-full-title-"; //满送主题
    private static final String T_FULL_POP_TITLE = "-full-pop-title-"; //满送往往活动区分标题

    private static final HomeShopContentCacheManager INSTANCE = new HomeShopContentCacheManager();

    /**
     * Every entry of this manager lives in this one cache, so all kinds of data share one key
     * namespace and differ only by suffix.
     */
    private XXCache mCacheDel = new HashMapCacheImpl();

    public static HomeShopContentCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * 判断是否已经缓存了指定店铺account的业务数据。
     *
     * @param shopAccount 店铺account
     * @return 是否已缓存
     */
    public boolean hasCachedShopInitData(String shopAccount) {
        return mCacheDel.hasCached(getCachedKey(shopAccount, T_SHOP_INIT_DATA));
    }


    /**
     * 加载指定店铺的缓存业务数据
     *
     * @param shopAccount 店铺account
     * @return 指定店铺的缓存结构数据
     */
    public Object getCachedShopInitData(String shopAccount) {
        return mCacheDel.get(getCachedKey(shopAccount, T_SHOP_INIT_DATA));
    }

    /**
     * 保存店铺业务流程数据到缓存中
     *
     * @param shopAccount 门店account
     * @param value       返回数据实体
     */
    public void saveShopInitData(String shopAccount, Object value) {
        mCacheDel.put(getCachedKey(shopAccount, T_SHOP_INIT_DATA), value);
    }

    /**
     * 移除缓存中指定的店铺业务流程数据
     *
     * @param shopAccount 门店account
     */
    public void removeShopInitData(String shopAccount) {
        mCacheDel.remove(getCachedKey(shopAccount, T_SHOP_INIT_DATA));
    }

    /**
     * Matches keys like "12-init", so only shop accounts made entirely of digits are removed.
     * Removal goes through the key-set iterator rather than mCacheDel.remove.
     */
    public void removeAllShopInitData() {
        Set<String> keys = mCacheDel.keySet();
        Iterator<String> iterator = keys.iterator();
        String reg = "^([\\d]+)-init$";
        while (iterator.hasNext()) {
            String it = iterator.next();
            if (it.matches(reg)) {
                iterator.remove();
            }
        }
    }

    /**
     * 获得缓存中的主页面配置数据
     *
     * @return
     */
    public Object getCachedShopListData() {
        return mCacheDel.get(T_SHOP_LIST_DATA);
    }

    public void saveHomeShopListData(Object value) {
        mCacheDel.put(T_SHOP_LIST_DATA, value);
    }


    /**
     * 是否包含了运营因子的缓存数据
     *
     * @param operatorFactor 运营因子，枚举
     * @return boolean
     */
    public boolean hasCachedOperatorFactorData(String operatorFactor) {
        return mCacheDel.hasCached(getCachedKey(operatorFactor, T_SHOP_OPERATOR_FACTOR_DATA));
    }

    /**
     * 获得运营因子的缓存数据
     *
     * @param operatorFactor 运营因子，枚举
     * @return 缓存数据
     */
    public Object getCachedOperatorFactorData(String operatorFactor) {
        return mCacheDel.get(getCachedKey(operatorFactor, T_SHOP_OPERATOR_FACTOR_DATA));
    }

    /**
     * 保存运营因子的缓存数据
     *
     * @param operatorFactor 运营因子，枚举
     */
    public void saveOperatorFactorData(String operatorFactor, Object value) {
        mCacheDel.put(getCachedKey(operatorFactor, T_SHOP_OPERATOR_FACTOR_DATA), value);
    }

    /**
     * 是否包含了摘要更多活动信息
     *
     * @param shopAccount 门店ID
     * @return boolean
     */
    public boolean hasCacheAbsActivity(String shopAccount) {
        return mCacheDel.hasCached(getCachedKey(shopAccount, T_ABS_SHOP_ACT_INFO));
    }

    /**
     * 存储摘要更多活动信息
     *
     * @param shopAccount 门店ID
     */
    public void saveAbsActivity(String shopAccount, Object value) {
        mCacheDel.put(getCachedKey(shopAccount, T_ABS_SHOP_ACT_INFO), value);
    }

    /**
     * 获得摘要更多活动信息
     *
     * @param shopAccount 门店ID
     * @return
     */
    public Object getAbsActivity(String shopAccount) {
        return mCacheDel.get(getCachedKey(shopAccount, T_ABS_SHOP_ACT_INFO));
    }

    /**
     * 保存当前的店铺ID
     *
     * @param shopAccount 店铺account
     */
    public void saveCurrentShopAccount(String shopAccount) {
        mCacheDel.put(T_CURRENT_SHOP_ACCOUNT, shopAccount);
    }

    /**
     * 获得当前缓存的account
     *
     * @return
     */
    public String getCurrentShopAccount() {
        // A missing value yields the empty string rather than null.
        Object shopAccount = mCacheDel.get(T_CURRENT_SHOP_ACCOUNT);
        if (shopAccount != null) {
            shopAccount = (String)shopAccount;
        } else {
            shopAccount = "";
        }

        return (String)shopAccount;
    }

    /**
     * 清空指定shopAccount的全部赠品数据
     *
     * @param shopAccount
     */
    public void clearAllGiftGoods(String shopAccount)
    {
        // With a null response only the old buy and full gift lists and titles are removed, and
        // nothing new is stored.
        saveAllGiftGoods(shopAccount, null);
    }

    /**
     * 缓存全部可获得的赠品信息
     */
    public void saveAllGiftGoods(String shopAccount,ShopAllGiftResponse response)
    {
        XXLog.d(TAG, "saveAllGiftGoods: " + response);
        String prefixFullGift = shopAccount + T_FULL_GIFT;
        String prefixBuyGift = shopAccount + T_BUY_GIFT;
        String prefixFullTitle = shopAccount + T_FULL_TITLE;
        String prefixFullPopTitle = shopAccount + T_FULL_POP_TITLE;
        // Keys are gathered first and removed after the scan, so the cache is not changed while
        // its key set is being iterated.
        Iterator<String> iterator = mCacheDel.keySet().iterator();

        List<String> removedKeys = new ArrayList<String>();
        while (iterator.hasNext())
        {
            String key = iterator.next();
            if (key.startsWith(prefixBuyGift) || key.startsWith(prefixFullGift)
                    || key.startsWith(prefixFullTitle) || key.startsWith(prefixFullPopTitle))
            {
                removedKeys.add(key);
            }
        }

        if (!removedKeys.isEmpty())
        {
            for (String key : removedKeys)
            {
                mCacheDel.remove(key);
            }

            removedKeys.clear();
        }

        // With a null response the method ends after the removal, leaving the shop with no gift
        // entries.
        if (response != null)
        {
            HashMap<String,FullGoodsResponse> fullgood = response.getFullgood();
            if (fullgood != null && !fullgood.isEmpty())
            {
                for (String key : fullgood.keySet())
                {
                    String keyFull = String.format("%s-%s",prefixFullGift,key);
                    String keyTile = String.format("%s-%s",prefixFullTitle,key);
                    FullGoodsResponse fullGoodsResponse = fullgood.get(key);
                    LinkedList<ShopGoods> giftgoodList = fullGoodsResponse.getGiftgoodList();
                    // A list and its title are stored only for a non-empty gift list, so a spend
                    // level without gifts has no title key and the title-based readers skip it.
                    // The cart update below still runs for every level.
                    if (!ObjectUtil.isEmpty(giftgoodList)) {
                        mCacheDel.put(keyFull, giftgoodList);
                        mCacheDel.put(keyTile, fullGoodsResponse.getTitle());
                    }
                    //更新购物车缓存的满送赠品的状态
                    CartUtil.updateFullGiftCache(shopAccount, key, giftgoodList);
                }
            }

            HashMap<String,LinkedList<ShopGoods> > giftgood = response.getGiftgood();
            if (giftgood != null)
            {
                for (String key : giftgood.keySet())
                {
                    String keyGift = String.format("%s-%s",prefixBuyGift,key);
                    // Buy-gift lists are stored even when empty, under the same goods-id key that
                    // getCachedGoodsGift builds.
                    mCacheDel.put(keyGift,giftgood.get(key));
                }
            }
            String popTitle = response.getPopuptitle();
            if (!TextUtils.isEmpty(popTitle)) {
                // The pop title is also part of the key, so a later save with a different title
                // still finds and removes it through the prefix scan above.
                String keyPopTitle = String.format("%s-%s",prefixFullPopTitle,popTitle);
                mCacheDel.put(keyPopTitle, popTitle);
            }
        }
    }

    /**
     * 获得缓存满送商品
     *
     * @param shopAccount 店铺account
     * @param amount      商品原价
     */
    public List<ShopGoods> getCachedFullGift(String shopAccount, float amount) {
        String prefixFullGift = shopAccount + T_FULL_GIFT;
        // The amount is turned into text by PriceUtil.formatPrice, so a list is found only when
        // that text equals the key from the response's fullgood map.
        String key = String.format("%s-%s", prefixFullGift, PriceUtil.formatPrice(amount));
        return (List<ShopGoods>) mCacheDel.get(key);
    }

    /**
     * 获得全部满送商品
     *
     * @param shopAccount 店铺account
     * @return
     */
    public List<ShopGoods> getCachedFullGift(String shopAccount) {
        String prefixFullGift = shopAccount + T_FULL_GIFT;
        List<ShopGoods> goodses = new LinkedList<ShopGoods>();
        // Gathers every full-gift list of the shop in key-set iteration order, without removing
        // duplicates.
        for (String key : mCacheDel.keySet()) {
            if (key.startsWith(prefixFullGift)) {
                List<ShopGoods> shgs = (List<ShopGoods>) mCacheDel.get(key);
                if (!ObjectUtil.isEmpty(shgs)) {
                    goodses.addAll(shgs);
                }
            }
        }

        return goodses;
    }

    /**
     * 获得全部买送商品
     *
     * @param shopAccount 店铺account
     * @return
     */
    public List<ShopGoods> getCachedBuyGift(String shopAccount) {
        String prefixBuyGift = shopAccount + T_BUY_GIFT;

        List<ShopGoods> goodses = new LinkedList<ShopGoods>();
        for (String key : mCacheDel.keySet()) {
            if (key.startsWith(prefixBuyGift)) {
                List<ShopGoods> shgs = (List<ShopGoods>) mCacheDel.get(key);
                if (!ObjectUtil.isEmpty(shgs)) {
                    goodses.addAll(shgs);
                }
            }
        }

        return goodses;
    }

    /**
     * 获得全部满送商品,以满贺标题为key，备注满送商品列表
     *
     * @param shopAccount
     * @return
     */
    public Map<String, List<ShopGoods>> getCachedFullGiftsWithTitle(String shopAccount) {
        String prefixFullGift = shopAccount + T_FULL_GIFT;
        String prefixFullTitle = shopAccount + T_FULL_TITLE;
        Map<String, List<ShopGoods>> data = new HashMap<String, List<ShopGoods>>();
        for (String key : mCacheDel.keySet()) {
            if (key.startsWith(prefixFullTitle)) {
                String title = (String) mCacheDel.get(key);
                // The extra 1 skips the joining dash, so "12-full-title--100" gives "100", which
                // rebuilds "12-full-gift--100". Titles are map keys, so levels that share a title
                // keep only one list.
                String amount = key.substring(prefixFullTitle.length() + 1);
                String keyFullGift = String.format("%s-%s", prefixFullGift, amount);
                List<ShopGoods> goods = (List<ShopGoods>) mCacheDel.get(keyFullGift);
                data.put(title, goods);
            }
        }

        return data;
    }

    /**
     * 获得匹配当前购物车总价的满送商品
     *
     * @param shopAccount 门店
     * @return 满足条件的满赠商品
     */
    public List<GoodsListItem> getCachedMatchFullGifts(String shopAccount, float orderAmount) {
        List<GoodsListItem> itemList = new ArrayList<GoodsListItem>();
        String prefixFullGift = shopAccount + T_FULL_GIFT;
        String prefixFullTitle = shopAccount + T_FULL_TITLE;
        //Temp map
        Map<Integer, List<GoodsListItem>> itemMap = new HashMap<Integer, List<GoodsListItem>>();
        for (String key : mCacheDel.keySet()) {
            if (key.startsWith(prefixFullTitle)) {
                // The text after the prefix must parse as an int, or NumberFormatException is
                // thrown; the int is then formatted back to find the gift list. With order 150 and
                // levels 100 and 200, only 100 is taken.
                int amount = Integer.parseInt(key.substring(prefixFullTitle.length() + 1));
                if (amount <= orderAmount) {
                    String keyFullGift = String.format("%s-%s", prefixFullGift, amount);
                    List<ShopGoods> goods = (List<ShopGoods>) mCacheDel.get(keyFullGift);
                    // Each level reached gets a title row followed by one copied row per gift; an
                    // empty or missing gift list still records an empty entry.
                    List<GoodsListItem> tempList = new ArrayList<GoodsListItem>();
                    if (!ObjectUtil.isEmpty(goods)) {
                        GiftsListItemGoodsTitle titleItem = new GiftsListItemGoodsTitle();
                        titleItem.setTitle((String) mCacheDel.get(key));
                        tempList.add(titleItem);
                        for (ShopGoods shopGoods : goods) {
                            GiftsListItemGoods itemGoods = new GiftsListItemGoods();
                            try {
                                // A failed copy is only printed, and the new row is added anyway.
                                GiftsListItemGoods.copyFields(itemGoods, shopGoods);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tempList.add(itemGoods);
                        }
                    }

                    itemMap.put(amount, tempList);
                }
            }
        }

        // Levels are appended in ascending amount because HashMap order is undefined, so the rows
        // for 50 come before those for 100.
        if (!itemMap.isEmpty()) {
            List<Integer> keyList = new ArrayList<Integer>(itemMap.keySet());
            Collections.sort(keyList);
            for (Integer key : keyList) {
                itemList.addAll(itemMap.get(key));
            }
        }

        return itemList;
    }

    /**
     * 获取满足条件的全部满送商品，不区分满贺标题
     *
     * @param shopAccount
     * @param orderAmount 订单总额
     * @return
     */
    public List<ShopGoods> getCachedMatchFullGiftsList(String shopAccount, float orderAmount) {
        List<ShopGoods> itemList = new ArrayList<ShopGoods>();
        String prefixFullGift = shopAccount + T_FULL_GIFT;
        String prefixFullTitle = shopAccount + T_FULL_TITLE;
        // Uses the same threshold test as getCachedMatchFullGifts but returns only the gifts, in
        // key-set order.
        for (String key : mCacheDel.keySet()) {
            if (key.startsWith(prefixFullTitle)) {
                int amount = Integer.parseInt(key.substring(prefixFullTitle.length() + 1));
                if (amount <= orderAmount) {
                    String keyFullGift = String.format("%s-%s", prefixFullGift, amount);
                    List<ShopGoods> goods = (List<ShopGoods>) mCacheDel.get(keyFullGift);
                    if (!ObjectUtil.isEmpty(goods)) {
                        itemList.addAll(goods);
                    }
                }
            }
        }

        return itemList;
    }

    /**
     * 获得满送赠品地逗起活动弹出标题
     *
     * @param shopAccount
     * @return 未找到时返回“”长度为0的字符串。
     */
    public String getCachedFullGiftsPopTitle(String shopAccount) {
        String popTitle = "";
        String prefixFullPopTitle = shopAccount + T_FULL_POP_TITLE;
        // If several pop-title keys exist, the value of the last one iterated is returned.
        for (String key : mCacheDel.keySet()) {
            if (key.startsWith(prefixFullPopTitle)) {
                Object value = mCacheDel.get(key);
                if (value instanceof String) {
                    popTitle = (String) value;
                }
            }
        }

        return popTitle;
    }

    /**
     * Sets stock in place on cached ShopGoods objects in every full-gift and buy-gift list of the
     * shop where spid, hdlx and gmspid all equal those of goodsStock. Nothing new is put into the
     * cache.
     */
    public void updateGiftGoodsStatus(String shopId, GoodsStock goodsStock) {
        String prefixFullGift = shopId + T_FULL_GIFT;
        for (String key : mCacheDel.keySet()) {
            if (key.startsWith(prefixFullGift)) {
                List<ShopGoods> shgs = (List<ShopGoods>) mCacheDel.get(key);
                if (!ObjectUtil.isEmpty(shgs)) {
                    for (ShopGoods shopGoods : shgs) {
                        if (shopGoods.getSpid().equals(goodsStock.getSpid()) && shopGoods.getHdlx() == goodsStock.getHdlx()
                                && shopGoods.getGmspid().equals(goodsStock.getGmspid())) {
                            shopGoods.setStock(goodsStock.getStock());
                        }
                    }
                }
            }
        }

        String prefixBuyGift = shopId + T_BUY_GIFT;
        for (String key : mCacheDel.keySet()) {
            if (key.startsWith(prefixBuyGift)) {
                List<ShopGoods> shgs = (List<ShopGoods>) mCacheDel.get(key);
                if (!ObjectUtil.isEmpty(shgs)) {
                    for (ShopGoods buyGiftGoods : shgs) {
                        if (buyGiftGoods.getSpid().equals(goodsStock.getSpid()) && buyGiftGoods.getHdlx() == goodsStock.getHdlx()
                                && buyGiftGoods.getGmspid().equals(goodsStock.getGmspid())) {
                            buyGiftGoods.setStock(goodsStock.getStock());
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据shopAccount和商品id获得当前该商品的可获得赠品列表
     *
     * @param shopAccount
     * @param goodsId
     * @return
     */
    public List<ShopGoods> getCachedGoodsGift(String shopAccount, String goodsId) {
        String prefixBuyGift = shopAccount + T_BUY_GIFT;
        // Builds "account-buy-gift-goodsId", the same key saveAllGiftGoods uses for the giftgood
        // map; returns null if it is absent.
        String key = String.format("%s-%s", prefixBuyGift, goodsId);
        return (List<ShopGoods>) mCacheDel.get(key);
    }

    /**
     * 清空全部数据
     */
    public void clear() {
        // Also drops non-gift entries such as the current shop account and the home list.
        mCacheDel.clear();
    }

    /**
     * Joins with one dash, so ("12", "init") gives "12-init"; operator factors use the same form.
     */
    private String getCachedKey(String shopAccount, String type) {
        return String.format("%s-%s", shopAccount, type);
    }

}
