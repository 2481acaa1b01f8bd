/*
 * Shows the home dashboard: five prayer-time labels with the current prayer highlighted, a
 * two-page prayer pager, seven tool shortcuts and a three-day weather strip. Views and cached
 * prayer strings are held in static fields, so the static methods highlightCurrentTime and
 * updatePrayerTimes act on the most recently created layout and need onCreateView to have run
 * first. On each onResume, a posted runnable builds the pager and highlights the current prayer.
 * An AsyncTask also parses the stored forecast JSON through WeatherJsonHandler and then fills the
 * weather views on the UI thread. If the stored forecast is missing or incomplete, it asks Volley
 * for a fresh forecast instead, which only lands in SaveData.
 */
package com.valrarix.sunnah.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.SettingsActivity;
import com.valrarix.sunnah.activities.ToolsScreen;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.enums.PrayerTimesEnum;
import com.valrarix.sunnah.services.NetworkController;
import com.valrarix.sunnah.utils.TimesConverter;
import com.valrarix.sunnah.utils.WeatherDataObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener{

    ViewPager viewPager;
    View v;
    Bundle bundleInstance;
    /**
     * Static so the static helpers and the background task can reach it; it is reassigned to the
     * current activity in onCreateView and again in onResume.
     */
    static Context context;

    //Layout References
    ImageView kaaba, mosque, hijri, zakat, prayers, reminders, settings;

    //Weather-related vars
    String day1Text, day2Text, day3Text;
    WeatherDataObject weatherDataObject1, weatherDataObject2, weatherDataObject3;
    /**
     * Replaced on every onResume by the background task, so it holds the handler from the latest
     * parse.
     */
    static WeatherJsonHandler weatherJsonHandler;
    static ImageView day1Image;
    static ImageView day2Image;
    static ImageView day3Image;
    static TextView day1Temperature;
    static TextView day2Temperature;
    static TextView day3Temperature;

    static TextView fajrName, zuhrName, asrName, magribName, ishaName;
    public static TextView fajr, zuhr, asr, magrib, isha;
    /**
     * Cached prayer strings shared by highlightCurrentTime, updatePrayerTimes, onSaveInstanceState
     * and init; null means nothing has been loaded or restored yet.
     */
    static String fajarTime;
    static String zuhrTime;
    static String asrTime;
    static String magribTime;
    static String ishaTime;

    /**
     * Result of TimesConverter for the clock time at the moment init ran; it is not refreshed
     * afterwards by this class.
     */
    PrayerTimesEnum currentPrayer;

    /**
     * Reused for every tool shortcut, with only its "toolName" extra changed per click; it is
     * created in the runnable posted by onResume.
     */
    Intent activityIntent;

    /**
     * Shows the prayer times and colours the label pair for currentPrayerTime. Cached strings are
     * reused when present. Otherwise they are loaded from SaveData, unless the stored Fajr value
     * is the "none" sentinel, in which case the labels keep their layout text. Any enum value
     * without its own case falls to default and leaves every label in the normal colour.
     */
    public static void highlightCurrentTime(PrayerTimesEnum currentPrayerTime, Context context){
        if(fajarTime != null){
            fajr.setText(fajarTime);
            zuhr.setText(zuhrTime);
            asr.setText(asrTime);
            magrib.setText(magribTime);
            isha.setText(ishaTime);
        }else{
            // Only the Fajr value is checked for the sentinel, so the other four are assumed to be
            // stored together with it.
            if(!SaveData.getFajr().equals("none")) {
                fajarTime = SaveData.getFajr();
                zuhrTime = SaveData.getZuhr();
                asrTime = SaveData.getAsr();
                magribTime = SaveData.getMagrib();
                ishaTime = SaveData.getIsha();
                fajr.setText(fajarTime);
                zuhr.setText(zuhrTime);
                asr.setText(asrTime);
                magrib.setText(magribTime);
                isha.setText(ishaTime);
            }
        }

        // All time and name labels are reset first, so each case below only has to colour the
        // current prayer, however many prayers passed since the last call. Its extra resets are
        // repeats of these.
        fajr.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
        zuhr.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
        asr.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
        magrib.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
        isha.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
        fajrName.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
        zuhrName.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
        asrName.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
        magribName.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
        ishaName.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));

        switch(currentPrayerTime){
            case FAJR:
                fajr.setTextColor(ContextCompat.getColor(context, R.color.currentTimeShade));
                isha.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                fajrName.setTextColor(ContextCompat.getColor(context, R.color.currentTimeShade));
                ishaName.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                break;
            case ZUHR:
                fajr.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                zuhr.setTextColor(ContextCompat.getColor(context, R.color.currentTimeShade));
                fajrName.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                zuhrName.setTextColor(ContextCompat.getColor(context, R.color.currentTimeShade));
                break;
            case ASR:
                zuhr.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                asr.setTextColor(ContextCompat.getColor(context, R.color.currentTimeShade));
                zuhrName.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                asrName.setTextColor(ContextCompat.getColor(context, R.color.currentTimeShade));
                break;
            case MAGRIB:
                asr.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                magrib.setTextColor(ContextCompat.getColor(context, R.color.currentTimeShade));
                asrName.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                magribName.setTextColor(ContextCompat.getColor(context, R.color.currentTimeShade));
                break;
            case ISHA:
                magrib.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                isha.setTextColor(ContextCompat.getColor(context, R.color.currentTimeShade));
                magribName.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                ishaName.setTextColor(ContextCompat.getColor(context, R.color.currentTimeShade));
                break;
            default:
                fajr.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                zuhr.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                asr.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                magrib.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                isha.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));

                fajrName.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                zuhrName.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                asrName.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                magribName.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                ishaName.setTextColor(ContextCompat.getColor(context, R.color.dashboardText));
                break;
        }
    }

    /**
     * Unlike highlightCurrentTime, this always reloads all five strings from SaveData and
     * overwrites the cache, with no "none" check and no recolouring.
     */
    public static void updatePrayerTimes(){
        fajarTime = SaveData.getFajr();
        zuhrTime = SaveData.getZuhr();
        asrTime = SaveData.getAsr();
        magribTime = SaveData.getMagrib();
        ishaTime = SaveData.getIsha();
        fajr.setText(fajarTime);
        zuhr.setText(zuhrTime);
        asr.setText(asrTime);
        magrib.setText(magribTime);
        isha.setText(ishaTime);
    }

    /**
     * Maps a numeric weather code to a drawable by range. For example, "802" falls in 801..899 and
     * shows broken_clouds. A code that fails to parse stays 0 and, like any unlisted value, ends
     * at the final else with the extreme image.
     */
    static void setWeatherImage(String weatherStatus, ImageView weatherImageView){
        TimesConverter timesConverter = new TimesConverter(context);

        long currTime = System.currentTimeMillis();

        int code = 0;
        try{
            code = Integer.parseInt(weatherStatus);
        }catch(NumberFormatException e){}


        if(code == 800){
            // Clear-sky and rain codes pick a night image when TimesConverter places the current
            // HH:mm at or after "18:00"; an earlier time, including just after midnight, gets the
            // day image.
            if(timesConverter.convertTimeStringToMinutes(new SimpleDateFormat("HH:mm").format(currTime)) >=  timesConverter.convertTimeStringToMinutes("18:00")){
                weatherImageView.setImageResource(R.drawable.clear_sky_night);
            }else{
                weatherImageView.setImageResource(R.drawable.clear_sky_day);
            }
        }else if(code >= 200 && code <= 299 ){
            weatherImageView.setImageResource(R.drawable.thunderstorm);
        }else if(code >= 300 && code <= 399 ){
            weatherImageView.setImageResource(R.drawable.drizzle);
        }else if(code >= 500 && code <= 599 ){
            if(timesConverter.convertTimeStringToMinutes(new SimpleDateFormat("HH:mm").format(currTime)) >=  timesConverter.convertTimeStringToMinutes("18:00")){
                weatherImageView.setImageResource(R.drawable.rain_night);
            }else{
                weatherImageView.setImageResource(R.drawable.rain_day);
            }
        }else if(code >= 600 && code <= 699 ){
            weatherImageView.setImageResource(R.drawable.snow);
        }else if(code >= 700 && code <= 799 ){
            weatherImageView.setImageResource(R.drawable.mist);
        }else if(code >= 801 && code <= 899 ){
            weatherImageView.setImageResource(R.drawable.broken_clouds);
        }else if(code >= 900 && code <= 906 ){
            weatherImageView.setImageResource(R.drawable.broken_clouds);
        }else if(code >= 950 && code <= 962 ){
            weatherImageView.setImageResource(R.drawable.extreme);
        }else{
            weatherImageView.setImageResource(R.drawable.extreme);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // SaveData must be bound to a context before any of its getters run here or in the
        // helpers.
        SaveData.with(getActivity());
        v = inflater.inflate(R.layout.fragment_home, container,false);
        // Kept so init, which runs later from onResume, can restore the prayer strings that
        // onSaveInstanceState wrote.
        bundleInstance = savedInstanceState;
        // Inflated views are stored in static fields, so a newer HomeFragment instance replaces
        // the references the static helpers use.
        context = getActivity();
        kaaba = (ImageView) v.findViewById(R.id.kaaba);
        mosque = (ImageView) v.findViewById(R.id.mosque);
        hijri = (ImageView) v.findViewById(R.id.hijri);
        zakat = (ImageView) v.findViewById(R.id.zakat);
        prayers = (ImageView) v.findViewById(R.id.prayers);
        reminders = (ImageView) v.findViewById(R.id.reminder);
        settings = (ImageView) v.findViewById(R.id.settings);

        day1Image = (ImageView) v.findViewById(R.id.day1_img);
        day2Image = (ImageView) v.findViewById(R.id.day2_img);
        day3Image = (ImageView) v.findViewById(R.id.day3_img);
        day1Temperature = (TextView) v.findViewById(R.id.day1_tmp);
        day2Temperature = (TextView) v.findViewById(R.id.day2_tmp);
        day3Temperature = (TextView) v.findViewById(R.id.day3_tmp);

        fajrName = (TextView) v.findViewById(R.id.fajr_name);
        zuhrName = (TextView) v.findViewById(R.id.zuhr_name);
        asrName = (TextView) v.findViewById(R.id.asr_name);
        magribName = (TextView) v.findViewById(R.id.magrib_name);
        ishaName = (TextView) v.findViewById(R.id.isha_name);

        fajr = (TextView) v.findViewById(R.id.fajr_time);
        zuhr = (TextView) v.findViewById(R.id.zuhr_time);
        asr = (TextView) v.findViewById(R.id.asr_time);
        magrib = (TextView) v.findViewById(R.id.magrib_time);
        isha = (TextView) v.findViewById(R.id.isha_time);

        viewPager = (ViewPager) v.findViewById(R.id.pager);

        kaaba.setOnClickListener(this);
        mosque.setOnClickListener(this);
        hijri.setOnClickListener(this);
        zakat.setOnClickListener(this);
        prayers.setOnClickListener(this);
        reminders.setOnClickListener(this);
        settings.setOnClickListener(this);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes only when a cache exists. On restore, init reads these keys; when they are
        // absent, getString gives null and highlightCurrentTime falls back to SaveData.
        if(fajarTime != null){
            outState.putString("fajr", fajarTime);
            outState.putString("zuhr", zuhrTime);
            outState.putString("asr", asrTime);
            outState.putString("magrib", magribTime);
            outState.putString("isha", ishaTime);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        context = getActivity();


        //Initial layout load
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try{
                    activityIntent = new Intent(getActivity(), ToolsScreen.class);
                }catch(NullPointerException e){}
                init(bundleInstance);
                // Always reopens the pager on page 0, the details page, after each resume.
                viewPager.setCurrentItem(0);
            }
        });

        // Parsing runs off the UI thread; only onPostExecute touches views, because AsyncTask runs
        // it on the UI thread.
        new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... params) {
                String unitString;
                // Any stored unit other than "F" gets the Celsius label, which is appended to each
                // day's text.
                if(SaveData.getPreferredWeatherUnit().equals("F")){
                    unitString = context.getString(R.string.degree_farenheit);
                }else{
                    unitString = context.getString(R.string.degree_celsius);
                }

                DateTime dateTime = DateTime.now();

                //Weather Handler
                weatherJsonHandler = new WeatherJsonHandler(context);
                // Day 1 uses the current instant, and days 2 and 3 use the same clock time one and
                // two days later. Each lookup therefore returns that day's latest forecast entry
                // before that clock time.
                weatherDataObject1 = weatherJsonHandler.getCurrentWeather(dateTime.getMillis());
                if(weatherDataObject1.getStatus()){
                    // For example, a Monday with temperature "20" gives "Mon 20" followed by the
                    // unit string; the weekday uses the device locale.
                    day1Text = new SimpleDateFormat("EEE").format(dateTime.getMillis()) + " " + weatherDataObject1.getTemperature() + unitString;
                }

                dateTime  = dateTime.plusDays(1);
                weatherDataObject2 = weatherJsonHandler.getCurrentWeather(dateTime.getMillis());
                if(weatherDataObject2.getStatus()){
                    day2Text = new SimpleDateFormat("EEE").format(dateTime.getMillis()) + " " + weatherDataObject2.getTemperature() + unitString;
                }

                dateTime  = dateTime.plusDays(1);
                weatherDataObject3 = weatherJsonHandler.getCurrentWeather(dateTime.getMillis());
                if(weatherDataObject3.getStatus()){
                    day3Text = new SimpleDateFormat("EEE").format(dateTime.getMillis()) + " " + weatherDataObject3.getTemperature() + unitString;
                }

                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // The day texts are only ever set, never cleared, so after one successful parse
                // they stay non-null on later resumes. A new request is sent when a day is missing
                // or day 1 has no status. requestWeatherData only stores the response in SaveData
                // and does not fill these views, so the data appears on a later onResume.
                if(day1Text == null || day2Text == null || day3Text == null || weatherDataObject1.getStatus() == false ){
                    // Uses a new handler rather than the static one, so its isWeatherUpdating flag
                    // is not the one the background task created.
                    new WeatherJsonHandler(context).requestWeatherData();
                }else{
                    // Each image comes from that day's weather id, and each text was built in
                    // doInBackground.
                    setWeatherImage(weatherDataObject1.getCode() , day1Image);
                    setWeatherImage(weatherDataObject2.getCode() , day2Image);
                    setWeatherImage(weatherDataObject3.getCode() , day3Image);
                    day1Temperature.setText(day1Text);
                    day2Temperature.setText(day2Text);
                    day3Temperature.setText(day3Text);
                }
            }
        }.execute();
    }

    /**
     * Called from the posted runnable in onResume. It attaches a new pager adapter, restores
     * cached prayer strings from the saved bundle if one exists, then finds the current prayer for
     * the present HH:mm and highlights it.
     */
    void init(Bundle savedInstance){
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        try{
            // A missing pager view throws here and is caught, so the rest of init still runs.
            viewPager.setAdapter(myPagerAdapter);
        }catch(NullPointerException e){

        }

        TimesConverter timesConverter = new TimesConverter(getActivity());
        Calendar cal = new GregorianCalendar();
        Date date = cal.getTime();
        long time = date.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String currentTime = sdf.format(time);



        // A restored bundle overwrites the static cache, even when the cache already held values
        // from SaveData.
        if(savedInstance != null){
            fajarTime = savedInstance.getString("fajr");
            zuhrTime = savedInstance.getString("zuhr");
            asrTime = savedInstance.getString("asr");
            magribTime = savedInstance.getString("magrib");
            ishaTime = savedInstance.getString("isha");
        }

        // Only the hour and minute are passed, so the prayer choice depends on the time of day
        // alone.
        currentPrayer = timesConverter.getCurrentPrayerTimeEnum(currentTime);
        // Uses the static context set in onResume, not the activity fetched above.
        highlightCurrentTime(currentPrayer, context);
    }

    @Override
    public void onClick(View v) {
        // Every tool shortcut opens ToolsScreen with a "toolName" extra naming the tool. Settings
        // opens SettingsActivity through a local intent that shadows the field.
        int id = v.getId();
        switch (id){
            case R.id.kaaba:
                activityIntent.putExtra("toolName" ,"kaaba");
                startActivity(activityIntent);
                break;
            case R.id.mosque:
                activityIntent.putExtra("toolName" ,"mosque");
                startActivity(activityIntent);
                break;
            case R.id.hijri:
                activityIntent.putExtra("toolName" ,"hijri");
                startActivity(activityIntent);
                break;
            case R.id.zakat:
                activityIntent.putExtra("toolName" ,"zakat");
                startActivity(activityIntent);
                break;
            case R.id.prayers:
                activityIntent.putExtra("toolName" ,"prayers");
                startActivity(activityIntent);
                break;
            case R.id.reminder:
                activityIntent.putExtra("toolName" ,"reminders");
                startActivity(activityIntent);
                break;
            case R.id.settings:
                Intent activityIntent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(activityIntent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks NetworkController to drop queued requests when the layout goes, so a forecast
        // request from this screen may be cancelled before SaveData is updated.
        NetworkController.getInstance(getActivity()).cancelPendingRequests();
    }

    /**
     * Two pages: position 0 gives the details fragment, and every other position gives the wheel
     * fragment. FragmentStatePagerAdapter may destroy and recreate them as the user pages.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter{
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if(position == 0){
                return new PrayerStatusDetailsFragment();
            }
            return new PrayerStatusWheelFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Fetches the forecast JSON into SaveData and reads single-day entries back out of it. The two
     * halves share nothing but the stored string, so a fetch only affects later reads.
     */
    public static class WeatherJsonHandler{

        /**
         * True from the moment a request is queued until its response or error arrives.
         */
        public boolean isWeatherUpdating = false;

        Context context;
        /**
         * Binds SaveData to the given context, so the handler works even when built off the
         * fragment.
         */
        public WeatherJsonHandler(Context context) {
            SaveData.with(context);
            this.context = context;
        }

        /**
         * Queues a GET for the forecast at the stored latitude and longitude through the shared
         * NetworkController queue. The float coordinates go into the query as Java formats them,
         * for example lat=51.5.
         */
        public void requestWeatherData(){
            float lat = SaveData.getLatitude();
            float lon = SaveData.getLongitude();

            isWeatherUpdating = true;

            String uri = "https://api.openweathermap.org/data/2.5/forecast?lat="+lat+"&lon="+lon+"&appid=" + context.getString(R.string.open_weather_api_key);
            StringRequest weatherRequest = new StringRequest(Request.Method.GET,
                    uri,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse (String response){
                            // An empty or null body leaves the previously stored forecast in place
                            // rather than clearing it.
                            if(response != null && !response.isEmpty()){
                                SaveData.setWeatherData(response);
                            }

                            isWeatherUpdating = false;

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(error.getMessage() != null) {

                    }
                    isWeatherUpdating =false;
                }
            });
            NetworkController networkController = NetworkController.getInstance(context);
            networkController.addToRequestQueue(weatherRequest);
        }

        /**
         * Returns the latest forecast entry on currentTime's day of month whose dt_txt is strictly
         * earlier than currentTime, with its temperature converted and rounded. The status is
         * false when nothing is stored, nothing matches or the JSON is malformed.
         */
        public WeatherDataObject getCurrentWeather(long currentTime){
            WeatherDataObject weatherDataObject = new WeatherDataObject();

            // "none" is the SaveData sentinel for no stored forecast.
            if(SaveData.getWeatherData().equals("none")){

                weatherDataObject.setStatus(false);
            }else{
                String JSONString = SaveData.getWeatherData();


                try {
                    JSONObject json = new JSONObject(JSONString);
                    JSONArray jsonArray = json.getJSONArray("list");
                    // An empty list leaves the array empty, so nothing matches below.
                    WeatherDataObject[] weatherDataObjects = new WeatherDataObject[0];
                    if(jsonArray.length() > 0){
                        weatherDataObjects = new WeatherDataObject[jsonArray.length()];
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject currObject = jsonArray.getJSONObject(i);
                        // Each entry needs weather[0].id, main.temp and dt_txt. A missing key
                        // throws JSONException, which ends the whole parse with status false.
                        weatherDataObjects[i] = new WeatherDataObject(currObject.getJSONArray("weather").getJSONObject(0).getString("id"),
                                currObject.getJSONObject("main").getString("temp"),currObject.getString("dt_txt") , true);
                    }

                    // Walks from the last entry back, so the first match is the latest one. For
                    // example, at 14:30 with entries at 12:00 and 15:00 that day, 15:00 fails the
                    // time test and 12:00 is returned.
                    for (int i = (weatherDataObjects.length - 1) ; i >= 0 ; i--){
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // A dt_txt that does not fit this pattern throws ParseException and also
                        // leads to status false.
                        Date date = df.parse(weatherDataObjects[i].getTimeDate());
                        long timeJSON = date.getTime();

                        // Only the day of the month ("d") is compared, not month or year. Both
                        // timestamps are formatted in the device time zone, and dt_txt is also
                        // parsed in that zone.
                        String currentDay = new SimpleDateFormat("d").format(currentTime);
                        String entryDay = new SimpleDateFormat("d").format(timeJSON);

                        if(entryDay.equals(currentDay)){
                            // An entry at exactly currentTime is skipped; it must be strictly
                            // earlier.
                            if(currentTime > timeJSON){
                                if(SaveData.getPreferredWeatherUnit().equals("C")){
                                    // The stored temperature is taken as Kelvin. For example,
                                    // 293.15 gives 20 in Celsius, and in the branch below 1.8 * 20
                                    // + 32 gives 68 in Fahrenheit.
                                    float celsius = (Float.parseFloat(weatherDataObjects[i].getTemperature())) - 273.15f;
                                    weatherDataObjects[i].setTemperature("" + Math.round(celsius));
                                    weatherDataObject = weatherDataObjects[i];
                                    return weatherDataObject;
                                }else{
                                    // Any stored unit other than "C" is converted to Fahrenheit
                                    // here.
                                    float faren = 1.8f * ((Float.parseFloat(weatherDataObjects[i].getTemperature())) - 273.15f) + 32.00f;
                                    weatherDataObjects[i].setTemperature("" + Math.round(faren));
                                    weatherDataObject = weatherDataObjects[i];
                                    return weatherDataObject;
                                }


                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Reached when no entry matches or an exception was caught; the object returned is
                // the empty one created at the start.
                weatherDataObject.setStatus(false);
            }
            return weatherDataObject;
        }
    }

}
