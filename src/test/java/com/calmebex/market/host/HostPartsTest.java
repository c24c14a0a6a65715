/*
 * Runs the whole app against the shop server under StartApp.HostRunner and checks what a member
 * sees: the merchant chat opened from a goods detail, its order picker and album picture, a
 * payment whose channel cancels, a shake, and the coupon chooser's drawn marks. Each test signs in
 * through Member first, then drives screens by clicks. Robolectric starts no activity that the app
 * asks for, so tests take each intent off the application's started-activity queue, build it, and
 * pass results back by hand. The helpers share the main looper, which until() runs in steps while
 * real time passes for the server's answers.
 */
package com.calmebex.market.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.shake.activity.ShakeActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.market.order.activity.OrderListActivity;
import com.calmebex.market.order.activity.SubmitOrderActivity;
import com.calmebex.moumou.main.chat.activity.MMBigImageScanActivity;
import com.calmebex.moumou.main.chat.activity.MMChatActivity;
import com.calmebex.moumou.main.chat.widget.MMEmoticonsKeyBoard;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What Android does for the app and the runner does here: services run, text-less toasts, the notification sound. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class HostPartsTest {

    @Test
    public void theChatOpenedFromADetailShowsTheSentMessagesAndTheirHistoryAfterReopening() throws Exception {
        // Signing in first gives FNApplication the account token that the chat, the order calls
        // and post() use.
        Member.signIn();
        Activity detail = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), MerDetailActivity.class)
                .putExtra("merchandiseId", "1000001"), new StringBuilder()).get(0);
        ActivityController<MMChatActivity> chat = openChat(detail);
        MMEmoticonsKeyBoard input = (MMEmoticonsKeyBoard) chat.get().findViewById(R.id.mm_chat_inputbar);
        // Each message goes out as a user sends it: text set in the input bar, then the send
        // button clicked.
        for (String message : new String[] {"有货吗", "今天能送到吗"}) {
            input.getEtChat().setText(message);
            input.getBtnSend().performClick();
        }
        assertTrue(shows(chat.get(), "有货吗", "今天能送到吗"));
        until(() -> { // the server has confirmed both (no spinner), so they are in its history before the chat closes
            StringBuilder list = new StringBuilder();
            StartApp.print(chat.get().findViewById(R.id.lv_chat_list), 0, list);
            return !list.toString().contains("#mm_chat_sending");
        });
        // Destroying this chat means the second openChat builds a new MMChatActivity, whose list
        // has only what it loads when created.
        chat.pause().stop().destroy();
        // the chat keeps each message at the server's second and, when opened, lists those before its clock of the server,
        // which runs up to a second behind (it is set from a time in seconds): the member comes back a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // idleFor only moves the looper's clock, while the sleep lets a real second pass, so the
        // server's clock has also moved on.
        Thread.sleep(1000);

        assertTrue(shows(openChat(detail).get(), "有货吗", "今天能送到吗"));
    }

    @Test
    public void theChatsOrderPickerShowsEachOrdersNumberPriceAndGoodsAndSendsTheChosenOne() throws Exception {
        Member.signIn();
        // The order needs an address and cart goods, and placeOrder(11) returns the id the picker
        // must show.
        Member.addAddress("张小明");
        Member.addToCart("1000001", "1000007");
        String id = Member.placeOrder(11);
        Activity detail = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), MerDetailActivity.class)
                .putExtra("merchandiseId", "1000001"), new StringBuilder()).get(0);
        Activity chat = openChat(detail).get();
        Member.tap(chat, "+");
        Member.tap(chat, "订单");
        // getNextStartedActivity takes the picker's intent off the queue, so Member.open can build
        // it.
        Intent asked = shadowOf(chat).getNextStartedActivity();
        Activity picker = Member.open(asked);
        String shown = Member.shown(picker.getWindow().getDecorView());
        // the unpaid order of two goods: its first goods, number and price; the data's cancelled order of three goods: their pictures
        assertTrue(shown, shown.matches("(?s).*\"待付款\".*#order_content_title.*\"订单号：" + id + "\".*\"订单金额：¥[0-9.]+\".*\"已取消\"(.*#package_content_item_img){3}.*"));
        Member.tap(picker, "订单号：" + id);
        Member.tap(picker, "确定");
        // The picker's result is delivered to the chat by hand, as if the activities were linked.
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(shows(chat, id));
    }

    @Test
    public void aPictureFromTheAlbumIsSentIntoTheChatAndOpensBig() throws Exception {
        Member.signIn();
        // Member.album puts album.png in the phone's album, and the granted permission lets the
        // gallery read it.
        Member.album();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity detail = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), MerDetailActivity.class)
                .putExtra("merchandiseId", "1000001"), new StringBuilder()).get(0);
        Activity chat = openChat(detail).get();
        Member.tap(chat, "+");
        Member.tap(chat, "图片");
        Intent pick = shadowOf(chat).getNextStartedActivity();
        Activity gallery = Member.open(pick);
        Member.tap(gallery, "从相册选择");
        Intent select = shadowOf(gallery).getNextStartedActivity();
        Activity album = Member.open(select);
        assertFalse(ShadowToast.showedToast("没有找到外部存储设备")); // the phone's storage is mounted
        ((ViewGroup) album.findViewById(R.id.img_grid)).getChildAt(0).findViewById(R.id.id_item_select).performClick();
        album.findViewById(R.id.img_select_ok).performClick();
        // Results go back along the chain in reverse: album to gallery, then gallery to chat.
        shadowOf(gallery).receiveResult(select, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        // Waits until the chat shows a picture and the application's queue holds no started
        // screen.
        until(() -> chat.findViewById(R.id.mm_chat_image) != null && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
        chat.findViewById(R.id.mm_chat_image).performClick();
        Intent big = shadowOf(chat).getNextStartedActivity();
        assertEquals(MMBigImageScanActivity.class.getName(), big.getComponent().getClassName());
        // The extras are the failure message, so a wrong path shows what was sent.
        assertTrue(String.valueOf(big.getExtras()), big.getStringArrayListExtra("images").get(0).endsWith("album.png"));
        Member.open(big);
    }

    @Test
    public void anOrderPaidThroughAChannelThatCancelsEndsOnTheOrderListWithTheCancelledToast() throws Exception {
        Member.signIn();
        // The address and cart line are put on the server directly, so the checkout loads them
        // without going through their screens.
        post("miscAdminaddr", "{\"action\":1,\"addr\":{\"name\":\"张小明\",\"cellPhone\":\"13800000001\",\"addr\":\"漕溪北路1号\",\"zip\":\"310104\"}}");
        post("adminshopcart", "{\"action\":1,\"product_list\":[{\"sm_seq\":\"1000001\",\"qty\":1,\"kind\":1}]}");
        Activity submit = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class)
                .putExtra("is_seperate", 0).putExtra("isOverseas", 0), new StringBuilder()).get(0);
        submit.findViewById(R.id.pay).performClick();
        // The toast marks the end of the payment attempt; the assertions below then read what the
        // app started and finished.
        until(() -> ShadowToast.shownToastCount() > 0);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(submit.isFinishing());
        StringBuilder toast = new StringBuilder();
        // The cancelled message is read from the toast's own view, as HostToast lets the app make
        // a toast without text and set a view.
        StartApp.print(ShadowToast.getLatestToast().getView(), 0, toast);
        assertTrue(toast.toString(), toast.toString().contains("支付动作已取消。"));
    }

    @Test
    public void aShakeRingsAndShowsItsResult() throws Exception {
        Member.signIn();
        Activity shake = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), ShakeActivity.class), new StringBuilder()).get(0);
        ((FNNavigationBar) shake.findViewById(R.id.fn_navigation)).getIvRightDefault().performClick();
        ViewGroup result = (ViewGroup) shake.findViewById(R.id.shakeResultLayout);
        until(() -> result.getChildCount() > 0);
        assertTrue(result.getChildCount() > 0);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the marks' real pixels
    public void theCouponChoosersMarkOfATickedCouponIsDrawnOtherwiseThanOfAnUntickedOneOnTheOrdinaryAndTheFastCheckout() {
        for (int mark : new int[] {R.drawable.rtfn_submit_order_coupon_checked, R.drawable.rtfn_submit_order_coupon_checked_fast}) {
            // Each mark is drawn selected and unselected at its intrinsic size, and sameAs
            // compares the pixels.
            assertFalse(drawn(mark, android.R.attr.state_selected).sameAs(drawn(mark)));
        }
    }

    /** The detail's 客服: the chat for the goods' merchant. */
    private static ActivityController<MMChatActivity> openChat(Activity detail) {
        // The click only asks for the chat, so the loop waits until the application has recorded a
        // started activity.
        detail.findViewById(R.id.rl_custom_service).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MMChatActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the chat through create, start and resume, so its views and requests are
        // live.
        return Robolectric.buildActivity(MMChatActivity.class, intent).setup();
    }

    private static boolean shows(Activity activity, String... texts) {
        StringBuilder out = new StringBuilder();
        until(() -> {
            // The list is printed again on each try, so text from an earlier try never counts.
            out.setLength(0);
            StartApp.print(activity.findViewById(R.id.lv_chat_list), 0, out);
            for (String text : texts) {
                // Quoting the text makes it match a whole text view, so a longer message that
                // contains it does not count.
                if (!out.toString().contains("\"" + text + "\"")) {
                    return false;
                }
            }
            return true;
        });
        // until() returns on timeout without failing, so the result rests on the last printed list
        // containing the last text. An empty texts array throws here.
        return out.toString().contains(texts[texts.length - 1]);
    }

    /** The drawable drawn in the state given (none: unselected), at its own size. */
    private static Bitmap drawn(int id, int... state) {
        Drawable drawable = RuntimeEnvironment.getApplication().getDrawable(id);
        // With no state given the array is empty, which draws the unselected look.
        drawable.setState(state);
        // createBitmap needs a positive width and height, so the drawable must have an intrinsic
        // size.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** What another of the member's devices would send the server first (an address, a cart line). */
    private static void post(String api, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://member-app.dev1.shop.example:8080/" + api).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is wrapped with the member's token: for body {"action":1} the request is
            // {"token":"…","body":{"action":1}}.
            out.write(("{\"token\":\"" + FNApplication.getInstance().getAccountInfo().token + "\",\"body\":" + body + "}").getBytes(StandardCharsets.UTF_8));
        }
        // Anything but 200 fails the test here, before the screens depend on the data.
        assertEquals(200, c.getResponseCode());
    }

    /** Runs the looper (requests answer in real time) until the condition holds, 30 seconds at most (a loaded host is slow). */
    private static void until(BooleanSupplier condition) {
        // The condition is checked before each step, so one that already holds costs no wait. Each
        // of at most 300 steps gives 100 ms of looper time and 100 ms of real time. After 300
        // steps it returns quietly and leaves the failure to the caller's assertion.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an unchecked exception, so the lambdas of
                // callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }
}
