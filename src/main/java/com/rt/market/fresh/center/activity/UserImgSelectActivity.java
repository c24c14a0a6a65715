/*
 * Image picker that lists local JPEG and PNG files in a grid and returns the chosen paths, or a
 * newly taken photo, to the caller. parseIntent reads the display type and any preselected paths,
 * then triggers a media scan. onResume loads the images on a pool thread only while needsReload is
 * set. The first grid cell opens the camera. Other cells change selectedImages through the
 * adapter's selection callback, and the done button returns that list. SelectImageService is
 * started in loadData and stopped in onDestroy.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.center.image.SelectableImageAdapter;
import com.rt.market.fresh.center.service.SelectImageService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.bean.TitleBar;
import lib.core.callback.Callback;
import lib.core.callback.Task;
import lib.core.runtime.PooledExecutor;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 图片列表
 */
public class UserImgSelectActivity extends FMBaseAccountActivity implements View.OnClickListener, SelectableImageAdapter.OnItemClickListener, SelectableImageAdapter.OnSelectionChangedListener {
    /**
     * Request code for the runtime camera permission, kept apart from the capture request code
     * REQUEST_CAMERA.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 1;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserImgSelectActivity.class));
    }

    /** Opens the picker for a result; type is read in parseIntent. */
    public static void start(Activity activity, int requestCode, int type) {
        Intent intent = new Intent(activity, UserImgSelectActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }


    public View backView;//返回

    public TextView numText;//选中文案
    public TextView rightTitle;//操作（完成）

    public GridView gridView;

    /**
     * Matched in onActivityResult to recognise the capture result.
     */
    public static final int REQUEST_CAMERA = 1000;
    private SelectableImageAdapter imageAdapter;//图片数据适配器
    private List<Map<String, String>> imageList;//图片列表
    /**
     * When the type extra equals this value, parseIntent also reads the preselected "image" list.
     */
    public static final int TYPE_MULTI_SELECT = 2;
    //选中图片
    private ArrayList<String> selectedImages = new ArrayList<String>();
    private int type;//显示类型
    /**
     * Cleared by showImages, so later resumes do not query the gallery again.
     */
    private boolean needsReload = true;
    private String title;
    /**
     * Captured photos are written here, and onActivityResult rebuilds the same path from it.
     */
    private final String cacheDir = Environment.getExternalStorageDirectory() + "/FM/cache/image";
    private String imageFileName;
    private String unusedPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userimg_select;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        backView = findViewById(R.id.back);
        numText = (TextView) findViewById(R.id.num);
        rightTitle = (TextView) findViewById(R.id.title_right);
        gridView = (GridView) findViewById(R.id.img_grid);
        backView.setOnClickListener(this);
        rightTitle.setOnClickListener(this);
    }

    @Override
    protected void parseIntent(Bundle b, Intent intent) {
        super.parseIntent(b, intent);
        // Defaults to type 0 when the extra is absent. The preselection list is read only for
        // multi-select.
        if(!StringUtils2.isNull(intent)) {
            type = intent.getIntExtra("type", 0);
            if (type == TYPE_MULTI_SELECT) {
                selectedImages = getIntent().getStringArrayListExtra("image");
            }
        }
        // Forces the next onResume to load the grid after a new intent.
        needsReload = true;
        // Asks the media scanner to index external storage so that the gallery query can see new
        // files.
        scanMedia();

    }

