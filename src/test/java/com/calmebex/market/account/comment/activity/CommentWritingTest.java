/*
 * Exercises comment writing against a local AccountServer, with a user logged in before each test.
 * A new-comment page gets its order, detail and package ids as extras, loads its form through
 * commentAddPage and submits through commentAdd. A whole-order page loads through commentOrderPage
 * and submits through commentAddOrder. The tests check the sent JSON, the toast, whether the page
 * finishes, and the result the reason picker hands back.
 */
package com.calmebex.market.account.comment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calmebex.market.R;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.account.comment.bean.NegativeReason;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Writing a comment on a bought item (CommentActivity with its submit form; NegativeReasonActivity picks a bad rating's reason). */
@RunWith(RobolectricTestRunner.class)
public class CommentWritingTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        // The login happens after the server starts and before any page opens, so every call below
        // is made as this account.
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As an order's goods row starts it (CommentActivity.start: a new comment). */
    private CommentActivity openNewComment() {
        // The loaded form has star 5, which the submit sends unchanged because the tests never
        // touch the stars.
        server.answer("commentAddPage", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"order_id\":\"O1\",\"order_detail_id\":\"D1\","
                + "\"package_id\":\"P1\",\"title\":\"Apples\",\"price\":\"9.90\",\"star\":5}}");
        Intent intent = new Intent().putExtra(CommentActivity.KEY_LAYOUT_TYPE, CommentActivity.TYPE_NEW_COMMENT)
                .putExtra(CommentActivity.SM_SEQ, "S1").putExtra(CommentActivity.KEY_GOODS_ID, "G1")
                .putExtra(CommentActivity.KEY_SHOP_ID, "").putExtra(CommentActivity.ORDER_ID, "O1")
                .putExtra(CommentActivity.KEY_ORDER_DETAIL_ID, "D1").putExtra(CommentActivity.KEY_PACKAGE_ID, "P1");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // The page asks for its form while opening, so the wait comes after the build and before
        // the request body is read.
        server.waitFor("commentAddPage");
        String asked = server.sent("commentAddPage");
        assertTrue(asked, asked.contains("\"order_detail_id\":\"D1\""));
        // A visible comment bar is taken as the sign that the loaded form is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_commentbar).getVisibility());
        return activity;
    }

    @Test
    public void aWrittenCommentIsSentWithItsStarsAndClosesThePage() {
        CommentActivity activity = openNewComment();
        ((EditText) activity.findViewById(R.id.edit_evaluation)).setText("Sweet and fresh");
        // A single click turns anonymity on, so the request must carry anonymity 1.
        activity.findViewById(R.id.check_anonymity).performClick();
        server.answer("commentAdd", "{\"errorCode\":0,\"errorDesc\":\"Thanks for the comment\",\"body\":{}}");
        activity.findViewById(R.id.tv_to_comment).performClick();
        server.waitFor("commentAdd");
        String sent = server.sent("commentAdd");
        assertTrue(sent, sent.contains("\"comment\":\"Sweet and fresh\"") && sent.contains("\"star\":5")
                && sent.contains("\"order_id\":\"O1\"") && sent.contains("\"anonymity\":1"));
        // On success, the server's errorDesc is shown as the toast and the page finishes.
        assertEquals("Thanks for the comment", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBarsBackOnAWrittenCommentAsksToKeepItAndLeavesThePageOpen() {
        CommentActivity activity = openNewComment();
        ((EditText) activity.findViewById(R.id.edit_evaluation)).setText("Sweet and fresh");
        // The search is scoped to fl_content so the click reaches the form's tv_left and not
        // another view with the same id.
        activity.findViewById(R.id.fl_content).findViewById(R.id.tv_left).performClick(); // the form's own bar
        assertFalse(activity.isFinishing());
        // Because text was typed, going back opens a dialog instead of finishing the page.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        CommentActivity activity = openNewComment();
        // Nothing was typed, so the submit is refused before any request is made.
        activity.findViewById(R.id.tv_to_comment).performClick();
        server.waitFor(null);
        // sent gives null here because no commentAdd request was recorded.
        assertNull(server.sent("commentAdd"));
        assertEquals(activity.getString(R.string.rtfn_comment_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("填写")); // says what is missing
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theTappedReasonIsHandedBack() {
        ArrayList<NegativeReason> reasons = new ArrayList<NegativeReason>();
        for (int i = 1; i <= 2; i++) {
            NegativeReason reason = new NegativeReason();
            reason.setId(i);
            reason.setCauseText(i == 1 ? "late" : "broken");
            reasons.add(reason);
        }
        // as the submit form starts it: the reasons and the one chosen before (none yet)
        Intent intent = new Intent().putExtra(NegativeReasonActivity.REASON_LIST_KEY, reasons)
                .putExtra(NegativeReasonActivity.RESULT_ID_KEY, NegativeReasonActivity.NO_ID);
        NegativeReasonActivity activity = Robolectric.buildActivity(NegativeReasonActivity.class, intent).setup().get();
        RecyclerView list = ViewFinder.laidOut((RecyclerView) activity.findViewById(R.id.recycler_view));
        // Reasons are found by their text on the laid-out list; "broken" was given id 2.
        ViewFinder.find(list, android.widget.TextView.class, "broken").performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen reason comes back as a parcelable extra in the result intent, which is how
        // the submit form receives it.
        NegativeReason chosen = shadowOf(activity).getResultIntent().getParcelableExtra(NegativeReasonActivity.REASON_SELECT_KEY);
        assertEquals(2, chosen.getId());
    }

    @Test
    public void aWholeOrderSubmittedAgainSendsEachCommentOnce() {
        server.answer("commentOrderPage", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"bad_reasons\":[],\"packages\":[{\"package_id\":\"P1\","
                + "\"shop_name\":\"Shop\",\"shop_type\":1,\"shop\":{},\"goods\":[{\"order_detail_id\":\"D1\",\"star\":5,\"comment\":\"Sweet\"}]}]}}");
        Intent intent = new Intent().putExtra(CommentActivity.KEY_LAYOUT_TYPE, CommentActivity.TYPE_PRODUCT_COMMENT)
                .putExtra(CommentActivity.ORDER_ID, "O1");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        server.waitFor("commentOrderPage");
        // The list is laid out so the goods rows are bound before submitting, and their comments
        // are read from them.
        ViewFinder.laidOut((RecyclerView) activity.findViewById(R.id.rv_wo_comment));
        // The first submit gets errorCode 1008, so the page stays open and can be submitted again.
        server.answer("commentAddOrder", "{\"errorCode\":1008,\"errorDesc\":\"Try again\",\"body\":{}}");
        activity.findViewById(R.id.tv_to_comment).performClick();
        server.waitFor("commentAddOrder");
        // Clearing the recorded requests leaves only the second submit to inspect.
        server.seen.clear();
        server.answer("commentAddOrder", "{\"errorCode\":0,\"errorDesc\":\"Thanks\",\"body\":{}}");
        activity.findViewById(R.id.tv_to_comment).performClick();
        server.waitFor("commentAddOrder");
        String sent = server.sent("commentAddOrder");
        // Counts how often D1 appears in the second request. split with limit -1 keeps trailing
        // empty parts, so the number of parts minus one equals the number of matches. A copy of
        // the comment left over from the failed attempt would make it 2.
        assertEquals(sent, 1, sent.split("\"order_detail_id\":\"D1\"", -1).length - 1);
    }
}
