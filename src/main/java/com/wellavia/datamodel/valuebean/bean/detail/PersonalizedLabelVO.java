/*
 * Two public label fields: the name starts empty and the color starts null.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

public class PersonalizedLabelVO {
	public String labelName ="";
	public String labelColor;
}
