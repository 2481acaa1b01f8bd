package com.valrarix.sunnah.enums;

/**
 * Helper enum to represent prayer times
 * */
public enum PrayerTimesEnum {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal() values and
     * compareTo results.
     */
    FAJR,
    KERAHAT,
    ISHRAQ,
    CHASHT,
    KERAHAT_2,
    ZUHR,
    ASR,
    KERAHAT_3,
    MAGRIB,
    ISHA,
    NO_TIME
}
