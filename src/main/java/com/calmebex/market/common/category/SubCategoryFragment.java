/*
 * Shows a child category as a list of entries and banners, and turns taps on them into navigation
 * to search, detail, web, marketing and account screens. newInstance keeps the category, source
 * page name, fast flag and retry listener in fields. updateCategory later rebinds a new category,
 * while a null category switches to the no-network state, whose retry goes to SubCategoryListener.
 * isFast routes searches to the fast-match list. Login-gated banner actions get a request code,
 * and onActivityResult repeats the action when login returns RESULT_OK.
 */
package com.calmebex.market.common.category;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.adapter.CategoryAdapter;
import com.calmebex.market.common.bean.Banner;
import com.calmebex.market.common.bean.ChildCategory;
import com.calmebex.market.common.marketing.activity.MarketingActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.html5.util.WebInterface;
import com.calmebex.market.search.activity.SearchFastMatchListActivity;
import com.calmebex.market.search.activity.SearchListActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.HashMap;
import java.util.Map;

public class SubCategoryFragment extends BaseFragment implements CategoryAdapter.CategoryClickListener{

    /**
     * Each login-gated action has its own code so onActivityResult can resume it: 2 is rebuy, 3
     * order list, 4 favorites, 5 card recharge and 6 the main screen with FLAG_CENTER.
     */
    private static final int REQUEST_CODE_TWO = 2;
    private static final int REQUEST_CODE_THREE = 3;
    private static final int REQUEST_CODE_FOUR = 4;
    private static final int REQUEST_CODE_LOGIN = 5;
    private static final int REQUEST_CODE_SIX = 6;
    private RecyclerView secondList;
    private ChildCategory childCategory;
    private CategoryAdapter adapter;
    private String fromPage = "";
    private boolean isFast = false;
    private SubCategoryListener categoryListener;


    public interface SubCategoryListener {
        void onRetry();
    }

    /**
     * Values go straight into fields rather than the argument bundle, so they live only in this
     * instance.
     */
    public static SubCategoryFragment newInstance(ChildCategory childCategory, String fromPage, boolean isFast, SubCategoryListener categoryListener) {
        SubCategoryFragment fragment = new SubCategoryFragment();
        fragment.childCategory = childCategory;
        fragment.categoryListener = categoryListener;
        fragment.fromPage = fromPage;
        fragment.isFast = isFast;
        return fragment;
    }

