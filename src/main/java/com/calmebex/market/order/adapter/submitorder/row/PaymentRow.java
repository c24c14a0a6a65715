/*
 * Builds and refreshes the payment summary section of the order-submission list. It shows the
 * goods total, pre-sale deposit and final payment, freight with an explanation link, tax, and
 * discount rows that are hidden when their amount is zero. It also lists campaign and voucher rows
 * and the points earned, and offers a dispatching checkbox. bindView fills the shared holder field
 * and then calls the bind helpers, which all read that field. Campaign and voucher rows come from
 * one lazily created RowPool, so their TableRows are reused across rebinds instead of being
 * inflated again each time. The checkbox state lives in checked, which callers read through
 * getChecked.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.order.callback2.FreightDetailCallback;
import com.calmebex.market.order.adapter.submitorder.data.PaymentData;
import com.calmebex.market.order.bean.Amount;
import com.calmebex.market.order.bean.PreSaleInfo;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PaymentRow extends SubmitOrderRow {


    /**
     * 是否选中 0 未选中 1 选中
     */

    private int checked;

    /**
     * Returns 0 when the option is hidden, even if it was ticked during an earlier bind where it
     * was shown.
     */
    public int getChecked() {
        return checked;
    }


    /**
     * Caches the section's views so a recycled convertView skips findViewById. Every name/price
     * TableRow uses the same child ids, pay_type_name and pay_type_price, so those TextViews are
     * only distinct because each lookup starts from its own row.
     */
    protected class PaymentViewHolder {
        LinearLayout payTypeDetailList;
        TableRow realPriceRow, bargainMoneyRow, finalPaymentRow, transportRow, discountRow, taxOverseasRow;
        TextView realPriceName, bargainMoneyName, bargainMoneyValue, finalPaymentName, finalPaymentValue, transportName, discountName, vvipDiscountName, taxOverseasName;
        TextView realPriceValue, transportValue, discountValue, vvipDiscountValue, taxOverseasValue;
        LinearLayout transportExplain;
        TableLayout container;
        TableLayout marketingActivities;
        TableRow vvipDiscountRow;
        TableLayout voucherTable;
        List<TableRow> campRows;
        List<TableRow> voucherRows;
        TableRow shopCardRow, pointRow, balanceUseRow,vvipPointRow;
        TextView shopCardName, pointName, balanceUseName,vvipPointName;
        TextView shopCardValue, pointValue, balanceUseValue,vvipPointValue;
        LinearLayout pointsLayout;
        TextView pointsText;
        View bottomPack;
        LinearLayout dispatchingLayout;
        TextView dispatchingInfo;
        CheckBox dispatchingToggle;

    }

    /**
     * PaymentRow passes its PaymentData to the SubmitOrderData base, and bindAmount later casts
     * getModel() back to PaymentData. The stored inflater is used for the pooled campaign and
     * voucher rows.
     */
    public PaymentRow(Context context, PaymentData data, boolean isFast, FreightDetailCallback freightCallback) {
        super(context, data);
        this.inflater = LayoutInflater.from(context);
        this.isFast = isFast;
        this.freightCallback = freightCallback;
    }

    private SubmitOrderResponseInfo getOrderInfo() {
        return getModel().getResponseInfo();
    }

    /**
     * Reassigned on every bindView to the holder of the view being bound. All helpers read this
     * field, so they act on the most recently bound view.
     */
    private PaymentViewHolder holder;
    /**
     * Created on first use by bindCampRows or bindVoucherRows. Both tables share it, so a row
     * freed by one table can be taken by the other.
     */
    private RowPool rowPool;
    /**
     * Selects the checkbox drawable, the transport label and the freight explanation title.
     */
    private boolean isFast;
    private LayoutInflater inflater;
    private FreightDetailCallback freightCallback;

    /**
     * On a fresh view it inflates the layout, caches the views, and runs the one-time setup before
     * storing the holder as the tag. A recycled view only recovers its holder from the tag. Both
     * paths then rebind dispatching and amounts, so those always reflect the current model.
     */
    @Override
    public View bindView(View convertView, int position, final Context context) {
        if (convertView == null) {
            holder = new PaymentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_submit_order_payment, null);
            holder.payTypeDetailList = (LinearLayout) convertView.findViewById(R.id.ll_pay_type_detail_list);
            holder.container = (TableLayout) convertView.findViewById(R.id.container);
            // The lookup starts from the container, because the rows' children share ids.
            holder.realPriceRow = (TableRow) this.holder.container.findViewById(R.id.real_price);
            this.holder.realPriceName = (TextView) this.holder.realPriceRow.findViewById(R.id.pay_type_name);
            this.holder.realPriceValue = (TextView) this.holder.realPriceRow.findViewById(R.id.pay_type_price);
            this.holder.bargainMoneyRow = (TableRow) this.holder.container.findViewById(R.id.bargain_money);
            this.holder.bargainMoneyName = (TextView) this.holder.bargainMoneyRow.findViewById(R.id.pay_type_name);
            this.holder.bargainMoneyValue = (TextView) this.holder.bargainMoneyRow.findViewById(R.id.pay_type_price);
            this.holder.finalPaymentRow = (TableRow) this.holder.container.findViewById(R.id.final_payment);
            this.holder.finalPaymentName = (TextView) this.holder.finalPaymentRow.findViewById(R.id.pay_type_name);
            this.holder.finalPaymentValue = (TextView) this.holder.finalPaymentRow.findViewById(R.id.pay_type_price);
            this.holder.transportRow = (TableRow) this.holder.container.findViewById(R.id.transport);
            this.holder.transportName = (TextView) this.holder.transportRow.findViewById(R.id.pay_type_name);
            this.holder.transportValue = (TextView) this.holder.transportRow.findViewById(R.id.pay_type_price);
            this.holder.transportExplain = (LinearLayout) this.holder.transportRow.findViewById(R.id.ll_explain);
            this.holder.discountRow = (TableRow) this.holder.container.findViewById(R.id.discount);
            this.holder.discountName = (TextView) this.holder.discountRow.findViewById(R.id.pay_type_name);
            this.holder.discountValue = (TextView) this.holder.discountRow.findViewById(R.id.pay_type_price);
            this.holder.taxOverseasRow = (TableRow) this.holder.container.findViewById(R.id.tax_overseas);
            this.holder.taxOverseasName = (TextView) this.holder.taxOverseasRow.findViewById(R.id.pay_type_name);
            this.holder.taxOverseasValue = (TextView) this.holder.taxOverseasRow.findViewById(R.id.pay_type_price);
            holder.marketingActivities = (TableLayout) this.holder.container.findViewById(R.id.marketing_activities);
            holder.campRows = new ArrayList<TableRow>();
            this.holder.vvipDiscountRow = (TableRow) this.holder.container.findViewById(R.id.vvip_discount);
            this.holder.vvipDiscountName = (TextView) this.holder.vvipDiscountRow.findViewById(R.id.pay_type_name);
            this.holder.vvipDiscountValue = (TextView) this.holder.vvipDiscountRow.findViewById(R.id.pay_type_price);


            this.holder.shopCardRow = (TableRow) this.holder.container.findViewById(R.id.shop_card);
            this.holder.shopCardName = (TextView) this.holder.shopCardRow.findViewById(R.id.pay_type_name);
            this.holder.shopCardValue = (TextView) this.holder.shopCardRow.findViewById(R.id.pay_type_price);

            this.holder.pointRow = (TableRow) this.holder.container.findViewById(R.id.point);
            this.holder.pointName = (TextView) this.holder.pointRow.findViewById(R.id.pay_type_name);
            this.holder.pointValue = (TextView) this.holder.pointRow.findViewById(R.id.pay_type_price);

            this.holder.balanceUseRow = (TableRow) this.holder.container.findViewById(R.id.balance_use);
            this.holder.balanceUseName = (TextView) this.holder.balanceUseRow.findViewById(R.id.pay_type_name);
            this.holder.balanceUseValue = (TextView) this.holder.balanceUseRow.findViewById(R.id.pay_type_price);
            
            this.holder.vvipPointRow = (TableRow) this.holder.container.findViewById(R.id.vvip_point);
            this.holder.vvipPointName = (TextView) this.holder.vvipPointRow.findViewById(R.id.pay_type_name);
            this.holder.vvipPointValue = (TextView) this.holder.vvipPointRow.findViewById(R.id.pay_type_price);
            
            this.holder.pointsLayout = (LinearLayout) convertView.findViewById(R.id.ll_points);
            this.holder.pointsText = (TextView) convertView.findViewById(R.id.tv_points);

            this.holder.voucherTable = (TableLayout) convertView.findViewById(R.id.tlVoucher);
            this.holder.voucherRows = new ArrayList<>();
            this.holder.bottomPack = convertView.findViewById(R.id.bottom_pack);
            this.holder.dispatchingLayout = (LinearLayout) convertView.findViewById(R.id.ll_dispatching);
            this.holder.dispatchingInfo = (TextView) convertView.findViewById(R.id.tv_dispatching_info);
            this.holder.dispatchingToggle = (CheckBox) convertView.findViewById(R.id.tb_dispatching_toggle);

            // These helpers read holder fields, so they must run after every lookup above. The
            // campaign and voucher rows built here are built again by bindAmount further down this
            // same call.
            applyCheckboxIcon();
            bindPayTypeLabels();
            bindCampRows(holder.marketingActivities, inflater);
            bindVoucherRows(holder.voucherTable, inflater);

            convertView.setTag(holder);
        } else {
            holder = (PaymentViewHolder) convertView.getTag();
        }
        bindDispatching();
        bindAmount(inflater);
        return convertView;
    }

    /**
     * setCompoundDrawables does not size the drawable, so setBounds gives it its intrinsic size;
     * without it, the icon would not show. The icon sits on the right side of the checkbox.
     */
    private void applyCheckboxIcon() {
        if (!isFast) {
            
            Drawable unSelected = context.getResources().getDrawable(R.drawable.rtfn_cart_checkbox);
            unSelected.setBounds(0, 0, unSelected.getIntrinsicWidth(), unSelected.getIntrinsicHeight());
            holder.dispatchingToggle.setCompoundDrawables(null, null, unSelected, null);

        }else{
           
            Drawable fastUnSelected = context.getResources().getDrawable(R.drawable.rtfn_submit_checkbox_fast);
            fastUnSelected.setBounds(0, 0, fastUnSelected.getIntrinsicWidth(), fastUnSelected.getIntrinsicHeight());
            holder.dispatchingToggle.setCompoundDrawables(null, null, fastUnSelected, null);

        }

    }

    /**
     * The checkbox is set from checked before the new listener is attached. The listener then
     * mirrors every toggle into checked as 1 or 0.
     */
    private void bindDispatching() {
        SubmitOrderResponseInfo orderInfo = getOrderInfo();
        if (orderInfo == null || holder == null) {
            return;
        }
        // Missing or empty open modules count as 0, which hides the dispatching option.
        int hideOrderPrice = Utils.isEmpty(orderInfo.getOpen_modules()) ? 0 : orderInfo.getOpen_modules().getOpen_hideOrderPrice();
        if (hideOrderPrice > 0) {
            holder.dispatchingLayout.setVisibility(View.VISIBLE);
            if (checked > 0) {
                holder.dispatchingToggle.setChecked(true);
                
            }else {
                holder.dispatchingToggle.setChecked(false);
            }
            holder.dispatchingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checked = 1;

                    } else {
                        checked = 0;
                    }
                }
            });
        } else {
            holder.dispatchingLayout.setVisibility(View.GONE);
            // Resets the stored choice so getChecked does not report a selection the user cannot
            // see.
            checked = 0;
        }
    }

    /**
     * Takes labels by position from the rtfn_pay_type array, so that array needs at least seven
     * entries and this index order. In fast mode, the transport label comes from its own string
     * instead of index 1. The vvip and bargain labels are set in bindAmount.
     */
    private void bindPayTypeLabels() {
        String[] payTypeNameArray = getContext().getResources().getStringArray(R.array.rtfn_pay_type);
        this.holder.realPriceName.setText(payTypeNameArray[0]);

        if (isFast) {
            this.holder.transportName.setText(R.string.rtfn_submit_fast_transport);
        } else {
            this.holder.transportName.setText(payTypeNameArray[1]);
        }

        this.holder.discountName.setText(payTypeNameArray[2]);
        this.holder.taxOverseasName.setText(payTypeNameArray[3]);
        this.holder.shopCardName.setText(payTypeNameArray[4]);
        this.holder.pointName.setText(payTypeNameArray[5]);
        this.holder.balanceUseName.setText(payTypeNameArray[6]);
    }

    /**
     * Resets every amount to a formatted "0.00" and hides the earned-points line. This keeps a
     * recycled view from briefly showing the previous order's figures before bindAmount overwrites
     * what applies.
     */
    private void clearAmounts() {
        holder.realPriceValue.setText(Utils.formatMinusAmount(context, "0.00", false, false));
        holder.vvipDiscountValue.setText(Utils.formatMinusAmount(context, "0.00", true, false));
        holder.vvipPointValue.setText(Utils.formatMinusAmount(context, "0.00", true, false));
        holder.transportValue.setText(Utils.formatPlusAmount(context, "0.00", true, false));
        

        holder.discountValue.setText(Utils.formatMinusAmount(context, "0.00", true, false));
        holder.taxOverseasValue.setText(Utils.formatPlusAmount(context, "0.00", true, false));
        holder.shopCardValue.setText(Utils.formatMinusAmount(context, "0.00", true, false));
        holder.pointValue.setText(Utils.formatMinusAmount(context, "0.00", true, false));
        holder.balanceUseValue.setText(Utils.formatMinusAmount(context, "0.00", true, false));

        holder.pointsLayout.setVisibility(GONE);
        holder.pointsText.setText("0点");
    }

    /**
     * Hides the table first, so it stays hidden if there is no amount or the campaign list is null
     * or empty. Otherwise the current rows go back to the pool, and one row is acquired per
     * campaign. For example, with 3 rows held and 2 campaigns, all 3 are released, 2 are
     * reacquired, and the third stays idle in the pool.
     */
    private void bindCampRows(TableLayout campTable, LayoutInflater inflator) {
        if (campTable != null) {
            campTable.setVisibility(GONE);
            if (getOrderInfo() == null || getOrderInfo().getAmount() == null) {
                return;
            }
            List<Amount.Camp> totalCamp = getOrderInfo().getAmount().getTotal_camp();
            if (totalCamp == null || totalCamp.size() <= 0) {
                return;
            }
            if (rowPool == null) {
                rowPool = new RowPool();
            }
            // Detaching the rows first matters because a pooled row can be added to a table only
            // while it has no parent.
            campTable.removeAllViews();
            // holder.campRows is cleared after its rows are released, so it only holds the rows
            // currently attached to the campaign table.
            for (TableRow currentRow : holder.campRows) {
                rowPool.release(currentRow);
            }
            holder.campRows.clear();
            for (Amount.Camp camp : totalCamp) {
                // acquire returns null once every pooled row is in use. A newly inflated row is
                // released into the pool first and then acquired, so the pool tracks it like any
                // other row.
                RowPool.PooledRow row = rowPool.acquire();
                if (row == null) {
                    TableRow newRow = (TableRow) inflator.inflate(R.layout.rtfn_item_submit_order_pay_type_list_row, null);
                    rowPool.release(newRow);
                    row = rowPool.acquire();
                }
                // Converts full-width characters in the campaign name to half-width before
                // display.
                row.nameText.setText(StringUtils.fullWidthToHalfWidth(camp.getCamp_name()));
                row.priceText.setText(Utils.formatMinusAmount(context, camp.getDiscount(), true, false));
                campTable.addView(row.row);
                holder.campRows.add(row.row);
            }
            campTable.setVisibility(VISIBLE);
        }
    }

    /**
     * Uses the same hide, release and refill steps as bindCampRows, but for voucher discounts. The
     * table stays hidden when there is no amount or the voucher list is null or empty.
     */
    private void bindVoucherRows(TableLayout tlVoucher, LayoutInflater inflater) {
        if (tlVoucher != null) {
            tlVoucher.setVisibility(GONE);
            if (getOrderInfo() == null || getOrderInfo().getAmount() == null) {
                return;
            }
            ArrayList<Amount.VoucherDiscount> voucherDiscounts = getOrderInfo().getAmount().getVoucher_discount_info();
            if (voucherDiscounts == null || voucherDiscounts.size() <= 0) {
                return;
            }
            if (rowPool == null) {
                rowPool = new RowPool();
            }

            tlVoucher.removeAllViews();
            for (TableRow currentRow : holder.voucherRows) {
                rowPool.release(currentRow);
            }
            holder.voucherRows.clear();

            ArrayList<Amount.VoucherDiscount> list = getOrderInfo().getAmount().getVoucher_discount_info();
            fillVoucherRows(list, rowPool, inflater, tlVoucher, holder.voucherRows);

            tlVoucher.setVisibility(VISIBLE);
        }
    }

    /**
     * Appends one pooled row per voucher to the given table and records it in rows. This is how
     * the next call to bindVoucherRows knows which rows to release.
     */
    private void fillVoucherRows(ArrayList<Amount.VoucherDiscount> list, RowPool rowPool, LayoutInflater inflater, TableLayout view, List<TableRow> rows) {
        for (Amount.VoucherDiscount voucherDiscount : list) {
            RowPool.PooledRow row = rowPool.acquire();
            if (row == null) {
                TableRow newRow = (TableRow) inflater.inflate(R.layout.rtfn_item_submit_order_pay_type_list_row, null);
                rowPool.release(newRow);
                row = rowPool.acquire();
            }
            row.nameText.setText(voucherDiscount.getVoucher_name());
            // Concatenating with an empty string turns the discount into text for the formatter.
            row.priceText.setText(Utils.formatMinusAmount(context, voucherDiscount.getDiscount() + "", true, false));
            view.addView(row.row);
            rows.add(row.row);
        }
    }

    /**
     * Hides only the amount table; payTypeDetailList keeps its own visibility.
     */
    private void hidePaymentView() {
        holder.container.setVisibility(GONE);

    }

    private void showPaymentView() {
        holder.container.setVisibility(VISIBLE);
    }

    /**
     * The whole detail list shows only when the open_amount module parses as true. After
     * clearAmounts, a null amount hides the table but keeps the list visible. Every optional row
     * is then switched on or off by its own amount, so a rebind restores the right visibility.
     */
    private void bindAmount(LayoutInflater inflater) {
        if (getOrderInfo() == null || getOrderInfo().getOpen_modules() == null || !JsonConverter.getInstance().parseBoolean(getOrderInfo().getOpen_modules().getOpen_amount())) {
            holder.payTypeDetailList.setVisibility(GONE);
            return;
        }
        holder.payTypeDetailList.setVisibility(VISIBLE);

        clearAmounts();
        Amount amount = getOrderInfo().getAmount();
        PaymentData paymentData = (PaymentData) getModel();
        if (amount != null) {
            showPaymentView();
            holder.realPriceValue.setText(Utils.formatMinusAmount(context, amount.getGoods_total(), false, false));
            // Deposit and final-payment rows appear only for a pre-sale order whose default
            // pre-sale payment is the bargain type. Their values are shown as received, without
            // the amount formatter.
            if (getOrderInfo().getIs_seperate() == SubmitOrderBean.OrderType.PRE_SALE.getValue() && getOrderInfo().getPre_sale_list().getPresale_default() == SubmitOrderBean.PreSalePayType.BARGAIN_PAY.getValue()) {
                holder.bargainMoneyRow.setVisibility(VISIBLE);
                holder.finalPaymentRow.setVisibility(VISIBLE);
                PreSaleInfo preSaleInfo = getOrderInfo().getPre_sale_list();
                holder.bargainMoneyName.setText("定金");
                holder.bargainMoneyValue.setText(preSaleInfo.getPresale_deposit_subtotal());
                // Marks the final payment as discounted when the deposit reduction is non-empty
                // and not the literal "0.00". A value such as "0" still gets the discounted label.
                if (!StringUtils2.getInstance().isEmpty(preSaleInfo.getPresale_deposit_reduce()) && !preSaleInfo.getPresale_deposit_reduce().equals("0.00")) {
                    holder.finalPaymentName.setText("尾款(已优惠)");
                } else {
                    holder.finalPaymentName.setText("尾款");
                }
                holder.finalPaymentValue.setText(preSaleInfo.getPresale_surplus_amount_subtotal());
            } else {
                holder.bargainMoneyRow.setVisibility(GONE);
                holder.finalPaymentRow.setVisibility(GONE);
            }
            holder.transportValue.setText(Utils.formatPlusAmount(context, amount.getPrice_show(), true, false));
            holder.transportExplain.setVisibility(View.VISIBLE);

            // Reads the order info again at click time, so the explanation uses the model current
            // when tapped. The click does nothing without a callback, amount or freight detail
            // list.
            holder.transportExplain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (freightCallback == null) {
                        return;
                    }
                    SubmitOrderResponseInfo orderInfo = getOrderInfo();
                    if (orderInfo == null) {
                        return;
                    }
                    Amount amount = orderInfo.getAmount();
                    if (amount == null) {
                        return;
                    }
                    ArrayList<String> list = amount.getFast_delivery_freight_detail();
                    if (Utils.isEmpty(amount.getFast_delivery_freight_detail())) {
                        return;
                    }
                    // The title depends on fast mode. The list itself comes from the fast-delivery
                    // freight details in both modes.
                    String title = isFast ? context.getResources().getString(R.string.rtfn_submit_fast_transport_explain) : context.getResources().getString(R.string.rtfn_submit_transport_explain);
                    freightCallback.onShowExplain(title, list);
                }
            });

            //当vip活动优惠为0时隐藏掉
            if (isZeroAmount(amount.getVvip_discount())) {
                holder.vvipDiscountRow.setVisibility(GONE);
            } else {
                holder.vvipDiscountRow.setVisibility(VISIBLE);
                holder.vvipDiscountName.setText(amount.getVvip_discount_desc());
                holder.vvipDiscountValue.setText(Utils.formatMinusAmount(context, amount.getVvip_discount(), true, false));
            }

            //当vvip积分优惠为0时隐藏掉
            if (isZeroAmount(amount.getShop_point_discount())) {
                holder.vvipPointRow.setVisibility(GONE);
            } else {
                holder.vvipPointRow.setVisibility(VISIBLE);
                holder.vvipPointName.setText(amount.getShop_point_discount_desc());
                holder.vvipPointValue.setText(Utils.formatMinusAmount(context, amount.getShop_point_discount(), true, false));
            }

            if (isZeroAmount(amount.getDiscount())) {
                holder.discountRow.setVisibility(GONE);
            } else {
                holder.discountRow.setVisibility(VISIBLE);
                holder.discountValue.setText(Utils.formatMinusAmount(context, amount.getDiscount(), true, false));
            }

            // Tax is shown only for overseas orders that have a non-empty total tax fee.
            if (!(paymentData.getOverseas() == 0) && !StringUtils2.getInstance().isEmpty(amount.getTotal_taxfee())) {
                holder.taxOverseasRow.setVisibility(View.VISIBLE);
                holder.taxOverseasValue.setText(Utils.formatPlusAmount(context, amount.getTotal_taxfee(), true, false));
            } else {
                holder.taxOverseasRow.setVisibility(View.GONE);
            }

            //活动优惠
            if (amount.getTotal_camp() == null || amount.getTotal_camp().size() == 0) {
                holder.marketingActivities.setVisibility(GONE);
            } else {
                holder.marketingActivities.setVisibility(VISIBLE);
                // bindCampRows also sets the table's visibility, so the branch above only decides
                // this for an empty list.
                bindCampRows(holder.marketingActivities,inflater);
            }

            //兑换券优惠
            bindVoucherRows(holder.voucherTable,inflater);

            //当专柜卡已被使用为0时隐藏掉
            if (isZeroAmount(amount.getCard_used())) {
                holder.shopCardRow.setVisibility(GONE);
            } else {
                holder.shopCardRow.setVisibility(VISIBLE);
                holder.shopCardValue.setText(Utils.formatMinusAmount(context, amount.getCard_used(), true, false));
            }

            //当积分优惠为0时隐藏掉
            if (isZeroAmount(amount.getUse_score_discount())) {
                holder.pointRow.setVisibility(GONE);
            } else {
                holder.pointRow.setVisibility(VISIBLE);
                holder.pointValue.setText(Utils.formatMinusAmount(context, amount.getUse_score_discount(), true, false));
            }

            //账户余额抵扣为0时隐藏掉
            if (isZeroAmount(amount.getAccount_balance_used())) {
                holder.balanceUseRow.setVisibility(GONE);
            } else {
                holder.balanceUseRow.setVisibility(VISIBLE);
                holder.balanceUseValue.setText(Utils.formatMinusAmount(context, amount.getAccount_balance_used(), true, false));
            }

            // Gain score is a float, so the text keeps its decimal. For example, 12f is shown as
            // "12.0点".
            if (isZeroFloat(amount.getGain_score())) {
                holder.pointsLayout.setVisibility(GONE);

            } else {
                holder.pointsText.setText(amount.getGain_score() + "点");
                holder.pointsLayout.setVisibility(VISIBLE);

            }
        } else {
            hidePaymentView();
        }
        // Set even when amount is null: the bottom block depends only on whether the order is
        // overseas.
        holder.bottomPack.setVisibility(paymentData.getOverseas() == 0 ? GONE : VISIBLE);
    }

    /**
     * Float.compare separates -0.0f from 0.0f and treats NaN as greater. So only positive zero
     * counts, and a parsed "-0" is not zero.
     */
    private boolean isZeroFloat(float input) {
        return Float.compare(input, 0) == 0;
    }

    /**
     * Null or unparseable text makes parseFloat throw, which is swallowed and leaves 0. So "0.00",
     * "" and null all count as zero and hide their row.
     */
    private boolean isZeroAmount(String input) {
        float value = 0;
        try {
            value = Float.parseFloat(input);
        } catch (Exception ignore) {
        }
        return isZeroFloat(value);
    }

    /**
     * Keeps every TableRow it has ever been given and never drops one. Each row is marked in use
     * or free. acquire hands out the first free row in insertion order, and release frees a known
     * row or adds an unknown one as free.
     */
    private class RowPool {
        private List<PooledRow> pooledRows;

        class PooledRow {
            TableRow row;
            TextView nameText;
            TextView priceText;
            boolean inUse;

            /**
             * Caches the row's name and price TextViews once, so refills skip the lookups.
             */
            PooledRow(TableRow row, boolean isInUse) {
                this.row = row;
                this.nameText = (TextView) this.row.findViewById(R.id.pay_type_name);
                this.priceText = (TextView) this.row.findViewById(R.id.pay_type_price);
                this.inUse = isInUse;
            }
        }

        RowPool() {
            pooledRows = new ArrayList<>();
        }

        /**
         * Scans the rows in order, marks the first free one as in use and returns it. It returns
         * null when all rows are in use, and callers then inflate a new one.
         */
        public PooledRow acquire() {
            Iterator<PooledRow> iterator = pooledRows.iterator();
            while (iterator.hasNext()) {
                PooledRow pooledRow = iterator.next();
                if (!pooledRow.inUse) {
                    pooledRow.inUse = true;
                    return pooledRow;
                }
            }
            return null;
        }

        /**
         * Matches rows by reference. Releasing a row the pool already holds only frees it, so
         * repeated releases do not add duplicates.
         */
        public void release(TableRow row) {
            for (PooledRow pooledRow : pooledRows) {
                if (row == pooledRow.row) {
                    pooledRow.inUse = false;
                    return;
                }
            }
            pooledRows.add(new PooledRow(row, false));
        }
    }
}
