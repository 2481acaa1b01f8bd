/*
 * Walks through the Guide tab from a started main screen. Each of the six guide tiles opens a
 * GuideActivity, whose title, number of tab dots and every ViewPager page are checked against
 * GuideFragment's static image and tutorial arrays. The guide is then closed, and the same main
 * activity must be back in front before the next tile is clicked. DeviceHost launches, settles and
 * starts the activities, and freshProcess clears HomeFragment's static times before each test.
 */
package com.valrarix.sunnah.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.GuideActivity;
import com.valrarix.sunnah.activities.StartScreen;
import com.valrarix.sunnah.host.DeviceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTabFragmentTest {
    private final DeviceHost host = new DeviceHost();

    @Before
    public void start() {
        HomeFragmentTest.freshProcess();
    }

    /**
     * The fragment manager lists the pages in no step order, so each page is matched by its "arg"
     * argument; the result is null when no page with that step exists.
     */
    private static GuideFragment page(GuideActivity guide, int step) {
        for (Fragment page : guide.getSupportFragmentManager().getFragments())
            if (page.getArguments().getInt("arg") == step)
                return (GuideFragment) page;
        return null;
    }

    @Test
    public void eachGuideOpensWithItsTitleAndSteps() {
        // With a stored day, StartScreen goes straight to the main screen, so host.front() returns
        // the activity that has the tabs.
        HomeFragmentTest.storeSampleDay(host);
        host.launch(StartScreen.class);
        Activity main = host.front();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // settle lets the tab switch finish before the Guide tab's tiles are clicked.
        host.settle();

        // The four arrays line up by index, so tile i is expected to open titles[i], images[i] and
        // steps[i].
        int[] tiles = {R.id.hajj_imageview, R.id.umrah_imageview, R.id.salah_imageview, R.id.womens_salah,
                R.id.wudu_imageview, R.id.tayammum_imageview};
        String[] titles = {"Hajj Guide", "Umrah Guide", "Men's Salah Guide", "Women's Salah Guide", "Wudu Guide",
                "Tayammum Guide"};
        int[][] images = {GuideFragment.hajjImages, GuideFragment.umrahImages, GuideFragment.salahImages,
                GuideFragment.womenSalahImages, GuideFragment.wuduImages, GuideFragment.tayyammumImages};
        String[][] steps = {GuideFragment.hajjTutorial, GuideFragment.umrahTutorial, GuideFragment.salahTutorial,
                GuideFragment.womenSalahTutorial, GuideFragment.wuduTutorial, GuideFragment.tayyammumTutorial};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // runStarted brings up the activity that the tile click asked to start.
            host.runStarted();
            GuideActivity guide = (GuideActivity) host.front();
            assertEquals(titles[i], ((TextView) guide.findViewById(R.id.title_textview)).getText().toString());
            // The guide shows one dot tab for each step image.
            assertEquals(images[i].length, ((TabLayout) guide.findViewById(R.id.tabDots)).getTabCount());

            ViewPager pager = guide.findViewById(R.id.viewpager);
            for (int step = 0; step < images[i].length; step++) {
                pager.setCurrentItem(step);
                // The pager needs to settle before the page for this step has a view to inspect.
                host.settle();
                GuideFragment page = page(guide, step);
                ImageView image = page.getView().findViewById(R.id.tutorial_image);
                // The drawable's source resource id is compared, not the bitmap itself.
                assertEquals(images[i][step], shadowOf(image.getDrawable()).getCreatedFromResId());
                assertEquals("Step " + (step + 1), ((TextView) page.getView().findViewById(R.id.tutorial_step)).getText().toString());
                // Step texts hold HTML, so the expected value is the compact-mode rendering turned
                // into plain text.
                assertEquals(Html.fromHtml(steps[i][step], Html.FROM_HTML_MODE_COMPACT).toString(),
                        ((TextView) page.getView().findViewById(R.id.tutorial_text)).getText().toString());
            }

            // The on-screen back arrow, or the phone's back key (no ad is ever loaded)
            if (i % 2 == 0)
                guide.findViewById(R.id.back_imageview).performClick();
            else
                guide.onBackPressed();
            // Even indexes use the back arrow and odd ones the back key, so each exit is exercised
            // three times, and either way the guide must finish.
            assertTrue(guide.isFinishing());
            assertEquals(main, host.front());
        }
    }
}
