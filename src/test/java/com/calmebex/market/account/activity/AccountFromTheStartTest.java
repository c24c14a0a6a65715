/*
 * Runs the account screens end to end as a signed-in member. Each test signs in, sometimes sends
 * the server a change first through post, and opens a screen with StartApp.run, Member.open or the
 * account tab. It then taps views and idles the main looper until the expected texts appear. Pages
 * that the app hands to a web screen are read straight from their URL with fetch instead of being
 * rendered. Most assertions search the printed view tree for quoted texts or "#" view ids, so
 * renaming a layout id or string breaks them.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account screens as the data's member runs them from the start. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class AccountFromTheStartTest {

    @Test
    public void theCouponListShowsEachUsableCouponAsACardWithItsAmountConditionScopeAndDates() throws Exception {
        Member.signIn();
        Activity coupons = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), CouponQueryActivity.class), new StringBuilder()).get(0);

        RecyclerView list = coupons.findViewById(R.id.rv_coupon_show);
        // Each pair is the amount and threshold expected on the card at the same child index, so
        // the server's usable coupons must come in this order.
        String[][] cards = {{"￥10", "满100元可用"}, {"￥5", "满50元可用"}};
        for (int i = 0; i < cards.length; i++) {
            View card = list.getChildAt(i);
            StringBuilder texts = new StringBuilder();
            StartApp.print(card, 0, texts);
            // Each text is searched for inside double quotes, so it must be a view's whole text,
            // not part of a longer one.
            for (String text : new String[] {cards[i][0], cards[i][1], "全场通用", "2026-01-01至2027-12-31"}) {
                assertTrue(texts.toString(), texts.toString().contains("\"" + text + "\""));
            }
            // A usable card prints no gray overlay view and stays under a third of the list's
            // height; for an 800-pixel list, each card must be under 266 pixels.
            assertTrue(texts.toString(), !texts.toString().contains("#v_gray") && card.getHeight() < list.getHeight() / 3);
        }
    }

    @Test
    public void aFavouriteCancelledOnItsRowLeavesTheOpenList() throws Exception {
        Member.signIn();
        // Two favourites are added on the server first, so one row is still left after the cancel.
        post("favoriteAdd", "{\"sm_seq\":\"1000001\"}");
        post("favoriteAdd", "{\"sm_seq\":\"1000002\"}");
        Activity favourites = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class), new StringBuilder()).get(0);
        RecyclerView list = ((PullToRefreshRecyclerView) favourites.findViewById(R.id.prv_favorite_list)).getRefreshableView();
        // The name is read before the click because the first row may afterwards show the other
        // favourite.
        String name = ((TextView) list.getChildAt(0).findViewById(R.id.tv_mer_name)).getText().toString();
        list.getChildAt(0).findViewById(R.id.btn_favorite_mer_cancel).performClick();
        // Each round advances the looper's clock by 100 ms and also sleeps 100 ms of real time,
        // for at most 50 rounds (about five seconds), until the cancel's toast is shown.
        for (int i = 0; i < 50 && ShadowToast.shownToastCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Half a second more lets the list reload after the toast before it is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        StringBuilder after = new StringBuilder();
        StartApp.print(list, 0, after);
        assertFalse(after.toString(), after.toString().contains("\"" + name + "\""));
        // A name view is still printed, so the list was updated to hold the other favourite rather
        // than emptied.
        assertTrue(after.toString(), after.toString().contains("#tv_mer_name"));
    }

    @Test
    public void aCouponsRowOpensTheGoodsItAppliesTo() throws Exception {
        Member.signIn();
        post("couponGet", "{\"va_seq\":\"c3\"}"); // the dairy coupon, received before
        Activity coupons = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), CouponQueryActivity.class), new StringBuilder()).get(0);
        RecyclerView list = coupons.findViewById(R.id.rv_coupon_show);
        View dairy = null;
        // Keeps the last row whose shown text contains the dairy scope; if no row matches, dairy
        // stays null.
        for (int i = 0; i < list.getChildCount(); i++) {
            dairy = Member.shown(list.getChildAt(i)).contains("限乳品饮料类商品") ? list.getChildAt(i) : dairy;
        }
        dairy.findViewById(R.id.ll_coupon_content).performClick();
        Activity goods = Member.next();
        assertEquals(ApplicableMerListActivity.class, goods.getClass());
        // The goods load asynchronously, so this polls for up to 50 rounds; the rice item must be
        // absent because it lies outside the coupon's scope.
        assertTrue(Member.shown(goods.getWindow().getDecorView()), Member.idle(50, () -> Member.shown(goods.getWindow().getDecorView()).contains("纯牛奶")));
        assertFalse(Member.shown(goods.getWindow().getDecorView()).contains("东北大米"));
    }

    @Test
    public void moreCouponsOpensTheServersPageWhereACouponIsReceived() throws Exception {
        Member.signIn();
        Activity coupons = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), CouponQueryActivity.class), new StringBuilder()).get(0);
        // The bottom bar starts a web screen whose page address travels in the "content" extra,
        // and the test fetches that page itself.
        coupons.findViewById(R.id.fl_bottom_bar).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String page = fetch(web.getStringExtra("content"));
        assertTrue(page, page.contains("满100减10</b> 满100元可用，全场通用<br>2026-01-01至2027-12-31 已领取") && page.contains("乳品满30减3"));
        // The greedy leading .* leaves the last href in the page: for href="a" ... href="b" the
        // result is b. If the page has no href, it comes back unchanged.
        String take = page.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        // The link is resolved against the page's own URL, so a relative path stays on the same
        // host.
        assertTrue(fetch(new URL(new URL(web.getStringExtra("content")), take).toString()).contains("领取成功"));
        // Reopening the coupon list must show the coupon just received, so the page's receive
        // reached the same account.
        Activity again = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), CouponQueryActivity.class), new StringBuilder()).get(0);
        assertTrue(Member.shown(again.getWindow().getDecorView()).contains("限乳品饮料类商品"));
    }

    /** The home screen's 我的 tab, as the signed-in member taps it. */
    private static View accountTab() {
        // Builds a fresh home screen on each call and selects the centre tab; the wait ends when
        // the tab's own content text is shown.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_center).performClick();
        assertTrue(Member.idle(50, () -> Member.shown(main.getWindow().getDecorView()).contains("常购清单")));
        return main.getWindow().getDecorView();
    }

    @Test
    public void eachCellOfTheAccountTabOpensItsScreen() throws Exception {
        Member.signIn();
        ViewGroup rows = accountTab().findViewById(R.id.view_center_item);
        int opened = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The instanceof test sits in the inner loop's condition, so a row that is not a
            // LinearLayout ends its loop at once and none of its cells are counted.
            for (int j = 0; rows.getChildAt(i) instanceof LinearLayout && j < ((ViewGroup) rows.getChildAt(i)).getChildCount(); j++) {
                View cell = ((ViewGroup) rows.getChildAt(i)).getChildAt(j);
                if (cell.hasOnClickListeners()) {
                    cell.performClick();
                    // getNextStartedActivity removes the intent it returns, so each click is
                    // checked only against the start that it caused.
                    assertTrue(Member.shown(cell), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
                    opened++;
                }
            }
        }
        // The tab must hold exactly six clickable cells; adding or removing one changes this
        // count.
        assertEquals(6, opened);
    }

    @Test
    public void theOrderEntriesOpenTheTabsTheyName() throws Exception {
        Member.signIn();
        View tab = accountTab();
        // Each order entry opens the order list; the entry's label (its second child) must equal
        // the text of the radio button checked there.
        for (int id : new int[] {R.id.order_waiting_payment_view, R.id.order_tobe_shipped_view, R.id.order_processing_view}) {
            ViewGroup entry = tab.findViewById(id);
            entry.performClick();
            RadioGroup tabs = Member.next().findViewById(R.id.my_order_tab);
            assertEquals(((TextView) entry.getChildAt(1)).getText().toString(),
                    ((TextView) tabs.findViewById(tabs.getCheckedRadioButtonId())).getText().toString());
        }
    }

    @Test
    public void theAccountTabShowsTheLevelTheOrdersToPayAndGoodsToLike() throws Exception {
        Member.signIn();
        // An address, a cart item and a placed order leave one order awaiting payment, which is
        // read below as "1".
        Member.addAddress("张小明");
        Member.addToCart("1000001");
        Member.placeOrder(11);
        View tab = accountTab();
        // The recommendations load after the tab does, so the wait is for their container to
        // become shown.
        assertTrue(Member.idle(30, () -> tab.findViewById(R.id.ly_rec_content).isShown()));
        String shown = Member.shown(tab);
        assertTrue(shown, shown.contains("#tv_user_level \"金卡会员\"") && shown.contains("香蕉 500g"));
        // The count is the second child of the payment entry, reached through the parent of its
        // image.
        assertEquals("1", ((TextView) ((ViewGroup) tab.findViewById(R.id.order_waiting_payment_img).getParent()).getChildAt(1)).getText().toString());
        tab.findViewById(R.id.iv_user_level).performClick();
        Intent club = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The level icon opens a web page that must state the same level the tab shows.
        assertTrue(fetch(club.getStringExtra("content")).contains("小明：金卡会员"));
    }

    @Test
    public void earningAndUsingPointsOpenTheServersPages() throws Exception {
        Member.signIn();
        Activity points = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), ScoreQueryActivity.class), new StringBuilder()).get(0);
        points.findViewById(R.id.ll_score_earn).performClick();
        // The intent is taken right after each click, so the earn page and the use page are each
        // fetched from their own start.
        String earn = fetch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("content"));
        assertTrue(earn, earn.contains("<h3>赚积分</h3><p>可用积分：1200</p>") && earn.contains("购物获得积分 800"));
        points.findViewById(R.id.ll_score_use).performClick();
        String use = fetch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("content"));
        assertTrue(use, use.contains("可抵 ¥12.00") && use.contains("积分抵扣 -100"));
    }

    @Test
    public void theRechargeAvatarAndCardRecordScreensAreLaidOutAsTheScreensBesideThem() throws Exception {
        Member.signIn();
        Activity recharge = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), CardCouponsRechargeNewActivity.class), new StringBuilder()).get(0);
        TextView ok = recharge.findViewById(R.id.tv_yes_ok);
        // The confirm button needs a background, opaque white text and a width over three quarters
        // of the window; on a 480-pixel root it must be wider than 360 pixels.
        assertTrue(Member.shown(ok), ok.getBackground() != null && ok.getWidth() > ok.getRootView().getWidth() * 3 / 4 && ok.getCurrentTextColor() == 0xFFFFFFFF);
        Activity avatar = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), UserImgSelectActivity.class), new StringBuilder()).get(0);
        TextView back = avatar.findViewById(R.id.back);
        View title = avatar.findViewById(R.id.title);
        assertTrue(back.getCompoundDrawables()[0] != null && back.getText().length() == 0);
        // The title's centre must lie within 2 pixels of the window's; on a 480-pixel root, left
        // 190 and right 290 give a centre of 240 and pass.
        assertEquals(title.getRootView().getWidth() / 2, (title.getLeft() + title.getRight()) / 2, 2);
        Activity cards = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), ShoppingCardActivity.class), new StringBuilder()).get(0);
        Member.tap(cards, "余额30元");
        Activity records = Member.next();
        assertTrue(Member.shown(records.getWindow().getDecorView()), Member.idle(50, () -> Member.shown(records.getWindow().getDecorView()).contains("购物卡充值")));
        // The records screen must list a recharge and must not show the empty-state prompt.
        assertFalse(Member.shown(records.getWindow().getDecorView()).contains("去逛逛"));
    }

    static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void theFollowedShopsShowTheirCardsNarrowToACityAndOneIsUnfollowedBehindItsSwipe() throws Exception {
        Member.signIn();
        Activity favourites = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class), new StringBuilder()).get(0);
        Member.tap(favourites, "店铺");
        View shops = null;
        // The loop keeps the last FavoriteShopListFragment among the manager's fragments and takes
        // its view.
        for (android.support.v4.app.Fragment f : ((FavoriteActivity) favourites).getSupportFragmentManager().getFragments()) {
            shops = f instanceof com.calmebex.market.account.fragment.FavoriteShopListFragment ? f.getView() : shops;
        }
        followedShops(favourites, shops);
    }

    /** The shops' list shows both stores (logo, name, 领券, activities, new goods), narrows to a city, and unfollows one. */
    private static void followedShops(Activity favourites, View shops) {
        // Only waits for the second store to load; the loop below asserts every text.
        Member.idle(50, () -> Member.shown(shops).contains("姑苏店"));
        String both = Member.shown(shops);
        for (String text : new String[] {"徐汇店", "姑苏店", "领券", "4个活动", "3件上新", "全部", "上海", "苏州"}) {
            assertTrue(both, both.contains("\"" + text + "\""));
        }
        Member.tap(favourites, "苏州");
        // The wait ends once the other city's store is gone, and then both conditions are asserted
        // together.
        Member.idle(30, () -> !Member.shown(shops).contains("徐汇店"));
        assertTrue(Member.shown(shops), Member.shown(shops).contains("\"姑苏店\"") && !Member.shown(shops).contains("徐汇店"));
        Member.tap(favourites, "全部");
        Member.idle(30, () -> Member.shown(shops).contains("徐汇店"));

        RecyclerView list = ((PullToRefreshRecyclerView) shops.findViewById(R.id.prv_favorite_list)).getRefreshableView();
        View row = list.getChildAt(0);
        // After the "all" filter brings both stores back, the first row must be the store in the
        // other city, so the cancel below unfollows that store.
        assertEquals("徐汇店", ((TextView) row.findViewById(R.id.tv_shop_title)).getText().toString());
        row.findViewById(R.id.btn_favorite_shop_cancel).performClick();
        Member.idle(50, () -> ShadowToast.shownToastCount() > 0);
        // This condition never holds, so the call just idles five more rounds to let the list
        // refresh after the toast.
        Member.idle(5, () -> false);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertTrue(Member.shown(shops), !Member.shown(shops).contains("徐汇店") && Member.shown(shops).contains("\"姑苏店\""));
    }

    @Test
    public void theForgottenPasswordsCodePageDialsTheServiceLineFromItsCallRow() {
        Activity reset = Member.open(new Intent(RuntimeEnvironment.getApplication(), com.calmebex.market.account.auth.activity.ResetPwdActivity.class));
        ((TextView) reset.findViewById(R.id.username)).setText("13800000001");
        reset.findViewById(R.id.next_step).performClick();
        // peekNextStartedActivity leaves the intent queued, so Member.next can still take the code
        // page that the button started.
        Member.idle(50, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity code = Member.next();
        Member.tap(code, "收不到验证码？点此获取语音验证码");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The voice-code row must start a dial intent with the service number, not place the call
        // itself.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void aTwoStarCommentTakesAReasonFromTheListAndIsSent() throws Exception {
        Member.signIn();
        Member.addAddress("张小明");
        Member.addToCart("1000003");
        Member.placeOrder(6);
        Activity orders = Member.open(new Intent(RuntimeEnvironment.getApplication(), com.calmebex.market.order.activity.OrderListActivity.class));
        Member.tap(orders, "确认收货");
        // An order must be received before it can be commented on, so the test places the order,
        // confirms receipt in the order list and then confirms.
        Member.confirm();
        Activity toComment = Member.open(new Intent(orders, com.calmebex.market.account.comment.activity.MeCommentListActivity.class));
        Member.tap(toComment, "评价");
        Activity comment = Member.next();
        com.calmebex.market.account.comment.view.CommentBigStarView stars = comment.findViewById(R.id.ll_goods_star);
        View second = stars.getChildAt(1);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // A down and an up at the second star's centre stand for a tap; x is in the parent's
            // coordinates, and y assumes the star sits at its parent's top.
            stars.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, second.getLeft() + second.getWidth() / 2f, second.getHeight() / 2f, 0));
        }
        Member.idle(5, () -> false);
        // Child index 1 is expected as position 2, so positions count from 1.
        assertEquals(2, stars.getSelectedPosition());

        comment.findViewById(R.id.negative_reason).performClick();
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity reasons = Member.open(asked);
        Member.tap(reasons, "配送太慢");
        Member.tap(reasons, "确定");
        // The picker is started for a result, so the test opens it itself and passes the picker's
        // result intent back to the comment screen with receiveResult.
        shadowOf(comment).receiveResult(asked, Activity.RESULT_OK, shadowOf(reasons).getResultIntent());
        assertEquals("配送太慢", ((TextView) comment.findViewById(R.id.negative_reason)).getText().toString());
        ((TextView) comment.findViewById(R.id.edit_evaluation)).setText("橙子很甜，就是送得太慢");
        comment.findViewById(R.id.tv_to_comment).performClick();
        // Sending finishes the screen, and the success toast is checked once it is finishing.
        Member.idle(50, comment::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("评价成功"));
    }

    @Test
    public void aCouponsGoodsListSortsByPriceAndItsFilterKeepsTheBrandPicked() throws Exception {
        Member.signIn();
        post("couponGet", "{\"va_seq\":\"c3\"}"); // the dairy coupon: 纯牛奶, 酸奶, 低脂牛奶, 橙汁 of 晨光牧场, 矿泉水, 绿茶饮料 of 金谷, ...
        Activity coupons = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), CouponQueryActivity.class), new StringBuilder()).get(0);
        Member.tap(coupons, "限乳品饮料类商品");
        Activity goods = Member.next();
        View list = goods.findViewById(R.id.rv_content);
        Member.idle(50, () -> Member.shown(list).contains("纯牛奶"));
        Member.tap(goods, "价格");
        // After sorting by price, the regex requires these names in this order; (?s) lets .* run
        // across the line breaks between rows.
        assertTrue(Member.shown(list), Member.idle(50, () -> Member.shown(list).matches("(?s).*绿茶饮料.*橙汁.*低脂牛奶.*牛奶面包.*"))); // cheapest first

        goods.findViewById(R.id.v_filter_action).performClick();
        View panel = goods.findViewById(R.id.filter);
        // The panel fills in after the screen opens, so the test waits for both the brand checkbox
        // and the price section.
        assertTrue(Member.shown(panel), Member.idle(30, () -> com.calmebex.market.ViewFinder.find(panel, android.widget.CheckBox.class, "金谷") != null
                && Member.shown(panel).contains("\"价格\"")));
        com.calmebex.market.ViewFinder.find(panel, android.widget.CheckBox.class, "金谷").performClick();
        panel.findViewById(R.id.filter_btn_confirm).performClick();
        // Confirming the brand filter must drop the other brand's juice and keep two items of the
        // picked brand in price order.
        assertTrue(Member.shown(list), Member.idle(50, () -> !Member.shown(list).contains("橙汁") && Member.shown(list).matches("(?s).*绿茶饮料.*矿泉水.*")));
    }

    /** What another of the member's devices sends the server first (a favourite). */
    private static void post(String api, String body) throws Exception {
        // setDoOutput makes this a POST, and the body wraps the given JSON with the app's current
        // token, so the change is made for the signed-in account.
        HttpURLConnection c = (HttpURLConnection) new URL("http://member-app.dev1.shop.example:8080/" + api).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"token\":\"" + FNApplication.getInstance().getAccountInfo().token + "\",\"body\":" + body + "}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
