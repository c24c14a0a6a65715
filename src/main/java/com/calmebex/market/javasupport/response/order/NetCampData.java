package com.calmebex.market.javasupport.response.order;

/**
 * CAMP_TYPE_DECREASE and CAMP_NOT_REACH are both 0 but belong to different fields, camp_type and
 * reach.
 */
public class NetCampData {
	
	/**
	 * CAMP_TYPE_DECREASE 减免型活动
	 */
	public static final int CAMP_TYPE_DECREASE = 0;
	/**
	 * CAMP_TYPE_GIVING:赠送型活动
	 */
	public static final int CAMP_TYPE_GIVING = 2;
	
	/**
	 * CAMP_NOT_REACH：该活动没有达到满减条件
	 */
	public static final int CAMP_NOT_REACH = 0;
	/**
	 * CAMP_REACH:该活动已达到满减条件
	 */
	public static final int CAMP_REACH = 1;
	
	public String camp_name="";// 满减活动名称
	/**
	 * Defaults to 0, the decrease type.
	 */
	public int camp_type;//广告类型  0-满减型  1-满赠型 2 -搭配套餐 这个没有该类型  6-搭配购 
    public String camp_seq="";//广告id
    public String start_dt="";//活动开始时间
    public String end_dt="";//活动结束时间
    public String camp_range="";//广告详情
    public String discount="";//广告优惠
    public int reach;//是否达到满减的条件  0--没达到  1－达到
    public int selected;//是否被勾选 0-没勾选  1-勾选  2-不显示作为促销band 
    public String camp_url=""; // 满减链接( 规则详情页)
    public String logo="";// 满减标签// 标签、标签级别 
    public String logo_color="";
}
