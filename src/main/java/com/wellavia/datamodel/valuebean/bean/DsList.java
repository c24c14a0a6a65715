/*
 * Serializable value bean holding a titled group of ShopcartItem entries together with freight,
 * shipment-trace, operation-bar, return and status fields. Apart from the nested PackageStatus
 * enum it has no logic: each accessor reads or writes one field directly, and the list setters
 * keep the caller's list reference rather than copying it. The integer from getStatus can be
 * mapped to a named constant with PackageStatus.convert.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.calmebex.market.common.bean.newbean.DsOperationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DsList implements Serializable {
    /**
     * Fixed at 1. Changing it makes instances serialized with the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty string, as do the other String fields declared through deliver_msg, plus
	 * store_url. Their getters return "" rather than null until a setter runs, but the setters
	 * still accept null.
	 */
	private String ds_icon = "";
	private String ds_name = "";
	/**
	 * Defaults to 1 rather than 0 when no value is set.
	 */
	private int ds_type = 1;
	private String pick_seq = "";
	/**
	 * Public and null by default, so code may read it directly or through getmList and both see
	 * the same list. Callers must handle null before iterating.
	 */
	public ArrayList<ShopcartItem> mList = null;
	private int ds_totalCount = 0;
	private int ds_r_qty = 0;
	private int ds_r_in_qty = 0;
	private String fdl_seq = "";
	private String freight_number = "";
	private String freight_name = "";
	private String ds_desc = "";
	private String preord_msg = "";
	private String deliver_msg = "";
	private int isMoreShip;
	private String store_url = "";
	private int isConfirmReceived;
    private int oversea;//海淘标志
    private String oversea_icon;//海淘图标
    private String status_name;//状态名称
    private List<ShipDetail> shipList; //物流轨迹
    private List<DsOperationBar> operationList;
    private int isReturnDetail;
    private String return_name;
    private String return_h5url;
    private String subOrdersId; // 子订单号Id
	private String new_ship_msg;
	private String new_ship_msg_dt;
	private int status;
    private String status_msg;
    private int ds_no;
    
	public String getDs_icon() {
		return ds_icon;
	}

	public void setDs_icon(String ds_icon) {
		this.ds_icon = ds_icon;
	}

	public String getDs_desc() {
		return ds_desc;
	}

	public void setDs_desc(String ds_desc) {
		this.ds_desc = ds_desc;
	}

	public String getFreight_name() {
		return freight_name;
	}

	public void setFreight_name(String freight_name) {
		this.freight_name = freight_name;
	}

	public String getDs_name() {
		return ds_name;
	}

	public void setDs_name(String ds_name) {
		this.ds_name = ds_name;
	}

	public int getDs_type() {
		return ds_type;
	}

	public void setDs_type(int ds_type) {
		this.ds_type = ds_type;
	}

	public String getPick_seq() {
		return pick_seq;
	}

	public void setPick_seq(String pick_seq) {
		this.pick_seq = pick_seq;
	}

	public ArrayList<ShopcartItem> getmList() {
		return mList;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to that list show up here.
	 */
	public void setmList(ArrayList<ShopcartItem> mList) {
		this.mList = mList;
	}

	public List<ShipDetail> getShipList() {
		return shipList;
	}

	/**
	 * No default list: getShipList returns null until this is called.
	 */
	public void setShipList(List<ShipDetail> shipList) {
		this.shipList = shipList;
	}

	public int getDs_totalCount() {
		return ds_totalCount;
	}

	public void setDs_totalCount(int ds_totalCount) {
		this.ds_totalCount = ds_totalCount;
	}

	public int getDs_r_in_qty() {
		return ds_r_in_qty;
	}

	public void setDs_r_in_qty(int ds_r_in_qty) {
		this.ds_r_in_qty = ds_r_in_qty;
	}

	public int getDs_r_qty() {
		return ds_r_qty;
	}

	public void setDs_r_qty(int ds_r_qty) {
		this.ds_r_qty = ds_r_qty;
	}

	/**
	 * Returns the same constant as getSerialVersionUID further down.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getFdl_seq() {
		return fdl_seq;
	}

	public void setFdl_seq(String fdl_seq) {
		this.fdl_seq = fdl_seq;
	}

	public String getFreight_number() {
		return freight_number;
	}

	public void setFreight_number(String freight_number) {
		this.freight_number = freight_number;
	}

	public String getPreord_msg() {
		return preord_msg;
	}

	public void setPreord_msg(String preord_msg) {
		this.preord_msg = preord_msg;
	}

	public String getDeliver_msg() {
		return deliver_msg;
	}

	public void setDeliver_msg(String deliver_msg) {
		this.deliver_msg = deliver_msg;
	}

	public int getIsMoreShip() {
		return isMoreShip;
	}

	public void setIsMoreShip(int isMoreShip) {
		this.isMoreShip = isMoreShip;
	}

	public int getIsConfirmReceived() {
		return isConfirmReceived;
	}

	public void setIsConfirmReceived(int isConfirmReceived) {
		this.isConfirmReceived = isConfirmReceived;
	}

	/**
     * 订单包裹类型 
     *
     */
    public enum PackageStatus{
    	/**
    	 * Fallback that convert returns for any code not listed below. Its own code, -1, also maps
    	 * back to it.
    	 */
    	UNKNOW_STATUS(-1),
        WAITING_FOR_PAY(1),
        WAITING_FOR_DELIVERY(2),
        WAITING_FOR_RECEIVING(3),
        TRADE_SUCCESS(4),
        TRADE_CANCEL(5),
        TRADE_CLOSED(6),
        GOODS_RETURNING(7),
        GOODS_RETURNED(8);
    	
        /**
         * Each constant has a distinct code, so convert finds at most one match.
         */
        private int val;
        PackageStatus(int val) {
            this.val = val;
        }

		public int getVal() {
			return val;
		}
		
		/**
		 * Scans values() in declaration order and returns the constant whose code equals status.
		 * For example, convert(3) gives WAITING_FOR_RECEIVING, while convert(0) or convert(9)
		 * gives UNKNOW_STATUS. It never returns null.
		 */
		public static PackageStatus convert(int status) {
			for (PackageStatus type : PackageStatus.values()) {
				if (status == type.val) {
					return type;
				}
			}
			return UNKNOW_STATUS;
		}
    };
    
    public int getOversea() {
        return oversea;
    }

    public void setOversea(int oversea) {
        this.oversea = oversea;
    }

    public String getOversea_icon() {
        return oversea_icon;
    }

    public void setOversea_icon(String oversea_icon) {
        this.oversea_icon = oversea_icon;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Raw integer, stored without checking it against PackageStatus. Passing it to
     * PackageStatus.convert yields UNKNOW_STATUS for any code outside 1 to 8.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }
    public int getDs_no() {
        return ds_no;
    }

    public void setDs_no(int ds_no) {
        this.ds_no = ds_no;
    }

	public String getNew_ship_msg() {
		return new_ship_msg;
	}

	public void setNew_ship_msg(String new_ship_msg) {
		this.new_ship_msg = new_ship_msg;
	}
	 public String getSubOrdersId() {
		return subOrdersId;
	}

	public void setSubOrdersId(String subOrdersId) {
		this.subOrdersId = subOrdersId;
	}

	public String getNew_ship_msg_dt() {
		return new_ship_msg_dt;
	}

	public void setNew_ship_msg_dt(String new_ship_msg_dt) {
		this.new_ship_msg_dt = new_ship_msg_dt;
	}

	public int getIsReturnDetail() {
        return isReturnDetail;
    }

    public void setIsReturnDetail(int isReturnDetail) {
        this.isReturnDetail = isReturnDetail;
    }

    public String getReturn_name() {
        return return_name;
    }

    public void setReturn_name(String return_name) {
        this.return_name = return_name;
    }

    public String getReturn_h5url() {
        return return_h5url;
    }

    public void setReturn_h5url(String return_h5url) {
        this.return_h5url = return_h5url;
    }

	public String getStore_url() {
		return store_url;
	}

	public void setStore_url(String store_url) {
		this.store_url = store_url;
	}

	public List<DsOperationBar> getOperationList() {
		return operationList;
	}

	/**
	 * Stored by reference, not copied. getOperationList returns null until this is called.
	 */
	public void setOperationList(List<DsOperationBar> operationList) {
		this.operationList = operationList;
	}
}
