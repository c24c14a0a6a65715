/*
 * Shows and manages one order-submission row grouping three optional payment adjustments:
 * vouchers, a shop card and points. Each part appears only when the response's open-module flags
 * enable it. The response info stored on the model drives bindState, which fills each sub-row from
 * its Amount; getView builds or reuses the view holder and then rebinds. Checking points only asks
 * the host activity to refresh, while checking the card makes CouponCardPresenter load password
 * data, whose result returns through handleQueryResult and may open a password dialog before the
 * refresh. ShopCardStatus carries the card's checked state, password flag and entered password for
 * callers to read back.
 */
package com.calmebex.market.adapter.rowadapter.submitorder.row;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.adapter.rowadapter.submitorder.SubmitOrderHost;
import com.calmebex.market.adapter.rowadapter.submitorder.model.CouponCardModel;
import com.calmebex.market.order.mvp.view.OrderPresenterView;
import com.calmebex.market.order.bean.Amount;
import com.calmebex.market.order.bean.OnOrOffState;
import com.calmebex.market.order.bean.ShopCardPassword;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.CouponCardPresenter;
import com.calmebex.market.order.ui.SubmitOrderActivityExt;
import com.calmebex.market.unused.helper.AccountHelper;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.wellavia.util.FlagParser;
import com.wellavia.util.InputValidator;
import com.wellavia.datamodel.valuebean.type.cart.UsingType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serves as the click listener for both checkboxes, telling them apart by view tag, and as the
 * presenter's view, so presenter results arrive in handleQueryResult.
 */
public class SubmitOrderCouponCardRow extends BaseRow implements View.OnClickListener, OrderPresenterView {

    /**
     * Passed with the voucher-selection fragment to host.showFragment so the host can match that
     * fragment's result.
     */
    public static final int REQUEST_CODE = 0x9000;
    /**
     * Supplies the order items and shows the voucher-selection fragment.
     */
    SubmitOrderHost host;
    /**
     * Selected voucher discounts; when null or empty, bindVoucher shows the available count
     * instead of the discount total.
     */
    private ArrayList<Amount.VoucherDiscount> vouchers;
    /**
     * Holder of the most recently bound view; null until getView first runs, so the accessors
     * check it and fall back to defaults.
     */
    private CouponViews viewHolder;
    /**
     * Final and handed out through getCardStatus, so callers see the same instance the click and
     * dialog handlers update.
     */
    private final ShopCardStatus cardStatus = new ShopCardStatus();
    /**
     * Built with this row as its view, so its results come back to handleQueryResult.
     */
    private final BasePresenter presenter = new CouponCardPresenter(this);

    public SubmitOrderCouponCardRow(Context context, CouponCardModel model, SubmitOrderHost host) {
        super(context, model);
        this.host = host;
    }

    private SubmitOrderResponseInfo getResponseInfo() {
        return getModel().getResponseInfo();
    }

    /**
     * Resets the vouchers from the amount's full voucher list, or to an empty list when info or
     * its amount is null. It does not rebind; the new state shows on the next getView or
     * setVouchers.
     */
    public void setInfo(SubmitOrderResponseInfo info) {
        getModel().setResponseInfo(info);
        if (info != null && info.getAmount() != null)
            vouchers = info.getAmount().getAll_voucher_discount_info();
        else vouchers = new ArrayList<>();
    }

    public ArrayList<Amount.VoucherDiscount> getVouchers() {
        return vouchers;
    }

    /**
     * Unlike setInfo, rebinds at once when a view already exists.
     */
    public void setVouchers(ArrayList<Amount.VoucherDiscount> vouchers) {
        this.vouchers = vouchers;
        if (viewHolder != null) bindState(viewHolder);
    }

    /**
     * Gives card_real_remain only while the card checkbox is checked and an amount exists;
     * otherwise null, including before any view is bound.
     */
    public String getCheckedCardBalance() {
        if (viewHolder != null && viewHolder.cardCheck != null) {
            if (viewHolder.cardCheck.isChecked() && getResponseInfo() != null && getResponseInfo().getAmount() != null)
                return getResponseInfo().getAmount().getCard_real_remain();
        }

        return null;
    }

