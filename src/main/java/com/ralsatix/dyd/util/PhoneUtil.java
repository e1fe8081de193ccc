/*
 * Masks characters 4 to 7 of a number with at least 11 characters, so "12345678901" becomes
 * "123****8901". Null or shorter input is returned unchanged.
 */
package com.ralsatix.dyd.util;

public class PhoneUtil {
    public static String handlePhoneWithAsterisk(String phoneNo){
        if(phoneNo!=null&&phoneNo.length()>=11){
            StringBuilder strBuilder=new StringBuilder();
            strBuilder.append(phoneNo.substring(0,3)).append("****").append(phoneNo.substring(7));
            return strBuilder.toString();
        }
        return phoneNo;
    }
}
