/*
 * Shows a product's comments: an impression-tag header with six filter tags and counts, above a
 * paged RecyclerView list. The fragment observes three requests, for type counts, the comment list
 * and likes, and update dispatches on which one notified; observers are added in initListeners and
 * removed in onDestroy. refreshData loads the counts and the first page for the current type;
 * later pages are fetched through isEndOfList, reached via FooterStateChecker or a footer click,
 * and pageIndex tracks the page number across responses. The header slides away on scroll through
 * a quick-return listener that is detached on every fresh request and attached again when
 * isEndOfList runs at pageIndex 3.
 */
package com.calmebex.market.detail.comments;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.detail.bean.commentScore.MerCommentScore;
import com.calmebex.market.detail.comments.adapter.ImpressionMarkAdapter;
import com.calmebex.market.detail.comments.adapter.ListAdapter;
import com.calmebex.market.detail.comments.bean.TypeCountData;
import com.calmebex.market.detail.comments.bean.UserMerdise;
import com.calmebex.market.detail.comments.request.CommentLikeRequest;
import com.calmebex.market.detail.comments.request.CommentListRequest;
import com.calmebex.market.detail.comments.request.CommentTypeCountRequest;
import com.calmebex.market.detail.common.scroll.QuickReturnRecyclerViewOnScrollListener;
import com.calmebex.market.detail.common.scroll.QuickReturnViewType;
import com.calmebex.market.home.view.HomeFooterView;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import com.rt.market.fresh.detail.view.custom.CustomListView;
import com.rt.market.fresh.detail.view.custom.ItemClickListener;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 商品详情页评论模
 */
