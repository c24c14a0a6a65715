/*
 * Checks that a send without network keeps the text, and that a later send goes out once the chat
 * has signed in again. mobileNetwork changes what Robolectric's ConnectivityManager reports. The
 * test reads the resulting toast, the connection state and the pending job, then restores the
 * network. It polls peer.xmppIn until the message shows up after a second sign-in.
 */
package com.calmebex.moumou.main.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.moumou.ChatPeer;
import com.calmebex.moumou.R;
import com.calmebex.moumou.main.chat.base.MMChatPullToReFreshListView;
import com.calmebex.moumou.main.chat.widget.MMEmoticonsKeyBoard;
import com.calmebex.moumou.service.ConnectionService;
import com.calmebex.moumou.service.MMNetJobService;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Sending while the phone has no network, and while the chat connection is closed. */
@RunWith(RobolectricTestRunner.class)
public class MMChatOfflineTest {

    private ChatPeer peer;

    @Before
    public void setUp() throws Exception {
        peer = new ChatPeer().start();
        MoumouHelper.disconnectMoumou();
        ChatPeer.signIn();
        peer.answer("buyerGetInfoByToken", "{\"errorCode\":0,\"body\":{\"userInfo\":{\"id\":42,\"userName\":\"buyer42\"}}}");
        peer.answer("initChatEnv", "{\"errorCode\":0,\"body\":{\"groupId\":5,\"merchantID\":9,"
                + "\"merchantName\":\"Shop Nine\",\"merchantStatus\":\"1\",\"uuid\":\"sess-1\"}}");
    }

    @After
    public void tearDown() throws Exception {
        peer.stop();
    }

    /**
     * Sets the mobile network's reported state; the info is built with subtype 0 and marked
     * available, and it counts as connected only when asked.
     */
    private static void mobileNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, connected));
    }

    @Test
    public void withoutANetworkTheTextIsKeptAndOnceBackItGoesOutWhenTheChatHasSignedInAgain() throws Exception {
        peer.connect();
        final MMChatActivity chat = ChatPeer.openChat("Shop Nine");
        MMEmoticonsKeyBoard input = (MMEmoticonsKeyBoard) chat.findViewById(R.id.mm_chat_inputbar);

        mobileNetwork(false);
        input.getEtChat().setText("are you there");
        input.getBtnSend().performClick();
        // Lets the core service process the failed send before the toast, the input and the job
        // are checked.
        ChatPeer.runCoreService();
        assertEquals("啊哦，网络有些不稳定", ShadowToast.getTextOfLatestToast());
        // The input is not cleared, so the same text can be sent again with a single tap.
        assertEquals("are you there", input.getEtChat().getText().toString());
        // the chat connection is closed and a job waits for any network to sign in again
        assertFalse(ConnectionService.getInstance().isConnected());
        JobScheduler jobs = (JobScheduler) chat.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job is looked up by id 1; if no job were pending, the next line would fail on null.
        JobInfo job = jobs.getPendingJob(1);
        assertEquals(MMNetJobService.class.getName(), job.getService().getClassName());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        // None of the text reached the chat server while the phone was offline.
        assertTrue(peer.xmppIn.indexOf("are you there") < 0);

        // the network is back; the user taps send before the job has run
        mobileNetwork(true);
        // The text is still in the input from the first try, so this tap resends it.
        input.getBtnSend().performClick();
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatPeer.runCoreService();
                return peer.xmppIn.indexOf("<body>are you there</body>") >= 0;
            }
        });
        // The body must come after the last "</auth>", and three pieces means exactly two
        // sign-ins, so the message used the connection made after the network returned.
        String out = peer.xmppIn.toString();
        // the message went out after a second sign-in, on the new connection
        assertTrue(out, out.indexOf("<body>are you there</body>") > out.lastIndexOf("</auth>")
                && out.split("</auth>", -1).length == 3);
        assertTrue(ConnectionService.getInstance().isConnected());
        ListView list = ((MMChatPullToReFreshListView) chat.findViewById(R.id.lv_chat_list)).getRefreshableView();
        assertTrue(ChatPeer.rowTexts(list).contains("are you there"));
    }
}
