/*
 * Holds one order as a plain bean: every field is private and each getter or setter reads or
 * writes it directly, with no checks, conversion or defaults beyond Java's 0, false and null. The
 * order's line entries sit in the oid list of OrderInfoOrderId objects, and toString prints every
 * field, including that list through each element's own toString. Implementing OrderListListItem
 * lets an OrderInfo sit in a mixed list of order rows, where getItemType marks it as the goods
 * kind rather than the progress or empty kinds. It is Serializable, so it can be passed whole
 * wherever Java serialization is used, provided the list it holds can be serialized too.
 */
package com.ralsatix.dyd.applicationclass;

import java.io.Serializable;
import java.util.List;

/**
 * The only method that OrderListListItem requires is getItemType, so a list holding mixed
 * OrderListListItem rows can tell this kind apart by that call alone.
 */
public class OrderInfo implements Serializable,OrderListListItem{
    private String tid;
    private String cjsj;
    private String shzh;
    private String yhzh;
    private String shrxm;
    private String shrsj;
    private String shrsf;
    private String shrcs;
    private String shrdq;
    private String shrdz;
    /**
     * Kept as an int here, while OrderInfoOrderId keeps a field of the same name as a String, so a
     * value cannot be copied between the two without conversion.
     */
    private int fkfs;
    /**
     * Number-like values in this class use mixed storage: yf is a float, qbdq, yfje and ddje are
     * doubles, and zje and yhqxfje are Strings. Any arithmetic on the String ones must parse them
     * first and deal with null or non-numeric text.
     */
    private float yf;
    private String zje;
    private double qbdq;
    private String ddbz;
    /**
     * An unset status stays at the int default of 0, so 0 cannot be told apart from a status that
     * was never set.
     */
    private int ddzt;//订单状态
    private String state;//付款描述
    private String jdsj;
    private String shygsj;
    private String shygxm;
    private String shsj;
    private String yhqxfje;
    private double yfje;
    private String shmc;
    private String lxsj;
    private int qrsh;
    private int ddzsl;
    private String pjnr;
    private int pjjg;
    /**
     * The two visibility fields that follow are ints, not booleans, and their setters accept any
     * int, so the meaning of each value is decided by whoever reads them.
     */
    private String btnCancelText;
    private int isBtnCancelVisible;
    private int isTvPayTypeVisible;
    private double ddje;
    private int ddspzsl;
    /**
     * These int flags default to 0 when never set, and nothing in this class limits them to 0 and
     * 1.
     */
    private int sfzdhp;
    private int fkzt;
    private int sfys;
    private int sfyxth;
    private String yxthyxq;//如果支持某些商品退货，限定的时间
    private int showConfirmBtn;//是否显示确认收货按钮,1-显示正常数量,2-显示灰色不加粗按钮,不显示
    private int ddlx;
    public int getPjjg() {
        return pjjg;
    }
    public void setPjjg(int pjjg) {
        this.pjjg = pjjg;
    }
    public String getPjnr() {
        return pjnr;
    }
    public void setPjnr(String pjnr) {
        this.pjnr = pjnr;
    }
    /**
     * Stays null until setOid is called, so callers must check for null before iterating. The
     * getter returns this same list object, so edits made through it change this order and what
     * toString prints.
     */
    private List<OrderInfoOrderId> oid;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCjsj() {
        return cjsj;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }

    public String getShzh() {
        return shzh;
    }

    public void setShzh(String shzh) {
        this.shzh = shzh;
    }

    public String getYhzh() {
        return yhzh;
    }

    public void setYhzh(String yhzh) {
        this.yhzh = yhzh;
    }

    public String getShrxm() {
        return shrxm;
    }

    public void setShrxm(String shrxm) {
        this.shrxm = shrxm;
    }

    public String getShrsj() {
        return shrsj;
    }

    public void setShrsj(String shrsj) {
        this.shrsj = shrsj;
    }

    public String getShrsf() {
        return shrsf;
    }

    public void setShrsf(String shrsf) {
        this.shrsf = shrsf;
    }

    public String getShrcs() {
        return shrcs;
    }

    public void setShrcs(String shrcs) {
        this.shrcs = shrcs;
    }

    public String getShrdq() {
        return shrdq;
    }

    public void setShrdq(String shrdq) {
        this.shrdq = shrdq;
    }

    public String getShrdz() {
        return shrdz;
    }

    public void setShrdz(String shrdz) {
        this.shrdz = shrdz;
    }

    public int getFkfs() {
        return fkfs;
    }

    public void setFkfs(int fkfs) {
        this.fkfs = fkfs;
    }

    public float getYf() {
        return yf;
    }

    public void setYf(float yf) {
        this.yf = yf;
    }

    public String getZje() {
        return zje;
    }

    public void setZje(String zje) {
        this.zje = zje;
    }

    public double getQbdq() {
        return qbdq;
    }

    public void setQbdq(double qbdq) {
        this.qbdq = qbdq;
    }

    public String getDdbz() {
        return ddbz;
    }

