package com.valrarix.sunnah.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.SettingsActivity;
import com.valrarix.sunnah.activities.StartScreen;
import com.valrarix.sunnah.activities.ToolsScreen;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.host.DeviceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TimeZone;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final DeviceHost host = new DeviceHost();
    private static final int[] TIMES = {R.id.fajr_time, R.id.zuhr_time, R.id.asr_time, R.id.magrib_time, R.id.isha_time};
    private static final int[] NAMES = {R.id.fajr_name, R.id.zuhr_name, R.id.asr_name, R.id.magrib_name, R.id.isha_name};

    /** A later start: the city and today's times stored as the prayer data fetch stores them. */
    static void storeSampleDay(DeviceHost host) {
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
        HomeFragment.fajarTime = null;
    }

    @Before
    public void start() {
        freshProcess();
    }

    @After
    public void machineClock() {
        TimeZone.setDefault(null);
    }

    private static String[] texts(Activity main) {
        String[] texts = new String[TIMES.length];
        for (int i = 0; i < TIMES.length; i++)
            texts[i] = ((TextView) main.findViewById(TIMES[i])).getText().toString();
        return texts;
    }

    /** Only the given prayer's time and name are in the highlight colour. */
    private static void assertHighlighted(Activity main, int prayer) {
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
        host.setClock(16, 10);
        host.launch(StartScreen.class);
        Activity main = host.front();

        assertEquals(Arrays.asList("05:52", "12:44", "16:04", "18:34", "19:36"), Arrays.asList(texts(main)));
        assertHighlighted(main, 2);

        host.setClock(18, 40);
        host.tick();
        assertHighlighted(main, 3);
    }

    @Test
    public void newPrayerDataFillsTheHomeTimes() throws Exception {
        StubServer.awaitReady();
        SaveData.with(host.app);
        SaveData.setFirstTimeStartStatus(true);
        // A place on the equator at the middle of the device's zone, where the day runs in order
        // on the zone's clock; prayer data is not fetched yet.
        SaveData.setLatitude(0);
        SaveData.setLongitude(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f * 15);
        SaveData.setCurrentCity("Equator");
        host.setClock(13, 30);
        host.launch(StartScreen.class);
        Activity main = host.front();

        assertEquals(Arrays.asList(SaveData.getFajr(), SaveData.getZuhr(), SaveData.getAsr(), SaveData.getMagrib(),
                SaveData.getIsha()), Arrays.asList(texts(main)));
        assertHighlighted(main, 1);
    }

    @Test
    public void toolTilesOpenTheirToolsAndSettings() {
        storeSampleDay(host);
        host.launch(StartScreen.class);
        Activity main = host.front();

        int[] tiles = {R.id.kaaba, R.id.mosque, R.id.hijri, R.id.zakat, R.id.prayers, R.id.reminder};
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
}
