/*
 * Hosts one of several tools (Ka'aba direction, mosque locator, Hijri calendar, zakat calculator,
 * prayer times, reminders) in a single fragment container, chosen by the "toolName" string extra
 * of the launching intent. onCreate prepares an interstitial ad, the title and the header icon,
 * then init() swaps in the matching fragment and, for the mosque locator and Hijri calendar, turns
 * the header icon into a button that opens a settings dialog. Back handling is shared by the back
 * arrow, the hardware key and onBackPressed, and depends on the static isShawwalSettingsOpened
 * flag. While the activity is in the foreground, a broadcast receiver forwards location and
 * prayer-data messages to the fragment tagged "MOSQUE".
 */
package com.valrarix.sunnah.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valrarix.sunnah.R;
import com.valrarix.sunnah.customviews.NotoTextView;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.fragments.DailyPrayerTimesFragment;
import com.valrarix.sunnah.fragments.HijriCalendar;
import com.valrarix.sunnah.fragments.KaabaDirection;
import com.valrarix.sunnah.fragments.MosqueLocator_1500;
import com.valrarix.sunnah.fragments.MosqueLocator_3000;
import com.valrarix.sunnah.fragments.MosqueLocator_5000;
import com.valrarix.sunnah.fragments.MosqueLocator_8000;
import com.valrarix.sunnah.fragments.PrayerTimesFragment;
import com.valrarix.sunnah.fragments.RemindersFragment;
import com.valrarix.sunnah.fragments.ZakatCalculator;

/**
 * Single activity whose content is whichever tool fragment init() places in R.id.toolsFragment;
 * the header image doubles as the settings button for tools that have options.
 */
public class ToolsScreen extends AppCompatActivity
{

