/*
 * Holds a shop summary for the home screen: account, name, intro text, icon, comment count and two
 * float money thresholds, mapped by Gson from short keys. It is Parcelable and is the base of
 * HomeShopModelFull, which reads and writes these protected fields directly but uses its own
 * Parcel layout. Both thresholds start at -1.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class HomeShopModel implements Parcelable {


    @SerializedName("shzh")
    protected String mShopAccount; // 商户账号
    @SerializedName("shmc")
    protected String mShopName; // 商户名称
    @SerializedName("shbt")
    protected String mShopTitle; // 商户介绍
    @SerializedName("shtp")
    protected String mShopIcon; // 商户图片
    @SerializedName("pjsl")
    protected int mCommentCount; // 评论数
    /**
     * The -1 value survives Gson parsing when meby or qsje is missing, because Gson builds the
     * object through the no-argument constructor and keeps field initializers. A real value of -1
     * cannot be told apart from this default.
     */
    @SerializedName("meby")
    protected float mOffPostageOverLimit = -1; // 还差多少免运
    @SerializedName("qsje")
    protected float mLeastMoney = -1; // 差多少起送

    public HomeShopModel() {
    }

    public String getShopAccount() {
        return mShopAccount;
    }

    public String getShopName() {
        return mShopName;
    }

    public String getShopTitle() {
        return mShopTitle;
    }

    public String getShopIcon() {
        return mShopIcon;
    }


    public void setShopAccount(String shopAccount) {
        mShopAccount = shopAccount;
    }

    public void setShopName(String shopName) {
        mShopName = shopName;
    }

    public void setShopTitle(String shopTitle) {
        mShopTitle = shopTitle;
    }

    public void setShopIcon(String shopIcon) {
        mShopIcon = shopIcon;
    }

    public float getOffPostageOverLimit() {
        return mOffPostageOverLimit;
    }

    public void setOffPostageOverLimit(float offPostageOverLimit) {
        mOffPostageOverLimit = offPostageOverLimit;
    }

    public float getLeastMoney() {
        return mLeastMoney;
    }

    public void setLeastMoney(float leastMoney) {
        mLeastMoney = leastMoney;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    @Override
    public String toString() {
        return "HomeShopModel{" +
                "mShopAccount='" + mShopAccount + '\'' +
                ", mShopName='" + mShopName + '\'' +
                ", mShopTitle='" + mShopTitle + '\'' +
                ", mShopIcon='" + mShopIcon + '\'' +
                ", mCommentCount='" + mCommentCount + '\'' +
                ", mOffPostageOverLimit=" + mOffPostageOverLimit +
                ", mLeastMoney=" + mLeastMoney +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four strings, then mLeastMoney before mOffPostageOverLimit, then mCommentCount,
        // and the private constructor reads in that same order. HomeShopModelFull writes a
        // different sequence, so a Parcel from one class cannot be read by the other's CREATOR.
        dest.writeString(this.mShopAccount);
        dest.writeString(this.mShopName);
        dest.writeString(this.mShopTitle);
        dest.writeString(this.mShopIcon);
        dest.writeFloat(this.mLeastMoney);
        dest.writeFloat(this.mOffPostageOverLimit);
        dest.writeInt(this.mCommentCount);
    }

    private HomeShopModel(Parcel in) {
        // Field initializers run before these reads, so the -1 defaults are always replaced here
        // by the values that were written.
        this.mShopAccount = in.readString();
        this.mShopName = in.readString();
        this.mShopTitle = in.readString();
        this.mShopIcon = in.readString();
        this.mLeastMoney = in.readFloat();
        this.mOffPostageOverLimit = in.readFloat();
        this.mCommentCount = in.readInt();
    }

    /**
     * The subclass declares its own CREATOR, and Android looks it up on the runtime class. A
     * parcelled HomeShopModelFull is therefore not rebuilt through this one.
     */
    public static final Creator<HomeShopModel> CREATOR = new Creator<HomeShopModel>() {
        @Override
        public HomeShopModel createFromParcel(Parcel source) {
            return new HomeShopModel(source);
        }

        @Override
        public HomeShopModel[] newArray(int size) {
            return new HomeShopModel[size];
        }
    };
}
