package com.valrarix.sunnah.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.ToolsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZakatCalculatorTest {

    private ToolsScreen tools;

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
        tools = Robolectric.buildActivity(ToolsScreen.class, new Intent().putExtra("toolName", "zakat")).setup().get();

        // Gold threshold 1336.80 x 3.084708 = 4123.64
        assertEquals("$104", calculate("3.084708", "", "", ""));
        assertEquals("Zakat is not due.", calculate("3.08", "", "", ""));
        assertEquals("Zakat is not due.", calculate("1", "", "", ""));
        // Silver threshold 19.40 x 21.592957 = 418.90, for gold with anything else
        assertEquals("$34", calculate("1", "", "", "1"));
        assertEquals("$11", calculate("", "", "", "418.91"));
        assertEquals("$0", calculate("", "", "18.9", "400"));
        assertEquals("Zakat is not due.", ShadowToast.getTextOfLatestToast());
        assertEquals("$0", calculate("", "", "", ""));
        assertEquals("Enter a valid amount", ShadowToast.getTextOfLatestToast());
    }
}
