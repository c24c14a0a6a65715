/*
 * Checks that calling loadData twice on an account activity leaves exactly one account-out
 * listener on the shared event bus, and that destroying the activity removes that listener.
 */
package com.rt.market.fresh.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import lib.core.bean.BaseBean;
import lib.core.callback.BeanListener;
import lib.core.runtime.EventBus2;

@RunWith(RobolectricTestRunner.class)
public class FMBaseAccountActivityTest {

    @Test
    public void aReloadKeepsOneAccountOutListenerAndDestroyRemovesIt() {
        // The bus is a process-wide singleton, so it is emptied first to keep listeners left by
        // earlier tests out of the count.
        EventBus2.getInstance().clear();
        ActivityController<FMBaseAccountActivity> controller = Robolectric.buildActivity(FMBaseAccountActivity.class).setup();
        controller.get().loadData();
        controller.get().loadData();
        assertEquals(1, accountOutListeners());
        controller.destroy();
        assertEquals(0, accountOutListeners());
    }

    /**
     * The count only includes onBean calls made while subscribe runs, because count[0] is read as
     * soon as subscribe returns.
     */
    private static int accountOutListeners() {
        final int[] count = {0};
        EventBus2.getInstance().subscribe("ACCOUNT_OUT_TAG", new BeanListener() {
            @Override
            public void onBean(BaseBean bean) {
                count[0]++;
            }
        });
        return count[0];
    }
}
