/*
 * Keeps the app's settings and cached values in one private SharedPreferences file named
 * "SunnahAppPrefs", through static typed getters and setters that all share one static field.
 * Callers must run with(Context) before any other method, because every method reads that field
 * and it stays null until then. Each setter opens an editor, puts one key and commits at once, so
 * every value is its own synchronous write. Each getter returns a fixed default when its key is
 * absent: most strings fall back to "none", and the event strings fall back to a comma-separated
 * triple. Every key is a string literal written out in both its getter and its setter, so renaming
 * a key means changing both literals or the getter will silently return its default.
 */
package com.valrarix.sunnah.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;

public class SaveData {
    /**
     * Shared by every method in the class and null until with() runs. A later with() call replaces
     * it, but the file name is fixed, so it always points at the same preferences file.
     */
    static SharedPreferences sharedPreferences;

    /**
     * Must run before any getter or setter, from any entry point that may reach them first;
     * otherwise the first access to the field throws NullPointerException. MODE_PRIVATE keeps the
     * file readable only by this app.
     */
    public static void with(Context context) {
        //call this in every activity that requires Shared Preferences
        sharedPreferences = context.getSharedPreferences("SunnahAppPrefs", Context.MODE_PRIVATE);
    }

    /**
     * An absent key reads as false, so this returns true only after setFirstTimeStartStatus(true)
     * has stored it.
     */
    public static boolean getFirstTimeStartStatus() {

        return sharedPreferences.getBoolean("firstTime", false);

    }

    public static void setFirstTimeStartStatus(boolean isFirstTime) {
        // commit() writes to disk synchronously on the calling thread, so setters called on the
        // main thread block it for the write; every setter below repeats this edit, put, commit
        // sequence for a single key.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("firstTime", isFirstTime);
        editor.commit();
    }

