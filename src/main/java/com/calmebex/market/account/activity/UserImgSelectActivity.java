/*
 * Lets the user pick gallery images or take a camera photo, in one of five modes read from the
 * launching intent's "type" extra: avatar, single pick, or three multi-select modes. On resume a
 * worker thread queries MediaStore for JPEG and PNG files and passes the list to the main-thread
 * handler, which fills the grid. A fixed "camera" entry is always placed first in that list. Taps
 * and selection changes come back from ImagePickAdapter, and results leave through setResult,
 * UserImgEditActivity or onActivityResult after a camera capture. SelectImageService is started in
 * initListeners and stopped in onDestroy.
 */
package com.calmebex.market.account.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.ImagePickAdapter;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.service.SelectImageService;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to its own title-bar clicks and to the adapter's two callbacks, so the adapter needs
 * both listeners set before it can report taps or selection changes.
 */
public class UserImgSelectActivity extends FNBaseActivity implements View.OnClickListener,
                                                                     ImagePickAdapter.OnItemClickListener,
                                                                     ImagePickAdapter.OnSelectChangeListener {

    /**
     * Request code shared by both camera launches in onItemClick and checked in onActivityResult.
     */
    public static final int      REQUEST_IMAGE_CAPTURE      = 1000;

    public static final int      TYPE_AVATAR                = 0;                                              // 头像选择
    public static final int      TYPE_PICK_SINGLE           = 1;                                              // 单张图片选择
    public static final int      TYPE_MULTI_SELECT          = 2;                                              // 多选
    /**
     * The three multi-select values are always tested together in this class and share one
     * title-bar layout and one camera path.
     */
    public static final int      TYPE_MULTI_SELECT_ADD      = 3;
    public static final int      TYPE_MULTI_SELECT_EDIT     = 4;


    /**
     * onResume reloads images only while this is true, and setupGridAdapter clears it, so coming
     * back from the camera or the editor does not rescan the store.
     */
    private boolean              isNeedRefresh              = true;

    /**
     * Each entry maps "path" and "rotation" to strings, and index 0 is the "camera" placeholder
     * rather than a file.
     */
    private List<Map<String, String>> imageList;
    private final String         photoDir                   = FNConstants.AppPaths.tempCachePath;

    private ImagePickAdapter     imageGridAdapter;

    private GridView             folderGridView;
    private int                  type                       = 0;
    private String               title;
    private TextView             selectedNum;
    /**
     * Holds the current multi-select choices; onSelectionChanged replaces it, and the done button
     * returns it under "image".
     */
    private ArrayList<String>    iamgeSelectedList          = new ArrayList<String>();

    /**
     * Fixed file used in avatar and single-pick modes; onActivityResult returns or edits this path
     * after the camera succeeds.
     */
    private String               capturedPhotoPath;
    /**
     * Timestamp file name for a multi-select capture, read back in onActivityResult to build the
     * returned path.
     */
    private String               photoFileName;
    /**
     * Created with the field initialisers on the thread that builds the activity, so handleMessage
     * runs there; it ignores msg.what, so any message hides the progress dialog and rebuilds the
     * grid.
     */
    private Handler              mHandler                   = new Handler() {
                                                                @Override
                                                                public void handleMessage(Message msg) {
                                                                    ProgressDialogUtils.fadeOut();
                                                                    setupGridAdapter();
                                                                }
                                                            };

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_userimg_select;
    }

    @Override
    protected void initData() {
        // A missing extra gives 0, which is TYPE_AVATAR.
        type = getIntent().getIntExtra("type", 0);
        if (type == TYPE_MULTI_SELECT || type == TYPE_MULTI_SELECT_ADD || type == TYPE_MULTI_SELECT_EDIT) {
            // Only the multi-select modes take a preselected list, which replaces the empty
            // default.
            iamgeSelectedList = getIntent().getStringArrayListExtra("image");
        }
        title = getIntent().getStringExtra("title");
        scanMediaStorage();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.back)).setOnClickListener(this);

        TextView titleTV = (TextView) findViewById(R.id.title);
        selectedNum = (TextView) findViewById(R.id.num);
        TextView complete = (TextView) findViewById(R.id.title_right);
        // Avatar and single pick hide the done button and the counter, because one tap ends those
        // modes; the multi modes show both, with the counter starting at "0".
        switch (type) {
            case TYPE_AVATAR:
                titleTV.setText("上传头像");
                complete.setVisibility(View.GONE);
                selectedNum.setVisibility(View.GONE);
                break;
            case TYPE_PICK_SINGLE:
                titleTV.setText("图片选择");
                complete.setVisibility(View.GONE);
                selectedNum.setVisibility(View.GONE);
                break;
            case TYPE_MULTI_SELECT:
            case TYPE_MULTI_SELECT_ADD:
            case TYPE_MULTI_SELECT_EDIT:
                titleTV.setText("所有照片");
                complete.setVisibility(View.VISIBLE);
                complete.setText("完成");
                complete.setTextSize(16);
                complete.setTextColor(getResources().getColor(R.color.rtfn_color_medium_grey));
                complete.setOnClickListener(this);
                selectedNum.setVisibility(View.VISIBLE);
                selectedNum.setText("0");
                selectedNum.setTextSize(14);
                selectedNum.setIncludeFontPadding(false);
                selectedNum.setPadding(0, 1, 0, 0);
                selectedNum.setBackgroundResource(R.drawable.rtfn_bg_circle_green);
                break;
            default:
                break;
        }

        // A non-empty "title" extra overrides the title chosen by the mode above.
        if (!Utils.isEmpty(title)) {
            titleTV.setText(title);
        }
        folderGridView = (GridView) findViewById(R.id.img_grid); // 图片显示区域
    }

    @Override
    protected void initListeners() {
        // Forces the first onResume after creation to load the images.
        isNeedRefresh = true;
        SelectImageService.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_right:
                if (type == TYPE_MULTI_SELECT || type == TYPE_MULTI_SELECT_ADD || type == TYPE_MULTI_SELECT_EDIT) {
                    Intent intent = new Intent();
                    // Flag 1 marks a return of the selected list under "image"; a camera capture
                    // in these modes returns flag 2 with a "path" instead.
                    intent.setFlags(1);
                    intent.putExtra("image", iamgeSelectedList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only while the flag is set, which avoids a new query on every resume.
        if (this.isNeedRefresh) {
            loadImages();
        }
    }

    public void scanMediaStorage() {
        try {
            // Requests a rescan of the external storage root, using ACTION_MEDIA_SCANNER_SCAN_FILE
            // from API 19 and ACTION_MEDIA_MOUNTED before it; any exception is printed and
            // ignored.
            if (Build.VERSION.SDK_INT >= 19) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupGridAdapter() {
        // A size of 1 means only the camera placeholder is present: for example, a query that
        // returns no existing files leaves one entry, and the toast fires while the grid still
        // shows the camera tile.
        if (imageList.size() == 1) {
            ToastUtils.showLongToast("一张图片也没有找到");
        }
        // Passes the mode and current selection so the adapter can draw single or multi-select
        // cells and pre-check chosen images.
        imageGridAdapter = new ImagePickAdapter(getApplicationContext(), imageList, R.layout.rtfn_user_img_grid_item, type, iamgeSelectedList);
        folderGridView.setAdapter(imageGridAdapter);
        imageGridAdapter.setOnItemClickListener(this);
        imageGridAdapter.setSelectListener(this);
        this.isNeedRefresh = false;
    }

    /**
     * 遍历所有图片
     */
    private void loadImages() {
        String state = Environment.getExternalStorageState();
        // An unmounted state only shows a toast, and the query below still runs.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLongToast("没有找到外部存储设备");
        }

        // Stays on screen until the handler's message calls fadeOut.
        ProgressDialogUtils.showLoading(this);

        // An empty list is set on the calling thread before the loader starts; the worker thread
        // fills its own list and hands it over on the main thread.
        this.imageList = new ArrayList<Map<String, String>>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                HashMap<String, String> hashMap = new HashMap<String, String>();
                // The placeholder always comes first, so the camera tile leads the grid even when
                // no images are found.
                hashMap.put("path", "camera");
                hashMap.put("rotation", "0");
                list.add(hashMap);

                Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver resolver = getContentResolver();
                // Selects only JPEG and PNG rows and sorts them newest first by modification time.
                Cursor cursor = resolver.query(images, null, "mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png"}, "date_modified desc");

                if (!Utils.isEmpty(cursor)) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        // The stored orientation is kept as a string beside the path and later
                        // passed on as the "rotation" extra.
                        int rotation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));

                        File imgFile = new File(path);
                        // Rows whose file no longer exists on disk are skipped, so a stale
                        // MediaStore entry never reaches the grid.
                        if (imgFile.exists()) {
                            HashMap<String, String> imageData = new HashMap<String, String>();
                            imageData.put("path", path);
                            imageData.put("rotation", "" + rotation);
                            list.add(imageData);
                        }
                    }
                    cursor.close();
                }
                // The list is assigned through post, never from this thread; because the Runnable
                // is queued before the message below on the same handler, imageList is replaced
                // before handleMessage builds the adapter.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageList = list;
                    }
                });
                // The value 0x110 plays no part, since handleMessage does not read msg.what.
                mHandler.sendEmptyMessage(0x110);
            }
        }).start();
    }

    @Override
    public void onItemClick(int type, Map<String, String> map) {
        // The adapter reports type 0 for the camera tile; any other value is an image tap carrying
        // that image's map.
        if (type == 0) {
            if (this.type == TYPE_MULTI_SELECT || this.type == TYPE_MULTI_SELECT_ADD || this.type == TYPE_MULTI_SELECT_EDIT) {
                File photoDirFile = new File(photoDir);
                if (!photoDirFile.exists()) {
                    photoDirFile.mkdirs();
                }
                Date date = new Date();
                DateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                // The name follows the yyyy-MM-dd-HH-mm-ss pattern plus ".jpg", so captures made
                // in different seconds get different files in photoDir.
                photoFileName = dataFormat.format(date) + ".jpg";
                File photoFile = new File(photoDirFile.getPath() + "/" + photoFileName);
                Uri photoUri = Uri.fromFile(photoFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);

            } else {
                // Avatar and single pick reuse one file, photo.jpg under the app's thumbs folder
                // on external storage, deleting any old copy first so the camera writes a fresh
                // one.
                File package_file = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
                        + FNApplication.getContext().getPackageName() + "/thumbs/");
                if (!package_file.exists()) {
                    package_file.mkdirs();
                }
                capturedPhotoPath = package_file + "/" + "photo.jpg";
                File file = new File(capturedPhotoPath);
                if (file.exists()) {
                    file.delete();
                }
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            }
        } else {
            // In avatar mode an image tap opens the editor with the path and stored rotation, and
            // in single-pick mode it returns the path and closes; multi-select taps are handled
            // through the selection callback instead.
            switch (this.type) {
                case TYPE_AVATAR:
                    if (map != null) {
                        Intent intent = new Intent(UserImgSelectActivity.this, UserImgEditActivity.class);
                        intent.putExtra("path", map.get("path"));
                        intent.putExtra("rotation", map.get("rotation"));
                        startActivity(intent);
                    }
                    break;
                case TYPE_PICK_SINGLE:
                    Intent intent = new Intent();
                    intent.putExtra("path", map.get("path"));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onSelectionChanged(ArrayList<String> list) {
        // Updates the counter and keeps the adapter's latest list, which the done button returns;
        // in other modes the callback is ignored.
        if (this.type == TYPE_MULTI_SELECT || this.type == TYPE_MULTI_SELECT_ADD || this.type == TYPE_MULTI_SELECT_EDIT) {
            selectedNum.setText(list.size() + "");
            iamgeSelectedList = list;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results do nothing, so the picker stays open.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            switch (this.type) {
                case TYPE_AVATAR:
                    if (!StringUtils2.getInstance().isEmpty(capturedPhotoPath)) {
                        Intent intent = new Intent(UserImgSelectActivity.this, UserImgEditActivity.class);
                        intent.putExtra("path", capturedPhotoPath);
                        // Unlike gallery images, the captured file has no MediaStore orientation,
                        // so the rotation is read from its EXIF data.
                        intent.putExtra("rotation", String.valueOf(readImageRotation(capturedPhotoPath)));
                        startActivity(intent);
                    }
                    break;
                case TYPE_PICK_SINGLE:
                    if (!StringUtils2.getInstance().isEmpty(capturedPhotoPath)) {
                        Intent intent = new Intent();
                        intent.putExtra("path", capturedPhotoPath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case TYPE_MULTI_SELECT:
                case TYPE_MULTI_SELECT_ADD:
                case TYPE_MULTI_SELECT_EDIT:
                    if (!StringUtils2.getInstance().isEmpty(photoFileName)) {
                        Intent intent = new Intent();
                        // Flag 2 tells the caller a newly captured photo is returned under "path",
                        // not the "image" list.
                        intent.setFlags(2);
                        intent.putExtra("path", photoDir + photoFileName);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Converts the EXIF orientation to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180 and
     * ROTATE_270 gives 270. Any other tag value, a missing tag or an IOException gives 0.
     */
    private int readImageRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the start call in initListeners.
        SelectImageService.stop();
    }

}
