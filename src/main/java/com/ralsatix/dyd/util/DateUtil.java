package com.ralsatix.dyd.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralsatix.dyd.DydApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them ("yyyy-MM-dd HH:mm:ss"), compared with the server clock.
 */
public class DateUtil {

    private static final String TAG = DateUtil.class.getSimpleName();

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static Date parse(String date) throws ParseException {
        return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.CHINA).parse(date);
    }

    /**
     * True when a time of day lies within the daily hours from start to end, both ends included.
     * Hours whose end is before their start, such as 22:00 to 02:00, run past midnight.
     */
    public static boolean isWithinDailyHours(long start, long end, long time) {
        return start <= end ? (time >= start && time <= end) : (time >= start || time <= end);
    }

    /**
     * True when the end time has already passed on the server clock
     * (DydApplication.getLocalTimeClock).
     */
    public static boolean checkEndTimeBeforeServerTime(String endTime) throws ParseException {
        return parse(endTime).getTime() < DydApplication.getLocalTimeClock();
    }

    /**
     * An order's date told against the server time: "今天 HH:mm", "昨天 HH:mm", "MM-dd HH:mm" within
     * the year, else "yyyy-MM-dd HH:mm". A date that does not parse is shown as it came.
     *
     * @param serverTime server time in ms; -1 (none received yet) means the device clock
     */
    public static String formatOrderDate(Context context, long serverTime, String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        Date d;
        try {
            d = parse(date);
        } catch (ParseException e) {
            XXLog.w(TAG, "formatOrderDate: " + date);
            return date;
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(serverTime > 0 ? serverTime : System.currentTimeMillis());
        Calendar then = Calendar.getInstance();
        then.setTime(d);

        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(d);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return "今天 " + time;
            } else if (days == 1) {
                return "昨天 " + time;
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(d);
        }
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + time;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(d);
    }
}
