/*
 * Covers two paths of the bank payment pages. In the first, the result page opens with an empty
 * intent. It finishes itself and also ends the open bank page, which returns RESULT_OK marked as
 * unpaid with no further request. In the second, a link under the same host is loaded by the
 * page's own WebView.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.calmebex.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CCBWebActivityTest {

    @Test
    public void theBankReturningWithoutAPaymentClosesTheBankPageAsUnpaid() {
        // as the pay flow opens the bank's page for a CCB payment
        Activity bank = Robolectric.buildActivity(CCBWebActivity.class,
                new Intent().putExtra(CCBWebActivity.EXTRA_URL, "http://localhost/ccb-pay")).setup().get();
        assertFalse(bank.isFinishing());

        // the bank app comes back to the app's result page with no order info
        Activity result = Robolectric.buildActivity(CCBResultActivity.class, new Intent()).setup().get();
        // Runs the work posted to the main looper, where the result page closes the bank page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.isFinishing());
        assertTrue(bank.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());
        Intent answer = shadowOf(bank).getResultIntent();
        // Both reads default to true, so passing means the bank page set each flag to false.
        assertFalse(answer.getBooleanExtra(CCBWebActivity.EXTRA_PAY_RESULT, true));
        assertFalse(answer.getBooleanExtra(CCBWebActivity.EXTRA_NEED_REQUEST, true));
    }

    @Test
    public void aLinkThatTheBankAndResultPageFollowsLoadsInIt() {
        Activity bank = Robolectric.buildActivity(CCBWebAndResultActivity.class,
                new Intent().putExtra(CCBWebAndResultActivity.EXTRA_URL, "http://localhost/ccb-pay")).setup().get();
        WebView web = (WebView) bank.findViewById(R.id.wv_content);
        // Returning false from shouldOverrideUrlLoading lets the WebView load the link itself
        // rather than handing it elsewhere.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/ccb-pay/confirm"));
    }
}
