/*
 * Plays a raw audio resource, chosen by name, through one shared MediaPlayer and mirrors its state
 * in an ongoing notification. Playback state sits in static fields, so the static notification
 * builder, the nested receiver and any instance all read and change the same values. playMedia
 * swaps in a new player for the track, pause and resume keep the position, and stopMedia releases
 * the player and removes the notification. The notification's buttons broadcast
 * NOTIFICATION_UPDATE_ACTION with a click code from 1 to 4, and NotificationIntentReceiver applies
 * each code to the instance held by getInstance. After each change, a MEDIA_UPDATE_ACTION
 * broadcast reports isPlaying and isRepeating to listeners. Anything that uses context needs a
 * constructor or getInstance to have set it first.
 */
package com.valrarix.sunnah.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.valrarix.sunnah.R;

public class SunnahMediaPlayerService extends IntentService
        implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Action of the state broadcasts, which carry the boolean extras "isPlaying" and
     * "isRepeating".
     */
    public static final String MEDIA_UPDATE_ACTION = "com.valrarix.sunnah.mediaupdate";
    /**
     * Action sent by every notification button and by a tap on the notification; onCreate
     * registers the receiver for it.
     */
    public static final String NOTIFICATION_UPDATE_ACTION = "com.valrarix.sunnah.notifyupdate";
    /**
     * Raw resource name of the current track. It is static, although playMedia assigns it through
     * this.
     */
    public static String resourceName;
    /**
     * Title of the current track. A null value means no track has been set, which gates reset,
     * stop and the receiver's actions.
     */
    public static String mediaName;
    /**
     * The single player shared by every instance. The constructors, onCreate, playMedia and
     * stopMedia each replace it, so don't hold on to an old reference.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Read only by the receiver's click-code 4 branch, which acts only when this is nonzero.
     */
    public static int mediaFile;
    /**
     * Applied as looping to each player that playMedia creates, and to the current one by
     * setRepeating and click code 3.
     */
    public static boolean isRepeating = false;
    public static boolean isPrepared = false;
    public static boolean isPlaying = false;
    /**
     * Set by the context constructor and by getInstance. It serves resource lookups,
     * notifications, audio focus and broadcasts.
     */
    static Context context;
    static AudioManager audioManager;
    /**
     * Instance created by getInstance. The receiver and onDestroy act on this one and not on the
     * service object the system created.
     */
    static SunnahMediaPlayerService sunnahMediaPlayerService;
    /**
     * Set to true by an AUDIOFOCUS_GAIN callback and to false by AUDIOFOCUS_LOSS. While it is
     * true, playMedia skips the focus request.
     */
    static boolean FOCUS = false;
    public boolean isRunning;
    NotificationIntentReceiver notificationIntentReceiver;
    /**
     * True only between pause() and the next resume, playMedia or stopMedia. It tells the play
     * button whether to resume or to start again.
     */
    public boolean paused = false;

    /**
     * Playback offset in milliseconds that pause saves and resume seeks to.
     */
    int position = 0;

    /**
     * Stores the context in the static field and replaces the shared player with a new idle one.
     */
    public SunnahMediaPlayerService(Context sunnaipuraCodes) {
        super("SunnahMediaPlayerService");
        context = sunnaipuraCodes;
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Creates a player but leaves context as it was, so static calls need getInstance to have
     * supplied it.
     */
    public SunnahMediaPlayerService() {
        super("SunnahMediaPlayerService");
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Creates no player and sets no context.
     */
    public SunnahMediaPlayerService(String name) {
        super(name);
    }

    /**
     * Creates the instance lazily, once. The context is overwritten on every call, so the latest
     * caller's context serves all later static work.
     */
    public static SunnahMediaPlayerService getInstance(Context sunnaipuraCodes) {
        if (sunnahMediaPlayerService == null) {
            sunnahMediaPlayerService = new SunnahMediaPlayerService(sunnaipuraCodes);
        }
        context = sunnaipuraCodes;
        return sunnahMediaPlayerService;
    }

    /**
     * The arguments choose the icons and title; nothing here reads the static flags. Each button
     * needs its own request code (0 to 3). With FLAG_UPDATE_CURRENT, intents that differ only in
     * extras and share a code resolve to one PendingIntent, whose extras the last one overwrites.
     * Every button would then send code 3.
     */
    public static void customNotificationUpdate(String nowPlaying, boolean isPlaying, boolean isRepeating) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        remoteViews.setTextViewText(R.id.title_notification, nowPlaying);

        Intent notificationIntentMain = new Intent(SunnahMediaPlayerService.NOTIFICATION_UPDATE_ACTION);
        Bundle bundleMain = new Bundle();
        // Code 4 goes only to setContentIntent, so it is sent when the notification body is
        // tapped, not from a button.
        bundleMain.putInt("notification_clicked", 4);
        notificationIntentMain.putExtras(bundleMain);
        PendingIntent pendingMainIntent = PendingIntent.getBroadcast(context, 3, notificationIntentMain, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent notificationIntent = new Intent(SunnahMediaPlayerService.NOTIFICATION_UPDATE_ACTION);
        Bundle bundle = new Bundle();
        bundle.putInt("notification_clicked", 1);
        notificationIntent.putExtras(bundle);
        PendingIntent pendingCloseIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.close_notification, pendingCloseIntent);


        Intent playButtonIntent = new Intent(SunnahMediaPlayerService.NOTIFICATION_UPDATE_ACTION);
        Bundle playButtonBundle = new Bundle();
        playButtonBundle.putInt("notification_clicked", 2);
        playButtonIntent.putExtras(playButtonBundle);
        PendingIntent pendingPLayIntent = PendingIntent.getBroadcast(context, 1, playButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.playButton_notification, pendingPLayIntent);

        Intent loopButtonIntent = new Intent(SunnahMediaPlayerService.NOTIFICATION_UPDATE_ACTION);
        Bundle loopButtonBundle = new Bundle();
        loopButtonBundle.putInt("notification_clicked", 3);
        loopButtonIntent.putExtras(loopButtonBundle);
        PendingIntent pendingLoopPLayIntent = PendingIntent.getBroadcast(context, 2, loopButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.loopButton_notification, pendingLoopPLayIntent);

        Notification noti = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_icon)
                .setTicker("Sunnah App -" + nowPlaying).setContentTitle("Sunnah App").setContentText(nowPlaying)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(false)
                .setColor(Color.TRANSPARENT)
                .setOngoing(true)
                .setContentIntent(pendingMainIntent)
                .setCustomBigContentView(remoteViews)
                .build();

        if (isPlaying) {
            remoteViews.setImageViewResource(R.id.playButton_notification, R.drawable.pause);
        } else {
            remoteViews.setImageViewResource(R.id.playButton_notification, R.drawable.play);
        }

        if (isRepeating) {
            remoteViews.setImageViewResource(R.id.loopButton_notification, R.drawable.repeat_infinite);
        } else {
            remoteViews.setImageViewResource(R.id.loopButton_notification, R.drawable.repeat);
        }

        NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is the int value of a string resource. cancelNotification and click code 1 cancel
        // with that same value.
        notificationmanager.notify(R.string.notification_id, noti);
    }

    /**
     * Seeks to the offset saved by pause, then starts. It returns false if there is no player or
     * the player is in a state where seeking throws. isPlaying has already been set to true by
     * then.
     */
    public boolean resume() {
        isPlaying = true;
        try {
            paused = false;
            if (null != mediaPlayer) {
                mediaPlayer.seekTo(position);
                mediaPlayer.start();
                return true;
            }
        } catch (IllegalStateException ise) {
            return false;
        }
        return false;
    }

    /**
     * Saves the current offset before pausing, so a later resume continues from that point. The
     * flags change even when there is no player.
     */
    public boolean pause() {
        boolean result = false;
        paused = true;
        isPlaying = false;
        if (null != mediaPlayer) {
            position = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            result = true;
        }
        return result;
    }


    /**
     * Returns true on every path, including when focus is refused and nothing new plays. The
     * notification still reports the track as playing.
     */
    public boolean playMedia(String mediaName, String resourceName) {
        paused = false;
        isPlaying = true;
        try {
            // A reset happens only after a track has been set once. Its IllegalStateException is
            // ignored because the player is released and replaced below anyway.
            if (null != this.mediaName) {
                // A reset happens only after a track has been set once. Its IllegalStateException
                // is ignored because the player is released and replaced below anyway.
                mediaPlayer.reset();
            }
        } catch (IllegalStateException ise) {
        }
        this.mediaName = mediaName;
        this.resourceName = resourceName;
        if (FOCUS) {
            isPrepared = false;
            mediaPlayer.release();
            // Resolves the name against res/raw at call time. For example, "track1" looks up the
            // id of R.raw.track1.
            mediaPlayer = MediaPlayer.create(context, context.getResources().getIdentifier(resourceName, "raw", context.getPackageName()));
            mediaPlayer.setLooping(isRepeating);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    isPrepared = true;
                    mediaPlayer.start();
                }
            });
            isPlaying = true;

        } else if (requestAudioFocus()) {
            isPrepared = false;
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(context, context.getResources().getIdentifier(resourceName, "raw", context.getPackageName()));
            mediaPlayer.setLooping(isRepeating);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    isPrepared = true;
                    mediaPlayer.start();
                }
            });
            isPlaying = true;
        }
        customNotificationUpdate(mediaName, isPlaying, isRepeating);
        return true;
    }

    /**
     * Stops and releases only if a track was ever set. If stop() throws, the player is still
     * released, and the notification is removed in every case. A new idle player takes the
     * released one's place, so later calls on the field do not throw.
     */
    public boolean stopMedia() {
        isPlaying = false;
        paused = false;
        try {
            // Stops and releases only if a track was ever set. If stop() throws, the player is
            // still released, and the notification is removed in every case. A new idle player
            // takes the released one's place, so later calls on the field do not throw.
            if (null != mediaName) {
                isPlaying = false;
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }
        } catch (IllegalStateException ise) {
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
        }
        cancelNotification();
        return true;
    }

    /**
     * Affects the current player now and, through the static flag, every player playMedia creates
     * later.
     */
    public void setRepeating(boolean repeating) {
        isRepeating = repeating;
        if (null != mediaPlayer) {
            mediaPlayer.setLooping(isRepeating);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Intents are never queued here because onStartCommand does not call super. The service acts
     * only through direct calls, callbacks and broadcasts.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public void onCreate() {
        // The service is being created
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        this.isRunning = true;
        notificationIntentReceiver = new NotificationIntentReceiver();
        // The filter matches both "notification" and NOTIFICATION_UPDATE_ACTION. For any other
        // action, the receiver only sends the closing state broadcast.
        IntentFilter intentFilter = new IntentFilter("notification");
        intentFilter.addAction(NOTIFICATION_UPDATE_ACTION);
        this.registerReceiver(notificationIntentReceiver, intentFilter);
    }

    /**
     * Keeps the AudioManager in a static field so onDestroy can abandon focus. This object is the
     * focus listener.
     */
    public boolean requestAudioFocus() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed. Skipping super
     * bypasses IntentService's queueing and its stop once the queue is empty.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is starting, due to a call to startService()
        return Service.START_STICKY;
    }


    @Override
    public void onDestroy() {
        // The service is no longer used and is being destroyed
        super.onDestroy();
        isPlaying = false;
        // Stops through the instance from getInstance, which can differ from this service object.
        sunnahMediaPlayerService.stopMedia();
        if (null != notificationIntentReceiver) {
            unregisterReceiver(notificationIntentReceiver);
        }
        if (null != audioManager) {
            audioManager.abandonAudioFocus(this);
        }
        cancelNotification();
    }

    /**
     * Pause on focus loss, resume a paused track on focus gain
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Pause on focus loss, resume a paused track on focus gain
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                try {
                    FOCUS = true;
                    // Acts only once a track has been set. A track that was stopped or had
                    // finished is not restarted, but the notification and listeners are still
                    // updated.
                    if (null != mediaPlayer && null != mediaName && null != resourceName) {
                        if (paused) {
                            resume();
                        }
                        customNotificationUpdate(mediaName, isPlaying, isRepeating);
                        Intent mediaUpdateIntent = new Intent(SunnahMediaPlayerService.MEDIA_UPDATE_ACTION);
                        mediaUpdateIntent.putExtra("isPlaying", isPlaying);
                        mediaUpdateIntent.putExtra("isRepeating", isRepeating);
                        context.sendBroadcast(mediaUpdateIntent);
                    }
                } catch (IllegalStateException ise) {
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                try {
                    FOCUS = false;
                    // Pauses only if the flags say it is playing, so pause does not overwrite an
                    // offset already saved.
                    if (null != mediaPlayer && null != mediaName && null != resourceName && isPlaying) {
                        sunnahMediaPlayerService.pause();
                        customNotificationUpdate(mediaName, isPlaying, isRepeating);
                        Intent mediaUpdateIntent = new Intent(SunnahMediaPlayerService.MEDIA_UPDATE_ACTION);
                        mediaUpdateIntent.putExtra("isPlaying", isPlaying);
                        mediaUpdateIntent.putExtra("isRepeating", isRepeating);
                        context.sendBroadcast(mediaUpdateIntent);
                    }
                } catch (IllegalStateException ise) {
                }
                break;
        }
    }

    /**
     * Looping players do not report completion, so this runs only when repeat is off. It reports
     * the stopped state.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        isPlaying = false;
        customNotificationUpdate(mediaName, isPlaying, isRepeating);
        Intent mediaUpdateIntent = new Intent(SunnahMediaPlayerService.MEDIA_UPDATE_ACTION);
        mediaUpdateIntent.putExtra("isPlaying", isPlaying);
        mediaUpdateIntent.putExtra("isRepeating", isRepeating);
        context.sendBroadcast(mediaUpdateIntent);
    }

    /**
     * Uses the static context, so a constructor or getInstance must have run first.
     */
    public void cancelNotification() {
        NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationmanager.cancel(R.string.notification_id);
    }

    /**
     * A static nested receiver, so it reaches the service only through the static instance and
     * fields. Click codes: 1 close, 2 play or pause, 3 repeat toggle, 4 notification tap.
     */
    static class NotificationIntentReceiver extends BroadcastReceiver {
        Context context;

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            this.context = context;
            if (intent.getAction().equals(NOTIFICATION_UPDATE_ACTION)) {
                switch (bundle.getInt("notification_clicked")) {
                    case 1: {
                        try {
                            // stopMedia already cancels the notification. The NullPointerException
                            // is ignored when getInstance has never created an instance.
                            sunnahMediaPlayerService.stopMedia();
                            NotificationManager notificationmanager = (NotificationManager) context
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationmanager.cancel(R.string.notification_id);
                            isPlaying = false;
                            sunnahMediaPlayerService.stopSelf();
                        } catch (NullPointerException npe) {
                        }
                        break;
                    }
                    // Uses the player's real state, not the flag. Playing leads to pause; paused
                    // leads to resume from the saved offset; stopped or finished leads to a
                    // restart from the start with the stored names.
                    case 2: {
                        if (null != sunnahMediaPlayerService.mediaName
                                && null != sunnahMediaPlayerService.mediaPlayer) {
                            if (sunnahMediaPlayerService.mediaPlayer.isPlaying()) {
                                sunnahMediaPlayerService.pause();
                                isPlaying = false;
                            } else {
                                if (sunnahMediaPlayerService.paused) {
                                    sunnahMediaPlayerService.resume();
                                    isPlaying = true;
                                } else {
                                    sunnahMediaPlayerService.playMedia(mediaName,
                                            resourceName);
                                    sunnahMediaPlayerService.mediaPlayer
                                            .setLooping(isRepeating);
                                    isPlaying = true;
                                }
                            }
                            // The loop icon comes from the player's own looping state.
                            customNotificationUpdate(sunnahMediaPlayerService.mediaName,
                                    isPlaying, sunnahMediaPlayerService.mediaPlayer.isLooping());
                        }

                        break;
                    }
                    case 3: {
                        if (null != sunnahMediaPlayerService.mediaPlayer) {
                            // Toggles the static flag, so both the current player and every later
                            // player from playMedia use the new setting.
                            if (isRepeating) {
                                isRepeating = false;
                            } else {
                                isRepeating = true;
                            }
                            sunnahMediaPlayerService.mediaPlayer
                                    .setLooping(isRepeating);
                            customNotificationUpdate(sunnahMediaPlayerService.mediaName, isPlaying, isRepeating);

                        }
                        break;
                    }
                    // Restarts the track from the beginning only if it was paused and focus is
                    // granted. Otherwise it just refreshes the notification.
                    case 4: {
                        if (null != sunnahMediaPlayerService.mediaPlayer && 0 != sunnahMediaPlayerService.mediaFile) {
                            if (sunnahMediaPlayerService.paused && sunnahMediaPlayerService.requestAudioFocus()) {
                                sunnahMediaPlayerService.playMedia(mediaName,
                                        resourceName);
                                isPlaying = true;
                            }
                            customNotificationUpdate(sunnahMediaPlayerService.mediaName,
                                    isPlaying, isRepeating);
                        }
                        break;
                    }
                }
            }
            // Sent after every broadcast received, including unknown codes, so listeners can
            // always resync from the static flags.
            Intent mediaUpdateIntent = new Intent(SunnahMediaPlayerService.MEDIA_UPDATE_ACTION);
            mediaUpdateIntent.putExtra("isPlaying", SunnahMediaPlayerService.isPlaying);
            mediaUpdateIntent.putExtra("isRepeating", SunnahMediaPlayerService.isRepeating);
            context.sendBroadcast(mediaUpdateIntent);
        }
    }

}
