/*
 * Holds one payment choice: an int type code, an int text id and a checked flag, each with a
 * getter and setter.
 */
package com.ralsatix.dyd.applicationclass;

public class PaymentType {
    private int payType;
    private int payTextId;
    private boolean isChecked;
    /**
     * The no-argument constructor leaves payType and payTextId at 0 and isChecked at false until
     * the setters run.
     */
    public PaymentType() {
    }
    public PaymentType(int payType, int payTextId, boolean isChecked) {
        this.payType = payType;
        this.payTextId = payTextId;
        this.isChecked = isChecked;
    }
    public int getPayType() {
        return payType;
    }
    public void setPayType(int payType) {
        this.payType = payType;
    }
    public int getPayTextId() {
        return payTextId;
    }
    public void setPayTextId(int payTextId) {
        this.payTextId = payTextId;
    }
    public boolean isChecked() {
        return isChecked;
    }
    /**
     * The setter writes the isChecked field, so the bean pair is isChecked and setChecked rather
     * than a get-prefixed getter.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }
    @Override
    public String toString() {
        // Prints all three fields on one line.
        return "PaymentType{ payType = " + payType + ", payTextId=" + payTextId + ", isChecked=" + isChecked+ '}';
    }
}
