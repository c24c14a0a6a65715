/*
 * Empty class that BasePresenter2 extends; it declares no members.
 */
package com.calmebex.market.common.presenter;

public class PresenterBase {
}
