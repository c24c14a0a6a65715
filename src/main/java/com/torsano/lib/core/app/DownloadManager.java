/*
 * Downloads a file over HTTP into a local path with resume support. download checks the
 * DownloadInfo and callback, wraps them in a DownloadTask and hands it to ThreadManager. The task
 * first probes the content length, following 301 and 302 by hand, then asks for the bytes after
 * those already on disk with a Range header, appends to or rewrites the file, and reports through
 * DownloadCallback. DownloadInfo is the shared state: the task writes sizes, progress, status and
 * the final path into it, and reads its stopped flag to halt. When a download finishes, the ".dl0"
 * in its path is swapped for ext.
 */
package com.torsano.lib.core.app;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 文件下载管理，支持断点续传
 */
public class DownloadManager {

    public static final String TAG = DownloadManager.class.getName();
    /**
     * Marks an unfinished download in saveFilePath. On completion every occurrence in the path is
     * replaced with info.ext, so "/d/a.dl0" with ext ".apk" becomes "/d/a.apk". A path without it
     * is left unchanged by replace.
     */
    private static final String TEMP_SUFFIX = ".dl0";

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once even under concurrent calls. The implicit public
     * constructor still allows other instances.
     */
    private static class InstanceHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }



    /**
     * 存储在外部存储的指定目录下
     *
     * @param dirName 手机上某个目录的名称
     * @return 目录的绝对路径
     */
    public String getExternalDownloadDir(String dirName) {
        // mkdirs also creates missing parents, and its result is ignored, so the path is returned
        // even if the directory could not be made.
        File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + dirName);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile.getAbsolutePath();
    }

    /**
     * 存储在项目内部 Download 目录下
     *
     * @param context 上下文
     * @return 目录的绝对路径
     */
    public String getInternalDownloadDir(Context context) {
        // mkdir creates only one level, since the getFilesDir directory is the parent. The
        // "ex_download" name must match the one that deleteInternalDownloadDirAsync removes.
        File dirFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + "ex_download");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        return dirFile.getAbsolutePath();
    }

    /**
     * 删除指定的文件
     *
     * @param filePath 文件路径
     */
    public void deleteFileAsync(final String filePath) {
        // The delete runs wherever ThreadManager executes the Runnable, so this returns before the
        // file is gone. FileUtils.delete also removes directories recursively.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.getInstance().delete(new File(filePath));
            }
        });
    }

    /**
     * 删除项目内部的下载目录
     */
    public void deleteInternalDownloadDirAsync(final Context context) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the same path as getInternalDownloadDir, so both must keep the folder
                // name in step. The whole tree under it is removed.
                File dirFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + "ex_download");
                FileUtils.getInstance().delete(dirFile);
            }
        });
    }

    /**
     * 文件下载的任务执行方法
     *
     * @param info     下载信息
     * @param callback 下载回调
     */
    public void download(DownloadInfo info, DownloadCallback callback) {
        // Validation happens on the caller's thread, so bad input throws here instead of inside
        // the task. All four string fields must pass the StringUtils2 isEmpty check.
        if (info == null) {
            throw new IllegalArgumentException("DownloadInfo is null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("DownloadCallBack is null");
        }
        if (StringUtils2.getInstance().isEmpty(info.saveName) ||
              StringUtils2.getInstance().isEmpty(info.downloadUrl) ||
              StringUtils2.getInstance().isEmpty(info.saveFilePath) ||
              StringUtils2.getInstance().isEmpty(info.ext))
            throw new IllegalArgumentException("DownloadInfo params is null");

        // The task is stored on info so that holders of the DownloadInfo can reach it. Callbacks
        // then come from whatever thread ThreadManager runs it on, not necessarily the caller's.
        info.task = new DownloadTask(info, callback);
        ThreadManager.getInstance().
              execute(info.task);
    }

    /**
     * 文件的重命名操作
     *
     * @param oldFileName 原文件路径
     * @param newFileName 新文件路径
     * @return 是否重命名成功
     */
    private boolean renameFile(String oldFileName, String newFileName) {
        File oldFile = new File(oldFileName);
        File newFile = new File(newFileName);
        // File.renameTo reports failure with false rather than an exception. Callers then keep the
        // old saveFilePath and hand that file to onFinished.
        return oldFile.renameTo(newFile);
    }

    /**
     * 文件下载的执行任务
     */
    private class DownloadTask implements Runnable {
        private DownloadInfo info;
        private DownloadCallback callback;
        /**
         * Length reported by the probe request. 0 means not fetched yet, and a server that sends
         * no Content-Length makes getContentLength return -1.
         */
        private long mTotalSize = 0;

        @Override
        public void run() {
            LogManager.getInstance().e("download ====> DownloadInfo saveName = " + info.saveName);
            LogManager.getInstance().e("download ====> DownloadInfo downloadUrl = " + info.downloadUrl);
            LogManager.getInstance().e("download ====> DownloadInfo saveFilePath = " + info.saveFilePath);
            LogManager.getInstance().e("download ====> DownloadInfo ext = " + info.ext);
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection c = null;
            try {
                // A missing file is created empty, and with overwrite an existing file is deleted.
                // Either way file.length() below returns 0, so the download starts from byte 0.
                File file = new File(info.saveFilePath);
                if (!file.exists()) {
                    // 文件不存在，则创建这个文件
                    file.createNewFile();
                } else {
                    if (info.overwrite) {
                        // 删除之前下载的文件，只有 overwrite 为 true 的时候有效
                        file.delete();
                    }
                }
                // 获取这个文件已经下载的长度
                info.downloadedSize = file.length();
                String downloadUrl = info.downloadUrl;

                // 获取目标文件的大小
                if (mTotalSize == 0 && !TextUtils.isEmpty(downloadUrl)) {
                    // The probe is a plain GET whose body is never read, and it is disconnected
                    // right after. Only a 200 reply sets mTotalSize, so any other status leaves it
                    // at 0 and ends in onError below.
                    final URL url = new URL(downloadUrl);
                    c = (HttpURLConnection) followRedirects(url.openConnection());
                    c.setInstanceFollowRedirects(false);
                    LogManager.getInstance().e("download ====> DownloadInfo c.getURL() = " + c.getURL());
                    LogManager.getInstance().e("download ====> DownloadInfo c.getResponseCode() = " + c.getResponseCode());
                    LogManager.getInstance().e("download ====> DownloadInfo c.getURL() = " + c.getURL());
                    // 只取 HTTP 成功的数据
                    if (HttpURLConnection.HTTP_OK == c.getResponseCode()) {
                        mTotalSize = c.getContentLength();
                    }
                    c.disconnect();
                }
                // mTotalSize 小于等于0 就是获取不到
                if (mTotalSize <= 0) {
                    // This is the only report on this path. For example, a reply without
                    // Content-Length gives the message "TotalSize is -1".
                    this.callback.onError("TotalSize is " + mTotalSize);
                    return;
                }
                info.totalSize = mTotalSize;
                // Reported once, before any transfer. A 2000-byte file with 500 bytes already on
                // disk gives onSizeChanged(2000, 500).
                this.callback.onSizeChanged(info.totalSize, info.downloadedSize);

                // 判断是否已经下载过了且不覆盖这个文件
                if (info.downloadedSize >= info.totalSize && !info.overwrite) {
                    // This path opens no second connection. The bytes on disk are taken as
                    // complete, and only the rename and onFinished happen.
                    info.progress = 100;
                    info.status = DownloadInfo.STATUS_FINISHED;
                    // 下载完成之后，就要去掉*.dl0 这个后缀名
                    String newName = info.saveFilePath.replace(TEMP_SUFFIX, info.ext);
                    if (renameFile(info.saveFilePath, newName)) {
                        info.saveFilePath = newName;
                    }
                    // 下载完成的时候返回保存的文件
                    this.callback.onFinished(info.saveName, new File(info.saveFilePath));
                    return;
                }

                // 执行到这一步，表示文件是需要继续下载的或者是文件的 overwrite = true,直接重新下载
                c = (HttpURLConnection) new URL(downloadUrl).openConnection();
                // Both timeouts are in milliseconds, so each is 200 seconds.
                c.setConnectTimeout(200000);
                c.setReadTimeout(200000);
                c.setRequestProperty("Connection", "Keep-Alive");
                // Asks for everything from the first missing byte. With 500 bytes on disk the
                // header is "bytes=500-", and with 0 bytes it covers the whole file.
                c.setRequestProperty("RANGE", "bytes=" + info.downloadedSize + "-");
                // Any status other than 200 or 206 skips the transfer with no callback at all,
                // leaving only the cleanup in finally.
                int httpCode = c.getResponseCode();
                boolean resume = false;
                // A 206 reply means the server honoured the range, so the file is appended to. A
                // 200 reply carries the whole body, so append stays false, the file is truncated
                // and rewritten from the start, and the count of downloaded bytes starts from 0.
                if (httpCode == HttpURLConnection.HTTP_OK || httpCode == HttpURLConnection.HTTP_PARTIAL) {
                    // httpCode == HttpURLConnection.HTTP_PARTIAL 表示断点续传
                    is = c.getInputStream();
                    if (httpCode == HttpURLConnection.HTTP_PARTIAL) {
                        resume = true;
                    } else {
                        info.downloadedSize = 0;
                    }
                    fos = new FileOutputStream(file, resume);
                    // Reads in 1 KB chunks, and progress is recomputed after each write.
                    byte[] buf = new byte[1024];
                    int readBytes;
                    // Starting percentage for a resumed file: 500 of 2000 bytes gives 500*100/2000
                    // = 25. The multiply is done in long, so large sizes do not overflow before
                    // the division.
                    int oldProgress = (int) ((info.downloadedSize * 100) / info.totalSize);
                    info.progress = oldProgress >= 100 ? 100 : oldProgress;
                    while ((readBytes = is.read(buf)) > 0) {
                        // The flag is checked after a chunk is read but before it is written, so
                        // that chunk is dropped. Bytes already written stay on disk for a later
                        // resume.
                        if (info.stopped) {
                            this.callback.onError("download is stop");
                            break;
                        }
                        info.status = DownloadInfo.STATUS_RUNNING;
                        fos.write(buf, 0, readBytes);
                        info.downloadedSize += readBytes;
                        int newProgress = (int) ((info.downloadedSize * 100) / info.totalSize);
                        // The byte count can pass totalSize, so progress is capped at 100.
                        // onProgress below fires for every chunk, even when the percentage did not
                        // change.
                        if (info.progress != newProgress && newProgress <= 100) {
                            info.progress = newProgress >= 100 ? 100 : newProgress;
                        }
                        this.callback.onProgress(info.progress, info.downloadedSize);
                        // Reaching 100 marks the status finished but does not end the loop;
                        // reading goes on until the stream ends.
                        if (info.progress == 100) {
                            info.status = DownloadInfo.STATUS_FINISHED;
                        }
                    }

                    // The finished callback and rename happen only if progress reached 100. A
                    // stream that ends early or is stopped gives no onFinished; one that ends
                    // early gives onError here.
                    if (info.status == DownloadInfo.STATUS_FINISHED) {
                        String newName = info.saveFilePath.replace(TEMP_SUFFIX, info.ext);
                        if (renameFile(info.saveFilePath, newName)) {
                            info.saveFilePath = newName;
                        }
                        this.callback.onFinished(info.saveName, new File(info.saveFilePath));
                    } else if (readBytes == -1) {
                        this.callback.onError("download is incomplete");
                    }
                }

            } catch (IOException e) {
                // Any I/O failure, whether connecting, creating or writing, is reported through
                // onError with the exception message, which can be null.
                e.printStackTrace();
                this.callback.onError(e.getMessage());
            } finally {
                // Runs on every exit, including the early returns. A failure while closing either
                // stream gives one more onError, which can come after an onFinished.
                if (c != null) {
                    c.disconnect();
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    this.callback.onError(e.getMessage());
                }
            }
        }

        /**
         * Recursively follows 301 and 302 by opening the URL in the Location header, and each
         * getResponseCode call sends the request. Any exception, such as a missing Location
         * header, returns the connection that was passed in.
         */
        private URLConnection followRedirects(URLConnection conn) {
            HttpURLConnection c = (HttpURLConnection) conn;
            try {
                return (c.getResponseCode() == 302 || c.getResponseCode() == 301)
                      ? followRedirects(new URL(c.getHeaderField("location")).openConnection())
                      : conn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return conn;
        }

        public DownloadTask(DownloadInfo info, DownloadCallback callback) {
            this.info = info;
            this.callback = callback;
        }
    }

    /**
     * Callbacks run on the task's thread. onSizeChanged comes once before any data, and onProgress
     * comes per chunk with a value from 0 to 100. The run then ends with onFinished and the final
     * file, or with onError, and onError can be called more than once.
     */
    public interface DownloadCallback {

        void onSizeChanged(long total, long downloadSize);

        void onProgress(int progress, long downloadSize);

        void onFinished(String saveName, File dest);

        void onError(String message);

    }

    /**
     * The caller fills in the URL, save path, names, ext, overwrite and stopped. The task updates
     * sizes, progress, status, task, and saveFilePath after a rename. status starts at 0, which
     * equals STATUS_RUNNING.
     */
    public static class DownloadInfo {

        public static final int STATUS_RUNNING = 0;
        public static final int STATUS_FINISHED = 2;

        /**
         * When true, an existing file is deleted and fetched again. When false, its bytes are kept
         * and the download resumes after them.
         */
        public boolean overwrite;

        public String name;            // 下载的文件名称
        public String saveName;        // 保存的文件名称
        public String ext;             // 文件后缀
        public String downloadUrl;     // 文件的下载链接
        public String saveFilePath;    // 文件保存到本地的路径

        public DownloadTask task;
        public int status;
        public long totalSize;
        /**
         * Bytes already in the file. It is reset to 0 when the server answers 200 instead of 206.
         */
        public long downloadedSize;
        public int progress;

        /**
         * 停止下载任务,下载文件的时候会不断的判断这个属性
         */
        public boolean stopped;
    }

}
