/*
 * Checks that a year of monthly calendar responses, stored through ProcessJson.jsonDataToSQL into
 * a table made by PrayerTimesHelper, can be read back as today's times through
 * getPrayerTimesForToday. year builds the JSON input and storeAndReadToday runs the create, store,
 * commit and read steps in that order. The two tests change the device language and the number of
 * days stored per month.
 */
package com.valrarix.sunnah.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valrarix.sunnah.utils.ProcessJson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimesHelperTest {

    /** A year of calendar responses, one per month, each day with the same times. */
    static String[] year(int dayCount) throws Exception {
        String[] months = new String[12];
        Calendar day = Calendar.getInstance();
        SimpleDateFormat readable = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        for (int m = 0; m < 12; m++) {
            JSONArray data = new JSONArray();
            // Setting year, month and day 1 together keeps the day in range before the month's
            // length is read, so a current day of 31 cannot roll a short month over into the next
            // one.
            day.set(day.get(Calendar.YEAR), m, 1);
            // dayCount caps each month, so with 28 a 31-day month stores only days 1 to 28.
            int days = Math.min(dayCount, day.getActualMaximum(Calendar.DAY_OF_MONTH));
            for (int d = 1; d <= days; d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                JSONObject timings = new JSONObject().put("Fajr", "05:10 (UTC)").put("Sunrise", "06:30 (UTC)")
                        .put("Dhuhr", "12:20 (UTC)").put("Asr", "15:45 (UTC)").put("Sunset", "18:05 (UTC)")
                        .put("Maghrib", "18:05 (UTC)").put("Isha", "19:25 (UTC)");
                // The readable date is written with US month names, e.g. "01 Mar 2024", whatever
                // the device language is.
                data.put(new JSONObject().put("timings", timings)
                        .put("date", new JSONObject().put("readable", readable.format(day.getTime()))));
            }
            months[m] = new JSONObject().put("data", data).toString();
        }
        return months;
    }

    private String[] storeAndReadToday(int dayCount) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrayerTimesHelper helper = new PrayerTimesHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = helper.createNewPrayerDatabaseTable(db, "_Lahore_1_1", context);
        ProcessJson.jsonDataToSQL(context, year(dayCount), table, db);
        // endTransaction commits the rows only when the transaction was first marked successful,
        // and it needs a transaction already open from the helper calls above.
        db.setTransactionSuccessful();
        db.endTransaction();
        assertEquals("_Lahore_1_1", SaveData.getTableName());
        return helper.getPrayerTimesForToday(db);
    }

    @Test
    public void yearOfJsonGivesTodaysTimesOnADeviceInAnotherLanguage() throws Exception {
        Locale language = Locale.getDefault();
        // Under a French default locale, month names differ from the stored English "readable"
        // dates, so today's row must still be found regardless of the device language.
        Locale.setDefault(Locale.FRANCE);
        try {
            assertArrayEquals(new String[]{"05:10", "06:30", "12:20", "15:45", "18:05", "19:25"}, storeAndReadToday(31));
        } finally {
            // The default locale is restored so that later tests in the same JVM are not affected.
            Locale.setDefault(language);
        }
    }

    @Test
    public void tableShorterThanAYearGivesNoTimes() throws Exception {
        // With only 28 days stored per month, the test expects six nulls.
        assertArrayEquals(new String[6], storeAndReadToday(28));
    }
}
