/*
 * Drives the fast-delivery bottom bar of a product page: a home link, a cart link with an
 * item-count badge, and one action button whose label, colour, background and click behaviour
 * follow the bound product's sale type. The host must call setModel before bindMerchandise,
 * because binding looks the product up in that MerDetailModel. The shared MerFastCartModel
 * singleton is observed from initListeners until onDestroy, and update redraws the badge from its
 * cart info whenever it notifies. A click on the action button opens the specification picker,
 * goes to voucher confirmation, adds to the cart through a dialog, opens an arrival notice or
 * shakes the button, chosen by the flags that updateButtonBackground and the host setters leave
 * behind.
 */
package com.calmebex.market.detail.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.detail.activity.ArrivalNoticeActivity;
import com.calmebex.market.detail.activity.DiyActivity;
import com.calmebex.market.detail.activity.OperatorConfirmPhoneActivity;
import com.calmebex.market.detail.activity.SetActivity;
import com.calmebex.market.detail.activity.SpecificationActivity;
import com.calmebex.market.detail.bean.detail.BottomCartInfo;
import com.calmebex.market.detail.bean.detail.ChildComb;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.detail.common.AddShopHelper;
import com.calmebex.market.detail.model.MerDetailModel;
import com.calmebex.market.detail.model.MerFastCartModel;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.shopcart.activity.CartActivity;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 快速购买购物车界面
 *
 */
public class MerFastBottomBarFragment extends BaseFragment implements View.OnClickListener, Observer {

	/**
	 * Source values select how getCacheKey builds its key; with SOURCE_SET or SOURCE_DIY the host
	 * activity must be a SetActivity or DiyActivity, or the cast in getCacheKey throws
	 * ClassCastException.
	 */
	public static final int SOURCE_MERDETAIL= 0; //商品详情页
	public static final int SOURCE_SET = 1;//套装
	public static final int SOURCE_DIY = 2;//DIY套装

	@ViewInject(R.id.tv_mer_fast_bottom_house)
	private TextView bottomHouseText;

	@ViewInject(R.id.rl_mer_fast_bottom_cart)
	private RelativeLayout bottomCartLayout;

	@ViewInject(R.id.tv_mer_fast_bottom_cart)
	private TextView bottomCartText;

	@ViewInject(R.id.tv_mer_fast_bottom_num)
	private TextView bottomNumText;

	@ViewInject(R.id.tv_mer_fast_bottom_add_cart)
	private TextView bottomAddCartText;

	private MerDetailModel merDetailModel;
	private Merchandise merchandise;

	/**
	 * 当前绑定的商品
	 */
	private Merchandise currentMerchandise;

	/**
	 * A process-wide singleton, so cart counts fetched by any observer of this model also reach
	 * this bar.
	 */
	private MerFastCartModel fastCartModel = MerFastCartModel.getInstance();
	private int cacheSource = SOURCE_MERDETAIL;// 默认为商品详情页使用

	private AddShopHelper addShopHelper;

	/**
	 * specSelected, addEnabled and cityEnable together gate the add path; noticeEnabled is
	 * consulted only when that gate fails. updateButtonBackground overwrites addEnabled and
	 * noticeEnabled for every sale type it lists, so a setAddEnabled call made before a bind or
	 * update is lost.
	 */
	private boolean specSelected = true;    // 是否选择规格标记
	private boolean addEnabled = true;
	private boolean cityEnable = true;
	private boolean noticeEnabled = false;  // 是否是可到货通知

