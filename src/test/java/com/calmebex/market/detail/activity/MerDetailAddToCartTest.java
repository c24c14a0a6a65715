/*
 * Whole-app test under StartApp.HostRunner that signs a member in through the password tab of
 * LoginActivity, opens MainActivity so the cart is counted, then opens two detail pages one after
 * the other and adds each goods. Each step waits with idleUntil for the state the step before it
 * produces: the member's login, the cart info, the delivery city and the badge count. The cart
 * count is checked after each add, and at the end CartActivity is opened and searched for both
 * goods' names.
 */
package com.calmebex.market.detail.activity;

import static com.calmebex.market.ViewFinder.find;
import static com.calmebex.market.ViewFinder.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.host.StartApp;
import com.calmebex.market.shopcart.activity.CartActivity;
import com.calmebex.market.shopcart.model.ShopcartModel;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** From the start, with the server stand-in: two goods added from their detail pages are both in the cart. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class MerDetailAddToCartTest {

    @Test
    public void twoGoodsAddedFromTheirDetailPagesAreCountedAndShownInTheCart() {
        // the member signs in (the cart is a member's); the home counts the cart on showing, the detail pages keep that count
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches to the password tab first, so the username and password fields are the ones
        // used.
        login.findViewById(R.id.tab_pwd_login).performClick();
        ((EditText) login.findViewById(R.id.input_username_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.input_pwd_et)).setText("test1234");
        login.findViewById(R.id.tv_login_pwd).performClick();
        // Waits on the application's account info so that later requests go out as the signed-in
        // member.
        idleUntil(() -> FNApplication.getInstance().getAccountInfo().isLogin());
        Robolectric.buildActivity(MainActivity.class).setup();
        // The cart info has to exist before the detail pages open, because they show the count
        // that the home loaded.
        idleUntil(() -> ShopcartModel.oneInstance().getShopcartInfo() != null);
        // The order of the ids and the ternary below must agree: 1000001 is added first and
        // expects "1", and 1000007 second expects "2"; swapping the array would make the second
        // add expect "1" while the badge reads 2.
        for (String id : new String[]{"1000001", "1000007"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerDetailActivity.class)
                    .putExtra(MerDetailActivity.KEY_MERCHANDISE_ID, id);
            // Marked final because the idleUntil lambdas read it.
            final Activity detail = Robolectric.buildActivity(MerDetailActivity.class, intent).setup().get();
            final View add = detail.findViewById(R.id.tv_add_shopcart);
            // the detail tells the area it delivers to (the data's first city for the app's default area)
            idleUntil(() -> ((TextView) detail.findViewById(R.id.city)).getText().toString().contains("上海"));
            add.performClick();
            final String expected = "1000001".equals(id) ? "1" : "2";
            final TextView count = (TextView) detail.findViewById(R.id.tv_badge_shopcart);
            idleUntil(() -> expected.equals(count.getText().toString()));
            // Repeats the waited-for condition as an assertion so a mismatch is reported with the
            // label "the cart count".
            assertEquals("the cart count", expected, count.getText().toString());
        }

        final Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // Waits for the first name only, then asserts both, since the two rows come with the same
        // cart answer.
        idleUntil(() -> find(cart.getWindow().getDecorView(), TextView.class, "苹果 红富士 1kg") != null);
        assertNotNull(find(cart.getWindow().getDecorView(), TextView.class, "苹果 红富士 1kg"));
        assertNotNull(find(cart.getWindow().getDecorView(), TextView.class, "纯牛奶 250ml*12"));
    }
}
