/*
 * Loads recommended products for one of three scenes and shows them either as a horizontal list or
 * as a two-column block. A factory method sets the mode, its input and the required load callback:
 * a keyword for MODE_DETAIL, or an id list for the other two modes. loadData starts a
 * BigDataRecommend request, and its response reaches dataCallback. dataCallback passes the first
 * recommendation group to showItems, which picks the layout by mode and reports the outcome
 * through loadCallback. Item clicks and add-cart taps from both adapters share one pair of
 * listeners, which open the detail page or the add-cart dialog and send a tracking event keyed by
 * mode.
 */
package com.rt.market.fresh.common.fragment;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.adapter.GridBigDataAdapter;
import com.rt.market.fresh.common.adapter.HorizontalBigDataAdapter;
import com.rt.market.fresh.common.bean.BigDataBean;
import com.rt.market.fresh.common.bean.BigDataItem;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.cart.GlobalAddCartFragment;
import com.rt.market.fresh.common.recommend.BigDataRecommend;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

import lib.core.request.SimpleHttpListener;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 大数据推荐商品展示Fragment
 */

public class BigDataFragment extends BaseFragment {
    // 场景类型
    public static final int MODE_DETAIL = 0; // 详情页推荐商品
    public static final int MODE_GUESS_LIKE = 1; // 购物车-猜你喜欢
    public static final int MODE_RECOMMEND = 2; // 支付成功页-会买了这个的人也买了

    /**
     * Source-only marker for ints meant to hold one of the MODE_ constants above; it declares no
     * allowed values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SceneType {}

    /** 当前展示场景 */
    @SceneType private int mode;

    private String sourceKeyword;
    private List<String> recommendIds;

    private BigDataRecommend dataRequest;
    /**
     * Raw listener: the result arrives as an Object and is cast to BigDataBean. Only the first
     * recommendList entry is used. A null result, an empty recommendList or an empty first
     * MerchandiseList reports false, and so does a failed request.
     */
    private SimpleHttpListener<BigDataBean> dataCallback = new SimpleHttpListener() {
        @Override
        public void onSucceed(int reqType, Object result) {
            showResult(reqType, (BigDataBean) result);
        }

        public void showResult(int reqType, BigDataBean result) {
            if (result != null && !StringUtils2.isEmpty(result.recommendList)
                    && !StringUtils2.isEmpty(result.recommendList.get(0).MerchandiseList)) {
                showItems(result.recommendList.get(0).MerchandiseList);
            } else {
                loadCallback.onLoadResult(false);
            }
        }

        @Override
        public void onFailed(int reqType, int code, String msg) {
            loadCallback.onLoadResult(false);
        }
    };

    // 详情页推荐展示控件
    public LinearLayout detailRoot; // 详情页根容器
    public RecyclerView detailRecycler; // 详情页水平推荐列表

    /** 横向滑动大数据推荐列表适配器 */
    private HorizontalBigDataAdapter horizontalAdapter;

    // 列表类推荐展示控件
    public LinearLayout verticalRoot; // 列表类布局根容器
    public LinearLayout verticalContent; // 列表类布局内容容器
    public TextView verticalLabel; // 列表类布局标签

    // 网格类推荐布局适配器
    private GridBigDataAdapter gridAdapter;

    // 加购动画回调
    private OnCartAnimListener cartAnimListener;

    // 数据加载结果监听器
    private OnLoadResultListener loadCallback;

    /**
     * Factory for MODE_DETAIL, which reads sourceKeyword; recommendIds stays null. Values are kept
     * in fields, not in the arguments bundle.
     */
    public static BigDataFragment newInstance(@SceneType int mode, String sourceKeyword,
                                              @NonNull OnLoadResultListener loadCallback) {
        BigDataFragment fragment = new BigDataFragment();

        fragment.mode = mode;
        fragment.sourceKeyword = sourceKeyword;
        fragment.loadCallback = loadCallback;
        return fragment;
    }

    /**
     * Factory for MODE_GUESS_LIKE and MODE_RECOMMEND, which read recommendIds; sourceKeyword stays
     * null.
     */
    public static BigDataFragment newInstance(@SceneType int mode, List<String> recommendIds,
                                              @NonNull OnLoadResultListener loadCallback) {
        BigDataFragment fragment = new BigDataFragment();
        fragment.mode = mode;
        fragment.recommendIds = recommendIds;
        fragment.loadCallback = loadCallback;

        return fragment;
    }

    @Override protected int getContentLayoutId() {
        return R.layout.fragment_big_data;
    }

    @Override protected void initView(View rootView) {
        detailRoot = (LinearLayout) rootView.findViewById(R.id.ll_big_data_detail_root);
        detailRecycler = (RecyclerView) rootView.findViewById(R.id.rv_big_data_detail_recycler_view);

        verticalRoot = (LinearLayout) rootView.findViewById(R.id.ll_big_data_vertical_root);
        verticalContent = (LinearLayout) rootView.findViewById(R.id.ll_big_data_vertical_content);
        verticalLabel = (TextView) rootView.findViewById(R.id.tv_big_data_vertical_label);
    }

