/*
 * Starts a one-shot playback of a raw sound resource, and the player frees itself when it is done.
 */
package com.yunos.alimobilesearch.speech;

import android.content.Context;
import android.media.MediaPlayer;

import com.yunos.alimobilesearch.util.L;

/** Plays a short raw sound once (e.g. when recording ends). */
public final class AlertSound {
    private AlertSound() {
    }

    public static void playSound(int rawId, Context context) {
        try {
            MediaPlayer player = MediaPlayer.create(context, rawId);
            // MediaPlayer.create returns null when the sound cannot be prepared; then nothing
            // plays.
            if (player == null) {
                return;
            }
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing on completion frees the player's resources, since no reference to
                    // it is kept anywhere.
                    mp.release();
                }
            });
            player.start();
        } catch (RuntimeException e) {
            L.e("cannot play sound", e);
        }
    }
}
