/*
 * Robolectric tests of the content screen, reached by opening Worship, Wudu and Steps of Wudu
 * through the section helpers in SunnahActivityTest on a DeviceHost. The first test reads each
 * pager page's visible texts and drives real swipes through touch events, checking the progress
 * bar after each move. The second opens the share dialog on the first page and checks which
 * options are greyed out. It then checks the chooser and send intents each option starts, and that
 * cancel starts nothing. Both tests depend on the order of rows and the texts of the bundled Steps
 * of Wudu content.
 */
package com.valrarix.sunnah.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    /**
     * Suffix expected at the end of every shared text; the share assertions compare the whole
     * extra text, so any change here breaks them.
     */
    static final String APP_LINK = "\n\nDownload Sunnah Pro for Android from Google Play: \nhttps://play.google.com/store/apps/details?id=com.valrarix.sunnah";

    /** Worship, Purification, Wudu, Steps of Wudu: three pages. */
    private static ContentActivity openStepsOfWudu(DeviceHost host) {
        // Each tap is resolved by visible text, so the front activity after the last tap is the
        // content screen the cast below expects.
        SunnahActivity section = SunnahActivityTest.openSection(host, R.id.ebadat_view);
        SunnahActivityTest.tap(host, section, "Wudu");
        SunnahActivityTest.tap(host, section, "Steps of Wudu");
        return (ContentActivity) host.front();
    }

    /** The texts on a page that take up room on screen. */
    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views and views with no height add nothing, and neither do their children, so
        // texts inside collapsed rows never show up.
        if (!view.isShown() || view.getHeight() == 0) return texts;
        // Empty text views are skipped, and a parent's text comes before its children's, so the
        // list follows the depth-first order of the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    private static List<String> page(ContentActivity content, int position) {
        ViewPager pager = content.findViewById(R.id.viewpager);
        // Reads the fragment the adapter returns for the position and collects the texts of its
        // view.
        return shownTexts(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView());
    }

    /** Drags the pages from right to left, as a finger does. */
    private static void swipeLeft(DeviceHost host, ViewPager pager) {
        // The drag runs along the middle of the pager from 90% to 10% of its width; with a width
        // of 1000 it goes from x 900 to x 100.
        int y = pager.getHeight() / 2, from = pager.getWidth() * 9 / 10, to = pager.getWidth() / 10;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves, 10 ms apart, each covering a tenth of the distance in integer steps; with
        // width 1000, step 5 lands at 900 + (100 − 900) * 5 / 10 = 500.
        for (int step = 1; step <= 10; step++)
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, y, 0));
        // The finger lifts 110 ms after it went down, at the end point of the drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
        // One second of simulated time passes before the asserts read the current page and the
        // progress.
        host.passTime(1000);
    }

    @Test
    public void onePagePerRowShowingOnlyItsPartsAndSwipingMovesTheProgress() {
        DeviceHost host = new DeviceHost();
        ContentActivity content = openStepsOfWudu(host);
        ViewPager pager = content.findViewById(R.id.viewpager);
        ProgressBar progress = content.findViewById(R.id.progressBar);

        // Three rows give three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // Progress matches (page + 1) * 100 / 3 rounded to the nearest whole number: 33, then 67
        // for 66.67, then 100.
        assertEquals(33, progress.getProgress());
        // Only the first row has Arabic and transliteration parts; the later pages show just a
        // title and description.
        assertEquals(Arrays.asList("Intention and Hands", "Arabic", "بسم الله", "Transliteration", "Bismillah",
                "Description", "Make the intention, say Bismillah and wash both hands three times."), page(content, 0));

        swipeLeft(host, pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(67, progress.getProgress());
        assertEquals(Arrays.asList("Mouth Nose and Face", "Description",
                "Rinse the mouth and nose three times and then wash the face three times."), page(content, 1));

        swipeLeft(host, pager);
        assertEquals(100, progress.getProgress());
        assertEquals(Arrays.asList("Arms Head and Feet", "Description",
                "Wash the arms to the elbows, wipe the head and ears and wash the feet to the ankles."), page(content, 2));
    }

    @Test
    public void shareOffersThePagesTextsGreysOutTheMissingAndSendsTheChosen() {
        DeviceHost host = new DeviceHost();
        // Registers a text/plain send handler, so the share has a target whose package the send
        // intent later names.
        host.install("org.example.messaging", IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
        ContentActivity content = openStepsOfWudu(host);

        content.findViewById(R.id.share_imageview).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Share Arabic text", "Share translation", "Share summary", "Cancel"), DeviceHost.dialogTexts());
        TextView translation = dialog.findViewById(R.id.share_translation_noto);
        // The first page has no translation, so that option and its icon are disabled and its text
        // takes the zakat_stroke colour.
        assertFalse(translation.isEnabled());
        assertFalse(dialog.findViewById(R.id.share_translation_imageview).isEnabled());
        assertEquals(ContextCompat.getColor(content, R.color.zakat_stroke), translation.getCurrentTextColor());
        assertTrue(dialog.findViewById(R.id.share_arabic_noto).isEnabled());
        assertTrue(dialog.findViewById(R.id.share_summary_noto).isEnabled());

        // Choosing the summary closes the dialog and starts a chooser that wraps the send intent.
        // The shared text is the screen title, a colon, a newline, the page's description and then
        // the app link.
        dialog.findViewById(R.id.share_textsummary_imageview).performClick();
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(content.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("org.example.messaging", send.getPackage());
        assertEquals("Steps of Wudu:\nMake the intention, say Bismillah and wash both hands three times." + APP_LINK,
                send.getStringExtra(Intent.EXTRA_TEXT));

        content.findViewById(R.id.share_imageview).performClick();
        // The Arabic option shares the page's Arabic text in place of the description.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_arabic_noto).performClick();
        send = shadowOf(content.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Steps of Wudu:\nبسم الله" + APP_LINK, send.getStringExtra(Intent.EXTRA_TEXT));

        content.findViewById(R.id.share_imageview).performClick();
        // Cancel closes the dialog without starting anything; the earlier started intents were
        // already taken off the queue by getNextStartedActivity, so null here means nothing new.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_cancel_noto).performClick();
        assertTrue(DeviceHost.dialogTexts().isEmpty());
        assertNull(shadowOf(content.getApplication()).getNextStartedActivity());
    }
}
