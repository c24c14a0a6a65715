/*
 * Groups static configuration: a mutable advertisement string, cache and download paths, and
 * result codes.
 */
package com.calmebex.moumou.base;

public class MMConstants {
    public static class AdvertiseConfig {
        /** 保存广告信息 */
        public static String startAdvertise = "";
    }

    public static class PathConfig {
        public static final String CACHE_DIR = "/CalmeBex/cache/";
        public static final String DOWNLOAD_DIR = "/CalmeBex/download/";

        public static String basePath = CACHE_DIR;
        /**
         * imageDir and tempDir are computed once at class load, giving /CalmeBex/cache/image and
         * /CalmeBex/cache/temp, so later changes to basePath do not update them.
         */
        public static String imageDir = basePath + "image";
        public static String tempDir = basePath + "temp";
    }

    public static class ResultCode {
        public static final int SUCCESS = 0;
        public static final int ERROR_FAILURE = -1;
        public static final int ERROR_TIMEOUT = 1000;
        public static final int ERROR_NETWORK = -2;
    }
}
