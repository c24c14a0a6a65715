/*
 * Shows images full-screen in a swipeable pager, in one of two modes read back from the launching
 * intent's flags. With flag 1 the bar shows a position counter and a save button that copies the
 * current image into a download folder, taking remote images from Fresco's disk cache, then asks
 * the media scanner to index the copy. With flag 2 the bar shows a select toggle and a bottom send
 * bar, and the selected URLs in imageList are returned as the activity result. The page listener
 * writes currentIndex, and the save and select handlers read it.
 */
package com.calmebex.moumou.main.chat.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.base.MMBaseActivity;
import com.calmebex.moumou.base.dispatch.DefaultMessageListener;
import com.calmebex.moumou.main.chat.adapter.ImagePagerAdapter;
import com.calmebex.moumou.main.chat.view.MMPointBugViewPager;
import com.calmebex.moumou.service.MMNetReceiver;
import com.calmebex.moumou.utils.CommonUtils;
import com.calmebex.moumou.utils.ToastUtils;
import com.calmebex.moumou.views.MMNavigation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 查看大图的Activity
 * 图册中的点击入口参数：index，images
 * 仓库入口的点击入口参数：index，images，flag,selectList
 */

public class MMBigImageScanActivity extends MMBaseActivity implements View.OnClickListener {

    private static final String TAG = MMBigImageScanActivity.class.getName();

    private MMNavigation navigation;
    private ImageView selectView;
    private TextView titleText;
    private TextView sendButton;
    private TextView imageCountText;
    private MMPointBugViewPager viewPager;
    private RelativeLayout sendLayout;


    //起到标所有传入图片位置的作用
    private ArrayList<String> imageUrls;
    //已选中图片集合
    private ArrayList<String> imageList;
    //当前选中图片在集合中的位置的下标
    private int currentIndex;

    /**
     * Display mode taken from the intent flags: 1 enables the counter and save button, 2 enables
     * selection and sending.
     */
    private int flag;


    /**
     * The mode is stored through setFlags, which replaces the intent's flags, and initData reads
     * it back with getFlags. No "selectList" extra is added here, so a flag-2 launch from this
     * method starts with every image selected.
     */
    public static void start(Context context, int index, ArrayList<String> imageUrls, int flag) {
        Intent intent = new Intent(context, MMBigImageScanActivity.class);
        intent.putExtra("index", index);
        intent.setFlags(flag);
        intent.putStringArrayListExtra("images", imageUrls);
        context.startActivity(intent);
    }

    @Override
    protected void setupNavigation(MMNavigation mMNavigation) {
        navigation = mMNavigation;
    }

