/*
 * Shows a full-screen reminder asking whether the user prayed the time given in the "Time" extra,
 * and plays the default notification sound when created. The user can toggle a yes/no image, close
 * the screen, or open StartScreen. A static flag, set in onStart and cleared in onDestroy, lets
 * other code check whether a reminder is showing. A static reference to the latest instance lets
 * other code reach it.
 */
package com.valrarix.sunnah.activities;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrarix.sunnah.R;

public class PrayerReminderDialog extends AppCompatActivity {
    private static boolean isActive;
    static PrayerReminderDialog prayerReminderDialog;
    /**
     * Flipped on each tap of the switch image and used only to choose which image is shown.
     */
    boolean isChecked;
    String time;

    public static boolean isActive() {
        return isActive;
    }

    public static void setIsActive(boolean isActive) {
        PrayerReminderDialog.isActive = isActive;
    }

    public static PrayerReminderDialog getInstance() {
        return prayerReminderDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_prayer_reminder_dialog);
        prayerReminderDialog = this;
        isChecked = false;
        TextView tv = (TextView) findViewById(R.id.textView);
        time = getIntent().getStringExtra("Time");
        tv.setText("Did you pray " + time + "?");
        final ImageView switchView = (ImageView) findViewById(R.id.switch1);
        final TextView openApp = (TextView) findViewById(R.id.open_app_textview);
        final TextView okView = (TextView) findViewById(R.id.ok_textview);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        openApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PrayerReminderDialog.this, StartScreen.class));
            }
        });
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isChecked = !isChecked;
                if (isChecked)
                    switchView.setImageResource(R.drawable.prayer_reminder_yes);
                else
                    switchView.setImageResource(R.drawable.prayer_reminder_no);
            }
        });
        // If the default notification sound cannot be loaded or played, the error is printed and
        // the dialog still shows.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marked active from onStart rather than onCreate, and cleared again in onDestroy.
        setIsActive(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setIsActive(false);
    }

}
