/*
 * Models shop data that arrives as JSON through Gson, using the SerializedName keys, and travels
 * between Android components as a Parcelable. It holds a list of recommended goods, a list of
 * CashStrategy entries and one POSInfo. The two nested classes are Parcelable too, so the outer
 * writeToParcel delegates to them, and each private Parcel constructor reads back in the same
 * order its writeToParcel writes. Instances can also be assembled from a HomeShopModelFull, which
 * fills only part of POSInfo and leaves both lists empty. CashStrategy entries compare by their
 * amount threshold, so a list of them sorts ascending by that amount.
 */
package com.ralsatix.dyd.applicationclass;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 在商家主页获取的整个数据的Mode
 *
 */
public class ShopModeV3 implements Parcelable
{
    /**
     * Gson fills this from the "recommendedGoods" key. The initializer gives a non-null empty
     * list, and the Parcel constructor relies on that because readTypedList fills an existing list
     * in place.
     */
    @SerializedName("recommendedGoods")
    private List<ShopGoods> mRecommendedGoods = new ArrayList<>();
    /**
     * Filled from the "decCashActivitys" key. It starts empty for the same reason as the goods
     * list, and it stays empty when the model is built from HomeShopModelFull.
     */
    @SerializedName("decCashActivitys")
    private List<CashStrategy> mCashStrategies = new ArrayList<>();
    @SerializedName("shopInfo")
    private POSInfo mPOSInfo;

    /**
     * Used by Gson and by callers that set parts later; both lists start empty and the POS info
     * stays null until set.
     */
    public ShopModeV3() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: goods list, strategies list, then POS info.
     * Field initializers run before this body, so both lists already exist when readTypedList
     * fills them.
     */
    private ShopModeV3(Parcel in) {
        in.readTypedList(mRecommendedGoods, ShopGoods.CREATOR);
        in.readTypedList(mCashStrategies, CashStrategy.CREATOR);
        // Passing the POSInfo class loader lets the framework find POSInfo.CREATOR when it
        // rebuilds the nested object.
        mPOSInfo = in.readParcelable(POSInfo.class.getClassLoader());
    }

