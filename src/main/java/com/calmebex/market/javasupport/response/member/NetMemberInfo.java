/*
 * Member response, typed to itself, holding a message and an image host; both start empty.
 */
package com.calmebex.market.javasupport.response.member;

import com.calmebex.market.base.ApiResponse;

public class NetMemberInfo extends ApiResponse<NetMemberInfo>{

	public String msg="";  //返回码(如：成功)
	public String picSite="";  //图片域名
}
