package com.calmebex.market.javasupport.response.main;

/**
 * score_type 0, the default, matches neither constant.
 */
public class NetScoreInfo {
	/**
	 * SCORE_TYPE_GET 获得积分
	 */
	public final static int SCORE_TYPE_GET = 1;
	/**
	 * SCORE_TYPE_EXPEND 消费积分 消费积分|点数类型 1:获得 2:消费
	 */
	public final static int SCORE_TYPE_EXPEND = 2;
	
	
	public String descr="";//對消費賺取積分的描述
	public String orderStr="";//訂單編號
	public String time="";//賺取積分的時間
	public String score="";//獲得的積分
	public int score_type=0;//消費積分|點數類型 1:獲得 2:消費
}