    public void setDdbz(String ddbz) {
        this.ddbz = ddbz;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getJdsj() {
        return jdsj;
    }

    public void setJdsj(String jdsj) {
        this.jdsj = jdsj;
    }

    public String getShygsj() {
        return shygsj;
    }

    public void setShygsj(String shygsj) {
        this.shygsj = shygsj;
    }

    public String getShygxm() {
        return shygxm;
    }

    public void setShygxm(String shygxm) {
        this.shygxm = shygxm;
    }

    public String getShsj() {
        return shsj;
    }

    public void setShsj(String shsj) {
        this.shsj = shsj;
    }

    public String getYhqxfje() {
        return yhqxfje;
    }

    public void setYhqxfje(String yhqxfje) {
        this.yhqxfje = yhqxfje;
    }

    public double getYfje() {
        return yfje;
    }

    public void setYfje(double yfje) {
        this.yfje = yfje;
    }

    public String getShmc() {
        return shmc;
    }

    public void setShmc(String shmc) {
        this.shmc = shmc;
    }

    public String getLxsj() {
        return lxsj;
    }

    public void setLxsj(String lxsj) {
        this.lxsj = lxsj;
    }

    public int getQrsh() {
        return qrsh;
    }

    public void setQrsh(int qrsh) {
        this.qrsh = qrsh;
    }

    public List<OrderInfoOrderId> getOid() {
        return oid;
    }

    /**
     * Stores the caller's list reference as it is, so later changes the caller makes to that list
     * show up in this order as well.
     */
    public void setOid(List<OrderInfoOrderId> oid) {
        this.oid = oid;
    }

    public int getDdzsl() {
        return ddzsl;
    }

    public void setDdzsl(int ddzsl) {
        this.ddzsl = ddzsl;
    }
    public String getBtnCancelText() {
        return btnCancelText;
    }
    public void setBtnCancelText(String btnCancelText) {
        this.btnCancelText = btnCancelText;
    }
    public int getIsTvPayTypeVisible() {
        return isTvPayTypeVisible;
    }
    public void setIsTvPayTypeVisible(int isTvPayTypeVisible) {
        this.isTvPayTypeVisible = isTvPayTypeVisible;
    }
    public int getIsBtnCancelVisible() {
        return isBtnCancelVisible;
    }
    public void setIsBtnCancelVisible(int isBtnCancelVisible) {
        this.isBtnCancelVisible = isBtnCancelVisible;
    }
    public int getDdzt() {
        return ddzt;
    }
    public void setDdzt(int ddzt) {
        this.ddzt = ddzt;
    }
    public double getDdje() {
        return ddje;
    }
    public void setDdje(double ddje) {
        this.ddje = ddje;
    }
    public int getDdspzsl() {
        return ddspzsl;
    }
    public void setDdspzsl(int ddspzsl) {
        this.ddspzsl = ddspzsl;
    }
    public int getFkzt() {
        return fkzt;
    }
    public void setFkzt(int fkzt) {
        this.fkzt = fkzt;
    }
    public int getSfys() {
        return sfys;
    }
    public void setSfys(int sfys) {
        this.sfys = sfys;
    }
    public int getSfzdhp() {
        return sfzdhp;
    }
    public void setSfzdhp(int sfzdhp) {
        this.sfzdhp = sfzdhp;
    }
    public int getSfyxth() {
        return sfyxth;
    }
    public void setSfyxth(int sfyxth) {
        this.sfyxth = sfyxth;
    }
    public String getYxthyxq() {
        return yxthyxq;
    }
    public void setYxthyxq(String yxthyxq) {
        this.yxthyxq = yxthyxq;
    }
    public int getShowConfirmBtn() {
        return showConfirmBtn;
    }
    public void setShowConfirmBtn(int showConfirmBtn) {
        this.showConfirmBtn = showConfirmBtn;
    }
    public int getDdlx() {
        return ddlx;
    }
    public void setDdlx(int ddlx) {
        this.ddlx = ddlx;
    }
    /**
     * String fields are wrapped in single quotes and numbers are not. A null String prints inside
     * the quotes, so an unset tid shows as tid='null', while an empty one shows as tid=''. The oid
     * list prints every OrderInfoOrderId in full, so the output grows with the number of lines.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "tid='" + tid + '\'' +
                ", cjsj='" + cjsj + '\'' +
                ", shzh='" + shzh + '\'' +
                ", yhzh='" + yhzh + '\'' +
                ", shrxm='" + shrxm + '\'' +
                ", shrsj='" + shrsj + '\'' +
                ", shrsf='" + shrsf + '\'' +
                ", shrcs='" + shrcs + '\'' +
                ", shrdq='" + shrdq + '\'' +
                ", shrdz='" + shrdz + '\'' +
                ", fkfs=" + fkfs +
                ", yf=" + yf +
                ", zje='" + zje + '\'' +
                ", qbdq=" + qbdq +
                ", ddbz='" + ddbz + '\'' +
                ", ddzt=" + ddzt +
                ", state='" + state + '\'' +
                ", jdsj='" + jdsj + '\'' +
                ", shygsj='" + shygsj + '\'' +
                ", shygxm='" + shygxm + '\'' +
                ", shsj='" + shsj + '\'' +
                ", yhqxfje='" + yhqxfje + '\'' +
                ", yfje=" + yfje +
                ", shmc='" + shmc + '\'' +
                ", lxsj='" + lxsj + '\'' +
                ", qrsh=" + qrsh +
                ", ddzsl=" + ddzsl +
                ", pjnr='" + pjnr + '\'' +
                ", pjjg=" + pjjg +
                ", btnCancelText='" + btnCancelText + '\'' +
                ", isBtnCancelVisible=" + isBtnCancelVisible +
                ", isTvPayTypeVisible=" + isTvPayTypeVisible +
                ", ddje=" + ddje +
                ", ddspzsl=" + ddspzsl +
                ", sfzdhp=" + sfzdhp +
                ", fkzt=" + fkzt +
                ", sfys=" + sfys +
                ", sfyxth=" + sfyxth +
                ", yxthyxq='" + yxthyxq + '\'' +
                ", showConfirmBtn=" + showConfirmBtn +
                ", ddlx=" + ddlx +
                ", oid=" + oid +
                '}';
    }

    /**
     * No field affects the result: every OrderInfo reports TYPE_ORDER_LIST_GOODS, never the
     * progress or empty kinds.
     */
    @Override
    public int getItemType() {
        return TYPE_ORDER_LIST_GOODS;
    }
}
