/*
 * Whole-app tests of what the cart offers around a package: 凑单 goods for a cart short of free
 * delivery, a campaign gift with its page, and a package from a bonded warehouse. Most tests add
 * one sku through cartWith, which taps 加入购物车 on the goods' detail page and then builds
 * CartActivity. Each following page is built from the intent the previous one started, read with
 * shadowOf(...).getNextStartedActivity(). Data arrives asynchronously, so each step polls up to 30
 * Member.idle() rounds for the view it needs, found by text through textIn. The last test instead
 * adds goods through Member and follows the 凑单 page's bottom bar until its goods reach free
 * delivery.
 */
package com.calmebex.market.shopcart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 凑单, gifts and a bonded warehouse's goods against the server stand-in: apples in the cart are short of free delivery and come with a gift. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class FeeNeedTest {

    @Test
    public void theCartShortOfFreeDeliveryOpensGoodsToAdd() throws Exception {
        Activity cart = cartWith("1000001");
        View offer = null;
        // Polls until the offer row exists and is shown, for at most 30 rounds.
        for (int i = 0; i < 30 && (offer == null || !offer.isShown()); i++) {
            Member.idle();
            offer = cart.findViewById(R.id.rl_taxfee_desc);
        }
        // The apples alone cost 12.80, so they are 86.20 short: 12.80 + 86.20 = 99.00.
        assertEquals("再购86.20元免运费", ((TextView) offer.findViewById(R.id.package_taxfee_desc)).getText().toString());
        offer.performClick();
        Intent feeNeed = shadowOf(cart).getNextStartedActivity();
        Activity goods = Robolectric.buildActivity(FeeNeedActivity.class, feeNeed).setup().get();
        View rice = null;
        for (int i = 0; i < 30 && rice == null; i++) {
            Member.idle();
            rice = textIn(goods.getWindow().getDecorView(), "东北大米 5kg"); // in the price span the 86.20 still needed falls in
        }
        assertTrue(rice != null);
        // The ancestor three levels up from the name's text view is taken as the goods cell, and
        // it must be as wide as the list that holds it.
        View cell = (View) rice.getParent().getParent().getParent();
        assertEquals("a goods cell as wide as the list", ((View) cell.getParent()).getWidth(), cell.getWidth());
        View tabs = goods.findViewById(R.id.indicator);
        View bar = goods.findViewById(R.id.layout_bottom);
        assertTrue("the price tabs at the top", tabs.isShown() && tabs.getTop() == 0);
        // Being the last child of its parent is what the test takes as the bar sitting at the
        // bottom.
        assertEquals("the bottom bar at the bottom", bar, ((ViewGroup) bar.getParent()).getChildAt(((ViewGroup) bar.getParent()).getChildCount() - 1));
        Member.tap(goods, "东北大米 5kg"); // its row opens the goods
        // Tapping the name's row must start MerDetailActivity, which is read as the cart page's
        // next started intent.
        assertEquals(MerDetailActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGiftChosenForTheApplesShowsInTheCartWhoseOfferOpensItsPage() throws Exception {
        Activity cart = cartWith("1000001");
        View take = null;
        for (int i = 0; i < 30 && take == null; i++) {
            Member.idle();
            // Keeps the 领取赠品 button once it shows. It is clicked only after the offer's page has
            // been checked.
            take = textIn(cart.getWindow().getDecorView(), "领取赠品");
        }
        Member.tap(cart, "买苹果 红富士 1kg送赠品"); // the offer's title row: its page
        // The offer's page address travels in the content extra. The test opens that URL and reads
        // the whole body as one token, since \A matches only at the start of input, then looks for
        // the cucumber gift.
        String page = shadowOf(cart).getNextStartedActivity().getStringExtra("content");
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(page, new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("黄瓜 500g 赠品"));
        }
        take.performClick();
        Intent choose = shadowOf(cart).getNextStartedActivity();
        Activity gifts = Robolectric.buildActivity(ChooseCampGiftActivity.class, choose).setup().get();
        ListView list = gifts.findViewById(R.id.list);
        View ok = gifts.findViewById(R.id.btn_choose_gift_ok);
        // ok's bottom equals its parent's height, so 确定 sits at the very bottom of its parent.
        assertEquals("确定 at the bottom, under the list", ((View) ok.getParent()).getHeight(), ok.getBottom());
        list.getChildAt(1).findViewById(R.id.cart_check_row).performClick(); // 黄瓜 500g
        gifts.findViewById(R.id.btn_choose_gift_ok).performClick();
        // The gift page finishes once its choice has been sent; the test waits for that for up to
        // 30 rounds.
        for (int i = 0; i < 30 && !gifts.isFinishing(); i++) {
            Member.idle();
        }
        assertTrue(gifts.isFinishing());
        View change = null;
        for (int i = 0; i < 30 && change == null; i++) {
            Member.idle();
            // Once the gift has been chosen, the cart's gift button reads 修改赠品 instead of 领取赠品.
            change = textIn(cart.getWindow().getDecorView(), "修改赠品");
        }
        assertTrue(change != null);
    }

    @Test
    public void theBondedWarehousePackageListsItsGoods() throws Exception {
        Activity cart = cartWith("1000023"); // cherries sent from the bonded warehouse
        View more = null;
        for (int i = 0; i < 30 && more == null; i++) {
            Member.idle();
            more = textIn(cart.getWindow().getDecorView(), "更多商品");
        }
        // The package info row starts ProductListActivity, which is built from that intent and
        // must list the cherries.
        cart.findViewById(R.id.layout_packageInfo).performClick();
        Intent list = shadowOf(cart).getNextStartedActivity();
        Activity goods = Robolectric.buildActivity(ProductListActivity.class, list).setup().get();
        View cherries = null;
        for (int i = 0; i < 30 && cherries == null; i++) {
            Member.idle();
            cherries = textIn(goods.getWindow().getDecorView(), "智利 车厘子 1kg");
        }
        assertTrue(cherries != null);
    }

    @Test
    public void theBarShowsTheCartsTotalAndNeedUntilAGoodsAddedThereReachesFreeDelivery() {
        Member.signIn();
        Member.addToCart("1000013", "1000011"); // rice and water from 徐汇店: 77.90, 21.10 short
        Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // Waits up to 100 rounds for 去凑单 to show before tapping it.
        Member.idle(100, () -> textIn(cart.getWindow().getDecorView(), "去凑单") != null);
        Member.tap(cart, "去凑单");
        Activity goods = Member.next();
        TextView total = goods.findViewById(R.id.txt_price), need = goods.findViewById(R.id.txt_desc);
        Member.idle(50, () -> total.isShown() && textIn(goods.getWindow().getDecorView(), "橙子 脐橙 2kg") != null);
        // The bar joins the cart total and the store's need: 77.90 + 21.10 = 99.00.
        assertEquals("合计：¥77.90 徐汇店再购21.10元免运费", total.getText() + " " + need.getText());
        // Until free delivery is reached, the back-to-cart button stays hidden.
        assertFalse(goods.findViewById(R.id.btn_back).isShown());
        View orange = textIn(goods.getWindow().getDecorView(), "橙子 脐橙 2kg");
        // Walks up from the orange's name until an ancestor contains its add-to-cart icon.
        while (orange.findViewById(R.id.img_shopcart) == null) {
            orange = (View) orange.getParent();
        }
        orange.findViewById(R.id.img_shopcart).performClick(); // 25.00 more
        Member.idle(50, () -> "已免运费".contentEquals(need.getText()));
        // 77.90 + 25.00 = 102.90, which passes 99.00, so the need reads 已免运费 and 返回购物车 is shown.
        assertEquals("合计：¥102.90 已免运费", total.getText() + " " + need.getText());
        assertEquals("返回购物车", ((TextView) goods.findViewById(R.id.btn_back)).getText().toString());
        assertTrue(goods.findViewById(R.id.btn_back).isShown());
    }

    /** Signed in, the goods added on its detail; the cart with it. */
    private static Activity cartWith(String sku) throws Exception {
        Member.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerDetailActivity.class).putExtra("merchandiseId", sku);
        Activity detail = Robolectric.buildActivity(MerDetailActivity.class, intent).setup().get();
        TextView add = null;
        // Polls up to 30 rounds until the add button exists and its text is 加入购物车.
        for (int i = 0; i < 30 && (add == null || !"加入购物车".contentEquals(add.getText())); i++) {
            Member.idle();
            add = detail.findViewById(R.id.tv_add_shopcart);
        }
        add.performClick();
        // Twenty idle rounds run after the add, before the cart is built.
        for (int i = 0; i < 20; i++) {
            Member.idle();
        }
        return Robolectric.buildActivity(CartActivity.class).setup().get();
    }

    /** The shown view with the text, or null. */
    private static View textIn(View view, String text) {
        // Searches depth first, children in order, and returns the first shown TextView whose
        // characters equal the text; contentEquals compares characters only. A hidden match is
        // passed over but its children are still searched.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textIn(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
