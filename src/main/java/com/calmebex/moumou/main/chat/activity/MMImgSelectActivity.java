/*
 * Full-screen grid picker for every JPEG, PNG and GIF image on external storage, started by
 * MMImgGalleryActivity with REQUEST_SELECT. onResume runs loadImages, which shows a loading
 * dialog, queries MediaStore on a new thread and then messages mHandler. The handler hides the
 * dialog and builds an ImageSelectAdapter on the main thread. The adapter reports selection
 * changes to onSelectionChanged and taps to onItemClick, which opens MMBigImageScanActivity. Both
 * the OK button and a confirmed preview end this screen with an "image" list for the caller.
 */
package com.calmebex.moumou.main.chat.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.moumou.R;
import com.calmebex.moumou.base.MMBaseActivity;
import com.calmebex.moumou.base.dispatch.DefaultMessageListener;
import com.calmebex.moumou.main.chat.adapter.ImageSelectAdapter;
import com.calmebex.moumou.service.MMNetReceiver;
import com.calmebex.moumou.utils.CommonUtils;
import com.calmebex.moumou.utils.ToastUtils;
import com.calmebex.moumou.views.MMNavigation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地图片选择
 */
public class MMImgSelectActivity extends MMBaseActivity implements View.OnClickListener, ImageSelectAdapter.ItemClickListener, ImageSelectAdapter.SelectionListener
{
	public static String TAG = MMImgSelectActivity.class.getName();
	private boolean needLoad = true;
	/**
	 * Used both for the result this activity returns and for its own requests to
	 * MMBigImageScanActivity.
	 */
	public static final int REQUEST_SELECT = 1001;//相册
	private TextView okButton;
	private TextView scanButton;
	private TextView selectCountText;
	private GridView imageGrid;
	private ImageSelectAdapter imageAdapter;
	private List<Map<String, String>> imageList;
	/**
	 * A flat path list built in the same order as imageList, so an adapter position also indexes
	 * this list when it is passed to the preview.
	 */
	private ArrayList<String> allImages = new ArrayList<>();
	private ArrayList<String> selectedImages = new ArrayList<>();
	/**
	 * The handler is created together with the activity, so handleMessage runs on the main thread;
	 * it ignores the message code and always hides the dialog before building the adapter.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			ProgressDialogUtils.fadeOut();
			initAdapter();
		}
	};

	public static void launch(Context context)
	{
		context.startActivity(new Intent(context, MMImgSelectActivity.class));
	}

	@Override
	protected void setupNavigation(MMNavigation navigation)
	{
		navigation.setLayout(R.layout.mm_navigation_img_select);
		TextView tv_left = (TextView) navigation.findViewById(R.id.mm_tv_left);
		// Both navigation buttons call back(); the left one has its text cleared.
		tv_left.setText("");
		tv_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				back();
			}
		});
		TextView titleText = (TextView) navigation.findViewById(R.id.mm_tv_title);
		titleText.setText(R.string.mm_img_select);
		TextView tv_right = (TextView) navigation.findViewById(R.id.mm_tv_right);
		tv_right.setText(R.string.mm_cancel);
		tv_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				back();
			}
		});
		this.showNavigation();
	}

	@Override
	protected DefaultMessageListener createEventListener()
	{
		return null;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.mm_activity_img_select;
	}

	@Override
	protected void initData()
	{
		scanMedia();
	}

	@Override
	protected void setupViews()
	{
		imageGrid = (GridView) findViewById(R.id.img_grid);
		scanButton = (TextView) findViewById(R.id.img_scan);
		scanButton.setOnClickListener(this);
		// Preview and OK start out unclickable; onSelectionChanged enables them only while at
		// least one image is selected.
		scanButton.setClickable(false);
		selectCountText = (TextView) findViewById(R.id.img_num);
		okButton = (TextView) findViewById(R.id.img_select_ok);
		okButton.setOnClickListener(this);
		okButton.setClickable(false);
	}

	@Override
	protected void initPresenter()
	{
		needLoad = true;
	}

	@Override
	public void onClick(View v)
	{
		if (R.id.img_select_ok == v.getId())
		{
			// Offline handling matches the gallery: the tap schedules a network job and leaves the
			// screen and its selection as they are.
			if (!CommonUtils.isNetworkAvailable(mContext))
			{
				MMNetReceiver.getInstance().scheduleNetJob(this);
				ToastUtils.getInstance().showToast("啊哦，网络有些不稳定");
				return;
			}
			Intent intent = new Intent(this, MMImgGalleryActivity.class);
			// Returns the current selection under "image", which MMImgGalleryActivity forwards to
			// the chat screen with flag 1.
			intent.putExtra("image", selectedImages);
			setResult(RESULT_OK, intent);
			finish();
		}
		if (R.id.img_scan == v.getId())
		{
			// Previews only the selected images, starting at the first one.
			Intent intent = new Intent(this, MMBigImageScanActivity.class);
			intent.putExtra("index", 0);
			intent.setFlags(2);
			intent.putStringArrayListExtra("images", selectedImages);
			startActivityForResult(intent, REQUEST_SELECT);
		}
	}

	@Override
	public void onSelectionChanged(ArrayList<String> selection)
	{
		int count = selection.size();
		// For example, selecting 2 images shows "2", turns preview black and OK green, and makes
		// both clickable; clearing back to 0 hides the count and greys out and disables both.
		if (count > 0)
		{
			selectCountText.setVisibility(View.VISIBLE);
			selectCountText.setText("" + count);
			scanButton.setTextColor(getResources().getColor(R.color.mm_color_black));
			scanButton.setClickable(true);
			okButton.setTextColor(getResources().getColor(R.color.mm_color_1e977f));
			okButton.setClickable(true);
		}
		else
		{
			selectCountText.setVisibility(View.GONE);
			selectCountText.setText("");
			scanButton.setTextColor(getResources().getColor(R.color.mm_color_light_grey));
			scanButton.setClickable(false);
			okButton.setTextColor(getResources().getColor(R.color.mm_color_light_grey));
			okButton.setClickable(false);
		}
		selectedImages = selection;
	}

	@Override
	public void onItemClick(int itemPosition)
	{
		// Previews the whole list from the tapped position; itemPosition indexes allImages, and
		// the current selection travels along as "selectList".
		Intent intent = new Intent(this, MMBigImageScanActivity.class);
		intent.putExtra("index", itemPosition);
		intent.setFlags(2);
		intent.putStringArrayListExtra("selectList", selectedImages);
		intent.putStringArrayListExtra("images", allImages);
		startActivityForResult(intent, REQUEST_SELECT);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (needLoad)
		{
			loadImages();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void initAdapter()
	{
		if (imageList.size() == 0)
			ToastUtils.showLongToast("一张图片也没有找到");
		// Divides the grid width evenly after subtracting 3dp gaps between columns; for example,
		// with a width of 1080 px, 3dp at 9 px and 4 columns, (1080 − 9 × 3) / 4 gives 263 px
		// after integer division.
		int columnWidth = (imageGrid.getWidth() - CommonUtils.dip2px(this, 3.0f) * (imageGrid.getNumColumns() - 1)) / imageGrid.getNumColumns();
		imageAdapter = new ImageSelectAdapter(this, imageList, columnWidth);
		imageGrid.setAdapter(imageAdapter);
		imageAdapter.setSelectionListener(this);
		imageAdapter.setItemClickListener(this);
		needLoad = false;
	}

	public void scanMedia()
	{
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
						+ Environment.getExternalStorageDirectory())));
			else
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
						+ Environment.getExternalStorageDirectory())));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void loadImages()
	{
		// As in the gallery, this only shows a warning, and the query still runs.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			ToastUtils.getInstance().showToast("没有找到外部存储设备");
		}
		// Only the handler hides this dialog; the handler is sent a message after every query.
		ProgressDialogUtils.showLoading(this);
		// Cleared before the query starts, so a resume during loading doesn't start a second
		// query.
		needLoad = false;
		imageList = new ArrayList<>();
		allImages = new ArrayList<>();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver contentResolver = getContentResolver();
				Cursor cursor = contentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[]{"image/jpeg", "image/png", "image/gif"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
				if (!CommonUtils.isEmpty(cursor))
				{
					// There is no row limit here: every matching image whose file still exists is
					// added, to both lists at once.
					while (cursor.moveToNext())
					{
						String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						int degree = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
						File file = new File(path);
						if (file.exists())
						{
							Map<String, String> map = new HashMap<>();
							map.put("path", path);
							map.put("rotation", "" + degree);
							allImages.add(path);
							imageList.add(map);
						}
					}
				}
				if (cursor != null)
					cursor.close();
				mHandler.sendEmptyMessage(0x110);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A confirmed preview carries its own "image" list, which is passed straight back in place
		// of the grid selection.
		if (requestCode == REQUEST_SELECT && resultCode == RESULT_OK)
		{
			Intent intent = new Intent(this, MMImgGalleryActivity.class);
			intent.putExtra("image", data.getStringArrayListExtra("image"));
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
