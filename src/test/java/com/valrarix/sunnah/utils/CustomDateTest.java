/*
 * Checks CustomDate.previousGregorianDay inside a month, across March 1 in a leap year (to Feb 29)
 * and in a common year (to Feb 28), and across January 1 into the previous year.
 */
package com.valrarix.sunnah.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CustomDateTest {

    private static String previous(int day, int month, int year) {
        CustomDate date = new CustomDate(day, month, year).previousGregorianDay();
        // Day, month and year are joined without zero padding, so June is "6".
        return date.day + "-" + date.month + "-" + date.year;
    }

    @Test
    public void previousDayCrossesMonthAndYearEnds() {
        assertEquals("14-6-2024", previous(15, 6, 2024));
        assertEquals("29-2-2024", previous(1, 3, 2024));
        assertEquals("28-2-2025", previous(1, 3, 2025));
        assertEquals("31-12-2024", previous(1, 1, 2025));
    }
}
