package com.calmebex.market.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountdownViewTest {

    private static String shown(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /**
     * Runs the main looper a second at a time. A countdown posts each tick a second after the last one ran, and
     * idling n seconds at once stops at a time fixed when it starts; when another thread moves Robolectric's
     * shared clock meanwhile (e.g. a thread left by an earlier test of the JVM posts a task that asks the
     * Choreographer for a frame, which advances the clock 15 ms), the ticks come that much later and the last
     * one falls after that time. Idled a second at a time, each second still brings its tick.
     */
    private static void idleSeconds(long seconds) {
        for (long i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void countsDownEachSecondAsHoursMinutesSecondsAndFinishesOnceAtZero() {
        CountdownView view = new CountdownView(RuntimeEnvironment.getApplication(), null);
        final List<Long> ticks = new ArrayList<Long>();
        final int[] finished = {0};
        view.setCountdownCompletedListener(new CountdownView.CountdownListener() {
            @Override
            public void onTick(long timeLeft) {
                ticks.add(timeLeft);
            }

            @Override
            public void onFinish() {
                finished[0]++;
            }
        });

        view.startCountdown(3661);
        assertEquals("01:01:01", shown(view));
        idleSeconds(2);
        assertEquals("01:00:59", shown(view));

        view.startCountdown(2);
        ticks.clear();
        idleSeconds(5);
        assertEquals(Arrays.asList(1L, 0L), ticks);
        assertEquals(1, finished[0]);
        assertEquals("00:00:00", shown(view));

        // nothing left: shown as zero, neither ticking nor finishing
        view.startCountdown(-5);
        idleSeconds(2);
        assertEquals("00:00:00", shown(view));
        assertEquals(1, finished[0]);
    }

    @Test
    public void aSavedCountdownStopsAndRestoresLessTheTimeGoneBy() {
        CountdownView view = new CountdownView(RuntimeEnvironment.getApplication(), null);
        view.startCountdown(100);
        idleSeconds(10);
        view.saveCountdown("row");
        idleSeconds(30);
        assertEquals("paused while saved", "00:01:30", shown(view));

        view.restoreCountdown("row");
        assertEquals("00:01:00", shown(view));
        idleSeconds(1);
        assertEquals("00:00:59", shown(view));

        // a completed tag has nothing to restore
        view.saveCountdown("row");
        view.onComplete("row");
        view.restoreCountdown("row");
        idleSeconds(3);
        assertEquals("00:00:59", shown(view));
    }
}
