/*
 * Plays short sounds through the application instance from AppMng, so callers need no Context of
 * their own. It plays either a system ringtone by type or an asset through a one-shot MediaPlayer
 * that frees itself.
 */
package com.lanratra.ibraceletplus.forevergetactive.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.util.Log;

import com.lanratra.ibraceletplus.forevergetactive.AppMng;

import java.io.IOException;

public class SoundPlayUtil {
    private static final String TAG = "SoundPlayUtil";

    /**
     * Plays the phone's sound of a RingtoneManager type.
     */
    public static void playSystem(int type) {
        // getRingtone returns null when the sound cannot be loaded, and then nothing plays.
        Ringtone ringtone = RingtoneManager.getRingtone(AppMng.getInstance(), RingtoneManager.getDefaultUri(type));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * Plays a sound from the app's assets once.
     */
    public static void playShort(String assetName) {
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor afd = AppMng.getInstance().getAssets().openFd(assetName);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player keeps its own reference to the data once setDataSource returns, so the
            // descriptor can be closed before playback.
            afd.close();
            // Each call builds its own player, so overlapping calls play together, and release on
            // completion is what frees each one.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(TAG, "playShort " + assetName, e);
            // On failure the player never starts and its completion listener never fires, so it is
            // released here instead.
            player.release();
        }
    }
}
