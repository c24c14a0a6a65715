/*
 * Renders the payment-method row of the order-submission list and keeps its pre-sale and
 * interest-free installment choices in step with the server response. setResponseInfo stores the
 * response in the model and derives the current payment and pre-sale type. bindView inflates or
 * reuses the row view, caches its widgets in a view holder, and then calls refreshViews.
 * refreshViews redraws three independent sections (the pay-type frame, the pre-sale options and
 * the installment chips) from the response and from the fields payment, preSaleType and checkedId.
 * User taps are reported through the FreightDetailCallback rather than changing the model here,
 * and refreshViews does nothing until bindView has set holder.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.utils.CheckUtils;
import com.torsano.lib.core.utils.ConvertUtils;
import com.torsano.lib.core.app.ResourceUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.view.FlowLayout;
import com.calmebex.market.order.activity.SubmitOrderActivity;
import com.calmebex.market.order.adapter.submitorder.data.PayTypeData;
import com.calmebex.market.order.bean.HuaBeiInfo;
import com.calmebex.market.order.bean.PreSaleInfo;
import com.calmebex.market.order.bean.SubmitOrderBean.OrderType;
import com.calmebex.market.order.bean.SubmitOrderBean.PreSalePayType;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.callback2.FreightDetailCallback;
import com.calmebex.market.order.type.PayCode;
import com.calmebex.market.utils.Utils;

public class PayTypeItem extends SubmitOrderRow {

	/**
	 * Widgets of the most recently bound view; reassigned on every bindView and read by
	 * refreshViews and the pre-sale click listener, so redraws always target the last bound row.
	 */
	private PayTypeViewHolder holder;
	/**
	 * Placeholder prompt, resolved once when the item is constructed; updateTextColor compares the
	 * shown text with it to decide whether the text is still the placeholder.
	 */
	private String defaultPayText = getContext().getString(
			R.string.rtfn_pay_type_default);
	private FreightDetailCallback callback;
	private SubmitOrderPayment payment;
	/**
	 * Pre-sale payment choice as a PreSalePayType value; refreshViews only ticks a box when it
	 * matches TOTAL_PAY or BARGAIN_PAY, otherwise both boxes keep their previous state.
	 */
	private int preSaleType;
	/**
	 * View id of the pre-sale check box ticked by the last refresh; the click listener uses it to
	 * tell a tap on the already-selected box from a switch.
	 */
	private int checkedId;

	private View.OnClickListener preSaleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A CheckBox toggles itself on click, so tapping the selected box is undone by
			// re-checking it; the pair then behaves like radio buttons that can never both be
			// empty.
			if (checkedId == v.getId()) {
				((CheckBox) v).setChecked(true);
			} else {
				// Switching boxes flips both checks locally and reports the new type through the
				// callback; preSaleType and checkedId are left unchanged here.
				if (v.getId() == holder.multistageCheck.getId()) {
					holder.multistageCheck.setChecked(true);
					holder.totalCheck.setChecked(false);
					if (callback != null) {
						callback.onPreSalePayTypeChanged(PreSalePayType.BARGAIN_PAY.getValue());
					}
				} else if (v.getId() == holder.totalCheck.getId()) {
					holder.multistageCheck.setChecked(false);
					holder.totalCheck.setChecked(true);
					if (callback != null) {
						callback.onPreSalePayTypeChanged(PreSalePayType.TOTAL_PAY.getValue());
					}
				}
			}
		}
	};

	public PayTypeItem(Context context, PayTypeData data,
			FreightDetailCallback callback) {
		super(context, data);
		this.callback = callback;
	}

	private SubmitOrderResponseInfo getResponseInfo() {
		return getModel().getResponseInfo();
	}

	/**
	 * A payment is only rebuilt when the response carries a positive pay code and a non-null name,
	 * otherwise it is cleared so the row falls back to the placeholder. preSaleType is replaced by
	 * the server default only when a pre-sale list is present. A null response leaves both fields
	 * untouched, and no redraw happens until refreshViews runs.
	 */
	public void setResponseInfo(SubmitOrderResponseInfo responseInfo) {
		getModel().setResponseInfo(responseInfo);
		if (getResponseInfo() != null) {
			if (getResponseInfo().getPay_code() > 0 &&
					getResponseInfo().getPay_name() != null) {
				payment = new SubmitOrderPayment();
				payment.setName(getResponseInfo().getPay_name());
				payment.setPay_code(getResponseInfo().getPay_code());
			} else {
				payment = null;
			}
			if (getResponseInfo().getPre_sale_list() != null) {
				preSaleType = getResponseInfo().getPre_sale_list().getPresale_default();
			}
		}
	}

	/**
	 * Unlike setResponseInfo and setPreSalePayType, this redraws at once; null restores the
	 * placeholder in the selectable branch.
	 */
	public void setPayment(SubmitOrderPayment payment) {
		this.payment = payment;
		refreshViews();
	}

	public SubmitOrderPayment getPayment() {
		return payment;
	}

	/**
	 * Only stores the value; the check boxes follow it on the next refresh.
	 */
	public void setPreSalePayType(int preSalePayType) {
		this.preSaleType = preSalePayType;
	}

	/**
	 * List-style recycling: a null view is inflated (without a parent) and its holder stored as
	 * the tag; a recycled view is assumed to come from this same layout so its tag is a
	 * PayTypeViewHolder.
	 */
	@Override
	public View bindView(View v, int position, Context context) {
		if (v == null) {
			holder = new PayTypeViewHolder();
			v = LayoutInflater.from(context).inflate(
					R.layout.rtfn_item_submit_order_pay_type, null);
			holder.rootLayout = (LinearLayout) v.findViewById(R.id.llRoot);
			holder.payTypeFrame = (FrameLayout) v
					.findViewById(R.id.pay_type_frm);
			holder.payLogo = (SimpleDraweeView) v.findViewById(R.id.pay_logo);
			holder.payTypeText = (TextView) v.findViewById(R.id.pay_type);
			holder.arrow = (ImageView) v.findViewById(R.id.ivArrow);
			// The placeholder is set before updateTextColor so the new row starts in the grey
			// prompt colour.
			holder.payTypeText
					.setText(R.string.rtfn_pay_type_default);
			updateTextColor(defaultPayText,
					holder.payTypeText, context);

			holder.preSaleLayout = (FrameLayout) v.findViewById(R.id.fl_pre_sale_pay_type);
			holder.multistageLayout = (LinearLayout) v.findViewById(R.id.ll_pre_sale_multistage_pay);
			holder.multistageCheck = (CheckBox) v.findViewById(R.id.cb_pre_sale_multistage);
			holder.stageOnePrice = (TextView) v.findViewById(R.id.tv_pre_sale_stage_one_price);
			holder.stageTwoPrice = (TextView) v.findViewById(R.id.tv_pre_sale_stage_two_price);
			holder.multistageTip = (TextView) v.findViewById(R.id.tv_pre_sale_multi_stage_tip);
			holder.extTip = (TextView) v.findViewById(R.id.tv_pre_sale_ext_tip);
			holder.stageDivider = v.findViewById(R.id.v_pre_sale_stage_divider);
			holder.bargainDiscountLayout = (LinearLayout) v.findViewById(R.id.ll_pre_sale_bargain_discount);
			holder.bargainDiscountTip = (TextView) v.findViewById(R.id.tv_pre_sale_bargain_discount_tip);
			holder.totalPayLayout = (LinearLayout) v
					.findViewById(R.id.ll_pre_sale_total_pay);
			holder.totalCheck = (CheckBox) v.findViewById(R.id.cb_pre_sale_total);
			holder.presaleTotalPrice = (TextView) v
					.findViewById(R.id.tv_pre_sale_total_price);
			holder.totalTip = (TextView) v.findViewById(R.id.tv_pre_sale_total_tip);
			holder.huaBeiLayout = (LinearLayout) v.findViewById(R.id.ll_hua_bei);
			holder.huaBeiFlow = (FlowLayout) v.findViewById(R.id.fl_hua_bei);
			v.setTag(holder);
		} else {
			holder = (PayTypeViewHolder) v.getTag();
		}
		refreshViews();
		return v;
	}

	/**
	 * Each section sets visibility explicitly in every branch it handles, because the holder's
	 * widgets may keep state from an earlier binding.
	 */
	private void refreshViews() {
		if (holder != null) {
			final SubmitOrderResponseInfo info = getResponseInfo();
			//支付方式
			if (info != null && info.getOpen_modules() != null
					&& ConvertUtils.getInstance().parseBoolean(info.getOpen_modules()
							.getOpen_pay_type())) {
				holder.payTypeFrame.setVisibility(View.VISIBLE);
				// When is_pay is not parsed as true the row is read-only: no click handler, logo
				// or arrow. The label depends on the pay code, with PAY_CASHCARD, PAY_GOUWUJIN and
				// PAY_YOUHUIQUAN sharing one text and every other code another.
				if (!ConvertUtils.getInstance().parseBoolean(info.getIs_pay())) {
					holder.payTypeFrame.setOnClickListener(null);
					holder.payLogo.setVisibility(View.GONE);
					holder.arrow.setVisibility(View.GONE);
					switch (PayCode.fromValue(info.getPay_code())) {
					case PAY_CASHCARD:
					case PAY_GOUWUJIN:
					case PAY_YOUHUIQUAN:
						holder.payTypeText
								.setText(R.string.rtfn_pay_by_cashcard);
						updateTextColor(defaultPayText,
								holder.payTypeText, context);
						break;
					default:
						holder.payTypeText.setText(R.string.rtfn_pay_by_all);
						updateTextColor(defaultPayText,
								holder.payTypeText, context);
						break;
					}
				} else {
					// For the HUABEI_INTEREST_FREE order type the row is fixed to the first entry
					// of the payment list. Its logo URL is built as base plus logo, and its name
					// falls back to a fixed string when empty.
					if (ConvertUtils.getInstance().parseBoolean(info.getIs_pay())
							&& info.getIs_seperate() == OrderType.HUABEI_INTEREST_FREE.getValue()) {
						holder.payTypeFrame.setOnClickListener(null);
						holder.arrow.setVisibility(View.GONE);
						if (!CheckUtils.getInstance().isEmpty(info.getPaymentList())) {
							SubmitOrderPayment payment = info.getPaymentList().get(0);
							String logoUrl = payment.getLogoUrlBase() + payment.getLogo();
							if (!CheckUtils.getInstance().isEmpty(logoUrl)) {
								holder.payLogo.setVisibility(View.VISIBLE);
								holder.payLogo.setImageURI(logoUrl);
							} else {
								holder.payLogo.setVisibility(View.GONE);
							}
							if (!CheckUtils.getInstance().isEmpty(payment.getName())) {
								holder.payTypeText.setText(payment.getName());
							} else {
								holder.payTypeText.setText(R.string.rtfn_pay_by_huabei);
							}
						}
					} else {
						// Otherwise the row is selectable: the arrow is shown and a tap calls
						// clearAddressList on the callback. The label is the chosen payment's
						// name, or the placeholder when no payment is set.
						holder.payTypeFrame.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (callback != null) {
								callback.clearAddressList();
							}
						}
					});
					holder.payLogo.setVisibility(View.GONE);
					holder.arrow.setVisibility(View.VISIBLE);
					String text = getContext().getString(
							R.string.rtfn_pay_type_default);
					if (payment != null) {
						text = payment.getName();
					}
					holder.payTypeText.setText(text);
					// The text turns grey while it still equals the placeholder and black once a
					// real payment name is shown.
					updateTextColor(defaultPayText,
							holder.payTypeText, context);
					holder.rootLayout.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// When the pay-type module is not switched on by the response, the whole frame is
				// hidden and the branches above are skipped.
				holder.payTypeFrame.setVisibility(View.GONE);
			}

			//预售支付方式
			if (info != null && info.getPre_sale_list() != null
					&& info.getIs_seperate() == OrderType.PRE_SALE.getValue()) {
				holder.preSaleLayout.setVisibility(View.VISIBLE);
				PreSaleInfo preSaleInfo = info.getPre_sale_list();
				switch (preSaleInfo.getPre_sale_type()) {
					case 1://全款
						holder.extTip.setVisibility(View.GONE);
						holder.totalPayLayout.setVisibility(View.VISIBLE);
						holder.multistageLayout.setVisibility(View.GONE);
						holder.stageDivider.setVisibility(View.GONE);
						// Only this case styles the subtotal with spans; case 3 sets the plain
						// string.
						applySubtotalSpans(preSaleInfo);
						holder.totalTip.setText(R.string.rtfn_submit_order_paytype_presale_total_tip);
						break;
					case 2://尾款支付
						holder.multistageLayout.setVisibility(View.VISIBLE);
						holder.totalPayLayout.setVisibility(View.GONE);
						holder.stageDivider.setVisibility(View.GONE);
						String extTip = preSaleInfo.getPresale_reminder();
						if (!Utils.isEmpty(extTip)) {
							holder.extTip.setVisibility(View.VISIBLE);
							holder.extTip.setText(Html.fromHtml(extTip));
						} else {
							holder.extTip.setVisibility(View.GONE);
						}
						holder.stageOnePrice.setText(preSaleInfo.getPresale_deposit());
						holder.stageTwoPrice.setText(preSaleInfo.getPresale_surplus_amount());
						// A presale_way of 2 shows the multistage tip text, and any other value
						// hides the tip.
						if (preSaleInfo.getPresale_way() == 2) {
							holder.multistageTip.setText(R.string.rtfn_submit_order_paytype_presale_multistage_tip);
						} else {
							holder.multistageTip.setVisibility(View.GONE);
						}
						// The discount row stays hidden when the reduction is empty or exactly
						// "0.00"; a value such as "5.00" is formatted into the discount string.
						// The test compares strings, so "0" would still be shown.
						if (CheckUtils.getInstance().isEmpty(preSaleInfo.getPresale_deposit_reduce()) ||
								preSaleInfo.getPresale_deposit_reduce().equals("0.00")) {
							holder.bargainDiscountLayout.setVisibility(View.GONE);
						} else {
							holder.bargainDiscountLayout.setVisibility(View.VISIBLE);
							holder.bargainDiscountTip.setText(getContext().getString(
									R.string.rtfn_submit_order_paytype_presale_discount, preSaleInfo.getPresale_deposit_reduce()));
						}
						break;
					case 3://分期与全款
						holder.extTip.setVisibility(View.GONE);
						holder.multistageLayout.setVisibility(View.VISIBLE);
						holder.totalPayLayout.setVisibility(View.VISIBLE);
						holder.stageDivider.setVisibility(View.VISIBLE);
						holder.stageOnePrice.setText(preSaleInfo.getPresale_deposit());
						holder.stageTwoPrice.setText(preSaleInfo.getPresale_surplus_amount());
						if (preSaleInfo.getPresale_way() == 2) {
							holder.multistageTip.setText(R.string.rtfn_submit_order_paytype_presale_multistage_tip);
						} else {
							holder.multistageTip.setVisibility(View.GONE);
						}
						if (CheckUtils.getInstance().isEmpty(preSaleInfo.getPresale_deposit_reduce()) || preSaleInfo.getPresale_deposit_reduce().equals("0.00")) {
							holder.bargainDiscountLayout.setVisibility(View.GONE);
						} else {
							holder.bargainDiscountLayout.setVisibility(View.VISIBLE);
							holder.bargainDiscountTip.setText(getContext().getString(
									R.string.rtfn_submit_order_paytype_presale_discount, preSaleInfo.getPresale_deposit_reduce()));
						}
						// Both layouts are visible here, so the divider separates them and both
						// prices and tips are filled.
						holder.presaleTotalPrice.setText(preSaleInfo.getPresale_subtotal());
						holder.totalTip.setText(R.string.rtfn_submit_order_paytype_presale_total_tip);
						String presaleReminder = preSaleInfo.getPresale_reminder();
						if (!Utils.isEmpty(presaleReminder)) {
							holder.extTip.setVisibility(View.VISIBLE);
							holder.extTip.setText(Html.fromHtml(presaleReminder));
						} else {
							holder.extTip.setVisibility(View.GONE);
						}
						break;
					default:
						holder.preSaleLayout.setVisibility(View.GONE);
						break;
				}
				// Ticks the box matching preSaleType and records its id for the click listener.
				// The same listener instance is reattached on every refresh, so it always reads
				// the current holder.
				if (preSaleType == PreSalePayType.TOTAL_PAY.getValue()) {
					holder.totalCheck.setChecked(true);
					holder.multistageCheck.setChecked(false);
					checkedId = holder.totalCheck.getId();
				} else if (preSaleType == PreSalePayType.BARGAIN_PAY.getValue()) {
					holder.totalCheck.setChecked(false);
					holder.multistageCheck.setChecked(true);
					checkedId = holder.multistageCheck.getId();
				}
				holder.multistageCheck.setOnClickListener(preSaleClickListener);
				holder.totalCheck.setOnClickListener(preSaleClickListener);
			} else {
				holder.preSaleLayout.setVisibility(View.GONE);
			}

			// Installment chips need the HUABEI_INTEREST_FREE order type, a non-empty payment
			// list, and a non-empty interest-free list on its first entry.
			if (info != null && info.getIs_seperate() == OrderType.HUABEI_INTEREST_FREE.getValue() &&
					!CheckUtils.getInstance().isEmpty(info.getPaymentList())) {
				SubmitOrderPayment payment = info.getPaymentList().get(0);
				if (!CheckUtils.getInstance().isNull(payment) &&
					!CheckUtils.getInstance().isEmpty(payment.getHuabei_interest_free())) {
					holder.huaBeiLayout.setVisibility(View.VISIBLE);
					holder.huaBeiFlow.setVisibility(View.VISIBLE);
					// Old chips are removed first so repeated refreshes do not stack duplicates.
					// Adding before binding matters, because binding walks the flow's children by
					// index and expects one child per list entry.
					holder.huaBeiFlow.removeAllViews();
					addHuaBeiViews(payment, holder.huaBeiFlow);
					bindHuaBeiViews(payment, holder.huaBeiFlow);
				} else {
					holder.huaBeiLayout.setVisibility(View.GONE);
				}
			} else {
				holder.huaBeiLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Assumes the subtotal string begins with the total amount. For example, with amount "199.00"
	 * (6 chars), characters 0 to 5 get 14dp black and the remainder 12dp light grey. The span
	 * ranges use only the amount's length, not where it occurs.
	 */
	private void applySubtotalSpans(PreSaleInfo preSaleInfo) {
		String subtotal = preSaleInfo.getPresale_subtotal();
		String priceStr = preSaleInfo.getPresale_total_amount();
		String yuanStr = subtotal.substring(subtotal
				.indexOf(preSaleInfo.getPresale_total_amount()) + 1, subtotal.length());
		SpannableString ss = new SpannableString(subtotal);
		ss.setSpan(new AbsoluteSizeSpan(
				Utils.dip2px(getContext(), 14)), 0, priceStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new AbsoluteSizeSpan(Utils.dip2px(getContext(), 12)),
				priceStr.length(), subtotal.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(getContext().getResources().getColor(R.color.rtfn_color_black)), 0,
				priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(getContext().getResources().getColor(R.color.rtfn_color_light_grey)),
				priceStr.length(), subtotal.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.presaleTotalPrice.setText(ss);
	}

	/**
	 * Grey for the placeholder, black for anything else; the comparison uses String.equals on the
	 * TextView's current text.
	 */
	private void updateTextColor(String preText, TextView payText,
			Context context) {
		if (preText.equals(payText.getText())) {
			payText.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey));
		} else {
			payText.setTextColor(context.getResources().getColor(
					R.color.rtfn_color_black));
		}
	}

	/**
	 * Inflates one chip per interest-free entry without a parent, using the row's own context;
	 * bindHuaBeiViews fills them afterwards.
	 */
	private void addHuaBeiViews(SubmitOrderPayment payment, FlowLayout huaBeiFlow) {
		for (int i = 0; i < payment.getHuabei_interest_free().size(); i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.rtfn_item_ali_hua_bei, null);
			huaBeiFlow.addView(view);
		}
	}

	/**
	 * Chip i is bound to list entry i. The entry whose hb_num equals the payment's selectedHb_num
	 * gets the filled style and white text, has no click handler, and is reported to
	 * SubmitOrderActivity on every refresh. The other chips get the border style and report a tap
	 * through onHuaBeiSelected. An empty hb_num never counts as selected.
	 */
	private void bindHuaBeiViews(final SubmitOrderPayment payment, FlowLayout huaBei) {
		for (int i = 0; i < huaBei.getChildCount(); i++) {
			final HuaBeiInfo info = payment.getHuabei_interest_free().get(i);
			View view = huaBei.getChildAt(i);
			LinearLayout rootViewLayout = (LinearLayout) view.findViewById(R.id.ll_root_hua_bei);
			TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
			TextView tvValue = (TextView) view.findViewById(R.id.tv_value_huabei);
			tvValue.setText(info.getAmountDetail());
			tvTip.setText(info.getFeeDetail());
			if (!Utils.isEmpty(info.getHb_num()) &&
					info.getHb_num().equals(payment.getSelectedHb_num())) {
				rootViewLayout.setBackgroundResource(R.drawable.rtfn_shape_hua_bei);
				tvTip.setTextColor(ResourceUtils.getInstance().getResources(context).getColor(R.color.rtfn_white));
				tvValue.setTextColor(ResourceUtils.getInstance().getResources(context).getColor(R.color.rtfn_white));
				rootViewLayout.setOnClickListener(null);
				// The instanceof test already fails for a null context, so the selection is only
				// pushed when the row lives in that activity.
				if (context != null && context instanceof SubmitOrderActivity) {
					((SubmitOrderActivity) context).selectHuaBeiPayment(payment, info);
				}
			} else {
				rootViewLayout.setBackgroundResource(R.drawable.rtfn_shape_button_border_hua_bei);
				tvTip.setTextColor(ResourceUtils.getInstance().getResources(context).getColor(R.color.rtfn_color_light_grey));
				tvValue.setTextColor(ResourceUtils.getInstance().getResources(context).getColor(R.color.rtfn_color_medium_grey));
				rootViewLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (callback != null) {
							callback.onHuaBeiSelected(payment, info);
						}
					}
				});
			}
		}
	}

	/**
	 * Caches the row's findViewById results and is stored as the view's tag, so a recycled view is
	 * rebound without looking its widgets up again.
	 */
	protected class PayTypeViewHolder {
		LinearLayout rootLayout;
		FrameLayout payTypeFrame;
		SimpleDraweeView payLogo;
		TextView payTypeText;
		ImageView arrow;

		//预售支付方式
		FrameLayout preSaleLayout;
		LinearLayout multistageLayout;
		CheckBox multistageCheck;
		TextView stageOnePrice;
		TextView stageTwoPrice;
		TextView multistageTip;
		TextView extTip;
		View stageDivider;
		LinearLayout totalPayLayout;
		CheckBox totalCheck;
		TextView totalTip;
		LinearLayout bargainDiscountLayout;
		TextView bargainDiscountTip;
		TextView presaleTotalPrice;
		LinearLayout huaBeiLayout;
		FlowLayout huaBeiFlow;
	}
}
