package com.torsano.lib.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsano.lib.ext.xutils.ViewUtils;

/**
 * A light base fragment: it inflates getLayoutId, injects the @ViewInject fields, then runs
 * initData, initView, bindViews, initListeners and loadData. Messages sent to mHandler reach
 * handleMessage on the main thread.
 */
@SuppressLint("HandlerLeak")
public abstract class ExFragment extends Fragment {

    protected Context mContext;
    private ExRequestManager requestManager;
    private boolean argumentsUnusable;

    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isAdded()) {
                ExFragment.this.handleMessage(msg.what, msg);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        argumentsUnusable = initArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (argumentsUnusable) {
            return null;
        }
        View root = inflater.inflate(getLayoutId(), container, false);
        ViewUtils.inject(this, root);
        initData();
        initView(root);
        bindViews(root);
        initListeners();
        loadData();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /** The manager of this fragment's requests, made by createRequestManager on first use. */
    protected ExRequestManager getRequestManager() {
        if (requestManager == null) {
            requestManager = createRequestManager();
        }
        return requestManager;
    }

    /** True when the arguments are unusable; the default accepts them. */
    protected boolean initArguments(Bundle arguments) {
        return false;
    }

    protected void bindViews(View root) {
    }

    protected void initListeners() {
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView(View root);

    protected abstract void loadData();

    protected abstract void handleMessage(int what, Message msg);

    protected abstract ExRequestManager createRequestManager();
}
