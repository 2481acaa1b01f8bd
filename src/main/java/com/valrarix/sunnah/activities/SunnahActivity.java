/*
 * Shows one topic category as a row of tab buttons above a content area, and handles back
 * navigation with a numeric depth counter rather than the fragment back stack. onCreate reads the
 * CATEGORY intent extra and calls one prepare method. That method fills the horizontal scroll view
 * with the category's tab layout, stores the category's table name in currentTable and loads a
 * ListFragmentLevel2 for the first tab. Each tab click recolours the tabs and swaps content_frame
 * to a new ListFragmentLevel2 carrying the tab label as "cl2" plus the table name. onBackPressed
 * reads the static level and categoryLevel fields to rebuild the list one depth up, or at depth 2
 * to show an interstitial ad and then finish.
 */
package com.valrarix.sunnah.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valrarix.sunnah.R;
import com.valrarix.sunnah.customviews.NotoBoldTextView;
import com.valrarix.sunnah.fragments.ListFragmentLevel2;
import com.valrarix.sunnah.fragments.ListFragmentLevel3;
import com.valrarix.sunnah.fragments.ListFragmentLevel4;

import java.util.ArrayList;

/**
 * Activity for a single category screen. onCreate calls exactly one prepare method per instance,
 * chosen by the CATEGORY extra, so the tab row and currentTable belong to that one category unless
 * another prepare method is called later.
 */
public class SunnahActivity extends AppCompatActivity {
    /**
     * Container for the tab row. Each prepare method empties it before adding its own inflated tab
     * layout, and disableHorizontalView and enableHorizontalView toggle its visibility.
     */
    HorizontalScrollView horizontalScrollView;
    ListView listView;
    String tab;
    /**
     * Table name for the shown category, read from a string resource by the prepare method. It is
     * passed as "tableName" to every list fragment this activity creates, including the ones
     * onBackPressed rebuilds. The tab listeners read this field at click time rather than holding
     * their own copy.
     */
    String currentTable;
    ArrayList<String> tmpList;
    /**
     * Interstitial ad whose load starts in onCreate. onBackPressed shows it at level 2 only if it
     * has finished loading, and its close callback is what finishes the activity on that path.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Static reference to the title view, reassigned on every onCreate. It therefore always points
     * at the view of the most recently created instance of this activity.
     */
    public static NotoBoldTextView contentTiltleTextView;
    ImageView backKeyImageView;
    /**
     * Static label of the top category. Each prepare method sets it to the same text it shows in
     * the title.
     */
    public static String categoryLevel1;
    /**
     * Static labels for the deeper list levels. onBackPressed passes categoryLevel2,
     * categoryLevel3 and categoryLevel4 as the "cl2", "cl3" and "cl4" arguments when it rebuilds a
     * list one level up. Being static, they keep their values across instances of this activity
     * within the same process.
     */
    public static String categoryLevel2;
    public static String categoryLevel3;
    public static String categoryLevel4;
    public static String categoryLevel5;

