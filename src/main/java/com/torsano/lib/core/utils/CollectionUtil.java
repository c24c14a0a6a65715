package com.torsano.lib.core.utils;

import com.torsano.lib.core.app.StringUtils2;

/**
 * The empty and validity checks of StringUtils2 under the name some screens use.
 */
public class CollectionUtil {

    private static final CollectionUtil INSTANCE = new CollectionUtil();

    private CollectionUtil() {
    }

    public static CollectionUtil getInstance() {
        return INSTANCE;
    }

    /** True for null, an empty text, collection or map, and an array of length 0. */
    public boolean isEmpty(Object value) {
        return StringUtils2.isEmpty(value);
    }

    /** An activity that is not finishing, or any value that is not empty. */
    public boolean isValid(Object value) {
        return StringUtils2.getInstance().isValid(value);
    }
}
