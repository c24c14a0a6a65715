package com.wellavia.datamodel.valuebean.response;

/**
 * 所有响应类应继承此接口，此接口提供：
 * <ol>
 * <li>错误码
 * </ol>
 */
public interface Response {
    /**
     * 获取返回码
     * 
     * @return 返回码
     */
    public int getErrorCode();

    /**
     * 设置返回码
     * 
     * @param errorCode 返回码
     */
    public void setErrorCode(int errorCode);

    /**
     * 判断操作是否成功
     * 
     * @return true表示成功, false表示发生异常
     */
    public boolean isOperationSuccessful();
}
