/*
 * Checks the bands of CalculationDateUtil.getTimeFormatText by formatting dates a fixed span
 * before now. Under a minute, minutes, hours and days read as relative text, while 40 days back
 * falls to a yyyy-MM-dd date in the China locale.
 */
package com.calvilor.ingdannews.utils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The relative-time text of a list row: just now, minutes, hours, days, then the date. */
public class CalculationDateUtilRulesTest {

    private static String ago(long millis) {
        return CalculationDateUtil.getTimeFormatText(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void relativeTimeText() {
        long minute = 60 * 1000L, hour = 60 * minute, day = 24 * hour;
        assertEquals("刚刚", ago(30 * 1000L));
        // The spare second or minute keeps each span clear of the unit boundary.
        assertEquals("5分钟前", ago(5 * minute + 1000));
        assertEquals("3小时前", ago(3 * hour + minute));
        assertEquals("2天前", ago(2 * day + hour));
        Date old = new Date(System.currentTimeMillis() - 40 * day);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(old), CalculationDateUtil.getTimeFormatText(old));
    }
}
