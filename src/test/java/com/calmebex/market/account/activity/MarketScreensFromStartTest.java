/*
 * Robolectric tests that start the whole app through StartApp's host runner against a local HTTP
 * server, with a toast shadow taken from another test. Most tests sign in through Member, build a
 * screen, then poll with until while the main looper runs, because answers arrive on other
 * threads. Assertions read the view tree as text from shown, in fragments such as #id "text", or
 * compare on-screen rectangles from drawn. Clicks are checked through the intents they start,
 * often read from the application's shadow, and post writes data to the server before a screen
 * loads. Screens that take several steps to reach are built by shared helpers reused across tests.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.secKill.activity.SeckillActivity;
import com.calmebex.market.common.secKill.activity.SeckillBrandActivity;
import com.calmebex.market.common.secKill.activity.SeckillTakeUpActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.fastdelivery.activity.FastSelectAndSearchAddressActivity;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.home.activity.TreasureBoxActivity;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.activity.OrderDetailActivity;
import com.calmebex.market.order.activity.OrderListActivity;
import com.calmebex.market.order.activity.PayListForModifyOrderActivityTest;
import com.calmebex.market.view.TabGroup;
import com.calmebex.market.view.TabView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Market screens run from the start against the server stand-in, signed in as the data's member. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
@Config(shadows = PayListForModifyOrderActivityTest.ViewToast.class)
public class MarketScreensFromStartTest {

    /** Runs the main looper (the stand-in answers on other threads) until the condition holds, at most 20 seconds. */
    static boolean until(Callable<Boolean> condition) throws Exception {
        // The condition is checked before every round, so one already true returns with no idling;
        // otherwise each of at most 200 rounds advances the main looper by 100 ms of simulated
        // time and sleeps 100 ms of real time, which gives the 20-second bound.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Evaluated once more after the last round; the result may be false, and callers assert on
        // it.
        return condition.call();
    }

    /**
     * Returns the activity's whole view tree as text; tests search it for fragments like
     * #tv_pay_value1 "¥29.9", so they depend on the format StartApp.print writes.
     */
    static String shown(Activity activity) {
        StringBuilder out = new StringBuilder();
        // Depth 0 starts printing at the decor view, so every view of the window is included.
        StartApp.print(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    @Test
    public void aNumberAndAnAmountReachTheRechargeAndThePaymentStandInsAnswer() throws Exception {
        // Signs in before the screen is built, so it loads the member's own number.
        Member.signIn();
        RechargeableCardActivity recharge = Robolectric.buildActivity(RechargeableCardActivity.class).setup().get();
        TextView pay = (TextView) recharge.findViewById(R.id.tv_pay_now1);
        // The pay button becomes enabled only once a number and an amount are filled in, which
        // happens asynchronously after the screen loads.
        assertTrue("the member's number, the first amount chosen", until(() -> pay.isEnabled()));
        ((EditText) recharge.findViewById(R.id.et_phone_no)).setText("13912345678");
        // Typing a new number triggers a fresh lookup; the wait ends only when both the area label
        // and the first amount, ¥29.9, are shown for that number.
        assertTrue(shown(recharge), until(() -> pay.isEnabled() && shown(recharge).contains("#tv_phone_area \"中国移动\"")
                && shown(recharge).contains("#tv_pay_value1 \"¥29.9\"")));

        // Clicking pay opens the payment list instead of paying directly.
        pay.performClick();
        ListView payments = (ListView) recharge.findViewById(R.id.lv_paylist);
        // The payment list must show the same amount that was chosen.
        assertTrue(shown(recharge), until(() -> payments.getVisibility() == View.VISIBLE && shown(recharge).contains("#tv_pay_value \"¥29.9\"")));
        // Checks which payment methods this order offers and that cash on delivery is left out.
        assertTrue(shown(recharge), shown(recharge).contains("银联支付") && !shown(recharge).contains("货到付款"));
        // Picks position 2, the third row; passing child 2 as its view holds only while the list
        // is unscrolled, so child index and position agree.
        payments.performItemClick(payments.getChildAt(2), 2, 2);
        recharge.findViewById(R.id.tv_pay_now).performClick();
        // The payment answer here is a cancellation, so the screen closes and the unpaid order is
        // shown in the order list.
        assertTrue("Alipay's stand-in answers cancelled: the order stays unpaid, in the order list",
                until(() -> recharge.isFinishing()));
        assertEquals(OrderListActivity.class.getName(), shadowOf(recharge.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Sends a call as the app does (data={token, body}) for the signed-in member, as an earlier visit would have. */
    static void post(String api, String body) throws Exception {
        // Builds a request to the server's path for the given API name; setDoOutput makes the
        // connection send a body, so it becomes a POST.
        HttpURLConnection c = (HttpURLConnection) new URL("http://member-app.dev1.shop.example:8080/" + api).openConnection();
        c.setDoOutput(true);
        // body is spliced in unquoted, so it must itself be valid JSON; the token comes from the
        // current account, so signIn must run first.
        String data = "{\"token\":\"" + FNApplication.getInstance().getAccountInfo().token + "\",\"body\":" + body + "}";
        // Sent form-encoded as one data field, with the JSON URL-encoded as UTF-8.
        c.getOutputStream().write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
        // getResponseCode sends the request and waits for the answer; only the HTTP status is
        // checked, not any error code in the reply.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void aCityAndASavedAddressChosenForFastDeliveryCloseTheScreenAndTheFastHomeShowsItsStore() throws Exception {
        Member.signIn();
        // Adds a saved address before the screen opens, so the screen lists it when it loads.
        post("miscAdminaddr", "{\"action\":1,\"addr\":{\"name\":\"张三\",\"cellPhone\":\"13800000001\",\"zip\":\"320508\",\"addr\":\"人民路88号\"}}");
        // The extra opens the screen in its address-picking mode, where choosing an address closes
        // it.
        Activity select = Robolectric.buildActivity(FastSelectAndSearchAddressActivity.class,
                new Intent().putExtra(FastSelectAndSearchAddressActivity.EXTRA_IS_TO_SELECT_ADDRESS, true)).setup().get();
        // The saved addresses arrive asynchronously, so the test waits for the new street to
        // appear.
        assertTrue(shown(select), until(() -> shown(select).contains("人民路88号")));
        select.findViewById(R.id.tv_city).performClick();
        // The city list also loads asynchronously; the click on the next line goes to the text's
        // parent row, not to the text itself.
        assertTrue(shown(select), until(() -> ViewFinder.find(select.getWindow().getDecorView(), TextView.class, "苏州") != null));
        ((View) ViewFinder.find(select.getWindow().getDecorView(), TextView.class, "苏州").getParent()).performClick();
        // Choosing a city writes its name back into the city field at once.
        assertEquals("苏州", ((TextView) select.findViewById(R.id.tv_city)).getText().toString());
        // After the city change the saved address stays listed and the #tv_quick_mark view no
        // longer appears in the tree.
        assertTrue(shown(select), until(() -> shown(select).contains("人民路88号") && !shown(select).contains("#tv_quick_mark")));
        select.findViewById(R.id.address_layout).performClick();
        // Tapping the address layout selects it and closes the screen.
        assertTrue(until(() -> select.isFinishing()));

        Activity home = Robolectric.buildActivity(MainFastMatchActivity.class).setup().get();
        // The fast home built afterwards shows, as its title, the store serving the chosen
        // location.
        assertTrue(shown(home), until(() -> shown(home).contains("#tv_hfm_title \"姑苏店\"")));
        home.findViewById(R.id.main_tab_category).performClick();
        // The TabGroup tracks one checked tab; clicking the category tab must also uncheck the
        // home tab.
        assertEquals("one tab checked at a time", R.id.main_tab_category, ((TabGroup) home.findViewById(R.id.home_tab_group)).getCheckedTabViewId());
        assertFalse(((TabView) home.findViewById(R.id.main_tab_home)).isChecked());
    }

    @Test
    public void withdrawingTheBalanceOpensTheServersPageAndARecordOpensItsOrder() throws Exception {
        Member.signIn();
        RemainderActivity balance = Robolectric.buildActivity(RemainderActivity.class).setup().get();
        // The balance records load asynchronously; the shopping-use record is the one this test
        // opens later.
        assertTrue(shown(balance), until(() -> shown(balance).contains("购物使用余额")));
        balance.findViewById(R.id.tv_withdraw).performClick();
        // peekNextStartedActivity only looks and leaves the intent queued, so the test can wait on
        // it and then take it with getNextStartedActivity.
        assertTrue(until(() -> shadowOf(balance.getApplication()).peekNextStartedActivity() != null));
        Intent web = shadowOf(balance.getApplication()).getNextStartedActivity();
        assertEquals(AppWebActivity.class.getName(), web.getComponent().getClassName());
        // The content extra holds the page URL; the test fetches it itself to check what the
        // server serves.
        HttpURLConnection page = (HttpURLConnection) new URL(web.getStringExtra("content")).openConnection();
        assertEquals(200, page.getResponseCode());
        // A Scanner with the \A delimiter returns the whole stream as one token.
        String html = new java.util.Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        page.disconnect();
        // The page must show the withdrawable balance of ¥88.50 from the server's data.
        assertTrue(html, html.contains("可提现余额：¥88.50"));

        View row = ViewFinder.find(balance.getWindow().getDecorView(), TextView.class, "购物使用余额");
        // Climbs from the label to the row that is the ListView's direct child, since the row
        // rather than the label takes the click.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent order = shadowOf(balance.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The record carries its order number as the orderId extra, which the detail screen loads.
        assertEquals("261010100031", order.getStringExtra("orderId"));
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, order).setup().get();
        // The detail screen built from that intent fetches and shows the order's goods title.
        assertTrue(shown(detail), until(() -> shown(detail).contains("#merchTitle \"东北大米 5kg\"")));
    }

    @Test
    public void aWithdrawalsRecordOpensItsDetailWithItsAmountAndStates() throws Exception {
        Member.signIn();
        RemainderActivity balance = Robolectric.buildActivity(RemainderActivity.class).setup().get();
        // Waits for the withdrawal record, a different kind of balance record that opens its own
        // detail screen.
        assertTrue(shown(balance), until(() -> shown(balance).contains("余额提现")));
        View row = ViewFinder.find(balance.getWindow().getDecorView(), TextView.class, "余额提现");
        // Same climb as above: up to the ListView's direct child before clicking.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent withdrawal = shadowOf(balance.getApplication()).getNextStartedActivity();
        assertEquals(RemainderDetailActivity.class.getName(), withdrawal.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(RemainderDetailActivity.class, withdrawal).setup().get();
        // The detail loads asynchronously; 20.00 is the withdrawal amount from the data.
        assertTrue(shown(detail), until(() -> shown(detail).contains("20.00")));
        String states = shown(detail);
        // The detail lists two state times and the tail of the receiving card's number.
        assertTrue(states, states.contains("\"2026-11-20 16:00:00\"") && states.contains("尾号6789") && states.contains("\"2026-11-21 10:00:00\""));
    }

    @Test
    public void aWebSignInsCodeScannedIsConfirmedOnceAndThenExpired() throws Exception {
        // Reads the server's scan-login page and pulls out the first code URL with the regex, as a
        // camera scan would.
        String page = new java.util.Scanner(new URL("http://member-app.dev1.shop.example:8080/page/scanlogin").openStream(), "UTF-8").useDelimiter("\\A").next();
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("http://\\S+/scanlogin\\?code=\\w+").matcher(page);
        assertTrue(page, code.find());
        com.calmebex.market.common.codeScan.activity.CodeScanActivity scanner = Robolectric.buildActivity(com.calmebex.market.common.codeScan.activity.CodeScanActivity.class).setup().get();
        // No member is signed in yet, so scanning starts the login screen instead of a confirm
        // page.
        scanner.onScanQRCodeSuccess(code.group()); // as a guest: sign in first
        assertTrue(until(() -> shadowOf(scanner).peekNextStartedActivity() != null));
        Intent login = shadowOf(scanner).getNextStartedActivity();
        assertEquals(com.calmebex.market.account.auth.activity.LoginActivity.class.getName(), login.getComponent().getClassName());
        Member.signIn();
        // Delivering RESULT_OK as the login's result, after signing in, lets the scanner go on and
        // start the confirm page.
        shadowOf(scanner).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertTrue(until(() -> shadowOf(scanner).peekNextStartedActivity() != null));
        Activity confirm = Member.next();
        // Scanning the same unused code again opens a second confirm page while the first is still
        // waiting.
        scanner.onScanQRCodeSuccess(code.group()); // the same code on a second page, still waiting
        assertTrue(until(() -> shadowOf(scanner).peekNextStartedActivity() != null));
        Activity second = Member.next();
        // Confirming on the first page signs the web session in; that page closes and starts
        // MainActivity.
        Member.tap(confirm, "确认登录");
        assertTrue(until(confirm::isFinishing));
        assertEquals(com.calmebex.market.home.activity.MainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // Rewrites the scanned URL into the server's status page for the same code, which must now
        // report the code as signed in.
        assertTrue(page, new java.util.Scanner(new URL(code.group().replace("/scanlogin?code=", ":8080/page/scanlogin/")).openStream(), "UTF-8").useDelimiter("\\A").next().contains("已登录：小明"));

        Member.tap(second, "确认登录"); // used meanwhile: expired (4002)
        // The second page's confirm gets the expired answer, and the page swaps its confirm button
        // for a rescan button.
        assertTrue(until(() -> shown(second).contains("\"重新扫描\"") && !shown(second).contains("确认登录")));
        Member.tap(second, "重新扫描");
        // Checked without until, so the rescan tap closes the page at once.
        assertTrue(second.isFinishing());
        // A third scan of the used code opens a page that is already in the expired state, with no
        // confirm button.
        scanner.onScanQRCodeSuccess(code.group()); // scanned once more: the expired page
        assertTrue(until(() -> shadowOf(scanner).peekNextStartedActivity() != null));
        Activity expired = Member.next();
        assertTrue(shown(expired), shown(expired).contains("\"重新扫描\"") && !shown(expired).contains("确认登录"));
    }

    @Test
    public void theShoppingCardsListTheRechargedCardAndItsRechargeStarts() throws Exception {
        Member.signIn();
        // Registers two cards through post before the list opens; the second test line adds one
        // that yields a coupon instead.
        post("giftCertificate", "{\"cardNo\":\"FNC202600010002\"}"); // a stored-value card of the data, recharged before
        post("giftCertificate", "{\"cardNo\":\"FNC202600010003\"}"); // one that gave a coupon: no shopping card
        Activity cards = Robolectric.buildActivity(ShoppingCardActivity.class).setup().get();
        // Card balances load asynchronously; the 50-yuan card is the one tapped below.
        assertTrue(shown(cards), until(() -> shown(cards).contains("余额50元")));
        // Checks the total balance and the second card, and that the coupon card is not shown as a
        // shopping card.
        assertTrue(shown(cards), shown(cards).contains("#card_points \"¥138.5\"") && shown(cards).contains("余额30元") && !shown(cards).contains("满100减10"));
        // Each card shows its validity range, ending with the end date and time.
        assertTrue(shown(cards), shown(cards).contains("~ 2027-12-31 23:59:59\""));
        Member.tap(cards, "余额50元");
        Activity records = Member.next();
        // The records screen lists the card's recharge and no points entries.
        assertTrue(shown(records), until(() -> shown(records).contains("购物卡充值")) && !shown(records).contains("积分"));
        // The title bar's right button opens the recharge screen.
        cards.findViewById(R.id.tv_default_right).performClick();
        assertEquals(CardCouponsRechargeNewActivity.class.getName(),
                shadowOf(cards.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The seckill screen turned to its second session (20:00, to come). */
    static Activity upcomingSeckill() throws Exception {
        Activity seckill = Robolectric.buildActivity(SeckillActivity.class).setup().get();
        // Waits for the second session's time label; the ViewPager is then turned to page 1, the
        // second session.
        assertTrue(shown(seckill), until(() -> shown(seckill).contains("\"20:00\"")));
        ((ViewPager) seckill.findViewById(R.id.pager)).setCurrentItem(1);
        // The goods of the newly shown session load asynchronously, so the test waits for them
        // before returning.
        assertTrue(shown(seckill), until(() -> shown(seckill).contains("东北大米")));
        return seckill;
    }

    @Test
    public void remindingOfAGoodsToComeCountsTheMember() throws Exception {
        Member.signIn();
        Activity seckill = upcomingSeckill();
        // Before any reminder the goods counts down to its start and shows zero members reminded.
        assertTrue(shown(seckill), shown(seckill).contains("#txt_timedesc \"距开始\"") && shown(seckill).contains("0人已设置提醒"));
        Member.tap(seckill, "提醒我");
        // The button text changes to its cancel label once the server accepts the reminder.
        assertTrue(shown(seckill), until(() -> shown(seckill).contains("\"取消提醒\"")));
        // A freshly built screen reads the count from the server again, so 1 here shows the
        // reminder was counted there, not just on screen.
        Activity again = upcomingSeckill();
        assertTrue(shown(again), shown(again).contains("1人已设置提醒"));
    }

    @Test
    public void myRemindersListTheReminderUnderItsSessionUntilItIsCancelled() throws Exception {
        Member.signIn();
        Activity seckill = upcomingSeckill();
        Member.tap(seckill, "提醒我");
        // The my-reminders tab lists each reminder under its session time.
        seckill.findViewById(R.id.tab_my).performClick();
        assertTrue(shown(seckill), until(() -> shown(seckill).contains("#title \"20:00\"") && shown(seckill).contains("纯牛奶")
                && shown(seckill).contains("#btn_go \"取消提醒\"")));
        // Only the reminded goods is listed, with its price; other goods of the session are not.
        assertTrue(shown(seckill), shown(seckill).contains("#txt_price \"￥35.00\"") && !shown(seckill).contains("东北大米"));
        Member.tap(seckill, "取消提醒");
        // Cancelling flips that row's button back to the remind label but keeps the row until the
        // list reloads.
        assertTrue(shown(seckill), until(() -> shown(seckill).contains("#btn_go \"提醒我\"")));
        seckill.findViewById(R.id.tab_list).performClick();
        // Switching to the list tab and back reloads the reminders, which are now empty.
        seckill.findViewById(R.id.tab_my).performClick();
        assertTrue(shown(seckill), until(() -> shown(seckill).contains("您还没有设置秒杀提醒") && !shown(seckill).contains("#title \"20:00\"")));
    }

    /** The seckill screen on its running session (10:00), its list scrolled to the end. */
    static Activity runningSeckillToTheEnd(String shows) throws Exception {
        Activity seckill = Robolectric.buildActivity(SeckillActivity.class).setup().get();
        // Runs without signing in; waits for a goods of the running session to show.
        assertTrue(shown(seckill), until(() -> shown(seckill).contains("香蕉")));
        RecyclerView list = ((com.calmebex.pulltorefresh.PullRecyclerView) seckill.findViewById(R.id.prView)).getRefreshableView();
        // The wait above ensures the adapter has items; with none, the position would be -1.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Rows near the end are bound only after the scroll, so the test waits for the wanted
        // text.
        assertTrue(shown(seckill), until(() -> shown(seckill).contains(shows)));
        return seckill;
    }

    @Test
    public void aSoldOutSeckillGoodsOpensTheTakeUpPageWhoseSimilarGoodsOpenTheirDetail() throws Exception {
        Activity seckill = runningSeckillToTheEnd("50件抢光啦");
        // The sold-out row shows a disabled-style label instead of a buy button.
        assertTrue(shown(seckill), shown(seckill).contains("#btn_go \"已抢完\""));
        Member.tap(seckill, "黄瓜 500g");
        // Tapping a sold-out goods opens the take-up page rather than its detail.
        Activity takeUp = Member.next();
        assertEquals(SeckillTakeUpActivity.class, takeUp.getClass());
        assertTrue(shown(takeUp), until(() -> shown(takeUp).contains("西红柿 500g")));
        Member.tap(takeUp, "西红柿 500g");
        // A similar goods on that page starts its detail with its merchandise id as the extra.
        assertEquals("1000004", shadowOf(takeUp.getApplication()).getNextStartedActivity().getStringExtra(MerDetailActivity.KEY_MERCHANDISE_ID));
    }

    @Test
    public void aSessionsBrandRowOpensTheBrandPageWhoseGoodsOpenTheirDetail() throws Exception {
        Activity seckill = runningSeckillToTheEnd("晨光牧场品牌秒杀 乳品低至7折");
        // The brand row shows its own price line.
        assertTrue(shown(seckill), shown(seckill).contains("#txt_title1 \"¥8.8\""));
        Member.tap(seckill, "晨光牧场品牌秒杀 乳品低至7折");
        Activity brand = Member.next();
        assertEquals(SeckillBrandActivity.class, brand.getClass());
        // The brand page shows only its brand's goods and counts down to the session's end.
        assertTrue(shown(brand), until(() -> shown(brand).contains("牛奶面包 400g") && shown(brand).contains("#txt_timedesc \"距结束\"")));
        assertTrue(shown(brand), shown(brand).contains("#txt_price \"￥10.50\"") && !shown(brand).contains("香蕉"));
        Member.tap(brand, "低脂牛奶 1L");
        // As on the take-up page, a goods tap passes its merchandise id to the detail screen.
        assertEquals("1000009", shadowOf(brand.getApplication()).getNextStartedActivity().getStringExtra(MerDetailActivity.KEY_MERCHANDISE_ID));
    }

    @Test
    public void aSwapCampaignsChooserAddsTheChosenGoodsAtItsSwapPriceToThePagesTotal() throws Exception {
        Member.signIn();
        // A cart worth 45.00 meets the campaign's threshold of 30, so the swap offer applies.
        Member.addToCart("1000007"); // 纯牛奶 45.00: the campaign's 乳品 threshold of 30 is met
        Activity page = Member.open(new Intent(RuntimeEnvironment.getApplication(), com.calmebex.market.common.marketing.activity.MarketingActivity.class)
                .putExtra(com.calmebex.market.common.marketing.activity.MarketingActivity.CAMP_SEQ_EXTRA, "camp3"));
        // The page total starts at the cart's ¥45.
        assertTrue(shown(page), until(() -> shown(page).contains("#tv_promote \"乳品满30元，加1元换购香蕉\"") && shown(page).contains("#marketing_total_price \"¥45\"")));
        page.findViewById(R.id.ll_get_promote_list).performClick();
        // The chooser is a dialog fragment shown asynchronously; the wait polls chooser until its
        // dialog is showing with the swap goods.
        assertTrue(until(() -> chooser(page) != null && Member.shown(chooser(page)).contains("香蕉 500g")));
        // The swap goods costs ¥1 in the chooser, and none of the two allowed picks are made yet.
        assertTrue(Member.shown(chooser(page)), Member.shown(chooser(page)).contains("#tv_price \"¥1\"") && Member.shown(chooser(page)).contains("已选0/2件"));
        ViewFinder.find(chooser(page), android.widget.CheckBox.class, "换购").performClick();
        chooser(page).findViewById(R.id.btn_ok).performClick();
        // The dialog closes and the total becomes ¥46, that is 45 plus the ¥1 swap price.
        assertTrue(shown(page), until(() -> chooser(page) == null && shown(page).contains("#marketing_total_price \"¥46\"")));
        Thread.sleep(600); // past the page's 500 ms click guard
        page.findViewById(R.id.ll_get_promote_list).performClick();
        // Reopening the chooser shows the earlier pick kept: 1 of 2.
        assertTrue(until(() -> chooser(page) != null && Member.shown(chooser(page)).contains("已选1/2件")));
        chooser(page).findViewById(R.id.btn_close).performClick();
        // The close button dismisses without changing picks; chooser returns null once the dialog
        // is gone.
        assertTrue(until(() -> chooser(page) == null));
    }

    /** The 换购 chooser's views while it shows, or null. */
    static View chooser(Activity page) {
        // Looks the fragment up by tag; the casts require the page to be a support
        // FragmentActivity and the fragment a support DialogFragment.
        android.support.v4.app.DialogFragment chooser = (android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) page)
                .getSupportFragmentManager().findFragmentByTag("ChoosePromotePurchaseFragment");
        // Returns null when the fragment is absent, has no dialog yet, or its dialog is hidden, so
        // callers can poll it with until.
        return chooser == null || chooser.getDialog() == null || !chooser.getDialog().isShowing() ? null : chooser.getDialog().getWindow().getDecorView();
    }

    /** Where the view is drawn on the screen. */
    static android.graphics.Rect drawn(View view) {
        int[] at = new int[2];
        // getLocationOnScreen fills x then y into the two-element array.
        view.getLocationOnScreen(at);
        // For example a view at (0, 100), 200 wide and 48 high, gives Rect(0, 100, 200, 148).
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void aFollowedShopsCardStaysWhiteAfterTheHomesSearchBarHasFadedOverItsBanner() throws Exception {
        Member.signIn();
        Activity home = Robolectric.buildActivity(com.calmebex.market.home.activity.MainActivity.class).setup().get();
        RecyclerView floors = ViewFinder.find(home.findViewById(R.id.prView), RecyclerView.class, null);
        // Waits until the home adapter is set and more than two floors are laid out, so there is
        // content to scroll.
        assertTrue(shown(home), until(() -> floors.getAdapter() instanceof com.calmebex.market.home.adapter.HomeAdapter && floors.getChildCount() > 2));
        // Scrolling 60 px over the banner makes the search bar's background partly see-through,
        // with alpha below 255.
        floors.scrollBy(0, 60);
        assertTrue("the bar is see-through over the banner", home.findViewById(R.id.home_searchbar).getBackground().getAlpha() < 255);
        Activity favourites = Member.open(new Intent(home, FavoriteActivity.class));
        Member.tap(favourites, "店铺");
        assertTrue(shown(favourites), until(() -> shown(favourites).contains("\"姑苏店\"")));
        View card = favourites.findViewById(R.id.ll_item_shop);
        // Colors are compared as hex strings so a failure prints readable values; the card must
        // stay opaque white despite the bar's fading.
        assertEquals(Integer.toHexString(android.graphics.Color.WHITE), Integer.toHexString(((android.graphics.drawable.ColorDrawable) card.getBackground()).getColor()));
    }

    @Test
    public void theScanLoginsPagesShowTheirPictureWordsAndButtonsInTheMiddle() throws Exception {
        Member.signIn();
        // Same code extraction as the scan test above, this time already signed in, so the scan
        // goes straight to the confirm page.
        String page = new java.util.Scanner(new URL("http://member-app.dev1.shop.example:8080/page/scanlogin").openStream(), "UTF-8").useDelimiter("\\A").next();
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("http://\\S+/scanlogin\\?code=\\w+").matcher(page);
        assertTrue(page, code.find());
        com.calmebex.market.common.codeScan.activity.CodeScanActivity scanner = Robolectric.buildActivity(com.calmebex.market.common.codeScan.activity.CodeScanActivity.class).setup().get();
        scanner.onScanQRCodeSuccess(code.group());
        assertTrue(until(() -> shadowOf(scanner).peekNextStartedActivity() != null));
        Activity confirm = Member.next();
        android.graphics.Rect screen = drawn(confirm.getWindow().getDecorView());
        android.graphics.Rect login = drawn(confirm.findViewById(R.id.btn_login));
        android.graphics.Rect cancel = drawn(confirm.findViewById(R.id.btn_cancel));
        // density converts dp to px; at density 2, the 40 dp minimum below is 80 px.
        float dp = confirm.getResources().getDisplayMetrics().density;
        assertTrue(login + " " + cancel, login.height() >= 40 * dp && cancel.height() >= 40 * dp && cancel.top >= login.bottom
                && login.centerX() == screen.centerX() && login.top > screen.height() / 4);
        Member.tap(confirm, "确认登录");
        assertTrue(until(confirm::isFinishing));
        // Takes the home intent off the confirm page's queue before the next scan.
        shadowOf(confirm).getNextStartedActivity(); // the home
        scanner.onScanQRCodeSuccess(code.group()); // used: the expired page
        assertTrue(until(() -> shadowOf(scanner).peekNextStartedActivity() != null));
        Activity expired = Member.next();
        View expiry = expired.findViewById(R.id.layout_expire);
        TextView why = ViewFinder.find(expiry, TextView.class, "二维码失效");
        // isShown requires the view and all its ancestors to be visible.
        assertTrue(shown(expired), why != null && why.isShown());
        android.graphics.Rect picture = drawn(ViewFinder.find(expiry, android.widget.ImageView.class, null));
        // The picture is centered and at least 100 dp tall; the text sits below it and above the
        // rescan button.
        assertTrue(picture + " " + drawn(why), picture.centerX() == screen.centerX() && picture.height() >= 100 * dp
                && drawn(why).top >= picture.bottom && drawn(why).bottom < drawn(expired.findViewById(R.id.btn_rescan)).top);
    }

    @Test
    public void theForgottenPasswordsCodePageHasItsTitleBarOnTopAndItsCountdownBesideTheField() throws Exception {
        Activity reset = Member.open(new Intent(RuntimeEnvironment.getApplication(), com.calmebex.market.account.auth.activity.ResetPwdActivity.class));
        ((TextView) reset.findViewById(R.id.username)).setText("13800000001");
        // Next step asks for a code and starts the code page asynchronously.
        reset.findViewById(R.id.next_step).performClick();
        assertTrue(until(() -> shadowOf(reset.getApplication()).peekNextStartedActivity() != null));
        Activity code = Member.next();
        android.graphics.Rect title = drawn(code.findViewById(R.id.title)), field = drawn(code.findViewById(R.id.auth_code));
        android.graphics.Rect countdown = drawn(code.findViewById(R.id.retrieve_auth_code)), next = drawn(code.findViewById(R.id.next_step));
        // The back button and the title share their top edge, so the title bar is one row.
        assertEquals(drawn(code.findViewById(R.id.back)).top, title.top);
        // Title above the account line, countdown to the right of the code field and vertically
        // centered on it, next-step below the field, and the call-me row below next-step.
        assertTrue(title + " " + field + " " + countdown + " " + next, title.bottom <= drawn(code.findViewById(R.id.tv_account)).top
                && countdown.left >= field.right && countdown.centerY() == field.centerY() && next.top > field.bottom
                && drawn(code.findViewById(R.id.ll_psw_call_me)).top >= next.bottom);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the fonts' real line heights
    public void aMarketingPagesHeaderStandsInBarsItsGoodsShowTheirPicturesAndItsSwapBarShowsWhole() throws Exception {
        Activity page = Member.open(new Intent(RuntimeEnvironment.getApplication(), com.calmebex.market.common.marketing.activity.MarketingActivity.class)
                .putExtra(com.calmebex.market.common.marketing.activity.MarketingActivity.CAMP_SEQ_EXTRA, "camp3"));
        assertTrue(shown(page), until(() -> shown(page).contains("#tv_promote \"乳品满30元，加1元换购香蕉\"") && shown(page).contains("纯牛奶")));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.marketing_listview);
        // Child 0 is the header and child 1 the content row; this holds only while the list is
        // freshly laid out at its top.
        View header = list.getChildAt(0), content = list.getChildAt(1);
        // Back and share sit on one line in the header.
        assertEquals(drawn(header.findViewById(R.id.tv_back)).centerY(), drawn(header.findViewById(R.id.tv_share)).centerY());
        assertEquals(drawn(content.findViewById(R.id.content_mid_start_time)).centerY(), drawn(content.findViewById(R.id.content_mid_end_time)).centerY());
        View goods = ViewFinder.find(list, TextView.class, "纯牛奶 250ml*12");
        // Climbs to the list's direct child, the goods' whole item, which holds its picture.
        while (goods.getParent() != list) {
            goods = (View) goods.getParent();
        }
        assertTrue(drawn(goods.findViewById(R.id.iv_pic)).height() > 0);
        TextView promote = (TextView) page.findViewById(R.id.tv_promote);
        android.graphics.Rect glyphs = new android.graphics.Rect();
        // getTextBounds gives the glyph box relative to the baseline's origin, so its top is
        // negative for glyphs above the baseline.
        promote.getPaint().getTextBounds(promote.getText().toString(), 0, promote.length(), glyphs);
        // Moves the box to screen coordinates: the view's left plus its left padding, and its top
        // plus its baseline.
        glyphs.offset(drawn(promote).left + promote.getTotalPaddingLeft(), drawn(promote).top + promote.getBaseline());
        for (View around = promote; around.getParent() instanceof View; around = (View) around.getParent()) {
            // Every ancestor's drawn box must contain the glyphs, so no parent clips the text.
            assertTrue(around.getParent() + " cuts the 换购 bar's words " + glyphs, drawn((View) around.getParent()).contains(glyphs));
        }
    }

    @Test
    public void aMarketingPagesTitleAndSortRowStandAtTheTopPastItsHeaderAndGoBackAtTheTop() throws Exception {
        Activity page = Member.open(new Intent(RuntimeEnvironment.getApplication(), com.calmebex.market.common.marketing.activity.MarketingActivity.class)
                .putExtra(com.calmebex.market.common.marketing.activity.MarketingActivity.CAMP_SEQ_EXTRA, "camp2"));
        assertTrue(shown(page), until(() -> shown(page).contains("矿泉水")));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.marketing_listview);
        View title = page.findViewById(R.id.layout_marketing_title), sort = page.findViewById(R.id.layout_marketing_sort);
        // 30 steps of 40 px move 1200 px down, past the header.
        for (int i = 0; i < 30; i++) {
            list.scrollBy(0, 40); // past the header, then a little back
        }
        list.scrollBy(0, -40);
        // Idling runs the posted updates that pin the title and sort row.
        shadowOf(Looper.getMainLooper()).idle();
        // Once past the header, the title is pinned to the list's top and the sort row sits right
        // under it.
        assertTrue(drawn(title) + " " + drawn(sort), title.isShown() && sort.isShown() && drawn(title).top == drawn(list).top && drawn(sort).top == drawn(title).bottom);
        // Scrolls up in 40 px steps until the list cannot move further up; at the top the sort row
        // is hidden again.
        while (list.canScrollVertically(-1)) {
            list.scrollBy(0, -40);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sort.isShown());
        // Scrolling down past the header once more brings the pinned sort row back.
        list.scrollBy(0, 1200);
        list.scrollBy(0, -40);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sort.isShown());
        ((View) ViewFinder.find(sort, TextView.class, "价格").getParent()).performClick();
        // The (?s) flag lets .* span lines, so the regex checks the three oils appear in this
        // order, dearest first.
        assertTrue(shown(page), until(() -> shown(page).matches("(?s).*花生油 5L.*橄榄油 1L.*菜籽油 5L.*"))); // dearest first
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the words' real sizes
    public void aFastCampaignsTitleRowStandsAsABarWithBackTheStoreAndShareAndItsNameInABar() throws Exception {
        // Sets the fast-delivery address first, so the fast campaign page loads with a store for
        // that location.
        fastToTheMembersAddress();
        Activity page = Member.open(new Intent(RuntimeEnvironment.getApplication(), com.calmebex.market.common.marketing.activity.MarketingActivity.class)
                .putExtra(com.calmebex.market.common.marketing.activity.MarketingActivity.CAMP_SEQ_EXTRA, "camp1")
                .putExtra(com.calmebex.market.common.marketing.activity.MarketingActivity.IS_FAST_EXTRA, true));
        assertTrue(shown(page), until(() -> shown(page).contains("纯牛奶")));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.marketing_listview);
        View head = list.getChildAt(0), store = head.findViewById(R.id.tv_title);
        android.graphics.Rect bar = drawn(head), back = drawn(head.findViewById(R.id.tv_back)), share = drawn(head.findViewById(R.id.tv_share));
        float dp = page.getResources().getDisplayMetrics().density;
        assertEquals("徐汇店", ((TextView) store).getText().toString());
        // The header bar is 48 dp high, rounded to px (72 px at density 1.5); back and share sit
        // at its edges, centered vertically, with the store title between them.
        assertTrue(bar + " " + back + " " + drawn(store) + " " + share, bar.height() == Math.round(48 * dp) && back.left == bar.left && share.right == bar.right
                && back.centerY() == bar.centerY() && share.centerY() == bar.centerY() && bar.contains(drawn(store))
                && drawn(store).left >= back.right && drawn(store).right <= share.left);
        View name = ViewFinder.find(list, TextView.class, "乳品节");
        // The campaign name is indented 12 dp from its parent's left, which is 24 px at density 2.
        assertEquals(drawn((View) name.getParent()).left + Math.round(12 * dp), drawn(name).left);
    }

    @Test
    public void theTreasureBoxShowsTheIconsWithTheirWords() throws Exception {
        Activity box = Robolectric.buildActivity(TreasureBoxActivity.class).setup().get();
        assertTrue(shown(box), until(() -> shown(box).contains("#tv_treasure_title")));
        // With no banner data the banner layout is gone, not just empty.
        assertEquals(View.GONE, box.findViewById(R.id.layout_treasure_banner).getVisibility());
        RecyclerView icons = (RecyclerView) box.findViewById(R.id.rv_treasure_list);
        // A positive height and as many children as items show that every icon is laid out, none
        // clipped away.
        assertTrue(icons.getHeight() > 0 && icons.getAdapter().getItemCount() == icons.getChildCount());
    }

    /** Signed in, the member's new address (漕溪北路1号, where 徐汇店 delivers) picked as the 秒送 location. */
    static void fastToTheMembersAddress() throws Exception {
        // Signs in before adding the address, since the address belongs to the signed-in member.
        Member.signIn();
        Member.addAddress("张小明");
        Member.deliverFastTo(null, "上海市 上海 徐汇区 漕溪北路1号 "); // 徐汇店 delivers there
    }

    @Test
    public void theFastHomesGoodsBlocksShowTheirCategoryPictureAndTheirGoodsSideBySideWithACartButton() throws Exception {
        fastToTheMembersAddress();
        Activity home = Member.open(new Intent(RuntimeEnvironment.getApplication(), MainFastMatchActivity.class));
        // The grid is looked up inside the condition because it may not exist until the blocks
        // load.
        assertTrue(shown(home), until(() -> home.findViewById(R.id.category_content) != null && ((android.widget.GridView) home.findViewById(R.id.category_content)).getChildCount() > 1));
        android.widget.GridView grid = (android.widget.GridView) home.findViewById(R.id.category_content);
        View first = grid.getChildAt(0), second = grid.getChildAt(1), last = grid.getChildAt(grid.getChildCount() - 1);
        View cart = first.findViewById(R.id.iv_add_cart);
        float dp = home.getResources().getDisplayMetrics().density;
        // The category picture is taller than 40 dp, the grid has several columns, the second cell
        // sits to the right on the same row, the last cell lies inside the grid, and the cart icon
        // has a picture, is over 16 dp tall and lies inside its cell.
        assertTrue(drawn(((View) grid.getParent()).findViewById(R.id.category_ad)) + " " + drawn(first) + " " + drawn(second) + " " + drawn(cart),
                ((View) grid.getParent()).findViewById(R.id.category_ad).getHeight() > 40 * dp && grid.getNumColumns() > 1
                && drawn(second).top == drawn(first).top && drawn(second).left >= drawn(first).right && drawn(grid).contains(drawn(last))
                && ((android.widget.ImageView) cart).getDrawable() != null && cart.getHeight() > 16 * dp && drawn(first).contains(drawn(cart)));
    }

    @Test
    public void aFastHomeCellOfAGoodsWithoutAMarketPriceShowsNoStruckThroughMarketPrice() throws Exception {
        fastToTheMembersAddress();
        Activity home = Member.open(new Intent(RuntimeEnvironment.getApplication(), MainFastMatchActivity.class));
        RecyclerView blocks = (RecyclerView) home.findViewById(R.id.rtfn_recylerview);
        // The lambda scrolls 300 px on every poll, so the list keeps moving down until the wanted
        // cell is bound.
        assertTrue(shown(home), until(() -> {
            blocks.scrollBy(0, 300); // down to the 数码通讯 block
            return ViewFinder.find(blocks, TextView.class, "中国移动 手机号卡") != null; // 1000022, marketPrice 0
        }));
        View cell = ViewFinder.find(blocks, TextView.class, "中国移动 手机号卡");
        // findViewById searches a view and its descendants, so the climb stops at the first
        // ancestor that holds the market-price view.
        while (cell.findViewById(R.id.right_tv_price_ref) == null) {
            cell = (View) cell.getParent();
        }
        // A goods whose market price is 0 must not show the struck-through price; isShown is false
        // if the view or any ancestor is hidden.
        assertFalse(shown(home), cell.findViewById(R.id.right_tv_price_ref).isShown());
    }
}
