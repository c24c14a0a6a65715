/*
 * Shows the user's saved delivery addresses and lets them add, edit, delete or set a default
 * address. Each onResume reloads the list from AddressRepository. buildAddressItems flattens the
 * two server lists into typed AddressListItem rows that the adapter renders. The adapter reports
 * row actions back through the AddressItemListener callbacks. addressItems and
 * hasUnDistributableAddress are rebuilt on each successful load, and the add buttons read them to
 * enforce the address limit before opening AddAddressActivity. Each network call shows a loading
 * dialog when it starts and dismisses it when the response finishes.
 */
package com.rt.market.fresh.address.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.address.adapter.AddressListAdapter;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.AddressListItem;
import com.rt.market.fresh.address.bean.RespAddressList;
import com.rt.market.fresh.address.bean.RespDefaultAddress;
import com.rt.market.fresh.address.api.AddressRepository;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.AppContext;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * Receives row actions from AddressListAdapter; initView registers this activity as the adapter's
 * action listener.
 */
public class AddressListActivity extends BaseActivity implements AddressListAdapter.AddressItemListener {

    /**
     * Request codes passed when opening the add and edit screens; the list itself is refreshed by
     * loadAddressList in onResume when this activity comes back to the front.
     */
    public final static int ADD_ADDRESS_REQUEST = 1001;
    public final static int EDIT_ADDRESS_REQUEST = 1002;

    AddressRepository addressRepository = new AddressRepository();

    private RelativeLayout addressListLayout;
    private LinearLayout noDataLayout;
    private RecyclerView  addressRecyclerView;
    private TextView addAddressButton;
    private TextView noDataAddButton;

    /**
     * True only when the last load returned at least one address in unAddrList, meaning
     * addressItems holds one extra type-2 row; the add buttons use it to pick the size threshold.
     */
    private boolean hasUnDistributableAddress = false;
    /**
     * Flattened rows handed to the adapter, in the order built by buildAddressItems; cleared and
     * refilled on each successful load that has data.
     */
    private List<AddressListItem> addressItems = new ArrayList<AddressListItem>();

