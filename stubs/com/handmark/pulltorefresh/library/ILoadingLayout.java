// Replacement for the pull-to-refresh library's ILoadingLayout: the labels a loading row shows while pulled,
// refreshing and ready to release.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
