/*
 * The data for the main shop block on the home page: one left and one right promotion, a
 * value-picks goods list and hot categories. The nested types hold the data for each sub-block and
 * have only getters, so a whole tree is filled at once by deserialization. Any part may be null
 * when the reply leaves it out.
 */
package com.ralsatix.dyd.applicationclass.entity;

import com.ralsatix.dyd.applicationclass.ShopGoods;

import java.io.Serializable;
import java.util.List;

/**
 * 首页的主推店铺（HomeDataVO 的 mainShop）：左右两个活动商品、超值必备、热门分类。
 * 左右活动的结构也用于店铺首页（HomeShopListInitModel 的 subfieldLeftConfig/subfieldRightConfig）。
 */
public class HomeMainDataVO implements Serializable {

    private String shopId;
    private HomeLeftActivitiesVO leftActItem;
    private HomeActivitiesRightVO rightActItem;
    private SaleHotVO saleHotItem;
    private List<CategoryHotVO> categoryList;

    public String getShopId() {
        return shopId;
    }

    public HomeLeftActivitiesVO getLeftActItem() {
        return leftActItem;
    }

    public HomeActivitiesRightVO getRightActItem() {
        return rightActItem;
    }

    public SaleHotVO getSaleHotItem() {
        return saleHotItem;
    }

    public List<CategoryHotVO> getCategoryList() {
        return categoryList;
    }

    /**
     * 左边的活动：标题和一个商品
     */
    public static class HomeLeftActivitiesVO implements Serializable {
        private String mainTitle;
        private ShopGoods goods;

        public String getMainTitle() {
            return mainTitle;
        }

        /**
         * Returns the same field as getGoods; both names give the same object.
         */
        public ShopGoods getShopGoods() {
            return goods;
        }

        public ShopGoods getGoods() {
            return goods;
        }
    }

    /**
     * 右边的活动：一个商品、已售数量，点击打开 actionUri
     */
    public static class HomeActivitiesRightVO implements Serializable {
        /**
         * The count of items already sold, shown with the right-hand promotion.
         */
        private int saleCount;
        /**
         * The link opened when the right-hand promotion is tapped.
         */
        private String actionUri;
        private ShopGoods goods;

        public int getSaleCount() {
            return saleCount;
        }

        public String getActionUri() {
            return actionUri;
        }

        /**
         * Returns the same field as getGoods.
         */
        public ShopGoods getShopGoods() {
            return goods;
        }

        public ShopGoods getGoods() {
            return goods;
        }
    }

    /**
     * 超值必备：标题、副标题、“更多”文字和商品列表
     */
    public static class SaleHotVO implements Serializable {
        private String mainTitle;
        private String subTitle;
        /**
         * The label of the "more" entry of the value-picks block.
         */
        private String actionName;
        /**
         * Uses BaseGoodsVO items, whose activity flag decides whether the original price is shown.
         */
        private List<BaseGoodsVO> goodsList;

        public String getMainTitle() {
            return mainTitle;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getActionName() {
            return actionName;
        }

        public List<BaseGoodsVO> getGoodsList() {
            return goodsList;
        }
    }

    /**
     * 热门分类：点击进入店铺该分类的商品列表
     */
    public static class CategoryHotVO implements Serializable {
        /**
         * The id of the category whose goods list opens on tap, within the main shop given by
         * shopId.
         */
        private String categoryId;
        private String categoryName;
        private String categoryImg;

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCategoryImg() {
            return categoryImg;
        }
    }
}
