/*
 * Sends multipart/form-data POST requests with HttpURLConnection on the ThreadManager pool and
 * reports progress and results through callbacks. uploadFile and uploadFiles hand a name-to-file
 * map to sendFiles, which writes params, then the stored form fields, then each file in 1 KB
 * chunks, and reports to the fileCallback field. uploadImage checks its inputs, then sendImage
 * decodes the file to a Bitmap, re-encodes it straight into the body and reports to imageCallback.
 * Each worker stores its callback and sends while synchronized on the singleton, so uploads run
 * one after another. Timeouts, form fields and the last upload duration are shared state on the
 * singleton.
 */
package com.torsano.lib.core.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torsano.lib.core.callback.ExUploadFileCallback;
import com.torsano.lib.core.callback.ExUploadImageCallback;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 上传管理器
 */

public class UploadManager {

    public static final String TAG = UploadManager.class.getName();

    /**
     * Generated once per process, so every request from this class uses the same boundary; a part
     * value containing this string would break the body.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString();  //边界标识
    private static final String PREFIX = "--";  //开头前缀
    private static final String LINE_END = "\r\n";  //换行
    private static final String CONTENT_TYPE = "multipart/form-data";  //内容类型
    private static final String CHARSET = "utf-8";  //编码方式

    /**
     * In milliseconds, read from the fields when each connection is opened, so a change affects
     * only uploads that open their connection after it.
     */
    private int readTimeout = 30 * 1000;
    private int connectTimeout = 30 * 1000;

    /**
     * Persists across uploads and is sent with every sendFiles request until removed; sendImage
     * does not include these fields.
     */
    private Map<String, List<String>> formFields;

    /**
     * Held on the singleton; each upload sets it while holding the manager's lock, so uploads run
     * one at a time and each reports to its own callback.
     */
    private ExUploadFileCallback fileCallback;
    /**
     * Used only by sendImage; set by the uploadImage worker under the same lock as fileCallback.
     */
    private ExUploadImageCallback imageCallback;

    /**
     * Whole seconds from the start of sendFiles to the response code. It is reset to 0 at the
     * start and stays 0 if the upload fails before a response.
     */
    private int uploadDuration = 0;

    private static class InstanceHolder {
        private final static UploadManager INSTANCE = new UploadManager();
    }

    public static UploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * A later call with the same name replaces the earlier list. Each value in the list becomes
     * its own part under that name.
     */
    public void addFormField(String fieldName, List<String> fieldValues) {

        if (formFields == null) {

            formFields = new HashMap<>();
        }

        formFields.put(fieldName, fieldValues);
    }

    /**
     * Does nothing if no field was ever added or the name is absent.
     */
    public void removeFormField(String fieldName) {

        if (formFields == null) {

            return;
        }

        if (formFields.containsKey(fieldName)) formFields.remove(fieldName);
    }

    public int getUploadDuration() {
        return uploadDuration;
    }

    /**
     * Uploading a file
     *
     * @param fileField       image name on the server
     * @param filePath       absolute path of the file
     * @param targetUrl       where to post
     * @param params      other parameters
     * @param fileCallback callback method for the controller
     */
    public void uploadFile(String fileField, String filePath, String targetUrl, Map<String, String> params, ExUploadFileCallback fileCallback) {

        // No existence check happens here; a missing path is reported later by sendFiles as error
        // -3 through the callback.
        uploadFile(fileField, new File(filePath), targetUrl, params, fileCallback);
    }

