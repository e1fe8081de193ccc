/*
 * Turns prices into display strings with new DecimalFormat objects on each call and checks price
 * text with a regex; no state is shared.
 */
package com.ralsatix.dyd.util;

import android.util.Pair;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceUtil {

    public static String formatPrice(double price){
        // Up to two decimals with trailing zeros dropped: 3.50 gives "3.5" and 2.0 gives "2".
        DecimalFormat decimalFormat=new DecimalFormat("##0.##");
        return decimalFormat.format(price);
    }

    public static String formatPriceM2(double price){
        // Always two decimals: 3.5 gives "3.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(price);
    }

    public static String format(Object obj) {
        DecimalFormat formater;
        if (obj instanceof Integer) {
            // No required integer digit, so 0 gives ".00" and 5 gives "5.00".
            formater = new DecimalFormat("#.00");
        } else if (obj instanceof Float
                || obj instanceof Double) {
            formater=new DecimalFormat("##0.00");
        } else {
            // Other types use toString, so a null argument throws a NullPointerException.
            return obj.toString();
        }

        return formater.format(obj);
    }

    /**
     * 如果价格不足1角只显示分，不显示小数
     * @param price
     * @return
     */
    public static Pair<String,String> adjustPriceUnit(float price){

        // Truncates to fen: 0.5 gives 50 points and returns "0.5" in 元, while 0.05 gives 5 and
        // returns "5" in 分.
        int points=(int)(price*100);
        if(points>=10){
            return new Pair<>(formatPrice(price),"元");
        }else {
            return new Pair<>(String.valueOf(points),"分");
        }
    }

    public static boolean isPrice(String str){
        // The integer part is 0 or 1 to 10 digits with no leading zero, followed by an optional
        // dot and up to two digits: "12.5" and "3." match, "012" and "1.234" do not.
        Pattern pattern=Pattern.compile("^(([1-9]{1}\\d{0,9})|([0]{1}))(\\.(\\d){0,2})?$");
        Matcher match=pattern.matcher(str);
        if(match.matches()==false){
            return false;
        }
        else{
            return true;
        }
    }



}
