/*
 * Shows one Hijri month as a grid of 42 day cells, with a header Gregorian date and a list of nine
 * yearly events. onResume finds today's Hijri date through Joda's Islamic chronology plus a stored
 * day adjustment, moves a java.util.Calendar back to that month's first Gregorian day, and calls
 * process, which records the Gregorian date of each day of the month and then draws the grid.
 * currentCalendar is the shared cursor: after each build it sits on the next month's first day, so
 * next only bumps the month number while previous steps back two month lengths. Tapping a cell
 * shows its Gregorian date and highlights and scrolls to the matching event row.
 */
package com.valrarix.sunnah.fragments;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.utils.CustomDate;

import java.util.Calendar;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

/**
 * Implements OnClickListener so init can make this fragment the listener of every day cell;
 * onClick handles those taps while the arrows get their own anonymous listeners.
 */
public class HijriCalendar extends Fragment implements View.OnClickListener {

    /**
     * Grid column, 0 for Sunday to 6 for Saturday, of the first day of the month built last; it is
     * static, so shared by all instances, and setDates reads it after generateMonthFromCalendar
     * has set it.
     */
    static int firstDay;
    /**
     * Cursor over Gregorian days; between builds it holds the first Gregorian day of the Hijri
     * month after the one on screen.
     */
    Calendar currentCalendar;
    /**
     * hijriMonth and hijriYear name the month shown; gDay, gMonth and gYear hold today's Gregorian
     * date from onResume and are used to find today's cell.
     */
    int hijriMonth, hijriYear, gDay, gMonth, gYear;
    TextView monthYear, gregoryDate;
    ImageView next, prev;
    /**
     * Per-day records of the month built last, indexed by Hijri day minus one; 30 entries fit the
     * longest month, and after a 29-day month the last entry still holds a value from an earlier
     * build.
     */
    int[] hijriDays = new int[30];
    int[] gregDays = new int[30];
    int[] gregMonth = new int[30];
    int[] gregYear = new int[30];
    /**
     * Six weeks of seven cells, filled by init in row order, so a cell's index is week times 7
     * plus its column.
     */
    TextView[] tv = new TextView[42];
    View rootView;
    /**
     * Set by next and previous so the redraw tints day 1 and puts its Gregorian date in the
     * header; onPostExecute clears it again.
     */
    boolean navigatedTo = false;
    /**
     * Days added to every Hijri date worked out here; each conversion reloads it from SaveData.
     */
    static int adjustment = 0;
    /**
     * Display metrics kept only for the event-list scroll offsets in checkForEventIndex.
     */
    float densityMultiplier;
    int densityDpi;
    float scaledDensity;
    ScrollView scrollView;

    /**
     * Gives the day count of a Gregorian month numbered 1 to 12, with February always 28; any
     * other number yields 30.
     */
    public static int checkGregoryMonthEndDate(int month){
        switch (month)
        {
            case 1:
                return 31;
            case 2:
                return 28;
            case 3:
                return 31;
            case 4:
                return 30;
            case 5:
                return 31;
            case 6:
                return 30;
            case 7:
                return 31;
            case 8:
                return 31;
            case 9:
                return 30;
            case 10:
                return 31;
            case 11:
                return 30;
            case 12:
                return 31;
        }
        return 30;
    }

    /**
     * Three-letter name for a month 1 to 12; any other value falls back to Jan.
     */
    public static String getGregoryMonthName(int month){
        return month == 1 ? "Jan" :
                month == 2? "Feb" :
                month == 3? "Mar" :
                month == 4? "Apr" :
                month == 5? "May" :
                month == 6? "Jun" :
                month == 7? "Jul" :
                month == 8? "Aug" :
                month == 9? "Sep" :
                month == 10? "Oct" :
                month == 11? "Nov" :
                month == 12? "Dec" :
                "Jan";
    }

    /**
     * Name for a Hijri month 1 to 12, as shown in the header; any other value falls back to
     * Muharram.
     */
    public static String getHijriMonthName(int month){
        return month == 1 ? "Muharram" :
                month == 2? "Safar" :
                month == 3? "Rabi-Al-Awwal" :
                month == 4? "Rabi-Al-Thani" :
                month == 5? "Jumada-Al-Awwal" :
                month == 6? "Jumada-Al-Thani" :
                month == 7? "Rajab" :
                month == 8? "Shaban" :
                month == 9? "Ramadan" :
                month == 10? "Shawwal" :
                month == 11? "Dhul Qaada" :
                month == 12? "Dhul-Hijjah" :
                "Muharram";
    }

