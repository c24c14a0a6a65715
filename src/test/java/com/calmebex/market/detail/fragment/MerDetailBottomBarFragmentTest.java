/*
 * Builds a MerDetailModel by hand with plain goods 1000001 (saleType 0), attaches
 * MerDetailBottomBarFragment and shows those goods, then switches to goods 1000002 with saleType
 * 12 and clicks the add button. No member is signed in, so a click that acts on the new goods
 * starts LoginActivity for result with request code 165. setData comes before the fragment is
 * added, and commitNow makes the views exist before showMerchandise and the click.
 */
package com.calmebex.market.detail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.detail.model.MerDetailModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The detail's bottom bar: after the goods shown change (a spec picked), its add button acts for the goods now shown. */
@RunWith(RobolectricTestRunner.class)
public class MerDetailBottomBarFragmentTest {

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
    public void afterTheGoodsChangeTheAddButtonActsForTheNewGoods() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(View.generateViewId());
        activity.setContentView(frame);
        MerDetailModel model = new MerDetailModel();
        model.setCacheKey("bar-test");
        // Index 0 here matches the 0 passed to setData, so the bar reads the goods just fed.
        model.feedBody(0, goods("1000001", 0, "加入购物车"));
        MerDetailBottomBarFragment bar = new MerDetailBottomBarFragment();
        bar.setData(model, 0);
        activity.getSupportFragmentManager().beginTransaction().add(frame.getId(), bar).commitNow();
        // Shows the first goods, so the later update has something to replace.
        bar.showMerchandise("1000001", "");

        bar.updateMerchandise(goods("1000002", 12, "立即兑换")); // a voucher goods: confirmed after signing in
        // The click goes through the activity's view, which the fragment's layout put there.
        activity.findViewById(R.id.tv_add_shopcart).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // The request code the bar uses when it sends the member to sign in.
        assertEquals(165, started.requestCode);
    }

    /**
     * Fills only what the bar reads in this test: the sequence, the sale type and its label.
     */
    private static Merchandise goods(String smSeq, int saleType, String saleTypeName) {
        MerchandiseDetail detail = new MerchandiseDetail();
        detail.setSm_seq(smSeq);
        detail.setSaleType(saleType);
        detail.setSaleTypeName(saleTypeName);
        Merchandise merchandise = new Merchandise();
        merchandise.setProductDetail(detail);
        return merchandise;
    }
}
