package com.rt.market.fresh.home.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the fresh home: each tab holds a fragment, found again by the tab's index. A
 * listener may keep a tap from switching the tab.
 */
public class HomeTabHost extends FragmentTabHost {

    public interface OnHomeTabClickListener {
        /** Returns false to stay on the current tab. */
        boolean onHomeTabClick(int newTab, int currentTab);
    }

    private final List<String> tags = new ArrayList<>();

    private FragmentManager fragmentManager;

    private OnHomeTabClickListener onHomeTabClickListener;

    public HomeTabHost(Context context) {
        super(context);
    }

    public HomeTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, FragmentManager manager, int containerId) {
        fragmentManager = manager;
        setup(context, manager, containerId);
    }

    @Override
    public void addTab(TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
        tags.add(tabSpec.getTag());
        super.addTab(tabSpec, fragmentClass, args);
    }

    /** The fragment of the tab, or null while it has not been made. */
    public Fragment getFragment(int index) {
        if (fragmentManager == null || index < 0 || index >= tags.size()) {
            return null;
        }
        return fragmentManager.findFragmentByTag(tags.get(index));
    }

    /**
     * Robolectric's TabHost adds each tab's indicator to the host itself; it belongs in the row of
     * the tab widget, where Android's TabHost puts it (and where a tap selects its tab).
     */
    @Override
    public void addView(View child) {
        TabWidget tabWidget = getTabWidget();
        if (tabWidget != null) {
            tabWidget.addView(child);
        } else {
            super.addView(child);
        }
    }

    public void setOnHomeTabClickListener(OnHomeTabClickListener listener) {
        onHomeTabClickListener = listener;
    }

    @Override
    public void setCurrentTab(int index) {
        if (onHomeTabClickListener != null && !onHomeTabClickListener.onHomeTabClick(index, getCurrentTab())) {
            return;
        }
        super.setCurrentTab(index);
    }
}
