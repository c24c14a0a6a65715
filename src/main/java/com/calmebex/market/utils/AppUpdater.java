/*
 * Asks the server whether a newer app build exists, shows an update dialog for the answer,
 * downloads the package on a background thread and hands it to the system installer. checkUpdate
 * sends the request, and its callback calls showUpdateDialog. That dialog's confirm button calls
 * downloadApk, whose thread posts a message to the handler. The handler updates the notification
 * built by showDownloadNotification and, on success, starts the installer and finishes the
 * activity. The context is cast to Activity in several places, so callers must pass an Activity,
 * and the notification fields must be set before any handler message arrives.
 */
package com.calmebex.market.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.NetUpdateInfo;
import com.calmebex.market.common.bean.NetVersionUpdate;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.CustomDialog;

import java.io.File;
import java.util.HashMap;

public class AppUpdater {

    /**
     * MODE_AUTO sends the stored last update time and version with the request and records
     * dismissals. MODE_MANUAL sends 0 and null, closes the progress dialog on reply and tells the
     * user when no update exists.
     */
    public final static int MODE_AUTO   = 0;
    public final static int MODE_MANUAL = 1;
    /**
     * Message codes posted from the download thread and matched in the handler's switch.
     */
    private final static int    MSG_DOWNLOAD_FINISHED = 4098;
    private final static int    MSG_DOWNLOAD_FAILED   = 4099;
    private final static int    MSG_PROGRESS          = 4100;
    /**
     * One id is shared by the progress, failure and finished states, so each notify replaces the
     * previous notice instead of stacking a new one.
     */
    private static final int    NOTIFICATION_ID       = 256;
    /**
     * Rebuilt by showDownloadNotification for each download, then changed in place by the handler
     * and re-posted.
     */
    @SuppressWarnings("deprecation")
    private Notification mNotification;
    /**
     * Kept so a new showUpdateDialog call dismisses the earlier dialog first, and so a finished
     * download can close it.
     */
    private CustomDialog updateDialog = null;
    private Context      context      = null;
    private int          updateMode;
    private NotificationManager notificationManager;
    private PendingIntent       pendingIntent;

    /**
     * checkUpdate treats any updateMode other than MODE_AUTO like MODE_MANUAL.
     */
    public AppUpdater(Context context, int updateMode) {
        this.context = context;
        this.updateMode = updateMode;
    }

    /**
     * A network type of 1 is sent as isWifi 1, and every other type as 2. showHd is passed through
     * unchanged.
     */
    public void checkUpdate(String showHd) {
        if (updateMode == MODE_AUTO) {
            requestVersionInfo(NetworkUtils.getNetworkType(FNApplication
                            .getInstance()) == 1 ? 1 : 2, Utils.getLastNewTime(),
                    Utils.getLastUpdateVersion(), showHd);
        } else {
            requestVersionInfo(NetworkUtils.getNetworkType(FNApplication
                    .getInstance()) == 1 ? 1 : 2, 0L, null, showHd);
        }
    }

