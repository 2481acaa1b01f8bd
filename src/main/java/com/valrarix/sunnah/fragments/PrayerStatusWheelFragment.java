/*
 * Draws the prayer wheel as a bundled HTML page in a WebView, passing segment angles and the dial
 * and needle angles in the query string, with a native dial image and a curtain image layered
 * alongside it. Each onResume calls renderClockCircle, which computes the angles from
 * TimesConverter and the saved Maghrib time. It loads the page only on the first render of the
 * view or after the clock has moved 5 minutes. When a load finishes, a delayed step rotates the
 * dial and fades the curtain out, and the fields init, timeTrack and currentTime carry the reload
 * decision between renders.
 */
package com.valrarix.sunnah.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.utils.TimesConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrayerStatusWheelFragment extends Fragment {
    ImageView dialView;
    ImageView curtain;
    WebView webView;
    WebSettings webSettings;
    View v;
    /**
     * Minute of the day at the last page load, compared with currentTime in renderClockCircle.
     */
    int timeTrack;
    /**
     * Minute of the day at the latest render, written by currentTimeAngle.
     */
    int currentTime;
    Animation fade_in;
    boolean init = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v =  inflater.inflate(R.layout.fragment_prayer_status_wheel, container, false);
        dialView = (ImageView) v.findViewById(R.id.dial);
        webView = (WebView) v.findViewById(R.id.web_view);
        curtain = (ImageView) v.findViewById(R.id.curtain);
        // Starts covered so the page stays hidden until onPageFinished fades the curtain out.
        curtain.setVisibility(View.VISIBLE);
        fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        webView.setEnabled(false);
        // Consumes only move events, so dragging cannot scroll the page.
        webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes each load fetch the page afresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // An alpha of 1 out of 255 leaves the WebView background almost fully transparent.
        webView.setBackgroundColor(Color.argb(1, 255, 255, 255));
        // The new WebView holds no page yet, so the next render loads one whatever the time.
        init = false;

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        renderClockCircle();
    }

    @Override
    public void onPause() {
        super.onPause();

    }
    void renderClockCircle(){
        TimesConverter timesConverter =new TimesConverter(getActivity());
        float[] percentagesArray = timesConverter.calculatePrayerPercentages();
        float[] degrees = timesConverter.calculateDegreesFromPercentages(percentagesArray);
        // Computed before needleAngle, whose call to currentTimeAngle updates currentTime ahead of
        // the reload check below.
        final float dialAngle = dialAngle();
        // Example: Maghrib at 18:00 gives a dial angle of 90 and 12:00 gives a time angle of 180,
        // so the needle angle is 90 + 90 + 180 = 360.
        final float needleAngle = 90+ dialAngle + currentTimeAngle();

        webView.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView rather than in an outside browser.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The Handler is created on the UI thread that runs onPageFinished, so the step
                // posted 600 ms later touches the views on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        dialView.setVisibility(View.VISIBLE);
                        dialView.setRotation(dialAngle);
                        curtain.startAnimation(fade_in);

                        fade_in.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) { }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The curtain stays hidden until the next load sets it visible
                                // again.
                                curtain.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) { }
                        });
                    }
                }, 600);

            }
        });
        webView.setVisibility(View.VISIBLE);

        String url = "file:///android_asset/www/index.html?";
        String maghrib = "maghrib=";
        String isha = "isha=";
        String fajir = "fajir=";
        String kirahat = "kirahat=";
        String ishraq = "ishraq=";
        String chasht = "chasht=";
        String sunrise = "sunrise=";
        String kerahat = "kerahat=";
        String zuhr = "zuhr=";
        String asr = "asr=";
        String karahat = "karahat=";
        String before = "before=";
        String actual = "actual=";
        String needleAng = "needleangle=";
        String dialAng = "dialangle=";
        // The degrees array must hold at least ten entries, indices 0 to 9, which fill the named
        // segments in this order; sunrise, before and actual are always sent as 0.
        String  completeUrl = url+maghrib+degrees[0]+"&"+isha+degrees[1]+"&"+fajir+degrees[2]+"&"+kirahat+degrees[3]+"&"+ishraq+degrees[4]+"&"+
        chasht+degrees[5]+"&"+sunrise+0+"&"+ kerahat + degrees[6]+"&"+zuhr+degrees[7]+"&"+asr+degrees[8]+"&"+karahat+degrees[9]
        +"&"+before + 0+"&"+actual+0+"&"+needleAng+needleAngle+"&"+dialAng+dialAngle;

        // Load the wheel page when this view has none yet, else reload it only when at least 5
        // minutes of the clock lie between this time and the last load's, so a load before
        // midnight is renewed after it. The curtain covers the wheel only while a page loads.
        if(!init || Math.abs(currentTime - timeTrack) >= 5) {
            init = true;
            timeTrack = currentTime;
            curtain.setVisibility(View.VISIBLE);
            webView.loadUrl(completeUrl);
        }
        // Disabled again after every render, whether or not a load happened.
        webView.setEnabled(false);
    }
    float dialAngle(){

        SaveData.with(getActivity());
        int maghrib = new TimesConverter(getActivity()).convertTimeStringToMinutes(SaveData.getMagrib());
        // Converts Maghrib's share of the 1440-minute day to degrees: 1080 minutes gives 0.75,
        // then 75 percent, then 270 degrees.
        float dialAngle = (float) (3.6 *(((float)maghrib / 1440) * 100));
        // Rounded to two decimals.
        float x = (float) (Math.round(dialAngle * 100.0) / 100.0);
        // Mirrored as 360 - x, so Maghrib at 18:00 gives 90.
        return 360-x;
    }
    float currentTimeAngle(){

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String currentDateandTime = sdf.format(new Date(System.currentTimeMillis()));
        int mins = new TimesConverter(getActivity()).convertTimeStringToMinutes(currentDateandTime);
        // Stored as a side effect for the reload check in renderClockCircle.
        currentTime = mins;
        // Uses the same scale as dialAngle: 12:00 is 720 minutes, which gives 180 degrees, rounded
        // to two decimals.
        float timeAngle = (float)(3.6 * (((float)mins / 1440)  * 100));
        return (float) (Math.round(timeAngle * 100.0) / 100.0);
    }

}
