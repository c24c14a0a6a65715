/*
 * Tests of the home screen filled by the whole app's server answers under the host runner. The
 * main looper is paused, so each wait loop advances it in 100 ms steps and also sleeps, letting
 * network answers arrive between steps. scrolledTo scrolls the home list until a text shows.
 * opened climbs from that text to the nearest clickable ancestor, clicks it and returns the intent
 * it started. Pages opened by URL are fetched over HTTP and read whole to check their content.
 */
package com.calmebex.market.home.activity;

import static com.calmebex.market.ViewFinder.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.host.StartApp;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.view.PullToRefreshHomeRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The home as the server stand-in fills it: the seckill and best-seller titles, and the 惊喜 tab's page. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class HomeWithTheStandInTest {

    @Test
    public void theHomeTitlesItsBlocksAndTheSurpriseTabOpensThePageOfTheNavigationBlock() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home lays out frame by frame, as the start runner lets it (the clock goes on between the answers)
        for (int i = 0; i < 100 && find(home.getWindow().getDecorView(), TextView.class, "热销") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertNotNull("the best-seller block's title", find(home.getWindow().getDecorView(), TextView.class, "热销"));
        TextView session = (TextView) home.findViewById(R.id.tv_session);
        assertEquals("10:00", session.getText().toString());
        assertEquals("秒杀", ((TextView) home.findViewById(R.id.countdown_title)).getText().toString());
        assertNotNull("生鲜水果's icon has its picture", ((SimpleDraweeView) home.findViewById(R.id.icon_pic)).getController());

        // The surprise tab does not switch fragments; it starts a web page whose address is in the
        // content extra.
        home.findViewById(R.id.main_tab_shopping).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(AppWebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("content");
        assertTrue(url, url.startsWith("http"));
        try (InputStream in = new URL(url).openStream()) {
            // A Scanner split on \A, the start of input, yields the whole stream as one token.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html, html.contains("惊喜") && html.contains("乳品节"));
        }
    }

    @Test
    public void theFloorsUnderTheBestSellersShowEachKindOfBlockAndOpenWhatTheyName() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each floor's tap is checked by the extra it sends: the campaign id, the category id, the
        // store page URL or the search keyword.
        assertEquals("camp1", opened(home, "乳品节 满30减3 距结束").getStringExtra("marketing_camp_seq")); // the countdown
        assertEquals("camp1", opened(home, "乳品节：满30减3，12-31止").getStringExtra("marketing_camp_seq")); // the news
        assertEquals("3", opened(home, "6件商品").getStringExtra("si_seq")); // the category grid: 粮油副食 and its goods' count
        String store = opened(home, "徐汇店").getStringExtra("content");
        try (InputStream in = new URL(store).openStream()) {
            assertTrue(store, new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("漕溪北路1号"));
        }
        assertEquals("晨光牧场", opened(home, "晨光牧场旗舰店").getStringExtra("keywords"));
        // Only the screen class is checked for the low-price goods floor.
        assertEquals(MerDetailActivity.class.getName(), opened(home, "菠菜 300g").getComponent().getClassName()); // 比价低
        assertTrue(scrolledTo(home, "为你推荐") != null);
    }

    @Test
    public void theRecommendedCellsCartButtonStandsAtTheCellsRightEdgeWhereTheMarketPriceIsHidden() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View cell = null;
        // Up to three scroll passes, since the last page of the recommendations may still be
        // loading after one pass.
        for (int i = 0; i < 3 && cell == null; i++) {
            cell = scrolledTo(home, "中国移动 手机号卡"); // 1000022, no market price, on 猜你喜欢's last page
        }
        // The climb goes up to the left or right half of the two-product row, which also picks the
        // cart button of that half.
        while (cell.getId() != R.id.left_layout_root && cell.getId() != R.id.right_layout_root) {
            cell = (View) cell.getParent();
        }
        View cart = cell.findViewById(cell.getId() == R.id.left_layout_root ? R.id.left_btn_rec_add2shopcart : R.id.right_btn_rec_add2shopcart);
        int[] cellAt = new int[2], cartAt = new int[2];
        cell.getLocationInWindow(cellAt);
        cart.getLocationInWindow(cartAt);
        // The cart's right edge must sit 8 dp inside the cell's right edge, within 1 px; at
        // density 3 that is 24 px.
        assertEquals(cellAt[0] + cell.getWidth() - 8 * home.getResources().getDisplayMetrics().density, cartAt[0] + cart.getWidth(), 1); // its padding
    }

    /** Scrolls the home down to the text, taps it (or the row that holds it) and returns the screen it opened. */
    private static Intent opened(Activity home, String text) throws Exception {
        View view = scrolledTo(home, text);
        // The climb ends at the first ancestor with a click listener, or null once it passes the
        // root, which the assert below reports with the text.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull(text, view);
        view.performClick();
        // The click only queues the next screen; the activity's shadow hands back its intent.
        return shadowOf(home).getNextStartedActivity();
    }

    private static View scrolledTo(Activity home, String text) throws Exception {
        RecyclerView list = find(home.getWindow().getDecorView(), PullToRefreshHomeRecyclerView.class, null).getRefreshableView();
        // At most 40 rounds. The first five do not scroll, so the list can fill before it moves;
        // after that each round scrolls 400 px. The text must also be shown, not merely bound.
        for (int i = 0; i < 40 && (find(list, TextView.class, text) == null || !find(list, TextView.class, text).isShown()); i++) {
            list.scrollBy(0, i < 5 ? 0 : 400);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // If the text never appears, this returns null.
        return find(list, TextView.class, text);
    }

    @Test
    public void theFloatingAdvertShowsOnceWithItsCampaignsPictureWhoseTapOpensTheCampaignsPage() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Scrolling to the best sellers also gives the floating advert time to appear as the
        // latest dialog.
        scrolledTo(home, "热销");
        android.app.Dialog advert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the advert shows", advert != null && advert.isShowing());
        SimpleDraweeView pic = (SimpleDraweeView) advert.findViewById(R.id.pic);
        assertTrue("its picture", pic.getController() != null && pic.getHeight() > 0);

        PullToRefreshHomeRecyclerView pull = find(home.getWindow().getDecorView(), PullToRefreshHomeRecyclerView.class, null);
        // Starting a refresh makes the home ask for its page again, which could bring the advert
        // back.
        pull.setRefreshing(true); // the home's next answer
        for (int i = 0; i < 50 && pull.isRefreshing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The extra 600 ms lets any second advert appear; the latest dialog must still be the
        // first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(advert, org.robolectric.shadows.ShadowDialog.getLatestDialog());

        pic.performClick();
        // Tapping the picture closes the advert and opens the campaign's web page.
        assertTrue(!advert.isShowing());
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(AppWebActivity.class.getName(), page.getComponent().getClassName());
        try (InputStream in = new URL(page.getStringExtra("content")).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h3>乳品节</h3>"));
        }
    }
}
