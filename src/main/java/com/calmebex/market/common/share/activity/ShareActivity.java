/*
 * Shows a bottom share board. It reads the link, title, text, image, title mode, product seq,
 * caller type and fast flag from intent extras, and packs the first five into a UMShareData. Each
 * platform button is sent to LibMgrOfUMShare, except copy-link, which writes to the clipboard.
 * When from equals FROM_DEFAULT, share and cancel taps also send tracking events with different
 * page ids for fast flows. Every close slides the board out to the bottom.
 */
package com.calmebex.market.common.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.rt.market.fresh.common.umeng.LibMgrOfUMShare;

import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends FNBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in readIntentData.
     */
    public static final String CONTENT_KEY = "content";
    public static final String IMAGE_SOURCE_KEY = "imageSource";
    public static final String IS_ADD_TITLE_KEY = "isAddTitle";
    public static final String SHARE_URL = "url";
    public static final String TITLE_KEY = "title";
    public static final String SMSEQ_KEY ="smseq";
    public static final String FROM_KEY = "from";
    /**
     * The only caller type that sends tracking events. A missing "from" extra reads as 0, so no
     * tracking is sent.
     */
    public static final int FROM_DEFAULT = 1;

    public static final String IS_FAST_KEY = "isFast";
    private boolean isFast = false;
    private String url;
    private String title;
    private String content;
    private String imageSource;
    private String isAdd = null;
    private String smseq;
    public  int from;

    private LibMgrOfUMShare.UMShareData shareData;

    /**
     * Starts the board with an empty bundle, so every field reads as null, from as 0 and isFast as
     * false.
     */
    public static void start(Activity activity){
        Bundle bundle = new Bundle();
        ActivityStack.getInstance().startActivityWithBundle(activity,ShareActivity.class,bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_share_board_bottom;
    }

    @Override
    protected void initViews() {
        Utils.setStatusBarTransparent(this);
        super.initViews();
        readIntentData();
        // initView inflates the layout and calls setContentView with it, so the listeners sit on
        // the views actually displayed.
        initView(this);
    }

    private void readIntentData(){
        Intent extras = getIntent();
        url = extras.getStringExtra(SHARE_URL);
        title = extras.getStringExtra(TITLE_KEY);
        content = extras.getStringExtra(CONTENT_KEY);
        imageSource = extras.getStringExtra(IMAGE_SOURCE_KEY);
        isAdd = extras.getStringExtra(IS_ADD_TITLE_KEY);
        smseq = extras.getStringExtra(SMSEQ_KEY);
        from = extras.getIntExtra(FROM_KEY,0);
        isFast = extras.getBooleanExtra(IS_FAST_KEY,false);
        // Only the share fields go into shareData. smseq, from and isFast are used only for
        // tracking.
        shareData = new LibMgrOfUMShare.UMShareData();
        shareData.url = url;
        shareData.title = title;
        shareData.content = content;
        shareData.isAdd = isAdd;
        shareData.imageUri = imageSource;
    }


    private void initView(Context context){
        View rView= LayoutInflater.from(context).inflate(R.layout.rtfn_share_board_bottom,null);

        rView.findViewById(R.id.wechat).setOnClickListener(this);
        rView.findViewById(R.id.wechat_circle).setOnClickListener(this);
        rView.findViewById(R.id.sina).setOnClickListener(this);
        rView.findViewById(R.id.qq).setOnClickListener(this);
        rView.findViewById(R.id.qzone).setOnClickListener(this);
        rView.findViewById(R.id.sms).setOnClickListener(this);
        rView.findViewById(R.id.copy_link).setOnClickListener(this);
        rView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Tapping the touch area closes the board without any tracking.
        rView.findViewById(R.id.view_touch).setOnClickListener(this);
        setContentView(rView);


    }

    @Override
    public void onClick(View v) {
        // All seven platform buttons share performShare, which switches on the id again.
        switch (v.getId()){
            case R.id.wechat:
            case R.id.wechat_circle:
            case R.id.qq:
            case R.id.qzone:
            case R.id.copy_link:
            case R.id.sms:
            case R.id.sina:
                performShare(v);
                break;
            case R.id.btn_cancel:
                if (from == FROM_DEFAULT){
                    // Fast flow logs page 140, column KP0018 with a kuaipei_flag remark. Otherwise
                    // it logs page 9, column 3038. Both send smseq as the position content.
                    if (isFast ){
                        Track track = new Track(1);
                        Map<String ,String> map = new HashMap<String, String>();
                        map.put("kuaipei_flag","1");
                        track.setTrack_type("2")
                                .setPage_id("140")
                                .setPage_col("KP0018")
                                .setRemarks(map)
                                .setCol_pos_content(smseq);
                        TrackUtils.onTrack(track);
                    }else{
                        Track track = new Track(1);
                        track.setPage_col("3038").
                                setPage_id("9").
                                setTrack_type("2").
                                setCol_pos_content(smseq);
                        TrackUtils.onTrack(track);
                    }

                }
                finish();
                break;

            case R.id.view_touch:
                finish();
                break;
        }
    }

    private void performShare(View v){
        int id = v.getId();
        // Concatenating with "" turns a missing content description into the text "null" rather
        // than a null value.
        String desc = v.getContentDescription() + "";
        // Tracking is sent before the share starts.
        if (from == FROM_DEFAULT){
            if (isFast){
                Track track = new Track(1);
                Map<String ,String> map = new HashMap<String, String>();
                map.put("kuaipei_flag","1");
                map.put("sku_id",smseq);
                map.put("button_name",desc);
                track.setTrack_type("2")
                        .setPage_id("140")
                        .setPage_col("KP0017")
                        .setRemarks(map);
                TrackUtils.onTrack(track);
            }else{
                // Unlike the fast branch, which passes the map itself, this branch hands
                // setRemarks the map converted to JSON.
                HashMap<String, String> map = new HashMap<>();
                map.put("button_name",desc);
                map.put("sku_id", smseq);
                Track track = new Track(1);
                track.setPage_col("3037").
                        setPage_id("9").
                        setTrack_type("2").
                        setRemarks(JsonConverter.getInstance().toJson(map));
                TrackUtils.onTrack(track);
            }

        }
        switch (id){
            case R.id.wechat:
                LibMgrOfUMShare.getInstance().performShareOfWX(this, shareData, null);
                break;
            case R.id.wechat_circle:
                LibMgrOfUMShare.getInstance().performShareOfWXCircle(this, shareData, null);
                break;
            case R.id.qq:
                LibMgrOfUMShare.getInstance().performShareOfQQ(this, shareData);
                break;
            case R.id.qzone:
                LibMgrOfUMShare.getInstance().performShareOfQZone(this, shareData);
                break;
            case R.id.copy_link:
                copyToClipboard();
                // Copy-link closes the board at once. The other platforms leave it open while
                // their share runs.
                finish();
                break;
            case R.id.sms:
                LibMgrOfUMShare.getInstance().performShareOfSMS(this, shareData);
                break;
            case R.id.sina:
                LibMgrOfUMShare.getInstance().performShareOfSina(this, shareData);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the share library as well.
        LibMgrOfUMShare.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied in finish, so every close path uses the slide-down exit.
        overridePendingTransition(0, R.anim.rtfn_slide_out_to_bottom);
    }

    private void copyToClipboard(){


        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Null is mapped to "" because switching on a null String throws. "1" and "2" both copy
        // title, content and url. Any other value, null included, copies only content and url.
        switch (isAdd == null ? "" : isAdd){
            case "1":
                cmb.setText(String.format(getString(R.string.rtfn_share_copy_content_normal),title,content,url));
                break;
            case "2":
                cmb.setText(String.format(getString(R.string.rtfn_share_copy_content_normal), title, content, url));
                break;
            default:
                cmb.setText(String.format(getString(R.string.rtfn_share_copy_content_short),content,url));
                break;
        }
        ToastUtils.showShortToastRes(R.string.rtfn_copy_success);

    }


}
