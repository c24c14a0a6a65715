/*
 * Shows a two-pane category browser: a list of first-level categories on the left and a
 * ChildCategoryFragment on the right with the subcategories of the selected entry. Each list is
 * first read from the disk cache on a PooledExecutor task and then requested from the network with
 * the version number saved from the last success, and each successful response is written back to
 * the cache as JSON. Shared state ties this together: firstResponse, childResponse and
 * selectedIndex are read by the cache callbacks, the HTTP listeners and the adapter, and child
 * results are dropped when they no longer match the selected category. refreshFirstCategoryUi and
 * the listeners dereference the views from initView and the titleBar from setupTitleBar, so both
 * must have run before any data arrives. A Handler-driven runnable also rotates hot search words
 * in the title search bar, started on resume or unhide and stopped on stop or hide.
 */
package com.rt.market.fresh.category.page;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rt.market.fresh.address.activity.HomeSelectAddressActivity;
import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.category.bean.ChildCategoryResponse;
import com.rt.market.fresh.category.bean.FirstCategory;
import com.rt.market.fresh.category.bean.FirstCategoryResponse;
import com.rt.market.fresh.center.activity.StoreActivity;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.bean.SearchBar;
import com.rt.market.fresh.home.bean.HotSearchWord;
import com.rt.market.fresh.home.manager.HomeDataManager;
import com.rt.market.fresh.home.view.StatusBarUtils;
import com.rt.market.fresh.search.activity.SearchActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;
import com.rt.market.fresh.base.BaseFragment;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import lib.core.bean.TitleBar;
import lib.core.callback.Callback;
import lib.core.callback.Task;
import lib.core.cache.DiskCache;
import lib.core.request.SimpleHttpListener;
import lib.core.runtime.PooledExecutor;
import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.Logger;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

public class CategoryFragment2 extends BaseFragment implements Observer {
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    /**
     * Preference group name passed to every cache write, so update can wipe all category versions
     * and JSON with one removeByPref call.
     */
    public static final String CACHE_NAME = "category_cache";
    public static final String KEY_FIRST_VERSION_NO = "category_first_version_no";
    /**
     * Child keys append the first-level categorySeq, giving one version and one JSON entry per
     * category; for seq "12" the key is "category_child_version_no_12".
     */
    public static final String KEY_CHILD_VERSION_NO_PREFIX = "category_child_version_no_";
    public static final String KEY_CACHE_FIRST = "category_cache_first";
    public static final String KEY_CACHE_CHILD_PREFIX = "category_cache_child_";
    private LinearLayout layoutNoData;
    private LinearLayout layoutNoNetwork;
    private LinearLayout layoutNoAddress;
    private TextView tvNetErrorRefresh;
    private TextView tvQueryScope;
    private TextView tvSearchOther;
    private ListView listViewFirst;
    private CategoryAdapter firstAdapter;
    private ChildCategoryFragment childFragment;
    private FirstCategoryResponse firstResponse;
    private ChildCategoryResponse childResponse;
    /**
     * Position in firstResponse.categoryTree of the highlighted first-level entry; the cache and
     * network callbacks compare against it to ignore results for categories the user has left.
     */
    private int selectedIndex = 0;
    private SearchBar searchBar;
    private TitleBar titleBar;
    private FragmentManager childFragmentManager;

