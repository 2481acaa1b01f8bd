/*
 * A Robolectric test of the first start. It picks a longitude where Zuhr began 75 minutes ago and
 * moves the JVM's default time zone to match. Then it walks from the start screen through the
 * tutorial to Home and answers the location prompt with yes. It checks the stored city and table
 * name, that each of the five prayer times is an HH:mm value shown on Home, and that only Zuhr is
 * coloured as the current prayer.
 */
package com.valrarix.sunnah.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.host.DeviceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Saved before the test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // The default time zone is global to the JVM, so it is put back after each test to keep
        // later tests in the same run on the original zone.
        TimeZone.setDefault(zone);
    }

    @Test
    public void firstStartSetsUpTheLocationAndShowsTodaysTimes() throws Exception {
        StubServer.awaitReady();
        // A place where the sun crossed the meridian 75 minutes ago, so it is Zuhr there now,
        // in its own zone.
        double hoursUtc = (System.currentTimeMillis() % 86400000L) / 3600000.0;
        // Longitude where solar noon was 1.25 hours ago. The +540 keeps the modulo operand
        // positive and the −180 maps the result into −180 to 180. At 10.0 UTC: (12 − 10 + 1.25) *
        // 15 = 48.75, plus 540 is 588.75, mod 360 is 228.75, minus 180 gives 48.75°E, whose noon
        // is 8.75 UTC.
        double longitude = ((12 - hoursUtc + 1.25) * 15 + 540) % 360 - 180;
        // Rounds the longitude to whole hours for the zone offset; 48.75 / 15 = 3.25 gives
        // "GMT+03:00", and %+03d always writes the sign and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", Math.round(longitude / 15))));
        DeviceHost host = new DeviceHost();
        host.giveFix(31.5, longitude, "Sample City", "Sampleland");
        host.launch(StartScreen.class);
        // A first start opens the tutorial, and closing it leads to Home.
        assertEquals(TutorialActivity.class, host.front().getClass());
        host.front().findViewById(R.id.back_textview).performClick();
        Activity main = host.front();
        assertEquals(MainActivity.class, main.getClass());

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runStarted();

        assertEquals("Sample City, Sampleland", SaveData.getCurrentCity());
        // The table name is the city and country without spaces, then the school (0) and the
        // calculation method (2).
        assertEquals("_SampleCitySampleland_0_2", SaveData.getTableName());
        assertTrue(SaveData.isPrayerDataAvailable());
        int[] ids = {R.id.fajr_time, R.id.zuhr_time, R.id.asr_time, R.id.magrib_time, R.id.isha_time};
        String[] times = {SaveData.getFajr(), SaveData.getZuhr(), SaveData.getAsr(), SaveData.getMagrib(), SaveData.getIsha()};
        for (int i = 0; i < ids.length; i++) {
            TextView time = main.findViewById(ids[i]);
            assertTrue(times[i], times[i].matches("\\d\\d:\\d\\d"));
            assertEquals(times[i], time.getText().toString());
            assertTrue(DeviceHost.visibleTexts(main).contains(times[i]));
            // Only Zuhr's time takes the current-prayer colour; the other four keep the dashboard
            // text colour.
            int colour = ids[i] == R.id.zuhr_time ? R.color.currentTimeShade : R.color.dashboardText;
            assertEquals(times[i], ContextCompat.getColor(main, colour), time.getCurrentTextColor());
        }
        assertEquals(ContextCompat.getColor(main, R.color.currentTimeShade),
                ((TextView) main.findViewById(R.id.zuhr_name)).getCurrentTextColor());
    }
}
