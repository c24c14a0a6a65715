/*
 * Opens the fresh module's SearchListActivity for a keyword under the whole-app runner. A price
 * range of 20 to 60 is set in the filter panel and confirmed. The test then checks that only the
 * goods priced in that range stay in the result list.
 */
package com.rt.market.fresh.search.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;

import lib.res.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The fresh module's search results, run from the start on the server stand-in. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class SearchListHostTest {

    @Test
    public void aPriceRangeChosenUnderFilterKeepsOnlyTheGoodsPricedInIt() throws Exception {
        Activity page = Member.open(new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class).putExtra("key_word", "牛奶"));
        // Tapping the filter label opens the panel holding the price fields.
        Member.tap(page, "筛选");
        ((TextView) page.findViewById(R.id.et_min)).setText("20");
        ((TextView) page.findViewById(R.id.et_max)).setText("60");
        // Confirming with min 20 and max 60 sends a new query for that price range.
        page.findViewById(R.id.btn_filter_confirm).performClick();
        // Idles until the low-fat item leaves the list, with 30 as the limit given to Member.idle.
        // The filtered answer may arrive after several looper passes.
        Member.idle(30, () -> !Member.shown(page.findViewById(R.id.rv_search_list)).contains("低脂牛奶"));
        String shown = Member.shown(page.findViewById(R.id.rv_search_list));
        // Only the item priced between 20 and 60 remains, and both other goods are gone.
        assertTrue(shown, shown.contains("纯牛奶 250ml*12") && !shown.contains("低脂牛奶") && !shown.contains("牛奶面包"));
    }
}
