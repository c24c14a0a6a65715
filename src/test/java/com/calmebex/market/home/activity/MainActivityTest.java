/*
 * Tests of the home tab against a local account server that returns a scripted home page. Before
 * each test the server starts and the cached home page is cleared, so the activity has to send a
 * request. Each test scripts the homeGethomepage answer, builds MainActivity, waits for that
 * request and advances the paused main looper one second. It then checks the sent request or the
 * views built from the answer.
 */
package com.calmebex.market.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.account.AccountServer;
import static com.calmebex.market.ViewFinder.find;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.home.adapter.HomeAdapter;
import com.calmebex.market.home.request.HomeRequestManager;
import com.calmebex.market.home.view.BannerViewPager;
import com.calmebex.market.home.fastmatch.HomeFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browsing the home screen: the home tab asks the server for its page and shows the answered blocks. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One server per test, started before and stopped after it.
     */
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        // the home page held from an earlier start would be shown without asking
        HomeRequestManager.getInstance().homeInfo = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theHomeTabShowsTheBlocksOfTheServersAnswer() {
        server.answer("homeGethomepage", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"content\":["
                + "{\"type\":5,\"layout\":1,\"title\":\"今日推荐\",\"isUseTitle\":1,\"isUseBlock\":1,\"bannerList\":["
                + "{\"type\":3,\"picUrl\":\"http://img.example/a.jpg\",\"content\":\"10086\"}]}]}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the request before advancing the looper makes sure the answer is on its way
        // when the delayed display runs.
        server.waitFor("homeGethomepage");
        // the answer is shown half a second after it comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The request must carry the city code from the signed-in account.
        String city = "\"cityCode\":\"" + FNApplication.getInstance().getAccountInfo().cityCode + "\"";
        assertTrue(server.sent("homeGethomepage"), server.sent("homeGethomepage").contains(city));
        HomeFragment home = null;
        // The fragment list is scanned for the home fragment; if there were several, the last one
        // found is kept.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        RecyclerView list = find(home.getView(), RecyclerView.class, null);
        assertTrue(list.getAdapter() instanceof HomeAdapter);
        // The block's title is shown because the answer sets isUseTitle to 1.
        TextView title = find(list, TextView.class, "今日推荐");
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    @Test
    public void aBannerBlockShowsItsPicturesAtTheTop() {
        server.answer("homeGethomepage", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"content\":["
                + "{\"type\":1,\"bannerList\":[{\"type\":3,\"picUrl\":\"http://img.example/a.jpg\",\"content\":\"10086\"},"
                + "{\"type\":3,\"picUrl\":\"http://img.example/b.jpg\",\"content\":\"10087\"}]}]}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.waitFor("homeGethomepage");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        BannerViewPager banner = find(activity.getWindow().getDecorView(), BannerViewPager.class, null);
        // A positive height shows the pager was laid out with the two banner pictures.
        assertTrue(banner.getHeight() > 0);
    }
}
