/*
 * A mutable data holder for one goods entry, made of string, float and int fields plus a few
 * booleans and a selection status. It is filled by Gson from JSON, by copying an ItemDetail or a
 * BuyAgainGoods, or by reading back a Parcel. writeToParcel and the private Parcel constructor
 * must visit the same fields in the same order, and updateFromSrc copies that same field set from
 * another instance. equals and hashCode treat spid, hdlx and saleType together as the identity.
 * isShake, isSelected, selectStatu, both type image urls and markBackgroundStyle are neither
 * parcelled nor copied, so they stay with each instance.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytetor.lib.base.utils.StringUtil;
import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.net.response.BuyAgainGoods;
import com.ralsatix.dyd.views.GiftSelectedStatusView;

/**
 * 商品描述
 */

public class ShopGoods implements Parcelable {

    public final static int TYPE_DEFAULT = 0;// 默认

    public final static int TYPE_GENERAL = 1;// 普通

    public final static int TYPE_COMPANY = 2;// 团购

    public final static int TYPE_DAILY = 3;// 日常

    public final static int TYPE_NEW_USER = 4;// 新人首单

    public final static int TYPE_FULL_GIFT = 5;// 满赠

    public final static int TYPE_LIMITTED_BUY = 6;// 限购

    public final static int TYPE_N_FROM_SALE = 7;

    public final static int TYPE_SECOND_DISCOUNT = 8;// 满2件X折

    public final static int TYPE_BUY_GIFT = 9;// 买赠

    public final static int TYPE_N_BUY_GIFT = 10;// N件后买赠

    public final static int TYPE_PROMOTION = 11;// 今日促销

    /**
     * These are the values for category; isSpotGoods compares against CATEGORY_SPOT, and a goods
     * whose category was never set keeps 0, which matches neither value.
     */
    public static final int CATEGORY_SPOT = 1;

    public static final int CATEGORY_BOOKING = 2;

    /**
     * Android's Parcelable contract needs this public static field named CREATOR; createFromParcel
     * hands the Parcel to the private constructor, which must read fields in writeToParcel's
     * order.
     */
    public static final Parcelable.Creator<ShopGoods> CREATOR = new Parcelable.Creator<ShopGoods>() {
        @Override
        public ShopGoods createFromParcel(Parcel source) {
            return new ShopGoods(source);
        }

        @Override
        public ShopGoods[] newArray(int size) {
            // Returns an array of nulls of the requested length, as the Parcelable contract
            // expects.
            return new ShopGoods[size];
        }
    };

    // 商品id(商品编号)
    private String spid;

    // 活动序号
    private String hdxh;

    // 商品条码
    private String sptm;

    // 商品名称
    private String spmc;

    // 商品型号
    private String ggxh;

    // 计量单位
    private String jldw;

    // 商品图片
    private String sptp;

    // 原零售价
    private float original_lsj;

    // 零售价
    private float lsj;

    // 会员价
    private float hyj;

    // 商品销量
    private float spxl;

    // 是否活动 0不活动/1活动
    private int isActivity;

    // 活动赠送数量
    private int hdzsl;

    // 活动赠送内容
    private String hdzy;

    // 每日限购数量
    private int mrxgsl;

    private float spsl;

    // 是否满赠
    private String sfmg;

    // 该商品在购物车中的数量
    private int selectedCount;

    // 栏目名称
    private String lmmc;

    // 栏目序号
    private String lmxh;

    // 活动开始时间
    private String hdkssj;

    // 活动结束时间
    private String hdjssj;

    // 商品状态
    private int goodstate;

    // 商品状态信息
    private String statemsg;

    // 团购价格
    private float tgjg;

    // 商品价格
    private float spjg;

    // 团购可享人数
    private int tgqyrs;

    // 团购相关链接
    private String tgxgurl;

    private String spfbt;

    /**
     * Gson fills saleType from the JSON key smlx; Java code, including equals and hashCode, uses
     * the field name saleType.
     */
    @SerializedName("smlx")
    private int saleType;

    private int sftj;

    private int sfzg;

    // 图片url
    private String url;

    //商品原零售价
    private float ylsj;

    // 库存，默认不限
    private int stock = Integer.MAX_VALUE;

