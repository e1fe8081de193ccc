/*
 * Address picker callbacks; each passes pinkId plus the chosen address, city or district.
 */
package com.ralsatix.dyd.func;

public interface OnSelectedAddressListener {
    void confirmAddress(int pinkId, String addr);

    void selectCity (int pinkId, String city);

    void selectDistrict(int pinkId, String districtName);
}
