/*
 * A Serializable pair of lists, one of ShopGoods and one of MemberPrivilege, exposed through
 * getters and setters.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing it walks both lists, so each list implementation and its elements must be
 * serializable. Each list stays null until its setter is called.
 */
public class MemberZone implements Serializable {

    private List<ShopGoods> goodList;
    private List<MemberPrivilege> vipPrivilegeList;

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
    public List<ShopGoods> getGoodList() {
        return goodList;
    }

    public void setGoodList(List<ShopGoods> goodList) {
        this.goodList = goodList;
    }

    public List<MemberPrivilege> getVipPrivilegeList() {
        return vipPrivilegeList;
    }

    public void setVipPrivilegeList(List<MemberPrivilege> vipPrivilegeList) {
        this.vipPrivilegeList = vipPrivilegeList;
    }

    @Override
    public String toString() {
        return "MemberZone{" +
                "goodList=" + goodList +
                ", vipPrivilegeList=" + vipPrivilegeList +
                '}';
    }
}
