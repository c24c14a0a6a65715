/*
 * Shows one order's details in a pull-to-refresh list, with a bottom bar of action buttons and a
 * share icon. All of these are driven by the order detail the server returns. The order id comes
 * from the launch intent, and initListener fires the first detail load. One shared listener tells
 * requests apart by id: the first load with a dialog, a pull refresh, a cancel and a cart request.
 * Each successful detail load refills the adapter, rebuilds the button bar and toggles the share
 * icon. Bar taps and adapter callbacks lead to payment, cancel, refund, receipt confirmation or
 * calling the store. A payment-finished event sets a flag that closes the screen on the next
 * resume.
 */
package com.rt.market.fresh.order.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.CommonBean;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.ptr.TextLoadingView;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.order.adapter.detail.OrderDetailAdapter2;
import com.rt.market.fresh.order.callback.OrderDetailCallback;
import com.rt.market.fresh.order.bean.Goods;
import com.rt.market.fresh.order.bean.OperationButton;
import com.rt.market.fresh.order.bean.OrderDetail;
import com.rt.market.fresh.order.bean.OrderList;
import com.rt.market.fresh.order.bean.ReBuy;
import com.rt.market.fresh.order.data.OrderRequestManager;
import com.rt.market.fresh.shopcart.activity.CartActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.HashMap;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.core.runtime.EventBus2;
import lib.resource.R;

