// Stand-in for the Baidu wallet SDK's HCE loader: only its load-done callback type.
package com.baidu.wallet.hce;

public class HceLoader {

    public interface OnLoadDoneListener {
        void onLoadDone();
    }
}
