package com.torsano.lib.core.callback;

/**
 * 上传文件回调类
 */
public abstract class ExUploadFileCallback {

    /** 文件不存在 */
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = -3;
    /** 服务器异常返回 */
    public static final int UPLOAD_FILE_SERVER_ERROR_CODE      = -2;
    /** 客户错误 */
    public static final int UPLOAD_FILE_ERROR_CODE             = -1;
    /** 上传成功状态码 */
    public static final int UPLOAD_FILE_SUCCESS_CODE           = 0;
    /** 正在上传 */
    public static final int UPLOAD_FILE_UPLOADING              = 1;

    /**
     * 初始化上传的回调
     *
     * @param contentLength
     *            源文体长度
     */
    public abstract void initUpload(long contentLength);

    /**
     * 上传进度回调方法
     *
     * @param progress
     *            上传进度
     */
    public abstract void onUploadProcess(long progress);

    /**
     * 上传文件成功后的回调方法
     *
     * @param responseCode
     *            服务响应码
     * @param responseMessage
     *            消息提示
     */
    public abstract void onUploadSuccess(int responseCode, String responseMessage);

    /**
     * 上传文件异常的回调方法
     *
     * @param responseCode
     *            异常码
     * @param responseMessage
     *            消息提示
     */
    public abstract void onUploadError(int responseCode, String responseMessage);
}
