/*
 * Drives screens of the fresh module end to end under Robolectric. StartApp.run starts an intent,
 * returns a list of activities, and fills a StringBuilder with text that the tests search for
 * "#id" markers and quoted words. Taps go through touch so they pass the real dispatch. The
 * intents the app fires are read back with getNextStartedActivity and run again to follow the user
 * to the next page. Waits are polling loops that idle the main looper and sleep, and each test
 * clears out with setLength(0) before the step whose output it checks, so text from earlier
 * screens can't satisfy a contains.
 */
package com.calmebex.market.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.search.activity.SearchActivity;
import com.rt.market.fresh.search.activity.SearchListActivity;
import com.rt.market.fresh.welcome.activity.WelcomeActivity;

import java.time.Duration;
import java.util.List;

import lib.res.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The fresh module as the market app's user reaches and uses it, from the start, with the server stand-in. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class FreshModuleTest {

    @Test
    public void theFreshhomeLinkLeadsThroughTheFreshWelcomeToTheFreshHomeWhereAGoodsCardOpensItsDetail() throws Exception {
        StringBuilder out = new StringBuilder();
        // Starts from a launch intent built from argument strings. The returned list is expected
        // to hold the welcome screen at index 2, already finishing, and the home at index 3.
        List<Activity> screens = StartApp.run(StartApp.intentFor(RuntimeEnvironment.getApplication(),
                new String[]{"--link", "www2fn://freshhome"}), out);
        // Each assertion passes the dump as its message, so a failure shows what was on screen.
        assertEquals(out.toString(), WelcomeActivity.class, screens.get(2).getClass());
        assertTrue(out.toString(), screens.get(2).isFinishing());
        assertEquals(out.toString(), MainActivity.class, screens.get(3).getClass());
        // the first card of the best sellers, below the home's picture modules
        RecyclerView home = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView) screens.get(3).findViewById(R.id.prv_home_content)).getRefreshableView();
        // shown scrolls the home until the first row holding layout_mer_1 is wholly visible and
        // returns that view, which is the card that gets clicked.
        View card = shown(home, h -> h.itemView.findViewById(R.id.layout_mer_1));
        assertTrue(out.toString(), text(home, "热卖推荐") != null);
        card.performClick();
        out.setLength(0);
        // performClick only records the started intent in Robolectric. Running that intent through
        // StartApp again is what opens the detail page, and out was cleared just before, so the
        // product name must come from that page.
        Activity detail = StartApp.run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), out).get(0);
        assertEquals(out.toString(), DetailActivity.class, detail.getClass());
        assertTrue(out.toString(), out.toString().contains("低脂牛奶 1L"));
    }

    @Test
    public void theCategoryTabShowsBothLevelsAndATapOnASortListsItsGoods() throws Exception {
        StringBuilder out = new StringBuilder();
        Activity main = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), out).get(0);
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(MainActivity.TAB_CATEGORY).performClick();
        // Polls up to 50 times at 100 ms each, about five seconds at most, until the category tab
        // has inflated its first sort entry ll_c_1.
        for (int i = 0; i < 50 && main.findViewById(R.id.ll_c_1) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        out.setLength(0);
        // The whole decor view is dumped again because the category content appeared after
        // StartApp.run returned.
        StartApp.print(main.getWindow().getDecorView(), 0, out);
        assertTrue(out.toString(), out.toString().contains("\"乳品饮料\"") && out.toString().contains("#txt_title1 \"水果\""));

        main.findViewById(R.id.ll_c_1).performClick();
        out.setLength(0);
        Activity goods = StartApp.run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), out).get(0);
        assertEquals(SearchListActivity.class, goods.getClass());
        assertTrue(out.toString(), out.toString().contains("苹果 红富士 1kg"));
        // the list opens sorted by 综合 (highlighted); 价格 shows its arrow
        RecyclerView sorts = (RecyclerView) goods.findViewById(R.id.rv_sort);
        TextView first = (TextView) sorts.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("综合", first.getText().toString());
        // The highlighted sort is recognised by its text colour being equal to color_main.
        assertEquals(goods.getResources().getColor(R.color.color_main), first.getCurrentTextColor());
        assertEquals(View.VISIBLE, sorts.getChildAt(2).findViewById(R.id.iv_icon).getVisibility());
    }

    @Test
    public void aTouchOnTheCategoryTabsSearchBarOpensTheSearchPage() throws Exception {
        Activity main = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), new StringBuilder()).get(0);
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(MainActivity.TAB_CATEGORY).performClick();
        // Half a second of looper time lets the category tab build its search bar before it is
        // touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The touch goes to the centre of searchEdit's parent, the bar around the field. A null
        // intent fails the assertEquals with null instead of throwing.
        touch(main, (View) main.findViewById(R.id.searchEdit).getParent());
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search == null ? null : search.getComponent().getClassName());
    }

    @Test
    public void theSearchPageShowsTheHotWordsThenTheHistoryWhoseDeleteLeavesTheHotWords() throws Exception {
        StringBuilder out = new StringBuilder();
        StartApp.run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), out);
        Intent page = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        out.setLength(0);
        Activity search = StartApp.run(page, out).get(0);
        // A first visit shows the hot words and no history heading.
        assertTrue(out.toString(), out.toString().contains("\"热门搜索\"") && !out.toString().contains("\"搜索历史\""));

        // Touching a hot word must start the goods list and is expected to store the word as
        // history, which the second run of the same page shows along with the delete icon.
        touch(search, text(search.getWindow().getDecorView(), "低脂牛奶"));
        assertEquals(SearchListActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        out.setLength(0);
        search = StartApp.run(page, out).get(0);
        assertTrue(out.toString(), out.toString().contains("\"搜索历史\"") && out.toString().contains("#iv_search_delete"));
        touch(search, search.findViewById(R.id.iv_search_delete));
        out.setLength(0);
        // After the delete tap the same activity is dumped again, not restarted, so the change
        // must happen in place.
        StartApp.print(search.getWindow().getDecorView(), 0, out);
        assertTrue(out.toString(), out.toString().contains("\"热门搜索\"") && !out.toString().contains("\"搜索历史\""));
    }

    @Test
    public void theEmptyCartsButtonStandsCentred() throws Exception {
        com.rt.market.fresh.FreshMember.signIn();
        Activity cart = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), com.rt.market.fresh.shopcart.activity.CartActivity.class), new StringBuilder()).get(0);
        View go = cart.findViewById(R.id.go);
        int[] at = new int[2];
        go.getLocationInWindow(at);
        // The button's centre must lie within 2 pixels of the window's middle. For example, with a
        // decor 480 px wide and the button at x 190 with width 100, the centre is 190 + 50 = 240 =
        // 480 / 2.
        assertEquals(cart.getWindow().getDecorView().getWidth() / 2, at[0] + go.getWidth() / 2, 2);
    }

    @Test
    public void aSearchsFilterOffersTheFoundGoodsSortsAndASortNarrowsTheList() throws Exception {
        StringBuilder out = new StringBuilder();
        // page_type 2 with key_word opens the list as a search for that word, and both goods whose
        // names contain 1kg are expected.
        Activity list = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class)
                .putExtra("page_type", 2).putExtra("key_word", "1kg"), out).get(0);
        assertTrue(out.toString(), out.toString().contains("苹果 红富士 1kg") && out.toString().contains("糯米 1kg"));
        // The fourth sort entry (index 3) is the one expected to open search_filter_view, whose
        // options are then dumped on their own.
        touch(list, ((RecyclerView) list.findViewById(R.id.rv_sort)).getChildAt(3));
        out.setLength(0);
        StartApp.print(list.findViewById(R.id.search_filter_view), 0, out);
        assertTrue(out.toString(), out.toString().contains("\"粮油副食\"") && out.toString().contains("\"水果\""));
        ((View) text(list.findViewById(R.id.search_filter_view), "粮油副食").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        out.setLength(0);
        StartApp.print(list.findViewById(R.id.search_filter_view), 0, out);
        assertTrue(out.toString(), text(list.findViewById(R.id.search_filter_view), "大米") != null);
        text(list.findViewById(R.id.search_filter_view), "大米").performClick();
        list.findViewById(R.id.btn_filter_confirm).performClick();
        // This is a fixed wait of 30 rounds, about three seconds, with no early exit, for the
        // filtered reply to reach the list.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        out.setLength(0);
        StartApp.print(list.findViewById(R.id.rv_search_list), 0, out);
        assertTrue(out.toString(), out.toString().contains("糯米 1kg") && !out.toString().contains("苹果 红富士 1kg"));
    }

    @Test
    public void theCartShowsItsCouponsFreightWeightTheFreeDeliveryRowItsNoticesAndInvalidGoodsThatCanBeCleared() throws Exception {
        com.rt.market.fresh.FreshMember.signIn();
        // Puts two goods into the signed-in member's cart through FreshMember before the cart page
        // loads, so the page shows them.
        com.rt.market.fresh.FreshMember.call("cartinsert", "item_list", "[{\"sku_id\":\"1000001\",\"qty\":1},{\"sku_id\":\"1000002\",\"qty\":1}]");
        StringBuilder out = new StringBuilder();
        Activity cart = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), com.rt.market.fresh.shopcart.activity.CartActivity.class), out).get(0);
        // Each expected piece is checked on its own so a failure names the missing one. Together
        // they cover the coupon entry, the freight, the weight, the free-delivery gap, the store
        // notice and the goods the store doesn't deliver.
        for (String part : new String[]{"#txt_coupon \"领券\"", "#txt_freight \"运费¥5.00\"", "\"总重1.00kg\"", "\"再买¥26.20免运费\"", "\"去凑单\"",
                "\"徐汇店：上海市徐汇区漕溪北路1号，电话021-60000001\"", "\"香蕉 500g\"", "\"徐汇店不配送该商品\""}) {
            assertTrue(part + "\n" + out, out.toString().contains(part));
        }
        touch(cart, cart.findViewById(R.id.txt_coupon));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The coupon entry must lead to GetCouponActivity; only the intent is checked here.
        Intent coupons = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.rt.market.fresh.shopcart.activity.GetCouponActivity.class.getName(), coupons == null ? null : coupons.getComponent().getClassName());

        // Clearing asks for confirmation through a MaterialDialog. The test presses its NEGATIVE
        // action, then expects the undeliverable notice to be gone while the apple stays.
        cart.findViewById(R.id.btn_clear).performClick();
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).performClick();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        out.setLength(0);
        StartApp.print(cart.findViewById(R.id.prrv_cart), 0, out);
        assertTrue(out.toString(), out.toString().contains("苹果 红富士 1kg") && !out.toString().contains("徐汇店不配送该商品"));
    }

    @Test
    public void aHomeFloorsMoreListsItsCategorysGoods() throws Exception {
        StringBuilder out = new StringBuilder();
        Activity main = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), out).get(0);
        RecyclerView home = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView) main.findViewById(R.id.prv_home_content)).getRefreshableView();
        View more = null;
        // Scrolls 600 px at a time, up to 20 times, until a floor titled 粮油副食 is bound. 更多 is
        // searched only under that title's parent, so the link of another floor isn't taken.
        for (int i = 0; i < 20 && more == null; i++) {
            home.scrollBy(0, 600);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            View floor = text(home, "粮油副食");
            more = floor == null ? null : text((View) floor.getParent(), "更多");
        }
        touch(main, more);
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        out.setLength(0);
        StartApp.run(list, out);
        // The list opened from that floor must hold its own goods and not the fruit.
        assertTrue(out.toString(), out.toString().contains("菜籽油 5L") && !out.toString().contains("苹果 红富士 1kg"));
    }

    @Test
    public void theHomeShowsTheStoresNoticesItsCampaignAndTheManagersPicksWhoseTapsOpenTheirPages() throws Exception {
        Activity main = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), new StringBuilder()).get(0);
        RecyclerView home = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView) main.findViewById(R.id.prv_home_content)).getRefreshableView();
        android.widget.AdapterViewFlipper notice = (android.widget.AdapterViewFlipper) scrollTo(home, R.id.vf_broadcast);
        assertTrue("the notice row", notice != null);
        // Stopping the flipper and pinning child 0 keeps the shown notice from changing between
        // the text check and the touch.
        notice.stopFlipping();
        notice.setDisplayedChild(0);
        assertTrue(String.valueOf(notice), text(notice, "乳品节：满30减3") != null);
        touch(main, notice);
        Intent campaign = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The campaign page receives its sequence in the CAMP_SEQ extra.
        assertEquals("camp1", campaign == null ? null : campaign.getStringExtra("CAMP_SEQ"));

        View stamp = scrollTo(home, R.id.rv_home_stamp_list);
        assertTrue(String.valueOf(stamp), stamp != null && text(stamp, "纯牛奶 250ml*12") != null && text(home, "乳品节") != null);
        // The first stamp entry must open the goods page with goodsNo as its extra.
        touch(main, ((RecyclerView) stamp).getChildAt(0));
        Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1000007", goods == null ? null : goods.getStringExtra("goodsNo"));

        View picks = scrollTo(home, R.id.home_rec_view_pager);
        assertTrue(String.valueOf(picks), picks != null && text(home, "店长推荐") != null && text(picks, "苹果 红富士 1kg") != null);
        touch(main, picks);
        goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1000001", goods == null ? null : goods.getStringExtra("goodsNo"));
    }

    @Test
    public void theHomesTabBarShowsTheServersTabPictures() throws Exception {
        Activity main = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), new StringBuilder()).get(0);
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        // Waits up to 30 rounds until the centre tab's icon carries a tab_view_tag_select tag, the
        // sign that the tab pictures have been set. After that, every tab must hold a Bitmap under
        // both the normal and the select tag.
        for (int i = 0; i < 30 && ((android.view.ViewGroup) tabs.getChildTabViewAt(MainActivity.TAB_CENTER)).getChildAt(0).getTag(lib.resource.R.id.tab_view_tag_select) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View icon = ((android.view.ViewGroup) tabs.getChildTabViewAt(i)).getChildAt(0);
            assertTrue("tab " + i, icon.getTag(lib.resource.R.id.tab_view_tag_normal) instanceof android.graphics.Bitmap
                    && icon.getTag(lib.resource.R.id.tab_view_tag_select) instanceof android.graphics.Bitmap);
        }
    }

    /** Scrolls the home down until a view of the id shows whole, and returns it (null when it never shows). */
    static View scrollTo(RecyclerView home, int id) {
        // Runs up to 40 rounds of 150 px, about 6000 px in all. A view counts only when its
        // visible rect is as tall as the view and its top lies below 300 px. Otherwise the home
        // scrolls on and the looper runs for 200 ms so new rows bind.
        for (int i = 0; i < 40; i++) {
            View found = home.findViewById(id);
            android.graphics.Rect shown = new android.graphics.Rect();
            if (found != null && found.getGlobalVisibleRect(shown) && shown.height() == found.getHeight() && shown.top > 300) {
                return found;
            }
            home.scrollBy(0, 150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return null;
    }

    /** The view that shows the words. */
    static View text(View view, String words) {
        // Searches depth-first from the given view, children in order, so the first match in that
        // order wins. The match must be on the whole text, exactly, and words must not be null
        // because equals is called on it.
        if (view instanceof TextView && words.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition doubles as the type check, so a leaf that isn't a ViewGroup ends with
        // no iterations.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = text(((android.view.ViewGroup) view).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's tap at the view's centre, through the screen's window. */
    static void touch(Activity screen, View view) {
        // The window location plus half the size gives the centre: a view at (100, 400) sized 200
        // by 80 is tapped at (200, 440).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Dispatching from the decor view, rather than calling performClick, lets parents
        // intercept the touch and only reaches the view if nothing covers that point. A null view
        // throws before anything is sent.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP event is stamped 50 ms after the DOWN, a short press, and the 300 ms of looper
        // time afterwards lets a posted click run.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void theHomesIconsPicturesAndCampaignsOpenTheirListsCampaignAndPage() throws Exception {
        Activity main = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), new StringBuilder()).get(0);
        RecyclerView home = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView) main.findViewById(R.id.prv_home_content)).getRefreshableView();
        // Each step touches a home element and reads the intent it started: the icon line's 粮油副食,
        // the left picture, the campaign tag, and then the first row whose view type is
        // HOME_RESIZABLE_BANNER.
        touch(main, shown(home, h -> text(h.itemView.findViewById(R.id.layout_icon_line_one), "粮油副食")));
        assertEquals("3", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("cp_seq"));
        touch(main, shown(home, h -> h.itemView.findViewById(R.id.sdv_left_img)));     // 人气分类: the best-selling sort
        assertEquals("21", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("cp_seq"));
        touch(main, shown(home, h -> text(h.itemView, "满30减3")));                     // 优惠活动: 乳品节
        assertEquals("camp1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(com.rt.market.fresh.search.activity.MarketingActivity.CAMP_SEQ_KEY));
        touch(main, shown(home, h -> h.getItemViewType() == com.rt.market.fresh.home.adapter.row.BaseHomeRow.Type.HOME_RESIZABLE_BANNER.getValue() ? h.itemView : null));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.rt.market.fresh.common.activity.FMWebActivity.class.getName(), page.getComponent().getClassName());
        // The URL must be a bare http root: a host followed by a single slash and nothing else.
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").matches("http://[^/]+/"));
    }

    /** The home's view that the finder finds in one of its rows, scrolled until it is wholly on the screen. */
    static View shown(RecyclerView home, java.util.function.Function<RecyclerView.ViewHolder, View> find) {
        // Every attached row is offered to the finder each round, and the finder may return null
        // for rows that don't match. A match must show its whole width and height. After 40 rounds
        // of 150 px the AssertionError fails the test.
        for (int i = 0; i < 40; i++) {
            for (int c = 0; c < home.getChildCount(); c++) {
                View v = find.apply(home.getChildViewHolder(home.getChildAt(c)));
                android.graphics.Rect seen = new android.graphics.Rect();
                if (v != null && v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight() && seen.width() == v.getWidth()) {
                    return v;
                }
            }
            home.scrollBy(0, 150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        throw new AssertionError("not on the home");
    }

    @Test
    public void theCartsGetCouponOffersTheCouponsNotYetTakenAndATapTakesOne() throws Exception {
        com.rt.market.fresh.FreshMember.signIn();
        com.rt.market.fresh.FreshMember.call("cartinsert", "item_list", "[{\"sku_id\":\"1000001\",\"qty\":1}]");
        Activity cart = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), com.rt.market.fresh.shopcart.activity.CartActivity.class), new StringBuilder()).get(0);
        touch(cart, cart.findViewById(R.id.txt_coupon));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        StringBuilder out = new StringBuilder();
        Activity coupons = StartApp.run(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), out).get(0);
        // the member holds 满100减10 and 满50减5: only 乳品满30减3 offers 领取
        assertEquals(out.toString(), 1, out.toString().split("#btn_use \"领取\"", -1).length - 1);
        RecyclerView list = (RecyclerView) coupons.findViewById(R.id.rv_coupons);
        View take = null;
        // Keeps the last visible btn_use whose row shows 乳品满30减3; rows that don't match leave take
        // as it was.
        for (int i = 0; i < list.getChildCount(); i++) {
            View button = list.getChildAt(i).findViewById(R.id.btn_use);
            take = button != null && button.isShown() && text(list.getChildAt(i), "乳品满30减3") != null ? button : take;
        }
        touch(coupons, take);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // A successful take is reported by a toast, and afterwards no row of the list may show
        // btn_use.
        assertEquals("领取成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        out.setLength(0);
        StartApp.print(coupons.findViewById(R.id.rv_coupons), 0, out);
        assertTrue(out.toString(), !out.toString().contains("#btn_use"));
    }

    @Test
    public void theHomeShowsTheTimeOfDaysGoodsTheRunningCampaignsAndTheNewGoodsEachWithCartButtons() throws Exception {
        Activity main = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), new StringBuilder()).get(0);
        RecyclerView home = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView) main.findViewById(R.id.prv_home_content)).getRefreshableView();
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            for (int c = 0; c < home.getChildCount(); c++) {
                View row = home.getChildAt(c);
                // rv_home_fresh_list is a LinearLayout in one home row and a RecyclerView in
                // another. The time-of-day row is told apart by that type, and its child count is
                // written out as carts.
                if (row.findViewById(R.id.rv_home_fresh_list) instanceof android.widget.LinearLayout) {
                    seen.append("时段推荐 ").append(((TextView) row.findViewById(R.id.tv_sub_title)).getText()).append(" carts ")
                            .append(((android.view.ViewGroup) row.findViewById(R.id.rv_home_fresh_list)).getChildCount()).append('\n');
                }
                if (row.findViewById(R.id.rv_home_fresh_list) instanceof RecyclerView) {
                    // The horizontal list is scrolled 3000 px to the right so its later items get
                    // bound and appear in the dump.
                    row.findViewById(R.id.rv_home_fresh_list).scrollBy(3000, 0);
                }
                StartApp.print(row, 0, seen);
            }
            // Runs 12 rounds of 800 px. seen collects every attached row's dump each round, and
            // repeats are harmless because only contains is checked.
            home.scrollBy(0, 800);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        for (String part : new String[]{"时段推荐 ", " carts 3", "#tv_title \"乳品节\"", "#tv_pic_tag \"满30减3\"", "#tv_title \"金谷粮油周\"",
                "#tv_pic_tag \"满100减10\"", "#tv_title \"新品推荐\"", "#tv_name_01 \"智利 车厘子 1kg\"", "#img_shop_cart_01", "\"查看更多\""}) {
            assertTrue(part + "\n" + seen, seen.toString().contains(part));
        }
    }

    @Test
    public void aCartButtonOfTheHomesTimeOfDayAndNewGoodsRowsAddsTheGoodsToTheCart() throws Exception {
        com.rt.market.fresh.FreshMember.signIn();
        Activity main = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), new StringBuilder()).get(0);
        RecyclerView home = ((com.handmark.pulltorefresh.library.PullToRefreshRecyclerView) main.findViewById(R.id.prv_home_content)).getRefreshableView();
        View dayPart = null, newest = null;
        // Stops once the new goods row is found, checking all attached rows each round. The first
        // time-of-day row's first card is added only once, guarded by dayPart.
        for (int i = 0; i < 40 && newest == null; i++) {
            home.scrollBy(0, 400);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (int c = 0; c < home.getChildCount(); c++) {
                View row = home.getChildAt(c);
                if (dayPart == null && row.findViewById(R.id.rv_home_fresh_list) instanceof android.widget.LinearLayout) {
                    dayPart = ((android.view.ViewGroup) row.findViewById(R.id.rv_home_fresh_list)).getChildAt(0);
                    addThroughTheSheet(main, home, dayPart.findViewById(R.id.img_shop_cart));
                }
                if (row.findViewById(R.id.img_shop_cart_01) != null) {
                    newest = row;
                    addThroughTheSheet(main, home, row.findViewById(R.id.img_shop_cart_01));
                }
            }
        }
        assertTrue("the home's 时段推荐 and 新品推荐 rows", dayPart != null && newest != null);
        // Reads the cart of store s1 back through FreshMember and requires the name of each added
        // goods to appear in it as an sm_name entry.
        String cart = com.rt.market.fresh.FreshMember.call("adminshopcart", "store_id", "s1").toString();
        for (View added : new View[]{dayPart.findViewById(R.id.tv_name), newest.findViewById(R.id.tv_name_01)}) {
            assertTrue(((TextView) added).getText() + "\n" + cart, cart.contains("\"sm_name\":\"" + ((TextView) added).getText() + "\""));
        }
    }

    /** A tap on a goods' cart button, whose add-to-cart sheet adds it and says so. */
    private static void addThroughTheSheet(Activity main, RecyclerView home, View cartButton) throws Exception {
        int[] at = new int[2];
        cartButton.getLocationInWindow(at);
        // Scrolls by the button's distance from mid-window so it lands about in the middle. For
        // example, a button at y 1200 in an 800 px tall window scrolls 800 px and lands near 400.
        home.scrollBy(0, at[1] - main.getWindow().getDecorView().getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Clearing toasts first lets the loop below wait for this tap's toast, up to 20 rounds of
        // 100 ms, instead of seeing an older one.
        org.robolectric.shadows.ShadowToast.reset();
        touch(main, cartButton);
        for (int i = 0; i < 20 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals("加入购物车成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
