/*
 * Runs DownloadManager and AppUpdater against a local HttpServer on a free port, with replies
 * built to break resuming. One reply ignores the Range header and sends the whole 4096 bytes. The
 * other sends 4096 bytes to a plain request but only 1024 to a ranged one. Each test waits on a
 * latch or polls the notification, stops the server, then checks the file length, the error
 * callback or the failure ticker.
 */
package com.torsano.lib.core.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torsano.lib.core.archive.image.AppUpdater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aServerIgnoringTheRangeRestartsTheCountFromZero() throws Exception {
        // The server answers every request, range or not, with the whole 4096 bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Status 200 with a fixed length of 4096 whatever the request asked for, so a
                // ranged request gets no partial reply.
                exchange.sendResponseHeaders(200, 4096);
                OutputStream out = exchange.getResponseBody();
                out.write(new byte[4096]);
                out.close();
            }
        });
        server.start();
        // The 2048-byte partial file gives the manager bytes already on disk to resume from.
        File partial = folder.newFile("file.dl0");
        FileOutputStream half = new FileOutputStream(partial);
        half.write(new byte[2048]);
        half.close();

        DownloadManager.DownloadInfo info = new DownloadManager.DownloadInfo();
        info.saveName = "file";
        info.ext = ".bin";
        info.downloadUrl = "http://localhost:" + server.getAddress().getPort() + "/file";
        info.saveFilePath = partial.getPath();
        final CountDownLatch done = new CountDownLatch(1);
        DownloadManager.getInstance().download(info, new DownloadManager.DownloadCallback() {
            public void onSizeChanged(long total, long downloadSize) {
            }

            public void onProgress(int progress, long downloadSize) {
            }

            public void onFinished(String saveName, File dest) {
                done.countDown();
            }

            public void onError(String message) {
                done.countDown();
            }
        });
        // Waiting is capped at 10 s, and both onFinished and onError release the latch, so the
        // outcome is judged from the file and the info.
        done.await(10, TimeUnit.SECONDS);
        server.stop(0);

        // With the range ignored the count must restart: 4096 in total, not 2048 + 4096 = 6144.
        assertEquals(4096, new File(info.saveFilePath).length());
        assertEquals(4096, info.downloadedSize);
    }

    /**
     * The size request gets 4096 bytes; the range request a chunked reply of only 1024.
     */
    private HttpServer startShortServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean range = exchange.getRequestHeaders().containsKey("Range");
                // A length of 0 makes HttpServer send a chunked reply, so the ranged reply states
                // no size and simply ends after 1024 bytes.
                exchange.sendResponseHeaders(200, range ? 0 : 4096);
                OutputStream out = exchange.getResponseBody();
                out.write(new byte[range ? 1024 : 4096]);
                out.close();
            }
        });
        server.start();
        return server;
    }

    @Test
    public void aStreamEndingBeforeTheSizeGivesAnError() throws Exception {
        HttpServer server = startShortServer();
        DownloadManager.DownloadInfo info = new DownloadManager.DownloadInfo();
        info.saveName = "file";
        info.ext = ".bin";
        info.downloadUrl = "http://localhost:" + server.getAddress().getPort() + "/file";
        info.saveFilePath = new File(folder.getRoot(), "file.dl0").getPath();
        // A one-element array lets the anonymous callback record which of its methods ran.
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        DownloadManager.getInstance().download(info, new DownloadManager.DownloadCallback() {
            public void onSizeChanged(long total, long downloadSize) {
            }

            public void onProgress(int progress, long downloadSize) {
            }

            public void onFinished(String saveName, File dest) {
                result[0] = "finished";
                done.countDown();
            }

            public void onError(String message) {
                result[0] = "error";
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        server.stop(0);

        // The size request reported 4096 but the ranged reply stopped at 1024, and that shortfall
        // must reach onError.
        assertEquals("error", result[0]);
    }

    @Test
    public void anUpdateStreamEndingBeforeTheSizeShowsTheFailure() throws Exception {
        HttpServer server = startShortServer();
        AppUpdater.getInstance().init(RuntimeEnvironment.application);
        AppUpdater.getInstance().startDownload("app", "http://localhost:" + server.getAddress().getPort() + "/app", true);
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.application.getSystemService(Context.NOTIFICATION_SERVICE));
        String ticker = null;
        // Polls up to 100 times at 100 ms, about 10 s, for the notification with id 10 to carry
        // the failure ticker.
        for (int i = 0; i < 100 && !"app:下载失败".equals(ticker); i++) {
            Thread.sleep(100);
            Notification n = notifications.getNotification(10);
            ticker = n == null ? null : String.valueOf(n.tickerText);
        }
        server.stop(0);

        assertEquals("app:下载失败", ticker);
    }
}
