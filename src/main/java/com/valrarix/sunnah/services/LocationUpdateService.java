package com.valrarix.sunnah.services;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.utils.UniversalHelper;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class LocationUpdateService extends IntentService {
    private static final boolean isServiceRunning = false;
    LocationManager locationManager;
    /**
     * Broadcast action carrying latitude, longitude and city extras. setPackage limits delivery to
     * this app.
     */
    public final static String LOCATION_MESSAGE = "com.valrarix.sunnah.MESSAGE_LOCATION";
    Bundle bundle;

    public LocationUpdateService() {
        super("LocationUpdateService");

    }

    public LocationUpdateService(String name) {
        super(name);
    }

    public static boolean isServiceRunning() {
        return isServiceRunning;
    }

    /**
     * When GPS is absent or off, the worker thread sleeps 3 s before the lookup. An interrupt is
     * logged and the lookup still runs.
     */
    @Override
    protected void onHandleIntent(Intent workIntent) {
        //Give GPS some time before looking up the location
        if(!isGpsEnabled()){
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        }
        locationTask();
    }

    boolean isGpsEnabled(){
        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // The provider must exist before isProviderEnabled is asked, so a device without GPS
        // returns false.
        if(locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            return true;
        }
        else
            return false;
    }

    public void locationTask(){
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // The denial branch runs only when fine location is denied and either coarse location or
        // internet is also denied. Fine location alone is enough; coarse location alone also needs
        // internet.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)){
            Toast.makeText(this, "Location permissions not allowed", Toast.LENGTH_LONG).show();
        }else {
            // Cached fixes are tried from GPS, then network, then passive. The first non-null one
            // is used. GPS and passive need fine location; with coarse alone only network is asked.
            boolean fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            Location thisLoc = fine ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if(thisLoc== null){
                thisLoc = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (thisLoc == null && fine) {
                thisLoc = locationManager
                        .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }

            if(thisLoc!=null) {

                Intent intent = new Intent(LOCATION_MESSAGE);
                intent.setPackage(getPackageName());
                intent.putExtra("latitude", thisLoc.getLatitude());
                intent.putExtra("longitude", thisLoc.getLongitude());

                SaveData.with(this);
                String city = UniversalHelper.getCityCountry(thisLoc.getLatitude(), thisLoc.getLongitude(), this);
                SaveData.setCurrentCity(city);
                // Coordinates are stored as float, which keeps about 7 significant digits:
                // 51.123456789 becomes roughly 51.12346.
                SaveData.setLatitude((float) thisLoc.getLatitude());
                SaveData.setLongitude((float) thisLoc.getLongitude());
                intent.putExtra("city", city);
                sendBroadcast(intent);
                stopSelf();
            }else{
                // With no cached fix, live updates from network (and GPS with fine location) are
                // requested with zero minimum time and distance, on the main looper, since this
                // worker's looper quits once the intent is handled. The listener removes them and
                // stops the service on its first fix.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
                if (fine)
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
            }

        }

    }

    /**
     * The first live fix is broadcast with the same extras as a cached one plus the provider. It
     * is also saved to SaveData, and then the updates are removed and the service stops.
     */
    public LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            Intent intent = new Intent(LOCATION_MESSAGE);
            intent.setPackage(getPackageName());
            intent.putExtra("latitude", location.getLatitude());
            intent.putExtra("longitude", location.getLongitude());
            intent.putExtra("provider", location.getProvider());

            SaveData.with(LocationUpdateService.this);
            String city = UniversalHelper.getCityCountry(location.getLatitude(), location.getLongitude(), LocationUpdateService.this);
            SaveData.setCurrentCity(city);
            SaveData.setLatitude((float) location.getLatitude());
            SaveData.setLongitude((float) location.getLongitude());
            intent.putExtra("city", city);
            sendBroadcast(intent);
            locationManager.removeUpdates(this);
            stopSelf();
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    };

}
