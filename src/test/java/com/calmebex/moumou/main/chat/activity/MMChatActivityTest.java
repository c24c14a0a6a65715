/*
 * Drives MMChatActivity end to end against ChatPeer. setUp scripts the replies for buyer 42 and
 * merchant 9, ChatPeer.openChat opens the screen, and the tests type, tap items in the more panel
 * and feed activity results back with receiveResult. What the app writes to the chat connection is
 * read from peer.xmppIn, and what the web services received is read from peer.sent. The tests poll
 * with waitUntil because sending and receiving finish on other threads.
 */
package com.calmebex.moumou.main.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.moumou.ChatPeer;
import com.calmebex.moumou.R;
import com.calmebex.moumou.main.chat.base.MMChatPullToReFreshListView;
import com.calmebex.moumou.main.chat.widget.MMEmoticonsKeyBoard;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MMChatActivityTest {

    private ChatPeer peer;

    @Before
    public void setUp() throws Exception {
        peer = new ChatPeer().start();
        MoumouHelper.disconnectMoumou();
        ChatPeer.signIn();
        peer.answer("buyerGetInfoByToken", "{\"errorCode\":0,\"body\":{\"userInfo\":{\"id\":42,\"userName\":\"buyer42\"}}}");
        // This reply supplies merchant 9 and session uuid sess-1, which outgoing messages must
        // carry, and the title Shop Nine.
        peer.answer("initChatEnv", "{\"errorCode\":0,\"body\":{\"groupId\":5,\"merchantID\":9,"
                + "\"merchantName\":\"Shop Nine\",\"merchantStatus\":\"1\",\"uuid\":\"sess-1\"}}");
    }

    @After
    public void tearDown() throws Exception {
        peer.stop();
    }

    /**
     * Reads the texts of the chat list's rows as they stand now, so a test can look for a message
     * by its words.
     */
    private static List<String> rows(MMChatActivity chat) {
        ListView list = ((MMChatPullToReFreshListView) chat.findViewById(R.id.lv_chat_list)).getRefreshableView();
        return ChatPeer.rowTexts(list);
    }

    /** Waits until the app has written the text to the chat connection. */
    private void waitForXmpp(final String text) {
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatPeer.runCoreService();
                return peer.xmppIn.indexOf(text) >= 0;
            }
        });
        // Repeats the check after the wait so that, if the text never came, the failure prints
        // everything that was written.
        assertTrue(peer.xmppIn.toString(), peer.xmppIn.indexOf(text) >= 0);
    }

    @Test
    public void openingTheServiceChatAsksForTheChatAndShowsTheMerchant() {
        MMChatActivity chat = ChatPeer.openChat("Shop Nine");
        assertTrue(peer.sent("buyerGetInfoByToken") != null);
        assertTrue(peer.sent("initChatEnv"), peer.sent("initChatEnv").contains("\"params\":\"p=9\""));
        assertEquals("Shop Nine", ((TextView) chat.findViewById(R.id.mm_tv_chat_title)).getText().toString());
    }

    @Test
    public void aMerchantAnsweredWithoutAStatusStillOpensItsChat() {
        // The same reply without merchantStatus; the chat must still open and show its title.
        peer.answer("initChatEnv", "{\"errorCode\":0,\"body\":{\"groupId\":5,\"merchantID\":9,"
                + "\"merchantName\":\"Shop Nine\",\"uuid\":\"sess-1\"}}");
        MMChatActivity chat = ChatPeer.openChat("Shop Nine");
        assertEquals("Shop Nine", ((TextView) chat.findViewById(R.id.mm_tv_chat_title)).getText().toString());
    }

    @Test
    public void theEmojiKeyOpensTheEmojiPagesAndTheChatStillDraws() {
        MMChatActivity chat = ChatPeer.openChat("Shop Nine");
        // The first child of the input row is the emoji key; after it opens the panel, the 1080 by
        // 1920 measure, layout and draw put the panel's views through a full drawing pass.
        MMEmoticonsKeyBoard bar = (MMEmoticonsKeyBoard) chat.findViewById(R.id.mm_chat_inputbar);
        ((android.view.ViewGroup) bar.getChatInput()).getChildAt(0).performClick();
        assertTrue(bar.isPanelShown());
        android.view.View screen = chat.getWindow().getDecorView();
        screen.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        screen.draw(new android.graphics.Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aSentMessageGoesOutOverTheChatConnectionAndAReceivedOneShowsAsARow() throws Exception {
        peer.connect();
        // the chat signs in with its own PLAIN text: token@host of the configured server, the token inside JSON
        String auth = peer.xmppIn.substring(peer.xmppIn.indexOf("mechanism='PLAIN'>") + 18, peer.xmppIn.indexOf("</auth>"));
        String plain = new String(Base64.decode(auth, Base64.DEFAULT), "UTF-8");
        // PLAIN separates its fields with NUL characters, so the first field ends at the \0 after
        // the host.
        assertTrue(plain, plain.startsWith("tk42@localhost\0") && plain.contains("\"token\":\"tk42\""));
        final MMChatActivity chat = ChatPeer.openChat("Shop Nine");

        MMEmoticonsKeyBoard input = (MMEmoticonsKeyBoard) chat.findViewById(R.id.mm_chat_inputbar);
        input.getEtChat().setText("hello there");
        input.getBtnSend().performClick();
        waitForXmpp("<body>hello there</body>");
        String out = peer.xmppIn.toString();
        // Every outgoing message names merchant 9 and the session uuid returned by initChatEnv.
        assertTrue(out, out.contains("<merchantid>9</merchantid>") && out.contains("<sessUuid>sess-1</sessUuid>"));
        assertTrue(rows(chat).contains("hello there"));

        // An incoming message for user 42 from merchant 9; its fnext uuid in-1 is what the app's
        // receipt below must echo.
        peer.send("<message xmlns='jabber:client' to='42@localhost' id='m1' merchantid='9' datatype='0'>"
                + "<body>how can I help</body><fnext><from>9</from><to>42</to><uuid>in-1</uuid></fnext></message>");
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(chat).contains("how can I help");
            }
        });
        assertTrue(rows(chat).contains("how can I help"));
        // the app confirms the message to the server by its uuid
        waitForXmpp("<uuid>in-1</uuid>");
    }

    @Test
    public void ratingTheServiceSendsTheChosenValueAndClosesTheRating() throws Exception {
        peer.connect();
        // Two options, so the rating list settles at two rows, and index 1 is "Poor".
        peer.answer("getAppraiseInfo", "{\"errorCode\":0,\"body\":{\"result\":[{\"value\":\"Very good\",\"pic\":\"1\"},"
                + "{\"value\":\"Poor\",\"pic\":\"3\"}]}}");
        MMChatActivity chat = ChatPeer.openChat("Shop Nine");
        // Item 2 of the more panel opens the rating screen for a result, and item 0 opens the
        // gallery.
        ChatPeer.moreItem(chat, 2).performClick();
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MMSatisfactionActivity.class.getName(), asked.getComponent().getClassName());

        // The rating screen is built from the intent the chat asked for, as if the system had
        // started it.
        final MMSatisfactionActivity rating = Robolectric.buildActivity(MMSatisfactionActivity.class, asked).setup().get();
        final ListView options = (ListView) rating.findViewById(R.id.satisfaction_list);
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return options.getChildCount() == 2;
            }
        });
        assertEquals(2, options.getChildCount());
        options.getChildAt(1).performClick();
        ChatPeer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        rating.findViewById(R.id.btn_ok).performClick();
        assertTrue(rating.isFinishing());
        // The chosen option's value goes back under the satisfaction extra, not its pic.
        assertEquals("Poor", shadowOf(rating).getResultIntent().getStringExtra("satisfaction"));

        // Hands the rating's result to the chat as the answer to its request, which triggers the
        // send.
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, shadowOf(rating).getResultIntent());
        waitForXmpp("<body>Poor</body>");
        assertTrue(peer.xmppIn.toString(), peer.xmppIn.indexOf("<datatype>17</datatype>") >= 0);
        // once rated, the rating item no longer opens the rating
        while (shadowOf(chat).getNextStartedActivityForResult() != null) {
            // the screens started before
        }
        // The loop above drained every start recorded so far, so the assertNull below sees only
        // what this second tap starts.
        ChatPeer.moreItem(chat, 2).performClick();
        assertNull(shadowOf(chat).getNextStartedActivityForResult());
    }

    @Test
    public void aPickedImageIsUploadedAndItsAddressGoesOutOverTheChatConnection() throws Exception {
        peer.connect();
        // The upload reply carries the address the chat must then send as an image body.
        peer.answer("uploadPicMsg", "{\"errorCode\":0,\"body\":{\"url\":\"http://img.example/p1.jpg\"}}");
        MMChatActivity chat = ChatPeer.openChat("Shop Nine");
        ChatPeer.moreItem(chat, 0).performClick();
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MMImgGalleryActivity.class.getName(), asked.getComponent().getClassName());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // the gallery's answer for one picture: flags 2 and its path
        Intent picked = new Intent().setFlags(2).putExtra("path", picture.getPath());
        // Returns the picked picture to the chat as the gallery's answer, which starts the upload.
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, picked);
        waitForXmpp("image:http://img.example/p1.jpg");
        // The upload names the file pick.jpg although the picked file is pick.png, so the picture
        // goes up under its base name with a .jpg ending.
        assertTrue(peer.sent("uploadPicMsg"), peer.sent("uploadPicMsg").contains("filename=\"pick.jpg\""));
    }
}
