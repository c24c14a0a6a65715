/*
 * Uploads a local image file to a server as a multipart/form-data POST and passes the image URL
 * from the server's JSON reply to a callback registered under a tag. Callers register with
 * addCallback and then call upload, which checks its inputs and runs postImage on a ThreadManager
 * worker. postImage decodes the file, shrinks it so the longer side is at most 1000 px, writes the
 * extra form fields and then the JPEG part, and parses the reply. Results go through notifySuccess
 * or notifyFailure, which look up the tag only at delivery time, so a callback removed before the
 * upload ends receives nothing.
 */
package com.calmebex.moumou.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ThreadManager;
import com.calmebex.moumou.base.api.GlobalParams;
import com.calmebex.moumou.global.MMGlobal;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

public class ImageUploader {
    public static final String                   TAG        = ImageUploader.class.getName();
    /**
     * Upper limit, in pixels, for the longer side of the image that is sent.
     */
    private static final int                     MAX_IMAGE_SIZE = 1000;
    /**
     * Holds at most one callback per tag. It is filled by addCallback and removeCallback and read
     * by the notify methods.
     */
    private              ConcurrentHashMap <String, UploadCallback> callbacks = new ConcurrentHashMap <>();

    /**
     * Each entry becomes a plain text form field that comes before the photo part in every upload.
     */
    private final Map<String, String> extraParams   = GlobalParams.getInstance().emptyExtraParams();
    /**
     * Generated once per instance, so every upload made through the shared instance uses the same
     * boundary. It splits the body into parts, so it must not occur inside any field value or the
     * image bytes.
     */
    private final String BOUNDARY         = UUID.randomUUID().toString();
    private final String PREFIX           = "--";
    private final String LINE_END         = "\r\n";
    private final String CONTENT_TYPE     = "multipart/form-data";
    private final String CHARSET          = "utf-8";
    private final int    CONNECT_TIMEOUT  = 30000;
    private final int    READ_TIMEOUT     = 30000;
    private final String FORM_FIELD_NAME  = "photo";
    private final String FILE_EXTENSION   = ".jpg";

    /**
     * Each instance built here has its own callback map and boundary, separate from the shared one
     * returned by getInstance.
     */
    public ImageUploader() {
        // nothing to do.
    }

    /**
     * The holder class is only initialised on the first getInstance call, and JVM class
     * initialisation makes that creation lazy and thread-safe.
     */
    private static class SingletonHolder {
        private static final ImageUploader INSTANCE = new ImageUploader();
    }

    public static ImageUploader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null or empty tag, or a null callback, is ignored. Registering a tag that already has a
     * callback replaces the old one.
     */
    public void addCallback(String tag, UploadCallback callback) {
        if (CommonUtils.isEmpty(tag) || callback == null) return;
        if (callbacks.containsKey(tag)) {
            callbacks.remove(tag);
        }
        callbacks.put(tag, callback);
    }

    public void removeCallback(String tag) {
        if (CommonUtils.isEmpty(tag)) return;
        if (callbacks.containsKey(tag)) {
            callbacks.remove(tag);
        }
    }

