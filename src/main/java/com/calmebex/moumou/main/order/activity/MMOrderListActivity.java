/*
 * Lets the user pick an order and returns it to the calling activity as a result. The start
 * methods put the mode into the Intent flags (1 with a merchantID extra, 2 without one), and
 * initData reads it back. setupViews builds the list with a hidden footer, and initPresenter shows
 * a dialog and runs OrderListRequest, whose callback fills the adapter. Scrolling to the end asks
 * the adapter for another page. The confirm button reads the adapter's current selection, puts
 * image, orderId, price and time extras into a result Intent and finishes.
 */
package com.calmebex.moumou.main.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.moumou.R;
import com.calmebex.moumou.base.MMBaseActivity;
import com.calmebex.moumou.base.dispatch.DefaultMessageListener;
import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.base.api.ResponseCallback;
import com.calmebex.moumou.http.bean.MMGoods;
import com.calmebex.moumou.http.bean.MMNetOrder;
import com.calmebex.moumou.http.bean.MMOrder;
import com.calmebex.moumou.http.bean.MMOrderPackage;
import com.calmebex.moumou.http.request.OrderListRequest;
import com.calmebex.moumou.main.chat.activity.MMChatActivity;
import com.calmebex.moumou.main.order.adapter.OrderListAdapter;
import com.calmebex.moumou.main.order.view.MMFooterView;
import com.calmebex.moumou.service.MMNetReceiver;
import com.calmebex.moumou.utils.CommonUtils;
import com.calmebex.moumou.utils.ToastUtils;
import com.calmebex.moumou.views.MMNavigation;

import java.util.ArrayList;

public class MMOrderListActivity extends MMBaseActivity {

    /**
     * -1 means no specific merchant: it is forced for mode 2 and is the default when the extra is
     * missing in mode 1.
     */
    private long merchantID;

    /**
     * The mode travels in the Intent flags: setFlags writes it in the start methods, and getFlags
     * reads it in initData.
     */
    private int flag; // 1: orders of one merchant, 2: orders of all merchants

    private ArrayList<MMOrder> orders;

    private TextView confirmView;

    private OrderListAdapter orderAdapter;

    private ListView orderListView;

    private MMFooterView footerView;

    /**
     * Mode 2: no merchant is given, so orders are loaded without a merchant filter.
     */
    public static void startForRefund(Activity context, int requestCode) {
        Intent i = new Intent(context, MMOrderListActivity.class);
        i.setFlags(2);
        context.startActivityForResult(i, requestCode);
    }

    /**
     * Mode 1: the merchant id goes in an extra, and the result returns under requestCode.
     */
    public static void startForMerchant(Activity context, long merchantID, int requestCode) {
        Intent i = new Intent(context, MMOrderListActivity.class);
        i.setFlags(1);
        i.putExtra("merchantID", merchantID);
        context.startActivityForResult(i, requestCode);
    }

    private ResponseCallback requestCallback = new ResponseCallback() {

        @Override
        public void onSuccess(int requestCode, BaseResponse baseResponse, boolean fromCache, String userDef) {
            ProgressDialogUtils.fadeOut();
            orders = ((MMNetOrder) baseResponse.getBody()).getList();
            // Mode 1 without a merchant and mode 2 replace the rows with setData; mode 1 with a
            // merchant uses refreshData. The footer becomes visible only after a non-empty load.
            if (!CommonUtils.isEmpty(orders)) {
                if (flag == 1) {
                    if (merchantID == -1L) {
                        orderAdapter.setData(orders);
                    } else {
                        orderAdapter.refreshData(orders);
                    }
                }
                if (flag == 2) {

                    orderAdapter.setData(orders);
                }
                footerView.setVisibility(View.VISIBLE);
                showEmptyState(false, "");
            } else {
                showEmptyState(true, "暂时没有数据");
            }
        }

        // A failed load closes the dialog and shows the same empty state as an empty list.
        @Override
        public void onError(int statusCode, int resultCode, String content, String userDef) {
            ProgressDialogUtils.fadeOut();
            showEmptyState(true, "暂时没有数据");
        }
    };

    /**
     * Built during field initialization; it must stay below requestCallback, or it would receive a
     * null callback.
     */
    private OrderListRequest orderListRequest = new OrderListRequest(requestCallback);

