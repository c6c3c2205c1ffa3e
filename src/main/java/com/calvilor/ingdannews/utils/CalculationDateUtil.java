/*
 * Turns a Date into a relative-time label by comparing it with the current clock.
 */
package com.calvilor.ingdannews.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalculationDateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 距现在的时间差：刚刚、N分钟前、N小时前、N天前，一个月以上显示日期。
     * 稍晚于现在的时间（两端时钟不一致）也显示"刚刚"。
     */
    public static String getTimeFormatText(Date date) {
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        }
        // Each count is floored by integer division, e.g. 119 minutes gives 1小时前, and 29.9 days
        // still gives 29天前.
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
