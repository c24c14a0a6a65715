/*
 * Connects an InvoiceCompanyDataModel to an OrderPanelM view, forwarding state, request data and
 * loads to the model. Each notification is wrapped in an InvoiceCompanyDataResult with the
 * InvoiceCompanyList body.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.InvoiceCompanyList;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.InvoiceCompanyDataModel;
import com.calmebex.market.order.view.OrderPanelM;
import com.calmebex.market.order.view.ViewBase;

public class InvoiceCompanyDataPresenter extends BasePresenter {
	public InvoiceCompanyDataPresenter(ViewBase.PresenterCallback callback) {
		super(new InvoiceCompanyDataModel(), new OrderPanelM(callback));
	}

	protected void setModelState(int param) {
		// State passes through and is later copied into the result's ordinal.
		getModel().setState(param);
	}

	protected void setRequestData(Object data) {
		getModel().setRequestData(data);
	}

	/**
	 * Narrows the return type to InvoiceCompanyDataResult, so direct callers need no cast; update
	 * still stores it as a PresenterResult.
	 */
	public InvoiceCompanyDataResult createResult(BaseDataModel model) {
		return new InvoiceCompanyDataResult(model);
	}

	protected void loadData(boolean forceRefresh) {
		getModel().loadData(forceRefresh);
	}

	public void refresh() {
	}

	public class InvoiceCompanyDataResult extends PresenterResult {
		private InvoiceCompanyList invoiceCompanyList;

		public InvoiceCompanyDataResult(BaseDataModel model) {
			super(model);
			// A body of another type throws ClassCastException here.
			invoiceCompanyList = (InvoiceCompanyList) model.getBody();
		}

		public InvoiceCompanyList getInvoiceCompanyList() {
			return invoiceCompanyList;
		}

		public void setInvoiceCompanyList(InvoiceCompanyList invoiceCompanyList) {
			this.invoiceCompanyList = invoiceCompanyList;
		}
	}
}
