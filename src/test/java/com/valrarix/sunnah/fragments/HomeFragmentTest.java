/*
 * Tests the Home tab of the main screen: the prayer-time rows and which one is highlighted, the
 * tool and settings tiles, the three-day weather row, and WeatherJsonHandler's choice of forecast
 * entry. storeSampleDay and freshProcess are shared with other test classes. DeviceHost sets the
 * clock and drives the activities, and HostClock is reset after each test. StubServer answers the
 * prayer and weather requests in the tests that wait for it.
 */
package com.valrarix.sunnah.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.MainActivity;
import com.valrarix.sunnah.activities.SettingsActivity;
import com.valrarix.sunnah.activities.StartScreen;
import com.valrarix.sunnah.activities.ToolsScreen;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.host.DeviceHost;
import com.valrarix.sunnah.host.HostClock;
import com.valrarix.sunnah.utils.WeatherDataObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final DeviceHost host = new DeviceHost();
    /**
     * Rows are indexed 0 Fajr to 4 Isha in both arrays; Sunrise is stored but has no row, so there
     * are five entries here against six stored times.
     */
    private static final int[] TIMES = {R.id.fajr_time, R.id.zuhr_time, R.id.asr_time, R.id.magrib_time, R.id.isha_time};
    private static final int[] NAMES = {R.id.fajr_name, R.id.zuhr_name, R.id.asr_name, R.id.magrib_name, R.id.isha_name};

    /** A later start: the city and today's times stored as the prayer data fetch stores them. */
    static void storeSampleDay(DeviceHost host) {
        // SaveData has to be bound to the application before any setter is used.
        SaveData.with(host.app);
        SaveData.setFirstTimeStartStatus(true);
        SaveData.setCurrentCity("Lahore, Pakistan");
        SaveData.setFajr("05:52");
        SaveData.setSunrise("06:54");
        SaveData.setZuhr("12:44");
        SaveData.setAsr("16:04");
        SaveData.setMagrib("18:34");
        SaveData.setIsha("19:36");
        SaveData.setPrayerDataAvailable(true);
    }

    /** A fresh process: HomeFragment holds no times in memory yet. */
    static void freshProcess() {
        // HomeFragment keeps its times in a static field that survives between tests in one JVM,
        // so clearing it makes the screen load the times from SaveData.
        HomeFragment.fajarTime = null;
    }

    @Before
    public void start() {
        freshProcess();
    }

    @After
    public void machineClock() {
        // Tests that set the clock put it back so later tests see the machine's time.
        HostClock.reset();
    }

    private static String[] texts(Activity main) {
        String[] texts = new String[TIMES.length];
        for (int i = 0; i < TIMES.length; i++)
            texts[i] = ((TextView) main.findViewById(TIMES[i])).getText().toString();
        return texts;
    }

    /** Only the given prayer's time and name are in the highlight colour. */
    private static void assertHighlighted(Activity main, int prayer) {
        // Both colours are resolved to ARGB ints, which is what getCurrentTextColor returns.
        int shade = ContextCompat.getColor(main, R.color.currentTimeShade);
        int plain = ContextCompat.getColor(main, R.color.dashboardText);
        for (int i = 0; i < TIMES.length; i++) {
            assertEquals(i == prayer ? shade : plain, ((TextView) main.findViewById(TIMES[i])).getCurrentTextColor());
            assertEquals(i == prayer ? shade : plain, ((TextView) main.findViewById(NAMES[i])).getCurrentTextColor());
        }
    }

    @Test
    public void homeShowsTodaysTimesAndTheMinuteTickMovesTheHighlight() {
        storeSampleDay(host);
        // At 16:10 the last prayer passed is Asr at 16:04, with Maghrib at 18:34 still ahead, so
        // index 2 should be marked.
        host.setClock(16, 10);
        host.launch(StartScreen.class);
        Activity main = host.front();

        assertEquals(Arrays.asList("05:52", "12:44", "16:04", "18:34", "19:36"), Arrays.asList(texts(main)));
        assertHighlighted(main, 2);

        host.setClock(18, 40);
        // After the minute tick at 18:40, Maghrib (18:34) is the latest passed, so the mark moves
        // to index 3.
        host.tick();
        assertHighlighted(main, 3);

        // Back on the screen at Fajr, two prayers on: only Fajr is marked
        host.setClock(6, 0);
        host.comeBack(main);
        // At 06:00 Fajr (05:52) is the latest passed, and the earlier Maghrib mark has to be
        // cleared, since every other row is checked for the plain colour.
        assertHighlighted(main, 0);
    }

    @Test
    public void newPrayerDataFillsTheHomeTimes() throws Exception {
        // The stub server must be up before the start screen fetches prayer data.
        StubServer.awaitReady();
        SaveData.with(host.app);
        SaveData.setFirstTimeStartStatus(true);
        // A place on the equator at the middle of the device's zone, where the day runs in order
        // on the zone's clock; prayer data is not fetched yet.
        SaveData.setLatitude(0);
        // Each hour of UTC offset equals 15 degrees of longitude, so a +5 h zone gives 75°,
        // putting solar noon near 12:00 on the device clock.
        SaveData.setLongitude(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f * 15);
        SaveData.setCurrentCity("Equator");
        host.setClock(13, 30);
        host.launch(StartScreen.class);
        Activity main = host.front();

        // The expected values are read back from SaveData, so the check is that the screen shows
        // the times the fetch stored.
        assertEquals(Arrays.asList(SaveData.getFajr(), SaveData.getZuhr(), SaveData.getAsr(), SaveData.getMagrib(),
                SaveData.getIsha()), Arrays.asList(texts(main)));
        // At 13:30 on the equator, Zuhr has passed and Asr has not, so index 1 should be marked.
        assertHighlighted(main, 1);
    }

    @Test
    public void toolTilesOpenTheirToolsAndSettings() {
        storeSampleDay(host);
        host.launch(StartScreen.class);
        Activity main = host.front();

        int[] tiles = {R.id.kaaba, R.id.mosque, R.id.hijri, R.id.zakat, R.id.prayers, R.id.reminder};
        // The three arrays line up by index: tile i should open ToolsScreen with toolName tools[i]
        // and title titles[i].
        String[] tools = {"kaaba", "mosque", "hijri", "zakat", "prayers", "reminders"};
        String[] titles = {"KA'ABA", "MOSQUE LOCATOR", "HIJRI CALENDAR", "ZAKAT CALCULATOR", "PRAYER TIMES", "REMINDERS"};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            host.runStarted();
            Activity tool = host.front();
            assertEquals(ToolsScreen.class, tool.getClass());
            assertEquals(tools[i], tool.getIntent().getStringExtra("toolName"));
            assertEquals(titles[i], ((TextView) tool.findViewById(R.id.titleText)).getText().toString());
            tool.finish();
        }

        main.findViewById(R.id.settings).performClick();
        host.runStarted();
        assertEquals(SettingsActivity.class, host.front().getClass());
    }

    @Test
    public void homeTabShowsThreeDaysOfWeatherOnTheNextResume() throws Exception {
        StubServer.awaitReady();
        // The place the location setup stored
        SaveData.with(host.app);
        SaveData.setLatitude(31.5204f);
        SaveData.setLongitude(74.3587f);
        SaveData.setCurrentCity("Lahore, Pakistan");
        host.launch(StartScreen.class);
        // back_textview closes the first-start tutorial and leads to the main activity.
        host.front().findViewById(R.id.back_textview).performClick();
        Activity main = host.front();
        assertEquals(MainActivity.class, main.getClass());
        // "--" stands in for the temperature while no forecast is stored.
        assertEquals("--", ((TextView) main.findViewById(R.id.day1_tmp)).getText().toString());

        // The forecast fetch ends once it stores something other than "none".
        assertTrue(host.waitFor(() -> !SaveData.getWeatherData().equals("none")));
        // Through the Guide and Sunnah tabs and back: a new Home tab resumes.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        // Going through tabs 1, 2 and then 0 makes a Home tab resume and read the stored forecast.
        for (int tab : new int[]{1, 2, 0}) {
            tabs.getChildAt(tab).performClick();
            host.passTime(1000);
        }

        // The stand-in's forecast for Lahore (stubs/data/weather.txt) in °F, every three hours
        // from midnight, and its weather codes 800, 801, 800 for the three days
        int[] fahrenheit = {77, 75, 79, 88, 93, 93, 86, 81};
        Calendar now = Calendar.getInstance();
        // The forecast has eight three-hourly slots from midnight, so the hour divided by 3 picks
        // a slot, e.g. 14:00 gives slot 4 and 93 °F; the same slot is expected for each day.
        int expected = fahrenheit[now.get(Calendar.HOUR_OF_DAY) / 3];
        // From 18:00 the clear-sky code 800 shows the night icon.
        int clear = now.get(Calendar.HOUR_OF_DAY) >= 18 ? R.drawable.clear_sky_night : R.drawable.clear_sky_day;
        int[] icons = {clear, R.drawable.broken_clouds, clear};
        int[] temperatures = {R.id.day1_tmp, R.id.day2_tmp, R.id.day3_tmp};
        int[] images = {R.id.day1_img, R.id.day2_img, R.id.day3_img};
        for (int day = 0; day < 3; day++) {
            // Day names use the default locale, as the screen writes them.
            String name = new SimpleDateFormat("EEE").format(now.getTime());
            assertEquals(name + " " + expected + "°F", ((TextView) main.findViewById(temperatures[day])).getText().toString());
            ImageView image = main.findViewById(images[day]);
            assertEquals(icons[day], shadowOf(image.getDrawable()).getCreatedFromResId());
            now.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Test
    public void forecastEntryIsTheLatestOfTheDayBeforeTheTimeInThePreferredUnit() throws Exception {
        HomeFragment.WeatherJsonHandler handler = new HomeFragment.WeatherJsonHandler(RuntimeEnvironment.getApplication());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // With no forecast entries for the day, the handler reports no result.
        assertFalse(handler.getCurrentWeather(format.parse("2024-03-10 04:30:00").getTime()).getStatus());

        SaveData.setWeatherData("{\"list\":["
                + "{\"dt_txt\":\"2024-03-10 00:00:00\",\"main\":{\"temp\":290.0},\"weather\":[{\"id\":500}]},"
                + "{\"dt_txt\":\"2024-03-10 03:00:00\",\"main\":{\"temp\":300.0},\"weather\":[{\"id\":800}]},"
                + "{\"dt_txt\":\"2024-03-10 06:00:00\",\"main\":{\"temp\":310.0},\"weather\":[{\"id\":600}]}]}");
        SaveData.setPreferredWeatherUnit("C");
        // At 04:30 the latest entry of the day not after that time is the 03:00 one, 300 K, and
        // 300 − 273.15 = 26.85 rounds to "27" °C with code 800.
        WeatherDataObject weather = handler.getCurrentWeather(format.parse("2024-03-10 04:30:00").getTime());
        assertTrue(weather.getStatus());
        assertEquals("27", weather.getTemperature());
        assertEquals("800", weather.getCode());
        SaveData.setPreferredWeatherUnit("F");
        // In Fahrenheit, 26.85 × 9/5 + 32 = 80.33, which gives "80".
        assertEquals("80", handler.getCurrentWeather(format.parse("2024-03-10 04:30:00").getTime()).getTemperature());

        // Nothing on a day the forecast does not reach, nor from a forecast without entries
        assertFalse(handler.getCurrentWeather(format.parse("2024-03-11 04:30:00").getTime()).getStatus());
        SaveData.setWeatherData("{\"list\":[]}");
        assertFalse(handler.getCurrentWeather(format.parse("2024-03-10 04:30:00").getTime()).getStatus());
    }
}
