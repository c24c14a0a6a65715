package com.rt.market.fresh.address.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
        Intent started = shadowOf(caller).getNextStartedActivity();
        ActivityController<LocationAddressActivity> page = Robolectric.buildActivity(LocationAddressActivity.class, started).setup();

        page.recreate();
        int back = page.get().findViewById(R.id.ib_la_back).getVisibility();
        page.get().finish();
        page.pause().stop().destroy();

        assertEquals(View.VISIBLE, back);
    }
}
