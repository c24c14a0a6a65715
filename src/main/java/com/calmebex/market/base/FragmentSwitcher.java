/*
 * Swaps loading, empty-content and network-failure placeholder fragments in and out through one
 * shared instance. selectFragment decides whether the current placeholder may stay: removeFragment
 * refuses removal for certain type and class pairs, and only a successful removal leads
 * createFragment to build a replacement. addFragment and hideFragment then attach, show or hide
 * the chosen fragment, committing with state loss allowed on HONEYCOMB and later.
 */
package com.calmebex.market.base;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.common.category.NoContentFragment;
import com.calmebex.market.common.category.NetworkFailFragment;
import com.calmebex.market.common.category.LoadingController;

public final class FragmentSwitcher {
    public static final int FRAGMENT_TYPE_ONE = 1;
    public static final int FRAGMENT_TYPE_TWO = 2;
    public static final int FRAGMENT_TYPE_THREE = 3;

    /**
     * The holder class defers building the instance until getInstance is first called, and class
     * initialisation makes that happen once.
     */
    private static class SingletonHolder{
        private static final FragmentSwitcher INSTANCE = new FragmentSwitcher();
    }

    public static FragmentSwitcher getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public BaseFragment2 createFragment(int type) {
        BaseFragment2 fragment = null;
        // Unknown types match no case and return null.
        switch (type) {
            case FRAGMENT_TYPE_ONE:
                fragment = LoadingController.newInstance();
                break;
            case FRAGMENT_TYPE_TWO:
                fragment = NoContentFragment.newInstance();
                break;
            case FRAGMENT_TYPE_THREE:
                fragment = NetworkFailFragment.newInstance();
                break;
        }
        return fragment;
    }

    public BaseFragment2 selectFragment(int type, FragmentManager manager, BaseFragment2 oldFragment) {
        // With no current fragment a new one is built directly; otherwise a replacement is built
        // only when removeFragment actually removed the old one. For example, type 3 over an added
        // LoadingController removes it and returns a new NetworkFailFragment, while type 1 over a
        // NetworkFailFragment keeps it.
        if (oldFragment == null) {
            return getInstance().createFragment(type);
        } else {
            if (getInstance().removeFragment(type, manager, oldFragment)) {
                return getInstance().createFragment(type);
            } else {
                return oldFragment;
            }
        }
    }

    public boolean removeFragment(int type, FragmentManager manager, BaseFragment2 fragment) {
        // Each case returns false, keeping the fragment, when its class may stay for that type;
        // other type values skip these checks.
        switch (type) {
            case FragmentSwitcher.FRAGMENT_TYPE_ONE:
                if (fragment instanceof LoadingController) return false;
                if (fragment instanceof NetworkFailFragment) return false;
                break;
            case FragmentSwitcher.FRAGMENT_TYPE_TWO:
                if (fragment instanceof NoContentFragment) return false;
                if (fragment instanceof LoadingController) return false;
                if (fragment instanceof NetworkFailFragment) return false;
                break;
            case FragmentSwitcher.FRAGMENT_TYPE_THREE:
                if (fragment instanceof NetworkFailFragment) return false;
                break;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        // A fragment that is not added is left alone and reported as not removed, so
        // selectFragment keeps it.
        if (fragment.isAdded()) {
            transaction.remove(fragment);
            // commitAllowingStateLoss avoids the exception commit throws once the host's state has
            // been saved.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
            return true;
        }
        return false;
    }

    public void addFragment(int type, FragmentManager manager, BaseFragment2 fragment) {
        final FragmentTransaction transaction = manager.beginTransaction();
        // type is used as the container view id here. The fragment is added only if it is not yet
        // added and StringUtils2 treats its FragmentManager as empty; otherwise it is just shown.
        if(!fragment.isAdded() && StringUtils2.getInstance().isEmpty(fragment.getFragmentManager())) {
            transaction.add(type, fragment);
        } else {
            transaction.show(fragment);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public void hideFragment(FragmentManager manager, BaseFragment2 fragment) {
        final FragmentTransaction transaction = manager.beginTransaction();
        // Hides under the inverse of addFragment's add condition, so a fragment that was never
        // attached gets no transaction committed.
        if(fragment.isAdded() || !StringUtils2.getInstance().isEmpty(fragment.getFragmentManager())) {
            transaction.hide(fragment);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        }
    }

    public interface FragmentVisibility{
        public void show();
        public void hide();
    }

}
