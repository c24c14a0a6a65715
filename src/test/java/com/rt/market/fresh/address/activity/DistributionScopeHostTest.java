package com.rt.market.fresh.address.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;

import lib.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A store's delivery scope (opened from the store list), run from the start on the server stand-in. */
@RunWith(StartApp.HostRunner.class)
public class DistributionScopeHostTest {

    @Test
    public void theScopeNamesTheStoreAndItsAddress() throws Exception {
        StringBuilder out = new StringBuilder();
        StartApp.run(new Intent(RuntimeEnvironment.getApplication(), DistributionScopeActivity.class).putExtra(DistributionScopeActivity.STORE_ID, "s1"), out);
        assertTrue(out.toString(), out.toString().contains("#tv_store_name \"徐汇店\"") && out.toString().contains("\"上海市徐汇区漕溪北路1号\"")
                && out.toString().contains("\"粉色区域为门店的配送范围\""));
    }

    @Test
    public void theStoresCityChooserListsTheCitiesUnderTheirLetters() throws Exception {
        Activity stores = StartApp.run(new Intent(RuntimeEnvironment.getApplication(), com.rt.market.fresh.center.activity.StoreActivity.class), new StringBuilder()).get(0);
        stores.findViewById(R.id.tv_s_city_choose).performClick();
        Member.idle(20, () -> false);
        View panel = stores.findViewById(R.id.fl_city_list);
        android.graphics.Rect row = new android.graphics.Rect();
        View city = cityRow(panel, "苏州");
        assertTrue(Member.shown(panel), city != null && city.getGlobalVisibleRect(row) && row.height() > 0);
    }

    private static View cityRow(View view, String name) {
        if (view instanceof TextView && view.getId() == R.id.tv_vi_city && name.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cityRow(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
