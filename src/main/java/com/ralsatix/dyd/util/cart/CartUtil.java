/*
 * Keeps each shop's cached cart in step with goods lists, and computes cart prices and promotion
 * hints from it. Each operation first fetches the shop's DydApplication.CacheCartEntry and then
 * reads or mutates that shared entry directly. The entry holds a spot list, a booking list, a
 * single full-gift slot, a history map of full gifts keyed by formatted price, and per-cart maps
 * from a main goods' spid to its gift list. Add paths check a goods, compute a target count, then
 * route by hdlx to full-gift, buy-N-gift or plain handling and return a CR_ result code. Reduce
 * paths mirror this and then re-derive the gift lists, while the announcement methods compare
 * computed totals with the cached shop activity tiers to build a hint map.
 */
package com.ralsatix.dyd.util.cart;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.lib.base.utils.ContextProvider;
import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.lib.base.utils.ToastUtil;
import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.CashCoupon;
import com.ralsatix.dyd.applicationclass.FullCutActivitys;
import com.ralsatix.dyd.applicationclass.FullGiftActivity;
import com.ralsatix.dyd.applicationclass.GoodsStateInfo;
import com.ralsatix.dyd.applicationclass.GoodsStock;
import com.ralsatix.dyd.applicationclass.ShopAnnouncement;
import com.ralsatix.dyd.applicationclass.ShopCartInfo;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.fragment.SelectGiftFragment;
import com.ralsatix.dyd.func.BuyGiftDialogContainer;
import com.ralsatix.dyd.net.response.ShopActivityInfo;
import com.ralsatix.dyd.net.response.ShopActiviyResponse;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PriceUtil;
import com.ralsatix.dyd.util.cache.HomeShopContentCacheManager;
import com.ralsatix.dyd.views.dialog.AddCartAnimDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/** 购物车工具 */
public class CartUtil {
    private static final String TAG = "CartUtil";

    /** 商品可以成功加入购物车 */
    public static final int CR_SUCCESS = 1;
    /** 商品可以成功加入购物车， 因为是更换赠品 */
    public static final int CR_SUC_FUL_GIFT_REMOVED = 5;
    /** 商品可以成功加入购物车，并举行买N赠N的相关交互 */
    public static final int CR_SUC_ADD_BUY_N_GIFT = 2;
    /** 商品可以成功加入购物车，并举行满赠商品的相关交互 */
    public static final int CR_SUC_ADD_FULL_GIFT = 3;
    /** 由于超过限购限制商品无法添加到购物车 */
    public static final int CR_FAILED_GOT_LIMIT = -1;
    /** 由于购物车中没有商品无法添加满赠商品 */
    public static final int CR_FAILED_ADD_FULL_GIFT = -3;
    /** 该商品不允许加入到当前购物车 */
    public static final int CR_FAILED_NOT_ALLOWED = -5;
    /** 由于商品已经下架， 那么该商品无法加入到购物车 */
    public static final int CR_FAILED_SELL_OUT = -4;
    /** 已经同时添加了该商品的预售和现货， 无法再次添加 */
    public static final int CR_FAILED_DUPLICATE = -6;

    public static final int CR_FAILED_GIT_CRACK = -2;


    /** 过滤购物车的商品到数据集合， 用于共用购物车 */
    public static void filterByCart(List<ShopGoods> origins, String shopAccount) {
        // Resets every goods in origins to zero and then adds back the quantities held in the spot
        // and booking carts, so a goods present in both shows their sum. The cart entries are
        // refreshed from the list items along the way. origins must not be null, because the
        // full-gift loop below iterates it without a check.
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopAccount);
        List<ShopGoods> spotCartGoods = entry.getSpotGoodsList();
        List<ShopGoods> bookingCartGoods = entry.getBookingGoodsList();

        if (!ObjectUtil.isEmpty(origins)) {
            // Zeroing must come first because updateComingGoodsByCart adds to the list item's
            // existing count. Without it, an item already showing 2 that also sits in the spot
            // cart with 2 would end at 4.
            setSelectNone(origins);
        }

        // 更新现货购物车
        if (!ObjectUtil.isEmpty(spotCartGoods)) {
            updateComingGoodsByCart(origins, spotCartGoods);
        }

        // 更新预售购物车
        if (!ObjectUtil.isEmpty(bookingCartGoods)) {
            updateComingGoodsByCart(origins, bookingCartGoods);
        }

