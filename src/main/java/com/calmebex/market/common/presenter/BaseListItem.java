/*
 * Empty base class that MerchandiseListPresenter extends; it declares no members.
 */
package com.calmebex.market.common.presenter;

public class BaseListItem {
}
