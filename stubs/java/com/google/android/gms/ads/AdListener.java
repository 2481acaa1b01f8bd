// A plain stand-in for the Play Services class.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
