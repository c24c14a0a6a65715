/*
 * Describes one points or voucher record: an id and description, validity dates and
 * remain/inactive values stored as strings, plus price, discount, voucher type, range, several
 * status codes and merchant display fields. Values pass straight through the getters and setters
 * with no parsing. Dates and amounts therefore stay in whatever string form they were set in.
 */
package com.wellavia.datamodel.valuebean.bean;

public class PointDetail {

	private String pointId;
	private String desc;
	/**
	 * effectdt, deadline, remain and inactive are Strings, so the caller must parse them before
	 * comparing dates or adding amounts.
	 */
	private String effectdt;
	private String deadline;
	private String remain;
	private String inactive;
	private String va_name;
	private String photo_url;
	/**
	 * price and discount are ints that default to 0, so an unset value cannot be told apart from
	 * an explicit zero.
	 */
	private int price;
	private int discount;
	private String vtype;
	/**
	 * range, vtypeId, vcs_status, merchat_status and voucher_status are raw int codes. Nothing
	 * here names their allowed values or checks them.
	 */
	private int range;
	private int vtypeId;
	private int vcs_status;
	/**
	 * flag is a String rather than a boolean, so callers compare its text.
	 */
	private String flag;
	private String merchat_name;
	private String discount_desc;
	private String discount_color;
	private String merchat_h5url;
	private int merchat_status;
	private int voucher_status;
	
	/**
	 * Leaves every String field null and every int field 0.
	 */
	public PointDetail() {
		super();
	}
	/**
	 * Sets only these six record fields. The voucher and merchant fields keep their defaults, null
	 * or 0, until their setters run.
	 */
	public PointDetail(String pointId, String desc, String effectdt,
			String deadline, String remain, String inactive) {
		super();
		this.pointId = pointId;
		this.desc = desc;
		this.effectdt = effectdt;
		this.deadline = deadline;
		this.remain = remain;
		this.inactive = inactive;
	}
	public String getPointId() {
		return pointId;
	}
	public void setPointId(String pointId) {
		this.pointId = pointId;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getEffectdt() {
		return effectdt;
	}
	public void setEffectdt(String effectdt) {
		this.effectdt = effectdt;
	}
	public String getDeadline() {
		return deadline;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	public String getRemain() {
		return remain;
	}
	public void setRemain(String remain) {
		this.remain = remain;
	}
	public String getInactive() {
		return inactive;
	}
	public void setInactive(String inactive) {
		this.inactive = inactive;
	}
	public String getVa_name() {
		return va_name;
	}
	public void setVa_name(String va_name) {
		this.va_name = va_name;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getDiscount() {
		return discount;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public String getVtype() {
		return vtype;
	}
	public void setVtype(String vtype) {
		this.vtype = vtype;
	}
	public int getRange() {
		return range;
	}
	public void setRange(int range) {
		this.range = range;
	}
	public int getVtypeId() {
		return vtypeId;
	}
	public void setVtypeId(int vtypeId) {
		this.vtypeId = vtypeId;
	}
	public int getVcs_status() {
		return vcs_status;
	}
	public void setVcs_status(int vcs_status) {
		this.vcs_status = vcs_status;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getMerchat_name() {
		return merchat_name;
	}
	public void setMerchat_name(String merchat_name) {
		this.merchat_name = merchat_name;
	}
	public String getDiscount_desc() {
		return discount_desc;
	}
	public void setDiscount_desc(String discount_desc) {
		this.discount_desc = discount_desc;
	}
	public String getDiscount_color() {
		return discount_color;
	}
	public void setDiscount_color(String discount_color) {
		this.discount_color = discount_color;
	}
	public String getMerchat_h5url() {
		return merchat_h5url;
	}
	public void setMerchat_h5url(String merchat_h5url) {
		this.merchat_h5url = merchat_h5url;
	}
	public int getMerchat_status() {
		return merchat_status;
	}
	public void setMerchat_status(int merchat_status) {
		this.merchat_status = merchat_status;
	}


	public int getVoucher_status() {
		return voucher_status;
	}

	public void setVoucher_status(int voucher_status) {
		this.voucher_status = voucher_status;
	}
}
