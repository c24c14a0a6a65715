/*
 * Drives the nickname editor in Robolectric against a local FreshServer. The screen is started
 * with an old name in the "nick_name" extra, and the save control is checked against the typed
 * text. A new name is then saved, and the test checks both the update request and the result
 * handed back to the caller.
 */
package com.rt.market.fresh.center.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
public class ChangeNickNameActivityTest {

    /**
     * A new server is created in setUp and stopped in tearDown, so answers and seen requests never
     * carry over from one test to the next.
     */
    private FreshServer server;

    @Before
    public void setUp() throws Exception {
        server = new FreshServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aBlankNameCannotBeSavedAndASavedNameGoesBackToTheCaller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeNickNameActivity.class)
                .putExtra("nick_name", "old");
        ChangeNickNameActivity activity = Robolectric.buildActivity(ChangeNickNameActivity.class, intent).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.edit_name);
        // The "nick_name" extra fills the field when the screen opens.
        assertEquals("old", name.getText().toString());

        // Three spaces still count as blank, so the save check trims the text rather than only
        // testing for an empty string.
        name.setText("   ");
        assertFalse(activity.findViewById(R.id.tv_save_name).isEnabled());
        name.setText("Neo");
        assertTrue(activity.findViewById(R.id.tv_save_name).isEnabled());

        // The answer is registered before the click, because the click sends the update at once.
        server.answer("miscUpdateMemberInfo", "{\"msg\":\"ok\"}");
        activity.findViewById(R.id.tv_save_name).performClick();
        server.waitFor(1);
        // The failure message is the first request seen, which shows what was actually sent if the
        // nickName form field is missing.
        assertTrue(server.seen.get(0), server.call("miscUpdateMemberInfo").contains("nickName=Neo"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result goes back under the same "nick_name" key used for the input, so the caller
        // reads it with that key.
        assertEquals("Neo", shadowOf(activity).getResultIntent().getStringExtra("nick_name"));
    }
}
