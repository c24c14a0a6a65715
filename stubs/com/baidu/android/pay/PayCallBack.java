// Stand-in for the Baidu wallet SDK's payment callback (result 0 paid, 1 failed, 2 cancelled).
package com.baidu.android.pay;

public interface PayCallBack {
    void onPayResult(int stateCode, String payDesc);

    boolean isHideLoadingDialog();
}
