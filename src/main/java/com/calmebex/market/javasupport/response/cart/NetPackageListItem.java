/*
 * Pairs one package's info with its cart lines; both fields are private and start null.
 */
package com.calmebex.market.javasupport.response.cart;

import com.calmebex.market.javasupport.response.order.NetShopcartItem;

import java.util.List;

public class NetPackageListItem {

	private NetPackageInfoPre package_info;
	private List<NetShopcartItem> shopcartList;
}
