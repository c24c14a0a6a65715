/*
 * Lists the user's saved delivery addresses in a RecyclerView with a trailing add-address footer,
 * and lets the user edit, delete or mark a default address, or pick one and return it to the
 * caller when opened in select mode. Loading, deleting and setting the default go through three
 * presenters; each request deposits values such as the adapter, the wrapped row or a flag, and
 * reads them back from the result. Every presenter result arrives in onPresenterResult, which
 * routes it by result type and then dismisses the progress dialog. The shared consigneeItems list
 * is cleared before each load and refilled from the result, and a new adapter is then built over
 * it. Returning from the edit screen sets flags in onActivityResult that onResume uses to reload
 * and, when flagged, hand the edited address back and finish.
 */
package com.calmebex.market.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.ui.AddressEditActivity;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.ConsigneeAddressInfo;
import com.calmebex.market.order.bean.DefaultAddressBean;
import com.calmebex.market.order.model.AddressDataModel;
import com.calmebex.market.order.model.DefaultAddressDataModel;
import com.calmebex.market.order.presenter.AddressDataPresenter;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.ConsigneeDataPresenter;
import com.calmebex.market.order.presenter.DefaultAddressDataPresenter;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.adapter.RecyclerAdapter;

import java.util.List;

/**
 * 收货地址管理
 */
public class ManageAddressBookActivity extends AddressBookBaseActivity implements ViewBase.PresenterCallback {

    private static final boolean DEBUG = false;
    private static final String TAG = ManageAddressBookActivity.class.getSimpleName();

    /**
     * Id of the highlighted address: starts as the "addressId" intent extra and is replaced
     * whenever a row is tapped; findSelectedPosition matches rows against it.
     */
    private String addressId;
    /**
     * True only when the caller passed action 3841; in this mode tapping a row returns it to the
     * caller and delete buttons are hidden.
     */
    private boolean isSelectMode;
    /**
     * Reusable buffer for formatAddress, cleared on each call, so the returned String must be
     * taken before the next call.
     */
    private final StringBuilder addressText = new StringBuilder();
    /**
     * Set when an edit returns RESULT_OK or a delete succeeds; onResume reloads the list only
     * while it is true.
     */
    private boolean dataChanged = false;

    /**
     * Each presenter is built with this activity as its callback, so its results come back through
     * onPresenterResult; listPresenter loads the list, deletePresenter deletes, defaultPresenter
     * sets the default.
     */
    private BasePresenter listPresenter = new ConsigneeDataPresenter(this);
    private BasePresenter deletePresenter = new AddressDataPresenter(this);
    private BasePresenter defaultPresenter = new DefaultAddressDataPresenter(this);

    /**
     * Copied from the edit screen's result; onResume passes it as isNeedFinish, so when true the
     * reload ends by returning selectedConsignee to the caller.
     */
    private boolean isTown = false;
    /**
     * Consignee sent back by the edit screen, deposited with the reload request only when isTown
     * is true and returned to the caller after the reload.
     */
    private Consignee selectedConsignee = null;

    /**
     * Holds the views of one address row; the footer is wrapped in the same class, and there the
     * row fields are looked up in a layout that may lack those ids.
     */
    static class AddressViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout rootLayout;
        private TextView editButton;
        private TextView deleteButton;
        private TextView nameText;
        private TextView phoneText;
        private TextView detailAddressText;
        private TextView fixedPhoneText;
        private LinearLayout defaultSelectLayout;
        private TextView defaultHintText;

