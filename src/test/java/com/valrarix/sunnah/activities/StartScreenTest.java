/*
 * Launches StartScreen under Robolectric and checks by class name, in order, what it starts. On a
 * first start that is both services, then MainActivity with TutorialActivity over it. Once
 * MainActivity has been set up, a second start gives the same list without the tutorial.
 */
package com.valrarix.sunnah.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valrarix.sunnah.services.ContentInitializerService;
import com.valrarix.sunnah.services.NotificationsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Drains the started-service queue and then the started-activity queue, so each call returns
     * only what was started since the previous call.
     */
    private List<String> started(StartScreen screen) {
        ShadowApplication app = shadowOf(screen.getApplication());
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = app.getNextStartedService()) != null)
            names.add(intent.getComponent().getClassName());
        // Activities come back newest first.
        int services = names.size();
        // Inserting each activity at the same index, just after the services, reverses them. For
        // example, Tutorial then Main are read out, giving [services, Main, Tutorial].
        while ((intent = app.getNextStartedActivity()) != null)
            names.add(services, intent.getComponent().getClassName());
        return names;
    }

    @Test
    public void firstStartOpensMainWithTheTutorialOverItAndStartsBothServices() {
        StartScreen screen = Robolectric.buildActivity(StartScreen.class).setup().get();
        assertEquals(Arrays.asList(ContentInitializerService.class.getName(),
                NotificationsService.class.getName(), MainActivity.class.getName(),
                TutorialActivity.class.getName()), started(screen));
        assertTrue(screen.isFinishing());

        Robolectric.buildActivity(MainActivity.class).setup();
        // Empties the queues left by MainActivity's setup, so the next assertion sees only what
        // the second StartScreen starts.
        started(screen);
        StartScreen again = Robolectric.buildActivity(StartScreen.class).setup().get();
        assertEquals(Arrays.asList(ContentInitializerService.class.getName(),
                NotificationsService.class.getName(), MainActivity.class.getName()), started(again));
    }
}
