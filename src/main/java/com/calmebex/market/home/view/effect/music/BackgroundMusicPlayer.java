/*
 * Runs background music on its own looper thread: one process-wide player wraps a BackgroundMusic
 * instance and forwards each playback call to it. Callers can use the IBackgroundPlayer methods
 * directly, or queue an ICommand through sendCommand. MyHandler then runs the command on this
 * thread and hands it to the optional IResponse listener, which can read its result. Command
 * constants act on the shared sInstance, so getInstance must have created the player before any of
 * them runs.
 */
package com.calmebex.market.home.view.effect.music;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public class BackgroundMusicPlayer extends HandlerThread implements IBackgroundPlayer, Runnable {

    /**
     * Read by every Command constant and reset to null by kill, so the next getInstance builds a
     * fresh thread.
     */
    private static BackgroundMusicPlayer sInstance;

    private Context mContext;
    private BackgroundMusic mBackgroundMusic;
    private MyHandler mHandler;

    private final Map<String, Object> mCache = new ArrayMap<>();

    /**
     * With a null context nothing is created or started: mBackgroundMusic and mHandler stay null,
     * so every playback call is a no-op and sendCommand drops commands.
     */
    public BackgroundMusicPlayer(String name, Context context) {
        super(name);
        if (context != null) {
            mBackgroundMusic = new BackgroundMusic(context);

            // start must come before getLooper, which returns null for a thread that is not alive
            // and otherwise waits until the looper is prepared.
            start();

            mContext = context;

            mHandler = new MyHandler(getLooper());
        }
    }

    /**
     * Bound to this thread's looper, so commands execute on the player thread in the order they
     * were sent; a message whose obj is not an ICommand is ignored.
     */
    private static final class MyHandler extends Handler {

        private IResponse mResponse;

        public void setResponse(IResponse response) {
            mResponse = response;
        }

        private MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof ICommand) {
                ICommand command = (ICommand) msg.obj;
                command.execute();

                // The listener runs on the player thread right after execute, so a Command's
                // result is already set when it is called.
                if (mResponse != null) {
                    mResponse.onResponse(command);
                }
            }
            super.handleMessage(msg);
        }
    }

    public interface ICommand {

        void execute();

    }

    public interface IResponse {

        void onResponse(ICommand command);

    }

    /**
     * Double-checked locking creates the player once; the context is used only on that first call
     * and is ignored afterwards.
     */
    public static BackgroundMusicPlayer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BackgroundMusicPlayer.class) {
                if (sInstance == null) {
                    sInstance = new BackgroundMusicPlayer("handler-thread-0", context);
                }
            }
        }
        return sInstance;
    }

    public void setResponseListener(IResponse response) {
        mHandler.setResponse(response);
    }

    @Override
    public void play(String playKey, boolean isLoop) {
        if (isReady()) {
            mBackgroundMusic.play(playKey, isLoop);
        }
    }

    @Override
    public void stopMusic() {
        if (isReady()) {
            mBackgroundMusic.stop();
        }
    }

    @Override
    public void pause() {
        if (isReady()) {
            mBackgroundMusic.pause();
        }
    }

    @Override
    public void resumeMusic() {
        if (isReady()) {
            mBackgroundMusic.resume();
        }
    }

    @Override
    public void rewind() {
        if (isReady()) {
            mBackgroundMusic.rewind();
        }
    }

    @Override
    public boolean isPlaying() {
        return isReady() && mBackgroundMusic.isPlaying();
    }

    @Override
    public void end() {
        if (isReady()) {
            mBackgroundMusic.end();
        }
    }

    @Override
    public int getVolume() {
        return isReady() ? mBackgroundMusic.getVolume() : 0;
    }

    @Override
    public void setVolume(int volume) {
        if (isReady()) {
            mBackgroundMusic.setVolume(volume);
        }
    }

    /**
     * Clearing sInstance lets a later getInstance start over. With mHandler null, sendCommand
     * drops new commands, and quit stops the looper without running messages still queued.
     */
    @Override
    public void kill() {
        sInstance = null;
        mContext = null;
        mHandler = null;
        if (isReady()) {
            mBackgroundMusic.destroy();
        }
        quit();
    }

    @Override
    public void abandonAudioFocus2() {
        if (isReady()) {
            try {
                AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                am.abandonAudioFocus(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Asks for transient focus on the music stream with no focus listener; the grant result and
     * any exception are ignored.
     */
    @Override
    public void requestAudioFocus2() {
        if (isReady()) {
            try {
                AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } catch (Exception e) {
            }
        }
    }

    private boolean isReady() {
        return mBackgroundMusic != null;
    }

    /**
     * A command is dropped when it is null, after kill, when the player was built without a
     * context, or once the thread has stopped; an exception while queueing is swallowed.
     */
    public void sendCommand(ICommand command) {
        if (command != null) {
            try {
                Message message = Message.obtain();
                if (mHandler != null && message != null && isAlive()) {
                    message.obj = command;
                    mHandler.sendMessage(message);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each constant exists once, so its params and result are shared by every sender of that
     * constant; set params before sending, e.g. PLAY.setParams(key, true) then sendCommand(PLAY).
     */
    public enum Command implements ICommand {
        PLAY, PAUSE, RESUME, REWIND, STOP, END, PLAYING, GET_VOLUME, SET_VOLUME, GET_FOCUS, ABANDON_FOCUS, KILL;

        private Object[] params;

        private Object result;

        public Object[] getParams() {
            return params;
        }

        public void setParams(Object... params) {
            this.params = params;
        }

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
        }

        /**
         * Only PLAYING and GET_VOLUME produce a result, a Boolean and an Integer; every other
         * constant resets result to null. PLAY reads params[0] as the String key and params[1] as
         * the Boolean loop flag, and SET_VOLUME reads params[0] as an int.
         */
        @Override
        public void execute() {
            Object result = null;

            switch (this) {
                case PLAY:
                    sInstance.play((String) params[0], (Boolean) params[1]);
                    break;

                case PAUSE:
                    sInstance.pause();
                    break;

                case RESUME:
                    sInstance.resumeMusic();
                    break;

                case REWIND:
                    sInstance.rewind();
                    break;

                case STOP:
                    sInstance.stopMusic();
                    break;

                case END:
                    sInstance.end();
                    break;

                case PLAYING:
                    result = sInstance.isPlaying();
                    break;

                case GET_VOLUME:
                    result = sInstance.getVolume();
                    break;

                case SET_VOLUME:
                    sInstance.setVolume((int) params[0]);
                    break;

                case GET_FOCUS:
                    sInstance.requestAudioFocus2();
                    break;

                case ABANDON_FOCUS:
                    sInstance.abandonAudioFocus2();
                    break;

                case KILL:
                    sInstance.kill();
                    break;
            }

            setResult(result);
        }

    }

}
