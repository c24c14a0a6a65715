/*
 * Base fragment that builds a shared container with a hidden title bar and a progress bar, puts
 * the subclass's content inside it and calls the subclass hooks in a fixed order. The order is
 * initData, hasNoLayout, content creation, view binding, handleArguments, setupTitleBar, initView,
 * then loadData unless isLoaded is true. Receivers registered through the helpers are recorded and
 * unregistered in onDestroy, which also unbinds injected views. setProgress and its animators
 * share the progress and progressAni fields.
 */
package lib.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.binding.Injector;
import lib.core.callback.Refreshable;
import lib.ui.R;

public abstract class BaseFragment extends Fragment {

    /**
     * Found in the container layout, so it stays null until onCreateView builds it, and stays null
     * when hasNoLayout returns true; the progress methods need it set.
     */
    protected ProgressBar progressBar;
    private int progress = 0;
    /**
     * True from the start of a fade-out until it ends; while set, every setProgress call animates
     * instead of starting another fade.
     */
    private boolean progressAni = false;

    private LocalBroadcastManager localBroadcastManager;
    private ArrayList<BroadcastReceiver> localReceivers;
    private ArrayList<BroadcastReceiver> receivers;

    protected View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData runs before hasNoLayout, so state restored from savedInstanceState can decide
        // whether a layout is built.
        initData(savedInstanceState);

        super.onCreateView(inflater, container, savedInstanceState);

        View view = null;

        // When hasNoLayout returns true, nothing is built and null is returned, so progressBar and
        // contentView stay unset.
        if (!hasNoLayout(savedInstanceState)) {

            view = inflater.inflate(R.layout.base_container, null);
            TitleBar titleBar = (TitleBar) view.findViewById(R.id.titleBar);

            TextView tvTitle = (TextView) view.findViewById(R.id.toolbar_title);
            titleBar.setToolbarTitle(tvTitle);

            titleBar.setToolbarShadow(view.findViewById(R.id.toolbarShadow));
            titleBar.setExtendFrame((FrameLayout) view.findViewById(R.id.extendFrame));
            titleBar.setVisibility(View.GONE);
            titleBar.getToolbarShadow().setVisibility(View.GONE);

            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

            FrameLayout rootView = (FrameLayout) view.findViewById(R.id.rootView);
            int contentId = getContentLayoutId();
            // A layout id of 0 means the content is built in code by createContentView; if that
            // returns null, nothing is added to rootView.
            if (contentId == 0) {
                contentView = createContentView();
            } else {
                contentView = inflater.inflate(contentId, null);
            }

            if (contentView != null) {
                rootView.addView(contentView);
            }

            // Binding comes before handleArguments, setupTitleBar and initView, so their code can
            // already use the bound fields.
            Injector.bind(this, contentView);

            handleArguments(getArguments());

            setupTitleBar(titleBar);

            initView(contentView);

            // loadData runs on each view creation for which isLoaded returns false.
            if (!isLoaded()) {
                loadData();
            }
        }
        return view;
    }

    protected void handleArguments(Bundle arguments) {
    }

    protected View createContentView() {
        return null;
    }

    protected Refreshable createPresenter() {
        return null;
    }

    protected void setupTitleBar(TitleBar titleBar) {

    }

    protected void loadData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterLocalReceivers();
        unregisterReceivers();

        Injector.unbind(this);
    }

    /**
     * The local broadcast manager is fetched once and reused, and each receiver is recorded, so
     * registering one receiver twice records it twice.
     */
    protected void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {

        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        }

        localBroadcastManager.registerReceiver(receiver, intentFilter);

        if (localReceivers == null) {
            localReceivers = new ArrayList<>();
        }
        localReceivers.add(receiver);
    }

    /**
     * If getContext() returns null because the fragment is not attached, the receiver is neither
     * registered nor recorded.
     */
    protected void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        Context ctx = getContext();
        if (ctx != null) {
            ctx.registerReceiver(receiver, intentFilter);
            if (receivers == null) {
                receivers = new ArrayList<>();
            }
            receivers.add(receiver);
        }
    }

    protected void unregisterLocalReceivers() {
        if (localReceivers != null) {
            for (BroadcastReceiver receiver : localReceivers) {
                localBroadcastManager.unregisterReceiver(receiver);
            }
        }
    }

    /**
     * Uses the current Context; when getContext() returns null, nothing is unregistered.
     */
    protected void unregisterReceivers() {
        Context ctx = getContext();
        if (ctx != null) {
            if (receivers != null) {
                for (BroadcastReceiver receiver : receivers) {
                    ctx.unregisterReceiver(receiver);
                }
            }
        }
    }

    protected void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    protected void sendBroadcast(Intent intent) {
        Context ctx = getContext();
        if (ctx != null) {
            ctx.sendBroadcast(intent);
        }
    }

    /**
     * A target below 100, or any target while a fade runs, animates from the current value;
     * otherwise the bar jumps to the target and fades. Example: bar at 40, setProgress(70)
     * animates 40 to 70 in 300 ms.
     */
    public void setProgress(int progress) {
        this.progress = progressBar.getProgress();
        if (progress < 100 || progressAni) {
            animateProgress(progress);
        } else {
            progressAni = true;
            progressBar.setProgress(progress);
            fadeOutProgress(progressBar.getProgress());
        }
    }

    private void animateProgress(int progress) {
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", this.progress, progress);
        progressAnimator.setDuration(300);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }

    /**
     * Alpha falls from 1 to 0 over 1500 ms while the bar fills the rest of the way to 100:
     * starting at 80, halfway through it shows 80 + 20 * 0.5 = 90. At the end the bar is hidden
     * and the fade flag is cleared.
     */
    private void fadeOutProgress(final int progress) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
        alphaAnimator.setDuration(1500);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.addUpdateListener(valueAnimator -> {
            float ratio = valueAnimator.getAnimatedFraction();
            progressBar.setProgress((int) (progress + (100 - progress) * ratio));
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
                progressAni = false;
            }
        });
        alphaAnimator.start();
    }

    /**
     * Makes the bar visible and restores the alpha that a previous fade left at 0.
     */
    public void showProgress() {
        progressBar.setAlpha(1f);
        progressBar.setVisibility(View.VISIBLE);
    }

    protected abstract boolean hasNoLayout(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract boolean isLoaded();

    protected abstract void initView(View root);

    /**
     * Return 0 to build the content in createContentView instead of inflating a layout.
     */
    protected abstract int getContentLayoutId();
}
