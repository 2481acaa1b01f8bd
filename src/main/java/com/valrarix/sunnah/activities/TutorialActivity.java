/*
 * Builds the tutorial pager. The activity inflates its layout, gives the ViewPager an inner
 * adapter that makes a TutorialFragment for each page index, and closes when the back text is
 * tapped.
 */
package com.valrarix.sunnah.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.fragments.TutorialFragment;

/**
 * Swipeable tutorial with one TutorialFragment per page. Shown on the first start and from
 * Settings.
 */
public class TutorialActivity extends AppCompatActivity {
    /**
     * TutorialFragment holds 9 pages, for "position" 0..8.
     */
    static final int PAGE_COUNT = 9;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter uses the activity's support fragment manager. A FragmentStatePagerAdapter
        // may drop pages that are off screen and keep only their saved state, so getItem can run
        // again for a position already shown.
        viewPager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager()));

        findViewById(R.id.back_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    class TutorialPagerAdapter extends FragmentStatePagerAdapter {

        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment whose only input is the page index under "position".
            // For example, the third page gets 2. Arguments are used because they come back when
            // the fragment is recreated.
            Bundle b = new Bundle();
            b.putInt("position", position);
            TutorialFragment tutorialFragment = new TutorialFragment();
            tutorialFragment.setArguments(b);
            return tutorialFragment;
        }

        @Override
        public int getCount() {
            // Positions run from 0 to PAGE_COUNT - 1, so this must stay equal to the number of
            // pages TutorialFragment handles.
            return PAGE_COUNT;
        }
    }
}
