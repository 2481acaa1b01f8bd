/*
 * Robolectric tests of TimesConverter against one stored day of prayer times, checking which
 * prayer period a clock time falls in, the arcs of the day wheel and the sleep spans. The stored
 * day also drives the clock conversion checks.
 */
package com.valrarix.sunnah.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.enums.PrayerTimesEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimesConverterTest {
    private TimesConverter converter;

    @Before
    public void storeDay() {
        converter = new TimesConverter(RuntimeEnvironment.getApplication());
        SaveData.setFajr("05:52");
        SaveData.setSunrise("06:54");
        SaveData.setZuhr("12:44");
        SaveData.setAsr("16:04");
        SaveData.setMagrib("18:34");
        SaveData.setIsha("19:36");
    }

    @Test
    public void periodsStartAtTheirBoundaries() {
        // The samples sit on each stored time or one minute before it, with points between; 05:51
        // is still Isha and 05:52 is Fajr.
        String[] times = {"00:30", "05:51", "05:52", "06:54", "07:09", "08:59", "12:34", "12:44",
                "16:04", "18:04", "18:34", "19:36"};
        PrayerTimesEnum[] expected = {PrayerTimesEnum.ISHA, PrayerTimesEnum.ISHA, PrayerTimesEnum.FAJR,
                PrayerTimesEnum.KERAHAT, PrayerTimesEnum.ISHRAQ, PrayerTimesEnum.CHASHT,
                PrayerTimesEnum.KERAHAT_2, PrayerTimesEnum.ZUHR, PrayerTimesEnum.ASR,
                PrayerTimesEnum.KERAHAT_3, PrayerTimesEnum.MAGRIB, PrayerTimesEnum.ISHA};
        for (int i = 0; i < times.length; i++)
            assertEquals(times[i], expected[i], converter.getCurrentPrayerTimeEnum(times[i]));
    }

    @Test
    public void noStoredTimeGivesNoPeriod() {
        SaveData.setAsr("none");
        assertEquals(PrayerTimesEnum.NO_TIME, converter.getCurrentPrayerTimeEnum("16:30"));
    }

    @Test
    public void wheelArcsSpanTheDayFromMaghrib() {
        // Each arc is the period's minutes divided by 4, since 1440 minutes make 360 degrees; Isha
        // 19:36 to Fajr 05:52 is 616 minutes, so 154 degrees, and the ten arcs add up to 360.
        float[] degrees = converter.calculateDegreesFromPercentages(converter.calculatePrayerPercentages());
        assertArrayEquals(new float[]{15.5f, 154.0f, 15.5f, 3.75f, 27.5f, 53.75f, 2.5f, 50.0f, 30.0f, 7.5f},
                degrees, 0.001f);
    }

    @Test
    public void sleepSpansMaghribToBedtimeThenTheNightThenTheRestOfTheDay() {
        SaveData.setSleepTimeStart("22:00");
        SaveData.setSleepTimeEnd("05:00");
        // Maghrib 18:34 (1114 min) to 22:00 (1320 min) is 206; 22:00 to 05:00 is 420; the
        // remaining 1440 − 206 − 420 is 814.
        assertArrayEquals(new float[]{206, 420, 814}, converter.calculateSleepTimes(), 0.001f);
    }

    @Test
    public void clockTextsConvert() {
        assertEquals("1:05 pm", converter.convertToAmPm("13:05"));
        assertEquals("12:15 am", converter.convertToAmPm("00:15"));
        assertEquals("12:00 pm", converter.convertToAmPm("12:00"));
        assertEquals("", converter.convertToAmPm("none"));
        // 6 × 60 + 54 = 414.
        assertEquals(414, converter.convertTimeStringToMinutes("06:54"));
        // Minutes past a day are not wrapped: 1500 gives "25:00".
        assertEquals("25:00", converter.convertTimeMinutesToString(1500));
    }
}