        // 过滤满赠
        ShopGoods fulGift = entry.getFullGiftGoods();
        // Full-gift (hdlx 5) items are then set to the full-gift slot's count instead of the
        // summed value, so the slot wins over any spot or booking entry. With no slot set, they
        // keep the summed value.
        for (ShopGoods shg : origins) {
            if (shg.getHdlx() == 5) {
                updateComingGoodsByFullGift(shg, fulGift);
            }
        }
    }

    /** 由于同时加入到两种购物车时， 数量会产生变化 */
    private static void updateComingGoodsByCart(List<ShopGoods> origins, List<ShopGoods> cartList) {
        // Matching uses ShopGoods.equals through contains and indexOf. For each cart entry found
        // in origins, the entry's own count is saved, the entry is refreshed from the list item,
        // the list item's count grows by the saved value, and the entry gets the saved value back.
        // Example: a list item starts at 0, spot holds 2 and booking holds 3; after both passes
        // the list item shows 5 while the two entries still hold 2 and 3.
        for (ShopGoods shg : cartList) {
            int cartCount = shg.getSelectedCount();
            if (origins.contains(shg)) {
                int idx = origins.indexOf(shg);
                ShopGoods aShg = origins.get(idx);
                shg.updateFromSrc(aShg);

                // 更新购物车商品信息后恢复购物车数量
                aShg.setSelectedCount(aShg.getSelectedCount() + cartCount);
                shg.setSelectedCount(cartCount);
            }
        }
    }

    /** 满赠会调用上面的双份加购问题， 特殊处理一下 */
    private static void updateComingGoodsByFullGift(ShopGoods coming, ShopGoods fullGift) {
        // Does nothing when there is no full-gift slot or when the spids differ. Otherwise the
        // slot is refreshed from the incoming goods, and both objects end with the slot's previous
        // count.
        if (ObjectUtil.isNull(fullGift)) {
            return;
        }

        if (!coming.getSpid().equals(fullGift.getSpid())) {
            return;
        }

        // The count is read before updateFromSrc so that whatever that call copies, the slot keeps
        // its own quantity and the incoming goods mirrors it.
        int cartCount = fullGift.getSelectedCount();
        // 更新购物车商品信息后恢复购物车数量
        fullGift.updateFromSrc(coming);
        fullGift.setSelectedCount(cartCount);
        coming.setSelectedCount(cartCount);
    }

    /** 过滤单个商品到购物车 */
    public static void filterByCart(ShopGoods goods, String shopAccount) {
        // Unlike the list overload, this sets the goods' count directly to the sum of its spot and
        // booking entries and does not refresh the cart entries from it. A full-gift (hdlx 5)
        // goods takes the slot's count instead. goods must be non-null, since getHdlx is called on
        // it before the null test.
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopAccount);
        List<ShopGoods> spotCartGoods = entry.getSpotGoodsList();
        List<ShopGoods> bookingCartGoods = entry.getBookingGoodsList();

        // 特殊处理满赠问题
        if (goods.getHdlx() == 5) {
            updateComingGoodsByFullGift(goods, entry.getFullGiftGoods());
        } else if (!ObjectUtil.isNull(goods)) {
            // With both carts empty the count is simply zeroed; otherwise both lists are queried
            // with contains, so each must be non-null here.
            if (ObjectUtil.isEmpty(spotCartGoods) && ObjectUtil.isEmpty(bookingCartGoods)) {
                setSelectNone(goods);
            } else {
                // Example: spot holds the goods with 2 and booking with 1, giving 3. A goods in
                // neither list ends at 0 through setSelectNone.
                int selectCount = 0;
                if (spotCartGoods.contains(goods)) {
                    ShopGoods addedGoods = spotCartGoods.get(spotCartGoods.indexOf(goods));
                    selectCount += addedGoods.getSelectedCount();
                }

                if (bookingCartGoods.contains(goods)) {
                    ShopGoods addedGoods = bookingCartGoods.get(bookingCartGoods.indexOf(goods));
                    selectCount += addedGoods.getSelectedCount();
                }

                // 没有加入购物车中
                if (selectCount == 0) {
                    setSelectNone(goods);
                } else {
                    goods.setSelectedCount(selectCount);
                }
            }
        }
    }

    /** 设置当前商品集合中没有选择 */
    private static void setSelectNone(List<ShopGoods> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        for (ShopGoods shg : items) {
            setSelectNone(shg);
        }
    }

    /** 设置当前商品没有选择 */
    public static void setSelectNone(ShopGoods shg) {
        shg.setSelectedCount(0);
    }

    /** 按步长增加当前商品在购物车中的数量 */
    public static int addGoodsAmount2Cart(final String shopId, ShopGoods item) {
        // Step-wise add that routes by sale type: addGood2CartByOneStep calls
        // addGoods2CartOnGlobal with oneStep true.
        return addGood2CartByOneStep(shopId, item);
    }

    /**
     * 从现货和预售购物车同时删除
     *
     * @return 固定返回1
     */
    public static int reduceGoodsAmountFromCart(String shopId, ShopGoods item) {
        // Decrements the goods by one in a single cart: the spot entry if item equals one,
        // otherwise the booking entry. reduceGoodsAmountFromSpotCart always returns 1, so once a
        // spot entry is found the method returns after it and the booking list is left alone.
        // item's count is rebased rather than simply decremented, which keeps its share from the
        // other cart.
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);

        // 这里需要特殊处理满赠情况
        if (item.getHdlx() == 5) {
            // For a full-gift (hdlx 5) item the displayed count is zeroed and the full-gift slot
            // is emptied before the list lookups. The history map is read but left unchanged.
            item.setSelectedCount(0);
            String fullPrice = PriceUtil.formatPrice(item.getMsje());
            Map<String, ShopGoods> fullGiftHistory = entry.getFullGiftHistory();
            if (!fullGiftHistory.containsKey(fullPrice)) {
                // nothing to do
            }

            // 清空满赠的商品
            entry.setFullGiftGoods(null);
        }

        // ori is the displayed total, so each cart change is applied as a delta. Example: item
        // shows 5 from spot 2 and booking 3; spot goes from 2 to 1, and item becomes 5 − 2 + 1 =
        // 4.
        int ori = item.getSelectedCount();

        // 从spot中删除
        List<ShopGoods> spotGoodsList = entry.getSpotGoodsList();
        if (!ObjectUtil.isEmpty(spotGoodsList) && spotGoodsList.contains(item)) {
            ShopGoods shopGoods = spotGoodsList.get(spotGoodsList.indexOf(item));
            int oriCount = shopGoods.getSelectedCount();
            int sub = reduceGoodsAmountFromSpotCart(shopId, shopGoods);
            if (sub <= 0) {
                // nothing to do
            } else {
                ori = ori - oriCount + shopGoods.getSelectedCount();
                item.setSelectedCount(ori);
                return 1;
            }
        }

        // 从预售购物车中删除
        List<ShopGoods> bookingGoodsList = entry.getBookingGoodsList();
        if (!ObjectUtil.isEmpty(bookingGoodsList) && bookingGoodsList.contains(item)) {
            ShopGoods shopGoods = bookingGoodsList.get(bookingGoodsList.indexOf(item));
            int oriCount = shopGoods.getSelectedCount();
            int sub = reduceGoodsAmountFromBookingCart(shopId, shopGoods);
            if (sub <= 0) {
                // nothing to do
            } else {
                // Reached only when item is absent from the spot list, and applies the same
                // rebasing with the booking entry's old and new counts.
                ori = ori - oriCount + shopGoods.getSelectedCount();
                item.setSelectedCount(ori);
            }
        }
        return 1;
    }

    /**
     * 从现货删除购物车商品
     *
     * @return 固定返回1
     */
    public static int reduceGoodsAmountFromSpotCart(String shopId, ShopGoods item) {
        // Delegates with saleType 0, so the passed object itself is decremented and written to the
        // spot cart.
        return reduceGoodsAmountFromCart(shopId, item, 0);
    }

    public static int reduceGoodsAmountFromSpotCartMain(String shopId, ShopGoods item) {
        // Starts with cartType 0. The three-argument form switches it to 1 when the goods is found
        // only in the booking list.
        return reduceGoodsAmountFromSpotCartMain(shopId, item, 0);
    }

    public static int reduceGoodsAmountFromSpotCartMain(String shopId, ShopGoods item, int cartType) {
        // Starts from a detached copy of item that carries item's count, so a goods found in
        // neither cart is still decremented and handed to updateShopCart as that copy. The cart
        // entry and item are each decremented by one independently, so item's displayed total may
        // still include the other cart's share.
        ShopGoods shopGoods = new ShopGoods();
        shopGoods.updateFromSrc(item);
        shopGoods.setSelectedCount(item.getSelectedCount());

        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);
        List<ShopGoods> spotGoodsList = entry.getSpotGoodsList();
        List<ShopGoods> bookingGoodsList = entry.getBookingGoodsList();
        // An equal cart entry replaces the copy. Spot is checked first; a booking hit forces
        // cartType to 1 so later writes and gift lookups use the booking maps.
        if (spotGoodsList.contains(item)) {
            shopGoods = spotGoodsList.get(spotGoodsList.indexOf(item));
        } else if (bookingGoodsList.contains(item)) {
            shopGoods = bookingGoodsList.get(bookingGoodsList.indexOf(item));
            cartType = 1;
        }
        int selectCount = shopGoods.getSelectedCount();

        // An hdlx 7 entry whose count equals getNfqs is dropped to zero in one step. Example: with
        // getNfqs 6, a count of 6 goes to 0, while a count of 7 goes to 6 through the branch
        // below.
        if (shopGoods.getHdlx() == 7
                && selectCount == shopGoods.getNfqs()) {
            shopGoods.setSelectedCount(0);
            item.setSelectedCount(0);
            DydApplication.updateShopCart(shopId, shopGoods, cartType);
        } else {
            int newCount = selectCount - 1;
            shopGoods.setSelectedCount(newCount);
            item.setSelectedCount(item.getSelectedCount() - 1);
            // 满赠商品需要特殊处理一下
            ShopGoods fullGiftGoods = entry.getFullGiftGoods();
            // When the decremented entry is the current full gift, the slot and its history entry
            // under the formatted getMsje key are cleared, and updateShopCart is not called. The
            // loop removes that key directly from the map and breaks at once, so the iterator is
            // never advanced after the map changes.
            if (fullGiftGoods != null && fullGiftGoods.equals(shopGoods)) {
                entry.setFullGiftGoods(null);
                Map<String, ShopGoods> fullGiftHistory = entry.getFullGiftHistory();
                if (fullGiftHistory != null) {
                    Iterator<Map.Entry<String, ShopGoods>> it = fullGiftHistory.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, ShopGoods> certainGoods = it.next();
                        float key = fullGiftGoods.getMsje();
                        String keyString = PriceUtil.formatPrice(key);
                        if (keyString.equals(certainGoods.getKey())) {
                            fullGiftHistory.remove(keyString);
                            break;
                        }
                    }
                }
            } else {
                DydApplication.updateShopCart(shopId, shopGoods, cartType);
            }

            // 更新买N赠N的相关赠送信息
            boolean hasBuyGiveN = isGoodsHasGiftGoods(shopId,shopGoods.getSpid(), cartType);
            // Gift bookkeeping runs after the decrement, so the checks below see the new count.
            // isGoodsHasGiftGoods is true only for a non-empty gift list in the chosen cart.
            int hdlx = shopGoods.getHdlx();
            if (hasBuyGiveN) {
                LinkedList<ShopGoods> giftGoodses = getOriginGiftGoods(shopId,
                        shopGoods.getSpid(), cartType);
                int giftGoodsAmount = getGiftGoodsAmount(shopGoods.getSpid(), giftGoodses);

                // 当前可以赠送的数量小于已选择赠送的商品数量， 应该去除一些已经选择的商品
                if (shopGoods.getSfyzp() == 1) {
                    // Only goods with getSfyzp 1 trim their exchange gifts. When the non-self gift
                    // units exceed the new count, one unit is taken from the most recent non-self
                    // gift. Example: the count drops to 2 while gifts total 3, so the newest gift
                    // loses one unit.
                    if (giftGoodsAmount > shopGoods.getSelectedCount()) {
                        reduceOneGiftGoods(shopGoods.getSpid(), giftGoodses);
                    }
                }

                // 如果是买赠n， 应该更新赠送相关信息
                if (hdlx == 10) {
                    // For hdlx 10 the self-gift quantity is recomputed from the new count and
                    // stored through setBuyNGiftAmount. Then an entry equal to the goods in this
                    // gift list is removed when the result is 0, or otherwise given the new count.
                    int times = getBuyNGiftAmount(shopGoods);
                    setBuyNGiftAmount(shopId, shopGoods, times, cartType);
                    int location = giftGoodses.indexOf(shopGoods);
                    XXLog.d(TAG, "times:" + times);
                    XXLog.d(TAG, "location:" + location);
                    // 现在应该买N赠N的数量是零，则应该清楚购物车中的值
                    if (times == 0 && location != -1) {
                        giftGoodses.remove(location);
                    } else if (location != -1) {
                        ShopGoods s = giftGoodses.get(location);
                        s.setSelectedCount(times);
                    }
                }
            }
        }
        return 1;
    }

    /**
     * 从预售删除购物车商品
     *
     * @return 固定返回1
     */

    public static int reduceGoodsAmountFromBookingCart(String shopId, ShopGoods item) {
        // Delegates with saleType 1, so the passed object is decremented and written to the
        // booking cart.
        return reduceGoodsAmountFromCart(shopId, item, 1);
    }

    public static int reduceGoodsAmountFromCart(String shopId, ShopGoods item, int saleType) {
        // Mutates the passed object and hands it to updateShopCart with saleType as the cart type.
        // It follows the same batch and gift rules as reduceGoodsAmountFromSpotCartMain but has no
        // full-gift slot handling. The return value is always 1.
        int selectCount = item.getSelectedCount();

        // Batch rule: an hdlx 7 goods at exactly getNfqs drops straight to 0 and skips the gift
        // updates below.
        if (item.getHdlx() == 7
                && selectCount == item.getNfqs()) {
            item.setSelectedCount(0);
            DydApplication.updateShopCart(shopId, item, saleType);
        } else {
            // A plain one-unit decrement; nothing here stops the count going below zero when it
            // was already 0.
            int newCount = selectCount - 1;
            item.setSelectedCount(newCount);
            DydApplication.updateShopCart(shopId, item, saleType);

            // 更新买N赠N的相关赠送信息
            boolean hasBuyGiveN = isGoodsHasGiftGoods(shopId,item.getSpid(), saleType);
            // Gift lists are looked up in the cart chosen by saleType: 0 means spot, any other
            // value means booking.
            int hdlx = item.getHdlx();
            if (hasBuyGiveN) {
                LinkedList<ShopGoods> giftGoodses = getOriginGiftGoods(shopId,
                        item.getSpid(), saleType);
                int giftGoodsAmount = getGiftGoodsAmount(item.getSpid(), giftGoodses);

                // 当前可以赠送的数量小于已选择赠送的商品数量， 应该去除一些已经选择的商品
                if (item.getSfyzp() == 1) {
                    // When the non-self gift units now exceed the goods' count, the newest
                    // non-self gift loses one unit and is removed at zero.
                    if (giftGoodsAmount > item.getSelectedCount()) {
                        reduceOneGiftGoods(item.getSpid(), giftGoodses);
                    }
                }

                // 如果是买赠n， 应该更新赠送相关信息
                if (hdlx == 10) {
                    // Recomputes the buy-N self gift from the decremented count. Example: with
                    // getGmfs 2, getZsfs 1 and getZssx 5, going from 4 to 3 drops the free units
                    // from 2 to 1.
                    int times = getBuyNGiftAmount(item);
                    setBuyNGiftAmount(shopId, item, times, saleType);
                    int location = giftGoodses.indexOf(item);
                    XXLog.d(TAG, "times:" + times);
                    XXLog.d(TAG, "location:" + location);
                    // 现在应该买N赠N的数量是零，则应该清楚购物车中的值
                    if (times == 0 && location != -1) {
                        giftGoodses.remove(location);
                    } else if (location != -1) {
                        ShopGoods s = giftGoodses.get(location);
                        s.setSelectedCount(times);
                    }
                }
            }
        }
        return 1;
    }

    /** 添加商品到现货购物车中去（按选择的数量添加）*/
    public static int addGoods2SpotCartByAmount(final String shopId, ShopGoods item) {
        // By-amount spot add: the goods' selected count is added to whatever the spot cart already
        // holds for it.
        return addGoods2SpotCart(shopId, item, false);
    }

    /** 添加商品到预售购物车中去（按选择的数量添加）*/
    public static int addGoods2BookingCartByAmount(final String shopId, ShopGoods item) {
        // By-amount booking add: the goods' selected count is added to whatever the booking cart
        // already holds for it.
        return addGoods2BookingCart(shopId, item, false);
    }

    /** 添加商品到现货购物车中去（按商品步长）*/
    public static int addGoods2SpotCartByStep(final String shopId, ShopGoods item) {
        // Step-wise spot add: one unit, or getNfqs for an hdlx 7 goods at count 0.
        return addGoods2SpotCart(shopId, item, true);
    }

    /** 添加商品到现货购物车中去（按商品步长）*/
    public static int addGoods2SpotCartMain(final String shopId, ShopGoods item) {
        // Step-wise form of addGoods2SpotCartMain, for callers whose item count covers both carts.
        return addGoods2SpotCartMain(shopId, item, true);
    }

    /** 添加商品到现货购物车中去（按商品步长）*/
    public static int addGoods2SpotCartMain(final String shopId, ShopGoods item, boolean oneStep) {
        // Adds to the spot cart when item's count is the combined figure shown on screen. The
        // booking share is subtracted into a copy before counting, limits are tested against the
        // spot target plus that share, and item is finally reset to the spot result plus the
        // share. Example: item shows 5 and booking holds 2, so the copy holds 3; one step gives 4,
        // the limit test uses 6, the spot entry becomes 4 and item shows 6.
        int crVal = CR_SUCCESS;
        // 检查当前现货商品是否已经下架
        if (item.getGoodstate() == 1) {
            // A goods with getGoodstate 1 is refused before any cart state is read.
            crVal = CR_FAILED_SELL_OUT;
        } else if (item.getSaleType() == Configuration.SALE_TYPE_BOOKING) {
            // Booking goods are refused here with a toast rather than redirected to the booking
            // cart.
            ToastUtil.showMessage("现货商品列表中中不能添加预售的商品");
            crVal = CR_FAILED_NOT_ALLOWED;
        } else {
            // bookingCount stays 0 when the booking list has no entry equal to item.
            int bookingCount = 0;
            int hdlx = item.getHdlx();
            DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);
            List<ShopGoods> spotGoodsList = entry.getSpotGoodsList();
            List<ShopGoods> bookingGoodsList = entry.getBookingGoodsList();
            if (bookingGoodsList.contains(item)) {
                ShopGoods bookingGoods = bookingGoodsList.get(bookingGoodsList.indexOf(item));
                // 需要排除预售商品对现货限购的影响
                bookingCount = bookingGoods.getSelectedCount();
            }
            // 查找购物车中对应的商品，拿到商品数量
            ShopGoods shopGoods = new ShopGoods();
            // The copy isolates the arithmetic from item, which is only updated once the outcome
            // is known.
            shopGoods.updateFromSrc(item);
            // 单独将预售购物车中的商品种类和数量排除掉
            shopGoods.setSelectedCount(item.getSelectedCount() - bookingCount);

            // 获取推荐的可以添加的商品数量
            int newCount = calculateNewGoodsCount(shopGoods, entry.getSpotGoodsList(), oneStep);
            // getSfshdxy 1 goods go to addFavorableGoods and skip the limit, full-gift and buy-N
            // branches. item's displayed count is not updated on this path.
            if (item.getSfshdxy() == 1) {
                crVal = addFavorableGoods(shopId, shopGoods, newCount);
            } else if (isLimitedGoods(shopGoods) &&
                    testGotLimit(shopGoods, newCount + bookingCount)) {
                // The limit applies only to hdlx 1 to 6 and is tested on the combined spot and
                // booking total, so booking quantities count toward it.
                crVal = CR_FAILED_GOT_LIMIT;
            } else if (hdlx == 5) {
                // addFullGiftGoods reports success as 0 rather than CR_SUCCESS, which is why the
                // check below compares with 0.
                crVal = addFullGiftGoods(shopId, shopGoods);
                // 如果是添加成功， 则应该更新主界面显示的数字
                if (crVal == 0) {
                    // A copy count of 0 is shown as 1, plus the booking share.
                    int selectCount = shopGoods.getSelectedCount() == 0 ?
                            1 : shopGoods.getSelectedCount();
                    item.setSelectedCount(selectCount + bookingCount);
                }
            } else if (hdlx == 10) {
                // For hdlx 10 the copy is written to the cart type given by its sale type, and the
                // free units are recomputed.
                crVal = addBuyNGift(shopId, shopGoods, newCount);
                // 如果是添加成功， 则应该更新主界面显示的数字
                if (crVal == CR_SUC_ADD_BUY_N_GIFT) {
                    int selectCount = shopGoods.getSelectedCount() == 0 ?
                            1 : shopGoods.getSelectedCount();
                    item.setSelectedCount(selectCount + bookingCount);
                }
            } else {
                // Plain goods: the spot list is edited directly rather than through
                // updateShopCart. An existing entry gets the new count, or is removed when the
                // count is 0 or below.
                shopGoods.setSelectedCount(newCount);
                com.ralsatix.dyd.util.XXLog.d(TAG, "newCount2222:" + shopGoods.getSelectedCount());
                if (spotGoodsList.contains(item)) {
                    ShopGoods alreadyShg = spotGoodsList.get(spotGoodsList.indexOf(item));
                    if (shopGoods.getSelectedCount() <= 0) {
                        spotGoodsList.remove(alreadyShg);
                    } else {
                        alreadyShg.setSelectedCount(shopGoods.getSelectedCount());
                    }
                    com.ralsatix.dyd.util.XXLog.d(TAG, "newCount:" + alreadyShg.getSelectedCount());

                } else {
                    // A goods not yet in the spot list is added as the copy itself, so item and
                    // the cart entry stay separate objects.
                    spotGoodsList.add(shopGoods);
                    com.ralsatix.dyd.util.XXLog.d(TAG, "newCount1111:" + shopGoods.getSelectedCount());
                }

                // 更新主界面显示的商品数量
                int selectCount = shopGoods.getSelectedCount() == 0 ?
                        1 : shopGoods.getSelectedCount();
                // item is rebased to the spot result plus the booking share; a zero spot result is
                // displayed as 1.
                item.setSelectedCount(selectCount + bookingCount);
                crVal = CR_SUCCESS;
            }
        }
        return crVal;
    }



    /** 添加商品到预售购物车中去（按商品步长）*/
    public static int addGoods2BookingCartByStep(final String shopId, ShopGoods item) {
        // Step-wise booking add: one unit, or getNfqs for an hdlx 7 goods at count 0.
        return addGoods2BookingCart(shopId, item, true);
    }

    /** 按步长将商品添加到对应的购物车 */
    public static int addGood2CartByOneStep(final String shipId, ShopGoods item) {
        // Routes by sale type through addGoods2CartOnGlobal with step counting.
        return addGoods2CartOnGlobal(shipId, item, true);
    }

    /** 添加推荐的商品到购物车 */
    private static int addFavorableGoods(String shopId, ShopGoods shopGoods, int newCount) {
        // Keeps at most one getSfshdxy 1 goods in the carts. getFavorableGoods returns the first
        // such entry, spot before booking. If it differs from the incoming goods, the existing
        // ones are zeroed through removeFavorableGoods. That happens before the limit check, so a
        // refused request still zeroes the earlier one.
        int crVal = CR_SUCCESS;
        // 如果之前已经添加过商品了，则应该先删除之前的推荐商品
        ShopGoods favorable = CartUtil.getFavorableGoods(shopId, null);
        // equals on a null favorable returns false, so with none in the carts removeFavorableGoods
        // still runs and finds nothing to zero.
        if (!shopGoods.equals(favorable)) {
            CartUtil.removeFavorableGoods(shopId);
        }
        // 现在添加当前的推荐商品
        if (newCount > shopGoods.getMrxgsl() || newCount > shopGoods.getHdzsl()) {
            // Exceeding either getMrxgsl or getHdzsl shows a toast and returns CR_FAILED_GOT_LIMIT
            // without writing anything. A count equal to a cap is allowed.
            com.ralsatix.dyd.util.ToastUtil.showMessage(ContextProvider.getApplicationContext(),
                    R.string.tip_buy_at_most);
            crVal = CR_FAILED_GOT_LIMIT;
        } else {
            // 成功
            shopGoods.setSelectedCount(newCount);
            // SALE_TYPE_NORMAL writes to cart type 0; every other sale type writes to cart type 1.
            if (shopGoods.getSaleType() == Configuration.SALE_TYPE_NORMAL) {
                DydApplication.updateShopCart(shopId, shopGoods, 0);
            } else {
                DydApplication.updateShopCart(shopId, shopGoods, 1);
            }
        }

        return crVal;
    }

    /** 处理满赠商品添加购物车的逻辑 */
    private static int addFullGiftGoods(String shopId, ShopGoods shopGoods) {
        // Returns 0 on success, CR_FAILED_ADD_FULL_GIFT when both carts are empty, and
        // CR_FAILED_NOT_ALLOWED with a toast for every other refusal. The default is the refusal
        // code, so only the success branch changes it to 0.
        int crVal = CR_FAILED_NOT_ALLOWED;
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);
        List<ShopGoods> shopCartGoods = entry.getSpotGoodsList();
        List<ShopGoods> bookCartGoods = entry.getBookingGoodsList();

        // 判断购物车中的金额有没有满足添加条件
        float selectCartPrice = calculateCartPrice(shopId);
        // Uses calculateCartPrice, which subtracts any full-cut discount and includes the current
        // slot's getLsj. Example: with getMsje 100, a cart at 95 after discount is refused with
        // the formatted 100 in the message.
        if (selectCartPrice < shopGoods.getMsje()) {
            String gPrice = PriceUtil.formatPrice(shopGoods.getMsje());
            String msg = String.format("订单金额未满 %s 不能购买", gPrice);
            com.ralsatix.dyd.util.ToastUtil.showMessage(ContextProvider.getApplicationContext(), msg);
        } else if (ObjectUtil.isEmpty(shopCartGoods) && ObjectUtil.isEmpty(bookCartGoods)) {
            crVal = CR_FAILED_ADD_FULL_GIFT;
        } else {
            // Only one full gift is allowed: an occupied slot blocks the add and names the chosen
            // gift, which must be replaced from the cart screen.
            ShopGoods cartFullGift = entry.getFullGiftGoods();
            if (cartFullGift != null) {
                String gName = cartFullGift.getSpmc();
                String msg = String.format("您已选择了%s 换购商品，如需更改，请在购物车中更换选择",
                        gName);
                ToastUtil.showMessage(msg);
            } else {
                // Second threshold test on calculateOriginGoodsPrice, which applies no full-cut
                // discount.
                float originGoodsPrice = calculateOriginGoodsPrice(shopId) ;
                if (originGoodsPrice < shopGoods.getMsje()) {
                    String msg = String.format("订单金额未满 %s，不能购买",
                            PriceUtil.formatPrice(shopGoods.getMsje()));
                    com.ralsatix.dyd.util.ToastUtil.showMessage(ContextProvider.getApplicationContext(), msg);
                } else {
                    // 强制选中该商品
                    shopGoods.setSelectedCount(1);
                    // A separate count-1 copy fills the slot, and shopGoods itself is also forced
                    // to 1 so the caller sees the selection.
                    ShopGoods newFullGift = new ShopGoods();
                    newFullGift.updateFromSrc(shopGoods);
                    newFullGift.setSelectedCount(1);
                    entry.setFullGiftGoods(newFullGift);

                    //更新满赠的缓存
                    addFullGift2History(entry, newFullGift);

                    // 成功
                    crVal = 0;
                }
            }
        }

        return crVal;
    }

    /** 添加买N赠N的购物车处理逻辑 */
    private static int addBuyNGift(String shopId, ShopGoods shopGoods, int newCount) {
        // Uses getSaleType as the cart type; the four-argument form treats 1 as booking and any
        // other value as spot.
        return addBuyNGift(shopId, shopGoods, newCount, shopGoods.getSaleType());
    }

    /**
     * 添加买N赠N的购物车处理逻辑
     *
     * @param type Param <tt>type</tt> should be 0 or 1 only
     */
    private static int addBuyNGift(String shopId, ShopGoods shopGoods, int newCount, int type) {
        // Stores the new count first so getBuyNGiftAmount computes the free units from it. The
        // result is always CR_SUC_ADD_BUY_N_GIFT, since no limit is checked here.
        shopGoods.setSelectedCount(newCount);
        if (type == 1) {
            DydApplication.updateShopCart(shopId, shopGoods, 1);
        } else {
            DydApplication.updateShopCart(shopId, shopGoods, 0);
        }

        // 更新买N赠N的相应信息
        int buyNGiftAmount = getBuyNGiftAmount(shopGoods);
        // Example: getGmfs 3, getZsfs 1, getZssx 2 and a new count of 7 give (7 / 3) × 1 = 2 free
        // units, which the cap of 2 leaves unchanged.
        setBuyNGiftAmount(shopId, shopGoods, buyNGiftAmount, type);
        return CR_SUC_ADD_BUY_N_GIFT;
    }

    /** 添加商品到购物车
     * @param shopId 当前店铺
     * @param shopGoods 当前商品
     * @param oneStep true 为按步长添加到购物车， false 表示按选择的数量添加到购物车
     */
    public static int addGoods2CartOnGlobal(String shopId, ShopGoods shopGoods, boolean oneStep) {
        // checkDuplicateOther always returns false, so the duplicate toast and CR_FAILED_DUPLICATE
        // are never reached. The call therefore always routes by sale type: SALE_TYPE_NORMAL to
        // the spot cart, anything else to the booking cart.
        int crVal = CR_FAILED_DUPLICATE;
        // 检测当前商品加入的是现货还是预售
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);
        Context appContext = ContextProvider.getApplicationContext();
        // Each branch checks the opposite cart before adding to its own.
        if (shopGoods.getSaleType() == Configuration.SALE_TYPE_NORMAL) {
            // 判断预售购物车中是否已经包含了当个商品
            if (checkDuplicateOther(shopGoods, entry.getBookingGoodsList())) {
                com.ralsatix.dyd.util.ToastUtil.showMessage(appContext, "不能同时购买该商品的预售和现货");
            } else {
                crVal = addGoods2SpotCart(shopId, shopGoods, oneStep);
            }
        } else {
            if (checkDuplicateOther(shopGoods, entry.getSpotGoodsList())) {
                com.ralsatix.dyd.util.ToastUtil.showMessage(appContext, "不能同时购买该商品的预售和现货");
            } else {
                crVal = addGoods2BookingCart(shopId, shopGoods, oneStep);
            }
        }

        return crVal;
    }

    /** 添加商品到现货购物车中
     * @param shopId 当前店铺id
     * @param shopGoods 当前的商品
     * @param oneStep 如果为true表示按步长添加， false表示按选择的数量添加
     */
    public static int addGoods2SpotCart(String shopId, ShopGoods shopGoods, boolean oneStep) {
        // Expects shopGoods' count to cover the spot cart only, unlike addGoods2SpotCartMain.
        // Checks run in a fixed order, goodstate, sale type, favourable, limit, then the hdlx 5
        // and 10 cases, and only the first matching branch runs.
        int crVal = CR_SUCCESS;
        // 检查当前现货商品是否已经下架
        if (shopGoods.getGoodstate() == 1) {
            // Refused goods keep their count; nothing is written to the cart.
            crVal = CR_FAILED_SELL_OUT;
        }else if (shopGoods.getSaleType() == Configuration.SALE_TYPE_BOOKING ){
            ToastUtil.showMessage("现货商品列表中中不能添加预售的商品");
            crVal = CR_FAILED_NOT_ALLOWED;
        }else {
            int hdlx = shopGoods.getHdlx();
            DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);
            ContextProvider.getApplicationContext();
            // 获取推荐的可以添加的商品数量
            int newCount = calculateNewGoodsCount(shopGoods, entry.getSpotGoodsList(), oneStep);
            // Target counts come from the spot list, so a by-amount add sums with the existing
            // spot entry only.
            if (shopGoods.getSfshdxy() == 1) {
                crVal = addFavorableGoods(shopId, shopGoods, newCount);
            } else if (isLimitedGoods(shopGoods) && testGotLimit(shopGoods, newCount)) {
                // testGotLimit has already shown its toast when this code is returned.
                crVal = CR_FAILED_GOT_LIMIT;
            } else if (hdlx == 5) {
                crVal = addFullGiftGoods(shopId, shopGoods);
            } else if (hdlx == 10) {
                crVal = addBuyNGift(shopId, shopGoods, newCount);
            } else {
                shopGoods.setSelectedCount(newCount);
                crVal = CR_SUCCESS;
                DydApplication.updateShopCart(shopId, shopGoods, 0);
            }
        }

        return crVal;
    }

    /** 添加商品到预售购物车中
     * @param shopId 当前店铺id
     * @param shopGoods 当前的商品
     * @param oneStep 如果为true表示按步长添加， false表示按选择的数量添加
     */
    public static int addGoods2BookingCart(String shopId, ShopGoods shopGoods, boolean oneStep) {
        // Has no sale-type or full-gift branch. A booking goods with hdlx 5 falls through to the
        // plain path and is written to cart type 1.
        int crVal = CR_SUCCESS;
        // 检查当前商品是否已经下架
        if (shopGoods.getGoodstate() == 1) {
            crVal = CR_FAILED_SELL_OUT;
        } else {
            // Target counts here are computed against the booking list only.
            int hdlx = shopGoods.getHdlx();
            DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);

            // 获取推荐的可以添加的商品数量
            int newCount = calculateNewGoodsCount(shopGoods, entry.getBookingGoodsList(), oneStep);
            if (shopGoods.getSfshdxy() == 1) {
                crVal = addFavorableGoods(shopId, shopGoods, newCount);
            } else if (isLimitedGoods(shopGoods) && testGotLimit(shopGoods, newCount)) {
                crVal = CR_FAILED_GOT_LIMIT;
            } else if (hdlx == 10) {
                // Buy-N goods are forced to cart type 1 regardless of their sale type.
                crVal = addBuyNGift(shopId, shopGoods, newCount, 1);
            } else {
                // The plain path mutates shopGoods and writes it to cart type 1; the result stays
                // CR_SUCCESS.
                shopGoods.setSelectedCount(newCount);
                DydApplication.updateShopCart(shopId, shopGoods, 1);
            }
        }

        return crVal;
    }


    /** 计算推荐购物车中需要包含的商品数量
     *
     * @param coming        当个的商品
     * @param cartGoodsList 购物车中的商品集合
     * @param oneStep       true 表示按步长添加； false表示按选择的数量添加
     */
    private static int calculateNewGoodsCount(ShopGoods coming, List<ShopGoods> cartGoodsList, boolean oneStep) {
        // 判断是否足够一个批量单位
        int newCount;
        // By amount, the goods' selected count is added to the first equal entry's count in
        // cartGoodsList; 2 selected plus 3 already in the cart gives 5. By step, one unit is
        // added. cartGoodsList is read only in amount mode and must then be non-null.
        int hdlx = coming.getHdlx();
        int gCount = coming.getSelectedCount();

        // Amount mode finds at most one match: the loop breaks at the first equal entry.
        if (!oneStep) {
            int gotCount = 0;
            for (ShopGoods shg : cartGoodsList) {
                if (shg.equals(coming)) {
                    gotCount = shg.getSelectedCount();
                    break;
                }
            }
            newCount = coming.getSelectedCount() + gotCount;
        } else {
            int piece = 1;

            // An hdlx 7 goods at count 0 jumps by getNfqs: with getNfqs 6 it goes from 0 to 6, and
            // from 6 to 7 on the next step.
            if (hdlx == 7 && gCount == 0) {
                // 如果商品的批量满足单位， 则应该加和批量单位
                piece = coming.getNfqs();
            }
            newCount = gCount + piece;
        }

        return newCount;
    }

    /** 检测是否在另外的购物车中已经包含了相同的商品
     *
     * @param coming 当前商品
     * @param source 另外一组商品
     *
     * @return 目前始终返回false
     */
    private static boolean checkDuplicateOther(ShopGoods coming, List<ShopGoods> source) {
        // 当前不做检测， 始终允许添加
        return false;
    }

    /** 获取购物车中买N赠N的可以赠送的商品的数量 */
    private static int getBuyNGiftAmount(ShopGoods shopGoods) {
        // Returns 0 unless getZsfs is positive and not above getZssx, and getGmfs is positive.
        int getReturn = 0;

        // 每次赠送的个数
        int step = shopGoods.getZsfs();
        // 商品的最大赠送个数
        int limit = shopGoods.getZssx();
        // 每次赠送需要购买的数量
        int atLeastAmount = shopGoods.getGmfs();

        // Free units are floor(count / getGmfs) × getZsfs, capped at getZssx. Example: count 5,
        // getGmfs 2, getZsfs 1, getZssx 3 gives 2; count 9 gives 4, capped to 3.
        if (step > 0 && step <= limit && atLeastAmount > 0) {
            // 获取已经选择的数量
            int selectCount = shopGoods.getSelectedCount();
            // 当前的赠送数量
            int giftCount = (selectCount / atLeastAmount) * step;
            getReturn = Math.min(giftCount, limit);
        }

        return getReturn;
    }

    /**
     * 获取某个商品当前购物车类型中的下一个添加数量
     *
     * @param shopId       店铺id
     * @param shopGoods    商品
     * @param shoppingType 购物车类型（现货或者预售）
     *
     * @return 返回 当前商品数量， 为 -1 表示已经超过了限购数量
     */
    public static int getNextGoodsAddAmount(String shopId, ShopGoods shopGoods, int shoppingType) {
        // 获取购物车中的数量
        int cartCount = getGoodsAmountInCart(shopId, shopGoods, shoppingType);
        // Previews the count after one more tap without touching the cart. The cart count only
        // decides whether the hdlx 7 batch jump applies.
        int hdlx = shopGoods.getHdlx();
        int step = 1;
        // An hdlx 7 goods absent from the chosen cart and showing 0 or 1 jumps by getNfqs; with
        // getNfqs 6, 1 becomes 7.
        if (hdlx == 7 && cartCount == 0 && shopGoods.getSelectedCount() <= 1) {
            step = shopGoods.getNfqs();
        }

        int newCount = shopGoods.getSelectedCount() + step;

        // 判断是否超过了限购数量
        if (isLimitedGoods(shopGoods) && testGotLimit(shopGoods,
                newCount)) {
            // A limited goods over its cap yields CR_FAILED_GOT_LIMIT (−1), and testGotLimit has
            // already shown a toast.
            newCount = CR_FAILED_GOT_LIMIT;
        }

        return newCount;
    }

    /**  获取下一个需要递减的商品数量
     *
     * @param shopId       店铺编号
     * @param shopGoods    当前商品
     * @param shoppingType 当前购物车类型
     *
     * @return 商品减少后的结果，-1表示商品已经不允许再减少
     */
    public static int getNextGoodsSubAmount(String shopId, ShopGoods shopGoods, int shoppingType)
    {
        // 获取购物车中的数量
        int cartCount = getGoodsAmountInCart(shopId, shopGoods, shoppingType);

        // Previews the count after one tap down. It never previews zero: any result below 1
        // becomes −1.
        int hdlx = shopGoods.getHdlx();
        int step = 1;
        // For an hdlx 7 goods absent from the chosen cart, a count up to getNfqs drops as a whole
        // batch and a larger count drops by one. With getNfqs 6, 6 gives 0 and thus −1, while 8
        // gives 7.
        if (hdlx == 7 && cartCount == 0) {
            step = shopGoods.getNfqs();
            if (shopGoods.getSelectedCount() > step) {
                step = 1;
            }
        }

        int newCount = shopGoods.getSelectedCount() - step;

        // 判断是否已经不允许再减少
        if (newCount < 1) {
            newCount = CR_FAILED_GOT_LIMIT;
        }

        return newCount;
    }

    /** 获取指定商品在购物车中的数量*/
    private static int getGoodsAmountInCart(String shopId, ShopGoods shopGoods, int shoppingType)
    {
        // Returns 0 when the goods is absent, so callers can tell a fresh goods from one already
        // in the cart.
        int cartCount = 0;
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);
        // 直接从购物车中取值，不能让购物车中的缓存影响商品的结果，这个时候方便删除
        // 看看当前的商品是不是在购物车中
        if (shopGoods.getHdlx() == 5) {
            // Full-gift goods are counted from the slot only when spids match; they are never
            // looked up in the lists.
            ShopGoods cartGoods = entry.getFullGiftGoods();
            if (cartGoods != null && cartGoods.getSpid().equals(shopGoods.getSpid())) {
                cartCount = cartGoods.getSelectedCount();
            }
        } else {
            List<ShopGoods> cart;
            // Type 0 reads the spot list and any other value reads the booking list; only the
            // first equal entry is counted.
            if (shoppingType == 0) {
                cart = entry.getSpotGoodsList();
            } else {
                cart = entry.getBookingGoodsList();
            }

            if (!ObjectUtil.isEmpty(cart)) {
                for (ShopGoods shg : cart) {
                    if (shg.equals(shopGoods)) {
                        cartCount += shg.getSelectedCount();
                        break;
                    }
                }
            }
        }

        return cartCount;
    }



    /**
     * 测试当前商品是否已经得到了限购标的
     *
     * @return 得到限购标的则返回true, 否则返回false
     */
    private static boolean testGotLimit(ShopGoods shopGoods, int newCount) {
        // True when newCount exceeds either getMrxgsl or getHdzsl; a count equal to a cap passes.
        // Example: caps 5 and 3 with newCount 4 fail on the second. A toast is shown as a side
        // effect whenever it returns true.
        boolean gotLimit;
        shopGoods.getHdlx();
        Context appContext = DydApplication.getDydApplicationContext();
        // isSfyxcfgm only selects which of two toast strings is shown; the outcome is the same.
        if (newCount > shopGoods.getMrxgsl() || newCount > shopGoods.getHdzsl()) {
            if (shopGoods.isSfyxcfgm()) {
                // 限购商品购买达到了最大的限制
                com.ralsatix.dyd.util.ToastUtil.showMessage(appContext, R.string.tip_buy_at_most_2);
            } else {
                com.ralsatix.dyd.util.ToastUtil.showMessage(appContext, R.string.tip_buy_at_most);
            }
            gotLimit = true;
        } else {
            gotLimit = false;
        }

        return gotLimit;
    }

    /**
     * 测试给定的商品是不是一个参与了某种活动的商品
     *
     * @see ShopGoods#getHdlx()
     */
    private static boolean isLimitedGoods(ShopGoods shopGoods) {
        // Only hdlx 1 to 6 count as limited. Hdlx 0, 7 and above, including the buy-N value 10,
        // skip the cap check entirely.
        int hdlx = shopGoods.getHdlx();

        return hdlx == 1
                || hdlx == 2
                || hdlx == 3
                || hdlx == 4
                || hdlx == 5
                || hdlx == 6;
    }

    /** 验证当前店铺的总价是否满足满赠的条件
     *
     * @param shopId 需要计算的店铺
     * @return 返回购物车中的满赠商品是否发生了变化
     */
    public static boolean checkFullGiftByPrice(String shopId) {
        // Fetches the entry and delegates, so lists and slot come from the same cache entry.
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);
        return checkFullGiftByPrice(shopId, entry);
    }

    /**
     * 计算满赠商品在缓存中的键（目前不写入缓存）
     *
     * @param entry 缓存数据中的相关信息
     */
    public static void addFullGift2History(DydApplication.CacheCartEntry entry, ShopGoods shopGoods) {
        entry.getFullGiftHistory();
        float msje = shopGoods.getMsje();
        PriceUtil.formatPrice(msje);
    }

    public static boolean checkFullGiftByPrice(String shopId, DydApplication.CacheCartEntry entry) {
        // Re-evaluates the full-gift slot after the cart changes and returns whether the slot
        // changed. The threshold total is the cart after the full-cut discount, excluding the
        // slot's own getLsj, so a gift does not count toward its own tier.
        boolean effectCart = false;

        // 现在对现有的缓存中的商品赠送做处理
        float originGoodsCartPrice = calculateOriginGoodsPriceWithoutFullGift(shopId, entry);

        // The lists come from the passed entry, while the slot and history come from a fresh
        // lookup by shop id; callers are expected to pass that same entry.
        DydApplication.CacheCartEntry cacheCartEntry = DydApplication.getCachedEntry(shopId);
        List<ShopGoods> shopCartGoods = entry.getSpotGoodsList();
        List<ShopGoods> bookCartGoods = entry.getBookingGoodsList();
        Map<String, ShopGoods> fullGiftHistory = cacheCartEntry.getFullGiftHistory();
        // The slot is read once here; the branches below decide from this snapshot.
        ShopGoods fullGiftGoods = getFullGiftGoodsInCart(shopId);

        // 不存在可以赠送的商品
        if (ObjectUtil.isEmpty(shopCartGoods) && ObjectUtil.isEmpty(bookCartGoods)) {
            // An empty cart cannot keep a full gift; it is dropped without being saved to history.
            if (fullGiftGoods != null) {
                // remove the fulGift form the current cache goods
                PriceUtil.formatPrice(fullGiftGoods.getMsje());

                cacheCartEntry.setFullGiftGoods(null);
                effectCart = true;
            }
        } else {
            // 原来已经存在赠送商品了， 然后冲突的话就删除这个赠送商品
            if (fullGiftGoods != null) {
                // Example with getMsje 100: a total of 120 and no tier above 100 met keeps the
                // gift and returns false.
                float msje = fullGiftGoods.getMsje();
                // While the total still meets the gift's msje, the method returns false at once
                // unless a higher tier is met. Then it goes on to the history lookup below.
                if (originGoodsCartPrice >= msje) {
                    // 如果校验一下最高的档位有没有超过
                    FullGiftActivity meet = getCurrentCartMeetFullGiftActivity(shopId);
                    // 如果本身就是最高的一个档, 就不做处理
                    if (meet == null || meet.getAmount() <= msje) {
                        // An early return leaves the slot and history untouched.
                        return false;
                    }
                } else if (originGoodsCartPrice < msje) {
                    // 缓存相关的满赠商品信息
                    String key = PriceUtil.formatPrice(msje);
                    // Falling below the gift's threshold parks it in history under its formatted
                    // amount, so it can be restored when the total climbs back. Example: getMsje
                    // 100 and a total of 90 store it under the formatted 100 and empty the slot.
                    fullGiftHistory.put(key, fullGiftGoods);
                    cacheCartEntry.setFullGiftGoods(null);
                    effectCart = true;
                    return effectCart;
                } else {
                    return false;
                }
            }

            // 匹配已经历史的情况，如果有新档需要替换
            FullGiftActivity fullGift = getCurrentCartMeetFullGiftActivity(shopId);
            // Reached with no gift in the slot, or when a tier above the current gift is met. A
            // null tier means nothing fits, so the slot stays as it is.
            if (fullGift == null) {
                // nothing to do
                effectCart = false;
            } else {
                String key = PriceUtil.formatPrice(fullGift.getAmount());
                ShopGoods history = fullGiftHistory.get(key);
                // A tier never chosen before has no history, so the slot is unchanged; a higher
                // tier with no history keeps the lower gift.
                if (history == null) {
                    // find a new full gift activity, BUT FUll GIFT goods never be cacheed before, so you can't show it.
                    effectCart = false;
                } else if (history.getGoodstate() != 0) {
                    // 不在正常状态的商品不用添加到购物车中去
                    effectCart = false;
                } else {
                    // Only a history goods with getGoodstate 0 is restored, with count forced to
                    // 1.
                    history.setSelectedCount(1);
                    cacheCartEntry.setFullGiftGoods(history);
                    effectCart = true;
                }
            }
        }
        return effectCart;
    }

    /** 获取购物车中已经选择的满赠商品 */
    public static ShopGoods getFullGiftGoodsInCart(String shopAccount) {
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopAccount);
        return entry.getFullGiftGoods();
    }

    /** 更新当前的满赠商品 */
    public static void updateFullGiftGoods(String shopId, ShopGoods fullGiftGoods) {
        // Ignores null or non-hdlx-5 goods, and carts with no goods at all.
        if (fullGiftGoods == null || fullGiftGoods.getHdlx() != 5) {
            return;
        }

        // 判断当前的购物车是什么情况，购物车中的商品为空时不设置满赠商品
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);
        List<ShopGoods> shopCartGoods = entry.getSpotGoodsList();
        List<ShopGoods> bookingGoods = entry.getBookingGoodsList();
        if (ObjectUtil.isEmpty(shopCartGoods) && ObjectUtil.isEmpty(bookingGoods)) {
            // valid nothing
        } else {
            // The passed object itself becomes the slot, with count forced to 1, so later edits to
            // it show in the cart.
            entry.setFullGiftGoods(null);
            fullGiftGoods.setSelectedCount(1);
            entry.setFullGiftGoods(fullGiftGoods);
        }
    }

    /** 获取购物车中的所有商品
     * @param shopId 商品店铺编号
     * @return 返回购物车中的商品集合
     */
    @Deprecated
    public static List<ShopGoods> getShopCartGoods(String shopId) {

        // Returns whatever DydApplication.getCachedCart holds for the shop.
        return DydApplication.getCachedCart(shopId);
    }

    /** 计算用户选中商品的总价 */
    public static float calculateCartPrice(String shopId) {
        // Gross total, including the slot's getLsj, minus the discount of the highest full-cut
        // tier it reaches.
        float originPrice = calculateOriginGoodsPrice(shopId);
        FullCutActivitys cutActivitys = getFullCutActivity(shopId, originPrice);

        // Example: gross 120 with tiers 100 (discount 10) and 200 gives 110; below the lowest tier
        // nothing is subtracted.
        if (cutActivitys != null) {
            originPrice -= cutActivitys.getDisCountAmount();
        }

        return originPrice;
    }

    /** 计算购物车中商品的总价 */
    public static float calculateOriginGoodsPrice(String shopAccount) {
        // Spot plus booking totals, at member price when PreferenceUtil reports a member, plus the
        // slot's getLsj. No full-cut discount is applied.
        float original = 0;
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopAccount);

        original += calculateSpotGoodsOriginPrice(shopAccount, entry, PreferenceUtil.isMemberUser());
        original += calculateBookingGoodsOriginPrice(shopAccount, entry, PreferenceUtil.isMemberUser());

        // 如果加入了满赠商品
        ShopGoods fulGift = entry.getFullGiftGoods();
        // The slot is read twice, so a null check on fulGift also guards the second
        // getFullGiftGoods call only while the slot is unchanged.
        if (fulGift != null) {
            original += entry.getFullGiftGoods().getLsj();
        }

        return original;
    }

    /** 计算去除满赠之外的总价 */
    private static float calculateOriginGoodsPriceWithoutFullGift(String shopAccount, DydApplication.CacheCartEntry entry) {
        // Leaves out the slot entirely and subtracts the full-cut discount; checkFullGiftByPrice
        // compares thresholds against this figure.
        float original = 0;
        original += calculateSpotGoodsOriginPrice(shopAccount, entry, PreferenceUtil.isMemberUser());
        original += calculateBookingGoodsOriginPrice(shopAccount, entry, PreferenceUtil.isMemberUser());

        // 计算满减的最终价格
        float totalPrice = original;
        // The tier is chosen from the gross total without the slot. Example: 105 with a tier of
        // 100 and discount 10 gives 95.
        FullCutActivitys fullCut = getFullCutActivity(shopAccount, totalPrice);
        if (fullCut != null) {
            totalPrice -= fullCut.getDisCountAmount();
        }

        return totalPrice;
    }

    /** 计算购物车中商品的总价 */
    public static float calculateOriginGoodsCheckedPrice(String shopAccount, DydApplication.CacheCartEntry entry, boolean isMember) {
        // Same sum as calculateOriginGoodsPrice, but with a caller-supplied entry and member flag.
        float originPrice = 0;

        originPrice += calculateSpotGoodsOriginPrice(shopAccount, entry, isMember);
        originPrice += calculateBookingGoodsOriginPrice(shopAccount, entry, isMember);

        // 如果加入了满赠商品
        ShopGoods fulGift = entry.getFullGiftGoods();
        if (fulGift != null) {
            originPrice += entry.getFullGiftGoods().getLsj();
        }

        return originPrice;
    }

    /**
     * 计算现货购物车中商品的总价
     *
     * @param isMember true表示计算会员价格， false表示计算零售价格
     */
    @SuppressWarnings("unchecked")
    public static float calculateSpotGoodsOriginPrice(String shopAccount, DydApplication.CacheCartEntry cachedEntry, boolean isMember) {
        // 获取购物车中的所有商品
        List<ShopGoods> cartGoods = cachedEntry.getSpotGoodsList();

        // A null or empty spot list gives 0.
        float total = 0;
        if (ObjectUtil.isEmpty(cartGoods)) {
            total = 0;
        } else {
            for (ShopGoods shg : cartGoods) {

                // Only entries with getGoodstate 0 are charged; any other state is skipped
                // together with its gifts.
                if (shg.getGoodstate() == 0) {
                    total += calculateSingleGoodsPrice(shg, false, isMember);

                    // Entries with getSfyzp 1 add the price of their chosen gifts from the spot
                    // gift map.
                    if (shg.getSfyzp() == 1) {
                        total += calculateSpotGoodsGiftPrice(cachedEntry, shg.getSpid());
                    }
                }
            }
        }

        return total;
    }

    /**
     * 计算预售购物车中商品的总价
     *
     * @param isMember true表示计算会员价格， false表示计算零售价格
     */
    @SuppressWarnings("unchecked")
    public static float calculateBookingGoodsOriginPrice(String shopAccount, DydApplication.CacheCartEntry cachedEntry,
                                                         boolean isMember) {
        // Mirrors the spot total over the booking list and booking gift map.
        List<ShopGoods> cartGoods = cachedEntry.getBookingGoodsList();

        float total = 0;
        if (ObjectUtil.isEmpty(cartGoods)) {
            total = 0;
        } else {
            for (ShopGoods shg : cartGoods) {
                // Entries with getGoodstate other than 0 contribute nothing, and neither do their
                // gifts.
                if (shg.getGoodstate() == 0) {
                    total += calculateSingleGoodsPrice(shg, false, isMember);

                    if (shg.getSfyzp() == 1) {
                        total += calculateBookingGoodsGiftsPrice(cachedEntry, shg.getSpid());
                    }
                }
            }
        }

        return total;
    }

    /** 获取现货购物车中某一个商品的赠送价格 */
    private static float calculateSpotGoodsGiftPrice(DydApplication.CacheCartEntry cachedEntry,
                                                     String goodsId) {
        // Cart type 0 selects the spot gift map.
        return calculateGoodsGiftPrice(cachedEntry, goodsId, 0);
    }

    /** 预售购物车中某一个商品的赠送价格 */
    private static float calculateBookingGoodsGiftsPrice(DydApplication.CacheCartEntry cachedEntry,
                                                         String goodsId) {
        // Cart type 1 selects the booking gift map.
        return calculateGoodsGiftPrice(cachedEntry, goodsId, 1);
    }

    @SuppressWarnings("unchecked")
    private static float calculateGoodsGiftPrice(DydApplication.CacheCartEntry cachedEntry, String goodsId, int cartType) {
        // Gifts are priced with isGift true, which multiplies counts by getZssldw and charges
        // nothing for hdlx 10 entries. The member flag comes from PreferenceUtil rather than the
        // caller's argument.
        Map<String, LinkedList<ShopGoods>> giftGoods;
        if (cartType == 0) {
            giftGoods = cachedEntry.getSpotGiftGoods();
        } else {
            giftGoods = cachedEntry.getBookingGiftGoods();
        }

        float total = 0;
        // Missing map, missing key or an empty list each give 0.
        if (!ObjectUtil.isNull(giftGoods) && giftGoods.containsKey(goodsId)) {
            List<ShopGoods> goodsList = giftGoods.get(goodsId);
            if (!ObjectUtil.isEmpty(goodsList)) {
                for (ShopGoods shg : goodsList) {
                    total += calculateSingleGoodsPrice(shg, true, PreferenceUtil.isMemberUser());
                }
            }
        }

        return total;
    }

    /** 计算单个商品的总价
     *
     * @param isGift        商品是否是赠送商品
     * @param isMemberPrice 是否要计算会员的价格
     */
    private static float calculateSingleGoodsPrice(ShopGoods item, boolean isGift, boolean isMemberPrice) {
        // Returns count × unit price for most hdlx values, with special handling for 8 and 10.
        // Unknown hdlx values fall to the default and are charged at full unit price.
        float total = 0;
        int selectCount = item.getSelectedCount();
        // Gift counts are multiplied by getZssldw first, so a gift with getZssldw 0 costs nothing.
        if (isGift) {
            selectCount *= item.getZssldw();
        }

        float itemPrice;
        // The member price getHyj is used only when requested, when the goods is not an activity,
        // and when getHyj is positive; otherwise getLsj is used.
        if (isMemberPrice && !item.isActivity() && item.getHyj() > 0) {
            itemPrice = item.getHyj();
        } else {
            itemPrice = item.getLsj();
        }

        switch (item.getHdlx()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 11:
                total += selectCount * itemPrice;
                break;
            // Hdlx 10: free units cost nothing, and every bought unit is charged at the unit
            // price.
            case 10: {
                if (isGift) {
                    // 赠送的部分不计价
                } else {
                    // 如果是买赠那么应该是交纳总金额
                    int gmfs = item.getGmfs();

                    if (gmfs == 0) {
                        total += selectCount * itemPrice;
                    } else {
                        total += selectCount * itemPrice;
                    }
                }
            }
            break;
            case 8: {
                // 第二件折扣
                // 如果当前只有一件商品 ，则按正常商品销售
                int halfCount = selectCount / 2;

                // 计算第一部分的数量
                float discountMoney = halfCount * itemPrice * 1f * item.getZk() / 10;
                // Hdlx 8: every second unit costs getZk tenths of the price. Example: 3 units at
                // 10 with getZk 5 give halfCount 1, so 1 × 10 × 5 / 10 = 5 plus 2 × 10 = 20, total
                // 25. A single unit pays full price.
                float originMoney = itemPrice * (selectCount - halfCount);
                total = total + discountMoney + originMoney;
            }
            break;
            default:
                total += selectCount * itemPrice;
                break;
        }

        return total;
    }

    /** 标注商品的第二件商品的价格计算 */
    public static float getSecondDiscountGoodsPrice(ShopGoods shopGoods) {
        // Same second-unit rule at getLsj only, without the member price.
        float total = 0;
        float originPrice = shopGoods.getLsj();
        int selectCount = shopGoods.getSelectedCount();
        // Example: 4 units at 8 with getZk 7 give 2 × 8 × 7 / 10 = 11.2 plus 2 × 8 = 16, total
        // 27.2.
        int halfCount = selectCount / 2;

        // 计算第一部分的数量
        float discountMoney = halfCount * originPrice * 1f * shopGoods.getZk() / 10;
        float originMoney = originPrice * (selectCount - halfCount);
        total = total + discountMoney + originMoney;

        return total;

    }

    /**
     * 设置商品赠送的商品
     *
     * @param shopAccount 当前店铺
     * @param mainGoodId  主商品id
     * @param giftGoods   要送的商品
     */
    @SuppressWarnings("unchecked")
    private static void setGiftGoods(String shopAccount, String mainGoodId, List<ShopGoods> giftGoods, int cartType) {
        // Replaces the map value for mainGoodId.
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopAccount);
        Map<String, LinkedList<ShopGoods>> giftCache;
        if (cartType == 1) {
            giftCache = entry.getBookingGiftGoods();
        } else {
            giftCache = entry.getSpotGiftGoods();
        }

        // Stores a new LinkedList holding the same ShopGoods objects. Later changes to the passed
        // list no longer reach the cache, but changes to the goods themselves do. cartType 1
        // selects booking; any other value selects spot.
        giftCache.put(mainGoodId, new LinkedList<ShopGoods>(giftGoods));
    }

    /** 从购物车中删除一个商品选择 */
    public static void removeGoodsFromCart(String shopAccount, ShopGoods shop) {

        // Removes one goods from the cart without touching its gift lists.
        DydApplication.CacheCartEntry cachedEntry = DydApplication.getCachedEntry(shopAccount);
        // 首先删除满赠商品中的信息
        ShopGoods fulGiftGoods = cachedEntry.getFullGiftGoods();
        // If the goods equals the full-gift slot, only the slot is cleared and the lists are left
        // alone.
        if (shop.equals(fulGiftGoods)) {
            cachedEntry.setFullGiftGoods(null);
        } else {
            if (shop.getSaleType() == Configuration.SALE_TYPE_NORMAL) {
                List<ShopGoods> spList = cachedEntry.getSpotGoodsList();
                if (spList.contains(shop)) {
                    spList.remove(shop);
                }
            } else {
                List<ShopGoods> pList = cachedEntry.getBookingGoodsList();
                if (pList.contains(shop)) {
                    pList.remove(shop);
                }
            }
        }

    }

    /** 添加商品的赠送商品
     * @param shopAccount 当前店铺
     * @param mainGoodId 主商品id
     * @param giftGood 要送的商品
     * @deprecated 使用 {@link #addGiftGoods(String, String, ShopGoods, int)} 查看详情
     */
    @Deprecated
    public static void addGiftGoods(String shopAccount, String mainGoodId, ShopGoods giftGood) {
        // Always targets the spot cart.
        addGiftGoods(shopAccount, mainGoodId, giftGood, 0);
    }

    /**
     * 添加商品的赠送商品
     *
     * @param shopAccount 当前店铺
     * @param mainGoodId  主商品id
     * @param giftGood    要送的商品
     */
    @SuppressWarnings("unchecked")
    public static void addGiftGoods(String shopAccount, String mainGoodId, ShopGoods giftGood,
                                    int cartType) {
        // Locates the main goods by spid in the chosen cart; if several match, the last one wins.
        // When no main goods is found, the cap check is skipped.
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopAccount);
        LinkedList<ShopGoods> gifts;
        List<ShopGoods> goods;
        if (cartType == 0) {
            gifts = entry.getSpotGiftGoods().get(mainGoodId);
            goods = entry.getSpotGoodsList();
        } else {
            gifts = entry.getBookingGiftGoods().get(mainGoodId);
            goods = entry.getBookingGoodsList();
        }

        // 获取主商品
        ShopGoods main = null;
        for (ShopGoods shg : goods) {
            if (shg.getSpid().equals(mainGoodId)) {
                main = shg;
            }
        }

        // 在这里拦截当前的赠送数量
        if (main != null) {
            // The cap counts the merged list from getGoodsGiftGoods, so repeats of the same gift
            // count once.
            List<ShopGoods> giftList = getGoodsGiftGoods(shopAccount, mainGoodId, cartType);
            if (!ObjectUtil.isEmpty(giftList)) {
                // Example: getGmsxsl 2 with two distinct gifts chosen blocks a third, with a toast
                // naming the limit.
                if (giftList.size() >= main.getGmsxsl()) {
                    com.ralsatix.dyd.util.ToastUtil.showMessage(DydApplication.getDydApplicationContext(), "最多选择" +
                            main.getGmsxsl() + "个换购商品");
                    return;
                }
            }
        }

        ShopGoods giftCopy = new ShopGoods();
        giftCopy.updateFromSrc(giftGood);

        // 选择数量不超过1时默认按一个商品处理
        if (giftGood.getSelectedCount() <= 1) {
            // A count of 0 or 1 is stored as 1; larger counts are kept.
            giftCopy.setSelectedCount(1);
        } else {
            giftCopy.setSelectedCount(giftGood.getSelectedCount());
        }

        if (ObjectUtil.isEmpty(gifts)) {
            gifts = new LinkedList<>();
        }

        // New choices go to the tail, so the most recent gift is always last, which
        // changeLastGiftGoods and the trimming helpers rely on.
        gifts.addLast(giftCopy);
        setGiftGoods(shopAccount, mainGoodId, gifts, cartType);
    }

    /**
     * 更换当前最后一次选择的赠送商品
     */
    @SuppressWarnings("unchecked")
    public static void changeLastGiftGoods(String shopAccount, String mainGoodId,
                                           ShopGoods newGiftGoods,
                                           int cartType) {
        // Replaces the most recent gift choice.
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopAccount);
        LinkedList<ShopGoods> gifts;
        if (cartType == 0) {
            gifts = entry.getSpotGiftGoods().get(mainGoodId);
        } else {
            gifts = entry.getBookingGiftGoods().get(mainGoodId);
        }

        // The newest choice is removed from the cached list itself before re-adding, so the cap
        // check in addGiftGoods sees one fewer gift.
        if (!ObjectUtil.isEmpty(gifts)) {
            // 找到goods 最后将其删掉，然后更换
            gifts.removeLast();
        }

        addGiftGoods(shopAccount, mainGoodId, newGiftGoods, cartType);
    }

    /** 设置当前购物车中买N赠N的赠送个数为指定个数*/
    private static void setBuyNGiftAmount(String shopAccount, ShopGoods shopGoods, int giftAmount) {
        // Uses getSaleType as the cart type.
        setBuyNGiftAmount(shopAccount, shopGoods, giftAmount, shopGoods.getSaleType());
    }

    @SuppressWarnings("unchecked")
    private static void setBuyNGiftAmount(String shopAccount, ShopGoods shopGoods, int giftAmount, int cartType) {
        // Keeps the self gift of an hdlx 10 goods, the entry whose spid equals the main goods, in
        // step with giftAmount. Other hdlx values are ignored.
        if (shopGoods.getHdlx() == 10) {
            DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopAccount);
            Map<String, LinkedList<ShopGoods>> giftGoodsMap;
            if (cartType == 1) {
                giftGoodsMap = entry.getBookingGiftGoods();
            } else {
                giftGoodsMap = entry.getSpotGiftGoods();
            }
            // Looks only at whether the key exists; the list under it may be empty.
            boolean hasAlreadyChoiceOne = giftGoodsMap.containsKey(shopGoods.getSpid());
            if (hasAlreadyChoiceOne) {
                LinkedList<ShopGoods> listGoods = giftGoodsMap.get(shopGoods.getSpid());
                ShopGoods buyNGift = null;
                Iterator<ShopGoods> it = listGoods.iterator();
                while (it.hasNext()) {
                    ShopGoods shg = it.next();
                    // An existing self gift takes the new count, or is removed when the count is
                    // 0.
                    if (shg.getSpid().equals(shopGoods.getSpid())) {
                        shg.setSelectedCount(giftAmount);
                        if (giftAmount == 0) {
                            it.remove();
                        } else {
                            buyNGift = shg;
                        }
                        break;
                    }
                }
                // A missing self gift is created as a copy tagged with setGmspid and put at the
                // head of the list, so exchange gifts stay after it.
                if (buyNGift == null && giftAmount != 0) {
                    // 新创建一个商品加入到商品赠送商品对应的列表中
                    ShopGoods giftedGoods = new ShopGoods();
                    giftedGoods.updateFromSrc(shopGoods);
                    giftedGoods.setSelectedCount(giftAmount);
                    // 需要记录下原来购买的商品是什么东西
                    giftedGoods.setGmspid(shopGoods.getSpid());
                    listGoods.add(0, giftedGoods);
                }
            } else if (giftAmount != 0) {
                // With no list yet, a new one is created only for a non-zero amount, and stored
                // through setGiftGoods.
                LinkedList<ShopGoods> listGoods = new LinkedList<>();
                ShopGoods shg = new ShopGoods();
                shg.updateFromSrc(shopGoods);
                listGoods.add(shg);
                shg.setSelectedCount(giftAmount);
                shg.setGmspid(shopGoods.getSpid());
                setGiftGoods(shopAccount, shopGoods.getSpid(), listGoods, cartType);
            }
        }
    }

    /** 更新当前的赠送商品信息(包含的 换购， 买n赠n的赠送商品 ) */
    public static void updateGiftGoodsStock(String shopId, GoodsStock giftStock) {
        // Pushes one stock update into every gift list of both carts.
        Set<LinkedList<ShopGoods>> giftGoods = new HashSet<>();
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);
        Collection<LinkedList<ShopGoods>> spotGiftGoods = entry.getSpotGiftGoods().values();
        Iterator<LinkedList<ShopGoods>> iterator = spotGiftGoods.iterator();
        while (iterator.hasNext()) {
            LinkedList<ShopGoods> goods = iterator.next();
            giftGoods.add(goods);
        }

        Collection<LinkedList<ShopGoods>> bookingGiftGoods = entry.getBookingGiftGoods().values();
        iterator = bookingGiftGoods.iterator();
        while (iterator.hasNext()) {
            LinkedList<ShopGoods> goods = iterator.next();
            giftGoods.add(goods);
        }

        // An entry matches only when spid, hdlx and getGmspid all equal the update's, so the same
        // goods given by different main goods keeps its own stock.
        for (LinkedList<ShopGoods> items : giftGoods) {
            for (ShopGoods shg : items) {
                // 找到对应的商品然后更新库存信息
                if (shg.getSpid().equals(giftStock.getSpid())) {
                    // 赠送商品需要检测是否属于同一个活动
                    if (shg.getHdlx() == giftStock.getHdlx()) {
                        if (shg.getGmspid().equals(giftStock.getGmspid())) {
                            shg.setStock(giftStock.getStock());
                        }
                    }
                }
            }
        }
    }

    /** 更新当前的赠送商品信息(包含的 换购， 买n赠n的赠送商品 ) */
    public static void updateGiftGoodsStateInfo(String shopId, GoodsStateInfo giftStateInfo) {
        // Pushes one state update into every gift list of both carts, and into the full-gift
        // history.
        Set<LinkedList<ShopGoods>> giftGoods = new HashSet<>();
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);
        Collection<LinkedList<ShopGoods>> spotGiftGoods = entry.getSpotGiftGoods().values();
        Iterator<LinkedList<ShopGoods>> iterator = spotGiftGoods.iterator();
        while (iterator.hasNext()) {
            LinkedList<ShopGoods> goods = iterator.next();
            giftGoods.add(goods);
        }

        Collection<LinkedList<ShopGoods>> bookingGiftGoods = entry.getBookingGiftGoods().values();
        iterator = bookingGiftGoods.iterator();
        while (iterator.hasNext()) {
            LinkedList<ShopGoods> goods = iterator.next();
            giftGoods.add(goods);
        }

        for (LinkedList<ShopGoods> items : giftGoods) {
            for (ShopGoods shg : items) {
                // 找到对应的商品然后更新状态信息
                if (shg.getSpid().equals(giftStateInfo.getSpid())) {
                    // 赠送商品需要检测是否属于同一个活动
                    if (shg.getHdlx() == giftStateInfo.getHdlx()) {
                        if (shg.getGmspid().equals(giftStateInfo.getGmspid())) {
                            shg.setGoodstate(giftStateInfo.getGoodsState());
                            shg.setStatemsg(giftStateInfo.getStateMessage());
                        }
                    }
                }
            }
        }

        // 更新满赠的相关数据信息
        Collection<ShopGoods> fullGiftHis = entry.getFullGiftHistory().values();
        // Full-gift history entries are matched by hdlx and spid only, since they have no main
        // goods.
        for (ShopGoods shg : fullGiftHis) {
            if (shg.getHdlx() == giftStateInfo.getHdlx()) {
                if (shg.getSpid().equals(giftStateInfo.getSpid())) {
                    shg.setGoodstate(giftStateInfo.getGoodsState());
                    shg.setStatemsg(giftStateInfo.getStateMessage());
                }
            }
        }
    }


    @SuppressWarnings("unchecked")
    @Deprecated
    public static boolean isGoodsHasGiftGoods(String shopId, String goodId) {
        // Checks the spot cart only.
        return isGoodsHasGiftGoods(shopId, goodId, 0);
    }


    @SuppressWarnings("unchecked")
    public static boolean isGoodsHasGiftGoods(String shopId, String goodId, int cartType) {
        // True only when the chosen cart's gift map holds a non-empty list for the spid.
        boolean exists = false;

        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);
        Map<String, LinkedList<ShopGoods>> giftGoods;
        if (cartType == 0) {
            giftGoods = entry.getSpotGiftGoods();
        } else {
            giftGoods = entry.getBookingGiftGoods();
        }

        // A key mapped to an empty list still counts as no gifts.
        if (giftGoods.containsKey(goodId)) {
            LinkedList<ShopGoods> shopGoodses = giftGoods.get(goodId);
            if (!ObjectUtil.isEmpty(shopGoodses)) {
                exists = true;
            }
        }

        return exists;
    }

    /** 在指定购物车获取当前商品赠送的商品 (买N赠n的组合在这里) */
    @SuppressWarnings("unchecked")
    public static LinkedList<ShopGoods> getGoodsGiftGoods(@NonNull String shopId,
                                                          @NonNull String goodId,
                                                          int cartType) {

        // Returns merged copies for display and counting; the cache is not modified. Returns null,
        // not an empty list, when nothing is chosen.
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);
        LinkedList<ShopGoods> retGoods;
        if (cartType == 0) {
            retGoods = entry.getSpotGiftGoods().get(goodId);
        } else {
            retGoods = entry.getBookingGiftGoods().get(goodId);
        }
        LinkedList<ShopGoods> shgList;
        if (ObjectUtil.isEmpty(retGoods)) {
            shgList = null;
        } else {
            shgList = new LinkedList<>();
            // piece keeps the last non-zero getZssldw, so an entry with 0 uses the previous
            // entry's factor, or 1 if none came before.
            int piece = 1;
            // 拷贝所有的商品
            for (ShopGoods shg : retGoods) {
                if (shg.getZssldw() != 0) {
                    piece = shg.getZssldw();
                }
                // Equal entries fold into one copy. Example: the same gift twice with counts 1 and
                // 2 and getZssldw 3 gives one copy with count 9.
                if (shgList.contains(shg)) {
                    ShopGoods shopGoods = shgList.get(shgList.indexOf(shg));
                    // 我们只需要数目就ok了
                    shopGoods.setSelectedCount(shopGoods.getSelectedCount() + shg.getSelectedCount
                            () * piece);
                } else {
                    ShopGoods tmp = new ShopGoods();
                    tmp.updateFromSrc(shg);
                    tmp.setSelectedCount(shg.getSelectedCount() * piece);
                    shgList.add(tmp);

                    // 对于自我赠送的情况, 必须数据更新的时候重置零售价格
                    if (goodId.equals(tmp.getSpid())) {
                        // A copy of the main goods itself, the buy-N self gift, is priced at 0.
                        tmp.setLsj(0);
                    }
                }
            }
        }

        return shgList;
    }

    /** 在现货购物车获取当前商品赠送的商品数量 */
    @SuppressWarnings("unchecked")
    @Deprecated
    public static int getGiftGoodsAmount(@NonNull String shopId, @NonNull String goodId) {
        // Spot cart only; raw counts, excluding the self gift.
        int giftAmount = 0;
        LinkedList<ShopGoods> retGoods = getOriginGiftGoods(shopId, goodId);
        if (ObjectUtil.isEmpty(retGoods)) {
            giftAmount = 0;
        } else {
            for (ShopGoods shg : retGoods) {
                // 赠送自己的部分不计入
                if (!goodId.equals(shg.getSpid())) {
                    giftAmount += shg.getSelectedCount();
                }
            }
        }
        return giftAmount;
    }

    /** 根据赠送策略，  在购物车中的赠送商品的已选择数量
     * @param goodId    当前赠送的指定商品
     * @param giftGoods 该商品选择的赠送商品
     */
    @SuppressWarnings("unchecked")
    public static int getGiftGoodsAmount(@NonNull String goodId, LinkedList<ShopGoods> giftGoods) {
        // Sums the raw counts of entries whose spid differs from goodId, so the buy-N self gift is
        // excluded. A null or empty list gives 0.
        int giftAmount = 0;

        if (ObjectUtil.isEmpty(giftGoods)) {
            giftAmount = 0;
        } else {
            for (ShopGoods shg : giftGoods) {
                // 赠送自己的部分不计入
                if (!goodId.equals(shg.getSpid())) {
                    giftAmount += shg.getSelectedCount();
                }
            }
        }

        return giftAmount;
    }

    /** 获取当前商品赠送的商品列表 */
    @SuppressWarnings("unchecked")
    @Deprecated
    private static LinkedList<ShopGoods> getOriginGiftGoods(@NonNull String shopId, @NonNull String goodId) {
        // Spot cart only.
        return getOriginGiftGoods(shopId, goodId, 0);
    }

    /** 在指定购物车中获取指定商品的赠送商品列表 */
    @SuppressWarnings("unchecked")
    private static LinkedList<ShopGoods> getOriginGiftGoods(@NonNull String shopId, @NonNull String goodId, int cartType) {
        // Returns what the gift map holds for the spid, without copying, so callers edit the
        // cart's gift list; null when absent.
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);

        return cartType == 0 ?
                entry.getSpotGiftGoods().get(goodId)
                : entry.getBookingGiftGoods().get(goodId);
    }

    /** 减少一个指定的赠送商品 */
    public static void reduceGiftGoodsByType(@NonNull String shopId,
                                             @NonNull String goodId,
                                             ShopGoods goods,
                                             int cartGiftType) {
        // Removes every entry equal to goods, not just the first.
        boolean exists = isGoodsHasGiftGoods(shopId, goodId, cartGiftType);
        if (exists) {
            LinkedList<ShopGoods> retGoods = getOriginGiftGoods(shopId, goodId, cartGiftType);
            // The ListIterator is used so removal during the walk does not disturb the iteration.
            ListIterator<ShopGoods> iterator = retGoods.listIterator();
            while (iterator.hasNext()) {
                ShopGoods shg = iterator.next();
                if (shg.equals(goods)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 在现货购物车中减少赠送商品数量
     */
    private static void reduceOneGiftGoods(@NonNull String shopId, @NonNull String goodId) {
        // Spot cart only. Walks from the newest entry, takes one unit off the first gift whose
        // spid is not goodId, and removes it at zero. The self gift is never touched.
        boolean exists = isGoodsHasGiftGoods(shopId, goodId);
        if (exists) {
            LinkedList<ShopGoods> retGoods = getOriginGiftGoods(shopId, goodId);
            // Walks from the tail so the most recent choice gives up its unit first.
            Iterator<ShopGoods> iterator = retGoods.descendingIterator();
            while (iterator.hasNext()) {
                ShopGoods shg = iterator.next();
                if (!shg.getSpid().equals(goodId)) {
                    shg.setSelectedCount(shg.getSelectedCount() - 1);
                    if (shg.getSelectedCount() <= 0) {
                        iterator.remove();
                    }

                    break;
                }
            }
        }
    }

    /**
     * 从后往前减少一个非自己的赠送商品的数量
     *
     * @param goodId     商品的sid
     * @param giftGoodes 该商品对应的赠送商品
     */
    private static void reduceOneGiftGoods(@NonNull String goodId, LinkedList<ShopGoods> giftGoodes) {
        // Same rule on a supplied list. Example: [self×2, A×1, B×2] becomes [self×2, A×1, B×1],
        // then [self×2, A×1], then [self×2].
        if (!ObjectUtil.isEmpty(giftGoodes)) {
            Iterator<ShopGoods> iterator = giftGoodes.descendingIterator();
            while (iterator.hasNext()) {
                ShopGoods shg = iterator.next();
                if (!shg.getSpid().equals(goodId)) {
                    shg.setSelectedCount(shg.getSelectedCount() - 1);
                    if (shg.getSelectedCount() <= 0) {
                        iterator.remove();
                    }

                    break;
                }
            }
        }
    }

    /**
     * 获取当前购物车中推荐的商品
     *
     * @param shopId       店铺编号
     * @param favorableSet 当前店铺推荐的商品集合
     */
    @Nullable
    public static ShopGoods getFavorableGoods(String shopId, List<ShopGoods> favorableSet) {
        // Returns the first getSfshdxy 1 entry, spot before booking, or null.
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);
        List<ShopGoods> spotGoodsList = entry.getSpotGoodsList();
        List<ShopGoods> bookingGoodsList = entry.getBookingGoodsList();

        if (ObjectUtil.isEmpty(spotGoodsList) && ObjectUtil.isEmpty(bookingGoodsList)) {
            return null;
        }

        // Once either list is non-empty, both are iterated, so each must be non-null.
        ShopGoods fGoods = null;
        for (ShopGoods shg : spotGoodsList) {
            if (shg.getSfshdxy() == 1) {
                fGoods = shg;
                break;
            }
        }

        if (fGoods == null) {
            for (ShopGoods shg : bookingGoodsList) {
                if (shg.getSfshdxy() == 1) {
                    fGoods = shg;
                    break;
                }
            }
        }

        // favorableSet is used only to log a warning when the found goods is not in it; any
        // exception from that check is logged and does not change the result.
        try {
            if (fGoods != null && favorableSet != null && !favorableSet.contains(fGoods)) {
                XXLog.w(TAG, "find a favor goods, but not is current favor goods list.");
            }
        } catch (Exception e) {
            XXLog.w(TAG, "getFavorableGoods", e);
        }
        return fGoods;
    }

    /**
     * 从购物车中删除当前的推荐商品
     *
     * @param shopId 店铺编号
     */
    public static void removeFavorableGoods(String shopId) {
        // Zeroes rather than removes: the first getSfshdxy 1 entry in each cart is set to 0 and
        // written through updateShopCart.
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);
        List<ShopGoods> spotGoodsList = entry.getSpotGoodsList();
        List<ShopGoods> bookingGoodsList = entry.getBookingGoodsList();

        if (ObjectUtil.isEmpty(spotGoodsList) && ObjectUtil.isEmpty(bookingGoodsList)) {
            // nothing to do
        } else {
            // 分别去除现货和预售购物车中的推荐商品
            for (ShopGoods shg : spotGoodsList) {
                // Only the first such entry per cart is zeroed, because getFavorableGoods and
                // addFavorableGoods keep at most one.
                if (shg.getSfshdxy() == 1) {
                    shg.setSelectedCount(0);
                    DydApplication.updateShopCart(shopId, shg, 0);
                    break;
                }
            }

            for (ShopGoods shg : bookingGoodsList) {
                if (shg.getSfshdxy() == 1) {
                    shg.setSelectedCount(0);
                    DydApplication.updateShopCart(shopId, shg, 1);
                    break;
                }
            }
        }
    }

    /** 获取当前购物车中能够满足的满赠档位 */
    @Nullable
    public static FullGiftActivity getCurrentCartMeetFullGiftActivity(@NonNull String shopAccount) {
        // Returns the highest full-gift tier the cart reaches, or null without activity data.
        HomeShopContentCacheManager cache = HomeShopContentCacheManager.getInstance();
        ShopActiviyResponse shopActiviyResponse = (ShopActiviyResponse) cache.getAbsActivity(shopAccount);
        if (shopActiviyResponse == null) {
            return null;
        }

        ShopActivityInfo shopActivityInfo = shopActiviyResponse.getData();
        if (shopActivityInfo == null) {
            return null;
        }

        List<FullGiftActivity> fullGrantActivitys = shopActivityInfo.getFullGrantActivitys();
        if (ObjectUtil.isEmpty(fullGrantActivitys)) {
            return null;
        } else {
            // 当前购物车中的可以满足的满赠的档位， 需要减去换购商品部分的金额
            ShopGoods currentFullGiftGoods = getFullGiftGoodsInCart(shopAccount);
            // The net amount is the discounted cart total minus the current gift's getLsj, so the
            // gift does not help reach its own tier.
            float price = calculateCartPrice(shopAccount);
            if (!ObjectUtil.isNull(currentFullGiftGoods)) {
                price -= currentFullGiftGoods.getLsj();
            }

            // A net amount of 0 or less returns null before any tier is tested.
            if (price <= 0) {
                return null;
            }

            // Tiers are sorted with the reverse of FullGiftActivity's natural order, and the first
            // whose getAmount is not above the net amount wins. Example: tiers 50, 100 and 200
            // with a net of 130 return 100.
            Collections.sort(fullGrantActivitys, Collections.reverseOrder());
            Iterator<FullGiftActivity> iterator = fullGrantActivitys.iterator();
            while (iterator.hasNext()) {
                FullGiftActivity activity = iterator.next();
                if (activity.getAmount() <= price) {
                    return activity;
                }
            }
        }

        return null;
    }

    /**
     * 获取商家公告的信息
     *
     * @param format           各类提示语的字符串资源id
     * @param groupTotalMoney  整个购物车的总金额
     * @param totalMoney  温区的总金额
     */
    public static HashMap getShopAnnouncementInfo(String shopId,
                                                  @NonNull int[] format,
                                                  boolean needMebi,
                                                  float groupTotalMoney,float totalMoney) {
        // Builds the cart-page hint map by collecting candidate announcements and keeping the
        // first after sorting by ShopAnnouncement's own order. An empty map means there is no data
        // or no hint.
        HashMap map = new HashMap();

        HomeShopContentCacheManager cache = HomeShopContentCacheManager.getInstance();
        ShopActiviyResponse shopActiviyResponse = (ShopActiviyResponse) cache.getAbsActivity(shopId);
        if (shopActiviyResponse == null || shopActiviyResponse.getData() == null) {
            return map;
        } else {
            ShopActivityInfo shopActivityInfo = shopActiviyResponse.getData();

            // needMebi selects which total picks the full-cut tier, but the discount is always
            // subtracted from totalMoney.
            float totalMoeny = needMebi ? groupTotalMoney : totalMoney;

            FullCutActivitys currentFullCut = getFullCutActivity(shopId, totalMoeny);
            if (currentFullCut != null) {
                totalMoney -= currentFullCut.getDisCountAmount();
            }

            List<ShopAnnouncement> alist = new ArrayList<>();
            ShopCartInfo shopInfo = shopActivityInfo.getShop();
            // 判断是不是属于商家信息本身的
            if (!ObjectUtil.isNull(shopInfo)) {
                // With needMebi, only the getMeby hint is built, from groupTotalMoney.
                if (needMebi) {
                    ShopAnnouncement shopAnnouncement = getShopMebyInfo(groupTotalMoney, format, shopId);
                    if (shopAnnouncement != null) {
                        alist.add(shopAnnouncement);
                    }
                } else {

                    // totalMoney goes back to the undiscounted amount for the full-cut hint.
                    if (currentFullCut != null) {
                        totalMoney += currentFullCut.getDisCountAmount();
                    }
                    ShopAnnouncement shopAnnouncement = getShopFullCutInfo(totalMoney, format,
                            shopId);
                    if (shopAnnouncement != null) {
                        alist.add(shopAnnouncement);
                    }

                    // 先判断购物车是不是可以满足满赠， 然后再检测允许多少钱
                    ShopGoods fullGift = CartUtil.getFullGiftGoodsInCart(shopId);
                    // For the full-gift hint, totalMoney drops by the slot's getLsj and the
                    // discount, then regains getLsj for the coupon hint. Example: 100 with
                    // discount 10 and a gift at 5 gives 100, 85 and 90 for the three hints.
                    if (fullGift != null) {
                        totalMoney -= fullGift.getLsj();
                    }

                    if (currentFullCut != null) {
                        totalMoney -= currentFullCut.getDisCountAmount();
                    }
                    ShopAnnouncement shopAnnouncement1 = getShopFullGiftInfo(totalMoney,
                            format,
                            shopId);

                    if (shopAnnouncement1 != null) {
                        alist.add(shopAnnouncement1);
                    }

                    ShopGoods fullGifts = CartUtil.getFullGiftGoodsInCart(shopId);
                    if (fullGifts != null) {
                        totalMoney += fullGifts.getLsj();
                    }

                    ShopAnnouncement cashCouponInfo = getCashCouponInfo(totalMoney, format, shopId);

                    if (cashCouponInfo != null) {
                        alist.add(cashCouponInfo);
                    }
                }
            }

            if (!ObjectUtil.isEmpty(alist)) {

                // Only the first announcement after sorting is reported.
                Collections.sort(alist);
                ShopAnnouncement shopAnnouncement = alist.get(0);
                map.put("msg", shopAnnouncement.getMsg());
                map.put("totalMoney", shopAnnouncement.getTotalMoney());
                map.put("targetMoney", shopAnnouncement.getTargetMoney());
                // startPrice comes from shopInfo, which is non-null whenever alist is non-empty,
                // since announcements are built only inside that check.
                map.put("startPrice", shopInfo.getQsje());
            }
        }
        return map;
    }

    @Nullable
    private static ShopActivityInfo getShopActivity(String shopId) {
        // Returns null when the cached response or its data is missing.
        HomeShopContentCacheManager cache = HomeShopContentCacheManager.getInstance();
        ShopActiviyResponse shopActiviyResponse = (ShopActiviyResponse) cache.getAbsActivity(shopId);
        if (shopActiviyResponse == null || shopActiviyResponse.getData() == null) {
            return null;
        }

        return shopActiviyResponse.getData();
    }

    /** 获取店家meby相关的信息 */
    @Nullable
    private static ShopAnnouncement getShopMebyInfo(float totalMoney,
                                                    @NonNull int[] format,
                                                    String shopId) {

        // Returns null without activity data or shop info.
        ShopActivityInfo shopActivityInfo = getShopActivity(shopId);
        if (shopActivityInfo != null) {
            ShopCartInfo shop = shopActivityInfo.getShop();
            if (shop != null) {
                // Hints only below getMeby. format[0] receives getMeby and the shortfall: 80
                // against 100 gives 100 and 20.
                if (totalMoney < shop.getMeby()) {
                    String msg = getPriceFormattedString(format[0],
                            shop.getMeby(),
                            shop.getMeby() - totalMoney);
                    return new ShopAnnouncement(msg, totalMoney, shop.getMeby());
                }
            }
        }

        return null;
    }

    /** 获取店家的满减 */
    @Nullable
    private static ShopAnnouncement getShopFullCutInfo(float totalMoney,
                                                       @NonNull int[] format,
                                                       String shopId) {
        ShopActivityInfo shopActivityInfo = getShopActivity(shopId);
        if (shopActivityInfo != null) {
            List<FullCutActivitys> fullCutActivityses = shopActivityInfo.getDecCashActivitys();
            if (!ObjectUtil.isEmpty(fullCutActivityses)) {
                // 按满减金额升序排序
                Collections.sort(fullCutActivityses);
                // Tiers are sorted with Collections.sort, and the first match in that order is
                // kept.
                FullCutActivitys cutActivitys = null;

                for (int i = 0; i < fullCutActivityses.size(); i++) {
                    FullCutActivitys fullCutActivitys = fullCutActivityses.get(i);
                    // Picks the first tier above totalMoney by less than 10, so hints appear only
                    // near a tier. Example: 95 against tiers 100 and 200 gives 100 with 5 to go;
                    // 80 gives no hint. format[2] receives the amount, its discount and the
                    // shortfall.
                    if (totalMoney < fullCutActivitys.getAmount() && (totalMoney ==
                            fullCutActivitys.getAmount() || fullCutActivitys.getAmount() - totalMoney <
                            10)) {
                        cutActivitys = fullCutActivitys;
                        break;
                    }
                }

                if (cutActivitys != null) {
                    String f = getPriceFormattedString(format[2],
                            cutActivitys.getAmount(),
                            cutActivitys.getDisCountAmount(),
                            cutActivitys.getAmount() - totalMoney);
                    return new ShopAnnouncement(f, totalMoney , cutActivitys.getAmount());
                }
            }
        }
        return null;
    }

    /** 自动满赠 */
    @Nullable
    private static ShopAnnouncement getShopFullGiftInfo(float totalMoney,
                                                        @NonNull int[] format,
                                                        String shopId) {

        // getShopActivity's result is used without a null test; both callers check the cached
        // activity data first.
        ShopActivityInfo shopActivityInfo = getShopActivity(shopId);
        List<FullGiftActivity> fullGiftActivities = shopActivityInfo.getFullGrantActivitys();
        if (!ObjectUtil.isEmpty(fullGiftActivities)) {
            Collections.sort(fullGiftActivities);
            FullGiftActivity fullGiftActivity = null;
            for (int i = 0; i < fullGiftActivities.size(); i++) {
                FullGiftActivity giftActivity = fullGiftActivities.get(i);
                // Same within-10 rule over the full-gift tiers.
                if (totalMoney < giftActivity.getAmount() && (totalMoney ==
                        giftActivity.getAmount() || giftActivity.getAmount() - totalMoney < 10)) {
                    fullGiftActivity = giftActivity;
                    break;
                }
            }

            if (fullGiftActivity != null) {
                String f;
                // 存在需要付费的赠品时，使用换购的描述
                if (!isCutsChangeGift(shopId, fullGiftActivity)) {
                    // When isCutsChangeGift is false, meaning some gift for the tier has a
                    // positive getLsj, the fixed shop_full_gift_tip_cut_change string replaces
                    // format[3].
                    f = getPriceFormattedString(R.string.shop_full_gift_tip_cut_change,
                            fullGiftActivity.getAmount(),
                            fullGiftActivity.getAmount() - totalMoney);
                } else {
                    f = getPriceFormattedString(format[3],
                            fullGiftActivity.getAmount(),
                            fullGiftActivity.getAmount() - totalMoney);
                }

                return new ShopAnnouncement(f, totalMoney, fullGiftActivity.getAmount());
            }
        }

        return null;
    }

    /** 优惠券广告 */
    @Nullable
    private static ShopAnnouncement getCashCouponInfo(float totalMoney,
                                                      @NonNull int[] format,
                                                      String shopId) {
        // getShopActivity's result is used without a null test; both callers check the cached
        // activity data first.
        ShopActivityInfo shopActivityInfo = CartUtil.getShopActivity(shopId);
        List<CashCoupon> cashCouponList = shopActivityInfo.getCouponInfoList();
        if (!ObjectUtil.isEmpty(cashCouponList)) {
            Collections.sort(cashCouponList);
            CashCoupon cashCoupon = null;
            for (int i = 0; i < cashCouponList.size(); i++) {
                // Same within-10 rule against getQyje. format[4] receives getQyje, the coupon
                // amount and the shortfall.
                CashCoupon coupon = cashCouponList.get(i);
                if (totalMoney < coupon.getQyje() && (totalMoney ==
                        coupon.getQyje() || coupon.getQyje() - totalMoney < 10)) {
                    cashCoupon = coupon;
                    break;
                }
            }

            if (cashCoupon != null) {
                String msg = getPriceFormattedString(format[4],
                        cashCoupon.getQyje(),
                        cashCoupon.getAmount(),
                        cashCoupon.getQyje() - totalMoney);
                return new ShopAnnouncement(msg, totalMoney, cashCoupon.getQyje());
            }
        }
        return null;
    }


    private static float subFloat(float f1, float f2) {
        // Converts through Float.toString so the decimal forms are subtracted; 12.3 − 1.2 yields
        // the float nearest 11.1 rather than carrying float rounding into the difference.
        BigDecimal b1 = new BigDecimal(Float.toString(f1));
        BigDecimal b2 = new BigDecimal(Float.toString(f2));

        return b1.subtract(b2).floatValue();
    }

    public static HashMap getHomeShopAnnouncementInfo(String shopId, @NonNull int[] format) {
        // Home-screen form of the hint map. The getMeby hint uses the spot-only total and, when
        // present, always wins over the sorted list.
        HashMap map = new HashMap();

        HomeShopContentCacheManager cache = HomeShopContentCacheManager.getInstance();
        ShopActiviyResponse shopActiviyResponse = (ShopActiviyResponse) cache.getAbsActivity(shopId);
        if (shopActiviyResponse == null || shopActiviyResponse.getData() == null) {
            return map;
        } else {
            shopActiviyResponse.getData();
            // The tier is picked on the gross total including the full-gift slot.
            DydApplication.CacheCartEntry cacheCartEntry = DydApplication.getCachedEntry(shopId);

            // 现货和预售加入的总金额
            float totalMoney = CartUtil.calculateOriginGoodsPrice(shopId);
            // 现货商品加入的总金额
            float spotTotalMoeny = CartUtil
                    .calculateSpotGoodsOriginPrice(shopId,
                            cacheCartEntry,
                            PreferenceUtil.isMemberUser());

            // 预售商品加入的总金额
            float bookingTotalMoney = CartUtil
                    .calculateBookingGoodsOriginPrice(shopId,
                            cacheCartEntry,
                            PreferenceUtil.isMemberUser());

            FullCutActivitys currentFullCut = CartUtil.getFullCutActivity(shopId, totalMoney);
            if (currentFullCut != null) {
                // 满减按比例减去现货应该减去的金额
                if (spotTotalMoeny > 0 && bookingTotalMoney > 0 ) {
                    // The discount is split by the spot share of the gross total. Example: spot 60
                    // and booking 40 with discount 10 give 60 − 10 × 0.6 = 54 and a total of 90. A
                    // spot-only cart takes the whole discount; a booking-only cart leaves spot at
                    // 0.
                    float spotRatio = spotTotalMoeny / totalMoney;
                    spotTotalMoeny = subFloat(spotTotalMoeny ,currentFullCut.getDisCountAmount()
                            * spotRatio);
                } else if (spotTotalMoeny > 0 && bookingTotalMoney == 0) {
                    spotTotalMoeny  = subFloat(spotTotalMoeny, currentFullCut.getDisCountAmount());
                }

                totalMoney = subFloat(totalMoney, currentFullCut.getDisCountAmount());
            }

            // A net total of exactly 0 returns an empty map.
            if (totalMoney == 0) {
                return map;
            }

            List<ShopAnnouncement> alist = new ArrayList<>();
            // 判断是不是属于商家信息本身的
            ShopAnnouncement shopAnnouncement;

            // 首页购物车会优先显示商家本身(meby)的信息
            shopAnnouncement = null;

            // getShopActivity reads the same cached response checked above, so it is used without
            // a null test.
            ShopCartInfo shopInfo = getShopActivity(shopId).getShop();

            if (!ObjectUtil.isNull(shopInfo)) {
                shopAnnouncement = getShopMebyInfo(spotTotalMoeny,
                            format,
                            shopId);
                if (shopAnnouncement != null) {
                    alist.add(shopAnnouncement);
                }

                // The full-cut hint uses the gross total; the discount is removed again
                // afterwards.
                if (currentFullCut != null) {
                    totalMoney += currentFullCut.getDisCountAmount();
                }
                ShopAnnouncement shopAnnouncement2 = getShopFullCutInfo(
                            totalMoney, format,
                            shopId);

                if (shopAnnouncement2 != null) {
                    alist.add(shopAnnouncement2);
                }

                // 先判断购物车是不是可以满足满赠， 然后再检测允许多少钱
                if (currentFullCut != null) {
                    totalMoney -= currentFullCut.getDisCountAmount();
                }

                // For the full-gift hint the slot's getLsj is also removed, then added back for
                // the coupon hint. Example: gross 100, discount 10, gift 5 gives 100, 85 and 90.
                ShopGoods fullGift = CartUtil.getFullGiftGoodsInCart(shopId);
                if (fullGift != null) {
                    totalMoney -= fullGift.getLsj();
                }
                ShopAnnouncement shopAnnouncement1 = getShopFullGiftInfo(
                            totalMoney, format,
                            shopId);

                if (shopAnnouncement1 != null) {
                    alist.add(shopAnnouncement1);
                }

                ShopGoods fullGifts = CartUtil.getFullGiftGoodsInCart(shopId);
                if (fullGifts != null) {
                    totalMoney += fullGifts.getLsj();
                }
                ShopAnnouncement cashCouponInfo = getCashCouponInfo(totalMoney, format, shopId);
                if (cashCouponInfo != null) {
                    alist.add(cashCouponInfo);
                }
            }

            if (!ObjectUtil.isEmpty(alist)) {
                Collections.sort(alist);
                // A non-null getMeby hint is reported even when sorting would put another first.
                if (shopAnnouncement == null) {
                    shopAnnouncement = alist.get(0);
                }

                map.put("msg", shopAnnouncement.getMsg());
                map.put("totalMoney", shopAnnouncement.getTotalMoney());
                map.put("targetMoney", shopAnnouncement.getTargetMoney());

            }
        }


        return map;
    }


    private static String getPriceFormattedString(@StringRes int stringId, Object... price) {
        // Every argument must be a String or a Number. Non-Strings are cast to Number, which
        // throws ClassCastException for anything else, and formatted with PriceUtil.formatPrice.
        // All arguments then reach Context.getString as strings, and boxed floats from callers
        // land in the Number branch.
        Context context = DydApplication.getDydApplicationContext();
        Object[] fmts = new String[price.length];
        for (int i = 0; i < fmts.length; i++) {
            if (price[i].getClass() != String.class) {
                Number n = getTValue(Number.class, price[i]);
                fmts[i] = PriceUtil.formatPrice(n.doubleValue());
            } else {
                fmts[i] = (String) price[i];
            }
        }

        return context.getString(stringId, fmts);
    }

    @SuppressWarnings("unchecked")
    private static <T> T getTValue(Class<T> klass, Object val) {
        // Unchecked cast; the real type check happens where the caller assigns the result.
        return (T) val;
    }

    /**
     * 获取购物车满减的数值
     * @return 返回满减档位描述，为空表示没有符合满减的条件
     */
    @Nullable
    public static FullCutActivitys getSpotFullCutActivity(String shopId) {
        // Uses only the spot total, so booking goods do not help reach a full-cut tier.
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopId);
        float totalMoney = calculateSpotGoodsOriginPrice(shopId, entry, PreferenceUtil.isMemberUser());
        return getFullCutActivity(shopId, totalMoney);
    }

    @Nullable
    public static FullCutActivitys getFullCutActivity(String shopId, float originPrice) {
        // Returns null when the cached response, its data or its full-cut list is missing.
        float totalMoney = originPrice;

        HomeShopContentCacheManager cache = HomeShopContentCacheManager.getInstance();
        ShopActiviyResponse shopActiviyResponse = (ShopActiviyResponse) cache.getAbsActivity(shopId);

        if (shopActiviyResponse == null || shopActiviyResponse.getData() == null
                || shopActiviyResponse.getData().getDecCashActivitys() == null) {
            return null;
        } else {
            List<FullCutActivitys> fullCutActivityses = shopActiviyResponse.getData()
                    .getDecCashActivitys();
            // Sorted with the reverse of the natural order, and the first tier whose getAmount is
            // not above originPrice wins. Example: tiers 50, 100 and 200 with 120 give 100; below
            // 50 gives null.
            Collections.sort(fullCutActivityses, Collections.reverseOrder());
            for (int i = 0; i < fullCutActivityses.size(); i++) {
                FullCutActivitys fullGiftActivity = fullCutActivityses.get(i);
                if (totalMoney >= fullGiftActivity.getAmount()) {
                    return fullCutActivityses.get(i);
                }
            }
        }

        return null;
    }

    /**
     * 测试当前购物车中金额可以满足的满赠档次的描述信息, 结果受到了换购的影响
     *
     * @return 返回满赠档位描述，为空表示没有符合满赠的条件
     *
     * @see #getCurrentCartMeetFullGiftActivity(String) 见该方法
     */
    @Nullable
    public static FullGiftActivity getCurrentFullGiftActivity(String shopId, float totalMoney) {

        // 满赠受到了满减和换购的影响, 这里已经计算了满赠部分
        ShopGoods fullGift = getFullGiftGoodsInCart(shopId);
        // The full-cut tier is picked on the gross totalMoney before either subtraction.
        FullCutActivitys fullCutActivity = getFullCutActivity(shopId, totalMoney);

        if (fullCutActivity != null) {
            totalMoney -= fullCutActivity.getDisCountAmount();
        }

        // Removing the slot's getLsj keeps a gift from counting toward its own tier. Example: 130
        // gross, discount 10 and a gift at 15 leave 105, which matches 100 among tiers 100 and
        // 200.
        if (fullGift != null) {
            totalMoney -= fullGift.getLsj();
        }


        HomeShopContentCacheManager cache = HomeShopContentCacheManager.getInstance();
        ShopActiviyResponse shopActiviyResponse = (ShopActiviyResponse) cache.getAbsActivity(shopId);

        if (shopActiviyResponse == null || shopActiviyResponse.getData() == null
                || shopActiviyResponse.getData().getFullGrantActivitys() == null) {
            return null;
        } else {
            List<FullGiftActivity> fullGiftActivities = shopActiviyResponse.getData()
                    .getFullGrantActivitys();
            Collections.sort(fullGiftActivities, Collections.reverseOrder());
            // 由于是降序排序的结果， 所以应该返回第一个合适的
            FullGiftActivity activity = null;
            for (int i = 0; i < fullGiftActivities.size(); i++) {
                FullGiftActivity giftActivity = fullGiftActivities.get(i);
                if (totalMoney >= giftActivity.getAmount()) {
                    return fullGiftActivities.get(i);
                }
            }

            return activity;
        }
    }


    /**
     * 如果改变了满赠档次应该对缓存内对应档次的赠送商品做修改
     *
     * @param fullAmount   价位
     * @param fullGoodList 赠品的集合
     */
    public static void updateFullGiftCache(String shopAccount, String fullAmount,
                                           List<ShopGoods> fullGoodList) {
        // The key must be built the same way as the history keys, with PriceUtil.formatPrice, to
        // match.
        String fullGiftCacheKey = fullAmount;
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopAccount);
        Map<String, ShopGoods> fullGiftHistory = entry.getFullGiftHistory();
        // Nothing changes when no history entry exists for that amount.
        boolean containsKey = fullGiftHistory.containsKey(fullGiftCacheKey);

        if (containsKey) {
            ShopGoods shopGoods = fullGiftHistory.get(fullGiftCacheKey);
            // 如果当前的满赠商品已经不在了，那么久证明商品失效了，应该从缓存中删除这部分数据
            if (!fullGoodList.contains(shopGoods)) {
                // The history entry is dropped when its goods no longer equals any goods in
                // fullGoodList.
                fullGiftHistory.remove(fullGiftCacheKey);
            }
        }
    }

    /** 更新本地缓存的已经失效的商品 */
    public static void updateLocalCachedGift(String shopAccount, List<GoodsStateInfo> giftState) {
        // Removes full-gift history entries whose goods is no longer available.
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopAccount);
        Map<String, ShopGoods> fullGiftHistory = entry.getFullGiftHistory();

        // 检测当前缓存中的没有失效的商品
        Iterator<String> fullGiftIterator = fullGiftHistory.keySet().iterator();
        while (fullGiftIterator.hasNext()) {
            String next = fullGiftIterator.next();
            ShopGoods shg = fullGiftHistory.get(next);
            // 现在这里寻找一下商品的失效状态
            for (GoodsStateInfo si : giftState) {
                // An entry is removed when a state with the same spid has hdlx 5 and a non-zero
                // getGoodsState.
                if (si.getSpid().equals(shg.getSpid())) {
                    if (si.getHdlx() == 5) {
                        if (si.getGoodsState() != 0) {
                            // 证明该商品已经失效或者不存在了，应该删除该商品
                            fullGiftIterator.remove();
                        }
                    }
                }

            }
        }
    }

    /** 根据商家账号清除其对应的购物车 */
    public static void clearShopCart(String shopAccount) {
        // Empties the shop's whole cart through entry.clear.
        DydApplication.CacheCartEntry entry = DydApplication.getCachedEntry(shopAccount);
        entry.clear();
    }

    /** 按分组的形式保存购物车中的商品
     * @return 当前商品分组信息 key(0 表示现货商品信息， 1 表示预售商品信息 2表示满赠商品信息) value:(该组中的商品信息)
     * */
    public static LinkedHashMap<Integer, List<ShopGoods>> getShopCartGroupGoods(String shopAccount) {
        // Tags spot entries with category 1 and booking entries with category 2 in place, and
        // returns the cart's own lists under keys 0 and 1.
        LinkedHashMap<Integer, List<ShopGoods>> groupMap = new LinkedHashMap<>();
        DydApplication.CacheCartEntry cachedEntry = DydApplication.getCachedEntry(shopAccount);

        // 现货商品
        List<ShopGoods> spotGoods = cachedEntry.getSpotGoodsList();
        for (ShopGoods shg : spotGoods) {
            shg.setCategory(1);
        }

        // 预售商品
        List<ShopGoods> bookingGoods = cachedEntry.getBookingGoodsList();
        for (ShopGoods shg : bookingGoods) {
            shg.setCategory(2);
        }

        // 满赠商品
        List<ShopGoods> fullGiftGoods = new ArrayList<>();
        // Key 2 always holds a one-element list, which is [null] when no full gift is set.
        fullGiftGoods.add(getFullGiftGoodsInCart(shopAccount));

        // 放入到分组中
        groupMap.put(0, spotGoods);
        groupMap.put(1, bookingGoods);
        groupMap.put(2, fullGiftGoods);

        return groupMap;
    }

    /** 测试当前购物车是不是没有任何的商品 */
    public static boolean isShopCartEmpty(String shopAccount) {
        // Reports whether the shop's cart holds no goods at all.
        boolean beEmpty = true;
        HashMap<Integer, List<ShopGoods>> map = getShopCartGroupGoods(shopAccount);

        // 去除赠送商品为空的商品（一般情况满赠集合为一个空商品）
        if (map.get(2).get(0) == null) {
            // Group 2 is dropped only when its single element is null, so a full gift on its own
            // makes the cart non-empty.
            map.remove(2);
        }

        // 测试值剩余的商品集合中是不是没有商品了
        Set<Integer> integers = map.keySet();
        // Empty only if every remaining group list is empty.
        for (Integer index : integers) {
            List<ShopGoods> shopGooses = map.get(index);
            if (!shopGooses.isEmpty()) {
                beEmpty = false;
            }
        }

        return beEmpty;
    }


    /**
     * 测试当前的商品可不可以继续赠送
     *
     * @param item 需要测试的商品
     *
     * @return 如果可以继续添加赠送商品返回true, 否则为false
     */
    public static boolean testCanAddGift(String shopId, ShopGoods item) {
        // 测试当前的商品有没有赠送商品
        HomeShopContentCacheManager cacheManager = HomeShopContentCacheManager.getInstance();
        // Returns false when gifts exist and reach the goods' count, when they reach getGmsxsl,
        // when the goods is hdlx 5 or 10, when getSfyzp is not 1, or when the shop cache lists no
        // gift for it. Example: count 3 and getGmsxsl 5 with two units chosen gives true; a third
        // unit gives false.
        List<ShopGoods> buyGiftGoods = cacheManager.getCachedGoodsGift(shopId, item.getSpid());

        int giftCount = 0;
        LinkedList<ShopGoods> giftGoodsList = CartUtil.getGoodsGiftGoods(shopId,
                item.getSpid(),
                item.getSaleType());

        if (!com.ralsatix.dyd.util.ObjectUtil.isEmpty(giftGoodsList)) {
            for (ShopGoods g : giftGoodsList) {
                // Divides each merged count by getZssldw, undoing the multiplication in
                // getGoodsGiftGoods, so giftCount is in chosen units; a factor of 0 is treated as
                // 1.
                int piece = g.getZssldw() == 0 ? 1 : g.getZssldw();
                giftCount += g.getSelectedCount() / piece;
            }
        }

        // 已经赠送的数量大于等于应该赠送的配比了 || 已经达到了最大可以赠送的数量 || 为满赠商品、没有赠品或为买N赠N，则不能再加购
        return !(giftCount != 0 && giftCount >= item.getSelectedCount() ||
                giftCount >= item.getGmsxsl() ||
                item.getHdlx() == 5 ||
                (item.getSfyzp() != 1 || com.ralsatix.dyd.util.ObjectUtil.isEmpty(buyGiftGoods)
                        || item.getHdlx() == 10));
    }

    /**
     * 根据情况展示对应的赠送信息
     *
     * @param shopAccount 当前商品的买家账号
     * @param shopGoods   需要添加的商品
     */
    public static void showBuyGiftDialog(Context context, String shopAccount,
                                         ShopGoods shopGoods,
                                         BuyGiftDialogContainer container) {

        // 获取当前商品对应的店铺的换购商品的信息
        List<ShopGoods> giftGoodsList = HomeShopContentCacheManager.getInstance()
                .getCachedGoodsGift(shopAccount, shopGoods.getSpid());
        // Decides between adding the only gift automatically and opening the selection dialog.
        boolean needShowManual = true;
        // Auto-adds only when there is exactly one candidate, priced within 1e-5 of zero, with
        // getGoodstate 0. Every other case, including a null list, opens SelectGiftFragment.
        if (giftGoodsList != null && giftGoodsList.size() == 1) {
            // 如果当前的换购商品只是一个赠品， 则应该将改赠品自动加入
            if (Math.abs(giftGoodsList.get(0).getLsj()) < 1e-5 && giftGoodsList.get(0)
                    .getGoodstate() == 0) {
                needShowManual = false;
                AddCartAnimDialog animDialog = new AddCartAnimDialog(context,
                        giftGoodsList.get(0));
                animDialog.show();
                ShopGoods giftGoods = giftGoodsList.get(0);
                // The cached candidate's count is set to 1 before addGiftGoods copies it into the
                // cart under the main goods' sale type.
                giftGoods.setSelectedCount(1);
                // 获得赠送的商品默认增加一个数量
                CartUtil.addGiftGoods(shopAccount,
                        shopGoods.getSpid(),
                        giftGoods,
                        shopGoods.getSaleType());

                container.onGiftGoodsAutoAdded(shopGoods);
            }
        }

        // 赠送的商品有多个时候需要显示
        if (needShowManual) {

            // The full candidate list and the main goods are passed so the dialog can offer every
            // option.
            SelectGiftFragment dialogFragment = SelectGiftFragment
                    .newInstanceForBuyGive(giftGoodsList,
                            shopAccount,
                            shopGoods);
            container.showFloatFragment(dialogFragment);
        }
    }

    /**
     * 测试当前满赠档位的赠品是不是全部免费
     * @param fullGiftActivity 当前的满赠档位
     * @return 如果赠品全部免费， 则返回true, 否则返回false
     */
    public static boolean isCutsChangeGift(String shopId, FullGiftActivity fullGiftActivity) {
        // A null tier returns false.
        if (fullGiftActivity == null) {
            return false;
        } else {
            HomeShopContentCacheManager cacheManager = HomeShopContentCacheManager.getInstance();
            List<ShopGoods> fullGiftList = cacheManager.getCachedMatchFullGiftsList(shopId,
                    fullGiftActivity.getAmount());

            // Returns false as soon as any cached gift for the tier has getLsj above 0. An empty
            // list returns true; the list itself must be non-null.
            for (ShopGoods shopGoods : fullGiftList) {
                // 只要有一件赠品的金额大于零， 那么就不使用满减换购商品的描述
                if (shopGoods.getLsj() > 0f) {
                    return false;
                }
            }
        }

        return true;
    }
}
