/*
 * Shows the user's saved consignee addresses and lets rows be deleted or made default. A list
 * presenter loads the addresses, and a header adapter renders them. Each presenter reports back
 * through onPresenterResult, which routes the result by its class to a handler and then closes the
 * loading dialog that was opened before the request. addressItems is cleared before each load and
 * refilled by handleLoadResult. defaultAddressId follows default toggles, and needsRefresh, set by
 * an accepted edit or a successful delete, makes onResume reload. Intent extras decide whether
 * select mode is on and whether back also opens MainActivity.
 */
package com.calmebex.market.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.anim.animator.ListItemAnimator;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.ConsigneeAddressInfo;
import com.calmebex.market.order.bean.DefaultAddressBean;
import com.calmebex.market.order.contract.view.ResultView;
import com.calmebex.market.order.model.AddressDataModel;
import com.calmebex.market.order.presenter.AddressPresenter;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.DefaultAddressPresenter;
import com.calmebex.market.unused.activity.CalmebexActivityWithCreate;
import com.calmebex.market.unused.util.ToastHelper;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.wellavia.util.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddressBookActivityExt extends CalmebexActivityWithCreate implements ResultView {

    private static final String TAG = "AddressBookActivityExt";

    private static final boolean DEBUG = false;
    public static final int requestCodeAdd = 0xf03;
    /**
     * onActivityResult acts only on this request code, and only when the result is RESULT_OK.
     */
    public static final int requestCodeEdit = 0xf04;
    /**
     * Compared with the intent's "action" extra in onCreate: only actionSelect turns on
     * selectMode, and a missing extra defaults to actionDefault, so selectMode stays false.
     */
    public static int actionSelect = 0xf01;
    public static int actionDefault = 0xf02;

    RecyclerView recycler;
    /**
     * Feeds the adapter. loadAddresses clears it and handleLoadResult refills it from the
     * response, so it holds only the latest load.
     */
    List<ConsigneeItem> addressItems = new ArrayList();
    FromWhere fromWhere = FromWhere.EXCEPTION;
    boolean selectMode; // 选择模式

    /**
     * Address id passed in by the caller; findAddressIndex looks it up among the loaded items.
     */
    String addressId;
    /**
     * 默认收件地址Id
     */
    private String defaultAddressId;
    private View noAddressLayout;
    private TextView newAddressButton;
    private int overseas;
    private int separate;
    private boolean jumpToCart = false;
    /**
     * Shared by every formatAddress call, which empties it first; the String that toString returns
     * is a separate copy, so earlier results are not changed by later calls.
     */
    private final StringBuilder addressTextBuilder = new StringBuilder();
    /**
     * True after an edit returns OK or a delete succeeds; onResume reloads the list while it is
     * set.
     */
    private boolean needsRefresh = false;
    /**
     * Each presenter gets this activity as its ResultView, so all of their results arrive in
     * onPresenterResult, which tells them apart by result class.
     */
    private BasePresenter loadPresenter = new com.calmebex.market.order.presenter.AddressListPresenter(this);
    private BasePresenter deletePresenter = new com.calmebex.market.order.presenter.AddressPresenter(this);
    BasePresenter defaultAddressPresenter = new DefaultAddressPresenter(this);
    private BasePresenter editPresenter = new com.calmebex.market.order.presenter.EditAddressPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_book_layout_ext);
        setTitle(R.string.address_book_info);
        pageId = "25";
        addressId = getIntent().getStringExtra("addressId");
        defaultAddressId = getIntent().getStringExtra("defaultAddressId");
        // The cast assumes whatever was stored under "fromWhere" is a FromWhere; with no such
        // extra the field keeps EXCEPTION.
        Serializable serializable = getIntent().getSerializableExtra("fromWhere");
        if (serializable != null) {
            fromWhere = (FromWhere) serializable;
        }
        overseas = getIntent().getIntExtra("isOverseas", 0);
        separate = getIntent().getIntExtra("isSeparate", 0);
        jumpToCart = getIntent().getBooleanExtra("jumpToCart", false);
        selectMode = actionSelect == getIntent().getIntExtra("action", actionDefault);

        getTitleBar().getRedLine().setBackgroundColor(getResources().getColor(R.color.color_grey_d5d5d5));
        getRightButton().setText(R.string.new_item);
        getRightButton().setOnClickListener(new AddAddressClickListener(this));
        noAddressLayout = findViewById(R.id.no_address_layout);
        newAddressButton = (TextView) findViewById(R.id.btn_new_address);
        newAddressButton.setOnClickListener(new NewAddressClickListener(this));
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new AddressListDecoration(this));
        recycler.setItemAnimator(new ListItemAnimator());
        recycler.getItemAnimator().setAddDuration(150L);
        recycler.getItemAnimator().setRemoveDuration(150L);

        // The first load goes to the network (fromCache false).
        loadAddresses(false);
    }

    public void showAddressLimitDialog() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content(R.string.address_book_more_than_20_addresses_hint)
                .positiveText("确定")
                .positiveColorRes(R.color.color_blue_009688)
                .callback(new AddressLimitDialogCallback(this)).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Any other request or result, including a cancelled edit or a
        // return from the add screen, sets the flag back to false, replacing a value left by an
        // earlier delete.
        if (requestCodeEdit == requestCode && -1 == resultCode) {
            needsRefresh = true;
        } else {
            needsRefresh = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the network whenever the flag is set; the flag is changed only by
        // onActivityResult and handleDeleteResult.
        if (needsRefresh)
            loadAddresses(false);
    }

    private String formatAddress(Consignee consignee) {
        // Joins province, city, area, town and street with single spaces and adds four trailing
        // spaces; only town is passed through nullToEmpty. For example, parts A, B, C, null, D
        // give "A B C  D    " after the address label.
        addressTextBuilder.delete(0, addressTextBuilder.length()).append("地址: ").append(
                String.format("%s %s %s %s %s    ", consignee.getProvince(), consignee.getCity(), consignee.getArea(), StringHelper.nullToEmpty(consignee.getTown()), consignee.getAddr())
        );
        // The phone part is added only when tel is non-empty; otherwise the text ends with the
        // trailing spaces.
        if (!StringUtils.isEmpty(consignee.getTel()))
            addressTextBuilder.append(String.format("电话: %s", consignee.getTel()));
        return addressTextBuilder.toString();
    }

    @Override
    public void back() {
        super.back();
        // After the normal back handling, a caller that set jumpToCart also gets MainActivity
        // started with extra flag=1; CLEAR_TOP removes any activities above an existing
        // MainActivity.
        if (jumpToCart) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("flag", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Looks up each child view of an address row once, when the holder is created.
     */
    static class AddressViewHolder extends RecyclerView.ViewHolder {
        FrameLayout root;
        CheckBox selectedBox;
        TextView addressTitle;
        TextView editButton;
        TextView deleteButton;
        TextView account;
        TextView cellphone;
        TextView addressView;
        LinearLayout defaultAddressSelect;
        TextView defaultAddressHint;

        public AddressViewHolder(View itemView) {
            super(itemView);
            root = (FrameLayout) itemView.findViewById(R.id.root);
            selectedBox = (CheckBox) itemView.findViewById(R.id.selected);
            addressTitle = (TextView) itemView.findViewById(R.id.address_title);
            editButton = (TextView) itemView.findViewById(R.id.edit);
            deleteButton = (TextView) itemView.findViewById(R.id.delete);

            account = (TextView) itemView.findViewById(R.id.account);
            cellphone = (TextView) itemView.findViewById(R.id.cellphone);
            addressView = (TextView) itemView.findViewById(R.id.address);
            defaultAddressSelect = (LinearLayout) itemView.findViewById(R.id.default_address_select);
            defaultAddressHint = (TextView) itemView.findViewById(R.id.tv_default_address_hint);
        }
    }

    /**
     * Builds a new adapter over addressItems on every load, with a header row and no footer. The
     * item listener receives supportDesc and this adapter so row actions can work on it.
     */
    private void setupAdapter(RecyclerView recycler, boolean show, String supportDesc) {
        com.calmebex.market.view.adapter.HeaderListAdapter<ConsigneeItem> adapter = new com.calmebex.market.view.adapter.HeaderListAdapter<ConsigneeItem>(addressItems);
        adapter.setShowFooter(false);
        // The header is inflated against recycler for its layout params but is not attached to it
        // (attachToRoot false).
        adapter.setHeader(getLayoutInflater().inflate(R.layout.address_book_row_header, recycler, false), recycler);
        adapter.setItems(addressItems);
        adapter.setItemListener(new AddressItemListener(this, supportDesc, adapter));
        recycler.setAdapter(adapter);
    }

    /**
     * A single process-wide instance whose one builder is reused by every maskMiddle call.
     */
    static final class TextMasker {
        private static final TextMasker INSTANCE = new TextMasker();
        private final StringBuilder maskBuilder = new StringBuilder("");

        private TextMasker() {
        }

        public static TextMasker getInstance() {
            return INSTANCE;
        }

        /**
         * @param text 待处理的字符串
         * @return 字符串的前 3 个以及后 4 个字符不进行隐藏，中间的字符用星号代替
         */
        public String maskMiddle(String text) {
            if (!StringUtils.isEmpty(text)) {
                char[] textChars = text.toCharArray();
                // Example: the 11-character "13812345678" has indices 3 to 6 filled, giving
                // "138****5678"; text of 7 characters or fewer is returned unchanged, and empty
                // text gives "".
                if (textChars.length > 7)
                    Arrays.fill(textChars, 3, textChars.length - 4, '*');
                return maskBuilder.delete(0, maskBuilder.length()).append(String.valueOf(textChars)).toString();
            }
            return "";
        }
    }

    /**
     * One list row: the server's Consignee plus UI flags. Loading sets checked to false and
     * derives defaultSelected from is_default.
     */
    static class ConsigneeItem {
        Consignee consignee;
        boolean checked;
        boolean defaultSelected;

        ConsigneeItem(Consignee consignee, boolean checked, boolean defaultSelected) {
            this.consignee = consignee;
            this.checked = checked;
            this.defaultSelected = defaultSelected;
        }
    }

    /**
     * Identifies the page's caller, as passed in the "fromWhere" extra; each constant carries a
     * string code.
     */
    public enum FromWhere implements Serializable {
        EXCEPTION("-1"),
        USER_CENTER("1"),
        SUBMIT_ORDER("2");

        private static final long serialVersionUID = -1070612403692624243L;

        private String val;

        FromWhere(String val) {
            this.val = val;
        }

        /**
         * Calls equals on each constant's own code, so a null or unknown code returns EXCEPTION
         * instead of throwing.
         */
        public static FromWhere fromVal(String val) {
            for (FromWhere fromWhere : values())
                if (fromWhere.getVal().equals(val))
                    return fromWhere;
            return EXCEPTION;
        }

        public String getVal() {
            return val;
        }
    }

    /**
     * Applies a successful default toggle to the whole list. The tapped item, matched by identity
     * rather than by id, flips, and every other item is cleared, so at most one default remains.
     * Tapping the current default turns it off and sets defaultAddressId to "".
     */
    private void updateDefaultSelection(com.calmebex.market.view.adapter.HeaderListAdapter<ConsigneeItem> adapter, ConsigneeItem consigneeItem, boolean success) {
        if (success) {
            for (ConsigneeItem c : adapter.getItems()) {
                if (consigneeItem == c) {
                    c.defaultSelected = !c.defaultSelected;
                    c.consignee.setIs_default(c.defaultSelected ? 1 : 0);
                    defaultAddressId = c.defaultSelected ? c.consignee.getAddrId() : "";

                } else {
                    c.consignee.setIs_default(0);
                    c.defaultSelected = false;
                }
            }
            // Refreshes every row, because the default marks of two rows can change at once.
            adapter.notifyDataSetChanged();
        }
    }

    private void loadAddresses(boolean fromCache) {
        // When offline it shows a toast and returns before clearing, so the current list stays and
        // no loading dialog opens.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared before the request so that handleLoadResult rebuilds the list from the response
        // alone.
        addressItems.clear();
        // Closed in onPresenterResult once the list result arrives.
        ProgressDialogUtils.showLoading(this);
        loadPresenter.execute(BasePresenter.Command.LOAD_DATA, fromCache);
    }

    private void handleLoadResult(com.calmebex.market.order.presenter.AddressListPresenter.Result result) {
        String supportDesc = "";
        ConsigneeAddressInfo data = result.getAddressInfo();
        if (result.isSuccess()) {
            if (data != null) {
                List<Consignee> addrList = data.getAddrList();
                if (addrList != null) {
                    for (Consignee consignee : addrList)
                        addressItems.add(new ConsigneeItem(consignee, false, consignee.getIs_default() == 0 ? false : true));
                }
                // supportDesc is read on both success and failure, whenever the response carries
                // data.
                supportDesc = data.getSupport_set_time_desc();
            }

        } else {
            if (data != null) {
                supportDesc = data.getSupport_set_time_desc();
            }
            // Failures with error code 1000 show no toast; any other failure shows the server's
            // error text.
            if (1000 != result.getErrorCode()) {
                ToastHelper.showMessage(result.getErrorDesc());
            }
        }


        // Also runs on failure, so a failed load shows the header over an empty list. The show
        // flag is true only in select mode with a non-empty supportDesc.
        setupAdapter(recycler, !selectMode ? false : StringUtils.isEmpty(supportDesc) ? false : true, supportDesc);

        // The empty-state view follows the response data, not addressItems.
        if (data == null || data.getAddrList() == null || data.getAddrList().size() == 0) {
            noAddressLayout.setVisibility(View.VISIBLE);
        } else {
            noAddressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Linear search by id that returns -1 when addressId is null or empty, or when no loaded item
     * has that id.
     */
    final int findAddressIndex() {
        if (addressItems == null || addressId == null || addressId.equals(""))
            return -1;
        for (int i = 0, size = addressItems.size(); i < size; i++) {
            ConsigneeItem consigneeItem = addressItems.get(i);
            if (addressId.equals(consigneeItem.consignee.getAddrId()))
                return i;
        }
        return -1;
    }

    private void handleDefaultResult(DefaultAddressPresenter.Result result) {
        if (result.isSuccess()) {
            DefaultAddressBean data = result.getDefaultAddress();
            if (data != null) {
                com.calmebex.market.view.adapter.HeaderListAdapter<ConsigneeItem> adapter = (com.calmebex.market.view.adapter.HeaderListAdapter<ConsigneeItem>) result.get("adapter");
                // Status "1" counts as success; any other status leaves the rows as they are. The
                // adapter and the row come back under the keys they were deposited with.
                updateDefaultSelection(adapter, (ConsigneeItem) result.get("wrapper"), "1".equals(data.getStatus()) ? true : false);
            }
        } else {
            // A failed request only shows an error; a successful one with no data changes nothing.
            ToastHelper.showMessage(getString(R.string.default_address_error_hint));
        }
    }

    /**
     * Same search as findAddressIndex, run against defaultAddressId.
     */
    private int findDefaultAddressIndex() {
        if (addressItems == null || StringUtils.isEmpty(defaultAddressId))
            return -1;
        for (int i = 0, size = addressItems.size(); i < size; i++) {
            ConsigneeItem consigneeItem = addressItems.get(i);
            if (defaultAddressId.equals(consigneeItem.consignee.getAddrId())) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onPresenterResult(BasePresenter.Result result) {
        if (result instanceof AddressPresenter.Result) {
            // Address results carry the model state as an enum ordinal, which is compared with the
            // ordinal that deleteAddress sets.
            int state = result.getModelState();
            AddressPresenter.Result addressResult = (AddressPresenter.Result) result;
            if (AddressDataModel.State.DELETE.ordinal() == state) {
                handleDeleteResult(addressResult);
            } else if (AddressDataModel.State.MODIFY.ordinal() == state) {
            }
        } else if (result instanceof com.calmebex.market.order.presenter.AddressListPresenter.Result) {
            handleLoadResult((com.calmebex.market.order.presenter.AddressListPresenter.Result) result);
        } else if (result instanceof DefaultAddressPresenter.Result) {
            handleDefaultResult((DefaultAddressPresenter.Result) result);
        }
        // Runs for every result type and closes the dialog opened by loadAddresses or
        // deleteAddress.
        ProgressDialogUtils.dismiss();
    }

    private void handleDeleteResult(AddressPresenter.Result result) {
        if (result.isSuccess()) {
            ToastHelper.showMessageRes(R.string.del_success_msg);
            // Reads back, under the same keys, the objects that deleteAddress deposited.
            com.calmebex.market.view.adapter.HeaderListAdapter<ConsigneeItem> adapter = (com.calmebex.market.view.adapter.HeaderListAdapter<ConsigneeItem>) result.get("adapter");
            ConsigneeItem consigneeItem = (ConsigneeItem) result.get("consignee");
            // remove the item right away unless the animator takes care of it when it finishes
            if (!recycler.getItemAnimator().isRunning(new AddressRemoveFinishedListener(this, adapter)))
                adapter.removeItem(consigneeItem);
            // Marks the list for a full reload on the next resume.
            needsRefresh = true;

            if (adapter.getItems().size() == 0) {
                noAddressLayout.setVisibility(View.VISIBLE);
            } else {
                noAddressLayout.setVisibility(View.GONE);
            }
        } else {
            needsRefresh = false;
            ToastHelper.showMessage(result.getErrorDesc());
        }
    }

    /**
     * just delete remote address
     */
    final void deleteAddress(com.calmebex.market.view.adapter.HeaderListAdapter<ConsigneeItem> adapter, int position) {
        // The network check comes before anything is deposited or the dialog is shown.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // position indexes adapter.getItems().
        ConsigneeItem consigneeItem = adapter.getItems().get(position);
        ProgressDialogUtils.showLoading(this);
        // These deposits must happen before LOAD_DATA so that handleDeleteResult can read
        // "consignee" and "adapter" from the result.
        deletePresenter.execute(BasePresenter.Command.DEPOSIT, "consignee", consigneeItem);
        deletePresenter.execute(BasePresenter.Command.DEPOSIT, "adapter", adapter);
        // A null row sends a null consignee. FromWhere.EXCEPTION and the two zeros are passed no
        // matter how the page was opened.
        AddressDataModel.RequestData requestData = new AddressDataModel.RequestData(consigneeItem == null ? null : consigneeItem.consignee, FromWhere.EXCEPTION, 0, 0);
        deletePresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, requestData);
        // onPresenterResult checks this DELETE state to route the reply to handleDeleteResult.
        deletePresenter.execute(BasePresenter.Command.SET_MODEL_STATE, AddressDataModel.State.DELETE.ordinal());
        // Sends the request last, after every input has been set.
        deletePresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }
}
