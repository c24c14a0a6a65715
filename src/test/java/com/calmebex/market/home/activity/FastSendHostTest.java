/*
 * Tests of the fast-delivery side that run the whole app under the host runner and drive it
 * through Member helpers: sign-in, saved addresses, the fast-delivery destination, and opening
 * screens. Two builders produce the screens most tests use. xuhuiFastHome signs in and opens the
 * fast home at the first store. fastCampaign reuses a signed-in member, taps the home carousel and
 * returns the campaign page it starts. Each test then checks the text dump from Member.shown,
 * where a view shows as its id followed by its quoted text, such as #right_tv_price "¥25". find
 * walks the view tree and contrast scores chip colours.
 */
package com.calmebex.market.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.fastdelivery.activity.FastSelectAndSearchAddressActivity;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;
import com.calmebex.market.order.activity.AddressBookBaseActivity;
import com.calmebex.market.order.activity.NewAddressActivity;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.model.AddressDataModel;
import com.calmebex.market.search.activity.SearchFastMatchListActivity;
import com.calmebex.market.search.activity.SearchListActivity;

import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The 秒送 side from the start (stand-in, the data's member): a store's 秒送 home and its campaign page. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class FastSendHostTest {

    /** The first view in the tree that is such. */
    private static View find(View view, Predicate<View> such) {
        // Depth-first search in child order. The loop stops as soon as the current view itself
        // matches, so a matching parent wins over its children. A view that matches nothing, and
        // has no matching child, gives null.
        for (int i = 0; !such.test(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), such);
            if (found != null) {
                return found;
            }
        }
        // The test runs again after the loop because the loop also ends when children run out, not
        // only when the view matches.
        return such.test(view) ? view : null;
    }

    /** Signed in, the 秒送 home at 徐汇店 (the member's address 漕溪北路1号), once its goods show. */
    private static Activity xuhuiFastHome() {
        // Sign-in has to come before an address is added or a fast destination is set, because
        // those helpers act for the signed-in member.
        Member.signIn();
        Member.addAddress("张小明");
        Member.deliverFastTo(null, "上海市 上海 徐汇区 漕溪北路1号 ");
        Activity home = Member.open(new Intent(RuntimeEnvironment.getApplication(), MainFastMatchActivity.class));
        // Returns only once a product of this store appears in the dump, so callers can assert on
        // the goods list right away.
        Member.idle(50, () -> Member.shown(home.getWindow().getDecorView()).contains("橙子 脐橙 2kg"));
        return home;
    }

    /** At 徐汇店 (the member's address 漕溪北路1号), the 秒送 home's carousel's first campaign, 乳品节, once its goods show. */
    private static Activity fastCampaign() {
        // There is no sign-in here, so every test that calls this signs in and adds an address
        // first.
        Member.deliverFastTo(null, "上海市 上海 徐汇区 漕溪北路1号 ");
        Activity home = Member.open(new Intent(RuntimeEnvironment.getApplication(), MainFastMatchActivity.class));
        // The tap coordinates come from the pager's size, so it must be laid out. At zero height
        // the tap would land at 0,0.
        Member.idle(50, () -> home.findViewById(R.id.banner_view_pager) != null && home.findViewById(R.id.banner_view_pager).getHeight() > 0);
        View carousel = home.findViewById(R.id.banner_view_pager);
        // The tap goes to the pager's centre: for a pager 1080 wide and 400 high that is x 540, y
        // 200, which falls on the first page shown.
        float x = carousel.getWidth() / 2f, y = carousel.getHeight() / 2f;
        // A down and an up at the same point, 10 ms apart, make a tap the pager handles as a click
        // on its current banner.
        carousel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        carousel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Member.next hands back the activity the tap started, which is the campaign page.
        Activity campaign = Member.next();
        Member.idle(50, () -> Member.shown(campaign.getWindow().getDecorView()).contains("低脂牛奶 1L"));
        return campaign;
    }

    @Test
    public void aStoresFastHomeListsItsGoodsWithPricesAndAnotherStoreItsOwn() {
        Activity home = xuhuiFastHome();
        String shown = Member.shown(home.getWindow().getDecorView());
        // The whole dump is the failure message, so a failed check shows what was on screen.
        assertTrue(shown, shown.contains("#tv_shop_name \"橙子 脐橙 2kg\"") && shown.contains("#right_tv_price \"¥25\"") && !shown.contains("香蕉"));
        Member.tap(home, "橙子 脐橙 2kg");
        // The tap only queues the detail screen; the shadow application gives back the intent to
        // check its target and goods id.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1000003", detail.getStringExtra("merchandiseId"));

        // The second address is saved through the address model itself rather than the Member
        // helper, with a zip code and street for a second city.
        Consignee suzhou = new Consignee(); // a saved address in 苏州 姑苏区, where 姑苏店 delivers
        suzhou.setName("张小明");
        suzhou.setCellPhone("13800000001");
        suzhou.setAddr("人民路88号");
        suzhou.setZip("320508");
        AddressDataModel model = new AddressDataModel();
        model.setData(new AddressDataModel.AddressInfo2(suzhou, AddressBookBaseActivity.FromWhere.USER_CENTER, 0, 0, 0));
        // A one-slot array lets the lambda flip the flag that the wait below reads; the model's
        // observer fires once the save answers.
        boolean[] saved = {false};
        model.addObserver((o, arg) -> saved[0] = true);
        model.loadData(false);
        Member.idle(50, () -> saved[0]);
        // The fast destination is switched to the second city, and only then is a fresh home
        // opened, so it loads the other store.
        Member.deliverFastTo("苏州", "江苏省 苏州 姑苏区 人民路88号 ");
        Activity other = Member.open(new Intent(RuntimeEnvironment.getApplication(), MainFastMatchActivity.class));
        Member.idle(50, () -> Member.shown(other.getWindow().getDecorView()).contains("香蕉 500g"));
        shown = Member.shown(other.getWindow().getDecorView());
        // Each store's list must hold its own goods and none of the other's: the banana shows at
        // ¥6.5 and the orange is absent.
        assertTrue(shown, shown.contains("#tv_shop_name \"香蕉 500g\"") && shown.contains("#right_tv_price \"¥6.5\"") && !shown.contains("橙子"));
    }

    @Test
    public void aStoresFastHomeLeavesOutTheGoodsThatTheBondedWarehouseSends() { // 智利 车厘子: 徐汇店's, sent from 宁波保税仓
        Activity home = xuhuiFastHome();
        String shown = Member.shown(home.getWindow().getDecorView());
        // A product this store sells is present while the one it ships from the bonded warehouse
        // is left out, so the list is not simply empty.
        assertTrue(shown, shown.contains("#tv_shop_name \"苹果 红富士 1kg\"") && !shown.contains("车厘子"));
    }

    @Test
    public void aFastCampaignPageListsOnlyItsStoresGoods() { // 乳品节 at 徐汇店: not 姑苏店's 酸奶 and 橙汁
        // fastCampaign does not sign in, so this comes first.
        Member.signIn();
        Member.addAddress("张小明");
        String shown = Member.shown(fastCampaign().getWindow().getDecorView());
        assertTrue(shown, shown.contains("#tv_name \"纯牛奶 250ml*12\"") && !shown.contains("酸奶") && !shown.contains("橙汁"));
    }

    @Test
    public void aFastCampaignPagesTitleShowsTheFastDeliveryWordsUnderTheStoresName() {
        Member.signIn();
        Member.addAddress("张小明");
        View title = fastCampaign().findViewById(R.id.tv_marketing_title);
        // The delivery-time words are looked up as a sibling of the title, under the same parent,
        // to check they sit with the store name.
        TextView words = ((View) title.getParent()).findViewById(R.id.tv_fast_time_title);
        assertEquals("徐汇店", ((TextView) title).getText().toString());
        assertTrue(words.isShown());
        assertEquals("最快30分钟送达", words.getText().toString());
    }

    @Test
    public void theFastCampaignPagesPriceBarCountsTheFastCartsGoodsOfItsStore() {
        Member.signIn();
        Member.addAddress("张小明");
        // This puts a campaign product into the ordinary cart before the page opens; the price bar
        // must not count it.
        Member.addToCart("1000008"); // 酸奶, of the campaign, in the ordinary cart
        Activity campaign = fastCampaign();
        // The product's name view is found by its text, and its parent row holds that product's
        // cart button.
        View milk = find(campaign.getWindow().getDecorView(), v -> v instanceof TextView && "低脂牛奶 1L".equals(((TextView) v).getText().toString()));
        ((View) milk.getParent()).findViewById(R.id.img_shopcart).performClick();
        Member.idle(50, () -> Member.shown(campaign.getWindow().getDecorView()).contains("#marketing_total_price \"¥12.5\""));
        String shown = Member.shown(campaign.getWindow().getDecorView());
        // Only the milk at ¥12.5 counts. The threshold is 30, so the bar asks for 30 - 12.5 =
        // ¥17.50 more.
        assertTrue(shown, shown.contains("#marketing_total_price \"¥12.5\"") && shown.contains("#marketing_total_price_desc \"再买¥17.50可享满30减3\""));
    }

    @Test
    public void afterASavedAddressIsPickedForFastDeliveryANewAddressOpensAndSaves() {
        Member.signIn();
        Member.addAddress("张小明");
        // A second saved address in the other city, which the fast destination below then points
        // to.
        Member.addAddress("张小明", "人民路88号", "320508"); // 苏州 姑苏区
        Member.deliverFastTo("苏州", "江苏省 苏州 姑苏区 人民路88号 ");
        // The new-address form is opened from the user centre with its fields filled by hand;
        // confirmArea settles the area picker before saving.
        Activity form = Member.open(new Intent(RuntimeEnvironment.getApplication(), NewAddressActivity.class)
                .putExtra("fromWhere", AddressBookBaseActivity.FromWhere.USER_CENTER));
        ((EditText) form.findViewById(R.id.receiver_name_edit)).setText("李小红");
        ((EditText) form.findViewById(R.id.receiver_phone_edit)).setText("13800000001");
        ((EditText) form.findViewById(R.id.detail_address)).setText("观前街9号");
        Member.confirmArea(form);
        form.findViewById(R.id.save).performClick();
        // Saving closes the form, so isFinishing is the sign the save went through.
        Member.idle(50, form::isFinishing);
        String shown = Member.shown(form.getWindow().getDecorView());
        // The form's area must read the fast destination's province, city and district.
        assertTrue(shown, form.isFinishing() && shown.contains("#area_selection \"江苏省 苏州 姑苏区 \""));
    }

    @Test
    public void afterAPlaceIsChosenTheFastHomeDeliversToThatPlaceFromItsStore() {
        Member.signIn();
        // The address picker opens in select mode; the keyword field is tapped before typing, as a
        // user would.
        Activity where = Member.open(new Intent(RuntimeEnvironment.getApplication(), FastSelectAndSearchAddressActivity.class)
                .putExtra(FastSelectAndSearchAddressActivity.EXTRA_IS_TO_SELECT_ADDRESS, true));
        where.findViewById(R.id.edit_keyword).performClick();
        ((TextView) where.findViewById(R.id.edit_keyword)).setText("体育场");
        // A condition that is never true makes the wait run its full span, giving the search
        // results time to arrive.
        Member.idle(10, () -> false);
        Member.tap(where, "上海体育场");
        // Tapping a result closes the picker once the choice is stored.
        Member.idle(50, where::isFinishing);
        Activity home = Member.open(new Intent(RuntimeEnvironment.getApplication(), MainFastMatchActivity.class));
        Member.idle(50, () -> Member.shown(home.getWindow().getDecorView()).contains("送至："));
        String shown = Member.shown(home.getWindow().getDecorView());
        // A freshly opened home must show the chosen place as its destination and the store that
        // serves it in its title.
        assertTrue(shown, shown.contains("\"送至：上海体育场\"") && shown.contains("#tv_hfm_title \"徐汇店\""));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // a shape's outline is drawn
    public void theFastSearchListsHeaderRowOpensTheDrawerOnBrandsToPickOneAndOnPriceToTypeARange() { // 1kg at 徐汇店: 苹果 (绿园), 糯米 (金谷)
        Member.signIn();
        Member.addAddress("张小明");
        Member.deliverFastTo(null, "上海市 上海 徐汇区 漕溪北路1号 ");
        Activity list = Member.open(new Intent(RuntimeEnvironment.getApplication(), SearchFastMatchListActivity.class)
                .putExtra(SearchFastMatchListActivity.EXTRA_KEYWORDS, "1kg"));
        Member.idle(50, () -> Member.shown(list.getWindow().getDecorView()).contains("糯米 1kg"));
        View header = list.findViewById(R.id.layout_search_header), drawer = list.findViewById(R.id.filter);
        // Tapping the brand header opens the filter drawer on the brand chips; a brand is then
        // ticked there.
        find(header, v -> v instanceof TextView && "品牌".equals(((TextView) v).getText().toString())).performClick();
        find(drawer, v -> v instanceof TextView && "金谷".equals(((TextView) v).getText().toString())).performClick();
        // The ticked chip is found again by its text after the click, and the other brand's chip
        // is found to compare against.
        TextView ticked = (TextView) find(drawer, v -> v instanceof TextView && "金谷".equals(((TextView) v).getText().toString()));
        TextView other = (TextView) find(drawer, v -> v instanceof TextView && "绿园".equals(((TextView) v).getText().toString()));
        List<Integer> on = Member.drawnShapes(ticked), off = Member.drawnShapes(other); // the chips: fill, then outline
        // The ticked chip must draw the green 0xFF1FAD5B and look different from the unticked one.
        // Each chip's text must reach a contrast of 3 against its fill, the first shape drawn.
        assertTrue(on + " " + off, on.contains(0xFF1FAD5B) && !on.equals(off)
                && contrast(ticked.getCurrentTextColor(), on.get(0)) >= 3 && contrast(other.getCurrentTextColor(), off.get(0)) >= 3);
        drawer.findViewById(R.id.filter_btn_confirm).performClick();
        // Confirming the brand reloads the list, so the wait lasts until the other brand's product
        // is gone.
        Member.idle(50, () -> !Member.shown(list.getWindow().getDecorView()).contains("苹果 红富士 1kg"));
        String shown = Member.shown(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("糯米 1kg") && !shown.contains("苹果 红富士 1kg"));
        find(header, v -> v instanceof TextView && "价格".equals(((TextView) v).getText().toString())).performClick();
        // The price header opens the drawer on the two range fields instead of the brands.
        assertTrue(drawer.findViewById(R.id.et_min).isShown() && drawer.findViewById(R.id.et_max).isShown());
    }

    @Test
    public void theSortDropDownsEntriesTakeATouchInFrontOfTheSearchListsShortcutRowAndTheFastListsHeaderRow() throws InterruptedException {
        Member.signIn();
        Member.addAddress("张小明");
        Member.deliverFastTo(null, "上海市 上海 徐汇区 漕溪北路1号 ");
        // The same checks run on the ordinary search list, whose row is its shortcut bar, and on
        // the fast list, whose row is its header.
        for (Intent intent : new Intent[]{ // 米 has the shortcut 金谷; the 秒送 list has its header row 品牌 价格
                new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class).putExtra(SearchListActivity.KEYWORDS_KEY, "米"),
                new Intent(RuntimeEnvironment.getApplication(), SearchFastMatchListActivity.class).putExtra(SearchFastMatchListActivity.EXTRA_KEYWORDS, "1kg")}) {
            Activity list = Member.open(intent);
            View goods = list.findViewById(R.id.rv_content), row = list.findViewById(list instanceof SearchListActivity ? R.id.vsl_shortcut_layout : R.id.layout_search_header);
            ViewGroup sorts = (ViewGroup) list.findViewById(R.id.rv_sort), drop = (ViewGroup) list.findViewById(R.id.rv_selection);
            // The wait lasts until the row under the drop-down is laid out and the goods have
            // children. Otherwise the touch below could miss, or the snapshot be empty.
            Member.idle(50, () -> row.isShown() && row.getHeight() > 0 && ((ViewGroup) goods).getChildCount() > 0);
            // The first goods order is kept so that picking 综合 last can be checked to bring it
            // back.
            String first = Member.shown(goods);
            for (String entry : new String[]{"新品", "综合"}) {
                Thread.sleep(600); // later than the sort bar's 500 ms guard
                // The first sort entry opens the drop-down, and the never-true wait lets it show.
                sorts.getChildAt(0).performClick();
                Member.idle(10, () -> false);
                View picked = find(drop, v -> v instanceof TextView && entry.equals(((TextView) v).getText().toString()));
                // The touch goes to the entry's centre in window coordinates and is sent through
                // the decor view. Whatever view lies on top at that point gets it, so the row
                // beneath must not take it.
                int[] at = new int[2];
                picked.getLocationInWindow(at);
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    list.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + picked.getWidth() / 2f, at[1] + picked.getHeight() / 2f, 0));
                }
                Member.idle(20, () -> false);
                // The sort bar must now name the picked entry, and the drop-down must have closed.
                assertTrue(entry + "\n" + Member.shown(list.getWindow().getDecorView()), Member.shown(sorts.getChildAt(0)).contains(entry) && !drop.isShown());
            }
            // The last pick, 综合, must restore the order first shown.
            Member.idle(50, () -> Member.shown(goods).equals(first));
            assertEquals(first, Member.shown(goods));
        }
    }

    /** The contrast ratio of two colours: 1 for the same, 21 for black on white; words read well from 3 up. */
    private static double contrast(int a, int b) {
        // Color.luminance gives relative luminance from 0 to 1. For luminances 0.2 and 0.05 the
        // ratio is 0.25 / 0.1 = 2.5, which falls short of 3.
        double la = android.graphics.Color.luminance(a), lb = android.graphics.Color.luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }
}
