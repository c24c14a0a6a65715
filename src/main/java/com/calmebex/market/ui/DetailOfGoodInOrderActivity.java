/*
 * Lists the goods in each package of an order, using a serialized list of DsList packages read
 * from the intent. refreshPackages builds one package view per DsList. buildPackageView adds the
 * title and hides the delivery and count sections, then fillGoodsList adds a row per main item
 * together with its fixed and free collocations and its suggested, combo, gift and accessory
 * goods. The TYPE_SIMPLE detail type also hides the bottom gap and the call row. One image loader
 * is created in onCreate, shared by every row and released in onDestroy, and creation, resume and
 * pause are tracked as event 43.
 */
package com.calmebex.market.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.activity.CalmebexActivityWithBack;
import com.calmebex.market.unused.helper.ImageUrlHelper;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.view.PackageTitleView;
import com.wellavia.util.InputValidator;
import com.calmebex.market.common.bean.newbean.ActivityData;
import com.wellavia.datamodel.valuebean.bean.DsList;
import com.wellavia.datamodel.valuebean.bean.MerchandiseDetail;
import com.wellavia.datamodel.valuebean.bean.MerchandiseMain;
import com.wellavia.datamodel.valuebean.bean.ShipDetail;
import com.wellavia.datamodel.valuebean.bean.ShopcartItem;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看商品详情页面
 * 
 */
public class DetailOfGoodInOrderActivity extends CalmebexActivityWithBack {	
	/**
	 * Passed as the key when the image loader is created.
	 */
	private static final String TAG = DetailOfGoodInOrderActivity.class.getName();
	
	/**
	 * Values for EXTRA_ORDER_DETAIL_TYPE; a missing extra means TYPE_NORMAL.
	 */
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_SIMPLE = 2;

	private int detailType;
	private LayoutInflater inflater;
	private BitmapUtils imageLoader;

	private String orderId;
	/**
	 * May be null, in which case no packages are shown.
	 */
	private ArrayList<DsList> packageList;

