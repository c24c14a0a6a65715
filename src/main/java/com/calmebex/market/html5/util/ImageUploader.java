/*
 * Uploads one image file as a multipart HTTP POST and returns the response body as a string. The
 * file is sent in part "img" and the baseUrl argument as text part "userID". Any status other than
 * 200 or any exception gives null, and the client's connection manager is shut down after every
 * call.
 */
package com.calmebex.market.html5.util;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ImageUploader {
    public static String uploadImage(File img, String url, String baseUrl){
        String res = null;
        HttpClient client = new DefaultHttpClient();

        try {
            HttpPost httpPost = new HttpPost(url);
            FileBody fileBody = new FileBody(img);
            StringBody strBody = new StringBody(baseUrl);
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("img", fileBody);
            entity.addPart("userID", strBody);
            httpPost.setEntity(entity);

            HttpResponse response = client.execute(httpPost);

            // Only exactly 200 counts; other 2xx statuses also return null.
            if (response.getStatusLine().getStatusCode() == 200) {
                res = EntityUtils.toString(response.getEntity());
                return res;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            try {
                client.getConnectionManager().shutdown();
            } catch (Exception e) {}
        }

        return null;
    }
}
