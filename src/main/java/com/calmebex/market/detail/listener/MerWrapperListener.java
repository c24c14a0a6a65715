/*
 * Callback pair that reports a MerWrapper being selected or deselected.
 */
package com.calmebex.market.detail.listener;

import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;

public interface MerWrapperListener {
	void onMerSelected(MerWrapper wrapper);

	void onMerDeselected(MerWrapper wrapper);

}
