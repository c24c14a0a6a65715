/*
 * Lets the user pick an existing JPEG or PNG from the media store, or take a new photo, and hands
 * the chosen path and rotation to UserImgEditActivity. onCreate sends a media-scan broadcast for
 * external storage, and onResume reloads the image list while needReload is set. The list is
 * queried on a worker thread and posted to mHandler, which replaces imageList and rebuilds the
 * grid adapter on the thread that created the handler. A grid tap either starts the camera with a
 * fixed output file, read back in onActivityResult, or opens the editor directly.
 */
package com.calmebex.market.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.app.storage.StoragePaths;
import com.calmebex.market.R;
import com.calmebex.market.adapter.UserImgGridAdapter;
import com.calmebex.market.unused.account.AccountHelper;
import com.calmebex.market.unused.view.ToastHelper;
import com.calmebex.market.utils.ViewSetupUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserImgSelectActivity extends BaseActivity implements
		View.OnClickListener, UserImgGridAdapter.OnItemClickListener {
	
	/**
	 * Request code that onActivityResult matches to recognise the camera's result.
	 */
	public static final int REQUEST_CAPTURE = 1000;
	
	
	List<Map<String, String>> imageList;
	
	private GridView gridView;
	private UserImgGridAdapter imageAdapter;
	
	private TextView backButton;
	private TextView actionButton;
	private TextView titleView;
	
	/**
	 * Set when the grid must be rebuilt on the next onResume; showImageGrid clears it, so
	 * returning from the editor or the camera keeps the existing grid.
	 */
	private boolean needReload = true;
	
	/**
	 * Single fixed file the camera writes to; each capture overwrites it, and the media query
	 * skips this path so it never appears as a picked image.
	 */
	private final String photoPath = StoragePaths.getInstance().getDirPath() + "photo.jpg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userimg_select);
		ViewSetupUtils.setup((ViewGroup) findViewById(R.id.root), this);
		
		scanExternalStorage();
		
		initView();
		needReload = true;
	}

	private void initView() {
		backButton = (TextView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("上传头像");
		actionButton = (TextView) findViewById(R.id.action);
		actionButton.setVisibility(View.GONE);
		gridView = (GridView) findViewById(R.id.img_grid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (needReload) {
			loadImages();
		}
	}
	
	public void scanExternalStorage() {
		try {
			// API 19 and above get a scan-file broadcast for the storage root, older versions a
			// media-mounted broadcast; any exception is only printed, so loading still uses
			// whatever the media store already holds.
			if (Build.VERSION.SDK_INT >= 19) {
				// 4.4及以上版本，发送扫描文件广播
				Intent it =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  
		                   Uri.parse("file://"  
		                           + Environment.getExternalStorageDirectory()));  
				sendBroadcast(it);  
			} else {  
	               // 4.4以下版本，使用发送广播来扫描文件  
	               sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,  
	                       Uri.parse("file://"  
	                               + Environment.getExternalStorageDirectory())));  
			}  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void showImageGrid() {
		// An empty list only produces a toast; the adapter is still built, so the grid is replaced
		// either way.
		if (imageList.size() == 0) { //只有默认拍照图片
			ToastHelper.show("一张图片也没有找到");
		}
		imageAdapter = new UserImgGridAdapter(getApplicationContext(), imageList, R.layout.user_img_grid_item);
		gridView.setAdapter(imageAdapter);
		imageAdapter.setOnItemClickListener(this);
		
		needReload = false;
	}
	
	private void loadImages() {
		final String state = Environment.getExternalStorageState();
		// An unmounted or missing card only warns; the query below still runs.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			ToastHelper.show("没有找到外部存储设备");
		}

		AccountHelper.checkLogin(this);

		// Empty placeholder until mHandler swaps in the worker's result.
		imageList = new ArrayList<Map<String, String>>();
		new Thread(new Runnable() {
			public void run() {
				final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getContentResolver();
				Cursor mCursor = mContentResolver
						.query(mImageUri,
								new String[] {
										MediaStore.Images.Media.DATA,
										MediaStore.Images.Media.ORIENTATION },
								MediaStore.Images.Media.MIME_TYPE + "=? or "
										+ MediaStore.Images.Media.MIME_TYPE
										+ "=?", new String[] { "image/jpeg",
										"image/png" }, null);

				// A null cursor skips the loop and posts an empty list, which leads to the
				// no-images toast.
				while (mCursor != null && mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					
					// 拍照的图片是固定命名的
					if (path.equals(photoPath)) continue;
					
					Map<String, String> item = new HashMap<String, String>();
					item.put("path", path);
					// The ORIENTATION column is passed on as its decimal string, e.g. 90 becomes
					// "90", for the editor's rotation extra.
					Integer rotation = mCursor.getInt(mCursor
							.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
					item.put("rotation", rotation.toString());
					list.add(item);
				}
				if (mCursor != null) {
					mCursor.close();
				}

				// 回到UI线程，显示图片列表
				Message msg = new Message();
				msg.what = 100;
				msg.obj = list;
				// mHandler does not check what, so any message it receives replaces imageList.
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed, so it binds to that thread's looper and
	 * handleMessage runs there rather than on the worker thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			imageList = (List<Map<String, String>>) msg.obj;
			showImageGrid();
		}
	};

	@Override
	public void onItemClick(int position, Map<String, String> item) {
		// Position 0 is treated as the capture cell regardless of item.
		if (position == 0) { // 当前是点击照相的
			File photoFile = new File(photoPath);
			// Removing the previous capture first means the file exists afterwards only if the
			// camera wrote a new one.
			if (photoFile.exists()) photoFile.delete();
			
			Uri imgpath = Uri.fromFile(photoFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,imgpath);
            startActivityForResult(intent, REQUEST_CAPTURE);
		} 
		else if (item != null) {
			
			Intent intent = new Intent(this, UserImgEditActivity.class);
			intent.putExtra("path", item.get("path"));
			intent.putExtra("rotation", item.get("rotation"));
			startActivity(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed captures fall through with no action.
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
			if (photoPath != null && photoPath.length() > 0) {
				Intent intent = new Intent(this, UserImgEditActivity.class);
				intent.putExtra("path", photoPath);
				// Rotation is read from the file's EXIF data because the new photo did not come
				// through the media store query.
				intent.putExtra("rotation", String.valueOf(getExifRotation(photoPath)));
				startActivity(intent);
			}
		}
	}

	private int getExifRotation(String filepath) {
		ExifInterface ei;
		try {
			ei = new ExifInterface(filepath);
			int orientFlag = ei.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);
			// Only EXIF orientations 3, 6 and 8 map to a rotation; for example flag 6 yields 90
			// degrees. A missing tag defaults to 1, and that, any other flag or an IOException all
			// give 0.
			switch (orientFlag) {
			case 3:
				return 180;
			case 6:
				return 90;
			case 8:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
}
