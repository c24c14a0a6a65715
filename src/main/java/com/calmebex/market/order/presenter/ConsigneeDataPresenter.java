/*
 * Connects a ConsigneeDataModel to an OrderPanelH view. Request data and load calls go to the
 * model, and each model notification is wrapped in a ConsigneeDataResult that exposes the
 * ConsigneeAddressInfo body.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.ConsigneeAddressInfo;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.ConsigneeDataModel;
import com.calmebex.market.order.view.OrderPanelH;
import com.calmebex.market.order.view.ViewBase;

public class ConsigneeDataPresenter extends BasePresenter {

	public static final String TAG = "com.calmebex.market.order.presenter.ConsigneeDataPresenter";

	public ConsigneeDataPresenter(ViewBase.PresenterCallback presenterCallback) {
		// The base constructor subscribes this presenter to the model and sets it as the view's
		// refresh listener.
		super(new ConsigneeDataModel(), new OrderPanelH(presenterCallback));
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
		// Forwarded as is: the model's setRequestData receives whatever the caller put in args[0],
		// null included.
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
		// Built by BasePresenter.update when the model notifies, then given the shared map and
		// sent to the view.
		return new ConsigneeDataResult(model);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calmebex.market.order.presenter.BasePresenter#refresh()
	 */
	@Override
	public void refresh() {

	}

	public class ConsigneeDataResult extends PresenterResult {
		private ConsigneeAddressInfo consigneeAddress;

		public ConsigneeDataResult(BaseDataModel model) {
			super(model);
			// Cast on construction: a body of another type throws ClassCastException, and a null
			// body leaves consigneeAddress null.
			consigneeAddress = (ConsigneeAddressInfo) model.getBody();
		}

		public ConsigneeAddressInfo getConsigneeAddress() {
			return consigneeAddress;
		}

		public void setConsigneeAddress(ConsigneeAddressInfo consigneeAddress) {
			this.consigneeAddress = consigneeAddress;
		}
	}
}
