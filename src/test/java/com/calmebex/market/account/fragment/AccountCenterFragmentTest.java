/*
 * Opens the main screen on its account-centre tab for a logged-in member, against a local account
 * server that answers the member-index request. It then finds the centre fragment and checks that
 * the request carried the login token. It also checks that the answered name, collection counts,
 * signed-in label and content sections are shown.
 */
package com.calmebex.market.account.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.home.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterFragmentTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCentreShowsTheAnsweredMemberInfo() {
        // Logs in with token t9 before the screen opens; the member-index request is checked below
        // for that token.
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
        // Expected on screen: mem_name becomes the user name, itemCount 7 and mallCount 2 become
        // the goods and shop collection counts, and isSigned 1 becomes the signed-in label.
        server.answer("miscMemberindex", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{"
                + "\"userInfo\":{\"mem_name\":\"Anna\",\"issetPassword\":1},"
                + "\"head\":{\"allScore\":120,\"itemCount\":7,\"mallCount\":2,\"isSigned\":1},"
                + "\"orderSummary\":[{\"orderType\":2,\"count\":3}]}}");
        Intent intent = new Intent(FNApplication.getContext(), MainActivity.class).putExtra("flag", MainActivity.FLAG_CENTER);
        // the centre tab is chosen as MainActivity.startCenter does: a new intent to the running main screen
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.newIntent(intent);
        MainActivity main = controller.get();
        server.waitFor("miscMemberindex");

        AccountCenterFragment centre = null;
        // The last AccountCenterFragment held by the manager is used; if none is there, centre
        // stays null and getView fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountCenterFragment) {
                centre = (AccountCenterFragment) f;
            }
        }
        View root = centre.getView();
        assertTrue(server.sent("miscMemberindex"), server.sent("miscMemberindex").contains("\"token\":\"t9\""));
        assertEquals("Anna", ((TextView) root.findViewById(R.id.user_name)).getText().toString());
        // The login and register block is hidden once member info is shown.
        assertEquals(View.GONE, root.findViewById(R.id.layout_user_login_reg).getVisibility());
        assertEquals("7", ((TextView) root.findViewById(R.id.tv_product_collection_count)).getText().toString());
        assertEquals("2", ((TextView) root.findViewById(R.id.tv_shop_collection_count)).getText().toString());
        // isSigned 1 shows the label 已签到.
        assertEquals("已签到", ((TextView) root.findViewById(R.id.sign_text)).getText().toString());
        assertTrue("the order and asset sections", ((android.view.ViewGroup) root.findViewById(R.id.ll_center_content)).getChildCount() > 0);
    }
}
