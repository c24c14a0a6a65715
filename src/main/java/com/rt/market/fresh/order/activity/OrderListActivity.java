/*
 * Hosts the order lists in a pager that cannot be swiped. It shows either four tabbed lists (all,
 * to pay, to send, to take) or, in refund mode, one untabbed refund list built from extra params.
 * The intent picks the mode and the start tab. An order id in the intent forces the all tab and
 * opens that order's detail on top. A payment-finished event closes the tabbed screen on its next
 * resume, and an order-cancel event pushes the new list into the first fragment and filters the
 * second. The adapter creates fragments lazily and caches them, so the activity can reach them by
 * position.
 */
package com.rt.market.fresh.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.common.CommonBean;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.order.bean.DotInfo;
import com.rt.market.fresh.order.bean.OrderList;
import com.rt.market.fresh.order.coupon.OrderListFragment;
import com.rt.market.fresh.order.widget.NoScrollViewPager;
import com.rt.market.fresh.order.widget.OrderTabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import lib.core.bean.TitleBar;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.core.runtime.EventBus2;
import lib.resource.R;

public class OrderListActivity extends FMBaseAccountActivity implements OrderTabLayout.OnTabSelectListener {

  public static final String TAG = OrderListActivity.class.getName();

  /**
   * Intent extra for the starting list type, one of the TYPE_ constants below.
   */
  public static final String TYPE = "type";

  /**
   * Values 0 to 3 are tab positions and also the order type given to each tab's fragment;
   * TYPE_REFUND selects the single-page refund mode instead.
   */
  public static final int TYPE_ALL = 0;
  public static final int TYPE_PAY = 1;
  public static final int TYPE_SEND = 2;
  public static final int TYPE_TAKE = 3;
  public static final int TYPE_REFUND = 4;

  private String orderId;
  private int currentType;
  private OrderTabLayout tabLayout;
  private OrderPagerAdapter pagerAdapter;
  // 是否需要刷新
  private boolean needRefresh;
  /**
   * Extra params for the refund fragment, read only in refund mode; null when the intent carried
   * no map.
   */
  private HashMap<String, String> orderMap;

  /**
   * Per-tab dot flags indexed by DotInfo.type. Tab mode creates four entries; in refund mode it
   * stays null until showDots sizes it to the page count.
   */
  private boolean[] dotFlags;

  private boolean paymentDone = false;