    /**
     * Turns a Gregorian day, month 1 to 12 and year into a Hijri date moved by the stored
     * adjustment, refreshing the static adjustment field as a side effect. For example, with an
     * adjustment of 1 a day that Joda maps to Hijri day 29 comes back as day 30 if that month has
     * 30 days, and otherwise as day 1 of the next month.
     */
    public static CustomDate convertGregoryDateToHijriDate(CustomDate greg){

        CustomDate hijriC = new CustomDate();
        adjustment = SaveData.getDateAdjustment();

        int day = greg.day;
        int month = greg.month;
        int year = greg.year;

        Chronology iso = ISOChronology.getInstanceUTC();
        Chronology hijri = IslamicChronology.getInstanceUTC();
        // Joda rejects an impossible Gregorian date, such as day 31 of a 30-day month, with
        // IllegalFieldValueException.
        LocalDate today = new LocalDate(year, month, day, iso);
        // The day starts at midnight UTC, the zone of both chronologies, so the date is kept as
        // given in every device zone. The stored adjustment moves it by whole days, across a month
        // or year end as the calendar does.
        LocalDate converted = new LocalDate(today.toDateTimeAtStartOfDay(DateTimeZone.UTC), hijri).plusDays(adjustment);

        hijriC.day = converted.getDayOfMonth();
        hijriC.year = converted.getYear();
        hijriC.month = converted.getMonthOfYear();

        return hijriC;
    }

    /**
     * Inverse of convertGregoryDateToHijriDate: the Hijri date is read at midnight UTC in the
     * Islamic chronology, moved to the ISO calendar and shifted back by the adjustment, so a day
     * moved forward by n there returns to its Gregorian origin. Months above 12 are cut to 12;
     * nothing else is checked, and Joda throws IllegalFieldValueException for a day the Islamic
     * month lacks, such as 30 in an even month.
     */
    public static CustomDate convertHijriToGreg(CustomDate hijri){
        CustomDate gregory = new CustomDate();
        adjustment = SaveData.getDateAdjustment();
        int day = hijri.day;
        int month = hijri.month;
        int year = hijri.year;
        if (month > 12) month = 12;
        Chronology iso = ISOChronology.getInstanceUTC();
        Chronology islamic = IslamicChronology.getInstanceUTC();

        DateTime dtIslamic = new DateTime(year, month, day, 0, 0, islamic);
        // The adjustment moves the Gregorian date back by whole days, across a month or year end.
        DateTime dtIso = new DateTime(dtIslamic, iso).minusDays(adjustment);

        gregory.day = dtIso.getDayOfMonth();
        gregory.year = dtIso.getYear();
        gregory.month = dtIso.getMonthOfYear();

        return gregory;
    }

