/*
 * Lists the operations of a background sound player: keyed playback with optional looping, pause,
 * resume, rewind, stop, end, volume access, audio focus and kill.
 */
package com.calmebex.market.home.view.effect.music;

/**
 * @function 播放背景声音接口
 */
public interface IBackgroundPlayer {

    public void play(String playKey, boolean isLoop);

    public void stopMusic();

    public void pause();

    public void resumeMusic();

    public void rewind();

    public boolean isPlaying();

    public void end();

    public int getVolume();

    public void setVolume(int volume);

    public void kill();

    public void abandonAudioFocus2();

    public void requestAudioFocus2();

}
