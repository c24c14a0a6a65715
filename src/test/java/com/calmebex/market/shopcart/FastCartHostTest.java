/*
 * Whole-app tests, run through StartApp.HostRunner, that drive the 秒送 cart tab with the Member
 * helpers. Each test starts from fastCart(). It signs in, adds 东北大米 to the ordinary cart, and
 * picks the saved 徐汇区 address in the address picker. It then adds 纯牛奶 (sm_seq 1000007) to the
 * shared fast-delivery ShopcartModel and opens MainFastMatchActivity on its cart tab. The tests
 * then check that the 凑单 page, the 猜你喜欢 row and the coupon page each offer only what belongs to
 * that store and its cart.
 */
package com.calmebex.market.shopcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.fastdelivery.activity.FastSelectAndSearchAddressActivity;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;
import com.calmebex.market.shopcart.model.ShopcartModel;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The 秒送 cart at 徐汇店 holds 纯牛奶 (45.00), the cart 东北大米 (49.90, also 徐汇店's): its 凑单, 猜你喜欢 and 领券. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class FastCartHostTest {

    @Test
    public void theFastCartsGoodsToAddAreItsStoresNotInItTowardItsOwnNeed() {
        Activity fastCart = fastCart();
        // 去凑单 starts the next activity, which Member.next() returns. Its content arrives later, so
        // the test polls up to 50 rounds until the rice is shown and txt_desc is no longer empty.
        Member.tap(fastCart, "去凑单");
        Activity goods = Member.next();
        Member.idle(50, () -> Member.shown(goods.getWindow().getDecorView()).contains("东北大米 5kg")
                && ((TextView) goods.findViewById(R.id.txt_desc)).getText().length() > 0);
        String shown = Member.shown(goods.getWindow().getDecorView());
        // The need is worked out from the milk alone: 45.00 + 54.00 = 99.00. The rice that sits in
        // the ordinary cart is offered as goods to add, while the milk already in this cart must
        // not be listed.
        assertTrue(shown, shown.contains("\"再购54.00元免运费\"") && shown.contains("徐汇店再购54.00元免运费")
                && shown.contains("东北大米 5kg") && !shown.contains("纯牛奶 250ml*12"));
    }

    @Test
    public void theFastCartRecommendsOnlyItsStoresGoods() {
        Activity fastCart = fastCart();
        // The recommendation row is built only after its data arrives, so the test waits for
        // left_tv_name to exist before reading it.
        Member.idle(50, () -> fastCart.findViewById(R.id.left_tv_name) != null);
        String shown = Member.shown(fastCart.getWindow().getDecorView());
        assertEquals(shown, "低脂牛奶 1L", ((TextView) fastCart.findViewById(R.id.left_tv_name)).getText().toString()); // not 姑苏店's 酸奶
        assertTrue(shown, !shown.contains("酸奶") && !shown.contains("香米"));
    }

    @Test
    public void theFastCartsCouponsToReceiveAreThoseOfItsOwnGoods() {
        Activity fastCart = fastCart();
        // The coupon entry appears only once the cart's coupon data has loaded. The tap then needs
        // the exact count text, 1张优惠券可领取.
        Member.idle(50, () -> Member.shown(fastCart.getWindow().getDecorView()).contains("张优惠券可领取"));
        Member.tap(fastCart, "1张优惠券可领取"); // 乳品满30减3 for 纯牛奶, not received
        Activity coupons = Member.next();
        String shown = Member.shown(coupons.getWindow().getDecorView());
        assertTrue(shown, shown.contains("乳品满30减3"));
    }

    /** Signed in, 东北大米 in the cart, 秒送 at the saved address in 徐汇区 with 纯牛奶 in its cart: the 秒送 cart. */
    private static Activity fastCart() {
        Member.signIn();
        Member.addAddress("张小明");
        Member.addToCart("1000013");
        // The address picker is opened in selection mode. Clicking address_layout picks the
        // address, and the wait on isFinishing makes sure the choice is made before any milk is
        // added.
        Activity where = Member.open(new Intent(RuntimeEnvironment.getApplication(), FastSelectAndSearchAddressActivity.class)
                .putExtra(FastSelectAndSearchAddressActivity.EXTRA_IS_TO_SELECT_ADDRESS, true));
        Member.idle(50, () -> Member.shown(where.getWindow().getDecorView()).contains("漕溪北路1号"));
        where.findViewById(R.id.address_layout).performClick();
        Member.idle(50, where::isFinishing);
        Merchandise milk = new Merchandise();
        milk.setSm_seq("1000007");
        // The add runs as the condition of Member.idle. The next wait checks that the shared
        // fast-delivery model (oneInstance(true)) holds goods before the cart tab is opened.
        Member.idle(50, () -> ShopcartModel.oneInstance(true).asyncAdd(milk));
        Member.idle(50, () -> ShopcartModel.oneInstance(true).getCount() > 0);
        return Member.open(new Intent(RuntimeEnvironment.getApplication(), MainFastMatchActivity.class)
                .putExtra(MainFastMatchActivity.EXTRA_INDEX, MainFastMatchActivity.TAB_CART));
    }
}