	private LinearLayout packageContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The inflater and image loader must exist before refreshPackages, which uses both.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.activity_detail_of_good_in_order);
		imageLoader = Utils.createBitmapUtils(this, TAG);
		
		detailType = this.getIntent().getIntExtra("EXTRA_ORDER_DETAIL_TYPE", TYPE_NORMAL);
		orderId = this.getIntent().getStringExtra("EXTRA_ORDER_ID");
		// Unchecked cast from the serialized extra; the list is only read.
		packageList = (ArrayList<DsList>) this.getIntent().getExtras().getSerializable("EXTRA_PACKAGE_LIST");
		ViewSetupUtils.setup((LinearLayout) findViewById(R.id.rootLL), this);
		packageContainer = (LinearLayout) findViewById(R.id.llDetailsContainer);

        setTitle(R.string.detail_of_good_order_title);
		
		// Runs after packageContainer is found, since it clears and fills that container.
		refreshPackages();

        TrackObject trackObject = new TrackObject();
        trackObject.setEventID("43");

        TrackUtils.trackOnCreate(trackObject);
	}

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("43");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("43");
    }

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy and set to null, so no row can use it after this.
		Utils.releaseBitmapUtils(imageLoader);
		imageLoader = null;
		super.onDestroy();
	}

	/**
	 * Opens ReturnDetailActivity for this order, passing the activity's orderId as EXTRA_ORDER_ID.
	 */
	class ReturnClickListener implements View.OnClickListener {
		
		private String pick_seq;
		public ReturnClickListener(String pick_seq) {
			this.pick_seq = pick_seq;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ReturnDetailActivity.class);
			intent.putExtra("EXTRA_ORDER_ID", orderId);
			startActivity(intent);
		}
	}

	class CallClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			DetailOfGoodInOrderActivity.this.startActivity(new Intent(
					Intent.ACTION_DIAL, Uri
							.parse("tel:4000000000")));
		}

	}

	private void refreshPackages() {
		// Clearing first means a second call does not add the packages twice.
		this.packageContainer.removeAllViews();
		for (int i = 0; packageList != null && i < packageList.size(); i++) {
			DsList dsList = packageList.get(i);
			// With EXTRA_PACKAGE_NO set, every package shows that number; without it, packages are
			// numbered from 1, so three packages show 1, 2, 3.
			int n = getIntent().getIntExtra("EXTRA_PACKAGE_NO", i + 1);
			this.packageContainer.addView(buildPackageView(n, dsList));
		}
		// The simple type removes the bottom gap and the call row from the page layout.
		if (detailType== TYPE_SIMPLE) {
			findViewById(R.id.bottom_gap).setVisibility(View.GONE);
			findViewById(R.id.layout_call).setVisibility(View.GONE);
		}
	}

	/**
	 * 该包裹中的具体商品
	 * 
	 * @param packageNo
	 *            包裹号
	 * @param dsList
	 *            包裹明细
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private View buildPackageView(int packageNo, DsList dsList) {
		// Inflated against the container for its layout params but not attached; refreshPackages
		// adds it.
		View packageView = inflater.inflate(R.layout.order_detail_package, packageContainer, false);
		PackageTitleView titleView = (PackageTitleView) packageView.findViewById(R.id.pkg_title);
		titleView.setPackageNo(packageNo);
		// The package title shows the freight name next to the number.
		titleView.setContent(dsList.getFreight_name());

		LinearLayout progressPages = (LinearLayout) packageView.findViewById(R.id.delivery_progress_layout);
        progressPages.setOrientation(LinearLayout.VERTICAL);

        fillGoodsList(progressPages, dsList);

        // Only the goods list stays visible; the delivery info and item count sections are hidden.
        packageView.findViewById(R.id.delivery_info_layout).setVisibility(View.GONE);
        View layoutCount = packageView.findViewById(R.id.mer_num_layout);
        layoutCount.setVisibility(View.GONE);
		return packageView;
	}

	/**
	 * True only for a package with exactly one item whose main goods has is_pre_ord equal to 1;
	 * two items, or a missing main, give false.
	 */
	private boolean isPreOrder(DsList lpDsList) {
		return lpDsList != null 
				&& lpDsList.getmList() != null 
				&& lpDsList.getmList().size() == 1 
				&& lpDsList.getmList().get(0).getMain() != null 
				&& lpDsList.getmList().get(0).getMain().getIs_pre_ord() == 1;
		
	}

	/**
	 * 该包裹中的具体商品列表
	 * 
	 * @param linearLayout
	 * @param shopcartlist
	 */
	private void fillGoodsList(LinearLayout linearLayout, DsList shopcartlist) {
		// With no package or no item list, the layout is left unchanged.
		if (shopcartlist != null && shopcartlist.getmList()!=null) {
			linearLayout.removeAllViews();
			ArrayList<ShopcartItem> goodsList=shopcartlist.getmList();
			for (int i = 0; i < goodsList.size(); i++) {
				LinearLayout goodLayout = (LinearLayout) inflater.inflate(
						R.layout.detail_good_item, linearLayout, false);
				
				ArrayList<MerchandiseDetail> suggested = goodsList.get(i).getSuggested();
				ArrayList<MerchandiseDetail> productCombo = goodsList.get(i).getProductCombo();
				ArrayList<MerchandiseDetail> gift = goodsList.get(i).getGift();
				ArrayList<MerchandiseDetail> accessories = goodsList.get(i).getAccessories();
				// Null when the item has no main goods.
				ArrayList<ActivityData> activityList = goodsList.get(i).getMain() != null ? goodsList.get(i).getMain().getActivityList() : null;
				if (goodsList.get(i).getMain() != null) goodsList.get(i).getMain().getCamp_data(); // 活动（数据）
				ArrayList<MerchandiseDetail> fixed_collocation = goodsList.get(i).getFixed_collocation(); // 固定搭配
				ArrayList<MerchandiseDetail> free_collocation = goodsList.get(i).getFree_collocation(); // 自由搭配
				MerchandiseMain mainGoods = goodsList.get(i).getMain();
				// An item without main goods gets no row at all, so its extras are not shown
				// either.
				if (mainGoods != null) {
					TextView tvName = (TextView) goodLayout.findViewById(R.id.tvName);
					TextView tvPrice = (TextView) goodLayout.findViewById(R.id.tvPrice);
					TextView tvCount = (TextView) goodLayout.findViewById(R.id.tvCount);
					TextView tvLogo = (TextView) goodLayout.findViewById(R.id.tvLogo);
					TextView tvSpecificate = (TextView) goodLayout.findViewById(R.id.tvSpecificate);
					ImageView ivImage = (ImageView) goodLayout.findViewById(R.id.ivImage);
					
					String sm_pic =mainGoods.getSm_pic();
					
					String imgsPath = null ;
					// A full http URL is used as is; otherwise the item's picture base is put in
					// front of the small-picture name.
					if (ImageUrlHelper.isHttpUrl(sm_pic) ) {
						imgsPath = sm_pic ;
					} else {
						imgsPath = mainGoods.getPicUrlBase() + mainGoods.getSm_pic();
					}
					
					// The placeholder and failure images are set on the shared loader before each
					// display.
					imageLoader.configDefaultLoadingImage(R.drawable.default_image_small);
					imageLoader.configDefaultLoadFailedImage(R.drawable.default_image_small);
					imageLoader.display(ivImage, ImageUrlHelper.toImageUrl(imgsPath));
					
					// set tag
					tvLogo.setVisibility(View.GONE);
					
					tvName.setText(mainGoods.getSm_name());
					// 商品数量
					tvCount.setText("x" + mainGoods.getQty());
					// 商品价格
					tvPrice.setText("￥" + mainGoods.getSubtotal());
					// 商品规格
					tvSpecificate.setText(mainGoods.getSpecificate());

					// 固定搭配
					if (fixed_collocation!=null) {
						LinearLayout fixed_collocationll = (LinearLayout) goodLayout.findViewById(R.id.fixed_collocation_container);
						// Null entries are skipped; a non-empty spec goes on a second line after
						// "规格：".
						for (int j = 0; j < fixed_collocation.size(); j++) {
							if (fixed_collocation.get(j)!=null) {
							View fixed_collocationlayout = inflater.inflate(R.layout.detail_good_item_fixed_collocation, fixed_collocationll, false);
							TextView name = (TextView) fixed_collocationlayout.findViewById(R.id.name);
							String itname= fixed_collocation.get(j).getItname();
							String specificate = fixed_collocation.get(j).getSpecificate();
							 if (InputValidator.isNotEmpty(specificate)) {
								 name.setText(itname+"\n规格："+fixed_collocation.get(j).getSpecificate());
							} else {
								name.setText(itname);
							}

							TextView count = (TextView) fixed_collocationlayout.findViewById(R.id.count);
							count.setText("x"+fixed_collocation.get(j).getQty());
							TextView price = (TextView) fixed_collocationlayout.findViewById(R.id.price);
							price.setText("￥"+fixed_collocation.get(j).getSubtotal());
							fixed_collocationll.addView(fixed_collocationlayout);
							}
						}
					}
					// 自由搭配
					if (free_collocation!=null) {
						LinearLayout free_collocationll = (LinearLayout) goodLayout.findViewById(R.id.free_collocation_container);
						// Same layout rules as the fixed collocations, using the subpart layout
						// and the free collocation container.
						for (int k = 0; k < free_collocation.size(); k++) {
							if (free_collocation.get(k)!=null) {
							   View free_collocationlayout = inflater.inflate(R.layout.detail_good_item_subpart_1, free_collocationll, false);
								TextView name=(TextView) free_collocationlayout.findViewById(R.id.name);
								
								String itname= free_collocation.get(k).getItname();
								String specificate = free_collocation.get(k).getSpecificate();
								 if (InputValidator.isNotEmpty(specificate)) {
									 name.setText(itname+"\n规格："+free_collocation.get(k).getSpecificate());
								} else {
									name.setText(itname);
								}
								 
								TextView count = (TextView) free_collocationlayout.findViewById(R.id.count);
								count.setText("x"+free_collocation.get(k).getQty());
								TextView price = (TextView) free_collocationlayout.findViewById(R.id.price);
								price.setText("￥"+free_collocation.get(k).getSubtotal());
								free_collocationll.addView(free_collocationlayout);
						}
					}
					}
					
					// 推荐商品
					if (suggested!=null) {
						// Suggested goods go in their own container; combo, gift and accessory
						// goods all go into other_container in that order.
						LinearLayout suggested_containerll = (LinearLayout) goodLayout.findViewById(R.id.suggest_container);
						for (int j = 0; j < suggested.size(); j++) {
							
							if (suggested.get(j) != null)
							suggested_containerll.addView(buildDetailView(suggested.get(j)));
						}
					}
					LinearLayout other_container = (LinearLayout) goodLayout.findViewById(R.id.other_container);
					// 搭配商品
					for (int j = 0; productCombo!=null&&j < productCombo.size(); j++) {
						if (productCombo.get(j) != null)
						other_container.addView(buildDetailView(productCombo.get(j)));
					}
					// 赠品
					for (int j = 0; gift!=null&&j < gift.size(); j++) {
						if (gift.get(j) != null)
						other_container.addView(buildDetailView(gift.get(j)));
					}
					// 配件
					for (int j = 0; accessories!=null&&j < accessories.size(); j++) {
						if (accessories.get(j) != null)
						other_container.addView(buildDetailView(accessories.get(j)));
					}
					
					// 优惠商品
					for (int j = 0; activityList!=null&&j < activityList.size(); j++) {
						other_container.addView(buildDetailView(productCombo.get(j)));
					}
					linearLayout.addView(goodLayout);
				}
			}
			
		}
	}
	/**
	 * 创建商品String 固定搭配和配件字段的Key为it_pic 是商品的缩略图,
	 * 其余为商品的缩略图sm_pic
	 * @param mGoods
	 * @return
	 */
	private View buildDetailView(MerchandiseDetail mGoods){
		
		// Returns null for null input; the callers check each entry first, so they do not pass
		// null.
		LinearLayout goodsLayout =null;
		if (mGoods != null) {
			goodsLayout = (LinearLayout) inflater.inflate(
					R.layout.item_goodsdetail_normal, null, false);
			TextView tvName = (TextView) goodsLayout.findViewById(R.id.tvName);
			TextView tvPrice = (TextView) goodsLayout.findViewById(R.id.tvPrice);
			TextView tvCount = (TextView) goodsLayout.findViewById(R.id.tvCount);
			TextView tvLogo = (TextView) goodsLayout.findViewById(R.id.tvLogo);
			TextView tvSpecificate = (TextView) goodsLayout.findViewById(R.id.tvSpecificate);
		
			ImageView ivImage = (ImageView) goodsLayout.findViewById(R.id.ivImage);
			
			// it_pic is converted without the base prefix that the main item's picture uses.
			String it_pic = mGoods.getIt_pic();
			
            imageLoader.configDefaultLoadingImage(R.drawable.default_image_small);
            imageLoader.configDefaultLoadFailedImage(R.drawable.default_image_small);
            imageLoader.display(ivImage, ImageUrlHelper.toImageUrl(it_pic));

            // set tag
			tvLogo.setText(mGoods.getLogo());
			
			// Color.parseColor throws on a missing or unknown color string; the exception is
			// swallowed, so the logo keeps its layout background.
			try {
				tvLogo.setBackgroundColor(Color.parseColor(mGoods
						.getLogo_color()));
				
			} catch (Exception e) {
				
			}
			
			tvName.setText(mGoods.getItname());
			// 商品数量
			tvCount.setText("x" + mGoods.getQty());
			// 商品价格
			tvPrice.setText("￥" + mGoods.getSubtotal());
			// 商品规格
			tvSpecificate.setText(mGoods.getSpecificate());
			
		}
		return goodsLayout;
		
	}

	private boolean hasCompletedShip(DsList dsList) {
		// Needs a ship list. For ds_type 1 the list must have 5 steps with step index 3 in state
		// 1; for ds_type 2 it must have 4 steps with step index 2 in state 1. Example: type 2 with
		// 4 steps and step 2 in state 1 returns true. Any other shape returns false.
		if (dsList!=null&&dsList.getShipList()!=null) {
			List<ShipDetail> shipList = dsList.getShipList();
			return (dsList.getDs_type()==1 && shipList.size() == 5 && shipList.get(3).getShipState() == 1)
					|| (dsList.getDs_type()==2 && shipList.size() == 4 && shipList.get(2).getShipState() == 1);
			
		}
		
		return false;
	}
	
	

}
