/*
 * Connects an IdentityCardDataModel to an OrderPanelL view. Request data and load calls go to the
 * model, and each notification is wrapped in an IdentityCardDataResult whose body is typed as
 * EmptyBean.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.EmptyBean;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.model.IdentityCardDataModel;
import com.calmebex.market.order.view.OrderPanelL;
import com.calmebex.market.order.view.ViewBase;

public class IdentityCardDataPresenter extends BasePresenter {

	public static final String TAG = "com.calmebex.market.order.presenter.IdentityCardDataPresenter";

	public IdentityCardDataPresenter(ViewBase.PresenterCallback presenterCallback) {
		// The base constructor ties this presenter to the new model as observer and to the view as
		// refresh listener.
		super(new IdentityCardDataModel(), new OrderPanelL(presenterCallback));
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
		// Forwarded unchanged to the model's setRequestData.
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
		// A new result is made per notification; it captures the error code, description, elapsed
		// time and state from the model.
		return new IdentityCardDataResult(model);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calmebex.market.order.presenter.BasePresenter#refresh()
	 */
	@Override
	public void refresh() {

	}

	public class IdentityCardDataResult extends PresenterResult {

		private EmptyBean identityCard;

		public IdentityCardDataResult(BaseDataModel model) {
			super(model);
			// The body must be an EmptyBean or null, otherwise the cast throws ClassCastException.
			identityCard = (EmptyBean) model.getBody();
		}

		public EmptyBean getIdentityCard() {
			return identityCard;
		}

		public void setIdentityCard(EmptyBean identityCard) {
			this.identityCard = identityCard;
		}
	}
}
