/*
 * Encodes a string as a QR code bitmap with ZXing, painting dark modules in a caller-chosen color
 * over transparent pixels. After encoding, it finds the first dark pixel scanning rows from the
 * top-left and crops the image to keep MARGIN pixels around the code. Only when that crop happens
 * is an optional logo scaled to a fifth of the width and drawn in the centre by overlayLogo.
 */
package com.rt.market.fresh.center;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

import lib.core.util.Logger;

/**
 * <p>Title: QrCodeUtil</p>
 * <p>Description:二维码（QR Code）工具类</p>
 */
public class QrCodeUtil {

    /**
     * 二维码黑白像素点色彩
     */
    public static final int BLACK = 0xff000000;

    public static final int WHITE = 0xFFFFFFFF;

    /**二维码边框*/
    private static final int MARGIN = 20;

    /**
     * 生成二维码
     *
     * @param info 二维码内容
     * @param width 二维码宽度
     * @param height 二维码高度
     * @param bmpColor 二维码像素点颜色
     * @return 二维码图片，内容为空或编码失败时为 null
     */
    public static Bitmap createQrCode(String info, int width, int height, int bmpColor) {
        return createQrCode(info, width, height, bmpColor, null);
    }

    public static Bitmap createQrCode(String info, int width, int height, int bmpColor, Bitmap logo) {
        Bitmap bitmap = null;
        try {
            // Null or empty content skips encoding, so the method returns null.
            if (info != null && !"".equals(info)) {
                Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

                // Level H is the highest of ZXing's error-correction levels.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                BitMatrix bitMatrix = new QRCodeWriter().encode(info, BarcodeFormat.QR_CODE, width, height, hints);
                // Entries left at 0 stay fully transparent in the ARGB_8888 bitmap; only dark
                // modules get bmpColor.
                int[] pixels = new int[width * height];

                int x1 = 0;
                int y1 = 0;
                int index = 0;
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (bitMatrix.get(x, y)) {
                            // index acts as a flag so only the first dark pixel in row-major order
                            // is kept as (x1, y1), the top-left corner of the code.
                            if (index == 0) {
                                index = 1;
                                Logger.d("createQRCode", "x y = " + x + " " + y);
                                x1 = x;
                                y1 = y;
                            }
                            pixels[y * width + x] = bmpColor;
                        }
                    }
                }

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

                if (x1 > MARGIN) {
                    // The crop keeps MARGIN pixels on each side; for example width 400 and x1 = 50
                    // gives a left edge of 30 and cutWidth 400 - 2 * 30 = 340. If x1 is not above
                    // MARGIN, the full uncropped bitmap is returned and no logo is drawn.
                    int cutWidth = width - 2 * (x1 - MARGIN);
                    int cutHeight = height - 2 * (y1 - MARGIN);
                    if ((x1 - MARGIN) >= 0 && ((y1 - MARGIN) >= 0)) {
                        bitmap = Bitmap.createBitmap(bitmap, x1 - MARGIN, y1 - MARGIN, cutWidth, cutHeight);
                        if (logo != null) {
                            // 二维码中间插入LOGO
                            bitmap = overlayLogo(bitmap, logo);
                        }
                    }
                }
            }
        } catch (WriterException e) {
            // Only WriterException is caught here; other exceptions propagate to the caller.
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }

    private static Bitmap overlayLogo(Bitmap bgBit, Bitmap logoBit) {
        Bitmap bmRes = null;
        if (bgBit != null) {
        	
            if (logoBit == null) {
            	bmRes = bgBit;
            } else {
                int bgWidth = bgBit.getWidth();
                int bgHeight = bgBit.getHeight();
                int logoWidth = logoBit.getWidth();
                int logoHeight = logoBit.getHeight();
                // A zero-sized background leaves bmRes null, while a zero-sized logo returns the
                // background unchanged.
                if (bgWidth == 0 || bgHeight == 0) {
                    // 背景尺寸无效，返回 null
                } else if (logoWidth == 0 || logoHeight == 0) {
                	bmRes = bgBit;
                } else {
                    // Scale that makes the drawn logo one fifth of the background width; a
                    // 340-pixel background and a 100-pixel logo give 0.68, so the logo appears 68
                    // pixels wide.
                    float ratio = bgWidth * 1.0f / 5 / logoWidth;
                 
                    bmRes = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
                    try {
                        Canvas canvas = new Canvas(bmRes);
                        canvas.drawBitmap(bgBit, 0, 0, null);
                        // Scaling about the centre, then drawing the logo at its centred unscaled
                        // position, keeps the shrunken logo centred.
                        canvas.scale(ratio, ratio, bgWidth / 2, bgHeight / 2);
                        canvas.drawBitmap(logoBit, (bgWidth - logoWidth) / 2, (bgHeight - logoHeight) / 2, null);

                        canvas.save(Canvas.ALL_SAVE_FLAG);
                        canvas.restore();
                    } catch (Exception e) {
                        bmRes = null;
                        e.getStackTrace();
                    }
                }
            }
        }
        return bmRes;
    }

}
