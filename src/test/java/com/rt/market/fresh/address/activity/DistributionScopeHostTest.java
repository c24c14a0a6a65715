package com.rt.market.fresh.address.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calmebex.market.host.StartApp;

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
}
