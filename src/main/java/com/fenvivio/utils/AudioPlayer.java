package com.fenvivio.utils;

import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

/**
 * Plays one sound at a time, once. Starting a new sound releases the previous player.
 */
public class AudioPlayer {

    private MediaPlayer mediaPlayer;

    public void play(FragmentActivity activity, int rawResId) {
        release();
        mediaPlayer = MediaPlayer.create(activity, rawResId);
        start();
    }

    public void play(FragmentActivity activity, Uri uri) {
        release();
        mediaPlayer = MediaPlayer.create(activity, uri);
        start();
    }

    private void start() {
        // MediaPlayer.create returns null when the sound cannot be opened.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    release();
                } else {
                    mp.release();
                }
            }
        });
        mediaPlayer.start();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
