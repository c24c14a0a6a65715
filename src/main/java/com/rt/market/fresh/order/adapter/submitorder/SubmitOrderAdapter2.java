/*
 * Builds the ordered row list for an order-confirmation screen from one FMNetSubmit response, and
 * exposes the shopping-card and balance amounts chosen in the coupon row. The constructor creates
 * one consignee, time, subtotal, coupon and pay-type row, and every later bind reuses them.
 * Commodity and divider rows are new objects on each bind. bindSubmit clears rowList and appends
 * rows in a fixed order: consignee, optional time, main items and a divider, gifts and a divider,
 * subtotal, coupon, pay type. It then notifies the list. Taps in the address, coupon and pay-type
 * rows reach the screen through SubmitOrderAdapterListener.
 */
package com.rt.market.fresh.order.adapter.submitorder;

import android.content.Context;

import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.order.adapter.submitorder.row.BaseSubmitOrderRow;
import com.rt.market.fresh.order.adapter.submitorder.row.CommodityRow;
import com.rt.market.fresh.order.adapter.submitorder.row.CouponRow;
import com.rt.market.fresh.order.adapter.submitorder.row.LineRow;
import com.rt.market.fresh.order.adapter.submitorder.row.PayTypeRow;
import com.rt.market.fresh.order.adapter.submitorder.row.PriceRow;
import com.rt.market.fresh.order.adapter.submitorder.row.SubmitAddressRow;
import com.rt.market.fresh.order.adapter.submitorder.row.SubmitTimeRow;
import com.rt.market.fresh.order.bean.CommodityInfo;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.order.bean.SubmitAmount;
import com.rt.market.fresh.order.bean.SubmitGoodsInfo;

import java.util.ArrayList;

import lib.core.adapter.RowAdapter;
import lib.core.util.StringUtils2;

/**
 * 确认订单 Adapter
 */
public class SubmitOrderAdapter2 extends RowAdapter {

    /**
     * These rows live as long as the adapter, so each bindSubmit only pushes new data into them
     * through setSubmit.
     */
    private SubmitAddressRow consigneeRow;
    private SubmitTimeRow timeRow;
    private PriceRow amountRow;
    private CouponRow couponRow;
    private PayTypeRow payTypeRow;

    private SubmitOrderAdapterListener callback;

    public SubmitOrderAdapter2(Context context, SubmitOrderAdapterListener listener) {
        super(context);
        this.callback = listener;

        consigneeRow = new SubmitAddressRow(context, this.callback);
        timeRow = new SubmitTimeRow(context);
        amountRow = new PriceRow(context);
        couponRow = new CouponRow(context, this.callback);
        payTypeRow = new PayTypeRow(context, this.callback);
    }

    /**
     * With a null submit the list still holds the consignee, coupon and pay-type rows. The
     * consignee and coupon rows keep data from an earlier bind, because their setSubmit ignores
     * null.
     */
    public void bindSubmit(FMNetSubmit submit) {
        // Clearing first keeps a rebind from stacking a second copy of every row after the first.
        rowList.clear();
        consigneeRow.setSubmit(submit);
        rowList.add(consigneeRow);
        // 多时段
        if (submit != null && !StringUtils2.isEmpty(submit.set_time_list)) {
            timeRow.setSubmit(submit);
            rowList.add(timeRow);
        }
        // 商品信息
        if (submit != null && submit.goods_list != null) {
            SubmitGoodsInfo goodsInfo = submit.goods_list;
            // 主商品
            ArrayList<CommodityInfo> mainList = goodsInfo.main;
            if (!StringUtils2.isEmpty(mainList)) {
                for (CommodityInfo temp : mainList) {
                    addMainRow(temp);
                }
                // The divider follows the main items only when at least one main item was added.
                addLineRow();
            }
            // 赠品
            ArrayList<CommodityInfo> giftList = goodsInfo.gift;
            if (!StringUtils2.isEmpty(giftList)) {
                // Only index 0 gets true, which makes CommodityRow show its dotted line. Three
                // gifts are bound as true, false, false, so one dotted line marks where the gift
                // block starts.
                for (int i = 0; i < giftList.size(); i++) {
                    // 第一个赠品区分显示
                    if (i == 0) {
                        addGiftRow(giftList.get(i), true);
                    } else {
                        addGiftRow(giftList.get(i), false);
                    }
                }
                addLineRow();
            }
            // 小计
            amountRow.setGoodsAmount(goodsInfo.amount);
            rowList.add(amountRow);
        }
        // 优惠券等
        couponRow.setSubmit(submit);
        rowList.add(couponRow);
        // 支付方式
        payTypeRow.setSubmit(submit);
        rowList.add(payTypeRow);
        // The notification is sent after the list is fully rebuilt, so the list view never draws a
        // half-built row set.
        notifyDataSetChanged();
    }

    private void addMainRow(CommodityInfo commodity) {
        CommodityRow commodityRow = new CommodityRow(mContext, commodity, CommodityRow.MAIN_TYPE,
                false);
        rowList.add(commodityRow);
    }

    private void addGiftRow(CommodityInfo commodity, boolean flag) {
        CommodityRow commodityRow = new CommodityRow(mContext, commodity, CommodityRow.GIFT_TYPE,
                flag);
        rowList.add(commodityRow);
    }

    private void addLineRow() {
        LineRow lineRow = new LineRow(mContext);
        rowList.add(lineRow);
    }

    @Override
    protected int getRowTypeCount() {
        // Each row's getViewType returns a Type value from 0 to 6, so the count must equal the
        // number of enum constants. A new row kind needs a new constant.
        return BaseSubmitOrderRow.Type.values().length;
    }

    public String getCouponValue() {
        // Returns the card amount held by the coupon row. It stays "0" until the card line is
        // tapped into the selected state.
        return null == couponRow ? "0" : couponRow.getCardValue();
    }

    /**
     * Delegates to CouponRow.applyBalance. That method reads the balance info set by an earlier
     * bindSubmit whose amount carried account_balance, and it does not check for null.
     */
    public void applyBalance() {
        if (null != couponRow) {
            couponRow.applyBalance();
        }
    }

    public String getBalanceValue() {
        return null == couponRow ? "0" : couponRow.getBalanceValue();
    }

    /**
     * The address row calls onAddressClick. The coupon row calls onVoucherClick for the coupon
     * line, onSubmitRefresh after a card tap, and onBalanceChanged after a balance tap.
     */
    public interface SubmitOrderAdapterListener {
        void onAddressClick(boolean isNew, String type, AddressInfo addressInfo);

        void onVoucherClick();

        void onSubmitRefresh();

        void onPaymentClick();

        void onBalanceChanged(SubmitAmount.BalanceInfo balanceInfo);

    }

}
