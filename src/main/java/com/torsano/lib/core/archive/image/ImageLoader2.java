package com.torsano.lib.core.archive.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.torsano.lib.core.app.DiskCache;
import com.torsano.lib.core.app.KeyHasher;
import com.torsano.lib.core.app.ThreadManager;
import com.torsano.lib.core.callback.ExLoadImageCallback;
import com.torsano.lib.ext.io.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * One process-wide instance, built lazily through the holder class. init must be given a context
 * before any memory miss, because the disk cache is opened with mContext.
 */
public class ImageLoader2
{
	private static class ImageLoaderHolder
	{
		private static final ImageLoader2 INSTANCE = new ImageLoader2();
	}

	/**
	 * 工具实例获取入口
	 */
	public static ImageLoader2 getInstance()
	{
		return ImageLoaderHolder.INSTANCE;
	}

	/** The tag. */
	public final static String TAG = ImageLoader2.class.getName();
	/** 上下文. */
	private Context mContext;
	/** The m bitmaps. */
	private LruCache<String, Bitmap> mBitmaps;
	/** The pending load tasks. */
	private Set<LoadTask> pendingTasks;

	/**
	 * 初始化
	 */
	public void init(Context context)
	{
		mContext = context;
	}

	/**
	 * 加载网络图片
	 * 内存中已有缓存时直接回调,否则使用AsyncTask判断是否存于磁盘,是否需要联网下载,完成后进行内存级和磁盘级的缓存
	 * 回调状态码: 0 表示成功, -1 表示失败
	 *
	 * @param url
	 * @param imageView
	 * @param callback
	 */
	public void loadImage(final String url, final ImageView imageView, final ExLoadImageCallback callback)
	{
		if (pendingTasks == null || mBitmaps == null)
		{
			pendingTasks = new HashSet<>();
			// The budget is one eighth of the VM heap limit, counted in bytes because sizeOf
			// returns getByteCount. For example, a 256 MB heap gives 32 MB, which holds about
			// eight 1024x1024 ARGB_8888 bitmaps of 4 MB each.
			int size = (int) Runtime.getRuntime().maxMemory();
			size = size / 8;
			mBitmaps = new LruCache<String, Bitmap>(size)
			{
				@Override
				protected int sizeOf(String key, Bitmap value)
				{
					return value.getByteCount();
				}
			};
		}

		final Bitmap cached = get(url);

		if (cached == null)
		{
			// Every miss starts its own task, so two requests for one url both go to disk or
			// network. The task stays in pendingTasks for cancelAll until its onPostExecute or
			// onCancelled removes it.
			LoadTask task = new LoadTask(imageView, callback);
			pendingTasks.add(task);
			task.execute(url);
		}
		else
		{
			// A memory hit still reports status 0 through postToMain rather than inline.
			ThreadManager.getInstance().postToMain(new Runnable()
			{
				@Override
				public void run()
				{
					callback.onPostExecute(0, imageView, cached);
				}
			});

		}
	}

	/**
	 * Put.
	 *
	 * @param url  the url
	 * @param data the data
	 */
	private void put(String url, Bitmap data)
	{
		// The first bitmap stored for a url is kept, and a later decode of the same url does not
		// replace it.
		if (get(url) == null)
		{
			mBitmaps.put(url, data);
		}
	}

	/**
	 * Get.
	 *
	 * @param url the url
	 * @return the bitmap
	 */
	private Bitmap get(String url)
	{
		return mBitmaps.get(url);
	}

	/**
	 * Cancel all.
	 */
	public void cancelAll()
	{
		if (pendingTasks != null)
		{
			// cancel(false) does not interrupt a running download. A cancelled task gets
			// onCancelled instead of onPostExecute, so no callback fires for it.
			for (LoadTask task : pendingTasks)
				task.cancel(false);
		}
	}

