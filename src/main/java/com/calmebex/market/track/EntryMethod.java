/*
 * String codes "1" to "5" that tag how a page was entered, such as actively, from background or by
 * push.
 */
package com.calmebex.market.track;

public class EntryMethod {
	/***
	 * 主动方式进入
	 */
	public static final String ENTER="1";
	public static final String RETUAN="2";
	/***
	 * 后台进入
	 */
	public static final String BACKGROUND="3";
	/***
	 * Push进入
	 */
	public static final String PUSH="4";
	/***
	 * 第三方页面跳入
	 */
	public static final String SCHEME="5";

}
