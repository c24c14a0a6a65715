/*
 * Connects an AreaDataModel to an OrderPanelE view. Each model notification becomes an
 * AreaDataResult carrying the AreaBean body, plus the error code, elapsed time and state captured
 * by PresenterResult.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.bean.AreaBean;
import com.calmebex.market.order.model.AreaDataModel;
import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.view.OrderPanelE;
import com.calmebex.market.order.view.ViewBase;

public class AreaDataPresenter extends BasePresenter {

	public static final String TAG = "com.calmebex.market.order.presenter.AreaDataPresenter";

	public AreaDataPresenter(ViewBase.PresenterCallback presenterCallback) {
		super(new AreaDataModel(), new OrderPanelE(presenterCallback));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.calmebex.market.order.presenter.BasePresenter#setModelState(int)
	 */
	@Override
	protected void setModelState(int state) {
		// State is forwarded, so the model's getState later becomes the result's ordinal.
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
		// Uses setData on the model, unlike the presenters that call setRequestData.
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
		// Called by BasePresenter.update once per model notification; the new result replaces the
		// previous one.
		return new AreaDataResult(model);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calmebex.market.order.presenter.BasePresenter#refresh()
	 */
	@Override
	public void refresh() {

	}

	public class AreaDataResult extends PresenterResult {

		private AreaBean areaBean;

		public AreaDataResult(BaseDataModel model) {
			super(model);
			// Unchecked cast of the body: a null body gives a null areaBean, and another type
			// throws ClassCastException.
			areaBean = (AreaBean) model.getBody();
		}

		public AreaBean getAreaBean() {
			return areaBean;
		}

		public void setAreaBean(AreaBean areaBean) {
			this.areaBean = areaBean;
		}

	}
}
