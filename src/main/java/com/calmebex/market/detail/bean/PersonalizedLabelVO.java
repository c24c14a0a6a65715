/*
 * Label name and colour fields; the name starts as an empty string, the colour as null.
 */
package com.calmebex.market.detail.bean;

public class PersonalizedLabelVO {
	public String labelName="";
	public String labelColor;
}