    /**
     * Words cycled through the search tip; replaced wholesale by applySearchWords and
     * updateSearchWords, and read by searchTipRunnable on every tick.
     */
    private ArrayList<String> searchWords;
    /**
     * Delay between tip changes; stays 3 unless applySearchWords receives a value from 1 to 10.
     */
    private int searchIntervalSeconds = 3;
    /**
     * Gate checked by searchTipRunnable before it reposts itself, so setting it false ends the
     * rotation after the current tick.
     */
    private boolean searchRunning = true;
    private Handler mHandler = new Handler();

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        // The title bar is kept because the error, no-address and refresh paths later toggle its
        // extend view.
        this.titleBar = titleBar;
        this.titleBar.getToolbarShadow().setBackgroundColor(getResources().getColor(R.color.color_line));
        this.titleBar.setVisibility(View.VISIBLE);
        this.titleBar.setTitle(getString(R.string.tab_name_category));
        // The search bar is built only once, even if setupTitleBar runs again.
        if (searchBar == null) {
            searchBar = createSearchBar(this.titleBar);
            searchBar.setSearchTipValue("寻找称心商品");
            searchBar.setClickListener(new SearchBar.ClickListener() {
                @Override
                public void onClick() {
                    // With no rotating words a plain search opens; otherwise the tip text on
                    // screen is passed as the search key.
                    if(StringUtils2.isEmpty(searchWords)){
                        SearchActivity.startSimple(getActivity());
                    }else{
                        SearchActivity.startWithKey(getActivity(),searchBar.getSearchTip().getText().toString());
                    }
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);
                    Track track = new Track();
                    track.setPage_id("8").setTrack_type("2").setPage_col("100013");
                    TrackReporter.send(track);
                }
            });
        }
    }

    @Override
    protected void initView(View view) {
        // When not built in, a status bar view is added to the root view's grandparent; each step
        // up is null-checked so a detached view is skipped.
        if (!AppConfig2.getInstance().isBuiltIn()) {
            ViewParent vp = view.getParent();
            if (null != vp) {
                vp = vp.getParent();
                if (null != vp) {
                    StatusBarUtils.addStatusBarView(getActivity(), (ViewGroup) vp);
                }
            }
        }

        layoutNoData = (LinearLayout) view.findViewById(R.id.layout_no_data);
        layoutNoNetwork = (LinearLayout) view.findViewById(R.id.layout_no_network);
        layoutNoAddress = (LinearLayout) view.findViewById(R.id.layout_no_address);
        tvNetErrorRefresh = (TextView) view.findViewById(R.id.tv_net_error_refresh);
        tvQueryScope = (TextView) view.findViewById(R.id.tv_query_scope);
        tvSearchOther = (TextView) view.findViewById(R.id.tv_search_other);
        if (tvNetErrorRefresh != null) {
            tvNetErrorRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceInfo.isNetworkAvailable()) {
                        ToastUtil.showShortToast(R.string.net_error_tip);
                        return;
                    }

                    // Retry only proceeds with a shop: it shows the cached list at once and also
                    // asks the network, or else shows the no-address layout.
                    if (AppSession.getInstance().hasShop()) {
                        layoutNoAddress.setVisibility(View.GONE);
                        loadFirstFromCache();
                        requestFirstCategory();
                    } else {
                        layoutNoAddress.setVisibility(View.VISIBLE);
                        titleBar.setExtendViewVisibility(false);
                    }
                }
            });
        }
        if (tvQueryScope != null) {
            tvQueryScope.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoreActivity.start(getContext());
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);
                }
            });
        }
        if (tvSearchOther != null) {
            tvSearchOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), HomeSelectAddressActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.self);
                }
            });
        }

        listViewFirst = (ListView) view.findViewById(R.id.lv_first_category);
        firstAdapter = new CategoryAdapter();
        listViewFirst.setAdapter(firstAdapter);

        // The child fragment is added once here; later data reaches it only through
        // bindChildCategory.
        childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // childResponse is passed as it stands; if null, ChildCategoryFragment shows its no-data
        // layout until bindChildCategory supplies data.
        childFragment = ChildCategoryFragment.newInstance(childResponse);
        transaction.add(R.id.ll_sub_category, childFragment);
        // commitAllowingStateLoss does not throw when the state is already saved, and the manager
        // check skips the commit once it is destroyed.
        if (childFragmentManager != null && !childFragmentManager.isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Only the cached first-level list is shown here; the network request is left to onResume and
     * onHiddenChanged. The AppSession observer added here is removed in onDestroy.
     */
    @Override
    protected void loadData() {
        super.loadData();
        // Both the home page and its keywords must be non-null before the hot words are applied.
        if (!StringUtils2.isNull(HomeDataManager.getInstance().getHomePage()) && !StringUtils2.isNull(HomeDataManager.getInstance().getHomePage().keywords)) {
            applySearchWords(HomeDataManager.getInstance().getHomePage().keywords);
        }

        if (DeviceInfo.isNetworkAvailable() && AppSession.getInstance().hasShop()) {
            loadFirstFromCache();
        }
        AppSession.getInstance().addObserver(this);
    }

    /**
     * The listener is firstCallback; the parameters carry the last saved version number and the
     * shop id.
     */
    private void requestFirstCategory() {
        ImageLoader.ImageLoadRequest req = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.firstCategory);
        req.setParams(buildFirstParams());
        req.setResponseClass(FirstCategoryResponse.class);
        req.setListener(firstCallback);
        req.build().execute();
    }

    /**
     * The JSON is parsed on a pool task. A hit is shown at once; a miss while offline shows the
     * network error page; a miss while online shows nothing, leaving the screen to the network
     * response.
     */
    private void loadFirstFromCache() {
        PooledExecutor.getInstance().executeTask(new FirstCacheTask(), new Callback() {
            @Override
            public void callback(final Object data) {
                if (data != null) {
                    firstResponse = (FirstCategoryResponse) data;
                    refreshFirstCategoryUi();
                } else {
                    if (!DeviceInfo.isNetworkAvailable()) {
                        showEmptyOrNetworkError();
                        return;
                    }
                }
            }
        });
    }

    private void requestChildCategory(final String seq, final int type) {
        ImageLoader.ImageLoadRequest req = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.childCategory);
        req.setParams(buildChildParams(seq, type));
        req.setResponseClass(ChildCategoryResponse.class);
        req.setListener(childCallback);
        req.build().execute();
    }

    /**
     * Both checks guard against races: a result whose seq no longer matches the selected category
     * is dropped, and cached data is used only while childResponse is still null, so a network
     * result that landed first wins. For example, after tapping seq "B" then seq "C", a late cache
     * result for "B" is ignored. A cache miss is still bound, so the child pane shows its no-data
     * layout.
     */
    private void loadChildFromCache(final String seq) {
        PooledExecutor.getInstance().executeTask(new ChildCacheTask(seq), new Callback() {
            @Override
            public void callback(Object data) {
                if (!TextUtils.equals(seq, firstResponse.categoryTree.get(selectedIndex).categorySeq)) {
                    return;
                }
                if (data != null && childResponse == null) {
                    childResponse = (ChildCategoryResponse) data;
                }
                bindChildCategory(firstResponse.categoryTree.get(selectedIndex), childResponse);
            }
        });

    }

    /**
     * versionNo is whatever was saved under KEY_FIRST_VERSION_NO by the last successful
     * first-level response; storeCode ties the list to the current shop.
     */
    private ArrayMap buildFirstParams() {
        ArrayMap param = new ArrayMap();
        String versionNoString = DiskCache.getInstance().getString3(KEY_FIRST_VERSION_NO);
        param.put("versionNo", versionNoString);
        param.put("storeCode", AppSession.getInstance().loadShopInfo().shopId);
        return param;
    }

    /**
     * The version is read per category seq, so each first-level category carries its own cache
     * version.
     */
    private ArrayMap buildChildParams(final String seq, final int type) {
        ArrayMap param = new ArrayMap();
        String versionNoString = DiskCache.getInstance().getString3(KEY_CHILD_VERSION_NO_PREFIX + seq);
        param.put("versionNo", versionNoString);
        param.put("categorySeq", seq);
        param.put("type", type);
        return param;
    }

    /**
     * Handles the first-level response. onSucceed only casts and delegates to onFirstSucceed.
     */
    SimpleHttpListener firstCallback = new SimpleHttpListener() {
        @Override
        public void onSucceed(int requestCode, Object result) {
            FirstCategoryResponse response = (FirstCategoryResponse) result;
            onFirstSucceed(requestCode, response);
        }

        public void onFirstSucceed(int requestCode, final FirstCategoryResponse response) {
            super.onSucceed(requestCode, response);
            // An empty tree keeps whatever list is already on screen; the error page appears only
            // when nothing has been shown yet.
            if (StringUtils2.isEmpty(response.categoryTree)) {
                if (firstResponse == null) {
                    showEmptyOrNetworkError();
                }
                return;
            }
            firstResponse = response;
            // The UI is refreshed before the writes, and the saved version is what the next
            // buildFirstParams call sends.
            refreshFirstCategoryUi();

            DiskCache.getInstance().saveString(KEY_FIRST_VERSION_NO, CACHE_NAME, firstResponse.versionNo);
            DiskCache.getInstance().saveString(KEY_CACHE_FIRST, CACHE_NAME, ByteStreamSource.getInstance().toJson(response));
        }

        @Override
        public void onFailed(int requestCode, int httpStatusCode, String failReason) {
            super.onFailed(requestCode, httpStatusCode, failReason);
            // A failure keeps any list already on screen, whether it came from the cache or from
            // an earlier response.
            if (firstResponse == null) {
                showEmptyOrNetworkError();
            }
        }
    };

    /**
     * Handles the child response; it is shown only when it belongs to the selected category.
     */
    SimpleHttpListener childCallback = new SimpleHttpListener() {
        @Override
        public void onSucceed(int requestCode, Object result) {
            ChildCategoryResponse response = (ChildCategoryResponse) result;
            onChildSucceed(requestCode, response);
        }

        public void onChildSucceed(int requestCode, final ChildCategoryResponse response) {
            super.onSucceed(requestCode, response);
            // parentCategorySeq is turned into text to compare with categorySeq; a response for a
            // category the user has left is not shown but is still cached below for a later tap.
            if (TextUtils.equals(String.valueOf(response.parentCategorySeq), firstResponse.categoryTree.get(selectedIndex).categorySeq)) {
                childResponse = response;
                bindChildCategory(firstResponse.categoryTree.get(selectedIndex), childResponse);
            }

            DiskCache.getInstance().saveString(KEY_CHILD_VERSION_NO_PREFIX + response.parentCategorySeq, CACHE_NAME, response.versionNo);
            DiskCache.getInstance().saveString(KEY_CACHE_CHILD_PREFIX + response.parentCategorySeq, CACHE_NAME, ByteStreamSource.getInstance().toJson(response));
        }

        @Override
        public void onFailed(int requestCode, int httpStatusCode, String failReason) {
            super.onFailed(requestCode, httpStatusCode, failReason);
            // Binding null only when nothing is shown makes the child pane show its no-data
            // layout, while a cached list already bound stays on screen.
            if (childResponse == null) {
                bindChildCategory(firstResponse.categoryTree.get(selectedIndex), childResponse);
            }
        }

    };

    /**
     * Pool task that parses the cached first-level JSON; the Callback in loadFirstFromCache
     * receives its result.
     */
    class FirstCacheTask implements Task {
        @Override
        public Object execute() {
            return ByteStreamSource.getInstance().fromJson(DiskCache.getInstance().getString3(KEY_CACHE_FIRST), FirstCategoryResponse.class);
        }
    }

    /**
     * Pool task that parses the cached child JSON for one category seq, which is fixed when the
     * task is created.
     */
    class ChildCacheTask implements Task {
        private String childSeq;

        public ChildCacheTask(final String childSeq) {
            this.childSeq = childSeq;
        }

        @Override
        public Object execute() {
            return ByteStreamSource.getInstance().fromJson(DiskCache.getInstance().getString3(KEY_CACHE_CHILD_PREFIX + childSeq), ChildCategoryResponse.class);
        }
    }

    /**
     * Hides the three error layouts, restores the title bar extend view, then reloads the child
     * pane for the selected category.
     */
    private void refreshFirstCategoryUi() {
        layoutNoData.setVisibility(View.GONE);
        layoutNoNetwork.setVisibility(View.GONE);
        layoutNoAddress.setVisibility(View.GONE);
        titleBar.setExtendViewVisibility(true);

        // selectedIndex is kept across refreshes, so the same position stays selected when a new
        // list arrives, unless the new list is too short, which moves it to the first position.
        if (selectedIndex >= firstResponse.categoryTree.size()) {
            selectedIndex = 0;
        }
        final FirstCategory firstCategory = firstResponse.categoryTree.get(selectedIndex);
        // The flag drives the adapter's first pass over isSelected; getView then settles the
        // checked state from selectedIndex.
        firstCategory.isSelected = true;
        firstAdapter.notifyDataSetChanged();

        // Clearing childResponse lets loadChildFromCache accept cached data; a later network
        // success replaces it.
        childResponse = null;
        loadChildFromCache(firstCategory.categorySeq);
        if (DeviceInfo.isNetworkAvailable()) {
            requestChildCategory(firstCategory.categorySeq,firstCategory.type);
        }
    }

    /**
     * The child fragment is updated and shown again within one transaction; a null response makes
     * it show its no-data layout.
     */
    private void bindChildCategory(FirstCategory firstCategory, ChildCategoryResponse response) {
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        firstCategory.isSelected = true;
        if (childFragment != null) {
            transaction.hide(childFragment);
            childFragment.updateChildCategory(response);
            transaction.show(childFragment);
        }
        if (childFragmentManager != null && !childFragmentManager.isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 根据网络情况判断是显示空数据页还是网络错误页
     */
    private void showEmptyOrNetworkError() {
        if (!DeviceInfo.isNetworkAvailable()) {
            layoutNoNetwork.setVisibility(View.VISIBLE);
        } else {
            layoutNoData.setVisibility(View.VISIBLE);
        }
        // The extend view is hidden on every error page and shown again in refreshFirstCategoryUi.
        titleBar.setExtendViewVisibility(false);
    }

    /**
     * Reads rows straight from firstResponse, so calling notifyDataSetChanged after replacing it
     * is enough; the count is 0 while the list is null or empty.
     */
    class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return (firstResponse == null || StringUtils2.getInstance().isEmpty(firstResponse.categoryTree)) ? 0 : firstResponse.categoryTree.size();
        }

        @Override
        public Object getItem(int position) {
            return firstResponse.categoryTree.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.first_category_item, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.btn_first);
                holder.tagView = (TextView) convertView.findViewById(R.id.tv_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final FirstCategory category = firstResponse.categoryTree.get(position);
            // The listener is replaced on every bind because rows are recycled. It must be set
            // before the setChecked calls below, so that checking a row also makes it
            // non-clickable and shows its tag.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        buttonView.setClickable(false);
                        holder.tagView.setVisibility(View.VISIBLE);
                    } else {
                        buttonView.setClickable(true);
                        holder.tagView.setVisibility(View.GONE);
                    }
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The new row is flagged and the previous one is found through the old
                    // selectedIndex before that index moves to position.
                    firstResponse.categoryTree.get(position).isSelected = true;
                    FirstCategory pre = firstResponse.categoryTree.get(selectedIndex);
                    pre.isSelected = false;
                    selectedIndex = position;
                    firstAdapter.notifyDataSetChanged();

                    // The scroll is posted 300 ms later on the main thread and brings the tapped
                    // row to the top; any exception is caught and printed.
                    PooledExecutor.getInstance().postToMainThreadDelayed(new Runnable() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void run() {
                            // Smartisan devices jump directly instead of smooth scrolling
                            try {
                                if (isSmartisan()) {
                                    listViewFirst.setSelection(position);
                                } else {
                                    listViewFirst.smoothScrollToPositionFromTop(position, 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300l);

                    // The same reload as in refreshFirstCategoryUi: clear, read the cache, then
                    // request the network when it is available.
                    childResponse = null;
                    loadChildFromCache(category.categorySeq);
                    if (DeviceInfo.isNetworkAvailable()) {
                        requestChildCategory(category.categorySeq,category.type);
                    }
                    Track track = new Track();
                    track.setPage_id("8").setTrack_type("2").setPage_col("100014").setCol_position("1").setCol_pos_content(category.categorySeq);
                    TrackReporter.send(track);
                }
            });
            // The isSelected pass is overridden by the selectedIndex pass below, so the final
            // checked and clickable state follows selectedIndex. For selectedIndex 2 at position
            // 2, the row ends checked, non-clickable and with its tag shown.
            holder.checkBox.setChecked(category.isSelected);
            if (category.isSelected) {
                holder.checkBox.setClickable(false);
            } else {
                holder.checkBox.setClickable(true);
            }
            holder.checkBox.setChecked(selectedIndex == position);
            if (selectedIndex == position) {
                holder.checkBox.setClickable(false);
            } else {
                holder.checkBox.setClickable(true);
            }
            holder.checkBox.setText(category.categoryName);
            holder.checkBox.setTag(category);
            return convertView;
        }

        class ViewHolder {
            CheckBox checkBox;
            TextView tagView;
        }
    }

    /**
     * Any notification from AppSession clears the whole category cache group, so later requests
     * send no saved version and cache reads find no JSON.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof AppSession) {
            DiskCache.getInstance().removeByPref(CACHE_NAME);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppSession.getInstance().deleteObserver(this);
    }

    /**
     * A case-sensitive substring test on Build.BRAND that picks setSelection over smooth
     * scrolling.
     */
    private boolean isSmartisan() {
        String mainBoard = Build.BRAND;
        StringUtils2 stringUtils2 = StringUtils2.getInstance();
        if (!stringUtils2.isEmpty(mainBoard) && mainBoard.contains("smartisan")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Showing the fragment logs a track event, restarts the tip rotation after one interval, and
     * refreshes both levels from the network when a shop exists. Hiding it stops the rotation.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Track track = new Track();
            track.setPage_id("8").setTrack_type("1").setPage_col("100012");
            TrackReporter.send(track);
            searchRunning = true;
            // The pending tick is removed before posting, so the runnable never runs in two chains
            // at once.
            mHandler.removeCallbacks(searchTipRunnable);
            mHandler.postDelayed(searchTipRunnable, TimeUnit.SECONDS.toMillis(searchIntervalSeconds));
            if (DeviceInfo.isNetworkAvailable()) {
                if (AppSession.getInstance().hasShop()) {
                    layoutNoAddress.setVisibility(View.GONE);
                    requestFirstCategory();
                    if (firstResponse != null && !StringUtils2.isEmpty(firstResponse.categoryTree)) {
                        // The old index is checked against the current list size before it is used
                        // to request the child list.
                        if (selectedIndex < firstResponse.categoryTree.size()) {
                            FirstCategory firstCategory = firstResponse.categoryTree.get(selectedIndex);
                            if (firstCategory != null) {
                                requestChildCategory(firstCategory.categorySeq,firstCategory.type);
                            }
                        }
                    }
                } else {
                    layoutNoAddress.setVisibility(View.VISIBLE);
                    titleBar.setExtendViewVisibility(false);
                }
            } else if (firstResponse == null) {
                showEmptyOrNetworkError();
            }
        } else {
            searchRunning = false;
            mHandler.removeCallbacks(searchTipRunnable);
        }
    }

    /**
     * Repeats the onHiddenChanged flow for a fragment that is visible when it resumes.
     */
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            Track track = new Track();
            track.setPage_id("8").setTrack_type("1").setPage_col("100012");
            TrackReporter.send(track);
            searchRunning = true;
            mHandler.removeCallbacks(searchTipRunnable);
            mHandler.postDelayed(searchTipRunnable, TimeUnit.SECONDS.toMillis(searchIntervalSeconds));
            if (DeviceInfo.isNetworkAvailable()) {
                if (AppSession.getInstance().hasShop()) {
                    layoutNoAddress.setVisibility(View.GONE);
                    requestFirstCategory();
                    if (firstResponse != null && !StringUtils2.isEmpty(firstResponse.categoryTree)) {
                        FirstCategory firstCategory = firstResponse.categoryTree.get(selectedIndex);
                        if (firstCategory != null) {
                            requestChildCategory(firstCategory.categorySeq,firstCategory.type);
                        }
                    }
                } else {
                    layoutNoAddress.setVisibility(View.VISIBLE);
                    titleBar.setExtendViewVisibility(false);
                }
            } else if (firstResponse == null) {
                showEmptyOrNetworkError();
            }
        } else {
            searchRunning = false;
            mHandler.removeCallbacks(searchTipRunnable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The rotation stops here; onResume or onHiddenChanged(false) posts it again.
        searchRunning = false;
        mHandler.removeCallbacks(searchTipRunnable);
    }

    /**
     * Empty words restore the default hint and stop the rotation. Otherwise the list and interval
     * are stored and the first tick is posted one interval later.
     */
    private void applySearchWords(HotSearchWord words) {
        if (words == null || StringUtils2.isEmpty(words.item)) {
            searchBar.setSearchTipValue(getString(R.string.search_hint));
            mHandler.removeCallbacks(searchTipRunnable);
            return;
        }

        // The runnable is created lazily and shared with updateSearchWords, so both paths drive
        // the same count.
        if (searchTipRunnable == null) {
            searchTipRunnable = new Runnable() {
                private int count;

                @Override
                public void run() {
                    if (searchRunning) {
                        int size = StringUtils2.isEmpty(searchWords) ? 0 : searchWords.size();
                        if (size > 0) {
                            // count is reset when the list has shrunk under it. With words a, b, c
                            // the ticks show a, b, c, a; if the list drops to two words while
                            // count is 2, the next tick shows the first word.
                            count = (size <= count ? 0 : count);
                            if (searchBar != null)
                                searchBar.setSearchTipValue(searchWords.get(count));
                            count = (count + 1) % size;
                        }
                        Logger.e("searchtip","running");
                        mHandler.postDelayed(this,TimeUnit.SECONDS.toMillis(searchIntervalSeconds));
                    }
                }
            };
        }

        searchWords = words.item;
        // Only 1 to 10 seconds is accepted: 5 stays 5, while 0 or 15 becomes 3.
        searchIntervalSeconds = (words.second <= 10 && words.second > 0 ? words.second : 3);

        mHandler.removeCallbacks(searchTipRunnable);
        mHandler.postDelayed(searchTipRunnable, TimeUnit.SECONDS.toMillis(searchIntervalSeconds));
    }

    /**
     * Swaps the word list without rescheduling or changing the interval; a running chain picks up
     * the new list on its next tick.
     */
    public void updateSearchWords(HotSearchWord words) {
        if (StringUtils2.isNull(words)) {
            // Clearing leaves the last tip on screen; the runnable keeps ticking but finds nothing
            // to show.
            if (searchWords!=null) searchWords.clear();
            return;
        }

        if (searchTipRunnable == null) {
            searchTipRunnable = new Runnable() {
                private int count;

                @Override
                public void run() {
                    if (searchRunning) {
                        int size = StringUtils2.isEmpty(searchWords) ? 0 : searchWords.size();
                        if (size > 0) {
                            count = (size <= count ? 0 : count);
                            if (searchBar != null)
                                searchBar.setSearchTipValue(searchWords.get(count));
                            count = (count + 1) % size;
                        }
                        Logger.e("searchtip","running");
                        mHandler.postDelayed(this,TimeUnit.SECONDS.toMillis(searchIntervalSeconds));
                    }
                }
            };
        }

        searchWords = words.item;
    }

    /**
     * Null until applySearchWords or updateSearchWords first builds it; every post and
     * removeCallbacks call uses this one instance.
     */
    private Runnable searchTipRunnable;
}
