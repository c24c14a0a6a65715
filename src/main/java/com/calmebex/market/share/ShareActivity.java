/*
 * Shows a bottom share board for a link and lets the user pick WeChat, WeChat Moments, Sina Weibo,
 * QQ, QZone or SMS. onCreate reads the URL, title, text and image from the intent. It then
 * registers each platform's handler and builds one content object per platform on a single shared
 * UMSocialService. Tapping a platform posts the content stored for it. The callback toasts the
 * result and closes the board. Cancel or a tap outside closes it with a slide-out animation.
 */
package com.calmebex.market.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.calmebex.market.application.FNApplication;
import com.calmebex.market.R;
import com.calmebex.market.ui.BaseActivity;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareActivity extends BaseActivity implements OnClickListener {
    //分享关键字
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_IMAGE_SOURCE = "imageSource";//分享图片资源地址
    public static final String EXTRA_IS_ADD_TITLE = "isAddTitle";//是否把边标题拼接到内容中
    /**
     * One service under a fixed descriptor; all handlers, content objects and posts in this
     * activity go through it.
     */
    UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");//首先在您的Activity中添加如下成员变量
    private String content;//分享的内容
    private UMImage shareImage;//分享图片
    private String imageSource;//分享图片资源地址
    private String url;//目标跳转地址
    private String title;//title
    /**
     * Only the exact string "1" appends the title to the Sina and SMS text; null or any other
     * value leaves it out.
     */
    private String isAddTitle = null;//是否把边标题拼接到内容中

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is replaced by the inflated view that setupShareBoard sets as the content
        // view.
        setContentView(R.layout.share_board_bottom);
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
        content = intent.getStringExtra(EXTRA_CONTENT);
        imageSource = intent.getStringExtra(EXTRA_IMAGE_SOURCE);
        //分享图片初始化
        shareImage = new UMImage(this, imageSource);
        isAddTitle = intent.getStringExtra(EXTRA_IS_ADD_TITLE);
        // set the config
        configureShareSdk();
        setShareContent();

        //屏蔽默认的提示 如"新浪微博分享成功"
        shareService.getConfig().closeToast();

        // The board's click listeners are wired here, so share buttons respond only after content
        // and handlers exist.
        setupShareBoard(context);
    }

    /**
     * Inflates a fresh copy of the board, points all eight clickable views at this activity's
     * onClick, and makes that copy the visible layout.
     */
    private void setupShareBoard(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View shareCustomView = inflater.inflate(R.layout.share_board_bottom, null);
        shareCustomView.findViewById(R.id.wechat).setOnClickListener(this);
        shareCustomView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        shareCustomView.findViewById(R.id.sina).setOnClickListener(this);
        shareCustomView.findViewById(R.id.qq).setOnClickListener(this);
        shareCustomView.findViewById(R.id.qzone).setOnClickListener(this);
        shareCustomView.findViewById(R.id.sms).setOnClickListener(this);
        shareCustomView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        shareCustomView.findViewById(R.id.view_touch).setOnClickListener(this);
        setContentView(shareCustomView);
    }

    @Override
    public void onClick(View v) {
        // Both the cancel button and the touch area outside the board close the activity; any
        // other view id is ignored.
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.wechat:
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.wechat_circle:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.sina:
                shareTo(SHARE_MEDIA.SINA);
                break;
            case R.id.qq:
                shareTo(SHARE_MEDIA.QQ);
                break;
            case R.id.qzone:
                shareTo(SHARE_MEDIA.QZONE);
                break;
            case R.id.sms:
                shareTo(SHARE_MEDIA.SMS);
                break;
            case R.id.view_touch:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the content registered for this platform by setShareContent; the listener receives the
     * outcome and closes the board.
     */
    private void shareTo(SHARE_MEDIA shareMedia) {
        shareService.postShare(this, shareMedia, new ShareCallbackListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 授权回调 */
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void configureShareSdk() {
        // 添加微信
        addWeixinHandlers();

        // 添加新浪微博
        shareService.getConfig().setSsoHandler(new SinaSsoHandler());

        // 添加QQ和QQ空间
        addTencentHandlers();

        // 添加短信
        addSmsHandler();
    }


    //分享内容处理
    private void setShareContent() {
        //微信
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // Each platform gets its own content object with the same image, title, text and target
        // URL, except Sina and SMS, which carry only text.
        weixinContent.setShareImage(shareImage);
        weixinContent.setTitle(title);
        weixinContent.setShareContent(content);
        weixinContent.setTargetUrl(url);
        shareService.setShareMedia(weixinContent);

        //朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareImage(shareImage);
        circleMedia.setTitle(title);
        circleMedia.setShareContent(content);
        circleMedia.setTargetUrl(url);
        shareService.setShareMedia(circleMedia);

        //新浪微博
        SinaShareContent sinaShareContent = new SinaShareContent();
        //把标题拼接到内容中
        if (isAddTitle != null && isAddTitle.equals("1")) {
            // Title, a full-width comma, content, URL, then the Sina extra string. For example,
            // title "A", content "B" and url "U" give "A，BU" followed by the extra text.
            sinaShareContent.setShareContent(title + "，" + content + url + getString(R.string.sina_extra_content));
        } else {
            // Without the title, the text starts directly with the content.
            sinaShareContent.setShareContent(content + url + getString(R.string.sina_extra_content));
        }
        sinaShareContent.setShareImage(shareImage);
        shareService.setShareMedia(sinaShareContent);

        //QQ
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareImage(shareImage);
        qqShareContent.setTitle(title);
        qqShareContent.setShareContent(content);
        qqShareContent.setTargetUrl(url);
        shareService.setShareMedia(qqShareContent);

        //QQ空间
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareImage(shareImage);
        qzone.setTitle(title);
        qzone.setShareContent(content);
        qzone.setTargetUrl(url);
        shareService.setShareMedia(qzone);

        //短信
        SmsShareContent sms = new SmsShareContent();
        //把标题拼接到内容中
        if (isAddTitle != null && isAddTitle.equals("1")) {
            // Same joining as for Sina but without the extra string; title "A", content "B", url
            // "U" gives "A，BU".
            sms.setShareContent(title + "，" + content + url);
        } else {
            sms.setShareContent(content + url);
        }
        shareService.setShareMedia(sms);
    }


    /**
     * 添加微信到客户端分享平台
     */
    private void addWeixinHandlers() {
        // The WeChat app id and secret are looked up by key through Utils, using the application
        // context.
        String appId = Utils.getMetaDataString(FNApplication.getContext(), "WEIXIN_APPID");
        String appSecret = Utils.getMetaDataString(FNApplication.getContext(), "WEIXIN_APPSECRET");

        UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
        wxHandler.addToSocialSDK();
        wxHandler.showCompressToast(false);

        // 支持朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        wxCircleHandler.showCompressToast(false);
    }


    /**
     * 添加QQ到客户端分享平台
     */
    private void addTencentHandlers() {
        // QQ and QZone share one app id and key, read by key in the same way as the WeChat values.
        String appId = Utils.getMetaDataString(FNApplication.getContext(), "TENCENT_APPID");
        String appKey = Utils.getMetaDataString(FNApplication.getContext(), "TENCENT_APPKEY");

        // 添加QQ平台到客户端分享平台
        UMQQSsoHandler qqHandler = new UMQQSsoHandler(this, appId, appKey);
        qqHandler.addToSocialSDK();

        // 添加QQ空间平台到客户端分享平台
        QZoneSsoHandler qzoneHandler = new QZoneSsoHandler(this, appId, appKey);
        qzoneHandler.addToSocialSDK();
    }

    /**
     * 添加SMS到客户端分享平台
     */
    private void addSmsHandler() {
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
    }

    /**
     * Finishes and replaces the exit transition with a slide to the bottom, with no enter
     * animation for the screen underneath.
     */
    final void dismiss() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * The SDK's own toasts are off, so the result is told here; the board closes either way.
     */
    static class ShareCallbackListener implements SocializeListeners.SnsPostListener {
        private final ShareActivity activity;

        ShareCallbackListener(ShareActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int statusCode) {
            // 200 is the SDK's status of a completed share.
            ToastUtils.showShortToast(statusCode == 200 ? "分享成功" : "分享失败");
            // Closes the board after the toast whatever the status, so a failed share does not
            // leave it open.
            activity.dismiss();
        }
    }
}
