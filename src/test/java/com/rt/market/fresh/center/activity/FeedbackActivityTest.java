/*
 * Covers the feedback form. Tapping the type field fetches the type names through
 * feedbackFeedbackType and shows them in a choice dialog. Submitting sends the content, the
 * contact and the chosen type through feedbackaddFeedback, shows the server message and restarts
 * the page. The second test shows that blank content is refused before any request is made.
 */
package com.rt.market.fresh.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.FreshServer;

import lib.res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private FreshServer server;
    private FeedbackActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        // Built in setUp and shared by both tests, so each test starts from an empty form.
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedbackOfAChosenTypeIsSentWithTheContactAndThePageStartsAfresh() {
        assertEquals("意见反馈", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // The types are fetched only when the field is tapped, so the answer is registered just
        // before the click.
        server.answer("feedbackFeedbackType", "{\"list\":[{\"desc\":\"Goods\"},{\"desc\":\"Delivery\"}]}");
        activity.findViewById(R.id.tv_feed_back_type).performClick();
        server.waitFor(1);
        MaterialDialog types = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 1 selects "Delivery", and the positive button applies that selection to the field.
        types.setSelectedIndex(1);
        types.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Delivery", ((TextView) activity.findViewById(R.id.tv_feed_back_type)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_feed_content)).setText("late box");
        ((EditText) activity.findViewById(R.id.et_feed_contact)).setText("13812345678");
        server.answer("feedbackaddFeedback", "{\"msg\":\"thanks\"}");
        activity.findViewById(R.id.tv_feed_commint).performClick();
        server.waitFor(2);
        String call = server.call("feedbackaddFeedback");
        // The zero-based choice 1 goes out as type=2. The content keeps its inner space, and the
        // contact is sent as typed.
        assertTrue(call, call.contains("content=late box") && call.contains("contact=13812345678")
                && call.contains("type=2"));
        assertEquals("thanks", ShadowToast.getTextOfLatestToast());
        // After a successful send the activity finishes and starts a fresh copy of itself, so the
        // form opens empty again.
        assertTrue(activity.isFinishing());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void blankFeedbackIsNotSent() {
        ((EditText) activity.findViewById(R.id.et_feed_content)).setText("   ");
        activity.findViewById(R.id.tv_feed_commint).performClick();
        // Nothing is expected on the server, so the wait asks for zero requests.
        server.waitFor(0);
        // Whitespace-only content is treated as blank and answered with the feed_contnent_none
        // toast.
        assertEquals(activity.getString(R.string.feed_contnent_none), ShadowToast.getTextOfLatestToast());
        // call returns null for a name that was never requested, which proves nothing was sent.
        assertNull(server.call("feedbackaddFeedback"));
        assertFalse(activity.isFinishing());
    }
}
