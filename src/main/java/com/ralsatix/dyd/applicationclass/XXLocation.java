/*
 * A map point with its address parts, two region codes and a last-update time, stored as an
 * ORMLite table row and passed between Android components as a Parcelable. The no-argument
 * constructor stamps updateDate with the current time, and the coordinate constructor chains to
 * it. The Parcel constructor must read fields in exactly the order writeToParcel writes them.
 * locationType travels in a Parcel but has no column, so a row loaded from the table always has 0
 * there. getDetailAddress joins the address parts into one search string.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.UUID;

/**
 * 一个定位点（定位结果、POI、历史地址）。也是本地地址历史表（XXLSDataHelper），以 address 区分记录、
 * 按 updateDate 排序；locationType 只表示列表中的来源（ELocationType），不存表。
 */
@DatabaseTable
public class XXLocation implements Parcelable {

    /**
     * ORMLite fills in a new UUID when a row is created.
     */
    @DatabaseField(generatedId = true)
    private UUID id;

    /**
     * Stays 0 until set; ALiLocationPOIEngine treats a non-positive latitude or longitude as
     * having no usable coordinate.
     */
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;
    /**
     * 地点名称（POI 名称或地址）
     */
    @DatabaseField
    private String address;
    /**
     * 街道等详细信息
     */
    @DatabaseField
    public String detail;
    @DatabaseField
    public String province;
    @DatabaseField
    public String city;
    @DatabaseField
    public String district;
    /**
     * 服务器的地区编码（dqbm）
     */
    @DatabaseField
    public String cityCode;
    /**
     * 地图服务给出的行政区编码（adcode）
     */
    @DatabaseField
    public String originCityCode;
    /**
     * DATE_LONG stores the time as epoch milliseconds in a long column rather than as a date
     * string.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    public Date updateDate;

    /**
     * Has no DatabaseField, so it is not persisted and reads back as 0 from the table.
     */
    private int locationType;

    /**
     * ORMLite needs this no-argument constructor to build objects from table rows.
     */
    public XXLocation() {
        // Every new object starts at the current time; when ORMLite builds one from a row, it then
        // overwrites this with the stored value.
        updateDate = new Date();
    }

    public XXLocation(double latitude, double longitude, String address) {
        // Chaining keeps updateDate set for this constructor too.
        this();
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    /**
     * Reads in the same order that writeToParcel writes; adding or moving one field on only one
     * side shifts every later field.
     */
    protected XXLocation(Parcel in) {
        String idStr = in.readString();
        // An id that is null (for example, not yet generated by an insert) is written as a null
        // string and restored as null.
        id = idStr == null ? null : UUID.fromString(idStr);
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
        detail = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        cityCode = in.readString();
        originCityCode = in.readString();
        long time = in.readLong();
        // -1 marks a null date, so any negative stored time reads back as null.
        updateDate = time < 0 ? null : new Date(time);
        locationType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id == null ? null : id.toString());
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
        dest.writeString(detail);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(cityCode);
        dest.writeString(originCityCode);
        // -1 stands for null and matches the check in the Parcel constructor.
        dest.writeLong(updateDate == null ? -1 : updateDate.getTime());
        dest.writeInt(locationType);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so there are no special contents to report.
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild objects and arrays from a Parcel.
     */
    public static final Creator<XXLocation> CREATOR = new Creator<XXLocation>() {
        @Override
        public XXLocation createFromParcel(Parcel in) {
            return new XXLocation(in);
        }

        @Override
        public XXLocation[] newArray(int size) {
            return new XXLocation[size];
        }
    };

    public UUID getId() {
        return id;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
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

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getOriginCityCode() {
        return originCityCode;
    }

    public void setOriginCityCode(String originCityCode) {
        this.originCityCode = originCityCode;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    /**
     * 省、市、区与 address 依次相连（跳过空项），用于按地址名称查坐标
     */
    public String getDetailAddress() {
        // For example, province "P", city "C", an empty district and address "A" give "PCA"; there
        // are no separators, and all parts empty gives "".
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{province, city, district, address}) {
            // Null and empty parts are skipped so that they add neither "null" nor gaps.
            if (part != null && part.length() > 0) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "XXLocation{" +
                "id=" + id +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", address='" + address + '\'' +
                ", detail='" + detail + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", originCityCode='" + originCityCode + '\'' +
                ", updateDate=" + updateDate +
                ", locationType=" + locationType +
                '}';
    }
}