    /**
     * Goes into the Parcel as an int, 1 for true and 0 for false, and the reader treats any value
     * other than 1 as false.
     */
    private boolean isPoisonData = false;

    /**
     * Parcelled the same 1/0 way as isPoisonData.
     */
    private boolean isPreorderGood = false;

    //刚从摇一摇切换回来的标识
    private boolean isShake = false;

    private int sfcdsp = 0;

    // 是否选中
    private boolean isSelected;

    private int hdlx;

    private int gmfs;

    private int nfqs;

    /**
     * 折扣
     */
    private int zk;

    /**
     * 描述
     */
    private String mark;

    private float msje;

    private int sfzp;

    private int zssldw;

    private int zssx;

    private int zsfs;

    /**
     * Starts as CAN_SELECT and is neither parcelled nor copied by updateFromSrc, so an instance
     * rebuilt from a Parcel is back at CAN_SELECT.
     */
    private GiftSelectedStatusView.SelectStatus selectStatu = GiftSelectedStatusView.SelectStatus.CAN_SELECT;

    /**
     * Gson fills this from the JSON key shdxy; the ItemDetail constructor reads it through
     * getShdxy and the BuyAgainGoods one through getSfshdxy.
     */
    @SerializedName("shdxy")
    private int sfshdxy;
    /**
     * 限购数量
     */
    private int gmsxsl;

    public int getZssldw() {
        return zssldw;
    }

    public void setZssldw(int zssldw) {
        this.zssldw = zssldw;
    }

    /**
     * 限购的商品id
     */
    private String gmspid;
    /**
     * 预赠品标注
     */
    private int sfyzp;
    /**
     * 是否显示原价 1 为显示
     */
    private int showoriginalprice;

    /**
     * 1代表允许
     */
    private int sfyxcfgm;

    /**
     * 预定商品的优惠提示文字
     */
    @SerializedName("saleexplain")
    private String bookingGoodsMark;

    /**
     * These three Gson-mapped fields are missing from writeToParcel and updateFromSrc, so after a
     * Parcel round trip both urls are null and markBackgroundStyle is 0.
     */
    @SerializedName("goodtypeimgurl")
    private String goodsTypeImgUrl;//标签下面的小图标

    @SerializedName("goodtypeimgurltwo")
    private String goodsTypeImgUrl2;//大图标

    @SerializedName("markbackgroundstyle")
    private int markBackgroundStyle;//标签背景样式

    public int getMarkBackgroundStyle() {
        return markBackgroundStyle;
    }

    public void setMarkBackgroundStyle(int markBackgroundStyle) {
        this.markBackgroundStyle = markBackgroundStyle;
    }

    /**
     * Leaves every field at its declared default: stock is Integer.MAX_VALUE, selectStatu is
     * CAN_SELECT, the other numbers are 0, booleans are false and strings are null. Gson uses a
     * no-argument constructor when one exists, so these defaults hold for any JSON key that is
     * absent.
     */
    public ShopGoods() {

    }

    /**
     * Reads each parcelled field in exactly the order writeToParcel writes it; Parcel values carry
     * no names, so adding, dropping or moving a field on one side only shifts every later read
     * onto the wrong value. Fields not read here keep their declared defaults.
     */
    private ShopGoods(Parcel in) {
        spid = in.readString();
        hdxh = in.readString();
        sptm = in.readString();
        spmc = in.readString();
        ggxh = in.readString();
        jldw = in.readString();
        sptp = in.readString();
        original_lsj = in.readFloat();
        lsj = in.readFloat();
        hyj = in.readFloat();
        spxl = in.readFloat();
        isActivity = in.readInt();
        hdzsl = in.readInt();
        hdzy = in.readString();
        mrxgsl = in.readInt();
        spsl = in.readFloat();
        sfmg = in.readString();
        selectedCount = in.readInt();
        lmmc = in.readString();
        lmxh = in.readString();
        isPoisonData = in.readInt() == 1;
        hdkssj = in.readString();
        hdjssj = in.readString();
        goodstate = in.readInt();
        statemsg = in.readString();
        tgjg = in.readFloat();
        spjg = in.readFloat();
        tgqyrs = in.readInt();
        tgxgurl = in.readString();
        isPreorderGood = in.readInt() == 1;
        spfbt = in.readString();
        saleType = in.readInt();
        sftj = in.readInt();
        sfzg = in.readInt();
        url = in.readString();
        ylsj = in.readFloat();
        // A stock written as the default Integer.MAX_VALUE comes back unchanged, so the unlimited
        // default survives the round trip.
        stock = in.readInt();
        hdlx = in.readInt();
        gmfs = in.readInt();
        nfqs = in.readInt();
        zk = in.readInt();
        mark = in.readString();
        msje = in.readFloat();
        sfzp = in.readInt();
        sfshdxy = in.readInt();
        gmsxsl = in.readInt();
        gmspid = in.readString();
        sfcdsp = in.readInt();
        sfyzp = in.readInt();
        zssldw = in.readInt();
        zsfs = in.readInt();
        zssx = in.readInt();
        showoriginalprice = in.readInt();
        sfyxcfgm = in.readInt();
        bookingGoodsMark = in.readString();
        // category is the last value writeToParcel writes, so it must stay the last value read,
        // even though the field is declared further down.
        category = in.readInt();
    }

