/*
 * Walks the MobileMySelf singleton through a whole session. It logs out to start signed out, signs
 * in, and stores the last order address and payment. It then calls load and init to read
 * everything back. City changes made with storeCity are expected to reach listeners registered
 * with CityManager, but repeating the same city gives no event. A final logout with a new token
 * must keep that token and clear the user's data.
 */
package com.wellavia.datamodel.valuebean.bean.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellavia.datamodel.valuebean.bean.AddressItem;
import com.wellavia.datamodel.valuebean.bean.Payment;
import com.wellavia.listener.data.CityManager;
import com.wellavia.listener.data.DataListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileMySelfTest {

    @Test
    public void signInStoresTheSessionAndCityChangesReachListeners() {
        MobileMySelf me = MobileMySelf.get();
        // Starting with a logout puts the shared singleton into a known signed-out state, whatever
        // earlier code left in it.
        me.logout("guest-token");
        assertFalse(me.isLogin());

        // Going by the assertions below, "alice" comes back as the username, "t1" as the token and
        // "42" as the uid.
        me.Login("alice", "secret", "t1", "42", true);
        assertTrue(me.isLogin());
        AddressItem address = new AddressItem();
        address.setAddrId("a9");
        address.setCity("Shanghai");
        me.storeLastOrderAddressItem(address);
        Payment payment = new Payment();
        payment.setMobilePay(1);
        me.storeLatestPayment(payment);

        // what a restart reads back from the stores
        me.load();
        me.init();
        assertEquals("42", me.getUid());
        assertEquals("t1", me.getToken());
        assertEquals("alice", me.getLastInputUsername());
        assertEquals("alice", me.getUsername());
        assertEquals("a9", me.getLastOrderAddressItem().getAddrId());
        assertEquals("Shanghai", me.getLastOrderAddressItem().getCity());
        assertEquals(1, me.getLastPayment().getMobilePay());
        assertTrue(me.isLogin());

        final List<String> changes = new ArrayList<String>();
        DataListener listener = new DataListener() {
            @Override
            public void onCityChanged(String cityCode, String cityName) {
                changes.add(cityCode + ":" + cityName);
            }
        };
        // Unregistering in finally keeps the listener from staying in the shared CityManager if
        // storeCity throws.
        CityManager.getInstance().registerListener(listener);
        try {
            me.storeCity("021", "Shanghai");
            me.storeCity("021", "Shanghai");
            me.storeCity("010", "Beijing");
        } finally {
            CityManager.getInstance().unregisterListener(listener);
        }
        // the same city again is no change
        assertEquals("[021:Shanghai, 010:Beijing]", changes.toString());
        // storeCity also persists the code, so a reload is expected to show the last one stored,
        // 010.
        me.load();
        assertEquals("010", me.getCityCode());

        // signing out keeps the device's token but forgets the user and the user's store
        me.logout("t2");
        // After a logout, reloading is expected to give no uid, username or address, but the new
        // token t2.
        me.load();
        assertFalse(me.isLogin());
        assertNull(me.getUid());
        assertEquals("t2", me.getToken());
        assertNull(me.getUsername());
        assertNull(me.getLastOrderAddressItem());
    }
}
