package com.valrarix.sunnah.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.data.PrayerTimesHelper;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.utils.TimesConverter;

import java.text.SimpleDateFormat;

/**
 * Shows one month of prayer times, loaded on a background thread and stepped with the previous and
 * next buttons.
 */
public class MonthlyPrayerTimesFragment extends Fragment {

    String TAG = "MONTHLY PRAYER TIMES";

    ImageView previousButton;
    ImageView nextButton;

    TextView monthTitle;
    ListView prayerList;

    /**
     * This is static, so every instance shares the adapter last built. A month with no rows leaves
     * the earlier adapter in place, or null if none was built yet.
     */
    static PrayerListAdapter prayerListAdapter;


    // will store which month is selected currently
    static int monthPivot;

    // keeps a note if table is being generated or not
    boolean isGeneratingTable = false;

    private PrayerUpdater prayerUpdater;
    int year;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_monthly_prayer_times, container, false);

        previousButton = (ImageView) v.findViewById(R.id.previous_button);
        nextButton = (ImageView) v.findViewById(R.id.next_button);
        monthTitle = (TextView) v.findViewById(R.id.month_title_text);
        prayerList = (ListView) v.findViewById(R.id.prayer_times_list);


        nextButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // ignore clicking as the table is now being generated, a work in progress
                        if (!isGeneratingTable) {

                            monthPivot++;
                            // The month wraps from 12 to 1 (and from 1 to 12 below). The year is
                            // set only in onResume, so the title keeps the same year after a wrap.
                            if (monthPivot > 12) monthPivot = 1;

                            generateTable(monthPivot);

                        }

                    }
                }
        );

        previousButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // ignore clicking as the table is now being generated, a work in progress
                        if (!isGeneratingTable) {

                            monthPivot--;
                            if (monthPivot < 1) monthPivot = 12;

                            generateTable(monthPivot);
                        }

                    }
                }
        );

        return v;


    }// end of onCreateView method


    /**
     * onResume gets the current month, to produce the table depending upon the real-world currentMonth
     * just like a normal calendar, which shows the current day selected,
     * we do the same with the prayer times calendar, but with months only
     */
    @Override
    public void onResume() {

        super.onResume();
        long time = System.currentTimeMillis();
        // "MM" gives "01" to "12", which parses to 1 to 12. The view resets to the current month
        // on every resume.
        int currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(time));
        year = Integer.parseInt(new SimpleDateFormat("yyyy").format(time));
        monthPivot = currentMonth;
        generateTable(monthPivot);


    }

    void generateTable(int month) {

        // One PrayerUpdater is reused, so its currentMonth and timesConverter are overwritten on
        // each call.
        PrayerUpdater prayerUpdater = getPrayerUpdaterInstance();
        prayerUpdater.prepare(month);

    }

    PrayerUpdater getPrayerUpdaterInstance() {
        if (prayerUpdater == null) {
            prayerUpdater = new PrayerUpdater();
        }

        return prayerUpdater;
    }


    /**
     * class that makes the list adapter and sets various values for displaying prayer times of a perticular month
     */
    class PrayerListAdapter extends ArrayAdapter<String> {
        String[] numbers;
        String[] fajr;
        String[] sun;
        String[] zuhr;
        String[] asr;
        String[] magrib;
        String[] isha;
        Context context;

        int currentColor;

        public PrayerListAdapter(Context context, String[] numbers, String[] fajr,
                                 String[] sun, String[] zuhr, String[] asr,
                                 String[] magrib, String[] isha) {

            // The superclass sees only numbers, so getCount() is numbers.length. The other six
            // arrays must be at least that long.
            super(context, R.layout.prayer_entry, R.id.number_text, numbers);

            this.context = context;
            this.numbers = numbers;
            this.fajr = fajr;
            this.sun = sun;
            this.zuhr = zuhr;
            this.asr = asr;
            this.magrib = magrib;
            this.isha = isha;

            // The starting color is the light shade, so the first row drawn flips to the dark one.
            // The shade flips on every getView call, not by position, so scrolling can change
            // which rows are dark.
            currentColor = context.getResources().getColor(R.color.calendarShadedBlue);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // inflate layout, if needed
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.prayer_entry, parent, false);
            }

            // alternate the row shading between the two blues
            try {
                // getActivity() is null once the fragment is detached. That NullPointerException
                // is caught and the color is kept.
                if (currentColor == ActivityCompat.getColor(getActivity(), R.color.calendarShadedBlue)) {
                    // set to a shade of blue
                    currentColor = ActivityCompat.getColor(getActivity(), R.color.calendarShadedBlueDark);
                }
                else {
                    // set to the default color (blue)
                    currentColor = ActivityCompat.getColor(getActivity(), R.color.calendarShadedBlue);
                }
            } catch (NullPointerException e) {
                // fragment is detached, keep the current color
            }

            convertView.setBackgroundColor(currentColor);

            // set the day of the month
            final TextView numberText = (TextView) convertView.findViewById(R.id.number_text);
            numberText.setText(numbers[position]);

            // set fajr prayer time
            final TextView fajrText = (TextView) convertView.findViewById(R.id.fajr_text);
            fajrText.setText(fajr[position]);

            // set sunrise time
            final TextView sunText = (TextView) convertView.findViewById(R.id.sunrise_text);
            sunText.setText(sun[position]);

            // set zuhr prayer time
            final TextView zuhrText = (TextView) convertView.findViewById(R.id.zuhr_text);
            zuhrText.setText(zuhr[position]);

            // set asr prayer time
            final TextView asrText = (TextView) convertView.findViewById(R.id.asr_text);
            asrText.setText(asr[position]);

            // set magrib prayer time
            final TextView magribText = (TextView) convertView.findViewById(R.id.magrib_text);
            magribText.setText(magrib[position]);

            // set eisha prayer time
            final TextView ishaText = (TextView) convertView.findViewById(R.id.esha_text);
            ishaText.setText(isha[position]);

            return convertView;
        }


    }// end of PrayerListAdapter class


    class PrayerUpdater {

        // the month that is to be passed in and searched and nothing more
        int currentMonth;

        TimesConverter timesConverter;

        void prepare(int month) {

            currentMonth = month;

            // set to true as a task is about to be executed. helps avoid multiple calls to update the table
            // since a separate thread is being used, so those calls cant be enqueued as the successive calls are quicker
            isGeneratingTable = true;

            // disable both next and previous buttons
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);

            // This is built on the UI thread and then used by the worker thread in process().
            timesConverter = new TimesConverter(getActivity());

            String monthWithYear = HijriCalendar.getGregoryMonthName(currentMonth) + ", " + year;


            // set month title
            monthTitle.setText(monthWithYear);


            // call process method, in a thread
            process();

        }// end of prepare method

        void process() {

            // taken on the UI thread, so the worker keeps it if the fragment is detached meanwhile
            final Activity activity = getActivity();

            // open a thread to keep the UI from locking up
            new Thread(new Runnable() {
                @Override
                public void run() {

                    SQLiteDatabase workingDatabase;
                    PrayerTimesHelper prayerTimesHelper = new PrayerTimesHelper(activity);

                    workingDatabase = prayerTimesHelper.getReadableDatabase();


                    workingDatabase.beginTransaction();

                    try {

                        String startIndexing = "CREATE INDEX IF NOT EXISTS MONTH_INDEX ON month (month);";
                        workingDatabase.execSQL(startIndexing);

                        String selectCurrentMonth = "select * from " + SaveData.getTableName() + " where month=" + currentMonth;

                        Cursor c = workingDatabase.rawQuery(selectCurrentMonth, null);

                        // No rows for the month means no new adapter, and result() shows whatever
                        // prayerListAdapter already holds.
                        if (c.getCount() > 0) {

                            c.moveToFirst();

                            // setup up arrays to hold values from db
                            String[] numbers = new String[c.getCount()];
                            String[] fajr = new String[c.getCount()];
                            String[] sun = new String[c.getCount()];
                            String[] zuhr = new String[c.getCount()];
                            String[] asr = new String[c.getCount()];
                            String[] magrib = new String[c.getCount()];
                            String[] isha = new String[c.getCount()];


                            do {


                                // The day label comes from the cursor position, not from the
                                // table. The third row read is labelled "3", so the rows must come
                                // back in day order.
                                numbers[c.getPosition()] = (c.getPosition() + 1) + "";
                                // Only the first five characters are kept, for example "05:12". A
                                // value shorter than five characters throws
                                // StringIndexOutOfBoundsException, which the SQLiteException catch
                                // does not handle.
                                fajr[c.getPosition()] = timesConverter.convertToAmPm(c.getString(c.getColumnIndex("fajr")).substring(0, 5));
                                sun[c.getPosition()] = timesConverter.convertToAmPm(c.getString(c.getColumnIndex("sunrise")).substring(0, 5));
                                zuhr[c.getPosition()] = timesConverter.convertToAmPm(c.getString(c.getColumnIndex("zuhr")).substring(0, 5));
                                asr[c.getPosition()] = timesConverter.convertToAmPm(c.getString(c.getColumnIndex("asr")).substring(0, 5));
                                magrib[c.getPosition()] = timesConverter.convertToAmPm(c.getString(c.getColumnIndex("magrib")).substring(0, 5));
                                isha[c.getPosition()] = timesConverter.convertToAmPm(c.getString(c.getColumnIndex("isha")).substring(0, 5));


                            } while (c.moveToNext());


                            // set up the list adapter
                            prayerListAdapter = new PrayerListAdapter(
                                    activity, numbers, fajr,
                                    sun, zuhr, asr, magrib,
                                    isha

                            );
                        }
                        c.close();


                    }
                    catch (SQLiteException e) {
                        // on a query failure the list is left empty, not showing another month
                        prayerListAdapter = null;
                    }



                    // No catch covers any exception other than SQLiteException, so one of those
                    // ends the thread before these lines and before result(). In that case the
                    // buttons stay disabled and isGeneratingTable stays true.
                    workingDatabase.endTransaction();
                    workingDatabase.close();

                    // result() changes views, so it must run on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            result();
                        }
                    });
                }
            }).start();
        }

        void result() {

            prayerList.setAdapter(prayerListAdapter);
            prayerList.invalidate();

            //enable both next and previous buttons
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);


            // The flag is cleared only here, after the list and buttons are updated. Clicks that
            // arrive earlier are ignored.
            isGeneratingTable = false;
        }
    }// end of PrayerUpdater class

}// end of fragment class
