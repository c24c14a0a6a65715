/*
 * Gives the reason adapter three reasons with ids 7, 8 and 9 and checks which one it reports as
 * chosen, first from the id passed to the constructor and then after a tap inside a RecyclerView.
 * Views are laid out by hand at a fixed size so the holders exist and can be looked up by
 * position.
 */
package com.calmebex.market.account.comment.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.account.comment.bean.NegativeReason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The reason picker of a bad rating: it opens on the reason chosen before (or the first one when
 * none was, -100), and tapping a reason makes it the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class NegativeReasonAdapterTest {

    /**
     * The ids 7 to 9 differ from the positions 0 to 2, so a test can tell whether an id or a
     * position was used.
     */
    private static ArrayList<NegativeReason> reasons() {
        ArrayList<NegativeReason> list = new ArrayList<NegativeReason>();
        int[] ids = {7, 8, 9};
        String[] texts = {"late", "broken", "wrong"};
        for (int i = 0; i < ids.length; i++) {
            NegativeReason reason = new NegativeReason();
            reason.setId(ids[i]);
            reason.setCauseText(texts[i]);
            list.add(reason);
        }
        return list;
    }

    /**
     * Runs pending main-looper work first, then measures and lays out at exactly 480 by 800 px so
     * the rows get bound without waiting for a frame.
     */
    private static void layOut(RecyclerView recyclerView) {
        shadowOf(Looper.getMainLooper()).idle();
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
    }

    @Test
    public void opensOnThePreviousReasonOrTheFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(9, new NegativeReasonAdapter(activity, reasons(), 9).getSelectedReason().getId());
        // -100 matches no id, so the first reason, 7, is chosen.
        assertEquals(7, new NegativeReasonAdapter(activity, reasons(), -100).getSelectedReason().getId());
    }

    @Test
    public void tappingAReasonChoosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting on 8 means row 0, "late", begins unselected.
        NegativeReasonAdapter adapter = new NegativeReasonAdapter(activity, reasons(), 8);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        layOut(recyclerView);

        NegativeReasonAdapter.ReasonViewHolder late =
                (NegativeReasonAdapter.ReasonViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("late", late.reasonText.getText().toString());
        assertFalse(late.reasonText.isSelected());
        late.reasonText.performClick();
        // Lays out again after the tap so row 0 is rebound and shows the new selection.
        layOut(recyclerView);

        assertEquals(7, adapter.getSelectedReason().getId());
        NegativeReasonAdapter.ReasonViewHolder rebound =
                (NegativeReasonAdapter.ReasonViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
        assertTrue(rebound.reasonText.isSelected());
    }
}
