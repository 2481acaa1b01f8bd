/*
 * Downloads the twelve monthly prayer-time calendars of the current year from the Aladhan calendar
 * API and stores them in a SQLite table named after the saved city, school and calculation method.
 * It then copies today's times, plus warning times derived from them, into SaveData.
 * onHandleIntent sets a static running flag and starts an AsyncTask: onPreExecute turns on Wi-Fi
 * and builds the table name, doInBackground fetches the months one after another, and
 * onPostExecute writes the JSON into the database. onPostExecute then refreshes today's values,
 * broadcasts the outcome and clears the flag.
 */
package com.valrarix.sunnah.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.valrarix.sunnah.data.PrayerTimesHelper;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.utils.ProcessJson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONException;

public class PrayerDataFetchingService extends IntentService {

    /**
     * Action of the broadcast sent from onPostExecute; the intent carries a boolean "status"
     * extra.
     */
    public static final String PRAYER_DATA_MESSAGE = "com.valrarix.sunnah.MESSAGE_PRAYER_DATA";
    /**
     * This static flag is set when an intent is handled and cleared in onPostExecute. It outlives
     * onDestroy, which runs as soon as onHandleIntent has started the task.
     */
    private static boolean isServiceRunning;
    /**
     * Written in onPreExecute and read in onPostExecute, so the anonymous task and the service
     * share this one field.
     */
    String tableName = "";

    public PrayerDataFetchingService() {
        // Android creates the service through this no-argument constructor; the name labels the
        // IntentService worker thread.
        super("PrayerDataFetchingService");
    }

    private PrayerDataFetchingService(String name) {
        super(name);
    }

    public static boolean isServiceRunning() {
        // True from the moment an intent is handled until onPostExecute has sent its broadcast.
        return isServiceRunning;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set before the task is created, so a check made right after handling already sees a
        // fetch in progress.
        isServiceRunning = true;
        prayerDataTask();
    }

