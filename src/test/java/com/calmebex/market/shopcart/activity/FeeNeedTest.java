package com.calmebex.market.shopcart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.fragment.MerDetailBottomBarFragment;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 凑单 against the server stand-in: apples in the cart are short of free delivery; the cart offers goods to add. */
@RunWith(StartApp.HostRunner.class)
public class FeeNeedTest {

    @Test
    public void theCartShortOfFreeDeliveryOpensGoodsToAdd() throws Exception {
        Member.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerDetailActivity.class).putExtra("merchandiseId", "1000001");
        Activity detail = Robolectric.buildActivity(MerDetailActivity.class, intent).setup().get();
        TextView add = null;
        for (int i = 0; i < 30 && (add == null || !"加入购物车".contentEquals(add.getText())); i++) {
            Member.idle();
            add = detail.findViewById(R.id.tv_add_shopcart);
        }
        for (Fragment part : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (part instanceof MerDetailBottomBarFragment) {
                ((MerDetailBottomBarFragment) part).setEnable(true); // the detail's delivery service (issue 29) delivers here
            }
        }
        add.performClick();
        for (int i = 0; i < 20; i++) {
            Member.idle();
        }

        Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        View offer = null;
        for (int i = 0; i < 30 && (offer == null || !offer.isShown()); i++) {
            Member.idle();
            offer = cart.findViewById(R.id.rl_taxfee_desc);
        }
        assertEquals("再购86.20元免运费", ((TextView) offer.findViewById(R.id.package_taxfee_desc)).getText().toString());
        offer.performClick();
        Intent feeNeed = shadowOf(cart).getNextStartedActivity();
        Activity goods = Robolectric.buildActivity(FeeNeedActivity.class, feeNeed).setup().get();
        for (int i = 0; i < 30; i++) {
            Member.idle();
        }
        StringBuilder out = new StringBuilder();
        StartApp.print(goods.getWindow().getDecorView(), 0, out);
        assertTrue(out.toString(), out.toString().contains("橄榄油 1L")); // the price span the 86.20 still needed falls in
    }
}
