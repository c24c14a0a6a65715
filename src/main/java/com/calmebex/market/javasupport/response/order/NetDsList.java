/*
 * One delivery group of an order: its number, name, type, shipping list, cart lines, counts,
 * status and logistics notes. The nested PackageStatus enum maps numeric status codes to named
 * states and has a fallback for unknown codes. Only mList is public; the other fields are private.
 */
package com.calmebex.market.javasupport.response.order;

import java.util.ArrayList;
import java.util.List;

public class NetDsList {
	private int ds_no;
	private String ds_name="";
	private int ds_type=1;
	private String pick_seq="";
	private List<NetShipDetail> shipList;
	/**
	 * Starts null, so callers need a null check before iterating.
	 */
	public ArrayList<NetShopcartItem> mList=null;
	private int ds_totalCount=0;
	private int ds_r_qty=0;
	private int status;
	private String status_msg;
	private int isConfirmReceived;//是否可以做确认收货的操作 1可以确认收货，0不可以（被取消了）

	private int isMoreShip;    //是否有多张物流单 0、不显示更多查看物流单	
    private String fdl_seq="";//发货单号	
    private String freight_number="";//邮件单号	
    private String freight_name="";//配送商名称	
    private String ds_desc="";//备注	
    private String preord_msg="";//发票信息	
    private String deliver_msg="";//配送备注	
    private int isReturnDetail;
    private String return_h5url;
    private String return_name;
    private String status_name;
    private String subOrdersId;
    
    private String new_ship_msg;//最新物流信息
    private String new_ship_msg_dt;//最新物流时间
	private int oversea;//物流是否为海淘
	private String oversea_icon;//海淘物流图标
	

	
	
	/**
	 * Each constant carries its numeric code in val. The codes run from 1 through 8, with -1 for
	 * the fallback.
	 */
	public static enum PackageStatus {
		
		/**
		 * 未知状态,易于用于apk兼容后台添加非预期状态<br>
		 */
	UNKNOW_STATUS(-1),
		
		/**
		 * 状态枚举:等待付款/付款中/确认中
		 */
		WAITING_FOR_PAY(1),

		/**
		 * 状态枚举:等待发货/出货中
		 */
		WAITING_FOR_DELIVERY(2),

		/**
		 * 状态枚举:等待收货
		 */
		WAITING_FOR_RECEIVING(3),

		/**
		 * 状态枚举:交易成功
		 */
		TRADE_SUCCESS(4),

		/**
		 * 状态枚举:交易取消
		 */
		TRADE_CANCEL(5),

		/**
		 * 状态枚举:交易关闭
		 */
		TRADE_CLOSED(6),
		
		

		/**
		 * 状态枚举:退货中
		 */
		GOODS_RETURNING(7),

		

		/**
		 * 状态枚举:退货关闭
		 */
		GOODS_RETURNED(8);

		
		private int val;

		
		private PackageStatus(int val) {
			this.val = val;
		}

		
		public int getVal() {
			return val;
		}

		
		/**
		 * Scans values() in order and compares codes. A code with no match, such as 0 or 9, yields
		 * UNKNOW_STATUS rather than null, while 4 yields TRADE_SUCCESS.
		 */
		static public PackageStatus convert(int val) {
			for (PackageStatus status : PackageStatus.values()) {
				if (val == status.val) {
					return status;
				}
			}
			return UNKNOW_STATUS;
		}
	}
    
}
