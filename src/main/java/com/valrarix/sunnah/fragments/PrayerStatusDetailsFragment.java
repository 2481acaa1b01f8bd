/*
 * Shows the current prayer-day period, the time left in it, and the Hijri date of the saved
 * current date. onAttach takes the host activity as its state-change listener and builds a
 * TimesConverter. onResume registers this fragment with that listener, fills the Hijri text, works
 * out the period for the clock time and hands it to doProcessing. After that, prayerTimeChanged,
 * the OnTickListener callback, feeds each new period through the same doProcessing, and
 * onDestroyView unregisters the fragment. doProcessing reads the saved prayer times through
 * SaveData, which onResume binds to the activity beforehand.
 */
package com.valrarix.sunnah.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.enums.PrayerTimesEnum;
import com.valrarix.sunnah.interfaces.OnFragmentStateChange;
import com.valrarix.sunnah.interfaces.OnTickListener;
import com.valrarix.sunnah.utils.CustomDate;
import com.valrarix.sunnah.utils.TimesConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PrayerStatusDetailsFragment extends Fragment implements OnTickListener{
    TextView timeRemainingText;
    TextView timeRemainingTitle;
    TextView hijriDateText;
    TextView currentTimeText;
    TimesConverter timesConverter;
    private OnFragmentStateChange mListener;
    /**
     * Minute offsets used by doProcessing: KERAHAT ends kerahat1 minutes after sunrise, ISHRAQ
     * ends ishraq minutes after that, CHASHT ends kerahat2 minutes before Zuhr, and ASR ends
     * kerahat3 minutes before Maghrib.
     */
    int kerahat1 = 15, ishraq = 110, kerahat2 = 10, kerahat3 = 30;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentStateChange, or this cast throws
        // ClassCastException; the reference is used in onResume and onDestroyView.
        mListener = (OnFragmentStateChange) getActivity();
        // Built from the attach-time context so it already exists when onResume asks it for the
        // current period and minutes.
        timesConverter = new TimesConverter(context);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The four TextViews found here are the only views doProcessing writes, so they must be
        // set before onResume runs.
        View v = inflater.inflate(R.layout.fragment_prayer_status_details, container, false);
        timeRemainingText = (TextView) v.findViewById(R.id.time_remaining_text);
        currentTimeText = (TextView) v.findViewById(R.id.current_time_text);
        hijriDateText = (TextView) v.findViewById(R.id.current_hijri_date_text);
        timeRemainingTitle = (TextView) v.findViewById(R.id.time_remaining_title);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds SaveData to the activity before its getters are read below and in doProcessing.
        SaveData.with(getActivity());
        // Passes this fragment to the listener as active; onDestroyView pairs with this call by
        // passing false and no fragment.
        mListener.onStateChanged(true, this);
        try {
            // The saved date is parsed with the default locale's month abbreviations; on a
            // ParseException the Hijri text keeps whatever it showed before.
            Date date = new SimpleDateFormat("dd MMM yyyy").parse(SaveData.getCurrentDate());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar months start at 0, hence the +1: March, which Calendar gives as 2, becomes
            // month 3.
            CustomDate gregorianDate = new CustomDate( cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH)+1, cal.get(Calendar.YEAR));
            CustomDate hijriDate = HijriCalendar.convertGregoryDateToHijriDate(gregorianDate);
            // Builds the day, the Hijri month name, a comma, then the year followed by a trailing
            // h.
            String dateHijri =hijriDate.day+" " +HijriCalendar.getHijriMonthName(hijriDate.month)+", "+ hijriDate.year+"h";
            hijriDateText.setText(dateHijri);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = new GregorianCalendar();
        Date currentTime = cal.getTime();
        long milliTime = currentTime.getTime();
        // The clock is cut to HH:mm, so seconds are dropped and the minute count taken below is a
        // whole minute of the day.
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        String currentTimeString = sdf1.format(milliTime);
        // The period is chosen from the same HH:mm string that gives the minutes, so the period
        // and the minutes agree.
        PrayerTimesEnum prayerTimesEnum = timesConverter.getCurrentPrayerTimeEnum(currentTimeString);
        int currentTimeMinutes = timesConverter.convertTimeStringToMinutes(currentTimeString);
        doProcessing(prayerTimesEnum,currentTimeMinutes);

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onResume, passing false and no fragment once the views that
        // doProcessing writes to are destroyed.
        mListener.onStateChanged(false, null);
    }

    @Override
    public void prayerTimeChanged(PrayerTimesEnum prayerTime) {
        Calendar cal = new GregorianCalendar();
        Date currentTime = cal.getTime();
        long milliTime = currentTime.getTime();
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        String currentTimeString = sdf1.format(milliTime);
        int currentTimeMinutes = timesConverter.convertTimeStringToMinutes(currentTimeString);
        doProcessing(prayerTime,currentTimeMinutes);

    }
    /**
     * Takes a period and the current clock time in minutes since midnight (both callers pass that,
     * whatever the parameter name says). It labels the period, shows the minutes until the period
     * ends, and colors all four texts. Each end comes from a saved time plus or minus an offset
     * field; the kerahat periods use kerahatColor and the rest use currentTime. When the time left
     * is exactly 0, the method recurses once into the following period with the same minutes, so
     * the display jumps straight to the next countdown.
     */
    void doProcessing(PrayerTimesEnum prayerTimesEnum, int currentPrayerTime){
        int nextPrayerTime;
        switch (prayerTimesEnum){
            case FAJR:
                timeRemainingText.setText("Fajr");
                // FAJR ends at sunrise: with sunrise at 06:00 (360) and the clock at 05:30 (330),
                // 30 minutes are shown.
                nextPrayerTime = timesConverter.convertTimeStringToMinutes(SaveData.getSunrise());
                int diff =  nextPrayerTime - currentPrayerTime;
                currentTimeText.setText(timesConverter.convertTimeMinutesToString(diff));
                int colorText = ContextCompat.getColor(getActivity(),R.color.currentTime);
                hijriDateText.setTextColor(colorText);
                currentTimeText.setTextColor(colorText);
                timeRemainingText.setTextColor(colorText);
                timeRemainingTitle.setTextColor(colorText);
                // At sunrise itself, the recursive call shows KERAHAT with kerahat1 minutes left:
                // 375 - 360 = 15.
                if( diff == 0 ){
                    doProcessing(PrayerTimesEnum.KERAHAT,currentPrayerTime);
                }

                break;
            case KERAHAT:

                timeRemainingText.setText("Kerahat");
                // KERAHAT ends kerahat1 minutes after sunrise.
                nextPrayerTime = timesConverter.convertTimeStringToMinutes(SaveData.getSunrise()) + kerahat1;
                int diff2 =  nextPrayerTime - currentPrayerTime;
                currentTimeText.setText(timesConverter.convertTimeMinutesToString(diff2));
                int colorText2 = getActivity().getResources().getColor(R.color.kerahatColor);
                hijriDateText.setTextColor(colorText2);
                currentTimeText.setTextColor(colorText2);
                timeRemainingText.setTextColor(colorText2);
                timeRemainingTitle.setTextColor(colorText2);
                if( diff2 == 0 ){
                    doProcessing(PrayerTimesEnum.ISHRAQ,currentPrayerTime);
                }

                break;
            case ISHRAQ:
                timeRemainingText.setText("Ishraq");
                // ISHRAQ ends kerahat1 + ishraq = 125 minutes after sunrise; with sunrise at 360
                // that is 485, which is 08:05.
                nextPrayerTime = timesConverter.convertTimeStringToMinutes(SaveData.getSunrise()) + kerahat1 + ishraq ;
                int diff3 =  nextPrayerTime - currentPrayerTime;
                currentTimeText.setText(timesConverter.convertTimeMinutesToString(diff3));
                int colorText3 = getActivity().getResources().getColor(R.color.currentTime);
                hijriDateText.setTextColor(colorText3);
                currentTimeText.setTextColor(colorText3);
                timeRemainingText.setTextColor(colorText3);
                timeRemainingTitle.setTextColor(colorText3);
                if( diff3 == 0 ){
                    doProcessing(PrayerTimesEnum.CHASHT,currentPrayerTime);
                }

                break;
            case CHASHT:
                timeRemainingText.setText("Chasht");
                // CHASHT ends kerahat2 minutes before Zuhr, and KERAHAT_2 then runs up to Zuhr
                // itself.
                nextPrayerTime = timesConverter.convertTimeStringToMinutes(SaveData.getZuhr())-kerahat2 ;
                int diff4 =  nextPrayerTime - currentPrayerTime;
                currentTimeText.setText(timesConverter.convertTimeMinutesToString(diff4));
                int colorText4 = getActivity().getResources().getColor(R.color.currentTime);
                hijriDateText.setTextColor(colorText4);
                currentTimeText.setTextColor(colorText4);
                timeRemainingText.setTextColor(colorText4);
                timeRemainingTitle.setTextColor(colorText4);
                if( diff4 == 0 ){
                    doProcessing(PrayerTimesEnum.KERAHAT_2,currentPrayerTime);
                }

                break;
            case KERAHAT_2:

                timeRemainingText.setText("Kerahat");
                nextPrayerTime = timesConverter.convertTimeStringToMinutes(SaveData.getZuhr());
                int diff5 =  nextPrayerTime - currentPrayerTime;
                currentTimeText.setText(timesConverter.convertTimeMinutesToString(diff5));
                int colorText5 = getActivity().getResources().getColor(R.color.kerahatColor);
                hijriDateText.setTextColor(colorText5);
                currentTimeText.setTextColor(colorText5);
                timeRemainingText.setTextColor(colorText5);
                timeRemainingTitle.setTextColor(colorText5);
                if( diff5 == 0 ){
                    doProcessing(PrayerTimesEnum.ZUHR,currentPrayerTime);
                }

                break;
            case ZUHR:

                timeRemainingText.setText("Zuhr");
                nextPrayerTime = timesConverter.convertTimeStringToMinutes(SaveData.getAsr());
                int diff6 =  nextPrayerTime - currentPrayerTime;
                currentTimeText.setText(timesConverter.convertTimeMinutesToString(diff6));
                int colorText6 = getActivity().getResources().getColor(R.color.currentTime);
                hijriDateText.setTextColor(colorText6);
                currentTimeText.setTextColor(colorText6);
                timeRemainingText.setTextColor(colorText6);
                timeRemainingTitle.setTextColor(colorText6);
                if( diff6 == 0 ){
                    doProcessing(PrayerTimesEnum.ASR,currentPrayerTime);
                }

                break;
            case ASR:
                timeRemainingText.setText("Asr");
                // ASR ends kerahat3 minutes before Maghrib, which leaves KERAHAT_3 the last 30
                // minutes.
                nextPrayerTime = timesConverter.convertTimeStringToMinutes(SaveData.getMagrib())-kerahat3 ;
                int diff7 =  nextPrayerTime - currentPrayerTime;
                currentTimeText.setText(timesConverter.convertTimeMinutesToString(diff7));
                int colorText7 = getActivity().getResources().getColor(R.color.currentTime);
                hijriDateText.setTextColor(colorText7);
                currentTimeText.setTextColor(colorText7);
                timeRemainingText.setTextColor(colorText7);
                timeRemainingTitle.setTextColor(colorText7);
                if( diff7 == 0 ){
                    doProcessing(PrayerTimesEnum.KERAHAT_3,currentPrayerTime);
                }

                break;
            case KERAHAT_3:
                timeRemainingText.setText("Kerahat");
                nextPrayerTime = timesConverter.convertTimeStringToMinutes(SaveData.getMagrib());
                int diff8 =  nextPrayerTime - currentPrayerTime;
                currentTimeText.setText(timesConverter.convertTimeMinutesToString(diff8));
                int colorText8 = getActivity().getResources().getColor(R.color.kerahatColor);
                hijriDateText.setTextColor(colorText8);
                currentTimeText.setTextColor(colorText8);
                timeRemainingText.setTextColor(colorText8);
                timeRemainingTitle.setTextColor(colorText8);
                if( diff8 == 0 ){
                    doProcessing(PrayerTimesEnum.MAGRIB,currentPrayerTime);
                }
                break;
            case MAGRIB:
                timeRemainingText.setText("Maghrib");
                nextPrayerTime = timesConverter.convertTimeStringToMinutes(SaveData.getIsha());
                int diff9 =  nextPrayerTime - currentPrayerTime;
                currentTimeText.setText(timesConverter.convertTimeMinutesToString(diff9));
                int colorText9 = getActivity().getResources().getColor(R.color.currentTime);
                hijriDateText.setTextColor(colorText9);
                currentTimeText.setTextColor(colorText9);
                timeRemainingText.setTextColor(colorText9);
                timeRemainingTitle.setTextColor(colorText9);
                if( diff9 == 0 ){
                    doProcessing(PrayerTimesEnum.ISHA,currentPrayerTime);
                }
                break;
            case ISHA:
                timeRemainingText.setText("Isha");
                nextPrayerTime = timesConverter.convertTimeStringToMinutes(SaveData.getFajr());
                int colorText10 = getActivity().getResources().getColor(R.color.currentTime);
                hijriDateText.setTextColor(colorText10);
                currentTimeText.setTextColor(colorText10);
                timeRemainingText.setTextColor(colorText10);
                timeRemainingTitle.setTextColor(colorText10);

                int diff10 =  nextPrayerTime - currentPrayerTime;
                // Fajr falls on the next day: wrap around midnight
                if( diff10 < 0){
                    // Example: Fajr at 300 (05:00) and the clock at 1320 (22:00) give -1020, which
                    // wraps to 300 + 120 = 420 minutes.
                    diff10=  nextPrayerTime + (24*60 - currentPrayerTime);
                }
                currentTimeText.setText(timesConverter.convertTimeMinutesToString(diff10));
                // The display moves on to FAJR only when the clock equals the Fajr minute.
                if( diff10 == 0 ){
                    doProcessing(PrayerTimesEnum.FAJR,currentPrayerTime);
                }

                break;
            // Any other period keeps the previous colors and shows a fixed label and 00:15.
            default:
                timeRemainingText.setText("Prayer");
                currentTimeText.setText("00:15");
                break;
        }
    }
}
