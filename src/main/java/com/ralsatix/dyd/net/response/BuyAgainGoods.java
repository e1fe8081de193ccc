/*
 * A data holder for one goods entry in a buy-again list: a nested ShopGoods under buyGifts plus a
 * long run of flat product, price, activity, gift and category fields. Each field has a plain
 * getter and setter with no logic between them, so nothing here validates, derives or links
 * values; whatever the parser or a caller sets is what later code reads back. Three fields take
 * their JSON key from a SerializedName annotation instead of their own name, and toString reports
 * buyGifts alone.
 */
package com.ralsatix.dyd.net.response;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.ShopGoods;

/**
 * Description : 再次购买的商品
 */
public class BuyAgainGoods {


    /**
     * Returns the stored ShopGoods reference itself, not a copy, so changes made through it are
     * visible through this object too.
     */
    public ShopGoods getBuyGifts() {
        return buyGifts;
    }

    /**
     * Stores the reference as given; null is accepted and later prints as buyGifts=null.
     */
    public void setBuyGifts(ShopGoods buyGifts) {
        this.buyGifts = buyGifts;
    }

    /**
     * buyGifts is the only field toString prints, so none of the flat fields below show up in that
     * text.
     */
    private ShopGoods buyGifts;
    private String spid;
    private String spmc;
    private String spfbt;
    private String ggxh;
    private String jldw;
    private String sptp;
    /**
     * The price-like fields here and below are float, so each amount is held at float precision
     * and sums of them follow float rounding.
     */
    private float original_lsj;
    private float lsj;
    private float hyj;
    private float spxl;
    private int hdzsl;
    private String hdzy;
    private int mrxgsl;
    private String sfmg;
    private String hdkssj;
    private String hdjssj;
    private int goodstate;
    private String statemsg;
    private float tgjg;
    private float spjg;
    private int tgqyrs;
    private String tgxgurl;
    private float msje;

    private int gmfs;
    private String hdxh;
    private String sptm;
    private int sfyxcfgm;
    private int nfqs;
    private int zk;

    private int hdlx; // 活动类型
    private String mark;

    private int sfzp; // 是否正式赠品
    private int sfyzp; // 是否有赠品
    /**
     * sfcdsp is the only field with an explicit initializer; 0 is also the default Java gives an
     * int field, so a new instance reads 0 either way.
     */
    private int sfcdsp = 0;
    private int gmsxsl;

    private int zssx;
    private int zsfs; // 赠送方式
    /**
     * Nothing enforces the 0 or 1 range noted here; the setter accepts any int.
     */
    private int isActivity; // 是否是活动商品（0：不是，1：是）
    private String lmxh; // 类目编号
    private String lmmc; // 类目名称
    private int zssldw;

    private float ylsj;
    private int      showoriginalprice;
    private String   url;
    private int      sftj;
    /**
     * 是否是正价商品
     */
    private int      sfzg;

    /**
     * 是否是定向商品
     */
    @SerializedName("shdxy")
    private int sfshdxy;
    private String       gmspid;
    /**
     * 售卖类型
     */
    @SerializedName("smlx")
    private int          saleType;
    /**
     * spsl is a float while the cart count below is an int, so only this quantity can carry a
     * fractional amount.
     */
    private float        spsl; // 商品数量
    /**
     * 购物车中该商品的数量
     */
     @SerializedName("amountInCart")
    private int          selectedCount;

    /**
     * This and every accessor after it reads or writes a single field directly, so any value,
     * including null Strings, negative counts and zero prices, is kept exactly as given.
     */
    public String getTgxgurl() {
        return tgxgurl;
    }

    public void setTgxgurl(String tgxgurl) {
        this.tgxgurl = tgxgurl;
    }

    public float getSpjg() {
        return spjg;
    }

    public void setSpjg(float spjg) {
        this.spjg = spjg;
    }

    /**
     * goodstate and statemsg are separate fields; no code in this class keeps the message in step
     * with the state.
     */
    public int getGoodstate() {
        return goodstate;
    }

    public void setGoodstate(int goodstate) {
        this.goodstate = goodstate;
    }

    public int getTgqyrs() {
        return tgqyrs;
    }

    public void setTgqyrs(int tgqyrs) {
        this.tgqyrs = tgqyrs;
    }

    public int getMrxgsl() {
        return mrxgsl;
    }

