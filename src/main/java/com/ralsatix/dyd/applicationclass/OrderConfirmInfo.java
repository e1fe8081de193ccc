/*
 * Collects what the order confirmation flow gathers and turns it into request parameter maps:
 * shop, receiver and address, goods and coupon JSON, payment mode, wallet use, self pickup, and a
 * text memo or voice note. Callers fill it through setters. getOrderParams then builds the map for
 * a normal order, and getPreorderParams builds a smaller map with different key names for a
 * preorder. The class is Parcelable so Android components can pass it between them, which requires
 * writeToParcel and the private Parcel constructor to handle the same fields in the same order.
 * Wallet amounts, and the amount sent for self pickup, are rounded to two decimals by
 * remain2Decimal.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytetor.lib.base.utils.StringUtil;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.config.Configuration;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class OrderConfirmInfo implements Parcelable {
	
    private String shopid;
    private String userid;
    private int addressIndex;
    private String rname;       //联系人姓名
    private String rmobile;     //联系人手机
    private String rstate;      //省
    private String rcity;       //市
    private String rdistrict;   //区县
    private String raddress;    //详细地址
    private double rlatitude;   //纬度
    private double rlongitude;  //经度
    /**
     * The public constructor sets this to true, while the Parcel constructor takes it from the
     * parcel instead.
     */
    private boolean isWithIn;   //addr is within shop delivery range
    private int paymode;        //支付方式
    private double postage;     //邮费
    private double amount;      //实付金额
    private double amountAfterDis;  //减去红包后的原始金额，不包含邮费
    private String goodsJson;   //商品信息字符串，实得如下格式：[{"skuid":"20","quantity":"1"},{"skuid":"50","quantity":"1"}]
    private double longitude;   //经度
    private double latitude;    //纬度
    private String coupons;     //优惠卷列表格式json字符串，格式为：[{"couponsid":"1","money":"2"},{"couponsid":"2","money":"3"}]
    private String imei;
    private double couponAmount;// 优惠额度
    
    /**
     * Only the value Configuration.USE_WALLET makes either request map carry the rounded
     * walletAmount as yezfje; any other value sends 0.
     */
    private int useWallet;      //是否使用钱包支付余额，1为使用
    private double walletAmount;    //使用钱包余额额度
   
    private boolean isAllowUseWallet;   //是否允许使用钱包
    private boolean isAllowPickUp;      //是否允许到店自取
    private boolean isSetWalletPass;    //是否设置钱包支付密码
    private double realNeedPayAmout;//实际支付金额：下单支付商品费/预订定金
    private double userWalletBalance;   //钱包余额
    private boolean voiceSwitch; // 语音通知开关
    
    private String yezfmm;  //钱包支付密码
    /**
     * getOrderParams compares this with Configuration.SELF_PICK_UP and sends it as sfzt; the
     * preorder map does not use it.
     */
    private int isSelfPickUp;   //是否到店自取，1到店自取
    
    /**
     * When true, both request maps send an empty text memo and may carry soundurl instead of memo.
     */
    private boolean hasAudioFile;    //order includes an audio file instead of a text memo
    private String audioFilePath;   //audio file path
    private String memo;
    private int audioTime;  //audio time if send audio
    private double spyhje;  //商品优惠金额
    /**
     * This field has a setter but no getter; getOrderParams sends it as sfyhsrdz, 1 for true and 0
     * for false.
     */
    private boolean isManualInputAddr;//是否手动输入地址
    private boolean isNewUser;// 是否是新用户
    private double amountUseCoupon;// 使用优惠
    private boolean hasCoupon;// 使用优惠券
    /**
     * Both request maps send this only when hasAudioFile is true and StringUtil.isNullorBlank
     * reports it as not blank.
     */
    private String soundurl;// 音频路径
    private boolean isPresellOrder;// 是否是预定单标志
    private int sex;//性别	
    private int addrType; // 地址类型标识
    private String dwdz; // 单位地址  
    
    /**
     * Gives yezfmm a non-null starting value, so the yezfmm parameter is a String even if
     * setYezfmm is never called.
     */
    public OrderConfirmInfo(){
    	isWithIn = true;
    	yezfmm = "";
    }
    
    /**
     * Reads values back in exactly the order writeToParcel wrote them. isSelfPickUp, hasAudioFile,
     * audioFilePath, memo, imei, isManualInputAddr and soundurl are neither written nor read, so a
     * rebuilt copy has Java defaults for them (0, false, null).
     */
    private OrderConfirmInfo(Parcel in) {
    	shopid = in.readString();
		userid = in.readString();
		rname = in.readString();
		rmobile = in.readString();
		addressIndex = in.readInt();
		rstate = in.readString();
		rcity = in.readString();
		rdistrict = in.readString();
		raddress = in.readString();
		rlatitude = in.readDouble();
		rlongitude = in.readDouble();
		// Booleans arrive as ints, and only 1 reads back as true.
		isWithIn = (in.readInt() == 1);
		paymode = in.readInt();
		postage = in.readDouble();
		amount = in.readDouble();
		amountAfterDis = in.readDouble();
		goodsJson = in.readString();
		longitude = in.readDouble();
		latitude = in.readDouble();
		coupons = in.readString();
		couponAmount = in.readDouble();
		useWallet = in.readInt();
		walletAmount = in.readDouble();	
		isAllowUseWallet = (in.readInt() == 1);
		isAllowPickUp = (in.readInt() == 1);
		isSetWalletPass = (in.readInt() == 1);
		audioTime = in.readInt();
		realNeedPayAmout = in.readDouble();
		userWalletBalance = in.readDouble();
		yezfmm = in.readString();
		voiceSwitch = (in.readInt() == 1);
		hasCoupon = (in.readInt() == 1) ;
		amountUseCoupon = in.readDouble();
		isNewUser = (in.readInt() == 1);
		spyhje = in.readDouble();
		isPresellOrder = (in.readInt() == 1) ;
		addrType = in.readInt();
		sex = in.readInt();
		dwdz = in.readString();
	}
	
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public int getAddressIndex() {
		return addressIndex;
	}
	public void setAddressIndex(int addressIndex) {
		this.addressIndex = addressIndex;
	}
	public String getRname() {
		return rname;
	}
	public void setRname(String rname) {
		this.rname = rname;
	}
	public String getRmobile() {
		return rmobile;
	}
	public void setRmobile(String rmobile) {
		this.rmobile = rmobile;
	}
	public String getRstate() {
		return rstate;
	}
	public void setRstate(String rstate) {
		this.rstate = rstate;
	}
	public String getRcity() {
		return rcity;
	}
	public void setRcity(String rcity) {
		this.rcity = rcity;
	}
	public String getRdistrict() {
		return rdistrict;
	}
	public void setRdistrict(String rdistrict) {
		this.rdistrict = rdistrict;
	}
	public String getRaddress() {
		return raddress;
	}
	public void setRaddress(String raddress) {
		this.raddress = raddress;
	}
	public int getPaymode() {
		return paymode;
	}
	public void setPaymode(int paymode) {
		this.paymode = paymode;
	}
	public double getPostage() {
		return postage;
	}
	public void setPostage(double postage) {
		this.postage = postage;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	/**
	 * 获取json字符串格式的coupons字段
	 * @return
	 */
	public String getCoupons() {
		return coupons;
	}
	/**
	 * 设置json字符串格式的coupons对象
	 * @param coupons
	 */
	public void setCoupons(String coupons) {
		this.coupons = coupons;
	}
	/**
	 * 获取优惠额度
	 * @return
	 */
	public double getCouponAmount() {
		return couponAmount;
	}
	/**
	 * 设置优惠额度
	 * @param couponAmount
	 */
	public void setCouponAmount(double couponAmount) {
		this.couponAmount = couponAmount;
	}
	/**
	 * 获取是否使用钱包支付余额标识
	 * @return
	 */
	public int getUseWallet() {
		return useWallet;
	}
	/**
	 * 设置钱包支付余额标识，1为使用
	 * @param useWallet
	 */
	public void setUseWallet(int useWallet) {
		this.useWallet = useWallet;
	}
	public int getIsSelfPickUp() {
		return isSelfPickUp;
	}
	public void setIsSelfPickUp(int isSelfPickUp) {
		this.isSelfPickUp = isSelfPickUp;
	}

	public boolean isHasAudioFile() {
		return hasAudioFile;
	}
	public void setHasAudioFile(boolean sendAudio) {
		this.hasAudioFile = sendAudio;
	}
	public String getAudioFilePath() {
		return audioFilePath;
	}
	public void setAudioFilePath(String audioFilePath) {
		this.audioFilePath = audioFilePath;
	}
	public double getAmountAfterDis() {
		return amountAfterDis;
	}
	public void setAmountAfterDis(double amountAfterDis) {
		this.amountAfterDis = amountAfterDis;
	}

	public String getGoodsJson() {
		return goodsJson;
	}
	
	public void setGoodsJson(String goodsJson) {
		this.goodsJson = goodsJson;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public double getWalletAmount() {
		return walletAmount;
	}
	public void setWalletAmount(double walletAmount) {
		this.walletAmount = walletAmount;
	}
	public boolean isAllowUseWallet() {
		return isAllowUseWallet;
	}
	public void setAllowUseWallet(boolean isAllowUseWallet) {
		this.isAllowUseWallet = isAllowUseWallet;
	}
	public boolean isAllowPickUp() {
		return isAllowPickUp;
	}
	public void setAllowPickUp(boolean isAllowPickUp) {
		this.isAllowPickUp = isAllowPickUp;
	}
	public boolean isSetWalletPass() {
		return isSetWalletPass;
	}
	public void setSetWalletPass(boolean isSetWalletPass) {
		this.isSetWalletPass = isSetWalletPass;
	}
	public int getAudioTime() {
		return audioTime;
	}
	public void setAudioTime(int audioTime) {
		this.audioTime = audioTime;
	}
	public double getRealNeedPayAmout() {
		return realNeedPayAmout;
	}
	public void setRealNeedPayAmout(double realNeedPayAmout) {
		this.realNeedPayAmout = realNeedPayAmout;
	}
	public double getUserWalletBalance() {
		return userWalletBalance;
	}
	public void setUserWalletBalance(double userWalletBalance) {
		this.userWalletBalance = userWalletBalance;
	}
	public String getYezfmm() {
		return yezfmm;
	}
	public void setYezfmm(String yezfmm) {
		this.yezfmm = yezfmm;
	}
	public boolean isNewUser() {
		return isNewUser;
	}
	public void setNewUser(boolean isNewUser) {
		this.isNewUser = isNewUser;
	}
	public boolean getVoiceSwitch() {
		return voiceSwitch;
	}
	public void setVoiceSwitch(boolean voiceSwitch) {
		this.voiceSwitch = voiceSwitch;
	}
	public boolean isHasCoupon() {
		return hasCoupon;
	}
	public void setHasCoupon(boolean hasCoupon) {
		this.hasCoupon = hasCoupon;
	}
	public double getAmountUseCoupon() {
		return amountUseCoupon;
	}
	public void setAmountUseCoupon(double amountUseCoupon) {
		this.amountUseCoupon = amountUseCoupon;
	}
	public String getSoundurl() {
		return soundurl;
	}
	public void setSoundurl(String soundurl) {
		this.soundurl = soundurl;
	}
	public double getSpyhje() {
		return spyhje;
	}
	public void setSpyhje(double spyhje) {
		this.spyhje = spyhje;
	}
	public void setIsManualInputAddr(boolean isManualInputAddr) {
		this.isManualInputAddr = isManualInputAddr;
	}
	public boolean isPresellOrder() {
		return isPresellOrder;
	}
	public void setPresellOrder(boolean isPresellOrder) {
		this.isPresellOrder = isPresellOrder;
	}
	public double getRlatitude() {
		return rlatitude;
	}
	public void setRlatitude(double rlatitude) {
		this.rlatitude = rlatitude;
	}
	public double getRlongitude() {
		return rlongitude;
	}
	public void setRlongitude(double rlongitude) {
		this.rlongitude = rlongitude;
	}
	public boolean isWithIn() {
		return isWithIn;
	}
	public void setWithIn(boolean isWithIn) {
		this.isWithIn = isWithIn;
	}
	public int getAddrType() {
		return addrType;
	}
	public void setAddrType(int addrType) {
		this.addrType = addrType;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getDwdz() {
		return dwdz;
	}
	public void setDwdz(String dwdz) {
		this.dwdz = dwdz;
	}

    /**
     * Joins a fixed selection of fields as name=value pairs for logging. Some fields, such as
     * amountAfterDis and walletAmount, are left out, and hasAudioFile is labelled sendAudio.
     */
    @Override
    public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("shopid=").append(shopid);
		sb.append(",userid=").append(userid);
		sb.append(",addressIndex=").append(addressIndex);
		sb.append(",rname=").append(rname);
		sb.append(",rmobile=").append(rmobile);
		sb.append(",rstate=").append(rstate);
		sb.append(",rcity=").append(rcity);
		sb.append(",rdistrict=").append(rdistrict);
		sb.append(",raddress=").append(raddress);
		sb.append(",rlatitude=").append(rlatitude);
		sb.append(",rlongitude=").append(rlongitude);
		sb.append(",isWithIn=").append(isWithIn);
		sb.append(",paymode=").append(paymode);
		sb.append(",postage=").append(postage);
		sb.append(",amount=").append(amount);
		sb.append(",memo=").append(memo);
		sb.append(",goods=").append(goodsJson);
		sb.append(",longitude=").append(longitude);
		sb.append(",latitude=").append(latitude);
		sb.append(",coupons=").append(coupons);
		sb.append(",couponAmount=").append(couponAmount);
		sb.append(",useWallet=").append(useWallet);
		sb.append(",isSelfPickUp=").append(isSelfPickUp);
		sb.append(",sendAudio=").append(hasAudioFile);
		sb.append(",audioFilePath=").append(audioFilePath);
		sb.append(",userWalletBalance=").append(userWalletBalance);
		sb.append(", voiceSwitch=").append(voiceSwitch);
		sb.append(", spyhje=").append(spyhje);
		sb.append(", isPresellOrder=").append(isPresellOrder);
		sb.append(", sex=").append(sex).append(", addrType=").append(addrType).append(", dwdz=").append(dwdz);
		return sb.toString();
    }
    
    /**
     * 获取下订单参数
     * @return
     */
    public Map<String, Object> getOrderParams(){
    	// Each call builds a new HashMap, and a field that was never set goes in as a null value
    	// under its key.
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("shopid", shopid);
		params.put("userid", userid);
		// rname and raddress must be set before this call, because trim() on a null throws
		// NullPointerException; only the sent values are trimmed, not the fields.
		params.put("rname", rname.trim());
		params.put("rmobile", rmobile);
		params.put("rstate", rstate);
		params.put("rcity", rcity);
		params.put("rdistrict", rdistrict);
		params.put("raddress", raddress.trim());
		// The receiver coordinates go under shdzwd and shdzjd, while the separate longitude and
		// latitude fields keep their own key names.
		params.put("shdzwd", rlatitude);
		params.put("shdzjd", rlongitude);
		params.put("paymode", paymode);
		params.put("goods", goodsJson);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("coupons", coupons);
		// The imei key takes the static DydApplication.sPushClientId as it is at call time.
		params.put("imei", DydApplication.sPushClientId);
		params.put("sfzt", isSelfPickUp);
		params.put("yezfmm", yezfmm);
		params.put("sfyhsrdz", isManualInputAddr ? 1 : 0);
		params.put("dwdz", dwdz);
		params.put("dzlx", addrType);
		params.put("xb", sex);
		// Without audio, a null or blank memo is sent as an empty string. With audio the memo is
		// always empty, and soundurl and soundtime are added only when soundurl is not blank, so
		// that case sends neither key.
		if(!hasAudioFile){
			params.put("memo", (StringUtil.isNullorBlank(memo) ? "" : memo));
		}else{
			params.put("memo", "");
			if(!StringUtil.isNullorBlank(soundurl)){
				params.put("soundurl", soundurl);
				params.put("soundtime", audioTime);
			}
		}
    	// amount includes postage, so self pickup sends postage 0 and deducts it from amount. The
    	// reduced value is only sent; the field, getAmount and the parcel keep the full amount.
    	// Example: amount 0.3 and postage 0.1 give 0.19999999999999998, which rounds
    	// to 0.2.
    	double payAmount = amount;
    	if(isSelfPickUp == Configuration.SELF_PICK_UP){
    		// This branch puts an Integer 0, while the other branch puts postage as a Double, so
    		// readers of the map should not assume one boxed type.
    		params.put("postage", 0);
    		//amount为一共应付款额，因此，到店自提时，需减去邮费
    		payAmount = remain2Decimal(amount - postage);
    	}else{
    		params.put("postage", postage);
    	}
    	params.put("amount", payAmount);
    	//钱包参数
    	if(useWallet == Configuration.USE_WALLET){
    		// The wallet amount is rounded half up to two decimals; without wallet use, yezfje is
    		// an Integer 0.
    		params.put("yezfje", remain2Decimal(walletAmount));
    	}else{
    		params.put("yezfje", 0);
    	}
    	
    	return params;
    }
    
    /**
     * 获取预订单参数
     * @return 
     */
    public Map<String,Object> getPreorderParams(){
    	// Uses the same inputs as getOrderParams but with preorder key names (shrxm, shrsj, shrsf,
    	// shrcs, shrdq, shrdz, and ddbz for the memo). It sends no coupons, postage, amount,
    	// receiver coordinates, sfzt, sfyhsrdz, dwdz, dzlx or xb.
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("shopid", shopid);
		params.put("userid", userid);
		// This has the same precondition as getOrderParams: rname and raddress must be non-null
		// for trim().
		params.put("shrxm", rname.trim());
		params.put("shrsj", rmobile);
		params.put("shrsf", rstate);
		params.put("shrcs", rcity);
		params.put("shrdq", rdistrict);
		params.put("shrdz", raddress.trim());
		params.put("paymode", paymode);
		params.put("goods", goodsJson);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("imei", DydApplication.sPushClientId);
		params.put("yezfmm", yezfmm);
		if(!hasAudioFile){
			params.put("ddbz", (StringUtil.isNullorBlank(memo) ? "" : memo));
		}else{
			params.put("ddbz", "");
			if(!StringUtil.isNullorBlank(soundurl)){
				params.put("soundurl", soundurl);
			}
		}
		// Unlike getOrderParams, soundtime is always sent here, even without audio or with a blank
		// soundurl; audioTime is 0 unless it was set or read from a parcel.
		params.put("soundtime", audioTime);
		//钱包参数
    	if(useWallet == Configuration.USE_WALLET){
    		params.put("yezfje", remain2Decimal(walletAmount));
    	}else{
    		params.put("yezfje", 0);
    	}
    	return params;
    }
    
    /**
     * new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that value. For
     * example, 1.005 is stored slightly below 1.005 and becomes 1.0, while 0.125 is exact and
     * becomes 0.13.
     */
    private double remain2Decimal(double data){
    	return new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
	
	@Override
	public int describeContents() {
		// Nothing special such as a file descriptor is written, so no content flags are reported.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor field for field; adding a field to one
		// side only, or at a different position, shifts every later read.
		dest.writeString(shopid);
		dest.writeString(userid);
		dest.writeString(rname);
		dest.writeString(rmobile);
		dest.writeInt(addressIndex);
		dest.writeString(rstate);
		dest.writeString(rcity);
		dest.writeString(rdistrict);
		dest.writeString(raddress);
		dest.writeDouble(rlatitude);
		dest.writeDouble(rlongitude);
		// Booleans are written as 1 or 0 to match the == 1 test on read.
		dest.writeInt((isWithIn ? 1 : 0));
		dest.writeInt(paymode);
		dest.writeDouble(postage);
		dest.writeDouble(amount);
		dest.writeDouble(amountAfterDis);
		dest.writeString(goodsJson);
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		dest.writeString(coupons);
		dest.writeDouble(couponAmount);
		dest.writeInt(useWallet);
		dest.writeDouble(walletAmount);
		dest.writeInt((this.isAllowUseWallet ? 1 : 0));
		dest.writeInt((this.isAllowPickUp? 1 : 0));
		dest.writeInt((this.isSetWalletPass? 1 : 0));
		dest.writeInt(audioTime);
		dest.writeDouble(realNeedPayAmout);
		dest.writeDouble(userWalletBalance);
		dest.writeString(yezfmm);
		dest.writeInt((this.voiceSwitch? 1 : 0));
		dest.writeInt((this.hasCoupon? 1 : 0));
		dest.writeDouble(amountUseCoupon);
		dest.writeInt((this.isNewUser? 1 : 0));
		dest.writeDouble(spyhje);
		dest.writeInt((this.isPresellOrder? 1 : 0));
		dest.writeInt(addrType);
		dest.writeInt(sex);
		dest.writeString(dwdz);
	}

	/**
	 * Android uses CREATOR to rebuild instances from a Parcel. createFromParcel delegates to the
	 * private constructor, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<OrderConfirmInfo> CREATOR = new Creator<OrderConfirmInfo>() {

		@Override
		public OrderConfirmInfo createFromParcel(Parcel source) {
			return new OrderConfirmInfo(source);
		}

		@Override
		public OrderConfirmInfo[] newArray(int size) {
			return new OrderConfirmInfo[size];
		}
	};
}
