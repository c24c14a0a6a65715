/*
 * Checks DateHelper's remaining-time text for compact yyyyMMddHHmmss targets, its cutting of date
 * and time parts out of timestamp strings, its day count between two timestamps, and its handling
 * of malformed input.
 */
package com.calmebex.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateHelperTest {
    private final DateHelper helper = new DateHelper();

    /**
     * Gives the compact form in the default time zone and drops the milliseconds, so the target
     * can land up to a second earlier than asked.
     */
    private static String compact(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis));
    }

    @Test
    public void remainingTimeDropsLeadingZeroUnitsAndExpires() {
        // The extra 500 ms keeps the shown seconds within two values: 90_061_500 ms is 1 day, 1 h,
        // 1 min and 1.5 s.
        long now = System.currentTimeMillis();
        // the clock moves on while the test runs: the last second may be one less
        assertTrue(helper.remainingTime(compact(now + 90_061_500L)).matches("1天1小时1分[01]秒"));
        // 125.5 s ahead is 2 min 5.5 s; if now ends in .700 the target truncates to 125.3 s away
        // and shows 5 seconds, if it ends in .300 to 124.7 s and shows 4; zero days and hours are
        // left out.
        assertTrue(helper.remainingTime(compact(now + 125_500L)).matches("2分[45]秒"));
        // A target already past gives the expired text rather than a negative duration.
        assertEquals("已过期", helper.remainingTime(compact(now - 5_000L)));
        // Unparseable input yields an empty string instead of an exception.
        assertEquals("", helper.remainingTime("not a time"));
    }

    @Test
    public void timestampPartsAreCut() {
        assertEquals("2016-05-01", DateHelper.extractDatePart("2016-05-01 10:20:30"));
        assertEquals("10:20", DateHelper.extractHourMinute("2016-05-01 10:20:30"));
        assertEquals("05/01", DateHelper.extractMonthDay("2016/05/01 10:20:30"));
        assertEquals("", DateHelper.extractMonthDay("0501"));
        // Only 65 hours lie between these times, 2.7 days, yet the answer is 3, so days are
        // counted by calendar date rather than by elapsed time.
        assertEquals(3, DateHelper.daysBetween("2016-05-01 08:00", "2016-05-04 01:00"));
    }

    @Test
    public void compactTimesAreFormattedOrRejected() {
        // The expected text ends with a space, which is part of what compactToDateTime returns.
        assertEquals("2016-05-01 10:20:30 ", helper.compactToDateTime("20160501102030"));
        assertEquals("", helper.compactToDateTime("2016-05-01"));
        assertEquals(0, helper.parseTime("x", new SimpleDateFormat("yyyy")));
    }
}
