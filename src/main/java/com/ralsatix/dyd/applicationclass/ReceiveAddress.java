/*
 * One delivery address as the server sends it, mapped from short JSON keys to readable fields
 * through Gson's SerializedName. It carries the receiver, the province, city and district, the
 * typed and map-picked parts of the street address, the coordinates, whether delivery reaches it
 * and an address type; getDetailAddress joins the two street parts. The selected flag has no key
 * annotation and marks the picked row in a list. Serializable lets the whole address be passed
 * between screens.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 一个收货地址（/User/ReceiverList、/User/GetUserAddress 的列表项）。JSON 键为服务器的拼音缩写。
 * selected 只在选择地址的列表里使用。
 */
public class ReceiveAddress implements Serializable {

    /**
     * 用户账号
     */
    @SerializedName("yhzh")
    private String userAccount;
    /**
     * 地址序号
     */
    @SerializedName("dzxh")
    private int index;
    /**
     * 收货人姓名
     */
    @SerializedName("shrxm")
    private String receiveName;
    /**
     * 收货人手机
     */
    @SerializedName("shrsj")
    private String receivePhone;
    /**
     * 收货人省
     */
    @SerializedName("shrsf")
    private String province;
    /**
     * 收货人市
     */
    @SerializedName("shrcs")
    private String city;
    /**
     * 收货人区
     */
    @SerializedName("shrdq")
    private String district;
    /**
     * 收货人地址（门牌等，用户输入）
     */
    @SerializedName("shrdz")
    private String address;
    /**
     * 定位地址（地图上选的地点）
     */
    @SerializedName("dwdz")
    private String dwdz;
    /**
     * 纬度
     */
    @SerializedName("dtwd")
    private double latitude;
    /**
     * 经度
     */
    @SerializedName("dtjd")
    private double longitude;
    /**
     * 是否在配送范围内
     */
    @SerializedName("sfky")
    private boolean withIn;
    /**
     * 性别
     */
    @SerializedName("xb")
    private int sex;
    /**
     * 地址类型：1 公司，2 家
     */
    @SerializedName("dzlx")
    private int addrType;
    /**
     * 修改时间（毫秒）
     */
    @SerializedName("xgsj")
    private long modifyTime;

    /**
     * Without SerializedName Gson maps this by its field name, so it stays false unless the JSON
     * has a key named selected or setSelected is called.
     */
    private boolean selected;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public void setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDwdz() {
        return dwdz;
    }

    public void setDwdz(String dwdz) {
        this.dwdz = dwdz;
    }

    /**
     * 定位地址与收货人地址相连，为完整的街道地址
     */
    public String getDetailAddress() {
        // Null parts become empty, so dwdz "People's Square" with a null address gives "People's
        // Square", and both null give "" rather than "nullnull".
        return (dwdz == null ? "" : dwdz) + (address == null ? "" : address);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 地图纬度，同 {@link #getLatitude()}
     */
    public double getDtwd() {
        // Reads the same field as getLatitude, under the server's key name, for callers that use
        // that naming.
        return latitude;
    }

    /**
     * 地图经度，同 {@link #getLongitude()}
     */
    public double getDtjd() {
        return longitude;
    }

    /**
     * False when the key sfky is absent, since a boolean field defaults to false.
     */
    public boolean isWithIn() {
        return withIn;
    }

    public void setWithIn(boolean withIn) {
        this.withIn = withIn;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAddrType() {
        return addrType;
    }

    public void setAddrType(int addrType) {
        this.addrType = addrType;
    }

    /**
     * No setter exists; the time comes only from the parsed data.
     */
    public long getModifyTime() {
        return modifyTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // Leaves out the account, coordinates, range flag, sex and modify time.
        return "ReceiveAddress{" +
                "index=" + index +
                ", receiveName='" + receiveName + '\'' +
                ", receivePhone='" + receivePhone + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", dwdz='" + dwdz + '\'' +
                ", address='" + address + '\'' +
                ", addrType=" + addrType +
                '}';
    }
}
