// A plain stand-in for the Play Services fused location API. Fixes come from the platform
// LocationManager of the client's application: the last known GPS (else network) fix at once,
// then every new GPS and network fix, all on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    /**
     * As with the real API, fixes stop once the client is disconnected.
     */
    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        final LocationManager locationManager = locationManager(client);
        final android.location.LocationListener platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (listeners.get(listener) != this)
                    return;
                if (client.isConnected())
                    listener.onLocationChanged(location);
                else
                    removeLocationUpdates(client, listener);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(listener, platformListener);

        Location lastKnown = null;
        for (String provider : PROVIDERS) {
            if (!locationManager.getAllProviders().contains(provider))
                continue;
            if (lastKnown == null)
                lastKnown = locationManager.getLastKnownLocation(provider);
            // The LocationRequest is ignored here, unlike the fused provider, which follows the
            // request's interval and priority; here every update from each present provider is
            // passed on, with no minimum time or distance.
            locationManager.requestLocationUpdates(provider, 0, 0, platformListener, Looper.getMainLooper());
        }
        if (lastKnown != null) {
            final Location location = lastKnown;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    platformListener.onLocationChanged(location);
                }
            });
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platformListener = listeners.remove(listener);
        if (platformListener != null)
            locationManager(client).removeUpdates(platformListener);
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
