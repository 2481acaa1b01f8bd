/*
 * Launches the start screen and checks the day wheel. The wheel is a WebView that loads a bundled
 * HTML page, with the day's arcs, a needle angle and a dial angle in its query string. Arcs come
 * to four minutes per degree: the sample day's 62-minute Maghrib gives 15.5, and the ten arcs add
 * up to 360. The shadow WebView only records the URL, so the tests read that URL and drive the
 * page's finish callback and the looper clock themselves. One test checks when the page loads
 * again as the clock moves on.
 */
package com.valrarix.sunnah.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.StartScreen;
import com.valrarix.sunnah.host.DeviceHost;
import com.valrarix.sunnah.host.HostClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class PrayerStatusWheelFragmentTest {
    private final DeviceHost host = new DeviceHost();
    private static final String PAGE = "file:///android_asset/www/index.html";
    /** The arcs of the sample day 05:52 / 06:54 / 12:44 / 16:04 / 18:34 / 19:36, from Maghrib. */
    private static final String ARCS = "?maghrib=15.5&isha=154.0&fajir=15.5&kirahat=3.75&ishraq=27.5&chasht=53.75"
            + "&sunrise=0&kerahat=2.5&zuhr=50.0&asr=30.0&karahat=7.5&before=0&actual=0";

    @Before
    public void start() {
        HomeFragmentTest.freshProcess();
    }

    @After
    public void machineClock() {
        HostClock.reset();
    }

    /**
     * Returns the first HomeFragment among the activity's top-level fragments, or null.
     */
    private static HomeFragment home(Activity main) {
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (tab instanceof HomeFragment)
                return (HomeFragment) tab;
        return null;
    }

    /**
     * Searched among HomeFragment's child fragments; returns null when the wheel page is not
     * attached.
     */
    private static PrayerStatusWheelFragment wheel(Activity main) {
        for (Fragment page : home(main).getChildFragmentManager().getFragments())
            if (page instanceof PrayerStatusWheelFragment)
                return (PrayerStatusWheelFragment) page;
        return null;
    }

    @Test
    public void wheelLoadsTheDaysArcsAndTurnsTheDialToMaghrib() throws Exception {
        HomeFragmentTest.storeSampleDay(host);
        host.setClock(13, 0);
        host.launch(StartScreen.class);
        Activity main = host.front();
        ((ViewPager) home(main).getView().findViewById(R.id.pager)).setCurrentItem(1);
        host.settle();
        View wheel = wheel(main).getView();
        WebView page = wheel.findViewById(R.id.web_view);

        // Maghrib 18:34 is 278.5 degrees into the day; 13:00 is 195
        String url = shadowOf(page).getLastLoadedUrl();
        // The dial angle is 360 - 278.5 = 81.5, and the needle angle is 195 + 81.5 + 90 = 366.5.
        assertEquals(PAGE + ARCS + "&needleangle=366.5&dialangle=81.5", url);
        // Also checks that the bundled page exists and starts with a tag.
        try (InputStream asset = main.getAssets().open("www/index.html")) {
            assertEquals('<', asset.read());
        }

        // The shadow WebView runs no page, so the test calls the client's onPageFinished itself;
        // passTime then runs the main-thread work that falls due within 1400 ms.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        host.passTime(600 + 800);
        View dial = wheel.findViewById(R.id.dial);
        assertEquals(View.VISIBLE, dial.getVisibility());
        // The dial is turned to the dial angle carried in the URL.
        assertEquals(81.5f, dial.getRotation(), 0.001f);
        assertEquals(View.INVISIBLE, wheel.findViewById(R.id.curtain).getVisibility());
    }

    @Test
    public void withoutPrayerTimesTheWheelShowsTheSampleDayAndAnUnturnedDial() {
        host.setClock(13, 0);
        host.launch(StartScreen.class);
        WebView page = wheel(host.activities.get(1)).getView().findViewById(R.id.web_view);

        // The arcs are still those of the sample day, while the dial stays at 360 and the needle
        // is 195 + 360 + 90 = 645.
        assertEquals(PAGE + ARCS + "&needleangle=645.0&dialangle=360.0", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theWheelReloadsOnceFiveMinutesHavePassed() {
        HomeFragmentTest.storeSampleDay(host);
        host.setClock(13, 0);
        host.launch(StartScreen.class);
        PrayerStatusWheelFragment wheel = wheel(host.front());
        WebView page = wheel.getView().findViewById(R.id.web_view);

        // At 13:04, four minutes after the first load, the URL is unchanged.
        host.setClock(13, 4);
        wheel.renderClockCircle();
        assertEquals(PAGE + ARCS + "&needleangle=366.5&dialangle=81.5", shadowOf(page).getLastLoadedUrl());

        host.setClock(13, 5);
        wheel.renderClockCircle();
        // 13:05 is minute 785, and 785 / 4 = 196.25 degrees, so the needle is 196.25 + 81.5 + 90 =
        // 367.75.
        assertEquals(PAGE + ARCS + "&needleangle=367.75&dialangle=81.5", shadowOf(page).getLastLoadedUrl());

        // Past midnight the minute of the day is lower than the last load's
        host.setClock(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 86400000L) + " 00:01");
        wheel.renderClockCircle();
        // Minute 1 is 0.25 degrees, so the needle is 0.25 + 81.5 + 90 = 171.75.
        assertEquals(PAGE + ARCS + "&needleangle=171.75&dialangle=81.5", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theWheelLoadsWhenFirstShownJustAfterMidnight() {
        HomeFragmentTest.storeSampleDay(host);
        host.setClock(0, 2);
        host.launch(StartScreen.class);
        WebView page = wheel(host.front()).getView().findViewById(R.id.web_view);

        // 00:02 is minute 2, which is 0.5 degrees, so the needle is 0.5 + 81.5 + 90 = 172.0 on the
        // very first load.
        assertEquals(PAGE + ARCS + "&needleangle=172.0&dialangle=81.5", shadowOf(page).getLastLoadedUrl());
    }
}
