/*
 * Checks HijriCalendar's Gregorian-to-Hijri and Hijri-to-Gregorian conversions under the day
 * adjustment stored in SaveData. Each helper stores the adjustment before converting, after
 * SaveData has been bound to the application. With no adjustment, 11 March 2024 is 1 Ramadan 1445,
 * and shifts of one or two days are checked across month and year ends.
 */
package com.valrarix.sunnah.fragments;

import static org.junit.Assert.assertEquals;

import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.utils.CustomDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HijriCalendarTest {

    private static void assertDate(int day, int month, int year, CustomDate date) {
        // The whole date is compared as one "d-m-y" string, so a failure shows all three parts at
        // once.
        assertEquals(day + "-" + month + "-" + year, date.day + "-" + date.month + "-" + date.year);
    }

    private static CustomDate toHijri(int adjustment, int day, int month, int year) {
        SaveData.setDateAdjustment(adjustment);
        return HijriCalendar.convertGregoryDateToHijriDate(new CustomDate(day, month, year));
    }

    private static CustomDate toGregorian(int adjustment, int day, int month, int year) {
        SaveData.setDateAdjustment(adjustment);
        return HijriCalendar.convertHijriToGreg(new CustomDate(day, month, year));
    }

    @Test
    public void gregorianToHijriMovesByTheAdjustmentAcrossMonthAndYearEnds() {
        SaveData.with(RuntimeEnvironment.getApplication());
        assertDate(1, 9, 1445, toHijri(0, 11, 3, 2024));
        // 10 March 2024 is the last day (29th) of Shaban 1445
        assertDate(1, 9, 1445, toHijri(1, 10, 3, 2024));
        // One day back from 1 Ramadan lands on 29 Shaban, the last day of month 8.
        assertDate(29, 8, 1445, toHijri(-1, 11, 3, 2024));
        // 7 July 2024 is 30 Dhul-Hijjah 1445, 8 July 1 Muharram 1446
        assertDate(1, 1, 1446, toHijri(1, 7, 7, 2024));
        // Two days before 1 Muharram 1446 is 29 Dhul-Hijjah, since 30 Dhul-Hijjah is one day
        // before.
        assertDate(29, 12, 1445, toHijri(-2, 8, 7, 2024));
    }

    @Test
    public void hijriToGregorianMovesByTheAdjustmentAcrossMonthAndYearEnds() {
        SaveData.with(RuntimeEnvironment.getApplication());
        assertDate(11, 3, 2024, toGregorian(0, 1, 9, 1445));
        // In this direction the adjustment moves the result the other way, so +1 turns 1 Ramadan
        // into 10 March rather than 12 March.
        assertDate(10, 3, 2024, toGregorian(1, 1, 9, 1445));
        // 1 Rajab 1446 is 1 January 2025, 29 Jumada al-Thani 31 December 2024
        assertDate(31, 12, 2024, toGregorian(1, 1, 7, 1446));
        // With -1, 29 Jumada al-Thani moves one day past 31 December into the next Gregorian year.
        assertDate(1, 1, 2025, toGregorian(-1, 29, 6, 1446));
    }
}
