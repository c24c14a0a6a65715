/*
 * Shows the combo-package offers of one merchandise as swipeable pages, with a select-all box,
 * total and discount prices, and an add-to-cart bottom bar. The isFast extra picks the theme, the
 * bottom-bar fragment type and whether the menu and message badges exist. A MerDetailModel tied to
 * the cache key loads the merchandise; update then hands the first promotion's detail list to the
 * pager and makes the first detail current. Page changes, detail changes, select-all clicks and
 * handler messages all go back to the promotion's current detail on the model's merchandise,
 * recompute whether adding is allowed and refresh prices through refreshPrices. Outside fast mode,
 * an unread badge merges chat unread counts with MessageCount and is refreshed by its observer and
 * by event-bus messages.
 */
package com.calmebex.market.detail.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsano.lib.core.a.Message2;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.ible.ExEventBusIble;
import com.calmebex.market.R;
import com.calmebex.market.account.message.activity.MessageCenterActivity;
import com.calmebex.market.account.model.MessageCount;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.detail.adapter.PromotionPagerAdapter;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.MerchandiseItem;
import com.calmebex.market.detail.bean.detail.Promotion;
import com.calmebex.market.detail.bean.detail.PromotionDetail;
import com.calmebex.market.detail.fragment.MerDetailBottomBarFragment;
import com.calmebex.market.detail.fragment.MerFastBottomBarFragment;
import com.calmebex.market.detail.fragment.PromotionDetailFragment;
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
 * 搭配套餐
 */
public class DiyActivity extends FNBaseActivity implements ViewPager.OnPageChangeListener, ExEventBusIble, PromotionDetailFragment.OnDetailChangeListener, Observer {

