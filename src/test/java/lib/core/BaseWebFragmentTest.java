/*
 * Places a minimal BaseWebFragment subclass into a container set as the activity's content, then
 * removes it. Afterwards the container must still be the first child of android.R.id.content, so
 * tearing the fragment down must not replace or detach the activity's own views.
 */
package lib.core;

import static org.junit.Assert.assertSame;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import lib.core.web.ScrollWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseWebFragmentTest {

    /**
     * Public and static so the fragment manager can create it through its no-argument constructor.
     * It reports itself loaded and does no web setup or loading.
     */
    public static class PageFragment extends BaseWebFragment {
        @Override
        protected boolean isLoaded() {
            return true;
        }

        @Override
        protected void setupWebView(ScrollWebView webView) {
        }

        @Override
        protected void loadWebContent(WebView webView) {
        }
    }

    @Test
    public void removingTheWebFragmentLeavesTheActivitysViews() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout frame = new FrameLayout(activity);
        // The add transaction needs a container id, and generateViewId supplies a unique one.
        frame.setId(View.generateViewId());
        activity.setContentView(frame);
        PageFragment fragment = new PageFragment();
        // commitNow runs the transaction at once, so the fragment's view exists before the removal
        // below.
        activity.getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment).commitNow();

        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

        assertSame(frame, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }
}
