/*
 * Drives the recommendation section of the search results screen. initRecView must run first: it
 * finds the views, hides every block and sets up the hot-sale grid. bindRecommend then shows or
 * hides the whole section and, by response type, fills either the hot-sale grid or one or two
 * horizontal keyword lists. It also records an exposure event for the first list. Item and "more"
 * clicks open the detail page or a new search, reading from the bound response at click time.
 */
package com.calmebex.market.search.view;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.view.customshapeview.meg7.widget.CustomShapeImageView;
import com.calmebex.market.R;
import com.calmebex.market.common.adapter.MerchandiseAdapter;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.RecResponse;
import com.calmebex.market.common.presenter.DefaultPresenter;
import com.calmebex.market.common.presenter.MerchandiseListPresenter;
import com.calmebex.market.common.view.BaseView;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.search.activity.SearchListActivity;
import com.calmebex.market.search.adapter.SearchListAdapter;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.DeSlideHorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendPanel {
    /**
     * Values compared with the response type in showRecByType; types 1 and 2 take the same branch.
     */
    public static final String TYPE_KEYWORD_LIST = "1";
    public static final String TYPE_KEYWORD_LIST_ALT = "2";
    public static final String TYPE_HOT_SALE = "3";

    /**
     * Root of the whole section; hidden when the response has no recommendation entries.
     */
    private LinearLayout mRecLayout;
    private LinearLayout mRecContent;
    private FrameLayout mHotSaleContent;
    private LinearLayout mAnotherRecContent;
    private TextView mRecTitle;
    private TextView mAnotherRecTitle;
    private DeSlideHorizontalListView mRecList;
    private DeSlideHorizontalListView mAnotherRecList;
    private TextView mRecMoreView; //"查看更多"
    private TextView mAnotherRecMoreView;
    private String mSearchType;
    /**
     * Sent with the exposure event under the key "rmd"; stays empty until setAbtest is called.
     */
    private String abtest = "";
    private CustomShapeImageView mCartAnimView;
    private SearchListActivity mActivity;
    private SearchListAdapter mSearchAdapter;
    private RecyclerView mHotSaleList;
    private View mRecTitleLayout;
    private TextView mRecMainTitle;
    private View mHotRecTitleLayout;
    private TextView mHotRecMainTitle;
    /**
     * Recreated on each keyword-list bind and shared by the presenters of both lists.
     */
    private DefaultPresenter mRecHelper;

    public RecommendPanel(SearchListActivity activity, String searchType) {
        mActivity = activity;
        mSearchType = searchType;
    }

    public void setSearchType(String searchType) {
        mSearchType = searchType;
    }

    /**
     * All view and adapter fields stay null until this runs, and showRecByType uses mSearchAdapter
     * without a null check.
     */
    public void initRecView() {
        mRecLayout = (LinearLayout) mActivity.findViewById(R.id.ly_search_rec);

        mHotSaleList = (RecyclerView) mRecLayout.findViewById(R.id.lv_hot_sale_rec_list);

        mCartAnimView = (CustomShapeImageView) mActivity.findViewById(R.id.iv_rec_shopcart_anim);

        mRecTitleLayout = mRecLayout.findViewById(R.id.layout_rec_title);
        mRecMainTitle = (TextView) mRecLayout.findViewById(R.id.tv_rec_main_title);

        mHotRecTitleLayout = mRecLayout.findViewById(R.id.layout_hot_rec_title);
        mHotRecMainTitle = (TextView) mRecLayout.findViewById(R.id.tv_hot_rec_main_title);

        mRecContent = (LinearLayout) mRecLayout.findViewById(R.id.ly_rec_content);
        mHotSaleContent = (FrameLayout) mRecLayout.findViewById(R.id.ly_hot_sale_rec_content);
        mAnotherRecContent = (LinearLayout) mRecLayout.findViewById(R.id.ly_another_rec_content);
        // Both content blocks contain the same child ids, so each title, list and "more" view is
        // looked up inside its own block.
        mRecTitle = (TextView) mRecContent.findViewById(R.id.tv_rec_title);
        mRecList = (DeSlideHorizontalListView) mRecContent.findViewById(R.id.hl_rec_list);
        mAnotherRecTitle = (TextView) mAnotherRecContent.findViewById(R.id.tv_rec_title);
        mAnotherRecList = (DeSlideHorizontalListView) mAnotherRecContent.findViewById(R.id.hl_rec_list);
        mRecMoreView = (TextView) mRecContent.findViewById(R.id.tv_check_more);
        mAnotherRecMoreView = (TextView) mAnotherRecContent.findViewById(R.id.tv_check_more);
        // Every block starts hidden; showRecByType later makes visible only the one that matches
        // the response type.
        mRecContent.setVisibility(View.GONE);
        mHotSaleContent.setVisibility(View.GONE);
        mAnotherRecContent.setVisibility(View.GONE);

        mRecTitleLayout.setVisibility(View.GONE);
        mRecMainTitle.setVisibility(View.GONE);

        mSearchAdapter = new SearchListAdapter(mActivity, false, 3, false);
        mSearchAdapter.setFlagEnabled(true);
        mSearchAdapter.setItemActionListener((SearchListAdapter.ItemActionListener) mActivity);
        // Each position's span comes from the adapter through the lookup below.
        final GridLayoutManager manager = new GridLayoutManager(mActivity, 1);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mSearchAdapter.getSpanSize(position);
            }
        });
        mHotSaleList.setLayoutManager(manager);
        mHotSaleList.setBackgroundColor(mActivity.getResources().getColor(R.color.rtfn_color_white));
        mHotSaleList.setAdapter(mSearchAdapter);
        // Content changes do not resize the RecyclerView itself.
        mHotSaleList.setHasFixedSize(true);
        ((SimpleItemAnimator) mHotSaleList.getItemAnimator()).setSupportsChangeAnimations(true);
    }

    public CustomShapeImageView getCartAnimView() {
        return mCartAnimView;
    }

    public String getPicBaseUrl() {
        // Returns an empty string before initRecView has created the adapter.
        return mSearchAdapter != null ? mSearchAdapter.getPicUrlBase() : "";
    }

    public boolean hasMoreItems() {
        // Reports the adapter's flag, which initRecView turns on; false before initialization.
        return mSearchAdapter != null ? mSearchAdapter.isFlagEnabled() : false;
    }

    public String getAbtest() {
        return abtest;
    }

    public void setAbtest(String abtest) {
        this.abtest = abtest;
    }

    /**
     * Builds a view for DefaultPresenter whose working members create a merchandise-detail intent
     * and start it from the activity; the list and loading callbacks do nothing.
     */
    private void initRecHelper() {
        mRecHelper = new DefaultPresenter(mActivity, new BaseView() {
            @Override
            public Intent createIntent() {
                return new Intent(mActivity, MerDetailActivity.class);
            }

            @Override
            public void startActivity(Intent intent) {
                mActivity.startActivity(intent);
            }

            @Override
            public void clearItems() {

            }

            @Override
            public void setKeyword(String keyword) {

            }

            @Override
            public void appendMerchandises(List result) {

            }

            @Override
            public void setLoading(boolean loading) {

            }

            @Override
            public void showData(Object data) {

            }

            @Override
            public void initView() {

            }
        });
    }

    /**
     * Shows recommendations for a response and records their exposure. A null response or null
     * list returns with visibility unchanged, while an empty list hides the whole section.
     */
    public void bindRecommend(final RecResponse response) {
        if (response == null || response.getRecommendList() == null) {
            return;
        }

        boolean isEmpty = response.getRecommendList().size() == 0;
        if (isEmpty){
            if (mRecLayout !=null){
                mRecLayout.setVisibility(View.GONE);
            }
            return;
        }else {
            if (mRecLayout != null){
                mRecLayout.setVisibility(View.VISIBLE);
            }
        }

        // The exposure event below is still sent when showRecByType returns early because the
        // activity is finishing or the type is empty.
        showRecByType(response);

        ArrayList<Merchandise> merchandises = response.getMerchandiseListByIndex(0);
        // Joins the first list's sm_seq values with commas; for ids 11, 12 and 13 the content
        // becomes "11,12,13".
        if (merchandises != null && merchandises.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Merchandise mer : merchandises) {
                if (sb.length() == 0) {
                    sb.append(mer.getSm_seq());
                } else {
                    sb.append(",").append(mer.getSm_seq());
                }
            }
            // Exposure event with fixed page and column codes, tagged with the current abtest
            // value.
            Track track = new Track(1);
            track.setPage_id("124")
                    .setPage_col("TJME0012")
                    .setCol_pos_content(sb.toString())
                    .setTrack_type("6");
            Map<String, String> abMap = new HashMap<>();
            abMap.put("rmd", abtest);
            track.setAbtest(abMap);
            TrackUtils.onTrack(track);
        }
    }

    public void hideHotSaleList() {
        if (mHotSaleList != null) {
            mHotSaleList.setVisibility(View.GONE);
        }
    }

    public void hideRecTitle() {
        if (mRecMainTitle != null) {
            mRecMainTitle.setVisibility(View.GONE);
        }
    }

    public void showRecLayout() {
        if (mRecLayout != null) {
            mRecLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Whether the recommendations are on screen (their clicks are tracked as such).
     */
    public boolean isRecommendShown() {
        return mRecLayout != null && mRecLayout.getVisibility() == View.VISIBLE;
    }

    public void hideRecLayout() {
        if (mRecLayout != null) {
            mRecLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses which block to show from the response type. If the activity is finishing, or the
     * type is empty or unknown, nothing changes.
     */
    private void showRecByType(final RecResponse response) {
        if (mActivity.isFinishing()) {
            return;
        }
        if (Utils.isEmpty(response.getType())) {
            return;
        }
        switch (response.getType()) {
            case TYPE_HOT_SALE:
                // Hot sale needs all three blocks, because it shows one block and hides the other
                // two.
                if (mHotSaleContent != null && mRecContent != null && mAnotherRecContent != null) {
                    mHotSaleContent.setVisibility(View.VISIBLE);
                    mRecContent.setVisibility(View.GONE);
                    mAnotherRecContent.setVisibility(View.GONE);

                    if (mRecTitleLayout != null) {
                        mRecTitleLayout.setVisibility(View.GONE);
                    }

                    if (mHotRecTitleLayout != null) {
                        mHotRecTitleLayout.setVisibility(View.VISIBLE);
                    }

                    if (mHotRecMainTitle != null) {
                        mHotRecMainTitle.setVisibility(View.VISIBLE);
                        // The hot-sale header shows the first keyword from the response.
                        mHotRecMainTitle.setText(response.getKeywordByIndex(0));
                    }

                    mActivity.showCartButtons();
                    // The first recommendation list fills the grid, using the picture base URL
                    // from the same response.
                    mSearchAdapter.setData(response.getPicUrlBase(),response.getMerchandiseListByIndex(0));
                    mSearchAdapter.notifyDataSetChanged();
                }
                break;
            case TYPE_KEYWORD_LIST:
            case TYPE_KEYWORD_LIST_ALT:
                if (mHotSaleContent != null) {
                    mHotSaleContent.setVisibility(View.GONE);
                }
                if (mRecContent != null) {
                    mRecContent.setVisibility(View.VISIBLE);
                }
                if (mAnotherRecContent != null) {
                    mAnotherRecContent.setVisibility(View.GONE);
                    // The search layout is cleared, and the rest of this branch runs, only when
                    // the second block exists.
                    mActivity.clearSearchLayout();

                    if (mRecTitleLayout != null) {
                        mRecTitleLayout.setVisibility(View.VISIBLE);
                    }

                    if (mRecMainTitle != null) {
                        mRecMainTitle.setVisibility(View.VISIBLE);
                        mRecMainTitle.setText(mRecMainTitle.getContext().getString(R.string.rtfn_title_search_rec_rectify));
                    }

                    // A fresh helper is built each time this branch runs.
                    initRecHelper();

                    MerchandiseListPresenter mBigdataListPresenter;
                    mBigdataListPresenter = new MerchandiseListPresenter(mRecHelper,
                            response.getMerchandiseListByIndex(0));

                    // The first block takes keyword 0 and list 0, and the second block uses index
                    // 1 of each.
                    mRecTitle.setText(response.getKeywordByIndex(0));
                    // The keyword is read from the response when clicked, stored on the activity
                    // and used to open a new search with searchFromType "1".
                    mRecMoreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String keyword = response.getKeywordByIndex(0);
                            mActivity.setKeywords(keyword);
                            openSearchList(keyword, "1");
                        }
                    });

                    MerchandiseAdapter mMerchandiseAdapter = new MerchandiseAdapter(mActivity,
                            response.getMerchandiseListByIndex(0), mBigdataListPresenter);
                    mRecList.setAdapter(mMerchandiseAdapter);

                    mMerchandiseAdapter
                            .setItemClickListener(new MerchandiseAdapter.MerchandiseItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The clicked position indexes list 0 of the response as it
                                    // stands at click time.
                                    openMerchandiseDetail(response
                                            .getMerchandiseListByIndex(0).get(
                                                    position));
                                }
                            });
                    mMerchandiseAdapter.notifyDataSetChanged();
                    // Row spacing and initial scroll offset come from dimen resources, in pixels.
                    mRecList.setDividerWidth(mActivity.getResources()
                            .getDimensionPixelSize(R.dimen.rtfn_bigdata_divider_width));
                    mRecList.scrollTo(-mActivity.getResources()
                            .getDimensionPixelSize(R.dimen.rtfn_bigdata_beginx_scroll));

                    // 2nd list
                    if (response.getRecommendList() != null && response.getRecommendList().size() > 1) {
                        // The second block is shown only when the response has more than one
                        // entry; otherwise it stays hidden from the step above.
                        mAnotherRecContent.setVisibility(View.VISIBLE);
                        // The second list gets its own presenter around list 1, sharing the same
                        // helper.
                        mBigdataListPresenter = new MerchandiseListPresenter(
                                mRecHelper, response.getMerchandiseListByIndex(1));
                        mAnotherRecTitle.setText(response.getKeywordByIndex(1));
                        mAnotherRecMoreView
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String keyword = response.getKeywordByIndex(1);
                                        mActivity.setKeywords(keyword);
                                        openSearchList(keyword, "1");
                                    }
                                });
                        MerchandiseAdapter mMerchandiseAdapter2 = new MerchandiseAdapter(
                                mActivity, response.getMerchandiseListByIndex(1),
                                mBigdataListPresenter);
                        mMerchandiseAdapter2
                                .setItemClickListener(new MerchandiseAdapter.MerchandiseItemClickListener() {
                                    @Override
                                    public void onItemClick(View view,
                                                            int position) {
                                        // The list is re-read at click time and the click is
                                        // ignored if it is null.
                                        if (response
                                                .getMerchandiseListByIndex(1) != null) {
                                            openMerchandiseDetail(response
                                                    .getMerchandiseListByIndex(1)
                                                    .get(position));
                                        }
                                    }
                                });
                        mAnotherRecList.setAdapter(mMerchandiseAdapter2);
                        mMerchandiseAdapter2.notifyDataSetChanged();
                        mAnotherRecList.setDividerWidth(mActivity.getResources()
                                .getDimensionPixelSize(R.dimen.rtfn_bigdata_divider_width));
                        mAnotherRecList.scrollTo(-mActivity.getResources()
                                .getDimensionPixelSize(R.dimen.rtfn_bigdata_beginx_scroll));
                    }
                }
                break;
        }
    }

    /**
     * Starts a new search screen with the keyword and its origin type; callers here always pass
     * "1".
     */
    public void openSearchList(String keywords, String searchFromType) {
        Intent intent = new Intent(mActivity, SearchListActivity.class);
        intent.putExtra("keywords", keywords);

        intent.putExtra("searchFromType", searchFromType);
        mActivity.startActivity(intent);
    }

    /**
     * Sends the item's sm_seq and sale type. For search type "6" the remark is the activity's
     * si_seq; for any other type it is the current keywords.
     */
    public void openMerchandiseDetail(Merchandise merchandise) {
        Intent intent = new Intent(mActivity, MerDetailActivity.class);// 通过intent参数传商品编号（sm_seq）过去
        intent.putExtra("merchandiseId", merchandise.getSm_seq());
        intent.putExtra("saleType", merchandise.getSaleType());
        if (!"6".equals(mSearchType)) {
            intent.putExtra("remarks", mActivity.getKeywords());
        } else {
            intent.putExtra("remarks", mActivity.getSiSeq());
        }

        mActivity.startActivity(intent);// 执行跳转
    }
}