    //Loads the monthly prayer calendars of the current year asynchronously
    void prayerDataTask() {
        // Binds SaveData to this context before onPreExecute reads city, school and method from
        // it.
        SaveData.with(this);
        // The Boolean result is true only when all twelve month bodies arrived non-empty.
        new AsyncTask<Void, Void, Boolean>() {
            boolean status;
            int currentMonth;
            // Holds the raw JSON text of each month, where index i is month i+1.
            String[] finalData;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // May block the calling thread for five seconds while Wi-Fi comes up.
                turnOnWifi();
                status = false;
                currentMonth = 0;
                finalData = new String[12]; // for monthly calendar data of prayer times
                // Spaces, commas and hyphens are stripped, so a city of "Kuala Lumpur, Malaysia"
                // with school 1 and method 3 gives "_KualaLumpurMalaysia_1_3".
                tableName = "_" + SaveData.getCurrentCity().replace(" ", "").replace(",", "").replace("-", "") + "_" + SaveData.getSchool() + "_" + SaveData.getCalculationMethod();
                SaveData.setTableName(tableName);
            }

            @Override
            protected Boolean doInBackground(Void... objects) {
                // Read once, so every month's request uses the same method and school.
                int method = SaveData.getCalculationMethod();
                int school = SaveData.getSchool();
                int i = 0;
                String monthInString = "";
                for (; i < 12 ; i++){
                    try {
                        currentMonth = i+1;
                        Calendar cal = new GregorianCalendar();
                        Date date = cal.getTime();
                        long timeStamp = date.getTime();
                        // The API's month parameter is 1-based, so i of 0 requests month 1.
                        monthInString = "" + currentMonth;
                        String year;
                        // Pattern "y" formats the full year number of the current clock, not a
                        // two-digit year.
                        SimpleDateFormat formatter = new SimpleDateFormat("y");
                        year = formatter.format(timeStamp);
                        Uri.Builder builder = new Uri.Builder();
                        // The timezone is the device's default zone ID, such as "Europe/London",
                        // so the returned times are local to the device setting.
                        builder.scheme("https")
                                .authority("api.aladhan.com")
                                .appendPath("calendar")
                                .appendQueryParameter("latitude", SaveData.getLatitude() + "")
                                .appendQueryParameter("longitude", SaveData.getLongitude() + "")
                                .appendQueryParameter("timezonestring", TimeZone.getDefault().getID())
                                .appendQueryParameter("method", method+"")
                                .appendQueryParameter("month", monthInString)
                                .appendQueryParameter("year", year)
                                .appendQueryParameter("school", school+"");
                        URL url = new URL(builder.toString());
                        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                        httpURLConnection.setRequestMethod("GET");

                        httpURLConnection.connect();
                        int responses_code = httpURLConnection.getResponseCode();
                        // Only HTTP 200 fills a slot; any other code leaves finalData[i] null,
                        // which fails the check after the loop.
                        if (responses_code == HttpURLConnection.HTTP_OK) {
                            finalData[i] = "";
                            InputStream inputStream = httpURLConnection.getInputStream();
                            if(inputStream == null)
                                status = false;
                            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                            String currentLine = "";
                            // readLine drops line breaks, so the body is joined into one string,
                            // which does not change the JSON it holds.
                            while ( (currentLine = br.readLine()) != null){
                                finalData[i] = finalData[i] + currentLine;
                            }
                            br.close();

                            // This per-month status is overwritten on every pass and again after
                            // the loop, so only the final check decides the result.
                            if(finalData[i].length() == 0)
                                status = false;
                            else
                                status = true;

                        }
                        else {
                            status = false;
                        }
                        httpURLConnection.disconnect();
                        // A half-second pause spaces out the twelve requests; an interrupt here
                        // lands in the catch below.
                        Thread.sleep(500);


                    }catch (MalformedURLException e){
                        status = false;
                        break;
                    }
                    catch (IOException | InterruptedException e) {
                        // A malformed URL, an I/O failure or an interrupt ends the loop, so the
                        // remaining months stay null and the result is false.
                        status = false;
                        break;
                    }
                }
                // Every month must have come: a failed month leaves its slot null or empty.
                if(!Arrays.asList(finalData).contains(null) && !Arrays.asList(finalData).contains(""))
                    status = true;
                else
                    status = false;
                return new Boolean(status);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // On a false result the database is left alone and status keeps the false value
                // set in doInBackground, which is then broadcast.
                if(aBoolean){
                    PrayerTimesHelper prayerTimesHelper = new PrayerTimesHelper(PrayerDataFetchingService.this);
                    SQLiteDatabase prayerTimesDatabase = prayerTimesHelper.getWritableDatabase();
                    prayerTimesHelper.createNewPrayerDatabaseTable(prayerTimesDatabase, tableName, PrayerDataFetchingService.this);
                    if(tableName != null){
                        try {
                            // Parses all twelve months of JSON and inserts their rows into
                            // tableName.
                            ProcessJson.jsonDataToSQL(getApplicationContext(), finalData,tableName, prayerTimesDatabase);
                            status = true;
                        }catch (JSONException e) {
                            e.printStackTrace();
                            status = false;
                        }
                        catch (SQLiteConstraintException sqLiteConstraintException){
                            status = false;
                        }catch(SQLiteException sqLiteException){
                            status = false;
                        }catch (Exception e){
                            status = false;
                        }
                        finally {
                            // Only a true status commits; otherwise endTransaction rolls back
                            // whatever the open transaction wrote.
                            if(status)
                                prayerTimesDatabase.setTransactionSuccessful();
                            prayerTimesDatabase.endTransaction();
                            // Recorded so that getDataReady reads the table only after a
                            // successful write.
                            SaveData.setPrayerDataAvailable(status);
                            prayerTimesDatabase.close();
                            prayerTimesHelper.close();
                        }
                    }else {
                        status = false;
                    }
                }

                // Runs whether or not this fetch succeeded, so today's values come from whichever
                // table data is already marked available.
                try {
                    SaveData.setIsUpdatePending(false);
                    getDataReady();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(PRAYER_DATA_MESSAGE);
                intent.putExtra("status", status);
                sendBroadcast(intent);
                // Cleared after the broadcast, just before the service stops itself.
                isServiceRunning = false;
                stopSelf();
            }
        }.execute();
    }

