package com.calmebex.market.javasupport.response.member;

import com.calmebex.market.base.j;

/**
 * Both strings default to "".
 */
public class NetMemberInfo extends j<NetMemberInfo>{

	public String msg="";  //返回码(如：成功)
	public String picSite="";  //图片域名
}
