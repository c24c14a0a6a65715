/*
 * Covers the scan history screen backed by the stored scan records. The store is cleared, one text
 * scan and one product scan are added, and both must be listed. Tapping the product entry must
 * send its code to the scan lookup on the local server; with an answer of isToDetail 1 and one
 * good, the product detail screen must start with that good's id. Confirming the clear-all dialog
 * must then empty the adapter, hide the list and the clear button, and show the empty layout.
 */
package com.calmebex.market.common.codeScan.activity;

import static com.calmebex.market.ViewFinder.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.storage.ScanHistoryManager;
import com.calmebex.market.storage.bean.TBScanHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Scan history: a stored scan is looked up again when tapped; clearing all empties the page. */
@RunWith(RobolectricTestRunner.class)
public class ScanHistoryActivityTest {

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
    public void aTappedScanOpensTheAnsweredProductAndClearingEmptiesThePage() {
        // The store is emptied first so the expected count of 2 covers only the two records added
        // here.
        ScanHistoryManager.getInstance().deleteAllScanHistory();
        ScanHistoryManager.getInstance().addTextScanHistory("hello");
        ScanHistoryManager.getInstance().addProductScanHistory("6901234567890", "鲜牛奶", "");
        ScanHistoryActivity activity = Robolectric.buildActivity(ScanHistoryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_history);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        server.answer("scanUrl", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"type\":2,\"isToDetail\":1,"
                + "\"content\":\"6901234567890\",\"goodsList\":[{\"sm_seq\":\"M77\",\"sm_name\":\"鲜牛奶\"}]}}");
        // The adapter's order is not assumed: index 0 is used only if it holds the product's code,
        // otherwise index 1.
        int product = "6901234567890".equals(((TBScanHistory) list.getAdapter().getItem(0)).getContent()) ? 0 : 1;
        shadowOf(list).performItemClick(product);
        server.waitFor("scanUrl");
        // The sent body doubles as the failure message.
        assertTrue(server.sent("scanUrl"), server.sent("scanUrl").contains("\"content\":\"6901234567890\""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("M77", next.getStringExtra(MerDetailActivity.KEY_MERCHANDISE_ID));

        // Found by its title-right string anywhere in the window's decor view, since it is
        // searched for outside the list.
        View clear = find(activity.getWindow().getDecorView(), TextView.class,
                activity.getString(R.string.rtfn_scan_history_title_right));
        clear.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals(View.GONE, clear.getVisibility());
    }
}
