/*
 * Response wrapper carrying a CaptchaUrlEntity payload for the graphic captcha, read through
 * getCaptchaBean.
 */
package com.wellavia.datamodel.valuebean.response.main;

import com.wellavia.datamodel.valuebean.bean.CaptchaUrlEntity;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * 获取图形验证码的消息体
 */
public class GetCaptchaResponseData  extends ResponseData<CaptchaUrlEntity>{



    /**
     * 获取图形验证码数据对象
     * @return 图形验证码数据对象
     */
    public CaptchaUrlEntity getCaptchaBean(){
        // Returns the inherited body reference.
        return body;
    }
}
