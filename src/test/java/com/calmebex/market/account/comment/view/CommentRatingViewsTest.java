package com.calmebex.market.account.comment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Writing a comment: the star row gives the rating (all stars at first; a tap or drag picks the
 * stars up to the finger, and only lifting the finger reports it), and the tag row gives the
 * chosen tags (tag 0 chosen at first, a tap toggles a tag).
 */
@RunWith(RobolectricTestRunner.class)
public class CommentRatingViewsTest {

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    private static boolean[] selection(View parent, int count) {
        boolean[] selected = new boolean[count];
        for (int i = 0; i < count; i++) {
            selected[i] = ((android.view.ViewGroup) parent).getChildAt(i).isSelected();
        }
        return selected;
    }

    @Test
    public void starsFollowTheFingerAndReportOnLift() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentBigStarView stars = new CommentBigStarView(activity, null);
        stars.setSize(5);
        assertEquals(5, stars.getSelectedPosition());
        assertTrue(Arrays.equals(new boolean[]{true, true, true, true, true}, selection(stars, 5)));

        final ArrayList<Integer> reported = new ArrayList<Integer>();
        stars.setOnStarStatusChangedListener(new CommentBigStarView.OnStarStatusChangedListener() {
            @Override
            public void onStarChanged(int position) {
                reported.add(position);
            }
        });
        // 5 stars over 300 px with 15 dp (15 px at mdpi) between them: each star and gap is 63 px.
        stars.layout(0, 0, 300, 40);

        touch(stars, MotionEvent.ACTION_DOWN, 130);
        assertEquals(3, stars.getSelectedPosition());
        assertTrue(Arrays.equals(new boolean[]{true, true, true, false, false}, selection(stars, 5)));
        touch(stars, MotionEvent.ACTION_MOVE, 10);
        assertEquals(1, stars.getSelectedPosition());
        assertTrue(reported.isEmpty());

        // Lifting the finger beyond the right edge counts as the last star.
        touch(stars, MotionEvent.ACTION_UP, 400);
        assertEquals(Arrays.asList(5), reported);

        stars.setSelectedPosition(0);
        assertTrue(Arrays.equals(new boolean[5], selection(stars, 5)));
        assertEquals(Arrays.asList(5, 0), reported);
    }

    @Test
    public void tagsToggleOnlyWhenSelectable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentTagView tags = new CommentTagView(activity, null);
        tags.setSelectable(true);
        tags.addTag(0, "fresh");
        tags.addTag(1, "fast");
        tags.addTag(2, "cheap");
        final int[] changes = {0};
        tags.setOnTagItemListener(new CommentTagView.OnTagItemListener() {
            @Override
            public void onTagSelectionChanged() {
                changes[0]++;
            }
        });
        assertEquals(Arrays.asList("fresh"), tags.getSelectedList());

        tags.getChildAt(2).performClick();
        tags.getChildAt(0).performClick();
        assertEquals(Arrays.asList("cheap"), tags.getSelectedList());
        assertEquals(Arrays.asList(2), tags.getSelectedPositionList());
        assertEquals(2, changes[0]);

        // Restoring a saved choice drops the default tag unless it is listed.
        tags.getChildAt(0).performClick();
        tags.setSelectedByPositionList(new ArrayList<Integer>(Arrays.asList(1)));
        assertEquals(Arrays.asList("fast", "cheap"), tags.getSelectedList());

        CommentTagView shown = new CommentTagView(activity, null);
        shown.addTag(0, "fresh");
        shown.getChildAt(0).performClick();
        assertFalse(shown.getChildAt(0).isSelected());
        assertEquals(0, shown.getSelectedNum());
    }
}
