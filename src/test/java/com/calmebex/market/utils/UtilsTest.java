package com.calmebex.market.utils;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void withoutWifiTheAddressIsNotAllZeros() {
        assertNotEquals("0.0.0.0", Utils.getLocalIpAddress());
    }
}
