/*
 * Loads the goods awaiting a comment for a logged-in user from a local AccountServer, then checks
 * the count text and which of the list and the empty view is shown.
 */
package com.calmebex.market.account.comment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeCommentListActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theGoodsAwaitingACommentAreListedAndCounted() {
        // totalRows 2 is the number the count text must contain; the single order carries two
        // goods.
        server.answer("commentListNo", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"totalRows\":2,\"comment\":["
                + "{\"order_id\":\"o1\",\"time\":\"2026-12-01\",\"goods\":[{\"sm_seq\":\"s1\",\"title\":\"Apples\"},"
                + "{\"sm_seq\":\"s2\",\"title\":\"Pears\"}]}]}}");
        MeCommentListActivity activity = Robolectric.buildActivity(MeCommentListActivity.class).setup().get();
        // The list is requested when the screen opens, so the wait follows the build and comes
        // before any view is read.
        server.waitFor("commentListNo");

        assertTrue(((TextView) activity.findViewById(R.id.tv_comment_now)).getText().toString().contains("2"));
        View list = activity.findViewById(R.id.content_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // While rows exist, the empty view is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_empty).getVisibility());
    }
}
