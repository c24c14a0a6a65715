/*
 * Holds the data for one package of a split order as a serializable bean. This covers delivery
 * method fields, carrier and tracking text, a raw status code with its labels, item, shipment and
 * operation lists, counts, and display strings. Apart from PackageStatus.convert, which turns a
 * raw status int into a named constant, there is no logic beyond accessors.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DsList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Codes are not contiguous: 1 to 8 and 101 to 103 are real states, and -1 is the fallback. A
     * new constant needs a code no other constant uses, or convert returns whichever one is
     * declared first.
     */
    public enum PackageStatus {
        UNKNOW_STATUS(-1),// 未知
        WAITING_FOR_PAY(1),// 待付款
        WAITING_FOR_DELIVERY(2),// 待发货
        WAITING_FOR_RECEIVING(3),// 待收货
        TRADE_SUCCESS(4),// 交易成功
        TRADE_CANCEL(5),// 交易取消
        TRADE_CLOSED(6),// 交易关闭
        GOODS_RETURNING(7),// 退货中
        GOODS_RETURNED(8),// 退货完成
        WAITING_FOR_RECHARGE(101),// 待充值
        RECHARGE_SUCCESS(102),// 充值成功
        RECHARGE_FAILED(103);// 充值失败
        private int val;

        private PackageStatus(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }

        /**
         * Scans the constants in declaration order and returns the first whose code equals val.
         * Any other int maps to UNKNOW_STATUS, so the result is never null. convert(3) gives
         * WAITING_FOR_RECEIVING, convert(101) gives WAITING_FOR_RECHARGE, and convert(9) gives
         * UNKNOW_STATUS.
         */
        public static PackageStatus convert(int val) {
            // values() returns a fresh array on each call, so each lookup costs one small
            // allocation plus at most twelve comparisons.
            for (PackageStatus packageStatus : PackageStatus.values()) {
                if (val == packageStatus.val) {
                    return packageStatus;
                }
            }
            return UNKNOW_STATUS;
        }
    }

	/**
	 * Starts as an empty string rather than null, as do freight_name, pick_seq, freight_number,
	 * preord_msg, deliver_msg and store_url. Their getters return "" until a setter stores
	 * something else.
	 */
	private String ds_icon = "";
	private String fdl_seq = "";// 送货类型
	private String ds_name = "";// 配送方式
	/**
	 * Defaults to 1, not 0, so a fresh object already reports delivery type 1 before any setter
	 * runs.
	 */
	private int ds_type = 1;// 配送方式类型
	private String ds_desc = "";// 配送方式说明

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

    private String freight_name = "";// 物流名称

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

    private String pick_seq = "";// 提货点

    /**
     * Returns the same reference held in the public mList field. Code that writes mList directly
     * and code that calls setmList share one list, which is null until set.
     */
    public ArrayList<ShopcartItem> getmList() {
        return mList;
    }

    public void setmList(ArrayList<ShopcartItem> mList) {
        this.mList = mList;
    }

    public List<ShipDetail> getShipList() {
        return shipList;
    }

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
     * Returns serialVersionUID. getSerialVersionUID below returns the same constant, so either
     * static getter gives 1.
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

    // 商品列表
    public ArrayList<ShopcartItem> mList = null;
    // 包裹详情列表
    private List<ShipDetail> shipList;
    // 到货商品总数
    private int ds_totalCount = 0;
    // 成功商品数量
    private int ds_r_in_qty = 0;
    // 校验失败数量
    private int ds_r_qty = 0;
    // 是否查看物流详情
    private int isMoreShip;
    private String freight_number = "";// 物流编号
    private String preord_msg = "";// 信息
    private String deliver_msg = "";// 信息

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

    private int isConfirmReceived;

    public int getIsConfirmReceived() {
        return isConfirmReceived;
    }

    public void setIsConfirmReceived(int isConfirmReceived) {
        this.isConfirmReceived = isConfirmReceived;
    }

    private int oversea;
    private String oversea_icon;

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

    /**
     * A display label kept apart from the int status; setting one never changes the other.
     */
    private String status_name;// 当前订单状态【等待付款、等待发货】

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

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

	/**
	 * Holds the raw status code that PackageStatus.convert maps to a constant. It defaults to 0, a
	 * code no constant uses, so an unset status converts to UNKNOW_STATUS.
	 */
	private int status;             //拆单包裹状态
    private String status_msg;      //状态说明
	private int ds_no;//辅助添加购物车参数
    private String new_ship_msg;//物流状态说明
    private String subOrdersId;
    private String new_ship_msg_dt;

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

    private int isReturnDetail;

    public int getIsReturnDetail() {
        return isReturnDetail;
    }

    public void setIsReturnDetail(int isReturnDetail) {
        this.isReturnDetail = isReturnDetail;
    }

	private String return_name;

	public String getReturn_name() {
		return return_name;
	}

	public void setReturn_name(String return_name) {
		this.return_name = return_name;
	}

	private String return_h5url;

	public String getReturn_h5url() {
		return return_h5url;
	}

	public void setReturn_h5url(String return_h5url) {
		this.return_h5url = return_h5url;
	}

	private String store_url = "";

	public String getStore_url() {
		return store_url;
	}

	public void setStore_url(String store_url) {
		this.store_url = store_url;
	}

	/**
	 * Like mList and shipList, this list has no initializer and stays null until its setter runs,
	 * so callers that iterate it need a null check.
	 */
	private List<DsOperationBar> operationList;


    public List<DsOperationBar> getOperationList() {
        return operationList;
    }

    public void setOperationList(List<DsOperationBar> operationList) {
        this.operationList = operationList;
    }

    public String getCustomer_msg() {
        return customer_msg;
    }

    public void setCustomer_msg(String customer_msg) {
        this.customer_msg = customer_msg;
    }

    private String customer_msg;

	//包裹的图片（一个）
	private String pic_moumou;

	public String getPic_moumou() {
		return pic_moumou;
	}

	public void setPic_moumou(String pic_moumou) {
		this.pic_moumou = pic_moumou;
	}

	//商品字符串描述
	private String package_desc;

	public String getPackage_desc() {
		return package_desc;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public void setPackage_desc(String package_desc) {
		this.package_desc = package_desc;
	}

	/**
	 * Defaults to 0 until set. Nothing in this class keeps it in step with mList or ds_totalCount.
	 */
	private int goodsCount;

}
