// A plain stand-in for the Play Services class: keeps its options and whether its info window
// was shown.
package com.google.android.gms.maps.model;

public class Marker {
    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
