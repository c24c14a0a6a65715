package com.calmebex.market.html5.activity;

import static com.calmebex.market.ViewFinder.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calmebex.market.html5.util.FNJSBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A web page: the page loads the URL it was given, and the page's script can set the screen's title. */
@RunWith(RobolectricTestRunner.class)
public class AppWebActivityTest {

    @Test
    public void theGivenUrlLoadsAndThePagesScriptSetsTheTitle() {
        String url = "https://m.shop.example/act/weekend.html";
        // The URL goes in the "content" extra, the same key the campaign test reads from the
        // started page's intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppWebActivity.class).putExtra("content", url);
        AppWebActivity activity = Robolectric.buildActivity(AppWebActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        WebView web = find(root, WebView.class, null);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Fetches the object the activity registered under "FNJSBridge" and calls it as the page's
        // script would.
        FNJSBridge bridge = (FNJSBridge) shadowOf(web).getJavascriptInterface("FNJSBridge");
        bridge.setTitle("周末特惠");
        // Runs what is posted to the main looper, so any work setTitle hands there is done before
        // the title is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = find(root, TextView.class, "周末特惠");
        assertNotNull(title);
        assertEquals(View.VISIBLE, title.getVisibility());
    }
}
