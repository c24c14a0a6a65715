/*
 * Performs a Weibo share inside its own short-lived activity. start packs the url, image, title
 * and content into a Bundle under the "data" extra. onCreate reads the app key and secret from
 * manifest meta-data, installs and registers the Weibo SDK, and sends a text message, adding the
 * image once it has downloaded. The handler created in onCreate is reused by onNewIntent, which
 * passes the result intent to the WbShareCallback methods; each of them shows a toast and
 * finishes.
 */
package com.rt.market.fresh.common.umeng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.rt.market.fresh.application.ImageLoader;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import lib.core.request.ParsedListener;
import lib.core.util.AppContext;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;

/**
 * 文件描述：微博分享
 */


public class WeiboShareActivity extends Activity implements WbShareCallback {

    private WbShareHandler wbShareHandler;//处理微博分享

    /**
     * Permission scope list passed to AuthInfo when the SDK is installed.
     */
    private static final String SINA_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

    public static void start(Activity activity, LibMgrOfUMShare.UMShareData data){
        Intent intent = new Intent(activity, WeiboShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url",data.url);
        bundle.putString("imageUrl",data.imageUri);
        bundle.putString("titile",data.title);
        bundle.putString("content",data.content);
        // All values travel nested in one Bundle, which onCreate requires; without it the activity
        // closes at once.
        intent.putExtra("data",bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The share result arrives here as a new intent. It is passed to the handler built in
        // onCreate, which then calls one of the onWbShare methods below.
        super.onNewIntent(intent);
        //在当前的activity中注册回调
        wbShareHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A launch without the data bundle has nothing to share, so the activity closes
        // immediately.
        if(intent==null || intent.getBundleExtra("data")==null){
            finish();
            return;
        }
        final Bundle bundle = intent.getBundleExtra("data");
        String appKey = "";
        appKey=AppContext.getInstance().getMetaValue("SINA_APPKEY");
        String appSecret=AppContext.getInstance().getMetaValue("SINA_APPSECRET");
        if(!StringUtils2.isEmpty(appKey)&&!StringUtils2.isEmpty(appSecret)) {
            // A leading "wb" is removed from the app key, e.g. "wb5678" becomes "5678".
            final String appId = appKey.startsWith("wb")?appKey.substring(2):appKey;
            WbSdk.install(this,new AuthInfo(this,appId, "https://api.weibo.com/oauth2/default.html",
                    SINA_SCOPE));
            wbShareHandler = new WbShareHandler(this);
            // The handler is registered before any shareMessage call below.
            wbShareHandler.registerApp();
            final String imageUrl = bundle.getString("imageUrl");
            // Without an image the message is text only and is sent right away. Its text is
            // content directly followed by url, and url is also the action url.
            if(StringUtils2.isEmpty(imageUrl)) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                textObject.text = bundle.getString("content")+bundle.getString("url");
                textObject.actionUrl = bundle.getString("url");
                weiboMessage.textObject = textObject;
                wbShareHandler.shareMessage(weiboMessage, false);
            }else{
                final String text = bundle.getString("content")+bundle.getString("url");
                final String url = bundle.getString("url");
                // With an image, the share waits for the asynchronous download. text and url are
                // captured as finals for use in the callback.
                loadImage(imageUrl,new ParsedListener() {
                    @Override
                    public void onSucceed(int what, Bitmap bitmap) {
                        // If the load succeeds but yields no bitmap, the share is abandoned with a
                        // failure toast and the activity closes.
                        if(bitmap!=null){
                            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                            TextObject textObject = new TextObject();
                            textObject.text = text;
                            textObject.actionUrl = url;
                            weiboMessage.textObject = textObject;
                            ImageObject imageObject = new ImageObject();
                            imageObject.setImageObject(bitmap);
                            weiboMessage.imageObject = imageObject;
                            wbShareHandler.shareMessage(weiboMessage, false);
                        }else{
                            ToastUtil.showShortToast("分享失败");
                            finish();
                        }
                    }

                    @Override
                    public void onFailed(int what, int status, String message, Bitmap bitmap) {
                        // A failed download still shares, falling back to the same text-only
                        // message as the no-image path.
                        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                        TextObject textObject = new TextObject();
                        textObject.text = text;
                        textObject.actionUrl = url;
                        weiboMessage.textObject = textObject;
                        wbShareHandler.shareMessage(weiboMessage, false);
                    }
                });
            }
        }else {
            ToastUtil.showShortToast("分享失败");
            finish();
        }
    }

    public void loadImage(String url, ParsedListener listener) {
        ImageLoader.ImageLoadRequest imageRequest = new ImageLoader.ImageLoadRequest(url);
        // Asking for a Bitmap result means the listener's onSucceed receives the decoded image.
        imageRequest.setReturnBitmap(true);
        imageRequest.setListener(listener);
        imageRequest.build().execute();
    }

    @Override
    public void onWbShareSuccess() {
        // Each SDK outcome shows a toast and then closes the activity, because it exists only for
        // this one share.
        ToastUtil.showShortToast("分享成功");
        finish();
    }

    @Override
    public void onWbShareCancel() {
        ToastUtil.showShortToast("分享取消");
        finish();
    }

    @Override
    public void onWbShareFail() {
        ToastUtil.showShortToast("分享失败");
        finish();
    }
}