    @Override
    protected void setupNavigation(MMNavigation navigation) {
        navigation.setLayout(R.layout.mm_base_navigation);
        TextView backView = (TextView) navigation.findViewById(R.id.mm_tv_left);
        backView.setText("");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        TextView titleView = (TextView) navigation.findViewById(R.id.mm_tv_title);
        titleView.setText(R.string.mm_order_select);
        confirmView = (TextView) navigation.findViewById(R.id.mm_tv_right);
        confirmView.setText(R.string.mm_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MMOrder order = orderAdapter.getCurrentOrder();
                MMOrderPackage orderPackage = orderAdapter.getCurrentPackage();

                // With no selected order, mode 1 only shows a toast and stays open, while mode 2
                // returns RESULT_OK with all four extras empty.
                if (CommonUtils.isEmpty(order) || CommonUtils.isEmpty(order.getOrderId())) {
                    if (flag == 1) {
                        ToastUtils.showLongToast("未选中订单");
                    } else if (flag == 2) {
                        Intent mintent = new Intent(MMOrderListActivity.this, MMChatActivity.class);
                        mintent.putExtra("image", "");
                        mintent.putExtra("orderId", "");
                        mintent.putExtra("price", "");
                        mintent.putExtra("time", "");
                        setResult(Activity.RESULT_OK, mintent);
                        finish();
                    }

                } else {
                    if (flag == 1) {
                        // When offline, mode 1 schedules a network job and keeps the screen open
                        // rather than returning a result.
                        if (!CommonUtils.isNetworkAvailable(mContext)) {
                            MMNetReceiver.getInstance().scheduleNetJob(MMOrderListActivity.this);
                            ToastUtils.getInstance().showToast("啊哦，网络有些不稳定");
                        } else {
                            Intent intent = new Intent(MMOrderListActivity.this, MMChatActivity.class);
                            // The image comes from the first goods item of the selected package,
                            // so that package must hold at least one item.
                            intent.putExtra("image", ((MMGoods) orderPackage.getGoods().get(0)).getImg());
                            intent.putExtra("orderId", order.getOrderId());
                            intent.putExtra("price", order.getOrderPrice());
                            intent.putExtra("time", order.getTradeTime());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                    } else if (flag == 2) {
                        // Mode 2 builds the same extras as mode 1 but skips the network check.
                        String image = ((MMGoods) orderPackage.getGoods().get(0)).getImg();
                        String price = order.getOrderPrice();
                        String orderId = order.getOrderId();
                        String time = order.getTradeTime();
                        Intent intent = new Intent(MMOrderListActivity.this, MMChatActivity.class);
                        intent.putExtra("image", image);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("price", price);
                        intent.putExtra("time", time);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                }

            }
        });
        showNavigation();

    }

    @Override
    protected DefaultMessageListener createEventListener() {
        // This screen does not listen to connection events.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mm_activity_order_list;
    }

    @Override
    protected void initData() {
        Intent i = getIntent();
        // 1 and 2 are the only handled modes; for any other value, merchantID keeps its default of
        // 0.
        flag = i.getFlags();
        if (flag == 1) {
            merchantID = i.getLongExtra("merchantID", -1L);

        } else if (flag == 2) {
            merchantID = -1L;
        }
    }

    @Override
    protected void setupViews() {
        showEmptyState(false, "");

        orderListView = (ListView) findViewById(R.id.order_list);
        orderAdapter = new OrderListAdapter(MMOrderListActivity.this);
        footerView = new MMFooterView(MMOrderListActivity.this);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(param);
        // On older Android versions, addFooterView had to be called before setAdapter, so this
        // order is kept.
        orderListView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        orderListView.setAdapter(orderAdapter);
        orderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires repeatedly; the footer is counted in totalItemCount, so this
                // triggers when the footer row becomes visible. Without a merchant, loadNextPage
                // is used, otherwise loadNextPageAlt; false shows "no more" and true shows
                // loading.
                if (orderListView.getLastVisiblePosition() + 1 == totalItemCount) {
                    if (merchantID == -1L) {
                        if (!orderAdapter.loadNextPage()) {
                            footerView.showNoMore();
                        } else {
                            footerView.showLoading();
                        }
                    } else {
                        if (!orderAdapter.loadNextPageAlt()) {
                            footerView.showNoMore();
                        } else {
                            footerView.showLoading();
                        }
                    }

                }
            }
        });

    }

    @Override
    protected void initPresenter() {
        // Closed by fadeOut in onSuccess and onError.
        ProgressDialogUtils.showDialog(MMOrderListActivity.this, false);

        // The merchant filter is set only in mode 1 with a known id; otherwise the request runs
        // unfiltered.
        if (flag == 1) {
            if (merchantID != -1L) {
                orderListRequest.setMerchantID(merchantID);
            }
        }
        orderListRequest.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the request when the screen is destroyed.
        if (orderListRequest != null) {
            orderListRequest.destory();
        }
    }
}
