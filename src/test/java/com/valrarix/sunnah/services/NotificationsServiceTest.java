/*
 * Drives the app as a device would, through DeviceHost and HostClock, and checks which alerts
 * NotificationsService raises as the clock moves. Each test first calls startOn, which sets the
 * zone, clock and stored place and launches StartScreen; until then host is null. The test then
 * switches reminders on in a tool screen and moves the clock with tickAt to times derived from the
 * prayer times the app stored in SaveData. alertsAt, newest, azanNotification and nextOpened read
 * back what a tick opened or posted. realClock runs after each test to undo the clock, the time
 * zone and the Locale changes the tests make.
 */
package com.valrarix.sunnah.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.AzanDialog;
import com.valrarix.sunnah.activities.EventNotification;
import com.valrarix.sunnah.activities.MainActivity;
import com.valrarix.sunnah.activities.PrayerReminderDialog;
import com.valrarix.sunnah.activities.StartScreen;
import com.valrarix.sunnah.data.PrayerTimesHelper;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.host.DeviceHost;
import com.valrarix.sunnah.host.HostClock;
import com.valrarix.sunnah.utils.TimesConverter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/**
 * The alerts NotificationsService raises on the minute tick, in Lahore (Asia/Karachi) in 2027,
 * with the year's prayer times the app fetched on its first start.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsServiceTest {
    private DeviceHost host;
    /**
     * The locale before any test runs, kept so realClock can restore it after tests that switch to
     * Arabic or French.
     */
    private final Locale language = Locale.getDefault();

    @After
    public void realClock() {
        // HostClock.reset clears the stopped time and the default time zone, so the next test
        // starts with the JVM's own clock and zone.
        HostClock.reset();
        Locale.setDefault(language);
    }

    /**
     * The app's first start at 03:00 on the day, with the place MainActivity stores from the first
     * fix: MainActivity fetches the year's prayer times, StartScreen starts NotificationsService.
     */
    private void startOn(String day) throws InterruptedException {
        StubServer.awaitReady();
        host = new DeviceHost();
        // The clock is set with its zone before SaveData is bound and the app launched, so the
        // first start reads the stopped local time. That is 03:00, before any prayer time the
        // tests tick at.
        host.setClock("Asia/Karachi", day + " 03:00");
        SaveData.with(host.app);
        // These are the values MainActivity would store from a first location fix; the city string
        // is what the azan titles repeat after "in".
        SaveData.setLatitude(31.5204f);
        SaveData.setLongitude(74.3587f);
        SaveData.setCurrentCity("Lahore, PK");
        host.launch(StartScreen.class);
    }

    /** Opens a tool from its tile on the home tab. */
    private Activity openTool(int tile) {
        newest(MainActivity.class).findViewById(tile).performClick();
        // The tile starts an activity; runStarted lets it come up so front returns the tool
        // screen.
        host.runStarted();
        return host.front();
    }

    private void tickAt(String day, String time) {
        // This form passes no zone, so the zone set in startOn stays in force for every later
        // tick.
        host.setClock(day + " " + time);
        host.tick();
    }

    /** The "HH:mm" time that many minutes after the given one. */
    private static String offset(String time, int minutes) {
        // LocalTime wraps within the day: an offset of -45 from "05:10" gives "04:25", and from
        // "00:10" it gives "23:25". The time must be "HH:mm" for parse to accept it.
        return LocalTime.parse(time).plusMinutes(minutes).toString();
    }

    /** Ticks at the time; the title and text of each event alert that tick opened. */
    private List<String> alertsAt(String day, String time) {
        // Activities opened by the tick are those added past this index, so alerts from earlier
        // ticks are never counted again.
        int before = host.activities.size();
        tickAt(day, time);
        List<String> alerts = new ArrayList<>();
        // Only EventNotification screens count as alerts; an azan dialog or prayer reminder opened
        // on the same tick is left out.
        for (Activity opened : host.activities.subList(before, host.activities.size()))
            if (opened instanceof EventNotification)
                alerts.add(text(opened, R.id.content_title) + ": " + text(opened, R.id.content_details_english));
        return alerts;
    }

    private <T extends Activity> T newest(Class<T> type) {
        // Searches from the end, so it returns the most recently opened activity of that type, or
        // null if none was opened.
        for (int i = host.activities.size() - 1; i >= 0; i--)
            if (type.isInstance(host.activities.get(i)))
                return type.cast(host.activities.get(i));
        return null;
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView in that activity, or the cast or the call on null fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Notification azanNotification() {
        // The azan notification is posted under id 1, so a later azan replaces an earlier one. The
        // Dhuhr check relies on this: the notification still shows Fajr because nothing new was
        // posted.
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private String nextOpened() {
        // getNextStartedActivity removes the intent it returns, so each call reports one started
        // activity, or null once none are left.
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void azanAtAnEnabledPrayersStart() throws Exception {
        startOn("2027-03-01");
        Activity prayers = openTool(R.id.prayers);
        // Only Fajr and Asr are switched on here; Dhuhr is left off so its tick can show that
        // nothing fires.
        prayers.findViewById(R.id.fajr_button).performClick();
        prayers.findViewById(R.id.asr_button).performClick();
        prayers.onBackPressed();

        // Ticking at exactly the stored Fajr time is what raises the azan.
        tickAt("2027-03-01", SaveData.getFajr());
        TimesConverter converter = new TimesConverter(host.app);
        assertEquals("Athan-e-Fajr in Lahore, PK", shadowOf(azanNotification()).getContentTitle());
        assertEquals("Fajr starts at " + converter.convertToAmPm(SaveData.getFajr()) + ", ends at "
                + converter.convertToAmPm(SaveData.getSunrise()), shadowOf(azanNotification()).getContentText());
        AzanDialog azan = newest(AzanDialog.class);
        assertEquals("Athan-e-Fajr", text(azan, R.id.english_title));
        assertEquals(host.app.getString(R.string.azan_e_fajr), text(azan, R.id.arabic_title));
        // The dialog keeps its player in a private field, read by reflection to check the sound is
        // playing and is later released.
        MediaPlayer sound = ReflectionHelpers.getField(azan, "mediaPlayer");
        assertTrue(sound.isPlaying());
        // a device's player throws when used after release
        shadowOf(sound).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        azan.findViewById(R.id.dismiss).performClick();
        // a second tap before the dialog is gone
        azan.findViewById(R.id.dismiss).performClick();
        // END is the released state, so both dismiss taps together left the player released, and
        // the second tap did not fail on it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        assertTrue(azan.isFinishing());

        // Dhuhr is not enabled
        int opened = host.activities.size();
        // With Dhuhr off, no activity opens at its time and the notification keeps its Fajr title.
        tickAt("2027-03-01", SaveData.getZuhr());
        assertEquals(opened, host.activities.size());
        assertEquals("Athan-e-Fajr in Lahore, PK", shadowOf(azanNotification()).getContentTitle());

        tickAt("2027-03-01", SaveData.getAsr());
        azan = newest(AzanDialog.class);
        assertEquals("Athan-e-Asr", text(azan, R.id.english_title));
        sound = ReflectionHelpers.getField(azan, "mediaPlayer");
        // Opening the app from the azan also releases the sound and starts StartScreen, then
        // closes the dialog.
        azan.findViewById(R.id.open_app).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        assertEquals(StartScreen.class.getName(), nextOpened());
        assertTrue(azan.isFinishing());
    }

    @Test
    public void prayerReminderAtTheWarningTime() throws Exception {
        startOn("2027-03-01");
        Activity prayers = openTool(R.id.prayers);
        prayers.findViewById(R.id.fajr_button).performClick();
        prayers.onBackPressed();
        // In Arabic the device's clock has other digits; the reminder comes all the same
        Locale.setDefault(new Locale("ar"));

        // Dhuhr is not enabled
        int opened = host.activities.size();
        // The warning for a prayer comes at its end time, and only for enabled prayers.
        tickAt("2027-03-01", SaveData.getZuhrEnd());
        assertEquals(opened, host.activities.size());

        tickAt("2027-03-01", SaveData.getFajrEnd());
        PrayerReminderDialog reminder = newest(PrayerReminderDialog.class);
        assertEquals("Did you pray Fajr?", text(reminder, R.id.textView));
        ImageView answer = reminder.findViewById(R.id.switch1);
        // Each tap flips the answer, shown by the drawable the image was built from: yes after the
        // first tap, no after the second.
        answer.performClick();
        assertEquals(R.drawable.prayer_reminder_yes, shadowOf(answer.getDrawable()).getCreatedFromResId());
        answer.performClick();
        assertEquals(R.drawable.prayer_reminder_no, shadowOf(answer.getDrawable()).getCreatedFromResId());
        reminder.findViewById(R.id.open_app_textview).performClick();
        assertEquals(StartScreen.class.getName(), nextOpened());
        reminder.findViewById(R.id.ok_textview).performClick();
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void aNewDayReloadsItsTimesFromThePrayerTable() throws Exception {
        startOn("2027-03-04");
        Activity prayers = openTool(R.id.prayers);
        prayers.findViewById(R.id.zuhr_button).performClick();
        prayers.onBackPressed();

        // A midnight tick on the next day is what makes the app load that day's times.
        tickAt("2027-03-05", "00:00");
        // The row the app should have loaded, read straight from the prayer table by its "dd MMM
        // yyyy" key. The row's order is Fajr, sunrise, Dhuhr, Asr, Maghrib, Isha, as the list
        // compared below shows.
        String[] friday = new PrayerTimesHelper(host.app).getPrayerTimesForDay(
                new PrayerTimesHelper(host.app).getReadableDatabase(), "05 Mar 2027");
        assertTrue(SaveData.isPrayerDataAvailable());
        assertEquals("05 Mar 2027", SaveData.getCurrentDate());
        assertEquals(Arrays.asList(friday), Arrays.asList(SaveData.getFajr(), SaveData.getSunrise(),
                SaveData.getZuhr(), SaveData.getAsr(), SaveData.getMagrib(), SaveData.getIsha()));

        // Dhuhr on a Friday is Jumma, whatever the device's language
        Locale.setDefault(Locale.FRANCE);
        // The day after the start is a Friday, so the Dhuhr azan is titled Jumma; French day names
        // must not hide that.
        tickAt("2027-03-05", SaveData.getZuhr());
        assertEquals("Athan-e-Jumma in Lahore, PK", shadowOf(azanNotification()).getContentTitle());
    }

    @Test
    public void weeklyAndMonthlyFastsAndTahajjud() throws Exception {
        // 12 Shaban 1448 as the app reckons it in Lahore
        startOn("2027-01-21");
        Activity reminders = openTool(R.id.reminder);
        // Six reminders are switched on; the dialogs below pick minutes before Fajr: 45 for
        // tahajjud, 20 for Thursday and 30 for Monday. The three monthly fasts keep their setting,
        // which the ticks below expect at 15 minutes.
        for (int toggle : new int[]{R.id.monday_fast_button, R.id.thursday_fast_button, R.id.monthly_13_fast_button,
                R.id.monthly_14_fast_button, R.id.monthly_15_fast_button, R.id.tahajjud_button})
            reminders.findViewById(toggle).performClick();
        reminders.findViewById(R.id.tahajjud_settings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.forty_five).performClick();
        reminders.findViewById(R.id.thursday_fast_settings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.twenty).performClick();
        reminders.findViewById(R.id.monday_fast_settings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.thirty).performClick();
        reminders.onBackPressed();
        // The device's language changes; days are still named and found in the prayer table
        Locale.setDefault(Locale.FRANCE);

        // Each tick's list must hold exactly one alert, so no other enabled reminder fires at the
        // same minute.
        assertEquals(Collections.singletonList("Tahajjud: Wake up it is time for tahajjud."),
                alertsAt("2027-01-21", offset(SaveData.getFajr(), -45)));
        // a Thursday
        assertEquals(Collections.singletonList("Suhoor: Thursday Sunnah Fast"),
                alertsAt("2027-01-21", offset(SaveData.getFajr(), -20)));
        // Each midnight tick moves the app to the next day's times before the next Fajr offset is
        // read from SaveData.
        tickAt("2027-01-22", "00:00");
        assertEquals(Collections.singletonList("Suhoor: Ayam-e-Bez (13th) Sunnah Fast"),
                alertsAt("2027-01-22", offset(SaveData.getFajr(), -15)));
        tickAt("2027-01-23", "00:00");
        assertEquals(Collections.singletonList("Suhoor: Ayam-e-Bez (14th) Sunnah Fast"),
                alertsAt("2027-01-23", offset(SaveData.getFajr(), -15)));
        tickAt("2027-01-24", "00:00");
        assertEquals(Collections.singletonList("Suhoor: Ayam-e-Bez (15th) Sunnah Fast"),
                alertsAt("2027-01-24", offset(SaveData.getFajr(), -15)));
        tickAt("2027-01-25", "00:00");
        // Index 4 is Maghrib, so this confirms that the Monday's times were reloaded from the
        // prayer table.
        assertEquals(new PrayerTimesHelper(host.app).getPrayerTimesForDay(
                new PrayerTimesHelper(host.app).getReadableDatabase(), "25 Jan 2027")[4], SaveData.getMagrib());
        assertEquals(Collections.singletonList("Suhoor: Monday Sunnah Fast."),
                alertsAt("2027-01-25", offset(SaveData.getFajr(), -30)));
    }

    @Test
    public void newYearAndAshuraInMuharram() throws Exception {
        // 1 Muharram 1449 as the app reckons it in Lahore
        startOn("2027-06-06");
        Activity reminders = openTool(R.id.reminder);
        reminders.findViewById(R.id.new_year_button).performClick();
        reminders.findViewById(R.id.ashura_fast_button).performClick();
        reminders.findViewById(R.id.ashura_fast_settings).performClick();
        // The Ashura dialog picks the 10th and 11th as the fast days and 15 minutes as the
        // warning.
        ShadowDialog.getLatestDialog().findViewById(R.id.days_10_11).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fifteen).performClick();
        reminders.onBackPressed();

        // The new year alert comes 15 minutes before Maghrib on the first day of the year.
        assertEquals(Collections.singletonList("Islamic New Year: Today marks new Islamic year that is 1449 hijri."),
                alertsAt("2027-06-06", offset(SaveData.getMagrib(), -15)));
        tickAt("2027-06-14", "00:00");
        // The 9th is not among the chosen days, so its Suhoor tick raises nothing.
        assertEquals(Collections.emptyList(), alertsAt("2027-06-14", offset(SaveData.getFajr(), -15)));
        tickAt("2027-06-15", "00:00");
        assertEquals(Collections.singletonList("Suhoor: Ashura Sunnah Fast (10th Muharram)"),
                alertsAt("2027-06-15", offset(SaveData.getFajr(), -15)));
        tickAt("2027-06-16", "00:00");
        assertEquals(Collections.singletonList("Suhoor: Ashura Sunnah Fast (11th Muharram)"),
                alertsAt("2027-06-16", offset(SaveData.getFajr(), -15)));
    }

    @Test
    public void zilhajFastTashreeqAndTheNewMoonInDhulHijjah() throws Exception {
        // 9 Dhul-Hijjah 1448 as the app reckons it in Lahore
        startOn("2027-05-16");
        Activity reminders = openTool(R.id.reminder);
        reminders.findViewById(R.id.zilhaj_fast_button).performClick();
        reminders.findViewById(R.id.new_moon_button).performClick();
        reminders.findViewById(R.id.tashreeq_button).performClick();
        reminders.findViewById(R.id.tashreeq_days_settings).performClick();
        // Takbeer-e-Tashreeq is set to 25 minutes after each prayer it follows; the Zilhaj fast
        // keeps its setting and is expected 15 minutes before Fajr.
        ShadowDialog.getLatestDialog().findViewById(R.id.twenty_five).performClick();
        reminders.onBackPressed();

        String takbeer = "Takbeer-e-Tashreeq: Say Waajib verses after Fardh (Obligatory) Prayer.";
        assertEquals(Collections.singletonList("Suhoor: Zilhaj Sunnah Fast"),
                alertsAt("2027-05-16", offset(SaveData.getFajr(), -15)));
        assertEquals(Collections.singletonList(takbeer), alertsAt("2027-05-16", offset(SaveData.getMagrib(), 25)));
        // The takbeer alert also shows the Arabic text from resources and plays a clip.
        assertEquals(host.app.getString(R.string.takbeer_tashreeq),
                text(newest(EventNotification.class), R.id.content_details_arabic));
        EventNotification alert = newest(EventNotification.class);
        MediaPlayer clip = ReflectionHelpers.getField(alert, "mediaPlayer");
        assertTrue(clip.isPlaying());
        alert.onBackPressed();
        // Backing out only finishes the alert; closeFinished is the step after which the clip must
        // be released.
        host.closeFinished();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(clip).getState());
        // 13 Dhul-Hijjah: after fajr, zuhr and asr only
        tickAt("2027-05-20", "00:00");
        // On the 13th the takbeer still follows Asr, but not Maghrib, as the next line checks.
        assertEquals(Collections.singletonList(takbeer), alertsAt("2027-05-20", offset(SaveData.getAsr(), 25)));
        assertEquals(Collections.emptyList(), alertsAt("2027-05-20", offset(SaveData.getMagrib(), 25)));
        // the day before 1 Muharram 1449 by HijriCalendar.convertHijriToGreg
        tickAt("2027-06-05", "00:00");
        List<String> newMoon = alertsAt("2027-06-05", offset(SaveData.getMagrib(), -15));
        assertEquals(1, newMoon.size());
        // Only the start is compared, since the dua text follows the line break.
        assertTrue(newMoon.get(0).startsWith("New Moon: Dua for new moon is:\n"));
    }

    @Test
    public void shawwalDaysChosenInTheirSettings() throws Exception {
        // 1 Shawwal 1448 as the app reckons it in Lahore
        startOn("2027-03-10");
        Activity reminders = openTool(R.id.reminder);
        reminders.findViewById(R.id.shawwal_fast_settings).performClick();
        // settle lets the settings calendar lay out its day cells before they are searched.
        host.settle();
        for (String day : new String[]{"2", "3", "4", "5", "6", "7"})
            dayCell(reminders.findViewById(R.id.toolsFragment), day).performClick();
        reminders.findViewById(R.id.done_button).performClick();
        host.settle();
        // The fast is switched on only after the chosen days were saved with done.
        reminders.findViewById(R.id.shawwal_fast_button).performClick();
        reminders.onBackPressed();

        // The start day is not among the chosen days, so its tick two hours before Fajr raises
        // nothing; the next day is, so it raises the Suhoor alert.
        assertEquals(Collections.emptyList(), alertsAt("2027-03-10", offset(SaveData.getFajr(), -120)));
        tickAt("2027-03-11", "00:00");
        assertEquals(Collections.singletonList("Suhoor: Shawwal Sunnah Fast"),
                alertsAt("2027-03-11", offset(SaveData.getFajr(), -120)));
    }

    /** The calendar cell that shows the day. */
    private static TextView dayCell(View view, String day) {
        // Depth-first in child order, the first TextView whose text is exactly the day and that
        // has a click listener is returned. A TextView with the same digits but no listener is
        // passed over.
        if (view instanceof TextView && view.hasOnClickListeners() && ((TextView) view).getText().toString().equals(day))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView cell = dayCell(((ViewGroup) view).getChildAt(i), day);
                if (cell != null)
                    return cell;
            }
        // Null when no cell in this subtree matches; the caller would then fail on performClick.
        return null;
    }
}