    /**
     * USE exactly when the card checkbox is checked; NOT_USE when it is unchecked or no view is
     * bound yet.
     */
    public UsingType getUsingType() {
        if (viewHolder != null && viewHolder.cardCheck != null) {
            if (viewHolder.cardCheck.isChecked()) return UsingType.USE;
        }

        return UsingType.NOT_USE;
    }

    /**
     * Returns 0 unless the points checkbox is checked and an amount exists, in which case it gives
     * the amount's use_score.
     */
    public int getUsingScore() {
        if (viewHolder != null && viewHolder.pointCheck != null) {
            if (viewHolder.pointCheck.isChecked() && getResponseInfo() != null && getResponseInfo().getAmount() != null)
                return getResponseInfo().getAmount().getUse_score();
        }

        return 0;
    }

    /**
     * A CheckBox toggles before its click listener runs, so the checkbox state read here and in
     * handleCardClick is the new one. Points only trigger a refresh with the state the user set;
     * the card goes through the password flow.
     */
    @Override
    public void onClick(View v) {
        String type = (String) v.getTag();
        switch (type) {
            case "coupon":
            case "point":
                applySelections(true, new ActionItem[0]);
                break;

            case "card":
                // forceRefresh is true, so once the presenter answers, handleCouponCardResult
                // calls confirm below.
                handleCardClick(true, new PasswordAction() {
                    @Override
                    public void confirm(boolean hasPwd, CheckAction action) {
                        // A card with a pay password must have it entered; a card without one is
                        // unchecked again before the refresh, so it cannot stay selected.
                        cardStatus.setHasPassword(hasPwd);
                        if (hasPwd) {
                            showPasswordDialog(action);
                        } else {
                            action.setChecked2(false);
                            applySelections(true, new ActionItem[0]);
                        }
                    }
                }, new CheckAction() {
                    @Override
                    public void setChecked2(boolean checked) {
                        // Keeps the checkbox and cardStatus in step; does nothing while no view is
                        // bound.
                        if (viewHolder != null) {
                            viewHolder.cardCheck.setChecked(checked);
                            cardStatus.setChecked(checked);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Hides the loading indicator shown by handleCardClick for any result, including ones that are
     * not coupon card results.
     */
    @Override
    public void handleQueryResult(BasePresenter.PresenterResult result) {
        if (result instanceof CouponCardPresenter.CouponCardResult) {
            handleCouponCardResult((CouponCardPresenter.CouponCardResult) result);
        }
        AccountHelper.hideLoading(getContext());
    }

    /**
     * A failed result changes nothing here, so the checkbox keeps whatever state it had.
     */
    private void handleCouponCardResult(CouponCardPresenter.CouponCardResult result) {
        if (result.isSuccess()) {
            ShopCardPassword password = result.getShopCardPassword();
            // The three values come back under the same keys handleCardClick deposits them with
            // before LOAD_DATA.
            boolean query = (Boolean) result.get("query");
            PasswordAction pwdAction = (PasswordAction) result.get("pwdAction");
            CheckAction ckAction = (CheckAction) result.get("ckAction");

            // query holds the forceRefresh flag; only when it is true does the password callback
            // run, but hasPassword is updated either way.
            if (query) {
                pwdAction.confirm(FlagParser.parseFlag(password.getIs_set_pay_pwd()), ckAction);
            }
            cardStatus.setHasPassword(FlagParser.parseFlag(password.getIs_set_pay_pwd()));
        }
    }

    public String getPassword() {
        return cardStatus.getPassword();
    }

    public void setPassword(String password) {
        cardStatus.setPassword(password);
    }

    public ShopCardStatus getCardStatus() {
        return cardStatus;
    }

    /**
     * Non-cancelable, so only the back key, the negative button or the positive button closes it,
     * and each path updates the checkbox and cardStatus and then refreshes the host.
     */
    public void showPasswordDialog(final CheckAction action) {
        new MaterialDialog.Builder(getContext())
                .title(R.string.submit_order_shop_card_password_dlg_title)
                .titleColorRes(R.color.color_grey_696969)
                .keyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Reacts on ACTION_DOWN only, so the following key-up does not repeat the
                        // work; the event is consumed and the card is unchecked, as with the
                        // negative button.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                            if (viewHolder != null) {
                                viewHolder.cardCheck.setChecked(false);
                            }
                            cardStatus.setChecked(false);
                            applySelections(true, new ActionItem[0]);
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                })
                .cancelable(false)
                .inputType(144)
                .negativeText(R.string.submit_order_shop_card_password_dlg_btn_negative_caption)
                .negativeColorRes(R.color.color_grey_009688)
                .positiveText(R.string.submit_order_shop_card_password_dlg_btn_positive_caption)
                .positiveColorRes(R.color.color_grey_009688)
                .alwaysCallInputCallback()
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Stores the trimmed input as the password before checking the card
                        // through the action, so the refresh already sees both.
                        cardStatus.setPassword(dialog.getInputEditText().getText().toString().trim());
                        action.setChecked2(true);
                        applySelections(true, new ActionItem[0]);
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Cancelling unchecks the card and refreshes, so totals no longer use it.
                        if (viewHolder != null) {
                            viewHolder.cardCheck.setChecked(false);
                        }
                        cardStatus.setChecked(false);
                        applySelections(true, new ActionItem[0]);
                    }
                })
                .input(R.string.submit_order_shop_card_password_dlg_hint, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (dialog.getInputEditText().isEnabled())
                            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(!TextUtils.isEmpty(input));
                    }
                })
                .show();
    }

    /**
     * When the card was just checked, shows loading and asks the presenter to load password data;
     * when just unchecked, clears the check through checkAction. Nothing happens while no view or
     * checkbox is bound.
     */
    public void handleCardClick(boolean forceRefresh, PasswordAction pwdAction, CheckAction checkAction) {
        if (viewHolder != null) {
            if (viewHolder.cardCheck != null) {
                if (viewHolder.cardCheck.isChecked()) {
                    AccountHelper.showLoading(getContext());
                    // These deposits go before LOAD_DATA because handleCouponCardResult reads
                    // "query", "pwdAction" and "ckAction" back from the result.
                    presenter.executeWithKey(BasePresenter.Command.DEPOSIT, "query", forceRefresh);
                    presenter.executeWithKey(BasePresenter.Command.DEPOSIT, "pwdAction", pwdAction);
                    presenter.executeWithKey(BasePresenter.Command.DEPOSIT, "ckAction", checkAction);
                    presenter.execute(BasePresenter.Command.LOAD_DATA, false);
                } else {
                    checkAction.setChecked2(false);
                }

                // Syncs cardStatus with the checkbox now; the password callbacks may change it
                // again once the presenter answers.
                cardStatus.setChecked(viewHolder.cardCheck.isChecked());
            }
        }
    }

    /**
     * Coupon and point keep their state; card has keepState false and checked false, so the card
     * checkbox is cleared before the refresh.
     */
    public void resetSelections() {
        applySelections(false
                , new ActionItem("coupon", true, false)
                , new ActionItem("card", false, false)
                , new ActionItem("point", true, false));
    }

    /**
     * With onlyRefresh true the items are ignored. Otherwise only "card" items with keepState
     * false set a checkbox; the coupon and point cases do nothing. The refresh happens only when
     * the context is a SubmitOrderActivityExt.
     */
    private void applySelections(boolean onlyRefresh, ActionItem... selections) {
        if (!onlyRefresh) {
            if (selections != null) {
                for (ActionItem item : selections) {
                    switch (item.tag) {
                        case "coupon":
                            break;
                        case "point":
                            break;
                        case "card":
                            if (!item.keepState && viewHolder != null) {
                                viewHolder.cardCheck.setChecked(item.checked);
                            }
                            break;
                    }
                }
            }
        }

        // Any other context type gets no refresh call.
        Context context = getContext();
        if (context instanceof SubmitOrderActivityExt) {
            ((SubmitOrderActivityExt) context).refresh();
        }
    }

    /**
     * A new view stores its holder as its tag; a reused view gives it back from the tag. In both
     * cases it becomes the current viewHolder, so the accessors read the view returned last.
     */
    @Override
    public View getView(View convertView, int position, Context context) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_submit_order_coupon_card, null);
            ViewSetupUtils.setup((ViewGroup) view, getContext());

            viewHolder = new CouponViews();
            viewHolder.frame = (FrameLayout) view.findViewById(R.id.fl_coupon_card_frm);

            // The three sub-rows share the same child ids (name, total, detail, price, icon_right,
            // pack), so each lookup is scoped to its own row view.
            viewHolder.voucherRow = view.findViewById(R.id.coupon);
            viewHolder.voucherName = (TextView) viewHolder.voucherRow.findViewById(R.id.name);
            viewHolder.voucherTotal = (TextView) viewHolder.voucherRow.findViewById(R.id.total);
            viewHolder.voucherDetail = (LinearLayout) viewHolder.voucherRow.findViewById(R.id.frm_detail);
            viewHolder.voucherDetailText = (TextView) viewHolder.voucherRow.findViewById(R.id.detail);
            viewHolder.voucherPrice = (TextView) viewHolder.voucherRow.findViewById(R.id.price);
            viewHolder.voucherIcon = (ImageView) viewHolder.voucherRow.findViewById(R.id.icon_right);
            // These tags are the values onClick switches on.
            viewHolder.voucherIcon.setTag("coupon");
            viewHolder.voucherPack = viewHolder.voucherRow.findViewById(R.id.pack);
            viewHolder.voucherSplitter = viewHolder.voucherRow.findViewById(R.id.coupon_card_splitter);

            viewHolder.cardRow = view.findViewById(R.id.card);
            viewHolder.cardName = (TextView) viewHolder.cardRow.findViewById(R.id.name);
            viewHolder.cardTotal = (TextView) viewHolder.cardRow.findViewById(R.id.total);
            viewHolder.cardDetail = (LinearLayout) viewHolder.cardRow.findViewById(R.id.frm_detail);
            viewHolder.cardDetailText = (TextView) viewHolder.cardRow.findViewById(R.id.detail);
            viewHolder.cardPrice = (TextView) viewHolder.cardRow.findViewById(R.id.price);
            viewHolder.cardCheck = (CheckBox) viewHolder.cardRow.findViewById(R.id.icon_right);
            viewHolder.cardCheck.setTag("card");
            viewHolder.cardPack = viewHolder.cardRow.findViewById(R.id.pack);
            viewHolder.cardSplitter = viewHolder.cardRow.findViewById(R.id.card_point_splitter);

            viewHolder.pointRow = view.findViewById(R.id.point);
            viewHolder.pointName = (TextView) viewHolder.pointRow.findViewById(R.id.name);
            viewHolder.pointTotal = (TextView) viewHolder.pointRow.findViewById(R.id.total);
            viewHolder.pointDetail = (LinearLayout) viewHolder.pointRow.findViewById(R.id.frm_detail);
            viewHolder.pointDetailText = (TextView) viewHolder.pointRow.findViewById(R.id.detail);
            viewHolder.pointPrice = (TextView) viewHolder.pointRow.findViewById(R.id.price);
            viewHolder.pointCheck = (CheckBox) viewHolder.pointRow.findViewById(R.id.icon_right);
            viewHolder.pointCheck.setTag("point");
            viewHolder.pointPack = viewHolder.pointRow.findViewById(R.id.pack);

            // Opens the voucher-selection fragment with the order items, current vouchers and
            // response info.
            viewHolder.voucherRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.showFragment(FragmentCouponKind.getNew(host.getOrderItems(), getVouchers(), getResponseInfo()), REQUEST_CODE);
                }
            });
            viewHolder.cardCheck.setOnClickListener(this);
            viewHolder.pointCheck.setOnClickListener(this);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (CouponViews) view.getTag();
        }

        bindState(viewHolder);

        return view;
    }

    /**
     * Three states: no vouchers available gives a disabled row with the description and no arrow;
     * some available but none chosen shows the count, e.g. coupon_total formatted with 3; chosen
     * ones show the formatted voucher_total_discount.
     */
    private void bindVoucher(Amount amount) {
        viewHolder.voucherName.setText(getContext().getString(R.string.coupon_title));
        if (amount.getVouchers_count() <= 0) {
            viewHolder.voucherTotal.setText(buildDescription(CouponType.VOUCHER, R.string.submit_order_coupon_card_zero));

            viewHolder.voucherRow.setEnabled(false);
            viewHolder.voucherTotal.setVisibility(View.VISIBLE);
            viewHolder.voucherIcon.setVisibility(View.GONE);
            viewHolder.voucherDetail.setVisibility(View.GONE);
            viewHolder.voucherPack.setVisibility(View.GONE);
        } else {
            if (getVouchers() == null || getVouchers().size() == 0) {
                Spanned total = Html.fromHtml(String.format(getContext().getString(R.string
                        .coupon_total), amount.getVouchers_count()));
                viewHolder.voucherTotal.setText(total);
                viewHolder.voucherTotal.setVisibility(View.VISIBLE);
                viewHolder.voucherDetail.setVisibility(View.GONE);
            } else {
                String diyongquan = getContext().getString(R.string.balance_diyongquan);
                viewHolder.voucherPrice.setText(Html.fromHtml(String.format(diyongquan, InputValidator.formatDecimal
                        (amount.getVoucher_total_discount()))));
                viewHolder.voucherTotal.setVisibility(View.GONE);
                viewHolder.voucherDetail.setVisibility(View.VISIBLE);
            }

            viewHolder.voucherPack.setVisibility(View.VISIBLE);

            viewHolder.voucherRow.setEnabled(true);
            viewHolder.voucherIcon.setVisibility(View.VISIBLE);
        }
    }

    private void bindShopCard(Amount amount) {
        viewHolder.cardName.setText(getContext().getString(R.string.shop_card_title));

        // The remaining balance is a string parsed to double; zero or below, e.g. "0.00", unchecks
        // and disables the card, and INVISIBLE hides the checkbox while keeping its space.
        if (Double.compare(Double.parseDouble(amount.getCard_real_remain()), 0) <= 0) {
            viewHolder.cardTotal.setText(buildDescription(CouponType.SHOP_CARD, R.string.submit_order_shop_card_zero, "￥0.00"));

            viewHolder.cardCheck.setChecked(false);
            viewHolder.cardCheck.setEnabled(false);
            viewHolder.cardPack.setVisibility(View.GONE);
            viewHolder.cardCheck.setVisibility(View.INVISIBLE);
            viewHolder.cardTotal.setVisibility(View.VISIBLE);
            viewHolder.cardDetail.setVisibility(View.GONE);
        } else {

            // A checked card shows the amount paid from it and the remaining balance; an unchecked
            // one shows only the balance in the total text.
            if (viewHolder.cardCheck.isChecked()) {
                viewHolder.cardTotal.setVisibility(View.GONE);
                viewHolder.cardDetail.setVisibility(View.VISIBLE);

                Spanned price = Html.fromHtml(String.format(getContext().getString(R.string
                        .shop_card_consumed), Utils.formatPrice(context, amount.getCard_pay(), false)));
                String detail = String.format(getContext().getString(R.string.shop_card_balance), Utils.formatPrice(context, amount.getCard_remain(), false));

                viewHolder.cardPrice.setText(price);
                viewHolder.cardDetailText.setText(detail);
            } else {
                Spanned total = Html.fromHtml(String.format(getContext().getString(R.string
                        .shop_card_total), Utils.formatPrice(context, amount.getCard_remain(), false)));
                viewHolder.cardTotal.setText(total);
                viewHolder.cardTotal.setVisibility(View.VISIBLE);
                viewHolder.cardDetail.setVisibility(View.GONE);
            }

            viewHolder.cardCheck.setEnabled(true);
            viewHolder.cardPack.setVisibility(View.VISIBLE);

            viewHolder.cardCheck.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Prefers the server's description from the amount (voucher_desc with null treated as empty,
     * or card_used_desc) and falls back to the resource string formatted with args when that text
     * is empty or there is no amount. POINT has no case, so it always takes the fallback. E.g.
     * SHOP_CARD with an empty card_used_desc renders submit_order_shop_card_zero with "￥0.00".
     */
    private Spanned buildDescription(CouponType type, int resId, Object... args) {
        SubmitOrderResponseInfo info = getResponseInfo();
        Spanned desc;
        if (info != null && info.getAmount() != null) {
            desc = new SpannableString("");
            switch (type) {
                case VOUCHER:
                    desc = new SpannableString(info.getAmount().getVoucher_desc() != null ? info.getAmount().getVoucher_desc() : "");
                    break;
                case SHOP_CARD:
                    desc = new SpannableString(info.getAmount().getCard_used_desc());
                    break;
            }

            if (cn.trinea.android.common.util.StringUtils.isEmpty(desc.toString())) {
                desc = Html.fromHtml(getContext().getString(resId, args));
            }
        } else {
            desc = Html.fromHtml(getContext().getString(resId, args));
        }

        return desc;
    }

    /**
     * use_score of 0 or less unchecks and disables the points box; otherwise a checked box shows
     * the score discount and an unchecked one shows the score description in the total text.
     */
    private void bindPoint(Amount amount) {
        viewHolder.pointName.setText(getContext().getString(R.string.point_title));
        if (amount.getUse_score() <= 0) {
            viewHolder.pointTotal.setText(getPointDesc());
            viewHolder.pointTotal.setVisibility(View.VISIBLE);
            viewHolder.pointDetail.setVisibility(View.GONE);

            viewHolder.pointCheck.setChecked(false);
            viewHolder.pointCheck.setEnabled(false);
            viewHolder.pointPack.setVisibility(View.GONE);
            viewHolder.pointCheck.setVisibility(View.INVISIBLE);
        } else {

            if (viewHolder.pointCheck.isChecked()) {
                viewHolder.pointTotal.setVisibility(View.GONE);
                viewHolder.pointDetail.setVisibility(View.VISIBLE);
                Spanned price = Html.fromHtml(String.format(getContext().getString(R.string
                        .point_consumed), amount.getUse_score_discount()));
                viewHolder.pointPrice.setText(price);
            } else {
                viewHolder.pointTotal.setText(amount.getUse_score_desc());
                viewHolder.pointTotal.setVisibility(View.VISIBLE);
                viewHolder.pointDetail.setVisibility(View.GONE);
            }

            // The detail text gets the description whichever way the box is checked, though only
            // the checked state shows the detail frame.
            viewHolder.pointDetailText.setText(amount.getUse_score_desc());
            viewHolder.pointCheck.setEnabled(true);
            viewHolder.pointPack.setVisibility(View.VISIBLE);

            viewHolder.pointCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a fixed fallback message when there is no info or amount.
     */
    private String getPointDesc() {
        SubmitOrderResponseInfo info = getResponseInfo();
        return info != null && info.getAmount() != null ? info.getAmount().getUse_score_desc() : "暂无可用积分";
    }

    /**
     * Hides the frame first and shows it only if at least one module is open; with no info, open
     * modules or amount, nothing is bound and the frame stays hidden.
     */
    private void bindState(CouponViews viewHolder) {
        viewHolder.frame.setVisibility(View.GONE);

        boolean isVoucherOpen, isShopCardOpen, isPointOpen;
        SubmitOrderResponseInfo info = getResponseInfo();
        if (info != null) {
            OnOrOffState state = info.getOpen_modules();
            Amount amount = info.getAmount();
            if (state != null && amount != null) {
                isVoucherOpen = FlagParser.parseFlag(state.getOpen_voucher());
                isShopCardOpen = FlagParser.parseFlag(state.getOpen_card());
                isPointOpen = FlagParser.parseFlag(state.getOpen_score());

                if (isVoucherOpen) {
                    bindVoucher(info.getAmount());
                    viewHolder.voucherRow.setVisibility(View.VISIBLE);
                } else viewHolder.voucherRow.setVisibility(View.GONE);

                if (isShopCardOpen) {
                    bindShopCard(info.getAmount());
                    viewHolder.cardRow.setVisibility(View.VISIBLE);
                } else viewHolder.cardRow.setVisibility(View.GONE);

                if (isPointOpen) {
                    bindPoint(info.getAmount());
                    viewHolder.pointRow.setVisibility(View.VISIBLE);
                } else viewHolder.pointRow.setVisibility(View.GONE);

                // A splitter shows only between two open neighbours: with voucher and point open
                // but card closed, neither splitter shows.
                viewHolder.voucherSplitter.setVisibility(isVoucherOpen && isShopCardOpen ? View.VISIBLE : View.GONE);
                viewHolder.cardSplitter.setVisibility(isShopCardOpen && isPointOpen ? View.VISIBLE : View.GONE);

                if (isVoucherOpen || isShopCardOpen || isPointOpen) {
                    viewHolder.frame.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only VOUCHER and SHOP_CARD have cases in buildDescription; the numeric value is exposed
     * through getValue.
     */
    enum CouponType {
        VOUCHER(0),
        SHOP_CARD(1),
        POINT(2);

        int val;

        CouponType(int val) {
            this.val = val;
        }

        public int getValue() {
            return val;
        }
    }

    /**
     * Told whether the card has a pay password, together with the CheckAction used to set the card
     * checkbox.
     */
    public interface PasswordAction {
        void confirm(boolean hasPassword, CheckAction action);
    }

    /**
     * Sets the card checkbox; the implementation in onClick also updates cardStatus.
     */
    public interface CheckAction {
        void setChecked2(boolean checked);
    }

    /**
     * tag matches the checkbox view tags; keepState true leaves the checkbox as it is, and
     * otherwise checked is applied, which applySelections does only for "card".
     */
    static public final class ActionItem {
        public String tag;
        public boolean keepState;
        public boolean checked;

        public ActionItem(String tag, boolean keepState, boolean checked) {
            this.tag = tag;
            this.keepState = keepState;
            this.checked = checked;
        }
    }

    /**
     * The card's selection state; fields stay false or null until the click, dialog and presenter
     * handlers set them.
     */
    public static final class ShopCardStatus implements Serializable {
        private static final long serialVersionUID = 1202615321382930394L;

        private boolean hasPassword;
        private String password;
        private boolean checked;

        public boolean isHasPassword() {
            return hasPassword;
        }

        public void setHasPassword(boolean hasPassword) {
            this.hasPassword = hasPassword;
        }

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

    /**
     * The voucher row uses an arrow icon rather than a checkbox, and only two splitters exist
     * because they sit between the three rows.
     */
    protected class CouponViews {
        FrameLayout frame;

        View voucherRow, cardRow, pointRow;
        TextView voucherName, cardName, pointName;
        TextView voucherTotal, cardTotal, pointTotal;
        LinearLayout voucherDetail, cardDetail, pointDetail;
        TextView voucherDetailText, cardDetailText, pointDetailText;
        TextView voucherPrice, cardPrice, pointPrice;
        ImageView voucherIcon;
        CheckBox cardCheck, pointCheck;
        View voucherPack, cardPack, pointPack;
        View voucherSplitter, cardSplitter;
    }
}
