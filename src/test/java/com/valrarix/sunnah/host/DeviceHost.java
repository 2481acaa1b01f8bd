package com.valrarix.sunnah.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.joda.time.DateTimeZone;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Does under Robolectric what the phone's OS does for the app, and no more: grants the
 * permissions, gives the device a position and its geocoder an answer, gives MediaPlayer its
 * media, runs the services and opens the activities the app starts, delivers the minute tick
 * and runs the queued work.
 */
public class DeviceHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /** The activities the app opened, in order; the last is in front. */
    public final List<Activity> activities = new ArrayList<>();
    private final PausedExecutorService background = new PausedExecutorService();

    public DeviceHost() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** The device's position from GPS, and the place its geocoder names there. */
    public void giveFix(double latitude, double longitude, String city, String country) {
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        locationManager.simulateLocation(fix);
        HostGeocoder.answer(city, country);
    }

    /** Opens an activity as the launcher does, then whatever it starts. */
    public <T extends Activity> T launch(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        activities.add(activity);
        runStarted();
        return activity;
    }

    /** The activity in front. */
    public Activity front() {
        for (int i = activities.size() - 1; i >= 0; i--)
            if (!activities.get(i).isFinishing())
                return activities.get(i);
        return null;
    }

    /** Runs the services and opens the activities of this app that were started, until none is left. */
    @SuppressWarnings("unchecked")
    public void runStarted() {
        boolean started = true;
        while (started) {
            settle();
            started = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Class<?> type = ownClass(intent);
                if (type == null) continue;
                started = true;
                if (overridesStart(type))
                    Robolectric.buildService((Class<Service>) type, intent).create().startCommand(0, 1);
                else
                    Robolectric.buildIntentService((Class<IntentService>) type, intent).create().handleIntent();
                settle();
            }
            // Started activities come back newest first; they open oldest first.
            List<Intent> opened = new ArrayList<>();
            while ((intent = shadowOf(app).getNextStartedActivity()) != null)
                opened.add(0, intent);
            for (Intent open : opened) {
                Class<?> type = ownClass(open);
                if (type == null) continue;
                started = true;
                activities.add(Robolectric.buildActivity((Class<Activity>) type, open).setup().get());
                settle();
            }
        }
    }

    /** Taps a view in the expanded notification the app posted under this id. */
    public void tapNotification(int id, int viewId) {
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        notification.bigContentView.apply(app, new FrameLayout(app)).findViewById(viewId).performClick();
        runStarted();
    }

    /** Ends the activities that finished (their back button, finish()), as the OS does. */
    public void closeFinished() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Activity activity : new ArrayList<>(activities))
            if (activity.isFinishing() && !activity.isDestroyed()) {
                instrumentation.callActivityOnPause(activity);
                instrumentation.callActivityOnStop(activity);
                instrumentation.callActivityOnDestroy(activity);
                settle();
            }
        runStarted();
    }

    /** The user leaves an activity for another screen and comes back to it. */
    public void comeBack(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        runStarted();
    }

    /** The user answers the permission request the activity made last. */
    public void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant)
            shadowOf(app).grantPermissions(request.requestedPermissions);
        // The way the OS answers, so the activity may ask again
        Intent answer = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        runStarted();
    }

    /** Another app on the device, whose activity handles what the filter names. */
    public void install(String packageName, IntentFilter filter) {
        ComponentName activity = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** The minute tick the OS sends to the receivers registered for it. */
    public void tick() {
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        runStarted();
    }

    /** Runs queued background and main-thread work until both are idle. */
    public void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100; i++) {
            int ran = background.runAll();
            main.idle();
            if (ran == 0 && main.isIdle() && background.runAll() == 0)
                return;
        }
    }

    /**
     * Waits in real time, at most 20 s, while the replies of web services reach the main thread
     * (Volley delivers there from its own threads), until the condition holds.
     */
    public boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                return false;
            Thread.sleep(20);
            settle();
        }
        return true;
    }

    /** Moves the clock on, running what falls due. */
    public void passTime(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        runStarted();
    }

    /** Sets the device's clock to this time of today, as a user sets it by hand; HostClock.reset() gives the real one back. */
    public void setClock(int hour, int minute) {
        setClock(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())
                + String.format(Locale.US, " %02d:%02d", hour, minute));
    }

    /** Sets the device's time zone, and stops its clock at the local time "yyyy-MM-dd HH:mm" there. */
    public void setClock(String zone, String localTime) {
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        DateTimeZone.setDefault(DateTimeZone.forID(zone));
        setClock(localTime);
    }

    /** Moves the device's stopped clock to the local time "yyyy-MM-dd HH:mm". */
    public void setClock(String localTime) {
        try {
            HostClock.set(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(localTime).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException(localTime, e);
        }
    }

    /** The texts shown on a screen. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts of the dialog shown last, or none when it is closed. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return new ArrayList<>();
        return visibleTexts(dialog.getWindow().getDecorView());
    }

    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    private Class<?> ownClass(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName()))
            return null;
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static boolean overridesStart(Class<?> type) {
        try {
            type.getDeclaredMethod("onStartCommand", Intent.class, int.class, int.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
