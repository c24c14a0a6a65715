package com.rt.market.fresh.address.bean;

public class HomeAddressSearchFooterItem {
}
