/*
 * Five callbacks without arguments, for pull stages and refresh start and end.
 */
package com.rt.market.fresh.detail.view.pull;

public interface PullStateListener {
    void onPullStart();

    void onPullProgress();

    void onPullRelease();

    void onRefreshStart();

    void onRefreshEnd();
}
