/*
 * Shows an app-update prompt built from an UpdateInfo and, when the user accepts, downloads the
 * new APK while showing progress in a notification. The update button calls startDownload, which
 * first builds the notification and then runs an HTTP request whose listener updates it. On
 * success the bytes are written to the download directory on a pooled thread, and the callback
 * calls installApk. installApk dismisses the dialog, starts the package installer on that file and
 * finishes the activity. The Context passed in must be an Activity, since installApk casts it.
 */
package com.rt.market.fresh.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.rt.market.fresh.application.CacheDirs;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.common.bean.UpdateInfo;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;

import java.io.File;

import lib.core.callback.Callback;
import lib.core.callback.Task;
import lib.core.request.SimpleHttpListener;
import lib.core.runtime.PooledExecutor;
import lib.core.util.FileUtil;
import lib.core.util.PreferenceStore;
import lib.d.R;

public class UpdateDialog extends Dialog {
  /**
   * One id for every notify and cancel call here, so they all act on the same notification.
   */
  private static final int NOTIFICATION_ID = 0x100;

  /**
   * Must be an Activity: installApk casts it to dismiss loading dialogs and to finish it.
   */
  private Context context;

  private UpdateInfo updateInfo;

  private NotificationManager notificationManager;

  /**
   * Created in showDownloadNotification, which startDownload calls before the request, so the
   * listener and installApk find it set.
   */
  private Notification mNotification;

  private PendingIntent contentIntent;
  
  private LinearLayout loadingView;
  
  private LinearLayout loadingFrame;

