/*
 * Shows the rows of one database table as swipeable content pages, with a progress bar, a share
 * dialog and play/repeat controls backed by the shared SunnahMediaPlayerService. onCreate reads
 * the launch extras, loads ContentTemplate rows through CSVtoSQL, wraps each row in a
 * ContentFragment and makes the first row current. Each page change replaces
 * currentContentTemplate, stops media that belongs to another page and rebuilds the share and
 * player controls. resetPlayer installs the play and repeat listeners, which drive the service
 * directly and refresh its notification. MediaPlayerReceiver, registered in onResume and
 * unregistered in onPause, copies the broadcast play and repeat state back into the icons.
 */
package com.valrarix.sunnah.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.adapters.ContentPagerAdapter;
import com.valrarix.sunnah.customviews.NotoBoldTextView;
import com.valrarix.sunnah.customviews.NotoTextView;
import com.valrarix.sunnah.fragments.ContentFragment;
import com.valrarix.sunnah.services.SunnahMediaPlayerService;
import com.valrarix.sunnah.utils.CSVtoSQL;
import com.valrarix.sunnah.utils.ContentTemplate;

import java.util.ArrayList;
import java.util.List;

public class ContentActivity extends AppCompatActivity {
    NotoBoldTextView contentTitle;

    ViewPager viewPager;
    boolean isPlaying;
    ImageView playImageView;
    ImageView repeatImageView;
    /**
     * Indexed by page position: onPageSelected uses the ViewPager index directly, so the adapter's
     * fragment order must match this array's order.
     */
    ContentTemplate[] contentTemplates;
    ContentPagerAdapter contentPagerAdapter;
    ImageView shareImageView;
    ProgressBar progressBar;
    /**
     * The row that every listener and helper consults when clicked or called; it must be assigned
     * before resetPlayer or initMediaViews run, because both compare its media name with the
     * service's.
     */
    ContentTemplate currentContentTemplate;
    MediaPlayerReceiver mediaPlayerReceiver;
    /**
     * The shared instance from getInstance, whose fields (mediaPlayer, mediaName, isPlaying,
     * paused, isRepeating) this activity reads and writes directly.
     */
    SunnahMediaPlayerService sunnahMediaPlayerService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);


        contentTitle = findViewById(R.id.content_title);
        ImageView backKey = findViewById(R.id.content_back_key);
        viewPager = findViewById(R.id.viewpager);
        playImageView = findViewById(R.id.play_imageview);
        repeatImageView = findViewById(R.id.repeat_imageview);
        shareImageView = findViewById(R.id.share_imageview);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setMax(100);

        backKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentActivity.this.finish();
            }
        });


        // Control Notification Tray Player
        sunnahMediaPlayerService = SunnahMediaPlayerService.getInstance(this);
        // The instance reference is taken first so its fields can be used at once; startService
        // then makes sure the service is actually running.
        startService(new Intent(this, SunnahMediaPlayerService.class));


        Bundle bundle = getIntent().getExtras();
        // getExtras() is dereferenced without a check, so launching this activity with no extras
        // throws a NullPointerException.
        String item = bundle.getString("item");
        contentTitle.setText(item);
        // Falls back to the sins_and_repentance_table string resource when the caller passes no
        // table name.
        String tableName = bundle.getString("tableName", getString(R.string.sins_and_repentance_table));



        // Read database
        //<editor-fold desc="Read Database">
        String HACK_VALUE = bundle.getString("HACK_VALUE");
        String HACK_FIELD = bundle.getString("HACK_FIELD");
        CSVtoSQL csVtoSQL = new CSVtoSQL(this);
        // HACK_VALUE must be present because replace is called on it; every slash becomes a pipe
        // before the lookup, so "a/b" is queried as "a|b".
        contentTemplates = csVtoSQL.getRowValuesContentTemplate(
                getString(R.string.content_database_name),
                tableName,
                HACK_FIELD, HACK_VALUE.replace("/","|"));
        //</editor-fold>
        ArrayList<Fragment> fragmentArrayList = new ArrayList<Fragment>();
        ArrayList<String> contentDisplayModes = new ArrayList<String>();
        // Builds one fragment per row, plus a parallel list of display modes that uses the row's
        // subtitle, or the literal "none" when the subtitle is null.
        for (ContentTemplate contentTemplate: contentTemplates){
            ContentFragment contentFragment = new ContentFragment();
            contentFragment.contentTemplate = contentTemplate;
            fragmentArrayList.add(contentFragment);
            if(contentTemplate.subtitle!=null){
                contentDisplayModes.add(contentTemplate.subtitle);
            }else {
                contentDisplayModes.add("none");
            }
        }
        contentPagerAdapter = new ContentPagerAdapter(this,getSupportFragmentManager(), fragmentArrayList,contentDisplayModes);
        viewPager.setAdapter(contentPagerAdapter);
        // Progress for the first page is 1/count; with 4 rows that is 0.25, which rounds to 25. If
        // the query returns no rows, contentTemplates[0] below throws
        // ArrayIndexOutOfBoundsException.
        float result = 1f / viewPager.getAdapter().getCount();
        int currentProgress = Math.round(result * 100);
        currentContentTemplate = contentTemplates[0];

        // initialize player
        resetPlayer();
        // initialaze share action
        if(!currentContentTemplate.isShareable()){
            shareImageView.setEnabled(false);
        }else {
            shareImageView.setEnabled(true);
        }

        // Only the icons change for unplayable rows; the views stay enabled, so a click still
        // reaches the listener, which shows the "No audio" toast.
        if(!currentContentTemplate.playable){
            playImageView.setImageResource(R.drawable.play_disabled);
            repeatImageView.setImageResource(R.drawable.repeat_disabled);
        }else {
            initMediaViews(currentContentTemplate);
            // These are static fields (accessed through the class name), so onPageSelected's
            // writes through the instance reference update the same values.
            SunnahMediaPlayerService.mediaName = currentContentTemplate.getMediaName();
            SunnahMediaPlayerService.resourceName = currentContentTemplate.attachmentAudioReference;
        }

        progressBar.setProgress(currentProgress);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page i shows (i+1)/count; for example, i=2 of 4 gives 0.75, which rounds to 75,
                // and the last page always reaches 100.
                float result = (float)(i + 1) / (float)viewPager.getAdapter().getCount();
                int currentProgress = Math.round(result * 100);
                progressBar.setProgress(currentProgress);
                // Updated before resetPlayer because resetPlayer and the checks below compare
                // against the new row.
                currentContentTemplate = contentTemplates[i];
                resetPlayer();

                // cancel notification
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels the notification on every page change, even when the same media keeps
                // playing.
                mNotificationManager.cancel(R.string.notification_id);

                try {
                    // Stops playback only when the playing media belongs to another row. The
                    // notification is then refreshed with the stopped state, and an
                    // IllegalStateException from the player is swallowed so swiping never crashes.
                    if (sunnahMediaPlayerService.mediaPlayer != null && sunnahMediaPlayerService.isPlaying) {
                        if (!sunnahMediaPlayerService.mediaName.equals(currentContentTemplate.getMediaName())) {
                            sunnahMediaPlayerService.stopMedia();
                            isPlaying = false;
                            sunnahMediaPlayerService.customNotificationUpdate(sunnahMediaPlayerService.mediaName, sunnahMediaPlayerService.isPlaying, sunnahMediaPlayerService.isRepeating);
                        }
                    }
                } catch (IllegalStateException e) {
                }

                if (!currentContentTemplate.isShareable()) {
                    shareImageView.setEnabled(false);
                } else {
                    shareImageView.setEnabled(true);
                }

                if (!currentContentTemplate.playable) {
                    playImageView.setImageResource(R.drawable.play_disabled);
                    repeatImageView.setImageResource(R.drawable.repeat_disabled);
                } else {
                    playImageView.setEnabled(true);
                    repeatImageView.setEnabled(true);
                    // The media name and resource are written before initMediaViews, which decides
                    // the play icon by comparing names.
                    sunnahMediaPlayerService.mediaName = currentContentTemplate.getMediaName();
                    sunnahMediaPlayerService.resourceName = currentContentTemplate.attachmentAudioReference;
                    initMediaViews(currentContentTemplate);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });



        //Initialize share action here
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each click, so the enabled options always reflect the
                // row current at that moment.
                final Dialog dialog = new Dialog(ContentActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.share_action_dialog);
                NotoTextView arabicNotoTextView = dialog.findViewById(R.id.share_arabic_noto);
                NotoTextView translationNotoTextView = dialog.findViewById(R.id.share_translation_noto);
                NotoTextView summaryNotoTextView = dialog.findViewById(R.id.share_summary_noto);

                ImageView arabicImageView = dialog.findViewById(R.id.share_arabic_imageview);
                ImageView translationImageView = dialog.findViewById(R.id.share_translation_imageview);
                ImageView summaryImageView = dialog.findViewById(R.id.share_textsummary_imageview);

                NotoTextView cancelNotoTextView = dialog.findViewById(R.id.share_cancel_noto);

                // An option is greyed out and disabled when its field is the literal "none"; the
                // getters are assumed non-null, since equals is called on their results.
                if(currentContentTemplate.getArabic().equals("none")){
                    arabicNotoTextView.setTextColor(ContextCompat.getColor(ContentActivity.this, R.color.zakat_stroke));
                    arabicNotoTextView.setEnabled(false);
                    arabicImageView.setImageResource(R.drawable.arabic_disabled);
                    arabicImageView.setEnabled(false);
                }

                if(currentContentTemplate.getTranslation().equals("none")){
                    translationNotoTextView.setTextColor(ContextCompat.getColor(ContentActivity.this, R.color.zakat_stroke));
                    translationNotoTextView.setEnabled(false);
                    translationImageView.setImageResource(R.drawable.translate_disabled);
                    translationImageView.setEnabled(false);
                }

                if(currentContentTemplate.getTextSummary().equals("none")){
                    summaryNotoTextView.setTextColor(ContextCompat.getColor(ContentActivity.this, R.color.zakat_stroke));
                    summaryNotoTextView.setEnabled(false);
                    summaryImageView.setImageResource(R.drawable.summary_disabled);
                    summaryImageView.setEnabled(false);
                }


                // One listener serves all seven dialog views and dispatches on the clicked view's
                // id.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel and unknown ids leave shareText as "none", so after cancelling
                        // they also reach the "Nothing to share." toast branch.
                        String shareText = "none";
                        switch (v.getId()) {
                            case R.id.share_arabic_noto:
                                // Stored text uses ';' for line breaks and '|' for commas; for
                                // example, "a;b|c" is shared as "a\nb,c".
                                shareText = currentContentTemplate.getArabic().replace(";","\n").replace("|", ",");
                                break;
                            case R.id.share_arabic_imageview:
                                shareText = currentContentTemplate.getArabic().replace(";","\n").replace("|", ",");
                                break;
                            case R.id.share_translation_noto:
                                shareText = currentContentTemplate.getTranslation().replace(";","\n").replace("|", ",");
                                break;
                            case R.id.share_translation_imageview:
                                shareText = currentContentTemplate.getTranslation().replace(";","\n").replace("|", ",");
                                break;
                            case R.id.share_summary_noto:
                                shareText = currentContentTemplate.getTextSummary().replace(";","\n").replace("|", ",");
                                break;
                            case R.id.share_textsummary_imageview:
                                shareText = currentContentTemplate.getTextSummary().replace(";","\n").replace("|", ",");
                                break;
                            case R.id.share_cancel_noto:
                                dialog.cancel();
                                break;
                            default:
                                dialog.cancel();
                                break;
                        }
                        if(!shareText.equals("none")){
                            handleShare(shareText);
                            dialog.cancel();
                        }else {
                            Toast.makeText(ContentActivity.this, "Nothing to share.", Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        }
                    }

                    // Queries every activity that accepts a text/plain ACTION_SEND and keeps those
                    // whose package name contains one of a fixed set of substrings. For each kept
                    // activity it builds an explicit intent that carries the title, the text and
                    // an app link.
                    void handleShare(String shareText){
                        String appLink="\n\nDownload Sunnah Pro for Android from Google Play: \nhttps://play.google.com/store/apps/details?id=com.valrarix.sunnah";
                        List < Intent > targetShareIntents = new ArrayList <>();
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        List < ResolveInfo > resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
                        // If no activity resolves at all, the method returns silently, without the
                        // "No sharing platform found" toast.
                        if (!resInfos.isEmpty()) {
                            for (ResolveInfo resInfo : resInfos) {
                                String packageName = resInfo.activityInfo.packageName;
                                if (packageName.contains("com.twitter.android") || packageName.contains("facebook") || packageName.contains("messenger") || packageName.contains("snapchat") || packageName.contains("skype") || packageName.contains("whatsapp") || packageName.contains("sms") || packageName.contains("messaging")) {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.setType("text/plain");

                                    //delete (number)
                                    String regex = "(\\(\\d+\\))";
                                    // Strips parenthesised numbers such as "(12)", so "text (3)
                                    // more" becomes "text  more". Running it again for each
                                    // matching app leaves the result unchanged.
                                    shareText= shareText.replaceAll(regex, "");

                                    // The message body is the page title, a colon and a newline,
                                    // then the cleaned text, then the fixed app link.
                                    intent.putExtra(Intent.EXTRA_TEXT,contentTitle.getText().toString() + ":\n" + shareText+appLink);
                                    intent.setPackage(packageName);
                                    targetShareIntents.add(intent);
                                }
                            }
                            if (!targetShareIntents.isEmpty()) {
                                // The first targeted intent becomes the chooser's base; remove(0)
                                // keeps it from appearing a second time among
                                // EXTRA_INITIAL_INTENTS.
                                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                                startActivity(chooserIntent);
                            } else {
                                Toast.makeText(ContentActivity.this, "No sharing platform found", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                };

                arabicNotoTextView.setOnClickListener(onClickListener);
                translationNotoTextView.setOnClickListener(onClickListener);
                summaryNotoTextView.setOnClickListener(onClickListener);
                cancelNotoTextView.setOnClickListener(onClickListener);
                arabicImageView.setOnClickListener(onClickListener);
                translationImageView.setOnClickListener(onClickListener);
                summaryImageView.setOnClickListener(onClickListener);
                dialog.show();
            }
        });

    }

    /**
     * Mirrors the player state broadcast by the service into the icons. A broadcast without the
     * extras counts as not playing and not repeating.
     */
    public class MediaPlayerReceiver extends BroadcastReceiver {
        Context context;

        @Override
        public void onReceive(Context context, Intent intent) {
            this.context = context;
            boolean isPlaying = intent.getBooleanExtra("isPlaying", false);
            boolean isRepeating = intent.getBooleanExtra("isRepeating", false);
            if (isPlaying) {
                playImageView.setImageResource(R.drawable.pause);
            } else {
                playImageView.setImageResource(R.drawable.play);
            }

            if (isRepeating) {
                repeatImageView.setImageResource(R.drawable.repeat_infinite);
            } else {
                repeatImageView.setImageResource(R.drawable.repeat);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mediaPlayerReceiver = new MediaPlayerReceiver();
        // Only broadcasts with this exact action string reach the receiver.
        IntentFilter intentFilter = new IntentFilter("com.valrarix.sunnah.mediaupdate");

        //initialize media buttons
        try{
            // Keeps the player if it holds this page's media and the row is playable, and just
            // syncs the play icon. Otherwise it drops the notification and stops playback of the
            // other media. A NullPointerException, for example from a null service mediaName, is
            // swallowed.
            if(this.sunnahMediaPlayerService.mediaPlayer != null){
                if (this.sunnahMediaPlayerService.mediaName.equals(currentContentTemplate.getMediaName()) && currentContentTemplate.playable) {
                    if(this.sunnahMediaPlayerService.isPlaying){
                        playImageView.setImageResource(R.drawable.pause);
                    }else {
                        playImageView.setImageResource(R.drawable.play);
                    }

                }else {
                    this.sunnahMediaPlayerService.cancelNotification();
                    // stop playback
                    if (this.sunnahMediaPlayerService.isPlaying) {
                        this.sunnahMediaPlayerService.stopMedia();
                    }
                }
            }
        }catch (NullPointerException e){
        }

        // Registered only after the icons are reconciled. A fresh receiver is created on every
        // resume and is paired with the unregister in onPause.
        registerReceiver(mediaPlayerReceiver, intentFilter);
    }
    /**
     * Stops service media that differs from the current row, then installs the play and repeat
     * listeners again, replacing any installed earlier. The listeners read currentContentTemplate
     * at click time.
     */
    private void resetPlayer(){
        // reset media player

        try{
            if(this.sunnahMediaPlayerService.mediaPlayer != null){
                if(this.sunnahMediaPlayerService.mediaName!=null){
                    if (!this.sunnahMediaPlayerService.mediaName.equals(currentContentTemplate.getMediaName())) {
                        this.sunnahMediaPlayerService.stopMedia();
                    }
                }
            }
        }
        catch (IllegalStateException e){
            //Do nothing
        }

            // Music
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView imageView = (ImageView) v;
                if(currentContentTemplate.playable){
                    try {
                        // Toggle logic: pause if this row's media is playing, resume if this row's
                        // media is paused, otherwise start this row's media from the beginning.
                        if (sunnahMediaPlayerService.mediaPlayer.isPlaying() && sunnahMediaPlayerService.mediaName.equals(currentContentTemplate.getMediaName())) {
                            sunnahMediaPlayerService.pause();
                            imageView.setImageResource(R.drawable.play);
                            isPlaying = false;
                        } else {
                            if (sunnahMediaPlayerService.paused && sunnahMediaPlayerService.mediaName.equals(currentContentTemplate.getMediaName())) {
                                isPlaying = true;
                                sunnahMediaPlayerService.resume();
                                imageView.setImageResource(R.drawable.pause);
                            } else {
                                sunnahMediaPlayerService.playMedia(currentContentTemplate.getMediaName(), currentContentTemplate.attachmentAudioReference);
                                imageView.setImageResource(R.drawable.pause);
                                isPlaying = true;
                            }

                        }
                    }catch (IllegalStateException e){
                        // If the player is in an invalid state for isPlaying() or the other calls,
                        // playback is restarted from scratch instead.
                        sunnahMediaPlayerService.playMedia(currentContentTemplate.getMediaName(),
                                currentContentTemplate.attachmentAudioReference);
                        imageView.setImageResource(R.drawable.pause);
                        isPlaying = true;
                    }
                    // The notification always receives the service's own flags, not this
                    // activity's isPlaying field.
                    sunnahMediaPlayerService.customNotificationUpdate(sunnahMediaPlayerService.mediaName, sunnahMediaPlayerService.isPlaying, sunnahMediaPlayerService.isRepeating);
                }else {
                    Toast.makeText(ContentActivity.this, "No audio for this content.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        repeatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView imageView = (ImageView) v;
                if(currentContentTemplate.playable){
                    // Flips the service's repeat flag and sets the matching icon, then pushes the
                    // new state to the notification.
                    if (sunnahMediaPlayerService.isRepeating) {
                        sunnahMediaPlayerService.setRepeating(false);
                        imageView.setImageResource(R.drawable.repeat);
                    } else {
                        sunnahMediaPlayerService.setRepeating(true);
                        imageView.setImageResource(R.drawable.repeat_infinite);
                    }
                    sunnahMediaPlayerService.customNotificationUpdate(sunnahMediaPlayerService.mediaName, sunnahMediaPlayerService.isPlaying, sunnahMediaPlayerService.isRepeating);
                }
                else {
                    Toast.makeText(ContentActivity.this, "No audio for this content.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver exists only after the first onResume. An IllegalArgumentException from
        // unregistering a receiver that is not registered is ignored.
        if (mediaPlayerReceiver != null) {
            try {
                unregisterReceiver(mediaPlayerReceiver);
            } catch (IllegalArgumentException ee) {
            }
        }
    }
    /**
     * Sets the repeat icon from the service, and shows pause only when the service holds this
     * row's media and its player is playing. It reads currentContentTemplate rather than its
     * argument, so callers must update that field first.
     */
    void initMediaViews(ContentTemplate contentTemplate) {

        try {
            if (sunnahMediaPlayerService.isRepeating) {
                repeatImageView.setImageResource(R.drawable.repeat_infinite);
            } else {
                repeatImageView.setImageResource(R.drawable.repeat);
            }

            String mediaName = currentContentTemplate.getMediaName();

            // getInstance(this).mediaName resolves to the same static field that onCreate and
            // onPageSelected write.
            if (mediaName.equals(SunnahMediaPlayerService.getInstance(this).mediaName)) {
                if(sunnahMediaPlayerService.mediaPlayer.isPlaying()){
                    playImageView.setImageResource(R.drawable.pause);
                }else {
                    playImageView.setImageResource(R.drawable.play);
                }
            } else {
                playImageView.setImageResource(R.drawable.play);
            }
        } catch (IllegalStateException e) {
            // Any IllegalStateException from the player falls back to the plain play icon.
            playImageView.setImageResource(R.drawable.play);
        }
    }

    @Override
    protected void onDestroy() {
        // Only calls super: the service started in onCreate is not stopped here, and the receiver
        // was already unregistered in onPause.
        super.onDestroy();
    }
}
