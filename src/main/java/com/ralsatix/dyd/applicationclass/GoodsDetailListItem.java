/*
 * Declares the view-type codes for rows of a goods detail list, together with getItemType, which
 * each row model implements to return one of them.
 */
package com.ralsatix.dyd.applicationclass;

public interface GoodsDetailListItem {
    /**
     * The codes run in sequence from 0x8891 to 0x889B. The first four equal the codes in
     * GoodsSearchListItem, so a code alone cannot tell a detail row from a search row.
     */
    int ITEM_TYPE_GOODS_IMAGE = 0x8891;//图片
    int ITEM_TYPE_GOODS_NAME = 0x8892;//名称
    int ITEM_TYPE_FULL_GIVE = 0x8893;//满赠
    int ITEM_TYPE_GIFT_GOODS = 0x8894;//赠品
    int ITEM_TYPE_BUY_GOODS = 0x8895;//买送商品
    int ITEM_TYPE_ACTIVITY_INFO_FOOT = 0x8896;//活动信息底部按钮
    int ITEM_TYPE_SHOP_TELL = 0x8897;//部分商品审核说明
    int ITEM_TYPE_GOODS_EFFICACY = 0x8898;//商品功效
    int ITEM_TYPE_GOODS_FEATURE = 0x8899;//商品功特征
    int ITEM_TYPE_GOODS_EXPLAIN = 0x889a;//用户须知
    int ITEM_TYPE_GOODS_EVALUATION = 0x889B;//商品评价
    int getItemType();

}
