/*
 * Shows a read-only list of invoices passed in the "InvoiceList" intent extra, one inflated row
 * per invoice, under a title bar fragment. onCreate unwraps the nested list with null checks and
 * calls showInvoices only when a list exists, so showInvoices can rely on invoices being non-null.
 * The header text comes from the first invoice alone. Create, resume and pause each report event
 * ID "44" through TrackUtils.
 */
package com.calmebex.market.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.common.category.TitleBarFragment;
import lib.core.util.StringUtils2;
import com.calmebex.market.utils.ViewSetupUtils;
import com.wellavia.datamodel.valuebean.bean.Invoice;
import com.wellavia.datamodel.valuebean.bean.InvoiceList;

import java.util.List;

public class InvoiceActivity extends BaseActivity implements Thread.UncaughtExceptionHandler {
    /**
     * Stays null when the extra or any nested level is missing.
     */
    private List<Invoice> invoices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        ViewGroup vg = (ViewGroup) findViewById(R.id.root);
        ViewSetupUtils.setupRootView(vg, this);
        this.pageId = "44";

        // The fragment replaces whatever occupies the title_bar container.
        TitleBarFragment titleBarFragment = new TitleBarFragment(R.string.invoice_title);
        FragmentTransaction fragmentTransaction
                = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.title_bar, titleBarFragment);
        fragmentTransaction.commit();
        Intent intent = getIntent();
        InvoiceList invoiceResult = (InvoiceList) intent.getSerializableExtra("InvoiceList");
        // If any level is null, no rows are built and the container keeps its layout contents.
        if (invoiceResult != null && invoiceResult.getInvoiceList() != null
                && invoiceResult.getInvoiceList().getInvoice() != null) {
            invoices = invoiceResult.getInvoiceList().getInvoice();
            showInvoices();
        }

        TrackObject trackObject = new TrackObject();
        trackObject.setEventID("44");
        TrackUtils.trackOnCreate(trackObject);
    }


    @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("44");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("44");
    }

    private void showInvoices() {
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        // Clearing first keeps a repeated call from duplicating rows.
        container.removeAllViews();
        LayoutInflater inflater =
                (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the first invoice sets the header. Type 1 appends the personal label and type 2 the
        // company label, e.g. title "X" with type 2 gives "X " plus the company text. Any other
        // type leaves the header untouched.
        if (invoices.size() > 0) {
            Invoice firstInvoice = invoices.get(0);
            TextView titleView = (TextView) findViewById(R.id.title);
            if (firstInvoice.getType() == 1) {
                titleView.setText(firstInvoice.getTitle() + " "
                        + getResources().getString(R.string.invoice_type_personal));
            } else if (firstInvoice.getType() == 2) {
                titleView.setText(firstInvoice.getTitle() + " "
                        + getResources().getString(R.string.invoice_type_company));
            }
        }
        for (int i = 0; i < invoices.size(); i++) {
            Invoice invoice = invoices.get(i);
            // Inflating against the container without attaching gives the row the container's
            // layout params; addView below attaches it.
            View invoiceItem = inflater
                    .inflate(R.layout.invoice_item, container, false);
            ((TextView) invoiceItem.findViewById(R.id.date)).setText(invoice.getMakeTime());
            View imeiLayout = invoiceItem.findViewById(R.id.layout_imei);
            // The IMEI row is hidden when the value is null or empty.
            if (StringUtils2.isEmpty(invoice.getIMEI())) {
                imeiLayout.setVisibility(View.GONE);
            } else {
                imeiLayout.setVisibility(View.VISIBLE);
                ((TextView) invoiceItem.findViewById(R.id.imei)).setText(invoice.getIMEI());
            }
            ((TextView) invoiceItem.findViewById(R.id.code1)).setText(invoice.getCode());
            ((TextView) invoiceItem.findViewById(R.id.code2)).setText(invoice.getNo());
            ((TextView) invoiceItem.findViewById(R.id.price)).setText(invoice.getPrice());
            container.addView(invoiceItem);
        }

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Constant.handleUncaughtException(this, ex);
    }
}
