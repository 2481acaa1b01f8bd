/*
 * Hosts the app's three-tab pager and drives first-run location setup and the refresh of prayer
 * times. When no city is saved, a chain of dialogs walks the user through permissions, WiFi and
 * GPS. It sets a flag for whichever settings screen it opens, so onResume can pick the chain up
 * again. It then connects a GoogleApiClient, saves the single location fix it gets and starts
 * PrayerDataFetchingService. That service's MESSAGE_PRAYER_DATA broadcast, caught while the
 * activity is resumed, makes getDataReady copy today's times from the database into SaveData. A
 * minute tick receiver maps the clock to a PrayerTimesEnum and passes it to the fragment
 * registered through onStateChanged.
 */
package com.valrarix.sunnah.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.valrarix.sunnah.R;
import com.valrarix.sunnah.data.PrayerTimesHelper;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.enums.PrayerTimesEnum;
import com.valrarix.sunnah.fragments.GuideTabFragment;
import com.valrarix.sunnah.fragments.HomeFragment;
import com.valrarix.sunnah.fragments.SunnahFragment;
import com.valrarix.sunnah.interfaces.OnFragmentStateChange;
import com.valrarix.sunnah.interfaces.OnTickListener;
import com.valrarix.sunnah.services.PrayerDataFetchingService;
import com.valrarix.sunnah.utils.TimesConverter;
import com.valrarix.sunnah.utils.UniversalHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MainActivity extends AppCompatActivity
                          implements OnFragmentStateChange, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    
    /**
     * The tick filter and receiver are rebuilt and registered on every onResume and unregistered
     * in onPause, so clock updates only arrive while the activity is in the foreground.
     */
    IntentFilter intentFilter;
    TickReceiver mTickReceiver;
    MyPagerAdapter myPagerAdapter;
    /**
     * Created lazily by whichever path first finds WiFi and GPS on. enableAutoManage ties it to
     * this activity's lifecycle, and the same instance later serves both the location request and
     * its removal.
     */
    GoogleApiClient mGoogleApiClient;
    ProgressDialog progressDialog;
    TabLayout tabLayout;
    ViewPager viewPager;
    Intent prayerDataIntent;
    IntentFilter prayerDataIntentFilter;
    PrayerUpdateReceiver prayerUpdateReceiver;


    /**
     * Set and cleared by fragments through onStateChanged; while it is null, tick and data
     * broadcasts change nothing on screen.
     */
    private OnTickListener prayerTickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // SaveData is bound to this context before any of its getters below are read.
        SaveData.with(this);

        // A stored city of "none" means no location has been saved yet, which sends the user into
        // the location setup chain instead of fetching data.
        if (SaveData.getCurrentCity().equals("none")) {
            //setup setting page for location
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            prepareLocationRequisites();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.cancel();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("App will not work properly without location please goto Settings and update location.").setPositiveButton("Update", dialogClickListener)
                    .setNegativeButton("Cancel", dialogClickListener).show();
        }else{
            //already downloaded location start downloading prayers data
            if (! SaveData.isPrayerDataAvailable()) {
               // Skips starting a second fetch while one is in progress; the pending-update check
               // below does not look at this and can start the service again.
               if (!PrayerDataFetchingService.isServiceRunning()) {
                   Intent prayerFetchingService = new Intent(this, PrayerDataFetchingService.class);
                   startService(prayerFetchingService);
               }
            }
            // A pending update is only tried with an active network; otherwise the user is told,
            // and the pending flag is left untouched here.
            if (SaveData.getIsUpdatePending()) {
                if (isNetworkAvailable()) {
                    Toast.makeText(this, "Updating app data...", Toast.LENGTH_LONG).show();
                    Intent prayerFetchingService = new Intent(this, PrayerDataFetchingService.class);
                    startService(prayerFetchingService);
                }else{
                    Toast.makeText(this, "Update error, no network.", Toast.LENGTH_LONG).show();
                }

            }
        }

        SaveData.setFirstTimeStartStatus(true);

        prayerDataIntent = new Intent("com.valrarix.sunnah.MESSAGE_PRAYER_DATA");

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        //Initiating the adapters
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(myPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager because the tab views it restyles are only created from
        // the adapter's page titles.
        changeTabsFont();

        long time = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        String currentDate = sdf.format(time);

        // Saves today's date in dd MMM yyyy form, the same format getDataReady compares against to
        // notice a day change.
        SaveData.setCurrentDate(currentDate);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set only just before the WiFi settings screen is opened, so this branch runs once when
        // the user comes back; clearing it first keeps later resumes from repeating it.
        if (isWifiCalled) {
            isWifiCalled = false;

            final WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            progressDialog = ProgressDialog.show(this, "Just a moment", "Please wait...");

            // Waits 6000 ms so the radio has time to come up before it is checked, then either
            // connects the location client or asks the user to turn on GPS.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    progressDialog.cancel();

                    if (!wifi.isWifiEnabled()) {
                        Toast.makeText(MainActivity.this, "Please turn on Wifi, app will need access to internet.", Toast.LENGTH_LONG).show();
                    }

                    if (isGpsEnabled()) {
                        if (mGoogleApiClient == null) {
                            mGoogleApiClient = new GoogleApiClient.Builder(MainActivity.this).enableAutoManage(MainActivity.this, ALL_PERMISSIONS, MainActivity.this)
                                    .addApi(LocationServices.API).addConnectionCallbacks(MainActivity.this).addOnConnectionFailedListener(MainActivity.this).build();
                        }

                        if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting()) {
                            mGoogleApiClient.connect();
                        }

                    } else {
                        showGPSDialog();
                    }

                }
            }, 6000);
        }

        // Set only by turnOnLocationService, so this runs once on return from the location
        // settings screen, waits 6000 ms and then checks GPS again before connecting.
        if (isLocationCalled) {
            isLocationCalled = false;

            progressDialog = ProgressDialog.show(this, "Please Wait", "Waiting for Location Services.");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    progressDialog.cancel();

                    if (isGpsEnabled()) {
                        if (mGoogleApiClient == null) {
                            mGoogleApiClient = new GoogleApiClient.Builder(MainActivity.this).enableAutoManage(MainActivity.this, ALL_PERMISSIONS, MainActivity.this)
                                    .addApi(LocationServices.API).addConnectionCallbacks(MainActivity.this).addOnConnectionFailedListener(MainActivity.this).build();
                        }

                        if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting()) {
                            mGoogleApiClient.connect();
                        }

                    } else {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                        }
                        Toast.makeText(MainActivity.this, "Please turn on Location, this feature need access to location.", Toast.LENGTH_LONG).show();
                    }

                }
            }, 6000);

        }

        // Registered here and unregistered in onPause, so broadcasts sent while the activity is
        // paused are not received.
        intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        mTickReceiver = new TickReceiver();

        prayerDataIntentFilter = new IntentFilter("com.valrarix.sunnah.MESSAGE_PRAYER_DATA");
        prayerUpdateReceiver = new PrayerUpdateReceiver();

        //start tic tock
        registerReceiver(prayerUpdateReceiver, prayerDataIntentFilter);
        registerReceiver(mTickReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that exception is ignored here.
        try {
            unregisterReceiver(mTickReceiver);
            unregisterReceiver(prayerUpdateReceiver);
        } catch (IllegalArgumentException e) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects only a client that was created and is currently connected.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the ALL_PERMISSIONS request is handled. Any single denial stops the chain with a
        // toast; otherwise, including an empty result array, setup continues to the WiFi step.
        switch (requestCode) {
            case ALL_PERMISSIONS: {

                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        //if a permission is denied toast that permissions are required
                        Toast.makeText(this, "Allow app to use Location and Internet in permissions settings.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                turnOnWifi();

            }


        }

    }


    @Override
    public void onStateChanged(boolean state, Fragment fragment) {
        // A fragment passes true when it becomes active and must implement OnTickListener, or the
        // cast throws ClassCastException. A false from any fragment clears the listener.
        if (state) {
            prayerTickListener = (OnTickListener) fragment;
        } else {
            prayerTickListener = null;
        }
    }

    //Change the fonts of the tabs that is triggered at initial loading
    private void changeTabsFont() {

        // Assumes the TabLayout's first child is the strip holding one ViewGroup per tab; each
        // TextView directly inside a tab gets the app typeface.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {

                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    UniversalHelper.setTypeFaceOnTextView(this, new TextView[]{(TextView) tabViewChild});
                }

            }
        }
    }

    /**
     * Remember which settings screen was launched; onResume reads and clears them.
     */
    boolean isWifiCalled = false, isLocationCalled = false;
    /**
     * Request code matched in onRequestPermissionsResult, also passed as the GoogleApiClient
     * auto-manage client id.
     */
    static final int ALL_PERMISSIONS = 624;

    /**
     * Both location permissions must already be granted to skip the request. INTERNET is not
     * checked here but is included in requestAllPermissions.
     */
    void prepareLocationRequisites() {
        //ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, INTERNET

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            //data permission granted turn on wifi
            turnOnWifi();

        } else {
            // do all permissions at once
            requestAllPermissions();
        }
    }

    /**
     * With WiFi off, offers the WiFi settings screen and sets isWifiCalled so onResume continues
     * the chain. With WiFi on, it goes straight to the GPS check and connects the location client,
     * whose onConnected then requests a fix.
     */
    void turnOnWifi() {

        final WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        isWifiCalled = true;
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        Toast.makeText(MainActivity.this, "Please turn on WiFi app will not work properly.", Toast.LENGTH_LONG).show();
                        dialog.cancel();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //check for wifi

        if (!wifi.isWifiEnabled()) {
            builder.setMessage("Turn on WiFi?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        }else{
            if (isGpsEnabled()) {
                if (mGoogleApiClient == null) {
                    mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, ALL_PERMISSIONS, this)
                            .addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
                }

                if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                }

            } else {
                showGPSDialog();
            }
        }


    }

    /**
     * Checks only the GPS provider; network-based location being on does not count as enabled.
     */
    boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) MainActivity.this.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        }

        return true;
    }

    /**
     * Yes opens location settings through turnOnLocationService. No only warns, and setup stays
     * stopped until it is started again.
     */
    void showGPSDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        turnOnLocationService();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        Toast.makeText(MainActivity.this, "Please turn on location app will not work properly.", Toast.LENGTH_LONG).show();
                        dialog.cancel();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Turn on location service?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * The flag is set before the settings screen launches so that onResume's location branch runs
     * on return.
     */
    void turnOnLocationService() {
        isLocationCalled = true;
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    void requestAllPermissions() {
        //Require data permissions
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION}, ALL_PERMISSIONS);
    }
    
    /**
     * Copies today's six prayer times into SaveData, each paired with an end time 30 minutes
     * before the next time in the list. The index order used is 0 Fajr, 1 Sunrise, 2 Zuhr, 3 Asr,
     * 4 Magrib, 5 Isha. So Isha ends before Fajr at index 0, Fajr before Sunrise, Zuhr before Asr,
     * Asr before Magrib and Magrib before Isha.
     */
    void getDataReady() throws IOException {

        long time = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        String currentDate = sdf.format(time);
        SQLiteDatabase prayerTimesDatabase = null;
        String[] prayerTimes;

        PrayerTimesHelper prayerTimesHelper = new PrayerTimesHelper(getApplicationContext());

        if (SaveData.isPrayerDataAvailable()) {

            // Stores today's date when none is saved or the saved one differs, so a day change is
            // recorded before today's row is read.
            if(SaveData.getCurrentDate().equals("none")) {
                SaveData.setCurrentDate(currentDate);

            } else {
                if(!SaveData.getCurrentDate().equals(currentDate)) {
                    SaveData.setCurrentDate(currentDate);

                }

            }

            prayerTimesDatabase = prayerTimesHelper.getReadableDatabase();
            // The read runs inside a transaction that is ended at the bottom of the method, where
            // the database and helper are also closed.
            prayerTimesDatabase.beginTransaction();

            if (prayerTimesDatabase != null) {

                prayerTimes= prayerTimesHelper.getPrayerTimesForToday(prayerTimesDatabase);
                SaveData.setIshaEnd(getWarningTime(prayerTimes[0]));
                SaveData.setFajr(prayerTimes[0]);
                SaveData.setFajrEnd(getWarningTime(prayerTimes[1]));

                SaveData.setSunrise(prayerTimes[1]);
                SaveData.setZuhr(prayerTimes[2]);
                SaveData.setZuhrEnd(getWarningTime(prayerTimes[3]));

                SaveData.setAsr(prayerTimes[3]);
                SaveData.setAsrEnd(getWarningTime(prayerTimes[4]));

                SaveData.setMagrib(prayerTimes[4]);
                SaveData.setIsha(prayerTimes[5]);
                SaveData.setMagribEnd(getWarningTime(prayerTimes[5]));
            }

        }else{
            // Without prayer data nothing is read and the database is never opened, so the cleanup
            // below is skipped.
            SaveData.setPrayerDataAvailable(false);
        }

        if (prayerTimesDatabase != null ) {
            prayerTimesDatabase.endTransaction();
            prayerTimesDatabase.close();
            prayerTimesHelper.close();
        }

    }

    /**
     * Returns the time 30 minutes before an H:MM or HH:MM string, zero-padded to HH:MM. For
     * example, "05:10" gives minutes -20, wrapped to 40 with hours 4, so "04:40"; "00:15" wraps
     * hours from -1 to 23 and gives "23:45". A null string or one without a colon yields "", and
     * non-numeric parts throw NumberFormatException.
     */
    private String getWarningTime(String endTime) {
        int hours;
        int minutes;
        String warningTime = "";

        if (endTime != null) {
            if (endTime.contains(":")) {
                String hours_minutes[] = endTime.split(":");
                hours = Integer.parseInt(hours_minutes[0]);
                minutes = Integer.parseInt(hours_minutes[1]);
                minutes = minutes - 30;
                if (minutes < 0) {
                    minutes = minutes + 60;
                    hours--;

                    if (hours < 0) {
                        hours = hours + 24;
                    }

                }

                warningTime = hours + ":" + minutes;

                // Each padding check overwrites the one before it, and the last one covers both
                // parts needing a zero; hours 4 and minutes 5 end as "04:05".
                if (hours < 10) {
                    warningTime = "0" + hours + ":" + minutes;
                }

                if (minutes < 10) {
                    warningTime = hours + ":0" + minutes;
                }

                if (hours < 10 && minutes < 10) {
                    warningTime = "0" + hours + ":0" + minutes;
                }

            }


        }

        return warningTime;
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // A fix is requested only with GPS on, a connected network and both location permissions.
        // Missing permissions trigger the request again; otherwise a toast reports the failed
        // requirement.
        if ((isGpsEnabled()) && (isNetworkAvailable())) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Updating app data...", Toast.LENGTH_LONG).show();
                // Uses a default LocationRequest; the updates are removed again in
                // onLocationChanged after the first fix.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, new LocationRequest(), this);
            } else {
                requestAllPermissions();
            }
        } else if (!isGpsEnabled()) {
            Toast.makeText(this, "Cannot use this feature without location or internet. Please retry.", Toast.LENGTH_LONG).show();
        } else if (!isNetworkAvailable()) {
            Toast.makeText(this, "Cannot use this feature without location or internet. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * No action is taken; a failed connection ends the setup chain without any message to the
     * user.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Handles the first fix. It saves the coordinates as floats and replaces the stored city that
     * onCreate checks with UniversalHelper.getCityCountry's result. It then starts the fetch
     * service and stops further updates.
     */
    @Override
    public void onLocationChanged(Location location) {

        // Rebinds SaveData to this context before writing, as onCreate does.
        SaveData.with(this);

        SaveData.setLatitude((float) location.getLatitude());
        SaveData.setLongitude((float) location.getLongitude());

        String city = UniversalHelper.getCityCountry(location.getLatitude(), location.getLongitude(), this);
        SaveData.setCurrentCity(city);

        Intent prayerFetchingService = new Intent(MainActivity.this, PrayerDataFetchingService.class);
        startService(prayerFetchingService);
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    /**
     * True only when there is an active network that reports itself connected.
     */
    boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Receives ACTION_TIME_TICK, which the system sends once a minute, formats the time as HH:mm
     * and lets TimesConverter pick the current prayer. The highlight and listener update only run
     * while a fragment is registered.
     */
    class TickReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            Calendar cal = new GregorianCalendar();

            Date date = cal.getTime();
            long time = date.getTime();

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            String currentTime = sdf.format(time);

            PrayerTimesEnum prayerTimesEnum = new TimesConverter(MainActivity.this).getCurrentPrayerTimeEnum(currentTime);

            if (prayerTickListener != null) {
                HomeFragment.highlightCurrentTime(prayerTimesEnum,MainActivity.this);
                prayerTickListener.prayerTimeChanged(prayerTimesEnum);
            }

        }
    }

    /**
     * Reacts to the service's MESSAGE_PRAYER_DATA broadcast; a missing or false "status" extra
     * leaves stored data and screen as they were.
     */
    public class PrayerUpdateReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.valrarix.sunnah.MESSAGE_PRAYER_DATA")) {

                boolean status = intent.getBooleanExtra("status", false);

                if (status) {
                    // RuntimeExceptions from reading or parsing the stored times are swallowed, so
                    // the screen update below still runs with whatever SaveData holds.
                    try {
                        getDataReady();
                    } catch (RuntimeException e) {

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // highlight current prayer returns current prayer
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    TimesConverter timesConverter = new TimesConverter(MainActivity.this);
                    PrayerTimesEnum prayerTimesEnum = timesConverter.getCurrentPrayerTimeEnum(sdf.format(System.currentTimeMillis()));

                    if (prayerTickListener != null) {

                        // Reloads the home screen times before highlighting, so the highlight
                        // applies to the newly stored values.
                        HomeFragment.updatePrayerTimes();
                        HomeFragment.highlightCurrentTime(prayerTimesEnum, MainActivity.this);
                        prayerTickListener.prayerTimeChanged(prayerTimesEnum);

                    }

                }

            }

        }
    }

    /**
     * A fixed three-page adapter: position 0 is Home, 1 is Guide and any other position is Sunnah,
     * and the titles follow the same mapping. getItem builds a new fragment each time the pager
     * asks for one.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fa) {
            super(fa);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new HomeFragment() : position == 1 ? new GuideTabFragment() : new SunnahFragment();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Home" : position == 1 ? "Guide" : "Sunnah";
        }
    }


}
