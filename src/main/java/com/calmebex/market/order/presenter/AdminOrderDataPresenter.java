/*
 * Connects an AdminOrderDataModel to an OrderPanelD view, forwarding state, request data and load
 * commands to the model. After the model notifies, update builds an AdminOrderDataResult whose
 * OrderAdminInfo is read from the model body.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.OrderAdminInfo;
import com.calmebex.market.order.model.AdminOrderDataModel;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.view.OrderPanelD;
import com.calmebex.market.order.view.ViewBase;

public class AdminOrderDataPresenter extends BasePresenter {
	public static final String TAG = "com.calmebex.market.order.presenter.AdminOrderDataPresenter";

	public AdminOrderDataPresenter(ViewBase.PresenterCallback presenterCallback) {
		// Passing the model and view to the base constructor makes this presenter observe the
		// model and listen for the view's refresh requests.
		super(new AdminOrderDataModel(), new OrderPanelD(presenterCallback));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.calmebex.market.order.presenter.BasePresenter#setModelState(int)
	 */
	@Override
	protected void setModelState(int state) {
		getModel().setState(state);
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
		// Routed to setData on the model, matching AddressDataPresenter and AreaDataPresenter.
		getModel().setData(data);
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
		return new AdminOrderDataResult(model);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calmebex.market.order.presenter.BasePresenter#refresh()
	 */
	@Override
	public void refresh() {

	}

	public class
	AdminOrderDataResult extends PresenterResult {
		private OrderAdminInfo orderAdminInfo;

		public
		AdminOrderDataResult(BaseDataModel model) {
			super(model);
			// The body is cast when the result is built, so the result keeps the body object the
			// model held at that notification. A body that is not an OrderAdminInfo throws
			// ClassCastException.
			orderAdminInfo = (OrderAdminInfo) model.getBody();
		}

		public OrderAdminInfo getOrderAdminInfo() {
			return orderAdminInfo;
		}

		public void setOrderAdminInfo(OrderAdminInfo orderAdminInfo) {
			this.orderAdminInfo = orderAdminInfo;
		}
	}
}
