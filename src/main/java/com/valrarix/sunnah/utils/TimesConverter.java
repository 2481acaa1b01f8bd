/*
 * Turns the day's stored prayer times, read from SaveData as "HH:MM" strings, into minutes since
 * midnight, then into ten slices of the 1440-minute day given as percentages and as degrees of a
 * 360-degree circle. It also derives three sleep spans, formats 24-hour strings as am/pm text, and
 * finds which period a clock time falls in. Fixed windows around sunrise, zuhr and magrib, held in
 * fields, are shared by the slice math and the period lookup.
 */
package com.valrarix.sunnah.utils;

import android.content.Context;

import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.enums.PrayerTimesEnum;

public class TimesConverter {

    /**
     * Minutes of the window starting at sunrise; it and ishraq are added to sunrise to place the
     * later morning windows.
     */
    int kerahat1 = 15;
    /**
     * Minutes of the window that follows the kerahat1 window.
     */
    int ishraq = 110;
    /**
     * Minutes just before zuhr split off as their own window.
     */
    int kerahat2 = 10;
    /**
     * Minutes just before magrib split off as their own window and taken out of the asr slice.
     */
    int kerahat3 = 30;

    /**
     * Each call to calculatePrayerPercentages puts a fresh array here, so arrays it returned
     * earlier are not changed.
     */
    float[] prayerPercentages;

    /**
     * The constructor is the only place here that hands the context to SaveData.with.
     */
    public TimesConverter(Context context){
        SaveData.with(context);
    }

    /**
     * Splits the day into ten consecutive slices running from magrib round to magrib. Every window
     * taken out of one slice is given to another, so the slices add up to 100. With the fallback
     * times, isha is 1176 and magrib 1114, so index 0 is 62/1440*100, about 4.31.
     */
    public float[] calculatePrayerPercentages(){
        prayerPercentages = new float[10];

        int fajr, sunrise, zuhr, asr, magrib, isha;
        // Only fajr and isha are checked for "none". Any other stored time that is "none" converts
        // to 0 minutes.
        if(!SaveData.getFajr().equals("none")&&!SaveData.getIsha().equals("none")) {
            fajr = convertTimeStringToMinutes(SaveData.getFajr());
            sunrise = convertTimeStringToMinutes(SaveData.getSunrise());
            zuhr = convertTimeStringToMinutes(SaveData.getZuhr());
            asr = convertTimeStringToMinutes(SaveData.getAsr());
            magrib = convertTimeStringToMinutes(SaveData.getMagrib());
            isha = convertTimeStringToMinutes(SaveData.getIsha());
        }else{
            fajr = convertTimeStringToMinutes("05:52");
            sunrise = convertTimeStringToMinutes("06:54");
            zuhr = convertTimeStringToMinutes("12:44");
            asr = convertTimeStringToMinutes("16:04");
            magrib = convertTimeStringToMinutes("18:34");
            isha = convertTimeStringToMinutes("19:36");
        }

        // The 1440f divisor forces float division; integer division would turn every slice shorter
        // than a day into 0.
        prayerPercentages[0] = (((isha-magrib)/1440f)*100);//isha
        // This slice wraps past midnight: the minutes left after isha plus the minutes before
        // fajr.
        prayerPercentages[1] = (((1440-isha+fajr)/1440f)*100);//tahajud
        prayerPercentages[2] = (((sunrise-fajr)/1440f)*100);//fajr
        prayerPercentages[3] = (kerahat1/1440f)*100;//kerahat1
        prayerPercentages[4] = (ishraq/1440f)*100;//ishraq
        // Chasht runs from the end of the ishraq window to kerahat2 minutes before zuhr: with the
        // fallback times, (764-10)-(15+414+110) = 215 minutes.
        prayerPercentages[5] = (((zuhr-kerahat2)-(kerahat1+sunrise+ishraq))/1440f)*100;//chashat
        prayerPercentages[6] = (kerahat2/1440f)*100;//kerahat2
        prayerPercentages[7] = (((asr-zuhr)/1440f)*100);//zuhr
        prayerPercentages[8] = ((magrib-kerahat3-asr)/1440f)*100;//asr
        prayerPercentages[9] = (kerahat3/1440f)*100;//kerahat3

        return  prayerPercentages;
    }

