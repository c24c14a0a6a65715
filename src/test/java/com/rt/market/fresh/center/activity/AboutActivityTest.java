/*
 * Opens the about page against the test server and checks three things: the setGetShare answer
 * fills the description text, each of the two rows opens the web page with the URL from that
 * answer, and the title bar's back button finishes the activity.
 */
package com.rt.market.fresh.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.rt.market.fresh.FreshServer;
import com.rt.market.fresh.common.activity.FMWebActivity;

import lib.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
        // Fresco is initialised before the activity inflates its layout.
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAboutPageShowsTheServersTextAndItsRowsOpenTheirPages() {
        server.answer("setGetShare", "{\"aboutFresh\":{\"desc\":\"Fresh food daily\",\"url\":\"http://localhost/about\"},"
                + "\"merchantInformation\":{\"url\":\"http://localhost/merchants\"}}");
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The text is only read after the page's one request has been answered.
        server.waitFor(1);
        assertEquals("Fresh food daily", ((TextView) activity.findViewById(R.id.tv_about_fresh)).getText().toString());

        // Each row click is expected to start FMWebActivity with the URL in the "URL" extra.
        // getNextStartedActivity consumes the intent, so the second check sees only the merchants
        // page.
        activity.findViewById(R.id.rl_about_calmebex).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(FMWebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("http://localhost/about", about.getStringExtra("URL"));
        activity.findViewById(R.id.rl_about_merchants).performClick();
        assertEquals("http://localhost/merchants", shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));

        // the title bar's back arrow leaves the page
        ViewGroup bar = activity.findViewById(R.id.titleBar);
        // The back button is found by its type: every ImageButton directly inside the title bar is
        // clicked.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