    public void setMrxgsl(int mrxgsl) {
        this.mrxgsl = mrxgsl;
    }

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
    }

    public String getSpfbt() {
        return spfbt;
    }

    public void setSpfbt(String spfbt) {
        this.spfbt = spfbt;
    }

    public String getGgxh() {
        return ggxh;
    }

    public void setGgxh(String ggxh) {
        this.ggxh = ggxh;
    }

    public String getJldw() {
        return jldw;
    }

    public void setJldw(String jldw) {
        this.jldw = jldw;
    }

    public String getSptp() {
        return sptp;
    }

    public void setSptp(String sptp) {
        this.sptp = sptp;
    }

    public float getOriginal_lsj() {
        return original_lsj;
    }

    public void setOriginal_lsj(float original_lsj) {
        this.original_lsj = original_lsj;
    }

    public float getLsj() {
        return lsj;
    }

    public void setLsj(float lsj) {
        this.lsj = lsj;
    }

    public float getHyj() {
        return hyj;
    }

    public void setHyj(float hyj) {
        this.hyj = hyj;
    }

    public float getSpxl() {
        return spxl;
    }

    public void setSpxl(float spxl) {
        this.spxl = spxl;
    }

    public int getHdzsl() {
        return hdzsl;
    }

    public void setHdzsl(int hdzsl) {
        this.hdzsl = hdzsl;
    }

    public String getHdzy() {
        return hdzy;
    }

    public void setHdzy(String hdzy) {
        this.hdzy = hdzy;
    }

    public String getSfmg() {
        return sfmg;
    }

    public void setSfmg(String sfmg) {
        this.sfmg = sfmg;
    }

    public String getHdkssj() {
        return hdkssj;
    }

    public void setHdkssj(String hdkssj) {
        this.hdkssj = hdkssj;
    }

    public String getHdjssj() {
        return hdjssj;
    }

    public void setHdjssj(String hdjssj) {
        this.hdjssj = hdjssj;
    }

    public String getStatemsg() {
        return statemsg;
    }

    public void setStatemsg(String statemsg) {
        this.statemsg = statemsg;
    }


    public float getTgjg() {
        return tgjg;
    }

    public void setTgjg(float tgjg) {
        this.tgjg = tgjg;
    }



    public float getMsje() {
        return msje;
    }

    public void setMsje(float msje) {
        this.msje = msje;
    }

    public int getGmfs() {
        return gmfs;
    }

    public void setGmfs(int gmfs) {
        this.gmfs = gmfs;
    }

    public String getHdxh() {
        return hdxh;
    }

    public void setHdxh(String hdxh) {
        this.hdxh = hdxh;
    }

    public String getSptm() {
        return sptm;
    }

    public void setSptm(String sptm) {
        this.sptm = sptm;
    }

    public int getSfyxcfgm() {
        return sfyxcfgm;
    }

    public void setSfyxcfgm(int sfyxcfgm) {
        this.sfyxcfgm = sfyxcfgm;
    }

    public int getNfqs() {
        return nfqs;
    }

    public void setNfqs(int nfqs) {
        this.nfqs = nfqs;
    }

    public int getZk() {
        return zk;
    }

    public void setZk(int zk) {
        this.zk = zk;
    }

    public int getHdlx() {
        return hdlx;
    }

    public void setHdlx(int hdlx) {
        this.hdlx = hdlx;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getSfzp() {
        return sfzp;
    }

    public void setSfzp(int sfzp) {
        this.sfzp = sfzp;
    }

    public int getSfyzp() {
        return sfyzp;
    }

    public void setSfyzp(int sfyzp) {
        this.sfyzp = sfyzp;
    }

    public int getSfcdsp() {
        return sfcdsp;
    }

    public void setSfcdsp(int sfcdsp) {
        this.sfcdsp = sfcdsp;
    }

    public int getGmsxsl() {
        return gmsxsl;
    }

    public void setGmsxsl(int gmsxsl) {
        this.gmsxsl = gmsxsl;
    }

    public int getZssx() {
        return zssx;
    }

    public void setZssx(int zssx) {
        this.zssx = zssx;
    }

    public int getZsfs() {
        return zsfs;
    }

    public void setZsfs(int zsfs) {
        this.zsfs = zsfs;
    }

    public int getShoworiginalprice() {
        return showoriginalprice;
    }

    public void setShoworiginalprice(int showoriginalprice) {
        this.showoriginalprice = showoriginalprice;
    }

    /**
     * selectedCount is filled from the JSON key amountInCart through its SerializedName
     * annotation, so a JSON key named selectedCount would not reach it.
     */
    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    /**
     * saleType is filled from the JSON key smlx via its annotation; when smlx is absent from the
     * JSON it keeps the int default 0.
     */
    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public String getGmspid() {
        return gmspid;
    }

    public void setGmspid(String gmspid) {
        this.gmspid = gmspid;
    }

    public int getSftj() {
        return sftj;
    }

    public void setSftj(int sftj) {
        this.sftj = sftj;
    }

    public int getSfzg() {
        return sfzg;
    }

    public void setSfzg(int sfzg) {
        this.sfzg = sfzg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getYlsj() {
        return ylsj;
    }

    public void setYlsj(float ylsj) {
        this.ylsj = ylsj;
    }

    /**
     * sfshdxy is mapped from the JSON key shdxy, so the getter name does not match the key the
     * value is read from.
     */
    public int getSfshdxy() {
        return sfshdxy;
    }

    public void setSfshdxy(int sfshdxy) {
        this.sfshdxy = sfshdxy;
    }

    /**
     * A whole count such as 3 comes back as 3.0f.
     */
    public float getSpsl() {
        return spsl;
    }

    public void setSpsl(float spsl) {
        this.spsl = spsl;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public String getLmxh() {
        return lmxh;
    }

    public void setLmxh(String lmxh) {
        this.lmxh = lmxh;
    }

    public String getLmmc() {
        return lmmc;
    }

    public void setLmmc(String lmmc) {
        this.lmmc = lmmc;
    }

    public int getZssldw() {
        return zssldw;
    }

    public void setZssldw(int zssldw) {
        this.zssldw = zssldw;
    }

    /**
     * Builds text from buyGifts alone, relying on ShopGoods.toString for its contents; two entries
     * with different spid or prices but the same buyGifts print the same, and a null buyGifts
     * prints as buyGifts=null.
     */
    @Override
    public String toString() {
        return "BuyAgainGoods{" +
                "buyGifts=" + buyGifts +
                '}';
    }
}
