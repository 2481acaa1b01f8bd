package com.valrarix.sunnah.utils;

import java.util.Calendar;

/**
 * A day, month (1-based) and year, used for both Gregorian and Hijri dates.
 */
public class CustomDate {
    public int day, month, year;

    public CustomDate(){}

    public CustomDate(int day, int month, int year){
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /**
     * The Gregorian day before this one. A day outside its month's range (0, negative or past
     * the month's end) is rolled into the neighbouring month first.
     */
    public CustomDate previousGregorianDay(){
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        calendar.add(Calendar.DAY_OF_MONTH, day - 2);
        return new CustomDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.YEAR));
    }
}
