/*
 * Holds the Context that each address row wrapper uses to inflate its layout.
 */
package com.rt.market.fresh.address.adapter.home.item;

import android.content.Context;

import lib.core.adapter.AdapterItem;

public abstract class HomeAddressItemBase extends AdapterItem {

    protected Context mContext;

    public HomeAddressItemBase(Context context){
        mContext = context;
    }


}