    /**
     * Creates a fresh request for the current mode each time it runs. In MODE_DETAIL an empty
     * keyword reports false without sending anything. The two list modes send recommendIds as
     * given. Any other mode starts nothing and reports nothing.
     */
    @Override protected void loadData() {
        dataRequest = new BigDataRecommend(mode);

        switch (mode) {
            case MODE_DETAIL: // 详情页
                if (StringUtils2.isEmpty(sourceKeyword)) {
                    if (loadCallback != null) {
                        loadCallback.onLoadResult(false);
                    }
                } else { // 详情页大数据推荐
                    dataRequest.fetchByItem(sourceKeyword, dataCallback);
                }
                break;

            case MODE_GUESS_LIKE: // 猜你喜欢
            case MODE_RECOMMEND: // 会买了这个的人也买了
                dataRequest.fetchByItems(recommendIds, dataCallback);
                break;
        }
    }

    /**
     * Cancels any pending request once the views are gone, since showItems writes into those
     * views.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();

        if (dataRequest != null) {
            dataRequest.cancelRequest();
        }
    }

    /**
     * Only one root is visible at a time: the detail root for MODE_DETAIL, or the vertical root
     * with a mode-specific label for the other two modes.
     */
    private void showItems(List<BigDataItem> items) {
        switch (mode) {
            case MODE_DETAIL: // 详情页
                detailRoot.setVisibility(View.VISIBLE);
                verticalRoot.setVisibility(View.GONE);

                showHorizontalItems(items);
                break;

            case MODE_GUESS_LIKE: // 猜你喜欢
                verticalRoot.setVisibility(View.VISIBLE);
                detailRoot.setVisibility(View.GONE);
                verticalLabel.setText(getString(R.string.big_data_label_guess_like));
                showGridItems(items);
                break;

            case MODE_RECOMMEND: // 会买了这个的人也买了
                verticalRoot.setVisibility(View.VISIBLE);
                detailRoot.setVisibility(View.GONE);
                verticalLabel.setText(getString(R.string.big_data_label_recommend));
                showGridItems(items);
                break;
        }
    }

    /**
     * Does nothing unless the mode is MODE_DETAIL and loadData has already created dataRequest.
     * The pending request is cancelled before the new one starts. The new keyword is not stored,
     * so tracking keeps the keyword given to newInstance.
     */
    public void reloadWithKeyword(String sourceKeyword) {
        if (mode == MODE_DETAIL && dataRequest != null) {
            dataRequest.cancelRequest();
            dataRequest.fetchByItem(sourceKeyword, dataCallback);
        }
    }

    /**
     * Same rule for the two list modes: nothing happens before loadData or in MODE_DETAIL, and the
     * new ids are not stored.
     */
    public void reloadWithIds(List<String> recommendIds) {
        if ((mode == MODE_GUESS_LIKE || mode == MODE_RECOMMEND) && dataRequest != null) {
            dataRequest.cancelRequest();
            dataRequest.fetchByItems(recommendIds, dataCallback);
        }
    }

    /** 详情页推荐 - 加载横向滑动推荐列表 */
    private void showHorizontalItems(List<BigDataItem> items) {
        // The adapter, its listeners and the horizontal layout manager are set up only on the
        // first call; later calls, such as after a reload, just replace the adapter data.
        if (horizontalAdapter == null) {
            horizontalAdapter = new HorizontalBigDataAdapter(getActivity());
            horizontalAdapter.setOnItemClickListener(itemClickListener);
            horizontalAdapter.setOnItemAddCartListener(addCartListener);

            detailRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            detailRecycler.setAdapter(horizontalAdapter);
        }

        horizontalAdapter.setData(items);
        loadCallback.onLoadResult(true);
    }

    /** 购物车|成功页 - 加载纵向网格列表 */
    private void showGridItems(List<BigDataItem> items) {
        if (gridAdapter == null) {
            gridAdapter = new GridBigDataAdapter(getActivity());
            gridAdapter.setOnItemClickListener(itemClickListener);
            gridAdapter.setOnItemAddCartListener(addCartListener);
        }

        // The grid shows full rows only, so an odd count drops its last item. For example, 5 items
        // become 4, while 1 item becomes 0, which hides the block and reports false. The item is
        // removed from the list held by the response itself.
        if (items.size() % 2 == 1) {
            items.remove(items.size() - 1);
        }
        if (items.isEmpty()) {
            verticalRoot.setVisibility(View.GONE);
            loadCallback.onLoadResult(false);
            return;
        }

        gridAdapter.setData(items);
        verticalContent.removeAllViews();
        // verticalContent is cleared first so that a reload does not stack old views. getView then
        // runs only at even positions: with 4 items, positions 0 and 2, which gives two children.
        for (int i = 0; i < gridAdapter.getCount(); i++) {
            if (i % 2 == 0) {
                verticalContent.addView(gridAdapter.getView(i, null, verticalContent));
            }
        }

        loadCallback.onLoadResult(true);
    }

