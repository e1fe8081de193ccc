/*
 * Goods list entry holding ten goods values. Its only constructor copies another instance.
 * getItemType reports the goods code from GoodsListItem, so these entries can sit in a list with
 * other GoodsListItem types.
 */
package com.ralsatix.dyd.applicationclass;

/**
 * 满赠商品
 */
public class BuyGoodsGiveGift implements GoodsListItem{
    private double msje;
    private String spmc;
    private String spid;
    private String ggxh;
    private String sptp;
    private double lsj;
    private double ylsj;
    private int mrxgsl;
    private int gmsxsl;
    private int sfzw;

    /**
     * Copy constructor that copies each of the ten fields one by one, so any field added later
     * must also be copied here or the copy will lack it. String references are shared, and a null
     * source throws NullPointerException.
     */
    public BuyGoodsGiveGift(BuyGoodsGiveGift giftGoods) {
        msje = giftGoods.getMsje();
        spmc = giftGoods.getSpmc();
        spid = giftGoods.getSpid();
        ggxh = giftGoods.getGgxh();
        sptp = giftGoods.getSptp();
        lsj = giftGoods.getLsj();
        ylsj = giftGoods.getYlsj();
        mrxgsl = giftGoods.getMrxgsl();
        gmsxsl = giftGoods.getGmsxsl();
        sfzw = giftGoods.getSfzw();
    }

    public double getMsje() {
        return msje;
    }

    public void setMsje(double msje) {
        this.msje = msje;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
    }

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    public String getGgxh() {
        return ggxh;
    }

    public void setGgxh(String ggxh) {
        this.ggxh = ggxh;
    }

    public String getSptp() {
        return sptp;
    }

    public void setSptp(String sptp) {
        this.sptp = sptp;
    }

    public double getLsj() {
        return lsj;
    }

    public void setLsj(double lsj) {
        this.lsj = lsj;
    }

    public double getYlsj() {
        return ylsj;
    }

    public void setYlsj(double ylsj) {
        this.ylsj = ylsj;
    }

    public int getMrxgsl() {
        return mrxgsl;
    }

    public void setMrxgsl(int mrxgsl) {
        this.mrxgsl = mrxgsl;
    }

    public int getGmsxsl() {
        return gmsxsl;
    }

    public void setGmsxsl(int gmsxsl) {
        this.gmsxsl = gmsxsl;
    }

    public int getSfzw() {
        return sfzw;
    }

    public void setSfzw(int sfzw) {
        this.sfzw = sfzw;
    }

    /**
     * Prints every field, with the string fields quoted.
     */
    @Override
    public String toString() {
        return "BuyGoodsGiveGift{" +
                "msje=" + msje +
                ", spmc='" + spmc + '\'' +
                ", spid='" + spid + '\'' +
                ", ggxh='" + ggxh + '\'' +
                ", sptp='" + sptp + '\'' +
                ", lsj=" + lsj +
                ", ylsj=" + ylsj +
                ", mrxgsl=" + mrxgsl +
                ", gmsxsl=" + gmsxsl +
                ", sfzw=" + sfzw +
                '}';
    }

    /**
     * Always returns the goods code, whatever the field values; the constant comes from the
     * GoodsListItem interface.
     */
    @Override
    public int getItemType() {
        return ITEM_TYPE_GOODS;
    }
}