    /**
     * Copies only the values listed below; hdxh, spxl, spsl, sfmg, selectedCount, lmmc, sfzp,
     * sfcdsp, gmspid, zssldw and category keep their defaults, so stock stays Integer.MAX_VALUE
     * and category stays 0.
     */
    public ShopGoods(ItemDetail src) {
        spid = src.getSpid();
        sptm = src.getSptm();
        lmxh = src.getLmxh();
        spmc = src.getSpmc();
        ggxh = src.getGgxh();
        jldw = src.getJldw();
        sptp = src.getSptp();
        // The three amounts from ItemDetail are cast to float before they are stored.
        original_lsj = (float) src.getOriginal_lsj();
        lsj = (float) src.getLsj();
        hyj = (float) src.getHyj();
        // Only the exact string "1" marks the goods as active; null, "0" or any other text stores
        // 0.
        isActivity = "1".equals(src.getIsActivity()) ? 1 : 0;
        hdzsl = src.getHdzsl();
        hdzy = src.getHdzy();
        mrxgsl = src.getMrxgsl();
        hdkssj = src.getHdkssj();
        hdjssj = src.getHdjssj();
        goodstate = src.getGoodstate();
        statemsg = src.getStatemsg();
        spfbt = src.getSpfbt();
        tgjg = src.getTgjg();
        spjg = src.getSpjg();
        tgqyrs = src.getTgqyrs();
        tgxgurl = src.getTgxgurl();
        sfyzp = src.getSfyzp();
        hdlx = src.getHdlx();
        nfqs = src.getNfqs();
        gmfs = src.getGmfs();
        zk = src.getZk();
        gmsxsl = src.getGmsxsl();
        zssx = src.getZssx();
        zsfs = src.getZsfs();
        sfshdxy = src.getShdxy();
        mark = src.getMark();
        showoriginalprice = src.getShoworiginalprice();
        msje = src.getMsje();
        sfyxcfgm = src.getSfyxcfgm();
        saleType = src.getSaleType();
    }

