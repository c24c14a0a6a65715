/*
 * Response payload that carries only an operation type string.
 */
package com.calmebex.market.common.codeScan.bean;

public class ScanLoginInfo {

    public String operationType;

}