    /**
     * Multiplies each percentage by 3.6 so that 100 becomes 360, then rounds to two decimals. For
     * example, 4.3056 gives 15.50016, stored as 15.5.
     */
    public float[] calculateDegreesFromPercentages(float[] prayerPercentages) {
        float [] degrees = new float[10];
        for(int i = 0; i < prayerPercentages.length; i++){
            float temp = 3.6f * prayerPercentages[i];
            degrees[i] = (float) (Math.round((temp) * 100.0) / 100.0);
        }

        return  degrees;
    }

    /**
     * Returns three minute spans: from magrib to sleep start, the sleep length, and the rest of
     * the day. For magrib 1114, sleep 22:00 (1320) and wake 05:00 (300), it gives 206, then
     * (300-1320+1440)%1440 = 420, then 1440-626 = 814.
     */
    public float[] calculateSleepTimes(){
        float[] sleepTimes = new float[3];
        int magrib = convertTimeStringToMinutes(SaveData.getMagrib());
        int sleepStart = convertTimeStringToMinutes(SaveData.getSleepStartTime());
        int sleepEnd = convertTimeStringToMinutes(SaveData.getSleepEndTime());
        // When sleep starts at or before magrib in minutes, which includes any start after
        // midnight, all three entries stay 0.
        if(sleepStart>magrib) {//start sleep after magrib
            sleepTimes[0] = (sleepStart-magrib);
            // Adding 1440 before the modulo keeps the length positive when waking falls on the
            // next day.
            sleepTimes[1] = (sleepEnd-sleepStart+1440)%1440;
            sleepTimes[2] = 1440-(sleepTimes[0] + sleepTimes[1]);
        }
        return sleepTimes;
    }

    /**
     * Turns "none" and non-numeric parts into an empty string. Hours above 12 lose 12 and get no
     * padding ("13:05" becomes "1:05 pm"). Hours 1 to 9 keep a leading zero ("09:30 am"). Hour 0
     * becomes 12 am and hour 12 becomes 12 pm.
     */
    public String convertToAmPm(String timeIn24HourFormat){
        if(timeIn24HourFormat.equals("none")) return "";

        String[] timeSplit = timeIn24HourFormat.split(":");
        int hour;
        int minute;

        try {
            hour = Integer.parseInt(timeSplit[0]);
            minute = Integer.parseInt(timeSplit[1]);
        }catch (NumberFormatException e){
            return "";
        }
        String hourString;
        String minuteString;

        if(minute<10)
            minuteString = "0"+minute;
        else
            minuteString = minute+"";

        String amPmString;
        if(hour>12){
            hour = hour-12;
            hourString = hour+"";
            amPmString = " pm";
        }else{
            if(hour==0){
                hourString = "12";
                amPmString = " am";
            }else if(hour==12){
                hourString = "12";
                amPmString = " pm";
            }else if(hour<10){
                hourString = "0"+hour;
                amPmString = " am";
            }else{
                hourString = hour+"";
                amPmString = " am";
            }
        }

        return hourString + ":" + minuteString+amPmString;
    }

