/*
 * Connects a VvipAvailablePointModel to an OrderAddressView. Request data and loads go to the
 * model, and each notification is wrapped in a VvipAvailablePointResult holding the
 * VVIPQueryAvailablePointBean body.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.VVIPQueryAvailablePointBean;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.VvipAvailablePointModel;
import com.calmebex.market.order.view.OrderAddressView;
import com.calmebex.market.order.view.ViewBase;

public class VvipAvailablePointPresenter extends BasePresenter {

	public static final String TAG = "com.calmebex.market.order.presenter.VVIPQueryAvailablePointDataPresenter";

	public VvipAvailablePointPresenter(ViewBase.PresenterCallback presenterCallback) {
		// The view is an OrderAddressView built from the caller's callback; the base constructor
		// registers this presenter with it and with the model.
		super(new VvipAvailablePointModel(), new OrderAddressView(
				presenterCallback));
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
		// VvipAvailablePointModel.setRequestData stores nothing, so data passed here has no effect
		// on the request.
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
		// forceRefresh goes straight to the model's loadData.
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
		// Called from BasePresenter.update for each model notification.
		return new VvipAvailablePointResult(model);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calmebex.market.order.presenter.BasePresenter#refresh()
	 */
	@Override
	public void refresh() {

	}

	public class VvipAvailablePointResult extends PresenterResult {

		private VVIPQueryAvailablePointBean point;

		public VvipAvailablePointResult(BaseDataModel model) {
			super(model);
			// Unchecked cast: a null body gives a null point, and another type throws
			// ClassCastException.
			point = (VVIPQueryAvailablePointBean) model.getBody();
		}

		public VVIPQueryAvailablePointBean getPoint() {
			return point;
		}

		public void setPoint(VVIPQueryAvailablePointBean point) {
			this.point = point;
		}
	}
}
