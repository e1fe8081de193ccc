/*
 * Carries the same catalog response shape as CatalogModel, with groups from the JSON key "one" and
 * children from "two". Both lists pass through a Parcel as two typed lists in the same order, so
 * its parcel layout matches CatalogModel's.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CatalogModelV3 implements Parcelable {
    public static final Creator<CatalogModelV3> CREATOR = new Creator<CatalogModelV3>() {
        @Override
        public CatalogModelV3 createFromParcel(Parcel source) {
            return new CatalogModelV3(source);
        }

        @Override
        public CatalogModelV3[] newArray(int size) {
            return new CatalogModelV3[size];
        }
    };

    /**
     * Both lists are created empty at construction, before the Parcel constructor body runs, so
     * readTypedList always has a target and Gson input missing a key leaves an empty list.
     */
    @SerializedName("one")
    private List<CatalogGroup> mCatalogGroups = new ArrayList<>();

    @SerializedName("two")
    private List<CatalogChild> mCatalogChildren = new ArrayList<>();

    public CatalogModelV3() {
    }

    /**
     * Reads in write order, groups then children, and uses each element class's own CREATOR so
     * entries keep their subclass types.
     */
    private CatalogModelV3(Parcel in) {
        in.readTypedList(this.mCatalogGroups, CatalogGroup.CREATOR);
        in.readTypedList(this.mCatalogChildren, CatalogChild.CREATOR);
    }

    public List<CatalogGroup> getCatalogGroups() {
        return mCatalogGroups;
    }

    /**
     * Stores and returns the list reference itself without copying, so outside edits to the list
     * show up in this model and in anything later parcelled from it.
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