	/**
	 * 网络操作任务
	 */
	private class LoadTask extends AsyncTask<String, Void, Bitmap>
	{
		/** The m image view. */
		private ImageView mImageView;
		/** The m url. */
		private String mUrl;
		/** The m callback instance. */
		private ExLoadImageCallback mCallback;

		/**
		 * Instantiates a new load task.
		 *
		 * @param imageView       the image view
		 * @param callback        the callback
		 */
		private LoadTask(ImageView imageView, ExLoadImageCallback callback)
		{
			mImageView = imageView;
			mCallback = callback;
		}


		@Override
		protected Bitmap doInBackground(String... params)
		{
			mUrl = params[0];
			/** 磁盘存储相关. **/
			DiskLruCache mDLC = null;
			Bitmap mBitmap = null;
			FileInputStream mFIS = null;
			FileDescriptor mFD = null;

			try
			{
				// Disk entries are keyed by the hashed url, while memory entries use the raw url.
				String keyHash = KeyHasher.getInstance().hashKey(mUrl);
				mDLC = DiskCache.getInstance(mContext).ensureOpen();
				DiskLruCache.Snapshot snapshot = null;
				if (mDLC != null)
					snapshot = mDLC.get(keyHash);
				if (snapshot == null && mDLC != null)
				{
					// On a disk miss the body is written straight into the entry. It is committed
					// only after a full copy and aborted otherwise, and the snapshot is then read
					// again.
					DiskLruCache.Editor editor = mDLC.edit(keyHash);
					if (editor != null)
					{
						OutputStream outputStream;
						try
						{
							outputStream = editor.newOutputStream(0);
						}
						catch (IOException e)
						{
							editor.abort();
							throw e;
						}
						if (downloadToStream(mUrl, outputStream))
							editor.commit();
						else
							editor.abort();
					}
					mDLC.flush();
					snapshot = mDLC.get(keyHash);
				}
				if (snapshot != null)
				{
					// The cast requires the snapshot stream to be a FileInputStream, since
					// decoding goes through its descriptor.
					mFIS = (FileInputStream) snapshot.getInputStream(0);
					mFD = mFIS.getFD();
				}

				if (mFD != null)
					mBitmap = BitmapFactory.decodeFileDescriptor(mFD);

				if (mBitmap != null)
					put(mUrl, mBitmap);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (mFIS != null)
				{
					try
					{
						mFIS.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}

			return mBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			super.onPostExecute(bitmap);
			// A failed download and undecodable data both arrive here as null and report -1.
			if (bitmap != null)
			{
				mCallback.onPostExecute(0, mImageView, bitmap);
			}
			else
			{
				mCallback.onPostExecute(-1, mImageView, null);
			}
			pendingTasks.remove(this);
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			pendingTasks.remove(this);
		}

		/**
		 * Download to stream.
		 *
		 * @param url          the url
		 * @param outputStream the output stream
		 * @return true, if successful
		 */
		private boolean downloadToStream(String url, OutputStream outputStream)
		{
			URL mURL = null;
			HttpURLConnection mHUC = null;
			BufferedInputStream mBIS = null;
			BufferedOutputStream mBOS = null;
			try
			{
				mURL = new URL(url);
				mHUC = (HttpURLConnection) mURL.openConnection();
				mBIS = new BufferedInputStream(mHUC.getInputStream(), 8 * 1024);
				// Both sides are buffered at 8 KB because the copy moves one byte per call.
				mBOS = new BufferedOutputStream(outputStream, 8 * 1024);

				int b;
				while ((b = mBIS.read()) != -1)
					mBOS.write(b);

				// The finally block still closes mBOS, which pushes the last buffered bytes into
				// the cache stream.
				return true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (mHUC != null)
					mHUC.disconnect();
				try
				{
					if (mBOS != null)
						mBOS.close();
					else
						outputStream.close();
					if (mBIS != null)
						mBIS.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			return false;
		}
	}
}
