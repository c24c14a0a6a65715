/*
 * Drives MerDetailActivity under Robolectric against an AccountServer that is started fresh before
 * each test and stopped after it. Each test queues canned JSON answers, launches the screen with
 * the merchandise id extra, waits until the server has received the request, then runs the main
 * looper for a second so the answer reaches the views. The steps must come in that order: answers
 * queued after setup() could miss the request, and without the idle the views still show their
 * initial state. tearDown uses the controller field, so every test has to assign it.
 */
package com.calmebex.market.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opening a product: the detail screen asks for the product and shows the answered one. */
@RunWith(RobolectricTestRunner.class)
public class MerDetailActivityTest {

    private AccountServer server;

    /**
     * Held so tearDown can take the screen through pause, stop and destroy; a test that never
     * assigns it leaves tearDown calling pause() on null.
     */
    private ActivityController<MerDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so answers queued by one test are never served to another.
        server = new AccountServer().start();
    }

    @After
    public void tearDown() {
        // the screen's models answer on the main looper: let go of the screen so a late answer finds no view
        controller.pause().stop().destroy();
        // Stopped only after the screen is destroyed, so the screen is gone before its server
        // disappears.
        server.stop();
    }

    @Test
    public void theDetailScreenShowsTheAnsweredProduct() {
        // Queued before the activity is built, because setup() runs the lifecycle through resume
        // and the request can already go out then.
        server.answer("goodsDetail", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"productDetail\":{"
                + "\"sm_seq\":\"M77\",\"itno\":\"I77\",\"it_name\":\"有机鲜牛奶 1L\",\"sm_pic_list\":[\"http://img.shop.example/m77.jpg\"],\"sm_price\":\"12.80\",\"it_mprice\":\"15.00\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerDetailActivity.class)
                .putExtra(MerDetailActivity.KEY_MERCHANDISE_ID, "M77");
        controller = Robolectric.buildActivity(MerDetailActivity.class, intent).setup();
        MerDetailActivity activity = controller.get();
        // The server having seen the request does not mean the answer is shown: the reply is
        // handed to the main looper, which Robolectric runs only when told, hence the idle that
        // follows.
        server.waitFor("goodsDetail");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The request body is the failure message, so a failing run prints what was sent; the
        // check is that the id M77 from the intent extra reached the request.
        assertTrue(server.sent("goodsDetail"), server.sent("goodsDetail").contains("\"sm_seq\":\"M77\""));
        // the name follows spaces that leave room for the product's label
        TextView title = (TextView) activity.findViewById(R.id.title);
        assertEquals("有机鲜牛奶 1L", title.getText().toString().trim());
    }

    @Test
    public void aMallGoodsAnsweredWithoutItsSellerIsShown() {
        // channelType 1: a mall goods, here without a seller
        server.answer("goodsDetail", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"channelType\":1,\"productDetail\":{"
                + "\"sm_seq\":\"M79\",\"itno\":\"I79\",\"it_name\":\"橄榄油 1L\",\"sm_pic_list\":[\"http://img.shop.example/m79.jpg\"],\"sm_price\":\"59.00\"}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerDetailActivity.class)
                .putExtra(MerDetailActivity.KEY_MERCHANDISE_ID, "M79");
        controller = Robolectric.buildActivity(MerDetailActivity.class, intent).setup();
        MerDetailActivity activity = controller.get();
        server.waitFor("goodsDetail");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextView title = (TextView) activity.findViewById(R.id.title);
        assertEquals("橄榄油 1L", title.getText().toString().trim());
    }

    @Test
    public void theAddressBarHidesTheSimilarPanelWithItsBackdrop() {
        // sold out (saleType 4): the similar goods open in a panel over a dimmed backdrop
        server.answer("goodsDetail", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"productDetail\":{"
                + "\"sm_seq\":\"M78\",\"itno\":\"I78\",\"it_name\":\"鲜橙汁 1L\",\"sm_pic_list\":[\"http://img.shop.example/m78.jpg\"],\"sm_price\":\"9.90\",\"saleType\":4},"
                + "\"service\":{\"delivery\":{\"isDelivery\":1}}}}");
        // A second answer for the similar-goods request, which the screen makes after it reads
        // saleType 4 from the detail.
        server.answer("bigDataCartsimilaritems", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"recommendList\":[{\"MerchandiseList\":["
                + "{\"sm_seq\":\"M9\",\"sm_name\":\"相似橙汁\",\"sm_price\":\"8.80\"}]}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerDetailActivity.class)
                .putExtra(MerDetailActivity.KEY_MERCHANDISE_ID, "M78");
        controller = Robolectric.buildActivity(MerDetailActivity.class, intent).setup();
        MerDetailActivity activity = controller.get();
        // Waits for the similar-goods request rather than goodsDetail, because it comes second and
        // only once the detail answer has been handled.
        server.waitFor("bigDataCartsimilaritems");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View backdrop = activity.findViewById(R.id.view_background);
        // A visible backdrop is how the test knows the similar panel opened.
        assertEquals(View.VISIBLE, backdrop.getVisibility());

        // as the detail does when the goods can't be delivered to the chosen address
        activity.setAddressBarVisible(true);
        // Idled again because the hiding can be posted to the looper instead of happening inside
        // the call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // GONE rather than INVISIBLE: the backdrop must give up its space as well as stop showing.
        assertEquals(View.GONE, backdrop.getVisibility());
    }
}