    @Override
    protected void loadData() {
        super.loadData();
        // The service runs for this screen's lifetime and is stopped in onDestroy.
        SelectImageService.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsReload) {
            loadImages();
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    /**
     * 按钮点击
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {//返回
            back();
        } else if (id == R.id.title_right) {//完成
            Intent intent = new Intent();
            // Both "image" and "localImages" carry the same selection list.
            intent.setFlags(1);
            intent.putExtra("image",selectedImages);
            // the comment form reads a selection's kind (258: the whole selection) and its local paths under these names
            intent.putExtra("img_select_type", 258);
            intent.putExtra("localImages", selectedImages);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /*
     *扫描包含图片的目录
     */
    public void scanMedia() {

        try {
            // API 19 and later scan the storage root with a file-scan broadcast; older versions
            // send a media-mounted broadcast instead.
            if (Build.VERSION.SDK_INT >= 19) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

        } catch (Exception e) {
            // Any exception is printed and ignored, so a failed scan does not stop the screen from
            // opening.
            e.printStackTrace();
        }
    }


    /*
     * 显示图片列表
     */
    @SuppressWarnings("unchecked")
    private void showImages() {
        // Entry 0 is always the camera placeholder, so a size of 1 means the query returned no
        // existing images.
        if (imageList.size() == 1) {
            ToastUtil.showLongToast("一张图片也没有找到");
        }
        // The adapter gets the current selection, so preselected paths appear checked.
        imageAdapter = new SelectableImageAdapter(getApplicationContext(), imageList, R.layout.view_img_grid_item, selectedImages);
        gridView.setAdapter(imageAdapter);
        imageAdapter.setItemClickListener(this);
        imageAdapter.setSelectionListener(this);
        needsReload = false;
    }

    private void loadImages() {
        // Only warns; the query still runs afterwards.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showLongToast("没有找到外部存储设备");
        }
        // Keeps imageList non-null while the background query is running.
        imageList = new ArrayList<>();

        PooledExecutor.getInstance().executeTask(new Task() {
            @Override
            public Object execute() {
                List<Map<String, String>> list = new ArrayList<>();
                //添加拍照的图标
                Map map = new HashMap<String, String>();
                // The "camera" placeholder always sits at position 0, which onItemClick treats as
                // the capture button.
                map.put("path", "camera");
                map.put("rotation", "0");
                list.add(map);

                //开始加载本地图片
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();

                // Matches JPEG or PNG MIME types, newest modified first.
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or " +
                                MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                if (!StringUtils2.isNull(mCursor)) {
                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        int orientation = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                        // Rows whose file no longer exists on disk are skipped.
                        if ((new File(path)).exists()) {
                            //确认存在
                            Map data = new HashMap<String, String>();
                            data.put("path", path);
                            // Rotation is stored as a string because each entry is a string map.
                            data.put("rotation", orientation + "");
                            list.add(data);
                        }
                    }

                    mCursor.close();
                }
                return list;
            }
        }, new Callback() {
            @Override
            public void callback(Object o) {
                // Replaces the placeholder list with the loaded one before building the adapter.
                imageList = (List<Map<String, String>>) o;
                showImages();
            }
        });

    }


    @Override
    public void onItemClick(int position, Map<String, String> map) {
        //拍照
        if(position == 0){
            File file = new File(cacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            Date date=new Date();
            // The file name is a timestamp, for example yyyy-MM-dd-HH-mm-ss followed by ".jpg",
            // and onActivityResult reuses it.
            imageFileName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(date) +".jpg";
            String imagePath = file.getPath()+"/" +imageFileName;
            Uri imageUri = Uri.fromFile(new File(imagePath));
            // When the camera permission is missing, this tap only requests it and does not open
            // the camera.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(UserImgSelectActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 先判断有没有权限 ，没有就在这里进行权限的申请
                ActivityCompat.requestPermissions(UserImgSelectActivity.this,
                        new String[]{android.Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
            }
            else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, UserImgSelectActivity.REQUEST_CAMERA);
            }
        }
    }

    @Override
    public void onSelectionChanged(ArrayList<String> selected) {
        // Shows the selected count and adopts the adapter's list as the result to return.
        numText.setText(selected.size() + "");
        selectedImages = selected;
    }

    /**
     * 回调处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture counts, and only when a file name was set by the camera tap.
        if(REQUEST_CAMERA == requestCode && Activity.RESULT_OK == resultCode){
            if (!StringUtils2.isEmpty(imageFileName)) {
                Intent intent = new Intent();
                intent.setFlags(2);
                // Returns the photo's full path, built from cacheDir and the saved name, and
                // closes the picker.
                intent.putExtra("path", cacheDir + "/" + imageFileName);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service started in loadData.
        SelectImageService.stop(this);
    }

}
