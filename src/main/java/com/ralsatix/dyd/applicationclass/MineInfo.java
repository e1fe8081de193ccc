/*
 * A plain holder of three double fields, seven int fields and several strings, with getters,
 * setters and a toString, and no logic of its own. The getters follow a different order from the
 * fields and start with the string fields, while toString follows declaration order.
 */
package com.ralsatix.dyd.applicationclass;

/**
 * Not declared Serializable, unlike MemberInfo and MemberZone, so serializing a MineInfo directly
 * with Java serialization throws NotSerializableException.
 */
public class MineInfo {
    /**
     * Three values are declared double while the fields below are ints. When unset they read as
     * 0.0 and 0, which callers cannot tell apart from a received zero.
     */
    private double xjqcount;
    private double syjf;
    private double yhye;
    private String yhzh;
    private String yhxm;
    private String yhsj;
    private String txurl;
    /**
     * xyhq, xjf, xmsg and bbgx are ints that nothing here interprets, and each stays 0 when not
     * set.
     */
    private int xyhq;
    private int xjf;
    private int xmsg;
    private int bbgx;
    private String byqyhxm;//	被邀请用户姓名
    /**
     * Stored as an int, not a boolean, so any value can be held; this class gives no meaning to 0
     * or 1.
     */
    private int sfkxgyqm;//	是否可以修改邀请码

    public String getYhzh() {
        return yhzh;
    }

    public void setYhzh(String yhzh) {
        this.yhzh = yhzh;
    }

    public String getYhxm() {
        return yhxm;
    }

    public void setYhxm(String yhxm) {
        this.yhxm = yhxm;
    }

    public String getYhsj() {
        return yhsj;
    }

    public void setYhsj(String yhsj) {
        this.yhsj = yhsj;
    }

    public String getTxurl() {
        return txurl;
    }

    public void setTxurl(String txurl) {
        this.txurl = txurl;
    }

    public double getXjqcount() {
        return xjqcount;
    }

    public void setXjqcount(double xjqcount) {
        this.xjqcount = xjqcount;
    }

    public double getSyjf() {
        return syjf;
    }

    public void setSyjf(double syjf) {
        this.syjf = syjf;
    }

    public double getYhye() {
        return yhye;
    }

    public void setYhye(double yhye) {
        this.yhye = yhye;
    }

    public int getXyhq() {
        return xyhq;
    }

    public void setXyhq(int xyhq) {
        this.xyhq = xyhq;
    }

    public int getXjf() {
        return xjf;
    }

    public void setXjf(int xjf) {
        this.xjf = xjf;
    }

    public int getXmsg() {
        return xmsg;
    }

    public void setXmsg(int xmsg) {
        this.xmsg = xmsg;
    }

    public int getBbgx() {
        return bbgx;
    }

    public void setBbgx(int bbgx) {
        this.bbgx = bbgx;
    }

    public String getByqyhxm() {
        return byqyhxm;
    }

    public void setByqyhxm(String byqyhxm) {
        this.byqyhxm = byqyhxm;
    }

    public int getSfkxgyqm() {
        return sfkxgyqm;
    }

    public void setSfkxgyqm(int sfkxgyqm) {
        this.sfkxgyqm = sfkxgyqm;
    }

    /**
     * Quotes the string fields and leaves numbers bare, so a null string prints as 'null' inside
     * quotes.
     */
    @Override
    public String toString() {
        return "MineInfo{" +
                "xjqcount=" + xjqcount +
                ", syjf=" + syjf +
                ", yhye=" + yhye +
                ", yhzh='" + yhzh + '\'' +
                ", yhxm='" + yhxm + '\'' +
                ", yhsj='" + yhsj + '\'' +
                ", txurl='" + txurl + '\'' +
                ", xyhq=" + xyhq +
                ", xjf=" + xjf +
                ", xmsg=" + xmsg +
                ", bbgx=" + bbgx +
                ", byqyhxm='" + byqyhxm + '\'' +
                ", sfkxgyqm=" + sfkxgyqm +
                '}';
    }
}
