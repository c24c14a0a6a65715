/*
 * Checks the message centre against a local account server, with the member logged in before each
 * test. The first test lists two answered categories, lays out the RecyclerView, and checks that
 * tapping the first row opens the message list with that category's title and type. The second
 * test opens the message list for deliveries directly and checks that a phone number in a
 * message's content becomes a tel link.
 */
package com.calmebex.market.account.message.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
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
public class MessageCenterActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        // Logged in before each test, so the message requests go out for a member.
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAnsweredCategoriesAreListedAndOneOpensItsMessages() {
        server.answer("messageMessageHome", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"data\":["
                + "{\"type\":2,\"title\":\"Member news\",\"newestMessageCount\":3,\"newestMessage\":\"hello\"},"
                + "{\"type\":4,\"title\":\"Deliveries\",\"newestMessageCount\":0,\"newestMessage\":\"on its way\"}]}}");
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        server.waitFor("messageMessageHome");

        RecyclerView list = activity.findViewById(R.id.rv_message_category);
        // Both answered categories become adapter items.
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView creates item views only after measure and layout; an exact 480 by 1600
        // gives room for both rows, so the view holder for position 0 exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Member news", ((TextView) first.findViewById(R.id.tv_msg_title)).getText().toString());

        // Tapping the first row starts the next activity, which Robolectric records instead of
        // launching.
        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Member news", next.getStringExtra(MessageListActivity.EXTRA_TITLE));
        // The first category's type, 2, is passed on; the default of -1 would show that the extra
        // was missing.
        assertEquals(2, next.getIntExtra(MessageListActivity.EXTRA_TYPE, -1));
    }

    @Test
    public void aPhoneNumberInADeliveryMessageIsLinked() {
        // One delivery message whose content includes an 11-digit phone number.
        server.answer("messageGetMessageList", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"totalCount\":1,\"totalPage\":1,\"data\":["
                + "{\"messageID\":\"m1\",\"title\":\"Parcel\",\"content\":\"Courier 13812345678 is on the way\"}]}}");
        // Type 4 matches the Deliveries category answered in the first test.
        Intent intent = new Intent(FNApplication.getContext(), MessageListActivity.class)
                .putExtra(MessageListActivity.EXTRA_TITLE, "Deliveries").putExtra(MessageListActivity.EXTRA_TYPE, 4);
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        server.waitFor("messageGetMessageList");

        ListView list = activity.findViewById(R.id.lv_message_detail_list);
        // getView with no recycled view builds the row directly, without a layout pass.
        TextView content = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_msg_detail);
        // The spans cover the whole content; exactly one link is expected, for the number.
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        assertEquals(1, links.length);
        // The number is linked with the tel: scheme.
        assertEquals("tel:13812345678", links[0].getURL());
    }
}