  private CommonBean paymentFinishBean;
  private CommonBean orderCancelBean;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_order_list;
  }

  @Override
  protected void parseIntent(Bundle savedInstanceState, Intent intent) {
    super.parseIntent(savedInstanceState, intent);
    orderId = intent.getStringExtra("orderId");
    needRefresh = intent.getBooleanExtra("needRefresh", false);
    orderMap = (HashMap<String, String>) intent.getSerializableExtra("order");
    currentType = intent.getIntExtra(TYPE, 0);
    // An order id overrides any requested type, so the list left behind the opened detail is the
    // all tab.
    if (!StringUtils2.isEmpty(orderId)) {
      currentType = TYPE_ALL;
    }
  }

  @Override
  protected void setupTitleBar(TitleBar titlebar) {
    super.setupTitleBar(titlebar);
    // The title depends on the mode and on whether the app config reports a built-in build.
    if (currentType == TYPE_REFUND) {
      titlebar.setTitle(getString(R.string.order_list_title_refund));
    } else if (AppConfig2.getInstance().isBuiltIn()) {
      titlebar.setTitle(getString(R.string.order_list_title_fn));
    } else {
      titlebar.setTitle(getString(R.string.order_list_title_def));
    }
    addHomeButton(titlebar);
  }

  protected boolean shouldCheckLogin() {
    return false;
  }

  @Override
  protected void initView() {
    super.initView();
    tabLayout = (OrderTabLayout) findViewById(R.id.ot_order_list_tab);
    NoScrollViewPager viewPager = (NoScrollViewPager) findViewById(R.id.vp_order_list_pager);
    // Pages change only through the tab layout.
    viewPager.setNoScroll(true);
    if (currentType == TYPE_REFUND) {
      tabLayout.setVisibility(View.GONE);
      pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), TYPE_REFUND);
      viewPager.setAdapter(pagerAdapter);
    } else {
      // Keeps all four pages alive beside the current one, so switching tabs does not rebuild
      // their lists.
      viewPager.setOffscreenPageLimit(4);
      tabLayout.setVisibility(View.VISIBLE);
      // 设置标题和适配器
      String[] titles = new String[]{
          getString(R.string.order_list_tab_all),
          getString(R.string.order_list_tab_pay),
          getString(R.string.order_list_tab_send),
          getString(R.string.order_list_tab_take)
      };
      dotFlags = new boolean[4];
      pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), titles);
      viewPager.setAdapter(pagerAdapter);
      // 绑定tab
      tabLayout.setViewPager(viewPager);
      tabLayout.setOnTabSelectListener(this);
      // The start tab comes from the intent and must be 0 to 3 here.
      tabLayout.setCurrentTab(currentType);
    }
  }

  @Override
  protected void initListener() {
    super.initListener();
    // 如果带有id，直接跳转到订单详情页
    if (!StringUtils2.isEmpty(orderId)) {
      OrderDetailActivity.start(this, orderId);
    }

    EventBus2.getInstance().register(paymentFinishBean = new CommonBean("PAYMENT_FINISH_TAG") {
      @Override
      public void onLoadFinish() {
        super.onLoadFinish();
        // Payment completion only closes the tabbed screen; a single refund page stays open.
        if (pagerAdapter.getCount() > 1) {
          paymentDone = true;
        }
      }
    });

    // 取消订单之后，更新前两个fragment
    EventBus2.getInstance().register(orderCancelBean = new CommonBean("ORDER_CANCEL_TAG") {
      @Override
      public void onOrderLoaded(String key, OrderList order) {
        super.onOrderLoaded(key, order);
        // Skipped in refund mode, which has no positions 0 and 1. getItem creates either fragment
        // if it has not been made yet.
        if (pagerAdapter.getCount() > 1) {
          ((OrderListFragment) pagerAdapter.getItem(0)).onOrderListLoaded(order);
          ((OrderListFragment) pagerAdapter.getItem(1)).filterByKeyword(key);
        }
      }
    });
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
        MainActivity.startHomeTab(OrderListActivity.this);
      }
    });
  }

  // 显示底下的小点
  public void showDots(ArrayList<DotInfo> dotInfos) {
    // Each DotInfo sets its tab's flag to whether its number is above zero. Tabs not mentioned
    // keep their previous flag, and each type must be below the array length.
    if (!StringUtils2.isEmpty(dotInfos)) {
      if (dotFlags == null) {
        dotFlags = new boolean[pagerAdapter.getCount()];
      }
      int size = dotInfos.size();
      for (int i = 0; i < size; i++) {
        DotInfo info = dotInfos.get(i);
        dotFlags[info.type] = info.number > 0;
      }
      tabLayout.setDot(dotFlags);
    }
  }

  // 刷新所有fragment
  public void refreshAll() {
    if (pagerAdapter.getCount() > 1) {
      // Walks the cached array directly, so every slot must already have been created by getItem.
      for (OrderListFragment fragment : pagerAdapter.fragments) {
        fragment.resetAdapter();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (paymentDone) {
      finish();
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Reloads the visible list once after coming back, only when needRefresh was set
    // (startWithOrderId sets it).
    if (needRefresh) {
      needRefresh = false;
      // 刷新当前fragment
      int count = pagerAdapter.getCount();
      // count > currentType keeps the position inside the fragment array; count > 1 excludes
      // refund mode.
      if (count > 1 && count > currentType) {
        ((OrderListFragment) pagerAdapter.getItem(currentType)).refreshData();
      }
    }
  }

  @Override
  protected void onDestroy() {
    EventBus2.getInstance().unregister(paymentFinishBean);
    EventBus2.getInstance().unregister(orderCancelBean);
    super.onDestroy();
  }

  @Override
  public void onTabSelected(int position) {
    // Tracks the selected tab so onRestart refreshes the right fragment.
    currentType = position;
  }

  @Override
  public void onTabReselected(int position) {

  }

  /**
   * There are two modes. The titles constructor makes one page per title, with order type equal to
   * position. The index constructor makes one page whose type comes from index.
   */
  private class OrderPagerAdapter extends FragmentStatePagerAdapter {

    private static final int NO_INDEX = -1;

    private int index = NO_INDEX;
    private String[] titles;
    private OrderListFragment[] fragments;

    public OrderPagerAdapter(FragmentManager fm, int index) {
      super(fm);
      fragments = new OrderListFragment[1];
      this.index = index;
    }

    public OrderPagerAdapter(FragmentManager fm, String[] titles) {
      super(fm);
      fragments = new OrderListFragment[titles.length];
      this.titles = titles;
      this.index = NO_INDEX;
    }

    @Override
    public Fragment getItem(int position) {
      // Fragments are built on first request and reused afterwards. This cache is what refreshAll
      // and the event handlers reach.
      if (fragments[position] == null) {
        if (titles != null && index == NO_INDEX) {
          switch (position) {
            case 0:
              fragments[position] = new OrderListFragment();
              fragments[position].setOrderType(0);
              break;
            case 1:
              fragments[position] = new OrderListFragment();
              fragments[position].setOrderType(1);
              break;
            case 2:
              fragments[position] = new OrderListFragment();
              fragments[position].setOrderType(2);
              break;
            case 3:
              fragments[position] = new OrderListFragment();
              fragments[position].setOrderType(3);
              break;
          }
        } else {
          // Only index 4 builds a page: the refund list, with orderMap as its params.
          switch (index) {
            case 4:
              fragments[position] = new OrderListFragment();
              fragments[position].setOrderType(4);
              HashMap<String, String> params = orderMap;
              fragments[position].setExtraParams(params);
              break;
          }
        }
      }
      return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Refund mode has no titles, so its page title is empty.
      return titles != null ? titles[position] : "";
    }

    @Override
    public int getCount() {
      return fragments.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE makes the pager ask getItem again on notifyDataSetChanged, and getItem hands
      // back the cached fragments.
      return POSITION_NONE;
    }
  }

  /**
   * Opens the list with needRefresh set. initListener then opens this order's detail, and the list
   * reloads when the user returns.
   */
  public static void startWithOrderId(Context context, String orderId) {
    Intent intent = new Intent(context, OrderListActivity.class);
    intent.putExtra("orderId", orderId);
    intent.putExtra("needRefresh", true);
    context.startActivity(intent);
  }

  public static void startWithType(Context context, int type) {
    Intent intent = new Intent(context, OrderListActivity.class);
    intent.putExtra(TYPE, type);
    context.startActivity(intent);
  }

  /**
   * The detail screen calls this with TYPE_REFUND; the map becomes the refund fragment's extra
   * params.
   */
  public static void startWithMap(Context context, int type, HashMap<String, String> map) {
    Intent intent = new Intent(context, OrderListActivity.class);
    intent.putExtra(TYPE, type);
    intent.putExtra("order", map);
    context.startActivity(intent);
  }
}
