/*
 * Holds the data of one order confirmation: the receiving address, coupon and payment-method
 * lists, and the order, goods, coupon, wallet, postage and discount amounts. It also carries flags
 * for wallet use, new user, self pickup and coupon display, plus the chosen delivery slots. Gson
 * reads annotated fields from short JSON keys and unannotated ones from keys equal to their field
 * names. Amounts are stored independently and no setter recomputes another field, so a caller that
 * changes a coupon or wallet value must update orderAmount itself. toString lists every field but
 * masks the wallet password.
 */
package com.ralsatix.dyd.applicationclass.entity;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.applicationclass.ReceiveAddress;
import com.ralsatix.dyd.net.response.CouponResponse;
import com.ralsatix.dyd.net.response.PayMethod;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OrderConfirmVO implements Serializable {
	/**
	 * The address object comes from the shdz key and is null when that key is absent.
	 */
	@SerializedName("shdz")
	private ReceiveAddress address;
	@SerializedName("xjq")
	private List<CouponResponse> coupons;// 券列表
	@SerializedName("zffslist")
	private List<PayMethod> payMethods;// 支付方式列表
	/** 是否可以使用钱包 **/
	private boolean isAllowUseWallet;
	@SerializedName("ddje")
	private double orderAmount;// 应付总额
	/** 商品总金额 **/
	@SerializedName("spje")
	private double goodsTotalAmount;
	@SerializedName("yhqje")
	private double couponAmount;
	@SerializedName("mrxjqbh")
	private String defaultCouponNO;// 默认的券编号
	/**
	 * walletPayAmount (key qbje) and useWalletAmount (key useWalletAmount) are separate values,
	 * and setting one leaves the other unchanged.
	 */
	@SerializedName("qbje")
	private double walletPayAmount; // 使用钱包的金额
	/** 使用钱包余额 **/
	private double useWalletAmount;
	/** 商品优惠 **/
	@SerializedName("spyhje")
	private double shopReduceAmount;
	/** 默认支付方式 **/
	@SerializedName("mrzffs")
	private int defaultPayMethod = 2;
	@SerializedName("sfxyh")
	private boolean isNewUser;// 是否新用户
	/** 运费 **/
	@SerializedName("yf")
	private double postage;
	@SerializedName("sfyxzt")
	private boolean isAllowTakeBySelf;// 是否允许自提
	/** 是否设置钱包密码 **/
	private boolean isSetWalletPass;
	@SerializedName("yhqbye")
	private double walletTotalAmount;
	/** 送餐说明开关 **/
	private boolean VoicemailSwitch;
	/**是否显示优惠券*/
	@SerializedName("isshowxjq")
	private boolean isShowCoupon;
	/**
	 * couponHintState and couponHintMsg have no annotation and are read from keys with the same
	 * names.
	 */
	private int couponHintState;
	private String couponHintMsg;

	private String soldoutsptm;
	/**
	 * The shsj value is a JSON object: its member names become the map keys, and its values parse
	 * into DeliveryTimeParamEntity.
	 */
	@SerializedName("shsj")
	private Map<String, DeliveryTimeParamEntity> deliveryTimeMap;
	/**
	 * Both maps are raw SparseArray types with int keys, so element types are unchecked and
	 * callers must cast values when reading.
	 */
	private SparseArray goodsMap;
	private SparseArray mViewGoodsMap;
	/**
	 * Held as plain text in memory. toString prints *** in its place, so keep that mask when
	 * editing toString.
	 */
	private String walletPassword;
	private String message;
	/** 截止当前选择 , 可使用的最大优惠券金额 **/
	private double canUseCouponAmount;
	/** 异业购物特权优惠 **/
	@SerializedName("hyyfyhje")
	private double memberReduce;
	@SerializedName("ddms")
	private String orderDesc;//商品订单描述

	public ReceiveAddress getAddress() {
		return address;
	}

	public void setAddress(ReceiveAddress address) {
		this.address = address;
	}

	public List<CouponResponse> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<CouponResponse> coupons) {
		this.coupons = coupons;
	}

	public List<PayMethod> getPayMethods() {
		return payMethods;
	}

	public void setPayMethods(List<PayMethod> payMethods) {
		this.payMethods = payMethods;
	}

	public boolean isAllowUseWallet() {
		return isAllowUseWallet;
	}

	public void setIsAllowUseWallet(boolean isAllowUseWallet) {
		this.isAllowUseWallet = isAllowUseWallet;
	}

	public double getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(double orderAmount) {
		this.orderAmount = orderAmount;
	}

	public double getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(double couponAmount) {
		this.couponAmount = couponAmount;
	}

	public String getDefaultCouponNO() {
		return defaultCouponNO;
	}

	public void setDefaultCouponNO(String defaultCouponNO) {
		this.defaultCouponNO = defaultCouponNO;
	}

	public double getUseWalletAmount() {
		return useWalletAmount;
	}

	public void setUseWalletAmount(double useWalletAmount) {
		this.useWalletAmount = useWalletAmount;
	}

	public double getShopReduceAmount() {
		return shopReduceAmount;
	}

	public void setShopReduceAmount(double shopReduceAmount) {
		this.shopReduceAmount = shopReduceAmount;
	}

	/**
	 * Returns 2 until mrzffs or setDefaultPayMethod supplies another value. The field is
	 * initialised to 2, and Gson creates this class through its implicit no-arg constructor, so
	 * the initialiser runs before parsing.
	 */
	public int getDefaultPayMethod() {
		return defaultPayMethod;
	}

	public void setDefaultPayMethod(int defaultPayMethod) {
		this.defaultPayMethod = defaultPayMethod;
	}

	public boolean isNewUser() {
		return isNewUser;
	}

	public void setIsNewUser(boolean isNewUser) {
		this.isNewUser = isNewUser;
	}

	public double getPostage() {
		return postage;
	}

	public void setPostage(double postage) {
		this.postage = postage;
	}

	public boolean isAllowTakeBySelf() {
		return isAllowTakeBySelf;
	}

	public void setIsAllowTakeBySelf(boolean isAllowTakeBySelf) {
		this.isAllowTakeBySelf = isAllowTakeBySelf;
	}

	public boolean isSetWalletPass() {
		return isSetWalletPass;
	}

	public void setIsSetWalletPass(boolean isSetWalletPass) {
		this.isSetWalletPass = isSetWalletPass;
	}

	public double getWalletTotalAmount() {
		return walletTotalAmount;
	}

	public void setWalletTotalAmount(double walletTotalAmount) {
		this.walletTotalAmount = walletTotalAmount;
	}

	public boolean isVoicemailSwitch() {
		return VoicemailSwitch;
	}

	public void setVoicemailSwitch(boolean voicemailSwitch) {
		VoicemailSwitch = voicemailSwitch;
	}

	
	
	public boolean isShowCoupon() {
		return isShowCoupon;
	}

	/**
	 * The setter is spelled setIsshowCoupon. Gson fills the field straight from isshowxjq, so this
	 * name does not affect parsing.
	 */
	public void setIsshowCoupon(boolean isShowCoupon) {
		this.isShowCoupon = isShowCoupon;
	}

	public String getSoldoutsptm() {
		return soldoutsptm;
	}

	public void setSoldoutsptm(String soldoutsptm) {
		this.soldoutsptm = soldoutsptm;
	}

	/**
	 * Returns the stored map itself, so entries a caller adds or removes change this object too.
	 */
	public Map<String, DeliveryTimeParamEntity> getDeliveryTimeMap() {
		return deliveryTimeMap;
	}

	public void setDeliveryTimeMap(
			Map<String, DeliveryTimeParamEntity> deliveryTimeMap) {
		this.deliveryTimeMap = deliveryTimeMap;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getWalletPassword() {
		return walletPassword;
	}

	public void setWalletPassword(String walletPassword) {
		this.walletPassword = walletPassword;
	}

	public SparseArray getGoodsMap() {
		return goodsMap;
	}

	public void setGoodsMap(SparseArray goodsMap) {
		this.goodsMap = goodsMap;
	}

	public double getGoodsTotalAmount() {
		return goodsTotalAmount;
	}

	public void setGoodsTotalAmount(double goodsTotalAmount) {
		this.goodsTotalAmount = goodsTotalAmount;
	}

	public double getWalletPayAmount() {
		return walletPayAmount;
	}

	public void setWalletPayAmount(double walletPayAmount) {
		this.walletPayAmount = walletPayAmount;
	}

	public SparseArray getViewGoodsMap() {
		return mViewGoodsMap;
	}

	public void setViewGoodsMap(SparseArray viewGoodsMap) {
		mViewGoodsMap = viewGoodsMap;
	}

	

	/**
	 * Has no JSON annotation, so it is read from the canUseCouponAmount key or set here. Nothing
	 * in this class caps couponAmount by it.
	 */
	public double getCanUseCouponAmount() {
		return canUseCouponAmount;
	}

	public void setCanUseCouponAmount(double canUseCouponAmount) {
		this.canUseCouponAmount = canUseCouponAmount;
	}

	public int getCouponHintState() {
		return couponHintState;
	}

	public void setCouponHintState(int couponHintState) {
		this.couponHintState = couponHintState;
	}

	public String getCouponHintMsg() {
		return couponHintMsg;
	}

	public void setCouponHintMsg(String couponHintMsg) {
		this.couponHintMsg = couponHintMsg;
	}
	
	/**
	 * The discount from hyyfyhje is kept apart from shopReduceAmount and couponAmount, and nothing
	 * here adds them into orderAmount.
	 */
	public double getMemberReduce() {
		return memberReduce;
	}

	public void setMemberReduce(double memberReduce) {
		this.memberReduce = memberReduce;
	}
	

	public String getOrderDesc() {
		return orderDesc;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	/**
	 * Builds the text by concatenation, so null references such as a missing address print as
	 * null, and nested objects use their own toString.
	 */
	@Override
	public String toString() {
		return "OrderConfirmVO{" + "address=" + address + ", coupons="
				+ coupons + ", payMethods=" + payMethods + ", isAllowUseWallet="
				+ isAllowUseWallet + ", orderAmount=" + orderAmount
				+ ", goodsTotalAmount=" + goodsTotalAmount + ", couponAmount="
				+ couponAmount + ", defaultCouponNO='" + defaultCouponNO + '\''
				+ ", walletPayAmount=" + walletPayAmount + ", useWalletAmount="
				+ useWalletAmount + ", shopReduceAmount=" + shopReduceAmount
				+ ", defaultPayMethod=" + defaultPayMethod + ", isNewUser="
				+ isNewUser + ", postage=" + postage + ", isAllowTakeBySelf="
				+ isAllowTakeBySelf + ", isSetWalletPass=" + isSetWalletPass
				+ ", walletTotalAmount=" + walletTotalAmount
				+ ", VoicemailSwitch=" + VoicemailSwitch + ", isShowCoupon="
				+ isShowCoupon + ", couponHintState="
				+ couponHintState + ", couponHintMsg='"
				+ couponHintMsg + '\'' + ", soldoutsptm='" + soldoutsptm + '\''
				+ ", deliveryTimeMap=" + deliveryTimeMap + ", goodsMap="
				+ goodsMap + ", mViewGoodsMap=" + mViewGoodsMap
				+ ", walletPassword=***" + ", message='" + message + '\''
				+ ", canUseCouponAmount=" +  canUseCouponAmount
				+ ", memberReduce=" +  memberReduce
				+ ", orderDesc='" +  orderDesc + '\''
				+ '}';
	}
}
