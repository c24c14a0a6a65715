// Stand-in for the camera barcode scanner view: this host has no camera, so starting the camera reports
// onScanQRCodeOpenCameraError and no code is ever scanned from it.
package com.codescan.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface OnScanListener {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    protected OnScanListener mOnScanListener;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScanListener(OnScanListener listener) {
        mOnScanListener = listener;
    }

    public void startCamera() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mOnScanListener != null) {
                    mOnScanListener.onScanQRCodeOpenCameraError();
                }
            }
        });
    }

    public void stopCamera() {
    }

    public void startSpot() {
    }

    public void stopSpot() {
    }

    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        mOnScanListener = null;
    }
}
