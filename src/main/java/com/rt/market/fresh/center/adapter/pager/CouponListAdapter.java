/*
 * Builds a flat list of coupon rows for one tab, chosen by the status passed at construction, and
 * grows it as pages arrive. mergeCoupons is the single entry point. It keeps the first
 * CouponResponse and appends later pages to the lists that match the status. It then clears the
 * inherited items and rebuilds every row from the accumulated response. Each rebuild places
 * separator rows around coupon rows, adds a title row where a section needs one, and ends with a
 * load-more row while the StatusChecker reports valid.
 */
package com.rt.market.fresh.center.adapter.pager;

import android.content.Context;

import com.rt.market.fresh.center.coupon.adapter.CouponGiftAdapter;
import com.rt.market.fresh.center.coupon.adapter.LoadMoreAdapter;
import com.rt.market.fresh.center.coupon.adapter.CouponNormalAdapter;
import com.rt.market.fresh.center.coupon.adapter.CouponSplitAdapter;
import com.rt.market.fresh.center.coupon.adapter.CouponTitleAdapter;
import com.rt.market.fresh.center.bean.CouponResponse;
import com.rt.market.fresh.center.bean.SingleCoupon;
import com.rt.market.fresh.center.listener.StatusChecker;

import java.util.ArrayList;

import lib.core.recycler.RecyclerAdapter;
import lib.core.util.StringUtils2;

public class CouponListAdapter extends RecyclerAdapter {

    private Context mContext;
    /**
     * Accumulated response across all merged pages. It stays null until the first mergeCoupons
     * call, and afterwards only its lists for the current status grow.
     */
    private CouponResponse couponResponse;
    /**
     * Selects which lists are merged and rendered: 0 uses locAbleList and locDisableList, 1 uses
     * usedList, and 2 uses expiredList. Any other value merges nothing and renders only the
     * load-more row.
     */
    private int status;
    private StatusChecker loadState;

    public CouponListAdapter(Context context, int status, StatusChecker loadState) {
        super(context);
        mContext = context;
        this.status = status;
        this.loadState = loadState;
    }

    /**
     * Appends one page and redraws the whole list. Example with status 1: a stored usedList of 10
     * and an incoming usedList of 10 leave 20 coupons, and all 20 are rebuilt into rows, not only
     * the new 10.
     */
    public void mergeCoupons(CouponResponse couponResponse) {
        if (this.couponResponse == null) {
            this.couponResponse = couponResponse;
        } else {
            switch (status) {
                case 0:
                    // An incoming list that StringUtils2.isEmpty reports empty leaves the stored
                    // one untouched. A stored null list is created first so the page can still be
                    // appended.
                    if (!StringUtils2.isEmpty(couponResponse.locAbleList)) {
                        if (this.couponResponse.locAbleList == null) this.couponResponse.locAbleList = new ArrayList<>();
                        this.couponResponse.locAbleList.addAll(couponResponse.locAbleList);
                    }
                    if (!StringUtils2.isEmpty(couponResponse.locDisableList)) {
                        if (this.couponResponse.locDisableList == null) this.couponResponse.locDisableList = new ArrayList<>();
                        this.couponResponse.locDisableList.addAll(couponResponse.locDisableList);
                    }
                    break;
                case 1:
                    if (!StringUtils2.isEmpty(couponResponse.usedList)) {
                        if (this.couponResponse.usedList == null) this.couponResponse.usedList = new ArrayList<>();
                        this.couponResponse.usedList.addAll(couponResponse.usedList);
                    }
                    break;
                case 2:
                    if (!StringUtils2.isEmpty(couponResponse.expiredList)) {
                        if (this.couponResponse.expiredList == null) this.couponResponse.expiredList = new ArrayList<>();
                        this.couponResponse.expiredList.addAll(couponResponse.expiredList);
                    }
                    break;
            }
        }

        // Skipped while no response has been stored yet, so nothing is shown until one arrives.
        if (this.couponResponse != null) {
            // Rows are rebuilt from scratch each time, so clearing first keeps earlier pages from
            // appearing twice.
            items.clear();
            switch (status) {
                case 0:
                    addAvailableItems();
                    break;
                case 1:
                    addUsedItems();
                    break;
                case 2:
                    addExpiredItems();
                    break;
            }

            // The load-more row goes last, after every section. It is left out when no checker is
            // given or the checker reports invalid.
            if (loadState != null && loadState.isValid()) items.add(new LoadMoreAdapter(mContext, status, loadState));

            // A full refresh is used because the rebuild can change rows anywhere in the list.
            notifyDataSetChanged();
        }
    }

