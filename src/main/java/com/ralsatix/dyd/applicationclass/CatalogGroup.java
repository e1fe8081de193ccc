/*
 * Represents a catalog entry of the group kind. It extends CatalogBase with an int ishdlm read
 * from data and an in-memory checked flag for selection state, and it has its own parcel layout.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

public class CatalogGroup extends CatalogBase implements Parcelable {

    public static final Creator<CatalogGroup> CREATOR = new Creator<CatalogGroup>() {
        @Override
        public CatalogGroup createFromParcel(Parcel source) {
            return new CatalogGroup(source);
        }

        @Override
        public CatalogGroup[] newArray(int size) {
            return new CatalogGroup[size];
        }
    };

    /**
     * 是否海岛类目
     */
    private int ishdlm;

    private boolean checked;//二级分类是否选中

    public int getIshdlm() {
        return ishdlm;
    }

    public void setIshdlm(int ishdlm) {
        this.ishdlm = ishdlm;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * checked lives only in memory: it is neither parcelled nor compared by equals, so a selection
     * is lost across a parcel round trip and does not affect set membership.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    @Override
    public String toString() {
        return "CatalogGroup{" +
                "lmxh='" + lmxh + '\'' +
                ", lmmc='" + lmmc + '\'' +
                ", lmtpmc='" + lmtpmc + '\'' +
                ", ishdlm='" + ishdlm + '\'' +
                ", sjlmxh='" + sjlmxh + '\'' +
                ", spsl='" + spsl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six values, with lmtpmc and ishdlm placed before sjlmxh, an order unlike that of
     * CatalogBase and CatalogChild. The Parcel constructor must read in exactly this order. The
     * sort index, lmdmc and checked are not carried.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lmxh);
        dest.writeString(this.lmmc);
        dest.writeString(this.lmtpmc);
        dest.writeInt(this.ishdlm);
        dest.writeString(this.sjlmxh);
        dest.writeInt(this.spsl);
    }

    public CatalogGroup() {
    }

    private CatalogGroup(Parcel in) {
        this.lmxh = in.readString();
        this.lmmc = in.readString();
        this.lmtpmc = in.readString();
        this.ishdlm = in.readInt();
        this.sjlmxh = in.readString();
        this.spsl = in.readInt();
    }

}
