/*
 * One sales activity: its identity, type, discount, start and end as strings, and flags;
 * residue_time starts at zero.
 */
package com.calmebex.market.javasupport.response.order;

public class NetActivityData {
	public String act_seq="";
	public String act_name="";
	public int activity_type;
	public String discount="";
	public String beginDateTime="";
	public String endDateTime="";
	public int residue_time=0; // 倒计时
	public int is_activity;
	public int is_join_activity;
}
