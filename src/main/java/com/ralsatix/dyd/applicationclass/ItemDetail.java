/*
 * Flat serializable holder for dozens of goods-detail values. Each one is reached through a getter
 * and setter that store and return it unchanged with no validation. Two Gson @SerializedName
 * annotations bind fields to JSON keys that differ from their Java names: goodtypeimgurl and smlx.
 * Primitive int, float and double fields cannot hold null, so a key missing from the input, or a
 * field never set, leaves 0, and several fields' listed codes treat 0 as a real value. List fields
 * stay null until set, and their getters return the stored list itself.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a member changes it, and instances serialized before the change then fail with
 * InvalidClassException.
 */
public class ItemDetail implements Serializable {
    private String lmxh; // 栏目序号
    private String lmmc; // 栏目名称
    private String ppbm; // 品牌编码
    private String sptm; // 商品条码
    private String spmc; // 商品名称
    private String spzj; // 商品助记
    private String ggxh; // 规格型号
    /**
     * Retail and member prices are doubles, while tgjg, spjg and msje are floats. Mixing them
     * widens the float, so a float 9.9 becomes 9.899999618530273 as a double.
     */
    private double lsj; // 零售价
    private double hyj; // 会员价
    private String sptp; // 商品图片
    /**
     * Stored apart from sptp, so setting the image through setSptp leaves this value unchanged.
     */
    private String sptpxgsj; //商品图片的修改时间
    private String spms; // 商品描述
    /**
     * With default naming, Gson uses the underscore name as the JSON key, and it also gives the
     * accessor names getOriginal_lsj and setOriginal_lsj.
     */
    private double original_lsj;//活动中，商品的原始零售价
    private List<String> spft;// 商品封图
    /**
     * Held as text rather than a boolean, so any check must compare content with equals; ==
     * against a literal only tests identity.
     */
    private String isActivity; // 是否活动商品
    private int hdzsl; // 活动中总数量
    private String hdzy; // 商品活动专用
    private int mrxgsl; // 商品活动专用
    private String sharetitle; // 分享标题
    private String sharecontent; // 分享内容
    private String shareurl; // 分享链接
    /**
     * Kept as a String here, unlike the long spid in IngenuityGoods, so joining the two needs a
     * conversion. Long.parseLong throws NumberFormatException on non-numeric text.
     */
    private String spid;
    private int yydrs;
    /**
     * Only 1 and 2 are listed. A value never set stays 0 and matches neither, so a branch on this
     * field sees a third case.
     */
    private int ysfs;//类型:1.快递，2.自提。
    private String kssj;   //商品开始时间
    private String jssj;   //商品结束时间
    /**
     * Kept as raw text; nothing here parses it or checks it against the example format.
     */
    private String fhsj;   //发货时间 例：2016-09-20 10:00
    private int spkcl;   //商品可成立（兑换）的数量
    /**
     * spkcl and dhzsl are set independently, and nothing here relates them, so either may exceed
     * the other.
     */
    private int dhzsl;   //兑换完成的数量
    private String jldw; // 计量单位，商品活动专用
    /**
     * Kept as raw text like kssj and jssj. Nothing here compares start with end, so an end earlier
     * than the start is stored as given.
     */
    private String hdkssj; //拼团开始时间
    private String hdjssj; //拼团结束时间
    /**
     * An unset value stays 0, which the listed codes treat as the normal state, so missing data
     * reads as normal.
     */
    private int goodstate;  //商品状态：0.正常，1.N小时后下架
    private String statemsg;  //商品状态提示信息
    private String spfbt;   //商品副标题
    private float tgjg;   //参团价格
    /**
     * A float keeps about seven significant digits, so a price of 123456.78 is stored as
     * 123456.78125.
     */
    private float spjg;   //商品价格
    private int tgqyrs;  //3人团还是N人团
    private String tgxgurl;  //贴个相关链接
    private String dptx;
    private String dzs;
    private List<String> gx;
    private List<ItemDetailGoodsFeature> sptd;
    private List<ItemDetailGoodsExplain> spxx;
    /**
     * Java serialization of an ItemDetail succeeds only if every ShopGoods, ItemDetailGoodsFeature
     * and ItemDetailGoodsExplain in these lists is itself serializable.
     */
    private List<ShopGoods> buythisgive;
    private List<ShopGoods> buygivethis;
    /**
     * Plain int with no range check. IngenuityGoods has a field with the same name and type, but
     * nothing here links the two.
     */
    private int hdlx;
    private int sfzp;
    private int sfyzp;
    private String explain;
    private int gmsxsl;
    private String mark;
    private int nfqs;
    private int gmfs;
    private int zk;  //当前应用折扣
    private int shdxy;  //省着花端限用
    private float msje;//秒杀金额
    /**
     * Held as an int code rather than a boolean, and nothing here limits it to 0 or 1.
     */
    private int sfyxcfgm;//是否允许重复购买
    /**
     * Gson reads and writes this field under the key goodtypeimgurl, so renaming the Java field
     * keeps the JSON binding.
     */
    @SerializedName("goodtypeimgurl")
    private String goodTypeImgUrl;//活动商品专区的跳转链接
    /**
     * The annotation on the field decides the JSON key, not this accessor's name.
     */
    public String getGoodTypeImgUrl() {
        return goodTypeImgUrl;
    }

