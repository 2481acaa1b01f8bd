/*
 * Static helpers for Android screens: applying the bundled NotoSans font to views, rounding
 * doubles, checking for a connected network, and reverse-geocoding coordinates into place names.
 * Both geocoding methods build a Geocoder for the default locale, ask for one result, and fall
 * back to "none" when the lookup fails.
 */
package com.valrarix.sunnah.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class UniversalHelper {

    /**
     * Loads the font from the app's assets on every call, then sets it on each given view.
     */
    public static void setTypeFaceOnTextView(Context context, TextView [] textViews){
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.ttf");
        for(TextView textView : textViews){
            textView.setTypeface(typeFace);
        }
    }

    // rounds to the given number of decimal places
    public static double round(double value, int precision) {
        // Scales up, rounds and scales back: 3.14159 with precision 2 becomes 314.159, which
        // rounds to 314 and gives 3.14.
        int n = (int) Math.pow(10, precision);
        return (double) Math.round(value * n) / n;
    }

    public static void setTypeFaceOnButton(Context context, Button [] buttons){
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "NotoSans-Regular.ttf");
        for(Button button : buttons){
            button.setTypeface(typeFace);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A missing active network gives null NetworkInfo, which counts as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns "none" when the lookup throws an I/O error, returns no address, or returns null.
     * Otherwise it gives address line index 1 (the second line), or the locality when the address
     * has one line, plus the country name.
     */
    public static String getCityCountry(double lat, double lng, Context context){
        String countryAndCity = "none";

        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());

            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);

            String city = addresses.get(0).getAddressLine(1);
            if(city == null) city = addresses.get(0).getLocality();
            String country = addresses.get(0).getCountryName();
            // If both the address line and the locality are null, string concatenation writes
            // "null" into the result.
            countryAndCity = city+", "+country;

        }catch (NullPointerException | IndexOutOfBoundsException | IOException e){}

        return countryAndCity;
    }

    /**
     * Returns "none" when the lookup throws, returns null or returns an empty list; otherwise it
     * returns the first result's country name.
     */
    public static String getCountry(double lat, double lng, Context context){
        String country = "none";

        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());

            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);

            country = addresses.get(0).getCountryName();

        }catch (NullPointerException | IndexOutOfBoundsException | IOException e){}

        return country;
    }
}
