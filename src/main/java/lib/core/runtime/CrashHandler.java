/*
 * Process-wide handler for uncaught exceptions: it writes a crash report file, logs the stack
 * trace and kills the process. The singleton is created on the first getInstance call, and its
 * constructor installs it as the default handler, so one getInstance call turns it on. Reports go
 * to files named by time in AppConfig.CRASH_LOG_DIR, which is pruned by age and size before each
 * write.
 */
package lib.core.runtime;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.core.AppConfig;
import lib.core.util.AppContext;
import lib.core.util.FileUtil;
import lib.core.util.Logger;

@SuppressLint("DefaultLocale")
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private CrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    public static final CrashHandler getInstance() {
        return CrashHandlerHolder.INSTANCE;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // writeCrashLog catches its own exceptions, so a failed write does not stop the process
        // kill.
        writeCrashLog(thread, ex);
        Logger.e(Log.getStackTraceString(ex));
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @SuppressLint("DefaultLocale")
    private File writeCrashLog(Thread thread, Throwable ex) {
        PrintWriter printWriter = null;
        File fileLog = null;
        File fileDir = new File(AppConfig.CRASH_LOG_DIR);
        if (fileDir.exists()) {
            // Files older than 7 days (7 * 24 * 3600 * 1000 = 604,800,000 ms) go first; if the
            // folder still exceeds 10 MB (10,485,760 bytes), it is passed to delete, and mkdirs
            // below recreates it.
            FileUtil.getInstance().deleteOlderThan(fileDir, 7 * 24 * 3600 * 1000l);
            long dirSize = FileUtil.getInstance().getFolderSize(fileDir);
            if (dirSize > 10 * 1024 * 1024) {
                FileUtil.getInstance().delete(fileDir);
            }
        }
        fileDir.mkdirs();

        fileLog = new File(fileDir.getAbsolutePath() + File.separator + getFileName());

        try {
            // Opened in append mode, so two crashes in the same second share one file; each report
            // ends with a dashed separator.
            printWriter = new PrintWriter(new FileWriter(fileLog, true));

            PackageInfo packageInfo = AppContext.getApplicationContext().getPackageManager().
                    getPackageInfo(AppContext.getApplicationContext().getPackageName(), 0);
            String androidVersion = Build.VERSION.RELEASE;
            int sdkVersion = Build.VERSION.SDK_INT;
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String product = Build.PRODUCT;
            String stackTrace = Log.getStackTraceString(ex);

            // Largest heap the runtime may use, in whole megabytes.
            long minSize = Runtime.getRuntime().maxMemory() / 1024 / 1024;
            long id = thread.getId();
            String message = ex.getMessage();

            int versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            Date createDate = new Date();
            printWriter.print(String.format(
                    "%s\r\n\r\nThread: %d\r\n\r\nMessage: %s\r\n\r\nManufacturer: %s\r\nModel: %s\r\nProduct: %s\r\n\r\nAndroid Version: %s\r\nAPI Level: %d\r\nHeap Size: %sMB\r\n\r\nVersion Code: %s\r\nVersion Name: %s\r\n\r\nStack Trace:\r\n\r\n%s",
                    createDate, id, message, manufacturer, model, product, androidVersion, sdkVersion, minSize,
                    versionCode, versionName, stackTrace));
            printWriter.print("\n\n---------------------------------------------------------------------------\n\n");

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the method returns null instead of the file; the writer is still
            // closed.
            fileLog = null;
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }

        return fileLog;
    }

    @SuppressLint("SimpleDateFormat")
    private String getFileName() {
        // Time to the second in the default time zone, followed by .txt.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String time = df.format(new Date());
        time += ".txt";
        return time;
    }

    private static class CrashHandlerHolder {
        private static final CrashHandler INSTANCE = new CrashHandler();
    }
}
