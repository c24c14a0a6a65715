/*
 * Wraps the Umeng share SDK behind a single instance. initInApp registers the WeChat and QQ
 * credentials from manifest meta-data, and each performShareOf method turns a UMShareData into a
 * ShareAction for one platform and starts it. The WeChat variants report to an optional
 * OnShareListener: 1 for success, 0 for error or cancel. The QQ and QZone variants only show a
 * toast on error. Weibo is handed to WeiboShareActivity, and the hosting activity must forward
 * onActivityResult here.
 */
package com.rt.market.fresh.common.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import lib.core.util.AppContext;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;

public class LibMgrOfUMShare {

	public static final String TAG = LibMgrOfUMShare.class.getSimpleName();

	/**
	 * The JVM builds mgr exactly once, when the first getInstance call initializes this holder
	 * class.
	 */
	private static class ShareHolder{
		private static final LibMgrOfUMShare mgr = new LibMgrOfUMShare();
	}

	public static LibMgrOfUMShare getInstance() {
		return ShareHolder.mgr;
	}

	/**
	 * Receives 1 when a share succeeds and 0 when it errors or is cancelled. Only the three WeChat
	 * share methods call it.
	 */
	public interface OnShareListener{
		public void onComplete(int value);
	}
	
	/**
	 * 应用初始化时调用，配置各分享平台
	 */
	public void initInApp(Context context){
		// The share API is obtained with the given context before any platform credentials are
		// set.
		UMShareAPI.get(context );
		String value = "";
		value = AppContext.getInstance().getMetaValue("WEIXIN_APPID");
        String wxvalue=AppContext.getInstance().getMetaValue("WEIXIN_APPSECRET");
        // WeChat is configured only when both the app id and the secret are present; otherwise the
        // platform stays unset.
        if(!StringUtils2.isEmpty(value)&&!StringUtils2.isEmpty(wxvalue)) {
			PlatformConfig.setWeixin(value, wxvalue);
		}
        String qqvalue = AppContext.getInstance().getMetaValue("TENCENT_APPID");
        String qqkey=AppContext.getInstance().getMetaValue("TENCENT_APPKEY");
		//QQ appid appkey
		if(!StringUtils2.isEmpty(qqvalue)&&!StringUtils2.isEmpty(qqkey)) {
			// A leading "qq" on the app id is removed, e.g. "qq1234" becomes "1234". An id without
			// the prefix is passed unchanged.
			PlatformConfig.setQQZone(qqvalue.startsWith("qq")?qqvalue.substring(2):qqvalue,qqkey);
		}
	}

