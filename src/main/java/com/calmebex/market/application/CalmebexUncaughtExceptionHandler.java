/*
 * Handles any uncaught throwable for the process: it appends a formatted crash report to a
 * timestamped text file under the app's external log directory, then posts a second report to the
 * app-log endpoint, waits two seconds and kills the process. The second report is built from
 * package version info, the current time, every static field of Build and the full cause chain.
 * collectDeviceInfo fills the shared deviceInfo map and buildLogContent reads it, so they must run
 * in that order. Before each write, the log directory is pruned by file age and total size.
 */
package com.calmebex.market.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.format.DateUtils;
import android.util.Log;

import com.torsano.lib.core.app.FileUtils;
import com.torsano.lib.core.app.LogManager;
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.request.DataCallback2;
import com.calmebex.market.request.RequestLoader;
import com.wellavia.datamodel.valuebean.response.ResponseData;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class CalmebexUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String LOG_DIR = "log";

    /**
     * Never cleared: each collectDeviceInfo call overwrites the same keys, and buildLogContent
     * emits them in HashMap iteration order, which is unspecified.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    /**
     * ********* try catch all crash ***********
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The crash is written to disk before the network report is attempted, so a failed send
        // still leaves a local record. Any exception thrown here is caught, so the kill below
        // always runs.
        try {
            // 保存到本地
            saveCrashLog(thread, throwable);
            LogManager.getInstance().e("crash message: " + Log.getStackTraceString(throwable));
            // 发送到服务器
            sendCrashReport(FNApplication.getContext(), throwable);
            /**
             * 休眠2秒来给Crash的发送一定的时间，然后自己结束自己
             */
            Thread.sleep(2 * 1000);
        } catch (Throwable e) {
        }
        // Reached whether reporting succeeds or throws. Killing the process means this handler
        // never returns to the thread that crashed.
        Process.killProcess(Process.myPid());
    }

    /**
     * 保存错误日志到本地
     */
    @SuppressLint("DefaultLocale")
    private File saveCrashLog(Thread thread, Throwable throwable) {
        // Resolves to <external storage>/Android/data/<package name>/log/, with a trailing slash.
        String logFilePath = Environment.getExternalStorageDirectory()
                .getPath()
                + "/Android/data/"
                + FNApplication.getContext().getPackageName()
                + "/" + LOG_DIR + "/";
        File logDir = new File(logFilePath);

        // Old files go first: anything older than one week is deleted. Only if the rest still
        // exceeds 10 * 1024 * 1024 = 10,485,760 bytes is the whole directory removed. mkdirs below
        // then recreates it.
        if (logDir.exists()) { //检测是否超出log限制，超出的话则删除
            FileUtils.getInstance().deleteFilesOlderThan(logDir, DateUtils.WEEK_IN_MILLIS);//删除一周前的log
            if (FileUtils.getInstance().getDirSize(logDir) > 10 * 1024 * 1024)//最大10M
                FileUtils.getInstance().delete(logDir);
        }
        // The boolean result is ignored. If the directory still cannot be created, FileWriter
        // throws below, and that is caught so the method returns null.
        logDir.mkdirs();
        // Names have one-second resolution, so two crashes in the same second share a file. Append
        // mode keeps both reports.
        File logFile = new File(logDir.getAbsolutePath() + File.separator
                + getFileName());
        PrintWriter printWriter = null;
        try {
            printWriter = new PrintWriter(new FileWriter(logFile, true));

            // Flag 0 requests only the basic package fields needed for versionCode and
            // versionName.
            PackageInfo pi = FNApplication.getContext()
                    .getPackageManager()
                    .getPackageInfo(FNApplication.getContext().getPackageName(), 0);

            // Heap size is maxMemory in whole megabytes by integer division; for example,
            // 268,435,456 bytes gives 256. Thread id and API level fill the %d slots, and all
            // other values go through %s.
            printWriter
                    .print(String
                            .format("%s\r\n\r\nThread: %d\r\n\r\nMessage: %s\r\n\r\nManufacturer: %s\r\nModel: %s\r\nProduct: %s\r\n\r\nAndroid Version: %s\r\nAPI Level: %d\r\nHeap Size: %sMB\r\n\r\nVersion Code: %s\r\nVersion Name: %s\r\n\r\nStack Trace:\r\n\r\n%s",
                                    new Date(), thread.getId(),
                                    throwable.getMessage(),
                                    Build.MANUFACTURER, Build.MODEL,
                                    Build.PRODUCT, Build.VERSION.RELEASE,
                                    Build.VERSION.SDK_INT,
                                    // heap size
                                    Runtime.getRuntime().maxMemory()
                                            / 1024L / 1024L, pi.versionCode,
                                    pi.versionName, Log.getStackTraceString(
                                            throwable)));
            // The header lines end in \r\n, but this separator uses plain \n.
            printWriter
                    .print("\n\n---------------------------------------------------------------------------\n\n");
            // uncaughtException discards this return value.
            return logFile;
        } catch (Throwable t) {
            // Any failure, including a missing package or a storage error, ends here with null.
            // The finally block still closes the writer, so text already printed is flushed.
            t.printStackTrace();
            return null;
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getFileName() {
        // A new formatter is built per call, using the default locale and time zone, so the name
        // changes once per second.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd_HH-mm-ss");
        String includeTime = simpleDateFormat.format(new Date());
        return includeTime + ".txt";
    }


    /**
     * 发送log到服务器
     */
    private void sendCrashReport(Context context, Throwable throwable) {
        // Must run before buildLogContent, which reads the map this call fills.
        collectDeviceInfo(context);
        String log = buildLogContent(throwable);
        ApiRequest request = buildRequest(log);
        // The request completes asynchronously. The two-second sleep in uncaughtException is all
        // the time it gets before the process is killed, and only success is logged.
        new RequestLoader().load(context, false, request, new DataCallback2() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onSuccess(ResponseData result, boolean isCache) {
                LogManager.getInstance().e("test ====> CalmebexUncaughtExceptionHandler send throwable onSuccess");
            }
        });
    }

    /**
     * A NameNotFoundException skips the version and time entries, but Build fields are still
     * collected. A null versionName is stored as the text "null".
     */
    private void collectDeviceInfo(Context ctx) {
        try { // 获取版本信息
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
            String time = formatter.format(new Date(System.currentTimeMillis()));
            deviceInfo.put("time",time);

        } catch (PackageManager.NameNotFoundException e) {

        } // 获取相关系统信息
        // Reads every declared field of Build through reflection with a null receiver. A field
        // whose value is null or not static throws here, is caught, and is simply left out. Array
        // fields are written with the default array toString.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes one key=value line per map entry, then the throwable's stack trace. Each cause in the
     * chain is then printed again as its own full trace, following getCause until it returns null.
     */
    private String buildLogContent(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			/* 主要描述错误信息 */
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);// 详细的错误描述（堆栈信息）
        for (Throwable cause = ex.getCause(); cause != null; cause = cause
                .getCause()) {// 打印cause异常（异常如果封装，打印出异常根源）
            cause.printStackTrace(pw);
        }
        pw.close();
        String result = writer.toString();
        sb.append(result);
        return sb.toString();
    }

    private ApiRequest buildRequest(String log) {
        ApiRequest params = new ApiRequest();
        // The endpoint comes from the configured wireless API settings, so changing the target
        // means changing FNConstants.
        params.url = FNConstants.ApiConfig.getInstance().wirelessAPI.toolAppLog;
        android.support.v4.util.ArrayMap<String, Object> map = buildParams(log);
        params.extras = map;
        return params;
    }

    /**
     * The server receives the type 1 and the whole text report as msg.
     */
    public android.support.v4.util.ArrayMap<String, Object> buildParams(String log) {
        android.support.v4.util.ArrayMap<String, Object> map = new android.support.v4.util.ArrayMap<String, Object>();
        map.put("type", 1);
        map.put("msg", log);
        return map;
    }
}
