/*
 * Declares a command that runs against a BasePresenter with loose arguments.
 */
package com.calmebex.market.order.presenter;

public interface PresenterCommand {
	Object execute(BasePresenter presenter, Object... args);
}
