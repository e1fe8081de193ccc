/*
 * Declares the view-type codes for rows of a goods list, together with getItemType, which each row
 * model implements to return one of them.
 */
package com.ralsatix.dyd.applicationclass;

public interface GoodsListItem {
    /**
     * Most codes fall in 0x623 to 0x636 but are not declared in numeric order. ITEM_TYPE_GOODS is
     * 0x716, ITEM_TYPE_TRY_OTHER_GOODS is 0x68F and ITEM_BOTTOM_EMPTY_VIEW is 0xA13. A new code
     * must differ from every code here to stay distinct.
     */
    int ITEM_TYPE_CATALOG = 0x624;
    int ITEM_TYPE_SELL_OUT = 0x625;
    int ITEM_TYPE_EMPTY = 0x627;
    int ITEM_TYPE_PROGRESS = 0x626;
    int ITEM_TYPE_BOTTOM_CART_SUMMARY = 0x628;
    int ITEM_TYPE_RECOMMENDED_FLOW = 0x629;
    int ITEM_TYPE_CATALOG_TABS = 0x62A;
    int ITEM_TYPE_NO_GOODS = 0x62B;
    int ITEM_TYPE_BANNER = 0x62C;
    int ITEM_TYPE_FUNCTION = 0x62D;
    int ITEM_TYPE_ACTIVITY = 0x62E;
    int ITEM_TYPE_COPOUN_INFO = 0x62F;
    int ITEM_TYPE_SHOP_SWITCHER = 0x630;
    int ITEM_TYPE_SHOP_CATALOG_ANCHOR = 0x631;
    int ITEM_TYPE_NO_SHOP = 0x633;//无店铺视图
    int ITEM_TYPE_ERROR = 0x632;//网络错误视图
    int ITEM_TYPE_GOODS = 0x716;
    int ITEM_TYPE_INIT_PROGRESS = 0x634;//初始化视图
    int ITEM_TYPE_HEADER = 0x635;//头部视图
    int ITEM_TYPE_MEMBER_HINT = 0x623;//穿透会员用户 提示
    int ITEM_TYPE_TRY_OTHER_GOODS = 0x68F;//补货完成 试试其他商品
    int ITEM_BOTTOM_EMPTY_VIEW = 0xA13;//底部空白填充view
    int ITEM_TYPE_ACTION_BAR_HEADER = 0x636;//顶部导航书头部滑动块
    int getItemType();
}
