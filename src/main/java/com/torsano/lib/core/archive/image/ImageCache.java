/*
 * A single shared instance re-encodes images into a cache directory on external storage.
 * compressFile decodes a file downsampled to fit 860 by 640 and writes it as JPEG under a name
 * hashed from the source path and modification time. If that copy is still above maxFileSize, it
 * is decoded from disk and written once more. clearCache empties the directory on a background
 * thread and removes MediaStore image and thumbnail rows under cachePath, so init must supply a
 * Context first.
 */
package com.torsano.lib.core.archive.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.torsano.lib.core.app.KeyHasher;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ThreadManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCache {
    public static final String TAG = ImageCache.class.getName();

    /**
     * A byte threshold, 80 × 1024; writeBitmap and compressBitmapToSize compare file lengths
     * against it.
     */
    private int maxFileSize = 81920;//  源文件 > 80k才需要压缩
    private Context mContext;
    /**
     * deleteCache matches MediaStore rows by this prefix, so a replacement passed to setPath
     * should keep its trailing separator.
     */
    public String cachePath = Environment.getExternalStorageDirectory() + "/Temp_" + TAG + "/";  //缓存目录

    private ImageCache() {
    }

    private static class InstanceHolder {
        private static final ImageCache INSTANCE = new ImageCache();
    }

    public static ImageCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The Context stored here is read by deleteCache, so clearCache needs this call first.
     */
    public void init(Context context, int maxImageFileSize) {
        this.mContext = context;
        this.maxFileSize = maxImageFileSize;
    }

    public void setPath(String path) {
        this.cachePath = path;
    }

    public File compressFile(String srcFilePath) {
        if (StringUtils2.getInstance().isEmpty(srcFilePath)) {
            return null;
        }
        Bitmap bitmap = getBitmap(srcFilePath);
        if (bitmap == null) {
            return null;
        }
        // The original file, not the decoded bitmap, drives the cache name and the size test in
        // writeBitmap.
        return compressBitmap(bitmap, new File(srcFilePath));
    }

    public File compressBitmap(Bitmap bitmap, File f) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The bitmap's own size becomes the bound for any second decode; a 750×500 bitmap gives
        // ceil(750/750)=1, so that pass only re-encodes without further downsampling.
        return compressBitmapToSize(bitmap, f, width, height);
    }

    public File compressBitmapToSize(Bitmap srcBitmap, File f, float width, float height) {
        File tempFile = writeBitmap(srcBitmap, f, false);
        // writeBitmap may return the untouched source when it is under the threshold, so this test
        // only triggers for cache copies still too large.
        if (null != tempFile && tempFile.length() > maxFileSize) {
            try {
                Bitmap bitmap = decodeSampledBitmap(tempFile, width, height);
                // The first cache file is the input here, and its own path and timestamp hash to a
                // second cache file name.
                return writeBitmap(bitmap, tempFile, false);
            } catch (IOException e) {
                // On a decoding failure the first, still oversized, cache file is returned.
                e.printStackTrace();
            }
        }
        return tempFile;
    }

    /**
     * 将Bitmap转成 File
     *
     * @param bitmap Bitmap
     * @param f      File
     * @param inJust 是否使用WEBP格式
     * @return File
     */
    public File writeBitmap(Bitmap bitmap, File f, boolean inJust) {
        File tempFile = null;
        if (bitmap != null) {
            if (null == f) {
                return null;
            }
            // 小于阈值的源文件不压缩，直接返回
            if (f.length() < maxFileSize) {
                // The caller gets back the source file itself rather than a copy; a missing file
                // has length 0 and also lands here.
                return f;
            }
            FileOutputStream fOut = null;
            try {
                ensureCacheDir();
                // Hashing the path together with lastModified gives an edited source a new cache
                // name, while an unchanged one reuses its earlier file.
                String key = KeyHasher.getInstance().hashKey(f.getAbsolutePath() + f.lastModified());
                // A name without a dot gets no suffix.
                int dot = f.getName().lastIndexOf('.');
                String suffix = dot >= 0 ? f.getName().substring(dot) : "";
                String newPath = key + suffix;
                // The source suffix is kept whatever format is actually written.
                tempFile = new File(cachePath, newPath);
                // An existing entry is returned without re-encoding the bitmap.
                if (tempFile.exists()) {
                    return tempFile;
                }
                fOut = new FileOutputStream(tempFile);
                // With WEBP requested on a platform below ICE_CREAM_SANDWICH nothing is written,
                // so the file is removed and null is returned.
                boolean written = false;
                if (inJust) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        written = bitmap.compress(Bitmap.CompressFormat.WEBP, 90, fOut);
                    }
                } else {
                    written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                }

                // Flushing precedes the success test so the stream is drained either way before
                // cleanup.
                fOut.flush();
                if (!written) {
                    throw new IOException("compress failed");
                }
                LogManager.getInstance().e("test ====> compressBitmap f.length = " + tempFile.length());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (null != tempFile) {
                    tempFile.delete();
                }
                tempFile = null;
            } catch (IOException e) {
                e.printStackTrace();
                if (null != tempFile) {
                    tempFile.delete();
                }
                tempFile = null;
            } finally {
                if (null != fOut) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return tempFile;
    }

    /**
     * Returns null when reading fails, and also whenever BitmapFactory yields no bitmap.
     */
    public Bitmap decodeBitmapSafely(String path, float reqWidth, float reqHeight) {
        Bitmap bitmap = null;
        try {
            bitmap = decodeBitmapFile(path, reqWidth, reqHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public Bitmap getBitmap(String path) {
        return decodeBitmapSafely(path, 860f, 640f);
    }

    public Bitmap decodeBitmapFile(String path, float reqWidth, float reqHeight) throws IOException {
        File file = new File(path);
        return decodeSampledBitmap(file, reqWidth, reqHeight);
    }

    public Bitmap decodeSampledBitmap(File file, float reqWidth, float reqHeight) throws IOException {
        BufferedInputStream imageStream = new BufferedInputStream(new FileInputStream(file));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels; the
        // consumed stream is closed and a fresh one opened for the real decode.
        BitmapFactory.decodeStream(imageStream, null, opts);
        imageStream.close();

        int approximateWidth = opts.outWidth;
        int approximateHeight = opts.outHeight;
        int i = 0;
        while (!((approximateWidth >> i) <= reqWidth
                && (approximateHeight >> i) <= reqHeight)) {
            i++;
        }

        int desiredWidth = (int) Math.ceil(approximateWidth / reqWidth);
        int desiredHeight = (int) Math.ceil(approximateHeight / reqHeight);

        BufferedInputStream imageStream2 = new BufferedInputStream(new FileInputStream(file));
        // Sampling applies only when both dimensions exceed their bound: 4000×2000 against 860×640
        // gives ceil 5 and ceil 4, so inSampleSize is 5. A 1200×500 image gives 2 and 1, so it
        // decodes at full size.
        if (desiredWidth > 1 && desiredHeight > 1) {
            if (desiredWidth > desiredHeight) {
                opts.inSampleSize = desiredWidth;
            } else {
                opts.inSampleSize = desiredHeight;
            }
        }
        opts.inJustDecodeBounds = false;

        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(imageStream2, null, opts);
        } finally {
            imageStream2.close();
        }
        return bitmap;
    }

    /**
     * 清除缓存目录
     */
    public void clearCache() {
        // Deletion runs on a ThreadManager thread, so the cache may still hold files when this
        // returns.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                deleteCache();
            }
        };
        ThreadManager.getInstance().execute(task);
    }

    private void ensureCacheDir() throws IOException {
        // With storage not mounted nothing is created, and opening the output file then falls into
        // the catch that yields null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File cacheFile = new File(cachePath);
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            // A plain file occupying cachePath is replaced by a directory.
            if (!cacheFile.isDirectory()) {
                cacheFile.delete();
                cacheFile.mkdirs();
            }
        }
    }

    /**
     * 清除缓存。
     */
    private void deleteCache() {
        File destDir = new File(cachePath);
        clearDirectory(destDir);
        // The LIKE pattern cachePath plus % removes every image row whose data path starts with
        // the cache directory.
        mContext.getContentResolver().delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.ImageColumns.DATA + "  LIKE ?",
                new String[]{cachePath + "%"});
        mContext.getContentResolver().delete(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                MediaStore.Images.ImageColumns.DATA + "  LIKE ?",
                new String[]{cachePath + "%"});
    }

    /**
     * Empties the directory's contents but leaves the directory itself in place.
     */
    private void clearDirectory(File directory) {
        if (null == directory || !directory.exists()) {
            return;
        }
        if (directory.isFile()) {
            directory.delete();
            return;
        }
        if (directory.isDirectory()) {
            File files[] = directory.listFiles();
            if (null != files && 0 != files.length) {
                for (int i = 0; i < files.length; i++) {
                    delete(files[i]);
                }
            }
        }
    }

    private void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // 如果是文件，直接删除
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            // 循环遍历之下的文件夹
            File files[] = file.listFiles();
            if (null != files && 0 != files.length) {
                for (int i = 0; i < files.length; i++) {
                    delete(files[i]);
                }
                file.delete();
            } else {
                file.delete();
            }
        }
    }
}
