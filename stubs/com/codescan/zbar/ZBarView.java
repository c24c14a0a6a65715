// Stand-in for the ZBar camera scanner view. The camera part does nothing here (see QRCodeView);
// decoding a barcode from an image file is real, done with ZXing on a background thread.
package com.codescan.zbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.codescan.base.QRCodeView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ZBarView extends QRCodeView {

    public interface BitmapDecodeCallback {
        void onBitmapDecodeSuccess(String result);

        void onBitmapDecodeFailed(String msg);
    }

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void decodeBitmapFromFile(final String path, final BitmapDecodeCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                String error = null;
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap == null) {
                        error = "cannot read image " + path;
                    } else {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        int[] pixels = new int[w * h];
                        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                        Result result = new MultiFormatReader().decode(
                                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
                        text = result.getText();
                    }
                } catch (Exception e) {
                    error = "no barcode found";
                }
                final String found = text;
                final String message = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (found != null) {
                            callback.onBitmapDecodeSuccess(found);
                        } else {
                            callback.onBitmapDecodeFailed(message);
                        }
                    }
                });
            }
        }, "ZBarView-decode").start();
    }
}
