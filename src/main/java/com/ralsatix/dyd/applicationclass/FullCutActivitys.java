/*
 * Holds an activity record with an id, a shop id, a title and two float amounts. Gson fills it
 * from the JSON keys ID, ShopID, Title, Amount and DisCountAmount, and it is passed between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor move the
 * five fields in one fixed order. Instances sort by amount through compareTo.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FullCutActivitys implements Parcelable, Comparable<FullCutActivitys> {
    @SerializedName("ID")
    private String id;
    @SerializedName("ShopID")
    private String shppId;
    @SerializedName("Title")
    private String title;
    @SerializedName("Amount")
    private float amount;
    @SerializedName("DisCountAmount")
    private float disCountAmount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShppId() {
        return shppId;
    }

    public void setShppId(String shppId) {
        this.shppId = shppId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getDisCountAmount() {
        return disCountAmount;
    }

    public void setDisCountAmount(float disCountAmount) {
        this.disCountAmount = disCountAmount;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.shppId);
        dest.writeString(this.title);
        dest.writeFloat(this.amount);
        dest.writeFloat(this.disCountAmount);
    }

    public FullCutActivitys() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A null id, shop id or
     * title survives the round trip, because writeString and readString carry nulls.
     */
    private FullCutActivitys(Parcel in) {
        this.id = in.readString();
        this.shppId = in.readString();
        this.title = in.readString();
        this.amount = in.readFloat();
        this.disCountAmount = in.readFloat();
    }

    /**
     * Android unmarshalling looks up this public static field by name to rebuild single instances
     * and arrays.
     */
    public static final Creator<FullCutActivitys> CREATOR = new Creator<FullCutActivitys>() {
        @Override
        public FullCutActivitys createFromParcel(Parcel source) {
            return new FullCutActivitys(source);
        }

        @Override
        public FullCutActivitys[] newArray(int size) {
            return new FullCutActivitys[size];
        }
    };

    @Override
    public String toString() {
        return "FullCutActivitys{" +
            "id='" + id + '\'' +
            ", shppId='" + shppId + '\'' +
            ", title='" + title + '\'' +
            ", amount=" + amount +
            ", disCountAmount=" + disCountAmount +
            '}';
    }

    @Override
    public int compareTo(FullCutActivitys another) {
        // Orders by amount alone, ascending, so a sort puts the smallest amount first; for
        // example, amounts 50 and 100 compare as -1. Two records with equal amounts compare as 0
        // even when their other fields differ. Float.compare ranks NaN above every number and -0.0
        // below 0.0.
        return Float.compare(this.amount, another.amount);
    }
}