	/**
	 * Call this from the host activity's onActivityResult so share results coming back through
	 * that callback reach the SDK.
	 */
	public void onActivityResult (Activity activity,int requestCode, int resultCode, Intent data) {
		UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 微信小程序分享
	 * @param activity
	 * @param shareData
	 * @param isCircle true 朋友圈 ，false 微信好友
	 */
	public void performShareOfWXMin(final Activity activity, UMShareData shareData, final boolean isCircle,final OnShareListener listener){
		UMMin umMin = new UMMin(shareData.url);
		// A thumbnail is attached only when imageUri is non-empty; otherwise the card has no
		// thumb.
		if(!StringUtils2.isEmpty(shareData.imageUri)) {
			UMImage image = new UMImage(activity,shareData.imageUri);
			umMin.setThumb(image);
		}
		// content is used as the card title and title as its description. Appending "" turns a
		// null field into the text "null".
		umMin.setTitle(shareData.content+"");
		umMin.setDescription(shareData.title+"");
		umMin.setPath(shareData.minPath);
		umMin.setUserName(shareData.minUserId);
		// isCircle chooses the WeChat Moments target; false shares to a WeChat chat.
		SHARE_MEDIA share_media = isCircle?SHARE_MEDIA.WEIXIN_CIRCLE:SHARE_MEDIA.WEIXIN;
		new ShareAction(activity).withMedia(umMin).setPlatform(share_media)
				.setCallback(new UMShareListener() {
					@Override
					public void onStart(SHARE_MEDIA share_media) {
					}

					@Override
					public void onResult(SHARE_MEDIA share_media) {
						if(listener!=null){
							listener.onComplete(1);
						}
					}

					@Override
					public void onError(SHARE_MEDIA share_media, Throwable throwable) {
						if(listener!=null){
							listener.onComplete(0);
						}
						// The error message is matched against the SDK's app-not-installed text to
						// show a WeChat install hint. Any other error shows its raw message.
						if (throwable.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
							ToastUtil.showShortToast("您未安装微信，无法分享");
						} else {
							ToastUtil.showShortToast(throwable.getMessage());
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {
						if(listener!=null){
							listener.onComplete(0);
						}
					}
				}).share();
	}

	/**
	 * 微信朋友圈分享
	 * @param activity
	 * @param shareData
	 */
	public void performShareOfWXCircle(final Activity activity, UMShareData shareData, final OnShareListener listener) {
		// Any exception while building or starting the share is caught and dropped, so the
		// listener is not called in that case.
		try {
			UMWeb umWeb = new UMWeb(shareData.url);
			// Unlike the mini program share, the thumbnail is set even when imageUri is empty.
			umWeb.setThumb(new UMImage(activity,shareData.imageUri));
			umWeb.setTitle(shareData.title);//标题
			umWeb.setDescription(shareData.content);//描述
			// content is sent both as the share text and as the web card description.
			new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(shareData.content).withMedia(umWeb)
					.setCallback(new UMShareListener() {
						@Override
						public void onStart(SHARE_MEDIA share_media) {

						}

						@Override
						public void onResult(SHARE_MEDIA share_media) {
							if(listener!=null){
								listener.onComplete(1);
							}
						}

						@Override
						public void onError(SHARE_MEDIA share_media, Throwable throwable) {
							if(listener!=null){
								listener.onComplete(0);
							}
							if (throwable.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
								ToastUtil.showShortToast("您未安装微信，无法分享");
							} else {
								ToastUtil.showShortToast(throwable.getMessage());
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA share_media) {
							if(listener!=null){
								listener.onComplete(0);
							}
						}
					}).share();
		} catch (Exception e) {

		}
	}
	
	/**
	 * 微信分享
	 * @param activity
	 * @param shareData
	 */
	public void performShareOfWX(final Activity activity, UMShareData shareData, final OnShareListener listener) {
		// Same flow as performShareOfWXCircle, but it targets a WeChat chat instead of Moments.
		try {
			UMWeb umWeb = new UMWeb(shareData.url);
			umWeb.setThumb(new UMImage(activity,shareData.imageUri));
			umWeb.setTitle(shareData.title);//标题
			umWeb.setDescription(shareData.content);//描述
			new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withText(shareData.content).withMedia(umWeb)
					.setCallback(new UMShareListener() {
						@Override
						public void onStart(SHARE_MEDIA share_media) {

						}

						@Override
						public void onResult(SHARE_MEDIA share_media) {
							if(listener!=null){
								listener.onComplete(1);
							}
						}

						@Override
						public void onError(SHARE_MEDIA share_media, Throwable throwable) {
							if(listener!=null){
								listener.onComplete(0);
							}
							if (throwable.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
								ToastUtil.showShortToast("您未安装微信，无法分享");
							} else {
								ToastUtil.showShortToast(throwable.getMessage());
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA share_media) {
							if(listener!=null){
								listener.onComplete(0);
							}
						}
					}).share();
		} catch (Exception e) {

		}
	}

	/**
	 * 腾讯qq分享
	 * @param activity
	 * @param shareData
	 */
	public void performShareOfQQ(final Activity activity, UMShareData shareData) {
		// There is no listener here: success and cancel are ignored, and only an error produces a
		// toast.
		try {
			UMWeb umWeb = new UMWeb(shareData.url);
			umWeb.setThumb(new UMImage(activity,shareData.imageUri));
			umWeb.setTitle(shareData.title);//标题
			umWeb.setDescription(shareData.content);//描述
			new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).withText(shareData.content).withMedia(umWeb)
					.setCallback(new UMShareListener() {
						@Override
						public void onStart(SHARE_MEDIA share_media) {

						}

						@Override
						public void onResult(SHARE_MEDIA share_media) {

						}

						@Override
						public void onError(SHARE_MEDIA share_media, Throwable throwable) {
							if (throwable.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
								ToastUtil.showShortToast("您未安装QQ，无法分享");
							} else {
								ToastUtil.showShortToast(throwable.getMessage());
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA share_media) {

						}
					}).share();
		} catch (Exception e) {

		}
	}

	// 腾讯qq空间分享
	public void performShareOfQZone(final Activity activity, UMShareData shareData) {
		// Mirrors performShareOfQQ for the QZone platform, with its own not-installed message.
		try {
			UMWeb umWeb = new UMWeb(shareData.url);
			umWeb.setThumb(new UMImage(activity, shareData.imageUri));
			umWeb.setTitle(shareData.title);//标题
			umWeb.setDescription(shareData.content);//描述
			new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE).withText(shareData.content).withMedia(umWeb)
					.setCallback(new UMShareListener() {
						@Override
						public void onStart(SHARE_MEDIA share_media) {
						}

						@Override
						public void onResult(SHARE_MEDIA share_media) {
						}

						@Override
						public void onError(SHARE_MEDIA share_media, Throwable throwable) {
							if (throwable.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
								ToastUtil.showShortToast("您未安装QQ空间，无法分享");
							} else {
								ToastUtil.showShortToast(throwable.getMessage());
							}

						}

						@Override
						public void onCancel(SHARE_MEDIA share_media) {
						}
					}).share();
		} catch (Exception e) {

		}
	}
	
	/**
	 * 新浪微博分享
	 */
	public void performShareOfSina(Activity activity, UMShareData shareData) {
		// Weibo sharing runs in a separate activity that calls the Weibo SDK directly, so no
		// result comes back to the caller.
		WeiboShareActivity.start(activity,shareData);
	}
	
	/**
	 * 短信分享
	 * @param activity
	 * @param shareData
	 */
	public void performShareOfSMS(final Activity activity, UMShareData shareData) {
		try {
			// SMS carries only text: content with url appended directly after it, with no
			// separator.
			new ShareAction(activity).setPlatform(SHARE_MEDIA.SMS).withText(shareData.content+shareData.url)
					.share();
		} catch (Exception e) {

		}
	}

	/**
	 * 分享数据
	 */
	public static class UMShareData {
		public String content;
		public String title;
		public String url;
		//分享图片地址
		public String imageUri;

		/**
		 * These two fields are read only by the mini program share, where they become the user
		 * name and page path.
		 */
		public String minUserId;
		public String minPath;

		public String isAdd;
	}

}
