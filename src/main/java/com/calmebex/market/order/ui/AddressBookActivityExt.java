/*
 * Shows the user's consignee addresses in a list, where they can be added, edited and deleted, and
 * in select mode one can be picked and returned to the caller. onCreate starts two requests: one
 * for the city data, kept in the static cityInfo that NewAddressActivity also reads and fills, and
 * one for the address list. Every presenter reports back through onPresenterResult, which routes
 * each result by its type. A list result fills addressItems and builds a new adapter each time. A
 * finished add, edit or delete sets dataChanged, and onResume then reloads the list.
 */
package com.calmebex.market.order.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.ConsigneeAddressInfo;
import com.calmebex.market.order.bean.SubmitOrderCityInfo;
import com.calmebex.market.order.model.AddressDataModel;
import com.calmebex.market.order.presenter.AddressDataPresenter;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.CityDataPresenter;
import com.calmebex.market.order.presenter.ConsigneeDataPresenter;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.unused.activity.CalmebexActivityWithCreate;
import com.calmebex.market.ui.AddressEditActivity;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.adapter.RecyclerAdapter;
import com.wellavia.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * All three presenters below are built with this activity as their callback, so every load, delete
 * and city result arrives in onPresenterResult.
 */
public class AddressBookActivityExt extends CalmebexActivityWithCreate implements ViewBase.PresenterCallback {
    private static final String TAG = "AddressBookActivityExt";
    private static final boolean DEBUG = false;

    /**
     * Both the new-address screen and the edit screen are started with this code, so a RESULT_OK
     * from either marks the list as changed; NewAddressActivity uses REQUEST_AREA_SELECT for its
     * own area picker.
     */
    public static final int REQUEST_ADDRESS_CHANGED = 3844;
    public static final int REQUEST_AREA_SELECT = 3843;

    /**
     * The caller's "action" extra is compared with ACTION_SELECT in onCreate; a missing extra
     * falls back to ACTION_DEFAULT and leaves select mode off.
     */
    public static int ACTION_SELECT = 3841;
    public static int ACTION_DEFAULT = 3842;

    /**
     * Shared across activities and outliving this one: written here on each successful city
     * result, and written by NewAddressActivity only while it is still null.
     */
    public static SubmitOrderCityInfo cityInfo;

    /**
     * The backing list handed to every adapter setupAdapter builds; loadAddresses clears it before
     * each request, and handleAddressList refills it.
     */
    List<ConsigneeItem> addressItems = new ArrayList<>();
    /**
     * Reused by every formatAddress call, so each call's result is only valid until the next call.
     */
    private final StringBuilder addressText = new StringBuilder();
    /**
     * Set by a RESULT_OK add or edit, or by a successful delete, and cleared by any other activity
     * result or a failed delete. While it stays set, every onResume reloads the list.
     */
    private boolean dataChanged = false;
    private boolean jumpToCart;

    private View noAddressLayout;
    private TextView newAddressButton;
    RecyclerView recyclerView;
    /**
     * The id of the address to show as checked in select mode, compared against each row's
     * getAddrId by findAddressIndex.
     */
    String addressId;
    boolean selectMode;

