/*
 * Shows the user's saved consignee addresses as a list, lets them pick, edit, delete or set a
 * default address, and returns the chosen address or pickup store to the caller through setResult.
 * Three presenters make the server calls for listing, deleting and setting the default. Each call
 * is fed by a DEPOSIT, SET_REQUEST_DATA, LOAD_DATA sequence, and every result comes back through
 * onPresenterResult. The handlers read the deposited values back from the result to recover the
 * row or flag the request was for. When store pickup is supported and a consignee was passed in,
 * that consignee's address is geocoded by a POI search, with a one-shot device location as
 * fallback. The coordinates then feed a store search, and its first store becomes a pickup row in
 * the adapter.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.ui.AddressEditActivity;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.adapter.addressbook.AddressBookAdapter;
import com.calmebex.market.order.api.CvsStoreApi;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.ConsigneeAddressInfo;
import com.calmebex.market.order.bean.DefaultAddressBean;
import com.calmebex.market.order.bean.NeedFourOrderBean;
import com.calmebex.market.order.bean.Storelist;
import com.calmebex.market.order.bean.StorelistResponse;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.order.bean.SupportStoreTag;
import com.calmebex.market.order.model.AddressDataModel;
import com.calmebex.market.order.model.ConsigneeDataModel;
import com.calmebex.market.order.model.DefaultAddressDataModel;
import com.calmebex.market.order.presenter.AddressDataPresenter;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.ConsigneeDataPresenter;
import com.calmebex.market.order.presenter.DefaultAddressDataPresenter;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the location, POI search, adapter-action and presenter callbacks, so every
 * asynchronous flow reports back into this one activity and its shared fields.
 */
public class AddressBookActivity extends AddressBookBaseActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener, AddressBookAdapter.AddressActionListener, ViewBase.PresenterCallback {
    private static final boolean DEBUG = false;
    private static final String TAG = "AddressBookActivity";

    /**
     * Sentinel selected-address id meaning the pickup-store row is the selection, not a saved
     * address. It is set in initListeners for a market consignee and in onPickupItemClick.
     */
    public static final String MARKET_ADDRESS_ID = "market";
    /**
     * True only when the launch action equals 3841. In that mode, picking an address or the pickup
     * row finishes at once with a result instead of only marking the row.
     */
    private boolean fromMarketAction;
    /**
     * Set when an edit returns OK or a delete succeeds, and cleared on other results. onResume
     * reloads the list only while it is true.
     */
    private boolean needRefresh = false;

    private String selectedAddressId;
    private AddressBookAdapter addressAdapter;
    /**
     * Each presenter keeps its own deposited values and request, so the list, delete and
     * set-default flows do not overwrite each other's state.
     */
    private BasePresenter bookPresenter = new ConsigneeDataPresenter(this);
    private BasePresenter deletePresenter = new AddressDataPresenter(this);
    private BasePresenter defaultPresenter = new DefaultAddressDataPresenter(this);

    /**
     * Request code for the store-list screen; an OK result from it finishes this screen with
     * isMarket true.
     */
    private static final int REQUEST_CODE_STORE_LIST = 0x000000A1;

    /**
     * Filled from the edit screen's result and read by onResume, where isTown becomes the
     * needFinish flag of the reload.
     */
    private boolean isTown = false;
    private Consignee townConsignee = null;

    private String storeHelpUrl;
    private int isSeparate;
    private int isSupportStore;

    /**
     * Coordinates are kept as strings, and empty means not yet known. They are filled by the POI
     * search or the device location and then sent to the store search and the store-list screen.
     */
    private String latitude = "";
    private String longitude = "";
    private String zutuanListUrl;

