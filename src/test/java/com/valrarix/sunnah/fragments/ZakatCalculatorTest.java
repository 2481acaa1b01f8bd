/*
 * Tests the zakat calculator in the tools screen in three ways. First, it types amounts into the
 * four fields while offline, so the stored default metal prices apply, and reads the payable text.
 * Second, it opens the calculator through the app's first start while every network connection is
 * dropped, then checks the no-network text and that the stored prices did not change. Third, it
 * calls getPrice on small HTML snippets. The network test swaps the JVM-wide default ProxySelector
 * and adds a listener to the shared Volley queue, and puts both back in a finally block.
 */
package com.valrarix.sunnah.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.StartScreen;
import com.valrarix.sunnah.activities.ToolsScreen;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.host.DeviceHost;
import com.valrarix.sunnah.services.NetworkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZakatCalculatorTest {

    /**
     * Set by the test before calculate() is used.
     */
    private ToolsScreen tools;

    /**
     * Fills the gold, silver, assets and cash fields, submits, and returns the result text; an
     * empty string leaves that field blank.
     */
    private String calculate(String gold, String silver, String assets, String cash) {
        ((EditText) tools.findViewById(R.id.gold_text)).setText(gold);
        ((EditText) tools.findViewById(R.id.silver_text)).setText(silver);
        ((EditText) tools.findViewById(R.id.assets_text)).setText(assets);
        ((EditText) tools.findViewById(R.id.cash_text)).setText(cash);
        tools.findViewById(R.id.submit_button).performClick();
        return ((TextView) tools.findViewById(R.id.zakat_payable)).getText().toString();
    }

    @Test
    public void goldAloneMeetsTheGoldThresholdAndAnyMixTheSilverOne() {
        // No network: the stored default prices, gold 1336.80 and silver 19.40 an ounce
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The toolName extra picks the zakat calculator among the tools screen's tools.
        tools = Robolectric.buildActivity(ToolsScreen.class, new Intent().putExtra("toolName", "zakat")).setup().get();

        // Gold threshold 1336.80 x 3.084708 = 4123.64
        assertEquals("$104", calculate("3.084708", "", "", ""));
        // 3.08 ounces is worth 4117.34, which is under the gold threshold.
        assertEquals("Zakat is not due.", calculate("3.08", "", "", ""));
        assertEquals("Zakat is not due.", calculate("1", "", "", ""));
        // Silver threshold 19.40 x 21.592957 = 418.90, for gold with anything else
        assertEquals("$34", calculate("1", "", "", "1"));
        assertEquals("$11", calculate("", "", "", "418.91"));
        // 18.9 + 400 = 418.9 stays just under the silver threshold, so the result shows $0 and a
        // toast says zakat is not due.
        assertEquals("$0", calculate("", "", "18.9", "400"));
        assertEquals("Zakat is not due.", ShadowToast.getTextOfLatestToast());
        // With every field empty the result is also $0, and a toast asks for a valid amount.
        assertEquals("$0", calculate("", "", "", ""));
        assertEquals("Enter a valid amount", ShadowToast.getTextOfLatestToast());
    }

    /** First start: the tutorial closed, the location prompt put off, then the Home tile. */
    private static Activity openZakatCalculator(DeviceHost host) {
        host.launch(StartScreen.class);
        host.front().findViewById(R.id.back_textview).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.front().findViewById(R.id.zakat).performClick();
        // Opens the activity the tile started, which front() then returns.
        host.runStarted();
        return host.front();
    }

    @Test
    public void unreachablePricePagesShowNoNetworkAndKeepTheDefaultPrices() throws Exception {
        DeviceHost host = new DeviceHost();
        // The device is on a network that drops every connection.
        ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                try (Socket connection = dropping.accept()) {
                } catch (IOException e) {
                    // accept() throws once the socket is closed in the finally block, which ends
                    // this thread.
                    return;
                }
            }
        }).start();
        ProxySelector proxies = ProxySelector.getDefault();
        // Connections that ask the default ProxySelector now go to the dropping server as their
        // proxy; the old selector is kept so it can be put back.
        ProxySelector.setDefault(ProxySelector.of((InetSocketAddress) dropping.getLocalSocketAddress()));
        AtomicInteger finished = new AtomicInteger();
        // Counts finished requests to the price pages, failed ones included; the test waits for
        // two of them.
        RequestQueue.RequestFinishedListener<Object> counter = request -> {
            if (request.getUrl().contains("-price.php")) finished.incrementAndGet();
        };
        NetworkController.getInstance(host.app).getRequestQueue().addRequestFinishedListener(counter);
        try {
            Activity tools = openZakatCalculator(host);
            // waitFor returns false after 20 s of real time, so the test fails instead of hanging.
            assertTrue(host.waitFor(() -> finished.get() == 2));
            assertEquals("No network.", ((TextView) tools.findViewById(R.id.zakat_payable)).getText().toString());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            ProxySelector.setDefault(proxies);
            dropping.close();
            NetworkController.getInstance(host.app).getRequestQueue().removeRequestFinishedListener(counter);
        }
        // Checked after cleanup: the failed requests left the stored default prices unchanged.
        assertEquals(1336.80f, SaveData.getLastGoldRate(), 0);
        assertEquals(19.40f, SaveData.getLastSilverRate(), 0);
    }

    @Test
    public void priceIsReadFromTheSeventhCharacterToTheNextTag() {
        ZakatCalculator calculator = new ZakatCalculator();
        // "<span>" is six characters, so reading starts right after it and stops at the next '<'.
        assertEquals("2,331.40", calculator.getPrice("<span>2,331.40</span>"));
        // The line breaks around the number are dropped.
        assertEquals("29.52", calculator.getPrice("<span>\n29.52\n</span>"));
        // With a three-character tag, the seventh character lies past the number and no '<'
        // follows it, so the result is empty.
        assertEquals("", calculator.getPrice("<b>9</b>"));
    }
}