    /**
     * Results arrive only through the callback. onError is empty, so a failed request shows
     * nothing.
     */
    private void requestVersionInfo(final int isWifi, final Long buildNo,
                                    final String versionNo, String showHd) {
        ApiRequestManager.getInstance().requestAppUpdate(isWifi, buildNo, versionNo, showHd,
                new RequestCallback() {
                    @Override
                    public void onSuccess(int requestId, ApiResponse result,
                                          boolean morePage, String extraData) {
                        // Only manual checks close the progress dialog here.
                        if (updateMode == MODE_MANUAL) {
                            ProgressDialogUtils.fadeOut();
                        }

                        // A null result, or one marked unsuccessful, ends the flow with no dialog.
                        if (result == null || !result.isOperationSuccessful()) {
                            return;
                        }
                        NetVersionUpdate update = (NetVersionUpdate) result;
                        if (((NetVersionUpdate) update.getBody()) != null) {
                            NetUpdateInfo info = update.getBody().updateInfo;
                            if (info == null) {
                                return;
                            }
                            try {
                                // A missing or empty download URL means there is no update. Only a
                                // manual check tells the user, and an automatic check stays
                                // silent.
                                if (info.downloadUrl == null || info.downloadUrl.length() <= 0) {
                                    if (updateMode == MODE_MANUAL)
                                        new MaterialDialog.Builder(context).content("您使用的是最新版本，感谢您对青禾商城的支持！")
                                                .positiveText(context.getString(R.string.rtfn_positive_button))
                                                .positiveColorRes(R.color.rtfn_color_blue_009688).
                                                callback(new MaterialDialog.ButtonCallback() {
                                                    @Override
                                                    public void onPositive(MaterialDialog dialog) {

                                                    }
                                                }).show();
                                    return;
                                }
                                showUpdateDialog(info);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int requestId, int errorType,
                                        String errorCode, String errorMessage) {

                    }
                });
    }

    /**
     * Closes any earlier update dialog, then builds one for the given info with buttons that
     * depend on isMandatory. It records a view event only when the dialog is actually shown.
     */
    @SuppressWarnings("deprecation")
    private void showUpdateDialog(final NetUpdateInfo mNetAppUpdate) {
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        if (mNetAppUpdate != null) {
            try {
                updateDialog = new CustomDialog(context, R.style.rtfn_customDialog);
                // The dialog is shown and the view event is recorded only while the Activity is
                // not finishing. The dialog is still configured below either way.
                if (!((Activity) context).isFinishing()) {
                    updateDialog.show();
                    HashMap<String, String> paramsForUpdateWindow = new HashMap<>();
                    paramsForUpdateWindow.put("target_version", mNetAppUpdate.appVersionNo);
                    paramsForUpdateWindow.put("current_version", DeviceInfo.getInstance()
                            .getVersionName(context));
                    Track track = new Track(Track.FN);
                    track.setPage_col("1016")
                            .setPage_id("1")
                            .setTrack_type("1")
                            .setRemarks(JsonConverter.getInstance().toJson(paramsForUpdateWindow));
                    TrackUtils.onTrack(track);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The description carries literal backslash-n pairs, which become real line breaks;
            // "a\\nb" shows as two lines. versionDesc must not be null here.
            String updateInfo = mNetAppUpdate.versionDesc.replace("\\n", "\n");
            updateDialog.setCancelable(true);
            // The title is versionTitle followed directly by appVersionNo, with no separator.
            updateDialog.setTitleBackground(context.getResources().getDrawable(R.drawable.rtfn_toast_title_bg2)).setTitleText(
                    mNetAppUpdate.versionTitle + mNetAppUpdate.appVersionNo)
                        .setContentText(updateInfo, false).setSureButton(
                    context.getResources().getString(R.string.rtfn_update_now),
                    new CustomDialog.OnButtonClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Confirming saves the update time and version in both modes before
                            // the download starts.
                            Utils.saveUpdateInfo(mNetAppUpdate.curr_time,
                                    mNetAppUpdate.appVersionNo);
                            if (dialog != null) {
                                HashMap<String, String> paramsForCancelUpdate = new HashMap<>();
                                paramsForCancelUpdate.put("target_version", mNetAppUpdate.appVersionNo);
                                paramsForCancelUpdate.put("current_version", DeviceInfo.getInstance()
                                        .getVersionName(context));
                                Track track = new Track(Track.FN);
                                track.setPage_col("1018")
                                        .setPage_id("1")
                                        .setTrack_type("2")
                                        .setRemarks(JsonConverter.getInstance().toJson(paramsForCancelUpdate));
                                TrackUtils.onTrack(track);
                                // An isMandatory of 0 means optional, so the dialog closes.
                                // Otherwise the dialog stays on screen, and the sure button is
                                // reset with no listener while the download runs.
                                if (mNetAppUpdate.isMandatory == 0) {
                                    dialog.dismiss();
                                } else {
                                    ((CustomDialog) dialog).setSureButton(
                                            context.getResources().getString(R.string.rtfn_update_now),
                                            null);
                                }
                            }
                            // The download starts whether or not a dialog instance was passed in.
                            downloadApk(mNetAppUpdate);
                        }

                    });
            // Optional updates get a postpone button. Mandatory ones instead get a button that
            // opens a download web page.
            if (mNetAppUpdate.isMandatory == 0) {
                updateDialog.setCancelButton(
                        context.getResources().getString(R.string.rtfn_update_pending),
                        new CustomDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (dialog != null) {
                                    HashMap<String, String> paramsForCancelUpdate = new HashMap<>();
                                    paramsForCancelUpdate.put("target_version", mNetAppUpdate.appVersionNo);
                                    paramsForCancelUpdate.put("current_version", DeviceInfo.getInstance()
                                            .getVersionName(context));
                                    Track track = new Track(Track.FN);
                                    track.setPage_col("1019")
                                            .setPage_id("1")
                                            .setTrack_type("2")
                                            .setRemarks(JsonConverter.getInstance().toJson(paramsForCancelUpdate));
                                    TrackUtils.onTrack(track);
                                    // Postponing saves the time and version only in auto mode,
                                    // then closes the dialog.
                                    if (updateMode == MODE_AUTO)
                                        Utils.saveUpdateInfo(mNetAppUpdate.curr_time,
                                                mNetAppUpdate.appVersionNo);
                                    dialog.dismiss();
                                }
                            }
                        });
            } else {
                updateDialog.setCancelButton(
                        context.getResources().getString(R.string.rtfn_update_net),
                        new CustomDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // For mandatory updates this button saves the offer and opens the
                                // page through ACTION_VIEW, leaving the dialog open.
                                Utils.saveUpdateInfo(mNetAppUpdate.curr_time,
                                        mNetAppUpdate.appVersionNo);
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse("http://m.qinghe.example/download/index.htm"));
                                context.startActivity(intent);
                            }
                        });
            }
            // Because the dialog is cancelable, back or an outside touch reaches this listener.
            // For a mandatory update it exits the application and finishes the activity, so the
            // app cannot be kept open without updating.
            updateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (updateMode == MODE_AUTO)
                        Utils.saveUpdateInfo(mNetAppUpdate.curr_time,
                                mNetAppUpdate.appVersionNo);
                    if (mNetAppUpdate.isMandatory != 0) {
                        FNApplication.getInstance().exit();
                        ((Activity) context).finish();
                    }
                }
            });
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds AppUpdater. That must be
     * the main thread, because handleMessage touches dialogs and notification views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 下载完后处理
                case MSG_DOWNLOAD_FINISHED:
                    // The loading dialog from downloadApk and the update dialog are closed before
                    // the installer is launched.
                    ProgressDialogUtils.fadeOut();
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                        updateDialog = null;
                    }

                    // 通知栏
                    mNotification.contentView.setViewVisibility(R.id.app_upgrade_progressblock, View.GONE);
                    // Notifying and then cancelling at once replaces the ongoing progress notice
                    // with the finished state and then removes it.
                    mNotification.defaults = Notification.DEFAULT_SOUND;
                    mNotification.contentIntent = pendingIntent;
                    mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, context.getResources().getString(R.string.rtfn_download_finished));
                    notificationManager.notify(NOTIFICATION_ID,
                            mNotification);
                    notificationManager.cancel(NOTIFICATION_ID);
                    // The file and name must match what downloadApk wrote, and the authority, the
                    // package name plus ".fileprovider", must match the provider declared for the
                    // app.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The installer reads the app's own file through the FileProvider's grant.
                    intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                            new File(context.getFilesDir(), "qinghe.apk")), "application/vnd.android.package-archive");
                    // NEW_TASK is set because the intent may start from a non-Activity context
                    // path; the activity is finished right after the installer starts.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                    break;
                // 通知栏
                case MSG_DOWNLOAD_FAILED:
                    // Clearing FLAG_NO_CLEAR lets the user swipe the failure notice away, unlike
                    // the ongoing progress notice.
                    ProgressDialogUtils.fadeOut();
                    mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext,
                            context.getResources().getString(R.string.rtfn_download_failed));
                    mNotification.flags &= ~Notification.FLAG_NO_CLEAR;
                    notificationManager.notify(NOTIFICATION_ID, mNotification);
                    break;
                // 通知栏
                case MSG_PROGRESS:
                    // arg1 is read as a percentage of a 100-step bar; for example, 42 fills the
                    // bar to 42 and shows "42%".
                    mNotification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, msg.arg1, false);
                    mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, msg.arg1 + "%");
                    notificationManager.notify(NOTIFICATION_ID, mNotification);
                    break;
            }
        }
    };

    /**
     * Builds a fresh notification from a custom layout at 0%. The notification cannot be cleared
     * while the download runs. Tapping it reopens the current activity class with SINGLE_TOP, and
     * the request code is the numeric id of an app-name string resource.
     */
    @SuppressWarnings("deprecation")
    private void showDownloadNotification() {
        // 创建通知栏通知
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification();
        mNotification.contentView = new RemoteViews(context.getPackageName(),
                R.layout.rtfn_app_upgrade_notification);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context.getApplicationContext(), context.getClass());
        pendingIntent = PendingIntent.getActivity(context, R.string.rtfn_app_name,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.icon = R.mipmap.rtfn_app_logo;
        mNotification.tickerText = "开始下载";
        mNotification.contentIntent = pendingIntent;
        // 设置下载过程中，点击通知栏，回到当前界面

        mNotification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100,
                0, false);
        mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, "0%");
        mNotification.flags |= Notification.FLAG_NO_CLEAR;
        // Any earlier notice with the same id is removed before the new one is posted.
        notificationManager.cancel(NOTIFICATION_ID);
        notificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * A null or empty URL returns at once with no dialog or notification. The loading dialog and
     * notification are set up on the calling thread before the thread starts, so the handler's
     * fields exist before any message. The thread writes the package into the app's files
     * directory, and a null file counts as failure. The device record request is sent immediately,
     * without waiting for the download.
     */
    public void downloadApk(final NetUpdateInfo mNetAppUpdate) {
        final String url = mNetAppUpdate.downloadUrl;
        if (url == null || url.equals(""))
            return;
        ProgressDialogUtils.showLoading(context);
        showDownloadNotification();

        new Thread() {
            public void run() {
                File file = HttpDownLoader.downFile(url, context.getFilesDir() + "/", "qinghe.apk");
                if (file != null) {
                    handler.sendEmptyMessage(MSG_DOWNLOAD_FINISHED);
                } else {
                    handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                }
            }
        }.start();
        ApiRequestManager.getInstance().requestDeviceRecord(mNetAppUpdate.appVersionNo);
    }
}
