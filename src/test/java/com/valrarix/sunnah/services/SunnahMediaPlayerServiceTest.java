/*
 * Robolectric tests of the audio playback for content pages, driven the way a user drives it. Each
 * test opens a Masnoon Dua item through SunnahActivityTest's helpers and taps the page's play and
 * repeat buttons or the buttons in the playback notification. After each tap it checks the
 * MediaPlayer held in SunnahMediaPlayerService's static field, the button icons and the
 * notification. DeviceHost settles pending work and moves simulated time forward, so playback
 * position and the track's end can be checked.
 */
package com.valrarix.sunnah.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.activities.ContentActivity;
import com.valrarix.sunnah.activities.SunnahActivity;
import com.valrarix.sunnah.activities.SunnahActivityTest;
import com.valrarix.sunnah.host.DeviceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SunnahMediaPlayerServiceTest {

    /**
     * Set again for each test in newProcess; content and the two buttons are filled in by open().
     */
    DeviceHost host;
    ContentActivity content;
    ImageView play, repeat;

    @Before
    public void newProcess() {
        // Each test is a fresh start of the app, whose playback state is static
        SunnahMediaPlayerService.sunnahMediaPlayerService = null;
        SunnahMediaPlayerService.mediaName = null;
        SunnahMediaPlayerService.resourceName = null;
        SunnahMediaPlayerService.isPlaying = false;
        SunnahMediaPlayerService.isRepeating = false;
        host = new DeviceHost();
    }

    /** Opens an item of the Masnoon Dua tab. */
    void open(String item) {
        SunnahActivity section = SunnahActivityTest.openSection(host, R.id.masnoondua_oizkar_view);
        SunnahActivityTest.tap(host, section, item);
        content = (ContentActivity) host.front();
        play = content.findViewById(R.id.play_imageview);
        repeat = content.findViewById(R.id.repeat_imageview);
    }

    /**
     * Reads the resource id the shown drawable was loaded from, through Robolectric's shadow, so
     * icons can be compared by their R.drawable ids.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    Notification notification() {
        // The service's notification is looked up under the int id R.string.notification_id; the
        // result is null when nothing is posted.
        return shadowOf((NotificationManager) content.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.string.notification_id);
    }

    /**
     * Settling after the click lets work the click posted run before the next assertion.
     */
    void click(ImageView button) {
        button.performClick();
        host.settle();
    }

    @Test
    public void playPauseResumeAndRepeatFromThePageAndItsNotification() {
        open("Dua Before Eating");
        assertEquals(R.drawable.play, icon(play));
        assertEquals(R.drawable.repeat, icon(repeat));

        click(play);
        // Kept so the same player can be checked after later taps, including after it has been
        // released.
        MediaPlayer player = SunnahMediaPlayerService.mediaPlayer;
        assertEquals(R.raw.dua_before_eating, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.pause, icon(play));
        assertEquals("Dua Before Eating", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // One second plays, then the pause, then one more second passes while paused.
        host.passTime(1000);
        click(play);
        host.passTime(1000);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        // The position stays at 1000 ms because the second passTime ran while the player was
        // paused.
        assertEquals(1000, player.getCurrentPosition());
        assertEquals(R.drawable.play, icon(play));

        host.tapNotification(R.string.notification_id, R.id.playButton_notification);
        assertTrue(player.isPlaying());
        // Resuming continues from 1000 ms and does not restart the track.
        assertEquals(1000, player.getCurrentPosition());
        assertEquals(R.drawable.pause, icon(play));
        host.tapNotification(R.string.notification_id, R.id.playButton_notification);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play, icon(play));
        click(play);
        assertTrue(player.isPlaying());

        // The track lasts 3 s: with repeat on it plays on past its end, with it off it ends
        click(repeat);
        assertEquals(R.drawable.repeat_infinite, icon(repeat));
        // Five seconds is longer than the 3 s track, so only looping keeps it playing.
        host.passTime(5000);
        assertTrue(player.isPlaying());
        // Repeat is turned off from the notification, and the page's icon must follow it.
        host.tapNotification(R.string.notification_id, R.id.loopButton_notification);
        assertFalse(player.isLooping());
        assertEquals(R.drawable.repeat, icon(repeat));
        // Another five seconds runs the track past its end, and the page's play icon comes back.
        host.passTime(5000);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play, icon(play));

        // Played again after its end, it plays on a new player and the old one is let go
        click(play);
        assertTrue(SunnahMediaPlayerService.mediaPlayer.isPlaying());
        // The first player is in the END state, meaning it was released when the new one started.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void closeInTheNotificationStopsPlaybackAndRemovesIt() {
        open("Dua Before Eating");
        click(play);
        MediaPlayer player = SunnahMediaPlayerService.mediaPlayer;

        host.tapNotification(R.string.notification_id, R.id.close_notification);

        // Close releases the player, so its shadow reports END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(notification());
        assertEquals(R.drawable.play, icon(play));

        // As on a device, the released player throws; repeat on the page works all the same
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        click(repeat);
        assertEquals(R.drawable.repeat_infinite, icon(repeat));
    }

    @Test
    public void aPageWithoutAudioSaysSo() {
        open("Dua After Eating");
        assertEquals(R.drawable.play_disabled, icon(play));
        assertEquals(R.drawable.repeat_disabled, icon(repeat));

        click(play);
        assertEquals("No audio for this content.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(repeat);
        assertEquals("No audio for this content.", ShadowToast.getTextOfLatestToast());
        // The refused taps must not post a notification.
        assertNull(notification());
    }

    @Test
    public void openingOtherContentStopsTheAudio() {
        open("Dua Before Eating");
        click(play);
        MediaPlayer player = SunnahMediaPlayerService.mediaPlayer;
        // Leaving the page by its back key does not stop the audio: it is still playing a second
        // later.
        content.findViewById(R.id.content_back_key).performClick();
        host.passTime(1000);
        assertTrue(player.isPlaying());

        // Opening another item from the section page stops the old player and removes its
        // notification.
        SunnahActivityTest.tap(host, (SunnahActivity) host.front(), "Dua Before Sleeping");

        assertFalse(player.isPlaying());
        assertNull(notification());
    }
}
