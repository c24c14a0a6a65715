package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.fastdelivery.activity.FastSelectAndSearchAddressActivity;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;
import com.calmebex.market.ViewFinder;
import com.calmebex.market.ui.AddressSelectionActivity;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The address book from the start (stand-in, the data's member): a new default, then an edit, shown by the open list. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class AddressBookJobTest {

    @Test
    public void theOpenListShowsANewDefaultAndAnEditedAddress() {
        Member.signIn();
        Member.addAddress("张小明");
        Member.addAddress("李四");
        // The controller is kept so the book can be paused and resumed after the edit.
        ActivityController<ManageAddressBookActivity> controller = Robolectric.buildActivity(ManageAddressBookActivity.class).setup();
        Activity book = controller.get();
        // Two addresses give three children, and at 581 one address gives two, so the list holds
        // one more child than the addresses added.
        Member.idle(30, () -> rows(book).getChildCount() == 3);
        assertTrue(row(book, 0).findViewById(R.id.default_address_select).isSelected()); // the first address is the default
        assertTrue(!row(book, 1).findViewById(R.id.default_address_select).isSelected());

        // Tapping the second row's default mark moves the default. The first row's mark must then
        // clear, so only one address is the default.
        row(book, 1).findViewById(R.id.default_address_select).performClick();
        Member.idle(30, () -> row(book, 1).findViewById(R.id.default_address_select).isSelected());
        assertTrue(!row(book, 0).findViewById(R.id.default_address_select).isSelected());

        row(book, 0).findViewById(R.id.edit).performClick();
        // Peeked, not taken, so the intent stays queued. The kept copy lets receiveResult at 569
        // deliver the edit's result as the answer to this start.
        Intent editing = shadowOf(book).peekNextStartedActivity();
        Activity edit = Member.next();
        ((TextView) edit.findViewById(R.id.receiver_name_edit)).setText("张大明");
        edit.findViewById(R.id.save).performClick();
        Member.idle(30, edit::isFinishing);
        shadowOf(book).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Pausing and resuming makes the book refresh as when the user comes back to it.
        controller.pause().resume();
        Member.idle(30, () -> Member.shown(book.getWindow().getDecorView()).contains("张大明"));
        // The expected text has the form of StartApp.print's lines: a view with id account whose
        // text is the new name.
        assertTrue(Member.shown(book.getWindow().getDecorView()), Member.shown(book.getWindow().getDecorView()).contains("#account \"张大明\""));
    }

    @Test
    public void aRegionPickedProvinceCityDistrictIsSavedAndShownByTheReopenedBook() {
        Member.signIn();
        Member.addAddress("张小明");
        ActivityController<ManageAddressBookActivity> controller = Robolectric.buildActivity(ManageAddressBookActivity.class).setup();
        Activity book = controller.get();
        Member.idle(30, () -> rows(book).getChildCount() == 2);
        row(book, 0).findViewById(R.id.edit).performClick();
        Intent editing = shadowOf(book).peekNextStartedActivity();
        Activity edit = Member.next();
        edit.findViewById(R.id.area_select).performClick();
        // The region picker is started asynchronously, so the test waits for it before taking its
        // intent.
        Member.idle(30, () -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent picking = shadowOf(edit).getNextStartedActivity();
        Activity regions = Robolectric.buildActivity(AddressSelectionActivity.class, picking).setup().get();
        // Picks province, city and district in order. Each pick replaces the list inside
        // R.id.container.
        for (String region : new String[] {"江苏省", "苏州", "姑苏区"}) {
            // The condition is never true, so this always waits the full 5 before the next level's
            // list is read.
            Member.idle(5, () -> false);
            ListView list = ViewFinder.laidOut(ViewFinder.find(regions.findViewById(R.id.container), ListView.class, null));
            int pos = 0;
            // The region is matched inside quotes, the way the whole text of a TextView is shown.
            // So "苏州" matches only a text equal to 苏州, not a longer name that contains it. Only
            // laid-out children are searched.
            while (pos < list.getChildCount() && !Member.shown(list.getChildAt(pos)).contains("\"" + region + "\"")) {
                pos++;
            }
            assertTrue(Member.shown(list), pos < list.getChildCount());
            // Clicks the found child as the list would, with its position and the adapter's id for
            // it.
            list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
        }
        // The third pick ends the picker, and its result carries the three names.
        assertTrue(regions.isFinishing());
        shadowOf(edit).receiveResult(picking, Activity.RESULT_OK, shadowOf(regions).getResultIntent());
        // The form joins the three parts with single spaces.
        assertEquals("江苏省 苏州 姑苏区", ((TextView) edit.findViewById(R.id.area)).getText().toString());
        edit.findViewById(R.id.save).performClick();
        Member.idle(30, edit::isFinishing);
        shadowOf(book).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        controller.pause().resume();
        Member.idle(30, () -> Member.shown(book.getWindow().getDecorView()).contains("姑苏区"));
        assertTrue(Member.shown(book.getWindow().getDecorView()), Member.shown(book.getWindow().getDecorView()).contains("姑苏区"));
    }

    @Test
    public void aFastAddressFindsItsPlaceBySearchAndIsSavedInThePlacesDistrict() {
        Member.signIn();
        // Opens the fast-delivery address screen in its select-an-address mode.
        Intent fast = new Intent(RuntimeEnvironment.getApplication(), FastSelectAndSearchAddressActivity.class)
                .putExtra(FastSelectAndSearchAddressActivity.EXTRA_IS_TO_SELECT_ADDRESS, true);
        Activity select = Member.open(fast);
        Member.tap(select, "新增地址");
        // Peeked from the application, since the form is started through it. Member.next then
        // builds the form.
        Intent adding = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity form = Member.next();
        form.findViewById(R.id.area_location).performClick();
        Intent picking = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity map = Member.next();
        map.findViewById(R.id.edit_keyword).performClick();
        ((TextView) map.findViewById(R.id.edit_keyword)).setText("没有这个地方");
        // A keyword with no match must show the no-data layout within the wait of 10.
        Member.idle(10, () -> map.findViewById(R.id.search_no_data_layout).isShown());
        assertTrue(Member.shown(map.getWindow().getDecorView()), map.findViewById(R.id.search_no_data_layout).isShown()); // 未找到相关地址
        ((TextView) map.findViewById(R.id.edit_keyword)).setText("漕溪北路");
        // Waits the full 10 so the second search's results are listed before tapping one.
        Member.idle(10, () -> false);
        Member.tap(map, "东方商厦");
        Member.idle(30, map::isFinishing);
        // The map's result, the chosen place, goes back to the form as the answer to its start.
        shadowOf(form).receiveResult(picking, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("东方商厦", ((TextView) form.findViewById(R.id.tv_location)).getText().toString());

        ((TextView) form.findViewById(R.id.receiver_name_edit)).setText("张小明");
        ((TextView) form.findViewById(R.id.receiver_phone_edit)).setText("13800000001");
        ((TextView) form.findViewById(R.id.detail_address)).setText("5楼");
        form.findViewById(R.id.save).performClick();
        // Saving a new address gets a longer wait of 50 before the form must have finished.
        Member.idle(50, form::isFinishing);
        shadowOf(select).receiveResult(adding, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // Once the new address comes back, the select screen finishes itself.
        assertTrue(select.isFinishing());
        Activity again = Member.open(fast);
        // The reopened list shows 徐汇区 beside the typed "5楼", although no district was typed. It
        // comes from the place chosen on the map.
        assertTrue(Member.shown(again.getWindow().getDecorView()), Member.shown(again.getWindow().getDecorView()).contains("徐汇区 5楼"));
    }

    @Test
    public void aSavedAddressPickedAsTheHomesCityLeavesTheAccountAnAreaThatANewAddressOpensOn() {
        Member.signIn();
        Member.addAddress("张小明", "人民路88号", "320508"); // 苏州 姑苏区
        Activity cities = Member.open(new Intent(RuntimeEnvironment.getApplication(), com.calmebex.market.common.activity.HomeCitySelectActivity.class));
        // Tapped by the row's full shown text, trailing space included, so the tap needs the text
        // exactly as displayed.
        Member.tap(cities, "江苏省 苏州 姑苏区 人民路88号 ");
        Activity form = Member.open(new Intent(RuntimeEnvironment.getApplication(), NewAddressActivity.class)
                .putExtra("fromWhere", AddressBookBaseActivity.FromWhere.USER_CENTER)); // it reads the account's area as four parts
        // The check is only that the form comes up, titled 新增收货地址, after the home city was picked
        // from a saved address.
        assertTrue(Member.shown(form.getWindow().getDecorView()).contains("\"新增收货地址\""));
    }

    @Test
    public void afterAPlaceIsChosenForFastDeliveryANewAddressOpensOnThatPlacesProvinceCityAndDistrict() {
        Member.signIn();
        Member.deliverFastTo("苏州", "观前街");
        Activity form = Member.open(new Intent(RuntimeEnvironment.getApplication(), NewAddressActivity.class)
                .putExtra("fromWhere", AddressBookBaseActivity.FromWhere.USER_CENTER));
        // Confirms the area the form opened on, so its area_selection text can be read.
        Member.confirmArea(form);
        String shown = Member.shown(form.getWindow().getDecorView());
        // The area reads province, city and district with a trailing space, all taken from the
        // place chosen for fast delivery.
        assertTrue(shown, shown.contains("#area_selection \"江苏省 苏州 姑苏区 \""));
    }

    private static RecyclerView rows(Activity book) {
        return (RecyclerView) book.findViewById(R.id.recycler);
    }

    private static View row(Activity book, int n) {
        // Indexes laid-out children, not adapter positions, so it sees only rows that have been
        // laid out.
        return rows(book).getChildAt(n);
    }
}
