/*
 * Connects a VvipAvailableVerificationCodeModel to an OrderSummaryView. Each model notification
 * becomes a VvipAvailableVerificationCodeResult carrying the
 * VVIPQueryAvailableVerificationCodeBean body together with the error code, description, elapsed
 * time and state.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.VVIPQueryAvailableVerificationCodeBean;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.VvipAvailableVerificationCodeModel;
import com.calmebex.market.order.view.OrderSummaryView;
import com.calmebex.market.order.view.ViewBase;

public class VvipAvailableVerificationCodePresenter extends BasePresenter {

	public static final String TAG = "com.calmebex.market.order.presenter.VVIPQueryAvaillableVerificationCodeDataPresenter";

	public VvipAvailableVerificationCodePresenter(ViewBase.PresenterCallback presenterCallback) {
		// Constructing the base registers this presenter as the model's observer and the view's
		// refresh listener, pairing one new model with one new view.
		super(new VvipAvailableVerificationCodeModel(), new OrderSummaryView(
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
		// The model's setRequestData ignores its argument, so the body sent never depends on this
		// value.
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
		// Passes the forceRefresh flag through to the model unchanged.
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
		// A result is created per notification and replaces the previous one held by the
		// presenter.
		return new VvipAvailableVerificationCodeResult(model);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calmebex.market.order.presenter.BasePresenter#refresh()
	 */
	@Override
	public void refresh() {

	}

	public class VvipAvailableVerificationCodeResult extends PresenterResult {

		private VVIPQueryAvailableVerificationCodeBean verificationCode;

		public VvipAvailableVerificationCodeResult(BaseDataModel model) {
			super(model);
			// Cast without a check: another body type throws ClassCastException, and a null body
			// leaves verificationCode null.
			verificationCode = (VVIPQueryAvailableVerificationCodeBean) model
					.getBody();
		}

		public VVIPQueryAvailableVerificationCodeBean getVerificationCode() {
			return verificationCode;
		}

		public void setVerificationCode(
				VVIPQueryAvailableVerificationCodeBean verificationCode) {
			this.verificationCode = verificationCode;
		}
	}
}
