/*
 * Declares one callback that receives a boolean visibility flag and a target fragment.
 */
package com.valrarix.sunnah.interfaces;

import android.support.v4.app.Fragment;

public interface OnFragmentStateChange {

    void onStateChanged(boolean isRecyclerViewVisible, Fragment fragmentToControl);
}
