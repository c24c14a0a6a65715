/*
 * Downloads an app package over HTTP into the app's files directory and shows progress in an
 * ongoing notification that has a pause/resume button. When the download is complete it renames
 * the file and hands it to the system installer. One shared instance holds the context, the
 * current UpdateTask and the downloading flag. init must run before any other call, and
 * registerReceiver must run for button clicks to arrive. The start methods build a task and its
 * notification, then run a DownloadTask on a new thread, which reads and writes the same task
 * object that the button receiver uses.
 */
package com.torsano.lib.core.archive.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.torsano.lib.R;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;

import org.apache.http.HttpStatus;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("InlinedApi")
public class AppUpdater {


    /**
     * Prefix for the broadcast action and extra keys below, which makes them specific to this
     * class name.
     */
    public static final String TAG = AppUpdater.class.getName();

    /**
     * Holder idiom: INSTANCE is created once, when getInstance first touches InstanceHolder,
     * through class initialization.
     */
    private static class InstanceHolder {
        private static final AppUpdater INSTANCE = new AppUpdater();
    }

    public static AppUpdater getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keys of the broadcast that the notification button sends; updateNotification writes them and
     * updateReceiver reads them.
     */
    private static final String ACTION_BUTTON = TAG + "action_button";
    private static final String BUTTON_ID_EXTRA = TAG + "intent_button_id_tag";
    private static final String BUTTON_START_ID = TAG + "button_start_id";
    private static final String BUTTON_STATUS_EXTRA = TAG + "intent_button_status_tag";

    /**
     * Used for the files directory, notifications, broadcasts and starting activities, so every
     * other method needs init to have stored it first.
     */
    private Context mContext;

    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * Without this registration, clicks on the notification button reach nothing and pause/resume
     * does not work.
     */
    public void registerReceiver() {
        mContext.registerReceiver(updateReceiver, new IntentFilter(ACTION_BUTTON));
    }

