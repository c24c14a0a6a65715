/*
 * Shows the newest device images in a horizontal strip on a bottom panel and hands the user's
 * choice back to the chat screen through setResult. onResume calls loadImages, which queries
 * MediaStore on a worker thread and then posts initAdapter to the main thread. GalleryAdapter
 * reports each selection change through onSelectionChanged, which stores it in selectedImages. The
 * shooting button opens the camera when nothing is selected and returns selectedImages otherwise.
 * The full album picker, MMImgSelectActivity, returns its own list through onActivityResult.
 * needLoad makes onResume repeat the query until an adapter has been installed once.
 */
package com.calmebex.moumou.main.chat.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ThreadManager;
import com.calmebex.moumou.R;
import com.calmebex.moumou.base.MMBaseActivity;
import com.calmebex.moumou.base.MMConstants;
import com.calmebex.moumou.base.dispatch.DefaultMessageListener;
import com.calmebex.moumou.main.chat.adapter.GalleryAdapter;
import com.calmebex.moumou.main.chat.service.MMSelectImageService;
import com.calmebex.moumou.service.MMNetReceiver;
import com.calmebex.moumou.utils.CommonUtils;
import com.calmebex.moumou.utils.ToastUtils;
import com.calmebex.moumou.views.MMNavigation;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天组图选择页面
 */
public class MMImgGalleryActivity extends MMBaseActivity implements View.OnClickListener, GalleryAdapter.SelectionListener
{
	public static String TAG = MMBaseActivity.class.getName();
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult;
	 * REQUEST_SELECT has the same value as MMImgSelectActivity.REQUEST_SELECT, whose result it
	 * receives.
	 */
	public static final int REQUEST_CAPTURE = 1000;//相机
	public static final int REQUEST_SELECT = 1001;//相册
	public static final int SPAN_COUNT = 6;

	private final String photoDirName = MMConstants.PathConfig.tempDir;
	/**
	 * filePath and fileName are set when the camera is launched and read in onActivityResult, so
	 * they carry the capture target across the camera round trip.
	 */
	private String filePath;
	private String fileName;
	/**
	 * One map per image with the keys "path" and "rotation"; it is filled on the worker thread in
	 * loadImages and handed to GalleryAdapter by initAdapter only after the fill is complete.
	 */
	private List<Map<String, String>> imageList;
	//bitmap的缓存
	private BitmapUtils progressDialog;
	private GalleryAdapter imageAdapter;
	private RecyclerView recyclerView;
	/**
	 * Stays true until initAdapter runs, so each onResume repeats the query until a non-empty
	 * cursor has produced an adapter.
	 */
	private boolean needLoad = true;
	private FrameLayout galleryLayout;
	private TextView shootingText;
	/**
	 * Replaced by whatever list GalleryAdapter reports, not copied; its size decides whether the
	 * shooting button captures or sends.
	 */
	private ArrayList<String> selectedImages = new ArrayList<>();

	public static void launch(Context context)
	{
		context.startActivity(new Intent(context, MMImgGalleryActivity.class));
	}

	@Override
	protected void setupNavigation(MMNavigation navigation)
	{
		this.hideNavigation();
	}

	@Override
	protected DefaultMessageListener createEventListener()
	{
		return null;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.mm_activity_img_gallery;
	}

	@Override
	protected void initData()
	{
		scanMedia();
	}

	@Override
	protected void setupViews()
	{
		// The BitmapUtils cache is created here, shared with GalleryAdapter, and closed in
		// onDestroy.
		progressDialog = CommonUtils.createCache(this, TAG);
		galleryLayout = (FrameLayout) findViewById(R.id.fl_gallery);
		recyclerView = (RecyclerView) findViewById(R.id.rv_imgs);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		// The horizontal orientation turns the gallery into a single scrolling row.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setHasFixedSize(true);
		shootingText = (TextView) findViewById(R.id.gallery_shooting);
		shootingText.setOnClickListener(this);
		findViewById(R.id.select_gallery).setOnClickListener(this);
		findViewById(R.id.gallery_cancel).setOnClickListener(this);
		findViewById(R.id.view_touch).setOnClickListener(this);
	}