    void turnOnWifi(){
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // Waits five seconds only when Wi-Fi had to be switched on; if it is already on, the
        // method returns at once.
        if ( !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            SystemClock.sleep(5000);
        }
    }

    // prayer data is ready so save them in SaveData
    void getDataReady() throws IOException {
        // current date
        long timeStamp = System.currentTimeMillis();
        // Day, short month name and year; the month name follows the default locale.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy");
        SQLiteDatabase prayerTimesDatabase = null;
        PrayerTimesHelper prayerTimesHelper = new PrayerTimesHelper(getApplicationContext());
        String currentDate = dateFormatter.format(timeStamp);

        //set the values of prayer times for the day, and current date
        if(SaveData.isPrayerDataAvailable()) {
            // "none" marks a date that was never stored, and any stored date other than today is
            // replaced.
            if(SaveData.getCurrentDate().equals("none") || !SaveData.getCurrentDate().equals(currentDate))
                SaveData.setCurrentDate(currentDate);
            // fetch today's data from DB
            prayerTimesDatabase = prayerTimesHelper.getReadableDatabase();
            // This read transaction is ended by the cleanup block at the end of the method.
            prayerTimesDatabase.beginTransaction();
            if(prayerTimesDatabase != null){
                // Slots are 0 Fajr, 1 sunrise, 2 Zuhr, 3 Asr, 4 Maghrib, 5 Isha. Each end warning
                // is 30 minutes before the next event, so Isha ends relative to Fajr and Fajr
                // relative to sunrise.
                String[] todayPrayerTimes = prayerTimesHelper.getPrayerTimesForToday(prayerTimesDatabase);
                SaveData.setIshaEnd(getWarningTime(todayPrayerTimes[0]));
                SaveData.setFajr(todayPrayerTimes[0]);
                SaveData.setFajrEnd(getWarningTime(todayPrayerTimes[1]));
                SaveData.setSunrise(todayPrayerTimes[1]);
                SaveData.setZuhr(todayPrayerTimes[2]);
                SaveData.setZuhrEnd(getWarningTime(todayPrayerTimes[3]));
                SaveData.setAsr(todayPrayerTimes[3]);
                SaveData.setAsrEnd(getWarningTime(todayPrayerTimes[4]));
                SaveData.setMagrib(todayPrayerTimes[4]);
                SaveData.setIsha(todayPrayerTimes[5]);
                SaveData.setMagribEnd(getWarningTime(todayPrayerTimes[5]));
            }
        }
        else
            SaveData.setPrayerDataAvailable(false);

        // Only non-null when data was available, so cleanup runs only in that case.
        if(prayerTimesDatabase != null){
            prayerTimesDatabase.endTransaction();
            prayerTimesDatabase.close();
            prayerTimesHelper.close();
        }
    }

    // returns the time 30 minutes before the given HH:mm time
    String getWarningTime(String prayerTime){
        // Returns "" for null input or input without a colon; non-numeric parts throw
        // NumberFormatException.
        if(prayerTime != null && prayerTime.contains(":") ) {
            String warningTime = "";
            String[] time = prayerTime.split(":");
            int hour = Integer.parseInt(time[0]);
            int minute = Integer.parseInt(time[1]);
            // For "00:10", minute becomes -20 and then 40, hour becomes -1 and then 23, so the
            // result is "23:40".
            minute = minute - 30;
            if(minute < 0){
                minute += 60;
                if(--hour < 0)
                    hour += 24;
            }
            warningTime = hour + ":" + minute;
            // Each check overwrites the last, so the last one that applies wins: hour 4 and minute
            // 5 pass through "04:5" and "4:05" to end at "04:05".
            if(hour < 10){
                warningTime = "0" + hour + ":" + minute;
            }
            if(minute < 10){
                warningTime = hour + ":0" + minute;
            }
            if(hour < 10 && minute < 10){
                warningTime = "0" + hour + ":0" + minute;
            }
            return warningTime;
        }
        return "";
    }
}