    /**
     * Copies a BuyAgainGoods record; unlike the ItemDetail constructor it also takes sfmg, sfzp,
     * sfcdsp, gmspid and selectedCount, while hdxh, spxl, spsl, lmmc, zssldw and category keep
     * their defaults.
     */
    public ShopGoods(BuyAgainGoods src) {
        spid = src.getSpid();
        sptm = src.getSptm();
        lmxh = src.getLmxh();
        spmc = src.getSpmc();
        ggxh = src.getGgxh();
        jldw = src.getJldw();
        sptp = src.getSptp();
        original_lsj = src.getOriginal_lsj();
        lsj = src.getLsj();
        hyj = src.getHyj();
        // The value is turned into text before the comparison, so anything whose string form is
        // "1", such as the int 1, stores 1, and every other value stores 0.
        isActivity = "1".equals(String.valueOf(src.getIsActivity())) ? 1 : 0;
        hdzsl = src.getHdzsl();
        hdzy = src.getHdzy();
        mrxgsl = src.getMrxgsl();
        hdkssj = src.getHdkssj();
        hdjssj = src.getHdjssj();
        goodstate = src.getGoodstate();
        statemsg = src.getStatemsg();
        tgjg = src.getTgjg();
        spjg = src.getSpjg();
        tgqyrs = src.getTgqyrs();
        tgxgurl = src.getTgxgurl();
        spfbt = src.getSpfbt();
        sfyzp = src.getSfyzp();
        hdlx = src.getHdlx();
        nfqs = src.getNfqs();
        gmfs = src.getGmfs();
        zk = src.getZk();
        gmsxsl = src.getGmsxsl();
        zssx = src.getZssx();
        zsfs = src.getZsfs();
        sfshdxy = src.getSfshdxy();
        mark = src.getMark();
        showoriginalprice = src.getShoworiginalprice();
        msje = src.getMsje();
        sfyxcfgm = src.getSfyxcfgm();
        sfmg = src.getSfmg();
        sfzp = src.getSfzp();
        sfcdsp = src.getSfcdsp();
        saleType = src.getSaleType();
        gmspid = src.getGmspid();
        selectedCount = src.getSelectedCount();
        // Runs after all the other assignments so it sees the copied sptm: when
        // StringUtil.isNullorBlank reports it, sptm is replaced by src.getSpid(). For example,
        // sptm "" with getSpid() "A12" stores "A12" in sptm.
        sptm = StringUtil.isNullorBlank(sptm) ? src.getSpid() : sptm;
    }

    /**
     * Returns the same CREATOR instance held in the static field.
     */
    public static Parcelable.Creator<ShopGoods> getCreator() {
        return CREATOR;
    }

    public float getMsje() {
        return msje;
    }

    public void setMsje(float msje) {
        this.msje = msje;
    }

    public int getSfzp() {
        return sfzp;
    }

    public void setSfzp(int sfzp) {
        this.sfzp = sfzp;
    }

    public GiftSelectedStatusView.SelectStatus getSelectStatu() {
        return selectStatu;
    }

