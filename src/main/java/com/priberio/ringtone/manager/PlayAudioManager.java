/*
 * Wraps one static MediaPlayer shared by every screen. playAudio always releases the previous
 * player before building a new one, prepares it asynchronously, and starts playback in the
 * prepared callback. A single static listener hears about the start and the end of playback.
 * Setting a new listener replaces the old one, so only the screen that set it last is notified.
 */
package com.priberio.ringtone.manager;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one ringtone at a time. Starting another playback releases the earlier player.
 */
public class PlayAudioManager {
    private static MediaPlayer mediaPlayer;
    private static IPlayAudioListener listener;

    /**
     * The path is the streamed URL, or the local file when isLocal is set; MediaPlayer opens
     * both. Playback starts once prepared.
     */
    public static void playAudio(Context context, String path, boolean isLocal) throws IOException {
        // Releasing first keeps at most one player alive at a time.
        killMediaPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(path);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (listener != null) listener.onPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) listener.onCompletion();
            }
        });
        // Preparing asynchronously keeps a streamed URL from blocking the calling thread; playback
        // begins only in onPrepared above.
        mediaPlayer.prepareAsync();
    }

    public static void setListener(IPlayAudioListener listener) {
        PlayAudioManager.listener = listener;
    }

    /**
     * Null when nothing plays.
     */
    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public static void killMediaPlayer() {
        if (mediaPlayer == null) return;
        // Only a playing player is stopped. It is then released whatever its state, and the
        // reference is dropped so getMediaPlayer returns null.
        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    public interface IPlayAudioListener {
        void onPrepared();

        void onCompletion();
    }
}
