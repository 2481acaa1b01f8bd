/*
 * Robolectric tests of PrayerDataFetchingService: the warning-time arithmetic, a yearly fetch that
 * fills a database table and today's times in SaveData, a second fetch that cannot reach the
 * server, and a calculation method the calendar answers only with errors. Each fetch test writes
 * its settings into SaveData before building the intent service and handling an intent. It then
 * runs the queued background work and the main looper to their end. Results are read back from
 * SaveData, from the PrayerTimesHelper database and from the broadcasts the service sends.
 */
package com.valrarix.sunnah.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.valrarix.sunnah.data.PrayerTimesHelper;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrayerDataFetchingServiceTest {

    @Test
    public void warningTimeIsHalfAnHourBefore() {
        PrayerDataFetchingService service = new PrayerDataFetchingService();
        // Thirty minutes back within the same hour.
        assertEquals("12:15", service.getWarningTime("12:45"));
        // Going back crosses the hour, so 05:05 borrows an hour and becomes 04:35.
        assertEquals("04:35", service.getWarningTime("05:05"));
        // Going back crosses midnight and wraps to the previous day's 23:40.
        assertEquals("23:40", service.getWarningTime("00:10"));
        // A missing time gives an empty string rather than an exception.
        assertEquals("", service.getWarningTime(null));
    }

    @Test
    public void fetchesTheYearAndSetsTodaysTimes() throws Exception {
        // Blocks until StubServer reports it is ready, so the fetch does not run before the server
        // it talks to is up.
        StubServer.awaitReady();
        Application app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        SaveData.with(app);
        SaveData.setLatitude(31.5204f);
        SaveData.setLongitude(74.3587f);
        SaveData.setCurrentCity("Lahore, PK");
        SaveData.setSchool(1);
        SaveData.setCalculationMethod(1);
        // AsyncTask work is queued on this paused executor and runs only at runAll(), so the test
        // can look at the service while the fetch is still pending.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);

        // The OS ends the service once the intent is handled; the fetch goes on and counts as running
        Robolectric.buildIntentService(PrayerDataFetchingService.class, new Intent()).create().handleIntent().destroy();
        // The intent has been handled and the service destroyed, but the queued fetch has not run,
        // and the service must still report itself running.
        assertTrue(PrayerDataFetchingService.isServiceRunning());
        background.runAll();
        // Idling the main looper delivers what the background work posted back; only after both
        // steps may the running flag be false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrayerDataFetchingService.isServiceRunning());

        // The expected name is the city with its comma and space dropped, followed by the school
        // and then the method, each after an underscore.
        assertEquals("_LahorePK_1_1", SaveData.getTableName());
        SQLiteDatabase db = new PrayerTimesHelper(app).getReadableDatabase();
        Cursor rows = db.rawQuery("select count(*) from " + SaveData.getTableName(), null);
        rows.moveToFirst();
        // One row per day of the current year: 365, or 366 in a leap year, as
        // getActualMaximum(DAY_OF_YEAR) gives.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR), rows.getInt(0));
        rows.close();
        assertTrue(SaveData.isPrayerDataAvailable());

        // Karachi method, Hanafi school, today at the saved position (as the service sent it)
        CalculationParameters parameters = CalculationMethod.KARACHI.getParameters();
        parameters.madhab = Madhab.HANAFI;
        // The expected times are computed for today's date from the same coordinates, with method
        // 1 taken as Karachi and school 1 as Hanafi.
        PrayerTimes today = new PrayerTimes(new Coordinates(31.5204, 74.3587), DateComponents.from(new Date()), parameters);
        // Times are compared as 24-hour "HH:mm" text in the default time zone, the form SaveData
        // holds them in.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        assertEquals(time.format(today.fajr), SaveData.getFajr());
        assertEquals(time.format(today.sunrise), SaveData.getSunrise());
        assertEquals(time.format(today.dhuhr), SaveData.getZuhr());
        assertEquals(time.format(today.asr), SaveData.getAsr());
        assertEquals(time.format(today.maghrib), SaveData.getMagrib());
        assertEquals(time.format(today.isha), SaveData.getIsha());

        // The first broadcast comes from the successful fetch and must carry status true.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(PrayerDataFetchingService.PRAYER_DATA_MESSAGE, broadcast.getAction());
        assertTrue(broadcast.getBooleanExtra("status", false));

        // Fetched again with no way to the server, it fails and keeps the year it stored
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            Robolectric.buildIntentService(PrayerDataFetchingService.class, new Intent()).create().handleIntent();
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // The default passed here is true, so the assertion fails if the second broadcast has no
        // status extra at all.
        assertFalse(shadowOf(app).getBroadcastIntents().get(1).getBooleanExtra("status", true));
        assertTrue(SaveData.isPrayerDataAvailable());
        rows = db.rawQuery("select count(*) from " + SaveData.getTableName(), null);
        rows.moveToFirst();
        // The failed fetch must leave the stored year's row count unchanged.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_YEAR), rows.getInt(0));
        rows.close();
    }

    @Test
    public void aYearTheCalendarCannotGiveLeavesPrayerDataUnavailable() throws Exception {
        StubServer.awaitReady();
        // This test uses DeviceHost rather than a paused executor, and sets no school;
        // host.settle() is what runs the fetch's pending work.
        DeviceHost host = new DeviceHost();
        SaveData.with(host.app);
        SaveData.setLatitude(31.5204f);
        SaveData.setLongitude(74.3587f);
        SaveData.setCurrentCity("Lahore, PK");
        // 6 is the method list's "none": the calendar answers every month with an error.
        SaveData.setCalculationMethod(6);

        Robolectric.buildIntentService(PrayerDataFetchingService.class, new Intent()).create().handleIntent();
        host.settle();

        assertFalse(SaveData.isPrayerDataAvailable());
        // With no data stored, the day's times read "none", the value TimesConverter treats as
        // having no time.
        assertEquals("none", SaveData.getFajr());
        Intent broadcast = shadowOf(host.app).getBroadcastIntents().get(0);
        assertEquals(PrayerDataFetchingService.PRAYER_DATA_MESSAGE, broadcast.getAction());
        assertFalse(broadcast.getBooleanExtra("status", true));
    }
}
