/*
 * Covers the list of orders waiting for a comment. On start the activity asks orderList for the
 * first page and shows each order as a row. Tapping a row's last control opens the comment form
 * for that order. The second test checks that an empty answer swaps the list for the empty page.
 */
package com.rt.market.fresh.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.rt.market.fresh.FreshServer;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        // Rows hold Fresco image views, so Fresco must be initialized before the activity inflates
        // them.
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theListShowsOrdersToCommentAndOneOpensTheCommentForm() {
        server.answer("orderList", "{\"index\":1,\"count\":1,\"orders\":[{\"orderId\":\"o7\"}]}");
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class).setup().get();
        server.waitFor(1);
        String call = server.call("orderList");
        // The list request must carry type=4 and start at index=1.
        assertTrue(call, call.contains("type=4") && call.contains("index=1"));
        // The pull-to-refresh view wraps the real RecyclerView; getRefreshableView returns the
        // inner list, which is the one that can be laid out and has child rows.
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.rv_comment)).getRefreshableView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // The control that opens the form is the row's last child, so reordering the row layout
        // breaks this click.
        row.getChildAt(row.getChildCount() - 1).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentEditActivity.class.getName(), edit.getComponent().getClassName());
        // The order id is passed on under "orderId", the same key CommentEditActivityTest uses to
        // start the form.
        assertEquals("o7", edit.getStringExtra("orderId"));
    }

    @Test
    public void noOrdersShowTheEmptyPage() {
        server.answer("orderList", "{\"index\":1,\"count\":0,\"orders\":[]}");
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class).setup().get();
        server.waitFor(1);
        // With zero orders the empty page becomes visible and the list is set to GONE, not just
        // left empty.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_comment_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_comment).getVisibility());
    }
}