    /**
     * Uploading a file
     *
     * @param fileField       image name on the server
     * @param file       the file to upload
     * @param targetUrl       where to post
     * @param params      other parameters
     * @param fileCallback callback method for the controller
     */
    public void uploadFile(final String fileField, final File file, final String targetUrl, final Map<String, String> params, final ExUploadFileCallback fileCallback) {

        // Single-entry map, so the one file goes through the same multipart path as uploadFiles.
        final Map<String, File> files = new HashMap<>();
        files.put(fileField, file);

        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {

                // The lock both serializes uploads and keeps the callback field pointing at this
                // upload's callback until sendFiles returns.
                synchronized (UploadManager.this) {
                    UploadManager.this.fileCallback = fileCallback;
                    sendFiles(files, targetUrl, params); // use 1 more thread
                }
            }
        });
    }

    /**
     * 多文件上传
     *
     * @param files       要上传的多个文件对象,Map键值对,key=name,Value=文件
     * @param targetUrl       请求地址
     * @param params      要提交至服务器的参数
     * @param fileCallback callback method for the controller
     */
    public void uploadFiles(final Map<String, File> files, final String targetUrl, final Map<String, String> params, final ExUploadFileCallback fileCallback) {

        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {

                synchronized (UploadManager.this) {
                    UploadManager.this.fileCallback = fileCallback;
                    sendFiles(files, targetUrl, params); // use 1 more thread
                }
            }
        });
    }

    /**
     * 多文件上传
     *
     * @param files  要上传的多个文件对象
     * @param url    请求地址
     * @param params 要提交至服务器的参数
     */
    private void sendFiles(Map<String, File> files, String url, Map<String, String> params) {

        // Pool threads can block here waiting for an earlier upload to finish.
        uploadDuration = 0;

        long startTime = System.currentTimeMillis();

        HttpURLConnection conn = null;
        try {
            URL uri = new URL(url);

            conn = (HttpURLConnection) uri.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoInput(true);
            conn.setDoOutput(true);  // allow send the data
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("connection", "close");
            // The boundary in this header must match the one written before each part and in the
            // closing line.
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());

            // Each entry becomes a separate text part: a boundary line, a Content-Disposition
            // line, a blank line, then the value followed by CRLF.
            if (!StringUtils2.getInstance().isEmpty(params)) {

                // when the form data content
                Set<String> keys = params.keySet();

                for (String key : keys) {

                    StringBuffer sb = new StringBuffer();

                    String value = params.get(key);
                    sb.append(PREFIX).append(BOUNDARY).append(LINE_END);  //-- boundary: form-data
                    sb.append("Content-Disposition: form-data;")
                            .append("name=\"").append(key).append("\"").append(LINE_END);  //attention the format
                    sb.append(LINE_END); // spaces
                    sb.append(value).append(LINE_END);  //value

                    // getBytes() uses the platform default charset, not CHARSET.
                    outputStream.write(sb.toString().getBytes());
                }
            }

            if (formFields != null && formFields.size() > 0) {

                Set<String> fieldKeys = formFields.keySet();

                // All parts for one field name are built in one buffer and written together; a
                // field whose list is empty writes nothing.
                for (String key : fieldKeys) {

                    StringBuffer sb = new StringBuffer();

                    List<String> list = formFields.get(key);

                    int size = list.size();

                    for (int i = 0; i < size; i++) {

                        String value = list.get(i);

                        sb.append(PREFIX + BOUNDARY + LINE_END);  //-- boundary: form-data
                        sb.append("Content-Disposition: form-data;")
                                .append("name=\"" + key + "\"").append(LINE_END); //attention the format
                        sb.append(LINE_END); // spaces
                        sb.append(value).append(LINE_END); //value
                    }

                    outputStream.write(sb.toString().getBytes());
                }
            }

            if (files != null) {

                // Both lengths add up across all files, so progress runs from 0 to totalLength
                // over the whole request rather than per file.
                long totalLength = 0;
                long processLength = 0;

                // get total length
                for (Map.Entry<String, File> entry : files.entrySet()) {

                    File file = entry.getValue();

                    // Checks every file before any file bytes are written; on the first missing
                    // one the upload ends with -3, no request is completed and the finally block
                    // disconnects.
                    if (!StringUtils2.getInstance().isFileExists(file)) {

                        fileCallback.onUploadError(-3, "file do not exists");

                        return;
                    }

                    totalLength += file.length();
                }

                // Called once, before any onUploadProcess, with the sum of all file sizes.
                fileCallback.initUpload(totalLength); // set the total length

                for (Map.Entry<String, File> entry : files.entrySet()) {

                    StringBuffer sb = new StringBuffer();
                    sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                    /*
                     * difference between this and normal post method :
					 * addition content: Content-Disposition: form-data; name="image"; filename="my.jpg"
					 *            		 Content-Type: application/octet-stream; charset=utf-8
					 *            note: two end lines more than normal post method
					 * There: name and filename are not necessarily the same, both will be sent to the server.
					 */
                    sb.append("Content-Disposition: form-data; " +
                            "name=\"" + entry.getKey() + "\"; " +
                            "filename=\"" + entry.getValue().getName() + "\"").append(LINE_END);
                    sb.append("Content-Type: application/octet-stream; charset=" + CHARSET).append(LINE_END);
                    sb.append(LINE_END);

                    outputStream.write(sb.toString().getBytes());

                    InputStream is = new FileInputStream(entry.getValue());
                    try {
                    // Progress is reported after each read with the running total. For example,
                    // files of 1500 and 500 bytes give totalLength 2000, and reads of 1024, 476
                    // and 500 bytes report 1024, 1500 and 2000.
                    byte[] bytes = new byte[1024];
                    int len = 0;

                    while ((len = is.read(bytes)) != -1) {

                        outputStream.write(bytes, 0, len);

                        processLength += len;

                        fileCallback.onUploadProcess(processLength);
                    }
                    } finally {
                        is.close();
                    }

                    // CRLF ending the file part, so the next boundary starts on its own line.
                    outputStream.write((LINE_END).getBytes());
                }
            }

            //content while writing the last boundary end
            byte[] end = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
            outputStream.write(end);
            outputStream.flush();

            // The request is completed and sent here; until now the body only went to the
            // connection's output stream.
            int res = conn.getResponseCode();  // get the http response code

            long endTime = System.currentTimeMillis();

            // Integer division truncates, so 2999 ms is recorded as 2.
            uploadDuration = (int) ((endTime - startTime) / 1000);

            // Only status 200 counts as success, so other 2xx codes are reported through
            // onUploadError.
            if (res == 200) {

                // when returning the result
                InputStream responseStream = conn.getInputStream();

                String json = JsonConverter.getInstance().convertStreamToString(responseStream);

                fileCallback.onUploadSuccess(0, json); // callback upload result

            } else {

                // Error codes used here: -1 for an exception, -2 for a non-200 status and -3 for a
                // missing file.
                fileCallback.onUploadError(-2, "responseCode = " + res);
            }

        } catch (MalformedURLException e) {

            e.printStackTrace();
            fileCallback.onUploadError(-1, e.getMessage());

        } catch (IOException e) {

            e.printStackTrace();
            fileCallback.onUploadError(-1, e.getMessage());
        } finally {

            // Runs on every path, including the early return for a missing file.
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * 上传图片(Bitmap)到服务端
     *
     * @param file     要上传的文件对象
     * @param format   压缩格式，为null时则默认为JPEG格式
     * @param suffix   文件名后缀（xxxx.xxx），替换原文件的后缀名
     * @param quality  压缩质量，为非1~100的数则默认质量为100
     * @param field    服务端的文件字段
     * @param targetUrl 服务端地址
     * @param params   其他要上传的参数
     */
    public boolean uploadImage(final File file, final Bitmap.CompressFormat format, final String suffix,
                               final int quality, final String field, final String targetUrl, final Map<String, String> params, final ExUploadImageCallback imageCallback) {

        // Invalid input returns false at once on the caller's thread and never reaches the
        // callback. True only means the upload was queued, not that it succeeded.
        if (file == null || !file.exists()) {
            return false;
        }

        if (field == null || field.length() == 0) {
            return false;
        }

        if (targetUrl == null || targetUrl.length() == 0) {
            return false;
        }

        final Bitmap.CompressFormat compressFormat = (format != null) ? format : Bitmap.CompressFormat.JPEG;
        // Out-of-range quality falls back to 100, so 0 or 150 becomes 100 and 80 stays 80.
        final int compressQuality = (quality >= 1 && quality <= 100) ? quality : 100;

        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {

                synchronized (UploadManager.this) {
                    // The callback field is set under the lock so a queued upload cannot replace
                    // it while this one runs.
                    UploadManager.this.imageCallback = imageCallback;
                    sendImage(file, compressFormat, suffix,
                            compressQuality, field, targetUrl, params);
                }
            }
        });

        return true;
    }

    /**
     * 上传图片(Bitmap)到服务端
     *
     * @param file     要上传的图片文件
     * @param format   压缩格式
     * @param suffix   文件名后缀（xxxx.xxx），替换原文件的后缀名
     * @param quality  压缩质量
     * @param field    服务端的文件字段
     * @param targetUrl 服务端地址
     * @param params   其他要上传的参数
     */
    private void sendImage(File file, Bitmap.CompressFormat format, String suffix,
                           int quality, String field, String targetUrl, Map<String, String> params) {

        Bitmap bitmap = null;
        HttpURLConnection httpURLConnection = null;

        try {
            // decodeFile returns null for a file it cannot decode, which leads to the exception in
            // the else branch.
            bitmap = BitmapFactory.decodeFile(file.toString());

            if (bitmap != null) {

                URL url = new URL(targetUrl);

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setConnectTimeout(connectTimeout);
                httpURLConnection.setReadTimeout(readTimeout);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Charset", "utf-8");
                httpURLConnection.setRequestProperty("connection", "close");
                httpURLConnection.setRequestProperty("Content-Type",
                        "multipart/form-data;boundary=" + BOUNDARY);

                DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection
                        .getOutputStream());

                StringBuffer stringBuffer = new StringBuffer();

                // 当存在附带参数时，提交数据
                if (!StringUtils2.getInstance().isEmpty(params)) {

                    Iterator<String> iterator = params.keySet().iterator();

                    while (iterator.hasNext()) {

                        // The buffer is reused, so it is cleared before each parameter part.
                        stringBuffer.setLength(0);
                        String key = iterator.next();
                        stringBuffer.append(PREFIX);
                        stringBuffer.append(BOUNDARY);
                        stringBuffer.append(LINE_END);
                        stringBuffer.append("Content-Disposition: form-data;name=\"");
                        stringBuffer.append(key + "\"");
                        stringBuffer.append(LINE_END);
                        stringBuffer.append(LINE_END);
                        stringBuffer.append(params.get(key));
                        stringBuffer.append(LINE_END);
                        dataOutputStream.write(stringBuffer.toString().getBytes());
                        dataOutputStream.flush();
                    }
                }

                stringBuffer.setLength(0);
                stringBuffer.append(PREFIX).append(BOUNDARY).append(LINE_END);

                String fileName = file.getName();
                // The text after the last dot is replaced by suffix as given, so "a.b.png" with
                // ".jpg" gives "a.b.jpg" and "photo" gives "photo.jpg". No dot is added, so the
                // suffix must carry its own.
                int lastIndex = fileName.lastIndexOf('.');

                if (fileName.contains(".")) {

                    fileName = fileName.substring(0, lastIndex) + suffix;

                } else {

                    fileName = fileName + suffix;
                }

                stringBuffer.append("Content-Disposition: form-data; name=\"" + field
                        + "\"; filename=\"" + fileName + "\"" + LINE_END);
                stringBuffer.append("Content-Type: application-/octet-stream; charset="
                        + CHARSET + LINE_END);
                stringBuffer.append(LINE_END);
                dataOutputStream.write(stringBuffer.toString().getBytes());
                dataOutputStream.flush();
                // The Bitmap is encoded straight into the request body in the chosen format and
                // quality, so the original file bytes are never sent.
                bitmap.compress(format, quality, dataOutputStream);
                dataOutputStream.write(LINE_END.getBytes());

                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
                        .getBytes();

                dataOutputStream.write(end_data);
                dataOutputStream.flush();
                /**
                 * 关闭数据流
                 */
                dataOutputStream.close();
                dataOutputStream = null;

                // The response code is read only after the body has been written and the stream
                // closed.
                int responseCode = httpURLConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = httpURLConnection.getInputStream();

                    String resultData = JsonConverter.getInstance().convertStreamToString(inputStream);

                    imageCallback.onUploadSuccess(resultData);

                    inputStream.close();
                    inputStream = null;

                } else {

                    imageCallback.onUploadFailed(responseCode);
                }

            } else {

                // Sent to the catch block, which reports it through onUploadException like any
                // other failure.
                throw new Exception("无法打开图片");
            }

        } catch (Exception e) {

            // Catches IO failures, the undecodable image and any exception thrown by the success
            // or failure callbacks.
            imageCallback.onUploadException(e);

        } finally {

            // Each cleanup step has its own try so a failure to disconnect does not stop the
            // bitmap from being recycled.
            try {

                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
                httpURLConnection = null;

            } catch (Exception e2) {

            }

            try {

                if (bitmap != null) {

                    bitmap.recycle();
                    bitmap = null;
                }

            } catch (Exception e2) {

            }
        }
    }
}
