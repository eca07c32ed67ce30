/*
 * Shows one ringtone received in the intent and starts playing it through the static
 * PlayAudioManager player one second after the views are set up. The user can pause or resume
 * playback, like or unlike the ringtone, download it, and use it as the ringtone, notification or
 * alarm sound, or as a contact's ringtone. The playback callback and the play button share
 * isPlaying to keep the play/pause icon in step with the player. A finished download sets result,
 * and onBackPressed returns that result to the caller. Choosing a contact goes through
 * ContactActivity and comes back in onActivityResult.
 */
package com.priberio.ringtone.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fangxu.allangleexpandablebutton.ButtonData;
import com.fangxu.allangleexpandablebutton.ButtonEventListener;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.priberio.ringtone.R;
import com.priberio.ringtone.database.DatabaseHelper;
import com.priberio.ringtone.manager.AdmodManager;
import com.priberio.ringtone.manager.ApplicationManager;
import com.priberio.ringtone.manager.PlayAudioManager;
import com.priberio.ringtone.model.ItemContact;
import com.priberio.ringtone.model.Ringtone;
import com.priberio.ringtone.view.widgets.AllAngleExpandableButton;
import com.yolo.downloadmanager.DownloadManager;
import com.yolo.downloadmanager.ProgressListener;

import java.util.ArrayList;
import java.util.List;

public class PlayRingtoneActivity extends AppCompatActivity {

    private ImageView btnPlay, btnDownload, btnLike;
    private AllAngleExpandableButton button;
    private TextView title, categories, name, artist, titleRingtone;
    /**
     * Set once from the "ringtones" extra in initView, before any listener that reads it is
     * attached.
     */
    private Ringtone ringtone;
    /**
     * Only the latest download is kept, and downloadFile cancels the previous one before it
     * creates a new one.
     */
    private DownloadManager downloadManager;

    /**
     * Request code for ContactActivity, checked again in onActivityResult.
     */
    private static final int REQUEST_CONTACT = 10;

    /**
     * Registered with PlayAudioManager after each playAudio call. It closes the loading dialog
     * once the player is prepared and switches the icon back to play when the clip ends.
     */
    private PlayAudioManager.IPlayAudioListener callback = new PlayAudioManager.IPlayAudioListener() {
        @Override
        public void onPrepared() {
            ApplicationManager.dismissDialog();
            btnPlay.setImageResource(R.drawable.pause);
        }

        @Override
        public void onCompletion() {
            btnPlay.setImageResource(R.drawable.play);
            // Makes the next tap on btnPlay call start instead of pause after the clip has ended.
            isPlaying = false;
        }
    };

