/*
 * Plays short notification sounds from resource ids through a single-stream SoundPool, loading
 * each resource on its first request and reusing its pool id afterwards. mSoundIdMap maps resource
 * id to pool id; a first request plays once loading completes, later ones play at once. mIsPlaying
 * ignores further plays until delay milliseconds after the last one started. Nothing plays when
 * message tones are off in MMGlobal or no app context is set.
 */
package com.calmebex.moumou.utils;

import android.media.AudioManager;
import android.media.SoundPool;

import com.torsano.lib.core.app.ThreadManager;
import com.calmebex.moumou.global.MMGlobal;

import java.util.HashMap;
import java.util.Iterator;

public class SoundPlayer {
    private boolean mIsPlaying = false;
    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundIdMap;

    private static class SoundPlayerHolder {
        private static final SoundPlayer INSTANCE = new SoundPlayer();
    }

    public static SoundPlayer getInstance() {
        return SoundPlayerHolder.INSTANCE;
    }

    protected SoundPlayer() {
        // maxStreams of 1 lets only one sound play at a time.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        mSoundIdMap = new HashMap<Integer, Integer>();
    }

    public void playSound(final int soundId, final long delay) {
        if (!MMGlobal.isPlayMsgTone() || MMGlobal.getAppContext() == null) {
            return;
        }
        if (!mSoundIdMap.containsKey(soundId)) {
            // The listener is replaced on each new load and plays whichever sample finished
            // loading, using the pool id it receives.
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int id, int status) {
                    // The resource is mapped to its pool id when the load is requested.
                    playSoundWithDelay(id, delay);
                }
            });
            // The pool id is stored as soon as the load is requested, so repeated requests take
            // the else branch instead of loading again.
            mSoundIdMap.put(soundId, mSoundPool.load(MMGlobal.getAppContext(), soundId, 1));
        } else {
            try {
                playSoundWithDelay(mSoundIdMap.get(soundId), delay);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 播放已加载的声音，delay 时间内不重复播放
     */
    private void playSoundWithDelay(int id, long delay) {
        if (!mIsPlaying) {
            try {
                // Set before playing and cleared by a delayed task, so calls within delay are
                // dropped; with delay 2000, a second message 500 ms later makes no sound.
                mIsPlaying = true;
                ThreadManager.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsPlaying = false;
                    }
                }, delay);
                mSoundPool.play(id, 1, 1, 0, 0, 1);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Unloads every loaded sample, then releases the pool.
     */
    public void destory() {
        if (mSoundPool != null) {
            Iterator keyIter = mSoundIdMap.keySet().iterator();
            while (keyIter.hasNext()) {
                try {
                    mSoundPool.unload(mSoundIdMap.get((Integer) keyIter.next()));
                } catch (Exception ex) {

                }
            }
            mSoundPool.release();
        }
    }

}
