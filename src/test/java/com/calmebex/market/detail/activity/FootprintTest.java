/*
 * Checks that a goods the member looked at is listed in 足迹. The test signs in, opens the detail of
 * 1000002 and runs 20 idle rounds so the visit is recorded. It then opens MerFootprintActivity and
 * waits up to 50 rounds for the list adapter to hold at least two entries. Finally it checks that
 * the printed view tree contains 香蕉 500g.
 */
package com.calmebex.market.detail.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calmebex.market.R;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 足迹 against the server stand-in: a goods the member looked at is listed. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class FootprintTest {

    @Test
    public void aGoodsLookedAtIsInTheFootprints() throws Exception {
        Member.signIn();
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), MerDetailActivity.class).putExtra("merchandiseId", "1000002");
        // The detail activity is built only so its load runs; no reference to it is kept.
        Robolectric.buildActivity(MerDetailActivity.class, detail).setup();
        // A fixed 20 idle rounds with no condition gives the detail's requests time to finish.
        for (int i = 0; i < 20; i++) {
            Member.idle();
        }
        Activity footprints = Robolectric.buildActivity(MerFootprintActivity.class).setup().get();
        ListView list = footprints.findViewById(R.id.lv_footprint);
        // The loop stops early once the adapter holds two entries, or after 50 rounds.
        for (int i = 0; i < 50 && list.getAdapter().getCount() < 2; i++) {
            Member.idle();
        }
        StringBuilder out = new StringBuilder();
        // StartApp.print dumps the view tree's texts into out, and the whole dump becomes the
        // failure message.
        StartApp.print(footprints.getWindow().getDecorView(), 0, out);
        assertTrue(out.toString(), out.toString().contains("香蕉 500g"));
    }
}
