package com.ralsatix.dyd.func;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The order to pay, handed from a page to the payment flow (also in a Bundle to PayService).
 */
public class PaymentInfo implements Parcelable {

    public String orderId;

    public PaymentInfo() {
    }

    protected PaymentInfo(Parcel in) {
        orderId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };
}