public class OrderDetailActivity extends FMBaseAccountActivity implements View.OnClickListener,
    OrderDetailCallback {

  /**
   * Intent extra key under which start and startNewTask put the order id and parseIntent reads it
   * back.
   */
  public static final String ORDER_ID = "orderId";

  private String orderId;
  private LinearLayout operationBar;
  private PullToRefreshRecyclerView refreshView;
  private OrderDetailAdapter2 adapter;
  /**
   * Last successfully loaded detail, set only when request 1003 or 1005 succeeds. goToPayment,
   * onCancel and onRefund read it, so they rely on a load having completed first.
   */
  private OrderDetail orderDetail;
  private View shareView;

  /**
   * Set by the payment-finished event handler. onResume finishes the activity when it is true, so
   * coming back from the payment flow closes this screen.
   */
  private boolean paymentDone = false;

  /**
   * Kept so onDestroy can unregister the same instance that initListener registered.
   */
  private CommonBean paymentFinishBean;

  private OrderRequestManager presenter = new OrderRequestManager(this);
  /**
   * Single listener shared by the requests this screen issues; the integer request id picks the
   * branch in each callback.
   */
  private SimpleHttpListener requestCallback = new SimpleHttpListener() {

    @Override
    public void onRequestStart(int requestID) {
      super.onRequestStart(requestID);
      // Only 1004, 1005 and 1010 show the blocking loading dialog; a pull refresh (1003) relies on
      // the pull header instead.
      switch (requestID) {
        // 加载dialog
        case 1004:
        case 1005:
        case 1010:
          LoadingDialogManager.getInstance().show(OrderDetailActivity.this, 0);
          break;
        default:
          break;
      }
    }

    @Override
    public void onSucceed(int requestID, Object resultObj) {
      super.onSucceed(requestID, resultObj);
      switch (requestID) {
        // Both detail loads update the same state: adapter content, the button bar rebuilt from
        // btns, and the share icon shown only when isShowRed is 1.
        case 1003:
        case 1005:
          orderDetail = (OrderDetail) resultObj;
          adapter.fillDetail(orderDetail);
          addOperationButtons(orderDetail.btns);
          shareView.setVisibility(orderDetail.isShowRed == 1 ? View.VISIBLE : View.GONE);
          break;
        // 取消订单
        case 1004:
          // The cancel result is parsed here into FMResponse. A parse failure is only printed,
          // which leaves response null, so no toast appears and no reload happens.
          FMResponse response = null;
          try {
            response = JSON.parseObject(resultObj.toString(), FMResponse.class);
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (response != null) {
            ToastUtil.showShortToast(response.errorDesc);
            // On errorCode 0 the detail is reloaded as a quiet refresh and the order summary is
            // requested as OrderList.
            if (response.errorCode == 0) {
              load(1003);
              presenter.requestOrderSummary(orderId, OrderList.class);
            }
          }
          break;
        case 1010:
          ReBuy reBuy = (ReBuy) resultObj;
          if (reBuy != null) {
            // in_code 3 carries a popup message to show, but the cart opens whatever in_code is,
            // as long as a result came back.
            if (reBuy.in_code == 3) {
              ToastUtil.showShortToast(reBuy.pop_msg);
            }
            CartActivity.start(OrderDetailActivity.this);
          }
          break;
        default:
          break;
      }
    }

    @Override
    public void onFailed(int requestID, int error, String desc) {
      super.onFailed(requestID, error, desc);
      // Any failing request just shows the server's description; the loading UI is still hidden in
      // onResponseFinish.
      ToastUtil.showShortToast(desc);
    }

    @Override
    public void onResponseFinish(int requestID) {
      super.onResponseFinish(requestID);
      // Each finish hides the progress UI its start used and removes requests for the matching
      // endpoint from the presenter. Unknown ids hide both the refresh header and the dialog.
      switch (requestID) {
        case 1004:
          LoadingDialogManager.getInstance().dismissForActivity(OrderDetailActivity.this, false);
          presenter.removeRequests(ApiEnvironment.getInstance().wirelessAPI.orderCancel);
          break;
        case 1005:
          LoadingDialogManager.getInstance().dismissForActivity(OrderDetailActivity.this, false);
          presenter.removeRequests(ApiEnvironment.getInstance().wirelessAPI.orderDetail);
          break;
        case 1003:
          refreshView.onRefreshComplete();
          presenter.removeRequests(ApiEnvironment.getInstance().wirelessAPI.orderDetail);
          break;
        case 1010:
          LoadingDialogManager.getInstance().dismissForActivity(OrderDetailActivity.this, false);
          presenter.removeRequests(ApiEnvironment.getInstance().wirelessAPI.adminshopcart);
          break;
        default:
          refreshView.onRefreshComplete();
          LoadingDialogManager.getInstance().dismissForActivity(OrderDetailActivity.this, false);
          break;
      }
    }
  };

  @Override
  protected int getLayoutId() {
    return R.layout.activity_order_detail;
  }

  @Override
  protected void parseIntent(Bundle savedInstanceState, Intent intent) {
    super.parseIntent(savedInstanceState, intent);
    orderId = intent.getStringExtra(ORDER_ID);
    // Page-view tracking with the order id as content.
    Track track = new Track();
    track.setPage_id("23").setPage_col("100126").setTrack_type("1")
        .setCol_pos_content(orderId);
    TrackReporter.send(track);
  }

  @Override
  protected void setupTitleBar(TitleBar titlebar) {
    super.setupTitleBar(titlebar);
    titlebar.setTitle(R.string.order_detail);
    // The home button is appended after the title is set.
    addHomeButton(titlebar);
  }

  @Override
  protected void initView() {
    super.initView();
    refreshView = (PullToRefreshRecyclerView) findViewById(R.id.rv_order_detail);
    refreshView.setCustomHead(new TextLoadingView());
    operationBar = (LinearLayout) findViewById(R.id.ll_od_operation_bar);
    // 分享
    shareView = findViewById(R.id.iv_od_share);
    shareView.setOnClickListener(this);
    // The adapter gets this activity both as context and as OrderDetailCallback, so its item views
    // call the overriding methods below.
    adapter = new OrderDetailAdapter2(this, this);
    refreshView.getRefreshableView().setAdapter(adapter);
    refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
      @Override
      public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Pull refresh uses id 1003, which ends by stopping the refresh header rather than a
        // dialog.
        load(1003);
      }
    });
  }

  @Override
  protected void initListener() {
    super.initListener();
    // 获取订单详情
    load(1005);

    // Registers under the payment-finished tag. Only the flag is set here; the actual finish waits
    // for onResume.
    EventBus2.getInstance().register(paymentFinishBean = new CommonBean("PAYMENT_FINISH_TAG") {
      @Override
      public void onLoadFinish() {
        super.onLoadFinish();
        paymentDone = true;
      }
    });
  }

  private void load(int requestID) {
    presenter.requestOrderDetail(requestID, orderId, OrderDetail.class, requestCallback);
  }

  /**
   * Rebuilds the bottom bar from scratch on every detail load, one inflated view per button, in
   * server order.
   */
  private void addOperationButtons(ArrayList<OperationButton> btns) {
    operationBar.removeAllViews();
    // Even share of the screen width per button. For example, a 1080 px display with 3 buttons
    // gives 360 px, so a layout wider than 360 px is cut down to 360.
    float buttonWidth = (float) getWindowManager().getDefaultDisplay().getWidth() / btns.size();
    for (final OperationButton btn : btns) {
      // A bad color string makes Color.parseColor throw. The catch skips that one button, and the
      // remaining buttons are still added.
      try {
        View v = getLayoutInflater().inflate(R.layout.layout_order_detail_operation_button,
            operationBar, false);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // 按钮宽度不超过屏幕平均值，避免被切割
        if (params.width > buttonWidth) {
          params.width = (int) Math.floor(buttonWidth);
          v.setLayoutParams(params);
        }
        TextView tv = (TextView) v.findViewById(R.id.tv_odob_button);
        View leftView = v.findViewById(R.id.tv_odob_deliver_left);
        View topView = v.findViewById(R.id.tv_odob_deliver_top);
        tv.setTextColor(Color.parseColor(btn.textColor));
        tv.setBackgroundColor(Color.parseColor(btn.bgColor));
        tv.setText(btn.value);
        tv.setTag(btn);
        tv.setOnClickListener(this);
        // The left divider is hidden only for the first button, and only when its width equals the
        // even share, such as after shrinking.
        if (btns.get(0).equals(btn) && params.width == (int) Math.floor(buttonWidth)) {
          leftView.setVisibility(View.GONE);
        }
        leftView.setBackgroundColor(Color.parseColor(btn.edgeColor));
        topView.setBackgroundColor(Color.parseColor(btn.edgeColor));
        operationBar.addView(v);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Adds a 44 dp home icon at the right of the toolbar with the theme's borderless ripple
   * background; tapping it opens the home tab.
   */
  private void addHomeButton(ViewGroup toolbar) {
    int buttonSize = ByteStreamSource.getInstance().dpToPx(this, 44.0F);
    Toolbar.LayoutParams params = new Toolbar.LayoutParams(buttonSize, buttonSize);
    params.gravity = Gravity.RIGHT;
    ImageButton button = new ImageButton(this);
    button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    button.setImageResource(R.drawable.homepage);
    TypedValue outValue = new TypedValue();
    getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.selectableItemBackgroundBorderless,
        outValue, true);
    button.setBackgroundResource(outValue.resourceId);
    toolbar.addView(button, params);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MainActivity.startHomeTab(OrderDetailActivity.this);
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (paymentDone) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    // Unregisters before super.onDestroy, then clears pending presenter requests.
    EventBus2.getInstance().unregister(paymentFinishBean);
    super.onDestroy();
    presenter.clear();
  }

  /**
   * Opens payment with the shop and address from the session plus the loaded order's total, id and
   * pay type.
   */
  public void goToPayment() {
    AppSession session = AppSession.getInstance();
    PaymentListForOrderPayActivity.start(this, session.loadShopInfo().shopId,
        session.loadAddressId(), orderDetail.totalPay, orderDetail.orderId, orderDetail.payType);
  }

  /**
   * A gift is any goods item with kind 3; finding one only changes the dialog's wording.
   */
  public void onCancel(OrderDetail detail) {
    // 是否有赠品
    boolean hasGift = false;
    for (Goods goods : detail.goods) {
      if (goods.kind == 3) {
        hasGift = true;
        break;
      }
    }
    showCancelDialog(detail.orderId, hasGift);
  }

  @Override
  public void confirmReceipt(String orderId) {
    // Sends request type 11 to the shop cart API; the shared listener receives the result.
    presenter.requestAdminShopcart(11, orderId, requestCallback);
  }

  @Override
  public void onRefund(String goodsId, String oId) {
    // Position 1 is recorded for every refund, whole or partial.
    trackClick(String.valueOf(1));
    boolean hasGift;
    // An empty goodsId means a whole-order refund (the bottom bar passes null), so a gift anywhere
    // in the order triggers the warning dialog.
    if (StringUtils2.isEmpty(goodsId)) {
      hasGift = false;
      for (Goods goods : orderDetail.goods) {
        if (goods.kind == 3) {
          hasGift = true;
          break;
        }
      }
    } else {
      // 部分退款，根据oId判断是否有赠品
      hasGift = false;
      for (Goods goods : orderDetail.goods) {
        // A partial refund only looks at goods whose oId matches, so every goods item needs a
        // non-null oId here.
        if (goods.oId.equals(oId) && goods.kind == 3) {
          hasGift = true;
          break;
        }
      }
    }
    // With a gift the user must confirm in a dialog before RefundingActivity opens; without one it
    // opens directly.
    if (hasGift) {
      showRefundDialog(orderDetail.orderId, goodsId, oId);
    } else {
      RefundingActivity.startRefunding(this, orderDetail.orderId, goodsId, oId);
    }
  }

  @Override
  public void openRefundList(String oId) {
    // Opens the order list in refund mode. This order's id and the given oId become the extra
    // params of its single refund page.
    HashMap<String, String> map = new HashMap<>();
    map.put("id", orderId);
    map.put("oId", oId);
    OrderListActivity.startWithMap(this, OrderListActivity.TYPE_REFUND, map);
  }

  private void showCancelDialog(final String orderId, boolean hasGift) {
    // Gift orders get different content and negative-button text. Only the positive button sends
    // the cancel request, through the shared listener.
    new MaterialDialog.Builder(this).content(hasGift ? R.string.order_cancel_gift : R.string.order_cancel_normal)
        .positiveText(R.string.order_do_cancel).negativeText(hasGift ? R.string.order_think_again : R.string.order_close)
        .callback(new MaterialDialog.ButtonCallback() {
          @Override
          public void onPositive(MaterialDialog dialog) {
            super.onPositive(dialog);
            presenter.cancelOrder(orderId, requestCallback);
          }
        }).show();
  }

  private void showRefundDialog(final String orderId, final String goodsId, final String oId) {
    new MaterialDialog.Builder(this).content(R.string.order_detail_refund).positiveText(R.string.order_detail_do_refund)
        .negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
      @Override
      public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        RefundingActivity.startRefunding(OrderDetailActivity.this, orderId, goodsId, oId);
      }
    }).show();
  }

  /**
   * Click tracking with the given position and the order id.
   */
  private void trackClick(String position) {
    Track track = new Track();
    track.setPage_id("23").setPage_col("100128").setTrack_type("2").setCol_position(position)
        .setCol_pos_content(orderId);
    TrackReporter.send(track);
  }

  public static void start(Context context, String orderId) {
    Intent intent = new Intent(context, OrderDetailActivity.class);
    intent.putExtra(ORDER_ID, orderId);
    context.startActivity(intent);
  }

  public static void startNewTask(Context context, String orderId) {
    Intent intent = new Intent(context, OrderDetailActivity.class);
    intent.putExtra(ORDER_ID, orderId);
    // Adds NEW_TASK, which is needed when the context is not an activity, together with CLEAR_TOP.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  @Override
  public void onClick(View v) {
    // Bar buttons carry their OperationButton as tag; the share icon has none and is matched by
    // its id.
    if (v.getTag() != null && v.getTag() instanceof OperationButton) {
      OperationButton button = (OperationButton) (v.getTag());
      // Type 3 confirms receipt and type 4 calls the store number in href; any other type is
      // ignored. Branch 8 gets its click tracking inside onRefund.
      switch (button.type) {
        // 去付款
        case 1:
          goToPayment();
          trackClick(String.valueOf(4));
          break;
        // 取消订单
        case 2:
          onCancel(orderDetail);
          trackClick(String.valueOf(3));
          break;
        // 退款操作
        case 8:
          onRefund(null, null);
          break;
        case 3:
          confirmReceipt(orderId);
          trackClick(String.valueOf(5));
          break;
        case 4:
          presenter.callStorePhone(this, button.href);
          trackClick(String.valueOf(2));
          break;
      }
    } else if (v.getId() == R.id.iv_od_share) {
      // Shares the order, then tracks the share click with the order id.
      presenter.shareOrder(this, orderId);
      Track track = new Track();
      track.setPage_id("23").setPage_col("106031").setTrack_type("2");
      track.setCol_pos_content(orderId);
      TrackReporter.send(track);
    }
  }
}
