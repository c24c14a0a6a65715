/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.wellavia.datamodel.valuebean.bean;

public class EmptyEntity {
}
