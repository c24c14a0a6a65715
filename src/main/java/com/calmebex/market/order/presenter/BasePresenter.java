/*
 * Provides the shared presenter logic that links one data model to one view. Callers drive it
 * through execute with a Command, which forwards to abstract hooks that subclasses map onto their
 * model. When the model notifies its observers, update builds a fresh result from the model,
 * attaches the presenter's key-value map and passes it on to the view. The map is filled through
 * DEPOSIT and read through FETCH. UNREGISTER detaches the presenter from both sides.
 */
package com.calmebex.market.order.presenter;

import com.calmebex.market.order.model.BaseDataModel;
import com.calmebex.market.order.view.ViewBase;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class BasePresenter implements ViewBase.Refreshable, Observer {

	private BaseDataModel model;
	private ViewBase view;
	private PresenterResult result;
	/**
	 * Created once and handed to each result by reference, so values put on a result land in this
	 * map and outlive that result.
	 */
	private final Map<String, Object> data = new HashMap<String, Object>();

	protected BasePresenter(BaseDataModel model, ViewBase viewInterface) {
		this.model = model;
		this.view = viewInterface;
		// Observing the model and listening to the view are both set up here; UNREGISTER undoes
		// both.
		this.model.addObserver(this);
		this.view.setRefreshListener(this);
	}

	protected BaseDataModel getModel() {
		return model;
	}

	protected ViewBase getView() {
		return view;
	}

	public PresenterResult getResult() {
		return result;
	}

	public void setResult(PresenterResult result) {
		this.result = result;
	}

	public Object execute(PresenterCommand command, Object... args) {
		if (command != null) {
			return command.execute(this, args);
		}
		return null;
	}

	private void unregister() {
		if (model != null) {
			model.deleteObserver(this);
			model = null;
		}
		if (view != null) {
			view.clearRefreshListener();
			view = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable observable, Object data) {
		// The result is built and given the shared map before the view is notified, so a callback
		// that calls getResult sees the new one.
		setResult(createResult((BaseDataModel) observable));
		getResult().setData(getData());
		getView().notifyCallback(this, data);
	}

	private void deposit(String key, Object value) {
		data.put(key, value);
	}

	/**
	 * A missing key and a key stored with null both give defaultValue. For example, fetch("k", 0)
	 * returns 0 in either case.
	 */
	private Object fetch(String key, Object defaultValue) {
		Object value = data.get(key);
		if (value == null) {
			value = defaultValue;
		}
		return value;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public abstract PresenterResult createResult(BaseDataModel model);

	protected abstract void setRequestData(Object data);

	protected abstract void loadData(boolean flag);

	protected abstract void setModelState(int state);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.calmebex.market.order.view.ViewBase.Refreshable#refresh()
	 */
	@Override
	public abstract void refresh();

	public enum Command implements PresenterCommand {
		SET_REQUEST_DATA, SET_MODEL_STATE, LOAD_DATA, DEPOSIT, FETCH, UPDATE, UNREGISTER;
		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.calmebex.market.order.presenter.PresenterCommand#execute(com.calmebex
		 * .market.order.presenter.BasePresenter, java.lang.Object[])
		 */
		@Override
		public Object execute(BasePresenter presenter, Object... args) {
			Object returnValue = null;
			// A null args array skips every command, UPDATE and UNREGISTER included. Calling
			// execute with no extra arguments passes an empty array, which still runs them.
			if (args != null) {
				switch (this) {
				case SET_REQUEST_DATA:
					if (args.length > 0) {
						presenter.setRequestData(args[0]);
					}
					break;
				case SET_MODEL_STATE:
					if (args.length > 0 && args[0] instanceof Integer) {
						presenter.setModelState((Integer) args[0]);
					}
					break;
				case LOAD_DATA:
					if (args.length > 0 && args[0] instanceof Boolean) {
						presenter.loadData((Boolean) args[0]);
					}
					break;
				case DEPOSIT:
					// Needs a String key and a value, as in execute(p, DEPOSIT, "k", 5). With
					// fewer arguments nothing is stored.
					if (args.length > 1 && args[0] instanceof String) {
						presenter.deposit((String) args[0], args[1]);
					}
					break;
				case FETCH:
					if (args.length > 1 && args[0] instanceof String) {
						returnValue = presenter.fetch((String) args[0], args[1]);
					}
					break;
				case UPDATE:
					presenter.refresh();
					break;
				case UNREGISTER:
					presenter.unregister();
					break;
				}
			}
			return returnValue;
		}
	}

	public abstract class PresenterResult {
		private String elapsedTime;
		private int errorCode;
		private String errorDesc;
		private int ordinal;
		private Map<String, Object> data;

		public PresenterResult(BaseDataModel model) {
			setElapsedTime(model.getElapsedTime());
			setErrorCode(model.getErrorCode());
			setErrorDesc(model.getErrorDesc());
			// The model state becomes the ordinal at construction and does not track later
			// changes.
			setOrdinal(model.getState());
		}

		/**
		 * An error code of zero means success; any other value, including negatives, counts as
		 * failure.
		 */
		public boolean isSuccess() {
			return errorCode == 0;
		}

		public int getOrdinal() {
			return ordinal;
		}

		public void setOrdinal(int ordinal) {
			this.ordinal = ordinal;
		}

		public String getElapsedTime() {
			return elapsedTime;
		}

		private void setElapsedTime(String elapsedTime) {
			this.elapsedTime = elapsedTime;
		}

		public int getErrorCode() {
			return errorCode;
		}

		private void setErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}

		public String getErrorDesc() {
			return errorDesc;
		}

		private void setErrorDesc(String errorDesc) {
			this.errorDesc = errorDesc;
		}

		public void put(String key, Object value) {
			data.put(key, value);
		}

		public Object get(String key) {
			return data.get(key);
		}

		public void setData(Map<String, Object> data) {
			this.data = data;
		}
	}
}
