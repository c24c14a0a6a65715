/*
 * Checks that the overseas cart's goods query sends the exporter name and the export id as two
 * separate JSON keys. Each test gets a fresh AccountServer, started in setUp and stopped in
 * tearDown. The request body is read back from what that server received.
 */
package com.calmebex.market.shopcart.api;

import static org.junit.Assert.assertTrue;

import com.calmebex.market.account.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The overseas cart's goods query: what it tells the server. */
@RunWith(RobolectricTestRunner.class)
public class CartApiTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theExporterGoesOutUnderItsOwnKeyAndItsIdUnderExportId() {
        CartApi.getInstance().queryOverseasCart(1, "S9", 1, "C1", "Bonded", "Chile Fruit Export", "E01", "W01", null);
        // The query runs asynchronously, so the test blocks here until the request has arrived
        // before it reads the body.
        server.waitFor("merchandiseGetProductList");
        String sent = server.sent("merchandiseGetProductList");
        assertTrue(sent, sent.contains("\"exporter\":\"Chile Fruit Export\""));
        assertTrue(sent, sent.contains("\"export_id\":\"E01\""));
    }
}
