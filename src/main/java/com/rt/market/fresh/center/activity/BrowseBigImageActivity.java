/*
 * Full-screen image browser launched for a result. It pages through the local image list from a
 * given start index and shows a position/total counter. A tap on a photo toggles the top bar, and
 * the delete action removes the current image. A deletion is applied to the local list and, when
 * the remote list is long enough, to the remote list as well. Back, the back button, or deleting
 * the last image all return both lists with RESULT_OK, so the caller can pick up the edits.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.adapter.BrowseImageAdapter;
import com.rt.market.fresh.common.AbstractRefreshable;
import com.rt.market.fresh.detail.view.PageControlView;

import java.util.ArrayList;

import lib.component.photoview.PhotoViewContract;
import lib.core.callback.Refreshable;
import lib.core.bean.TitleBar;
import lib.core.util.DensityUtil;
import lib.core.util.DisplayMetricsHelper;
import lib.core.util.EmptyChecker;

@Instrumented
public class BrowseBigImageActivity extends BaseActivity implements View.OnClickListener, PhotoViewContract.OnPhotoTapListener{
    /**
     * These intent keys are used both for the launch extras and for the result intent.
     */
    public static final String IMAGE_LIST = "image_list";
    public static final String LOCAL_IMAGE_LIST = "local_image_list";
    public static final String POSITION = "position";
    private ImageView backButton;
    private TextView titleText;
    private TextView deleteText;
    public ViewPager viewPager;
    public PageControlView pageIndicator;
    /**
     * The pager is built only from localImageList; this list is kept in step on delete and handed
     * back in the result.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    private ArrayList<String> localImageList = new ArrayList<>();
    private int startPosition = 0;
    private BrowseImageAdapter imageAdapter;
    private int screenWidth = 0;
    private int imageHeight = 0;
    /**
     * The 1-based index of the page on screen, as shown in the counter; delete subtracts 1 to get
     * the list index.
     */
    private int currentPosition;
    private RelativeLayout titleLayout;

    @Override
    protected Refreshable createPresenter() {
        return getRefresher();
    }
    
    /**
     * A null activity is ignored. The caller receives both lists, with any deletions applied,
     * under its requestCode.
     */
    public static void start(Activity activity, ArrayList<String> imageList, ArrayList<String> localImageList, int position, int requestCode) {
        if (null != activity) {
            Intent intent = new Intent(activity, BrowseBigImageActivity.class);
            intent.putStringArrayListExtra(IMAGE_LIST, imageList);
            intent.putStringArrayListExtra(LOCAL_IMAGE_LIST, localImageList);
            intent.putExtra(POSITION, position);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browse_big_img;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        // Without an intent the fields keep their empty-list and zero defaults.
        if (null != intent) {
            imageList = intent.getStringArrayListExtra(IMAGE_LIST);
            localImageList = intent.getStringArrayListExtra(LOCAL_IMAGE_LIST);
            startPosition = intent.getIntExtra(POSITION, 0);
        }
    }

    @Override
    protected AbstractRefreshable getRefresher() {
        return super.getRefresher();

    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        deleteText = (TextView) findViewById(R.id.tv_del);
        deleteText.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.vp_detail_image_scan);
        pageIndicator = (PageControlView) findViewById(R.id.pcv_detail_image_scan_indicator);
        screenWidth = (int) DisplayMetricsHelper.getInstance().getScreenWidth();
        // The image height is the screen height minus 166dp converted to pixels, and both sizes
        // are passed to the adapter.
        imageHeight = (int) (DisplayMetricsHelper.getInstance().getScreenHeight() - DensityUtil.getInstance().dip2px(this, 166.0F));
        imageAdapter = new BrowseImageAdapter(this, localImageList, screenWidth, imageHeight, this);
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(startPosition);
        // The pager index is 0-based but the counter is 1-based: starting at index 2 of 5 images
        // shows 3/5.
        currentPosition = startPosition + 1;
        titleText.setText(currentPosition+"/"+localImageList.size());
        // With a single image no page listener is registered, so the counter stays as set above.
        if (localImageList.size() > 1) {
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    CrashTrail.getInstance().onPageSelectedEnter(position, BrowseBigImageActivity.class);
                    // Keeps currentPosition in step with the pager, so that delete removes the
                    // page on screen.
                    currentPosition = position + 1;
                    titleText.setText(currentPosition+"/"+localImageList.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Follows the stock Activity order. ACTION_DOWN first triggers onUserInteraction, the window's
     * view tree then gets the event, and the activity's own onTouchEvent runs only if nothing
     * there consumed it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.img_back:
                finishWithResult();
                break;
            case R.id.tv_del:
                // Delete is offered only while the local list has entries.
                if(!EmptyChecker.isEmpty(localImageList)){
                    showDeleteDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // Each tap on a photo flips the title bar between visible and gone.
        titleLayout.setVisibility(titleLayout.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
    }
    private void showDeleteDialog() {
        // The positive button carries the cancel text and only closes the dialog. The negative
        // button carries the delete text and does the removal.
        new MaterialDialog.Builder(this)
                .title(getString(R.string.hint))
                .content("要删除这张图片吗!")
                .positiveText(getString(R.string.cancel))
                .negativeText(getString(R.string.delete))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Example: on page 3, index 2 is removed from the local list, and the
                        // remote list loses index 2 only if it holds at least 3 items.
                        localImageList.remove(currentPosition-1);
                        // the remote list may be shorter than the local one
                        if(!EmptyChecker.isEmpty(imageList) && imageList.size()>=currentPosition){
                            imageList.remove(currentPosition-1);
                        }
                        imageAdapter.notifyDataSetChanged();
                        // currentPosition is not changed here, so after deleting on page 3 of 5
                        // the counter reads 3/4.
                        titleText.setText(currentPosition+"/"+localImageList.size());
                        // Deleting the last image closes the browser at once and returns the
                        // emptied lists.
                        if(localImageList.size()==0){
                            finishWithResult();
                        }
                    }
                }).show();
    }


    private void finishWithResult() {
        // The result carries the two lists as they stand after any deletions.
        Intent intent = new Intent(this, BrowseBigImageActivity.class);
        intent.putStringArrayListExtra(IMAGE_LIST, imageList);
        intent.putStringArrayListExtra(LOCAL_IMAGE_LIST, localImageList);
        setResult(RESULT_OK, intent);
        finish();
        // Called after finish so the exit uses these two animations in place of the default
        // transition.
        overridePendingTransition(R.anim.self, R.anim.activity_fade_out);
    }
}
