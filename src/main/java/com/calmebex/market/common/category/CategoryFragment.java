/*
 * Shows a two-level category browser: a left list of first-level categories and, on the right, a
 * SubCategoryFragment holding the children of the selected one. It also shows a rotating search
 * hint and a message badge. A load starts in onResume, onHiddenChanged or a retry, and goes
 * through loadFirstCategories (or loadFastFirstCategories in fast mode), which selects a row and
 * requests its children. For logged-in users with category type 0, loadExtraCategories then merges
 * extra categories, and showSubCategory ends the chain. Shared fields (firstCategory,
 * childCategory, fetchedChildCategory, selectedFirstIndex) carry state between these callbacks,
 * and version numbers let identical responses be skipped. onPause cancels the stored requests.
 */
package com.calmebex.market.common.category;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.DiskCache;
import com.torsano.lib.core.app.KeyHasher;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.a.Message2;
import com.torsano.lib.core.ible.ExEventBusIble;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.account.message.activity.MessageCenterActivity;
import com.calmebex.market.account.message.bean.NetMessageCount;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bigdata.ApiRequestBuilder;
import com.calmebex.market.common.bean.BaseCategory;
import com.calmebex.market.common.bean.ChildCategory;
import com.calmebex.market.search.bean.FastAccess;
import com.calmebex.market.common.bean.FirstCategory;
import com.calmebex.market.common.bean.SubCategory;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.request.CategoryRepository;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.home.bean.SearchBlock;
import com.calmebex.market.home.request.HomeRequestManager;
import com.calmebex.market.search.activity.SearchActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.HandlerUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.moumou.MoumouManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

/**
 * Serves as its own RequestCallback only for the message-count request, as the AddressManager
 * observer, and as the SubCategoryFragment listener whose onRetry reloads the children of the
 * current row.
 */
public class CategoryFragment extends BaseFragment implements View.OnClickListener, ExEventBusIble, RequestCallback, SubCategoryFragment.SubCategoryListener, Observer {

    /**
     * Used as the prefix of every error log line in the request callbacks.
     */
    public static final String TAG = CategoryFragment.class.getName();

    /**
     * Request code for the login screen opened from the message-center entry; onActivityResult
     * checks it before opening the message center.
     */
    private static final int REQUEST_LOGIN = 1;
    /**
     * The what code passed to requestMessageCount; onSuccess uses it to tell the message-count
     * reply apart.
     */
    private static final int WHAT_MSG_COUNT = 99;

    private RelativeLayout searchEditBg;
    private AutoCompleteTextView searchEdit;
    private ListView firstCategoryList;
    private CategoryAdapter firstCategoryAdapter;
    /**
     * Last accepted first-level response. Its version number decides whether a new response
     * rebuilds the list. bindViews and onDestroy null it, so the next response is always applied.
     */
    private FirstCategory firstCategory;
    /**
     * childCategory is the child tree being shown, after any merge. fetchedChildCategory is the
     * last extra-category response. Both are cleared on every selection change, so the new
     * category's replies are not skipped for having the same version as the old one.
     */
    private ChildCategory childCategory, fetchedChildCategory;
    private FragmentManager childFragmentManager;
    private SubCategoryFragment subCategoryFragment;
    /**
     * Index into firstCategory's list. It stays -1 until a first-level response with rows arrives.
     * A click reads it to unselect the previous row before it is overwritten.
     */
    private int selectedFirstIndex = -1;
    private String areaCode;
    /**
     * Kept so onPause can cancel whichever of the three requests is still running. A new load
     * overwrites the slot with its latest request.
     */
    public Request firstCategoryRequest, childCategoryRequest, extraCategoryRequest;
    private LinearLayout categoryLayout;
    private FrameLayout centerInfoLayout;
    private ImageView messageCenterIcon;
    private TextView messageCountView;
    /**
     * Count reported by the server; the badge adds MoumouManager's unread count to it.
     */
    private int messageCount = 0;
    /**
     * Normal hint list; searchHintRotator uses it only when fastSearchBlocks is null or empty.
     */
    private List<SearchBlock> searchBlocks;
    private List<SearchBlock> fastSearchBlocks;
    /**
     * Set only through create, before the view exists. It switches requests, colours and the
     * search target, and turns off message-center handling.
     */
    private boolean isFastDelivery = false;
    /**
     * Lets the first onResume in fast mode load even when isVisibleToUser() is false; cleared
     * after that first load.
     */
    private boolean pendingRefresh = true;
    private TextView fastDeliveryText, fastEntranceText;
    private LinearLayout fastDeliveryLayout;
    /**
     * Category id to preselect; only loadFastFirstCategories reads it, through findPresetIndex.
     */
    private String initialSiSeq;

    /**
     * Handed to the base class through onPresenterResult when there is nothing to show; show and
     * hide do nothing, only onRetry acts.
     */
    LoadingController.Callback refreshListener = new LoadingController.Callback() {
        @Override
        public void show() {
        }

        @Override
        public void hide() {
        }

        @Override
        public void onRetry() {
            // Content is hidden before the reload; the first-category callbacks are what show data
            // again.
            setContentVisible(false);
            // Drops the disk-cache entry under the hashed "category_version" key, the same entry
            // that update and onRetry clear, before requesting again.
            DiskCache.getInstance(getActivity()).remove(KeyHasher.getInstance().hash("category_version"));
            if (isFastDelivery) {
                loadFastFirstCategories();

            } else {
                loadFirstCategories();
            }
            requestMessageCount();
        }
    };

