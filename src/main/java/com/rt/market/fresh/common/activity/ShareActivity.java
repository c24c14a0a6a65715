/*
 * A bottom share sheet. start() packs the URL, image, title, content and a copy-format code from
 * "0" to "3" into the intent. initView reads these into one UMShareData and replaces the content
 * view with the share_board_bottom layout, whose buttons all route to onClick. The social and SMS
 * channels go to LibMgrOfUMShare with that same shareData. Copy-link formats text by the code and
 * closes the sheet, and cancel or a touch on view_touch also close it. onActivityResult forwards
 * share results to the library, and finish() adds a slide-out animation to every close.
 */
package com.rt.market.fresh.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.umeng.LibMgrOfUMShare;

import lib.core.util.ToastUtil;
import lib.res.R;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * URL
     **/
    public static final String SHARE_URL = "url";
    /**
     * title
     **/
    public static final String TITLE_KEY = "title";
    /**
     * content
     **/
    public static final String CONTENT_KEY = "content";
    /**
     * imageSource
     **/
    public static final String IMAGE_SOURCE_KEY = "imageSource";
    /**
     * 复制链接时的文案格式（"0"-"3"）
     **/
    public static final String IS_ADD_TITLE_KEY = "isAddTitle";

    /**************
     * 传递过来的分享的内容
     **********************/
    private String url;
    private String title;
    private String content;
    /**
     * copyLinkToClipboard switches on this string, so it must be non-null; start() always stores
     * one.
     */
    private String isAdd = null;
    private LibMgrOfUMShare.UMShareData shareData;
    private String imageSource;

    /**
     * isAdd is stored as a string, and any value outside 0 to 3 becomes "0". For example, 2 is
     * stored as "2" and 5 is stored as "0".
     */
    public static void start(Activity mActivity, String url, String
            imageSource, String title, String content, int isAdd) {
        Intent intent = new Intent(mActivity, ShareActivity.class);
        intent.putExtra(SHARE_URL, url);
        intent.putExtra(IMAGE_SOURCE_KEY, imageSource);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(CONTENT_KEY, content);
        if (isAdd >= 0 && isAdd <= 3) {
            intent.putExtra(IS_ADD_TITLE_KEY, isAdd + "");
        } else {
            intent.putExtra(IS_ADD_TITLE_KEY, "0");
        }

        mActivity.startActivity(intent);


    }

    @Override
    protected int getLayoutId() {
        // Returns the base layout id. The visible sheet comes from the setContentView call in
        // initView(Context).
        return super.getLayoutId();
    }

    @Override
    protected void initView() {
        setTransparentStatusBar(this);
        super.initView();
        loadIntentData();
        // The Context overload inflates the share board after the intent data has been read into
        // shareData, so every button sees the filled data.
        initView(this);

    }

    private void loadIntentData() {
        Intent intent = getIntent();
        url = intent.getStringExtra(SHARE_URL);
        title = intent.getStringExtra(TITLE_KEY);
        content = intent.getStringExtra(CONTENT_KEY);
        imageSource = intent.getStringExtra(IMAGE_SOURCE_KEY);
        isAdd = intent.getStringExtra(IS_ADD_TITLE_KEY);
        shareData = new LibMgrOfUMShare.UMShareData();
        shareData.url = url;
        shareData.title = title;
        shareData.content = content;
        shareData.isAdd = isAdd;
        shareData.imageUri = imageSource;
    }

    /**
     * 初始化分享控件
     */
    private void initView(Context context) {
        View shareView = LayoutInflater.from(context).inflate(R.layout.share_board_bottom, null);

        //添加分享事件
        shareView.findViewById(R.id.wechat).setOnClickListener(this);
        shareView.findViewById(R.id.wechat_circle).setOnClickListener(this);

        //**********************************************************************************
        // 按配置隐藏微博分享
        //**********************************************************************************
        shareView.findViewById(R.id.sinaLayout).setVisibility(AppConfig2.getInstance().isSinaShareHidden() ? View.GONE : View.VISIBLE);
        shareView.findViewById(R.id.sina).setOnClickListener(this);
        shareView.findViewById(R.id.qq).setOnClickListener(this);
        shareView.findViewById(R.id.qzone).setOnClickListener(this);
        shareView.findViewById(R.id.sms).setOnClickListener(this);
        shareView.findViewById(R.id.copy_link).setOnClickListener(this);
        shareView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        shareView.findViewById(R.id.view_touch).setOnClickListener(this);


        // Replaces whatever content view the base initView set up.
        setContentView(shareView);
    }

    /**
     * ---------------------------------- 分享按钮点击事件--------------------------------------
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The seven channel ids go to handleShareClick, and both cancel and the view_touch area
        // close the sheet.
        if (viewId == R.id.wechat ||
                viewId == R.id.wechat_circle ||
                viewId == R.id.sina ||
                viewId == R.id.qq ||
                viewId == R.id.qzone ||
                viewId == R.id.sms ||
                viewId == R.id.copy_link) {
            handleShareClick(v);
        } else if (viewId == R.id.btn_cancel) {
            finish();
        } else if (viewId == R.id.view_touch) {
            finish();
        }
    }

    /**
     * 跳转到对应的分享渠道界面
     */
    private void handleShareClick(View v) {

        int vId = v.getId();
        if (vId == R.id.wechat) {
            // Only copy-link finishes the sheet here. For the other channels the sheet stays open,
            // and any result comes back through onActivityResult.
            LibMgrOfUMShare.getInstance().performShareOfWX(this, shareData, null);

        } else if (vId == R.id.wechat_circle) {
            LibMgrOfUMShare.getInstance().performShareOfWXCircle(this, shareData, null);
        } else if (vId == R.id.sina) {
            LibMgrOfUMShare.getInstance().performShareOfSina(this, shareData);

        } else if (vId == R.id.qq) {
            LibMgrOfUMShare.getInstance().performShareOfQQ(this, shareData);
        } else if (vId == R.id.qzone) {
            LibMgrOfUMShare.getInstance().performShareOfQZone(this, shareData);
        } else if (vId == R.id.sms) {
            LibMgrOfUMShare.getInstance().performShareOfSMS(this, shareData);
        } else if (vId == R.id.copy_link) {
            copyLinkToClipboard();
            finish();
        }
    }

    /**
     * 分享结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed to the share library so it can handle results returned from the external app.
        LibMgrOfUMShare.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // overridePendingTransition runs after super.finish(), so every close path, including
        // cancel and copy, slides out to the bottom with no enter animation.
        super.finish();
        /*关闭Activity，执行View被隐藏的动画**/
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * ------------------ 复制链接到剪切板
     ********************/
    @SuppressWarnings({"deprecation", "SuspiciousIndentAfterControlStatement"})
    private void copyLinkToClipboard() {
        // Uses the deprecated android.text.ClipboardManager, whose setText replaces the clipboard
        // text.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Only "1" uses the normal template with title, content and url. "2" and every other
        // value, such as "0" or "3", use the short template with content and url, so the title is
        // left out.
        switch (isAdd) {
            case "1":
                cmb.setText(String.format(getString(R.string.share_copy_content_normal), title, content, url));
                break;
            case "2":
                cmb.setText(String.format(getString(R.string.share_copy_content_short), content, url));
                break;
            default:
                cmb.setText(String.format(getString(R.string.share_copy_content_short), content, url));
        }


        ToastUtil.showShortToast(R.string.copy_success);
    }

    /**
     * 设置状态栏透明，可适用于5.0以上版本
     */
    public static void setTransparentStatusBar(Activity activity) {
        try {
            // With a null activity or below Lollipop nothing happens. Any exception is printed and
            // swallowed.
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
