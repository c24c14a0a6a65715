package lib.core;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import lib.core.bean.TitleBar;
import lib.core.binding.Injector;
import lib.core.callback.Refreshable;
import lib.ui.R;

/**
 * Base of the fresh screens, the activity twin of BaseFragment: the content goes into a shared
 * container with a title bar (hidden until setupTitleBar shows it), a progress bar and a root
 * frame. Order: initData, the layout, view binding, setupTitleBar, initView, initListener, then
 * loadData unless isLoaded says the data is there; trackPage runs on every resume.
 */
public abstract class ExActivity extends AppCompatActivity {

    protected View contentView;
    protected ProgressBar progressBar;
    protected TitleBar titleBar;
    private Refreshable presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        presenter = createPresenter();
        if (hasNoLayout(savedInstanceState)) {
            return;
        }
        setContentView(R.layout.base_container);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setToolbarTitle((TextView) findViewById(R.id.toolbar_title));
        titleBar.setToolbarShadow(findViewById(R.id.toolbarShadow));
        titleBar.setExtendFrame((FrameLayout) findViewById(R.id.extendFrame));
        titleBar.setVisibility(View.GONE);
        titleBar.getToolbarShadow().setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        FrameLayout rootView = (FrameLayout) findViewById(R.id.rootView);
        int contentId = getContentLayoutId();
        contentView = contentId == 0 ? createContentView() : getLayoutInflater().inflate(contentId, rootView, false);
        if (contentView != null) {
            rootView.addView(contentView);
        }
        Injector.bind(this);

        setupTitleBar(titleBar);
        initView();
        initListener();
        if (!isLoaded()) {
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Injector.unbind(this);
    }

    /** The presenter that refreshes the screen; none by default. */
    protected Refreshable createPresenter() {
        return null;
    }

    protected Refreshable getPresenter() {
        return presenter;
    }

    /** Builds the content when getContentLayoutId is 0; none by default. */
    protected View createContentView() {
        return null;
    }

    /** Shows the bar and its shadow; subclasses add title, icons and menus. */
    protected void setupTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.getToolbarShadow().setVisibility(View.VISIBLE);
    }

    protected void loadData() {
    }

    /** Records the page view; nothing by default. */
    protected void trackPage() {
    }

    protected void initListener() {
    }

    /** Runs before any view exists. */
    protected abstract void initData(Bundle savedInstanceState);

    /** True for a screen that builds no container at all. */
    protected abstract boolean hasNoLayout(Bundle savedInstanceState);

    /** The content layout, or 0 to use createContentView. */
    protected abstract int getContentLayoutId();

    /** True when the data is there already and loadData may be skipped. */
    protected abstract boolean isLoaded();

    protected abstract void initView();
}
