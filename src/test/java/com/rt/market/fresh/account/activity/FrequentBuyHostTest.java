/*
 * Runs the frequently bought page through StartApp's host runner, in the whole-app category, after
 * FreshMember signs in and places an order so that the member has bought goods. StartApp writes
 * the shown views as text into a StringBuilder, and the assertions search that text, using it as
 * the failure message. The first test checks that the ordered goods appear with their bought-count
 * label and that neither the network error text nor the empty page text shows. The second test
 * checks the row picture and cart button sizes in dp, taps the cart button, and then waits for the
 * toast and the cart count.
 */
package com.rt.market.fresh.account.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import static org.robolectric.Shadows.shadowOf;

import com.calmebex.market.host.StartApp;
import com.rt.market.fresh.FreshMember;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** 常购, run from the start on the server stand-in with the data's member signed in. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class FrequentBuyHostTest {

    @Test
    public void theGoodsOfAnOrderAreListedWithHowOftenTheyWereBought() throws Exception {
        // Signing in and ordering must both happen before the page starts, so that its first load
        // finds goods.
        FreshMember.signIn();
        FreshMember.order();
        StringBuilder out = new StringBuilder();
        // The Intent carries no extras; the page is opened from the start as the app would open
        // it.
        StartApp.run(new Intent(RuntimeEnvironment.getApplication(), FrequentBuyActivity.class), out);
        assertTrue(out.toString(), out.toString().contains("苹果 红富士 1kg") && out.toString().contains("\"已购买1次\""));
        assertFalse(out.toString(), out.toString().contains("网络异常，点击刷新") || out.toString().contains("去首页逛逛"));
    }

    @Test
    public void eachRowShowsItsPictureAndACartButtonWhoseTapPutsTheGoodsInTheCart() throws Exception {
        FreshMember.signIn();
        FreshMember.order();
        // run returns the started activities; the first is the frequently bought page.
        Activity page = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), FrequentBuyActivity.class), new StringBuilder()).get(0);
        View picture = page.findViewById(lib.res.R.id.sdv_frequent_item_pic), cart = page.findViewById(lib.res.R.id.iv_frequent_item_cart);
        // Density turns the dp thresholds into pixels; at density 3.0 the picture must be at least
        // 180 px on each side.
        float dp = page.getResources().getDisplayMetrics().density;
        assertTrue(picture.getWidth() + "x" + picture.getHeight(), picture.isShown() && picture.getWidth() >= 60 * dp && picture.getHeight() >= 60 * dp);
        assertTrue(cart.getWidth() + "x" + cart.getHeight(), cart.isShown() && cart.getHeight() >= 24 * dp && ((ImageView) cart).getDrawable() != null);
        cart.performClick();
        // Polls up to 50 times, each time advancing the main looper by 100 ms and sleeping 100 ms
        // of real time so the cart request can be answered; this gives up after about 5 seconds.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        View toast = ShadowToast.getLatestToast().getView();
        StringBuilder out = new StringBuilder();
        // The toast's own view is dumped the same way as the page, so its text can be matched in
        // quotes.
        StartApp.print(toast, 0, out);
        assertTrue(out.toString(), out.toString().contains("\"加入购物车成功\""));
        // The builder is cleared so the next dump is searched on its own.
        out.setLength(0);
        StartApp.print(page.findViewById(lib.res.R.id.fl_frequent_cart), 0, out);
        // In the dump, a view appears as its id after '#' followed by its quoted text; the cart
        // badge must read "1" after one add.
        assertTrue(out.toString(), out.toString().contains("#tv_frequent_cart_num \"1\""));
    }
}
