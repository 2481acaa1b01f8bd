/*
 * Shows a full-screen alert for an event whose title and details arrive as the intent extras
 * "TITLE" and "DETAILS", and plays a sound until the user leaves. A title of "Takbeer-e-Tashreeq"
 * also shows an Arabic text resource and plays a bundled clip through a MediaPlayer. Any other
 * title plays the device's default alarm ringtone instead. Both buttons stop whatever is playing
 * and finish the activity, the second one opening StartScreen first. onDestroy stops and releases
 * the sound again and clears the static flag that isActive() reports.
 */
package com.valrarix.sunnah.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.utils.UniversalHelper;

public class EventNotification extends AppCompatActivity {

    private MediaPlayer mediaPlayer;
    private Ringtone ringtone;
    static EventNotification eventNotification;
    /**
     * Static, so one value is shared across all instances; onDestroy resets it to false.
     */
    private static boolean isActive = false;

    public static boolean isActive() {
        return isActive;
    }

    public static void setIsActive(boolean isActive) {
        EventNotification.isActive = isActive;
    }

    public static EventNotification getInstance() {
        return eventNotification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_notification);


        // TYPE_ALARM selects the user's alarm sound rather than the notification sound.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // Kept in a field so both button listeners and onDestroy can stop it.
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);

        // Precondition: the launching intent must carry extras with a non-null "TITLE", or the
        // getString and equals calls below throw.
        Bundle bundle = getIntent().getExtras();

        TextView eventTitle = (TextView) findViewById(R.id.content_title);
        TextView eventDetails = (TextView) findViewById(R.id.content_details_english);
        TextView eventDetailsArabic = (TextView) findViewById(R.id.content_details_arabic);
        Button dismiss = (Button) findViewById(R.id.dismiss);
        Button openApp = (Button) findViewById(R.id.open_app);

        UniversalHelper.setTypeFaceOnButton(this, new Button[]{dismiss, openApp});

        String eventTitleText = bundle.getString("TITLE");
        String eventDetailsText = bundle.getString("DETAILS");
        // Exact, case-sensitive match; only this title selects the bundled clip and Arabic text,
        // and every other title falls back to the alarm ringtone.
        if (eventTitleText.equals("Takbeer-e-Tashreeq")) {
            eventTitle.setText(eventTitleText);
            eventDetails.setText(eventDetailsText);
            eventDetailsArabic.setText(getResources().getString(R.string.takbeer_tashreeq));
            mediaPlayer = MediaPlayer.create(EventNotification.this, R.raw.takbeer);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            mediaPlayer.start();
        } else {
            eventTitle.setText(eventTitleText);
            eventDetails.setText(eventDetailsText);
            // Exceptions from play() are printed and swallowed, so the title and details still
            // show when the alarm sound cannot play.
            try {
                ringtone.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ringtone.isPlaying()) {
                    ringtone.stop();
                }
                // mediaPlayer is created only in the Takbeer branch, so it is still null after an
                // alarm-ringtone alert.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }

                finish();
            }
        });

        openApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StartScreen is started before finish() so the app opens in place of this alert.
                startActivity(new Intent(EventNotification.this, StartScreen.class));
                if (ringtone.isPlaying()) {
                    ringtone.stop();
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }

                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destruction path, including finish() from either button, so the flag is
        // cleared however the screen closes.
        setIsActive(false);
        if (ringtone != null) {
            ringtone.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