    /**
     * The time is stored as the caller passes it, with no parsing or format check;
     * getSleepStartTime returns it unchanged.
     */
    public static void setSleepTimeStart(String time) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sleepStart", time);
        editor.commit();
    }

    public static void setSleepTimeEnd(String time) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sleepEnd", time);
        editor.commit();
    }

    /**
     * "none" means no start time has been saved yet, and callers can test for that string to
     * detect the unset case.
     */
    public static String getSleepStartTime() {
        return sharedPreferences.getString("sleepStart", "none");
    }

    public static String getSleepEndTime() {
        return sharedPreferences.getString("sleepEnd", "none");
    }

    /**
     * Defaults to 0 while no adjustment has been saved, so an unset adjustment and a saved 0 read
     * the same.
     */
    public static int getDateAdjustment() {

        return sharedPreferences.getInt("adjustment", 0);

    }

    public static void setDateAdjustment(int adjustment) {

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt("adjustment", adjustment);

        editor.commit();
    }

    public static boolean isPrayerNotificationsEnabled() {
        /*
        Check if the user allows prayer notifications sounds,
        enabled unless turned off in settings
         */
        return sharedPreferences.getBoolean("prayerNotifications", true);

    }

    /**
     * False until setPrayerDataAvailable(true) runs, so callers can check it before reading the
     * prayer time keys below.
     */
    public static boolean isPrayerDataAvailable() {
        return sharedPreferences.getBoolean("prayerData", false);
    }

    public static void setPrayerDataAvailable(boolean isAvailable) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("prayerData", isAvailable);
        editor.commit();
    }

    /**
     * Unlike the other string getters, this one never returns "none": with no stored year it falls
     * back to the year of the device clock.
     */
    public static String getCurrentYear() {

        // Epoch milliseconds; DateFormat.format(Object) accepts this boxed Long as a time value.
        long time= System.currentTimeMillis();
        //Year
        SimpleDateFormat sdf=new SimpleDateFormat("y");
        // In SimpleDateFormat a single "y" prints the full year number rather than a two-digit
        // form, using the default locale and time zone.
        String currentYear = sdf.format(time);

        // A stored year always wins over the computed one, so once setCurrentYear has run the
        // result stays fixed even after the calendar year changes, until something writes a new
        // year.
        return sharedPreferences.getString("currentYear", currentYear);

    }

    public static void setCurrentYear(String year) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("currentYear", year);
        editor.commit();
    }

    /**
     * Prayer start times are stored as plain strings under their own keys and are not parsed or
     * validated here; the getters from getFajr onward read back the same keys.
     */
    public static void setFajr(String time) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fajr", time);
        editor.commit();
    }
    public static void setZuhr(String time) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("zuhr", time);
        editor.commit();
    }
    public static void setAsr(String time) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("asr", time);
        editor.commit();
    }
    public static void setMagrib(String time) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("magrib", time);
        editor.commit();
    }
    public static void setIsha(String time) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isha", time);
        editor.commit();
    }

    /**
     * End times use separate keys with an "_end" suffix. Sunrise and sunset are single keys with
     * no matching end key.
     */
    public static void setFajrEnd(String time) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fajr_end", time);
        editor.commit();
    }
    public static void setZuhrEnd(String time) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("zuhr_end", time);
        editor.commit();
    }
    public static void setAsrEnd(String time) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("asr_end", time);
        editor.commit();
    }
    public static void setSunset(String time) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sunset", time);
        editor.commit();
    }
    public static void setMagribEnd(String time) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("magrib_end", time);
        editor.commit();
    }
    public static void setIshaEnd(String time) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("isha_end", time);
        editor.commit();
    }
    public static void setSunrise(String time) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sunrise", time);
        editor.commit();
    }
    /**
     * Each time getter returns "none" for a key whose setter has not run, so a caller can tell a
     * missing time from a stored one before parsing it.
     */
    public static String getFajr() {
        return sharedPreferences.getString("fajr", "none");
    }
    public static String getSunrise() {
        return sharedPreferences.getString("sunrise", "none");
    }
    public static String getZuhr() {
        return sharedPreferences.getString("zuhr", "none");
    }
    public static String getAsr() {
        return sharedPreferences.getString("asr", "none");
    }
    public static String getSunset() {
        return sharedPreferences.getString("sunset", "none");
    }
    public static String getMagrib() {
        return sharedPreferences.getString("magrib", "none");
    }
    public static String getIsha() {
        return sharedPreferences.getString("isha", "none");
    }
    public static String getFajrEnd() {
        return sharedPreferences.getString("fajr_end", "none");
    }
    public static String getZuhrEnd() {
        return sharedPreferences.getString("zuhr_end", "none");
    }
    public static String getAsrEnd() {
        return sharedPreferences.getString("asr_end", "none");
    }
    public static String getMagribEnd() {
        return sharedPreferences.getString("magrib_end", "none");
    }
    public static String getIshaEnd() {
        return sharedPreferences.getString("isha_end", "none");
    }

    /**
     * Coordinates are stored as float, not double, so only float precision survives a save and
     * reload.
     */
    public static void setLatitude(float latitude) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("latitude",latitude);
        editor.commit();
    }
    public static float getLatitude() {
        // An unset latitude reads as 0f, the same as a stored value of exactly zero, so the two
        // cases cannot be told apart here; getLongitude behaves the same way.
        return sharedPreferences.getFloat("latitude", 0f);
    }
    public static void setLongitude(float longitude) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("longitude",longitude);
        editor.commit();
    }

    public static float getLongitude() {
        return sharedPreferences.getFloat("longitude", 0f);
    }
    /**
     * Writes the key that isPrayerNotificationsEnabled reads, which defaults to true when the key
     * is absent.
     */
    public static void setPrayerNotificationsEnabled(boolean notificationsOn) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("prayerNotifications", notificationsOn);
        editor.commit();
    }

    public static void setCurrentDate(String date) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("date", date);
        editor.commit();
    }

    /**
     * "none" until setCurrentDate has stored a date; the string is returned exactly as it was
     * stored.
     */
    public static String getCurrentDate() {
        return sharedPreferences.getString("date", "none");
    }

    public static String getCurrentCity() {
        return sharedPreferences.getString("city", "none");
    }

    public static void setCurrentCity(String city) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("city", city);
        editor.commit();
    }

    public static void setCountryCode(String code) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("countryCode", code);
        editor.commit();
    }

    /**
     * Unlike most string getters, this one falls back to a real code, "US", so callers always get
     * a usable value; getCurrencyCode falls back to "USD" in the same way.
     */
    public static String getCountryCode() {
        return sharedPreferences.getString("countryCode", "US");
    }

    public static void setCurrencyCode(String code) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("currencyCode", code);
        editor.commit();
    }

    public static String getCurrencyCode() {
        return sharedPreferences.getString("currencyCode", "USD");
    }


    public static void setCountryDataAvailable (boolean isAvailable) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("countryData", isAvailable);
        editor.commit();
    }

    /**
     * False until setCountryDataAvailable(true) has run.
     */
    public static boolean getCountryDataAvailable() {
        return sharedPreferences.getBoolean("countryData", false);
    }

    /**
     * The int literal 0 widens to 0f, so an unset rate reads as zero; getLastSilverRate and
     * getCurrencyRate do the same, so a stored 0 and a missing rate look alike.
     */
    public static float getLastGoldRate() {
        return sharedPreferences.getFloat("goldPrice", 0);
    }

    public static float getLastSilverRate() {
        return sharedPreferences.getFloat("silverPrice", 0);
    }

    public static void setLatestGoldRate(float goldPrice) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("goldPrice", goldPrice);
        editor.commit();
    }

    /**
     * Stored as a single float under its own key, with no link here to the currency code key.
     */
    public static void setCurrencyRate (float conversionRate) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("currencyConversionRate", conversionRate);
        editor.commit();
    }

    public static float getCurrencyRate() {
        return sharedPreferences.getFloat("currencyConversionRate", 0);
    }

    public static void setLatestSilverRate(float silverPrice) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("silverPrice", silverPrice);
        editor.commit();
    }

    /**
     * Per-prayer flags use their own keys, separate from the "prayerNotifications" key, and
     * default to false, so each prayer reads as off until its setter stores true.
     */
    public static void setFajrEnabled(boolean enabled) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("fajrEnable", enabled);
        editor.commit();
    }
    public static void setZuhrEnabled(boolean enabled) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("zuhrEnable", enabled);
        editor.commit();
    }
    public static void setAsrEnabled(boolean enabled) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("asrEnable", enabled);
        editor.commit();
    }
    public static void setMagribEnabled(boolean enabled) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("magribEnable", enabled);
        editor.commit();
    }
    public static void setIshaEnabled(boolean enabled) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ishaEnable", enabled);
        editor.commit();
    }
    public static boolean getFajrEnable() {
        return sharedPreferences.getBoolean("fajrEnable", false);
    }
    public static boolean getZuhrEnable() {
        return sharedPreferences.getBoolean("zuhrEnable", false);
    }
    public static boolean getAsrEnable() {
        return sharedPreferences.getBoolean("asrEnable", false);
    }
    public static boolean getMagribEnable() {
        return sharedPreferences.getBoolean("magribEnable", false);
    }
    public static boolean getIshaEnable() {
        return sharedPreferences.getBoolean("ishaEnable", false);
    }

    //New Year
    public static void setNewYear(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("newYear",value);
        editor.commit();
    }
    public static String getNewYear() {
        // The same three-field default is repeated in each event getter below; changing the format
        // means changing every literal.
        return sharedPreferences.getString("newYear", "false,15,none");
    }
    //Tahajjud
    public static void setTahajjud(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("tahajjud",value);
        editor.commit();
    }
    public static String getTahajjud() {
        return sharedPreferences.getString("tahajjud", "false,15,none");
    }
    //New Moon
    public static void setNewMoon(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("newMoon", value);
        editor.commit();
    }
    public static String getNewMoon() {
        return sharedPreferences.getString("newMoon", "false,15,none");
    }
    //Full Moon
    public static void setFullMoon(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fullMoon", value);
        editor.commit();
    }

    public static String getFullMoon() {
        return sharedPreferences.getString("fullMoon", "false,15,none");
    }
    //Monday Fasting
    public static void setMondayFast(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mondayFast", value);
        editor.commit();
    }

    public static String getMondayFast() {
        return sharedPreferences.getString("mondayFast", "false,15,none");
    }
    //Thursday Fasting
    public static void setThursdayFast(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("thursdayFast", value);
        editor.commit();
    }

    public static String getThursdayFast() {
        return sharedPreferences.getString("thursdayFast", "false,15,none");
    }
    //Fast On 13
    public static void setFastOn13(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fastOn13", value);
        editor.commit();
    }

    public static String getFastOn13() {
        return sharedPreferences.getString("fastOn13", "false,15,none");
    }
    //Fast On 14
    public static void setFastOn14(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fastOn14", value);
        editor.commit();
    }

    public static String getFastOn14() {
        return sharedPreferences.getString("fastOn14", "false,15,none");
    }
    //Fast On 15
    public static void setFastOn15(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("fastOn15", value);
        editor.commit();
    }

    public static String getFastOn15() {
        return sharedPreferences.getString("fastOn15", "false,15,none");
    }
    //Ashurah Fasting
    public static void setAshuraFast(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ashuraFast", value);
        editor.commit();
    }

    public static String getAshuraFast() {
        return sharedPreferences.getString("ashuraFast", "false,15,none");
    }
    //Six Shawwaal Days
    public static void setShawwalFast(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("shawwalFast", value);
        editor.commit();
    }

    /**
     * The only event getter whose default differs: "false,120,0" carries 120 and 0 in the second
     * and third fields, so any parser of this key must accept a numeric third field rather than
     * "none".
     */
    public static String getShawwalFast() {
        return sharedPreferences.getString("shawwalFast", "false,120,0");
    }
    //Zilhaj Fasting
    public static void setZilhajFast(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("zilhajFast", value);
        editor.commit();
    }

    public static String getZilhajFast() {
        return sharedPreferences.getString("zilhajFast", "false,15,none");
    }
    //Tashreeq Days
    public static void setTashreeqDays(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("tashreeqDays", value);
        editor.commit();
    }

    public static String getTashreeqDays() {
        return sharedPreferences.getString("tashreeqDays", "false,15,none");
    }
    //First 10 DaysOf Zilhaj
    public static void set10DaysZilhaj(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("zilhaj10Days", value);
        editor.commit();
    }

    public static String get10DaysZilhaj() {
        return sharedPreferences.getString("zilhaj10Days", "false,15,none");
    }
    //Lunar Eclipse
    public static void setLunarEclipse(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lunarEclipse", value);
        editor.commit();
    }

    public static String getLunarEclipse() {
        return sharedPreferences.getString("lunarEclipse", "false,15,none");
    }
    //Solar Eclipse
    public static void setSolarEclipse(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("solarEclipse", value);
        editor.commit();
    }

    public static String getSolarEclipse() {
        return sharedPreferences.getString("solarEclipse", "false,15,none");
    }

    /**
     * Weather data is cached as a single string and returned unchanged; "none" means nothing has
     * been cached yet.
     */
    public static void setWeatherData(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("weatherData", value);
        editor.commit();
    }

    public static String getWeatherData() {
        return sharedPreferences.getString("weatherData", "none");
    }

    public static void setPreferredWeatherUnit(String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("weatherUnit", value);
        editor.commit();
    }

    /**
     * Falls back to "F" when no unit has been chosen.
     */
    public static String getPreferredWeatherUnit() {
        return sharedPreferences.getString("weatherUnit", "F");
    }

    public static void setPrayerToggle(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("prayerToggle", value);
        editor.commit();
    }

    public static boolean getPrayerToggle() {
        // Defaults to true, so the toggle reads as on until setPrayerToggle(false) is called.
        return sharedPreferences.getBoolean("prayerToggle", true);
    }

    public static void setCalculationMethod(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("calculationMethod", value);
        editor.commit();
    }

    public static int getCalculationMethod() {
        // Returns 2 when no method has been saved, so an unset method and a stored 2 read the
        // same.
        return sharedPreferences.getInt("calculationMethod", 2);
    }

    public static void setSchool(int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("school", value);
        editor.commit();
    }

    public static int getSchool() {
        // Returns 0 when no value has been saved.
        return sharedPreferences.getInt("school", 0);
    }

    public static void setTableName(String tableName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("tableName", tableName);
        editor.commit();
    }

    /**
     * "none" until a table name is stored; callers can test for that string before using the name.
     */
    public static String getTableName() {
        return sharedPreferences.getString("tableName", "none");
    }

    /**
     * Each content-readiness flag below has its own key, is set and read through its own pair of
     * methods, and defaults to false, so each reads as not ready until its setter stores true.
     */
    public static void setFaithReady(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("faithData", value);
        editor.commit();
    }

    public static boolean getFaithReady() {
        return sharedPreferences.getBoolean("faithData", false);
    }

    public static void setWorshipReady(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("worshipData", value);
        editor.commit();
    }

    public static boolean getWorshipReady() {
        return sharedPreferences.getBoolean("worshipData", false);
    }

    public static void setSupplicationReady(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("supplicationData", value);
        editor.commit();
    }

    public static boolean getSupplicationReady() {
        return sharedPreferences.getBoolean("supplicationData", false);
    }

    public static void setMannersReady(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("mannersData", value);
        editor.commit();
    }

    public static boolean getMannersReady() {
        return sharedPreferences.getBoolean("mannersData", false);
    }

    public static void setSinsReady(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("sinsData", value);
        editor.commit();
    }

    public static boolean getSinsReady() {
        return sharedPreferences.getBoolean("sinsData", false);
    }

    public static void setBioReady(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("bioData", value);
        editor.commit();
    }

    public static boolean getBioReady() {
        return sharedPreferences.getBoolean("bioData", false);
    }

    public static void setPerfectionReady(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("perfectionData", value);
        editor.commit();
    }

    public static boolean getPerfectionReady() {
        return sharedPreferences.getBoolean("perfectionData", false);
    }

    /**
     * Stored under the key "update"; getIsUpdatePending reads false when the key has never been
     * written.
     */
    public static void setIsUpdatePending(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("update", value);
        editor.commit();
    }

    public static boolean getIsUpdatePending() {
        return sharedPreferences.getBoolean("update", false);
    }
}
