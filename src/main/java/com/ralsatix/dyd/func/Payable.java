/*
 * Payment result callbacks; only success carries an info string.
 */
package com.ralsatix.dyd.func;

public interface Payable {
    void onPaidSuccess(String info);
    void onPaidFailed();
}
