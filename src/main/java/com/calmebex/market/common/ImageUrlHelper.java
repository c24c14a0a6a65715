/*
 * Rewrites image URLs to request a fixed-size variant by putting a _WxH marker before the
 * extension. Each size method first tries to replace an existing marker and otherwise inserts one.
 * Results are memoised per size in static maps. URLs that fit neither pattern come back unchanged.
 * The full and raw forms return the URL as given, and isHttpUrl checks the scheme regardless of
 * case.
 */
package com.calmebex.market.common;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * @Description 图片处理类
 */
public class ImageUrlHelper {


    /**
     * Maps an input URL to its converted form for sizes 90, 160 and 240. Entries are never
     * removed.
     */
    private static Map<String, String> cache90 = new HashMap<String, String>();
    private static Map<String, String> cache160 = new HashMap<String, String>();
    private static Map<String, String> cache240 = new HashMap<String, String>();


    /**
     * @Description 需要明确原图片大小后缀
     * @param originalUrl 原图片地址
     * @param urlw 目标图片宽度
     * @param urlh 目标图片高度
     */
    private static String replaceSizeSuffix(String originalUrl, int urlw, int urlh) {
        if (originalUrl != null) {
            // The whole URL must end in _<digits>x<digits>.<2–4 letters>. For example,
            // "a/b_100x100.jpg" at 240 becomes "a/b_240x240.jpg". replaceFirst rewrites the first
            // "_NxN." occurrence in the string.
            String regex = "(.)*_([0-9])*[xX]([0-9])*\\.([a-zA-Z]){2,4}";
            if (Pattern.compile(regex).matcher(originalUrl).matches())
                return originalUrl.replaceFirst("_[0-9]*[xX][0-9]*\\.", String.format("_%dx%d.", urlw, urlh));
        }
        return null;
    }

    /**
     * @Description 在扩展名前追加大小后缀
     * @param originalUrl 原图片地址
     * @param urlw 目标图片宽度
     * @param urlh 目标图片高度
     */
    private static String appendSizeSuffix(String originalUrl, int urlw, int urlh) {
        if (originalUrl != null) {
            int index = originalUrl.lastIndexOf(".");
            // "a/b.png" at 90 becomes "a/b_90x90.png". A URL with anything after a 2–4 letter
            // extension, such as a query string, does not match and gives null.
            String regex = "(.)*\\.([a-zA-Z]){2,4}";
            if (Pattern.compile(regex).matcher(originalUrl).matches() && index >= 0) {
                return originalUrl.substring(0, index) + String.format("_%dx%d", urlw, urlh)
                        + originalUrl.substring(index);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 转换成大图
     */
    public static String toLargeUrl(String url) {
        if (url != null) {
            String ret = cache240.get(url);
            if (ret != null) {
                return ret;
            }
            // Replacing is tried before appending so an existing size marker is swapped rather
            // than doubled.
            ret = replaceSizeSuffix(url, 240, 240);
            if (ret == null) {
                ret = appendSizeSuffix(url, 240, 240);
            }
            if (ret != null) {
                cache240.put(url, ret);
                return ret;
            }
        }
        // Null and non-matching URLs come back unchanged. Non-matching ones are re-checked on
        // every call because nothing is cached for them.
        return url;
    }

    /**
     * 转换成小图
     */
    public static String toSmallUrl(String url) {
        if (url != null) {
            String ret = cache90.get(url);
            if (ret != null) {
                return ret;
            }
            ret = replaceSizeSuffix(url, 90, 90);
            if (ret == null) {
                ret = appendSizeSuffix(url, 90, 90);
            }
            if (ret != null) {
                cache90.put(url, ret);
                return ret;
            }
        }
        return url;
    }

    /**
     * 转换成中图
     *
     * 该方法不建议使用
     */
    @Deprecated
    public static String toMediumUrl(String url, boolean useCache) {
        // With useCache false the URL is returned unconverted, not merely uncached.
        if (useCache) {
            if (url != null) {
                String ret = cache160.get(url);
                if (ret != null) {
                    return ret;
                }
                ret = replaceSizeSuffix(url, 160, 160);
                if (ret == null) {
                    ret = appendSizeSuffix(url, 160, 160);
                }
                if (ret != null) {
                    cache160.put(url, ret);
                    return ret;
                }
            }
        } else {
            return url;
        }


        return url;
    }


    /**
     * The address to load a picture from: the pictures' addresses come whole.
     */
    public static String toFullUrl(String url) {
        return url;
    }

    public static String getRawUrl(String url) {
        return url;
    }

    public static boolean isHttpUrl(String url) {
        if (url != null) {
            return url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://");
        } else {
            return false;
        }
    }

}
