package com.calmebex.market.common;

/**
 * The older screens' name for making a picture's address to load.
 */
public class ImageUrlFormatter {

    public static String format(String url) {
        return ImageUrlHelper.toFullUrl(url);
    }
}
