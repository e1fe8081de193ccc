/*
 * Pairs a shop message with a total amount and a target amount. Announcements are ordered by
 * target amount, so sorting a list of them puts the smallest target first.
 */
package com.ralsatix.dyd.applicationclass;

public class ShopAnnouncement implements Comparable {
    public ShopAnnouncement()
    {}

    /**
     * The no-argument constructor above leaves msg null and both amounts at 0, so a default
     * instance sorts with target 0.
     */
    public ShopAnnouncement(String msg, float totalMoney , float targetMoney)
    {
        this.msg = msg;
        this.totalMoney = totalMoney;
        this.targetMoney = targetMoney;
    }

    private String msg;
    private float totalMoney;
    private float targetMoney;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public float getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(float totalMoney) {
        this.totalMoney = totalMoney;
    }

    public float getTargetMoney() {
        return targetMoney;
    }

    public void setTargetMoney(float targetMoney) {
        this.targetMoney = targetMoney;
    }

    @Override
    public String toString() {
        return "ShopAnnouncement{" +
                "msg='" + msg + '\'' +
                ", totalMoney=" + totalMoney +
                ", targetMoney=" + targetMoney +
                '}';
    }

    /**
     * The raw Comparable means any object can be passed in; a non-ShopAnnouncement throws
     * ClassCastException at the cast, and null throws NullPointerException at the getter call.
     */
    @Override
    public int compareTo(Object o) {
        ShopAnnouncement shopAnnouncement = (ShopAnnouncement)o;
        // Only targetMoney decides the order; for targets 20 and 30, Float.compare returns a
        // negative value, so the 20 announcement sorts first whatever the totals are.
        return Float.compare(this.targetMoney, shopAnnouncement.getTargetMoney());
    }
}