    public void setSelectStatu(GiftSelectedStatusView.SelectStatus selectStatu) {
        this.selectStatu = selectStatu;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getGmfs() {
        return gmfs;
    }

    public void setGmfs(int gmfs) {
        this.gmfs = gmfs;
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

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getHdlx() {
        return hdlx;
    }

    public void setHdlx(int hdlx) {
        this.hdlx = hdlx;
    }

    public String getHdxh() {
        return hdxh;
    }

    public void setHdxh(String hdxh) {
        this.hdxh = hdxh;
    }

    /**
     * Falls back to spid when the stored sptm is null or blank, and getSpid falls back the other
     * way, so when only one of the two is set both getters return it. When both are blank, each
     * returns the other's blank value.
     */
    public String getSptm() {
        return StringUtil.isNullorBlank(sptm) ? spid : sptm;
    }

    public void setSptm(String sptm) {
        this.sptm = sptm;
    }

    public String getSpmc() {
        return spmc;
    }

    public void setSpmc(String spmc) {
        this.spmc = spmc;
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

    public int getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    /**
     * True only for the value 1; 0 and any other code count as inactive.
     */
    public boolean isActivity() {
        return isActivity == 1;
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

    public int getMrxgsl() {
        return mrxgsl;
    }

    public void setMrxgsl(int mrxgsl) {
        this.mrxgsl = mrxgsl;
    }

    public float getSpsl() {
        return spsl;
    }

    public void setSpsl(float spsl) {
        this.spsl = spsl;
    }

    public String getSfmg() {
        return sfmg;
    }

    public void setSfmg(String sfmg) {
        this.sfmg = sfmg;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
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

    public boolean isPoisonData() {
        return isPoisonData;
    }

    public void setPoisonData(boolean poisonData) {
        isPoisonData = poisonData;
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

    public int getGoodstate() {
        return goodstate;
    }

    public void setGoodstate(int goodstate) {
        this.goodstate = goodstate;
    }

    /**
     * Never returns null: a null statemsg reads as an empty string, but the field itself stays
     * null when parcelled and when printed by toString.
     */
    public String getStatemsg() {
        return statemsg == null ? "" : statemsg;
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

    public float getSpjg() {
        return spjg;
    }

    public void setSpjg(float spjg) {
        this.spjg = spjg;
    }

    public int getTgqyrs() {
        return tgqyrs;
    }

    public void setTgqyrs(int tgqyrs) {
        this.tgqyrs = tgqyrs;
    }

    public String getTgxgurl() {
        return tgxgurl;
    }

    public void setTgxgurl(String tgxgurl) {
        this.tgxgurl = tgxgurl;
    }

    public boolean isPreorderGood() {
        return isPreorderGood;
    }

    public void setPreorderGood(boolean isPreorderGood) {
        this.isPreorderGood = isPreorderGood;
    }

    public boolean isShake() {
        return isShake;
    }

    public void setShake(boolean isShake) {
        this.isShake = isShake;
    }


    /**
     * Neither copy constructor sets it, so goods built from ItemDetail or BuyAgainGoods keep 0
     * until setCategory, a Parcel or updateFromSrc changes it.
     */
    private int category;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * Only category 1 counts as spot goods; both 0 and CATEGORY_BOOKING return false.
     */
    public boolean isSpotGoods() {
        return category == CATEGORY_SPOT;
    }

    /**
     * Mirrors getSptm: when spid is null or blank, the stored sptm is returned instead. equals and
     * hashCode use the raw spid field, not this fallback.
     */
    public String getSpid() {
        return StringUtil.isNullorBlank(spid) ? sptm : spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    public String getSpfbt() {
        return spfbt;
    }

    public void setSpfbt(String spfbt) {
        this.spfbt = spfbt;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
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
     * Returns Integer.MAX_VALUE unless a stock was set through setStock, a Parcel or
     * updateFromSrc; neither copy constructor sets it.
     */
    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getSfshdxy() {
        return sfshdxy;
    }

    public void setSfshdxy(int sfshdxy) {
        this.sfshdxy = sfshdxy;
    }

    public int getGmsxsl() {
        return gmsxsl;
    }

    /**
     * A null or blank gmspid reads as "0", so callers get "0" rather than null or an empty string.
     */
    public String getGmspid() {
        return StringUtil.isNullorBlank(gmspid) ? "0" : gmspid;
    }

    public void setGmspid(String gmspid) {
        this.gmspid = gmspid;
    }

    public int getSfcdsp() {
        return sfcdsp;
    }

    public void setSfcdsp(int sfcdsp) {
        this.sfcdsp = sfcdsp;
    }

    public int getSfyzp() {
        return sfyzp;
    }

    public void setSfyzp(int sfyzp) {
        this.sfyzp = sfyzp;
    }


    /**
     * Prints raw fields, so spid, sptm and gmspid appear without their getter fallbacks and
     * statemsg can print as null. goodsTypeImgUrl2 and category are left out.
     */
    @Override
    public String toString() {
        return "ShopGoods{" +
                "spid='" + spid + '\'' +
                ", hdxh='" + hdxh + '\'' +
                ", sptm='" + sptm + '\'' +
                ", spmc='" + spmc + '\'' +
                ", ggxh='" + ggxh + '\'' +
                ", jldw='" + jldw + '\'' +
                ", sptp='" + sptp + '\'' +
                ", original_lsj=" + original_lsj +
                ", lsj=" + lsj +
                ", hyj=" + hyj +
                ", spxl=" + spxl +
                ", isActivity=" + isActivity +
                ", hdzsl=" + hdzsl +
                ", hdzy=" + hdzy +
                ", mrxgsl=" + mrxgsl +
                ", spsl=" + spsl +
                ", sfmg='" + sfmg + '\'' +
                ", hdkssj='" + hdkssj + '\'' +
                ", hdjssj='" + hdjssj + '\'' +
                ", goodstate=" + goodstate +
                ", statemsg='" + statemsg + '\'' +
                ", tgjg='" + tgjg + '\'' +
                ", spjg='" + spjg + '\'' +
                ", tgqyrs='" + tgqyrs + '\'' +
                ", tgxgurl='" + tgxgurl + '\'' +
                ", lmxh='" + lmxh + '\'' +
                ", lmmc='" + lmmc + '\'' +
                ", selectedCount=" + selectedCount +
                ", selectStatu=" + selectStatu +
                ", saleType=" + saleType +
                ", sftj=" + sftj +
                ", sfzg=" + sfzg +
                ", url='" + url + '\'' +
                ", ylsj=" + ylsj +
                ", stock=" + stock +
                ", spfbt='" + spfbt + '\'' +
                ", isPoisonData=" + isPoisonData +
                ", isPreorderGood=" + isPreorderGood +
                ", isShake=" + isShake +
                ", sfcdsp=" + sfcdsp +
                ", isSelected=" + isSelected +
                ", hdlx=" + hdlx +
                ", gmfs=" + gmfs +
                ", nfqs=" + nfqs +
                ", zk=" + zk +
                ", mark='" + mark + '\'' +
                ", msje=" + msje +
                ", sfzp=" + sfzp +
                ", sfshdxy=" + sfshdxy +
                ", gmsxsl=" + gmsxsl +
                ", gmspid='" + gmspid + '\'' +
                ", sfyzp=" + sfyzp +
                ", zssldw=" + zssldw +
                ", zssx=" + zssx +
                ", zsfs=" + zsfs +
                ", showoriginalprice=" + showoriginalprice +
                ", sfyxcfgm=" + sfyxcfgm +
                ", bookingGoodsMark='" + bookingGoodsMark + '\'' +
                ", goodsTypeImgUrl='" + goodsTypeImgUrl + '\'' +
                ", markBackgroundStyle=" + markBackgroundStyle +
                '}';
    }

    /**
     * Two goods are equal when hdlx, saleType and the stored spid all match, and every other field
     * is ignored. For example, spid "A" with hdlx 0 and spid "A" with hdlx 1 are different
     * entries, while two goods with null spid and the same hdlx and saleType are equal whatever
     * their sptm.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o instanceof ShopGoods) {
            ShopGoods other = (ShopGoods) o;
            return hdlx == other.hdlx && saleType == other.saleType && (spid != null ? spid.equals(other.spid) : other.spid == null);

        } else {
            return false;
        }
    }

    /**
     * Combines the same three fields that equals compares, so equal goods get equal hashes.
     * Example: spid null, hdlx 2 and saleType 3 give (0*31+2)*31+3 = 65.
     */
    @Override
    public int hashCode() {
        return ((spid == null ? 0 : spid.hashCode()) * 31 +
                hdlx) * 31 +
                saleType;
    }


    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the private Parcel constructor reads them, with booleans written
     * as 1 or 0 ints. A new parcelled field must go into both methods at matching positions.
     * isShake, isSelected, selectStatu, goodsTypeImgUrl, goodsTypeImgUrl2 and markBackgroundStyle
     * are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spid);
        dest.writeString(hdxh);
        dest.writeString(sptm);
        dest.writeString(spmc);
        dest.writeString(ggxh);
        dest.writeString(jldw);
        dest.writeString(sptp);
        dest.writeFloat(original_lsj);
        dest.writeFloat(lsj);
        dest.writeFloat(hyj);
        dest.writeFloat(spxl);
        dest.writeInt(isActivity);
        dest.writeInt(hdzsl);
        dest.writeString(hdzy);
        dest.writeInt(mrxgsl);
        dest.writeFloat(spsl);
        dest.writeString(sfmg);
        dest.writeInt(selectedCount);
        dest.writeString(lmmc);
        dest.writeString(lmxh);
        dest.writeInt(isPoisonData ? 1 : 0);
        dest.writeString(hdkssj);
        dest.writeString(hdjssj);
        dest.writeInt(goodstate);
        dest.writeString(statemsg);
        dest.writeFloat(tgjg);
        dest.writeFloat(spjg);
        dest.writeInt(tgqyrs);
        dest.writeString(tgxgurl);
        dest.writeInt(isPreorderGood ? 1 : 0);
        dest.writeString(spfbt);
        dest.writeInt(saleType);
        dest.writeInt(sftj);
        dest.writeInt(sfzg);
        dest.writeString(url);
        dest.writeFloat(ylsj);
        dest.writeInt(stock);
        dest.writeInt(hdlx);
        dest.writeInt(gmfs);
        dest.writeInt(nfqs);
        dest.writeInt(zk);
        dest.writeString(mark);
        dest.writeFloat(msje);
        dest.writeInt(sfzp);
        dest.writeInt(sfshdxy);
        dest.writeInt(gmsxsl);
        dest.writeString(gmspid);
        dest.writeInt(sfcdsp);
        dest.writeInt(sfyzp);
        dest.writeInt(zssldw);
        dest.writeInt(zsfs);
        dest.writeInt(zssx);
        dest.writeInt(showoriginalprice);
        dest.writeInt(sfyxcfgm);
        dest.writeString(bookingGoodsMark);
        dest.writeInt(category);
    }

    /**
     * Overwrites this instance in place with src's values for the same field set the Parcel
     * carries, so every holder of a reference to this object sees the new data. isShake,
     * isSelected, selectStatu and the type image and background fields keep this object's own
     * values, and src must not be null because its fields are read directly.
     */
    public void updateFromSrc(ShopGoods src) {
        // Copies the raw spid and sptm rather than the getters' fallbacks, so a blank value stays
        // blank here and the fallback is still applied on read.
        spid = src.spid;
        hdxh = src.hdxh;
        sptm = src.sptm;
        spmc = src.spmc;
        ggxh = src.ggxh;
        jldw = src.jldw;
        sptp = src.sptp;
        original_lsj = src.original_lsj;
        lsj = src.lsj;
        hyj = src.hyj;
        spxl = src.spxl;
        isActivity = src.isActivity;
        hdzsl = src.hdzsl;
        hdzy = src.hdzy;
        mrxgsl = src.mrxgsl;
        spsl = src.spsl;
        sfmg = src.sfmg;
        selectedCount = src.selectedCount;
        lmmc = src.lmmc;
        lmxh = src.lmxh;
        isPoisonData = src.isPoisonData;
        hdkssj = src.getHdkssj();
        hdjssj = src.getHdjssj();
        goodstate = src.goodstate;
        // Taken through getStatemsg, so a null statemsg in src becomes an empty string here,
        // unlike the raw copies around it.
        statemsg = src.getStatemsg();
        tgjg = src.getTgjg();
        spjg = src.getSpjg();
        tgqyrs = src.getTgqyrs();
        tgxgurl = src.getTgxgurl();
        isPreorderGood = src.isPreorderGood;
        spfbt = src.spfbt;
        saleType = src.saleType;
        sftj = src.sftj;
        sfzg = src.sfzg;
        url = src.url;
        ylsj = src.ylsj;
        stock = src.stock;
        hdlx = src.hdlx;
        gmfs = src.gmfs;
        nfqs = src.nfqs;
        zk = src.zk;
        mark = src.mark;
        msje = src.msje;
        sfzp = src.sfzp;
        sfshdxy = src.sfshdxy;
        gmsxsl = src.gmsxsl;
        gmspid = src.gmspid;
        sfcdsp = src.sfcdsp;
        sfyzp = src.sfyzp;
        zssldw = src.zssldw;
        zsfs = src.zsfs;
        zssx = src.zssx;
        showoriginalprice = src.showoriginalprice;
        sfyxcfgm = src.sfyxcfgm;
        stock = src.stock;
        bookingGoodsMark = src.bookingGoodsMark;
        category = src.category;
    }

    public int getShoworiginalprice() {
        return showoriginalprice;
    }

    public void setShoworiginalprice(int showoriginalprice) {
        this.showoriginalprice = showoriginalprice;
    }

    /**
     * True only when sfyxcfgm is exactly 1.
     */
    public boolean isSfyxcfgm() {
        return 1 == sfyxcfgm;
    }

    public String getBookingGoodsMark() {
        return bookingGoodsMark;
    }

    public void setBookingGoodsMark(String bookingGoodsMark) {
        this.bookingGoodsMark = bookingGoodsMark;
    }

    public int getZssx() {
        return zssx;
    }

    public int getZsfs() {
        return zsfs;
    }

    public String getGoodsTypeImgUrl2() {
        return goodsTypeImgUrl2;
    }

    public String getGoodsTypeImgUrl() {
        return goodsTypeImgUrl;
    }

    public void setGoodsTypeImgUrl(String goodsTypeImgUrl) {
        this.goodsTypeImgUrl = goodsTypeImgUrl;
    }
}
