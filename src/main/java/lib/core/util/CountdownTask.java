/*
 * Holds one countdown's name, remaining milliseconds and pause flag, which CountdownManager reads
 * and updates on each tick, and passes each new time to an optional TimeListener.
 */
package lib.core.util;

public class CountdownTask {

    public interface TimeListener {
        void onTimeChanged(long millis);
    }

    public String name;
    public long leftTime;
    /**
     * Starts paused, so a freshly added task is skipped by ticks until resume().
     */
    public boolean paused = true;
    private CountdownManager manager;
    private TimeListener timeListener;

    public CountdownTask(CountdownManager manager) {
        this.manager = manager;
    }

    public void resume() {
        paused = false;
        manager.start();
    }

    public void pause() {
        paused = true;
    }

    /**
     * CountdownManager calls this on every tick of an unpaused task, ending with 0 when the task
     * is removed.
     */
    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
        if(timeListener != null) {
            timeListener.onTimeChanged(leftTime);
        }
    }

    public void setTimeListener(TimeListener timeListener) {
        this.timeListener = timeListener;
    }
}
