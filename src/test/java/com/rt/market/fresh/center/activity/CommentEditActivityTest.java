/*
 * Checks the comment form for one order. On start the activity fetches the order's products
 * through commentGet, using the order from the "orderId" extra. It lists one row per product plus
 * a submit row. Submitting posts the typed comment through commentAdd, opens the success page and
 * finishes the form.
 */
package com.rt.market.fresh.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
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
public class CommentEditActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        // The product rows use Fresco image views, which cannot be inflated until Fresco is
        // initialized, so this must run before any activity is built.
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFormSendsTheTypedCommentAndOpensTheSuccessPage() {
        // Both answers are registered before setup, because commentGet is sent while the activity
        // starts and commentAdd is sent later on submit.
        server.answer("commentGet", "{\"content\":[{\"goodId\":\"g1\",\"title\":\"Apple\",\"star\":5}]}");
        server.answer("commentAdd", "{\"goodIds\":[\"g1\"]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentEditActivity.class).putExtra("orderId", "o7");
        CommentEditActivity activity = Robolectric.buildActivity(CommentEditActivity.class, intent).setup().get();
        server.waitFor(1);
        // The order id from the extra must reach the product request as a form field.
        assertTrue(server.call("commentGet"), server.call("commentGet").contains("orderId=o7"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_comment_edit);
        // Robolectric does not lay the list out by itself. Measuring it and laying it out at
        // 1080x1920 binds and attaches the rows, so getChildCount and getChildAt see them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // One product from commentGet plus the submit row gives the 2 children expected here.
        assertEquals("one product and the submit row", 2, list.getChildCount());
        ((EditText) ((ViewGroup) list.getChildAt(0)).getChildAt(2)).setText("tasty");

        ((ViewGroup) list.getChildAt(1)).getChildAt(0).performClick();
        // The second request is the commentAdd sent by the submit click.
        server.waitFor(2);
        String add = server.call("commentAdd");
        // orderId travels as a plain field, while the comment and goodId appear as quoted JSON
        // pairs, so per-product comments are sent as JSON inside the request.
        assertTrue(add, add.contains("orderId=o7") && add.contains("\"comment\":\"tasty\"") && add.contains("\"goodId\":\"g1\""));
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentSubmitSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
