/*
 * Storage helpers used through one shared instance. They cover free and total space from StatFs,
 * writing bytes, copying files, reading a file or an asset into a string, choosing cache
 * directories, measuring and formatting file or directory sizes, and recursive deletion. Size
 * queries flow through getFileLength and getDirSize into convertSize or formatSize. Many methods
 * print or swallow exceptions instead of throwing, so callers see failure only as 0, null or a
 * missing result.
 */
package com.torsano.lib.core.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件存储操作
 * <p>
 * 往SDCard写入数据权限
 * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"></uses-permission>
 */
public class FileUtils {

  public static final String TAG = FileUtils.class.getName();

  /**
   * Created once, on the first getInstance call, through class initialization.
   */
  private static class InstanceHolder {
    private static final FileUtils INSTANCE = new FileUtils();
  }

  public static FileUtils getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * availableBlocks is a long, so the product is computed in long. For example, 1,000,000 blocks
   * of 4096 bytes give 4,096,000,000, which is past the int range.
   */
  private long getAvailableSize(String path) {
    StatFs stat = new StatFs(path);

    // 重新读取文件系统的状态
    stat.restat(path);

    // 可用的block数
    long availableBlocks = stat.getAvailableBlocks();

    // 计算剩余的size
    return availableBlocks * stat.getBlockSize();
  }

  /**
   * Same calculation as getAvailableSize, but over every block, used or not; despite its name, the
   * local holds the total block count.
   */
  private long getTotalSize(String path) {
    StatFs stat = new StatFs(path);

    // 重新读取文件系统的状态
    stat.restat(path);
    // 计算所有的block
    long availableBlocks = stat.getBlockCount();
    // 计算总的size
    return availableBlocks * stat.getBlockSize();
  }

  /**
   * @return Number of bytes available on external storage
   */
  public long getExternalAvailableSize() {
    // Returns 0 when external storage is not mounted, so callers cannot tell an unmounted card
    // from a full one.
    if (Environment.getExternalStorageState().equals(
          Environment.MEDIA_MOUNTED)) {
      return getAvailableSize(Environment
            .getExternalStorageDirectory().toString());
    } else {
      return 0;
    }
  }

  /**
   * @return Number of bytes available on internal storage /data
   */
  public long getDataAvailableSize() {
    return getAvailableSize("/data");
  }

  /**
   * Compares the current length of the file at filePath, which is 0 if it does not exist, with
   * free space. Paths under /sdcard or /mnt/sdcard are measured on external storage and all others
   * on /data. The test is strict, so equal sizes give false.
   */
  @SuppressLint("SdCardPath")
  public boolean hasEnoughSpace(String filePath) {
    File file = new File(filePath);
    long fileSize = file.length();

    if (filePath.startsWith("/sdcard")
          || filePath.startsWith("/mnt/sdcard")) {
      return getExternalAvailableSize() > fileSize;
    } else {
      return getDataAvailableSize() > fileSize;
    }
  }

  /**
   * @return Total number of bytes on external storage
   */
  public long getExternalTotalSize() {
    if (Environment.getExternalStorageState().equals(
          Environment.MEDIA_MOUNTED)) {
      return getTotalSize(Environment
            .getExternalStorageDirectory().toString());
    } else {
      return 0;
    }
  }

  /**
   * @return Total number of bytes on internal storage /data
   */
  public long getDataTotalSize() {
    return getTotalSize("/data");
  }

  /**
   * 外部或内部存储的可用空间大于10KB时返回true
   */
  public boolean isSpaceAvailable() {
    // Integer division truncates to whole KB, so a volume needs at least 11264 bytes free: 11263 /
    // 1024 = 10, which is not greater than 10.
    long minSpace = 10;
    return (getExternalAvailableSize() / 1024 > minSpace)
          || (getDataAvailableSize() / 1024 > minSpace);
  }

  /**
   * @param bytes
   * @param filePath
   * @param fileName
   * @category 将字节写入文件
   */
  public void writeBytesToFile(byte[] bytes, String filePath,
                               String fileName) {
    InputStream in = null;
    OutputStream out = null;
    File destDir = new File(filePath);
    // mkdirs creates the directory and any missing parents, and its result is not checked.
    destDir.mkdirs();
    File destFile = new File(filePath, fileName);
    in = new ByteArrayInputStream(bytes);
    // Writes only when the target does not exist yet. An existing file is left untouched, and no
    // error is reported.
    if (!destFile.exists()) {
      try {
        destFile.createNewFile();
        out = new FileOutputStream(destFile);
        byte[] byteArray = new byte[1024];
        int len = 0;
        while (-1 != (len = in.read(byteArray))) {
          out.write(byteArray, 0, len);
        }

        out.flush();
      } catch (Exception e) {
        // The partly written file is deleted, so a later call, which skips existing files, can try
        // again.
        e.printStackTrace();
        closeQuietly(out);
        destFile.delete();
      } finally {
        closeQuietly(in, out);
      }
    }
  }

