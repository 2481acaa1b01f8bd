/*
 * Shows today's Gregorian and Hijri date and six stored times (fajr, sunrise, zuhr, asr, magrib,
 * isha), with an on/off toggle for five of them, all but sunrise. onCreateView only inflates the
 * layout and caches views. init runs on every onResume: it applies the typeface, restores each
 * toggle from SaveData, and fills in the date and times, so saved values appear whenever the
 * screen returns. Each toggle's state is kept in its view tag as a drawable resource id.
 * changeState writes the image and the tag together, and onClick reads the tag to pick the new
 * state, then persists it through the matching SaveData setter.
 */
package com.valrarix.sunnah.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.utils.CustomDate;
import com.valrarix.sunnah.utils.TimesConverter;
import com.valrarix.sunnah.utils.UniversalHelper;

import java.text.SimpleDateFormat;

public class DailyPrayerTimesFragment extends Fragment implements View.OnClickListener {

    /**
     * Seven value fields (the date plus six times) and six titles; all thirteen get the shared
     * typeface in init.
     */
    TextView dateTextView, fajrTextView, dhuhrTextView, asrTextView, magribTextView, ishaTextView, sunriseTextView, fajrTitle, sunriseTitle, zuhrTitle, asrTitle, magribTitle, ishaTitle;

    ImageButton fajrButton, sunriseButton, zuhrButton, asrButton, magribButton, ishaButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs first, so SaveData is handed the activity before init and onClick read or write
        // through it.
        SaveData.with(getActivity());
        View v = inflater.inflate(R.layout.fragment_daily_prayer_times, container, false);


        LinearLayout layout = (LinearLayout) v.findViewById(R.id.prayer_times_linear_layout);
        dateTextView = (TextView) v.findViewById(R.id.date_text);
        fajrTextView = (TextView) v.findViewById(R.id.fajr_time_text);
        dhuhrTextView = (TextView) v.findViewById(R.id.zuhr_time_text);
        asrTextView = (TextView) v.findViewById(R.id.asr_time_text);
        magribTextView = (TextView) v.findViewById(R.id.magrib_time_text);
        ishaTextView = (TextView) v.findViewById(R.id.esha_time_text);
        sunriseTextView = (TextView) v.findViewById(R.id.sunrise_time_text);
        fajrTitle = (TextView) v.findViewById(R.id.fajr_title);
        sunriseTitle = (TextView) v.findViewById(R.id.sunrise_title);
        zuhrTitle = (TextView) v.findViewById(R.id.zuhr_title);
        asrTitle = (TextView) v.findViewById(R.id.asr_title);
        magribTitle = (TextView) v.findViewById(R.id.magrib_title);
        ishaTitle = (TextView) v.findViewById(R.id.isha_title);

