/*
 * Keeps per-shop catalog lists and per-catalog goods lists in static maps that every caller
 * shares, keyed first by shop account. updateCatalogs and updateGoods fill the maps, and the
 * getters read them. The neighbor and page helpers walk a shop's sorted catalog list to find the
 * catalogs before or after a given one. init sets the page size and empties both maps. Several
 * readers dereference the looked-up list directly, so the shop must have been stored first.
 */
package com.ralsatix.dyd.util.cache;

import com.ralsatix.dyd.applicationclass.CatalogBase;
import com.ralsatix.dyd.applicationclass.ShopGoods;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Goods本地缓存管理器
 */
public class GoodsLocalCache {
    /**
     * Target sum of getSpsl values that getNextPageCatalogs gathers for one page; only init sets
     * it.
     */
    private static int sPageSize;

    private static HashMap<String, LinkedList<CatalogBase>> sCatalogCache = new HashMap<String, LinkedList<CatalogBase>>();
    /**
     * Catalogs act as hash keys here, so their equals and hashCode decide which goods list is
     * found.
     */
    private static HashMap<String, HashMap<CatalogBase, LinkedList<ShopGoods>>> sGoodsCache = new HashMap<String, HashMap<CatalogBase, LinkedList<ShopGoods>>>();

    public static void init(int pageSize) {
        sPageSize = pageSize;
        clearCache();
    }

    public static int getPageSize() {
        return sPageSize;
    }

    /**
     * 清除商品缓存
     */
    public static void clearCache() {
        sCatalogCache.clear();
        sGoodsCache.clear();
    }

    public static void updateCatalogs(String shopAccount, List<CatalogBase> catalogs) {
        LinkedList<CatalogBase> cached;
        // The existing list is cleared and refilled rather than replaced, so a list returned
        // earlier by getCachedCatalog sees the new catalogs.
        if (sCatalogCache.containsKey(shopAccount)) {
            cached = sCatalogCache.get(shopAccount);
            cached.clear();
        } else {
            cached = new LinkedList<CatalogBase>();
            sCatalogCache.put(shopAccount, cached);
        }
        // Sorts the caller's own list in place by CatalogBase's natural order; the neighbor
        // lookups rely on this order.
        Collections.sort(catalogs);
        cached.addAll(catalogs);
    }

    /**
     * 加入新的商品数据到缓存中
     *
     * @param goods
     */
    public static void updateGoods(String shopAccount, CatalogBase catalog, List<ShopGoods> goods) {
        HashMap<CatalogBase, LinkedList<ShopGoods>> goodsCache;
        if (sGoodsCache.containsKey(shopAccount)) {
            goodsCache = sGoodsCache.get(shopAccount);
        } else {
            goodsCache = new HashMap<CatalogBase, LinkedList<ShopGoods>>();
            sGoodsCache.put(shopAccount, goodsCache);
        }

        LinkedList<ShopGoods> cached;
        if (goodsCache.containsKey(catalog)) {
            cached = goodsCache.get(catalog);
            cached.clear();
        } else {
            cached = new LinkedList<ShopGoods>();
            goodsCache.put(catalog, cached);
        }

        // A null goods list still leaves an empty list in place, so hasCached then reports the
        // catalog as cached.
        if (null != goods) {
            cached.addAll(goods);
        }
    }

    /**
     * 获得缓存中获取分类商品数据
     *
     * @return
     */
    public static List<CatalogBase> getCachedCatalog(String shopAccount) {
        return sCatalogCache.get(shopAccount);
    }

    public static void updateCachedGoods(String shopAccount, CatalogBase catalog, ShopGoods goods) {
        if (sGoodsCache.containsKey(shopAccount)) {
            HashMap<CatalogBase, LinkedList<ShopGoods>> cachedGoods = sGoodsCache.get(shopAccount);
            if (cachedGoods.containsKey(catalog)) {
                List<ShopGoods> goodsList = cachedGoods.get(catalog);
                // Puts the new object at the position of an equal element and keeps the list
                // order; goods, catalogs or shops not already cached are ignored.
                if (goodsList.contains(goods)) {
                    int index = goodsList.indexOf(goods);
                    goodsList.set(index, goods);
                }
            }
        }
    }

    /**
     * 获得缓存中的商品
     *
     * @param cataglog
     * @return
     */
    public static LinkedList<ShopGoods> getCachedGoods(String shopAccount, CatalogBase cataglog) {
        // Requires updateGoods to have run for this shop; returns null for a catalog never stored.
        HashMap<CatalogBase, LinkedList<ShopGoods>> goodsCache = sGoodsCache.get(shopAccount);
        return goodsCache.get(cataglog);
    }

    public static CatalogBase getPreCatalog(String shopAccount, CatalogBase catalog) {
        LinkedList<CatalogBase> list = sCatalogCache.get(shopAccount);
        // Walking the list backwards turns the "element after" search into "element before".
        return getNeighborCatalog(catalog, list.descendingIterator());
    }

    public static CatalogBase getNextCatalog(String shopAccount, CatalogBase catalog) {
        LinkedList<CatalogBase> list = sCatalogCache.get(shopAccount);
        return getNeighborCatalog(catalog, list.listIterator());
    }

    /**
     * Returns the element right after the first catalog equal to the argument, or null when the
     * catalog is absent or is the last one reached.
     */
    private static CatalogBase getNeighborCatalog(CatalogBase catalog, Iterator<CatalogBase> iterator) {
        CatalogBase target = null;
        boolean find = false;
        while (iterator.hasNext()) {
            CatalogBase c = iterator.next();
            if (find) {
                target = c;
                break;
            }

            if (c.equals(catalog)) {
                find = true;
            }
        }
        return target;
    }

    public static boolean hasCached(String shopAccount, CatalogBase catalog) {
        HashMap<CatalogBase, LinkedList<ShopGoods>> cachedGoods = sGoodsCache.get(shopAccount);
        return null != cachedGoods && cachedGoods.containsKey(catalog);
    }

    public static LinkedList<CatalogBase> getPreCatalogs(String shopAccount, CatalogBase catalog) {
        CatalogBase pre = catalog;
        LinkedList<CatalogBase> prePageList  = new LinkedList<CatalogBase>();
        // Each step rescans the list, collecting earlier catalogs nearest first until the first
        // catalog is reached.
        while ((pre = getPreCatalog(shopAccount, pre)) != null){
            prePageList.add(pre);
        }
        return prePageList;
    }


    public static LinkedList<CatalogBase> getNextPageCatalogs(String shopAccount, CatalogBase catalog) {
        CatalogBase next = catalog;
        LinkedList<CatalogBase> nextPageData  = new LinkedList<CatalogBase>();
        int totalSpsl = 0;
        // Takes following catalogs until their getSpsl sum reaches sPageSize. With page size 20
        // and counts 8 then 15, the total goes 8 then 23, and both catalogs are returned. At least
        // one catalog is taken if any follows, even with a page size of zero.
        do {
            if ((next = getNextCatalog(shopAccount, next)) == null) {
                break;
            }

            totalSpsl += next.getSpsl();
            nextPageData.add(next);
        } while (totalSpsl < sPageSize);

        return nextPageData;
    }

    public static CatalogBase getCatalogById(String shopAccount, String catalogId) {
        LinkedList<CatalogBase> catalogBases = sCatalogCache.get(shopAccount);
        // Linear search on getLmxh; the first match wins, and null is returned when none matches.
        for (CatalogBase catalogBase : catalogBases) {
            if (catalogBase.getLmxh().equals(catalogId)) {
                return catalogBase;
            }
        }
        return null;
    }
}
