/*
 * Keeps one order's data in private fields behind getter and setter pairs, and implements
 * Parcelable so the object can be flattened into a Parcel and rebuilt. writeToParcel writes fields
 * one after another in a fixed order. The private Parcel constructor, reached only through
 * CREATOR, reads them back in exactly that order, because a Parcel stores values by position and
 * not by name. The goods list oid is written as a nested list and rebuilt with the GoodsResponse
 * class loader. toString joins most fields into one string for display.
 */
package com.ralsatix.dyd.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderDataResponse implements Parcelable {


    private String tid;//交易id
    private String cjsj;//时间
    private String shzh;//商户账号
    private String shopid;//商户id
    private String shmc;//商户名称
    private String yhzh;//用户账号
    private String shrxm;//收货人姓名
    private String shrsj;
    private String shrsf;//收货人省份
    private String shrcs;//收货地址城市
    private String shrdq;//收货地址地区
    private String shrdz;//收货地址（详细）
    private int fkfs;//付款方式
    private String qrshsj;//确认收货时间
    private String tjddsj;//提交订单时间
    private String sdjdsj;//派送接单时间
    private String sdfhsj;//配送到店时间
    /**
     * Money fields such as this one are doubles, so sums can carry binary rounding: 0.1 + 0.2
     * evaluates to 0.30000000000000004. Code that displays or compares these amounts has to round
     * them.
     */
    private double yf;//运费
    private double zje;//总金额
    private double yfje;//应付金额
    private String ddbz;//订单备注
    private int ddzt;//订单状态
    private String state;
    private String jdsj;//接单时间
    private String shygsj;//送货员工时间
    private String shygxm;//送货员工姓名
    private String shsj;//送货时间
    private int pjjg;//评价结果
    private String pjnr;//评价内容
    private String pjsj;//评价时间
    private int qrsh;//订单确认
    private double yhqxfje;//优惠券使用金额
    private double qbdq;//钱包抵扣
    /**
     * Held as a double even though it counts coupons, so it is parcelled with writeDouble and a
     * value of 2 prints as 2.0 in toString.
     */
    private double couponsnum;//优惠券张数
    private int ddzsl;//订单总数量
    private String fksj;//付款时间
    private String ddqxsj;//订单取消时间
    private int fkzt;//付款状态
    private String sqqxsj;//申请取消时间
    private double ordercoupons;//订单使用的优惠券
    private double ddje;//订单加上优惠后金额
    private double spje;//商品总金额
    private int ddspzsl;//商品总种类数
    private int sfys;
    private String kdyxm;//快递员姓名
    private String kdydh;//快递员电话
    private String ydjssj;//预计送到时间
    private String mjxx;//买家留言
    private String yjfhsj;//预计发货时间

    /**
     * Kept as an int rather than a boolean; it is parcelled with writeInt and printed by toString
     * under the label isShowConfirmBtn.
     */
    private int showConfirmBtn;//是否需要显示送达确认按钮

    /**
     * setOid stores the given list itself, not a copy. Later changes the caller makes to that list
     * are visible through getOid and are what writeToParcel sends.
     */
    private ArrayList<GoodsResponse> oid;//商品id以及数量等
    private int sfmd;
    /**
     * Read and written through getSex and setSex, while toString and the parcel code use the field
     * directly under the name xb.
     */
    private int xb;

    /**
     * Exposed as getAddrType and setAddrType, but stored, printed and parcelled under the name
     * dzlx.
     */
    private int dzlx;

    private String dwdz;

    /**
     * The accessors below each read or write one field directly, with no validation and no
     * conversion beyond the int boxing in getDdzsl and setDdzsl.
     */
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

    public String getShmc() {
        return shmc;
    }

    public void setShmc(String shmc) {
        this.shmc = shmc;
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

    public String getQrshsj() {
        return qrshsj;
    }

    public void setQrshsj(String qrshsj) {
        this.qrshsj = qrshsj;
    }

    public String getTjddsj() {
        return tjddsj;
    }

    public void setTjddsj(String tjddsj) {
        this.tjddsj = tjddsj;
    }

    public String getSdjdsj() {
        return sdjdsj;
    }

    public void setSdjdsj(String sdjdsj) {
        this.sdjdsj = sdjdsj;
    }

    public String getSdfhsj() {
        return sdfhsj;
    }

    public void setSdfhsj(String sdfhsj) {
        this.sdfhsj = sdfhsj;
    }

    public double getYf() {
        return yf;
    }

    public void setYf(double yf) {
        this.yf = yf;
    }

    public double getZje() {
        return zje;
    }

    public void setZje(double zje) {
        this.zje = zje;
    }

    public double getYfje() {
        return yfje;
    }

    public void setYfje(double yfje) {
        this.yfje = yfje;
    }

    public String getDdbz() {
        return ddbz;
    }

    public void setDdbz(String ddbz) {
        this.ddbz = ddbz;
    }

    public int getDdzt() {
        return ddzt;
    }

    public void setDdzt(int ddzt) {
        this.ddzt = ddzt;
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

    public String getPjsj() {
        return pjsj;
    }

    public void setPjsj(String pjsj) {
        this.pjsj = pjsj;
    }

    public int getQrsh() {
        return qrsh;
    }

    public void setQrsh(int qrsh) {
        this.qrsh = qrsh;
    }

    public double getCouponsnum() {
        return couponsnum;
    }

    public void setCouponsnum(double couponsnum) {
        this.couponsnum = couponsnum;
    }

    /**
     * Returns the primitive int field boxed to an Integer, so the result is never null.
     */
    public Integer getDdzsl() {
        return ddzsl;
    }

    /**
     * The argument is unboxed into the int field, so passing null throws a NullPointerException
     * here instead of clearing the value.
     */
    public void setDdzsl(Integer ddzsl) {
        this.ddzsl = ddzsl;
    }

    public double getOrdercoupons() {
        return ordercoupons;
    }

    public void setOrdercoupons(double ordercoupons) {
        this.ordercoupons = ordercoupons;
    }

    public ArrayList<GoodsResponse> getOid() {
        return oid;
    }

    public void setOid(ArrayList<GoodsResponse> oid) {
        this.oid = oid;
    }

    public double getYhqxfje() {
        return yhqxfje;
    }

    public void setYhqxfje(double yhqxfje) {
        this.yhqxfje = yhqxfje;
    }

    public double getQbdq() {
        return qbdq;
    }

    public void setQbdq(double qbdq) {
        this.qbdq = qbdq;
    }

    public String getFksj() {
        return fksj;
    }

    public void setFksj(String fksj) {
        this.fksj = fksj;
    }

    public String getDdqxsj() {
        return ddqxsj;
    }

    public void setDdqxsj(String ddqxsj) {
        this.ddqxsj = ddqxsj;
    }

    public int getFkzt() {
        return fkzt;
    }

    public void setFkzt(int fkzt) {
        this.fkzt = fkzt;
    }

    public String getSqqxsj() {
        return sqqxsj;
    }

    public void setSqqxsj(String sqqxsj) {
        this.sqqxsj = sqqxsj;
    }

    public double getDdje() {
        return ddje;
    }

    public void setDdje(double ddje) {
        this.ddje = ddje;
    }

    public double getSpje() {
        return spje;
    }

    public void setSpje(double spje) {
        this.spje = spje;
    }

    public int getDdspzsl() {
        return ddspzsl;
    }

    public void setDdspzsl(int ddspzsl) {
        this.ddspzsl = ddspzsl;
    }

    public int getSfys() {
        return sfys;
    }

    public void setSfys(int sfys) {
        this.sfys = sfys;
    }

    public String getKdyxm() {
        return kdyxm;
    }

    public void setKdyxm(String kdyxm) {
        this.kdyxm = kdyxm;
    }

    public String getKdydh() {
        return kdydh;
    }

    public void setKdydh(String kdydh) {
        this.kdydh = kdydh;
    }

    public String getYdjssj() {
        return ydjssj;
    }

    public void setYdjssj(String ydjssj) {
        this.ydjssj = ydjssj;
    }

    public String getMjxx() {
        return mjxx;
    }

    public void setMjxx(String mjxx) {
        this.mjxx = mjxx;
    }

    public String getYjfhsj() {
        return yjfhsj;
    }

    public void setYjfhsj(String yjfhsj) {
        this.yjfhsj = yjfhsj;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public int getSfmd() {
        return sfmd;
    }

    public void setSfmd(int sfmd) {
        this.sfmd = sfmd;
    }

    public int getShowConfirmBtn() {
        return showConfirmBtn;
    }

    public void setShowConfirmBtn(int showConfirmBtn) {
        this.showConfirmBtn = showConfirmBtn;
    }

    public int getSex() {
        return xb;
    }

    public void setSex(int sex) {
        this.xb = sex;
    }

    public int getAddrType() {
        return dzlx;
    }

    public void setAddrType(int addrType) {
        this.dzlx = addrType;
    }

    public String getDwdz() {
        return dwdz;
    }

    public void setDwdz(String dwdz) {
        this.dwdz = dwdz;
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors in the flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    public double getYhje() {
        return yhje;
    }

    public void setYhje(double yhje) {
        this.yhje = yhje;
    }

    /**
     * Declared below the methods, yet its place in the parcel is set by writeToParcel, which
     * writes it second to last, just before ddlx.
     */
    private double yhje;//优惠金额
    /**
     * Written and read last of all, so a field added later belongs after it in both writeToParcel
     * and the Parcel constructor.
     */
    private int ddlx;//订单类型

    public int getDdlx() {
        return ddlx;
    }

    public void setDdlx(int ddlx) {
        this.ddlx = ddlx;
    }

    /**
     * Writes one value per field in a fixed sequence that the private Parcel constructor mirrors
     * line for line. Inserting, removing or reordering a write without the matching read shifts
     * every later value; for example, a readInt would then pick up half of a double. The flags
     * argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and the matching readString returns null, so unset string
        // fields come back as null after the round trip.
        dest.writeString(this.tid);
        dest.writeString(this.cjsj);
        dest.writeString(this.shzh);
        dest.writeString(this.shmc);
        dest.writeString(this.yhzh);
        dest.writeString(this.shrxm);
        dest.writeString(this.shrsj);
        dest.writeString(this.shrsf);
        dest.writeString(this.shrcs);
        dest.writeString(this.shrdq);
        dest.writeString(this.shrdz);
        // Ints and doubles go through writeInt and writeDouble, so a field that was never set is
        // sent as its default of 0 or 0.0.
        dest.writeInt(this.fkfs);
        dest.writeString(this.qrshsj);
        dest.writeString(this.tjddsj);
        dest.writeString(this.sdjdsj);
        dest.writeString(this.sdfhsj);
        dest.writeDouble(this.yf);
        dest.writeDouble(this.zje);
        dest.writeDouble(this.yfje);
        dest.writeString(this.ddbz);
        dest.writeInt(this.ddzt);
        dest.writeString(this.state);
        dest.writeString(this.jdsj);
        dest.writeString(this.shygsj);
        dest.writeString(this.shygxm);
        dest.writeString(this.shsj);
        dest.writeInt(this.pjjg);
        dest.writeString(this.pjnr);
        dest.writeString(this.pjsj);
        dest.writeInt(this.qrsh);
        dest.writeDouble(this.yhqxfje);
        dest.writeDouble(this.qbdq);
        dest.writeDouble(this.couponsnum);
        dest.writeInt(this.ddzsl);
        dest.writeString(this.fksj);
        dest.writeString(this.ddqxsj);
        dest.writeInt(this.fkzt);
        dest.writeString(this.sqqxsj);
        dest.writeDouble(this.ordercoupons);
        dest.writeDouble(this.ddje);
        dest.writeDouble(this.spje);
        dest.writeInt(this.ddspzsl);
        dest.writeInt(this.sfys);
        dest.writeString(this.kdyxm);
        dest.writeString(this.kdydh);
        dest.writeString(this.ydjssj);
        dest.writeString(this.mjxx);
        dest.writeString(this.yjfhsj);
        // writeList writes the size and then each element through writeValue, so every entry must
        // be a type Parcel can write. A null list is written with size -1.
        dest.writeList(this.oid);
        dest.writeInt(this.sfmd);
        dest.writeInt(this.showConfirmBtn);
        dest.writeInt(this.xb);
        dest.writeInt(this.dzlx);
        dest.writeString(this.dwdz);
        // yhje and ddlx come after dwdz, matching the last two reads in the constructor.
        dest.writeDouble(yhje);
        dest.writeInt(ddlx);
    }

    /**
     * Rebuilds an instance by reading values in the order writeToParcel wrote them. Each read must
     * use the same type as the write at the same position.
     */
    private OrderDataResponse(Parcel in) {
        this.tid = in.readString();
        this.cjsj = in.readString();
        this.shzh = in.readString();
        this.shmc = in.readString();
        this.yhzh = in.readString();
        this.shrxm = in.readString();
        this.shrsj = in.readString();
        this.shrsf = in.readString();
        this.shrcs = in.readString();
        this.shrdq = in.readString();
        this.shrdz = in.readString();
        this.fkfs = in.readInt();
        this.qrshsj = in.readString();
        this.tjddsj = in.readString();
        this.sdjdsj = in.readString();
        this.sdfhsj = in.readString();
        this.yf = in.readDouble();
        this.zje = in.readDouble();
        this.yfje = in.readDouble();
        this.ddbz = in.readString();
        this.ddzt = in.readInt();
        this.state = in.readString();
        this.jdsj = in.readString();
        this.shygsj = in.readString();
        this.shygxm = in.readString();
        this.shsj = in.readString();
        this.pjjg = in.readInt();
        this.pjnr = in.readString();
        this.pjsj = in.readString();
        this.qrsh = in.readInt();
        this.yhqxfje = in.readDouble();
        this.qbdq = in.readDouble();
        this.couponsnum = in.readDouble();
        this.ddzsl = in.readInt();
        this.fksj = in.readString();
        this.ddqxsj = in.readString();
        this.fkzt = in.readInt();
        this.sqqxsj = in.readString();
        this.ordercoupons = in.readDouble();
        this.ddje = in.readDouble();
        this.spje = in.readDouble();
        this.ddspzsl = in.readInt();
        this.sfys = in.readInt();
        this.kdyxm = in.readString();
        this.kdydh = in.readString();
        this.ydjssj = in.readString();
        this.mjxx = in.readString();
        this.yjfhsj = in.readString();
        // readList appends into an existing list, so a fresh ArrayList is created first. When the
        // writer had a null list, the stored size is negative, nothing is added, and oid ends up
        // empty rather than null.
        this.oid = new ArrayList<GoodsResponse>();
        // The GoodsResponse class loader lets Parcel find the element class when it unmarshals
        // each list entry.
        in.readList(this.oid, GoodsResponse.class.getClassLoader());
        this.sfmd = in.readInt();
        this.showConfirmBtn = in.readInt();
        this.xb = in.readInt();
        this.dzlx = in.readInt();
        this.dwdz = in.readString();
        yhje = in.readDouble();
        ddlx = in.readInt();
    }

    /**
     * Leaves every numeric field at 0 and every reference, including oid, at null until setters
     * fill them.
     */
    public OrderDataResponse() {
    }

    /**
     * Android looks up this public static field, named exactly CREATOR, to unparcel the class.
     * Renaming or removing it breaks reading an OrderDataResponse back from a Parcel or an Intent
     * extra.
     */
    public static final Parcelable.Creator<OrderDataResponse> CREATOR = new Parcelable.Creator<OrderDataResponse>() {
        // Delegates to the private constructor, which consumes the fields from the Parcel's
        // current read position.
        @Override
        public OrderDataResponse createFromParcel(Parcel source) {
            return new OrderDataResponse(source);
        }

        // Supplies a typed array whose slots are all null, for when Parcel reads an array of these
        // objects.
        @Override
        public OrderDataResponse[] newArray(int size) {
            return new OrderDataResponse[size];
        }
    };

    /**
     * String fields are wrapped in single quotes except dwdz, so a null string shows as 'null'
     * while a null dwdz shows bare. oid prints through ArrayList.toString, which calls each
     * GoodsResponse's own toString.
     */
    @Override
    public String toString() {
        return "OrderDataResponse{" +
                "tid='" + tid + '\'' +
                ", cjsj='" + cjsj + '\'' +
                ", shzh='" + shzh + '\'' +
                ", shopid='" + shopid + '\'' +
                ", shmc='" + shmc + '\'' +
                ", yhzh='" + yhzh + '\'' +
                ", shrxm='" + shrxm + '\'' +
                ", shrsj='" + shrsj + '\'' +
                ", shrsf='" + shrsf + '\'' +
                ", shrcs='" + shrcs + '\'' +
                ", shrdq='" + shrdq + '\'' +
                ", shrdz='" + shrdz + '\'' +
                ", fkfs=" + fkfs +
                ", qrshsj='" + qrshsj + '\'' +
                ", tjddsj='" + tjddsj + '\'' +
                ", sdjdsj='" + sdjdsj + '\'' +
                ", sdfhsj='" + sdfhsj + '\'' +
                ", yf=" + yf +
                ", zje=" + zje +
                ", yfje=" + yfje +
                ", ddbz='" + ddbz + '\'' +
                ", ddzt=" + ddzt +
                ", state='" + state + '\'' +
                ", jdsj='" + jdsj + '\'' +
                ", shygsj='" + shygsj + '\'' +
                ", shygxm='" + shygxm + '\'' +
                ", shsj='" + shsj + '\'' +
                ", pjjg=" + pjjg +
                ", pjnr='" + pjnr + '\'' +
                ", pjsj='" + pjsj + '\'' +
                ", qrsh=" + qrsh +
                ", yhqxfje=" + yhqxfje +
                ", qbdq=" + qbdq +
                ", couponsnum=" + couponsnum +
                ", ddzsl=" + ddzsl +
                ", fksj='" + fksj + '\'' +
                ", ddqxsj='" + ddqxsj + '\'' +
                ", fkzt=" + fkzt +
                ", sqqxsj='" + sqqxsj + '\'' +
                ", ordercoupons=" + ordercoupons +
                ", ddje=" + ddje +
                ", spje=" + spje +
                ", ddspzsl=" + ddspzsl +
                ", sfys=" + sfys +
                ", kdyxm='" + kdyxm + '\'' +
                ", kdydh='" + kdydh + '\'' +
                ", ydjssj='" + ydjssj + '\'' +
                ", mjxx='" + mjxx + '\'' +
                ", yjfhsj='" + yjfhsj + '\'' +
                ", oid=" + oid +
                ", sfmd=" + sfmd +
                ", isShowConfirmBtn=" + showConfirmBtn +
                ", xb=" + xb +
                ", dzlx=" + dzlx +
                ", dwdz=" + dwdz +
                '}';
    }
}