  public File getExternalFile(String dir, String fileName) {
    File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
          + File.separator
          + dir
          + File.separator
          + fileName);
    // Returns null when the file is absent.
    if (!file.exists()) {
      return null;
    }
    return file;
  }

  public String getOrCreateExternalDir(String dirName) {
    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
          + File.separator
          + dirName
          + File.separator);
    file.mkdirs();
    return file.getAbsolutePath();
  }

  public void copyFile(File src, File dest) {
    InputStream in = null;
    FileOutputStream out = null;
    try {
      // A missing source or a null target returns silently. An existing dest is truncated by
      // FileOutputStream and rewritten, and errors are printed, not rethrown.
      if (src == null || !src.exists()) {
        return;
      }
      if (dest == null) {
        return;
      }
      in = new FileInputStream(src);
      if (!dest.exists()) {
        dest.createNewFile();
      }
      out = new FileOutputStream(dest);
      byte[] b = new byte[1024];
      int len = 0;
      while (-1 != (len = in.read(b))) {
        out.write(b, 0, len);
      }
      out.flush();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeQuietly(in, out);
    }

  }

  /**
   * Closes each non-null resource in turn. An IOException from one is printed, and the rest are
   * still closed.
   */
  public void closeQuietly(Closeable... resources) {
    if (resources == null || resources.length <= 0) {
      return;
    }
    for (Closeable resource : resources) {
      if (resource == null) {
        continue;
      }
      try {
        resource.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * @param filePath - 		文件全路径
   * @return 文件内容的字符串输出
   */
  public String readFileToString(String filePath) {

    FileInputStream in = null;
    try {

      in = new FileInputStream(filePath);
    } catch (Exception e) {
      // ignore
    }

    // If opening fails, in stays null and is passed to JsonConverter.streamToString as is, so the
    // result for a missing file is whatever that method returns for null.
    return JsonConverter.getInstance().streamToString(in);

  }

  /**
   * @param fileName - 		文件路径 assets
   * @return 文件内容的字符串输出
   */
  public String readAssetToString(Context context, String fileName) {
    InputStream in = null;
    try {
      in = context.getResources().getAssets().open(fileName);
    } catch (Exception e) {
      // ignore
    }

    // Same pattern for assets: a missing asset leaves in null for streamToString.
    return JsonConverter.getInstance().streamToString(in);

  }

  /**
   * Gets a file cache.
   * Use external cache dir if it is writable, or use application's cache dir
   * instead.
   */
  public File getCacheFile(Context context, String uniqueName) {
    // Задаем условие      
    String cachePath;
    //  состояние доступности «Media»:      
    if (Environment.MEDIA_MOUNTED.equals(
          Environment.getExternalStorageState())
          //  местоположение файла на закрепленном носителе     
          || !Environment.isExternalStorageRemovable()) {
      //  (получаем внешний кэш-каталог Android/data/com/app/name/cache)   
      File externalCacheDir = context.getExternalCacheDir();
      // getExternalCacheDir can return null, and then the internal cache is used even when
      // external storage is mounted.
      cachePath = externalCacheDir != null ? externalCacheDir.getPath()
            : context.getCacheDir().getPath();
    } else {
      //  получаем внутренний кеш. каталог  (data/data/com.app.name/cache)    
      cachePath = context.getCacheDir().getPath();
    }
    // Only a path is built; neither the file nor a directory is created here.
    return new File(cachePath + File.separator + uniqueName);
  }

  /**
   * 得到应用程序自己的缓存目录
   */
  public File getCacheDir(Context context) {
    File dir;
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      dir = context.getExternalCacheDir();
    } else {
      dir = context.getCacheDir();
    }
    // getExternalCacheDir can return null, so the internal cache is the fallback. The chosen
    // directory is then created if it is missing.
    if (dir == null) {
      dir = context.getCacheDir();
    }
    if (!dir.exists()) {
      dir.mkdirs();
    }
    String cachePath = dir.getPath();
    String outPath = cachePath + File.separator;
    return new File(outPath);
  }

  /*** 取得文件大小*/
  public double getFileSize(String f, int sizeType) {
    // Directories are summed recursively and plain files are measured directly. If anything
    // throws, size stays 0 and the result is 0.0.
    File file = new File(f);
    long size = 0;
    try {
      // 获取扫描单个文件的大小
      if (file.isDirectory()) {
        size = getDirSize(file);
      } else {
        size = getFileLength(file);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("获取文件大小", "获取失败!");
    }
    // 根据size 转化为B、KB的结果；
    double fileSize = convertSize(size, sizeType);
    return fileSize;
  }

  /*** 返回的是字符型*/
  public String getFileSizeText(String f) {
    File file = new File(f);
    long size = 0;
    try {
      // 获取扫描单个文件的大小
      if (file.isDirectory()) {
        size = getDirSize(file);
      } else {
        size = getFileLength(file);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("获取文件大小", "获取失败!");
    }
    // Same measurement as getFileSize, but formatSize picks the unit, so 1536 bytes gives
    // "1.50KB".
    String fileSizeString = formatSize(size);
    return fileSizeString;
  }

  /*** 取得文件或字文件大小*/
  public long getFileLength(File file) {
    long size = 0;
    FileInputStream fis = null;
    try {
      // 判断文件是否存在
      if (file.exists()) {
        // Opening the stream makes an unreadable file throw, which returns 0. The size itself
        // comes from file.length().
        fis = new FileInputStream(file);
        // 如果文件存在则获取其大小：（注意：是返回单位b）
        size = file.length();
      } else {
        Log.e("获取文件大小", "文件不存在!");
      }
    } catch (Exception e) {
      e.printStackTrace();
      return size;
    } finally {
      closeQuietly(fis);
    }
    return size;
  }

  /*** 取得文件夹大小*/
  public long getDirSize(File f) {
    long size = 0;
    try {
      // 取得目录
      File flist[] = f.listFiles();
      // listFiles returns null for an unreadable directory or a plain file. The resulting
      // exception is caught, and the sum so far is returned without the remaining entries.
      for (int i = 0; i < flist.length; i++) {
        if (flist[i].isDirectory()) {
          size = size + getDirSize(flist[i]);
        } else {
          // 把每个文件用getFileLength方法拿到它的长度，并累加
          size = size + getFileLength(flist[i]);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return size;
    }
    return size;
  }

  /*** 转化为B、KB、MB、GB */
  public String formatSize(long size) {
    String fileSizeString = "";
    // Uses the default locale, so the decimal mark may not be '.'. The pattern always prints two
    // decimals, so 500 gives "500.00B" and 1536 gives "1.50KB". The thresholds are 1024, 1024^2
    // and 1024^3.
    DecimalFormat df = new DecimalFormat("#.00");
    if (size == 0) {
      fileSizeString = "0B";
    } else if (size < 1024) {
      fileSizeString = df.format((double) size) + "B";
    } else if (size < 1048576) {
      fileSizeString = df.format((double) size / 1024) + "KB";
    } else if (size < 1073741824) {
      fileSizeString = df.format((double) size / 1048576) + "MB";
    } else {
      fileSizeString = df.format((double) size / 1073741824) + "GB";
    }
    return fileSizeString;
  }

  /**
   * Unit codes for convertSize; any other value makes it return 0.
   */
  public static final int UNIT_B = 0X00001;
  public static final int UNIT_KB = 0X00002;
  public static final int UNIT_MB = 0X00003;
  public static final int UNIT_GB = 0X00004;

  /*** 转化文件大小。根据size */
  public double convertSize(long size, int sizeType) {
    double ret = 0;
    // Locale.US fixes '.' as the decimal mark so that Double.valueOf can parse the text. The round
    // trip rounds to two decimals: 1000 bytes in KB is 0.9765625, which is formatted as ".98" and
    // parsed to 0.98.
    DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
    switch (sizeType) {
      case UNIT_B:
        ret = Double.valueOf(df.format((double) size));
        break;
      case UNIT_KB:
        ret = Double.valueOf(df.format((double) size / 1024));
        break;
      case UNIT_MB:
        ret = Double.valueOf(df.format((double) size / 1048576));
        break;
      case UNIT_GB:
        ret = Double.valueOf(df.format((double) size / 1073741824));
        break;
      default:
        break;
    }
    return ret;
  }


  /** 删除文件或文件夹 */
  public void delete(File file) {
    // A missing path is neither file nor directory, so nothing happens. Children are deleted
    // before the directory, because File.delete only removes empty directories, and every delete
    // result is ignored.
    if (file.isFile()) {
      file.delete();
      return;
    }

    if (file.isDirectory()) {
      File[] childFiles = file.listFiles();
      if (childFiles == null || childFiles.length == 0) {
        file.delete();
        return;
      }

      for (int i = 0; i < childFiles.length; i++) {
        delete(childFiles[i]);
      }
      file.delete();
    }
  }

  /**
   * 定时删除文件夹或者文件夹下面的所有文件
   *
   * @param file          要删除的文件或者要删除的文件夹
   * @param effectiveTime 文件的有效时间 ms:毫秒,如果大于这个时间就删除文件
   */
  public void deleteFilesOlderThan(File file, long effectiveTime) {
    // A file is deleted only when its age, now minus lastModified, exceeds effectiveTime. With
    // 86,400,000 ms, a file modified 25 hours ago is removed and one from 23 hours ago stays.
    if (file.isFile() && (System.currentTimeMillis() - file.lastModified()) > effectiveTime) {
      file.delete();
      return;
    }

    if (file.isDirectory()) {
      File[] childFiles = file.listFiles();
      if (childFiles == null || childFiles.length == 0) {
        if ((System.currentTimeMillis() - file.lastModified()) > effectiveTime) {
          file.delete();
        }
        return;
      }

      for (int i = 0; i < childFiles.length; i++) {
        deleteFilesOlderThan(childFiles[i], effectiveTime);
      }
      // The directory is judged by its own lastModified after its children are handled.
      // File.delete fails while any child remains, so a directory that still holds recent files
      // survives.
      if ((System.currentTimeMillis() - file.lastModified()) > effectiveTime) {
        file.delete();
      }
    }
  }

}
