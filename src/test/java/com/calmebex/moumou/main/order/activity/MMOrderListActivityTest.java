/*
 * These tests cover the order picker. In the first, a chat opens MMOrderListActivity for a result,
 * an order is picked and confirmed, and the result is fed back so the chat sends the order id and
 * shows its price. The other two check that scrolling to the last row of an eleven-order reply
 * loads the next page, with and without a merchant. setUp signs in and registers replies for the
 * user, the chat environment and a one-order list, and rowsAfterTheNextPage registers its own
 * eleven-order list reply.
 */
package com.calmebex.moumou.main.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.moumou.ChatPeer;
import com.calmebex.moumou.R;
import com.calmebex.moumou.main.chat.activity.MMChatActivity;
import com.calmebex.moumou.main.chat.base.MMChatPullToReFreshListView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MMOrderListActivityTest {

    private ChatPeer peer;

    @Before
    public void setUp() throws Exception {
        peer = new ChatPeer().start();
        MoumouHelper.disconnectMoumou();
        ChatPeer.signIn();
        peer.answer("buyerGetInfoByToken", "{\"errorCode\":0,\"body\":{\"userInfo\":{\"id\":42,\"userName\":\"buyer42\"}}}");
        // openChat needs this reply to set up the chat with merchant 9, Shop Nine.
        peer.answer("initChatEnv", "{\"errorCode\":0,\"body\":{\"groupId\":5,\"merchantID\":9,"
                + "\"merchantName\":\"Shop Nine\",\"merchantStatus\":\"1\",\"uuid\":\"sess-1\"}}");
        // One order, O-77, priced 12.50, with one package holding one item.
        peer.answer("getUserOrderListFromApp", "{\"errorCode\":0,\"body\":{\"list\":[{\"orderId\":\"O-77\","
                + "\"orderPrice\":\"12.50\",\"tradeTime\":\"2026-12-01\",\"orderPackages\":[{\"shopName\":\"Shop Nine\","
                + "\"status\":\"done\",\"goods\":[{\"title\":\"Apples\",\"img\":\"http://img.example/a.jpg\"}]}]}]}}");
    }

    @After
    public void tearDown() throws Exception {
        peer.stop();
    }

    @Test
    public void anOrderPickedInTheChatShowsAsACardAndGoesToTheMerchant() {
        // The peer's chat stream is connected first, so messages the chat sends show up in xmppIn.
        peer.connect();
        final MMChatActivity chat = ChatPeer.openChat("Shop Nine");
        // The second entry of the chat's more panel opens the order list for a result.
        ChatPeer.moreItem(chat, 1).performClick();
        // The intent is kept so receiveResult can later match it to the same request.
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MMOrderListActivity.class.getName(), asked.getComponent().getClassName());

        MMOrderListActivity orders = Robolectric.buildActivity(MMOrderListActivity.class, asked).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.order_list);
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than two children means order rows are shown beside the hint.
                return list.getChildCount() > 2;
            }
        });
        // Opened from the chat, the list request carries the chat's merchant as the string "9".
        assertTrue(peer.sent("getUserOrderListFromApp"), peer.sent("getUserOrderListFromApp").contains("\"merchantId\":\"9\""));
        // row 0 is the hint, row 1 the order's head
        list.getChildAt(1).performClick();
        // The right title button confirms the selection, which finishes the picker with a result.
        orders.findViewById(R.id.mm_tv_right).performClick();
        assertTrue(orders.isFinishing());
        Intent picked = shadowOf(orders).getResultIntent();
        assertEquals("O-77", picked.getStringExtra("orderId"));

        // Hands the picker's result back to the chat as the answer to the original request.
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, picked);
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatPeer.runCoreService();
                // Polls until the order id went out as a chat message body.
                return peer.xmppIn.indexOf("<body>O-77</body>") >= 0;
            }
        });
        assertTrue(peer.xmppIn.toString(), peer.xmppIn.indexOf("<body>O-77</body>") >= 0);
        ListView rows = ((MMChatPullToReFreshListView) chat.findViewById(R.id.lv_chat_list)).getRefreshableView();
        // The message shows as a card carrying the order's price.
        assertTrue(ChatPeer.rowTexts(rows).toString(), ChatPeer.rowTexts(rows).toString().contains("12.50"));
    }

    @Test
    public void theEleventhOrderComesWithTheNextPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MMOrderListActivity.class);
        // Differs from the merchant case below only in the flags and the missing merchantID extra;
        // both must end with the same row count.
        intent.setFlags(2);
        // reaching the footer loads the next page: the hint, eleven orders of two rows each, the footer
        assertEquals(24, rowsAfterTheNextPage(intent));
    }

    @Test
    public void theEleventhOrderOfAMerchantComesWithTheNextPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MMOrderListActivity.class);
        intent.setFlags(1);
        intent.putExtra("merchantID", 9L);
        // Same count as without a merchant: 1 hint + 11 × 2 order rows + 1 footer = 24.
        assertEquals(24, rowsAfterTheNextPage(intent));
    }

    /**
     * Registers an eleven-order reply, opens the list from the given intent, waits for the first
     * rows, scrolls to the footer to load the next page, and returns the adapter's row count.
     */
    private int rowsAfterTheNextPage(Intent intent) {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 11; i++) {
            // A comma goes before every order but the first, which gives ids O-1 to O-11, all at
            // 1.00.
            list.append(i > 1 ? "," : "").append("{\"orderId\":\"O-").append(i).append("\",\"orderPrice\":\"1.00\","
                    + "\"tradeTime\":\"2026-12-01\",\"orderPackages\":[{\"shopName\":\"Shop Nine\",\"status\":\"done\","
                    + "\"goods\":[{\"title\":\"Apples\",\"img\":\"http://img.example/a.jpg\"}]}]}");
        }
        // Given after setUp's one-order reply for the same request name, so the list receives
        // these eleven orders.
        peer.answer("getUserOrderListFromApp", "{\"errorCode\":0,\"body\":{\"list\":[" + list + "]}}");
        MMOrderListActivity orders = Robolectric.buildActivity(MMOrderListActivity.class, intent).setup().get();
        final ListView rows = (ListView) orders.findViewById(R.id.order_list);
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() > 2;
            }
        });
        // Selecting the last position, the footer, is what loads the next page.
        rows.setSelection(rows.getCount() - 1);
        // Runs the main looper's queued work so the page's rows are in the adapter before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        // getCount counts the adapter's rows, not only the visible children.
        return rows.getCount();
    }
}
