/*
 * Describes one sort or filter option on a listing: its type (sales, price, or TYPE_FILTER for a
 * non-sort entry), its label, whether it can toggle direction, and its current and default order.
 * switchSortOrder holds the only logic and acts only when isSortOrder equals IS_ORDER_TRUE. The
 * nested SortOrder enum maps codes -1, 1 and 2 to NONE, DESC and ASC.
 */
package com.wellavia.datamodel.valuebean.bean;

/**
 * 排序参数
 */
public class SortParam {

	public final static int TYPE_FILTER = -1; // 非排序参数
	public final static int TYPE_SALES = 1; // 销量排序
	public final static int TYPE_PRICE = 2; // 价格排序
	private boolean isSeletecd = false; // 是否选中
	private int sortType = TYPE_FILTER; // 选中类型 (1:销量,2:价格)
	private String sortName = ""; // 选中类型文字
	private int isSortOrder = 0; // 是否支持升降序(1:支持, 0:不支持)
	private SortOrder sortOrder = SortOrder.NONE; // 升降序标记 (1:降序, 2:升序)
	private SortOrder DefaultOrder = SortOrder.NONE;

	/**
	 * Separate from isSeletecd above, each with its own accessor pair, so setting one leaves the
	 * other unchanged.
	 */
	private boolean isSelected = false;

	/**
	 * 是否支持排序
	 */
	public static final int IS_ORDER_TRUE = 1;

	/**
	 * 是否不支持排序
	 */
	public static final int IS_ORDER_FALSE = 0;

	public SortParam() {
	}

	public SortParam(int sortT, String name) {
		// This constructor leaves isSortOrder at 0, so switchSortOrder never changes the order for
		// such a parameter.
		sortType = sortT;
		sortName = name;
		sortOrder = SortOrder.NONE;
	}

	public SortParam(int sortT, String name, int isorder) {
		sortType = sortT;
		sortName = name;
		sortOrder = SortOrder.NONE;
		isSortOrder = isorder;
	}

	public boolean isSeletecd() {
		return isSeletecd;
	}

	public void setSeletecd(boolean isSeletecd) {
		this.isSeletecd = isSeletecd;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	public boolean hasSwiched() {
		return sortOrder != SortOrder.NONE;
	}

	/**
	 * NONE goes to ASC, and then ASC and DESC alternate, so NONE is never reached again. The
	 * method returns true only when the order changed; for example, two calls starting from NONE
	 * give ASC and then DESC, both returning true.
	 */
	public boolean switchSortOrder() {
		SortOrder sp_OL = sortOrder;
		if (isSortOrder()) {
			switch (sortOrder) {
			case NONE:
				sortOrder = SortOrder.ASC;
				break;
			case ASC:
				sortOrder = SortOrder.DESC;
				break;
			case DESC:
				sortOrder = SortOrder.ASC;
				break;
			default:
				break;
			}
			if (sp_OL != sortOrder) {
				return true;
			}
		}
		return false;
	}

	public int getIsSortOrder() {
		return isSortOrder;
	}

	public boolean isSortOrder() {
		return isSortOrder == IS_ORDER_TRUE;
	}

	public void setIsSortOrder(int isSortOrder) {
		this.isSortOrder = isSortOrder;
	}

	public SortOrder getDefaultOrder() {
		return DefaultOrder;
	}

	public void setDefaultOrder(SortOrder defaultOrder) {
		DefaultOrder = defaultOrder;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public static enum SortOrder {
		NONE(-1), DESC(1), ASC(2);

		private final int value;

		SortOrder(int inx) {
			value = inx;
		}

		/**
		 * An unknown code such as 0 falls back to NONE instead of throwing.
		 */
		public static SortOrder from(int code) {
			for (SortOrder o : values()) {
				if (o.getValue() == code) {
					return o;
				}
			}
			return NONE;
		}

		public int getValue() {
			return value;
		}
	}

}
