/*
 * Extends the home shop summary with business start and end strings, a dialog message, a sales
 * scope and two coupon flags for new and old users, all mapped by Gson. The coupon flags default
 * to true in both constructors, so they stay true unless the JSON or a Parcel says otherwise.
 * Parceling uses its own field order and its own CREATOR, separate from the base class.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomeShopModelFull extends HomeShopModel implements Parcelable {

    /**
     * Business hours are kept as raw strings. Nothing here parses or compares them.
     */
    @SerializedName("yykssj")
    private String mOnBizDate;
    @SerializedName("yyjssj")
    private String mOffBizDate;
    @SerializedName("dptsxx")
    private String mDialogMessage;
    @SerializedName("xsfw")
    private String mValidateScope; // 销售范围
    /**
     * Without the newusercouponsuse or oldusercouponsuse key, Gson leaves the flag true as set by
     * the no-argument constructor. Only an explicit false turns it off.
     */
    @SerializedName("newusercouponsuse")
    private boolean isNewUserUseCoupon;
    @SerializedName("oldusercouponsuse")
    private boolean isOldUserUseCoupon;

    public HomeShopModelFull() {
        isNewUserUseCoupon = true;
        isOldUserUseCoupon = true;
    }

    public String getOnBizDate() {
        return mOnBizDate;
    }

    public void setOnBizDate(String onBizDate) {
        mOnBizDate = onBizDate;
    }

    public String getOffBizDate() {
        return mOffBizDate;
    }

    public void setOffBizDate(String offBizDate) {
        mOffBizDate = offBizDate;
    }

    public String getDialogMessage() {
        return mDialogMessage;
    }

    public void setDialogMessage(String dialogMessage) {
        mDialogMessage = dialogMessage;
    }

    @Override
    public float getOffPostageOverLimit() {
        // Reads the protected base field that Gson fills from meby, which is still -1 when the key
        // is absent.
        return mOffPostageOverLimit;
    }

    @Override
    public void setOffPostageOverLimit(float offPostageOverLimit) {
        mOffPostageOverLimit = offPostageOverLimit;
    }

    @Override
    public float getLeastMoney() {
        return mLeastMoney;
    }

    @Override
    public void setLeastMoney(float leastMoney) {
        mLeastMoney = leastMoney;
    }

    public String getValidateScope() {
        return mValidateScope;
    }

    public void setValidateScope(String validateScope) {
        mValidateScope = validateScope;
    }

    public boolean isNewUserUseCoupon() {
        return isNewUserUseCoupon;
    }

    public void setIsNewUserUseCoupon(boolean isNewUserUseCoupon) {
        this.isNewUserUseCoupon = isNewUserUseCoupon;
    }

    public boolean isOldUserUseCoupon() {
        return isOldUserUseCoupon;
    }

    public void setIsOldUserUseCoupon(boolean isOldUserUseCoupon) {
        this.isOldUserUseCoupon = isOldUserUseCoupon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout differs from HomeShopModel: own strings first, postage threshold before least
        // money, then base strings and comment count, then the two flags as bytes. The read order
        // below must match.
        dest.writeString(this.mOnBizDate);
        dest.writeString(this.mOffBizDate);
        dest.writeString(this.mDialogMessage);
        dest.writeFloat(this.mOffPostageOverLimit);
        dest.writeFloat(this.mLeastMoney);
        dest.writeString(this.mValidateScope);
        dest.writeString(this.mShopAccount);
        dest.writeString(this.mShopName);
        dest.writeString(this.mShopTitle);
        dest.writeString(this.mShopIcon);
        dest.writeInt(this.mCommentCount);
        // Each flag is stored as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (this.isNewUserUseCoupon ? 1 : 0));
        dest.writeByte((byte) (this.isOldUserUseCoupon ? 1 : 0));
    }

    private HomeShopModelFull(Parcel in) {
        this.isNewUserUseCoupon = true;
        this.isOldUserUseCoupon = true;
        // The implicit super() call has already set the base -1 defaults. The reads from here on
        // overwrite them and must follow the exact order written above.
        this.mOnBizDate = in.readString();
        this.mOffBizDate = in.readString();
        this.mDialogMessage = in.readString();
        this.mOffPostageOverLimit = in.readFloat();
        this.mLeastMoney = in.readFloat();
        this.mValidateScope = in.readString();
        this.mShopAccount = in.readString();
        this.mShopName = in.readString();
        this.mShopTitle = in.readString();
        this.mShopIcon = in.readString();
        this.mCommentCount = in.readInt();
        this.isNewUserUseCoupon = in.readByte() != 0;
        this.isOldUserUseCoupon = in.readByte() != 0;
    }

    /**
     * Hides HomeShopModel.CREATOR. Android uses this one for instances of this class, which they
     * need because the base reader expects a different field order.
     */
    public static final Creator<HomeShopModelFull> CREATOR = new Creator<HomeShopModelFull>() {
        @Override
        public HomeShopModelFull createFromParcel(Parcel source) {
            return new HomeShopModelFull(source);
        }

        @Override
        public HomeShopModelFull[] newArray(int size) {
            return new HomeShopModelFull[size];
        }
    };
}
