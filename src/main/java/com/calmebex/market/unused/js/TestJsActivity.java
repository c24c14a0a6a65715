/*
 * Hosts a WebView that loads the bundled js_demo.htm asset with JavaScript enabled. Page scripts
 * can reach a JsDemoInterface under the name "demo", and navigation goes through
 * JsDemoWebViewClient. The base activity's JS bridge hook is answered with a
 * JsDemoResponseCallback.
 */
package com.calmebex.market.unused.js;

import android.os.Bundle;
import android.webkit.WebView;

import com.calmebex.market.R;
import com.calmebex.market.unused.base.BaseActivity;
import com.wellavia.core.callback.ResponseCallback;

public class TestJsActivity extends BaseActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("ff");
		setContentView(R.layout.act_test_js);

		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new JsDemoWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);   
		// JavaScript is enabled and the interface registered before loadUrl, so the page's scripts
		// can already call demo once the asset loads.
		webView.addJavascriptInterface(new JsDemoInterface(this), "demo");
		webView.loadUrl("file:///android_asset/js_demo.htm");
	}

	@Override
	protected ResponseCallback createJsBridge() {
		return new JsDemoResponseCallback(this);
	}
}
