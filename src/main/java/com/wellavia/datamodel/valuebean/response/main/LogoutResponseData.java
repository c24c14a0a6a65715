/*
 * Response wrapper for logout whose payload is typed as LoginBean and read through getLoginBean.
 */
package com.wellavia.datamodel.valuebean.response.main;

import com.wellavia.datamodel.valuebean.bean.LoginBean;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * 退出登录用户所接收到的消息体
 */
public class LogoutResponseData extends ResponseData<LoginBean>{

    /**
     * 获取退出所对应的请求体数据
     * @return 退出所对应的请求体数据
     */
    public LoginBean getLoginBean(){
        // Returns the inherited body.
        return body;
    }
}
