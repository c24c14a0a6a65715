/*
 * Builds the checkout screen from one instance of each fixed row (consignee, identity check,
 * coupon card, payment, invoice, pay type, overseas protocol), all created once in the constructor
 * and all sharing the host listener. updateOrderInfo fills those rows from a
 * SubmitOrderResponseInfo and rebuilds the row list in a fixed order, placing package rows between
 * payment and invoice. The other public methods pass reads and writes through to the same row
 * instances, so the values a caller reads back come from what those rows currently hold.
 */
package com.calmebex.market.adapter.rowadapter.submitorder;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.calmebex.market.adapter.rowadapter.BaseRowAdapter;
import com.calmebex.market.adapter.rowadapter.submitorder.model.ConsigneeModel;
import com.calmebex.market.adapter.rowadapter.submitorder.model.CouponCardModel;
import com.calmebex.market.adapter.rowadapter.submitorder.model.IdentityCheckModel;
import com.calmebex.market.adapter.rowadapter.submitorder.model.InvoiceModel;
import com.calmebex.market.adapter.rowadapter.submitorder.model.OverseasProtocolModel;
import com.calmebex.market.adapter.rowadapter.submitorder.model.PackageModel;
import com.calmebex.market.adapter.rowadapter.submitorder.model.PayTypeModel;
import com.calmebex.market.adapter.rowadapter.submitorder.model.PaymentModel;
import com.calmebex.market.adapter.rowadapter.submitorder.row.ConsigneeRow;
import com.calmebex.market.adapter.rowadapter.submitorder.row.IdentityCheckRow;
import com.calmebex.market.adapter.rowadapter.submitorder.row.InvoiceRow;
import com.calmebex.market.adapter.rowadapter.submitorder.row.OverseasProtocolRow;
import com.calmebex.market.adapter.rowadapter.submitorder.row.PackageRow;
import com.calmebex.market.adapter.rowadapter.submitorder.row.PayTypeRow;
import com.calmebex.market.adapter.rowadapter.submitorder.row.PaymentRow;
import com.calmebex.market.adapter.rowadapter.submitorder.row.SubmitOrderCouponCardRow;
import com.calmebex.market.order.bean.Amount;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.PackageWithTimeInfo;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.wellavia.util.FlagParser;
import com.wellavia.datamodel.valuebean.type.cart.UsingType;
import com.wellavia.datamodel.valuebean.type.order.OrderInvoiceType;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class SubmitOrderAdapter extends BaseRowAdapter {
	SubmitOrderHost listener;
	BitmapUtils imageLoader;
	ConsigneeRow consigneeRow;
	IdentityCheckRow identityCheckRow;
	SubmitOrderCouponCardRow couponCardRow;
	PaymentRow paymentRow;
	InvoiceRow invoiceRow;
	PayTypeRow payTypeRow;
	OverseasProtocolRow overseasProtocolRow;

	/**
	 * The rows are created here but are not shown until updateOrderInfo adds them to the row list;
	 * type is passed on to the invoice, pay type and overseas protocol models.
	 */
	public SubmitOrderAdapter(Context context, BitmapUtils imageLoader, int type,
			SubmitOrderHost listener) {
		super(context);
		this.imageLoader = imageLoader;
		this.listener = listener;
		// 收货人信息
		consigneeRow = new ConsigneeRow(getContext(), new ConsigneeModel(),
				this.listener);
		// 身份信息
		identityCheckRow = new IdentityCheckRow(getContext(),
				new IdentityCheckModel(), this.listener);

		// 优惠劵
		couponCardRow = new SubmitOrderCouponCardRow(getContext(),
				new CouponCardModel(), this.listener);
		// popup payment
		paymentRow = new PaymentRow(getContext(), new PaymentModel(),
				this.listener);
		// 发票信息
		invoiceRow = new InvoiceRow(getContext(), new InvoiceModel(type),
				this.listener);
		// 支付方式
		payTypeRow = new PayTypeRow(getContext(), new PayTypeModel(type),
				this.listener);
		// 跨境协议
		overseasProtocolRow = new OverseasProtocolRow(getContext(),
				new OverseasProtocolModel(type, true), this.listener);

	}

	@Override
	protected int getRowTypeCount() {
		// Nine constants, UNKNOWN through OVERSEAS_PROTOCOL, with values 0 to 8.
		return Type.values().length;
	}

	public enum Type {
		UNKNOWN(0), CONSIGNEE_ADDRESS(1), IDENTITY_CHECK(2), COUPON_CARD(3), PAY_TYPE(4), PACKAGE(
				5), INVOICE(6), PAYMENT(7), OVERSEAS_PROTOCOL(8);

		private final int value;

		private Type(int value) {
			this.value = value;
		}

		/**
		 * Returns the constant whose value matches, or UNKNOWN when none does.
		 */
		public static Type fromValue(int value) {
			for (Type type : Type.values()) {
				if (type.getValue() == value) {
					return type;
				}
			}
			return UNKNOWN;
		}

		public int getValue() {
			return this.value;
		}
	}

	/**
	 * Each call reuses the same fixed row objects and creates only new PackageRow instances, so
	 * whatever the fixed rows hold carries over between calls.
	 */
	public void updateOrderInfo(SubmitOrderResponseInfo orderInfo) {
		// 收货人信息
		consigneeRow.setInfo(orderInfo);
		// 身份信息
		identityCheckRow
				.setInputMethodManager((InputMethodManager) getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE));
		// The input method manager is set on the identity row before it receives the new info.
		identityCheckRow.setInfo(orderInfo);
		// 优惠券
		couponCardRow.setInfo(orderInfo);
		// 支付方式
		paymentRow.setInfo(orderInfo);
		// 发票信息
		invoiceRow.setInfo(orderInfo);
		// 支付方式
		payTypeRow.getModel().setInfo(orderInfo);
		// 跨境协议
		overseasProtocolRow.getModel().setInfo(orderInfo);

		// update view
		getRowList().clear();
		// 收货人信息
		getRowList().addRow(consigneeRow);
		// 身份信息
		getRowList().addRow(identityCheckRow);

		// 优惠劵
		getRowList().addRow(couponCardRow);
		// 支付方式
		getRowList().addRow(paymentRow);

		// Package rows depend on orderInfo; when it is null the list holds only the seven fixed
		// rows.
		if (orderInfo != null) {
			List<PackageWithTimeInfo> orderPackages = orderInfo
					.getMainPackages();// packages
			// Packages are shown only when open_modules exists and FlagParser reports its
			// open_package flag as set.
			boolean showPackages = orderInfo.getOpen_modules() != null
					&& FlagParser.parseFlag(orderInfo.getOpen_modules()
							.getOpen_package());
			if (showPackages) {
				// A new PackageRow is built for every package on each call, in the order
				// getMainPackages returns them.
				for (PackageWithTimeInfo order : orderPackages) {
					getRowList().addRow(
							new PackageRow(getContext(), imageLoader,
									new PackageModel(order), listener));
				}
			}
		}
		// With two packages the final order is consignee, identity, coupon, payment, package,
		// package, invoice, pay type, protocol: nine rows in all.
		getRowList().addRow(invoiceRow);
		getRowList().addRow(payTypeRow);
		// 跨境协议
		getRowList().addRow(overseasProtocolRow);

		notifyDataSetChanged();
	}

	public void setConsignee(Consignee consignee) {
		// Like the other setters below, this does nothing if the row is missing.
		if (consigneeRow != null)
			consigneeRow.setConsignee(consignee);
	}

	public void updateCouponCard(boolean dialogSupport,
			SubmitOrderCouponCardRow.PasswordAction passwordAction,
			SubmitOrderCouponCardRow.CheckAction checkAction) {
		if (couponCardRow != null)
			couponCardRow.handleCardClick(dialogSupport, passwordAction,
					checkAction);
	}

	/**
	 * Falls back to an empty string when there is no coupon row.
	 */
	public String getPassword() {
		if (couponCardRow != null) {
			return couponCardRow.getPassword();
		} else {
			return "";
		}
	}

	public void setPassword(String password) {
		if (couponCardRow != null) {
			couponCardRow.setPassword(password);
		}
	}

	/**
	 * Returns null when there is no coupon row, so callers must handle a null status.
	 */
	public SubmitOrderCouponCardRow.ShopCardStatus getShopCardStatus() {
		if (couponCardRow != null) {
			return couponCardRow.getCardStatus();
		} else {
			return null;
		}
	}

	public void setOverseasProtocolChecked(boolean isChecked) {
		if (overseasProtocolRow != null) {
			overseasProtocolRow.setProtocolChecked(isChecked);
		}
	}

	/**
	 * Returns the identity row's checked state, or false when that row is missing.
	 */
	public boolean isChecked() {
		if (identityCheckRow != null) {
			return identityCheckRow.isChecked();
		} else {
			return false;
		}
	}

	/**
	 * noResultAlert is handed to the identity row, which decides the outcome; false is returned
	 * when that row is missing.
	 */
	public boolean validateName(String noResultAlert) {
		if (identityCheckRow != null) {
			return identityCheckRow.validateName(noResultAlert);
		} else {
			return false;
		}
	}

	public boolean validateNo(String noResultAlert) {
		if (identityCheckRow != null) {
			return identityCheckRow.validateNo(noResultAlert);
		} else {
			return false;
		}
	}

	public String getName() {
		if (identityCheckRow != null) {
			return identityCheckRow.getName();
		} else {
			return "";
		}
	}

	/**
	 * Like getName, this returns an empty string when there is no identity row.
	 */
	public String getNo() {
		if (identityCheckRow != null) {
			return identityCheckRow.getNo();
		} else {
			return "";
		}
	}

	public void setVoucherList(ArrayList<Amount.VoucherDiscount> voucherList) {
		if (couponCardRow != null) {
			couponCardRow.setVouchers(voucherList);
		}
	}

	public void setPayment(SubmitOrderPayment payment) {
		if (paymentRow != null) {
			paymentRow.setPayment(payment);
		}
	}

	/**
	 * Returns null, not an empty string, when there is no invoice row.
	 */
	public String getInvoiceTitle() {
		if (invoiceRow != null) {
			return invoiceRow.getInvoiceTitle();
		} else {
			return null;
		}
	}

	/**
	 * The callback is passed to the coupon row's handleQueryResult.
	 */
	public void setCouponCardCallback(SubmitOrderCouponCardRow.CheckAction callback) {
		if (couponCardRow != null) {
			couponCardRow.handleQueryResult(callback);
		}
	}

	public void resetCouponCard() {
		if (couponCardRow != null) {
			couponCardRow.resetSelections();
		}
	}

	/**
	 * Unlike the methods above, this getter and the ones after it call their row directly without
	 * a null check, relying on the rows built in the constructor.
	 */
	public ArrayList<Amount.VoucherDiscount> getVoucherList() {
		return couponCardRow.getVouchers();
	}

	public SubmitOrderPayment getPayment() {
		return paymentRow.getPayment();
	}

	public OrderInvoiceType getInvoiceType() {
		return invoiceRow.getInvoiceType();
	}

	public Consignee getConsignee() {
		return consigneeRow.getConsignee();
	}

	/**
	 * The coupon code is the value the coupon row returns from getCheckedCardBalance.
	 */
	public String getCouponCode() {
		return couponCardRow.getCheckedCardBalance();
	}

	public UsingType getUsingType() {
		return couponCardRow.getUsingType();
	}

	public int getUsingScore() {
		return couponCardRow.getUsingScore();
	}

	/**
	 * Does the same as updateOrderInfo, clearing the rows and rebuilding them from orderInfo.
	 */
	public void refreshOrderInfo(SubmitOrderResponseInfo orderInfo) {
		updateOrderInfo(orderInfo);
	}
}
