/*
 * Declares one callback that receives a PrayerTimesEnum value when it is notified.
 */
package com.valrarix.sunnah.interfaces;

import com.valrarix.sunnah.enums.PrayerTimesEnum;

public interface OnTickListener {
    void prayerTimeChanged(PrayerTimesEnum prayerTime);
}
