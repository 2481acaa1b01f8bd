// A plain stand-in for the Play Services class: only the default request is used.
package com.google.android.gms.location;

public class LocationRequest {
}