        public AddressViewHolder(View itemView) {
            super(itemView);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.root);
            editButton = (TextView) itemView.findViewById(R.id.edit);
            deleteButton = (TextView) itemView.findViewById(R.id.delete);
            nameText = (TextView) itemView.findViewById(R.id.account);
            phoneText = (TextView) itemView.findViewById(R.id.cellphone);
            fixedPhoneText = (TextView) itemView.findViewById(R.id.tv_fixed_phone);
            detailAddressText = (TextView) itemView.findViewById(R.id.address);
            defaultSelectLayout = (LinearLayout) itemView.findViewById(R.id.default_address_select);
            defaultHintText = (TextView) itemView.findViewById(R.id.tv_default_address_hint);
        }
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        pageId = "25";
        // An absent extra leaves addressId null, which makes findSelectedPosition report no
        // selection.
        addressId = getIntent().getStringExtra("addressId");

        // With no "action" extra the default 3842 applies, so select mode is off unless the caller
        // passes 3841 explicitly.
        int action = getIntent().getIntExtra("action", 3842);
        isSelectMode = 3841 == action;
    }

    @Override
    protected void initListeners() {
        // The first load runs once the base class has set up its listeners; it neither appends nor
        // finishes the screen afterwards.
        super.initListeners();

        // 加载地址数据
        loadAddresses(false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //  编辑地址完成，需要重新加载数据
        if (3844 == requestCode &&
                RESULT_OK == resultCode) {

            // Only a RESULT_OK reply to the edit request (3844) updates the flags; a missing
            // Intent still counts as a change but clears the returned consignee.
            if (data != null) {
                isTown = data.getBooleanExtra("isTown", false);
                selectedConsignee = (Consignee) data.getSerializableExtra("consignee");
            } else {
                isTown = false;
                selectedConsignee = null;
            }

            // Android calls onActivityResult before onResume when returning, so this flag is
            // already set when onResume decides whether to reload.
            dataChanged = true;

        } else {
            // Any other result (another request code, or a cancelled edit) clears all three flags,
            // so onResume skips the reload.
            isTown = false;
            selectedConsignee = null;
            dataChanged = false;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // The reload waits for a usable context and a pending change; isTown decides whether the
        // screen finishes with the edited consignee once the list arrives.
        super.onResume();

        // 地址有变动时重新加载地址数据
        if (StringUtils2.getInstance().isContextValid(mContext) && dataChanged) {
            loadAddresses(false, isTown);
        }
    }

    /**
     * Builds a one-line address from six space-separated parts plus four trailing spaces, then
     * adds the landline when present; e.g. province P, city C, area A, empty town, location L and
     * detail D give "P C A  L D    ", followed by "电话: " and the number when tel is set.
     */
    private String formatAddress(Consignee consignee) {
        // An empty town is written back onto the consignee as "" so the format call prints nothing
        // in its place; this modifies the caller's object.
        if (StringUtils2.getInstance().isEmpty(consignee.getTown())) {
            consignee.setTown("");
        }
        addressText.delete(0, addressText.length())
                .append(String.format("%s %s %s %s %s %s    ",
                        consignee.getProvince(),
                        consignee.getCity(),
                        consignee.getArea(),
                        consignee.getTown(),
                        consignee.getLocationAddr(),
                        consignee.getAddr()));
        if (!StringUtils.isEmpty(consignee.getTel())) {
            addressText.append(String.format("电话: %s", consignee.getTel()));
        }
        return addressText.toString();
    }


    /**
     * Builds a new adapter over the shared consigneeItems each time a list result arrives; every
     * click handler captures this adapter, so a later load replaces both the handlers and the
     * adapter.
     */
    private void setupRecyclerView(RecyclerView mRecyclerView) {
        final RecyclerAdapter<SelectableConsignee> adapter = new RecyclerAdapter<>(consigneeItems);
        adapter.setHeaderEnabled(false);
        adapter.attach(null, mRecyclerView);
        adapter.setData(consigneeItems);

        adapter.setCallback(new RecyclerAdapter.Callback() {
            @Override
            public int getItemCount() {
                // One extra slot for the add-address footer; e.g. three addresses give a count of
                // 4, positions 0 to 2 of type 1 and position 3 of type 4.
                return consigneeItems.size() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                return position < consigneeItems.size() ? 1 : 4;
            }

            @Override
            public RecyclerView.ViewHolder createItem(final ViewGroup parent, int type) {
                AddressViewHolder holder;
                // Type 1 inflates an address row and wires its edit, delete, default and row taps;
                // type 4 inflates the footer holding the add button.
                if (type != 4) {
                    holder = new AddressViewHolder(getLayoutInflater().inflate(R.layout.rtfn_manage_address_book_row, parent, false));
                    final AddressViewHolder viewHolder = holder;

                    holder.editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), AddressEditActivity.class);
                            intent.putExtra("fromWhere", FromWhere.USER_CENTER);

                            // The holder's current position is read at click time and reduced by
                            // one when the adapter reports a header, so it indexes getData() even
                            // after rows move.
                            int position = viewHolder.getPosition();
                            if (adapter.hasHeader()) {
                                position -= 1;
                            }
                            intent.putExtra("consignee", ((SelectableConsignee) adapter.getData().get(position)).consignee);
                            // The edit screen's reply returns with request code 3844, which
                            // onActivityResult checks before marking the list as changed.
                            startActivityForResult(intent, 3844);
                        }
                    });

                    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 提示用户删除？
                            new MaterialDialog.Builder(getContext())
                                    .content(getString(R.string.rtfn_delete_alert_msg))
                                    .positiveText(getString(R.string.rtfn_confirm))
                                    .negativeText(getString(R.string.rtfn_cancel))
                                    .positiveColorRes(R.color.rtfn_color_blue_009688)
                                    .negativeColorRes(R.color.rtfn_color_blue_009688)
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            // Position is taken again when the user confirms,
                                            // since the row may have moved while the dialog was
                                            // open.
                                            int position = viewHolder.getPosition();
                                            if (adapter.hasHeader()) {
                                                position -= 1;
                                            }
                                            deleteAddress(adapter, position);
                                        }

                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    });

                    holder.defaultSelectLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int position = viewHolder.getPosition();
                            if (adapter.hasHeader()) {
                                position -= 1;
                            }
                            // In select mode this returns the tapped address and finishes; the
                            // default request below is still sent when the tapped address is not
                            // yet the default.
                            SelectableConsignee item = (SelectableConsignee) adapter.getData().get(position);
                            if (isSelectMode) {
                                Intent data = new Intent();
                                data.putExtra("consignee", item.consignee);
                                setResult(RESULT_OK, data);   // 选择模式下直接返回所选地址
                                finish();
                            }
                            if (!item.isDefault) {
                                ProgressDialogUtils.showDialog(getContext(), false);
                                // The adapter and wrapper are deposited so onDefaultResult can
                                // read them back from the result and update exactly this row.
                                defaultPresenter.execute(BasePresenter.Command.DEPOSIT, "adapter", adapter);
                                defaultPresenter.execute(BasePresenter.Command.DEPOSIT, "wrapper", item);
                                // The request carries the address id and the string "1"; the list
                                // is only updated later if the server's status comes back as "1".
                                defaultPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, new DefaultAddressDataModel.SetDefaultRequest(item.consignee.getAddrId(), "1"));
                                defaultPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
                            }
                        }
                    });
                    holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = viewHolder.getPosition();
                            if (adapter.hasHeader()) {
                                position -= 1;
                            }
                            // Every row tap is tracked under page 25 before any selection logic
                            // runs.
                            SelectableConsignee item = (SelectableConsignee) adapter.getData().get(position);
                            // track
                            Track track = new Track(1);
                            track.setPage_id("25").setPage_col("5047").setTrack_type("2");
                            TrackUtils.onTrack(track);
                            if (isSelectMode) {
                                // The current city code is compared with the first dash-separated
                                // segment of the address's area code, e.g. "a-b-c" gives "a"; on a
                                // mismatch the user is asked to switch city instead of the address
                                // being returned.
                                if (!AddressManager.getInstance().getCityCode().equals(item.consignee.getAreaCode()
                                        .split("-")[0])) { // 与当前城市不符合，提示用户修改收货地址
                                    showAddressMismatchDialog(item.consignee);
                                } else {
                                    Intent data = new Intent();
                                    data.putExtra("consignee", item.consignee);
                                    setResult(RESULT_OK, data);   // 如果选择的地址跟当前城市相符，则直接返回
                                    finish();
                                }
                            }
                            // Rows are compared by identity, so exactly the tapped wrapper is
                            // checked, all others are unchecked, and addressId follows the tapped
                            // address.
                            for (SelectableConsignee address : adapter.getData()) {
                                if (item == address) { // 判定哪个地址被选中
                                    address.checked = true;
                                    addressId = item.consignee.getAddrId();
                                } else {
                                    address.checked = false;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else { // Footer
                    // Footer row whose add button opens the new-address screen; it is wrapped in
                    // AddressViewHolder only so createItem can return one holder type.
                    View view = getLayoutInflater().inflate(R.layout.rtfn_manage_address_book_addbutton_row, parent, false);
                    TextView addButton = (TextView) view.findViewById(R.id.tv_add);
                    addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { // 添加地址按钮
                            openNewAddress();
                        }
                    });
                    holder = new AddressViewHolder(view);
                }
                return holder;
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {

                // The footer's add button is shown only when at least one address exists and is
                // hidden for an empty list.
                if (getItemViewType(position) == 4) {
                    TextView addButton = (TextView) viewHolder.itemView.findViewById(R.id.tv_add);
                    if (consigneeItems.size() > 0) {
                        addButton.setVisibility(View.VISIBLE);
                    } else {
                        addButton.setVisibility(View.GONE);
                    }
                } else {
                    SelectableConsignee item = (SelectableConsignee) adapter.getData().get(position);

                    // The row matching addressId is marked checked while binding, so the selection
                    // passed in the intent shows on first display.
                    if (findSelectedPosition() == position) {
                        item.checked = true;
                    }

                    ((AddressViewHolder) viewHolder).defaultSelectLayout.setSelected(item.isDefault);
                    ((AddressViewHolder) viewHolder).defaultHintText.setText(getString(R.string.rtfn_default_address_selected));
                    ((AddressViewHolder) viewHolder).nameText.setText(item.consignee.getName());
                    ((AddressViewHolder) viewHolder).phoneText.setText(item.consignee.getMask_telphone());
                    ((AddressViewHolder) viewHolder).fixedPhoneText.setText(item.consignee.getMask_tel());
                    ((AddressViewHolder) viewHolder).detailAddressText.setText(Utils.formatConsignee(item.consignee));
                    ((AddressViewHolder) viewHolder).deleteButton.setVisibility(isSelectMode ? View.GONE : View.VISIBLE);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * @param isDefault 是否为默认设置成功
     */
    private void setDefaultAddress(RecyclerAdapter<SelectableConsignee> adapter, SelectableConsignee wrapper, boolean isDefault) {
        // Nothing changes unless the server confirmed the default; on success both the consignee's
        // is_default field and the wrapper's flag are set, so the rebind and any later edit screen
        // agree.
        if (isDefault) {
            // Identity comparison leaves exactly one default: the confirmed wrapper gets 1/true
            // and every other row 0/false.
            for (SelectableConsignee address : adapter.getData()) {
                if (wrapper == address) { // 判定哪个地址被选中
                    address.consignee.setIs_default(1);
                    address.isDefault = true;
                } else {
                    address.consignee.setIs_default(0);
                    address.isDefault = false;
                }
            }
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Without a network only a toast is shown and the current list is kept; otherwise the list is
     * emptied and the request sent, with the reply handled in onConsigneeResult.
     */
    private void loadAddresses(boolean isLoadMore, boolean isNeedFinish) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.rtfn_net_error, Toast.LENGTH_SHORT).show();
        } else {
            // The list is cleared before the request because onConsigneeResult only appends, so
            // clearing prevents duplicate rows after a reload.
            consigneeItems.clear();

            ProgressDialogUtils.showLoading(this);
            // isNeedFinish is deposited on every load because onConsigneeResult always reads it
            // back and unboxes it.
            listPresenter.execute(BasePresenter.Command.DEPOSIT, "isNeedFinish", isNeedFinish);

            // The consignee is deposited only when the screen should finish, as it is read back
            // only in that case.
            if (isNeedFinish) {
                listPresenter.execute(BasePresenter.Command.DEPOSIT, "consignee", selectedConsignee);
            }

            listPresenter.execute(BasePresenter.Command.LOAD_DATA, isLoadMore);
        }
    }

    private void onConsigneeResult(ConsigneeDataPresenter.ConsigneeDataResult result) {
        Consignee consignee = null;

        // Reads back the flag deposited by loadAddresses; when true the deposited consignee is
        // returned to the caller after the list is shown.
        boolean isNeedFinish = (boolean) result.get("isNeedFinish");
        if (isNeedFinish) {
            consignee = (Consignee) result.get("consignee");
        }

        ConsigneeAddressInfo info = result.getConsigneeAddress();

        boolean success = result.isSuccess();
        if (success) {
            if (info != null) {
                List<Consignee> list = info.getAddrList();
                if (list != null) {
                    for (Consignee consignee2 : list) {
                        // Each address is wrapped unchecked, and it is marked default when its
                        // is_default value is anything other than 0.
                        consigneeItems.add(new SelectableConsignee(consignee2, false, consignee2.getIs_default()!=0));
                    }
                }
            }
        } else {
            // Failures show the server's error text, except error code 1000, which shows no toast.
            if (1000 != result.getErrorCode()) {
                ToastUtils.showShortToast(result.getErrorDesc());
            }
        }

        // The adapter is rebuilt even on failure, so the list then shows only the footer over the
        // emptied consigneeItems.
        setupRecyclerView(mRecyclerView);

        // 显示空视图
        if (info != null && info.getAddrList() != null && info.getAddrList().size() == 0) {
            // The empty view appears only for a successful reply with an empty address list; a
            // failed request or a missing list keeps it hidden.
            noAddressView.setVisibility(View.VISIBLE);
        } else {
            noAddressView.setVisibility(View.GONE);
        }

        // Finishes only when both the flag and a consignee are present, handing the edited address
        // back with RESULT_OK.
        if (isNeedFinish && consignee != null) {
            Intent data = new Intent();
            data.putExtra("consignee", consignee);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Returns the index in consigneeItems of the address whose id equals addressId, or -1 when
     * addressId is null or empty or no address matches.
     */
    private int findSelectedPosition() {
        int position = -1;
        if (consigneeItems != null && !(addressId == null || addressId.equals(""))) {
            int size = consigneeItems.size();
            for (int i = 0; i < size; i++) {
                // The first match wins, so if two rows share an id only the earlier one is
                // selected.
                if (addressId.equals(consigneeItems.get(i).consignee.getAddrId())) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    /**
     * On success the result must carry a DefaultAddressBean; its status string decides whether the
     * list is updated, and a null bean changes nothing.
     */
    private void onDefaultResult(DefaultAddressDataPresenter.DefaultAddressDataResult result) {
        boolean success = result.isSuccess();

        if (success) {
            DefaultAddressBean info = result.getDefaultAddress();
            if (info != null) {
                // The adapter and wrapper come back from the values the default-tap handler
                // deposited before sending the request.
                setDefaultAddress((RecyclerAdapter) result.get("adapter"), (SelectableConsignee) result.get("wrapper"), "1".equals(info.getStatus()));
            }
        } else {
            ToastUtils.showShortToast(getString(R.string.rtfn_default_address_error_hint));
        }
    }

    @Override
    protected Context getContext() {
        return this;
    }

    /**
     * Results are told apart by their class; for the address presenter the model-state ordinal
     * further decides whether it was a delete.
     */
    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        if (result instanceof AddressDataPresenter.AddressDataResult) {
            AddressDataPresenter.AddressDataResult addressResult = (AddressDataPresenter.AddressDataResult) result;
            // Only DELETE results are handled; a MODIFY result is accepted with no UI change.
            if (AddressDataModel.State.DELETE.ordinal() == result.getOrdinal()) {
                onDeleteResult(addressResult);
            } else if (AddressDataModel.State.MODIFY.ordinal() == result.getOrdinal()) {
                // no result
            }
        } else if (result instanceof ConsigneeDataPresenter.ConsigneeDataResult) {
            ConsigneeDataPresenter.ConsigneeDataResult consigneeResult = (ConsigneeDataPresenter.ConsigneeDataResult) result;
            onConsigneeResult(consigneeResult);
        } else if (result instanceof DefaultAddressDataPresenter.DefaultAddressDataResult) {
            DefaultAddressDataPresenter.DefaultAddressDataResult defaultResult = (DefaultAddressDataPresenter.DefaultAddressDataResult) result;
            onDefaultResult(defaultResult);
        }
        // The progress dialog is dismissed after every result, whether it was handled or not.
        ProgressDialogUtils.dismissIfSameContext(this);
    }

    private void onDeleteResult(AddressDataPresenter.AddressDataResult result) {
        boolean success = result.isSuccess();
        if (success) {
            ToastUtils.showShortToastRes(R.string.rtfn_del_success_msg);

            // Both values were deposited by deleteAddress, so they identify the adapter and the
            // exact wrapper that were deleted.
            final RecyclerAdapter adapter = (RecyclerAdapter) result.get("adapter");
            final SelectableConsignee wrapper = (SelectableConsignee) result.get("consignee");

            // ItemAnimator.isRunning(listener) calls the listener either at once or when running
            // animations end; the delayed runnable then removes the row if it is still present and
            // refreshes the list, 500 ms later.
            if (!mRecyclerView.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                @Override
                public void onAnimationsFinished() {
                    // 被删除item的动画结束后执行notifyDataSetChanged
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The contains check matters because when no animation is running the
                            // row is also removed right away below, and removing it twice must not
                            // happen.
                            if (adapter.getData().contains(wrapper)) {
                                adapter.remove(wrapper);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }, 500);
                }
            })) {
                // With no animation in progress the row is removed at once, before the delayed
                // refresh runs.
                adapter.remove(wrapper);
            }

            // Marks the list as changed so onResume reloads it from the server.
            dataChanged = true;
            // 显示空视图
            if (adapter.getData().size() == 0) {
                noAddressView.setVisibility(View.VISIBLE);
            } else {
                noAddressView.setVisibility(View.GONE);
            }

        } else {
            // A failed delete clears the change flag and shows the server's error text.
            dataChanged = false;
            ToastUtils.showShortToast(result.getErrorDesc());
        }
    }

    /**
     * Position must index adapter.getData(); like the other actions, a missing network only shows
     * a toast and sends nothing.
     */
    private void deleteAddress(RecyclerAdapter<SelectableConsignee> adapter, int position) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.rtfn_net_error, Toast.LENGTH_SHORT).show();
        } else {
            SelectableConsignee item = (SelectableConsignee) adapter.getData().get(position);

            ProgressDialogUtils.showLoading(this);

            // The wrapper and adapter are deposited for onDeleteResult to read back once the
            // server replies.
            deletePresenter.execute(BasePresenter.Command.DEPOSIT, "consignee", item);
            deletePresenter.execute(BasePresenter.Command.DEPOSIT, "adapter", adapter);
            // The item is null-checked before its consignee is taken; the request is built with
            // FromWhere.EXCEPTION.
            AddressDataModel.AddressInfo2 info = new AddressDataModel.AddressInfo2(
                    null == item ? null : item.consignee,
                    FromWhere.EXCEPTION,
                    0,
                    0,
                    1);
            deletePresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, info);
            // Setting the model state to DELETE is what makes onPresenterResult route the reply to
            // onDeleteResult.
            deletePresenter.execute(BasePresenter.Command.SET_MODEL_STATE, AddressDataModel.State.DELETE.ordinal());
            deletePresenter.execute(BasePresenter.Command.LOAD_DATA, false);
        }
    }

    /**
     * Shown when a picked address lies outside the current city; the dialog cannot be cancelled,
     * so the user must either keep editing or switch city.
     */
    private void showAddressMismatchDialog(final Consignee consignee) {
        if (null != consignee) {
            // The alert template is filled with the account's current city name and the address's
            // province, passed twice, and rendered as HTML.
            Spanned message = Html.fromHtml(
                    String.format(getString(R.string.rtfn_order_address_error),
                            FNApplication.getInstance().getAccountInfo().cityName,
                            consignee.getProvince(),
                            consignee.getProvince()));

            new MaterialDialog.Builder(this)
                    .title(R.string.rtfn_alert)
                    .titleColorRes(R.color.rtfn_color_grey_696969)
                    .content(message)
                    .iconRes(R.drawable.rtfn_toast_title_bg1)
                    .showListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // Title text is set to 18sp and the message and both buttons to 16sp
                            // once the dialog is shown; each view is checked before use.
                            if (dialog instanceof MaterialDialog) {
                                final MaterialDialog materialDialog = (MaterialDialog) dialog;
                                materialDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                materialDialog.getTitleView().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

                                TextView messageView = materialDialog.getContentView();
                                if (null != messageView) {
                                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                    messageView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                                }

                                View view = materialDialog.getActionButton(DialogAction.POSITIVE);
                                if (view instanceof TextView) {
                                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                }

                                view = materialDialog.getActionButton(DialogAction.NEGATIVE);
                                if (view instanceof TextView) {
                                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                }
                            }
                        }
                    })
                    .cancelable(false)
                    .positiveText(R.string.rtfn_dlg_btn_modify_address)
                    .positiveColorRes(R.color.rtfn_color_grey_009688)
                    .negativeText(String.format(getString(R.string.rtfn_dlg_btn_go_shopcart), consignee.getProvince()))
                    .negativeColorRes(R.color.rtfn_color_grey_009688)
                    .callback(new MaterialDialog.ButtonCallback() {
                        // The positive button only closes the dialog and leaves the user on this
                        // list.
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);

                            // One trailing 省 or 市 is dropped from the province before it is used
                            // as the city name, e.g. "北京市" becomes "北京"; an empty name is left as
                            // it is.
                            String cityName = consignee.getProvince();
                            if (!StringUtils.isEmpty(cityName)) {
                                char c = cityName.substring(cityName.length() - 1).charAt(0);
                                if (c == '省' || c == '市') {
                                    cityName = cityName.substring(0, cityName.length() - 1);
                                }
                            }

                            // 保存所选地址并切换到其所在城市
                            AddressManager.getInstance().saveAddress(
                                    consignee.getAddrId(),
                                    consignee.getLatitude(),
                                    consignee.getLongitude());

                            // The address is saved first, then the city is switched using the city
                            // code taken from the area code and the full area code.
                            AddressManager.getInstance().updateCity(
                                    cityName,
                                    Utils.extractCityCode(consignee.getAreaCode()),
                                    consignee.getAreaCode(),
                                    true);

                            // Coming from the cart, the main screen is started with flag 1;
                            // otherwise the caller receives RESULT_CANCELED with "back" set to
                            // true.
                            if ("cart".equals(jumpFrom)) {
                                Intent intent = new Intent(getContext(), MainActivity.class);
                                intent.putExtra("flag", 1);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("back", true);
                                setResult(RESULT_CANCELED, intent);
                            }

                            // In both cases this screen leaves through back() after the city has
                            // been switched.
                            back();
                        }
                    })
                    .show();
        }
    }

    /////////////////////////////////////////////////////////////////////
    //
    // PresenterCallback
    //
    /////////////////////////////////////////////////////////////////////
    @Override
    public LoadingController.Callback getLoadingState() {
        // Only retry does any work, re-running the first-load request; show and hide are left
        // empty.
        return new LoadingController.Callback() {
            @Override
            public void show() {

            }

            @Override
            public void onRetry() {
                // A retry reloads without appending and without finishing the screen.
                loadAddresses(false, false);
            }

            @Override
            public void hide() {

            }
        };
    }
}
