/*
 * Shows the promotion combinations of one merchandise set and the cart bar for the chosen one. The
 * intent extras pick the item key, the cache key, delivery and a fast variant, and the fast
 * variant changes the theme, bar fragment and menu. MerDetailModel and, outside fast mode, the
 * MessageCount singleton notify update. A model notification fills the tab pager from the first
 * campaign and selects its first combination. Tab changes and promotion callbacks then recompute
 * the cart bar state and the price views. A popup under the right nav button leads to home and
 * search, and outside fast mode also to the message center and footprint after a login check.
 */
package com.calmebex.market.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsano.lib.core.a.Message2;
import com.torsano.lib.core.ible.ExEventBusIble;
import com.torsano.lib.core.utils.DisplayUtils;
import com.calmebex.market.R;
import com.calmebex.market.account.message.activity.MessageCenterActivity;
import com.calmebex.market.account.model.MessageCount;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.Promotion;
import com.calmebex.market.detail.bean.detail.PromotionDetail;
import com.calmebex.market.detail.fragment.MerDetailBottomBarFragment;
import com.calmebex.market.detail.fragment.MerFastBottomBarFragment;
import com.calmebex.market.detail.fragment.PromotionFragment;
import com.calmebex.market.detail.adapter.PromotionPagerAdapter;
import com.calmebex.market.detail.model.MerDetailModel;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.search.activity.SearchActivity;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.moumou.MoumouManager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Callbacks come from two observables, which update tells apart, plus the pager, the promotion
 * fragments and the event bus.
 */
