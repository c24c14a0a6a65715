/*
 * Serializable type that declares no fields, only a fixed stream version.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/**
 * 空Bean
 */

public class EmptyBean implements Serializable {

    private static final long serialVersionUID = 8629628785229121242L;
}
