/*
 * Carries one timeline entry parsed from JSON with Gson. Annotated fields take short keys such as
 * kssj and mc, and the unannotated fields (spid through mark) take keys equal to their field
 * names. It mixes slot data (start, end, name, type, image, click link), product data, and
 * activity timing with a goods state and message. Every method only reads or writes a single
 * field, and no value is derived or checked.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimeLine implements Serializable{
	/**
	 * Start and end are held as int, so the values under kssj and jssj must fit in 32 bits.
	 * DeliveryTimeVO reads the same keys as long.
	 */
	@SerializedName("kssj")
	private int startDate;
	@SerializedName("jssj")
	private int endDate;
	@SerializedName("mc")
    private String timeName;
	@SerializedName("lx")
    private int type;
    @SerializedName("tp")
    private WebImageInfo mImageInfo;
	@SerializedName("djlj")
    private H5Link clickUrl;


    private String spid;
    private String spmc;
    private String spfbt;
    private String ggxh;
    private float lsj;//零售价
    /**前期价格**/
    private float original_lsj;
    /**
     * Held as int rather than boolean, so the JSON must give a number here, not true or false.
     */
    private int showoriginalprice;

    private String sptp;

    private int hdlx;
    private String mark;
    
    
    /**
     * Activity times stay raw strings, and nothing in this class parses them.
     */
    @SerializedName("hdkssj")
    private String actStartDate;
    @SerializedName("hdjssj")
    private String actEndDate;
    @SerializedName("goodstate")
    private int goodsState;
    @SerializedName("statemsg")
    private String stateMessage;
    
    
    public int getStartDate() {
		return startDate;
	}
	public void setStartDate(int startDate) {
		this.startDate = startDate;
	}
	public int getEndDate() {
		return endDate;
	}
	public void setEndDate(int endDate) {
		this.endDate = endDate;
	}
	public String getTimeName() {
		return timeName;
	}
	public void setTimeName(String timeName) {
		this.timeName = timeName;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * The accessor names differ from the field mImageInfo. Gson binds by field, so only the tp key
	 * matters for parsing.
	 */
	public WebImageInfo getImageInfo() {
		return mImageInfo;
	}
	public void setImageInfo(WebImageInfo ImageInfo) {
		this.mImageInfo = ImageInfo;
	}
	public H5Link getClickUrl() {
		return clickUrl;
	}
	public void setClickUrl(H5Link clickUrl) {
		this.clickUrl = clickUrl;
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
	public float getLsj() {
		return lsj;
	}
	public void setLsj(float lsj) {
		this.lsj = lsj;
	}
	public float getOriginal_lsj() {
		return original_lsj;
	}
	public void setOriginal_lsj(float original_lsj) {
		this.original_lsj = original_lsj;
	}
	public int getShoworiginalprice() {
		return showoriginalprice;
	}
	public void setShoworiginalprice(int showoriginalprice) {
		this.showoriginalprice = showoriginalprice;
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
	public String getSptp() {
		return sptp;
	}
	public void setSptp(String sptp) {
		this.sptp = sptp;
	}
	public String getActStartDate() {
		return actStartDate;
	}
	public void setActStartDate(String actStartDate) {
		this.actStartDate = actStartDate;
	}
	public String getActEndDate() {
		return actEndDate;
	}
	public void setActEndDate(String actEndDate) {
		this.actEndDate = actEndDate;
	}
	public int getGoodsState() {
		return goodsState;
	}
	public void setGoodsState(int goodsState) {
		this.goodsState = goodsState;
	}
	public String getStateMessage() {
		return stateMessage;
	}
	public void setStateMessage(String stateMessage) {
		this.stateMessage = stateMessage;
	}
    
    
}
