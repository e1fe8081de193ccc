/*
 * Holds a catalog response as two lists, groups under the JSON key "one" and children under "two",
 * and passes both through a Parcel as typed lists written and read in the same order.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CatalogModel implements Parcelable {
    public static final Creator<CatalogModel> CREATOR = new Creator<CatalogModel>() {
        @Override
        public CatalogModel createFromParcel(Parcel source) {
            return new CatalogModel(source);
        }

        @Override
        public CatalogModel[] newArray(int size) {
            return new CatalogModel[size];
        }
    };

    /**
     * Both lists start empty. The Parcel constructor therefore has a list to fill, and with the
     * public no-arg constructor a JSON object lacking a key leaves an empty list rather than null.
     */
    @SerializedName("one")
    private List<CatalogGroup> mCatalogGroups = new ArrayList<>();

    @SerializedName("two")
    private List<CatalogChild> mCatalogChildren = new ArrayList<>();

    public CatalogModel() {
    }

    /**
     * Reads groups first, then children, matching writeToParcel. Each list is read with its own
     * class's CREATOR, so its elements come back as CatalogGroup and CatalogChild rather than
     * CatalogBase.
     */
    private CatalogModel(Parcel in) {
        in.readTypedList(this.mCatalogGroups, CatalogGroup.CREATOR);
        in.readTypedList(this.mCatalogChildren, CatalogChild.CREATOR);
    }

    public List<CatalogGroup> getCatalogGroups() {
        return mCatalogGroups;
    }

    /**
     * Setters replace the list reference and getters return it directly, so a caller that edits a
     * returned list changes this model.
     */
    public void setCatalogGroups(List<CatalogGroup> mCatalogGroups) {
        this.mCatalogGroups = mCatalogGroups;
    }

    public List<CatalogChild> getCatalogChildren() {
        return mCatalogChildren;
    }

    public void setCatalogChildren(List<CatalogChild> catalogChildren) {
        this.mCatalogChildren = catalogChildren;
    }

    @Override
    public String toString() {
        return "CatalogModel{" +
                "mCatalogGroups=" + mCatalogGroups +
                ", mCatalogChildren=" + mCatalogChildren +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.mCatalogGroups);
        dest.writeTypedList(this.mCatalogChildren);
    }
}
