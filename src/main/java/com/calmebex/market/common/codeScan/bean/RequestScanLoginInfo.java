/*
 * Request payload carrying a scanned QR code and an operation type.
 */
package com.calmebex.market.common.codeScan.bean;

public class RequestScanLoginInfo {

    public String qrCode;
    public String operationType;

}
