/*
 * Lets the user pick a delivery address while submitting an order for the shop passed in at
 * launch, and returns the chosen addrId to the caller. The address list is loaded from
 * AddressRepository, flattened into addressItems and handed to AddressListAdapter, which calls
 * back into the listener methods here with the row's AddressInfo in the view tag. Picking an
 * address asks the repository which shop serves it. If that shop matches shopId, the address and
 * shop are stored in AppSession and the activity finishes with RESULT_OK. If another shop serves
 * it, a dialog offers to switch shops and open the cart. Long-press dialogs set a default or
 * delete an address, and results from AddAddressActivity are passed straight back to the caller.
 */
package com.rt.market.fresh.address.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.address.adapter.AddressListAdapter;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.AddressListItem;
import com.rt.market.fresh.address.bean.RespAddressList;
import com.rt.market.fresh.address.bean.RespDefaultAddress;
import com.rt.market.fresh.address.bean.RespIsDistribution;
import com.rt.market.fresh.address.api.AddressRepository;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.bean.GlobalShopInfo;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.request.RequestCallback;
import lib.core.util.AppContext;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.resource.R;

/**
 * The adapter drives all row interaction through the AddressItemListener callbacks, and each
 * callback reads the row's AddressInfo from the clicked view's tag.
 */
public class SubmitOrderAddressListActivity extends BaseActivity implements AddressListAdapter.AddressItemListener {

	/**
	 * Request codes for AddAddressActivity. onActivityResult treats both the same way: it forwards
	 * the returned addrId and finishes.
	 */
	public final static int REQUEST_CODE_ADD = 1001;
	public final static int REQUEST_CODE_EDIT = 1002;

	private LinearLayout addressListLayout;
	private LinearLayout noAddressLayout;
	private RecyclerView addressRecycler;
	private TextView addAddressButton;

	/**
	 * A single repository instance serves every request made here: list, distribution query,
	 * delete and set-default.
	 */
	AddressRepository addressRepository = new AddressRepository();
	/**
	 * Shop the order is being placed in. selectAddress compares it with the shop returned for an
	 * address to choose between direct selection and a shop switch, and it is passed on to
	 * AddAddressActivity.
	 */
	private String shopId;
	/**
	 * Address selected when the screen was opened. It is given to the adapter once in initView and
	 * is not updated afterwards.
	 */
	private AddressInfo addressInfo;
	private AddressListAdapter addressAdapter;
	/**
	 * Reused across reloads: showAddressList clears it and buildAddressItems appends to it, then
	 * the same list is handed to the adapter.
	 */
	private List<AddressListItem> addressItems = new ArrayList<>();

