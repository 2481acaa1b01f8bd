// A plain stand-in for the Play Services class: the type of LocationServices.API.
package com.google.android.gms.common.api;

public class Api {
}
