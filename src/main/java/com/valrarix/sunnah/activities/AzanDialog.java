/*
 * Shows a full-screen prompt for a prayer call, choosing English and Arabic titles from the TIME
 * extra and playing a bundled audio clip until the user acts. Either button stops and releases the
 * player before finishing, and Open App also launches StartScreen first. Static fields let other
 * code reach the most recently created instance and check whether one is between onStart and
 * onDestroy. onDestroy releases the player again and clears that shared state, so it copes with a
 * player a button has already released.
 */
package com.valrarix.sunnah.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.utils.UniversalHelper;

public class AzanDialog extends AppCompatActivity {

    private MediaPlayer mediaPlayer;
    /**
     * Points at the most recently created dialog; onDestroy clears it only when the instance being
     * destroyed is still the one held here.
     */
    static AzanDialog azanDialogInstance;
    /**
     * True from onStart until onDestroy, so stopping the activity without destroying it leaves it
     * true.
     */
    private static boolean isActive;

    public AzanDialog() {
    }

    /*
    * This methods returns the instance of this class
    * */
    public static AzanDialog getInstance() {
        return azanDialogInstance;
    }

    /*
    * this method check whether activity is active on not .
    * */
    public static boolean isActive() {
        return isActive;
    }

    public static void setIsActive(boolean isActive) {
        AzanDialog.isActive = isActive;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_azan_dialog);


        azanDialogInstance = this;

        // The launching intent is expected to carry TIME, because a missing extra makes title null
        // and the first equals call below throws.
        String title = getIntent().getStringExtra("TIME");
        TextView arabicTitle = (TextView) findViewById(R.id.arabic_title);
        TextView englishTitle = (TextView) findViewById(R.id.english_title);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "Muhammadi_Quranic.ttf");

        arabicTitle.setTypeface(typeFace);
        String engTitle = "";
        // Each known name sets the English title, for example Asr gives Athan-e-Asr, along with
        // the matching Arabic string; any other name leaves both views as the layout set them.
        if (title.equals("Fajr")) {
            engTitle = "Athan-e-" + title;
            englishTitle.setText(engTitle);
            arabicTitle.setText(getResources().getText(R.string.azan_e_fajr));
        } else if (title.equals("Dhuhr")) {
            engTitle = "Athan-e-" + title;
            englishTitle.setText(engTitle);
            arabicTitle.setText(getResources().getText(R.string.azan_e_zuhr));
        } else if (title.equals("Asr")) {
            engTitle = "Athan-e-" + title;
            englishTitle.setText(engTitle);
            arabicTitle.setText(getResources().getText(R.string.azan_e_asr));
        } else if (title.equals("Maghrib")) {
            engTitle = "Athan-e-" + title;
            englishTitle.setText(engTitle);
            arabicTitle.setText(getResources().getText(R.string.azan_e_magrib));
        } else if (title.equals("Esha")) {
            engTitle = "Athan-e-" + title;
            englishTitle.setText(engTitle);
            arabicTitle.setText(getResources().getText(R.string.azan_e_isha));
        }

        mediaPlayer = MediaPlayer.create(this, R.raw.azan);

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        ImageView imgView = (ImageView) findViewById(R.id.imageView);

        Button dismission = (Button) findViewById(R.id.dismiss);
        Button openApp = (Button) findViewById(R.id.open_app);

        UniversalHelper.setTypeFaceOnButton(this, new Button[]{dismission, openApp});

        dismission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap once the dialog is finishing does nothing; its player is released
                // already, or at onDestroy.
                if (isFinishing()) return;

                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                AzanDialog.this.finish();
            }
        });

        openApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinishing()) return;

                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();

                Intent intent = new Intent(AzanDialog.this, StartScreen.class);
                startActivity(intent);

                AzanDialog.this.finish();


            }
        });


        // Playback begins once the listeners are attached, and the player's default looping is
        // off, so the clip plays once unless a button stops it.
        mediaPlayer.start();
    }

    /*
     *
     * This method change the state of AzanDialog to active
     */
    @Override
    protected void onStart() {
        super.onStart();
        setIsActive(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;

        // Only the first key-down of a back press is handled; held-key repeats and all other keys
        // return false without calling the superclass.
        if (Build.VERSION.SDK_INT > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            result = true;

        }
        return result;
    }

    @Override
    public void onBackPressed() {

        // Back closes the dialog without touching the player here; onDestroy stops and releases
        // it.
        AzanDialog.this.finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A button handler may already have released the player, so isPlaying can throw
        // IllegalStateException; the empty catch lets teardown go on to clear the static state.
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.release();
        } catch (IllegalStateException e) {
        }
        if (azanDialogInstance == this) {
            azanDialogInstance = null;
        }
        setIsActive(false);


    }
}
