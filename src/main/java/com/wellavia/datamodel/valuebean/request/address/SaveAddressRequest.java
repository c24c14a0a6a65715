package com.wellavia.datamodel.valuebean.request.address;

import com.calmebex.market.order.model.AddressDataModel;
import com.wellavia.datamodel.valuebean.bean.AddressItem;

/**
 * Adds a delivery address of the member (the address API's add action); the answer's body holds
 * the saved address.
 */
public class SaveAddressRequest extends AddressDataModel {

    private AddressItem addressItem;

    /** For the answer, which BaseModel parses into the request's own class. */
    public SaveAddressRequest() {
    }

    public SaveAddressRequest(AddressItem addressItem) {
        this.addressItem = addressItem;
    }

    @Override
    public android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int from) {
        android.support.v4.util.ArrayMap<String, Object> params = super.prepareRequestBody(from);
        params.put("addr", addressItem);
        return params;
    }
}