public class SetActivity extends FNBaseActivity implements ViewPager.OnPageChangeListener, ExEventBusIble,
		PromotionFragment.PromotionListener, Observer {

	/**
	 * Each code is passed to Utils.checkLoginForResult and matched again in onActivityResult, so
	 * the two values must stay distinct.
	 */
	public static final int REQUEST_CODE_FOOTPRINT = 5;
	public static final int REQUEST_CODE_MESSAGE_CENTER = 6;

	public static final String EXTRA_SEQ_MAIN = "sm_seqMain";
	public static final String EXTRA_CACHE_KEY = "cacheKey";

	/**
	 * Replaced in readIntentExtras by getStringExtra, which gives null when the extra is absent.
	 * It keys both asyncSelected and getMerchandise(String).
	 */
	private String sm_seqMain = "";

	/**
	 * 信息数量
	 */
	private int unreadCount = 0;

	/**
	 * 快速购买模块
	 */
	private boolean isFast = false;
	
	/**
	 * ANDed into every add-to-cart enable call, so false keeps adding disabled whatever the
	 * promotion allows.
	 */
	private boolean isDelivery = true;

	private MerDetailModel merDetailModel;
	private String mCacheKey;
	private ViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private MerDetailBottomBarFragment normalFragment;
	private MerFastBottomBarFragment fastFragment;
	private TextView priceTotalView;
	private TextView priceDiscountView;
	private TextView discountLabelView;
	
	private View navLeftButton;
	private View navRightButton;
	private PopupWindow popupWindow;
	private TextView msgCountOutView;
	private TextView msgCountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read here rather than in readIntentExtras so the theme can be set before super.onCreate
		// creates any views.
		isFast = getIntent().getBooleanExtra("isFast", false);
		if (isFast) setTheme(R.style.rtfn_MerSetAndDiyThemeFast);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_activity_set;
	}

	@Override
	protected void readIntentExtras() {
		Intent data = getIntent();
		if (data != null) {
			sm_seqMain = data.getStringExtra(EXTRA_SEQ_MAIN);
			isDelivery = data.getBooleanExtra("isDelivery", true);
			mCacheKey = data.getStringExtra(EXTRA_CACHE_KEY);
		}
	}

	@Override
	protected void initViews() {
		// 初始化导航条
		initTitleBar();

		viewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter gets its promotions later in applyMerchandise; the indicator is bound to the
		// pager now.
		viewPager.setAdapter(new PromotionPagerAdapter(getSupportFragmentManager()));

		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(this);

		priceTotalView = (TextView) findViewById(R.id.tv_price_total);
		priceDiscountView = (TextView) findViewById(R.id.tv_price_discount);
		discountLabelView = (TextView) findViewById(R.id.tv_dis);

		// 底部购物车bar使用
		merDetailModel = new MerDetailModel();
		// The model carries the cache key before either bar fragment receives it.
		merDetailModel.setCacheKey(mCacheKey);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Only one bar fragment is ever created and the other field stays null, so every later use
		// branches on isFast.
		if (isFast) {
			fastFragment = new MerFastBottomBarFragment();
			fastFragment.setModel(merDetailModel, 1);
			fastFragment.setCityEnable(isDelivery);
			fragmentTransaction.add(R.id.fl_add_shopping_cart, fastFragment).commit();
		} else {
			normalFragment = new MerDetailBottomBarFragment();
			normalFragment.setData(merDetailModel, 1);
			normalFragment.setCityEnable(isDelivery);
			fragmentTransaction.add(R.id.fl_add_shopping_cart, normalFragment).commit();
		}
	}

	@Override
	protected void initListeners() {
		merDetailModel.addObserver(this);
		// The loading dialog shows only when asyncSelected returns true. update fades it out on
		// any notification.
		if (merDetailModel.asyncSelected(sm_seqMain)) ProgressDialogUtils.showLoading(this);

		if (!isFast) {
			MessageCount.oneInstance().addObserver(this);
			MessageCount.oneInstance().asyncGetMessageCount();
		}
		// Set up front, so the caller gets RESULT_OK however this screen closes, including the
		// finish after a load error.
		setResult(RESULT_OK);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the badge count on return from another screen, such as the message center.
		if (!isFast) MessageCount.oneInstance().asyncGetMessageCount();
	}

	private void initTitleBar() {

		navLeftButton = findViewById(R.id.navBtnLeft);
		navLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		
		navRightButton = findViewById(R.id.navBtnRight);
		navRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// There are three cases: a showing popup is dismissed, a popup never built is
				// created then shown, and a built but hidden one is simply shown again.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else if (popupWindow == null) {
					createPopupMenu();
					showPopupMenu();
				} else {
					showPopupMenu();
				}
			}
		});

		msgCountOutView = (TextView) findViewById(R.id.tv_mer_top_msg_count_out);
	}
	
	private void createPopupMenu() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.rtfn_layout_mer_comm, null);
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// The message center and footprint rows and their separators are only revealed outside
		// fast mode. In fast mode msgCountView stays null, which updateMsgCountBadge ignores.
		if (!isFast) {
			View goMessageCenter = contentView.findViewById(R.id.go_message_center);
			goMessageCenter.setVisibility(View.VISIBLE);
			goMessageCenter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// not logged in: the login result comes back in onActivityResult
					if (Utils.checkLoginForResult(activity, REQUEST_CODE_MESSAGE_CENTER)) {
						MessageCenterActivity.start(activity);
					}
					Utils.dismissPopup(popupWindow);
				}
			});
			msgCountView = (TextView) contentView.findViewById(R.id.tv_mer_top_msg_count);
			
			contentView.findViewById(R.id.view_go_message_center_line).setVisibility(View.VISIBLE);
							
			View goFootprint = contentView.findViewById(R.id.go_footprint);
			goFootprint.setVisibility(View.VISIBLE);
			goFootprint.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (Utils.checkLoginForResult(activity, REQUEST_CODE_FOOTPRINT)) {
						startActivity(new Intent(SetActivity.this, MerFootprintActivity.class));
					}
					Utils.dismissPopup(popupWindow);
				}
			});
			
			contentView.findViewById(R.id.view_go_search_line).setVisibility(View.VISIBLE);
		}							
		contentView.findViewById(R.id.go_home).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SetActivity.this, MainActivity.class);
				intent.putExtra("flag", 2);
				startActivity(intent);
				Utils.dismissPopup(popupWindow);
			}
		});
		contentView.findViewById(R.id.go_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (isFast) SearchActivity.startFastSearch(SetActivity.this);
				else startActivity(new Intent(SetActivity.this, SearchActivity.class));
				Utils.dismissPopup(popupWindow);
			}
		});
	}
	
	private void showPopupMenu() {
		if (popupWindow != null) {
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// A background drawable together with outside-touchable lets taps outside the popup
			// dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			int[] btnLocation = new int[2];
			navRightButton.getLocationOnScreen(btnLocation);
			
			// Left edge aligns with the button and the top sits half the button's height plus 12dp
			// below its top. For a button at y=40 with height 48 on a density-2 screen, y = 40 +
			// 24 + 24 = 88.
			popupWindow.showAtLocation(navRightButton, Gravity.NO_GRAVITY, btnLocation[0], btnLocation[1] + navRightButton.getHeight() / 2 + DisplayUtils.getInstance().dpToPx(activity, 12f));
			// The badge is redrawn on every show because the count may have changed while the
			// popup was hidden.
			updateMsgCountBadge(unreadCount, msgCountView);
		}
	}
	
	/**
	 * A null badge or fast mode leaves the badge untouched. A count of 0 or less hides it, 1 to 9
	 * shows the digit on a circle, and anything above 9 shows "9+" on the wide background, so 12
	 * gives "9+".
	 */
	public void updateMsgCountBadge(int count, TextView badge) {
		if (badge == null || isFast) return;

		if (count > 0) {
			badge.setVisibility(View.VISIBLE);
			if (count > 9) {
				badge.setText("9+");
				badge.setBackgroundResource(R.drawable.rtfn_mer_num_bg_wide_msg);
			} else {
				badge.setText(String.valueOf(count));
				badge.setBackgroundResource(R.drawable.rtfn_mer_num_bg_circle);
			}
		} else {
			badge.setVisibility(View.GONE);
		}
	}

	private void applyMerchandise(Merchandise merchandise) {
		if (merchandise != null) {
			merchandise.setCurrOP(3);
			// Sets the value on both the notified object and the copy the model keeps under
			// sm_seqMain. onResume repeats it for the stored copy.
			merDetailModel.getMerchandise(sm_seqMain).setCurrOP(3);

			if (isFast) {
				fastFragment.bindMerchandise(sm_seqMain, null);
			} else {
				normalFragment.showMerchandise(sm_seqMain, null);
			}

			// Only the first entry is used. If the list is empty the pager, prices and cart bar
			// state are left as they were.
			ArrayList<Promotion> campList = merchandise.getCampList(7);
			if (campList.size() > 0) {
				ArrayList<PromotionDetail> promotionList = campList.get(0).getCampCombList();
				PromotionPagerAdapter adapter = (PromotionPagerAdapter) viewPager.getAdapter();
				adapter.setPromotionsWithM(promotionList, merchandise.isMall(), sm_seqMain, this);
				// The indicator is told to rebuild its tabs only when there is more than one
				// combination.
				if (promotionList.size() > 1) {
					tabIndicator.notifyDataSetChanged();
				}

				// The first combination is the default, and get(0) assumes the combination list is
				// not empty.
				PromotionDetail currDetail = promotionList.get(0);
				campList.get(0).setCurrDetail(currDetail);
				currDetail.select(true);
				// Sets the current detail again and fills the price views for index 0.
				selectPromotionDetail(0);
				
				if (isFast) {
					// Unlike onPromotionChanged, this start-up path does not check the maximum buy
					// quantity.
					fastFragment.setAddEnabled(currDetail.able2AddShopCart(merchandise) && isDelivery);
					fastFragment.setSpecSelected(currDetail.needSpec());
				} else {
					normalFragment.setAddCartEnabled(currDetail.able2AddShopCart(merchandise) && isDelivery);
					normalFragment.setSpecSelectEnable(currDetail.needSpec());
				}
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Runs for MessageCount notifications too, so the dialog is faded whichever observable
		// fires.
		ProgressDialogUtils.fadeOut();

		if (observable == merDetailModel) {
			// A non-zero error code toasts the description and closes the screen, and return skips
			// applying the merchandise.
			if (merDetailModel.getErrorCode() != 0) {
				ToastUtils.showLongToast(merDetailModel.getErrorDesc());
				finish();
				return;
			}
			applyMerchandise(merDetailModel.getMerchandise());
		}

		// A separate if rather than else, because the model and the message counter are different
		// observables.
		if (observable instanceof MessageCount) {
			// Chat unread count plus server message count, so 3 + 8 = 11 shows as "9+".
			unreadCount = MoumouManager.getInstance().getUnreadCount() + ((MessageCount) observable).getMessageCount();
			updateMsgCountBadge(unreadCount, msgCountOutView);
		}
	}

	/**
	 * The position indexes the same first-campaign combination list the pager adapter received. An
	 * index outside that list throws.
	 */
	private void selectPromotionDetail(int position) {
		Merchandise merchandise = merDetailModel.getMerchandise();
		ArrayList<Promotion> campList = merchandise.getCampList(7);
		PromotionDetail currDetail = campList.get(0).getCampCombList().get(position);
		campList.get(0).setCurrDetail(currDetail);

		updatePriceViews(currDetail, merchandise.isMall());
	}

	private void updatePriceViews(PromotionDetail currDetail, boolean isMall) {
		priceTotalView.setText(currDetail.getSetPriceTotal(mContext, isMall));
		String priceDiscount = currDetail.getSetPriceDiscount(isMall);

		// 判断优惠 的价格
		if (Double.valueOf(Double.parseDouble(priceDiscount)) <= 0) {
			priceDiscountView.setVisibility(View.GONE);
			discountLabelView.setVisibility(View.GONE);
		} else {
			priceDiscountView.setText(Utils.formatCurrency(priceDiscount, true, true));
			priceDiscountView.setVisibility(View.VISIBLE);
			discountLabelView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPromotionChanged(PromotionDetail newDetail) {
		Merchandise merchandise = merDetailModel.getMerchandise();

		// A maximum buy quantity of 0 or less forces adding off even when able2AddShopCart allows
		// it.
		boolean valid = newDetail.getBuyQtyMax(merchandise.isMall()) > 0;
		boolean isAddCartVisiable = newDetail.able2AddShopCart(merchandise);
		if (!valid) isAddCartVisiable = false;

		if (isFast) {
			fastFragment.setAddEnabled(isAddCartVisiable && isDelivery);
			fastFragment.setSpecSelected(newDetail.needSpec());
		} else {
			normalFragment.setAddCartEnabled(isAddCartVisiable && isDelivery);
			normalFragment.setSpecSelectEnable(newDetail.needSpec());
		}
		// This path updates prices directly and does not change the campaign's current detail.
		updatePriceViews(newDetail, merchandise.isMall());
	}

	@Override
	public void onPositionChanged(int position) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		Merchandise merchandise = merDetailModel.getMerchandise();
		ArrayList<Promotion> campList = merchandise.getCampList(7);
		PromotionDetail newDetail = campList.get(0).getCampCombList().get(position);
		// The new combination is marked selected before the bar update, and selectPromotionDetail
		// then records it as current and refreshes prices.
		newDetail.select(true);

		if (isFast) {
			fastFragment.setAddEnabled(newDetail.able2AddShopCart(merchandise) && isDelivery);
			fastFragment.setSpecSelected(newDetail.needSpec());
		} else {
			normalFragment.setAddCartEnabled(newDetail.able2AddShopCart(merchandise) && isDelivery);
			normalFragment.setSpecSelectEnable(newDetail.needSpec());
		}
		selectPromotionDetail(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	protected void onDestroy() {
        // Observers added in initListeners are removed here. Fast mode never registered with
        // MessageCount.
        merDetailModel.deleteObserverAndCancel(this, this);
		if (!isFast) MessageCount.oneInstance().deleteObserver(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// The model may hold no merchandise for this key yet, for example before the first load
		// finishes, hence the null check.
		Merchandise merchandise = merDetailModel.getMerchandise(sm_seqMain);
		if (merchandise != null) merchandise.setCurrOP(3);

		// The bar fragments are null-checked because only the one matching isFast exists.
		if (isFast) {
			if (fastFragment != null) fastFragment.refreshCartInfo();
		} else {
			if (normalFragment != null) normalFragment.refreshShopcartCount();
		}
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Completes the menu choice that was deferred for login, provided the login screen
		// returned OK and the account now reports logged in.
		switch (requestCode) {
		case REQUEST_CODE_FOOTPRINT:
			if (resultCode == Activity.RESULT_OK && FNApplication.getInstance().getAccountInfo().isLogin())
				startActivity(new Intent(this, MerFootprintActivity.class));
			break;
		case REQUEST_CODE_MESSAGE_CENTER:
			if (resultCode == Activity.RESULT_OK && FNApplication.getInstance().getAccountInfo().isLogin())
				MessageCenterActivity.start(activity);
			break;
		}
	}

	@Override
	public LoadingController.Callback getLoadingState() {
		// Show and hide do nothing; retry only calls showDefaultContent.
		return new LoadingController.Callback() {

			@Override
			public void show() {}

			@Override
			public void hide() {}

			@Override
			public void onRetry() {
				showDefaultContent();
			}
		};
	}

	@Override
	public boolean onInitEventBus() {
		// Returns true to the base's event-bus query, and onEventMainThread below handles the
		// delivered messages.
		return true;
	}

	@Override
	public void onEventMainThread(Message2 message) {
		// Only messages with what == 2 are handled, and none in fast mode.
		if (message.what != 2 || isFast) return;
		
		if ("MSG_CENTER_REFRESH_MSG_COUNT".equals(message.action)) {
			// The new count arrives later through update.
			MessageCount.oneInstance().asyncGetMessageCount();
		}

		if ("MSG_CENTER_CLEAR_MSG_COUNT".equals(message.action)) {
			// Clearing keeps only the chat unread count and drops the server message part. Both
			// badges are updated, and the popup badge is null until the menu has been built.
			unreadCount = MoumouManager.getInstance().getUnreadCount();
			updateMsgCountBadge(unreadCount, msgCountOutView);
			updateMsgCountBadge(unreadCount, msgCountView);
		}
	}

	/**
	 * Returns the key read from the intent, which is null when the extra was not supplied.
	 */
	public String getCacheKey() {
		return mCacheKey;
	}
}