    /**
     * Whether the MediaPlayer plays: the next tap on btnPlay pauses it when true and starts it when
     * false. It flips after every such tap.
     */
    private boolean isPlaying = true;
    /**
     * Sent back by onBackPressed. It stays RESULT_CANCELED unless onFinished ran, which sets
     * RESULT_OK.
     */
    private int result = Activity.RESULT_CANCELED;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_ringtone);
        // Closed by the playback callback's onPrepared, by a finished download, or when starting
        // playback throws.
        ApplicationManager.showDialog(this, "Loading...");

        // initView has to run before addEvent, because addEvent attaches listeners to btnLike and
        // btnDownload, which initView looks up.
        initView();
        addEvent();
        initMenu();

        FrameLayout frameLayout = findViewById(R.id.fr_ads);
        // Inflated without a parent. AdmodManager receives both the ad view and the container it
        // goes into.
        UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) LayoutInflater.from(this).inflate(R.layout.unified_native, null);
        AdmodManager.loadNativeAds(this, nativeAdView, frameLayout);
    }

    private void initMenu() {
        button = findViewById(R.id.button_expandable_90_180);
        final List<ButtonData> buttonDatas = new ArrayList<>();

        // The order of these icons sets the indices handled in onButtonClicked: 1 sets the
        // ringtone, 2 picks a contact, 3 sets the notification sound and 4 sets the alarm. Index 0
        // has no case, so tapping it only runs the downloaded check.
        int[] drawable = {R.drawable.more_ring_tune, R.drawable.ringtone, R.drawable.contact,
                R.drawable.gmail, R.drawable.alarm};

        for (int i = 0; i < drawable.length; i++) {
            ButtonData buttonData = ButtonData.buildIconButton(this, drawable[i], 0);
            buttonData.setBackgroundColorId(this, R.color.transparent);
            buttonDatas.add(buttonData);
        }

        button.setButtonDatas(buttonDatas);
        button.setButtonEventListener(new ButtonEventListener() {
            @Override
            public void onExpand() {

            }

            @Override
            public void onCollapse() {

            }

            @Override
            public void onButtonClicked(int index) {
                try {
                    // Every menu action works on the local file, so the menu only shows a toast
                    // until DatabaseHelper reports the ringtone as downloaded. If that check
                    // throws, the tap is dropped without any message.
                    if (!DatabaseHelper.isDownloaded(PlayRingtoneActivity.this, ringtone)) {
                        Toast.makeText(PlayRingtoneActivity.this, "you have to download this ringtone before !", Toast.LENGTH_SHORT).show();
                        return;
                    }

                } catch (Exception e) {
                    return;
                }

                switch (index) {
                    case 1:

                        try {
                            ApplicationManager.setRingTone(PlayRingtoneActivity.this, RingtoneManager.TYPE_RINGTONE, ringtone);
                            // Counted only when setRingTone returns without throwing.
                            AdmodManager.increaseClick();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 2:
                        // The chosen contact comes back through onActivityResult under
                        // REQUEST_CONTACT.
                        startActivityForResult(new Intent(PlayRingtoneActivity.this, ContactActivity.class), REQUEST_CONTACT);
                        AdmodManager.loadInterialAds();
                        break;
                    case 3:
                        try {
                            ApplicationManager.setRingTone(PlayRingtoneActivity.this, RingtoneManager.TYPE_NOTIFICATION, ringtone);
                            AdmodManager.increaseClick();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:

                        try {
                            ApplicationManager.setRingTone(PlayRingtoneActivity.this, RingtoneManager.TYPE_ALARM, ringtone);
                            AdmodManager.increaseClick();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        });
    }

    private void addEvent() {

        btnPlay = findViewById(R.id.btnPlay);
        // Starts out showing pause because initView schedules playback, and isPlaying starts out
        // true to match.
        btnPlay.setImageResource(R.drawable.pause);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no player before the delayed start has run or after killMediaPlayer. In
                // that case a tap starts playback from the beginning instead of toggling.
                if (PlayAudioManager.getMediaPlayer() == null) {
                    try {
                        PlayAudioManager.playAudio(PlayRingtoneActivity.this, ringtone.getFileM4r(), ringtone.isDownloaded());
                        PlayAudioManager.setListener(callback);
                        btnPlay.setImageResource(R.drawable.pause);
                        isPlaying = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    return;
                }

                if (!isPlaying) {
                    btnPlay.setImageResource(R.drawable.pause);
                    PlayAudioManager.getMediaPlayer().start();
                } else {
                    btnPlay.setImageResource(R.drawable.play);
                    PlayAudioManager.getMediaPlayer().pause();

                }

                // Example: while the clip plays, isPlaying is true, so a tap pauses it and sets
                // isPlaying to false. The next tap starts it again and sets isPlaying back to
                // true.
                isPlaying = !isPlaying;
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The liked flag is changed on the in-memory ringtone and in the favorites store
                // together, so the icon and the store stay in step.
                if(ringtone.isLiked()){
                    ringtone.setLiked(false);
                    btnLike.setImageResource(R.drawable.unliked);
                    DatabaseHelper.removeFavorite(PlayRingtoneActivity.this, ringtone);
                }else{
                    DatabaseHelper.addRingtoneToDatabase(PlayRingtoneActivity.this, "favorite.txt", ringtone);
                    ringtone.setLiked(true);
                    btnLike.setImageResource(R.drawable.liked);
                }
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile();
            }
        });

    }


    private void downloadFile() {
        // Hidden at once, so a second tap cannot start another download while this one runs.
        btnDownload.setVisibility(View.GONE);
        ApplicationManager.showDialog(this, "Downloading...");

        try {
            if (downloadManager != null) {
                downloadManager.cancel(true);
            }
            downloadManager = new DownloadManager();

            // Passes the ringtone's getFileM4r value, a file name made of the title plus "_id="
            // plus the id, the extension and the folder. RingtoneActivity builds the same title,
            // "_id=", id and ".mp3" name under Const.FILE_PATH.
            downloadManager.execute(ringtone.getFileM4r(), ringtone.getTitle() + "_id=" + ringtone.getId(), ".mp3", "/ringtones_us");
        } catch (Exception e) {
            Toast.makeText(this, "please waiting for downloading success!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        downloadManager.setListener(new ProgressListener() {
            @Override
            public void onProgress(String progress) {
                Log.d("TAG_LOG", progress);

                // Progress arrives as a string, and the task is cancelled when it reads exactly
                // "100".
                if (progress.equals("100")) {
                    downloadManager.cancel(true);
                }

            }
            @Override
            public void onFinished() {
                // Makes onBackPressed return RESULT_OK, which RingtoneActivity uses to mark its
                // list row as downloaded.
                result = Activity.RESULT_OK;
                ringtone.setDownloaded(true);

                try {
                    ApplicationManager.dismissDialog();
                    // Records the ringtone under "downloaded.txt", the same helper and store name
                    // style used for "favorite.txt" by the like button.
                    DatabaseHelper.addRingtoneToDatabase(PlayRingtoneActivity.this, "downloaded.txt", ringtone);
                    Toast.makeText(PlayRingtoneActivity.this, "download done !", Toast.LENGTH_SHORT).show();
                    btnDownload.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

        });


    }

    @Override
    public void onBackPressed() {

        // Sends back the intent this screen was started with, so the caller receives its own
        // extras together with the result.
        setResult(result, getIntent());

        finish();
        try {
                // Releases the shared player when the screen closes. The delayed start in initView
                // checks isFinishing, so it does not create a new player after this point.
                PlayAudioManager.killMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // The key matches the one RingtoneActivity uses with putExtra when it opens this screen.
        ringtone = (Ringtone) getIntent().getSerializableExtra("ringtones");

        btnDownload = findViewById(R.id.btnDownload);
        titleRingtone = findViewById(R.id.titleRingtone);

        btnLike = findViewById(R.id.btnLike);
        title = findViewById(R.id.title);
        categories = findViewById(R.id.categories);
        name = findViewById(R.id.name);
        artist = findViewById(R.id.artist);

        titleRingtone.setText(ringtone.getTitle());
        title.setText(ringtone.getTitle());
        categories.setText(ringtone.getCategories());

        try {
            // Any exception here, such as a ringtone with no user, leaves the name view as laid
            // out and does not stop setup.
            name.setText(ringtone.getUser().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        artist.setText(ringtone.getArtist());

        // Playback starts 1000 ms after the views are set up, unless Back has closed the screen by
        // then. It runs on the looper of the thread that created the Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                try {
                    PlayAudioManager.playAudio(PlayRingtoneActivity.this, ringtone.getFileM4r(), ringtone.isDownloaded());
                    PlayAudioManager.setListener(callback);
                } catch (Exception e) {
                    ApplicationManager.dismissDialog();
                    e.printStackTrace();
                }
            }
        }, 1000);

        if(ringtone.isLiked()){
            btnLike.setImageResource(R.drawable.liked);
        }else{
            btnLike.setImageResource(R.drawable.unliked);
        }

        // The download button is offered only while the ringtone is not marked as downloaded.
        if (!ringtone.isDownloaded()){
            btnDownload.setVisibility(View.VISIBLE);

        }else{
            btnDownload.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK) {
            // The chosen contact comes back under the key "position", and it is read only when
            // ContactActivity returned RESULT_OK.
            ItemContact itemContact = data.getParcelableExtra("position");
            if (itemContact != null) {
                try {
                    ApplicationManager.setContactRingTone(this, itemContact, ringtone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
