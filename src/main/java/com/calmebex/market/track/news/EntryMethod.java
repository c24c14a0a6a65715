package com.calmebex.market.track.news;

/**
 * App 进入方式
 */
public class EntryMethod {

	// 1：正常进入
	public final static String ENTER="1";

	// 2：switch 切换进入
	public final static String RETUAN="2";

	// 3：后台常驻进入
	public final static String BACKGROUND="3";

	// 4：静默方式 push进入
	public final static String PUSH="4";

	// 5：scheme 进入
	public final static String SCHEME="5";

}
