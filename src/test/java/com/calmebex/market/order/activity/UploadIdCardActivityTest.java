/*
 * Robolectric tests of the ID card upload page against a TestShopServer stub. Opening it for an
 * order reads the card info the order holds. Each side's photo can be replaced through a picker
 * result. Submitting uploads only the replaced sides with toolUpimgIDCard, then sends both sides'
 * values with orderSubmitOrderIDCardInfo. The submit button is enabled only when both sides are
 * present.
 */
package com.calmebex.market.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.TestShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UploadIdCardActivityTest {

    private TestShopServer server;

    @Before
    public void setUp() throws Exception {
        server = TestShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the page as the order detail does for an overseas order, with the images the order already holds. */
    private Activity open(String card) {
        // The card info answer is queued before the build, since setup() sends the request with
        // the order id at once.
        server.answer("orderGetOrderIDCardInfo", card);
        Activity activity = Robolectric.buildActivity(UploadIdCardActivity.class, new Intent().putExtra("orderId", "201612140001")).setup().get();
        server.waitFor("orderGetOrderIDCardInfo", 1);
        assertTrue(server.calls("orderGetOrderIDCardInfo").get(0).contains("\"orderId\":\"201612140001\""));
        return activity;
    }

    @Test
    public void aNewFrontImageIsUploadedThenBothSidesAreSubmittedForTheOrder() throws Exception {
        // Both sides have an image URL and a Bak value, so the name is shown and submit starts
        // enabled.
        Activity activity = open("{\"consigneeName\":\"Li Lei\",\"iDCardPic1\":\"http://img/f.jpg\",\"iDCardPic1Bak\":\"f-bak\","
                + "\"iDCardPic2\":\"http://img/b.jpg\",\"iDCardPic2Bak\":\"b-bak\"}");
        assertEquals("Li Lei", ((TextView) activity.findViewById(R.id.tv_receiver_info)).getText().toString());
        assertTrue(activity.findViewById(R.id.btn_submit).isEnabled());

        // the user picks a new photo of the front
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "front.png");
        // An 8 by 5 PNG written to the cache dir stands as the photo the picker returns.
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        activity.findViewById(R.id.layout_front).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker's result reaches the page as a "path" extra on an OK result, as receiveResult
        // delivers it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));

        // One upload answer is enough, because only the front was replaced and exactly one upload
        // is expected.
        server.answer("toolUpimgIDCard", "{\"img\":\"http://img/new-front.jpg\"}");
        server.answer("orderSubmitOrderIDCardInfo", "{}");
        activity.findViewById(R.id.btn_submit).performClick();
        server.waitFor("orderSubmitOrderIDCardInfo", 1);
        assertEquals(1, server.calls("toolUpimgIDCard").size());
        String sent = server.calls("orderSubmitOrderIDCardInfo").get(0);
        // The front goes out as the uploaded URL. The unchanged back goes out as its Bak value
        // "b-bak", not its http URL.
        assertTrue(sent, sent.contains("\"iDCardPic1\":\"http://img/new-front.jpg\"") && sent.contains("\"iDCardPic2\":\"b-bak\""));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rtfn_upload_idcard_success), ShadowToast.getTextOfLatestToast());
        // After the success toast the page opens the order detail and finishes.
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheCardInfoUnreadBothNewImagesAreStillSubmitted() throws Exception {
        // With the card info refused, no side is present until both are picked below.
        Activity activity = open("{\"errorCode\":1,\"errorDesc\":\"busy\"}");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "side.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Both sides get the same photo through the same click and picker result.
        for (int side : new int[] {R.id.layout_front, R.id.layout_back}) {
            activity.findViewById(side).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("path", photo.getPath()));
        }
        // The two upload answers are served in order, front then back, which is why the submit
        // sends new-front as pic 1 and new-back as pic 2.
        server.answer("toolUpimgIDCard", "{\"img\":\"http://img/new-front.jpg\"}");
        server.answer("toolUpimgIDCard", "{\"img\":\"http://img/new-back.jpg\"}");
        server.answer("orderSubmitOrderIDCardInfo", "{}");
        activity.findViewById(R.id.btn_submit).performClick();
        server.waitFor("orderSubmitOrderIDCardInfo", 1);
        String sent = server.calls("orderSubmitOrderIDCardInfo").get(0);
        assertTrue(sent, sent.contains("\"iDCardPic1\":\"http://img/new-front.jpg\"") && sent.contains("\"iDCardPic2\":\"http://img/new-back.jpg\""));
    }

    @Test
    public void withoutBothSidesNothingCanBeSubmitted() {
        // Only the front is present, so submit stays disabled and the back label shows the upload
        // prompt.
        Activity activity = open("{\"consigneeName\":\"Li Lei\",\"iDCardPic1\":\"http://img/f.jpg\"}");
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rtfn_upload_idcard_upload),
                ((TextView) activity.findViewById(R.id.tv_back)).getText().toString());
    }
}
