/*
 * Connects a CouponCardDataModel to an OrderPanelI view. On each model notification it publishes a
 * CouponCardDataResult holding the VoucherListResponse body along with the model's error and
 * timing values.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.VoucherListResponse;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.CouponCardDataModel;
import com.calmebex.market.order.view.OrderPanelI;
import com.calmebex.market.order.view.ViewBase;

public class CouponCardDataPresenter extends BasePresenter {

	public static final String TAG = "com.calmebex.market.order.presenter.CoupionCardDataPresenter";

	public CouponCardDataPresenter(ViewBase.PresenterCallback presenterCallback) {
		// Each presenter creates its own model and view, and the base constructor wires both of
		// them to this presenter.
		super(new CouponCardDataModel(), new OrderPanelI(presenterCallback));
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
		// args[0] of SET_REQUEST_DATA reaches the model unchanged through setRequestData.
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
		// The forceRefresh flag is passed straight to the model's loadData.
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
		// Each notification creates a new result, so getResult reflects the latest model data once
		// update has run.
		return new CouponCardDataResult(model);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calmebex.market.order.presenter.BasePresenter#refresh()
	 */
	@Override
	public void refresh() {

	}

	public class CouponCardDataResult extends PresenterResult {

		private VoucherListResponse voucherList;

		public CouponCardDataResult(BaseDataModel model) {
			super(model);
			// Unchecked cast: a body that is not a VoucherListResponse throws ClassCastException,
			// and a null body leaves voucherList null.
			voucherList = (VoucherListResponse) model.getBody();
		}

		public VoucherListResponse getVoucherList() {
			return voucherList;
		}

		public void setVoucherList(VoucherListResponse voucherList) {
			this.voucherList = voucherList;
		}

	}
}
