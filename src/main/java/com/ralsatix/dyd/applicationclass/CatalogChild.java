/*
 * Represents a catalog entry of the child kind. It reuses every field of CatalogBase, along with
 * its equality, ordering and tab label, and supplies its own Parcelable form.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

public class CatalogChild extends CatalogBase implements Parcelable {
    public static final Creator<CatalogChild> CREATOR = new Creator<CatalogChild>() {
        @Override
        public CatalogChild createFromParcel(Parcel source) {
            return new CatalogChild(source);
        }

        @Override
        public CatalogChild[] newArray(int size) {
            return new CatalogChild[size];
        }
    };

    @Override
    public String toString() {
        return "CatalogChild{" +
                "lmxh='" + lmxh + '\'' +
                ", lmmc='" + lmmc + '\'' +
                ", sjlmxh='" + sjlmxh + '\'' +
                ", lmtpmc='" + lmtpmc + '\'' +
                ", spsl='" + spsl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only five fields, in this order, and the Parcel constructor reads the same five in
     * the same order. The sort index and lmdmc are not carried, so after a round trip they hold 0
     * and null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lmxh);
        dest.writeString(this.lmmc);
        dest.writeString(this.sjlmxh);
        dest.writeString(this.lmtpmc);
        dest.writeInt(this.spsl);
    }

    public CatalogChild() {
    }

    private CatalogChild(Parcel in) {
        this.lmxh = in.readString();
        this.lmmc = in.readString();
        this.sjlmxh = in.readString();
        this.lmtpmc = in.readString();
        this.spsl = in.readInt();
    }
}