    /**
     * Swaps the search box text to the next hint every three seconds. count survives between runs,
     * so the rotation continues where it stopped.
     */
    private Runnable searchHintRotator = new Runnable() {
        int count;

        @Override
        public void run() {
            // The fast list wins whenever it has entries. With 0 fast and 4 normal blocks, size is
            // 4 and normal blocks rotate.
            int fastSize = StringUtils2.getInstance().isEmpty(fastSearchBlocks) ? 0 : fastSearchBlocks.size();
            int normalSize = StringUtils2.getInstance().isEmpty(searchBlocks) ? 0 : searchBlocks.size();
            int size = fastSize > 0 ? fastSize : normalSize;

            if (size > 0) {
                // Guards against a list that shrank after setSearchBlocks. With count 5 and a new
                // size of 3, count restarts at 0 instead of reading past the end.
                if (size <= count) {
                    count = 0;
                }
                SearchBlock searchBlock;
                if (fastSize > 0) {
                    searchBlock = fastSearchBlocks.get(count);
                } else {
                    searchBlock = searchBlocks.get(count);
                }

                searchEdit.setText(searchBlock.title);
                // The block is stored as the tag so onClick can open search with this exact title
                // and url.
                searchEdit.setTag(searchBlock);

                // Moves to the next index and wraps. With size 3 the blocks shown are 0, 1, 2,
                // then 0 again.
                count = (++count) % size;
            } else {
                // Only the text is cleared; the tag keeps the last block shown.
                searchEdit.setText(null);
            }
            // Reposts itself on mHandler. onPause removes it and onResume posts it again, so only
            // one chain runs while resumed.
            mHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(3));
        }
    };

    /**
     * Same as create without a preset category.
     */
    public static CategoryFragment newInstance(boolean isFastDelivery) {
        return create(isFastDelivery, null);
    }

    /**
     * Both values are written straight into fields of the new instance rather than into arguments.
     */
    public static CategoryFragment create(boolean isFastDelivery, String siSeq) {
        final CategoryFragment fragment = new CategoryFragment();
        fragment.isFastDelivery = isFastDelivery;
        fragment.initialSiSeq = siSeq;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_category_fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        setCallbacks(null, null, this);
    }

    @Override
    protected void bindViews(View view) {
        // Only the normal-mode layout gets the status-bar padding from MainActivity.
        if (!isFastDelivery) {
            MainActivity.addStatusBarPadding(getActivity(), (ViewGroup) view);
        }
        super.bindViews(view);
        // Snapshot of the account's area code; update compares it with AddressManager's to spot an
        // area change.
        areaCode = FNApplication.getInstance().getAccountInfo().areaCode;
        childFragmentManager = getChildFragmentManager();
        searchEditBg = (RelativeLayout) view.findViewById(R.id.search_edit_bg);
        searchEdit = (AutoCompleteTextView) view.findViewById(R.id.search_edit);
        firstCategoryList = (ListView) view.findViewById(R.id.rv_first_category);
        categoryLayout = (LinearLayout) view.findViewById(R.id.ll_category);
        centerInfoLayout = (FrameLayout) view.findViewById(R.id.fl_list_center_info_category);
        messageCenterIcon = (ImageView) view.findViewById(R.id.iv_to_message_center_category);
        messageCountView = (TextView) view.findViewById(R.id.tv_to_msg_count_category);
        fastDeliveryLayout = (LinearLayout) view.findViewById(R.id.fast_delivery_layout);
        fastDeliveryText = (TextView) view.findViewById(R.id.fast_delivery);
        fastEntranceText = (TextView) view.findViewById(R.id.tv_fast_entrance);
        // The box cannot take focus or show a keyboard, so a tap reaches onClick and opens
        // SearchActivity.
        searchEdit.setFocusable(false);
        searchEdit.clearFocus();
        // Fast mode hides the message-center entry. requestMessageCount and updateMessageCount
        // also return early in fast mode.
        if (isFastDelivery) {
            centerInfoLayout.setVisibility(View.GONE);
        } else {
            centerInfoLayout.setVisibility(View.VISIBLE);
            centerInfoLayout.setOnClickListener(this);

        }
        searchEdit.setOnClickListener(this);
        searchEditBg.setOnClickListener(this);
        // Reset on every view creation so the first response after it counts as a new version.
        firstCategory = null;
    }

    @Override
    protected void initListeners() {
        // Registered here and removed in onDestroy. The city code and name are then seeded from
        // the account info.
        AddressManager.getInstance().addObserver(this);
        AddressManager.getInstance().setCityCode(FNApplication.getInstance().getAccountInfo().cityCode);
        AddressManager.getInstance().setCityName(FNApplication.getInstance().getAccountInfo().cityName);
        // Reports the page-show tracking event; onHiddenChanged reports the same event when the
        // page is shown again.
        Track track = new Track(1);
        track.setPage_id("7")
                .setPage_col("3034")
                .setTrack_type("1");
        TrackUtils.onTrack(track);
    }

    /**
     * Shows the bar only when show is true and info is non-empty, rendering info as HTML. Any
     * other call hides it.
     */
    private void showFastDeliveryTip(boolean show, String info) {
        if (show && !Utils.isEmpty(info)) {
            fastDeliveryLayout.setVisibility(View.VISIBLE);
            fastDeliveryText.setText(Html.fromHtml(info));
            // setFlags replaces all paint flags with just the underline, which drops
            // anti-aliasing, so the next line turns it back on.
            fastEntranceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            fastEntranceText.getPaint().setAntiAlias(true);
            // The underlined entry opens the fast-delivery home and reports a click event flagged
            // with kuaipei_flag=1.
            fastEntranceText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainFastMatchActivity.launchHome(getActivity());
                    Track track = new Track(1);
                    Map<String, String> remarks = new HashMap<>();
                    remarks.put("kuaipei_flag", "1");
                    track.setTrack_type("2")
                            .setPage_id("7")
                            .setPage_col("KP00414")
                            .setRemarks(remarks);
                    TrackUtils.onTrack(track);
                }
            });
        } else {
            fastDeliveryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the references; the rotator reads them on its next tick.
     */
    public void setSearchBlocks(List<SearchBlock> searchBlocks, List<SearchBlock> fastSearchBlocks) {
        this.searchBlocks = searchBlocks;
        this.fastSearchBlocks = fastSearchBlocks;
    }

    /**
     * Called whenever the first-level or retry flow has no rows to show, so the base class can
     * offer refreshListener's retry.
     */
    public void registerRefreshListener() {
        onPresenterResult(refreshListener);
    }

    /**
     * Normal-mode first-level load. The callback may run for a cached reply and then for a network
     * reply (isCache tells them apart). An empty result only asks for a retry on the network pass,
     * so a cached empty reply does not end the wait.
     */
    private void loadFirstCategories() {
        // Every branch of both callbacks dismisses this dialog first.
        ProgressDialogUtils.showLoading(getActivity());
        firstCategoryRequest = CategoryRepository.getInstance().requestCategories(new RequestCallback() {
            @Override
            public void onSuccess(int what, ApiResponse result, boolean isCache, String from) {
                ProgressDialogUtils.dismiss();
                if(result != null && result.errorCode == 0){
                    // A reply is applied only when nothing is stored yet or its version differs.
                    // An equal version keeps the current list and selection untouched.
                    if (firstCategory == null || !firstCategory.getVersionNo().equals(((FirstCategory) result.getBody()).getVersionNo())) {
                        firstCategory = (FirstCategory) result.getBody();
                        if (StringUtils2.getInstance().isEmpty(firstCategory.getCategoryList())) {
                            if (!isCache) {
                                registerRefreshListener();
                            }
                        } else {
                            // Normal mode always starts on the first row; initialSiSeq is not used
                            // here.
                            final BaseCategory category = firstCategory.getCategoryList().get(0);
                            firstCategory.getCategoryList().get(0).setSelected(true);
                            // The adapter is created once. After that, the shared firstCategory
                            // field is replaced and the adapter is only told to redraw.
                            if (firstCategoryAdapter == null) {
                                firstCategoryAdapter = new CategoryAdapter();
                                firstCategoryList.setAdapter(firstCategoryAdapter);
                            } else {
                                firstCategoryAdapter.notifyDataSetChanged();
                                // selectedFirstIndex still holds the previous selection here, so
                                // the list scrolls back to the top when that was not row 0.
                                if (selectedFirstIndex != 0) {
                                    // The scroll is posted 300 ms later. When the brand check
                                    // matches, setSelection replaces the smooth scroll.
                                    HandlerUtils.postToMainThreadDelayed(new Runnable() {
                                        @TargetApi(11)
                                        @Override
                                        public void run() {
                                            try {
                                                if(isSmartisanDevice()) {
                                                    firstCategoryList.setSelection(0);
                                                } else {
                                                    firstCategoryList.smoothScrollToPositionFromTop(0, 0);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 300);
                                }
                            }
                            selectedFirstIndex = 0;
                            // Cleared so the new category's child reply is not taken for the old
                            // one's when the versions are equal.
                            childCategory = null;
                            fetchedChildCategory = null;
                            loadChildCategories(category.getSiSeq(), category.getType());
                            // Normal mode also asks for the nearby-store tip of the selected
                            // category.
                            fastFetchTips(category.getSiSeq());
                        }
                    } else { // 版本号未变
                        if (!isCache) {
                            // With an unchanged version, only a network reply refreshes the tip
                            // for the row the user had selected.
                            fastFetchTips(firstCategory.getCategoryList().get(selectedFirstIndex).getSiSeq());
                        }
                    }
                } else {
                    // A failed reply counts only from the network. It asks for a retry when there
                    // are no rows, and otherwise just refreshes the tip.
                    if (!isCache) {
                        if (firstCategory == null) {
                            registerRefreshListener();
                        } else {
                            if (StringUtils2.getInstance().isEmpty(firstCategory.getCategoryList())) {
                                registerRefreshListener();
                            } else {
                                fastFetchTips(firstCategory.getCategoryList().get(selectedFirstIndex).getSiSeq());
                            }
                        }
                    }
                }

            }

            @Override
            public void onError(int what, int errorCode, String msg, String url) {
                ProgressDialogUtils.dismiss();
                // On a request error, rows already shown stay as they are; a retry is offered only
                // when there are none.
                if (firstCategory == null) {
                    registerRefreshListener();
                } else {
                    if (StringUtils2.getInstance().isEmpty(firstCategory.getCategoryList())) {
                        registerRefreshListener();
                    }
                }
                LogManager.getInstance().e("Exception "+ TAG + "=e{" + errorCode + "}/message{" + msg + "}/what{" + what + "}");
            }
        });
    }

    /**
     * Fast-mode version of loadFirstCategories. It uses a different request, preselects through
     * findPresetIndex, and loads fast children. It fetches no tips and does nothing when the
     * version is unchanged.
     */
    private void loadFastFirstCategories() {
        ProgressDialogUtils.showLoading(getActivity());
        firstCategoryRequest = CategoryRepository.getInstance().requestFirstCategories(new RequestCallback() {
            @Override
            public void onSuccess(int what, ApiResponse result, boolean isCache, String from) {
                ProgressDialogUtils.dismiss();
                if(result != null && result.errorCode == 0){
                    if (firstCategory == null || !firstCategory.getVersionNo().equals(((FirstCategory) result.getBody()).getVersionNo())) {
                        firstCategory = (FirstCategory) result.getBody();
                        if (StringUtils2.getInstance().isEmpty(firstCategory.getCategoryList())) {
                            if (!isCache) {
                                registerRefreshListener();
                            }
                        } else {
                            // Here selectedFirstIndex already holds the new row. So the scroll to
                            // row 0 below runs whenever the preset row is not the first.
                            selectedFirstIndex = findPresetIndex(firstCategory.getCategoryList());
                            final BaseCategory category = firstCategory.getCategoryList().get(selectedFirstIndex);
                            firstCategory.getCategoryList().get(selectedFirstIndex).setSelected(true);
                            if (firstCategoryAdapter == null) {
                                firstCategoryAdapter = new CategoryAdapter();
                                firstCategoryList.setAdapter(firstCategoryAdapter);
                            } else {
                                firstCategoryAdapter.notifyDataSetChanged();
                                if (selectedFirstIndex != 0) {
                                    HandlerUtils.postToMainThreadDelayed(new Runnable() {
                                        @TargetApi(11)
                                        @Override
                                        public void run() {
                                            try {
                                                if(isSmartisanDevice()) {
                                                    firstCategoryList.setSelection(0);
                                                } else {
                                                    firstCategoryList.smoothScrollToPositionFromTop(0, 0);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 300);
                                }
                            }
                            // Cleared for the same reason as in the normal load, before the fast
                            // child request.
                            childCategory = null;
                            fetchedChildCategory = null;
                            loadFastChildCategories(category.getSiSeq(), category.getGcSeq(), category.getType());
                        }
                    }
                } else {
                    if (!isCache) {
                        if (firstCategory == null) {
                            registerRefreshListener();
                        } else {
                            if (StringUtils2.getInstance().isEmpty(firstCategory.getCategoryList())) {
                                registerRefreshListener();
                            }
                        }
                    }
                }

            }

            @Override
            public void onError(int what, int errorCode, String msg, String url) {
                ProgressDialogUtils.dismiss();
                if (firstCategory == null) {
                    registerRefreshListener();
                } else {
                    if (StringUtils2.getInstance().isEmpty(firstCategory.getCategoryList())) {
                        registerRefreshListener();
                    }
                }
                LogManager.getInstance().e("Exception "+ TAG + "=e{" + errorCode + "}/message{" + msg + "}/what{" + what + "}");

            }
        });
    }

    /**
     * Returns the first index whose siSeq equals initialSiSeq, skipping null entries. With preset
     * "B" and rows A, B, C the result is 1. It returns 0 when there is no preset, the list is
     * empty, or nothing matches.
     */
    private int findPresetIndex(ArrayList<BaseCategory> list) {
        if (!Utils.isEmpty(initialSiSeq) && !Utils.isEmpty(list)) {
            for (int index = 0; index < list.size(); index++) {
                BaseCategory baseCategory = list.get(index);
                if (baseCategory != null && TextUtils.equals(initialSiSeq, baseCategory.getSiSeq())) {
                    return index;
                }
            }
        }
        return 0;
    }

    /**
     * Asks for nearby-store info for one category. Only a successful reply with non-empty tips
     * shows the bar; an error code or request error hides it.
     */
    private void fastFetchTips(String siSeq) {
        CategoryRepository.getInstance().requestNearbyStore(siSeq, new RequestCallback() {
                    @Override
                    public void onSuccess(int what, ApiResponse result, boolean isCache, String from) {
                        if(result != null && result.errorCode == 0){
                            FastAccess fastAccess = (FastAccess) result.getBody();
                            if (!Utils.isEmpty(fastAccess.tips)) {
                                showFastDeliveryTip(true, fastAccess.tips);

                            } else {
                                showFastDeliveryTip(false, null);
                            }
                        } else {
                            showFastDeliveryTip(false, null);
                        }
                    }

                    @Override
                    public void onError(int what, int errorCode, String msg, String url) {
                        showFastDeliveryTip(false, null);
                    }
                }
        );

    }

    /**
     * True only when Build.BRAND is non-empty and contains the fixed lowercase text; the match is
     * case-sensitive.
     */
    private boolean isSmartisanDevice(){
        String manufacturer = Build.BRAND;
        return StringUtils2.getInstance().isNotEmpty(manufacturer) && manufacturer.contains("smartisan");
    }

    /**
     * Normal-mode child load. For type 0 with a logged-in account, showing is left to
     * loadExtraCategories, which merges and shows once. Other types show the reply directly.
     */
    private void loadChildCategories(String siSeq, final int categoryType) {
        ProgressDialogUtils.showLoading(getActivity());
        childCategoryRequest = CategoryRepository.getInstance().requestChildCategories(siSeq, categoryType, new RequestCallback() {
            @Override
            public void onSuccess(int what, ApiResponse result, boolean isCache, String from) {
                ProgressDialogUtils.dismiss();
                if(result != null && result.errorCode == 0){
                    // A null stored version always counts as changed, so a ChildCategory built in
                    // loadExtraCategories never blocks a later reply.
                    if(childCategory == null || childCategory.getVersionNo() == null || !childCategory.getVersionNo().equals(((ChildCategory) result.getBody()).getVersionNo())){
                        childCategory = (ChildCategory) result.getBody();
                        // An empty tree shows nothing unless it is a network reply for type 0 with
                        // a logged-in account; in that case the extra categories are fetched.
                        if (StringUtils2.getInstance().isEmpty(childCategory.getCategoryTree())) {
                            if (!isCache && 0 == categoryType && FNApplication.getInstance().getAccountInfo().isLogin()) {
                                loadExtraCategories();
                            }
                        } else {
                            if (0 == categoryType) {
                                if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                                    loadExtraCategories();
                                } else {
                                    // Shows with the row at selectedFirstIndex, which the click
                                    // handler or first-level load set before this request.
                                    ArrayList<BaseCategory> categoryList = firstCategory.getCategoryList();
                                    if (!Utils.isEmpty(categoryList)) {
                                        showSubCategory(categoryList.get(selectedFirstIndex), childCategory);
                                    }
                                }
                            } else {
                                ArrayList<BaseCategory> categoryList = firstCategory.getCategoryList();
                                if (!Utils.isEmpty(categoryList)) {
                                    showSubCategory(categoryList.get(selectedFirstIndex), childCategory);
                                }
                            }
                        }
                    } else {
                        // With an unchanged version only the extra categories are fetched again,
                        // and only for type 0 when logged in.
                        if (0 == categoryType && FNApplication.getInstance().getAccountInfo().isLogin()) {
                            loadExtraCategories();
                        }
                    }
                }else {
                    // A network failure with nothing shown either tries the extra categories or
                    // shows the sub-category view with a null tree.
                    if (!isCache) {
                        if (childCategory == null) {
                            if (0 == categoryType && FNApplication.getInstance().getAccountInfo().isLogin()) {
                                loadExtraCategories();
                            } else {
                                showSubCategory(firstCategory.getCategoryList().get(selectedFirstIndex), null);
                            }
                        } else {
                            if (StringUtils2.getInstance().isEmpty(childCategory.getCategoryTree())) {
                                if (0 == categoryType && FNApplication.getInstance().getAccountInfo().isLogin()) {
                                    loadExtraCategories();
                                } else {
                                    showSubCategory(firstCategory.getCategoryList().get(selectedFirstIndex), null);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int what, int errorCode, String msg, String url) {
                ProgressDialogUtils.dismiss();
                // Type 0 with a logged-in account still goes to loadExtraCategories, which shows
                // whatever childCategory holds when it finishes.
                if (categoryType == 0 && FNApplication.getInstance().getAccountInfo().isLogin()) {
                    loadExtraCategories();
                } else {
                    if (childCategory == null) {
                        showSubCategory(firstCategory.getCategoryList().get(selectedFirstIndex), null);
                    } else {
                        if (StringUtils2.getInstance().isEmpty(childCategory.getCategoryTree())) {
                            showSubCategory(firstCategory.getCategoryList().get(selectedFirstIndex), null);

                        }
                    }
                }
                LogManager.getInstance().e("Exception "+ TAG + "=e{" + errorCode + "}/message{" + msg + "}/what{" + what + "}");
            }
        });
    }

    /**
     * Fast-mode child load, keyed by both siSeq and gcSeq. There is no extra-category step, and a
     * successful but empty tree shows nothing.
     */
    private void loadFastChildCategories(String preSiSeq, String preGcSeq, final int categoryType) {
        ProgressDialogUtils.showLoading(getActivity());
        childCategoryRequest = CategoryRepository.getInstance().requestChildCategoryFast(preSiSeq, preGcSeq, categoryType, new RequestCallback() {
            @Override
            public void onSuccess(int what, ApiResponse result, boolean isCache, String from) {
                ProgressDialogUtils.dismiss();
                if(result != null && result.errorCode == 0){
                    if(childCategory == null || childCategory.getVersionNo() == null || !childCategory.getVersionNo().equals(((ChildCategory) result.getBody()).getVersionNo())){
                        childCategory = (ChildCategory) result.getBody();
                        if (!StringUtils2.getInstance().isEmpty(childCategory.getCategoryTree())) {
                            ArrayList<BaseCategory> categoryList = firstCategory.getCategoryList();
                            if (!Utils.isEmpty(categoryList)) {
                                showSubCategory(categoryList.get(selectedFirstIndex), childCategory);
                            }
                        }
                    }
                }else {
                    // Failures act only on network replies, and only when no tree is shown yet;
                    // they show the view with a null tree.
                    if (!isCache) {
                        if (childCategory == null) {
                            showSubCategory(firstCategory.getCategoryList().get(selectedFirstIndex), null);
                        } else {
                            if (StringUtils2.getInstance().isEmpty(childCategory.getCategoryTree())) {
                                showSubCategory(firstCategory.getCategoryList().get(selectedFirstIndex), null);

                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int what, int errorCode, String msg, String url) {
                ProgressDialogUtils.dismiss();
                if (childCategory == null) {
                    showSubCategory(firstCategory.getCategoryList().get(selectedFirstIndex), null);
                } else {
                    if (StringUtils2.getInstance().isEmpty(childCategory.getCategoryTree())) {
                        showSubCategory(firstCategory.getCategoryList().get(selectedFirstIndex), null);

                    }
                }

                LogManager.getInstance().e("Exception "+ TAG + "=e{" + errorCode + "}/message{" + msg + "}/what{" + what + "}");
            }
        });
    }

    /**
     * Fetches login-only categories, places them ahead of childCategory's tree and shows the
     * result. It dismisses the loading dialog without showing one, since it runs inside child-load
     * callbacks.
     */
    private void loadExtraCategories() {
        extraCategoryRequest = ApiRequestBuilder.getInstance().buildCategoryRequest(new RequestCallback() {
            @Override
            public void onSuccess(int what, ApiResponse result, boolean isCache, String from) {
                ProgressDialogUtils.dismiss();
                if(result != null && result.errorCode == 0){
                    // Equal versions leave the shown tree alone; the selection-change reset of
                    // fetchedChildCategory makes each new row merge once.
                    if (fetchedChildCategory == null || !fetchedChildCategory.getVersionNo().equals(((ChildCategory) result.getBody()).getVersionNo())) {
                        fetchedChildCategory = (ChildCategory) result.getBody();
                        // When the normal child request left nothing, an empty ChildCategory is
                        // created as the merge target.
                        if (childCategory == null) {
                            childCategory = new ChildCategory();
                        }
                        ArrayList<SubCategory> categoryTree = childCategory.getCategoryTree();
                        if (StringUtils2.getInstance().isEmpty(fetchedChildCategory.getCategoryTree())) {
                            // With both trees empty, only a network reply shows the empty view.
                            // With an existing tree, it is shown unchanged.
                            if (StringUtils2.getInstance().isEmpty(categoryTree)) {
                                if (!isCache) {
                                    showSubCategory(firstCategory.getCategoryList().get(selectedFirstIndex), childCategory);
                                }
                            } else {
                                showSubCategory(firstCategory.getCategoryList().get(selectedFirstIndex), childCategory);
                            }
                        } else {
                            if (StringUtils2.getInstance().isEmpty(categoryTree)) {
                                // Gives the loop a list to insert into when the tree was null or
                                // empty.
                                childCategory.setCategoryTree(new ArrayList<SubCategory>());
                                categoryTree = childCategory.getCategoryTree();
                            }
                            if (categoryTree != null) {
                                // Example: existing tree X, Y with fetched A, B gives A, B, X, Y.
                                // Existing A, Y with fetched A, B drops the old A first and gives
                                // A, B, Y.
                                SubCategory subCategory = categoryTree.isEmpty() ? null : categoryTree.get(0);
                                if (subCategory != null && fetchedChildCategory.getCategoryTree().get(0).getSiSeq().equals(subCategory.getSiSeq())) { // 首项与登录后数据的首项相同时去掉
                                    categoryTree.remove(0);
                                }
                                // 将登录后获取的分类依次插入到列表头部
                                for (int cursor = 0; cursor < fetchedChildCategory.getCategoryTree().size(); cursor++) {
                                    SubCategory category = fetchedChildCategory.getCategoryTree().get(cursor);
                                    if (category != null) {
                                        categoryTree.add(cursor, category);
                                    }
                                }
                            }
                            showSubCategory(firstCategory.getCategoryList().get(selectedFirstIndex), childCategory);
                        }
                    }
                } else {
                    // A failed reply still shows the current childCategory, which may be null, as
                    // long as first-level rows exist.
                    if (firstCategory != null && !StringUtils2.getInstance().isEmpty(firstCategory.getCategoryList())) {
                        showSubCategory(firstCategory.getCategoryList().get(selectedFirstIndex), childCategory);
                    }
                }
            }

            @Override
            public void onError(int what, int errorCode, String msg, String url) {
                ProgressDialogUtils.dismiss();
                // A request error shows whatever childCategory holds, including null.
                showSubCategory(firstCategory.getCategoryList().get(selectedFirstIndex), childCategory);
                LogManager.getInstance().e("Exception "+ TAG + "=e{" + errorCode + "}/message{" + msg + "}/what{" + what + "}");
            }
        });

    }

    /**
     * Handles only event what 2. A refresh action requests the server count again. A clear action
     * zeroes the server count, while the badge still adds MoumouManager's unread count.
     */
    @Override
    public void onEventMainThread(Message2 event) {
        super.onEventMainThread(event);
        switch (event.what) {
            case 2:
                if ("MSG_CENTER_REFRESH_MSG_COUNT".equals(event.action)) {
                    requestMessageCount();
                }
                if ("MSG_CENTER_CLEAR_MSG_COUNT".equals(event.action)) {
                    messageCount = 0;
                    updateMessageCount();
                }
                break;
        }
    }

    @Override
    public boolean onInitEventBus() {
        return true;
    }

    /**
     * After the normal detach, reflection sets the support Fragment's private
     * mChildFragmentManager field to null. If the field is missing or not writable, detaching
     * throws a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rows come straight from the shared firstCategory field, so replacing that object and calling
     * notifyDataSetChanged is enough to redraw.
     */
    class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows while no reply has arrived or the list is empty.
            if (firstCategory == null || StringUtils2.getInstance().isEmpty(firstCategory.getCategoryList())) {
                return 0;
            }
            return firstCategory.getCategoryList().size();
        }

        @Override
        public Object getItem(int position) {
            return firstCategory.getCategoryList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.rtfn_first_category_item, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.btn_first);
                holder.tagView = (TextView) convertView.findViewById(R.id.tv_tag);
                // The fast-mode colours are set only when a row view is first created. Recycled
                // views keep them, which matches because isFastDelivery never changes.
                if (isFastDelivery) {
                    // The first matching state set wins, so pressed, checked and focused take the
                    // fast primary colour. The empty set, listed last, gives grey to all other
                    // states.
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_checked},
                            new int[]{android.R.attr.state_focused},
                            new int[]{}
                    };
                    int[] colors = new int[]{
                            (getActivity().getResources().getColor(R.color.rtfn_app_color_primary_fast)),
                            (getActivity().getResources().getColor(R.color.rtfn_app_color_primary_fast)),
                            (getActivity().getResources().getColor(R.color.rtfn_app_color_primary_fast)),
                            (getActivity().getResources().getColor(R.color.rtfn_color_medium_grey))
                    };
                    ColorStateList mColorStateList = new ColorStateList(states, colors);
                    holder.checkBox.setTextColor(mColorStateList);
                    holder.tagView.setBackgroundResource(R.drawable.rtfn_bg_color_red_com_fast);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final BaseCategory category = firstCategory.getCategoryList().get(position);
            // Set again on each bind because the holder is reused across positions. The checked
            // row becomes unclickable and shows its tag view.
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

            // Marks the new row selected and the previous one unselected, then stores the new
            // index and redraws. The clicked row is scrolled to the top 300 ms later, and the
            // child data is cleared before the new child load.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstCategory.getCategoryList().get(position).setSelected(true);
                    firstCategory.getCategoryList().get(selectedFirstIndex).setSelected(false);
                    selectedFirstIndex = position;
                    firstCategoryAdapter.notifyDataSetChanged();
                    HandlerUtils.postToMainThreadDelayed(new Runnable() {
                        @TargetApi(11)
                        @Override
                        public void run() {
                            try {
                                if(isSmartisanDevice()) {
                                    firstCategoryList.setSelection(position);
                                } else {
                                    firstCategoryList.smoothScrollToPositionFromTop(position, 0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                    childCategory = null;
                    fetchedChildCategory = null;
                    if (isFastDelivery) {
                        loadFastChildCategories(category.getSiSeq(), category.getGcSeq(), category.getType());

                    } else {
                        loadChildCategories(category.getSiSeq(), category.getType());
                        fastFetchTips(category.getSiSeq());
                    }
                }
            });

            // setChecked fires the listener above only when the state changes. The explicit
            // setClickable below covers a reused view whose checked state was already right.
            holder.checkBox.setChecked(category.isSelected());
            if (category.isSelected()) {
                holder.checkBox.setClickable(false);
            } else {
                holder.checkBox.setClickable(true);
            }
            holder.checkBox.setText(category.getAppName());
            // The tag holds the bound category.
            holder.checkBox.setTag(category);

            return convertView;
        }

        class ViewHolder {
            CheckBox checkBox;
            TextView tagView;
        }
    }

    /**
     * Marks the category selected. An existing fragment is detached, updated and attached again so
     * it rebuilds with the new tree; the first call adds one into ll_sub_category. The tree may be
     * null.
     */
    private void showSubCategory(BaseCategory category, ChildCategory childCategory) {
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        category.setSelected(true);
        if (subCategoryFragment != null) {
            transaction.detach(subCategoryFragment);
            subCategoryFragment.updateCategory(childCategory, category.getAppName());
            transaction.attach(subCategoryFragment);

        } else {
            subCategoryFragment = SubCategoryFragment.newInstance(childCategory, category.getAppName(), isFastDelivery, CategoryFragment.this);
            transaction.add(R.id.ll_sub_category, subCategoryFragment);

        }
        // The transaction is built but not committed when the manager is null or destroyed.
        // commitAllowingStateLoss lets a late callback commit after the state was saved without
        // throwing.
        if (childFragmentManager != null && !childFragmentManager.isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_edit_bg:
            case R.id.search_edit:

                // A tag set by the hint rotator opens search with that block's title and url.
                // Without one, an empty search opens, in the fast or normal variant.
                if (searchEdit != null && searchEdit.getTag() != null) {
                    SearchBlock searchBlock = (SearchBlock) searchEdit.getTag();
                    if (isFastDelivery) {
                        SearchActivity.startFastWithKeyword(getActivity(), searchBlock.title, searchBlock.url);
                    } else {
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        intent.putExtra(SearchActivity.EXTRA_TITLE, searchBlock.title);
                        intent.putExtra(SearchActivity.EXTRA_URL, searchBlock.url);
                        startActivity(intent);
                    }
                } else {
                    if (isFastDelivery) {
                        SearchActivity.startFast(getActivity());
                    } else {
                        startActivity(new Intent(getActivity(), SearchActivity.class));
                    }
                }
                Track track = new Track(1);
                track.setPage_id("7")
                        .setPage_col("1001")
                        .setTrack_type("2");
                TrackUtils.onTrack(track);
                break;
            case R.id.fl_list_center_info_category:
                // Without a login, the login screen opens first; onActivityResult opens the
                // message center only when it returns RESULT_OK.
                if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                    MessageCenterActivity.start(getActivity());
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
                }
                Track track2 = new Track(1);
                track2.setPage_col("6119")
                        .setPage_id("7")
                        .setTrack_type("2");
                TrackUtils.onTrack(track2);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    MessageCenterActivity.start(getActivity());
                }
                break;
        }
    }

    /**
     * Back switches the host to the home tab and consumes the key; the host must be a MainActivity
     * for the cast to work. It is not consumed when no activity is attached.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getActivity() != null) {
            ((MainActivity) getActivity()).clickTabAt(R.id.main_tab_home);
            return true;
        }
        return false;
    }

    /**
     * Acts only on AddressManager notices with a known old area code that differs from the new
     * one. It stores the new code and drops the cached version entry, but starts no reload itself.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof AddressManager) {
            String oldAreaCode = areaCode;
            if (oldAreaCode != null && !oldAreaCode.equals(AddressManager.getInstance().getAreaCode())) {
                areaCode = AddressManager.getInstance().getAreaCode();
                DiskCache.getInstance(getActivity()).remove(KeyHasher.getInstance().hash("category_version"));
            }
        }
    }

    /**
     * Clears the child data and the cached version entry, then reloads the children of the current
     * row in the matching mode.
     */
    @Override
    public void onRetry() {
        childCategory = null;
        fetchedChildCategory = null;
        DiskCache.getInstance(getActivity()).remove(KeyHasher.getInstance().hash("category_version"));
        BaseCategory category = firstCategory.getCategoryList().get(selectedFirstIndex);
        if (isFastDelivery) {
            loadFastChildCategories(category.getSiSeq(), category.getGcSeq(), category.getType());
        } else {
            loadChildCategories(category.getSiSeq(), category.getType());
        }
    }

    /**
     * handleResponseError from the base class decides first; when it returns true, nothing here
     * runs.
     */
    @Override
    public void onSuccess(int what, ApiResponse result, boolean isCache, String from) {
        if (handleResponseError(what, result)) {
            return;
        }

        switch (what) {
            case WHAT_MSG_COUNT:
                NetMessageCount netMessageCount = (NetMessageCount) result.getBody();
                // An empty count object leaves the previous count and badge in place.
                if (!StringUtils2.getInstance().isEmptyObject(netMessageCount)) {
                    messageCount = netMessageCount.getCount();
                    updateMessageCount();
                }
                break;
        }
    }

    /**
     * Failures of the message-count request leave the badge as it is.
     */
    @Override
    public void onError(int what, int errorCode, String msg, String url) {

    }

    /**
     * Example: a server count of 7 plus 5 unread gives 12, which shows "9+" on the wide background
     * with no right margin. A total of 1 to 9 shows the number on the circle with margin 4. A
     * total of 0 or less hides the badge.
     */
    public void updateMessageCount() {
        if (isFastDelivery || messageCountView == null) {
            return;
        }
        int msgNum = messageCount + MoumouManager.getInstance().getUnreadCount();
        if (msgNum > 0) {
            if (msgNum > 9) {
                messageCountView.setText("9+");
                messageCountView.setBackgroundResource(R.drawable.rtfn_msg_count_bg_wide_red);
                ((FrameLayout.LayoutParams) messageCountView.getLayoutParams()).rightMargin = 0;
            } else {
                messageCountView.setText(String.valueOf(msgNum));
                messageCountView.setBackgroundResource(R.drawable.rtfn_msg_count_bg_circle_red);
                ((FrameLayout.LayoutParams) messageCountView.getLayoutParams()).rightMargin = 4;
            }
            messageCountView.setVisibility(View.VISIBLE);
        } else {
            messageCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the hint rotation that onPause stops.
        mHandler.post(searchHintRotator);
        TrackUtils.onPageStart("com.calmebex.market.ui.CategoryFragment");
        // Reloads when the base reports the page visible, or once on the first fast-mode resume.
        if (isVisibleToUser() || (pendingRefresh && isFastDelivery)) {
            pendingRefresh = false;
            setContentVisible(false);

            if (isFastDelivery) {
                loadFastFirstCategories();
            } else {
                loadFirstCategories();
            }
            requestMessageCount();

            // When rows from an earlier load are still in memory, the current row's children are
            // requested at once, in parallel with the new first-level request.
            if (firstCategory != null && firstCategory.getCategoryList() != null && !firstCategory.getCategoryList().isEmpty()) {
                BaseCategory category = firstCategory.getCategoryList().get(selectedFirstIndex);
                if (isFastDelivery) {
                    loadFastChildCategories(category.getSiSeq(), category.getGcSeq(), category.getType());
                } else {
                    loadChildCategories(category.getSiSeq(), category.getType());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the observer registration made in initListeners and drops the retained
        // sub-fragment and data.
        AddressManager.getInstance().deleteObserver(this);
        subCategoryFragment = null;
        firstCategory = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.onPageEnd("com.calmebex.market.ui.CategoryFragment");
        // The three stored requests are cancelled and the rotator stopped, so no callback or hint
        // change runs while paused.
        if (firstCategoryRequest != null) {
            firstCategoryRequest.cancel();
        }
        if (childCategoryRequest != null) {
            childCategoryRequest.cancel();
        }
        if (extraCategoryRequest != null) {
            extraCategoryRequest.cancel();
        }
        mHandler.removeCallbacks(searchHintRotator);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again repeats the onResume reload: tracking, message count, first-level
        // list and the current row's children.
        if (isVisibleToUser()) {
            Track track = new Track(1);
            track.setPage_id("7")
                    .setPage_col("3034")
                    .setTrack_type("1");
            TrackUtils.onTrack(track);
            setContentVisible(false);
            requestMessageCount();
            if (isFastDelivery) {
                loadFastFirstCategories();
            } else {
                loadFirstCategories();
            }
            if (firstCategory != null && firstCategory.getCategoryList() != null && !firstCategory.getCategoryList().isEmpty()) {
                BaseCategory category = firstCategory.getCategoryList().get(selectedFirstIndex);
                if (isFastDelivery) {
                    loadFastChildCategories(category.getSiSeq(), category.getGcSeq(), category.getType());
                } else {
                    loadChildCategories(category.getSiSeq(), category.getType());
                }
            }
        }
    }

    /**
     * Runs only in normal mode and for a logged-in account. The reply comes back to this
     * fragment's onSuccess with WHAT_MSG_COUNT.
     */
    private void requestMessageCount() {
        if (isFastDelivery || !FNApplication.getInstance().getAccountInfo().isLogin()) {
            return;
        }
        HomeRequestManager.getInstance().requestMessageCount(WHAT_MSG_COUNT, this);
    }

}
