/*
 * Runs whole-app scenarios under StartApp.HostRunner. StartApp.run launches an intent, appends the
 * text of the screens shown to `out` and returns the activities, with the launched one first.
 * Member.open starts an intent, and Member.tap clicks a view by its visible text. The tests cover
 * a campaign page's content, an unknown campaign on two different campaign pages, the path from a
 * goods detail to its campaign and gifts, and back-button handling.
 */
package com.rt.market.fresh.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;
import com.rt.market.fresh.detail.activity.DetailActivity;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A campaign's page, run from the start on the server stand-in. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class MarketingActivityHostTest {

    @Test
    public void theCampaignPageShowsTheCampaignAndOnlyItsGoods() throws Exception {
        StringBuilder out = new StringBuilder();
        StartApp.run(new Intent(RuntimeEnvironment.getApplication(), MarketingActivity.class).putExtra(MarketingActivity.CAMP_SEQ_KEY, "camp1"), out);
        String shown = out.toString();
        // The escaped quotes match the full text of a view, not just a fragment inside a longer
        // text.
        assertTrue(shown, shown.contains("\"乳品节 满30减3\"") && shown.contains("\"满30减3\""));
        // The camp1 page must list goods containing the first word and none containing the second.
        assertTrue(shown, shown.contains("牛奶") && !shown.contains("苹果"));
    }

    @Test
    public void anUnknownCampaignShowsEachCampaignPagesNoDataPage() throws Exception {
        StringBuilder out = new StringBuilder();
        // The fresh module's MarketingActivity takes the campaign through CAMP_SEQ_KEY and shows
        // layout_no_data. The common module's page takes the "marketing_camp_seq" extra and shows
        // its own empty label.
        android.app.Activity fresh = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), MarketingActivity.class).putExtra(MarketingActivity.CAMP_SEQ_KEY, "nocamp"), out).get(0);
        assertTrue(out.toString(), fresh.findViewById(lib.res.R.id.layout_no_data).isShown());
        Class<?> page = com.calmebex.market.common.marketing.activity.MarketingActivity.class;
        // Cleared so the next assertion reads only the second page's text.
        out.setLength(0);
        StartApp.run(new Intent(RuntimeEnvironment.getApplication(), page).putExtra("marketing_camp_seq", "nocamp"), out);
        assertTrue(out.toString(), out.toString().contains("#tv_no_data_empty_label \"活动不存在或已结束\""));
    }

    @Test
    public void aGoodsInACampaignShowsItsPromotionWhichOpensTheCampaignWithItsGifts() throws Exception {
        StringBuilder out = new StringBuilder();
        android.app.Activity detail = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra(DetailActivity.EXTRA_GOODS_NO, "1000001"), out).get(0);
        Member.tap(detail, "水果节 满50赠猕猴桃");
        // The promotion tap starts the campaign page, and its intent must name campaign camp4.
        Intent camp = shadowOf(detail).getNextStartedActivity();
        assertEquals("camp4", camp.getStringExtra(MarketingActivity.CAMP_SEQ_KEY));
        // The captured intent is opened directly, so the test continues on the page the detail
        // asked for.
        android.app.Activity page = Member.open(camp);
        Member.tap(page, "查看赠品");
        out.setLength(0);
        // The gift button's intent is run, and its first activity must be
        // MarketingBottomGiftActivity showing the gift name.
        assertEquals(MarketingBottomGiftActivity.class, StartApp.run(shadowOf(page).getNextStartedActivity(), out).get(0).getClass());
        assertTrue(out.toString(), out.toString().contains("#tv_gift_name \"猕猴桃 6个\""));
    }

    @Test
    public void oneBackLeavesTheCampaignPageAndTheSearchListWithNoFilterOpenedAndFirstClosesAnOpenedFilter() throws Exception {
        Intent campaign = new Intent(RuntimeEnvironment.getApplication(), com.calmebex.market.common.marketing.activity.MarketingActivity.class).putExtra("marketing_camp_seq", "camp1");
        // With no filter panel open, a single back finishes both the campaign page and the search
        // list.
        for (Intent screen : new Intent[]{campaign, new Intent(RuntimeEnvironment.getApplication(), com.calmebex.market.search.activity.SearchListActivity.class)
                .putExtra(com.calmebex.market.search.activity.SearchListActivity.KEYWORDS_KEY, "牛奶")}) {
            android.app.Activity page = Member.open(screen);
            page.onBackPressed();
            assertTrue(screen.getComponent().getClassName(), page.isFinishing());
        }
        com.calmebex.market.common.marketing.activity.MarketingActivity page = (com.calmebex.market.common.marketing.activity.MarketingActivity) Member.open(campaign);
        android.view.ViewGroup sorts = page.findViewById(com.calmebex.market.R.id.rv_sort);
        sorts.getChildAt(sorts.getChildCount() - 1).performClick(); // 筛选
        // The filter entry opens the right panel.
        assertTrue(!page.isRightPanelClosed());
        page.onBackPressed();
        // With the panel open, back only closes the panel and the page stays.
        assertTrue(page.isRightPanelClosed() && !page.isFinishing());
    }
}