    public static String backStack = "none";
    /**
     * Static marker of the shown page, set to "sunnah" by onCreate.
     */
    public static String currentPage = "none";
    /**
     * Navigation depth that onBackPressed switches on. The values 2, 3, 4 and 5 each have their
     * own step, and any other value finishes the activity. Because it is static, it outlives an
     * instance, which is why onCreate resets it.
     */
    public static int level = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base call must come first so the activity is initialised before setContentView and
        // the view lookups below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunnah_screens);
        // Resetting here stops a level left over from a previous instance from turning the first
        // back press into a deeper-level rebuild. While level stays 0, back simply finishes.
        level = 0;
        // Applies the sticky immersive system UI flag to the root view of the
        // activity_sunnah_screens layout.
        findViewById(R.id.activity_sunnah_screens).setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // These views must be looked up after setContentView, which is what puts them in the
        // hierarchy. The prepare methods called below depend on horizontalScrollView and
        // contentTiltleTextView already being assigned.
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        listView = (ListView) findViewById(R.id.listview);
        currentPage = "sunnah";
        contentTiltleTextView = (NotoBoldTextView) findViewById(R.id.content_title);
        backKeyImageView = (ImageView) findViewById(R.id.content_back_key);
        // The ad is built and its load is started at once, giving it time to arrive before the
        // user backs out at level 2. isLoaded in onBackPressed then decides whether it is shown or
        // skipped.
        mInterstitialAd = new InterstitialAd(SunnahActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // onBackPressed returns after show() without calling finish itself. Closing the ad is
        // therefore what ends the activity on that path.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
        // The intent must carry a CATEGORY extra. getStringExtra returns null when the extra is
        // absent, and the equals call below would then throw a NullPointerException. A value that
        // matches none of the seven branches leaves the tab row empty and loads no fragment.
        String contentTitle = getIntent().getStringExtra("CATEGORY");
        // Each branch picks one category. Titles set here are replaced by the text the prepare
        // method sets. For example, "repentance" first sets "Sins & Repentance", and
        // prepareRepentanceFragment then changes it to "Sins and Repentance".
        if (contentTitle.equals("faith")) {
            prepareFaithFragment();
        } else if (contentTitle.equals("repentance")) {
            contentTiltleTextView.setText("Sins & Repentance");
            prepareRepentanceFragment();
        } else if (contentTitle.equals("worship")) {
            contentTiltleTextView.setText("Worship");
            prepareWorshipFragment();
        } else if (contentTitle.equals("manners")) {
            prepareMannersFragment();
        } else if (contentTitle.equals("supplications")) {
            prepareSupplicationsFragment();
        } else if (contentTitle.equals("perfection")) {
            contentTiltleTextView.setText("Perfection And Excellence");
            preparePerfectionFragment();
        } else if (contentTitle.equals("bio")) {
            prepareBioOfProphetFragment();
        }
        // The on-screen back arrow calls onBackPressed, so it follows the same level rules as the
        // hardware and system back.
        backKeyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the four-tab row for the biography category (Who, Life, Family & Companions, Last
     * Sermon) and opens on the "Who is Prophet Muhammad ﷺ" list.
     */
    void prepareBioOfProphetFragment() {
        contentTiltleTextView.setText("Bio of the Prophet (PBUH) and Companions");
        categoryLevel1 = "Bio of the Prophet (PBUH) and Companions";
        // The tab layout is inflated with no parent and attached by addView below. removeAllViews
        // runs first so that only this category's tab row is left in the scroll view.
        View view = getLayoutInflater().inflate(R.layout.bio_of_prophet_tabs, null);
        horizontalScrollView.removeAllViews();
        // currentTable is assigned before the listener exists. Because the listener reads the
        // field when clicked, it sees whatever value the field holds at that moment.
        currentTable = getString(R.string.bio_of_prophet_table);
        horizontalScrollView.addView(view);
        // The buttons are final locals so the anonymous listener below can capture them and reset
        // all of their backgrounds on every click.
        final Button mWhoButton = (Button) view.findViewById(R.id.who_button);
        final Button mLifeButton = (Button) view.findViewById(R.id.life_button);
        final Button mFamilyCompanionButton = (Button) view.findViewById(R.id.companions_button);
        final Button mLastSermonButton = (Button) view.findViewById(R.id.sermon_button);


        // The first tab is drawn as selected to match the fragment loaded just below. The other
        // three get the plain tab shape.
        mWhoButton.setBackgroundResource(R.drawable.button_background_pressed);
        mLifeButton.setBackgroundResource(R.drawable.tab_background_shape);
        mFamilyCompanionButton.setBackgroundResource(R.drawable.tab_background_shape);
        mLastSermonButton.setBackgroundResource(R.drawable.tab_background_shape);

        // The arguments travel in a Bundle so the fragment can read them through getArguments. The
        // same key names, "cl2" and "tableName", are used by every level 2 load in this file,
        // including the one onBackPressed rebuilds.
        Bundle bundle = new Bundle();
        bundle.putString("cl2", "Who is Prophet Muhammad ﷺ");
        bundle.putString("tableName", currentTable);
        Fragment fragment = new ListFragmentLevel2();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace removes whatever fragment sits in content_frame and adds the new one, and commit
        // schedules the transaction instead of running it immediately. addToBackStack is never
        // called, so the fragment back stack stays empty and back navigation depends entirely on
        // onBackPressed and level.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

        // One listener serves every tab and branches on the clicked view's id. Each branch gives
        // the clicked tab the pressed drawable, gives the rest the plain shape, and loads a new
        // ListFragmentLevel2 for that tab's label. An id with no case does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment;
                FragmentManager fragmentManager;
                Bundle bundle;
                switch (view.getId()) {
                    // This branch reads the table name from the resource rather than from
                    // currentTable. Both hold the same string while this category is shown.
                    case R.id.who_button:
                        mWhoButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mLifeButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mFamilyCompanionButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mLastSermonButton.setBackgroundResource(R.drawable.tab_background_shape);

                        bundle = new Bundle();
                        bundle.putString("cl2", "Who is Prophet Muhammad ﷺ");
                        bundle.putString("tableName", getString(R.string.bio_of_prophet_table));
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                    // For example, tapping Life highlights only that tab and loads a list built
                    // from "cl2" = "The Life of Prophet Muhammad ﷺ" and the biography table.
                    case R.id.life_button:
                        mWhoButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mLifeButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mFamilyCompanionButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mLastSermonButton.setBackgroundResource(R.drawable.tab_background_shape);
                        bundle = new Bundle();
                        bundle.putString("cl2", "The Life of Prophet Muhammad ﷺ");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                    case R.id.companions_button:
                        mWhoButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mLifeButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mFamilyCompanionButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mLastSermonButton.setBackgroundResource(R.drawable.tab_background_shape);
                        tmpList = new ArrayList<String>();
                        bundle = new Bundle();
                        bundle.putString("cl2", "Prophet Muhammad ﷺ Family & Companions");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                    case R.id.sermon_button:
                        mWhoButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mLifeButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mFamilyCompanionButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mLastSermonButton.setBackgroundResource(R.drawable.button_background_pressed);

                        bundle = new Bundle();
                        bundle.putString("cl2", "Last Sermon");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                }
            }
        };
        // All four buttons share the listener. A tab left out here would still be drawn but would
        // ignore clicks.
        mWhoButton.setOnClickListener(onClickListener);
        mLifeButton.setOnClickListener(onClickListener);
        mFamilyCompanionButton.setOnClickListener(onClickListener);
        mLastSermonButton.setOnClickListener(onClickListener);
        tab = "";
    }

    /**
     * Builds the three-tab row for faith (Islam, Faith & Beliefs, Kalimaat) and opens on the Islam
     * list from the faith table.
     */
    void prepareFaithFragment() {
        contentTiltleTextView.setText("Faith and Beliefs");
        categoryLevel1 = "Faith and Beliefs";
        // The order is the same in every prepare method: set the title and categoryLevel1, swap
        // the tab row, set currentTable, then load the first list. The first list load needs
        // currentTable to be assigned already.
        View view = getLayoutInflater().inflate(R.layout.faith_tabs, null);
        horizontalScrollView.removeAllViews();
        currentTable = getString(R.string.faith_and_beleifs_table);
        horizontalScrollView.addView(view);
        final Button mIslamButton = (Button) view.findViewById(R.id.islam_button);
        final Button mFaithAndBeliefsButton = (Button) view.findViewById(R.id.faith_and_beliefs_button);
        final Button mKalimaatButton = (Button) view.findViewById(R.id.kalimaat_button);
        mIslamButton.setBackgroundResource(R.drawable.button_background_pressed);
        mFaithAndBeliefsButton.setBackgroundResource(R.drawable.tab_background_shape);
        mKalimaatButton.setBackgroundResource(R.drawable.tab_background_shape);
        // The opening list uses the same arguments as clicking the Islam tab, so the first view
        // and a later click on that tab show the same content.
        Bundle bundle = new Bundle();
        bundle.putString("cl2", "Islam");
        bundle.putString("tableName", currentTable);
        Fragment fragment = new ListFragmentLevel2();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment;
                FragmentManager fragmentManager;
                Bundle bundle;

                // With three tabs, each branch writes three backgrounds. A new tab needs its reset
                // line added to every branch, or a stale highlight can stay visible.
                switch (view.getId()) {
                    case R.id.islam_button:
                        mIslamButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mFaithAndBeliefsButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mKalimaatButton.setBackgroundResource(R.drawable.tab_background_shape);

                        bundle = new Bundle();
                        bundle.putString("cl2", "Islam");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                    case R.id.faith_and_beliefs_button:
                        mIslamButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mFaithAndBeliefsButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mKalimaatButton.setBackgroundResource(R.drawable.tab_background_shape);

                        bundle = new Bundle();
                        // The label sent is "Faith & Beliefs" with an ampersand, while the title
                        // and categoryLevel1 use "Faith and Beliefs". The fragment receives
                        // exactly this literal.
                        bundle.putString("cl2", "Faith & Beliefs");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                    case R.id.kalimaat_button:
                        mIslamButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mFaithAndBeliefsButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mKalimaatButton.setBackgroundResource(R.drawable.button_background_pressed);

                        tmpList = new ArrayList<String>();
                        bundle = new Bundle();
                        bundle.putString("cl2", "Kalimaat");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                }
            }
        };
        // The order of registration does not matter, because the switch dispatches on view id.
        mFaithAndBeliefsButton.setOnClickListener(onClickListener);
        mIslamButton.setOnClickListener(onClickListener);
        mKalimaatButton.setOnClickListener(onClickListener);
    }

    /**
     * Builds the two-tab row for sins and repentance and opens on the list labelled "Sin".
     */
    void prepareRepentanceFragment() {
        contentTiltleTextView.setText("Sins and Repentance");
        categoryLevel1 = "Sins and Repentance";
        View view = getLayoutInflater().inflate(R.layout.sins_tabs, null);
        horizontalScrollView.removeAllViews();
        currentTable = getString(R.string.sins_and_repentance_table);
        horizontalScrollView.addView(view);
        final Button mSinsButton = (Button) view.findViewById(R.id.sins_button);
        final Button mRepentenceButton = (Button) view.findViewById(R.id.repentence_button);
        mSinsButton.setBackgroundResource(R.drawable.button_background_pressed);
        mRepentenceButton.setBackgroundResource(R.drawable.tab_background_shape);
        // The first list is labelled "Sin", matching the Sins tab highlighted just above.
        Bundle bundle = new Bundle();
        bundle.putString("cl2", "Sin");
        bundle.putString("tableName", currentTable);
        Fragment fragment = new ListFragmentLevel2();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment;
                FragmentManager fragmentManager;
                Bundle bundle;
                // For example, tapping Repentance flips the highlight to that tab and replaces the
                // list with one built from "cl2" = "About Repentance" and the sins and repentance
                // table name.
                switch (view.getId()) {
                    case R.id.sins_button:
                        mSinsButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mRepentenceButton.setBackgroundResource(R.drawable.tab_background_shape);
                        bundle = new Bundle();
                        bundle.putString("cl2", "Sin");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

                        break;
                    case R.id.repentence_button:
                        mSinsButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mRepentenceButton.setBackgroundResource(R.drawable.button_background_pressed);
                        bundle = new Bundle();
                        bundle.putString("cl2", "About Repentance");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                }
            }
        };
        // Both tabs share the one listener, whose switch tells them apart by id.
        mSinsButton.setOnClickListener(onClickListener);
        mRepentenceButton.setOnClickListener(onClickListener);
    }

    /**
     * Builds the six-tab row for perfection and excellence and opens on the "About Ihsan" list.
     */
    void preparePerfectionFragment() {
        contentTiltleTextView.setText("Perfection and Excellence");
        categoryLevel1 = "Perfection and Excellence";
        View view = getLayoutInflater().inflate(R.layout.perfection_tabs, null);
        horizontalScrollView.removeAllViews();
        currentTable = getString(R.string.perfection_and_excellence_table);
        horizontalScrollView.addView(view);
        final Button mAboutIhsanButton = (Button) view.findViewById(R.id.about_ihsan_button);
        final Button mLoveOfAllahButton = (Button) view.findViewById(R.id.love_of_god_button);
        final Button mFollowingLastProphetButton = (Button) view.findViewById(R.id.following_last_prophet_button);
        final Button mHeartButton = (Button) view.findViewById(R.id.heart_button);
        final Button mHowToPurifySoulButton = (Button) view.findViewById(R.id.purify_button);
        final Button mPerfectionAndExcellenceButton = (Button) view.findViewById(R.id.perfection_button);
        horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
        // Of the six tabs, only About Ihsan starts highlighted, matching the list loaded below.
        mAboutIhsanButton.setBackgroundResource(R.drawable.button_background_pressed);
        mLoveOfAllahButton.setBackgroundResource(R.drawable.tab_background_shape);
        mFollowingLastProphetButton.setBackgroundResource(R.drawable.tab_background_shape);
        mHeartButton.setBackgroundResource(R.drawable.tab_background_shape);
        mHowToPurifySoulButton.setBackgroundResource(R.drawable.tab_background_shape);
        mPerfectionAndExcellenceButton.setBackgroundResource(R.drawable.tab_background_shape);


        Bundle bundle = new Bundle();
        bundle.putString("cl2", "About Ihsan");
        bundle.putString("tableName", currentTable);
        Fragment fragment = new ListFragmentLevel2();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        // This listener has the same shape as the other categories' listeners, but each of its six
        // branches sets all six backgrounds, so exactly one tab shows the pressed drawable after
        // any click.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment;
                FragmentManager fragmentManager;
                Bundle bundle;
                switch (view.getId()) {
                    case R.id.about_ihsan_button:
                        mAboutIhsanButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mLoveOfAllahButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mFollowingLastProphetButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mHeartButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mHowToPurifySoulButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mPerfectionAndExcellenceButton.setBackgroundResource(R.drawable.tab_background_shape);
                        bundle = new Bundle();
                        bundle.putString("cl2", "About Ihsan");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                    case R.id.love_of_god_button:
                        mAboutIhsanButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mLoveOfAllahButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mFollowingLastProphetButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mHeartButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mHowToPurifySoulButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mPerfectionAndExcellenceButton.setBackgroundResource(R.drawable.tab_background_shape);
                        bundle = new Bundle();
                        bundle.putString("cl2", "The Love of Allah ﷻ");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                    case R.id.following_last_prophet_button:
                        mAboutIhsanButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mLoveOfAllahButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mFollowingLastProphetButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mHeartButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mHowToPurifySoulButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mPerfectionAndExcellenceButton.setBackgroundResource(R.drawable.tab_background_shape);
                        bundle = new Bundle();
                        // The value passed as "cl2" is the full tab wording, including the ﷺ
                        // character. Editing the literal changes the value the fragment receives.
                        bundle.putString("cl2", "Following the Last Prophet Muhammad ﷺ and Obeying His Sunnah");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                    case R.id.heart_button:

                        mAboutIhsanButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mLoveOfAllahButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mFollowingLastProphetButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mHeartButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mHowToPurifySoulButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mPerfectionAndExcellenceButton.setBackgroundResource(R.drawable.tab_background_shape);

                        bundle = new Bundle();
                        bundle.putString("cl2", "Heart");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                    case R.id.purify_button:
                        mAboutIhsanButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mLoveOfAllahButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mFollowingLastProphetButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mHeartButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mHowToPurifySoulButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mPerfectionAndExcellenceButton.setBackgroundResource(R.drawable.tab_background_shape);
                        bundle = new Bundle();
                        bundle.putString("cl2", "How to Purify The Soul");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                    case R.id.perfection_button:
                        mAboutIhsanButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mLoveOfAllahButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mFollowingLastProphetButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mHeartButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mHowToPurifySoulButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mPerfectionAndExcellenceButton.setBackgroundResource(R.drawable.button_background_pressed);
                        bundle = new Bundle();
                        bundle.putString("cl2", "Perfection & Excellence");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;

                }
            }
        };
        // All six buttons share the single listener.
        mAboutIhsanButton.setOnClickListener(onClickListener);
        mLoveOfAllahButton.setOnClickListener(onClickListener);
        mFollowingLastProphetButton.setOnClickListener(onClickListener);
        mHeartButton.setOnClickListener(onClickListener);
        mHowToPurifySoulButton.setOnClickListener(onClickListener);
        mPerfectionAndExcellenceButton.setOnClickListener(onClickListener);
    }

    /**
     * Builds the five-tab row for worship (Purification, Prayers, Fasting, Charity, Pilgrimage)
     * and opens on Purification.
     */
    void prepareWorshipFragment() {
        contentTiltleTextView.setText("Worship");
        categoryLevel1 = "Worship";
        View view = getLayoutInflater().inflate(R.layout.worship_tabs, null);
        horizontalScrollView.removeAllViews();
        currentTable = getString(R.string.worship_table_name);
        horizontalScrollView.addView(view);
        final Button mPurificationButton = (Button) view.findViewById(R.id.purification_button);
        final Button mPrayerButton = (Button) view.findViewById(R.id.prayer_button);
        final Button mFastingButton = (Button) view.findViewById(R.id.fasting_button);
        final Button mCharityButton = (Button) view.findViewById(R.id.charity_button);
        final Button mPilgrimageButton = (Button) view.findViewById(R.id.pilgrimage_button);
        mPurificationButton.setBackgroundResource(R.drawable.button_background_pressed);
        mPrayerButton.setBackgroundResource(R.drawable.tab_background_shape);
        mFastingButton.setBackgroundResource(R.drawable.tab_background_shape);
        mCharityButton.setBackgroundResource(R.drawable.tab_background_shape);
        mPilgrimageButton.setBackgroundResource(R.drawable.tab_background_shape);
        // This is the same load that clicking the Purification tab performs, so the first view
        // matches that tab.
        Bundle bundle = new Bundle();
        bundle.putString("cl2", "Purification");
        bundle.putString("tableName", currentTable);
        Fragment fragment = new ListFragmentLevel2();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment;
                FragmentManager fragmentManager;
                Bundle bundle;
                switch (view.getId()) {
                    case R.id.purification_button:
                        mPurificationButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mPrayerButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mFastingButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mCharityButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mPilgrimageButton.setBackgroundResource(R.drawable.tab_background_shape);

                        bundle = new Bundle();
                        bundle.putString("cl2", "Purification");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                    case R.id.prayer_button:
                        mPurificationButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mPrayerButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mFastingButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mCharityButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mPilgrimageButton.setBackgroundResource(R.drawable.tab_background_shape);
                        bundle = new Bundle();
                        // The button id is prayer_button, but the label sent is the plural
                        // "Prayers".
                        bundle.putString("cl2", "Prayers");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                    case R.id.fasting_button:
                        mPurificationButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mPrayerButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mFastingButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mCharityButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mPilgrimageButton.setBackgroundResource(R.drawable.tab_background_shape);
                        bundle = new Bundle();
                        bundle.putString("cl2", "Fasting");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                    case R.id.charity_button:
                        mPurificationButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mPrayerButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mFastingButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mCharityButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mPilgrimageButton.setBackgroundResource(R.drawable.tab_background_shape);
                        // For example, tapping Charity gives a ListFragmentLevel2 with "cl2" =
                        // "Charity" and "tableName" set to the worship table resource.
                        bundle = new Bundle();
                        bundle.putString("cl2", "Charity");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                    case R.id.pilgrimage_button:
                        mPurificationButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mPrayerButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mFastingButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mCharityButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mPilgrimageButton.setBackgroundResource(R.drawable.button_background_pressed);
                        bundle = new Bundle();
                        bundle.putString("cl2", "Pilgrimage");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                        break;
                }
            }
        };
        // All five tabs share one listener, which tells them apart by id.
        mPurificationButton.setOnClickListener(onClickListener);
        mPrayerButton.setOnClickListener(onClickListener);
        mFastingButton.setOnClickListener(onClickListener);
        mCharityButton.setOnClickListener(onClickListener);
        mPilgrimageButton.setOnClickListener(onClickListener);
    }

    /**
     * Builds the two-tab row for manners and etiquettes and opens on the "Human Rights" list.
     */
    void prepareMannersFragment() {
        contentTiltleTextView.setText("Manners and Etiquettes");
        categoryLevel1 = "Manners and Etiquettes";
        View view = getLayoutInflater().inflate(R.layout.manners_tabs, null);
        horizontalScrollView.removeAllViews();
        currentTable = getString(R.string.manners_table_name);
        horizontalScrollView.addView(view);
        final Button mHumanRightsButton = (Button) view.findViewById(R.id.rights_button);
        final Button mDailyEtiquettesButton = (Button) view.findViewById(R.id.etiquette_button);
        mHumanRightsButton.setBackgroundResource(R.drawable.button_background_pressed);
        mDailyEtiquettesButton.setBackgroundResource(R.drawable.tab_background_shape);
        Bundle bundle = new Bundle();
        bundle.putString("cl2", "Human Rights");
        bundle.putString("tableName", currentTable);
        Fragment fragment = new ListFragmentLevel2();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment;
                FragmentManager fragmentManager;
                Bundle bundle;
                switch (view.getId()) {
                    case R.id.rights_button:
                        mHumanRightsButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mDailyEtiquettesButton.setBackgroundResource(R.drawable.tab_background_shape);
                        bundle = new Bundle();
                        bundle.putString("cl2", "Human Rights");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();


                        break;
                    case R.id.etiquette_button:
                        mHumanRightsButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mDailyEtiquettesButton.setBackgroundResource(R.drawable.button_background_pressed);
                        bundle = new Bundle();
                        // The label is "Daily Etiquette", which differs from the etiquette_button
                        // id. The fragment receives only this literal.
                        bundle.putString("cl2", "Daily Etiquette");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();


                        break;
                }
            }
        };
        mHumanRightsButton.setOnClickListener(onClickListener);
        mDailyEtiquettesButton.setOnClickListener(onClickListener);
    }

    /**
     * Builds the two-tab row for supplications and remembrance and opens on the "Masnoon Dua"
     * list.
     */
    void prepareSupplicationsFragment() {
        contentTiltleTextView.setText("Supplications and Remembrance");
        categoryLevel1 = "Supplications and Remembrance";

        View view = getLayoutInflater().inflate(R.layout.supplications_tabs, null);
        horizontalScrollView.removeAllViews();
        currentTable = getString(R.string.supplications_table_name);
        horizontalScrollView.addView(view);
        final Button mSupplicationsButton = (Button) view.findViewById(R.id.supplications_button);
        final Button mRemembranceButton = (Button) view.findViewById(R.id.remembrance_button);
        mSupplicationsButton.setBackgroundResource(R.drawable.button_background_pressed);
        mRemembranceButton.setBackgroundResource(R.drawable.tab_background_shape);
        Bundle bundle = new Bundle();
        // The first list label is "Masnoon Dua", while the remembrance tab later sends "Masnoon
        // Azkar". Neither matches the button ids.
        bundle.putString("cl2", "Masnoon Dua");
        bundle.putString("tableName", currentTable);
        Fragment fragment = new ListFragmentLevel2();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment;
                FragmentManager fragmentManager;
                Bundle bundle;
                switch (view.getId()) {
                    case R.id.supplications_button:
                        mSupplicationsButton.setBackgroundResource(R.drawable.button_background_pressed);
                        mRemembranceButton.setBackgroundResource(R.drawable.tab_background_shape);
                        bundle = new Bundle();
                        bundle.putString("cl2", "Masnoon Dua");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();


                        break;
                    // Tapping Remembrance moves the highlight to it and loads the "Masnoon Azkar"
                    // list from the supplications table.
                    case R.id.remembrance_button:
                        mSupplicationsButton.setBackgroundResource(R.drawable.tab_background_shape);
                        mRemembranceButton.setBackgroundResource(R.drawable.button_background_pressed);
                        bundle = new Bundle();
                        bundle.putString("cl2", "Masnoon Azkar");
                        bundle.putString("tableName", currentTable);
                        fragment = new ListFragmentLevel2();
                        fragment.setArguments(bundle);
                        fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();


                        break;
                }
            }
        };
        mSupplicationsButton.setOnClickListener(onClickListener);
        mRemembranceButton.setOnClickListener(onClickListener);
    }

    /**
     * Sends the hardware back key through the same level logic as the on-screen arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a press is handled (repeat count 0), so holding the key steps
        // back once rather than once per repeat. The check also requires an API level above 5.
        if (Build.VERSION.SDK_INT > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            this.onBackPressed();

            // Returning true consumes the event so the default key handling does not run as well.
            // Every other key, and repeated back events, go to the superclass.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Hides the tab row with GONE, which takes it out of layout rather than leaving an empty gap.
     * The null check skips the call when the field has no view.
     */
    public void disableHorizontalView() {
        if (horizontalScrollView != null) {
            horizontalScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the tab row visible again, with the same null check as disableHorizontalView.
     */
    public void enableHorizontalView() {
        if (horizontalScrollView != null) {
            horizontalScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Walks one level up based on the static level value, using currentTable and the stored
     * category labels. This method reads level but never writes it.
     */
    @Override
    public void onBackPressed() {
        // At level 2, back leaves the category. The ad is shown if it has loaded, otherwise the
        // activity finishes at once. The return keeps the finish at the end of the method from
        // running right after show.
        if (level == 2) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                finish();
            }

            return;
        } else if (level == 3) {
            Bundle bundle = new Bundle();
            bundle.putString("cl2", categoryLevel2);
            bundle.putString("tableName", currentTable);
            Fragment fragment = new ListFragmentLevel2();
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            return;
        } else if (level == 4) {
            Bundle bundle = new Bundle();
            bundle.putString("cl3", categoryLevel3);
            bundle.putString("tableName", currentTable);
            Fragment fragment = new ListFragmentLevel3();
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            return;

        } else if (level == 5) {
            Bundle bundle = new Bundle();
            bundle.putString("cl4", categoryLevel4);
            bundle.putString("tableName", currentTable);
            Fragment fragment = new ListFragmentLevel4();
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
            return;
        }
        // Reached for every level outside 2 to 5, including the 0 that onCreate sets. The activity
        // then finishes without showing the ad.
        finish();
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, this cancels the notification whose id is the integer of
        // R.string.notification_id. NotificationManager.cancel removes only an untagged
        // notification posted under that same id.
        super.onDestroy();
        ((NotificationManager) SunnahActivity.this.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(R.string.notification_id);
    }
}
