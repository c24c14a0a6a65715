/*
 * Each test opens the chat with merchant 9 over a live peer connection. It then either pushes
 * server stanzas with peer.send and polls the screen, or types through send and inspects
 * peer.xmppIn, toasts and MessageDao. The fields chat and input are set in setUp and used by the
 * helpers, so setUp must finish opening the chat before any test runs. Server messages of datatype
 * 30 steer the input and the queue row by flowSuccess, a sysmsg IQ blocks sending, and a
 * jabber:iq:msg IQ acts as a delivery receipt.
 */
package com.calmebex.moumou.main.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.moumou.ChatPeer;
import com.calmebex.moumou.R;
import com.calmebex.moumou.main.chat.base.MMChatPullToReFreshListView;
import com.calmebex.moumou.main.chat.widget.MMEmoticonsKeyBoard;
import com.calmebex.moumou.storage.bean.MMMessageBean;
import com.calmebex.moumou.storage.merchant.MessageDao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the chat screen applies to what the chat server says and to what the user sends. */
@RunWith(RobolectricTestRunner.class)
public class MMChatRulesTest {

    private ChatPeer peer;
    private MMChatActivity chat;
    private MMEmoticonsKeyBoard input;

    @Before
    public void setUp() throws Exception {
        peer = new ChatPeer().start();
        MoumouHelper.disconnectMoumou();
        ChatPeer.signIn();
        peer.answer("buyerGetInfoByToken", "{\"errorCode\":0,\"body\":{\"userInfo\":{\"id\":42,\"userName\":\"buyer42\"}}}");
        // a name of 10 characters or more is cut to its first 10 and "..."
        peer.answer("initChatEnv", "{\"errorCode\":0,\"body\":{\"groupId\":5,\"merchantID\":9,"
                + "\"merchantName\":\"Fresh Farm Shop\",\"merchantStatus\":\"1\",\"uuid\":\"sess-1\"}}");
        peer.connect();
        // "Fresh Farm Shop" has 15 characters, so the title keeps "Fresh Farm" and adds "...".
        chat = ChatPeer.openChat("Fresh Farm...");
        assertEquals("Fresh Farm...", ((TextView) chat.findViewById(R.id.mm_tv_chat_title)).getText().toString());
        input = (MMEmoticonsKeyBoard) chat.findViewById(R.id.mm_chat_inputbar);
    }

    @After
    public void tearDown() throws Exception {
        peer.stop();
    }

    private void waitFor(Callable<Boolean> condition) {
        ChatPeer.waitUntil(condition);
    }

    /**
     * Sends one text the way the user would, then lets the core service do its part, so callers
     * can check toasts and xmppIn right away.
     */
    private void send(String text) {
        input.getEtChat().setText(text);
        input.getBtnSend().performClick();
        ChatPeer.runCoreService();
    }

