package com.torsano.lib.core.app;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Cleans values read from the device and builds request URLs with their query parameters.
 */
public class Sanitizer {

    private static final Sanitizer INSTANCE = new Sanitizer();

    private Sanitizer() {
    }

    public static Sanitizer getInstance() {
        return INSTANCE;
    }

    /** "" for null, otherwise the value without surrounding blanks. */
    public String sanitize(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * The URL with the parameters appended as a URL-encoded query; the URL alone when there are
     * none.
     */
    public String getGenerateUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(separator).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