	@Override
	protected void initPresenter()
	{
		needLoad = true;
		// The service starts here and is stopped in onDestroy, so its lifetime follows this
		// screen.
		MMSelectImageService.startSelectImageService(getApplicationContext());
	}

	@Override
	public void onClick(View v)
	{
		if (R.id.view_touch == v.getId())
		{
			// overridePendingTransition is called right after finish so the panel leaves with the
			// slide-down animation; the cancel button and back press use the same pair.
			finish();
			overridePendingTransition(R.anim.rtfn_slide_in_from_bottom, R.anim.rtfn_slide_out_to_bottom);
		}
		// The same button captures a new photo while nothing is selected and sends the selection
		// otherwise; onSelectionChanged changes its label to match.
		if (R.id.gallery_shooting == v.getId())
		{
			if (selectedImages.size() == 0)
			{
				if (CommonUtils.hasCameraPermission(this))
				{
					getWindow().setWindowAnimations(R.style.NoAnim);
					// Photos go to tempDir under the external storage root; mkdirs also creates
					// any missing parent folders.
					File mPath = new File(Environment.getExternalStorageDirectory() + "/" + photoDirName);
					if (!mPath.exists())
						mPath.mkdirs();
					Date now = new Date();
					// The file name is the current time down to the second, with hyphens between
					// the fields, and ".jpg" is appended below.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
					String fileName = format.format(now);
					this.fileName = fileName + ".jpg";
					filePath = mPath.getAbsolutePath() + "/" + this.fileName;
					// A file Uri for the target path; onActivityResult later returns filePath
					// itself rather than anything from the camera's result intent.
					Uri uri = Uri.fromFile(new File(filePath));
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//指定存储路径，这样就可以保存原图了
					startActivityForResult(intent, REQUEST_CAPTURE);
				}
				else
				{
					ToastUtils.getInstance().showToast(R.string.mm_need_open_camera);
				}
			}
			else
			{
				// Sending needs a network connection; when offline, the job is handed to
				// MMNetReceiver and the screen stays open with the selection kept.
				if (!CommonUtils.isNetworkAvailable(mContext))
				{
					MMNetReceiver.getInstance().scheduleNetJob(this);
					ToastUtils.getInstance().showToast("啊哦，网络有些不稳定");
					return;
				}
				//去聊天
				Intent intent = new Intent(this, MMChatActivity.class);
				// Flag 1 goes with an "image" extra that holds a list of paths; the camera result
				// uses flag 2 with a single "path" extra.
				intent.setFlags(1);
				intent.putExtra("image", selectedImages);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.rtfn_slide_in_from_bottom, R.anim.rtfn_slide_out_to_bottom);
			}

		}
		if (R.id.select_gallery == v.getId())
		{
			if (CommonUtils.hasStoragePermission(this))
			{
				getWindow().setWindowAnimations(R.style.NoAnim);
				Intent intent = new Intent(this, MMImgSelectActivity.class);
				startActivityForResult(intent, REQUEST_SELECT);
			}
			else
			{
				ToastUtils.getInstance().showToast(R.string.mm_need_open_storage);
			}
		}
		if (R.id.gallery_cancel == v.getId())
		{
			finish();
			overridePendingTransition(R.anim.rtfn_slide_in_from_bottom, R.anim.rtfn_slide_out_to_bottom);
		}
	}

	@Override
	public void onSelectionChanged(ArrayList<String> list)
	{
		// With 3 images selected, mm_img_sending_num is formatted with 3; when the count drops
		// back to 0, the label returns to mm_shooting.
		int count = list.size();
		if (count == 0)
		{
			shootingText.setText(R.string.mm_shooting);
		}
		else
		{
			String string = getResources().getString(R.string.mm_img_sending_num);
			shootingText.setText(String.format(string, count));
		}
		selectedImages = list;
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Camera result: the saved file path goes back to the caller with flag 2, and the screen
		// closes.
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && !StringUtils2.getInstance().isEmpty(photoDirName + fileName))
		{
			Intent intent = new Intent(this, MMChatActivity.class);
			intent.setFlags(2);
			intent.putExtra("path", filePath);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.rtfn_slide_in_from_bottom, R.anim.rtfn_slide_out_to_bottom);
		}
		// Album result from MMImgSelectActivity: its "image" list is forwarded unchanged with flag
		// 1.
		if (requestCode == REQUEST_SELECT && resultCode == RESULT_OK)
		{
			Intent intent = new Intent(this, MMChatActivity.class);
			intent.setFlags(1);
			intent.putExtra("image", data.getStringArrayListExtra("image"));
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.rtfn_slide_in_from_bottom, R.anim.rtfn_slide_out_to_bottom);
		}
	}

	private void initAdapter()
	{
		// When every row was skipped, the toast is shown but the adapter is still installed and
		// needLoad is still cleared.
		if (imageList.size() == 0)
			ToastUtils.showLongToast("一张图片也没有找到");
		imageAdapter = new GalleryAdapter(this, progressDialog, imageList);
		imageAdapter.setSelectionListener(this);
		recyclerView.setAdapter(imageAdapter);
		// The gallery panel stays hidden until the first adapter is set.
		galleryLayout.setVisibility(View.VISIBLE);
		needLoad = false;
	}

	public void scanMedia()
	{
		try
		{
			// Asks the media scanner to rescan external storage so that recently written files can
			// appear in the MediaStore query; KitKat and later send
			// ACTION_MEDIA_SCANNER_SCAN_FILE, older versions ACTION_MEDIA_MOUNTED. Any exception
			// is printed and ignored.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			else
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void loadImages()
	{
		// Without storage permission nothing is queried and needLoad stays true, so the next
		// onResume tries again.
		if (CommonUtils.hasStoragePermission(this))
		{
			// This only shows a toast; the query below still runs.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				ToastUtils.getInstance().showToast("没有找到外部存储设备");
			}
			imageList = new ArrayList<>();
			ThreadManager.getInstance().execute(new Runnable()
			{
				@Override
				public void run()
				{
					Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					ContentResolver contentResolver = getContentResolver();
					// Only JPEG, PNG and GIF rows are returned, newest modification first, so the
					// strip starts with the latest images.
					Cursor cursor = contentResolver.query(mImageUri, null,
							MediaStore.Images.Media.MIME_TYPE + "=? or "
									+ MediaStore.Images.Media.MIME_TYPE + "=? or "
									+ MediaStore.Images.Media.MIME_TYPE + "=?",
							new String[]{"image/jpeg", "image/png", "image/gif"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
					if (!CommonUtils.isEmpty(cursor))
					{
						// The size check runs before each row is read, so loading stops after 51
						// entries; rows whose file no longer exists are skipped and don't count.
						while (cursor.moveToNext() && imageList.size() <= 50)
						{
							String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							int degree = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
							File file = new File(path);
							if (file.exists())
							{
								Map<String, String> map = new HashMap<>();
								map.put("path", path);
								map.put("rotation", "" + degree);
								imageList.add(map);
							}
						}
						cursor.close();
						// The adapter and views may only be touched on the main thread, so
						// initAdapter is posted there once the list is complete.
						ThreadManager.getInstance().postToMain(new Runnable()
						{
							@Override
							public void run()
							{
								initAdapter();
							}
						});
					}
					else if (cursor != null)
					{
						// A cursor with no rows is only closed; initAdapter never runs, so
						// needLoad stays true and the panel stays hidden.
						cursor.close();
					}
				}
			});
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.rtfn_slide_in_from_bottom, R.anim.rtfn_slide_out_to_bottom);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes the bitmap cache and drops the reference to it.
		CommonUtils.closeCache(progressDialog);
		progressDialog = null;
		MMSelectImageService.stopSelectImageService(getApplicationContext());
	}
}
