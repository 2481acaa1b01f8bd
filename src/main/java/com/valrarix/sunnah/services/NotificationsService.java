/*
 * Runs a background service that checks the clock once a minute against stored prayer times, and
 * opens notifications and dialogs when a prayer starts, when a prayer ends, or when a reminder is
 * due. The per-minute tick receiver registered in onCreate loads the times from SaveData into
 * static fields. On the first tick of a new day it also refreshes them from the prayer-times
 * database, then calls CheckTime. CheckTime sets endTime before building the start notification
 * and AzanDialog, opens PrayerReminderDialog at end minutes, and passes the tick's instant to
 * checkReminders. checkReminders converts today to a Hijri date and opens EventNotification for
 * fasting, new moon, new year, tahajjud and tashreeq reminders. Every match is exact "HH:mm"
 * equality, so an event fires only on the tick whose minute equals its value.
 */
package com.valrarix.sunnah.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.AzanDialog;
import com.valrarix.sunnah.activities.EventNotification;
import com.valrarix.sunnah.activities.PrayerReminderDialog;
import com.valrarix.sunnah.activities.StartScreen;
import com.valrarix.sunnah.data.PrayerTimesHelper;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.fragments.HijriCalendar;
import com.valrarix.sunnah.utils.CustomDate;
import com.valrarix.sunnah.utils.SettingsObject;
import com.valrarix.sunnah.utils.TimesConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Extends IntentService, but all its work runs in a broadcast receiver on the main thread rather
 * than in onHandleIntent.
 */
public class NotificationsService extends IntentService {
    /**
     * Prayer start times as "HH:mm" strings. The tick receiver writes them on every tick, and
     * CheckTime and the tashreeq reminder read them. Being static, they are shared by all
     * instances. If any of the six start times is "none", the tick checks nothing.
     */
    static String fajr;
    static String zuhr;
    static String asr;
    static String isha;
    static String magrib;
    /**
     * Sunrise is only shown as the end of Fajr in the notification text. The *End values are the
     * minutes at which end-of-prayer warnings fire; they are read from SaveData but getDataReady
     * never writes them.
     */
    static String sunrise, fajrEnd, zuhrEnd, magribEnd, ishaEnd, asrEnd;
    /**
     * Context handed in by the latest tick. checkReminders uses it for TimesConverter and
     * eventNotification uses it to build its Intent; it is null until the first tick.
     */
    static Context context;
    /**
     * End time shown in the start notification. CheckTime sets it in the matching branch before
     * buildNotification reads it, so it holds the value from the last prayer branch that matched.
     */
    String endTime = null;
    String TAG="NOTIFICATION_SERVICE";

    public NotificationsService() {
        super("NotificationsService");
    }

    public NotificationsService(String Name) {
        super(Name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A started service only; binding returns no interface.
        return null;
    }

    /**
     * Left empty: because onStartCommand is overridden below without calling super, start intents
     * never reach this worker method.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
       // Sticky, so the system recreates the service after killing it, and the new onCreate
       // registers the tick receiver again.
       return START_STICKY;
    }

    @Override
    public void onCreate() {
       // The receiver must live as long as the service; onDestroy unregisters this same instance.
       registerReceiver();
    }

    @Override
    public void onDestroy() {
        // Unregisters the instance registered in onCreate. Clearing the static reference lets a
        // later onCreate store a fresh one.
        unregisterReceiver(mTickReceiver);
        mTickReceiver = null;
    }

    /**
     * Static, so the reference is shared across instances; each onCreate replaces it.
     */
    static private BroadcastReceiver mTickReceiver;
    void registerReceiver()
    {
        // onReceive runs on the main thread once per minute for the ACTION_TIME_TICK broadcast.
        mTickReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // SaveData must be bound to a context before any getter below is used.
                SaveData.with(context);
                // Stored statically for checkReminders and eventNotification, which run later in
                // this same tick.
                NotificationsService.context = context;

                // All fields are read before the date check. On the first tick of a new day,
                // CheckTime therefore still compares against these values, and times written by
                // getDataReady reach the fields on the next tick.
                fajr=SaveData.getFajr();
                sunrise=SaveData.getSunrise();
                zuhr=SaveData.getZuhr();
                asr=SaveData.getAsr();
                magrib=SaveData.getMagrib();
                isha=SaveData.getIsha();
                fajrEnd = SaveData.getFajrEnd();
                zuhrEnd = SaveData.getZuhrEnd();
                asrEnd = SaveData.getAsrEnd();
                magribEnd = SaveData.getMagribEnd();
                ishaEnd = SaveData.getIshaEnd();

                long time=System.currentTimeMillis();
                // The default-locale "dd MMM yyyy" text must match the saved date, which the app
                // writes the same way elsewhere.
                SimpleDateFormat sdf=new SimpleDateFormat("dd MMM yyyy");
                String currentDate=sdf.format(time);
                String savedDate=SaveData.getCurrentDate();

                // Nothing is checked until all six start times hold something other than "none";
                // the end times are not part of this test.
                if (!fajr.equals("none") && !zuhr.equals("none") && !asr.equals("none") && !magrib.equals("none") && !isha.equals("none")
                        && !sunrise.equals("none"))
                {
                    // The first tick after the saved date changes stores today's text first, so
                    // getDataReady runs once per day rather than on every tick.
                    if (!savedDate.equals(currentDate))
                    {
                        SaveData.setCurrentDate(currentDate);
                        getDataReady();
                    }
                    // Runs on every tick that passes the test above, including the tick that
                    // refreshed the data.
                    CheckTime();
                }
            }
        };