	private boolean fromScoreCenter = false;

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_fragment_mer_fast_bottom_bar;
	}

	@Override
	protected void initData() {
		// A "score_center" extra equal to "1" marks entry from the score centre; the flag is
		// passed on to the cart dialog in addToCart.
		Intent data = getActivity().getIntent();
		if (data != null) {
			String userImei = data.getStringExtra("score_center");
			fromScoreCenter = TextUtils.equals("1", userImei);
		}
	}

	@Override
	protected void bindViews(View v) {
		bottomHouseText.setOnClickListener(this);
		bottomCartText.setOnClickListener(this);
	}

	@Override
	protected void initListeners() {

		addShopHelper = new AddShopHelper(getActivity());
		// The observer is registered before the first asyncCartInfo call so that the first
		// notification from the model reaches update.
		fastCartModel.addObserver(this);
		fastCartModel.asyncCartInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		fastCartModel.asyncCartInfo();
	}

	@Override
	public void onDestroy() {
		addShopHelper.removeObserver();
		fastCartModel.deleteObserver(this);
		super.onDestroy();
	}

	public void setModel(MerDetailModel merDetailModel,int from) {
		this.merDetailModel = merDetailModel;
		this.cacheSource = from;
	}

	public void bindMerchandise(final String seq,final String  fromType) {
		// The seq must exist in the model. If the found product's detail names a spec sequence
		// that the model also holds, that product is bound instead; for example seq "A" whose
		// sm_seqSpec is "B" binds product "B" when the model has "B".
		Merchandise merchandiseTemp = merDetailModel.getMerchandise(seq);
		//若存在规格对应的商品，则使用该商品
		Merchandise cheapMer = merDetailModel.getMerchandise(merchandiseTemp.getProductDetail().getSm_seqSpec());
		if (cheapMer!=null){
			merchandiseTemp = cheapMer;
		}
		this.merchandise = merchandiseTemp;
		// merchandise and currentMerchandise are only ever assigned together, here and in
		// updateMerchandise, so they always hold the same object.
		currentMerchandise = merchandise;
		final MerchandiseDetail detail = merchandise.getProductDetail();
		bottomAddCartText.setText(detail.getSaleTypeName());
		updateTextColor(detail.getSaleType());
		updateButtonBackground(detail.getSaleType()); // 按钮背景色
		// Each bind installs a new listener that captures this call's seq and fromType;
		// updateMerchandise keeps the old listener, which still reads the updated
		// currentMerchandise.
		bottomAddCartText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The click is tracked only when the bar sits on the plain product detail page.
				if (cacheSource == SOURCE_MERDETAIL) {
					Track track = new Track(1);
					Map<String, String> params = new HashMap<>();
					params.put("", "1");
					track.setTrack_type("2").setPage_id("140").setPage_col("").setRemarks(params).setCol_pos_content(currentMerchandise.getProductDetail().getSm_seq());
					TrackUtils.onTrack(track);
				}

				// isEnable runs first, so its spec tip toast appears even though specSelected is
				// tested again here; any failure falls through to the notice-or-shake branch.
				if (isEnable() && specSelected) {

					// 添加到购物车
					if (currentMerchandise.needSpec() || currentMerchandise.needContract()) {// 需要选择规格
						FragmentActivity activity = getActivity();
						Intent intent = new Intent(activity, SpecificationActivity.class);
						intent.putExtra("sm_seqMain", currentMerchandise.getProductDetail().getSm_seq());
						intent.putExtra("saleType", currentMerchandise.getProductDetail().getSaleType());
						intent.putExtra("cityEnable", cityEnable);
						intent.putExtra("isFast", true);
						intent.putExtra("cacheKey", getCacheKey());
						// Item types 2, 4, 5 and 6 start the picker with request code 162 and type
						// 3 with 163; any other type starts nothing.
						switch (currentMerchandise.getItType()) {
							case 2:
							case 4:
							case 5:
							case 6:
								SpecificationActivity.startForResult(activity, intent, 162);
								break;
							case 3:
								SpecificationActivity.startForResult(activity, intent, 163);
								break;
						}
					}
					else {
						// 抵扣券商品直接跳转确认
						if(currentMerchandise.getProductDetail().getSaleType()==12){
							MerchandiseDetail merchandiseDetail = currentMerchandise.getProductDetail();
							if(merchandiseDetail!=null){
								boolean isMallSelected = currentMerchandise.isMall();
								int isMall = isMallSelected?1:0;
								ChildComb childComb = new ChildComb();
								childComb.setColor(merchandiseDetail.getColor());
								childComb.setIt_mprice(merchandiseDetail.getIt_mprice());
								childComb.setIt_name(merchandiseDetail.getItname());
								childComb.setIt_saleqty(merchandiseDetail.getIt_saleqty());
								childComb.setIt_size(merchandiseDetail.getIt_size());
								childComb.setItno(merchandiseDetail.getItno());
								childComb.setKind(merchandiseDetail.getKind());
								childComb.setSm_seq(merchandiseDetail.getSm_seq());
								childComb.setSm_price(merchandiseDetail.getSm_price());
								ChildComb childCombParent = currentMerchandise.getChildComb();
								if (Utils.checkLoginForResult(getActivity(), 165)) {

									OperatorConfirmPhoneActivity.start(getActivity(), 1, "28", isMall, childComb, childCombParent);
								}
							}
						}else if (!merchandise.checkGiftSelect(mHandler)) {
							if (addShopHelper.isNeedPrepare(merchandise)) {
								// When preparation is needed, the add runs from the helper's
								// callback instead of right away.
								addShopHelper.addCartPrepare(merchandise, new AddShopHelper.OnAddShopListener() {
									@Override
									public void goAddShop(boolean ready) {
										addToCart(currentMerchandise, currentMerchandise.getProductDetail(), seq,fromType);
									}
								});
							} else {
								addToCart(currentMerchandise, currentMerchandise.getProductDetail(), seq,fromType);
							}
						}
					}
				} else {
					// The arrival-notice path needs both noticeEnabled and cityEnable; otherwise
					// the button only shakes.
					if (noticeEnabled && cityEnable) {
						// 登陆后通知到货
						if (currentMerchandise.needSpec()) {
							FragmentActivity activity = getActivity();
							Intent intent = new Intent(activity, SpecificationActivity.class);
							intent.putExtra("sm_seqMain", currentMerchandise.getProductDetail().getSm_seq());
							intent.putExtra("saleType", currentMerchandise.getProductDetail().getSaleType());
							intent.putExtra("cityEnable", cityEnable);
							intent.putExtra("isFast", true);
							intent.putExtra("cacheKey", getCacheKey());
							switch (currentMerchandise.getItType()) {
								case 2:
								case 4:
								case 5:
								case 6:
									SpecificationActivity.startForResult(activity, intent, 162);
									break;
								case 3:
									SpecificationActivity.startForResult(activity, intent, 163);
									break;
							}
						} else {
							// After the login check with request code 167 passes, the notice
							// screen is started with request code 168.
							if (Utils.checkLoginForResult(getActivity(), 167)) {
								String it_pic = merchandise.getProductDetail().getIt_pic();
								String itname = merchandise.getProductDetail().getItname();
								String priceForNotice = merchandise.getProductDetail().getPriceForNotice();
								String colorSizeForNotice = merchandise.getProductDetail().getColorSizeForNotice();
								String sm_seq = merchandise.getProductDetail().getSm_seq();
								String share_url = merchandise.getShare_url();
								String sm_price = merchandise.getProductDetail().getSm_price();
								int itType = merchandise.getItType();
								ArrivalNoticeActivity.start(getActivity(), it_pic, itname, priceForNotice, colorSizeForNotice, sm_seq, share_url, sm_price, itType, 168);
							}
						}
					} else {
						shakeAddButton();
					}
				}
			}
		});
	}

	/**
	 * 按钮点击无效，抖动提示
	 */
	private void shakeAddButton(){

		if(bottomAddCartText!=null){
			// Keyframes swing 50, -50, 30 and -30 pixels and end at 0, so the button returns to
			// its place after 600 ms.
			ObjectAnimator shake1 = ObjectAnimator.ofFloat(bottomAddCartText, "translationX", 0,50,-50,30,-30,0);
			shake1.setDuration(600);
			shake1.setInterpolator(new DecelerateInterpolator());
			shake1.start();
		}

	}

	/**
	 * 将价格和规格加入到购物车
	 * @param detail
	 */
	private void addToCart(final Merchandise merchandise,final MerchandiseDetail detail,final String seq,String fromType){
		// The dialog is opened with the same cache key and fast flag as the spec picker.
		// onProgress stores the chosen quantity in the detail, onSuccess refetches the cart so the
		// badge updates, and errors leave the bar as it was.
		ShopcartDialog dialog = ShopcartDialog.newInstanceWithOptions(2, seq, "",fromScoreCenter,false);
		if (dialog != null) {
			dialog.setCacheKey(getCacheKey());
			dialog.setFromType(fromType);
			dialog.setFast(true);
			dialog.showWithListener(getActivity().getSupportFragmentManager(), new DefaultCartCallback() {
				@Override
				public void onProgress(int type) {
					detail.setBuyQty(type);
				}

				@Override
				public void onSuccess(boolean isClose) {
					fastCartModel.asyncCartInfo();
				}

				@Override
				public void onError(int errno, String errmsg) {}
			});
		}
	}

	/**
	 * 刷新界面绑定的MERCHANDISE对象
	 *
	 * @param merchandise
	 */
	public void updateMerchandise(Merchandise merchandise) {
		// A null argument leaves everything as it was; otherwise label, text colour and background
		// are redrawn as in bindMerchandise.
		final MerchandiseDetail detail;
		if (merchandise != null) {
			this.merchandise = merchandise;
			currentMerchandise = merchandise;
			detail = merchandise.getProductDetail();
			bottomAddCartText.setText(detail.getSaleTypeName());
			updateTextColor(detail.getSaleType());// 文字颜色
			updateButtonBackground(detail.getSaleType()); // 按钮背景色
		}
	}

	/**
	 * 设置"加入购物车"按钮是否可用
	 */
	public void setAddEnabled(boolean enabled) {
		this.addEnabled = enabled;
	}

	/**
	 * 设置是否选中了规格
	 * @param selected
	 */
	public void setSpecSelected(boolean selected) {
		this.specSelected = selected;
	}

	public void refreshCartInfo() {
		fastCartModel.asyncCartInfo();
	}

	/**
	 * 设置是否可配送
	 *
	 * @param canSend
	 */
	public void setEnable(boolean canSend) {
		// This and setCityEnable both write only the flag; the background shown keeps its old
		// state until the next updateButtonBackground call.
		this.cityEnable = canSend;
	}

	/**
	 * 设置"加入购物车"按钮背景色
	 *
	 * @param saleType
	 */
	public void updateButtonBackground(int saleType) {
		// Sale types 0 to 3, 9 and 12 enable adding, and their background depends on cityEnable at
		// call time; 4 to 8, 10, 11 and 15 disable both adding and notice, with 8 using the
		// sold-out drawable. Any other type, for example 13, keeps the previous flags and
		// background.
		switch (saleType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 9:
			case 12: //抵扣券
				addEnabled = true;
				noticeEnabled = false;
				if (cityEnable) {
					bottomAddCartText.setBackgroundDrawable(getResources().getDrawable(R.drawable.rtfn_detail_bottom_add_shopcart_btn_bg_fast));
				} else {
					bottomAddCartText.setBackgroundDrawable(getResources().getDrawable(R.drawable.rtfn_detail_bottom_add_shopcart_unable_btn_bg));
				}
				break;

			case 4:
				addEnabled = false;
				noticeEnabled = false;
				bottomAddCartText.setBackgroundDrawable(getResources().getDrawable(R.drawable.rtfn_detail_bottom_add_shopcart_unable_btn_bg));
				break;

			case 5:
			case 6:
			case 7:
			case 10:
			case 11:
				addEnabled = false;
				noticeEnabled = false;
				bottomAddCartText.setBackgroundDrawable(getResources().getDrawable(R.drawable.rtfn_detail_bottom_add_shopcart_unable_btn_bg));
				break;

			case 8:
				addEnabled = false;
				noticeEnabled = false;
				bottomAddCartText.setBackgroundDrawable(getResources().getDrawable(R.drawable.rtfn_detail_bottom_add_shopcart_sold_out));
				break;


			case 15:
				addEnabled = false;
				noticeEnabled = false;
				bottomAddCartText.setBackgroundDrawable(getResources().getDrawable(R.drawable.rtfn_detail_bottom_add_shopcart_unable_btn_bg));
				break;
			default:
				break;
		}
	}

	/**
	 * 设置是否可配送
	 *
	 * @param enable          true可配送；false不可配送
	 */
	public void setCityEnable(boolean enable) {
		this.cityEnable = enable;
	}

	//点击"加入购物车"按钮时是否可用
	private boolean isEnable() {

		// This only shows a toast; the returned value does not depend on specSelected.
		if (!specSelected) {// 特殊商品需要选择规格
			ToastUtils.showShortToastRes(R.string.rtfn_mer_increase_specification_select_tip);
		}

		return cityEnable && addEnabled;
	}

	/**
	 * 设置文字的颜色
	 *
	 * @param saleType
	 */
	private void updateTextColor(int saleType) {
		// Sale type 8 matches the sold-out background chosen in updateButtonBackground; every
		// other type uses white text.
		if (saleType == 8) {
			bottomAddCartText.setTextColor(Color.parseColor(""));
		} else {
			bottomAddCartText.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onClick(View v) {
		// Both links log the same tracking event with the bound product's sm_seq, so
		// bindMerchandise must have run before either is clicked.
		switch (v.getId()) {

			case R.id.tv_mer_fast_bottom_house:
				MainFastMatchActivity.launchHome(getActivity());
				Track track = new Track(1);
				Map<String, String> params = new HashMap<>();
				params.put("", "1");
				track.setTrack_type("2").setPage_id("140").setPage_col("").setRemarks(params).setCol_pos_content(merchandise.getProductDetail().getSm_seq());
				TrackUtils.onTrack(track);
				break;

			case R.id.tv_mer_fast_bottom_cart:
				CartActivity.startFastDeliveryCart(getActivity());
				Track track2 = new Track(1);
				Map<String, String> params2 = new HashMap<>();
				params2.put("", "1");
				track2.setTrack_type("2").setPage_id("140").setPage_col("").setRemarks(params2).setCol_pos_content(merchandise.getProductDetail().getSm_seq());
				TrackUtils.onTrack(track2);
				break;

		}

	}

	@Override
	public void update(Observable o, Object arg) {

		// The cart info is read from the model, not from arg.
		if (o instanceof MerFastCartModel) {
			updateCartInfo(fastCartModel.getCartInfo());

		}

	}

	/**
	 * 更新底部购物车个数
	 *
	 * @param model
	 */
	private void updateCartInfo(BottomCartInfo model) {
		if (model != null) {
			int count = model.getTotal_items();
			updateCartCount(count);
		}

	}

	/**
	 * 根据数量设置消息小红点，
	 *
	 * @param itemCount 购物车商品数量
	 */
	private void updateCartCount(int itemCount) {
		// Counts 1 to 99 show the number on a circle; above 99, for example 120, the text is
		// cleared and a wide background is used; 0 or less hides the badge. The pop animation runs
		// on every positive refresh, including unchanged counts after onResume.
		if (itemCount > 0) {
			bottomNumText.setVisibility(View.VISIBLE);
			String strNum;
			if (itemCount > 99) {
				strNum = "";// 底图显示白点
				bottomNumText.setBackgroundResource(R.drawable.rtfn_mer_num_bg_wide_fast);
			} else {
				strNum = String.valueOf(itemCount);
				bottomNumText.setBackgroundResource(R.drawable.rtfn_mer_num_bg_circle_fast);
			}
			bottomNumText.setText(strNum);

			// 更新动画
			animateCartCount();
		} else {
			bottomNumText.setVisibility(View.GONE);
		}
	}

	/**
	 * 购物车数量增加动画
	 */
	private void animateCartCount() {
		// Scale overshoots from 0 to 1.2 before settling at 1, while the badge slides in from 20
		// pixels left and 20 pixels down.
		PropertyValuesHolder nScaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.2f, 1f);
		PropertyValuesHolder nScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.2f, 1f);
		PropertyValuesHolder nTransX = PropertyValuesHolder.ofFloat("translationX", -20, 0f);
		PropertyValuesHolder nTransY = PropertyValuesHolder.ofFloat("translationY", 20, 0f);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(bottomNumText, nScaleX, nScaleY, nTransX, nTransY);
		animator.setDuration(600);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}

	/**
	 * 返回缓存的key值
	 */
	private String getCacheKey() {
		FragmentActivity activity = getActivity();
		String key;
		// The key links the spec picker and the cart dialog to one cache entry: the activity's
		// string form on the detail page, or the set or DIY activity's own key.
		switch (cacheSource) {
			case SOURCE_MERDETAIL:
				key = activity.toString();
				break;
			case SOURCE_SET:
				key = ((SetActivity) activity).getCacheKey();
				break;
			case SOURCE_DIY:
				key = ((DiyActivity) activity).getCacheKey();
				break;
			default:
				key = activity.toString();
				break;

		}
		return key;

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 513 is handled; all other codes are ignored.
			switch (msg.what) {
				case 513:// 有赠品未选择
					ToastUtils.showLongToast(getResources().getString(R.string.rtfn_mer_gift_select_tip));
					break;
			}
		}
	};

	/** Hides the bar: MerDetailFragment calls it when the product cannot be shown. */
	public void dismiss() {
		// A fragment not attached to a manager is left as it is.
		if (getFragmentManager() != null) {
			getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
		}
	}
}
