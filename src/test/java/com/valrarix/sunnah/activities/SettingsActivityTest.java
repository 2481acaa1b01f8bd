/*
 * Robolectric tests of the settings screen, each starting from a first start in Lahore through
 * DeviceHost and the stub server: the tutorial is closed, Home's location prompt answered, and the
 * settings tile opened. The tests click views, answer the last shown dialog, and check both what
 * the screen shows and what SaveData stores. They cover locating the device, date adjustment, the
 * temperature unit, and the prayer toggle with its method and school choices. They also cover
 * refetching prayer times on leaving, with and without a network, and the feedback, share,
 * tutorial and About entries.
 */
package com.valrarix.sunnah.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.host.DeviceHost;
import com.valrarix.sunnah.services.LocationUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Set by start and used by every helper below, so each test calls start before anything else.
     */
    DeviceHost host;
    MainActivity main;

    /** First start in Lahore: the tutorial closed, then Home's location prompt answered. */
    void start(boolean update) throws InterruptedException {
        // Waits for the stub server before the app makes any request.
        StubServer.awaitReady();
        host = new DeviceHost();
        host.giveFix(31.5204, 74.3587, "Lahore", "Pakistan");
        host.launch(StartScreen.class);
        host.front().findViewById(R.id.back_textview).performClick();
        host.closeFinished();
        main = (MainActivity) host.front();
        // Yes lets Home store the location and fetch prayer data, so the tests that read prayer
        // times, table names or weather start with true; no leaves the defaults.
        answer(update ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        host.runStarted();
    }

    /** Home's settings tile. */
    SettingsActivity openSettings() {
        main.findViewById(R.id.settings).performClick();
        host.runStarted();
        // The screen the tile started is read from the front after host.runStarted.
        return (SettingsActivity) host.front();
    }

    void leave(SettingsActivity settings) {
        settings.findViewById(R.id.back_imageview).performClick();
        host.closeFinished();
    }

    /** A button of the alert shown last. */
    void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Settles the host after every dialog answer, so the next assertion sees what the answer
        // caused.
        host.settle();
    }

    /**
     * The choice dialog's radio group; a child's index is its position in the shown list.
     */
    static RadioGroup choices() {
        return (RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radio_group);
    }

    static boolean checked(int choice) {
        return ((RadioButton) choices().getChildAt(choice)).isChecked();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int image(Activity activity, int id) {
        // The drawable resource the image was created from, through the Robolectric shadow, so
        // toggle images compare as R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Implicit activity intents only resolve to filters with the default category, so every filter
     * built here gets it; a null scheme or type is left out.
     */
    static IntentFilter handles(String action, String scheme, String type) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) filter.addDataScheme(scheme);
        if (type != null) filter.addDataType(type);
        return filter;
    }

    @Test
    public void locateMeAsksForPermissionThenShowsAndStoresTheCityOfTheFix() throws Exception {
        start(false);
        SettingsActivity settings = openSettings();
        // Both location permissions are denied first, so Locate me has to ask for them.
        shadowOf(host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Karachi is the fix waiting once permission is given; Lahore stays stored until then.
        host.giveFix(24.8607, 67.0011, "Karachi", "Pakistan");

        settings.findViewById(R.id.city_name_textview).performClick();
        assertEquals(Arrays.asList("Locate me?", "No", "Yes"), DeviceHost.dialogTexts());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Refusing the request shows the permissions toast and keeps the stored city as Lahore.
        host.answerPermissions(settings, false);
        assertEquals("Allow app to use Location and Internet in permissions settings.", ShadowToast.getTextOfLatestToast());
        assertEquals("Lahore, Pakistan", SaveData.getCurrentCity());

        // The image beside the city opens the same prompt as its text.
        settings.findViewById(R.id.city_name_imageview).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        host.answerPermissions(settings, true);
        assertEquals("Karachi, Pakistan", text(settings, R.id.city_name_textview));
        assertEquals("Karachi, Pakistan", SaveData.getCurrentCity());
        // Coordinates are stored as floats, so a delta of 0 requires exactly 24.8607f.
        assertEquals(24.8607f, SaveData.getLatitude(), 0);
        assertEquals(67.0011f, SaveData.getLongitude(), 0);
    }

    @Test
    public void locateMeSendsTheUserToTurnOnWifiAndThenLocation() throws Exception {
        start(false);
        SettingsActivity settings = openSettings();
        WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        LocationManager location = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        // With WiFi and GPS both off, Locate me asks for WiFi first and only then for location.
        wifi.setWifiEnabled(false);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        settings.findViewById(R.id.city_name_textview).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Turn on WiFi?", "No", "Yes"), DeviceHost.dialogTexts());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());
        wifi.setWifiEnabled(true);
        // Coming back from the WiFi settings shows a wait dialog; six seconds later the location
        // prompt follows.
        host.comeBack(settings);
        assertEquals(Arrays.asList("Just a moment", "Please wait..."), DeviceHost.dialogTexts());
        host.passTime(6000);
        assertEquals(Arrays.asList("Turn on location service?", "No", "Yes"), DeviceHost.dialogTexts());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        host.comeBack(settings);
        // Coming back with GPS on shows a wait for location, which ends once a fix arrives and the
        // time passes.
        assertEquals(Arrays.asList("Please Wait", "Waiting for Location Services."), DeviceHost.dialogTexts());
        // GPS, now on, finds the device in Karachi while the screen waits
        host.giveFix(24.8607, 67.0011, "Karachi", "Pakistan");
        host.passTime(6000);
        assertTrue(DeviceHost.dialogTexts().isEmpty());
        assertEquals("Karachi, Pakistan", text(settings, R.id.city_name_textview));
        assertEquals("Karachi, Pakistan", SaveData.getCurrentCity());
    }

    @Test
    public void openingSettingsShowsAndStoresTheDevicesPlace() throws Exception {
        start(false);
        // The fix changes before settings opens, so opening alone shows and stores Karachi.
        host.giveFix(24.8607, 67.0011, "Karachi", "Pakistan");
        SettingsActivity settings = openSettings();
        assertEquals("Karachi, Pakistan", text(settings, R.id.city_name_textview));
        assertEquals("Karachi, Pakistan", SaveData.getCurrentCity());
        assertEquals(24.8607f, SaveData.getLatitude(), 0);
        assertEquals(67.0011f, SaveData.getLongitude(), 0);
    }

    @Test
    public void withNoCachedFixSettingsShowsTheFirstLiveFixAndTheUpdatesEnd() throws Exception {
        start(false);
        LocationManager location = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        // Clears the last known location of every provider, so only a live fix can supply a place.
        for (String provider : location.getAllProviders())
            shadowOf(location).setLastKnownLocation(provider, null);
        main.findViewById(R.id.settings).performClick();
        // Builds the screen from the intent the tile started, so that the location service it
        // started can be run by hand below.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(host.app).getNextStartedActivity()).setup().get();
        // As the OS runs it: on the service's own thread, which quits when the service is done
        ServiceController<LocationUpdateService> service = Robolectric.buildService(LocationUpdateService.class,
                shadowOf(host.app).getNextStartedService()).create().startCommand(0, 1);
        // Passes only once the service has stopped itself; waitFor reports whether that happened.
        assertTrue(host.waitFor(() -> shadowOf(service.get()).isStoppedBySelf()));
        service.destroy();

        // The first live fix arrives after the service stopped, yet the screen still shows and
        // stores it.
        host.giveFix(24.8607, 67.0011, "Karachi", "Pakistan");
        host.settle();
        assertEquals("Karachi, Pakistan", text(settings, R.id.city_name_textview));
        assertEquals("Karachi, Pakistan", SaveData.getCurrentCity());
        // The service's location listener is no longer registered, so the updates have ended.
        assertFalse(shadowOf(location).getLocationUpdateListeners().contains(service.get().locationListener));
    }

    @Test
    public void dateAdjustmentIsChosenSavedAndShown() throws Exception {
        start(false);
        SettingsActivity settings = openSettings();
        assertEquals("0 Day", text(settings, R.id.adjusted_days_textview));

        settings.findViewById(R.id.adjusted_days_textview).performClick();
        // Five choices where index = adjustment + 2: index 2 is 0 days, index 4 stores +2 and
        // index 1 stores −1.
        assertEquals(Arrays.asList("Select days to adjust", "-2 Days", "-1 Day", "0 Day", "+1 Day", "+2 Days"), DeviceHost.dialogTexts());
        assertTrue(checked(2));
        choices().getChildAt(4).performClick();
        assertTrue(DeviceHost.dialogTexts().isEmpty());
        assertEquals(2, SaveData.getDateAdjustment());
        assertEquals("+2 Days", text(settings, R.id.adjusted_days_textview));

        settings.findViewById(R.id.adjusted_days_imageview).performClick();
        // Reopening checks the stored choice, which is now index 4.
        assertTrue(checked(4));
        choices().getChildAt(1).performClick();
        assertEquals(-1, SaveData.getDateAdjustment());
        assertEquals("-1 Day", text(settings, R.id.adjusted_days_textview));
    }

    @Test
    public void temperatureUnitTogglesAndHomeWeatherShowsIt() throws Exception {
        start(true);
        SettingsActivity settings = openSettings();
        // Fahrenheit is the starting unit; one click stores "C" and swaps the image.
        assertEquals(R.drawable.temp_farehn, image(settings, R.id.temperature_toggle_imageview));
        settings.findViewById(R.id.temperature_toggle_imageview).performClick();
        assertEquals("C", SaveData.getPreferredWeatherUnit());
        assertEquals(R.drawable.temp_celcius, image(settings, R.id.temperature_toggle_imageview));
        leave(settings);
        // Home is brought back so it redraws the forecast, whose first temperature must end in the
        // chosen unit's sign.
        host.comeBack(main);
        assertTrue(text(main, R.id.day1_tmp).endsWith(main.getString(R.string.degree_celsius)));

        settings = openSettings();
        assertEquals(R.drawable.temp_celcius, image(settings, R.id.temperature_toggle_imageview));
        settings.findViewById(R.id.temperature_toggle_imageview).performClick();
        assertEquals("F", SaveData.getPreferredWeatherUnit());
        assertEquals(R.drawable.temp_farehn, image(settings, R.id.temperature_toggle_imageview));
        leave(settings);
        host.comeBack(main);
        assertTrue(text(main, R.id.day1_tmp).endsWith(main.getString(R.string.degree_farenheit)));
    }

    @Test
    public void prayerToggleEnablesAndDisablesTheMethodAndSchoolChoices() throws Exception {
        start(false);
        SettingsActivity settings = openSettings();
        int[] choices = {R.id.calculation_method_textview, R.id.calculation_method_imageview, R.id.school_textview, R.id.school_imageview};
        for (int choice : choices)
            assertFalse(settings.findViewById(choice).isEnabled());
        // Choices start disabled with the toggle_off image while the stored flag is true; one
        // click stores false, shows toggle_on and enables them.
        assertEquals(R.drawable.toggle_off, image(settings, R.id.prayer_toggle_imageview));

        settings.findViewById(R.id.prayer_toggle_imageview).performClick();
        assertFalse(SaveData.getPrayerToggle());
        assertEquals(R.drawable.toggle_on, image(settings, R.id.prayer_toggle_imageview));
        for (int choice : choices)
            assertTrue(settings.findViewById(choice).isEnabled());

        settings.findViewById(R.id.prayer_toggle_imageview).performClick();
        assertTrue(SaveData.getPrayerToggle());
        for (int choice : choices)
            assertFalse(settings.findViewById(choice).isEnabled());
    }

    @Test
    public void calculationMethodIsChosenSavedAndShown() throws Exception {
        start(false);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.prayer_toggle_imageview).performClick();
        // The toggle was clicked first, so the method choices are enabled; ISNA, index 2, is the
        // default method.
        assertEquals("Islamic Society of North America (ISNA)", text(settings, R.id.calculation_method_textview));

        settings.findViewById(R.id.calculation_method_textview).performClick();
        // Some choices begin with a space, and the list is compared exactly, spaces included.
        assertEquals(Arrays.asList("Select Calculation Method", "Shia Ithna-Ashari", "University of Islamic Sciences Karachi",
                "Islamic Society of North America (ISNA)", " Muslim World League (MWL)", " Umm al-Qura, Makkah",
                " Egyptian General Authority of Survey", "Institute of Geophysics, University of Tehran"), DeviceHost.dialogTexts());
        assertTrue(checked(2));
        // Indexes 0 to 5 store the method of the same number, so index 1 stores 1.
        choices().getChildAt(1).performClick();
        assertTrue(DeviceHost.dialogTexts().isEmpty());
        assertEquals(1, SaveData.getCalculationMethod());
        assertEquals("University of Islamic Sciences Karachi", text(settings, R.id.calculation_method_textview));

        // "none" (6) has no choice, so the last choice is method 7
        settings.findViewById(R.id.calculation_method_imageview).performClick();
        choices().getChildAt(6).performClick();
        assertEquals(7, SaveData.getCalculationMethod());
        assertEquals("Institute of Geophysics, University of Tehran", text(settings, R.id.calculation_method_textview));
    }

    @Test
    public void schoolIsChosenSavedAndShown() throws Exception {
        start(false);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.prayer_toggle_imageview).performClick();
        // Shafii is index 0 and school 0; Hanafi is index 1 and school 1.
        assertEquals("Shafii", text(settings, R.id.school_textview));

        settings.findViewById(R.id.school_imageview).performClick();
        assertEquals(Arrays.asList("Select School of Thought", "Shafii", "Hanafi"), DeviceHost.dialogTexts());
        assertTrue(checked(0));
        choices().getChildAt(1).performClick();
        assertTrue(DeviceHost.dialogTexts().isEmpty());
        assertEquals(1, SaveData.getSchool());
        assertEquals("Hanafi", text(settings, R.id.school_textview));
    }

    @Test
    public void leavingAfterTheSchoolChangedFetchesAgainAndHomeShowsTheNewTimes() throws Exception {
        start(true);
        assertEquals("_LahorePakistan_0_2", SaveData.getTableName());
        // Kept to prove the Asr time changes after the school does.
        String shafiiAsr = text(main, R.id.asr_time);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.prayer_toggle_imageview).performClick();
        settings.findViewById(R.id.school_textview).performClick();
        choices().getChildAt(1).performClick();
        // Clears earlier toasts, so the check below sees only the one from leaving.
        ShadowToast.reset();

        leave(settings);
        // Leaving after a school change refetches into a table renamed with school 1; Home then
        // shows the new Asr.
        assertEquals("Updating app data...", ShadowToast.getTextOfLatestToast());
        assertEquals("_LahorePakistan_1_2", SaveData.getTableName());
        assertNotEquals(shafiiAsr, SaveData.getAsr());
        assertEquals(SaveData.getAsr(), text(main, R.id.asr_time));
    }

    @Test
    public void tableIsNamedByCityWithoutSpacesCommasAndHyphensThenSchoolAndMethod() throws Exception {
        start(false);
        // Winston-Salem, United States becomes "WinstonSalemUnitedStates": hyphens, commas and
        // spaces are removed before the school and method are added.
        host.giveFix(36.0999, -80.2442, "Winston-Salem", "United States");
        leave(openSettings());
        assertEquals("_WinstonSalemUnitedStates_0_2", SaveData.getTableName());

        // Nothing in the name changed, so leaving again fetches nothing
        SettingsActivity settings = openSettings();
        // The temperature unit is not part of the table name, so leaving after only this change
        // shows no update toast.
        settings.findViewById(R.id.temperature_toggle_imageview).performClick();
        ShadowToast.reset();
        leave(settings);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void leavingWithoutANetworkMarksTheUpdatePendingForTheNextStart() throws Exception {
        start(true);
        String shafiiAsr = text(main, R.id.asr_time);
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is kept so it can be restored for the next start.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.prayer_toggle_imageview).performClick();
        settings.findViewById(R.id.school_textview).performClick();
        choices().getChildAt(1).performClick();

        leave(settings);
        // Without a network, leaving shows the error toast, marks the update as pending and keeps
        // the old table name.
        assertEquals("Update error, no network connection", ShadowToast.getTextOfLatestToast());
        assertTrue(SaveData.getIsUpdatePending());
        assertEquals("_LahorePakistan_0_2", SaveData.getTableName());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A new start with the network back runs the pending update: the flag clears, the table
        // takes school 1, and Home shows the new Asr.
        host.launch(StartScreen.class);
        main = (MainActivity) host.front();
        assertFalse(SaveData.getIsUpdatePending());
        assertEquals("_LahorePakistan_1_2", SaveData.getTableName());
        assertNotEquals(shafiiAsr, SaveData.getAsr());
        assertEquals(SaveData.getAsr(), text(main, R.id.asr_time));
    }

    @Test
    public void feedbackOpensTheStorePageOrElseItsWebAddress() throws Exception {
        start(false);
        SettingsActivity settings = openSettings();
        // With activity checking on, starting an intent no installed package can handle throws, so
        // while only a web handler exists, feedback falls back to the web address.
        shadowOf(host.app).checkActivities(true);
        host.install("com.android.browser", handles(Intent.ACTION_VIEW, "http", null));

        settings.findViewById(R.id.feedback_imageview).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.valrarix.sunnah",
                shadowOf(host.app).getNextStartedActivity().getDataString());

        // Once a store handler is installed, feedback opens the store page through the market
        // scheme.
        host.install("com.android.vending", handles(Intent.ACTION_VIEW, "market", null));
        settings.findViewById(R.id.feedack_textview).performClick();
        assertEquals("market://details?id=com.valrarix.sunnah", shadowOf(host.app).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareOffersTheMessagingAppsOnTheDevice() throws Exception {
        start(false);
        SettingsActivity settings = openSettings();
        // This send handler alone does not count as a sharing app, so the toast appears and the
        // package is not offered in the chooser later.
        host.install("com.example.notes", handles(Intent.ACTION_SEND, null, "text/plain"));
        settings.findViewById(R.id.share_textview).performClick();
        assertEquals("No sharing platform found", ShadowToast.getTextOfLatestToast());

        host.install("com.whatsapp", handles(Intent.ACTION_SEND, null, "text/plain"));
        host.install("com.facebook.katana", handles(Intent.ACTION_SEND, null, "text/plain"));
        settings.findViewById(R.id.share_imageview).performClick();
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser names one target in its intent extra and the other in its initial intents;
        // the packages are compared as a set because their order is not fixed.
        assertEquals("Choose app to share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        assertEquals(new HashSet<>(Arrays.asList("com.whatsapp", "com.facebook.katana")),
                new HashSet<>(Arrays.asList(first.getPackage(), ((Intent) others[0]).getPackage())));
        String text = first.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("A comprehensive knowlegde base for Islamic teachings"));
        assertTrue(text.endsWith("\nDownload Sunnah Pro for Android from Google Play : www.app-publisher.example"));
    }

    @Test
    public void tutorialPagesThroughItsNinePages() throws Exception {
        start(false);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.tutorial_textview).performClick();
        host.runStarted();
        TutorialActivity tutorial = (TutorialActivity) host.front();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.viewpager);
        String[] titles = {"The Home Tab", "Kaaba Direction", "Mosque Locator", "Hijri Calendar", "Zakat Calculator",
                "Daily-Monthly Prayer Times", "Islamic Event Reminders", "In-detail Content", "Interactive Guides"};
        for (int page = 0; page < titles.length; page++) {
            pager.setCurrentItem(page);
            host.settle();
            // The adapter returns the fragment of the page now shown, whose title is compared.
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
            assertEquals(titles[page], ((TextView) shown.getView().findViewById(R.id.title_textview)).getText().toString());
        }
        // The pager clamps an index past the last page, so asking for 9 stays on 8.
        pager.setCurrentItem(9);
        assertEquals(8, pager.getCurrentItem());

        tutorial.findViewById(R.id.back_textview).performClick();
        host.closeFinished();
        // The tutorial's back button returns to settings.
        assertEquals(settings, host.front());
    }

    @Test
    public void aboutShowsItsPage() throws Exception {
        start(false);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.aboutus_imageview).performClick();
        host.runStarted();
        AboutUsActivity about = (AboutUsActivity) host.front();
        // The first three visible texts are the back button, the heading and the app name; the
        // fourth begins the description.
        assertEquals(Arrays.asList("Back", "About Us", about.getString(R.string.app_name)),
                DeviceHost.visibleTexts(about).subList(0, 3));
        assertTrue(DeviceHost.visibleTexts(about).get(3).startsWith("This app helps with a Muslim's day."));

        about.findViewById(R.id.back_textview).performClick();
        host.closeFinished();
        assertEquals(settings, host.front());
    }
}
