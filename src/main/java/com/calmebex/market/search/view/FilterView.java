/*
 * Hosts the search filter header and a page area, routing header clicks to one ActionListener and
 * keeping one fragment per page kind (category, property, brand, address). Each page is created on
 * its first show, then hidden or shown again in later FragmentTransactions, so their state lasts
 * across visits. currentFilter is the shared state: each show method sets it, apply() hands it to
 * pages, and every click callback and update() refers to it. setupViews must run before any show
 * method, and pages appear only when the context is a support FragmentActivity.
 */
package com.calmebex.market.search.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.search.fragment.SearchBrandFilterFragment;
import com.calmebex.market.search.fragment.FilterFragment;
import com.calmebex.market.search.fragment.list.filter.CategoryFragment;
import com.calmebex.market.search.fragment.list.filter.FilterBaseFragment;
import com.calmebex.market.search.fragment.list.filter.PropFilterFragment;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.PropChildFilter;
import com.calmebex.market.search.model.PropFilter;

import java.util.Observable;

/**
 * Swaps filter pages (category, property, brand, address) inside its last child view. Fragments
 * get the root filter and listeners through apply().
 */
public class FilterView extends RelativeLayout implements FilterBaseFragment.FilterConfigurer {
    /**
     * These four listeners are copied into a page's params by apply(); a listener set later
     * reaches the category and property pages on their next visit, and the brand page never.
     */
    protected CheckChangeListener checkChangeListener;
    protected ActionListener actionListener = null;
    protected ItemClickListener itemClickListener = null;
    protected PriceTouchListener priceTouchListener;

    /**
     * Found lazily by the first show method whose context is a support FragmentActivity, then
     * reused by every later transaction.
     */
    protected FragmentManager fragmentManager;
    /**
     * Set only by showFragment, so it is the category or property page or null. After
     * showAllBrands or showAddress it still points to the earlier, now hidden, page, which later
     * transactions hide again and update() still reaches.
     */
    protected FilterBaseFragment currentFragment;

    /**
     * One instance per page kind, created on first show and kept for the view's lifetime; each
     * stays null until its page is first shown.
     */
    private CategoryFragment categoryFragment;
    private PropFilterFragment propFragment;
    private SearchBrandFilterFragment brandFragment;
    private FilterFragment addressFragment;

    private TextView titleView;
    private ImageView backButton;
    private TextView cancelButton;
    private View okButton;

    /**
     * Compared by identity in showFilter, showAllBrands' brand page and update(), so an equal but
     * distinct filter object counts as a new filter.
     */
    protected BaseFilter currentFilter;

    /**
     * Set only by setupViews; while true, showFilter never turns the confirm button visible.
     */
    private boolean resetVisible = false;//是否显示重置,确定

    /**
     * Read when the category, property and brand pages are created and in setupViews; later
     * changes do not restyle pages or buttons that already exist.
     */
    protected boolean isFast = false;

    protected Context mContext;

