// A plain stand-in for the Play Services class. Nothing is drawn: the map keeps the markers,
// circles, camera and map type it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraUpdate camera;
    private int mapType = MAP_TYPE_NORMAL;

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        return circle;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public int getMapType() {
        return mapType;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    /** The live list; Circle.remove takes a circle out of it. */
    public List<Circle> getCircles() {
        return circles;
    }

    public CameraUpdate getCamera() {
        return camera;
    }
}
