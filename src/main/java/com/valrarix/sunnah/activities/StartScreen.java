package com.valrarix.sunnah.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.services.ContentInitializerService;
import com.valrarix.sunnah.services.NotificationsService;

/**
 * Launcher entry, also opened from the notifications and alert screens. It starts the content
 * and notification services, opens MainActivity and, on the first start, the tutorial over it,
 * then closes itself.
 */
public class StartScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SaveData.with(this);
        // Read before MainActivity stores true, so only the very first start shows the tutorial.
        boolean isFirstStart = !SaveData.getFirstTimeStartStatus();

        // ContentInitializerService skips the sections already loaded; NotificationsService is
        // sticky and stays alive for the minute ticks.
        startService(new Intent(this, ContentInitializerService.class));
        startService(new Intent(this, NotificationsService.class));

        startActivity(new Intent(this, MainActivity.class));
        // Started after MainActivity, so the tutorial is on top and closing it shows the home tab.
        if (isFirstStart) {
            startActivity(new Intent(this, TutorialActivity.class));
        }
        finish();
    }
}
