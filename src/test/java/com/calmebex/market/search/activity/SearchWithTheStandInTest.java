/*
 * Drives the search screens the way a user does, under StartApp.HostRunner. It types into
 * SearchActivity, taps sorts, the drop-down, the filter panel and brand shortcuts on
 * SearchListActivity, and checks the fast-delivery search and list for one store. Replies arrive
 * asynchronously, so each step polls with idleUntil or Member.idle until the expected rows appear,
 * and only then asserts. texts collects the strings of every TextView with a given id under a
 * view. tall lays a list out large enough for all rows of a page to exist as children, and open
 * builds a SearchListActivity for a keyword through resume.
 */
package com.calmebex.market.search.activity;

import static com.calmebex.market.ViewFinder.find;
import static com.calmebex.market.ViewFinder.idleUntil;
import static com.calmebex.market.ViewFinder.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.host.StartApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Searching as a user does, against the server stand-in: suggestions of the typed word, sorts and filters. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class SearchWithTheStandInTest {

    /** The texts of the views with the id under the view, in order. */
    private static List<String> texts(View v, int id, List<String> out) {
        // This is a pre-order walk: a matching view is added before anything under it, so the
        // result follows the rows' order in the tree.
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        // The instanceof check sits in the loop condition, so a plain view ends the walk at i = 0.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), id, out);
        }
        // The caller's own list is returned, which lets callers pass a fresh ArrayList inline.
        return out;
    }

    /** The list laid out tall enough to hold every row of a page. */
    private static RecyclerView tall(RecyclerView list) {
        // A RecyclerView only creates children for rows that fit its height. An exact 8000 px
        // gives room for a whole page, so texts sees every row and not just the first screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    @Test
    public void typedWordsGetTheirOwnSuggestionsAndATappedRowSearchesIt() {
        // setup() runs SearchActivity through resume, so its input field and suggestion list are
        // live.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rv_search_suggestion);
        List<List<String>> shown = new ArrayList<>();
        // Each word replaces the input text. The wait ends only once a suggestion row contains the
        // new word, so the list read next belongs to that word.
        for (String word : new String[]{"牛", "油"}) {
            ((EditText) activity.findViewById(R.id.et_search_input)).setText(word);
            idleUntil(() -> texts(laidOut(rows), R.id.tv_search_keyword, new ArrayList<>()).toString().contains(word));
            shown.add(texts(rows, R.id.tv_search_keyword, new ArrayList<>()));
            // Fewer than 20 rows shows the list was narrowed to the word.
            assertTrue(shown.toString(), shown.get(shown.size() - 1).toString().contains(word) && shown.get(shown.size() - 1).size() < 20);
        }
        // A row of the other word's goods in either list would mean stale suggestions: 花生油 must
        // not follow 牛, and 纯牛奶 must not follow 油.
        assertTrue(shown.toString(), !shown.get(0).contains("花生油") && !shown.get(1).contains("纯牛奶"));
        // Row 0 is now a suggestion for 油, the last word typed. It needs a non-zero height for the
        // tap to land.
        View row = laidOut(rows).getChildAt(0);
        assertTrue("a row a finger can hit", row.getHeight() > 0);
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries exactly the tapped row's keyword text.
        assertEquals(texts(row, R.id.tv_search_keyword, new ArrayList<>()).get(0), next.getStringExtra(SearchListActivity.KEYWORDS_KEY));
    }

    @Test
    public void thePriceSortOrdersTheSameGoodsBothWaysAndABrandFilterKeepsThatBrand() throws InterruptedException {
        ActivityController<SearchListActivity> search = open("牛奶");
        RecyclerView list = (RecyclerView) search.get().findViewById(R.id.rv_content);
        // The test waits until the first reply fills more than one row. These names in their
        // default order become the reference set.
        idleUntil(() -> texts(tall(list), R.id.tv_name, new ArrayList<>()).size() > 1);
        List<String> all = texts(list, R.id.tv_name, new ArrayList<>());

        RecyclerView sorts = laidOut((RecyclerView) search.get().findViewById(R.id.rv_sort));
        // On this data the 价格 tab is at position 2 of the sort bar.
        assertEquals("价格", texts(sorts.getChildAt(2), R.id.tv_name, new ArrayList<>()).get(0));
        List<List<String>> orders = new ArrayList<>();
        // The same tab is tapped twice: the first tap must list prices in ascending order, the
        // second in descending order.
        for (int i = 0; i < 2; i++) {
            Thread.sleep(600); // a second tap comes later than the sort bar's 500 ms guard
            laidOut(sorts).getChildAt(2).performClick();
            // This captures the prices on screen before the reply arrives. The wait ends only when
            // they change and the row count matches the default listing again.
            final List<String> before = texts(list, R.id.tv_price, new ArrayList<>());
            idleUntil(() -> !texts(tall(list), R.id.tv_price, new ArrayList<>()).equals(before)
                    && texts(list, R.id.tv_name, new ArrayList<>()).size() == all.size());
            orders.add(texts(list, R.id.tv_name, new ArrayList<>()));
            List<Double> prices = new ArrayList<>();
            for (String p : texts(list, R.id.tv_price, new ArrayList<>())) {
                // Prices are shown with a ¥ sign, which is stripped before parsing, so "¥9.90"
                // becomes 9.9.
                prices.add(Double.parseDouble(p.replace("¥", "")));
            }
            List<Double> sorted = new ArrayList<>(prices);
            Collections.sort(sorted);
            // For the second tap the expectation is reversed, so [3.0, 5.5, 9.9] must appear as
            // [9.9, 5.5, 3.0].
            if (i == 1) {
                Collections.reverse(sorted);
            }
            assertEquals(orders.toString(), sorted, prices);
        }
        // Reversing the names of the second order must give the first order, so both taps sorted
        // the same goods.
        List<String> reversed = new ArrayList<>(orders.get(1));
        Collections.reverse(reversed);
        assertEquals(orders.get(0), reversed);
        // As sets, the sorted names equal the default ones, so sorting neither drops nor adds
        // goods.
        assertEquals(new java.util.HashSet<>(all), new java.util.HashSet<>(orders.get(0)));

        // 筛选, the brand 晨光牧场 of the keyword 橙's goods, 确定: only its goods stay
        search.pause().stop().destroy();
        // A second activity is opened on 橙 only after the first has been paused, stopped and
        // destroyed.
        SearchListActivity activity = open("橙").get();
        RecyclerView found = (RecyclerView) activity.findViewById(R.id.rv_content);
        // The test starts from two goods that each show a supplier line, and the filter must bring
        // this down to one.
        idleUntil(() -> texts(tall(found), R.id.tv_supplier, new ArrayList<>()).size() == 2);
        // v_filter_action opens the panel R.id.filter. Its brand checkboxes may not exist yet,
        // hence the wait before ticking one.
        activity.findViewById(R.id.v_filter_action).performClick();
        View panel = activity.findViewById(R.id.filter);
        idleUntil(() -> find(laidOut(panel), CheckBox.class, "晨光牧场") != null);
        find(panel, CheckBox.class, "晨光牧场").performClick();
        // Nothing is applied until confirm is pressed. The wait then expects exactly one supplier
        // and the single good 橙汁 1L.
        panel.findViewById(R.id.filter_btn_confirm).performClick();
        idleUntil(() -> texts(tall(found), R.id.tv_supplier, new ArrayList<>()).equals(Arrays.asList("晨光牧场")));
        assertEquals(Arrays.asList("橙汁 1L"), texts(found, R.id.tv_name, new ArrayList<>()));
    }

    @Test
    public void aTickedBrandShortcutKeepsThatBrandsGoods() {
        SearchListActivity activity = open("橙").get();
        RecyclerView found = (RecyclerView) activity.findViewById(R.id.rv_content);
        // This is the same two-good start as the filter case, but the brand is ticked in the
        // shortcut strip, with no panel or confirm step.
        idleUntil(() -> texts(tall(found), R.id.tv_supplier, new ArrayList<>()).size() == 2);
        View shortcuts = activity.findViewById(R.id.layout_shortcut_view);
        CheckBox brand = find(laidOut(shortcuts), CheckBox.class, "晨光牧场");
        // The ticked shortcut must be on screen, and a second brand must be offered next to it.
        assertTrue(brand != null && brand.isShown() && find(shortcuts, CheckBox.class, "绿园") != null);
        brand.performClick();
        idleUntil(() -> texts(tall(found), R.id.tv_supplier, new ArrayList<>()).equals(Arrays.asList("晨光牧场")));
        assertEquals(Arrays.asList("橙汁 1L"), texts(found, R.id.tv_name, new ArrayList<>()));
    }

    @Test
    public void aSearchInACouponsRangeHandsTheMemberTheCouponAndItsCardShows() {
        // A member is signed in before the search that should hand over a coupon.
        com.calmebex.market.host.Member.signIn();
        SearchListActivity activity = open("牛奶").get();
        // The coupon card is started by the search list itself, so the test waits until an
        // activity start is queued.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CouponCardAnimActivity.class.getName(), next.getComponent().getClassName());
        // Member.open builds the card from the captured intent, and shown gathers its texts for
        // the check below.
        android.app.Activity card = com.calmebex.market.host.Member.open(next);
        String shown = com.calmebex.market.host.Member.shown(card.getWindow().getDecorView());
        assertTrue(shown, shown.contains("乳品满30减3") && shown.contains("限乳品饮料类商品使用") && shown.contains("已放入您的账户"));
        // The close button must finish the card.
        card.findViewById(R.id.iv_coupon_close).performClick();
        assertTrue(card.isFinishing());
        open("牛奶"); // the member holds it now: the search carries it no more
        // The condition passed is never true, giving the second search's reply time before the
        // shared model is read.
        com.calmebex.market.host.Member.idle(30, () -> false);
        // SearchList.oneInstance() is one object shared across the process, so the second search's
        // coupon is read directly from it.
        assertEquals(null, com.calmebex.market.search.model.SearchList.oneInstance().getCoupon());
    }

    @Test
    public void aFastSearchAtAStoreListsOnlyThatStoresGoodsAndTheirBrands() { // 橙 at 徐汇店: 橙子, not 姑苏店's 橙汁 nor its brand
        // Sign in, add an address and choose fast delivery to it, so that the fast list belongs to
        // one store.
        com.calmebex.market.host.Member.signIn();
        com.calmebex.market.host.Member.addAddress("张小明");
        com.calmebex.market.host.Member.deliverFastTo(null, "上海市 上海 徐汇区 漕溪北路1号 ");
        android.app.Activity list = com.calmebex.market.host.Member.open(new Intent(RuntimeEnvironment.getApplication(),
                SearchFastMatchListActivity.class).putExtra(SearchFastMatchListActivity.EXTRA_KEYWORDS, "橙"));
        // Waits up to 50 rounds until the store's own good is shown.
        com.calmebex.market.host.Member.idle(50, () -> com.calmebex.market.host.Member.shown(list.getWindow().getDecorView()).contains("橙子 脐橙 2kg"));
        String shown = com.calmebex.market.host.Member.shown(list.getWindow().getDecorView());
        // The other store's good and its brand must both be absent.
        assertTrue(shown, shown.contains("橙子 脐橙 2kg") && !shown.contains("橙汁") && !shown.contains("晨光牧场"));
    }

    @Test
    public void aFastSearchAtAStoreSuggestsOnlyThatStoresGoodsAndATappedOneOpensAFastListHoldingIt() { // 橙 at 徐汇店: 橙子, not 姑苏店's 橙汁
        com.calmebex.market.host.Member.signIn();
        com.calmebex.market.host.Member.addAddress("张小明");
        com.calmebex.market.host.Member.deliverFastTo(null, "上海市 上海 徐汇区 漕溪北路1号 ");
        // The search screen is reached from MainFastMatchActivity through its search icon, as a
        // user reaches it there.
        com.calmebex.market.host.Member.open(new Intent(RuntimeEnvironment.getApplication(),
                com.calmebex.market.home.activity.MainFastMatchActivity.class)).findViewById(R.id.iv_hfm_search).performClick();
        // Member.next takes the activity that the tap started.
        android.app.Activity search = com.calmebex.market.host.Member.next();
        RecyclerView rows = (RecyclerView) search.findViewById(R.id.rv_search_suggestion);
        ((EditText) search.findViewById(R.id.et_search_input)).setText("橙");
        idleUntil(() -> texts(laidOut(rows), R.id.tv_search_keyword, new ArrayList<>()).contains("橙子"));
        // Only the current store's good may be suggested, so 橙汁 must not appear.
        assertTrue(texts(rows, R.id.tv_search_keyword, new ArrayList<>()).toString(), !texts(rows, R.id.tv_search_keyword, new ArrayList<>()).contains("橙汁"));
        // Tapping the 橙子 suggestion must open a SearchFastMatchListActivity, not the plain list,
        // and that list must show the good.
        com.calmebex.market.host.Member.tap(search, "橙子");
        android.app.Activity list = com.calmebex.market.host.Member.next();
        com.calmebex.market.host.Member.idle(50, () -> com.calmebex.market.host.Member.shown(list.getWindow().getDecorView()).contains("橙子 脐橙 2kg"));
        assertTrue(list.getClass().getName(), list instanceof SearchFastMatchListActivity
                && com.calmebex.market.host.Member.shown(list.getWindow().getDecorView()).contains("橙子 脐橙 2kg"));
    }

    @Test
    public void theAllSortsDropDownOffersItsEntriesOneOfWhichStandsInItsTabAndItsFirstBringsTheDefaultOrderBack() throws InterruptedException {
        ActivityController<SearchListActivity> search = open("牛奶");
        // rv_selection holds the drop-down entries that tab 0 opens.
        RecyclerView list = (RecyclerView) search.get().findViewById(R.id.rv_content), drop = (RecyclerView) search.get().findViewById(R.id.rv_selection);
        RecyclerView sorts = (RecyclerView) search.get().findViewById(R.id.rv_sort);
        List<String> first = Arrays.asList("纯牛奶 250ml*12", "低脂牛奶 1L", "牛奶面包 400g"); // the default order: the data's
        // retainAll keeps only the three found goods, in on-screen order, and drops any
        // recommended rows.
        java.util.function.Supplier<List<String>> found = () -> { // the found goods in their order, without the recommended rows
            List<String> names = texts(tall(list), R.id.tv_name, new ArrayList<>());
            names.retainAll(first);
            return names;
        };
        idleUntil(() -> found.get().equals(first));
        // The order is first moved away from the default, so the later 综合 choice can show that it
        // brings the default back.
        laidOut(sorts).getChildAt(2).performClick(); // 价格
        idleUntil(() -> !found.get().equals(first));
        for (int entry : new int[]{1, 0}) { // 新品 (the newest first), then 综合
            Thread.sleep(600); // later than the sort bar's 500 ms guard
            // Tab 0 opens the drop-down, which must list its three entries in this order.
            laidOut(sorts).getChildAt(0).performClick();
            assertEquals(Arrays.asList("综合", "新品", "评价数"), texts(laidOut(drop), R.id.content, new ArrayList<>()));
            // The entry is tapped on its container view, and then one second of main-looper time
            // is run before polling.
            drop.getChildAt(entry).findViewById(R.id.container).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // 新品 puts the newest first, which here is the exact reverse of the default; 综合 must
            // restore the default.
            List<String> order = entry == 1 ? Arrays.asList("牛奶面包 400g", "低脂牛奶 1L", "纯牛奶 250ml*12") : first;
            idleUntil(() -> found.get().equals(order));
            assertEquals(order, found.get());
            // The chosen entry's name becomes tab 0's label: 新品 after entry 1, and 综合 after entry
            // 0.
            assertEquals(entry == 1 ? "新品" : "综合", texts(laidOut(sorts).getChildAt(0), R.id.tv_name, new ArrayList<>()).get(0));
        }
    }

    /**
     * Returns the controller rather than the activity, so a test can later pause, stop and destroy
     * it.
     */
    private static ActivityController<SearchListActivity> open(String keyword) {
        return Robolectric.buildActivity(SearchListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchListActivity.class).putExtra(SearchListActivity.KEYWORDS_KEY, keyword)).setup();
    }
}
