/*
 * Checks that the JS demo screen loads the bundled js_demo.htm into its WebView, that this asset
 * contains a call to demo.showMessage, and that a text passed to the object registered as "demo"
 * comes back as a toast. The shadow WebView runs no script, so the test calls the registered
 * object itself with the text the page would send.
 */
package com.calmebex.market.unused.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.calmebex.market.R;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The JS demo: the bundled page calls demo.showMessage, and the text the page sends is shown by the screen's bridge. */
@RunWith(RobolectricTestRunner.class)
public class TestJsActivityTest {

    @Test
    public void thePagesMessageReachesTheBridge() throws Exception {
        TestJsActivity activity = Robolectric.buildActivity(TestJsActivity.class).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webView1);
        // The shadow keeps the last URL handed to loadUrl, so this checks which page the screen
        // asked for, not that it rendered.
        assertEquals("file:///android_asset/js_demo.htm", shadowOf(web).getLastLoadedUrl());
        InputStream page = activity.getAssets().open("js_demo.htm");
        // The \A delimiter matches only at the start of input, so the scanner returns the whole
        // asset as one token.
        assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("demo.showMessage("));

        // Fetches the object the screen registered under the name "demo"; the cast fails if it is
        // of another type.
        JsDemoInterface demo = (JsDemoInterface) shadowOf(web).getJavascriptInterface("demo");
        demo.showMessage("Hello from the page");
        // Work the bridge posts to the main thread runs only once the looper is idled, so the
        // toast is read after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello from the page", ShadowToast.getTextOfLatestToast());
    }
}
