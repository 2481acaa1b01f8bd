/*
 * Shows the app's settings screen and saves each choice through SaveData: city, day adjustment,
 * temperature unit, the prayer toggle, calculation method and school. Clicks go through onClick to
 * small handlers that open radio-button dialogs, the share chooser, the store page or other
 * screens. "Locate me" runs a chain: prepareLocationRequisites checks permissions, turnOnWifi
 * checks WiFi and then GPS, and a GoogleApiClient connects and asks for location updates. When the
 * user goes to system settings, a flag is set so that onResume picks up the chain when they
 * return. onLocationChanged stores the first fix and its city. onDestroy starts
 * PrayerDataFetchingService again if the city, school or method changed.
 */
package com.valrarix.sunnah.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.valrarix.sunnah.R;
import com.valrarix.sunnah.customviews.NotoTextView;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.services.LocationUpdateService;
import com.valrarix.sunnah.services.PrayerDataFetchingService;
import com.valrarix.sunnah.utils.UniversalHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, its own GoogleApiClient connection callbacks and failure
 * listener, and its own fused-location listener, so every callback lands on this one instance and
 * its fields.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Each setting has an icon and, for most, a text label, and both are routed to the same
     * handler in onClick.
     */
    ImageView backImageView, cityNameImageView, adjustDaysImageView, temperatureToggleImageView, prayerToggleImageView, calculationMethodImageView, schoolOfThoughtImageView, feedbackImageView, shareImageView, tutorialImageView, aboutUsImageView;
    TextView calculationMethodTextView, schoolOfThoughtTextView, cityNameTextView, adjustDaysTextView, shareTextView, tutorialTextView, aboutUsTextView, feedbackTextView;

    /**
     * The label at index i stands for a day offset of i - 2, so index 0 is -2 and index 4 is +2;
     * onCreate and showAdjustDaysDialog depend on this order.
     */
    static String[] days = new String[]{"-2 Days", "-1 Day", "0 Day", "+1 Day", "+2 Days"};
    /**
     * Indexed by the stored calculation-method number. The "none" entry at index 6 never gets a
     * dialog button, so the dialog maps button positions past it by one.
     */
    static String[] calculationMethods = new String[]{"Shia Ithna-Ashari", "University of Islamic Sciences Karachi", "Islamic Society of North America (ISNA)",
                                                    " Muslim World League (MWL)", " Umm al-Qura, Makkah", " Egyptian General Authority of Survey", "none", "Institute of Geophysics, University of Tehran"};
    /**
     * Indexed by the stored school value: 0 shows the first name, 1 the second.
     */
    static String[] schoolOfThoughts = new String[]{"Shafii", "Hanafi"};

    /**
     * Built lazily, the first time a location flow finds GPS on. It is reused afterwards and
     * disconnected in onDestroy.
     */
    GoogleApiClient mGoogleApiClient;
    ProgressDialog progressDialog;
    SettingsActivityMessageReceiver settingsActivityMessageReceiver;
    /**
     * Three request codes. ALL_PERMISSIONS is used for the permission request and is also passed
     * as the client id to enableAutoManage.
     */
    static final int WIFI_NET_REQUEST = 562;
    static final int GPS_NET_REQUEST = 477;
    static final int ALL_PERMISSIONS = 778;
    /**
     * Set just before the WiFi or location system settings screen opens, so onResume knows the
     * user is coming back from it. Each flag is cleared there as soon as it is handled.
     */
    boolean isWifiCalled = false;
    boolean isLocationCalled = false;

    /**
     * Kept as fields so the same intents can start and stop the services from onResume, onDestroy
     * and the broadcast receiver.
     */
    Intent locationIntent, prayerDataIntent;
    /**
     * In-memory copies of the two saved toggles. Each click flips the copy, then saves it and
     * redraws the icon from it.
     */
    boolean mTemperatureValue, mPrayerToggleValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_screens);

        locationIntent = new Intent(this, LocationUpdateService.class);
        prayerDataIntent = new Intent(this, PrayerDataFetchingService.class);


        backImageView = (ImageView) findViewById(R.id.back_imageview);
        cityNameImageView = (ImageView) findViewById(R.id.city_name_imageview);
        cityNameTextView = (TextView) findViewById(R.id.city_name_textview);
        adjustDaysImageView = (ImageView) findViewById(R.id.adjusted_days_imageview);
        adjustDaysTextView = (TextView) findViewById(R.id.adjusted_days_textview);
        temperatureToggleImageView = (ImageView) findViewById(R.id.temperature_toggle_imageview);
        prayerToggleImageView = (ImageView) findViewById(R.id.prayer_toggle_imageview);
        calculationMethodImageView = (ImageView) findViewById(R.id.calculation_method_imageview);
        calculationMethodTextView = (TextView) findViewById(R.id.calculation_method_textview);
        schoolOfThoughtImageView = (ImageView) findViewById(R.id.school_imageview);
        schoolOfThoughtTextView = (TextView) findViewById(R.id.school_textview);
        feedbackImageView = (ImageView) findViewById(R.id.feedback_imageview);
        feedbackTextView = (TextView) findViewById(R.id.feedack_textview);
        shareImageView = (ImageView) findViewById(R.id.share_imageview);
        shareTextView = (TextView) findViewById(R.id.share_textview);
        tutorialImageView = (ImageView) findViewById(R.id.tutorial_imageview);
        tutorialTextView = (TextView) findViewById(R.id.tutorial_textview);
        aboutUsImageView = (ImageView) findViewById(R.id.aboutus_imageview);
        aboutUsTextView = (TextView) findViewById(R.id.aboutus_textview);

        calculationMethodTextView.setMovementMethod(new ScrollingMovementMethod());

        // SaveData is initialised with this context before any getter below is called.
        SaveData.with(this);
        // Converts the saved offset into an index into days, for example -1 becomes index 1 ("-1
        // Day"). Any value outside -2..2 falls through to index 0.
        int adjustedDay=SaveData.getDateAdjustment();
        int currentAdjustedDayIndex = 0;
        if(adjustedDay==0)
            currentAdjustedDayIndex = 2;
        else if(adjustedDay==-2)
            currentAdjustedDayIndex=0;
        else if(adjustedDay==-1)
            currentAdjustedDayIndex=1;
        else if(adjustedDay==1)
            currentAdjustedDayIndex=3;
        else if(adjustedDay==2)
            currentAdjustedDayIndex=4;
        adjustDaysTextView.setText(days[currentAdjustedDayIndex]);

        backImageView.setOnClickListener(this);
        cityNameTextView.setOnClickListener(this);
        cityNameImageView.setOnClickListener(this);
        adjustDaysImageView.setOnClickListener(this);
        adjustDaysTextView.setOnClickListener(this);
        temperatureToggleImageView.setOnClickListener(this);
        prayerToggleImageView.setOnClickListener(this);
        calculationMethodImageView.setOnClickListener(this);
        calculationMethodTextView.setOnClickListener(this);
        schoolOfThoughtImageView.setOnClickListener(this);
        schoolOfThoughtTextView.setOnClickListener(this);
        feedbackTextView.setOnClickListener(this);
        feedbackImageView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        shareImageView.setOnClickListener(this);
        tutorialTextView.setOnClickListener(this);
        tutorialImageView.setOnClickListener(this);
        aboutUsTextView.setOnClickListener(this);
        aboutUsImageView.setOnClickListener(this);

        // Drawn here once so the controls start in the saved state; onResume reads and draws it
        // again.
        mPrayerToggleValue=SaveData.getPrayerToggle();
        setPrayerToggleValue(mPrayerToggleValue);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rebuilds the name the prayer data table would have for the current settings: the city
        // with spaces, commas and hyphens removed, then school and method. For example, "New York,
        // US" with school 1 and method 2 gives "_NewYorkUS_1_2". A mismatch with the saved name
        // means a setting changed on this screen.
        String tempTableName = "_"+SaveData.getCurrentCity().replace(" ","").replace(",","").replace("-","")+"_"+SaveData.getSchool()+"_"+
                SaveData.getCalculationMethod();
        String savedTableName = SaveData.getTableName();
        // The client exists only if a locate-me flow got as far as building it.
        if(mGoogleApiClient!=null&&mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
        if(!tempTableName.equals(savedTableName)) {
            if (isNetworkAvailable()) {
                Toast.makeText(this, "Updating app data...", Toast.LENGTH_LONG).show();
                // A running fetch is stopped first so that the new start works with the current
                // settings.
                if (PrayerDataFetchingService.isServiceRunning())
                    stopService(prayerDataIntent);
                startService(prayerDataIntent);
            } else {
                Toast.makeText(this, "Update error, no network connection", Toast.LENGTH_LONG).show();
                // Without a network, the refetch is recorded as pending in SaveData rather than
                // started.
                SaveData.setIsUpdatePending(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is only registered while the
        // activity is in the foreground.
        if(settingsActivityMessageReceiver!=null)
            unregisterReceiver(settingsActivityMessageReceiver);
    }

    @Override
     protected void onResume() {
        super.onResume();
        // True only when the user chose to open WiFi settings in turnOnWifi. The 6000 ms delay
        // gives the radio time to come up before the WiFi and GPS checks run.
        if(isWifiCalled) {
            isWifiCalled = false;
            final WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            progressDialog = ProgressDialog.show(this, "Just a moment", "Please wait...");
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    progressDialog.cancel();
                    if (!wifi.isWifiEnabled())
                        Toast.makeText(SettingsActivity.this, "Please turn on Wifi, app will need access to internet.", Toast.LENGTH_LONG).show();
                    // Same path as the WiFi-enabled branch of turnOnWifi: build the client once,
                    // then connect only if it is neither connected nor connecting, so a repeat
                    // connect() is skipped.
                    if (isGpsEnabled()) {
                        if (mGoogleApiClient == null) {
                            mGoogleApiClient = new GoogleApiClient.Builder(SettingsActivity.this)
                                    .enableAutoManage(SettingsActivity.this, ALL_PERMISSIONS, SettingsActivity.this)
                                    .addApi(LocationServices.API)
                                    .addConnectionCallbacks(SettingsActivity.this)
                                    .addOnConnectionFailedListener(SettingsActivity.this)
                                    .build();
                        }
                        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting())
                            mGoogleApiClient.connect();
                    } else {
                        showGPSDialog();
                    }

                }
            };
            handler.postDelayed(runnable, 6000);
        }
        // True only after showGPSDialog sent the user to location settings. After 6000 ms it
        // connects the client if GPS is now on, otherwise it shows a toast.
        if(isLocationCalled){
            isLocationCalled=false;
            progressDialog = ProgressDialog.show(this, "Please Wait", "Waiting for Location Services.");
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    progressDialog.cancel();
                    if(isGpsEnabled()){
                        if (mGoogleApiClient == null) {
                            mGoogleApiClient = new GoogleApiClient.Builder(SettingsActivity.this)
                                    .enableAutoManage(SettingsActivity.this, ALL_PERMISSIONS, SettingsActivity.this)
                                    .addApi(LocationServices.API)
                                    .addConnectionCallbacks(SettingsActivity.this)
                                    .addOnConnectionFailedListener(SettingsActivity.this)
                                    .build();
                        }
                        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting())
                            mGoogleApiClient.connect();
                    }else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        Toast.makeText(SettingsActivity.this, "Please turn on Location, this feature need access to location.", Toast.LENGTH_LONG).show();
                    }
                }
            };
            handler.postDelayed(runnable, 6000);
        }

        // A new receiver is registered on every resume, for location and prayer-data messages, and
        // the location service is started each time as well.
        settingsActivityMessageReceiver = new SettingsActivityMessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valrarix.sunnah.MESSAGE_LOCATION");
        intentFilter.addAction("com.valrarix.sunnah.MESSAGE_PRAYER_DATA");
        registerReceiver(settingsActivityMessageReceiver, intentFilter);
        startService(locationIntent);

        String currentCity = SaveData.getCurrentCity();
        // "none" is the value SaveData gives before any city is stored, so the layout's default
        // text is kept in that case.
        if(!currentCity.equals("none"))
            cityNameTextView.setText(currentCity);

        // A saved unit of "C" maps to true (Celsius icon); any other value maps to Fahrenheit.
        if (SaveData.getPreferredWeatherUnit().equals("C"))
            mTemperatureValue = true;
        else
            mTemperatureValue = false;
        setTemperatureToggle(mTemperatureValue);

        mPrayerToggleValue=SaveData.getPrayerToggle();
        setPrayerToggleValue(mPrayerToggleValue);

        // Uses the saved method and school directly as indexes into the label arrays.
        calculationMethodTextView.setText(calculationMethods[SaveData.getCalculationMethod()]);
        schoolOfThoughtTextView.setText(schoolOfThoughts[SaveData.getSchool()]);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case GPS_NET_REQUEST:{
                // The break leaves only the for loop, so at most one toast is shown no matter how
                // many results were denied.
                for (int result: grantResults) {
                    if(result!= PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(this,"Location permission is restricted.",Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                break;
            }
            case WIFI_NET_REQUEST:{
                for (int result: grantResults) {
                    if(result!= PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(this,"Location permission is restricted.",Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                break;
            }
            // Reached from requestAllPermissions. A single denied permission stops the flow with a
            // toast; if every permission was granted, the locate-me chain continues at turnOnWifi.
            case ALL_PERMISSIONS:{
                for (int result: grantResults) {
                    if(result== PackageManager.PERMISSION_DENIED){
                        Toast.makeText(this,"Allow app to use Location and Internet in permissions settings.",Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                turnOnWifi();
                break;
            }
            default:{
                Toast.makeText(this,"Location permission is restricted.",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Built on every click, although only the two share cases use it.
        String shareString = "A comprehensive knowlegde base for Islamic teachings with all the tools you need!\n Download Sunnah Pro for Android from Play Store, link:http://play.google.com/store/apps/details?id=" + getPackageName();
        switch (view.getId()){
            case R.id.back_imageview:
                finish();
                break;
            case R.id.share_imageview:
                handleShare(shareString);
                break;
            case R.id.city_name_textview:
                createLocateMeDialog();
                break;
            case R.id.city_name_imageview:
                createLocateMeDialog();
                break;
            case R.id.adjusted_days_textview:
                showAdjustDaysDialog();
                break;
            case R.id.adjusted_days_imageview:
                showAdjustDaysDialog();
                break;
            case R.id.temperature_toggle_imageview:
                handleTemperatureToggleImageView();
                break;
            case R.id.prayer_toggle_imageview:
                handlePrayerToggleImageView();
                break;
            case R.id.calculation_method_textview:
                showCalculationMethodDialog();
                break;
            case R.id.calculation_method_imageview:
                showCalculationMethodDialog();
                break;
            case R.id.school_textview:
                showSchoolOfThoughtsDialog();
                break;
            case R.id.school_imageview:
                showSchoolOfThoughtsDialog();
                break;
            case R.id.feedback_imageview:
                handleFeedback();
                break;
            case R.id.feedack_textview:
                handleFeedback();
                break;
            case R.id.share_textview:
                handleShare(shareString);
                break;
            case R.id.tutorial_imageview:
                handleTutorials();
                break;
            case R.id.tutorial_textview:
                handleTutorials();
                break;
            case R.id.aboutus_imageview:
                handleAboutUs();
                break;
            case R.id.aboutus_textview:
                handleAboutUs();
                break;
            default:
                break;
        }
    }

    void handleFeedback(){
        // Tries the store app's market URI first. If no activity can handle it, it falls back to
        // the store's web page in a browser.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket= new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY, NEW_DOCUMENT and MULTIPLE_TASK open the store page in its own task, so it is
        // not left on this activity's back stack.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    void handleShare(String text){
        String appLink = "\nDownload Sunnah Pro for Android from Google Play : www.app-publisher.example";
        List<Intent> targetShareIntents=new ArrayList<Intent>();
        Intent shareIntent=new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Lists every activity that accepts plain-text ACTION_SEND, then keeps only those whose
        // package name contains one of the listed substrings.
        List<ResolveInfo> resInfos=getPackageManager().queryIntentActivities(shareIntent, 0);
        // When no activity handles the send at all, the method does nothing and shows no message;
        // the toast below only covers the case where handlers exist but none match.
        if(!resInfos.isEmpty()){
            for(ResolveInfo resInfo : resInfos){
                String packageName = resInfo.activityInfo.packageName;
                if(packageName.contains("com.twitter.android") || packageName.contains("facebook") || packageName.contains("messenger") || packageName.contains("snapchat") ||  packageName.contains("skype") || packageName.contains("whatsapp") || packageName.contains("sms")){
                    Intent targetIntent = new Intent();
                    // Each intent is pinned to one activity by its component and package, so the
                    // chooser shows only these filtered apps.
                    targetIntent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    targetIntent.setAction(Intent.ACTION_SEND);
                    targetIntent.setType("text/plain");
                    targetIntent.putExtra(Intent.EXTRA_TEXT, text+appLink);
                    targetIntent.setPackage(packageName);
                    targetShareIntents.add(targetIntent);
                }
            }
            if(!targetShareIntents.isEmpty()){
                // The chooser needs one base intent. The first match is removed from the list and
                // used as the base, and the rest are added as EXTRA_INITIAL_INTENTS, so no app
                // appears twice.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            }
            else {
                Toast.makeText(this,"No sharing platform found", Toast.LENGTH_LONG).show();
            }
        }
    }

    void handleTutorials(){
        Intent tutorialIntent = new Intent(this,TutorialActivity.class);
        startActivity(tutorialIntent);
    }

    void handleAboutUs(){
        Intent aboutUsIntent = new Intent(this,AboutUsActivity.class);
        startActivity(aboutUsIntent);
    }

    void createLocateMeDialog(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // "Yes" starts the locate-me chain; "No" just closes the dialog.
                        prepareLocationRequisites();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.cancel();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Locate me?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    void showAdjustDaysDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.radiobutton_dialog);
        RadioButton rb;
        // Same offset-to-index mapping as in onCreate, used to pre-check the current choice.
        int adjustedDay=SaveData.getDateAdjustment();
        int currentAdjustedDayIndex = 0;
        if(adjustedDay==0)
            currentAdjustedDayIndex = 2;
        else if(adjustedDay==-2)
            currentAdjustedDayIndex=0;
        else if(adjustedDay==-1)
            currentAdjustedDayIndex=1;
        else if(adjustedDay==2)
            currentAdjustedDayIndex=4;
        else if(adjustedDay==1)
            currentAdjustedDayIndex=3;
        RadioGroup rg = (RadioGroup)dialog.findViewById(R.id.radio_group);
        final NotoTextView dialogTitle = (NotoTextView) dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText("Select days to adjust");
        // Buttons are added in days order, so child position x matches days[x].
        for(int i = 0; i < days.length; i++){
            rb = new RadioButton(this);
            rb.setText(days[i]);
            rg.addView(rb);
            if(i == currentAdjustedDayIndex)
                rb.setChecked(true);

        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Unchecks every child and then re-checks the one whose id matches checkedId, so
                // only the tapped button stays selected.
                int childcount = group.getChildCount();
                for(int x=0; x < childcount; x++){
                    RadioButton btn = (RadioButton)group.getChildAt(x);
                    btn.setChecked(false);
                    if(btn.getId() == checkedId){
                        btn.setChecked(true);
                        String btnText = btn.getText().toString();
                        int selection = 0;
                        // Turns the label back into an offset, for example "+1 Day" becomes 1. The
                        // offset is saved and the label is copied to the settings row before the
                        // dialog closes.
                        if(btnText.equals("-3 Days"))
                            selection=-3;
                        else if(btnText.equals("-2 Days"))
                            selection=-2;
                        else if(btnText.equals("-1 Day"))
                            selection=-1;
                        else if(btnText.equals("0 Day"))
                            selection=0;
                        else if(btnText.equals("+1 Day"))
                            selection=1;
                        else if(btnText.equals("+2 Days"))
                            selection=2;
                        else if(btnText.equals("+3 Days"))
                            selection=3;
                        SaveData.setDateAdjustment(selection);
                        adjustDaysTextView.setText(btn.getText());
                        dialog.cancel();
                    }
                }
            }
        });
        dialog.show();
    }

    void showCalculationMethodDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.radiobutton_dialog);
        RadioButton rb;
        // The saved method index, used to pre-check the matching button.
        int methodSet = SaveData.getCalculationMethod();
        RadioGroup rg = (RadioGroup)dialog.findViewById(R.id.radio_group);
        final NotoTextView dialogTitle = (NotoTextView) dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText("Select Calculation Method");
        for(int i = 0; i < calculationMethods.length; i++){
            // The "none" entry is skipped, so 7 buttons are made for 8 entries. Buttons 0-5 match
            // indexes 0-5, and button 6 stands for index 7.
            if(!calculationMethods[i].equals("none")){
                rb = new RadioButton(this);
                rb.setText(calculationMethods[i]);
                rg.addView(rb);
                if(i == methodSet)
                    rb.setChecked(true);
            }
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int childcount = group.getChildCount();
                for(int x=0; x < childcount; x++){
                    RadioButton btn = (RadioButton)group.getChildAt(x);
                    btn.setChecked(false);
                    if(btn.getId() == checkedId){
                        // the "none" entry has no button, so later buttons are shifted by one
                        if(x==6) {
                            SaveData.setCalculationMethod(x+1);
                            calculationMethodTextView.setText(calculationMethods[x+1]);
                        } else {
                            SaveData.setCalculationMethod(x);
                            calculationMethodTextView.setText(calculationMethods[x]);
                        }
                        dialog.cancel();
                    }
                }
            }
        });
        dialog.show();
    }

    void showSchoolOfThoughtsDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.radiobutton_dialog);
        RadioButton rb;
        // The saved school index. Button positions map one-to-one to schoolOfThoughts, so x is
        // saved as is.
        int methodSet = SaveData.getSchool();
        RadioGroup rg = (RadioGroup)dialog.findViewById(R.id.radio_group);
        final NotoTextView dialogTitle = (NotoTextView) dialog.findViewById(R.id.dialog_title);
        dialogTitle.setText("Select School of Thought");
        for(int i = 0; i < schoolOfThoughts.length; i++){
            rb = new RadioButton(this);
            rb.setText(schoolOfThoughts[i]);
            rg.addView(rb);
            if(i == methodSet)
                rb.setChecked(true);
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int childcount = group.getChildCount();
                for(int x=0; x < childcount; x++){
                    RadioButton btn = (RadioButton)group.getChildAt(x);
                    btn.setChecked(false);
                    if(btn.getId() == checkedId){
                        SaveData.setSchool(x);
                        schoolOfThoughtTextView.setText(schoolOfThoughts[x]);
                        dialog.cancel();
                    }
                }
            }
        });
        dialog.show();
    }

    void prepareLocationRequisites(){
        // Both fine and coarse location must already be granted to go straight to turnOnWifi.
        // Otherwise the permission request runs, and its result goes back to turnOnWifi through
        // onRequestPermissionsResult.
        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCheck2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if(permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheck2 == PackageManager.PERMISSION_GRANTED)
            turnOnWifi();
        else
            requestAllPermissions();
    }

    void turnOnLocationService(){
        // The flag must be set before the settings screen opens, because onResume on return reads
        // it to wait and then connect.
        isLocationCalled=true;
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    boolean isGpsEnabled(){
        // Only the GPS provider is checked, so location that is on only through network or coarse
        // sources still counts as off here.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    void handleTemperatureToggleImageView(){
        // Flips the unit, saves "C" or "F", then redraws the icon from the new value.
        if (mTemperatureValue) {
            mTemperatureValue = false;
            SaveData.setPreferredWeatherUnit("F");
        } else {
            mTemperatureValue = true;
            SaveData.setPreferredWeatherUnit("C");
        }
        setTemperatureToggle(mTemperatureValue);
    }

    void setTemperatureToggle(boolean temperatureToggle) {
        if (temperatureToggle)
            temperatureToggleImageView.setImageResource(R.drawable.temp_celcius);
        else
            temperatureToggleImageView.setImageResource(R.drawable.temp_farehn);
    }

    /**
     * Flips the saved prayer toggle, saves it, and redraws the icon and the method and school
     * controls.
     */
    void handlePrayerToggleImageView(){
        if (mPrayerToggleValue)
            mPrayerToggleValue = false;
        else
            mPrayerToggleValue = true;
        SaveData.setPrayerToggle(mPrayerToggleValue);
        setPrayerToggleValue(mPrayerToggleValue);
    }

    /**
     * A false value shows the toggle_on icon and enables the calculation-method and school
     * controls in the accent color. A true value shows toggle_off, disables them and greys their
     * text.
     */
    void setPrayerToggleValue(boolean enabled){
        if(!enabled) {
            prayerToggleImageView.setImageResource(R.drawable.toggle_on);
            calculationMethodTextView.setEnabled(true);
            calculationMethodTextView.setTextColor(ActivityCompat.getColor(this,R.color.colorAccent));
            calculationMethodImageView.setEnabled(true);
            schoolOfThoughtImageView.setEnabled(true);
            schoolOfThoughtTextView.setEnabled(true);
            schoolOfThoughtTextView.setTextColor(ActivityCompat.getColor(this,R.color.colorAccent));
        } else {
            prayerToggleImageView.setImageResource(R.drawable.toggle_off);
            calculationMethodTextView.setEnabled(false);
            calculationMethodTextView.setTextColor(ActivityCompat.getColor(this,android.R.color.tab_indicator_text));
            calculationMethodImageView.setEnabled(false);
            schoolOfThoughtImageView.setEnabled(false);
            schoolOfThoughtTextView.setEnabled(false);
            schoolOfThoughtTextView.setTextColor(ActivityCompat.getColor(this,android.R.color.tab_indicator_text));
        }
    }

    void turnOnWifi(){
        // Taken from the application context, not the activity.
        final WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Set before WiFi settings open so onResume continues the flow on return.
                        // "No" only shows a toast and ends the flow.
                        isWifiCalled=true;
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(SettingsActivity.this, "Please turn on WiFi app will not work properly.", Toast.LENGTH_LONG).show();
                        dialog.cancel();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog shows only when WiFi is off. With WiFi on, the flow goes straight to the GPS
        // check: connect if GPS is on, otherwise ask for location.
        if (!wifi.isWifiEnabled()) {
            builder.setMessage("Turn on WiFi?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        } else {
            if(isGpsEnabled()){
                if (mGoogleApiClient == null) {
                    // enableAutoManage ties the client's lifecycle to this activity, and failures
                    // it cannot resolve go to onConnectionFailed.
                    mGoogleApiClient = new GoogleApiClient.Builder(this)
                            .enableAutoManage(this, ALL_PERMISSIONS, this)
                            .addApi(LocationServices.API)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .build();
                }
                if (!mGoogleApiClient.isConnected()&&!mGoogleApiClient.isConnecting())
                    mGoogleApiClient.connect();
            }else {
                showGPSDialog();
            }
        }
    }

    void showGPSDialog(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // "Yes" opens the system location settings by way of
                        // turnOnLocationService, which sets the flag onResume checks.
                        turnOnLocationService();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(SettingsActivity.this,"Please turn on location app will not work properly.",Toast.LENGTH_LONG).show();
                        dialog.cancel();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Turn on location service?").setPositiveButton("Yes",dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    void requestAllPermissions(){
        // Asks for coarse location, INTERNET and fine location in one request. The answer comes
        // back in onRequestPermissionsResult under ALL_PERMISSIONS.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION},
                ALL_PERMISSIONS);
    }

    boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false both when there is no active network and when the active one is not
        // connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // GPS and network are checked again at connect time, since either may have been turned off
        // since the flow began.
        if(isGpsEnabled()&&isNetworkAvailable()) {
            int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCheck2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            // The request uses a default LocationRequest, and fixes arrive in onLocationChanged on
            // this activity. Missing permissions restart the request flow instead.
            if(permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheck2 == PackageManager.PERMISSION_GRANTED)
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, new LocationRequest(), this);
            else
                requestAllPermissions();
        }else {
            // Only one toast is shown: the GPS message takes priority when both are off.
            if(!isGpsEnabled())
                Toast.makeText(this,"Cannot use this feature without location or internet. Please retry.",Toast.LENGTH_LONG).show();
            else if (!isNetworkAvailable())
                Toast.makeText(this,"Cannot use this feature without location or internet. Please try again.",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        SaveData.with(this);
        // Coordinates are stored as floats, so some precision is lost from the doubles the fix
        // provides.
        SaveData.setLatitude((float)location.getLatitude());
        SaveData.setLongitude((float)location.getLongitude());
        // Reverse-resolves the fix to a city name. That name feeds the table name that onDestroy
        // compares to decide whether to refetch prayer data.
        String city = UniversalHelper.getCityCountry(location.getLatitude(),location.getLongitude(), this);
        SaveData.setCurrentCity(city);
        cityNameTextView.setText(city);
        // Updates are removed after the first fix, so each locate-me run stores one location.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,this);
    }

    /**
     * Registered in onResume for the two message actions. A location message shows the "city"
     * extra, and a prayer-data message stops the fetching service.
     */
    public class SettingsActivityMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.valrarix.sunnah.MESSAGE_LOCATION")) {
                cityNameTextView.setText(intent.getStringExtra("city"));
            }
            // Not an else-if, so both checks run, but an intent has only one action and so
            // triggers at most one branch.
            if(intent.getAction().equals("com.valrarix.sunnah.MESSAGE_PRAYER_DATA")) {
                stopService(prayerDataIntent);
            }
        }
    }
}
