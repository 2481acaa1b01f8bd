/*
 * Launches the start screen under Robolectric with a stored sample day and a fixed device clock,
 * then reads the prayer status page: the current period's name, the time left in it, the Hijri
 * date and the colour of all four texts. Later moments are reached by setting the clock and
 * sending the minute tick, so one launched activity is checked many times. One test calls
 * prayerTimeChanged directly instead, and one launches with no prayer times stored. Every test
 * starts from HomeFragmentTest.freshProcess() and gets the real clock back afterwards.
 */
package com.valrarix.sunnah.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.StartScreen;
import com.valrarix.sunnah.enums.PrayerTimesEnum;
import com.valrarix.sunnah.host.DeviceHost;
import com.valrarix.sunnah.host.HostClock;
import com.valrarix.sunnah.utils.CustomDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PrayerStatusDetailsFragmentTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host with an empty
     * activity list.
     */
    private final DeviceHost host = new DeviceHost();
    private static final int[] TEXTS = {R.id.time_remaining_title, R.id.time_remaining_text,
            R.id.current_time_text, R.id.current_hijri_date_text};

    @Before
    public void start() {
        HomeFragmentTest.freshProcess();
    }

    @After
    public void machineClock() {
        // Runs after every test, even a failed one, so a clock stopped by setClock does not carry
        // into the next test.
        HostClock.reset();
    }

    private static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The period's name and the time left in it, all four texts in the given colour. */
    private static void assertStatus(Activity main, String period, String left, int colour) {
        assertEquals(period, text(main, R.id.time_remaining_text));
        assertEquals(left, text(main, R.id.current_time_text));
        // The period is the failure message, so a wrong colour names the period being checked.
        for (int id : TEXTS)
            assertEquals(period, ContextCompat.getColor(main, colour), ((TextView) main.findViewById(id)).getCurrentTextColor());
    }

    @Test
    public void statusShowsThePeriodTheTimeLeftAndTodaysHijriDate() {
        HomeFragmentTest.storeSampleDay(host);
        // Asr began at 16:04 and ends at 18:04, half an hour before Maghrib at 18:34, so 16:10
        // leaves 01:54.
        host.setClock(16, 10);
        host.launch(StartScreen.class);
        Activity main = host.front();

        assertStatus(main, "Asr", "01:54", R.color.currentTime);
        Calendar today = Calendar.getInstance();
        // Built from the real date, which matches the device clock because setClock(hour, minute)
        // keeps today's date; Calendar.MONTH counts from 0, hence the +1.
        CustomDate hijri = HijriCalendar.convertGregoryDateToHijriDate(new CustomDate(today.get(Calendar.DAY_OF_MONTH),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR)));
        assertEquals(hijri.day + " " + HijriCalendar.getHijriMonthName(hijri.month) + ", " + hijri.year + "h",
                text(main, R.id.current_hijri_date_text));

        // Half an hour before Maghrib is a kerahat period
        host.setClock(18, 10);
        // Setting the clock alone changes no view; the tick broadcast makes the registered
        // receivers refresh the status.
        host.tick();
        // From 18:10 to Maghrib at 18:34 leaves 24 minutes.
        assertStatus(main, "Kerahat", "00:24", R.color.kerahatColor);
    }

    @Test
    public void timeLeftRunsToTheEndOfEachPeriod() {
        HomeFragmentTest.storeSampleDay(host);
        host.setClock(6, 0);
        host.launch(StartScreen.class);
        Activity main = host.front();
        // Fajr runs from 05:52 to sunrise at 06:54, which is 54 minutes after 06:00.
        assertStatus(main, "Fajr", "00:54", R.color.currentTime);

        // Four parallel arrays are read at the same index: the clock, then the expected period,
        // time left and colour. For example, at 08:00 Kerahat has ended at 07:09 and Ishraq ends
        // 110 minutes later at 08:59, leaving 00:59. At 00:30, Isha runs on to Fajr at 05:52,
        // leaving 05:22.
        int[][] clocks = {{7, 0}, {8, 0}, {10, 0}, {12, 40}, {13, 0}, {19, 0}, {22, 0}, {0, 30}};
        String[] periods = {"Kerahat", "Ishraq", "Chasht", "Kerahat", "Zuhr", "Maghrib", "Isha", "Isha"};
        // Kerahat ends 15 minutes after sunrise, Ishraq 110 minutes later, Chasht 10 minutes
        // before Zuhr; Isha runs to the next Fajr, through midnight.
        String[] left = {"00:09", "00:59", "02:34", "00:04", "03:04", "00:36", "07:52", "05:22"};
        int[] colours = {R.color.kerahatColor, R.color.currentTime, R.color.currentTime, R.color.kerahatColor,
                R.color.currentTime, R.color.currentTime, R.color.currentTime, R.color.currentTime};
        for (int i = 0; i < clocks.length; i++) {
            host.setClock(clocks[i][0], clocks[i][1]);
            host.tick();
            assertStatus(main, periods[i], left[i], colours[i]);
        }
    }

    @Test
    public void aPeriodAtItsEndShowsTheNextOne() {
        HomeFragmentTest.storeSampleDay(host);
        host.setClock(16, 10);
        host.launch(StartScreen.class);
        Activity main = host.front();

        host.setClock(18, 4);
        // No tick is sent here. Calling prayerTimeChanged at the moment Asr ends moves the page to
        // Kerahat, with 30 minutes left until Maghrib at 18:34.
        statusPage(main).prayerTimeChanged(PrayerTimesEnum.ASR);
        assertStatus(main, "Kerahat", "00:30", R.color.kerahatColor);
    }

    @Test
    public void withoutPrayerTimesTheStatusShowsAPlainCountdown() {
        // No sample day is stored, so the app has no prayer times to show.
        host.launch(StartScreen.class);
        // Index 0 is the launched start screen; the page read here is on the first activity the
        // launch went on to open.
        Activity main = host.activities.get(1);

        assertEquals("Prayer", text(main, R.id.time_remaining_text));
        assertEquals("00:15", text(main, R.id.current_time_text));
    }

    /**
     * Looks for HomeFragment among the activity's top-level fragments, then for the status page
     * among its child fragments. It returns null when either is missing, which makes the caller's
     * method call throw a NullPointerException.
     */
    private static PrayerStatusDetailsFragment statusPage(Activity main) {
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (tab instanceof HomeFragment)
                for (Fragment page : tab.getChildFragmentManager().getFragments())
                    if (page instanceof PrayerStatusDetailsFragment)
                        return (PrayerStatusDetailsFragment) page;
        return null;
    }
}
