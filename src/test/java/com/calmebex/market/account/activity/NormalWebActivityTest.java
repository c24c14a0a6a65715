/*
 * Checks the hand-off from a link tapped in OrderCashOnDeliveryActivity's notice to
 * NormalWebActivity. The intent that the order screen starts is used to build the web page, whose
 * WebView must then have loaded the same URL.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calmebex.market.R;
import com.calmebex.market.order.activity.OrderCashOnDeliveryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NormalWebActivityTest {

    @Test
    public void aLinkTappedInTheAntiFraudNoticeOpensThatLink() {
        OrderCashOnDeliveryActivity order = Robolectric.buildActivity(OrderCashOnDeliveryActivity.class).setup().get();
        order.onUrlClick(0, "http://m.shop.example/notice/fraud.html");
        // The started intent is passed on unchanged below, so this test covers both the extras
        // onUrlClick writes and the page reading them.
        Intent next = shadowOf(order).getNextStartedActivity();

        NormalWebActivity page = Robolectric.buildActivity(NormalWebActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://m.shop.example/notice/fraud.html", shadowOf(web).getLastLoadedUrl());
    }
}