    public void updateCategory(ChildCategory childCategory, String fromPage) {
        // A null category is treated as a failed load and shows the no-network state; the old
        // category and page name are kept.
        if (childCategory == null) {
            showNoNetwork();
        } else {
            this.childCategory = childCategory;
            this.fromPage = fromPage;
            setContentVisible(false);
            bindCategory(childCategory);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_child_category_fragment;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void bindViews(View view) {
        secondList = (RecyclerView) view.findViewById(R.id.rv_second);
        secondList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built with whatever category is held now, which may be null. In that case
        // the check below switches to the no-network state.
        adapter = new CategoryAdapter(getActivity(), childCategory, this);
        adapter.setCategoryName(this.fromPage);
        secondList.setAdapter(adapter);
        if (childCategory == null) {
            showNoNetwork();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    /**
     * Handed to the base class through onPresenterResult. Its show and hide do nothing. onRetry
     * forwards to the SubCategoryListener from newInstance, which must be non-null by then.
     */
    LoadingController.Callback noNetworkListener = new LoadingController.Callback() {
        @Override
        public void onRetry() {
            setContentVisible(false);
            categoryListener.onRetry();
        }

        @Override
        public void show() {

        }

        @Override
        public void hide() {

        }
    };

    public void showNoNetwork() {
        onPresenterResult(noNetworkListener);
    }

    private void bindCategory(ChildCategory childCategory) {
        // Both guards let updateCategory run before bindViews; then only the fields change, and
        // bindViews later builds the adapter from them.
        if (adapter != null) {
            adapter.setCategory(childCategory);
            adapter.setCategoryName(this.fromPage);
            adapter.notifyDataSetChanged();
        }
        if (secondList != null) {
            // Returns the list to the top, so a newly bound category does not open at the previous
            // scroll offset.
            secondList.scrollToPosition(0);
        }
    }

    @Override
    public void onBannerClick(Banner banner) {
        handleBanner(banner);
    }

    @Override
    public void onCategoryClick(String siSeq, String name) {
        // Fast mode opens the fast-match list by sequence and name and sends a tracking event with
        // fixed page id, column and kuaipei_flag "1". Otherwise the normal search list opens by
        // sequence only.
        if (isFast) {
            SearchFastMatchListActivity.startWithSiSeq(getActivity(), siSeq, name, "7");
            Track track = new Track(1);
            Map<String, String> remark = new HashMap<String, String>();
            remark.put("kuaipei_flag", "1");
            track.setTrack_type("2")
                    .setPage_id("136")
                    .setPage_col("KP00413")
                    .setRemarks(remark);
            TrackUtils.onTrack(track);
        } else {
            openSearchList(siSeq);
        }
    }

    private void handleBanner(Banner banner) {
        // The banner link is read per type: keywords for 6, an si_seq for 7, web content for the
        // web types, a campaign sequence for 9 and a tab index for 12. Unknown types do nothing.
        switch (banner.getType()) {
            case 3:
                MainActivity.startWithFlag(getActivity(), MainActivity.FLAG_CART);
                break;
            case 4:
                // When checkLoginForFragment returns false nothing opens here; the matching
                // onActivityResult branch opens the same screen after a successful login.
                if (Utils.checkLoginForFragment(this, REQUEST_CODE_SIX)) {
                    MainActivity.startWithFlag(getActivity(), MainActivity.FLAG_CENTER);
                }
                break;
            case 11:
                if (Utils.checkLoginForFragment(this, REQUEST_CODE_THREE)) {
                    WebInterface.openOrderList(getActivity());
                }
                break;
            case 5:
                MerDetailActivity.startDetail(getActivity(),
                        banner.getLink());
                break;
            case 6:
                // Both routes pass the link as keywords with search type "7".
                if (isFast) {
                    SearchFastMatchListActivity
                            .startWithKeywords(getActivity(),
                                    banner.getLink(),
                                    "7");
                } else {
                    Intent intent = new Intent(getActivity(), SearchListActivity.class);
                    intent.putExtra("keywords", banner.getLink());
                    intent.putExtra("searchFromType", "7");
                    startActivity(intent);
                }
                break;
            case 7:
                if (isFast) {
                    SearchFastMatchListActivity.startFromBanner(getActivity(), banner.getLink(), "7");
                } else {
                    Intent intent = new Intent(getActivity(), SearchListActivity.class);
                    intent.putExtra("si_seq", banner.getLink());
                    intent.putExtra("searchFromType", "7");
                    startActivity(intent);
                }
                break;
            case 15:
                if (Utils.checkLoginForFragment(this, REQUEST_CODE_FOUR)) {
                    WebInterface.openFavorites(getActivity());
                }
                break;
            case 10:
                WebInterface.openShake(getActivity());
                break;
            case 12:
                // JsonConverter.parseInt is called with 0 as its default, so for example a link
                // "2" is expected to give index 2, and 0 is the fallback value.
                int index_card_recharge = JsonConverter.getInstance().parseInt(banner.getLink(), 0);
                // ensureLoggedIn sends the index with the login request. The index is copied into
                // a final local so the anonymous callback can read it.
                if (ensureLoggedIn(this, REQUEST_CODE_LOGIN, index_card_recharge)) {
                    final int index = index_card_recharge;
                    // A loading dialog shows on begin and fades on success or failure. Card
                    // recharge opens at the index only once a phone is bound.
                    Utils.checkUserPhone(getActivity(), new Utils.PhoneBindCallback() {
                        @Override
                        public void onBegin() {
                            ProgressDialogUtils.showLoading(getActivity());
                        }

                        @Override
                        public void onSuccess() {
                            ProgressDialogUtils.fadeOut();
                        }

                        @Override
                        public void onFail() {
                            ProgressDialogUtils.fadeOut();
                        }

                        @Override
                        public void onPhoneBound() {
                            WebInterface.openCardRecharge(getActivity(), index);
                        }
                    });
                }
                break;
            // banner types that open their link in the web page
            case 8:
            case 13:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                AppWebActivity.startWithContent(getActivity(), banner.getLink());
                break;
            case 14:
                if (Utils.checkLoginForFragment(this, REQUEST_CODE_TWO)) {
                    WebInterface.openRebuy(getActivity());
                }
                break;
            case 9:
                Intent intent = new Intent(getActivity(), MarketingActivity.class);
                intent.putExtra("marketing_camp_seq", banner.getLink());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when logged in. Otherwise it starts LoginActivity for a result from the given
     * fragment, with the index in "tabIndex", so the result comes back to that fragment's
     * onActivityResult; it then returns false.
     */
    public static boolean ensureLoggedIn(Fragment fragment, int requestCode, int index) {
        if (!FNApplication.getInstance().getAccountInfo().isLogin()) {
            Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            intent.putExtra("tabIndex", index);
            fragment.startActivityForResult(intent, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Acts only on RESULT_OK for one of the five request codes; cancelled logins and other codes
     * get just the base handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            Utils.checkUserPhone(getActivity(), new Utils.PhoneBindCallback() {
                @Override
                public void onBegin() {
                    ProgressDialogUtils.showLoading(getActivity());
                }

                @Override
                public void onSuccess() {
                    ProgressDialogUtils.fadeOut();
                }

                @Override
                public void onFail() {
                    ProgressDialogUtils.fadeOut();
                }

                @Override
                public void onPhoneBound() {
                    // The index is read from the result data's "tabIndex"; null data or a missing
                    // key gives 0.
                    int index = 0;
                    if (data != null) {
                        index = data.getIntExtra("tabIndex", 0);
                    }
                    WebInterface.openCardRecharge(getActivity(), index);
                }
            });
        } else if (requestCode == REQUEST_CODE_THREE && resultCode == Activity.RESULT_OK) {
            WebInterface.openOrderList(getActivity());
        } else if (requestCode == REQUEST_CODE_TWO && resultCode == Activity.RESULT_OK) {
            WebInterface.openRebuy(getActivity());
        } else if (requestCode == REQUEST_CODE_FOUR && resultCode == Activity.RESULT_OK) {
            WebInterface.openFavorites(getActivity());
        } else if (requestCode == REQUEST_CODE_SIX && resultCode == Activity.RESULT_OK) {
            MainActivity.startWithFlag(getActivity(), MainActivity.FLAG_CENTER);
        }
    }


    private void openSearchList(String siSeq) {
        Intent intent = new Intent(getActivity(), SearchListActivity.class);
        intent.putExtra("si_seq", siSeq);
        intent.putExtra("searchFromType", "7");
        startActivity(intent);
    }

}
