package com.zenbefen.android.factory.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the screens show them.
 */
public class DataConvertUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String timestampToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String getNowTime(String pattern) {
        return timestampToString(System.currentTimeMillis(), pattern);
    }

    /** "刚刚", "N分钟前", "N小时前" within a day, else the date in pattern. */
    public static String getRefrshTime(long millis, String pattern) {
        long ago = System.currentTimeMillis() - millis;
        if (ago >= 0 && ago < MINUTE) {
            return "刚刚";
        } else if (ago >= 0 && ago < HOUR) {
            return ago / MINUTE + "分钟前";
        } else if (ago >= 0 && ago < DAY) {
            return ago / HOUR + "小时前";
        }
        return timestampToString(millis, pattern);
    }

    /** As getRefrshTime, with month, day and time for older reports. */
    public static String getRefrshRoadTime(long millis) {
        return getRefrshTime(millis, "MM月dd日 HH:mm");
    }

    /** A duration in seconds as "m:ss", or "h:mm:ss" from an hour on. */
    public static String getAudioTime(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    /** "今天", "明天" or "后天" for a date 0, 1 or 2 days from today; "" otherwise. */
    public static String getDaysBetween(Date date) {
        if (date == null) {
            return "";
        }
        long days = (noonOf(date) - noonOf(new Date())) / DAY;
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "明天";
        } else if (days == 2) {
            return "后天";
        }
        return "";
    }

    private static long noonOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