	/**
	 * The caller gets the picked addrId in its onActivityResult under requestCode. The extra keys
	 * here must match those read in readIntentExtras.
	 */
	public static void launch(Activity activity, String shopId, AddressInfo addressInfo, int requestCode) {
		Intent intent = new Intent(activity, SubmitOrderAddressListActivity.class);
		intent.putExtra("shopId", shopId);
		intent.putExtra("addressInfo", addressInfo);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void readIntentExtras(Bundle savedInstanceState, Intent intent) {
		super.readIntentExtras(savedInstanceState, intent);
		// With a null intent, shopId and addressInfo stay null, so selectAddress can never match a
		// shop and every pick ends in the switch dialog or a toast.
		if (intent != null) {
			shopId = intent.getExtras().getString("shopId");
			addressInfo = (AddressInfo) intent.getSerializableExtra("addressInfo");
		}
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setTitle(R.string.submit_order_address_list_title);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_submit_order_address_list;
	}

	@Override
	protected void initView() {
		super.initView();
		addressListLayout = (LinearLayout) findViewById(R.id.layout_address_list);
		noAddressLayout = (LinearLayout) findViewById(R.id.layout_no_address);
		addressRecycler = (RecyclerView) findViewById(R.id.rv_address);
		addAddressButton = (TextView) findViewById(R.id.btn_add_address);

		addressRecycler.setLayoutManager(new LinearLayoutManager(AppContext.getApplicationContext()));
		addressAdapter = new AddressListAdapter(AppContext.getApplicationContext());
		addressAdapter.setActionListener(this);
		addressAdapter.setSelectedAddress(addressInfo);
		addressAdapter.setShowDefaultTitle(true);
		addressRecycler.setAdapter(addressAdapter);

		addAddressButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Adding an address opens AddAddressActivity under REQUEST_CODE_ADD, so a
				// successful add finishes this screen with the new addrId.
				AddAddressActivity.startAddForShop(SubmitOrderAddressListActivity.this, shopId, REQUEST_CODE_ADD);
				trackClick("2", "100112", -1, null);
			}
		});
	}

	@Override
	protected void loadData() {
		super.loadData();
		loadAddressList();
	}

	/**
	 * Fetches page 1 of the addresses for the shop held in AppSession, not for the shopId extra.
	 * It runs from loadData and again after a successful delete, and each run shows the loading
	 * dialog until the response finishes.
	 */
	public void loadAddressList() {
		addressRepository.getAddressList(1, AppSession.getInstance().loadShopInfo().shopId, new RequestCallback() {

			@Override
			public void onSucceed(int what, Object result) {
				super.onSucceed(what, result);
				RespAddressList respAddressList = (RespAddressList) result;
				// The list view is shown if either group has entries. For example, an empty
				// addrList with two unAddrList entries still shows the list, while null or empty
				// in both shows the empty layout.
				if ((respAddressList.addrList != null && respAddressList.addrList.size() > 0) || (respAddressList.unAddrList != null && respAddressList.unAddrList.size() > 0)) {
					showAddressList(respAddressList);
				} else {
					showNoAddress();
				}
			}

			@Override
			public void onFailed(int what, int errorCode, String errorMsg) {
				super.onFailed(what, errorCode, errorMsg);
				// On failure only the server message is shown, and whichever layout was visible
				// stays as it was.
				ToastUtil.showShortToast(errorMsg);
			}

			@Override
			public void onRequestStart(int what) {
				super.onRequestStart(what);
				LoadingDialogManager.getInstance().show(SubmitOrderAddressListActivity.this, 0);
			}

			@Override
			public void onResponseFinish(int what) {
				super.onResponseFinish(what);
				LoadingDialogManager.getInstance().dismissForActivity(SubmitOrderAddressListActivity.this, true);
			}
		});
		// The page-view track is sent right after the request is issued, whatever its outcome.
		trackClick("1", "100108", -1, null);
	}

	private void showAddressList(RespAddressList respAddressList) {
		addressListLayout.setVisibility(View.VISIBLE);
		noAddressLayout.setVisibility(View.GONE);
		// Clearing first is required because buildAddressItems only appends; without it a reload
		// would duplicate every row.
		addressItems.clear();
		buildAddressItems(respAddressList.addrList, respAddressList.unAddrList);
		addressAdapter.setData(addressItems);
		addressAdapter.notifyDataSetChanged();
	}

	private void showNoAddress() {
		addressListLayout.setVisibility(View.GONE);
		noAddressLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the flat row list. Example: addrList [A, B] and unAddrList [C] give [4:A, 4:B with no
	 * divider, 2:null, 5:C]. An empty addrList with unAddrList [C, D] gives [2:null, 5:C, 5:D],
	 * and empty or null groups add nothing.
	 */
	private void buildAddressItems(List<AddressInfo> addressInfoList, List<AddressInfo> noAddrInfoList) {
		if (addressInfoList != null && addressInfoList.size() > 0) {
			for (AddressInfo addressInfo : addressInfoList) {
				AddressListItem item = new AddressListItem(4, addressInfo);
				addressItems.add(item);
			}
			//将最后一个可配送地址的分割线除去
			if (addressItems != null && addressItems.size() > 0) {
				addressItems.get(addressItems.size() - 1).hasDivider = false;
			}
			if (noAddrInfoList != null && noAddrInfoList.size() > 0) {
				//如果可配送地址和超出可配送范围地址都有，将可配送地址分割线除去
				if (addressItems != null && addressItems.size() > 0) {
					addressItems.get(addressItems.size() - 1).hasDivider = false;
				}
				// This entry carries no address and is placed only when out-of-range addresses
				// follow, separating them from the addrList rows.
				AddressListItem item = new AddressListItem(2, null);
				addressItems.add(item);
				for (AddressInfo addressInfo : noAddrInfoList) {
					AddressListItem unItem = new AddressListItem(5, addressInfo);
					addressItems.add(unItem);
				}
			}
		} else if (noAddrInfoList != null && noAddrInfoList.size() > 0) {
			AddressListItem item = new AddressListItem(2, null);
			addressItems.add(item);
			for (AddressInfo addressInfo : noAddrInfoList) {
				AddressListItem unItem = new AddressListItem(5, addressInfo);
				addressItems.add(unItem);
			}
		}
	}

	@Override
	public void onClicked(View view) {
		// The tag is cast directly, so the adapter must set an AddressInfo (or null) as the row
		// tag; a null tag makes selectAddress do nothing apart from the tracking call.
		AddressInfo addressInfo = (AddressInfo) view.getTag();
		selectAddress(addressInfo);
		trackClick("2", "100109", -1, null);
	}

	@Override
	public void onEditClicked(View view) {
		AddressInfo addressInfo = (AddressInfo) view.getTag();
		// Editing uses REQUEST_CODE_EDIT, so a saved edit also finishes this screen and returns
		// that addrId.
		AddAddressActivity.startEditForShop(SubmitOrderAddressListActivity.this, shopId, addressInfo, REQUEST_CODE_EDIT);
		trackClick("2", "100111", -1, null);
	}

	@Override
	public void onItemLongClicked(View view, AddressInfo currentAddressInfo, boolean isPinAddrId) {
		AddressInfo tagAddressInfo = (AddressInfo) view.getTag();
		// isDefault is a string flag; only "1" counts as default, and a null value counts as not
		// default.
		boolean isDefaultCurrent = "1".equals(tagAddressInfo.isDefault);
		boolean isSame;
		// Without a current address nothing counts as selected, so every long press opens a
		// dialog.
		if (currentAddressInfo != null) {
			isSame = tagAddressInfo.addrId.equals(currentAddressInfo.addrId);
		} else {
			isSame = false;
		}
		//除非既是当前选中的地址又是默认地址，否则弹框提示
		if (!(isDefaultCurrent && isSame)) {
			//是当前选中的，不是默认的 提示设为默认
			if (isSame && !isDefaultCurrent) {
				showChooseDialog(true,false, isPinAddrId, tagAddressInfo);
			} else if (!isSame && isDefaultCurrent) {
				//不是当前选中的，是默认的 提示删除
				showChooseDialog(false,true, isPinAddrId, tagAddressInfo);
			} else if (!isSame && !isDefaultCurrent) {
				//不是当前选中的，不是默认的 提示设为默认或删除
				showChooseDialog(true,true,isPinAddrId,tagAddressInfo);
			}
		}
	}

	@Override
	public void onDeletClicked(View view) {

	}

	@Override
	public void onDefaultChecked(View view) {

	}

	@Override
	public void onNotDistributionAddressClicked(View view) {
		// Out-of-range rows skip the shopId comparison used in selectAddress: any shop returned
		// for the address leads straight to the switch dialog.
		final AddressInfo addressInfo = (AddressInfo) view.getTag();
		if (addressInfo != null) {
			addressRepository.queryDistributionById(addressInfo.addrId, new RequestCallback<RespIsDistribution>() {
				@Override
				public void onSucceed(int what, RespIsDistribution response) {
					super.onSucceed(what, response);
					// A shop with a non-empty shopId means some shop delivers there; otherwise the
					// not-in-range toast is shown.
					if (response.shopInfo != null && !StringUtils2.isEmpty(response.shopInfo.shopId)) {
						showNotDistributionDialog(addressInfo, response.shopInfo);
					} else {
						ToastUtil.showShortToast(R.string.submit_order_address_list_not_distribution_toast);
					}
				}

				@Override
				public void onFailed(int what, int errorCode, String errorMsg) {
					super.onFailed(what, errorCode, errorMsg);
					ToastUtil.showShortToast(errorMsg);
				}

				@Override
				public void onRequestStart(int what) {
					super.onRequestStart(what);
					LoadingDialogManager.getInstance().show(SubmitOrderAddressListActivity.this, 0);
				}

				@Override
				public void onResponseFinish(int what) {
					super.onResponseFinish(what);
					LoadingDialogManager.getInstance().dismissForActivity(SubmitOrderAddressListActivity.this, true);
				}
			});
		} else {
			ToastUtil.showShortToast(R.string.submit_order_address_list_not_distribution_toast);
		}
		// The click is tracked in every branch, including the null-tag toast.
		trackClick("2", "100110", -1, null);
	}

	/**
	 * Resolves the serving shop for an address before accepting it. A null address sends no
	 * request.
	 */
	private void selectAddress(final AddressInfo addressInfo) {
		if (addressInfo != null) {
			addressRepository.queryDistributionById(addressInfo.addrId, new RequestCallback<RespIsDistribution>() {
				@Override
				public void onSucceed(int what, RespIsDistribution response) {
					super.onSucceed(what, response);
					if (response.shopInfo != null && !StringUtils2.isEmpty(response.shopInfo.shopId)) {
						// equals is called on the returned id, so a null shopId field never
						// matches and leads to the switch dialog.
						if (response.shopInfo.shopId.equals(shopId)) {
							// The session is updated before finishing, so the caller reads the new
							// address and shop from AppSession as well as from the addrId extra.
							AppSession.getInstance().setAddress(response.shopInfo, addressInfo);
							setResult(RESULT_OK, new Intent().putExtra("addrId", addressInfo.addrId));
							finish();
						} else {
							showNotDistributionDialog(addressInfo, response.shopInfo);
						}
					} else {
						ToastUtil.showShortToast(R.string.submit_order_address_list_not_distribution_toast);
					}
				}

				@Override
				public void onFailed(int what, int errorCode, String errorMsg) {
					super.onFailed(what, errorCode, errorMsg);
					ToastUtil.showShortToast(errorMsg);
				}

				@Override
				public void onRequestStart(int what) {
					super.onRequestStart(what);
					LoadingDialogManager.getInstance().show(SubmitOrderAddressListActivity.this, 0);
				}

				@Override
				public void onResponseFinish(int what) {
					super.onResponseFinish(what);
					LoadingDialogManager.getInstance().dismissForActivity(SubmitOrderAddressListActivity.this, true);
				}
			});
		}
	}

	/**
	 * isTop offers setting the default and isDelete offers deletion. onItemLongClicked passes only
	 * (true, false), (false, true) or (true, true), so exactly one of the three blocks below
	 * configures the builder.
	 */
	private void showChooseDialog(boolean isTop, boolean isDelete, final boolean isPinAddrId, final AddressInfo addressInfo) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(SubmitOrderAddressListActivity.this);
		if (isTop && isDelete) {
			builder.title(getResources().getString(R.string.submit_order_address_list_choose_dialog_title))
					.positiveColorRes(R.color.color_009888)
					.negativeColorRes(R.color.color_009888)
					.positiveText(getString(R.string.submit_order_address_list_choose_dialog_default))
					.negativeText(getString(R.string.submit_order_address_list_choose_dialog_delete))
					.callback(new MaterialDialog.ButtonCallback() {
					// In the combined dialog the positive button sets the default and the negative
					// button deletes.
					public void onPositive(MaterialDialog materialDialog) {
						materialDialog.dismiss();
						setDefaultAddress(addressInfo, isPinAddrId);
					}

					public void onNegative(MaterialDialog materialDialog) {
						materialDialog.dismiss();
						deleteAddress(addressInfo);
					}
				});
		}
		if (isTop && !isDelete) {
			builder.title(getResources().getString(R.string.submit_order_address_list_default_dialog_title))
					.positiveColorRes(R.color.color_009888)
					.negativeColorRes(R.color.color_009888)
					.positiveText(getString(R.string.submit_order_address_list_default_dialog_ok))
					.negativeText(getString(R.string.submit_order_address_list_default_dialog_cancle))
					.callback(new MaterialDialog.ButtonCallback() {
						public void onPositive(MaterialDialog materialDialog) {
							materialDialog.dismiss();
							setDefaultAddress(addressInfo, isPinAddrId);
						}

						public void onNegative(MaterialDialog materialDialog) {
							materialDialog.dismiss();
						}
					});
		}
		if (!isTop && isDelete) {
			builder.title(getResources().getString(R.string.submit_order_address_list_delete_dialog_title))
					.positiveColorRes(R.color.color_009888)
					.negativeColorRes(R.color.color_009888)
					.positiveText(getString(R.string.submit_order_address_list_delete_dialog_ok))
					.negativeText(getString(R.string.submit_order_address_list_delete_dialog_cancle))
					.callback(new MaterialDialog.ButtonCallback() {
						public void onPositive(MaterialDialog materialDialog) {
							materialDialog.dismiss();
							deleteAddress(addressInfo);
						}

						public void onNegative(MaterialDialog materialDialog) {
							materialDialog.dismiss();
						}
					});
		}
		builder.show();
	}

	/**
	 * A delete reply with success "1" reloads the whole list from the server; any other value,
	 * including null, shows the error toast and leaves the list unchanged.
	 */
	private void deleteAddress(final AddressInfo target) {
		addressRepository.deleteAddress("1", target.addrId, new RequestCallback<RespAddressList>() {

			@Override
			public void onSucceed(int what, RespAddressList result) {
				super.onSucceed(what, result);
				if ("1".equals(result.success)) {
					loadAddressList();
				} else {
					ToastUtil.showShortToast(R.string.address_list_delete_address_error_hint);
				}
			}

			@Override
			public void onFailed(int what, int errorCode, String errorMsg) {
				super.onFailed(what, errorCode, errorMsg);
				ToastUtil.showShortToast(errorMsg);
			}

			@Override
			public void onRequestStart(int what) {
				super.onRequestStart(what);
				LoadingDialogManager.getInstance().show(SubmitOrderAddressListActivity.this, 0);
			}

			@Override
			public void onResponseFinish(int what) {
				super.onResponseFinish(what);
				LoadingDialogManager.getInstance().dismissForActivity(SubmitOrderAddressListActivity.this, true);
			}
		});
	}

	/**
	 * Two-step flow when isPinAddrId is false. First the distribution query runs, and if a shop
	 * serves the address this method calls itself with true, which sends the set-default request.
	 * On success, selectAddress runs a third request that may finish the screen or offer a shop
	 * switch.
	 */
	private void setDefaultAddress(final AddressInfo target, boolean isPinAddrId) {
		//isPinAddrId 为 true 时先设为默认地址，成功后再选中该地址
		if (isPinAddrId) {
			addressRepository.setDefaultAddress("1", target.addrId, new RequestCallback<RespDefaultAddress>() {

				@Override
				public void onSucceed(int what, RespDefaultAddress result) {
					super.onSucceed(what, result);
					// Only status "1" counts as success; after that, selection still depends on
					// which shop serves the new default.
					if (result.status.equals("1")) {
						selectAddress(target);
					} else {
						ToastUtil.showShortToast(R.string.address_list_default_address_error_hint);
					}
				}

				@Override
				public void onFailed(int what, int errorCode, String errorMsg) {
					super.onFailed(what, errorCode, errorMsg);
					ToastUtil.showShortToast(errorMsg);
				}

				@Override
				public void onRequestStart(int what) {
					super.onRequestStart(what);
					LoadingDialogManager.getInstance().show(SubmitOrderAddressListActivity.this, 0);
				}

				@Override
				public void onResponseFinish(int what) {
					super.onResponseFinish(what);
					LoadingDialogManager.getInstance().dismissForActivity(SubmitOrderAddressListActivity.this, true);
				}
			});
		} else {
			//不是置顶，则先看是否是配送范围内地址
			addressRepository.queryDistributionById(target.addrId, new RequestCallback<RespIsDistribution>() {
				@Override
				public void onSucceed(int what, RespIsDistribution response) {
					super.onSucceed(what, response);
					if (response.shopInfo != null && !StringUtils2.isEmpty(response.shopInfo.shopId)) {
						// The recursive call reuses the same target, so the default is set only
						// for addresses that some shop delivers to.
						setDefaultAddress(target, true);
					} else {
						ToastUtil.showShortToast(R.string.submit_order_address_list_not_distribution_toast);
					}
				}

				@Override
				public void onFailed(int what, int errorCode, String errorMsg) {
					super.onFailed(what, errorCode, errorMsg);
					ToastUtil.showShortToast(errorMsg);
				}

				@Override
				public void onRequestStart(int what) {
					super.onRequestStart(what);
					LoadingDialogManager.getInstance().show(SubmitOrderAddressListActivity.this, 0);
				}

				@Override
				public void onResponseFinish(int what) {
					super.onResponseFinish(what);
					LoadingDialogManager.getInstance().dismissForActivity(SubmitOrderAddressListActivity.this, true);
				}
			});
		}
	}

	/**
	 * Stores the new shop and address in the session, then jumps to the cart tab. It finishes
	 * without setResult, so the caller receives Android's default canceled result instead of an
	 * addrId.
	 */
	private void switchShop(AddressInfo addressInfo, GlobalShopInfo globalShopInfo) {
		AppSession.getInstance().setAddress(globalShopInfo, addressInfo);
		MainActivity.startCartTab(this);
		finish();
	}

	/**
	 * Confirming switches the session to globalShopInfo and leaves for the cart; cancelling only
	 * closes the dialog and keeps the list open.
	 */
	private void showNotDistributionDialog(final AddressInfo addressInfo, final GlobalShopInfo globalShopInfo) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(SubmitOrderAddressListActivity.this);
		builder.title(getResources().getString(R.string.submit_order_address_list_distribution_instruction))
				.content(getString(R.string.submit_order_address_list_notdistribution_sure_dialog_content))
				.positiveColorRes(R.color.color_009888)
				.negativeColorRes(R.color.color_009888)
				.positiveText(getString(R.string.confirm))
				.negativeText(getString(R.string.submit_order_address_list_default_sure_dialog_cancle))
				.callback(new MaterialDialog.ButtonCallback() {
					public void onPositive(MaterialDialog materialDialog) {
						materialDialog.dismiss();
						switchShop(addressInfo, globalShopInfo);
					}

					public void onNegative(MaterialDialog materialDialog) {
						materialDialog.dismiss();
					}
				});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a back press in the add or edit screen, leave this
		// list open and unchanged.
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
					case REQUEST_CODE_ADD:
						// A RESULT_OK with no data intent also keeps this screen open; otherwise
						// the addrId, which may be null, is forwarded as the result.
						if (data != null) {
							String addrId = data.getStringExtra("addrId");
							setResult(RESULT_OK,new Intent().putExtra("addrId",addrId));
							finish();
						}
						break;
					case REQUEST_CODE_EDIT:
						if(data != null){
							String addrId = data.getStringExtra("addrId");
							setResult(RESULT_OK,new Intent().putExtra("addrId",addrId));
							finish();
						}
						break;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sends one click or view event under the fixed page id "18". A locationId of -1 omits the
	 * position, and null values omits the content field; every caller here passes both of these,
	 * so only type, page and element are sent.
	 */
	public void trackClick(String eventType, String elementId, int locationId, String values) {
		Track t = new Track();
		t.setTrack_type(eventType).setPage_id("18").setPage_col(elementId);
		if (locationId != -1) {
			t.setCol_position(String.valueOf(locationId));
		}
		if(values != null){
			t.setCol_pos_content(values);
		}
		TrackReporter.send(t);
	}
}
