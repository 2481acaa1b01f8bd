/*
 * Copies a year of daily prayer times from JSON text into SQLite, one row per day. Both methods
 * begin a transaction on the database passed in and walk finalData entries 0 to 11 as months 1 to
 * 12. For each day they read the readable date and seven timings and insert them. Neither method
 * ends the transaction, so committing or rolling back happens outside them. The first overload
 * always inserts into a table named month; the second takes the table name as a parameter.
 */
package com.valrarix.sunnah.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessJson {
    /**
     * finalData needs at least 12 entries. Each must be a JSON object whose data array holds
     * objects with date.readable and with timings for Fajr, Dhuhr, Asr, Maghrib, Isha, Sunrise and
     * Sunset. A missing key throws JSONException, and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void jsonDataToSQL(Context context, String[] finalData, int currentMonth, SQLiteDatabase prayerTimesDatabase) throws JSONException, SQLiteException {
        prayerTimesDatabase.beginTransaction();
        for (int j = 0; j < 12; j++) {
            // Month numbers are 1-based: entry 0 is stored as month 1 and entry 11 as month 12.
            int month = j + 1;
            JSONObject data = new JSONObject(finalData[j]);
            JSONArray dataArray = data.getJSONArray("data");
            for (int row = 0; row < dataArray.length(); row++) {
                JSONObject jsonObject = dataArray.getJSONObject(row);
                JSONObject dateObject = jsonObject.getJSONObject("date");
                String date = dateObject.getString("readable");
                JSONObject timings = jsonObject.getJSONObject("timings");
                String fajr = timings.getString("Fajr");
                // The JSON key Dhuhr is stored in the zuhr column, and Maghrib in magrib.
                String zuhr = timings.getString("Dhuhr");
                String asr = timings.getString("Asr");
                String magrib = timings.getString("Maghrib");
                String isha = timings.getString("Isha");
                String sunrise = timings.getString("Sunrise");
                String sunset = timings.getString("Sunset");
                ContentValues values = new ContentValues();
                values.put("month",month);
                values.put("date",date);
                values.put("fajr",fajr);
                values.put("sunrise",sunrise);
                values.put("zuhr",zuhr);
                values.put("asr",asr);
                values.put("sunset",sunset);
                values.put("magrib",magrib);
                values.put("isha",isha);

                // insert returns -1 on failure instead of throwing, so this check turns that into
                // a SQLiteException that stops the loop with the transaction still open.
                if((prayerTimesDatabase.insert("month", null, values)) == -1)
                    throw new SQLiteException("Error inserting into database");


            }
        }
    }

    /**
     * Parses the same way as the overload above, but inserts into tableName, which needs the
     * columns month, date, fajr, sunrise, zuhr, asr, sunset, magrib and isha.
     */
    public static void jsonDataToSQL(Context context, String[] finalData, String tableName, SQLiteDatabase prayerTimesDatabase) throws JSONException, SQLiteException {
        prayerTimesDatabase.beginTransaction();
        for (int j = 0; j < 12; j++) {
            int currentMonth = j + 1;
            JSONObject data = new JSONObject(finalData[j]);
            JSONArray dataArray = data.getJSONArray("data");
            for (int row = 0; row < dataArray.length(); row++) {
                JSONObject jsonObject = dataArray.getJSONObject(row);
                JSONObject dateObject = jsonObject.getJSONObject("date");
                String date = dateObject.getString("readable");
                JSONObject timings = jsonObject.getJSONObject("timings");
                String fajr = timings.getString("Fajr");
                String zuhr = timings.getString("Dhuhr");
                String asr = timings.getString("Asr");
                String magrib = timings.getString("Maghrib");
                String isha = timings.getString("Isha");
                String sunrise = timings.getString("Sunrise");
                String sunset = timings.getString("Sunset");

                ContentValues values = new ContentValues();
                values.put("month",currentMonth);
                values.put("date",date);
                values.put("fajr",fajr);
                values.put("sunrise",sunrise);
                values.put("zuhr",zuhr);
                values.put("asr",asr);
                values.put("sunset",sunset);
                values.put("magrib",magrib);
                values.put("isha",isha);

                // A failed insert raises SQLiteException here as well.
                if((prayerTimesDatabase.insert(tableName, null, values)) == -1)
                    throw new SQLiteException("Error inserting into database");
            }
        }
    }
}
