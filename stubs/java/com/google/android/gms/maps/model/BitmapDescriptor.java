// A plain stand-in for the Play Services class: an icon that is never drawn.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
