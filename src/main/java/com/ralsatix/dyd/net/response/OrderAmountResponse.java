/*
 * Holds the figures and choices for confirming an order: the delivery address, coupons, payment
 * methods, wallet and money amounts, and several flags, each as a field with a getter and setter.
 * Unlike most response types here, it does not extend BaseResponse; OrderResponse carries it as
 * its data. No method computes anything, so totals, discounts and freight are stored exactly as
 * supplied and are not checked against each other.
 */
package com.ralsatix.dyd.net.response;

import java.util.List;

public class OrderAmountResponse {
    /**
     * Unlike every other field, this name starts with a capital letter. Anything that maps by
     * field name sees VoicemailSwitch, so keep the case when renaming.
     */
    private boolean VoicemailSwitch; //是否开启订单语音电话
    private ReceiveAddrResponse shdz; //收货地址
    private List<CouponResponse> xjq;//优惠券列表
    private PayMethodResponse zffs; //支付方式
    /**
     * A list of PayMethod entries, held beside the single PayMethodResponse in zffs; nothing here
     * ties the two together.
     */
    private List<PayMethod> zffslist;
    /**
     * Because the field already starts with "is", the accessors are isAllowUseWallet and
     * setAllowUseWallet. Bean tools therefore name the property allowUseWallet while the field
     * stays isAllowUseWallet; isSetWalletPass follows the same pattern.
     */
    private boolean isAllowUseWallet; //是否允许使用钱包
    /**
     * Money is kept as double, so adding amounts can show binary rounding: for example, 0.1 + 0.2
     * gives 0.30000000000000004 rather than 0.3.
     */
    private double ddje;//订单总金额
    private double yhqje;//优惠券金额
    private String mrxjqbh;//默认选中的优惠券编号
    private double qbje;//钱包可用金额
    private double spyhje;//商品优惠金额
    /**
     * ReceiveAddrResponse has its own mrzffs; the two are separate values, and nothing here keeps
     * them equal.
     */
    private int mrzffs; //默认支付方式
    private boolean sfxyh; //是否选用优惠券
    private double yf; //运费
    private boolean sfyxzt;
    private boolean isSetWalletPass;
    private double yhqbye;
    private boolean isshowxjq;
    private String soldoutsptm;

    public ReceiveAddrResponse getShdz() {
        return shdz;
    }

    public void setShdz(ReceiveAddrResponse shdz) {
        this.shdz = shdz;
    }

    public List<CouponResponse> getXjq() {
        return xjq;
    }

    public void setXjq(List<CouponResponse> xjq) {
        this.xjq = xjq;
    }

    public PayMethodResponse getZffs() {
        return zffs;
    }

    public void setZffs(PayMethodResponse zffs) {
        this.zffs = zffs;
    }

    public boolean isAllowUseWallet() {
        return isAllowUseWallet;
    }

    public void setAllowUseWallet(boolean allowUseWallet) {
        isAllowUseWallet = allowUseWallet;
    }

    public double getDdje() {
        return ddje;
    }

    public void setDdje(double ddje) {
        this.ddje = ddje;
    }

    public double getYhqje() {
        return yhqje;
    }

    public void setYhqje(double yhqje) {
        this.yhqje = yhqje;
    }

    public String getMrxjqbh() {
        return mrxjqbh;
    }

    public void setMrxjqbh(String mrxjqbh) {
        this.mrxjqbh = mrxjqbh;
    }

    public double getQbje() {
        return qbje;
    }

    public void setQbje(double qbje) {
        this.qbje = qbje;
    }

    public int getMrzffs() {
        return mrzffs;
    }

    public void setMrzffs(int mrzffs) {
        this.mrzffs = mrzffs;
    }

    public boolean isSfxyh() {
        return sfxyh;
    }

    public void setSfxyh(boolean sfxyh) {
        this.sfxyh = sfxyh;
    }

    public double getYf() {
        return yf;
    }

    public void setYf(double yf) {
        this.yf = yf;
    }

    public boolean getSfyxzt() {
        return sfyxzt;
    }

    public void setSfyxzt(boolean sfyxzt) {
        this.sfyxzt = sfyxzt;
    }

    public double getSpyhje() {
        return spyhje;
    }

    public void setSpyhje(double spyhje) {
        this.spyhje = spyhje;
    }

    public boolean isSetWalletPass() {
        return isSetWalletPass;
    }

    public void setSetWalletPass(boolean setWalletPass) {
        isSetWalletPass = setWalletPass;
    }

    public double getYhqbye() {
        return yhqbye;
    }

    public void setYhqbye(double yhqbye) {
        this.yhqbye = yhqbye;
    }

    public boolean getVoicemailSwitch() {
        return VoicemailSwitch;
    }

    public void setVoicemailSwitch(boolean voicemailSwitch) {
        VoicemailSwitch = voicemailSwitch;
    }

    public boolean getIsshowxjq() {
        return isshowxjq;
    }

    public void setIsshowxjq(boolean isshowxjq) {
        this.isshowxjq = isshowxjq;
    }

    public String getSoldoutsptm() {
        return soldoutsptm;
    }

    public void setSoldoutsptm(String soldoutsptm) {
        this.soldoutsptm = soldoutsptm;
    }


    public List<PayMethod> getZffslist() {
        return zffslist;
    }

    public void setZffslist(List<PayMethod> zffslist) {
        this.zffslist = zffslist;
    }

    @Override
    public String toString() {
        // Prints all nineteen fields, though not in declaration order, since VoicemailSwitch comes
        // near the end. Only mrxjqbh and soldoutsptm are quoted, so a null one prints as 'null'
        // with the quotes.
        return "OrderAmountResponse{" +
                "shdz=" + shdz +
                ", xjq=" + xjq +
                ", zffs=" + zffs +
                ", zffslist=" + zffslist +
                ", isAllowUseWallet=" + isAllowUseWallet +
                ", ddje=" + ddje +
                ", yhqje=" + yhqje +
                ", mrxjqbh='" + mrxjqbh + '\'' +
                ", qbje=" + qbje +
                ", spyhje=" + spyhje +
                ", mrzffs=" + mrzffs +
                ", sfxyh=" + sfxyh +
                ", yf=" + yf +
                ", sfyxzt=" + sfyxzt +
                ", isSetWalletPass=" + isSetWalletPass +
                ", yhqbye=" + yhqbye +
                ", VoicemailSwitch=" + VoicemailSwitch +
                ", isshowxjq=" + isshowxjq +
                ", soldoutsptm='" + soldoutsptm + '\'' +
                '}';
    }
}
