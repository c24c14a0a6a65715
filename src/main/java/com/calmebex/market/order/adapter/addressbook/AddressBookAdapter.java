/*
 * Builds the address book list: setData turns a list of selectable consignees into row objects,
 * with one pickup header row in front when the pickup flag is set, and each row creates and binds
 * its own views. The adapter keeps the pickup store, contact name and phone so it can hand them to
 * a new header or push them into an existing one through updatePickup. setSelectedAddrId passes a
 * new selection to every address book row. removeAddress drops one address from both the data list
 * and the rows, shifting by the header count.
 */
package com.calmebex.market.order.adapter.addressbook;

import android.content.Context;

import com.torsano.lib.core.c.RecyclerItemAdapter;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.order.activity.AddressBookBaseActivity;
import com.calmebex.market.order.adapter.addressbook.row.AddressContentRow;
import com.calmebex.market.order.adapter.addressbook.row.BaseAddressBookRow;
import com.calmebex.market.order.adapter.addressbook.row.PickupHeaderRow;
import com.calmebex.market.order.bean.Storelist;

import java.util.ArrayList;
import java.util.List;

public class AddressBookAdapter extends RecyclerItemAdapter {
    private List<AddressBookBaseActivity.SelectableConsignee> addresses = new ArrayList<>();

    private Storelist store;
    private String mName;
    private String mPhone;
    private String deliveryMode;
    private boolean showCheck;
    /**
     * 当前地址Id
     */
    private String selectedAddrId;
    /**
     * 是否显示自提地址
     */
    private int pickupFlag;
    private String pickupHint;
    private AddressActionListener listener;

    /**
     * 表明头部附加id
     */
    private int headerOffset = 0;

    /**
     * 标识当前是否为闪电购
     */
    private boolean fastMode;

    public interface AddressActionListener {
        void onAddressEditClick(AddressBookBaseActivity.SelectableConsignee address);

        void onAddressSelected(AddressBookBaseActivity.SelectableConsignee address);

        void onAddressLongClick(AddressBookBaseActivity.SelectableConsignee address);

        void onPickupEditClick();

        void onPickupHelpClick();

        void onPickupItemClick();
    }

    /**
     * Stores the list reference, the selection and the display flags for setData to use later; no
     * rows exist until setData runs.
     */
    public AddressBookAdapter(Context context, List<AddressBookBaseActivity.SelectableConsignee> addresses,
                              String selectedAddrId, String deliveryMode, boolean showCheck, int pickupFlag,
                              String pickupHint, boolean fastMode, AddressActionListener listener) {
        super(context);
        this.addresses = addresses;
        this.selectedAddrId = selectedAddrId;
        this.deliveryMode = deliveryMode;
        this.showCheck = showCheck;
        this.pickupFlag = pickupFlag;
        this.pickupHint = pickupHint;
        this.fastMode = fastMode;
        this.listener = listener;
    }


    public void setData(List<AddressBookBaseActivity.SelectableConsignee> addresses) {

        // A null list leaves the current list and rows untouched.
        if (addresses == null)
            return;

        this.addresses = addresses;
        // Rows are rebuilt from scratch on each call, so the header and the address rows always
        // follow the list just passed in.
        items.clear();

        if (JsonConverter.getInstance().parseBoolean(pickupFlag)) {// 自提标识
            // The header takes the store, name and phone held at this moment, so values given to
            // updatePickup before setData carry into the new header.
            items.appendItem(new PickupHeaderRow(mContext, selectedAddrId, deliveryMode, store, mName, mPhone, pickupHint, listener));
            // headerOffset counts the rows in front of the first address. Example: with the header
            // it is 1, so the address at list index 2 is row 3.
            headerOffset = 1;
        } else {
            headerOffset = 0;
        }

        for (int i = 0; i < addresses.size(); i++) {
            items.appendItem(new AddressContentRow(mContext, this.addresses.get(i), selectedAddrId, showCheck, fastMode, listener));
        }

    }

    /**
     * Stores the pickup details and copies them into the header when the first row is one; nothing
     * here requests a rebind, so the header shows them on its next bind.
     */
    public void updatePickup(Storelist store, String mName, String mPhone) {
        this.store = store;
        this.mName = mName;
        this.mPhone = mPhone;

        if (items.getCount() > 0 && items.getItem(0) instanceof PickupHeaderRow) { // 有自提
            PickupHeaderRow pickupHeaderRow = (PickupHeaderRow) items.getItem(0);
            if (pickupHeaderRow != null) {
                pickupHeaderRow.updatePickup(this.store, mName, mPhone);
            }
        }
    }

    public Storelist getStore() {
        return this.store;
    }

    public List<AddressBookBaseActivity.SelectableConsignee> getData() {
        return this.addresses;
    }

    public String getName() {
        return this.mName;
    }

    public String getPhone() {
        return this.mPhone;
    }


    public void removeAddress(AddressBookBaseActivity.SelectableConsignee consignee) {
        // indexOf and remove(Object) both match by equals and act on the first match. Example:
        // with a header, an address found at index 0 is removed as row 1.
        int position = addresses.indexOf(consignee);
        if (position >= 0) {
            this.addresses.remove(consignee);
            removeItem(position + headerOffset);
        }
    }

    /**
     * 修改选中的地址
     */
    public void setSelectedAddrId(String addrId) {
        // A null id is ignored and the previous selection stays.
        if (addrId == null || StringUtils2.getInstance().isEmpty(items))
            return;
        // Kept here so rows built by a later setData start with this selection.
        this.selectedAddrId = addrId;

        for (int i = 0; i < items.getCount(); i++) {
            // Only rows derived from BaseAddressBookRow get the id, and each one reads it when it
            // is next bound.
            if (!(items.getItem(i) instanceof BaseAddressBookRow))
                continue;
            BaseAddressBookRow row = (BaseAddressBookRow) items.getItem(i);
            if (row != null)
                row.setSelectedAddrId(addrId);
        }
    }
}