    @Override
    protected DefaultMessageListener createEventListener() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutIds.mm_activity_big_image_scan;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Defaults to the first page when no index was passed.
        currentIndex = intent.getIntExtra("index", 0);
        imageUrls = intent.getStringArrayListExtra("images");
        flag = intent.getFlags();
        // Selection state is only prepared in mode 2; in mode 1 imageList stays null and is never
        // read.
        if (flag == 2) {
            imageList = intent.getStringArrayListExtra("selectList");
            // Without a supplied selection, every image starts out selected as a copy of
            // imageUrls, so toggling does not change the caller's list.
            if (imageList == null) {
                imageList = new ArrayList<>();
                for (String url : imageUrls) {
                    imageList.add(url);
                }
            }
            if (imageList.isEmpty()) {
            }
        }
    }

    @Override
    protected void setupViews() {
        viewPager = (MMPointBugViewPager) findViewById(AppResources.ViewIds.viewPager);
        // Mode 1 needs titleText here because onPageSelected later updates the counter.
        if (flag == 1) {
            navigation.setLayout(AppResources.LayoutIds.mm_base_navigation);
            TextView leftButton = (TextView) navigation.findViewById(AppResources.ViewIds.mm_tv_left);
            leftButton.setText("");
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
            titleText = (TextView) navigation.findViewById(AppResources.ViewIds.mm_tv_title);
            ImageView rightButton = (ImageView) navigation.findViewById(AppResources.ViewIds.mm_iv_right);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSaveDialog();
                }
            });
            navigation.findViewById(AppResources.ViewIds.v_line).setVisibility(View.GONE);
            String title = getResources().getString(AppResources.StringIds.mm_bigimg_indicator);
            // The counter is 1-based: for index 0 of 5 images the format string receives 1 and 5.
            titleText.setText(String.format(title, currentIndex + 1, imageUrls.size()));

        }
        if (flag == 2) {
            // The 43dp bottom margin keeps the last part of the pager clear of the send bar that
            // becomes visible next.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, CommonUtils.dip2px(this, 43.0F));
            viewPager.setLayoutParams(layoutParams);
            sendLayout = (RelativeLayout) findViewById(AppResources.ViewIds.rl_send_img);
            sendLayout.setVisibility(View.VISIBLE);
            imageCountText = (TextView) findViewById(AppResources.ViewIds.img_num);
            sendButton = (TextView) findViewById(AppResources.ViewIds.img_send);
            sendButton.setOnClickListener(this);
            navigation.setLayout(AppResources.LayoutIds.mm_navigation_img_select);
            TextView leftText = (TextView) navigation.findViewById(AppResources.ViewIds.mm_tv_left);
            leftText.setText("");
            leftText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
            selectView = (ImageView) navigation.findViewById(AppResources.ViewIds.mm_iv_right_select);
            // The toggle starts selected only if the first shown URL is already in the selection.
            if (imageList.contains(imageUrls.get(currentIndex))) {
                selectView.setSelected(true);
            }
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected state always mirrors whether imageList holds the current URL,
                    // so each add is matched by a remove of the same URL.
                    if (selectView.isSelected()) {
                        selectView.setSelected(false);
                        imageList.remove(imageUrls.get(currentIndex));
                    } else {
                        selectView.setSelected(true);
                        imageList.add(imageUrls.get(currentIndex));
                    }
                    // The count badge and the send button's clickability and colour follow the
                    // selection size after every toggle.
                    if (imageList.size() > 0) {
                        imageCountText.setVisibility(View.VISIBLE);
                        imageCountText.setText("" + imageList.size());
                        sendButton.setClickable(true);
                        sendButton
                                .setTextColor(
                                        getResources().getColor(AppResources.ColorIds.mm_color_1e977f));
                    } else {
                        imageCountText.setVisibility(View.GONE);
                        sendButton.setClickable(false);
                        sendButton.setTextColor(getResources()
                                .getColor(AppResources.ColorIds.mm_color_light_grey));
                    }
                }
            });
            // Same badge and send-button state as the toggle handler uses, applied once for the
            // initial selection.
            if (imageList.size() == 0) {
                imageCountText.setVisibility(View.GONE);
                sendButton.setClickable(false);
                sendButton.setTextColor(
                        getResources().getColor(AppResources.ColorIds.mm_color_light_grey));
            } else {
                imageCountText.setVisibility(View.VISIBLE);
                imageCountText.setText("" + imageList.size());
                sendButton.setClickable(true);
                sendButton.setTextColor(
                        getResources().getColor(AppResources.ColorIds.mm_color_1e977f));
            }
            selectView.setVisibility(View.VISIBLE);
        }
        // Runs after both mode branches, so the navigation is shown with whichever layout was set
        // above.
        showNavigation();
        initViewPager();

    }

    private void initViewPager() {
        // The adapter pages through all of imageUrls, not just the selection.
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageUrls);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Must be stored before the mode branches, since both the title and the select
                // state are derived from it.
                currentIndex = position;
                if (flag == 1) {
                    String title = getResources().getString(AppResources.StringIds.mm_bigimg_indicator);
                    titleText.setText(String.format(title, currentIndex + 1, imageUrls.size()));
                }
                if (flag == 2) {
                    // Re-derives the toggle state for the new page from the selection list, so it
                    // is correct when swiping back to an earlier image.
                    if (imageList.contains(imageUrls.get(position))) {
                        selectView.setSelected(true);
                    } else {
                        selectView.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with the fade-out animation once the activity
        // finishes.
        overridePendingTransition(AppResources.AnimIds.mm_self, AppResources.AnimIds.mm_activity_fade_out);
    }

    /**
     * 显示保存图片的dialog
     */
    private void showSaveDialog() {
        // The buttons live in the custom view, so their listeners are attached in onShow, when the
        // dialog exists and its views can be found.
        new MaterialDialog.Builder(this)
                .customView(AppResources.LayoutIds.mm_dlg_save_pic, false)
                .showListener(new DialogInterface.OnShowListener() {
                    // Captured in onShow so the shared click listener can dismiss the dialog.
                    private MaterialDialog dialog;
                    private View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppResources.ViewIds.btn_save == v.getId()) {
                                // Saves whatever page is visible when the button is pressed, using
                                // currentIndex.
                                String saveImgPath = imageUrls.get(currentIndex);
                                if (isImageSaved(saveImgPath)) {
                                    ToastUtils.getInstance().showToast(AppResources.StringIds.mm_has_saved);
                                } else {
                                    saveImage(saveImgPath);
                                }
                                // The dialog is dismissed whether the image was saved now or was
                                // already saved.
                                dialog.dismiss();
                            }
                            if (AppResources.ViewIds.btn_cancel == v.getId()) {
                                dialog.dismiss();
                            }
                        }
                    };

                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (dialog instanceof MaterialDialog) {
                            this.dialog = (MaterialDialog) dialog;
                            this.dialog.findViewById(AppResources.ViewIds.btn_save).setOnClickListener(clickListener);
                            this.dialog.findViewById(AppResources.ViewIds.btn_cancel).setOnClickListener(clickListener);
                            Window window = this.dialog.getWindow();
                            window.setGravity(Gravity.BOTTOM);
                            // Pins the dialog to the bottom of the screen and gives its window a
                            // background from a colour resource.
                            window.setBackgroundDrawableResource(AppResources.ColorIds.mm_color_00000000);
                        }
                    }
                }).show();
    }

    /**
     * 保存前判断图片是否已经保存过
     *
     * @param imageUrl 路径
     * @return 保存与否
     */
    private boolean isImageSaved(String imageUrl) {
        // True when the target file, named by the hash plus the extension after the path's last
        // ".", already exists, or when the path itself already lies inside the save folder, as
        // with a previously saved local copy.
        return new File(getSaveDirectory(), getFileName(imageUrl) + imageUrl.substring(imageUrl.lastIndexOf(".")))
                .exists() || imageUrl.contains(getSaveDirectory());
    }

    /**
     * 调用保存图片到本地的方法
     *
     * @param imgPath 图片路径
     */
    private void saveImage(String imgPath) {
        if (getSaveDirectory() == null) {
            ToastUtils.getInstance().showToast(AppResources.StringIds.mm_save_failure);
        } else {
            // Creates the save folder, including missing parents, before any copy writes into it.
            File fPath = new File(getSaveDirectory());
            if (!fPath.exists()) {
                // mkdirs also creates any missing parent folders.
                fPath.mkdirs();
            }
            String saveFileName = getFileName(imgPath);
            // The path must contain a "." because the extension is cut from the last one; for a
            // path ending "/c.png" this gives ".png".
            String type = imgPath.substring(imgPath.lastIndexOf("."));
            // Remote images are not downloaded again; the file Fresco already cached for the URL's
            // path part is copied instead, and nothing is saved if it is not in the cache.
            if (imgPath.startsWith("http")) {
                //执行网络图片保存或本地图片保存逻辑
                File imageFile = getCachedFile(new SimpleCacheKey(dealHttp(imgPath)));
                if (imageFile == null) {
                    ToastUtils.getInstance().showToast(AppResources.StringIds.mm_save_failure);
                } else {
                    if (copyFile(imageFile, fPath, saveFileName, type)) {
                        // The media scanner is told about the new file only after a successful
                        // copy, so galleries list it.
                        scanMediaFile(fPath.getAbsolutePath() + "/" + saveFileName + type);
                        ToastUtils.getInstance().showToast(AppResources.StringIds.mm_save_success);
                    } else {
                        ToastUtils.getInstance().showToast(AppResources.StringIds.mm_save_failure);
                    }
                }
            } else {
                // Any path not starting with "http" is treated as a local file and copied
                // directly.
                if (copyFile(new File(imgPath), fPath, saveFileName, type)) {
                    scanMediaFile(fPath.getAbsolutePath() + "/" + saveFileName + type);
                    ToastUtils.getInstance().showToast(AppResources.StringIds.mm_save_success);
                } else {
                    ToastUtils.getInstance().showToast(AppResources.StringIds.mm_save_failure);
                }
            }
        }
    }

    /**
     * 通知媒体库扫描文件
     *
     * @param imgPath 文件路径
     */
    private void scanMediaFile(String imgPath) {
        // Builds a file-scheme URI from the absolute path for the scan broadcast.
        Uri uri = Uri.parse("file://" + imgPath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(intent);
    }

    /**
     * 获取要保存的图片的文件名
     *
     * @param pathUrl 图片路径
     * @return 文件名
     */
    private String getFileName(String pathUrl) {
        // Returned as is if MD5 is unavailable, so the caller then builds a name from the
        // extension alone.
        String fileName = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            String url = pathUrl;
            md.update(url.getBytes());
            byte[] b = md.digest();
            StringBuffer buffer = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so negative values are shifted into 0..255; byte -16
                // becomes 240 and is written "f0".
                int i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                // Values below 16 get a leading "0" so every byte takes two hex digits; byte 10 is
                // written "0a", and the full digest gives 32 characters.
                if (i < 16) {
                    buffer.append("0");
                }
                buffer.append(Integer.toHexString(i));
            }
            // 取MD5的中间16位
            fileName = buffer.toString().substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * 拷贝文件到指定的路径
     *
     * @param source   源文件
     * @param dir      目标文件夹
     * @param fileName 文件名
     * @param type     文件类型
     */
    private boolean copyFile(File source, File dir, String fileName, String type) {
        // Stays false unless the copy and every close succeed.
        boolean result = false;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(source);
            inputChannel = fileInputStream.getChannel();
            // Any existing file with the same name in the target folder is overwritten.
            File file = new File(dir, fileName + type);
            fileOutputStream = new FileOutputStream(file);
            outputChannel = fileOutputStream.getChannel();
            // Copies the whole source, from offset 0 for its full size, in one channel transfer.
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        } catch (IOException e) {
            // The false value is fixed as the return value here; the finally block then closes the
            // streams, and setting result there no longer changes what is returned.
            return result;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
                // Reached on the success path only after all four closes succeed, which makes the
                // method return true.
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 保存远端图片
     */
    private void saveRemoteImage(final String imageUrl, final String fileName, Context mContext) {
        // Fetches the decoded bitmap through Fresco's pipeline rather than the raw file bytes.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUrl))
                .setProgressiveRenderingEnabled(true)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, mContext);


        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    ToastUtils.getInstance().showToast(AppResources.StringIds.mm_save_failure);
                }
                File fPath = new File(getSaveDirectory());
                if (!fPath.exists()) {
                    fPath.mkdirs();
                }
                String type = imageUrl.substring(imageUrl.lastIndexOf("."));
                String saveFileName = fileName + type;
                File sdImgFile = new File(fPath, saveFileName);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(sdImgFile);
                    assert (bitmap != null);
                    // Only ".jpg" and ".jpeg" are written as JPEG; every other extension is
                    // written as PNG, both at quality 100.
                    if (".jpg".contentEquals(type) || ".jpeg".contentEquals(type)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    }
                    ToastUtils.getInstance().showToast(AppResources.StringIds.mm_save_success);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    ToastUtils.getInstance().showToast(AppResources.StringIds.mm_save_failure);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                ToastUtils.getInstance().showToast("保存失败");
            }
        }, CallerThreadExecutor.getInstance());
        dataSource.close();
    }

    /**
     * 获取缓存文件
     *
     * @param cacheKey 要获取缓存文件的CacheKey
     * @return 如果存在，返回该缓存文件，否则返回null
     */
    private File getCachedFile(CacheKey cacheKey) {
        File cachedImage = null;
        // Checks the main disk cache first and falls back to the small-image cache; returns null
        // for a null key or when neither holds it.
        if (cacheKey != null) {
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                FileBinaryResource resource = (FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache()
                        .getResource(cacheKey);
                // The cast assumes the disk cache resources are file-backed, so the cached file
                // can be copied directly.
                cachedImage = resource.getFile();
            } else if (Fresco.getImagePipelineFactory().getSmallImageFileCache().hasKey(cacheKey)) {
                FileBinaryResource resource = (FileBinaryResource) ImagePipelineFactory.getInstance()
                        .getSmallImageFileCache().getResource(cacheKey);
                cachedImage = resource.getFile();
            }
        }
        return cachedImage;
    }

    /**
     * 删掉网址中的协议和域名，只留下路径部分
     *
     * @param http 网址
     * @return 路径部分
     */
    private String dealHttp(String http) {
        String tem = http;
        int index = http.indexOf("://");
        if (index != -1) {
            tem = tem.substring(index + 3);
        }
        index = tem.indexOf("/");
        if (index != -1) {
            tem = tem.substring(index);
        }
        return tem;
    }

    private String getSaveDirectory() {
        // Uses a download folder on external storage when it is mounted and the app's internal
        // files folder otherwise; only the external path ends in "/", and both forms work as a
        // File parent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                Environment.getExternalStorageDirectory().toString() + "/ExampleCo/download/" :
                getFilesDir().getAbsolutePath();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.ViewIds.img_send) {
            // Without a network the selection is kept and the screen stays open; the activity is
            // registered with the network receiver and a warning toast is shown.
            if (!CommonUtils.isNetworkAvailable(mContext)) {
                MMNetReceiver.getInstance().register(MMBigImageScanActivity.this);
                ToastUtils.getInstance().showToast("啊哦，网络有些不稳定");
            } else {
                // This intent is never started; it only carries the selected URLs back to the
                // caller under the "image" extra.
                Intent intent = new Intent(this, MMImgGalleryActivity.class);
                intent.putExtra("image", imageList);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
