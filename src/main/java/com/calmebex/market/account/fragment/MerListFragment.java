package com.calmebex.market.account.fragment;

import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.location.BaseModel;

/**
 * A merchandise list of a screen that shows the floating cart once the list has loaded.
 */
public abstract class MerListFragment extends BaseFragment {

    protected FloatWindowCallback callback;

    public void setCallback(FloatWindowCallback callback) {
        this.callback = callback;
    }

    public interface FloatWindowCallback {
        /**
         * @param orderInfo the model whose list was loaded
         */
        void showFloatWindow(BaseModel orderInfo);
    }

    protected OnDataEmptyListener onDataEmptyListener;

    public void setOnDataEmptyListener(OnDataEmptyListener onDataEmptyListener) {
        this.onDataEmptyListener = onDataEmptyListener;
    }

    public interface OnDataEmptyListener {
        /**
         * The list's first load came back with no rows.
         */
        void onDataEmpty();
    }
}
