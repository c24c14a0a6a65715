/*
 * Turns a numeric pay code and a parameter map into a configured PaymentMode. buildMode resolves
 * the code with PaymentCode.fromPayCode and picks the matching factory method. applyCache then
 * stores the PaymentCode and every map entry in the new mode's cache. The public static methods go
 * through a lazily created singleton that holds no state, and each call builds a fresh mode.
 */
package com.calmebex.payment.handler;

import android.util.Log;

import com.calmebex.payment.constant.PaymentCode;
import com.calmebex.payment.handler.PaymentMode.PaymentModeListener;

import java.util.Map;

public final class PaymentModeUtil {
	
	private static final boolean DEBUG = false;
	private static final String TAG = PaymentModeUtil.class.getSimpleName();
	private static PaymentModeUtil instance;
	
	public static PaymentMode createMode(int payCode, Map<String, Object> map, PaymentModeListener listener) {
	    // Returns whatever unwrap gives, and the base implementation of unwrap returns the mode
	    // itself.
	    return getInstance().buildMode(payCode, map, listener).unwrap();
	}

    public static boolean isCustomHandled(int payCode, Map<String, Object> map, PaymentModeListener listener) {
        // Builds a whole mode, with its handlers and copied cache, only to read this flag, and the
        // mode is then discarded.
        return getInstance().buildMode(payCode, map, listener).isCustomHandled();
    }

	private static final PaymentModeFactory FACTORY;
	static {
		FACTORY = ConcretePaymentModeFactory.getInstance();
	}

	private static PaymentModeUtil getInstance() {
        if(instance == null) {
            synchronized (PaymentModeUtil.class) {
                // Second check under the class lock, so that two first calls which both pass the
                // outer check do not both create an instance.
                if(instance == null) {
                    instance = new PaymentModeUtil();
                }
            }
        }
        return instance;
    }

    private PaymentModeUtil() {}

    /**
     * 根据payCode创建对应的PaymentMode
     * @param payCode		支付方式code,用于创建支付
     * @param map			支付所需参数
     * @param listener		支付监听
     * @return PaymentMode
     */
    private PaymentMode buildMode(int payCode, Map<String, Object> map, PaymentModeListener listener) {
        PaymentMode mode;
        PaymentCode paymentType = PaymentCode.fromPayCode(payCode);
        // fromPayCode never returns null, so the switch always has a value. PAY_WEIXINPAY and
        // PAY_RT_WEIXINPAY both give a WeixinPayMode, while UNKNOWN and codes such as
        // PAY_HUODAOFUKUAN (6) fall to DefaultPayMode. For example, 36 resolves to PAY_CCB_PAY and
        // yields a CcbPayMode.
        switch (paymentType) {
            case PAY_ALIPAY: // 支付宝支付
                mode = FACTORY.createAlipayMode(listener);
                break;
            case PAY_ALIPAY_INTERNATIONAL: // 支付宝国际支付
                mode = FACTORY.createAlipayInternationalMode(listener);
                break;
            case PAY_UNIONPAY: // 银联
                mode = FACTORY.createUnionPayMode(listener);
                break;
            case PAY_WEIXINPAY: // 微信
                mode = FACTORY.createWeixinPayMode(listener);
                break;
            case PAY_WEIXINPAY_INTERNATIONAL: // 微信国际
                mode = FACTORY.createWeixinInternationalMode(listener);
                break;
            case PAY_RT_WEIXINPAY:
                mode = FACTORY.createWeixinPayMode(listener);
                break;
            case PAY_BESTPAY: // 翼支付
                mode = FACTORY.createBestPayMode(listener);
                break;
            case PAY_BAIDUWALLETPAY: // 百度钱包
                mode = FACTORY.createBaiduWalletMode(listener);
                break;
            case PAY_ABC_PAY: // 农行
                mode = FACTORY.createAbcPayMode(listener);
                break;
            case PAY_CCB_PAY: // 建行
                mode = FACTORY.createCcbPayMode(listener);
                break;
			case PAY_ALI_HUA_BEI: // 花呗
				mode = FACTORY.createHuabeiMode(listener);
				break;
			default: // 其他
				mode = FACTORY.createDefaultPayMode(listener);
				break;
        }
        return applyCache(mode, paymentType, map);
    }

	/**
	 * 对PaymentMode赋值
	 * @param mode	PaymentMode实例
	 * @param paymentType	支付方式PaymentCode(枚举)
	 * @param map	支付所需参数
	 * @return	PaymentMode
	 */
	private PaymentMode applyCache(PaymentMode mode, PaymentCode paymentType, Map<String, Object> map) {
	    if(mode != null) {
	        // The PaymentCode is stored before the map is copied, so a payment_code entry in the
	        // map replaces it, and getPaymentCode would then cast that value to PaymentCode.
	        mode.put(PaymentMode.KEY_PAYMENT_CODE, paymentType);
            // A null map leaves only the payment code in the cache.
            if(map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    mode.put(entry.getKey(), entry.getValue());
                }
            }
        }
	    return mode;
	}

	private static void logIf(boolean b, String TAG, String message) {
		if (b) {
			Log.d(TAG, message);
		}
	}
}
