/*
 * Lets the header view ask whether the scrolling content is at its top.
 */
package com.calmebex.market.detail.comments.view.headerview;

public interface ScrollEdgeChecker {
    public boolean isAtTop();
}
