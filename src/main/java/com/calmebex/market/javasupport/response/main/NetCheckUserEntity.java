/*
 * Result of checking a user account: an existence flag, the bound phone and email with their bind
 * flags, and profile fields.
 */
package com.calmebex.market.javasupport.response.main;

public class NetCheckUserEntity {
	public  int isExist;
	public  String userCellphone;
	public  int phone_bind;
	public  String userEmail;
	public  int email_bind;
	public  String head_portrait;
	public  String mem_name;
	public int userType;
}
