/*
 * Runs member-centre screens inside the whole app with StartApp.run. It starts a screen from an
 * intent, appends a text dump of what the screen shows to out and returns the activities it
 * opened. FreshMember signs the member in and makes direct server calls to set up data beforehand.
 * The tests click through coupons, signing out, the balance list, the about links, the password
 * prompt after a texted-code login and writing a review with pictures. They then check the dump,
 * the started intents and the session.
 */
package com.rt.market.fresh.center.activity;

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
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.host.StartApp;
import com.rt.market.fresh.FreshMember;
import com.rt.market.fresh.common.AppSession;

import java.time.Duration;
import java.util.List;

import lib.res.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The member centre's jobs, run from the start on the server stand-in with the data's member signed in. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class CenterJobsHostTest {

    /**
     * Returns the activities opened; the screen's text is appended to out.
     */
    private static List<Activity> start(Class<?> screen, StringBuilder out) throws Exception {
        return StartApp.run(new Intent(RuntimeEnvironment.getApplication(), screen), out);
    }

    /**
     * Each tenth moves the main looper's clock on by 100 ms and also sleeps 100 ms of real time.
     * This lets work on other threads post back, and the posted work is run on the next pass.
     */
    private static void idle(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void theCouponListShowsTheMembersCouponsWithTheirPictures() throws Exception {
        FreshMember.signIn();
        StringBuilder out = new StringBuilder();
        start(CouponActivity.class, out);
        // Texts appear in the dump in quotes, so both coupon titles and the unused tab with its
        // count of 2 are matched as whole texts.
        assertTrue(out.toString(), out.toString().contains("\"满100减10\"") && out.toString().contains("\"满50减5\""));
        assertTrue(out.toString(), out.toString().contains("\"未使用(2)\""));
        // The empty-list message must not be shown while the member has coupons.
        assertFalse(out.toString(), out.toString().contains("暂无可用的优惠券"));
    }

    @Test
    public void signingOutEndsTheSessionAndOpensTheCentre() throws Exception {
        FreshMember.signIn();
        StringBuilder out = new StringBuilder();
        Activity setting = start(SettingActivity.class, out).get(0);
        // Signing out asks for confirmation in a dialog, and its positive button confirms.
        setting.findViewById(R.id.tv_login_out).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Polls for up to 50 tenths, about five seconds, stopping as soon as the screen is
        // finishing.
        for (int i = 0; i < 50 && !setting.isFinishing(); i++) {
            idle(1);
        }
        assertTrue(setting.isFinishing());
        assertFalse(AppSession.getInstance().isLogin());
        assertEquals("com.rt.market.fresh.home.activity.MainActivity", shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardChargeIsListedAsATopUpWhichOpensNoWithdrawal() throws Exception {
        FreshMember.signIn();
        // Charging a card first gives the balance list a top-up entry to show.
        FreshMember.call("cardCardRecharge", "voucherId", "8800000001");
        StringBuilder out = new StringBuilder();
        Activity balance = start(BalanceActivity.class, out).get(0);
        assertTrue(out.toString(), out.toString().contains("\"余额充值\""));
        ((View) balance.findViewById(R.id.tv_bd_operation).getParent()).performClick();
        // Clicking the top-up row, the parent of its operation text, must start nothing.
        assertEquals(null, shadowOf(balance).getNextStartedActivity());
        button(balance, "提款").performClick();
        // The withdraw page opens only after a server round trip, so the test waits up to about
        // five seconds for a started activity.
        for (int i = 0; i < 50 && shadowOf(balance).peekNextStartedActivity() == null; i++) {
            idle(1);
        }
        // The URL is fetched, and its page must carry the withdrawal title.
        assertTrue(page(shadowOf(balance).getNextStartedActivity().getStringExtra("URL")).contains("<title>余额提现</title>"));
    }

    @Test
    public void thePagesThatTheConfigurationNamesAreServedWithTheirTitles() throws Exception {
        StringBuilder out = new StringBuilder();
        // No sign-in is done here. Each row's URL must lead to a page with its own title.
        Activity about = start(AboutActivity.class, out).get(0);
        about.findViewById(R.id.rl_about_calmebex).performClick();
        assertTrue(page(shadowOf(about).getNextStartedActivity().getStringExtra("URL")).contains("<title>公司介绍</title>"));
        about.findViewById(R.id.rl_about_merchants).performClick();
        assertTrue(page(shadowOf(about).getNextStartedActivity().getStringExtra("URL")).contains("<title>商家入驻</title>"));
    }

    @Test
    public void aMemberSignedInByATextedCodeIsAskedToSetALoginPassword() throws Exception {
        FreshMember.signIn();
        // A code is sent to the phone, then login uses it with isFromReg 2, and the returned token
        // becomes the session's token.
        FreshMember.call("getPhoneCode", "phone", "13900000009");
        AppSession.getInstance().setToken(FreshMember.call("login", "username", "13900000009", "isFromReg", "2",
                "phoneLoginCaptcha", FreshMember.authCode("13900000009")).getString("token"));
        StringBuilder out = new StringBuilder();
        // The main screen opens on its centre tab, where the missing-password tip is expected.
        Activity main = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), com.rt.market.fresh.home.activity.MainActivity.class)
                .putExtra(com.rt.market.fresh.home.activity.MainActivity.EXTRA_TAB_INDEX, com.rt.market.fresh.home.activity.MainActivity.TAB_CENTER), out).get(0);
        assertTrue(out.toString(), out.toString().contains("您还没有登录密码"));
        main.findViewById(R.id.fl_center_tips_pwd).performClick();
        assertEquals(com.rt.market.fresh.account.activity.SetLoginPwdActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the whole body at url as UTF-8. try-with-resources closes the stream even if reading
     * fails.
     */
    private static String page(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * Scans every touchable view of the window for a TextView whose text equals word. If several
     * match, the last one wins; null is returned when none does.
     */
    private static View button(Activity screen, String word) {
        View found = null;
        for (View v : screen.getWindow().getDecorView().getTouchables()) {
            found = v instanceof TextView && word.equals(((TextView) v).getText().toString()) ? v : found;
        }
        return found;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the big picture decodes the file
    public void theDataOrdersDeliveredOrderIsCommentedOnWithAPictureAndItsCommentsShow() throws Exception {
        FreshMember.signIn();
        com.calmebex.market.host.Member.album(2);
        StringBuilder out = new StringBuilder();
        Activity list = start(CommentListActivity.class, out).get(0);
        // The delivered order's row shows the refund and after-sale text in tv_to_comment.
        assertTrue(out.toString(), out.toString().contains("#tv_to_comment \"退款/售后\""));
        button(list, "去评价").performClick();
        Activity edit = StartApp.run(shadowOf(list).getNextStartedActivity(), out).get(0);
        // The form's first row holds the review's text box as child 2 and the picture strip inside
        // child 3.
        RecyclerView rows = (RecyclerView) edit.findViewById(R.id.rv_comment_edit);
        ((EditText) ((ViewGroup) rows.getChildAt(0)).getChildAt(2)).setText("很新鲜");
        ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(3)).getChildAt(0);
        strip.getChildAt(0).performClick(); // + opens the album: two square pictures with their ticks under a bar of back, the count and 完成
        Intent asked = shadowOf(edit).getNextStartedActivity();
        Activity album = com.calmebex.market.host.Member.open(asked);
        ViewGroup grid = (ViewGroup) album.findViewById(R.id.img_grid);
        View back = album.findViewById(R.id.back);
        TextView count = (TextView) album.findViewById(R.id.num), done = (TextView) album.findViewById(R.id.title_right);
        float dp = album.getResources().getDisplayMetrics().density;
        assertTrue(back + " " + count.getHeight() + " " + done.getText(), back.isShown() && back instanceof TextView && ((TextView) back).getCompoundDrawables()[0] != null && count.isShown() && count.getHeight() > 0
                && "完成".contentEquals(done.getText()) && done.isShown() && grid.getTop() >= done.getBottom() && done.getBottom() >= 40 * dp);
        // Grid children 1 and 2 are the two pictures; child 0 is skipped.
        for (int i = 1; i <= 2; i++) {
            View picture = grid.getChildAt(i).findViewById(R.id.id_item_image), tick = grid.getChildAt(i).findViewById(R.id.id_item_select);
            // Each picture must be square and at least 80 dp wide, with a visible tick whose
            // bottom lies inside the picture.
            assertTrue(picture.getWidth() + "x" + picture.getHeight() + " " + tick.getHeight(), picture.getWidth() == picture.getHeight() && picture.getWidth() >= 80 * dp
                    && tick.isShown() && tick.getHeight() > 0 && tick.getBottom() <= picture.getBottom());
            picture.performClick();
        }
        // Ticking both pictures sets the count to 2.
        assertEquals("2", count.getText().toString());
        done.performClick();
        // The album's result is handed to the form by hand, together with the request intent it
        // answers.
        shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        idle(10);
        strip = (ViewGroup) ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(3)).getChildAt(0);
        assertEquals(3, strip.getChildCount()); // the pictures' thumbnails and +
        // Clicking the first thumbnail opens the big-picture viewer.
        strip.getChildAt(0).performClick();
        asked = shadowOf(edit).getNextStartedActivity();
        Activity big = com.calmebex.market.host.Member.open(asked);
        assertEquals(BrowseBigImageActivity.class, big.getClass());
        big.findViewById(R.id.tv_del).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick(); // 删除
        big.findViewById(R.id.img_back).performClick(); // one picture is left to browse
        android.os.Parcel sent = android.os.Parcel.obtain(); // the result's lists reach the form as copies, as on a phone
        shadowOf(big).getResultIntent().writeToParcel(sent, 0);
        sent.setDataPosition(0);
        shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, Intent.CREATOR.createFromParcel(sent));
        idle(10);
        strip = (ViewGroup) ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(3)).getChildAt(0);
        // After one deletion the strip holds one thumbnail and the + button.
        assertEquals(2, strip.getChildCount());
        button(edit, "提交评价").performClick();
        // After submitting, the test waits up to about five seconds for the next screen to start.
        for (int i = 0; i < 50 && shadowOf(edit).peekNextStartedActivity() == null; i++) {
            idle(1);
        }
        // out is emptied so that the dump starts with the next screen's heading.
        out.setLength(0);
        StartApp.run(shadowOf(edit).getNextStartedActivity(), out);
        assertTrue(out.toString(), out.toString().startsWith("== " + CommentSubmitSuccessActivity.class.getName()));
        out.setLength(0);
        // The order's comment detail must show the review text typed above.
        StartApp.run(new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class).putExtra("orderId", "261208100051"), out);
        assertTrue(out.toString(), out.toString().contains("很新鲜"));
    }
}
