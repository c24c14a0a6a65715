/*
 * Whole-app tests of ApplicationForPaymentActivity. The first signs a member in, fills the form,
 * writes an 8×8 PNG to the cache directory, clicks the add tile and feeds back the picker's result
 * with the file's path and MODE_SINGLE. It then checks that the submit button is on screen,
 * submits, idles until the form finishes, and checks the toast that names the order. The second
 * test cancels the picker and checks that the screenshot grid has gone back to its single add
 * tile.
 */
package com.calmebex.market.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.EditText;
import android.widget.GridView;

import com.calmebex.market.R;
import com.calmebex.market.host.Member;
import com.calmebex.market.host.StartApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** 申请价保 against the server stand-in: the form with a screenshot is uploaded, sent and answered. */
@Category(StartApp.WholeApp.class)
@RunWith(StartApp.HostRunner.class)
public class ApplicationForPaymentTest {

    @Test
    public void anApplicationWithAScreenshotIsSentAndItsAnswerShown() throws Exception {
        Member.signIn();
        ApplicationForPaymentActivity form = Robolectric.buildActivity(ApplicationForPaymentActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edit_telephone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.edit_order_id)).setText("261010100031");
        ((EditText) form.findViewById(R.id.edit_goods_name)).setText("东北大米 5kg");
        ((EditText) form.findViewById(R.id.edit_goods_url)).setText("https://www.example.com/rice");
        ((EditText) form.findViewById(R.id.edit_goods_price)).setText("30");
        File shot = new File(form.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A real PNG is written, so the image picked has a file that can be decoded and
            // uploaded.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        form.findViewById(R.id.sv_add).performClick();
        // Hands the picker's result back as if it had returned: the path extra names the
        // screenshot, and MODE_SINGLE is passed through the intent's flags.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("path", shot.getPath()).setFlags(ApplicationForPaymentActivity.MODE_SINGLE));
        // getGlobalVisibleRect returns true only when part of the button lies within the window,
        // so a screenshot row that pushed it out of view fails here.
        assertTrue("提交 on screen", form.findViewById(R.id.tv_submit).getGlobalVisibleRect(new Rect()));
        form.findViewById(R.id.tv_submit).performClick();
        // Keeps idling until the form is finishing, which it does once the submit is answered.
        Member.idle(100, form::isFinishing);
        // The toast includes the order id 261010100031 typed into the form above.
        assertEquals("订单261010100031的价保申请已提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAddTileIsBackAfterThePickerIsLeftWithoutAPicture() {
        ApplicationForPaymentActivity form = Robolectric.buildActivity(ApplicationForPaymentActivity.class).setup().get();
        form.findViewById(R.id.sv_add).performClick();
        // A cancelled pick comes back with no data intent at all.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // the grid holds only the add tile again, so a screenshot can still be added
        assertEquals(1, ((GridView) form.findViewById(R.id.gv_goods_scrrenshot)).getAdapter().getCount());
    }
}
