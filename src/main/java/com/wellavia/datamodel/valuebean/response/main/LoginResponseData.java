package com.wellavia.datamodel.valuebean.response.main;

import com.wellavia.datamodel.valuebean.bean.LoginBean;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * 登录用户所接收到的消息体
 */
public class LoginResponseData extends ResponseData<LoginBean> {

    /**
     * 获取登录所对应的消息体数据
     * @return 登录所对应的消息体数据, null when nothing was filled in
     */
    public LoginBean getLoginBean() {
        return body;
    }

    /**
     * The signed-in member's user name: the mobile number the login answered with.
     */
    public String getUsername() {
        return body == null ? null : body.getMem_mobile();
    }
}
