package com.torsano.lib.core.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载结束数据绑定
 */
public abstract class ExLoadImageCallback {

    /** 图片加载成功 */
    public static final int LOAD_IMAGE_SUCCESS = 0;
    /** 图片加载失败 */
    public static final int LOAD_IMAGE_FAIL    = -1;

    /**
     * 图片加载结束后数据绑定方法
     *
     * @param code
     *            状态码
     * @param view
     *            加载对应的视图组件
     * @param bitmap
     *            图片
     */
    public abstract void onPostExecute(int code, ImageView view, Bitmap bitmap);
}
