/*
 * Shows one of several step-by-step guides as a swipeable pager with dot indicators. The intent
 * extra "guide" (default 0) indexes titles, and "guideCount" (default 1) sets the number of pages.
 * Both are kept in static fields, which the inner adapter reads when it builds each GuideFragment.
 * An interstitial ad is loaded at start. Back shows the ad if it is ready and finishes when the ad
 * closes, otherwise it finishes at once; the top back icon always finishes directly.
 */
package com.valrarix.sunnah.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valrarix.sunnah.R;
import com.valrarix.sunnah.customviews.NotoTextView;
import com.valrarix.sunnah.fragments.GuideFragment;

public class GuideActivity extends AppCompatActivity {
    TabLayout tabDots;
    ViewPager viewPager;
    /**
     * Indexed by the "guide" extra, so valid values are 0 to 5; for example, guide 2 titles the
     * screen "Men's Salah Guide".
     */
    static final String[] titles = {"Hajj Guide", "Umrah Guide", "Men's Salah Guide", "Women's Salah Guide", "Wudu Guide", "Tayammum Guide"};
    /**
     * Static and shared by every instance; getItem reads guide from here rather than from the
     * adapter.
     */
    static int guide, guideCount;
    ImageView backImageView;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        guide = getIntent().getIntExtra("guide", 0);
        guideCount = getIntent().getIntExtra("guideCount", 1);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_id));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing the ad completes the back navigation that onBackPressed deferred by showing it.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });

        NotoTextView titleTextView = (NotoTextView) findViewById(R.id.title_textview);
        titleTextView.setText(titles[guide]);

        tabDots = (TabLayout) findViewById(R.id.tabDots);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        backImageView = (ImageView) findViewById(R.id.back_imageview);

        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), guideCount);
        viewPager.setAdapter(guidePagerAdapter);
        // Creates one dot tab per adapter page, so the number of dots follows guideCount.
        tabDots.setupWithViewPager(viewPager);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // isLoaded stays false until the request from onCreate completes, so a back press before
        // then skips the ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
        }
    }

    /**
     * As a state-based adapter, pages that leave view can be destroyed and later rebuilt through
     * getItem, so each fragment must be fully described by its arguments.
     */
    class GuidePagerAdapter extends FragmentStatePagerAdapter {
        int guideCount;

        public GuidePagerAdapter(FragmentManager fm, int guideCount) {
            super(fm);
            this.guideCount = guideCount;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle b = new Bundle();
            // "arg" is the zero-based page position; for example, the third page of guide 1 gets
            // arg 2 and guide 1.
            b.putInt("arg", position);
            b.putInt("guide", guide);
            GuideFragment guideFragment = new GuideFragment();
            guideFragment.setArguments(b);
            return guideFragment;

        }

        @Override
        public int getCount() {
            // Returns the adapter's own field, which is set once in the constructor and shadows
            // the outer static guideCount.
            return guideCount;
        }
    }
}
