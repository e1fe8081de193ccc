package com.ralsatix.dyd.applicationclass.home;

import com.ralsatix.dyd.applicationclass.AbsHomeItem;
import com.ralsatix.dyd.applicationclass.ShopGoods;

import java.util.List;

/**
 * One promotion module of the home page (flash sale, group buy or ordinary goods): its title,
 * "more" link and goods. HomeFragment turns it into a title row plus one row a goods, all with
 * the module's sort order ("px").
 */
public class HomeItemPromotionGoods extends AbsHomeItem {
    private int id;
    private String title;
    private boolean showMore;
    private String showMoreUrl;
    private List<ShopGoods> goodsList;

    public HomeItemPromotionGoods() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public String getShowMoreUrl() {
        return showMoreUrl;
    }

    public List<ShopGoods> getGoodsList() {
        return goodsList;
    }

    /**
     * The module itself is never a row of the list; its title and goods rows carry their own
     * types.
     */
    @Override
    public int getItemType() {
        return ITEM_UNKNOW;
    }
}
