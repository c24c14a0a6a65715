package lib.core.request.base;

import android.support.v4.util.ArrayMap;

/**
 * A set of HTTP headers, one value per name.
 */
public interface HeaderCarrier {

    void addHeader(String name, String value);

    void removeHeader(String name);

    void removeAll();

    String getValue(String name);

    ArrayMap<String, String> getHeaders();
}
