/*
 * Runs whole screens of the app under StartApp.HostRunner and checks both the words shown and
 * where views sit in the window. The text is read from the output of StartApp.run or from
 * Member.shown. The two new-address tests chain four activities. openTheMapForANewAddress signs in
 * and opens the address list, the add form and the map, keeping each started intent and activity
 * in fields. saveAndList must run after it: results are handed back by hand from map to form and
 * from form to list. Layout checks use getLocationInWindow, so views inside different parents are
 * compared in one coordinate space.
 */
package com.rt.market.fresh.address.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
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
        // The store id s1 is passed as the extra the scope screen reads. The assertion then looks
        // in the written output for the store name row, the store's address and the line naming
        // the pink area as the delivery range.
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
        // getGlobalVisibleRect returns true only when part of the view is on screen, and the
        // positive height rules out a row clipped to nothing. The city must therefore be reachable
        // in the panel and also actually visible.
        assertTrue(Member.shown(panel), city != null && city.getGlobalVisibleRect(row) && row.height() > 0);
    }

    @Test
    public void theStoresCityChooserCoversTheStoreListAfterTheHomeHasShown() throws Exception {
        Member.open(new Intent(RuntimeEnvironment.getApplication(), com.calmebex.market.home.activity.MainActivity.class)); // its search bar makes plain white see-through
        Activity stores = Member.open(new Intent(RuntimeEnvironment.getApplication(), com.rt.market.fresh.center.activity.StoreActivity.class));
        stores.findViewById(R.id.tv_s_city_choose).performClick();
        Member.idle(20, () -> false);
        // The parent of the city list is taken as the panel, and its background drawable must
        // report OPAQUE so the store list cannot show through it.
        View panel = (View) stores.findViewById(R.id.lv_fc_cities).getParent();
        assertEquals(Member.shown(panel), PixelFormat.OPAQUE, panel.getBackground().getOpacity());
    }

    @Test
    public void aNewAddressIsPickedNearTheChosenCityOnTheMapSavedAndListed() throws Exception {
        openTheMapForANewAddress(); // no location on this host: the city is chosen, and the map shows the places around it
        map.findViewById(R.id.tv_la_city_choose).performClick();
        Member.idle(30, () -> false);
        find(map.findViewById(R.id.lv_fc_cities), "上海市").performClick();
        Member.idle(30, () -> false);
        Member.tap(map, "上海图书馆");
        saveAndList("上海图书馆");
    }

    @Test
    public void aPlaceFoundByTheMapsSearchIsTappedAndSavedAsANewAddress() throws Exception {
        openTheMapForANewAddress();
        map.findViewById(R.id.ed_la_search).performClick();
        // peekNextStartedActivity leaves the intent queued. It is kept so the search's result can
        // later be delivered to the map against this same request.
        Intent searching = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity search = Member.next();
        ((TextView) search.findViewById(R.id.et_search)).setText("武康");
        // The wait ends once the result list shows the building, so the tap below finds a real
        // row.
        Member.idle(30, () -> Member.shown(search.getWindow().getDecorView()).contains("\"武康大楼\""));
        Member.tap(search, "武康大楼");
        Member.idle(30, search::isFinishing);
        // Robolectric does not pass results between activities by itself, so the search's result
        // code and intent are delivered to the map's onActivityResult here. saveAndList then
        // carries the map's result on to the form.
        shadowOf(map).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        saveAndList("武康大楼");
    }

    @Test
    public void theMapsSearchBoxStandsBesideTheCityWithItsHintAndOpensTheSearch() throws Exception {
        Activity page = Member.open(new Intent(RuntimeEnvironment.getApplication(), LocationAddressActivity.class));
        View box = page.findViewById(R.id.ed_la_search), city = page.findViewById(R.id.tv_la_city_choose);
        int[] at = new int[2], cityAt = new int[2];
        box.getLocationInWindow(at);
        city.getLocationInWindow(cityAt);
        assertTrue(Member.shown(page.getWindow().getDecorView()), box instanceof TextView && "搜索收货地址".contentEquals(((TextView) box).getHint()));
        // The box must start at or right of the city's right edge, and the vertical centres must
        // differ by at most 1 pixel; integer halves allow for rounding. For example, a city at
        // y=50 with height 40 has centre 70, and a box at y=52 with height 36 also has centre 70,
        // a difference of 0.
        assertTrue(at[0] + "," + at[1] + " " + cityAt[0] + "," + cityAt[1], box.isShown() && at[0] >= cityAt[0] + city.getWidth()
                && Math.abs(at[1] + box.getHeight() / 2 - cityAt[1] - city.getHeight() / 2) <= 1);
        box.performClick();
        assertEquals(HomeAddressSearchActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMapsCityPanelOpensUnderTheTopBarOverTheListedPlacesAndPicksAnotherCity() throws Exception {
        Activity page = Member.open(new Intent(RuntimeEnvironment.getApplication(), LocationAddressActivity.class));
        page.findViewById(R.id.tv_la_city_choose).performClick();
        Member.idle(30, () -> false);
        find(page.findViewById(R.id.lv_fc_cities), "上海市").performClick();
        Member.idle(30, () -> Member.shown(page.findViewById(R.id.map_list)).contains("上海图书馆"));
        page.findViewById(R.id.tv_la_city_choose).performClick();
        Member.idle(10, () -> false);
        View city = page.findViewById(R.id.tv_la_city_choose), panel = page.findViewById(R.id.fl_la_city), row = find(panel, "苏州");
        int[] at = new int[2], cityAt = new int[2], rowAt = new int[2];
        panel.getLocationInWindow(at);
        city.getLocationInWindow(cityAt);
        row.getLocationInWindow(rowAt);
        // The panel's top must equal the city chooser's bottom, so it opens directly under the top
        // bar. Its bottom must fit inside the window's decor view. The 苏州 row must end inside the
        // panel, so the row is not cut off.
        assertTrue(at[1] + "+" + panel.getHeight() + " " + cityAt[1] + " " + rowAt[1], at[1] == cityAt[1] + city.getHeight()
                && at[1] + panel.getHeight() <= page.getWindow().getDecorView().getHeight() && rowAt[1] + row.getHeight() <= at[1] + panel.getHeight());
        Member.tap(page, "苏州");
        Member.idle(30, () -> Member.shown(page.findViewById(R.id.map_list)).contains("姑苏店"));
        // Picking another city must both relabel the chooser and reload the listed places for that
        // city.
        assertTrue(Member.shown(page.findViewById(R.id.map_list)), ((TextView) city).getText().toString().startsWith("苏州") && Member.shown(page.findViewById(R.id.map_list)).contains("姑苏店"));
    }

    @Test
    public void theSelectAddressSearchBoxStandsBesideTheCityWithItsHintAndOneTapOpensTheSearchAndItsCityPanelOpensUnderThem() throws Exception {
        Activity page = Member.open(new Intent(RuntimeEnvironment.getApplication(), HomeSelectAddressActivity.class));
        View box = page.findViewById(R.id.ed_search), city = page.findViewById(R.id.tv_hsa_city_choose), panel = page.findViewById(R.id.fl_hsa_city);
        int[] at = new int[2], cityAt = new int[2];
        // The first click opens the city panel for the position check; the second click at the
        // next city.performClick() closes it again, so the search box can then be tapped.
        city.performClick();
        Member.idle(10, () -> false);
        panel.getLocationInWindow(at);
        city.getLocationInWindow(cityAt);
        assertTrue(at[1] + "+" + panel.getHeight() + " " + cityAt[1], at[1] == cityAt[1] + city.getHeight() && panel.getHeight() > 0
                && at[1] + panel.getHeight() <= page.getWindow().getDecorView().getHeight() && find(panel, "苏州").isShown());
        city.performClick();
        Member.idle(10, () -> false);
        box.getLocationInWindow(at);
        city.getLocationInWindow(cityAt);
        assertTrue(Member.shown(page.getWindow().getDecorView()), "搜索收货地址".contentEquals(((TextView) box).getHint()));
        assertTrue(at[0] + "," + at[1] + " " + cityAt[0] + "," + cityAt[1], box.isShown() && at[0] >= cityAt[0] + city.getWidth()
                && Math.abs(at[1] + box.getHeight() / 2 - cityAt[1] - city.getHeight() / 2) <= 1);
        // A down and an up event at the box's centre are sent through the decor view instead of
        // calling performClick, so the tap reaches the box only if no other view on top takes it.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            page.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at[0] + box.getWidth() / 2, at[1] + box.getHeight() / 2, 0));
        }
        Member.idle();
        assertEquals(HomeAddressSearchActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Shared between openTheMapForANewAddress and saveAndList. adding and picking are the intents
     * that started the form and the map, used later to match their results.
     */
    private ActivityController<AddressListActivity> listed;
    private Intent adding, picking;
    private Activity form, map;

    /** The data's member adds an address (from the empty address list) and opens the map to pick its place. */
    private void openTheMapForANewAddress() throws Exception {
        FreshMember.signIn();
        listed = Robolectric.buildActivity(AddressListActivity.class).setup();
        Member.idle(30, () -> false);
        // The add button of the no-data layout is used, so the signed-in member is expected to
        // have no saved addresses yet.
        listed.get().findViewById(R.id.btn_no_data_add_new).performClick();
        adding = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        form = Member.next();
        form.findViewById(R.id.tv_addr_map).performClick();
        picking = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        map = Member.next();
    }

    /** The place picked on the map reaches the address form, which is filled in and saved: the list shows the new address. */
    private void saveAndList(String place) {
        // Gives the map's result to the form as the answer to the picking request; the place name
        // must then show in the form's map field.
        shadowOf(form).receiveResult(picking, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals(place, ((TextView) form.findViewById(R.id.tv_addr_map)).getText().toString());

        ((TextView) form.findViewById(R.id.et_name)).setText("张小明");
        ((TextView) form.findViewById(R.id.et_cellphone)).setText("13800000001");
        ((TextView) form.findViewById(R.id.et_address_detail)).setText("3楼");
        form.findViewById(R.id.btn_save).performClick();
        // Waits until the form finishes after saving, so its result code and intent are set before
        // they are read.
        Member.idle(50, form::isFinishing);
        Activity list = listed.get();
        // Hands the form's result to the list, then pauses and resumes the list activity. The wait
        // that follows expects the new address, place plus the 3楼 detail, in the list's tv_address
        // row.
        shadowOf(list).receiveResult(adding, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        listed.pause().resume();
        Member.idle(30, () -> Member.shown(list.getWindow().getDecorView()).contains(place + "3楼"));
        assertTrue(Member.shown(list.getWindow().getDecorView()), Member.shown(list.getWindow().getDecorView()).contains("#tv_address \"" + place + "3楼\""));
    }

    /** The view under root that shows the text. */
    private static View find(View root, String text) {
        // Searches depth first, children in order. The first matching descendant wins, and root
        // itself is returned only when none of its descendants match.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Matching is on the whole text, so a view showing "苏州店" does not match "苏州".
        // Non-TextViews and a miss give null.
        return root instanceof TextView && text.contentEquals(((TextView) root).getText()) ? root : null;
    }
}
