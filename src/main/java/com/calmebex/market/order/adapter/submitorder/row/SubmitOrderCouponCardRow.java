/*
 * Builds and refreshes the order-submission row with coupon, shop card, points and account balance
 * sections, using the amounts and module switches of a SubmitOrderResponseInfo held on the row's
 * model. bindResponseInfo stores new response data and copies the applied amounts to the
 * PaymentState callback. bindView inflates or reuses the layout and calls refreshSections, which
 * shows each section only when its open switch parses true and fills it from the Amount. Taps on
 * the card, balance and point check boxes go through onClick, which for card and balance first
 * asks the FreightDetailCallback to check the pay password, then queues a task that asks
 * SubmitOrderActivity to refresh with discounts. Queued tasks run one at a time: the first runs at
 * once and each later one waits for runNextTask.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.ChangePayWordActivity;
import com.calmebex.market.common.activity.BindPhoneNewActivity;
import com.calmebex.market.order.activity.SubmitOrderActivity;
import com.calmebex.market.order.adapter.submitorder.data.CouponCardData;
import com.calmebex.market.order.bean.Amount;
import com.calmebex.market.order.bean.OnOrOffState;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.callback2.FreightDetailCallback;
import com.calmebex.market.shopcart.bean.UsingType;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Acts as the click listener for the card, balance and point check boxes. The bound view is cached
 * in viewHolder so later data updates can redraw without a new bindView.
 */