        fajrButton = (ImageButton) v.findViewById(R.id.fajr_button);
        sunriseButton = (ImageButton) v.findViewById(R.id.sunrise_button);
        zuhrButton = (ImageButton) v.findViewById(R.id.zuhr_button);
        asrButton = (ImageButton) v.findViewById(R.id.asr_button);
        magribButton = (ImageButton) v.findViewById(R.id.magrib_button);
        ishaButton = (ImageButton) v.findViewById(R.id.esha_button);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling init here instead of in onCreateView refreshes the toggles, date and times each
        // time the fragment becomes visible again, not only when its view is first built.
        init();
    }

    /***************************************
     * Public Methods
     ***************************************/

    public void init() {
        UniversalHelper.setTypeFaceOnTextView(getActivity(), new TextView[]{dateTextView, fajrTextView, dhuhrTextView, sunriseTextView, asrTextView, magribTextView, ishaTextView, fajrTitle, sunriseTitle, zuhrTitle, asrTitle, magribTitle, ishaTitle});


        // Starting every tag at toggle_off gives each button a non-null tag before onClick can
        // call getTag().equals. changeState then overwrites the tag with the saved state.
        fajrButton.setTag(R.drawable.toggle_off);
        zuhrButton.setTag(R.drawable.toggle_off);
        asrButton.setTag(R.drawable.toggle_off);
        magribButton.setTag(R.drawable.toggle_off);
        ishaButton.setTag(R.drawable.toggle_off);
        // Each toggle reflects the boolean stored in SaveData. Passing the button's own id routes
        // the call to that button's case in changeState.
        changeState(fajrButton.getId(), SaveData.getFajrEnable());
        changeState(zuhrButton.getId(), SaveData.getZuhrEnable());
        changeState(asrButton.getId(), SaveData.getAsrEnable());
        changeState(magribButton.getId(), SaveData.getMagribEnable());
        changeState(ishaButton.getId(), SaveData.getIshaEnable());
        fajrButton.setOnClickListener(this);
        zuhrButton.setOnClickListener(this);
        asrButton.setOnClickListener(this);
        magribButton.setOnClickListener(this);
        ishaButton.setOnClickListener(this);

        String dateText = getDateText();
        // A new TimesConverter is built with the activity on each init. Every stored time passes
        // through its convertToAmPm before display.
        TimesConverter timesConverter = new TimesConverter(getActivity());
        dateTextView.setText(dateText);
        fajrTextView.setText(timesConverter.convertToAmPm(SaveData.getFajr()));
        sunriseTextView.setText(timesConverter.convertToAmPm(SaveData.getSunrise()));
        dhuhrTextView.setText(timesConverter.convertToAmPm(SaveData.getZuhr()));
        asrTextView.setText(timesConverter.convertToAmPm(SaveData.getAsr()));
        magribTextView.setText(timesConverter.convertToAmPm(SaveData.getMagrib()));
        ishaTextView.setText(timesConverter.convertToAmPm(SaveData.getIsha()));
    }

    /***********************************
     * Helper Methods
     ***********************************/

    String getDateText() {
        // Day, month and year all come from this one timestamp, so they cannot straddle midnight
        // between separate clock reads.
        long time = System.currentTimeMillis();


        // SimpleDateFormat uses the device's default locale and time zone, so the month
        // abbreviation and the calendar day depend on device settings.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        String currentDate = sdf.format(time);
        SimpleDateFormat dayF = new SimpleDateFormat("dd");
        // "MM" gives months numbered 01 to 12, so the month handed on is 1-based. Parsing drops
        // leading zeros: a "dd" of "05" becomes 5.
        SimpleDateFormat monthF = new SimpleDateFormat("MM");
        SimpleDateFormat yearF = new SimpleDateFormat("yyyy");


        String currentDay = dayF.format(time);
        String currentMonth = monthF.format(time);
        String currentYear = yearF.format(time);

        // CustomDate takes day, month and year in that order. HijriCalendar converts it and also
        // supplies the Hijri month name used below.
        CustomDate hijriDate = HijriCalendar.convertGregoryDateToHijriDate(new CustomDate(Integer.parseInt(currentDay), Integer.parseInt(currentMonth), Integer.parseInt(currentYear)));


        // The result has this shape: the "dd MMM yyyy" Gregorian date, " - ", the Hijri day, the
        // Hijri month name, a comma, then the Hijri year followed by "h".
        return currentDate + " - " + hijriDate.day + " " + HijriCalendar.getHijriMonthName(hijriDate.month) + ", " + hijriDate.year + "h";
    }

    /*
* Changes the state of toggle button according to the given button ID
* */
    void changeState(int id, boolean state) {
        // Any other id falls through without changing anything.
        switch (id) {
            case R.id.fajr_button:
                if (state) {
                    // Image and tag are always updated together, so the tag stays a record of what
                    // the button currently shows.
                    fajrButton.setImageResource(R.drawable.toggle_on);
                    fajrButton.setTag(R.drawable.toggle_on);
                } else {
                    fajrButton.setImageResource(R.drawable.toggle_off);
                    fajrButton.setTag(R.drawable.toggle_off);
                }
                break;
            case R.id.zuhr_button:
                if (state) {
                    zuhrButton.setImageResource(R.drawable.toggle_on);
                    zuhrButton.setTag(R.drawable.toggle_on);
                } else {
                    zuhrButton.setImageResource(R.drawable.toggle_off);
                    zuhrButton.setTag(R.drawable.toggle_off);
                }
                break;
            case R.id.asr_button:
                if (state) {
                    asrButton.setImageResource(R.drawable.toggle_on);
                    asrButton.setTag(R.drawable.toggle_on);
                } else {
                    asrButton.setImageResource(R.drawable.toggle_off);
                    asrButton.setTag(R.drawable.toggle_off);
                }
                break;
            case R.id.magrib_button:
                if (state) {
                    magribButton.setImageResource(R.drawable.toggle_on);
                    magribButton.setTag(R.drawable.toggle_on);
                } else {
                    magribButton.setImageResource(R.drawable.toggle_off);
                    magribButton.setTag(R.drawable.toggle_off);
                }
                break;
            case R.id.esha_button:
                if (state) {
                    ishaButton.setImageResource(R.drawable.toggle_on);
                    ishaButton.setTag(R.drawable.toggle_on);
                } else {
                    ishaButton.setImageResource(R.drawable.toggle_off);
                    ishaButton.setTag(R.drawable.toggle_off);
                }
                break;
        }
    }

    /*
* Toggles the clicked button and saves its new state
* */
    @Override
    public void onClick(View v) {
        // The cast holds because only the five toggle ImageButtons register this listener.
        ImageButton buttonView = (ImageButton) v;
        boolean changedState;

        // The tag is a boxed Integer, so equals compares resource id values. A tag of toggle_off
        // means the button was off and is now switched on; any other tag switches it off.
        if (buttonView.getTag().equals(R.drawable.toggle_off)) {
            changedState = true;
            changeState(buttonView.getId(), changedState);
        } else {
            changedState = false;
            changeState(buttonView.getId(), changedState);
        }
        // save toggle button changed state
        switch (buttonView.getId()) {
            // The view is updated first, then the id selects which prayer's enabled flag is saved.
            case R.id.fajr_button:
                SaveData.setFajrEnabled(changedState);
                break;
            case R.id.zuhr_button:
                SaveData.setZuhrEnabled(changedState);
                break;
            case R.id.asr_button:
                SaveData.setAsrEnabled(changedState);
                break;
            case R.id.magrib_button:
                SaveData.setMagribEnabled(changedState);
                break;
            case R.id.esha_button:
                SaveData.setIshaEnabled(changedState);
                break;
        }
    }
}