    /**
     * 图片上传
     *
     * @param imageFile  图片文件
     * @param requestUrl 请求地址
     * @param extras     扩展属性
     */
    public void upload(final String tag, final File imageFile, final String requestUrl,
                       final Bundle extras) {
        // A missing file or an empty URL is reported at once on the calling thread, before any
        // background work starts.
        if (imageFile == null || imageFile.exists() == false) {
            notifyFailure(tag, imageFile, "imageFile not exist.", extras);
            return;
        }
        if (requestUrl == null || requestUrl.length() == 0) {
            notifyFailure(tag, imageFile, "requestUrl cannot be empty.", extras);
            return;
        }
        // Decoding and the network request run on the ThreadManager executor, so upload returns
        // straight away.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                postImage(tag, imageFile, requestUrl, extras);
            }
        });
    }

    private Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例
        // The same factor is applied to both axes, which keeps the aspect ratio, and the true flag
        // asks for filtered scaling.
        Bitmap resizeBmp = Bitmap.
                createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

    /**
     * 发送图片，上传至服务器，在工作线程中执行
     * <p>Http Headers :<br/>
     * <b>Method</b>:POST <br/>
     * <b>Content-Type</b>:multipart/form-data;boundary=$boundary_string <br/>
     * $boundary_string随机生成，避开multipart/form-data中的关键字
     * <p>Http Body :<br/><code>
     * --$boundary_string<br/>
     * Content-Disposition: form-data;name="参数名称"<br/><br/>
     * $string_value<br/>
     * --$boundary_string<br/>
     * Content-Disposition: form-data; name="photo"; filename="" + imgName + ".jpg"<br/>
     * Content-Type: application-/octet-stream; charset=utf-8<br/><br/>
     * $Binary_Data_Of_File<br/>
     * --$boundary_string--<br/>
     * </code>
     *
     * @param imageFile  待发送的File文件
     * @param requestUrl 请求地址
     */
    private void postImage(final String tag, final File imageFile, String requestUrl,
                           final Bundle extras) {
        HttpURLConnection connection = null;
        DataOutputStream  outputStream;
        Bitmap            orgBitmap  = null;
        Bitmap            compressBitmap  = null;

        try {
            // decodeFile yields null for an unreadable or non-image file. The thrown exception
            // then ends up in the catch block as a failure.
            orgBitmap = BitmapFactory.decodeFile(imageFile.toString());
            if (orgBitmap == null) {
                throw new Exception("无法打开图片");
            }

            int originWidth = orgBitmap.getWidth();
            int originHeight = orgBitmap.getHeight();
            // The longer side is scaled to MAX_IMAGE_SIZE. Scaling keeps the aspect ratio, so
            // 2000x3000 becomes 667x1000. 800x2000 takes the height branch with scale 0.5 and
            // becomes 400x1000.
            if (originWidth > MAX_IMAGE_SIZE && originWidth >= originHeight) {
                float scale = MAX_IMAGE_SIZE / (float)originWidth;
                compressBitmap = scaleBitmap(orgBitmap, scale);
                if (compressBitmap != null) {
                    orgBitmap.recycle();
                } else {
                    compressBitmap = orgBitmap;
                }
            } else if (originHeight > MAX_IMAGE_SIZE) {
                float scale = MAX_IMAGE_SIZE / (float)originHeight;
                compressBitmap = scaleBitmap(orgBitmap, scale);
                if (compressBitmap != null) {
                    orgBitmap.recycle();
                } else {
                    compressBitmap = orgBitmap;
                }
            } else {
                compressBitmap = orgBitmap;
            }

            URL url = new URL(requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Only HTTPS connections get the socket factory from the SSLContext held by MMGlobal's
            // init implementation; plain HTTP keeps the default.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection)
                        .setSSLSocketFactory(
                                MMGlobal.getInitImpl().getSSLContext().getSocketFactory());
            }
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", CHARSET);
            connection.setRequestProperty("connection", "close");
            // The boundary goes into the Content-Type header so that the server can split the body
            // into its parts.
            connection.setRequestProperty("Content-Type",
                                          CONTENT_TYPE + ";boundary=" + BOUNDARY);

            // All request headers must be set before this call, because opening the output stream
            // starts the request.
            outputStream = new DataOutputStream(connection.getOutputStream());
            StringBuffer sb = new StringBuffer();

            // 拼接表单数据，多个数据用BOUNDARY符号分开
            if (StringUtils2.getInstance().isEmpty(extraParams) == false) {
                // Each field is written as a boundary line, a Content-Disposition line naming the
                // key, a blank line, the value and a CRLF. The whole block is skipped when
                // StringUtils2 reports the map as empty.
                for (String key : extraParams.keySet()) {
                    // Clears the buffer so that it can be reused for each field.
                    sb.setLength(0);
                    sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                    sb.append("Content-Disposition: form-data;")
                            .append("name=\"").append(key + "\"")
                            .append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(extraParams.get(key));
                    sb.append(LINE_END);
                    outputStream.write(sb.toString().getBytes());
                    outputStream.flush();
                }
            }

            // 拼接文件数据
            sb.setLength(0);
            sb.append(PREFIX).append(BOUNDARY).append(LINE_END);

            // Only the last extension is replaced with .jpg, to match the JPEG encoding below:
            // "a.b.png" becomes "a.b.jpg", and "img" becomes "img.jpg".
            String imgName = imageFile.getName();
            if (imgName.contains(".")) {
                imgName = imgName.substring(0, imgName.lastIndexOf('.'));
            }
            imgName = imgName + FILE_EXTENSION;

            sb.append("Content-Disposition: form-data; name=").append("\"" + FORM_FIELD_NAME + "\"")
                    .append("; filename=\"" + imgName + "\"")
                    .append(LINE_END);
            sb.append("Content-Type: application-/octet-stream; charset=" + CHARSET)
                    .append(LINE_END);
            sb.append(LINE_END);
            outputStream.write(sb.toString().getBytes());
            outputStream.flush();

            // binary
            compressBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.write(LINE_END.getBytes());

            // end
            outputStream.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes());
            outputStream.flush();
            outputStream.close();

            // Blocks until the server answers or the read timeout runs out.
            int status = connection.getResponseCode();

            // 成功
            if (status == 200) {
                InputStream inputStream = connection.getInputStream();
                final String result = JsonConverter.getInstance().streamToString(inputStream);
                LogManager.getInstance().e("request ====> (requestUrl = " + requestUrl + ") onResponse response = " + result);

                if (result != null) {
                    // Success needs a parsed response with a non-null body and a non-empty URL.
                    // Every other parsed result is reported as a failure.
                    ServerResponse serverResponse = JsonConverter.getInstance()
                            .fromJson(result, ServerResponse.class);
                    if (serverResponse != null && serverResponse.getBody() != null
                            && !CommonUtils.isEmpty(
                            serverResponse.getBody().getUrl())) {
                        final String imageUrl = serverResponse.getBody().getUrl();
                        // Callbacks from the worker are handed to ThreadManager.postToMain, and
                        // the Runnables capture the final copies of the values.
                        ThreadManager.getInstance().postToMain(new Runnable() {
                            @Override
                            public void run() {
                                notifySuccess(tag, imageFile, imageUrl, extras);
                            }
                        });
                    } else {
                        ThreadManager.getInstance().postToMain(new Runnable() {
                            @Override
                            public void run() {
                                notifyFailure(tag, imageFile, "Result is null", extras);
                            }
                        });
                    }
                } else {
                    ThreadManager.getInstance().postToMain(new Runnable() {
                        @Override
                        public void run() {
                            notifyFailure(tag, imageFile, "Result is null.", extras);
                        }
                    });
                }

                inputStream.close();
            } else {
                LogManager.getInstance().e("request ====> (requestUrl = " + requestUrl + ") onResponse error httpcode = " + status);
                final int responseCode = status;
                ThreadManager.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        notifyFailure(tag, imageFile, "Http Error Code: " + responseCode,
                                extras);
                    }
                });
            }

        } catch (final Exception ex) {
            LogManager.getInstance().e("request ====> (requestUrl = " + requestUrl + ") onResponse exception : " + ex.toString());
            ThreadManager.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    notifyFailure(tag, imageFile, "Exception:" + ex.toString(), extras);
                }
            });
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                }
            }
            // The original is recycled here only when compressBitmap was never assigned, that is,
            // when decoding succeeded but scaling threw. Otherwise compressBitmap is either the
            // original itself or the original has already been recycled.
            if (orgBitmap != null && compressBitmap == null) {
                try {
                    orgBitmap.recycle();
                } catch (Exception ex){
                }
            }
            // The bitmap that was sent is recycled only after the whole body has been written.
            if (compressBitmap != null) {
                try {
                    compressBitmap.recycle();
                } catch (Exception ex){
                }
            }
        }
    }

    /**
     * 返回成功消息
     */
    private void notifySuccess(String tag, File imageFile, String imageUrl, Bundle extras) {
        // A tag with no registered callback is dropped silently.
        if (callbacks == null) {
            return;
        } else if (callbacks.containsKey(tag)) {
            callbacks.get(tag).onSuccess(imageFile, imageUrl, extras);
        }
    }

    /**
     * 返回失败消息
     */
    private void notifyFailure(String tag, File imageFile, String error, Bundle extras) {
        if (callbacks == null) {
            return;
        } else if (callbacks.containsKey(tag)) {
            callbacks.get(tag).onFailure(imageFile, error, extras);
        }
    }

    /**
     * The extras Bundle given to upload is passed back unchanged in both methods, so the caller
     * can match results to its requests.
     */
    public static interface UploadCallback {
        public void onSuccess(File imageFile, String imageUrl, Bundle extras);

        public void onFailure(File imageFile, String failMessage, Bundle extras);
    }
}
