/*
 * Pairs a list of invoice companies with a flag; the two are set independently, so the flag is not
 * kept in step with the list, which may be null.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InvoiceCompanyList implements Serializable {

    private boolean hasInvoiceCompany;
    private ArrayList<InvoiceCompany> companyList;

    public boolean isHasInvoiceCompany() {
        return hasInvoiceCompany;
    }

    public void setHasInvoiceCompany(boolean hasInvoiceCompany) {
        this.hasInvoiceCompany = hasInvoiceCompany;
    }

    public ArrayList<InvoiceCompany> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(
            ArrayList<InvoiceCompany> companyList) {
        this.companyList = companyList;
    }
}
