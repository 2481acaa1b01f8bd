package com.valrarix.sunnah.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder under Robolectric: it answers every lookup with the place the host set,
 * whichever Geocoder instance the app creates.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
    private static Address place;

    /** One address line that holds the whole address, and the city as locality, as a device's geocoder gives it. */
    public static void answer(String city, String country) {
        place = new Address(Locale.getDefault());
        place.setAddressLine(0, "Main Road, " + city + ", " + country);
        place.setLocality(city);
        place.setCountryName(country);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> addresses = new ArrayList<>();
        if (place != null) {
            place.setLatitude(latitude);
            place.setLongitude(longitude);
            addresses.add(place);
        }
        return addresses;
    }

    @Resetter
    public static void reset() {
        place = null;
    }
}
