/*
 * Holds an order's presale payment details: a presale type code, deposit, balance and their
 * offline subtotals, the full and total amounts, a reduction, phone and reminder texts, and two
 * int codes for the guide message and the phone collection way. Amounts are Strings, so a value
 * such as "6348.00" is kept exactly as sent, trailing zeros included, and must be parsed before
 * any arithmetic. Every field starts at null or 0, and each method is a plain getter or setter.
 */
package com.calmebex.market.order.bean;

public class PreSaleInfo
{

	/**
	 * { "pre_sale_type":1, 3阶段全款或者阶段定金尾款 1.定金在线支付,尾款在线支付 2.定金在线支付,尾款线下 3.
	 * 定金线下支付,尾款在线支付 4定金线下支付,尾款线下支付 5 全款预售;<br>
	 * "presale_deposit":"0.00", 定金<br>
	 * "presale_surplus_amount":"6348.00", 尾款<br>
	 * "presale_deposit_reduce":"20.00",定金立减折扣,门店阶段全款为活动手机展示<br>
	 * presale_subtotal，预期尾款(线下支付尾款)<br>
	 * presale_surplus_phone，预期尾款预准行短信提示内容<br>
	 * presale_deposit_subtotal 线下支付定金 <br>
	 * presale_surplus_amount_subtotal 线下支付尾款 <br>
	 * presale_full 门店 全款价格;<br>
	 * "presale_default":"", //默认的已完成订单的页面提示引导消息 1.扫码支付，定金和尾款分别支付 2.扫码支付，尾款和定到提货时再支付3.到提货时定金和尾款分别支付
	 *                                                               4.到提货时再支付定金和尾款 5.扫码支付，尾款和定金同时支付。mask_telphone脱敏手机号;<br>
	 * presale_way预售手机号收集方式：5线上；1扫码支付定金、尾款时填写手机号；2到提货点付定金、尾款时填写手机号；3付定金时填写尾款付款手机号； 4付尾款时填写尾款联系人手机号；<br>
	 * presale_reminder，尾款在线支付文案提示<br>
	 * 
	 * 阶段全款或阶段定金尾款 presale_total_amount 总金额
	 * */
	private int pre_sale_type;

	/**
	 * Deposit amount as text, e.g. "0.00"; comparing as Strings treats "0" and "0.00" as different
	 * values.
	 */
	private String presale_deposit;// 定金

	/**
	 * 尾款
	 */
	private String presale_surplus_amount;

	/**
	 * Expected balance for offline payment, held as text like the other amounts.
	 */
	private String presale_subtotal;
	private String presale_surplus_phone;
	private String presale_reminder;
	/**
	 * Int code for the guide message on the completed-order page; the documented codes run 1 to 5,
	 * so the default 0 means not set.
	 */
	private int presale_default;
	private String presale_deposit_subtotal;
	private String presale_surplus_amount_subtotal;
	private String presale_full;
	/**
	 * Masked phone number text.
	 */
	private String mask_telphone;
	/**
	 * Int code for how the phone number is collected; the documented values are 1 to 5, so the
	 * default 0 means not set.
	 */
	private int presale_way;
	/**
	 * Total amount as text for staged full payment or staged deposit and balance.
	 */
	private String presale_total_amount;

	public String getPresale_total_amount()
	{
		return presale_total_amount;
	}

	public void setPresale_total_amount(String presale_total_amount)
	{
		this.presale_total_amount = presale_total_amount;
	}

	/**
	 * Returns 0 until set, which is outside the documented codes 1 to 5.
	 */
	public int getPre_sale_type()
	{
		return pre_sale_type;
	}

	public void setPre_sale_type(int pre_sale_type)
	{
		this.pre_sale_type = pre_sale_type;
	}

	public String getPresale_deposit()
	{
		return presale_deposit;
	}

	public void setPresale_deposit(String presale_deposit)
	{
		this.presale_deposit = presale_deposit;
	}

	public String getPresale_surplus_amount()
	{
		return presale_surplus_amount;
	}

	public void setPresale_surplus_amount(String presale_surplus_amount)
	{
		this.presale_surplus_amount = presale_surplus_amount;
	}

	public String getPresale_subtotal()
	{
		return presale_subtotal;
	}

	public void setPresale_subtotal(String presale_subtotal)
	{
		this.presale_subtotal = presale_subtotal;
	}

	public String getPresale_surplus_phone()
	{
		return presale_surplus_phone;
	}

	public void setPresale_surplus_phone(String presale_surplus_phone)
	{
		this.presale_surplus_phone = presale_surplus_phone;
	}

	public int getPresale_default()
	{
		return presale_default;
	}

	public void setPresale_default(int presale_default)
	{
		this.presale_default = presale_default;
	}

	public String getPresale_deposit_subtotal()
	{
		return presale_deposit_subtotal;
	}

	public void setPresale_deposit_subtotal(String presale_deposit_subtotal)
	{
		this.presale_deposit_subtotal = presale_deposit_subtotal;
	}

	public String getPresale_surplus_amount_subtotal()
	{
		return presale_surplus_amount_subtotal;
	}

	public void setPresale_surplus_amount_subtotal(String presale_surplus_amount_subtotal)
	{
		this.presale_surplus_amount_subtotal = presale_surplus_amount_subtotal;
	}

	public String getPresale_full()
	{
		return presale_full;
	}

	public void setPresale_full(String presale_full)
	{
		this.presale_full = presale_full;
	}

	/**
	 * 定金立减折扣,门店阶段全款为活动手机展示
	 */
	private String presale_deposit_reduce;

	public String getPresale_deposit_reduce()
	{
		return presale_deposit_reduce;
	}

	public void setPresale_deposit_reduce(String presale_deposit_reduce)
	{
		this.presale_deposit_reduce = presale_deposit_reduce;
	}

	public int getPresale_way()
	{
		return presale_way;
	}

	public void setPresale_way(int presale_way)
	{
		this.presale_way = presale_way;
	}

	public String getMask_telphone()
	{
		return mask_telphone;
	}

	public void setMask_telphone(String mask_telphone)
	{
		this.mask_telphone = mask_telphone;
	}

	public String getPresale_reminder()
	{
		return presale_reminder;
	}

	public void setPresale_reminder(String presale_reminder)
	{
		this.presale_reminder = presale_reminder;
	}
}
