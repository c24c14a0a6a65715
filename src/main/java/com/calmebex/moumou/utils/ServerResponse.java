package com.calmebex.moumou.utils;

import com.calmebex.moumou.base.api.BaseResponse;

/**
 * The server's answer to a picture upload: the body carries the picture's URL.
 */
public class ServerResponse extends BaseResponse<ServerResponse.UploadResult> {

    public static class UploadResult {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