	public final static String SM_SEQ_MAIN_KEY = "sm_seqMain";
	public final static String CACHE_KEY_KEY = "cacheKey";
	public static final int REQUEST_FOOTPRINT = 5;
	public static final int REQUEST_MESSAGE_CENTER = 6;
	/**
	 * The what code for mHandler; the pager adapter gets this handler in initViews.
	 */
	public static final int MSG_UPDATE_PROMOTION = 17;
	private String mCacheKey;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE_PROMOTION) {
				PromotionDetail promotionDetail = (PromotionDetail) msg.obj;
				// msg.obj carries the PromotionDetail and arg1 its new maximum quantity; prices
				// are recomputed once it is stored.
				int newQtyMax = msg.arg1;
				promotionDetail.setQtyMax(newQtyMax);
				refreshPrices(promotionDetail, merDetailModel.getMerchandise().isMall());
			}
		}
	};

	private String sm_seqMain = "";
	private ViewPager pager;
	private TabPageIndicator tabIndicator;
	private MerDetailModel merDetailModel;
	private MerDetailBottomBarFragment cartFragment;

	// 快速购买底栏
	private MerFastBottomBarFragment fastCartFragment;

	private CheckBox selectAllCheckBox;
	private TextView totalPriceText;
	private TextView discountPriceText;
	private TextView discountLabel;
	private View leftNavButton;
	private View rightNavButton;
	/**
	 * 导航栏上的消息个数
	 */
	private TextView messageCountOut;
	/**
	 * 下拉菜单中的消息个数
	 */
	private TextView messageCountText;
	private PopupWindow menuPopup;
	/**消息条数*/
	private int unreadCount = 0;
	/**是否快速购买*/
	private boolean isFast = false;
	private boolean isDelivery = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android applies a theme only to views inflated after setTheme, so the fast theme is set
		// before super.onCreate.
		isFast = getIntent().getBooleanExtra("isFast", false);
		if (isFast) {
			setTheme(R.style.rtfn_MerSetAndDiyThemeFast);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_activity_diy;
	}

	@Override
	protected void readIntentExtras() {
		if (getIntent() != null) {
			sm_seqMain = getIntent().getStringExtra(SM_SEQ_MAIN_KEY);
			// Defaults to true; false disables every add button, since each enable check is ANDed
			// with isDelivery.
			isDelivery = getIntent().getBooleanExtra("isDelivery", true);
			mCacheKey = getIntent().getStringExtra(CACHE_KEY_KEY);
		}
	}

	public String getCacheKey() {
		return mCacheKey;
	}

	@Override
	protected void initViews() {
		initNavigation();

		pager = (ViewPager) findViewById(R.id.pager);
		PromotionPagerAdapter adapter = new PromotionPagerAdapter(getSupportFragmentManager());
		adapter.setHandler(mHandler);
		pager.setAdapter(adapter);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		tabIndicator.setViewPager(pager);
		tabIndicator.setOnPageChangeListener(this);
		selectAllCheckBox = (CheckBox) findViewById(R.id.cb_all);
		totalPriceText = (TextView) findViewById(R.id.tv_price_total);
		discountPriceText = (TextView) findViewById(R.id.tv_price_discount);
		discountLabel = (TextView) findViewById(R.id.tv_dis);

		// The model is created here, after readIntentExtras has read mCacheKey, and is shared with
		// whichever bottom-bar fragment is added below.
		merDetailModel = new MerDetailModel();
		merDetailModel.setCacheKey(mCacheKey);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Only one of fastCartFragment and cartFragment is created; each later call branches on
		// isFast the same way to pick the non-null one.
		if (isFast) {
			fastCartFragment = new MerFastBottomBarFragment();
			fastCartFragment.setModel(merDetailModel, 2);
			fastCartFragment.setCityEnable(isDelivery);
			ft.add(R.id.fl_add_shopping_cart, fastCartFragment).commit();

		} else {
			cartFragment = new MerDetailBottomBarFragment();
			cartFragment.setData(merDetailModel, 2);
			cartFragment.setCityEnable(isDelivery);
			ft.add(R.id.fl_add_shopping_cart, cartFragment).commit();
		}
	}

	@Override
	protected void initListeners() {
		// The observer is registered before the load starts so the model's result reaches update.
		merDetailModel.addObserver(this);
		if (merDetailModel.asyncSelected(sm_seqMain)) {
			ProgressDialogUtils.showLoading(this);
		}
		if(!isFast){
			// Message counts are tracked only outside fast mode; onDestroy removes this observer
			// under the same condition.
			MessageCount.oneInstance().addObserver(this);
			MessageCount.oneInstance().asyncGetMessageCount();
		}
		// The result is set to OK up front, so the caller sees RESULT_OK whenever this screen
		// finishes.
		setResult(FragmentActivity.RESULT_OK);
	}

	private void initNavigation() {
		leftNavButton = findViewById(R.id.navBtnLeft);
		leftNavButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		rightNavButton = findViewById(R.id.navBtnRight);
		rightNavButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the menu: dismiss when showing, build it lazily on first use, otherwise
				// show the existing one.
				if (null != menuPopup && menuPopup.isShowing()) {
					menuPopup.dismiss();
				} else if (null == menuPopup) {
					createMenuPopup();
					showMenuPopup();
				} else {
					showMenuPopup();
				}
			}
		});
		messageCountOut = (TextView) findViewById(R.id.tv_mer_top_msg_count_out);
	}

	/**
	 * 创建导航下拉菜单
	 */
	private void createMenuPopup() {
		View popupView = LayoutInflater.from(this).inflate(R.layout.rtfn_layout_mer_comm, null);
		// The final true makes the popup focusable, so it takes key events while shown.
		menuPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		if (!isFast) {
			View go_message_center = popupView.findViewById(R.id.go_message_center);
			go_message_center.setVisibility(View.VISIBLE);
			go_message_center.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// When login is still needed, the request code routes the return through
					// onActivityResult, which opens the message center after a successful login.
					if (Utils.checkLoginForResult(activity, REQUEST_MESSAGE_CENTER)) {
						MessageCenterActivity.start(activity);
					}
					Utils.dismissPopup(menuPopup);
				}
			});
			messageCountText = (TextView) popupView.findViewById(R.id.tv_mer_top_msg_count);
			popupView.findViewById(R.id.view_go_message_center_line).setVisibility(View.VISIBLE);
			View go_footprint = popupView.findViewById(R.id.go_footprint);
			go_footprint.setVisibility(View.VISIBLE);
			go_footprint.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Utils.checkLoginForResult(activity, REQUEST_FOOTPRINT)) {
						startActivity(new Intent(DiyActivity.this, MerFootprintActivity.class));
					}
					Utils.dismissPopup(menuPopup);
				}
			});
			popupView.findViewById(R.id.view_go_search_line).setVisibility(View.VISIBLE);
		}
		popupView.findViewById(R.id.go_home).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiyActivity.this, MainActivity.class);
				intent.putExtra("flag", 2);
				startActivity(intent);
				Utils.dismissPopup(menuPopup);
			}
		});
		popupView.findViewById(R.id.go_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isFast) {
					SearchActivity.startFastSearch(DiyActivity.this);
				} else {
					startActivity(new Intent(DiyActivity.this, SearchActivity.class));
				}
				Utils.dismissPopup(menuPopup);
			}
		});
	}

	private void showMenuPopup() {
		if (null != menuPopup) {
			menuPopup.setFocusable(true);
			menuPopup.setOutsideTouchable(true);
			// A non-null background lets outside touches dismiss the popup on older platform
			// versions.
			menuPopup.setBackgroundDrawable(new BitmapDrawable());

			int[] location = new int[2];
			rightNavButton.getLocationOnScreen(location);
			// Places the popup below the button's vertical middle plus 12dp; e.g. a button at y=50
			// with height 96 on a density-3 screen gives 50 + 48 + 36 = 134.
			menuPopup.showAtLocation(rightNavButton, Gravity.NO_GRAVITY, location[0], location[1] + rightNavButton.getHeight() / 2 + JsonConverter.getInstance().dip2px(activity, 12.0F));
			// The popup badge exists only once the popup is built, so it is filled from the last
			// stored unreadCount.
			updateMessageBadge(unreadCount, messageCountText);
		}

	}


	/**
	 * Counts above 9 show "9+" on a wide background, 1 to 9 show the digit in a circle, and 0 or
	 * less hide the badge; nothing happens for a null view or in fast mode.
	 */
	public void updateMessageBadge(int unreadMsgCount, TextView messageTv) {
		if (messageTv != null && !isFast) {
			if (unreadMsgCount > 0) {
				messageTv.setVisibility(View.VISIBLE);
				if (unreadMsgCount > 9) {
					messageTv.setText("9+");
					messageTv.setBackgroundResource(R.drawable.rtfn_mer_num_bg_wide_msg);
				} else {
					messageTv.setText(String.valueOf(unreadMsgCount));
					messageTv.setBackgroundResource(R.drawable.rtfn_mer_num_bg_circle);
				}
			} else {
				messageTv.setVisibility(View.GONE);
			}
		}
	}

	private void bindMerchandise(Merchandise merchandise) {
		if (merchandise != null) {
			merchandise.setCurrOP(2);
			if (isFast) {
				fastCartFragment.bindMerchandise(sm_seqMain, null );
			} else {
				cartFragment.showMerchandise(sm_seqMain, null );
			}
			// Only the first promotion of this list is used; when the list is empty the pager
			// stays empty and the select-all box gets no listener.
			ArrayList<Promotion> promotions = merchandise.getCampList(6);
			if (promotions.size() > 0) {
				ArrayList<PromotionDetail> promotionDetails = promotions.get(0).getCampCombList();
				PromotionPagerAdapter adapter = (PromotionPagerAdapter) pager.getAdapter();
				adapter.setPromotionsWithA(promotionDetails, merchandise.isMall(), sm_seqMain, this);

				// Tab titles are refreshed only when there is more than one package.
				if (promotionDetails.size() > 1) {
				// 刷新标题分页
					tabIndicator.notifyDataSetChanged();
				}

				// 设置第一个套餐为当前套餐
				PromotionDetail promotionDetail = promotionDetails.get(0);
				// selectPromotionDetail(0) then sets the same detail again, selects its first item
				// and fills the prices.
				promotions.get(0).setCurrDetail(promotionDetail);
				selectPromotionDetail(0);
				if (isFast) {
					// This initial state uses only canCell and isDelivery; the quantity limit is
					// added in onDetailChanged and onPageSelected.
					fastCartFragment.setAddEnabled(promotionDetail.canCell(merchandise.getProductDetail().getSaleType()) && isDelivery);
					fastCartFragment.setSpecSelected(promotionDetail.needSpec());
				} else {
					cartFragment.setAddCartEnabled(promotionDetail.canCell(merchandise.getProductDetail().getSaleType()) && isDelivery);
					cartFragment.setSpecSelectEnable(promotionDetail.needSpec());
				}

				// The listener re-reads the current detail from the model instead of using the
				// variables captured here, so it acts on whichever package is current after
				// swiping.
				selectAllCheckBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Merchandise merchandise = merDetailModel.getMerchandise();
						Promotion promotion = merchandise.getCampList(6).get(0);
						PromotionDetail promotionDetail = promotion.getCurrDetail();
						// isChecked already holds the state after the click, so every item takes
						// the box's new state.
						promotionDetail.select(selectAllCheckBox.isChecked());
						refreshPrices(promotionDetail, merchandise.isMall());
						if (isFast) {
							fastCartFragment.setAddEnabled(promotionDetail.canCell(merchandise.getProductDetail().getSaleType()) && isDelivery);
							fastCartFragment.setSpecSelected(promotionDetail.needSpec());
						} else {
							cartFragment.setAddCartEnabled(promotionDetail.canCell(merchandise.getProductDetail().getSaleType()) && isDelivery);
							cartFragment.setSpecSelectEnable(promotionDetail.needSpec());
						}
					}
				});
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Runs for every observable, so a MessageCount update also closes any loading dialog.
		ProgressDialogUtils.fadeOut();
		if (observable == merDetailModel) {
			if (merDetailModel.getErrorCode() != 0) {
				ToastUtils.showLongToast(merDetailModel.getErrorDesc());
				finish();
			} else {
				bindMerchandise(merDetailModel.getMerchandise());
			}
		}
		if (observable instanceof MessageCount) {
			// The badge total is chat unread plus message-center count; e.g. 3 + 8 = 11 shows
			// "9+".
			int count = MoumouManager.getInstance().getUnreadCount()
					+ ((MessageCount) observable).getMessageCount();
			unreadCount = count;
			updateMessageBadge(count, messageCountOut);
		}
	}

	/**
	 * Makes the detail at index current on the promotion, forces the first item of its merchandise
	 * list selected and refreshes the prices.
	 */
	private void selectPromotionDetail(int index) {
		Merchandise merchandise = merDetailModel.getMerchandise();
		ArrayList<Promotion> promotions = merchandise.getCampList(6);
		ArrayList<PromotionDetail> promotionDetails = promotions.get(0).getCampCombList();
		PromotionDetail promotionDetail = promotionDetails.get(index);
		Promotion promotion = promotions.get(0);
		promotion.setCurrDetail(promotionDetail);
		ArrayList<MerchandiseItem> merchandises = promotionDetail.getMerchandiseList();
		merchandises.get(0).select(true);
		refreshPrices(promotionDetail, merchandise.isMall());
	}

	private void refreshPrices(PromotionDetail promotionDetail, boolean isMall) {
		// The select-all box mirrors whether every item in the current package is selected.
		selectAllCheckBox.setChecked(promotionDetail.isAllSelected());
		totalPriceText.setText(promotionDetail.getPriceTotal(mContext, isMall));
		String discountPrice = promotionDetail.getPriceDiscount(isMall);
		// A discount of zero or less hides both the amount and its label; INVISIBLE keeps their
		// layout space so the bar does not shift.
		if (Double.valueOf(Double.parseDouble(discountPrice)) <= 0) {
			discountPriceText.setVisibility(View.INVISIBLE);
			discountLabel.setVisibility(View.INVISIBLE);
		} else {
			discountPriceText.setText(Utils.formatCurrency(discountPrice, true, true));
			discountPriceText.setVisibility(View.VISIBLE);
			discountLabel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDetailChanged(PromotionDetail promotionDetail) {
		Merchandise merchandise = merDetailModel.getMerchandise();
		int qtyMax = promotionDetail.getBuyQtyMax(merchandise.isMall());
		boolean cell = promotionDetail.canCell(merchandise.getProductDetail().getSaleType());
		// A maximum buy quantity of 0 or less disables adding even when canCell is true, e.g.
		// qtyMax 0 gives cell false.
		if (qtyMax <= 0) {
			cell = false;
		}
		if (isFast) {
			fastCartFragment.setAddEnabled(cell && isDelivery);
			fastCartFragment.setSpecSelected(promotionDetail.needSpec());
		} else {
			cartFragment.setAddCartEnabled(cell && isDelivery);
			cartFragment.setSpecSelectEnable(promotionDetail.needSpec());
		}
		refreshPrices(promotionDetail, merchandise.isMall());
	}


	@Override
	public void onPageScrolled(int i, float v, int j) {

	}

	@Override
	public void onPageSelected(int position) {
		Merchandise merchandise = merDetailModel.getMerchandise();
		ArrayList<Promotion> promotions = merchandise.getCampList(6);
		ArrayList<PromotionDetail> promotionDetails = promotions.get(0).getCampCombList();
		PromotionDetail promotionDetail = promotionDetails.get(position);
		// Same enable rule as onDetailChanged: sellable and a positive maximum quantity, ANDed
		// with isDelivery below.
		boolean cell = promotionDetail.canCell(merchandise.getProductDetail().getSaleType()) && promotionDetail.getBuyQtyMax(merchandise.isMall()) > 0;
		if (isFast) {
			fastCartFragment.setAddEnabled(cell && isDelivery);
			fastCartFragment.setSpecSelected(promotionDetail.needSpec());
		} else {
			cartFragment.setAddCartEnabled(cell && isDelivery);
			cartFragment.setSpecSelectEnable(promotionDetail.needSpec());
		}
		selectPromotionDetail(position);
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	protected void onDestroy() {
		merDetailModel.deleteObserverAndCancel(this, this);
		// Pending quantity updates are dropped so the handler does not touch views after the
		// activity is gone.
		mHandler.removeMessages(MSG_UPDATE_PROMOTION);
		if(!isFast) {
			MessageCount.oneInstance().deleteObserver(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The merchandise can still be null before the first load; the operation mode is reapplied
		// on every resume and the cart counts are refreshed.
		Merchandise merchandise = merDetailModel.getMerchandise(sm_seqMain);
		if (merchandise != null) {
			merchandise.setCurrOP(2);
		}
		if (isFast) {
			if (fastCartFragment != null) {
				fastCartFragment.refreshCartInfo();
			}
		} else if (cartFragment != null) {
			cartFragment.refreshShopcartCount();
		}

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both cases reopen the screen whose login check failed in the menu, but only when the
		// result is OK and the account is now logged in.
		switch (requestCode) {
			case REQUEST_FOOTPRINT: // 足迹
				if (resultCode == Activity.RESULT_OK && FNApplication.getInstance().getAccountInfo().isLogin()) {
					startActivity(new Intent(this, MerFootprintActivity.class));
				}
				break;
			case REQUEST_MESSAGE_CENTER:
				if (resultCode == Activity.RESULT_OK && FNApplication.getInstance().getAccountInfo().isLogin()) {
					MessageCenterActivity.start(activity);
				}
				break;
		}
	}

	@Override
	public LoadingController.Callback getLoadingState() {
		// Show and hide do nothing; only retry acts, by calling showDefaultContent.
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
	protected void onRestart() {
		super.onRestart();
		if (!isFast) {
			// Re-fetches the message count when the user comes back to this screen.
			MessageCount.oneInstance().asyncGetMessageCount();
		}
	}

	@Override
	public boolean onInitEventBus() {
		return true;
	}

	@Override
	public void onEventMainThread(Message2 message) {
		// Only what == 2 messages are handled, and fast mode ignores them because it has no
		// badges.
		if (message.what == 2) {
			// 消息中心
			if (isFast) {
				return;
			}
			if ("MSG_CENTER_REFRESH_MSG_COUNT"
					.equals(message.action)) {
				MessageCount.oneInstance().asyncGetMessageCount();
			}
			if ("MSG_CENTER_CLEAR_MSG_COUNT"
					.equals(message.action)) {
				// After a clear, only the chat unread count remains, and both the navigation and
				// popup badges are set to it.
				unreadCount = MoumouManager.getInstance().getUnreadCount();
				updateMessageBadge(unreadCount, messageCountOut);
				updateMessageBadge(unreadCount, messageCountText);
			}
		}
	}
}
