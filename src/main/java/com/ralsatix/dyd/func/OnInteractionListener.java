/*
 * Host callbacks for location, the cart total, the order-tab click flag, payment requests and
 * unfinished-order checks; each flag has its own reset.
 */
package com.ralsatix.dyd.func;

public interface OnInteractionListener {

    void requestNewLocation ();
    void updateShopCartMoney(String shopAmount);
    boolean isClickOrderTab();
    void resetClickOrderTabFlag();
    void requestPayment(PaymentInfo mPaymentInfo, int mInitReqId);

    void go2ChangeLocationAct();
    void resetCheckHasUnFinishOrder();
    boolean checkHasUnFinishOrder();
}
