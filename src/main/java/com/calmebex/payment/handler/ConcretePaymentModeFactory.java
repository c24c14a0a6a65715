/*
 * Builds each payment mode by calling its constructor with the given listener, as the process-wide
 * implementation of PaymentModeFactory. The static initializer creates the single instance that
 * getInstance returns, and the private constructor blocks any other. Every create method returns a
 * new object, so modes are never shared between calls. Each mode constructs Handlers, so the
 * create methods must run on a thread that has a Looper.
 */
package com.calmebex.payment.handler;

import com.calmebex.payment.abcpay.AbcPayMode;
import com.calmebex.payment.alipay.AlipayMode;
import com.calmebex.payment.huabei.HuabeiMode;
import com.calmebex.payment.alipayinternational.AlipayInternationalMode;
import com.calmebex.payment.baiduwallet.BaiduWalletMode;
import com.calmebex.payment.bestpay.BestPayMode;
import com.calmebex.payment.ccbpay.CcbPayMode;
import com.calmebex.payment.defaultpay.DefaultPayMode;
import com.calmebex.payment.handler.PaymentMode.PaymentModeListener;
import com.calmebex.payment.unionpay.UnionPayMode;
import com.calmebex.payment.weixininternational.WeixinInternationalMode;
import com.calmebex.payment.weixinpay.WeixinPayMode;

public final class ConcretePaymentModeFactory implements PaymentModeFactory {

    private static final boolean DEBUG = false;
    private static final String TAG = ConcretePaymentModeFactory.class.getSimpleName();

    /**
     * Class initialization, including the static block at the end of the class, finishes before
     * this can run, so the result is never null.
     */
    public static PaymentModeFactory getInstance() {
        return INSTANCE;
    }

    private ConcretePaymentModeFactory() {
    }

    @Override
    public AlipayMode createAlipayMode(PaymentModeListener listener) {
        return new AlipayMode(listener);
    }

    @Override
    public AlipayInternationalMode createAlipayInternationalMode(PaymentModeListener listener) {
        return new AlipayInternationalMode(listener);
    }

    @Override
    public UnionPayMode createUnionPayMode(PaymentModeListener listener) {
        return new UnionPayMode(listener);
    }

    @Override
    public WeixinPayMode createWeixinPayMode(PaymentModeListener listener) {
        return new WeixinPayMode(listener);
    }

    @Override
    public WeixinInternationalMode createWeixinInternationalMode(PaymentModeListener listener) {
        return new WeixinInternationalMode(listener);
    }

    @Override
    public BestPayMode createBestPayMode(PaymentModeListener listener) {
        return new BestPayMode(listener);
    }

    @Override
    public BaiduWalletMode createBaiduWalletMode(PaymentModeListener listener) {
        return new BaiduWalletMode(listener);
    }

    @Override
    public AbcPayMode createAbcPayMode(PaymentModeListener listener) {
        return new AbcPayMode(listener);
    }

    @Override
    public CcbPayMode createCcbPayMode(PaymentModeListener listener) {
        return new CcbPayMode(listener);
    }

	/**
	 * buildMode uses this for PAY_ALI_HUA_BEI.
	 */
	@Override
	public HuabeiMode createHuabeiMode(PaymentModeListener listener) {
		return new HuabeiMode(listener);
	}

	@Override
    public DefaultPayMode createDefaultPayMode(PaymentModeListener listener) {
		return new DefaultPayMode(listener);
	}

    /**
     * Declared last but assigned when the class is initialized, before any static method runs.
     */
    private static final PaymentModeFactory INSTANCE;
    static {
        INSTANCE = new ConcretePaymentModeFactory();
    }
}
