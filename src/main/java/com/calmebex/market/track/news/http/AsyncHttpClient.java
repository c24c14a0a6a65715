/*
 * Runs an ApiRequest off the calling thread and reports the outcome back on that thread.
 * getDataFromServer fails at once through onDataNG when there is no network. Otherwise it calls
 * onBegin, builds a BaseHandler on the caller's Looper and a BaseTask, and queues the task on
 * TaskExecutor. BaseTask posts the HttpRequestService result as message code 0 for status 200, 1
 * for any other status or an exception, or 3 when the network is gone. BaseHandler turns these
 * codes into onDataOK, or into onDataNG with a RequestFailureReason.
 */
package com.calmebex.market.track.news.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calmebex.market.net.ApiRequest;
import com.calmebex.market.net.ApiUrls;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.RequestFailureReason;
import com.calmebex.market.utils.TaskExecutor;
import com.calmebex.market.utils.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求类
 * 
 */
public class AsyncHttpClient {

	/**
	 * Holds the request of the latest call; each call replaces it.
	 */
	ApiRequest mVo;
	private HttpRequestService request;
	/**
	 * Caching choice of the latest getDataFromServer call; each task copies it when it is
	 * created.
	 */
	private boolean cache = false;

	public AsyncHttpClient() {
		super();
		request = HttpRequestService.getInstance();
	}

	/**
	 * 从服务器获取数据
	 * 
	 * @param context
	 *            上下文
	 * @param mustCache
	 *            是否使用缓存
	 * @param requestVo
	 *            请求参数
	 * @param secondSend
	 *            传给请求的错误跟踪标记
	 * @param paramCallBack
	 *            回调函数
	 */
	public void getDataFromServer(Context context, boolean mustCache,
			ApiRequest requestVo, boolean secondSend,
			final DataCallback paramCallBack) {
		// With no network, onBegin is not called, the failure is delivered synchronously on the
		// calling thread, and requestVo is never read.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			RequestFailureReason reason = new RequestFailureReason();
			reason.setFailureType(RequestFailureReason.RequestFailureType.NETWORK_UNAVAILABLE);
			if (paramCallBack != null) {
				paramCallBack.onDataNG(context, reason);
			}
		} else {
			// The init URL is excluded, so the initialization request itself does not call
			// Utils.initialize first; requestVo must not be null here.
			if (!Utils.isInitialized(context) && !requestVo.requestUrl.equals(ApiUrls.initUrl)) {
				Utils.initialize(context);
			}

			if (paramCallBack != null) {
				paramCallBack.onBegin();
			}
			// cache must be set before BaseTask is built, because the task copies it in a field
			// initializer.
			this.cache = mustCache;
			// BaseHandler uses Handler's no-argument constructor, so the calling thread needs a
			// Looper, and that thread receives the callbacks.
			BaseHandler handler = new BaseHandler(context, paramCallBack);
			BaseTask task = new BaseTask(context, requestVo, handler,
					secondSend);
			this.mVo = requestVo;
			threadPoolManager.execute(task);

		}
	};

	/**
	 * This initializer runs at construction, so the field is set before any call even though it is
	 * declared after the method.
	 */
	private TaskExecutor threadPoolManager = TaskExecutor.getInstance();

	class BaseTask implements Runnable {
		private Context context;
		private ApiRequest reqVo;
		private Handler handler;
		private boolean isTrackError;
		private boolean useCache = cache;

		public BaseTask(Context context, ApiRequest reqVo, Handler handler,
				boolean isTrackError) {
			this.context = context;
			this.reqVo = reqVo;
			this.handler = handler;
			this.isTrackError = isTrackError;
		}

		@Override
		public void run() {

			HttpResponse response = null;
			Message message = Message.obtain();

			try {

				// Check network connection
				if (!NetworkUtils.isNetworkAvailable(context)) {

					message.what = 3;
					message.obj = null;
					handler.sendMessage(message);

				} else {
					// Get server data
					response = request.post(reqVo, useCache, isTrackError);
					// Any status other than 200, for example 404 or 204, is sent as code 1.
					// BufferedHttpEntity reads the body into memory so that BaseHandler can read
					// it later on its own thread.
					if (response.getStatusLine().getStatusCode() != 200) {
						if (response.getEntity() != null) {
							response.setEntity(new BufferedHttpEntity(response.getEntity()));
						}

						message.what = 1;
						message.obj = response;
						handler.sendMessage(message);
					} else {
						message.what = 0;
						message.obj = response;
						handler.sendMessage(message);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A new Message is obtained because the first may already be queued; response is
				// still null if post threw.
				message = Message.obtain();
				message.what = 1;
				message.obj = response;
				handler.sendMessage(message);
			}
		}

	}

	class BaseHandler extends Handler {

		private Context context;
		private DataCallback callBack;

		public BaseHandler(Context context, DataCallback callBack) {
			this.context = context;
			this.callBack = callBack;
		}

		@Override
		public void handleMessage(Message message) {
			// For code 1 with a null response, this blank reason is passed on with no error code
			// or type set.
			RequestFailureReason reason = new RequestFailureReason();

			if (message.what == 0) {
				if (callBack != null) {
					callBack.onDataOK((HttpResponse) message.obj, true);
				}

			} else {

				if (message.what == 3) {
					reason = new RequestFailureReason();
					reason.setFailureType(RequestFailureReason.RequestFailureType.NETWORK_UNAVAILABLE);
				} else if (message.what == 1) {
					HttpResponse response = (HttpResponse) message.obj;

					if (response != null) {
						reason = new RequestFailureReason();
						reason.setErrorCode(response.getStatusLine()
								.getStatusCode());
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							try {
								reason.setErrorMessage(EntityUtils.toString(entity));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Example: a 500 reply gives error code 500, the body text as the message,
						// and type DATA_RETRIEVAL_TIMEOUT.
						reason.setFailureType(RequestFailureReason.RequestFailureType.DATA_RETRIEVAL_TIMEOUT);

					}

				} else {
					reason = new RequestFailureReason();
					reason.setFailureType(RequestFailureReason.RequestFailureType.UNKNOWN);
				}

				if (reason != null) {
					if (callBack != null) {
						callBack.onDataNG(context, reason);
					}
				}

			}
		}
	}

}