    /**
     * Turns "HH:MM" into minutes since midnight, so "05:52" gives 352. "none" and non-numeric
     * parts around a colon give 0.
     */
    public int convertTimeStringToMinutes(String time){
        if(time.equals("none"))
            return 0;
        int hour, minute;
        if (time.contains(":")) {
            String[] timeSplit = time.split(":");
            try {
                hour = Integer.parseInt(timeSplit[0]);
                minute = Integer.parseInt(timeSplit[1]);
                return  hour*60+minute;
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            // Text with no colon is read as a minute count, formatted and parsed again: "90"
            // becomes "01:30", which gives 90, and a negative count gives 0. This parse is outside
            // the try, so non-numeric text without a colon throws NumberFormatException to the
            // caller.
            String minutesOnly = this.convertTimeMinutesToString(Integer.parseInt(time));
            String[] timeSplit = minutesOnly.split(":");
            try {
                hour = Integer.parseInt(timeSplit[0]);
                minute = Integer.parseInt(timeSplit[1]);
                return  hour*60+minute;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * Zero-pads both parts: 754 gives "12:34", 45 gives "00:45", and zero or a negative count
     * gives "00:00". Hours are not wrapped, so 1500 gives "25:00".
     */
    public String convertTimeMinutesToString(int timeInMinutes){
        String hourString;
        String minuteString;

        if(timeInMinutes>=60){
            //get hour
            int hour = (int) Math.floor(timeInMinutes/60);
            if(hour<10)
                hourString = "0"+hour;
            else
                hourString = hour+"";

            //get minute
            int minutes = Math.round((timeInMinutes%60));
            if(minutes<10){
                minuteString = "0"+minutes;
            }else{
                minuteString = minutes+"";
            }
        }else{
            if(timeInMinutes>0) {
                int minutes = Math.round((timeInMinutes % 60));
                hourString = "00";
                if (minutes < 10) {
                    minuteString = "0" + minutes;
                } else {
                    minuteString = minutes + "";
                }
            }else{
                hourString = "00";
                minuteString = "00";
            }
        }

        return  hourString+":"+minuteString;
    }

    /**
     * Tests period starts from latest to earliest and returns the first one the time has reached.
     * With sunrise at 414, "07:30" (450) is past 414+15 = 429 but before 429+110 = 539, so the
     * result is ISHRAQ.
     */
    public PrayerTimesEnum getCurrentPrayerTimeEnum(String timeNow){
        PrayerTimesEnum returnEnum;
        String fajr = SaveData.getFajr();
        String sunrise = SaveData.getSunrise();
        String zuhr = SaveData.getZuhr();
        String asr = SaveData.getAsr();
        String magrib = SaveData.getMagrib();
        String isha = SaveData.getIsha();

        // Sunrise is left out of this check. A "none" sunrise converts to 0 and moves the morning
        // windows to just after midnight.
        if(!fajr.contains("none") && !zuhr.contains("none") && !asr.contains("none") && !magrib.contains("none") && !isha.contains("none")){
            int fajrTimeInMinutes = convertTimeStringToMinutes(fajr);
            int sunriseTimeInMinutes = convertTimeStringToMinutes(sunrise);
            int zuhrTimeInMinutes = convertTimeStringToMinutes(zuhr);
            int asrTimeInMinutes = convertTimeStringToMinutes(asr);
            int magribTimeInMinutes = convertTimeStringToMinutes(magrib);
            int ishaTimeInMinutes = convertTimeStringToMinutes(isha);

            int timeRightNow = convertTimeStringToMinutes(timeNow);
            if(timeRightNow>=ishaTimeInMinutes){
                returnEnum = PrayerTimesEnum.ISHA;
            }else{
                if(timeRightNow>=magribTimeInMinutes){
                    returnEnum = PrayerTimesEnum.MAGRIB;
                }else{
                    if(timeRightNow>=magribTimeInMinutes-kerahat3){
                        returnEnum = PrayerTimesEnum.KERAHAT_3;
                    }else{
                        if(timeRightNow>=asrTimeInMinutes){
                            returnEnum = PrayerTimesEnum.ASR;
                        }else{
                            if(timeRightNow>=zuhrTimeInMinutes){
                                returnEnum = PrayerTimesEnum.ZUHR;
                            }else{
                                if(timeRightNow>=zuhrTimeInMinutes-kerahat2){
                                    returnEnum = PrayerTimesEnum.KERAHAT_2;
                                }else{
                                    if(timeRightNow>=kerahat1+sunriseTimeInMinutes+ishraq){
                                        returnEnum = PrayerTimesEnum.CHASHT;
                                    }else{
                                        if(timeRightNow>=kerahat1+sunriseTimeInMinutes){
                                            returnEnum = PrayerTimesEnum.ISHRAQ;
                                        }else{
                                            if(timeRightNow>=sunriseTimeInMinutes){
                                                returnEnum = PrayerTimesEnum.KERAHAT;
                                            }else{
                                                if(timeRightNow>=fajrTimeInMinutes && timeRightNow<sunriseTimeInMinutes){
                                                    returnEnum = PrayerTimesEnum.FAJR;
                                                }else{
                                                    // Times after midnight but before fajr count as
                                                    // ISHA. NO_TIME below is reached only for a negative
                                                    // minute count.
                                                    if(timeRightNow>=0 && timeRightNow<fajrTimeInMinutes){
                                                        returnEnum = PrayerTimesEnum.ISHA;
                                                    }else{
                                                        returnEnum = PrayerTimesEnum.NO_TIME;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }else{
            returnEnum = PrayerTimesEnum.NO_TIME;
        }

        return returnEnum;
    }
}
