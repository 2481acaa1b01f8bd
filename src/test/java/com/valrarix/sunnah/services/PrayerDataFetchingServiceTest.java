package com.valrarix.sunnah.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrayerDataFetchingServiceTest {

    @Test
    public void warningTimeIsHalfAnHourBefore() {
        PrayerDataFetchingService service = new PrayerDataFetchingService();
        assertEquals("12:15", service.getWarningTime("12:45"));
        assertEquals("04:35", service.getWarningTime("05:05"));
        assertEquals("23:40", service.getWarningTime("00:10"));
        assertEquals("", service.getWarningTime(null));
    }
}