    public FilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Views are only inflated here; the header fields stay null until setupViews looks them
        // up.
        inflateLayout(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterView(Context context) {
        this(context, null, 0);
    }

    /**
     * Overriding layouts must keep the ids looked up in setupViews and put the page container as
     * the last child, since the show methods take getChildAt(getChildCount() - 1).
     */
    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.rtfn_view_filter, this);
    }

    public void setIsFast(boolean isFast) {
        // Takes effect only if called before setupViews and before a page's first show.
        this.isFast = isFast;
    }

    /**
     * The same filter again does not swap fragments; the current page is refreshed instead. Any
     * exception is printed and swallowed.
     */
    public void showFilter(BaseFilter filter) {
        try {
            if (filter != currentFilter) {
                currentFilter = filter;
                // A null filter gives an empty title and, below, no page at all, with every
                // earlier page hidden.
                String name = (currentFilter != null) ? currentFilter.getName() : "";
                titleView.setText(name);

                // A fragment manager is found only when the context is a support FragmentActivity.
                // Without one, only the title changes.
                if (fragmentManager == null && mContext instanceof android.support.v4.app.FragmentActivity) {
                    fragmentManager = ((android.support.v4.app.FragmentActivity) mContext).getSupportFragmentManager();
                }
                if (fragmentManager != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Every page that may be on screen is hidden first, so only the page chosen
                    // below is visible after the commit.
                    if (currentFragment != null)
                        transaction.hide(currentFragment);
                    if (brandFragment != null) {
                        transaction.hide(brandFragment);
                    }
                    if (addressFragment != null) {
                        transaction.hide(addressFragment);
                    }
                    // The fragment container must be the layout's last child. Its hashCode is used
                    // as its id so fragments can be added to it; the same view yields the same id
                    // on later calls.
                    View container = getChildAt(getChildCount() - 1);
                    container.setId(container.hashCode());
                    // Filter classes other than category or property give a null page here.
                    currentFragment = (filter != null) ? showFragment(FilterBaseFragment.Type.fromClass(filter.getClass()), transaction, container.getId()) : null;
                    // For the category page the confirm button is hidden. Otherwise it is shown
                    // only when the reset row is not in use.
                    if (currentFragment instanceof CategoryFragment) {
                        okButton.setVisibility(View.INVISIBLE);
                    } else if (!resetVisible)
                        okButton.setVisibility(View.VISIBLE);
                    // From API 11 the commit allows state loss, so it does not throw after the
                    // activity has saved its state.
                    if (Build.VERSION.SDK_INT >= 11) {
                        transaction.commitAllowingStateLoss();
                    } else {
                        transaction.commit();
                    }
                }
            } else {
                if (currentFragment != null && currentFragment == categoryFragment)
                    categoryFragment.expandSelectedGroup();
                if (currentFragment != null && currentFragment == propFragment)
                    propFragment.update(currentFilter, null);

                update(null, currentFilter);
            }
        } catch (Exception e) {
            // currentFilter and the title may already hold the new filter when a later step
            // throws, so calling again with that filter takes the refresh branch rather than
            // building the page.
            e.printStackTrace();
        }
    }

    /**
     * Each fragment is created and added once, then on later visits reconfigured, rebound and
     * reused. This also sets currentFragment.
     */
    private FilterBaseFragment showFragment(FilterBaseFragment.Type type, FragmentTransaction transaction, int containerId) {
        FilterBaseFragment fragment;
        switch (type) {
            case CATEGORY:
                // The category page shows the back arrow and blanks the cancel label; the property
                // branch leaves both as they were.
                backButton.setVisibility(View.VISIBLE);
                cancelButton.setText("");
                if (categoryFragment == null) {
                    categoryFragment = new CategoryFragment();
                    // A new page is only configured and added; bindData is called only on reuse,
                    // when the fragment already exists.
                    categoryFragment.setFast(isFast);
                    categoryFragment.configure(this);
                    transaction.add(containerId, categoryFragment);
                } else {
                    // configure runs again so the reused page receives the current root filter and
                    // any listeners set since, before bindData reloads it.
                    categoryFragment.configure(this);
                    categoryFragment.bindData();
                    transaction.show(categoryFragment);
                }
                fragment = categoryFragment;
                break;
            case PROP:
                if (propFragment == null) {
                    propFragment = new PropFilterFragment();
                    propFragment.configure(this);
                    propFragment.setIsFast(isFast);
                    transaction.add(containerId, propFragment);
                } else {
                    propFragment.configure(this);
                    propFragment.bindData();
                    transaction.show(propFragment);
                }
                fragment = propFragment;
                break;
            default:
                // Any other type leaves the container with no visible page, since every page was
                // hidden in the caller's transaction.
                fragment = null;
                break;
        }
        // The assignment sets the field as well as returning it; showFilter then assigns the same
        // value again.
        return currentFragment = fragment;
    }

    @Override
    public void apply(FilterBaseFragment.FilterParams params) {
        // Copies the references held at the time of the call; the page keeps them until apply()
        // runs for it again.
        params.rootFilter = currentFilter;
        params.filterChangeListener = actionListener;
        params.itemClickListener = itemClickListener;
        params.propListener = checkChangeListener;
        params.priceTouchListener = priceTouchListener;
    }

    public void setOnActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnCheckChangeListener(CheckChangeListener listener) {
        checkChangeListener = listener;
    }

    public void setPriceTouchListener(PriceTouchListener listener) {
        priceTouchListener = listener;
    }

    /**
     * Must run before the show methods, which use titleView, backButton, cancelButton and okButton
     * found here.
     */
    public void setupViews(boolean showReset) {
        resetVisible = showReset;
        View backButtonLayout = findViewById(R.id.layout_filter_back);
        backButton = (ImageView) findViewById(R.id.img_filter_back);
        cancelButton = (TextView) findViewById(R.id.search_filter_cancel_btn);
        titleView = (TextView) findViewById(R.id.tv_title);
        okButton = findViewById(R.id.search_filter_ok_btn);
        View resetLayout = findViewById(R.id.layout_reset);
        View okVisualButton = findViewById(R.id.filter_btn_confirm);
        if (isFast) {
            // Only the background of the visual confirm button changes; okButton keeps its style.
            okVisualButton.setBackgroundResource(R.drawable.rtfn_fast_text_bg_color_primary);
        }

        // With reset shown, the confirm button stays invisible, and showFilter never makes it
        // visible again.
        if (showReset) {
            resetLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            okButton.setVisibility(View.INVISIBLE);
        } else {
            cancelButton.setText("");
            resetLayout.setVisibility(View.GONE);
        }
        backButtonLayout.setOnClickListener(new OnClickListener() {
            // Each callback reports currentFilter as it is at click time, which may be the brand
            // or address filter when those pages are showing.
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onBack(currentFilter);
                }
            }
        });

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onConfirm(currentFilter);
                }
            }
        });

        // The reset button is looked up here rather than kept in a field, so only this listener
        // refers to it.
        findViewById(R.id.filter_btn_reset).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onReset(currentFilter);
                }
            }
        });

        // The visual confirm button and okButton both trigger onConfirm.
        okVisualButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onConfirm(currentFilter);
                }
            }
        });
    }

    /**
     * Only changes of the current filter reach the current page.
     */
    public void update(Observable observable, Object data) {
        // The first argument is compared by identity, so changes of any other filter object are
        // ignored here.
        if (observable == currentFilter) {
            if (currentFragment != null) {
                currentFragment.update(observable, data);
            }
        }
    }

    /**
     * apply() runs on the brand fragment only when it is created. On reuse only the root filter is
     * swapped, with data reloaded when the filter object differs. Tabs are always reset.
     */
    public void showAllBrands(BaseFilter filter) {
        // currentFilter and the header change even when no fragment manager can be found and no
        // page is shown.
        currentFilter = filter;
        titleView.setText("全部品牌");
        backButton.setVisibility(View.GONE);
        cancelButton.setText(R.string.rtfn_cancel);

        if (fragmentManager == null && mContext instanceof android.support.v4.app.FragmentActivity) {
            fragmentManager = ((android.support.v4.app.FragmentActivity) mContext).getSupportFragmentManager();
        }

        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentFragment != null)
                transaction.hide(currentFragment);
            // The brand page itself is not hidden because it is shown in this same transaction.
            if (addressFragment != null) {
                transaction.hide(addressFragment);
            }

            View container = getChildAt(getChildCount() - 1);
            container.setId(container.hashCode());
            // Unlike showFilter, this shows okButton even when resetVisible is true.
            okButton.setVisibility(View.VISIBLE);
            if (brandFragment == null) {
                brandFragment = new SearchBrandFilterFragment();
                brandFragment.setFastStyle(isFast);
                apply(brandFragment.getFilterHolder());
                transaction.add(container.getId(), brandFragment);
            } else {
                FilterBaseFragment.FilterParams holder = brandFragment.getFilterHolder();
                // Data is reloaded only for a different filter object; the same filter keeps the
                // brand page's loaded data.
                if (holder.rootFilter != currentFilter) {
                    holder.rootFilter = currentFilter;
                    brandFragment.refreshBrandData();
                }
                brandFragment.resetTabs();
                transaction.show(brandFragment);
            }

            if (Build.VERSION.SDK_INT >= 11) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        }
    }

    public void refreshBrands() {
        // No-op until showAllBrands has created the brand page.
        if (brandFragment != null) {
            brandFragment.applySelection();
        }
    }

    public void reloadBrands() {
        // No-op until showAllBrands has created the brand page.
        if (brandFragment != null) {
            brandFragment.confirmSelection();
        }
    }

    /**
     * Before any brand page exists, selections are restored directly on the brand group's
     * recommended and sorted brands, and only in the first group whose subform is 5. In this
     * branch rootFilter must be non-null.
     */
    public void restoreBrands(BaseFilter rootFilter) {
        if (brandFragment != null) {
            brandFragment.restoreSelection();
        } else if (!StringUtils2.getInstance().isEmpty(rootFilter.getCateChildren())) {
            for (BaseFilter groupFilter : rootFilter.getCateChildren()) {
                // the brand group
                if (groupFilter.getSubform() == 5) {
                    // A group with subform 5 must be a PropFilter, or this cast throws
                    // ClassCastException.
                    PropFilter filter = (PropFilter) groupFilter;
                    if (!StringUtils2.getInstance().isEmpty(filter.recommendBrand)) {
                        for (PropChildFilter brand : filter.recommendBrand) {
                            brand.restore();
                        }
                    }
                    if (!StringUtils2.getInstance().isEmpty(filter.sortBrand)) {
                        for (PropChildFilter brand : filter.sortBrand) {
                            brand.restore();
                        }
                    }
                    // Only the first matching group is restored; later groups with the same
                    // subform are left as they are.
                    break;
                }
            }
        }
    }

    /**
     * Same group rule as restoreBrands, but it clears the brand selections.
     */
    public void clearBrands(BaseFilter rootFilter) {
        if (brandFragment != null) {
            brandFragment.clearSelection();
        } else if (!StringUtils2.getInstance().isEmpty(rootFilter.getCateChildren())) {
            for (BaseFilter groupFilter : rootFilter.getCateChildren()) {
                // the brand group
                if (groupFilter.getSubform() == 5) {
                    // A group with subform 5 must be a PropFilter, or this cast throws
                    // ClassCastException.
                    PropFilter filter = (PropFilter) groupFilter;
                    if (!StringUtils2.getInstance().isEmpty(filter.recommendBrand)) {
                        for (PropChildFilter brand : filter.recommendBrand) {
                            brand.clear();
                        }
                    }
                    if (!StringUtils2.getInstance().isEmpty(filter.sortBrand)) {
                        for (PropChildFilter brand : filter.sortBrand) {
                            brand.clear();
                        }
                    }
                    // Stops after the first matching group, as in restoreBrands.
                    break;
                }
            }
        }
    }

    /**
     * Address id, callback and listener are set only when the address fragment is created. Later
     * calls keep the first ones, while isFirst is applied on every call.
     */
    public void showAddress(BaseFilter selectedFilter, boolean isFirst, FilterFragment.FilterCallback callback) {
        currentFilter = selectedFilter;
        // selectedFilter must be non-null here, since getName is called before any check.
        titleView.setText(selectedFilter.getName());
        backButton.setVisibility(View.VISIBLE);
        cancelButton.setText("");

        if (fragmentManager == null && mContext instanceof android.support.v4.app.FragmentActivity) {
            fragmentManager = ((android.support.v4.app.FragmentActivity) mContext).getSupportFragmentManager();
        }

        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentFragment != null)
                transaction.hide(currentFragment);
            if (brandFragment != null) {
                transaction.hide(brandFragment);
            }

            View container = getChildAt(getChildCount() - 1);
            container.setId(container.hashCode());
            // The confirm button stays hidden on the address page whatever resetVisible is.
            okButton.setVisibility(View.INVISIBLE);

            if (addressFragment == null) {
                addressFragment = new FilterFragment();
                // The address id is passed only for a PropFilter; other filter classes leave it
                // unset.
                if (selectedFilter instanceof PropFilter)
                    addressFragment.setAddrId(((PropFilter) selectedFilter).getAddrId());
                addressFragment.onPresenterResult(callback);
                // The callback reads currentFilter when it fires, so the title uses whichever
                // filter is current then, not necessarily selectedFilter.
                addressFragment.setOnFilterListener(new OnAddressChangeListener() {
                    @Override
                    public void onAddressChanged(boolean hasSelection) {
                        if (hasSelection) {
                            titleView.setText(currentFilter.getName());
                        } else {
                            titleView.setText(getResources().getString(R.string.rtfn_search_filter_select_address));
                        }
                    }
                });
                addressFragment.setKeepPanelOpen(isFirst);
                transaction.add(container.getId(), addressFragment);
            } else {
                addressFragment.setKeepPanelOpen(isFirst);
                // Common addresses are refreshed on every reuse before the page is shown again.
                addressFragment.refreshCommonAddress();
                // On reuse with isFirst set, showSelectPanel(false) is called before the page is
                // shown again.
                if (isFirst) {
                    addressFragment.showSelectPanel(false);
                }
                transaction.show(addressFragment);
            }

            if (Build.VERSION.SDK_INT >= 11) {
                transaction.commitAllowingStateLoss();
            } else {
                transaction.commit();
            }
        }
    }

    public void confirmAddress() {
        // Each of these three address calls is a no-op until showAddress has created the address
        // page.
        if (addressFragment != null) {
            addressFragment.resetSelectPanel();
        }
    }

    public void cancelAddress() {
        if (addressFragment != null) {
            addressFragment.backupSelection();
        }
    }

    public void resetAddress() {
        if (addressFragment != null) {
            addressFragment.restoreSelection();
        }
    }

    public interface CheckChangeListener {
        /**
         * Handed to pages as propListener through apply().
         */
        void onCheckChanged(int filterStyle, int from, boolean isPrice, String price);
    }

    public interface ItemClickListener {
        /**
         * Handed to pages as itemClickListener through apply().
         */
        void onItemClick(BaseFilter filter);
    }

    public interface ActionListener {
        /**
         * onBack comes from the back layout, onReset from the reset button and onConfirm from both
         * confirm views, each with currentFilter.
         */
        void onBack(BaseFilter filter);

        void onReset(BaseFilter filter);

        void onConfirm(BaseFilter filter);
    }

    public interface OnAddressChangeListener {
        /**
         * Set only on the address page; true sets the title to currentFilter's name and false to
         * the select-address prompt.
         */
        void onAddressChanged(boolean hasSelection);
    }

    public interface PriceTouchListener {
        /**
         * Handed to pages as priceTouchListener through apply().
         */
        void onPriceTouch();
    }
}
