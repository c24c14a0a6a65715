/*
 * Lists the user's shopping-card point details ten per page in a RecyclerView and shows the
 * remaining points balance. requestPoints sends each page request through the base request method,
 * using TYPE_REFRESH or TYPE_LOAD_MORE as the request code. onSuccess and onError receive the
 * results with that code. showCards stores the page count, passes the cards to the adapter with a
 * load-more flag, and advances pageIndex. The adapter's loading checker starts the next load while
 * pages remain.
 */
package com.calmebex.market.account.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.ShoppingCardAdapter;
import com.calmebex.market.account.api.CouponListApi;
import com.calmebex.market.account.bean.NetCardList;
import com.calmebex.market.account.view.RecyclerItemDecoration;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bean.newbean.PointDetail;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 商场购物卡
 *
 */
public class ShoppingCardFragment extends BaseFragment implements ExNetIble {

    /**
     * These constants also serve as request codes, so onSuccess can tell a load-more apart from a
     * refresh.
     */
    private static final int TYPE_LOAD_MORE = 0;
    private static final int TYPE_REFRESH = 1;
    private static final int PAGE_SIZE = 10;

    private RecyclerView recyclerView;
    private TextView cardPointsView;
    private ShoppingCardAdapter cardAdapter;

    /**
     * The page the next request will ask for. A refresh resets it to 1, and it advances only after
     * a non-empty page arrives.
     */
    private int pageIndex = 0;
    /**
     * Set from each response. Together with pageIndex, it decides whether the adapter's checker
     * triggers another load.
     */
    private int totalPageCount = 0;

    /**
     * Instances are created through newInstance(). The system also needs this public no-arg
     * constructor to recreate the fragment.
     */
    @SuppressLint("ValidFragment")
    public ShoppingCardFragment() {

    }

    public static ShoppingCardFragment newInstance() {
        return new ShoppingCardFragment();
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        // Retry only redisplays default content. show and hide do nothing.
        return new LoadingController.Callback() {

            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }

            @Override
            public void onRetry() {
                showDefaultContent();
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_shopping_card;
    }

    @Override
    protected void initData() {
        setCallbacks(this, null, null);
    }

    @Override
    protected void bindViews(View root) {
        cardPointsView = (TextView) root.findViewById(R.id.card_points);
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_content);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerItemDecoration(mContext, 10, 10, 10));

        cardAdapter = new com.calmebex.market.account.adapter.ShoppingCardAdapter(activity);
        cardAdapter.setLoadingChecker(new ShoppingCardAdapter.PointLoadingChecker() {
            @Override
            public boolean isLoading() {
                boolean check = false;
                // Loads more while the page count is at least the next page index. With 2 total
                // pages, page 1 arrives and pageIndex becomes 2, so 2 >= 2 loads page 2. Then
                // pageIndex becomes 3, 2 >= 3 fails, and the checker returns false.
                if (totalPageCount >= pageIndex) {
                    requestPoints(true);
                    check = true;
                }
                return check;
            }
        });

        recyclerView.setAdapter(cardAdapter);
    }

    @Override
    protected void initListeners() {
        requestPoints(false);
        // The dialog is shown for the initial load only. Both result callbacks fade it out.
        ProgressDialogUtils.showLoading(activity);

        Track track = new Track(2);
        track.setEventID("21");
        TrackUtils.onTrack(track);
    }

    public void requestPoints(boolean isLoadMore) {

        // A load-more keeps the current pageIndex, which showCards has already advanced past the
        // last page received.
        int requestType = TYPE_REFRESH;

        if (isLoadMore) {
            requestType = TYPE_LOAD_MORE;
        } else {
            // init pageIndex first
            pageIndex = 1;
        }

        Map<String, String> params = CouponListApi.getInstance().buildPointListParams(pageIndex, PAGE_SIZE);
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscGetpointdetail, params, requestType, true, NetCardList.class);
    }

    @Override
    public Map<String, String> onInitNet(int requestCode) {
        return null;
    }

    @Override
    public void onError(int requestCode, int errorCode, String errorDesc, String extra) {
        // Errors leave pageIndex untouched, so the next load asks for the same page again. The
        // toast appears only for a non-empty description.
        ProgressDialogUtils.fadeOut();
        if (!StringUtils2.getInstance().isEmpty(errorDesc)) {
            ToastManager.getInstance().showShort(activity, errorDesc);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result, boolean isQueryCachedData, String extra) {
        ProgressDialogUtils.fadeOut();
        // A null result is ignored apart from dismissing the dialog. A non-null result must be an
        // ApiResponse, or this cast throws.
        if (result != null) {
            ApiResponse response = (ApiResponse) result;
            if (response.isOperationSuccessful()) {
                switch (requestCode) {
                    case TYPE_LOAD_MORE:
                    case TYPE_REFRESH:
                        if (result instanceof NetCardList) {
                            // The request code echoed back decides whether the adapter appends
                            // cards or replaces them.
                            showCards(requestCode, ((NetCardList) result).getBody());
                        }

                        break;

                    default:
                        break;
                }
            } else {
                // A failed operation shows its description if there is one and leaves paging state
                // unchanged.
                if (!StringUtils2.getInstance().isEmpty(response.errorDesc))
                    ToastManager.getInstance().showShort(mContext, response.errorDesc);
            }
        }
    }

    private void showCards(int requestCode, NetCardList data) {
        if (data != null) {
            // show card points
            Utils.setPriceTextDefault(cardPointsView, data.getRemain(), 0);

            // The balance and page count update even when the page holds no cards. pageIndex then
            // stays put, and the checker may request the same page again.
            totalPageCount = data.getTotalPageCount();
            ArrayList<PointDetail> cards = data.getDetailList();
            if (cards != null && cards.size() > 0) {
                // show cards
                cardAdapter.updateData(requestCode == TYPE_LOAD_MORE, cards);
                pageIndex++;
            }
        }
    }
}