    private Storelist selectedStorelist = null;
    private Consignee currentConsignee = null;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Third dash-separated part of the consignee's area code; it stays empty when the code has
     * fewer parts.
     */
    private String districtCode = "";
    private SupportStoreTag supportStoreTag;
    /**
     * Replaced by the launch extra in readIntentExtras. It is null when the launcher had store
     * support off, because launch only stores the list in that case.
     */
    private ArrayList<Integer> cvsTypes = new ArrayList<>();

    /**
     * Packs every argument into a bundle under fixed keys and starts this screen for a result with
     * requestCode. The result intent carries isMarket and, for an address, the consignee.
     */
    public static void launch(Activity fromActivity, int action, String jumpTo, FromWhere from, int isOverseas, int isSeparate,
                              int isSupportStore, NeedFourOrderBean needFourAddr,
                              ArrayList<Integer> cvsTypes, Consignee consignee, boolean isFastAddr, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", action);
        bundle.putString("jump", jumpTo);
        bundle.putSerializable("fromWhere", from);
        bundle.putInt("isOverseas", isOverseas);
        bundle.putInt("isSeparate", isSeparate);
        bundle.putInt("isSupportStore", isSupportStore);
        bundle.putSerializable("needFourOrderBean", needFourAddr);
        // The cvsType list is added only when isSupportStore parses as true.
        if (JsonConverter.getInstance().parseBoolean(isSupportStore) ) {
            bundle.putIntegerArrayList("cvsType", cvsTypes);
        }
        // The address id and the whole consignee are added only when a consignee is given. Without
        // one, initListeners turns store support off.
        if (consignee != null) {
            bundle.putSerializable("addressId", consignee.getAddrId());
            Bundle temp = new Bundle();
            temp.putSerializable("consignee", consignee);
            bundle.putAll(temp);
        }
        bundle.putBoolean("isFast", isFastAddr);
        ActivityStack.getInstance().startActivityForResultWithBundle(fromActivity, AddressBookActivity.class, bundle, requestCode );
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        pageId = "25";
        selectedAddressId = getIntent().getStringExtra("addressId");
        // A missing action extra falls back to 3842, so it counts as not-market.
        fromMarketAction = (3841 == getIntent().getIntExtra("action", 3842));
        isSeparate = getIntent().getIntExtra("isSeparate", SubmitOrderBean.OrderType.NORMAL.getValue());
        isSupportStore = getIntent().getIntExtra("isSupportStore", 0);
        currentConsignee = (Consignee) getIntent().getSerializableExtra("consignee");
        // May be null; it is only passed on to the store search and the store-list screen.
        cvsTypes = getIntent().getIntegerArrayListExtra("cvsType");

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The store flow reads the consignee's area code, name and phone, so without a consignee
        // store support is switched off before anything uses it.
        if (currentConsignee == null){
            isSupportStore = 0;
        }
        if (JsonConverter.getInstance().parseBoolean(isSupportStore)) {
            String areaCode = currentConsignee.getAreaCode();
            // Example: area code "a-b-c" splits into three parts and districtCode becomes "c". A
            // code like "a-b", or one without a dash, leaves districtCode empty.
            if (areaCode != null && areaCode.contains("-")) {
                String[] tempString = areaCode.split("-");
                if (!StringUtils2.getInstance().isArrayEmpty(tempString) && tempString.length > 2) {
                    districtCode = tempString[2];
                }
            }
            // A consignee flagged as market preselects the pickup row by taking the sentinel id.
            if (JsonConverter.getInstance().parseBoolean(currentConsignee.getIs_market())){
                selectedAddressId = MARKET_ADDRESS_ID;
            }
            // Starts asynchronous geocoding. onPoiSearched continues the chain to the store
            // search.
            searchPoiByAddress();
        }
        // The first load never closes the screen afterwards, because needFinish is false.
        loadAddressData(false,false);

        Track track = new Track(2);
        track.setEventID("23");
        TrackUtils.onTrack(track);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3844 is the request code used by onAddressEditClick.
        if (3844==requestCode && Activity.RESULT_OK==resultCode) {
            if (data != null) {
                isTown = data.getBooleanExtra("isTown", false);
                townConsignee = (Consignee) data.getSerializableExtra("consignee");
                // An address returned from the edit screen goes straight back to this screen's
                // caller, closing this screen.
                returnConsignee(townConsignee);
            }
            else {
                isTown = false;
                townConsignee = null;
            }
            needRefresh = true;
        }
        else {
            isTown = false;
            townConsignee = null;
            needRefresh = false;
        }

        // A store chosen on the store-list screen finishes this screen with isMarket true and no
        // consignee.
        if (requestCode == REQUEST_CODE_STORE_LIST && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("isMarket", true);
            setResult(RESULT_OK, intent);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when something changed. isTown decides whether the reload's result then
        // closes the screen with townConsignee.
        if (StringUtils2.getInstance().isContextValid(mContext) && needRefresh) {
            loadAddressData(false, isTown);
        }
    }

    /**
     * Builds a new adapter on every list load from consigneeItems, the current selection, the
     * consignee's store number and the support-store tag text, which is empty when the server sent
     * none. If a store was found before the list arrived, it is put back as the pickup row, since
     * the new adapter starts without it.
     */
    private void setupAdapter(RecyclerView recyclerView) {
        String cvsNo = "";
        if (currentConsignee != null && currentConsignee.getCvs_no() != null){
            cvsNo = currentConsignee.getCvs_no();
        }
        addressAdapter = new AddressBookAdapter(
                mContext, consigneeItems,
                selectedAddressId, cvsNo,
                fromMarketAction, isSupportStore,
                supportStoreTag == null ? "" : supportStoreTag.getContent(), isFastMatch, this);
        if (JsonConverter.getInstance().parseBoolean(isSupportStore)){
            if (selectedStorelist != null){
                // currentConsignee is non-null here, because initListeners clears isSupportStore
                // when it is null.
                addressAdapter.updatePickup(selectedStorelist, currentConsignee.getName(), currentConsignee.getCellPhone());
            }
        }
        addressAdapter.setData(consigneeItems);
        recyclerView.setAdapter(addressAdapter);
    }

    /**
     * Logs a track event, then returns the consignee with isMarket false and closes the screen.
     */
    private void returnConsignee(Consignee consignee) {
        Track track = new Track(1);
        track.setPage_id("25").setPage_col("5047").setTrack_type("2");
        TrackUtils.onTrack(track);
        //返回地址
        Intent intent = new Intent();
        intent.putExtra("isMarket", false);
        intent.putExtra("consignee", consignee);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 根据省市区地址，进行poi搜索。
     * 回调函数{@link #onPoiSearched(PoiResult, int)}
     */
    protected void searchPoiByAddress() {
        // The keyword is city, area and street address joined together, and the province is passed
        // as the city argument. Null parts become empty strings. Only the first hit is read in
        // onPoiSearched, so a single result is enough.
        PoiSearch.Query query = new PoiSearch.Query(StringUtils2.getInstance().nullToEmpty(currentConsignee.getCity()) + StringUtils2.getInstance().nullToEmpty(currentConsignee.getArea()) + StringUtils2.getInstance().nullToEmpty(currentConsignee.getAddr()), "",
                StringUtils2.getInstance().nullToEmpty(currentConsignee.getProvince()));
        query.setPageSize(1); // 设置每页最多返回多少条poiitem
        query.setPageNum(1); // 设置查第一页
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Asks for confirmation before making a row the default. Confirming sends the request only if
     * the row is not already default, and cancelling just dismisses.
     */
    private void showSetDefaultDialog(final SelectableConsignee at_do) {
        new MaterialDialog.Builder(this)
                .content(getString(R.string.rtfn_default_address_set))
                .positiveText(getString(R.string.rtfn_confirm))
                .negativeText(getString(R.string.rtfn_cancel))
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .negativeColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (!at_do.isDefault) {
                            ProgressDialogUtils.showDialog(AddressBookActivity.this, false);
                            // The row is deposited first so handleDefaultAddressResult can find
                            // which item to update; the request is then set and loaded, in that
                            // order.
                            defaultPresenter.execute(BasePresenter.Command.DEPOSIT, "wrapper", at_do);
                            defaultPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA,
                                    new DefaultAddressDataModel.SetDefaultRequest(at_do.consignee.getAddrId(), "1"));
                            defaultPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Asks for confirmation before deleting; only the positive button calls deleteAddress.
     */
    private void showDeleteDialog(final SelectableConsignee at_del) {
        new MaterialDialog.Builder(this)
                .content(getString(R.string.rtfn_delete_alert_msg))
                .positiveText(getString(R.string.rtfn_confirm))
                .negativeText(getString(R.string.rtfn_cancel))
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .negativeColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        deleteAddress(at_del);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Acts only when the server reported success. The chosen row gets is_default 1, and every
     * other row gets is_default 0 with isDefault false. On failure the flags are left untouched.
     */
    private void updateDefaultFlags(SelectableConsignee selectedItem, boolean defaultSucceed) {
        if (defaultSucceed) {
            for (SelectableConsignee item : addressAdapter.getData()) {
                if (selectedItem == item) {
                    item.consignee.setIs_default(1);
                    item.isDefault = !item.isDefault;
                } else {
                    item.consignee.setIs_default(0);
                    item.isDefault = false;
                }
            }
            addressAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Without a network connection it shows a toast and returns, leaving the current list as it
     * is. Otherwise it deposits needFinish, plus townConsignee when needFinish is true, so the
     * result handler knows whether to close the screen and with which address.
     */
    private void loadAddressData(boolean isFromFastBooking, boolean needFinish) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.rtfn_net_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // Cleared before the request because handleConsigneeResult appends to this list; without
        // the clear, a reload would duplicate every row.
        consigneeItems.clear();
        ProgressDialogUtils.showLoading(this);
        bookPresenter.execute(BasePresenter.Command.DEPOSIT, "isNeedFinish", needFinish);
        if (needFinish) {
            bookPresenter.execute(BasePresenter.Command.DEPOSIT, "consignee", townConsignee);
        }
        ConsigneeDataModel.AddressListRequest listRequest = new ConsigneeDataModel.AddressListRequest();
        if (isFastMatch) {
            listRequest.setIsFastAddr(1);
        } else {
            listRequest.setIsFastAddr(0);
        }
        bookPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, listRequest);
        // isFromFastBooking is passed through as the load argument.
        bookPresenter.execute(BasePresenter.Command.LOAD_DATA, isFromFastBooking);
    }

    /**
     * Reads back the deposited isNeedFinish, which loadAddressData always deposits, so the
     * unboxing has a value. On success, each consignee is wrapped unchecked and marked default
     * when is_default is non-zero. On failure an error toast is shown, unless the code is 1000.
     * The adapter is rebuilt in both cases, and the screen then closes with the town consignee
     * when one was deposited.
     */
    private void handleConsigneeResult(ConsigneeDataPresenter.ConsigneeDataResult result) {
        boolean isNeedFinish = (Boolean) result.get("isNeedFinish");
        Consignee town = isNeedFinish ? (Consignee) result.get("consignee") : null;
        ConsigneeAddressInfo consigneeAddress = result.getConsigneeAddress();
        if (result.isSuccess()) {
            if (consigneeAddress != null) {
                storeHelpUrl = consigneeAddress.getStore_arayacak_help();
                List<Consignee> addrList = consigneeAddress.getAddrList();
                zutuanListUrl = consigneeAddress.getZutuan_list_url();
                supportStoreTag = consigneeAddress.getSupport_store_tags();
                if (addrList != null) {
                    // Consignee -> SelectableConsignee
                    for (Consignee consignee : addrList) {
                        consigneeItems.add(new SelectableConsignee(consignee, false,
                                (consignee.getIs_default() != 0)));
                    }
                }
            }
        } else {
            // Error code 1000 is passed over without a toast.
            if (1000 != result.getErrorCode()) {
                ToastUtils.showShortToast(result.getErrorDesc());
            }
        }

        // Also runs on failure, so the list then shows the items cleared in loadAddressData, which
        // is none.
        setupAdapter(mRecyclerView);
        // The empty view appears only for an empty, non-null list. A missing info object or a null
        // list keeps it hidden.
        if (consigneeAddress != null && consigneeAddress.getAddrList() != null && consigneeAddress.getAddrList().size() == 0) {
            noAddressView.setVisibility(View.VISIBLE);
        } else {
            noAddressView.setVisibility(View.GONE);
        }

        if (isNeedFinish && (town != null)) {
            Intent intent = new Intent();
            intent.putExtra("consignee", town);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * A status of "1" counts as success. A successful result with no bean changes nothing and
     * shows no toast.
     */
    private void handleDefaultAddressResult(DefaultAddressDataPresenter.DefaultAddressDataResult result) {
        if (result.isSuccess()) {
            DefaultAddressBean defaultAddress = result.getDefaultAddress();
            if (defaultAddress != null) {
                updateDefaultFlags((SelectableConsignee) result.get("wrapper"), "1".equals(defaultAddress.getStatus()));
            }
        } else {
            ToastUtils.showShortToast(getString(R.string.rtfn_default_address_error_hint));
        }
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        if (result instanceof AddressDataPresenter.AddressDataResult) {
            int state = result.getOrdinal();
            AddressDataPresenter.AddressDataResult addressResult =
                    (AddressDataPresenter.AddressDataResult) result;
            if (AddressDataModel.State.DELETE.ordinal() == state) {//删除地址
                handleDeleteResult(addressResult);
            } else if (AddressDataModel.State.MODIFY.ordinal() == state) {//修改地址
            }
        } else if (result instanceof ConsigneeDataPresenter.ConsigneeDataResult) {
            handleConsigneeResult((ConsigneeDataPresenter.ConsigneeDataResult) result);
        } else if (result instanceof DefaultAddressDataPresenter.DefaultAddressDataResult) {
            handleDefaultAddressResult((DefaultAddressDataPresenter.DefaultAddressDataResult) result);
        }
        // Runs after every result type, so the loading dialog opened by any of the three flows is
        // dismissed here.
        ProgressDialogUtils.fadeOut();
    }

    /**
     * Takes back the row deposited by deleteAddress. If no animation is running, the row is
     * removed at once. Otherwise, once animations finish, it is removed 500 ms later and the empty
     * view is updated there.
     */
    private void handleDeleteResult(AddressDataPresenter.AddressDataResult addressResult) {
        if (addressResult.isSuccess()) {
            ToastUtils.showShortToastRes(R.string.rtfn_del_success_msg);

            final SelectableConsignee removed = (SelectableConsignee) addressResult.get("consignee");
            RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
            // isRunning returns false when no animation runs; then the item is removed directly
            if (!itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                @Override
                public void onAnimationsFinished() {
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addressAdapter.removeAddress(removed);
                            addressAdapter.notifyDataSetChanged();
                            noAddressView.setVisibility(addressAdapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }, 500);
                }
            })) {
                addressAdapter.removeAddress(removed);
            }
            // Set so the next onResume reloads the list from the server.
            needRefresh = true;
            // Runs right away. While removal is deferred, it still counts the row being removed:
            // for example, one row left keeps the empty view hidden until the delayed runnable
            // updates it.
            if (addressAdapter.getData().size() == 0) {
                noAddressView.setVisibility(View.VISIBLE);
            } else {
                noAddressView.setVisibility(View.GONE);
            }
        } else {
            needRefresh = false;
            ToastUtils.showShortToast(addressResult.getErrorDesc());
        }
    }

    /**
     * Searches page 1 of stores near the coordinates, which are empty if both the POI search and
     * the location failed, filtered by district, store number and cvs types. On error code 0 the
     * first store becomes the selection. If the adapter is not built yet, the store is only kept
     * here, and setupAdapter applies it later.
     */
    private void loadStoreList() {
        CvsStoreApi.getInstance().sendCvsStoreSearch(1, latitude, longitude, districtCode, "", currentConsignee.getCvs_no(), cvsTypes, new RequestCallback() {
            @Override
            public void onSuccess(int resultCode, ApiResponse arg, boolean isHitCache, String strResponse) {
                if (arg != null && arg.errorCode == 0) {
                    StorelistResponse storelistResponse = (StorelistResponse) arg.getBody();
                    if (storelistResponse != null) {
                        ArrayList<Storelist> storelist = storelistResponse.getStorelist();
                        if (storelist != null) {
                            if (storelist.size() > 0) {
                                selectedStorelist = storelist.get(0);
                                if (addressAdapter != null) {
                                    addressAdapter.updatePickup(selectedStorelist, currentConsignee.getName(), currentConsignee.getCellPhone());
                                    addressAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    }
                } else {
                    // A response object with a non-zero code shows the server's message; a null
                    // response shows the generic network error.
                    if (arg != null) {
                        ToastUtils.showShortToast(arg.errorDesc);
                    } else {
                        ToastUtils.showShortToastRes(R.string.rtfn_book_net_error);
                    }
                }
            }

            @Override
            public void onError(int resultCode, int reason, String strException, String strResponse) {
                ToastUtils.showShortToastRes(R.string.rtfn_book_net_error);
            }
        });
    }

    /**
     * Without a network connection it shows a toast and returns. Otherwise it deposits the row so
     * handleDeleteResult can remove it, then builds the delete request. The DELETE state is set
     * before loading so the result's ordinal routes to handleDeleteResult.
     */
    private void deleteAddress(SelectableConsignee at_del) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.rtfn_net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialogUtils.showLoading(this);
        deletePresenter.execute(BasePresenter.Command.DEPOSIT, "consignee", at_del);
        AddressDataModel.AddressInfo2 info = new AddressDataModel.AddressInfo2(at_del == null ? null : at_del.consignee,
                FromWhere.EXCEPTION, 0, 0,
                1);
        deletePresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, info);
        deletePresenter.execute(BasePresenter.Command.SET_MODEL_STATE, AddressDataModel.State.DELETE.ordinal());
        deletePresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }


    @Override
    public void onAddressEditClick(SelectableConsignee item) {
        Intent intent = new Intent(getContext(), AddressEditActivity.class);
        intent.putExtra("fromWhere", FromWhere.EXCEPTION);
        intent.putExtra("consignee", item.consignee);
        intent.putExtra("needFourOrderBean", needFourOrder);
        intent.putExtra("isFastAddr", isFastMatch);
        startActivityForResult(intent, 3844);
    }

    @Override
    public void onAddressLongClick(final SelectableConsignee item) {
        if (item.checked) {
            showSetDefaultDialog(item);
        } else {
            if (item.consignee.getIs_default() == 1) {
                showDeleteDialog(item);
            } else {
                new MaterialDialog.Builder(this)
                        .content(getString(R.string.rtfn_address_select_operate))
                        .positiveText(getString(R.string.rtfn_address_set_default))
                        .negativeText(getString(R.string.rtfn_address_delete))
                        .positiveColorRes(R.color.rtfn_color_blue_009688)
                        .negativeColorRes(R.color.rtfn_color_blue_009688)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                if (!item.isDefault) {
                                    ProgressDialogUtils.showDialog(AddressBookActivity.this, false);
                                    defaultPresenter.execute(BasePresenter.Command.DEPOSIT, "wrapper", item);
                                    defaultPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA,
                                            new DefaultAddressDataModel.SetDefaultRequest(item.consignee.getAddrId(), "1"));
                                    defaultPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
                                }
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                                deleteAddress(item);
                            }
                        }).show();
            }
        }
    }

    @Override
    public void onAddressSelected(SelectableConsignee item) {
        if (fromMarketAction){
            Intent intent = new Intent();
            intent.putExtra("isMarket",false);
            intent.putExtra("consignee", item.consignee);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        for (SelectableConsignee ca : addressAdapter.getData()) {
            if (item == ca) {
                ca.checked = true;
                selectedAddressId = item.consignee.getAddrId();
            } else {
                ca.checked = false;
            }
        }
        addressAdapter.setSelectedAddrId(selectedAddressId);
        addressAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPickupItemClick() {
        if (selectedStorelist != null){
            FNApplication.getInstance().getAccountInfo().setStorelist(selectedStorelist);
        }
        if (fromMarketAction){
            Intent intent = new Intent();
            intent.putExtra("isMarket", true);
            intent.putExtra("market_name",addressAdapter.getName());
            intent.putExtra("market_phone",addressAdapter.getPhone());

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        for (SelectableConsignee ca : addressAdapter.getData()) {
           ca.checked = false;
        }

        addressAdapter.setSelectedAddrId(MARKET_ADDRESS_ID);
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPickupEditClick() {
        StoredistrictlistActivity.launchForResult(
                this,
                currentConsignee.getName(),currentConsignee.getCellPhone(),
                latitude, longitude, currentConsignee.getAreaCode(),
                currentConsignee.getProvince(),
                currentConsignee.getCity(), currentConsignee.getArea(),
                currentConsignee.getAreaCode(), currentConsignee.getCvs_no(), cvsTypes, REQUEST_CODE_STORE_LIST);
    }

    @Override
    public void onPickupHelpClick() {
        if (storeHelpUrl != null){
            Track track = new Track(1);
            track.setPage_id("25").setPage_col("6154").setTrack_type("2");
            TrackUtils.onTrack(track);

            Intent intent = new Intent(mContext, AppWebActivity.class);
            intent.putExtra("content", storeHelpUrl);
            startActivity(intent);
        }
    }

    @Override
    public LoadingController.Callback getLoadingState() {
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
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {
                List<PoiItem> poiList = result.getPois();
                if (poiList != null && poiList.size() > 0) {
                    PoiItem poiItem = poiList.get(0);
                    LatLonPoint point = poiItem.getLatLonPoint();
                    // Converted by string concatenation, so a latitude of 31.2 is stored as
                    // "31.2".
                    latitude = point.getLatitude() + "";
                    longitude = point.getLongitude() + "";
                }
            }
        }
        if (StringUtils2.getInstance().isEmpty(latitude) || StringUtils2.getInstance().isEmpty(longitude)) {
            //定位
            if (DialogHelper.getInstance().checkLocationPermission(this)) {
                if (locationClient == null) {
                    locationClient = new AMapLocationClient(mContext);
                    locationOption = new AMapLocationClientOption();
                    // 设置定位模式为低功耗模式
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                    locationOption.setWifiActiveScan(false);
                    // 设置是否只定位一次,默认为false
                    locationOption.setOnceLocation(true);
                    locationOption.setNeedAddress(true);
                    locationClient.setLocationOption(locationOption);
                    locationClient.setLocationListener(this);
                    // 启动定位
                    locationClient.startLocation();
                } else {
                    locationClient.stopLocation();
                }
            }
        } else {
            loadStoreList();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        locationClient.stopLocation();
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                latitude = amapLocation.getLatitude() + "";
                longitude = amapLocation.getLongitude() + "";
            }
        }
        loadStoreList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null){
            locationClient.onDestroy();
        }
        locationClient = null;
        locationOption = null;
    }
}