    private BasePresenter loadPresenter = new ConsigneeDataPresenter(this);
    private BasePresenter deletePresenter = new AddressDataPresenter(this);
    private BasePresenter cityPresenter = new CityDataPresenter(this);
    private String fromType;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.address_book_layout_ext);
        setTitle(R.string.address_book_info);
        pageId = "25";
        addressId = getIntent().getStringExtra("addressId");

        fromType = getIntent().getStringExtra("fromType");
        jumpToCart = getIntent().getBooleanExtra("jumpToCart", false);
        // True only when the "action" extra equals ACTION_SELECT, which turns on the row
        // checkboxes, the header and tap-to-return.
        selectMode = ACTION_SELECT == getIntent().getIntExtra("action", ACTION_DEFAULT);
        getRedLine().setBackgroundColor(getResources().getColor(R.color.color_grey_d5d5d5));
        getRightButton().setText(R.string.new_item);
        getRightButton().setOnClickListener(new NewItemClickListener(this));
        noAddressLayout = findViewById(R.id.no_address_layout);
        newAddressButton = (TextView)findViewById(R.id.btn_new_address);
        newAddressButton.setOnClickListener(new NewAddressClickListener(this));

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new AddressListListener(this));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The delete path hands the reload to this animator through DeleteItemCallback, so these
        // durations decide how soon the list refreshes after a removal.
        recyclerView.getItemAnimator().setAddDuration(150L);
        recyclerView.getItemAnimator().setRemoveDuration(150L);

        TrackObject obj = new TrackObject();
        obj.setTagName("5019").setMessage(fromType).setUrl(FNConstants.ApiConfig.getInstance().wirelessAPI.miscGetaddrlist).setEventID("23");
        TrackUtils.trackOnCreate(obj);

        //加载城市数据
        loadCities();
        // Both loads show the progress dialog, and onPresenterResult dismisses it after every
        // result, so whichever request answers first can close it while the other is still
        // pending.
        loadAddresses(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("23");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a RESULT_OK from the new or edit screen has
        // already set the flag when this check runs.
        if (dataChanged) {
            loadAddresses(false);
        }
        TrackUtils.trackOnResume("23");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code together with RESULT_OK counts as a change; a cancelled edit or
        // an area-picker result clears the flag, so no reload follows.
        if (REQUEST_ADDRESS_CHANGED == requestCode && RESULT_OK == resultCode) {
            dataChanged = true;
        } else {
            dataChanged = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void back() {
        // The base back handling runs first; when the caller asked for jumpToCart, MainActivity is
        // then brought up with "flag" 1, and CLEAR_TOP drops the activities above it.
        super.back();
        if (jumpToCart) {
            Intent intent = new Intent(AddressBookActivityExt.this, MainActivity.class);
            intent.putExtra("flag", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Builds the row text in the shared addressText: "地址: " then province, city, area, town and
     * address joined by single spaces, then four spaces. "电话: " and the tel follow only when the
     * tel is non-empty, so an empty tel leaves the four trailing spaces.
     */
    private String formatAddress(Consignee consignee) {
        addressText.delete(0, addressText.length())
            .append("地址: ")
            .append(String.format("%s %s %s %s %s    ", consignee.getProvince(), consignee.getCity(), consignee.getArea(), StringHelper.safeString(consignee.getTown()), consignee.getAddr()));
        if (!StringUtils.isEmpty(consignee.getTel())) {
            addressText.append(String.format("电话: %s", consignee.getTel()));
        }
        return addressText.toString();
    }

    /**
     * A fresh adapter over addressItems is built on every load. The header is always inflated with
     * the support time, and showHeader only decides whether it is shown. Because each load makes a
     * new instance, DeleteItemCallback can compare instances to tell whether the list has been
     * rebuilt since.
     */
    private void setupAdapter(RecyclerView recyclerView, boolean showHeader, String supportTime) {
        RecyclerAdapter<ConsigneeItem> adapter = new RecyclerAdapter<>(addressItems);
        adapter.setHeaderEnabled(showHeader);
        View header = getLayoutInflater().inflate(R.layout.address_book_row_header, recyclerView, false);
        ((TextView) header.findViewById(R.id.support_time)).setText(supportTime);
        adapter.attach(header, recyclerView);
        adapter.setData(addressItems);
        adapter.setCallback(new AddressRowBinder(this, supportTime, adapter));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Without a network only a toast is shown, and addressItems is left untouched. Otherwise the
     * list is cleared before the request, so the result handler appends to an empty list.
     */
    private void loadAddresses(boolean noDefault) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
        } else {
            addressItems.clear();
            ProgressDialogUtils.showLoading(this);
            loadPresenter.execute(BasePresenter.Command.LOAD_DATA, Boolean.valueOf(noDefault));
        }
    }

    /**
     * The support time is taken from the result even on failure, so the header text can still
     * appear when the address request reports an error.
     */
    private void handleAddressList(ConsigneeDataPresenter.ConsigneeDataResult result) {
        String supportTime = "";
        ConsigneeAddressInfo consigneeAddressInfo = result.getConsigneeAddress();
        if (result.isSuccess()) {
            if (consigneeAddressInfo != null) {
                List<Consignee> addressList = consigneeAddressInfo.getAddrList();
                if (addressList != null) {
                    for (Consignee consignee : addressList) {
                        addressItems.add(new ConsigneeItem(consignee, false));
                    }
                }
                supportTime = consigneeAddressInfo.getSupport_set_time_desc();
            }
        } else {
            if (consigneeAddressInfo != null) supportTime = consigneeAddressInfo.getSupport_set_time_desc();
            // error code 1000 gets no toast
            if (1000 != result.getErrorCode()) {
                ToastUtils.showShortToast(result.getErrorDesc());
            }
        }
        // The header shows only in select mode with a non-empty support time; in the default mode
        // it is always hidden.
        setupAdapter(recyclerView, selectMode && !StringUtils.isEmpty(supportTime), supportTime);
        // The empty layout shows whenever there is no info, no list or an empty list, which covers
        // every failed request as well as a truly empty address book.
        if (consigneeAddressInfo == null || consigneeAddressInfo.getAddrList() == null
                || consigneeAddressInfo.getAddrList().size() == 0) {
            noAddressLayout.setVisibility(View.VISIBLE);
        } else {
            noAddressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the index of the first item whose getAddrId equals addressId, or -1 when addressId
     * is null or empty or nothing matches. For example, addressId "7" with item ids "3", "7" gives
     * 1. bindItem calls it for every row.
     */
    final int findAddressIndex() {
        if (addressItems != null && addressId != null && !addressId.equals("")) {
            for (int i = 0, size = addressItems.size(); i < size; ++i) {
                if (addressId.equals(addressItems.get(i).consignee.getAddrId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Sends two city loads, one with true and one with false. Each successful result overwrites
     * the shared cityInfo, so whichever succeeds last is kept.
     */
    private void loadCities() {
        ProgressDialogUtils.showLoading(this);
        cityPresenter.execute(BasePresenter.Command.LOAD_DATA, Boolean.valueOf(true));
        cityPresenter.execute(BasePresenter.Command.LOAD_DATA, Boolean.valueOf(false));
    }

    /**
     * Routes by result type. A delete result goes to handleDelete only when its ordinal matches
     * State.DELETE, a successful city result replaces cityInfo, and a list result goes to
     * handleAddressList. The progress dialog is dismissed after every result.
     */
    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        if (result instanceof AddressDataPresenter.AddressDataResult) {
            int state = result.getOrdinal();
            AddressDataPresenter.AddressDataResult addressResult = (AddressDataPresenter.AddressDataResult) result;
            if (AddressDataModel.State.DELETE.ordinal() == state) {
                handleDelete(addressResult);
            } else if (AddressDataModel.State.MODIFY.ordinal() == state) {

            }
        } else if (result instanceof CityDataPresenter.CityDataResult) {
            CityDataPresenter.CityDataResult cityResult = (CityDataPresenter.CityDataResult) result;
            if (cityResult.isSuccess()) {
                cityInfo = cityResult.getCityInfo();
            }
        } else if (result instanceof ConsigneeDataPresenter.ConsigneeDataResult) {
            handleAddressList((ConsigneeDataPresenter.ConsigneeDataResult) result);
        }
        ProgressDialogUtils.dismissIfSameContext(this);
    }

    /**
     * Per the support library, isRunning(listener) calls the listener at once when nothing is
     * animating, and otherwise once the running animations end. Either way DeleteItemCallback
     * reloads the list. The empty layout is checked against the adapter's data straight after the
     * removal.
     */
    private void handleDelete(AddressDataPresenter.AddressDataResult result) {
        if (result.isSuccess()) {
            ToastUtils.showShortToastRes(R.string.del_success_msg);
            // These are the two objects deleteAddress deposited under the keys "adapter" and
            // "consignee"; they are read back here to find the row to remove.
            RecyclerAdapter<ConsigneeItem> adapter = (RecyclerAdapter<ConsigneeItem>) result.get("adapter");
            ConsigneeItem consigneeItem = (ConsigneeItem) result.get("consignee");
            // remove right away unless the animator hands the removal to the callback
            if (!recyclerView.getItemAnimator().isRunning(new DeleteItemCallback(this, adapter))) {
                adapter.remove(consigneeItem);
            }
            dataChanged = true;
            if(adapter.getData().size() == 0){
                noAddressLayout.setVisibility(View.VISIBLE);
            }else{
                noAddressLayout.setVisibility(View.GONE);
            }
        } else {
            dataChanged = false;
            ToastUtils.showShortToast(result.getErrorDesc());
        }
    }

    /**
     * The position is resolved to its item before any request goes out. The item and adapter are
     * deposited, the consignee is set as request data, and the model state is set to DELETE before
     * LOAD_DATA starts the request. The DELETE state is what onPresenterResult uses to route the
     * result to handleDelete.
     */
    private void deleteAddress(RecyclerAdapter<ConsigneeItem> adapter, int position) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
        } else {
            ConsigneeItem consigneeItem = adapter.getData().get(position);
            ProgressDialogUtils.showLoading(this);
            deletePresenter.execute(BasePresenter.Command.DEPOSIT, "consignee", consigneeItem);
            deletePresenter.execute(BasePresenter.Command.DEPOSIT, "adapter", adapter);
            deletePresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, (consigneeItem == null ? null : consigneeItem.consignee));
            deletePresenter.execute(BasePresenter.Command.SET_MODEL_STATE, Integer.valueOf(AddressDataModel.State.DELETE.ordinal()));
            deletePresenter.execute(BasePresenter.Command.LOAD_DATA, Boolean.valueOf(false));
        }
    }

    /**
     * Wraps a consignee with the checked flag that bindItem recomputes on every bind, so a value
     * passed to the constructor lasts only until the row is bound.
     */
    static class ConsigneeItem {
        Consignee consignee;
        boolean checked;

        ConsigneeItem(Consignee consignee, boolean checked) {
            this.consignee = consignee;
            this.checked = checked;
        }
    }

    static class AddressViewHolder extends RecyclerView.ViewHolder {
        FrameLayout rootView;
        CheckBox selectedBox;
        TextView addressTitleView;
        TextView editView;
        TextView deleteView;
        TextView accountView;
        TextView cellphoneView;
        TextView addressView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            rootView = (FrameLayout) itemView.findViewById(R.id.root);
            selectedBox = (CheckBox) itemView.findViewById(R.id.selected);
            addressTitleView = (TextView) itemView.findViewById(R.id.address_title);
            editView = (TextView) itemView.findViewById(R.id.edit);
            deleteView = (TextView) itemView.findViewById(R.id.delete);
            accountView = (TextView) itemView.findViewById(R.id.account);
            cellphoneView = (TextView) itemView.findViewById(R.id.cellphone);
            addressView = (TextView) itemView.findViewById(R.id.address);
        }
    }

    /**
     * 新建地址：打开新地址页，保存成功后返回时重新加载列表
     */
    static class NewItemClickListener implements View.OnClickListener {
        private final AddressBookActivityExt activity;

        NewItemClickListener(AddressBookActivityExt activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The result arrives in onActivityResult, where a RESULT_OK under this code sets
            // dataChanged so that onResume reloads the list.
            activity.startActivityForResult(new Intent(activity, NewAddressActivity.class), REQUEST_ADDRESS_CHANGED);
        }
    }

    /**
     * 无地址时的新建按钮，与标题栏的新建相同
     */
    static class NewAddressClickListener extends NewItemClickListener {
        NewAddressClickListener(AddressBookActivityExt activity) {
            super(activity);
        }
    }

    /**
     * Spacing below each row of the address list.
     */
    static class AddressListListener extends RecyclerView.ItemDecoration {
        private final int space;

        AddressListListener(Context context) {
            // Ten density-independent pixels turned into pixels and truncated by the cast; for
            // example, density 1.5 gives 15 and density 2.0 gives 20.
            space = (int) (10 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom edge is set, so every row, including the last, gets the gap below
            // it.
            outRect.bottom = space;
        }
    }

    /**
     * After the running animations end the list is loaded again, so the deleted row is gone.
     */
    static class DeleteItemCallback implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
        private final AddressBookActivityExt activity;
        private final RecyclerAdapter<ConsigneeItem> adapter;

        DeleteItemCallback(AddressBookActivityExt activity, RecyclerAdapter<ConsigneeItem> adapter) {
            this.activity = activity;
            this.adapter = adapter;
        }

        @Override
        public void onAnimationsFinished() {
            // Reloads only when the adapter that scheduled this callback is still the one in
            // place; if a newer load has already replaced it, the list is not loaded again.
            if (activity.recyclerView.getAdapter() == adapter) {
                activity.loadAddresses(false);
            }
        }
    }

    /**
     * Makes and fills the address rows: name, phone and address; edit and delete buttons; in select
     * mode a tap returns the address and the one whose id came in is checked.
     */
    static class AddressRowBinder implements RecyclerAdapter.Callback {
        private final AddressBookActivityExt activity;
        private final RecyclerAdapter<ConsigneeItem> adapter;

        AddressRowBinder(AddressBookActivityExt activity, String supportTime, RecyclerAdapter<ConsigneeItem> adapter) {
            this.activity = activity;
            this.adapter = adapter;
        }

        @Override
        public int getItemCount() {
            // Counts the adapter's data rather than addressItems directly; the adapter was built
            // over addressItems.
            return adapter.getData().size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same view type, so createItem never needs to branch.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder createItem(ViewGroup parent, int type) {
            return new AddressViewHolder(activity.getLayoutInflater().inflate(R.layout.address_book_row, parent, false));
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, int position) {
            // Outside select mode a row tap does nothing. In select mode the tapped consignee goes
            // back under "consignee" with RESULT_OK, and this screen closes.
            if (activity.selectMode) {
                Intent data = new Intent();
                data.putExtra("consignee", adapter.getData().get(position).consignee);
                activity.setResult(RESULT_OK, data);
                activity.finish();
            }
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder viewHolder, final int position) {
            AddressViewHolder holder = (AddressViewHolder) viewHolder;
            final ConsigneeItem item = adapter.getData().get(position);
            // Recomputed on every bind, so only the row whose id matches addressId is checked, and
            // never outside select mode.
            item.checked = activity.selectMode && position == activity.findAddressIndex();
            holder.selectedBox.setVisibility(activity.selectMode ? View.VISIBLE : View.GONE);
            holder.selectedBox.setChecked(item.checked);
            holder.accountView.setText(item.consignee.getName());
            holder.cellphoneView.setText(item.consignee.getCellPhone());
            holder.addressView.setText(activity.formatAddress(item.consignee));
            holder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AddressEditActivity.class);
                    intent.putExtra("consignee", item.consignee);
                    activity.startActivityForResult(intent, REQUEST_ADDRESS_CHANGED);
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up again at click time with indexOf, because earlier
                    // removals can shift items away from the position this row was bound at.
                    activity.deleteAddress(adapter, adapter.getData().indexOf(item));
                }
            });
        }
    }
}