    /**
     * 从HomeShopModelFull类型数据中拚装
     *
     * @param m HomeShopModelFull
     */
    public ShopModeV3(HomeShopModelFull m) {
        // Only the POS info is derived from m; the goods and strategy lists keep their empty
        // initial values.
        mPOSInfo = new POSInfo(m);
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this model.
     */
    public List<ShopGoods> getRecommendedGoods() {
        return mRecommendedGoods;
    }

    /**
     * Stores the reference as given, so the caller's list and this model then share one list.
     */
    public void setRecommendedGoods(List<ShopGoods> recommendedGoods) {
        mRecommendedGoods = recommendedGoods;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<CashStrategy> getCashStrategies() {
        return mCashStrategies;
    }

    public void setCashStrategies(List<CashStrategy> cashStrategies) {
        mCashStrategies = cashStrategies;
    }

    public POSInfo getPOSInfo() {
        return mPOSInfo;
    }

    public void setPOSInfo(POSInfo POSInfo) {
        mPOSInfo = POSInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout. Any change must be mirrored in the Parcel
        // constructor, or every later value is read from the wrong position.
        dest.writeTypedList(mRecommendedGoods);
        dest.writeTypedList(mCashStrategies);
        // Written as a nested Parcelable with no flags; the Parcel constructor reads it back with
        // readParcelable.
        dest.writeParcelable(mPOSInfo, 0);
    }

    /**
     * The framework reads this static field to rebuild instances; createFromParcel hands the
     * parcel to the private constructor above.
     */
    public static final Creator<ShopModeV3> CREATOR = new Creator<ShopModeV3>() {
        public ShopModeV3 createFromParcel(Parcel source) {
            return new ShopModeV3(source);
        }

        public ShopModeV3[] newArray(int size) {
            return new ShopModeV3[size];
        }
    };

    @Override
    public String toString() {
        // The lists print through their own toString, which prints each element in turn.
        return "ShopModeV3{" +
                "mRecommendedGoods=" + mRecommendedGoods +
                ", mCashStrategies=" + mCashStrategies +
                ", mPOSInfo=" + mPOSInfo +
                '}';
    }

    /**
     * Shop details read from the "shopInfo" object, where Gson maps each short JSON key to the
     * named field. It can also be built from HomeShopModelFull, which sets only some of the
     * fields.
     */
    public static class POSInfo implements Parcelable {
        @SerializedName("shzh")
        private String mAccountId;
        @SerializedName("shmc")
        private String mAccountName;
        @SerializedName("sjgg")
        private String mAnnouncement;
        @SerializedName("lxsj")
        private String mPhoneNumber;
        @SerializedName("shdz")
        private String mAddress;
        @SerializedName("yyzt")
        private int mBizStatus;
        @SerializedName("yykssj")
        private String mOnBizDate;
        @SerializedName("yyjssj")
        private String mOffBizDate;
        @SerializedName("yf")
        private float mPostage;
        @SerializedName("meby")
        private float mOffPostageOverLimit;
        @SerializedName("ddzs")
        private int mOrderAmount;
        @SerializedName("star")
        private float mStarsCount;
        @SerializedName("qsje")
        private float mLeastMoney;
        @SerializedName("sfxsgnq")
        private int mHasFunction;
        @SerializedName("dptsxx")
        private String mDialogMessage;
        @SerializedName("xsfw")
        private String mValidateScope;

        /**
         * Both coupon flags start as true, so they stay true when the JSON lacks these keys or
         * when the object is built from HomeShopModelFull.
         */
        @SerializedName("newusercouponsuse")
        private boolean isNewUserUseCoupon = true;
        @SerializedName("oldusercouponsuse")
        private boolean isOldUserUseCoupon = true;

        public String getmValidateScope() {
            return mValidateScope;
        }

        public void setmValidateScope(String mValidateScope) {
            this.mValidateScope = mValidateScope;
        }


        public POSInfo() {
        }


        /**
         * Reads sixteen strings, ints and floats, then the two coupon bytes, in the same order
         * that writeToParcel writes them; a type or position mismatch shifts every following read.
         */
        private POSInfo(Parcel in) {
            mAccountId = in.readString();
            mAccountName = in.readString();
            mAnnouncement = in.readString();
            mPhoneNumber = in.readString();
            mAddress = in.readString();
            mBizStatus = in.readInt();
            mOnBizDate = in.readString();
            mOffBizDate = in.readString();
            mPostage = in.readFloat();
            mOffPostageOverLimit = in.readFloat();
            mOrderAmount = in.readInt();
            mStarsCount = in.readFloat();
            mLeastMoney = in.readFloat();
            mHasFunction = in.readInt();
            mDialogMessage = in.readString();
            mValidateScope = in.readString();

            // Each flag comes back from one byte; any non-zero byte reads as true, matching the 1
            // or 0 that writeToParcel writes.
            isNewUserUseCoupon = in.readByte() != 0;
            isOldUserUseCoupon = in.readByte() != 0;
        }

        /**
         * Copies six values from m. Announcement, phone, address, status, postage, order count,
         * stars, function flag, dialog message and scope keep Java defaults (null or 0), and both
         * coupon flags stay true.
         */
        public POSInfo(HomeShopModelFull m) {
            mAccountId = m.getShopAccount();
            mAccountName = m.getShopName();


            mOnBizDate = m.getOnBizDate();
            mOffBizDate = m.getOffBizDate();
            mOffPostageOverLimit = m.getOffPostageOverLimit();
            mLeastMoney = m.getLeastMoney();
        }

        public String getAccountId() {
            return mAccountId;
        }

        public void setAccountId(String accountId) {
            mAccountId = accountId;
        }

        public String getAccountName() {
            return mAccountName;
        }

        public void setAccountName(String accountName) {
            mAccountName = accountName;
        }

        public String getAnnouncement() {
            return mAnnouncement;
        }

        public void setAnnouncement(String announcement) {
            mAnnouncement = announcement;
        }

        public String getPhoneNumber() {
            return mPhoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            mPhoneNumber = phoneNumber;
        }

        public String getAddress() {
            return mAddress;
        }

        public void setAddress(String address) {
            mAddress = address;
        }

        public int getBizStatus() {
            return mBizStatus;
        }

        public void setBizStatus(int bizStatus) {
            mBizStatus = bizStatus;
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

        public float getPostage() {
            return mPostage;
        }

        public void setPostage(float postage) {
            mPostage = postage;
        }

        public float getOffPostageOverLimit() {
            return mOffPostageOverLimit;
        }

        public void setOffPostageOverLimit(float offPostageOverLimit) {
            mOffPostageOverLimit = offPostageOverLimit;
        }

        public int getOrderAmount() {
            return mOrderAmount;
        }

        public void setOrderAmount(int orderAmount) {
            mOrderAmount = orderAmount;
        }

        public float getStarsCount() {
            return mStarsCount;
        }

        public void setStarsCount(float starsCount) {
            mStarsCount = starsCount;
        }

        public float getLeastMoney() {
            return mLeastMoney;
        }

        public void setLeastMoney(float leastMoney) {
            mLeastMoney = leastMoney;
        }

        public int getHasFunction() {
            return mHasFunction;
        }

        public String getDialogMessage() {
            return mDialogMessage;
        }

        public void setDialogMessage(String dialogMessage) {
            mDialogMessage = dialogMessage;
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
            // Order must match the Parcel constructor field by field, including the int or float
            // type of each slot.
            dest.writeString(mAccountId);
            dest.writeString(mAccountName);
            dest.writeString(mAnnouncement);
            dest.writeString(mPhoneNumber);
            dest.writeString(mAddress);
            dest.writeInt(mBizStatus);
            dest.writeString(mOnBizDate);
            dest.writeString(mOffBizDate);
            dest.writeFloat(mPostage);
            dest.writeFloat(mOffPostageOverLimit);
            dest.writeInt(mOrderAmount);
            dest.writeFloat(mStarsCount);
            dest.writeFloat(mLeastMoney);
            dest.writeInt(mHasFunction);
            dest.writeString(mDialogMessage);
            dest.writeString(mValidateScope);

            // Booleans travel as one byte each, 1 for true and 0 for false.
            dest.writeByte((byte) (isNewUserUseCoupon ? 1 : 0));
            dest.writeByte((byte) (isOldUserUseCoupon ? 1 : 0));
        }

        /**
         * Rebuilds POSInfo from a parcel; ShopModeV3 reaches it through readParcelable with this
         * class's loader.
         */
        public static final Creator<POSInfo> CREATOR = new Creator<POSInfo>() {
            public POSInfo createFromParcel(Parcel source) {
                return new POSInfo(source);
            }

            public POSInfo[] newArray(int size) {
                return new POSInfo[size];
            }
        };

        @Override
        public String toString() {
            return "POSInfo{" +
                    "mAccountId='" + mAccountId + '\'' +
                    ", mAccountName='" + mAccountName + '\'' +
                    ", mAnnouncement='" + mAnnouncement + '\'' +
                    ", mPhoneNumber='" + mPhoneNumber + '\'' +
                    ", mAddress='" + mAddress + '\'' +
                    ", mBizStatus=" + mBizStatus +
                    ", mOnBizDate='" + mOnBizDate + '\'' +
                    ", mOffBizDate='" + mOffBizDate + '\'' +
                    ", mPostage=" + mPostage +
                    ", mOffPostageOverLimit=" + mOffPostageOverLimit +
                    ", mOrderAmount=" + mOrderAmount +
                    ", mStarsCount=" + mStarsCount +
                    ", mLeastMoney=" + mLeastMoney +
                    ", mHasFunction=" + mHasFunction +
                    ", mDialogMessage='" + mDialogMessage + '\'' +
                    ", mValidateScope='" + mValidateScope + '\'' +
                    ", isNewUserUseCoupon=" + isNewUserUseCoupon +
                    ", isOldUserUseCoupon=" + isOldUserUseCoupon +
                    '}';
        }
    }


    /**
     * One entry from the "decCashActivitys" list, holding an amount threshold ("Amount") and a
     * reduction ("DisCountAmount"). It implements raw Comparable so that a list of entries can be
     * sorted by threshold.
     */
    public static class CashStrategy implements Parcelable, Comparable {
        /**
         * No-argument constructor used by Gson, which then fills the fields from JSON.
         */
        public CashStrategy() {
        }


        @SerializedName("ID")
        private int mId;
        @SerializedName("ShopID")
        private String mAccountId;
        @SerializedName("Amount")
        private float mAmountLimt;
        @SerializedName("DisCountAmount")
        private float mReduceAmount;
        @SerializedName("Title")
        private String mTitle;

        public int getId() {
            return mId;
        }

        public void setId(int id) {
            mId = id;
        }

        public String getAccountId() {
            return mAccountId;
        }

        public void setAccountId(String accountId) {
            mAccountId = accountId;
        }

        public float getAmountLimt() {
            return mAmountLimt;
        }

        public void setAmountLimt(float amountLimt) {
            mAmountLimt = amountLimt;
        }

        public float getReduceAmount() {
            return mReduceAmount;
        }

        public void setReduceAmount(float reduceAmount) {
            mReduceAmount = reduceAmount;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is id, shop id, threshold, reduction, then title, and the Parcel
            // constructor below reads the same order.
            dest.writeInt(this.mId);
            dest.writeString(this.mAccountId);
            dest.writeFloat(this.mAmountLimt);
            dest.writeFloat(this.mReduceAmount);
            dest.writeString(this.mTitle);
        }

        /**
         * Mirrors writeToParcel exactly; a new field must be added at the same position in both.
         */
        private CashStrategy(Parcel in) {
            this.mId = in.readInt();
            this.mAccountId = in.readString();
            this.mAmountLimt = in.readFloat();
            this.mReduceAmount = in.readFloat();
            this.mTitle = in.readString();
        }

        /**
         * Used by ShopModeV3's readTypedList to rebuild each strategy in the list.
         */
        public static final Parcelable.Creator<CashStrategy> CREATOR
                = new Parcelable.Creator<CashStrategy>() {
            public CashStrategy createFromParcel(Parcel source) {
                return new CashStrategy(source);
            }

            public CashStrategy[] newArray(int size) {
                return new CashStrategy[size];
            }
        };

        /**
         * Compares thresholds with Float.compare. For example, 50 against 100 gives a negative
         * value, so 50 sorts first, and equal thresholds give 0. Any other type of object gives 1,
         * so this entry counts as greater.
         */
        @Override
        public int compareTo(Object another) {
            if (another instanceof CashStrategy) {
                return Float.compare(mAmountLimt, ((CashStrategy) another).getAmountLimt());
            } else return 1;
        }
    }
}
