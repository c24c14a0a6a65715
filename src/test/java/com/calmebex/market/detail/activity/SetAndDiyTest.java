/*
 * Whole-app tests of the set and DIY combination screens. open() signs in, opens the goods'
 * detail, polls until the promotion row with the given text appears, clicks it, checks that the
 * intent targets the expected screen and builds that screen by hand. Each test then adds the
 * combination, polls until the cart badge reads 2, and cartTotal opens CartActivity and polls
 * until its total matches. Every polling loop stops after 30 rounds of Member.idle without
 * failing, so a timeout is reported by the assertion that follows it.
 */
package com.calmebex.market.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;
import com.calmebex.market.shopcart.activity.CartActivity;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sets and DIY combinations against the server stand-in: opened from the detail's promotion row, bought. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class SetAndDiyTest {

    @Test
    public void aSetOpenedFromTheDetailGoesToTheCart() throws Exception {
        Activity set = open(SetActivity.class, "1000001", "水果套装，套装价28.00元");
        // The set price 28.00 is shown as "￥28", without the decimals.
        assertEquals("￥28", ((TextView) set.findViewById(R.id.tv_price_total)).getText().toString());
        set.findViewById(R.id.tv_add_shopcart).performClick();
        TextView count = set.findViewById(R.id.tv_badge_shopcart);
        // contentEquals compares against the CharSequence from getText without building a String;
        // the loop ends as soon as the badge reads 2.
        for (int i = 0; i < 30 && !"2".contentEquals(count.getText()); i++) {
            Member.idle();
        }
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", count.getText().toString()); // the set's two goods
        // cartTotal returns whatever the total reads after waiting, so this equality is what fails
        // if 28.00 never shows.
        assertEquals("28.00", cartTotal("28.00")); // at the set's price
    }

    @Test
    public void aDiyCombinationOpenedFromTheDetailGoesToTheCart() throws Exception {
        Activity diy = open(DiyActivity.class, "1000007", "早餐搭配，搭配购买更优惠");
        ViewGroup rows = diy.findViewById(R.id.rv_content);
        // Row 1 of the list is ticked so that a second goods joins the combination; both totals
        // and the count of 2 depend on it.
        rows.getChildAt(1).findViewById(R.id.cb_diy).performClick(); // the bread with the milk
        TextView total = diy.findViewById(R.id.tv_price_total);
        // The total is recomputed after the tick, so it is read only after an idle.
        Member.idle();
        assertEquals("￥45.8", total.getText().toString());
        diy.findViewById(R.id.tv_add_shopcart).performClick();
        TextView count = diy.findViewById(R.id.tv_badge_shopcart);
        for (int i = 0; i < 30 && !"2".contentEquals(count.getText()); i++) {
            Member.idle();
        }
        assertEquals("2", count.getText().toString());
        assertEquals("45.80", cartTotal("45.80"));
    }

    /** The cart screen's total, once it reads the one expected. */
    private static String cartTotal(String expected) {
        // A new CartActivity on each call, so the total comes from a fresh load of the cart.
        TextView total = Robolectric.buildActivity(CartActivity.class).setup().get().findViewById(R.id.cart_total_price);
        for (int i = 0; i < 30 && !expected.contentEquals(total.getText()); i++) {
            Member.idle();
        }
        return total.getText().toString();
    }

    /** Signed in, the goods' detail; its promotion row (the text) opens the screen, which shows the combination. */
    private static Activity open(Class<? extends Activity> screen, String goods, String row) throws Exception {
        Member.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerDetailActivity.class).putExtra("merchandiseId", goods);
        Activity detail = Robolectric.buildActivity(MerDetailActivity.class, intent).setup().get();
        View promotion = null;
        // If the row never appears, promotion is still null when clicked and the test stops there
        // with a NullPointerException.
        for (int i = 0; i < 30 && promotion == null; i++) {
            Member.idle();
            promotion = rowOf(detail.getWindow().getDecorView(), row);
        }
        promotion.performClick();
        // Robolectric records the start instead of launching it, so the recorded intent is built
        // into the screen by hand on the next lines.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, started).setup().get();
        // The screen's add button appears only once its data has been shown, so its presence is
        // the sign that loading is done.
        for (int i = 0; i < 30 && shown.findViewById(R.id.tv_add_shopcart) == null; i++) {
            Member.idle();
        }
        Member.idle();
        return shown;
    }

    /** The clickable view that holds the text, or null. */
    private static View rowOf(View view, String text) {
        // Depth-first search: a TextView whose text matches ends it, and the climb that follows
        // returns the nearest view, itself or an ancestor, that has a click listener.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View at = view;
            while (at != null && !at.hasOnClickListeners()) {
                at = (View) at.getParent();
            }
            return at;
        }
        // The instanceof test sits in the loop condition, so views that are not groups skip the
        // loop; the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = rowOf(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
