/*
 * Checks that clicking a help topic starts NormalWebActivity with an int extra Type of 0, and that
 * this activity, built from that intent, loads the common-problem URL from FNConstants into its
 * WebView.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.application.FNConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {

    @Test
    public void aHelpTopicOpensItsPage() {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        ViewFinder.find(help.getWindow().getDecorView(), TextView.class, "购物问题").performClick();
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(NormalWebActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check rather than read as 0.
        assertEquals(0, next.getIntExtra("Type", -1));

        // Building the page from the captured intent passes the same Type extra, which decides the
        // URL loaded.
        NormalWebActivity page = Robolectric.buildActivity(NormalWebActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(FNConstants.ApiConfig.appCommonProblemUrl, shadowOf(web).getLastLoadedUrl());
    }
}
