/*
 * Tests PermissionSetActivity's switches, which are stored through DialogHelper and shown again by
 * a new instance of the screen, and FootprintSimilarListActivity's list of similar goods. The
 * permission test needs no server. The similar-goods test starts its own AccountServer and opens
 * the screen twice, once with a list answer and once with an error answer.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.utils.DialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's own permission switches (PermissionSetActivity, from MoreActivity) and a product's similar goods (FootprintSimilarListActivity). */
@RunWith(RobolectricTestRunner.class)
public class PermissionAndSimilarTest {

    @Test
    public void aTurnedSwitchIsKeptAndShownNextTime() {
        PermissionSetActivity activity = Robolectric.buildActivity(PermissionSetActivity.class).setup().get();
        CompoundButton camera = (CompoundButton) activity.findViewById(R.id.tb_camera);
        // The camera switch must start off; the rest of the test relies on that.
        assertFalse(camera.isChecked());
        camera.performClick();
        // One click stores the camera permission, while the location permission stays off.
        assertTrue(DialogHelper.getInstance().getCameraPermission(activity));
        assertFalse("the others are left", DialogHelper.getInstance().getLocationPermission(activity));

        // A fresh instance shows only what was stored, so a checked switch here proves the setting
        // was kept.
        PermissionSetActivity again = Robolectric.buildActivity(PermissionSetActivity.class).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.tb_camera)).isChecked());
        ((CompoundButton) again.findViewById(R.id.tb_camera)).performClick();
        // The second click turns the stored value back off.
        assertFalse(DialogHelper.getInstance().getCameraPermission(again));
    }

    /**
     * Queues the answer, builds the screen with "sm_seq" S9, waits for the request and checks that
     * it named S9; the answer must be queued first because setup sends the request.
     */
    private FootprintSimilarListActivity openSimilar(AccountServer server, String answer) {
        server.answer("bigDataCartsimilaritems", answer);
        FootprintSimilarListActivity activity = Robolectric.buildActivity(FootprintSimilarListActivity.class,
                new Intent().putExtra("sm_seq", "S9")).setup().get();
        server.waitFor("bigDataCartsimilaritems");
        assertTrue(server.sent("bigDataCartsimilaritems").contains("S9"));
        return activity;
    }

    @Test
    public void theSimilarGoodsOfAProductAreListedOrNoneShown() throws Exception {
        // Only this test needs a server, so it is started here and stopped in the finally block
        // even when an assert fails.
        AccountServer server = new AccountServer().start();
        try {
            FootprintSimilarListActivity activity = openSimilar(server, "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"picUrlBase\":\"\","
                    + "\"recommendList\":[{\"keyword\":\"fruit\",\"MerchandiseList\":[{\"sm_seq\":\"S10\",\"sm_name\":\"Green apples\",\"sm_pic\":\"a.jpg\"}]}]}}");
            ListView list = ViewFinder.laidOut((ListView) activity.findViewById(R.id.lv_similar));
            assertTrue(TestShopServer.texts(list), TestShopServer.texts(list).contains("Green apples"));
            assertEquals(View.GONE, activity.findViewById(R.id.layout_no_data).getVisibility());

            // The same server serves a second screen; errorCode 700 with an empty body should
            // leave layout_no_data visible.
            FootprintSimilarListActivity none = openSimilar(server, "{\"errorCode\":700,\"errorDesc\":\"none\",\"body\":{}}");
            assertEquals(View.VISIBLE, none.findViewById(R.id.layout_no_data).getVisibility());
        } finally {
            server.stop();
        }
    }
}
