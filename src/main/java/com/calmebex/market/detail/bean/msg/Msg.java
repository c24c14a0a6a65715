/*
 * An empty class; it declares no fields, constructors or methods.
 */
package com.calmebex.market.detail.bean.msg;

public class Msg {
}