    /**
     * mosqueLocatorSpinner is hidden by default and only shown by setupMosqueLocator or
     * setupHijriSpinner, so tools without settings show no header button.
     */
    ImageView backView, mosqueLocatorSpinner;
    /**
     * Labels for the Hijri date adjustment dialog, ordered -2 to +2 so that index = adjustment +
     * 2; the dialog turns the chosen label back into a number by exact text match.
     */
    static String[] days = new String[] { "-2 Days", "-1 Day", "0 Day", "+1 Day", "+2 Days" };
    /**
     * Which mosque locator radius is shown: 0 to 3 for 1500, 3000, 5000 and 8000. It is static, so
     * the value is shared by every instance of this activity.
     */
    static int mosqueLocatorIndex;
    /**
     * When true, both back paths return to RemindersFragment instead of leaving the activity; this
     * class only ever clears it.
     */
    public static boolean isShawwalSettingsOpened;
    public TextView titleText;
    InterstitialAd mInterstitialAd;
    /**
     * Recreated on every onResume and unregistered in onPause, so broadcasts arrive only while the
     * activity is in the foreground.
     */
    MosqueLocatorMessageReceiver mosqueLocatorMessageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_screen);
        findViewById(R.id.tools_screen_root).setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // The ad is requested at creation so it may be loaded by the time the user presses back;
        // onBackPressed shows it only if isLoaded() is true.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing the ad finishes the activity, so when an ad is shown the exit happens here
        // rather than in onBackPressed.
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                finish();
            }
        });

        // Runs before init() and before any dialog or receiver in this class reads or writes
        // SaveData.
        SaveData.with(this);
        // Cleared on every creation so a new screen starts with normal back behaviour.
        isShawwalSettingsOpened = false;
        titleText = (TextView) findViewById(R.id.titleText);
        mosqueLocatorSpinner = (ImageView) findViewById(R.id.mosque_locator_spinner);
        backView = (ImageView) findViewById(R.id.backKey);
        mosqueLocatorSpinner.setVisibility(View.INVISIBLE);

        init();
    }

    /**
     * Also called again after a Hijri date adjustment, which replaces the fragment with a fresh
     * instance and re-installs the header and back listeners.
     */
    void init()
    {
        // The extra must be present: a missing value throws on equals, and an unknown value adds
        // no fragment but still installs the back listener below.
        String toolName = getIntent().getStringExtra("toolName");
        if (toolName.equals("kaaba"))
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.toolsFragment, new KaabaDirection()).commit();
            titleText.setText("KA'ABA");
            isShawwalSettingsOpened = false;
        }
        else if (toolName.equals("mosque"))
        {
            mosqueLocatorSpinner.setVisibility(View.INVISIBLE);
            Bundle args = new Bundle();
            args.putInt("distance", 1500);
            MosqueLocator_1500 mosqueLocator1500 = new MosqueLocator_1500();
            mosqueLocator1500.setArguments(args);
            // Starts at the 1500 radius, matching the fragment created above, so the dialog does
            // not reload it if 1500 is picked again.
            mosqueLocatorIndex = 0;
            setupMosqueLocator();
            getSupportFragmentManager().beginTransaction().replace(R.id.toolsFragment, mosqueLocator1500).commit();
            titleText.setText("MOSQUE LOCATOR");
            isShawwalSettingsOpened = false;
        }
        else if (toolName.equals("hijri"))
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.toolsFragment, new HijriCalendar()).commit();
            titleText.setText("HIJRI CALENDAR");
            isShawwalSettingsOpened = false;
            setupHijriSpinner();
        }
        else if (toolName.equals("zakat"))
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.toolsFragment, new ZakatCalculator()).commit();
            titleText.setText("ZAKAT CALCULATOR");
            isShawwalSettingsOpened = false;
        }
        else if (toolName.equals("prayers"))
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.toolsFragment, new PrayerTimesFragment()).commit();
            titleText.setText("PRAYER TIMES");
            isShawwalSettingsOpened = false;
        }
        else if (toolName.equals("reminders"))
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.toolsFragment, new RemindersFragment()).commit();
            titleText.setText("REMINDERS");
            isShawwalSettingsOpened = false;
        }

        // The back arrow never shows the ad: it either leaves the settings view or finishes at
        // once, unlike onBackPressed.
        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isShawwalSettingsOpened)
                {
                    getSupportFragmentManager().beginTransaction().replace(R.id.toolsFragment, new RemindersFragment()).commit();
                    titleText.setText("REMINDERS");
                    isShawwalSettingsOpened = false;
                }
                else
                    finish();
            }
        });
    }

    /**
     * Sends the hardware back key through onBackPressed so that it gets the same settings and ad
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Build.VERSION.SDK is a string, so it is parsed before the level is compared; on level 5
        // or lower the key falls through to the default handling.
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order of checks: a settings view goes back to RemindersFragment first; otherwise a loaded ad
     * is shown, and the ad listener finishes the activity when it is closed; with no ad loaded the
     * activity finishes at once.
     */
    @Override
    public void onBackPressed()
    {
        if (isShawwalSettingsOpened)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.toolsFragment, new RemindersFragment()).commit();
            titleText.setText("REMINDERS");
            isShawwalSettingsOpened = false;
        }
        else if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();
        else
            finish();
    }

    /**
     * Unregisters the receiver that onResume registered; the null check covers the case where no
     * receiver has been created yet.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (mosqueLocatorMessageReceiver != null)
            unregisterReceiver(mosqueLocatorMessageReceiver);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A single receiver listens for both actions, and onReceive tells them apart by action
        // string.
        IntentFilter locationIntentFilter = new IntentFilter("com.valrarix.sunnah.MESSAGE_LOCATION");
        locationIntentFilter.addAction("com.valrarix.sunnah.MESSAGE_PRAYER_DATA");
        mosqueLocatorMessageReceiver = new MosqueLocatorMessageReceiver();
        registerReceiver(mosqueLocatorMessageReceiver, locationIntentFilter);
    }

    /**
     * Shows the header button and makes it open a radius picker dialog each time it is tapped.
     */
    void setupMosqueLocator()
    {
        mosqueLocatorSpinner.setVisibility(View.VISIBLE);
        mosqueLocatorSpinner.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final AppCompatDialog dialog = new AppCompatDialog(ToolsScreen.this);
                dialog.setContentView(R.layout.mosque_locator_dialog);
                dialog.show();

                // One listener is shared by all five dialog entries and branches on the id of the
                // tapped view.
                View.OnClickListener onClickListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        mosqueLocatorSpinner.setVisibility(View.VISIBLE);
                        Bundle args = new Bundle();
                        args.putInt("distance", 5000);
                        isShawwalSettingsOpened = false;
                        // Each radius case replaces the fragment only when its index differs from
                        // mosqueLocatorIndex, so picking the current radius just closes the
                        // dialog. For example, with index 0, tapping "three" installs
                        // MosqueLocator_3000 and sets the index to 1.
                        switch (view.getId())
                        {
                            case R.id.fifteen:
                                if (mosqueLocatorIndex != 0)
                                {
                                    MosqueLocator_1500 mosqueLocator1500 = new MosqueLocator_1500();
                                    mosqueLocatorIndex = 0;
                                    getSupportFragmentManager().beginTransaction().replace(R.id.toolsFragment, mosqueLocator1500).commit();
                                    titleText.setText("MOSQUE LOCATOR");
                                }
                                dialog.cancel();
                                break;
                            case R.id.three:
                                if (mosqueLocatorIndex != 1)
                                {
                                    MosqueLocator_3000 mosqueLocator3000 = new MosqueLocator_3000();
                                    mosqueLocatorIndex = 1;
                                    getSupportFragmentManager().beginTransaction().replace(R.id.toolsFragment, mosqueLocator3000).commit();
                                    titleText.setText("MOSQUE LOCATOR");
                                }
                                dialog.cancel();
                                break;
                            case R.id.five:
                                if (mosqueLocatorIndex != 2)
                                {
                                    MosqueLocator_5000 mosqueLocator5000 = new MosqueLocator_5000();
                                    mosqueLocatorIndex = 2;
                                    getSupportFragmentManager().beginTransaction().replace(R.id.toolsFragment, mosqueLocator5000).commit();
                                    titleText.setText("MOSQUE LOCATOR");
                                }
                                dialog.cancel();
                                break;
                            case R.id.eight:
                                if (mosqueLocatorIndex != 3)
                                {
                                    MosqueLocator_8000 mosqueLocator8000 = new MosqueLocator_8000();
                                    mosqueLocatorIndex = 3;
                                    getSupportFragmentManager().beginTransaction().replace(R.id.toolsFragment, mosqueLocator8000).commit();
                                    titleText.setText("MOSQUE LOCATOR");
                                }
                                dialog.cancel();
                                break;
                            // Cancel and any unknown id close the dialog and change nothing.
                            case R.id.cancel:
                                dialog.cancel();
                                break;
                            default:
                                dialog.cancel();
                                break;
                        }
                    }
                };
                // The dialog's views are looked up only after show(), when its content view has
                // been set.
                NotoTextView fifteen = (NotoTextView) dialog.findViewById(R.id.fifteen);
                NotoTextView three = (NotoTextView) dialog.findViewById(R.id.three);
                NotoTextView five = (NotoTextView) dialog.findViewById(R.id.five);
                NotoTextView eight = (NotoTextView) dialog.findViewById(R.id.eight);
                NotoTextView cancel = (NotoTextView) dialog.findViewById(R.id.cancel);
                fifteen.setOnClickListener(onClickListener);
                three.setOnClickListener(onClickListener);
                five.setOnClickListener(onClickListener);
                eight.setOnClickListener(onClickListener);
                cancel.setOnClickListener(onClickListener);
            }
        });
    }

    /**
     * Reuses the header button for the Hijri tool, changing its icon to the calendar adjustment
     * image and making it open the day adjustment dialog.
     */
    void setupHijriSpinner()
    {
        mosqueLocatorSpinner.setVisibility(View.VISIBLE);
        mosqueLocatorSpinner.setImageResource(R.drawable.calender_adjustment);
        mosqueLocatorSpinner.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showAdjustDaysDialog();
            }
        });
    }

    /**
     * Builds a radio list from days, pre-checks the stored adjustment, and on a new choice saves
     * it and rebuilds the screen through init().
     */
    void showAdjustDaysDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.radiobutton_dialog);

        // Maps the stored adjustment to its position in days, for example +1 to index 3 ("+1
        // Day"). Any value outside -2 to 2 leaves the index at 0, so "-2 Days" is pre-checked.
        int adjustedDay = SaveData.getDateAdjustment();
        int currentAdjustedDayIndex = 0;
        if (adjustedDay == 0) currentAdjustedDayIndex = 2;
        else if (adjustedDay == -2) currentAdjustedDayIndex = 0;
        else if (adjustedDay == -1) currentAdjustedDayIndex = 1;
        else if (adjustedDay == 2) currentAdjustedDayIndex = 4;
        else if (adjustedDay == 1) currentAdjustedDayIndex = 3;

        RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.radio_group);
        NotoTextView dialog_title = (NotoTextView) dialog.findViewById(R.id.dialog_title);
        dialog_title.setText("Select days to adjust");

        // The buttons are added in days order, so child position i matches days[i] and the index
        // computed above.
        for(int i = 0; i < days.length; i++)
        {
            RadioButton rb = new RadioButton(this);
            rb.setText(days[i]);
            rg.addView(rb);

            if(i==currentAdjustedDayIndex)
                rb.setChecked(true);
        }

        // Fires when the user picks a different entry; the stored value changes only inside this
        // listener.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Unchecks every child and rechecks only the one whose id matches checkedId, so
                // exactly one button ends up checked.
                int count = group.getChildCount();
                for (int x = 0; x < count; x++)
                {
                    RadioButton btn = (RadioButton) group.getChildAt(x);
                    btn.setChecked(false);

                    if (btn.getId() == checkedId)
                    {
                        btn.setChecked(true);
                        String btnText = btn.getText().toString();

                        // Turns the label back into a signed day count by exact text; a label with
                        // no match leaves 0. For example, "-1 Day" gives -1.
                        int selection = 0;
                        if (btnText.equals("-3 Days"))
                            selection = -3;
                        else if (btnText.equals("-2 Days"))
                            selection = -2;
                        else if (btnText.equals("-1 Day"))
                            selection = -1;
                        else if (btnText.equals("0 Day"))
                            selection = 0;
                        else if (btnText.equals("+1 Day"))
                            selection = 1;
                        else if (btnText.equals("+2 Days"))
                            selection = 2;
                        else if (btnText.equals("+3 Days"))
                            selection = 3;

                        // The value is saved before init() runs, so the new HijriCalendar fragment
                        // is created after the setting has changed.
                        SaveData.setDateAdjustment(selection);
                        init();
                        dialog.cancel();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Inner class, so it can reach this activity's fragment manager and the static SaveData
     * helper.
     */
    public class MosqueLocatorMessageReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The two action checks are separate ifs, but an intent has a single action, so at
            // most one branch runs.
            if (intent.getAction().equals("com.valrarix.sunnah.MESSAGE_LOCATION"))
            {
                // Looks up the fragment tagged "MOSQUE" as a MosqueLocator_1500. If there is no
                // such fragment, or it has another type, the null or cast exception is swallowed
                // and the broadcast is ignored.
                try
                {
                    MosqueLocator_1500 viewer = (MosqueLocator_1500) getSupportFragmentManager().findFragmentByTag("MOSQUE");
                    viewer.updateFinished = false;
                    viewer.updatePlaces();
                    // The provider name comes from the intent, while the coordinates are read from
                    // SaveData rather than from the broadcast.
                    Location mLocation = new Location(intent.getStringExtra("provider"));
                    mLocation.setLatitude(SaveData.getLatitude());
                    mLocation.setLongitude(SaveData.getLongitude());
                    viewer.mLocation = mLocation;
                }
                catch (ClassCastException | NullPointerException ignored) { }
            }

            // Acts only when the "status" extra is true; a missing extra defaults to false, so the
            // broadcast is ignored.
            if (intent.getAction().equals("com.valrarix.sunnah.MESSAGE_PRAYER_DATA")
                    && intent.getBooleanExtra("status", false))
            {
                // Uses the same "MOSQUE" tag, here expecting a DailyPrayerTimesFragment; the wrong
                // fragment type or no fragment is silently ignored.
                try
                {
                    DailyPrayerTimesFragment viewer = (DailyPrayerTimesFragment) getSupportFragmentManager().findFragmentByTag("MOSQUE");
                    viewer.init();
                }
                catch (ClassCastException | NullPointerException ignored) { }
            }
        }
    }
}
