/*
 * Runs the brand filter against a local test server, with a search body set on the shared
 * SearchList holder. Each test launches the filter through launchForResult from a plain activity,
 * builds the filter from the intent that was started, waits for the brand request, then presses OK
 * and reads the result. The first test checks the request's parameters and that a tapped brand
 * joins the one chosen before. The second checks that an empty brand list hands back no brands,
 * even though one was chosen before.
 */
package com.calmebex.market.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;
import com.calmebex.market.search.bean.RespGetSMbyKeyOrCategory;
import com.calmebex.market.search.model.SearchList;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The brand filter of a search: it lists the category's brands, keeps the ones chosen before and hands back the choice. */
@RunWith(RobolectricTestRunner.class)
public class BrandFilterActivityTest {

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShopServer.start();
        RespGetSMbyKeyOrCategory searched = new RespGetSMbyKeyOrCategory();   // the search the filter belongs to
        // B0 is expected to go out as av_seq in the brand request.
        searched.setBrandSeq("B0");
        SearchList.oneInstance().setBody(searched);
    }

    @After
    public void tearDown() {
        // Clears the singleton's body so this search does not carry over into other tests.
        SearchList.oneInstance().setBody(null);
        server.stop();
    }

    @Test
    public void theTappedAndTheEarlierBrandsAreHandedBack() {
        server.answer("merchandiseGetScreeningBrand", "{\"memrchlist\":[{\"list_name\":\"A\",\"list\":["
                + "{\"av_seq\":\"AV1\",\"av_name\":\"Apple\"},{\"av_seq\":\"AV2\",\"av_name\":\"Avocado\"},{\"av_seq\":\"AV3\",\"av_name\":\"Acme\"}]}]}");
        Activity search = Robolectric.buildActivity(Activity.class).setup().get();
        // AV2 is the earlier choice, SI1 is expected to go out as si_seq, and 7 is the request
        // code.
        BrandFilterActivity.launchForResult(search, new ArrayList<String>(Arrays.asList("AV2")), "SI1", 7);
        // Building the filter from the intent launchForResult started tests the extras it packs,
        // not a hand-made intent.
        Intent intent = shadowOf(search).getNextStartedActivityForResult().intent;
        BrandFilterActivity activity = Robolectric.buildActivity(BrandFilterActivity.class, intent).setup().get();
        server.waitFor("merchandiseGetScreeningBrand", 1);
        // The first recorded call must carry si_seq from the launch and av_seq from the search
        // body.
        String asked = server.calls("merchandiseGetScreeningBrand").get(0);
        assertTrue(asked, asked.contains("si_seq=SI1") && asked.contains("av_seq=B0"));

        // The sticky-header view wraps a plain ListView, and item clicks are simulated on that
        // inner list.
        ListView list = ((StickyListHeadersListView) activity.findViewById(R.id.lv_brand_list)).getWrappedList();
        shadowOf(list).performItemClick(1);   // Apple, under the "all brands" row
        activity.findViewById(R.id.tv_filter_ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent chosen = shadowOf(activity).getResultIntent();
        // Results follow list order, AV1 then AV2, and the names line up with the seqs index by
        // index.
        assertEquals(Arrays.asList("AV1", "AV2"), chosen.getStringArrayListExtra("seq_list"));
        assertEquals(Arrays.asList("Apple", "Avocado"), chosen.getStringArrayListExtra("name_list"));
    }

    @Test
    public void okWithEarlierBrandsButNoBrandListHandsBackNoBrands() {
        // The answer has no brand groups at all.
        server.answer("merchandiseGetScreeningBrand", "{\"memrchlist\":[]}");
        Activity search = Robolectric.buildActivity(Activity.class).setup().get();
        BrandFilterActivity.launchForResult(search, new ArrayList<String>(Arrays.asList("AV2")), "SI1", 7);
        Intent intent = shadowOf(search).getNextStartedActivityForResult().intent;
        BrandFilterActivity activity = Robolectric.buildActivity(BrandFilterActivity.class, intent).setup().get();
        server.waitFor("merchandiseGetScreeningBrand", 1);
        activity.findViewById(R.id.tv_filter_ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // AV2 is not handed back because no loaded brand matches it; seq_list must be present and
        // empty.
        assertTrue(shadowOf(activity).getResultIntent().getStringArrayListExtra("seq_list").isEmpty());
    }
}
