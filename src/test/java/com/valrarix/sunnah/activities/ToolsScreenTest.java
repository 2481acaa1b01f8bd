/*
 * Runs each tool behind MainActivity's tiles on a DeviceHost: Kaaba needle, Hijri calendar, zakat,
 * prayer times and reminders. start sets the host's position, launches StartScreen and answers the
 * location prompt, and open clicks a tile and returns the ToolsScreen in front. Expected values
 * are worked out independently with Joda-Time's Islamic and ISO chronologies, the app's own
 * converters, or values read back from SaveData. Calendar cells are found by resource name and by
 * their shown day number. Background work is waited for with host.settle, host.runStarted or
 * host.waitFor.
 */
package com.valrarix.sunnah.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.fragments.HijriCalendar;
import com.valrarix.sunnah.fragments.KaabaDirection;
import com.valrarix.sunnah.host.DeviceHost;
import com.valrarix.sunnah.host.HostClock;
import com.valrarix.sunnah.services.PrayerDataFetchingService;
import com.valrarix.sunnah.utils.SettingsObject;
import com.valrarix.sunnah.utils.TimesConverter;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

/**
 * The tools from the app's start: Home's tiles open ToolsScreen with the tool named in "toolName".
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsScreenTest {

    /**
     * Both fields are set by start and used by open and the tests. main is the MainActivity whose
     * tiles open each tool.
     */
    private DeviceHost host;
    private MainActivity main;

    /**
     * Runs after every test, pass or fail, so HostClock is reset before the next test. The
     * leap-year test is the one that sets it.
     */
    @After
    public void machineClock() {
        HostClock.reset();
    }

    /** First start; the location prompt answered with "Update" (position and prayer data) or "Cancel". */
    private void start(boolean update) throws Exception {
        // Each test begins by waiting until StubServer reports it is ready.
        StubServer.awaitReady();
        host = new DeviceHost();
        // The position is given before launch, so it is in place when the app starts and shows its
        // location prompt.
        host.giveFix(31.5204, 74.3587, "Lahore", "Pakistan");
        host.launch(StartScreen.class);
        // Keeps the last MainActivity started by the launch.
        for (Activity activity : host.activities)
            if (activity instanceof MainActivity) main = (MainActivity) activity;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(update ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle();
    }

    /**
     * Clicks a tile in MainActivity, brings up the started activity, and returns it as the
     * ToolsScreen in front.
     */
    private ToolsScreen open(int tile) {
        main.findViewById(tile).performClick();
        host.runStarted();
        return (ToolsScreen) host.front();
    }

    /**
     * Returns the resource id the ImageView's current drawable was created from, so a toggle's
     * state can be compared with toggle_on or toggle_off.
     */
    private static int drawn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes today's local date plus the adjustment in days and reads it at UTC midnight in the
     * Islamic calendar. For example, adjustment 1 gives tomorrow's Hijri date.
     */
    private static LocalDate hijriToday(int adjustment) {
        return new LocalDate(LocalDate.now().plusDays(adjustment).toDateTimeAtStartOfDay(DateTimeZone.UTC), IslamicChronology.getInstanceUTC());
    }

    @Test
    public void kaabaNeedlePointsToTheKaabaAndTurnsWithTheHeading() throws Exception {
        // The rotation-vector sensor is added to the shadow sensor manager before start, so it is
        // already present when the app launches and opens the tool.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        start(true);

        ToolsScreen tools = open(R.id.kaaba);
        assertEquals("KA'ABA", text(tools, R.id.titleText));
        // Lahore to Makkah: about 260 degrees from north
        assertEquals("Qibla: 260\u00B0 from North", text(tools, R.id.kaaba_degree_textview));
        View needle = tools.findViewById(R.id.kaaba_needle_imageview);
        // The expected bearing comes from the app's own formula applied to the saved position.
        // Before any sensor reading the needle shows exactly that bearing.
        float bearing = (float) KaabaDirection.qiblaBearing(SaveData.getLatitude(), SaveData.getLongitude());
        assertEquals(bearing, needle.getRotation(), 0.01f);

        // The phone's top turned to true north, then to the Kaaba itself (magnetic azimuths)
        float declination = new GeomagneticField(31.5204f, 74.3587f, 0, System.currentTimeMillis()).getDeclination();
        // With the top at magnetic azimuth minus the declination, the true heading is 0, so the
        // needle must still show the bearing.
        turn(sensors, rotation, -declination);
        assertEquals(bearing, needle.getRotation(), 0.1f);
        // Here the true heading equals the bearing, so the needle should point straight up.
        // Comparing sine and cosine accepts 0, 360 or a value just under either.
        turn(sensors, rotation, bearing - declination);
        assertEquals(0, Math.sin(Math.toRadians(needle.getRotation())), 0.002);
        assertEquals(1, Math.cos(Math.toRadians(needle.getRotation())), 0.002);

        // The header's back key finishes the tool.
        tools.findViewById(R.id.backKey).performClick();
        assertTrue(tools.isFinishing());
    }

    /** A rotation-vector reading for a phone lying flat with its top at the given magnetic azimuth. */
    private static void turn(SensorManager sensors, Sensor rotation, double azimuth) {
        // Builds a rotation about the z axis by minus the azimuth, with values x, y, z and w of
        // the unit quaternion. For example, azimuth 90 gives half = -0.785 and values {0, 0,
        // -0.7071, 0.7071}.
        double half = -Math.toRadians(azimuth) / 2;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[]{0, 0, (float) Math.sin(half), (float) Math.cos(half)}).build());
    }

    /**
     * Looks up the 42 cells named w1d1 to w6d7 by resource name, in week-then-day order. The cell
     * for week w and day d is at index (w-1)*7+(d-1).
     */
    private List<TextView> cells(Activity activity) {
        List<TextView> cells = new ArrayList<>();
        for (int w = 1; w <= 6; w++)
            for (int d = 1; d <= 7; d++)
                cells.add((TextView) activity.findViewById(activity.getResources().getIdentifier("w" + w + "d" + d, "id", activity.getPackageName())));
        return cells;
    }

    /**
     * Returns the first cell, in week-then-day order, whose text equals the day number, or null
     * when none shows it.
     */
    private TextView cell(Activity activity, int day) {
        for (TextView cell : cells(activity))
            if (cell.getText().toString().equals("" + day)) return cell;
        return null;
    }

    /**
     * Gives the resource id of the view's background drawable, used to tell the plain day square
     * from the today-event one.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void hijriCalendarShowsTheMonthWithTodayAndTheEventsPagesAndTakesTheAdjustment() throws Exception {
        // The prompt is cancelled, so no position or prayer data is fetched for this test.
        start(false);
        ToolsScreen tools = open(R.id.hijri);
        assertEquals("HIJRI CALENDAR", text(tools, R.id.titleText));

        LocalDate today = hijriToday(0);
        assertEquals(HijriCalendar.getHijriMonthName(today.getMonthOfYear()) + ", " + today.getYear(), text(tools, R.id.month_year));
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.DAY_OF_MONTH) + " " + HijriCalendar.getGregoryMonthName(now.get(Calendar.MONTH) + 1) + ", " + now.get(Calendar.YEAR),
                text(tools, R.id.gregory_date));
        // Today's cell may also be an event day, so either background is accepted for it.
        int marked = background(cell(tools, today.getDayOfMonth()));
        assertTrue(marked == R.drawable.background__week_square || marked == R.drawable.background_today_event);

        // The year's events, each with its Hijri and its Gregorian date
        String[] events = {"1st Muharram", "10th Muharram", "12th Rabi Al Awwal", "27th Rajab", "15th Shaban", "1st Ramadan", "1st Shawwal", "9th Dhul Hijjah", "10th Dhul Hijjah"};
        // Each pair is {day, Hijri month}, matching the events above in order. For example, {12,
        // 3} is 12 Rabi Al Awwal.
        int[][] dates = {{1, 1}, {10, 1}, {12, 3}, {27, 7}, {15, 8}, {1, 9}, {1, 10}, {9, 12}, {10, 12}};
        for (int i = 0; i < events.length; i++) {
            View event = tools.findViewById(tools.getResources().getIdentifier("eventView" + (i + 1), "id", tools.getPackageName()));
            assertEquals(events[i] + ", " + today.getYear() + "h", text(event, R.id.event_hijri_date));
            // LocalDate takes year, month and day, so the pair is read month first, then day.
            assertEquals(gregorian(new LocalDate(today.getYear(), dates[i][1], dates[i][0], IslamicChronology.getInstanceUTC()), 0), text(event, R.id.event_gregory_date));
        }
        // A tapped day shows its Gregorian date
        cell(tools, 1).performClick();
        // withDayOfMonth(1) keeps today's Hijri month and year, so this is the Gregorian date of
        // the 1st of the current Hijri month.
        assertEquals(gregorian(today.withDayOfMonth(1), 0), text(tools, R.id.gregory_date));
        // Next and straight back, both tapped before the next month is drawn
        tools.findViewById(R.id.next).performClick();
        tools.findViewById(R.id.previous).performClick();
        // Settle runs the queued work only after both clicks, so the month shown must be the one
        // from before either click.
        host.settle();
        assertEquals(HijriCalendar.getHijriMonthName(today.getMonthOfYear()) + ", " + today.getYear(), text(tools, R.id.month_year));
        cell(tools, 1).performClick();
        assertEquals(gregorian(today.withDayOfMonth(1), 0), text(tools, R.id.gregory_date));

        // Next month, then two back
        LocalDate next = today.plusMonths(1).withDayOfMonth(1);
        tools.findViewById(R.id.next).performClick();
        host.settle();
        assertEquals(HijriCalendar.getHijriMonthName(next.getMonthOfYear()) + ", " + next.getYear(), text(tools, R.id.month_year));
        // After moving to a month, the Gregorian line shows that month's 1st without any cell
        // being tapped.
        assertEquals(gregorian(next, 0), text(tools, R.id.gregory_date));
        // The last non-empty cell is the month's length, which must be 29 or 30.
        assertTrue(lastDay(tools).matches("29|30"));
        LocalDate previous = today.minusMonths(1).withDayOfMonth(1);
        // From next month, the first previous returns to the current month and the second reaches
        // the month before it.
        tools.findViewById(R.id.previous).performClick();
        host.settle();
        tools.findViewById(R.id.previous).performClick();
        host.settle();
        assertEquals(HijriCalendar.getHijriMonthName(previous.getMonthOfYear()) + ", " + previous.getYear(), text(tools, R.id.month_year));
        assertEquals(gregorian(previous, 0), text(tools, R.id.gregory_date));

        // The header's adjustment: +1 day is saved and the calendar is built again with it
        tools.findViewById(R.id.mosque_locator_spinner).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup days = (RadioGroup) dialog.findViewById(R.id.radio_group);
        // There are five choices. The middle one, index 2, is checked before any change, and index
        // 3 is "+1 Day".
        assertEquals(5, days.getChildCount());
        assertTrue(((RadioButton) days.getChildAt(2)).isChecked());
        assertEquals("+1 Day", ((RadioButton) days.getChildAt(3)).getText().toString());
        // Choosing a day closes the dialog, saves 1 as the adjustment, and rebuilds the calendar
        // for tomorrow's Hijri date.
        days.getChildAt(3).performClick();
        host.settle();
        assertFalse(dialog.isShowing());
        assertEquals(1, SaveData.getDateAdjustment());
        LocalDate adjusted = hijriToday(1);
        assertEquals(HijriCalendar.getHijriMonthName(adjusted.getMonthOfYear()) + ", " + adjusted.getYear(), text(tools, R.id.month_year));
        marked = background(cell(tools, adjusted.getDayOfMonth()));
        assertTrue(marked == R.drawable.background__week_square || marked == R.drawable.background_today_event);
        // eventView6 is the sixth event, 1st Ramadan, that is Hijri month 9, day 1. With
        // adjustment 1 its Gregorian date is one day earlier, as gregorian() subtracts it.
        assertEquals(gregorian(new LocalDate(adjusted.getYear(), 9, 1, IslamicChronology.getInstanceUTC()), 1), text(tools.findViewById(R.id.eventView6), R.id.event_gregory_date));
        tools.findViewById(R.id.mosque_locator_spinner).performClick();
        // Reopened, the dialog shows the saved choice at index 3. It is then cancelled without
        // changing anything.
        days = (RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radio_group);
        assertTrue(((RadioButton) days.getChildAt(3)).isChecked());
        ShadowDialog.getLatestDialog().cancel();

        // The system back press finishes the tool as the header key does.
        tools.onBackPressed();
        assertTrue(tools.isFinishing());
    }

    @Test
    public void hijriCalendarGivesDhulHijjahOfALeapYearItsThirtiethDay() throws Exception {
        // The device's day is 30 Dhul-Hijjah 1450, the last day of a leap year
        LocalDate last = new LocalDate(1450, 12, 30, IslamicChronology.getInstanceUTC());
        // The Hijri date is taken to its ISO day, then to noon in the default zone. The app
        // therefore starts on that day, away from either midnight. The clock is set before start
        // so the app sees this time from launch.
        HostClock.set(new LocalDate(last.toDateTimeAtStartOfDay(DateTimeZone.UTC), ISOChronology.getInstanceUTC()).toDateTimeAtStartOfDay().plusHours(12).getMillis());
        start(false);
        ToolsScreen tools = open(R.id.hijri);
        assertEquals("Dhul-Hijjah, 1450", text(tools, R.id.month_year));
        // The month has 30 days, and day 30, today, shows the plain day square.
        assertEquals("30", lastDay(tools));
        assertEquals(R.drawable.background__week_square, background(cell(tools, 30)));

        // The new year starts the day after, and going back finds the month's first day again
        tools.findViewById(R.id.next).performClick();
        host.settle();
        cell(tools, 1).performClick();
        // After next, day 1 of the new month is the Gregorian day after the 30th, so 1451 starts
        // right after it.
        assertEquals(gregorian(last.plusDays(1), 0), text(tools, R.id.gregory_date));
        tools.findViewById(R.id.previous).performClick();
        host.settle();
        cell(tools, 1).performClick();
        // Going back shows Dhul-Hijjah again, and its 1st maps to the first of the month.
        assertEquals(gregorian(last.withDayOfMonth(1), 0), text(tools, R.id.gregory_date));
    }

    /**
     * Maps a Hijri date to its ISO day at UTC midnight, then goes back by the adjustment,
     * formatted as "day Month, year" with no leading zero. For example, with adjustment 1 the date
     * shown is the Gregorian day before.
     */
    private static String gregorian(LocalDate hijri, int adjustment) {
        LocalDate date = new LocalDate(hijri.toDateTimeAtStartOfDay(DateTimeZone.UTC), ISOChronology.getInstanceUTC()).minusDays(adjustment);
        return date.getDayOfMonth() + " " + HijriCalendar.getGregoryMonthName(date.getMonthOfYear()) + ", " + date.getYear();
    }

    /**
     * Gives the text of the last non-empty cell in week-then-day order, or "" when every cell is
     * blank.
     */
    private String lastDay(Activity activity) {
        String last = "";
        for (TextView cell : cells(activity))
            if (cell.getText().length() > 0) last = cell.getText().toString();
        return last;
    }

    /**
     * Sets an input field's text directly, with no key events.
     */
    private static void type(Activity activity, int id, String typed) {
        ((EditText) activity.findViewById(id)).setText(typed);
    }

    @Test
    public void zakatIsWorkedOutWithTheFetchedPrices() throws Exception {
        // The zakat tool needs no position, so the prompt is cancelled.
        start(false);
        final ToolsScreen tools = open(R.id.zakat);
        assertEquals("ZAKAT CALCULATOR", text(tools, R.id.titleText));
        // The prices of the stand-in's pages (gold 2,331.40, silver 29.52 a troy ounce) are fetched and stored
        assertTrue(host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && SaveData.getLastGoldRate() != 1336.80f));
        assertEquals(2331.40f, SaveData.getLastGoldRate(), 0.001f);
        assertEquals(29.52f, SaveData.getLastSilverRate(), 0.001f);

        // 4 oz of gold alone: 9325.60 is over the gold threshold, 2.5% rounded up
        type(tools, R.id.gold_text, "4");
        tools.findViewById(R.id.submit_button).performClick();
        // 9325.60 × 0.025 = 233.14, which is shown as $234.
        assertEquals("$234", text(tools, R.id.zakat_payable));

        // Gold, silver, assets and cash: 2331.40 + 295.20 + 500 + 250 = 3376.60
        type(tools, R.id.gold_text, "1");
        type(tools, R.id.silver_text, "10");
        type(tools, R.id.assets_text, "500");
        type(tools, R.id.cash_text, "250");
        tools.findViewById(R.id.submit_button).performClick();
        // 3376.60 × 0.025 = 84.415, which is shown as $85.
        assertEquals("$85", text(tools, R.id.zakat_payable));

        // Cancel empties all four fields and resets the result to $0.
        tools.findViewById(R.id.cancel_button).performClick();
        for (int id : new int[]{R.id.gold_text, R.id.silver_text, R.id.assets_text, R.id.cash_text})
            assertEquals("", text(tools, id));
        assertEquals("$0", text(tools, R.id.zakat_payable));

        tools.onBackPressed();
        assertTrue(tools.isFinishing());
    }

    @Test
    public void prayerTimesShowTodayKeepTheTogglesAndGoMonthByMonth() throws Exception {
        // The prompt is answered with "Update", so prayer data for Lahore is fetched and saved.
        start(true);
        ToolsScreen tools = open(R.id.prayers);
        assertEquals("PRAYER TIMES", text(tools, R.id.titleText));

        LocalDate hijri = hijriToday(0);
        // The date line is today as "dd MMM yyyy", then " - ", then the Hijri day, month name and
        // year with an "h".
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(System.currentTimeMillis()) + " - " + hijri.getDayOfMonth() + " "
                + HijriCalendar.getHijriMonthName(hijri.getMonthOfYear()) + ", " + hijri.getYear() + "h", text(tools, R.id.date_text));
        TimesConverter converter = new TimesConverter(tools);
        String[] stored = {SaveData.getFajr(), SaveData.getSunrise(), SaveData.getZuhr(), SaveData.getAsr(), SaveData.getMagrib(), SaveData.getIsha()};
        int[] shown = {R.id.fajr_time_text, R.id.sunrise_time_text, R.id.zuhr_time_text, R.id.asr_time_text, R.id.magrib_time_text, R.id.esha_time_text};
        for (int i = 0; i < 6; i++) {
            // Stored times are 24-hour "HH:MM". Each is shown through convertToAmPm as "h:mm am"
            // or "h:mm pm", with a one- or two-digit hour.
            assertTrue(stored[i].matches("\\d\\d:\\d\\d"));
            assertEquals(converter.convertToAmPm(stored[i]), text(tools, shown[i]));
            assertTrue(text(tools, shown[i]).matches("\\d{1,2}:\\d\\d [ap]m"));
        }

        // Asr's notification on; shown again when the tool is opened again
        ImageView asr = (ImageView) tools.findViewById(R.id.asr_button);
        // Every prayer toggle starts off. Tapping Asr turns on only Asr in both the view and
        // SaveData.
        assertEquals(R.drawable.toggle_off, drawn(asr));
        asr.performClick();
        assertEquals(R.drawable.toggle_on, drawn(asr));
        assertTrue(SaveData.getAsrEnable());
        assertFalse(SaveData.getFajrEnable());
        tools.findViewById(R.id.backKey).performClick();
        assertTrue(tools.isFinishing());
        // Opening the tool again reads the saved toggles, so Asr is on and Fajr is still off.
        tools = open(R.id.prayers);
        assertEquals(R.drawable.toggle_on, drawn((ImageView) tools.findViewById(R.id.asr_button)));
        assertEquals(R.drawable.toggle_off, drawn((ImageView) tools.findViewById(R.id.fajr_button)));

        // Monthly: this month's rows from the prayer table, today's row as the daily view shows it
        String fajrToday = text(tools, R.id.fajr_time_text);
        tools.findViewById(R.id.monthly_tab).performClick();
        host.settle();
        final ListView list = (ListView) tools.findViewById(R.id.prayer_times_list);
        final View next = tools.findViewById(R.id.next_button);
        // The monthly page loads in the background. It is ready once the next button is enabled
        // and the list has an adapter.
        assertTrue(host.waitFor(() -> next.isEnabled() && list.getAdapter() != null));
        Calendar now = Calendar.getInstance();
        assertEquals(HijriCalendar.getGregoryMonthName(now.get(Calendar.MONTH) + 1) + ", " + now.get(Calendar.YEAR), text(tools, R.id.month_title_text));
        // There is one row per day of the current month, and row day-1 is today.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), list.getAdapter().getCount());
        View row = list.getAdapter().getView(now.get(Calendar.DAY_OF_MONTH) - 1, null, list);
        assertEquals("" + now.get(Calendar.DAY_OF_MONTH), text(row, R.id.number_text));
        assertEquals(fajrToday, text(row, R.id.fajr_text));

        // Next month and back
        Calendar following = (Calendar) now.clone();
        following.set(Calendar.DAY_OF_MONTH, 1);
        following.add(Calendar.MONTH, 1);
        next.performClick();
        // Each page change disables next until the new month has loaded, so the test waits for it
        // again.
        assertTrue(host.waitFor(() -> next.isEnabled()));
        assertEquals(HijriCalendar.getGregoryMonthName(following.get(Calendar.MONTH) + 1) + ", " + now.get(Calendar.YEAR), text(tools, R.id.month_title_text));
        // The row count must match the length of the following month.
        assertEquals(following.getActualMaximum(Calendar.DAY_OF_MONTH), list.getAdapter().getCount());
        tools.findViewById(R.id.previous_button).performClick();
        assertTrue(host.waitFor(() -> next.isEnabled()));
        assertEquals(HijriCalendar.getGregoryMonthName(now.get(Calendar.MONTH) + 1) + ", " + now.get(Calendar.YEAR), text(tools, R.id.month_title_text));
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), list.getAdapter().getCount());

        tools.findViewById(R.id.daily_tab).performClick();
        host.settle();
        // Returning to Daily shows the same Fajr time as before.
        assertEquals(fajrToday, text(tools, R.id.fajr_time_text));
        tools.onBackPressed();
        assertTrue(tools.isFinishing());
    }

    @Test
    public void leavingTheMonthlyPageWhileItLoadsDoesNotCrash() throws Exception {
        start(true);
        ToolsScreen tools = open(R.id.prayers);
        List<Throwable> crashes = new ArrayList<>();
        // The default handler is swapped for one that collects crashes from any thread. finally
        // puts the old one back even when an assertion fails.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The month's rows wait for the settings they read while the user turns back to Daily
            View next;
            // Holds the lock field mLock of the app's "SunnahAppPrefs" preferences object through
            // reflection. Reading those preferences waits on that lock, so the monthly load stays
            // blocked until the tab is back on Daily.
            synchronized (ReflectionHelpers.getField(host.app.getSharedPreferences("SunnahAppPrefs", Context.MODE_PRIVATE), "mLock")) {
                tools.findViewById(R.id.monthly_tab).performClick();
                host.settle();
                // next is declared outside the block and assigned once, so the lambda below can
                // still use it after the monthly page is gone.
                next = tools.findViewById(R.id.next_button);
                tools.findViewById(R.id.daily_tab).performClick();
                host.settle();
            }
            // The Daily page has replaced the monthly layout, so next_button is no longer found in
            // the activity.
            assertNull(tools.findViewById(R.id.next_button));
            // Waits until the detached page finishes loading or a crash is recorded. Comparing
            // with an empty list shows any crashes in the failure message.
            assertTrue(host.waitFor(() -> next.isEnabled() || !crashes.isEmpty()));
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void newPrayerDataRefreshesTheDailyView() throws Exception {
        // The fetch for the new position is started; the user opens the prayer times before it ends
        start(true);
        List<Intent> started = new ArrayList<>();
        Intent intent;
        // Takes the queued service intents off the queue without running them, so no prayer data
        // is fetched yet.
        while ((intent = shadowOf(host.app).getNextStartedService()) != null)
            started.add(intent);
        // The last service started after "Update" must be PrayerDataFetchingService.
        assertEquals(PrayerDataFetchingService.class.getName(), started.get(started.size() - 1).getComponent().getClassName());
        ToolsScreen tools = open(R.id.prayers);
        // With no prayer data yet, the daily view shows empty times.
        assertEquals("", text(tools, R.id.fajr_time_text));

        // The same intents are started again and runStarted brings them up, so the data arrives
        // while the prayer tool is open.
        for (Intent service : started)
            host.app.startService(service);
        host.runStarted();
        assertTrue(SaveData.isPrayerDataAvailable());
        TimesConverter converter = new TimesConverter(tools);
        // The open daily view shows the new times without being reopened.
        assertEquals(converter.convertToAmPm(SaveData.getFajr()), text(tools, R.id.fajr_time_text));
        assertEquals(converter.convertToAmPm(SaveData.getIsha()), text(tools, R.id.esha_time_text));
    }

    @Test
    public void remindersKeepTheirChoicesAndShawwalSettingsReturnToThem() throws Exception {
        // No position is needed, so the prompt is cancelled.
        start(false);
        ToolsScreen tools = open(R.id.reminder);
        assertEquals("REMINDERS", text(tools, R.id.titleText));

        // Each reminder: 30 minutes chosen, then switched on
        int[][] reminders = {
                {R.id.new_year_settings, R.id.new_year_button, R.id.new_year_text},
                {R.id.tahajjud_settings, R.id.tahajjud_button, R.id.tahajjud_text},
                {R.id.new_moon_settings, R.id.new_moon_button, R.id.new_moon_text},
                {R.id.full_moon_settings, R.id.full_moon_button, R.id.full_moon_text},
                {R.id.monday_fast_settings, R.id.monday_fast_button, R.id.monday_fast_text},
                {R.id.thursday_fast_settings, R.id.thursday_fast_button, R.id.thursday_fast_text},
                {R.id.monthly_13_fast_settings, R.id.monthly_13_fast_button, R.id.monthly_13_fast_text},
                {R.id.monthly_14_fast_settings, R.id.monthly_14_fast_button, R.id.monthly_14_fast_text},
                {R.id.monthly_15_fast_settings, R.id.monthly_15_fast_button, R.id.monthly_15_fast_text},
                {R.id.ashura_fast_settings, R.id.ashura_fast_button, R.id.ashura_fast_text},
                {R.id.zilhaj_fast_settings, R.id.zilhaj_fast_button, R.id.zilhaj_fast_text},
                {R.id.tashreeq_days_settings, R.id.tashreeq_button, R.id.tashreeq_days_text}};
        // Each row holds a reminder's settings view, its toggle and the text that shows its
        // minutes.
        for (int[] reminder : reminders) {
            tools.findViewById(reminder[0]).performClick();
            // The Ashura settings first open a dialog to pick the days, here 10 and 11. The
            // minutes chooser is then the latest dialog.
            if (reminder[0] == R.id.ashura_fast_settings)
                ShadowDialog.getLatestDialog().findViewById(R.id.days_10_11).performClick();
            Dialog chooser = ShadowDialog.getLatestDialog();
            chooser.findViewById(R.id.thirty).performClick();
            // Picking 30 closes the chooser and shows "30" for that reminder.
            assertFalse(chooser.isShowing());
            assertEquals("30", text(tools, reminder[2]));
            tools.findViewById(reminder[1]).performClick();
            assertEquals(R.drawable.toggle_on, drawn((ImageView) tools.findViewById(reminder[1])));
        }
        // The saved strings are in the same order as the reminders rows. Each is parsed by
        // SettingsObject into its on/off flag, minutes and dates.
        String[] saved = {SaveData.getNewYear(), SaveData.getTahajjud(), SaveData.getNewMoon(), SaveData.getFullMoon(),
                SaveData.getMondayFast(), SaveData.getThursdayFast(), SaveData.getFastOn13(), SaveData.getFastOn14(),
                SaveData.getFastOn15(), SaveData.getAshuraFast(), SaveData.getZilhajFast(), SaveData.getTashreeqDays()};
        for (String value : saved) {
            assertTrue(value, new SettingsObject(value).enable_disable);
            assertEquals(value, "30", new SettingsObject(value).time);
        }
        // Only Ashura carries days, saved as "10-11".
        assertEquals("10-11", new SettingsObject(SaveData.getAshuraFast()).date);

        // Shawwal: the settings page takes six days, not five or seven, and the hour before
        tools.findViewById(R.id.shawwal_fast_settings).performClick();
        host.settle();
        // The Shawwal page opens with the two-hours option on.
        assertEquals(R.drawable.toggle_on, drawn((ImageView) tools.findViewById(R.id.two_hours)));
        // Days 2 to 6 are five days, one short of what Done accepts.
        for (int day = 2; day <= 6; day++)
            cell(tools, day).performClick();
        tools.findViewById(R.id.done_button).performClick();
        assertTrue(DeviceHost.dialogTexts().contains("Please select at least 6 days"));
        ShadowDialog.getLatestDialog().dismiss();
        // Day 7 makes six and is accepted. Day 8 would be a seventh and is refused with the
        // message below.
        cell(tools, 7).performClick();
        cell(tools, 8).performClick();
        assertTrue(DeviceHost.dialogTexts().contains("Please remove any days before selecting again."));
        ShadowDialog.getLatestDialog().dismiss();
        // Choosing one hour saves the time as "60" minutes.
        tools.findViewById(R.id.one_hour).performClick();
        tools.findViewById(R.id.done_button).performClick();
        host.settle();
        assertEquals("2-3-4-5-6-7", new SettingsObject(SaveData.getShawwalFast()).date);
        assertEquals("60", new SettingsObject(SaveData.getShawwalFast()).time);
        assertEquals("60", text(tools, R.id.shawwal_fast_text));

        // Cancel, and the back key, return from the page to Reminders without saving
        for (boolean cancel : new boolean[]{true, false}) {
            tools.findViewById(R.id.shawwal_fast_settings).performClick();
            host.settle();
            // Reopened, day 4 shows the plain day square before it is tapped.
            assertEquals(R.drawable.background__week_square, background(cell(tools, 4)));
            cell(tools, 4).performClick();
            if (cancel)
                tools.findViewById(R.id.cancel_button).performClick();
            else
                tools.onBackPressed();
            host.settle();
            // Cancel and back both leave only the Shawwal page: the tool stays open, Done is gone,
            // and the saved "60" is still shown.
            assertFalse(tools.isFinishing());
            assertNull(tools.findViewById(R.id.done_button));
            assertEquals("60", text(tools, R.id.shawwal_fast_text));
        }
        // Neither way out changed the saved days.
        assertEquals("2-3-4-5-6-7", new SettingsObject(SaveData.getShawwalFast()).date);

        // Reopened, every choice is shown again
        tools.findViewById(R.id.backKey).performClick();
        assertTrue(tools.isFinishing());
        // A fresh ToolsScreen reads every choice back from SaveData.
        tools = open(R.id.reminder);
        for (int[] reminder : reminders) {
            assertEquals("30", text(tools, reminder[2]));
            assertEquals(R.drawable.toggle_on, drawn((ImageView) tools.findViewById(reminder[1])));
        }
        assertEquals("60", text(tools, R.id.shawwal_fast_text));
        // Shawwal's minutes were saved, but its toggle was never switched on.
        assertEquals(R.drawable.toggle_off, drawn((ImageView) tools.findViewById(R.id.shawwal_fast_button)));
    }
}
