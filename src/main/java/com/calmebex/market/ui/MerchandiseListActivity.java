/*
 * Shows a read-only breakdown of a shopping cart that arrives as the "shopInfo" intent extra.
 * onCreate makes this activity the process-wide default uncaught-exception handler and sets up the
 * title and back button. It then calls fillShopcartList, which inflates one row per cart entry
 * into a vertical LinearLayout. Each row gets nested rows for suggested items, combos, gifts,
 * accessories, promotions and campaigns. Uncaught exceptions are passed to DeviceUtils.handleCrash
 * until onDestroy puts the earlier handler back.
 */
package com.calmebex.market.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.utils.DeviceUtils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.common.bean.newbean.ActivityData;
import com.wellavia.datamodel.valuebean.bean.CampData;
import com.wellavia.datamodel.valuebean.bean.detail.MerchandiseDetail;
import com.wellavia.datamodel.valuebean.bean.ShopCartResponInfo;
import com.wellavia.datamodel.valuebean.bean.ShopcartItem;

import java.util.ArrayList;

public class MerchandiseListActivity extends BaseActivity implements
		View.OnClickListener, Thread.UncaughtExceptionHandler {

	/**
	 * Filled in onCreate from the intent extra before fillShopcartList runs; that method reads it
	 * without a null check, so the extra must be present.
	 */
	ShopCartResponInfo cartResponse;
	
	/**
	 * The default handler that was in place before onCreate replaced it, kept so onDestroy can
	 * restore it.
	 */
	private Thread.UncaughtExceptionHandler previousHandler;
	
	private TextView titleText;
	
	private void setTitleText(){
		((TextView) findViewById(R.id.orderlist_header)).setText(R.string.merchandildetail_header);
	}
	
	private void initLayout(){
	}
	
	/**
	 * 填充购物车item信息
	 */
	private void fillShopcartList(){
		// Nothing is drawn when the cart has no list; an empty list also adds no rows.
		ArrayList<ShopcartItem> mShopcartList = cartResponse.getShopcartList();
		if(mShopcartList == null) return;
		ArrayList<MerchandiseDetail> suggestedList ;
		ArrayList<MerchandiseDetail> productComboList;
		ArrayList<MerchandiseDetail> giftList ;
		ArrayList<MerchandiseDetail> accessoryList ;
		ArrayList<ActivityData> activityList ;
		ArrayList<CampData> campDataList ;
		// Every per-entry row goes into this container, one after another, in cart order.
		LinearLayout lvMerchandiseList = (LinearLayout) findViewById(R.id.lv_merchandise_list);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i = 0;i<mShopcartList.size();i++){
			// Passing the container with attachToRoot false gives the row the container's layout
			// params without adding it yet. The row is added only at the end of the iteration,
			// once all its sub-rows are filled.
			LinearLayout shopInfoLayout = (LinearLayout) inflater.inflate(R.layout.merchandise_list_item, lvMerchandiseList, false);
			suggestedList = mShopcartList.get(i).getSuggested();
			productComboList = mShopcartList.get(i).getProductCombo();
			giftList = mShopcartList.get(i).getGift();
			accessoryList = mShopcartList.get(i).getAccessories();
			// getMain() must be non-null for every entry, because its activity and campaign lists
			// and its name, quantity and subtotal are all read from it.
			activityList = mShopcartList.get(i).getMain().getActivityList();
			campDataList = mShopcartList.get(i).getMain().getCamp_data();
			View mainLine = shopInfoLayout.findViewById(R.id.merchandise_list_item_line);
			// The main divider is hidden only on the last cart entry, and only when its suggested
			// list exists and is empty. For example, with three entries and entry 2 having an
			// empty suggested list, the divider is INVISIBLE. If that list is null instead, the
			// divider stays VISIBLE.
			if(i==mShopcartList.size()-1&&suggestedList!=null&&suggestedList.size()==0){
				mainLine.setVisibility(View.INVISIBLE);
			}else{
				mainLine.setVisibility(View.VISIBLE);
			}
			mShopcartList.get(i).getMain().getIs_orgi_item();
			((TextView)shopInfoLayout.findViewById(R.id.tv_merchandise_sub_item_name)).setText( mShopcartList.get(i).getMain().getSm_name() );
			
			((TextView)shopInfoLayout.findViewById(R.id.tv_merchandise_sub_item_num)).setText( "X" + mShopcartList.get(i).getMain().getQty() );
			((TextView)shopInfoLayout.findViewById(R.id.tv_merchandise_sub_item_price)).setText( "￥" + mShopcartList.get(i).getMain().getSubtotal() );
			// Suggested items go into their own container, separate from lv_sub_item_list, which
			// holds the other five groups.
			if(suggestedList!=null){
				LinearLayout suggestedItemLayoutList = (LinearLayout) shopInfoLayout.findViewById(R.id.lv_suggested_item_list);
				for(int j = 0;j<suggestedList.size();j++){
					View suggestedItemLayout = inflater.inflate(R.layout.merchandise_suggested_item, suggestedItemLayoutList, false);
					View suggestedItemLine = suggestedItemLayout.findViewById(R.id.merchandise_list_item_subdivider);
					// Same rule one level down: the divider under the last suggested item is
					// hidden only when the combo list exists and is empty.
					if(j==suggestedList.size()-1&&productComboList!=null&&productComboList.size()==0){
						suggestedItemLine.setVisibility(View.INVISIBLE);
					}else{
						suggestedItemLine.setVisibility(View.VISIBLE);
					}
					((TextView)suggestedItemLayout.findViewById(R.id.tv_merchandise_sub_item_name)).setText( suggestedList.get(j).getItname() );
					((TextView)suggestedItemLayout.findViewById(R.id.tv_merchandise_sub_item_num)).setText( "X"+suggestedList.get(j).getQty() );
					((TextView)suggestedItemLayout.findViewById(R.id.tv_merchandise_sub_item_price)).setText( "￥"+suggestedList.get(j).getSubtotal() );
					suggestedItemLayoutList.addView(suggestedItemLayout);
				}
			}
			// Combos, gifts, accessories, activities and campaigns are all appended to this one
			// container in that order, so they show as a single list in that sequence.
			LinearLayout subItemLayoutList = (LinearLayout) shopInfoLayout.findViewById(R.id.lv_sub_item_list);
			if(productComboList!=null){
				for(int j = 0;j<productComboList.size();j++){
					View subItemLayout = inflater.inflate(R.layout.merchandise_sub_item, subItemLayoutList, false);
					View gitItemLine = subItemLayout.findViewById(R.id.merchandise_list_item_subdivider);
					// Each group hides its last divider only when the next group in the chain
					// exists and is empty. The chain runs combo to gift, gift to accessory, and
					// accessory to activity. If the next group is null or non-empty, the divider
					// stays visible.
					if(j==productComboList.size()-1&&giftList!=null&&giftList.size()==0){
						gitItemLine.setVisibility(View.INVISIBLE);
					}else{
						gitItemLine.setVisibility(View.VISIBLE);
					}
					((TextView)subItemLayout.findViewById(R.id.tv_gift_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_accessories_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_activity_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_camp_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_merchandise_sub_item_name)).setText( productComboList.get(j).getItname() );
					((TextView)subItemLayout.findViewById(R.id.tv_merchandise_sub_item_value)).setText( "X"+productComboList.get(j).getQty() );
					subItemLayoutList.addView(subItemLayout);
				}
			}
			if(giftList!=null){
				for(int j = 0;j<giftList.size();j++){
					View subItemLayout = inflater.inflate(R.layout.merchandise_sub_item, subItemLayoutList, false);
					View gitItemLine = subItemLayout.findViewById(R.id.merchandise_list_item_subdivider);
					if(j==giftList.size()-1&&accessoryList!=null&&accessoryList.size()==0){
						gitItemLine.setVisibility(View.INVISIBLE);
					}else{
						gitItemLine.setVisibility(View.VISIBLE);
					}
					((TextView)subItemLayout.findViewById(R.id.tv_accessories_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_combo_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_activity_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_camp_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_merchandise_sub_item_name)).setText( giftList.get(j).getItname() );
					((TextView)subItemLayout.findViewById(R.id.tv_merchandise_sub_item_value)).setText( "X"+giftList.get(j).getQty() );
					subItemLayoutList.addView(subItemLayout);
				}
			}
			if(accessoryList!=null){
				for(int j = 0;j<accessoryList.size();j++){
					View subItemLayout = inflater.inflate(R.layout.merchandise_sub_item, subItemLayoutList, false);
					View accessoryItemLine = subItemLayout.findViewById(R.id.merchandise_list_item_subdivider);
					if(j==accessoryList.size()-1&&activityList!=null&&activityList.size()==0){
						accessoryItemLine.setVisibility(View.INVISIBLE);
					}else{
						accessoryItemLine.setVisibility(View.VISIBLE);
					}
					((TextView)subItemLayout.findViewById(R.id.tv_combo_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_gift_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_activity_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_camp_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_merchandise_sub_item_name)).setText( accessoryList.get(j).getItname() );
					((TextView)subItemLayout.findViewById(R.id.tv_merchandise_sub_item_value)).setText( "X"+accessoryList.get(j).getQty() );
					subItemLayoutList.addView(subItemLayout);
				}
			}
			if(activityList!=null){
				for(int j = 0;j<activityList.size();j++){
					View subItemLayout = inflater.inflate(R.layout.merchandise_sub_item, subItemLayoutList, false);
					View activityItemLine = subItemLayout.findViewById(R.id.merchandise_list_item_subdivider);
					// Activities and campaigns hide the divider under their own last entry
					// regardless of what follows.
					if(j==activityList.size()-1){
						activityItemLine.setVisibility(View.INVISIBLE);
					}else{
						activityItemLine.setVisibility(View.VISIBLE);
					}
					((TextView)subItemLayout.findViewById(R.id.tv_accessories_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_gift_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_combo_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_camp_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_merchandise_sub_item_name)).setText( activityList.get(j).getAct_name() );
					TextView activityText = ((TextView)subItemLayout.findViewById(R.id.tv_merchandise_sub_item_value));
					// The discount string is parsed as a float, so it must be numeric or
					// Float.parseFloat throws. Values below 0.01, such as "0.00", hide the amount.
					// Otherwise the original string is shown with a minus sign: "5.5" becomes
					// "-￥5.5".
					if(Float.parseFloat(activityList.get(j).getDiscount())<0.01){
						activityText.setVisibility(View.GONE);
					}else{
						activityText.setText( "-￥"+activityList.get(j).getDiscount() );
					}
					subItemLayoutList.addView(subItemLayout);
				}
			}
			if(campDataList!=null){
				for(int j = 0;j<campDataList.size();j++){
					View subItemLayout = inflater.inflate(R.layout.merchandise_sub_item, subItemLayoutList, false);
					View accessoryItemLine = subItemLayout.findViewById(R.id.merchandise_list_item_subdivider);
					if(j==campDataList.size()-1){
						accessoryItemLine.setVisibility(View.INVISIBLE);
					}else{
						accessoryItemLine.setVisibility(View.VISIBLE);
					}
					((TextView)subItemLayout.findViewById(R.id.tv_accessories_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_gift_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_combo_text)).setVisibility(View.GONE);
					((TextView)subItemLayout.findViewById(R.id.tv_activity_text)).setVisibility(View.GONE);
					TextView focusText = (TextView) subItemLayout.findViewById(R.id.tv_camp_text);
					// A reach of 1 selects three_item_camp_label and 0 selects full_camp_label.
					// Any other value leaves the label with the text it was inflated with.
					int reach = campDataList.get(j).getReach();
					if(reach==1){
						focusText.setText(getString(R.string.three_item_camp_label));
					}else if(reach==0){
						focusText.setText(getString(R.string.full_camp_label));
					}
					((TextView)subItemLayout.findViewById(R.id.tv_merchandise_sub_item_name)).setText( ( campDataList.get(j).getCamp_name() ) );
					((TextView)subItemLayout.findViewById(R.id.tv_merchandise_sub_item_value)).setVisibility(View.GONE);
					subItemLayoutList.addView(subItemLayout);
				}
			}
			
			// The row is attached only after all of its sub-rows have been added.
			lvMerchandiseList.addView(shopInfoLayout);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks on any other view do nothing.
		switch (v.getId()) {
		case R.id.delegateButton:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The current default must be read before this activity replaces it; otherwise there is
		// nothing to restore in onDestroy.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		super.onCreate(savedInstanceState);
		// Set again after super.onCreate so this activity is still the default even if the base
		// class installed its own handler.
		Thread.setDefaultUncaughtExceptionHandler(this);
		setContentView(R.layout.merchandise_list);
		
		// The extra is cast straight to ShopCartResponInfo, so whatever launches this screen must
		// put that type under "shopInfo".
		cartResponse = (ShopCartResponInfo)getIntent().getSerializableExtra("shopInfo");
		
		ViewSetupUtils.setupRootView((LinearLayout)findViewById(R.id.rootMerchandiseListLayout), this);
		
		setTitleText();
		findViewById(R.id.delegateButton).setOnClickListener(this);
		
		initLayout();
		// Must come after setContentView and after cartResponse is read, because it looks up views
		// and walks the cart.
		fillShopcartList();
	}

	@Override
	protected void onDestroy() {
		// The earlier handler is restored only if this activity is still the default, so a handler
		// installed later by other code is not overwritten.
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		}
		super.onDestroy();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Handles uncaught exceptions from every thread while installed, and does not forward them
		// to previousHandler.
		DeviceUtils.handleCrash(this, ex);
	}

}
