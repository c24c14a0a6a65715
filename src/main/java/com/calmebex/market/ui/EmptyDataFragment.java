package com.calmebex.market.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;

/**
 * The page a list is replaced with when it has nothing to show: one line of text.
 */
@SuppressLint("ValidFragment")
public class EmptyDataFragment extends BaseFragment {

    private int textResId;

    public EmptyDataFragment() {
        super();
    }

    public EmptyDataFragment(int textResId) {
        this.textResId = textResId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_empty_data;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        if (textResId != 0) {
            ((TextView) view.findViewById(R.id.tv_empty_data)).setText(textResId);
        }
    }
}