public class CommentsFragment extends BaseFragment implements ListAdapter.FooterStateChecker,
        ItemClickListener, Observer {
    private RecyclerView recyclerView;
    private QuickReturnRecyclerViewOnScrollListener scrollListener;
    private FragmentActivity hostActivity;
    private CommentListRequest commentListRequest = new CommentListRequest();
    private CommentLikeRequest praiseRequest = new CommentLikeRequest();
    private CommentTypeCountRequest scoreRequest = new CommentTypeCountRequest();
    private ImpressionMarkAdapter labelAdapter;

    private LinearLayout netErrorLayout;
    private TextView tryAgainView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private MerCommentScore commentScore;

    /**
     * Page number held for the next request. requestComments resets it to 1, and every list
     * response advances it except a failed next page.
     */
    private int pageIndex = 1;
    private ListAdapter adapter;

    private FrameLayout contentLayout;
    private FrameLayout emptyLayout;
    private View noDataView;
    /**
     * Comment type of the current filter; tabIndexes maps tag positions to it and retry and
     * refreshData reuse it.
     */
    private int commentType = 0;

    private TextView evaluateDetail;
    private TextView evaluateScores;
    private CustomListView evaluateMarkList;
    private LinearLayout headerLabel;
    /**
     * Sum of vertical scroll deltas since the last resetPaging; compared with scrollThreshold to
     * switch the quick-return header on.
     */
    private int scrollOffset = 0;
    private int scrollThreshold = 100;
    private ArrayList<String> impressions;
    private ArrayList<Integer> tabIndexes;
    private ArrayList<String> tags;
    /**
     * Counts above this are shown with the rtfn_comment_max_num string instead of the number.
     */
    private int maxDisplayCount = 9999;
    private String sm_seq;
    /**
     * Index of commentType in tabIndexes, used to mark the selected tag when counts arrive.
     */
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_comments_detail;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindViews(View rootView) {
        hostActivity = getActivity();
        noDataView = rootView.findViewById(R.id.no_data_view);
        noDataView.setVisibility(View.VISIBLE);

        initTabIndexes();
        initContentViews(rootView);
        // The empty-state view is inflated detached; it is later shown as the adapter's header
        // rather than placed in the layout.
        initEmptyViews(View.inflate(hostActivity, R.layout.rtfn_comment_no_net_no_data, null));
        // Until the first list response, only the placeholder no-data view is shown.
        showNoDataPage();
    }

    @Override
    protected void initListeners() {
        scoreRequest.addObserver(this);
        commentListRequest.addObserver(this);
        praiseRequest.addObserver(this);
    }


    private void initEmptyViews(View contentView) {
        emptyLayout = (FrameLayout) contentView.findViewById(R.id.fl_empty_layout);
        // RecyclerView layout params are needed because showNetError and showNoData insert this
        // layout as a RecyclerView header item.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyLayout.setLayoutParams(layoutParams);

        netErrorLayout = (LinearLayout) contentView.findViewById(R.id.ll_net_error_layout);
        tryAgainView = (TextView) contentView.findViewById(R.id.tv_try_again);
        noDataLayout = (LinearLayout) contentView.findViewById(R.id.ll_no_data_layout);
        noDataText = (TextView) contentView.findViewById(R.id.tv_no_data);
        tryAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the current type from page 1.
                requestComments(commentType, sm_seq);
            }
        });
    }

    private void initContentViews(View contentView) {
        contentLayout = (FrameLayout) contentView.findViewById(R.id.fl_content);

        headerLabel = (LinearLayout) contentView.findViewById(R.id.header_label);
        evaluateDetail = (TextView) contentView.findViewById(R.id.evaluate_detail);
        evaluateScores = (TextView) contentView.findViewById(R.id.evaluate_scores);
        evaluateMarkList = (CustomListView) contentView.findViewById(R.id.evaluate_mark);
        labelAdapter = new ImpressionMarkAdapter(hostActivity);
        // Gaps of 10dp between impression tags, converted to pixels.
        evaluateMarkList.setDividerHeight(Utils.dip2px(hostActivity, 10));
        evaluateMarkList.setDividerWidth(Utils.dip2px(hostActivity, 10));
        evaluateMarkList.setAdapter(labelAdapter);
        labelAdapter.setOnItemClickListener(this);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_content);

        initAdapter();

        final int headerHeight = hostActivity.getResources().getDimensionPixelSize(
                R.dimen.rtfn_comment_detail_header_height);
        // The header may translate up by its full height, so it can scroll fully out of view.
        scrollListener = new QuickReturnRecyclerViewOnScrollListener.Builder(QuickReturnViewType.HEADER)
                .header(headerLabel)
                .minHeaderTranslation(-headerHeight)
                .build();


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        scrollListener.registerExtraOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Quick-return is enabled only after at least scrollThreshold pixels have been
                // scrolled; with the default 100, an offset of 80 keeps it off.
                if (scrollOffset < scrollThreshold) {
                    scrollListener.setScroll(false);
                } else {
                    scrollListener.setScroll(true);
                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
            }
        });
    }


    public void initAdapter() {
        adapter = new ListAdapter(hostActivity);
        adapter.setFooterStateChecker(this);
        adapter.setPraiseClickListener(new ListAdapter.OnPraiseClickListener() {
            @Override
            public boolean onPraiseClick(boolean islike, ListAdapter.CommentViewHolder holder, String commentId) {
                // A like is sent only for a logged-in user and a comment not yet liked; the result
                // arrives through update. The callback returns false in every case.
                if (Utils.checkLoginOrRedirect(getActivity())) {
                    if (!islike) {
                        // 点赞
                        praiseRequest.likeComment(commentId);
                    }
                }
                return false;
            }
        });
    }

    private boolean hasNextPage() {
        if (adapter != null) {
            int currentSize = adapter.getContentItemCount();
            // totalRows comes from the last list response. Example: 20 comments shown of 45 gives
            // true; 45 of 45 gives false.
            int totalSize = commentListRequest.getBody().getTotalRows();
            return totalSize > currentSize;
        }

        return false;
    }


    @Override
    public void onDestroy() {
        // Removing the observers stops responses that arrive after destruction from calling
        // update.
        scoreRequest.deleteObserver(this);
        commentListRequest.deleteObserver(this);
        praiseRequest.deleteObserver(this);
        super.onDestroy();
    }


    public void setMerdise(UserMerdise mdse) {
        // sm_seq identifies the product for every request, so this must run before refreshData.
        sm_seq = mdse.getSm_seq();
    }

    public void setCommentScore(MerCommentScore score) {
        this.commentScore = score;
        impressions = commentScore.getImpression();
        // Removes only the first empty impression, since List.remove(Object) drops one occurrence.
        impressions.remove("");
    }

    public void showContent() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        // Passing null replaces any error or no-data header set by showNetError or showNoData.
        adapter.setHeaderView(null);
        if (adapter.getFooterView() != null) {
            adapter.getFooterView().setVisibility(View.VISIBLE);
        }

        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        contentLayout.setVisibility(View.VISIBLE);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void showNoDataPage() {
        noDataView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    private void showNetError() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
        if (netErrorLayout != null) {
            netErrorLayout.setVisibility(View.VISIBLE);
        }
        if (recyclerView != null) {
            // The empty layout becomes the list header so it sits inside the scrolling list; the
            // caller clears the comments first.
            adapter.setHeaderView(emptyLayout);
        }
    }

    private void showNoData() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (netErrorLayout != null) {
            netErrorLayout.setVisibility(View.GONE);
        }
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(getResources().getString(R.string.rtfn_comments_default_body_content));
        }
        if (recyclerView != null) {
            adapter.setHeaderView(emptyLayout);
        }
    }


    public void refreshData() {
        // Score text is set only when setCommentScore has run; the type counts and the first page
        // load regardless.
        if (commentScore != null) {
            evaluateScores.setText(commentScore.getProbability());
            evaluateDetail.setText(R.string.rtfn_comment_detail_tag_good);
        }
        scoreRequest.loadTypeCount(sm_seq);
        requestComments(commentType, sm_seq);
    }

    public void requestComments(int type, String sm_seq) {
        this.commentType = type;
        // tabIndexes holds 0 to 5 in order, so position equals type for those values and is -1 for
        // any other.
        this.position = tabIndexes.indexOf(commentType);
        resetPaging();

        // The dialog is dismissed in update when the list or count response arrives.
        ProgressDialogUtils.showCancelableWithTimeout(hostActivity, 5 * 1000);
        commentListRequest.loadComments(sm_seq, type);
    }

    private void resetPaging() {
        pageIndex = 1;
        scrollOffset = 0;
        scrollThreshold = 100;
        // The quick-return listener is detached and the header put back at zero, so a new filter
        // starts with the header fully shown.
        recyclerView.removeOnScrollListener(scrollListener);

        if (headerLabel != null && headerLabel.getTranslationY() != 0) {
            headerLabel.setTranslationY(0);
        }
    }

    @Override
    public boolean isEndOfList() {
        if (hasNextPage()) {
            // pageIndex is 3 once two list responses have arrived since the reset; the offset
            // scrolled so far becomes the threshold and quick-return starts from there.
            if (pageIndex == 3) {
                scrollThreshold = scrollOffset;
                recyclerView.addOnScrollListener(scrollListener);
            }
            // Returns asyncNextPage's result; with no rows left, returns false without a request.
            return commentListRequest.asyncNextPage();

        }
        return false;
    }


    @Override
    public void update(final Observable observable, Object data) {
        // Stays true except on a successful first load with rows, and is passed to setComments.
        boolean noData = true;
        if (scoreRequest == observable) {
            ProgressDialogUtils.dismiss();
            scoreRequest = (CommentTypeCountRequest) observable;
            // On a count error the toast is shown and update returns, so the tags are not rebuilt.
            if (scoreRequest.getErrorCode() != 0) {
                ToastUtils.showShortToast(scoreRequest.getErrorDesc());
                return;
            }
            buildTags(scoreRequest.getBody());
            labelAdapter.setSelectedImpressions(tags, position);
        }

        if (observable == commentListRequest) {
            ProgressDialogUtils.dismiss();
            // Advanced as soon as a list response arrives and handed to the request, so the
            // request holds the next page number. A failed next page steps it back below.
            pageIndex++;
            commentListRequest.setPageIndex(pageIndex);
            commentListRequest = (CommentListRequest) observable;
            // Errors are toasted here for both paths; the branches below decide what the list
            // shows.
            if (commentListRequest.getErrorCode() != 0) {
                ToastUtils.showErrorIfApiFailed(observable);
            }

            // 1: 分页加载
            if (commentListRequest.getUpdateAction(data) == 1) {
                if (commentListRequest.getErrorCode() != 0) {
                    // The retry asks again for the page that failed.
                    commentListRequest.setPageIndex(--pageIndex);
                    // Example: page 2 fails. pageIndex went from 2 to 3 on arrival and is stepped
                    // back to 2; the footer then offers a click to load again.
                    adapter.getFooterView().showClickLoading(getActivity());
                    return;
                }
            } else {
                if (commentListRequest.getErrorCode() != 0) {
                    // A failed first page empties the list and shows the network-error header with
                    // its retry button.
                    adapter.clearComments();
                    showNetError();
                    return;
                }

                // A zero or negative total shows the no-data header.
                if (commentListRequest.getBody().getTotalRows() <= 0) {
                    adapter.clearComments();
                    showNoData();
                    return;
                }

                // 底部加载更多
                if (adapter.getFooterView() == null) {
                    // The footer is created once, on the first non-empty first page, and kept for
                    // later filters.
                    HomeFooterView homeFooterView = new HomeFooterView(getActivity(), 2);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    homeFooterView.setLayoutParams(layoutParams);
                    adapter.setFooterView(homeFooterView);

                    homeFooterView.setOnFooterClickListener(new HomeFooterView.OnFooterClickListener() {
                        @Override
                        public void onFooterClick(View view, int flag) {
                            // A footer click with flag 2 shows loading and fetches the next page
                            // through isEndOfList.
                            if (flag == 2) {
                                adapter.getFooterView().showLoading(getActivity());
                                isEndOfList();
                            }
                        }
                    });
                }
                noData = false;
            }

            // Reached for a successful next page or a non-empty first page; setComments gets the
            // response list along with noData.
            showContent();
            adapter.setImpressions(impressions);
            adapter.setComments(commentListRequest.getBody().getList(), noData);

        }

        if (observable == praiseRequest) {
            praiseRequest = (CommentLikeRequest) observable;
            if (praiseRequest.getErrorCode() == 0) {
                // The liked comment's count is updated in place from the response's comment id and
                // count.
                adapter.updatePraise(praiseRequest.getBody().getComment_id(), praiseRequest.getBody().getCount());
            } else {
                ToastUtils.showErrorIfApiFailed(observable);
            }
        }

    }


    private void initTabIndexes() {
        // Positions 0 to 5 match the six tags buildTags makes: all, good, mid, bad, add and pic.
        tabIndexes = new ArrayList<>();
        tabIndexes.add(0);
        tabIndexes.add(1);
        tabIndexes.add(2);
        tabIndexes.add(3);
        tabIndexes.add(4);
        tabIndexes.add(5);
    }

    private void buildTags(TypeCountData commentsCount) {
        final int total = commentsCount.getCount();
        final int good = commentsCount.getGood_count();
        final int normal = commentsCount.getNormal_count();
        final int poor = commentsCount.getBad_count();
        final int append = commentsCount.getAdd_count();
        final int showOff = commentsCount.getPic_count();
        final String max = mContext.getString(R.string.rtfn_comment_max_num);

        tags = new ArrayList<>();
        // Example: 120 comments give the all label followed by "120"; 12000 exceeds 9999 and gives
        // the label followed by the max string.
        tags.add(activity.getString(R.string.rtfn_comment_detail_tag_all) + (total > maxDisplayCount ? max : String.valueOf(total)));
        tags.add(activity.getString(R.string.rtfn_comment_detail_tag_good) + (good > maxDisplayCount ? max : String.valueOf(good)));
        tags.add(activity.getString(R.string.rtfn_comment_detail_tag_mid) + (normal > maxDisplayCount ? max : String.valueOf(normal)));
        tags.add(activity.getString(R.string.rtfn_comment_detail_tag_bad) + (poor > maxDisplayCount ? max : String.valueOf(poor)));
        tags.add(activity.getString(R.string.rtfn_comment_detail_tag_add) + (append > maxDisplayCount ? max : String.valueOf(append)));
        tags.add(activity.getString(R.string.rtfn_comment_detail_tag_pic) + (showOff > maxDisplayCount ? max : String.valueOf(showOff)));
    }

    /**
     * 印象标签的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only children currently laid out are counted; the clicked one is checked and the rest
        // unchecked before loading that type from page 1.
        int count = evaluateMarkList.getChildCount();
        for (int i = 0; i < count; i++) {
            CheckBox child = (CheckBox) evaluateMarkList.getChildAt(i);
            child.setChecked(position == i);
        }
        requestComments(tabIndexes.get(position), sm_seq);
    }
}
