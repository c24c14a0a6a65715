/*
 * Checks two behaviours of the map location page by building it directly with Robolectric. A page
 * started in select mode must keep that mode after recreate. Picking a city must request the
 * delivery area with the district code found for it. The second test uses reflection to replace
 * the private distributionRequest field with a repository that only records codes, then calls the
 * private geocodeCity.
 */
package com.rt.market.fresh.address.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.rt.market.fresh.address.api.AddressRepository;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.core.request.SimpleHttpListener;

import lib.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationAddressActivityTest {

    @Test
    public void aPageOpenedToSelectIsStillInSelectModeAfterARotation() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LocationAddressActivity.startForResult(caller, LocationAddressActivity.MODE_SELECT);
        // The intent built by startForResult is taken from the caller and used to build the page,
        // so the mode extra is the one the page would really get.
        Intent started = shadowOf(caller).getNextStartedActivity();
        ActivityController<LocationAddressActivity> page = Robolectric.buildActivity(LocationAddressActivity.class, started).setup();

        // recreate destroys and rebuilds the activity the way a rotation does; the back button
        // must still be visible afterwards.
        page.recreate();
        int back = page.get().findViewById(R.id.ib_la_back).getVisibility();
        page.get().finish();
        page.pause().stop().destroy();

        assertEquals(View.VISIBLE, back);
    }

    @Test
    public void aCityPickedFromTheListAsksForItsAreaWithTheDistrictsAdcode() throws Exception {
        ActivityController<LocationAddressActivity> page = Robolectric.buildActivity(LocationAddressActivity.class).setup();
        // The first idle runs the page's startup work before the field is replaced, so only
        // requests made after the city pick are recorded.
        shadowOf(Looper.getMainLooper()).idle(); // the failed fix of this host asks once, without a city
        final List<String> adcodes = new ArrayList<>();
        Field repository = LocationAddressActivity.class.getDeclaredField("distributionRequest");
        repository.setAccessible(true);
        repository.set(page.get(), new AddressRepository() {
            @Override
            public void getDistributionArea(String shopId, String gdDistrictCode, SimpleHttpListener listener) {
                adcodes.add(gdDistrictCode);
            }
        });

        // geocodeCity takes two strings, given here as the city 上海市 for both.
        Method pick = LocationAddressActivity.class.getDeclaredMethod("geocodeCity", String.class, String.class);
        pick.setAccessible(true);
        pick.invoke(page.get(), "上海市", "上海市");
        shadowOf(Looper.getMainLooper()).idle();
        page.get().finish();
        page.pause().stop().destroy();

        // Comparing whole lists checks that exactly one area request was made after the pick,
        // carrying the code 310101.
        assertEquals(Arrays.asList("310101"), adcodes);
    }
}
