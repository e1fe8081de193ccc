/*
 * Holds a flat shop record as a Parcelable, with scalar fields, a goods list sp, a promotion list
 * hd and two coupon flags. It can be built empty, from HomeShopModelFull or from ShopModeV3; the
 * last two set only shzh, shmc, meby and the coupon flags and leave every other field at its
 * default. writeToParcel and the private Parcel constructor share one fixed field order, which is
 * the parcel layout.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShopModel implements Parcelable
{
	private String shzh;
	private String shmc;
	private String shsf;
	private String shcs;
	private String shdq;
	private String shdz;

	private String lxsj;
	private int yyzt;
	private String yykssj;
	private String yyjssj;

	private String sjgg;

	private int psfw;
	private float yf;
	private float meby;

	private String mmtp;
	private String mmxtp;
	private String mmtpxgsj;

	private String jl;

	private String ddzs;
	private String ddzs1;

	private float qsje;

	private int outRange;
	private float star;

	private String hpl;

	private int sfxsq;
	private int sfxsh;

	private String yyhfsj;
	private int pjpssj;

	/**
	 * Both lists start empty so that readTypedList in the Parcel constructor has an existing list
	 * to fill.
	 */
	private ArrayList<HomeHotGoods> sp = new ArrayList<HomeHotGoods>();
	private ArrayList<Promotion>    hd = new ArrayList<Promotion>();

	private int syxjq;

	/**
	 * Both flags default to true and are overwritten only by the converting constructors, the
	 * setters or the Parcel constructor.
	 */
	private boolean isNewUserUseCoupon = true;
	private boolean isOldUserUseCoupon = true;

	public ShopModel() {
	}

	/**
	 * 从HomeShopModelFull中转换而来
	 *
	 * @param m HomeShopModelFull
	 */
	public ShopModel(HomeShopModelFull m) {
		// Takes the account, name, meby amount and both coupon flags from m; all other fields keep
		// null, 0 or their initial values.
		shzh = m.getShopAccount();
		shmc = m.getShopName();
		meby = m.getOffPostageOverLimit();
		isNewUserUseCoupon = m.isNewUserUseCoupon();
		isOldUserUseCoupon = m.isOldUserUseCoupon();
	}

	/**
	 * modeV3 must carry a non-null POSInfo, or the first getter call throws NullPointerException.
	 * It copies the same five values as the HomeShopModelFull constructor, taking shzh from the
	 * account id and shmc from the account name.
	 */
	public ShopModel(ShopModeV3 modeV3) {
		ShopModeV3.POSInfo posInfo = modeV3.getPOSInfo();
		shzh = posInfo.getAccountId();
		shmc = posInfo.getAccountName();
		meby = posInfo.getOffPostageOverLimit();
		isNewUserUseCoupon = posInfo.isNewUserUseCoupon();
		isOldUserUseCoupon = posInfo.isOldUserUseCoupon();
	}


	/**
	 * Reads in the same order writeToParcel writes; the two lists come after pjpssj, and syxjq and
	 * the coupon bytes come last.
	 */
	private ShopModel(Parcel in) {
		shzh = in.readString();
		shmc = in.readString();
		shsf = in.readString();
		shcs = in.readString();
		shdq = in.readString();
		shdz = in.readString();

		lxsj = in.readString();
		yyzt = in.readInt();
		yykssj = in.readString();
		yyjssj = in.readString();

		sjgg = in.readString();

		psfw = in.readInt();
		yf = in.readFloat();
		meby = in.readFloat();

		mmtp = in.readString();
		mmxtp = in.readString();
		mmtpxgsj = in.readString();

		jl = in.readString();

		ddzs = in.readString();
		ddzs1 = in.readString();

		qsje = in.readFloat();

		outRange = in.readInt();
		star = in.readFloat();
		hpl = in.readString();

		sfxsq = in.readInt();
		sfxsh = in.readInt();

		yyhfsj = in.readString();
		pjpssj = in.readInt();

		// Fills the existing lists through the CREATOR of each element type; the element counts
		// come from the parcel.
		in.readTypedList(sp, HomeHotGoods.CREATOR);

		in.readTypedList(hd, Promotion.CREATOR);

		syxjq = in.readInt();

		// A non-zero byte means true, matching the 1 or 0 written by writeToParcel.
		isNewUserUseCoupon = in.readByte() != 0;
		isOldUserUseCoupon = in.readByte() != 0;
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

	public String getShsf() {
		return shsf;
	}

	public void setShsf(String shsf) {
		this.shsf = shsf;
	}

	public String getShcs() {
		return shcs;
	}

	public void setShcs(String shcs) {
		this.shcs = shcs;
	}

	public String getShdq() {
		return shdq;
	}

	public void setShdq(String shdq) {
		this.shdq = shdq;
	}

	public String getShdz() {
		return shdz;
	}

	public void setShdz(String shdz) {
		this.shdz = shdz;
	}

	public String getLxsj() {
		return lxsj;
	}

	public void setLxsj(String lxsj) {
		this.lxsj = lxsj;
	}

	public int getYyzt() {
		return yyzt;
	}

	public void setYyzt(int yyzt) {
		this.yyzt = yyzt;
	}

	public String getYykssj() {
		return yykssj;
	}

	public void setYykssj(String yykssj) {
		this.yykssj = yykssj;
	}

	public String getYyjssj() {
		return yyjssj;
	}

	public void setYyjssj(String yyjssj) {
		this.yyjssj = yyjssj;
	}

	public String getSjgg() {
		return sjgg;
	}

	public void setSjgg(String sjgg) {
		this.sjgg = sjgg;
	}

	public int getPsfw() {
		return psfw;
	}

	public void setPsfw(int psfw) {
		this.psfw = psfw;
	}

	public float getYf() {
		return yf;
	}

	/**
	 * The int argument widens to float on assignment; for example, 5 is stored as 5.0f.
	 */
	public void setYf(int yf) {
		this.yf = yf;
	}

	public float getMeby() {
		return meby;
	}

	/**
	 * Takes an int that widens to the float field, while the converting constructors copy float
	 * values directly.
	 */
	public void setMeby(int meby) {
		this.meby = meby;
	}

	public String getMmtp() {
		return mmtp;
	}

	public void setMmtp(String mmtp) {
		this.mmtp = mmtp;
	}

	public String getMmxtp() {
		return mmxtp;
	}

	public void setMmxtp(String mmxtp) {
		this.mmxtp = mmxtp;
	}

	public String getMmtpxgsj() {
		return mmtpxgsj;
	}

	public void setMmtpxgsj(String mmtpxgsj) {
		this.mmtpxgsj = mmtpxgsj;
	}

	public String getJl() {
		return jl;
	}

	public void setJl(String jl) {
		this.jl = jl;
	}

	public String getDdzs() {
		return ddzs;
	}

	public void setDdzs(String ddzs) {
		this.ddzs = ddzs;
	}

	public String getDdzs1() {
		return ddzs1;
	}

	public void setDdzs1(String ddzs1) {
		this.ddzs1 = ddzs1;
	}

	public float getQsje() {
		return qsje;
	}

	public void setQsje(float qsje) {
		this.qsje = qsje;
	}

	public int getOutRange() {
		return outRange;
	}

	public void setOutRange(int outRange) {
		this.outRange = outRange;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public String getHpl() {
		return hpl;
	}

	public void setHpl(String hpl) {
		this.hpl = hpl;
	}

	public int getSfxsq() {
		return sfxsq;
	}

	public void setSfxsq(int sfxsq) {
		this.sfxsq = sfxsq;
	}

	public int getSfxsh() {
		return sfxsh;
	}

	public void setSfxsh(int sfxsh) {
		this.sfxsh = sfxsh;
	}

	public String getYyhfsj() {
		return yyhfsj;
	}

	public void setYyhfsj(String yyhfsj) {
		this.yyhfsj = yyhfsj;
	}

	public int getPjpssj() {
		return pjpssj;
	}

	public void setPjpssj(int pjpssj) {
		this.pjpssj = pjpssj;
	}

	/**
	 * Returns the stored list itself, so edits by the caller change this model.
	 */
	public ArrayList<HomeHotGoods> getSp() {
		return sp;
	}

	public void setSp(ArrayList<HomeHotGoods> sp) {
		this.sp = sp;
	}

	public ArrayList<Promotion> getHd() {
		return hd;
	}

	public void setHd(ArrayList<Promotion> hd) {
		this.hd = hd;
	}

	public int getSyxjq() {
		return syxjq;
	}

	public void setSyxjq(int syxjq) {
		this.syxjq = syxjq;
	}

	public boolean isNewUserUseCoupon() {
		return isNewUserUseCoupon;
	}

	public void setIsNewUserUseCoupon(boolean isNewUserUseCoupon) {
		this.isNewUserUseCoupon = isNewUserUseCoupon;
	}

	public boolean isOldUserUseCoupon() {
		return isOldUserUseCoupon;
	}

	public void setIsOldUserUseCoupon(boolean isOldUserUseCoupon) {
		this.isOldUserUseCoupon = isOldUserUseCoupon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the parcel layout, and every write must line up with the matching
		// read in the Parcel constructor.
		dest.writeString(shzh);
		dest.writeString(shmc);
		dest.writeString(shsf);
		dest.writeString(shcs);
		dest.writeString(shdq);
		dest.writeString(shdz);

		dest.writeString(lxsj);
		dest.writeInt(yyzt);
		dest.writeString(yykssj);
		dest.writeString(yyjssj);

		dest.writeString(sjgg);

		dest.writeInt(psfw);
		dest.writeFloat(yf);
		dest.writeFloat(meby);

		dest.writeString(mmtp);
		dest.writeString(mmxtp);
		dest.writeString(mmtpxgsj);

		dest.writeString(jl);

		dest.writeString(ddzs);
		dest.writeString(ddzs1);

		dest.writeFloat(qsje);
		dest.writeInt(outRange);
		dest.writeFloat(star);
		dest.writeString(hpl);

		dest.writeInt(sfxsq);
		dest.writeInt(sfxsh);

		dest.writeString(yyhfsj);
		dest.writeInt(pjpssj);

		// The lists sit between pjpssj and syxjq; moving them here without moving the reads breaks
		// every field after them.
		dest.writeTypedList(sp);

		dest.writeTypedList(hd);

		dest.writeInt(syxjq);

		dest.writeByte((byte) (isNewUserUseCoupon ? 1 : 0));
		dest.writeByte((byte) (isOldUserUseCoupon ? 1 : 0));
	}

	/**
	 * The framework reads this static field to rebuild ShopModel objects from a parcel.
	 */
	public static final Creator<ShopModel> CREATOR = new Creator<ShopModel>() {
		public ShopModel createFromParcel(Parcel source) {
			return new ShopModel(source);
		}

		public ShopModel[] newArray(int size) {
			return new ShopModel[size];
		}
	};
}
