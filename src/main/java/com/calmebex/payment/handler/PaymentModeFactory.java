/*
 * Abstract factory with one creation method per payment mode, each taking the listener the new
 * mode reports to. PaymentModeUtil calls it from buildMode and picks the method by PaymentCode,
 * with ConcretePaymentModeFactory as the implementation it uses. The return types are the concrete
 * mode classes, so an implementation may return only those classes or their subclasses.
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

public interface PaymentModeFactory {

    AlipayMode createAlipayMode(PaymentModeListener listener);
    AlipayInternationalMode createAlipayInternationalMode(PaymentModeListener listener);
    UnionPayMode createUnionPayMode(PaymentModeListener listener);
    WeixinPayMode createWeixinPayMode(PaymentModeListener listener);
    WeixinInternationalMode createWeixinInternationalMode(PaymentModeListener listener);
    BestPayMode createBestPayMode(PaymentModeListener listener);
    BaiduWalletMode createBaiduWalletMode(PaymentModeListener listener);
    AbcPayMode createAbcPayMode(PaymentModeListener listener);
    CcbPayMode createCcbPayMode(PaymentModeListener listener);
	HuabeiMode createHuabeiMode(PaymentModeListener listener);
    DefaultPayMode createDefaultPayMode(PaymentModeListener listener);
}
