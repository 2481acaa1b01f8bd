/*
 * Drives the Sunnah sections the way a user does: launch, pick the third tab in MainActivity, and
 * tap a section entry to reach a SunnahActivity. Tabs are found as buttons in the horizontal
 * strip, and rows are read from the list of whichever fragment fills content_frame. Expected rows
 * come from the section's CSV asset, so the test checks each tab's list against its data. The
 * public openSection, rows and tap helpers share one DeviceHost. They rely on host.runStarted and
 * host.settle to bring started activities and queued work up before the next lookup.
 */
package com.valrarix.sunnah.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SunnahActivityTest {

    /** Starts the app as the launcher does and opens a section from the Sunnah tab. */
    public static SunnahActivity openSection(DeviceHost host, int entryId) {
        // The app is launched only on the first call, so later calls reuse the MainActivity that
        // is already running.
        if (host.activities.isEmpty())
            host.launch(StartScreen.class);
        // The loop keeps the last MainActivity in host.activities. If there is none, main stays
        // null and the next line throws a NullPointerException.
        MainActivity main = null;
        for (Activity activity : host.activities)
            if (activity instanceof MainActivity) main = (MainActivity) activity;
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // Lets the tab switch finish, so the entry view exists before it is clicked.
        host.settle();
        main.findViewById(entryId).performClick();
        // Brings up the activity that the click started, so host.front() is the new
        // SunnahActivity.
        host.runStarted();
        return (SunnahActivity) host.front();
    }

    /** The rows of the list shown in the section. */
    public static List<String> rows(SunnahActivity section) {
        ListView list = list(section);
        List<String> rows = new ArrayList<>();
        // Each row's view is built from the adapter with no view to reuse, so rows scrolled off
        // screen are read as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.content_button_textview)).getText().toString());
        return rows;
    }

    /** Taps the list row that shows this text, then opens what it starts. */
    public static void tap(DeviceHost host, SunnahActivity section, String row) {
        ListView list = list(section);
        int position = rows(section).indexOf(row);
        // The row text is the failure message, so a missing row is named in the report.
        assertTrue(row, position >= 0);
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible position. The position is passed again as the item id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        host.runStarted();
    }

    private static ListView list(SunnahActivity section) {
        // Always looks up the fragment that currently fills content_frame, so after going down a
        // level this returns the new level's list.
        return section.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listview);
    }

    private static List<Button> tabs(SunnahActivity section) {
        List<Button> tabs = new ArrayList<>();
        // Buttons are collected depth-first in child order, so index 0 is the leftmost tab in the
        // strip.
        collectButtons(section.findViewById(R.id.horizontalScrollView), tabs);
        return tabs;
    }

    private static void collectButtons(View view, List<Button> buttons) {
        if (view instanceof Button)
            buttons.add((Button) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectButtons(((ViewGroup) view).getChildAt(i), buttons);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.content_title)).getText().toString();
    }

    private static boolean highlighted(Button tab) {
        // A tab counts as highlighted when its background was created from the pressed-button
        // drawable.
        return shadowOf(tab.getBackground()).getCreatedFromResId() == R.drawable.button_background_pressed;
    }

    /** The level-2 names under a tab, as the asset lists them, in order and once each. */
    private static List<String> assetRows(Activity activity, String asset, String tab) throws Exception {
        // The asset is read as UTF-8. Each data line needs at least two comma-separated fields:
        // the tab name, then the level-2 name.
        List<String> rows = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(asset), "UTF-8"));
        // The first line is a header and is skipped.
        reader.readLine();
        for (String line; (line = reader.readLine()) != null; ) {
            String[] fields = line.split(",");
            // A name seen again on a later line is not added twice, so the order is that of first
            // appearance. A '|' in the name is compared as '/'.
            if (fields[0].equals(tab) && !rows.contains(fields[1].replace("|", "/")))
                rows.add(fields[1].replace("|", "/"));
        }
        reader.close();
        return rows;
    }

    private static void pressBack(Activity activity) {
        // Both key-down and key-up are sent because the framework handles the back key on the
        // matching key-up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void eachSectionShowsItsTitleAndTabsAndEachTabItsOwnList() throws Exception {
        // Each entry holds the section's view id in MainActivity, the title it must show, and the
        // asset its rows come from.
        Object[][] sections = {
                {R.id.faith_view, "Faith and Beliefs", "faith_and_beliefs.csv"},
                {R.id.ebadat_view, "Worship", "worship.csv"},
                {R.id.ikhlaqo_adaab_view, "Manners and Etiquettes", "manners.csv"},
                {R.id.masnoondua_oizkar_view, "Supplications and Remembrance", "supplication.csv"},
                {R.id.siratun_nabi_view, "Bio of the Prophet (PBUH) and Companions", "bio_of_prophet.csv"},
                {R.id.gunaho_taubah_view, "Sins and Repentance", "sins_and_repentance.csv"},
                {R.id.perfectioNand_excellence, "Perfection and Excellence", "perfection_and_excellence.csv"}};
        // One host serves all seven sections, so each openSection reuses the MainActivity that is
        // already running.
        DeviceHost host = new DeviceHost();
        for (Object[] entry : sections) {
            SunnahActivity section = openSection(host, (Integer) entry[0]);
            assertEquals(entry[1], title(section));
            List<Button> tabs = tabs(section);
            assertTrue(entry[1] + " has tabs", tabs.size() >= 2);
            for (Button tab : tabs)
                assertTrue(tab.isShown());
            assertTrue(highlighted(tabs.get(0)));
            // Before any tab is clicked, the first tab is the one selected and its rows are shown.
            assertEquals(assetRows(section, (String) entry[2], tabs.get(0).getText().toString()), rows(section));

            // Going from the last tab down to the first makes the first click move away from the
            // default tab, and ends back on tab 0.
            for (int i = tabs.size() - 1; i >= 0; i--) {
                tabs.get(i).performClick();
                host.settle();
                List<String> expected = assetRows(section, (String) entry[2], tabs.get(i).getText().toString());
                assertFalse(tabs.get(i).getText().toString(), expected.isEmpty());
                assertEquals(expected, rows(section));
                for (Button tab : tabs)
                    assertEquals(tab == tabs.get(i), highlighted(tab));
                // Besides the adapter's contents, every expected row must also be on screen as
                // visible text.
                assertTrue(DeviceHost.visibleTexts(section).containsAll(expected));
            }
            // Finishing the section lets the next openSection work from MainActivity again.
            section.finish();
        }
    }

    @Test
    public void rowsLeadDownToTheContentAndBackWalksUpAndLeaves() {
        DeviceHost host = new DeviceHost();
        SunnahActivity section = openSection(host, R.id.siratun_nabi_view);
        // Index 1 selects the second tab, where "Life in Makkah" is listed.
        tabs(section).get(1).performClick();
        host.settle();
        // The strip view is kept for the whole walk, so its visibility can be checked at each
        // level.
        View strip = section.findViewById(R.id.horizontalScrollView);

        tap(host, section, "Life in Makkah");
        assertEquals("Life in Makkah", title(section));
        assertEquals(Arrays.asList("Before Prophethood", "After Prophethood"), rows(section));
        // Below the top level the tab strip is hidden.
        assertFalse(strip.isShown());
        tap(host, section, "Before Prophethood");
        assertEquals(Arrays.asList("Early Years", "Young Man"), rows(section));
        tap(host, section, "Early Years");
        assertEquals(Arrays.asList("Birth in the Year of the Elephant", "Childhood in the Desert"), rows(section));
        tap(host, section, "Childhood in the Desert");
        ContentActivity content = (ContentActivity) host.front();
        assertEquals("Childhood in the Desert", title(content));
        // ContentActivity's own back key returns to the section, and the list is still at the
        // level it was left on.
        content.findViewById(R.id.content_back_key).performClick();
        assertEquals(section, host.front());
        assertEquals(Arrays.asList("Birth in the Year of the Elephant", "Childhood in the Desert"), rows(section));

        // Back inside the section goes up one level instead of leaving it.
        pressBack(section);
        host.settle();
        assertEquals(Arrays.asList("Early Years", "Young Man"), rows(section));
        // The section's on-screen back key also goes up one level, like the back key.
        section.findViewById(R.id.content_back_key).performClick();
        host.settle();
        assertEquals(Arrays.asList("Before Prophethood", "After Prophethood"), rows(section));
        assertEquals("Life in Makkah", title(section));
        pressBack(section);
        host.settle();
        // At the top level the section title and the tab strip return, and the activity stays
        // open.
        assertEquals("Bio of the Prophet (PBUH) and Companions", title(section));
        assertTrue(rows(section).contains("Life in Makkah"));
        assertTrue(strip.isShown());
        assertFalse(section.isFinishing());
        // Only back at the top level finishes the section.
        pressBack(section);
        assertTrue(section.isFinishing());
    }

    @Test
    public void aRowWithNothingBelowItOpensItsPagesAtAnyLevel() {
        DeviceHost host = new DeviceHost();
        SunnahActivity section = openSection(host, R.id.siratun_nabi_view);
        // A first-level row with no level below it opens its content page directly.
        tap(host, section, "His Name and Family Line");
        assertEquals("His Name and Family Line", title(host.front()));
        host.front().finish();

        section = openSection(host, R.id.ebadat_view);
        tap(host, section, "Wudu");
        // A level-2 row with no children opens content from the second list.
        tap(host, section, "Things That Break Wudu");
        assertEquals("Things That Break Wudu", title(host.front()));
        host.front().finish();

        section = openSection(host, R.id.siratun_nabi_view);
        tabs(section).get(1).performClick();
        host.settle();
        // The same holds three levels down on the second tab: Life in Makkah, After Prophethood,
        // then The First Revelation.
        tap(host, section, "Life in Makkah");
        tap(host, section, "After Prophethood");
        tap(host, section, "The First Revelation");
        assertEquals("The First Revelation", title(host.front()));
    }
}
