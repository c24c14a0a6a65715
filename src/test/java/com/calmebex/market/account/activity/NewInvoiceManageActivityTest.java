/*
 * Drives NewInvoiceManageActivity through adding a company's VAT invoice data against a local
 * AccountServer, with a member signed in. openFilled fills the six text fields and finds save
 * still disabled. It then taps the licence row, answers the picker intent with a temporary picture
 * file and waits for the toolUpimg upload, after which save is enabled. The two tests then answer
 * updateInvoice with success or with an error. They check either the handed-back invoice bean or
 * the error toast, and whether the screen stays open.
 */
package com.calmebex.market.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calmebex.market.R;
import com.calmebex.market.account.AccountServer;
import com.calmebex.market.account.bean.InvoiceAddBean;
import com.calmebex.market.application.FNApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A VAT invoice's company data is added: fields, the business licence picture (picked, uploaded), saved. */
@RunWith(RobolectricTestRunner.class)
public class NewInvoiceManageActivityTest {

    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer().start();
        FNApplication.getInstance().getAccountInfo().loginByCredentials("13812345678", "abc123", "t9", "g1", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each test that saves must first pass through this helper, because save only enables once the
     * licence picture has been uploaded.
     */
    private NewInvoiceManageActivity openFilled() throws Exception {
        // as the order's invoice page starts it to add one
        NewInvoiceManageActivity activity = Robolectric.buildActivity(NewInvoiceManageActivity.class,
                new Intent().putExtra("lastChecked", 1).putExtra("isFast", false)).setup().get();
        // ids and values are paired by index, so the two arrays must keep the same order and
        // length.
        int[] ids = {R.id.et_company_name, R.id.et_taxpayer_code, R.id.et_regester_address, R.id.et_company_tel,
                R.id.et_open_bank, R.id.et_bank_account};
        String[] values = {"Acme Foods", "91310000X", "1 Harbour Rd", "021-5555", "City Bank", "6222 0001"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
        assertFalse("the business licence is still missing", activity.findViewById(R.id.tv_save).isEnabled());

        activity.findViewById(R.id.ll_business_add).performClick();
        // Tapping the licence row must start UserImgSelectActivity for a result; its intent is
        // reused below to deliver the picked path.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UserImgSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A real three-byte file is written so that the path handed back points at something the
        // upload can read.
        File picture = File.createTempFile("licence", ".jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // The upload answer is queued before the result is delivered, because receiving the path
        // starts the toolUpimg request.
        server.answer("toolUpimg", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{\"img\":\"http://img.example/lic.png\"}}");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
        server.waitFor("toolUpimg");
        // Save becoming enabled is the sign that the uploaded image URL was accepted.
        assertTrue(activity.findViewById(R.id.tv_save).isEnabled());
        return activity;
    }

    @Test
    public void theCompanyIsSavedWithItsLicenceAndHandedBack() throws Exception {
        NewInvoiceManageActivity activity = openFilled();
        server.answer("updateInvoice", "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{}}");
        activity.findViewById(R.id.tv_save).performClick();
        server.waitFor("updateInvoice");
        String sent = server.sent("updateInvoice");
        // The request must carry the typed company data, the URL returned by the upload, and
        // "isDefault":0.
        assertTrue(sent, sent.contains("\"companyName\":\"Acme Foods\"") && sent.contains("\"taxpayerIdNumber\":\"91310000X\"")
                && sent.contains("\"businessLicenseImg\":\"http://img.example/lic.png\"") && sent.contains("\"isDefault\":0"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The saved bean returns as the serializable extra "invoice", so the caller gets the bank
        // account that was typed.
        InvoiceAddBean.InvoiceBean saved = (InvoiceAddBean.InvoiceBean) shadowOf(activity).getResultIntent().getSerializableExtra("invoice");
        assertEquals("6222 0001", saved.getBankAccount());
    }

    @Test
    public void aRefusedSaveShowsWhyAndStays() throws Exception {
        NewInvoiceManageActivity activity = openFilled();
        // A nonzero errorCode makes this a refused save, and its errorDesc is what the toast must
        // show.
        server.answer("updateInvoice", "{\"errorCode\":2,\"errorDesc\":\"Tax number is wrong\",\"body\":{}}");
        activity.findViewById(R.id.tv_save).performClick();
        server.waitFor("updateInvoice");
        assertEquals("Tax number is wrong", ShadowToast.getTextOfLatestToast());
        // After a refusal the screen stays open, so the data can be corrected.
        assertFalse(activity.isFinishing());
    }
}
