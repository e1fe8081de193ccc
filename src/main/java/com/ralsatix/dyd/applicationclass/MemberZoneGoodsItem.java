/*
 * Wraps one ShopGoods as an item that reports the goods-list type, so it can sit in one list with
 * the other AbsMemberZoneItem kinds.
 */
package com.ralsatix.dyd.applicationclass;

public class MemberZoneGoodsItem extends AbsMemberZoneItem {

    /**
     * Null until setMemberGoods is called.
     */
    private ShopGoods memberGoods;

    public ShopGoods getMemberGoods() {
        return memberGoods;
    }

    public void setMemberGoods(ShopGoods memberGoods) {
        this.memberGoods = memberGoods;
    }

    @Override
    public int getItemType() {
        return ITEM_GOODS_LIST;
    }

    @Override
    public String toString() {
        return "MemberZoneGoodsItem{" +
                "memberGoods=" + memberGoods +
                '}';
    }
}
