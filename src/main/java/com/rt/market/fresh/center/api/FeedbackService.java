/*
 * Sends the feedback requests from one shared instance: loading feedback types, submitting
 * feedback, and uploading one or several images. Every request method builds a request for its URL
 * and uses the caller's typeCode as the request id, so one listener can serve several calls. It
 * also sets the caller's response class and listener, then executes the request. The two upload
 * methods send multipart bodies and return before sending anything when their input is reported
 * null or empty. toFiles turns a list of image paths into the array that uploadImages takes.
 */
package com.rt.market.fresh.center.api;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;

import java.io.File;
import java.util.ArrayList;

import lib.core.request.HttpConstants;
import lib.core.request.SimpleHttpListener;
import lib.core.util.StringUtils2;

/**
 * 意见反馈接口 Service
 */
public class FeedbackService {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;

    private FeedbackService() {
    }

    private static class Holder {
        private static final FeedbackService INSTANCE = new FeedbackService();
    }

    public static FeedbackService getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 加载反馈类型
     */
    public void loadFeedbackTypes(int typeCode, Class clazz,
                                  SimpleHttpListener callback) {
        ImageLoadRequest loadRequest = new ImageLoadRequest(
                ApiEnvironment.getInstance().wirelessAPI.feedbackFeedbackType);
        loadRequest.setResponseClass(clazz);
        loadRequest.setRequestId(typeCode);
        loadRequest.setListener(callback);
        loadRequest.build().execute();
    }

    /**
     * 添加反馈
     */
    public void addFeedback(int typeCode, Class clazz, ArrayMap<String, Object> params,
                            SimpleHttpListener callback) {
        ImageLoadRequest loadRequest = new ImageLoadRequest(
                ApiEnvironment.getInstance().wirelessAPI.feedbackaddFeedback);
        loadRequest.setResponseClass(clazz);
        loadRequest.setRequestId(typeCode);
        loadRequest.setParams(params);
        loadRequest.setListener(callback);
        loadRequest.build().execute();
    }

    /**
     * 上传一张图片
     */
    public void uploadImage(int typeCode, Class clazz, File file,
                            SimpleHttpListener callback) {
        // When StringUtils2.isNull reports the file missing, nothing is sent and the callback is
        // never invoked, so the caller gets no reply at all.
        if (StringUtils2.isNull(file)) return;

        ImageLoadRequest loadRequest = new ImageLoadRequest(
                ApiEnvironment.getInstance().wirelessAPI.toolUpimg);
        loadRequest.setResponseClass(clazz);
        loadRequest.setRequestId(typeCode);
        // Multipart request type, since the only parameter is a File.
        loadRequest.setRequestType(HttpConstants.BODY_MULTIPART);
        loadRequest.setParams(java.util.Collections.singletonMap("file", file));
        loadRequest.setListener(callback);
        loadRequest.build().execute();
    }

    /**
     * 上传多张图片
     */
    public void uploadImages(int typeCode, Class clazz, File[] files,
                             SimpleHttpListener callback) {
        // When StringUtils2.isEmpty reports the array empty, the call ends here without any
        // callback; toFiles on an empty list produces exactly such an array.
        if (StringUtils2.isEmpty(files)) return;

        ImageLoadRequest loadRequest = new ImageLoadRequest(
                ApiEnvironment.getInstance().wirelessAPI.toolUpimgs);
        loadRequest.setResponseClass(clazz);
        loadRequest.setRequestId(typeCode);
        loadRequest.setRequestType(HttpConstants.BODY_MULTIPART);
        // The whole array goes under the single key files.
        loadRequest.setParams(java.util.Collections.singletonMap("files", files));
        loadRequest.setListener(callback);
        loadRequest.build().execute();
    }

    /**
     * 转换文件
     */
    public File[] toFiles(ArrayList<String> uploadImageList) {
        // A list that StringUtils2.isEmpty reports empty yields a zero-length array, not null.
        // E.g. ["a.jpg", "b.jpg"] gives two File objects in the same order; new File does not
        // check that the paths exist.
        ArrayList<File> files = new ArrayList<>();
        if (!StringUtils2.isEmpty(uploadImageList)) {
            for (int i = 0; i < uploadImageList.size(); i++) {
                files.add(new File(uploadImageList.get(i)));
            }
        }
        return files.toArray(new File[0]);
    }


}
