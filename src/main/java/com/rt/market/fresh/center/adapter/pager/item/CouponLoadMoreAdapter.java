package com.rt.market.fresh.center.adapter.pager.item;

public class CouponLoadMoreAdapter {
}
