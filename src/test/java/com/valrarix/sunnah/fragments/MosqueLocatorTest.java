/*
 * Tests the mosque locator tool, reached from a first start with a location fix given by
 * DeviceHost. The results come from the stub server's mosque list. The radius dialog swaps the
 * fragment in R.id.toolsFragment for one of four MosqueLocator_* classes, and their private
 * googleMap and distances fields are read by reflection. Further tests cover a place with no
 * mosques nearby and the prompt shown when location is turned off.
 */
package com.valrarix.sunnah.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.StartScreen;
import com.valrarix.sunnah.activities.ToolsScreen;
import com.valrarix.sunnah.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MosqueLocatorTest {

    /** First start: the tutorial closed, the location prompt put off, then the Home tile. */
    private static ToolsScreen openMosqueLocator(DeviceHost host) {
        host.launch(StartScreen.class);
        host.front().findViewById(R.id.back_textview).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.front().findViewById(R.id.mosque).performClick();
        host.runStarted();
        return (ToolsScreen) host.front();
    }

    private static Fragment locator(ToolsScreen tools) {
        // Picking a radius replaces this fragment, so it is looked up again after each pick.
        return tools.getSupportFragmentManager().findFragmentById(R.id.toolsFragment);
    }

    private static Object field(Fragment fragment, String name) throws Exception {
        // getDeclaredField only sees fields declared on the runtime class itself, so each
        // MosqueLocator_* class has to declare googleMap and distances.
        Field field = fragment.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(fragment);
    }

    @Test
    public void findsTheMosquesAroundTheDeviceAndTheRadiusDialogSwitchesLocators() throws Exception {
        StubServer.awaitReady();
        DeviceHost host = new DeviceHost();
        host.giveFix(31.5204, 74.3587, "Lahore", "Pakistan");
        ToolsScreen tools = openMosqueLocator(host);

        // Dialog option, locator, radius in metres, mosques of stubs/data/mosques.txt within it
        Object[][] searches = {{0, MosqueLocator_1500.class, 8000, 12}, {R.id.three, MosqueLocator_3000.class, 16000, 16},
                {R.id.five, MosqueLocator_5000.class, 24000, 20}, {R.id.eight, MosqueLocator_8000.class, 48000, 26},
                {R.id.fifteen, MosqueLocator_1500.class, 8000, 12}};
        for (Object[] search : searches) {
            // Option 0 means no pick, checking the locator that opens by default; the last row
            // goes back to that same class and radius.
            if ((int) search[0] != 0) {
                tools.findViewById(R.id.mosque_locator_spinner).performClick();
                Dialog dialog = ShadowDialog.getLatestDialog();
                dialog.findViewById((int) search[0]).performClick();
                host.runStarted();
                // Picking an option closes the radius dialog.
                assertFalse(dialog.isShowing());
            }
            Fragment fragment = locator(tools);
            assertEquals(search[1], fragment.getClass());
            int found = (int) search[3];

            GoogleMap map = (GoogleMap) field(fragment, "googleMap");
            List<Circle> circles = map.getCircles();
            assertEquals(1, circles.size());
            // The single circle is centred on the fix and must have exactly the radius listed for
            // this locator.
            assertEquals((int) search[2], circles.get(0).getOptions().getRadius(), 0);
            assertEquals(31.5204, circles.get(0).getOptions().getCenter().latitude, 1e-6);
            assertEquals("You are here", map.getMarkers().get(0).getOptions().getTitle());
            // One marker per mosque, plus the "You are here" marker at index 0.
            assertEquals(found + 1, map.getMarkers().size());

            ListView list = (ListView) fragment.getView().findViewById(R.id.mosque_listview);
            ListAdapter adapter = list.getAdapter();
            assertEquals(found, adapter.getCount());
            assertEquals("Masjid Al-Noor", adapter.getItem(0));
            @SuppressWarnings("unchecked")
            List<Integer> distances = (List<Integer>) field(fragment, "distances");
            for (int i = 1; i < found; i++)
                assertTrue(distances.get(i - 1) <= distances.get(i));
            // Distances rise along the list, and even the farthest mosque found, e.g. the 12th
            // within 8000 m, lies inside the radius.
            assertTrue(distances.get(found - 1) <= (int) search[2]);
        }
    }

    @Test
    public void noMosquesFoundFarFromTheListedPlaces() throws Exception {
        StubServer.awaitReady();
        DeviceHost host = new DeviceHost();
        // Reykjavik is far from every listed mosque, so the list is hidden and a message is shown
        // instead.
        host.giveFix(64.1466, -21.9426, "Reykjavik", "Iceland");
        ToolsScreen tools = openMosqueLocator(host);

        View fragmentView = locator(tools).getView();
        assertEquals(View.GONE, fragmentView.findViewById(R.id.mosque_listview).getVisibility());
        assertTrue(DeviceHost.visibleTexts(tools).contains("No mosques found nearby."));
    }

    private static void pickLocator(DeviceHost host, ToolsScreen tools, int option) {
        tools.findViewById(R.id.mosque_locator_spinner).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        host.runStarted();
    }

    /** Location off: each locator asks to turn it on, and waits for it after the settings screen. */
    @Test
    public void onASecondVisitEachLocatorAsksOnItsOwnScreenAndEndsItsWaitOnceLocationIsOn() throws Exception {
        DeviceHost host = new DeviceHost();
        host.giveFix(31.5204, 74.3587, "Lahore", "Pakistan");
        ShadowLocationManager location = shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE));
        // Both providers are off, so every locator finds location disabled.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ToolsScreen tools = openMosqueLocator(host);
        int[] options = {R.id.three, R.id.five, R.id.eight, R.id.fifteen};
        // On the first visit each locator is picked once, before the screen is left with the back
        // key.
        for (int option : options)
            pickLocator(host, tools, option);
        tools.findViewById(R.id.backKey).performClick();
        host.closeFinished();
        host.front().findViewById(R.id.mosque).performClick();
        host.runStarted();
        // The mosque tile opens a new ToolsScreen, and the prompts on this second visit must
        // belong to it.
        tools = (ToolsScreen) host.front();

        for (int option : options) {
            // GPS is switched off again, since the previous round turned it on.
            location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            pickLocator(host, tools, option);
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            Context owner = ask.getContext();
            // The dialog's context may be wrapped, so the wrappers are peeled off until the owning
            // Activity is reached.
            while (!(owner instanceof Activity))
                owner = ((ContextWrapper) owner).getBaseContext();
            assertSame(tools, owner);
            // Yes; in the settings the user turns location on, with no network, and comes back
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            // No active network, so the wait cannot rely on a network fix.
            shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            host.comeBack(tools);
            host.passTime(4000);
            // Four seconds after coming back, the last dialog shown has closed, so the locator has
            // stopped waiting once location is on.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
