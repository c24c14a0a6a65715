/*
 * Declares an empty API class with no fields or methods.
 */
package com.calmebex.market.fastdelivery.api;

public class FastDeliveryApi {
}
