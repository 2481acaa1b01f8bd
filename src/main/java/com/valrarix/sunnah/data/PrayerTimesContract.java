/*
 * Names the SQLite tables and columns used by the prayer-times helper, so SQL strings and cursor
 * lookups share one spelling for each name.
 */
package com.valrarix.sunnah.data;

import android.provider.BaseColumns;

public final class PrayerTimesContract {

    public PrayerTimesContract(){

    }

    /**
     * Column set for one day of prayer times; the helper also reuses these names when it builds a
     * replacement table under another name. TABLE_NAME and MONTH are both "month", one naming the
     * table and the other its column.
     */
    public static abstract class MonthEntry implements BaseColumns{
        public static final String TABLE_NAME="month";
        public static final String ID="id";
        public static final String MONTH="month";
        public static final String DATE="date";
        public static final String FAJR="fajr";
        public static final String SUNRISE="sunrise";
        public static final String ZUHR="zuhr";
        public static final String ASR="asr";
        public static final String SUNSET="sunset";
        /**
         * The stored column name is "magrib" whatever the constant is called, and existing
         * databases hold that spelling.
         */
        public static final String MAGHRIB="magrib";
        public static final String ISHA="isha";
    }

    public static abstract class PrayerReports implements BaseColumns{
        public static final String TABLE_NAME="prayer_reports";
        public static final String ID="id";
        public static final String WEEK="week";
        public static final String MONTH="month";
        public static final String DATE="date";
        public static final String FAJR="fajr";
        public static final String ZUHR="zuhr";
        public static final String ASR="asr";
        public static final String MAGHRIB="magrib";
        public static final String ISHA="isha";
    }

    public static abstract class FavoriteBookmarks implements BaseColumns{
        public static final String TABLE_NAME="favorite_bookmarks";
        public static final String ID="id";
        public static final String FLAG="flag";
        public static final String FRAGMENT_NAME="fragment_name";
        public static final String ARGUMENTS="arguments";
    }
}