  public UpdateDialog(Context context, UpdateInfo updateInfo) {
    super(context, R.style.customDialog);
    this.context = context;
    this.updateInfo = updateInfo;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_version_update);
    initViews();
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    // The first Back press is consumed; repeats return false, but with setCancelable(false) Back
    // still does not close the dialog.
    setOnKeyListener(new OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
          return true;
        }
        return false;
      }
    });
  }

  private void initViews() {
    TextView updateTitle = findViewById(R.id.updateTitle);
    TextView description = findViewById(R.id.description);
    TextView update = findViewById(R.id.update);
    TextView cancel = findViewById(R.id.cancel);
    loadingView = findViewById(R.id.loading);
    loadingFrame = findViewById(R.id.loadingFrame);

    updateTitle.setText(updateInfo.versiontitle);
    description.setText(Html.fromHtml(updateInfo.versionDesc));
    // With isMandatory 1 the cancel button is hidden, leaving only update. Otherwise cancel
    // dismisses the dialog and records the declined version and time under LAST_UPDATE_VERSION and
    // LAST_UPDATE_TIME.
    if (updateInfo.isMandatory == 1) {// 强制更新
      cancel.setVisibility(View.GONE);
      update.setText(context.getResources().getString(R.string.update_taste_right_now));
    } else {
      cancel.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
          PreferenceStore.getInstance().putString("LAST_UPDATE_VERSION", updateInfo.appVersionNo);
          PreferenceStore.getInstance().putLong("LAST_UPDATE_TIME", System.currentTimeMillis());
        }
      });
    }

    update.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog stays open during the download; installApk dismisses it.
        startDownload(updateInfo);
      }
    });
  }

  private void startDownload(UpdateInfo updateInfo) {
    // Must come before the request, since onProgress, onFailed and installApk use mNotification
    // and notificationManager.
    showDownloadNotification();
    ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(updateInfo.downloadUrl);
    request.setRequestType(0);
    // The raw result is what onSucceed casts to byte[].
    request.setRawResult(true);
    request.setListener(new SimpleHttpListener() {
      
      @Override
      public void onRequestStart(int id) {
        super.onRequestStart(id);
        loadingFrame.setVisibility(View.VISIBLE);
      }

      @Override
      public void onProgress(long bytesRead, long contentLength, boolean done) {
        super.onProgress(bytesRead, contentLength, done);
        // Skips an unknown or zero length, which would otherwise divide by zero.
        if (contentLength <= 0) {
          return;
        }
        // Truncates to a whole percent, e.g. 1,000,000 of 3,000,000 bytes gives 33.
        int progress = (int) ((bytesRead / (float) contentLength) * 100);
        mNotification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, progress, false);
        mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, progress + "%");
        // Reposting under the same id updates the existing notification.
        notificationManager.notify(NOTIFICATION_ID, mNotification);
      }
      
      @Override
      public void onSucceed(int what, final Object obj) {
        super.onSucceed(what, obj);
        // The file write runs on the pool, and installApk runs from the callback once it finishes.
        PooledExecutor.getInstance().executeTask(new Task() {
          @Override
          public Object execute() {
            // Directory and name must match the path installApk opens.
            FileUtil.getInstance().writeBytes((byte[]) obj, CacheDirs.DOWNLOAD_DIR, "fresh.apk");
            return null;
          }
        }, new Callback() {
          @Override
          public void callback(Object result) {
            installApk();
          }
        });
      }
      
      @Override
      public void onFailed(int what, int statusCode, String message, Object extra) {
        super.onFailed(what, statusCode, message, extra);
        mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext,
            context.getResources().getString(R.string.update_download_failed));
        notificationManager.cancel(NOTIFICATION_ID);
      }
      
      @Override
      public void onResponseFinish(int what) {
        super.onResponseFinish(what);
        // Hides the frame shown in onRequestStart.
        loadingFrame.setVisibility(View.GONE);
      }
    });

    request.build().execute();
  }

  private void showDownloadNotification() {
    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    mNotification = new Notification();
    mNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_update_progress);
    Intent notification_intent = new Intent();
    notification_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // Tapping the notification opens the context's own activity class, and SINGLE_TOP reuses it
    // when it is already on top.
    notification_intent.setClass(context.getApplicationContext(), context.getClass());
    contentIntent =
        PendingIntent.getActivity(context, R.string.app_name, notification_intent, PendingIntent.FLAG_UPDATE_CURRENT);
    mNotification.icon = R.mipmap.push;
    mNotification.tickerText = context.getResources().getString(R.string.update_download_begin);
    mNotification.contentIntent = contentIntent;
    mNotification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, 0, false);
    mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, "0%");
    // FLAG_NO_CLEAR keeps the user from clearing it during the download.
    mNotification.flags |= Notification.FLAG_NO_CLEAR;

    // Removes any notification left under this id by an earlier attempt before posting the new
    // one.
    notificationManager.cancel(NOTIFICATION_ID);
    notificationManager.notify(NOTIFICATION_ID, mNotification);
  }

  private void installApk() {
    PreferenceStore.getInstance().putBoolean("CLOSE_FIRST_LAUNCH", false);
    // 取消下载对话框显示
    dismiss();
    LoadingDialogManager.getInstance().dismissForActivity((Activity) context, true);
    // Switches the notification to its finished state: progress block hidden, sound on, completion
    // text.
    mNotification.contentView.setViewVisibility(R.id.app_upgrade_progressblock, View.GONE);
    mNotification.defaults = Notification.DEFAULT_SOUND;
    mNotification.contentIntent = contentIntent;
    mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext,
        context.getResources().getString(R.string.update_download_finished));

    notificationManager.notify(NOTIFICATION_ID, mNotification);
    notificationManager.cancel(NOTIFICATION_ID);
    // 启动安装
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // Opens the same file onSucceed wrote, typed as an Android package so the installer handles
    // it.
    intent.setDataAndType(Uri.fromFile(new File(CacheDirs.DOWNLOAD_DIR + "/fresh.apk")), "application/vnd.android.package-archive");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // NEW_TASK is set on the intent above, and the activity is finished once the installer starts.
    context.startActivity(intent);
    ((Activity) context).finish();
  }
}
