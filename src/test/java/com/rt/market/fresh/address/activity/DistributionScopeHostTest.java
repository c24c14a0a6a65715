package com.rt.market.fresh.address.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;
import com.rt.market.fresh.FreshMember;

import lib.res.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A store's delivery scope (opened from the store list) and a new address picked on the map, run from the start on the server stand-in. */
@Category(StartApp.WholeApp.class)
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
        View city = find(panel, "苏州");
        assertTrue(Member.shown(panel), city != null && city.getGlobalVisibleRect(row) && row.height() > 0);
    }

    @Test
    public void aNewAddressIsPickedNearTheChosenCityOnTheMapSavedAndListed() throws Exception {
        FreshMember.signIn();
        ActivityController<AddressListActivity> listed = Robolectric.buildActivity(AddressListActivity.class).setup();
        Activity list = listed.get();
        Member.idle(30, () -> false);
        list.findViewById(R.id.btn_no_data_add_new).performClick();
        Intent adding = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity form = Member.next();
        form.findViewById(R.id.tv_addr_map).performClick();
        Intent picking = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity map = Member.next(); // no location on this host: the city is chosen, and the map shows the places around it
        map.findViewById(R.id.tv_la_city_choose).performClick();
        Member.idle(30, () -> false);
        find(map.findViewById(R.id.lv_fc_cities), "上海市").performClick();
        Member.idle(30, () -> false);
        Member.tap(map, "上海图书馆");
        shadowOf(form).receiveResult(picking, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("上海图书馆", ((TextView) form.findViewById(R.id.tv_addr_map)).getText().toString());

        ((TextView) form.findViewById(R.id.et_name)).setText("张小明");
        ((TextView) form.findViewById(R.id.et_cellphone)).setText("13800000001");
        ((TextView) form.findViewById(R.id.et_address_detail)).setText("3楼");
        form.findViewById(R.id.btn_save).performClick();
        Member.idle(50, form::isFinishing);
        shadowOf(list).receiveResult(adding, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        listed.pause().resume();
        Member.idle(30, () -> Member.shown(list.getWindow().getDecorView()).contains("上海图书馆3楼"));
        assertTrue(Member.shown(list.getWindow().getDecorView()), Member.shown(list.getWindow().getDecorView()).contains("#tv_address \"上海图书馆3楼\""));
    }

    /** The view under root that shows the text. */
    private static View find(View root, String text) {
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return root instanceof TextView && text.contentEquals(((TextView) root).getText()) ? root : null;
    }
}