public class SubmitOrderCouponCardRow extends SubmitOrderRow
        implements View.OnClickListener {
    /**
     * Mirrors whether the shop card is currently applied, as set by bindCardSection, and carries a
     * password set from outside through setPassword; getShopCardStatus exposes the whole object.
     */
    private final ShopCardStatus shopCardStatus = new ShopCardStatus();
    /**
     * Pending refresh tasks. The head is the task already started, so an empty queue means no
     * refresh is in flight.
     */
    private Queue<Runnable> taskQueue = new LinkedList<>();
    /**
     * Balance the user chose to apply. It is set to the parsed remaining balance when balance use
     * is confirmed or reported as used, and reset to 0 otherwise.
     */
    private double accountBalance = 0;
    /**
     * Selects the check box drawable set in bindView and is fixed at construction.
     */
    private boolean isFast = false;
    /**
     * Holder of the last bound view. It is null until bindView runs, and the getters treat that as
     * nothing selected.
     */
    private ViewHolder viewHolder;
    /**
     * Voucher discounts from the last response, or an empty list when the response or its amount
     * was null. bindCouponSection shows its size as the count of applied vouchers.
     */
    private ArrayList<Amount.VoucherDiscount> voucherDiscounts;
    /**
     * Receives the applied card, score, voucher and score-discount values each time
     * bindResponseInfo gets a non-null amount; may be null.
     */
    private final PaymentState discountCallback;
    /**
     * Runs the pay-password check before card or balance use and hides progress on a coupon tap.
     */
    private FreightDetailCallback orderCallback;

    /**
     * 优惠券和店铺购物卡行构造函数
     */
    public SubmitOrderCouponCardRow(Context context, CouponCardData rData, PaymentState discountCallback, boolean isFast, FreightDetailCallback orderCallback) {
        // isFast only affects which check box drawable bindView applies.
        super(context, rData);
        this.discountCallback = discountCallback;
        this.isFast = isFast;
        this.orderCallback = orderCallback;
    }

    private SubmitOrderResponseInfo getResponseInfo() {
        // Returns null when no response info is set on the model; refreshSections and
        // getUsingScore check for that.
        return getModel().getResponseInfo();
    }

    private boolean isVvipMode() {
        // Its enabled flag switches refreshSections to the VVIP background layout.
        CouponCardData cData = (CouponCardData) getModel();
        return cData.isEnabled();
    }

    /**
     * 重新绑定订单金额数据
     */
    public void bindResponseInfo(SubmitOrderResponseInfo rInfo) {
        // Stores the info on the model first so refreshSections and the getters read the new
        // amounts. This call does not redraw the view; that happens on the next bindView or
        // setVoucherDiscounts.
        getModel().setResponseInfo(rInfo);
        // A missing amount gives an empty list rather than null, so bindCouponSection sees no
        // discounts and shows the voucher counts instead.
        if (rInfo == null || rInfo.getAmount() == null) {
            voucherDiscounts = new ArrayList();
        } else {
            voucherDiscounts = rInfo.getAmount().getAll_voucher_discount_info();
        }
        // Called even when the response lacks an amount; pushAmountToCallback then returns without
        // sending anything.
        pushAmountToCallback(rInfo);
    }

    private void pushAmountToCallback(SubmitOrderResponseInfo rInfo) {
        // Without a callback or response nothing is sent, and the callback keeps its previous
        // values.
        if (rInfo == null || discountCallback == null) {
            return;
        }
        Amount amount = rInfo.getAmount();
        if (amount == null) {
            return;
        }
        // The values are copied as the server returned them, and use_score_discount is also sent
        // as the pay note.
        discountCallback.setCardUsed(amount.getCard_used());
        discountCallback.setUseScore(amount.getUse_score());
        discountCallback.setVouchers(amount.getAll_voucher_discount_info());
        discountCallback.setPayNote(amount.getUse_score_discount());
    }

    public ArrayList<Amount.VoucherDiscount> getVoucherDiscounts() {
        return voucherDiscounts;
    }

    public void setVoucherDiscounts(ArrayList<Amount.VoucherDiscount> voucherDiscounts) {
        this.voucherDiscounts = voucherDiscounts;

        // Redraws immediately only when a view has been bound; otherwise the list takes effect at
        // the next bindView.
        if (viewHolder != null) {
            refreshSections(viewHolder);
        }
    }

    public String getCardRealRemain() {
        // The card counts as used only while its check box is ticked; a row that was never bound
        // reports null.
        if (viewHolder == null || viewHolder.cardCheck == null || !viewHolder.cardCheck.isChecked()) {
            return null;
        }
        // Example: a ticked card with card_real_remain "20.00" returns "20.00".
        return getResponseInfo().getAmount().getCard_real_remain();
    }

    public UsingType getCardUsingType() {
        // Same check as getCardRealRemain, so both report card use from the same check box state.
        if (viewHolder == null || viewHolder.cardCheck == null || !viewHolder.cardCheck.isChecked()) {
            return UsingType.NOT_USE;
        }
        return UsingType.USE;
    }

    public int getUsingScore() {
        // Returns 0 when points are unticked or no amount is available; otherwise it returns the
        // server's use_score, such as 500 with the box ticked.
        if (viewHolder == null || viewHolder.pointCheck == null || !viewHolder.pointCheck.isChecked()
                || getResponseInfo() == null || getResponseInfo().getAmount() == null) {
            return 0;
        }
        return getResponseInfo().getAmount().getUse_score();
    }

    // 队列为空时立即执行，否则等待 runNextTask 依次执行
    private void enqueueTask(Runnable rb) {
        // The task runs before it is offered, so while it is in flight it sits at the head of the
        // queue and later tasks line up behind it.
        if (taskQueue.isEmpty()) {
            rb.run();
        }
        // Added even after running, as the marker that runNextTask removes.
        taskQueue.offer(rb);
    }

    public void runNextTask() {
        // Drops the finished head task. It must be called once per completed task, or every later
        // queued task keeps waiting.
        taskQueue.poll();
        // Runs the next task without removing it, so it becomes the head that the next call drops.
        // Example: B and C are queued while A runs; the first call removes A and runs B, the
        // second removes B and runs C, and the third empties the queue.
        if (taskQueue.peek() != null) {
            taskQueue.peek().run();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three check boxes register this listener, and bindView tags each one "card",
        // "balance" or "point" before registering it; the tag selects the branch.
        switch (((String) v.getTag())) {
            // The coupon tag sits on the arrow, which does not use this listener, so this branch
            // does nothing.
            case "coupon":
                break;

            case "card":
                // A CheckBox has already toggled when onClick fires, so isChecked gives the new
                // state.
                if (((CheckBox) v).isChecked()) {
                    // A refresh is queued only when a pay password is set and a phone is bound.
                    // The other two outcomes open a setup screen and queue no refresh.
                    orderCallback.checkPayPassword(new SubmitOrderActivity.PasswordCheckCallback() {
                        @Override
                        public void onPasswordChecked(boolean isPasswordChecked, boolean isPhoneBinded) {
                            if (!isPasswordChecked) {
                                if (getContext() instanceof SubmitOrderActivity) {
                                    // Opened for a result with REQUEST_PAY_WORD so the activity
                                    // can react when the user returns.
                                    ChangePayWordActivity.startActivityForResult((SubmitOrderActivity) getContext(),
                                            SubmitOrderActivity.REQUEST_PAY_WORD, 0);
                                }
                            } else if (!isPhoneBinded) {
                                if (getContext() instanceof SubmitOrderActivity) {
                                    SubmitOrderActivity pActivity = (SubmitOrderActivity) getContext();
                                    Intent intent = new Intent(getContext(), BindPhoneNewActivity.class);
                                    // The activity receives the phone-binding result under request
                                    // code 16.
                                    intent.putExtra("typePhoneBind", 0);
                                    pActivity.startActivityForResult(intent, 16);
                                }
                            } else {
                                // The refresh goes through the task queue so it does not start
                                // while another queued refresh is still in flight.
                                enqueueTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyTagStates(true);
                                    }
                                });
                            }
                        }
                    });

                    // The tracking event is sent whenever the box becomes ticked, whatever the
                    // password check reports.
                    Track track = new Track(1);
                    track.setPage_id("22")
                            .setPage_col("5014")
                            .setTrack_type("2");
                    TrackUtils.onTrack(track);
                } else {
                    // Unticking needs no password check, so the refresh is queued straight away.
                    enqueueTask(new Runnable() {
                        @Override
                        public void run() {
                            applyTagStates(true);
                        }
                    });
                }
                break;

            case "point":
                // Points need no password check. The refresh is queued on both ticking and
                // unticking, and only ticking is tracked.
                enqueueTask(new Runnable() {
                    @Override
                    public void run() {
                        applyTagStates(true);
                    }
                });

                if (((CheckBox) v).isChecked()) {
                    Track track = new Track(1);
                    track.setPage_id("22")
                            .setPage_col("5015")
                            .setTrack_type("2");
                    TrackUtils.onTrack(track);
                }
                break;

            case "balance":
                if (((CheckBox) v).isChecked()) {
                    // Same checks as the card, but the user first sees a dialog and can decline
                    // with its negative button.
                    orderCallback.checkPayPassword(new SubmitOrderActivity.PasswordCheckCallback() {
                        @Override
                        public void onPasswordChecked(boolean isPasswordChecked, boolean isPhoneBinded) {
                            if (!isPasswordChecked) {
                                Context context = getContext();
                                if (context instanceof SubmitOrderActivity) {
                                    final SubmitOrderActivity activity = (SubmitOrderActivity) context;
                                    // Positive opens the pay-password screen; negative only queues
                                    // a refresh.
                                    showSetPasswordDialog(context, new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            ChangePayWordActivity.startActivityForResult(activity,
                                                    SubmitOrderActivity.REQUEST_PAY_WORD, 0);
                                        }

                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            // Declining still queues the same refresh as a
                                            // confirmed choice.
                                            enqueueTask(new Runnable() {
                                                @Override
                                                public void run() {
                                                    applyTagStates(true);
                                                }
                                            });
                                        }
                                    });
                                }

                            } else if (!isPhoneBinded) {
                                Context context = getContext();
                                if (context instanceof SubmitOrderActivity) {
                                    final SubmitOrderActivity activity = (SubmitOrderActivity) context;

                                    // The phone-binding case reuses the pay-password dialog, and
                                    // its positive button opens the binding screen with request
                                    // code 16.
                                    showSetPasswordDialog(context, new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            Intent intent = new Intent(getContext(), BindPhoneNewActivity.class);
                                            intent.putExtra("typePhoneBind", 0);
                                            activity.startActivityForResult(intent, 16);
                                        }

                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            enqueueTask(new Runnable() {
                                                @Override
                                                public void run() {
                                                    applyTagStates(true);
                                                }
                                            });
                                        }
                                    });
                                }

                            } else {
                                // The balance to apply is the server's remaining balance. Example:
                                // "35.80" gives 35.8, and a missing or unparsable value gives 0.
                                Amount amount = getResponseInfo().getAmount();
                                try {
                                    accountBalance = Double.parseDouble(amount.getAccount_balance_remain());
                                } catch (Exception e) {
                                    accountBalance = 0;
                                }
                                enqueueTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyTagStates(true);
                                    }
                                });
                            }
                        }
                    });

                } else {
                    // Unticking clears the chosen balance before the refresh is queued.
                    accountBalance = 0;
                    enqueueTask(new Runnable() {
                        @Override
                        public void run() {
                            applyTagStates(true);
                        }
                    });
                }
                break;
        }
    }

    public double getAccountBalance() {
        // Last value set by onClick or bindBalanceSection; 0 means no balance is applied.
        return accountBalance;
    }

    public String getPassword() {
        // shopCardStatus is the only holder of the password in this row.
        return shopCardStatus.getPassword();
    }

    public void setPassword(String password) {
        shopCardStatus.setPassword(password);
    }

    public ShopCardStatus getShopCardStatus() {
        return shopCardStatus;
    }

    public void resetCheckStates() {
        // Queued like a tap refresh. The card box is unticked, the coupon and point entries are
        // locked and left alone, and then the activity refreshes.
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                // needRefresh false is what makes applyTagStates apply these states; the refresh
                // call happens in either case.
                applyTagStates(false, new TagState("coupon", true, false),
                        new TagState("card", false, false),
                        new TagState("point", true, false));
            }
        });
    }

    private void applyTagStates(boolean needRefresh, TagState... tagStates) {
        // Tag states are applied only when needRefresh is false. A tap passes true with no states,
        // so it only triggers the refresh.
        if (!needRefresh && tagStates != null) {
            for (TagState tagState : tagStates) {
                switch (tagState.tag) {
                    case "coupon":
                        break;

                    case "card":
                        // Locked entries are skipped, and without a bound view there is no box to
                        // set. Coupon and point entries have no effect here.
                        if (!tagState.locked && viewHolder != null)
                            viewHolder.cardCheck.setChecked(tagState.checked);
                        break;

                    case "point":
                        break;
                }
            }
        }
        // Each call ends with refreshWithDiscount(1) on the hosting activity, whatever flag was
        // passed. In any other context no refresh is requested.
        Context context = getContext();
        if (context instanceof SubmitOrderActivity) {
            ((SubmitOrderActivity) context).refreshWithDiscount(1);
        }
    }

    @Override
    public View bindView(View convertView, int position, Context context) {
        // View-holder reuse: a new view is inflated, its children are looked up once and the
        // holder is stored as the view's tag; a recycled view gets the holder back from its tag.
        if (convertView == null) {
            // Inflated with a null parent, so inflate does not apply layout params from the XML
            // root.
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_submit_order_coupon_card, null);

            // Replaces the field on every new inflate, so the getters and setVoucherDiscounts act
            // on the most recently created view.
            viewHolder = new ViewHolder();

            viewHolder.frmCouponCard = (FrameLayout) convertView.findViewById(R.id.fl_coupon_card_frm);
            viewHolder.llVvipBg = (LinearLayout) convertView.findViewById(R.id.ll_coupon_card__bg_for_vvip);
            viewHolder.vvipSeparator = convertView.findViewById(R.id.coupon_card__separator_for_vvip);

            // 优惠券
            viewHolder.couponLayout = convertView.findViewById(R.id.coupon);
            // Each section reuses the same child ids (name, total, frm_detail, price, icon_right,
            // pack), so lookups are scoped to the section view.
            viewHolder.couponName = (TextView) viewHolder.couponLayout.findViewById(R.id.name);
            viewHolder.couponTotal = (TextView) viewHolder.couponLayout.findViewById(R.id.total);
            viewHolder.couponDetail = (LinearLayout) viewHolder.couponLayout.findViewById(R.id.frm_detail);
            viewHolder.couponPrice = (TextView) viewHolder.couponLayout.findViewById(R.id.price);
            viewHolder.couponArrow = (ImageView) viewHolder.couponLayout.findViewById(R.id.icon_right);
            // Tagged like the check boxes but never registered with this listener; coupon taps go
            // to the layout's own listener below.
            viewHolder.couponArrow.setTag("coupon");
            viewHolder.couponPack = viewHolder.couponLayout.findViewById(R.id.pack);
            viewHolder.couponCardSplitter = viewHolder.couponLayout.findViewById(R.id.coupon_card_splitter);

            // 购物卡
            viewHolder.cardLayout = convertView.findViewById(R.id.card);
            viewHolder.cardName = (TextView) viewHolder.cardLayout.findViewById(R.id.name);
            viewHolder.cardTotal = (TextView) viewHolder.cardLayout.findViewById(R.id.total);
            viewHolder.cardDetail = (LinearLayout) viewHolder.cardLayout.findViewById(R.id.frm_detail);
            viewHolder.cardPrice = (TextView) viewHolder.cardLayout.findViewById(R.id.price);
            // In the card, balance and point sections the icon_right child is a CheckBox, while
            // the coupon section casts it to ImageView.
            viewHolder.cardCheck = (CheckBox) viewHolder.cardLayout.findViewById(R.id.icon_right);
            viewHolder.cardCheck.setTag("card");
            viewHolder.cardPack = viewHolder.cardLayout.findViewById(R.id.pack);
            viewHolder.cardPointSplitter = viewHolder.cardLayout.findViewById(R.id.card_point_splitter);

            // 余额
            viewHolder.balanceLayout = convertView.findViewById(R.id.balance);
            viewHolder.balanceName = (TextView) viewHolder.balanceLayout.findViewById(R.id.name);
            viewHolder.balanceTotal = (TextView) viewHolder.balanceLayout.findViewById(R.id.total);
            viewHolder.balanceDetail = (LinearLayout) viewHolder.cardLayout.findViewById(R.id.frm_detail);
            viewHolder.balancePrice = (TextView) viewHolder.balanceLayout.findViewById(R.id.price);
            viewHolder.balanceCheck = (CheckBox) viewHolder.balanceLayout.findViewById(R.id.icon_right);
            viewHolder.balancePack = viewHolder.balanceLayout.findViewById(R.id.pack);
            viewHolder.balanceCheck.setTag("balance");


            // 积分
            viewHolder.pointLayout = convertView.findViewById(R.id.point);
            viewHolder.pointName = (TextView) viewHolder.pointLayout.findViewById(R.id.name);
            viewHolder.pointTotal = (TextView) viewHolder.pointLayout.findViewById(R.id.total);
            viewHolder.pointDetail = (LinearLayout) viewHolder.pointLayout.findViewById(R.id.frm_detail);
            viewHolder.pointPrice = (TextView) viewHolder.pointLayout.findViewById(R.id.price);
            viewHolder.pointCheck = (CheckBox) viewHolder.pointLayout.findViewById(R.id.icon_right);

            viewHolder.pointAlert = (LinearLayout) viewHolder.pointLayout.findViewById(R.id.ll_alert);
            // The points help link is always shown; tapping it opens the activity's explain dialog
            // with three instruction lines.
            viewHolder.pointAlert.setVisibility(View.VISIBLE);

            viewHolder.pointAlert.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Context context = getContext();
                    if (context instanceof SubmitOrderActivity) {
                        SubmitOrderActivity activity = (SubmitOrderActivity) context;

                        ArrayList<String> contents = new ArrayList<String>();
                        contents.add(getContext().getString(R.string.rtfn_points_use_instruction_firstly));
                        contents.add(getContext().getString(R.string.rtfn_points_use_instruction_second));
                        contents.add(getContext().getString(R.string.rtfn_points_use_instruction_thirdly));

                        activity.showExplainDialog(getContext().getString(R.string.rtfn_points_use_instruction),
                                contents);
                    }
                }
            });

            viewHolder.pointCheck.setTag("point");

            viewHolder.pointPack = viewHolder.pointLayout.findViewById(R.id.pack);

            /**
             * 优惠券
             */
            viewHolder.couponLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A coupon tap only asks the callback to hide its progress indicator;
                    // bindCouponSection controls whether the layout is enabled.
                    if (orderCallback != null) {
                        orderCallback.hideProgress();
                    }
                }
            });

            // The three boxes share this row's onClick, which branches on their tags.
            viewHolder.cardCheck.setOnClickListener(this);
            viewHolder.balanceCheck.setOnClickListener(this);
            viewHolder.pointCheck.setOnClickListener(this);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Drawables are applied again on every bind, recycled views included, so the isFast choice
        // always matches this row.
        if (!isFast) {
            setCheckBoxDrawable(viewHolder.cardCheck, R.drawable.rtfn_cart_checkbox);
            setCheckBoxDrawable(viewHolder.balanceCheck, R.drawable.rtfn_cart_checkbox);
            setCheckBoxDrawable(viewHolder.pointCheck, R.drawable.rtfn_cart_checkbox);
        } else {
            setCheckBoxDrawable(viewHolder.cardCheck, R.drawable.rtfn_submit_checkbox_fast);
            setCheckBoxDrawable(viewHolder.balanceCheck, R.drawable.rtfn_submit_checkbox_fast);
            setCheckBoxDrawable(viewHolder.pointCheck, R.drawable.rtfn_submit_checkbox_fast);
        }

        // Fills the sections from the current response whether the view is new or recycled.
        refreshSections(viewHolder);

        return convertView;
    }

    private void setCheckBoxDrawable(CheckBox cb, int resId) {
        // Bounds are set by hand because setCompoundDrawables uses the drawable's existing bounds,
        // unlike its WithIntrinsicBounds variant. The drawable is placed to the right of the text.
        if (cb != null && resId >= 0) {
            Drawable drawable = getContext().getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            cb.setCompoundDrawables(null, null, drawable, null);
        }
    }

    private void bindCouponSection(Amount amount) {
        viewHolder.couponName.setText(getContext().getString(R.string.rtfn_coupon_title));
        // Branches are checked in order: a server description first, then zero counts, then no
        // applied discount, then the applied total. Each branch sets the visibility of total,
        // detail, pack and arrow itself.
        if (!StringUtils.isEmpty(amount.getVoucher_desc())) {
            viewHolder.couponTotal.setText(amount.getVoucher_desc());
            viewHolder.couponLayout.setEnabled(false);
            viewHolder.couponTotal.setVisibility(View.VISIBLE);
            viewHolder.couponArrow.setVisibility(View.GONE);
            viewHolder.couponDetail.setVisibility(View.GONE);
            viewHolder.couponPack.setVisibility(View.GONE);
        } else if (amount.getTotal_vouchers_count() == 0 || amount.getVouchers_count() == 0) {
            viewHolder.couponTotal.setText(R.string.rtfn_coupon_useless);
            viewHolder.couponLayout.setEnabled(false);
            viewHolder.couponTotal.setVisibility(View.VISIBLE);
            viewHolder.couponArrow.setVisibility(View.GONE);
            viewHolder.couponDetail.setVisibility(View.GONE);
            viewHolder.couponPack.setVisibility(View.GONE);
        } else if (StringUtils2.getInstance().isEmpty(getVoucherDiscounts())
                || isZeroValue(amount.getVoucher_total_discount())) {
            // Vouchers exist but none is applied, or the total discount parses as zero. The total
            // and usable counts fill the two placeholders in that order, such as 5 and 2, and the
            // row stays tappable.
            Spanned coupon = Html.fromHtml(String.format(getContext().getString(R.string.rtfn_coupon_total), "" + amount.getTotal_vouchers_count(), "" + amount.getVouchers_count()));
            viewHolder.couponTotal.setText(coupon);
            viewHolder.couponTotal.setVisibility(View.VISIBLE);
            viewHolder.couponDetail.setVisibility(View.GONE);
            viewHolder.couponPack.setVisibility(View.VISIBLE);
            viewHolder.couponLayout.setEnabled(true);
            viewHolder.couponArrow.setVisibility(View.VISIBLE);
        } else {
            // 使用优惠券，显示优惠券总共优惠的金额
            Spanned couponAndCard = Html.fromHtml(String.format(getContext().getString(R.string.rtfn_balance_diyongquan),
                    StringUtils2.getInstance().formatPrice(amount.getVoucher_total_discount()), "" + voucherDiscounts.size()));
            // The detail price shows the formatted total discount and the number of entries in
            // voucherDiscounts, such as "10.00" from 2 vouchers.
            viewHolder.couponPrice.setText(couponAndCard);

            viewHolder.couponTotal.setVisibility(View.GONE);
            viewHolder.couponDetail.setVisibility(View.VISIBLE);
            viewHolder.couponPack.setVisibility(View.VISIBLE);
            viewHolder.couponLayout.setEnabled(true);
            viewHolder.couponArrow.setVisibility(View.VISIBLE);
        }
    }

    private void bindCardSection(Amount amount) {
        // Card branches in order: a server description disables the box; a zero card_pay shows not
        // available; a payable card with zero card_used is offered unticked; a payable card with
        // non-zero card_used is shown ticked with the amount used. shopCardStatus.checked is set
        // to match the box in every branch.
        viewHolder.cardName.setText(getContext().getString(R.string.rtfn_shop_card_title));
        if (!Utils.isEmpty(amount.getCard_used_desc())) {
            shopCardStatus.setChecked(false);
            viewHolder.cardTotal.setText(amount.getCard_used_desc());
            viewHolder.cardCheck.setChecked(false);
            viewHolder.cardCheck.setEnabled(false);
            viewHolder.cardPack.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the box's space, so the text beside it does not
            // shift.
            viewHolder.cardCheck.setVisibility(View.INVISIBLE);
            viewHolder.cardTotal.setVisibility(View.VISIBLE);
            viewHolder.cardDetail.setVisibility(View.GONE);
        } else if (isZeroValue(amount.getCard_pay())) {
            shopCardStatus.setChecked(false);
            // 不能使用购物卡，显示无可用
            viewHolder.cardTotal.setText(R.string.rtfn_coupon_useless);
            viewHolder.cardCheck.setChecked(false);
            viewHolder.cardCheck.setEnabled(false);
            viewHolder.cardPack.setVisibility(View.GONE);
            viewHolder.cardCheck.setVisibility(View.INVISIBLE);
            viewHolder.cardTotal.setVisibility(View.VISIBLE);
            viewHolder.cardDetail.setVisibility(View.GONE);
        } else if (!isZeroValue(amount.getCard_pay()) && isZeroValue(amount.getCard_used())) {
            // 可使用购物卡，没确定使用购物卡
            shopCardStatus.setChecked(false);
            // 可以使用购物卡，显示金额
            Spanned sp = Html.fromHtml(String.format(getContext().getString(R.string.rtfn_shop_card_total), amount.getCard_pay()));
            // Example: card_pay "50.00" with card_used "0" lands here, and the raw card_pay string
            // fills the total placeholder.
            viewHolder.cardTotal.setText(sp);
            viewHolder.cardTotal.setVisibility(View.VISIBLE);
            viewHolder.cardDetail.setVisibility(View.GONE);
            viewHolder.cardCheck.setChecked(false);
            viewHolder.cardCheck.setEnabled(true);
            viewHolder.cardPack.setVisibility(View.VISIBLE);
            viewHolder.cardCheck.setVisibility(View.VISIBLE);
        } else if (!isZeroValue(amount.getCard_pay()) && !isZeroValue(amount.getCard_used())) {
            // 可使用购物卡，确定使用购物卡
            shopCardStatus.setChecked(true);
            viewHolder.cardTotal.setVisibility(View.GONE);
            viewHolder.cardDetail.setVisibility(View.VISIBLE);
            // card_used goes through Utils.formatMinusAmount before it is placed in the consumed
            // text.
            Spanned sp = Html.fromHtml(String.format(getContext().getString(R.string.rtfn_shop_card_consumed),
                    Utils.formatMinusAmount(context, amount.getCard_used(), false, false)));
            viewHolder.cardPrice.setText(sp);
            viewHolder.cardCheck.setChecked(true);
            viewHolder.cardCheck.setEnabled(true);
            viewHolder.cardPack.setVisibility(View.VISIBLE);
            viewHolder.cardCheck.setVisibility(View.VISIBLE);
        }
    }

    private void bindPointSection(Amount amount) {
        viewHolder.pointName.setText(getContext().getString(R.string.rtfn_point_title));
        // A server description takes precedence and is rendered as HTML; the box is then usable
        // only when use_score is positive.
        if (!Utils.isEmpty(amount.getUse_score_desc())) {
            viewHolder.pointTotal.setText(Html.fromHtml(amount.getUse_score_desc()));
            viewHolder.pointTotal.setVisibility(View.VISIBLE);
            viewHolder.pointDetail.setVisibility(View.GONE);
            if (amount.getUse_score() <= 0) {
                // With no points to use, the box is forced unticked so getUsingScore reports 0.
                viewHolder.pointCheck.setChecked(false);
                viewHolder.pointCheck.setEnabled(false);
                viewHolder.pointPack.setVisibility(View.GONE);
                viewHolder.pointCheck.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.pointCheck.setEnabled(true);
                viewHolder.pointPack.setVisibility(View.VISIBLE);
                viewHolder.pointCheck.setVisibility(View.VISIBLE);
            }
        } else if (!isZeroValue(amount.getUse_score_discount())) {
            // Reached when there is no description and use_score_discount is non-zero; the
            // deducted amount goes to the detail view. The box's checked state is not changed
            // here, and when neither branch applies the section keeps what it showed before.
            viewHolder.pointTotal.setVisibility(View.GONE);
            viewHolder.pointDetail.setVisibility(View.VISIBLE);
            // 使用积分，显示抵扣的金额
            Spanned sp = Html.fromHtml(String.format(getContext().getString(R.string.rtfn_point_consumed),
                    amount.getUse_score_discount()));
            viewHolder.pointPrice.setText(sp);
            viewHolder.pointCheck.setEnabled(true);
            viewHolder.pointPack.setVisibility(View.VISIBLE);
            viewHolder.pointCheck.setVisibility(View.VISIBLE);
        }
    }

    private void bindBalanceSection(Amount amount) {
        // Both values default to 0. Because they share one try, an unparsable used amount also
        // leaves the remaining balance at 0. Example: used "12.50" and remain "30.00" set
        // accountBalance to 30.0, while used "0" sets it to 0.
        double dAccountBalance = 0;
        double dUsedMoney = 0;
        try {
            dUsedMoney = Double.parseDouble(amount.getAccount_balance_used());
            dAccountBalance = Double.parseDouble(amount.getAccount_balance_remain());

        } catch (Exception ex) {
        }

        if (dUsedMoney > 0) {
            accountBalance = dAccountBalance;
        } else {
            accountBalance = 0;
        }

        viewHolder.balanceName.setText(R.string.rtfn_balance_title);
        // Without a server description, the box is offered when account_balance_able_used parses
        // above zero. With a description, the description replaces the box.
        if (Utils.isEmpty(amount.getAccount_balance_used_desc())) {
            viewHolder.balanceTotal.setVisibility(View.VISIBLE);
            viewHolder.balancePrice.setVisibility(View.GONE);

            double dAccountBalanceAbleUsed = 0;
            try {
                dAccountBalanceAbleUsed = Double.parseDouble(amount.getAccount_balance_able_used());
            } catch (Exception ex) {
            }
            if (dAccountBalanceAbleUsed > 0) {
                viewHolder.balancePack.setVisibility(View.VISIBLE);
                viewHolder.balanceCheck.setVisibility(View.VISIBLE);
                viewHolder.balanceCheck.setEnabled(true);

                dUsedMoney = Double.parseDouble(amount.getAccount_balance_used());
                if (dUsedMoney > 0) {
                    // 使用余额
                    viewHolder.balanceCheck.setChecked(true);

                    // When ticked, the used amount is shown. When unticked, the usable amount is
                    // shown through the shop-card total string, such as able_used "25.00".
                    Spanned sDesc = Html.fromHtml(String.format
                            (getContext().getString(R.string.rtfn_balance_total_used), amount.getAccount_balance_used()));
                    viewHolder.balanceTotal.setText(sDesc);

                } else {
                    // 不使用余额，能够使用余额时，显示使用余额
                    viewHolder.balanceCheck.setChecked(false);
                    Spanned sDesc = Html.fromHtml(String.format
                            (getContext().getString(R.string.rtfn_shop_card_total), amount.getAccount_balance_able_used()));
                    viewHolder.balanceTotal.setText(sDesc);
                }
            } else {
                // With no usable balance, the box is hidden, disabled and unticked, and the
                // not-available text is shown.
                viewHolder.balancePack.setVisibility(View.GONE);
                viewHolder.balanceCheck.setVisibility(View.GONE);
                viewHolder.balanceCheck.setEnabled(false);
                viewHolder.balanceCheck.setChecked(false);
                // 不能使用余额。显示无可用
                viewHolder.balanceTotal.setText(R.string.rtfn_coupon_useless);
            }
        } else {
            // This branch hides the box without changing its enabled or checked state.
            viewHolder.balancePack.setVisibility(View.GONE);
            viewHolder.balanceCheck.setVisibility(View.GONE);
            viewHolder.balanceTotal.setVisibility(View.VISIBLE);
            viewHolder.balancePrice.setVisibility(View.GONE);
            viewHolder.balanceTotal.setText(amount.getAccount_balance_used_desc());
        }
    }

    private boolean isZeroFloat(float f) {
        // Float.compare treats 0.0 and -0.0 as different, so "-0" does not count as zero here.
        return Float.compare(f, 0f) == 0;
    }


    private boolean isZeroValue(String price) {
        // A null or unparsable string keeps 0 and so counts as zero. For example, "0.00" and "abc"
        // both give true, and "0.01" gives false.
        float number = 0.00f;
        try {
            number = Float.parseFloat(price);
        } catch (Exception ex) {
        }
        return isZeroFloat(number);
    }

    private void refreshSections(ViewHolder holder) {
        // The outer frame is hidden first and shown again only when coupon, card or points are
        // open. A missing response, module switches or amount leaves the whole frame hidden, and
        // balance alone does not make it visible.
        holder.frmCouponCard.setVisibility(View.GONE);
        SubmitOrderResponseInfo rInfo = getResponseInfo();
        if (rInfo != null) {
            OnOrOffState onOrOff = rInfo.getOpen_modules();
            Amount amount = rInfo.getAmount();
            if (onOrOff == null || amount == null) {
                return;
            }

            if (isVvipMode()) {
                // In VVIP mode the background keeps its existing layout params where present, only
                // zeroing the bottom margin, and the separator is shown.
                FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) holder.llVvipBg.getLayoutParams();
                if (lps == null) {
                    lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                lps.bottomMargin = 0;
                holder.llVvipBg.setLayoutParams(lps);
                holder.vvipSeparator.setVisibility(View.VISIBLE);
            }

            // Each switch is parsed by JsonConverter. A section whose switch is false is hidden
            // and not rebound.
            boolean voucherOpen = JsonConverter.getInstance().parseBoolean(onOrOff.getOpen_voucher());
            boolean cardOpen = JsonConverter.getInstance().parseBoolean(onOrOff.getOpen_card());
            boolean scoreOpen = JsonConverter.getInstance().parseBoolean(onOrOff.getOpen_score());
            boolean balanceOpen = JsonConverter.getInstance().parseBoolean(onOrOff.getOpen_account_balance());

            if (voucherOpen) {
                bindCouponSection(rInfo.getAmount());
                holder.couponLayout.setVisibility(View.VISIBLE);
            } else {
                holder.couponLayout.setVisibility(View.GONE);
            }

            if (cardOpen) {
                bindCardSection(rInfo.getAmount());
                holder.cardLayout.setVisibility(View.VISIBLE);
            } else {
                holder.cardLayout.setVisibility(View.GONE);
            }

            if (scoreOpen) {
                bindPointSection(rInfo.getAmount());
                holder.pointLayout.setVisibility(View.VISIBLE);
            } else {
                holder.pointLayout.setVisibility(View.GONE);
            }

            if (balanceOpen) {
                bindBalanceSection(rInfo.getAmount());
                holder.balanceLayout.setVisibility(View.VISIBLE);
            } else {
                holder.balanceLayout.setVisibility(View.GONE);
            }

            // A splitter is shown only when the sections on both sides are open. For example,
            // voucher open and card closed hides the coupon/card splitter.
            viewHolder.couponCardSplitter.setVisibility(voucherOpen && cardOpen ? View.VISIBLE : View.GONE);
            viewHolder.cardPointSplitter.setVisibility(cardOpen && scoreOpen ? View.VISIBLE : View.GONE);

            if (voucherOpen || cardOpen || scoreOpen) {
                holder.frmCouponCard.setVisibility(View.VISIBLE);
            }
        }
    }

    // 提示设置支付密码
    private void showSetPasswordDialog(Context context, MaterialDialog.ButtonCallback callback) {
        // With setCancelable(false), back and outside touches do not dismiss the dialog, so one of
        // the two buttons must be chosen to reach the callback.
        MaterialDialog passwordDlg = new MaterialDialog.Builder(context)
                .title(R.string.rtfn_alert)
                .content(R.string.rtfn_submit_order_dlg_set_pay_password_content)
                .positiveText(R.string.rtfn_submit_order_dlg_set_pay_password_posbtn)
                .negativeText(R.string.rtfn_cancel)
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .negativeColorRes(R.color.rtfn_color_blue_009688)
                .callback(callback)
                .build();
        passwordDlg.setCancelable(false);
        passwordDlg.show();
    }

    /**
     * Holds the views of one inflated row; bindView fills the fields once and reuses them for
     * recycled views.
     */
    protected class ViewHolder {
        FrameLayout frmCouponCard;
        LinearLayout llVvipBg;
        View vvipSeparator;
        View couponLayout;
        View cardLayout;
        View pointLayout;
        LinearLayout couponDetail;
        LinearLayout cardDetail;
        LinearLayout pointDetail;
        TextView couponName;
        TextView couponTotal;
        TextView cardName;
        TextView cardTotal;
        TextView cardPrice;
        TextView pointName;
        TextView pointTotal;
        TextView pointPrice;

        ImageView couponArrow;
        LinearLayout pointAlert;
        CheckBox cardCheck;
        CheckBox pointCheck;
        View couponPack;
        View cardPack;
        View pointPack;
        View couponCardSplitter;
        View cardPointSplitter; // 这2个分隔符

        TextView couponPrice;

        View balanceLayout;
        LinearLayout balanceDetail;
        TextView balanceName;
        TextView balanceTotal;
        TextView balancePrice;

        CheckBox balanceCheck;
        View balancePack;
    }

    /**
     * One requested check box change for applyTagStates: tag names the section, locked entries are
     * skipped, and checked is the value to set.
     */
    public static final class TagState {
        public String tag;
        public boolean locked;
        public boolean checked;

        public TagState(String tag, boolean locked, boolean checked) {
            this.tag = tag;
            this.locked = locked;
            this.checked = checked;
        }
    }

    /**
     * Serializable with a fixed serialVersionUID, so its serialized form stays compatible while
     * the fields stay the same.
     */
    public static final class ShopCardStatus implements Serializable {
        private static final long serialVersionUID = 1202615321382930394L;

        private String password;
        private boolean checked;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
