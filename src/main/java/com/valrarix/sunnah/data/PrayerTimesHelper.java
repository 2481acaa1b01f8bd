/*
 * Opens the on-device prayer-times database and manages its tables: onCreate builds only the month
 * table, createPrayerReports adds the reports table on demand, and createNewPrayerDatabaseTable
 * replaces a table under a caller-chosen name and records that name through SaveData. The two
 * lookup methods read that recorded name back, scan the table row by row for a DATE string equal
 * to the one wanted, and return six time strings trimmed to five characters.
 * SaveData.with(context) is called before each SaveData read or write, and the stored table name
 * is the state linking table creation to later lookups.
 */
package com.valrarix.sunnah.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrarix.sunnah.data.PrayerTimesContract.FavoriteBookmarks;
import com.valrarix.sunnah.data.PrayerTimesContract.MonthEntry;
import com.valrarix.sunnah.data.PrayerTimesContract.PrayerReports;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PrayerTimesHelper extends SQLiteOpenHelper {
    /**
     * Kept for the SaveData calls inside the lookup methods, which receive no context of their
     * own.
     */
    Context context;
    private static final String CREATE_MONTH_TABLE =
            "CREATE TABLE "+ MonthEntry.TABLE_NAME+" ("+
                    MonthEntry.ID+" INTEGER PRIMARY KEY   AUTOINCREMENT,"+
                    MonthEntry.MONTH+ " INTEGER ,"+
                    MonthEntry.DATE+ " TEXT ,"+
                    MonthEntry.FAJR+ " TEXT,"+
                    MonthEntry.SUNRISE+ " TEXT,"+
                    MonthEntry.ZUHR+ " TEXT,"+
                    MonthEntry.ASR+ " TEXT,"+
                    MonthEntry.SUNSET+ " TEXT,"+
                    MonthEntry.MAGHRIB+ " TEXT,"+
                    MonthEntry.ISHA+ " TEXT )";
    /**
     * Uses IF NOT EXISTS, so running it on a database that already has the table succeeds without
     * change.
     */
    private static final String CREATE_PRAYER_REPORTS_TABLE =
            "CREATE TABLE IF NOT EXISTS "+ PrayerReports.TABLE_NAME+" ("+
                    PrayerReports.ID+" INTEGER PRIMARY KEY   AUTOINCREMENT,"+
                    PrayerReports.MONTH+ " INTEGER ,"+
                    PrayerReports.WEEK+ " INTEGER ,"+
                    PrayerReports.DATE+ " TEXT ,"+
                    PrayerReports.FAJR+ " INTEGER,"+
                    PrayerReports.ZUHR+ " INTEGER,"+
                    PrayerReports.ASR+ " INTEGER,"+
                    PrayerReports.MAGHRIB+ " INTEGER,"+
                    PrayerReports.ISHA+ " INTEGER )";
    private static final String CREATE_FAVORITE_BOOKMARKS_TABLE =
            "CREATE TABLE IF NOT EXISTS "+ FavoriteBookmarks.TABLE_NAME+" ("+
                    FavoriteBookmarks.ID+" INTEGER PRIMARY KEY   AUTOINCREMENT,"+
                    FavoriteBookmarks.FLAG+ " INTEGER ,"+
                    FavoriteBookmarks.FRAGMENT_NAME+ " TEXT ,"+
                    FavoriteBookmarks.ARGUMENTS+ " TEXT  )";

    private static final String SQL_DELETE_MONTH =
            "DROP TABLE IF EXISTS " + MonthEntry.TABLE_NAME;

    private static final String SQL_DELETE_PRAYER_REPORTS =
            "DROP TABLE IF EXISTS " + PrayerReports.TABLE_NAME;

    private static final String SQL_DELETE_FAVORITE_BOOKMARKS =
            "DROP TABLE IF EXISTS " + FavoriteBookmarks.TABLE_NAME;

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "PrayerTimesDatabase.db";

    public PrayerTimesHelper(Context context) {
        // The version passed here is what triggers onUpgrade or onDowngrade when it differs from
        // the one stored in the database file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created; the reports table and any
        // custom-named prayer table are not made here and need their own calls.
        db.execSQL(CREATE_MONTH_TABLE);
    }
    /**
     * Returns true when the CREATE statement runs without an SQLiteException, which includes the
     * case where the table already existed; such an exception is caught and reported as false
     * rather than thrown.
     */
    public boolean createPrayerReports(SQLiteDatabase db) {
        boolean tableExists=false;
        try {
            db.execSQL(CREATE_PRAYER_REPORTS_TABLE);
            tableExists=true;
        }catch (SQLiteException SE){
            tableExists=false;
        }
        return tableExists;
    }
    public String createNewPrayerDatabaseTable(SQLiteDatabase sqLiteDatabase, String tableName, Context context) {
        SaveData.with(context);
        //prepare the SQL statement to drop the existing prayers table
        final String DROP_TABLE = "DROP TABLE IF EXISTS " + tableName ;
        //drop the existing table
        sqLiteDatabase.execSQL(DROP_TABLE);
        // Dropping first means an old table of the same name loses its rows; the drop sits outside
        // this try, so only a failing CREATE turns into a null return.
        try {
            // Same columns and types as the month table, so the lookup methods can read either one
            // through MonthEntry names.
            final String CREATE_PRAYER_TABLE="CREATE TABLE IF NOT EXISTS "+ tableName+" ("+ MonthEntry.ID+" INTEGER PRIMARY KEY   AUTOINCREMENT,"+ MonthEntry.MONTH+ " INTEGER ,"+ MonthEntry.DATE+ " TEXT ,"+ MonthEntry.FAJR+ " TEXT,"+ MonthEntry.SUNRISE+ " TEXT,"+ MonthEntry.ZUHR+ " TEXT,"+ MonthEntry.ASR+ " TEXT,"+ MonthEntry.SUNSET+ " TEXT,"+ MonthEntry.MAGHRIB+ " TEXT,"+ MonthEntry.ISHA+ " TEXT )";
            //Create the new table
            sqLiteDatabase.execSQL(CREATE_PRAYER_TABLE);

        } catch (SQLiteException e) {
            // On failure the name is not recorded, so lookups keep using whatever table name
            // SaveData held before.
            return null;
        }
        //take note of the table name
        SaveData.setTableName(tableName);
        return tableName;
    }
    /**
     *  this method gives back prayer-time strings corresponding to
     *  today's date given the provided database
     *
     * @param sqLiteDatabase database holding the stored prayer-times table
     * @return String[] of prayer-times for today including sunrise-time
     */
    public String[] getPrayerTimesForToday(SQLiteDatabase sqLiteDatabase){
        // Six slots in the order fajr, sunrise, zuhr, asr, maghrib, isha; a slot left unfilled
        // stays null, which is what a caller gets when no row matches.
        String[] prayerTimes=new String[6];
        //get today's timestamp
        long timestamp = System.currentTimeMillis();
        //make a simple date format, in English as the DATE column holds it
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        //get the current date
        String currentDate = sdf.format(timestamp);

            SaveData.with(context);
            String tableName= SaveData.getTableName();
            // A stored name of "none" skips the query and returns the all-null array.
            if(!tableName.equals("none")) {
                Cursor c = sqLiteDatabase.rawQuery("select * from " + tableName, null);
                c.moveToFirst();
                // Tables with fewer than 365 rows are not searched, which also keeps the do-while
                // from reading a row of an empty cursor.
                if (c.getCount() >= 365) {
                    c.moveToFirst();
                    do {
                        // Every row is read in turn until a DATE matches, so the cost grows with
                        // the table size.
                        String rowDate = c.getString(c.getColumnIndex(MonthEntry.DATE));
                        // Today's date string must equal the stored DATE exactly ("dd MMM yyyy").
                        if (currentDate.equals(rowDate)) {
                            //today's date matched, collect today's prayer times
                            String fajrString = c.getString(c.getColumnIndex(MonthEntry.FAJR));
                            //keep only the first five characters
                            prayerTimes[0] = fajrString.substring(0, 5);
                            //now do the same for the rest of the prayers' time-strings
                            String sunriseString = c.getString(c.getColumnIndex(MonthEntry.SUNRISE));
                            // Each stored time must be at least five characters long or substring
                            // throws; "05:12 xyz" becomes "05:12".
                            prayerTimes[1] = sunriseString.substring(0, 5);

                            String zuhrString = c.getString(c.getColumnIndex(MonthEntry.ZUHR));
                            prayerTimes[2] = zuhrString.substring(0, 5);

                            String asrString = c.getString(c.getColumnIndex(MonthEntry.ASR));
                            prayerTimes[3] = asrString.substring(0, 5);

                            String maghribString = c.getString(c.getColumnIndex(MonthEntry.MAGHRIB));
                            prayerTimes[4] = maghribString.substring(0, 5);

                            String ishaString = c.getString(c.getColumnIndex(MonthEntry.ISHA));
                            prayerTimes[5] = ishaString.substring(0, 5);

                            // The cursor is closed on both exit paths: here on a match, and after
                            // the loop when none matched.
                            c.close();
                            return prayerTimes;
                        }
                    } while (c.moveToNext());

                }
                c.close();
            }
        return prayerTimes;
    }
    /**
     * Same search as getPrayerTimesForToday but for a caller-supplied date, which must equal the
     * stored DATE text exactly. Unlike the today variant, a table under 365 rows also marks prayer
     * data as unavailable in SaveData.
     */
    public String[] getPrayerTimesForDay(SQLiteDatabase sqLiteDatabase, String date){
        String[] prayerTimes=new String[6];
        SaveData.with(context);
        String tableName= SaveData.getTableName();
        if(!tableName.equals("none")) {
            Cursor c = sqLiteDatabase.rawQuery("select * from " + tableName, null);
            c.moveToFirst();
            if (c.getCount() >= 365) {
                c.moveToFirst();
                do {
                    String rowDate = c.getString(c.getColumnIndex(MonthEntry.DATE));
                    if (date.equals(rowDate)) {
                        //the requested date matched, collect its prayer times
                        String fajrString = c.getString(c.getColumnIndex(MonthEntry.FAJR));
                        //keep only the first five characters
                        prayerTimes[0] = fajrString.substring(0, 5);
                        //now do the same for the rest of the prayers' time-strings
                        String sunriseString = c.getString(c.getColumnIndex(MonthEntry.SUNRISE));
                        prayerTimes[1] = sunriseString.substring(0, 5);

                        String zuhrString = c.getString(c.getColumnIndex(MonthEntry.ZUHR));
                        prayerTimes[2] = zuhrString.substring(0, 5);

                        String asrString = c.getString(c.getColumnIndex(MonthEntry.ASR));
                        prayerTimes[3] = asrString.substring(0, 5);

                        String maghribString = c.getString(c.getColumnIndex(MonthEntry.MAGHRIB));
                        prayerTimes[4] = maghribString.substring(0, 5);

                        String ishaString = c.getString(c.getColumnIndex(MonthEntry.ISHA));
                        prayerTimes[5] = ishaString.substring(0, 5);

                        c.close();
                        return prayerTimes;
                    }
                } while (c.moveToNext());

            }else {
                // Of the two lookups, only this one sets the flag; a full table with no matching
                // date leaves it unchanged and still returns all nulls.
                SaveData.setPrayerDataAvailable(false);
            }
            c.close();
        }
        return prayerTimes;
    }
    public void reset(SQLiteDatabase db){
        // Drops and recreates only the table literally named month, emptying it; a custom-named
        // table recorded in SaveData is left alone.
        db.execSQL("DROP TABLE IF EXISTS month");
        // Create the table
        db.execSQL(CREATE_MONTH_TABLE);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // discard the month table and start over
        db.execSQL(SQL_DELETE_MONTH);
        // Only the month table is dropped here; prayer_reports and favorite_bookmarks keep their
        // rows across a version change.
        onCreate(db);
    }
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The default SQLiteOpenHelper behaviour throws an SQLiteException, so opening a database
        // stored with a higher version than DATABASE_VERSION fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }

}
