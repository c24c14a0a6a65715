/*
 * Adds RestoredPart, whose handleSavedState returns true, to a plain FragmentActivity and checks
 * that the fragment ends up added. Its other overrides are empty or return null or a stock layout,
 * so the result turns on that return value.
 */
package com.torsano.lib.core;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExBaseFragmentTest {

    public static class RestoredPart extends ExBaseFragment {
        @Override
        protected boolean handleSavedState(Bundle savedState) {
            return true;
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected NetworkRequestManager createRequestManager() {
            return null;
        }

        @Override
        protected void bindViews(View root) {
        }

        @Override
        protected void handleResult(int what, Message msg) {
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initListeners() {
        }
    }

    @Test
    public void aFragmentThatHandledItsSavedStateIsStillCreated() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RestoredPart part = new RestoredPart();
        // commitNow runs the transaction at once, so isAdded can be checked on the next line
        // without advancing the looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, part).commitNow();
        assertTrue(part.isAdded());
    }
}
