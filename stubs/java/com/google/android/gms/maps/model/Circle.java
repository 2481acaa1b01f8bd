// A plain stand-in for the Play Services class: keeps its options; remove() takes it off its map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Circle {
    private final GoogleMap map;
    private final CircleOptions options;

    public Circle(GoogleMap map, CircleOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.getCircles().remove(this);
    }

    public CircleOptions getOptions() {
        return options;
    }
}
