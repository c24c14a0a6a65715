package com.torsano.lib.core.callback;

/**
 * 图片上传回调类
 */
public abstract class ExUploadImageCallback {

    /**
     * 上传异常时产生的回调方法
     *
     * @param e
     *            异常
     */
    public abstract void onUploadException(Exception e);

    /**
     * 上传失败时产生的回调方法
     *
     * @param code
     *            异常码
     */
    public abstract void onUploadFailed(int code);

    /**
     * 上传成功时产生的回调方法
     *
     * @param result
     *            返回数据
     */
    public abstract void onUploadSuccess(String result);
}
