/*
 * Wraps a list of MMMerchant entries; the list stays null until setMerchantInfos assigns it.
 */
package com.calmebex.moumou.http.bean;

import java.util.ArrayList;

public class MMNetMerchant {

    private ArrayList<MMMerchant> merchantInfos;

    public ArrayList<MMMerchant> getMerchantInfos() {
        return merchantInfos;
    }

    public void setMerchantInfos(ArrayList<MMMerchant> merchantInfos) {
        this.merchantInfos = merchantInfos;
    }
}
