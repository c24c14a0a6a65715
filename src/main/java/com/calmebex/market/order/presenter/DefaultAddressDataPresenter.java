/*
 * Connects a DefaultAddressDataModel to an OrderPanelJ view. Commands set request data and trigger
 * loads on the model. Each notification is turned into a DefaultAddressDataResult carrying the
 * DefaultAddressBean body for the view.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.DefaultAddressBean;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.DefaultAddressDataModel;
import com.calmebex.market.order.view.OrderPanelJ;
import com.calmebex.market.order.view.ViewBase;

public class DefaultAddressDataPresenter extends BasePresenter {

	public static final String TAG = "com.calmebex.market.order.presenter.DefaultAddressDataPresenter";

	public DefaultAddressDataPresenter(ViewBase.PresenterCallback presenterCallback) {
		// Passing these to the base constructor registers the presenter as model observer and view
		// refresh listener.
		super(new DefaultAddressDataModel(), new OrderPanelJ(presenterCallback));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.calmebex.market.order.presenter.BasePresenter#setModelState(int)
	 */
	@Override
	protected void setModelState(int state) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.calmebex.market.order.presenter.BasePresenter#setRequestData(java.
	 * lang.Object)
	 */
	@Override
	protected void setRequestData(Object data) {
		// Request data is forwarded untouched to setRequestData; a null args[0] is forwarded as
		// null.
		getModel().setRequestData(data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.calmebex.market.order.presenter.BasePresenter#loadData(boolean)
	 */
	@Override
	protected void loadData(boolean forceRefresh) {
		getModel().loadData(forceRefresh);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.calmebex.market.order.presenter.BasePresenter#createResult(com.calmebex
	 * .market.order.model.BaseDataModel)
	 */
	@Override
	public PresenterResult createResult(BaseDataModel model) {
		// Called from BasePresenter.update, which also stores the result and attaches the shared
		// map.
		return new DefaultAddressDataResult(model);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calmebex.market.order.presenter.BasePresenter#refresh()
	 */
	@Override
	public void refresh() {

	}

	public class DefaultAddressDataResult extends PresenterResult {

		private DefaultAddressBean defaultAddress;

		public DefaultAddressDataResult(BaseDataModel model) {
			super(model);
			// The body reference is read once here. A later replacement of the model's body does
			// not reach this result unless setDefaultAddress is called.
			defaultAddress = (DefaultAddressBean) model.getBody();
		}

		public DefaultAddressBean getDefaultAddress() {
			return defaultAddress;
		}

		public void setDefaultAddress(DefaultAddressBean defaultAddress) {
			this.defaultAddress = defaultAddress;
		}
	}
}
