/*
 * Creates, shows and hides the two tab fragments in a container. createFragment builds one
 * fragment; addFragment adds it the first time and only shows it on later calls; hideFragment
 * hides it. Callers keep the returned instance and pass the same one back for each switch.
 */
package com.rt.market.fresh.common;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.common.fragment.TabFragmentOne;
import com.rt.market.fresh.common.fragment.TabFragmentTwo;

import lib.core.util.StringUtils2;

/**
 * fragment 切换 3 部曲：创建、隐藏、显示
 * <p>
 * 占位的 fragment 的创建、隐藏、显示操作统一在这里处理
 */
public final class FragmentSwitcher {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final FragmentSwitcher INSTANCE = new FragmentSwitcher();
    }

    public static FragmentSwitcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public BaseFragment createFragment(int type, AbstractRefreshable callback) {
        BaseFragment baseFragment = null;
        switch (type) {
            case TYPE_ONE:
                baseFragment = new TabFragmentOne(callback);
                break;
            case TYPE_TWO:
                baseFragment = new TabFragmentTwo(callback);
                break;
            default:
                break;
        }
        // Null for any type other than TYPE_ONE or TYPE_TWO.
        return baseFragment;
    }

    public void addFragment(int containerId, FragmentManager fragmentManager, BaseFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment that is already added, or still has a manager, is shown again instead of
        // being added a second time.
        if (fragment.isAdded() || !StringUtils2.isNull(fragment.getFragmentManager())) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // commitAllowingStateLoss does not throw when called after the activity has saved its
            // state, but that change may be lost when the state is restored.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public void hideFragment(FragmentManager fragmentManager, BaseFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment that was never added is not hidden, and the transaction begun above is
        // dropped without a commit.
        if (fragment.isAdded() || !StringUtils2.isNull(fragment.getFragmentManager())) {
            transaction.hide(fragment);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        }
    }
}
