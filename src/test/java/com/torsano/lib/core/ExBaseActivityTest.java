/*
 * Checks the order of ExBaseActivity's setup hooks using a Screen subclass that records each hook
 * it runs in calls. A normal build must run initData, then initViews with the ViewInject field
 * already bound, then initListeners. When initArguments returns true, create must run none of
 * them. The static refuseArguments flag is shared by every Screen, so each test sets it, and the
 * second restores it in finally.
 */
package com.torsano.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.torsano.lib.ext.xutils.annotation.ViewInject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExBaseActivityTest {

    public static class Screen extends ExBaseActivity {
        static boolean refuseArguments;
        /**
         * Hook names in the order they ran, compared with the expected sequence.
         */
        final List<String> calls = new ArrayList<>();

        @ViewInject(android.R.id.text1)
        TextView title;

        @Override
        protected boolean initArguments(Bundle extras) {
            return refuseArguments;
        }

        @Override
        protected boolean shouldInitLayout() {
            return true;
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initData() {
            // The base fields are set before the first hook.
            assertSame(this, activity);
            assertSame(this, mActivity);
            assertSame(this, context);
            calls.add("initData");
        }

        @Override
        protected void initViews() {
            assertNotNull(title);
            calls.add("initViews");
        }

        @Override
        protected void initListeners() {
            calls.add("initListeners");
        }

        @Override
        protected void handleResult(int what, Message msg) {
        }

        @Override
        protected NetworkRequestManager createRequestManager() {
            return null;
        }
    }

    @Test
    public void hooksRunIntentDataFirstThenViewsAfterInjectionThenTheRest() {
        Screen.refuseArguments = false;
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        assertEquals(Arrays.asList("initData", "initViews", "initListeners"), screen.calls);
    }

    @Test
    public void unusableArgumentsStopCreationBeforeAnyHook() {
        Screen.refuseArguments = true;
        try {
            // Only create is run here, since creation is expected to stop at the arguments check.
            Screen screen = Robolectric.buildActivity(Screen.class).create().get();
            assertTrue(screen.calls.isEmpty());
        } finally {
            Screen.refuseArguments = false;
        }
    }
}
