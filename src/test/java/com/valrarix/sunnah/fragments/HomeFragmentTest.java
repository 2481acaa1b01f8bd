package com.valrarix.sunnah.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.MainActivity;
import com.valrarix.sunnah.activities.StartScreen;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.host.DeviceHost;
import com.valrarix.sunnah.utils.WeatherDataObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeTabShowsThreeDaysOfWeatherOnTheNextResume() throws Exception {
        StubServer.awaitReady();
        DeviceHost host = new DeviceHost();
        // The place the location setup stored
        SaveData.with(host.app);
        SaveData.setLatitude(31.5204f);
        SaveData.setLongitude(74.3587f);
        SaveData.setCurrentCity("Lahore, Pakistan");
        host.launch(StartScreen.class);
        host.front().findViewById(R.id.back_textview).performClick();
        Activity main = host.front();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("--", ((TextView) main.findViewById(R.id.day1_tmp)).getText().toString());

        assertTrue(host.waitFor(() -> !SaveData.getWeatherData().equals("none")));
        // Through the Guide and Sunnah tabs and back: a new Home tab resumes.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        for (int tab : new int[]{1, 2, 0}) {
            tabs.getChildAt(tab).performClick();
            host.passTime(1000);
        }

        // The stand-in's forecast for Lahore (stubs/data/weather.txt) in °F, every three hours
        // from midnight, and its weather codes 800, 801, 800 for the three days
        int[] fahrenheit = {77, 75, 79, 88, 93, 93, 86, 81};
        Calendar now = Calendar.getInstance();
        int expected = fahrenheit[now.get(Calendar.HOUR_OF_DAY) / 3];
        int clear = now.get(Calendar.HOUR_OF_DAY) >= 18 ? R.drawable.clear_sky_night : R.drawable.clear_sky_day;
        int[] icons = {clear, R.drawable.broken_clouds, clear};
        int[] temperatures = {R.id.day1_tmp, R.id.day2_tmp, R.id.day3_tmp};
        int[] images = {R.id.day1_img, R.id.day2_img, R.id.day3_img};
        for (int day = 0; day < 3; day++) {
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
        assertFalse(handler.getCurrentWeather(format.parse("2024-03-10 04:30:00").getTime()).getStatus());

        SaveData.setWeatherData("{\"list\":["
                + "{\"dt_txt\":\"2024-03-10 00:00:00\",\"main\":{\"temp\":290.0},\"weather\":[{\"id\":500}]},"
                + "{\"dt_txt\":\"2024-03-10 03:00:00\",\"main\":{\"temp\":300.0},\"weather\":[{\"id\":800}]},"
                + "{\"dt_txt\":\"2024-03-10 06:00:00\",\"main\":{\"temp\":310.0},\"weather\":[{\"id\":600}]}]}");
        SaveData.setPreferredWeatherUnit("C");
        WeatherDataObject weather = handler.getCurrentWeather(format.parse("2024-03-10 04:30:00").getTime());
        assertTrue(weather.getStatus());
        assertEquals("27", weather.getTemperature());
        assertEquals("800", weather.getCode());
        SaveData.setPreferredWeatherUnit("F");
        assertEquals("80", handler.getCurrentWeather(format.parse("2024-03-10 04:30:00").getTime()).getTemperature());

        // Nothing on a day the forecast does not reach
        assertFalse(handler.getCurrentWeather(format.parse("2024-03-11 04:30:00").getTime()).getStatus());
    }
}