    @Test
    public void theServersFlowResultHidesAndShowsTheInput() throws Exception {
        // flowSuccess 2 hides the input row, and the f2 message with flowSuccess 1 shows it again.
        peer.send("<message xmlns='jabber:client' to='42@localhost' id='f1' merchantid='9' datatype='30'><body/>"
                + "<fnext><subject>s</subject><tips>closed</tips><flowSuccess>2</flowSuccess></fnext></message>");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return input.getChatInput().getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, input.getChatInput().getVisibility());
        peer.send("<message xmlns='jabber:client' to='42@localhost' id='f2' merchantid='9' datatype='30'><body/>"
                + "<fnext><subject>s</subject><tips>open</tips><flowSuccess>1</flowSuccess></fnext></message>");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return input.getChatInput().getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, input.getChatInput().getVisibility());
    }

    @Test
    public void aSecondQueueResultUpdatesTheQueueRow() throws Exception {
        final ListView list = ((MMChatPullToReFreshListView) chat.findViewById(R.id.lv_chat_list)).getRefreshableView();
        // flowSuccess 0 puts the tips text into a queue row instead of changing the input.
        peer.send("<message xmlns='jabber:client' to='42@localhost' id='q1' merchantid='9' datatype='30'><body/>"
                + "<fnext><subject>s</subject><tips>3 ahead</tips><flowSuccess>0</flowSuccess></fnext></message>");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ChatPeer.rowTexts(list).toString().contains("3 ahead");
            }
        });
        peer.send("<message xmlns='jabber:client' to='42@localhost' id='q2' merchantid='9' datatype='30'><body/>"
                + "<fnext><subject>s</subject><tips>1 ahead</tips><flowSuccess>0</flowSuccess></fnext></message>");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ChatPeer.rowTexts(list).toString().contains("1 ahead");
            }
        });
        assertTrue(ChatPeer.rowTexts(list).toString(), ChatPeer.rowTexts(list).toString().contains("1 ahead"));
        // The second result replaces the row's text, so "3 ahead" is gone rather than left behind
        // in an older row.
        assertTrue(ChatPeer.rowTexts(list).toString(), !ChatPeer.rowTexts(list).toString().contains("3 ahead"));
    }

    @Test
    public void aChatTheServerBlocksSendsNothingAndShowsTheServersReason() throws Exception {
        // A sysmsg result of type 2 carries the reason that later sends must show.
        peer.send("<iq type='result' id='b1'><query xmlns='jabber:iq:sysmsg'><type>2</type>"
                + "<msg>You may not write now</msg></query></iq>");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "You may not write now".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Clears the first toast, so the next assert passes only if the blocked send shows the
        // reason again.
        ShadowToast.reset();
        send("anyone there");
        assertEquals("You may not write now", ShadowToast.getTextOfLatestToast());
        // The blocked text never reaches the chat connection.
        assertTrue(peer.xmppIn.indexOf("anyone there") < 0);
    }

    @Test
    public void aLinkToAnotherSiteIsNotSent() {
        send("look at http://other.example/page");
        // The refusal uses the app's mm_chat_not_fn_link string, and the text is not written out.
        assertEquals(chat.getString(R.string.mm_chat_not_fn_link), ShadowToast.getTextOfLatestToast());
        assertTrue(peer.xmppIn.indexOf("other.example") < 0);
    }

    @Test
    public void aSentMessageIsPendingUntilTheServersReceiptMarksItDelivered() throws Exception {
        send("1 < 2");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatPeer.runCoreService();
                return peer.xmppIn.indexOf("<body>") >= 0;
            }
        });
        // the text's angle brackets go out escaped once
        assertTrue(peer.xmppIn.toString(), peer.xmppIn.indexOf("<body>1 &lt; 2</body>") >= 0);
        // The uuid right before sessUuid is the sent message's own id, which is also its key in
        // MessageDao.
        Matcher uuid = Pattern.compile("<uuid>([^<]+)</uuid><sessUuid>").matcher(peer.xmppIn);
        assertTrue(uuid.find());
        final String id = uuid.group(1);
        // State 1 is what the stored message holds while it waits for the server's receipt.
        assertEquals(1, MessageDao.getInstance().queryMessage("42", "9", id).getState());

        // The receipt names the message by uuid for user 42; its sendtime is in whole seconds, the
        // current milliseconds divided by 1000.
        peer.send("<iq type='result' id='r1'><query xmlns='jabber:iq:msg'><uuid>" + id + "</uuid><userid>42</userid>"
                + "<sendtime>" + System.currentTimeMillis() / 1000 + "</sendtime></query></iq>");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MessageDao.getInstance().queryMessage("42", "9", id).getState() == 0;
            }
        });
        // After the receipt, the stored state becomes 0.
        assertEquals(0, MessageDao.getInstance().queryMessage("42", "9", id).getState());
    }

    @Test
    public void anOwnMessageMixingTextAndAPictureShowsItsText() throws Exception {
        // The picture tag follows the words, and the row must still show the text part.
        send("mixed words<image:http://img1.mall-img.example/a.jpg>");
        final ListView list = ((MMChatPullToReFreshListView) chat.findViewById(R.id.lv_chat_list)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatPeer.runCoreService();
                return ChatPeer.rowTexts(list).contains("mixed words");
            }
        });
        assertTrue(ChatPeer.rowTexts(list).toString(), ChatPeer.rowTexts(list).contains("mixed words"));
    }

    @Test
    public void aPictureTheUploadServerGivesNoAddressForIsMarkedFailedAndNotSent() throws Exception {
        // The upload reply has errorCode 0 but no url in its body.
        peer.answer("uploadPicMsg", "{\"errorCode\":0,\"body\":{}}");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lost.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        chat.sendImageMessage(picture.getPath());
        final MMMessageBean[] stored = new MMMessageBean[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatPeer.runCoreService();
                LinkedList<MMMessageBean> list = new LinkedList<MMMessageBean>();
                // Reloads the stored messages for user 42 and merchant 9 on each poll, then keeps
                // the one whose data names lost.png.
                MessageDao.getInstance().loadMessages(list, Long.MAX_VALUE, false, "42", "9", 50);
                for (MMMessageBean bean : list) {
                    if (bean.getData().contains("lost.png")) {
                        stored[0] = bean;
                    }
                }
                // State 2 marks the picture as failed; the wait ends only once that stored row
                // exists and has reached it.
                return stored[0] != null && stored[0].getState() == 2;
            }
        });
        assertTrue(peer.sent("uploadPicMsg") != null);
        assertEquals(2, stored[0].getState());
        // No image body went out, because there was no address to send.
        assertTrue(peer.xmppIn.indexOf("image:") < 0);
    }

    @Test
    public void aReceivedPictureShowsAsAPictureThatOpensLarge() throws Exception {
        peer.send("<message xmlns='jabber:client' to='42@localhost' id='p1' merchantid='9' datatype='0'>"
                + "<body>&lt;image:http://img.example/p9.jpg&gt;</body><fnext><from>9</from><to>42</to><uuid>in-p9</uuid></fnext></message>");
        final ListView list = ((MMChatPullToReFreshListView) chat.findViewById(R.id.lv_chat_list)).getRefreshableView();
        final Intent[] large = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the kept chat may hold another test's pictures: the one received opens the viewer at its own address
                for (int i = 0; i < list.getAdapter().getCount() && large[0] == null; i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    View picture = row == null ? null : row.findViewById(R.id.mm_chat_image);
                    if (picture != null) {
                        picture.performClick();
                        Intent opened = shadowOf(chat).getNextStartedActivity();
                        // A picture counts only if the viewer it opens has, at the given index,
                        // the received address in its images list; index defaults to 0.
                        large[0] = opened != null && "http://img.example/p9.jpg".equals(opened.getStringArrayListExtra("images").get(opened.getIntExtra("index", 0))) ? opened : null;
                    }
                }
                return large[0] != null;
            }
        });
        assertEquals(MMBigImageScanActivity.class.getName(), large[0].getComponent().getClassName());
        // The large view is MMBigImageScanActivity, opened at the received picture's address.
        assertEquals("http://img.example/p9.jpg", large[0].getStringArrayListExtra("images").get(large[0].getIntExtra("index", 0)));
    }
}