    private AddressListAdapter addressAdapter;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AddressListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void setupTitleBar(TitleBar bar) {
        super.setupTitleBar(bar);
        bar.setTitle(R.string.address_list_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void initView() {
        super.initView();
        addressListLayout = (RelativeLayout) findViewById(R.id.layout_address_list);
        noDataLayout = (LinearLayout) findViewById(R.id.layout_no_data);
        addressRecyclerView = (RecyclerView) findViewById(R.id.rv_address);
        addAddressButton = (TextView) findViewById(R.id.btn_add_address);
        noDataAddButton = (TextView) findViewById(R.id.btn_no_data_add_new);
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getApplicationContext()));
        addressAdapter = new AddressListAdapter(AppContext.getApplicationContext());
        addressAdapter.setActionListener(this);
        addressRecyclerView.setAdapter(addressAdapter);
        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The track type and column code are sent as given; -1 and null tell trackClick to
                // leave out the position and content fields.
                trackClick("2","106050", -1, null);
                // Blocks adding once more than 20 addresses exist. Without unAddrList rows the
                // list holds only addresses, so 21 items exceed 20. With them, one extra type-2
                // row is present, so 20 addresses plus 1 unavailable address plus that row gives
                // 22 items, which exceeds 21. An empty list skips the check entirely.
                if (addressItems != null && addressItems.size() > 0) {
                    if (hasUnDistributableAddress) {
                        if (addressItems.size() > 21) {
                            showMaxAddressDialog();
                            return ;
                        }
                    } else {
                        if (addressItems.size() > 20) {
                            showMaxAddressDialog();
                            return ;
                        }
                    }
                }

                AddAddressActivity.startAddFromList(AddressListActivity.this, ADD_ADDRESS_REQUEST);
            }
        });
        // Repeats the limit check of the add button above; a change to the limit must be made in
        // both handlers.
        noDataAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("2","106050", -1, null);
                if (addressItems != null && addressItems.size() > 0) {
                    if (hasUnDistributableAddress) {
                        if (addressItems.size() > 21) {
                            showMaxAddressDialog();
                            return ;
                        }
                    } else {
                        if (addressItems.size() > 20) {
                            showMaxAddressDialog();
                            return ;
                        }
                    }
                }
                AddAddressActivity.startAddFromList(AddressListActivity.this, ADD_ADDRESS_REQUEST);
            }
        });
    }

    @Override
    protected void trackPage() {
        super.trackPage();
        // Page-view event (track type "1") for this screen, sent through the same helper as the
        // click events.
        trackClick("1","100155", -1, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means returning from the add or edit screen shows the server's
        // current list, with no result handling needed here.
        loadAddressList();
    }

    public void loadAddressList() {
        // The loading dialog is shown in onRequestStart and dismissed in onResponseFinish, so it
        // is dismissed after both the success path and the failure path.
        addressRepository.getAddressList(2, AppSession.getInstance().loadShopInfo().shopId, true, new SimpleHttpListener(){

            @Override
            public void onSucceed(int reqType, Object resultObj) {
                handleSucceed(reqType, (RespAddressList)resultObj);
            }

            public void handleSucceed(int reqType, RespAddressList result) {
                super.onSucceed(reqType, result);
                // The list view is used when either list has entries, so a user with only
                // unavailable addresses still sees them; otherwise the empty layout is shown.
                if ((result.addrList != null && result.addrList.size() > 0) ||
                        (result.unAddrList != null && result.unAddrList.size() > 0)) {
                    showAddressList(result);
                } else {
                    showNoData();
                }
            }

            @Override
            public void onFailed(int reqType, int errorCode, final String errorStr) {
                super.onFailed(reqType, errorCode, errorStr);
                ToastUtil.showShortToast(errorStr);
            }

            @Override
            public void onRequestStart(int reqType) {
                super.onRequestStart(reqType);
                LoadingDialogManager.getInstance().show(AddressListActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int reqType) {
                super.onResponseFinish(reqType);
                LoadingDialogManager.getInstance().dismissForActivity(AddressListActivity.this, true);
            }
        });
    }

    private void showAddressList(RespAddressList result) {
        noDataLayout.setVisibility(View.GONE);
        addressListLayout.setVisibility(View.VISIBLE);

        // buildAddressItems only appends, so the old rows must be cleared first or each reload
        // would duplicate the list.
        addressItems.clear();
        buildAddressItems(result.addrList, result.unAddrList);
        // The adapter receives the addressItems list itself, and a full notifyDataSetChanged
        // redraws it because row count and types may have changed.
        addressAdapter.setData(addressItems);
        addressAdapter.notifyDataSetChanged();
    }

    private void buildAddressItems(List<AddressInfo> addressList, List<AddressInfo> notAddressList) {
        // Reset before rebuilding so a flag from an earlier load does not remain set when the new
        // response has no unavailable addresses.
        hasUnDistributableAddress = false;
        if (addressList != null && addressList.size() > 0) {
            for (AddressInfo addr : addressList) {
                AddressListItem item = new AddressListItem(1, addr);
                addressItems.add(item);
            }
            if (addressItems != null && addressItems.size() > 0) {
                // The last distributable row is drawn without a divider. Example: 2 addresses and
                // 1 unavailable one give rows [1, 1 (no divider), 2, 3] with the flag true.
                addressItems.get(addressItems.size()-1).hasDivider = false;
            }
            if (notAddressList != null && notAddressList.size() > 0) {
                if (addressItems != null && addressItems.size() > 0) {
                    addressItems.get(addressItems.size()-1).hasDivider = false;
                }
                // A type-2 row carries no AddressInfo and sits between the two groups;
                // updateDefaultFlag relies on its null addressInfo to skip it.
                AddressListItem item = new AddressListItem(2, null);
                addressItems.add(item);
                for (AddressInfo addr : notAddressList) {
                    AddressListItem notItem = new AddressListItem(3, addr);
                    addressItems.add(notItem);
                }
                hasUnDistributableAddress = true;
            }
        } else if (notAddressList != null && notAddressList.size() > 0) {
            AddressListItem item = new AddressListItem(2, null);
            addressItems.add(item);
            for (AddressInfo addr : notAddressList) {
                AddressListItem notItem = new AddressListItem(3, addr);
                addressItems.add(notItem);
            }
            hasUnDistributableAddress = true;
        }
    }

    private void showNoData(){
        noDataLayout.setVisibility(View.VISIBLE);
        addressListLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClicked(View view) {
    }

    @Override
    public void onDefaultChecked(View view) {
        // The adapter stores each row's AddressInfo as the view tag; the callbacks below read it
        // back from there.
        final AddressInfo addressInfo = (AddressInfo)view.getTag();
        // Only an address that is not already the default ("1") triggers a request. isDefault must
        // be non-null here, or equals throws.
        if (!addressInfo.isDefault.equals("1")) {// 原来非默认地址
            addressRepository.setDefaultAddress(addressInfo.isDefault,addressInfo.addrId,new SimpleHttpListener(){

                @Override
                public void onSucceed(int reqType, Object resultObj) {
                    handleSucceed(reqType, (RespDefaultAddress)resultObj);
                }

                public void handleSucceed(int reqType, RespDefaultAddress result) {
                    super.onSucceed(reqType, result);
                    // On status "1" the flags are updated in place rather than by reloading the
                    // whole list; any other status only shows the error hint.
                    if (result.status.equals("1")){
                        updateDefaultFlag(addressInfo, result.status);
                    } else {
                        ToastUtil.showShortToast(R.string.address_list_default_address_error_hint);
                    }
                }


                @Override
                public void onFailed(int reqType, int errorCode, final String errorStr) {
                    super.onFailed(reqType, errorCode, errorStr);
                    ToastUtil.showShortToast(errorStr);
                }

                @Override
                public void onRequestStart(int reqType) {
                    super.onRequestStart(reqType);
                    LoadingDialogManager.getInstance().show(AddressListActivity.this, 0);
                }

                @Override
                public void onResponseFinish(int reqType) {
                    super.onResponseFinish(reqType);
                    LoadingDialogManager.getInstance().dismissForActivity(AddressListActivity.this, true);
                }
            });
        }
    }

    /**
     * Walks every adapter row and moves the "1" flag to the row whose addrId matches, notifying
     * only the rows it touches.
     */
    private void updateDefaultFlag(AddressInfo addressInfo, String status) {
        if ("1".equals(status)) {
            AddressListItem addrItem = null;
            for (int i = 0; i < addressAdapter.getData().size(); i++){
                addrItem = (AddressListItem)addressAdapter.getData().get(i);
                // Clearing comes before setting within each row, so if the target row was already
                // the default it still ends as "1". Rows with null addressInfo are skipped by both
                // checks.
                if (addrItem.addressInfo != null && addrItem.addressInfo.isDefault.equals("1")) { //找到老的默认地址，将其改为非默认地址
                    addrItem.addressInfo.isDefault = "0";
                    addressAdapter.notifyItemChanged(i);
                }
                if (addrItem.addressInfo != null && addrItem.addressInfo.addrId.equals(addressInfo.addrId)) { //找到当前地址，将其改为默认地址
                    addrItem.addressInfo.isDefault = "1";
                    addressAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onDeletClicked(View view) {
        // Deletion goes through a confirmation dialog first; nothing is sent until the user
        // confirms.
        AddressInfo addressInfo = (AddressInfo)view.getTag();
        confirmDeleteAddress(addressInfo);
    }

    @Override
    public void onEditClicked(View view) {
        // Opens the edit screen for the tapped address; the updated list is picked up by onResume.
        AddAddressActivity.startEditFromList(this, (AddressInfo)view.getTag(), EDIT_ADDRESS_REQUEST);
    }

    @Override
    public void onItemLongClicked(View view, AddressInfo addressInfo, boolean isDistribution) {

    }

    @Override
    public void onNotDistributionAddressClicked(View view) {

    }

    /**
     * 当点击删除地址时，弹出确认框，若确认删除，则删除该地址。
     */
    private void confirmDeleteAddress(final AddressInfo addressInfo) {
        final MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this)
                .title(AppContext.getApplicationContext().getResources().getString(R.string.address_list_delete_dialog_title))
                .positiveText(getString(R.string.address_list_delete_dialog_ok))
                .negativeText(getString(R.string.address_list_delete_dialog_cancel))
                .positiveColorRes(R.color.color_009888)
                .negativeColorRes(R.color.color_009888)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        // On a "1" result the whole list is reloaded, which rebuilds addressItems
                        // and the flag.
                        addressRepository.deleteAddress("2",addressInfo.addrId, new SimpleHttpListener(){
                            @Override
                            public void onSucceed(int reqType, Object resultObj) {
                                handleSucceed(reqType, (RespAddressList)resultObj);
                            }

                            public void handleSucceed(int reqType, RespAddressList result) {
                                super.onSucceed(reqType, result);
                                if ("1".equals(result.success)){
                                    loadAddressList();
                                } else {
                                    ToastUtil.showShortToast(R.string.address_list_delete_address_error_hint);
                                }
                            }

                            @Override
                            public void onFailed(int reqType, int errorCode, final String errorStr) {
                                super.onFailed(reqType, errorCode, errorStr);
                                // Failure shows the fixed delete-error hint instead of the
                                // server's errorStr, unlike the other listeners in this file.
                                ToastUtil.showShortToast(R.string.address_list_delete_address_error_hint);
                            }

                            @Override
                            public void onRequestStart(int reqType) {
                                super.onRequestStart(reqType);
                                LoadingDialogManager.getInstance().show(AddressListActivity.this, 0);
                            }

                            @Override
                            public void onResponseFinish(int reqType) {
                                super.onResponseFinish(reqType);
                                LoadingDialogManager.getInstance().dismissForActivity(AddressListActivity.this, true);
                            }
                        });
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialogBuilder.show();
    }

    /**
     * 当地址达到最大个数时、点击新增按钮、弹出提示
     */
    private void showMaxAddressDialog() {
        // A single OK button that only dismisses; its label reuses the delete dialog's OK string.
        final MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this)
                .content((CharSequence) AppContext.getApplicationContext().getResources().getString(R.string.address_list_max_address_dialog_content))
                .positiveText(getString(R.string.address_list_delete_dialog_ok))
                .positiveColorRes(R.color.color_009888)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialogBuilder.show();
    }

    /**
     * Builds one tracking event for this page (page id "41"). A position of -1 and a null content
     * are treated as absent and left off the event.
     */
    private void trackClick(String trackType, String col, int position, String pos_content){
        Track event = new Track();
        event.setTrack_type(trackType)
                .setPage_id("41")
                .setPage_col(col);
        if (position != -1) {
            event.setCol_position(String.valueOf(position));
        }
        if (pos_content != null) {
            event.setCol_pos_content(pos_content);
        }
        TrackReporter.send(event);
    }
}