    /**
     * Row order: a separator before each usable coupon. If there are unusable coupons, a title
     * with locDisableDesc follows, then the unusable coupons with separators only between them,
     * then one closing separator. Example with two of each: split, A1, split, A2, title, D1,
     * split, D2, split. With no unusable coupons, a single closing separator follows the usable
     * ones.
     */
    private void addAvailableItems() {
        ArrayList<SingleCoupon> availableList = couponResponse.locAbleList;
        ArrayList<SingleCoupon> disableList = couponResponse.locDisableList;
        boolean isFirst = false;

        // 处理可用
        if (!StringUtils2.isEmpty(availableList)) {
            for (SingleCoupon coupon : availableList) {
                if (coupon == null) return;

                items.add(new CouponSplitAdapter(mContext, 0));
                // Row choice by voucherType and scopeType: type 0 gets a normal row unless its
                // scope is 4, type 1 gets a gift row, and type 2 or type 0 with scope 4 gets a
                // gift row. These conditions exclude each other, so at most one row is added; any
                // other type adds only the separator.
                if ("0".equals(coupon.voucherType) && !"4".equals(coupon.scopeType)) items.add(new CouponNormalAdapter(mContext, 0, coupon));
                if ("1".equals(coupon.voucherType)) items.add(new CouponGiftAdapter(mContext, 0, coupon));
                if ("2".equals(coupon.voucherType) || ("4".equals(coupon.scopeType) && "0".equals(coupon.voucherType))) items.add(new CouponGiftAdapter(mContext, 0, coupon));
            }
        }

        // 处理不可用
        if (!StringUtils2.isEmpty(disableList)) {
            // disable标题
            items.add(new CouponTitleAdapter(mContext, 4, couponResponse.locDisableDesc));

            for (SingleCoupon coupon : disableList) {
                if (coupon == null) return;
                // isFirst turns true after the first unusable coupon, so separators go only
                // between coupons and never before the first one, which sits right under the
                // title.
                if (isFirst) items.add(new CouponSplitAdapter(mContext, 4));
                isFirst = true;

                if ("0".equals(coupon.voucherType) && !"4".equals(coupon.scopeType)) items.add(new CouponNormalAdapter(mContext, 4, coupon));
                if ("1".equals(coupon.voucherType)) items.add(new CouponGiftAdapter(mContext, 4, coupon));
                if ("2".equals(coupon.voucherType) || ("4".equals(coupon.scopeType) && "0".equals(coupon.voucherType))) items.add(new CouponGiftAdapter(mContext, 4, coupon));
            }

            items.add(new CouponSplitAdapter(mContext, 4));
        } else {
            // 无不可用券时，为可用列表补上尾部分隔
            if (!StringUtils2.isEmpty(availableList)) items.add(new CouponSplitAdapter(mContext, 0));
        }
    }

    /**
     * Each used coupon is preceded by a separator, and one closing separator ends the section. An
     * empty list adds no rows.
     */
    private void addUsedItems() {
        ArrayList<SingleCoupon> usedList = couponResponse.usedList;

        // 处理已使用
        if (!StringUtils2.isEmpty(usedList)) {
            for (SingleCoupon coupon : usedList) {
                if (coupon == null) return;

                items.add(new CouponSplitAdapter(mContext, 1));
                if ("0".equals(coupon.voucherType) && !"4".equals(coupon.scopeType)) items.add(new CouponNormalAdapter(mContext, 1, coupon));
                if ("1".equals(coupon.voucherType)) items.add(new CouponGiftAdapter(mContext, 1, coupon));
                if ("2".equals(coupon.voucherType) || ("4".equals(coupon.scopeType) && "0".equals(coupon.voucherType))) items.add(new CouponGiftAdapter(mContext, 1, coupon));
            }
            items.add(new CouponSplitAdapter(mContext, 1));
        }
    }

    /**
     * Each expired coupon is preceded by a separator, and the section ends with a title row
     * showing invalidCouponDesc instead of a closing separator.
     */
    private void addExpiredItems() {
        ArrayList<SingleCoupon> expiredList = couponResponse.expiredList;

        // 处理已失效
        if (!StringUtils2.isEmpty(expiredList)) {
            for (SingleCoupon coupon : expiredList) {
                if (coupon == null) return;

                items.add(new CouponSplitAdapter(mContext, 2));
                if ("0".equals(coupon.voucherType) && !"4".equals(coupon.scopeType)) items.add(new CouponNormalAdapter(mContext, 2, coupon));
                if ("1".equals(coupon.voucherType)) items.add(new CouponGiftAdapter(mContext, 2, coupon));
                if ("2".equals(coupon.voucherType) || ("4".equals(coupon.scopeType) && "0".equals(coupon.voucherType))) items.add(new CouponGiftAdapter(mContext, 2, coupon));
            }

            items.add(new CouponTitleAdapter(mContext, 4, couponResponse.invalidCouponDesc));
        }
    }
}