    /** 加购来源: 6 详情页推荐, 7 猜你喜欢, 8 会买了这个的人也买了 */
    private int getCartSource() {
        switch (mode) {
            case MODE_GUESS_LIKE: // 猜你喜欢
                return 7;
            case MODE_RECOMMEND: // 会买了这个的人也买了
                return 8;
            default:
                return 6;
        }
    }

    /**
     * Only stores the listener that the add-cart callbacks notify; until it is set, no animation
     * callback fires.
     */
    public void addFragment(OnCartAnimListener cartAnimListener) {
        this.cartAnimListener = cartAnimListener;
    }

    /**
     * Opens the detail page for the item's sm_seq, then sends a click event. The position is sent
     * 1-based (position 0 becomes "1"), with the store and the item in the remarks. The page id
     * and column come from the mode, and only MODE_DETAIL adds the source keyword.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(BigDataItem data, int position) {
            DetailActivity.startDetail(getActivity(), data.sm_seq);

            Track track = new Track();
            Map<String, String> remarks = new ArrayMap<>();
            remarks.put("store", AppSession.getInstance().loadShopInfo().shopId);
            remarks.put("reco_item", data.sm_seq);

            track.setTrack_type("2")
                    .setCol_position(String.valueOf(position + 1))
                    .setRemarks(remarks);

            switch (mode) {
                case MODE_DETAIL:
                    track.setPage_id("14");
                    track.setPage_col("106010");
                    track.setCol_pos_content(sourceKeyword);
                    break;
                case MODE_GUESS_LIKE:
                    track.setPage_id("15");
                    track.setPage_col("106012");
                    break;
                case MODE_RECOMMEND:
                    track.setPage_id("20");
                    track.setPage_col("106014");
                    break;
            }

            TrackReporter.send(track);
        }
    };

    /**
     * Shows the add-cart dialog with the mode's cart source. On success the animation listener
     * gets the tapped image and the item picture, and a toast appears only for a newly added item
     * in the two list modes. On failure the listener gets false, a null anchor and an empty URL.
     * The tracking event goes out as soon as the dialog is shown, whatever the outcome, with a
     * fixed column and a page id chosen by mode.
     */
    private OnItemAddCartListener addCartListener = new OnItemAddCartListener() {
        @Override
        public void onAddCart(final BigDataItem item, final ImageView anchor, int position) {
            GlobalAddCartFragment.newInstance(getCartSource(), item.sm_seq, item)
                    .showDialog(getActivity().getSupportFragmentManager(), new CartAddListenerAdapter() {
                        @Override
                        public void onAdded(boolean newlyAdd) {
                            // 加购动画
                            if (cartAnimListener != null) {
                                cartAnimListener.onCartAnim(true, anchor, item.sm_pic);
                            }

                            if (newlyAdd) {
                                if (mode == MODE_GUESS_LIKE) { // 猜你喜欢
                                    ToastUtil.showShortToast(R.string.big_data_add_cart_success_toast_shop_cart);
                                } else if (mode == MODE_RECOMMEND) { // 会买了这个的人也买了
                                    ToastUtil.showShortToast(R.string.big_data_add_cart_success_toast_order_pay_success);
                                }
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            if (cartAnimListener != null) {
                                cartAnimListener.onCartAnim(false, null, "");
                            }
                        }
                    });

            Track track = new Track();
            Map<String, String> remarks = new ArrayMap<>();
            remarks.put("store", AppSession.getInstance().loadShopInfo().shopId);
            remarks.put("reco_item", item.sm_seq);

            track.setTrack_type("2")
                    .setPage_col("100028")
                    .setCol_position(String.valueOf(position + 1))
                    .setRemarks(remarks);

            switch (mode) {
                case MODE_DETAIL:
                    track.setPage_id("14");
                    track.setCol_pos_content(sourceKeyword);
                    break;
                case MODE_GUESS_LIKE:
                    track.setPage_id("15");
                    break;
                case MODE_RECOMMEND:
                    track.setPage_id("20");
                    break;
            }

            TrackReporter.send(track);
        }
    };

    /**
     * 加购动画回调
     */
    public interface OnCartAnimListener {
        void onCartAnim(boolean success, ImageView anchor, String imgUrl);
    }

    /**
     * 每一项点击事件回调
     */
    public interface OnItemClickListener {
        void onItemClick(BigDataItem data, int position);
    }

    /**
     * anchor is the tapped image view; addCartListener passes it on to OnCartAnimListener after a
     * successful add.
     */
    public interface OnItemAddCartListener {
        void onAddCart(BigDataItem data, ImageView anchor, int position);
    }

    /**
     * ok is true once items are on screen. It is false for a blank keyword, a failed or empty
     * response, or a grid emptied by the odd-count trim.
     */
    public interface OnLoadResultListener {
        void onLoadResult(boolean ok);
    }
}
