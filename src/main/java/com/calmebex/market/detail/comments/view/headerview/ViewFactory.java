/*
 * Builds the header and content views for BaseHeaderView, given the parent.
 */
package com.calmebex.market.detail.comments.view.headerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory {
    public View createHeader(Context context, ViewGroup parent);

    public View createContent(Context context, ViewGroup parent);
}
