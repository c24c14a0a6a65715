/*
 * Shows a share board that sends a link to WeChat, through either the chat target or the circle
 * target. Callers open it through startShare or startSmallTalkShare, which pack the share fields
 * into intent extras. initView reads the extras into one UMShareData, inflates the board and
 * routes its clicks to onClick. A click hands shareData to LibMgrOfUMShare, and the reported
 * status appears as a toast. The activity then closes through finish, which adds a slide-down exit
 * animation.
 */
package com.rt.market.fresh.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.umeng.LibMgrOfUMShare;

import lib.core.util.ToastUtil;
import lib.res.R;

public class WXShareActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Intent extra keys used by both starters and by readIntent; a key changed here changes for
	 * both sides at once.
	 */
	public static final String SHARE_URL = "url";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String IMAGE_SOURCE = "imageSource";
	public static final String IS_ADD_TITLE = "isAddTitle";
	public static final String SMALL_TALK = "smallTalk";
	public static final String SMALL_TALK_PATH = "smallTalkPath";
	public static final String SMALL_TALK_ID = "smallTalkId";

	private boolean smallTalk;

	private String url;
	private String title;
	private String content;
	private String imageSource;
	private String smallTalkPath;
	private String smallTalkId;
    private String isAdd = null;
	private LibMgrOfUMShare.UMShareData shareData;



	/**
	 * Opens the board in small-talk mode: SMALL_TALK is true, and path and id become
	 * shareData.minPath and minUserId for the chat target.
	 */
	public static void startSmallTalkShare(Activity activity,
								   String url,
								   String imageSource,
								   String path,
								   String id,
								   String title,
								   String content){
		Intent intent = new Intent(activity, WXShareActivity.class);
        intent.putExtra(SMALL_TALK, true);
        intent.putExtra(SHARE_URL, url);
        intent.putExtra(IMAGE_SOURCE, imageSource);
        intent.putExtra(SMALL_TALK_PATH, path);
        intent.putExtra(SMALL_TALK_ID, id);
        intent.putExtra(TITLE, title);
        intent.putExtra(CONTENT, content);
        // Both starters pass the same IS_ADD_TITLE value, which readIntent copies unchanged into
        // shareData.isAdd.
        intent.putExtra(IS_ADD_TITLE, "4");
        activity.startActivity(intent);
	}


	/**
	 * Opens the board in plain mode: SMALL_TALK is false and no path or id extras are set, so the
	 * chat target uses the regular share call.
	 */
	public static void startShare(Activity activity,
								  String url,
								  String imageSource,
								  String title,
								  String content){
		Intent intent = new Intent(activity, WXShareActivity.class);
		intent.putExtra(SMALL_TALK, false);
		intent.putExtra(SHARE_URL, url);
		intent.putExtra(IMAGE_SOURCE, imageSource);
		intent.putExtra(TITLE, title);
		intent.putExtra(CONTENT, content);
		intent.putExtra(IS_ADD_TITLE, "4");
		activity.startActivity(intent);
	}


	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	@Override
	protected int getLayoutId() {
		return super.getLayoutId();
	}

	@Override
	protected void initView() {
		// The status bar is made transparent before the base setup runs. readIntent must run
		// before initView(this) because the click handlers read shareData.
		setStatusBarTransparent(WXShareActivity.this);
		super.initView();
		readIntent();
		initView(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.wechatBtn:
			case R.id.wechatText:
                // In small-talk mode the chat button or its label goes through
                // performShareOfWXMin, otherwise through performShareOfWX. In both cases the board
                // closes only after onComplete reports a status.
                if(smallTalk){
                    LibMgrOfUMShare.getInstance().performShareOfWXMin(this, shareData, false, new LibMgrOfUMShare.OnShareListener() {
                        @Override
                        public void onComplete(int status) {
                            // Status 1 shows one toast; 2 and any other value fall through to the
                            // other toast.
                            switch (status) {
                                case 1:// 成功
                                    ToastUtil.showShortToast("\u5206\u4eab\u6210\u529f");
                                    break;
                                case 2:// 取消
                                default:
                                    ToastUtil.showShortToast("\u5206\u4eab\u53d6\u6d88");
                                    break;
                            }
                            finish();
                        }
                    });
                }else {
                    LibMgrOfUMShare.getInstance().performShareOfWX(this, shareData, new LibMgrOfUMShare.OnShareListener() {
                        @Override
                        public void onComplete(int status) {
                            switch (status) {
                                case 1:// 成功
                                    ToastUtil.showShortToast("\u5206\u4eab\u6210\u529f");
                                    break;
                                case 2:// 取消
                                default:
                                    ToastUtil.showShortToast("\u5206\u4eab\u53d6\u6d88");
                                    break;
                            }
                            finish();
                        }
                    });
                }
                break;
			case R.id.wxcircleBtn:
			case R.id.wxcircleText:
				// The circle target never checks smallTalk, so in small-talk mode it still shares
				// with the plain call.
				LibMgrOfUMShare.getInstance().performShareOfWXCircle(this,shareData, new LibMgrOfUMShare.OnShareListener() {
					@Override
					public void onComplete(int status) {
						switch (status) {
							case 1:// 成功
								ToastUtil.showShortToast("\u5206\u4eab\u6210\u529f");
								break;
							case 2:// 取消
							default:
								ToastUtil.showShortToast("\u5206\u4eab\u53d6\u6d88");
								break;
						}
					}
				});
				// Here finish runs as soon as the share call starts, not inside onComplete, so the
				// board closes without waiting for the result.
				finish();

				break;
			case R.id.cancelBtn:
			case R.id.view_touch:
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity result is forwarded to LibMgrOfUMShare, whatever its request
		// code, and then the board closes.
		LibMgrOfUMShare.getInstance().onActivityResult(this, requestCode, resultCode, data);
		finish();
	}

	/**
	 * Missing extras stay null, and SMALL_TALK defaults to false. Both branches set title and
	 * content the same way; only small-talk mode adds minPath and minUserId.
	 */
	private void readIntent(){
		Intent intent = getIntent();
		url = intent.getStringExtra(SHARE_URL);
		title = intent.getStringExtra(TITLE);
		content = intent.getStringExtra(CONTENT);
        imageSource = intent.getStringExtra(IMAGE_SOURCE);
        isAdd = intent.getStringExtra(IS_ADD_TITLE);
		smallTalk = intent.getBooleanExtra(SMALL_TALK, false);
		smallTalkId = intent.getStringExtra(SMALL_TALK_ID);
		smallTalkPath = intent.getStringExtra(SMALL_TALK_PATH);
		shareData = new LibMgrOfUMShare.UMShareData();
		shareData.url = url;
        if(smallTalk){
			shareData.minPath = smallTalkPath;
			shareData.minUserId = smallTalkId;
            shareData.title = title;
            shareData.content = content;
        }else {
            shareData.title = title;
            shareData.content = content;
        }
        shareData.isAdd = isAdd;
		shareData.imageUri = imageSource;
	}

	private void initView(Context context) {
		// The board is inflated without a parent and becomes the content view; all six clickable
		// views lead into onClick.
		View view = LayoutInflater.from(context).inflate(R.layout.share_board_wx, null);
		view.findViewById(R.id.wechatBtn).setOnClickListener(this);
		view.findViewById(R.id.wechatText).setOnClickListener(this);
		view.findViewById(R.id.wxcircleBtn).setOnClickListener(this);
		view.findViewById(R.id.wxcircleText).setOnClickListener(this);
		view.findViewById(R.id.cancelBtn).setOnClickListener(this);
		view.findViewById(R.id.view_touch).setOnClickListener(this);
		setContentView(view);
	}

    /**
     * Acts only on Lollipop and later: the window is set to draw system bar backgrounds so that
     * the transparent status bar colour takes effect. A null activity is skipped, and any
     * exception is only printed.
     */
    public static void setStatusBarTransparent(Activity activity) {
        try{
            if (activity != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
