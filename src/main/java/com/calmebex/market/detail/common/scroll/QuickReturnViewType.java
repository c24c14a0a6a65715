package com.calmebex.market.detail.common.scroll;

/**
 * Kinds of quick return views
 */
public enum QuickReturnViewType {
	HEADER,

	FOOTER,

	/**
	 * Only HEADER and FOOTER move views in QuickReturnRecyclerViewOnScrollListener.
	 */
	BOTH,

	GOOGLE_PLUS,
	
	TWITTER
}
