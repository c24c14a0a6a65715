/*
 * Tests the add-address page against an in-process JDK HttpServer on a free localhost port, with
 * the save and delivery-check URLs pointed at it. The handler appends each request as its path and
 * URL-decoded body, one line each, to seen. The save request gets a success answer naming address
 * a7, and every other request gets an empty success body. setUp builds the page in add-from-list
 * mode. Tests cover a full save followed by its delivery check, the order and format rules of
 * field validation, and an edit page rebuilt from its intent alone.
 */
package com.rt.market.fresh.address.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.parser.ParserConfig;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.LocationInfo;
import com.rt.market.fresh.application.ApiEnvironment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import lib.resource.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {

    private HttpServer server;
    /**
     * Read after the page finishes, or to prove that nothing was sent.
     */
    private final StringBuilder seen = new StringBuilder();
    private AddAddressActivity activity;

    @Before
    public void setUp() throws IOException {
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().clearDeserializers();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // Decoding the form body lets assertions match text such as "Block 3, Room 402" as
                // typed rather than percent-encoded.
                seen.append(path).append(' ').append(URLDecoder.decode(read(exchange.getRequestBody()), "UTF-8")).append('\n');
                // The save answer gives addrId a7, which the page then sends to the delivery
                // check.
                String answer = path.endsWith("addressAddUpdate")
                        ? "{\"errorCode\":0,\"body\":{\"success\":\"1\",\"type\":\"1\",\"addrInfo\":{\"addrId\":\"a7\"}}}"
                        : "{\"errorCode\":0,\"body\":{}}";
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        // Only the save and delivery-check URLs are redirected to this server.
        ApiEnvironment.getInstance().wirelessAPI.addressAddUpdate = base + "addressAddUpdate";
        ApiEnvironment.getInstance().wirelessAPI.addressIsDistribution = base + "isDistribution";

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class);
        // The page starts in add-from-list mode, which the validation and save tests rely on.
        intent.putExtra(AddAddressActivity.PAGE_TYPE, AddAddressActivity.PAGE_TYPE_ADD_FROM_LIST);
        activity = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        ApiEnvironment.configure(null);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private void fill(String name, String phone, String detail) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_cellphone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_address_detail)).setText(detail);
    }

    /** Clicks save and gives the toast it raised, or null. */
    private String save() {
        // Resetting first makes the result null when the click raises no toast.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Taps the map field, checks that the location picker was started, and returns a LocationInfo
     * under "location" with RESULT_OK as if a place had been chosen.
     */
    private void pickLocation() {
        activity.findViewById(R.id.tv_addr_map).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(LocationAddressActivity.class.getName(), started.getComponent().getClassName());
        LocationInfo location = new LocationInfo();
        location.addrMap = "Harbour Road 1";
        location.gdDistrictCode = "310115";
        location.latitude = "31.2";
        location.longitude = "121.5";
        // receiveResult delivers the result to the page's onActivityResult for the intent it
        // started.
        shadow.receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("location", location));
    }

    private String text(int id) {
        // Resolves a string resource so the expected toast text matches whatever the resources
        // hold.
        return activity.getString(id);
    }

    @Test
    public void aValidNewAddressIsSavedAndTheCheckOfItsDeliveryClosesThePage() throws Exception {
        pickLocation();
        assertEquals("Harbour Road 1", ((TextView) activity.findViewById(R.id.tv_addr_map)).getText().toString());
        fill("Lin", "13812345678", "Block 3, Room 402");

        ShadowToast.reset();
        activity.findViewById(R.id.btn_save).performClick();
        // Polls up to 200 times at 25 ms, about 5 seconds, running the main looper until the page
        // finishes after both requests.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String requests = seen.toString();
        // The save request comes first, then the delivery check on a later line.
        assertTrue(requests, requests.startsWith("/addressAddUpdate "));
        assertTrue(requests, requests.contains("13812345678"));
        assertTrue(requests, requests.contains("Block 3, Room 402"));
        assertTrue(requests, requests.contains("Harbour Road 1"));
        // The delivery check carries the saved address id a7 from the save answer.
        assertTrue(requests, requests.contains("/isDistribution ") && requests.contains("a7"));
        // the server names no shop for the address
        assertEquals("当前地址不支持配送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsAreReportedInOrderThenEachFormatRule() {
        // With every field empty, only the name error shows, so checks run in field order and stop
        // at the first failure.
        assertEquals(text(R.string.address_add_error_toast_empty_name), save());
        fill("Lin", "", "");
        assertEquals(text(R.string.address_add_error_toast_empty_cellphone), save());
        fill("Lin", "13812345678", "");
        assertEquals(text(R.string.address_add_error_toast_empty_address), save());
        pickLocation();
        // Once a location is picked, the empty detail is the only thing left missing.
        assertEquals(text(R.string.address_add_error_toast_empty_address_detail), save());

        // names: letters or Chinese only, at most ten
        fill("Lin2", "13812345678", "Room 1");
        assertEquals(text(R.string.address_add_error_toast_name), save());
        // Eleven letters is one over the ten allowed.
        fill("Abcdefghijk", "13812345678", "Room 1");
        assertEquals(text(R.string.address_add_error_toast_name_lenght), save());
        // phones: exactly eleven digits
        fill("Lin", "1381234567", "Room 1");
        assertEquals(text(R.string.address_add_error_toast_cellphone), save());
        // Dashes fail the digits-only rule even with eleven digits.
        fill("Lin", "138-1234-5678", "Room 1");
        assertEquals(text(R.string.address_add_error_toast_cellphone), save());
        // details: no '<', '>' or '/', at most 45 characters
        fill("Lin", "13812345678", "Room <1>");
        assertEquals(text(R.string.address_add_error_toast_address_detail), save());
        // "Room " is 5 characters and the digits are 41, giving 46, one over 45.
        fill("Lin", "13812345678", "Room 12345678901234567890123456789012345678901");
        assertEquals(text(R.string.address_add_error_toast_address_detail_length), save());
        // No rejected save sent any request.
        assertEquals("", seen.toString());
    }

    @Test
    public void anEditPageRebuiltFromItsIntentShowsTheAddressItEdits() {
        // as Android rebuilds the page after the process died: its intent, no start helper
        AddressInfo address = new AddressInfo();
        address.name = "Lin";
        address.addr = "Block 3, Room 402";
        address.addrMap = "Harbour Road 1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class);
        intent.putExtra(AddAddressActivity.PAGE_TYPE, AddAddressActivity.PAGE_TYPE_EDIT_FROM_LIST);
        intent.putExtra(AddAddressActivity.ADDRESS_INFO_EXTRA, address);
        // Rebuilding replaces the page from setUp; the address comes only from ADDRESS_INFO_EXTRA.
        activity = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();

        assertEquals("Lin", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());
        assertEquals("Block 3, Room 402", ((EditText) activity.findViewById(R.id.et_address_detail)).getText().toString());
    }
}
