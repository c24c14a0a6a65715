/*
 * Displays an empty-content page and forwards its show and hide calls to a NoContentListener after
 * the base behaviour runs. The listener is accepted as the broader FragmentVisibility type and
 * kept only when it is a NoContentListener.
 */
package com.calmebex.market.common.category;

import android.os.Bundle;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment2;
import com.calmebex.market.base.FragmentSwitcher;

public class NoContentFragment extends BaseFragment2 {

    private NoContentListener listener;

    public interface NoContentListener extends FragmentSwitcher.FragmentVisibility {
        void onAction();
    }

    public NoContentFragment() {
    }

    public static NoContentFragment newInstance() {
        NoContentFragment fragment = new NoContentFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }



    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_operation_not_content;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }


    /**
     * Any other FragmentVisibility, or null, is ignored and leaves the earlier listener in place,
     * so this call cannot clear a listener once one is set.
     */
    public void setListener(FragmentSwitcher.FragmentVisibility listener) {
        if(listener instanceof NoContentListener){
            this.listener = (NoContentListener) listener;
        }
    }

    @Override
    public void show() {
        super.show();
        if (listener != null) {
            listener.show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (listener != null) {
            listener.hide();
        }
    }
}
