/*
 * Holds at most one MediaPlayer at a time for a background sound, plus a volume that outlives any
 * player. play always calls end first, so the old player is released before a new one is built.
 * applyVolume pushes mVolume into whichever player exists, so a volume set before play still takes
 * effect. stop, pause, resume and rewind act only on a live player and do nothing when there is
 * none.
 */
package com.calmebex.market.home.view.effect.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * One MediaPlayer for the home effects' background sound. play takes the sound's path or URL;
 * volume is 0 to 100.
 */
public class BackgroundMusic {

    private final Context mContext;
    private MediaPlayer mPlayer;
    private int mVolume = 100;

    public BackgroundMusic(Context context) {
        // Keeps the application context, so the player never holds on to an activity that was
        // passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * Replaces whatever plays now; a path that cannot be played leaves no player.
     */
    public void play(String playKey, boolean isLoop) {
        end();
        if (playKey == null || playKey.length() == 0) {
            return;
        }
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(mContext, android.net.Uri.parse(playKey));
            mPlayer.setLooping(isLoop);
            applyVolume();
            // prepare is synchronous, so play blocks until the source is ready; a failure in any
            // step lands in the catch, where end releases the half-built player.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            end();
        }
    }

    public void stop() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlayer.seekTo(0);
        }
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void resume() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void rewind() {
        if (mPlayer != null) {
            mPlayer.seekTo(0);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * Stops and releases the current sound.
     */
    public void end() {
        if (mPlayer != null) {
            try {
                // stop throws IllegalStateException on a player that was never prepared, as after
                // a failed play; ignoring it lets release still run.
                mPlayer.stop();
            } catch (IllegalStateException e) {
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = Math.max(0, Math.min(100, volume));
        applyVolume();
    }

    public void destroy() {
        end();
    }

    private void applyVolume() {
        if (mPlayer != null) {
            // Maps the 0 to 100 range onto the 0.0 to 1.0 range MediaPlayer takes; for example, 50
            // gives 0.5 on both channels.
            float v = mVolume / 100f;
            mPlayer.setVolume(v, v);
        }
    }
}
