/*
 * A no-op PullStateListener, so that a subclass overrides only the callbacks it needs.
 */
package com.rt.market.fresh.detail.view.pull;

public class PullStateAdapter implements PullStateListener {
    @Override
    public void onPullStart() {

    }

    @Override
    public void onPullProgress() {

    }

    @Override
    public void onPullRelease() {

    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefreshEnd() {

    }
}
