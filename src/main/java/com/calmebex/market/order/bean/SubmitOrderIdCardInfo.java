/*
 * Declares an empty Serializable type with no fields or methods.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

public class SubmitOrderIdCardInfo implements Serializable{
}
