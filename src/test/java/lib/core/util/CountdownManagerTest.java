/*
 * Drives the CountdownManager singleton on Robolectric, advancing the main looper's clock with
 * idleFor and recording every remaining-time value a task's listener receives. The tests cover
 * unique names, ticks once a second ending in a single zero, reuse of a finished task's name, and
 * pause and removal both stopping the ticks.
 */
package lib.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountdownManagerTest {

    @Test
    public void aResumedTaskTicksEverySecondReportsZeroOnceAndFreesItsName() {
        CountdownManager manager = CountdownManager.getInstance();
        final List<Long> ticks = new ArrayList<Long>();
        CountdownTask task = manager.addTask("sms", 2500);
        // While a task still holds a name, a second task under that name is refused with null
        // rather than replacing the first.
        assertNull("names are unique", manager.addTask("sms", 1000));
        task.setTimeListener(new CountdownTask.TimeListener() {
            @Override
            public void onTimeChanged(long millis) {
                ticks.add(millis);
            }
        });

        // a new task waits paused until resumed
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(0, ticks.size());

        task.resume();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // Taking one second per tick from 2500 ms gives 1500 and then 500. The third tick would be
        // -500 and is reported as 0. The last two of the five seconds add nothing, so zero comes
        // only once.
        assertEquals(Arrays.asList(1500L, 500L, 0L), ticks);

        // Once the first task reached zero it no longer holds "sms", so the same name is accepted
        // again.
        CountdownTask again = manager.addTask("sms", 1000);
        assertNotNull("a finished task's name can be used again", again);
        manager.removeTask(again);
    }

    @Test
    public void aPausedOrRemovedTaskStopsCounting() {
        CountdownManager manager = CountdownManager.getInstance();
        final List<Long> ticks = new ArrayList<Long>();
        CountdownTask task = manager.addTask("register", 60000);
        task.setTimeListener(new CountdownTask.TimeListener() {
            @Override
            public void onTimeChanged(long millis) {
                ticks.add(millis);
            }
        });
        task.resume();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(59000L, 58000L), ticks);

        task.pause();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(2, ticks.size());

        task.resume();
        // The task is resumed first so that removal is checked on a running task, not a paused
        // one.
        manager.removeTask(task);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(2, ticks.size());
    }
}
