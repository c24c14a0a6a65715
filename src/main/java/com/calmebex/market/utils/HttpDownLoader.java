/*
 * Fetches the address with HttpURLConnection and streams the response body into the named file,
 * creating the folder first if needed. Any status other than 200, and any exception such as a
 * malformed address or a write error, ends with null. The streams and the connection are closed on
 * every path.
 */
package com.calmebex.market.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP into a folder; answers null when the download fails.
 */
public class HttpDownLoader {

    public static File downFile(String url, String dirPath, String fileName) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The status is checked before the output file is opened, so a refused request opens
            // no file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Copies 8 KiB at a time until read returns -1 at the end of the body.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                // ignore
            }
            if (connection != null) connection.disconnect();
        }
    }
}
