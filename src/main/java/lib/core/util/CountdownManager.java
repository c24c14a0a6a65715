/*
 * Counts down named tasks in whole seconds on one Handler. addTask registers a paused
 * CountdownTask, the task's resume() calls start(), and tickTask then runs every 1000 ms, taking a
 * second off each unpaused task and reporting the new time through it. The tasks and taskNames
 * lists are kept in step, and ticking stops once no task is left or every remaining task is
 * paused.
 */
package lib.core.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedList;

public class CountdownManager {

    private CountdownManager() {
    }

    private static class InstanceHolder {
        private static final CountdownManager INSTANCE = new CountdownManager();
    }

    public static final CountdownManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final long TICK_MS = 1000;

    private boolean running;
    private LinkedList<CountdownTask> tasks;
    private ArrayList<String> taskNames;
    private Handler handler;
    /**
     * Example: a task started at 2500 ms reports 1500, then 500, then 0, and is removed on that
     * third tick.
     */
    private Runnable tickTask = new Runnable() {

        @Override
        public void run() {
            int count = 0;
            CountdownTask task;
            for (int i = 0; i < tasks.size(); i++) {
                task = tasks.get(i);
                if (!task.paused) {
                    task.leftTime -= TICK_MS;
                    if (task.leftTime <= 0) {
                        task.setLeftTime(0);
                        tasks.remove(task);
                        taskNames.remove(task.name);
                        // the next task has moved into this index
                        i--;
                    } else {
                        running = true;
                        task.setLeftTime(task.leftTime);
                    }
                } else {
                    count++;
                }
            }
            int size = tasks.size();
            // Returning without reposting ends the loop, and clearing running lets a later
            // resume() post a fresh tick.
            if(size == 0 || count == size) {
                running = false;
                return;
            }

            if (running) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    {
        tasks = new LinkedList<>();
        taskNames = new ArrayList<>();
        // The no-argument Handler binds to the Looper of the thread that first calls
        // getInstance(), so that thread needs a Looper, and all ticks and listener calls run on
        // it.
        handler = new Handler();
    }

    public void start() {
        // The flag keeps a second tickTask from being posted when several tasks resume, which
        // would make them tick twice per second.
        if(!running) {
            running = true;
            handler.postDelayed(tickTask, TICK_MS);
        }
    }

    public final CountdownTask addTask(String name, long leftTime) {
        // A repeated name is logged and gives null. New tasks start paused and do not count until
        // resume().
        if (taskNames.contains(name)) {
            Logger.e("task name repeat");
            return null;
        }
        CountdownTask task = new CountdownTask(InstanceHolder.INSTANCE);
        task.name = name;
        task.leftTime = leftTime;
        tasks.add(task);
        taskNames.add(name);
        return task;
    }

    public final void removeTask(CountdownTask task) {
        tasks.remove(task);
        taskNames.remove(task.name);
    }
}