    /**
     * Inflates the layout and caches the header views, the arrows and the scroll view; the grid
     * cells are looked up later by init. SaveData is given the activity before the adjustment is
     * read from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hijri_calendar,container, false);
        SaveData.with(getActivity());
        adjustment = SaveData.getDateAdjustment();
        monthYear = (TextView) rootView.findViewById(R.id.month_year);
        gregoryDate = (TextView) rootView.findViewById(R.id.gregory_date);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll);
        next = (ImageView) rootView.findViewById(R.id.next);
        prev = (ImageView) rootView.findViewById(R.id.previous);
        densityMultiplier = getResources().getDisplayMetrics().density;
        densityDpi = getResources().getDisplayMetrics().densityDpi;
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        return rootView;
    }

    /**
     * Rebuilds the calendar at today's Hijri month on every resume, dropping any month reached
     * with next or previous, and attaches the arrow listeners again, replacing the earlier ones.
     */
    @Override
    public void onResume() {
        super.onResume();
        // init runs first so the cell array is filled before setDates draws into it.
        init();
        Calendar gregory = java.util.Calendar.getInstance();
        int d = gregory.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence the + 1 to match the months 1 to 12 used by
        // CustomDate and Joda.
        int m = gregory.get(Calendar.MONTH) + 1;
        int y = gregory.get(Calendar.YEAR);
        CustomDate c = new CustomDate();
        c.day = d;
        gDay = d;
        c.month = m;
        gMonth = m;
        c.year = y;
        gYear = y;
        // The header starts on today's Gregorian date; it changes after navigation or a cell tap.
        gregoryDate.setText(gDay + " " + getGregoryMonthName(gMonth) + ", " + gYear);
        currentCalendar = Calendar.getInstance(); // today
        // Example: if today is Hijri day 14, the add below moves the calendar back 13 days to that
        // month's day 1, the starting point generateMonthFromCalendar needs.
        CustomDate current = convertGregoryDateToHijriDate(c);
        hijriYear = current.year;
        // move back to the first day of the current hijri month
        currentCalendar.add(Calendar.DATE, -current.day + 1);
        hijriMonth = current.month;
        // process builds and draws the month and leaves currentCalendar on the next month's first
        // day; generateEventList then fills the event rows for hijriYear.
        process();
        generateEventList();
        // Next needs no calendar move: the last build already left currentCalendar on the first
        // day of the following month, so only the month number advances, wrapping from 12 to month
        // 1 of the next year.
        next.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                navigatedTo = true;
                // init looks up the 42 cells again and reattaches this fragment as their listener
                // before the redraw.
                init();
                hijriMonth++;

                if (hijriMonth > 12) {
                    hijriMonth = 1;
                    hijriYear += 1;
                }

                process();
            }
        });
        // Previous must undo the whole last build: the calendar sits on the day after the shown
        // month, so it steps back that month's length to reach its day 1, then the length of the
        // month before. Example: showing month 3 (30 days) gives -30, then month 2 (29 days) gives
        // -29, so the calendar moves back 59 days to day 1 of month 2.
        prev.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                navigatedTo = true;
                int mBack = 0;
                if(hijriMonth % 2 == 0) {
                    mBack = mBack - 29;
                } else {
                    mBack = mBack - 30;
                }
                // The first length is that of the shown month, under the same odd 30, even 29 and
                // leap Dhul-Hijjah rule as generateMonthFromCalendar.
                if(hijriMonth == 12 && new LocalDate(hijriYear, 12, 1, IslamicChronology.getInstanceUTC()).year().isLeap()) mBack = mBack - 1;
                init();
                hijriMonth = hijriMonth - 1;
                // Stepping back from month 1 goes to Dhul-Hijjah of the previous year; the leap
                // check below uses the decremented year, so from month 1 after a leap year the
                // step is -30 then -30, or -60 days.
                if(hijriMonth < 1){
                    hijriMonth = 12;
                    hijriYear = hijriYear - 1;
                }
                if(hijriMonth % 2 == 0) {
                    mBack = mBack - 29;
                } else {
                    mBack = mBack - 30;
                }
                if(hijriMonth == 12 && new LocalDate(hijriYear, 12, 1, IslamicChronology.getInstanceUTC()).year().isLeap()) mBack = mBack - 1;
                currentCalendar.add(Calendar.DATE, mBack);
                process();
            }
        });
    }

    void process(){

        // generateMonthFromCalendar fills the shared day arrays and moves currentCalendar on the
        // main thread, where next and previous also read and move them, so quick taps build each
        // month from where the last one ended. The grid is redrawn only after the task finishes.
        generateMonthFromCalendar();
        // doInBackground does nothing, so the task only defers setDates and the header text to
        // onPostExecute on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // setDates runs before navigatedTo is cleared below, so after next or previous it
                // still tints day 1 of the new month.
                setDates(hijriMonth, firstDay);
                String monthNameText = getHijriMonthName(hijriMonth) + ", " + hijriYear;
                monthYear.setText(monthNameText);
                // After navigation the header shows the Gregorian date of day 1 of the shown
                // month, a day every month has; otherwise it keeps the date set by onResume or the
                // last cell tap.
                if(navigatedTo){
                    CustomDate gregCustom = convertHijriToGreg(new CustomDate(1, hijriMonth, hijriYear));
                    gregoryDate.setText(gregCustom.day + " " + getGregoryMonthName(gregCustom.month) + ", " + gregCustom.year);
                    navigatedTo = false;
                }

            }
        }.execute();
    }


    /**
     * The nine event rows, bound by generateEventList and recoloured by checkForEventIndex; they
     * stay null until that runnable has run.
     */
    View event1, event2, event3, event4, event5, event6, event7, event8, event9;
    /**
     * Fills the nine event rows with a Hijri date in hijriYear and its Gregorian date from
     * convertHijriToGreg. It is called only from onResume, so the list shows the year set there
     * and is not rebuilt when next or previous changes hijriYear.
     */
    private void generateEventList() {

        // The Handler is made on the main thread in onResume, so the runnable runs there after the
        // current message and reads hijriYear when it runs.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                event1 = rootView.findViewById(R.id.eventView1);
                event2 = rootView.findViewById(R.id.eventView2);
                event3 = rootView.findViewById(R.id.eventView3);
                event4 = rootView.findViewById(R.id.eventView4);
                event5 = rootView.findViewById(R.id.eventView5);
                event6 = rootView.findViewById(R.id.eventView6);
                event7 = rootView.findViewById(R.id.eventView7);
                event8 = rootView.findViewById(R.id.eventView8);
                event9 = rootView.findViewById(R.id.eventView9);

                // Each row follows the same steps: build the Hijri label, convert that day to
                // Gregorian, find the row's three text views and set title and dates. The day and
                // month pairs must match those in checkForEvent and checkForEventIndex.
                String eventHijriDate = "1st Muharram, " + hijriYear + "h";
                // Every event day used here is 29 or less, so it exists in its month and the
                // conversion never meets a missing day.
                CustomDate gregoryDate = convertHijriToGreg(new CustomDate(1, 1, hijriYear));
                String eventGregoryDate = gregoryDate.day + " " + getGregoryMonthName(gregoryDate.month) + ", " + gregoryDate.year;

                TextView eventTitle = ((TextView) event1.findViewById(R.id.event_title));
                TextView gDate = ((TextView) event1.findViewById(R.id.event_gregory_date));
                TextView hDate = ((TextView) event1.findViewById(R.id.event_hijri_date));

                eventTitle.setText("New Year");
                gDate.setText(eventGregoryDate);
                hDate.setText(eventHijriDate);

                //10 Muharram
                eventHijriDate = "10th Muharram, " + hijriYear + "h";
                gregoryDate = convertHijriToGreg(new CustomDate(10, 1, hijriYear));
                eventGregoryDate = gregoryDate.day + " " + getGregoryMonthName(gregoryDate.month) + ", " + gregoryDate.year;

                eventTitle = ((TextView) event2.findViewById(R.id.event_title));
                gDate = ((TextView) event2.findViewById(R.id.event_gregory_date));
                hDate = ((TextView) event2.findViewById(R.id.event_hijri_date));
                // 10 Muharram
                eventTitle.setText("Ashura");
                gDate.setText(eventGregoryDate);
                hDate.setText(eventHijriDate);

                //12 Rabi Al Awwal
                eventHijriDate = "12th Rabi Al Awwal, " + hijriYear + "h";
                gregoryDate = convertHijriToGreg(new CustomDate(12, 3, hijriYear));
                eventGregoryDate = gregoryDate.day + " " + getGregoryMonthName(gregoryDate.month) + ", " + gregoryDate.year;
                eventTitle = ((TextView) event3.findViewById(R.id.event_title));
                gDate = ((TextView) event3.findViewById(R.id.event_gregory_date));
                hDate = ((TextView) event3.findViewById(R.id.event_hijri_date));
                // 12 Rabi Al Awwal
                eventTitle.setText("Mawlid Al Nabi");
                gDate.setText(eventGregoryDate);
                hDate.setText(eventHijriDate);

                //27 Rajab
                eventHijriDate = "27th Rajab, " + hijriYear + "h";
                gregoryDate = convertHijriToGreg(new CustomDate(27, 7, hijriYear));
                eventGregoryDate = gregoryDate.day + " " + getGregoryMonthName(gregoryDate.month) + ", " + gregoryDate.year;
                eventTitle = ((TextView) event4.findViewById(R.id.event_title));
                gDate = ((TextView) event4.findViewById(R.id.event_gregory_date));
                hDate = ((TextView) event4.findViewById(R.id.event_hijri_date));
                // 27 Rajab
                eventTitle.setText("Lailat Al Mairaj");
                gDate.setText(eventGregoryDate);
                hDate.setText(eventHijriDate);

                //15 Shaban(Sha'ban)
                eventHijriDate = "15th Shaban, " + hijriYear + "h";
                gregoryDate = convertHijriToGreg(new CustomDate(15, 8, hijriYear));
                eventGregoryDate = gregoryDate.day + " " + getGregoryMonthName(gregoryDate.month) + ", " + gregoryDate.year;
                eventTitle = ((TextView) event5.findViewById(R.id.event_title));
                gDate = ((TextView) event5.findViewById(R.id.event_gregory_date));
                hDate = ((TextView) event5.findViewById(R.id.event_hijri_date));
                // 15th Shaban
                eventTitle.setText("Lailat Al Baraat");
                gDate.setText(eventGregoryDate);
                hDate.setText(eventHijriDate);

                //1 Ramadan
                eventHijriDate = "1st Ramadan, " + hijriYear + "h";
                gregoryDate = convertHijriToGreg(new CustomDate(1, 9, hijriYear));
                eventGregoryDate = gregoryDate.day + " " + getGregoryMonthName(gregoryDate.month) + ", " + gregoryDate.year;
                eventTitle = ((TextView) event6.findViewById(R.id.event_title));
                gDate = ((TextView) event6.findViewById(R.id.event_gregory_date));
                hDate = ((TextView) event6.findViewById(R.id.event_hijri_date));
                // 1 Ramadan
                eventTitle.setText("Ramadan");
                gDate.setText(eventGregoryDate);
                hDate.setText(eventHijriDate);

                //1 Shawwal
                eventHijriDate = "1st Shawwal, " + hijriYear + "h";
                gregoryDate = convertHijriToGreg(new CustomDate(1, 10, hijriYear));
                eventGregoryDate = gregoryDate.day + " " + getGregoryMonthName(gregoryDate.month) + ", " + gregoryDate.year;
                eventTitle = ((TextView) event7.findViewById(R.id.event_title));
                gDate = ((TextView) event7.findViewById(R.id.event_gregory_date));
                hDate = ((TextView) event7.findViewById(R.id.event_hijri_date));
                // 1 Shawwal
                eventTitle.setText("Eid Al Fitar");
                gDate.setText(eventGregoryDate);
                hDate.setText(eventHijriDate);

                //9 Dhul Hijjah
                eventHijriDate = "9th Dhul Hijjah, " + hijriYear + "h";
                gregoryDate = convertHijriToGreg(new CustomDate(9, 12, hijriYear));
                eventGregoryDate = gregoryDate.day + " " + getGregoryMonthName(gregoryDate.month) + ", " + gregoryDate.year;
                eventTitle = ((TextView) event8.findViewById(R.id.event_title));
                gDate = ((TextView) event8.findViewById(R.id.event_gregory_date));
                hDate = ((TextView) event8.findViewById(R.id.event_hijri_date));
                // 9 Dhul Hijjah
                eventTitle.setText("Youm Al Arafah");
                gDate.setText(eventGregoryDate);
                hDate.setText(eventHijriDate);

                //10 Dhul Hijjah
                eventHijriDate = "10th Dhul Hijjah, " + hijriYear + "h";
                gregoryDate = convertHijriToGreg(new CustomDate(10, 12, hijriYear));
                eventGregoryDate = gregoryDate.day + " " + getGregoryMonthName(gregoryDate.month) + ", " + gregoryDate.year;
                eventTitle = ((TextView) event9.findViewById(R.id.event_title));
                gDate = ((TextView) event9.findViewById(R.id.event_gregory_date));
                hDate = ((TextView) event9.findViewById(R.id.event_hijri_date));
                // 10 Dhul Hijjah
                eventTitle.setText("Eid Al Dhuha");
                gDate.setText(eventGregoryDate);
                hDate.setText(eventHijriDate);
                }
        });
    }


    /**
     * Builds the month named by hijriMonth and hijriYear from currentCalendar, which must already
     * be on that month's first Gregorian day. It stores the grid column of that day, then for each
     * Hijri day records the Gregorian day, month and year and advances the calendar one day,
     * leaving it on the next month's first day.
     */
    void generateMonthFromCalendar(){

        int d      = currentCalendar.get(java.util.Calendar.DAY_OF_MONTH);
        int m = currentCalendar.get(java.util.Calendar.MONTH) + 1;
        int y     = currentCalendar.get(java.util.Calendar.YEAR);
        CustomDate c = new CustomDate();
        c.day = d;
        c.month = m;
        c.year = y;
        firstDay = currentCalendar.get(Calendar.DAY_OF_WEEK);


        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; this chain maps it to one
        // less, column 0 to 6, so the grid begins on Sunday. Example: a month starting on a
        // Thursday (5) starts in column 4.
        if(firstDay == 6){
            firstDay = 5;
        }else if(firstDay == 7){
            firstDay = 6;
        }else if(firstDay == 1){
            firstDay = 0;
        }else if(firstDay == 2){
            firstDay = 1;
        }else if(firstDay == 3){
            firstDay = 2;
        }else if(firstDay == 4){
            firstDay = 3;
        }else if(firstDay == 5){
            firstDay = 4;
        }

        // Month length follows the Islamic chronology: odd months have 30 days and even months
        // 29, save Dhul-Hijjah of a leap year, which has 30. setDates and the previous-button
        // handler use the same rule and must stay in step with it.
        int totalDays;
        if(hijriMonth % 2 == 0) {
            totalDays = 29;
        } else {
            totalDays = 30;
        }
        if(hijriMonth == 12 && new LocalDate(hijriYear, 12, 1, IslamicChronology.getInstanceUTC()).year().isLeap()) totalDays = 30;

        // Calendar.add rolls over month and year ends, so Gregorian month changes inside the Hijri
        // month are handled here, not by checkGregoryMonthEndDate.
        for(int i = 0; i < totalDays; i++){
            hijriDays[i] = i + 1;
            gregDays[i] = currentCalendar.get(java.util.Calendar.DAY_OF_MONTH);
            gregMonth[i] = currentCalendar.get(java.util.Calendar.MONTH) + 1;
            gregYear[i] = currentCalendar.get(java.util.Calendar.YEAR);
            currentCalendar.add(Calendar.DATE, 1);
        }
        // The calendar now holds the day after the month's last day; the three fields are read and
        // set back unchanged, so next can build the following month from here.
        int year = currentCalendar.get(Calendar.YEAR);
        int day = currentCalendar.get(Calendar.DATE);
        int month = currentCalendar.get(Calendar.MONTH);
        currentCalendar.set(year, month, day);

    }

    /**
     * Looks up the 42 grid cells in row order, week 1 to 6 and day 1 to 7, and makes this fragment
     * the click listener of each. onResume and both arrow handlers call it before setDates or
     * onClick use tv.
     */
    private void init(){
        tv[0] = (TextView) rootView.findViewById(R.id.w1d1);
        tv[1] = (TextView) rootView.findViewById(R.id.w1d2);
        tv[2] = (TextView) rootView.findViewById(R.id.w1d3);
        tv[3] = (TextView) rootView.findViewById(R.id.w1d4);
        tv[4] = (TextView) rootView.findViewById(R.id.w1d5);
        tv[5] = (TextView) rootView.findViewById(R.id.w1d6);
        tv[6] = (TextView) rootView.findViewById(R.id.w1d7);

        tv[7] = (TextView) rootView.findViewById(R.id.w2d1);
        tv[8] = (TextView) rootView.findViewById(R.id.w2d2);
        tv[9] = (TextView) rootView.findViewById(R.id.w2d3);
        tv[10] = (TextView) rootView.findViewById(R.id.w2d4);
        tv[11] = (TextView) rootView.findViewById(R.id.w2d5);
        tv[12] = (TextView) rootView.findViewById(R.id.w2d6);
        tv[13] = (TextView) rootView.findViewById(R.id.w2d7);

        tv[14] = (TextView) rootView.findViewById(R.id.w3d1);
        tv[15] = (TextView) rootView.findViewById(R.id.w3d2);
        tv[16] = (TextView) rootView.findViewById(R.id.w3d3);
        tv[17] = (TextView) rootView.findViewById(R.id.w3d4);
        tv[18] = (TextView) rootView.findViewById(R.id.w3d5);
        tv[19] = (TextView) rootView.findViewById(R.id.w3d6);
        tv[20] = (TextView) rootView.findViewById(R.id.w3d7);

        tv[21] = (TextView) rootView.findViewById(R.id.w4d1);
        tv[22] = (TextView) rootView.findViewById(R.id.w4d2);
        tv[23] = (TextView) rootView.findViewById(R.id.w4d3);
        tv[24] = (TextView) rootView.findViewById(R.id.w4d4);
        tv[25] = (TextView) rootView.findViewById(R.id.w4d5);
        tv[26] = (TextView) rootView.findViewById(R.id.w4d6);
        tv[27] = (TextView) rootView.findViewById(R.id.w4d7);

        tv[28] = (TextView) rootView.findViewById(R.id.w5d1);
        tv[29] = (TextView) rootView.findViewById(R.id.w5d2);
        tv[30] = (TextView) rootView.findViewById(R.id.w5d3);
        tv[31] = (TextView) rootView.findViewById(R.id.w5d4);
        tv[32] = (TextView) rootView.findViewById(R.id.w5d5);
        tv[33] = (TextView) rootView.findViewById(R.id.w5d6);
        tv[34] = (TextView) rootView.findViewById(R.id.w5d7);

        tv[35] = (TextView) rootView.findViewById(R.id.w6d1);
        tv[36] = (TextView) rootView.findViewById(R.id.w6d2);
        tv[37] = (TextView) rootView.findViewById(R.id.w6d3);
        tv[38] = (TextView) rootView.findViewById(R.id.w6d4);
        tv[39] = (TextView) rootView.findViewById(R.id.w6d5);
        tv[40] = (TextView) rootView.findViewById(R.id.w6d6);
        tv[41] = (TextView) rootView.findViewById(R.id.w6d7);

        for(TextView tv1 : tv) {
            tv1.setOnClickListener(this);
        }
    }

    /**
     * Draws the month into the grid: cells before dayOfWeek are blank, then Hijri days 1 to the
     * month length, then blanks to the end. It returns true once all cells are set; a
     * NullPointerException, an index error or any other exception is caught and leaves false, with
     * the grid possibly only partly drawn.
     */
    boolean setDates(int monthNumber, int dayOfWeek){

        boolean done = false;
        try {

            int totalDays;
            if(monthNumber % 2 == 0) {
                totalDays = 29;
            } else {
                totalDays = 30;
            }
            if(monthNumber == 12 && new LocalDate(hijriYear, 12, 1, IslamicChronology.getInstanceUTC()).year().isLeap()) totalDays = 30;
            // totalDays becomes the index just past the last day's cell. Example: Ramadan (9, odd,
            // 30 days) starting in column 3 gives 33, so cells 0 to 2 stay blank, 3 to 32 hold 1
            // to 30 and 33 to 41 are cleared below.
            totalDays = totalDays + dayOfWeek;

            // empty
            for (int i = 0; i < dayOfWeek; i++){
                tv[i].setText("");
                tv[i].setBackgroundResource(R.drawable.background_square);
            }

            // i walks the cells and j the per-day arrays, so cell i shows Hijri day j + 1 and
            // reads that day's Gregorian record.
            for(int i = dayOfWeek, j = 0; i < totalDays; i++, j++){
                tv[i].setText("" + hijriDays[j]);
                // Today's cell is found by its Gregorian date, so it is marked only when the shown
                // month holds today; an event on today takes the combined background.
                if(gregDays[j] == gDay && gregMonth[j] == gMonth && gregYear[j] == gYear) {
                    tv[i].setBackgroundResource(R.drawable.background__week_square);
                    if(checkForEvent(hijriDays[j], monthNumber)){
                        tv[i].setBackgroundResource(R.drawable.background_today_event);
                    }
                } else if(checkForEvent(hijriDays[j], monthNumber)){
                    tv[i].setBackgroundResource(R.drawable.background_event);
                } else {
                    tv[i].setBackgroundResource(R.drawable.background_square);
                }
                // Day 1 is tinted only when drawing after next or previous; every other cell, and
                // day 1 on resume, is set to white, which also clears a tint left by onClick.
                if(navigatedTo && hijriDays[j] == 1){
                    int myColor = ContextCompat.getColor(getActivity(), R.color.calendarEventPoint);
                    tv[i].setTextColor(myColor);
                }else {
                    tv[i].setTextColor(Color.WHITE);
                }
            }
            // In a 29-day month the cell after day 29 is cleared here; the loop below clears it
            // again along with the rest.
            if((totalDays - dayOfWeek) == 29){
                tv[dayOfWeek+29].setText("");
                tv[dayOfWeek+29].setBackgroundResource(R.drawable.background_square);
            }

            // empty the remaining boxes
            if(totalDays < 41){
                for(int j = totalDays; j <= 41; j++){
                    tv[j].setText("");
                    tv[j].setBackgroundResource(R.drawable.background_square);
                }
            }
            done = true;

        } catch (NullPointerException e){

        } catch (IndexOutOfBoundsException e) {

        } catch (Exception e){

        }

        return done;
    }

    /**
     * Handles a tap on a grid cell: a blank cell is ignored; otherwise its text is read as the
     * Hijri day, that cell is tinted and all others turned white, the header shows the Gregorian
     * date stored for that day, and checkForEventIndex highlights any matching event. The day
     * arrays belong to the month built last, which is the month on screen once its redraw has run.
     */
    @Override
    public void onClick(View v) {
        TextView t = (TextView) v;
        int m;
        if(hijriMonth % 2 == 0) {
            m = 29;
        } else {
            m = 30;
        }
        if(!t.getText().toString().equals("")) {
            int cDay = Integer.parseInt(t.getText().toString());
            for(TextView tv1 : tv) {
                if(t == tv1){
                    int myColor = ContextCompat.getColor(getActivity(), R.color.calendarEventPoint);
                    t.setTextColor(myColor);
                }else {
                    tv1.setTextColor(Color.WHITE);
                }
            }
            // Cells hold only days 1 to 30, so i runs from 0 to 29 and indexes the arrays of the
            // month on screen; a tap on 12 reads entry 11.
            int i = cDay - 1;
            if(i < 0){
                tv[m-1].setText("");
            }else {
                gregoryDate.setText(gregDays[i] + " " + getGregoryMonthName(gregMonth[i]) + ", " + gregYear[i]);
            }
            checkForEventIndex(hijriDays[i], hijriMonth);
        }
    }

    /**
     * True for the nine day and month pairs of the event list, such as day 10 of month 1 or day 9
     * of month 12; setDates uses it to give those cells the event background.
     */
    boolean checkForEvent(int d, int m){
        return (d == 1 && m == 1 || d == 10 && m == 1 || d == 12 && m == 3 || d == 27 && m == 7 || d == 15 && m == 8 ||
                d == 1 && m == 9 || d == 1 && m == 10 || d == 9 && m == 12 || d == 10 && m == 12);
    }


    /**
     * Gives the event row matching day d of month m the highlight background and the other eight
     * the plain one, then scrolls the list toward that row; a day with no event clears every
     * highlight and scrolls to the top.
     */
    void checkForEventIndex(int d, int m){
        if(d == 1 && m == 1){
            event1.setBackgroundResource(R.drawable.background__week_square);
            event2.setBackgroundResource(R.drawable.background_square);
            event3.setBackgroundResource(R.drawable.background_square);
            event4.setBackgroundResource(R.drawable.background_square);
            event5.setBackgroundResource(R.drawable.background_square);
            event6.setBackgroundResource(R.drawable.background_square);
            event7.setBackgroundResource(R.drawable.background_square);
            event8.setBackgroundResource(R.drawable.background_square);
            event9.setBackgroundResource(R.drawable.background_square);
            // The first two rows share scroll offset 0.
            scrollView.scrollTo(0, 0);

        }else if(d == 10 && m == 1){
            event1.setBackgroundResource(R.drawable.background_square);
            event2.setBackgroundResource(R.drawable.background__week_square);
            event3.setBackgroundResource(R.drawable.background_square);
            event4.setBackgroundResource(R.drawable.background_square);
            event5.setBackgroundResource(R.drawable.background_square);
            event6.setBackgroundResource(R.drawable.background_square);
            event7.setBackgroundResource(R.drawable.background_square);
            event8.setBackgroundResource(R.drawable.background_square);
            event9.setBackgroundResource(R.drawable.background_square);
            scrollView.scrollTo(0, 0);

        }else if(d == 12 && m == 3){
            event1.setBackgroundResource(R.drawable.background_square);
            event2.setBackgroundResource(R.drawable.background_square);
            event3.setBackgroundResource(R.drawable.background__week_square);
            event4.setBackgroundResource(R.drawable.background_square);
            event5.setBackgroundResource(R.drawable.background_square);
            event6.setBackgroundResource(R.drawable.background_square);
            event7.setBackgroundResource(R.drawable.background_square);
            event8.setBackgroundResource(R.drawable.background_square);
            event9.setBackgroundResource(R.drawable.background_square);
            // Offsets build on densityDpi less 40 scaled pixels; with densityDpi 320 and
            // scaledDensity 2 this gives 320 - 80 = 240 here, 480 for rows five and six, 720 for
            // rows seven and eight, while row four uses 320 and row nine 1280.
            scrollView.scrollTo(0, (int) Math.floor(densityDpi - (40 * scaledDensity)));

        }else if(d == 27 && m == 7){
            event1.setBackgroundResource(R.drawable.background_square);
            event2.setBackgroundResource(R.drawable.background_square);
            event3.setBackgroundResource(R.drawable.background_square);
            event4.setBackgroundResource(R.drawable.background__week_square);
            event5.setBackgroundResource(R.drawable.background_square);
            event6.setBackgroundResource(R.drawable.background_square);
            event7.setBackgroundResource(R.drawable.background_square);
            event8.setBackgroundResource(R.drawable.background_square);
            event9.setBackgroundResource(R.drawable.background_square);
            scrollView.scrollTo(0, densityDpi);

        }else if(d == 15 && m == 8){
            event1.setBackgroundResource(R.drawable.background_square);
            event2.setBackgroundResource(R.drawable.background_square);
            event3.setBackgroundResource(R.drawable.background_square);
            event4.setBackgroundResource(R.drawable.background_square);
            event5.setBackgroundResource(R.drawable.background__week_square);
            event6.setBackgroundResource(R.drawable.background_square);
            event7.setBackgroundResource(R.drawable.background_square);
            event8.setBackgroundResource(R.drawable.background_square);
            event9.setBackgroundResource(R.drawable.background_square);
            scrollView.scrollTo(0, (int) Math.floor(densityDpi - (40 * scaledDensity))*2);

        }else if(d == 1 && m == 9){
            event1.setBackgroundResource(R.drawable.background_square);
            event2.setBackgroundResource(R.drawable.background_square);
            event3.setBackgroundResource(R.drawable.background_square);
            event4.setBackgroundResource(R.drawable.background_square);
            event5.setBackgroundResource(R.drawable.background_square);
            event6.setBackgroundResource(R.drawable.background__week_square);
            event7.setBackgroundResource(R.drawable.background_square);
            event8.setBackgroundResource(R.drawable.background_square);
            event9.setBackgroundResource(R.drawable.background_square);
            scrollView.scrollTo(0, (int) Math.floor(densityDpi - (40 * scaledDensity))*2);

        }else if(d == 1 && m == 10){
            event1.setBackgroundResource(R.drawable.background_square);
            event2.setBackgroundResource(R.drawable.background_square);
            event3.setBackgroundResource(R.drawable.background_square);
            event4.setBackgroundResource(R.drawable.background_square);
            event5.setBackgroundResource(R.drawable.background_square);
            event6.setBackgroundResource(R.drawable.background_square);
            event7.setBackgroundResource(R.drawable.background__week_square);
            event8.setBackgroundResource(R.drawable.background_square);
            event9.setBackgroundResource(R.drawable.background_square);
            scrollView.scrollTo(0, (int) Math.floor(densityDpi - (40 * scaledDensity))*3);

        }else if(d == 9 && m == 12){
            event1.setBackgroundResource(R.drawable.background_square);
            event2.setBackgroundResource(R.drawable.background_square);
            event3.setBackgroundResource(R.drawable.background_square);
            event4.setBackgroundResource(R.drawable.background_square);
            event5.setBackgroundResource(R.drawable.background_square);
            event6.setBackgroundResource(R.drawable.background_square);
            event7.setBackgroundResource(R.drawable.background_square);
            event8.setBackgroundResource(R.drawable.background__week_square);
            event9.setBackgroundResource(R.drawable.background_square);
            scrollView.scrollTo(0, (int) Math.floor(densityDpi - (40 * scaledDensity))*3);

        }else if(d == 10 && m == 12){
            event1.setBackgroundResource(R.drawable.background_square);
            event2.setBackgroundResource(R.drawable.background_square);
            event3.setBackgroundResource(R.drawable.background_square);
            event4.setBackgroundResource(R.drawable.background_square);
            event5.setBackgroundResource(R.drawable.background_square);
            event6.setBackgroundResource(R.drawable.background_square);
            event7.setBackgroundResource(R.drawable.background_square);
            event8.setBackgroundResource(R.drawable.background_square);
            event9.setBackgroundResource(R.drawable.background__week_square);
            scrollView.scrollTo(0, densityDpi*4);

        }else {
            event1.setBackgroundResource(R.drawable.background_square);
            event2.setBackgroundResource(R.drawable.background_square);
            event3.setBackgroundResource(R.drawable.background_square);
            event4.setBackgroundResource(R.drawable.background_square);
            event5.setBackgroundResource(R.drawable.background_square);
            event6.setBackgroundResource(R.drawable.background_square);
            event7.setBackgroundResource(R.drawable.background_square);
            event8.setBackgroundResource(R.drawable.background_square);
            event9.setBackgroundResource(R.drawable.background_square);
            scrollView.scrollTo(0, 0);
        }
    }
}
