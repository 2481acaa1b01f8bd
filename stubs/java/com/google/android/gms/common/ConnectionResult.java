// A plain stand-in for the Play Services class: only a parameter type here, never created.
package com.google.android.gms.common;

public class ConnectionResult {
}
