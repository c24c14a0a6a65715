/*
 * Empty type with no fields or methods; it carries no data.
 */
package com.calmebex.market.detail.bean.contract;

public class CheckContractData {
}
