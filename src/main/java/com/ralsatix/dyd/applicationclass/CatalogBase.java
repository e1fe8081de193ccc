/*
 * Holds one catalog entry (identifiers, parent reference, image name, item count, sort index and
 * short label) that Gson fills, that moves between Android components as a Parcelable, that sorts
 * by its sort index and that shows as a tab label through RecyclerTabLayout. Parcel writing and
 * the private Parcel constructor share one fixed field order, and CatalogChild and CatalogGroup
 * extend the class with their own CREATOR and parcel layouts. Equality and hashing rest on the
 * same three string fields, so instances can serve as set or map keys while those fields stay
 * unchanged.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralsatix.dyd.views.tabs.RecyclerTabLayout;

public class CatalogBase implements Comparable<CatalogBase>, Parcelable, RecyclerTabLayout.TabableItem {
    /**
     * Rebuilds CatalogBase objects from a parcel. A subclass's own static CREATOR hides this one,
     * so reading a subclass parcel must name that subclass's CREATOR.
     */
    public static final Creator<CatalogBase> CREATOR = new Creator<CatalogBase>() {
        @Override
        public CatalogBase createFromParcel(Parcel source) {
            return new CatalogBase(source);
        }

        @Override
        public CatalogBase[] newArray(int size) {
            return new CatalogBase[size];
        }
    };

    /**
     * 类目序号
     */
    protected String lmxh;

    /**
     * 类目名称
     */
    protected String lmmc;

    /**
     * 上级类目序号
     */
    protected String sjlmxh;

    /**
     * 类目图片名称
     */
    protected String lmtpmc;

    /**
     * 商品数量
     */
    protected int spsl;

    /**
     * Gson fills this from the JSON key "catenum" rather than from the field name, and compareTo
     * orders entries by it.
     */
    @SerializedName("catenum")
    protected int mSortIndex;

    /**
     * 类目短名称，用于分类Tab显示
     */
    protected String lmdmc;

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

    public String getSjlmxh() {
        return sjlmxh;
    }

    public void setSjlmxh(String sjlmxh) {
        this.sjlmxh = sjlmxh;
    }

    public String getLmtpmc() {
        return lmtpmc;
    }

    public void setLmtpmc(String lmtpmc) {
        this.lmtpmc = lmtpmc;
    }

    public int getSpsl() {
        return spsl;
    }

    public void setSpsl(int spsl) {
        this.spsl = spsl;
    }

    public int getSortIndex() {
        return mSortIndex;
    }

    public void setSortIndex(int sortIndex) {
        mSortIndex = sortIndex;
    }

    public String getLmdmc() {
        return lmdmc;
    }

    public void setLmdmc(String lmdmc) {
        this.lmdmc = lmdmc;
    }

    /**
     * Copies six fields from the argument but leaves this object's sort index as it was. A null
     * argument throws NullPointerException at the first getter.
     */
    public void copyFrom(CatalogBase catalogBase) {
        setSpsl(catalogBase.getSpsl());
        setSjlmxh(catalogBase.getSjlmxh());
        setLmmc(catalogBase.getLmmc());
        setLmtpmc(catalogBase.getLmtpmc());
        setLmxh(catalogBase.getLmxh());
        setLmdmc(catalogBase.getLmdmc());
    }

    /**
     * Orders by sort index, ascending: indexes 3 and 5 give 3 - 5 = -2, so the first entry sorts
     * first. Ordering is independent of equals, so two entries with equal indexes compare as 0
     * while equals may still return false.
     */
    @Override
    public int compareTo(CatalogBase another) {
        return this.getSortIndex() - another.getSortIndex();
    }

    @Override
    public String toString() {
        return "CatalogBase{" +
                "lmxh='" + lmxh + '\'' +
                ", lmmc='" + lmmc + '\'' +
                ", sjlmxh='" + sjlmxh + '\'' +
                ", lmtpmc='" + lmtpmc + '\'' +
                ", spsl=" + spsl +
                ", mSortIndex=" + mSortIndex +
                ", lmdmc='" + lmdmc + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven values in a fixed order that the Parcel constructor reads back one for one. A
     * new field must be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lmxh);
        dest.writeString(this.lmmc);
        dest.writeString(this.sjlmxh);
        dest.writeString(this.lmtpmc);
        dest.writeInt(this.spsl);
        dest.writeInt(this.mSortIndex);
        dest.writeString(this.lmdmc);
    }

    public CatalogBase() {
    }

    private CatalogBase(Parcel in) {
        this.lmxh = in.readString();
        this.lmmc = in.readString();
        this.sjlmxh = in.readString();
        this.lmtpmc = in.readString();
        this.spsl = in.readInt();
        this.mSortIndex = in.readInt();
        this.lmdmc = in.readString();
    }

    /**
     * Two entries are equal when lmmc, lmxh and sjlmxh all match, with null matching only null.
     * spsl, lmtpmc, lmdmc and the sort index are ignored. Because the test uses instanceof, a
     * CatalogGroup can equal a CatalogChild that has the same three values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof CatalogBase) {
            CatalogBase catalog = (CatalogBase) o;
            return (lmmc != null ? lmmc.equals(catalog.lmmc) : catalog.lmmc == null) &&
                    (lmxh != null ? lmxh.equals(catalog.lmxh) : catalog.lmxh == null) &&
                    (sjlmxh != null ? sjlmxh.equals(catalog.sjlmxh) : catalog.sjlmxh == null);
        } else {
            return false;
        }

    }

    /**
     * Combines the same three fields as equals, with null counting as 0, so equal objects hash
     * alike. For example, with all three fields null the result stays 0 through each 31 * result
     * step.
     */
    @Override
    public int hashCode() {
        int result = lmxh != null ? lmxh.hashCode() : 0;
        result = 31 * result + (lmmc != null ? lmmc.hashCode() : 0);
        result = 31 * result + (sjlmxh != null ? sjlmxh.hashCode() : 0);
        return result;
    }

    /**
     * The tab shows the short name lmdmc, so an entry whose lmdmc was never set gives a null
     * label.
     */
    @Override
    public String getTabLabel() {
        return getLmdmc();
    }
}