    /**
     * Errors from unregistering, such as a receiver that was never registered, are printed and
     * swallowed.
     */
    public void unregisterReceiver() {
        try {
            if (updateReceiver != null) {
                mContext.unregisterReceiver(updateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set to true on the worker thread when a download starts and cleared on finish, failure or
     * pause; while it is true, both start methods ignore calls.
     */
    private volatile boolean downloading = false;
    /**
     * The most recently started task; the receiver reads it to resume or pause.
     */
    private UpdateTask currentTask;

    /**
     * Status "0" means the button shows the start icon, so a click resumes: the download restarts
     * with reset false, which keeps the partial file and continues from its length. Any other
     * status pauses the running task and swaps the icon.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_BUTTON)) {
                String buttonId = intent.getExtras().getString(BUTTON_ID_EXTRA);
                String buttonStatus = intent.getExtras().getString(BUTTON_STATUS_EXTRA);

                if (buttonId.equals(BUTTON_START_ID)) {
                    if (buttonStatus.equals("0")) {
                        if (currentTask != null) {
                            // Cleared here so that the start method's guard passes even if the
                            // worker thread has not cleared it yet.
                            downloading = false;
                            // The method picked depends on whether the task had a version, so the
                            // resumed download uses the same file name as before.
                            if (currentTask.version == null) {
                                startDownload(currentTask.name, currentTask.url, false);
                            } else {
                                startDownloadWithVersion(currentTask.name, currentTask.version, currentTask.url, false);
                            }
                        }
                    } else {
                        // The worker sees this flag after its next read and leaves the loop.
                        currentTask.downloadTask.paused = true;
                        downloading = false;
                        updateNotification(true, currentTask);
                        notificationManager.notify(currentTask.id, currentTask.notification);
                    }
                }
            }
        }
    };

    /**
     * 启动应用更新服务
     *
     * @param appName
     * @param downloadUrl
     * @param reset
     */
    public void startDownload(String appName, String downloadUrl, boolean reset) {
        // Each accepted call replaces currentTask, and id is always 10, so only one notification
        // slot is used. The partial file is "update_<name>.ap0" in the files directory. With
        // reset, both the finished .apk and the partial .ap0 are deleted and the download starts
        // from zero; without it, an existing .ap0 is resumed.
        if (!downloading) {
            currentTask = new UpdateTask();
            currentTask.id = 10;
            currentTask.name = appName;
            currentTask.url = downloadUrl;
            currentTask.tickerText = currentTask.name + ":启动下载";
            currentTask.filePath = mContext.getFilesDir() + "/update_" + currentTask.name + ".ap0";
            if (reset) {
                try {
                    File f = new File(mContext.getFilesDir() + "/update_" + currentTask.name + ".apk");
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deleteFile(currentTask.filePath);
            }

            // The notification must exist before the thread starts, because the download updates
            // task.notification and posts it through notificationManager, which this call sets.
            updateNotification(false, currentTask);

            currentTask.downloadTask = new DownloadTask(mContext, currentTask);
            new Thread(currentTask.downloadTask).start();
        }
    }

    /**
     * 启动应用更新服务 - 带版本号
     *
     * @param appName
     * @param appVersion
     * @param downloadUrl
     * @param reset
     */
    public void startDownloadWithVersion(String appName, String appVersion, String downloadUrl, boolean reset) {
        // Same flow as startDownload, but the version goes into the file name; for example, name
        // "app" and version "2.1" give "update_app_2.1.ap0", so partial files of different
        // versions stay apart.
        if (!downloading) {
            currentTask = new UpdateTask();
            currentTask.id = 10;
            currentTask.name = appName;
            currentTask.url = downloadUrl;
            currentTask.tickerText = currentTask.name + ":启动下载";
            currentTask.version = appVersion;
            currentTask.filePath = mContext.getFilesDir() + "/update_" + currentTask.name + "_" + currentTask.version + ".ap0";
            if (reset) {
                try {
                    File f = new File(mContext.getFilesDir() + "/update_" + currentTask.name + "_" + currentTask.version + ".apk");
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deleteFile(currentTask.filePath);
            }

            updateNotification(false, currentTask);

            currentTask.downloadTask = new DownloadTask(mContext, currentTask);
            new Thread(currentTask.downloadTask).start();
        }
    }

    /**
     * Deletion failures are only printed.
     */
    private void deleteFile(String fullPath) {
        try {
            File f = new File(fullPath);
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned on each updateNotification call, so it stays null until the first one runs.
     */
    private NotificationManager notificationManager;

    /**
     * Builds the notification but does not post it; callers post it themselves. The result is
     * stored in task.notification.
     */
    private void updateNotification(boolean isPaused, UpdateTask task) {
        // Removes any notification already shown under this id before the new one is built.
        cancelNotification(task.id);

        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.rtfn_ex_notification_app_update);
        remoteViews.setTextViewText(R.id.notificationTitle, task.name);
        remoteViews.setTextViewText(R.id.notificationPercent, task.progress + "%");
        // The progress bar is set only for values 1 to 99; at 0 or 100 the layout's own bar state
        // is left as is.
        if (task.progress == 0 || task.progress == 100) {
        } else {
            remoteViews.setProgressBar(R.id.notificationProgress, 100, (int) task.progress, false);
        }
        remoteViews.setImageViewResource(R.id.notificationBtn, R.drawable.rtfn_ex_button_pause);

        // "1" makes a click pause the download (pause icon); "0" makes a click resume it (start
        // icon). This matches the check in updateReceiver.
        String isPausedFlag = "1";
        if (isPaused) {
            isPausedFlag = "0";
            remoteViews.setImageViewResource(R.id.notificationBtn, R.drawable.rtfn_ex_button_start);
        }

        Intent buttonIntent = new Intent(ACTION_BUTTON);
        buttonIntent.putExtra(BUTTON_ID_EXTRA, BUTTON_START_ID);
        buttonIntent.putExtra(BUTTON_STATUS_EXTRA, isPausedFlag);    //status: 更新图标为暂停 或 点击按钮为暂停类型
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras, so the button always carries the latest status.
        PendingIntent pendingButton = PendingIntent.getBroadcast(mContext, 1, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notificationBtn, pendingButton);

        // Tapping the notification body starts a component of the stored context's class.
        Intent mainIntent = new Intent(mContext, mContext.getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, mainIntent, 0);

        builder.setContent(remoteViews);
        builder.setContentIntent(pendingIntent);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(task.tickerText);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.rtfn_ex_app_notification_icon);

        Notification notification = builder.build();
        // The builder's flags are replaced with only FLAG_ONGOING_EVENT.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        task.notification = notification;
    }

    /**
     * One download attempt for one task. paused is volatile because the receiver sets it on
     * another thread. totalBytes is cached per instance, but each start creates a new instance, so
     * the size is fetched again.
     */
    private class DownloadTask implements Runnable {

        private UpdateTask updateTask = null;
        public volatile boolean paused = false;
        private Context mContext = null;
        private long totalBytes = 0;

        public DownloadTask(Context context, UpdateTask updateTask) {
            this.updateTask = updateTask;
            this.mContext = context;
        }

        @Override
        public void run() {
            // downloading becomes true only once the thread actually runs.
            downloading = true;
            download(updateTask);
        }

        /**
         * The partial file's length is the resume offset, and a first request reads the full size.
         * A download that is already complete is renamed and installed without a second request.
         * Otherwise a ranged request continues from the offset.
         */
        private void download(UpdateTask updateTask) {
            File file = null;
            FileOutputStream outputStream = null;
            InputStream inputStream = null;
            HttpURLConnection connection = null;
            // Stays true on every path except install, so the finally block clears downloading on
            // failure, pause or an unexpected response.
            boolean needFinishAndInstall = true;
            try {
                file = new File(updateTask.filePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                updateTask.downloadedBytes = file.length();
                String downloadUrl = updateTask.url;
                // Only a 200 response sets the size. getContentLength gives -1 when the length is
                // unknown, and the check below turns that, or 0, into an IOException.
                if (totalBytes == 0) {
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        URL url = new URL(downloadUrl);
                        connection = (HttpURLConnection) url.openConnection();
                        int responseCode = connection.getResponseCode();
                        if (HttpStatus.SC_OK == responseCode) {
                            totalBytes = connection.getContentLength();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
                updateTask.totalBytes = totalBytes;

                if (updateTask.totalBytes <= 0) {
                    throw new IOException("no download size");
                }

                // For example, 5,000,000 of 5,000,000 bytes already on disk skips the network. If
                // the rename fails, the .ap0 path is kept and passed to the installer.
                if (updateTask.downloadedBytes >= updateTask.totalBytes) {
                    updateTask.progress = 100;
                    updateTask.status = UpdateTask.STATUS_FINISHED;

                    String newPath = updateTask.filePath.replace(".ap0", ".apk");
                    if (renameFile(updateTask.filePath, newPath)) {
                        updateTask.filePath = newPath;
                    }

                    downloading = false;
                    installApk(updateTask.filePath);
                    needFinishAndInstall = false;
                    return;
                }

                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(200 * 1000);
                connection.setReadTimeout(200 * 1000);
                connection.setRequestProperty("Connection", "Keep-Alive");
                // For example, 1,200,000 bytes on disk sends "bytes=1200000-".
                connection.setRequestProperty("RANGE", "bytes=" + updateTask.downloadedBytes + "-");

                int responseCode = connection.getResponseCode();
                // Any other status code writes nothing and throws nothing; the finally block then
                // clears downloading.
                if (responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_PARTIAL_CONTENT) {

                    inputStream = connection.getInputStream();

                    // Appends only on 206. A 200 means the whole file is being sent again, so the
                    // file is overwritten and the count resets to 0.
                    outputStream = new FileOutputStream(file, responseCode == HttpStatus.SC_PARTIAL_CONTENT);
                    if (responseCode != HttpStatus.SC_PARTIAL_CONTENT) {
                        updateTask.downloadedBytes = 0;
                    }

                    int length = 0;
                    byte[] buffer = new byte[1024];

                    // For example, 1,200,000 * 100 / 5,000,000 = 24. The multiplication is done in
                    // long, so large sizes do not overflow an int.
                    int totalDestVal = (int) (updateTask.downloadedBytes * 100 / updateTask.totalBytes);
                    updateTask.progress = totalDestVal >= 100 ? 100 : totalDestVal;
                    updateTask.notification.contentView.setTextViewText(R.id.notificationPercent, updateTask.progress + "%");
                    updateTask.notification.contentView.setProgressBar(R.id.notificationProgress, 100, (int) updateTask.progress, false);

                    notificationManager.notify(updateTask.id, updateTask.notification);

                    // The pause flag is checked after a read, so that chunk is dropped unwritten.
                    // Nothing is lost, because resuming starts from the file's length.
                    while ((length = inputStream.read(buffer)) > 0) {
                        if (paused) {
                            updateTask.status = UpdateTask.STATUS_PAUSED;
                            updateTask.tickerText = updateTask.name + ":暂停下载";
                            notificationManager.notify(updateTask.id, updateTask.notification);
                            break;
                        }

                        updateTask.status = UpdateTask.STATUS_DOWNLOADING;
                        outputStream.write(buffer, 0, length);
                        updateTask.downloadedBytes += length;

                        // progress is updated on every change, but the notification is reposted
                        // only at multiples of 10. For example, 24 to 25 changes the field only,
                        // while reaching 30 posts the notification.
                        int tmpVal = (int) (updateTask.downloadedBytes * 100 / updateTask.totalBytes);
                        if ((updateTask.progress != tmpVal) && (tmpVal <= 100)) {
                            int finalVal = tmpVal >= 100 ? 100 : tmpVal;
                            updateTask.progress = finalVal;
                            if (updateTask.progress % 10 == 0) {
                                updateTask.notification.contentView.setTextViewText(R.id.notificationPercent, updateTask.progress + "%");
                                updateTask.notification.contentView.setProgressBar(R.id.notificationProgress, 100, (int) updateTask.progress, false);
                                notificationManager.notify(updateTask.id, updateTask.notification);
                            }
                        }

                        // At 100% the task is marked finished; the loop still runs until the
                        // stream ends.
                        if (updateTask.progress == 100) {
                            updateTask.status = UpdateTask.STATUS_FINISHED;
                        }
                    }

                    // A finished download is renamed, installed and its notification removed. If
                    // the stream ended (-1) before 100%, an IOException sends it to the failure
                    // path. A pause leaves length positive, so neither branch runs.
                    if (updateTask.status == UpdateTask.STATUS_FINISHED) {

                        String newPath = updateTask.filePath.replace(".ap0", ".apk");
                        if (renameFile(updateTask.filePath, newPath)) {
                            updateTask.filePath = newPath;
                        }

                        downloading = false;
                        installApk(updateTask.filePath);
                        needFinishAndInstall = false;
                        cancelNotification(updateTask.id);
                    } else if (length == -1) {
                        throw new IOException("download is incomplete");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                updateTask.status = UpdateTask.STATUS_PAUSED;
                updateTask.tickerText = updateTask.name + ":下载失败";
                updateNotification(true, updateTask);
                notificationManager.notify(updateTask.id, updateTask.notification);
            } finally {
                // Resources are closed on every path, including the early return for a file that
                // is already complete.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (needFinishAndInstall) {
                    downloading = false;
                }
            }
        }
    }

    /**
     * renameTo returns false on failure, and callers then keep the old path.
     */
    private boolean renameFile(String oldName, String newName) {
        File oldFile = new File(oldName);
        File newFile = new File(newName);
        return oldFile.renameTo(newFile);
    }

    /**
     * Closes the stream and prints, rather than throws, any close error; null is ignored.
     */
    private void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WorldReadableFiles")
    public boolean installApk(String filePath) {

        // An empty path returns false before anything else happens.
        if (StringUtils2.getInstance().isEmpty(filePath)) {
            return false;
        }

        // When the unknown-sources setting reads 0, a toast is shown only if the context is an
        // Activity. It runs on the UI thread because downloads call this method from the worker
        // thread. The application settings screen opens and the method returns false.
        int isOpenMark = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        if (isOpenMark == 0) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.getInstance().show(mContext, R.string.rtfn_ex_str_content_please_not_mark_app);
                    }
                });
            }
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return false;
        }


        // Paths that neither contain "//sdcard" nor lie under external storage are copied to a new
        // private file "sharetemp_<millis>", and filePath switches to that copy. Downloads from
        // the start methods are in the files directory, so they are copied. A failed copy closes
        // both streams and returns false.
        if (!filePath.contains("//sdcard") && !filePath.startsWith(Environment.getExternalStorageDirectory().getPath())) {
            String tempName = "sharetemp_" + System.currentTimeMillis();
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(filePath);
                fos = mContext.openFileOutput(tempName, Context.MODE_PRIVATE);
                filePath = mContext.getFilesDir() + "/" + tempName;

                byte[] b = new byte[1024];
                int i = 0;
                while ((i = fis.read(b)) != -1) {
                    fos.write(b, 0, i);
                }
                fis.close();

                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(fis);
                closeQuietly(fos);
                return false;
            }

        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The installer reads the app's own file through the FileProvider's grant.
        intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(filePath)), "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK is added because the
        // context may not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        mContext.startActivity(intent);
        return true;
    }

    /**
     * Fetches its own manager, so it works before notificationManager has been assigned.
     */
    private void cancelNotification(int id) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }

    /**
     * State of one download, shared by the starting thread, the worker thread and the button
     * receiver through plain fields. progress runs from 0 to 100, and status takes one of the
     * three constants.
     */
    private static class UpdateTask {
        public static final int STATUS_DOWNLOADING = 0;
        public static final int STATUS_PAUSED = 1;
        public static final int STATUS_FINISHED = 2;

        public int id;
        public String name;
        public String filePath;
        public String url;
        public String version;
        public String tickerText;
        public long totalBytes;
        public long downloadedBytes = 0;
        public int progress = 0;
        public int status = STATUS_DOWNLOADING;
        public Notification notification;
        public DownloadTask downloadTask;
    }

}
