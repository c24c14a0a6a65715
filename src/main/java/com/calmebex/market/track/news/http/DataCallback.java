/*
 * Base class for request callbacks: onDataOK and onDataNG forward to onSuccess and onFail unless
 * cancel was called, and onDataNG first copies callback onto the reason.
 */
package com.calmebex.market.track.news.http;

import android.content.Context;

import com.calmebex.market.utils.RequestFailureReason;

import org.apache.http.HttpResponse;

/**
 *
 * 回调函数
 *
 */
public abstract class DataCallback {

	private boolean canceled = false;

	public String callback;

	public DataCallback() {
		super();
	}

	public void onDataOK(HttpResponse response, boolean isFormatCorrect) {
		if (!canceled) {
			onSuccess(response, isFormatCorrect);
		}
	}

	public void onDataNG(Context context, RequestFailureReason reason) {
		if (!canceled) {
			reason.callback = callback;
			onFail(context, reason);
		}
	}

	// 取消
	public void cancel() {
		// This only stops delivery to onSuccess and onFail; the request keeps running, and onBegin
		// is not affected.
		canceled = true;
	}

	// 请求开始
	abstract public void onBegin();

	abstract public void onSuccess(HttpResponse response,
			boolean isFormatCorrect);

	// 不需要实现请求失败的工作
	public void onFail(Context context, RequestFailureReason reason) {}
}