        // ACTION_TIME_TICK is sent once a minute and only to receivers registered in code, so this
        // registration drives every check in the service.
        IntentFilter filter=new IntentFilter(Intent.ACTION_TIME_TICK);
        registerReceiver(mTickReceiver,filter);
    }

    void CheckTime()
    {
        Calendar cal=new GregorianCalendar();
        Date date=cal.getTime();
        long time=date.getTime();
        // Latin digits, as the stored times have them
        SimpleDateFormat sdf=new SimpleDateFormat("HH:mm", Locale.US);
        // The same instant formatted as "HH:mm", so it can be compared as text with the stored
        // times.
        String currentTime=sdf.format(time);

        // Each start check is independent: if two stored times are equal, both branches run and
        // endTime keeps the later branch's value. Example: at the stored zuhr minute, endTime
        // becomes asr, and if Dhuhr is enabled the notification reads from now until asr.
        if (currentTime.equals(fajr))
        {
            endTime=sunrise;

            if (SaveData.getFajrEnable())
            {
                buildNotification("Fajr");
            }
        }
        if (currentTime.equals(zuhr))
        {
            endTime=asr;

            if (SaveData.getZuhrEnable())
            {
                buildNotification("Dhuhr");
            }
        }
        if (currentTime.equals(asr))
        {
            endTime=magrib;

            if (SaveData.getAsrEnable())
            {
                buildNotification("Asr");
            }
        }
        if (currentTime.equals(magrib))
        {
            endTime=isha;

            if (SaveData.getMagribEnable())
            {
                buildNotification("Maghrib");
            }
        }
        if (currentTime.equals(isha))
        {
            // Isha's end is shown as the next Fajr time.
            endTime=fajr;

            if (SaveData.getIshaEnable())
            {
                buildNotification("Esha");
            }
        }

        // End-of-prayer warnings use the same enable flags as the start notifications. fajrEnd is
        // the trigger here, while sunrise only serves as Fajr's displayed end.
        if (currentTime.equals(fajrEnd)) {
            if (SaveData.getFajrEnable()) {
                buildWarningNotification("Fajr");
            }
        }
        if (currentTime.equals(zuhrEnd)) {
            if (SaveData.getZuhrEnable()) {
                buildWarningNotification("Dhuhr");
            }
        }
        if (currentTime.equals(asrEnd)) {
            if (SaveData.getAsrEnable()) {
                buildWarningNotification("Asr");
            }
        }
        if (currentTime.equals(magribEnd)) {
            if (SaveData.getMagribEnable()) {
                buildWarningNotification("Maghrib");
            }
        }
        if (currentTime.equals(ishaEnd)) {
            if (SaveData.getIshaEnable()) {
                buildWarningNotification("Esha");
            }
        }

        // Reminders receive the same millisecond instant, so every formatted field below describes
        // one minute.
        checkReminders(time);
    }

    void checkReminders(long time)
    {

        // Built with the static context from the latest tick, so checkReminders depends on the
        // receiver having run first.
        TimesConverter timesConverter=new TimesConverter(context);
        //New Year Reminder...
        CustomDate d=new CustomDate();
        // The Gregorian day, month and year come from default-locale patterns and feed the Hijri
        // conversion. customDate then serves every Hijri-day test below.
        d.day=Integer.parseInt(new SimpleDateFormat("dd").format(time));
        d.month=Integer.parseInt(new SimpleDateFormat("MM").format(time));
        d.year=Integer.parseInt(new SimpleDateFormat("yyyy").format(time));
        CustomDate customDate=HijriCalendar.convertGregoryDateToHijriDate(d);

        SettingsObject settingsObject=new SettingsObject(SaveData.getNewYear());

        // Fires on the 1st of the first Hijri month, the configured number of minutes before
        // Maghrib.
        if (settingsObject.enable_disable && customDate.day==1 && customDate.month==1)
        {
            int magribTime=timesConverter.convertTimeStringToMinutes(SaveData.getMagrib());
            // The stored minute count is prefixed with "00:" so it goes through the same "HH:mm"
            // converter as the prayer times and yields an offset in the same units.
            int minusTime=timesConverter.convertTimeStringToMinutes("00:"+settingsObject.time);
            int currentTime=timesConverter.convertTimeStringToMinutes(new SimpleDateFormat("HH:mm").format(time));

            // Only the one tick whose minute equals the computed value matches; if that tick is
            // not delivered, no reminder is sent that day.
            if (currentTime==magribTime-minusTime)
            {
                eventNotification("Islamic New Year", "Today marks new Islamic year that is "+customDate.year+" hijri.");
            }
        }

        //Tahajjud Reminder...
        if (new SettingsObject(SaveData.getTahajjud()).enable_disable)
        {
            // Tahajjud is keyed to the Fajr time minus the configured offset, every day while it
            // is enabled.
            int tahajjudTime=timesConverter.convertTimeStringToMinutes(SaveData.getFajr());
            int minusTime=timesConverter.convertTimeStringToMinutes("00:"+new SettingsObject(SaveData.getTahajjud()).time);
            int currentTime=timesConverter.convertTimeStringToMinutes(new SimpleDateFormat("HH:mm").format(time));

            if (currentTime==tahajjudTime-minusTime)
            {
                eventNotification("Tahajjud", "Wake up it is time for tahajjud.");
            }
        }

        CustomDate gregorianFromHijri;

        // Finds the first day of the next Hijri month, rolling month 12 into month 1 of the next
        // year, then steps back one Gregorian day to the eve of that month. Example: with
        // customDate in month 12, the lookup is day 1, month 1, year + 1.
        if ((customDate.month + 1) > 12)
        {
            int month = 1;
            gregorianFromHijri = HijriCalendar.convertHijriToGreg(new CustomDate(1, month, customDate.year + 1));
        }
        else
        {
            gregorianFromHijri = HijriCalendar.convertHijriToGreg(new CustomDate(1, (customDate.month + 1), customDate.year));
        }

        gregorianFromHijri=gregorianFromHijri.previousGregorianDay();

        SettingsObject settingsObjectNewMoon=new SettingsObject(SaveData.getNewMoon());
        // Only the Gregorian day of month is compared with that eve, not the month or year.
        if (settingsObjectNewMoon.enable_disable && d.day==gregorianFromHijri.day)
        {
            int magribTime=timesConverter.convertTimeStringToMinutes(SaveData.getMagrib());
            int minusTime=timesConverter.convertTimeStringToMinutes("00:"+settingsObjectNewMoon.time);
            int currentTime=timesConverter.convertTimeStringToMinutes(new SimpleDateFormat("HH:mm").format(time));

            if (currentTime==magribTime-minusTime)
            {
                // The message body carries the dua text as Unicode escapes.
                eventNotification("New Moon", "Dua for new moon is:\n\u0627\u0644\u0644\u0651\u064e\u0647\u064f\u0645\u0651\u064e \u0623\u064e\u0647\u0650\u0644\u0651\u064e\u0647\u064f \u0639\u064e\u0644\u064e\u064a\u0652\u0646\u064e\u0627 \u0628\u0650\u0627\u0644\u0652\u064a\u064f\u0645\u0652\u0646\u0650 \u0648\u064e\u0627\u0644\u0652\u0625\u0650\u064a\u0645\u064e\u0627\u0646\u0650 \u0648\u064e\u0627\u0644\u0633\u0651\u064e\u0644\u064e\u0627\u0645\u064e\u0629\u0650 \u0648\u064e\u0627\u0644\u0652\u0625\u0650\u0633\u0652\u0644\u064e\u0627\u0645\u0650 \u0648\u064e\u0627\u0644\u062a\u0651\u064e\u0648\u0652\u0641\u0650\u064a\u0642\u0650 \u0644\u0650\u0645\u064e\u0627 \u062a\u064f\u062d\u0650\u0628\u0651\u064f \u0648\u064e\u062a\u064e\u0631\u0652\u0636\u064e\u0649 \u0631\u064e\u0628\u0651\u0650\u064a \u0648\u064e\u0631\u064e\u0628\u0651\u064f\u0643\u064e \u0627\u0644\u0644\u0651\u064e\u0647\u064f");
            }
        }

        //Monday Sunnah Fast
        String day=new SimpleDateFormat("E", Locale.US).format(time);
        SettingsObject settingsObjectMonday=new SettingsObject(SaveData.getMondayFast());
        // The weekday comes from a US-locale "E" pattern, so "Mon" and "Thu" match whatever the
        // default locale is. Suhoor reminders fire the configured minutes before Fajr.
        if (settingsObjectMonday.enable_disable && day.equals("Mon"))
        {
            int fajrTime=timesConverter.convertTimeStringToMinutes(SaveData.getFajr());
            int minusTime=timesConverter.convertTimeStringToMinutes("00:"+settingsObjectMonday.time);
            int currentTime=timesConverter.convertTimeStringToMinutes(new SimpleDateFormat("HH:mm").format(time));

            if (currentTime==fajrTime-minusTime)
            {
                eventNotification("Suhoor", "Monday Sunnah Fast.");
            }
        }

        //Thursday Sunnah Fast
        SettingsObject settingsObjectThursday=new SettingsObject(SaveData.getThursdayFast());
        // Same Fajr-offset pattern as the Monday block, with its own setting.
        if (settingsObjectThursday.enable_disable && day.equals("Thu"))
        {
            int fajrTime=timesConverter.convertTimeStringToMinutes(SaveData.getFajr());
            int minusTime=timesConverter.convertTimeStringToMinutes("00:"+settingsObjectThursday.time);
            int currentTime=timesConverter.convertTimeStringToMinutes(new SimpleDateFormat("HH:mm").format(time));

            if (currentTime==fajrTime-minusTime)
            {
                eventNotification("Suhoor", "Thursday Sunnah Fast");
            }
        }

        //Fast on 13 hijri date
        SettingsObject settingsObjectFastOn13=new SettingsObject(SaveData.getFastOn13());
        // Days 13, 14 and 15 each have their own setting and message, and each block tests exactly
        // one Hijri day.
        if (settingsObjectFastOn13.enable_disable && customDate.day==13)
        {
            int fajrTime=timesConverter.convertTimeStringToMinutes(SaveData.getFajr());
            int minusTime=timesConverter.convertTimeStringToMinutes("00:"+settingsObjectFastOn13.time);
            int currentTime=timesConverter.convertTimeStringToMinutes(new SimpleDateFormat("HH:mm").format(time));

            if (currentTime==fajrTime-minusTime)
            {
                eventNotification("Suhoor", "Ayam-e-Bez (13th) Sunnah Fast");
            }
        }

        //Fast on 14 hijri date
        SettingsObject settingsObjectFastOn14=new SettingsObject(SaveData.getFastOn14());
        if (settingsObjectFastOn14.enable_disable && customDate.day==14)
        {
            int fajrTime=timesConverter.convertTimeStringToMinutes(SaveData.getFajr());
            int minusTime=timesConverter.convertTimeStringToMinutes("00:"+settingsObjectFastOn14.time);
            int currentTime=timesConverter.convertTimeStringToMinutes(new SimpleDateFormat("HH:mm").format(time));

            if (currentTime==fajrTime-minusTime)
            {
                eventNotification("Suhoor", "Ayam-e-Bez (14th) Sunnah Fast");
            }
        }

        //Fast on 15 hijri date
        SettingsObject settingsObjectFastOn15=new SettingsObject(SaveData.getFastOn15());
        if (settingsObjectFastOn15.enable_disable && customDate.day==15)
        {
            int fajrTime=timesConverter.convertTimeStringToMinutes(SaveData.getFajr());
            int minusTime=timesConverter.convertTimeStringToMinutes("00:"+settingsObjectFastOn15.time);
            int currentTime=timesConverter.convertTimeStringToMinutes(new SimpleDateFormat("HH:mm").format(time));

            if (currentTime==fajrTime-minusTime)
            {
                eventNotification("Suhoor", "Ayam-e-Bez (15th) Sunnah Fast");
            }
        }

        //ZILHAJ FAST
        //FAST ON 9-ZILHAJ arabic month
        SettingsObject settingsObjectZilhaj=new SettingsObject(SaveData.getZilhajFast());
        // Only the 9th day of the twelfth Hijri month.
        if (settingsObjectZilhaj.enable_disable && customDate.day==9 && customDate.month==12)
        {
            int fajrTime=timesConverter.convertTimeStringToMinutes(SaveData.getFajr());
            int minusTime=timesConverter.convertTimeStringToMinutes("00:"+settingsObjectZilhaj.time);
            int currentTime=timesConverter.convertTimeStringToMinutes(new SimpleDateFormat("HH:mm").format(time));

            if (currentTime==fajrTime-minusTime)
            {
                eventNotification("Suhoor", "Zilhaj Sunnah Fast");
            }
        }

        //Ashura Fast
        SettingsObject settingsObjectAshura=new SettingsObject(SaveData.getAshuraFast());

        // The date setting is tested by substring. For example, a value "9-10" matches both the
        // 9th and the 10th blocks, and each block is still limited to its own day of Hijri month
        // 1.
        if (settingsObjectAshura.enable_disable)
        {
            //For first date of Ashura.

            if (settingsObjectAshura.getDate().contains("9") && customDate.day==9 && customDate.month==1)
            {
                int fajrTime=timesConverter.convertTimeStringToMinutes(SaveData.getFajr());
                int minusTime=timesConverter.convertTimeStringToMinutes("00:"+settingsObjectAshura.time);
                int currentTime=timesConverter.convertTimeStringToMinutes(new SimpleDateFormat("HH:mm").format(time));

                if (currentTime==fajrTime-minusTime)
                {
                    eventNotification("Suhoor", "Ashura Sunnah Fast");
                }
            }

            //For second date of Ashura.

            if (settingsObjectAshura.getDate().contains("10") && customDate.day==10 && customDate.month==1)
            {
                int fajrTime=timesConverter.convertTimeStringToMinutes(SaveData.getFajr());
                int minusTime=timesConverter.convertTimeStringToMinutes("00:"+settingsObjectAshura.time);
                int currentTime=timesConverter.convertTimeStringToMinutes(new SimpleDateFormat("HH:mm").format(time));

                if (currentTime==fajrTime-minusTime)
                {
                    eventNotification("Suhoor", "Ashura Sunnah Fast (10th Muharram)");
                }
            }

            //For third date of Ashura.
            if (settingsObjectAshura.getDate().contains("11") && customDate.day==11 && customDate.month==1)
            {
                int fajrTime=timesConverter.convertTimeStringToMinutes(SaveData.getFajr());
                int minusTime=timesConverter.convertTimeStringToMinutes("00:"+settingsObjectAshura.time);
                int currentTime=timesConverter.convertTimeStringToMinutes(new SimpleDateFormat("HH:mm").format(time));

                if (currentTime==fajrTime-minusTime)
                {
                    eventNotification("Suhoor", "Ashura Sunnah Fast (11th Muharram)");
                }
            }
        }


        //SHAWWAL FAST

        SettingsObject settingsObjectShawwal=new SettingsObject(SaveData.getShawwalFast());

        if (settingsObjectShawwal.enable_disable && customDate.month==10)
        {
           // The chosen days are stored as one "-"-separated text. Example: "2-3-4" splits to
           // ["2","3","4"], so Hijri day 3 matches by its decimal text.
           ArrayList<String> dates=new ArrayList<>(Arrays.asList(settingsObjectShawwal.date.split("-")));
           if (dates.contains(""+customDate.day))
           {
               int fajrTime=timesConverter.convertTimeStringToMinutes(SaveData.getFajr());
               // Unlike the other reminders, this offset is parsed directly as an integer with no
               // "00:" prefix. Example: "30" subtracts 30 from the converted Fajr value.
               int minusTime=Integer.parseInt(settingsObjectShawwal.time);
               int currentTime=timesConverter.convertTimeStringToMinutes(new SimpleDateFormat("HH:mm").format(time));

               if (currentTime==fajrTime-minusTime)
               {
                   eventNotification("Suhoor", "Shawwal Sunnah Fast");
               }
           }
        }

        //TAKBEER-E-TASHREEQ

        SettingsObject settingsObjectTashreeq=new SettingsObject(SaveData.getTashreeqDays());

        // Takbeer reminders fire the offset after each prayer start rather than before it. They
        // use the static times from the tick instead of fresh SaveData reads.
        if (settingsObjectTashreeq.enable_disable && customDate.month==12)
        {
            int minusTime=timesConverter.convertTimeStringToMinutes("00:"+settingsObjectTashreeq.time);
            int currentTime=timesConverter.convertTimeStringToMinutes(new SimpleDateFormat("HH:mm").format(time));

            int fajrTime=timesConverter.convertTimeStringToMinutes(fajr);
            int zuhrTime=timesConverter.convertTimeStringToMinutes(zuhr);
            int asrTime=timesConverter.convertTimeStringToMinutes(asr);
            int magribTime=timesConverter.convertTimeStringToMinutes(magrib);
            int ishaTime=timesConverter.convertTimeStringToMinutes(isha);

            // From the 9th to the 12th of month 12 all five prayers count; on the 13th only Fajr,
            // Dhuhr and Asr do.
            if (customDate.day==9||customDate.day==10||customDate.day==11||customDate.day==12)
            {
                if (currentTime==fajrTime+minusTime || currentTime==zuhrTime+minusTime || currentTime==asrTime+minusTime
                        || currentTime==magribTime+minusTime || currentTime==ishaTime+minusTime)
                {
                    eventNotification("Takbeer-e-Tashreeq", "Say Waajib verses after Fardh (Obligatory) Prayer.");
                }
            }
            else
            if (customDate.day==13)
            {
                if (currentTime==fajrTime+minusTime || currentTime==zuhrTime+minusTime || currentTime==asrTime+minusTime)
                {
                    eventNotification("Takbeer-e-Tashreeq", "Say Waajib verses after Fardh (Obligatory) Prayer.");
                }
            }
        }
    }

    /**
     * Copies today's row of the active table into SaveData, keeping the first five characters
     * ("HH:mm") of each time. If no row's date matches, the previous times stay in place. A value
     * shorter than five characters throws StringIndexOutOfBoundsException.
     */
    void getDataReady()
    {
        long time=System.currentTimeMillis();

        // In English, as the "date" column holds it
        SimpleDateFormat sdf=new SimpleDateFormat("dd MMM yyyy", Locale.US);
        String currentDate=sdf.format(time);

        // Opens the helper's database on the service context; each call opens and closes it again.
        PrayerTimesHelper helper=new PrayerTimesHelper(NotificationsService.this);
        SQLiteDatabase db=helper.getReadableDatabase();
        // Only reads happen inside the transaction, so ending it without marking success discards
        // nothing.
        db.beginTransaction();

        // SaveData chooses the table; every row is scanned and compared by its date text.
        Cursor c=db.rawQuery("select * from " + SaveData.getTableName(), null);
        c.moveToFirst();

        // An empty table marks prayer data unavailable. If rows exist but prayer notifications are
        // disabled, SaveData is left untouched.
        if (c.getCount()>0 )
        {
            if (SaveData.isPrayerNotificationsEnabled())
            {
                c.moveToFirst();
                do {
                    // The scan does not stop at a match, so if several rows share today's date,
                    // the last one wins.
                    String date = c.getString(c.getColumnIndex("date"));

                    if (currentDate.equals(date)) {
                        String currentFajr = c.getString(c.getColumnIndex("fajr"));
                        // Only the six start times are written here; the end times and SaveData's
                        // current date stay as they were.
                        SaveData.setFajr(currentFajr.substring(0, 5));
                        String currentSunrise = c.getString(c.getColumnIndex("sunrise"));
                        SaveData.setSunrise(currentSunrise.substring(0, 5));
                        String currentZuhr = c.getString(c.getColumnIndex("zuhr"));
                        SaveData.setZuhr(currentZuhr.substring(0, 5));
                        String currentAsr = c.getString(c.getColumnIndex("asr"));
                        SaveData.setAsr(currentAsr.substring(0, 5));
                        String currentMagrib = c.getString(c.getColumnIndex("magrib"));
                        SaveData.setMagrib(currentMagrib.substring(0, 5));
                        String currentIsha = c.getString(c.getColumnIndex("isha"));
                        SaveData.setIsha(currentIsha.substring(0, 5));
                    }

                } while (c.moveToNext());
            }
        }
        else
        {
            SaveData.setPrayerDataAvailable(false);
        }

        // Closed in reverse order of opening: cursor, transaction, database, helper.
        c.close();
        db.endTransaction();
        db.close();
        helper.close();
    }

    /**
     * Posts the start-of-prayer notification, then opens AzanDialog. The prayer name passed in
     * becomes both the title word and the dialog's TIME extra.
     */
    void buildNotification(String time)
    {
        Calendar cal=new GregorianCalendar();
        Date date=cal.getTime();
        long timeNow=date.getTime();
        if (time.equals("Dhuhr"))
        {
            String day = new SimpleDateFormat("EEE", Locale.US).format(timeNow);
            // On Friday, Dhuhr is shown as "Jumma". The day is named in English whatever the
            // default locale.
            if (day.equals("Fri"))
            {
                time = "Jumma";
            }
        }
        Intent intent=new Intent(this, StartScreen.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent to StartScreen for
        // every notification.
        PendingIntent pendingIntent= PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
        TimesConverter timesConverter=new TimesConverter(this);
        // The start shown is the current minute, which equals the stored start time because
        // CheckTime matched it; the end comes from endTime.
        String currentTime=sdf.format(timeNow);

        String cityString = "";

        // With no saved city the title has no location suffix. Example: on a Friday at Dhuhr, the
        // title is "Athan-e-Jumma" followed by " in " and the city.
        if (!SaveData.getCurrentCity().equals("none"))
        {
            cityString = " in " + SaveData.getCurrentCity();
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setColor(Color.TRANSPARENT)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                R.mipmap.ic_launcher))
                        .setContentIntent(pendingIntent)
                        .setContentTitle("Athan-e-"+time+cityString)
                        .setContentText(""+time+" starts at "+ timesConverter.convertToAmPm(currentTime)+", ends at "+timesConverter.convertToAmPm(endTime))
                        .setAutoCancel(true);
        // A fixed ID makes each new athan notification replace the previous one.
        int mNotificationId = 1;

        NotificationManager mNotifyMgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());



        // A dialog that is already showing is finished first, so only one AzanDialog is open. A
        // NullPointerException from that attempt is ignored, and the new dialog still starts.
        if (AzanDialog.isActive())
        {
            try {
                AzanDialog.getInstance().finish();
            }
            catch(NullPointerException e){}
        }

        Intent dialogIntent = new Intent(this, AzanDialog.class);
        dialogIntent.putExtra("TIME", time);
        // NEW_TASK is required to start an activity from a service context.
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialogIntent);
    }



    /**
     * Opens PrayerReminderDialog when a prayer's end minute arrives; unlike buildNotification, it
     * posts no status-bar notification.
     */
    void buildWarningNotification(String time)
    {
        if (PrayerReminderDialog.isActive())
        {
            try {
                PrayerReminderDialog.getInstance().finish();
            }
            catch(NullPointerException NPE){
                NPE.printStackTrace();
            }
        }

        Intent dialogIntent = new Intent(this, PrayerReminderDialog.class);
        // The key here is "Time", while AzanDialog receives "TIME".
        dialogIntent.putExtra("Time", time);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialogIntent);
    }

    /**
     * Opens EventNotification for any reminder from checkReminders, replacing one that is already
     * showing.
     */
    void eventNotification(String title, String details)
    {
        if (EventNotification.isActive())
        {
            try {
                EventNotification.getInstance().finish();
            }
            catch(NullPointerException NPE) {
                NPE.printStackTrace();
            }
        }

        // The Intent is built on the static context from the tick but started by the service; the
        // target class is the same either way.
        Intent eventIntent=new Intent(context, EventNotification.class);
        eventIntent.putExtra("TITLE", title);
        eventIntent.putExtra("DETAILS", details);
        eventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(eventIntent);
    }
}
