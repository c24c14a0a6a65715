package com.calmebex.market.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calmebex.market.application.FNApplication;

/**
 * Finds and opens the electronic-invoice plug-in: an installed activity that handles
 * ACTION_INVOICE. When none is installed the plug-in is not ready.
 */
public class PluginManager {

    public static final String ACTION_INVOICE = "com.calmebex.market.plugin.INVOICE";

    private static final PluginManager instance = new PluginManager();

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        return instance;
    }

    public boolean isReady() {
        Context c = FNApplication.getContext();
        return c != null && new Intent(ACTION_INVOICE).resolveActivity(c.getPackageManager()) != null;
    }

    /**
     * Hands the order and the invoice list (the server's JSON) to the plug-in.
     */
    public void openInvoice(Activity activity, String orderId, String invoiceList) {
        Intent intent = new Intent(ACTION_INVOICE);
        intent.putExtra("orderId", orderId);
        intent.putExtra("invoiceList", invoiceList);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