    public void setGoodTypeImgUrl(String goodTypeImgUrl) {
        this.goodTypeImgUrl = goodTypeImgUrl;
    }

    private int zssx;//赠送属性
    private int zsfs;//赠送方式
    /**
     * Int flag with no range check; an unset value stays 0.
     */
    private int showoriginalprice; //是否显示原价
    /**
     * An unset value stays 0, which the listed codes treat as "no" (否).
     */
    private int sfys; //是否最新上市 1.是，0：否
    private String saleexplain; //服务说明
    /**
     * Gson binds this field to the key smlx. A missing key leaves 0, the first code listed, so
     * missing data looks the same as that sale type.
     */
    @SerializedName("smlx")
    private int saleType; //*商品售卖类型: 0：省着花 1：让利惠 2：秒杀 3：特卖 4：秒杀 5:正式上线的特卖 9：活动
    /**
     * Returns the raw code without mapping it to a name, so codes outside the listed set pass
     * through unchanged.
     */
    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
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

    public String getPpbm() {
        return ppbm;
    }

    public void setPpbm(String ppbm) {
        this.ppbm = ppbm;
    }

    public String getSptm() {
        return sptm;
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

    public String getSpzj() {
        return spzj;
    }

    public void setSpzj(String spzj) {
        this.spzj = spzj;
    }

    public String getGgxh() {
        return ggxh;
    }

    public void setGgxh(String ggxh) {
        this.ggxh = ggxh;
    }

    public double getLsj() {
        return lsj;
    }

    public void setLsj(double lsj) {
        this.lsj = lsj;
    }

    public double getHyj() {
        return hyj;
    }

    public void setHyj(double hyj) {
        this.hyj = hyj;
    }

    public String getSptp() {
        return sptp;
    }

    public void setSptp(String sptp) {
        this.sptp = sptp;
    }

    public String getSptpxgsj() {
        return sptpxgsj;
    }

    public void setSptpxgsj(String sptpxgsj) {
        this.sptpxgsj = sptpxgsj;
    }

    public String getSpms() {
        return spms;
    }

    public void setSpms(String spms) {
        this.spms = spms;
    }

    public double getOriginal_lsj() {
        return original_lsj;
    }

    public void setOriginal_lsj(double original_lsj) {
        this.original_lsj = original_lsj;
    }

    public List<String> getSpft() {
        return spft;
    }

    public void setSpft(List<String> spft) {
        this.spft = spft;
    }

    /**
     * Returns the stored text as is, including null when never set.
     */
    public String getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(String isActivity) {
        this.isActivity = isActivity;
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

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharecontent() {
        return sharecontent;
    }

    public void setSharecontent(String sharecontent) {
        this.sharecontent = sharecontent;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    public int getYydrs() {
        return yydrs;
    }

    public void setYydrs(int yydrs) {
        this.yydrs = yydrs;
    }

    public int getYsfs() {
        return ysfs;
    }

    public void setYsfs(int ysfs) {
        this.ysfs = ysfs;
    }

    public String getKssj() {
        return kssj;
    }

    public void setKssj(String kssj) {
        this.kssj = kssj;
    }

    public String getJssj() {
        return jssj;
    }

    public void setJssj(String jssj) {
        this.jssj = jssj;
    }

    public String getFhsj() {
        return fhsj;
    }

    public void setFhsj(String fhsj) {
        this.fhsj = fhsj;
    }

    public int getSpkcl() {
        return spkcl;
    }

    public void setSpkcl(int spkcl) {
        this.spkcl = spkcl;
    }

    public int getDhzsl() {
        return dhzsl;
    }

    public void setDhzsl(int dhzsl) {
        this.dhzsl = dhzsl;
    }

    public String getJldw() {
        return jldw;
    }

    public void setJldw(String jldw) {
        this.jldw = jldw;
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

    public String getStatemsg() {
        return statemsg;
    }

    public void setStatemsg(String statemsg) {
        this.statemsg = statemsg;
    }

    public String getSpfbt() {
        return spfbt;
    }

    public void setSpfbt(String spfbt) {
        this.spfbt = spfbt;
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

    public String getDptx() {
        return dptx;
    }

    public void setDptx(String dptx) {
        this.dptx = dptx;
    }

    public String getDzs() {
        return dzs;
    }

    public void setDzs(String dzs) {
        this.dzs = dzs;
    }

    public List<String> getGx() {
        return gx;
    }

    public void setGx(List<String> gx) {
        this.gx = gx;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * ItemDetail. It is null when never set.
     */
    public List<ItemDetailGoodsFeature> getSptd() {
        return sptd;
    }

    public void setSptd(List<ItemDetailGoodsFeature> sptd) {
        this.sptd = sptd;
    }

    public List<ItemDetailGoodsExplain> getSpxx() {
        return spxx;
    }

    public void setSpxx(List<ItemDetailGoodsExplain> spxx) {
        this.spxx = spxx;
    }

    /**
     * Behaves like getSptd: the caller and this object share one list.
     */
    public List<ShopGoods> getBuythisgive() {
        return buythisgive;
    }

    public void setBuythisgive(List<ShopGoods> buythisgive) {
        this.buythisgive = buythisgive;
    }

    /**
     * Same shared-list behaviour as getBuythisgive.
     */
    public List<ShopGoods> getBuygivethis() {
        return buygivethis;
    }

    public void setBuygivethis(List<ShopGoods> buygivethis) {
        this.buygivethis = buygivethis;
    }

    public int getHdlx() {
        return hdlx;
    }

    public void setHdlx(int hdlx) {
        this.hdlx = hdlx;
    }

    public int getSfyzp() {
        return sfyzp;
    }

    public void setSfyzp(int sfyzp) {
        this.sfyzp = sfyzp;
    }

    public int getSfzp() {
        return sfzp;
    }

    public void setSfzp(int sfzp) {
        this.sfzp = sfzp;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public int getGmsxsl() {
        return gmsxsl;
    }

    public void setGmsxsl(int gmsxsl) {
        this.gmsxsl = gmsxsl;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getNfqs() {
        return nfqs;
    }

    public void setNfqs(int nfqs) {
        this.nfqs = nfqs;
    }

    public int getGmfs() {
        return gmfs;
    }

    public void setGmfs(int gmfs) {
        this.gmfs = gmfs;
    }

    public int getZk() {
        return zk;
    }

    public void setZk(int zk) {
        this.zk = zk;
    }

    public int getShdxy() {
        return shdxy;
    }

    public void setShdxy(int shdxy) {
        this.shdxy = shdxy;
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

    public float getMsje() {
        return msje;
    }

    public void setMsje(float msje) {
        this.msje = msje;
    }

    public int getSfyxcfgm() {
        return sfyxcfgm;
    }

    public void setSfyxcfgm(int sfyxcfgm) {
        this.sfyxcfgm = sfyxcfgm;
    }

    public int getSfys() {
        return sfys;
    }

    public void setSfys(int sfys) {
        this.sfys = sfys;
    }

    public String getSaleexplain() {
        return saleexplain;
    }

    public void setSaleexplain(String saleexplain) {
        this.saleexplain = saleexplain;
    }

    /**
     * Includes every field. List fields expand through each element's own toString, so the text
     * grows with list size, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "ItemDetail{" +
                "lmxh='" + lmxh + '\'' +
                ", lmmc='" + lmmc + '\'' +
                ", ppbm='" + ppbm + '\'' +
                ", sptm='" + sptm + '\'' +
                ", spmc='" + spmc + '\'' +
                ", spzj='" + spzj + '\'' +
                ", ggxh='" + ggxh + '\'' +
                ", lsj=" + lsj +
                ", hyj=" + hyj +
                ", sptp='" + sptp + '\'' +
                ", sptpxgsj='" + sptpxgsj + '\'' +
                ", spms='" + spms + '\'' +
                ", original_lsj=" + original_lsj +
                ", spft=" + spft +
                ", isActivity='" + isActivity + '\'' +
                ", hdzsl=" + hdzsl +
                ", hdzy=" + hdzy +
                ", mrxgsl=" + mrxgsl +
                ", sharetitle='" + sharetitle + '\'' +
                ", sharecontent='" + sharecontent + '\'' +
                ", shareurl='" + shareurl + '\'' +
                ", spid='" + spid + '\'' +
                ", yydrs=" + yydrs +
                ", ysfs=" + ysfs +
                ", kssj='" + kssj + '\'' +
                ", jssj='" + jssj + '\'' +
                ", fhsj='" + fhsj + '\'' +
                ", spkcl=" + spkcl +
                ", dhzsl=" + dhzsl +
                ", jldw='" + jldw + '\'' +
                ", hdkssj='" + hdkssj + '\'' +
                ", hdjssj='" + hdjssj + '\'' +
                ", goodstate=" + goodstate +
                ", statemsg='" + statemsg + '\'' +
                ", spfbt='" + spfbt + '\'' +
                ", tgjg='" + tgjg + '\'' +
                ", spjg='" + spjg + '\'' +
                ", tgqyrs='" + tgqyrs + '\'' +
                ", tgxgurl='" + tgxgurl + '\'' +
                ", dptx='" + dptx + '\'' +
                ", dzs='" + dzs + '\'' +
                ", gx=" + gx +
                ", sptd=" + sptd +
                ", spxx=" + spxx +
                ", buythisgive=" + buythisgive +
                ", buygivethis=" + buygivethis +
                ", hdlx=" + hdlx +
                ", sfzp=" + sfzp +
                ", sfyzp=" + sfyzp +
                ", explain='" + explain + '\'' +
                ", gmsxsl=" + gmsxsl +
                ", mark='" + mark + '\'' +
                ", nfqs=" + nfqs +
                ", gmfs=" + gmfs +
                ", zk=" + zk +
                ", shdxy=" + shdxy +
                ", msje=" + msje +
                ", sfyxcfgm=" + sfyxcfgm +
                ", goodTypeImgUrl='" + goodTypeImgUrl + '\'' +
                ", zssx=" + zssx +
                ", zsfs=" + zsfs +
                ", showoriginalprice=" + showoriginalprice +
                ", sfys=" + sfys +
                ", saleexplain='" + saleexplain + '\'' +
                ", saleType=" + saleType +
                '}';
    }
}
