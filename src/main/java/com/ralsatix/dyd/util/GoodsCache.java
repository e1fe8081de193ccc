/*
 * Keeps goods lists per catalog alongside a sorted list of all catalogs, and works out which
 * catalogs to request next when paging forwards or backwards. updateCatalogs sets the order and
 * updateCacheItem fills in goods for one catalog. The neighbor and page methods walk the catalog
 * list from a given catalog to find the next ones that have no cached goods. init sets PAGE_SIZE,
 * which is 0 until then, and empties both stores. Lookups rely on CatalogBase equality and
 * hashing, and the sort relies on its natural ordering.
 */
package com.ralsatix.dyd.util;

import com.ralsatix.dyd.applicationclass.CatalogBase;
import com.ralsatix.dyd.applicationclass.ShopGoods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GoodsCache {

    /**
     * A catalog counts as cached only when it maps to a non-null list, so an empty list still
     * counts as cached.
     */
    private Map<CatalogBase, List<ShopGoods>> mCache = new HashMap<CatalogBase, List<ShopGoods>>();

    /**
     * Held in the order produced by updateCatalogs; getFirstCatalog and getLastCatalog throw
     * NoSuchElementException while it is empty.
     */
    private LinkedList<CatalogBase> mCatalogs = new LinkedList<CatalogBase>();

    /**
     * Static, so the page size set by init is shared by every GoodsCache instance.
     */
    private static int PAGE_SIZE = 0;

    public void init(int PAGE_SIZE) {
        clearCache();
        this.PAGE_SIZE = PAGE_SIZE;
    }

    public void clearCache() {
        mCache.clear();
        mCatalogs.clear();
    }

    /**
     * Drops goods only and keeps the catalog order, so every catalog becomes uncached again.
     */
    public void clearGoodsCache() {
        mCache.clear();
    }

    /**
     * 更新分类列表
     * @param catalogs
     */
    public void updateCatalogs(List<CatalogBase> catalogs) {
        // Sorts the caller's list in place before copying it.
        Collections.sort(catalogs);
        mCatalogs.clear();
        mCatalogs.addAll(catalogs);
    }

    public void updateCacheItem(CatalogBase catalog, List<ShopGoods> goodses) {
        mCache.put(catalog, goodses);
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect later lookups.
     */
    public LinkedList<CatalogBase> getCatalogs() {
        return mCatalogs;
    }

    public List<ShopGoods> getCachedGoods(CatalogBase catalog) {
        return mCache.get(catalog);
    }

    public CatalogBase getPreCatalog(CatalogBase current) {
        Iterator<CatalogBase> itor = mCatalogs.descendingIterator();
        return getNeighborCatalog(current, itor);
    }

    public CatalogBase getNextCatalog(CatalogBase current) {
        Iterator<CatalogBase> itor = mCatalogs.iterator();
        return getNeighborCatalog(current, itor);
    }

    public CatalogBase getFirstCatalog() {
        return mCatalogs.getFirst();
    }

    public CatalogBase getLastCatalog() {
        return mCatalogs.getLast();
    }

    /**
     * Walks the iterator until it meets current and returns the element right after it. The result
     * is null when current is absent or comes last in that direction. With catalogs A, B, C, going
     * forward from B gives C and going backward from B gives A.
     */
    private CatalogBase getNeighborCatalog(CatalogBase current,
                                           Iterator<CatalogBase> itor) {
        CatalogBase neighborCatalog = null;
        boolean isFound = false;
        while (itor.hasNext()) {
            CatalogBase tmp = itor.next();
            if (isFound) {
                neighborCatalog = tmp;
                break;
            }
            if (tmp.equals(current)) {
                isFound = true;
            }
        }
        return neighborCatalog;
    }

    public boolean hasCatalogCached(CatalogBase catalogBase) {
        return catalogBase != null && mCache.get(catalogBase) != null;
    }

    public CatalogBase getNextUnCachedCatalog(CatalogBase current) {
        Iterator<CatalogBase> itor = mCatalogs.iterator();
        return getDirectionCachedStateCatalog(current, itor, false);
    }

    public CatalogBase getPreUnCachedCatalog(CatalogBase current) {
        Iterator<CatalogBase> itor = mCatalogs.descendingIterator();
        return getDirectionCachedStateCatalog(current, itor, false);
    }

    /**
     * Like getNeighborCatalog, but after passing current it skips catalogs until one whose cached
     * state equals cachedState. With A, B, C where only B is cached, a forward search for an
     * uncached catalog from A skips B and returns C.
     */
    private CatalogBase getDirectionCachedStateCatalog(CatalogBase current,
                                                       Iterator<CatalogBase> itor, boolean cachedState) {
        CatalogBase neighborCatalog = null;
        boolean isFound = false;
        while (itor.hasNext()) {
            CatalogBase tmp = itor.next();
            if (isFound) {
                if (hasCatalogCached(tmp) == cachedState) {
                    neighborCatalog = tmp;
                    break;
                }
                continue;
            }
            if (tmp.equals(current)) {
                isFound = true;
            }
        }
        return neighborCatalog;
    }

    /**
     * Collects uncached catalogs after the given one, adding up each one's getSpsl count, until
     * the sum exceeds PAGE_SIZE or none are left. The do-while adds at least one catalog whenever
     * one remains, and the given catalog itself is never included. With PAGE_SIZE 20 and following
     * counts 8, 10 and 5, the sums run 8, 18, 23, so three catalogs are returned.
     */
    public List<CatalogBase> getNextPageRequestCatalogs(CatalogBase catalog) {
        CatalogBase current = catalog;
        List<CatalogBase> requestingCatalogs = new ArrayList<CatalogBase>();
        if (current != null) {
            int currentSize = 0;
            do {
                current = getNextUnCachedCatalog(current);
                if (current == null) {
                    break;
                }
                currentSize += current.getSpsl();
                requestingCatalogs.add(current);
            } while (currentSize <= PAGE_SIZE);
        }
        return requestingCatalogs;
    }

    /**
     * 获取刷新的分类
     * @param catalog
     * @return
     */
    public List<CatalogBase> getPreviousPageRequestCatalogs(CatalogBase catalog) {
        // Mirrors getNextPageRequestCatalogs but walks backwards, so the list comes back
        // nearest-first, in reverse catalog order.
        CatalogBase current = catalog;
        List<CatalogBase> requestingCatalogs = new ArrayList<CatalogBase>();
        if (current != null) {
            int currentSize = 0;
            do {
                current = getPreUnCachedCatalog(current);
                if (current == null) {
                    break;
                }
                currentSize += current.getSpsl();
                requestingCatalogs.add(current);
            } while (currentSize <= PAGE_SIZE);
        }
        return requestingCatalogs;
    }

}
